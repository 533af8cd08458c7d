/*
 * Drives the license-agreement wizard card. The description is the full agreement text read from a
 * raw resource, the buttons read Decline and Accept, and acceptance is stored as a setting. Two
 * settings flags tell the caller whether the agreement should appear in a web view or as HTML.
 */
package com.lanvino.voip.ui.wizard.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;

public class EulaPresenter extends AbstractPermissionPresenter {

    @Override
    public String getTittle() {
        return getString(R.string.tLicenseAgreement);
    }

    @Override
    public String getDescription() {
        // Trimmed so that blank lines at the start or end of the raw file do not show.
        return AndroidUtils.readRawResource(getContext(), R.raw.eula).trim();
    }

    @Override
    public String getLabelLeft() {
        return getString(R.string.tDecline);
    }

    @Override
    public String getLabelRight() {
        return getString(R.string.tAccept);
    }

    public void storeEula() {
        mControllers.settings.set(ESetting.EulaAccepted, true);
    }

    /**
     * Neither this flag nor requiresHtmlEula changes getDescription, which returns the raw text
     * whatever they say.
     */
    public boolean requiresWebViewForEula() {
        return mControllers.settings.getBool(ESetting.EulaInWebView);
    }

    public boolean requiresHtmlEula() {
        return mControllers.settings.getBool(ESetting.HtmlEula);
    }

    @Override
    public int getLogo() {
        return R.drawable.ic_wizard_terms;
    }

    @Override
    public int getSmallLogo() {
        return R.drawable.ic_wizard_small_terms;
    }
}
