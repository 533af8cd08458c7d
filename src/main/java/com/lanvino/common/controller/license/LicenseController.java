/*
 * Decides whether the app counts as licensed, from the build's base license type, the AML license
 * controller and, when enabled, a billing subscription; it also passes feature checks to a
 * FeatureManager and validates SDK licenses through the stack's licensing API. onStartCtrl must
 * run first, since it wires the settings, accounts and billing controllers and registers for
 * account, provisioning and network events; onStackManagerInitialized later supplies the licensing
 * API. SDK validation starts on a registered account status change or a storage switch, and
 * mSdkLicenseChecked limits it to once per logged-in user. Results arrive through the
 * CpLicensingHandler callbacks, and failures are forwarded to observers.
 */
package com.lanvino.common.controller.license;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.os.UserManagerCompat;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.billing.BillingUtils;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.license.aml.AmlLicenseContoller;
import com.lanvino.common.controller.license.aml.IAmlLicenceObserver;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.license.features.FeatureManager;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.CpLicensing;
import com.rendator.sdk.CpLicensingApi;
import com.rendator.sdk.handler.CpLicensingHandler;
import com.rendator.sdk.pb.Licensing;

import java.io.File;
import java.util.Locale;

public class LicenseController extends RCtrlBase<ILicenseCtrlObserver, ILicenseCtrlActions>
        implements ILicenseCtrlActions, CpLicensingHandler, IAccountsCtrlObserver, IProvisioningCtrlObserver,
        IAmlLicenceObserver, INetworkObserver {

    // Constants ======================================================================================================

    private static final String LOG_TAG = "LicenseController";

    // Dependencies ===================================================================================================

    private IController mCtrl;

    /**
     * Taken from BriaGraph in onStartCtrl and kept so onDestroyCtrl can detach this observer from
     * it.
     */
    private NetworkModule mNetworkModule;

    // Own members ====================================================================================================

    private AmlLicenseContoller     mAilLicenseController;
    /**
     * Built in onStartCtrl and destroyed in onDestroyCtrl; checkFeature and isFeatureAvailable
     * delegate to it, so they need onStartCtrl to have run.
     */
    private FeatureManager          mFeatureManager;
    /**
     * Set to true when the SDK reports success or failure, which makes validateSdkLicense return
     * at once. It is reset to false only when a different user logs in. onError leaves it false,
     * so the next registered account status change tries again.
     */
    private boolean                 mSdkLicenseChecked;
    /**
     * Last provisioning username seen in the LoggedIn state; it starts null, so the first login
     * with a non-null username counts as a change.
     */
    private String                  mUser;
    /**
     * Last known connection type, used by onNetworkConnected to spot a change from NONE to
     * connected.
     */
    private ENetworkType            mConnType;

    private ISettingsCtrlActions    mSettingsCtrl;
    private IAccountsCtrlActions    mAccountsCtrl;
    private IBillingCtrlActions     mBillingController;

    /**
     * Null until onStackManagerInitialized; validateSdkLicense and switchStorage check it before
     * use.
     */
    private CpLicensingApi          mLicensingApi;

    // Constructor ====================================================================================================

    public LicenseController(@NonNull Context aContext) {
        super(aContext);
    }

    @Override
    public void onStartCtrl(IController aCtrl) {
        super.onStartCtrl(aCtrl);

        mCtrl = aCtrl;
        // The peer controllers' action interfaces are fetched through getEvents and cast. They
        // must be set before FeatureManager is built and before any event callback arrives,
        // because the callbacks and validateSdkLicense read them.
        mSettingsCtrl = (ISettingsCtrlActions) mCtrl.getSettingsCtrl().getEvents();
        mAccountsCtrl = (IAccountsCtrlActions) mCtrl.getAccountsCtrl().getEvents();
        mBillingController = (IBillingCtrlActions) mCtrl.getBillingCtrl().getEvents();

        mFeatureManager = new FeatureManager(mSettingsCtrl, mBillingController, getContext());

        // Weak observer registrations for account and provisioning events; onDestroyCtrl detaches
        // both.
        mCtrl.getAccountsCtrl().getObservable().attachWeakObserver(this);
        mCtrl.getProvisioningCtrl().getObservable().attachWeakObserver(this);

        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        mNetworkModule.attachWeakObserver(this);
        // Seeds the connection type so the first onNetworkConnected compares against the state at
        // start-up.
        mConnType = mNetworkModule.getConnectionType();
    }

    /**
     * Creates the AML controller on first use, with this class as its observer so onDontAllow and
     * onAllow arrive here; onDestroyCtrl shuts it down only if it was created.
     */
    private AmlLicenseContoller getAmlLicenseCtrl() {
        if (mAilLicenseController == null) {
            mAilLicenseController = new AmlLicenseContoller(getContext(), this, mSettingsCtrl);
        }
        return mAilLicenseController;
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager aStackManager) {
        super.onStackManagerInitialized(aStackManager);

        // Registering as handler routes the results of ValidateLicenses to
        // onValidateLicensesSuccess, onValidateLicensesFailure and onError.
        mLicensingApi = CpLicensingApi.get(aStackManager.getSipPhone());
        mLicensingApi.addHandler(this);
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();

        // May be null because the AML controller is only created on demand.
        if (mAilLicenseController != null)
            mAilLicenseController.shutDown();

        mNetworkModule.detachObserver(this);
        mCtrl.getAccountsCtrl().getObservable().detachObserver(this);
        mCtrl.getProvisioningCtrl().getObservable().detachObserver(this);
        mFeatureManager.destroy();

        // mLicensingApi is only set once the stack manager is initialized, so removal is skipped
        // when there is none.
        if (getStackManager() != null) {
            mLicensingApi.removeHandler(this);
        }
    }

    @Override
    public void switchStorage(boolean mode) {
        super.switchStorage(mode);
        // Re-runs SDK validation after a storage switch; it has no effect if validation already
        // completed for this user.
        if (mLicensingApi != null)
            validateSdkLicense();
    }

    // Public methods =================================================================================================

    @Override
    public boolean isLicensed() {
        // The base type comes from a build string resource read by LicenseUtil.
        EBaseLicenseType lLicenseType = LicenseUtil.getAppBaseLicenseType(getContext());

        switch (lLicenseType) {
            // Free and trial builds count as licensed without consulting AML.
            case eFree:
                return true;

            case eTrial:
                return true;

            case eAndroidMarket:
                Log.d(LOG_TAG, lLicenseType.getLicenseTypeString()+" version, licensed = " + getAmlLicenseCtrl().isLicensed());
                // Market builds need AML approval, plus an active subscription when subscription
                // licensing is on; for example, an AML-licensed but unsubscribed user gets false
                // in that mode.
                if (isSubscriptionLicensingEnabled())
                    return getAmlLicenseCtrl().isLicensed() && mBillingController.isSubscribed();
                else
                    return getAmlLicenseCtrl().isLicensed();

            // Falls through to the final return false.
            default: Log.e(LOG_TAG, "Invalid base license type!");
        }
        return false;
    }

    @Override
    public boolean checkFeature(@NonNull EFeature aFeature) {
        return mFeatureManager.check(aFeature);
    }

    @Override
    public boolean isFeatureAvailable(@NonNull EFeature aFeature) {
        return mFeatureManager.isAvailable(aFeature);
    }

    /**
     * True only when billing is available and the FeatureSubscriptionLicensing setting is on.
     */
    public boolean isSubscriptionLicensingEnabled() {
        return BillingUtils.isBillingAvailable() && Settings.get(getContext()).getBool(ESetting.FeatureSubscriptionLicensing);
    }

    // Observer fires =================================================================================================

    void fireOnRequestedLicenseNotAllowed() {
        notifyObserver(ILicenseCtrlObserver::onLicenseNotAllowed);
    }

    private void fireOnSdkLicenseValidateFailure(String title, String message) {
        notifyObserver(observer -> observer.onSdkLicenseValidateFailure(title, message));
    }

    // IAmlLicenceObserver boilerplate to forward as an event =========================================================

    @Override
    public void onDontAllow() {
        // An AML denial reaches observers as onLicenseNotAllowed; onAllow raises nothing.
        fireOnRequestedLicenseNotAllowed();
    }

    @Override
    public void onAllow() {
        // do nothing
    }

    // INetworkObserver boilerplate ===================================================================================

    @Override
    public void onServiceConnectionStatusChanged(boolean aConnected) {
        // do nothing
    }

    @Override
    public void onNetworkConnected(ENetworkType aType, EMobileType aSubtype) {
        // Only market builds use AML. A refresh is requested only when the connection goes from
        // NONE to a non-NONE type while AML reports the app unlicensed.
        if (LicenseUtil.getAppBaseLicenseType(getContext()) == EBaseLicenseType.eAndroidMarket) {
            if (mConnType == ENetworkType.NONE && aType != ENetworkType.NONE && !getAmlLicenseCtrl().isLicensed()) {
                getAmlLicenseCtrl().Refresh();
            }
        }
        // The new type is always recorded, so a later connect from an already connected state does
        // not refresh again.
        mConnType = aType;
    }

    @Override
    public void onNetworkDisconnected() {
        mConnType = ENetworkType.NONE;
    }

    @Override
    public void onPhoneStateChanged(EPhoneMonitoring aState) {
        // do nothing
    }

    // IAccountsCtrlObserver boilerplate ---------------------------------------

    @Override
    public void onAccountsChanged(AccountsChangeInfo aInfo) {
        // do nothing
    }

    @Override
    public void onPrimaryAccountChanged(Account aPrimaryAccount) {
        // do nothing
    }

    @Override
    public void onAccountStatusChanged(Account aActiveAccount, boolean aOnline) {
        // The first registered status of any account after start-up, or after a new login,
        // triggers SDK validation; later events are ignored while the flag is set.
        if (!mSdkLicenseChecked && aActiveAccount.getAccountStatus().isRegistered()) {
            validateSdkLicense();
        }
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail aVm) {
        // do nothing
    }

    // IProvisioningCtrlObserver boilerplate ===================================================

    @Override
    public void onProvisioningError(ProvisioningError pe) {
        // do nothing
    }


    @Override
    public void onProvisioningStateChanged() {
        // hook: validate license for brand-new login
        if (((IProvisioningCtrlActions)getController().getProvisioningCtrl().getEvents()).getLoginState() == EProvisioningState.LoggedIn) {
            String username = mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
            if (!TextUtils.equals(username, mUser)) {
                mUser = username;
                mSdkLicenseChecked = false;
                // SDK validation runs again on the next registered account status change
            }
        }
    }

    // CpLicensingHandler =============================================================================================

    @Override
    public void onValidateLicensesSuccess(CpLicensing aHandler, Licensing.LicensingEvents.ValidateLicensesSuccessEvent aEvent) {
        Log.d(LOG_TAG, "Validate SDK Licenses - onValidateLicensesSuccess");
        // Success marks validation done for the current user.
        mSdkLicenseChecked = true;
    }

    @Override
    public void onValidateLicensesFailure(CpLicensing aHandler, Licensing.LicensingEvents.ValidateLicensesFailureEvent aEvent) {
        // A negative error code is reported as "no error code"; for example, code 7 becomes "7".
        String lErrorCode = (aEvent.getErrorCode() > -1) ? "" + aEvent.getErrorCode() : "no error code";
        Log.d(LOG_TAG, "Validate SDK Licenses - onValidateLicensesFailure " + lErrorCode);
        // Failure also marks validation done, so it is not retried until a different user logs in.
        mSdkLicenseChecked = true;
        // Only statuses 0 through 5 and 12 notify observers, with a localized title and a message
        // that includes the error code; other statuses are only logged.
        if (aEvent.getStatus() > -1 && (aEvent.getStatus() < 6 || aEvent.getStatus() == 12))
            fireOnSdkLicenseValidateFailure(getContext().getString(R.string.tLicenseErrorTitle),
                    getContext().getString(R.string.tLicenseNoLongerValid) + ": " + lErrorCode
                            + "\n" + getContext().getString(R.string.tContactServiceProvider));
    }

    @Override
    public void onError(CpLicensing aHandler, Licensing.LicensingEvents.ErrorEvent aEvent) {
        // Errors are only logged and leave mSdkLicenseChecked false, so validation can run again.
        String lError = (aEvent.getErrorText() != null) ? aEvent.getErrorText() : "no error text";
        Log.d(LOG_TAG, "Validate SDK Licenses - onError: " + lError);
    }

    // Private utils ==================================================================================================

    /**
     * notifies SDK of available SIPAccount licenses (one per account)
     */
    private void validateSdkLicense() {
        // Guards in order: already validated, SDK not yet initialized, then no production key.
        // Each returns without contacting the SDK.
        if (mSdkLicenseChecked) {
            return;
        }

        if (mLicensingApi == null) {
            Log.e(LOG_TAG, "validateSdkLicense - SDK not initialized");
            return;
        }
        Log.d(LOG_TAG, "validateSdkLicense");

        String lLicenseKey = mSettingsCtrl.getStr(ESetting.LtsProductionKey);
        if (TextUtils.isEmpty(lLicenseKey)) {
            Log.d(LOG_TAG, "validateSdkLicense - license key not defined, skipping");
            return;
        }

        // A new CpLicensing instance is created on every call that passes the guards.
        CpLicensing lCpLicensing = mLicensingApi.CreateLicensing();
        Licensing.LicensingApi.LicensingClientSettings lSettings = new Licensing.LicensingApi.LicensingClientSettings();

        lSettings.setClientVersion(Utils.Build.getFullVersion(getContext()));
        lSettings.setLicenseUrl(mSettingsCtrl.getStr(ESetting.CpLicenseServerUrl));
        lSettings.addLicenseKeys(lLicenseKey);

        // notify SDK of available SIPAccount licenses (one per account)
        Licensing.LicensingApi.AccountInfo lAccountInfo;

        for (Account lAccount : mAccountsCtrl.getAccounts()) {
            lAccountInfo = new Licensing.LicensingApi.AccountInfo();
            lAccountInfo.setDefaultAccount(mAccountsCtrl.isPrimaryAccount(lAccount));
            lAccountInfo.setEnabled(lAccount.isEnabled());
            lAccountInfo.setType(lAccount.getType().toString().toUpperCase(Locale.CANADA));
            lAccountInfo.setUser("sip:" + lAccount.getStr(EAccountSetting.UserName) + "@" + lAccount.getStr(EAccountSetting.Domain));
            lSettings.addAccounts(lAccountInfo);
        }

        // Use device-protected storage while the user is still locked (Android N and later).
        File lLtsCacheDir;
        // Both branches use an LtsCache subdirectory, in device-protected storage or in normal
        // storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !UserManagerCompat.isUserUnlocked(getContext())) {
            Context deContext = getContext().createDeviceProtectedStorageContext();
            lLtsCacheDir = Factories.getIOFactory().newFile(deContext.getFilesDir(), "LtsCache");
        }
        else {
            lLtsCacheDir = Factories.getIOFactory().newFile(getContext().getFilesDir(), "LtsCache");
        }
        // A failure to create the directory is only logged; its path is still passed to the SDK.
        if (!lLtsCacheDir.exists() && !lLtsCacheDir.mkdirs()) {
            Log.e(LOG_TAG, "Unable to create directory: " + lLtsCacheDir.getAbsolutePath());
        }

        lSettings.setLicenseDocumentLocation(lLtsCacheDir.getAbsolutePath());
        lSettings.setBrand(mSettingsCtrl.getStr(ESetting.BaseLicenseBrand));
        String lUsername = mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
        // A null or empty username is sent as an empty string.
        lSettings.setUser(TextUtils.isEmpty(lUsername) ? "" : lUsername);
        lSettings.setOsVersion("Android " + Utils.getDevice(getContext()).getFirmwareVersion() + " (API Level " + android.os.Build.VERSION.SDK_INT + ")");
        // Settings must be applied before ValidateLicenses; the outcome arrives later through the
        // handler callbacks.
        lCpLicensing.ApplySettings(lSettings);
        lCpLicensing.ValidateLicenses();
    }

    // Reference resolving ============================================================================================

    @Override
    public ILicenseCtrlActions getEvents() {
        // The controller serves as its own actions interface for other controllers.
        return this;
    }
}
