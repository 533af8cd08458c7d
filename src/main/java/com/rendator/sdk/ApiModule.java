/*
 * Each module's builder probes the engine through isModuleAvailable and returns null when the
 * probe fails. Callers of the modules' get methods must therefore handle a missing module.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;

/**
 * Base of the SDK's API modules. A module is built once per owner (phone or account) through a
 * ModuleBuilder, which first asks the engine whether the module is present.
 */
public abstract class ApiModule {

    /**
     * Builds the module for its owner; returns null when the module is not available.
     */
    public interface ModuleBuilder<X extends ApiModule> {
        X build();
    }

    /**
     * The phone the module belongs to; modules reached through an account answer through it, so
     * the base has none.
     */
    protected SipPhone getPhone() {
        return null;
    }

    /**
     * Sends the probe request and reports whether the engine answered it without flagging the
     * module as unavailable.
     */
    protected static boolean isModuleAvailable(Message.Api api) {
        Message.Result result = SipSdk.send(api);
        // A null result counts as unavailable, the same as an answer flagged moduleUnavailable.
        return result != null && !result.moduleUnavailable;
    }
}
