/*
 * Runs as the app's main Android service. It queues start commands until the shared Controller
 * arrives from ControllerObservable, then runs them and attaches the phone, collaboration,
 * call-head and calls-API listeners that decide when to launch CallActivity. Start intents become
 * Runnables that do several jobs: forward notification actions, stop the service, hand migrate
 * requests to MigrateCtrl, re-check the call UI after Do Not Disturb changes, or open MainActivity
 * for call intents. Every call-UI request passes through shouldShowCall, which reads mController
 * and keeps mPreviousState between calls. Below Android O, removing the task hangs up calls and
 * waits briefly for a push shutdown before clearing notifications.
 */
package com.lanvino.voip.service;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.callhead.ICallHeadCtrlObserver;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.migrate.MigrateCtrl;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents.EPhoneState;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.framework.ComponentLifecycle;
import com.lanvino.common.modules.meta.ComponentIds;
import com.lanvino.common.notification.NotificationsHandler;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.util.ControllersService;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class BriaVoipService extends ControllersService {

	private static final String TAG = "BriaVoipService";

	/**
	 * Start-command Runnables received before mController is set; onCreate's controller
	 * subscription runs them and then clears the queue, and onDestroy discards any that are left.
	 */
	private Queue<Runnable> mPendingCommands = new ConcurrentLinkedQueue<>();

	private NotificationsHandler mNotificationsHandler;
	/**
	 * Holds the controller subscription and the pending-command drain so onDestroy can dispose
	 * both; the field is nulled after disposal.
	 */
	private CompositeDisposable mDisposables = new CompositeDisposable();


	// UI-related section

	public BriaVoipService() {
		// The constructor only builds the listeners; they are attached in onCreate once the
		// Controller is delivered, because their callbacks read mController.
		super();

		// Detects requests to display call UI on head clicks
		mCallHeadListener = (hashCode, view) -> {
			// The clicked head's hash code reaches CallActivity in the extras under HASH_CODE, and
			// the clicked view is passed on to build the activity options from
			// getRevealActivityBundle.
			Bundle extras = new Bundle();
			extras.putInt("HASH_CODE", hashCode);
			showCallUi("INTENT_ACTION_CALL_HEAD_CLICKED", extras, view);
		};

		// Detects requests to kill previously shown Call UI on call end
		mCallsListener = new CallsApiAdapter() {
			@Override
			public void onCallEnded(@NonNull CallInfo callInfo, boolean lastCall) {
				// Only the end of the last call closes the call screen; ending one of several
				// calls leaves it open. The request is a local broadcast, so it stays inside this
				// app process.
				if (lastCall) {
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_KILL_CALL_ACTIVITY"));
				}
			}
		};

		// Detects requests to display Call UI in collaboration-related events
		mCollabListener = new CollabObserverAdapter() {
			@Override
			public void onVccsConnectionChanged(boolean connectionEstablished) {
				// Needs both an established connection and a monitored conference; a reconnect
				// with no monitored conference does not open the call UI.
				if (connectionEstablished && mController.getCollaborationCtrl().getEvents().getMonitoredConference() != null) {
					showCallUi("Collab connection state changed");
				}
			}
		};

		// Detects requests to display Call UI on telephony events
		mPhoneListener = new PhoneObserverAdapter() {
			@Override
			public void onPhoneStateChanged(EPhoneState state) {
				// Any non-idle state asks for the call UI; going back to idle resets the transfer
				// and add-call flags so they do not carry over to the next call.
				if (state != EPhoneState.eIdle) {
					showCallUi("CALL_ACT_ORIGIN_STATE_CHANGED");
				} else {
					mController.getPhoneCtrl().getEvents().setAboutToTransfer(false);
					mController.getPhoneCtrl().getEvents().setAboutToAddCall(false);
				}
			}

			@Override
			public void onForceCallUi() {
				// Forced and incoming-UI requests are ignored while the phone is idle, so neither
				// can open a call screen with no call behind it.
				if(mController.getPhoneCtrl().getEvents().getPhoneState() != EPhoneState.eIdle) {
					showCallUi("CALL_ACT_ORIGIN_FORCE_CALL_UI");
				}
			}

			@Override
			public void onIncomingCallUiNeeded() {
				if(mController.getPhoneCtrl().getEvents().getPhoneState() != EPhoneState.eIdle) {
					showCallUi("CALL_ACT_ORIGIN_INCOMING_NEED");
				}
			}
		};
	}

	/**
	 * Casts the shared ControllersService instance to this type; onCreate registers this service
	 * with setInstance and onDestroy clears it.
	 */
	public static BriaVoipService get() {
		return (BriaVoipService) ControllersService.get();
	}

	// --- service life cycle -------------------------------------------------

	private Controller mController;

	@Override
    public void onCreate() {
        Log.d(TAG, "onCreate(), pid = " + Process.myPid());

		mNotificationsHandler = BriaGraph.INSTANCE.getNotificationsHandler();
		mNotificationsHandler.setService(this);
		// This status is stoppable if needed (before Controllers load)
		mNotificationsHandler.createTemporaryStatus();
		// CREATED is published at the end of this method even when the Controller has not arrived
		// yet, because that arrival is asynchronous.
		ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.SERVICE_MAIN, ComponentLifecycle.STATE_CREATING);
		super.onCreate();

		ControllersService.setInstance(this);

		// Controllers are now loaded after the service creation,
		// so we must wait for the loader to pass them in order to create objects that depend on them
		mDisposables.add(ControllerObservable.getObservable().observeOn(AndroidSchedulers.mainThread())
				.subscribe((controller) -> {

					// mController is set first because the listeners and the queued commands read
					// it, and onStartCommand uses its null state to choose between queueing and
					// running.
					mController = controller;

					// Attachment happens only here, so no listener fires before a Controller
					// exists; onDestroy detaches these same four objects.
					mController.getPhoneCtrl().getObservable().attachWeakObserver(mPhoneListener);
					mController.getCollaborationCtrl().getObservable().attachWeakObserver(mCollabListener);
					mController.getCallHeadCtrl().getObservable().attachWeakObserver(mCallHeadListener);

					mController.getPhoneCtrl().getEvents().getCallsApi().addListener(mCallsListener);

					// Queued commands then run in arrival order on the main thread and are cleared
					// once the iteration completes. onStartCommand also runs on the main thread,
					// so no command can be queued in the middle of the drain.
					mNotificationsHandler.notifyServiceAvailable(this);

					// Run the start commands queued while Controllers were not ready
					mDisposables.add(Observable.fromIterable(mPendingCommands)
							.doOnComplete(() -> mPendingCommands.clear())
							.forEach(Runnable::run));
				}, e -> {
					// A failed load is only logged. mController stays null, so queued commands
					// never run and every showCallUi call returns early.
					Log.e(TAG, "onCreate: Controllers failed to create", e);
				}));

        Log.i(TAG, "Service created");
		ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.SERVICE_MAIN, ComponentLifecycle.STATE_CREATED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
		// Wrapping the intent in a Runnable lets it be deferred: an intent that arrives before the
		// Controller is queued and replayed by onCreate's subscription, while a later one runs at
		// once.
		Runnable startCommand = getStartCommandTask(intent, flags);
		Preconditions.checkNotNull(startCommand, "Commands must not be null");

		// Queue intent handling if Controllers aren't ready ...
		if (mController == null) {
			mPendingCommands.add(startCommand);
		} else { // ... or start it immediately if they are
			startCommand.run();
		}

		// Without settings, restart on crash is assumed
		ISettings settings = BriaGraph.INSTANCE.getSettings();
		// Example: RestartOnCrash true on a build where isGoodDynamicsBuild is false gives
		// START_STICKY, so Android may restart a killed service with a null intent, which the
		// start task treats as an empty action. Otherwise the result is START_NOT_STICKY.
		boolean restartOnCrash = settings == null || settings.getBool(ESetting.RestartOnCrash);
		return (restartOnCrash && !Utils.Build.isGoodDynamicsBuild(this)) ? START_STICKY : START_NOT_STICKY;
    }

	private void handleNotificationActions(@Nullable Intent intent) {
		// A null intent, as a sticky restart may pass, is ignored. A missing action becomes the
		// text "null" through String.valueOf and matches no case below.
		if (intent == null) return;

		// When a notification's action is clicked, we have to forward it to the notifications handler
		switch (String.valueOf(intent.getAction())) {
			case "NOTIFICATION_REPLY_ACTION":
			case "NOTIFICATION_MARK_AS_READ":
			case "NOTIFICATION_REPLY_ACTION_CHATROOM":
			case "NOTIFICATION_MARK_AS_READ_CHATROOM":
			case "NOTIFICATION_SNOOZE":
			case "NOTIFICATION_KEY_CALL_BACK":
			case "NOTIFICATION_ANSWER_CALL":
			case "NOTIFICATION_DECLINE_CALL":
			case "NOTIFICATION_ACCEPT_FILE_TRANSFER":
			case "NOTIFICATION_DECLINE_FILE_TRANSFER":
			case "NOTIFICATION_DISMISSED":
				// All the listed actions go to one handler method that reads the intent itself;
				// this runs before the main switch in the start task, so these actions reach both.
				mNotificationsHandler.handleActions(intent);
				break;
		}
	}

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy(), pid = " + Process.myPid());
        super.onDestroy();

		ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.SERVICE_MAIN, ComponentLifecycle.STATE_DESTROYING);

		// The null check matters because the field is nulled here. Disposing ends the controller
		// subscription, so a Controller delivered after destruction is never attached.
		if (mDisposables != null && !mDisposables.isDisposed()) {
			mDisposables.dispose();
			mDisposables = null;
		}

		// Detaching must happen before the listener fields are nulled below, since each detach
		// call needs the same object that was attached; with no Controller nothing was ever
		// attached.
		if (mController != null) {
			mController.getPhoneCtrl().getObservable().detachObserver(mPhoneListener);
			mController.getCollaborationCtrl().getObservable().detachObserver(mCollabListener);
			mController.getPhoneCtrl().getEvents().getCallsApi().removeListener(mCallsListener);
			mController.getCallHeadCtrl().getObservable().detachObserver(mCallHeadListener);
		}

		mPhoneListener = null;
		mCallHeadListener = null;
		mCollabListener = null;
		// Commands still queued are dropped, so start intents received before the Controller
		// arrived never run after destruction.
		mPendingCommands.clear();

		stopForeground(true);
		mController = null;
		ControllersService.setInstance(null);

        Log.i(TAG, "Sending service death broadcast");
		ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.SERVICE_MAIN, ComponentLifecycle.STATE_DESTROYED);
		ComponentLifecycle.INSTANCE.clear(ComponentIds.SERVICE_MAIN);
    }

	@Nullable
	private Runnable getStartCommandTask(Intent intent, int flags) {
		// The Runnable captures intent and flags, so the work can run now or later from the
		// pending queue with the same input.
		return () -> {
			Bundle extras = null;
			// For a null intent the empty action sends the switch to default, where it cannot
			// equal the call action, so nothing is started.
			String action = "";
			String source = null;
			if (intent != null) {
				extras = intent.getExtras();
				action = String.valueOf(intent.getAction());
				source = intent.getStringExtra("EXTRA_INTENT_SOURCE");
			}

			// Log the start command
			Log.d(TAG, "Start Command: intent = " + intent + "; flags = " + flags + "; source = " + source);

			// Handle notification actions and clicks
			handleNotificationActions(intent);

			// Main intent handler
			switch (action) {

				case "COMMAND_SHUT_DOWN":
					Log.i(TAG, "getStartCommandTask: Shut down requested");
					// stopSelf ends the service and leads to the cleanup in onDestroy.
					stopSelf();
					break;

				case "migrate":
					// mController is set here because start tasks run only once it is assigned,
					// either directly or from the queue drain in onCreate.
					Log.d("MigrateImport", "Received migrate request");
					((MigrateCtrl) mController.getMigrateCtrl()).migrateExport(intent);
					break;

				case "DND_STATE_CHANGED":
					// It's good to show anything as we may have returned from the do Not Disturb state
					showCallUi("DND_STATE_CHANGED");
					break;

				default:
					// Handle generic call intents
					String callIntentAction = getPackageName() + ".action.CALL";
					// Example: with package name com.example the matching action is
					// com.example.action.CALL. The intent's extras, action and data are copied
					// onto an explicit MainActivity intent.
					if (callIntentAction.equals(action)) {
						Intent i = new Intent(BriaVoipService.this, MainActivity.class);
						if (extras != null) {
							i.putExtras(extras);
						}
						i.setAction(callIntentAction);
						i.setData(intent != null ? intent.getData() : null);

						Log.d(TAG, "Starting activity: " + String.valueOf(MainActivity.class));
						startActivity(i);
					}
					break;
			}
		};
	}

	/**
	 * Decides whether to launch CallActivity for a request of the given origin. On every path past
	 * the null check except the collaboration one, it records the current phone state in
	 * mPreviousState for the next decision.
	 */
	private boolean shouldShowCall(@NonNull String origin) {
		if (mController == null) {
			return false;
		}

		// we always want to show call activity when collab connection exists and non moderated conference is active, there is no exception for this rule
		if (mController.getCollaborationCtrl().getEvents().hasVccsConnection() &&
				!mController.getCollaborationCtrl().getEvents().hasConferenceCall()) {
			return true;
		} else {
			// Screen state comes from isInteractive from Android M on and from the older
			// isScreenOn before it; a missing PowerManager counts as screen off.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = false;

			if (pm != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					isScreenOn = pm.isInteractive();
				} else {
					//noinspection deprecation
					isScreenOn = pm.isScreenOn();
				}
			}

			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			// Keyguard restricted input mode counts as locked; with no KeyguardManager the device
			// counts as unlocked.
			boolean isUnlocked = true;
			if (km != null && km.inKeyguardRestrictedInputMode()) {
				isUnlocked = false;
			}

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			EPhoneState state = mController.getPhoneCtrl().getEvents().getPhoneState();
			// hasActiveCall gates the final result: with no calls nothing is shown, whatever the
			// origin.
			boolean hasActiveCall = mController.getPhoneCtrl().getEvents().getCallCount() > 0;

			// The call UI is not launched for an incoming VoIP call when the screen is on and
			// unlocked and heads-up notifications are enabled. From Android O the incoming-call
			// channel must also not be set to IMPORTANCE_NONE. This rule applies only from
			// Lollipop and not on EMUI or MIUI systems.
			if (state == EPhoneState.eIncomingVoipCall && isScreenOn && isUnlocked
					&& (
								(
										(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) //In android versions up to Oreo only the heads-up setting
										&& Controllers.get().settings.getBool(ESetting.NotificationsUseHeadsUp)         //is being checked
									)
									||
									(
										(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //in android Oreo plus it is being checked
								 		&& Controllers.get().settings.getBool(ESetting.NotificationsUseHeadsUp)
								 		&& nm != null //and notif channel is being checked
								 		&& nm.getNotificationChannel("incoming_calls_channel_id_updated").getImportance() != NotificationManager.IMPORTANCE_NONE
								 	)	 //if notif level is not 0 don't show ui immediately
					       )
					 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					 && !Utils.System.isEMUI(this) && !Utils.System.isMIUI(this)
			   )
			{
				mPreviousState = state;
				return false;
			}

			// A state counts as changed only when it differs from the last recorded one and is
			// incoming or ringing. mPreviousState starts null, so the first ringing state counts
			// as a change.
			boolean stateChanged = state != mPreviousState && (state == EPhoneState.eIncomingVoipCall || state == EPhoneState.eRinging);
			// fromStateChanged is true for every origin except CALL_ACT_ORIGIN_STATE_CHANGED, so
			// only state-change requests depend on stateChanged; forced, incoming-need, head-click
			// and DND requests pass whenever a call exists.
			boolean fromStateChanged = !"CALL_ACT_ORIGIN_STATE_CHANGED".equals(origin);
			boolean fromCollab = "COLLABORATION_CALL_ORIGIN".equals(origin);
			boolean fromDndWithActiveCalls = "DND_STATE_CHANGED".equals(origin) && Controllers.get().phone.getCallCount() > 0;

			// Ended and idle are both stored as eIdle, so a new ringing state after any call end
			// registers as a change.
			if (state == EPhoneState.eCallEnded || state == EPhoneState.eIdle) {
				mPreviousState = EPhoneState.eIdle;
			} else {
				mPreviousState = state;
			}

			// Example: previous eIdle, state eRinging, origin CALL_ACT_ORIGIN_STATE_CHANGED and
			// one call give stateChanged true, so the result is true. A second eRinging event with
			// that origin finds mPreviousState eRinging, all four flags are false, and the result
			// is false.
			return hasActiveCall && (stateChanged || fromStateChanged || fromDndWithActiveCalls || fromCollab);
		}

    }

	// --- CallActivity launcher ----------------------------------------------

	public void showCallUi(@NonNull String origin) {
		showCallUi(origin, null, null);
	}

	/**
	 * Launches CallActivity when shouldShowCall agrees and puts origin in the extras under
	 * CALL_ACTIVITY_ORIGIN; a Bundle passed in by the caller is modified in place.
	 */
	public void showCallUi(@NonNull String origin, @Nullable Bundle extras, @Nullable View view) {

		// Get out if Controllers aren't ready
		if (mController == null) {
			Log.e(TAG, "Cannot show call UI, controllers/observables not ready", new Exception("STACK"));
			return;
		}

		if (shouldShowCall(origin)) {
			if (extras == null) {
				extras = new Bundle();
			}

			extras.putString("CALL_ACTIVITY_ORIGIN", origin);
			Intent intent = new Intent(BriaVoipService.this, CallActivity.class);
			// NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP clears
			// activities above an existing CallActivity in its task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("AVOID_WIZARD", true);
			intent.putExtras(extras);

			// The options come from the view, which is null for origins other than head clicks.
			// FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
			// request code, -1.
			PendingIntent pi = PendingIntent.getActivity(BriaVoipService.this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT, Orion.get().getRevealActivityBundle(view, false));

			// Sending is posted to the main looper, so it happens after this method returns; a
			// cancelled PendingIntent is only logged.
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					pi.send(BriaVoipService.this, -1, intent);
				} catch (PendingIntent.CanceledException e) {
					Log.e(TAG, "showCallUi: Failed.", e);
				}
			});

			Log.i(TAG, "Starting call activity, origin is " + origin);
		} else {
			Log.w(TAG, "State is idle, not showing call activity.");
		}
	}

	/**
	 * Call UI Observables
	 */
	private IPhoneCtrlObserver mPhoneListener;
	private ICallHeadCtrlObserver mCallHeadListener;
	private ICallsApiListener mCallsListener;
	private ICollaborationObserver mCollabListener;
	/**
	 * Last phone state recorded by shouldShowCall; null until the first recorded decision.
	 */
	private EPhoneState mPreviousState;


	// Push-related section
	private Single<Boolean> getPushRegisterSingle(PushObserverWrapper observer) {
		// The emitter is handed to the observer before prepareAppShutdown is called, so a shutdown
		// callback that arrives during that call can already complete the Single.
		return Single.create(e -> {
			observer.setEmitter(e);
			Log.d(TAG, "prepareAppShutdown called");
			Controllers.get().push.prepareAppShutdown();
		});
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

		Log.d(TAG, "BriaVoipService: onTaskRemoved (" + rootIntent + ")");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return;
		} else if (Controllers.isDestroyed()) {
			Log.d(TAG, "onTaskRemoved: controllers not present");
			return;
		} else if (rootIntent != null && Intent.ACTION_MAIN.equals(rootIntent.getAction())) {

			// Only a task removal below Android O, with live controllers and an ACTION_MAIN root
			// intent, reaches this point; live calls are hung up before the push shutdown starts.
			if(Controllers.get().phone.getCallCount() > 0) {
				Controllers.get().phone.hangupAll();
			}

			PushObserverWrapper whenDoneObserver = new PushObserverWrapper();
			// The wrapper is attached before the Single is subscribed and detached afterwards,
			// whether the wait succeeded or failed.
			Observables.get().push.attachWeakObserver(whenDoneObserver);

			try {
				// blockingGet blocks the calling thread for at most 5 seconds and throws on
				// timeout, which the catch logs. Example: if onPushInitiatedShutdown fires after 2
				// seconds, the value is true and success is logged.
				if (getPushRegisterSingle(whenDoneObserver).timeout(5, TimeUnit.SECONDS).<Boolean>blockingGet()) {
					Log.d(TAG, "onTaskRemoved : Push succeeded");
				} else {
					Log.e(TAG, "onTaskRemoved : Push subscribe failure");
				}
			} catch (Exception e) {
				Log.e(TAG, "onTaskRemoved : Push subscribe error - " + e.toString());
			}

			Observables.get().push.detachObserver(whenDoneObserver);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				stopForeground(true);
			}

			// All app notifications are cancelled after the wait, whatever its outcome.
			BriaGraph.INSTANCE.getNotificationManager().cancelAll();
		}

		Log.d(TAG, "onTaskRemoved done");
	}

	/**
	 * Used only by onTaskRemoved: it completes the waiting Single with true when push reports an
	 * initiated shutdown and ignores the other two push events.
	 */
	private class PushObserverWrapper implements IPushCtrlObserver {

		private SingleEmitter<Boolean> mEmitter;

		public void setEmitter(SingleEmitter<Boolean> emitter) {
			mEmitter = emitter;
		}

		@Override
		public void onPushInitiatedShutdown() {
			Log.d(TAG, "onPushInitiatedShutdown");
			// A shutdown callback that comes before setEmitter finds no emitter and is dropped.
			if (mEmitter != null) {
				mEmitter.onSuccess(true);
			}
		}

		@Override
		public void onStrettoAccountStatusChange(Account account, EStrettoAccountStatus status) {

		}

		@Override
		public void onPushTestStatus(boolean success, String errorMessage) {

		}
	}
}
