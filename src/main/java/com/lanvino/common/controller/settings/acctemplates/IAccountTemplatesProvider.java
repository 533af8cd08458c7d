/*
 * Lookups of account templates by account type, template type, name or account, plus registration
 * of an observer for changes to the template list and for Itsp parser results.
 */
package com.lanvino.common.controller.settings.acctemplates;

import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;

import java.util.List;

public interface IAccountTemplatesProvider {
	AccountTemplate getGenericTemplate(EAccountType accountType);

	AccountTemplate getProvisionedTemplate(EAccountType accountType);

	List<AccountTemplate> getAccountTemplates();

	List<AccountTemplate> getAccountTemplates(EAccountType pAccType);

	/**
	 * In the shown implementation, asking for Itsp may first refresh the Itsp parser when the
	 * FeatureItsp setting is on and no Itsp templates are loaded yet.
	 */
	List<AccountTemplate> getAccountTemplates(EAccTemplateType... pEAccTemplateTypes);

	List<AccountTemplate> getAccountTemplates(EAccountType pAccType, EAccTemplateType pEAccTemplateType);

	AccountTemplate getAccountTemplateByName(final String pName);

	AccountTemplate getAccountTemplate(Account pAccount);

	AccountTemplate getAccountTemplate(com.lanvino.common.controller.accounts_v2.core.Account pAccount);

	void setAccountTemplatesObserver(@Nullable IAccountTemplatesObserver pIAccountTemplatesObserver);
}
