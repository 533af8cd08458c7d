/*
 * Lists every wizard screen entry and pairs each with the AbstractScreen subclass it builds plus a
 * parent entry. The first thirteen are standard steps. The next five are branded replacements that
 * WizardActivity's branding hook substitutes for their standard steps. The last three carry no
 * class and serve as navigation responses. Every entry reports a null parent and the GENERAL
 * screen set.
 */
package com.lanvino.voip.ui.wizard.misc;

import android.support.annotation.NonNull;

import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.voip.ui.shared.migration.ImportScreen;
import com.lanvino.voip.ui.wizard.luckymobile.LuckyMobileCallHeadScreen;
import com.lanvino.voip.ui.wizard.luckymobile.LuckyMobileDozeModeScreen;
import com.lanvino.voip.ui.wizard.luckymobile.LuckyMobileEulaScreen;
import com.lanvino.voip.ui.wizard.luckymobile.LuckyMobileMicrophonePermissionScreen;
import com.lanvino.voip.ui.wizard.luckymobile.LuckyMobilePhoneState;
import com.lanvino.voip.ui.wizard.screens.CallHeadScreen;
import com.lanvino.voip.ui.wizard.screens.DataCollectionScreen;
import com.lanvino.voip.ui.wizard.screens.DozeModeScreen;
import com.lanvino.voip.ui.wizard.screens.EulaScreen;
import com.lanvino.voip.ui.wizard.screens.LocationServiceScreen;
import com.lanvino.voip.ui.wizard.screens.MicrophonePermissionScreen;
import com.lanvino.voip.ui.wizard.screens.PhoneStateScreen;
import com.lanvino.voip.ui.wizard.screens.SubscriptionIntroScreen;
import com.lanvino.voip.ui.wizard.screens.SubscriptionPhoneStateScreen;
import com.lanvino.voip.ui.wizard.screens.SubscriptionScreen;
import com.lanvino.voip.ui.wizard.screens.WhatsNewScreen;
import com.lanvino.voip.ui.wizard.screens.WizardCoordinatorScreen;

/**
 * Because entries are enum constants, callers such as the branding hook compare them with ==
 * safely.
 */
public enum EWizardScreenList implements IScreenEnum {
    WIZARD_COORDINATOR(WizardCoordinatorScreen.class, null),
    EULA(EulaScreen.class, null),
    SUBSCRIPTION_PHONE_STATE(SubscriptionPhoneStateScreen.class, null),
    PHONE_STATE(PhoneStateScreen.class, null),
    LOCATION_SERVICES(LocationServiceScreen.class, null),
    DOZE_MODE(DozeModeScreen.class, null),
    CALL_HEAD(CallHeadScreen.class, null),
    MICROPHONE_PERMISSION(MicrophonePermissionScreen.class, null),
    WHATS_NEW(WhatsNewScreen.class, null),
    IMPORT(ImportScreen.class, null),
    SUBSCRIPTION_INTRO(SubscriptionIntroScreen.class, null),
    SUBSCRIPTION(SubscriptionScreen.class, null),
    DATA_COLLECTION(DataCollectionScreen.class, null),

    // Lucky Mobile custom screens
    LUCKY_MOBILE_PHONE_STATE(LuckyMobilePhoneState.class, null),
    LUCKY_MOBILE_EULA(LuckyMobileEulaScreen.class, null),
    LUCKY_MOBILE_DOZE_MODE(LuckyMobileDozeModeScreen.class, null),
    LUCKY_MOBILE_CALL_HEAD(LuckyMobileCallHeadScreen.class, null),
    LUCKY_MOBILE_MICROPHONE_PERMISSION(LuckyMobileMicrophonePermissionScreen.class, null),

    // Responses for Views:
    PAGE_NEXT(null, null),
    PAGE_STAY(null, null),
    PAGE_KILL(null, null);

    private Class<? extends AbstractScreen> mClass;
    /**
     * Every constant passes null here, so getParent currently returns null for all entries.
     */
    private EWizardScreenList mParent;

    EWizardScreenList(Class<? extends AbstractScreen> screenClass, EWizardScreenList aParent) {
        mClass = screenClass;
        mParent = aParent;
    }

    @Override
    public Class<? extends AbstractScreen> getScreenClass() {
        return mClass;
    }

    @Override
    public IScreenEnum getParent() {
        return mParent;
    }

    @Override
    public String toString() {
        // Response entries carry no screen class
        return "Screen name: " + name() + " | Class: " + (mClass == null ? "null" : mClass.getSimpleName());
    }

    /**
     * All entries report the same screen set, whatever their class.
     */
    @Override
    public @NonNull IScreenSetEnum getScreenSet() {
        return EScreenSet.GENERAL;
    }
}
