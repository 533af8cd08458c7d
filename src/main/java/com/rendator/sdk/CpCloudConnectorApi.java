/*
 * Wraps the cloud connector requests of one SipPhone. Each call fills a CloudConnectorApi message,
 * and send adds the phone handle and passes it to SipSdk.send; most methods return the handle from
 * the result. CreateCloudConnector yields the connector handle that the other requests take.
 * Services are named either by region and service strings or by a ServiceDescription, with a pair
 * of overloads per request. GetPhoneForService turns a returned handle back into a SipPhone
 * through the owning phone.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CloudConnectorHandler;
import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Cloudconnector.AddUserRequest;
import com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorApi;
import com.rendator.sdk.pb.nano.Cloudconnector.CloudConnectorSettings;
import com.rendator.sdk.pb.nano.Cloudconnector.ServiceDescription;

import java.util.Collection;
import java.util.HashSet;

public class CpCloudConnectorApi extends ApiModule {

    private final SipPhone phone;
    private final Collection<CloudConnectorHandler> handlers;

    private CpCloudConnectorApi(SipPhone phone) {
        this.handlers = new HashSet<>();
        this.phone = phone;
    }

    /**
     * Returns the CloudConnector API of the given phone, or null if the module is not available.
     */
    public static CpCloudConnectorApi get(final SipPhone phone) {
        // Probes availability with a message that holds only the phone handle. Null is returned
        // when the module is unavailable, and callers of get must check for it.
        return phone.getModule(CpCloudConnectorApi.class, new ModuleBuilder<CpCloudConnectorApi>() {
            @Override
            public CpCloudConnectorApi build() {
                Message.Api api = new Message.Api();
                api.cloudConnectorApi = new CloudConnectorApi();
                api.cloudConnectorApi.phoneHandle = phone.handle();

                if (isModuleAvailable(api)) {
                    return new CpCloudConnectorApi(phone);
                }

                return null;
            }
        });
    }

    /**
     * @return the [SipPhone] to which this CloudConnector API instance apply.
     */
    protected SipPhone getPhone() {
        return phone;
    }

    public HashSet<CloudConnectorHandler> getHandlers() {
        // Returns a copy, so handlers added or removed while a caller iterates it do not affect
        // that iteration.
        return new HashSet<>(handlers);
    }

    public HandlerRegistration addHandler(final CloudConnectorHandler handler) {
        // The HashSet ignores a handler that is already registered, and the returned registration
        // removes exactly this handler.
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                CpCloudConnectorApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(CloudConnectorHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Overwrites the phone handle on the passed message, so every request is bound to this phone
     * whatever the caller set.
     */
    private Message.Result send(CloudConnectorApi api) {
        Message.Api sdkApi = new Message.Api();
        sdkApi.cloudConnectorApi = api;
        sdkApi.cloudConnectorApi.phoneHandle = phone.handle();

        return SipSdk.send(sdkApi);
    }

    public int CreateCloudConnector() {
        CloudConnectorApi api = new CloudConnectorApi();
        api.createCloudConnector = new CloudConnectorApi.CreateCloudConnector();
        Message.Result result = send(api);

        // This connector handle is what the other requests expect as cloudConnectorHandle, so it
        // has to be obtained here before they can be called.
        return result.handle;
    }

    public int SetConnectionSettings(int cloudConnectorHandle, String username, String password,
            String regionCode, String authServerUrl, String orchServerUrl) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.setConnectionSettings = new CloudConnectorApi.SetConnectionSettings();
        api.setConnectionSettings.cloudConnectorHandle = cloudConnectorHandle;

        // A fresh settings message is built on each call and all five values are copied into it as
        // given. The two URL arguments map to authServerUrl and orchestrationServerUrl.
        api.setConnectionSettings.cloudConnectorSettings = new CloudConnectorSettings();
        api.setConnectionSettings.cloudConnectorSettings.username = username;
        api.setConnectionSettings.cloudConnectorSettings.password = password;
        api.setConnectionSettings.cloudConnectorSettings.regionCode = regionCode;
        api.setConnectionSettings.cloudConnectorSettings.authServerUrl = authServerUrl;
        api.setConnectionSettings.cloudConnectorSettings.orchestrationServerUrl = orchServerUrl;

        Message.Result result = send(api);

        return result.handle;
    }

    public int RequestService(int cloudConnectorHandle, String region, String service) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.requestService = new CloudConnectorApi.RequestService();
        api.requestService.cloudConnectorHandle = cloudConnectorHandle;
        // The region and service strings are wrapped in a new ServiceDescription, the same shape
        // the overload below accepts directly.
        api.requestService.serviceDescription = new ServiceDescription();
        api.requestService.serviceDescription.region = region;
        api.requestService.serviceDescription.service = service;

        Message.Result result = send(api);

        return result.handle;
    }

    public int RequestService(int cloudConnectorHandle, ServiceDescription serviceDescription) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.requestService = new CloudConnectorApi.RequestService();
        api.requestService.cloudConnectorHandle = cloudConnectorHandle;
        api.requestService.serviceDescription = new ServiceDescription();
        // The caller's ServiceDescription object is attached itself rather than copied field by
        // field.
        api.requestService.serviceDescription = serviceDescription;

        Message.Result result = send(api);

        return result.handle;
    }

    public int ConnectToServices(int cloudConnectorHandle) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.connectToServices = new CloudConnectorApi.ConnectToServices();
        api.connectToServices.cloudConnectorHandle = cloudConnectorHandle;

        Message.Result result = send(api);

        return result.handle;
    }

    public int DisconnectService(int cloudConnectorHandle, String region, String service) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.disconnectService = new CloudConnectorApi.DisconnectService();
        api.disconnectService.cloudConnectorHandle = cloudConnectorHandle;
        api.disconnectService.serviceDescription = new ServiceDescription();
        api.disconnectService.serviceDescription.region = region;
        api.disconnectService.serviceDescription.service = service;

        Message.Result result = send(api);

        return result.handle;
    }

    public int DisconnectService(int cloudConnectorHandle, ServiceDescription serviceDescription) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.disconnectService = new CloudConnectorApi.DisconnectService();
        api.disconnectService.cloudConnectorHandle = cloudConnectorHandle;
        // As in the string overload, but the given description is attached directly.
        api.disconnectService.serviceDescription = serviceDescription;

        Message.Result result = send(api);

        return result.handle;
    }

    public void DestroyCloudConnector(int cloudConnectorHandle) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.destroyCloudConnector = new CloudConnectorApi.DestroyCloudConnector();
        // No result is read here, so the caller gets no report of whether the destroy succeeded.
        api.destroyCloudConnector.cloudConnectorHandle = cloudConnectorHandle;

        send(api);
    }

    public SipPhone GetPhoneForService(int cloudConnectorHandle, String region, String service) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.getPhone = new CloudConnectorApi.GetPhone();
        api.getPhone.cloudConnectorHandle = cloudConnectorHandle;
        api.getPhone.serviceDescription = new ServiceDescription();
        api.getPhone.serviceDescription.region = region;
        api.getPhone.serviceDescription.service = service;

        Message.Result result = send(api);

        // Only a successful result carries a phone handle to resolve. It is mapped to a SipPhone
        // through the owning phone, and any failure yields null.
        if (result.success) {
            return phone.getPhoneFromHandle(result.handle);
        } else {
            return null;
        }
    }

    public SipPhone GetPhoneForService(int cloudConnectorHandle,
            ServiceDescription serviceDescription) {
        CloudConnectorApi api = new CloudConnectorApi();
        api.getPhone = new CloudConnectorApi.GetPhone();
        api.getPhone.cloudConnectorHandle = cloudConnectorHandle;
        api.getPhone.serviceDescription = new ServiceDescription();
        // The given description replaces the one built just above and is what the request carries.
        api.getPhone.serviceDescription = serviceDescription;
        Message.Result result = send(api);

        if (result.success) {
            return phone.getPhoneFromHandle(result.handle);
        } else {
            return null;
        }
    }

    public void AddUser(int cloudConnectorHandle, String username, String password,
            String authServerUrl, String apiKey) {
        // Credentials and auth server details go into a separate AddUserRequest, which is attached
        // as the req field below. The apiKey argument is stored as authServerApiKey.
        AddUserRequest req = new AddUserRequest();
        req.username = username;
        req.password = password;
        req.authServerUrl = authServerUrl;
        req.authServerApiKey = apiKey;

        CloudConnectorApi api = new CloudConnectorApi();
        api.addUser = new CloudConnectorApi.AddUser();
        api.addUser.cloudConnectorHandle = cloudConnectorHandle;
        api.addUser.req = req;
        // The result is not read, so this method returns without reporting whether the user was
        // added.
        send(api);
    }
}
