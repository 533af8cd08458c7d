/*
 * Wraps one native vCard handle and turns each request method into a message sent through the SDK.
 * Each request builds a fresh XmppVCardApi with one operation field set and this handle stamped on
 * it. send() then nests it in a Message.Api, adds the phone and account handles taken from the
 * owning XmppApiVCard's account, and hands it to SipSdk.send. Each request method discards the
 * result of send.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppvcard;

public class XmppVCard {
    private final XmppApiVCard api;
    private final int handle;

    XmppVCard(XmppApiVCard api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    /**
     * Phone and account handles are looked up again on each call rather than cached, so they come
     * from whatever the account returns at send time.
     */
    private Message.Result send(Xmppvcard.XmppVCardApi xmppVCard) {
        Message.Api api = new Message.Api();
        api.xmppVCard = xmppVCard;
        api.xmppVCard.phoneHandle = this.api.getAccount().getPhone().handle();
        api.xmppVCard.accountHandle = this.api.getAccount().handle().get();
        return SipSdk.send(api);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal wrappers for one handle
        // produce the same hash.
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object other) {
        if(other instanceof XmppVCard) {
            XmppVCard that = (XmppVCard)other;
            return that.api.equals(this.api) && that.handle == this.handle;
        } else {
            return false;
        }
    }

    public int handle() {
       return handle;
    }

    public XmppApiVCard getApi() {
        return api;
    }

    ///  XmppVCardApi requests

    /**
     * Fetch the remote VCARD of the selected Jid
     *
     * @param jid
     */
    public void fetchVCard(String jid) {
        Xmppvcard.XmppVCardApi xmppVCard = new Xmppvcard.XmppVCardApi();
        xmppVCard.fetchVCard = new Xmppvcard.XmppVCardApi.FetchVCard();

        xmppVCard.fetchVCard.xmppVCardHandle = handle;
        xmppVCard.fetchVCard.jid = jid;

        send(xmppVCard);
    }


    /**
     * Replace the VCARD of the agent
     *
     * @param vcard
     */
    public void storeVCard(com.rendator.sdk.pb.Xmppvcard.XmppVCardDetail vcard) {
        Xmppvcard.XmppVCardApi xmppVCard = new Xmppvcard.XmppVCardApi();
        xmppVCard.storeVCard = new Xmppvcard.XmppVCardApi.StoreVCard();

        xmppVCard.storeVCard.xmppVCardHandle = handle;
        // The public wrapper is converted to its nano form because the request message holds nano
        // types.
        xmppVCard.storeVCard.vcard = vcard.getNano();

        send(xmppVCard);

    }


    /**
     * Cancel any current VCARD operations if any
     */
    public void cancelVCardOperations() {
        Xmppvcard.XmppVCardApi xmppVCard = new Xmppvcard.XmppVCardApi();
        xmppVCard.cancelVCardOperations = new Xmppvcard.XmppVCardApi.CancelVCardOperations();

        xmppVCard.cancelVCardOperations.xmppVCardHandle = handle;

        send(xmppVCard);
    }


}
