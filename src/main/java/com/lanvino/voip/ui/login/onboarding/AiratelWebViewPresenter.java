/*
 * Extends the base onboarding web-view presenter with network-state and device-registration events
 * for AiratelWebViewScreen. onCreate attaches the presenter as a weak observer of the network
 * module and onDestroy detaches it, so network callbacks are tied to that pair of calls.
 * Registration results and connectivity changes become presenter events, and the screen reacts by
 * dismissing or showing its progress dialog and choosing which page to load. The package-private
 * queries delegate to the onboarding controller so the screen can decide whether to wait, load the
 * start page or retry registration.
 */
package com.lanvino.voip.ui.login.onboarding;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

public class AiratelWebViewPresenter extends OnboardingWebViewPresenter
        implements INetworkObserver
{
    /**
     * Events added on top of the base Events; the screen tells them apart with instanceof, so both
     * enums travel through the same onPresenterEvent.
     */
    public enum Events implements IPresenterEventTypeEnum
    {
        DISMISS_PROGRESS_DIALOG,
        SHOW_ERROR_MESSAGE,
        NETWORK_CONNECTED,
        NETWORK_DISCONNECTED;

        @Override
        public IPresenterEventTypeEnum getType()
        {
            return this;
        }
    }

    /**
     * Assigned in onCreate and dereferenced in onDestroy, so it is only valid after onCreate has
     * run.
     */
    private NetworkModule mNetworkModule;

    /*
    ============================================================================================
    Lifecycle
    ============================================================================================
    */

    @Override
    public void onCreate()
    {
        super.onCreate();
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        mNetworkModule.attachWeakObserver(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mNetworkModule.detachObserver(this);
    }

    /*
    ============================================================================================
    Public Methods
    ============================================================================================
    */

    String getAiratelErrorPage()
    {
        // Read from the DeviceRegistrationFailedUrl setting on every call; the screen loads it
        // after a failed registration.
        return mControllers.settings.getStr(ESetting.DeviceRegistrationFailedUrl);
    }


    /*
    ============================================================================================
    Misc
    ============================================================================================
    */

    @Override
    public void onRegisterDeviceResult(boolean success)
    {
        // Replaces the base implementation without calling super, so a successful registration
        // here never triggers the base login attempt or credentials prompt; it only tells the
        // screen to close the dialog and load the start page.
        if (!success) //show error message
        {
            firePresenterEvent(Events.SHOW_ERROR_MESSAGE);
        }
        else
        {
            firePresenterEvent(Events.DISMISS_PROGRESS_DIALOG); //dismiss progress dialog
        }
    }

    @Override
    public void onNetworkConnected(ENetworkType enetType, EMobileType emobType)
    {
        firePresenterEvent(Events.NETWORK_CONNECTED);
    }

    @Override
    public void onNetworkDisconnected()
    {
        firePresenterEvent(Events.NETWORK_DISCONNECTED);
    }

    /**
     * Required by INetworkObserver; phone state plays no part in this flow.
     */
    @Override
    public void onPhoneStateChanged(EPhoneMonitoring state)
    {
        //unused
    }

    boolean isOnboardingInProgress()
    {
        return mControllers.onboarding.isRegisterDeviceInProgress();
    }


    boolean isOnboardingComplete()
    {
        return mControllers.onboarding.isRegisterDeviceComplete();
    }

    void registerAiratelDevice()
    {
        mControllers.onboarding.registerDevice();
    }
}
