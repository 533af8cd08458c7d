/*
 * Resolves a generic screen constant to the variant that the current settings call for. brand
 * reads feature flags from Controllers.get().settings and the BroadWorks state from
 * Controllers.get().broadworks on every call, and for the dialer it also checks the brand through
 * getContext(), so a flag change takes effect on the next lookup. Each tested screen has its own
 * precedence chain, in which the first matching condition wins. Screens that are not tested, and
 * tested ones whose conditions all fail, come back unchanged.
 */
package com.lanvino.voip.ui.main.misc;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.screens.AbstractScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Utils;

public class ScreenBrandingImpl extends AbstractScreenBranding {

    public ScreenBrandingImpl(@NonNull Context pContext) {
        super(pContext);
    }

    @NonNull
    @Override
    public IScreenEnum brand(@NonNull IScreenEnum pScreen) {
        // Contact list precedence runs FeatureGenband with ContactListV2, then ContactListV2
        // alone, then FeatureX, then BroadWorks. With FeatureGenband on and ContactListV2 off the
        // first test fails, so FeatureX or BroadWorks decide the result; if none of them hold,
        // CONTACT_LIST itself is returned at the end.
        if (pScreen == EScreenList.CONTACT_LIST) {
            if (Controllers.get().settings.getBool(ESetting.FeatureGenband) &&
                    Controllers.get().settings.getBool(ESetting.ContactListV2)) {
                return EScreenList.GENBAND_CONTACT_LIST_V2;
            } else if (Controllers.get().settings.getBool(ESetting.ContactListV2)) {
                return EScreenList.V2_CONTACT_LIST;
            } else if (Controllers.get().settings.getBool(ESetting.FeatureX)) {
                return EScreenList.BRIA_X_CONTACT_LIST;
            } else if (Controllers.get().broadworks.isBroadworksEnabled()) {
                return EScreenList.BROAD_WORKS_CONTACT_LIST;
            }
        } else if (pScreen == EScreenList.CONTACT_DISPLAY) {
            if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                return EScreenList.GENBAND_CONTACT_DISPLAY;
            } else if (Controllers.get().broadworks.isBroadworksEnabled()) {
                return EScreenList.BROAD_WORKS_CONTACT_DISPLAY;
            }
        } else if (pScreen == EScreenList.CONTACT_EDIT) {
            if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                return EScreenList.GENBAND_CONTACT_EDIT;
            } else if (Controllers.get().broadworks.isBroadworksEnabled()) {
                return EScreenList.BROAD_WORKS_CONTACT_EDIT;
            }
        } else if (pScreen == EScreenList.CALL_LOG_LIST) {
            // With CallLogV2 on, a V2 list is always chosen. The BroadWorks list needs both
            // isBroadworksEnabled and BroadWorksEnterpriseCallLog, so BroadWorks enabled without
            // that setting and with Genband off yields CALL_LOG_LIST_V2. With CallLogV2 off, only
            // Genband changes the result.
            if (Controllers.get().settings.getBool(ESetting.CallLogV2)) {
                if (Controllers.get().broadworks.isBroadworksEnabled() && Controllers.get().settings.getBool(ESetting.BroadWorksEnterpriseCallLog)) {
                    return EScreenList.BROADWORKS_CALL_LOG_LIST_V2;
                } else if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                    return EScreenList.GENBAND_CALL_LOG_LIST_V2;
                } else {
                    return EScreenList.CALL_LOG_LIST_V2;
                }
            } else if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                return EScreenList.GENBAND_CALL_LOG_LIST;
            }
        } else if (pScreen == EScreenList.CALL_LOG_DISPLAY) {
            if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                return EScreenList.GENBAND_CALL_LOG_DISPLAY;
            }
        }

        // The conversation checks stand outside the else-if chain, but each test compares pScreen
        // with a different constant, so at most one branch can match; the else branch returns the
        // input, just as falling through would.
        if (pScreen == EScreenList.CONVERSATION) {
            if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                return EScreenList.GENBAND_CONVERSATION;
            } else {
                return EScreenList.CONVERSATION;
            }
        }

        if (pScreen == EScreenList.CONVERSATION_LIST) {
            if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                return EScreenList.GENBAND_CONVERSATION_LIST;
            } else {
                return EScreenList.CONVERSATION_LIST;
            }
        }

        // FeatureGenband is checked before isLuckyMobileBrand, so whenever that flag is on the
        // result is GENBAND_DIALER, whatever the brand check would say.
        if (pScreen == EScreenList.DIALER) {
            if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
                return EScreenList.GENBAND_DIALER;
            }
            if (Utils.Brands.isLuckyMobileBrand(getContext())) {
                return EScreenList.LUCKY_DIALER;
            } else {
                return EScreenList.DIALER;
            }
        }
        // Any other screen passes through, including already-branded ones such as GENBAND_DIALER,
        // so branding a result again with the same settings leaves it as it is.
        return pScreen;
    }
}
