/*
 * Callback set for the app's container state: authorization, lock and wipe, plus updates of
 * config, policy, services, data plan and entitlements.
 */
package com.lanvino.common.mdm.gd.wrapper_interfaces;

import java.util.Map;

/**
 * State of the application inside the Good Dynamics container, as the library reports it.
 */
public interface IGoodStateListenerWrapper {
    void onAuthorized();

    void onLocked();

    void onWiped();

    void onUpdateConfig(Map<String, Object> config);

    void onUpdatePolicy(Map<String, Object> policy);

    void onUpdateServices();

    void onUpdateDataPlan();

    void onUpdateEntitlements();
}
