/*
 * Tints a ProgressBar with the color from the inherited foreground color setting. applyChanges
 * decodes that one setting and hands it to the static colorize. Any caller can also use colorize
 * directly with its own bar and color int.
 */
package com.lanvino.common.uiframework.branding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class ProgressBarCustomizer extends AbstractCustomizer
{
	private final String LOG_TAG = ProgressBarCustomizer.class.getSimpleName();

	private ISettingsCtrlActions mSettings;

	public ProgressBarCustomizer(@NonNull Context aContextWrapper, IController aControllers)
	{
		super(aContextWrapper);
		mSettings 	 = aControllers.getSettingsCtrl().getEvents();
		
		if (mSettings == null) throw new IllegalArgumentException("Controllers must be non-null!");
	}

	@SuppressLint("NewApi")
	@Override
	public void applyChanges()
	{
		if(mTarget == null) {
			Log.e(LOG_TAG, "Target should be set prior to this call");
			return;
		}

		// Only the foreground setting is read. Any background setting or tag has no effect on
		// progress bars.
		int colorPrimary = Coloring.get().decodeColor(mSettings.getStr(mForegroundColor));
		colorize((ProgressBar)mTarget, colorPrimary);
	}

	/**
	 * SRC_IN keeps each drawable's alpha shape and replaces its color with aColor. Each drawable
	 * is checked for null, because a bar may lack either a progress or an indeterminate drawable.
	 */
	public static void colorize(ProgressBar aBar, @ColorInt int aColor)
	{
		if (aBar.getProgressDrawable() != null) {
			aBar.getProgressDrawable().setColorFilter(aColor, PorterDuff.Mode.SRC_IN);
		}
		if (aBar.getIndeterminateDrawable() != null) {
			aBar.getIndeterminateDrawable().setColorFilter(aColor, PorterDuff.Mode.SRC_IN);
		}
		// A SeekBar draws its thumb as a separate drawable, so the thumb is tinted too when one is
		// set.
		if (aBar instanceof SeekBar) {
			SeekBar seek = (SeekBar) aBar;
			if (seek.getThumb() != null)
				seek.getThumb().setColorFilter(aColor, PorterDuff.Mode.SRC_IN);
		}
	}
}
