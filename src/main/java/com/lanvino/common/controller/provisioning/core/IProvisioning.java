/*
 * Contract of the provisioning core: attach and detach observers, three logIn overloads, log out,
 * query the login state, trigger a refresh and skip login.
 */
package com.lanvino.common.controller.provisioning.core;

public interface IProvisioning {
    void attachObserver(IProvisioningObserver observer);

    void detachObserver(IProvisioningObserver observer);

    void logIn(String username, String password, String serverUrl);

    void logIn(String username, String password, String serverUrl, boolean bRemember);

    void logIn(String username, String password, String serverUrl, boolean bRemember, boolean keepStoredServerUrl);

    void logOut();

    EProvisioningState getLoginState();

    void triggerRefresh();

    void skipLogin();

}
