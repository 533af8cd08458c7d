/*
 * Issues watcher info commands for one subscription: each method builds a WatcherInfoApi with a
 * single command carrying this handle, and send adds the phone handle of the owning account.
 * Objects are plain handle holders made by SipWatcherInfoApi.getWatcherInfo, so several may name
 * one subscription, and none of them keeps any state beyond the handle.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Watcherinfo;

/**
 * Reference to one watcher info subscription by handle.
 */
public class SipWatcherInfo {

    /**
     * Gives access to the account, and through it the phone handle every request needs.
     */
    private final SipWatcherInfoApi api;
    /**
     * The subscription handle, from createSubscription or from an event; no check is made that it
     * is live.
     */
    private final int handle;

    SipWatcherInfo(SipWatcherInfoApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    private Message.Result send(Watcherinfo.WatcherInfoApi watcherInfo) {
        Message.Api api = new Message.Api();
        api.watcherInfo = watcherInfo;
        // The phone handle is looked up through the api on every send rather than stored.
        api.watcherInfo.phoneHandle = this.api.getAccount().getPhone().handle();
        return SipSdk.send(api);
    }

    /**
     * Settings are sent as given; apply them before start so the first subscribe carries them.
     */
    public void applySubscriptionSettings(Watcherinfo.WatcherInfoEventSubscriptionSettings settings) {
        Watcherinfo.WatcherInfoApi call = new Watcherinfo.WatcherInfoApi();
        call.applySubscriptionSettings = new Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings();
        call.applySubscriptionSettings.subscriptionHandle = handle;
        call.applySubscriptionSettings.settings = settings;
        send(call);
    }

    /**
     * targetAddress is sent as given, with no format check here.
     */
    public void addParticipant(String targetAddress) {
        Watcherinfo.WatcherInfoApi call = new Watcherinfo.WatcherInfoApi();
        call.addParticipant = new Watcherinfo.WatcherInfoApi.AddParticipant();
        call.addParticipant.subscriptionHandle = handle;
        call.addParticipant.targetAddress = targetAddress;
        send(call);
    }

    public void start() {
        Watcherinfo.WatcherInfoApi call = new Watcherinfo.WatcherInfoApi();
        call.start = new Watcherinfo.WatcherInfoApi.Start();
        call.start.subscriptionHandle = handle;
        send(call);
    }

    /**
     * Nothing here marks the object as ended; afterwards it still holds the same handle.
     */
    public void end() {
        Watcherinfo.WatcherInfoApi call = new Watcherinfo.WatcherInfoApi();
        call.end = new Watcherinfo.WatcherInfoApi.End();
        call.end.subscriptionHandle = handle;
        send(call);
    }

    /**
     * Answers the watchers: the state lists which watchers are approved.
     */
    public void accept(Watcherinfo.WatcherInfoEventState eventState) {
        Watcherinfo.WatcherInfoApi call = new Watcherinfo.WatcherInfoApi();
        call.accept = new Watcherinfo.WatcherInfoApi.Accept();
        call.accept.subscriptionHandle = handle;
        call.accept.eventState = eventState;
        send(call);
    }
}
