/*
 * Drives a search bar inside a screen's layout. AnnotationParser fills the view fields from that
 * layout. open() shows the bar with revealShowView and, 250 ms later, focuses the box and asks for
 * the soft keyboard. close() and the back button mark the bar closed, clear its text and hide it
 * with revealHideView, and mOpen records the state that isOpen() reports. Text watchers and touch
 * locking act directly on the search box.
 */
package com.lanvino.voip.ui.shared.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.AnimationUtils;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

public class ElevatedSearchHandler {

    @Inject(id = R.id.search_elevated_layout, col = false)
    private ViewGroup mSearchLayout;
    @Inject(id = R.id.search_elevated_box, col = false)
    private EditText mSearchBox;
    @Inject(id = R.id.search_elevated_back, back = ESetting.ColorBrandDefault, fade = true)
    private ImageView mSearchBack;
    @Inject(id = R.id.search_elevated_clear, back = ESetting.ColorBrandDefault, fade = true)
    private ImageView mSearchClear;

    private AbstractScreen mScreen;
    private boolean mOpen;
    private Handler mHandler = new Handler();
    private Context context;

    public ElevatedSearchHandler(final Context context, AbstractScreen screen) {
        this.context = context;
        this.mScreen = screen;
        // Fields whose views are missing from the layout stay null, and listeners are only wired
        // when the search layout was found.
        AnnotationParser.parseViews(this, mScreen.getLayout(), false);

        if (mSearchLayout != null) {

            mSearchClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSearchBox != null) {
                        // Text is set only when non-empty, which avoids firing text watchers when
                        // nothing would change.
                        if (!mSearchBox.getText().toString().isEmpty()) {
                            mSearchBox.setText("");
                        }
                        if (context instanceof Activity) {

                        }
                    }
                }
            });

            mSearchBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mOpen = false;

                    if (mSearchLayout != null) {
                        // Clicking the clear button empties the box through the same path the
                        // user's clear tap takes.
                        mSearchClear.performClick();
                        // Centre of the back icon in its parent's coordinates, used as the hide
                        // origin; for example, x 10 with width 48 gives 34.
                        Point p = new Point((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2);
                        AnimationUtils.revealHideView(mSearchLayout, p);
                    }

                    if (context != null && context instanceof Activity) {

                    }
                }
            });
        }
    }

    public void updateClearButtonVisibility(CharSequence s) {
        if (mSearchClear != null) {
            // Whitespace-only text counts as empty, so "  " hides the clear button.
            if (s.toString().trim().isEmpty()) {
                mSearchClear.setVisibility(View.GONE);
            } else {
                mSearchClear.setVisibility(View.VISIBLE);
            }
        }
    }

    public void open() {
        mOpen = true;
        // Skips the show animation when the bar is already visible, but still schedules the
        // keyboard request.
        if (mSearchLayout.getVisibility() != View.VISIBLE) {
            // Origin at 70% of the width and half the height; a 400 by 56 bar gives (280, 28).
            int x = (int) (mSearchLayout.getWidth() * 0.7f);
            int y = mSearchLayout.getHeight() / 2;
            Point size = new Point(x, y);
            AnimationUtils.revealShowView(mSearchLayout, size);
        }
        // The keyboard request runs 250 ms later, and close() removes it if the bar is closed
        // first.
        mHandler.postDelayed(mShowKeyboardRunnable, 250);
    }

    public void close() {
        mOpen = false;
        // Cancelling first stops a queued keyboard request from running after the bar has been
        // closed.
        mHandler.removeCallbacks(mShowKeyboardRunnable);
        // Without a context nothing is hidden, but mOpen and the keyboard cancel still take
        // effect.
        if (context == null) {
            return;
        }
        if (mSearchLayout != null && mSearchLayout.getVisibility() == View.VISIBLE) {
            if (mSearchBox != null && !mSearchBox.getText().toString().isEmpty()) {
                mSearchBox.setText("");
            }
            // Hides from the centre, unlike open(), which starts at 70% of the width.
            int x = mSearchLayout.getWidth() / 2;
            int y = mSearchLayout.getHeight() / 2;
            Point size = new Point(x, y);
            AnimationUtils.revealHideView(mSearchLayout, size);
        }

        if (context != null && context instanceof Activity) {

        }
    }

    public void clearText() {
        mSearchBox.setText("");
    }

    private final Runnable mShowKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Any exception from focusing or from the input method lookup is caught and
                // ignored, so this step may end without showing a keyboard.
                mSearchBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchBox, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                // do nothing
            }
        }
    };

    public void addTextChangedListener(TextWatcher textChangedListener) {
        mSearchBox.addTextChangedListener(textChangedListener);
    }

    public void removeTextChangedListener(TextWatcher textChangedListener) {
        mSearchBox.removeTextChangedListener(textChangedListener);
    }

    public void lockKeyboard(){
        // Consuming every touch keeps taps from reaching the box's own handling, so touching it no
        // longer focuses it or moves the cursor.
        mSearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void unlockKeyboard(){
        // Passing null restores the box's default touch handling.
        mSearchBox.setOnTouchListener(null);
    }

    public boolean isOpen() {
        return mOpen;
    }

}
