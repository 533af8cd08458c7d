/*
 * Shows the presenter's settings items in a RecyclerView and turns each tap into navigation to
 * another screen, a dialog, or a logout. onCreate connects an IconizedListAdapter to the
 * presenter's data provider. onStart and onStop subscribe to and unsubscribe from the presenter,
 * so ITEM_LIST_CHANGED events refresh the list only between those calls. The adapter's state is
 * saved in a nested bundle and restored later, and the tablet selection is re-applied then.
 * Dialogs use hashed string ids and are built in createDialog, and a HELP_SELECTED_MSG message
 * selects the Help row.
 */
package com.lanvino.voip.ui.main.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.mdm.gd.appkinetics.AppKineticsHandler;
import com.lanvino.common.mdm.gd.exceptions.NoGoodServiceAppFoundException;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.shared.helpers.TabletListSelectionHelper;

@Layout (R.layout.settings_screen_p)
public class SettingsScreen extends AbstractScreen<SettingsScreenPresenter> implements OnRecyclerItemClickListener
{
	// Key for the adapter's own bundle inside the screen state; onSaveState writes it and
	// onRestoreState reads it back.
	private static final String ADAPTER_STATE     = "settings_screen_adapter_state";
	public static final String TAG                = "SettingsScreen";

	@Inject (R.id.settings_screen_list) private RecyclerView mListView;

	private IconizedListAdapter         mAdapter;
	// Keeps the list selection in sync in tablet mode; it is released in onDestroy.
	private TabletListSelectionHelper   mTabletListSelectionHelper = new TabletListSelectionHelper();

	// Only the presence of this key in a message payload matters; onNewMessage then calls
	// selectHelp and ignores the value.
	public static final String HELP_SELECTED_MSG = "help_selected";

	@Override
	@NonNull
	public Class<? extends SettingsScreenPresenter> getPresenterClass() { return SettingsScreenPresenter.class; }

	@Override
	public String getTitle() {
		return getActivity().getString( R.string.tSettings );
	}

