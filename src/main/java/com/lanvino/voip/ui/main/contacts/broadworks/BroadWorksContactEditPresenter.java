/*
 * Fills the add-contact form from a BroadWorks directory entry. When the bundle's flag is set,
 * actionAdd converts the provider item at the given position into mContact and copies its photo
 * and phones into the form. Without the flag it uses the parent's add flow. If no contact comes
 * out, the screen is dismissed instead.
 */
package com.lanvino.voip.ui.main.contacts.broadworks;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.contacts.bw.BWContactDataConversion;
import com.lanvino.common.controller.contacts.bw.BWContactDataObject;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter;

public class BroadWorksContactEditPresenter extends ContactEditPresenter {

    private static final String TAG = BroadWorksContactEditPresenter.class.getSimpleName();

    private boolean mBroadWorksActive;

    public boolean isBroadWorksActive() {
        return mBroadWorksActive;
    }

    @Override
    protected boolean validateBundle(Bundle bundle) {
        // The bundle may be null here, so it is checked before the keys; both BroadWorks keys are
        // needed unless the parent accepts the bundle.
        return super.validateBundle(bundle)
                || bundle != null
                && bundle.containsKey(BroadWorksBundleKeys.BROAD_WORKS_ACTIVE)
                && bundle.containsKey(BroadWorksBundleKeys.ITEM_POSITION);
    }

    @Override
    protected void actionAdd(@NonNull Bundle data) {
        mBroadWorksActive = data.getBoolean(BroadWorksBundleKeys.BROAD_WORKS_ACTIVE, false);
        if (mBroadWorksActive) {
            setTitle(getString(R.string.tAddContact));
            int position = data.getInt(BroadWorksBundleKeys.ITEM_POSITION, -1);
            // With position -1, mContact keeps its previous value, so the null check below is the
            // only guard.
            if (position != -1) {
                BWContactDataObject contactInfo = mControllers.broadworksContacts.getDataProvider()
                        .getItemAt(position);
                mContact = BWContactDataConversion.getContact(contactInfo);
            }
            if (mContact == null) {
                CrashInDebug.with(TAG, "How did you get a invalid contact?");
                firePresenterEvent(Events.CONTACT_DISMISSED_UP);
                return;
            }

            updateContactPhoto();
            clonePhonesFromContact();
        } else {
            super.actionAdd(data);
        }
    }
}
