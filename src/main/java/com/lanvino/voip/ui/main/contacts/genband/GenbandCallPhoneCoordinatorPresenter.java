/*
 * Adds one coordinated event to the call coordinator presenter. After the base class has handled
 * the event, GENBAND_REQUEST_DIALOG is forwarded as FIRE_TO_CALL_MODE_SCREEN with its bundle
 * unchanged, and GenbandCallPhoneCoordinatorScreen turns that into the call mode sheet.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.ui.call.presenters.CallPhoneCoordinatorPresenter;

public class GenbandCallPhoneCoordinatorPresenter extends CallPhoneCoordinatorPresenter {

    @Override
    public void onCoordinatedEvent(final CoordinatedEventType type, @Nullable final Bundle data) {
        super.onCoordinatedEvent(type, data);
        switch (type) {
            case GENBAND_REQUEST_DIALOG:
                firePresenterEvent(Events.FIRE_TO_CALL_MODE_SCREEN, data);
                break;
        }
    }

    /**
     * Each constant returns itself as its type, so a screen can test the type with instanceof and
     * then switch on it.
     */
    public enum Events implements IPresenterEventTypeEnum {
        FIRE_TO_CALL_MODE_SCREEN {
            @Override
            public IPresenterEventTypeEnum getType() {
                return this;
            }
        }
    }
}
