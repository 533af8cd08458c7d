/*
 * Receives the watcher info part of an events message, resolves the phone and then the SIP account
 * by handle, and hands each sub-event that is set to every handler of that account's
 * SipWatcherInfoApi. One SipWatcherInfo for the event's subscription handle is built per message
 * and shared by all callbacks, and the nano event objects are passed on without wrapping.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipWatcherInfoSubscriptionHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Watcherinfo;

/**
 * Routes watcher info events to the watcher info handlers of the account the event names, with the
 * subscription the event names. Events for accounts the phone does not know are dropped.
 */
class SipWatcherInfoDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.watcherInfo == null) {
            return;
        }
        Watcherinfo.WatcherInfoEvents evt = events.watcherInfo;
        // Two-step lookup: phone by handle, then account by handle through SipAccountApi; an
        // unknown account gives null and stops delivery.
        SipAccount account = SipAccountApi.get(SipPhone.find(evt.phoneHandle)).getAccount(evt.accountHandle);
        if (account == null) {
            return;
        }
        SipWatcherInfoApi api = SipWatcherInfoApi.get(account);
        // Built once per message and passed to every handler, so within one dispatch all callbacks
        // receive the same object.
        SipWatcherInfo watcherInfo = api.getWatcherInfo(evt.subscriptionHandle);

        // Handler-outer loop: each handler receives every set sub-event in this order, with
        // subscriptionEnded last, before the next handler starts.
        for (SipWatcherInfoSubscriptionHandler handler : api.getHandlers()) {
            if (evt.newSubscription != null) {
                handler.onNewSubscription(watcherInfo, evt.newSubscription);
            }
            if (evt.subscriptionStateChanged != null) {
                handler.onSubscriptionStateChanged(watcherInfo, evt.subscriptionStateChanged);
            }
            if (evt.incomingWatcherInfo != null) {
                handler.onIncomingWatcherInfo(watcherInfo, evt.incomingWatcherInfo);
            }
            if (evt.notifyWatcherInfoSuccess != null) {
                handler.onNotifyWatcherInfoSuccess(watcherInfo, evt.notifyWatcherInfoSuccess);
            }
            if (evt.notifyWatcherInfoFailure != null) {
                handler.onNotifyWatcherInfoFailure(watcherInfo, evt.notifyWatcherInfoFailure);
            }
            if (evt.error != null) {
                handler.onError(watcherInfo, evt.error);
            }
            if (evt.subscriptionEnded != null) {
                handler.onSubscriptionEnded(watcherInfo, evt.subscriptionEnded);
            }
        }
    }
}
