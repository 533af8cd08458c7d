/*
 * Collects, for each application version code, which global settings and which per-template
 * account settings are forced. getRevisionForceData and getForcedAccountSettings create empty
 * entries on the first lookup, so callers never get null and can add straight to the returned
 * sets. The returned sets are the live ones held here, so additions made through them persist.
 */
package com.lanvino.common.controller.settings.core.defaults;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Settings the branding forces to their default values, per application version code.
 */
public class SettingsForceData {
    private int mForceRevision;
    /**
     * Keyed by version code; an entry exists for every code that has been looked up, even if
     * nothing was added to it.
     */
    private final Map<Integer, RevisionForceData> mRevisions = new HashMap<Integer, RevisionForceData>();

    public static class RevisionForceData {
        /**
         * The EnumSet keeps forced settings unique and iterates them in declaration order.
         */
        private final Set<ESetting> mForcedSettings = EnumSet.noneOf(ESetting.class);
        /**
         * Keyed by template id; each set is created on demand by getForcedAccountSettings.
         */
        private final Map<String, Set<EAccountSetting>> mForcedAccountSettings = new HashMap<String, Set<EAccountSetting>>();

        public Set<ESetting> getForcedSettings() {
            return mForcedSettings;
        }

        /**
         * Account settings forced for the template with the given id; created empty on first use.
         */
        public Set<EAccountSetting> getForcedAccountSettings(String templateId) {
            Set<EAccountSetting> settings = mForcedAccountSettings.get(templateId);
            if (settings == null) {
                settings = EnumSet.noneOf(EAccountSetting.class);
                mForcedAccountSettings.put(templateId, settings);
            }
            return settings;
        }
    }

    public void setForceRevision(int forceRevision) {
        mForceRevision = forceRevision;
    }

    /**
     * Force data of the given version code; created empty on first use.
     */
    public RevisionForceData getRevisionForceData(int versionCode) {
        RevisionForceData data = mRevisions.get(versionCode);
        if (data == null) {
            data = new RevisionForceData();
            mRevisions.put(versionCode, data);
        }
        return data;
    }
}
