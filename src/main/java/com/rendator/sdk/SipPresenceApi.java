package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipPresencePublicationHandler;
import com.rendator.sdk.handler.SipPresenceSubscriptionHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Presence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * The sip presence module Class provides
the interface to manage presence subscriptions and/or publications for sip accounts.
 * 
 */
public class SipPresenceApi extends ApiModule {
	
	/**
	 * Two separate handler sets without locking; the getters return copies for safe iteration.
	 */
	private final Collection<SipPresenceSubscriptionHandler> subHandlers = new HashSet<SipPresenceSubscriptionHandler>();
	private final Collection<SipPresencePublicationHandler> pubHandlers = new HashSet<SipPresencePublicationHandler>();
	
	private final SipAccount account;
	
	private SipPresenceApi(SipAccount account) {
		this.account = account;
	}
	
	/**
	 * Get a module from the account.
	 */
	public static SipPresenceApi get(final SipAccount account) {
		// Modules are cached on the account, not the phone; build returns null when presence is
		// not available.
		return account.getModule(SipPresenceApi.class, 
		new ModuleBuilder<SipPresenceApi>() {

        @Override
        public SipPresenceApi build() {
	        Message.Api presenceApi = new Message.Api();
	        presenceApi.presence = new Presence.PresenceApi();
	        presenceApi.presence.phoneHandle = account.getPhone().handle();
	        if (ApiModule.isModuleAvailable(presenceApi)) {
	            return new SipPresenceApi(account);
	        }
			// else module not available
	        return null;
	    }});
	}
	
	private Message.Result send(com.rendator.sdk.pb.nano.Presence.PresenceApi pb) {
		Message.Api api = new Message.Api();
		api.presence = pb;
		// The phone handle comes from the account's phone when sending, so it follows any handle
		// change made by init.
		api.presence.phoneHandle = account.getPhone().handle();
		return SipSdk.send(api);
	}
	
	/**
	 * Gets the account associated with this presence API
	 * @return The SipAccount
	 */
	public SipAccount getAccount() {
		return account;
	}
	
	/**
	 * Creates a subscription object for the given handle
	 * @param handle The handle
	 * @return The SipPresenceSubscription 
	 */
	public SipPresenceSubscription getSubscription(int handle) {
		// Builds a new wrapper on each call without contacting the SDK; wrappers for the same
		// handle compare equal.
		return new SipPresenceSubscription(this, handle);
	}
	
	/**
	 * Creates a publication object for the given handle
	 * @param handle The handle
	 * @return The SipPresencePublication
	 */
	public SipPresencePublication getPublication(int handle) {
		return new SipPresencePublication(this, handle);
	}
	
	/**
	 * Get the current list of subscription event handlers
	 * @return A copy of the current list of handlers
	 */
	public Collection<SipPresenceSubscriptionHandler> getSubscriptionHandlers() {
		return new ArrayList<SipPresenceSubscriptionHandler>(subHandlers);
	}
	
	/**
	 * Get the current list of publication event handlers
	 * @return A copy of the current list of handlers
	 */
	public Collection<SipPresencePublicationHandler> getPublicationHandlers() {
		return new ArrayList<SipPresencePublicationHandler>(pubHandlers);
	}
	
	/**
	 * Add a subscription event handler
	 * @param handler The handler
	 * @return The registration instance for this handler
	 */
	public HandlerRegistration addSubscriptionHandler(final SipPresenceSubscriptionHandler handler) {
		subHandlers.add(handler);
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				SipPresenceApi.this.removeSubscriptionHandler(handler);
			}
		};
	}
	
	/**
	 * Add a publication event handler
	 * @param handler The handler
	 * @return The registration instance for this handler
	 */
	public HandlerRegistration addPublicationHandler(final SipPresencePublicationHandler handler) {
		pubHandlers.add(handler);
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				SipPresenceApi.this.removePublicationHandler(handler);
			}
		};
	}
	
	/**
	 * Remove a subscription event handler
	 * @param handler The handler
	 */
	public void removeSubscriptionHandler(SipPresenceSubscriptionHandler handler) {
		subHandlers.remove(handler);
	}
	
	/**
	 * Remove a publication event handler
	 * @param handler The handler
	 */
	public void removePublicationHandler(SipPresencePublicationHandler handler) {
		pubHandlers.remove(handler);
	}
	
	/**
	 * Creates a new subscription for client presence.
	 * 
	 * @return The new subscription
	 */
	public SipPresenceSubscription createSubscription() {
		com.rendator.sdk.pb.nano.Presence.PresenceApi presenceApi = new com.rendator.sdk.pb.nano.Presence.PresenceApi();
		presenceApi.createSubscription = new com.rendator.sdk.pb.nano.Presence.PresenceApi.CreateSubscription();
		presenceApi.createSubscription.accountHandle = account.handle();
		Message.Result result = send(presenceApi);
		// The returned handle is wrapped as is, with no check that creation succeeded.
		return getSubscription(result.handle);
	}
	
	/**
	 * Creates a new publication for presence publishing.
	 * 
	 * @param expiresInSeconds If greater than 3600 or less than 0, will be set to default of 3600.
	 * @return The new publication
	 */
	public SipPresencePublication createPublication(int expiresInSeconds) {
		// Out-of-range values are clamped to 3600: for example -5 or 7200 becomes 3600, while 0
		// and 3600 pass unchanged.
		if(expiresInSeconds > 3600 || expiresInSeconds < 0) {
			expiresInSeconds = 3600; //default
		}
		com.rendator.sdk.pb.nano.Presence.PresencePublicationSettings settings = new com.rendator.sdk.pb.nano.Presence.PresencePublicationSettings();
		settings.expiresSeconds = expiresInSeconds;
		
		com.rendator.sdk.pb.nano.Presence.PresenceApi presenceApi = new com.rendator.sdk.pb.nano.Presence.PresenceApi();
		presenceApi.createPublication = new com.rendator.sdk.pb.nano.Presence.PresenceApi.CreatePublication();
		presenceApi.createPublication.accountHandle = account.handle();
		presenceApi.createPublication.settings = settings;
		Message.Result result = send(presenceApi);
		return getPublication(result.handle);
	}

}
