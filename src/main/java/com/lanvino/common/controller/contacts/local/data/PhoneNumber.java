/*
 * Models one reachable address of a contact as a main type, an integer subtype, an optional custom
 * label, the number text and an extension flag. The main type maps to a data-row MIME type, and
 * the subtype is read against it: getSubTypeString picks a label from ContactsContract type labels
 * or app string resources, and getCombinedNumberLabel joins that label with a main-type label for
 * display. Static helpers test whether a number is blank or the reserved value, and find the
 * length of a leading country calling code by looking at its first digits. Instances move across
 * Parcels by writing the enum ordinal and the other fields in a fixed order.
 */
package com.lanvino.common.controller.contacts.local.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.R;

public class PhoneNumber implements Parcelable {

   private static final String TAG = "PhoneNumber";

	/** A number with this value is treated as empty. */
	private static final String RESERVED_NUMBER = "0";

	/**
	 * These values equal the SipAddress home and work type constants, 1 and 2, so getSubTypeString
	 * can pass them to SipAddress.getTypeLabel.
	 */
	public static final int SIP_ADDRESS_TYPE_HOME = 1;
	public static final int SIP_ADDRESS_TYPE_WORK = 2;
    /**
     * Jabber numbers are stored as {@link ContactsContract.CommonDataKinds.Im} entries.
     */
    public static final int SIP_ADDRESS_TYPE_JABBER = -555;

    /**
     * These negative subtype codes sit next to the ContactsContract type constants in the switch
     * statements of getSubTypeString. SOFTPHONE_CODE is matched under PHONE_NUMBER and IM_CUSTOM,
     * SOCIAL_FACEBOOK only under SOCIAL, and DISCOVERY_CODE only under DISCOVERY.
     */
    public static final int SOCIAL_FACEBOOK = -777;
    public static final int SOFTPHONE_CODE = -999;
    public static final int SIP_ADDRESS_CODE = -888;
    public static final int DISCOVERY_CODE = -666;

    @NonNull
    private MainType mMainType = MainType.PHONE_NUMBER;
    private int mSubType = -1;
    @Nullable
    private String mSubTypeLabel;
    @NonNull
    private String mNumber;
    private boolean mIsExtension;


	public PhoneNumber(@NonNull MainType mainType, int subType, @NonNull String number, @Nullable String subTypeLabel, boolean isExtension) {
	    mMainType = mainType;
	    mSubType = subType;
	    mNumber = number;
	    mIsExtension = isExtension;
	    mSubTypeLabel = subTypeLabel;
	}

	public PhoneNumber(@NonNull MainType mainType, int subType, @NonNull String number) {
		this(mainType, subType, number, null);
	}

	public PhoneNumber(@NonNull MainType mainType, int subType, @NonNull String number, @Nullable String subTypeLabel ) {
       this(mainType, subType, number, subTypeLabel, false);
	}

	/**
	 * Copies all five fields. The strings are immutable, so later setter calls on either object do
	 * not affect the other.
	 */
	public PhoneNumber(@NonNull PhoneNumber other) {
       this(other.mMainType, other.mSubType, other.mNumber, other.mSubTypeLabel, other.mIsExtension);
	}

    @NonNull
    public MainType getMainType() {
        return this.mMainType;
    }

    public void setMainType(@NonNull MainType mainType) {
        this.mMainType = mainType;
    }

    public int getSubType() {
        return this.mSubType;
    }

    public void setSubType(int subType) {
        this.mSubType = subType;
    }

    public String getSubtypeLabel() {
        return this.mSubTypeLabel;
    }

    public void setSubTypeLabel(@Nullable String subTypeLabel) {
        mSubTypeLabel = subTypeLabel;
    }

    @NonNull
    public String getNumber() {
        return this.mNumber;
    }


