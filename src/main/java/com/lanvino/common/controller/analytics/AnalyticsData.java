/*
 * Pairs one analytics event with a mutable map of named parameter values. The constructor swaps a
 * null event for EAnalyticsEvent_None, and values are then added with setParam and read back by
 * key.
 */
package com.lanvino.common.controller.analytics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsData {
    private AnalyticsControllerConstants.EAnalyticsEvents mAnalyticsEvent;
    private Map<String, Object> mParams;

    public AnalyticsData(AnalyticsControllerConstants.EAnalyticsEvents analyticsEvent){
        mAnalyticsEvent = analyticsEvent != null ? analyticsEvent : AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_None;
        mParams = new HashMap<String, Object>();
    }

    public AnalyticsControllerConstants.EAnalyticsEvents getAnalyticsEvent(){
        return mAnalyticsEvent;
    }

    public Object getParam(String key){
        return mParams.get(key);
    }

    /**
     * A later put with the same key overwrites the earlier value.
     */
    public void setParam(String key, Object value){
        mParams.put(key, value);
    }

    /**
     * A null or empty key returns false before the map is checked, so a value stored under "" is
     * reported absent even though getParam still finds it.
     */
    public boolean containsParam(String key){
        return !TextUtils.isEmpty(key) && mParams.containsKey(key);
    }

}
