/*
 * Outgoing call that lets the caller choose the CallData call type, plus a static check that sorts
 * a dialed number into one-to-one intercom, group intercom or generic from the settings.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;

import java.util.List;

public class OutgoingIntercomCallFeature extends OutgoingCallFeature {
    private final String LOG_TAG = "OutgoingIntercomCallFeature";


    public OutgoingIntercomCallFeature(CallManager callMgr, String nickName, String destinationUri, EEncryptAudio type,
			boolean offerVideo, CallData.ECallType callType) {
		super(callMgr, nickName, destinationUri, type, offerVideo);
		// Replaces the Generic default before setSipAccount copies callType into CallData.
		this.callType = callType;
	}

	/**
     * Determines if number passed in is an Intercom number
     *
     * @param ctrl
     *            The settings ctrl to query
     * @param number
     *            The number to check for
     * @return CallData.ECallType denoting call type
     */
    public static CallData.ECallType isIntercomNumber(ISettingsCtrlActions ctrl, String number) {
        if (ctrl == null || number == null || (number != null && number.trim().equals(""))) {
            return CallData.ECallType.Generic;
        }
        boolean featureInterComOn = ctrl.getBool(ESetting.FeatureIntercom);
        boolean oneToOneInterComOn = ctrl.getBool(ESetting.OneToOneIntercomEnabled);
        boolean toManyInterComOn = ctrl.getBool(ESetting.GroupIntercomEnabled);
        String intercomServiceCode = ctrl.getStr(ESetting.IntercomDirectServiceCode);
        if (!featureInterComOn || (!oneToOneInterComOn && !toManyInterComOn && intercomServiceCode.equals(""))) {
            return CallData.ECallType.Generic;
        }

        //get number from Uri 
        if (number.contains("sip:")) {
            // Cuts through the first "sip:", so "sip:100@host" becomes "100@host" before the "@"
            // part is dropped.
            number = number.substring(number.indexOf("sip:") + 4);
        }
        String remainder = number;
        if (remainder.contains("@")) {
            remainder = remainder.substring(0, remainder.indexOf("@"));
        }

        remainder = remainder.trim();

        if (remainder.equals(ctrl.getStr(ESetting.IntercomDirectServiceCode))) {
            return CallData.ECallType.INTERCOM_1TO1;
        }

        @SuppressWarnings("unchecked")
        List<String> indexMap = ctrl.getList(ESetting.IntercomIndexMap, String.class);

        if (indexMap != null) {
            for (int n = 0; n < indexMap.size(); n++) {
                String indexMapVal = indexMap.get(n);
                // Entries without ":" are compared whole; a null entry never matches because
                // remainder is never null.
                if (indexMapVal != null && indexMapVal.indexOf(":") > -1) {
                    indexMapVal = indexMapVal.substring(0, indexMapVal.indexOf(":"));
                }
                if (remainder.equals(indexMapVal)) {
                    return CallData.ECallType.INTERCOM_1TO1;
                }
            }
        }

        @SuppressWarnings("unchecked")
        List<String> groupIndexMap = ctrl.getList(ESetting.IntercomGroupIndexMap, String.class);
        if (groupIndexMap != null) {
            for (int n = 0; n < groupIndexMap.size(); n++) {
                String indexMapVal = groupIndexMap.get(n);
                if (indexMapVal != null && indexMapVal.indexOf(":") > -1) {
                    indexMapVal = indexMapVal.substring(0, indexMapVal.indexOf(":"));
                }
                if (remainder.equals(indexMapVal)) {
                    return CallData.ECallType.INTERCOM_1TOMANY;
                }
            }
        }

        return CallData.ECallType.Generic;
    }
}
