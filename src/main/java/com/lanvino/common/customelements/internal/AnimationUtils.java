/*
 * Builds and starts property animations that show or hide a View: circular reveals with a
 * vertical-slide fallback, vertical slides to a chosen offset, slides by a display size, and
 * horizontal fade-and-slide pairs. Every start listener forces the view VISIBLE so it is drawn
 * while moving. End listeners restore focus and clicks after a show, or set INVISIBLE or GONE
 * after a hide when asked. revealShowView and revealHideView share static fields across all views,
 * so a reveal on one view can cancel or block one on another; clear() resets that state. The
 * slide-up/down and fade methods keep no state, start only when the view has no unfinished legacy
 * Animation, and return their animator, while animateViewDown and animateViewUp start
 * unconditionally.
 */
package com.lanvino.common.customelements.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BaseInterpolator;

import com.lanvino.common.util.Log;

public class AnimationUtils
{
	/**
	 * Bundle key that animateViewUp reads as a boolean; when true the view ends GONE instead of
	 * being re-laid out.
	 */
	public static String FLAG_MAKE_INVISIBLE_AFTER_ANIMATION = "invisible";
	private static final String TAG = "AnimationUtils";
	/**
	 * Durations in milliseconds: 250 for reveals and slides, 400 for each half of the
	 * fade-and-slide sets.
	 */
	public static final int ANIM_DURATION = 250;
	public static final int ANIM_DURATION_LONG = 400;
    /**
     * Set from the start callback to the end callback of the current reveal-in or reveal-out;
     * revealShowView refuses to start while either is set, revealHideView only while mAnimatingOut
     * is set.
     */
    private static boolean mAnimatingIn = false;
    private static boolean mAnimatingOut = false;
    /**
     * Last animators built by the reveal methods, kept so each reveal can cancel the other before
     * starting.
     */
    private static Animator mAnimIn;
    private static Animator mAnimOut;
    
    /**
     * Resets reveal state without cancelling anything, so a reveal still running afterwards can no
     * longer be cancelled by the opposite reveal.
     */
    public static void clear() {
        mAnimatingIn = false;
        mAnimatingOut = false;
        mAnimIn = null;
        mAnimOut = null;
    }

    /**
     * Shows the view with a circle growing from touchPoint, in the view's own coordinates; below
     * API 21, or if creating the reveal throws, the view instead slides down into place.
     */
    public static void revealShowView(final View view, Point touchPoint)
    {
        // Cleared first so that a skipped or failed circular reveal is caught by the null check
        // below.
        mAnimIn = null;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Uses the larger side, e.g. a 300x200 view gets radius 300.
            final int radius = Math.max(view.getWidth(), view.getHeight());

            try
            {
                mAnimIn = ViewAnimationUtils.createCircularReveal(view, touchPoint.x, touchPoint.y, 0, radius);
            }
            catch (Exception e)
            {
                mAnimIn = null;
            }
        }

