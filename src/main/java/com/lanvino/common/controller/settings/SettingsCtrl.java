/*
 * Exposes the shared settings store to the app as a controller, and calls
 * Settings.get(getContext()) again for every read, write, transaction, template query and observer
 * registration. During its lifecycle, onStartCtrl registers an inner listener with the store and
 * onDestroyCtrl removes it. While registered, that listener relays settings-change and
 * owner-change events to this controller's own observers through notifyObserver. Default values
 * come from SettingDefaults, and resetToDefaults writes them back through a single transaction.
 */
package com.lanvino.common.controller.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.acctemplates.IAccountTemplatesObserver;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Log;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own actions interface: getEvents returns this, so callers of the base class's
 * actions get this object.
 */
public class SettingsCtrl extends RCtrlBase<ISettingsCtrlObserver, ISettingsCtrlActions> implements ISettingsCtrlActions {
    private static final String TAG = "SettingsCtrl";

    /**
     * Kept in a field so the controller holds a reference to the listener it registers through
     * attachWeakObserver, and so that the same instance can be passed to detachObserver in
     * onDestroyCtrl.
     */
    private ISettingsObserver mSettingsObserver = new ISettingsObserver() {
        @Override
        public void onSettingsChanged(Set<ESetting> changedSettings) {
            // Passes the store's set of changed settings unchanged to every controller observer.
            fireOnSettingsChanged(changedSettings);
        }

        @Override
        public void onOwnerChanged() {
            fireOnOwnerChanged();
        }

        // Left empty, so controller observers learn of an owner switch only after it happens,
        // through onOwnerChanged.
        @Override
        public void onBeforeOwnerChange(String newOwnerId) {
        }
    };

    public SettingsCtrl(@NonNull Context appCntx) {
        super(appCntx);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        // Uses the single-argument overload, so the relay is registered without a settings filter;
        // this happens only after the base class has started.
        attachObserver(mSettingsObserver);
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
    }

    @Override
    public void onDestroyCtrl() {
        // Detaches the relay before the base class tears down, which mirrors the
        // attach-after-start order in onStartCtrl.
        detachObserver(mSettingsObserver);
        super.onDestroyCtrl();
    }

    @Override
    public String getOwner() {
        // Looks the store up on each call instead of caching it, as every method in this class
        // does.
        return Settings.get(getContext()).getOwner();
    }

    @Override
    public void setOwner(String owner) {
        // The store receives the context as well as the new owner id; any owner-change event then
        // reaches observers through the relay's onOwnerChanged.
        Settings.get(getContext()).setOwner(getContext(), owner);
    }

    @Override
    public Settings.Transaction startTransaction() {
        // Writes collected in the returned transaction are applied together by commitUpdates, as
        // resetToDefaults shows.
        return Settings.get(getContext()).startTransaction();
    }

    @Override
    public EGuiVisibility getGuiVisibility(EGuiElement guiElement) {
        // The cast is needed because getMap's key and value types are inferred from context, and a
        // chained get call gives it none, so the value comes back as Object.
        return (EGuiVisibility) getMap(ESetting.GuiVisibilities, EGuiElement.class, EGuiVisibility.class).get(guiElement);
    }

    @Override
    public Map<EGuiElement, EGuiVisibility> getGuiVisibilities() {
        // Rebuilds the map from the stored setting each time rather than keeping a copy.
        return getMap(ESetting.GuiVisibilities, EGuiElement.class, EGuiVisibility.class);
    }

    @Override
    public ISettingsReader<ESetting> getDefaultValues() {
        // Returns a reader over the default values, not the current ones, so a default can be
        // compared with getSettingValue on this controller.
        return SettingDefaults.get(getContext());
    }

    @Override
    public void resetToDefaults(List<ESetting> settings) {
        // Gathers every reset into one transaction so they are committed together; an empty list
        // commits an empty transaction.
        Settings.Transaction tr = startTransaction();
        for(ESetting setting : settings) {
            AbstractSettingValue defaultValue = SettingDefaults.get(getContext()).getSettingValue(setting);
            // For example, resetting [A, B] where only A has a default puts a clone of A's default
            // into the transaction, logs B, and commits A alone.
            if(defaultValue != null)
                tr.set(setting, defaultValue.clone());
            else
                Log.e(TAG, "Default value not defined for setting: " + setting.getName());
        }
        // Tags the whole batch with the Default origin before committing it.
        tr.useOrigin(ESettingDataOrigin.Default).commitUpdates();
    }

    @Override
    public AccountTemplate getGenericTemplate(EAccountType type) {
        // Each template method forwards to the store's account templates provider with the same
        // arguments.
        return Settings.get(getContext()).getAccountTemplatesProvider().getGenericTemplate(type);
    }

    @Override
    public AccountTemplate getProvisionedTemplate(EAccountType type) {
        return Settings.get(getContext()).getAccountTemplatesProvider().getProvisionedTemplate(type);
    }

    @Override
    public List<AccountTemplate> getAccountTemplates() {
        return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplates();
    }

    @Override
    public List<AccountTemplate> getAccountTemplates(EAccountType type) {
        return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplates(type);
    }

    @Override
    public List<AccountTemplate> getAccountTemplates(EAccTemplateType... type) {
        return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplates(type);
    }

    @Override
    public List<AccountTemplate> getAccountTemplates(EAccountType type, EAccTemplateType templates) {
        return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplates(type, templates);
    }

    @Override
    public AccountTemplate getAccountTemplateByName(String templateName) {
        return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplateByName(templateName);
    }

    @Override
    public AccountTemplate getAccountTemplate(Account account) {
        return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplate(account);
    }

