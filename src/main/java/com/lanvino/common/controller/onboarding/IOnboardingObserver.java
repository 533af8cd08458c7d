package com.lanvino.common.controller.onboarding;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Delivers to Observers data as result of IOnboardingActions public interface. <br>
 * As result of action from Actions interface, object of {@link IOnboardingObserver} is updated that implementation is in {@link OnboardingCtrl}
 */
public interface IOnboardingObserver extends IRealCtrlObserver {

    /**
     * Called when result of device register request is received after calling {@link IOnboardingActions#registerDevice()}
     */
    void onRegisterDeviceResult(boolean success);
}
