/*
 * Caches, in one lazily built instance, the observable of the root controller and of thirty of its
 * sub-controllers, so UI code can attach observers through fields such as Observables.get().phone.
 * create() must run first with the root RCtrlBase; get() then constructs the instance, whose
 * constructor calls init(false) to read every observable through the root's getEvents() getters.
 * destroy() clears the static controller, sets every field of the live instance to null and drops
 * the instance, after which get() throws until create() is called again.
 */
package com.lanvino.common.controller;

import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.billing.IBillingCtrlObserver;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlObserver;
import com.lanvino.common.controller.callhead.ICallHeadCtrlObserver;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlObserver;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlObserver;
import com.lanvino.common.controller.contacts.discovery.IContactDiscoveryCtrlObserver;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlObserver;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlObserver;
import com.lanvino.common.controller.contacts.local.IContactsCtrlObserver;
import com.lanvino.common.controller.e911.IE911AddressManagementCtrlObserver;
import com.lanvino.common.controller.gooddynamics.IGoodControllerObserver;
import com.lanvino.common.controller.im.IImCtrlObserver;
import com.lanvino.common.controller.image.IImageCtrlObserver;
import com.lanvino.common.controller.license.ILicenseCtrlObserver;
import com.lanvino.common.controller.migrate.IMigrateCtrlObserver;
import com.lanvino.common.controller.onboarding.IOnboardingObserver;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.power.IPowerCtrlObserver;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlObserver;
import com.lanvino.common.controller.settings.ISettingsCtrlObserver;
import com.lanvino.common.controller.ssm.ISsmControllerObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;

/**
 * Observables is a singleton static accessor to the observables of the root controller
 * and of its sub-controllers.
 */
public final class Observables {

    private             static final String TAG                        = "Observables";
                        /**
                         * Monitor used only by get(), making the inner null check and the
                         * construction one step, so two threads racing into get() build one
                         * instance.
                         */
                        private static final Object mInitializerLock   = new Object();
    /**
     * Root controller read by init(false); set by create(), nulled by destroy(), and required to
     * be non-null when the constructor runs.
     */
    private static          RCtrlBase<IControllerObserver, IController> mBaseController;
    /**
     * The single cached instance; null both before the first get() and after destroy(), which is
     * what isDestroyed() reports.
     */
    private static          Observables                                 mInstance;

    /**
     * Observable of the root itself; with RCtrlBase's default getObservable() this is the root
     * controller object acting as its own observable.
     */
    public              IObservable<IControllerObserver>                  controller;

    /**
     * Each field from here down is filled by init(false) from the matching getter on the root's
     * getEvents() and set to null by init(true); they are non-final because destroy() reassigns
     * them, so a caller still holding the old instance sees null afterwards.
     */
    public              IObservable<ISettingsCtrlObserver>                settings;
    public              IObservable<IAccountsCtrlObserver>                accounts;
    public              IObservable<ILicenseCtrlObserver>                 license;
    public              IObservable<IProvisioningCtrlObserver>            provisioning;
    public              IObservable<IBillingCtrlObserver>                 billing;
    public              IObservable<IImCtrlObserver>                      im;
    public              IObservable<IContactsCtrlObserver>                contacts;
    public              IObservable<IBuddyCtrlObserver>                   buddy;
    public              IObservable<IBWContactCtrlObserver>               bwContact;
    public              IObservable<IBWServiceMgtCtrlObserver>            bwServiceMgt;
    public              IObservable<IGenbandContactCtrlObserver>          genbandContact;
    public              IObservable<ILdapContactCtrlObserver>             ldapContact;
    /**
     * Both comm-log fields share the observer type but come from different getters,
     * getBroadWorksCommLogCtrl and getLocalCommLogCtrl, so an observer attaches to one source at a
     * time.
     */
    public              IObservable<ICommLogCtrlObserver>                 broadWorksCommLog;
    public              IObservable<ICommLogCtrlObserver>                 localCommLog;
    public              IObservable<IPhoneCtrlObserver>                   phone;
    public              IObservable<IPresenceCtrlObserver>                presence;
    public              IObservable<IVideoCtrlObserver>                   video;
    public              IObservable<ICallManagementCtrlObserver>          callManagement;
    public              IObservable<IE911AddressManagementCtrlObserver>   e911Address;
    public              IObservable<IImageCtrlObserver>                   image;
    public              IObservable<IPushCtrlObserver>                    push;
    public              IObservable<IContactDiscoveryCtrlObserver>        contactDiscovery;
    public              IObservable<ICallHeadCtrlObserver>                callHead;
    public              IObservable<IRemoteSyncCtrlObserver>              remoteSync;
    public              IObservable<IGoodControllerObserver>              goodDynamics;
    public              IObservable<ICollaborationObserver>               collaboration;
    public              IObservable<IMigrateCtrlObserver>                 migrate;
    public              IObservable<IOnboardingObserver>                  onboarding;
    public              IObservable<ISsmControllerObserver>               ssm;
    public              IObservable<IPowerCtrlObserver>                   power;

    /* **********************************
     * Public
     * **********************************
     */

