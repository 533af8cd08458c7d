/*
 * Static helpers that upgrade code uses to read and write account settings and account templates
 * through SettingsUpgradeData owner views. Account slots are the settings named "Account" plus an
 * index from 0 to n-1, where n is the MaxAccounts setting of the owner with the empty name, and
 * array index i always maps to slot i. The template lookups pick a Provisioned or Branded template
 * of the right account type, falling back to the Generic one.
 * addMissingAccSettingDefaultValuesFromBranding uses that lookup to fill each account's absent or
 * null-enum fields from its template.
 */
package com.lanvino.common.controller.settings.core.upgrade;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingAccount;
import com.lanvino.common.controller.settings.core.types.SettingEnum;

import java.util.List;
import java.util.Map;

public class SettingsUpgradeHelper {

    public static int getMaxAccounts(SettingsUpgradeData settingsUpgradeData) {
        // Global settings live under the owner with the empty name; as with getSettingData, a
        // missing MaxAccounts record is created with its default value.
        SettingsUpgradeData.OwnerSettingsData globalSettings = settingsUpgradeData.getOwnerSettings("");
        return globalSettings.getInt(ESetting.MaxAccounts);
    }

    public static Account[] getAccounts(SettingsUpgradeData settingsData, String owner) {
        int maxAccounts = getMaxAccounts(settingsData);
        // The array length equals MaxAccounts, for example 3 gives slots Account0, Account1 and
        // Account2.
        Account[] accounts = new Account[maxAccounts];

        SettingsUpgradeData.OwnerSettingsData ownerSettings = settingsData.getOwnerSettings(owner);
        for (int i = 0; i < maxAccounts; i++) {
            AbstractSettingValue accountVal = ownerSettings.getSettingValue(ESetting.getValue("Account" + i));
            // Each slot is converted into a new Account object.
            accounts[i] = (Account) accountVal.convert(null, Account.class);
        }
        return accounts;
    }

    public static SettingAccount[] getAccountsSettingValues(SettingsUpgradeData settingsData, String owner) {
        int maxAccounts = getMaxAccounts(settingsData);
        SettingAccount[] accounts = new SettingAccount[maxAccounts];

        SettingsUpgradeData.OwnerSettingsData ownerSettings = settingsData.getOwnerSettings(owner);
        for (int i = 0; i < maxAccounts; i++) {
            AbstractSettingValue accountsVal = ownerSettings.getSettingValue(ESetting.getValue("Account" + i));
            // Clones are returned so that editing an element does not change the stored record.
            accounts[i] = ((SettingAccount) accountsVal.clone());
        }
        return accounts;
    }

