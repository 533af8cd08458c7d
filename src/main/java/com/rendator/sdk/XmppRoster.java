/*
 * Wraps one roster of an XMPP account and sends presence-subscription and roster-item requests for
 * it. Each public method fills one field of an XmppRosterApi message with this roster's handle and
 * the given arguments, then calls send. Send adds the phone and account handles and hands the
 * message to SipSdk. The module reference and the roster handle together form the wrapper's
 * identity for equals and hashCode.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpproster;

import java.util.List;

/**
 * Lightweight wrapper around a roster handle of an XMPP account. Two instances are equal when
 * they share the same module and handle. Changes to the roster arrive as roster events.
 */
public class XmppRoster
{
    /** Roster module that this roster is associated with */
    protected final XmppApiRoster api;

    /**
     * Put into every request as xmppRosterHandle, and one half of the wrapper's identity.
     */
    protected final int handle;

    /**
     * Package-private, so only code in this package creates wrappers.
     */
    XmppRoster(XmppApiRoster api, int handle)
    {
        this.api = api;
        this.handle = handle;
    }

    protected Message.Result send(Xmpproster.XmppRosterApi xmppRoster)
    {
        Message.Api api = new Message.Api();
        api.xmppRoster = xmppRoster;
        // The phone and account handles are read from the module on every send rather than cached,
        // so each request carries the account's current handle.
        api.xmppRoster.phoneHandle = this.api.getAccount().getPhone().handle();
        api.xmppRoster.accountHandle = this.api.getAccount().handle().get();
        return SipSdk.send(api);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, which keeps equal wrappers in the same
        // hash bucket.
        return HashUtil.hash(this.api, this.handle);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof XmppRoster)
        {
            XmppRoster roster = (XmppRoster) obj;
            // Wrappers created separately for handle 3 on the same module are equal, while handle
            // 3 under another module is not.
            return roster.api.equals(this.api) && roster.handle == this.handle;
        }
        return false;
    }

    public XmppApiRoster getApi()
    {
        return this.api;
    }

    /**
     * Asks the contact for its presence, adding it to the roster.
     */
    public void subscribePresence(String address, String displayName, String message, List<String> groups)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.subscribePresence = new Xmpproster.XmppRosterApi.SubscribePresence();
        msg.subscribePresence.xmppRosterHandle = this.handle;
        msg.subscribePresence.address = address;
        msg.subscribePresence.displayName = displayName;
        msg.subscribePresence.message = message;
        // The array is sized to the list. An empty list sends an empty array, and a null list
        // throws NullPointerException before anything is sent.
        msg.subscribePresence.groups = groups.toArray(new String[groups.size()]);
        send(msg);
    }

    public void unsubscribePresence(String address)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.unsubscribePresence = new Xmpproster.XmppRosterApi.UnsubscribePresence();
        msg.unsubscribePresence.xmppRosterHandle = this.handle;
        msg.unsubscribePresence.address = address;
        send(msg);
    }

    /**
     * Withdraws the permission the contact was given to see our presence.
     */
    public void cancelAcceptedSubscription(String address, String reason)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.cancelAcceptedSubscription = new Xmpproster.XmppRosterApi.CancelAcceptedSubscription();
        msg.cancelAcceptedSubscription.xmppRosterHandle = this.handle;
        msg.cancelAcceptedSubscription.address = address;
        // The reason text is passed through unchanged alongside the address.
        msg.cancelAcceptedSubscription.reason = reason;
        send(msg);
    }

    public void acceptSubscriptionRequest(String address)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.acceptSubscriptionRequest = new Xmpproster.XmppRosterApi.AcceptSubscriptionRequest();
        msg.acceptSubscriptionRequest.xmppRosterHandle = this.handle;
        msg.acceptSubscriptionRequest.address = address;
        send(msg);
    }

    public void rejectSubscriptionRequest(String address)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.rejectSubscriptionRequest = new Xmpproster.XmppRosterApi.RejectSubscriptionRequest();
        msg.rejectSubscriptionRequest.xmppRosterHandle = this.handle;
        msg.rejectSubscriptionRequest.address = address;
        send(msg);
    }

    public void addRosterItem(String address, String displayName, List<String> groups)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.addRosterItem = new Xmpproster.XmppRosterApi.AddRosterItem();
        msg.addRosterItem.xmppRosterHandle = this.handle;
        msg.addRosterItem.address = address;
        msg.addRosterItem.displayName = displayName;
        // Same list-to-array conversion as subscribePresence, with the same behaviour for empty
        // and null lists.
        msg.addRosterItem.groups = groups.toArray(new String[groups.size()]);
        send(msg);
    }

    public void updateRosterItem(String address, String displayName, List<String> groups)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.updateRosterItem = new Xmpproster.XmppRosterApi.UpdateRosterItem();
        msg.updateRosterItem.xmppRosterHandle = this.handle;
        msg.updateRosterItem.address = address;
        msg.updateRosterItem.displayName = displayName;
        // Sends the whole groups list given here, converted the same way as in addRosterItem.
        msg.updateRosterItem.groups = groups.toArray(new String[groups.size()]);
        send(msg);
    }

    public void removeRosterItem(String address)
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.removeRosterItem = new Xmpproster.XmppRosterApi.RemoveRosterItem();
        msg.removeRosterItem.xmppRosterHandle = this.handle;
        msg.removeRosterItem.address = address;
        send(msg);
    }
}
