/*
 * Holds one account template as a setting value and moves it between three forms. assign and
 * convert exchange it with an AccountTemplate object, serialize and deserialize with a JSON
 * object, and clone makes deep copies. Account and global settings are kept as nested setting
 * values, each written in its own type's format under the setting's enum name, while the
 * visibility maps store plain enum names. deserialize can merge into the current contents, so a
 * later JSON object can add to or override an earlier one. Unknown setting names and unknown
 * members are logged and skipped, so JSON with stale entries still loads.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;

/**
 * Setting value holding one account template (converted to and from AccountTemplate). It is
 * stored as a JSON object:
 * <pre>
 * { "Id": "...", "Name": "...", "IconUrl": "...", "RegisterUrl": "...", "MoreInfo": "...", "ShortNote": "...",
 *   "AccountSettings": { EAccountSetting name: value, ... },
 *   "GlobalSettings": { ESetting name: value, ... },
 *   "Visibilities": { EGuiElement name: EGuiVisibility name, ... },
 *   "VisibilitiesForAdd": { EGuiElement name: EGuiVisibility name, ... } }
 * </pre>
 * Every member is optional; in the branding the id is the key the template is listed under.
 */
public class SettingAccountTemplate extends AbstractSettingValue {
    private static final String TAG = "SettingAccountTemplate";

