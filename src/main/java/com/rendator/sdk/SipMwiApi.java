package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipMessageWaitingIndicationHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Mwi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Per-account MWI module; subscriptions are created and addressed by handle.
 */
public class SipMwiApi extends ApiModule {

    /**
     * Gets or creates a new mwi api for the given account.
     * @param account {@link SipAccount}
     * @return Api for this SipAccount
     */
    public static SipMwiApi get(final SipAccount account) {
        // Builder runs only when the account lacks this module and yields null when unavailable.
        return account.getModule(SipMwiApi.class, new ApiModule.ModuleBuilder<SipMwiApi>() {
            @Override
            public SipMwiApi build() {
                Message.Api api = new Message.Api();
                api.mwi = new Mwi.MwiApi();
                api.mwi.phoneHandle = account.getPhone().handle();
                return ApiModule.isModuleAvailable(api) ? new SipMwiApi(account) : null;
            }
        });
    }

    /**
     * Set semantics: a handler added twice is held once.
     */
    private final Collection<SipMessageWaitingIndicationHandler> handlers = new HashSet<SipMessageWaitingIndicationHandler>();
    private final SipAccount account;

    private SipMwiApi(SipAccount account) {
        this.account = account;
    }

    private Message.Result send(Mwi.MwiApi mwi) {
        Message.Api api = new Message.Api();
        api.mwi = mwi;
        api.mwi.phoneHandle = account.getPhone().handle();
        return SipSdk.send(api);
    }

    /**
     * Returns the account for the mwi api
     * @return {@link SipAccount} for this api
     */
    public SipAccount getAccount() {
        return account;
    }

    /**
     * Returns the subscription for the given handle
     * @param handle the subscription handle
     * @return {@link SipMwiSubscription}
     */
    public SipMwiSubscription getSubscription(int handle) {
        // New wrapper each call; equality on api and handle makes wrappers for one handle compare
        // equal.
        return new SipMwiSubscription(this, handle);
    }

    public Collection<SipMessageWaitingIndicationHandler> getHandlers() {
        // Copy so handlers can deregister during dispatch.
        return new ArrayList<SipMessageWaitingIndicationHandler>(handlers);
    }

    public HandlerRegistration addHandler(final SipMessageWaitingIndicationHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipMwiApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipMessageWaitingIndicationHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Creates a MWI Subscription for the given Account
     * @return {@link SipMwiSubscription}
     */
    public SipMwiSubscription createSubscription(){
        Mwi.MwiApi api = new Mwi.MwiApi();
        api.createSubscription = new Mwi.MwiApi.CreateSubscription();
        api.createSubscription.accountHandle = account.handle();
        // The send result handle becomes the subscription handle; success is not checked.
        return getSubscription(send(api).handle);
    }
}
