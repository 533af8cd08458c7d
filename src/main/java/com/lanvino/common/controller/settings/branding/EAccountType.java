/*
 * Lists the kinds of account and, per kind, which settings identify an account and which must be
 * filled in. Both field arrays are built on first request and cached in the enum constant, so each
 * kind builds its arrays once. getIdentifier reads the Type entry from a settings map, then joins
 * the type name and the identifier fields with '|' into one key string. valueOfIgnoreCase resolves
 * a kind from a name regardless of letter case.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.util.Log;

import java.util.Map;

public enum EAccountType {
    Sip,
    Xmpp,
    SmsApi;

    private final static String TAG = "EAccountType";
    /**
     * Lazily filled caches; null means not yet built for this constant.
     */
    private EAccountSetting[] mIdentifierFields;
    private EAccountSetting[] mMandatoryFields;

    public EAccountSetting[] getIdentifierFields() {
        // Every current kind uses user name and domain; the switch keeps the lists separate per
        // kind.
        if (mIdentifierFields == null) {
            switch (this) {
                case Sip: {
                    mIdentifierFields = new EAccountSetting[] {
                            EAccountSetting.UserName,
                            EAccountSetting.Domain
                        };
                    break;
                }
                case Xmpp: {
                    mIdentifierFields = new EAccountSetting[] {
                            EAccountSetting.UserName,
                            EAccountSetting.Domain
                        };
                    break;
                }
                case SmsApi: {
                    mIdentifierFields = new EAccountSetting[] {
                            EAccountSetting.UserName,
                            EAccountSetting.Domain
                        };
                    break;
                }
            }
        }
        return mIdentifierFields;
    }

    /**
     * SMS API accounts require remote sync server and password in place of password and domain.
     */
    public EAccountSetting[] getMandatoryFields() {
        if (mMandatoryFields == null) {
            switch (this) {
                case Sip: {
                    mMandatoryFields = new EAccountSetting[] {
                            EAccountSetting.AccountName,
                            EAccountSetting.UserName,
                            EAccountSetting.Password,
                            EAccountSetting.Domain
                        };
                    break;
                }
                case Xmpp: {
                    mMandatoryFields = new EAccountSetting[] {
                            EAccountSetting.AccountName,
                            EAccountSetting.UserName,
                            EAccountSetting.Password,
                            EAccountSetting.Domain
                        };
                    break;
                }
                case SmsApi: {
                    mMandatoryFields = new EAccountSetting[] {
                            EAccountSetting.AccountName,
                            EAccountSetting.UserName,
                            EAccountSetting.RemoteSyncServer,
                            EAccountSetting.RemoteSyncPassword
                        };
                    break;
                }
            }
        }
        return mMandatoryFields;
    }

    /**
     * Example: Type Sip, UserName alice, Domain example.org gives "Sip|alice|example.org". A
     * missing Type returns an empty string after logging.
     */
    public static String getIdentifier(Map<EAccountSetting, AbstractSettingValue> settings) {
        // first field is always account type; additional fields as defined in getIdentifierFields()
        // for each account type
        AbstractSettingValue typeVal = settings.get(EAccountSetting.Type);
        if (typeVal == null) {
            Log.e(TAG, "getIdentifier - account type is not defined");
            return "";
        }
        EAccountType accType = (EAccountType) typeVal.convert(null, EAccountType.class);

        StringBuilder identifier = new StringBuilder();
        identifier.append(accType.name());
        // The separator is appended before the value is checked, so a missing UserName still keeps
        // positions: "Sip||example.org".
        for (EAccountSetting key : accType.getIdentifierFields()) {
            identifier.append('|');
            AbstractSettingValue value = settings.get(key);
            if (value == null) {
                Log.e(TAG, "getIdentifier - value not provided for identifier field: " + key.name());
            } else {
                identifier.append((String) value.convert(null, String.class));
            }
        }
        return identifier.toString();
    }

    /**
     * Method performs case-insensitive search of a value EAccountType.
     * Case-insensitive version of {@link #valueOf(String)}.
     */
    public static EAccountType valueOfIgnoreCase(String value) {
        // Null and unmatched names both throw IllegalArgumentException without a message; e.g.
        // "xmpp" returns Xmpp.
        if (value == null) {
            throw new IllegalArgumentException();
        }

        // search ignoring case
        for (EAccountType e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        throw new IllegalArgumentException();
    }
}
