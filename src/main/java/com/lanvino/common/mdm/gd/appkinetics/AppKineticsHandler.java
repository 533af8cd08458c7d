/*
 * Builds dialogs that hand a URL to another app of the container that offers the browser service.
 * createDialogForBrowserHandler looks up the providers of that service and version and throws when
 * there are none. Otherwise it lists them, and choosing one sends that provider the open method
 * with the URL. createNotFoundErrorDialog supplies a plain message dialog for the case where no
 * provider exists.
 */
package com.lanvino.common.mdm.gd.appkinetics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.lanvino.common.R;
import com.lanvino.common.mdm.gd.exceptions.NoGoodServiceAppFoundException;
import com.lanvino.common.util.Log;

import java.util.List;

import gdservices.ServiceDirectory;

/**
 * Opens links through the secure browser of the Good Dynamics container (an app-to-app
 * "AppKinetics" service call), since links must not leave the container.
 */
public final class AppKineticsHandler {
    private static final String TAG = "AppKineticsHandler";

    /**
     * The same service id and version pair is used both to look up providers and to send to them,
     * so the two steps always agree.
     */
    private static final String BROWSER_SERVICE = "open-url.http";
    private static final String BROWSER_SERVICE_VERSION = "1.0.0.0";
    private static final String OPEN_URL_METHOD = "open";

    private AppKineticsHandler() {
    }

    /**
     * A dialog listing the container's browsers; choosing one opens the URL in it.
     *
     * @throws NoGoodServiceAppFoundException when no browser is in the container
     */
    public static Dialog createDialogForBrowserHandler(Activity activity, final String url) throws NoGoodServiceAppFoundException {
        List<String> browsers = ServiceDirectory.getProvidersOf(BROWSER_SERVICE, BROWSER_SERVICE_VERSION);
        if (browsers.isEmpty()) {
            throw new NoGoodServiceAppFoundException(BROWSER_SERVICE);
        }
        // The array is captured by the click listener, so the index which maps back to the same
        // provider name shown in the list.
        final String[] applications = browsers.toArray(new String[0]);
        return new AlertDialog.Builder(activity)
                .setItems(applications, (dialog, which) -> {
                    // A false return from sendTo is only logged; the dialog is already dismissed
                    // and the user sees nothing more.
                    if (!ServiceDirectory.sendTo(applications[which], BROWSER_SERVICE, BROWSER_SERVICE_VERSION, OPEN_URL_METHOD, url)) {
                        Log.w(TAG, "Could not open the link in " + applications[which]);
                    }
                })
                .create();
    }

    public static Dialog createNotFoundErrorDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.tNotFound)
                .setPositiveButton(R.string.tOk, null)
                .create();
    }
}
