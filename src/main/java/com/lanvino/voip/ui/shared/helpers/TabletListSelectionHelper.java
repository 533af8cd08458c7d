/*
 * Selects an item in a RecyclerView on the main thread. It finds the item's view holder, calls the
 * click listener with it and then marks the item selected in the adapter. When the holder is not
 * laid out yet, select() posts itself again, up to five attempts in total. A
 * DETAILS_SCREEN_RESTORED flag read by checkForFlags() makes updateSelection() do nothing, and
 * destroy() drops any queued attempt.
 */
package com.lanvino.voip.ui.shared.helpers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.util.Log;

public class TabletListSelectionHelper {

    @SuppressLint("LongLogTag")
    public static final String TAG = "TabletListSelectionHelper";
    private Handler mHandler;

    private boolean mDoNotSelect;

    public TabletListSelectionHelper() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null bundle leaves the flag as it was, so a flag set earlier stays in force.
     */
    public void checkForFlags(@Nullable Bundle aBundle) {
        if (aBundle != null) {
            mDoNotSelect = aBundle.getBoolean("DETAILS_SCREEN_RESTORED", false);
        }
    }

    public void updateSelection(@NonNull final RecyclerView aRecyclerView,
                                @Nullable final AbstractMultiSelectRecyclerAdapter aRecyclerAdapter,
                                @Nullable OnRecyclerItemClickListener aRecyclerItemListener) {
        if (mDoNotSelect) {
            return;
        }

        // Selection requires an adapter and a listener, a selectable adapter, and a data provider
        // with at least one item.
        final boolean shouldSelect = aRecyclerAdapter != null && aRecyclerItemListener != null;
        final boolean isSelectable = shouldSelect && aRecyclerAdapter.isSelectable();
        final boolean hasItems = shouldSelect && aRecyclerAdapter.getDataProvider() != null
                && aRecyclerAdapter.getDataProvider().getItemsCount() > 0;

        if (shouldSelect && isSelectable && hasItems) {
            // Re-selects the current index, or index 0 when nothing is selected (-1).
            select(aRecyclerView, aRecyclerAdapter, aRecyclerItemListener, aRecyclerAdapter.getSelectedIndex() == -1 ? 0
                    : aRecyclerAdapter.getSelectedIndex(), 0);
        }
    }

    @SuppressLint("LongLogTag")
    public void select(final @NonNull RecyclerView aRecyclerView, final @NonNull AbstractMultiSelectRecyclerAdapter aRecyclerAdapter,
                       final @NonNull OnRecyclerItemClickListener aRecyclerItemListener, final int aIndex, final int aTry) {
        if (aTry < 5) {
            // Clears every pending post on this handler, so a new select call replaces any retry
            // still queued.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(() -> {
                final int itemsCount = aRecyclerAdapter.getItemCount();
                // An out-of-range index, for example 5 with 5 items, ends silently with no retry
                // and no log.
                if (aIndex >= 0 && aIndex < itemsCount) {
                    final RecyclerView.ViewHolder vh = aRecyclerView.findViewHolderForAdapterPosition(aIndex);
                    if (vh != null) {
                        // Set selection
                        aRecyclerItemListener.onItemClick(vh.itemView, aIndex);
                        aRecyclerAdapter.selectByIndex(aIndex);
                    } else {
                        // Each retry comes one main-looper post later, which gives layout a chance
                        // to create the holder; aTry values 0 to 4 give five attempts.
                        select(aRecyclerView, aRecyclerAdapter, aRecyclerItemListener, aIndex, aTry + 1);
                    }
                }
            });
        } else {
            // Reached when aTry reaches 5, after five posts found no holder.
            Log.fail(TAG, "ViewHolder wasn't found, item isn't selected");
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
