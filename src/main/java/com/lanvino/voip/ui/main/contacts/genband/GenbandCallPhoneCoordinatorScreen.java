/*
 * Hosts the call coordinator with the Genband presenter and handles its one extra event. The base
 * screen sees every event first; after that, only events of the Genband presenter's enum type are
 * examined, and FIRE_TO_CALL_MODE_SCREEN opens the call mode screen in a bottom sheet dialog,
 * passing the event's bundle along.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.screens.CallPhoneCoordinatorScreen;
import com.lanvino.voip.ui.main.misc.EScreenList;

@Layout(R.layout.call_activity_coordinator_v2)
public class GenbandCallPhoneCoordinatorScreen extends CallPhoneCoordinatorScreen<GenbandCallPhoneCoordinatorPresenter> {
    @NonNull
    @Override
    public Class<GenbandCallPhoneCoordinatorPresenter> getPresenterClass() {
        return GenbandCallPhoneCoordinatorPresenter.class;
    }

    /**
     * Opens the call mode screen as a bottom sheet only when the event carries a bundle; an
     * event without data is ignored.
     */
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        super.onPresenterEvent(event);
        // The instanceof check keeps the base class's event enums away from the cast below.
        if(event.getType() instanceof GenbandCallPhoneCoordinatorPresenter.Events){
            GenbandCallPhoneCoordinatorPresenter.Events type = (GenbandCallPhoneCoordinatorPresenter.Events) event.getType();
            switch (type){
                case FIRE_TO_CALL_MODE_SCREEN:
                    final Bundle data = (Bundle) event.getData();
                    if (data != null) {
                        showScreenForResult(EScreenList.GENBAND_CALL_MODE_SCREEN, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, data);
                    }
                    break;
            }
        }
    }
}
