/*
 * The module is built through the account's module cache. Its builder probes the engine with a
 * capability request that carries only the phone and account handles, and creates the object only
 * if the probe succeeds.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Capability;

/**
 * Per-account RCS capability discovery module.
 */
public class RcsCapabilityDiscoveryApi extends ApiModule {

    private RcsCapabilityDiscoveryApi() {
    }

    /**
     * Returns the cached module for the account, or null when the module is not available.
     */
    public static RcsCapabilityDiscoveryApi get(final SipAccount account) {
        return account.getModule(RcsCapabilityDiscoveryApi.class, new ModuleBuilder<RcsCapabilityDiscoveryApi>() {
            @Override
            public RcsCapabilityDiscoveryApi build() {
                Message.Api api = new Message.Api();
                api.capability = new Capability.CapabilityApi();
                api.capability.phoneHandle = account.getPhone().handle();
                api.capability.accountHandle = account.handle();
                // When the probe fails the builder returns null, which get passes on to its
                // caller.
                return isModuleAvailable(api) ? new RcsCapabilityDiscoveryApi() : null;
            }
        });
    }
}
