/*
 * Drives the provisioning login form. It reads saved credentials, server URLs and GUI visibility
 * flags from settings, checks the user's input, starts a provisioning login and reports each
 * outcome to the view as a LoginScreenEvents event. onCreate registers the presenter as a weak
 * provisioning observer and builds the server list that the picker methods index into; onDestroy
 * detaches it. A login call validates the input, applies the remember-password overrides, stores
 * the profile when stored profiles are enabled, and then hands off to the provisioning controller.
 * Progress and errors come back through the observer callbacks and are turned into events for the
 * view.
 */
package com.lanvino.voip.ui.login.authentication;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.EProvisioningServer;
import com.lanvino.common.controller.settings.branding.ProfileInfo;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.login.multiprofile.MultiProfileRepository;

import java.util.List;
import java.util.Locale;

public class LoginScreenPresenter extends AbstractPresenter implements IProvisioningCtrlObserver {

    /**
     * Event types the view receives. The ERROR_* values other than ERROR_PROVISIONING_FAILED come
     * from local validation in isLoginPossible. LOGIN_IN_PROGRESS and ERROR_PROVISIONING_FAILED
     * come from the provisioning observer callbacks.
     */
    public enum LoginScreenEvents implements IPresenterEventTypeEnum {
        ERROR_NO_USERNAME,
        ERROR_NO_PASSWORD,
        ERROR_INCORRECT_USERNAME_OR_PASSWORD,
        ERROR_NO_URL,
        LOGIN_IN_PROGRESS,
        ERROR_PROVISIONING_FAILED,
        ERROR_NO_INTERNET_CONNECTION,
        SETUP_SCREEN_VISIBILITY_AFTER_LOGIN_POSSIBLE;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    private MultiProfileRepository mMultiProfileRepository;
    /**
     * Entries for the server picker, filled in onCreate. It stays null or empty when no servers
     * are configured, and then showProvisioningServersSelection returns false.
     */
    private List<EProvisioningServer> mServers;
    /**
     * Built lazily by getAvailableProvisioningUrls. selectProvisioningUrl indexes into it, so that
     * getter must run first.
     */
    private String[] mUrls;

    /**
     * Keys passed to getVisibility, which resolves each one to an EGuiElement through
     * EGuiElement.getValue.
     */
    static final String PROVISIONING_SERVER_URL_VISIBILITY_KEY = "ProvServerUrl";
    static final String PROVISIONING_REMEMBER_ME_VISIBILITY_KEY = "ProvRememberMe";
    static final String PROVISIONING_REGISTER_ACCOUNT_VISIBILITY_KEY = "ProvRegisterAcct";
    static final String PROVISIONING_FORGOT_USERNAME_VISIBILITY_KEY = "ForgotUsername";
    static final String PROVISIONING_FORGOT_PASSWORD_VISIBILITY_KEY = "ForgotPassword";
    static final String PROVISIONING_PASSWORD_EYE_VISIBILITY_KEY = "ProvPasswordEye";
    static final String PROVISIONING_SKIP_VISIBILITY_KEY = "ProvSkipButton";

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();

        // The weak attachment is paired with the detachObserver call in onDestroy, so callbacks
        // stop once the screen is destroyed.
        Observables.get().provisioning.attachWeakObserver(this);
        mMultiProfileRepository = new MultiProfileRepository(mControllers.settings);

        mServers = mControllers.settings.getList(ESetting.ProvisioningServerSelection, EProvisioningServer.class);
        if (mServers != null && !mServers.isEmpty()) {
            EGuiVisibility provServerUrlGui = mControllers.settings.getGuiVisibility(EGuiElement.ProvServerUrl);
            // The Custom entry is added only when the server URL field is enabled, and it always
            // ends up last. getSelectedProvisioningServerPosition uses that last slot as its
            // fallback.
            if (provServerUrlGui == EGuiVisibility.Enabled) {
                mServers.add(EProvisioningServer.Custom);
            }
        }
    }

    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();