    @Override
    public AccountTemplate getAccountTemplate(com.lanvino.common.controller.accounts_v2.core.Account account) {
        // Overload for the accounts_v2 account type; the provider call is chosen by the argument's
        // type.
        return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplate(account);
    }

    @Override
    public void setAccountTemplatesObserver(@Nullable IAccountTemplatesObserver observer) {
        // Passing null is allowed, as the annotation states.
        Settings.get(getContext()).getAccountTemplatesProvider().setAccountTemplatesObserver(observer);
    }

    @Override
    public void attachObserver(final ISettingsObserver observer) {
        Settings.get(getContext()).attachWeakObserver(observer);
    }

    @Override
    public void attachObserver(final ISettingsObserver observer, Set<ESetting> settings) {
        Settings.get(getContext()).attachWeakObserver(observer, settings);
    }

    @Override
    public void attachObserver(ISettingsObserver observer, Set<ESetting> settings, boolean fireInstantly) {
        Settings.get(getContext()).attachWeakObserver(observer, settings, fireInstantly);
    }

    @Override
    public void detachObserver(final ISettingsObserver observer) {
        // Should receive the same instance that was attached; the lifecycle pair uses
        // mSettingsObserver for this.
        Settings.get(getContext()).detachObserver(observer);
    }

    /**
     * Each typed getter from here on forwards one-to-one to the store with the same arguments.
     */
    @Override
    public String getStr(@NonNull ESetting setting) {
        return Settings.get(getContext()).getStr(setting);
    }

    @Override
    public int getInt(@NonNull ESetting setting) {
        return Settings.get(getContext()).getInt(setting);
    }

    @Override
    public long getLong(@NonNull ESetting setting) {
        return Settings.get(getContext()).getLong(setting);
    }

    @Override
    public float getFloat(@NonNull ESetting setting) {
        return Settings.get(getContext()).getFloat(setting);
    }

    @Override
    public boolean getBool(@NonNull ESetting setting) {
        return Settings.get(getContext()).getBool(setting);
    }

    @Override
    public Variant getVar(@NonNull ESetting setting) {
        return Settings.get(getContext()).getVar(setting);
    }

    @Override
    public Variant getVar(@NonNull ESetting setting, Variant defaultValue) {
        return Settings.get(getContext()).getVar(setting, defaultValue);
    }

    @Override
    public <T extends Enum<?>> T getEnum(@NonNull ESetting setting, Type enumType) {
        return Settings.get(getContext()).getEnum(setting, enumType);
    }

    @Override
    public <T> T[] getArray(@NonNull ESetting setting, Type arrayElementType) {
        return Settings.get(getContext()).getArray(setting, arrayElementType);
    }

    @Override
    public <T> T[] getArray(@NonNull ESetting setting, T[] defaultArray) {
        return Settings.get(getContext()).getArray(setting, defaultArray);
    }

    @Override
    public <T> List<T> getList(@NonNull ESetting setting, Type elementType) {
        return Settings.get(getContext()).getList(setting, elementType);
    }

    @Override
    public <T> List<T> getList(@NonNull ESetting setting, List<T> defaultList) {
        return Settings.get(getContext()).getList(setting, defaultList);
    }

    @Override
    public <K, V> Map<K, V> getMap(@NonNull ESetting setting, Type keyType, Type valueType) {
        return Settings.get(getContext()).getMap(setting, keyType, valueType);
    }

    @Override
    public <K, V> Map<K, V> getMap(@NonNull ESetting setting, Map<K, V> defaultMap) {
        return Settings.get(getContext()).getMap(setting, defaultMap);
    }

    @Override
    public AbstractSettingValue getSettingValue(@NonNull ESetting setting) {
        return Settings.get(getContext()).getSettingValue(setting);
    }

    @Override
    public <T> T getObject(@NonNull ESetting setting, Class<T> objectType) {
        return Settings.get(getContext()).getObject(setting, objectType);
    }

    @Override
    public void set(@NonNull ESetting setting, String value) {
        // Each setter writes one value straight to the store; to group several writes, use
        // startTransaction as resetToDefaults does.
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public void set(@NonNull ESetting setting, Boolean value) {
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public void set(@NonNull ESetting setting, int value) {
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public void set(@NonNull ESetting setting, long value) {
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public void set(@NonNull ESetting setting, float value) {
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public void set(@NonNull ESetting setting, Variant value) {
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public <T extends Enum<?>> void set(@NonNull ESetting setting, T value) {
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public <T> void set(@NonNull ESetting setting, T[] values) {
        Settings.get(getContext()).set(setting, values);
    }

    @Override
    public <T> void set(@NonNull ESetting setting, List<T> values) {
        Settings.get(getContext()).set(setting, values);
    }

    @Override
    public void set(@NonNull ESetting setting, AbstractSettingValue value) {
        Settings.get(getContext()).set(setting, value);
    }

    @Override
    public <K, V> void set(@NonNull ESetting setting, Map<K, V> values) {
        Settings.get(getContext()).set(setting, values);
    }

    private void fireOnSettingsChanged(final Set<ESetting> changedSettings) {
        // notifyObserver runs the lambda once for each registered controller observer, and the
        // same changedSettings set is shared by all of them.
        notifyObserver(observer -> observer.onSettingsChanged(changedSettings));
    }

    private void fireOnOwnerChanged() {
        // A method reference works here because ISettingsCtrlObserver extends ISettingsObserver.
        notifyObserver(ISettingsObserver::onOwnerChanged);
    }

    @Override
    public ISettingsCtrlActions getEvents() {
        return this;
    }
}
