/*
 * Intercepts navigation inside the onboarding web page to handle two custom URL schemes. A
 * PROV_SCHEME link carries provisioning credentials: they are stored in settings and a
 * provisioning login starts, with the server URL taken from the link or, when absent, from the
 * stored setting. A WEBVIEW_SCHEME link either asks the screen to redirect to a given URL, opens a
 * URL in another app through an ACTION_VIEW intent, or asks the screen to return to the start
 * page. Returning true tells the web view the navigation was consumed; every other URL falls
 * through to normal loading.
 */
package com.lanvino.voip.ui.login.onboarding;

import android.content.Intent;
import android.net.Uri;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

public class LuckyMobileWebViewPresenter extends OnboardingWebViewPresenter
{
    // Scheme for triggering provisioning:
    // luckyprov://?username=<USERNAME GOES HERE>&password=<PASSWORD GOES HERE>&url=<URL FOR PROVISIONING>
    static final String PROV_SCHEME = "luckyprov";
    /**
     * Query key for the provisioning server; when missing or empty the stored
     * ProvisioningServerUrl is used instead.
     */
    static final String PROV_SERVER_URL = "url";

    // Scheme for all other actions.
    // Example, luckymobile://?open_url=<URL>
    // Example, luckymobile://?redirect=<URL>
    // Example, luckymobile://restart
    static final String WEBVIEW_SCHEME = "luckymobile";
    static final String OPEN_URL = "open_url";
    static final String RESTART = "restart";
    static final String REDIRECT = "redirect";

    public enum Events implements IPresenterEventTypeEnum
    {
        GO_START_PAGE,
        /**
         * REDIRECT_URL carries the target URL as event data; GO_START_PAGE carries none.
         */
        REDIRECT_URL;

        @Override public IPresenterEventTypeEnum getType()
        {
            return this;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url)
    {
        debug("Lucky shouldOverrideUrlLoading Url: " + url);

        Uri parsed_url = Uri.parse(url);

        if (parsed_url != null)
        {
            String scheme = parsed_url.getScheme();

            if (scheme != null && scheme.equals(PROV_SCHEME))
            {
                String username = parsed_url.getQueryParameter("username");
                String password = parsed_url.getQueryParameter("password");
                String prov_server_url = parsed_url.getQueryParameter(PROV_SERVER_URL); //Server not in UI so we need to default to set value

                // An empty url parameter counts as missing. A non-empty one is saved even when the
                // credentials below turn out to be missing, so it persists for later logins.
                if (prov_server_url == null || prov_server_url.isEmpty())
                {
                    prov_server_url = mControllers.settings.getStr(ESetting.ProvisioningServerUrl);
                }
                else
                {
                    mControllers.settings.set(ESetting.ProvisioningServerUrl, prov_server_url);
                }

                debug("[Lucky Onboarding]: Scheme: " + scheme + " Username: " + username + "  Server URL: " + prov_server_url);

                // Both credentials must be non-empty; otherwise control falls through to return
                // false and the web view loads the link normally.
                if (username != null && username.length() > 0
                        && password != null && password.length() > 0)
                {
                    //Save username and password to settings
                    mControllers.settings.set(ESetting.ProvisioningUsername, username);
                    mControllers.settings.set(ESetting.ProvisioningPassword, password);

                    //Remember password is always enabled when signing in from here
                    mControllers.settings.set(ESetting.ProvisioningRememberPassword, true);

                    // Settings are written before logIn, so later reads of the provisioning
                    // settings, such as the base attemptLogIn, see the same values.
                    mControllers.provisioning.logIn(username, password, prov_server_url);
                    return true;
                }
            }
            else if (scheme != null && scheme.equals(WEBVIEW_SCHEME))
            {
                String open_url = parsed_url.getQueryParameter(OPEN_URL);
                String redirect_url = parsed_url.getQueryParameter(REDIRECT);

                if (redirect_url != null && !redirect_url.isEmpty())
                {
                    firePresenterEvent(Events.REDIRECT_URL, redirect_url);
                    return true;
                }
                else if (open_url != null && !open_url.isEmpty())
                {
                    // Hands the URL to whatever activity handles ACTION_VIEW, leaving the web view
                    // on its current page.
                    Uri uri = Uri.parse(open_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                    return true;
                }
                else if (url.contains(RESTART))
                {
                    firePresenterEvent(Events.GO_START_PAGE);
                    return true;
                }
            }
        }

        //boolean value indicates whether url was handled and no further actions are required because of it
        return false;
    }
}
