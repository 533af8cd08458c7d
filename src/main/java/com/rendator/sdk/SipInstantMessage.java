/*
 * Represents one instant message, identified by an integer handle, and sends the per-message
 * commands for it. Each command builds an Im.ImApi request that carries the handle. The private
 * send wraps that request in a Message.Api, stamps it with the phone handle of the owning api's
 * account, and passes it to SipSdk.send. Two instances are equal when both the api and the handle
 * match.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Im;

import java.util.Collection;

public class SipInstantMessage {

    private final SipInstantMessageApi api;
    private int handle;

    SipInstantMessage(SipInstantMessageApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    public int handle() {
        return handle;
    }

    /**
     * The phone handle is looked up on each call through api, account and phone, so the request
     * goes to the phone that owns this message's account.
     */
    private Message.Result send(Im.ImApi im) {
        Message.Api api = new Message.Api();
        api.im = im;
        api.im.phoneHandle = this.api.getAccount().getPhone().handle();
        return SipSdk.send(api);
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SipInstantMessage) {
            SipInstantMessage im = (SipInstantMessage) o;
            return im.api.equals(api) && im.handle == handle;
        }
        return false;
    }

    public SipInstantMessageApi getApi() {
        return api;
    }

    public void acceptIncoming(int statusCode) {
        Im.ImApi im = new Im.ImApi();
        im.acceptIncoming = new Im.ImApi.AcceptIncoming();
        im.acceptIncoming.instantMessageHandle = handle;
        im.acceptIncoming.statusCode = statusCode;
        send(im);
    }

    public void acceptIncoming() {
        acceptIncoming(StatusCode.STATUS_200_OK.getCode());
    }

    public void rejectIncoming(int statusCode, String reasonText) {
        Im.ImApi im = new Im.ImApi();
        im.rejectIncoming = new Im.ImApi.RejectIncoming();
        im.rejectIncoming.instantMessageHandle = handle;
        im.rejectIncoming.statusCode = statusCode;
        im.rejectIncoming.reasonText = reasonText;
        send(im);
    }

    public void rejectIncomingMimeType(Collection<String> acceptMimeTypes) {
        Im.ImApi.RejectIncomingMimeType content = new Im.ImApi.RejectIncomingMimeType();
        content.instantMessageHandle = handle;
        // Copies the collection into a String array sized to fit it. An empty collection sends an
        // empty array, and a null one throws NullPointerException.
        content.acceptMimeTypes = acceptMimeTypes.toArray(new String[acceptMimeTypes.size()]);

        Im.ImApi im = new Im.ImApi();
        im.rejectIncomingMimeType = content;
        send(im);
    }

}
