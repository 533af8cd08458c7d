/*
 * Static helpers over the Android framework: reading resources and raw resource streams,
 * converting and comparing drawables, applying padding, backgrounds and HTML text to views, and
 * querying device state such as Wi-Fi and network connectivity, sensors, fingerprint readiness, Do
 * Not Disturb, battery optimization, intent handlers and window modes. The class holds no mutable
 * state; each call reads resources, configuration or a system service through the given Context or
 * Activity. Many methods branch on Build.VERSION.SDK_INT to call the newer API where it exists and
 * the older one otherwise. The nested Screen class classifies the device by comparing the
 * config_device_type integer resource against its constants.
 */
package com.lanvino.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.RawRes;
import android.support.annotation.Size;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.ClientConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

public class AndroidUtils {
	private static final String TAG = "AndroidUtils";
	/**
	 * Marker recognized by replaceStringResource; the text after it, up to the first character
	 * that is not a letter, digit or underscore, is taken as a string resource name.
	 */
	private static final String RESOURCE_STRING_PREFIX = "@string/";

	/**
	 * Reads the integer resource config_device_type; Screen compares this value against its
	 * PHONE_*, TAB_* and TABLET_* constants.
	 */
	public static int getDeviceType(@NonNull Context context) {
		return context.getResources().getInteger(R.integer.config_device_type);
	}

