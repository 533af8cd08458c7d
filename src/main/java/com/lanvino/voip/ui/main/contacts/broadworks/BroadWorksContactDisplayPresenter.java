/*
 * Shows a contact on the detail screen, taking it from the BroadWorks data provider when the
 * incoming bundle sets the BroadWorks flag, and using the parent presenter otherwise.
 * prepareContact stores the flag and the list position from the bundle. getContact then reads that
 * position on an io thread. The menu checks read the same flag to hide the delete, edit and
 * favorite actions. addToNative passes the flag and position on in a SHOW_CONTACT_EDIT_SCREEN
 * event, which the display screen turns into navigation to the edit screen.
 */
package com.lanvino.voip.ui.main.contacts.broadworks;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.contacts.bw.BWContactDataConversion;
import com.lanvino.common.controller.contacts.bw.BWContactDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.ui.main.contacts.ContactDisplayPresenter;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BroadWorksContactDisplayPresenter extends ContactDisplayPresenter {

    private static final String TAG = BroadWorksContactDisplayPresenter.class.getSimpleName();

    private boolean mBroadWorksActive;
    /**
     * -1 means no list position; getContact returns null for it, so no provider lookup happens.
     */
    private int mPosition = -1;

    public enum Events implements IPresenterEventTypeEnum {
        SHOW_CONTACT_EDIT_SCREEN;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    public boolean isBroadWorksActive() {
        return mBroadWorksActive;
    }

    public void addToNative() {
        // The edit presenter's actionAdd reads the flag and position keys back and rebuilds the
        // same contact from the provider.
        Bundle bundle = new Bundle(3);
        bundle.putString("SCREEN_ACTION", "ACTION_ADD");
        bundle.putBoolean(BroadWorksBundleKeys.BROAD_WORKS_ACTIVE, mBroadWorksActive);
        bundle.putInt(BroadWorksBundleKeys.ITEM_POSITION, mPosition);

        firePresenterEvent(Events.SHOW_CONTACT_EDIT_SCREEN, bundle);

    }

    @Override
    public boolean validBundle(@NonNull Bundle bundle) {
        // Parsed as super || (flag && position). The BroadWorks case needs both keys, so a bundle
        // holding only one of them passes only if the parent accepts it.
        return super.validBundle(bundle)
                || bundle.containsKey(BroadWorksBundleKeys.BROAD_WORKS_ACTIVE)
                && bundle.containsKey(BroadWorksBundleKeys.ITEM_POSITION);
    }

    @Override
    protected void prepareContact(@NonNull Bundle bundle) {
        mBroadWorksActive = bundle.getBoolean(BroadWorksBundleKeys.BROAD_WORKS_ACTIVE, false);
        mPosition = bundle.getInt(BroadWorksBundleKeys.ITEM_POSITION, -1);

        if (mBroadWorksActive) {
            // Drops any earlier load first, so a slower previous lookup can't deliver a stale
            // contact after this one.
            dispose(mContactDisposable);
            // Reads the data provider off the main thread and delivers on it; an error or a
            // missing contact is reported as a null contact.
            mContactDisposable = Maybe.fromCallable(this::getContact)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleContactChanged,
                            throwable -> handleContactChanged(null),
                            () -> handleContactChanged(null));
        } else {
            super.prepareContact(bundle);
        }
    }

    @Override
    public boolean isRemoteContact() {
        return isBroadWorksActive() || super.isRemoteContact();
    }

    @Override
    public boolean shouldDisplayDeleteContactMenu() {
        return !isBroadWorksActive() && super.shouldDisplayDeleteContactMenu();
    }

    @Override
    public boolean shouldDisplayEditContactMenu() {
        return !isBroadWorksActive() && super.shouldDisplayEditContactMenu();
    }

    @Override
    public boolean canDisplayFavoriteToggle() {
        return !isBroadWorksActive() && super.canDisplayFavoriteToggle();
    }

    /**
     * Runs on an io thread through the Maybe in prepareContact and reads the mPosition that was
     * set just before subscribing.
     */
    private Contact getContact() {
        if (mPosition != -1) {
            BWContactDataObject contactInfo = mControllers.broadworksContacts.getDataProvider()
                    .getItemAt(mPosition);
            return BWContactDataConversion.getContact(contactInfo);
        } else {
            return null;
        }
    }
}