    /**
     * Unlike the other members, the id survives a non-merging deserialize, so an id set before
     * reading is kept when the JSON lacks one.
     */
    private String mId = "";
    private String mName = "";
    private String mIconUrl = "";
    private String mRegisterUrl = "";
    private String mMoreInfo = "";
    private String mShortNote = "";
    /**
     * EnumMap keys iterate in enum declaration order, which also fixes the order entries are
     * serialized in; the same holds for the three maps below.
     */
    private Map<EAccountSetting, AbstractSettingValue> mAccountSettings = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
    private Map<ESetting, AbstractSettingValue> mGlobalSettings = new EnumMap<ESetting, AbstractSettingValue>(ESetting.class);
    private Map<EGuiElement, EGuiVisibility> mVisibilities = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);
    private Map<EGuiElement, EGuiVisibility> mVisibilitiesAdd = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);

    public SettingAccountTemplate(SettingType type) {
        super(type);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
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
     * Returns the live map, so changes made through it change this value directly; the other map
     * getters behave the same.
     */
    public Map<EAccountSetting, AbstractSettingValue> getAccountSettings() {
        return mAccountSettings;
    }

    public Map<ESetting, AbstractSettingValue> getGlobalSettings() {
        return mGlobalSettings;
    }

    public Map<EGuiElement, EGuiVisibility> getVisibilities() {
        return mVisibilities;
    }

    public Map<EGuiElement, EGuiVisibility> getVisibilitiesAdd() {
        return mVisibilitiesAdd;
    }

    /**
     * Reads the template type from the stored TemplateType account setting, or returns null when
     * the template does not set it. convert(null) gives the value in its natural form, which this
     * cast expects to be an EAccTemplateType.
     */
    public EAccTemplateType getTemplateType() {
        AbstractSettingValue value = mAccountSettings.get(EAccountSetting.TemplateType);
        return value != null ? (EAccTemplateType) value.convert(null) : null;
    }

    /**
     * Works like getTemplateType but for the Type account setting; null when that setting is
     * absent.
     */
    public EAccountType getAccountType() {
        AbstractSettingValue value = mAccountSettings.get(EAccountSetting.Type);
        return value != null ? (EAccountType) value.convert(null) : null;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException {
        // null fails this test as well, so assigning null throws IllegalArgumentException rather
        // than clearing the template.
        if (!(source instanceof AccountTemplate)) {
            String error = "Can not assign " + (source == null ? "null" : source.getClass().getName()) + " to the " + getClass().getName() + ".";
            SettingsLog.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
        AccountTemplate template = (AccountTemplate) source;
        mId = template.getId();
        mName = template.getName();
        mIconUrl = template.getIconUrl();
        mRegisterUrl = template.getRegisterUrl();
        mMoreInfo = template.getMoreInfo();
        mShortNote = template.getShortNote();
        // Each map is cleared first, so entries missing from the source template do not linger
        // from an earlier assignment. Values are cloned rather than shared with the template.
        mAccountSettings.clear();
        for (EAccountSetting setting : template.getAccSettings()) {
            mAccountSettings.put(setting, template.getSettingValue(setting).clone());
        }
        mGlobalSettings.clear();
        for (ESetting setting : template.getGlobalOverrides()) {
            mGlobalSettings.put(setting, template.getGlobalSettingValue(setting).clone());
        }
        mVisibilities.clear();
        // Visibility values are enum constants and are copied by reference.
        for (EGuiElement element : template.getGuiElements()) {
            mVisibilities.put(element, template.getVisibility(element));
        }
        mVisibilitiesAdd.clear();
        for (EGuiElement element : template.getGuiElementsForAdd()) {
            mVisibilitiesAdd.put(element, template.getVisibilityForAdd(element));
        }
    }

    /**
     * Converts to a new AccountTemplate, whatever the target.
     */
    @Override
    public Object convert(Object destination, Type... targetTypes) {
        AccountTemplate template = new AccountTemplate(mId);
        template.setName(mName);
        template.setIconUrl(mIconUrl);
        template.setRegisterUrl(mRegisterUrl);
        template.setMoreInfo(mMoreInfo);
        template.setShortNote(mShortNote);
        for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mAccountSettings.entrySet()) {
            // Each value is cloned, so the returned template gets its own value objects instead of
            // this value's.
            template.set(entry.getKey(), entry.getValue().clone());
        }
        for (Map.Entry<ESetting, AbstractSettingValue> entry : mGlobalSettings.entrySet()) {
            template.setGlobal(entry.getKey(), entry.getValue().clone());
        }
        // The maps are handed over as they are; no copy is made here.
        template.setVisibilities(mVisibilities);
        template.setVisibilitiesForAdd(mVisibilitiesAdd);
        return template;
    }

    @Override
    public void serialize(JsonWriter writer) {
        try {
            // Every member is always written, including empty strings and empty objects, so a
            // non-merging deserialize of this output restores every member.
            writer.beginObject();
            writer.name("Id").value(mId);
            writer.name("Name").value(mName);
            writer.name("IconUrl").value(mIconUrl);
            writer.name("RegisterUrl").value(mRegisterUrl);
            writer.name("MoreInfo").value(mMoreInfo);
            writer.name("ShortNote").value(mShortNote);
            writer.name("AccountSettings").beginObject();
            for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mAccountSettings.entrySet()) {
                writer.name(entry.getKey().name());
                // The nested value writes its own JSON form right after the name, so the shape of
                // each entry depends on the setting's type.
                entry.getValue().serialize(writer);
            }
            writer.endObject();
            writer.name("GlobalSettings").beginObject();
            for (Map.Entry<ESetting, AbstractSettingValue> entry : mGlobalSettings.entrySet()) {
                writer.name(entry.getKey().name());
                entry.getValue().serialize(writer);
            }
            writer.endObject();
            serializeVisibilities(writer, "Visibilities", mVisibilities);
            serializeVisibilities(writer, "VisibilitiesForAdd", mVisibilitiesAdd);
            writer.endObject();
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a named object that pairs each element's enum name with its visibility's enum name.
     */
    private static void serializeVisibilities(JsonWriter writer, String name, Map<EGuiElement, EGuiVisibility> visibilities) throws IOException {
        writer.name(name).beginObject();
        for (Map.Entry<EGuiElement, EGuiVisibility> entry : visibilities.entrySet()) {
            writer.name(entry.getKey().name()).value(entry.getValue().name());
        }
        writer.endObject();
    }

    @Override
    public void deserialize(JsonReader reader) {
        // The single-argument form never merges, so it replaces every member except the id.
        deserialize(reader, false);
    }

    /**
     * With merge set, the members read are added to (or replace) the current ones; otherwise the
     * template is read from scratch.
     */
    public void deserialize(JsonReader reader, boolean merge) {
        // Without merge, every member but the id is reset before reading. With merge, members
        // absent from the JSON keep their values and map entries are added or replaced one at a
        // time. For example, merging {"Name": "B"} into a template named A with two account
        // settings gives the name B and keeps both settings.
        if (!merge) {
            mName = mIconUrl = mRegisterUrl = mMoreInfo = mShortNote = "";
            mAccountSettings.clear();
            mGlobalSettings.clear();
            mVisibilities.clear();
            mVisibilitiesAdd.clear();
        }
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                // Members may come in any order. A repeated string member is simply read again, so
                // the last one wins, while repeated map members keep adding to the same map.
                String name = reader.nextName();
                switch (name) {
                    case "Id": mId = reader.nextString(); break;
                    case "Name": mName = reader.nextString(); break;
                    case "IconUrl": mIconUrl = reader.nextString(); break;
                    case "RegisterUrl": mRegisterUrl = reader.nextString(); break;
                    case "MoreInfo": mMoreInfo = reader.nextString(); break;
                    case "ShortNote": mShortNote = reader.nextString(); break;
                    case "AccountSettings":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String settingName = reader.nextName();
                            // A null result means the name is unknown; its value is skipped so the
                            // reader lines up on the next name.
                            EAccountSetting setting = EAccountSetting.getValue(settingName);
                            if (setting == null) {
                                SettingsLog.w(TAG, "deserialize - account setting not found: " + settingName);
                                reader.skipValue();
                                continue;
                            }
                            // A fresh instance of the setting's own type parses the nested value,
                            // so the JSON shape must match what that type writes.
                            AbstractSettingValue value = setting.getType().getInstance();
                            value.deserialize(reader);
                            mAccountSettings.put(setting, value);
                        }
                        reader.endObject();
                        break;
                    case "GlobalSettings":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String settingName = reader.nextName();
                            ESetting setting = ESetting.getValue(settingName);
                            if (setting == null) {
                                SettingsLog.w(TAG, "deserialize - setting not found: " + settingName);
                                reader.skipValue();
                                continue;
                            }
                            AbstractSettingValue value = setting.getType().getInstance();
                            value.deserialize(reader);
                            mGlobalSettings.put(setting, value);
                        }
                        reader.endObject();
                        break;
                    // Visibility entries are put into the existing maps, which only the non-merge
                    // path cleared.
                    case "Visibilities": deserializeVisibilities(reader, mVisibilities); break;
                    case "VisibilitiesForAdd": deserializeVisibilities(reader, mVisibilitiesAdd); break;
                    default:
                        // Unknown members are logged and their whole value is skipped, so JSON
                        // with extra members still loads.
                        SettingsLog.w(TAG, "deserialize - unknown template member: " + name);
                        reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            // Members are stored as soon as they are read, so when an IOException is rethrown
            // here, everything read before the failure stays set.
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    private static void deserializeVisibilities(JsonReader reader, Map<EGuiElement, EGuiVisibility> visibilities) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The visibility string is consumed before the element check, so an unknown element's
            // value still comes off the reader and the next name lines up.
            EGuiElement element = EGuiElement.getValue(name);
            String visibility = reader.nextString();
            if (element == null) {
                SettingsLog.w(TAG, "deserialize - invalid gui element: " + name);
                continue;
            }
            visibilities.put(element, EGuiVisibility.getValue(visibility));
        }
        reader.endObject();
    }

    @Override
    public AbstractSettingValue clone() {
        // Strings are shared, since they are immutable, while setting values are cloned one by one
        // and visibility entries go into the copy's own maps. Changing the copy's maps therefore
        // never touches this value.
        SettingAccountTemplate copy = new SettingAccountTemplate(mType);
        copy.mId = mId;
        copy.mName = mName;
        copy.mIconUrl = mIconUrl;
        copy.mRegisterUrl = mRegisterUrl;
        copy.mMoreInfo = mMoreInfo;
        copy.mShortNote = mShortNote;
        for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mAccountSettings.entrySet()) {
            copy.mAccountSettings.put(entry.getKey(), entry.getValue().clone());
        }
        for (Map.Entry<ESetting, AbstractSettingValue> entry : mGlobalSettings.entrySet()) {
            copy.mGlobalSettings.put(entry.getKey(), entry.getValue().clone());
        }
        copy.mVisibilities.putAll(mVisibilities);
        copy.mVisibilitiesAdd.putAll(mVisibilitiesAdd);
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other) {
        if (!(other instanceof SettingAccountTemplate)) {
            return false;
        }
        SettingAccountTemplate t = (SettingAccountTemplate) other;
        // Compares every member, the id included. Setting maps are compared through their values'
        // own equals, and visibility maps with plain map equality.
        return mId.equals(t.mId) && mName.equals(t.mName) && mIconUrl.equals(t.mIconUrl)
                && mRegisterUrl.equals(t.mRegisterUrl) && mMoreInfo.equals(t.mMoreInfo) && mShortNote.equals(t.mShortNote)
                && valuesEqual(mAccountSettings, t.mAccountSettings) && valuesEqual(mGlobalSettings, t.mGlobalSettings)
                && mVisibilities.equals(t.mVisibilities) && mVisibilitiesAdd.equals(t.mVisibilitiesAdd);
    }

    /**
     * Equal sizes, plus every key of a found in b with an equal value, mean both maps hold the
     * same keys. For example, a={X:1} and b={Y:1} pass the size check but fail because b has no X.
     * The call uses the AbstractSettingValue overload of equals, since both sides have that static
     * type.
     */
    private static <K> boolean valuesEqual(Map<K, AbstractSettingValue> a, Map<K, AbstractSettingValue> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (Map.Entry<K, AbstractSettingValue> entry : a.entrySet()) {
            AbstractSettingValue value = b.get(entry.getKey());
            if (value == null || !entry.getValue().equals(value)) {
                return false;
            }
        }
        return true;
    }
}
