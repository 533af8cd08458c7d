/*
 * Holds a single string setting of the v1 format, which may be null, and maps it to and from other
 * representations. assign accepts strings, Variant values and enum constants, and convert turns
 * the string back into a String, a Variant or an enum constant chosen by name. serialize and
 * deserialize store it as one line, with a marker for null, and newSettingValue copies it into the
 * newer SettingString type.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingString;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;

public class SettingString_v1 extends SimpleSettingValue_v1
{
	private static final String TAG = "SettingString_v1"; 
	
    /**
     * Starts as the empty string; null is a separate valid value that assign, serialize and equals
     * all keep apart from empty.
     */
    private String mValue = "";

    public SettingString_v1( SettingType_v1 type )
    {
        super( type );
    }

    public String getValue()
    {
        return mValue;
    }

    
    public void setValue( String value )
    {
        mValue = value;
    }

    
    @Override
    public void assign( Object value )
            throws IllegalArgumentException
    {
        // A null argument sets the value to null rather than failing.
        if(value == null)
        {
            mValue = null;
        }
        else if(value instanceof String)
        {
            mValue = (String)value;
        }
        else if(value instanceof Variant)
        {
            mValue = ((Variant) value).getString();
        }
        else if(value.getClass().isEnum())
        {
            // Enums are stored by name(), so convert with the same enum class finds the constant
            // again.
            mValue = ((Enum<?>) value).name();
        }
        else
        {
        	String message = "Can not assign "+value.getClass().getName()+" to the "+
        			this.getClass().getName()+".";
			SettingsLog.e( TAG, message );
            throw new IllegalArgumentException( message );
        }
    }

    
    @Override
    public Object convert( Object destination, Type... expectedTypes )
    {
        // A null value converts to null whatever the destination or expected types are.
        if(mValue == null)
        {
        	return null;
        }

        // A Variant destination is updated in place and returned, and expectedTypes is not
        // consulted.
        if( destination instanceof Variant )
        {
        	((Variant)destination).set( mValue );
        	return destination;
        }
        
        if( expectedTypes != null && expectedTypes.length > 0 )
        {
            Type expectedType = expectedTypes[0];
            
            if( expectedType.equals( String.class ))
            {
                return mValue;
            }

            if( expectedType.equals( Variant.class ))
            {
                return new Variant( mValue );
            }
            
            // Enum lookup compares names exactly, so "RED" matches a constant RED but "red"
            // reaches the exception below.
            if( ((Class<?>) expectedType).isEnum() )
            {
                for( Object constant : ((Class<?>) expectedType).getEnumConstants() )
                {
                    Enum<?> enumConstant = (Enum<?>) constant;
                    
                    if( enumConstant.name().equals( mValue ) )
                    {
                        return enumConstant;
                    }
                }

                String message = "Could not find enum constant in \"" + ((Class<?>) expectedType).getName()
                        + "\" that represent string \"" + mValue + "\"";
    			SettingsLog.e( TAG, message );
                throw new RuntimeException( message );
            }
        }
        else
        {
            // With no expected types the raw string is returned.
            return mValue;
        }

    	// Reached for any expected class other than String, Variant or an enum.
    	String message = "Can not convert "+this.getClass().getName()+" to "+
    			((Class<?>)expectedTypes[0]).getName()+".";
		SettingsLog.e( TAG, message );
		throw new RuntimeException( message );
    }

    
    @Override
    public String[] serialize()
    {
        if(mValue == null)
        {
            // The marker stands for null; deserialize turns exactly this text back into null.
            return new String[]{"_null_"};
        }
        else
        {
            return new String[]{mValue};
        }
    }

    
    @Override
    public void deserialize( String[] value )
    {
    	if ( value == null || value.length == 0 ) {
    		SettingsLog.e( TAG, "deserialize(String[] value) - Value can not be null or empty." );
    		throw new IllegalArgumentException( "Value can not be null or empty" );
    	}

    	if("_null_".equals( value[0] ))
        {
            mValue = null;
        }
        else
        {
            mValue = value[0];
        }
    	
    	// Lines after the first are ignored.
    	if (value.length > 1) {
    		SettingsLog.w(TAG,
    				"deserialize(String[] value) - Not expected more than one line of text to deserialize.");
    	}
    }

    
    @Override
    public String serializeSimple()
    {
        return serialize()[0];
    }


    @Override
    public void deserializeSimple( String value )
    {
        deserialize( new String[]{ value });
    }

    
    @Override
    public SettingValue_v1 clone()
    {
        SettingString_v1 clone = new SettingString_v1( mType );
        // Strings are immutable, so sharing the reference gives an independent copy.
        clone.setValue( mValue );
        return clone;
    }

	@Override
	public boolean equals( SettingValue_v1 other )
	{
		if(!(other instanceof SettingString_v1)) {
			return false;
		}
		
		SettingString_v1 otherString = (SettingString_v1)other;
		
        // Null equals only null; otherwise String.equals decides, so case matters.
        if( mValue == null )
        {
        	return otherString.mValue == null;
        }

        return mValue.equals( otherString.mValue );
	}
	
	
	@Override
	public AbstractSettingValue newSettingValue()
	{
		// Copies into the newer setting model by creating an instance of the standard string type
		// and setting this value on it.
		SettingString result = (SettingString)SettingType.String().getInstance();
		result.setValue( getValue() );
		
		return result;
	}
	
	@Override
	public AbstractSettingValue newSettingValue( SettingType expectedType ) {
		// A non-string target type only logs a warning; the result is still a string setting.
		if (expectedType.getBaseType() != SettingType.EBaseType.STR) {
			SettingsLog.w(TAG,
					"newSettingValue(SettingType expectedType) - expected type is not supported: "
							+ expectedType.getTypeId());
		}
		
		return newSettingValue();
	}
	
	@Override
	public String toString() {
		// Null prints as the empty string, so toString cannot tell null from empty.
		return (mValue != null ? mValue : "");
	}
}
