/*
 * Tablet call coordinator presenter that adds three changes to its base, each applied after the
 * base logic has run. It adjusts the incoming-call popup's answer button using the CCCD check for
 * the primary account. It forwards the request-dialog coordinated event to its screen as a
 * presenter event carrying the same bundle. It also disables transfer when the primary account
 * setting says so.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.presenters.CallTabletCoordinatorPresenter;

public class GenbandCallTabletCoordinatorPresenter extends CallTabletCoordinatorPresenter
{
    public GenbandCallTabletCoordinatorPresenter()
    {
    }

    @Override
    protected void updateViewProperties(@IdRes int id)
    {
        super.updateViewProperties(id);
        ViewProperties vp = getViewProperties(id);
        CallInfo incomingCall = getIncomingCall();
        // Only the incoming popup answer button is changed here. With an incoming call and CCCD
        // enabled it becomes invisible and disabled; with no incoming call it is disabled and
        // keeps the visibility the base gave it.
        switch (id) {
            case R.id.call_screen_incoming_popup_answer:
                Account primaryAccount = mControllers.accounts.getPrimaryAccount();
                if (incomingCall != null && FriendUtils.isCCCDEnabledForAccount(primaryAccount, getContext())) {
                    vp.setVisibility(View.INVISIBLE);
                }
                vp.setEnabled(incomingCall != null && !FriendUtils.isCCCDEnabledForAccount(primaryAccount, getContext()));
                break;
        }
    }

    @Override
    public void onCoordinatedEvent(CoordinatedEventType type, @Nullable Bundle data)
    {
        super.onCoordinatedEvent(type, data);
        switch (type) {
            case GENBAND_REQUEST_DIALOG:
                // The screen opens the call mode screen from this event, and the coordinated-event
                // data is passed on unchanged.
                firePresenterEvent(Events.FIRE_TO_CALL_MODE_SCREEN, data);
                break;
        }
    }

    @Override
    public boolean isTransferDisabled() {
        // Transfer is disabled if the base class disables it or the primary account setting does.
        // Without a primary account, only the base class decides.
        Account primaryAccount = getPrimaryAccount();
        return super.isTransferDisabled() || (primaryAccount != null && primaryAccount.getBool(EAccountSetting.GenbandAccDisableCallTransfer));
    }

    public Account getPrimaryAccount() {
        return mControllers.accounts.getPrimaryAccount();
    }

    /**
     * Event types this presenter fires to its screen; getType returns the constant itself, so the
     * screen can match it with instanceof.
     */
    public enum Events implements IPresenterEventTypeEnum
    {
        FIRE_TO_CALL_MODE_SCREEN;

        @Override
        public IPresenterEventTypeEnum getType()
        {
            return this;
        }
    }
}
