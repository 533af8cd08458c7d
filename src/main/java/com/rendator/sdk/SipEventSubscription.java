/*
 * Represents one event subscription by its integer handle and the module that created it, and
 * turns each call into an EventApi request addressed to that subscription. Every operation fills
 * one request field plus the subscription handle, then the private send adds the phone and account
 * handles taken from the module's account before calling SipSdk.send. Replies are discarded, so
 * none of these methods report a result back. Two instances are equal when they share module and
 * handle, so separately created wrappers for the same subscription match in sets and maps.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Event;

public class SipEventSubscription {

	private final SipEventSubscriptionApi api;
    private final int handle;

    SipEventSubscription(SipEventSubscriptionApi api,int handle) {
        this.api = api;
        this.handle = handle;
    }

    /**
     * The local variable named api shadows the field, hence this.api is used to reach the account.
     */
    private Message.Result send(Event.EventApi eventSubscription) {
        Message.Api api = new Message.Api();
        api.eventSubscription = eventSubscription;
        api.eventSubscription.phoneHandle =
                this.api.getAccount().getPhone().handle();
        api.eventSubscription.accountHandle =
                this.api.getAccount().handle();
        return SipSdk.send(api);
    }


    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the equals and hashCode
        // contract.
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SipEventSubscription) {
            SipEventSubscription other = (SipEventSubscription) obj;
            // Compares the modules with equals and the handles by value.
            return other.api.equals(api) && other.handle == handle;
        }
        return false;
    }

    public int handle() {
        return handle;
    }

    public SipEventSubscriptionApi getApi() {
        return api;
    }

    public void applySubscriptionSettings(com.rendator.sdk.pb.Event.EventSubscriptionSettings settings) {
    	Event.EventApi subSettings = new Event.EventApi();
        subSettings.applySubscriptionSettings = new Event.EventApi.ApplySubscriptionSettings();
        subSettings.applySubscriptionSettings.subscription = handle;
        // getNano converts the pb wrapper into the nano message that the request carries.
        subSettings.applySubscriptionSettings.settings = settings.getNano();
        send(subSettings);
    }

    public void addParticipant(String target) {
    	Event.EventApi subAddParticipant = new Event.EventApi();
        subAddParticipant.addParticipant = new Event.EventApi.AddParticipant();
        subAddParticipant.addParticipant.subscription = handle;
        subAddParticipant.addParticipant.targetAddress = target;
        send(subAddParticipant);
    }

    public void setEventServer(String server) {
    	Event.EventApi subEventSetServer = new Event.EventApi();
        subEventSetServer.setEventServer = new Event.EventApi.SetEventServer();
        subEventSetServer.setEventServer.subscription = handle;
        subEventSetServer.setEventServer.targetAddress = server;
        send(subEventSetServer);
    }

    public void start() {
    	Event.EventApi subStart = new Event.EventApi();
        subStart.start = new Event.EventApi.Start();
        subStart.start.subscription = handle;
        send(subStart);
	}

    public void end(int reason) {
    	Event.EventApi subEnd = new Event.EventApi();
        subEnd.end = new Event.EventApi.End();
        subEnd.end.subscription = handle;
        subEnd.end.reason  = reason;
        send(subEnd);
    }

    public void reject(int reason) {
    	Event.EventApi subReject = new Event.EventApi();
        subReject.reject = new Event.EventApi.Reject();
        subReject.reject.subscription = handle;
        subReject.reject.rejectReason = reason;
        send(subReject);
    }

      /**
       * accept, provisionalAccept and notify each send the converted event state for this
       * subscription; only the request field chosen differs.
       */
      public void accept(com.rendator.sdk.pb.Event.EventState state) {
    	  Event.EventApi subAccept = new Event.EventApi();
          subAccept.accept = new Event.EventApi.Accept();
          subAccept.accept.subscription = handle;
          subAccept.accept.eventState = state.getNano();
          send(subAccept);
    }

    public void provisionalAccept(com.rendator.sdk.pb.Event.EventState state) {
    	Event.EventApi subProvisionalAccept = new Event.EventApi();
        subProvisionalAccept.provisionalAccept = new Event.EventApi.ProvisionalAccept();
        subProvisionalAccept.provisionalAccept.subscription = handle;
        subProvisionalAccept.provisionalAccept.eventState = state.getNano();
        send(subProvisionalAccept);
    }

    public void notify(com.rendator.sdk.pb.Event.EventState state) {
    	Event.EventApi subNotify = new Event.EventApi();
        subNotify.notify = new Event.EventApi.Notify();
        subNotify.notify.subscription = handle;
        subNotify.notify.eventState = state.getNano();
        send(subNotify);
    }

}
