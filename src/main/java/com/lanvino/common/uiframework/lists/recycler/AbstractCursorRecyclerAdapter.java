/*
 * Base for RecyclerView adapters whose rows come from a database Cursor instead of a data
 * provider. onBindViewHolder moves the cursor to the row before the base bind runs, and the final
 * onUpdateNeeded hands that positioned cursor to subclasses. On each swap, a content observer and
 * a data-set observer are moved from the old cursor to the new one. Data-set events mark the data
 * valid or invalid and notify the RecyclerView, while content changes go to the subclass's
 * onContentChanged. Filtering runs queries through an optional FilterQueryProvider by way of a
 * CursorFilter.
 */
package com.lanvino.common.uiframework.lists.recycler;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

public abstract class AbstractCursorRecyclerAdapter<DataType, VH extends AbstractRecyclerAdapter.AbstractViewHolder> extends AbstractRecyclerAdapter<DataType, VH> implements Filterable, CursorFilter.CursorFilterClient {

    /**
     * While false, getItemCount reports 0 and binding throws; mRowIDColumn is -1 whenever no
     * cursor is set.
     */
    private boolean mDataValid;
    private int mRowIDColumn;

    private Cursor mCursor;
    private FilterQueryProvider mFilterQueryProvider;

    private AbstractCursorRecyclerAdapter<DataType, VH>.ContentObserverImpl mChangeObserver;
    private DataSetObserver mDataSetObserver;
    private CursorFilter mCursorFilter;

    public AbstractCursorRecyclerAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
        // Both observers exist from the start so that the first swapCursor can register them.
        mChangeObserver = new ContentObserverImpl();
        mDataSetObserver = new DataSetObserverImpl();
    }

    private void updateCursorData(final Cursor cursor) {

        final boolean cursorPresent = cursor != null;
        mCursor = cursor;
        mDataValid = cursorPresent;
        // The cursor must have an "_id" column; getColumnIndexOrThrow throws
        // IllegalArgumentException otherwise.
        mRowIDColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;

        // The observers are kept, since they are the ones registered with the current cursor.
        if (mChangeObserver == null) mChangeObserver = new ContentObserverImpl();
        if (mDataSetObserver == null) mDataSetObserver = new DataSetObserverImpl();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("This should only be called when the cursor is valid");
        } else if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected final void onUpdateNeeded(VH viewHolder, int position) {
        onUpdateNeeded(viewHolder, mCursor);
    }

    protected abstract void onUpdateNeeded(VH viewHolder, Cursor cursor);

    @Override
    public int getItemCount() {
        // Reports 0 for an invalid, null or closed cursor, so these show as an empty list instead
        // of failing on getCount.
        return mDataValid && mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's _id value, or 0 when there is no valid cursor or the position is out
        // of range; the call also moves the cursor.
        return mDataValid && mCursor != null ? (mCursor.moveToPosition(position) ? mCursor.getLong(mRowIDColumn) : 0L) : 0L;
    }

    @Override
    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public void setCursor(Cursor cursor, boolean closeOldCursor) {
        // swapCursor runs first, so it unregisters the old cursor and registers the new one.
        final Cursor oldCursor = swapCursor(cursor);

        updateCursorData(cursor);

        // The old cursor is closed only on request and only when swapCursor returned one. Passing
        // the cursor that is already set returns null, so nothing is closed then. Exceptions from
        // close are swallowed.
        if (oldCursor != null && closeOldCursor) {
            try {
                oldCursor.close();
            } catch (final Exception ignored) {
            }
        }
    }

    public Cursor swapCursor(Cursor cursor) {
        // Same cursor: no observer changes and no notification.
        if (cursor == this.mCursor) {
            return null;
        }
        Cursor oldCursor = this.mCursor;
        if (oldCursor != null) {
            if (mChangeObserver != null) oldCursor.unregisterContentObserver(mChangeObserver);
            if (mDataSetObserver != null) oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        // item count of the old cursor, taken before it is replaced
        final int oldCount = getItemCount();
        this.mCursor = cursor;
        if (cursor != null) {

            if (mChangeObserver != null) {
                cursor.registerContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) cursor.registerDataSetObserver(mDataSetObserver);

            // The index is looked up again for each cursor, since a different query may place
            // "_id" in a different column.
            mRowIDColumn = cursor.getColumnIndexOrThrow("_id");

            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyItemRangeRemoved(0, oldCount);
        }
        return oldCursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Returns the cursor's toString(), not a column value.
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Without a provider the filter returns the current cursor, so filtering leaves the rows
        // unchanged.
        if (mFilterQueryProvider != null) {
            return mFilterQueryProvider.runQuery(constraint);
        }
        return mCursor;
    }

    @Override
    public Filter getFilter() {
        if (mCursorFilter == null) {
            // Created on first use and reused afterwards.
            mCursorFilter = new CursorFilter(this);
        }
        return mCursorFilter;
    }

    public FilterQueryProvider getFilterQueryProvider() {
        return mFilterQueryProvider;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    private class ContentObserverImpl extends ContentObserver {
        public ContentObserverImpl() {
            // new Handler() binds to the calling thread's Looper, so onChange runs on the thread
            // that built the adapter, which must have a Looper.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // True means notifications flagged as self changes also reach onContentChanged.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class DataSetObserverImpl extends DataSetObserver {
        @Override
        public void onChanged() {
            // Marks the data valid and rebinds every row.
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // The count is taken before mDataValid is cleared, because getItemCount returns 0
            // after that; with 5 rows this calls notifyItemRangeRemoved(0, 5).
            final int oldCount = getItemCount();
            mDataValid = false;
            notifyItemRangeRemoved(0, oldCount);
        }
    }

    /**
     * Called on the observer's handler thread for each content change; the subclass decides how to
     * reload.
     */
    protected abstract void onContentChanged();
}
