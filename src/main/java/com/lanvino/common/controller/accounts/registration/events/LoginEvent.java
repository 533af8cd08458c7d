/*
 * Event for a given status, with handle -1, codes 0 and empty response.
 */
package com.lanvino.common.controller.accounts.registration.events;

public class LoginEvent extends BaseAccountStatusEvent {

    public LoginEvent(int sdkAccountStatus) {
        super(sdkAccountStatus, -1, 0, 0, "");
    }
}
