/*
 * Exposes the interfaces of every sub-controller owned by one base controller as public fields of
 * a single shared object, so callers write Controllers.get().phone and similar. The base
 * controller must be passed to create() first; get() then builds the instance, and its constructor
 * copies each sub-controller's getEvents() result into a field. destroy() nulls those fields on
 * the live instance and drops it, while the stored base controller stays, so a later get()
 * rebuilds from it. isDestroyed() reports whether an instance exists and the base controller is
 * present and started.
 */
package com.lanvino.common.controller;

import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions;
import com.lanvino.common.controller.callhead.ICallHeadCtrlActions;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlEvents;
import com.lanvino.common.controller.collaboration.ICollaborationActions;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlEvents;
import com.lanvino.common.controller.contacts.discovery.IContactDiscoveryCtrlActions;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlEvents;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.e911.IE911AddressManagementCtrlEvents;
import com.lanvino.common.controller.gooddynamics.IGoodController;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.image.IImageCtrlActions;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.onboarding.IOnboardingActions;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.power.IPowerCtrlActions;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.push.IPushCtrlActions;
import com.lanvino.common.controller.quicksettings.IQuickSettingsTileCtrlActions;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlActions;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.ssm.ISsmController;
import com.lanvino.common.controller.video.IVideoCtrlEvents;
import com.lanvino.common.util.Log;

public final class Controllers {

    private final static String TAG = "Controllers";

    private static Controllers mInstance;
    /**
     * The base controller is static and outlives each instance, so it is the source every future
     * instance reads its fields from.
     */
    private static RCtrlBase<IControllerObserver, IController> mBaseController;
    private static final Object mInitializerLock = new Object();

    /**
     * Stores the base controller, then calls get() so the instance is built at once and a
     * sub-controller getter that returns null surfaces here as a NullPointerException. If an
     * instance already exists, get() returns it without running init again, so its fields keep the
     * objects read from the earlier controller until destroy() runs.
     */
    public static void create(RCtrlBase<IControllerObserver, IController> controller) {
        mBaseController = controller;
        get();
        Log.d(TAG, "Created " + TAG);
    }

    /**
     * Code that kept a reference to the old instance now sees null in every field rather than
     * stale objects. mBaseController is not cleared, so isDestroyed() turns true because mInstance
     * is null, and a following get() builds a new instance from the same base controller.
     */
    public static void destroy() {
        // prevent controllers from making calls to actions we don't have access to anymore
        Log.d(TAG, "Destroying " + TAG);
        if (mInstance != null) mInstance.init(true);
        mInstance = null;
    }

    /**
     * The lock is taken only while no instance exists, and the inner check stops two threads that
     * both saw null from building two instances.
     */
    public static Controllers get() {
        if (mInstance == null) {
            synchronized (mInitializerLock) {
                if(mInstance == null) {
                    mInstance = new Controllers();
                }
            }
        }

        return mInstance;
    }

    /**
     * Three conditions, any one of which is enough: no instance, no base controller, or a base
     * controller that has not started or has stopped. After destroy() the first condition alone
     * makes this true.
     */
    public static boolean isDestroyed() {
        return mInstance == null || mBaseController == null || !mBaseController.isControllerStarted();
    }

    private Controllers() {
        Log.d(TAG, "Constructing " + TAG);
        Log.trace(TAG + "_Trace");

        // Without a base controller init would have no source for its fields, so construction
        // stops before any of them are set.
        if (mBaseController == null) {
            throw new RuntimeException("Controller must be provided in static #create() method of this class before calling #get().");
        }

        init(false);

        Log.d(TAG, "Constructed " + TAG);
    }