    /**
	 * Get the short phone number.
	 *
	 * @param useSemicolon -
	 *            true will consider the semicolon as a delimiter, false the '@' character
	 *
	 * @return - the part of {@link #mNumber} before the delimiter;<br>
	 *         if the number is empty or the delimiter is not found after the
	 *         first character, the whole {@link #mNumber} will be returned.
	 */
	@NonNull
	public String getNumber(boolean useSemicolon) {
		// Example: "1001@example" with useSemicolon false gives "1001", while "@x" is returned
		// whole because the delimiter must be at index 1 or later.
		String number = mNumber;
		if (!TextUtils.isEmpty(number)) {
			if (!useSemicolon) {
				int atChar = number.indexOf ("@");
				if (atChar > 0) {
					number = (String) number.subSequence(0, atChar);
				}
			} else {
				int semicolonChar = number.indexOf (";");
				if (semicolonChar > 0) {
					number = (String) number.subSequence(0, semicolonChar);
				}
			}
		}
		return number;
	}

    public void setNumber(@NonNull String number) {
        mNumber = number;
    }

    public boolean isExtension() {
        return this.mIsExtension;
    }

    public void setExtension(boolean isExtension) {
        this.mIsExtension = isExtension;
    }

    /**
     * Returns 'QuotedString' representation of {@link MainType};
     * example: 'vnd.android.cursor.item/phone_v2'
     */
    @NonNull
    public String getMainTypeString() {
        return mMainType.toQuotedString();
	}

    @NonNull
    public String getCombinedNumberLabel( @NonNull Context context ) {
        // calculate subtype string
        String strSubType = getSubTypeString(context);
        strSubType = TextUtils.isEmpty(strSubType) ? "" : strSubType; // replace NULL subtype by empty

        // calculate maintype string = type of contact (Phone Number/Im/Social)
        String strMainType = "";
        // PHONE_NUMBER leaves the main-type label empty, so ordinary phone numbers show only their
        // subtype label.
        switch (getMainType()) {

            case PHONE_NUMBER:
                strMainType = "";
                break;

            case IM_CUSTOM:
                strMainType = context.getResources().getString(R.string.tPhoneTypeCustom);
                break;

            case SIP_ADDRESS:
                strMainType = context.getResources().getString(R.string.tPhoneTypeSoftphone);
                break;

            case SOCIAL:
                strMainType = context.getResources().getString(R.string.tPhoneTypeSocial);
                break;

            case DISCOVERY:
                strMainType = context.getResources().getString(R.string.tPhoneTypeDiscovery);
                break;

            default:
                // nothing
                break;
        }

        // Equal labels are returned once rather than as "X/X". For example, IM_CUSTOM with
        // Im.TYPE_CUSTOM draws both labels from R.string.tPhoneTypeCustom.
        if( strMainType.equals(strSubType) ) {
            return strMainType;
        } else if( !strMainType.isEmpty() ) {
            return strMainType + "/" + strSubType;
        } else {
            return strSubType;
        }
    }

