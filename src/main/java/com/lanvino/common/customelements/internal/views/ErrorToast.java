/*
 * Builds toasts whose view is a white-text label on a red rounded background at half opacity. The
 * public show methods resolve string resources, call the private create with a duration, and show
 * the result at once. The private constructor leaves these static helpers as the only way to get
 * an instance.
 */
package com.lanvino.common.customelements.internal.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.util.AndroidUtils;

/**
 * Custom "error"-ish toasts, where message background is a red rounded 50%-transparent rectangle.
 */
public final class ErrorToast extends Toast
{
	//<editor-fold desc="Constants">
	private static final int FIFTY_PERCENT = 128;
	//</editor-fold>


	//<editor-fold desc="Constructors">
	private ErrorToast(Context context)
	{
		super(context);
	}
	//</editor-fold>


	//<editor-fold desc="Static creators and public API">
	@NonNull
	private static ErrorToast create (@NonNull final Context context, @NonNull final String message, final int duration)
	{
		TextView view = new AppCompatTextView(context);
		view.setText(message);
		view.setTextColor(Color.WHITE);
		AndroidUtils.setPadding(
				view,
				context.getResources().getDimensionPixelSize(R.dimen.spacing_small));

		GradientDrawable errorBg =
				(GradientDrawable) AndroidUtils.getDrawable(context, R.drawable.rounded_rectangle);

		// If the drawable cannot be loaded, the toast is still shown, only without the red
		// background.
		if (errorBg != null)
		{
			// mutate gives this toast its own drawable state, so recoloring does not change other
			// views that load the same rounded rectangle resource.
			errorBg = (GradientDrawable) errorBg.mutate();
			errorBg.setColor(Color.RED);
			// 128 out of 255 is about half opacity.
			errorBg.setAlpha(FIFTY_PERCENT);
			AndroidUtils.setBackground(view, errorBg);
		}

		ErrorToast errorToast = new ErrorToast(context);
		errorToast.setDuration(duration);
		// The label replaces the toast's view, so it is all that is displayed.
		errorToast.setView(view);

		return errorToast;
	}


	public static void showLong(@NonNull final Context context, @NonNull final String message)
	{
		create(context, message, Toast.LENGTH_LONG).show();
	}


	public static void showLong(@NonNull final Context context, @StringRes final int message)
	{
		create(context, context.getString(message), Toast.LENGTH_LONG).show();
	}


	public static void showShort(@NonNull final Context context, @NonNull final String message)
	{
		create(context, message, Toast.LENGTH_SHORT).show();
	}


	public static void showShort(@NonNull final Context context, @StringRes final int message)
	{
		create(context, context.getString(message), Toast.LENGTH_SHORT).show();
	}
	//</editor-fold>
}
