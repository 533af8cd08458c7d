/*
 * Lets callers start device registration and ask about its progress, completion and login-screen
 * setting.
 */
package com.lanvino.common.controller.onboarding;

/**
 * Events handled by OnboardingCtrl
 */
public interface IOnboardingActions {
    void registerDevice();

    boolean isRegisterDeviceComplete();

    boolean isRegisterDeviceInProgress();

    boolean forceLoginScreenOnCompletedOnboarding();

}
