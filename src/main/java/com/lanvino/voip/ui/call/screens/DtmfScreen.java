/*
 * Runs an in-call DTMF keypad. Each key's tag holds the character that is sent to the presenter
 * and appended to the on-screen text. The typed text is saved into the state bundle under one key.
 * It is restored both in onCreate and in onRestoreState, but only into an empty view, so a second
 * restore does not overwrite text.
 */
package com.lanvino.voip.ui.call.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.presenters.DtmfPresenter;

@Layout(R.layout.dtmf_screen)
public class DtmfScreen extends AbstractScreen<DtmfPresenter> {
	
	/**
	 * Bundle key for the typed text, written in onSaveState and read in restoreState.
	 */
	private static final String KEY_DTMF_TEXT_STATE = "KEY_DTMF_TEXT_STATE";
	
	@Inject(id = R.id.dtmf0, tag = 6) @Clickable private ViewGroup mDtmfB0;
	@Inject(id = R.id.dtmf1, tag = 6) @Clickable private ViewGroup mDtmfB1;
	@Inject(id = R.id.dtmf2, tag = 6) @Clickable private ViewGroup mDtmfB2;
	@Inject(id = R.id.dtmf3, tag = 6) @Clickable private ViewGroup mDtmfB3;
	@Inject(id = R.id.dtmf4, tag = 6) @Clickable private ViewGroup mDtmfB4;
	@Inject(id = R.id.dtmf5, tag = 6) @Clickable private ViewGroup mDtmfB5;
	@Inject(id = R.id.dtmf6, tag = 6) @Clickable private ViewGroup mDtmfB6;
	@Inject(id = R.id.dtmf7, tag = 6) @Clickable private ViewGroup mDtmfB7;
	@Inject(id = R.id.dtmf8, tag = 6) @Clickable private ViewGroup mDtmfB8;
	@Inject(id = R.id.dtmf9, tag = 6) @Clickable private ViewGroup mDtmfB9;
	@Inject(id = R.id.dtmf_ast, tag = 6)  @Clickable private ViewGroup mDtmfAst;
	@Inject(id = R.id.dtmf_hash, tag = 6) @Clickable private ViewGroup mDtmfHash;
	@Inject(R.id.dtmfKeypadLayout) private ViewGroup mDtmfContainer;
	@Inject(R.id.dtmf_screen_text) private TextView  mDtmfText;
	
	@MainThread
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The creation bundle may already carry typed text, so it is restored here as well as in
		// onRestoreState.
		restoreState(savedInstanceState);
	}
	
	@MainThread @Override
	public void onSaveState(@NonNull Bundle outState) {
		// The text is stored before the base state is saved into the same bundle.
		outState.putString(KEY_DTMF_TEXT_STATE, mDtmfText.getText().toString());
		super.onSaveState(outState);
	}
	
	@MainThread @Override
	public void onRestoreState(@NonNull Bundle inState) {
		super.onRestoreState(inState);
		restoreState(inState);
	}

	@SuppressLint("SetTextI18n")
	@MainThread
	@Override public void onClick(@NonNull View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.dtmf0:
			case R.id.dtmf1:
			case R.id.dtmf2:
			case R.id.dtmf3:
			case R.id.dtmf4:
			case R.id.dtmf5:
			case R.id.dtmf6:
			case R.id.dtmf7:
			case R.id.dtmf8:
			case R.id.dtmf9:
			case R.id.dtmf_ast:
			case R.id.dtmf_hash:
				// The tag must be a String; any other type fails this cast.
				String digit = (String) v.getTag();
				getPresenter().sendDtmf(digit);
				// Trimming from the start keeps the newest digits visible when the text is too
				// long, e.g. "123456789" may show as "…56789".
				mDtmfText.setEllipsize(TextUtils.TruncateAt.START);
				// The current CharSequence is turned into a string and the new digit is appended.
				mDtmfText.setText(mDtmfText.getText()+digit);
				break;
		}
	}
	
	@NonNull
	@Override
	public Class<? extends DtmfPresenter> getPresenterClass() {
		return DtmfPresenter.class;
	}
	
	@Nullable
	@Override
	public String getTitle() {
		return "REPORT THIS BUG!";
	}

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event) {}

	/**
	 * A null bundle or a missing key leaves storedText empty, so nothing is restored. For example,
	 * an empty view with "12#" stored shows "12#", while a view already showing "5" keeps "5".
	 */
	private void restoreState(@Nullable Bundle inState) {
		String storedText = "";
		
		if (inState != null) {
			storedText = inState.getString(KEY_DTMF_TEXT_STATE, "");
		}
		//restoring text only if the view has no text yet.
		if(TextUtils.isEmpty(mDtmfText.getText().toString()) && !TextUtils.isEmpty(storedText)) {
			// Uses the same start-side trimming as onClick, so restored text shows its newest
			// digits.
			mDtmfText.setEllipsize(TextUtils.TruncateAt.START);
			mDtmfText.setText(storedText);
		}
	}
}
