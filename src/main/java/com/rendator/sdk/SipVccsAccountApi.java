/*
 * Turns VCCS account operations for one phone into protobuf requests sent through SipSdk. get
 * gives the phone's getModule a builder that probes the native layer and yields null when the
 * module is missing. Each operation fills one field of a fresh VccsAccountApi message, and send
 * stamps the phone handle on it. Most methods return the reply's handle field, and callers pass
 * the handle from Create into the configure, apply, enable, disable, suspend and destroy calls.
 * Handlers live in one set changed by addHandler, removeHandler and the returned registrations.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipVccsAccountHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.VccsAccount;
import com.rendator.sdk.pb.nano.Vccsaccount;

import java.util.Collection;
import java.util.HashSet;

public class SipVccsAccountApi extends ApiModule {

    /**
     * A set, so registering an equal handler twice stores it once.
     */
    private final Collection<SipVccsAccountHandler> handlers = new HashSet<SipVccsAccountHandler>();
    private final SipPhone phone;

    /**
     * As an inner class, each result is tied to an enclosing SipVccsAccountApi, and its
     * package-private constructor keeps creation inside this package.
     */
    public class CrackVCCSURLResult {
        public String outWebSocketURL = "";
        public String outServerName = "";
        public int outPortNumber = 0;
        public String outGroupName = "";
        public String outSubscriptionCode = "";

        CrackVCCSURLResult() {
        }
    }

    private SipVccsAccountApi(SipPhone phone) {
        this.phone = phone;
    }

    /**
     * Retrieves VccsAccountApi object for a phone
     *
     * @return SipVccsAccountApi handle
     */
    public static SipVccsAccountApi get(final SipPhone phone) {
        return phone.getModule(SipVccsAccountApi.class, new ModuleBuilder<SipVccsAccountApi>() {
            public SipVccsAccountApi build() {
                // Logged every time the builder runs, including when the module turns out to be
                // unavailable.
                Log.w("VCCS","SipVccsAccountApi build ");
                Message.Api api = new Message.Api();
                api.vccsAccount = new Vccsaccount.VccsAccountApi();
                api.vccsAccount.phoneHandle = phone.handle();

                // The probe carries only the phone handle, with no operation set.
                if (ApiModule.isModuleAvailable(api)) {
                    Log.w("VCCS","SipVccsAccountApi module available ");
                    return new SipVccsAccountApi(phone);
                }
                return null;
            }
        });
    }

    protected SipPhone getPhone() {
        return phone;
    }

    private Message.Result send(Vccsaccount.VccsAccountApi vaccount) {
        Message.Api api = new Message.Api();
        api.vccsAccount = vaccount;
        // Overwrites any phone handle the caller set, so every request targets this module's
        // phone.
        api.vccsAccount.phoneHandle = phone.handle();

        return SipSdk.send(api);
    }

    public HashSet<SipVccsAccountHandler> getHandlers() {
        // Returns a copy, so changes to it and later registrations do not affect each other.
        return new HashSet<SipVccsAccountHandler>(handlers);
    }

    public HandlerRegistration addHandler(final SipVccsAccountHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            public void removeHandler() {
                // Removes exactly this handler; repeat calls change nothing.
                SipVccsAccountApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipVccsAccountHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Create the VCCS account object
     */
    public int Create() {
        Log.w("VCCS","SipVccsAccountApi Create ");
        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        // An empty Create request; the new account's handle comes back in the reply.
        api.create = new Vccsaccount.VccsAccountApi.Create();

        Message.Result result = send(api);
        return result.handle;
    }

    /**
     * Configure basic settings for the VCCS account
     */
    public int ConfigureDefaultAccountSettings(int vccsAccountHandle, VccsAccount.VccsAccountSettings vccsAccountSettings) {
        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        api.configureDefaultAccountSettings = new Vccsaccount.VccsAccountApi.ConfigureDefaultAccountSettings();
        api.configureDefaultAccountSettings.vccsAccountHandle = vccsAccountHandle;
        // The settings are converted to their nano protobuf form before sending.
        api.configureDefaultAccountSettings.vccsAccountSettings = vccsAccountSettings.getNano();

        Message.Result result = send(api);
        return result.handle;
    }

    /**
     * Apply the settings to the account, so that they take effect
     */
    public int ApplySettings(int vccsAccountHandle) {
        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        api.applySettings = new Vccsaccount.VccsAccountApi.ApplySettings();
        // Only the account handle is sent; no settings travel with this request.
        api.applySettings.vccsAccountHandle = vccsAccountHandle;

        Message.Result result = send(api);
        return result.handle;
    }

    /**
     * Destroys a VCCS account object
     */
    public int Destroy(int vccsAccountHandle) {
        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        api.destroy = new Vccsaccount.VccsAccountApi.Destroy();
        api.destroy.vccsAccountHandle = vccsAccountHandle;

        Message.Result result = send(api);
        return result.handle;
    }

    /**
     * Enable notifications for the VCCS account
     */
    public int Enable(int vccsAccountHandle) {
        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        api.enable = new Vccsaccount.VccsAccountApi.Enable();
        // Enable and Disable differ only in which request field is filled.
        api.enable.vccsAccountHandle = vccsAccountHandle;

        Message.Result result = send(api);
        return result.handle;
    }

    /**
     * Disable notifications for the VCCS account
     */
    public int Disable(int vccsAccountHandle) {
        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        api.disable = new Vccsaccount.VccsAccountApi.Disable();
        api.disable.vccsAccountHandle = vccsAccountHandle;

        Message.Result result = send(api);
        return result.handle;
    }

    /**
     * Cracks the VCCS URL into its components
     */
    public CrackVCCSURLResult CrackVCCSURL(String inURL, boolean secureWebSocketRequired) {
        // The result holder starts with empty strings and port 0, then every field is overwritten
        // from the reply.
        CrackVCCSURLResult output = new CrackVCCSURLResult();

        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        api.crackVCCSURL = new Vccsaccount.VccsAccountApi.CrackVCCSURL();
        api.crackVCCSURL.inURL = inURL;
        api.crackVCCSURL.secureWebSocketRequired = secureWebSocketRequired;

        Message.Result result = send(api);
        // The URL parts come back in the getUrl field of the reply's vccsAccount section, not in
        // handle.
        Vccsaccount.VccsAccountApi.CrackVCCSURL.Result pbOutput = result.vccsAccount.getUrl;
        output.outWebSocketURL = pbOutput.outWebSocketURL;
        output.outServerName = pbOutput.outServerName;
        // The port arrives as an int, so no parsing of the URL text happens here.
        output.outPortNumber = pbOutput.outPortNumber;
        output.outGroupName = pbOutput.outGroupName;
        output.outSubscriptionCode = pbOutput.outSubscriptionCode;

        return output;
    }

    /**
     * Set whether the account is suspendable
     */
    public int SetSuspendable(int vccsAccountHandle, boolean isSuspendable) {
        Vccsaccount.VccsAccountApi api = new Vccsaccount.VccsAccountApi();
        api.setSuspendable = new Vccsaccount.VccsAccountApi.SetSuspendable();
        api.setSuspendable.vccsAccountHandle = vccsAccountHandle;
        // The boolean is sent unchanged, and the reply's handle field is returned as in the other
        // setters.
        api.setSuspendable.isSuspendable = isSuspendable;

        Message.Result result = send(api);
        return result.handle;
    }
}
