/*
 * Holds the data needed to place an outgoing call: contact, names, video offer, grab flag, call
 * and intercom call types, prefix and isVccs flags, and a calling mode. All fields are public and
 * mutable.
 */
package com.lanvino.common.controller.phone;

import com.lanvino.common.sdkwrapper.CallData;

public class DialData {
    public String contact;
    public String nickname;
    public String contactDisplayName;
    public boolean offerVideo;
    public boolean forGrab;
    public CallData.ECallType intercomCallType;
    public CallData.ECallType callType;
    public boolean isPrefixCall;
    public int callingMode;
    public boolean isVccs;

    /**
     * Only this package can construct it. The parameter order is callType then intercomCallType,
     * the reverse of the field order. This form leaves isVccs false.
     */
    DialData(String contact, String nickname, String contactDisplayName, boolean offerVideo, boolean forGrab,
             CallData.ECallType callType, CallData.ECallType intercomCallType, boolean isPrefixCall, int callingMode) {
        this.contact = contact;
        this.nickname = nickname;
        this.contactDisplayName = contactDisplayName;
        this.offerVideo = offerVideo;
        this.forGrab = forGrab;
        this.intercomCallType = intercomCallType;
        this.callType = callType;
        this.isPrefixCall = isPrefixCall;
        this.callingMode = callingMode;
        isVccs = false;
    }

    /**
     * Same as the nine-argument form, with isVccs supplied by the caller.
     */
    DialData(String contact, String nickname, String contactDisplayName, boolean offerVideo, boolean forGrab,
             CallData.ECallType callType, CallData.ECallType intercomCallType, boolean isPrefixCall, int callingMode, boolean isVccs) {
        this.contact = contact;
        this.nickname = nickname;
        this.contactDisplayName = contactDisplayName;
        this.offerVideo = offerVideo;
        this.forGrab = forGrab;
        this.intercomCallType = intercomCallType;
        this.callType = callType;
        this.isPrefixCall = isPrefixCall;
        this.callingMode = callingMode;
        this.isVccs = isVccs;
    }
}
