/*
 * Holds a floating-point setting as a Double for the v1 format. assign widens a Double, Float,
 * Long or Integer, or parses a String. convert narrows back to any of those types or to text.
 * serialize and deserialize use Double's text form on one line, and the simple variants wrap them
 * with a single element. newSettingValue copies the number into a current-format SettingFloat.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

public class SettingFloat_v1 extends SimpleSettingValue_v1
{
	private static final String TAG = SettingFloat_v1.class.getSimpleName();
	
	/**
	 * Starts at 0, as the other numeric types do.
	 */
	private Double mValue = 0d;

	public SettingFloat_v1(SettingType_v1 mType)
	{
		super(mType);
	}

	public double getValue()
	{
		return mValue;
	}

	public void setValue(double value)
	{
		mValue = value;
	}

	public void assign(Object value) throws IllegalArgumentException
	{
		if( value instanceof Double ) 
		{
			mValue = (Double)value; 
		}
		else if( value instanceof Float ) 
		{
			// Widening keeps the float's binary value, e.g. 0.1f becomes 0.10000000149011612, not
			// 0.1.
			mValue = ((Float)value).doubleValue();
		}
		else if( value instanceof Long ) 
		{
			// A long beyond 2^53 can lose precision here, e.g. 9007199254740993L becomes
			// 9007199254740992.0.
			mValue = ((Long)value).doubleValue();
		}
		else if( value instanceof Integer) 
		{
			mValue = ((Integer)value).doubleValue();
		}
		else if( value instanceof String )
		{
			// Double.parseDouble throws NumberFormatException for text that is not a number, and
			// it also accepts forms such as "1e3" and "NaN".
			mValue = Double.parseDouble( (String)value );
		}
		else
		{
			String msg = "Can not assign " + value.getClass().getName() + " to the " + getClass().getName() + ".";
			SettingsLog.e( TAG, msg );
			throw new IllegalArgumentException( msg );
		}
	}

	public Object convert(Object destination, Type...types)
	{
		if( destination == null && ( types == null || types.length == 0 ) )
		{
			return mValue;
		}

		final Class<?> dstType = (Class<?>)types[0];
		
		if( dstType.equals( Double.class ) )
		{
			return mValue;
		}
		else if( dstType.equals( Float.class ) )
		{
			return mValue.floatValue();
		}
		else if( dstType.equals( Long.class ) )
		{
			// longValue and intValue truncate toward zero, e.g. 2.7 gives 2 and -2.7 gives -2;
			// values outside the target range clamp to its MIN_VALUE or MAX_VALUE.
			return mValue.longValue();
		}
		else if( dstType.equals( Integer.class ) )
		{
			return mValue.intValue();
		}
		else if( dstType.equals( String.class ) )
		{
			return mValue.toString();
		}
		else
		{
			String msg = "Can not convert " + getClass().getName() + " to " + dstType.getName() + ".";
			SettingsLog.e( TAG, msg );
			throw new RuntimeException( msg );
		}
	}

	@Override
	public String[] serialize()
	{
		// Double.toString gives text such as "1.5" or "1.0E10", and deserialize parses both back
		// to the same value.
		return new String[] { mValue.toString() };
	}

	@Override
	public void deserialize(String[] value)
	{
		if( value == null || value.length == 0 )
		{
			String msg = "deserialize(String[] value) - Value can not be null or empty.";
			SettingsLog.e( TAG, msg );
			throw new IllegalArgumentException( "Value can not be null or empty" );
		}

		// Uses the same parse as a String passed to assign, so any text that fails there fails
		// here too, with NumberFormatException.
		mValue = Double.parseDouble( value[0] );

		if( value.length > 1 )
			SettingsLog.w( TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize." );
	}

	@Override
	public String serializeSimple()
	{
		return serialize()[0];
	}

	@Override
	public void deserializeSimple(String linearizedValue)
	{
		deserialize( new String[] { linearizedValue } );
	}

	@Override
	public SettingValue_v1 clone()
	{
		SettingFloat_v1 clone = new SettingFloat_v1( mType );
		clone.setValue( mValue );
		return clone;
	}

	@Override
	public boolean equals(SettingValue_v1 value)
	{
		if( !( value instanceof SettingFloat_v1 ) )
			return false;

		SettingFloat_v1 that = (SettingFloat_v1)value;
		boolean areEqual = false;
		
		if( mValue == null )
		{
			areEqual = that.mValue == null;
		}
		else
		{
			// Double.equals compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 are not
			// equal.
			areEqual = mValue.equals( that.mValue );
		}
		
		return areEqual;
	}

	@Override
	public AbstractSettingValue newSettingValue()
	{
		com.lanvino.common.controller.settings.core.types.SettingFloat newValue = (com.lanvino.common.controller.settings.core.types.SettingFloat)com.lanvino.common.controller.settings.core.types.SettingType.Float().getInstance();
		newValue.setValue(mValue);

		return newValue;
	}

	@Override
	public AbstractSettingValue newSettingValue(com.lanvino.common.controller.settings.core.types.SettingType expectedType)
	{
		// A mismatched expected type only logs a warning, and a SettingFloat is still returned.
		if( expectedType.getBaseType() != com.lanvino.common.controller.settings.core.types.SettingType.EBaseType.FLOAT )
		{
			String msg = "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId();
			SettingsLog.w( TAG, msg );
		}

		return newSettingValue();
	}
	
	@Override
	public String toString()
	{
		return mValue != null ? mValue.toString() : "";
	}
}
