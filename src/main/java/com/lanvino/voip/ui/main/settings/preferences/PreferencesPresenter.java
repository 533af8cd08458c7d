/*
 * Backs a settings screen: for each GUI element it decides whether it is hidden, read-only or
 * enabled, reads and writes its value through the settings controller, and validates proposed
 * changes. Visibility combines the base class's result with settings flags, licensed features, the
 * Android version and device hardware such as vibrator, proximity and fingerprint support. The
 * QuickResponses setting is a string list shown as a variable number of child rows that can be
 * added, removed and edited. A calls-API listener, registered in onSubscribe and removed in
 * onUnsubscribe, keeps a cached "call in progress" flag and fires REFRESH when it flips, so
 * call-dependent rows redraw.
 */
package com.lanvino.voip.ui.main.settings.preferences;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.os.BuildCompat;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.gui.CustomGuiElement;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.AbstractPreferencePresenter;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//TODO: Split by categories
public class PreferencesPresenter extends AbstractPreferencePresenter {

	private final static String LOG_TAG = "PreferencesPresenter";
	
	/**
	 * Presenter events specific to this screen; WIFI_LOCK_DISABLED is fired by
	 * checkWifiLockSystemSetting when it switches the Wi-Fi lock off.
	 */
	public static enum Events implements IPresenterEventTypeEnum {
		WIFI_LOCK_DISABLED;
		
		/**
		 * Each constant is its own event type.
		 */
		@Override
		public IPresenterEventTypeEnum getType(){
			return this;
		}
	}

	/**
	 * Filled in the constructor and handed to the base class through
	 * getSettingsThatInfluenceVisibilities. It includes the flags that gate elements in
	 * getPreferenceVisibility, such as VideoEnabled gating the video quality rows and
	 * NotificationsEnabled gating the per-type notification toggles.
	 */
	private Set<Object> mSettingsThatInfluenceVisibilities = new HashSet<Object>();
	/**
	 * Both callbacks just re-read the call list; updateCallInProgress fires REFRESH only when the
	 * empty/non-empty state changes, so a second concurrent call causes no redraw.
	 */
	private CallsApiAdapter mCallsApiListener = new CallsApiAdapter() {

		@Override
		public void onNewCall(@NonNull CallInfo callInfo, boolean onlyCall) {
			updateCallInProgress();
		};

		@Override
		public void onCallEnded(@NonNull CallInfo callInfo, boolean lastCall) {
			updateCallInProgress();
		};
	};
	
	/**
	 * Cached "the calls API reports at least one call" state; it is what the VideoEnabled row and
	 * updateCallInProgress compare against, while the video quality rows use the phone state
	 * instead.
	 */
	private boolean mCallInProgress;
	
	public PreferencesPresenter() {
		super();
		mSettingsThatInfluenceVisibilities.add(ESetting.VideoEnabled);
		mSettingsThatInfluenceVisibilities.add(ESetting.Allow3gCall);
		mSettingsThatInfluenceVisibilities.add(ESetting.ImPresence);
		mSettingsThatInfluenceVisibilities.add(ESetting.Sms);
		mSettingsThatInfluenceVisibilities.add(ESetting.CustomPrefixCallingEnabled);
		mSettingsThatInfluenceVisibilities.add(ESetting.ForwardCalls);
		mSettingsThatInfluenceVisibilities.add(ESetting.NotificationsEnabled);
		mSettingsThatInfluenceVisibilities.add(ESetting.NabSyncEnabled);
		mSettingsThatInfluenceVisibilities.add(ESetting.CallReminderEnabled);
		mSettingsThatInfluenceVisibilities.add(ESetting.LdapEnabled);
		// Seeds the cache at construction so the first visibility pass is correct before
		// onSubscribe runs.
		mCallInProgress = !Controllers.get().phone.getCallsApi().getCalls().isEmpty();
	}
	
	/**
	 * Recomputes the flag from the live call list and fires REFRESH only on a transition, e.g.
	 * cached false and one call now present gives true and one REFRESH, and a later identical
	 * result fires nothing.
	 */
	private void updateCallInProgress() {
		boolean callInProgress = !mControllers.phone.getCallsApi().getCalls().isEmpty();
		if (callInProgress != mCallInProgress) {
			mCallInProgress = callInProgress;
			firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
		}
	}
	
