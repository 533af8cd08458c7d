/*
 * Holds one immutable contact entry for a T9 result list. Callers get a Builder from
 * createBuilder, chain its setters, then call build, which copies the builder's fields into final
 * fields. Items are identified by contact id alone.
 */
package com.lanvino.common.util.t9;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem;

public final class T9ListItem implements IdentifiableDataItem{

	@NonNull private final String mContactId;
	private final int mMatchType;
	@NonNull private final String mDisplayName;
	@NonNull private final String mNumber;
	private final int mNumberType;
	@Nullable private final String mImageUri;
	@Nullable private final byte[] mImageBytes;
	
	/**
	 * A null name, number or image URI from the builder becomes an empty string, so getDisplayName
	 * and getNumber never return null, while image bytes may stay null.
	 */
	private T9ListItem (Builder builder){
		mContactId = builder.mContactId;
		mMatchType = builder.mMatchType;
		mDisplayName = builder.mName == null?"":builder.mName;
		mNumber = builder.mData == null?"":builder.mData;
		mNumberType = builder.mNumberType;
		mImageUri = (builder.mImageUri == null? "":builder.mImageUri); 
		mImageBytes = builder.mImageBytes;
	}
	
	public @NonNull String getContactId(){
		return mContactId;
	}
	
	public int getMatchType(){
		return mMatchType;
	}
	
	public @NonNull String getDisplayName(){
		return mDisplayName;
	}

	public @NonNull String getNumber(){
		return mNumber;
	}

	public int getNumberType(){
		return mNumberType;
	}
	
	public @Nullable String getImageUri(){
		return mImageUri;
	}
	
	/**
	 * Returns the stored array itself, so a caller changing it changes this item.
	 */
	public @Nullable byte[] getImageBytes(){
		return mImageBytes;
	}
	
	 public static @NonNull Builder createBuilder(){
		return new Builder();
	}
	
	/**
	 * Items for the same contact with different numbers share this identifier.
	 */
	@Override
	public @NonNull String getUniqueIdentifier(){
		return mContactId;
	}
	
	 
	
	
	/**
	 * Fields start as empty strings, zero types and null bytes, so an unset field keeps that
	 * default; each setter stores its argument as given, null included.
	 */
	public static final class Builder {
		private String mContactId = "";
		private int mMatchType;
		private String mName = "";
		private String mData = "";
		private int mNumberType;
		private String mImageUri = "";
		private byte[] mImageBytes = null;
		
		private Builder(){
			
		}

		
		public Builder setContactId(@NonNull String contactId){
			mContactId = contactId;
			return this;
		}
		
		public Builder setDisplayName(String name){
			mName = name;
			return this;
		}
		
		public Builder setNumber(String data){
			mData = data;
			return this;
		}
		
		public Builder setNumberType(int type){
			mNumberType = type;
			return this;
		}
		
		public Builder setMatchType(int type){
			mMatchType = type;
			return this;
		}
		
		public Builder setImageUri(String uri){
			mImageUri = uri;
			return this;
		}
		
		public Builder setImageBytes(byte[] bytes){
			mImageBytes = bytes;
			return this;
		}
		
		/**
		 * Each call makes a new item, so the builder can be changed and built again.
		 */
		public T9ListItem build(){
			return new T9ListItem(this);
		}
	}

	

}
