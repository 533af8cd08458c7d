/*
 * Presents and edits the settings of one account on a preference screen: either a new account
 * built from a named template, or an existing account looked up by id. A successful
 * setCreateAccountMode or setEditAccountMode call must come before prepareData, which throws when
 * no transaction was set up. After that, preference values are read from and written to the
 * account's transaction. saveData then either updates the existing account, or copies the
 * template, fills the copy with the edited values and creates an account from it.
 * getPreferenceVisibility refines the template's visibility map for each element, using global
 * settings, license features, the live call state and pending transaction values. An accounts
 * observer swaps in fresh data when the edited account changes, and a calls listener tracks
 * whether any call is active.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts_v2.core.Account;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.Accounts;
import com.lanvino.common.controller.accounts_v2.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts_v2.core.IAccountsChangeObserver;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkData;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.AbstractPreferencePresenter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overrides the base preference presenter's hooks with account-specific visibilities, values, list
 * entries and dial plan rows.
 */
public class AccountDetailsPresenter_V2 extends AbstractPreferencePresenter
{
    private static final String TAG = "AccountDetailsPresenter";

    /**
     * A null mode means no account is loaded: a template or account lookup failed, or saveData or
     * discardChanges has run.
     */
    protected enum EMode
    {
        CreateAccount, EditAccount
    }

    /**
     * Taken from the template: the add-time map in create mode and the regular map in edit mode;
     * getVisibilities returns it as is.
     */
    private Map<EGuiElement, EGuiVisibility> mAccVisibilities;
    private EMode mMode;
    /**
     * Set only by setCreateAccountMode; saveData copies it when it creates a new account.
     */
    private AccountTemplate mAccTemplate;
    /**
     * Data of the edited account, or fresh data built from the template; the accounts observer
     * replaces it when the account is updated.
     */
    private AccountData mAccountData;
    /**
     * Holds the pending edits for mAccountData; every value getter and setter below goes through
     * it, so it must be non-null once prepareData has passed.
     */
    private AccountData.Transaction mTransaction;
    private NetworkModule mNetworkModule;
    /**
     * Each entry is an account setting that getPreferenceVisibility or updateCallingModeEntries
     * reads, so a change to it should recompute what is shown; the base class gets this set from
     * getSettingsThatInfluenceVisibilities.
     */
    private Set<Object> mSettingsThatInfluenceVisibilities = new HashSet<>();
    /**
     * Boolean settings whose update through updateBoolValue runs applyTraversalLogic to clear
     * conflicting options.
     */
    private EnumSet<EAccountSetting> mTraversalSettings = EnumSet.noneOf(EAccountSetting.class);
    /**
     * True while the calls API lists at least one call; it makes AccVideoEnabled read-only and
     * blocks changing it in validate.
     */
    private boolean mCallInProgress;

