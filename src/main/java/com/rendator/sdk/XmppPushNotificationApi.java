/*
 * Exposes push-endpoint operations for one phone: create an endpoint, register it with a push
 * network token, unregister it, and read the service id. Every operation builds a
 * PushNotificationApi request and passes it through send, which attaches this phone's handle. Call
 * CreateDevice first, because its handle is what RegisterDevice and UnregisterDevice take.
 * Registration results are not returned by these calls; they arrive later at the handlers held in
 * the handler set.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.PushNotificationHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Pushnotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Per-phone push notification module: push endpoints (devices) are created, registered with the
 * push token of the application and unregistered again; registration results arrive at the
 * handlers.
 */
public class XmppPushNotificationApi extends ApiModule {

    /**
     * A HashSet, so adding the same handler twice keeps a single entry, and one removal then drops
     * it completely.
     */
    private final Collection<PushNotificationHandler> handlers = new HashSet<PushNotificationHandler>();
    private final SipPhone phone;

    /**
     * Private, so instances come only from get.
     */
    private XmppPushNotificationApi(SipPhone phone) {
        this.phone = phone;
    }

    public static XmppPushNotificationApi get(final SipPhone phone) {
        // The builder first probes with a request that carries only the phone handle, and yields
        // null instead of a module when isModuleAvailable rejects that probe.
        return phone.getModule(XmppPushNotificationApi.class, new ModuleBuilder<XmppPushNotificationApi>() {
            @Override
            public XmppPushNotificationApi build() {
                Message.Api api = new Message.Api();
                api.pushNotification = new Pushnotification.PushNotificationApi();
                api.pushNotification.phoneHandle = phone.handle();
                return isModuleAvailable(api) ? new XmppPushNotificationApi(phone) : null;
            }
        });
    }

    @Override
    protected SipPhone getPhone() {
        return phone;
    }

    /**
     * Overwrites any phoneHandle already set on the argument, so callers fill only their operation
     * field and requests always target this phone.
     */
    private Message.Result send(Pushnotification.PushNotificationApi pushNotification) {
        Message.Api api = new Message.Api();
        api.pushNotification = pushNotification;
        api.pushNotification.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }

    /**
     * A copy, so handlers can be added or removed while events are delivered.
     */
    public Collection<PushNotificationHandler> getHandlers() {
        return new ArrayList<PushNotificationHandler>(handlers);
    }

    /**
     * The returned registration removes this same instance; removing it a second time is harmless
     * because HashSet.remove ignores absent entries.
     */
    public HandlerRegistration addHandler(final PushNotificationHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                XmppPushNotificationApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(PushNotificationHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Returns the handle of the new push endpoint.
     */
    public long CreateDevice() {
        Pushnotification.PushNotificationApi api = new Pushnotification.PushNotificationApi();
        api.createDevice = new Pushnotification.PushNotificationApi.CreateDevice();
        // The returned handle is the deviceHandle that RegisterDevice and UnregisterDevice expect.
        return send(api).pushNotificationDeviceHandle;
    }

    /**
     * The outcome arrives as a registration success or failure event.
     */
    public void RegisterDevice(long deviceHandle, int pushNetworkType, String deviceToken, String apnsTopic) {
        Pushnotification.PushNotificationApi api = new Pushnotification.PushNotificationApi();
        api.registerDevice = new Pushnotification.PushNotificationApi.RegisterDevice();
        api.registerDevice.deviceHandle = deviceHandle;
        api.registerDevice.registrationInfo = new Pushnotification.PushNotificationRegistrationInfo();
        api.registerDevice.registrationInfo.pushNetworkType = pushNetworkType;
        api.registerDevice.registrationInfo.deviceToken = deviceToken;
        api.registerDevice.registrationInfo.apnsTopic = apnsTopic;
        // The immediate result is discarded; success or failure reaches the handlers as events.
        send(api);
    }

    public void UnregisterDevice(long deviceHandle) {
        Pushnotification.PushNotificationApi api = new Pushnotification.PushNotificationApi();
        api.unregisterDevice = new Pushnotification.PushNotificationApi.UnregisterDevice();
        api.unregisterDevice.deviceHandle = deviceHandle;
        // The result is discarded, so this call reports no error to its caller.
        send(api);
    }

    /**
     * The service id comes back in the result's stringHandle field.
     */
    public String GetServiceId() {
        Pushnotification.PushNotificationApi api = new Pushnotification.PushNotificationApi();
        api.getServiceId = new Pushnotification.PushNotificationApi.GetServiceId();
        return send(api).stringHandle;
    }
}
