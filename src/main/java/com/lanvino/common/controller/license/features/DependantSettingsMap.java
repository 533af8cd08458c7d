package com.lanvino.common.controller.license.features;

import com.lanvino.common.controller.settings.ESetting;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings that may only be on while the features they need pass FeatureManager's check (the
 * codec settings that require a product purchase).
 */
public class DependantSettingsMap {

    private static final Map<ESetting, Set<EFeature>> sMap = new EnumMap<>(ESetting.class);

    static {
        sMap.put(ESetting.G729Cell, EnumSet.of(EFeature.G729));
        sMap.put(ESetting.G729Wifi, EnumSet.of(EFeature.G729));
        sMap.put(ESetting.AMRWBCell, EnumSet.of(EFeature.AMRWB));
        sMap.put(ESetting.AMRWBWifi, EnumSet.of(EFeature.AMRWB));
    }

    /**
     * Features the setting depends on; null when it depends on none.
     */
    public static Set<EFeature> getFeatures(ESetting setting) {
        return sMap.get(setting);
    }

    public static Set<ESetting> getAllSettings() {
        return Collections.unmodifiableSet(sMap.keySet());
    }
}
