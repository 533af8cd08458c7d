package com.lanvino.common.controller.license;

/**
 * Base license type of the build, as LicenseUtil.getAppBaseLicenseType reads it.
 */
public enum EBaseLicenseType {
    eFree("Free"),
    eTrial("Trial"),
    eAndroidMarket("Android Market");

    private final String mLicenseTypeString;

    EBaseLicenseType(String licenseTypeString) {
        mLicenseTypeString = licenseTypeString;
    }

    /**
     * Readable name of the type, shown in the about screen and in logs.
     */
    public String getLicenseTypeString() {
        return mLicenseTypeString;
    }
}
