/*
 * Defines ready-made account predicates. The simple ones test one thing each: the account type,
 * the Enabled, Hardwired, IsIMPresence or IsSMS setting, or Registered state. The composite ones
 * join these with AndFilter, OrFilter and NotFilter. Static initializers run top to bottom, so a
 * composite must be declared after the filters it references.
 */
package com.lanvino.common.controller.accounts_v2.core.filters;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;

/**
 * Predefined useful account filters
 */
public class AccountsFilter {
    public static IAccountsFilter ALL = (account) -> true;

    public static IAccountsFilter SIP = (account) -> {
        return account.getType() == EAccountType.Sip;
    };
    
    public static IAccountsFilter XMPP = (account) -> {
        return account.getType() == EAccountType.Xmpp;
    };
    
    public static IAccountsFilter SMSAPI = (account) -> {
        return account.getType() == EAccountType.SmsApi;
    };
    
    public static IAccountsFilter ENABLED = (account) -> {
        return account.getBool(EAccountSetting.Enabled);
    };
    
    public static IAccountsFilter ENABLED_SIP = AndFilter.get(SIP, ENABLED);
    
    public static IAccountsFilter ENABLED_XMPP = AndFilter.get(XMPP, ENABLED);
    
    public static IAccountsFilter ENABLED_SMSAPI = AndFilter.get(SMSAPI, ENABLED);
    
    /**
     * Only Registered counts as active here, so an account in Registering state fails this filter.
     */
    public static IAccountsFilter ACTIVE = (account) -> {
        return account.getState() == ERegistrationState.Registered;
    };
    
    public static IAccountsFilter ACTIVE_SIP = AndFilter.get(SIP, ACTIVE);
    
    public static IAccountsFilter ACTIVE_XMPP = AndFilter.get(XMPP, ACTIVE);
    
    public static IAccountsFilter ACTIVE_SMSAPI = AndFilter.get(SMSAPI, ACTIVE);
    
    /**
     * Passes Registered accounts that are either XMPP or have IsIMPresence set. For example, a
     * Registered SIP account with IsIMPresence true passes, while an XMPP account that is not
     * Registered fails.
     */
    public static IAccountsFilter ACTIVE_IM = AndFilter.get(ACTIVE,  OrFilter.get(XMPP, 
            (account)->{return account.getBool(EAccountSetting.IsIMPresence);}));

    public static IAccountsFilter HARDWIRED = (account) -> {
        return account.getBool(EAccountSetting.Hardwired);
    };

    /**
     * Same as ACTIVE_IM, but it also rejects any account whose Hardwired setting is true.
     */
    public static IAccountsFilter ACTIVE_IM_NO_HARDWIRED = AndFilter.get(ACTIVE_IM, NotFilter.get(HARDWIRED));
   
    /**
     * Requires both Registered state and the IsSMS setting, whatever the account type.
     */
    public static IAccountsFilter ACTIVE_SMS = AndFilter.get(ACTIVE, (account) -> {
        return account.getBool(EAccountSetting.IsSMS);
    });
}
