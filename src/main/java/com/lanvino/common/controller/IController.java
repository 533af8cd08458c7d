/*
 * Defines the root controller's API: one typed getter per sub-controller, each returning an
 * IRealCtrlBase whose first type argument is the observer type and whose second is the events or
 * actions interface returned by getEvents(). Observables reads these getters once, through the
 * root RCtrlBase's getEvents(), to cache each sub-controller's observable. Every getter it calls
 * must therefore return a non-null controller when Observables.create runs. The remaining methods
 * expose the SIP stack manager, DTMF playback, a storage switch and shutdown.
 */
package com.lanvino.common.controller;

import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.billing.IBillingCtrlObserver;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlObserver;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlObserver;
import com.lanvino.common.controller.callhead.ICallHeadCtrlActions;
import com.lanvino.common.controller.callhead.ICallHeadCtrlObserver;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlEvents;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlObserver;
import com.lanvino.common.controller.collaboration.ICollaborationActions;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlEvents;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlObserver;
import com.lanvino.common.controller.contacts.discovery.IContactDiscoveryCtrlActions;
import com.lanvino.common.controller.contacts.discovery.IContactDiscoveryCtrlObserver;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlObserver;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlEvents;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlObserver;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.contacts.local.IContactsCtrlObserver;
import com.lanvino.common.controller.e911.IE911AddressManagementCtrlEvents;
import com.lanvino.common.controller.e911.IE911AddressManagementCtrlObserver;
import com.lanvino.common.controller.gooddynamics.IGoodController;
import com.lanvino.common.controller.gooddynamics.IGoodControllerObserver;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.im.IImCtrlObserver;
import com.lanvino.common.controller.image.IImageCtrlActions;
import com.lanvino.common.controller.image.IImageCtrlObserver;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.ILicenseCtrlObserver;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.migrate.IMigrateCtrlObserver;
import com.lanvino.common.controller.onboarding.IOnboardingActions;
import com.lanvino.common.controller.onboarding.IOnboardingObserver;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.power.IPowerCtrlActions;
import com.lanvino.common.controller.power.IPowerCtrlObserver;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.push.IPushCtrlActions;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.controller.quicksettings.IQuickSettingsTileCtrlActions;
import com.lanvino.common.controller.quicksettings.IQuickSettingsTileCtrlObserver;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlActions;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlObserver;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.ISettingsCtrlObserver;
import com.lanvino.common.controller.ssm.ISsmController;
import com.lanvino.common.controller.ssm.ISsmControllerObserver;
import com.lanvino.common.controller.video.IVideoCtrlEvents;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;

/**
 * Implemented as the events type K of the root RCtrlBase<IControllerObserver, IController>, so
 * code reaches it through that base's getEvents(), as Observables.init does.
 */
public interface IController {

    /**
     * RCtrlBase itself never calls this getter; it keeps its own weak reference supplied through
     * onStackManagerInitialized, so two routes exist for reaching the stack manager.
     */
    SipStackManager getSipStackManager();

    /* **********************************
     * CTRLS
     * **********************************
     */

