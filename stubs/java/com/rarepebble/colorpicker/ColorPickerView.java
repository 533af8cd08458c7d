/*
 * Stand-in for the colour picker view (com.rarepebble.colorpicker), which no registry serves. A small
 * working view on the framework's widgets: a swatch of the original colour beside one of the colour
 * being picked, and a slider each for its alpha, red, green and blue.
 */
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerView extends LinearLayout {

    /** Bit shift of each slider's channel in the colour: alpha, red, green, blue. */
    private static final int[] SHIFTS = {24, 16, 8, 0};

    private final View mOriginalSwatch;
    private final View mCurrentSwatch;
    private final SeekBar[] mSliders = new SeekBar[SHIFTS.length];
    private int mColor = Color.BLACK;

    public ColorPickerView(Context context, AttributeSet attrs) {
        // The library's view takes attributes, such as colorpicker_showAlpha, to hide parts of
        // itself; this stub reads none of attrs.
        super(context, attrs);
        setOrientation(VERTICAL);
        int swatchHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        LinearLayout swatches = new LinearLayout(context);
        mOriginalSwatch = new View(context);
        mCurrentSwatch = new View(context);
        swatches.addView(mOriginalSwatch, new LayoutParams(0, swatchHeight, 1));
        swatches.addView(mCurrentSwatch, new LayoutParams(0, swatchHeight, 1));
        addView(swatches, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < SHIFTS.length; i++) {
            final int shift = SHIFTS[i];
            SeekBar slider = new SeekBar(context);
            slider.setMax(255);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        showColor((mColor & ~(0xff << shift)) | (progress << shift));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            mSliders[i] = slider;
            addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setCurrentColor(mColor);
    }

    /** The colour being picked. */
    public int getColor() {
        return mColor;
    }

    /** The colour shown for comparison beside the one being picked. */
    public void setOriginalColor(int color) {
        mOriginalSwatch.setBackgroundColor(color);
    }

    public void setCurrentColor(int color) {
        showColor(color);
        for (int i = 0; i < SHIFTS.length; i++) {
            mSliders[i].setProgress((color >>> SHIFTS[i]) & 0xff);
        }
    }

    private void showColor(int color) {
        mColor = color;
        mCurrentSwatch.setBackgroundColor(color);
    }
}
