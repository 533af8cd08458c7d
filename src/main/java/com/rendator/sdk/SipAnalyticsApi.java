/*
 * Wraps the analytics part of the SDK message protocol for one SipPhone. get() builds the module
 * only after a probe shows the analytics API is available. Each request method fills one
 * sub-message of an AnalyticsApi, and send() stamps it with the phone handle before passing it to
 * SipSdk.send; the method then returns the handle from the Result. Open starts with settings and
 * initial general stats, while SendReport and the Set*Stats calls address a server handle.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipAnalyticsHandler;
import com.rendator.sdk.pb.Analytics.AnalyticsSettings;
import com.rendator.sdk.pb.Analytics.GeneralStats;
import com.rendator.sdk.pb.Message.Api;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.nano.Analytics.AnalyticsApi;

import java.util.Collection;
import java.util.HashSet;

public class SipAnalyticsApi extends ApiModule
{
    /**
     * Registered handlers kept in a HashSet, so adding one already present (by equals) has no
     * effect and removing an absent one does nothing.
     */
    private final Collection<SipAnalyticsHandler> handlers = new HashSet<>();
    private final SipPhone phone;

    /**
     * Delegates to the phone's getModule with a builder whose build() sends a probe Api carrying
     * only an empty AnalyticsApi and this phone's handle; when isModuleAvailable reports false,
     * build() returns null instead of a module.
     */
    public static SipAnalyticsApi get(final SipPhone phone)
    {
        return phone.getModule(SipAnalyticsApi.class, new ModuleBuilder<SipAnalyticsApi>()
        {
            @Override
            public SipAnalyticsApi build()
            {
                Log.w("Analytics", "SipAnalyticsApi build ");

                Api api = new Api();
                api.analytics = new AnalyticsApi();
                api.analytics.phoneHandle = phone.handle();

                if (isModuleAvailable(api))
                {
                    Log.w("Analytics", "SipAnalyticsApi module available ");
                    return new SipAnalyticsApi(phone);
                }
                else
                    return null;
            }
        });
    }

    private SipAnalyticsApi(SipPhone phone)
    {
        this.phone = phone;
    }

    protected SipPhone getPhone()
    {
        return phone;
    }

    /**
     * Writes phoneHandle into the caller's AnalyticsApi itself before wrapping it, so every
     * request carries this module's phone and callers fill only the operation-specific field.
     */
    private Result send(AnalyticsApi analytics)
    {
        Api api = new Api();
        api.analytics = analytics;
        api.analytics.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }

    /**
     * Returns a new HashSet copied from the current handlers, so callers can iterate it while
     * handlers are added or removed.
     */
    public HashSet<SipAnalyticsHandler> getHandlers()
    {
        return new HashSet<>(handlers);
    }

    /**
     * The returned registration removes exactly this handler object through removeHandler; calling
     * it twice is harmless because removing an absent element does nothing.
     */
    public HandlerRegistration addHandler(final SipAnalyticsHandler handler)
    {
        handlers.add(handler);
        return new HandlerRegistration()
        {
            @Override
            public void removeHandler()
            {
                SipAnalyticsApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipAnalyticsHandler handler)
    {
        handlers.remove(handler);
    }

    /**
     * Opens with server handle 0; TestOpen makes the same call with a caller-chosen server handle.
     */
    public int Open (AnalyticsSettings aSettings, GeneralStats aInitialStats)
    {
        Log.w("Analytics", "SipAnalyticsApi Open ");
        return Open (aSettings, aInitialStats, 0);
    }

    public int TestOpen (AnalyticsSettings aSettings, GeneralStats aInitialStats, int aServerHandle)
    {
        Log.w("Analytics", "SipAnalyticsApi TestOpen");
        return Open (aSettings, aInitialStats, aServerHandle);
    }

    /**
     * A null settings or stats argument is replaced by a freshly constructed default object, so
     * getNano always has a receiver. For example, Open(null, null) sends default settings, default
     * general stats and serverHandle 0, then returns result.handle.
     */
    private int Open (AnalyticsSettings aSettings, GeneralStats aInitialStats, int aServerHandle)
    {
        AnalyticsApi api = new AnalyticsApi ();
        com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.Open open = new com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.Open();
        api.open = open;

        if (aSettings == null)
        {
            Log.w("Analytics", "AnalyticsSettings is null - create default");
            aSettings = new com.rendator.sdk.pb.Analytics.AnalyticsSettings();
        }

        if (aInitialStats == null)
        {
            Log.w("Analytics", "GeneralStats is null - create default");
            aInitialStats = new com.rendator.sdk.pb.Analytics.GeneralStats();
        }

        open.settings = aSettings.getNano();
        open.general = aInitialStats.getNano();
        open.serverHandle = aServerHandle;
        return send(api).handle;
    }

    /**
     * Only the server handle is sent; the value returned is the handle from the Result.
     */
    public int SendReport (int aServerHandle)
    {
        AnalyticsApi api = new AnalyticsApi ();
        com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SendReport report = new com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SendReport();
        api.sendReport = report;

        report.serverHandle = aServerHandle;
        return send(api).handle;
    }

    /**
     * A null stats object becomes a default PresenceStats, then the stats and server handle go out
     * in a single request; the provisioning and stability setters below follow the same pattern.
     */
    public int SetPresenceStats (int aServerHandle, com.rendator.sdk.pb.Analytics.PresenceStats aStats)
    {
        AnalyticsApi api = new AnalyticsApi ();
        com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SetPresenceStats setPresenceStats = new com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SetPresenceStats();
        api.setPresenceStats = setPresenceStats;

        if (aStats == null)
        {
            Log.w("Analytics", "PresenceStats is null - create default");
            aStats = new com.rendator.sdk.pb.Analytics.PresenceStats();
        }

        setPresenceStats.serverHandle = aServerHandle;
        setPresenceStats.stats = aStats.getNano();
        return send(api).handle;
    }

    public int SetProvisioningStats (int aServerHandle, com.rendator.sdk.pb.Analytics.ProvisioningStats aStats)
    {
        AnalyticsApi api = new AnalyticsApi ();
        com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SetProvisioningStats setProvisioningStats = new com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SetProvisioningStats();
        api.setProvisioningStats = setProvisioningStats;

        if (aStats == null)
        {
            Log.w("Analytics", "ProvisioningStats is null - create default");
            aStats = new com.rendator.sdk.pb.Analytics.ProvisioningStats();
        }

        setProvisioningStats.serverHandle = aServerHandle;
        setProvisioningStats.stats = aStats.getNano();
        return send(api).handle;
    }

    public int SetStabilityStats (int aServerHandle, com.rendator.sdk.pb.Analytics.StabilityStats aStats)
    {
        AnalyticsApi api = new AnalyticsApi ();
        com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SetStabilityStats setStabilityStats = new com.rendator.sdk.pb.nano.Analytics.AnalyticsApi.SetStabilityStats();
        api.setStabilityStats = setStabilityStats;

        if (aStats == null)
        {
            Log.w("Analytics", "StabilityStats is null - create default");
            aStats = new com.rendator.sdk.pb.Analytics.StabilityStats();
        }

        setStabilityStats.serverHandle = aServerHandle;
        setStabilityStats.stats = aStats.getNano();
        return send(api).handle;
    }

}
