/*
 * Ties each NAT traversal strategy to a global setting that holds its element-to-boolean map, and
 * moves values between those maps and an account's boolean settings. applyStrategy copies one
 * strategy's map onto an account. determineStrategy works the other way, testing every strategy's
 * map against the account's current values. Both read the maps fresh from the app settings on each
 * call, so editing a map in the global settings changes what is applied and what is detected at
 * once.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.ISettingsReader;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * NAT traversal strategy of a SIP account. Each strategy has a map in the global settings giving
 * the value of every ENatTravStrategyElem account setting; Custom normally has none, so the user
 * sets those values.
 */
public enum ENatTravStrategy {
    Application(ESetting.NatTravStrategyApp),
    Server(ESetting.NatTravStrategyServer),
    Custom(ESetting.NatTravStrategyCustom),
    Tsm(ESetting.NatTravStrategyTsm);

    /**
     * Global setting whose value is this strategy's map from ENatTravStrategyElem to Boolean.
     */
    private final ESetting mStrategySetting;

    ENatTravStrategy(ESetting strategySetting) {
        mStrategySetting = strategySetting;
    }

    /**
     * The shown callers treat a null result as "this strategy has no map" and skip it.
     */
    private Map<ENatTravStrategyElem, Boolean> getValues(ISettingsReader<ESetting> appSettings) {
        return appSettings.getMap(mStrategySetting, ENatTravStrategyElem.class, Boolean.class);
    }

    /**
     * Writes the strategy's values into the account settings; a strategy without a map changes
     * nothing.
     */
    public void applyStrategy(ISettings<EAccountSetting> account, ISettingsReader<ESetting> appSettings) {
        Map<ENatTravStrategyElem, Boolean> values = getValues(appSettings);
        if (values == null) {
            return;
        }
        for (Map.Entry<ENatTravStrategyElem, Boolean> entry : values.entrySet()) {
            // Only elements present in the map are written; account settings for other elements
            // keep their current values.
            account.set(entry.getKey().getAccountSetting(), entry.getValue());
        }
    }

    /**
     * Returns the strategies whose map matches the account's current values, in declaration
     * order. Strategies without a map never match.
     */
    public static Set<ENatTravStrategy> determineStrategy(ISettingsReader<EAccountSetting> account, ISettingsReader<ESetting> appSettings) {
        // The EnumSet keeps the result in declaration order, and several strategies can be
        // returned when their maps all agree with the account.
        Set<ENatTravStrategy> result = EnumSet.noneOf(ENatTravStrategy.class);
        for (ENatTravStrategy strategy : values()) {
            Map<ENatTravStrategyElem, Boolean> values = strategy.getValues(appSettings);
            if (values == null) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<ENatTravStrategyElem, Boolean> entry : values.entrySet()) {
                // One differing element is enough to reject the strategy. Elements missing from
                // the map are not checked. For example, the map {RPortWifi: true, UseIceWifi:
                // false} matches any account with RPortWifi on and UseIceWifi off, whatever its
                // other settings.
                if (account.getBool(entry.getKey().getAccountSetting()) != entry.getValue()) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(strategy);
            }
        }
        return result;
    }
}
