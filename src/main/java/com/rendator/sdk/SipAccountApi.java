/*
 * The module is built per phone through the phone's module cache, after probing the engine with an
 * account request that carries only the phone handle. newAccount asks the engine to create an
 * account and maps the returned handle to a new SipAccount. getAccount looks that object up for
 * the dispatcher, and removeAccount destroys the account and drops it from the map. All map access
 * synchronizes on the map itself.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Account;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-phone account module: creates and removes SIP accounts and keeps one SipAccount object per
 * handle, so events reach the handlers and modules registered on it.
 */
public class SipAccountApi extends ApiModule {

    private final SipPhone phone;
    /**
     * Maps each handle to its account object; without an entry here, the dispatcher drops events
     * for that account.
     */
    private final Map<Integer, SipAccount> accounts = new HashMap<Integer, SipAccount>();

    private SipAccountApi(SipPhone phone) {
        this.phone = phone;
    }

    /**
     * Returns the cached module for the phone, or null when the module is not available.
     */
    public static SipAccountApi get(final SipPhone phone) {
        return phone.getModule(SipAccountApi.class, new ModuleBuilder<SipAccountApi>() {
            @Override
            public SipAccountApi build() {
                Message.Api api = new Message.Api();
                api.account = new Account.AccountApi();
                api.account.phoneHandle = phone.handle();
                return isModuleAvailable(api) ? new SipAccountApi(phone) : null;
            }
        });
    }

    /**
     * Same shape as SipAccount.send: the phone handle is filled in on every request.
     */
    private Message.Result send(Account.AccountApi account) {
        Message.Api api = new Message.Api();
        api.account = account;
        api.account.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }

    public SipPhone getPhone() {
        return phone;
    }

    /**
     * Creates an account with the given settings; it stays disabled until enable is called.
     */
    public SipAccount newAccount(com.rendator.sdk.pb.Account.AccountSettings settings) {
        Account.AccountApi account = new Account.AccountApi();
        account.create = new Account.AccountApi.Create();
        account.create.settings = settings.getNano();
        // The handle comes from the engine's answer to the create request.
        int handle = send(account).handle;

        SipAccount sipAccount = new SipAccount(this, handle, settings);
        synchronized (accounts) {
            // The account is stored so that getAccount, and through it event dispatch, can find it
            // by handle.
            accounts.put(handle, sipAccount);
        }
        return sipAccount;
    }

    /**
     * Returns the account object for the handle, or null when no account has it.
     */
    public SipAccount getAccount(int handle) {
        synchronized (accounts) {
            return accounts.get(handle);
        }
    }

    /**
     * Destroys the account; its handle is not valid afterwards.
     */
    public void removeAccount(SipAccount sipAccount) {
        Account.AccountApi account = new Account.AccountApi();
        account.destroy = new Account.AccountApi.Destroy();
        account.destroy.accountHandle = sipAccount.handle();
        // The engine is told first, then the map entry is dropped; after that, events naming this
        // handle find no account.
        send(account);
        synchronized (accounts) {
            accounts.remove(sipAccount.handle());
        }
    }

    /**
     * Decoded settings are appended to the caller's collection, which is not cleared first.
     */
    public void decodeProvisioningResponse(String resp, Collection<com.rendator.sdk.pb.Account.AccountSettings> settings) {
        Account.AccountApi account = new Account.AccountApi();
        account.decodeProvisioningResponse = new Account.AccountApi.DecodeProvisioningResponse();
        account.decodeProvisioningResponse.provisioningResponse = resp;
        Message.Result res = send(account);
        // Each decoded nano settings object is wrapped and appended, so an answer holding three
        // settings adds three entries.
        for (Account.AccountSettings accountSettings : res.sipAccountDecodeProvisioningResult.getDecodeProvisioningSettings.outsettings) {
            settings.add(new com.rendator.sdk.pb.Account.AccountSettings(accountSettings));
        }
    }
}
