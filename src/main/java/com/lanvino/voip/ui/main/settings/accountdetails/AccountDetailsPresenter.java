/*
 * Backs an account settings screen by keeping a working copy of one account and answering the
 * preference framework's reads, writes, visibility checks and list filtering against that copy. A
 * caller first picks a mode: setCreateAccountMode builds a new Account from a named template,
 * while setEditAccountMode clones a stored account. After that, prepareData registers for account
 * change notifications. saveData either copies the edits into the stored account or creates a new
 * account from a template, and then clears the mode, template and copy. A calls listener keeps a
 * flag recording whether any call exists, and that flag locks the per-account video toggle.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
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
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkData;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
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
 * Implements IAccountsCtrlObserver so that prepareData can attach it and onAccountsChanged can
 * replace the working copy when the stored account changes.
 */
public class AccountDetailsPresenter extends AbstractPreferencePresenter implements IAccountsCtrlObserver
{
    private final static String TAG = "AccountDetailsPresenter";

    /**
     * Returned to the base class by getSettingsThatInfluenceVisibilities. Several entries, such as
     * IsIMPresence, IsSMS, VideoEnabled, RemoteSyncEnabled and UsePushNotifications, gate other
     * elements in getPreferenceVisibility. The GenbandAccEnableCM flags filter the calling-mode
     * choices.
     */
    private Set<Object> mSettingsThatInfluenceVisibilities = new HashSet<Object>(); 
    /**
     * Membership is checked only in updateBoolValue, where a change to any of these settings runs
     * applyTraversalLogic.
     */
    private EnumSet<EAccountSetting> mTraversalSettings = EnumSet.noneOf(EAccountSetting.class);
    {
        // The instance initializer fills both sets before the constructor body runs, so they are
        // complete before any method can read them.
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

        // These are the per-network rport, connection-reuse, SIP STUN, STUN, ICE and TURN flags,
        // plus DNS SRV and the STUN/TURN server fields.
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
    }
    
    /**
     * A null mode means no account is loaded: the template or account was not found, or saveData
     * or discardChanges ran.
     */
    protected enum EMode
       {
          CreateAccount,
          EditAccount
       }
    
    /**
     * For create mode this comes from the template's add visibilities; for edit mode it comes from
     * the template matching the account. It is null when no mode is set.
     */
    private Map<EGuiElement, EGuiVisibility> mAccVisibilities;
    
    /**
     * All edits land on this copy. The stored account stays untouched until saveData copies the
     * changes across.
     */
    private Account mAccount;
    /**
     * Only setCreateAccountMode assigns this. saveData reads it in create mode to build the
     * template for the new account.
     */
    private AccountTemplate mAccTemplate;
    private EMode mMode;

    /**
     * True while the calls API reports at least one call. It makes AccVideoEnabled read-only in
     * getPreferenceVisibility.
     */
    private boolean mCallInProgress;

    /**
     * Set in onCreate and read by updatePreferredNetworkInterfaceEntries to label the VPN entry.
     */
    private NetworkModule mNetworkModule;
    
    /**
     * Registered in onSubscribe and removed in onUnsubscribe. Both callbacks recompute the flag
     * from the full call list instead of using the onlyCall or lastCall arguments.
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

    public AccountDetailsPresenter()
    {
        super();
        // Seeds the flag at construction. onSubscribe recomputes it before the listener starts
        // reporting changes.
        mCallInProgress = !Controllers.get().phone.getCallsApi().getCalls().isEmpty();
    }

   @Override
   public void onCreate()
   {
      super.onCreate();
       // The module must be set before the PreferredNetworkInterface list is filtered, because
       // that step calls getVpnNetworkInterface on it.
       mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
   }
   
   @Override
   @MainThread
   public void onDestroy()
   {
      super.onDestroy();
   }

   @Override
   protected Set<Object> getSettingsThatInfluenceVisibilities()
   {
      return mSettingsThatInfluenceVisibilities;
   }
   
    /**
     * Returns without change when create mode is already active for the same template name, so
     * unsaved edits survive a repeated call. A template that cannot be found clears the mode,
     * account and visibilities, which makes a later prepareData throw.
     */
    void setCreateAccountMode(String templateName)
    {
        // equals is called on the stored name, so a null templateName simply fails the match and
        // the template is looked up again.
        if(mAccTemplate != null && mAccTemplate.getName() != null && mAccTemplate.getName().equals(templateName) && mMode == EMode.CreateAccount)
        {
            return;
        }
        
        mAccTemplate = mControllers.settings.getAccountTemplateByName(templateName);
        if(mAccTemplate == null)
        {
            mMode = null;
            mAccount = null;
            mAccVisibilities = null;
            Log.e(TAG, "setCreateAccountMode - account template not found, name: " + templateName);
        }
        else
        {
            mMode = EMode.CreateAccount;
            mAccount = new Account(mAccTemplate);
            mAccVisibilities = mAccTemplate.getVisibilitiesForAdd();
        }
    }
    
    /**
     * Returns without change when the same account id is already being edited. An unknown id
     * clears the state and logs the error, just as an unknown template name does in create mode.
     */
    void setEditAccountMode(int accountId)
    {
        if(mAccount != null && mAccount.getId() == accountId && mMode == EMode.EditAccount)
        {
            return;
        }
        
        Account source = mControllers.accounts.getAccount(accountId);
        if(source == null)
        {
            mMode = null;
            mAccount = null;
            mAccVisibilities = null;
            Log.e(TAG, "setEditAccountMode - account not found, id: " + accountId);
        }
        else
        {
            mMode = EMode.EditAccount;
            // Cloning keeps every edit on a separate object until saveData copies the changes into
            // the stored account.
            mAccount = source.clone();
            mAccVisibilities = mControllers.settings.getAccountTemplate(mAccount).getVisibilities();
        } 
    }

