/*
 * Builds, starts and tears down the app's set of feature controllers as one root controller, and
 * hands out each of them through typed getters. The constructor creates one instance per class in
 * CONTROLLERS by reflection, then calls onStartCtrl on each in that same order with itself as the
 * root, then sets up coloring and the static Controllers and Observables helpers. create then
 * calls onReadyCtrl on the root alone. When the SIP stack manager arrives,
 * onStackManagerInitialized passes it to every child and then makes each child ready. Progress
 * through creation, readiness and destruction is published to ComponentLifecycle as numbered
 * steps, and shutDown undoes the work in reverse creation order.
 */
package com.lanvino.common.controller;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.R;
import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.accounts.AccountsCtrl;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.analytics.generic.GenericAnalyticsController;
import com.lanvino.common.controller.billing.BillingCtrl;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.billing.IBillingCtrlObserver;
import com.lanvino.common.controller.broadworks.BroadworksCtrl;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlObserver;
import com.lanvino.common.controller.bw.BWServiceMgtController;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlObserver;
import com.lanvino.common.controller.callhead.CallHeadController;
import com.lanvino.common.controller.callhead.ICallHeadCtrlActions;
import com.lanvino.common.controller.callhead.ICallHeadCtrlObserver;
import com.lanvino.common.controller.callmanagement.CallManagementController;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlEvents;
import com.lanvino.common.controller.callmanagement.ICallManagementCtrlObserver;
import com.lanvino.common.controller.collaboration.CollaborationController;
import com.lanvino.common.controller.collaboration.ICollaborationActions;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.commlog.broadworks.BroadWorksCommLogController;
import com.lanvino.common.controller.commlog.local.LocalCallLogController;
import com.lanvino.common.controller.contacts.buddy.BuddyController;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.bw.BWContactController;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlEvents;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlObserver;
import com.lanvino.common.controller.contacts.discovery.ContactDiscoveryController;
import com.lanvino.common.controller.contacts.discovery.IContactDiscoveryCtrlActions;
import com.lanvino.common.controller.contacts.discovery.IContactDiscoveryCtrlObserver;
import com.lanvino.common.controller.contacts.genband.GenbandContactCtrl;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlObserver;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlEvents;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlObserver;
import com.lanvino.common.controller.contacts.ldap.LdapContactController;
import com.lanvino.common.controller.contacts.local.ContactsController;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.contacts.local.IContactsCtrlObserver;
import com.lanvino.common.controller.e911.E911AddressManagementController;
import com.lanvino.common.controller.e911.IE911AddressManagementCtrlEvents;
import com.lanvino.common.controller.e911.IE911AddressManagementCtrlObserver;
import com.lanvino.common.controller.gooddynamics.GoodController;
import com.lanvino.common.controller.gooddynamics.IGoodController;
import com.lanvino.common.controller.gooddynamics.IGoodControllerObserver;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.im.IImCtrlObserver;
import com.lanvino.common.controller.im.ImController;
import com.lanvino.common.controller.image.IImageCtrlActions;
import com.lanvino.common.controller.image.IImageCtrlObserver;
import com.lanvino.common.controller.image.ImageController;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.ILicenseCtrlObserver;
import com.lanvino.common.controller.license.LicenseController;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.migrate.IMigrateCtrlObserver;
import com.lanvino.common.controller.migrate.MigrateCtrl;
import com.lanvino.common.controller.onboarding.IOnboardingActions;
import com.lanvino.common.controller.onboarding.IOnboardingObserver;
import com.lanvino.common.controller.onboarding.OnboardingCtrl;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.phone.PhoneControllerProxy;
import com.lanvino.common.controller.power.IPowerCtrlActions;
import com.lanvino.common.controller.power.IPowerCtrlObserver;
import com.lanvino.common.controller.power.PowerCtrl;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.PresenceController;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.ProvisioningCtrl;
import com.lanvino.common.controller.push.IPushCtrlActions;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.controller.push.PushControllerProxy;
import com.lanvino.common.controller.quicksettings.IQuickSettingsTileCtrlActions;
import com.lanvino.common.controller.quicksettings.IQuickSettingsTileCtrlObserver;
import com.lanvino.common.controller.quicksettings.QuickSettingsTileController;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlActions;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlObserver;
import com.lanvino.common.controller.remotesync.RemoteSyncController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.ISettingsCtrlObserver;
import com.lanvino.common.controller.settings.SettingsCtrl;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.ssm.ISsmController;
import com.lanvino.common.controller.ssm.ISsmControllerObserver;
import com.lanvino.common.controller.ssm.SsmController;
import com.lanvino.common.controller.video.IVideoCtrlEvents;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoController;
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.modules.framework.ComponentLifecycle;
import com.lanvino.common.modules.meta.ComponentIds;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.coloring.ColoringHelper;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.Utils;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Controller extends RCtrlBase<IControllerObserver, IController> implements IController
{
    private static final String TAG = "Main_Controller";

    /**
     * Creation order for the child controllers: each class is constructed, started, given the
     * stack manager, made ready and told of app state changes by walking this order, and detached
     * and destroyed in the reverse order. Each entry needs a public constructor taking a Context.
     * The array is static and not final, so the constructor may replace it with a longer copy.
     */
    private static Class<? extends RCtrlBase>[] CONTROLLERS = new Class[]
    {
        SettingsCtrl.class,
        AccountsCtrl.class,
        BillingCtrl.class,
        BroadworksCtrl.class,
        ContactsController.class,
        VideoController.class,
        PhoneControllerProxy.class,
        ProvisioningCtrl.class,
        LicenseController.class,
        PresenceController.class,
        BuddyController.class,
        ImController.class,
        BWContactController.class,
        BWServiceMgtController.class,
        BroadWorksCommLogController.class,
        GenbandContactCtrl.class,
        LdapContactController.class,
        LocalCallLogController.class,
        ImageController.class,
        CallManagementController.class,
        E911AddressManagementController.class,    // E911 addresses
        PushControllerProxy.class,
        ContactDiscoveryController.class,
        CallHeadController.class,
        RemoteSyncController.class,
        GoodController.class,
        CollaborationController.class,
        MigrateCtrl.class,
        SsmController.class,
        QuickSettingsTileController.class,
        OnboardingCtrl.class,
        PowerCtrl.class
    };

    /**
     * Reads the array length at call time, so after the constructor appends the second accounts
     * controller the count grows by one, from 32 to 33 with the list as written.
     */
    private static int getControllersTotal()
    {
        return CONTROLLERS.length;
    }

    /**
     * Counts CONTROLLER creation steps: one per constructor, one per onStartCtrl, one for the
     * root's own start and one for the final initialization. With 32 classes this is 32 * 2 + 2 =
     * 66.
     */
    private static int getCreateSteps()
    {
        return getControllersTotal() * 2 + 2; // 1 the ctrl itself, 2  onCreate initialization step
    }

    private final Context mContext;
    /**
     * Children in creation order. Every fan-out loop walks this list forward or backward, and
     * during phase 1 its size doubles as the progress counter.
     */
    private final List<RCtrlBase> mActiveControllers = new ArrayList<>();
    /**
     * The same instances keyed by their concrete class, read by the typed getters; a class that is
     * not in CONTROLLERS is not a key, so HashMap.get yields null for it.
     */
    private final Map<Class<? extends RCtrlBase>, RCtrlBase> mInstanceMap = new HashMap<>();
    /**
     * Subscription to background/foreground changes, made in onStartCtrl and disposed in
     * onDestroyCtrl.
     */
    private Disposable mBackgroundOrForegroundObservableDisposable;

    /**
     * Reflective failures while building the children leave as checked exceptions; create turns
     * them into a RuntimeException.
     */
    public Controller( @NonNull Context context ) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        super( context );
        // Marks CONTROLLER as creating before any child exists; shutDown later reads this
        // component's last state to decide whether to run.
        ComponentLifecycle.INSTANCE.publishComponentState ( ComponentIds.CONTROLLER, ComponentLifecycle.STATE_CREATING );

        // When the FeatureTestV2Accounts setting is on, the second accounts controller is appended
        // to the end of the list. Because CONTROLLERS is static, the check on the last element
        // keeps a later Controller from appending it twice. The original AccountsCtrl stays in the
        // list, so both are built.
        if(Settings.get(context).getBool(ESetting.FeatureTestV2Accounts)
                && CONTROLLERS[CONTROLLERS.length - 1] != com.lanvino.common.controller.accounts_v2.AccountsCtrl.class){
            Class[] newArray = new Class[CONTROLLERS.length + 1];
            System.arraycopy(CONTROLLERS, 0, newArray, 0, CONTROLLERS.length);
            newArray[CONTROLLERS.length] = com.lanvino.common.controller.accounts_v2.AccountsCtrl.class;
            CONTROLLERS = newArray;
        }

        Log.d( TAG, "Controller Constructor" );
        Analytics.contextSend(context, "controller_state_changed", "state", "creating" );

        // In debug mode the call site that created the controller is logged as a formatted stack
        // trace; the exception is built only for its trace and is never thrown.
        if( ClientConfig.get().isDebugMode() ) {
            Exception backTrace = new Exception("Controller create source");
            Log.d( TAG, Utils.getFormattedStackTraceString(backTrace));
        }

        mContext = context;

        // Phase 1: Controller constructors:
        RCtrlBase.class.getConstructor( Context.class );
        // Phase 1 builds every child before any of them is started. A class without a public
        // Context constructor raises NoSuchMethodException, and an exception thrown inside a
        // constructor arrives wrapped in InvocationTargetException; either one ends the whole
        // construction.
        for( Class<? extends RCtrlBase> controllerClass : CONTROLLERS ) {
            long start = System.currentTimeMillis();
            RCtrlBase ctrl = (RCtrlBase) controllerClass.getConstructor( Context.class ).newInstance( context );
            Log.d( TAG, "Controller constructor " + ctrl.getClass().getSimpleName() + " took " + (System.currentTimeMillis() - start) + "ms" );
            // Added to the map and the list before the step is published, so
            // publishControllerCreateStep reports 1 for the first child and N for the last.
            mInstanceMap.put( controllerClass, ctrl );
            mActiveControllers.add( ctrl );
            publishControllerCreateStep();
        }

        // Confirms one instance per class: with N classes the list must hold exactly N entries
        // before the start phase counts from it.
        Preconditions.checkState( mActiveControllers.size() == getControllersTotal(), "Mismatched step count" );

        // Phase 2: Controller onStart()s:
        int onStartCtrlCount = mActiveControllers.size() + 1;
        // Counts the root controller itself as step N + 1, which is 33 of 66 with 32 classes,
        // before any child is started.
        ComponentLifecycle.INSTANCE.publishComponentStep ( ComponentIds.CONTROLLER, ComponentLifecycle.STATE_CREATE_STEP, onStartCtrlCount, getCreateSteps());
        // Phase 2 starts the children in creation order and passes this root, so each child can
        // reach the others through the getters. Every child already exists at this point, so no
        // getter returns null for a listed class.
        for( int i = 0; i < mActiveControllers.size(); ++i ) {
            long start = System.currentTimeMillis();
            RCtrlBase ctrl = mActiveControllers.get( i );
            ctrl.onStartCtrl(this);
            Log.d( TAG, "Controller#onStart() " + ctrl.getClass().getSimpleName() + " took " + (System.currentTimeMillis() - start) + "ms" );
            publishControllerStartStep(i);
        }

        //Phase 3: Initialize the other bits (non-modular)
        {
            long start = System.currentTimeMillis();
            // Phase 3 starts the root last. Its subscription to background/foreground changes is
            // made only after every child has had onStartCtrl, so a state change delivered through
            // it reaches children that are all started.
            onStartCtrl(this);
            // Coloring, Controllers and Observables are created in this order; shutDown destroys
            // them in the reverse order.
            Coloring.create(mContext, this);
            Controllers.create(this);
            Observables.create(this);

            // Reads the settings controller from the map, so it can only run once phase 1 has
            // filled it.
            ColoringHelper.init(mContext.getResources(), getSettingsCtrl().getEvents());

            // Leftover temporary recording files are removed only when the phone controller
            // reports call recording as enabled.
            if (getPhoneCtrl().getEvents().callRecordingEnabled()) {
                RecordingUtils.deleteTempFiles(context);
            }
            Log.i(TAG, "Controller's \"FinalInitializationStep\" took " + (System.currentTimeMillis() - start) + "ms");
        }
        Analytics.contextSend(context, "controller_state_changed", "state", "created" );

        // With N classes there are N constructor steps, N start steps, one step for the root and
        // this final step: 2N + 2, so 66 for 32 classes. The check fails if this disagrees with
        // getCreateSteps.
        int onStartFinalizeCount = 2 + mActiveControllers.size() * 2; //count one initialization controller, and count one final step in each of the other controllers. (Two steps per)
        Preconditions.checkState( onStartFinalizeCount == getCreateSteps(), "Mismatched step count" );

        ComponentLifecycle.INSTANCE.publishComponentStep ( ComponentIds.CONTROLLER, ComponentLifecycle.STATE_CREATE_STEP, onStartFinalizeCount, getCreateSteps());

        //Phase 4: Initialize Non-Controller Modules that require strict creation order
        {
            // Phase 4 runs after every controller is started and the static helpers exist, so
            // these modules see the fully built root. Analytics is set up before remote debug.
            GenericAnalyticsController.initialize( mContext, this);

            RemoteDebugController.createInstance( mContext, this );
        }

        // CONTROLLER is reported created here, though the children have not yet had onReadyCtrl;
        // that happens later, from onStackManagerInitialized.
        ComponentLifecycle.INSTANCE.publishComponentState ( ComponentIds.CONTROLLER, ComponentLifecycle.STATE_CREATED );
        Log.d( TAG, "Controller Constructed" );
    }

    /**
     * Builds the root and turns any reflective failure from the child constructors into an
     * unchecked RuntimeException. Only the root gets onReadyCtrl here; the children get theirs
     * once the stack manager is delivered.
     */
    public static Controller create( @NonNull Context context ){
        Controller controller;
        try {
            controller = new Controller(context);
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        controller.onReadyCtrl();
        return controller;
    }


    /**
     * The base class handles the stack manager first, then it is passed to every child and each
     * child is made ready.
     */
    @Override
    public void onStackManagerInitialized( @NonNull SipStackManager stackManager ) {
        super.onStackManagerInitialized( stackManager );

        Log.d( TAG, "onStackManagerInitialized() [start]" );
        onControllersReady( stackManager );
        Log.d( TAG, "onStackManagerInitialized() [end]" );
    }

    /**
     * Returns the stack manager held by the base class, through the IController interface.
     */
    @Override
    public SipStackManager getSipStackManager() {
        return getStackManager();
    }

    /**
     * Called on the root during phase 3 of the constructor. Each Background emission calls
     * notifyAppInBackground and every other state calls notifyAppInForeground. Stream errors go to
     * CrashInDebug rather than being rethrown. The Disposable is kept so onDestroyCtrl can end the
     * subscription.
     */
    @Override
    public void onStartCtrl(IController rootController){
        super.onStartCtrl(rootController);
        final Controller controller = this;
        mBackgroundOrForegroundObservableDisposable =     BackgroundOrForegroundObservable.INSTANCE
              .getObservable()
              .subscribe( state -> {
                  if ( state == BackgroundOrForegroundState.Background){
                      controller.notifyAppInBackground();
                  }else {
                      controller.notifyAppInForeground();
                  }
              }, e-> {
                  CrashInDebug.with(Controller.TAG, e);
              } );
    }

    /**
     * Runs the base teardown, then ends the background/foreground subscription. shutDown calls
     * this only after every child has been destroyed.
     */
    @Override
    public void onDestroyCtrl()
    {
        super.onDestroyCtrl();
        dispose( mBackgroundOrForegroundObservableDisposable );
    }

    // --------------------------------------------------------

    private void onControllersReady( @Nullable SipStackManager stackManager )
    {
        {
            // Two passes over the children: first every child receives the stack manager, then
            // every child gets onReadyCtrl. Each child's onReadyCtrl can therefore rely on all of
            // its siblings already holding the stack manager. Progress goes to the separate
            // CONTROLLER_INIT component.
            ComponentLifecycle.INSTANCE.publishComponentState ( ComponentIds.CONTROLLER_INIT, ComponentLifecycle.STATE_CREATING );

            for( int i = 0; i < mActiveControllers.size(); ++i ) {
                RCtrlBase ctrl = mActiveControllers.get( i );
                long start = System.currentTimeMillis();
                // A null stack manager skips the hand-off for every child, but the ready pass
                // below still runs.
                if( stackManager != null ) {
                    ctrl.onStackManagerInitialized( stackManager );
                    Log.d( TAG, "Controller#onSdkInitialized() for " + ctrl.getClass().getSimpleName() + " took " + (System.currentTimeMillis() - start) + "ms" );
                }
            }

            for( int i = 0; i < mActiveControllers.size(); ++i ) {
                RCtrlBase ctrl = mActiveControllers.get( i );
                long start = System.currentTimeMillis();
                ctrl.onReadyCtrl();
                Log.d( TAG, "Controller#onReady() for " + ctrl.getClass().getSimpleName() + " took " + (System.currentTimeMillis() - start) + "ms" );
                // Publishes i + 1 of N + 1, so with 32 children this pass reports 1 to 32 of 33.
                publishControllerReadyStep(i);
            }
            // The extra task is this closing step. After the loop, size + 1 equals N + 1, so it
            // publishes 33 of 33 before CONTROLLER_INIT is marked created.
            final int totalOnReadyTasks = getControllersTotal() + 1;
            final int onReadyProgress = mActiveControllers.size() + 1;
            Preconditions.checkState( onReadyProgress == totalOnReadyTasks, "Mismatched step count" );
            ComponentLifecycle.INSTANCE.publishComponentStep ( ComponentIds.CONTROLLER_INIT, ComponentLifecycle.STATE_CREATE_STEP, onReadyProgress, totalOnReadyTasks);
            ComponentLifecycle.INSTANCE.publishComponentState ( ComponentIds.CONTROLLER_INIT, ComponentLifecycle.STATE_CREATED );
        }
    }

    /**
     * Uses the list size as the step number, so it must be called after the new child has been
     * added.
     */
    private void publishControllerCreateStep() {
        ComponentLifecycle.INSTANCE.publishComponentStep(ComponentIds.CONTROLLER, ComponentLifecycle.STATE_CREATE_STEP, mActiveControllers.size(), getCreateSteps());
    }

    /**
     * The start step for child i is N + 1 + (i + 1). With N = 32, i = 0 gives 34 and i = 31 gives
     * 65, following the root's step 33.
     */
    private void publishControllerStartStep(int i) {
        ComponentLifecycle.INSTANCE.publishComponentStep(ComponentIds.CONTROLLER, ComponentLifecycle.STATE_CREATE_STEP, mActiveControllers.size() + 1 + (i + 1), getCreateSteps());
    }

    /**
     * Ready steps are numbered from 1 against N + 1 total tasks; the final task is published by
     * onControllersReady.
     */
    private void publishControllerReadyStep(int i) {
        int totalOnReadyTasks = getControllersTotal() + 1;
        ComponentLifecycle.INSTANCE.publishComponentStep(ComponentIds.CONTROLLER_INIT, ComponentLifecycle.STATE_CREATE_STEP, i + 1, totalOnReadyTasks);
    }

    /**
     * Reports destroy progress on the CONTROLLER component; callers supply both the step and the
     * total.
     */
    private void publishControllerDestroyStep(int step, int totalSteps) {
        ComponentLifecycle.INSTANCE.publishComponentStep(ComponentIds.CONTROLLER, ComponentLifecycle.STATE_DESTROY_STEP, step, totalSteps);
    }

    /**
     * Forwards the storage switch to each child in creation order; the root does nothing further
     * here.
     */
    @Override
    public void switchStorage( boolean userUnlocked )
    {
        for( int i = 0; i < mActiveControllers.size(); ++i ) {
            RCtrlBase ctrl = mActiveControllers.get( i );
            ctrl.switchStorage( userUnlocked );
        }
    }

    /**
     * Tears down in stages, always walking the children from last created to first: detach all,
     * unregister accounts, destroy all, then the root and the static helpers.
     */
    @Override
    public void shutDown() {
        Log.d( TAG, "shutdown()" );
        Analytics.contextSend(mContext, "controller_state_changed", "state", "destroying" );

        // A second call, or one after destruction, finds DESTROYING or a later state and returns
        // without doing more. The 'destroying' analytics event above is still sent on that call.
        final int lastState = ComponentLifecycle.INSTANCE.getLastState(ComponentIds.CONTROLLER);
        if ( lastState >= ComponentLifecycle.STATE_DESTROYING ){
            Log.w(TAG, "Not proceeding with 'shutDown'. Component state is " + ComponentLifecycle.stateName(lastState), new Exception());
            return;
        }

        ComponentLifecycle.INSTANCE.publishComponentState ( ComponentIds.CONTROLLER, ComponentLifecycle.STATE_DESTROYING );

        // Destroy progress counts one step for unregistering accounts, one per child and one final
        // step: N + 2, which is 34 with 32 children. The child steps therefore start at 2.
        final int totalStepsCount = getControllersTotal() + 2;
        int step = 2;
        // note for ordering requirements, destruction of things needs to happen in reverse order of creation
        for( int i = mActiveControllers.size() - 1; i >= 0; --i ) {
            // Every child is detached before any child is destroyed, so no child's onDestroyCtrl
            // runs while a sibling is still attached.
            RCtrlBase ctrl = mActiveControllers.get( i );
            ctrl.onDetach();
        }

        // Accounts are unregistered after all children are detached but before any of them is
        // destroyed, through the original accounts controller from the map.
        getAccountsCtrl().getEvents().unregisterAllAccounts();
        publishControllerDestroyStep(1, totalStepsCount);

        for( int i = mActiveControllers.size() - 1; i >= 0; --i ) {
            RCtrlBase ctrl = mActiveControllers.get( i );
            // Child i gets step N + 1 - i: with 32 children the last one created reports 2 and the
            // first one created reports 33.
            ctrl.onDestroyCtrl();
            publishControllerDestroyStep(step++, totalStepsCount);
        }

        // The root is torn down after every child, which also disposes the background/foreground
        // subscription so no later notification reaches destroyed children.
        onDestroyCtrl();

        // The static helpers are released in reverse of their phase 3 creation order, with
        // ColoringHelper cleared before Coloring.
        Observables.destroy();
        Controllers.destroy();
        ColoringHelper.destroy();
        Coloring.destroy();

        // After the loop, step equals N + 2, so this reports 34 of 34 with 32 children.
        publishControllerDestroyStep(step, totalStepsCount);

        ComponentLifecycle.INSTANCE.publishComponentState ( ComponentIds.CONTROLLER, ComponentLifecycle.STATE_DESTROYED );
        Analytics.contextSend(mContext, "controller_state_changed", "state", "destroyed" );
    }

    /**
     * Notifies the children from last created to first, then records the app_open event and
     * reports app state 0.
     */
    private void notifyAppInForeground() {
        for( int i = mActiveControllers.size() - 1; i >= 0; --i ) {
            RCtrlBase ctrl = mActiveControllers.get( i );
            ctrl.onAppInForeground();
        }
        Analytics.contextSend(mContext, "app_open" );
        BIAnalytics.get().reportAppState(0);
    }

    /**
     * Same reverse walk as notifyAppInForeground, then records app_close and reports app state 1.
     */
    private void notifyAppInBackground() {
        for( int i = mActiveControllers.size() - 1; i >= 0; --i ) {
            RCtrlBase ctrl = mActiveControllers.get( i );
            ctrl.onAppInBackground();
        }
        Analytics.contextSend(mContext, "app_close" );
        BIAnalytics.get().reportAppState(1);
    }

    /**
     * Each typed getter reads the map entry for its concrete class and casts it, unchecked, to its
     * observer/actions pair. It returns null only for a class that is not a key in the map.
     */
    @Override
    public IRealCtrlBase<ISettingsCtrlObserver, ISettingsCtrlActions> getSettingsCtrl()
    {
        return (IRealCtrlBase<ISettingsCtrlObserver, ISettingsCtrlActions>) mInstanceMap.get( SettingsCtrl.class );
    }

    @Override
    public IRealCtrlBase<ILicenseCtrlObserver, ILicenseCtrlActions> getLicenseCtrl()
    {
        return (IRealCtrlBase<ILicenseCtrlObserver, ILicenseCtrlActions>) mInstanceMap.get( LicenseController.class );
    }

    /**
     * Keyed by the original AccountsCtrl, so this returns that instance even when the second
     * accounts controller has been appended.
     */
    @Override
    public IRealCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions> getAccountsCtrl()
    {
        return (IRealCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions>) mInstanceMap.get( AccountsCtrl.class );
    }

    @Override
    public IRealCtrlBase<IProvisioningCtrlObserver, IProvisioningCtrlActions> getProvisioningCtrl()
    {
        return (IRealCtrlBase<IProvisioningCtrlObserver, IProvisioningCtrlActions>) mInstanceMap.get( ProvisioningCtrl.class );
    }

    @Override
    public IRealCtrlBase<IBroadworksCtrlObserver, IBroadworksCtrlActions> getBroadworksCtrl()
    {
        return (IRealCtrlBase<IBroadworksCtrlObserver, IBroadworksCtrlActions>) mInstanceMap.get( BroadworksCtrl.class );
    }

    @Override
    public IRealCtrlBase<IBillingCtrlObserver, IBillingCtrlActions> getBillingCtrl()
    {
        return (IRealCtrlBase<IBillingCtrlObserver, IBillingCtrlActions>) mInstanceMap.get( BillingCtrl.class );
    }

    @Override
    public IRealCtrlBase<IImCtrlObserver, IImCtrlEvents> getImCtrl()
    {
        return (IRealCtrlBase<IImCtrlObserver, IImCtrlEvents>) mInstanceMap.get( ImController.class );
    }

    @Override
    public IRealCtrlBase<IContactsCtrlObserver, IContactsCtrlEvents> getContactsCtrl()
    {
        return (IRealCtrlBase<IContactsCtrlObserver, IContactsCtrlEvents>) mInstanceMap.get( ContactsController.class );
    }

    @Override
    public IRealCtrlBase<IBuddyCtrlObserver, IBuddyCtrlEvents> getBuddyCtrl()
    {
        return (IRealCtrlBase<IBuddyCtrlObserver, IBuddyCtrlEvents>) mInstanceMap.get( BuddyController.class );
    }

    @Override
    public IRealCtrlBase<IBWContactCtrlObserver, IBWContactCtrlEvents> getBWContactCtrl(){
        return (IRealCtrlBase<IBWContactCtrlObserver, IBWContactCtrlEvents>) mInstanceMap.get( BWContactController.class );
    }

    @Override
    public IRealCtrlBase<IBWServiceMgtCtrlObserver, IBWServiceMgtCtrlActions> getBWServiceMgtCtrl(){
        return (IRealCtrlBase<IBWServiceMgtCtrlObserver, IBWServiceMgtCtrlActions>) mInstanceMap.get( BWServiceMgtController.class );
    }

    @Override
    public IRealCtrlBase<IGenbandContactCtrlObserver, IGenbandContactCtrlEvents> getGenbandContactCtrl(){
        return (IRealCtrlBase<IGenbandContactCtrlObserver, IGenbandContactCtrlEvents>) mInstanceMap.get( GenbandContactCtrl.class );
    }

    @Override
    public IRealCtrlBase<ILdapContactCtrlObserver, ILdapContactCtrlEvents> getLdapContactCtrl(){
        return (IRealCtrlBase<ILdapContactCtrlObserver, ILdapContactCtrlEvents>) mInstanceMap.get( LdapContactController.class );
    }

    @Override
    public IRealCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents> getBroadWorksCommLogCtrl(){
        return (IRealCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents>) mInstanceMap.get( BroadWorksCommLogController.class );
    }

    @Override
    public IRealCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents> getLocalCommLogCtrl(){
        return (IRealCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents>) mInstanceMap.get( LocalCallLogController.class );
    }

    /**
     * Keyed by the proxy class. Phase 3 of the constructor and playDTMF both reach the phone
     * controller through this getter.
     */
    @Override
    public IRealCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> getPhoneCtrl()
    {
        return (IRealCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents>) mInstanceMap.get( PhoneControllerProxy.class );
    }

    @Override
    public IRealCtrlBase<IPresenceCtrlObserver, IPresenceCtrlEvents> getPresenceCtrl(){
        return (IRealCtrlBase<IPresenceCtrlObserver, IPresenceCtrlEvents>) mInstanceMap.get( PresenceController.class );
    }

    @Override
    public IRealCtrlBase<IVideoCtrlObserver, IVideoCtrlEvents> getVideoCtrl(){
        return (IRealCtrlBase<IVideoCtrlObserver, IVideoCtrlEvents>) mInstanceMap.get( VideoController.class );
    }

    @Override
    public IRealCtrlBase<ICallManagementCtrlObserver, ICallManagementCtrlEvents> getCallManagementCtrl(){
        return (IRealCtrlBase<ICallManagementCtrlObserver, ICallManagementCtrlEvents>) mInstanceMap.get( CallManagementController.class );
    }

    @Override
    public IRealCtrlBase<IE911AddressManagementCtrlObserver, IE911AddressManagementCtrlEvents> getE911AddressCtrl()
    {
        return (IRealCtrlBase<IE911AddressManagementCtrlObserver, IE911AddressManagementCtrlEvents>)mInstanceMap.get( E911AddressManagementController.class );
    }

    @Override
    public IRealCtrlBase<IImageCtrlObserver, IImageCtrlActions> getImageCtrl(){
        return (IRealCtrlBase<IImageCtrlObserver, IImageCtrlActions>) mInstanceMap.get(ImageController.class);
    }

    /**
     * Like the phone controller, push is keyed by its proxy class.
     */
    @Override
    public IRealCtrlBase<IPushCtrlObserver, IPushCtrlActions> getPushCtrl(){
        return (IRealCtrlBase<IPushCtrlObserver, IPushCtrlActions>) mInstanceMap.get(PushControllerProxy.class);
    }

    @Override
    public IRealCtrlBase<IContactDiscoveryCtrlObserver, IContactDiscoveryCtrlActions> getContactDiscoveryCtrl() {
        return (IRealCtrlBase<IContactDiscoveryCtrlObserver, IContactDiscoveryCtrlActions>) mInstanceMap.get( ContactDiscoveryController.class);
    }

    @Override
    public IRealCtrlBase<ICallHeadCtrlObserver, ICallHeadCtrlActions> getCallHeadCtrl() {
        return (IRealCtrlBase<ICallHeadCtrlObserver, ICallHeadCtrlActions>) mInstanceMap.get( CallHeadController.class);
    }

    @Override
    public IRealCtrlBase<IRemoteSyncCtrlObserver, IRemoteSyncCtrlActions> getRemoteSyncCtrl() {
        return (IRealCtrlBase<IRemoteSyncCtrlObserver, IRemoteSyncCtrlActions>) mInstanceMap.get(RemoteSyncController.class);
    }

    @Override
    public IRealCtrlBase<IGoodControllerObserver, IGoodController> getGoodController() {
        return (IRealCtrlBase<IGoodControllerObserver, IGoodController>) mInstanceMap.get( GoodController.class);
    }

    @Override
    public IRealCtrlBase<ICollaborationObserver, ICollaborationActions> getCollaborationCtrl() {
        return (IRealCtrlBase<ICollaborationObserver, ICollaborationActions>) mInstanceMap.get( CollaborationController.class);
    }

     @Override
    public IRealCtrlBase<IMigrateCtrlObserver, IMigrateCtrlActions> getMigrateCtrl() {
        return (IRealCtrlBase<IMigrateCtrlObserver, IMigrateCtrlActions>) mInstanceMap.get(MigrateCtrl.class);
    }

    @Override
    public IRealCtrlBase<ISsmControllerObserver, ISsmController> getSsmController() {
        return (IRealCtrlBase<ISsmControllerObserver, ISsmController>) mInstanceMap.get(SsmController.class);
    }

    @Override
    public IRealCtrlBase<IQuickSettingsTileCtrlObserver, IQuickSettingsTileCtrlActions> getQuickSettingsTileController() {
        return (IRealCtrlBase<IQuickSettingsTileCtrlObserver, IQuickSettingsTileCtrlActions>) mInstanceMap.get( QuickSettingsTileController.class );
    }

    @Override
    public IRealCtrlBase<IOnboardingObserver, IOnboardingActions> getOnboardingController() {
        return (IRealCtrlBase<IOnboardingObserver, IOnboardingActions>) mInstanceMap.get( OnboardingCtrl.class );
    }

    @Override
    public IRealCtrlBase<IPowerCtrlObserver, IPowerCtrlActions> getPowerCtrl() {
        return (IRealCtrlBase<IPowerCtrlObserver, IPowerCtrlActions>) mInstanceMap.get( PowerCtrl.class );
    }

    //
    // Misc
    //
    @Override
    public void playDTMF( int code, int duration )
    {
        // A tone is played only when the audio service exists, the PlayKeypadTone setting is on
        // and the ringer is in normal mode; silent or vibrate mode skips it. Only the code is
        // passed on to the phone controller.
        AudioManager audioManager = (AudioManager)mContext.getSystemService( Context.AUDIO_SERVICE );
        if( audioManager != null && getSettingsCtrl().getEvents().getBool( ESetting.PlayKeypadTone ) &&
                audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ) {
            getPhoneCtrl().getEvents().playDtmf( code );
        }
    }
    /**
     * Maps a keypad button id to its DTMF code: the digit buttons give 0 to 9, star gives 10 and
     * pound gives 11. Any other id keeps the starting value 24. For example, the id of the five
     * button returns 5.
     */
    @Override
    public int getDtmfCode(int buttonId) {
        int charCode = 24;
        switch (buttonId) {
            case R.id.zero:
                charCode = 0;
                break;
            case R.id.one:
                charCode = 1;
                break;
            case R.id.two:
                charCode = 2;
                break;
            case R.id.three:
                charCode = 3;
                break;
            case R.id.four:
                charCode = 4;
                break;
            case R.id.five:
                charCode = 5;
                break;
            case R.id.six:
                charCode = 6;
                break;
            case R.id.seven:
                charCode = 7;
                break;
            case R.id.eight:
                charCode = 8;
                break;
            case R.id.nine:
                charCode = 9;
                break;
            case R.id.star:
                charCode = 10; //DTMF_STAR;
                break;
            case R.id.pound:
                charCode = 11; //DTMF_POUND;
                break;
        }
        return charCode;
    }

    /**
     * The root is its own events interface, so getEvents returns this instance.
     */
    @Override
    public IController getEvents() {
        return this;
    }
}
