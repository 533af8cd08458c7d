/*
 * Per-phone remote-sync module. get asks the phone's getModule with a builder, and the builder
 * constructs the module only when a probe message carrying the phone handle reports it available;
 * otherwise it yields null. The module creates sync sessions, hands out SipRemoteSync wrappers for
 * session handles, and keeps a concurrent map from session handle to handler. Adding or removing a
 * handler updates that map and sends a matching attach or detach request for the session.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipRemoteSyncHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.nano.Remotesync;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SipRemoteSyncApi extends ApiModule {
    private final SipPhone phone;
    /**
     * Keyed by session handle, so each session holds one handler. A second addHandler for the same
     * session replaces the earlier handler in the map.
     */
    private final Map<Integer, SipRemoteSyncHandler> handlers = new ConcurrentHashMap<>();

    private SipRemoteSyncApi(SipPhone phone) {
        this.phone = phone;
    }

    public static SipRemoteSyncApi get(final SipPhone phone) {
        return phone.getModule(SipRemoteSyncApi.class, new ModuleBuilder<SipRemoteSyncApi>() {
            @Override
            public SipRemoteSyncApi build() {
                Message.Api oApi = new Message.Api();
                oApi.remoteSync = new Remotesync.RemoteSyncApi();
                oApi.remoteSync.phoneHandle = phone.handle();
                // The probe carries an empty RemoteSyncApi with only the phone handle, used to ask
                // whether the module exists for this phone.
                if (ApiModule.isModuleAvailable(oApi)) {
                    return new SipRemoteSyncApi(phone);
                }
                // When the module is unavailable the builder returns null instead of a module.
                return null;
            }
        });
    }

    private Result send(Remotesync.RemoteSyncApi oPreq) {
        Message.Api oApi = new Message.Api();
        oApi.remoteSync = oPreq;
        oApi.remoteSync.phoneHandle = this.getPhone().handle();
        return SipSdk.send(oApi);
    }

    public SipRemoteSync getRemoteSync(int syncSessionHandlerKey) {
        // Makes a new wrapper on each call without contacting the native side; wrappers for the
        // same handle are equal.
        return new SipRemoteSync(this, syncSessionHandlerKey);
    }

    public SipRemoteSync Create(SipRemoteSyncHandler handler) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.create = new Remotesync.RemoteSyncApi.Create();
        // The handle in the create result becomes the new session's handle. The handler is
        // registered under it before the wrapper is returned, and the registration object from
        // addHandler is dropped.
        Result oResult = send(oPreq);
        addHandler(oResult.handle, handler);
        return getRemoteSync(oResult.handle);
    }

    public HashSet<SipRemoteSyncHandler> getHandlers() {
        // Returns a copy, so callers can iterate while the map changes; a handler registered for
        // several sessions appears once.
        return new HashSet<SipRemoteSyncHandler>(handlers.values());
    }

    /**
     * Add an implementation of
     * {@link com.rendator.sdk.handler.SipRemoteSyncHandler} to be
     * dispatched for events of the given sync session.
     *
     * @param syncSession
     *            Handle of the sync session
     * @param handler
     *            Class that implements
     *            {@link com.rendator.sdk.handler.SipRemoteSyncHandler}
     */
    public HandlerRegistration addHandler(int syncSession, final SipRemoteSyncHandler handler) {
        // The map is updated before the attach request is sent, so the handler is already listed
        // when the request goes out.
        handlers.put(syncSession, handler);
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.attachHandler = new Remotesync.RemoteSyncApi.AttachHandler();
        oPreq.attachHandler.syncSession = syncSession;
        send(oPreq);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipRemoteSyncApi.this.removeHandler(handler);
            }
        };
    }

    /**
     * Remove handler.
     *
     * @param handler
     *            Class that implements
     *            {@link com.rendator.sdk.handler.SipRemoteSyncHandler}
     */
    public void removeHandler(SipRemoteSyncHandler handler) {
        // Scans every entry and compares by identity. A handler registered under several sessions
        // is removed from each, with one detach request per session. Removing through the
        // ConcurrentHashMap iterator is allowed while iterating.
        for (Iterator<Map.Entry<Integer, SipRemoteSyncHandler>> iter = handlers.entrySet().iterator(); iter
                .hasNext();) {
            Map.Entry<Integer, SipRemoteSyncHandler> entry = iter.next();
            if (entry.getValue() == handler) {
                iter.remove();
                Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
                oPreq.detachHandler = new Remotesync.RemoteSyncApi.DetachHandler();
                oPreq.detachHandler.syncSession = entry.getKey();
                send(oPreq);
            }
        }
    }

    public SipPhone getPhone() {
        return phone;
    }
}
