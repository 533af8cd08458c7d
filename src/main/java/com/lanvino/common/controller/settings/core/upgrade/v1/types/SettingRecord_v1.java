/*
 * Holds a fixed-length record of simple setting values, one per type parameter of its
 * SettingType_v1, in the same order. assign fills the elements from a list, collection or array,
 * and convert produces an array or list by converting each element with the requested types. Both
 * need at least as many items as there are elements, and extra items only cause a warning.
 * serialize joins the elements' single-line forms with the separator after passing each through
 * SettingsStringEncoder_v1, and deserialize splits and decodes them again, so a record round-trips
 * as one line. Converting a record to the newer AbstractSettingValue model is not supported.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SettingRecord_v1 extends SimpleSettingValue_v1
{
	private static final String TAG = "SettingRecord_v1";
	public static final String sSeparator = "|";
	private static final String sReplacementPrefix = "%%";
	/**
	 * Element values, parallel to mType's type parameters; only the constructor assigns the array,
	 * so its length stays fixed.
	 */
	private SimpleSettingValue_v1[] mElements;

	public SettingRecord_v1( SettingType_v1 type ) {
		super( type );
		// Each type parameter's instance must be a SimpleSettingValue_v1, otherwise the cast
		// throws ClassCastException during construction.
		mElements = new SimpleSettingValue_v1[mType.getTypeParameters().length];
		for (int i = 0; i < mType.getTypeParameters().length; i++) {
			mElements[i] = (SimpleSettingValue_v1) mType.getTypeParameters()[i].getInstance();
		}
	}
	
	@Override
	public void assign( Object value )
			throws IllegalArgumentException
	{
		Object[] values;
		
		// Every accepted input is flattened to an Object[] so the elements can be assigned by
		// position.
		if (value instanceof List<?>) {
			values = ((List<?>)value).toArray();
		}
		else if (value instanceof Collection<?>) {
			values = ((Collection<?>)value).toArray();
		}
		else if(value.getClass().isArray()) {
			// The cast to Object[] needs an array of references; a primitive array such as int[]
			// throws ClassCastException here.
			values = (Object[]) value;
		}
		else {
			String message = "Can not assign "+value.getClass().getName()+" to the "+
					 this.getClass().getName()+".";
			SettingsLog.e( TAG, message );
			throw new IllegalArgumentException( message );
		}

		// For example, a record with three elements given a two-item list throws here before any
		// element changes, so a short input leaves the record untouched.
		if (values.length < mElements.length) {
			SettingsLog.e( TAG, "Not enough elements to assing to setting record." ); 
			throw new RuntimeException("Not enough elements to assing to setting record.");
		}

		
		// Items are assigned in order; if an element's assign throws, the earlier elements keep
		// their new values.
		for (int i = 0; i < mType.getTypeParameters().length; i++) {
			mElements[i].assign( values[i] );
		}
		
		// Items past the element count are ignored after this warning.
		if (values.length > mElements.length) {
			SettingsLog.w( TAG, "More than expected elements to assing to setting record." ); 
		}
	}

	@Override
	public Object convert( Object destination, Type... expectedTypes )
	{
		Type expectedType;
		// With no destination and no expected type, each element converts with its own defaults
		// and the results come back as a plain Object[].
		if ((destination == null) && ((expectedTypes == null) || (expectedTypes.length == 0))) {
			Object[] result = new Object[mElements.length];
			for (int i = 0; i < mElements.length; i++) {
				result[i] = mElements[i].convert( null );
			}
			return result;
		}
		else if (destination != null) {
			Class<?> clazz = destination.getClass();
			if (clazz.isArray()) {
				// A destination array that is too short is replaced by a new one
				Class<?> elementType = clazz.getComponentType();
				Object[] result = (Object[])destination;
				// The caller must use the returned array, since a replacement array is not written
				// back into destination.
				if (result.length < mElements.length) {
					result = (Object[])Array.newInstance( elementType, mElements.length );
				}
				Type[] types = null;
				// Elements get the destination's component type first, then all caller types; e.g.
				// an Integer[] destination with expectedTypes [A, B] gives [Integer, A, B].
				if (expectedTypes != null && expectedTypes.length != 0) {
					types = new Type[expectedTypes.length+1];
					types[0] = elementType;
					System.arraycopy( expectedTypes, 0, types, 1, types.length-1 );
				}
				else {
					types = new Type[1];
					types[0] = elementType;
				}
				for (int i = 0; i < mElements.length; i++) {
					result[i] = mElements[i].convert( null, types );
				}
				// Slots past the record length are set to null so leftovers from a reused array do
				// not remain.
				for (int i = mElements.length; i < result.length; i++) {
					result[i] = null;
				}
				return result;
			}
			else if (destination instanceof List<?>) {
				// A list destination is emptied and refilled in place, and each element receives
				// expectedTypes unchanged.
				List<Object> result = (List<Object>)destination;
				result.clear();
				for (SimpleSettingValue_v1 element: mElements) {
					result.add( element.convert(null, expectedTypes) );
				}
				return result;
			}
		}
		// Reached when no array or list destination was given, so the first expected type decides
		// the result shape and the rest are passed on to the elements.
		expectedType = expectedTypes[0];
		// For a generic array type, its component type replaces the first expected type; the cast
		// to Class needs that component to be a plain class.
		if( expectedType instanceof GenericArrayType )
		{
			Type elementType = ((GenericArrayType)expectedType).getGenericComponentType();
			Type[] types = expectedTypes.clone();
			types[0] = elementType;
			Object[] result =
				(Object[])Array.newInstance( (Class<?>)elementType, mElements.length );
			for( int i = 0; i < mElements.length; i++ )
			{
				result[i] = mElements[i].convert( null, types );
			}
			return result;
		}
		// Parameterized types are checked against their raw class
		Class<?> expectedClass = expectedType instanceof ParameterizedType
				? (Class<?>)((ParameterizedType)expectedType).getRawType()
				: (Class<?>)expectedType;
		// e.g. expectedTypes [String[].class, X] gives each element [String.class, X] and returns
		// a String[] of the record's length.
		if (expectedClass.isArray()) {
			Class<?> elementType = expectedClass.getComponentType();
			Type[] types = expectedTypes.clone();
			types[0] = elementType;
			Object[] result = (Object[])Array.newInstance( elementType, mElements.length );
			for (int i = 0; i < mElements.length; i++) {
				result[i] = mElements[i].convert( null, types );
			}
			return result;
		}
		else if( List.class.isAssignableFrom( expectedClass ))
		{
			// A parameterized list such as List<Integer> passes its type argument in place of the
			// list type, and a new ArrayList is returned.
			if (expectedType instanceof ParameterizedType)
			{
				Type elementType =
					((ParameterizedType)expectedType).getActualTypeArguments()[0];
				Type[] types = expectedTypes.clone();
				types[0] = elementType;
				List<Object> result = new ArrayList<Object>();
				for( SimpleSettingValue_v1 element: mElements )
				{
					result.add( element.convert( null, types ));
				}
				return result;
			}
			else
			{
				// A raw List drops itself from the types and passes the rest on, e.g. [List.class,
				// Integer.class] gives [Integer.class]; a raw List alone falls through to the
				// exception below.
				if (expectedTypes.length > 1) {
					Type[] types = new Type[expectedTypes.length-1];
					System.arraycopy( expectedTypes, 1, types, 0, expectedTypes.length-1 );
					List<Object> result = new ArrayList<Object>();
					for( SimpleSettingValue_v1 element: mElements )
					{
						result.add( element.convert( null, types ));
					}
					return result;
				}
			}
		}

		// Looks like we don't support this case...
		String message = "Can not convert "+this.getClass().getName()+" to "+
				expectedClass.getName()+".";
		// Any other target class, such as a Map or a scalar type, ends in this exception.
		SettingsLog.e( TAG, message );
		throw new RuntimeException( message );
	}

	@Override
	public String[] serialize()
	{
		// Two elements serializing as "a" and "b" give "a|b"; each element string goes through
		// encodeSeparator with the separator and "%%" prefix before it is appended.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mElements.length; i++) {
			if (i != 0) {
				builder.append( sSeparator );
			}
			String replaced = SettingsStringEncoder_v1.encodeSeparator( 
					mElements[i].serializeSimple(), sSeparator, sReplacementPrefix );
			builder.append( replaced );
		}
		// The whole record is one line, and deserialize reads only value[0].
		return new String[] { builder.toString() };
	}

	@Override
	public void deserialize( String[] value )
	{
		if ( value == null || value.length == 0 ) {
			SettingsLog.e( TAG, "deserialize(String[] value) - Value can not be null or empty." );
			throw new IllegalArgumentException( "Value can not be null or empty" );
		}
		// The piece count is checked against the type's parameter count before any element
		// changes, so a short line leaves the record as it was.
		String[] elements = splitOnSeparator( value[0], sSeparator );
		if (elements.length < mType.getTypeParameters().length) {
			SettingsLog.e( TAG, "Not enough elements to assing to setting record." ); 
			throw new RuntimeException("Not enough elements to assing to setting record.");
		}
		// Each piece is decoded with the same separator and prefix that serialize used before the
		// element parses it.
		for (int i = 0; i < mType.getTypeParameters().length; i++) {
			String decoded = SettingsStringEncoder_v1.decodeSeparator(elements[i], sSeparator,
					sReplacementPrefix );
			mElements[i].deserializeSimple( decoded );
		}
		if (elements.length > mType.getTypeParameters().length) {
			SettingsLog.w( TAG, "More than expected elements to assing to setting record." ); 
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
		deserialize( new String[] { value });
	}

	@Override
	public SettingValue_v1 clone()
	{
		SettingRecord_v1 other = new SettingRecord_v1( mType );
		for (int i = 0; i < mType.getTypeParameters().length; i++) {
			// The constructor built elements from the type; they are replaced with clones so the
			// copy carries this record's values rather than new instances.
			other.mElements[i] = (SimpleSettingValue_v1)mElements[i].clone();
		}
		return other;
	}
	
	/**
	 * Splits on the literal separator and keeps empty pieces, unlike String.split, which reads "|"
	 * as a regular expression and drops trailing empty strings; e.g. "a||b|" gives ["a", "", "b",
	 * ""] and "" gives [""].
	 */
	private String[] splitOnSeparator( String value, String separator ) {
		ArrayList<String> result = new ArrayList<String>();
		int start = 0;
		int found = value.indexOf( separator, 0 );
		while (found != -1) {
			result.add( value.substring( start, found ));
			start = found + separator.length();
			found = value.indexOf( separator, start );
		}
		result.add( value.substring( start, value.length() ));
		return result.toArray( new String[result.size()] );
	}

	@Override
	public boolean equals( SettingValue_v1 other )
	{
		if(!(other instanceof SettingRecord_v1)) {
			return false;
		}
		
		SettingRecord_v1 otherRecord = (SettingRecord_v1) other;
		
		// Records of different types are unequal even when their elements would match.
		if(!mType.equals( otherRecord.getType() )) {
			return false;
		}
		
		// Elements are compared pairwise by position, and a null element matches only a null.
		if(mElements != null && otherRecord.mElements != null) {
			for (int i=0; i<mElements.length; i++) {
				if(mElements[i] == null ? otherRecord.mElements[i] != null : !mElements[i].equals( otherRecord.mElements[i] )) {
					return false;
				}
			}
		}
		else if(mElements != otherRecord.mElements) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public AbstractSettingValue newSettingValue()
	{
		// Records have no counterpart in the current setting model, so both overloads throw.
		throw new RuntimeException("SettingRecord conversion not supported");
	}

	@Override
	public AbstractSettingValue newSettingValue( SettingType expectedType )
	{
		throw new RuntimeException("SettingRecord conversion not supported");
	}
}
