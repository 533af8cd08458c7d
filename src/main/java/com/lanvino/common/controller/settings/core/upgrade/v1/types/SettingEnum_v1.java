/*
 * Holds one constant of the enum class taken from the setting type's tag, or null. assign accepts
 * the enum constant itself, a constant name matched regardless of case, or an ordinal index.
 * deserialize accepts a name or the "_null_" marker, and serialize writes the constant's name
 * back. convert returns the constant, its name or its ordinal, and newSettingValue rebuilds the
 * value as a current-format SettingEnum for the same enum class.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

public class SettingEnum_v1 extends SimpleSettingValue_v1
{
	private final static String TAG = SettingEnum_v1.class.getSimpleName();
	
	private Enum<?> mValue = null;
	/**
	 * Set from mType.getTag() in the constructor; every name and index lookup reads its
	 * getEnumConstants().
	 */
	private Class<Enum<?>> mEnumClass;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SettingEnum_v1(SettingType_v1 type)
	{
		super(type);
		mEnumClass = (Class<Enum<?>>)(Class)mType.getTag();
	}

	/**
	 * Returns value of the setting.
	 */
	public Enum<?> getValue()
	{
		return mValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void assign(Object value) throws IllegalArgumentException
	{
		// Null clears the value instead of being rejected.
		if( value == null )
		{
			mValue = null;
			return;
		}
		
		// Compares the runtime class exactly with mEnumClass, not through instanceof.
		if( value.getClass().equals( mEnumClass ) ) 
		{
			mValue = (Enum<?>)value; 
		}
		else if( value instanceof String )
		{
			boolean isKnownValue = false;
			
			// Scans the constants in declaration order and takes the first whose name matches
			// regardless of case, e.g. "red" selects RED.
			for( Enum<?> enumValue : mEnumClass.getEnumConstants() )
			{
				@SuppressWarnings("rawtypes")
				Enum enumValueRawType = enumValue;
				if( enumValueRawType.name().equalsIgnoreCase( (String)value ) )
				{
					isKnownValue = true;
					mValue = enumValue;
					break;
				}
			}
			if( !isKnownValue )
			{
				String msg = "Can not assign string \"" + value.toString() + "\" to the " + mType.getTypeId() + ".";
				SettingsLog.e( TAG, msg );
				throw new IllegalArgumentException( msg );
			}

		}
		else if( value instanceof Integer )
		{
			int intValue = (Integer)value;
			Enum<?>[] enumConstants = mEnumClass.getEnumConstants();
			// Treats the integer as an ordinal: with three constants, 0 to 2 are valid, while 3 or
			// -1 throws.
			if( intValue < 0 || intValue >= enumConstants.length )
			{
				String msg = "Can not assign integer \"" + value.toString() + "\" to the " + mType.getTypeId() + ".";
				SettingsLog.e( TAG, msg );
				throw new IllegalArgumentException( msg );
			}
			
			Enum<?> newValue = enumConstants[intValue];
			mValue = newValue;
		}
		else
		{
			String msg = "Can not assign " + value.getClass().getName() + " to the " + getClass().getName() + ".";
			SettingsLog.e( TAG, msg );
			throw new IllegalArgumentException( msg );
		}
	}

	// Attention: Write correct conversions!
	@Override
	public Object convert(Object destination, Type...types)
	{
		// A null value returns null before any destination or type is checked, even for a String
		// or Integer request.
		if( mValue == null )
			return null;

		if( destination == null && ( types == null || types.length == 0 ) )
		{
			return mValue;
		}

		final Class<?> dstType = (Class<?>)types[0];
		
		if( dstType.equals( mEnumClass ) )
		{
			return mValue;
		}
		else if( dstType.equals( String.class ) )
		{
			return mValue.name();
		}
		else if( dstType.equals( Integer.class ) )
		{
			// The ordinal is the same index that assign accepts, so converting to Integer and
			// assigning the result back selects the same constant.
			return mValue.ordinal();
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
		// Null is written as the "_null_" marker; otherwise the exact name is written, which the
		// case-insensitive lookup in deserialize finds again.
		if( mValue == null )
			return new String[] { "_null_" };
		else
			return new String[] { mValue.name() };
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

		// The marker is checked first, so "_null_" restores null and never reaches the name
		// lookup.
		if( value[0].equals( "_null_" ) )
		{
			mValue = null;
		}
		else
		{
			boolean isKnownValue = false;
			for( Enum<?> enumValue : mEnumClass.getEnumConstants() )
			{
				@SuppressWarnings("rawtypes")
				Enum enumValueRawType = enumValue;
				if( enumValueRawType.name().equalsIgnoreCase( value[0] ) )
				{
					isKnownValue = true;
					mValue = enumValue;
					break;
				}
			}
			if( !isKnownValue )
			{
				String msg = "Can not deserialize string \"" + value[0] + "\" to the " + mType.getTypeId() + ".";
				SettingsLog.e( TAG, msg );
				throw new IllegalArgumentException( msg );
			}
		}

		if( value.length > 1 )
			SettingsLog.w( TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize." );
	}
	
	public String serializeSimple()
	{
		return serialize()[0];
	}
	
	public void deserializeSimple(String linearizedValue)
	{
		deserialize( new String[] { linearizedValue } );
	}

	@Override
	public SettingValue_v1 clone()
	{
		SettingEnum_v1 clone = new SettingEnum_v1( mType );
		// Enum constants are single shared instances, so copying the reference is enough.
		clone.mValue = mValue;
		return clone;
	}

	@Override
	public boolean equals(SettingValue_v1 value)
	{
		if( !( value instanceof SettingEnum_v1 ) )
			return false;

		SettingEnum_v1 that = (SettingEnum_v1)value;
		// Also requires equal setting types, and compares constants by reference because each enum
		// constant exists only once.
		boolean areEqual = mType.equals( that.getType() ) && ( mValue == null ? that.mValue == null : mValue == that.mValue );
		return areEqual;
	}

	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	@Override
	public AbstractSettingValue newSettingValue()
	{
		// The enum class is passed as a raw Class to SettingType.Enum to get a SettingEnum
		// instance for the same constants.
		com.lanvino.common.controller.settings.core.types.SettingEnum newValue = (com.lanvino.common.controller.settings.core.types.SettingEnum)com.lanvino.common.controller.settings.core.types.SettingType.Enum( (Class)mEnumClass ).getInstance();
		newValue.setValue(mValue);

		return newValue;
	}

	@Override
	public AbstractSettingValue newSettingValue(com.lanvino.common.controller.settings.core.types.SettingType expectedType)
	{
		// A mismatched expected type only logs a warning, and a SettingEnum is still returned.
		if( expectedType.getBaseType() != com.lanvino.common.controller.settings.core.types.SettingType.EBaseType.ENUM )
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
	
	
	/**
	 * 
	 *  Return true if value is null, false otherwise
	 */
	public boolean isNull(){
		return mValue == null;
	}
}
