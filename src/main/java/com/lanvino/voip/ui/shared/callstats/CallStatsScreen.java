/*
 * Shows the presenter's call statistics as a vertical list of rows and mirrors the presenter's
 * state in the menu. onStart subscribes before calling start(), because start() fires
 * AUTO_REFRESH_CHANGED at once. onStop cancels pending updates before unsubscribing. Each
 * CALL_STATS_REFRESH rebuilds the rows from getItems() and redraws the menu. In that menu the
 * auto-refresh item shows the mode, and both refresh items are visible only while a call is
 * confirmed.
 */
package com.lanvino.voip.ui.shared.callstats;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

import java.util.List;

@Layout(name = "call_stats_v2")
@Menu(name = "call_stats_screen_menu")
public class CallStatsScreen extends AbstractScreen<CallStatsPresenter> {

	public static final String ORIGIN_CALL_SCREEN = "ORIGIN_CALL_SCREEN";

	private static final String TAG = "CallStatsScreen";
	@Inject(name = "call_stats_data", col = false)
	private LinearLayout mStatsList;
	@Inject(name = "call_stats_message", col = false)
	private TextView mMessage;
	@Inject(name = "call_stats_container", col = false)
	private ScrollView mContainer;

	@Override
	public String getTitle() {
		return getString(R.string.tCallStatistics);
	}

	@NonNull
	@Override
	public Class<? extends CallStatsPresenter> getPresenterClass() {
		return CallStatsPresenter.class;
	}

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent aEvent) {

		if (CallStatsPresenter.Events.AUTO_REFRESH_CHANGED == aEvent.getType()) {
			invalidateMenu();
		} else if (CallStatsPresenter.Events.CALL_STATS_REFRESH == aEvent.getType()) {
			// The menu is redrawn as well, because each update may change isCallInProgress(),
			// which drives item visibility.
			refreshCallStats();
			invalidateMenu();
		}

	}

	@Override
	@MainThread
	public void onStart(@Nullable Bundle aBundle) {
		super.onStart(aBundle);
		getPresenter().subscribe(this);
		getPresenter().start();
		// Redraws the menu right away instead of waiting for the first posted update.
		invalidateMenu();
	}

	@Override
	@MainThread
	public void onStop(boolean isFinishing) {
		getPresenter().stop();
		getPresenter().unsubscribe();
		super.onStop(isFinishing);
	}

	@Override
	public void updateMenuItems(@NonNull android.view.Menu aMenu, final String inflatorTag) {
		super.updateMenuItems(aMenu, inflatorTag);

		for (int i = 0; i < aMenu.size(); i++) {
			MenuItem item = aMenu.getItem(i);
			if (item.getItemId() == R.id.miCallStatsAutoRefresh) {
				// Checked state follows the mode, so the same item serves as an on/off toggle.
				item.setChecked(getPresenter().getAutoRefresh());
				item.setVisible(getPresenter().isCallInProgress());
			} else if (item.getItemId() == R.id.miCallStatsRefresh) {
				item.setVisible(getPresenter().isCallInProgress());
			}
		}

	}

	@Override
	@MainThread
	public boolean onMenuItemClick(MenuItem aItem) {
		if (aItem.getItemId() == R.id.miCallStatsAutoRefresh) {
			// Acts as a toggle: with auto-refresh on, refresh() turns it off and does one final
			// update; with it off, autoRefresh() turns it on.
			if (getPresenter().getAutoRefresh()) {
				getPresenter().refresh();
			} else {
				getPresenter().autoRefresh();
			}
			return true;
		} else if (aItem.getItemId() == R.id.miCallStatsRefresh) {
			getPresenter().refresh();
			return true;
		}
		return super.onMenuItemClick(aItem);
	}

	private void refreshCallStats() {
		List<CallStatsPresenter.CallStatsItem> items = getPresenter().getItems();

		// When there are no rows, for example because no call was found or the statistics text was
		// empty, only the message view is shown.
		if (items.isEmpty()) {
			mMessage.setVisibility(View.VISIBLE);
			mContainer.setVisibility(View.GONE);
			mStatsList.setVisibility(View.GONE);
			return;
		}

		mMessage.setVisibility(View.GONE);
		mContainer.setVisibility(View.VISIBLE);
		mStatsList.setVisibility(View.VISIBLE);

		// Old rows are removed first, since each refresh appends one new view per item.
		mStatsList.removeAllViews();

		for (CallStatsPresenter.CallStatsItem item : items) {
			// One new row view is inflated per item, and its title and value views are filled
			// below.
			View itemView = getActivity().getLayoutInflater().inflate(R.layout.call_stats_item_v2, null);
			TextView itemTitle = (TextView) itemView.findViewById(R.id.call_stats_item_title);
			TextView itemValue = (TextView) itemView.findViewById(R.id.call_stats_item_value);

			itemTitle.setText(item.title);

			// A null value, which comes from a line without a tab, hides the value view so only
			// the title shows.
			if (item.value != null) {
				itemValue.setVisibility(View.VISIBLE);
				itemValue.setText(item.value);
			} else {
				itemValue.setVisibility(View.GONE);
			}

			mStatsList.addView(itemView);
		}

	}
}
