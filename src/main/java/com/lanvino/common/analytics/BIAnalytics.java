/*
 * Sends usage events to a business-intelligence server through the CpBIEventsApi SDK, using one
 * shared instance for the whole process. initializeBIEvent stores the context and, when the
 * FeatureBusinessIntel setting is on, creates and configures an SDK instance and watches two
 * settings. The SDK's onServerInfo callback then stores the server-assigned druid, posts a CLHEL
 * hello event, marks the object initialized and starts a periodic CLPNG ping. Each report method
 * builds a header with createHeader and a list of name/value pairs with createBIPair, then passes
 * both to post. Most report methods check canReportBI first, so they send nothing before
 * onServerInfo or while anonymous usage sharing is off. Events sent through reportBIEvent are
 * queued until that point and flushed in order on the next such call.
 */
package com.lanvino.common.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.util.CpcExceptionHandler;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.timer.ITimerTask;
import com.lanvino.common.util.timer.TimeoutTask;
import com.rendator.sdk.CpBIEventsApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.CpBIEventsHandler;
import com.rendator.sdk.pb.Bievents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class BIAnalytics
        implements ITimerTask, ISettingsObserver {
    private static final String TAG = "BIAnalytics";

    /**
     * Fixed context and group codes that createHeader stamps on every outgoing event header.
     */
    private static final int BIEVENT_CONTEXT = 1000;
    private static final int BIEVENT_GROUP = 2000;
    /**
     * The ping starts 10,000 ms after CLHEL and then repeats every 5 × 60 × 1000 = 300,000 ms
     * (five minutes).
     */
    private static final int PING_DELAY = 10 * 1000;
    private static final int PING_PERIOD = 5 * 60 * 1000;

    private static final String TRUE = "true";
    private static final String FALSE = "false";
    private static final String ACTIVE = "ACTIVE";
    private static final String INACTIVE = "INACTIVE";

    /**
     * Values accepted by reportProvisioningState. Any int other than the first two, not only
     * PROVISIONING_ERROR, is reported as FAILURE.
     */
    public static final int PROVISIONING_LOGGED_IN = 0;
    public static final int PROVISIONING_LOGGED_OUT = 1;
    public static final int PROVISIONING_ERROR = 2;

    public static final String DIAL_FROM_CALL_LOG_LISTING = "dial-from-CallLog-listing";

    /**
     * Holds a reportBIEvent call made before the druid is known. The bundle already carries its
     * "timestamp", so the event keeps the time of the original call when it is finally sent.
     */
    static class PendingBiRequest {
        String type;
        Bundle bundle;

        PendingBiRequest(String t, Bundle b) {
            type = t;
            bundle = b;
        }
    }

    /**
     * Device identifier from onServerInfo. It is sent in CLHEL, CLPNG and CLBYE, and reportBIEvent
     * queues events while this is empty.
     */
    private String mDruid = "";

    private static BIAnalytics mInstance;
    /**
     * One lock is used for two jobs: creating the singleton, and guarding the SDK handle, the
     * queue and every post.
     */
    private static final Object mBIEventLock = new Object();

    private CpBIEventsApi mBIEventApi;
    /**
     * Handle returned by Create. Every SDK call on this object passes it.
     */
    private int mBIEventHandle;

    /**
     * Created on first use, so it stays null until something is queued. mHasPendingQueue is
     * therefore checked before the queue is iterated.
     */
    private List<PendingBiRequest> mRequestQueue;
    private boolean mHasPendingQueue;

    private boolean mInitialized;
    /**
     * Seconds since the epoch at the last PiP start. reportPiPModeChange subtracts it when PiP
     * finishes.
     */
    private int mStartPiPTime = 0;
    private WeakReference<Context> mContext;
    private Settings mSettings;


    /**
     * Of the three callbacks, only onServerInfo acts; SDK errors and failed posts are ignored.
     */
    private CpBIEventsHandler mBiEventHandler = new CpBIEventsHandler.BIEventsHandlerAdapter() {
        @Override
        public void onServerInfo(CpBIEventsApi api, Bievents.onServerInfoEvent e)
        {
            // The order matters. The druid must be set before reportCLHEL puts it in the hello
            // event, and mInitialized must be true before reportBIReportStatus runs, because that
            // method returns early otherwise.
            mDruid = e.getDruId();
            reportCLHEL();
            mInitialized = true;
            reportBIReportStatus(mSettings.getBool(ESetting.ShareAnonymousUsageData));
        }
        @Override
        public void onError(CpBIEventsApi api, Bievents.onErrorEvent e) {}
        @Override
        public void onEventFailure(CpBIEventsApi api, Bievents.onPostFailureEvent e) {}
    };

    /**
     * Lazily creates the singleton with double-checked locking. The instance is not set up until
     * initializeBIEvent runs, so report methods that read mSettings need that call first.
     */
    public static BIAnalytics get() {
        if (null == mInstance) {
            synchronized (mBIEventLock) {
                if (null == mInstance) mInstance = new BIAnalytics();
            }
        }
        return mInstance;
    }

    public static void initializeBIEvent(Context ctx, SipPhoneAndroid pjSipService, Settings s) {
        if (null == mInstance) {
            synchronized (mBIEventLock) {
                if (null == mInstance) mInstance = new BIAnalytics();
            }
        }
        // The context must be stored before doInitialize, which reads mContext for the cache
        // directory. reportCLHEL also reads it later.
        mInstance.mContext = new WeakReference<Context>(ctx);
        mInstance.doInitialize(pjSipService, s);
    }

    /**
     * When FeatureBusinessIntel is off, only mSettings is set. No SDK instance exists and no
     * observer is attached, so every report method must check that flag, directly or through
     * mInitialized, before calling post.
     */
    private void doInitialize(SipPhoneAndroid pjSipService, Settings s) {
        synchronized (mBIEventLock) {
            mSettings = s;
            // Global Fearture Check
            boolean fearBIEvent = mSettings.getBool(ESetting.FeatureBusinessIntel);
            if (!fearBIEvent) {
                return;
            }

            // Create Object
            mBIEventApi = CpBIEventsApi.get(pjSipService);
            mBIEventHandle = mBIEventApi.Create();
            // The handler is registered before Enable, so the onServerInfo callback that completes
            // initialization reaches this object.
            mBIEventApi.addHandler(mBiEventHandler);
            // Config
            Bievents.BIEventsSettings config = new Bievents.BIEventsSettings();
            config.setServerLocationURL(mSettings.getStr(ESetting.BIServerUrl));
            config.setAuthUser(mSettings.getStr(ESetting.BIUsername));
            config.setAuthPass(mSettings.getStr(ESetting.BIPassword));
            config.setHttpAuthUser("");
            config.setHttpAuthPasswd("");
            config.setStrettoUserNameOrID("");
            config.setCacheDirectory(mContext.get().getFilesDir().getAbsolutePath());

            mBIEventApi.ConfigureSettings(mBIEventHandle, config);
            // Clears cached events before enabling, then starts watching the opt-in and biometric
            // settings so that their changes are reported.
            mBIEventApi.PurgeCache(mBIEventHandle);
            mBIEventApi.Enable(mBIEventHandle);

            // Settings observer
            mSettings.attachWeakObserver(this, mObservedSettings);

        }
    }

    /**
     * Tears down in this order: post CLBYE with the current druid, stop observing settings, then
     * disable and destroy the SDK handle. Clearing mInitialized and the druid afterwards makes
     * later report calls return early or queue again.
     */
    public void closeBIEvent() {
        synchronized (mBIEventLock) {
            boolean fearBIEvent = mSettings.getBool(ESetting.FeatureBusinessIntel);
            if (!fearBIEvent) {
                return;
            }


            Bundle args = new Bundle();
            args.putString("druid", mDruid);
            report("CLBYE", args);

            mSettings.detachObserver(this);
            mBIEventApi.Disable(mBIEventHandle);
            mBIEventApi.Destroy(mBIEventHandle);

            mInitialized = false;
            mDruid = "";

            // The ping timer is cancelled and nulled here, and it is not recreated anywhere in
            // this class. After close, reportCLHEL schedules no pings.
            if (mPingTimer != null)
                mPingTimer.cancel();

            mPingTimer = null;
            mAutoSendPingTask = null;
        }
    }

	/**
	 * Every event uses the same context, group and label. Only the type and time vary per call,
	 * and the source comes from the BISource setting.
	 */
	public Bievents.BIEventHeader createHeader(String type, long time) {
		Bievents.BIEventHeader header = new Bievents.BIEventHeader();
		header.setContext(BIEVENT_CONTEXT);
		header.setGroup(BIEVENT_GROUP);
		header.setSource(mSettings.getStr(ESetting.BISource));
		header.setType(type);
		header.setMillisSinceEpoch(time);
		header.setSummary("");
		header.setLabels(new String[]{"Android Bria Mobile"});

		return header;
	}

	/**
	 * Builds a string-typed pair for every key in the bundle, including the timestamp added by
	 * reportBIEvent; values are converted to String.
	 */
	private void report(String type, Bundle bundle) {
		// The header time comes from the bundle's "timestamp" key, which reportBIEvent sets.
		// Unlike createBIPair, a null bundle value yields a null stringValue here rather than "".
		long timestamp = bundle.getLong("timestamp");
		Bievents.BIEventHeader header = createHeader(type, timestamp);
		String key;
		ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
		Bievents.BIPair biPair;
		for (Iterator<?> iter = bundle.keySet().iterator(); iter.hasNext();) {
			key = (String)iter.next();
			biPair = new Bievents.BIPair();
			biPair.name = key;
			biPair.value = new Bievents.BIValue();
			biPair.value.valueType = Bievents.BIValueType.BIValueType_string;
			biPair.value.stringValue = bundle.get(key) == null ? null : String.valueOf(bundle.get(key));
			raw_body.add(biPair);
		}
		post(header, raw_body);
	}

	/**
	 * Returns before touching the lock when the feature is off or the bundle is null. Note that
	 * the caller's bundle is modified by adding "timestamp".
	 */
	public void reportBIEvent(String type, Bundle bundle) {
		// Global Fearture Check
		boolean fearBIEvent = mSettings.getBool(ESetting.FeatureBusinessIntel);
		if (!fearBIEvent) {
			return;
		}

		if (null == bundle) return;
		long currentTime = System.currentTimeMillis();
		bundle.putLong("timestamp", currentTime);
		synchronized (mBIEventLock) {
			// Example: two calls arrive before onServerInfo and a third arrives after it. The
			// first two are queued, and the third call posts them in arrival order, then itself.
			// Queued events are sent only when a later reportBIEvent call finds the object ready,
			// not by onServerInfo.
			if (!mInitialized || mDruid.isEmpty()) {
				if (null == mRequestQueue) mRequestQueue = new LinkedList<PendingBiRequest>();
				mRequestQueue.add(new PendingBiRequest(type, bundle));
				mHasPendingQueue = true;
				return;
			} else {
				if (mHasPendingQueue) {
					PendingBiRequest pendingReq;
					for (Iterator<PendingBiRequest> iter = mRequestQueue.iterator(); iter.hasNext();) {
						pendingReq = iter.next();
						report(pendingReq.type, pendingReq.bundle);
					}
					// The queue is cleared only after every entry is reported, so all entries go
					// out within the same lock hold.
					mRequestQueue.clear();
					mHasPendingQueue = false;
				}
				report(type, bundle);
				return;
			}
		}
	}

	/**
	 * Runs from onServerInfo without the feature or opt-in checks and without taking the lock. The
	 * crash flag is queried only when the crash handler is enabled for this build; otherwise
	 * "crashed" is always "false".
	 */
	public void reportCLHEL() {
		long timestamp = System.currentTimeMillis();
		Bievents.BIEventHeader header = createHeader("CLHEL", timestamp);
		ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
		boolean crashed = false;
		if (Utils.Build.isCpcCrashHandlerEnabled(mContext.get())) {
			crashed = CpcExceptionHandler.checkIfCrashed();
		}
		// DRUID
		raw_body.add(createBIPair("druid", mDruid));
		if (crashed)
			raw_body.add(createBIPair("crashed", TRUE));
		else
			raw_body.add(createBIPair("crashed", FALSE));
		// Builds values such as "<name> (<long name>)" and "Android <firmware> (API Level
		// <SDK_INT>)", all sent as string pairs.
		String appName = Utils.Build.getApplicationName(mContext.get())
				+ " (" + Utils.Build.getLongApplicationName(mContext.get()) + ")";
		String deviceModel = Utils.getDevice(mContext.get()).getDeviceModelVerbose();
		String version = Utils.Build.getFullVersion(mContext.get());
		String osVersion = "Android " + Utils.getDevice(mContext.get()).getFirmwareVersion()
				+ " (API Level " + Build.VERSION.SDK_INT + ")";
		raw_body.add(createBIPair("appName", appName));
		raw_body.add(createBIPair("device", deviceModel));
		raw_body.add(createBIPair("version", version));
		raw_body.add(createBIPair("os", osVersion));
		post(header, raw_body);

		// This starts the periodic ping whose task calls onTimeout, which calls reportCLPNG. It
		// happens only while mPingTimer is non-null, which is no longer the case after
		// closeBIEvent.
		if (mPingTimer != null)
			mPingTimer.scheduleAtFixedRate(mAutoSendPingTask, PING_DELAY, PING_PERIOD);
	}

	/**
	 * Checks only the feature flag, not canReportBI. Pings are therefore sent whether or not
	 * anonymous usage sharing is on.
	 */
	public void reportCLPNG() {
		// Global Fearture Check
		boolean fearBIEvent = mSettings.getBool(ESetting.FeatureBusinessIntel);
		if (!fearBIEvent) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("CLPNG", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("druid", mDruid));
			raw_body.add(createBIPair("state", ACTIVE));
			post(header, raw_body);
		}
	}

	public void reportAppState(int state) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("APPST", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			// State 0 means OPEN, and every other value means CLOSE. A CLPNG ping follows outside
			// the lock, and reportCLPNG takes the lock itself.
			if (state == 0) {
				raw_body.add(createBIPair("Appstate", "OPEN"));
			} else {
				raw_body.add(createBIPair("Appstate", "CLOSE"));
			}
			post(header, raw_body);
		}

		reportCLPNG();
	}

	public void reportProvisioningState(int state) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("PRVSN", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			if (state == PROVISIONING_LOGGED_IN) {
				raw_body.add(createBIPair("State", "LOGIN"));
			} else if (state == PROVISIONING_LOGGED_OUT) {
				raw_body.add(createBIPair("State", "LOGOUT"));
			} else {
				raw_body.add(createBIPair("State", "FAILURE"));
			}
			post(header, raw_body);
		}
	}

	public void reportConnectionState(INetworkObserver.ENetworkType type) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("CONST", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();

			// NONE, WIFI and MOBILE each add one ConState pair (MOBILE is sent as "CELLKNOWN").
			// Any other network type posts a CONST event with an empty body. A ping is then sent,
			// as in reportAppState.
			switch(type) {
			case NONE:
				raw_body.add(createBIPair("ConState", "NONE"));
				break;
			case WIFI:
				raw_body.add(createBIPair("ConState", "WIFI"));
				break;
			case MOBILE:
				raw_body.add(createBIPair("ConState", "CELLKNOWN"));
				break;
			default:
				break;
			}
			post(header, raw_body);
		}
		reportCLPNG();
	}

	public void reportUIClick(String uiName) {
		Log.inDebug(TAG, uiName);
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("UICLK", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("Target", uiName));
			post(header, raw_body);
		}
	}

	public void reportCallStart(boolean isIncoming, int callId) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("CASTR", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			// The call id is sent as a string pair here, while CAINF sends it as an int pair.
			// Incoming is a bool pair.
			raw_body.add(createBIPair("id", String.valueOf(callId)));
			raw_body.add(createBIPair("incoming", isIncoming));
			post(header, raw_body);
		}
	}

	public void reportCallEnd(int callId, int endResaon) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("CAEND", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("id", String.valueOf(callId)));
			// The end reason is posted as a raw int code, with no mapping.
			raw_body.add(createBIPair("reason", endResaon));
			post(header, raw_body);
		}
	}

	public void reportCallInfo(int callId, String accountName, ICallStateObserver.ECallStates state) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("CAINF", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("id", callId));
			raw_body.add(createBIPair("account", accountName));
			post(header, raw_body);
		}
	}

	public void reportAccountInfo(Bundle args) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			// Missing keys give null from getString, and createBIPair turns those into "". The
			// account name is sent under the key "id".
			String accountName = args.getString("accountName");
			String accountStatus = args.getString("accountStatus");
			String accountType = args.getString("accountType");
			String accountDomain = args.getString("accountDomain");
			String accountTransport = args.getString("transport");
			String pushEnabled = args.getString("pushEnabled");
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("ACCIN", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("id", accountName));
			raw_body.add(createBIPair("type", accountType));
			raw_body.add(createBIPair("domain", accountDomain));
			raw_body.add(createBIPair("transport", accountTransport));
			raw_body.add(createBIPair("pushEnabled", pushEnabled));
			post(header, raw_body);
		}
	}

	public void reportAccountStatus(String accountId, String status) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("ACCST", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("id", accountId));
			raw_body.add(createBIPair("status", status));
			post(header, raw_body);
		}
	}

	public void reportPushServerTransit(String accountName, String lastServer, String server) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("PSHTR", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("accountid", accountName));
			raw_body.add(createBIPair("currentServer", server));
			raw_body.add(createBIPair("previousServer", lastServer));
			post(header, raw_body);
		}
	}

	public void reportPushStatus(String accountName, String status) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("PUSHS", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("accountid", accountName));
			raw_body.add(createBIPair("STATUS", status));
			post(header, raw_body);
		}
	}

	/**
	 * Requires only mInitialized, not the opt-in. The opt-in change itself is reported even when
	 * the user turns sharing off. The touch-id and network-lost events below follow the same rule.
	 */
	public void reportBIReportStatus(boolean isOptIn) {
		if (!mInitialized) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("BIOPT", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("optin", isOptIn ? TRUE : FALSE));
			post(header, raw_body);
		}
	}

	/**
	 * Called from onSettingsChanged when EnableBiometricAuthentication changes. It is always sent
	 * with type "Touch".
	 */
	private void reportTouchIdSettingStatus(boolean currentTouchIdSetting) {
		if (!mInitialized) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("BAOPT", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("optin", currentTouchIdSetting ? TRUE : FALSE));
			raw_body.add(createBIPair("type", "Touch"));
			post(header, raw_body);
		}
	}

	public void reportTouchIdLogin(boolean isSuccess) {
		if (!mInitialized) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("BALOG", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("success", isSuccess ? TRUE : FALSE));
			raw_body.add(createBIPair("type", "Touch"));
			post(header, raw_body);
		}
	}

	public void reportRingtoneChanged(String ringTone) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("RTCHG", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("RingTone", ringTone));
			post(header, raw_body);
		}
	}

	/**
	 * Sends the flag as the string "true" or "false" under "value".
	 */
	public void reportNetworkLostIndicator(boolean value) {
		if (!mInitialized) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("NETAT", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("value", value ? TRUE : FALSE));
			post(header, raw_body);
		}
	}

	/**
	 * Header-only events: the body list stays empty and post sends a zero-length pair array.
	 */
	public void reportGoodCallRater() {
		if (!canReportBI()) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("GDCRT", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			post(header, raw_body);
		}
	}

	public void reportFireTransferSent() {
		if (!canReportBI()) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("FTSOK", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			post(header, raw_body);
		}
	}

	/**
	 * Uses the same FTSOK type as reportFireTransferSent, so the server receives identical events
	 * for both.
	 */
	public void reportFireTransferReceived() {
		if (!canReportBI()) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("FTSOK", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			post(header, raw_body);
		}
	}

	/**
	 * Created along with the instance, so reportCLHEL can schedule pings as soon as the server
	 * answers.
	 */
	private Timer mPingTimer = new Timer();
	/**
	 * Wraps this object as the timer task; when it fires, onTimeout sends a CLPNG ping.
	 */
	private TimeoutTask mAutoSendPingTask = new TimeoutTask(this);


	@Override
	public void onTimeout() {
		reportCLPNG();
	}

	/**
	 * A start event records the current time in seconds and reports timeInPiPMode 0. A finish
	 * event reports the difference. Example: start at 1,700,000,000,000 ms stores 1,700,000,000,
	 * and finish at 1,700,000,090,000 ms reports 90.
	 */
	public void reportPiPModeChange(boolean isStarted) {
		// Global Fearture Check
		if (!canReportBI()) {
			return;
		}

		int timeSpend = 0;
		long timestamp = System.currentTimeMillis();
		synchronized (mBIEventLock) {
			Bievents.BIEventHeader header = createHeader("PIPMD", timestamp);

			String PiPStatus = "";
			if (isStarted) {
				// Milliseconds are divided by 1000 before the cast, so whole seconds fit in an
				// int.
				mStartPiPTime = (int) (timestamp / 1000);
				PiPStatus = "started";
			} else {
				timeSpend = (int) (timestamp / 1000) - mStartPiPTime;
				PiPStatus = "finished";
			}

			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("PiPStatus", PiPStatus));
			raw_body.add(createBIPair("timeInPiPMode", timeSpend));
			post(header, raw_body);
		}
	}

	/**
	 * Passed to attachWeakObserver in doInitialize. onSettingsChanged is notified only for these
	 * two settings.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(
			ESetting.ShareAnonymousUsageData,
			ESetting.EnableBiometricAuthentication
	);

	/**
	 * Each changed setting is re-read from mSettings, not from the change set, and posted. Both
	 * targets return early until onServerInfo has set mInitialized.
	 */
	@Override public void onSettingsChanged(Set<ESetting> changedSettings) {
		if (changedSettings.contains(ESetting.ShareAnonymousUsageData)) {
			reportBIReportStatus(mSettings.getBool(ESetting.ShareAnonymousUsageData));
		}
		if(changedSettings.contains(ESetting.EnableBiometricAuthentication)) {
			reportTouchIdSettingStatus(mSettings.getBool(ESetting.EnableBiometricAuthentication));
		}
	}
	@Override public void onOwnerChanged() {}
	@Override public void onBeforeOwnerChange(String newOwnerId) {}

	public void reportPushTestStatus(int id, boolean result, String message) {
		//Global Feature Check
		if(!canReportBI()) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("PUSHT", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			// The account id is sent as an int pair, and success as the string "true" or "false".
			raw_body.add(createBIPair("accountId", id));
			raw_body.add(createBIPair("success", result ? TRUE:FALSE));
			raw_body.add(createBIPair("reason", message));
			post(header,raw_body);
		}
	}

	public void reportPushMode(int id, String type) {
		//Global Feature Check
		if(!canReportBI()) {
			return;
		}
		synchronized (mBIEventLock) {
			long timestamp = System.currentTimeMillis();
			Bievents.BIEventHeader header = createHeader("PUSHM", timestamp);
			ArrayList<Bievents.BIPair> raw_body = new ArrayList<Bievents.BIPair>();
			raw_body.add(createBIPair("accountId", id));
			raw_body.add(createBIPair("regMode", type));
			post(header,raw_body);
		}
	}

	/*
	 * Helpers
	 */

	private Bievents.BIPair createBIPair(String key, String value) {
		// A null string value becomes "", so string pairs built here never carry null.
		Bievents.BIPair biPair = new Bievents.BIPair();
		biPair.name = key;
		biPair.value = new Bievents.BIValue();
		biPair.value.valueType = Bievents.BIValueType.BIValueType_string;
		biPair.value.stringValue = value == null ? "" : value;
		return biPair;
	}
	private Bievents.BIPair createBIPair(String key, int value) {
		Bievents.BIPair biPair = new Bievents.BIPair();
		biPair.name = key;
		biPair.value = new Bievents.BIValue();
		biPair.value.valueType = Bievents.BIValueType.BIValueType_int;
		biPair.value.intValue = value;
		return biPair;
	}
	private Bievents.BIPair createBIPair(String key, boolean value) {
		Bievents.BIPair biPair = new Bievents.BIPair();
		biPair.name = key;
		biPair.value = new Bievents.BIValue();
		biPair.value.valueType = Bievents.BIValueType.BIValueType_bool;
		biPair.value.boolValue = value;
		return biPair;
	}
	/**
	 * Copies the pair list into an array and posts it under the current handle. mBIEventApi is set
	 * only by doInitialize when the feature flag is on, so every caller relies on an earlier check
	 * of that flag or of mInitialized.
	 */
	private void post(Bievents.BIEventHeader header, ArrayList<Bievents.BIPair> raw_body) {
		Bievents.BIEventBody body = new Bievents.BIEventBody();
		body.setBody(raw_body.toArray(new Bievents.BIPair[raw_body.size()]));
		mBIEventApi.PostEvent(mBIEventHandle, header, body);
	}

	/**
	 * Both conditions are required: onServerInfo must have run, and the user must allow anonymous
	 * usage data. The setting is read on each call, so a change takes effect at once.
	 */
	private boolean canReportBI() {
		return mInitialized && mSettings.getBool(ESetting.ShareAnonymousUsageData);
	}
}
