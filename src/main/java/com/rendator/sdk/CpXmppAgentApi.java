/*
 * Wraps the native XMPP agent operations for one SipPhone. Each public call builds an
 * Xmppagent.XmppAgentApi message with one request field filled and passes it through send, which
 * stamps the phone handle and hands it to SipSdk.send. The call then reads one field of the
 * returned Message.Result. Instances come from get, whose builder first probes
 * ApiModule.isModuleAvailable and yields null when the module is absent. A handler set is kept
 * alongside, and this class only adds, removes and copies its entries. Push registration calls
 * take the long handle returned by either CreatePushNotificationDevice overload.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.XmppAgentHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.PushNotification;
import com.rendator.sdk.pb.Remotesync;
import com.rendator.sdk.pb.nano.Xmppagent;

import java.util.Collection;
import java.util.HashSet;

public class CpXmppAgentApi extends ApiModule {
    private final SipPhone phone;
    /**
     * A HashSet, so adding the same handler twice keeps one entry and a single removal drops it.
     */
    private final Collection<XmppAgentHandler> handlers = new HashSet<XmppAgentHandler>();

    public static CpXmppAgentApi get(final SipPhone phone) {
        // The builder is handed to phone.getModule; it sends a probe message carrying only the
        // phone handle and returns null instead of an instance when the native side reports the
        // module missing.
        return phone.getModule(CpXmppAgentApi.class, new ModuleBuilder<CpXmppAgentApi>() {
            @Override
            public CpXmppAgentApi build() {
                Message.Api api = new Message.Api();
                api.xmppAgentApi = new Xmppagent.XmppAgentApi();
                api.xmppAgentApi.phoneHandle = phone.handle();
                if (ApiModule.isModuleAvailable(api)) {
                    return new CpXmppAgentApi(phone);
                } else {
                    return null;
                }
            }
        });
    }

    private CpXmppAgentApi(SipPhone phone) {
        this.phone = phone;
    }

    @Override
    protected SipPhone getPhone() {
        return phone;
    }

    public HashSet<XmppAgentHandler> getHandlers() {
        // Returns a copy, so iterating it is unaffected by later adds or removes on the live set.
        return new HashSet<XmppAgentHandler>(handlers);
    }

    public HandlerRegistration addHandler(final XmppAgentHandler handler) {
        handlers.add(handler);

        // The returned registration removes exactly the handler passed here, by delegating to
        // removeHandler.
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                CpXmppAgentApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(final XmppAgentHandler handler) {
        handlers.remove(handler);
    }

    private Message.Result send(Xmppagent.XmppAgentApi xmppAgentApi) {
        Message.Api api = new Message.Api();
        api.xmppAgentApi = xmppAgentApi;
        // Overwrites whatever phone handle the message held, so every request goes out for this
        // module's phone and callers never set it.
        api.xmppAgentApi.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }

    public  String GetServiceId( ) {
        Xmppagent.XmppAgentApi message = new Xmppagent.XmppAgentApi();
        message.getServiceId = new Xmppagent.XmppAgentApi.GetServiceId();

        Message.Result result = send(message);
        // The service id comes back in the result's stringHandle field, not in a dedicated field.
        return result.stringHandle;
    }

    public long CreatePushNotificationDevice() {
        Xmppagent.XmppAgentApi message = new Xmppagent.XmppAgentApi();
        message.createPushNotificationDevice = new Xmppagent.XmppAgentApi.CreatePushNotificationDevice();

        Message.Result result = send(message);
        return result.xmppPushRegistrationHandle;
    }

    public  long CreatePushNotificationDevice( PushNotification.AuthToken authToken ) {
        Xmppagent.XmppAgentApi message = new Xmppagent.XmppAgentApi();
        // This overload uses the separate createPushNotificationDevice1 field, which carries the
        // auth token converted by getNano; a null authToken throws here before anything is sent.
        message.createPushNotificationDevice1 = new Xmppagent.XmppAgentApi.CreatePushNotificationDevice1();
        message.createPushNotificationDevice1.authToken = authToken.getNano();

        Message.Result result = send(message);
        return result.xmppPushRegistrationHandle;
    }

    public boolean RegisterForPushNotifications( long registrationHandle, int xmppAccountHandle, String token, String pushServerUrl ) {
        Xmppagent.XmppAgentApi message = new Xmppagent.XmppAgentApi();
        message.registerForPushNotifications = new Xmppagent.XmppAgentApi.RegisterForPushNotifications();
        message.registerForPushNotifications.registrationHandle =  registrationHandle;
        message.registerForPushNotifications.xmppPushRegistrationInfo = new Xmppagent.XmppPushRegistrationInfo();
        message.registerForPushNotifications.xmppPushRegistrationInfo.xmppAccountHandle = xmppAccountHandle;
        // The token argument travels in the deviceHandle field of the registration info.
        message.registerForPushNotifications.xmppPushRegistrationInfo.deviceHandle = token;
        message.registerForPushNotifications.xmppPushRegistrationInfo.pushServerUrl = pushServerUrl;

        Message.Result result = send(message);
        // The boolean returned is the success flag of the native result.
        return result.success;
    }

    public boolean UnregisterForPushNotifications( long registrationHandle ) {
        Xmppagent.XmppAgentApi message = new Xmppagent.XmppAgentApi();
        message.unregisterForPushNotifications = new Xmppagent.XmppAgentApi.UnregisterForPushNotifications();
        message.unregisterForPushNotifications.registrationHandle =  registrationHandle;

        Message.Result result = send(message);
        return result.success;
    }

    public boolean RequestEventHistory( int xmppAccountHandle) {
        Xmppagent.XmppAgentApi message = new Xmppagent.XmppAgentApi();
        message.requestEventHistory  = new Xmppagent.XmppAgentApi.RequestEventHistory();
        message.requestEventHistory.registrationHandle =   xmppAccountHandle;

        Message.Result result = send(message);
        return result.success;
    }

    public boolean RegisterForRemoteSync( long xmppAccountHandle, Remotesync.RemoteSyncSettings remoteSyncSettings ) {
        Xmppagent.XmppAgentApi message = new Xmppagent.XmppAgentApi();
        message.registerForRemoteSync = new Xmppagent.XmppAgentApi.RegisterForRemoteSync();
        message.registerForRemoteSync.registrationHandle =  xmppAccountHandle;
        // The settings are sent in their nano form, produced by getNano.
        message.registerForRemoteSync.remoteSyncSettings = remoteSyncSettings.getNano();

        Message.Result result = send(message);
        return result.success;
    }
}
