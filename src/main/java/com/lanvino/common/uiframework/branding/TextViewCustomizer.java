package com.lanvino.common.uiframework.branding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

/**
 * Applies branding to TextView and Button targets; mTag selects background, text color and
 * compound drawable handling.
 */
public class TextViewCustomizer extends AbstractCustomizer
{
	private final String LOG_TAG = TextViewCustomizer.class.getSimpleName();

	private Coloring mFactory;
	private ISettingsCtrlActions mSettings;

	public TextViewCustomizer(@NonNull Context aContextWrapper, IController aControllers)
	{
		super(aContextWrapper);
		mFactory = Coloring.get();
		mSettings = aControllers.getSettingsCtrl().getEvents();
		
		if (mSettings == null)
			throw new IllegalArgumentException("Controllers must be non-null!");
	}
	
	@SuppressLint("NewApi")
	@Override
	public void applyChanges()
	{
		if (mTarget == null) {
			Log.e(LOG_TAG, "Target should be set prior to this call");
			return;
		}

		int backgroundColor = 0;
		int foregroundColor = 0;

		// Tag.LBC treats the target as a Button: brand default background unless one is set,
		// lightened three times for the pressed and selected states, then returns early.
		if (this.mTag == Tag.LBC)
		{
			backgroundColor = mFactory.decodeColor(mSettings.getStr(mBackgroundColor == null ? ESetting.ColorBrandDefault : mBackgroundColor));
			foregroundColor = mFactory.getContrastColor(backgroundColor);
			int backgroundSelected = mFactory.lightenColor(mFactory.lightenColor(mFactory.lightenColor(backgroundColor)));
			int foregroundSelected = backgroundSelected;

			Drawable d = mFactory.createBackgroundDrawable(backgroundColor, backgroundSelected, backgroundSelected, true);
			ColorStateList stateList = mFactory.createContrastStateColors(foregroundColor, foregroundSelected);
			((Button) mTarget).setTextColor(stateList);
			mTarget.setBackground(d);
			return;
		}

		if (mBackgroundColor == null) {
			backgroundColor = 0;
		} else {
			backgroundColor = mFactory.decodeColor(mSettings.getStr(mBackgroundColor));
		}

		if (mIsInverse)
		{
			foregroundColor = mFactory.getContrastColor(backgroundColor);

			// In inverse mode these tags keep the configured background; all others switch to the
			// brand default color.
			if(mTag != Tag.DNCB
					&& mTag != Tag.OSO
					&& mTag != Tag.IBC
					&& mTag != Tag.FCS
					&& mTag != Tag.BB)
			{
				backgroundColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));
			}
		}
		else
		{
			if (mForegroundColor == null) {
				foregroundColor = Color.BLACK;
			} else {
				foregroundColor = mFactory.decodeColor(mSettings.getStr(mForegroundColor));
			}
		}

		// Tag.FSC recolors the existing background with the foreground color, layers it over the
		// brand color, clears padding and skips the remaining steps.
		if (this.mTag == Tag.FSC)
		{
			int company_color = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));
			Drawable text_color = mTarget.getBackground();
			text_color = mFactory.colorDrawable(text_color, foregroundColor);

			Drawable background = mFactory.createContrastBackgroundDrawable(foregroundColor, company_color, true, text_color);
			mTarget.setBackground(background);

			ColorStateList stateList = mFactory.createContrastStateColors(foregroundColor, company_color);
			((TextView) mTarget).setTextColor(stateList);
			mTarget.setPadding(0, 0, 0, 0);
			return;
		}

		int stateBg = 0;
		// Only these tags keep the original background as the normal state; the others use 0.
		if (mTag == Tag.DNCB || mTag == Tag.OSO || mTag == Tag.IBC || mTag == Tag.FCS || mTag == Tag.BB)
		{
			stateBg = backgroundColor;
		}

		// FCS and BB switch to the selection color for the pressed state after stateBg has been
		// captured.
		if (mTag == Tag.FCS || mTag == Tag.BB)
		{
			backgroundColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorSelection));
		}

		// Checked in this order: OSO and DNCB in inverse mode become transparent before OSO
		// reaches the plain-color branch.
		if ((mTag == Tag.OSO || mTag == Tag.DNCB) && mIsInverse)
		{
			mTarget.setBackgroundColor(0);
		}
		else if (mTag == Tag.OSO || mTag == Tag.IBC)
		{
			mTarget.setBackgroundColor(stateBg);
		}
		else if (mTag != Tag.DNCB)
		{
			// Tag.BB keeps the old background's bounds when one exists.
			if (mTag == Tag.BB && mTarget.getBackground() != null)
			{
				mTarget.setBackground(mFactory.createBackgroundDrawable(stateBg, backgroundColor, stateBg, mShouldFade, mTarget.getBackground().getBounds()));
			}
			else
			{
				mTarget.setBackground(mFactory.createBackgroundDrawable(stateBg, backgroundColor, stateBg, mShouldFade));
			}
		}

		if (this.mTag == Tag.IBC)
		{
			((TextView) mTarget).setTextColor(mFactory.decodeColor(mSettings.getStr(ESetting.ColorCallText)));
		}
		else if (mTag == Tag.OSO)
		{
			if(mIsInverse)
				((TextView) mTarget).setTextColor(mFactory.getContrastColor(backgroundColor));
			else
				((TextView) mTarget).setTextColor(foregroundColor);
		}
		else
		{
			((TextView) mTarget).setTextColor(mFactory.createContrastStateColors(foregroundColor, backgroundColor));
		}

		//compound drawables default to the text contrast color
		int drawableColor = foregroundColor;
		if (this.mTag == Tag.CDBDC)
		{
			drawableColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));
		}
		else if (this.mTag == Tag.CDBTC)
		{
			drawableColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandTint));
		}
		else if (this.mTag == Tag.CDCCT)
		{
			drawableColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorCallText));
		}
		else if (this.mTag == Tag.IBC)
		{
			drawableColor = mFactory.getContrastColor(backgroundColor);
		}

		// The touch listener gets the final pressed background color, after the FCS and BB
		// replacement.
		ColoringTouchListener listener = new ColoringTouchListener((TextView) mTarget, drawableColor, backgroundColor);
		mTarget.setOnTouchListener(listener);
	}
}
