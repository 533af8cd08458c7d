/*
 * Lists presence statuses, each with its icon and localized label taken from the enum, and marks
 * the one equal to the active status with a check image. setActiveStatus stores the status and
 * rebinds every row, so exactly the matching row shows the mark. The layout is fixed to
 * presence_status_item.
 */
package com.lanvino.common.uireusable.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;

public class PresenceStatusAdapter
		extends AbstractRecyclerAdapter<EPresenceStatus, PresenceStatusAdapter.ViewHolder>
{
	/**
	 * Currently selected status; null means no row shows the selection mark.
	 */
	private EPresenceStatus mActiveStatus;

	public PresenceStatusAdapter(@NonNull RecyclerView parent)
	{
		super(parent, R.layout.presence_status_item);
	}

	@Override
	protected ViewHolder provideNewViewHolder(View convertView, int viewType)
	{
		return new ViewHolder(convertView);
	}

	@Override
	protected void onNewViewHolderReady(ViewHolder holder, int viewType)
	{

	}

	public void setActiveStatus(EPresenceStatus status)
	{
		mActiveStatus = status;
		notifyDataChanged();
	}

	public EPresenceStatus getActiveStatus()
	{
		return mActiveStatus;
	}

	@Override
	protected void onUpdateNeeded(ViewHolder holder, int position)
	{
		EPresenceStatus item = mDataProvider.getItemAt(position);
		if (item != null)
		{
			holder.itemStatus.setImageDrawable(item.getIcon(mContext.get()));
			holder.itemText.setText(item.getString(mContext.get()));
			// Enum constants are singletons, so identity comparison selects exactly the row
			// holding the active status.
			holder.itemSelected.setVisibility(mActiveStatus == item ? View.VISIBLE : View.GONE);
		}
	}

	protected static class ViewHolder
			extends AbstractRecyclerAdapter.AbstractViewHolder
	{
		TextView itemText;
		ImageView itemStatus;
		ImageView itemSelected;

		public ViewHolder(View convertView)
		{
			super(convertView);
			itemText = (TextView) convertView.findViewById(R.id.presence_status_item_name);
			itemStatus = (ImageView) convertView.findViewById(R.id.presence_status_item_status);
			itemSelected = (ImageView) convertView.findViewById(R.id.presence_status_item_selected);
		}
	}
}
