/*
 * Supplies built-in default values for global settings and per-account settings, plus a fixed list
 * of settings marked not to be overridden. Everything is filled once in the static block when the
 * class is initialised. After that the class only answers lookups through the static get and
 * contains overloads, which are chosen by whether the key is an ESetting or an EAccountSetting. It
 * also hands out the forced list exactly as it was built.
 */
package com.lanvino.common.controller.settings.core.defaults;

import com.lanvino.common.controller.migrate.EImportDecision;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EBriaXUserType;
import com.lanvino.common.controller.settings.branding.EPushNagState;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SettingDefaultsMap {
	/**
	 * EnumMap keeps entries in enum ordinal order and accepts null values, which many defaults
	 * below rely on; keys here are never null because every put uses an enum constant.
	 */
	static private Map<ESetting, Object> mDefaults = new EnumMap<ESetting, Object>(ESetting.class);
	static private Map<EAccountSetting, Object> mAccountDefaults = new EnumMap<EAccountSetting, Object>(EAccountSetting.class);
	/**
	 * A plain ArrayList, so order follows the add calls and a duplicate add would be kept twice.
	 */
	static private List<ESetting> mAlwaysForcedSettings = new ArrayList<ESetting>();


	static {
		// Empty strings give text settings a default of no text, as opposed to the null defaults
		// further down, which register the key with no value at all.
		mDefaults.put(ESetting.ProvisioningUsername, "");
		mDefaults.put(ESetting.StoredProvisioningUsername, "");
		mDefaults.put(ESetting.ProvisioningPassword, "");
		mDefaults.put(ESetting.StoredProvisioningPassword, "");
		mDefaults.put(ESetting.ProvisioningRefreshUrl, "");
		// Integer literals such as 0 autobox to Integer, so get returns an Integer for these keys;
		// a caller casting the result to Long would get a ClassCastException.
		mDefaults.put(ESetting.ProvisioningLoginExpiration, 0);
		// A null default still creates an entry: contains(ProvisioningStoredProfiles) is true
		// while get returns null, which is how a caller can tell a registered key with no value
		// from an unknown key.
		mDefaults.put(ESetting.ProvisioningStoredProfiles, null);
		mDefaults.put(ESetting.ProvisioningState, EProvisioningState.LoggedOut);
		mDefaults.put(ESetting.ProvisioningRefreshTime, 0);
		mDefaults.put(ESetting.ProvisioningLastSuccessRequest, null);
		mDefaults.put(ESetting.ProvisioningLastFailRequest, null);
		mDefaults.put(ESetting.ActivationCode, "");
		mDefaults.put(ESetting.VQmonFeedbackPostUrl, "");
		mDefaults.put(ESetting.VQmonFeedbackUsername, "");
		mDefaults.put(ESetting.VQmonFeedbackPassword, "");
		mDefaults.put(ESetting.ContactDiscoveryLocalRevision, 0);
		mDefaults.put(ESetting.ItspServerUsername, "");
		mDefaults.put(ESetting.ItspServerPassword, "");
		mDefaults.put(ESetting.SipCustomHeaders, null);
		mDefaults.put(ESetting.LastPresenceWasDnd, false);
		mDefaults.put(ESetting.LastSsmMessageId, 0);
		mDefaults.put(ESetting.MarketLicenseFailures, 0);
		// Stored as plain Integer values like the counter before them; nothing in this class
		// interprets them.
		mDefaults.put(ESetting.MarketLicenseFailuresTreshold, 3);
		mDefaults.put(ESetting.MarketLicenseFailuresRecheckInterval, 3600);
		mDefaults.put(ESetting.EulaAccepted, false);
		mDefaults.put(ESetting.BroadWorksMissedCallsIdMap, null);
		mDefaults.put(ESetting.BillingPurchasedItems, "");
		mDefaults.put(ESetting.BillingSuppressedNotifications, null);
		mDefaults.put(ESetting.BillingWasSubscribed, false);
		mDefaults.put(ESetting.SettingsMetaData, null);
		//V1 Accounts
		mDefaults.put(ESetting.PrimaryAccountNickname, "");
		mDefaults.put(ESetting.RcsAccountNickname, "");
		// Account0 through Account25 give 26 slots, each registered with a null default.
		mDefaults.put(ESetting.Account0, null);
		mDefaults.put(ESetting.Account1, null);
		mDefaults.put(ESetting.Account2, null);
		mDefaults.put(ESetting.Account3, null);
		mDefaults.put(ESetting.Account4, null);
		mDefaults.put(ESetting.Account5, null);
		mDefaults.put(ESetting.Account6, null);
		mDefaults.put(ESetting.Account7, null);
		mDefaults.put(ESetting.Account8, null);
		mDefaults.put(ESetting.Account9, null);
		mDefaults.put(ESetting.Account10, null);
		mDefaults.put(ESetting.Account11, null);
		mDefaults.put(ESetting.Account12, null);
		mDefaults.put(ESetting.Account13, null);
		mDefaults.put(ESetting.Account14, null);
		mDefaults.put(ESetting.Account15, null);
		mDefaults.put(ESetting.Account16, null);
		mDefaults.put(ESetting.Account17, null);
		mDefaults.put(ESetting.Account18, null);
		mDefaults.put(ESetting.Account19, null);
		mDefaults.put(ESetting.Account20, null);
		mDefaults.put(ESetting.Account21, null);
		mDefaults.put(ESetting.Account22, null);
		mDefaults.put(ESetting.Account23, null);
		mDefaults.put(ESetting.Account24, null);
		mDefaults.put(ESetting.Account25, null);
		mDefaults.put(ESetting.CustomGuiViews, null);

		mDefaults.put(ESetting.CcsOnboardingCookies, "");
		mDefaults.put(ESetting.OnboardingInProgress, false);
		mDefaults.put(ESetting.ShowDlgPopUp, true);
		mDefaults.put(ESetting.CallParkExtension, "");
		mDefaults.put(ESetting.CallParkLocation, "");
		mDefaults.put(ESetting.CallParkMode, 0);
		mDefaults.put(ESetting.ImportDecision, EImportDecision.UNDECIDED);
		mDefaults.put(ESetting.ImportCompleted, false);
		// Colors are kept as strings rather than parsed ints, so get returns a String for these
		// keys.
		mDefaults.put(ESetting.ColorBlack, "#FF000000");
		mDefaults.put(ESetting.ColorLtGray, "#FFCCCCCC");
		mDefaults.put(ESetting.ColorDkGary, "#FF808080");
		mDefaults.put(ESetting.ColorWhite, "#FFFFFFFF");
		mDefaults.put(ESetting.ColorTransparent, "#00000000");
		mDefaults.put(ESetting.ColorHangup, "#80FF0000");
		mDefaults.put(ESetting.WhatsNewRevision, "");
		mDefaults.put(ESetting.AppVersionRated, "");
		mDefaults.put(ESetting.AppRatingCallCounter, 0);
        mDefaults.put(ESetting.BriaXUserType, EBriaXUserType.None);
        mDefaults.put(ESetting.PushNagState, EPushNagState.PendingNextLaunch);
        // Long.MAX_VALUE boxes to Long, unlike the Integer zeros above, so this key must be read
        // back as a Long.
        mDefaults.put(ESetting.PushNagLaterTime, Long.MAX_VALUE);

		//V2 Accounts
		mDefaults.put(ESetting.V2_Account0, null);
		// V2_Account0 through V2_Account24 give 25 slots, one fewer than the V1 list above, each
		// with a null default.
		mDefaults.put(ESetting.V2_Account1, null);
		mDefaults.put(ESetting.V2_Account2, null);
		mDefaults.put(ESetting.V2_Account3, null);
		mDefaults.put(ESetting.V2_Account4, null);
		mDefaults.put(ESetting.V2_Account5, null);
		mDefaults.put(ESetting.V2_Account6, null);
		mDefaults.put(ESetting.V2_Account7, null);
        mDefaults.put(ESetting.V2_Account8, null);
        mDefaults.put(ESetting.V2_Account9, null);
        mDefaults.put(ESetting.V2_Account10, null);
        mDefaults.put(ESetting.V2_Account11, null);
        mDefaults.put(ESetting.V2_Account12, null);
        mDefaults.put(ESetting.V2_Account13, null);
        mDefaults.put(ESetting.V2_Account14, null);
        mDefaults.put(ESetting.V2_Account15, null);
        mDefaults.put(ESetting.V2_Account16, null);
        mDefaults.put(ESetting.V2_Account17, null);
        mDefaults.put(ESetting.V2_Account18, null);
        mDefaults.put(ESetting.V2_Account19, null);
        mDefaults.put(ESetting.V2_Account20, null);
        mDefaults.put(ESetting.V2_Account21, null);
        mDefaults.put(ESetting.V2_Account22, null);
        mDefaults.put(ESetting.V2_Account23, null);
        mDefaults.put(ESetting.V2_Account24, null);

		mDefaults.put(ESetting.FeatureTestV2Accounts, false);

		// Per-account defaults live in their own map, so the EAccountSetting overloads of get and
		// contains never consult mDefaults; Id starts at -1 rather than 0.
		mAccountDefaults.put(EAccountSetting.Id, -1);
		mAccountDefaults.put(EAccountSetting.AccountName, "");
		mAccountDefaults.put(EAccountSetting.EnabledBefore, false);
		mAccountDefaults.put(EAccountSetting.TemplateId, "");
		mAccountDefaults.put(EAccountSetting.SeenRegistered, false);
		mAccountDefaults.put(EAccountSetting.Hardwired, false);
        mAccountDefaults.put(EAccountSetting.PushAccountCreated, false);
        mAccountDefaults.put(EAccountSetting.IsPushRegistrationFailure, false);
        mAccountDefaults.put(EAccountSetting.IsPushActive, false);
        mAccountDefaults.put(EAccountSetting.PushAccountUUID, "");
        mAccountDefaults.put(EAccountSetting.ServingClusterUrl, "");
        mAccountDefaults.put(EAccountSetting.AddressOfRecord, "");
		mAccountDefaults.put(EAccountSetting.AlsoSendInband, false);
		mAccountDefaults.put(EAccountSetting.CapabilityList, null);
		mAccountDefaults.put(EAccountSetting.HandOffNumber, "");
		mAccountDefaults.put(EAccountSetting.HandOffMethod, "");
		mAccountDefaults.put(EAccountSetting.CertPublicKeysRequired, null);
		mAccountDefaults.put(EAccountSetting.CertPublicKeysAccepted, null);
		mAccountDefaults.put(EAccountSetting.GenbandMobileDnProvisioned, false);
		mAccountDefaults.put(EAccountSetting.CallNumberDisplayBlocking, false);
		mAccountDefaults.put(EAccountSetting.BwEnterpriseCall, false);
		mAccountDefaults.put(EAccountSetting.BwXsp, "");
		mAccountDefaults.put(EAccountSetting.BwUserName, "");
		mAccountDefaults.put(EAccountSetting.BwPassword, "");
		mAccountDefaults.put(EAccountSetting.IMEISecurityCode, "");
		mAccountDefaults.put(EAccountSetting.MwiWaitingMsg, "");
		mAccountDefaults.put(EAccountSetting.RegistrationState, null);

		// Don't override
		mAlwaysForcedSettings.add(ESetting.GuiVisibilities);
		// The list holds exactly these three settings in this order, and getAlwaysForcedSettings
		// returns them as added.
		mAlwaysForcedSettings.add(ESetting.PushNagState);
		mAlwaysForcedSettings.add(ESetting.ProvisioningRefreshTime);
	}


	/**
	 * Returns null both for keys with a null default and for keys never put, so use contains to
	 * tell these apart; a null argument also yields null, because EnumMap lookups accept null
	 * keys.
	 */
	public static Object get(ESetting setting) {
		return mDefaults.get(setting);
	}


	public static boolean contains(ESetting setting) {
		return mDefaults.containsKey(setting);
	}


	/**
	 * Same lookup against the per-account map; overload resolution picks this method by the
	 * argument's static type.
	 */
	public static Object get(EAccountSetting setting) {
		return mAccountDefaults.get(setting);
	}


	public static boolean contains(EAccountSetting setting) {
		return mAccountDefaults.containsKey(setting);
	}


	/**
	 * Returns the shared list itself rather than a copy, so any change a caller makes is seen by
	 * every later caller.
	 */
	public static List<ESetting> getAlwaysForcedSettings() {
		return mAlwaysForcedSettings;
	}
}
