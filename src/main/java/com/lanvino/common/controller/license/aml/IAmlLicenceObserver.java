package com.lanvino.common.controller.license.aml;

/**
 * Receives the answers of the market license check run by AmlLicenseContoller.
 */
public interface IAmlLicenceObserver {
    void onAllow();
    void onDontAllow();
}
