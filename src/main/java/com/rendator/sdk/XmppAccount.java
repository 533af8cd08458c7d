/*
 * Wraps one XMPP account of a phone and routes its requests. Construction records the object in a
 * static per-phone map keyed by handle value, which getAccount reads so events find this object;
 * removeAccount sends destroy and then drops the entry. Every request goes through send, which
 * stamps the phone and account handles. A second static per-phone map holds JSON API handlers,
 * kept apart from the per-account handler set.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An XMPP account of a phone, named by its handle. The per-account XMPP modules (chat, roster,
 * vCard, multi-user chat...) are built and cached on it.
 */
public class XmppAccount extends ApiCompositeModule<Xmpp.XmppAccountApi> {

    /**
     * Typed handle of an XMPP account.
     */
    public static class XmppAccountHandle extends Handle {
    }

    /**
     * Accounts of each phone by handle value, so events reach the object the application holds.
     * Phones are held weakly.
     */
    private static final WeakHashMap<SipPhone, Map<Integer, XmppAccount>> accounts = new WeakHashMap<SipPhone, Map<Integer, XmppAccount>>();

    /**
     * JSON API handlers of each phone; the live list is handed out.
     */
    private static final WeakHashMap<SipPhone, List<XmppAccountJsonApiHandler>> jsonApiHandlers = new WeakHashMap<SipPhone, List<XmppAccountJsonApiHandler>>();

    private final SipPhone phone;
    private final XmppAccountHandle handle = new XmppAccountHandle();
    private final Collection<XmppAccountHandler> handlers = new HashSet<XmppAccountHandler>();
    private final com.rendator.sdk.pb.Xmpp.XmppAccountSettings settings;

    /**
     * Registers itself under its handle for the phone, replacing any earlier object with the same
     * handle value; package-private, so outside code gets accounts through create.
     */
    XmppAccount(SipPhone phone, int handle, com.rendator.sdk.pb.Xmpp.XmppAccountSettings settings) {
        this.phone = phone;
        this.handle.set(handle);
        this.settings = settings;
        // Both static maps are guarded by locking on the map itself, since WeakHashMap is not
        // thread-safe.
        synchronized (accounts) {
            Map<Integer, XmppAccount> phoneAccounts = accounts.get(phone);
            if (phoneAccounts == null) {
                phoneAccounts = new HashMap<Integer, XmppAccount>();
                accounts.put(phone, phoneAccounts);
            }
            phoneAccounts.put(handle, this);
        }
    }

    /**
     * Creates an account with the given settings; it stays disabled until enable is called.
     */
    public static XmppAccount create(SipPhone phone, com.rendator.sdk.pb.Xmpp.XmppAccountSettings settings) {
        // The handle is created first, with jsonApiProxy false, and the new object then registers
        // under it.
        return new XmppAccount(phone, createHandle(phone, settings, false), settings);
    }

    /**
     * Shared creation step: the settings' nano form is sent with the proxy flag and the handle
     * read from the Result; no account handle is set, since none exists yet.
     */
    static int createHandle(SipPhone phone, com.rendator.sdk.pb.Xmpp.XmppAccountSettings settings, boolean jsonApiProxy) {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.create = new Xmpp.XmppAccountApi.Create();
        msg.create.settings = settings.getNano();
        msg.jsonApiProxy = jsonApiProxy;

        Message.Api api = new Message.Api();
        api.xmppAccount = msg;
        api.xmppAccount.phoneHandle = phone.handle();
        return SipSdk.send(api).handle;
    }

    /**
     * Destroys the account; its handle is not valid afterwards.
     */
    public static void removeAccount(XmppAccount account) {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.destroy = new Xmpp.XmppAccountApi.Destroy();
        // Destroy is sent before the map entry is removed, so getAccount still finds the account
        // until this send returns.
        account.send(msg);
        synchronized (accounts) {
            Map<Integer, XmppAccount> phoneAccounts = accounts.get(account.phone);
            if (phoneAccounts != null) {
                phoneAccounts.remove(account.handle.get());
            }
        }
    }

    /**
     * Returns the account of the phone with the handle, or null when there is none.
     */
    public static XmppAccount getAccount(SipPhone phone, XmppAccountHandle handle) {
        synchronized (accounts) {
            Map<Integer, XmppAccount> phoneAccounts = accounts.get(phone);
            // handle must be non-null; a phone with no accounts, or an unknown handle value, gives
            // null.
            return phoneAccounts == null ? null : phoneAccounts.get(handle.get());
        }
    }

