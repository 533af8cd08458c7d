/*
 * Static helpers for incoming push messages and the push registration token. consume turns a
 * RemoteMessage or raw Bundle into a ParsedPushMessage and checks the sender against the
 * configured project id. It then publishes the bundle on PushMessageDispatcher, which
 * PushControllerProxy subscribes to, and starts the app service when the controllers are
 * destroyed. The token comes from Firebase or the legacy InstanceID, depending on the PushType
 * setting. It is stored in settings together with the app version code, so a stored token stops
 * counting once the version changes.
 */
package com.lanvino.common.controller.push;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.modules.PushMessageDispatcher;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.Single;

import java.io.IOException;
import java.util.Random;

public final class PushMessageHelper {

	private static final String TAG = "PushMessageHelper";

	/**
	 * Written on each startComponents call from Controllers.isDestroyed().
	 */
	private static volatile boolean serviceLaunched;
	/**
	 * Base retry delay. Each fetch adds 0–999 ms of jitter once, then doubles the delay after
	 * every IOException.
	 */
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random RANDOM = new Random();
	private static final int MAX_ATTEMPTS = 5;
	/**
	 * Scope passed to InstanceID.getToken on the legacy path.
	 */
	private static final String PUSH_SCOPE = "GCM";

	/**
	 * A RemoteMessage takes precedence over the raw bundle. With both null, nothing is parsed; in
	 * debug mode Preconditions then checks the null.
	 */
	public static void consume(@Nullable final String messageId, @Nullable final RemoteMessage message, @Nullable final Bundle data, @NonNull final Context context, boolean isRemoteMessage) {
		Log.d(TAG, "consume [start]");

		ParsedPushMessage parsedPushMessage = null;

		if(message != null) {
			parsedPushMessage = ParsedPushMessage.parseFromRemoteMessage(message);
		} else if(data != null)  {
			// Parse from the raw data bundle
			parsedPushMessage = ParsedPushMessage.parseFromBundle(data);
		}

		if(ClientConfig.get().isDebugMode())
			Preconditions.checkNotNull(parsedPushMessage, "Failed to get the parsed push message");

		Log.i(TAG, "Parsed push message: " + parsedPushMessage);

		// In release builds a null parse result is not caught above, so it is ignored here.
		if(parsedPushMessage == null) {
			Log.e(TAG, "Ignoring the Push notification");
			return;
		}
		Bundle bundle = parsedPushMessage.toBundle(true);

		// The sender of the RemoteMessage, else messageId; String.valueOf turns null into "null".
		final String fromValue = String.valueOf(message != null ? message.getFrom() : messageId);

		// Accept messages from the configured project, or any sender when isRemoteMessage is set
		if(String.valueOf(getProjectId()).equals(fromValue) || isRemoteMessage) {
			// Dispatch comes before startComponents, so subscribers see the bundle before any
			// service launch is posted.
			PushMessageDispatcher.INSTANCE.dispatch(bundle);
			Log.i(TAG, "Dispatching message...");
			startComponents(context, parsedPushMessage);
		} else {
			Log.e(TAG, "Unknown sender: " + "projectID: " + getProjectId() + " , from: " + fromValue);
			Log.e(TAG, "Ignoring the Push notification");
		}

		Log.d(TAG, "consume [end]");
	}

	public static boolean isFirebaseEnabled() {
		// Only the exact value "fcm" selects Firebase.
		return BriaGraph.INSTANCE.getSettings().getStr(ESetting.PushType).equals("fcm");
	}

	private static String getProjectId() {
		return BriaGraph.INSTANCE.getSettings().getStr(ESetting.PushGcmProjectId);
	}

	/**
	 * Settings and the network module are read on the calling thread; the callable runs on the
	 * subscribing thread. With no network it returns "" at once. Example with 500 ms jitter:
	 * IOExceptions on attempts 1–4 sleep 2500, 5000, 10000 and 20000 ms; no sleep follows attempt
	 * 5. An empty token without an exception retries immediately.
	 */
	public static Single<String> fetchPushToken(@NonNull final Context context) {
		final Context applicationContext = context.getApplicationContext();
		final boolean useFirebase = isFirebaseEnabled();
		final String projectId = getProjectId();
		final NetworkModule broadWorksModule = BriaGraph.INSTANCE.getNetworkModule();

		return Single.fromCallable(() -> {
			if(broadWorksModule.getConnectionType() != INetworkObserver.ENetworkType.NONE) {
				long backoff = BACKOFF_MILLI_SECONDS + RANDOM.nextInt(1000); // add a bit of randomness to retry timers
				for(int i = 1; i <= MAX_ATTEMPTS; i++) {
					Log.d(TAG, "Attempt #" + i + " to register to push server");

					try {

						String token;

						if(useFirebase) {
							token = FirebaseInstanceId.getInstance().getToken();

							Log.i(TAG, "About to register FCM... Token=" + token);
						} else {
							InstanceID instanceID = InstanceID.getInstance(applicationContext);

							token = instanceID.getToken(projectId, PUSH_SCOPE);

							Log.i(TAG, "About to register GCM... Token=" + token + "\nEntity=" + projectId);
						}

						if(!TextUtils.isEmpty(token)) {
							Log.d(TAG, "Push server registration ID just obtained: " + token);
							return token;
						}
					} catch(IOException e) {
						Log.e(TAG, "Failed to register to GCM on attempt " + i, e);
						if(i < MAX_ATTEMPTS) {
							Thread.sleep(backoff);
						}
						backoff *= 2;
					}
				}
			}
			return "";
		});
	}

