/*
 * Holds one long setting value in the v1 settings model, kept as a boxed Long that starts at 0.
 * assign accepts Long, Integer, Variant or decimal String input and convert returns Long, Integer,
 * Variant or String. serialize writes one line of decimal text that deserialize parses back, and
 * newSettingValue copies the value into a current SettingLong.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingLong;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

public class SettingLong_v1 extends SimpleSettingValue_v1 {
	private static final String TAG = "SettingLong_v1";
	/**
	 * Boxed so that setValue(Long) can store null; getValue then fails on unboxing, while equals
	 * and toString handle null.
	 */
	private Long mValue;
	
	public SettingLong_v1(SettingType_v1 type) {
		super(type);
		
		mValue = Long.valueOf(0);
	}

	public long getValue() {
		return mValue.longValue();
	}

	public void setValue(long value) {
		mValue = value;
	}
	
	public void setValue(Long value) {
		mValue = value;
	}
	
	@Override
	public void assign(Object value) throws IllegalArgumentException {
		if (value instanceof Long) {
			mValue = (Long)value;
		} else if (value instanceof Integer) {
			mValue = ((Integer)value).longValue();
		} else if (value instanceof Variant) {
			// A Variant is read through getInt and widened to long.
			mValue = (long)((Variant)value).getInt();
		} else if (value instanceof String) {
			// Text must be a decimal long, otherwise Long.parseLong throws NumberFormatException.
			mValue = Long.parseLong((String)value);
		} else {
			String msg = "Can not assign " + value.getClass().getName() + " to the " + getClass().getName() + ".";
			SettingsLog.e(TAG, msg);
			throw new IllegalArgumentException(msg);
		}		
	}

	@Override
	public Object convert(Object destination, Type... types) {
		// A Variant destination is set in place through intValue, which keeps only the low 32
		// bits: 4294967297 becomes 1.
		if (destination == null && (types == null || types.length == 0)) {
			// Default conversion - native Java long
			return mValue;
		} else if(destination instanceof Variant) { //variant exp. type stays
			((Variant) destination).set(mValue.intValue());
			return destination;
		}
		
		// Conversions to java standard types.
		Class<?> c = (Class<?>)types[0];
		if (c.equals(Long.class)) {
			return mValue;
		}else if (c.equals(Integer.class)) {
			return mValue.intValue();
		}else if (c.equals(Variant.class)) {
			return new Variant(mValue.intValue());
		}else if (c.equals(String.class)) {
			return mValue.toString();
		}

		String msg = "Can not convert " + getClass().getName() + " to " + c.getName() + ".";
		SettingsLog.e(TAG, msg);
		throw new RuntimeException(msg);
	}

	@Override
	public String[] serialize() {
		return new String[]{mValue.toString()};
	}

	@Override
	public void deserialize(String[] values) {
		if (values == null || values.length == 0) {
			SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null or empty.");
			throw new IllegalArgumentException("Value can not be null or empty");
		}
		// Only the first line is parsed; further lines only cause a warning.
		mValue = Long.parseLong(values[0]);
		if (values.length > 1) {
			SettingsLog.w(TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize.");
		}
	}

	@Override
	public String serializeSimple() {
		return serialize()[0];
	}

	@Override
	public void deserializeSimple(String value) {
		deserialize(new String[]{value});
	}

	@Override
	public SettingValue_v1 clone() {
		SettingLong_v1 res = new SettingLong_v1(mType);
		res.setValue(mValue);
		return res;
	}

	@Override
	public boolean equals(SettingValue_v1 value) {
		if (!(value instanceof SettingLong_v1))
			return false;
		
		SettingLong_v1 other = (SettingLong_v1)value;
		
		// Two null values are equal; a null value never equals a set one.
		if (mValue == null) {
			return other.mValue == null;
		} else {
			return mValue.equals(other.mValue);
		}
	}

	@Override
	public AbstractSettingValue newSettingValue() {
		SettingLong res = (SettingLong)SettingType.Long().getInstance();
		res.setValue(mValue);
		return res;
	}

	@Override
	public AbstractSettingValue newSettingValue(SettingType expectedType) {
		// Any expected type yields a SettingLong; a type other than LONG only adds a warning.
		if (expectedType.getBaseType() == SettingType.EBaseType.LONG) {
			return newSettingValue();
		} else {
			SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId());
			return newSettingValue();
		}
	}

	@Override
	public String toString() {
		return mValue != null ? mValue.toString() : "";
	}
}