    /**
     * Returns null when no handler was added for the phone.
     */
    public static List<XmppAccountJsonApiHandler> getXmppAccountJsonApiHandlers(SipPhone phone) {
        // Lists are created lazily by add and never dropped when emptied, so a phone whose
        // handlers were all removed returns an empty list, not null.
        synchronized (jsonApiHandlers) {
            return jsonApiHandlers.get(phone);
        }
    }

    public static void addXmppAccountJsonApiHandler(SipPhone phone, XmppAccountJsonApiHandler handler) {
        synchronized (jsonApiHandlers) {
            List<XmppAccountJsonApiHandler> phoneHandlers = jsonApiHandlers.get(phone);
            if (phoneHandlers == null) {
                phoneHandlers = new ArrayList<XmppAccountJsonApiHandler>();
                jsonApiHandlers.put(phone, phoneHandlers);
            }
            // Duplicates are kept: adding one handler twice puts it in the list twice, and one
            // remove drops only the first copy.
            phoneHandlers.add(handler);
        }
    }

    public static void removeXmppAccountJsonApiHandler(SipPhone phone, XmppAccountJsonApiHandler handler) {
        synchronized (jsonApiHandlers) {
            List<XmppAccountJsonApiHandler> phoneHandlers = jsonApiHandlers.get(phone);
            if (phoneHandlers != null) {
                phoneHandlers.remove(handler);
            }
        }
    }

    /**
     * Fills in the phone and account handles on every request.
     */
    protected Message.Result send(Xmpp.XmppAccountApi msg) {
        Message.Api api = new Message.Api();
        api.xmppAccount = msg;
        // msg is changed in place, and both handles overwrite anything the caller set.
        api.xmppAccount.phoneHandle = phone.handle();
        api.xmppAccount.accountHandle = handle.get();
        return SipSdk.send(api);
    }

    public XmppAccountHandle handle() {
        return handle;
    }

    @Override
    public SipPhone getPhone() {
        return phone;
    }

    public com.rendator.sdk.pb.Xmpp.XmppAccountSettings getSettings() {
        return settings;
    }

    /**
     * Returns a copy so handlers can be added or removed while events are delivered.
     */
    public Collection<XmppAccountHandler> getHandlers() {
        synchronized (handlers) {
            return new ArrayList<XmppAccountHandler>(handlers);
        }
    }

    /**
     * Unlike the JSON API handlers, this set belongs to one account and drops duplicates.
     */
    public HandlerRegistration addHandler(final XmppAccountHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                XmppAccount.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(XmppAccountHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /**
     * Starts connecting; the outcome arrives as status events at the handlers.
     */
    public void enable() {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.enable = new Xmpp.XmppAccountApi.Enable();
        send(msg);
    }

    public void disable() {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.disable = new Xmpp.XmppAccountApi.Disable();
        send(msg);
    }

    /**
     * The request carries no settings of its own.
     */
    public void ApplySettings() {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.applySettings = new Xmpp.XmppAccountApi.ApplySettings();
        send(msg);
    }

    /**
     * networkType and restricted are passed through unchecked.
     */
    public void setNetworkRestriction(int networkType, boolean restricted) {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.setNetworkRestriction = new Xmpp.XmppAccountApi.SetNetworkRestriction();
        msg.setNetworkRestriction.networkType = networkType;
        msg.setNetworkRestriction.restricted = restricted;
        send(msg);
    }

    public void setHibernationState(boolean active) {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.setHibernationState = new Xmpp.XmppAccountApi.SetHibernationState();
        msg.setHibernationState.active = active;
        send(msg);
    }

    /**
     * presenceStatus and note are sent as given, with no check here.
     */
    public void publishCannedPresence(int presenceStatus, String note) {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.publishCannedPresence = new Xmpp.XmppAccountApi.PublishCannedPresence();
        msg.publishCannedPresence.presenceStatus = presenceStatus;
        msg.publishCannedPresence.note = note;
        send(msg);
    }

    /**
     * The stored data arrives as a private storage data event.
     */
    public void GetPrivateStorageData() {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.getPrivateStorageData = new Xmpp.XmppAccountApi.GetPrivateStorageData();
        send(msg);
    }

    public void SetPrivateStorageData(List<com.rendator.sdk.pb.Xmpp.XmppStorageData> data) {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.setPrivateStorageData = new Xmpp.XmppAccountApi.SetPrivateStorageData();
        // The list is converted in order into a nano array of the same size: an empty list sends
        // an empty array, and a null list throws before anything is sent.
        msg.setPrivateStorageData.data = new Xmpp.XmppStorageData[data.size()];
        for (int i = 0; i < data.size(); i++) {
            msg.setPrivateStorageData.data[i] = data.get(i).getNano();
        }
        send(msg);
    }
}
