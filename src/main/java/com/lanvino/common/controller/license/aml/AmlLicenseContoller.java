/*
 * Decides whether the app may run by combining a cached license-policy answer with an asynchronous
 * license-server check, and keeps an app-licensed state that isLicensed() reports. The constructor
 * reads the cached policy, opens the condition variable if that answer allows access, then starts
 * a check whose callback sets the state, counts failures in settings and schedules rechecks on the
 * main looper. While the failure count is below a stored threshold, a denial is tolerated. Once
 * denials reach the threshold, observers attached through the callback's observable get
 * onDontAllow.
 */
package com.lanvino.common.controller.license.aml;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

public class AmlLicenseContoller implements ILicenseCtrlActions {

private static final String LOG_TAG = "AmlLicenseContoller";

// Generate your own 20 random bytes, and put them here.
public static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0
};

public static final String BASE64_PUBLIC_KEY_BRIA = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtN3gT+crWXoczxt1Mr/TkohVjvbJefVGvExIVSDLYSNne0jJ/qH7BUytntwJn3MUFZimGiw2exF/eacas7HyXAQI+0exw/QWFvdzHzN7DSTEWp7jUcMbKzhiwYdyeMLC/Uyw//otrEhWmshZcG4BVM1owbDKEIUKPA3LYVQC/U1YjFR/Bl9AuNPzn+X6+XtnNFycgY47va0GdMfUEOP9EgZG+EuhlJ6nj3bYlr3ZgS1RQOsD9zeQusO+482BQpU5icOhc2Yzvgy+XmiVQpcmVSJQ9laz/iClPsFwX9lb2Tu56Wv5AGGWgXj2v8fzpia+KjhZFpXv5XQR13drylouxwIDAQAB";

private Context mContext;

private LicenseChecker licenseChecker = null;
private AmlLicenseCheckerCallback licenseCheckerCallback = null;
/**
 * Starts as true. It is overwritten by the cached policy in the constructor and later by allow()
 * and dontAllow(); applicationError() never changes it.
 */
private boolean licensed = true;

// This condition variable is opened once a license answer is known (cached
// policy allows access, or the license server / checker has called back).
// isLicensed() waits on it before answering.
private ConditionVariable firstCallback = new ConditionVariable();
private ISettings<ESetting> mSettings;
/**
 * When true, every license step is skipped and isLicensed() always answers true.
 */
private boolean mIsFreeMarketApplication;

public AmlLicenseContoller(final Context context, final IAmlLicenceObserver observer, ISettings<ESetting> _settings) {
    mContext = context;
    mSettings = _settings;
    int ret = mContext.checkCallingOrSelfPermission("com.android.vending.CHECK_LICENSE");
    // The call returns 0 (PERMISSION_GRANTED) only when the CHECK_LICENSE permission is held, so
    // any other result takes the no-licensing path.
    mIsFreeMarketApplication = (ret != 0);
    
    Log.d(LOG_TAG, "Constructor - free market application: " + mIsFreeMarketApplication);
    
    if(!mIsFreeMarketApplication) {
        int thlMax = mSettings.getInt(ESetting.MarketLicenseFailuresTreshold);
        int recInterval = mSettings.getInt(ESetting.MarketLicenseFailuresRecheckInterval);
        // Caps the stored limits, e.g. a threshold of 20 becomes 12 and a recheck interval of
        // 10000 seconds becomes 7200 (two hours).
        if(thlMax > 12) {
            mSettings.set(ESetting.MarketLicenseFailuresTreshold, 12);
        }
        if(recInterval > 7200) {
            mSettings.set(ESetting.MarketLicenseFailuresRecheckInterval, 7200);
        }
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String key = BASE64_PUBLIC_KEY_BRIA;
        // A non-empty PublicKey setting replaces the built-in key; an empty setting keeps the
        // built-in one.
        if (mSettings != null && !mSettings.getStr(ESetting.PublicKey).equals(""))
        {
            key = mSettings.getStr(ESetting.PublicKey);
        }
        ServerManagedPolicyWrapper policy = new ServerManagedPolicyWrapper(mContext,
                new AESObfuscator(SALT, mContext.getPackageName(), deviceId));
        // The cached answer lets isLicensed() return without waiting when access was already
        // granted earlier.
        licensed = policy.allowAccess();
        Log.d(LOG_TAG, "Constructor - package:" + mContext.getPackageName() + " licensed:" + licensed);
        firstCallback.close();
        if (licensed)
        {
            firstCallback.open();
        }
        licenseChecker = new LicenseChecker(context, policy, key);
        licenseCheckerCallback = new AmlLicenseCheckerCallback();
        licenseCheckerCallback.getObservable().attachWeakObserver(observer);
        // The check runs asynchronously. The handler and runnable declared below already exist
        // here, because field initializers run before the constructor body.
        licenseChecker.checkAccess(licenseCheckerCallback);
    }
}

public void shutDown() {
    if(licenseChecker != null) {
        licenseChecker.onDestroy();
    }
}

@Override
public boolean isLicensed() {
    if(mIsFreeMarketApplication) {
        return true;
    }
    // Waits at most 2000 ms for the first answer. If none arrives, the current value of licensed
    // is used, which is the cached policy result.
    firstCallback.block(2000);
    // Grace rule: with a threshold of 12 and 3 recorded failures, a denied app still reports
    // licensed. At 12 failures it reports false.
    if (!licensed && mSettings.getInt(ESetting.MarketLicenseFailures) < mSettings.getInt(ESetting.MarketLicenseFailuresTreshold)) {
        Log.d(LOG_TAG, "isLicensed() - not licensed but stil in failures treshold.");
        return true;
    }
    return licensed;
}

