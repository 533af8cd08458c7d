/*
 * Acts as the main tabbed coordinator screen, turning each presenter event into a dialog, a screen
 * shown for a result, an activity launch or a navigation step. createDialog builds those dialogs
 * by id, and their buttons call back into the presenter, often through executePendingTask or
 * resetPendingTask. onCreate builds the intent handler, badge manager and undo handler. onStart
 * subscribes to the presenter, checks that the chat tab matches the chat setting, shows login if
 * needed and syncs the logout dialog. onStop stops badge updates and unsubscribes, and onDestroy
 * detaches the presenter's components. Subclasses supply the tabs layout and react to chat
 * visibility changes.
 */
package com.lanvino.voip.ui.main.coordinator;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EPushNagState;
import com.lanvino.common.customelements.internal.views.tabs.SimpleTab;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.helpers.badges.BadgeManager;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.vccs.PinEntryScreen;
import com.lanvino.voip.ui.main.MainCoordinatorIntentHandler;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.wizard.WizardActivity;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

import java.util.EnumSet;
import java.util.Set;

/**
 * Generic over its presenter type so subclasses can use a richer presenter. It serves as both the
 * screen coordinator and the badge updater handed to its own BadgeManager, and leaves
 * getTabsLayout and onChatVisibilityChanged to subclasses.
 */
