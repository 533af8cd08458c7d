/*
 * Shows a list of ArrayListItem values in a RecyclerView, one row per item with a primary text and
 * an optional second line. The base adapter is given the array_list_item layout, builds holders
 * through provideNewViewHolder and binds them in onUpdateNeeded, reading rows from mDataProvider.
 * The list constructor wraps the caller's own List in a data provider, so later changes to that
 * list are read directly and are not taken from a copy.
 */
package com.lanvino.common.uiframework.lists.array;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

import java.util.List;

public class ArrayListAdapter extends AbstractRecyclerAdapter<ArrayListItem, ArrayListAdapter.ViewHolder> {

    /**
     * Both text views are looked up once, when the holder is created, so binding does no view
     * searches.
     */
    protected static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {
        public TextView itemPrimaryText;
        public TextView itemSecondaryText;

        public ViewHolder(final View v) {
            super(v);

            itemPrimaryText = (TextView) v.findViewById(R.id.array_list_item_primary_text);
            itemSecondaryText = (TextView) v.findViewById(R.id.array_list_item_secondary_text);
        }
    }

    public ArrayListAdapter(@NonNull RecyclerView recyclerView) {
        super(recyclerView, R.layout.array_list_item);
    }

    public ArrayListAdapter(@NonNull RecyclerView recyclerView, @NonNull final List<ArrayListItem> items){
        this(recyclerView);

        // The provider reads the passed list on every call, and clean() empties that same
        // caller-owned list.
        setDataProvider(new ISimpleDataProvider<ArrayListItem>() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public ArrayListItem getItemAt(int position) {
                return items.get(position);
            }

            @Override
            public void clean() {
                items.clear();
            }
        });

    }

    @Override
    protected ViewHolder provideNewViewHolder(final View convertView, final int viewType) {
        return new ViewHolder(convertView);
    }


    /**
     * Nothing is set up per new holder; all binding happens in onUpdateNeeded.
     */
    @Override
    protected void onNewViewHolderReady(final ViewHolder viewHolder, final int viewType) {
    }


    @Override
    protected void onUpdateNeeded(final ViewHolder viewHolder, final int position) {
        final ArrayListItem item = mDataProvider.getItemAt(position);
        viewHolder.itemPrimaryText.setText(item.primaryText);

        // Holders are reused, so visibility is set in both branches; without the VISIBLE reset, a
        // row that once hid its second line would stay hidden.
        if (item.secondaryText == null) {
            viewHolder.itemSecondaryText.setVisibility(View.GONE);
        } else {
            viewHolder.itemSecondaryText.setVisibility(View.VISIBLE);
            viewHolder.itemSecondaryText.setText(item.secondaryText);
        }
    }

}
