/*
 * Event for a given status, with handle -1, zero codes and an empty response.
 */
package com.lanvino.common.controller.accounts.registration.events;

public class LogoutEvent extends BaseAccountStatusEvent {

    public LogoutEvent(int sdkAccountStatus) {
        super(sdkAccountStatus, -1, 0, 0, "");
    }
    
}