        if(mAnimIn == null) {
            // Fallback moves the view from one height above its laid-out place, e.g. height 200
            // gives translationY -200 to 0.
            mAnimIn = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.getHeight(), 0f);
        }

        mAnimIn.setDuration(ANIM_DURATION);
        mAnimIn.setInterpolator(new AccelerateDecelerateInterpolator());
        // A new listener is added to each freshly built animator, so callbacks never pile up on
        // one object.
        mAnimIn.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);

                mAnimatingIn = true;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                mAnimatingIn = false;

                view.setFocusable(true);
                view.setClickable(true);
            }
        });

        // Blocked while either reveal runs, so a show never interrupts a hide; the new animator
        // stays in mAnimIn even when it is not started.
        if (!mAnimatingIn && !mAnimatingOut)
        {
            if (mAnimOut != null)
            {
                mAnimOut.cancel();
            }
            mAnimIn.start();
        }
        else
        {
            Log.d(TAG, "Cannot reveal view, already in motion!");
        }
    }

    /**
     * Reverse of revealShowView: the circle shrinks from the view's width to zero around
     * touchPoint, or the view slides from 0 to minus its height, and it ends INVISIBLE.
     */
    public static void revealHideView(final View view, Point touchPoint)
    {
        mAnimOut = null;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Width only, unlike the show path: a 300x200 view gets 300, a 200x300 view gets 200.
            final int radius = view.getWidth();

            try
            {
                mAnimOut = ViewAnimationUtils.createCircularReveal(view, touchPoint.x, touchPoint.y, radius, 0);
            }
            catch (Exception e)
            {
                mAnimOut = null;
            }
        }

        if(mAnimOut == null) {
            mAnimOut = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -view.getHeight());
        }
        
        mAnimOut.setDuration(ANIM_DURATION);
        mAnimOut.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimOut.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                mAnimatingOut = true;

                // Input is cut as soon as the hide begins; VISIBLE keeps the view drawn until the
                // end callback hides it.
                view.setFocusable(false);
                view.setClickable(false);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                mAnimatingOut = false;
                view.setVisibility(View.INVISIBLE);
            }
        });

        // Only a running hide blocks, so a hide can interrupt a show; cancelling mAnimIn first
        // lets its end callback, which clears mAnimatingIn and re-enables input, run before this
        // start callback disables input.
        if (!mAnimatingOut)
        {
            if (mAnimIn != null)
            {
                mAnimIn.cancel();
            }
            mAnimOut.start();
        }
        else
        {
            Log.d(TAG, "Cannot hide view, already in motion!");
        }
    }

    /**
     * Target offset 0 is the view's laid-out position.
     */
    public static Animator showSlideDown(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator)
    {
        return showSlideDown(view, listener, interpolator, 0);
    }

    /**
     * Slides translationY from its current value to yPosition, e.g. from -200 to 0 moves the view
     * 200 px down, then restores focus and clicks; the animator is returned whether or not it was
     * started.
     */
    public static Animator showSlideDown(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator, float yPosition)
    {
        final Animator mAnimIn = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), yPosition);

        mAnimIn.setDuration(ANIM_DURATION);
        // BaseInterpolator is an API 22 class; below that the interpolator argument is ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mAnimIn.setInterpolator(interpolator);
        }
        mAnimIn.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);

                if(listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                view.setFocusable(true);
                view.setClickable(true);

                if(listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        // Looks only at the view's legacy Animation, which property animators do not set, so
        // animators from this class never block each other here; a finished Animation is cancelled
        // before starting.
        if (view.getAnimation() == null || view.getAnimation().hasEnded())
        {
            if(view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            mAnimIn.start();
        }
        else
        {
            Log.d(TAG, "Cannot show view, already in motion!");
        }
        
        return mAnimIn;
    }

    /**
     * Hides the view fully above its place: for height 200 the target is -200, and it ends
     * INVISIBLE.
     */
    public static Animator hideSlideUp(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator)
    {
        return hideSlideUp(view, listener, interpolator, -view.getHeight(), true);
    }

    /**
     * Like showSlideDown but disables input at the start and leaves it off; setInvisible chooses
     * whether the view ends INVISIBLE or stays visible at yPosition.
     */
    public static Animator hideSlideUp(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator, float yPosition, final boolean setInvisible)
    {
        final Animator mAnimOut = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), yPosition);
        
        mAnimOut.setDuration(ANIM_DURATION);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mAnimOut.setInterpolator(interpolator);
        }
        mAnimOut.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                view.setFocusable(false);
                view.setClickable(false);
                view.setVisibility(View.VISIBLE);

                if(listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(setInvisible) {
                    view.setVisibility(View.INVISIBLE);
                }

                if(listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        if (view.getAnimation() == null || view.getAnimation().hasEnded())
        {
            if(view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            mAnimOut.start();
        }
        else
        {
            Log.d(TAG, "Cannot hide view, already in motion!");
        }
        
        return mAnimOut;
    }

    /**
     * Moves translationY from displaySize to 0, e.g. 1920 to 0, then enables input; there is no
     * running-animation check and nothing is returned.
     */
    public static void animateViewDown(@NonNull final View view, int displaySize)
    {
        final Animator mAnimIn = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, displaySize, 0f);
        mAnimIn.setDuration(ANIM_DURATION);
        mAnimIn.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimIn.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                view.setFocusable(true);
                view.setClickable(true);
            }
        });
        mAnimIn.start();
    }

    public static void animateViewUp(@NonNull final View view, int displaySize)
    {
        // Without a payload the view ends still VISIBLE and is only re-laid out.
        animateViewUp(view,displaySize,null);
    }
    /**
     * Moves translationY from 0 to displaySize with input disabled; focus and clicks are not
     * restored afterwards.
     */
    public static void animateViewUp(@NonNull final View view, int displaySize, final Bundle payload)
    {
        final Animator mAnimOut = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, displaySize);
        mAnimOut.setDuration(ANIM_DURATION);
        mAnimOut.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimOut.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                view.setFocusable(false);
                view.setClickable(false);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // GONE, not INVISIBLE, so the view also stops taking layout space.
                if(payload != null && payload.getBoolean(FLAG_MAKE_INVISIBLE_AFTER_ANIMATION,false)) {
                    view.setVisibility(View.GONE);
                }
                else {
                    view.requestLayout();
                }
            }
        });
        mAnimOut.start();    
    }

    /**
     * Defaults: fade to alpha 0 and end GONE.
     */
    public static Animator fadeOutSlideOut(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator)
    {
        return fadeOutSlideOut(view, listener, interpolator, 0f, true);
    }

    /**
     * Plays alpha from 1 to fade together with translationX from its current value to minus the
     * width, e.g. a 240 px wide view ends at -240; alpha always starts at 1 whatever its current
     * value.
     */
    public static Animator fadeOutSlideOut(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator, float fade, final boolean setInvisible)
    {
        final Animator fadeAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, fade);
        final Animator slideAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), -view.getWidth());

        fadeAnim.setDuration(ANIM_DURATION_LONG);
        slideAnim.setDuration(ANIM_DURATION_LONG);
        
        AnimatorSet temp = new AnimatorSet();
        temp.playTogether(fadeAnim, slideAnim);
        // The interpolator is set on each child rather than the set, and only when given and on
        // API 22+.
        if(interpolator != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                fadeAnim.setInterpolator(interpolator);
                slideAnim.setInterpolator(interpolator);
            }
        }
        
        final AnimatorSet mAnimOut = temp;
        
        mAnimOut.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                view.setFocusable(false);
                view.setClickable(false);
                view.setVisibility(View.VISIBLE);

                if(listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // setInvisible gives GONE here, unlike the INVISIBLE of hideSlideUp.
                if(setInvisible) {
                    view.setVisibility(View.GONE);
                }

                if(listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        if (view.getAnimation() == null || view.getAnimation().hasEnded())
        {
            if(view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            mAnimOut.start();
        }
        else
        {
            Log.d(TAG, "Cannot hide view, already in motion!");
        }
        
        return mAnimOut;
    }

    /**
     * Default fade 1 animates alpha from 1 to 1, so the view just becomes opaque and only the
     * horizontal unfold shows; setInvisible false keeps it shown.
     */
    public static Animator fadeInSlideIn(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator)
    {
        return fadeInSlideIn(view, listener, interpolator, 1f, false);
    }

    /**
     * Runs a 400 ms alpha animation from 1 to fade alongside the scaleX unfold, so a fade below 1
     * leaves the view at that alpha.
     */
    public static Animator fadeInSlideIn(final View view, final AnimatorListenerAdapter listener, BaseInterpolator interpolator, float fade, final boolean setInvisible)
    {
        final Animator fadeAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, fade);
        // Grows horizontally from zero width; pivot 0 makes the view unfold from its left edge,
        // at its laid-out place even after fadeOutSlideOut moved it one width to the left.
        final Animator slideAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f);
        view.setPivotX(0f);
        view.setTranslationX(0f);
        
        fadeAnim.setDuration(ANIM_DURATION_LONG);
        slideAnim.setDuration(ANIM_DURATION_LONG);

        AnimatorSet temp = new AnimatorSet();
        temp.playTogether(fadeAnim, slideAnim);
        if(interpolator != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                fadeAnim.setInterpolator(interpolator);
                slideAnim.setInterpolator(interpolator);
            }
        }
        
        final AnimatorSet mAnimOut = temp;
        
        mAnimOut.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Input is disabled while the view unfolds; focus and clicks come back at the end.
                view.setFocusable(false);
                view.setClickable(false);
                view.setVisibility(View.VISIBLE);

                if(listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                view.setFocusable(true);
                view.setClickable(true);

                // With setInvisible true the view ends GONE even though it was just unfolded.
                if(setInvisible) {
                    view.setVisibility(View.GONE);
                }

                if(listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        if (view.getAnimation() == null || view.getAnimation().hasEnded())
        {
            if(view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            mAnimOut.start();
        }
        else
        {
            Log.d(TAG, "Cannot hide view, already in motion!");
        }
        
        return mAnimOut;
    }
    
}
