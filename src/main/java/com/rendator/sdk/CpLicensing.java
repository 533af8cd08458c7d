/*
 * Represents one licensing client, identified by the handle the SDK returned. It sends
 * client-scoped requests that carry that handle through the phone of its owning CpLicensingApi.
 * Two instances are equal when they share the same owning API and handle, and hashCode is built
 * from the same two values, so separately created wrappers for one client behave as one key.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Licensing.LicensingApi.LicensingClientSettings;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Licensing.LicensingApi;

public class CpLicensing {

    private final CpLicensingApi api;
    private final int handle;

    CpLicensing(CpLicensingApi cpLicensingApi, int handle) {
        api = cpLicensingApi;
        this.handle = handle;
    }

    private Message.Result send(LicensingApi licensingApi) {
        Message.Api sdkApi = new Message.Api();
        sdkApi.licensing = licensingApi;
        // The phone handle is read from the owning API at each send, so the request targets the
        // phone that API belongs to.
        sdkApi.licensing.phoneHandle = api.getPhone().handle();

        return SipSdk.send(sdkApi);
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CpLicensing) {
            CpLicensing other = (CpLicensing) o;
            // Compares the same two fields that hashCode hashes, so equal objects have equal hash
            // codes.
            return other.api.equals(api) && other.handle == handle;
        }

        return false;
    }

    public int handle() {
        return handle;
    }

    public CpLicensingApi getApi() {
        return api;
    }

    public String getHardwareId() {
        LicensingApi licensingApi = new LicensingApi();
        licensingApi.getHardwareId = new LicensingApi.GetHardwareId();
        licensingApi.getHardwareId.licensingClientHandle = handle;

        Message.Result result = send(licensingApi);
        // The id is read from the getHardwareId reply inside the licensing part of the synchronous
        // result.
        return result.licensing.getHardwareId.hardwareId;
    }

    public void ApplySettings(LicensingClientSettings settings) {
        LicensingApi licensingApi = new LicensingApi();
        licensingApi.applySettings = new LicensingApi.ApplySettings();
        licensingApi.applySettings.licensingClientHandle = handle;
        licensingApi.applySettings.licensingClientSettings = settings.getNano();

        send(licensingApi);
    }

    public void ValidateLicenses() {
        LicensingApi licensingApi = new LicensingApi();
        licensingApi.validateLicenses = new LicensingApi.ValidateLicenses();
        licensingApi.validateLicenses.licensingClientHandle = handle;
        send(licensingApi);
    }

    public void Destroy() {
        LicensingApi licensingApi = new LicensingApi();
        licensingApi.destroy = new LicensingApi.Destroy();
        licensingApi.destroy.licensingClientHandle = handle;
        send(licensingApi);
    }
}
