/*
 * Wraps the native JSON API client operations for one SipPhone. Each public call fills one request
 * field of a Jsonapiclient.JsonApiClientApi message. send then stamps this module's phone handle
 * on it and forwards it to SipSdk.send, and the reply's integer handle field is returned. get
 * creates an instance through phone.getModule only after ApiModule.isModuleAvailable confirms the
 * module; otherwise its builder yields null. The handler set is only stored here, with copy, add
 * and remove operations.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.JsonApiClientHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Jsonapiclient;

import java.util.Collection;
import java.util.HashSet;

public class JsonApiClient extends ApiModule {
    private final SipPhone phone;
    /**
     * A HashSet, so a handler added twice is held once.
     */
    private final Collection<JsonApiClientHandler> handlers = new HashSet<JsonApiClientHandler>();

    public static JsonApiClient get(final SipPhone phone) {
        return phone.getModule(JsonApiClient.class, new ModuleBuilder<JsonApiClient>() {
            @Override
            public JsonApiClient build() {
                Message.Api api = new Message.Api();
                api.jsonApiClient = new Jsonapiclient.JsonApiClientApi();
                api.jsonApiClient.phoneHandle = phone.handle();
                if (ApiModule.isModuleAvailable(api)) {
                    return new JsonApiClient(phone);
                } else {
                    return null;
                }
            }
        });
    }

    private JsonApiClient(SipPhone phone) {
        this.phone = phone;
    }

    @Override
    protected SipPhone getPhone() {
        return phone;
    }

    public HashSet<JsonApiClientHandler> getHandlers() {
        // A copy, so iterating it is unaffected by later adds or removes.
        return new HashSet<JsonApiClientHandler>(handlers);
    }

    public HandlerRegistration addHandler(final JsonApiClientHandler handler) {
        handlers.add(handler);

        // Removing through this registration calls removeHandler with the same handler captured
        // here.
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                JsonApiClient.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(final JsonApiClientHandler handler) {
        handlers.remove(handler);
    }

    private Message.Result send(Jsonapiclient.JsonApiClientApi jsonApiClient) {
        Message.Api api = new Message.Api();
        api.jsonApiClient = jsonApiClient;
        // Set after the caller builds the message, so no public method needs to fill the phone
        // handle itself.
        api.jsonApiClient.phoneHandle = phone.handle();

        return SipSdk.send(api);
    }

    // value handle is 'handle'
	public int Connect( String serverUri ) 
		{
		Jsonapiclient.JsonApiClientApi message = new Jsonapiclient.JsonApiClientApi();
		message.connect = new Jsonapiclient.JsonApiClientApi.Connect();
    // The server URI is the only parameter sent with the connect request.
    message.connect.serverUri = serverUri;

    Message.Result result = send(message);
		return result.handle;
		}
							
    // value handle is 'handle'
	public int Shutdown(  ) 
		{
		Jsonapiclient.JsonApiClientApi message = new Jsonapiclient.JsonApiClientApi();
		// Shutdown, Enable and Disable each send an empty request object, and the action is chosen
		// only by which field of the message is set.
		message.shutdown = new Jsonapiclient.JsonApiClientApi.Shutdown();

    Message.Result result = send(message);
		return result.handle;
		}
							
    // value handle is 'handle'
	public int Enable(  ) 
		{
		Jsonapiclient.JsonApiClientApi message = new Jsonapiclient.JsonApiClientApi();
		message.enable = new Jsonapiclient.JsonApiClientApi.Enable();

    Message.Result result = send(message);
		return result.handle;
		}
							
    // value handle is 'handle'
	public int Disable(  ) 
		{
		Jsonapiclient.JsonApiClientApi message = new Jsonapiclient.JsonApiClientApi();
		message.disable = new Jsonapiclient.JsonApiClientApi.Disable();

    Message.Result result = send(message);
		return result.handle;
		}
							
    // value handle is 'handle'
    public  int ConfigureDefaultSettings( String defaultServerUri ) {
        Jsonapiclient.JsonApiClientApi message = new Jsonapiclient.JsonApiClientApi();
        message.configureDefaultSettings = new Jsonapiclient.JsonApiClientApi.ConfigureDefaultSettings();
        // The URI is wrapped in a new JsonApiClientSettings object and is the only settings field
        // filled here.
        message.configureDefaultSettings.jsonApiClientSettings = new Jsonapiclient.JsonApiClientSettings();
        message.configureDefaultSettings.jsonApiClientSettings.serverUri = defaultServerUri;

        Message.Result result = send(message);
        return result.handle;
    }
}
