/*
 * Exposes notification channel commands for one phone as a per-phone module. get hands the phone a
 * builder that logs at warning level, probes availability with a request carrying only the phone
 * handle, and yields null when the module is missing. Each channel command fills one field of a
 * fresh NotificationServiceApi, and send stamps the phone handle before calling SipSdk.send.
 * SipNotificationServiceDispatcher reads the handler set when events arrive.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipNotificationServiceHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.NotificationService;
import com.rendator.sdk.pb.nano.Notificationservice;

import java.util.Collection;
import java.util.HashSet;

public class SipNotificationServiceApi extends ApiModule {

    /**
     * Gets or creates a new SipNotificationServiceApi for the given phone.
     * @param phone {@link SipPhone}
     * @return Api for this SipPhone
     */
    public static SipNotificationServiceApi get(final SipPhone phone) {
        return phone.getModule(SipNotificationServiceApi.class, new ApiModule.ModuleBuilder<SipNotificationServiceApi>() {
            @Override
            public SipNotificationServiceApi build() {
                Log.w("NotificationService", "SipNotificationServiceApi build " );
                Message.Api api = new Message.Api();
                api.notificationservice = new Notificationservice.NotificationServiceApi();
                api.notificationservice.phoneHandle = phone.handle();
                // A false availability result makes build return null instead of a module.
                if (ApiModule.isModuleAvailable(api)) {
                    Log.w("NotificationService", "SipNotificationServiceApi module available " );
                    return new SipNotificationServiceApi(phone);
                }
                return null;
            }
        });
    }

    /**
     * Kept as a set, so registering one handler twice still delivers each event to it once.
     */
    private final Collection<SipNotificationServiceHandler> handlers = new HashSet<SipNotificationServiceHandler>();
    private final SipPhone phone;

    private SipNotificationServiceApi(SipPhone phone) {
        this.phone = phone;
    }

	protected SipPhone getPhone() {
		return phone;
	}

	private Message.Result send(Notificationservice.NotificationServiceApi notificationservice) {
        Message.Api api = new Message.Api();
        api.notificationservice = notificationservice;
        // The phone handle is written into the caller's request object, overwriting any value it
        // already held.
        api.notificationservice.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }

    /**
     * Returns the handlers for the SipNotificationServiceApi
     * @return HashSet of {@link SipNotificationServiceHandler}
     */
    public HashSet<SipNotificationServiceHandler> getHandlers() {
        // The dispatcher iterates this copy, so a handler may add or remove handlers while
        // handling an event without disturbing the loop.
        return new HashSet<SipNotificationServiceHandler>(handlers);
    }

    /**
     * Adds a {@link SipNotificationServiceHandler} to the SipNotificationServiceApi
     * @param handler {@link SipNotificationServiceHandler} to add
     * @return {@link HandlerRegistration} for the new handler
     */
    public HandlerRegistration addHandler(final SipNotificationServiceHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipNotificationServiceApi.this.removeHandler(handler);
            }
        };
    }

    /**
     * Removes a {@link SipNotificationServiceHandler} from the SipNotificationServiceApi
     * @param handler {@link SipNotificationServiceHandler} to remove
     */
    public void removeHandler(SipNotificationServiceHandler handler) {
        handlers.remove(handler);
    }

    public int CreateChannel() {
        Log.w("NotificationService", "SipNotificationServiceApi CreateChannel " );
        Notificationservice.NotificationServiceApi api = new Notificationservice.NotificationServiceApi();
        api.createChannel = new Notificationservice.NotificationServiceApi.CreateChannel();
        // The result's handle field is the new channel's handle, which ConfigureChannelSettings,
        // Connect, Disconnect and Destroy take as their argument.
        return send(api).handle;
    }

    public int ConfigureChannelSettings(int channelHandle, NotificationService.ChannelSettings settings) {
        Notificationservice.NotificationServiceApi api = new Notificationservice.NotificationServiceApi();
        api.configureChannelSettings = new Notificationservice.NotificationServiceApi.ConfigureChannelSettings();
        api.configureChannelSettings.channelHandle = channelHandle;
        api.configureChannelSettings.settings = settings.getNano();
        // Returns the result's handle field exactly as SipSdk.send filled it; nothing here checks
        // it.
        return send(api).handle;
    }

    public int Connect(int channelHandle) {
        Notificationservice.NotificationServiceApi api = new Notificationservice.NotificationServiceApi();
        api.connect = new Notificationservice.NotificationServiceApi.Connect();
        api.connect.channelHandle = channelHandle;
        return send(api).handle;
    }

    public int Disconnect(int channelHandle) {
        Notificationservice.NotificationServiceApi api = new Notificationservice.NotificationServiceApi();
        api.disconnect = new Notificationservice.NotificationServiceApi.Disconnect();
        api.disconnect.channelHandle = channelHandle;
        return send(api).handle;
    }

    public int Destroy(int channelHandle) {
        Notificationservice.NotificationServiceApi api = new Notificationservice.NotificationServiceApi();
        api.destroy = new Notificationservice.NotificationServiceApi.Destroy();
        api.destroy.channelHandle = channelHandle;
        // Like the other channel commands, returns the result's handle field rather than a success
        // flag.
        return send(api).handle;
    }
}