	@Override
	@MainThread
	protected void onSubscribe() {
		super.onSubscribe();
		// Re-syncs before registering the listener because calls may have started or ended while
		// unsubscribed, when no callbacks were received.
		updateCallInProgress();
		mControllers.phone.getCallsApi().addListener(mCallsApiListener);
	}

	@Override
	@MainThread
	protected void onUnsubscribe() {
		// Removed before the base teardown, mirroring onSubscribe, so no REFRESH is fired for an
		// unsubscribed screen.
		mControllers.phone.getCallsApi().removeListener(mCallsApiListener);
		super.onUnsubscribe();
	}

	@Override
	protected Set<Object> getSettingsThatInfluenceVisibilities() {
		return mSettingsThatInfluenceVisibilities;
	}

	@Override
	protected Map<EGuiElement, EGuiVisibility> getVisibilities() {
		return mControllers.settings.getGuiVisibilities();
	}

	
	
	/**
	 * Starts from the base class's visibility and applies at most one element-specific rule chosen
	 * by identity comparison. Most rules only lower it to Hidden or Readonly, but AllowVoipCalls
	 * and the two contact order rows assign Enabled or Readonly outright and so can override a
	 * base Hidden.
	 */
	@Override
	protected EGuiVisibility getPreferenceVisibility(IGuiElement element) {
		EGuiVisibility vis = super.getPreferenceVisibility(element);
		if (element == EGuiElement.VideoSendLandscape ||
				element == EGuiElement.VideoQualityWifi ||
				element == EGuiElement.VideoQualityMobile) {
			if (!mControllers.settings.getBool(ESetting.VideoEnabled)) {
				vis = EGuiVisibility.Hidden;
			} else {
				// Example: video enabled, base Enabled, phone state not eIdle gives Readonly; if
				// the base already said Hidden it stays Hidden.
				boolean callInProgress = (mControllers.phone.getPhoneState()!= IPhoneCtrlEvents.EPhoneState.eIdle);
				if (callInProgress && vis !=EGuiVisibility.Hidden) {
					vis = EGuiVisibility.Readonly;
				}
			}
		} else if (element == EGuiElement.AllowVoipCalls) {
			// Forced to Enabled whenever Allow3gCall is on, regardless of the base result.
			if (!mControllers.settings.getBool(ESetting.Allow3gCall)) {
				vis = EGuiVisibility.Hidden;
			} else {
				vis = EGuiVisibility.Enabled;
			}
		} else if (element == EGuiElement.VideoEnabled) {
			if (mCallInProgress) {
				vis = EGuiVisibility.Readonly;
			}
		} else if (element == EGuiElement.VideoSettingsCateg) {
			// Hidden when the Video feature is not licensed or when Build.MODEL equals the listed
			// model string.
			if(!mControllers.license.checkFeature(EFeature.Video) || android.os.Build.MODEL.equals("GT-S7560M")) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.MessagingCateg) {
			if (!mControllers.license.checkFeature(EFeature.IMPS)) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.ImAlertSound || element == EGuiElement.ImAlertVibration || element == EGuiElement.ImAlertTextTone || element == EGuiElement.ImNotificationChannelSettings) {
			// Hidden when both ImPresence and Sms are off; on Android O and later every row in
			// this group except ImNotificationChannelSettings is also hidden. Example: SDK 26 with
			// ImPresence on hides ImAlertSound but keeps the channel settings row at the base
			// visibility.
			if (((!mControllers.settings.getBool(ESetting.ImPresence)) && (!mControllers.settings.getBool(ESetting.Sms))) || 
					(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && element != EGuiElement.ImNotificationChannelSettings)) {
				vis=EGuiVisibility.Hidden;
			}
			// Applied after the first check, so a row can only become more hidden: vibration needs
			// a vibrator, text tone is hidden on Chromebooks, and channel settings need Android O
			// or later.
			if ((element == EGuiElement.ImAlertVibration && !((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator()) ||
					(element == EGuiElement.ImAlertTextTone && Utils.System.isChromebook(getContext())) ||
					(element == EGuiElement.ImNotificationChannelSettings && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
				vis=EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.LdapSettingsCateg) {
			if (!mControllers.settings.getBool(ESetting.FeatureLdap)) {
				vis = EGuiVisibility.Hidden;				
			}
		} else if (element==EGuiElement.LdapSettingsScreen) {
			if (!mControllers.settings.getBool(ESetting.LdapEnabled)) {
				vis = EGuiVisibility.Hidden;				
			}
		} else if (element == EGuiElement.NabSyncCateg) {
			if (!mControllers.settings.getBool(ESetting.FeatureRogersNabSync)) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.CallRecordingCateg || element == EGuiElement.AutoRecordOnOff) {
			if (!mControllers.phone.callRecordingEnabled()) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.CustomPrefixCallingNumber) {
			if (!mControllers.settings.getBool(ESetting.CustomPrefixCallingEnabled)) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.CustomPrefixCallingCateg) {
			if (!mControllers.settings.getBool(ESetting.FeatureCustomPrefixCalling)) {
				vis = EGuiVisibility.Hidden;
			}
		} else if(element==EGuiElement.AutoLoginCateg||element==EGuiElement.AutoLogin) {
			if (!mControllers.settings.getBool(ESetting.FeatureProvisioning)) {
				vis=EGuiVisibility.Hidden;
			}
		} else if(element==EGuiElement.ForwardToNumber) {
			if (!mControllers.settings.getBool(ESetting.ForwardCalls)) {
				vis=EGuiVisibility.Hidden;
			}
		} else if(element==EGuiElement.NotificationsStatusEnabled||
				element==EGuiElement.NotificationsActiveCallEnabled||
				element==EGuiElement.NotificationsMissedCallEnabled||
				element==EGuiElement.NotificationsVoicemailEnabled||
				element==EGuiElement.NotificationsIMEnabled||
				element==EGuiElement.NotificationsSMSEnabled||
				element==EGuiElement.NotificationsBuddyRequestEnabled||
				element==EGuiElement.NotificationsRemoteDebugEnabled||
				element==EGuiElement.NotificationsUseHeadsUp) {
			if (!mControllers.settings.getBool(ESetting.NotificationsEnabled)) {
				vis=EGuiVisibility.Hidden;
			}
		} else if(element==EGuiElement.NotificationsSnoozeTime) {
			// The snooze time row exists only from Android N; below it, it is hidden even with
			// notifications enabled.
			if(BuildCompat.isAtLeastN()) {
				if (!mControllers.settings.getBool(ESetting.NotificationsEnabled)) {
					vis=EGuiVisibility.Hidden;
				}
			} else {
				vis=EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.ContactSortOrder || element == EGuiElement.ContactDisplayOrder) {
			// Never hidden here: EnableContactOrderButtons chooses between Enabled and Readonly.
			if (mControllers.settings.getBool(ESetting.EnableContactOrderButtons)) {
				vis = EGuiVisibility.Enabled;
			} else {
				vis = EGuiVisibility.Readonly;
			}
		} else if (element == EGuiElement.ProvisionLogout) {
			vis = EGuiVisibility.Hidden;
		} else if (element == EGuiElement.CallReminderDelay) {
			if (!mControllers.settings.getBool(ESetting.CallReminderEnabled)) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.PlayRingtone) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vis=EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.Ringtone) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || Utils.System.isChromebook(getContext())) {
				vis=EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.Vibrate) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vis=EGuiVisibility.Hidden;
			}
			// Checked independently of the version check, so Vibrate shows only below Android O on
			// a device with a vibrator.
			if(!((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator()){
				vis=EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.RingtoneNotificationChannel) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.UseProximitySensor) {
			boolean hasProximity = AndroidUtils.hasProximitySensor(getContext());
			if (!hasProximity) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.UseLEDNotifications) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.EnableBiometricAuthentication) {
			// Needs both device fingerprint support and the provisioning feature; the Log.d lines
			// record which condition failed.
			boolean systemRequirementsOk = AndroidUtils.isWorkingWithFingerprintsPossible(getContext());
			Log.d(LOG_TAG, "systemRequirementsOk: " + systemRequirementsOk);
			boolean hasProvisioning = mControllers.settings.getBool(ESetting.FeatureProvisioning);
			Log.d(LOG_TAG, "hasProvisioning: " + hasProvisioning);
			if(!systemRequirementsOk || !hasProvisioning) {
				Log.d(LOG_TAG, "Hiding EnableBiometricAuthentication");
				vis = EGuiVisibility.Hidden;
			}
		} else if (element == EGuiElement.UsePhoneticSorting) {
			vis = EGuiVisibility.Hidden;
		}
		return vis;
	}

	/**
	 * For QuickResponses the child row count equals the stored list's size, e.g. three saved
	 * responses give three rows.
	 */
	@Override
	protected int getDynamicCount(IGuiElement element) {
		if (element == EGuiElement.QuickResponses) {
			return mControllers.settings.getList((ESetting) element.getSetting(), String.class).size();
		} else {
			return super.getDynamicCount(element);
		}
	}

	@Override
	protected void addDynamicElement(IGuiElement element) {
		if (element == EGuiElement.QuickResponses) {
			List<String> responses = mControllers.settings.getList((ESetting) element.getSetting(), String.class);
			// A new response starts as an empty string and the whole list is written back with
			// User origin, so getDynamicCount grows by one.
			responses.add("");
			Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set((ESetting) element.getSetting(), responses);
			BIAnalytics.get().reportUIClick("quick-responses-added-one");
		}
	}

	@Override
	protected void removeDynamicElement(IGuiElement element, int index) {
		if (element == EGuiElement.QuickResponses) {
			List<String> responses = mControllers.settings.getList((ESetting) element.getSetting(), String.class);
			// index must be within the list's bounds, or List.remove throws
			// IndexOutOfBoundsException before anything is saved.
			responses.remove(index);
			Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set((ESetting) element.getSetting(), responses);
			BIAnalytics.get().reportUIClick("quick-responses-removed-one");
		}
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected void saveData() {
	}

	/**
	 * Returns null for elements with no backing setting.
	 */
	@Override
	protected String getStringValue(IGuiElement element) {
		if (element.getSetting() != null) {
			return mControllers.settings.getStr(((ESetting) element.getSetting()));
		}
		return null;
	}

	@Override
	protected String getStringValue(IGuiElement element, int position) {
		if (element == EGuiElement.QuickResponses) {
			// The stored entry is passed through AndroidUtils.replaceStringResource before
			// display, and updateStringValue compares against that same resolved form.
			return AndroidUtils.replaceStringResource(getContext(), mControllers.settings.<String>getList((ESetting) element.getSetting(), String.class).get(position));
		}
		return super.getStringValue(element, position);
	}

	/**
	 * Elements with no backing setting read as false instead of being looked up.
	 */
	@Override
	protected boolean getBoolValue(IGuiElement element) {
		return element.getSetting() != null && mControllers.settings.getBool((ESetting) element.getSetting());
	}

	/**
	 * Persists with User origin before calling super; only the biometric toggle is additionally
	 * reported to Analytics, keyed by the element name.
	 */
	@Override
	protected void updateBoolValue(IGuiElement element, boolean value) {
		Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set((ESetting) element.getSetting(), value);
		super.updateBoolValue(element, value);
		if (element == EGuiElement.EnableBiometricAuthentication) {
			Bundle extras = new Bundle();
			extras.putBoolean(element.getName(), value);
			Analytics.contextSend(getContext(), "preference_changed", extras);
		}
	}

	@Override
	protected void updateStringValue(IGuiElement element, String value) {
		Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set((ESetting) element.getSetting(), value);
		super.updateStringValue(element, value);
	}

	@Override
	protected void updateStringValue(IGuiElement element, int preferenceIndex, String value) {
		if (element == EGuiElement.QuickResponses) {
			List<String> responses = mControllers.settings.getList((ESetting) element.getSetting(), String.class);
			// Compares with the displayed (resolved) text, so saving an untouched row does not
			// rewrite the stored entry; a changed value replaces the entry at the same index and
			// keeps the list order.
			if (!value.equals(AndroidUtils.replaceStringResource(getContext(), responses.get(preferenceIndex)))) {
				responses.remove(preferenceIndex);
				responses.add(preferenceIndex, value);
				Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set((ESetting) element.getSetting(), responses);
			}
			// Reported whether or not the value actually changed, and super is called for every
			// element afterwards.
			BIAnalytics.get().reportUIClick("quick-responses-changed-one");
		}
		super.updateStringValue(element, preferenceIndex, value);
	}

	/**
	 * Lets the base class produce the result first, then may override valid and message for
	 * specific elements and for QuickResponses child rows.
	 */
	@Override
	protected ValidateResult validate(IGuiElement element, Object newValue) {
		ValidateResult result = super.validate(element, newValue);
		if (element instanceof EGuiElement) {
			switch ((EGuiElement) element) {
			case UseCallHeads:
				// Valid only with overlay permission and no calls. When both fail, the call
				// message wins, e.g. during a call without overlay permission the user sees
				// tPreferenceCannotSwitchDuringCall.
				result.valid = canDrawOverlays() && hasNoCalls();
				if (!result.valid) {
					if (!hasNoCalls())
						result.message = getString(R.string.tPreferenceCannotSwitchDuringCall);
					else if (!canDrawOverlays()) {
						result.message = getString(R.string.tCallHeadsPermissionInfo);
					}
				}
				break;
			case VideoEnabled:
				result.valid = hasNoCalls();
				if (!result.valid)
					result.message = getString(R.string.tPreferenceCannotSwitchDuringCall);
				break;
			// Only enabling is checked: when the system Wi-Fi sleep policy, read with the
			// default-policy fallback, is anything other than WIFI_SLEEP_POLICY_NEVER, the change
			// is rejected; disabling always keeps the base result.
			case WifiLock:
				boolean enabled = (Boolean) newValue;
				ContentResolver cResolver = getContext().getContentResolver();
				if(enabled && cResolver != null) {
					int sleepPolicy = android.provider.Settings.System.getInt(cResolver, android.provider.Settings.System.WIFI_SLEEP_POLICY, android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
					Log.d(LOG_TAG, "Current System WiFi sleep policy - " + sleepPolicy);
					if (sleepPolicy != android.provider.Settings.System.WIFI_SLEEP_POLICY_NEVER) {
						result.valid = false;
						result.message = "";
					}
				}
				break;
			// Reports the new value to BI analytics without changing the validation result.
			case NetworkLostIndicator:
				boolean enable = (Boolean) newValue;
				BIAnalytics.get().reportNetworkLostIndicator(enable);
			default:
				break;
			}
		}

		if (element instanceof CustomGuiElement) {
			CustomGuiElement custom = ((CustomGuiElement) element);
			if (custom.getParent() == EGuiElement.QuickResponses) {
				String response = ((String) newValue);
				// Child rows of QuickResponses accept null or up to 1000 characters: a
				// 1000-character reply passes and a 1001-character one fails with tMaxMeassage.
				result.valid = response == null || response.length() <= 1000;
				if (!result.valid)
					result.message = getString(R.string.tMaxMeassage);
			}
		}
		return result;
	}

	
	/**
	 * Below Android M overlay drawing needs no runtime permission, so true is returned without
	 * querying the system.
	 */
	@SuppressLint("NewApi")
	public boolean canDrawOverlays() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		else
			return android.provider.Settings.canDrawOverlays(getContext());
	}
	
	/**
	 * Reconciles the stored WifiLock setting with the system sleep policy: if the lock is on but
	 * the policy is not WIFI_SLEEP_POLICY_NEVER, the setting is turned off.
	 */
	public void checkWifiLockSystemSetting() {
		ContentResolver cResolver = getContext().getContentResolver();
		if(Controllers.get().settings.getBool(ESetting.WifiLock) && cResolver != null) {
			int sleepPolicy = android.provider.Settings.System.getInt(cResolver, android.provider.Settings.System.WIFI_SLEEP_POLICY, android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
			Log.d(LOG_TAG, "Current System WiFi sleep policy - " + sleepPolicy);
			if (sleepPolicy != android.provider.Settings.System.WIFI_SLEEP_POLICY_NEVER) {
				Controllers.get().settings.set(ESetting.WifiLock, false);
				// WIFI_LOCK_DISABLED is fired first and REFRESH second, so the view hears about
				// the switch-off before it redraws.
				firePresenterEvent(Events.WIFI_LOCK_DISABLED);
				firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
			}
		}
	}

	/**
	 * Reads the ShowPreferenceAutoRecordCallWarning flag straight from the settings controller;
	 * nothing here changes it.
	 */
	public boolean showAutoRecordCellWarning() {
		return Controllers.get().settings.getBool(ESetting.ShowPreferenceAutoRecordCallWarning);
	}
}
