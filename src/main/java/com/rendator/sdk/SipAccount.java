/*
 * Each operation builds an AccountApi request naming this account's handle. The private send adds
 * the phone handle and passes the request to SipSdk. Engine results are ignored here. The two
 * configure calls also remember their settings locally: default settings replace the stored copy,
 * and transport settings are kept per network type. Handlers live in a set guarded by
 * synchronizing on that set, and the dispatcher reads them through the copying getter.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Account;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A SIP account of a phone, named by its handle. The per-account modules (conversations, IM,
 * presence, MWI...) are built and cached on it.
 */
public class SipAccount extends ApiCompositeModule<Account.AccountApi> {

    /**
     * The owning account module, through which the phone is reached.
     */
    private final SipAccountApi api;
    /**
     * The engine's handle for this account, written into every request.
     */
    private final int handle;
    /**
     * A set, so adding the same handler twice keeps one entry; every access synchronizes on it.
     */
    private final Collection<SipAccountHandler> handlers = new HashSet<SipAccountHandler>();
    /**
     * Not final, because configureDefaultAccountSettings replaces it after sending.
     */
    private com.rendator.sdk.pb.Account.AccountSettings settings;
    /**
     * Keyed by network type. Configuring two different types leaves two entries, and repeating a
     * type replaces its entry.
     */
    private final Map<Integer, com.rendator.sdk.pb.Account.AccountSettings> transportSettings = new HashMap<Integer, com.rendator.sdk.pb.Account.AccountSettings>();

    SipAccount(SipAccountApi api, int handle, com.rendator.sdk.pb.Account.AccountSettings settings) {
        this.api = api;
        this.handle = handle;
        this.settings = settings;
    }

    /**
     * Fills in the phone handle on every request.
     */
    private Message.Result send(Account.AccountApi account) {
        Message.Api api = new Message.Api();
        api.account = account;
        // This overwrites any phone handle the caller set, so every request names this account's
        // phone.
        api.account.phoneHandle = getPhone().handle();
        return SipSdk.send(api);
    }

    public int handle() {
        return handle;
    }

    public SipPhone getPhone() {
        return api.getPhone();
    }

    /**
     * Returns a copy so handlers can be added or removed while events are delivered.
     */
    public Collection<SipAccountHandler> getHandlers() {
        synchronized (handlers) {
            return new ArrayList<SipAccountHandler>(handlers);
        }
    }

