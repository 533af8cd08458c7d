/*
 * Exposes the BIEvents requests of one SipPhone as a per-phone module. Each Java call becomes a
 * Bievents.BIEventsApi message, which send wraps, stamps with the phone handle and passes to
 * SipSdk.send. Create returns the integer client handle that ConfigureSettings, Enable, Disable,
 * PurgeCache, PostEvent and Destroy then take to address that client. Registered handlers are only
 * stored here and are read through getHandlers.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CpBIEventsHandler;
import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.pb.Bievents.BIEventBody;
import com.rendator.sdk.pb.Bievents.BIEventHeader;
import com.rendator.sdk.pb.Bievents.BIEventsSettings;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Bievents;

import java.util.Collection;
import java.util.HashSet;

public class CpBIEventsApi extends ApiModule {

    private final SipPhone phone;
    private final Collection<CpBIEventsHandler> handlers;

    private CpBIEventsApi(SipPhone phone) {
        this.handlers = new HashSet<>();
        this.phone = phone;
    }

    /**
     * Returns the BIEvents API of the given phone, or null if the module is not available.
     */
    public static CpBIEventsApi get(final SipPhone phone) {
        // The builder runs inside phone.getModule and probes with a BIEvents message that carries
        // only the phone handle. When the inherited availability check fails it returns null, so
        // callers of get must handle null.
        return phone.getModule(CpBIEventsApi.class, new ModuleBuilder<CpBIEventsApi>() {
            @Override
            public CpBIEventsApi build() {
                Log.w("BIEvents", "BIEventsApi build ");
                Message.Api api = new Message.Api();
                api.bievents = new Bievents.BIEventsApi();
                api.bievents.phoneHandle = phone.handle();

                if (isModuleAvailable(api)) {
                    Log.w("BIEvents", "BIEventsApi module available ");

                    return new CpBIEventsApi(phone);
                }

                return null;
            }
        });
    }

    /**
     * @return the [SipPhone] to which this BIEvents API instance apply.
     */
    protected SipPhone getPhone() {
        return phone;
    }

    /**
     * Every request goes through here. The phone handle is written onto the passed message, so
     * request builders never set it themselves, and the result comes back from the synchronous
     * SipSdk.send call.
     */
    private Message.Result send(Bievents.BIEventsApi api) {
        Message.Api sdkApi = new Message.Api();
        sdkApi.bievents = api;
        sdkApi.bievents.phoneHandle = phone.handle();

        return SipSdk.send(sdkApi);
    }

    public HashSet<CpBIEventsHandler> getHandlers() {
        // A copy is returned, so code that iterates over it is not disturbed when a handler is
        // added or removed meanwhile.
        return new HashSet<>(handlers);
    }

    public HandlerRegistration addHandler(final CpBIEventsHandler handler) {
        // The set is a HashSet, so adding the same handler twice keeps one entry and a single
        // removal detaches it.
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                CpBIEventsApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(CpBIEventsHandler handler) {
        handlers.remove(handler);
    }

    public int Create() {
        Log.w("BIEvents", "CpBIEventsApi CreateClient ");
        Bievents.BIEventsApi api = new Bievents.BIEventsApi();
        api.create = new Bievents.BIEventsApi.Create();
        Message.Result result = send(api);

        // The returned handle identifies the new BIEvents client and is the biEventsHandle
        // argument of every other request in this class.
        return result.handle;
    }

    public void ConfigureSettings(int biEventsHandle, BIEventsSettings biEventsSettings) {
        Log.w("BIEvents", "CpBIEventsApi ConfigureSettings ");

        Bievents.BIEventsApi api = new Bievents.BIEventsApi();
        api.configureSettings = new Bievents.BIEventsApi.ConfigureSettings();
        api.configureSettings.biEventsHandle = biEventsHandle;
        // The settings wrapper is converted to its nano form here, so a null settings argument
        // throws before anything is sent.
        api.configureSettings.settings = biEventsSettings.getNano();

        send(api);
    }

    public void PurgeCache(int biEventsHandle) {

        Bievents.BIEventsApi api = new Bievents.BIEventsApi();
        api.purgeCache = new Bievents.BIEventsApi.PurgeCache();
        api.purgeCache.biEventsHandle = biEventsHandle;
        send(api);
    }

    public void Enable(int biEventsHandle) {
        Bievents.BIEventsApi api = new Bievents.BIEventsApi();
        api.enable = new Bievents.BIEventsApi.Enable();
        api.enable.biEventsHandle = biEventsHandle;
        send(api);
    }

    public void Disable(int biEventsHandle) {
        Bievents.BIEventsApi api = new Bievents.BIEventsApi();
        api.disable = new Bievents.BIEventsApi.Disable();
        api.disable.biEventsHandle = biEventsHandle;

        send(api);
    }

    public void Destroy(int biEventsHandle) {
        Bievents.BIEventsApi api = new Bievents.BIEventsApi();
        api.destroy = new Bievents.BIEventsApi.Destroy();
        api.destroy.biEventsHandle = biEventsHandle;

        send(api);
    }

    public void PostEvent(int biEventsHandle, BIEventHeader eventHeader, BIEventBody biEventBody) {
        Bievents.BIEventsApi api = new Bievents.BIEventsApi();
        api.postEvent = new Bievents.BIEventsApi.PostEvent();
        api.postEvent.biEventsHandle = biEventsHandle;
        api.postEvent.eventHeader = eventHeader.getNano();
        // Header and body are both converted to nano messages. The send result is not read, so
        // this method reports nothing back.
        api.postEvent.biEventBody = biEventBody.getNano();

        send(api);
    }
}
