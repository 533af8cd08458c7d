/*
 * SAX handler for the activation-code flow. For each data element, it copies the value attribute
 * into OnboardingData when the name attribute is provisioningUsername or provisioningPassword,
 * ignoring case.
 */
package com.lanvino.common.controller.onboarding;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OnboardingHandler extends DefaultHandler {
    private static final String TAG = "AiratelOnboardingHandler";

    private OnboardingData mOnboardingData;

    OnboardingHandler(OnboardingData onboardingData) {
        mOnboardingData = onboardingData;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A repeated name overwrites the earlier value. Other elements and other names are
        // ignored.
        if (localName.equals("data")) {
            String name = attributes.getValue("name");
            String value = attributes.getValue("value");

            if (name.equalsIgnoreCase("provisioningUsername")) {
                mOnboardingData.setProvisioningUserName(value);
            }
            if (name.equalsIgnoreCase("provisioningPassword")) {
                mOnboardingData.setProvisioningPassword(value);
            }
        }
    }

}
