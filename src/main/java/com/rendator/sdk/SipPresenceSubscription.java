/*
 * Wraps one presence subscription handle together with its SipPresenceApi and turns each public
 * operation into a Presence.PresenceApi request for that handle. Every operation builds a new
 * request, fills exactly one sub-message plus the subscription handle, and passes it to the
 * private send. send wraps the request in a Message.Api, stamps the phone handle reached through
 * the api's account, and calls SipSdk.send. Every public method is void, so the Result from send
 * is dropped. Instances hold no mutable state, and two wrappers of the same api and handle compare
 * equal.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.Presence.PresenceSubscriptionSettings;
import com.rendator.sdk.pb.nano.Presence;

public class SipPresenceSubscription {
    private final SipPresenceApi api;
    /**
     * Identifier copied into every request's subscriptionHandle; it is not checked here.
     */
    private final int handle;

    /**
     * Package-private, so only code in com.rendator.sdk can create wrappers.
     */
    SipPresenceSubscription(SipPresenceApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    @Override
    public int hashCode() {
        // Combines the same two values that equals compares, so equal wrappers hash alike in sets
        // and maps.
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SipPresenceSubscription) {
            SipPresenceSubscription other = (SipPresenceSubscription) o;
            // Compares by api equality and handle value, so a second wrapper made for the same
            // subscription counts as the same key.
            return other.api.equals(api) && other.handle == this.handle;
        }
        return false;
    }

    public int handle() {
        return this.handle;
    }

    public SipPresenceApi getApi() {
        return this.api;
    }

    public void applySubscriptionSettings(PresenceSubscriptionSettings settings) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.applySubscriptionSettings = new Presence.PresenceApi.ApplySubscriptionSettings();
        oPreq.applySubscriptionSettings.subscriptionHandle = handle;
        // getNano converts the settings wrapper to the nano message the request carries; a null
        // settings argument throws NullPointerException here.
        oPreq.applySubscriptionSettings.settings = settings.getNano();
        send(oPreq);
    }

    public void addParticipant(String uri) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.addParticipant = new Presence.PresenceApi.AddParticipant();
        oPreq.addParticipant.subscriptionHandle = handle;
        oPreq.addParticipant.targetAddress = uri;
        send(oPreq);
    }

    public void setEventServer(String uri) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.setEventServer = new Presence.PresenceApi.SetEventServer();
        oPreq.setEventServer.subscriptionHandle = handle;
        oPreq.setEventServer.targetAddress = uri;
        send(oPreq);
    }

    public void start() {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.start = new Presence.PresenceApi.Start();
        oPreq.start.subscriptionHandle = handle;
        send(oPreq);
    }

    public void end() {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.end = new Presence.PresenceApi.End();
        oPreq.end.subscriptionHandle = handle;
        send(oPreq);
    }

    public void reject(int code) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.reject = new Presence.PresenceApi.Reject();
        oPreq.reject.subscriptionHandle = handle;
        oPreq.reject.rejectReason = code;
        send(oPreq);
    }

    public void reject() {
        // The no-argument form rejects with the 486 Busy code taken from StatusCode.
        reject(StatusCode.STATUS_486_BUSY.getCode());
    }

    public void accept(int code, String note) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.accept = new Presence.PresenceApi.Accept();
        oPreq.accept.subscriptionHandle = handle;
        oPreq.accept.status = code;
        // set note if available
        if (note != null && !note.isEmpty()) {
            oPreq.accept.statusUpdate = new Presence.StatusUpdateParameters();
            oPreq.accept.statusUpdate.note = note;
        }
        send(oPreq);
    }

    /**
     * Fills the xml field instead of status, so the two accept overloads send different parts of
     * the same Accept message.
     */
    public void accept(String xml) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.accept = new Presence.PresenceApi.Accept();
        oPreq.accept.subscriptionHandle = handle;
        oPreq.accept.xml = xml;
        send(oPreq);
    }

    public void notify(int code, String note) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.notify = new Presence.PresenceApi.Notify();
        oPreq.notify.subscriptionHandle = handle;
        oPreq.notify.status = code;
        // set note if available
        if (note != null && !note.isEmpty()) {
            oPreq.notify.statusUpdate = new Presence.StatusUpdateParameters();
            oPreq.notify.statusUpdate.note = note;
        }
        send(oPreq);
    }

    /**
     * Sends a caller-supplied XML body in place of the status-code form.
     */
    public void notify(String xml) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.notify = new Presence.PresenceApi.Notify();
        oPreq.notify.subscriptionHandle = handle;
        oPreq.notify.xml = xml;
        send(oPreq);
    }

    public void preparePresence(int status) {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.preparePresence = new Presence.PresenceApi.PreparePresence();
        oPreq.preparePresence.subscriptionHandle = handle;
        oPreq.preparePresence.status = status;
        send(oPreq);
    }

    public void provisionalAccept() {
        Presence.PresenceApi oPreq = new Presence.PresenceApi();
        oPreq.provisionalAccept = new Presence.PresenceApi.ProvisionalAccept();
        oPreq.provisionalAccept.subscriptionHandle = handle;
        send(oPreq);
    }

    private Result send(Presence.PresenceApi oPreq) {
        Message.Api oApi = new Message.Api();
        oApi.presence = oPreq;
        // The phone handle is set after the request is attached; it is reached through
        // api.getAccount().getPhone(), so each request targets the phone that owns the
        // subscription's account.
        oApi.presence.phoneHandle = api.getAccount().getPhone().handle();
        return SipSdk.send(oApi);
    }
}