    public HandlerRegistration addHandler(final SipAccountHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
        // The returned registration removes exactly this handler. Calling it twice does nothing
        // more, since removing an absent element leaves the set unchanged.
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipAccount.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipAccountHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /**
     * The settings the account was created with, or the last ones given to
     * configureDefaultAccountSettings.
     */
    public com.rendator.sdk.pb.Account.AccountSettings getSettings() {
        return settings;
    }

    /**
     * Returns null for a network type that was never configured.
     */
    public com.rendator.sdk.pb.Account.AccountSettings getSettings(int networkType) {
        return transportSettings.get(networkType);
    }

    public void configureDefaultAccountSettings(com.rendator.sdk.pb.Account.AccountSettings settings) {
        Account.AccountApi account = new Account.AccountApi();
        account.configureDefaultAccountSettings = new Account.AccountApi.ConfigureDefaultAccountSettings();
        account.configureDefaultAccountSettings.accountHandle = handle;
        // The wrapper is converted to its nano message for the request, while the wrapper itself
        // is what gets stored.
        account.configureDefaultAccountSettings.settings = settings.getNano();
        send(account);
        // The local copy is updated after the request is sent, so getSettings returns the settings
        // last configured.
        this.settings = settings;
    }

    public void configureTransportAccountSettings(com.rendator.sdk.pb.Account.AccountSettings settings, int networkType) {
        Account.AccountApi account = new Account.AccountApi();
        account.configureTransportAccountSettings = new Account.AccountApi.ConfigureTransportAccountSettings();
        account.configureTransportAccountSettings.accountHandle = handle;
        account.configureTransportAccountSettings.settings = settings.getNano();
        account.configureTransportAccountSettings.networkType = networkType;
        send(account);
        // Only this network type's entry changes; other types keep their earlier settings.
        transportSettings.put(networkType, settings);
    }

    /**
     * Makes the configured settings take effect.
     */
    public void applySettings() {
        Account.AccountApi account = new Account.AccountApi();
        account.applySettings = new Account.AccountApi.ApplySettings();
        account.applySettings.accountHandle = handle;
        send(account);
    }

    /**
     * Starts registering; the outcome arrives as status events at the handlers.
     */
    public void enable() {
        Account.AccountApi account = new Account.AccountApi();
        account.enable = new Account.AccountApi.Enable();
        account.enable.accountHandle = handle;
        send(account);
    }

    /**
     * The counterpart of enable; it sends only the account handle.
     */
    public void disable() {
        Account.AccountApi account = new Account.AccountApi();
        account.disable = new Account.AccountApi.Disable();
        account.disable.accountHandle = handle;
        send(account);
    }

    /**
     * Drops the registration without unregistering from the server.
     */
    public void discard() {
        Account.AccountApi account = new Account.AccountApi();
        account.discardRegistration = new Account.AccountApi.DiscardRegistration();
        account.discardRegistration.accountHandle = handle;
        send(account);
    }

    /**
     * Each call adds or removes one network type per request, and the object keeps no local record
     * of them.
     */
    public void addRestrictedNetwork(int networkType) {
        Account.AccountApi account = new Account.AccountApi();
        account.addRestrictedNetwork = new Account.AccountApi.AddRestrictedNetwork();
        account.addRestrictedNetwork.accountHandle = handle;
        account.addRestrictedNetwork.networkType = networkType;
        send(account);
    }

    public void removeRestrictedNetwork(int networkType) {
        Account.AccountApi account = new Account.AccountApi();
        account.removeRestrictedNetwork = new Account.AccountApi.RemoveRestrictedNetwork();
        account.removeRestrictedNetwork.accountHandle = handle;
        account.removeRestrictedNetwork.networkType = networkType;
        send(account);
    }

    /**
     * Each timer setter sends one value in milliseconds for this account and stores nothing
     * locally; the T2, T4 and TD setters have the same shape.
     */
    public void setT1TimerValueMs(int value) {
        Account.AccountApi account = new Account.AccountApi();
        account.setT1TimerValueMs = new Account.AccountApi.SetT1TimerValueMs();
        account.setT1TimerValueMs.accountHandle = handle;
        account.setT1TimerValueMs.t1TimerValueMs = value;
        send(account);
    }

    public void setT2TimerValueMs(int value) {
        Account.AccountApi account = new Account.AccountApi();
        account.setT2TimerValueMs = new Account.AccountApi.SetT2TimerValueMs();
        account.setT2TimerValueMs.accountHandle = handle;
        account.setT2TimerValueMs.t2TimerValueMs = value;
        send(account);
    }

    public void setT4TimerValueMs(int value) {
        Account.AccountApi account = new Account.AccountApi();
        account.setT4TimerValueMs = new Account.AccountApi.SetT4TimerValueMs();
        account.setT4TimerValueMs.accountHandle = handle;
        account.setT4TimerValueMs.t4TimerValueMs = value;
        send(account);
    }

    public void setTDTimerValueMs(int value) {
        Account.AccountApi account = new Account.AccountApi();
        account.setTDTimerValueMs = new Account.AccountApi.SetTDTimerValueMs();
        account.setTDTimerValueMs.accountHandle = handle;
        account.setTDTimerValueMs.tdTimerValueMs = value;
        send(account);
    }

    /**
     * The flag is sent as given and is not kept on the object.
     */
    public void setUseAlias(boolean useAlias) {
        Account.AccountApi account = new Account.AccountApi();
        account.setUseAlias = new Account.AccountApi.SetUseAlias();
        account.setUseAlias.accountHandle = handle;
        account.setUseAlias.useAlias = useAlias;
        send(account);
    }
}
