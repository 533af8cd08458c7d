/*
 * Shows one of two demo lists in a RecyclerView inside a multi-state view: an iconized list backed
 * by the presenter's data provider, or a contact list backed by a ContactDataProvider and filtered
 * from a search field. mRunningMode picks which list onCreate builds, and onStart, onStop and
 * updateMenuItems branch on the same mode; the fields of the mode that was not built stay null.
 * Menu items scroll by three items, toggle keep-selection or open search. In contact mode the
 * provider's listener moves the view between loading, empty and content states.
 */
package com.lanvino.voip.ui.main.settings.developer;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.kennyc.view.MultiStateView;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.customelements.internal.views.undo.UndoActionView;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.ContactImageLoader;
import com.lanvino.common.uireusable.adapters.ContactSearchListAdapter;
import com.lanvino.common.uireusable.dataprovider.ContactDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.dialer.MultiStateViewHelper;
import com.lanvino.voip.ui.shared.helpers.ElevatedSearchHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Developer screen showing a demo list (iconized items or contacts) used to try out list features.
 */
@Layout(R.layout.developer_screen)
@Menu(R.menu.developer_screen_menu)
public class DeveloperScreen extends AbstractScreen<DeveloperScreenPresenter> {

	/**
	 * Passed to setIconColor for the iconized list.
	 */
	public static final int ICON_COLOR = 0xFF323232;
	/**
	 * Compared with Math.random, so each of the two random list flags comes out true about half
	 * the time.
	 */
	public static final double FIFTY_PERCENT = 0.5;
	/** Running mode showing the iconized list */
	private static final int ICONIZED_LIST_ADAPTER = 0;
	/** Running mode showing the contact list */
	private static final int CONTACT_LIST_ADAPTER = 1;

	@Override
	@NonNull
	public Class<? extends DeveloperScreenPresenter> getPresenterClass() {
		return DeveloperScreenPresenter.class;
	}

	@Nullable
	@Override
	public String getTitle() {
		return getString(R.string.tDeveloperOptions);
	}

	/**
	 * Chooses which list is built; the two values are constrained by the RunningMode annotation.
	 */
	private @RunningMode int mRunningMode = ICONIZED_LIST_ADAPTER;

	static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Built only in iconized mode, in initIconizedList.
	 */
	IconizedListAdapter mAdapter;

	private MultiStateViewHelper mMultiStateHelper;
	RecyclerView mRecyclerView;
	private IndexLettersView mScroller;
	private RecyclerView.LayoutManager mLayoutManager;
	private AbstractRecyclerAdapter mContactsAdapter;
	private ContactDataProvider mContactDataProvider;
	private ElevatedSearchHandler mElevatedSearchHandler;

	/**
	 * onDataLoaded ignores isEmpty; switchToLoadedState recomputes emptiness from the adapter's
	 * data provider instead.
	 */
	private IFilterableDataProvider.DataProviderListener mDataProviderListener = new IFilterableDataProvider.DataProviderListener() {
		@Override
		public void onDataLoaded(boolean isEmpty) {
			mContactsAdapter.notifyDataChanged();

			switchToLoadedState();
		}

		@Override
		public void onDataLoading() {
			switchToLoadingState();
		}
	};

	@Override
	@MainThread
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper supplies the list, index scroller and state view, so it must exist before any
		// of them is used.
		mMultiStateHelper = new MultiStateViewHelper(getLayout());
		mRecyclerView = mMultiStateHelper.getRecyclerView();
		mScroller = mMultiStateHelper.getIndexLettersView();

