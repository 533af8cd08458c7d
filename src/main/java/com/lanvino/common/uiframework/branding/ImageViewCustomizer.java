package com.lanvino.common.uiframework.branding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

/**
 * Applies branding colors from settings to an ImageView target, choosing background and icon
 * colors by mTag, mIsInverse and the configured color settings.
 */
public final class ImageViewCustomizer extends 	AbstractCustomizer
{
	private final String 				LOG_TAG = ImageViewCustomizer.class.getSimpleName();

	private Coloring 					mFactory;
	private ISettingsCtrlActions 		mSettings;

	public ImageViewCustomizer(@NonNull Context aContextWrapper, IController aControllers)
	{
		super(aContextWrapper);
		mFactory	 = Coloring.get();
		mSettings 	 = aControllers.getSettingsCtrl().getEvents();
		
		// The settings events are needed by every later lookup, so a null here fails construction
		// instead of failing on first use.
		if (mSettings 	   == null) throw new IllegalArgumentException("Controllers must be non-null!");
	}

	@SuppressLint("NewApi")
	@Override
	public void applyChanges()
	{
		if(mTarget == null) {
			Log.e(LOG_TAG, "Target should be set prior to this call");
			return;
		}
		
		int backgroundColor = 0;
		int foregroundColor = 0;

		if(mBackgroundColor == null)
		{
			backgroundColor = 0;
		}
		else
		{
			backgroundColor = mFactory.decodeColor(mSettings.getStr(mBackgroundColor));
		}
		
		// Tag.CIB tints the target's current background with the background color and returns
		// before any foreground or icon coloring.
		if (mTag == Tag.CIB)
		{
			//colors the existing background instead of replacing it
			Drawable background = mTarget.getBackground();
			background = Coloring.get().colorDrawable(background, backgroundColor);
			mTarget.setBackground(background);
			return;
		}
		
		if(mIsInverse)
		{
			foregroundColor = mFactory.getContrastColor(backgroundColor);
			// In inverse mode the icon takes the contrast of the configured background, and the
			// visible background switches to the brand default color.
			backgroundColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));
		}
		else if (mTag == Tag.PNFC)
		{
			foregroundColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneNumberText));
		}
		else
		{
			if(mForegroundColor == null)
				foregroundColor = Color.BLACK;
			else
				foregroundColor = mFactory.decodeColor(mSettings.getStr(mForegroundColor));
		}
		
		int stateBg = 0;
		// Only OSO, FCS and PNFC keep the original background as the normal-state color; for other
		// tags the normal state stays 0.
		if (mTag == Tag.OSO || mTag == Tag.FCS || mTag == Tag.PNFC)
		{
			stateBg = backgroundColor;
		}

		if (mTag == Tag.FCS)
		{
				//pressed state uses the company color
				backgroundColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));
		}
		else if (mTag == Tag.PNFC)
		{
				//pressed state uses the phone selection color
				backgroundColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneSelection));
		}
		
		// Tag.DNCB keeps its existing background; every other tag gets a new state drawable built
		// from stateBg and backgroundColor.
		if (mTag != Tag.DNCB)
		{
			mTarget.setBackground(mFactory.createBackgroundDrawable(stateBg, backgroundColor, stateBg, mShouldFade));
		}

		//contrast color is used to color icons or other pictures that need coloring
		//if transparent there is nothing to color
		if(foregroundColor == Color.TRANSPARENT)
			return;

		// These targets keep their own image colors; URIS does so only when raw logo images are
		// enabled.
		boolean usesOwnColoring = false;
		if(mTag == Tag.DNCF || mTag == Tag.CIB
				|| mTag == Tag.URIS && mSettings.getBool(ESetting.UseRawLogoImages))
			usesOwnColoring = true;

		if(usesOwnColoring == false)
		{
			// The cast assumes the target is an ImageView whenever it is recolored here.
			Drawable smbDrawable =  ((ImageView)mTarget).getDrawable();
			((ImageView)mTarget).setImageDrawable(mFactory.createContrastStateDrawable(foregroundColor, backgroundColor, mShouldFade, smbDrawable));
		}
	}
}
