/*
 * Enumerates the login-area screens, tying each constant to the AbstractScreen subclass the UI
 * framework instantiates for it, plus an optional parent entry. Every constant goes through the
 * two-argument constructor, so it has no parent unless one is passed, and it always reports
 * DefaultScreenSet.NONE as its screen set. The framework reads these values through the
 * IScreenEnum getters.
 */
package com.lanvino.voip.ui.login.misc;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.DefaultScreenSet;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.voip.ui.login.authentication.FingerprintAuthenticationScreen;
import com.lanvino.voip.ui.login.authentication.LoginScreen;
import com.lanvino.voip.ui.login.coordinator.AiratelLoginCoordinatorScreen;
import com.lanvino.voip.ui.login.coordinator.LoginCoordinatorScreen;
import com.lanvino.voip.ui.login.coordinator.LuckyMobileLoginCoordinatorScreen;
import com.lanvino.voip.ui.login.multiprofile.ProfileListScreen;
import com.lanvino.voip.ui.login.onboarding.AiratelWebViewScreen;
import com.lanvino.voip.ui.login.onboarding.LuckyMobileWebViewScreen;
import com.lanvino.voip.ui.login.onboarding.OnboardingWebViewScreen;
import com.lanvino.voip.ui.main.settings.about.AboutScreen;
import com.lanvino.voip.ui.main.settings.sendlog.SendLogScreen;
import com.lanvino.voip.ui.shared.migration.ImportScreen;

public enum ELoginScreenList implements IScreenEnum {
    LOGIN_PORTRAIT_COORDINATOR(LoginCoordinatorScreen.class),
    LUCKY_MOBILE_LOGIN_COORDINATOR(LuckyMobileLoginCoordinatorScreen.class),
    AIRATEL_LOGIN_COORDINATOR(AiratelLoginCoordinatorScreen.class),

    LOGIN_SCREEN(LoginScreen.class),
    /**
     * The only constant with a parent. LOGIN_SCREEN must stay declared above it, because an enum
     * constant cannot name a later constant by its simple name in its arguments.
     */
    LOGIN_ABOUT_SCREEN(AboutScreen.class, LOGIN_SCREEN),
    SEND_LOG(SendLogScreen.class),
    IMPORT_SCREEN(ImportScreen.class),
    ONBOARDING_SCREEN(OnboardingWebViewScreen.class),
    PROFILE_LIST_SCREEN(ProfileListScreen.class),
    FINGERPRINT_AUTHENTICATION_SCREEN(FingerprintAuthenticationScreen.class),
    AIRATEL_ONBOARDING_SCREEN(AiratelWebViewScreen.class),
    LUCKYMOBILE_ONBOARDING_SCREEN(LuckyMobileWebViewScreen.class)
    ;

    private Class<? extends AbstractScreen> mClass;
    private IScreenEnum mParent;
    private IScreenSetEnum mScreenSet;

    /**
     * Chains to the two-argument form with a null parent, so getParent returns null for these
     * constants.
     */
    ELoginScreenList(Class<? extends AbstractScreen> clazz) {
        this(clazz, null);
    }

    ELoginScreenList(Class<? extends AbstractScreen> clazz, ELoginScreenList parent) {
        mClass = clazz;
        mParent = parent;
        mScreenSet = DefaultScreenSet.NONE;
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
        // For SEND_LOG this yields "Screen name: SEND_LOG | Class: SendLogScreen".
        return "Screen name: " + name() +  " | Class: " + mClass.getSimpleName();
    }

    @NonNull
    @Override
    public IScreenSetEnum getScreenSet() {
        return mScreenSet;
    }
}