    /**
     * In edit mode, re-reads the visibility map from the template matching the current working
     * copy. Create mode keeps the add-visibilities map chosen in setCreateAccountMode.
     */
    @Override
    public void resetPreferenceVisibilities()
    {
        // Ensure that visibility setting is always taken from the account.
        super.resetPreferenceVisibilities();
        if ( mAccount != null && mMode != null )
        {
            if ( mMode == EMode.CreateAccount )
            {
                // We should already have the correct visibility settings for create mode
                // we shouldn't recreate the account template
            }
            else if ( mMode == EMode.EditAccount )
            {
                mAccVisibilities = mControllers.settings.getAccountTemplate(mAccount).getVisibilities();
            }
        }
    }

    public EMode getMode()
    {
        return mMode;
    }

    /**
     * getType returns the constant itself, so each value serves as its own event type.
     */
    public enum Events implements IPresenterEventTypeEnum
    {
        PUSH_TEST;

        @Override
        public IPresenterEventTypeEnum getType()
        {
            return this;
        }
    }
    
    /**
     * Fires REFRESH only when the flag flips. For example, the first call starting moves the flag
     * from false to true and refreshes the screen, while a second concurrent call leaves it true
     * and fires nothing.
     */
    private void updateCallInProgress()
    {
        final boolean callInProgress = !mControllers.phone.getCallsApi().getCalls().isEmpty();
        if ( callInProgress != mCallInProgress )
        {
            mCallInProgress = callInProgress;
            firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
        }
    }

    /**
     * Returns the working copy, so any unsaved edits are included.
     */
    public Object getTestPushData()
    {
        return mAccount;
    }

   @Override
   @MainThread
   protected void onSubscribe()
   {
      super.onSubscribe();
      // Recomputing before the listener is added picks up calls that started or ended while the
      // presenter was unsubscribed.
      updateCallInProgress();
      mControllers.phone.getCallsApi().addListener(mCallsApiListener);
   }
   
   @Override
   @MainThread
   protected void onUnsubscribe()
   {
      // The listener is removed before the base unsubscribe, the reverse of the order in
      // onSubscribe.
      mControllers.phone.getCallsApi().removeListener(mCallsApiListener);
      super.onUnsubscribe();
   }
    
    /**
     * Returns null when no mode is active.
     */
    @Override
    protected Map<EGuiElement, EGuiVisibility> getVisibilities()
    {
        return mAccVisibilities;
    }
    
