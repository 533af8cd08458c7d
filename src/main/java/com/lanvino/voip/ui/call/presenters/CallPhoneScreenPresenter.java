/*
 * Decides, per view id, whether call-screen controls are shown: the answer panel with its
 * messaging options, and the recording indicators; any other id goes to the base presenter.
 * getActiveCall is overridden to return the most important call, so every call to it on this
 * presenter, including calls from inherited code, sees that call.
 */
package com.lanvino.voip.ui.call.presenters;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ViewProperties;

public class CallPhoneScreenPresenter extends AbstractCallPresenter {

    @Override
    public void updateViewProperties(final @IdRes int id) {

        final ViewProperties vp = getViewProperties(id);

        switch (id) {
            // Shown only while an incoming call exists, and only then are the messaging options
            // computed, both requiring that the active call's contact is a buddy.
            case R.id.call_screen_answer_view:
                vp.setVisibility(getIncomingCall() != null ? View.VISIBLE : View.GONE);
                if (vp.getVisibility() == View.VISIBLE) {
                    boolean isContactBuddy = isCallContactBuddy(getActiveCall());
                    vp.setMessagingEnabled(isContactBuddy && hasChatAccounts());
                    vp.setDeclineWithMessageVisibility(isContactBuddy && isChatEnabled() ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.call_screen_recording_icon:
            case R.id.call_screen_recording_icon_layout: {
                // The icon shows when the user can stop a running recording, or when a
                // collaboration call with network recording has the current user as moderator;
                // both need an active call.
                boolean isUserCallRecording = super.getActiveCall() != null && canStopRecording();
                boolean userWantToStartRecordCallNetworkRecording = super.getActiveCall() != null && isCollabCall() && isNetworkRecording() && isCurrentUserModerator();

                vp.setVisibility((isUserCallRecording || userWantToStartRecordCallNetworkRecording) ? View.VISIBLE : View.GONE);
                break;
            }
            // Reflects only the network-recording case, so a user who can just stop their own
            // recording sees the inner icon but not this one.
            case R.id.call_screen_recording_icon_outer: {
                boolean userWantToStartRecordCallNetworkRecording = super.getActiveCall() != null && isCollabCall() && isNetworkRecording() && isCurrentUserModerator();
                vp.setVisibility(userWantToStartRecordCallNetworkRecording ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                super.updateViewProperties(id);
        }
    }

    @Override
    @Nullable
    protected CallInfo getActiveCall() {
        return super.getMostImportantCall();
    }
}
