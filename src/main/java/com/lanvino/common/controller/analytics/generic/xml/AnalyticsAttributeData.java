/*
 * Holds one XML attribute as a name, the value read from the template, and a separate real value
 * that starts equal to the template value and can be changed later; clone copies all three, so a
 * copied node's attributes keep the real values current at copy time.
 */
package com.lanvino.common.controller.analytics.generic.xml;

public class AnalyticsAttributeData implements Cloneable {
    private final String mName;
    private final String mTemplateValue;
    private String mRealValue;

    public AnalyticsAttributeData(String name, String value) {
        this.mName = name;
        this.mTemplateValue = value;
        this.mRealValue = value;
    }

    /**
     * Used only by clone, so the copy can carry a real value that already differs from its
     * template value.
     */
    private AnalyticsAttributeData(String name, String templateValue,
                               String realValue) {
        this.mName = name;
        this.mTemplateValue = templateValue;
        this.mRealValue = realValue;
    }

    public String getName() {
        return mName;
    }
    public String getTemplateValue() {
        return mTemplateValue;
    }

    public String getRealValue() {
        return mRealValue;
    }

    public void setRealValue(String value) {
        this.mRealValue = value;
    }

    public AnalyticsAttributeData clone() {
        return new AnalyticsAttributeData(mName, mTemplateValue, mRealValue);
    }

    public String toString() {
        return mName + "='" + mTemplateValue + " - " + mRealValue + "'";
    }
}
