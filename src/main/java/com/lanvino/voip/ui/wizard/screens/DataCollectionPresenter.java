/*
 * Supplies the texts and icon for the data collection screen and writes its two outcomes to
 * settings: whether anonymous usage data may be shared, and that the screen has been completed.
 */
package com.lanvino.voip.ui.wizard.screens;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.presenters.AbstractPermissionPresenter;

public class DataCollectionPresenter extends AbstractPermissionPresenter {

    @Override
    public String getTittle() {
        return getString(R.string.tDataCollectionTittle);
    }

    @Override
    public String getDescription() {
        return getString(R.string.tDataCollectionDesc);
    }

    @Override
    public String getLabelLeft() {
        return getString(R.string.tDecline);
    }

    @Override
    public String getLabelRight() {
        return getString(R.string.tAccept);
    }

    public void storeCompleteDataCollection() {
        // Recording completion is kept apart from the sharing choice; the screen stores both on a
        // button click.
        mControllers.settings.set(ESetting.DataCollectionScreenComplete, true);
    }

    public void storeBIAnalyticsTracking(boolean shouldTrack) {
        mControllers.settings.set(ESetting.ShareAnonymousUsageData, shouldTrack);
    }

    @Override
    public int getLogo() {
        return R.drawable.data_collection_icon;
    }

    @Override
    public int getSmallLogo() {
        // Returns 0 because there is no small logo; DataCollectionScreen also hides that view.
        return 0;
    }

}
