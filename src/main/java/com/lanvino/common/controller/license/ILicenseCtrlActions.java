package com.lanvino.common.controller.license;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.license.features.EFeature;

/**
 * Licensing queries the rest of the app makes, implemented by LicenseController.
 */
public interface ILicenseCtrlActions {

    /**
     * True when the app's base license type allows the app to run; see LicenseController for the
     * per-type rules.
     */
    boolean isLicensed();

    /**
     * Check for a single app feature.
     *
     * @param aFeature - feature to check
     * @return true if feature check passed, false otherwise.
     */
    boolean checkFeature(@NonNull EFeature aFeature);

    /**
     * Check if a feature is available by feature type. Unlike checkFeature(), this method does not perform any
     * additional logic.
     *
     * @param aFeature - feature to check
     * @return true if feature available, false otherwise.
     */
    boolean isFeatureAvailable(@NonNull EFeature aFeature);

}
