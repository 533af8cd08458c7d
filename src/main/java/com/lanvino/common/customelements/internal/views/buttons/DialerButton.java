/*
 * Draws a dial pad key itself in onDraw: the digit and, below it, either the icon or the letters,
 * all sized from the view height minus padding. The attributes are read once in the constructor.
 * setContentColor, setIcon and setHideText change state and call invalidate, so the next onDraw
 * uses the new values. The icon is tinted with a color filter that matches the text paints.
 */
package com.lanvino.common.customelements.internal.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvino.common.R;

/**
 * Dial pad key: the digit with the letters (or an icon, such as voicemail on 1) below it, all in
 * one content color. The digit, letters and icon come from the attributes dialer_digit,
 * dialer_letters and dialer_icon.
 */
public class DialerButton extends View {

    // digit and label text heights as parts of the view height
    private static final float DIGIT_SIZE = 0.4f;
    private static final float LABEL_SIZE = 0.15f;

    private String mDigit;
    private String mLetters;
    private Drawable mIcon;
    private boolean mHideText;
    private final Paint mDigitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DialerButton(Context context) {
        this(context, null);
    }

    public DialerButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialerButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed on so a theme style can supply the attributes; recycle must
        // follow to release the TypedArray.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.DialerButton, defStyleAttr, 0);
        mDigit = attrArray.getString(R.styleable.DialerButton_dialer_digit);
        mLetters = attrArray.getString(R.styleable.DialerButton_dialer_letters);
        mIcon = attrArray.getDrawable(R.styleable.DialerButton_dialer_icon);
        attrArray.recycle();

        mDigitPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Sets both paints and tints any icon from XML, so everything starts black until a caller
        // picks another color.
        setContentColor(Color.BLACK);
    }

    public void setContentColor(@ColorInt int color) {
        mDigitPaint.setColor(color);
        mLabelPaint.setColor(color);
        if (mIcon != null) {
            // mutate keeps the color filter off other users of the same drawable, since drawables
            // loaded from resources share state by default.
            mIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    /**
     * Shown below the digit in place of the letters; null removes it.
     */
    public void setIcon(@Nullable Drawable icon) {
        // Mutates a new icon and tints it with the current content color, read from mDigitPaint,
        // so it matches the text without another setContentColor call.
        mIcon = icon == null ? null : icon.mutate();
        if (mIcon != null) {
            mIcon.setColorFilter(mDigitPaint.getColor(), PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    /**
     * Hides the letters below the digit.
     */
    public void setHideText(boolean hideText) {
        mHideText = hideText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measuring without the padding makes every position below relative to the padded box.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2f;

        // Text sizes are set on every draw, so a size change needs no extra handling. For example,
        // a content height of 100 px gives a 40 px digit and 15 px letters.
        mDigitPaint.setTextSize(height * DIGIT_SIZE);
        mLabelPaint.setTextSize(height * LABEL_SIZE);
        // The digit baseline sits at 55% of the content height: with a 100 px height and 10 px top
        // padding, it is at y = 65.
        float digitBaseline = getPaddingTop() + height * 0.55f;
        if (mDigit != null) {
            canvas.drawText(mDigit, centerX, digitBaseline, mDigitPaint);
        }

        // The icon or letters start 8% of the height below the digit baseline, which is y = 73 in
        // the example above.
        float labelTop = digitBaseline + height * 0.08f;
        if (mIcon != null) {
            // The icon is a square 1.3 times the letter size: for a 100 px height, 15 × 1.3 =
            // 19.5, rounded to 20 px. It is centered on centerX with its top at labelTop.
            int size = Math.round(height * LABEL_SIZE * 1.3f);
            int left = Math.round(centerX - size / 2f);
            int top = Math.round(labelTop);
            mIcon.setBounds(left, top, left + size, top + size);
            mIcon.draw(canvas);
        } else if (!mHideText && mLetters != null) {
            // drawText takes a baseline, so adding one label height puts the letters' baseline at
            // y = 88 in the example, one text height below labelTop.
            canvas.drawText(mLetters, centerX, labelTop + height * LABEL_SIZE, mLabelPaint);
        }
    }
}