        Observables.get().provisioning.detachObserver(this);
    }

    public EGuiVisibility getVisibility(String key) {
        EGuiElement element = EGuiElement.getValue(key);
        return Controllers.get().settings.getGuiVisibility(element);
    }

    String getAccountRegistrationUrl() {
        String accreg = Controllers.get().settings.getStr(ESetting.ProvisioningRegisterUrl);
        accreg = accreg.trim();
        // Every "${langCode}" placeholder becomes the device language, so a template ending
        // "?lang=${langCode}" yields "?lang=fr" on a French device. The two URL getters below
        // apply the same trim-and-replace.
        accreg = accreg.replace("${langCode}", Locale.getDefault().getLanguage());
        return accreg;
    }

    String getForgottenUsernameUrl() {
        String forgotten = Controllers.get().settings.getStr(ESetting.ProvisioningUsernameUrl);
        forgotten = forgotten.trim();
        forgotten = forgotten.replace("${langCode}", Locale.getDefault().getLanguage());
        return forgotten;
    }

    @NonNull
    String getForgottenPasswordUrl() {
        String forgotten = Controllers.get().settings.getStr(ESetting.ProvisioningPasswordUrl);
        forgotten = forgotten.trim();
        forgotten = forgotten.replace("${langCode}", Locale.getDefault().getLanguage());
        return forgotten;
    }

    @NonNull
    String getSavedProvisioningUrl() {
        // Trimmed so that stray whitespace in the stored value does not reach the URL field. The
        // saved username and password below are returned as stored.
        return Controllers.get().settings.getStr(ESetting.ProvisioningServerUrl).trim();
    }

    @NonNull
    String getSavedUsername() {
        return Controllers.get().settings.getStr(ESetting.ProvisioningUsername);
    }

    @NonNull
    String getSavedPassword() {
        return Controllers.get().settings.getStr(ESetting.ProvisioningPassword);
    }

    boolean isRememberMeOn() {
        return Controllers.get().settings.getBool(ESetting.ProvisioningRememberPassword);
    }

    String getVersionName() {
        return getString(R.string.tVersion) + " " + Utils.Build.getVersion(getContext());
    }

    boolean isTextBeingMasked() {
        return Controllers.get().settings.getBool(ESetting.FeatureLoginTextMasking);
    }

    public void login(@NonNull String serverUrl, @NonNull String username, @NonNull String password,
                      boolean rememberPassword, boolean developmentMode){
        // Validation reports its own error event, so a failed check just returns without starting
        // anything.
        if(!isLoginPossible(serverUrl, username, password)){
            return;
        }

        firePresenterEvent(LoginScreenEvents.SETUP_SCREEN_VISIBILITY_AFTER_LOGIN_POSSIBLE);
        // Sets the login expiration setting to 0 before each new login attempt.
        Controllers.get().settings.set(ESetting.ProvisioningLoginExpiration, 0);

        // When the remember-me control is hidden and auto-login is on, the password is always
        // kept, whatever the checkbox said. FeatureProvisioningOnce forces the same outcome below.
        if (getVisibility(PROVISIONING_REMEMBER_ME_VISIBILITY_KEY) == EGuiVisibility.Hidden
                && Controllers.get().settings.getBool(ESetting.ProvisioningAutoLogin)){
            rememberPassword = true;
        }

        if (Controllers.get().settings.getBool(ESetting.FeatureProvisioningOnce)){
            rememberPassword = true;
        }

        String server = developmentMode ? "https://dev-provisioning.example/login" : serverUrl;

        // The password is stored in the profile only when it is being remembered; otherwise null
        // is stored alongside keepPassword=false.
        saveProfileToSetting(server, username, rememberPassword?password:null, rememberPassword);
        Controllers.get().provisioning.logIn(username, password, server, rememberPassword, developmentMode);
    }

    /**
     * The debug build mode turns stored profiles on even when the feature setting is off.
     */
    boolean isFeatureStoredProfilesAvailable() {
        return mControllers.settings.getBool(ESetting.FeatureStoredProfiles) || ClientConfig.get().isDebugMode();
    }

    public int getLoginWithDifferentAccountVisibility() {
        if (!isFeatureStoredProfilesAvailable()) {
            return View.GONE;
        }

        // The "different account" option is offered only when the feature is available and at
        // least one profile is already saved.
        if (!mMultiProfileRepository.hasSavedProfile()) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    void saveProfileToSetting(String server, String username, String password, boolean rememberPassword) {
        // Profiles are never written while the feature is unavailable, which keeps this in line
        // with getLoginWithDifferentAccountVisibility.
        if (!isFeatureStoredProfilesAvailable()) {
            return;
        }

        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.serverUrl = server;
        profileInfo.username = username;
        profileInfo.password = password;
        profileInfo.keepPassword = rememberPassword;
        mMultiProfileRepository.storeProfile(profileInfo);
    }

    private boolean isLoginPossible(@NonNull String serverUrl, @NonNull String username, @NonNull String password){
        // Checks run in a fixed order and only the first failure is reported. The URL is trimmed
        // here, but username and password are first tested raw so that a truly empty field gets
        // its own message.
        if(serverUrl.trim().isEmpty()){
            firePresenterEvent(LoginScreenEvents.ERROR_NO_URL);
            return false;
        }

        if(username.isEmpty()){
            firePresenterEvent(LoginScreenEvents.ERROR_NO_USERNAME);
            return false;
        }

        if(password.isEmpty()){
            firePresenterEvent(LoginScreenEvents.ERROR_NO_PASSWORD);
            return false;
        }

        // Whitespace-only input passes the emptiness checks above. A password of "   " therefore
        // lands here and reports ERROR_INCORRECT_USERNAME_OR_PASSWORD rather than
        // ERROR_NO_PASSWORD.
        if(password.trim().isEmpty() || username.trim().isEmpty()){
            firePresenterEvent(LoginScreenEvents.ERROR_INCORRECT_USERNAME_OR_PASSWORD);
            return false;
        }

        // The network check comes last, so input errors are reported even while offline.
        if(BriaGraph.INSTANCE.getNetworkModule().getConnectionType() ==
                INetworkObserver.ENetworkType.NONE){
            firePresenterEvent(LoginScreenEvents.ERROR_NO_INTERNET_CONNECTION);
            return false;
        }

        return true;
    }

    boolean canSendLog(){
        return com.lanvino.common.util.Log.isLoggingEnabled();
    }

    boolean multiUrlProvisioningSetup() {
        return !TextUtils.isEmpty(mControllers.settings.getStr(ESetting.ProvisioningServerUrlSecond));
    }

    String[] getAvailableProvisioningUrls() {
        // Filled from the settings' default values, not the current ones, and cached after the
        // first call.
        if (mUrls == null) {
            mUrls = new String[]{
                    mControllers.settings.getDefaultValues().getStr(ESetting.ProvisioningServerUrl),
                    mControllers.settings.getDefaultValues().getStr(ESetting.ProvisioningServerUrlSecond)
            };
        }
        return mUrls;
    }

    boolean showProvisioningServersSelection() {
        return mServers != null && !mServers.isEmpty();
    }

    String[] getAvailableProvisioningServers() {
        if (mServers != null) {
            String[] provisioningServers = new String[mServers.size()];
            for (int i = 0; i < mServers.size(); ++i) {
                provisioningServers[i] = mServers.get(i).getDisplayName();
            }
            return provisioningServers;
        }
        return null;
    }

    String getSelectedProvisioningServerUrl(int position) {
        // Returns "" when there is no server list.
        return mServers != null && !mServers.isEmpty() ? mServers.get(position).getUrl() : "";
    }

    int getSelectedProvisioningServerPosition(@NonNull String serverUrl) {
        // URLs are compared without regard to case. When no entry matches, the last index is
        // returned, which is the Custom entry whenever onCreate added one: with [A, B, Custom] and
        // an unknown URL the result is 2.
        for (int position = 0; position < mServers.size(); ++position) {
            if (serverUrl.equalsIgnoreCase(mServers.get(position).getUrl())) return position;
        }
        return mServers.size() - 1;
    }

    void selectProvisioningUrl(int position) {
        mControllers.settings.set(ESetting.ProvisioningServerUrl, mUrls[position]);
    }

    boolean isLoggingIn() {
        return mControllers.provisioning.getLoginState() == EProvisioningState.InProgress;
    }

    void setLoginSkipped() {
        mControllers.provisioning.skipLogin();
    }

    void rememberPassword(boolean remember) {
        mControllers.settings.set(ESetting.ProvisioningRememberPassword, remember);
        // Turning remember-me off also clears any stored password, so it cannot be reused later.
        if(!remember) {
            mControllers.settings.set(ESetting.ProvisioningPassword, "");
        }
    }

    @Override
    public void onProvisioningStateChanged() {
        EProvisioningState loginState = mControllers.provisioning.getLoginState();
        debug("onProvisioningStateChanged() called with: loginState = [" + loginState + "]");
        // Only the InProgress state is forwarded here. Other states are not turned into events by
        // this presenter.
        if(loginState == EProvisioningState.InProgress) {
            firePresenterEvent(LoginScreenEvents.LOGIN_IN_PROGRESS);
        }
    }

    @Override
    public void onProvisioningError(ProvisioningError e) {
        debug("onProvisioningError() called with: error = [" + e + "]");
        ProvisioningError.EError error = e.getError();

        // Only two error kinds get a localized message. Any other error keeps its existing message
        // and is still forwarded below.
        switch(error) {
            case ErrorContactingServer: {
                if(e.getReason() == ProvisioningError.EReason.NoNetwork) {
                    // With no network, the message differs depending on whether registration is
                    // Wi-Fi only and Wi-Fi is missing.
                    if(isWifiOnlyRegistration() && noWiFiConnectivity()) {
                        e.setMessage(getString(R.string.tErrorContactingProvServerNoWiFiNetwork));
                    } else {
                        e.setMessage(getString(R.string.tErrorContactingProvServerNoNetwork));
                    }
                } else if (e.getReason() == ProvisioningError.EReason.Unauthorized) {
                    e.setMessage(getString(R.string.tProvVerifyUserOrPassword));
                } else {
                    e.setMessage(getString(R.string.tErrorContactingProvServer));
                }
                break;
            }
            case ErrorProcessingResponse: {
                e.setMessage(getString(R.string.tUnableToRetreiveData));
                break;
            }
        }
        // Always fired, carrying the possibly rewritten error as the event payload.
        firePresenterEvent(LoginScreenEvents.ERROR_PROVISIONING_FAILED, e);
    }

    public boolean shouldShowFingerprintDialog() {
        // All four conditions must hold: a password is saved, provisioning and biometric
        // authentication are enabled, and the device can work with fingerprints.
        return !TextUtils.isEmpty(getSavedPassword())
                && mControllers.settings.getBool(ESetting.FeatureProvisioning)
                && mControllers.settings.getBool(ESetting.EnableBiometricAuthentication)
                && AndroidUtils.isWorkingWithFingerprintsPossible(getContext());
    }

    public void shutDown() {
        // The call to die() is posted rather than run inline, so it runs after the current call
        // returns.
        post(() -> ((BriaApplication) getContext().getApplicationContext()).die());
    }
}
