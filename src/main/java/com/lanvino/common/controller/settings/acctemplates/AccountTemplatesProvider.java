/*
 * Keeps the account templates stored under the AccountTemplates setting in memory and answers
 * lookups for them. The constructor loads the stored list, adding generic templates before all
 * others so each non-generic template can be linked to the generic one of its account type. It
 * also makes sure a provisioned template exists for SIP, XMPP and SMS API. Itsp templates come
 * from a lazily created ItspParser, which a query asking for Itsp may refresh. The parser's result
 * reaches the internal parser observer, which swaps the Itsp entries and notifies the registered
 * IAccountTemplatesObserver.
 */
package com.lanvino.common.controller.settings.acctemplates;

import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.controller.settings.core.utils.VisibilitiesHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Manages configuration  of 
 * {@link ESetting#AccountTemplates}
 */
public final class AccountTemplatesProvider implements IAccountTemplatesProvider {
	private static final String TAG = "AccountTemplatesProvider";
	private ISettings<ESetting>			mSettings;
	/**
	 * Latest generic template per account type; the same map is handed to the ItspParser, so both
	 * see the same entries.
	 */
	private Map<EAccountType, AccountTemplate> mGenericTemplates = new EnumMap<EAccountType, AccountTemplate>(EAccountType.class);	
	/**
	 * Latest provisioned template per account type, filled only by addAccountTemplate.
	 */
	private Map<EAccountType, AccountTemplate> mProvisionedTemplates = new EnumMap<EAccountType, AccountTemplate>(EAccountType.class);
	/**
	 * Every template added, in insertion order, including Itsp templates from the parser; when the
	 * maps keep only the last template of a type, earlier ones still stay here.
	 */
	private List<AccountTemplate> mAccountTemplates = new ArrayList<AccountTemplate>();
	private IAccountTemplatesObserver mAccTemplatesObserver;
	private ItspParser mItspParser;
	
	/* -------------------------------------------------------------------------------------------------------------
	 * Initialization
	 * -------------------------------------------------------------------------------------------------------------*/
	public AccountTemplatesProvider( ISettings<ESetting> pSettings ){
		mSettings = pSettings;
		initAccountTemplates();
	}

	public void initAccountTemplates() {		
		List<AccountTemplate> accountTemplates = mSettings.getList(ESetting.AccountTemplates, AccountTemplate.class);		
		
		// Generic templates go first because addAccountTemplate links each non-generic template to
		// the generic template already registered for its account type; a branded template handled
		// before its generic one would get a null link.
		for (AccountTemplate template : accountTemplates ) {
			
			if (template.getTemplateType() == EAccTemplateType.Generic)
				addAccountTemplate(template);	
		}
		
		for ( AccountTemplate template : accountTemplates ) {
			if (template.getTemplateType() != EAccTemplateType.Generic)
				addAccountTemplate(template);	
		}		

		// When no provisioned SIP template was loaded, one is built from the generic SIP template,
		// registered, and the settings list is written back; the XMPP and SMS API blocks below
		// repeat this.
		if (getProvisionedTemplate(EAccountType.Sip) == null) {
			AccountTemplate provisioned = new AccountTemplate("ProvisionedSIP", 
					getGenericTemplate(EAccountType.Sip) );
			
			provisioned.setTemplateType(EAccTemplateType.Provisioned);
			provisioned.setName("ProvisionedSIP");
			addAccountTemplate(provisioned);
			mSettings.set(ESetting.AccountTemplates, accountTemplates);	
		}
		if (getProvisionedTemplate(EAccountType.Xmpp) == null) {
			AccountTemplate provisioned = new AccountTemplate("ProvisionedXMPP", 
					getGenericTemplate(EAccountType.Xmpp) );
			
			provisioned.setTemplateType(EAccTemplateType.Provisioned);
			provisioned.setName("ProvisionedXMPP");
			addAccountTemplate(provisioned);
			mSettings.set(ESetting.AccountTemplates, accountTemplates);	
		}
		if (getProvisionedTemplate(EAccountType.SmsApi) == null) {
			AccountTemplate provisioned = new AccountTemplate("ProvisionedSmsApi", 
					getGenericTemplate(EAccountType.SmsApi) );
			
			provisioned.setTemplateType(EAccTemplateType.Provisioned);
			provisioned.setName("ProvisionedSmsApi");
			addAccountTemplate(provisioned);
			mSettings.set(ESetting.AccountTemplates, accountTemplates);	
		}
	}

	public void saveTemplates() {
		// Only generic and provisioned templates are persisted, generic ones first in account-type
		// enum order; branded and Itsp templates held in mAccountTemplates are not written.
		List<AccountTemplate> accountTemplates = new ArrayList<AccountTemplate>();
		accountTemplates.addAll( mGenericTemplates.values() );
		accountTemplates.addAll( mProvisionedTemplates.values() );
		mSettings.set(ESetting.AccountTemplates, accountTemplates);
	}
	/* -------------------------------------------------------------------------------------------------------------
	 * Getters
	 * -------------------------------------------------------------------------------------------------------------*/
	@Override
	public AccountTemplate getGenericTemplate(EAccountType accountType) {
		return mGenericTemplates.get( accountType );
	}

	@Override
	public AccountTemplate getProvisionedTemplate(EAccountType accountType) {
		return mProvisionedTemplates.get( accountType );
	}

	@Override
	public List<AccountTemplate> getAccountTemplates() {
		// Returns a copy, so callers may change the result without touching the internal list.
		return new ArrayList<AccountTemplate>(mAccountTemplates);
	}

	@Override
	public List<AccountTemplate> getAccountTemplates(EAccountType pAccType) {
		List <AccountTemplate> retVal = new ArrayList<AccountTemplate>();	
		
		for (AccountTemplate temp : mAccountTemplates)
			if (temp.getAccountType() == pAccType)
				retVal.add(temp);
				
		return retVal;
	}	
	
	@Override 
	public List<AccountTemplate> getAccountTemplates(EAccTemplateType...pEAccTemplateTypes){
		List <AccountTemplate> retVal = new ArrayList<AccountTemplate>();	
		
		// A request that includes Itsp may trigger a parser refresh first; refreshed templates are
		// added only when mItspObserver receives a Success result.
		if(shouldRefreshItsp(pEAccTemplateTypes)) {
			getItspParser().refresh();
		}
		
		for (AccountTemplate temp : mAccountTemplates){
			for (EAccTemplateType eAccTemplateType : pEAccTemplateTypes) {
				if (temp.getTemplateType() == eAccTemplateType){
					retVal.add(temp);
					// Stop at the first matching type so a template is added once even if the same
					// type is passed twice.
					break;
				}				
			}
		}
		return retVal;
	}
	
	@Override
	public List<AccountTemplate> getAccountTemplates(EAccountType pAccType, EAccTemplateType pEAccTemplateType){	
		List <AccountTemplate> retVal = new ArrayList<AccountTemplate>();	
		
		if(shouldRefreshItsp(pEAccTemplateType)) {
			getItspParser().refresh();
		}
		
		for (AccountTemplate temp : mAccountTemplates)
			if ((temp.getAccountType() == pAccType) 
				&& (temp.getTemplateType() == pEAccTemplateType))
				retVal.add(temp);
				
		return retVal;		
	}
	
	@Override
	public AccountTemplate getAccountTemplateByName( final String pName){
		// Returns the first template, in insertion order, whose name equals pName, or null when
		// none matches.
		for (int i=0; i<mAccountTemplates.size(); i++){
			if (mAccountTemplates.get(i).getName().equals(pName))
				return mAccountTemplates.get(i);
		}
		return null;
	}
	
	@Override
	public AccountTemplate getAccountTemplate(Account pAccount) { 
		// The account's stored template type and template name select the template through the
		// private overload below.
		return getAccountTemplate(pAccount.getType(), (EAccTemplateType) pAccount.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class), pAccount.getStr(EAccountSetting.TemplateName));
	}
	
	@Override
	public AccountTemplate getAccountTemplate(com.lanvino.common.controller.accounts_v2.core.Account pAccount) {
		return getAccountTemplate(pAccount.getType(), (EAccTemplateType) pAccount.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class), pAccount.getStr(EAccountSetting.TemplateName));
	}
	
	private AccountTemplate getAccountTemplate(EAccountType accType, EAccTemplateType type, String name) {
		switch (type) {
		case Itsp:
		// Itsp templates resolve to the generic template of the account type, just as generic ones
		// do.
		case Generic:
			return getGenericTemplate(accType);
		case Provisioned:
			return getProvisionedTemplate(accType);
		case Branded:
			List<AccountTemplate> brandedTemplates = this.getAccountTemplates(accType, EAccTemplateType.Branded); 
			// A single branded template for the account type is returned whatever its name; with
			// several, the one named by the account wins, e.g. templates A and B with name B gives
			// B; none, or no name match, falls back to the generic template.
			if(brandedTemplates.size() == 1) {
				return brandedTemplates.get(0);
			}
			else if(brandedTemplates.size() > 1) {
				for(int i=0; i< brandedTemplates.size(); ++i) {
					if(brandedTemplates.get(i).getName().equals(name)){
						return brandedTemplates.get(i);
					}
				}
			}
			return getGenericTemplate(accType);
		default:
			SettingsLog.e(TAG, "Invalid account template type: " + type.name());
		}
		

		// Reached only after the default branch has logged an unknown type.
		return getGenericTemplate(accType);
	}
	
	/* -------------------------------------------------------------------------------------------------------------
	 * Other methods
	 * -------------------------------------------------------------------------------------------------------------*/

	
	@Override
	public void setAccountTemplatesObserver (@Nullable IAccountTemplatesObserver pIAccountTemplatesObserver) {
		mAccTemplatesObserver = pIAccountTemplatesObserver;		
	}
	
	/*-------------------------------------------------------------------------------------------------------------
	 * Private methods
	 * -------------------------------------------------------------------------------------------------------------*/
	private ItspParser getItspParser() {
		// Created on first use; it shares mGenericTemplates and reports through mItspObserver.
		if(mItspParser == null) {
			mItspParser = new ItspParser(mItspObserver, mSettings, mGenericTemplates);
		}
		return mItspParser;
	}
	
	private boolean shouldRefreshItsp(EAccTemplateType... pEAccTemplateTypes){
		// With the FeatureItsp setting off, no refresh is ever requested.
		if(!mSettings.getBool(ESetting.FeatureItsp)) {
			return false;
		}
		for (EAccTemplateType eAccTemplateType : pEAccTemplateTypes) {
			if(eAccTemplateType == EAccTemplateType.Itsp) {
				//refresh if the parser has no itsp templates yet
				if(getItspParser().getAccountTemplates() == null || getItspParser().getAccountTemplates().isEmpty()) {
					return true;
				}
			}
		}
		
		return false;
	}	

	/**
	 * Receives the parser's result; on Success it replaces all Itsp entries in mAccountTemplates
	 * with the parser's current list, and every result, successful or not, is forwarded to the
	 * registered observer.
	 */
	private IItspParserObserver mItspObserver = new IItspParserObserver() {
		@Override
		public void onItspResult(EItspParserResult pResult) {
			if(pResult == EItspParserResult.Success) {
				//remove itsp templates from previous itsp refresh result.
				for (int i = 0; i < mAccountTemplates.size(); i++) {
					AccountTemplate accTemp = mAccountTemplates.get(i);
					if(accTemp.getTemplateType() == EAccTemplateType.Itsp) {
						mAccountTemplates.remove(i);
						// Step back because remove shifts the next element into index i, which
						// would otherwise be skipped.
						i--;
					}
				}
				// Get new itsp links from parser
				for (int i= 0; i < getItspParser().getAccountTemplates().size(); i++) { 
					AccountTemplate template = getItspParser().getAccountTemplates().get(i);
					
					// Ids follow the parser's list order, so the third template becomes Itsp_2.
					template.setId("Itsp_" + i);
						
					addAccountTemplate( template );
				}
				fireOnAccTemplatesListChanged();
			}
			fireOnItspResult(pResult);
		}		
	};
	
	public void addAccountTemplate( final AccountTemplate pTemplate) {
		// A generic template replaces any earlier generic template of the same account type in the
		// map and has its own generic link cleared.
		if ( pTemplate.getTemplateType() == EAccTemplateType.Generic ) {
			VisibilitiesHelper.fixAccountTemplateVisibilities(pTemplate);
			mGenericTemplates.put( pTemplate.getAccountType(), pTemplate );
			pTemplate.setGenericTemplate(null);
		} else {
			final AccountTemplate genericTemplate = getGenericTemplate( pTemplate.getAccountType() );
			// A missing generic template is only logged; the template is still linked to null and
			// added.
			if( genericTemplate == null ){
				SettingsLog.e( TAG, "addAccountTemplates - generic template not defined for account type: " + 
						pTemplate.getAccountType().toString() );
			}
			pTemplate.setGenericTemplate( genericTemplate );
			if ( pTemplate.getTemplateType() == EAccTemplateType.Provisioned ) {
				mProvisionedTemplates.put( pTemplate.getAccountType(), pTemplate );
			}
		}
		// Every template is appended, so the list keeps all of them even when a map entry was
		// replaced.
		mAccountTemplates.add( pTemplate );
	}	
	
	/* -------------------------------------------------------------------------------------------------------------
	 * Observable
	 * -------------------------------------------------------------------------------------------------------------*/
	public void fireOnAccTemplatesListChanged() {
		// Without a registered observer the notification is dropped.
		if ( mAccTemplatesObserver != null ) {
			mAccTemplatesObserver.onAccTemplatesListChanged();
		}
	}
	public void fireOnItspResult( EItspParserResult pResult ) {
		if ( mAccTemplatesObserver != null ) {
			mAccTemplatesObserver.onItspResult( pResult );
		}		
	}	
}
