/*
 * Statechart event that carries an account status number together with the handle, status code,
 * reason and response text of the SDK change it came from. The subclasses only add constructors,
 * so all status events share the matching in equals, which compares the status number alone; two
 * events of different subclasses with the same status therefore match each other.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.lanvino.common.util.statecharts.Event;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class BaseAccountStatusEvent extends Event {
    
    public static final int START_EVENT_CODE = 200;
    public static final int LOGIN_EVENT_CODE = 201;
    public static final int LOGOUT_EVENT_CODE = 202;
    public static final int DELETE_EVENT_CODE = 203;
    private int sdkAccountStatus;
    private int accountHandle;
    private int statusCode;
    private int reason;
    private String response;

    public BaseAccountStatusEvent(int sdkAccountStatus, int accountHandle, int statusCode, int reason, String response) {
        this.sdkAccountStatus = sdkAccountStatus;
        this.accountHandle = accountHandle;
        this.statusCode = statusCode;
        this.reason = reason;
        this.response = response;
    }

    /**
     * Status-only form: handle, status code and reason keep their default 0 and response stays
     * null.
     */
    public BaseAccountStatusEvent(int sdkAccountStatus) {
        this.sdkAccountStatus = sdkAccountStatus;
    }

    public int getSdkAccountStatus() {
        return sdkAccountStatus;
    }
    
    public int getSdkAccountReason() {
        return reason;
    }

    public int getSdkStatusCode() {
        return statusCode;
    }

    public String getSdkResponseReason() {
        return response;
    }
    
    public int getSdkAccountHandle() {
        return accountHandle;
    }

    @Override
    public boolean equals(Event rhs, StateChartContext context, Parameter parameter) {
        if (rhs == null) {
            return false;
        }
    
        if (rhs instanceof BaseAccountStatusEvent) {
            // Only the status numbers are compared; handle, code, reason and response text play no
            // part in a match.
            return this.sdkAccountStatus == ((BaseAccountStatusEvent)rhs).getSdkAccountStatus() ;
        }
        // Events that are not status events fall back to the base Event comparison.
        return super.equals(rhs, context, parameter);
    }

    @Override
    public String toString() {
        // The status number is appended with no separator, so status 3 gives the base text
        // followed directly by 3.
        return super.toString() + Integer.toString(sdkAccountStatus);
    }
}
