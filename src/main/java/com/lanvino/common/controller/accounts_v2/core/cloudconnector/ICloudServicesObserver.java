/*
 * Callbacks for cloud service state; each one names the service it concerns, either the XMPP agent
 * or push notifications.
 */
package com.lanvino.common.controller.accounts_v2.core.cloudconnector;

public interface ICloudServicesObserver {

    void onCloudConnectionSuccess(ServiceType serviceType);
    void onCloudConnectionFailure(ServiceType serviceType);
    void onCloudServiceBackgrounded(ServiceType serviceType);
    void onCloudServiceRestored(ServiceType serviceType);

    public enum ServiceType {
        XmppAgentService, PushNotificationService;
    }

}
