/*
 * A check box preference whose checked state is never written to storage, because shouldPersist
 * returns false, so the value exists only on the object. It also provides makeMultiline, which
 * subclasses can call on a bound row so that long text wraps instead of being cut off.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CpcCheckBoxPreference extends CheckBoxPreference {
    private static final String LOG_TAG = "CpcCheckBoxPreference";

    public CpcCheckBoxPreference(Context context) {
        super(context);
    }

    public CpcCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    @Override
    public void onClick() {
        super.onClick();
    }

    /**
     * Walks the view tree depth-first. Each ViewGroup recurses into every child, and each TextView
     * it reaches is made multi-line with ellipsizing removed; any other view is left as it is.
     */
    protected void makeMultiline(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++)
                makeMultiline(vp.getChildAt(i));
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setSingleLine(false);
            tv.setEllipsize(null);
        }
    }

    /**
     * Prevents the preference from being persisted.
     */
    @Override
    protected boolean shouldPersist()
    {
        return false;
    }
}
