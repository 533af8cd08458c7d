/*
 * Mutable holder for one pause step of a dialed string; both fields start unset, as 0 and null.
 */
package com.lanvino.common.controller.phone;

/**
 * DTMF digits to send once the call is up, after a pause of the given number of seconds (one per
 * comma in the dialed string).
 */
public class DialingPauseBean {

    /**
     * Pause length in seconds before dtmfDigits are sent.
     */
    private int time;
    private String dtmfDigits;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDtmfDigits() {
        return dtmfDigits;
    }

    public void setDtmfDigits(String dtmfDigits) {
        this.dtmfDigits = dtmfDigits;
    }
}
