/*
 * Keeps the summary in step with the chosen entry by refreshing it after both ways of setting a
 * value. Because shouldPersist returns false, values are held only in memory, and a value with no
 * matching entry gives a null summary.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference which shows the selected entry as its summary and does not persist its value.
 */
public class CpcListPreference extends ListPreference {

    private final static String LOG_TAG = "CpcListPreference";

    public CpcListPreference(Context context) {
        super(context);
    }

    public CpcListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(getEntry());
    }

    @Override
    public void setValueIndex(int index) {
        super.setValueIndex(index);
        setSummary(getEntry());
    }

    @Override
    protected boolean shouldPersist() {
        return false;
    }
}
