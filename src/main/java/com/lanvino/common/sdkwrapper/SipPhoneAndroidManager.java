/*
 * Builds, tunes and tears down the SDK SipPhoneAndroid instance through static methods, and routes
 * the SDK's error, licensing and log events into the app log. create stores the context and
 * settings in static fields, then newInstance builds the phone, attaches the shared logging
 * handler and applies the log level; destroy reverses this and clears the stored state.
 * updateLoggingLevels reads the stored settings and caches the two logging flags that onLogEvent
 * filters by, so it needs create to have run first. Component state is published to
 * ComponentLifecycle around both create and destroy.
 */
package com.lanvino.common.sdkwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.modules.framework.ComponentLifecycle;
import com.lanvino.common.modules.meta.ComponentIds;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipPhoneHandler;
import com.rendator.sdk.pb.Phone;

import java.lang.ref.WeakReference;

public final class SipPhoneAndroidManager
{

    // constants -------------------------------------------------------------------------------------------------------
    private static final String TAG = "SipPhoneAndroidManager";

    // members ---------------------------------------------------------------------------------------------------------
    private static boolean maxLogging;
    /**
     * Cached by updateLoggingLevels alongside maxLogging; onLogEvent reads both flags to decide
     * which SDK log events pass.
     */
    private static boolean verboseLogging;
    private static ISettings<ESetting> storage;
    /**
     * The context is held weakly so this static field does not keep it alive; onLogEvent passes
     * its referent to Log.logNative.
     */
    private static WeakReference<Context> contextRef;
    private static SipPhoneHandler loggingHandler = new SipPhoneHandler.SipPhoneHandlerAdapter()
    {
        @Override
        public void onErrorEvent(SipPhone sipPhone, Phone.PhoneEvents.PhoneErrorEvent phoneErrorEvent)
        {
            Log.w(TAG, phoneErrorEvent.getSourceModule() + ": " + phoneErrorEvent.getErrorText());
        }

        @Override
        public void onLogEvent(final SipPhone mSipPhone, Phone.PhoneEvents.PhoneLogEvent logEvent)
        {
            boolean max = maxLogging;
            // Without max logging, an event passes only if its level is at most the phone's
            // configured ceiling: 4 when verbose, otherwise 3. For example, a level-4 event is
            // dropped when verbose is off.
            if (max || logEvent.getLevel() <= (verboseLogging ? 4 : 3))
            {
                String logMessage = logEvent.getLogMessage();
                String subSystem = logEvent.getSubsystem().replace('\t', ' ').trim();
                String sourceFile = logEvent.getFile();
                String headerString = "[" + subSystem + "] [" + sourceFile + ", " + logEvent.getLine() + "]";

                //Filter out the bulk of the massive messages.
                if (max || !(subSystem.equals("EXTERNAL") && sourceFile.equals("PhoneInterface.cpp") && logMessage.contains(" <==")))
                {
                    Log.logNative(contextRef.get(), logEvent.getLevel(), headerString, logMessage);
                }
            }
        }

        @Override
        public void onLicensingErrorEvent(SipPhone sipPhone, Phone.PhoneEvents.PhoneLicensingErrorEvent phoneLicensingErrorEvent)
        {
            Log.w(TAG, phoneLicensingErrorEvent.getErrorText());
        }
    };

    // construction ----------------------------------------------------------------------------------------------------
    private SipPhoneAndroidManager()
    {
        // private constructor to enforce static usage
    }

    // public calls ----------------------------------------------------------------------------------------------------
    @SuppressLint("WrongConstant")
    public static SipPhoneAndroid create(@NonNull Context context, @NonNull ISettings<ESetting> settings)
    {

        Log.d(TAG, "SipPhoneAndroidManager.create [start]");
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.CPCAPI2, ComponentLifecycle.STATE_CREATING);

        // The context and settings must be stored before newInstance runs, because
        // updateLoggingLevels reads storage while the phone is being built.
        SipPhoneAndroidManager.contextRef = new WeakReference<>(context);
        storage = settings;
        Log.d(TAG, "About to create SipPhoneAndroid");
        SipPhoneAndroid sipPhoneAndroid = newInstance(context, loggingHandler);
        Log.d(TAG, "Created SipPhoneAndroid");

        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.CPCAPI2, ComponentLifecycle.STATE_CREATED);
        Log.d(TAG, "SipPhoneAndroidManager.create [end]");
        return sipPhoneAndroid;
    }

    @SuppressLint("MissingPermission")
    private static SipPhoneAndroid newInstance(@NonNull Context context, @NonNull SipPhoneHandler loggingHandler)
    {
        SipPhoneAndroid sipPhone = new SipPhoneAndroid(context, "", true);
        Log.d(TAG, "SDK version = " + sipPhone.getVersion());
        // The logging handler is attached before logging is switched on, so log events emitted
        // from that point reach it.
        sipPhone.addHandler(loggingHandler);
        sipPhone.setLoggingEnabled(true);
        Log.d(TAG, "SipPhoneAndroidManager calls setLoggingEnabled(true)");

        updateLoggingLevels(sipPhone);

        Log.d(TAG, "Enabling Background Support");
        sipPhone.enableBackgroundingSupport(sipPhone.handle());
        Log.d(TAG, "Enabling the Network Manager");
        sipPhone.enableNetworkChangeManager(sipPhone.handle());

        return sipPhone;
    }

    public static void updateLoggingLevels(@NonNull SipPhoneAndroid phone)
    {
        maxLogging = storage.getBool(ESetting.MaxLogging);
        verboseLogging = storage.getBool(ESetting.VerboseLogging);

        // Max takes priority over verbose: with both settings on, the level is 5; verbose alone
        // gives 4 and neither gives 3, matching the thresholds onLogEvent applies.
        if (maxLogging)
        {
            phone.setLogLevel(5);
            Log.d(TAG, "Sdk logging level - Max");
        }
        else if (verboseLogging)
        {
            phone.setLogLevel(4);
            Log.d(TAG, "Sdk logging level - Debug");
        }
        else
        {
            phone.setLogLevel(3);
            Log.d(TAG, "Sdk logging level - Info");
        }
    }

    public static void destroy(@NonNull SipPhoneAndroid instance)
    {
        Preconditions.checkArgument(instance != null, "Instance is null");

        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.CPCAPI2, ComponentLifecycle.STATE_DESTROYING);

        Log.d(TAG, "Disabling Background Support");
        instance.disableBackgroundingSupport(instance.handle());
        Log.d(TAG, "Disabling the Network Manager");
        instance.disableNetworkChangeManager(instance.handle());
        Log.d(TAG, "Stopping the Sip Stack");
        // The stack is ended before the handler is removed, so log events raised during shutdown
        // are still recorded. The stored settings and context are cleared afterwards, so create
        // must run again before updateLoggingLevels is used.
        instance.end();
        instance.removeHandler(loggingHandler);

        storage = null;
        contextRef.clear();
        contextRef = null;
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.CPCAPI2, ComponentLifecycle.STATE_DESTROYED);
    }
}
