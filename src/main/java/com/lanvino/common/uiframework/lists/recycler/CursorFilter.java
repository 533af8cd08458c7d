package com.lanvino.common.uiframework.lists.recycler;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter that runs the client's query on the filter thread and hands the resulting cursor back
 * to the client, closing the cursor it replaces.
 */
public class CursorFilter extends Filter {

    public interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void setCursor(Cursor cursor, boolean closeOldCursor);
    }

    private final CursorFilterClient mClient;

    public CursorFilter(CursorFilterClient client) {
        mClient = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return mClient.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = mClient.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        results.count = cursor != null ? cursor.getCount() : 0;
        results.values = cursor;
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor current = mClient.getCursor();
        if (results.values != null && results.values != current) {
            mClient.setCursor((Cursor) results.values, true);
        }
    }
}
