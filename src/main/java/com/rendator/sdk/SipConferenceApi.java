package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipConferenceHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Per-account facade for server conferences; instances are cached per account through getModule
 * and handlers are kept in a set, so duplicates collapse.
 */
public class SipConferenceApi extends ApiModule {

    private final SipAccount account;
    private final Collection<SipConferenceHandler> handlers;

    private SipConferenceApi(SipAccount account) {
        super();
        this.handlers = new HashSet<SipConferenceHandler>();
        this.account = account;
    }

    /** Returns an instance of {@link SipConferenceApi} for the given {@link SipAccount}, or {@code null} if the required
     * native dependencies are not found.*/
    public static SipConferenceApi get(final SipAccount account) {
        // The builder runs only if no instance is cached yet; it sends an empty conference request
        // to probe whether the native module exists and returns null if not.
        return account.getModule(SipConferenceApi.class, new ModuleBuilder<SipConferenceApi>() {
            public SipConferenceApi build() {
                Message.Api api = new Message.Api();
                api.conference = new Conference.ConferenceApi();
                api.conference.phoneHandle = account.getPhone().handle();
                if (isModuleAvailable(api)) {
                    return new SipConferenceApi(account);
                } else {
                    return null;
                }
            }
        });
    }

    private Message.Result send(Conference.ConferenceApi conference) {
        Message.Api api = new Message.Api();
        api.conference = conference;
        // Overwrites any phone handle the caller set, so all requests go to this account's phone.
        api.conference.phoneHandle = account.getPhone().handle();
        return SipSdk.send(api);
    }

    /** @see SipConference#SipConference(SipConferenceApi, int) */
    public SipConference newConference() {
        Conference.ConferenceApi conference = new Conference.ConferenceApi();
        conference.createServerConference = new Conference.ConferenceApi.CreateServerConference();
        conference.createServerConference.accountHandle = account.handle();
        // The handle in the result identifies the new conference; it is wrapped without checking
        // whether creation succeeded.
        return getConference(send(conference).handle);
    }

    /** @see SipConference#SipConference(SipConferenceApi, int) */
    public SipConference getConference(int handle) {
        // Creates a new wrapper each call; equality, not identity, must be used to compare
        // conferences.
        return new SipConference(this, handle);
    }

    /**
     * Returns a Collection of SipConferenceHandlers.
     * @return a Collection of SipConferenceHandlers
     * @see SipConferenceHandler
     */
    public Collection<SipConferenceHandler> getHandlers() {
        // Copy so listeners can be removed during iteration over the returned collection.
        return new ArrayList<SipConferenceHandler>(handlers);
    }

    /**
     * Registers a new {@link SipConferenceHandler}.
     * @param handler the new handler
     * @return a reference to the newly added {@link SipConferenceHandler} which can be removed later
     * @see #removeHandler(SipConferenceHandler)
     */
    public HandlerRegistration addHandler(final SipConferenceHandler handler) {
        handlers.add(handler);
        // The returned registration removes the same handler instance, relying on equals for
        // lookup in the set.
        return new HandlerRegistration() {
            public void removeHandler() {
                SipConferenceApi.this.removeHandler(handler);
            }
        };
    }

    /**
     * Removes a {@link SipConferenceHandler}.
     * @param handler the handler to remove
     * @see #addHandler(SipConferenceHandler)
     */
    public void removeHandler(SipConferenceHandler handler) {
        handlers.remove(handler);
    }

    public SipAccount getAccount() {
        return account;
    }
}
