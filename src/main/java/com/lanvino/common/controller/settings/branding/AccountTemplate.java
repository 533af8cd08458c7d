/*
 * Holds one account branding template: typed account settings, overrides of global settings, and
 * GUI visibility rules for the edit screen and the add-account screen, plus plain strings such as
 * name, icon URL and notes. Templates form a chain through mGenericTemplate, and every lookup
 * checks this template's own map first and then walks up the chain, so a child overrides only the
 * keys it sets itself. Attaching a generic template copies its account type into this template.
 * The account and global setting getters throw RuntimeException when no template in the chain
 * defines the key, while getVisibility logs and returns null.
 */
package com.lanvino.common.controller.settings.branding;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.AbstractSettings;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Log;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountTemplate extends AbstractSettings<EAccountSetting> {
    private final static String TAG = "AccountTemplate";
    // General

    private String mId;
    private String mName = "";
    private String mIconUrl = "";

    //SIP GUI Account
    private String mRegisterUrl = "";
    private String mMoreInfo = "";
    private String mShortNote = "";

    /**
     * Account settings set directly on this template; getSettingValue falls back to the generic
     * chain for keys missing here.
     */
    private Map<EAccountSetting, AbstractSettingValue> mAccSettings = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
    /**
     * Overrides of global settings, read through getGlobalSettingValue with the same fallback up
     * the chain.
     */
    private Map<ESetting, AbstractSettingValue> mGlobalSettings = new EnumMap<ESetting, AbstractSettingValue>(ESetting.class);
    /**
     * Edit-screen rules; add-screen lookups use mGuiVisibilitiesForAdd first and fall back to
     * these.
     */
    private Map<EGuiElement, EGuiVisibility> mGuiVisibilities = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);
    private Map<EGuiElement, EGuiVisibility> mGuiVisibilitiesForAdd = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);
    private AccountTemplate mGenericTemplate;

    public AccountTemplate(String id) {
        mId = id;
    }

    /**
     * setAccountType writes the generic template's type into this template's own settings, so Type
     * is stored locally instead of only being inherited.
     */
    public AccountTemplate(String id, AccountTemplate genericTemplate) {
        mId = id;
        mGenericTemplate = genericTemplate;
        if (mGenericTemplate != null) {
            setAccountType(genericTemplate.getAccountType());
        }
    }

    public void setId(String id) {
        mId = id;
    }

    // Setters
    public void setTemplateType(EAccTemplateType templateType) {
        set(EAccountSetting.TemplateType, templateType);
    }

    public void setAccountType(EAccountType accountType) {
        set(EAccountSetting.Type, accountType);
    }

    /**
     * The name is kept both in mName for getName and as the TemplateName setting; the two match
     * only when changed through this setter.
     */
    public void setName(String name) {
        mName = name;
        set(EAccountSetting.TemplateName, name);
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setAutoEnable(boolean autoEnable) {
        set(EAccountSetting.Enabled, autoEnable);
    }

    public void setRegisterUrl(String registerUrl) {
        mRegisterUrl = registerUrl;
    }

    public void setMoreInfo(String moreInfo) {
        mMoreInfo = moreInfo;
    }

    public void setShortNote(String shortNote) {
        mShortNote = shortNote;
    }

    /**
     * A type mismatch is only logged, and the generic template's type then replaces this
     * template's type. Passing null detaches the chain and leaves the stored type as it is.
     */
    public void setGenericTemplate(AccountTemplate genericTemplate) {
        if (genericTemplate != null) {
            if (getAccountType() != null && getAccountType() != genericTemplate.getAccountType()) {
                Log.w(TAG, "setGenericTemplate - generic template account type does not match this template account type");
            }
            // inherit account type from generic template
            setAccountType(genericTemplate.getAccountType());


        }
        mGenericTemplate = genericTemplate;
    }

    // Account settings setters
    @Override
    public void set(@NonNull EAccountSetting key, Object value) {
        // Reuses an existing holder so its value type is kept; otherwise an empty holder of the
        // key's declared type is stored before assigning. Only this template's own map is read, so
        // a value inherited from a generic template is never changed here.
        AbstractSettingValue settingValue = mAccSettings.get(key);

        if(settingValue == null) {
            settingValue = key.getType().getInstance();
            mAccSettings.put(key, settingValue);
        }

        settingValue.assign(value);
    }

    @Override
    public void set(@NonNull EAccountSetting key, AbstractSettingValue value) {
        // Stores the given holder object itself, replacing any previous one; later plain-value set
        // calls for this key assign into this same object.
        mAccSettings.put(key, value);
    }

    /**
     * Shared by the typed public overloads below, which cast to Object so that overload resolution
     * picks this method instead of calling themselves.
     */
    private void setGlobal(ESetting key, Object value){
        AbstractSettingValue settingValue = mGlobalSettings.get(key);

        if(settingValue == null) {
            settingValue = key.getType().getInstance();
            mGlobalSettings.put(key, settingValue);
        }

        settingValue.assign(value);
    }

    public void setGlobal(ESetting key, String value){
        setGlobal(key, (Object) value);
    }
    public void setGlobal(ESetting key, Boolean value){
        setGlobal(key, (Object) value);
    }
    public void setGlobal(ESetting key, int value){
        setGlobal(key, (Object) value);
    }
    public void setGlobal(ESetting key, Variant value){
        setGlobal(key, (Object) value);
    }
    public <T> void setGlobal(ESetting key, T[] value){
        setGlobal(key, (Object) value);
    }
    public <T> void setGlobal(ESetting key, List<T> value){
        setGlobal(key, (Object) value);
    }

    // Global setting overrides
    public void setGlobal(ESetting setting, AbstractSettingValue value) {
        mGlobalSettings.put(setting, value);
    }

    /**
     * Note: Visibilities are resolved from top most template to generic template.
     * Calling this method for the template will override current visibility (does not overwrite entire map).
     * E.g.
     * Base = {regUrl : readonly}
     * Child = new AccountTemplate(Base) .setVisibility : {xmppServer : hidden}
     * GrandChild = new AccountTemplate(Child) .setVisibility : {regUrl : hidden}
     * Result for GrandChild {regUrl : hidden, xmppServer : hidden}
     */
    public void setVisibility(EGuiElement element, EGuiVisibility visibility) {
        mGuiVisibilities.put(element, visibility);
    }

    public void setVisibilityForAdd(EGuiElement element, EGuiVisibility visibility) {
        mGuiVisibilitiesForAdd.put(element, visibility);
    }

    /**
     * Clears only this template's own edit rules and copies the given entries in; rules of generic
     * templates still apply through the chain.
     */
    public void setVisibilities(Map<EGuiElement, EGuiVisibility> visibilities) {
        mGuiVisibilities.clear();
        for (Map.Entry<EGuiElement, EGuiVisibility> guiVisibilities : visibilities.entrySet()) {
            mGuiVisibilities.put(guiVisibilities.getKey(), guiVisibilities.getValue());
        }
    }

    public void setVisibilitiesForAdd(Map<EGuiElement, EGuiVisibility> visibilities) {
        mGuiVisibilitiesForAdd.clear();
        for (Map.Entry<EGuiElement, EGuiVisibility> guiVisibilities : visibilities.entrySet()) {
            mGuiVisibilitiesForAdd.put(guiVisibilities.getKey(), guiVisibilities.getValue());
        }
    }

    // Getters
    public String getId() {
        return mId;
    }

    public EAccTemplateType getTemplateType() {
        return get(EAccountSetting.TemplateType, EAccTemplateType.class);
    }

    public EAccountType getAccountType() {
        return get(EAccountSetting.Type, EAccountType.class);
    }

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public boolean getAutoEnable() {
        return getBool(EAccountSetting.Enabled);
    }

    public String getRegisterUrl() {
        return mRegisterUrl;
    }

    public String getMoreInfo() {
        return mMoreInfo;
    }

    public String getShortNote() {
        return mShortNote;
    }

    public AccountTemplate getGenericTemplate() {
        return mGenericTemplate;
    }

    // Settings getters
    @Override
    public AbstractSettingValue getSettingValue(@NonNull EAccountSetting key) {
        // The holder found is returned as the object itself. Example: child and parent lack Domain
        // and the grandparent has it, so the grandparent's holder is returned.
        AbstractSettingValue value = mAccSettings.get(key);

        // if not set here, look it up along the generic template chain
        if(value == null){
            AccountTemplate genericTemplate = mGenericTemplate;
            while (genericTemplate != null) {
                // Reads the generic template's map directly instead of calling its
                // getSettingValue, so no exception is thrown partway up the chain.
                value = genericTemplate.mAccSettings.get(key);
                if (value != null)
                    break;
                else
                    genericTemplate = genericTemplate.mGenericTemplate;
            }
        }

        // throw exception if key is not defined in any hierarchy

        if (value == null) {
            String errMsg = "Account setting default value not defined for: " + key.getName();
            Log.e(TAG, errMsg);
            throw new RuntimeException(errMsg);
        }

        return value;
    }

    public boolean containsSetting(EAccountSetting key) {
        // Same chain search as getSettingValue, but answers false instead of throwing when no
        // template defines the key.
        return mAccSettings.containsKey(key) || (mGenericTemplate != null && mGenericTemplate.containsSetting(key));
    }

    public EAccountSetting[] getAccSettings() {
        // Lists only keys set on this template itself, not inherited ones.
        return mAccSettings.keySet().toArray(new EAccountSetting[mAccSettings.size()]);
    }

    // Global setting override getters
    public ESetting[] getGlobalOverrides() {
        return mGlobalSettings.keySet().toArray(new ESetting[mGlobalSettings.size()]);
    }

    public AbstractSettingValue getGlobalSettingValue(ESetting key) {
        AbstractSettingValue value = mGlobalSettings.get(key);
        // The whole generic template chain is searched, like account settings.
        AccountTemplate genericTemplate = mGenericTemplate;
        // The loop stops at the first template that defines the key, so the nearest override wins.
        while (value == null && genericTemplate != null) {
            value = genericTemplate.mGlobalSettings.get(key);
            genericTemplate = genericTemplate.mGenericTemplate;
        }

        if (value == null) {
            String errMsg = "Global setting override not defined for: " + key.getName();
            Log.e(TAG, errMsg);
            throw new RuntimeException(errMsg);
        }
        return value;
    }

    private <T> T getGlobal(ESetting key, Type[] types){
        // Unchecked cast: if convert returns another type, ClassCastException is raised where the
        // caller's typed getter receives the value.
        return (T) getGlobalSettingValue(key).convert(null, types);
    }

    public String getGlobalStr(ESetting key){
        return getGlobal(key, new Type[]{String.class});
    }

    /**
     * T is inferred as Integer and unboxed to int, so a null from convert would throw
     * NullPointerException here.
     */
    public int getGlobalInt(ESetting key){
        return getGlobal(key, new Type[]{Integer.class});
    }

    public boolean getGlobalBool(ESetting key){
        return getGlobal(key, new Type[]{Boolean.class});
    }

    public Variant getGlobalVar(ESetting key){
        return getGlobal(key, new Type[]{Variant.class});
    }

    public Variant getGlobalVar(ESetting key, Variant defaultValue){
        return getGlobalSettingValue(key).convert(defaultValue);
    }

    public <T> T[] getGlobalArray(ESetting key, Type elementType){
        return (T[]) getGlobalSettingValue(key).convert(null, elementType);
    }

    public <T> T[] getGlobalArray(ESetting key, T[] defaultValue) {
        return getGlobalSettingValue(key).convert(defaultValue);
    }

    public <T> List<T> getGlobalList(ESetting key, Type elementType) {
        return (List<T>) getGlobalSettingValue(key).convert(null, List.class, elementType);
    }

    public <T> List<T> getGlobalList(ESetting key, List<T> defaultValue) {
        return getGlobalSettingValue(key).convert(defaultValue);
    }

    // GUI visibility getters
    public EGuiVisibility getVisibility(EGuiElement element) {
        // Recurses up the chain; the first template whose map contains the element wins, even when
        // its stored value is null.
        if (mGuiVisibilities.containsKey(element))
            return mGuiVisibilities.get(element);
        else if (mGenericTemplate != null)
            return mGenericTemplate.getVisibility(element);

        Log.e(TAG, "GUI visibility not defined for GUI key: " + element);
        return null;
    }

    public EGuiVisibility getVisibilityForAdd(EGuiElement element) {
        // Order: this template's add rule, then the nearest add rule up the chain, then the edit
        // rule from the whole chain. So an add rule on any ancestor beats an edit rule set on this
        // template.
        if (mGuiVisibilitiesForAdd.containsKey(element)){
            return mGuiVisibilitiesForAdd.get(element);
        } else if (getChainVisibilityForAdd(element) != null) {
            return getChainVisibilityForAdd(element);
        }
        return getVisibility(element);
    }

    private EGuiVisibility getChainVisibilityForAdd(EGuiElement element) {
        for (AccountTemplate t = mGenericTemplate; t != null; t = t.mGenericTemplate) {
            if (t.mGuiVisibilitiesForAdd.containsKey(element))
                return t.mGuiVisibilitiesForAdd.get(element);
        }
        return null;
    }

    public Map<EGuiElement, EGuiVisibility> getVisibilities(boolean includeGeneric) {
        // Inherited entries are copied first and own entries are put after them, so own rules
        // overwrite inherited ones. The generic's getVisibilities() includes its own chain, so all
        // ancestors are covered; with includeGeneric false only this template's map is returned.
        Map<EGuiElement, EGuiVisibility> visibilities = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);
        if (includeGeneric && mGenericTemplate != null)
            for (Map.Entry<EGuiElement, EGuiVisibility> element : mGenericTemplate.getVisibilities().entrySet()) {
                visibilities.put(element.getKey(), element.getValue());
            }
        for (Map.Entry<EGuiElement, EGuiVisibility> element : mGuiVisibilities.entrySet()) {
            visibilities.put(element.getKey(), element.getValue());
        }
        return visibilities;
    }

    public Map<EGuiElement, EGuiVisibility> getVisibilitiesForAdd(boolean includeGeneric) {
        // Layers, later winning: merged edit rules, add rules declared directly on the immediate
        // generic template, then this template's own add rules.
        Map<EGuiElement, EGuiVisibility> visibilities = getVisibilities(includeGeneric);
        if (includeGeneric && mGenericTemplate != null) {
            EGuiElement[] guiElementsForAdd = mGenericTemplate.getGuiElementsForAdd();
            for (EGuiElement guiElement : guiElementsForAdd) {
                visibilities.put(guiElement, mGenericTemplate.getVisibilityForAdd(guiElement));
            }
        }
        for (Map.Entry<EGuiElement, EGuiVisibility> guiVisibilitiesForAdd : mGuiVisibilitiesForAdd.entrySet()) {
            visibilities.put(guiVisibilitiesForAdd.getKey(), guiVisibilitiesForAdd.getValue());
        }
        return visibilities;
    }

    public Map<EGuiElement, EGuiVisibility> getVisibilities() {
        return getVisibilities(true);
    }

    public Map<EGuiElement, EGuiVisibility> getVisibilitiesForAdd() {
        return getVisibilitiesForAdd(true);
    }

    public EGuiElement[] getGuiElements() {
        return mGuiVisibilities.keySet().toArray(new EGuiElement[mGuiVisibilities.size()]);
    }

    public EGuiElement[]getGuiElementsForAdd() {
        return mGuiVisibilitiesForAdd.keySet().toArray(new EGuiElement[mGuiVisibilitiesForAdd.size()]);
    }

    // NAT traversal configuration

    public void setNatTraversalStrategy(ENatTravStrategy strategy, ISettings<ESetting> globalSettings) {
        // Only SIP accounts take a NAT strategy; others ignore the call. The strategy is recorded
        // before applyStrategy runs on this template with the global settings.
        if (getAccountType() != EAccountType.Sip) {
            return;
        }

        set(EAccountSetting.NatTraversalStrategy, strategy);
        strategy.applyStrategy(this, globalSettings);
    }

    public void ensureNatTraversalStrategyIsConsistent(ISettings<ESetting> globalSettings) {
        if (getAccountType() != EAccountType.Sip) {
            return;
        }
        // The rules run first so that determineStrategy sees the adjusted flags.
        applyNatTraversalRules();

        ENatTravStrategy strategy = getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
        Set<ENatTravStrategy> strategies = ENatTravStrategy.determineStrategy(this, globalSettings);
        if (!strategies.contains(strategy)) {
            // Example: stored Custom not in a non-empty match set stays Custom; a stored
            // non-Custom strategy missing from the set becomes whichever strategy the set's
            // iterator yields first.
            if (strategies.isEmpty() || strategy == ENatTravStrategy.Custom) {
                set(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.Custom);
            } else {
                set(EAccountSetting.NatTraversalStrategy, strategies.iterator().next());
            }
        }
    }

    private void applyNatTraversalRules() {
        // An enabled STUN flag forces its partner flags off on the same network, e.g.
        // UseStunSipWifi true sets RPortWifi and ConnectionReuseWifi false.
        if (getBool(EAccountSetting.UseStunSipWifi)) {
            set(EAccountSetting.RPortWifi, false);
            set(EAccountSetting.ConnectionReuseWifi, false);
        }
        if (getBool(EAccountSetting.UseStunSipMobile)) {
            set(EAccountSetting.RPortMobile, false);
            set(EAccountSetting.ConnectionReuseMobile, false);
        }
        if (getBool(EAccountSetting.UseStunWifi)) {
            set(EAccountSetting.UseTurnWifi, false);
        }
        if (getBool(EAccountSetting.UseStunMobile)) {
            set(EAccountSetting.UseTurnMobile, false);
        }
    }

    /**
     * Writes the four custom DNS slots on this template itself, so they override any values
     * inherited from a generic template.
     */
    public void clearDnsList() {
        set(EAccountSetting.CustomDns1, "");
        set(EAccountSetting.CustomDns2, "");
        set(EAccountSetting.CustomDns3, "");
        set(EAccountSetting.CustomDns4, "");
    }
}
