/*
 * Supplies ready-made IAccountsFilter predicates that AccountsPersister.getAccounts(filter) and
 * getAccount(filter) apply to each non-empty account slot. Each filter answers pass() from the
 * account's type, its enabled flag, its registration status or its boolean account settings. The
 * combined variants are plain ANDs of those tests, so ENABLED_SIP passes exactly the accounts that
 * both ENABLED and SIP pass. The filters keep no state of their own.
 */
package com.lanvino.common.controller.accounts;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;

public class AccountsFilter {

	public static IAccountsFilter TEST(){
		return null;
	}

	
	public static IAccountsFilter ALL = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return true;
		}
		
	};
	
	public static IAccountsFilter SIP = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.getType() == EAccountType.Sip;
		}
		
	};
	
	public static IAccountsFilter XMPP = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.getType() == EAccountType.Xmpp;
		}
		
	};
	
	public static IAccountsFilter SMSAPI = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.getType() == EAccountType.SmsApi;
		}
		
	};
	
	/**
	 * Uses the account's own enabled flag, whereas the ACTIVE filters below ask the account status
	 * object whether it is registered; the two tests are independent of each other.
	 */
	public static IAccountsFilter ENABLED = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.isEnabled();
		}
		
	};
	
	public static IAccountsFilter ENABLED_SIP = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.isEnabled() && account.getType() == EAccountType.Sip; 
		}
		
	};
	
	public static IAccountsFilter ENABLED_XMPP = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.isEnabled() && account.getType() == EAccountType.Xmpp;
		}
		
	};	
	
	public static IAccountsFilter ACTIVE = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.getAccountStatus().isRegistered();
		}
		
	};
	
	public static IAccountsFilter ACTIVE_SIP = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.getAccountStatus().isRegistered() && account.getType() == EAccountType.Sip; 
		}
		
	};
	
	public static IAccountsFilter ACTIVE_XMPP = new IAccountsFilter(){

		@Override
		public boolean pass(Account account) {
			return account.getAccountStatus().isRegistered() && account.getType() == EAccountType.Xmpp;
		}
		
	};
	
	/**
	 * Passes a registered account of any type whose IsIMPresence setting is on, and every
	 * registered XMPP account whatever that setting says.
	 */
	public static IAccountsFilter ACTIVE_IM = new IAccountsFilter() {

        @Override
        public boolean pass(Account account) {

            return account.getAccountStatus().isRegistered() && 
                    (account.getBool(EAccountSetting.IsIMPresence) || account.getType() == EAccountType.Xmpp);
        }

    };

    /**
     * Unlike ACTIVE_IM, a registered XMPP account is dropped when its Hardwired setting is on,
     * unless IsIMPresence is also on, since that setting alone passes any registered account.
     */
    public static IAccountsFilter ACTIVE_IM_NO_HARDWIRED = new IAccountsFilter() {

        @Override
        public boolean pass(Account account) {

            return account.getAccountStatus().isRegistered()
                    && ((account.getType() == EAccountType.Xmpp && !account.getBool(EAccountSetting.Hardwired)) || account.getBool(EAccountSetting.IsIMPresence));
        }

    };
	
	/**
	 * The type is not checked: any registered account with IsSMS on passes, so this is not the
	 * same set as SMSAPI, which tests only the type.
	 */
	public static IAccountsFilter ACTIVE_SMS = new IAccountsFilter() {
        
        @Override
        public boolean pass(Account account) {
            
            return account.getAccountStatus().isRegistered() &&
                    (account.getBool(EAccountSetting.IsSMS));
        }
        
    };
    
}