	/**
	 * The label depends on both fields. A subtype code is only recognised under its own main type,
	 * and SOCIAL or DISCOVERY with any other subtype falls through to the empty string at the end.
	 */
	public String getSubTypeString(@NonNull Context context )
	{
		if(mMainType == MainType.PHONE_NUMBER)
		{
			switch (mSubType) {
				case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
				case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
				case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
				case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
				case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
					// Phone.getTypeLabel uses mSubTypeLabel only when the subtype is TYPE_CUSTOM;
					// the other listed types get the platform's built-in label.
					return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), mSubType, mSubTypeLabel).toString();
				case SOFTPHONE_CODE:
					return context.getString(R.string.tPhoneTypeSoftphone);
				default:
					return context.getString(R.string.tPhoneTypeOther);
			}
		}
		else if(mMainType == MainType.IM_CUSTOM)
		{
			switch (mSubType) {
				case ContactsContract.CommonDataKinds.Im.TYPE_CUSTOM:
                // The Im custom type and the Im custom protocol value both map to the custom
                // label, so a subtype holding either kind of constant is treated as custom.
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
					return context.getString(R.string.tPhoneTypeCustom);
				case SIP_ADDRESS_TYPE_JABBER:
					return context.getString(R.string.tPhoneTypeJabber);
				case SOFTPHONE_CODE:
					return context.getString(R.string.tPhoneTypeSoftphone);
				default:
					return context.getString(R.string.tPhoneTypeOther);
			}
		} else if (mMainType == MainType.SIP_ADDRESS) {
			switch(mSubType) {
				case SIP_ADDRESS_TYPE_HOME:
				case SIP_ADDRESS_TYPE_WORK:
                case ContactsContract.CommonDataKinds.SipAddress.TYPE_OTHER:
					// Home, work and other resolve through the platform SIP labels. Any other
					// subtype, including SOFTPHONE_CODE, gets the generic SIP address label.
					return ContactsContract.CommonDataKinds.SipAddress.getTypeLabel(context.getResources(), mSubType, mSubTypeLabel).toString();
				default:
					return context.getString(R.string.tSipAddressLabel);
			}

		} else if (mMainType == MainType.SOCIAL) {
			if (mSubType == SOCIAL_FACEBOOK) {
				return context.getString(R.string.tPhoneTypeOther);
			}
		} else if (mMainType == MainType.DISCOVERY) {
			if (mSubType == DISCOVERY_CODE)
				return context.getString(R.string.tPhoneTypeDiscovery);
		}
		return "";
	}

	public boolean isMobile() {
		return ((mMainType == MainType.PHONE_NUMBER) && (mSubType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
	}

    /** Check if ANY Main Type and SubType can be considered as custom.
     * @return <i>true</i> if Main type is a SIP address, or sub type is custom. <i>False</i> otherwise.
     */
    public boolean isCustom() {
        // The non-short-circuit | evaluates all three comparisons, which have no side effects, so
        // the result is the same as with ||. Any SIP address counts as custom whatever its
        // subtype.
        return (mMainType == MainType.PHONE_NUMBER && mSubType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                | (mMainType == MainType.IM_CUSTOM &&
                   ( mSubType == ContactsContract.CommonDataKinds.Im.TYPE_CUSTOM ||
                            mSubType == ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM ))
                | (mMainType == MainType.SIP_ADDRESS);

    }


    public boolean isNonEmptyNumber() {
        return isNonEmptyNumber(mNumber);
    }

	private static boolean isNonEmptyNumber(final String number) {
		// Null, empty, whitespace-only and the reserved number (after trimming, so " 0 " too) all
		// count as empty.
		return (!TextUtils.isEmpty(number) && !number.trim().isEmpty() && !number.trim().equals(RESERVED_NUMBER));
	}

    public static boolean hasCountryCode(String number) {
        // The string must be non-empty, and unless it starts with '+' it needs at least three
        // characters for getPrefixCodeLength. Examples: "+1..." is true at once, "441234" is true
        // (prefix length 2), and "0123" is false (-1).
        return number.charAt(0) == '+' || getPrefixCodeLength(number) > 0;
    }

    /**
     * @param number phone number that may have country prefix code and/or special characters.
     * @return The same number but without its country prefix code if it exists.
     * <br>If the prefix code is not recognized, the original string will be returned.
     */
    public static String getPhoneNumberWithoutPrefixCode(String number) {
            // An unrecognised prefix returns -1 without '+' or 0 with '+', so the string comes
            // back unchanged, the '+' included. Example: "+442071" has a code length of 3 and
            // gives "2071".
            int codeLength = PhoneNumber.getPrefixCodeLength(number);
            if(codeLength >= 0) {
                number = number.substring(codeLength);
            }
        return number;
    }

    /**
     * This gets the number of characters that should be cut off from the beginning of a phone number to drop its
     * country prefix code, including a leading '+' if present.
     * @param number phone number that starts with country prefix code
     * @return the prefix length, or a negative value if the prefix is not recognized.
     * @throws IndexOutOfBoundsException If the given string is too short.
     */
    public static int getPrefixCodeLength(String number) {
        final int prefixChar = '+';

        // A leading '+' shifts every digit index by one and is added to the final length so that
        // it gets cut off too.
        short plusCharAddition = (short)(number.charAt(0) == prefixChar ? 1 : 0 );


        int zeroIndex = 0 + plusCharAddition,
            firstIndex= 1 + plusCharAddition,
            secondIndex=2 + plusCharAddition;
        // All three digits are read up front, so a string shorter than three digits (four with
        // '+') throws, even when the first digit alone decides the length.
        char zeroChar = number.charAt(zeroIndex),
             firstChar = number.charAt(firstIndex),
             secondChar = number.charAt(secondIndex);
        int prefixLength = 0;
        // The first digit chooses a table, the second refines it, and the third is only checked
        // for the 7-8-4 case. Example: "3531..." has '3' then '5', giving length 3.
        switch(zeroChar) {
            case '1':
                prefixLength++;//one character only
                break;
            case '2':
                switch(firstChar) {
                    case '0':
                    case '7':
                    case '8':
                        prefixLength+=2;
                        break;
                    default:
                        prefixLength+=3;
                }
                break;
            case '3':
                switch(firstChar) {
                    case '5':
                    case '7':
                    case '8':
                        prefixLength+=3;
                        break;
                    default:
                        prefixLength+=2;
                }
                break;
            case '4':
                if (firstChar == '2') {
                    prefixLength += 3;
                } else {
                    prefixLength += 2;
                }
                break;
            case '5':
                switch(firstChar) {
                    case '0':
                    case '9':
                        prefixLength+=3;
                        break;
                    default:
                        prefixLength+=2;
                }
                break;
            case '6':
                switch(firstChar) {
                    case '7':
                    case '8':
                    case '9':
                        prefixLength+=3;
                        break;
                    default:
                        prefixLength+=2;
                }
                break;
            case '7':
                switch(firstChar) {
                    case '3':
                    case '4':
                    case '6':
                    case '7':
                        prefixLength+=2;
                        break;
                    case '8':
                        if(secondChar == '4') {
                            prefixLength+=4;
                        } else {
                            prefixLength+=2;
                        }
                        break;
                    case '9':
                        prefixLength+=4;
                        break;
                    default:
                        prefixLength++;//one character only
                }
                break;
            case '8':
                switch(firstChar) {
                    case '0':
                    case '5':
                    case '7':
                    case '8':
                        prefixLength+=3; //three digit code
                        break;
                    default:
                        prefixLength+=2;
                }
                break;
            case '9':
                switch(firstChar) {
                    case '6':
                    case '7':
                    case '9':
                        prefixLength+=3;
                        break;
                    default:
                        prefixLength+=2;
                }
                break;
            default:
                // A first digit of '0' or any non-digit is unrecognised. With a leading '+' the
                // final result becomes 0, not -1.
                prefixLength=-1;
        }
        // Example: "+7845..." gives 4 for 7-8-4 plus 1 for the '+', so 5 characters are cut off.
        return prefixLength + plusCharAddition; //plusCharAddition is either 0 or 1

    }


    /** an enum class to divide phone numbers into:
	 * <br>- Telephone numbers<br>
	 * - SIP addresses<br>
	 * - IM numbers<br>
	 * - Social numbers<br>
	 * - Discovery numbers<br>
	 * */
	public enum MainType {
        /**
         * The first three constants use ContactsContract data MIME types; SOCIAL and DISCOVERY use
         * plain strings that are not platform types.
         */
        PHONE_NUMBER(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
        SIP_ADDRESS(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE),
		IM_CUSTOM(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE),
        SOCIAL("social"),
		DISCOVERY("discovery");

		/** The MIMETYPE value of the data row. */
		private final String mType;
		private MainType(String type) {
			mType = type;
		}
		@Override
		public String toString() {
			return mType;
		}
		/** Also convert to String similar to SQL list/set. */
		@NonNull
		public String toQuotedString() {
			// Example: SOCIAL gives "'social'", ready to drop into an SQL IN list.
			return String.format("\'%s\'", mType);
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The main type travels as its ordinal, so reordering or inserting MainType constants
        // changes how existing parcels decode.
        dest.writeInt(mMainType.ordinal());
        dest.writeInt(mSubType);
        dest.writeString(mNumber);
        dest.writeString(mSubTypeLabel);
        dest.writeByte((byte) (mIsExtension ? 1 : 0));
    }

    protected PhoneNumber(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the order used in
        // writeToParcel. The boolean comes back from its single byte as nonzero means true.
        this(MainType.values()[in.readInt()], in.readInt(), in.readString(), in.readString(), in.readByte() != 0);
    }

    public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel source) {
            return new PhoneNumber(source);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
