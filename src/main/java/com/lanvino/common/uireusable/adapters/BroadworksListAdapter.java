/*
 * Displays a list of BWContactDataObject rows in one fixed layout. Each holder gets the same
 * avatar drawable once, when it is created. Each bind writes the contact's first and last name,
 * joined by a space.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.contacts.bw.BWContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;

public class BroadworksListAdapter extends AbstractRecyclerAdapter<BWContactDataObject, BroadworksListAdapter.BroadworksItemViewHolder> {


	/**
	 * Callers cannot choose a layout: the public constructor always passes
	 * broadworks_contact_list_item to the private one.
	 */
	public BroadworksListAdapter(RecyclerView rv) {
		this(rv, R.layout.broadworks_contact_list_item);
	}

	private BroadworksListAdapter(RecyclerView rv, @LayoutRes int layoutId) {
		super(rv, layoutId);
	}

	@Override
	protected BroadworksItemViewHolder provideNewViewHolder(View v, int viewType) {
		return new BroadworksItemViewHolder(v);
	}

	@Override
	protected void onNewViewHolderReady(BroadworksItemViewHolder holder, int viewType) {
		// The avatar does not depend on the item, so it is set once per new holder rather than on
		// every bind.
		Drawable avatar = ContextCompat.getDrawable(mContext.get(), R.drawable.more_broadband);
		holder.avatar.setImageDrawable(avatar);
	}

	@Override
	protected void onUpdateNeeded(BroadworksItemViewHolder holder, int position) {
		final BWContactDataObject item = mDataProvider.getItemAt(position);

		// For example, "Ann" and "Lee" become "Ann Lee"; string concatenation turns a null part
		// into the text null.
		String displayName = item.getFirstName() + " " + item.getLastName(); //TODO get display name string
		holder.displayName.setText(displayName);
	}

	public class BroadworksItemViewHolder extends AbstractViewHolder {
		public ImageView avatar;
		public TextView displayName;

		BroadworksItemViewHolder(View itemView) {
			super(itemView);

			avatar = (ImageView) itemView.findViewById(R.id.broadworks_list_item_avatar);
			displayName = (TextView) itemView.findViewById(R.id.broadworks_list_item_display_name);
		}

		/**
		 * Rows draw no divider.
		 */
		@Override
		public boolean hasDivider() {
			return false;
		}
	}
}