    IRealCtrlBase<ISettingsCtrlObserver, ISettingsCtrlActions>       getSettingsCtrl();
    /**
     * Like the getters around it, the returned controller supplies getObservable() for attaching
     * observers and getEvents() for calling into it; Observables caches the getObservable() result
     * in its accounts field.
     */
    IRealCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions>       getAccountsCtrl();
    IRealCtrlBase<IVideoCtrlObserver, IVideoCtrlEvents>              getVideoCtrl();
    IRealCtrlBase<IContactsCtrlObserver, IContactsCtrlEvents>        getContactsCtrl();
    IRealCtrlBase<IPowerCtrlObserver, IPowerCtrlActions>             getPowerCtrl();
    IRealCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents>              getPhoneCtrl();
    IRealCtrlBase<IBuddyCtrlObserver, IBuddyCtrlEvents>              getBuddyCtrl();
    IRealCtrlBase<IImCtrlObserver, IImCtrlEvents>                    getImCtrl();
    IRealCtrlBase<ILdapContactCtrlObserver, ILdapContactCtrlEvents>  getLdapContactCtrl();
    IRealCtrlBase<ICallHeadCtrlObserver, ICallHeadCtrlActions>       getCallHeadCtrl();
    IRealCtrlBase<ILicenseCtrlObserver, ILicenseCtrlActions>         getLicenseCtrl();
    IRealCtrlBase<ICallManagementCtrlObserver, ICallManagementCtrlEvents> getCallManagementCtrl();
    /**
     * The events type here is IGoodController itself, so getEvents() on this controller returns an
     * IGoodController; Observables stores its observable under the field goodDynamics.
     */
    IRealCtrlBase<IGoodControllerObserver, IGoodController>          getGoodController();
    /**
     * Observables caches no observable for this controller, so observers must reach it through
     * this getter's getObservable() directly.
     */
    IRealCtrlBase<IQuickSettingsTileCtrlObserver, IQuickSettingsTileCtrlActions> getQuickSettingsTileController();
    IRealCtrlBase<IE911AddressManagementCtrlObserver, IE911AddressManagementCtrlEvents> getE911AddressCtrl();
    IRealCtrlBase<IImageCtrlObserver, IImageCtrlActions> getImageCtrl();
    IRealCtrlBase<IPushCtrlObserver, IPushCtrlActions>               getPushCtrl();
    /**
     * This and the next getter share the same observer and events types, so one
     * ICommLogCtrlObserver implementation can attach to either; Observables keeps them apart as
     * broadWorksCommLog and localCommLog.
     */
    IRealCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents>          getBroadWorksCommLogCtrl();
    IRealCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents>          getLocalCommLogCtrl();
    IRealCtrlBase<IContactDiscoveryCtrlObserver, IContactDiscoveryCtrlActions> getContactDiscoveryCtrl();
    IRealCtrlBase<IPresenceCtrlObserver, IPresenceCtrlEvents>        getPresenceCtrl();
    /**
     * As with the Good controller, the events type is ISsmController, so getEvents() returns that
     * interface; Observables stores the observable as ssm.
     */
    IRealCtrlBase<ISsmControllerObserver, ISsmController>            getSsmController();
    IRealCtrlBase<IRemoteSyncCtrlObserver, IRemoteSyncCtrlActions>   getRemoteSyncCtrl();

    /* **********************************
     * Broadworks and Genband CTRLS
     * **********************************
     */

    IRealCtrlBase<IProvisioningCtrlObserver, IProvisioningCtrlActions>     getProvisioningCtrl();
    /**
     * Along with getQuickSettingsTileController, this is one of the two getters whose observable
     * Observables does not cache, so code wanting its events attaches through
     * getBroadworksCtrl().getObservable().
     */
    IRealCtrlBase<IBroadworksCtrlObserver, IBroadworksCtrlActions>         getBroadworksCtrl();
    IRealCtrlBase<IBillingCtrlObserver, IBillingCtrlActions>               getBillingCtrl();
    IRealCtrlBase<IBWServiceMgtCtrlObserver, IBWServiceMgtCtrlActions>     getBWServiceMgtCtrl();
    IRealCtrlBase<IBWContactCtrlObserver, IBWContactCtrlEvents>            getBWContactCtrl();
    IRealCtrlBase<IGenbandContactCtrlObserver, IGenbandContactCtrlEvents>  getGenbandContactCtrl();
    IRealCtrlBase<ICollaborationObserver, ICollaborationActions> getCollaborationCtrl();

    /* **********************************
     * Migrate CTRL
     * **********************************
     */

    IRealCtrlBase<IMigrateCtrlObserver, IMigrateCtrlActions> getMigrateCtrl();

    /* **********************************
     * Onboarding CTRL
     * **********************************
     */

    IRealCtrlBase<IOnboardingObserver, IOnboardingActions> getOnboardingController();

    /**
     *@param code Static code of DTMF digit
     *@param duration Duration of tone played
     */
    public void playDTMF(int code, int duration);

    /* Translates a keypad button id into the code
     * to be passed to {@link #playDTMF(int code, int duration) playDTMF()}
     */
    public int getDtmfCode(int buttonId);

    /**
     * RCtrlBase provides a same-signature switchStorage hook that does nothing by default, so a
     * sub-controller reacts to the flag only if it overrides that hook.
     */
    public void switchStorage(boolean userUnlocked);

    /**
     * Sub-controllers expose onDestroyCtrl, which in RCtrlBase clears their weak stack-manager
     * reference so later getStackManager() calls yield null; Observables has its own static
     * destroy() that nulls every cached observable.
     */
    void shutDown();

}