    /**
     * Starts from the base class result and then adjusts it by element group. Most rules only
     * downgrade the result to Hidden or Readonly. The CallDisposition, MeetMe, call-blocking and
     * WifiDataNetwork groups instead set Enabled or Hidden outright, overriding the base result.
     * Many branches read mAccount, so an account must be loaded first.
     */
    @Override
    protected EGuiVisibility getPreferenceVisibility(IGuiElement element)
    {
        EGuiVisibility ret = super.getPreferenceVisibility(element);
        
        // The IM and presence category needs both the IMPS license feature and the global
        // ImPresence setting.
        if(element == EGuiElement.ImAndPresenceCateg || element == EGuiElement.AccountIMPres)
        {
            if(!mControllers.license.checkFeature(EFeature.IMPS) || !mControllers.settings.getBool(ESetting.ImPresence))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.PresAgent ||
           element == EGuiElement.PublishRefresh || element == EGuiElement.SubscribeRefresh)
        {
            // These sub-elements follow the account's own IsIMPresence flag, which is why that
            // flag is listed among the settings that influence visibilities.
            if(!mAccount.getBool(EAccountSetting.IsIMPresence))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.SmsMessagingCateg || element == EGuiElement.AccountSMS)
        {
            // SMS is also gated by the IMPS license feature, together with the global Sms setting.
            if(!mControllers.license.checkFeature(EFeature.IMPS) || !mControllers.settings.getBool(ESetting.Sms))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.SplitSMS )
        {
            if(!mAccount.getBool(EAccountSetting.IsSMS))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.VideoCallsCateg || element == EGuiElement.AccVideoEnabled)
        {
            // Readonly is applied first and the license check runs after it. During a call with
            // video unlicensed or globally off, the result therefore ends up Hidden.
            if(element == EGuiElement.AccVideoEnabled && mCallInProgress)
            {
                ret = EGuiVisibility.Readonly;
            }

            if(!mControllers.license.checkFeature(EFeature.Video) || !mControllers.settings.getBool(ESetting.VideoEnabled))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.AlwaysOfferVideo || element == EGuiElement.AutoSendVideo || element == EGuiElement.AutoSpeakerOn)
        {
            if(!mAccount.getBool(EAccountSetting.VideoEnabled))
            {
                ret = EGuiVisibility.Hidden;
            }
            else if(element == EGuiElement.AutoSpeakerOn)
            {
                boolean isSpeakerAvailable = false;
                // Scans the available output devices for the earpiece state and hides
                // AutoSpeakerOn when it is absent.
                for (int device : mControllers.phone.getCallsApi().getAvailableOutputDevices())
                {
                    // Device 5 is the internal earpiece, although the flag is named for the speaker
                    if(device == MediaInfoChanges.STATE_EARPIECE)
                    {
                        isSpeakerAvailable = true;
                        break;
                    }
                }
                if(!isSpeakerAvailable)
                {
                    ret = EGuiVisibility.Hidden;
                }
            }
        }
        else if(element == EGuiElement.Disable3gCallsAcc)
        {
            // When the global Allow3gCall setting is off, Xmpp accounts show this element
            // read-only and all other types hide it. When the setting is on, the base result
            // stands.
            if(!mControllers.settings.getBool(ESetting.Allow3gCall))
            {
               if(mAccount.getEnum(EAccountSetting.Type, EAccountType.class) == EAccountType.Xmpp)
               {
                  ret = EGuiVisibility.Readonly;
               }
               else
               {
                  ret = EGuiVisibility.Hidden;
               }
            }
        }
        else if(element == EGuiElement.DisableVoipCallsAcc)
        {
            // Hidden if either global call setting is off or the account already disables 3G
            // calls.
            if(!mControllers.settings.getBool(ESetting.Allow3gCall) 
               || !mControllers.settings.getBool(ESetting.AllowVoipCalls)
               || mAccount.getBool(EAccountSetting.Disable3gCallAcc))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.ShowPassword)
        {
            if(!mControllers.settings.getBool(ESetting.FeatureShowPassword))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.UsePushNotifications || element == EGuiElement.ReachabilityCateg)
        {
            // TextUtils.isEmpty treats both null and "" as empty, so a missing push server URL
            // hides push options even when the push feature is on.
            if(!mControllers.settings.getBool(ESetting.FeaturePush)
                || TextUtils.isEmpty(mControllers.settings.getStr(ESetting.PushServerUrl)))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.AccountIMAPSyncEnabled || element == EGuiElement.AccountIMAPSyncCateg)
        {
            if(!mControllers.settings.getBool(ESetting.FeatureIMAPSync))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.RemoteSyncCateg || element == EGuiElement.RemoteSyncEnabled || element == EGuiElement.RemoteSyncServer || element == EGuiElement.RemoteSyncPassword)
        {
            // Two independent checks are made. The first hides the whole group when the feature is
            // off or the account does not support remote sync. The second hides only the server
            // and password when sync is disabled. For example, with the feature on, support
            // present and RemoteSyncEnabled false, the category and toggle stay visible while the
            // server and password are hidden.
            if(!mControllers.settings.getBool(ESetting.FeatureRemoteSync)
               || !mAccount.getBool(EAccountSetting.RemoteSyncSupported))
            {                
                ret = EGuiVisibility.Hidden;
            }
            
            if(!mAccount.getBool(EAccountSetting.RemoteSyncEnabled) && 
                ((element == EGuiElement.RemoteSyncServer) || (element == EGuiElement.RemoteSyncPassword)))
            {                
                ret = EGuiVisibility.Hidden;
            }
        }
        else if( element == EGuiElement.RPortWifi
                 || element == EGuiElement.RPortMobile
                 || element == EGuiElement.ConnReuseWifi
                 || element == EGuiElement.ConnReuseMobile
                 || element == EGuiElement.UseStunSipWifi
                 || element == EGuiElement.UseStunSipMobile
                 || element == EGuiElement.UseDns
                 || element == EGuiElement.UseStunWifi
                 || element == EGuiElement.UseStunMobile
                 || element == EGuiElement.UseIceWifi
                 || element == EGuiElement.UseIceMobile
                 || element == EGuiElement.UseTurnWifi
                 || element == EGuiElement.UseTurnMobile
                 || element == EGuiElement.StunTurnServ
                 || element == EGuiElement.StunTurnUsername
                 || element == EGuiElement.StunTurnPassword)
        {
            // The Tsm strategy hides every traversal element. Custom leaves them editable, except
            // that the server and credentials become read-only while DNS SRV is in use. Any other
            // strategy, including a null value, turns Enabled into Readonly and leaves Hidden as
            // it is.
            ENatTravStrategy natStrategy = (ENatTravStrategy) mAccount.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
            if(natStrategy == ENatTravStrategy.Tsm)
            {
                ret = EGuiVisibility.Hidden;
            }
            else if(natStrategy != ENatTravStrategy.Custom)
            {
                if(ret == EGuiVisibility.Enabled)
                    ret = EGuiVisibility.Readonly;
            }
            else
            {
               if((element == EGuiElement.StunTurnServ
                  || element == EGuiElement.StunTurnUsername
                  || element == EGuiElement.StunTurnPassword)
                  && mAccount.getBool(EAccountSetting.UseDnsSrv))
               {
                  if(ret == EGuiVisibility.Enabled)
                     ret = EGuiVisibility.Readonly;
               }
            }
        }
        else if(element == EGuiElement.TsmSrvAcc
                || element == EGuiElement.TsmTransportAcc
                || element == EGuiElement.TscfMedTranAcc
                || element == EGuiElement.TscfMedRedunFactAcc
                || element == EGuiElement.TscfMedUseLdBalanAcc
                || element == EGuiElement.TscfUseNagleAcc)
        {
            // The TSM/TSCF elements are the inverse of the group above: they are shown only under
            // the Tsm strategy.
            ENatTravStrategy natStrategy = (ENatTravStrategy) mAccount.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
            if(natStrategy != ENatTravStrategy.Tsm)
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.MobileDN)
        {
            // The mobile DN field is hidden once the account reports it as provisioned.
            if(mAccount.getBool(EAccountSetting.GenbandMobileDnProvisioned))
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.CallDisposition || element == EGuiElement.ClientCallControlCateg)
        {
            // Sets Enabled outright, so a Hidden or Readonly result from the template map is
            // overridden when both flags are on.
            boolean enableCCCD = mAccount.getBool(EAccountSetting.GenbandAccCCCDEnable);
            if(mControllers.settings.getBool(ESetting.FeatureGenband) && enableCCCD)
            {
                ret = EGuiVisibility.Enabled;
            }
            else
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.ChairmanPin || element == EGuiElement.MeetMeConf)
        {
            // Same pattern as call disposition, driven by the account's MeetMe conference flag.
            boolean enableMeetMe = mAccount.getBool(EAccountSetting.GenbandAccEnableMeetMeConference);
            if(mControllers.settings.getBool(ESetting.FeatureGenband) && enableMeetMe)
            {
                ret = EGuiVisibility.Enabled;
            }
            else
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if(element == EGuiElement.CallNumberDispBlockingCateg || element == EGuiElement.CallBlockingEnable)
        {
            // Defaults to Hidden and becomes Enabled only with the feature, the account flag and a
            // restriction code starting with '*'. For example, "*67" enables the element, while
            // "67" or "" keeps it hidden. The isEmpty check runs before charAt(0), so an empty
            // code never reaches the index.
            boolean enableCallBlocking = mAccount.getBool(EAccountSetting.GenbandAccEnableCallBlocking);
            ret = EGuiVisibility.Hidden;
            if(mControllers.settings.getBool(ESetting.FeatureGenband) && enableCallBlocking )
            {
                String clidRestrictCode = mAccount.getStr(EAccountSetting.GenbandAccClidRestrictCode);
                if(!TextUtils.isEmpty(clidRestrictCode) && clidRestrictCode.charAt(0) == '*')
                    ret = EGuiVisibility.Enabled;
            }
        }
        else if(element == EGuiElement.WifiDataNetworkCateg)
        {
            // WiFi data network callmode preference
            if(mControllers.settings.getBool(ESetting.FeatureGenband) && mAccount.getBool(EAccountSetting.GenbandAccEnableWifiCM))
                ret = EGuiVisibility.Enabled;
            else
                ret = EGuiVisibility.Hidden;
        }
        else if(element == EGuiElement.PhytterSettings ||
           element == EGuiElement.PurchasePhytterPoints ||
           element == EGuiElement.PhytterPoints)
        {
            // Points elements need FeatureAccountPoints and a Provisioned or Branded template
            // type. Any other template type hides them.
            if(!mControllers.settings.getBool(ESetting.FeatureAccountPoints) ||
              (mAccount.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) != EAccTemplateType.Provisioned 
                &&mAccount.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) != EAccTemplateType.Branded) )
            {
                ret = EGuiVisibility.Hidden;
            }
        }
        else if (element == EGuiElement.SelectPublicPushMode ||
                element == EGuiElement.NatEmulation ||
                element == EGuiElement.SipProxy ||
                element == EGuiElement.PublicPushAutoSend180 ||
                element == EGuiElement.PublicPushDisableHashToken || 
                element == EGuiElement.PublicPushDisableOverrideDomain || 
                element == EGuiElement.PublicPushInsertRInstance || 
                element == EGuiElement.PublicPushTest ||
                element == EGuiElement.PushAdvancedSettings ||
                element == EGuiElement.PublicPushRegistrationRefresh)
        {
           // This reduces to: hidden unless the account uses push and the client manages push
           // accounts. Use false gives Hidden; use true with managed false gives Hidden; use true
           // with managed true keeps the base result.
           if (!mAccount.getBool(EAccountSetting.UsePushNotifications) ||
              (!mControllers.settings.getBool(ESetting.PushAccountsManagedByClient) &&
               mAccount.getBool(EAccountSetting.UsePushNotifications)))
           {
              ret = EGuiVisibility.Hidden;
           }

           // The push test stays visible but becomes read-only while the account is not
           // registered.
           if (element == EGuiElement.PublicPushTest && ret != EGuiVisibility.Hidden)
           {
              if ( !mAccount.isRegistered() )
                 ret = EGuiVisibility.Readonly;
           }
        }
        return ret;
    }

    /**
     * Only AccVideoEnabled adds a rule. A change is rejected while the base-class hasNoCalls
     * reports calls, with a message saying the setting cannot be switched during a call. All other
     * elements keep the base result.
     */
    @Override
    protected ValidateResult validate(IGuiElement element, Object value)
    {
        ValidateResult retCode = super.validate(element, value);
        if(element instanceof EGuiElement)
        {
            switch((EGuiElement)element)
            {
            case AccVideoEnabled:
                retCode.valid = hasNoCalls();
                if(!retCode.valid)
                    retCode.message = getString(R.string.tPreferenceCannotSwitchDuringCall);
                break;
            default:
                break;
            }           
        }       
        return retCode;
    }
    
    /**
     * Five list elements get their entries filtered in updateListPreferenceEntries. Every other
     * element defers to the base class.
     */
    @Override
    protected boolean shouldUpdateListPreferenceEntries(IGuiElement element)
    {
        return (element == EGuiElement.PreferredNetworkInterface)
            || (element == EGuiElement.NatTravStrategy)
            || (element == EGuiElement.MobileDataCallingMode)
            || (element == EGuiElement.WifiCallingMode)
            || (element == EGuiElement.SipTransport)
            || super.shouldUpdateListPreferenceEntries(element);
    }

    @Override
    protected void updateListPreferenceEntries(IGuiElement element, AbstractList<String> entries, AbstractList<String> entryValues)
    {
        if(element == EGuiElement.PreferredNetworkInterface)
            updatePreferredNetworkInterfaceEntries(entries, entryValues);
        if(element == EGuiElement.NatTravStrategy)
            updateTraversalStrategyEntries(entries, entryValues);
        // The boolean selects the wifi calling-mode setting when true and the mobile data setting
        // when false.
        if(element == EGuiElement.MobileDataCallingMode)
            updateCallingModeEntries(entries, entryValues,false);
        if(element == EGuiElement.WifiCallingMode)
            updateCallingModeEntries(entries, entryValues,true);
        if(element == EGuiElement.SipTransport)
            updateSipTransportEntries(entries, entryValues);
    }
    
   @Override
   protected int getDynamicCount(IGuiElement element)
   {
      // Reports the number of dial plan rules, or 0 when the account has no list yet.
      if(element == EGuiElement.DialPlanRules)
      {
         List<DialPlan> plans = mAccount.getList((EAccountSetting)element.getSetting(), DialPlan.class);
         return plans == null ? 0 : plans.size();
      }
      
      return super.getDynamicCount(element);
   }
   
   @Override
   protected void addDynamicElement(IGuiElement element)
   {
      // Appends a blank DialPlan. The list is written back with set, so a freshly built list
      // reaches the account when none existed.
      if(element == EGuiElement.DialPlanRules)
      {
         List<DialPlan> plans = mAccount.getList((EAccountSetting)element.getSetting(), DialPlan.class);
         if(plans == null)
            plans = new ArrayList<DialPlan>();
         
         plans.add(new DialPlan());
         
         mAccount.set((EAccountSetting)element.getSetting(), plans);
      }
   }

   @Override
   protected void removeDynamicElement(IGuiElement element, int index)
   {
      // The index must fall inside the current list. The shortened list is written back with set.
      if(element == EGuiElement.DialPlanRules)
      {
         List<DialPlan> plans = mAccount.getList((EAccountSetting)element.getSetting(), DialPlan.class);
         plans.remove(index);
         mAccount.set((EAccountSetting)element.getSetting(), plans);
      }
   }
    
    /**
     * Throws when no account is loaded, for example after an unknown template name or account id.
     * For an edited Provisioned or Branded account with the points feature on, it asks the
     * controller to refresh the balance. It then attaches this presenter as a weak observer, which
     * is detached again in saveData.
     */
    @Override
    protected void prepareData()
    {
        if(mAccount == null)
        {
            Log.e(TAG, "prepareData - account does not exists");
            throw new RuntimeException("AccountDetailsPresenter.prepareData - account does not exists");
        }
        
        if(mMode == EMode.EditAccount
            && mControllers.settings.getBool(ESetting.FeatureAccountPoints)
                  && (mAccount.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Provisioned
                     || mAccount.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Branded))
        {
        mControllers.accounts.updateAccountPoints(mAccount);
        }
        
        Observables.get().accounts.attachWeakObserver(this);
    }

    @Override
    protected String getStringValue(IGuiElement element)
    {
        // Every element routed here must map to an EAccountSetting. A null setting throws with the
        // element's name.
        EAccountSetting accSetting = (EAccountSetting) element.getSetting();
        if(accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + element.getName());
        }
        
        if(accSetting == EAccountSetting.Points)
        {
            // An empty points value shows the balance-not-available text. Any other value is
            // formatted into the balance string.
            return mAccount.getStr(EAccountSetting.Points).equals("")
               ? getString(R.string.tBalanceNotAvailable)
               : getString(R.string.tBalanceFormat,
                  mAccount.getStr(EAccountSetting.Points));
        }
        
        return mAccount.getStr(accSetting);
    }

    @Override
    protected boolean getBoolValue(IGuiElement element)
    {
        EAccountSetting accSetting = (EAccountSetting) element.getSetting();
        if(accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + element.getName());
        }
        
        return mAccount.getBool(accSetting);
    }
    
    /**
     * Only dial plan rules return an object, namely the rule at the given index. Every other
     * element returns null.
     */
    @Override
    protected Object getObjectValue(IGuiElement element, int index)
    {
        EAccountSetting accSetting = (EAccountSetting) element.getSetting();
        if(accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + element.getName());
        }
        
        if(element == EGuiElement.DialPlanRules)
        {
            List<DialPlan> plans = mAccount.getList(accSetting, DialPlan.class);
            return plans.get(index);
        }
        
        return null;
    }

    @Override
    protected void updateStringValue(IGuiElement element, String value)
    {
        EAccountSetting accSetting = (EAccountSetting) element.getSetting();
        if(accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + element.getName());
        }
        // The value is stored before the strategy is read back, so applyStrategy works on the
        // newly chosen strategy and can adjust dependent account settings.
        mAccount.set(accSetting, value);
        
        if(accSetting == EAccountSetting.NatTraversalStrategy)
        {
            ENatTravStrategy natStrategy = (ENatTravStrategy) mAccount.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
            natStrategy.applyStrategy(mAccount, mControllers.settings);
        }

        // The base update runs last, after the account and any strategy-driven settings are
        // already changed.
        super.updateStringValue(element, value);
    }

    @Override
    protected void updateBoolValue(IGuiElement element, boolean value)
    {
        EAccountSetting accSetting = (EAccountSetting) element.getSetting();
        if(accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + element.getName());
        }
        // The new flag is stored first, because applyTraversalLogic reads it back to decide which
        // conflicting flags to clear.
        mAccount.set(accSetting, value);
        
        if(mTraversalSettings.contains(accSetting))
        {
            applyTraversalLogic(accSetting);
        }
        
        super.updateBoolValue(element, value);
    }

    @Override
    protected void updateObjectValue(IGuiElement element, int index, Object value)
    {
        EAccountSetting accSetting = (EAccountSetting) element.getSetting();
        if(accSetting == null)
        {
            throw new RuntimeException("Invalid acc setting object: " + element.getName());
        }
        
        // Replaces the rule at the index by removing it and inserting the new one in the same
        // slot, then writes the list back.
        if(element == EGuiElement.DialPlanRules)
        {
            List<DialPlan> plans = mAccount.getList(accSetting, DialPlan.class);
            plans.remove(index);
            plans.add(index, (DialPlan)value);
            mAccount.set(accSetting, plans);
        }
    }

    @Override
    protected void saveData()
    {
        // Detaching first keeps the change this save triggers from calling back into
        // onAccountsChanged while the copy is being written.
        Observables.get().accounts.detachObserver(this);

        if(mMode == EMode.EditAccount)
        {
            // Looks up the stored account by id, copies the working copy's changes onto it and
            // passes it to changeAccount.
            Account acc = mControllers.accounts.getAccount(mAccount.getId());
            mAccount.copyChangesTo(acc);
            mControllers.accounts.changeAccount(acc, true);
        }
        else if(mMode == EMode.CreateAccount)
        {
            // Builds a separate template object from mAccTemplate and its id. The working copy's
            // values are written into that new object, not into mAccTemplate.
            AccountTemplate template = new AccountTemplate(mAccTemplate.getId(), mAccTemplate);
            mAccount.applyChanges();
            mAccount.copyValuesToTemplate(template);
            mControllers.accounts.createAccount(template);
        }
        // Clearing the state means a new set*Mode call is needed before prepareData can run again.
        mMode = null;
        mAccTemplate = null;
        mAccount = null;
    }
    
    /**
     * Returns false when no account is loaded.
     */
    protected boolean hasChanges()
    {
        return mAccount != null && mAccount.hasChanges();
    }

    /**
     * Drops the working copy without touching the stored account. The observer is not detached
     * here, but onAccountsChanged ignores notifications while mAccount is null.
     */
    protected void discardChanges()
    {
        mMode = null;
        mAccTemplate = null;
        mAccount = null;
    }
    
    boolean showPassword()
    {
        return mAccount.getBool(EAccountSetting.ShowPassword);
    }
    
    /**
     * Mirrors the global FeatureGenband setting.
     */
    boolean moveSpecificFeaturesToRoot() {
        return mControllers.settings.getBool(ESetting.FeatureGenband);
    }
    
    /**
     * Returns the display name of the account's current strategy.
     */
    String getTraversalStrategy()
    {
        return getTraversalStrategyName((ENatTravStrategy)mAccount.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class));
    }
    
    /**
     * The refresh re-evaluates getPreferenceVisibility, which hides or shows the remote sync
     * server and password fields.
     */
    void enableRemoteSync()
    {
        mAccount.set(EAccountSetting.RemoteSyncEnabled, true);
        firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
    }
    
    void disableRemoteSync()
    {
        mAccount.set(EAccountSetting.RemoteSyncEnabled, false);
        firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
    }

    /**
     * Accepting records the acceptance flag, so showBriaPushServiceNotification returns false
     * afterwards. Declining leaves any earlier acceptance in place. An analytics event is sent in
     * both cases, before the push flag itself is set.
     */
    void enableUsePushNotifications(boolean enable)
    {
        if (enable)
        {
            mAccount.set(EAccountSetting.BriaPushServiceAccepted, true);
            Analytics.contextSend(getContext(), "accept_public_push_service");
        } else
        {
            Analytics.contextSend(getContext(), "decline_public_push_service");
        }
        mAccount.set(EAccountSetting.UsePushNotifications, enable);
        firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
    }
    
    /**
     * @return Should open Public Push Service disclaimer dialog
     */
    boolean showBriaPushServiceNotification()
    {
       // All four conditions must hold. A provisioned build or an account that already accepted
       // never shows the disclaimer.
       return mControllers.settings.getBool(ESetting.FeaturePush)
          && mAccount.getBool(EAccountSetting.UsePushNotifications)
          && !mAccount.getBool(EAccountSetting.BriaPushServiceAccepted)
          && !mControllers.settings.getBool(ESetting.FeatureProvisioning);
    }
    
    /**
     * A null strategy gives "". Any value without its own case gives the empty-preference text.
     */
    private String getTraversalStrategyName(ENatTravStrategy natStrategy)
    {
        if(natStrategy == null)
            return "";
        switch(natStrategy)
        {
            case Application:
                return getString(R.string.tTraversalEntriesApplicationManaged);
            case Custom:
                return getString(R.string.tTraversalEntriesUserSpecified);
            case Server:
                return getString(R.string.tTraversalEntriesServerManaged);
            case Tsm:
                return getString(R.string.tTraversalEntriesTsmTunnel);
            default:
                return getString(R.string.tEmptyPreference);
        }
    }
    
    /**
     * For each entry whose value is the Vpn name, appends the interface name and IP in the form
     * "label (name:ip)". The label is left unchanged when no VPN interface is returned.
     */
    private void updatePreferredNetworkInterfaceEntries(AbstractList<String> entries, AbstractList<String> entryValues)
    {
        // Add VPN interface info
        for (int i = 0; i < entryValues.size(); i++)
        {
            if (ENetworkInterfaceType.Vpn.name().equals(entryValues.get(i)))
            {
                NetworkData vpn = mNetworkModule.getVpnNetworkInterface(false);
                if (vpn != null)
                {
                    entries.set(i, entries.get(i) + " (" + vpn.name + ":" + vpn.getIp() + ")");
                }
            }
        }
    }
    
    /**
     * When the TSM tunnel feature is off, removes the Tsm entry and its value at the same index,
     * keeping the two parallel lists aligned.
     */
    private void updateTraversalStrategyEntries(AbstractList<String> entries, AbstractList<String> entryValues)
    {
        if(!mControllers.settings.getBool(ESetting.FeatureTsmTunnel))
        {
            for (int i = 0; i < entryValues.size(); i++)
            {
                if (ENatTravStrategy.Tsm.name().equals(entryValues.get(i)))
                {
                    entries.remove(i);
                    entryValues.remove(i);
                }
            }
        }
    }

    /**
     * Enforces mutual exclusion per network. SIP STUN excludes rport and connection reuse, and
     * STUN, TURN and ICE exclude one another. A rule fires only when the changed flag is now true.
     * For example, turning UseTurnWifi on clears UseStunWifi and UseIceWifi, while turning a flag
     * off clears nothing. The consistency check and refresh run in every case.
     */
    private void applyTraversalLogic(EAccountSetting accSetting)
    {
        if(accSetting == EAccountSetting.UseStunSipWifi && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.RPortWifi, false);
            mAccount.set(EAccountSetting.ConnectionReuseWifi, false);
        }
        if(accSetting == EAccountSetting.UseStunSipMobile && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.RPortMobile, false);
            mAccount.set(EAccountSetting.ConnectionReuseMobile, false);
        }
        if((accSetting == EAccountSetting.RPortWifi || accSetting == EAccountSetting.ConnectionReuseWifi) && mAccount.getBool(accSetting))
            mAccount.set(EAccountSetting.UseStunSipWifi, false);
        if((accSetting == EAccountSetting.RPortMobile || accSetting == EAccountSetting.ConnectionReuseMobile) && mAccount.getBool(accSetting))
            mAccount.set(EAccountSetting.UseStunSipMobile, false);

        if(accSetting == EAccountSetting.UseStunWifi && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.UseTurnWifi, false);
            mAccount.set(EAccountSetting.UseIceWifi, false);
        }
        if(accSetting == EAccountSetting.UseStunMobile && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.UseTurnMobile, false);
            mAccount.set(EAccountSetting.UseIceMobile, false);
        }
        if(accSetting == EAccountSetting.UseTurnWifi && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.UseStunWifi, false);
            mAccount.set(EAccountSetting.UseIceWifi, false);
        }
        if(accSetting == EAccountSetting.UseTurnMobile && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.UseStunMobile, false);
            mAccount.set(EAccountSetting.UseIceMobile, false);
        }
        if(accSetting == EAccountSetting.UseIceWifi && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.UseStunWifi, false);
            mAccount.set(EAccountSetting.UseTurnWifi, false);
        }
        if(accSetting == EAccountSetting.UseIceMobile && mAccount.getBool(accSetting))
        {
            mAccount.set(EAccountSetting.UseStunMobile, false);
            mAccount.set(EAccountSetting.UseTurnMobile, false);
        }

        mAccount.ensureNatTraversalStrategyIsConsistent(mControllers.settings);
        firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);            // This is how we update GUI when we update a bool or string
    }
    
    /**
     * Mode values are compared as the string form of the FriendUtils constants. For mobile data
     * without CS permission, the lists are left unfiltered and no default is written.
     */
    private void updateCallingModeEntries(List<String> entries, List<String> entryValues, boolean wifi)
    {
        int cmDefaultValue = -1;
        
        boolean allowAccountCsTransfer = mAccount.getAllow3gCallAcc(getContext()) && mControllers.settings.getBool(ESetting.Allow3gCall);
                        
        if(wifi || allowAccountCsTransfer) // For mobile data allow only when CS mode is enabled in settings and account
        {
            // Set entries visibility: Show mode if it's condition is met and it's value is found in entryValues array
            for (int i = 0; i < entryValues.size(); i++)
            {
                // Each check repeats the bound test, because an earlier removal in the same pass
                // can shrink the list. After a removal without i--, the following checks look at
                // the element that slid into slot i.
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE).equals(entryValues.get(i)))
                {
                    if (!mAccount.getBool(EAccountSetting.GenbandAccEnableCMNone))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
    
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP).equals(entryValues.get(i)))
                {
                    if (!mAccount.getAllowVoipCallAcc(getContext()))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                        // Once the VoIP entry is gone, i is stepped back so the next iteration
                        // examines the element that slid into slot i.
                        i--;
                        continue;
                    }
                    
                    if (!mAccount.getBool(EAccountSetting.GenbandAccEnableCMVoIP))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                        i--;
                        continue;
                    }
                    
                    // On mobile data, the VoIP mode is dropped when global VoIP calls are
                    // disallowed while 3G calls are allowed.
                    if (!wifi && !mControllers.settings.getBool(ESetting.AllowVoipCalls) &&
                        mControllers.settings.getBool(ESetting.Allow3gCall))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                        i--;
                        continue;
                    }
                }
    
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS).equals(entryValues.get(i)))
                {
                    if (!mAccount.getBool(EAccountSetting.GenbandAccEnableCMCS))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
                
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD).equals(entryValues.get(i)))
                {
                    if (!mAccount.getBool(EAccountSetting.GenbandAccEnableSingleStageDialing))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
                
                if (i < entryValues.size() && Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL).equals(entryValues.get(i)))
                {
                    if (!mAccount.getBool(EAccountSetting.GenbandAccEnableClickToCall))
                    {
                        entries.remove(i);
                        entryValues.remove(i);
                    }
                }
            }
    
            // Remove the prompt-me mode when too few modes remain or it is disabled for the account
            if (entries.size() < 3 || !mAccount.getBool(EAccountSetting.GenbandAccEnableCMPromptMe))
            {
                // For example, with None, VoIP and PromptMe left, the size is 3 and PromptMe stays
                // if it is enabled. With only VoIP and PromptMe, the size is 2 and PromptMe is
                // removed. The loop stops after the first match.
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
            
            // Set default value for preference if current one not found in available values array
            if (!entryValues.contains(Integer.valueOf(mAccount.getInt(wifi ? EAccountSetting.GenbandAccWifiCallingMode : EAccountSetting.GenbandMobileDataCallingMode)).toString())) 
            {
    
                // The first surviving mode in the order PromptMe, VoIP, SSD, C2DIAL, CS, None
                // becomes the default. For example, a removed current value with VoIP and CS
                // remaining gives VoIP. If none remain, -1 is stored.
                if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME)))
                    cmDefaultValue = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP)))
                    cmDefaultValue = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD)))
                    cmDefaultValue = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL)))
                    cmDefaultValue = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS)))
                    cmDefaultValue = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS;
                else if (entryValues.contains(Integer.toString(FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE)))
                    cmDefaultValue = FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE;
                
                // The fallback goes to the setting matching the list that was filtered.
                if(wifi)
                    mAccount.set(EAccountSetting.GenbandAccWifiCallingMode, cmDefaultValue);
                else
                    mAccount.set(EAccountSetting.GenbandMobileDataCallingMode, cmDefaultValue); 
            }
        }
    }
    
    /**
     * When the flag is set, removes the TLS choice and its value together, stopping after the
     * first match.
     */
    private void updateSipTransportEntries(AbstractList<String> entries, AbstractList<String> entryValues)
    {
        if(mControllers.settings.getBool(ESetting.FeatureHideSipTransportTLS))
        {
            for (int i = 0; i < entryValues.size(); i++)
            {
                if (ESipTransportType.TLS.name().equals(entryValues.get(i)))
                {
                    entries.remove(i);
                    entryValues.remove(i);
                    break;
                }
            }
        }
    }
    
    String getPhytterRegisterUrl()
    {
        // The registration, settings and purchase URLs come from global settings. The username and
        // password come from the working copy, so they include unsaved edits.
        return mControllers.settings.getStr(ESetting.PhytterRegisterUrl);
    }

    String getPhytterSettingsUrl()
    {
        return mControllers.settings.getStr(ESetting.PhytterSettingsUrl);
    }

    String getPhytterSettingsUsername()
    {
        return mAccount.getStr(EAccountSetting.UserName);
    }

    String getPhytterSettingsPassword()
    {
        return mAccount.getStr(EAccountSetting.Password);
    }

    String getPhytterPurchasePointsUrl()
    {
        return mControllers.settings.getStr(ESetting.PhytterPurchasePointsUrl);
    }
    
    /**
     * Status changes cause no action here.
     */
    @Override
    public void onAccountStatusChanged(Account account, boolean isPushTunnel)
    {
        
    }

    /**
     * When the stored account with the same id changes, the working copy is replaced by a fresh
     * clone, which discards unsaved edits, and the screen refreshes. Notifications are ignored
     * while no account is loaded.
     */
    @Override
    public void onAccountsChanged(AccountsChangeInfo changeInfo)
    {
        if(mAccount != null)
        {
            for(Account acc : changeInfo.getChangedAccounts())
            {
                if(acc.getId() == mAccount.getId())
                {
                    mAccount = acc.clone();
                    firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
                    break;
                }
            }
        }
    }
    
    @Override
    public String getPreferenceTitle(IGuiElement element)
    {
        // SmsApi accounts show the username field under the phone number title.
        if(element == EGuiElement.UserName && mAccount.getType() == EAccountType.SmsApi)
        {
            return getContext().getString(R.string.tPhoneNumber);
        }
        return super.getPreferenceTitle(element);
    }    

    /**
     * Connection status, primary account and voicemail number changes are all ignored by this
     * presenter.
     */
    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected)
    {
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary)
    {
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail)
    {
    }
}
