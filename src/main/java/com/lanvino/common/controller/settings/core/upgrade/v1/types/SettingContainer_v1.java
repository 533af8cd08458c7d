/*
 * Wraps one other simple v1 setting value, of any type, so that it can be stored and restored
 * together with its type. serialize writes the inner type id in square brackets, followed by the
 * inner value's simple text. deserialize splits that text, looks the id up through
 * SettingType_v1.getType, creates an instance and lets it parse the rest. assign, convert and
 * clone hand out or keep clones of the inner value rather than sharing it, and a null inner value
 * is written as the marker "_null_". Both newSettingValue overloads throw, so this type has no
 * current-format counterpart.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

/**
 * Setting value to store one of the SimpleValue settings
 */

public class SettingContainer_v1 extends SimpleSettingValue_v1
{
	private static final String TAG = SettingContainer_v1.class.getSimpleName(); 
	
	/**
	 * Null until assign, setValue or deserialize sets it; serialize and deserialize carry null
	 * through the "_null_" marker.
	 */
	private SimpleSettingValue_v1 mValue;
	
	public SettingContainer_v1(SettingType_v1 mType) 	
	{
		super(mType);
	}

	/**
	 * Returns value of the setting.
	 */
	public SimpleSettingValue_v1 getValue()
	{
		return mValue;
	}

	
	public void setValue(SimpleSettingValue_v1 value)
	{
		mValue = value;
	}

	@Override
	public void assign(Object value) throws IllegalArgumentException
	{
		if( value instanceof SimpleSettingValue_v1 ) 
		{
			// Stores a clone, so later changes to the caller's object do not reach this container.
			mValue = (SimpleSettingValue_v1)((SimpleSettingValue_v1)value).clone(); 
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
		if( destination == null && ( types == null || types.length == 0 ) )
		{
			return mValue.clone();
		}

		// Only SimpleSettingValue_v1 is accepted as the first requested type, and a destination
		// object is never filled.
		final Class<?> dstType = (Class<?>)types[0];
		
		if( dstType.equals( SimpleSettingValue_v1.class ) )
		{
			return mValue.clone();
		}

		String msg = "Can not convert " + getClass().getName() + " to " + dstType.getName() + ".";
		SettingsLog.e( TAG, msg );
		throw new RuntimeException( msg );
	}

	@Override
	public String[] serialize()
	{
		if( mValue == null )
		{
			return new String[] { "_null_" };
		}
		else
		{
			// An inner value with type id T and simple text v gives "[T]v", which deserialize
			// splits apart again at the first "]".
			String str = "[" + mValue.getType().getTypeId() + "]" + mValue.serializeSimple();
			return new String[] { str };
		}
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
		
		String json = value[0];
		if( json.equals( "_null_" ) )
		{
			mValue = null;
		}
		else if( json.startsWith( "[" ) )
		{
			// The first "]" ends the id, so a type id cannot contain "]", while the value text
			// after it may.
			int idx = json.indexOf( "]" );
			if( idx == -1 )
			{
				String msg = "deserialize(String[] value) - type id not found.";
				SettingsLog.e( TAG, msg );
				throw new RuntimeException( msg );
			}
			// For "[T]v", subTypeId is "T" and simpleValueJson is "v"; the value text may be
			// empty, and then the inner type decides what empty text means.
			String subTypeId = json.substring( 1, idx );
			String simpleValueJson = json.substring( idx + 1 );
			SettingType_v1 subType = SettingType_v1.getType( subTypeId );
			if( subType == null )
			{
				String msg = "deserialize(String[] value) - setting type \"" + subTypeId + "\" not found.";
				SettingsLog.e( TAG, msg );
				throw new RuntimeException( msg );
			}
			
			// The new instance is cast to SimpleSettingValue_v1 because deserializeSimple is
			// needed to parse the one-line inner text.
			mValue = (SimpleSettingValue_v1)subType.getInstance();
			mValue.deserializeSimple( simpleValueJson );
		}
		else
		{
			String msg = "deserialize(String[] value) - type id not found.";
			SettingsLog.e( TAG, msg );
			throw new RuntimeException( msg );
		}
		

		// Any lines after the first are not read; only a warning is logged.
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
		SettingContainer_v1 clone = new SettingContainer_v1( mType );
		// The inner value is cloned as well, so the copy and the original share no inner object.
		clone.setValue( (SimpleSettingValue_v1)mValue.clone() );
		return clone;
	}

	@Override
	public boolean equals(SettingValue_v1 value)
	{
		if( !( value instanceof SettingContainer_v1 ) )
			return false;

		SettingContainer_v1 that = (SettingContainer_v1)value;
		boolean areEqual = false;
		
		if( mValue == null )
		{
			areEqual = that.mValue == null;
		}
		else
		{
			// Delegates to the inner value's own equals, so the result depends on the inner type's
			// rules; the container's own type is not compared.
			areEqual = mValue.equals( that.mValue );
		}
		
		return areEqual;
	}

	@Override
	public AbstractSettingValue newSettingValue()
	{
		throw new RuntimeException( "SettingContainer conversion not supported" );
	}

	@Override
	public AbstractSettingValue newSettingValue(com.lanvino.common.controller.settings.core.types.SettingType expectedType)
	{
		throw new RuntimeException( "SettingContainer conversion not supported" );
	}
}
