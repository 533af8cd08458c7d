/*
 * Parses the onboarding response with SAX, copying the phoneId and wipe entries of the data
 * elements into the OnboardingData it was built with. The element name must be exactly "data",
 * while the name attribute is compared ignoring case. A name attribute that is missing matches
 * neither entry.
 */
package com.lanvino.common.controller.onboarding;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the Airatel registration and refresh responses: <data name=... value=...> elements giving
 * the phone id (stored as the provisioning password) and the wipe flag. Other elements and names
 * are ignored, and a repeated name keeps the last value.
 */
public class AiratelOnboardingHandler extends DefaultHandler {

    private OnboardingData mOnboardingData;

    AiratelOnboardingHandler(OnboardingData onboardingData) {
        mOnboardingData = onboardingData;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // qName is set whether or not the parser is namespace-aware; localName may be empty.
        if ("data".equals(qName)) {
            String name = attributes.getValue("name");
            String value = attributes.getValue("value");

            if ("phoneId".equalsIgnoreCase(name)) {
                mOnboardingData.setAiratelPhoneId(value);
            }
            if ("wipe".equalsIgnoreCase(name)) {
                // parseBoolean is true only for "true" in any case, so "1", "yes" or a missing
                // value all set wipe to false.
                mOnboardingData.setWipe(Boolean.parseBoolean(value));
            }
        }
    }
}
