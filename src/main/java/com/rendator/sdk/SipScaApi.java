/*
 * Gives one SIP account access to shared call appearance requests and keeps the listeners for
 * them. get passes the account's getModule a builder that probes the native layer and yields null
 * when the module is missing. createSharedCallAppearanceSet and getSca produce SipSca objects,
 * which send their own requests and read the phone handle through getAccount. Handlers live in one
 * set that addHandler, removeHandler and the returned registrations all change.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipScaHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Sharedcallappearance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * SCA API Object
 */
public class SipScaApi extends ApiModule {
    /**
     * A set, so adding a handler equal to one already present leaves a single entry.
     */
    private final Collection<SipScaHandler> handlers = new HashSet<SipScaHandler>();
    private final SipAccount account;

    private SipScaApi(SipAccount account) {
        this.account = account;
    }

    /**
     * Retrieves scaApi object for a SipAccount
     *
     * @return SipScaApi handle
     */
    public static SipScaApi get(final SipAccount account) {
        return account.getModule(SipScaApi.class, new ModuleBuilder<SipScaApi>() {
            public SipScaApi build() {
                Message.Api api = new Message.Api();
                api.sharedCallAppearance = new Sharedcallappearance.SharedCallAppearanceApi();
                api.sharedCallAppearance.phoneHandle = account.getPhone().handle();
                // The probe request holds only the phone handle and no operation.
                if (isModuleAvailable(api)) {
                    return new SipScaApi(account);
                }
                return null;
            }
        });
    }

    private Message.Result send(Sharedcallappearance.SharedCallAppearanceApi signin) {
        Message.Api api = new Message.Api();
        api.sharedCallAppearance = signin;
        // Overwrites the phone handle on the passed message, so callers never set it themselves.
        api.sharedCallAppearance.phoneHandle = account.getPhone().handle();
        return SipSdk.send(api);
    }

    /**
     * This method creates a shared call appearance set for this account.
     */
    public SipSca createSharedCallAppearanceSet(com.rendator.sdk.pb.Sharedcallappearance.SharedCallAppearanceSetSettings settings) {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.createSharedCallAppearanceSet = new Sharedcallappearance.SharedCallAppearanceApi.CreateSharedCallAppearanceSet();
        api.createSharedCallAppearanceSet.accountHandle = account.handle();
        api.createSharedCallAppearanceSet.settings = settings.getNano();
        // The handle in the reply becomes the handle of the returned SipSca.
        return getSca(send(api).handle);
    }

    /**
     * This method returns a shared call appearance object from the handle
     */
    public SipSca getSca(int handle) {
        return new SipSca(this, handle);
    }

    public Collection<SipScaHandler> getHandlers() {
        // Returns a copy, so a caller iterating it is unaffected by later adds or removes.
        return new ArrayList<SipScaHandler>(handlers);
    }

    public HandlerRegistration addHandler(final SipScaHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {

            public void removeHandler() {
                // Removes this exact handler; calling it again has no further effect.
                SipScaApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipScaHandler handler) {
        handlers.remove(handler);
    }

    /**
     * This method returns a SipAccount object
     */
    public SipAccount getAccount() {
        return account;
    }
}
