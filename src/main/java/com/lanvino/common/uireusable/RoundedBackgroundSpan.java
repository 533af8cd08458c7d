/*
 * Replaces a range of text with the same text drawn over a filled rounded rectangle. The
 * constructor resolves both color resources and an 8 dp corner radius once. getSize reports the
 * text width so the span takes exactly that space, and draw paints the rectangle first and then
 * the text over it.
 */
package com.lanvino.common.uireusable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.lanvino.common.util.AndroidUtils;

import java.lang.ref.WeakReference;

/**
 * Span that adds rounded background around a character sequence, supported on all API versions
 */
public class RoundedBackgroundSpan extends ReplacementSpan
{
	/**
	 * Held weakly so the span does not keep the context alive; draw needs it only for the dp
	 * conversion.
	 */
	private WeakReference<Context> mContextRef;

	private int backgroundColor;
	private int cornerRadius;
	private int textColor;

	public RoundedBackgroundSpan(final Context context, @ColorRes final int backgroundColor, @ColorRes final int textColor)
	{
		this.mContextRef = new WeakReference<>(context);
		// Android M added the Resources.getColor overload that takes a theme; older versions use
		// the single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			this.backgroundColor = context.getResources().getColor(backgroundColor, null);
			this.textColor = context.getResources().getColor(textColor, null);
		}
		else
		{
			this.backgroundColor = context.getResources().getColor(backgroundColor);
			this.textColor = context.getResources().getColor(textColor);
		}
		this.cornerRadius = (int) AndroidUtils.convertDpsToPixels(context, 8);
	}

	@Override
	public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y,
			final int bottom, @NonNull final Paint paint)
	{
		final Context context = mContextRef.get();

		// The background is a fixed 20 dp tall from the line top, whatever the font size. If the
		// context has been collected, the raw value 20 is used as pixels instead.
		final float height = context != null ? AndroidUtils.convertDpsToPixels(context, 20) : 20;
		final RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), top + height);
		// The shared paint is left holding the text color after drawing.
		paint.setColor(this.backgroundColor);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		// Draw the text in the text color over the background
		paint.setColor(textColor);
		canvas.drawText(text, start, end, x, y, paint);
	}

	@Override
	public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm)
	{
		// The font metrics are not modified, so the span leaves line height to the surrounding
		// text.
		return Math.round(paint.measureText(text, start, end));
	}

	private float measureText(final Paint paint, final CharSequence text, final int start, final int end)
	{
		return paint.measureText(text, start, end);
	}

}
