/*
 * Shows participants as plain text rows, reusing the IconizedListAdapter view holder. The badge
 * and icon views are hidden once when a holder is created, so binding only has to set each
 * participant's name.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.ParticipantListItemData;

public class ParticipantListAdapterSimple
		extends AbstractRecyclerAdapter<ParticipantListItemData, IconizedListAdapter.ViewHolder>
{
	public ParticipantListAdapterSimple(@NonNull RecyclerView parent,
	                                    int itemsProperty,
	                                    @NonNull ISimpleDataProvider<ParticipantListItemData> provider)
	{
		super(parent, itemsProperty);
		setDataProvider(provider);
	}

	@Override
	protected IconizedListAdapter.ViewHolder provideNewViewHolder(View convertView, int viewType)
	{
		return new IconizedListAdapter.ViewHolder(convertView);
	}

	@Override
	protected void onNewViewHolderReady(final IconizedListAdapter.ViewHolder holder, int viewType)
	{
		// Clears the row background and makes the parent transparent so the list's own background
		// shows through.
		holder.getContent().setBackground(null);
		((ViewGroup) holder.getContent().getParent()).setBackgroundColor(Color.TRANSPARENT);

		holder.itemBadge.setVisibility(View.GONE);
		holder.itemIcon.setVisibility(View.GONE);
		holder.itemIconContainer.setVisibility(View.GONE);
		holder.itemIconRight.setVisibility(View.GONE);

		holder.itemText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onUpdateNeeded(final IconizedListAdapter.ViewHolder holder, int position)
	{
		// Without a provider the holder is left unchanged.
		ISimpleDataProvider<ParticipantListItemData> provider = getDataProvider();
		if (provider == null)
		{
			return;
		}

		final ParticipantListItemData item = provider.getItemAt(position);
		holder.itemText.setText(item.name);
	}
}