    public AccountDetailsPresenter_V2()
    {
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.IsIMPresence);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.IsSMS);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.VideoEnabled);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.ShowPassword);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.NatTraversalStrategy);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.GenbandMobileDn);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.Disable3gCallAcc);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.GenbandAccEnableCMNone);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.GenbandAccEnableCMVoIP);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.GenbandAccEnableCMCS);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.GenbandAccEnableSingleStageDialing);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.GenbandAccEnableClickToCall);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.GenbandAccEnableCMPromptMe);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.RemoteSyncEnabled);
        mSettingsThatInfluenceVisibilities.add(EAccountSetting.UsePushNotifications);

        mTraversalSettings.add(EAccountSetting.RPortWifi);
        mTraversalSettings.add(EAccountSetting.RPortMobile);
        mTraversalSettings.add(EAccountSetting.ConnectionReuseWifi);
        mTraversalSettings.add(EAccountSetting.ConnectionReuseMobile);
        mTraversalSettings.add(EAccountSetting.UseStunSipWifi);
        mTraversalSettings.add(EAccountSetting.UseStunSipMobile);
        mTraversalSettings.add(EAccountSetting.UseDnsSrv);
        mTraversalSettings.add(EAccountSetting.StunTurnSrv);
        mTraversalSettings.add(EAccountSetting.TurnSrvUsername);
        mTraversalSettings.add(EAccountSetting.TurnSrvPassword);

        mTraversalSettings.add(EAccountSetting.UseStunWifi);
        mTraversalSettings.add(EAccountSetting.UseStunMobile);
        mTraversalSettings.add(EAccountSetting.UseIceWifi);
        mTraversalSettings.add(EAccountSetting.UseIceMobile);
        mTraversalSettings.add(EAccountSetting.UseTurnWifi);
        mTraversalSettings.add(EAccountSetting.UseTurnMobile);

        // Seeded from the current call list; onSubscribe re-reads it and the calls listener keeps
        // it current.
        mCallInProgress = !Controllers.get().phone.getCallsApi().getCalls().isEmpty();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Used only to label the VPN entry of the PreferredNetworkInterface list.
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    @Override
    protected Set<Object> getSettingsThatInfluenceVisibilities()
    {
        // Returns the live set built in the constructor, not a copy.
        return mSettingsThatInfluenceVisibilities;
    }

    /**
     * Switches to creating an account from the named template. A repeat call with the same
     * template name while already in create mode returns early, so the current transaction and its
     * edits survive; any other call builds new AccountData and drops pending edits.
     */
    void setCreateAccountMode(String templateName)
    {
        // The null name check comes first so equals is never called on a null name.
        if (mAccTemplate != null && mAccTemplate.getName() != null && mAccTemplate.getName().equals(templateName) && mMode == EMode.CreateAccount)
        {
            return;
        }
        // An unknown name yields null here, and the else branch clears all state so that
        // prepareData will throw.
        mAccTemplate = mControllers.settings.getAccountTemplateByName(templateName);
        if (mAccTemplate != null)
        {
            mMode = EMode.CreateAccount;
            mAccountData = new AccountData(mAccTemplate);
            mTransaction = mAccountData.getTransaction();
            // Creation uses the template's add-time visibilities rather than the edit-time ones.
            mAccVisibilities = mAccTemplate.getVisibilitiesForAdd();
        }
        else
        {
            mMode = null;
            mAccountData = null;
            mTransaction = null;
            mAccVisibilities = null;
            Log.e(TAG, "setCreateAccountMode - account template not found, name: " + templateName);
        }
    }

    /**
     * Same pattern as create mode, keyed by account id; a repeat call for the same id while
     * editing keeps the current transaction.
     */
    void setEditAccountMode(int accountId)
    {
        if (mAccountData != null && mAccountData.getId() == accountId && mMode == EMode.EditAccount)
        {
            return;
        }

        // If the account is not found, all state is cleared and the error is logged, leaving
        // prepareData to throw.
        Account account = Accounts.get(getContext()).getAccount(accountId);

        if (account != null)
        {
            mMode = EMode.EditAccount;
            mAccountData = account.getData();
            mTransaction = mAccountData.getTransaction();
            // Visibilities come from the template tied to this account, not from a template name.
            AccountTemplate template = mControllers.settings.getAccountTemplate(account);
            mAccVisibilities = template.getVisibilities();
        }
        else
        {
            mMode = null;
            mAccountData = null;
            mTransaction = null;
            mAccVisibilities = null;
            Log.e(TAG, "setEditAccountMode - account not found, id: " + accountId);
        }
    }

    /**
     * In edit mode the visibility map is reloaded from the account's template after the base
     * reset; create mode keeps the add-time map.
     */
    @Override
    public void resetPreferenceVisibilities()
    {
        super.resetPreferenceVisibilities();
        // The mMode null check is implied by the equality test that follows it.
        if (mAccountData != null && mMode != null && mMode == EMode.EditAccount)
        {
            Account account = Accounts.get(getContext()).getAccount(mAccountData.getId());
            mAccVisibilities = mControllers.settings.getAccountTemplate(account).getVisibilities();
        }
    }

    public EMode getMode()
    {
        return mMode;
    }

    /**
     * Fires REFRESH only when the active-call state flips. For example, a first call moves it from
     * false to true and the last call ending moves it back, while a second concurrent call changes
     * nothing.
     */
    private void updateCallInProgress()
    {
        boolean callInProgress = !mControllers.phone.getCallsApi().getCalls().isEmpty();
        if (callInProgress != mCallInProgress)
        {
            mCallInProgress = callInProgress;
            firePresenterEvent(Events.REFRESH);
        }
    }

    @MainThread
    @Override
    protected void onSubscribe()
    {
        super.onSubscribe();
        // Re-reads the call state before adding the listener, so a call that started while
        // unsubscribed is counted.
        updateCallInProgress();
        mControllers.phone.getCallsApi().addListener(mCallsApiListener);
    }

    @MainThread
    @Override
    protected void onUnsubscribe()
    {
        // The listener is removed before the base unsubscribe, mirroring the order in onSubscribe.
        mControllers.phone.getCallsApi().removeListener(mCallsApiListener);
        super.onUnsubscribe();
    }

    @Override
    protected Map<EGuiElement, EGuiVisibility> getVisibilities()
    {
        return mAccVisibilities;
    }

    /**
     * Starts from the base visibility, which comes from the template map, and then applies at most
     * one rule group, because the branches are exclusive. Most groups can only lower visibility to
     * Hidden or Readonly. The CallDisposition, MeetMe and WifiDataNetwork groups instead force
     * Enabled when their conditions hold, overriding the template.
     */
    @Override
    protected EGuiVisibility getPreferenceVisibility(IGuiElement iElem)
    {
        EGuiVisibility vis = super.getPreferenceVisibility(iElem);

        if (iElem == EGuiElement.ImAndPresenceCateg || iElem == EGuiElement.AccountIMPres)
        {
            // Both the IMPS license feature and the global ImPresence switch are needed for the
            // category and its checkbox.
            if (!mControllers.license.checkFeature(EFeature.IMPS) || !mControllers.settings.getBool(ESetting.ImPresence))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.PresAgent || iElem == EGuiElement.PublishRefresh || iElem == EGuiElement.SubscribeRefresh)
        {
            // Child presence fields follow the pending IsIMPresence value, so toggling the
            // checkbox shows or hides them before saving.
            if (mTransaction.getBool(EAccountSetting.IsIMPresence) == false)
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.SmsMessagingCateg || iElem == EGuiElement.AccountSMS)
        {
            // SMS checks the same IMPS license feature, but the global Sms switch.
            if (!mControllers.license.checkFeature(EFeature.IMPS) || !mControllers.settings.getBool(ESetting.Sms))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.SplitSMS)
        {
            if (mTransaction.getBool(EAccountSetting.IsSMS) == false)
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.VideoCallsCateg || iElem == EGuiElement.AccVideoEnabled)
        {
            // Order matters: the in-call Readonly is set first, and the license and global check
            // may then overwrite it with Hidden. For example, an active call with the Video
            // feature unlicensed ends as Hidden.
            if (iElem == EGuiElement.AccVideoEnabled)
            {
                if (mCallInProgress)
                {
                    vis = EGuiVisibility.Readonly;
                }
            }

            if (!mControllers.license.checkFeature(EFeature.Video) || !mControllers.settings.getBool(ESetting.VideoEnabled))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.AlwaysOfferVideo || iElem == EGuiElement.AutoSendVideo || iElem == EGuiElement.AutoSpeakerOn)
        {
            // The three video options follow the pending VideoEnabled checkbox.
            if (mTransaction.getBool(EAccountSetting.VideoEnabled) == false)
            {
                vis = EGuiVisibility.Hidden;
            }
            else
            {
                // Only AutoSpeakerOn also depends on the available output devices.
                if (iElem == EGuiElement.AutoSpeakerOn)
                {
                    boolean found = false;
                    // The speaker option stays visible only if output device 5, the internal
                    // earpiece, is listed; an empty device list hides it.
                    for (int d:mControllers.phone.getCallsApi().getAvailableOutputDevices())
                        if (d == MediaInfoChanges.STATE_EARPIECE)
                        {
                            found = true;
                            break;
                        }

                    if (!found)
                        vis = EGuiVisibility.Hidden;
                }
            }
        }
        else if (iElem == EGuiElement.Disable3gCallsAcc)
        {
            // When 3G calls are not allowed globally, the per-account option is hidden, except for
            // Xmpp accounts, where it stays visible but read-only.
            if (!mControllers.settings.getBool(ESetting.Allow3gCall))
            {
                vis = mTransaction.getEnum(EAccountSetting.Type, EAccountType.class) == EAccountType.Xmpp ? EGuiVisibility.Readonly : EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.DisableVoipCallsAcc)
        {
            // Reads the raw stored Disable3gCallAcc, which under FeatureGenband is the inverse of
            // what the checkbox shows (see getBoolValue).
            if (!mControllers.settings.getBool(ESetting.Allow3gCall) || !mControllers.settings.getBool(ESetting.AllowVoipCalls) || mTransaction.getBool(EAccountSetting.Disable3gCallAcc))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.ShowPassword)
        {
            if (!mControllers.settings.getBool(ESetting.FeatureShowPassword))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.UsePushNotifications || iElem == EGuiElement.ReachabilityCateg)
        {
            // Needs the push feature and a push server URL; TextUtils.isEmpty treats a null URL
            // like an empty one.
            if (!mControllers.settings.getBool(ESetting.FeaturePush)
                    || TextUtils.isEmpty(mControllers.settings.getStr(ESetting.PushServerUrl)))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.AccountIMAPSyncEnabled || iElem == EGuiElement.AccountIMAPSyncCateg)
        {
            if (!mControllers.settings.getBool(ESetting.FeatureIMAPSync))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.RemoteSyncCateg || iElem == EGuiElement.RemoteSyncEnabled || iElem == EGuiElement.RemoteSyncServer || iElem == EGuiElement.RemoteSyncPassword)
        {
            // The whole remote sync group needs the global feature and an account that reports
            // remote sync as supported.
            if (!mControllers.settings.getBool(ESetting.FeatureRemoteSync) || !mTransaction.getBool(EAccountSetting.RemoteSyncSupported))
            {
                vis = EGuiVisibility.Hidden;
            }
            // Server and password also depend on the pending RemoteSyncEnabled value in the
            // transaction, and this can hide them even when the checks above left them
            // visible.
            if (mTransaction.getBool(EAccountSetting.RemoteSyncEnabled) == false && (iElem == EGuiElement.RemoteSyncServer || iElem == EGuiElement.RemoteSyncPassword))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.RPortWifi || iElem == EGuiElement.RPortMobile || iElem == EGuiElement.ConnReuseWifi || iElem == EGuiElement.ConnReuseMobile || iElem == EGuiElement.UseStunSipWifi
                || iElem == EGuiElement.UseStunSipMobile || iElem == EGuiElement.UseDns || iElem == EGuiElement.StunTurnServ
                || iElem == EGuiElement.StunTurnUsername || iElem == EGuiElement.StunTurnPassword || iElem == EGuiElement.UseStunWifi
                || iElem == EGuiElement.UseStunMobile || iElem == EGuiElement.UseIceWifi || iElem == EGuiElement.UseIceMobile
                || iElem == EGuiElement.UseTurnWifi || iElem == EGuiElement.UseTurnMobile)
        {
            // Strategy is read from the pending transaction, so an unsaved strategy change applies
            // to these fields at once, as for the Tsm fields below.
            ENatTravStrategy strat = (ENatTravStrategy) mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);

            // Tsm hides every field in this group. Any other non-Custom strategy turns Enabled
            // into Readonly and leaves Hidden alone. Only Custom reaches the DNS SRV rule: for
            // example, Custom with UseDnsSrv true makes StunTurnServ Readonly, while Custom with
            // UseDnsSrv false leaves all fields as the base set them.
            if (strat == ENatTravStrategy.Tsm)
            {
                vis = EGuiVisibility.Hidden;
            }
            else if (strat != ENatTravStrategy.Custom && vis == EGuiVisibility.Enabled)
            {
                vis = EGuiVisibility.Readonly;
            }
            else if ((iElem == EGuiElement.StunTurnServ || iElem == EGuiElement.StunTurnUsername || iElem == EGuiElement.StunTurnPassword)
                    && mTransaction.getBool(EAccountSetting.UseDnsSrv) && vis == EGuiVisibility.Enabled)
            {
                // when UseDnsSrv is true the STUN/TURN server fields are read-only
                vis = EGuiVisibility.Readonly;
            }
        }
        else if (iElem == EGuiElement.TsmSrvAcc || iElem == EGuiElement.TsmTransportAcc || iElem == EGuiElement.TscfMedTranAcc || iElem == EGuiElement.TscfMedRedunFactAcc
                || iElem == EGuiElement.TscfMedUseLdBalanAcc || iElem == EGuiElement.TscfUseNagleAcc)
        {
            // The mirror image of the group above: TSM and TSCF fields show only while the pending
            // strategy is Tsm.
            ENatTravStrategy tstrat = (ENatTravStrategy) mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);

            if (tstrat != ENatTravStrategy.Tsm)
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.MobileDN)
        {
            // The mobile DN field is hidden once the transaction marks it as provisioned.
            boolean GenbandMobileDnProvisioned = mTransaction.getBool(EAccountSetting.GenbandMobileDnProvisioned);
            if (GenbandMobileDnProvisioned)
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.CallDisposition || iElem == EGuiElement.ClientCallControlCateg)
        {
            boolean GenbandAccCCCDEnable = mTransaction.getBool(EAccountSetting.GenbandAccCCCDEnable);
            // Either flag missing hides the element; both present force Enabled, whatever the
            // template said.
            if (!mControllers.settings.getBool(ESetting.FeatureGenband) || !GenbandAccCCCDEnable)
            {
                vis = EGuiVisibility.Hidden;
            }
            else
            {
                vis = EGuiVisibility.Enabled;
            }
        }
        else if (iElem == EGuiElement.ChairmanPin || iElem == EGuiElement.MeetMeConf)
        {
            // Same forcing rule as call disposition, keyed on the per-account meet-me conference
            // flag.
            boolean GenbandAccEnableMeetMeConference = mTransaction.getBool(EAccountSetting.GenbandAccEnableMeetMeConference);
            if (!mControllers.settings.getBool(ESetting.FeatureGenband) || !GenbandAccEnableMeetMeConference)
            {
                vis = EGuiVisibility.Hidden;
            }
            else
            {
                vis = EGuiVisibility.Enabled;
            }
        }
        else if (iElem == EGuiElement.CallNumberDispBlockingCateg || iElem == EGuiElement.CallBlockingEnable)
        {
            // Starts Hidden regardless of the template, and becomes Enabled only when the feature
            // is on, call blocking is enabled and the restrict code begins with '*'. For example,
            // "*1" enables it, while "1" or an empty code keeps it hidden.
            vis = EGuiVisibility.Hidden;
            boolean GenbandAccEnableCallBlocking = mTransaction.getBool(EAccountSetting.GenbandAccEnableCallBlocking);
            if (mControllers.settings.getBool(ESetting.FeatureGenband) && GenbandAccEnableCallBlocking)
            {
                String ClidRestrictCode = mTransaction.getStr(EAccountSetting.GenbandAccClidRestrictCode);
                if (!TextUtils.isEmpty(ClidRestrictCode) && ClidRestrictCode.charAt(0) == '*')
                {
                    vis = EGuiVisibility.Enabled;
                }
            }
        }
        else if (iElem == EGuiElement.WifiDataNetworkCateg)
        {
            // Same forcing rule, keyed on the per-account Wi-Fi calling mode flag.
            boolean GenbandAccEnableWifiCM = mTransaction.getBool(EAccountSetting.GenbandAccEnableWifiCM);
            if (!mControllers.settings.getBool(ESetting.FeatureGenband) || !GenbandAccEnableWifiCM)
            {
                vis = EGuiVisibility.Hidden;
            }
            else
            {
                vis = EGuiVisibility.Enabled;
            }
        }
        else if (iElem == EGuiElement.PhytterSettings || iElem == EGuiElement.PurchasePhytterPoints || iElem == EGuiElement.PhytterPoints)
        {
            // Points fields need FeatureAccountPoints and a template type of Provisioned or
            // Branded; any other type, including null, hides them.
            if (!mControllers.settings.getBool(ESetting.FeatureAccountPoints)
                    || (mTransaction.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) != EAccTemplateType.Provisioned
                    && mTransaction.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) != EAccTemplateType.Branded))
            {
                vis = EGuiVisibility.Hidden;
            }
        }
        else if (iElem == EGuiElement.SelectPublicPushMode ||
                iElem == EGuiElement.NatEmulation ||
                iElem == EGuiElement.SipProxy ||
                iElem == EGuiElement.PublicPushAutoSend180 ||
                iElem == EGuiElement.PublicPushDisableHashToken ||
                iElem == EGuiElement.PublicPushDisableOverrideDomain ||
                iElem == EGuiElement.PublicPushInsertRInstance)
        {
            // The condition reads as: push off, or push on but not managed by the client. So push
            // off hides these, push on with client management keeps the base visibility, and push
            // on with server-side management hides them.
            if (!mTransaction.getBool(EAccountSetting.UsePushNotifications) ||
                    !mControllers.settings.getBool(ESetting.PushAccountsManagedByClient)
                            && mTransaction.getBool(EAccountSetting.UsePushNotifications)) // server side push
            {
                vis = EGuiVisibility.Hidden;
            }
        }

        return vis;
    }

    @Override
    protected ValidateResult validate(IGuiElement aElem, Object oNewValue)
    {
        // Only AccVideoEnabled adds a rule; every other element, and any non-EGuiElement, gets the
        // base result unchanged.
        ValidateResult result = super.validate(aElem, oNewValue);

        if (aElem instanceof EGuiElement)
            switch ((EGuiElement) aElem)
            {
                case AccVideoEnabled:
                    // Video cannot be toggled while hasNoCalls reports a call, matching the
                    // Readonly state set in getPreferenceVisibility.
                    result.valid = hasNoCalls();
                    if (!result.valid)
                    {
                        result.message = getString(R.string.tPreferenceCannotSwitchDuringCall);
                    }
                    break;
            }

        return result;
    }

    @Override
    protected boolean shouldUpdateListPreferenceEntries(IGuiElement aElem)
    {
        // These list preferences have their entries rewritten at runtime by
        // updateListPreferenceEntries.
        return aElem == EGuiElement.PreferredNetworkInterface ||
                aElem == EGuiElement.NatTravStrategy ||
                aElem == EGuiElement.MobileDataCallingMode ||
                aElem == EGuiElement.WifiCallingMode ||
                aElem == EGuiElement.SipTransport ||
                super.shouldUpdateListPreferenceEntries(aElem);
    }

    /**
     * Each matching element goes to a helper that edits the two parallel lists in place; every
     * removal takes the same index from both lists, so labels and values stay aligned.
     */
    @Override
    protected void updateListPreferenceEntries(IGuiElement aElem, AbstractList<String> aEntries, AbstractList<String> aEntryValues)
    {
        if (aElem == EGuiElement.PreferredNetworkInterface)
        {
            updatePreferredNetworkInterfaceEntries(aEntries, aEntryValues);
        }
        if (aElem == EGuiElement.NatTravStrategy)
        {
            updateTraversalStrategyEntries(aEntries, aEntryValues);
        }
        if (aElem == EGuiElement.MobileDataCallingMode)
        {
            updateCallingModeEntries(aEntries, aEntryValues, false);
        }
        if (aElem == EGuiElement.WifiCallingMode)
        {
            updateCallingModeEntries(aEntries, aEntryValues, true);
        }
        if (aElem == EGuiElement.SipTransport)
        {
            updateSipTransportEntries(aEntries, aEntryValues);
        }
    }

    @Override
    protected int getDynamicCount(IGuiElement aElem)
    {
        // Dial plan rows are counted from the transaction's list, and a missing list counts as
        // zero rows.
        if (aElem == EGuiElement.DialPlanRules)
        {
            // dynamicly added rules have the setting property equal to standard setting
            List<DialPlan> rules = mTransaction.getList((EAccountSetting) aElem.getSetting(), DialPlan.class);
            return rules == null ? 0 : rules.size();
        }
        return super.getDynamicCount(aElem);
    }

    /**
     * Appends an empty DialPlan, creating the list if the transaction has none, and writes the
     * list back with set so the change lands in the transaction.
     */
    @Override
    protected void addDynamicElement(IGuiElement aElem)
    {
        if (aElem == EGuiElement.DialPlanRules)
        {
            List<DialPlan> rules = mTransaction.getList((EAccountSetting) aElem.getSetting(), DialPlan.class);
            if (rules == null)
                rules = new ArrayList<>();
            rules.add(new DialPlan());
            mTransaction.set((EAccountSetting) aElem.getSetting(), rules);
        }
    }

    @Override
    protected void removeDynamicElement(IGuiElement aElem, int index)
    {
        // The index is a position in the same transaction list that getObjectValue reads and
        // getDynamicCount counts.
        if (aElem == EGuiElement.DialPlanRules)
        {
            List<DialPlan> rules = mTransaction.getList((EAccountSetting) aElem.getSetting(), DialPlan.class);
            rules.remove(index);
            mTransaction.set((EAccountSetting) aElem.getSetting(), rules);
        }
    }

    @Override
    protected void prepareData()
    {
        // A null transaction means the template or account lookup failed, or the data was already
        // saved or discarded.
        if (mTransaction == null)
        {
            Log.e(TAG, "prepareData - account does not exists");
            throw new RuntimeException(TAG + ".prepareData - account does not exists");
        }
        // Only when editing a SIP account of Provisioned or Branded type, with the points feature
        // on, is the point balance refreshed before display.
        if ( mMode == EMode.EditAccount &&
                mControllers.settings.getBool(ESetting.FeatureAccountPoints) &&
                mAccountData.getType() == EAccountType.Sip &&
                (mTransaction.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Provisioned ||
                 mTransaction.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Branded))
        {
            Accounts.get(getContext()).updateAccountPoints(Accounts.get(getContext()).getAccount(mAccountData.getId()));
        }
        // saveData detaches this observer again.
        Accounts.get(getContext()).attachChangeObserver(mAccountsChangeObserver);
    }

    @Override
    protected String getStringValue(IGuiElement aElem)
    {
        EAccountSetting accSetting = (EAccountSetting) aElem.getSetting();
        if (accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + aElem.getName());
        }
        else if (accSetting == EAccountSetting.Points)
        {
            // An empty Points string shows the not-available text; otherwise the value is inserted
            // into the balance format string.
            return mTransaction.getStr(EAccountSetting.Points).equals("") ? getString(R.string.tBalanceNotAvailable) : getString(R.string.tBalanceFormat, mTransaction.getStr(EAccountSetting.Points));
        }
        return mTransaction.getStr(accSetting);
    }

    @Override
    protected boolean getBoolValue(IGuiElement aElem)
    {
        // Every account element must map to an EAccountSetting; a missing mapping throws rather
        // than showing a default.
        EAccountSetting accSetting = (EAccountSetting) aElem.getSetting();
        if (accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + aElem.getName());
        }
        // with Genband these settings are shown inverted
        if (mControllers.settings.getBool(ESetting.FeatureGenband) && (accSetting == EAccountSetting.Disable3gCallAcc || accSetting == EAccountSetting.DisableVoipCallsAcc))
        {
            // The displayed checkbox is the negation of the stored value: stored true shows
            // unchecked. updateBoolValue inverts in the same way, so a round trip keeps the stored
            // value.
            return !mTransaction.getBool(accSetting);
        }
        return mTransaction.getBool(accSetting);
    }

    /**
     * Only DialPlanRules yields an object, the DialPlan at aIndex; other elements give null.
     */
    @Override
    protected Object getObjectValue(IGuiElement aElem, int aIndex)
    {
        EAccountSetting accSetting = (EAccountSetting) aElem.getSetting();
        if (accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + aElem.getName());
        }
        if (aElem == EGuiElement.DialPlanRules)
        {
            return mTransaction.getList(accSetting, DialPlan.class).get(aIndex);
        }

        return null;
    }

    @Override
    protected void updateStringValue(IGuiElement aElem, String sNewValue)
    {
        EAccountSetting accSetting = (EAccountSetting) aElem.getSetting();
        if (accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + aElem.getName());
        }

        // The raw string is stored first, so the enum read back below already sees the new
        // strategy.
        mTransaction.set(accSetting, sNewValue);
        if (accSetting == EAccountSetting.NatTraversalStrategy)
        {
            ((ENatTravStrategy) mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class)).applyStrategy(mTransaction, mControllers.settings);
        }
        // The base update runs last with the original string.
        super.updateStringValue(aElem, sNewValue);
    }

    @Override
    protected void updateBoolValue(IGuiElement aElem, boolean bNewValue)
    {
        EAccountSetting accSetting = (EAccountSetting) aElem.getSetting();
        if (accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + aElem.getName());
        }
        // with Genband these settings are stored inverted
        if (mControllers.settings.getBool(ESetting.FeatureGenband) && (accSetting == EAccountSetting.Disable3gCallAcc || accSetting == EAccountSetting.DisableVoipCallsAcc))
        {
            // Under FeatureGenband, checking the box stores false, which mirrors the inversion in
            // getBoolValue.
            mTransaction.set(accSetting, !bNewValue);
        }
        else
        {
            mTransaction.set(accSetting, bNewValue);
        }

        // applyTraversalLogic runs after the value is stored, because it reads the new value back
        // from the transaction.
        if (mTraversalSettings.contains(accSetting))
        {
            applyTraversalLogic(accSetting);
        }

        super.updateBoolValue(aElem, bNewValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void updateObjectValue(IGuiElement aElem, int aIndex, Object oNewValue)
    {
        EAccountSetting accSetting = (EAccountSetting) aElem.getSetting();
        if (accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + aElem.getName());
        }
        // An entry is replaced by removing and re-adding at the same index, and the list is
        // written back with set.
        if (aElem == EGuiElement.DialPlanRules)
        {
            List<DialPlan> rules = mTransaction.getList(accSetting, DialPlan.class);
            rules.remove(aIndex);
            rules.add(aIndex, (DialPlan) oNewValue);
            mTransaction.set(accSetting, rules);
        }
    }

    @Override
    protected void saveData()
    {
        // The observer attached in prepareData is detached before any account is updated or
        // created.
        Accounts.get(getContext()).detachChangeObserver(mAccountsChangeObserver);

        if (mMode == EMode.EditAccount)
        {
            // The account is looked up again by id; if it is no longer found, the edits are not
            // written.
            Account account = Accounts.get(getContext()).getAccount(mAccountData.getId());
            if (account != null)
            {
                Accounts.get(getContext()).updateAccount(account, mTransaction);
            }
        }
        else if (mMode == EMode.CreateAccount)
        {
            // A copy of the template keeps the original template's id.
            AccountTemplate accTemplate = new AccountTemplate(mAccTemplate.getId(), mAccTemplate);
            // Pending edits are applied to mAccountData before the loop, so the settings map it
            // returns includes them.
            mTransaction.applyUpdates();

            // Every account setting overwrites the matching template value in the copy, and the
            // account is created from that copy.
            for (Map.Entry<EAccountSetting, AbstractSettingValue> setting : mAccountData.getAccountSettings().entrySet())
            {
                accTemplate.set(setting.getKey(), setting.getValue());
            }

            Accounts.get(getContext()).createAccount(accTemplate);

        }
        // All state is cleared, so another setCreateAccountMode or setEditAccountMode call must
        // come before the next prepareData.
        mMode = null;
        mAccTemplate = null;
        mAccountData = null;
        mTransaction = null;
    }

    protected boolean hasChanges()
    {
        // False when no account is loaded; otherwise it reports whether the transaction holds
        // pending updates.
        return mTransaction != null && mTransaction.hasUpdates();
    }

    /**
     * Clears the same state as the end of saveData without writing anything.
     */
    protected void discardChanges()
    {
        mMode = null;
        mAccTemplate = null;
        mAccountData = null;
        mTransaction = null;
    }

    boolean showPassword()
    {
        return mTransaction.getBool(EAccountSetting.ShowPassword);
    }

    boolean moveSpecificFeaturesToRoot()
    {
        return mControllers.settings.getBool(ESetting.FeatureGenband);
    }

    /**
     * Gives the display label of the pending strategy, not of the saved one.
     */
    String getTraversalStrategy()
    {
        return getTraversalStrategyName((ENatTravStrategy) mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class));
    }

    void enableRemoteSync()
    {
        // Fires REFRESH because the visibility of the remote sync server and password depends on
        // this value.
        mTransaction.set(EAccountSetting.RemoteSyncEnabled, true);
        firePresenterEvent(Events.REFRESH);
    }

    void disableRemoteSync()
    {
        mTransaction.set(EAccountSetting.RemoteSyncEnabled, false);
        firePresenterEvent(Events.REFRESH);
    }

    /**
     * Enabling also records that the push service was accepted; disabling leaves that flag as it
     * is. An analytics event is sent in both cases.
     */
    void enableUsePushNotifications(boolean enable)
    {
        if (enable)
        {
            mTransaction.set(EAccountSetting.BriaPushServiceAccepted, true);
            Analytics.contextSend(getContext(), "accept_public_push_service");
        }
        else
        {
            Analytics.contextSend(getContext(), "decline_public_push_service");
        }
        mTransaction.set(EAccountSetting.UsePushNotifications, enable);
        firePresenterEvent(Events.REFRESH);
    }

    boolean getBriaPushServiceAccepted()
    {
        // Either source is enough to count as accepted.
        return  mTransaction.getBool(EAccountSetting.BriaPushServiceAccepted) ||
                mControllers.settings.getBool(ESetting.FeatureProvisioning); // provisioning builds count as accepted
    }

    // ---- HELPERS ----

    private String getTraversalStrategyName(ENatTravStrategy strat)
    {
        // A null strategy gives an empty label; any strategy without a case gives the
        // empty-preference text.
        if (strat == null)
        {
            return "";
        }

        switch (strat)
        {
            case Tsm:
                return getString(R.string.tTraversalEntriesTsmTunnel);
            case Server:
                return getString(R.string.tTraversalEntriesServerManaged);
            case Application:
                return getString(R.string.tTraversalEntriesApplicationManaged);
            case Custom:
                return getString(R.string.tTraversalEntriesUserSpecified);
            default:
                return getString(R.string.tEmptyPreference);
        }
    }

    private void updatePreferredNetworkInterfaceEntries(AbstractList<String> aEntries, AbstractList<String> aEntryValues)
    {
        for (int i = 0; i < aEntryValues.size(); i++)
        {
            if (ENetworkInterfaceType.Vpn.name().equals(aEntryValues.get(i)))
            {
                NetworkData iface = mNetworkModule.getVpnNetworkInterface(false);
                if (iface != null)
                {
                    String strNewValue = aEntries.get(i) + " (" + iface.name + ":" + iface.getIp() + ")";
                    aEntries.set(i, strNewValue);
                }
            }
        }
    }

    private void updateTraversalStrategyEntries(AbstractList<String> entries, AbstractList<String> values)
    {
        // With the TSM tunnel feature off, the Tsm option is removed from both lists, so it cannot
        // be picked.
        if (!mControllers.settings.getBool(ESetting.FeatureTsmTunnel))
        {
            for (int i = 0; i < values.size(); i++)
            {
                if (ENatTravStrategy.Tsm.name().equals(values.get(i)))
                {
                    entries.remove(i);
                    values.remove(i);
                }
            }
        }
    }

    /**
     * Keeps options on the same network mutually exclusive when one is turned on. STUN for SIP
     * clears rport and connection reuse; either of those clears STUN for SIP; media STUN, TURN and
     * ICE each clear the other two. Turning an option off changes nothing else. For example,
     * UseTurnWifi set true clears UseStunWifi and UseIceWifi. The set calls here bypass
     * updateBoolValue, so they do not re-enter this method.
     */
    private void applyTraversalLogic(EAccountSetting accSetting)
    {
        if (accSetting == EAccountSetting.UseStunSipWifi && mTransaction.getBool(accSetting))
        {
            mTransaction.set(EAccountSetting.RPortWifi, false);
            mTransaction.set(EAccountSetting.ConnectionReuseWifi, false);
        }

        if (accSetting == EAccountSetting.UseStunSipMobile && mTransaction.getBool(accSetting))
        {
            mTransaction.set(EAccountSetting.RPortMobile, false);
            mTransaction.set(EAccountSetting.ConnectionReuseMobile, false);
        }

        if (accSetting == EAccountSetting.RPortWifi || accSetting == EAccountSetting.ConnectionReuseWifi)
        {
            // trigger the effect only when enabling
            if (mTransaction.getBool(accSetting) == true)
            {
                mTransaction.set(EAccountSetting.UseStunSipWifi, false);
            }
        }

        if (accSetting == EAccountSetting.RPortMobile || accSetting == EAccountSetting.ConnectionReuseMobile)
        {
            // trigger the effect only when enabling
            if (mTransaction.getBool(accSetting) == true)
            {
                mTransaction.set(EAccountSetting.UseStunSipMobile, false);
            }
        }

        if (accSetting == EAccountSetting.UseStunWifi)
        {
            // trigger the effect only when enabling
            if (mTransaction.getBool(accSetting) == true)
            {
                mTransaction.set(EAccountSetting.UseTurnWifi, false);
                mTransaction.set(EAccountSetting.UseIceWifi, false);
            }
        }

        if (accSetting == EAccountSetting.UseStunMobile)
        {
            // trigger the effect only when enabling
            if (mTransaction.getBool(accSetting) == true)
            {
                mTransaction.set(EAccountSetting.UseTurnMobile, false);
                mTransaction.set(EAccountSetting.UseIceMobile, false);
            }
        }

        if (accSetting == EAccountSetting.UseTurnWifi && mTransaction.getBool(accSetting))
        {
            mTransaction.set(EAccountSetting.UseStunWifi, false);
            mTransaction.set(EAccountSetting.UseIceWifi, false);
        }

        if (accSetting == EAccountSetting.UseTurnMobile && mTransaction.getBool(accSetting))
        {
            mTransaction.set(EAccountSetting.UseStunMobile, false);
            mTransaction.set(EAccountSetting.UseIceMobile, false);
        }

        if (accSetting == EAccountSetting.UseIceWifi && mTransaction.getBool(accSetting))
        {
            mTransaction.set(EAccountSetting.UseStunWifi, false);
            mTransaction.set(EAccountSetting.UseTurnWifi, false);
        }

        if (accSetting == EAccountSetting.UseIceMobile && mTransaction.getBool(accSetting))
        {
            mTransaction.set(EAccountSetting.UseStunMobile, false);
            mTransaction.set(EAccountSetting.UseTurnMobile, false);
        }

        // After the direct edits, the transaction checks that its NAT strategy still fits the new
        // option values.
        mTransaction.ensureNatTraversalStrategyIsConsistent(mControllers.settings);

        // Fires REFRESH so the screen reflects the options cleared above.
        firePresenterEvent(Events.REFRESH);
    }

    /**
     * Filters the calling-mode options to those the account enables, then moves the stored mode to
     * a remaining option when it is no longer offered. The mobile-data list is left untouched
     * unless 3G calls are allowed both for the account and globally.
     */
    private void updateCallingModeEntries(List<String> entries, List<String> entryValues, boolean isWifiMode)
    {
        boolean is3GPermitted = mTransaction.getAllow3gCallAcc(getContext()) && mControllers.settings.getBool(ESetting.Allow3gCall);
        if (isWifiMode || is3GPermitted)
        {
            for (int i = 0; i < entryValues.size(); i++)
            {
                // Each check repeats the bounds test because an earlier removal in the same pass
                // may have shortened the lists.
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE).equals(entryValues.get(i)))
                {
                    if( !mTransaction.getBool(EAccountSetting.GenbandAccEnableCMNone))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP).equals(entryValues.get(i)))
                {
                    // VoIP is removed when the account disallows VoIP calls, when the account's
                    // VoIP mode flag is off, or, for the mobile-data list only, when VoIP calls
                    // are off globally while 3G is allowed.
                    boolean isVoIPCallPermitted = mAccountData.getAllowVoipCallAcc(getContext());
                    if (!isVoIPCallPermitted)
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                        // i is stepped back so the next iteration examines the element that slid
                        // into slot i.
                        i--;
                        continue;
                    }
                    else if (!mTransaction.getBool(EAccountSetting.GenbandAccEnableCMVoIP))
                    {
                        // Same step-back as above, so the entry that moved into slot i is examined
                        // next.
                        entries.remove(i);
                        entryValues.remove(i);
                        i--;
                        continue;
                    }
                    else if (!isWifiMode && !mControllers.settings.getBool(ESetting.AllowVoipCalls) && mControllers.settings.getBool(ESetting.Allow3gCall))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                        i--;
                        continue;
                    }
                }
                // CS, single-stage dialing and click-to-call are each kept only while their
                // per-account flag is on.
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS).equals(entryValues.get(i)))
                {
                    if( !mTransaction.getBool(EAccountSetting.GenbandAccEnableCMCS))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD).equals(entryValues.get(i)))
                {
                    if (!mTransaction.getBool(EAccountSetting.GenbandAccEnableSingleStageDialing))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL).equals(entryValues.get(i)))
                {
                    if (!mTransaction.getBool(EAccountSetting.GenbandAccEnableClickToCall))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
            }
            // PromptMe stays only if at least three entries remain and the account enables it. For
            // example, NONE, VOIP and PROMPTME (3 entries) keep it when the flag is on, while VOIP
            // and PROMPTME (2 entries) drop it.
            if ( entries.size() < 3 ||
                 !mTransaction.getBool(EAccountSetting.GenbandAccEnableCMPromptMe))
            {
                for (int i = 0; i < entryValues.size(); i++)
                {
                    if (Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME).equals(entryValues.get(i)))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                        break;
                    }
                }
            }

            // The Wi-Fi list and the mobile-data list each keep their own stored mode.
            int currentCallingMode = mTransaction.getInt(isWifiMode ? EAccountSetting.GenbandAccWifiCallingMode : EAccountSetting.GenbandMobileDataCallingMode);
            if (!entryValues.contains(Integer.valueOf(currentCallingMode).toString()))
            {
                // The fallback goes in this priority order: PromptMe, VoIP, SSD, click-to-call,
                // CS, then None. If nothing is left, -1 is stored.
                Integer newCallingMode;
                if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME)))
                    newCallingMode = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP)))
                    newCallingMode = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD)))
                    newCallingMode = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD;
                else if(entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL)))
                    newCallingMode = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS)))
                    newCallingMode = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE)))
                    newCallingMode = FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE;
                else
                    newCallingMode = -1;

                if (isWifiMode)
                    mTransaction.set(EAccountSetting.GenbandAccWifiCallingMode, newCallingMode);
                else
                    mTransaction.set(EAccountSetting.GenbandMobileDataCallingMode, newCallingMode);
            }
        }
    }

    private void updateSipTransportEntries(AbstractList<String> entries, AbstractList<String> values)
    {
        // When the feature is set, the TLS option is removed from both lists; the loop stops after
        // the first TLS entry.
        if (mControllers.settings.getBool(ESetting.FeatureHideSipTransportTLS))
        {
            for (int i = 0; i < values.size(); i++)
            {
                if (ESipTransportType.TLS.name().equals(values.get(i)))
                {
                    entries.remove(i);
                    values.remove(i);
                    break;
                }
            }
        }

    }

    /**
     * Phytter URLs come from the global settings, while the credentials below come from the
     * pending transaction.
     */
    String getPhytterRegisterUrl()
    {
        return mControllers.settings.getStr(ESetting.PhytterRegisterUrl);
    }

    String getPhytterSettingsUrl()
    {
        return mControllers.settings.getStr(ESetting.PhytterSettingsUrl);
    }

    String getPhytterSettingsUsername()
    {
        return mTransaction.getStr(EAccountSetting.UserName);
    }

    String getPhytterSettingsPassword()
    {
        return mTransaction.getStr(EAccountSetting.Password);
    }

    String getPhytterPurchasePointsUrl()
    {
        return mControllers.settings.getStr(ESetting.PhytterPurchasePointsUrl);
    }

    @Override
    public String getPreferenceTitle(IGuiElement aElem)
    {
        // For SmsApi accounts the UserName field is titled as a phone number.
        if (aElem == EGuiElement.UserName && mAccountData.getType() == EAccountType.SmsApi)
        {
            return getContext().getString(R.string.tPhoneNumber);
        }
        return super.getPreferenceTitle(aElem);
    }

    /**
     * When the edited account appears among the updated accounts, its fresh data and that data's
     * transaction replace the current ones, so later reads use them, and the screen refreshes.
     */
    private IAccountsChangeObserver mAccountsChangeObserver = new IAccountsChangeObserver() {

        @Override
        public void onAccountsChanged(AccountsChangeInfo sumChanges) {
            // Nothing happens when no account is loaded; the loop stops at the first account whose
            // id matches.
            if (mAccountData != null)
            {
                for (Account acc : sumChanges.getUpdatedAccounts())
                {
                    if (acc.getId() == mAccountData.getId())
                    {
                            mAccountData = acc.getData();
                            mTransaction = mAccountData.getTransaction();
                            firePresenterEvent(Events.REFRESH);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Both call events recompute the call state; updateCallInProgress fires REFRESH only when the
     * state flips.
     */
    private CallsApiAdapter mCallsApiListener = new CallsApiAdapter()
    {
        @Override
        public void onNewCall(@NonNull CallInfo call, boolean onlyCall)
        {
            updateCallInProgress();
        }

        @Override
        public void onCallEnded(@NonNull CallInfo call, boolean lastCall)
        {
            updateCallInProgress();
        }
    };
}
