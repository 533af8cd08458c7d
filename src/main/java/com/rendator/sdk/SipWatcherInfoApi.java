/*
 * Keeps the watcher info handlers of one account and creates subscriptions for it. get asks the
 * account's module store for the instance and builds one only if a probe request carrying the
 * phone handle passes isModuleAvailable, returning null otherwise. createSubscription is the one
 * call that reads a value from the Result, and SipWatcherInfo objects for any handle are made on
 * demand around this api.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipWatcherInfoSubscriptionHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Watcherinfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Per-account watcher info module: subscriptions to the list of who watches the account's
 * presence, created and addressed by handle.
 */
public class SipWatcherInfoApi extends ApiModule {

    public static SipWatcherInfoApi get(final SipAccount account) {
        return account.getModule(SipWatcherInfoApi.class, new ModuleBuilder<SipWatcherInfoApi>() {
            @Override
            public SipWatcherInfoApi build() {
                Message.Api api = new Message.Api();
                api.watcherInfo = new Watcherinfo.WatcherInfoApi();
                api.watcherInfo.phoneHandle = account.getPhone().handle();
                return isModuleAvailable(api) ? new SipWatcherInfoApi(account) : null;
            }
        });
    }

    /**
     * A HashSet, so a handler added twice is kept once and delivery order follows hashing.
     */
    private final Collection<SipWatcherInfoSubscriptionHandler> handlers = new HashSet<SipWatcherInfoSubscriptionHandler>();
    private final SipAccount account;

    private SipWatcherInfoApi(SipAccount account) {
        this.account = account;
    }

    private Message.Result send(Watcherinfo.WatcherInfoApi watcherInfo) {
        Message.Api api = new Message.Api();
        api.watcherInfo = watcherInfo;
        api.watcherInfo.phoneHandle = account.getPhone().handle();
        return SipSdk.send(api);
    }

    public SipAccount getAccount() {
        return account;
    }

    /**
     * A new object on every call and equals is not overridden here, so two results for one handle
     * are different objects; compare by handle.
     */
    public SipWatcherInfo getWatcherInfo(int handle) {
        return new SipWatcherInfo(this, handle);
    }

    /**
     * A copy, so handlers can be added or removed while events are delivered.
     */
    public Collection<SipWatcherInfoSubscriptionHandler> getHandlers() {
        return new ArrayList<SipWatcherInfoSubscriptionHandler>(handlers);
    }

    /**
     * The registration removes by reference to this handler, so calling it after a manual
     * removeHandler has no effect.
     */
    public HandlerRegistration addHandler(final SipWatcherInfoSubscriptionHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipWatcherInfoApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipWatcherInfoSubscriptionHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Creates a subscription for the account and returns its handle.
     */
    public int createSubscription() {
        Watcherinfo.WatcherInfoApi api = new Watcherinfo.WatcherInfoApi();
        api.createSubscription = new Watcherinfo.WatcherInfoApi.CreateSubscription();
        api.createSubscription.accountHandle = account.handle();
        // The handle is read from the Result's watcherInfoSubscriptionHandle field; pass it to
        // getWatcherInfo to issue commands on the subscription.
        return send(api).watcherInfoSubscriptionHandle;
    }
}
