/*
 * Actions a provisioning controller offers callers: read the login state, three logIn overloads
 * adding remember and keep-stored-server-URL flags, log out, refresh and skip login.
 */
package com.lanvino.common.controller.provisioning;

import com.lanvino.common.controller.provisioning.core.EProvisioningState;

public interface IProvisioningCtrlActions {
    EProvisioningState getLoginState();
    void logIn(String username, String password, String serverUrl);
    void logIn(String username, String password, String serverUrl, boolean remember);
    void logIn(String username, String password, String serverUrl, boolean remember, boolean keepStoredServerUrl);
    void logOut();
    void triggerRefresh();
    void skipLogin();
}
