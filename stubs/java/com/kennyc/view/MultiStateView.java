/*
 * Stand-in for MultiStateView (com.kennyc.view), which no registry serves. A small working view on
 * FrameLayout: it shows one of four views, by state: its content (the child given in the layout),
 * an error, an empty or a loading view. The empty and loading views are inflated from the layouts
 * app:msv_emptyView and app:msv_loadingView (attrs in res/values/attrs_stubs.xml); the error view
 * is set with setViewForState. It starts in the content state; state changes can fade.
 */
package com.kennyc.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvino.common.R;

public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    /** The view of each state, by state; null where a state has none. */
    private final View[] mViews = new View[4];
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        int emptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0);
        // The library also reads msv_errorView and msv_viewState; this stub reads neither, so the
        // error view comes only from setViewForState and the start state is always content.
        int loadingLayout = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0);
        a.recycle();
        if (emptyLayout != 0) {
            setViewForState(emptyLayout, VIEW_STATE_EMPTY);
        }
        if (loadingLayout != 0) {
            setViewForState(loadingLayout, VIEW_STATE_LOADING);
        }
    }

    /** Inflates the layout as the view of the state, in place of the one it had. */
    public void setViewForState(@LayoutRes int layoutRes, int state) {
        if (mViews[state] != null) {
            removeView(mViews[state]);
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        mViews[state] = view;
        addView(view);
    }

    @Nullable
    public View getView(int state) {
        return mViews[state];
    }

    public int getViewState() {
        return mViewState;
    }

    public void setViewState(int state) {
        mViewState = state;
        for (int i = 0; i < mViews.length; i++) {
            if (mViews[i] != null) {
                mViews[i].setVisibility(i == state ? VISIBLE : GONE);
            }
        }
    }

    /** true: the views fade in and out as the state changes. */
    public void setAnimateLayoutChanges(boolean animate) {
        setLayoutTransition(animate ? new LayoutTransition() : null);
    }

    /** A child that is no state's view yet is the content (the layout's child). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        boolean stateView = false;
        for (View view : mViews) {
            stateView |= view == child;
        }
        if (!stateView) {
            mViews[VIEW_STATE_CONTENT] = child;
        }
        super.addView(child, index, params);
        setViewState(mViewState);
    }
}
