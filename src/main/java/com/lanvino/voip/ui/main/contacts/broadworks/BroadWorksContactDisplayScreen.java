/*
 * Detail screen for a contact that handles BroadWorks presenter events and the add-to-native menu
 * item itself, and passes everything else to the parent screen. A tap on add-to-native calls the
 * presenter. Its SHOW_CONTACT_EDIT_SCREEN event comes back here carrying a Bundle, which is
 * forwarded to goToContactEdit.
 */
package com.lanvino.voip.ui.main.contacts.broadworks;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen;

@Layout(R.layout.contact_display_screen_p)
@Menu(R.menu.contact_display_menu)
public class BroadWorksContactDisplayScreen extends ContactDisplayScreen<BroadWorksContactDisplayPresenter> {

    private static final String TAG = BroadWorksContactDisplayScreen.class.getSimpleName();

    @NonNull
    @Override
    public Class<BroadWorksContactDisplayPresenter> getPresenterClass() {
        return BroadWorksContactDisplayPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent pEvent) {
        if (pEvent.getType() instanceof BroadWorksContactDisplayPresenter.Events) {
            BroadWorksContactDisplayPresenter.Events event
                    = (BroadWorksContactDisplayPresenter.Events) pEvent.getType();
            switch (event) {
                case SHOW_CONTACT_EDIT_SCREEN:
                    // The event data is the bundle built in addToNative, holding the add action,
                    // the BroadWorks flag and the position.
                    Bundle bundle = (Bundle) pEvent.getData();
                    goToContactEdit(bundle);
                    break;
                default:
                    break;
            }
        } else {
            super.onPresenterEvent(pEvent);
        }
    }

    @Override
    @MainThread
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The item is handled here only while BroadWorks is active, otherwise the parent decides;
        // returning true marks the click as consumed.
        if (getPresenter().isBroadWorksActive()
                && menuItem.getItemId() == R.id.miContactDetailsAddToNative) {
            getPresenter().addToNative();
            return true;
        } else {
            return super.onMenuItemClick(menuItem);
        }
    }
}
