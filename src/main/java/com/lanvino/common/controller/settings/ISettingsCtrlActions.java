/*
 * Declares what the settings controller offers beyond the typed getters and setters it inherits
 * from ISettings: observer registration, default lookup and reset, account template queries,
 * transactions, owner get and set, and GUI visibility lookup. SettingsCtrl implements each method
 * by forwarding it to the shared Settings store for its context.
 */
package com.lanvino.common.controller.settings;

import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.acctemplates.IAccountTemplatesObserver;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.gui.EGuiElement;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ISettingsCtrlActions extends ISettings<ESetting> {

    void attachObserver(ISettingsObserver observer);
    void attachObserver(ISettingsObserver observer, Set<ESetting> settings);
    /**
     * All three attach overloads end in the store's attachWeakObserver, and the settings set and
     * fireInstantly flag are passed through unchanged.
     */
    void attachObserver(ISettingsObserver observer, Set<ESetting> settings, boolean fireInstantly);
    void detachObserver(ISettingsObserver observer);

    ISettingsReader<ESetting> getDefaultValues();
    /**
     * SettingsCtrl gives each listed setting a clone of its default and commits them all in one
     * transaction with the Default origin; a setting that has no default is logged and skipped.
     */
    void resetToDefaults(List<ESetting> settings);

    AccountTemplate getGenericTemplate(EAccountType type);
    AccountTemplate getProvisionedTemplate(EAccountType type);
    List<AccountTemplate> getAccountTemplates();
    List<AccountTemplate> getAccountTemplates(EAccountType type);
    List<AccountTemplate> getAccountTemplates(EAccTemplateType... type);
    List<AccountTemplate> getAccountTemplates(EAccountType type, EAccTemplateType templates);
    AccountTemplate getAccountTemplateByName(String templateName);
    AccountTemplate getAccountTemplate(Account account);
    AccountTemplate getAccountTemplate(com.lanvino.common.controller.accounts_v2.core.Account account);
    void setAccountTemplatesObserver(@Nullable IAccountTemplatesObserver observer);

    Settings.Transaction startTransaction();

    String getOwner();
    void setOwner(String owner);

    /**
     * Reads one entry of the GuiVisibilities map setting, so an element with no entry yields null.
     */
    EGuiVisibility getGuiVisibility(EGuiElement guiElement);
    Map<EGuiElement, EGuiVisibility> getGuiVisibilities();
}
