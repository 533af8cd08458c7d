/*
 * Formats, cleans and compares phone numbers and SIP addresses. One shared instance, built once
 * from Settings, caches the ShowUriDomain and FeaturePhoneNumberFormatting flags and keeps the
 * first current through a settings observer. Its getFormattedNumber(text, force) drops any domain
 * part and then parses through the native PhoneNumberParser_swig, using the default locale's
 * country as the region. The static helpers are character filters over the input, several of them
 * delegating to android.telephony.PhoneNumberUtils, and getCompletelyGoodPhoneNumber chains
 * trimming, optional separator stripping and formatNumberForSIP.
 */
package com.lanvino.common.util.phone;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.suainterface.jni.PhoneNumberData;
import com.lanvino.common.suainterface.jni.PhoneNumberParser_swig;

import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public class PhoneNumberUtils {

	private static PhoneNumberUtils mInstance;
	
	/**
	 * Groups digits by three; this one instance is shared, and DecimalFormat is not thread-safe,
	 * which is why getFormattedNum is synchronized.
	 */
	private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("###,###,###,###,###");

	private boolean mShowUriDomain = false;
	private boolean mFeaturePhoneNumberFormatting = false;


	/**
	 * Only ShowUriDomain is observed; FeaturePhoneNumberFormatting is read once in the constructor
	 * and never refreshed.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.ShowUriDomain);
	private Settings mSettings;
	private ISettingsObserver mSettingsObserver = new ISettingsObserver() {
		@Override
		public void onSettingsChanged(Set<ESetting> settings) {
			// Runs with the set of changed settings; it reacts only when ShowUriDomain is in that
			// set, and then re-reads the value from mSettings.
			if (settings.contains(ESetting.ShowUriDomain)) {
				PhoneNumberUtils.this.mShowUriDomain = mSettings.getBool(ESetting.ShowUriDomain);
			}
		}

		@Override
		public void onBeforeOwnerChange(String newOwnerId) {
			//doNothingByDefault
		}

		@Override
		public void onOwnerChanged() {
			//doNothingByDefault
		}
	};

	/**
	 * Both flags are read before the observer is attached, so the instance starts with current
	 * values even if no change is ever reported.
	 */
	PhoneNumberUtils(Settings settings) {
		mSettings = settings;

		mShowUriDomain = mSettings.getBool(ESetting.ShowUriDomain);
		mFeaturePhoneNumberFormatting = mSettings.getBool(ESetting.FeaturePhoneNumberFormatting);
		mSettings.attachWeakObserver(mSettingsObserver, mObservedSettings);
	}

	/**
	 * Leaves mSettings null, both flags false and no observer attached, so
	 * getFormattedNumber(text, force) always strips the domain and formats only when force is
	 * true.
	 */
	public PhoneNumberUtils() {

	}

	/**
	 * The first Settings passed creates the single instance; later calls return that same instance
	 * and ignore their argument.
	 */
	public static PhoneNumberUtils getInstance(Settings settings) {
		if (mInstance == null) {
			mInstance = new PhoneNumberUtils(settings);
		}

		return mInstance;
	}

	public PhoneNumberData getPhoneNumber(String text) { 
		// The region is the default locale's country, for example "US", or an empty string for a
		// locale without one.
		return PhoneNumberParser_swig.parsePhoneNumber(text, getLocalRegion()); 
	}	

	public String getFormattedNumber(String text) {
		// Returns the input unchanged when parsing gives null or a country code below 1. Otherwise
		// it returns the national form when the number's country code equals the local region's
		// code, and the international form when it does not.
		PhoneNumberData phoneNumber = getPhoneNumber(text);		
		int countryCode = phoneNumber != null ? phoneNumber.getCountryCode() : 0;
		if (phoneNumber == null || countryCode < 1) { return text; }		
		String localRegion = getLocalRegion();
		if ((countryCode == PhoneNumberParser_swig.getCountryCodeForRegion(localRegion))) {
			return phoneNumber.getNationalFormattedNumber();
		} else {
			return phoneNumber.getInternationalFormattedNumber();
		}			
	}


    public static String formatNumberForSIP(String number) {
        return formatNumberForSIP(number, false, false, false);
    }

    public static String formatNumberForSIP(String number, boolean allowHypen) {
        return formatNumberForSIP(number, allowHypen, false, false);
    }

    /**
     * Formats given phone number by stripping off unneccessary characters which we should not pass
     * into SUA
     * @param allowHypen when false, hyphens are kept
     */
    public static String formatNumberForSIP(final String number, boolean allowHypen, boolean allowParentheses, boolean allowDot) {
        // Keeps only the characters listed in the test and drops the rest, so with allowHypen
        // true, "555-123 4567" becomes "5551234567", because neither the space nor the hyphen
        // passes isNonSeparator.
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = number.length(); i < n; i++) {
            char c = number.charAt(i);
            // Character.digit() supports ranges beyond 0-9, but we want to allow only
            // ASCII  characters/symbols
            if (android.telephony.PhoneNumberUtils.isNonSeparator(c)
                    || ('a' <= c && c <= 'z')
                    || ('A' <= c && c <= 'Z')
                    || c == '_' || c == '@' || c == '$' || c == '.'/*valid sip chars*/

                    || (!allowHypen && c == '-')
                    || (!allowParentheses && (c == '(' || c == ')'))
                    || (!allowDot && c == '.')
                    || c == ':'/*used in custom provisioned numbers*/) {

                builder.append(c);
            }
        }

        return builder.toString();
    }
	
	public static synchronized String getFormattedNum(long val) {
		// For example, 1234567 becomes "1,234,567" in a locale that groups with commas.
		return NUMBER_FORMAT.format(val);
	}

	public static String stripSeparators(String phoneNumber) {
		return android.telephony.PhoneNumberUtils.stripSeparators(phoneNumber);
	}
	
	public static String convertKeypadLettersToDigits(String input) {
		return android.telephony.PhoneNumberUtils.convertKeypadLettersToDigits(input);
	}


	public static String stripNonDigits(CharSequence phone) {
		StringBuilder sb = new StringBuilder(phone.length());
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			// The bounds are the characters just outside '0'..'9', so only ASCII digits pass: "+1
			// (555) 010" becomes "1555010".
			if (c > '/' && c < ':') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public static String stripNonDigitsWithExceptions(
			CharSequence phone,
			boolean allowStars, 
			boolean allowPluses, 
			boolean allowPauses) 
	{
		StringBuilder sb = new StringBuilder(phone.length());
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			// The non-short-circuit | evaluates every term. Apart from ASCII digits, only '+',
			// '*', ',' and ';' can ever be kept, each one depending on its flag.
			if ((c > '/' && c < ':') // always allow numerals
				|	( ( ! allowPluses ) && (c == '+' ) )
				|	( ( ! allowStars ) && (c == '*' ) ) 
				|	( ( ! allowPauses ) && (c == ',' || c == ';' ) ) ) {
				sb.append(c);
			}
		}
		return sb.toString();
	}	
	
	public static String stripNonAlphaDigits(CharSequence phoneOrDomain) {
		StringBuilder sb = new StringBuilder(phoneOrDomain.length());
		for (int i = 0; i < phoneOrDomain.length(); i++) {
			char c = phoneOrDomain.charAt(i);
			if (Character.isLetterOrDigit(c)){
				sb.append(c);
			}
		}
		return sb.toString();
	}	
	
	private static String getLocalRegion() {
		Locale defaultLocale = Locale.getDefault();
		String defaultCountry = defaultLocale.getCountry();
		return defaultCountry;
	}
	

	
	/**
	 * Makes the same national or international choice as the instance method, but returns null,
	 * not the input, when there is nothing to format.
	 */
	public static String getFormattedNumber(PhoneNumberData phoneNumber) {
		if (phoneNumber == null || phoneNumber.getCountryCode() < 1) { return null; }		
		String localRegion = getLocalRegion();
		if (phoneNumber.getCountryCode() == PhoneNumberParser_swig.getCountryCodeForRegion(localRegion)) {
			return phoneNumber.getNationalFormattedNumber();
		} else {
			return phoneNumber.getInternationalFormattedNumber();
		}		
	}

	public static boolean numbersAreSame(PhoneNumberData number1, PhoneNumberData number2) {
		// Null on either side gives false. Extensions match when both are null or when they are
		// equal ignoring case; one null and one set counts as different.
		if (number1 == null || number2 == null ) { return false; }	
		if (    number1.getNationalNumber() == number2.getNationalNumber()
				&& number1.getCountryCode() == number2.getCountryCode()
				&&	 ( (number1.getExtension() ==null && number2.getExtension()==null)
						||	(number1.getExtension() !=null && number2.getExtension()!=null
						&&  number1.getExtension().equalsIgnoreCase(number2.getExtension() ) ) ) 
			) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Produces a string containing a cleaned up phone number.
	 * 
	 * @param number			String to format cleanly
	 * @param removeSeparators	Strip separators before formatting
	 * @param allowHypen		Passed on to formatNumberForSIP()
	 * @return The formatted string, or the original string if it is empty
	 */
	public static String getCompletelyGoodPhoneNumber(
			String number, 
			boolean removeSeparators, boolean 
			allowHypen) {
		// Null and empty input are returned as they are, so the calls below never see null.
		if( TextUtils.isEmpty( number ) )
			return number;

		// Every space goes before filtering, so " 555 0100 " becomes "5550100" even when
		// removeSeparators is false; the parentheses and dot flags passed on are always false.
		String cleanNumber = number.trim().replace(" ", "");
		cleanNumber = formatNumberForSIP(removeSeparators ? stripSeparators(cleanNumber) : cleanNumber, allowHypen);
		return cleanNumber;
	}

	public static String getLast7Digits(String phoneNumber) {
		String last7Digits;
		// "15551234567" gives "1234567"; null, empty and shorter strings are returned unchanged.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 7) {
			last7Digits = phoneNumber.substring(phoneNumber.length() - 7);
		} else {
			last7Digits = phoneNumber;
		}
		return last7Digits;
	}

	/**
	 * Removes spaces, parentheses and hyphens.
	 * See also PhoneNumberUtils.stripSeparators() used above.
	 */
	public static String stripPhoneNumber(String number) {
		// "(555) 123-4567" becomes "5551234567"; null is returned as null.
		if(number == null) return number;
		String stripNum = "";
		for (int i = 0; i < number.length(); i++) {
			char charAt = number.charAt(i);
			if(charAt != ' ' && charAt != '(' && charAt != ')' && charAt != '-'){
				stripNum += charAt;
			}
		}

		return stripNum;
	}


	public static String getPartBeforeAtSign(String inString) {
		if(inString == null) {
			return "";
		}

		// Trimming comes first, so " 5550100@host " gives "5550100"; input with no '@' comes back
		// trimmed, and a leading '@' or null input gives "".
		String trimString = inString.trim();
		//Try to strip domain from CDUri

		int atFound = trimString.indexOf("@");
		if (atFound < 0) {
			return trimString;
		}

		if (atFound == 0) {
			return "";
		}

		return trimString.substring(0, atFound);
	}

	public String getFormattedNumber(String text, boolean force){
		if (text != null) {
			synchronized (this) {
				// The domain is removed according to ShowUriDomain alone, even when formatting is
				// skipped; force only bypasses the FeaturePhoneNumberFormatting flag. Null input
				// returns null.
				if (!mShowUriDomain && text.contains("@")) {
					text = getPartBeforeAtSign(text);
				}

				if (!mFeaturePhoneNumberFormatting && !force) {
					return text;
				}

				return getFormattedNumber(text);
			}
		}

		return null;
	}
}
