/*
 * Configures the contacts list for the team view, adding team-specific behaviour on top of
 * ContactsListScreen. It shows only the tabs whose filters the presenter marks as visible. Most
 * overrides check the presenter's active filter type and change behaviour only for TEAM. For TEAM
 * it swaps in a buddy adapter, saves and restores the list scroll state under its own key, adjusts
 * search, and strips contact actions from the menu. Other filter types fall through to the base
 * class.
 */
package com.lanvino.voip.ui.main.contacts;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.annotations.StayUnderKeyboard;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uireusable.adapters.BuddyListAdapter;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.contacts_list_screen)
@Menu(R.menu.contact_list_menu)
@StayUnderKeyboard
public class BriaxContactsListScreen extends ContactsListScreen<BriaXContactsListPresenter> {

	/**
	 * Bundle key for the layout manager state of the TEAM list, kept apart from whatever the base
	 * class saves in super.saveLayoutState.
	 */
	private final static String TEAM_STATE = "TEAM_STATE";

	@NonNull
	@Override
	public Class<BriaXContactsListPresenter> getPresenterClass() {
		return BriaXContactsListPresenter.class;
	}

	@Override
	protected List<TabLayout.Tab> createTabs() {
		// Capacity 5 matches the five possible tabs. The list order, team, contacts, buddies,
		// directory, favorites, becomes the tab order, and a hidden filter simply leaves its tab
		// out.
		List<TabLayout.Tab> tabs = new ArrayList<>(5);

		// Each tab is tagged with its ETabs value so the selected tab can be mapped back to a
		// filter.
		if(getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ContactsListPresenter.ETabs.TEAM_TAB))) {
			tabs.add(getTabWidget().newTab()
				.setIcon(getResources().getDrawable(R.drawable.contacts_screen_tab_team))
				.setTag(ContactsListPresenter.ETabs.TEAM_TAB));
		}

		if(getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ContactsListPresenter.ETabs.CONTACTS_TAB))) {
			tabs.add(getTabWidget().newTab()
				.setIcon(getResources().getDrawable(R.drawable.team_tab_contact_selector))
				.setTag(ContactsListPresenter.ETabs.CONTACTS_TAB));
		}

		if(getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ContactsListPresenter.ETabs.BUDDIES_TAB))) {
			tabs.add(getTabWidget().newTab()
				.setIcon(getResources().getDrawable(R.drawable.team_tab_buddies_selector))
				.setContentDescription("BriaXTabBuddies")
				.setTag(ContactsListPresenter.ETabs.BUDDIES_TAB));
		}

		if(getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ContactsListPresenter.ETabs.DIRECTORY_TAB))) {
			tabs.add(getTabWidget().newTab()
				.setIcon(getResources().getDrawable(R.drawable.team_tab_directory_selector))
				.setTag(ContactsListPresenter.ETabs.DIRECTORY_TAB));
		}

		if(getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ContactsListPresenter.ETabs.FAVORITES_TAB))) {
			tabs.add(getTabWidget().newTab()
				.setIcon(getResources().getDrawable(R.drawable.team_tab_favorite_selector))
				.setTag(ContactsListPresenter.ETabs.FAVORITES_TAB));
		}

		return tabs;
	}

	@Override
	protected void initAdapter() {
		switch (getPresenter().getActiveFilterType()) {
			case TEAM:
				//noinspection unchecked
				mAdapter = new BuddyListAdapter(mPersonsList, R.layout.buddy_list_item_new);
				// Tablet mode allows only one selected row at a time.
				if (isInTabletMode()) {
					//noinspection unchecked
					((AbstractMultiSelectRecyclerAdapter) mAdapter).setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single);
				}

				break;
			default:
				// Every filter type other than TEAM uses the base adapter.
				super.initAdapter();
		}
	}

	@Override
	protected void restoreLayoutState() {
		super.restoreLayoutState();

		Parcelable state = null;
		switch (getPresenter().getActiveFilterType()) {
			case TEAM:
				// Only TEAM has its own saved state. For any other filter, state stays null and
				// nothing beyond the super restore is applied.
				state = (Parcelable) restore(TEAM_STATE);
				break;
		}

		if (state != null) {
			mLinearLayoutManager.onRestoreInstanceState(state);
		}
	}

	@Override
	protected void saveLayoutState() {
		super.saveLayoutState();

		switch (getPresenter().getActiveFilterType()) {
			case TEAM:
				save(TEAM_STATE, mLinearLayoutManager.onSaveInstanceState());
				break;
		}
	}

	@Override
	protected void setupSearchSettings() {
		switch (getPresenter().getActiveFilterType()) {
			case TEAM:

				// The search view is closed while the requests adapter is shown. Otherwise the
				// delay is set to 0 so team search runs without a delay. Both happen before
				// super.setupSearchSettings runs.
				if (getPresenter().isRequestsAdapter()) {
					mSearchView.close();
				} else {
					mSearchView.setDelayedSearchInterval(0);
				}

				break;
		}
		super.setupSearchSettings();
	}

	@Override
	public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
		super.updateMenuItems(menu, inflatorTag);

		// Super builds the menu first, then the TEAM view removes the add, call, SMS, favorite,
		// friend, delete and edit actions.
		if (getPresenter().getActiveFilterType() == GlobalConstants.EContactsFilterType.TEAM) {

			menu.removeItem(R.id.mi_add_contact);
			menu.removeItem(R.id.contact_option_call);
			menu.removeItem(R.id.contact_option_sms);
			menu.removeItem(R.id.contact_option_remove_favorite);
			menu.removeItem(R.id.contact_option_add_favorite);
			menu.removeItem(R.id.contact_option_add_friend);
			menu.removeItem(R.id.contact_option_delete);
			menu.removeItem(R.id.contact_option_edit);
		}
	}
}
