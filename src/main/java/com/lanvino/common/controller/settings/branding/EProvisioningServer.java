/*
 * Each constant pairs a display label with a login address, both fixed when the enum is created
 * and read through the two getters.
 */
package com.lanvino.common.controller.settings.branding;

public enum EProvisioningServer {
    StrettoDev("Bria Stretto Development Server", "https://dev-provisioning.example/login"),
    StrettoProd("Bria Stretto Production ServerEnvironment", "https://prod-provisioning.example/login"),

    TeamsQA("Bria Teams QA Environment", "https://login.teams-qa.example/login"),
    TeamsStaging("Bria Teams Staging Environment", "https://staging-login.teams-qa.example/login"),
    TeamsProd("Bria Teams Production Environment", "https://login.teams.example/login"),

    Custom("Custom", "");

    private String mDisplayName;
    private String mUrl;

    EProvisioningServer(String displayName, String url) {
        mDisplayName = displayName;
        mUrl = url;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getUrl() {
        return mUrl;
    }
}
