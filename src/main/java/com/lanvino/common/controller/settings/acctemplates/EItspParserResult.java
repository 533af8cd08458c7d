/*
 * Parser outcome; the details are held on the shared constant itself, so every holder of Failure
 * sees the last text set.
 */
package com.lanvino.common.controller.settings.acctemplates;

/**
 * Result of fetching and parsing the ITSP account templates. A failure may carry a description
 * through setMoreDetails.
 */
public enum EItspParserResult {
    Success,
    Failure;

    /**
     * Null until setMoreDetails is called.
     */
    private String mMoreDetails;

    public String getMoreDetails() {
        return mMoreDetails;
    }

    public void setMoreDetails(String moreDetails) {
        mMoreDetails = moreDetails;
    }
}
