/*
 * Holds a boolean setting value for the v1 settings format and moves it between forms. Raw objects
 * come in through assign and text through deserialize or deserializeSimple; the value leaves
 * through convert, serialize or serializeSimple. The simple pair wraps the array pair with a
 * single element, so both use one parse and one text format. clone and equals copy and compare
 * only the stored Boolean, and newSettingValue hands the value over to a current-format
 * SettingBoolean built from SettingType.Boolean().
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

public class SettingBoolean_v1 extends SimpleSettingValue_v1
{
	private final static String TAG = SettingBoolean_v1.class.getSimpleName();
	
	/**
	 * Starts as false, so a fresh value serializes as false before any assign or deserialize runs.
	 */
	private Boolean mValue = false;

	public SettingBoolean_v1(SettingType_v1 type)
	{
		super(type);
	}

	/**
	 * Returns value of the setting.
	 */
	public boolean getValue()
	{
		return mValue;
	}

	/**
	 * Assigns new value to the setting.
	 * @param value - new setting value.
	 */
	public void setValue( boolean value )
	{
		mValue = value;
	}

	@Override
	public void assign(Object value) throws IllegalArgumentException
	{
		// Only a Boolean or a Variant is accepted; any other type puts its class name into both
		// the logged message and the exception.
		if( value instanceof Boolean ) 
		{
			mValue = (Boolean)value; 
		}
		else if( value instanceof Variant )
		{
			mValue = ((Variant)value).getBoolean();
		}
		else
		{
			String msg = "Can not assign " + value.getClass().getName() + " to the " + getClass().getName() + ".";
			SettingsLog.e( TAG, msg );
			throw new IllegalArgumentException( msg );
		}
	}

	@Override
	public Object convert(Object destination, Type...types)
	{
		// With no destination and no requested type, the stored Boolean is returned as it is.
		if( destination == null && ( types == null || types.length == 0 ) )
		{
			return mValue;
		}

		// A Variant destination is filled in place and returned, so the caller's object is reused
		// and types is never read.
		if( destination instanceof Variant )
		{
			((Variant)destination).set(mValue.booleanValue());
			return destination;
		}

		// Only the first requested type is looked at; any later entries are ignored.
		final Class<?> dstType = (Class<?>)types[0];
		
		if( dstType.equals( Boolean.class ) )
		{
			return mValue;
		}

		else if( dstType.equals( Variant.class ) )
		{
			return new Variant(mValue.booleanValue());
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
		// Writes a single line, e.g. "true" for true, which deserialize reads back through a
		// Variant of type eBoolean.
		return new String[] { mValue.toString() };
	}

	@Override
	public void deserialize(String[] value)
	{
		if( value == null || value.length == 0 )
		{
			String msg = "deserialize(String[] value) - Value can not be null or empty.";
			SettingsLog.e( TAG, msg );
			throw new IllegalArgumentException( "Value can not be null or empty." );
		}

		// The boolean text is parsed through Variant
		Variant variant = new Variant(Variant.EVariantType.eBoolean, value[0]);
		mValue = variant.getBoolean();

		// Any lines after the first are not read; only a warning is logged.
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
		SettingBoolean_v1 clone = new SettingBoolean_v1( mType );
		clone.setValue( mValue );
		return clone;
	}

	@Override
	public boolean equals(SettingValue_v1 value)
	{
		if( !( value instanceof SettingBoolean_v1 ) )
			return false;

		SettingBoolean_v1 that = (SettingBoolean_v1)value;
		boolean areEqual = false;
		
		// Only the stored values are compared; the setting types of the two sides are not checked.
		if( mValue == null )
		{
			areEqual = that.mValue == null;
		}
		else
		{
			areEqual = mValue.equals( that.mValue );
		}
		
		return areEqual;
	}

	@Override
	public AbstractSettingValue newSettingValue()
	{
		com.lanvino.common.controller.settings.core.types.SettingBoolean newValue = (com.lanvino.common.controller.settings.core.types.SettingBoolean)com.lanvino.common.controller.settings.core.types.SettingType.Boolean().getInstance();
		newValue.setValue(mValue);

		return newValue;
	}

	@Override
	public AbstractSettingValue newSettingValue(com.lanvino.common.controller.settings.core.types.SettingType expectedType)
	{
		// A mismatched expected type only logs a warning, and a SettingBoolean is still returned.
		if( expectedType.getBaseType() != com.lanvino.common.controller.settings.core.types.SettingType.EBaseType.BOOL )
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
