/*
 * Shows, refreshes and clears the Android notification for an incoming call, reacting to call
 * events, screen-off broadcasts, a gravity sensor and a quick-response observable. A new incoming
 * call flows through updateIncomingPhoneNotification, which picks the notification type and
 * priority, then through createNotificationBuilder (sound, vibration and content intent),
 * addActionButtons (answer and decline) and createNotification, which posts it and holds a wake
 * lock. Answer, decline and dismiss taps come back through handleAction, and call end or
 * activation cancels every variant and releases the wake lock. The constructor registers a calls
 * listener, a broadcast receiver and an Rx subscription, and destroy must undo them. The gravity
 * listener and mCurrentFacing together silence the ring when the phone is turned face down.
 */
package com.lanvino.common.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.notifications.NotificationParams.CallNotification;
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.helpers.QuickRensponseActive;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.genband.FriendUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Implements the calls API listener, but only new, updated and ended calls do anything; the other
 * callbacks are empty.
 */
public class NotificationIncomingCall extends AbstractNotification implements ICallsApiListener {

	private static final String TAG = "NotificationIncomingCall";
	/**
	 * Only ever deleted; the sounding heads-up channel is created under the updated ID instead,
	 * because Android keeps a channel's sound and vibration fixed once the channel exists.
	 */
	private static final String NOTIFICATION_CHANEL_ID = "incoming_calls_channel_id";
	private static final String NOTIFICATION_CHANEL_ID_UPDATED = "incoming_calls_channel_id_updated";
	/**
	 * Same group and importance as the sounding channel, but with no sound, vibration or lights.
	 */
	private static final String NOTIFICATION_SILENT_CHANEL_ID = "incoming_calls_silent_channel_id";
    /**
     * Like the ID above, only deleted, with the updated ID created in its place.
     */
    private static final String NOTIFICATION_CHANEL_WITHOUT_HEAD_UP_ID = "incoming_calls_without_headsup_channel_id";
    private static final String NOTIFICATION_CHANEL_WITHOUT_HEAD_UP_ID_UPDATED = "incoming_calls_without_headsup_channel_id_updated";
    private static final String NOTIFICATION_SILENT_CHANEL_WITHOUT_HEAD_UP_ID = "incoming_calls_silent_without_headsup_channel_id";
	/**
	 * Groups all four incoming-call channels under a single heading in system settings.
	 */
	private static final String NOTIFICATION_CHANEL_INCOMING_GROUP_ID = "INCOMING_CALLS_GROUP_ID";

	/**
	 * None is set when a call ends; FaceUp and FaceDown are set by the gravity listener as the
	 * phone turns.
	 */
	public enum ESensorDevice {
		None,
		FaceDown,
		FaceUp
	}

	private final Context mAppContext;
	private final Controller mController;
	private final NotificationManagerCompat mNotificationManager;
	private final IPhoneCtrlEvents mPhoneC;
	private final Settings mSettings;
	private final SensorManager mSensorManager;
	/**
	 * Starts as null until the first sensor event and is reset to None on call end, so only a
	 * FaceUp-to-face-down change triggers stopRinging.
	 */
	private ESensorDevice mCurrentFacing;
	/**
	 * Disposed in destroy so the observable stops calling back into this object.
	 */
	private final Disposable mQuickRensponseActive;

	/**
	 * Registration order matters only in that destroy must undo the calls listener, the receiver
	 * and the subscription; channels are created once here, so later ringtone-setting changes do
	 * not reach existing channels.
	 */
	NotificationIncomingCall(final Context context, final Controller controller, final NotificationManagerCompat notificationManager) {
		mAppContext = context;
		mController = controller;
		mNotificationManager = notificationManager;
		mPhoneC = mController.getPhoneCtrl().getEvents();
		mSettings = Settings.get(mAppContext);
		mPhoneC.getCallsApi().addListener(this);
		mSensorManager = ((SensorManager) mAppContext.getSystemService(Context.SENSOR_SERVICE));
		listenForScreenTurningOff();
		createNotificationChannel();
		// Each emission re-posts the current incoming call with useHeadsUp true, giving type
		// IncomingCallSilentWithoutHeadsUp and IMPORTANCE_MAX; with no incoming call the update
		// returns at once.
		mQuickRensponseActive = QuickRensponseActive.INSTANCE.getObservable().subscribe(art ->
			updateIncomingPhoneNotification(Controllers.get().phone.getCallsApi().getIncomingCall(), false, true)
		, err -> {CrashInDebug.with(TAG, err);});
	}

