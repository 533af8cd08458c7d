/*
 * Each constant holds a fixed string set in its constructor and returned unchanged by getXmlValue.
 */
package com.lanvino.common.controller.settings.branding;

public enum EBriaXUserType {
    Solo("soloUser"),
    Managed("managedTeamUser"),
    None("");

    private String mXmlValue;

    EBriaXUserType(String xmlValue){
       mXmlValue = xmlValue;
    }

    public String getXmlValue() {
        return mXmlValue;
    }
}