	@Override
	@MainThread
	public void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// The adapter must be created here, because onRestoreState, onPresenterEvent and
		// selectHelp use mAdapter without a null check.
		mAdapter = new IconizedListAdapter( mListView );
		mAdapter.setUseColoredIcons( false );
		mAdapter.setDataProvider( getPresenter().getSettingsItemListDataProvider() );
		mAdapter.setIconPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_normal));
		mAdapter.setShowIcons( true );
		// Single selection is set only in tablet mode; in other modes the adapter keeps its
		// default selection mode.
		if( isInTabletMode() ) {
			mAdapter.setSelectionMode( AbstractMultiSelectRecyclerAdapter.SelectionMode.Single );
		}
		mAdapter.setOnItemClickListener( this );
		mListView.setAdapter( mAdapter );
		mListView.setLayoutManager( new LinearLayoutManager( getActivity() ) );

		// Gives the helper the saved state, which is null the first time the screen is created.
		mTabletListSelectionHelper.checkForFlags( savedInstanceState );
	}

	@Override
	@MainThread
	public void onRestoreState( @NonNull Bundle savedInstanceState ) {
		super.onRestoreState( savedInstanceState );
		Bundle bundle = savedInstanceState.getBundle( ADAPTER_STATE );
		// With no saved adapter bundle, nothing is restored and the tablet selection is not
		// re-applied.
		if( bundle != null ) {
			mAdapter.restoreState( bundle );
			if( isInTabletMode() ) {
				mTabletListSelectionHelper.updateSelection( mListView, mAdapter, this );
			}
		}
	}

	@Override
	@MainThread
	public void onSaveState( @NonNull Bundle outState ) {
		super.onSaveState( outState );
		Bundle bundle = mAdapter.saveState();
		outState.putBundle( ADAPTER_STATE,  bundle );
	}

	@Override
	@MainThread
	public void onStart( @Nullable Bundle savedInstanceState ) {
		super.onStart( savedInstanceState );
		getPresenter().subscribe( this );
	}

	@Override
	@MainThread
	public void onStop( boolean isFinishing ) {
		// This undoes the subscribe from onStart before the base class stops, so presenter events
		// stop reaching a stopped screen.
		getPresenter().unsubscribe();
		super.onStop( isFinishing );
	}

	@Override
	@MainThread
	public void onDestroy( boolean isFinishing ) {
		mTabletListSelectionHelper.destroy();
		super.onDestroy( isFinishing );
	}

	@Override
	public void onItemClick( View view, int position ) {
		Bundle bundle;
		// Without a provider there is no item to read at this position, so the tap is logged and
		// ignored.
		if(mAdapter.getDataProvider() == null)
		{
			Log.e(TAG, "onItemClick: Data provider is null!");
			return;
		}
		// The row's id is cast to the presenter's enum; an id of any other type would throw
		// ClassCastException here.
		final SettingsScreenPresenter.ESettingsListItem selectedItem = (SettingsScreenPresenter.ESettingsListItem) mAdapter.getDataProvider().getItemAt( position ).id;

		switch( selectedItem ) {
			case ExtraItem:
				bundle = new Bundle();
				bundle.putString( "webview_url", getPresenter().getExtraItemUrl() );
				bundle.putString( "webview_title", getPresenter().getExtraItemName() );
				// The parent is set on the shared WEBVIEW constant before navigating, so that
				// screen has SETTINGS as its parent for this flow.
				EScreenList.WEBVIEW.setParent(EScreenList.SETTINGS);
				mCoordinator.flow( bundle ).goTo( EScreenList.WEBVIEW );
				break;
			case Accounts:
				mCoordinator.flow().goTo(EScreenList.ACCOUNT_LIST);
				break;
			case Preferences:
				mCoordinator.flow().goTo(EScreenList.PREFERENCES);
				break;
			case Advanced:
				mCoordinator.flow().goTo(EScreenList.ADVANCED);
				break;
			case HelpDesk:
				mCoordinator.flow().goTo( EScreenList.HELP_DESK );
				break;
			case About:
				mCoordinator.flow().goTo( EScreenList.ABOUT_SCREEN );
				break;
			case UpdateEmergencyAddress:
				bundle = new Bundle();
				bundle.putString( "webview_url", getPresenter().getUpdateEmergencyAddressUrl() );
				bundle.putString( "webview_title", getString( R.string.tUpdateEmergencyAddress ) );
				EScreenList.EMERGENCY_WEBVIEW.setParent(EScreenList.SETTINGS);
				mCoordinator.flow( bundle ).goTo( EScreenList.EMERGENCY_WEBVIEW );
				break;
			case Broadworks:
				mCoordinator.flow().goTo(EScreenList.BROADWORKS);
				break;
			case Announcements:
				bundle = new Bundle();
				bundle.putString( "webview_url", getPresenter().getSsmLink());
				mCoordinator.flow( bundle ).goTo( EScreenList.SSM_WEBVIEW );
				break;
			case Logout:
				// When the presenter asks for a warning a confirmation dialog is shown first;
				// otherwise the logout happens right away.
				if(getPresenter().showLogoutWarning())
				{
					showDialog( mLogoutWarningDialogId );
				}
				else
				{
					getPresenter().logout();
				}
				break;
			case CollabSettings:
				mCoordinator.flow().goTo(EScreenList.COLLAB_SETTINGS);
				break;
			case Developer:
				mCoordinator.flow().goTo(EScreenList.DEVELOPER_SCREEN);
				break;
			case Premium:
				mCoordinator.flow().goTo(EScreenList.PREMIUM_FEATURES);
				break;
			case Help:
				// An empty or null help URL makes this tap do nothing.
				String helpUrl = Utils.getHelpUrl( getActivity(), Controllers.get().settings );
				if ( !TextUtils.isEmpty( helpUrl ) )
				{
					// In Good Dynamics builds the URL goes in the dialog args under the dialog's
					// persistence key, which createDialog later uses to read it back.
					if ( Utils.Build.isGoodDynamicsBuild(getActivity()) )
					{
						bundle = new Bundle(1);
						bundle.putString(getDialogPersistenceKey(mGoodHelpDialogId), helpUrl);
						showDialog(mGoodHelpDialogId, bundle, true);
					}
					else
					{
						bundle = new Bundle();
						// Only the in-app webview path lowercases the URL; the Good dialog path
						// gets it unchanged.
						bundle.putString( "webview_url", helpUrl.toLowerCase() );
						bundle.putString( "webview_title", getString( R.string.tHelp ) );
						EScreenList.WEBVIEW.setParent(EScreenList.SETTINGS);
						mCoordinator.flow( bundle ).goTo( EScreenList.WEBVIEW );
					}
				}
				break;
			default:
				// An enum value with no case above throws this exception, so each new list item
				// needs a branch here.
				throw new IllegalStateException( "Not associated with any item" );
		}
	}

	// Has the DialogInterface.OnClickListener signature so it can be passed as a method reference
	// to the positive button.
	private void logoutConfirmed( final DialogInterface dialog, final int which )
	{
		getPresenter().logout();
	}

	private static void dismissDialog( final DialogInterface dialog, final int which )
	{
		dialog.dismiss();
	}

	@Override
	public void onPresenterEvent( @NonNull IPresenterEvent event ) {
		if( SettingsScreenPresenter.Events.ITEM_LIST_CHANGED == event.getType() ) {
			mAdapter.notifyDataChanged();
			if( isInTabletMode() ) {
				mTabletListSelectionHelper.updateSelection( mListView, mAdapter, this );
			}
		}
	}

	// The ids come from String.hashCode of fixed literals, so they stay the same across runs and
	// recreation; the dialog and its args can then be matched again.
	private int mGoodHelpDialogId = "GOOD_HELP_DIALOG".hashCode();
	private int mLogoutWarningDialogId = "LOGOUT_WARNING_DIALOG".hashCode();

	@Override
	@Nullable
	protected Dialog createDialog( int dialogId, @Nullable Bundle args )
	{
		if ( mLogoutWarningDialogId == dialogId )
		{
			// The title is a call-in-progress warning, shown only when the presenter's
			// showLogoutWarning returns true; confirming calls logout.
			return new AlertDialog.Builder( getActivity() )
					.setTitle( R.string.tCallInProgress )
					.setPositiveButton( R.string.tLogoutButton, this::logoutConfirmed )
					.setNegativeButton( R.string.tCancel, SettingsScreen::dismissDialog )
					.create();
		}
		if ( mGoodHelpDialogId == dialogId )
		{
			// When args are missing the url is null, and it is still passed on to the browser
			// handler.
			String url = args != null ? args.getString( getDialogPersistenceKey(dialogId) ) : null;
			try
			{
				return AppKineticsHandler.createDialogForBrowserHandler(getActivity(), url);
			}
			catch ( NoGoodServiceAppFoundException e )
			{
				// When no suitable service app is found, an error dialog is returned in place of
				// the browser dialog.
				return AppKineticsHandler.createNotFoundErrorDialog(getActivity());
			}
		}
		else
		{
			// The logout branch has already returned, so this else only handles ids that match
			// neither dialog and passes them to the base class.
			return super.createDialog( dialogId, args );
		}
	}

	public void selectHelp() {
		int helpIndex = 0;
		// Linear search for the Help row. For example, with items Accounts, Preferences, Help the
		// loop stops at 2; if Help is missing it ends at the count.
		for (; helpIndex<getPresenter().getSettingsItemListDataProvider().getItemsCount(); helpIndex++) {
			if ( ( (SettingsScreenPresenter.ESettingsListItem) mAdapter.getDataProvider().getItemAt( helpIndex ).id ) == SettingsScreenPresenter.ESettingsListItem.Help) {
				break;
			}
		}
		// If the loop ran to the end, Help was not found; for example, with 3 items and no match,
		// helpIndex is 3 and becomes -1.
		helpIndex = helpIndex == getPresenter().getSettingsItemListDataProvider().getItemsCount() ? -1 : helpIndex;

		// Nothing is done when Help is missing or already selected, so a repeated message does not
		// re-run the helper's selection.
		if (helpIndex != -1 && mAdapter.getSelectedIndex() != helpIndex) {
			mAdapter.setSelectedIndex(helpIndex);
			mTabletListSelectionHelper.select( mListView, mAdapter, this, helpIndex, 0 );
		}
	}

	@Override
	public void onNewMessage(@NonNull Bundle payload, @NonNull IScreenEnum fromScreen) {
		if (payload.containsKey(HELP_SELECTED_MSG)) {
			selectHelp();
		}
		// The base class still gets every message, including ones that just triggered selectHelp.
		super.onNewMessage(payload, fromScreen);
	}
}
