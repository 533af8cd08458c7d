/*
 * A check box preference with a reorder icon. Touching the icon frame tells an
 * IOnStartDragListener to start dragging this row. The holder from the latest bind is kept so that
 * setDragBackground can lift the row during a drag and restoreOriginalBackground can put it back.
 * Both methods do nothing before the first bind. setDragBackground should run first, since it
 * saves the background that restoreOriginalBackground reapplies.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvino.voip.R;

public class CpcDraggableCheckBoxPreference extends CpcCheckBoxPreference {
    private PreferenceViewHolder mHolder;
    private CpcPreferenceFragment.IOnStartDragListener mStartDragListener;
    private Drawable mOriginalBackground;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CpcDraggableCheckBoxPreference(Context context) {
        super(context);
        setIcon(R.drawable.ic_action_reorder);
    }

    public CpcDraggableCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.ic_action_reorder);
    }

    @Override
    protected void performClick(View view) {
        super.performClick(view);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mHolder = holder;

        View iconFrameView = holder.findViewById(R.id.icon_frame);
        iconFrameView.setClickable(true);
        iconFrameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag. Returning false lets the touch continue to the
                // view's normal handling.
                final int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    if (mStartDragListener != null)
                        mStartDragListener.onStartDrag(mHolder);
                }
                return false;
            }
        });
    }

    public void setOnStartDragListener(CpcPreferenceFragment.IOnStartDragListener listener) {
        mStartDragListener = listener;
    }

    public void setDragBackground() {
        if (mHolder != null) {
            // Saves the current background so that it can be put back later. The row is then shown
            // white and raised by spacing_micro where translationZ exists, or filled light grey on
            // older versions, which have no elevation.
            mOriginalBackground = mHolder.itemView.getBackground();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mHolder.itemView.setBackgroundColor(Color.WHITE);
                mHolder.itemView.animate().translationZ(getContext().getResources().getDimensionPixelSize(R.dimen.spacing_micro));
            } else
                mHolder.itemView.setBackgroundColor(0xffdddddd);
        }
    }

    public void restoreOriginalBackground() {
        if (mHolder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The saved background is reapplied after 200 ms, matching the 200 ms animation
                // that drops translationZ back to 0. The white fill therefore stays while the
                // shadow fades.
                mHandler.postDelayed(() ->
                    mHolder.itemView.setBackground(mOriginalBackground), 200);
                mHolder.itemView.animate().setDuration(200).translationZ(0);
            } else {
                // The padding is captured before the background is replaced, because setting a
                // background drawable can reset a view's padding. The padding is then reapplied
                // afterwards.
                int left = mHolder.itemView.getPaddingLeft();
                int right = mHolder.itemView.getPaddingRight();
                int top = mHolder.itemView.getPaddingTop();
                int bottom = mHolder.itemView.getPaddingBottom();
                mHolder.itemView.setBackground(mOriginalBackground);
                mHolder.itemView.setPadding(left, top, right, bottom);
            }
        }
    }
}