	public static @IntRange(from = 0) int getStatusBarHeight(@NonNull Context context) {
		// Looks up the framework's status_bar_height dimension by name in the "android" package;
		// getIdentifier returns 0 when no such resource exists, so the method returns 0 instead of
		// throwing.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		} else {
			return 0;
		}
	}

	public static @IntRange(from = 0) int getNavigationBarHeight(@NonNull Context context) {
		// Same lookup as getStatusBarHeight but for navigation_bar_height; the result is the
		// resource size only and says nothing about whether a navigation bar is currently shown.
		int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		} else {
			return 0;
		}
	}

	public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableId) {
		// From API 22 the theme-aware overload resolves theme attributes referenced by the
		// drawable; below that the deprecated single-argument form is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			return context.getResources().getDrawable(drawableId, context.getTheme());
		} else {
			return context.getResources().getDrawable(drawableId);
		}
	}

	public static Bitmap drawableToBitmap (Drawable drawable, int widthPixels, int heightPixels) {

		// A BitmapDrawable's own bitmap is returned as is, so widthPixels and heightPixels are
		// ignored for it and the caller gets the drawable's backing bitmap, not a copy.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// Any other drawable is rendered into a new ARGB_8888 bitmap of the requested size,
		// stretched to fill it, e.g. a 24x24 vector drawn with 48, 48 yields a 48x48 bitmap; the
		// drawable's bounds stay changed afterwards, and non-positive sizes make createBitmap
		// throw.
		Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return mutableBitmap;
	}

	public static boolean drawableEquals(@Nullable Drawable drawableA, @Nullable Drawable drawableB) {
		// True for the same reference, including both null; otherwise both must be non-null and
		// share an equal ConstantState, so a drawable whose ConstantState is null only ever equals
		// itself.
		return drawableA == drawableB || (drawableA != null && drawableB != null && drawableA.getConstantState() != null && drawableA.getConstantState().equals(drawableB.getConstantState()));
	}

	public static void setTintOnTextViewImage(Context context, TextView textView, int compoundDrawablePosition, int tintColor) {
		// The relative array is ordered start, top, end, bottom, so compoundDrawablePosition 0
		// means the start side in both LTR and RTL layouts; an empty slot is left untouched and a
		// set drawable is tinted in place.
		Drawable[] compoundDrawables = textView.getCompoundDrawablesRelative();
		if (compoundDrawables.length == 0) {
			return;
		}

		Drawable compoundDrawable = compoundDrawables[compoundDrawablePosition];
		if (compoundDrawable != null) {
			DrawableCompat.setTint(compoundDrawable, tintColor);
		}
	}

	@SuppressLint("ObsoleteSdkInt")
	public static void setPadding(@NonNull View view, @Px int start, @Px int top, @Px int end, @Px int bottom) {
		// From API 17 relative padding is used, so start and end follow the layout direction;
		// below that start maps to left and end to right.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			view.setPaddingRelative(start, top, end, bottom);
		} else {
			view.setPadding(start, top, end, bottom);
		}
	}

	public static void setPadding(@NonNull View view, @Px int padding) {
		// Applies one value to all four sides, e.g. 8 gives 8 px on start, top, end and bottom.
		setPadding(view, padding, padding, padding, padding);
	}

	@SuppressLint("ObsoleteSdkInt")
	@SuppressWarnings("deprecation")
	public static void setBackground(@NonNull View view, @Nullable Drawable drawable) {
		// API 16 and lower go through the deprecated setBackgroundDrawable, newer versions through
		// setBackground; a null drawable clears the background on both paths.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	public static float convertDpsToPixels(@NonNull Context context, int dpsValue) {
		// Scales by the display density, e.g. 16 dp at a density of 2.0 gives 32.0 px; the result
		// is not rounded, so callers needing whole pixels must round or cast.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpsValue, context.getResources().getDisplayMetrics());
	}

	public static boolean isRawResourceEmpty(@NonNull Context context, @RawRes int rawResourceId) {
		try {
			try (InputStream inputStream = openRawResource(context, rawResourceId)) {
				// Emptiness is judged by available(), the byte count the stream reports as
				// readable without blocking; any failure to open or query, such as an unknown
				// resource id, is also reported as empty.
				return inputStream.available() <= 0;
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "isRawResourceEmpty: FAILED!", e);
			return true;
		}
	}

	public static @NonNull String readRawResource(@NonNull Context context, @RawRes int rawResourceId) {
		try {
			try (InputStream inputStream = openRawResource(context, rawResourceId)) {
				// The buffer is sized from available() and filled by one read, and the bytes are
				// decoded with the platform default charset; on any exception the method logs and
				// returns an empty string, so a failure looks the same as an empty resource.
				byte[] data = new byte[inputStream.available()];
				inputStream.read(data);
				return new String(data);
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "readRawResource: FAILED!", e);
			return "";
		}
	}

	public static @NonNull InputStream openRawResource(@NonNull Context context, @RawRes int rawResourceId) {
		// The caller owns the returned stream and must close it, as the two readers above do with
		// try-with-resources; an unknown id raises Resources.NotFoundException.
		return context.getResources().openRawResource(rawResourceId);
	}

	/**
	 * Returns null for null arguments, a null stream or a missing file. The orientation array is
	 * only null-checked. The opened stream is closed after decoding.
	 */
	public static @Nullable Bitmap loadContactThumbnail(@NonNull Context context, @NonNull String photoUri, @NonNull @Size(2) final int[] orientation) {
		if (context == null || photoUri == null || orientation == null)
			return null;
		try {
			// Opening goes through the ContentResolver, so photoUri may be a content URI; a
			// missing target raises FileNotFoundException, handled below by returning null.
			Uri photoStream = Uri.parse(photoUri);
			InputStream input = context.getContentResolver().openInputStream(photoStream);
			if (input == null) {
				AndroidLog.w(TAG, "The byte stream for the image resource is null. Cannot retrieve image.");
				return null;
			}
			try {
				// decodeStream returns null when the bytes cannot be decoded, so a null result can
				// also mean unreadable image data; the finally block closes the stream whether
				// decoding returns or throws, and a close failure is only logged without
				// discarding the bitmap.
				return BitmapFactory.decodeStream(input);
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					AndroidLog.w(TAG, "Could not close the image byte stream: " + e.toString());
				}
			}
		} catch (FileNotFoundException e) {
			// The not-found case is logged only when ClientConfig reports debug mode; exceptions
			// other than FileNotFoundException are not caught here and reach the caller.
			if (ClientConfig.get().isDebugMode()) {
				AndroidLog.d(TAG, "Contact photo thumbnail not found for contact " + photoUri + ": " + e.toString());
			}
			return null;
		}
	}

	public static boolean isThisMainThread() {
		// Compares the current thread with the thread that owns the main Looper, so this holds
		// exactly on the UI thread.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static boolean isWifiEnabled(@NonNull Context context) {
		// Reports whether the Wi-Fi radio is on, not whether a network is joined; a missing
		// service yields false.
		WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return null != wifiMgr && wifiMgr.isWifiEnabled();
	}

	public static boolean isWifiConnected(@NonNull Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager && wifiManager.isWifiEnabled()) {
			WifiInfo currWifi = wifiManager.getConnectionInfo();
			// A network id of -1 means no configured network is associated, so Wi-Fi that is on
			// but not joined yields false.
			return null != currWifi && currWifi.getNetworkId() != -1;
		} else {
			return false;
		}
	}

	public static boolean isNonWifiNetworkEnabled(@NonNull Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = null != connMgr? connMgr.getActiveNetworkInfo() : null;
		// True only when some network is active and connected while Wi-Fi is not connected, e.g. a
		// mobile data connection with Wi-Fi off gives true, while any connected Wi-Fi gives false
		// even if mobile data is also up.
		boolean isAnyNetworkActive = null != netInfo && netInfo.isConnected();
		return isAnyNetworkActive && !AndroidUtils.isWifiConnected(context);
	}

	public static boolean hasProximitySensor(@NonNull Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
	}

	public static boolean isWorkingWithFingerprintsPossible(@NonNull Context context) {
		boolean osCapable = false;
		boolean hasHardware = false;
		boolean hasEnrolledFingerprints = false;

		// Before API 23 the fingerprint service is not queried and all three flags stay false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			osCapable = true;

			FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
			if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
				hasHardware = true;
				if (fingerprintManager.hasEnrolledFingerprints()) {
					hasEnrolledFingerprints = true;
				}
			}
		}

		// Every call sends a fingerprint_capability analytics event with the three flags and logs
		// them, so repeated calls send repeated events.
		Bundle analyticsData = new Bundle();
		analyticsData.putBoolean("os_capable", osCapable);
		analyticsData.putBoolean("has_hardware", hasHardware);
		analyticsData.putBoolean("has_enrolled_fingerprints", hasEnrolledFingerprints);
		Analytics.contextSend(context, "fingerprint_capability", analyticsData);

		Log.d(TAG, "osCapable: " + osCapable);
		Log.d(TAG, "hasHardware: " + hasHardware);
		Log.d(TAG, "hasEnrolledFingerprints: " + hasEnrolledFingerprints);

		// All three must hold: API 23 or newer, hardware detected and at least one fingerprint
		// enrolled.
		boolean result = osCapable && hasHardware && hasEnrolledFingerprints;
		Log.d(TAG, "result: " + result);

		return result;
	}

	public static boolean canAlertInDndMode(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Alerting is allowed when no interruption filter is active (INTERRUPTION_FILTER_ALL)
			// or when the app holds notification policy access, e.g. DND set to priority only
			// without granted access gives false.
			boolean result = notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL || notificationManager.isNotificationPolicyAccessGranted();
			Log.d(TAG, "canAlertInDndMode dnd mode = " + result);
			return result;
		} else {
			// do not check anything below Build.VERSION_CODES.N
			return true;
		}
	}

	public static boolean checkDozeModeWhitelist(@NonNull Context context) {
		// Doze and battery optimization exist only from API 23, so older versions always count as
		// whitelisted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// True when the user has exempted this package from battery optimizations.
		return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
	}

	public static int countIntentHandlers(@Nullable Intent intent, @NonNull Context context) {
		if (intent == null) {
			return 0;
		}

		PackageManager packageManager = context.getPackageManager();
		// Counts the activities that resolve the intent with no match flags; a null list counts as
		// zero.
		List<ResolveInfo> intentHandlers = packageManager.queryIntentActivities(intent, 0 /* no flags */);
		return intentHandlers != null ? intentHandlers.size() : 0;
	}

	public static boolean canHandleIntent(@Nullable Intent intent, @NonNull Context context) {
		// A null intent yields false without querying the package manager.
		return intent != null && countIntentHandlers(intent, context) > 0;
	}

	public static boolean isVoiceInputEnabled(@NonNull Context context) {
		// Voice input counts as available when at least one activity handles the speech
		// recognition action.
		Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		return AndroidUtils.canHandleIntent(recognizerIntent, context);
	}

	public static boolean isInPictureInPictureMode(@Nullable Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Both window modes exist from API 24; older versions and a null activity report
			// false.
			return activity != null && activity.isInPictureInPictureMode();
		}
		return false;
	}

	public static boolean isInMultiWindowMode(@Nullable Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return activity != null && activity.isInMultiWindowMode();
		}
		return false;
	}

	public static boolean isActivityLiving(@Nullable Activity activity) {
		// An activity counts as living only while it is neither finishing nor destroyed; null
		// yields false.
		return null != activity && !activity.isDestroyed() && !activity.isFinishing();
	}

	public static void setHtml(@NonNull TextView textView, @NonNull String html) {
		final int flags = 63;      // Html.FROM_HTML_MODE_COMPACT
		// Only API 24 and newer accept the flags argument; older versions fall back to the
		// single-argument fromHtml.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			textView.setText(Html.fromHtml(html, flags));
		} else {
			textView.setText(Html.fromHtml(html));
		}
	}

	public static void startServiceCompat(@NonNull Context context, @NonNull Intent serviceIntent) {
		// From API 26 the service is started as a foreground service, which obliges it to call
		// startForeground shortly after it starts; below that a plain startService is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(serviceIntent);
		} else {
			context.startService(serviceIntent);
		}
	}

	@SuppressLint("ObsoleteSdkInt")
	@SuppressWarnings("deprecation")
	public static Locale getCurrentLocale(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Takes the first entry of the configuration's locale list as the primary locale;
			// older versions read the single deprecated locale field.
			return context.getResources().getConfiguration().getLocales().get(0);
		} else {
			return context.getResources().getConfiguration().locale;
		}
	}

	public static boolean isLandscape(@NonNull Activity activity) {
		int orientation = activity.getResources().getConfiguration().orientation;
		// Reads the current configuration orientation; any value other than portrait or landscape
		// makes both isLandscape and isPortrait false.
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(@NonNull Activity activity) {
		int orientation = activity.getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static String replaceStringResource(@NonNull Context context, String source) {
		// A null source is returned as null.
		if (source == null) return null;

		int index = source.indexOf(RESOURCE_STRING_PREFIX);
		// After each replacement the search restarts from the beginning, so resolved text that
		// itself contains the prefix is expanded on a later pass; e.g. "Join @string/app_name now"
		// takes app_name as the name and substitutes that resource's text.
		while (index != -1) {
			// Read the resource name that follows the prefix
			index += RESOURCE_STRING_PREFIX.length();
			int lenght = 0;
			// The name spans letters, digits and underscores, stopping at the first other
			// character or the end of the string; in "@string/title." the dot ends the name
			// "title".
			while (index + lenght < source.length() &&
					(Character.isLetterOrDigit(source.charAt(index + lenght)) || source.charAt(index + lenght) == '_')) {
				lenght++;
			}

			String resourceName = source.substring(index, index + lenght);
			int resourceId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
			String resourceString;
			if (resourceId == 0) {
				// use plain text if resource not found
				Log.d(TAG, "Could not find string resource, name = " + resourceName);
				// Replacing with the bare name removes the prefix, so the loop still advances past
				// an unknown name.
				resourceString = resourceName;
			} else {
				resourceString = context.getString(resourceId);
			}
			// replace substitutes every occurrence of this prefix and name at once, not only the
			// one just scanned.
			source = source.replace(RESOURCE_STRING_PREFIX + resourceName, resourceString);
			index = source.indexOf(RESOURCE_STRING_PREFIX);
		}
		return source;
	}

	public static void copyInviteToClipboard(@NonNull Context context, String link) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label comes from a string resource and the link is the plain text; when the
		// clipboard service is unavailable the clip is dropped without error.
		ClipData clip = ClipData.newPlainText(context.getString(R.string.tCollab_JoinCollabLink), link);
		if (clipboard != null) {
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Source-retention marker annotation with no members; it is discarded at compile time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceType {}
	
	/**
	 * Portrait and landscape codes for phone, small tablet and large tablet, matched against the
	 * value of getDeviceType.
	 */
	public static final class Screen {
		public static final int PHONE_PORT = 1;
		public static final int PHONE_LAND = 2;
		public static final int TAB_PORT = 3;
		public static final int TAB_LAND = 4;
		public static final int TABLET_PORT = 5;
		public static final int TABLET_LAND = 6;

		public static boolean isPhone(@NonNull Context context) {
			return AndroidUtils.getDeviceType(context) == PHONE_PORT
					|| AndroidUtils.getDeviceType(context) == PHONE_LAND;
		}

		public static boolean isSmallTablet(@NonNull Context context) {
			return AndroidUtils.getDeviceType(context) == TAB_PORT
					|| AndroidUtils.getDeviceType(context) == TAB_LAND;
		}

		public static boolean isLargeTablet(@NonNull Context context) {
			return AndroidUtils.getDeviceType(context) == TABLET_PORT
					|| AndroidUtils.getDeviceType(context) == TABLET_LAND;
		}

		/**
		 * Defined as the negation of isPhone, so any device type outside the two phone codes,
		 * including one matching none of the six constants, counts as a tablet.
		 */
		public static boolean isTablet(@NonNull Context context) {
			return !isPhone(context);
		}

		public static @NonNull Point getScreenSize(@NonNull Context context) {
			// Pixel sizes from the current display metrics, so width and height follow the current
			// configuration and swap with orientation.
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int height = context.getResources().getDisplayMetrics().heightPixels;
			return new Point(width, height);
		}

		public static int getDensityDpi(@NonNull Context context) {
			// densityDpi is the density bucket in dots per inch, e.g. 320 for xhdpi.
			return context.getResources().getDisplayMetrics().densityDpi;
		}
	}


}
