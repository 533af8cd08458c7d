package com.lanvino.common.uireusable;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanvino.common.util.Log;

/**
 * LinearLayoutManager that survives the RecyclerView inconsistency crash (an
 * IndexOutOfBoundsException during layout when the adapter changed without being notified): the
 * layout pass is logged and skipped, and the next one lays out the current data.
 */
public class PatchedLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "PatchedLinearLayoutManager";

    public PatchedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Inconsistent adapter data during layout", e);
        }
    }
}
