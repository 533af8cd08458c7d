/*
 * Builds the app's default setting values and the generic account templates for each account type
 * from layered JSON raw resources, and lazily reads a separate layered set of forced-setting
 * lists. The constructor first runs parseBranding: the first layer is parsed from scratch and each
 * later layer overlays the values already in mDefaultValues. It then fills every setting still
 * missing from SettingDefaultsMap and completes the Sip, Xmpp and SmsApi generic templates with
 * their missing account settings. Force data is parsed only on the first getForceData call and
 * cached in mForceData.
 */
package com.lanvino.common.controller.settings.core.defaults;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingAccountTemplate;
import com.lanvino.common.controller.settings.core.types.SettingArray;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.types.SettingVisibilitiesMap;
import com.lanvino.common.controller.settings.core.utils.AbstractSettingsReader;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.controller.settings.core.utils.SettingsStringEncoder;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.AndroidLog;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingDefaults extends AbstractSettingsReader<ESetting> {

    private static final String TAG = SettingDefaults.class.getSimpleName();

    /**
     * Shared instance created on the first get call, with InitializerLock guarding its creation.
     */
    private static SettingDefaults Instance;
    private static final Object InitializerLock = new Object();


    /**
     * Holds the branded or built-in default for each setting. Once the constructor finishes it has
     * an entry for every ESetting value, because any setting that branding did not set is added as
     * a fresh instance.
     */
    private Map<ESetting, AbstractSettingValue> mDefaultValues = new EnumMap<ESetting, AbstractSettingValue>(ESetting.class);

    /**
     * Filled only at the end of the constructor, with at most one entry each for Sip, Xmpp and
     * SmsApi. A type whose generic template was absent from branding has no entry.
     */
    private Map<EAccountType, AccountTemplate> mGenericTemplates = new EnumMap<EAccountType, AccountTemplate>(EAccountType.class);

    /**
     * Stays null until the first getForceData call parses the force resources.
     */
    private SettingsForceData mForceData;
    
    /**
     * The Context passed on the first call is the one used to read resources; later calls return
     * the same instance and ignore ctx. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static SettingDefaults get(Context ctx) {
        if (Instance == null) {
            synchronized (InitializerLock) {
                if (Instance == null) {
                    Instance = new SettingDefaults(ctx);
                }
            }
        }
        return Instance;
    }

    /**
     * Because this constructor is public, it can also build instances apart from the shared one,
     * and each such instance parses all branding resources again. It throws RuntimeException if
     * any layer fails to read, decrypt or parse.
     */
    public SettingDefaults(Context ctx) {
        AndroidLog.d(TAG, "SettingDefaults constructor [start]");
        

        // Branding must be parsed before the fill loop below, because that loop only creates
        // values for settings whose keys branding did not put in the map.
        parseBranding(ctx);

        // now create instances of all settings not defined in branding and assign default values
        for (ESetting setting : ESetting.values()) {
            // Settings missing after branding get a fresh instance of their type. A setting with
            // no entry in SettingDefaultsMap still gets that instance; the gap is only logged as a
            // warning.
            if (!mDefaultValues.containsKey(setting)) {
                AbstractSettingValue value = setting.getType().getInstance();

                // get default values from SettingDefaultsMap
                if (SettingDefaultsMap.contains(setting)) {
                    value.assign(SettingDefaultsMap.get(setting));
                } else {
                    SettingsLog.w(TAG, "Default value not defined for setting: " + setting.getName());
                }

                mDefaultValues.put(setting, value);
            }
        }

        // create instances of all generic account templates not defined in branding and assign default values
        SettingArray templates = (SettingArray)mDefaultValues.get(ESetting.AccountTemplates);
        // Finds the branded generic template for each account type among the AccountTemplates
        // elements, ignoring other template types. If branding holds two generic templates of the
        // same account type, the later element in the array wins.
        SettingAccountTemplate genericSipBranded = null;
        SettingAccountTemplate genericXmppBranded = null;
        SettingAccountTemplate genericSmsBranded = null;

        AbstractSettingValue[] templateValues = templates.getElements();
        for (int i = 0, size = templateValues.length; i < size; i++) {
            SettingAccountTemplate template = (SettingAccountTemplate)templateValues[i];
            if (template.getTemplateType() == EAccTemplateType.Generic) {
                if (template.getAccountType() == EAccountType.Sip) {
                    genericSipBranded = template;
                } else if (template.getAccountType() == EAccountType.Xmpp) {
                    genericXmppBranded = template;
                } else if (template.getAccountType() == EAccountType.SmsApi) {
                    genericSmsBranded = template;
                }
            }
        }

        // now complete generic SIP account template
        if (genericSipBranded == null) {
            // Without a generic SIP template only an error is logged. The constructor goes on, and
            // getGenericTemplate(Sip) then returns null.
            SettingsLog.e(TAG, "Generic SIP template is not defined in branding!");
        } else {
            // Adds each account setting that applies to Sip and that the branded template lacks to
            // the map returned by getAccountSettings. The value comes from SettingDefaultsMap when
            // defined; otherwise the fresh instance is kept. Settings already in the template keep
            // their branded value.
            for (EAccountSetting accountSetting : EAccountSetting.values()) {
                // if accountSettings contain SIP and template hasn't defined it, create new instance and use default value
                if (accountSetting.getAccountTypes().contains(EAccountType.Sip) && !genericSipBranded.getAccountSettings().containsKey(accountSetting)) {
                    AbstractSettingValue settingValue = accountSetting.getType().getInstance();

                    // now load default instance value from SettingDefaultsMap
                    if (SettingDefaultsMap.contains(accountSetting)) {
                        settingValue.assign(SettingDefaultsMap.get(accountSetting));
                    } else {
                        SettingsLog.w(TAG, "Generic SIP account template - default value not defined for account setting: " + accountSetting.getName());
                    }

                    genericSipBranded.getAccountSettings().put(accountSetting, settingValue);
                }
            }
            // The completed template is converted to an AccountTemplate and stored for
            // getGenericTemplate.
            mGenericTemplates.put(EAccountType.Sip, (AccountTemplate)genericSipBranded.convert(null, AccountTemplate.class));
        }
        
        // now complete generic XMPP account template
        if (genericXmppBranded == null) {
            SettingsLog.e(TAG, "Generic XMPP template is not defined in branding!");
        } else {
            // Same completion as for SIP, filtered on Xmpp.
            for (EAccountSetting accountSetting : EAccountSetting.values()) {
                // if accountSettings contain XMPP and template hasn't defined it, create new instance and use default value
                if (accountSetting.getAccountTypes().contains(EAccountType.Xmpp) && !genericXmppBranded.getAccountSettings().containsKey(accountSetting)) {
                    AbstractSettingValue settingValue = accountSetting.getType().getInstance();

                    // now load default instance value from SettingDefaultsMap
                    if (SettingDefaultsMap.contains(accountSetting)) {
                        settingValue.assign(SettingDefaultsMap.get(accountSetting));
                    } else {
                        SettingsLog.w(TAG, "Generic XMPP account template - default value not defined for account setting: " + accountSetting.getName());
                    }

                    genericXmppBranded.getAccountSettings().put(accountSetting, settingValue);
                }
            }
            mGenericTemplates.put(EAccountType.Xmpp, (AccountTemplate)genericXmppBranded.convert(null, AccountTemplate.class));
        }

        // now complete generic SmsApi account template
        if (genericSmsBranded == null) {
            SettingsLog.e(TAG, "Generic SmsApi template is not defined in branding!");
        } else {
            // Same completion as for SIP, filtered on SmsApi. An account setting that applies to
            // several types gets a separate instance in each template.
            for (EAccountSetting accountSetting : EAccountSetting.values()) {
                // if accountSettings contain SmsApi and template hasn't defined it, create new instance and use default value
                if (accountSetting.getAccountTypes().contains(EAccountType.SmsApi) && !genericSmsBranded.getAccountSettings().containsKey(accountSetting)) {
                    AbstractSettingValue settingValue = accountSetting.getType().getInstance();

                    // now load default instance value from SettingDefaultsMap
                    if (SettingDefaultsMap.contains(accountSetting)) {
                        settingValue.assign(SettingDefaultsMap.get(accountSetting));
                    } else {
                        SettingsLog.w(TAG, "Generic SmsApi account template - default value not defined for account setting: " + accountSetting.getName());
                    }

                    genericSmsBranded.getAccountSettings().put(accountSetting, settingValue);
                }
            }
            mGenericTemplates.put(EAccountType.SmsApi, (AccountTemplate)genericSmsBranded.convert(null, AccountTemplate.class));
        }
        AndroidLog.d(TAG, "SettingDefaults constructor [end]");
    }

    public void parseBranding(Context ctx) {
        AndroidLog.d(TAG, "parseBranding [start]");

        // now parse json settings structure
        int[] secureSettingResourceIds = {R.raw.generic_secure, R.raw.branding_secure, R.raw.subbranding_secure};
        // Both arrays are indexed together, so entry i of each is the same layer: generic, then
        // branding, then subbranding.
        int[] plainSettingResourceIds = {R.raw.generic, R.raw.branding, R.raw.subbranding};

        for (int i = 0; i < plainSettingResourceIds.length; i++) {
            InputStream is = null;
            // For each layer, a non-empty secure resource wins and is decrypted into memory first;
            // otherwise the plain resource is read.
            if (AndroidUtils.isRawResourceEmpty(ctx,secureSettingResourceIds[i])) {
                is = AndroidUtils.openRawResource(ctx, plainSettingResourceIds[i]);
            } else {
                is = decryptInputStream(AndroidUtils.openRawResource(ctx, secureSettingResourceIds[i]));
            }
            // try-with-resources closes the JsonReader, and through it the wrapped stream, after
            // each layer.
            try(JsonReader reader = new JsonReader(new InputStreamReader(is))) {
                // Lenient mode lets gson accept input that strict parsing rejects, such as
                // comments or unquoted names.
                reader.setLenient(true);
                // Only the first layer goes through parse, which puts a new instance for each key.
                // Later layers go through parseIncremental so they build on those values.
                if (i == 0) {
                    parse(reader, ctx);
                } else {
                    parseIncremental(reader);
                }
            } catch (Exception e) {
                // Any failure is rethrown unchecked, so a broken layer aborts construction.
                SettingsLog.e(TAG, "Exception while parsing branding: " + e);
                throw new RuntimeException(e);
            }
        }

        AndroidLog.d(TAG, "parseBranding [end]");
    }

    private void parse(JsonReader reader, Context ctx)
            throws IOException {
        // Expects a top-level object whose names are setting names. A null from getValue marks a
        // name with no matching ESetting.
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            ESetting setting = ESetting.getValue(name);

            if (setting == null) {
                SettingsLog.w(TAG, "parseBranding - Setting not found at: " + reader.toString());
                // skipValue consumes the whole value, nested objects or arrays included, so the
                // loop resumes at the next name.
                reader.skipValue();
            } else {
                // Each known key gets a new instance, which replaces any earlier entry for that
                // setting in mDefaultValues.
                AbstractSettingValue settingValue = setting.getType().getInstance();
                mDefaultValues.put(setting, settingValue);

                // parse accounts explicitly - pass also account id to setting value
                if (setting == ESetting.AccountTemplates) {
                    // AccountTemplates is an object keyed by template id, such as {"<id>": {...}}.
                    // Each id is set on its template before deserializing, and templates keep the
                    // order in which they appear.
                    ArrayList<SettingAccountTemplate> accountTemplates = new ArrayList<SettingAccountTemplate>();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String id = reader.nextName();
                        SettingAccountTemplate at = (SettingAccountTemplate)SettingType.AccountTemplate().getInstance();
                        at.setId(id);
                        at.deserialize(reader);
                        accountTemplates.add(at);
                    }
                    reader.endObject();
                    ((SettingArray)settingValue).setElements(accountTemplates.toArray(new AbstractSettingValue[accountTemplates.size()]));
                } else {
                    settingValue.deserialize(reader);

                    // The parsed ringtone string is passed to LocalString.getBrandedString, and
                    // its result replaces the value.
                    if (setting == ESetting.Ringtone) {
                        String ringtone = (String)settingValue.convert(null, String.class);
                        settingValue.assign(LocalString.getBrandedString(ctx, ringtone));
                    }
                }
            }
        }
        reader.endObject();
    }

    private void parseIncremental(JsonReader reader)
            throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            ESetting setting = ESetting.getValue(name);

            if (setting == null) {
                SettingsLog.w(TAG, "parseBranding - Setting not found at: " + reader.toString());
                reader.skipValue();
            } else {
                // Reuses the instance from earlier layers, so this layer's content is applied onto
                // it. A setting first seen in this layer gets a new instance.
                AbstractSettingValue settingValue = mDefaultValues.get(setting);
                if (settingValue == null) {
                    settingValue = setting.getType().getInstance();
                    mDefaultValues.put(setting, settingValue);
                }

                // GuiVisibilities uses the deserialize overload with true, as do templates already
                // known by id below.
                if (setting == ESetting.GuiVisibilities) {
                    ((SettingVisibilitiesMap)settingValue).deserialize(reader, true);
                } else if (setting == ESetting.AccountTemplates) {
                    // Indexes existing templates by id, so this layer can update a template with
                    // the same id or add a new one. Example: if earlier ids are A and B and this
                    // layer names B and C, then B is deserialized again with the true flag, C is
                    // created, and three templates result.
                    Map<String, SettingAccountTemplate> mapIds = new HashMap();
                    AbstractSettingValue[] vs = ((SettingArray)settingValue).getElements();
                    for (AbstractSettingValue vi:vs) {
                        SettingAccountTemplate sat = (SettingAccountTemplate)vi;
                        mapIds.put(sat.getId(), sat);
                    }
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String id = reader.nextName();
                        SettingAccountTemplate at = mapIds.get(id);
                        if (at == null) {
                            at = (SettingAccountTemplate)SettingType.AccountTemplate().getInstance();
                            at.setId(id);
                            at.deserialize(reader);
                            mapIds.put(at.getId(), at);
                        } else {
                            at.deserialize(reader, true);
                        }
                    }
                    // The rebuilt element array takes the HashMap's iteration order, so the
                    // template order from earlier layers or from the file is not kept.
                    reader.endObject();
                    ((SettingArray)settingValue).setElements(mapIds.values().toArray(new AbstractSettingValue[mapIds.size()]));
                } else {
                    // Every other setting is deserialized again into the existing instance. What
                    // that does to earlier contents depends on the value type.
                    settingValue.deserialize(reader);
                }
            }
        }
        reader.endObject();
    }

    /**
     * Reads the whole stream into memory in 32 KB chunks and passes the full byte array to
     * SettingsStringEncoder.decrypt at once. The result is served from a ByteArrayInputStream. Any
     * read or decrypt failure becomes a RuntimeException.
     */
    private InputStream decryptInputStream(InputStream isCrypted) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[32768];

            // read returns -1 only at the end of the stream, and each pass appends just the nRead
            // bytes it filled.
            while ((nRead = isCrypted.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
            
            byte[] decryptedStream = SettingsStringEncoder.decrypt(buffer.toByteArray());
            
            return new ByteArrayInputStream(decryptedStream);
        } catch (Exception e) {
            SettingsLog.e(TAG, "Error while decrypting input stream: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public AbstractSettingValue get(ESetting setting) {
        return mDefaultValues.get(setting);
    }
    
    /**
     * Returns the live map itself, so changes made through it alter the defaults every caller
     * sees.
     */
    public Map<ESetting, AbstractSettingValue> getAll() {
        return mDefaultValues;
    }
    
    /**
     * Returns null for an account type whose generic template was missing from branding.
     */
    public AccountTemplate getGenericTemplate(EAccountType type){
        return mGenericTemplates.get(type);
    }

    /**
     * Unlike get, treats a missing entry as an error: it is logged and thrown as a
     * RuntimeException rather than returned as null.
     */
    @Override
    public AbstractSettingValue getSettingValue(@NonNull ESetting type) {
        AbstractSettingValue value = mDefaultValues.get(type);
        if (value == null) {
            String msg = "Setting default value not defined for: " + type.getName();
            SettingsLog.e(TAG, msg);
            throw new RuntimeException(msg);
        }
        return value;
    }

    /**
     * getMap is inherited from AbstractSettingsReader. A key absent from the returned map gives
     * null here.
     */
    public EGuiVisibility getGuiVisibility (EGuiElement key) {
        return (EGuiVisibility) getMap(ESetting.GuiVisibilities,
                EGuiElement.class,
                EGuiVisibility.class).get(key);
    }
    
    public Map<EGuiElement, EGuiVisibility> getGuiVisibilities () {
        return getMap(ESetting.GuiVisibilities,
                EGuiElement.class,
                EGuiVisibility.class);
    }

    /**
     * The first call parses the force resources; later calls return the cached object and ignore
     * ctx.
     */
    public SettingsForceData getForceData(final Context ctx) {
        if (mForceData == null) {
            parseForceData(ctx);
        }

        return mForceData;
    }

    /**
     * Delegates to SettingDefaultsMap; this list is not read from the force resources.
     */
    public List<ESetting> getAlwaysForcedSettings() {
        return SettingDefaultsMap.getAlwaysForcedSettings();
    }

    /**
     * JSON key names in the force resources: Settings and AccountTemplates appear inside each
     * version entry, while ForceRevision and ForceData appear at the top level.
     */
    private static final String FORCE_SETTINGS_STR = "Settings";
    private static final String FORCE_TEMPLATES_STR = "AccountTemplates";
    private static final String FORCE_REVISION_STR = "ForceRevision";
    private static final String FORCE_DATA_STR = "ForceData";

    private void parseForceData(final Context ctx) {
        // now parse json settings structure
        int[] secureSettingResourceIds = {R.raw.generic_force_secure, R.raw.branding_force_secure, R.raw.subbranding_force_secure};
        int[] plainSettingResourceIds = {R.raw.generic_force, R.raw.branding_force, R.raw.subbranding_force};

        
        // One object collects all three layers, so each later layer adds to the lists that earlier
        // ones filled.
        mForceData = new SettingsForceData();
        
        // Uses the same layer order and the same secure-over-plain choice as parseBranding.
        for (int i = 0; i < plainSettingResourceIds.length; i++) {
            InputStream is = null;
            if (AndroidUtils.isRawResourceEmpty(ctx,secureSettingResourceIds[i])) {
                is = AndroidUtils.openRawResource(ctx, plainSettingResourceIds[i]);
            } else {
                is = decryptInputStream(AndroidUtils.openRawResource(ctx, secureSettingResourceIds[i]));
            }
            try(JsonReader reader = new JsonReader(new InputStreamReader(is))) {
                reader.setLenient(true);
                parseForceData(reader, ctx);
            } catch (Exception e) {
                SettingsLog.e(TAG, "Exception while parsing branding: " + e);
                throw new RuntimeException(e);
            }
        }

    }

    private void parseForceData(JsonReader reader, Context ctx) throws IOException {
        reader.beginObject();
        // Sets the force revision to the app's version code, parsed as an int, at the start of
        // every layer. A version code that is not a decimal number throws NumberFormatException.
        mForceData.setForceRevision(Integer.parseInt(Utils.Build.getVersionCode(ctx)));

        while (reader.hasNext()) {
            String name = reader.nextName();
            if (FORCE_REVISION_STR.equals(name)) {
                // The old ForceRevision key is only logged, and its value is skipped unused. Its
                // value token must still be skipped, or the reader will next read that value where
                // it expects a name.
                Log.w(TAG, "parseForceData - " + FORCE_REVISION_STR + " is not used anymore, please use version code for " + FORCE_DATA_STR + " instead");
                reader.skipValue();
            } else if (FORCE_DATA_STR.equals(name)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    // ForceData names are version codes; for example, "120" becomes 120. A
                    // non-numeric name throws NumberFormatException, which the caller rethrows as
                    // RuntimeException. Entries are gathered in the container that
                    // getRevisionForceData returns for that code.
                    int versionCode = Integer.valueOf(reader.nextName());
                    parseRevisionForceData(reader, mForceData.getRevisionForceData(versionCode));
                }
                reader.endObject();
            } else {
                // Unknown top-level names are logged and their values skipped, so parsing
                // continues.
                SettingsLog.e(TAG, "parseForceData - invalid element '" + name + "' at: " + reader.toString());
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Expects an object such as {"Settings": [setting names], "AccountTemplates": {"<templateId>":
     * [account setting names]}}.
     */
    private void parseRevisionForceData(JsonReader reader, SettingsForceData.RevisionForceData revisionForceData) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (FORCE_SETTINGS_STR.equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // nextString consumes the name even when it matches no ESetting, so an unknown
                    // name is only logged and the array continues.
                    ESetting setting = ESetting.getValue(reader.nextString());
                    if (setting == null) {
                        SettingsLog.e(TAG, "parseRevisionForceData - Invalid setting at: " + reader.toString());
                    } else {
                        revisionForceData.getForcedSettings().add(setting);
                    }
                }
                reader.endArray();
            } else if (FORCE_TEMPLATES_STR.equals(name)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    // Forced account settings are kept per template id, in the collection that
                    // getForcedAccountSettings returns for that id.
                    String templateId = reader.nextName();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        EAccountSetting accountSetting = EAccountSetting.getValue(reader.nextString());
                        if (accountSetting == null) {
                            SettingsLog.e(TAG, "parseRevisionForceData - Invalid account setting at: " + reader.toString());
                        } else {
                            revisionForceData.getForcedAccountSettings(templateId).add(accountSetting);
                        }
                    }
                    reader.endArray();
                }
                reader.endObject();
            } else {
                // Other names in a version entry are logged and their values skipped.
                SettingsLog.e(TAG, "parseRevisionForceData - invalid element '" + name + "' at: " + reader.toString());
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
