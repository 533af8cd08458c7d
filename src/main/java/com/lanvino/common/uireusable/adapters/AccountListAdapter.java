/*
 * Binds AccountListItemData into account rows. Each row shows the display name (with a placeholder
 * for empty names), three status icons, a primary-account dot, optional info text, an optional
 * on/off switch and a registration error line. The green dot is one tinted drawable shared by
 * every holder. Toggling a switch calls the optional listener with the bound item's id and the new
 * state. Every view is reset on each bind because holders are recycled.
 */
package com.lanvino.common.uireusable.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.datatypes.AccountListItemData;

public class AccountListAdapter extends AbstractRecyclerAdapter<AccountListItemData, AccountListAdapter.ViewHolder> {

	/**
	 * One drawable instance built in the constructor and set into every holder in
	 * onNewViewHolderReady.
	 */
	private final Drawable mGreenCircle;		// primary account marker
	private OnAccountSwitchClickedListener mSwitchListener;

	public AccountListAdapter(RecyclerView rv, @LayoutRes int layoutId) {
		this(rv, layoutId, null);
	}

	public AccountListAdapter(RecyclerView rv, @LayoutRes int layoutId, @Nullable OnAccountSwitchClickedListener switchListener) {
		super(rv, layoutId);
		mSwitchListener = switchListener;
		// Recolours the circle drawable with the opaque ARGB colour 0xff39b24a.
		mGreenCircle = Coloring.get().colorDrawable(R.drawable.ic_circle_red, 0xff39b24a);
	}

	@Override
	protected ViewHolder provideNewViewHolder(View v, int viewType) {
		return new ViewHolder(v);
	}

	@Override
	protected void onNewViewHolderReady(ViewHolder holder, int viewType) {
		holder.primaryIndicator.setImageDrawable(mGreenCircle);
	}

	@Override
	protected void onUpdateNeeded(ViewHolder holder, int position) {
		// With no data provider the holder is left showing whatever it last displayed.
		if (getDataProvider() == null) return;

		final AccountListItemData item = getDataProvider().getItemAt(position);

		String name = getAccountNameForDisplay(mContext.get(), item.name);
		holder.accountName.setText(name);
		holder.mainIcon.setImageResource(item.mainIcon);
		holder.gcmIcon.setImageResource(item.gcmIcon);
		holder.syncIcon.setImageResource(item.syncIcon);
		// INVISIBLE rather than GONE keeps the dot's space reserved, so the layout stays aligned
		// whether or not the account is primary.
		holder.primaryIndicator.setVisibility(item.isPrimary ? View.VISIBLE : View.INVISIBLE);

		// Info text is selectable only on rows without a switch.
		if (item.info == null) {
			holder.accountInfo.setVisibility(View.GONE);
		} else {
			holder.accountInfo.setText(item.info);
			holder.accountInfo.setVisibility(View.VISIBLE);
			holder.accountInfo.setTextIsSelectable(!item.isSwitchable);
		}
		if (item.isSwitchable) {
			holder.switchView.setVisibility(View.VISIBLE);
			holder.setClickableFlag(true);		// card selectable
			// The old listener must be removed before setChecked; otherwise a recycled holder's
			// listener would fire and report the previous item's id for this row's state change.
			holder.switchView.setOnCheckedChangeListener(null);
			holder.switchView.setChecked(item.isSwitchedOn);
			// The lambda captures this bind's final item, so the reported id always matches the
			// row currently shown; a null listener makes the toggle a no-op.
			holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if (mSwitchListener != null) {
					mSwitchListener.onAccountSwitchClicked(item.id, isChecked);
				}
			});
		} else {
			holder.switchView.setVisibility(View.GONE);
			// Both branches mark the row clickable, and the listener is still cleared so a hidden
			// switch cannot report for a stale item.
			holder.setClickableFlag(true);
			holder.switchView.setOnCheckedChangeListener(null);
		}

		// The error is shown only when it is non-empty and does not contain the substring 801
		// anywhere; for example "Error 801" and "x18012" are both hidden.
		if (!TextUtils.isEmpty(item.error) && !item.error.contains("801")) {
			holder.registrationError.setVisibility(View.VISIBLE);
			holder.registrationError.setText(item.error);
		} else {
			holder.registrationError.setVisibility(View.GONE);
		}
	}

	protected static class ViewHolder extends AbstractViewHolder {

		public TextView accountName;
		public TextView accountInfo;
		public TextView registrationError;		// a separate field for more detailed error desc
		public ImageView mainIcon;
		public ImageView gcmIcon;
		public ImageView syncIcon;
		public SwitchCompat switchView;
		public ImageView primaryIndicator;
		private boolean mIsClickable = true;

		protected ViewHolder(View itemView) {
			super(itemView);
			accountName = (TextView) itemView.findViewById(R.id.account_item_name);
			accountInfo = (TextView) itemView.findViewById(R.id.account_item_info);
			registrationError = (TextView) itemView.findViewById(R.id.account_item_error);
			mainIcon = (ImageView) itemView.findViewById(R.id.account_list_item_main_icon);
			gcmIcon = (ImageView) itemView.findViewById(R.id.account_list_item_gcm_icon);
			syncIcon = (ImageView) itemView.findViewById(R.id.account_list_item_sync_icon);
			switchView = (SwitchCompat) itemView.findViewById(R.id.account_item_switch);
			primaryIndicator = (ImageView) itemView.findViewById(R.id.account_list_primary_indicator);
		}

		/**
		 * Stored per holder and combined with the superclass checks in isClickable and
		 * isLongClickable.
		 */
		public void setClickableFlag(boolean isClickable) {
			mIsClickable = isClickable;
		}

		@Override
		public boolean isClickable() {
			// A row counts as clickable only when both this flag and the superclass allow it.
			return mIsClickable && super.isClickable();
		}

		@Override
		public boolean isLongClickable() {
			return mIsClickable && super.isLongClickable();
		}
	}

	/**
	 * Returns the localised placeholder only when the name is null or empty and a context is
	 * given; with a null context the name comes back unchanged, even if it is null or empty.
	 */
	public static String getAccountNameForDisplay(@Nullable Context context, String name) {
		if (TextUtils.isEmpty(name) && context != null) {
			return context.getString(R.string.tEmptyAccountName);
		}
		return name;
	}

	/**
	 * Receives the account id and the switch's new checked state on every user toggle of a
	 * switchable row.
	 */
	public interface OnAccountSwitchClickedListener {
		void onAccountSwitchClicked(int accountId, boolean newState);
	}
}
