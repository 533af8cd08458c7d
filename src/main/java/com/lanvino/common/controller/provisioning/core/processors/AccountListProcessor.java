package com.lanvino.common.controller.provisioning.core.processors;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.branding.ESipHeaderElem;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * IProvisioningXmlProcessor implementation that processes account_list tree from XML response document. Based on
 * the set of retrieved settings the processor applies all received changes to the corresponding fields in user
 * accounts.
 */
public class AccountListProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "AccountListProcessor";

	@Override
	public void process(ProvisioningRequest request) {

		// An absent account_list is only logged, not treated as an error. Processing goes on with
		// an empty list, so updateAccounts still runs and can remove existing accounts.
		NodeList accountListNodeList = request.getResponseDoc().getElementsByTagName("account_list");
		Element accountList = (Element) accountListNodeList.item(0);
		if (accountList == null) {
			Log.w(TAG, "process() - Account list data not found");
		}
		
		List<AccountTemplate> accounts = new ArrayList<AccountTemplate>();
		
		// The default is true. If the attribute cannot be parsed and Variant throws, the empty
		// catch keeps true, so non-provisioned accounts get removed.
		boolean removeNonProvisionedAccounts = true;
		if(accountList != null) {
			try {
				String removeAttr = accountList.getAttribute("remove_non_provisioned");
				Variant var = new Variant(Variant.EVariantType.eBoolean, removeAttr);
				removeNonProvisionedAccounts = var.getBoolean();
			} catch(Exception e) {}
			
			NodeList accountNodeList = accountList.getElementsByTagName("account");
			for (int i = 0; i < accountNodeList.getLength(); i++) {
				Element accountElement = (Element) accountNodeList.item(i);
				accounts.add(processAccount(accountElement, request));
			}
		}

		//Bria X support
		if(request.getSettings().getBool(ESetting.FeatureX)) {
			Node bria_x_account_list = request.getResponseDoc().getElementsByTagName("bria_x_account_list").item(0);
			if (bria_x_account_list == null) {
				Log.w(TAG, "process() - Bria X account list data not found");
			} else {
				NodeList accountNodeList = ((Element)bria_x_account_list).getElementsByTagName("account");
				for (int i = 0; i < accountNodeList.getLength(); i++) {
					Element accountElement = (Element) accountNodeList.item(i);
					AccountTemplate accountTemplate = processAccount(accountElement, request);
					// Only entries from bria_x_account_list are marked Hardwired. Entries from
					// account_list keep whatever the template holds.
					accountTemplate.set(EAccountSetting.Hardwired, true);
					accounts.add(accountTemplate);
				}
			}
		}
		
		// This runs even when both lists are empty. In that case every existing provisioned
		// account finds no match and is cleared.
		updateAccounts(accounts, request, removeNonProvisionedAccounts);
	}
	
	/**
	 * Processes single account node and applies its data.
	 */
	private AccountTemplate processAccount(Element account, ProvisioningRequest request) {
		
		//Get the account type (Sip or Xmpp).
		String strAccType = account.getAttribute("protocol");
		// A DOM getAttribute returns an empty string for a missing attribute. If valueOfIgnoreCase
		// throws on the value, the type stays Sip.
		EAccountType type = EAccountType.Sip;//default
		if(strAccType != null) {
			try {
				type = EAccountType.valueOfIgnoreCase(strAccType);
			} catch(Exception e) {
				Log.w(TAG, "process() - Invalid account type \"" + strAccType + "\", defaulting to SIP");
			}
		}
		//Create an account template from an appropriate provisioning account template.
		AccountTemplate accTemplate = request.getAccountTemplatesProvider().getProvisionedTemplate(type);
		// All data below is applied to newTemplate, which is built from the provisioned template
		// for this type and keeps its id.
		AccountTemplate newTemplate = new AccountTemplate(accTemplate.getId(), accTemplate);
		
		//Apply account data list.
		Iterator<Element> dataIt = ProcessorUtils.getChildrenByTagName(account, "data").iterator();
		ENatTravStrategy natTraversal = null;
		List<DialPlan> dialPlans = null;
		
		while(dataIt.hasNext()) {
			Element dataElement = dataIt.next();
			
			String key = dataElement.getAttribute("name");
			String value = dataElement.getAttribute("value");
			
			EAccountSetting accountSetting = ProvisioningMaps.getAccountDataMap().get(key);
			if(accountSetting == null) {
				Log.w(TAG, "processAccount() - Unknown data element: " + key);
			} else {
				AbstractSettingValue newValue = ProcessorUtils.parse(request, accountSetting, value);
				
				// A null parse result is ignored, so the value inherited from the template stays.
				if(newValue != null) {
					newTemplate.set(accountSetting, newValue);
					
					if(accountSetting == EAccountSetting.NatTraversalStrategy) {
						ENatTravStrategy strategy = (ENatTravStrategy) newValue.convert(null, ENatTravStrategy.class);
						if(strategy != null) {
							natTraversal = strategy;
						}
					}

					// The stored flag is the inverse of the provisioned value: "true" in the XML
					// ends up as false.
					if(accountSetting == EAccountSetting.VerifyTlsCert) {//invert value
						newTemplate.set(accountSetting, !newTemplate.getBool(EAccountSetting.VerifyTlsCert));
					}
				}
			}
		}
		
		//Apply nat traversal strategy:
		//- either based on account's data settings;
		//- or using the default template data
		if(natTraversal != null) {
			// An explicit strategy from the data elements wins. Otherwise the template's strategy
			// is checked against the settings.
			newTemplate.setNatTraversalStrategy(natTraversal, request.getSettings());
		} else {
			newTemplate.ensureNatTraversalStrategyIsConsistent(request.getSettings());
		}

		//Apply dial plan list.
		NodeList ruleNodeList = account.getElementsByTagName("rule_list");
		Element ruleListEl = (Element)ruleNodeList.item(0);
		if(ruleListEl != null) {
			DialPlan dp;
			
			//Important: Preserve the old ones.
			if(newTemplate.containsSetting(EAccountSetting.DialPlans)) {
				dialPlans = newTemplate.getList(EAccountSetting.DialPlans, DialPlan.class);
			}
			if(dialPlans == null) {
				dialPlans = new ArrayList<DialPlan>();
			}
			
			ruleNodeList = ruleListEl.getElementsByTagName("rule");
			for(int i = 0; i < ruleNodeList.getLength(); i++) {
				dp = new DialPlan();
				Element ruleEl = (Element)ruleNodeList.item(i);
				
				dp.name = ruleEl.getAttribute("name");
				dp.match = ruleEl.getAttribute("match");
				dp.remove = ruleEl.getAttribute("remove");
				dp.add = ruleEl.getAttribute("add");
				dialPlans.add(dp);
			}
			newTemplate.set(EAccountSetting.DialPlans, dialPlans);
		}
		
		//Apply DNS list.
		NodeList dnsNodeList = account.getElementsByTagName("dns_list");
		Element dnsListEl = (Element)dnsNodeList.item(0);
		if(dnsListEl != null) {
			
			dnsNodeList = dnsListEl.getElementsByTagName("dns");
			// At most the first four dns elements are used, mapped to dnsServer1 to dnsServer4.
			// For example, six entries fill four slots and the last two are ignored.
			for(int i = 0, size = Math.min(dnsNodeList.getLength(), 4); i < size; i++) {//4 dns servers max
				Element dnsEl = (Element)dnsNodeList.item(i);
				
				String dnsServerSetting = "dnsServer" + (i + 1);//dnsServer[1-4]
				EAccountSetting dnsAccountSetting = ProvisioningMaps.getAccountDataMap().get(dnsServerSetting);
				if(dnsAccountSetting != null) {
					String value = dnsEl.getAttribute("value");
					AbstractSettingValue newValue = ProcessorUtils.parse(request, dnsAccountSetting, value);
					// Unlike data elements, the parse result is stored here even when it is null.
					newTemplate.set(dnsAccountSetting, newValue);
				}
			}
		}
		
		//Apply certificate keys list.
		NodeList certNodeList = account.getElementsByTagName("cert_public_key_list");
		Element certListEl = (Element)certNodeList.item(0);
		if(certListEl != null) {
			certNodeList = certListEl.getElementsByTagName("cert_public_key");
			
			String value = certListEl.getAttribute("type");
			// Any type other than "accepted", including a missing attribute, fills the required
			// keys list.
			if(value.equalsIgnoreCase("accepted")) {
			
				List<String> accepted = new ArrayList<String>();
				for(int i = 0; i < certNodeList.getLength(); i++) {
					Element certEl = (Element) certNodeList.item(i);
					String key = certEl.getAttribute("value");
					if(!TextUtils.isEmpty(key)) {
						accepted.add(key);
					}
				}
				// Empty keys are skipped, but the list is set even if it ends up empty, replacing
				// the earlier value.
				newTemplate.set(EAccountSetting.CertPublicKeysAccepted, accepted);
				
			} else {
				
				List<String> required = new ArrayList<String>();
				for(int i = 0; i < certNodeList.getLength(); i++) {
					Element certEl = (Element) certNodeList.item(i);
					String key = certEl.getAttribute("value");
					if(!TextUtils.isEmpty(key)) {
						required.add(key);
					}
				}
				newTemplate.set(EAccountSetting.CertPublicKeysRequired, required);
			}
		}
		
		//Apply extensions list.
		NodeList extNodeList = account.getElementsByTagName("ext_list");
		Element extListEl = (Element)extNodeList.item(0);
		if(extListEl != null) {
			extNodeList = extListEl.getElementsByTagName("ext");
			
			for(int i = 0; i < extNodeList.getLength(); i++) {
				Element extEl = (Element)extNodeList.item(i);
				
				String extName = extEl.getAttribute("name");
			
				NodeList extDataList = extEl.getElementsByTagName("data");
				for(int j = 0; j < extDataList.getLength(); j++) {
					Element dataElement = (Element) extDataList.item(j);
				
					String name = dataElement.getAttribute("name");
					// The lookup key is the extension name and data name joined by a slash, e.g.
					// ext "a" and data "b" give "a/b".
					String key = extName + "/" + name;
					String value = dataElement.getAttribute("value");
			
					EAccountSetting accountSetting = ProvisioningMaps.getAccountDataMap().get(key);
					if(accountSetting == null) {
						Log.w(TAG, "processAccount() - Unknown data element: " + key);
					} else {
						AbstractSettingValue newValue = ProcessorUtils.parse(request, accountSetting, value);
						if(newValue != null) {
							newTemplate.set(accountSetting, newValue);
						}
					}
				}
			}
		}
		
		//Apply capabilities.
		NodeList capabilitiesNodeList = account.getElementsByTagName("capability_list");
		Element capListEl = (Element)capabilitiesNodeList.item(0);
		if(capListEl != null) {
			capabilitiesNodeList = capListEl.getElementsByTagName("capability");

			List<String[]> caps = new ArrayList<String[]>();
			
			for(int i = 0; i < capabilitiesNodeList.getLength(); i++) {
				Element capEl = (Element)capabilitiesNodeList.item(i);
				
				String[] pairArr = new String[2];//name, value
				pairArr[0] = capEl.getAttribute("name");
				pairArr[1] = capEl.getAttribute("value");
				
				// A capability is kept only when both name and value are non-empty.
				if(!TextUtils.isEmpty(pairArr[0]) && !TextUtils.isEmpty(pairArr[1])) {
					caps.add(pairArr);
				}
			}
			newTemplate.set(EAccountSetting.CapabilityList, caps);
		}
		
		//Apply SIP headers.
		NodeList sipHeadersNodeList = account.getElementsByTagName("sip_header_list");
		Element sipHeadersEl = (Element)sipHeadersNodeList.item(0);
		if(sipHeadersEl != null) {
			
			List<Map<ESipHeaderElem, Variant>> customHeaders = new ArrayList<Map<ESipHeaderElem,Variant>>();
			
			sipHeadersNodeList = sipHeadersEl.getElementsByTagName("sip_header");
			for(int i = 0; i < sipHeadersNodeList.getLength(); i++) {
				Element headerEl = (Element)sipHeadersNodeList.item(i);
				
				Map<ESipHeaderElem, Variant> header = new EnumMap<ESipHeaderElem, Variant>(ESipHeaderElem.class);
				header.put(ESipHeaderElem.Headers, new Variant(headerEl.getAttribute("headers")));
				header.put(ESipHeaderElem.Action, new Variant(headerEl.getAttribute("action")));
				header.put(ESipHeaderElem.Methods, new Variant(headerEl.getAttribute("methods")));
				header.put(ESipHeaderElem.Name, new Variant(headerEl.getAttribute("name")));
				header.put(ESipHeaderElem.Value, new Variant(headerEl.getAttribute("value")));
				
				customHeaders.add(header);
			}
			// SIP headers are written to the global settings, not to the account. When several
			// accounts carry a sip_header_list, the last one processed wins.
			request.getSettings().set(ESetting.SipCustomHeaders, customHeaders);
		}
		
		return newTemplate;
	}
	
	/**
	 * Based on the set of newly retrieved AccountTemplates updates existing module account settings properly.
	 * 
	 * @param provisionedTemplates set of the retrieved AccountTemplate objects
	 * @param request the ProvisioningRequest object that includes the XML retrieved from server
	 * @param removeExistingAccounts whether existing non-provisioned accounts are removed
	 */
	private void updateAccounts(List<AccountTemplate> provisionedTemplates, ProvisioningRequest request, boolean removeExistingAccounts) {
		
		//This array will hold all the new accounts data.
		Account[] newAccounts = readAccounts(request.getSettings());
		int maxAccounts = request.getSettings().getInt(ESetting.MaxAccounts);
		int maxSipAccounts = request.getSettings().getInt(ESetting.MaxSipAccounts);
		int maxXmppAccounts = request.getSettings().getInt(ESetting.MaxXmppAccounts);
		
		//Do not provision more than max SIP and XMPP accounts.
		int sipAccountsCount = 0;
		int xmppAccountsCount = 0;
		
		//Verify provisioned accounts to be updated.
		for(int i = 0; i < provisionedTemplates.size(); i++) {
			AccountTemplate at = provisionedTemplates.get(i);
			if(at.getAccountType() == EAccountType.Sip) {
				if(sipAccountsCount < maxSipAccounts) {
					sipAccountsCount++;
				} else {
					Log.w(TAG, "updateAccounts - MaxSipAccounts reached, unable to provision account: " + at.getStr(EAccountSetting.AccountName));
					provisionedTemplates.remove(i);
					i--;
				}
			} else if(at.getAccountType() == EAccountType.Xmpp) {
				if(xmppAccountsCount < maxXmppAccounts) {
					xmppAccountsCount++;
				} else {
					Log.w(TAG, "updateAccounts - MaxXmppAccounts reached, unable to provision account: " + at.getStr(EAccountSetting.AccountName));
					provisionedTemplates.remove(i);
					i--;
				}
			}
		}
		
		//Process existing module accounts:
		//- the settings of the ones that also exist in the provisioned set will be updated properly;
		//- if an existing accounts does not exist among provisioned ones it will be removed.
		for(int i = 0; i < maxAccounts; i++) {
			
			// Empty slots are left as they are.
			if(newAccounts[i] ==  null) {
				continue;
			}

			//Check whether this account is contained in the provisioned ones.
			AccountTemplate foundTemp = null;
			// Only accounts created from a provisioned template are matched. Other accounts are
			// removed when removeExistingAccounts is true and otherwise left untouched.
			if(newAccounts[i].getEnum(EAccountSetting.TemplateType, EAccTemplateType.class) == EAccTemplateType.Provisioned) {
				for(AccountTemplate at : provisionedTemplates) {
					if(newAccounts[i].isMatching(at.getAccountType(), at.getStr(EAccountSetting.Domain), at.getStr(EAccountSetting.UserName))) {
						foundTemp = at;
						break;
					}
				}
			} else {
				if(removeExistingAccounts) {
					foundTemp = null;
				} else {
					continue;
				}
			}

			if(foundTemp != null) {
				//Remove this template and update existing account's settings.
				provisionedTemplates.remove(foundTemp);
				for(EAccountSetting key : foundTemp.getAccSettings()) {
					newAccounts[i].set(key, foundTemp.getSettingValue(key));
				}
			} else {
				//Remove this account.
				newAccounts[i] = null;
			}
		}
		
		//For each new account template copy its settings into a newly created module 
		//account.
		for(AccountTemplate at : provisionedTemplates) {
			
			//Do not add accounts without any name.
			if(TextUtils.isEmpty(at.getStr(EAccountSetting.AccountName))) {
				Log.d(TAG, "updateAccounts - skipping account with empty name");
				continue;
			}
			
			//Find an empty account slot.
			int idx = 0;
			// This takes the first free slot, which includes slots freed by removals above.
			while(idx < maxAccounts && newAccounts[idx] != null) {
				idx++;
			}
			
			if(idx >= maxAccounts) {
				//Maximum number of accounts reached! Log an error.
				Log.e(TAG, "updateAccounts - max accounts reached");
				// Once every slot is used, the remaining templates are dropped, not only the
				// current one.
				break;
			}
			
			//Copy account settings.
			newAccounts[idx] = new Account(at);
		}
		
		//Write new accounts to module settings.
		writeAccounts(newAccounts, request.getSettings());
	}
	
	/**
	 * Reads slots Account0 to Account(MaxAccounts-1). ESetting.valueOf throws if MaxAccounts
	 * exceeds the defined Account constants.
	 */
	private Account[] readAccounts(ISettings<ESetting> settings) {
		
		Account[] accounts = null;
		
		//Get the maximum number of accounts.
		int maxAccounts = settings.getInt(ESetting.MaxAccounts);
		accounts = new Account[maxAccounts];
		
		//Read all the accounts to array.
		for(int i = 0; i < maxAccounts; i++) {
			ESetting setting = ESetting.valueOf("Account" + i);
			accounts[i] = (Account) settings.getSettingValue(setting).convert(null, Account.class);
		}
		
		return accounts;
	}
	
	private void writeAccounts(Account[] accounts, ISettings<ESetting> settings) {
		
		int maxAccounts = settings.getInt(ESetting.MaxAccounts);
		
		for(int i = 0; i < maxAccounts; i++) {
			ESetting key = ESetting.valueOf("Account" + i);
			//Account is not empty?
			if(accounts[i] != null) {
				//Copy all the new settings into the module account.
				accounts[i].applyChanges();
				// applyChanges runs before the settings map is read, so pending changes are
				// included.
				settings.set(key, accounts[i].getAccountSettings());
			} else {
				//Account was removed, clear account's entry in module settings.
				settings.set(key, (Map) null);
			}
		}
	}
}
