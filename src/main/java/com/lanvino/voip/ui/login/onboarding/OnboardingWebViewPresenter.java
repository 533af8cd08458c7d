/*
 * Base presenter behind the onboarding web-view screens: it supplies the pages to load, listens to
 * the web view and to the onboarding controller, and turns both into presenter events. onCreate
 * attaches it as a weak onboarding observer and onDestroy detaches it. Finished pages become
 * LOADING_FINISHED, and page errors read a bundled HTML page off the calling thread and deliver it
 * as ERROR_PAGE_LOADED. A successful device registration either sends the user to the login screen
 * or starts a provisioning login from stored settings, as the onboarding controller decides.
 */
package com.lanvino.voip.ui.login.onboarding;

import android.support.annotation.MainThread;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.onboarding.IOnboardingObserver;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.ui.webview.IWebViewListener;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.HttpRequestParams;
import com.lanvino.voip.R;

import java.io.IOException;
import java.io.InputStream;

public class OnboardingWebViewPresenter extends AbstractPresenter
        implements IWebViewListener, IOnboardingObserver
{
    private static final String TAG = "OnboardingWebViewPresenter";

    /**
     * ERROR_PAGE_LOADED carries the HTML string as event data; the others carry none.
     */
    public enum Events implements IPresenterEventTypeEnum
    {
        LOADING_FINISHED,
        DISPLAY_PROGRESS,
        ERROR_PAGE_LOADED,
        PROMPT_FOR_CREDENTIALS;

        @Override
        public IPresenterEventTypeEnum getType()
        {
            return this;
        }
    }

    /*
    ============================================================================================
    Lifecycle
    ============================================================================================
    */

    @Override
    @MainThread
    public void onCreate()
    {
        super.onCreate();
        mObservables.onboarding.attachWeakObserver(this);
    }

    @Override
    @MainThread
    public void onDestroy()
    {
        super.onDestroy();
        mObservables.onboarding.detachObserver(this);
    }

    /*
    ============================================================================================
    Public Methods
    ============================================================================================
    */

    String getUrlToLoad()
    {
        // Read from settings on every call, so a change to UrlToOnboardingWebPage applies to the
        // next load; the value then passes through LocalString.getBrandedString before being
        // returned.
        String urlToLoad = Controllers.get().settings.getStr(ESetting.UrlToOnboardingWebPage);
        String brandedUrlToLoad = LocalString.getBrandedString(getContext(), urlToLoad);

        return brandedUrlToLoad;
    }

    String getLoadingPage()
    {
        // A string resource rather than a setting; the screens pass it straight to loadUrl.
        return getString(R.string.LocalConnectingHtmlPage);
    }


    /**
     * Starts a provisioning login from stored settings only when username, password and server URL
     * are all non-empty; otherwise it only logs the values, showing whether a password is set but
     * never the password itself.
     */
    private void attemptLogIn()
    {
        String username = mControllers.settings.getStr(ESetting.ProvisioningUsername);
        String password = mControllers.settings.getStr(ESetting.ProvisioningPassword);
        String serverUrl = mControllers.settings.getStr(ESetting.ProvisioningServerUrl);

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(
                serverUrl))
            mControllers.provisioning.logIn(username, password, serverUrl);
        else
            debug("[Onboarding] attemptLogIn(): Parameters missing. \nUsername: "
                          + username
                          + "\nPassword set: "
                          + !TextUtils.isEmpty(password)
                          + "\nServer URL: "
                          + serverUrl);
    }

    /**
     * @param resId Raw resource holding the page content
     */
    private String getResourcePage(@RawRes int resId)
    {
        // Stays empty if opening or reading the resource fails, which onPageError treats as no
        // page to show.
        String content = "";
        try (InputStream inputStream = getResources().openRawResource(resId))
        {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            content = new String(buffer);
        }
        catch (IOException e)
        {
            Log.e(TAG, "[Onboarding] getErrorPage(): Unable to get the error page.", e);
        }

        return content;
    }

    /*
   ============================================================================================
   IWebViewListener implementation
   ============================================================================================
    */

    @Override
    public void onPageLoadProgress(int progress)
    {
    }

    @Override
    public void onPageStarted(String url)
    {
        // Do nothing
    }

    @Override
    public void onPageFinished(String url, String title)
    {
        debug("[Onboarding] onPageFinished() called with: title = [" + title + "]");
        // Fired for every finished page, not only the first; the screen reacts by hiding its
        // progress bar.
        firePresenterEvent(Events.LOADING_FINISHED);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url)
    {
        return false;
    }

    @Override
    public void onRedirect(String url)
    {
        // Do nothing
    }

    @Override
    public boolean onPageError()
    {
        debug("[Onboarding] onPageError()");
        // Reading the resource is offloaded from the calling thread; the event is fired from that
        // work, and nothing is fired when the page came back empty.
        offloadLightWork(() -> {
            String page = getResourcePage(R.raw.onboarding_failedtoconnect);
            if (!page.isEmpty())
                firePresenterEvent(Events.ERROR_PAGE_LOADED, page);
        });

        return true;
    }

    @Override
    public HttpRequestParams handleHTTPAuth(String url)
    {
        // No HTTP authentication parameters are supplied for any URL.
        return null;
    }

    /*
    ============================================================================================
    IOnboardingObserver implementation
    ============================================================================================
    */

    @Override
    public void onRegisterDeviceResult(boolean success)
    {
        // Failure is ignored here; AiratelWebViewPresenter overrides this method to react to it.
        if (success)
        {
            // When the controller forces the login screen, credentials are never submitted
            // automatically; the screen navigates to LOGIN_SCREEN instead.
            boolean promptLoginScreen = mControllers.onboarding.forceLoginScreenOnCompletedOnboarding();

            if (promptLoginScreen)
            {
                firePresenterEvent(Events.PROMPT_FOR_CREDENTIALS);
            }
            else
            {
                attemptLogIn();
            }
        }
    }
}