		mRecyclerView.setHasFixedSize(true);
		// Vertical and not reversed; moveLayoutManager and the scroller drag both scroll through
		// this manager.
		mLayoutManager = new ScrollLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// Created in both modes, though only the contact mode attaches a text watcher to it.
		mElevatedSearchHandler = new ElevatedSearchHandler(getActivity(), this);
		switch (mRunningMode) {
			case ICONIZED_LIST_ADAPTER:
				initIconizedList();
				break;
			case CONTACT_LIST_ADAPTER:
				initContactList();
				break;
			default:
				break;
		}
	}

	@Override
	@MainThread
	public void onStart(@Nullable Bundle savedInstanceState) {
		super.onStart(savedInstanceState);
		if (mRunningMode == CONTACT_LIST_ADAPTER) {
			// Loading starts after onCreate has attached the listener, so loading and loaded
			// callbacks reach the view.
			mContactDataProvider.initialize();
		}
	}

	@Override
	@MainThread
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);

		if (mRunningMode == ICONIZED_LIST_ADAPTER) {
			mAdapter.cleanup();
		} else if (mRunningMode == CONTACT_LIST_ADAPTER) {
			mContactsAdapter.cleanup();
		}
		// A visible undo bar is hidden when the screen stops.
		if (getUndoAction() != null && !getUndoAction().isHidden()) {
			getUndoAction().hide(true);
		}
	}

	private void initIconizedList() {
		// The presenter's data is prepared before its provider is handed to the adapter further
		// down.
		getPresenter().initData();

		mAdapter = new IconizedListAdapter(mRecyclerView);
		mAdapter.setOnItemClickListener((view, position) -> {

			// Tapping the first item runs the settings benchmark instead of scrolling.
			if (position == 0) {
				getPresenter().doSettingsBenchmark();
				return;
			}

			// The constant selector runs case 0: tapping item 5 smoothly scrolls to item 7; case 1
			// holds a delete with an undo bar.
			switch (0) {
				case 0: {
					mLayoutManager.smoothScrollToPosition(mRecyclerView, null, position + 2);
					break;
				}
				case 1: {
					// The item is read before removal so undo can reinsert the same object at the
					// same position.
					IconizedListItem listItem = getPresenter().getDataProvider().getItemAt(position);
					getPresenter().removeItemAt(position);
					mAdapter.notifyItemRemoved(position);
					if (!getUndoAction().isHidden()) {
						getUndoAction().hide(true);
					}

					getUndoAction().setMessageText(R.string.tPlaceholderUndoAction)
						.setListener(new UndoActionView.UndoActionListener() {

							@Override
							public void onUndoClicked() {
								Toast.makeText(getActivity(), "Reverting.. index: " + position, Toast.LENGTH_SHORT)
									.show();
								getPresenter().addItemAt(position, listItem);
								mAdapter.notifyItemInserted(position);
								mRecyclerView.invalidate();
							}

							@Override
							public void onUndoHidden() {
								Toast.makeText(getActivity(), "Item permanently deleted, index: " + position,
									Toast.LENGTH_SHORT).show();
							}
						})
						.show(UndoActionView.POSITION_LOW);
				}
			}
		});
		mAdapter.setOnItemLongClickListener((view, position) -> {

			IconizedListItem listItem = getPresenter().getDataProvider().getItemAt(position);
			// Moves the item down two places only when at least three items follow it: with 10
			// items, position 6 moves to 8, while position 7 stays.
			if (position + 3 <= (getPresenter().getDataProvider().getItemsCount() - 1)) {
				getPresenter().removeItemAt(position);
				getPresenter().addItemAt(position + 2, listItem);
				mAdapter.notifyItemMoved(position, position + 2);
			}
		});

		mAdapter.setIconColor(ICON_COLOR);
		// Colored icons and icon display are each switched on at random, so the list looks
		// different on each creation.
		mAdapter.setUseColoredIcons(Math.random() > FIFTY_PERCENT);
		mAdapter.setDataProvider(getPresenter().getDataProvider());
		mAdapter.setShowIcons(Math.random() > FIFTY_PERCENT);
		mRecyclerView.setAdapter(mAdapter);

		mScroller.setDragListener(percentPosition -> {
			// The drag fraction is scaled by the item count: 0.5 with 40 items scrolls to item 20.
			mLayoutManager.scrollToPosition(
				(int) Math.floor(percentPosition * getPresenter().getDataProvider().getItemsCount()));
		});

		// content state
		mMultiStateHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_CONTENT);
	}

	private void initContactList() {
		// Images are requested at the list item size given in pixels.
		int imageSize = getActivity().getResources().getDimensionPixelSize(R.dimen.list_item_size);
		ContactImageLoader imageLoader = new ContactImageLoader(getActivity(), imageSize);
		mContactsAdapter = new ContactSearchListAdapter(mRecyclerView, imageLoader);
		mContactDataProvider = new ContactDataProvider(getActivity());
		// The listener is attached before the provider is set on the adapter, so loading callbacks
		// reach this screen.
		mContactDataProvider.attachWeakListener(mDataProviderListener);
		mContactsAdapter.setDataProvider(mContactDataProvider);
		mRecyclerView.setAdapter(mContactsAdapter);

		mElevatedSearchHandler.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence contraint, int start, int before, int after) {

			}

			@Override
			public void onTextChanged(CharSequence contraint, int start, int before, int after) {
				// Each text change filters the contacts with the whole current text.
				mContactDataProvider.filterData(contraint);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	@MainThread
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.developer_screen_menu_small:
			case R.id.developer_screen_menu_large:
				moveLayoutManager(item.getItemId());
				break;
			case R.id.developer_screen_menu_keep_selection:
				// Toggles keep-selection and invalidates the menu so updateMenuItems shows the
				// matching keep or remove item.
				mAdapter.setKeepSelection(!mAdapter.getKeepSelection());
				getActivity().invalidateOptionsMenu();
				break;
			case R.id.developer_screen_menu_search:
				if (!mElevatedSearchHandler.isOpen()) {
					mElevatedSearchHandler.open();
				}
				break;
			default:
				break;
		}
		// The result always comes from the base class after the local handling.
		return super.onMenuItemClick(item);
	}

	private void moveLayoutManager(int menuId) {
		View child = mRecyclerView.getChildAt(0);
		// The adapter position of the first attached child is the starting point for the
		// three-item jump.
		int firstVisibleItemPosition = mRecyclerView.getChildAdapterPosition(child);
		int position = -1;
		if (menuId == R.id.developer_screen_menu_small) {
			// Small moves forward three and large moves back three; from first visible item 10,
			// small targets 13 and large targets 7.
			position = firstVisibleItemPosition + 3;
		} else if (menuId == R.id.developer_screen_menu_large) {
			position = firstVisibleItemPosition - 3;
		}
		// Targets past the end are clamped to the last item and negative ones to 0: with 40 items,
		// 38 + 3 becomes 39, and 2 - 3 becomes 0.
		if (position >= 0) {
			position = position < getPresenter().getDataProvider().getItemsCount() ? position : getPresenter().getDataProvider().getItemsCount() - 1;
		} else {
			position = 0;
		}
		// With an empty provider the target is -1 or 0 after clamping, and this returns without
		// scrolling.
		if (position < 0 || position >= getPresenter().getDataProvider().getItemsCount()) return;

		mLayoutManager.smoothScrollToPosition(mRecyclerView, null, position);
	}

	@Override
	public void updateMenuItems(@NonNull android.view.Menu menu, @Nullable String inflatorTag) {
		super.updateMenuItems(menu, inflatorTag);

		if (mRunningMode == ICONIZED_LIST_ADAPTER) {

			// Iconized mode never offers search and shows only one of keep-selection or
			// remove-selection, matching the adapter's current flag.
			menu.removeItem(R.id.developer_screen_menu_search);
			if (mAdapter != null && mAdapter.getKeepSelection()) {
				menu.removeItem(R.id.developer_screen_menu_keep_selection);
			} else {
				menu.removeItem(R.id.developer_screen_menu_remove_selection);
			}
		} else {
			// Contact mode keeps search and drops both selection items.
			menu.removeItem(R.id.developer_screen_menu_keep_selection);
			menu.removeItem(R.id.developer_screen_menu_remove_selection);
		}
	}

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event) {

	}

	private void switchToLoadingState() {
		// loading state
		mMultiStateHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_LOADING);
	}

	private void switchToLoadedState() {
		// Nothing changes when the adapter has no provider yet.
		if (mContactsAdapter.getDataProvider() == null) return;

		// Zero items gives the empty state and any other count the content state.
		boolean isEmpty = mContactsAdapter.getDataProvider().getItemsCount() == 0;
		// empty state or content state
		int state = (isEmpty) ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT;
		mMultiStateHelper.getMultiStateView().setViewState(state);
	}

	/**
	 * Source-only IntDef, so tools check that only the two mode constants are assigned to
	 * mRunningMode.
	 */
	@IntDef({ICONIZED_LIST_ADAPTER, CONTACT_LIST_ADAPTER})
	@Retention(RetentionPolicy.SOURCE)
	@interface RunningMode {

	}
}
