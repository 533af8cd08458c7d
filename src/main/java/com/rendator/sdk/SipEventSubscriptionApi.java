/*
 * Produces per-account event subscription objects and keeps one handler per event type. get probes
 * availability with a message carrying the phone and account handles, and send stamps the same two
 * handles on every later request. addHandler records the handler locally and then asks the SDK to
 * route that event type here, returning a registration only when the reply reports success.
 * createSubscription obtains a new handle from the SDK, while getEventSubscription only wraps a
 * known one.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipEventSubscriptionHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Event;

import java.util.HashMap;

public class SipEventSubscriptionApi extends ApiModule {



	/**
	 * Keyed by event type, so a second addHandler call for the same type replaces the earlier
	 * handler.
	 */
	private final HashMap<String, SipEventSubscriptionHandler>
	handlers = new HashMap<String, SipEventSubscriptionHandler>();
    private final SipAccount account;

    SipEventSubscriptionApi(SipAccount account) {
        this.account = account;
    }

    public static SipEventSubscriptionApi get(final SipAccount account) {
        return account.getModule(SipEventSubscriptionApi.class, new ModuleBuilder<SipEventSubscriptionApi>() {
            @Override public SipEventSubscriptionApi build() {
    		    Message.Api api = new Message.Api();
    		    api.eventSubscription = new Event.EventApi();
    		    api.eventSubscription.phoneHandle = account.getPhone().handle();
    		    api.eventSubscription.accountHandle = account.handle();

    		    return isModuleAvailable(api) ? new SipEventSubscriptionApi(account) : null;
            }
    	});
    }

    private Message.Result send(Event.EventApi eventSubscription) {
        Message.Api api = new Message.Api();
        api.eventSubscription = eventSubscription;
        api.eventSubscription.phoneHandle = account.getPhone().handle();
        api.eventSubscription.accountHandle = account.handle();
        return SipSdk.send(api);
    }

    public SipEventSubscription getEventSubscription(int handle) {
        return new SipEventSubscription(this, handle);
    }

    /**
     * Returns a copy; changes made to it do not reach the registered handlers.
     */
    public HashMap<String, SipEventSubscriptionHandler> getHandlers() {
        return new HashMap<String, SipEventSubscriptionHandler>(handlers);
    }

    public HandlerRegistration addHandler(final String eventType,
    		final SipAccount account, final SipEventSubscriptionHandler handler) {
        // The map is updated before the request is sent, so this entry remains even when the reply
        // fails and null is returned.
        handlers.put(eventType, handler);
        Event.EventApi.SetHandler set_handler = new Event.EventApi.SetHandler();
        set_handler.eventType = eventType;
        Event.EventApi ev = new Event.EventApi();
        ev.setHandler = set_handler;
        Message.Result res = send(ev);
        if (res.success) {
	        return new HandlerRegistration() {
	            @Override public void removeHandler() {
	            	SipEventSubscriptionApi.
	            		this.removeHandler(handler);
	            }
	        };
        } else
            return null ;
    }


    /**
     * Collection.remove on the values view drops a single matching entry, so a handler registered
     * under several event types keeps its other entries; nothing is sent to the SDK.
     */
    public void removeHandler(SipEventSubscriptionHandler handler) {
        // handlers are keyed by event type, so drop the entry holding this handler
        handlers.values().remove(handler);
    }

    public SipAccount getAccount() {
        return account;
    }
    public SipEventSubscription createSubscription() {
        Event.EventApi ev = new Event.EventApi();
        ev.createSubscription  = new Event.EventApi.CreateSubscription();
        ev.createSubscription.account = account.handle();
        // The reply handle becomes the new subscription's handle without a success check.
        int res = send(ev).handle;
        return getEventSubscription(res);
    }

}
