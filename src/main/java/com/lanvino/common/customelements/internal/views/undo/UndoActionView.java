/*
 * Implements a bar with a message and one button that slides into view, hides itself after a delay
 * and tells a listener whether the button was pressed or the bar went away. Styled attributes give
 * the initial texts, colors and delay; onFinishInflate builds the two child TextViews and reads
 * the display height, and onSizeChanged turns that height into two target positions. show animates
 * translationY upward and, once it arrives, starts a timer whose task posts hide back to the main
 * thread. hide animates down, cancels the timer and notifies the listener, while setters only
 * store values until updateContents applies them.
 */
package com.lanvino.common.customelements.internal.views.undo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

public class UndoActionView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "UndoActionView";
    public static final int POSITION_LOW = 1;
    public static final int POSITION_HIGH = 2;
    /**
     * Length of both slide animations, in milliseconds.
     */
    private static final int ANIM_DURATION = 300;
    private UndoActionListener mListener;
    private final static String DEFAULT_BUTTON_TEXT = "UNDO";
    private final static String DEFAULT_MESSAGE_TEXT = "We forgot to put the message here";
    private final static int DEFAULT_BACKGROUND_COLOR = Color.DKGRAY;
    private final static int DEFAULT_FOREGROUND_COLOR = Color.YELLOW;
    private final static int DEFAULT_HOVER_COLOR = Color.RED;
    /**
     * Default delay in milliseconds before the automatic hide, replaced by the undo_duration
     * attribute or setDuration.
     */
    private final static int HIDE_DELAY = 5000;
    private String mButtonText = DEFAULT_BUTTON_TEXT;
    private String mMessageText = DEFAULT_MESSAGE_TEXT;
    private int mDuration = HIDE_DELAY;
    private int mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
    private int mButtonTextColor = DEFAULT_FOREGROUND_COLOR;
    private int mButtonHoverColor = DEFAULT_HOVER_COLOR;
    private int mMessageTextColor = Color.GREEN;
    private TextView mButton;
    private TextView mMessage;
    /**
     * Set by onClick just before it calls hide(false), so hide skips onUndoHidden for a click;
     * hide resets it afterwards.
     */
    private boolean mClicked;
    private Animator mAnimatorUp;
    private Animator mAnimatorDown;
    /**
     * Display height in px read in onFinishInflate; it stays 0 in edit mode. mPositionLow equals
     * it and mPositionHigh is it minus the view height.
     */
    private int mScreenH;
    private int mPositionLow;
    private int mPositionHigh;
    private boolean mIsAnimating;
    private TimerTask mHideTask;
    private Timer mTimer;
    /**
     * Main-thread handler that the timer task posts hide through, since Timer runs its tasks on
     * its own thread; it is created only outside edit mode.
     */
    private android.os.Handler mHandler;

    public UndoActionView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public UndoActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public UndoActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    @TargetApi(21)
    public UndoActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UndoActionView, defStyle, defStyleRes);
        // getString returns null for an absent attribute and overwrites the field default, so a
        // missing undo_button_text fails construction with a RuntimeException.
        mButtonText = a.getString(R.styleable.UndoActionView_undo_button_text);
        if (mButtonText == null) {
            throw new RuntimeException("Text attribute [" + "undo_button_text" + "] not set.");
        }
        mMessageText = a.getString(R.styleable.UndoActionView_undo_message_text);
        if (mButtonText == null) {
            throw new RuntimeException("Text attribute [" + "undo_message_text" + "] not set.");
        }

        // Each read passes the current field value as the fallback, so an absent attribute keeps
        // the initializer, e.g. Color.DKGRAY for the background.
        mBackgroundColor = a.getColor(R.styleable.UndoActionView_undo_background_color, mBackgroundColor);
        mButtonTextColor = a.getColor(R.styleable.UndoActionView_undo_button_text_color, mButtonTextColor);
        mButtonHoverColor = a.getColor(R.styleable.UndoActionView_undo_button_hover_color, mButtonHoverColor);
        mMessageTextColor = a.getColor(R.styleable.UndoActionView_undo_message_text_color, mMessageTextColor);
        mDuration = a.getInteger(R.styleable.UndoActionView_undo_duration, mDuration);
        // The TypedArray must be recycled once all values are read.
        a.recycle();
    }


    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change because the high position depends on the height; e.g.
        // display 1920 and height 144 give low 1920 and high 1776.
        mPositionLow = mScreenH;
        mPositionHigh = mScreenH - getHeight();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Display and handler lookups are skipped in the layout editor preview.
        if (!isInEditMode()) {
            mHandler = new android.os.Handler();

            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mScreenH = size.y;
        }

        /* BUTTON */
        int buttonId = "undo_action_button".hashCode();
        mButton = new TextView(getContext());
        mButton.setId(buttonId);
        LayoutParams button = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        // The button sits at the end edge, vertically centered, with its spacing given both as a
        // right margin and as an end margin.
        button.addRule(ALIGN_PARENT_END);
        button.addRule(CENTER_VERTICAL);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        button.setMargins(0, 0, spacing, 0);
        button.setMarginEnd(spacing);
        mButton.setLayoutParams(button);
        mButton.setGravity(Gravity.CENTER);
        mButton.setTypeface(Typeface.SANS_SERIF);
        mButton.setAllCaps(true);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_large));

        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.spacing_micro);
        mButton.setPadding(paddingVertical, paddingVertical, paddingVertical, paddingVertical);
        // This gives the button a background Drawable, whose bounds updateContents reads before it
        // replaces it.
        mButton.setBackgroundColor(Color.TRANSPARENT);
        mButton.setOnClickListener(this);
        addView(mButton);

        /* MESSAGE */
        int messageId = "undo_action_message".hashCode();
        mMessage = new TextView(getContext());
        mMessage.setId(messageId);
        LayoutParams message = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        message.addRule(CENTER_VERTICAL);
        message.addRule(ALIGN_PARENT_START);
        // The message starts at the start edge with spacing_ultra after it. Long text is cut to a
        // single line with an ending ellipsis.
        int spacingEnd = getResources().getDimensionPixelSize(R.dimen.spacing_ultra);
        message.setMargins(spacing, 0, spacingEnd, 0);
        message.setMarginEnd(spacingEnd);
        message.setMarginStart(spacing);
        mMessage.setLayoutParams(message);
        mMessage.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        mMessage.setTypeface(Typeface.SANS_SERIF);
        mMessage.setAllCaps(false);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_large));
        mMessage.setBackgroundColor(Color.TRANSPARENT);
        mMessage.setEllipsize(TextUtils.TruncateAt.END);
        mMessage.setSingleLine(true);
        mMessage.setClickable(false);
        addView(mMessage);

        // Applies the attribute texts and colors now that the children exist.
        updateContents();
        invalidate();
    }

    /**
     * Removing a listener counts as the bar going away: the old listener gets onUndoHidden, and
     * clearing mListener before hide(false) keeps hide from notifying it again. Swapping in
     * another non-null listener does not notify the old one.
     */
    public void setListener(UndoActionListener listener) {
        //If removing listener
        if (mListener != null && listener == null) {
            mListener.onUndoHidden();
            mListener = null;
            hide(false);
        }
        mListener = listener;
    }

    /**
     * Must run after onFinishInflate because it dereferences mButton and mMessage. It calls
     * super.setBackgroundColor because the override below only stores the value. Outside edit mode
     * the button gets state-dependent colors from Coloring; the layout editor gets plain colors.
     */
    public void updateContents() {
        super.setBackgroundColor(mBackgroundColor);

        if (!isInEditMode()) {
            mButton.setTextColor(Coloring.get().createContrastStateColors(mButtonTextColor, mButtonHoverColor));
        } else {
            mButton.setTextColor(mButtonTextColor);
        }
        Rect bounds = mButton.getBackground().getBounds();
        Drawable drawable;
        if (!isInEditMode()) {
            drawable = Coloring.get().createBackgroundDrawable(0, mButtonHoverColor, 0, true, bounds);
        } else {
            drawable = new ColorDrawable(mButtonHoverColor);
        }
        mButton.setBackground(drawable);
        mButton.setText(mButtonText);

        mMessage.setTextColor(mMessageTextColor);
        mMessage.setText(mMessageText);

        super.invalidate();
    }

    /**
     * Drops any pending hide first, so no task posts to this view after detach, then snaps it
     * hidden. An instant hide notifies the listener but keeps it.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
        hide(true);
    }

    /**
     * SOURCE retention: the allowed ints are checked only by lint at call sites.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({POSITION_LOW, POSITION_HIGH})
    public @interface Positions {
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * A cancelled Timer cannot schedule again, which is why scheduleTimer builds a new one each
     * time.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mHideTask != null) {
            mHideTask.cancel();
        }
    }

    private void scheduleTimer() {
        // Integer division: 2500 ms logs as 2 seconds.
        Log.d(TAG, "Scheduling timer, hiding in " + (mDuration/1000) + " seconds");
        cancelTimer();
        // A daemon thread does not keep the process alive. Cancelling first leaves at most one
        // pending hide.
        mTimer = new Timer("UndoActionHide", true);
        mHideTask = new TimerTask() {
            @Override public void run() {
                Log.d(TAG, "Scheduled hide occurred");
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        hide(false);
                    }
                });
            }
        };
        mTimer.schedule(mHideTask, mDuration);
    }

    /**
     * Unknown values fall back to the low position.
     */
    private int getPosition(@Positions int position) {
        switch (position) {
            case POSITION_LOW:return mPositionLow;
            case POSITION_HIGH:return mPositionHigh;
            default:return mPositionLow;
        }
    }

    /**
     * Hidden means translationY equals the offset hide moves to. Before layout the height is 0, so
     * the same list_item_size_smaller fallback as in hide is used. Any other offset, including
     * mid-animation, returns false.
     */
    public boolean isHidden() {
        //measure, in case it is in default position, not initially hidden position
        int h;
        int heightDefault = getResources().getDimensionPixelSize(R.dimen.list_item_size_smaller);
        if (getHeight() != 0) {
            h = getHeight();
        } else {
            h = heightDefault;
        }
        return getTranslationY() == h;
    }

    public void show(@Positions int position) {
        int positionInPx = getPosition(position);
        Log.d(TAG, String.format("Show: Standing at Y%s, going to Y%s", getTop(), positionInPx));
        float from = getTranslationY();
        // Example with display 1920 and height 144: LOW gives -(1920-1920) = 0, and HIGH gives
        // -(1920-1776) = -144, lifting the bar by its own height. Starting from the current
        // translation keeps an interrupted hide smooth.
        float to = -(mScreenH - positionInPx);
        mAnimatorUp = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, from, to);
        mAnimatorUp.setDuration(ANIM_DURATION);
        mAnimatorUp.setInterpolator(new DecelerateInterpolator());
        mAnimatorUp.addListener(new AnimatorListenerAdapter() {
            // The button cannot be tapped while it moves.
            @Override public void onAnimationStart(Animator animation) {
                mButton.setFocusable(false);
                mButton.setClickable(false);
                mIsAnimating = true;
            }

            @Override public void onAnimationEnd(Animator animation) {
                mButton.setClickable(true);
                mIsAnimating = false;
                // The auto-hide delay counts from the moment the bar has fully arrived.
                scheduleTimer();
            }
        });

        // Stops a running hide so two animators do not drive translationY at once.
        if (mAnimatorDown != null) {
            mAnimatorDown.cancel();
        }
        mAnimatorUp.start();
        // Resets the click flag so the next hide reports onUndoHidden.
        mClicked = false;
    }

    public void hide(boolean instant) {
        Log.d(TAG, String.format("Hide: Standing at Y%s, going to Y%s", getTop(), mScreenH));

        int heightDefault = getResources().getDimensionPixelSize(R.dimen.list_item_size_smaller);
        float from = getTranslationY();
        // The hidden offset is the view's own height, or list_item_size_smaller before layout,
        // pushing the bar down by that much.
        float to = (getHeight() != 0 ? getHeight() : heightDefault);
        if (instant) {
            setTranslationY(to);
            invalidate();
        } else {
            mAnimatorDown = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, from, to);
            mAnimatorDown.setDuration(ANIM_DURATION);
            mAnimatorDown.setInterpolator(new DecelerateInterpolator());
            mAnimatorDown.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) {
                    mButton.setFocusable(false);
                    mButton.setClickable(false);
                    mIsAnimating = true;
                }

                @Override public void onAnimationEnd(Animator animation) {
                    mButton.setClickable(true);
                    mIsAnimating = false;
                }
            });

            // Cancelling an Animator also fires onAnimationEnd, which here calls scheduleTimer.
            // The cancelTimer at the end of this method drops that new timer, so it must stay
            // after this point.
            if (mAnimatorUp != null) {
                mAnimatorUp.cancel();
            }
            mAnimatorDown.start();
        }
        // A click reports onUndoClicked instead of onUndoHidden. An animated hide ends the
        // listener's turn and drops it; an instant hide notifies but keeps it.
        if (mListener != null && !mClicked) {
            mListener.onUndoHidden();
            if (!instant) {
                mListener = null;
            }
        }
        mClicked = false;
        cancelTimer();
    }

    /**
     * mClicked is set first so the hide call skips onUndoHidden. The listener then gets
     * onUndoClicked once and is dropped, so a later hide or timer cannot report again.
     */
    @Override public void onClick(View v) {
        mClicked = true;
        hide(false);
        if (mListener != null) {
            mListener.onUndoClicked();
            mListener = null;
        }
    }

    /**
     * Resolved from resources at once; like the other setters it only stores, and updateContents
     * must run to show the change.
     */
    public void setButtonText(@StringRes int resId) {
        mButtonText = getResources().getString(resId);
    }

    public void setButtonText(@NonNull String text) {
        mButtonText = text;
    }

    @ColorInt public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Overrides View.setBackgroundColor to only store the color; the real background changes in
     * updateContents.
     */
    @Override public void setBackgroundColor(@ColorInt int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setButtonTextColor(@ColorInt int buttonTextColor) {
        mButtonTextColor = buttonTextColor;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setMessageTextColor(@ColorInt int messageTextColor) {
        mMessageTextColor = messageTextColor;
    }

    public void setButtonHoverColor(@ColorInt int buttonHoverColor) {
        mButtonHoverColor = buttonHoverColor;
    }

    public void setMessageText(@StringRes int resId) {
        mMessageText = getResources().getString(resId);
    }

    public void setMessageText(@NonNull String messageText) {
        mMessageText = messageText;
    }


    public interface UndoActionListener {
        void onUndoClicked();
        void onUndoHidden();
    }

    /**
     * No-op implementations, so callers override only the callback they need.
     */
    public static class UndoActionAdapter implements UndoActionListener {

        @Override public void onUndoClicked() {}
        @Override public void onUndoHidden() {}
    }
}
