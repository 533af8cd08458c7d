/*
 * Shows and edits one account's settings as a tree of preference pages, and drives an
 * AccountDetailsPresenter that holds the create or edit mode and the pending changes. onCreate
 * reads the mode from its arguments and must set it on the presenter before the base screen
 * initializes. Preference callbacks then send toggles to info or confirmation dialogs, analytics,
 * or web view screens. Back and up navigation move from a child page to its parent; at the root
 * inside a dialog, they ask whether to apply or discard changes. Saving may first pass through a
 * push service dialog whose answer sets push notifications, then saves and closes.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.AbstractPreferenceScreen;
import com.lanvino.voip.ui.main.settings.core.CpcEditTextPreference;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.preference_screen_account_details)
@Menu(R.menu.account_details_menu)
public class AccountDetailsScreen extends
		AbstractPreferenceScreen<AccountDetailsPresenter> {
	private static final String TAG = "AccountDetailsScreen";

	/**
	 * Argument keys read by onCreate: KEY_CREATE_OR_EDIT holds CREATE or EDIT, KEY_TEMPLATE is
	 * read only in create mode, and KEY_ACOUNT (an int account id) only in edit mode.
	 */
	public static final String KEY_CREATE_OR_EDIT = "mode";
	public static final String KEY_TEMPLATE = "template";
	public static final String CREATE = "create";
	public static final String EDIT = "edit";
	public static final String KEY_ACOUNT = "account";

	/**
	 * Dialog ids passed to showDialog and resolved in createDialog; getDialogPersistenceKey(id) is
	 * also used as the Bundle key under which a dialog's title and message array travel.
	 */
	private static final int DIALOG_ERROR_MESSAGE = 0x00D00001;
	private static final int DIALOG_REMOTE_SYNC_CONFIRM = 0x00D00002;
	private static final int DIALOG_BRIA_PUSH_SERVICE = 0x00D00003;
	private static final int DIALOG_SAVE_CHANGES = 0x00D00004;
	private static final int DIALOG_SEND_LOG = 0x00D00005;

	protected AccountDetailsScreen() {
	}

	/**
	 * Builds the page tree: each PreferencePage names its GUI element, title, XML resource and
	 * parent page, and up or back navigation follows that parent link. The root has a null parent,
	 * and the traversal and DNS pages hang under the advanced page rather than under the root.
	 */
	@Override
	protected @NonNull List<PreferencePage>getPreferencePages() {
		List<PreferencePage> pages = new ArrayList<PreferencePage>();
		PreferencePage rootPage = new PreferencePage(EGuiElement.RootAccountPrefScreen, R.string.tAccountDetails, R.xml.account_details_v2, null);
		PreferencePage pushAdvancedPage = new PreferencePage(EGuiElement.PushAdvancedSettings, R.string.tPushAdvancedSettings, R.xml.account_details_v2_push_advanced, rootPage);
		PreferencePage specificFeaturesPage = new PreferencePage(EGuiElement.AccountSpecificFeaturesScreen, R.string.tAccountSpecificFeatures, R.xml.account_details_v2_features, rootPage);
		PreferencePage advancedPage = new PreferencePage(EGuiElement.AccountAdvanced, R.string.tAccountAdvanced, R.xml.account_details_v2_advanced, rootPage);
		PreferencePage dialPlansPage = new PreferencePage(EGuiElement.PstNumberScreen, R.string.tDialPlans, R.xml.account_details_v2_dialplans, rootPage);
		PreferencePage traversalPage = new PreferencePage(EGuiElement.NatTravStrategyScreen, R.string.tTravCurrentStrategy, R.xml.account_details_v2_advanced_traversal, advancedPage);
		PreferencePage dnsPage = new PreferencePage(EGuiElement.DnsScreen, R.string.tDnsServers, R.xml.account_details_v2_advanced_dnsservers, advancedPage);

		pages.add(rootPage);
		pages.add(pushAdvancedPage);
		pages.add(specificFeaturesPage);
		pages.add(advancedPage);
		pages.add(dialPlansPage);
		pages.add(traversalPage);
		pages.add(dnsPage);
		return pages;
	}

	/**
	 * Base handling runs first for every event; a PUSH_TEST event then toasts the status string
	 * carried in its data, and a null or empty status shows nothing.
	 */
	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event){
		super.onPresenterEvent(event);

		if (event.getType() instanceof AccountDetailsPresenter.Events) {
			AccountDetailsPresenter.Events ev = (AccountDetailsPresenter.Events) event.getType();
			switch (ev) {
				case PUSH_TEST:
					String status = null;
					if (event.getData() != null) {
						status = (String)event.getData();
					}
					if(!TextUtils.isEmpty(status)){
						Toast.makeText(getActivity(),status, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	@Override
	public @NonNull Class<? extends AccountDetailsPresenter> getPresenterClass() {
		return AccountDetailsPresenter.class;
	}

	@Override
	protected void showPage(PreferencePage newPage) {
		// When the presenter wants the specific features inline, the root page is built here by
		// merging the features XML into it; every other page, and the root otherwise, goes through
		// the base showPage.
		if (newPage.prefElement == EGuiElement.RootAccountPrefScreen && getPresenter().moveSpecificFeaturesToRoot()) {

			final LinearLayoutManager layoutManager = (LinearLayoutManager)mPrefFragment.getListView().getLayoutManager();
			// Returning from a child to its parent resets the child's saved scroll to the top.
			// Leaving for any other page saves the first visible position and the top child's
			// pixel offset below the list padding, so that page reopens where it was.
			if (mCurrentPage != null) {
				if (mCurrentPage.parentPage == newPage) {
					// If we are navigating from child page, then just reset scroll to top:
					mCurrentPage.scrollPosition = 0;
					mCurrentPage.scrollOffset = 0;
				} else if (mCurrentPage != newPage) {
					mCurrentPage.scrollPosition = layoutManager.findFirstVisibleItemPosition();
					final View topChild = mPrefFragment.getListView().getChildAt(0);
					mCurrentPage.scrollOffset = topChild == null ? 0 : topChild.getTop() - mPrefFragment.getListView().getPaddingTop();
				}
			}
			//load main screen
			mPrefFragment.setPreferencesFromResource(newPage.xmlResId, null);

			//get index of "user details" category
			int userDetailsIndex = -1;
			// Finds the order value of the user details category; if it is absent,
			// userDetailsIndex stays -1, so the inserted items start at order 0.
			for(int i = 0; i < mPrefFragment.getPreferenceScreen().getPreferenceCount(); ++i) {
				if(EGuiElement.UserDetails.getName().equals(mPrefFragment.getPreferenceScreen().getPreference(i).getKey())) {
					userDetailsIndex = mPrefFragment.getPreferenceScreen().getPreference(i).getOrder();
					break;
				}
			}

			//load additional settings
			int userDetailsOffset = mPrefFragment.getPreferenceScreen().getPreferenceCount();
			mPrefFragment.addPreferencesFromResource(R.xml.account_details_v2_features);

			// Example: user details has order 2, and the root has 5 items, so the offset is 5. If
			// the features XML adds 3 items, they get orders 3, 4 and 5. The loop below then gives
			// the root items at indices 3 and 4 orders 6 and 7, which puts the features right
			// after user details.
			int currentOrder = userDetailsIndex;

			//copy new items between "user details" and "account extras" categories
			for(int i = userDetailsOffset; i < mPrefFragment.getPreferenceScreen().getPreferenceCount(); ++i) {
				Preference p = mPrefFragment.getPreferenceScreen().getPreference(i);
				p.setOrder(++currentOrder);
			}

			//shift remaining items to the end
			for(int i = ++userDetailsIndex; i < userDetailsOffset; ++i) {
				Preference p = mPrefFragment.getPreferenceScreen().getPreference(i);
				p.setOrder(++currentOrder);
			}

			//remove "account specific features" item
			PreferenceCategory p = (PreferenceCategory)mPrefFragment.findPreference(EGuiElement.AccountExtras.getName());
			p.removePreference(p.findPreference(EGuiElement.AccountSpecificFeaturesScreen.getName()));

			// The current page is set before refreshing and processing, so that both work on the
			// merged root. The scroll restore is posted so it runs after the list has laid out the
			// new items.
			mCurrentPage = newPage;
			refreshPreferences();
			mPrefFragment.processPreferences(mAttachProcessor);
			post(() -> layoutManager.scrollToPositionWithOffset(mCurrentPage.scrollPosition, mCurrentPage.scrollOffset));
			updateTitle();
		}else{
			super.showPage(newPage);
		}
		// Cleared on every page change, so updateUpNavigation shows the up button whenever the
		// screen has a parent.
		mIgnoreUpButton = false;
		updateUpNavigation();
	}

	@Override
	protected void updateUpNavigation() {
		if(mToolbar != null){
			// The close icon is used at the root inside a dialog (or when no page is current), and
			// the back arrow otherwise. With no parent, or with the ignore flag set, both the icon
			// and its listener are removed.
			boolean insertUpButton = getParent() != null && !mIgnoreUpButton;

			if(insertUpButton){
				@DrawableRes int resIconId = (isInsideDialog() && (mCurrentPage == null || mCurrentPage.parentPage == null))
						? R.drawable.ic_navigation_close : R.drawable.ic_navigation_arrow;
				Drawable upArrow = AndroidUtils.getDrawable(getActivity(), resIconId);
				upArrow = recolorForToolbar(upArrow);
				mToolbar.setNavigationIcon(upArrow);
				mToolbar.setNavigationOnClickListener(v -> {
					onUpNavigationClicked(v);
				});
			}else{
				mToolbar.setNavigationOnClickListener(null);
				mToolbar.setNavigationIcon(null);
			}
		}
	}

	/**
	 * A child page goes up to its parent. At the root inside a dialog, unsaved changes or create
	 * mode raise the save-changes dialog instead of closing; anything else falls to the base. A
	 * current page must already be set.
	 */
	@Override
	@MainThread
	protected void onUpNavigationClicked(View navigationView){
		if(mCurrentPage.parentPage != null) {
			showPage(mCurrentPage.parentPage);
		} else {
			if (isInsideDialog() && (getPresenter().hasChanges() || getPresenter().getMode() == AccountDetailsPresenter.EMode.CreateAccount)) {
				showDialog(DIALOG_SAVE_CHANGES);
			} else{
				super.onUpNavigationClicked(navigationView);
			}
		}
	}

	@Override
	@MainThread
	public boolean onBackPressed(boolean backInsideTheScreen){
		if(backInsideTheScreen){
			if(mCurrentPage.parentPage != null) {
				showPage(mCurrentPage.parentPage);
				return true;
			} else if (isInsideDialog() && (getPresenter().hasChanges() || getPresenter().getMode() == AccountDetailsPresenter.EMode.CreateAccount)){
				showDialog(DIALOG_SAVE_CHANGES);
				return true;
			}else{
				return super.onBackPressed(true);
			}
		}else{
			return super.onBackPressed(false);
		}
	}

	@Override
	public void onScreenHolderDialogDismissed() {
		super.onScreenHolderDialogDismissed();
	}

	@Override
	@MainThread
	public boolean onMenuItemClick(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mi_edit_save:
				if (getPresenter().showBriaPushServiceNotification()) {
					Bundle extra = new Bundle(1);
					extra.putStringArray(getDialogPersistenceKey(DIALOG_BRIA_PUSH_SERVICE),
							new String[] {
									LocalString.getExtStr(getActivity(), R.string.tBriaPushService),
									LocalString.getExtStr(getActivity(), R.string.tBriaPushServiceFeature)
							});
					showDialog(DIALOG_BRIA_PUSH_SERVICE, extra, true);
				} else {
					getPresenter().saveData();

					if (isInsideDialog()) {
						dismissScreenHolderDialog();
					}
				}
				break;
			default:
				return super.onMenuItemClick(item);
		}
		return true;
	}


	@Override
	@MainThread
	public void onCreate(@Nullable Bundle arguments) {
		if (arguments == null) {
			CrashInDebug.with(TAG, "Bundle is null");
			return;
		}

		String mode = arguments.getString(KEY_CREATE_OR_EDIT);

		if (mode != null) {
			switch (mode) {
				case CREATE:
					String template = arguments.getString(KEY_TEMPLATE);
					getPresenter().setCreateAccountMode(template);
					break;
				case EDIT:
					int accId = arguments.getInt(KEY_ACOUNT);
					getPresenter().setEditAccountMode(accId);
					break;
				default:
					Log.w(TAG, "onCreate - invalid mode: " + mode);
					return;
			}
		} else if(getPresenter().getMode() == null){
			Log.w(TAG, "onCreate - mode is not defined");
			return;
		}

		super.onCreate(arguments);
	}

	@Override
	@MainThread
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);
	}


	/**
	 * Pending edits are discarded only when the screen is finishing, so a non-final destroy keeps
	 * them in the presenter.
	 */
	@Override
	public void onDestroy(boolean isFinishing) {
		if (isFinishing) {
			getPresenter().discardChanges();
		}
		super.onDestroy(isFinishing);
	}

	@Override
	protected void preProcessUpdateValue(CpcPreferenceFragment.PrefInfo prefInfo) {
		// The password field shows plain text when the presenter allows it and masked text
		// otherwise; this runs before each value update.
		if (prefInfo.guiElement == EGuiElement.Password) {
			CpcEditTextPreference pref = (CpcEditTextPreference) prefInfo.preference;
			if (getPresenter().showPassword()) {
				pref.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				pref.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
		}
	}

	@Override
	protected void postProcessUpdateValue(CpcPreferenceFragment.PrefInfo prefInfo) {
		// The traversal page entry shows the current strategy as its summary. The three web-based
		// entries get their titles rewritten through the branded string lookup.
		if (prefInfo.guiElement == EGuiElement.NatTravStrategyScreen) {
			prefInfo.preference.setSummary(getPresenter().getTraversalStrategy());
		}
		if (prefInfo.guiElement == EGuiElement.SignUpForNewAccount
				|| prefInfo.guiElement == EGuiElement.PhytterSettings
				|| prefInfo.guiElement == EGuiElement.PurchasePhytterPoints) {
			prefInfo.preference.setTitle(LocalString.getBrandedString(getActivity(), prefInfo.preference.getTitle().toString()));
		}
	}

	@Override
	protected boolean onPreferenceChange(CpcPreferenceFragment.PrefInfo prefInfo, Object newValue) {
		// Enabling IM and presence or SMS shows an info dialog and still falls through to the
		// base. Enabling remote sync shows a confirmation and returns true without the base; its
		// buttons decide through enableRemoteSync or disableRemoteSync. Push toggles and push mode
		// changes are reported and return false without reaching the base.
		if (prefInfo.guiElement == EGuiElement.AccountIMPres) {
			boolean enabled = (boolean) newValue;
			if (enabled) {
				Bundle b = new Bundle(1);
				b.putStringArray(
						getDialogPersistenceKey(DIALOG_ERROR_MESSAGE),
						new String[] { getString(R.string.tEnablingIMAndPresenceTitle), getString(R.string.tEnablingIMAndPresenceMessage) });
				showDialog(DIALOG_ERROR_MESSAGE, b, true);
			}
		} else if (prefInfo.guiElement == EGuiElement.AccountSMS) {
			boolean enabled = (boolean) newValue;
			if (enabled) {
				Bundle b = new Bundle(1);
				b.putStringArray(
						getDialogPersistenceKey(DIALOG_ERROR_MESSAGE),
						new String[] { getString(R.string.tEnablingSMSTitle), getString(R.string.tEnablingSMSMessage) });
				showDialog(DIALOG_ERROR_MESSAGE, b, true);
			}
		} else if (prefInfo.guiElement == EGuiElement.RemoteSyncEnabled) {
			boolean enabled = (boolean) newValue;
			if (enabled) {
				showDialog(DIALOG_REMOTE_SYNC_CONFIRM, true);
				return true;
			}
		} else if (prefInfo.guiElement == EGuiElement.UsePushNotifications) {
			if ((boolean) newValue) {
				Analytics.contextSend(getActivity(), "use_push_notification_on");
			} else {
				Analytics.contextSend(getActivity(), "use_push_notification_off");
			}
			return false;
		} else if (prefInfo.guiElement == EGuiElement.SelectPublicPushMode) {
			ListPreference list = (ListPreference) prefInfo.preference;
			// Maps the selected value to its display label through its index in the entries, then
			// reports that label with the id of the Account that getTestPushData returns.
			String newEntry = (String) list.getEntries()[list.findIndexOfValue((String) newValue)];
			Account acc = (Account) getPresenter().getTestPushData();
			BIAnalytics.get().reportPushMode(acc.getId(),newEntry);
			return false;
		}

		return super.onPreferenceChange(prefInfo, newValue);
	}



	@Override
	protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo prefInfo) {
		// Each of the three web entries opens the WEBVIEW screen with its URL after making
		// ACCOUNT_DETAILS its parent; the settings entry also passes a username and password.
		if (prefInfo.guiElement == EGuiElement.SignUpForNewAccount) {
			Bundle extra = new Bundle();
			extra.putString("webview_url", getPresenter().getPhytterRegisterUrl());

			EScreenList.WEBVIEW.setParent(EScreenList.ACCOUNT_DETAILS);
			mCoordinator.flow(extra).goTo(EScreenList.WEBVIEW);

			return true;
		}
		if (prefInfo.guiElement == EGuiElement.PhytterSettings) {
			Bundle extra = new Bundle();
			extra.putString("webview_url", getPresenter().getPhytterSettingsUrl());
			extra.putString("webview_username", getPresenter().getPhytterSettingsUsername());
			extra.putString("webview_password", getPresenter().getPhytterSettingsPassword());

			EScreenList.WEBVIEW.setParent(EScreenList.ACCOUNT_DETAILS);
			mCoordinator.flow(extra).goTo(EScreenList.WEBVIEW);

			return true;
		}
		if (prefInfo.guiElement == EGuiElement.PurchasePhytterPoints) {
			Bundle extra = new Bundle();
			extra.putString("webview_url", getPresenter().getPhytterPurchasePointsUrl());

			EScreenList.WEBVIEW.setParent(EScreenList.ACCOUNT_DETAILS);
			mCoordinator.flow(extra).goTo(EScreenList.WEBVIEW);

			return true;
		}
		// The test data is stored in UiStorage under "test_push_data" before TEST_PUSH opens for a
		// result; createDialogForResult shows that screen in a minimum-size dialog, and
		// onNewMessage handles its reply.
		if (prefInfo.guiElement == EGuiElement.PublicPushTest) {
			Log.d(TAG,"Push test initiated");
			UiStorage.get().save("test_push_data", getPresenter().getTestPushData());
			showScreenForResult(EScreenList.TEST_PUSH);
			return true;
		}
		return super.onPreferenceClick(prefInfo);
	}


	@SuppressWarnings("lint")
	@Override
	@Nullable
	protected Dialog createDialog(int dialogId, @Nullable Bundle arguments) {
		switch (dialogId) {
		// Title and message come from the string array stored under this dialog's persistence key;
		// without arguments or without the array, the dialog has neither. The only way to close it
		// is OK.
		case DIALOG_ERROR_MESSAGE: {
			String title = null;
			String message = null;
			if (arguments != null) {
				String[] arg = arguments.getStringArray(getDialogPersistenceKey(dialogId));
				title = arg != null ? arg[0] : null;
				message = arg != null ? arg[1] : null;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.tOk), (dialog, which) -> dialog.dismiss());
			return builder.create();
		}
		// The dialog can't be cancelled, so the user must answer, and only the answer turns remote
		// sync on or off in the presenter.
		case DIALOG_REMOTE_SYNC_CONFIRM: {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.tEnablingImRemoteSyncTitle)
					.setMessage(R.string.tEnablingImRemoteSyncMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.tYes), (dialog, which) -> {
						dialog.dismiss();
						getPresenter().enableRemoteSync();
					})
					.setNegativeButton(getString(R.string.tNo), (dialog, which) -> {
						dialog.dismiss();
						getPresenter().disableRemoteSync();
					});
			return builder.create();
		}
		case DIALOG_BRIA_PUSH_SERVICE: {
			String title = null;
			String message = null;
			if (arguments != null) {
				String[] args = arguments.getStringArray(getDialogPersistenceKey(dialogId));
				title = args != null ? args[0] : null;
				message = args != null ? args[1] : null;
			}

			// The message is linkified for web URLs and given LinkMovementMethod so the links
			// respond to taps; setView replaces the plain message text.
			final TextView messageText = new TextView(getActivity());
			SpannableString s = new SpannableString(message);
			Linkify.addLinks(s, Linkify.WEB_URLS);

			messageText.setText(s);
			messageText.setMovementMethod(LinkMovementMethod.getInstance());
			AndroidUtils.setPadding(messageText, getResources().getDimensionPixelSize(R.dimen.spacing_normal));

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title)
					.setView(messageText)
					.setCancelable(false)
					.setPositiveButton(R.string.tIAgree,  (dialog, which) -> {
						getPresenter().enableUsePushNotifications(true);
						getPresenter().saveData();
						dialog.dismiss();

						if (isInsideDialog()) {
							dismissScreenHolderDialog();
						}
					})
					.setNegativeButton(R.string.tDisable, (dialog, which) -> {
						getPresenter().enableUsePushNotifications(false);
						getPresenter().saveData();
						dialog.dismiss();

						if (isInsideDialog()) {
							dismissScreenHolderDialog();
						}
					});

			return builder.create();
		}
		// Apply either hands off to the push service dialog, which then does the save, or saves
		// directly and closes. Discard drops the presenter's pending changes and closes the
		// holding dialog.
		case DIALOG_SAVE_CHANGES: {
			return new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.tAccountDetailsChangesNotApplied)).setCancelable(false)
					.setPositiveButton(getString(R.string.tAccountDetailsApplyChanges),  (dialog, which) -> {
						if (getPresenter().showBriaPushServiceNotification()) {
							Bundle extra = new Bundle(1);
							extra.putStringArray(getDialogPersistenceKey(DIALOG_BRIA_PUSH_SERVICE),
									new String[] {
											LocalString.getExtStr(getActivity(), R.string.tBriaPushService),
											LocalString.getExtStr(getActivity(), R.string.tBriaPushServiceFeature)
									});
							showDialog(DIALOG_BRIA_PUSH_SERVICE, extra, true);
							dialog.dismiss();
						} else {
							getPresenter().saveData();

							dialog.dismiss();

							if (isInsideDialog()) {
								dismissScreenHolderDialog();
							}
						}
					}).setNegativeButton(getString(R.string.tAccountDetailsDiscardChanges),  (dialog, which) -> {
						getPresenter().discardChanges();

						dialog.dismiss();

						if (isInsideDialog()) {
							dismissScreenHolderDialog();
						}
					}).create();
		}
		// Hosts the SEND_LOG screen in a minimum-size holder dialog; it is opened after a failed
		// push test.
		case DIALOG_SEND_LOG:{
			return ScreenHolderDialog.createDialog(getActivity(),ScreenHolderDialog.DIALOG_MIN_SIZE,false)
					.putScreen(EScreenList.SEND_LOG);
		}
		}
		return super.createDialog(dialogId, arguments);
	}

	@Override
	protected ScreenHolderDialog createDialogForResult(@NonNull IScreenEnum screenToCreate, @NonNull Bundle arguments) {
		if (screenToCreate == EScreenList.TEST_PUSH) {
			return ScreenHolderDialog.createDialog(getActivity(), ScreenHolderDialog.DIALOG_MIN_SIZE, false)
					.putScreen(EScreenList.TEST_PUSH, arguments);
		}
		return super.createDialogForResult(screenToCreate, arguments);
	}

	@Override
	public void onNewMessage(@NonNull Bundle data, @NonNull IScreenEnum fromScreen) {
		// A TEST_PUSH reply with "send_log" set to true opens the send-log dialog; replies from
		// any other screen go to the base.
		if (fromScreen == EScreenList.TEST_PUSH) {
			boolean isError = data.getBoolean("send_log", false);
			if(isError){
				showDialog(DIALOG_SEND_LOG,true);
			}
		} else {
			super.onNewMessage(data, fromScreen);
		}
	}
}
