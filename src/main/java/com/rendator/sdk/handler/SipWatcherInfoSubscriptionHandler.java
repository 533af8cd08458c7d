/*
 * Declares the callbacks of a watcher info subscription: creation, state changes, incoming watcher
 * info, success or failure of a notify, end of the subscription and errors. Unlike the other
 * handlers its event types come from the pb.nano package, so they are a different set of classes
 * from the pb messages used elsewhere.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipWatcherInfo;
import com.rendator.sdk.pb.nano.Watcherinfo;

/**
 * Callbacks of watcher info subscriptions. Events are delivered on the SDK thread.
 */
public interface SipWatcherInfoSubscriptionHandler {
    void onNewSubscription(SipWatcherInfo sender, Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent event);

    void onSubscriptionStateChanged(SipWatcherInfo sender, Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent event);

    void onIncomingWatcherInfo(SipWatcherInfo sender, Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent event);

    void onNotifyWatcherInfoSuccess(SipWatcherInfo sender, Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent event);

    void onNotifyWatcherInfoFailure(SipWatcherInfo sender, Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent event);

    void onSubscriptionEnded(SipWatcherInfo sender, Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent event);

    void onError(SipWatcherInfo sender, Watcherinfo.WatcherInfoEvents.ErrorEvent event);
}
