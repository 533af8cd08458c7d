/*
 * Provides the licensing requests of one SipPhone as a per-phone module. CreateLicensing asks the
 * SDK for a new client and wraps its handle in a CpLicensing, while getHardwareId and
 * getHardwareHash are sent without any client handle. All requests pass through send, which stamps
 * the phone handle before calling SipSdk.send.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CpLicensingHandler;
import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Licensing.LicensingApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class CpLicensingApi extends ApiModule {

    private final SipPhone phone;
    private final Collection<CpLicensingHandler> handlers;

    CpLicensingApi(SipPhone phone) {
        this.handlers = new HashSet<>();
        this.phone = phone;
    }

    public static CpLicensingApi get(final SipPhone phone) {
        // Returns null when the availability probe, a licensing message carrying only the phone
        // handle, reports the module missing.
        return phone.getModule(CpLicensingApi.class, new ModuleBuilder<CpLicensingApi>() {
            @Override
            public CpLicensingApi build() {
                com.rendator.sdk.pb.Message.Api api = new com.rendator.sdk.pb.Message.Api();
                api.licensing = new LicensingApi();
                api.licensing.phoneHandle = phone.handle();

                if (isModuleAvailable(api)) {
                    return new CpLicensingApi(phone);
                }

                return null;
            }
        });
    }

    private Message.Result send(LicensingApi api) {
        Message.Api sdkApi = new Message.Api();
        sdkApi.licensing = api;
        sdkApi.licensing.phoneHandle = phone.handle();

        return SipSdk.send(sdkApi);
    }

    public CpLicensing getLicensing(int handle) {
        // A new wrapper is made on each call and nothing is cached. Because CpLicensing equality
        // uses this API and the handle, two wrappers for the same handle compare equal.
        return new CpLicensing(this, handle);
    }

    public Collection<CpLicensingHandler> getHandlers() {
        // Returns a list copy, so the caller may iterate or modify it without touching the
        // registered set.
        return new ArrayList<>(handlers);
    }

    public HandlerRegistration addHandler(final CpLicensingHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                CpLicensingApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(CpLicensingHandler handler) {
        handlers.remove(handler);
    }

    public SipPhone getPhone() {
        return phone;
    }

    // #region Requests

    public CpLicensing CreateLicensing() {
        LicensingApi licensingApi = new LicensingApi();
        licensingApi.create = new LicensingApi.Create();

        Message.Result result = send(licensingApi);
        return getLicensing(result.handle);
    }

    public String getHardwareId() {
        LicensingApi licnsingApi = new LicensingApi();
        // Unlike the CpLicensing version, no licensingClientHandle is set here, so that field
        // keeps its default in the sent message.
        licnsingApi.getHardwareId = new LicensingApi.GetHardwareId();

        Message.Result result = send(licnsingApi);
        return result.licensing.getHardwareId.hardwareId;
    }

    public String getHardwareHash() {
        LicensingApi licensing = new LicensingApi();
        licensing.getHardwareHash = new LicensingApi.GetHardwareHash();

        Message.Result result = send(licensing);
        return result.licensing.getHardwareHash.hardwareHash;
    }

    // #endregion
}
