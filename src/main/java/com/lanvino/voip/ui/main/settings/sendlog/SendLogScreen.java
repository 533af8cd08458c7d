/*
 * Shows the send-log dialog content and maps the presenter's state to which text and buttons are
 * visible. Views are bound by id through @Inject, and @Clickable buttons are routed to onClick,
 * where each button calls one presenter action. onStart redraws first and then subscribes, and
 * onStop unsubscribes, so REFRESH events are handled only between start and stop. Every REFRESH
 * runs refresh, which first applies default visibility and then per-state overrides taken from the
 * presenter's getters.
 */
package com.lanvino.voip.ui.main.settings.sendlog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

@Layout(R.layout.send_log)
public class SendLogScreen extends AbstractScreen<SendLogPresenter>
{
	@Inject(fore = ESetting.ColorBlack, tag = 5, id = R.id.send_log_title)
	private TextView				mTitle;
	
	@Inject(fore = ESetting.ColorBrandTint, id = R.id.send_log_progress_bar)
	private ProgressBar		mProgressBar;

	@Inject(col = false, id = R.id.send_log_progress_container)
	private LinearLayout	mProgressContainer;
	
	@Inject(col = false, id = R.id.send_log_progress_message)
	private TextView		mProgressMessage;

	@Inject(col = false, id = R.id.send_log_message_container)
	private LinearLayout	mMessageContainer;
	
	@Inject(col = false, id = R.id.send_log_message)
	private TextView		mMessage;
	
	@Inject(col = false, id = R.id.send_log_ref_id)
	private TextView		mRefId;
	
	@Clickable
	@Inject(fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite, tag = 16, id = R.id.send_log_buttons_ok)
	private TextView		mOkBtn;
	
	@Clickable
	@Inject(fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite, tag = 16, id = R.id.send_log_buttons_cancel)
	private TextView		mCancelBtn;
	
	@Clickable
	@Inject(fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite, tag = 16, id = R.id.send_log_buttons_yes)
	private TextView		mYesBtn;
	
	@Clickable
	@Inject(fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite, tag = 16, id = R.id.send_log_buttons_no)
	private TextView		mNoBtn;
	
	@Clickable
	@Inject(fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite, tag = 16, id = R.id.send_log_buttons_share)
	private TextView		mShareBtn;

	@MainThread
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@MainThread
	public void onStart(@Nullable Bundle savedInstanceState)
	{
		super.onStart(savedInstanceState);
		// This refresh comes before subscribing, so the view matches any state the presenter
		// reached while the screen was stopped and no events were delivered.
		refresh();
		getPresenter().subscribe(this);
	}
	
	@Override
	@MainThread
	public void onStop(boolean isFinishing)
	{
		getPresenter().unsubscribe();
		super.onStop(isFinishing);
	}
	
	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent ev)
	{
		// Matches the event type by equals against the REFRESH constant; other event types are
		// ignored.
		if (SendLogPresenter.Events.REFRESH.getType().equals(ev.getType()))
		{
			refresh();
		}
	}
	
	private void refresh()
	{
		// Defaults are reapplied on every call so views shown for a previous state do not linger;
		// each case below changes only what differs.
		mTitle.setText(R.string.tSendingLogTitle);
		mProgressContainer.setVisibility(View.GONE);
		mMessageContainer.setVisibility(View.VISIBLE);
		mMessage.setText(getPresenter().getMessage());
		mProgressMessage.setText(getPresenter().getProgressMessage());
		mRefId.setVisibility(View.GONE);
		
		// If we're inside a dialog prevent cancellation
		if (getScreenHolderDialog() != null)
			getScreenHolderDialog().setCancelable(false);
		
		switch (getPresenter().getState())
		{
			case Confirmation:
				mYesBtn.setVisibility(View.VISIBLE);
				mNoBtn.setVisibility(View.VISIBLE);
				mOkBtn.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				break;
			case Progress:
				// While sending, the message area is replaced by the progress area, and Cancel is
				// the only visible button.
				mProgressContainer.setVisibility(View.VISIBLE);
				mMessageContainer.setVisibility(View.GONE);
				mYesBtn.setVisibility(View.GONE);
				mNoBtn.setVisibility(View.GONE);
				mOkBtn.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.VISIBLE);
				mShareBtn.setVisibility(View.GONE);
				break;
			case Canceled:
				mYesBtn.setVisibility(View.GONE);
				mNoBtn.setVisibility(View.GONE);
				mOkBtn.setVisibility(View.VISIBLE);
				mCancelBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				break;
			// Canceled and Error show the same buttons and differ only in the title; the presenter
			// supplies the message text.
			case Error:
				mTitle.setText(R.string.tSendingLogFailureTitle);
				mYesBtn.setVisibility(View.GONE);
				mNoBtn.setVisibility(View.GONE);
				mOkBtn.setVisibility(View.VISIBLE);
				mCancelBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				break;
			case Success:
				mTitle.setText(R.string.tSendingLogSuccessTitle);
				// Only the Success state shows the reference id and the Share button that sends
				// it.
				mRefId.setVisibility(View.VISIBLE);
				mRefId.setText(getPresenter().getRefId());
				mYesBtn.setVisibility(View.GONE);
				mNoBtn.setVisibility(View.GONE);
				mOkBtn.setVisibility(View.VISIBLE);
				mCancelBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	@NonNull
	@Override
	public Class<? extends SendLogPresenter> getPresenterClass()
	{
		return SendLogPresenter.class;
	}

	@Override
	public String getTitle()
	{
		return getString(R.string.tSendingLogTitle);
	}

	@Override
	@MainThread
	public void onClick(@NonNull final View view)
	{
		super.onClick(view);
		
		if (view.getId() == R.id.send_log_buttons_ok)
		{
			// The presenter is reset to Confirmation before the dialog closes, so a later refresh
			// from this presenter starts at the question again.
			getPresenter().finish();
			dismissScreenHolderDialog();
		}
		else if (view.getId() == R.id.send_log_buttons_cancel)
		{
			// This only requests cancellation; the view changes when the presenter's canceled
			// callback fires REFRESH.
			getPresenter().cancelSendLog();
		}
		else if (view.getId() == R.id.send_log_buttons_yes)
		{
			// sendLog itself switches the state to Progress and fires REFRESH, so no redraw is
			// needed here.
			getPresenter().sendLog();
		}
		else if (view.getId() == R.id.send_log_buttons_no)
		{
			dismissScreenHolderDialog();
		}
		else if (view.getId() == R.id.send_log_buttons_share)
		{
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, getPresenter().getRefId());
			// The reference id is sent as plain text through a system chooser with no title.
			getActivity().startActivity(Intent.createChooser(share, null));
		}
	}
}
