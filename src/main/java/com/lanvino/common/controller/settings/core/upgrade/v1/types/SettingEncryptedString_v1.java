/*
 * Changes only how a v1 string setting is stored: serialize passes the text through
 * SettingsStringEncoder_v1.encrypt and deserialize passes it through decrypt, while value handling
 * stays as in SettingString_v1. clone and newSettingValue keep the encrypted kind, the latter by
 * building a current-format SettingEncryptedString.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

public class SettingEncryptedString_v1 extends SettingString_v1
{
	private static final String TAG = SettingEncryptedString_v1.class.getSimpleName();
	
	public SettingEncryptedString_v1(SettingType_v1 type)
	{
		super(type);
	}

	@Override
	public String[] serialize()
	{
		// A null value is replaced by the marker "_null_" before encryption, so the encoder is
		// never given null.
		String value = SettingsStringEncoder_v1.encrypt( getValue() != null ? getValue() : "_null_" );
		return new String[] { value };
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
		
		// The null check runs on the text as it is stored, before decryption.
		if( value[0].equals( "_null_" ) )
			setValue( null );
		else
			setValue( SettingsStringEncoder_v1.decrypt( value[0] ) );

		if( value.length > 1 )
			SettingsLog.w( TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize." );
	}

	@Override
	public SettingValue_v1 clone()
	{
		// Creates the subclass rather than SettingString_v1, so the copy also encrypts when
		// serialized.
		SettingString_v1 clone = new SettingEncryptedString_v1( mType );
		clone.setValue( getValue() );
		return clone;
	}

	@Override
	public AbstractSettingValue newSettingValue()
	{
		com.lanvino.common.controller.settings.core.types.SettingEncryptedString newValue = (com.lanvino.common.controller.settings.core.types.SettingEncryptedString)com.lanvino.common.controller.settings.core.types.SettingType.EncryptedString().getInstance();
		newValue.setValue(getValue());

		return newValue;
	}

	@Override
	public AbstractSettingValue newSettingValue(com.lanvino.common.controller.settings.core.types.SettingType expectedType)
	{
		// A mismatched expected type only logs a warning, and a SettingEncryptedString is still
		// returned.
		if( expectedType.getBaseType() != com.lanvino.common.controller.settings.core.types.SettingType.EBaseType.ESTR )
		{
			String msg = "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId();
			SettingsLog.w( TAG, msg );
		}

		return newSettingValue();
	}
}
