/*
 * Holds what a parsed provisioning reply supplied: a success flag, a wipe flag, and either a
 * username and password or a phone id. XML handlers fill it through the setters and OnboardingCtrl
 * reads it. Unset strings stay null and the flags stay false.
 */
package com.lanvino.common.controller.onboarding;

/**
 * Data holder for onboarding results
 */
public class OnboardingData {

    private boolean success;
    private boolean isWipe;
    private String ProvisioningUserName;
    private String ProvisioningPassword;
    /**
     * Returned by getPhoneId, and stored as the provisioning password in the flow without an
     * activation code.
     */
    private String airatelPhoneId;


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isWipe() {
        return isWipe;
    }

    public void setWipe(boolean wipe) {
        isWipe = wipe;
    }

    String getProvisioningUserName() {
        return ProvisioningUserName;
    }

    void setProvisioningUserName(String provisioningUserName) {
        ProvisioningUserName = provisioningUserName;
    }

    String getProvisioningPassword() {
        return ProvisioningPassword;
    }

    void setProvisioningPassword(String provisioningPassword) {
        ProvisioningPassword = provisioningPassword;
    }

    String getPhoneId() {
        return airatelPhoneId;
    }

    void setAiratelPhoneId(String airatelPhoneId) {
        this.airatelPhoneId = airatelPhoneId;
    }
}
