/*
 * Decides where the login flow goes next, from the provisioning state and feature settings, and
 * tells the screen as LoginCoordinatorEvents. determineFlow gives the initial decision. Later
 * provisioning state changes arrive through the observer callback, which the presenter attaches in
 * onCreate and detaches in onDestroy. handleOnboardingUri handles an incoming link, either by
 * logging in directly, by registering the device with an activation code, or by routing to the
 * credentials prompt.
 */
package com.lanvino.voip.ui.login.coordinator;

import android.net.Uri;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

public class LoginCoordinatorPresenter extends AbstractPresenter
        implements IProvisioningCtrlObserver {

    public enum LoginCoordinatorEvents implements IPresenterEventTypeEnum {
        TRANSITION_TO_NEXT_SCREEN,
        PROMPT_FOR_CREDENTIALS,
        PERFORM_IMPORT,
        PROMPT_FOR_USAGE_MODE,
        TRIGGER_EXTERNAL_ONBOARDING,
        DISPLAY_PROGRESS;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    private static final String TAG = "LoginCoordinatorPresenter";

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();

        Observables.get().provisioning.attachWeakObserver(this);
    }

    @Override
    @MainThread
    public void onDestroy() {
        Observables.get().provisioning.detachObserver(this);
        super.onDestroy();
    }

    /**
     * When logged in, it goes to import if migration is eligible or already running, and otherwise
     * to the next screen. When not logged in, the usage-mode prompt comes first, then external
     * onboarding, and the credentials prompt is the fallback.
     */
    void determineFlow() {
        if (isLoggedIn()) {
            if (mControllers.migrate.isImportEligible() || mControllers.migrate.isImportInProgress()) {
                firePresenterEvent(LoginCoordinatorEvents.PERFORM_IMPORT);
            } else {
                firePresenterEvent(LoginCoordinatorEvents.TRANSITION_TO_NEXT_SCREEN);
            }
        } else {
            //User not logged in
            if (promptForProvisioningOptions()) {
                firePresenterEvent(LoginCoordinatorEvents.PROMPT_FOR_USAGE_MODE);
            } else if(externalOnboardingRequired()) {
                //Options dialog is not needed, but external onboarding is required
                firePresenterEvent(LoginCoordinatorEvents.TRIGGER_EXTERNAL_ONBOARDING);
            } else {
                //Options dialog is not needed, so prompt for user's credentials
                firePresenterEvent(LoginCoordinatorEvents.PROMPT_FOR_CREDENTIALS);
            }
        }
    }

    private boolean promptForProvisioningOptions() {
        // Both settings must be true. handleProvisioningOptionsResponse clears the second one, so
        // the options dialog is shown at most once unless that setting is turned back on.
        return mControllers.settings.getBool(ESetting.FeatureProvisioningLoginOptions) &&
                mControllers.settings.getBool(ESetting.ShowProvisioningLoginOptionsDialog);
    }

    //returns true if the onboarding feature is on and external onboarding is required
    private boolean externalOnboardingRequired() {
        return mControllers.settings.getBool(ESetting.FeatureOnboarding) &&
                mControllers.settings.getBool(ESetting.ExternalOnboarding);
    }

    void skipProvisioning() {
        firePresenterEvent(LoginCoordinatorEvents.TRANSITION_TO_NEXT_SCREEN);
    }

    void handleProvisioningOptionsResponse(boolean remotePhoneSystem) {
        // Records whether the user chose a remote phone system, and stops future determineFlow
        // calls from asking again.
        mControllers.settings.set(ESetting.FeatureProvisioning, remotePhoneSystem);
        mControllers.settings.set(ESetting.ShowProvisioningLoginOptionsDialog, false);
    }

    boolean handleOnboardingUri(Uri data) {
        // Returns false whenever nothing was handled, and true once a login, a registration or a
        // prompt has been started.
        if (data == null) {
            Log.i(TAG, "No URI supplied with ACTION_VIEW Intent. Not proceeding.");
            return false;
        }

        String scheme = data.getScheme();
        // The scheme is compared without regard to case. A link with any other scheme is ignored
        // before its parameters are read.
        if (!getResources().getString(R.string.UrlSchemeToIntercept).equalsIgnoreCase(scheme)) {
            Log.i(TAG, "ACTION_VIEW Intent does not carry URI with a scheme that we are set to intercept. Aborting.");
            return false;
        }

        String username = data.getQueryParameter("username");
        String password = data.getQueryParameter("password");
        String activationCode = data.getQueryParameter("activationCode");
        // URI-based logins always use the stored provisioning server URL; the link cannot supply a
        // server.
        String provUrl = mControllers.settings.getStr(ESetting.ProvisioningServerUrl);

        // Matched by exact string equality against the whole URI below, so a link that adds a path
        // or query to the trigger does not count as the trigger.
        String signInTrigger = getResources().getString(R.string.UrlSchemeToIntercept) + "://login";

        // The branches are tried in order. A link carrying username, password and activationCode
        // logs in with the credentials, and the activation code is ignored.
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) { //provided credentials onboarding
            debug("[Onboarding] handleOnboardingUri(): Username and password present in the URI. Logging in.");
            mControllers.provisioning.logIn(username, password, provUrl, true);
            return true;
        } else if(!TextUtils.isEmpty(activationCode)
                && mControllers.settings.getBool(ESetting.FeatureDeviceRegistration)) { //device activation code onboarding
            debug("[Onboarding] handleOnboardingUri(): Activation code present. Sending registration request.");
            mControllers.settings.set(ESetting.ActivationCode, activationCode);
            mControllers.onboarding.registerDevice();
            return true;
        } else if(signInTrigger.equals(data.toString())) {
            //Use the sign in trigger to proceed to the login/provisioning screen, focusing on whatever needs attention.
            debug("[Onboarding] handleOnboardingUri(): Handling the sign in trigger");
            String savedProvisioningUsername = mControllers.settings.getStr(ESetting.ProvisioningUsername);
            String savedProvisioningPassword = mControllers.settings.getStr(ESetting.ProvisioningPassword);
            // The trigger either shows the credentials prompt or logs in again with the saved
            // username and password, depending on the onboarding controller.
            if(mControllers.onboarding.forceLoginScreenOnCompletedOnboarding()) {
                firePresenterEvent(LoginCoordinatorEvents.PROMPT_FOR_CREDENTIALS);
            } else {
                mControllers.provisioning.logIn(savedProvisioningUsername, savedProvisioningPassword, provUrl, true);
            }
            return true;
        }

        //Insufficient parameters to proceed with onboarding
        debug("[Onboarding] handleOnboardingUri(): Insufficient number of parameters is not empty in order to proceed with onboarding.");
        return false;
    }

    @Override
    public void onProvisioningStateChanged() {
        EProvisioningState loginState = mControllers.provisioning.getLoginState();
        debug("onProvisioningLoginStateChanged() called with: loginState = [" + loginState + "]");

        // Unlike determineFlow, this branch checks only import eligibility and not an import
        // already in progress.
        if (loginState == EProvisioningState.LoggedIn) {
            if (mControllers.migrate.isImportEligible()) {
                firePresenterEvent(LoginCoordinatorEvents.PERFORM_IMPORT);
            } else {
                firePresenterEvent(LoginCoordinatorEvents.TRANSITION_TO_NEXT_SCREEN);
            }
        } else if(loginState == EProvisioningState.InProgress)  {
            firePresenterEvent(LoginCoordinatorEvents.DISPLAY_PROGRESS);
        } else if(loginState == EProvisioningState.LoggedOut)  {
            if(externalOnboardingRequired()) {
                firePresenterEvent(LoginCoordinatorEvents.TRIGGER_EXTERNAL_ONBOARDING);
            } else {
                firePresenterEvent(LoginCoordinatorEvents.PROMPT_FOR_CREDENTIALS);
            }
        }
    }

    /**
     * Errors are not turned into coordinator events here.
     */
    @Override
    public void onProvisioningError(ProvisioningError error) {

    }

    boolean isLoggedOut() {
        return mControllers.provisioning.getLoginState() == EProvisioningState.LoggedOut;
    }

    boolean isLoggedIn() {
        return mControllers.provisioning.getLoginState() == EProvisioningState.LoggedIn;
    }

    void shutDown() {
        // The call to die() is posted rather than run inline, so it runs after the current call
        // returns.
        post(() -> ((BriaApplication) getContext().getApplicationContext()).die());
    }

}
