/*
 * Wraps one message-waiting subscription handle and sends its commands. Each method puts the
 * handle into a single field of a new Mwi.MwiApi. send then stamps the phone handle, reached
 * through the api's account, and calls SipSdk.send. The wrapper holds no state between calls, so
 * no order between applySubscriptionSettings, start and end is checked here.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Mwi;

public class SipMwiSubscription {

    private final SipMwiApi api;
    private final int handle;

    public SipMwiSubscription(SipMwiApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    public int handle() {
        return handle;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal wrappers for one handle
        // produce the same hash.
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SipMwiSubscription) {
            SipMwiSubscription subscription = (SipMwiSubscription) o;
            return subscription.api.equals(api) && subscription.handle == handle;
        }
        return false;
    }

    private Message.Result send(Mwi.MwiApi mwi) {
        Message.Api api = new Message.Api();
        api.mwi = mwi;
        api.mwi.phoneHandle = this.api.getAccount().getPhone().handle();
        return SipSdk.send(api);
    }


    public SipMwiApi getApi() {
        return api;
    }

    /**
     * Applies Settings to the MWI Subscription
     * @param settings the MWI subscription settings
     */
    public void applySubscriptionSettings(com.rendator.sdk.pb.Mwi.MWISubscriptionSettings settings) {
        Mwi.MwiApi call = new Mwi.MwiApi();
        call.applySubscriptionSettings = new Mwi.MwiApi.ApplySubscriptionSettings();
        call.applySubscriptionSettings.subscriptionHandle = handle;
        // getNano converts the settings wrapper into its nano form. The result of send is ignored,
        // as it is in start and end.
        call.applySubscriptionSettings.settings = settings.getNano();
        send(call);
    }

    /**
     * Starts the MWI Subscription
     */
    public void start() {
        Mwi.MwiApi call = new Mwi.MwiApi();
        call.start = new Mwi.MwiApi.Start();
        call.start.subscriptionHandle = handle;
        send(call);
    }

    public void end() {
        Mwi.MwiApi call = new Mwi.MwiApi();
        call.end = new Mwi.MwiApi.End();
        call.end.subscriptionHandle = handle;
        send(call);
    }
}
