package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipBusyLampFieldHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Busylampfield;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Per-account facade for busy lamp field requests; one instance per account is cached through
 * getModule, and handlers registered here are kept in a set, so adding the same handler twice
 * registers it once.
 */
public class SipBusyLampFieldApi extends ApiModule {

    private final SipAccount account;
    private final Collection<SipBusyLampFieldHandler> handlers;

    private SipBusyLampFieldApi(SipAccount account) {
        super();
        this.handlers = new HashSet<SipBusyLampFieldHandler>();
        this.account = account;
    }

    /** Returns an instance of {@link SipBusyLampFieldApi} for the given {@link SipAccount}, or {@code null} if the required
     * native dependencies are not found.*/
    public static SipBusyLampFieldApi get(final SipAccount account) {
        // The builder runs only when no module of this class is cached for the account; a null
        // result means the native side rejected the probe request and callers must check for null.
        return account.getModule(SipBusyLampFieldApi.class, new ModuleBuilder<SipBusyLampFieldApi>() {
            public SipBusyLampFieldApi build() {
                Message.Api api = new Message.Api();
                api.busyLampField = new Busylampfield.BusyLampFieldApi();
                api.busyLampField.phoneHandle = account.getPhone().handle();
                if (isModuleAvailable(api)) {
                    return new SipBusyLampFieldApi(account);
                } else {
                    return null;
                }
            }
        });
    }

    private Message.Result send(Busylampfield.BusyLampFieldApi busyLampField) {
        Message.Api api = new Message.Api();
        api.busyLampField = busyLampField;
        // Every request is stamped with the current phone handle here, so callers building a
        // request never need to set it and any value they set is overwritten.
        api.busyLampField.phoneHandle = account.getPhone().handle();
        return SipSdk.send(api);
    }

    public SipBusyLampField newSipBusyLampField(com.rendator.sdk.pb.Busylampfield.BusyLampFieldRemoteLineSetSettings settings) {
        Busylampfield.BusyLampFieldApi busyLampField = new Busylampfield.BusyLampFieldApi();
        busyLampField.createBusyLampFieldRemoteLineSet = new Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet();
        busyLampField.createBusyLampFieldRemoteLineSet.accountHandle = account.handle();
        busyLampField.createBusyLampFieldRemoteLineSet.settings = settings.getNano();
        // The handle in the result names the new remote line set; no check is made that creation
        // succeeded before wrapping it.
        return getBusyLampField(send(busyLampField).handle);
    }

    public SipBusyLampField getBusyLampField(int handle) {
        // Wraps an existing handle without contacting the native side, so an invalid handle is
        // only discovered when the returned object is used.
        return new SipBusyLampField(this, handle);
    }
    /**
     * Returns a Collection of SipBusyLampFieldHandlers.
     * @return a Collection of SipBusyLampFieldHandlers
     * @see SipBusyLampFieldHandler
     */
    public Collection<SipBusyLampFieldHandler> getHandlers() {
        // Returns a copy so handlers can add or remove themselves while the caller iterates the
        // result.
        return new ArrayList<SipBusyLampFieldHandler>(handlers);
    }

    /**
     * Registers a new {@link SipBusyLampFieldHandler}.
     * @param handler the new handler
     * @return a reference to the newly added {@link SipBusyLampFieldHandler} which can be removed later
     * @see #removeHandler(SipBusyLampFieldHandler)
     */
    public HandlerRegistration addHandler(final SipBusyLampFieldHandler handler) {
        handlers.add(handler);
        // The registration removes by equality from the set, so calling it after removeHandler was
        // already called has no further effect.
        return new HandlerRegistration() {
            public void removeHandler() {
                SipBusyLampFieldApi.this.removeHandler(handler);
            }
        };
    }

    /**
     * Removes a {@link SipBusyLampFieldHandler}.
     * @param handler the handler to remove
     * @see #addHandler(SipBusyLampFieldHandler)
     */
    public void removeHandler(SipBusyLampFieldHandler handler) {
        handlers.remove(handler);
    }

    public SipAccount getAccount() {
        return account;
    }
}