    public static void create(RCtrlBase<IControllerObserver, IController> baseController) {
        mBaseController = baseController;
        get();
        Log.d(TAG, "Created Observables");
    }

    /**
     * Order matters: mBaseController is cleared before init(true), which works because the
     * destroying branch of each ternary never evaluates mBaseController; init(true) nulls the
     * fields of the live instance so references to it held elsewhere stop reaching controllers.
     */
    public static void destroy() {
        Log.d(TAG, "Destroying Observables");
        mBaseController = null;
        if(mInstance != null)
            mInstance.init(true);
        mInstance = null;
    }

    /**
     * Double-checked lazy creation: the outer check skips the lock on every call after the first,
     * and the check inside the lock stops a second construction. Before create(), or after
     * destroy(), construction throws a RuntimeException from the constructor.
     */
    public static Observables get() {
        if (mInstance == null) {
            synchronized (mInitializerLock) {
                if(mInstance == null) {
                    mInstance = new Observables();
                }
            }
        }
        return mInstance;
    }

    /**
     * Also true before the first get(), not only after destroy(), because both leave mInstance
     * null.
     */
    public static boolean isDestroyed(){
        return mInstance == null;
    }

    /**
     * Private so instances come only from get(); reads every observable immediately through
     * init(false) rather than on first field access.
     */
    private Observables() {
        Log.d(TAG, "Constructing Observables");
        if(mBaseController != null) {
            init(false);
            Log.d(TAG, "Constructed Observables");

        } else {
            throw new RuntimeException("Controller must be provided in static #create() method of this class before calling #get().");
        }
    }

    /**
     * With destroying true each field becomes null and mBaseController is never touched; with
     * false, every line dereferences getEvents() and the chosen sub-controller, so any getter on
     * the root returning null makes construction fail with a NullPointerException. The observables
     * are read once here, so a sub-controller replaced inside the root later is not reflected.
     */
    private void init(boolean destroying) {

        controller       = destroying ? null : mBaseController.getObservable();

        settings         = destroying ? null : mBaseController.getEvents().getSettingsCtrl().getObservable();
        accounts         = destroying ? null : mBaseController.getEvents().getAccountsCtrl().getObservable();
        license          = destroying ? null : mBaseController.getEvents().getLicenseCtrl().getObservable();
        provisioning     = destroying ? null : mBaseController.getEvents().getProvisioningCtrl().getObservable();
        billing          = destroying ? null : mBaseController.getEvents().getBillingCtrl().getObservable();
        im               = destroying ? null : mBaseController.getEvents().getImCtrl().getObservable();
        contacts         = destroying ? null : mBaseController.getEvents().getContactsCtrl().getObservable();
        buddy            = destroying ? null : mBaseController.getEvents().getBuddyCtrl().getObservable();
        bwContact        = destroying ? null : mBaseController.getEvents().getBWContactCtrl().getObservable();
        bwServiceMgt     = destroying ? null : mBaseController.getEvents().getBWServiceMgtCtrl().getObservable();
        genbandContact   = destroying ? null : mBaseController.getEvents().getGenbandContactCtrl().getObservable();
        ldapContact      = destroying ? null : mBaseController.getEvents().getLdapContactCtrl().getObservable();
        broadWorksCommLog= destroying ? null : mBaseController.getEvents().getBroadWorksCommLogCtrl().getObservable();
        localCommLog     = destroying ? null : mBaseController.getEvents().getLocalCommLogCtrl().getObservable();
        phone            = destroying ? null : mBaseController.getEvents().getPhoneCtrl().getObservable();
        presence         = destroying ? null : mBaseController.getEvents().getPresenceCtrl().getObservable();
        video            = destroying ? null : mBaseController.getEvents().getVideoCtrl().getObservable();
        callManagement   = destroying ? null : mBaseController.getEvents().getCallManagementCtrl().getObservable();
        e911Address      = destroying ? null : mBaseController.getEvents().getE911AddressCtrl().getObservable();
        image            = destroying ? null : mBaseController.getEvents().getImageCtrl().getObservable();
        push             = destroying ? null : mBaseController.getEvents().getPushCtrl().getObservable();
        contactDiscovery = destroying ? null : mBaseController.getEvents().getContactDiscoveryCtrl().getObservable();
        callHead         = destroying ? null : mBaseController.getEvents().getCallHeadCtrl().getObservable();
        remoteSync       = destroying ? null : mBaseController.getEvents().getRemoteSyncCtrl().getObservable();
        goodDynamics     = destroying ? null : mBaseController.getEvents().getGoodController().getObservable();
        collaboration    = destroying ? null : mBaseController.getEvents().getCollaborationCtrl().getObservable();
        migrate          = destroying ? null : mBaseController.getEvents().getMigrateCtrl().getObservable();
        ssm              = destroying ? null : mBaseController.getEvents().getSsmController().getObservable();
        onboarding       = destroying ? null : mBaseController.getEvents().getOnboardingController().getObservable();

        power            = destroying ? null : mBaseController.getEvents().getPowerCtrl().getObservable();

    }
}