    public static void setAccounts(Account[] accounts, SettingsUpgradeData settingsData, String owner) {
        int maxAccounts = getMaxAccounts(settingsData);
        SettingsUpgradeData.OwnerSettingsData ownerSettings = settingsData.getOwnerSettings(owner);
        // The accounts array must hold at least MaxAccounts entries, or indexing past its end
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < maxAccounts; i++) {
            ESetting setting = ESetting.getValue("Account" + i);
            // A clone is assigned and compared with the stored value, so only slots that actually
            // differ are set and flagged for writing.
            AbstractSettingValue settingValue = ownerSettings.getSettingValue(setting).clone();
            settingValue.assign(accounts[i]);

            if (!settingValue.equals(ownerSettings.getSettingValue(setting))) {
                ownerSettings.set(setting, settingValue);
            }
        }
    }

    public static void setAccountsSettingValues(SettingAccount[] accounts, SettingsUpgradeData settingsData, String owner) {
        int maxAccounts = getMaxAccounts(settingsData);
        SettingsUpgradeData.OwnerSettingsData ownerSettings = settingsData.getOwnerSettings(owner);
        for (int i = 0; i < maxAccounts; i++) {
            ESetting setting = ESetting.getValue("Account" + i);

            // Each entry must be non-null because equals is called on it; a differing entry of the
            // wrong type is rejected and logged by set.
            if (!accounts[i].equals(ownerSettings.getSettingValue(setting))) {
                ownerSettings.set(setting, accounts[i]);
            }
        }
    }

    public static List<AccountTemplate> getAccountTemplates(SettingsUpgradeData settingsData, String owner) {
        SettingsUpgradeData.OwnerSettingsData accountSettings = settingsData.getOwnerSettings(owner);
        // The generic template of each account type is found first, and then every non-generic
        // Sip, Xmpp or SmsApi template is linked to it.
        List<AccountTemplate> templates = accountSettings.getList(ESetting.AccountTemplates, AccountTemplate.class);

        AccountTemplate sipGeneric = getGenericTemplate(EAccountType.Sip, templates);
        AccountTemplate xmppGeneric = getGenericTemplate(EAccountType.Xmpp, templates);
        AccountTemplate smsApiGeneric = getGenericTemplate(EAccountType.SmsApi, templates);
        // Templates of other account types are left unlinked; a type with no generic template
        // links its templates to null.
        for (AccountTemplate template : templates) {
            if (template.getTemplateType() != EAccTemplateType.Generic) {
                if (template.getAccountType() == EAccountType.Sip)
                    template.setGenericTemplate(sipGeneric);
                else if (template.getAccountType() == EAccountType.Xmpp)
                    template.setGenericTemplate(xmppGeneric);
                else if (template.getAccountType() == EAccountType.SmsApi)
                    template.setGenericTemplate(smsApiGeneric);
            }
        }

        return templates;
    }

    public static AccountTemplate getGenericTemplate(EAccountType accType, List<AccountTemplate> templates) {
        for (AccountTemplate template : templates) {
            if (template.getTemplateType() == EAccTemplateType.Generic
                    && template.getAccountType() == accType) {
                return template;
            }
        }

        return null;
    }

    public static AccountTemplate getProvisionedTemplate(EAccountType accType, List<AccountTemplate> templates) {
        for (AccountTemplate template : templates) {
            if (template.getTemplateType() == EAccTemplateType.Provisioned
                    && template.getAccountType() == accType) {
                return template;
            }
        }

        return null;
    }

    /**
     * An exact name match is returned at once; otherwise the last Branded template of that type
     * wins, for example Branded A and B with name C gives B, and none gives null.
     */
    public static AccountTemplate getBrandedTemplate(EAccountType accType, String templateName, List<AccountTemplate> templates) {
        AccountTemplate defaultTemplate = null;

        for (AccountTemplate template : templates) {
            if (template.getTemplateType() == EAccTemplateType.Branded
                    && template.getAccountType() == accType) {
                if (template.getName().equals(templateName))
                    return template;
                else
                    defaultTemplate = template;
            }
        }

        return defaultTemplate;
    }

    public static AccountTemplate getTemplateForAccount(EAccountType accountType, EAccTemplateType templateType, String templateName, List<AccountTemplate> allTemplates) {
        // Itsp accounts use the generic template of their account type.
        if (templateType == EAccTemplateType.Generic || templateType == EAccTemplateType.Itsp) {
            return getGenericTemplate(accountType, allTemplates);
        } else if (templateType == EAccTemplateType.Provisioned) {
            AccountTemplate provTempl = getProvisionedTemplate(accountType, allTemplates);
            return provTempl != null ? provTempl : getGenericTemplate(accountType, allTemplates);
        } else if (templateType == EAccTemplateType.Branded) {
            AccountTemplate brandedTempl = getBrandedTemplate(accountType, templateName, allTemplates);
            return brandedTempl != null ? brandedTempl : getGenericTemplate(accountType, allTemplates);
        }

        // Any other template type, including null, yields no template.
        return null;
    }

    public static void addMissingAccSettingDefaultValuesFromBranding(
            ISettings<ESetting> settings, List<AccountTemplate> templates) {
        // MaxAccounts is read again on each pass of the loop.
        for (int i = 0; i < settings.getInt(ESetting.MaxAccounts); i++) {
            // read raw values
            ESetting acc = ESetting.valueOf("Account" + i);
            Map<EAccountSetting, AbstractSettingValue> setMap = settings.getMap(acc, EAccountSetting.class, AbstractSettingValue.class);
            // Slots with no stored map are skipped and left unchanged.
            if (setMap == null)
                continue;
            Account accSet = new Account(setMap);

            // find account template
            final EAccountType accType = accSet.getType();
            final EAccTemplateType templateType = (EAccTemplateType) accSet.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class);
            final String templateName = accSet.getStr(EAccountSetting.TemplateName);

            AccountTemplate template = getTemplateForAccount(accType, templateType, templateName, templates);
            // Accounts with no matching template are left as they are.
            if (template == null)
                continue;

            // copy template values into account set, if account set does not contain those values or holds a null enum value
            for (EAccountSetting accSetting : EAccountSetting.values()) {
                if (!setMap.containsKey(accSetting) || (setMap.get(accSetting) instanceof SettingEnum && ((SettingEnum) setMap.get(accSetting)).isNull())) {
                    // Template values are cloned so that account and template do not share a value
                    // object; if the template lacks the setting, a default instance of the
                    // setting's type is used, so every EAccountSetting ends up present.
                    AbstractSettingValue defaultVal = template.containsSetting(accSetting)
                            ? template.getSettingValue(accSetting).clone()
                            : accSetting.getType().getInstance();
                    accSet.set(accSetting, defaultVal);
                }
            }
            // Changes are applied to the Account before its settings map is read back and stored
            // under the slot's setting.
            accSet.applyChanges();
            settings.set(acc, accSet.getAccountSettings());
        }
    }
}