public void Refresh()
{
    if(!mIsFreeMarketApplication) {
        // Drops any pending delayed recheck so that a manual refresh doesn't leave a second check
        // queued.
        mRecheckHandler.removeCallbacks(mRecheckRunnable);
        licenseChecker.checkAccess(licenseCheckerCallback);
    }
}

/**
 * Rechecks are posted to the main looper, so Refresh() runs on the main thread when the runnable
 * fires.
 */
private Handler mRecheckHandler = new Handler(Looper.getMainLooper());
private Runnable mRecheckRunnable = new Runnable() {

    @Override
    public void run() {
        Refresh();
    }};

private class AmlLicenseCheckerCallback implements LicenseCheckerCallback, IObservable<IAmlLicenceObserver> {
    
    private static final String LOG_TAG = "AmlLicenseCheckerCallback";
    
	public void allow()
	{
	    licensed = true;
	    // A grant clears the failure count, so later denials start counting from zero again.
	    mSettings.set(ESetting.MarketLicenseFailures, 0);
        firstCallback.open();
        Log.d(LOG_TAG, "allow { licenced = true }");
	}

	public void dontAllow()
	{
		licensed = false;
        // The count is stored in settings, so it keeps its value across instances that share those
        // settings.
        mSettings.set(ESetting.MarketLicenseFailures, mSettings.getInt(ESetting.MarketLicenseFailures) + 1);
        firstCallback.open();
        // Example: with a threshold of 3, the third denial raises the count from 2 to 3, and 3 < 3
        // is false. No recheck is scheduled and observers get onDontAllow.
        if(mSettings.getInt(ESetting.MarketLicenseFailures) < mSettings.getInt(ESetting.MarketLicenseFailuresTreshold)) {
            // The interval setting is in seconds and is converted to milliseconds for postDelayed.
            mRecheckHandler.postDelayed(mRecheckRunnable, mSettings.getInt(ESetting.MarketLicenseFailuresRecheckInterval)*1000);
            Log.d(LOG_TAG, "dontAllow - recheck scheduled in " + mSettings.getInt(ESetting.MarketLicenseFailuresRecheckInterval) + " seconds.");
        }
        else {
            fireOnDontAllow();
        }
        Log.d(LOG_TAG, "dontAllow { licenced = false }");
	}

	public void applicationError(ApplicationErrorCode errorCode)
	{
        // An error counts toward the threshold and may schedule a recheck, but it leaves licensed
        // as it was and fires no notification even at the threshold.
        mSettings.set(ESetting.MarketLicenseFailures, mSettings.getInt(ESetting.MarketLicenseFailures) + 1);
        firstCallback.open();
        if(mSettings.getInt(ESetting.MarketLicenseFailures) < mSettings.getInt(ESetting.MarketLicenseFailuresTreshold)) {
            mRecheckHandler.postDelayed(mRecheckRunnable, mSettings.getInt(ESetting.MarketLicenseFailuresRecheckInterval)*1000);
            Log.d(LOG_TAG, "applicationError - recheck scheduled in " + mSettings.getInt(ESetting.MarketLicenseFailuresRecheckInterval) + " seconds.");
        }
		// Each branch only logs the error code; the outcome is already decided above.
		switch (errorCode)
		{
	        case CHECK_IN_PROGRESS:
	            Log.d(LOG_TAG, "applicationError: CHECK_IN_PROGRESS (A previous check request is already in progress. Only one check is allowed at a time.)");
	            break;

	           case INVALID_PACKAGE_NAME:
	               Log.d(LOG_TAG, "applicationError: INVALID_PACKAGE_NAME (Package is not installed.)");
	               break;
	           case INVALID_PUBLIC_KEY:
	               Log.d(LOG_TAG, "applicationError: INVALID_PUBLIC_KEY (Supplied public key is invalid.)");
	               break;
	           case MISSING_PERMISSION:
	               Log.d(LOG_TAG, "applicationError: MISSING_PERMISSION (App must request com.android.vending.CHECK_LICENSE permission.)");
	               break;
	           case NON_MATCHING_UID:
	               Log.d(LOG_TAG, "applicationError: NON_MATCHING_UID (Requested for a package that is not the current app.)");
	               break;
	           case NOT_MARKET_MANAGED:
	               Log.d(LOG_TAG, "applicationError: NOT_MARKET_MANAGED (Market does not know about the package.)");
	               break;
	            default:
		            Log.d(LOG_TAG, "applicationError: Unknown application error code.)");
	                break;	        
		}
	}

    private void fireOnDontAllow() {
        notifyObserver(new INotificationAction<IAmlLicenceObserver>() {
            public void execute(IAmlLicenceObserver aLicenceObserver) {
                aLicenceObserver.onDontAllow();
            }
        });
    }
    
    protected SyncObservableDelegate<IAmlLicenceObserver> m_observableAdapter = new SyncObservableDelegate<IAmlLicenceObserver>();

    public void attachWeakObserver(IAmlLicenceObserver aObserver) {
        m_observableAdapter.attachWeakObserver(aObserver);

    }

    public void detachObserver(IAmlLicenceObserver aObserver) {
        m_observableAdapter.detachObserver(aObserver);
    }

    private void notifyObserver(INotificationAction<IAmlLicenceObserver> notifyAction) {
        m_observableAdapter.notifyObservers(notifyAction);
    }

    public IObservable<IAmlLicenceObserver> getObservable() {
        // Returns the callback itself, so the outer class can attach observers through the
        // IObservable interface, which goes to m_observableAdapter.
        return this;
    }
}

@Override
public boolean checkFeature(@NonNull EFeature feature) {
    return false;
}

@Override
public boolean isFeatureAvailable(@NonNull EFeature feature) {
    return false;
}

}