    /**
     * Every field is assigned on both paths: false reads base.getEvents() and then each
     * sub-controller's getEvents() in turn, and true sets all of them to null. A new field needs a
     * line here too, or destroy() will leave it pointing at the old object.
     */
    private void init(boolean isDestroyed) {
        base =                  isDestroyed ? null : mBaseController.getEvents();
        settings =              isDestroyed ? null : mBaseController.getEvents().getSettingsCtrl().getEvents();
        accounts =              isDestroyed ? null : mBaseController.getEvents().getAccountsCtrl().getEvents();
        license =               isDestroyed ? null : mBaseController.getEvents().getLicenseCtrl().getEvents();
        provisioning =          isDestroyed ? null : mBaseController.getEvents().getProvisioningCtrl().getEvents();
        billing =               isDestroyed ? null : mBaseController.getEvents().getBillingCtrl().getEvents();
        broadworks =            isDestroyed ? null : mBaseController.getEvents().getBroadworksCtrl().getEvents();
        im =                    isDestroyed ? null : mBaseController.getEvents().getImCtrl().getEvents();
        contacts =              isDestroyed ? null : mBaseController.getEvents().getContactsCtrl().getEvents();
        buddy =                 isDestroyed ? null : mBaseController.getEvents().getBuddyCtrl().getEvents();
        bwContact =             isDestroyed ? null : mBaseController.getEvents().getBWContactCtrl().getEvents();
        bwServiceMgt =          isDestroyed ? null : mBaseController.getEvents().getBWServiceMgtCtrl().getEvents();
        genbandContact =        isDestroyed ? null : mBaseController.getEvents().getGenbandContactCtrl().getEvents();
        ldapContact =           isDestroyed ? null : mBaseController.getEvents().getLdapContactCtrl().getEvents();
        // The BroadWorks and local communication logs share the ICommLogCtrlEvents type but come
        // from two different sub-controllers, so callers must pick the field that matches the log
        // they want.
        broadworksCallLog =     isDestroyed ? null : mBaseController.getEvents().getBroadWorksCommLogCtrl().getEvents();
        // This reads the same sub-controller as bwContact, so both fields refer to whatever that
        // getter returns.
        broadworksContacts =    isDestroyed ? null : mBaseController.getEvents().getBWContactCtrl().getEvents();
        callLog =               isDestroyed ? null : mBaseController.getEvents().getLocalCommLogCtrl().getEvents();
        phone =                 isDestroyed ? null : mBaseController.getEvents().getPhoneCtrl().getEvents();
        presence =              isDestroyed ? null : mBaseController.getEvents().getPresenceCtrl().getEvents();
        video =                 isDestroyed ? null : mBaseController.getEvents().getVideoCtrl().getEvents();
        callManagement =        isDestroyed ? null : mBaseController.getEvents().getCallManagementCtrl().getEvents();
        e911Address =           isDestroyed ? null : mBaseController.getEvents().getE911AddressCtrl().getEvents();

        image =                 isDestroyed ? null : mBaseController.getEvents().getImageCtrl().getEvents();
        push =                  isDestroyed ? null : mBaseController.getEvents().getPushCtrl().getEvents();
        contactDiscovery =      isDestroyed ? null : mBaseController.getEvents().getContactDiscoveryCtrl().getEvents();
        callHead =              isDestroyed ? null : mBaseController.getEvents().getCallHeadCtrl().getEvents();
        remoteSync =            isDestroyed ? null : mBaseController.getEvents().getRemoteSyncCtrl().getEvents();
        goodDynamics =          isDestroyed ? null : mBaseController.getEvents().getGoodController().getEvents();
        collaboration =         isDestroyed ? null : mBaseController.getEvents().getCollaborationCtrl().getEvents();
        migrate =               isDestroyed ? null : mBaseController.getEvents().getMigrateCtrl().getEvents();
        ssm =                   isDestroyed ? null : mBaseController.getEvents().getSsmController().getEvents();
        quickSettings =         isDestroyed ? null : mBaseController.getEvents().getQuickSettingsTileController().getEvents();
        onboarding =            isDestroyed ? null : mBaseController.getEvents().getOnboardingController().getEvents();
        power =                 isDestroyed ? null : mBaseController.getEvents().getPowerCtrl().getEvents();
    }

    /**
     * The fields are public and not final, are set only by init, and are null on any instance that
     * destroy() has passed through.
     */
    public IController base;
    public ISettingsCtrlActions settings;
    public IAccountsCtrlActions accounts;
    public ILicenseCtrlActions license;
    public IProvisioningCtrlActions provisioning;
    public IBillingCtrlActions billing;
    public IBroadworksCtrlActions broadworks;
    public IImCtrlEvents im;
    public IContactsCtrlEvents contacts;
    public IBuddyCtrlEvents buddy;
    public IBWContactCtrlEvents bwContact;
    public IBWServiceMgtCtrlActions bwServiceMgt;
    public IGenbandContactCtrlEvents genbandContact;
    public ILdapContactCtrlEvents ldapContact;
    /**
     * Typed the same as callLog, but filled from the BroadWorks communication log controller
     * rather than the local one.
     */
    public ICommLogCtrlEvents broadworksCallLog;
    public IBWContactCtrlEvents broadworksContacts;
    public ICommLogCtrlEvents callLog;
    public IPhoneCtrlEvents phone;
    public IPresenceCtrlEvents presence;
    public IVideoCtrlEvents video;
    public ICallManagementCtrlEvents callManagement;
    public IE911AddressManagementCtrlEvents e911Address;
    public IImageCtrlActions image;
    public IPushCtrlActions push;
    public IContactDiscoveryCtrlActions contactDiscovery;
    public ICallHeadCtrlActions callHead;
    public IRemoteSyncCtrlActions remoteSync;
    public IGoodController goodDynamics;
    public ICollaborationActions collaboration;
    public IMigrateCtrlActions migrate;
    public ISsmController ssm;
    public IQuickSettingsTileCtrlActions quickSettings;
    public IOnboardingActions onboarding;
    public IPowerCtrlActions power;
}