	@Override
	void createNotificationChannel() {

		final NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);

		if (notificationManager == null) {
			Log.e(TAG, "Notification manager is not created");
			return;
		}

		// Notification channels exist only from Android O on; below that, sound and vibration are
		// set per notification in createNotificationBuilder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			final CharSequence incomingCallsGroupName = mAppContext.getString(R.string.tNotificationChannelGroupIncomingCall);
			final NotificationChannelGroup incomingCallsGroup = new NotificationChannelGroup(NOTIFICATION_CHANEL_INCOMING_GROUP_ID, incomingCallsGroupName);
			notificationManager.createNotificationChannelGroup(incomingCallsGroup);

			// Deleting the old ID first keeps users from seeing two ringing channels in settings.
			notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_ID);
			CharSequence name = mAppContext.getString(R.string.tNotificationChannelIncomingCallsTitle);
			final NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANEL_ID_UPDATED, name, NotificationManager.IMPORTANCE_HIGH);
			channel.enableVibration(true);
			// After a 0 ms delay, the pattern alternates 1000 ms on and 1000 ms off: 16 values of
			// 1000 give 8 buzzes over 16 seconds.
			channel.setVibrationPattern(new long[]{0, 1000, 1000, 1000, 1000, 1000, 1000,
				1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
			channel.enableLights(true);
			final AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
				.build();
			Uri notificationSound;
			// Chromebooks use a ringtone bundled as a raw resource; other devices use the Ringtone
			// setting as read right now.
			if (Utils.System.isChromebook(mAppContext)) {
				notificationSound = Uri.parse("android.resource://" + mAppContext.getPackageName() + "/raw/chromebook_ringtone");
				channel.setSound(notificationSound, audioAttributes);
			} else {
				// The setting is read only when the channel is created; with an existing channel
				// ID Android keeps the old sound.
				final String ringtone = mSettings.getStr(ESetting.Ringtone);
				notificationSound = Uri.parse(ringtone);
				channel.setSound(notificationSound, audioAttributes);
			}
			channel.setGroup(NOTIFICATION_CHANEL_INCOMING_GROUP_ID);
			notificationManager.createNotificationChannel(channel);

			name = mAppContext.getString(R.string.tNotificationChannelSilentIncomingCallsTitle);
			final NotificationChannel silencechannel = new NotificationChannel(NOTIFICATION_SILENT_CHANEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
			silencechannel.enableVibration(false);
			silencechannel.enableLights(false);
			// A null sound URI makes the channel silent while still allowing heads-up display
			// through IMPORTANCE_HIGH.
			silencechannel.setSound(null, silencechannel.getAudioAttributes());
			silencechannel.setGroup(NOTIFICATION_CHANEL_INCOMING_GROUP_ID);
			notificationManager.createNotificationChannel(silencechannel);

			notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_WITHOUT_HEAD_UP_ID);
			name = mAppContext.getString(R.string.tNotificationChannelIncomingCallsWithoutHeadsUpTitle);
			// IMPORTANCE_DEFAULT makes sound without a heads-up peek; this channel reuses
			// notificationSound picked for the channel above.
			final NotificationChannel channelWithoutHeadsUp = new NotificationChannel(NOTIFICATION_CHANEL_WITHOUT_HEAD_UP_ID_UPDATED, name, NotificationManager.IMPORTANCE_DEFAULT);
			channelWithoutHeadsUp.enableVibration(true);
			channelWithoutHeadsUp.enableLights(true);
			channelWithoutHeadsUp.setShowBadge(false);
			channelWithoutHeadsUp.setVibrationPattern(new long[]{0, 1000, 1000, 1000, 1000, 1000, 1000,
				1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
			final AudioAttributes withoutHeadsUpAudioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
				.build();
			channelWithoutHeadsUp.setSound(notificationSound, withoutHeadsUpAudioAttributes);
			channelWithoutHeadsUp.setGroup(NOTIFICATION_CHANEL_INCOMING_GROUP_ID);
			notificationManager.createNotificationChannel(channelWithoutHeadsUp);

			name = mAppContext.getString(R.string.tNotificationChannelSilenceIncomingCallsWithoutHeadsUpTitle);
			final NotificationChannel silenceChannelWithoutHeadsUp = new NotificationChannel(NOTIFICATION_SILENT_CHANEL_WITHOUT_HEAD_UP_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
			silenceChannelWithoutHeadsUp.enableVibration(false);
			silenceChannelWithoutHeadsUp.enableLights(false);
			silenceChannelWithoutHeadsUp.setShowBadge(false);
			silenceChannelWithoutHeadsUp.setSound(null, withoutHeadsUpAudioAttributes);
			silenceChannelWithoutHeadsUp.setGroup(NOTIFICATION_CHANEL_INCOMING_GROUP_ID);
			notificationManager.createNotificationChannel(silenceChannelWithoutHeadsUp);
		}
	}

	@Override
	void destroy() {
		// Reverses the three registrations made in the constructor.
		mPhoneC.getCallsApi().removeListener(this);
		mAppContext.unregisterReceiver(mScreenOff);
		if (null != mQuickRensponseActive)
			mQuickRensponseActive.dispose();
	}

	@Override
	public void onNewCall(@NonNull CallInfo call, boolean onlyCall) {
		if(call.isIncoming()) {
			Log.d(TAG,"onNewCall");
			updateIncomingPhoneNotification(call);
			mController.getContactsCtrl().getEvents().getContactsApi()
				.getContact()
				.byNumber(call.getSearchData())
				.withAllData()
				.asMaybe()
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(contact -> {
					// The lookup may finish after the call ends; this checks only that the calls
					// list is not empty, not that this call is still in it.
					if (mPhoneC.getCallsApi().getCalls().size() > 0) {
						call.setRemoteDisplayName(contact.getDisplayName());
						Log.d(TAG,"onNewCall: contacts found");
						updateIncomingPhoneNotification(call);
					}
				}, error -> Log.e(TAG,"Contacts error: " + error.getMessage()));
			// One gravity listener per incoming call; it is unregistered on call end, answer,
			// decline or dismissal.
			if (mSensorManager != null)
				mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onCallEnded(@NonNull CallInfo call, boolean lastCall)
	{
		Log.d(TAG,"onCallEnded");
		NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCall, mNotificationManager);
		NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCallWithoutHeadsUp, mNotificationManager);
		NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCallSilentWithoutHeadsUp, mNotificationManager);
		NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCallSilent, mNotificationManager);
		IncomingCallWakeLock.INSTANCE.releaseWakeLock();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
			mCurrentFacing = ESensorDevice.None;
		}
	}

	@Override
	public void onActiveCallChanged(@NonNull CallInfo call) {

	}

	@Override
	public void onDeviceOrientationChanged(VideoData.EOrientation orientation) {

	}

	@Override
	public void onCallRecordingStatusChanged() {

	}

	@Override
	public void onCallUpdated(@NonNull CallInfo call) {
		if(call.getState() == CallInfo.ECallState.ACTIVE) {
			Log.d(TAG,"onCallUpdated cancelNotifications");
			NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCall, mNotificationManager);
			NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCallSilent, mNotificationManager);
			NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCallWithoutHeadsUp, mNotificationManager);
			NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(call.getCallId()), ENotificationType.IncomingCallSilentWithoutHeadsUp, mNotificationManager);
			IncomingCallWakeLock.INSTANCE.releaseWakeLock();
		}
	}

	@Override
	public void onMediaInfoChanged(@NonNull MediaInfoChanges changes) {

	}

	@Override
	public void onCallRecordingStartRequested() {

	}

	@Override
	public void onCaptureDevicesListUpdated() {

	}

	@Override
	NotificationCompat.Builder createNotificationBuilder(final NotificationParams params) {
		final NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(mAppContext, mController, params);

		if (params.soundVibration) {
			// Under Do Not Disturb presence, neither sound nor vibration is added.
			if (mController.getPresenceCtrl().getEvents().getPresence().getStatus() != EPresenceStatus.DoNotDisturb &&
				Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			{
				boolean alertSound = mSettings.getBool(ESetting.PlayRingtone);
				boolean alertVibrate = mSettings.getBool(ESetting.Vibrate);
				// Up to Android M, the app's Vibrate setting is also gated by the system setting.
				// For example, Vibrate true with vibrate_when_ringing 0 gives alertVibrate false.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
					Log.d(TAG, "mSettings.getBool(ESetting.Vibrate) = " + mSettings.getBool(ESetting.Vibrate));
					Log.d(TAG, "native setting vibrate_when_ringing = " +
						(android.provider.Settings.System.getInt(mAppContext.getContentResolver(), "vibrate_when_ringing", 0) == 1));
					alertVibrate &= android.provider.Settings.System.getInt(mAppContext.getContentResolver(), "vibrate_when_ringing", 0) == 1;
				}

				// With more than one call, such as a call waiting during another call, both sound
				// and vibration are turned off.
				if (mPhoneC.getCallCount() > 1) {
					Log.d(TAG, "alertSound, alertVibrate = false");
					alertSound = false;
					alertVibrate = false;
				} else {
					if (alertSound) {
						// The silent types never get a sound here, even when PlayRingtone is on.
						if (params.type == ENotificationType.IncomingCall ||
							params.type == ENotificationType.IncomingCallWithoutHeadsUp) {
							String ringtoneUri;
							if (Utils.System.isChromebook(mAppContext)) {
								ringtoneUri = "android.resource://" + mAppContext.getPackageName() + "/raw/chromebook_ringtone";
							} else {
								ringtoneUri = prepareRingtoneUri();
							}
							// An empty URI leaves the builder without a sound, so the notification
							// comes up silent.
							if (!TextUtils.isEmpty(ringtoneUri)) {
								builder.setSound(Uri.parse(ringtoneUri), AudioManager.STREAM_NOTIFICATION);
								Log.i(TAG, "playRingtone: ringtone uri = " + ringtoneUri);
							}
						}
					}
				}
				if (alertVibrate && (params.type == ENotificationType.IncomingCall ||
					params.type == ENotificationType.IncomingCallWithoutHeadsUp)) {
					Log.d(TAG, "createNotificationBuilder: builder.setVibrate(new long[] {0, 1000, 1000})");
					// Waits 0 ms, then vibrates 1000 ms and pauses 1000 ms.
					builder.setVibrate(new long[]{0, 1000, 1000});
				}
			}
		}

		// Tapping the body opens the call activity with the action from params.
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent that used the same
		// notificationID as its request code.
		final Intent intent = new Intent(mAppContext, (ModuleClassFinder.instance.getCallActivityClass()));
		builder.setColor(Coloring.get().decodeColor(mSettings.getStr(ESetting.ColorBrandTint)));
		builder.setColorized(true);
		intent.setAction(params.intentAction);
		builder.setContentIntent(PendingIntent.getActivity(mAppContext, params.notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT));
		builder.setCategory(NotificationCompat.CATEGORY_CALL);
		// Attaches the dismissal intent that NotificationHelper builds for this id and type.
		builder.setDeleteIntent(NotificationHelper.createOnDismissedIntent(mAppContext, params.notificationID, params.type));
		return builder;
	}

	@Override
	void addActionButtons(final NotificationCompat.Builder builder, final NotificationParams params) {
		if (mSettings.getBool(ESetting.NotificationsUseHeadsUp)) {
			if (params.type == ENotificationType.IncomingCall ||
				params.type == ENotificationType.IncomingCallSilent) {
				// The full-screen intent wraps an empty Intent with request code notificationID.
				builder.setFullScreenIntent(PendingIntent.getActivity(
					mAppContext, params.notificationID, new Intent(), 0), true);
				// When the feature is on and the primary account (or, lacking one, the incoming
				// call's account) has CCCD enabled, it returns after the full-screen intent,
				// before any buttons.
				if (mSettings.getBool(ESetting.FeatureGenband)) {
					Account primaryAccount = mController.getAccountsCtrl().getEvents().getPrimaryAccount();
					if (primaryAccount == null && mPhoneC.getCallsApi().getIncomingCall() != null) {
						primaryAccount = mController.getAccountsCtrl().getEvents().getAccount(mPhoneC.getCallsApi().getIncomingCall().getAccountId());
					}
					if (primaryAccount != null && FriendUtils.isCCCDEnabledForAccount(primaryAccount, mAppContext))
						return;
				}
				final Intent declineIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
				declineIntent.setAction("NOTIFICATION_DECLINE_CALL");
				// params.data must already hold a CallNotification;
				// updateIncomingPhoneNotification sets it before calling this.
				final CallNotification data = (CallNotification) params.data;
				declineIntent.putExtra("NOTIFICATION_DECLINE_CALL_ID_EXTRA", data.callId);
				// Decline and answer share the request code notificationID, but their actions
				// differ, so Android keeps two separate pending intents.
				PendingIntent pendingIntent = PendingIntent.getService(mAppContext, params.notificationID, declineIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.addAction(R.drawable.ic_notification_dissmis, mAppContext.getString(R.string.tDecline), pendingIntent);
				final Intent answerIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
				answerIntent.setAction("NOTIFICATION_ANSWER_CALL");
				answerIntent.putExtra("NOTIFICATION_ANSWER_CALL_ID_EXTRA", data.callId);
				pendingIntent = PendingIntent.getService(mAppContext, params.notificationID, answerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.addAction(R.drawable.ic_notification_answer, mAppContext.getString(R.string.tAnswer), pendingIntent);
			}
		}
	}

	@Override
	void setupNotification() {

	}

	@Override
	void createNotification(final NotificationCompat.Builder builder, final NotificationParams params) {
		// A wake lock is taken on every post; the call-ended, answer, decline and call-activated
		// paths release it.
		IncomingCallWakeLock.INSTANCE.turnProcessorUpToEleven(mAppContext, true);
		final Notification notification = builder.build();
		// FLAG_INSISTENT repeats the sound until the notification is cancelled or opened.
		notification.flags |= Notification.FLAG_INSISTENT;
		notification.flags |= params.flags;
		Log.d(TAG,"createNotification");
		NotificationHelper.postNotification(params.notificationID, notification, mNotificationManager);
		NotificationHelper.addToActiveMap(params);
	}

	@Override
	void handleAction(final Intent data) {
		if (data != null && data.getAction() != null) {
			switch (data.getAction()) {
				case "NOTIFICATION_ANSWER_CALL":
					Log.d(TAG,"handleAction: GlobalConstants.NOTIFICATION_ANSWER_CALL");
					// A missing extra gives call id 0, which still goes through
					// generateIncomingCallNotificationId.
					final int answerCallId = data.getIntExtra("NOTIFICATION_ANSWER_CALL_ID_EXTRA", 0);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(answerCallId), ENotificationType.IncomingCall, mNotificationManager);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(answerCallId), ENotificationType.IncomingCallSilent, mNotificationManager);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(answerCallId), ENotificationType.IncomingCallWithoutHeadsUp, mNotificationManager);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(answerCallId), ENotificationType.IncomingCallSilentWithoutHeadsUp, mNotificationManager);
					IncomingCallWakeLock.INSTANCE.releaseWakeLock();
					if (mSensorManager != null) {
						mSensorManager.unregisterListener(mSensorListener);
					}

					// answer() takes no call id, so it acts on the calls API's current incoming
					// call, not on answerCallId.
					mPhoneC.getCallsApi().answer();

					final Intent answerIntent = new Intent(mAppContext, ModuleClassFinder.instance.getCallActivityClass());
					// NEW_TASK is required to start an activity from a non-activity context;
					// CLEAR_TOP reuses an existing call activity.
					answerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					answerIntent.setAction(Intent.ACTION_VIEW);
					answerIntent.putExtra("AVOID_WIZARD", true);
					Log.d(TAG, "Starting activity: " + answerIntent);
					mAppContext.startActivity(answerIntent);
					// Collapses the notification shade so the call screen is visible.
					final Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					mAppContext.sendBroadcast(closeDialogs);

					break;
				case "NOTIFICATION_DECLINE_CALL":
					Log.d(TAG,"handleAction: GlobalConstants.NOTIFICATION_DECLINE_CALL");
					final int declineCallId = data.getIntExtra("NOTIFICATION_DECLINE_CALL_ID_EXTRA", 0);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(declineCallId), ENotificationType.IncomingCall, mNotificationManager);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(declineCallId), ENotificationType.IncomingCallSilent, mNotificationManager);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(declineCallId), ENotificationType.IncomingCallWithoutHeadsUp, mNotificationManager);
					NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(declineCallId), ENotificationType.IncomingCallSilentWithoutHeadsUp, mNotificationManager);
					IncomingCallWakeLock.INSTANCE.releaseWakeLock();
					if (mSensorManager != null) {
						mSensorManager.unregisterListener(mSensorListener);
					}
					// Unlike the answer path, decline acts on the call id carried in the intent.
					mPhoneC.incomingVoipCallDeclined(declineCallId);
					final Intent closeSystemDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					mAppContext.sendBroadcast(closeSystemDialogs);
					break;
				case "NOTIFICATION_DISMISSED":
					Log.d(TAG,"handleAction: GlobalConstants.NOTIFICATION_DISMISSED:");
					// Without extras there is no type to check, so nothing happens.
					if (data.getExtras() == null) {
						return;
					}
					final int id = data.getExtras().getInt("notification_dismissed_id");
					final ENotificationType type = data.getExtras().getParcelable("notification_dismissed_type");
					// Only dismissing the ringing IncomingCall type declines the call; dismissing
					// any other type is ignored.
					if (type == ENotificationType.IncomingCall) {
						Log.d(TAG,"handleAction: GlobalConstants.NOTIFICATION_DISMISSED:");
						if (mSensorManager != null) {
							mSensorManager.unregisterListener(mSensorListener);
						}

						final CallInfo callInfo = mPhoneC.getCallsApi().getIncomingCall();
						if (null != callInfo) {
							Log.d(TAG,"handleAction: mPhoneC.incomingVoipCallDeclined(incomingCall.getCallId())");
							mPhoneC.incomingVoipCallDeclined(callInfo.getCallId());
						}
					}
					break;
			}
		}
	}

	/**
	 * The normal ringing variant: sound and vibration allowed, with the heads-up choice left to
	 * the setting.
	 */
	private void updateIncomingPhoneNotification(final CallInfo call) {
		updateIncomingPhoneNotification(call, false, false);
	}

	/**
	 * Type choice: (turnOff false, useHeadsUp false) gives IncomingCall; (true, false) gives
	 * IncomingCallSilent; useHeadsUp true gives IncomingCallSilentWithoutHeadsUp whatever turnOff
	 * is.
	 */
	private void updateIncomingPhoneNotification(@Nullable final CallInfo call, boolean turnOffSoundAndVib, boolean useHeadsUp) {
		Log.d(TAG, "Phone status changed, turnOffSoundAndVib: " + turnOffSoundAndVib  + ", silentWithOutHeadsUp = " + useHeadsUp);
		if (call == null) {
			return;
		}
        final String title = call.getRemoteDisplayName();
        final String subtext = mAppContext.getString(R.string.tIncomingCall);
        final String ticker = null;
        final int icon = -1;
        final boolean alertUser = !turnOffSoundAndVib;
        ENotificationType type;
		if (useHeadsUp)
			type = ENotificationType.IncomingCallSilentWithoutHeadsUp;
		else 
            type = turnOffSoundAndVib ? ENotificationType.IncomingCallSilent : ENotificationType.IncomingCall;
		// Every type for one call shares this id, which is why the cancel paths pass the same id
		// with each of the four types.
		final int id = NotificationHelper.generateIncomingCallNotificationId(call.getCallId());
		final String action = "com.lanvino.voip.action.ACTIVE_CALL";
        int priority;
		// When the heads-up setting is off and useHeadsUp is false, the type becomes
		// IncomingCallWithoutHeadsUp with IMPORTANCE_DEFAULT, even for a silenced request;
		// alertUser still carries the silence.
		if (!mSettings.getBool(ESetting.NotificationsUseHeadsUp) && !useHeadsUp) {
			priority = NotificationManager.IMPORTANCE_DEFAULT;
			type = ENotificationType.IncomingCallWithoutHeadsUp;
        } else {
            priority = NotificationManager.IMPORTANCE_MAX; 
        }
        final long when = System.currentTimeMillis();
		final CallNotification data = new CallNotification(call.getRemoteUri(), call.getRemoteDisplayName(), call.getCallId(), call.getAccountId());

		Log.d(TAG, "updateIncomingPhoneNotification: soundVibration = " + alertUser);
		final NotificationParams params = NotificationHelper.updateNotificationParams(id, R.drawable.ic_stat_notify_incall, null, subtext, title, ticker, icon, action, type, null, alertUser, priority, when);
		
		// Must be set before addActionButtons, which casts params.data to CallNotification.
		params.data = data;
		final NotificationCompat.Builder builder = createNotificationBuilder(params);

		// A call that is already ACTIVE shows an elapsed-time chronometer instead of a fixed time.
		if (call.getState() == CallInfo.ECallState.ACTIVE)
			builder.setUsesChronometer(true);

		addActionButtons(builder, params);
		createNotification(builder, params);
	}

	/**
	 * Watches the gravity sensor registered in onNewCall and turns a face-up-to-face-down flip
	 * into stopRinging.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Only the default gravity sensor is registered, so events from any other sensor are
			// ignored.
			final Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			if (event.sensor == sensor) {
				boolean vertical = false;
				// Face down when gravity along z is below 95% of -g
				if (event.values[2] < -0.95f * 9.80665f)
					vertical = true;
				// Example: z = -9.8 is below -9.316 (0.95 × 9.80665), so the phone counts as face
				// down. If it was FaceUp, ringing stops; the state then becomes FaceDown, so
				// staying down does not stop it again.
				if (vertical) {
					if (mCurrentFacing == ESensorDevice.FaceUp) {
						Log.d(TAG, "onSensorChanged: FaceUp - stopRinging()");
						stopRinging();
					}
					if (mCurrentFacing != ESensorDevice.FaceDown) {
						Log.i(TAG, "DOWN");
						mCurrentFacing = ESensorDevice.FaceDown;
					}
				} else {
					if (mCurrentFacing != ESensorDevice.FaceUp) {
						Log.i(TAG, "UP");
						mCurrentFacing = ESensorDevice.FaceUp;
					}
				}
			}
		}
	};

	/**
	 * Does nothing without an incoming call. Up to Android N, it first cancels the ringing
	 * variants and then re-posts with turnOffSoundAndVib true, giving IncomingCallSilent, or
	 * IncomingCallWithoutHeadsUp with no alert when the heads-up setting is off.
	 */
	public void stopRinging() {
		final CallInfo callInfo = Controllers.get().phone.getCallsApi().getIncomingCall();
		if (null != callInfo) {
			Log.d(TAG, "onSensorChanged: turn off the sound and vibration");
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                Log.d(TAG, "stopRinging: cancelNotifications");
				NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(callInfo.getCallId()), ENotificationType.IncomingCall, mNotificationManager);
				NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(callInfo.getCallId()), ENotificationType.IncomingCallWithoutHeadsUp, mNotificationManager);
				NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(callInfo.getCallId()), ENotificationType.IncomingCallSilentWithoutHeadsUp, mNotificationManager);
			}
			updateIncomingPhoneNotification(Controllers.get().phone.getCallsApi().getIncomingCall(), true, false);
		}
	}

	/**
	 * Silences the ring on screen off; mShouldSilence stays latched for the rest of the incoming
	 * call.
	 */
	private BroadcastReceiver mScreenOff = new BroadcastReceiver() {

		public boolean mShouldSilence;

		@Override
		public void onReceive(Context context, Intent intent) {

			final CallInfo callInfo = Controllers.get().phone.getCallsApi().getIncomingCall();
			if (null != callInfo) {
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					// After screen off, later SCREEN_ON or USER_PRESENT broadcasts during the same
					// call also re-post the silent notification, because the latch stays true.
					mShouldSilence = true;
				}
				if (mShouldSilence) {
					Log.d(TAG, "onReceive: ACTION_SCREEN_OFF");
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
						Log.d(TAG, "onReceive: mShouldSilence = " + mShouldSilence);
						NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(callInfo.getCallId()), ENotificationType.IncomingCall, mNotificationManager);
						NotificationHelper.cancelNotifications(NotificationHelper.generateIncomingCallNotificationId(callInfo.getCallId()), ENotificationType.IncomingCallWithoutHeadsUp, mNotificationManager);
					}
					updateIncomingPhoneNotification(Controllers.get().phone.getCallsApi().getIncomingCall(), mShouldSilence, false);
				}
			} else {
				// Only a broadcast arriving with no incoming call clears the latch for the next
				// call.
				mShouldSilence = false;
			}
		}
	};

	/**
	 * Registered at runtime because screen on and off broadcasts reach only receivers registered
	 * in code.
	 */
	private void listenForScreenTurningOff() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		mAppContext.registerReceiver(mScreenOff, intentFilter);
	}

	/**
	 * Runs a blocking contact lookup on the calling thread; blockingGet yields "" when no contact
	 * matches.
	 */
	private String prepareRingtoneUri() {
		final CallInfo incomingCall = mPhoneC.getCallsApi().getIncomingCall();

		String uri = "";
		if (incomingCall != null) {
			uri = mController.getContactsCtrl().getEvents()
				.getContactsApi()
				.getContact()
				.byNumber(incomingCall.getSearchData())
				.asMaybe()
				.map(Contact::getRingToneUri)
				.blockingGet("");
		}

		// With no per-contact ringtone, it falls back to the Ringtone setting.
		if (TextUtils.isEmpty(uri)) {
			Log.d(TAG, "playRingtone: using default ringtone, no ringtone found for user = " + (incomingCall != null ? incomingCall.getRemoteUser() : "incomingCall is null"));
			uri = mController.getSettingsCtrl().getEvents().getStr(ESetting.Ringtone);
		}

		// A ringtone on external storage cannot be read without READ_EXTERNAL_STORAGE, so the
		// silent-ringtone string resource is returned in its place.
		if (uri.contains("/external/")) {
			if (!PermissionHandler.checkPermission(mAppContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				return mAppContext.getString(R.string.tSilentRingtone);
			}
		}
		return uri;
	}
}
