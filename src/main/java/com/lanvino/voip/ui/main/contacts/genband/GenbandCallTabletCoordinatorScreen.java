/*
 * Tablet call coordinator screen bound to its own presenter type. After the base screen handles a
 * presenter event, it reacts to the presenter's own event type by opening the call mode screen
 * with the event's bundle.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.screens.CallTabletCoordinatorScreen;
import com.lanvino.voip.ui.main.misc.EScreenList;

@Layout(R.layout.call_activity_coordinator_v2)
public class GenbandCallTabletCoordinatorScreen extends CallTabletCoordinatorScreen<GenbandCallTabletCoordinatorPresenter> {
    @Override
    @NonNull
    public Class<GenbandCallTabletCoordinatorPresenter> getPresenterClass() {
        return GenbandCallTabletCoordinatorPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent presenterEvent) {
        // Base handling runs first so every shared event still reaches it; only this presenter's
        // own enum is handled below.
        super.onPresenterEvent(presenterEvent);

        if (presenterEvent.getType() instanceof GenbandCallTabletCoordinatorPresenter.Events) {
            GenbandCallTabletCoordinatorPresenter.Events presenterEventEnum = (GenbandCallTabletCoordinatorPresenter.Events) presenterEvent.getType();

            switch (presenterEventEnum) {
                case FIRE_TO_CALL_MODE_SCREEN:
                    // The data is the coordinated-event bundle forwarded by the presenter, and it
                    // may be null.
                    Bundle bundle = (Bundle) presenterEvent.getData();
                    if(bundle != null) {
                        // The call mode screen is opened for a result as a bottom sheet. It only
                        // opens when a bundle came with the event.
                        showScreenForResult(EScreenList.GENBAND_CALL_MODE_SCREEN, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, bundle);
                    }
                    break;
            }
        }
    }
}
