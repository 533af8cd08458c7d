/*
 * Stores a record's fields as string key/value pairs, converting each value with String.valueOf
 * and keeping null as null.
 */
package com.lanvino.common.controller.analytics.generic.db;

import java.util.HashMap;
import java.util.Set;

public class AnalyticsDO {
	
	private final HashMap<String, String> mFields = new HashMap<String, String>();
	
	public String getValue(String key) {
		return mFields.get(key);
	}
	
	public void setValue(String key, Object value) {
		
		String strValue = (value != null) ? String.valueOf(value) : null;
		
		mFields.put(key, strValue);
	}
	
	/**
	 * Returns the map's live key view, so removing a key through it also removes that field.
	 */
	public Set<String> getFields() {
		
		return mFields.keySet();
	}
}