public abstract class AbstractMainCoordinatorScreen<Presenter extends AbstractMainCoordinatorPresenter>
	extends AbstractScreen<Presenter> implements ICoordinator, BadgeManager.BadgeInfoUpdater
{
	/**
	 * Ordered array of the same five screens that ROOT_SCREENS_SET holds, listed in the same
	 * order; the EnumSet form gives fast membership checks.
	 */
	static final IScreenEnum[] ROOT_SCREENS = {
		EScreenList.DIALER,
		EScreenList.CONTACT_LIST,
		EScreenList.CALL_LOG_LIST,
		EScreenList.CONVERSATION_LIST,
		EScreenList.SETTINGS,
	};
	static final EnumSet<EScreenList> ROOT_SCREENS_SET = EnumSet.of(
		EScreenList.DIALER,
		EScreenList.CONTACT_LIST,
		EScreenList.CALL_LOG_LIST,
		EScreenList.CONVERSATION_LIST,
		EScreenList.SETTINGS
	);

	/**
	 * Protected so subclasses can show it; createDialog returns no dialog for this id when logging
	 * is disabled.
	 */
	protected static final int DIALOG_SEND_LOG = 13631494;
	static final String KEY_LAST_SCREEN = "KEY_LAST_SCREEN";

	public static final String KEY_VCCS_INTENT_ACTION = "KEY_VCCS_INTENT_ACTION";
	public static final String KEY_VCCS_INTENT_URI = "KEY_VCCS_INTENT_URI";
	public static final String KEY_AUDIO_FIX_ACCOUNT = "KEY_AUDIO_FIX_ACCOUNT";
	public static final String KEY_AUDIO_FIX_NETWORK = "KEY_AUDIO_FIX_NETWORK";

	private UndoActionHandler mUndoHandler;
	private BadgeManager mBadgeManager;
	/**
	 * Index of the last selected tab, with -1 meaning none recorded yet; only updateMissedCalls
	 * reads and writes it.
	 */
	private int mPrevSelectedTabIndex = -1;

	private static final String TAG = AbstractMainCoordinatorScreen.class.getSimpleName();

	/**
	 * Each dialog id below is one case in createDialog; any id without a case there is passed to
	 * the superclass.
	 */
	private static final int DIALOG_PROGRESS = 13631490;
	private static final int DIALOG_DROP_CALLS = 13631489;
	private static final int DIALOG_EMERGENCY_MESSAGE = 13631495;

	private static final int DIALOG_PUSH = 13631496;
	private static final int DIALOG_PUSH_REGISTERING = 13631497;

	private static final int DIALOG_CALL_CONFIRM = 13631491;
	private static final int DIALOG_VCCS_CONFIRM = 13631492;
	private static final int DIALOG_AUDIO_FIX = 13631493;
	private static final int DIALOG_APP_RATER = 13631504;

	private static final int DIALOG_NO_VOIP_CONNECTION_CONFIRM = 13631505;
	private static final int DIALOG_ALERT_PUSH_ACTIVITY = 13631506;
	/**
	 * Bundle key under which PUSH_ALERT_DIALOG stores the account status that
	 * DIALOG_ALERT_PUSH_ACTIVITY reads back.
	 */
	private static final String ALERT_PUSH_ACTIVITY = "ALERT_PUSH_ACTIVITY";
	private static final int DIALOG_LOGOUT_WHEN_CHARGING = 13631507;

	private static final int DIALOG_ACCOUNT_DETAILS = 13631508;

	private static final int DIALOG_PUSH_NAG = 13631509;

	private static final int DIALOG_PUSH_DISABLE_CONFIRM = 13631510;

	/**
	 * Built in onCreate, so getIntentHandler returns null before that.
	 */
	private MainCoordinatorIntentHandler mIntentHandler;

	@Override
	public String getTitle()
	{
		return null;
	}

	/**
	 * Each case casts the event data to the type it expects, so the presenter must send matching
	 * data: a Pair, Bundle, String, String[], Integer or IntentCallInfo depending on the event.
	 */
	@Override
	public void onPresenterEvent(@NonNull final IPresenterEvent event)
	{
		AbstractMainCoordinatorPresenter.Events type =
			(AbstractMainCoordinatorPresenter.Events)event.getType();
		switch (type)
		{
			case COORDINATED_EVENT:
				// Coordinated events only surface as a short toast, and only in debug mode.
				if(ClientConfig.get().isDebugMode())
				{
					Pair eventinfo = (Pair)event.getData();
					toastShort("Coordinated event ["+eventinfo.first+"]: "+eventinfo.second);
				}
				break;
			case GENBAND_REQUEST_MOBILE_DN:
				{
					Bundle metaData = (Bundle) event.getData();
					// With no metadata the event is dropped and neither the account dialog nor the
					// toast appears.
					if ( null != metaData )
					{
						showDialog(DIALOG_ACCOUNT_DETAILS, metaData, true);
						toastLong(R.string.tMobileDnRequired);
					}
				}
				break;
			case FIRE_TO_CALL_MODE_SCREEN:
				{
					Bundle metaData = (Bundle) event.getData();
					if ( null != metaData )
					{
						// The call mode screen opens as a bottom sheet; its result comes back to
						// this coordinator.
						showScreenForResult( EScreenList.GENBAND_CALL_MODE_SCREEN, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, metaData);
					}
				}
				break;
			case NO_VOIP_CONNECTION:
				{
					Bundle metaData = new Bundle();
					// The destination string is stored under the dialog's persistence key, which
					// is the same key createDialog reads it back from.
					metaData.putString(getDialogPersistenceKey(DIALOG_NO_VOIP_CONNECTION_CONFIRM), (String) event.getData());
					showDialog(DIALOG_NO_VOIP_CONNECTION_CONFIRM, metaData);
				}
				break;

			case SHOW_TOAST:
				String message = (String)event.getData();
				toastLong(message);
				break;

			case JOIN_VCCS_CALL:
				final Bundle bundle = (Bundle)event.getData();
				// The bundle must be non-null and must hold the URI as a String here, whereas the
				// VCCS confirm dialog reads the same key as a Parcelable Uri.
				String vccsIntentAction = bundle.getString(KEY_VCCS_INTENT_ACTION);
				Uri vccsIntentUri = Uri.parse(bundle.getString(KEY_VCCS_INTENT_URI));
				// If a conference call already runs for the same link, the existing call UI is
				// brought up instead of joining again. Otherwise the join is tried with true,
				// where the confirm dialog passes false.
				if(getPresenter().hasConferenceCall() &&
						getPresenter().equalsVccsLink(vccsIntentUri.toString()))
				{
					BriaVoipService.get().showCallUi("COLLABORATION_CALL_ORIGIN");
				}
				else
				{
					getPresenter().tryToJoinConference(vccsIntentAction, vccsIntentUri, true);
				}
				break;
			case REQUEST_VCCS_PROMPT:
				showDialog(DIALOG_VCCS_CONFIRM, (Bundle) event.getData());
				break;
			case NO_AUDIO_FIX:
				showDialog(DIALOG_AUDIO_FIX, (Bundle) event.getData());
				break;

			case SHOW_GOOD_REVIEW_PROMPT:
				BIAnalytics.get().reportGoodCallRater();
				showDialog(DIALOG_APP_RATER);
				break;

			case SHOW_PUSH_NAG_DIALOG:
				showDialog(DIALOG_PUSH_NAG, true);
				break;

			case SHOW_EMERGENCY_MESSAGE:
				{
					// The data array carries the title at index 0 and the message at index 1,
					// which createDialog reads back under this key.
					Bundle metaData = new Bundle(1);
					metaData.putStringArray(getDialogPersistenceKey(DIALOG_EMERGENCY_MESSAGE),
							(String[]) event.getData());
					showDialog(DIALOG_EMERGENCY_MESSAGE, metaData);
				}
				break;
			case CLOSE_ACTIVITY:
				// Finishing is skipped once the activity is no longer living.
				if (AndroidUtils.isActivityLiving(getActivity()))
				{
					getActivity().finish();
				}
				break;
			case CALL_PROMPT_REQUIRED:
				showDialog(DIALOG_CALL_CONFIRM);
				break;
			case INTENT_CALL_ATTEMPT:
				getPresenter().attemptIntentCall((AbstractMainCoordinatorPresenter.IntentCallInfo) event.getData());
				break;
			case CALL_DROP_DIALOG_REQUIRED:
				showDialog(DIALOG_DROP_CALLS);
				break;
			case PUSH_DIALOG_REQUIRED:
				showDialog(DIALOG_PUSH);
				break;
			case PUSH_DIALOG_DISABLE_CONFIRM:
				showDialog(DIALOG_PUSH_DISABLE_CONFIRM);
				break;
			case PUSH_REGISTERING_DIALOG_REQUIRED:
				showDialog(DIALOG_PUSH_REGISTERING);
				break;
			case PROGRESS_DIALOG_REQUIRED:
				showDialog(DIALOG_PROGRESS);
				break;
			case CALLS_DROPPED:
				// onDialogDismissed runs the presenter's pending task when it is told
				// DIALOG_PROGRESS closed.
				dismissDialog(DIALOG_PROGRESS);
				dismissDialog(DIALOG_DROP_CALLS);
				break;
			case LOGGED_OUT:
				Bundle loginData = new Bundle();
				// Flags the login activity with AVOID_WIZARD when it is opened after a logout.
				loginData.putBoolean("AVOID_WIZARD", true);
				Orion.get().showActivity(getActivity(), EPhoneActivityList.LOGIN, loginData, true);
				break;
			case START_WIZARD_ACTIVITY:
				Intent intent = new Intent(getActivity(), WizardActivity.class);
				Log.d(TAG, "Starting activity: " + WizardActivity.class);
				// Starts the wizard, then finishes this activity so it does not stay behind the
				// wizard.
				getActivity().startActivity(intent);
				getActivity().finish();
				break;
			case BADGE_INFO_CHANGED:
				if(AndroidUtils.isActivityLiving(getActivity()))
				{
					// The data is the badge id to refresh; the update is skipped when the activity
					// is no longer living.
					mBadgeManager.requestBadgeUpdate((Integer)event.getData());
				}
				break;
			case GO_TO_DIALER:
				Bundle dialerData = new Bundle(1);
				// The number travels to the dialer in the navigation bundle under KEY_DIAL_NUMBER.
				dialerData.putString("KEY_DIAL_NUMBER", (String)event.getData());
				flow(dialerData).goTo(EScreenList.DIALER);
				break;
			case GO_TO_PREMIUM:
				flow().goTo(EScreenList.PREMIUM_FEATURES);
				break;
			case CHAT_VISIBILITY_CHANGED:
				onChatVisibilityChanged();
				break;
			case EMERGENCY_PHONE_PERMISSION:
				// The grant result arrives in onRequestPermissionsResult, which runs the
				// presenter's pending task only when this request code comes back granted.
				requestPermission(Manifest.permission.CALL_PHONE,
						PermissionRequestCode.CP_PERMISSION_CALL_NATIVE,
						getString(R.string.tCallPhonePermMissingExpl));
				break;
			case PUSH_ALERT_DIALOG:
				Bundle metaData = new Bundle();
				metaData.putSerializable(ALERT_PUSH_ACTIVITY, (IPushCtrlObserver.EStrettoAccountStatus)event.getData());
				showDialog(DIALOG_ALERT_PUSH_ACTIVITY, metaData);
				break;
			case PIN_REQUIRED_DIALOG:
				Bundle pinEntryData = new Bundle();
				// The join-conference entry mode is passed to the PIN entry screen as it stands.
				pinEntryData.putInt(PinEntryScreen.PIN_ENTRY_MODE, PinEntryScreen.JOIN_CONFERENCE_PIN_ENTRY_MODE);
				showScreenForResult(EScreenList.PIN_ENTRY, pinEntryData);
				break;
			case POWER_STATE_CHANGED:
				// Re-checks whether a logout is scheduled and shows or hides the logout dialog to
				// match.
				updateLogoutDialog();
				break;
			case FIRE_DATA_COLLECTION_DIALOG:
				Bundle fdata = new Bundle();
				fdata.putBoolean("DATA_COLLECTION_FROM_MAIN_COORDINATOR", true);
				showScreenForResult(EWizardScreenList.DATA_COLLECTION, fdata);
				break;
			default:
				if (ClientConfig.get().isDebugMode())
				{
					toastShort("Unhandled event: "+type.name()+", data={"+event.getData()+"}");
				}
		}
	}

	@MainThread
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created after super.onCreate and wired to the activity, the screen manager, this
		// coordinator and the presenter.
		mIntentHandler = new MainCoordinatorIntentHandler(
				getActivity(), getScreenManager(), this, getPresenter());

		// This screen acts as the badge updater for the manager; onStop stops its updates and
		// onDestroy destroys it.
		mBadgeManager = new BadgeManager(this, false);

		// The activity's shared undo bar is recolored and brought to front, and the handler it
		// returns is kept so onColorsChanged can recolor it again.
		mUndoHandler = getActivity().getUndoAction().recolor().bringToFront();
	}

	@MainThread
	@CallSuper
	@Override
	public void onStart(@Nullable Bundle savedInstanceState)
	{
		super.onStart(savedInstanceState);

		// A mismatch between the presenter's chat permission and the presence of the chat tab
		// means the tabs must be rebuilt.
		if(getPresenter().isChatAllowed() != getTabsLayout().hasTab(EScreenSet.CHAT.getName()))
		{
			// setting has been toggled since we last seen the screen
			onChatVisibilityChanged();
		}

		// Subscribing here pairs with the unsubscribe in onStop, so presenter events reach this
		// screen only while it is started.
		getPresenter().subscribe(this);

		if(getPresenter().isLoginRequired())
		{
			// When login is required, the login activity is opened on top at every start.
			Orion.get().showActivity(getActivity(), EPhoneActivityList.LOGIN, true);
		}

		updateLogoutDialog();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@CallSuper
	@MainThread
	@Override
	public void onRestart()
	{
		super.onRestart();
		// After a restart the history, chat and phone badges are refreshed.
		updateBadge(BadgeManager.BADGE_HISTORY);
		updateBadge(BadgeManager.BADGE_CHAT);
		updateBadge(BadgeManager.BADGE_PHONE);
	}

	@CallSuper
	@MainThread
	@Override
	public void onStop(boolean isFinishing)
	{
		super.onStop(isFinishing);
		// Undoes what onStart set up: badge updates stop and presenter events are no longer
		// received.
		mBadgeManager.stopUpdates();
		getPresenter().unsubscribe();
	}

	@MainThread
	@CallSuper
	@Override
	public void onDestroy(boolean isFinishing)
	{
		// Presenter components and the badge manager are released before the superclass tears down
		// the screen.
		getPresenter().detachComponents();
		mBadgeManager.destroy();

		super.onDestroy(isFinishing);
	}

	/**
	 * Called from onStart and on POWER_STATE_CHANGED, so the logout-when-charging dialog follows
	 * the presenter's scheduled state whenever the screen starts or power changes.
	 */
	private void updateLogoutDialog()
	{
		if (getPresenter().isLogoutScheduled())
		{
			showDialog(DIALOG_LOGOUT_WHEN_CHARGING);
		}
		else
		{
			dismissDialog(DIALOG_LOGOUT_WHEN_CHARGING);
		}
	}

	@NonNull
	@Override
	public INavigationFlow.NavigationProxy flow(@Nullable final Bundle args)
	{
		// Builds a navigation proxy that carries the given bundle, which may be null, to the next
		// screen.
		return flow().withBundle(args);
	}

	@Override
	protected String getPersistenceKey()
	{
		return "MAIN_COORDINATOR_SCREEN";
	}

	@Nullable
	@Override
	public AbstractIntentHandler getIntentHandler()
	{
		return mIntentHandler;
	}

	@Nullable
	@Override
	public UndoActionHandler getUndoAction()
	{
		return mUndoHandler;
	}

	@MainThread
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
	{
		// Volume and power keys silence the ringtone and return false, so the key press is not
		// consumed. Every other key goes to the screen manager.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
			case KeyEvent.KEYCODE_POWER:
				boolean silenced = getPresenter().silenceRingtone();
				debug("Main Coordinator muted ringtone (" + silenced + ") due to key press "
					+ Integer.toHexString(keyCode));
				return false;
			default:
				return mScreenManager.onKeyDown(keyCode, event);
		}
	}

	@MainThread
	@Override
	public boolean onBackPressed(boolean fromSwipe)
	{
		// Back navigation is left to the flow, and its result decides whether the press was
		// consumed.
		return flow().goBack();
	}

	protected abstract TabsLayout getTabsLayout();
	protected abstract void onChatVisibilityChanged();

	@MainThread
	@Override
	public void onColorsChanged(@NonNull Set<ESetting> what)
	{
		super.onColorsChanged(what);
		mUndoHandler.recolor();
	}

	@Override
	@CallSuper
	public void updateMenuItems(@NonNull Menu menu, String inflatorTag)
	{
		super.updateMenuItems(menu, inflatorTag);

		if (ClientConfig.get().isDebugMode())
		{
			// The debug menu may lack this item, hence the null check; when present, its check
			// mark reflects the current strict mode.
			MenuItem item = menu.findItem(R.id.default_menu_strict_mode);
			if (item != null) {
				item.setChecked(ClientConfig.get().isStrictMode());
			}
		}

		// Hide debug menu items in non-debug app builds
		if (!ClientConfig.get().isDebugMode())
		{
			menu.removeItem(R.id.default_menu_restart);
			menu.removeItem(R.id.default_menu_uninstall);
			menu.removeItem(R.id.default_menu_strict_mode);
			menu.removeItem(R.id.default_menu_force_stop);
			menu.removeItem(R.id.default_menu_kill_signal);
		}
		// These two removals follow presenter policy in every build, not only in debug builds.
		if(!getPresenter().isClearDataAllowed())
			menu.removeItem(R.id.default_menu_clear);
		if(!getPresenter().isLogOutAllowed())
			menu.removeItem(R.id.default_menu_logout);
	}

	@MainThread
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.default_menu_exit:
				Log.i(TAG, "Shutting down!");
				Analytics.contextSend(getActivity(), "user_exit");
				// Exit and restart both go through shutDown: false means exit and true means
				// restart.
				getPresenter().shutDown(false);
				return true;

			case R.id.default_menu_restart:
				Log.i(TAG, "Restarting!");
				getPresenter().shutDown(true);
				return true;

			case R.id.default_menu_uninstall:
				Log.i(TAG, "Uninstalling " + Utils.Build.getApplicationName(getActivity()));
				// Requests removal of this package for all users through the system uninstall
				// intent.
				Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
				Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
				uninstallIntent.putExtra(Intent.EXTRA_UNINSTALL_ALL_USERS,true);
				getActivity().startActivity(uninstallIntent);
				return true;

			case R.id.default_menu_clear:
				Log.i(TAG, "Clearing login and restarting!");
				// Shuts down with a restart, then wipes the app's data through the package
				// manager.
				getPresenter().shutDown(true);
				MdmUtils.wipeAllDataWithPackageManager(getActivity());
				return true;

			case R.id.default_menu_force_stop:
				Log.i(TAG, "Force stopping process...");
				// The same force stop is used for both items, with true selecting the kill-signal
				// variant.
				getPresenter().forceStop(false);
				return true;

			case R.id.default_menu_kill_signal:
				Log.i(TAG, "Sending kill signal...");
				getPresenter().forceStop(true);
				return true;

			case R.id.default_menu_logout:
				Log.i(TAG, "Logging out!");
				Analytics.contextSend(getActivity(), "user_logout");
				// The grace period is revoked before signing out.
				getPresenter().revokeGracePeriod();
				getPresenter().signOut();
				return true;

			case R.id.default_menu_strict_mode:
				Log.i(TAG, "Toggling strict mode!");
				getPresenter().toggleStrictMode();
				return true;

			default:
				return super.onMenuItemClick(item);
		}
	}

	@MainThread
	@Override
	public void onRequestPermissionsResult(int requestCode,
		@NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial, an empty result array or any other request code leaves the pending task unrun.
		if(requestCode == PermissionRequestCode.CP_PERMISSION_CALL_NATIVE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			getPresenter().executePendingTask();
	}

	@Override
	protected ScreenHolderDialog createDialogForResult(@NonNull IScreenEnum screenType, @NonNull Bundle metaData)
	{
		// The PIN entry screen uses the default dialog style and data collection uses the maximum
		// size without margins; every other screen uses the superclass style.
		if (screenType == EScreenList.PIN_ENTRY)
		{
			return ScreenHolderDialog.builder(getActivity())
				.screen(screenType)
				.style(ScreenHolderDialog.DIALOG_DEFAULT)
				.bundle(metaData)
				.build();
		}
		else if ( screenType == EWizardScreenList.DATA_COLLECTION)
		{
			return ScreenHolderDialog.builder(getActivity())
					.screen(screenType)
					.style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
					.bundle(metaData)
					.build();
		}
		else
		{
			return super.createDialogForResult(screenType, metaData);
		}
	}

	@Override
	@Nullable
	protected Dialog createDialog(final int dialogId, @Nullable Bundle arguments)
	{
		// Builds a dialog for the given id. Some cases return null when the bundle they need is
		// missing, and in that case no dialog is shown.
		Dialog dialog;
		String message, title;
		switch (dialogId)
		{
			case DIALOG_ACCOUNT_DETAILS:
				ScreenHolderDialog sh = ScreenHolderDialog.createDialog(getActivity(),
					ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN,
					false);
				// The account details screen is hosted in a full-size holder dialog and gets the
				// caller's bundle, such as the edit mode and account id from the push nag.
				dialog = sh.putScreen(EScreenList.ACCOUNT_DETAILS, arguments);
				break;
			case DIALOG_PROGRESS:
				// An indeterminate progress dialog that the user cannot cancel; it closes when the
				// CALLS_DROPPED event arrives.
				dialog = ProgressDialog.show(getActivity(),
						getString(R.string.tDroppingCallsTitle),
						getString(R.string.tDroppingCallsMessage),
						true, false);
				break;
			case DIALOG_DROP_CALLS:
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tWarningTitle)
					.setMessage(R.string.tWarningCallsDropping)
					.setCancelable(true)
					.setPositiveButton(R.string.tWarningContinue,
						(dialog1, which) ->
						{
							// Continue shows progress first and then drops the calls. When
							// CALLS_DROPPED later dismisses the progress dialog, onDialogDismissed
							// runs the pending task.
							showDialog(DIALOG_PROGRESS);
							getPresenter().dropCalls();
							dismissDialog(DIALOG_DROP_CALLS);
						})
					.setNegativeButton(android.R.string.cancel,
						(dialog1, which) ->
						{
							dismissDialog(DIALOG_DROP_CALLS);
							// Cancelling clears the pending task so it does not run later.
							getPresenter().resetPendingTask();
						})
					.create();
				break;
			case DIALOG_PUSH:
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tUsePushNotifications)
					.setMessage(R.string.tUsePushOnExit)
					.setCancelable(false)
					.setPositiveButton(R.string.tExitMenuItem,
						(dialog1, which) ->
						{
							Analytics.contextSend(getActivity(), "user_push_ok");
							// OK shows the registering progress dialog and then runs the pending
							// task; Cancel instead clears that task.
							showDialog(DIALOG_PUSH_REGISTERING, true);
							getPresenter().executePendingTask();
						})
					.setNegativeButton(android.R.string.cancel,
						(dialog1, which) ->
						{
							Analytics.contextSend(getActivity(), "user_push_cancel");
							dismissDialog(DIALOG_PUSH);
							getPresenter().resetPendingTask();
						})
					.create();
				break;
			case DIALOG_PUSH_DISABLE_CONFIRM:
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tDisableWiFiCallingOnExit)
					.setMessage(R.string.tDisablePushOnExit)
					.setCancelable(false)
					.setPositiveButton(R.string.tExitMenuItem,
						(dialog1, which) ->
						{
							Analytics.contextSend(getActivity(), "user_disable_push_exit");
							getPresenter().executePendingTask();
						})
					.setNegativeButton(android.R.string.cancel,
						(dialog1, which) ->
						{
							Analytics.contextSend(getActivity(), "user_disable_push_cancel");
							dismissDialog(DIALOG_PUSH_DISABLE_CONFIRM);
							getPresenter().resetPendingTask();
						})
					.create();
				break;
			case DIALOG_PUSH_NAG:
				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.tPushNagTitle)
						.setMessage(R.string.tPushNagMessage)
						.setCancelable(false)
						.setPositiveButton(R.string.tPushNagButtonOk,
								(dialog1, which) ->
								{
									// Records the user's choice before anything else. OK then
									// opens the account details in edit mode for the presenter's
									// candidate account.
									getPresenter().setPushNagState(EPushNagState.ResponseOk);

									dismissDialog(DIALOG_PUSH_NAG);

									Bundle data = new Bundle();
									data.putString("mode", "edit");
									data.putInt("account", getPresenter().getPushNagAccountCandidate().getId());

									showDialog(DIALOG_ACCOUNT_DETAILS,data, true);
								})
						.setNegativeButton(R.string.tPushNagButtonNo,
								(dialog1, which) ->
								{
									getPresenter().setPushNagState(EPushNagState.ResponseNoThanks);

									dismissDialog(DIALOG_PUSH_NAG);
								})
						.setNeutralButton(R.string.tPushNagButtonLater,
								(dialog1, which) ->
								{
									getPresenter().setPushNagState(EPushNagState.ResponseLater);

									dismissDialog(DIALOG_PUSH_NAG);})
						.create();
				break;
			case DIALOG_PUSH_REGISTERING:
				dialog = ProgressDialog.show(getActivity(),
						getString(R.string.tPushRegisteringTitle),
						getString(R.string.tPushRegisteringMessage),
						true, false);
				break;
			case DIALOG_CALL_CONFIRM:
				// Title and body are passed through branded-string substitution before being
				// shown.
				title = LocalString.getBrandedString(getActivity(), getString(R.string.tShowUrlHandlerOptionsTitle));
				message = LocalString.getBrandedString(getActivity(), getString(R.string.tShowUrlHandlerOptionsBody));

				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton(android.R.string.yes, (dialog1, which) ->
					{
						// Yes makes the intent call with false and No makes it with true; either
						// way the prompt is then closed.
						getPresenter().makeIntentCall(false);
						dismissDialog(DIALOG_CALL_CONFIRM);
					})
					.setNegativeButton(android.R.string.no, (dialog1, which) ->
					{
						getPresenter().makeIntentCall(true);
						dismissDialog(DIALOG_CALL_CONFIRM);
					})
					.create();
				break;
			case DIALOG_VCCS_CONFIRM:
				// Without the VCCS bundle no dialog is built.
				if(null == arguments)
					return null;

				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.tCollab_AnotherConferenceTitle)
						.setMessage(R.string.tCollab_AnotherConferenceText)
						.setPositiveButton(R.string.tCollab_AnotherConferencePositive,
								(dialog1, which) ->
								{
									// The URI is read as a Parcelable Uri, so the bundle sent with
									// REQUEST_VCCS_PROMPT must hold it in that form.
									final String vccsIntentAction = arguments.getString(KEY_VCCS_INTENT_ACTION);
									final Uri vccsUri = arguments.getParcelable(KEY_VCCS_INTENT_URI);
									getPresenter().tryToJoinConference(vccsIntentAction, vccsUri, false);
									dismissDialog(DIALOG_VCCS_CONFIRM);
								})
						.setNegativeButton(R.string.tCollab_AnotherConferenceNegative,
								(dialog1, which) -> dismissDialog(DIALOG_VCCS_CONFIRM))
						.setCancelable(true)
						.create();
				break;
			case DIALOG_ALERT_PUSH_ACTIVITY:
				final IPushCtrlObserver.EStrettoAccountStatus status =
						(IPushCtrlObserver.EStrettoAccountStatus) arguments.getSerializable(ALERT_PUSH_ACTIVITY);
				int resId;
				// The message follows the push account status; any status not listed falls back to
				// the unknown-status text.
				switch(status)
				{
				case StrettoAccountDeleted:
					resId = R.string.tFcmRequestDeleteAcc;
					break;
				case StrettoAccountCreated:
					resId = R.string.tFcmRequestUpdateAcc;
					break;
				case StrettoAccountPushRegistered:
					resId = R.string.tSubscribeFromPush;
					break;
				case StrettoAccountPushUnregistered:
					resId = R.string.tUnsubscribeFromPush;
					break;
				default:
					resId = R.string.tUnknownAccPushStatus;
				}
				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.tPushNotificationActivity)
						.setMessage(resId)
						.setCancelable(false)
						.setPositiveButton(R.string.tOk,
								(dialog1, which) -> dismissDialog(DIALOG_ALERT_PUSH_ACTIVITY))
						.create();
				break;
			case DIALOG_AUDIO_FIX:
				if(null == arguments)
					return null;

				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tCallNoAudioTitle)
					.setMessage(R.string.tCallNoAudioMsg)
					.setCancelable(false)
					.setPositiveButton(R.string.tCallNoAudioYes, (dialog1, which) ->
					{
						// During an active call no fix is tried and the user is told why.
						// Otherwise a fix is tried for the stored network, and a false result
						// means every option was tried, so the user is told and the dialog closes.
						// A true result leads to no toast and no dismissDialog call here.
						if(getPresenter().hasActiveCalls())
						{
							toastLong(R.string.tCallNoAudioInCall);
							dismissDialog(DIALOG_AUDIO_FIX);
						}
						else if(!getPresenter().tryToFixAudio(
								(INetworkObserver.ENetworkType) arguments.getSerializable(KEY_AUDIO_FIX_NETWORK)))
						{
							toastLong(R.string.tCallNoAudioTriedAllMsg);
							dismissDialog(DIALOG_AUDIO_FIX);
						}
					})
					.setNegativeButton(R.string.tCallNoAudioNever, (dialog1, which) ->
					{
						// Never stops future fix attempts for the stored account and network.
						getPresenter().stopFixingAudio(arguments.getString(KEY_AUDIO_FIX_ACCOUNT),
								(INetworkObserver.ENetworkType) arguments.getSerializable(KEY_AUDIO_FIX_NETWORK));
						dismissDialog(DIALOG_AUDIO_FIX);
					})
					.setNeutralButton(R.string.tCallNoAudioNotNow, (dialog1, which) ->
					{
						getPresenter().revertAudioFix(); // so we ask again later on...
						dismissDialog(DIALOG_AUDIO_FIX);
					})
					.create();
				break;

			case DIALOG_SEND_LOG:
				// With logging disabled the user gets a failure toast and no dialog is shown.
				if (!Log.isLoggingEnabled())
				{
					toastShort(R.string.msgSendingLogFailure);
					return null;
				}
				ScreenHolderDialog holderDialog = ScreenHolderDialog.createDialog(getActivity(),
					ScreenHolderDialog.DIALOG_MIN_SIZE, false);
				dialog = holderDialog.putScreen(EScreenList.SEND_LOG);
				break;

			case DIALOG_EMERGENCY_MESSAGE:
				AlertDialog.Builder emergencyMessageBuilder = new AlertDialog.Builder(getActivity());
				title = message = null;
				if (arguments != null)
				{
					// When present, the array must have at least two entries, since index 1 is
					// read for the message.
					String[] titleMessageArr = arguments.getStringArray(getDialogPersistenceKey(dialogId));
					if (titleMessageArr != null)
					{
						title = titleMessageArr[0];
					}
					if (titleMessageArr != null)
					{
						message = titleMessageArr[1];
					}
				}
				// The title is set only when non-empty, but the message is set even when null.
				if (!TextUtils.isEmpty(title))
				{
					emergencyMessageBuilder.setTitle(title);
				}
				emergencyMessageBuilder.setMessage(message);
				emergencyMessageBuilder.setCancelable(false);
				// OK just cancels the dialog, with no other action.
				emergencyMessageBuilder.setPositiveButton(getResources().getString(R.string.tOk), (dialog1, id1) -> dialog1.cancel());
				dialog = emergencyMessageBuilder.create();

		        break;

			case DIALOG_NO_VOIP_CONNECTION_CONFIRM:

				if (arguments == null)
				{
					return null;
				}

				// Reads the destination stored under the same persistence key by the
				// NO_VOIP_CONNECTION event.
				String destUri = arguments.getString(getDialogPersistenceKey(dialogId));

				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.tNoVoIPConnectionTitle)
						.setMessage(R.string.tNoVoIPConnectionMessage)
						.setPositiveButton(android.R.string.ok, (dialog1, which) ->
						{
							dismissDialog(DIALOG_NO_VOIP_CONNECTION_CONFIRM);
							// OK closes the prompt and then places the call through the native
							// dialer path to the stored destination.
							getPresenter().fallbackCallToNative(destUri);
						})
						.setNegativeButton(android.R.string.cancel,
							(dialog1, which) -> dismissDialog(DIALOG_NO_VOIP_CONNECTION_CONFIRM))
						.create();
				break;
			case DIALOG_APP_RATER:
				// The arguments are passed as given; showDialog(DIALOG_APP_RATER) supplies none.
				ScreenHolderDialog appRaterDialog = ScreenHolderDialog.builder(getActivity())
					.screen(EScreenList.APPLICATION_RATER_SCREEN)
					.style(ScreenHolderDialog.DIALOG_MIN_SIZE)
					.bundle(arguments)
					.build();
				dialog = appRaterDialog;
				break;

			case DIALOG_LOGOUT_WHEN_CHARGING:
				 // The countdown in the message is read from the presenter once, when the dialog
				 // is built. The only button cancels the scheduled logout.
				 dialog = new AlertDialog.Builder(getActivity())
							.setTitle("Logout Alert")
							.setMessage("Device will logout in " + getPresenter().getLogoutTimeInterval()
									+ " seconds unless cancelled")
							.setCancelable(false)
							.setPositiveButton("No, keep me logged in",
									(dialog1, which) ->
									{
										getPresenter().cancelLogout();
										dismissDialog(DIALOG_LOGOUT_WHEN_CHARGING);
									})
							.create();
					break;
			default:
				// Ids not handled above, such as those defined by subclasses or the superclass,
				// are built by the superclass.
				dialog = super.createDialog(dialogId, arguments);
		}

		return dialog;
	}

	@Override
	public void onDialogDismissed(int dialogId, @Nullable Object data, @NonNull DialogInterface dialog)
	{
		super.onDialogDismissed(dialogId, data, dialog);
		// Dismissal of the dropping-calls progress dialog is the point at which the deferred task
		// continues.
		if(dialogId == DIALOG_PROGRESS)
		{
			getPresenter().executePendingTask();
		}
	}

	/**
	 * Clears missed calls when the selection leaves the tab whose index is key, then records the
	 * new index. Example with key 2: prev 2 and new 0 clears them; prev 0 and new 2 does not; prev
	 * 2 and new 2 does not.
	 */
	void updateMissedCalls(int newSelectedTab, int key)
	{
		if(newSelectedTab != key && mPrevSelectedTabIndex == key)
			getPresenter().clearMissedCalls();
		mPrevSelectedTabIndex = newSelectedTab;
	}

	SimpleTab createTab(@NonNull EScreenTab screenTab)
	{
		// Loads both icons from the tab's resource ids and builds a SimpleTab with the tab's name
		// and hint.
		Drawable idleIcon = getActivity().getResources().getDrawable(screenTab.iconIdle);
		Drawable ActiveIcon = getActivity().getResources().getDrawable(screenTab.iconActive);
		String tabName = screenTab.name;

		return new SimpleTab(idleIcon, ActiveIcon, tabName, screenTab.hint);
	}

	/**
	 * Each entry holds an idle icon, a selected icon, the screen set's name and, as the hint, that
	 * same name in lower case.
	 */
	protected enum EScreenTab
	{
		PHONE(R.drawable.tab_icon_phone,
				R.drawable.tab_icon_phone_selected,
				EScreenSet.DIALER.getName(),
				EScreenSet.DIALER.getName().toLowerCase()),
		CONTACTS(R.drawable.tab_icon_contacts,
				R.drawable.tab_icon_contacts_selected,
				EScreenSet.CONTACTS.getName(),
				EScreenSet.CONTACTS.getName().toLowerCase()),
		HISTORY(R.drawable.tab_icon_call_log,
				R.drawable.tab_icon_call_log_selected,
				EScreenSet.HISTORY.getName(),
				EScreenSet.HISTORY.getName().toLowerCase()),
		CHAT(R.drawable.tab_icon_im,
				R.drawable.tab_icon_im_selected,
				EScreenSet.CHAT.getName(),
				EScreenSet.CHAT.getName().toLowerCase()),
		SETTINGS(R.drawable.tab_icon_more,
				R.drawable.tab_icon_more_selected,
				EScreenSet.SETTINGS.getName(),
				EScreenSet.SETTINGS.getName().toLowerCase());

		@DrawableRes int iconIdle;
		@DrawableRes int iconActive;
		@NonNull String name;
		@NonNull String hint;

		EScreenTab(@DrawableRes int iconIdle, @DrawableRes int iconActive, @NonNull String name, @NonNull String hint)
		{
			this.iconIdle = iconIdle;
			this.iconActive = iconActive;
			this.name = name;
			this.hint = hint;
		}
	}
}