	public static String getPushToken(@NonNull final Context context) {
		// A version code of 0 means getVersionCode hit NameNotFoundException; that is treated as
		// fatal.
		int appVersion = getVersionCode(context);

		if(appVersion == 0) {
			throw new RuntimeException("Version code cannot be null here");
		}

		Settings settings = BriaGraph.INSTANCE.getSettings();
		String token = settings.getStr(ESetting.GcmRegistrationId);

		// "" means "fetch again": either no token is stored, or it was stored under a different
		// app version.
		if(TextUtils.isEmpty(token)) {
			return "";
		} else if(settings.getInt(ESetting.GcmAppVersion) != appVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		Log.i(TAG, "Found token from settings: " + token);
		return token;
	}

	@SuppressLint("NewApi")
	public static void savePushToken(@NonNull final Context context, @NonNull String token) {
		Preconditions.checkNotNull(token, "Push token must not be null here");

		int appVersion = getVersionCode(context);

		if(appVersion == 0) {
			throw new RuntimeException("Version code is 0");
		}

		// Version and token are written in one transaction, so getPushToken sees them as a
		// matching pair.
		Settings.Transaction transaction = BriaGraph.INSTANCE.getSettings().startTransaction();
		transaction.set(ESetting.GcmAppVersion, appVersion);
		transaction.set(ESetting.GcmRegistrationId, token);
		transaction.commitUpdates();
	}

	// Starting helpers/components (service, wake lock, etc.)
	private static void startComponents(@NonNull final Context context, @NonNull final ParsedPushMessage parsedPushMessage) {
		Log.d(TAG, "startComponents [start]");

		// Keep the wake lock only for an incoming call push (type 1)
		if(parsedPushMessage.getType() != ParsedPushMessage.TYPE_PUBLIC_PUSH_INVITE) {
			IncomingCallWakeLock.INSTANCE.releaseWakeLock();
		}

		// Launch the service only if the controllers are destroyed
		serviceLaunched = !Controllers.isDestroyed();
		Log.d("LOG_TAG", "serviceLaunched: " + serviceLaunched);
		if(!serviceLaunched) {
			// Mark as launched so another push message doesn't start the service again.
			serviceLaunched = true;

			// Post a start of the service to a looper, so this function can return immediately.
			new Handler(Looper.getMainLooper()).post(() -> {
				Log.i(TAG, "startComponents: Launching service");
				Intent intent = new Intent(context, ModuleClassFinder.instance.getServiceClass());
				// Records the source context in the intent for the started service.
				intent.putExtra("EXTRA_INTENT_SOURCE", "PushMessageHelper intSrcThis=" + context.toString());
				AndroidUtils.startServiceCompat(context, intent);
			});
		}

		Log.d(TAG, "startComponents [end]");
	}

	@SuppressLint("NewApi")
	private static int getVersionCode(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) pInfo.getLongVersionCode() : pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// Removes FCM push notifications from the status bar.
	public static void removeSystemPushNotifications(Context context) {
		Log.d(TAG, "removeSystemPushNotifications");
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(nm == null)
			return;
		// getActiveNotifications needs API 23, so older devices keep their notifications.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		StatusBarNotification[] sbNs = nm.getActiveNotifications();
		if(sbNs != null){
			for(StatusBarNotification sbNotification : sbNs){
				Log.d("FCM StatusBarNotification", "StatusBarNotification tag/id: "+ sbNotification.getTag() + " / " + sbNotification.getId());
				String tag = sbNotification.getTag();
				int id = sbNotification.getId();
				// Only notifications whose tag contains "FCM-Notification" are cancelled; untagged
				// ones are skipped.
				if(tag != null && tag.contains("FCM-Notification"))
					nm.cancel(tag, id);
			}
		}
	}

}
