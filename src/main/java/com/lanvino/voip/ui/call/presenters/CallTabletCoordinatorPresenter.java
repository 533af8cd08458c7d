package com.lanvino.voip.ui.call.presenters;

import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.EMinibarIcon;
import com.lanvino.voip.ui.call.helpers.ViewProperties;

/**
 * Tablet coordinator presenter: computes view state for the call screen, incoming popup and
 * minibar, and tracks which minibar panel is selected.
 */
public class CallTabletCoordinatorPresenter extends AbstractCallCoordinatorPresenter {

    private static final String TAG = "CallTabletCoordinatorPresenter";
    private EMinibarIcon mMinibarSelection;

    /**
     * Every minibar icon prepares its idle, active and selector drawables once here, so later
     * updates can reuse them through the getters.
     */
    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();

        for (EMinibarIcon icon : EMinibarIcon.values()) {
            icon.prepareIdleDrawable(getContext());
            icon.prepareActiveDrawable(getContext());
            icon.prepareSelectorDrawable(getContext());
        }
    }

    @Override
    protected void updateViewProperties(final @IdRes int id) {

        ViewProperties vp = getViewProperties(id);
        final CallInfo activeCall = getActiveCall();
        final CallInfo incomingCall = getIncomingCall();
        final boolean videoEnabled = canUseVideoOptions();
        final boolean hasCollabData = isCollabChatAvailable();

        switch (id) {
            case R.id.call_screen_arrow_up:
                // collab connection available, hide up arrow if MCC has created already:
                boolean collabConnectionAvailable = isCollabConnectionAvailable();
                boolean isMccCreated = mControllers.collaboration.hasConferenceCall();
                // Shown when there is no collab connection; with one, shown only once the
                // conference call exists.
                vp.setVisibility(!collabConnectionAvailable || isMccCreated ? View.VISIBLE : View.GONE);
                break;

            case R.id.call_activity_drawer:
                // Enabled if collab chat data exists or the call is a one-to-one chat with a
                // buddy.
                vp.setEnabled(!hasCollabData && !isCurrentCallWithBuddy() ? false : true);
                break;

            case R.id.button_call_record_vccs_container: // active during conversation (call not local/remote hold)
                /**
                 * If it is a std. call
                 *      if it is not started the user can start it
                 *      else if it was started then it can be stopped
                 * If it is a mcc call
                 *      the network recording state is shown
                 *
                 */
                if (isCollabCall() && isNetworkRecordingPossible()) {
                    // Always VISIBLE here, since this branch is entered only when network
                    // recording is possible.
                    vp.setVisibility(isNetworkRecordingPossible() ? View.VISIBLE : View.GONE);
                    // Recording is enabled only for an ACTIVE call held neither locally nor
                    // remotely; both branches share this rule.
                    vp.setEnabled(activeCall != null && activeCall.getState() == CallInfo.ECallState.ACTIVE && !activeCall.isLocalHold() && !activeCall.isRemoteHold());
                    vp.setChecked(activeCall != null && isNetworkRecording());
                } else {
                    vp.setVisibility(isRecordingPossible() ? View.VISIBLE : View.GONE);
                    vp.setEnabled(activeCall != null && activeCall.getState() == CallInfo.ECallState.ACTIVE && !activeCall.isLocalHold() && !activeCall.isRemoteHold());
                    vp.setChecked(activeCall != null && canStopRecording());
                }
                break;

            case R.id.button_call_record_vccs_outer:
                final int colorCallText = Coloring.get().decodeColor(mControllers.settings.getStr(ESetting.ColorCallText));
                int circle = colorCallText;

                // For network-recordable collab calls the circle uses the network-recording colour
                // instead of the call text colour.
                final boolean mccCall = isCollabCall() && isNetworkRecordingPossible();
                if (mccCall) {
                    circle = getContext().getResources().getColor(R.color.network_recording_circle);
                }

                final Drawable recordingHolder = Coloring.get().colorDrawable(R.drawable.ic_record_circle, circle);
                vp.setImageInstance(recordingHolder);
                break;

            case R.id.call_activity_minibar_im_container:
                // Without collab data, the IM icon needs a buddy call that is not still ringing
                // in.
                final boolean displayImIcon = isChatEnabled() && (hasCollabData || isCurrentCallWithBuddy() && activeCall != null && activeCall.getState() != CallInfo.ECallState.INCOMING);
                vp.setVisibility(displayImIcon ? View.VISIBLE : View.GONE);
                break;

            case R.id.call_activity_minibar_toggles_container:
                // Reads the drawer's cached state, so the drawer id should be updated before this
                // container for the result to be current.
                final ViewProperties vpDrawer = getViewProperties(R.id.call_activity_drawer);

                // We need to hide here, those toggle buttons that are already place in drawer
                final boolean drawerNotVisible = vpDrawer.isArtificial() ||
                        vpDrawer.getVisibility() != View.VISIBLE ||
                        !vpDrawer.isEnabled() ||
                        !vpDrawer.isChecked();
                final boolean live = isCollabCall() || videoEnabled;
                vp.setVisibility(live && drawerNotVisible ? View.VISIBLE : View.GONE);
                break;

            case R.id.call_activity_minibar: {
                final boolean collabCall = isCollabCall();
                // In a collab call the minibar needs the user to have joined the conference;
                // otherwise a buddy chat or video is enough.
                final boolean ltrVisible = activeCall != null && collabCall && isSelfInConference() && (hasCollabData || videoEnabled);
                final boolean libVisible = activeCall != null && !collabCall && (isCurrentCallWithBuddy() || videoEnabled);
                vp.setVisibility(ltrVisible || libVisible ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.call_screen_incoming_container: {
                vp.setVisibility(incomingCall != null ? View.VISIBLE : View.GONE);
                if (incomingCall == null) {
                    // Clearing the checked flag on no incoming call also stops
                    // shouldHangupActiveCall() from reporting true.
                    vp.setChecked(false);
                }
                break;
            }
            case R.id.call_screen_incoming_collapse: {
                if (incomingCall == null) {
                    vp.setChecked(false);
                }
                break;
            }
            case R.id.call_screen_incoming_display_name: {
                // Empty text when no call is ringing, so a stale name is not left on screen.
                vp.setText(incomingCall == null ? "" : getCallDisplayName(incomingCall));
                break;
            }
            case R.id.call_screen_incoming_status_account: {
                Account account = incomingCall == null ? null : mControllers.accounts.getAccount(incomingCall.getAccountId());
                String accountNickName = account == null ? "" : account.getStr(EAccountSetting.AccountName);
                boolean ringing = incomingCall != null && (incomingCall.getState() == CallInfo.ECallState.INCOMING || incomingCall.getState() == CallInfo.ECallState.OUTGOING);
                // The account nickname is shown only with more than one account and while the call
                // is INCOMING or OUTGOING.
                boolean moreAccounts = mControllers.accounts.getAccounts().size() > 1;

                if (moreAccounts && !TextUtils.isEmpty(accountNickName) && ringing) {
                    vp.setText(getString(R.string.tIncomingCallFromWithAccountNickname, accountNickName));
                } else {
                    vp.setText(getString(R.string.tIncomingCallFrom));
                }
                break;
            }
            case R.id.call_screen_incoming_popup_answer: {
                if (incomingCall != null) {
                    // These buttons are never hidden here; without an incoming call they only
                    // become disabled.
                    vp.setVisibility(View.VISIBLE);
                }

                vp.setEnabled(incomingCall == null ? false : true);
                break;
            }
            case R.id.call_screen_incoming_popup_decline: {
                if (incomingCall != null) {
                    vp.setVisibility(View.VISIBLE);
                }

                vp.setEnabled(incomingCall == null ? false : true);
                break;
            }
            case R.id.call_screen_incoming_popup_message: {
                final boolean isContactBuddy = isCallContactBuddy(activeCall);
                vp.setEnabled(isContactBuddy && hasChatAccounts());
                vp.setVisibility(incomingCall != null && isChatEnabled() && isContactBuddy ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.call_activity_minibar_im_selection:
                vp.setImageInstance(EMinibarIcon.PANEL_IM.getSelectorDrawable());
                // A null selection counts as the IM panel, so IM is the default highlighted panel.
                vp.setVisibility(mMinibarSelection == null || mMinibarSelection == EMinibarIcon.PANEL_IM ?
                        View.VISIBLE : View.GONE);
                break;

            case R.id.call_activity_minibar_im_icon:
                if (mMinibarSelection == null || mMinibarSelection == EMinibarIcon.PANEL_IM) {
                    vp.setImageInstance(EMinibarIcon.PANEL_IM.getActiveDrawable());
                } else {
                    vp.setImageInstance(EMinibarIcon.PANEL_IM.getIdleDrawable());
                }
                break;

            case R.id.activity_vccs_minibar_part_container:
                vp.setVisibility(isCollabCall() ? View.VISIBLE : View.GONE);
                break;

            case R.id.activity_vccs_minibar_part_selection:
                vp.setImageInstance(EMinibarIcon.PANEL_PARTICIPANTS.getSelectorDrawable());
                vp.setVisibility(mMinibarSelection == EMinibarIcon.PANEL_PARTICIPANTS ?
                        View.VISIBLE : View.GONE);
                break;

            case R.id.activity_vccs_minibar_part_icon:
                if (mMinibarSelection == EMinibarIcon.PANEL_PARTICIPANTS) {
                    vp.setImageInstance(EMinibarIcon.PANEL_PARTICIPANTS.getActiveDrawable());
                } else {
                    vp.setImageInstance(EMinibarIcon.PANEL_PARTICIPANTS.getIdleDrawable());
                }
                break;

            case R.id.call_screen_arrow_up_indicator:
                IImData imData;
                // Collab messages are subtracted so only ordinary IM unread messages count;
                // getImData() is called only when ImPresence is on.
                final boolean imUnreadCount = mControllers.settings.getBool(ESetting.ImPresence) && (imData = mControllers.im.getImData()).getNumberOfUnreadMessages() - imData.getNumberOfUnreadCollabMessages() > 0;
                final boolean missedCallUnreadCount = getCountOfUnreadMissedCalls() > 0;
                vp.setVisibility(imUnreadCount || missedCallUnreadCount ? View.VISIBLE : View.GONE);
                break;
            default:
                super.updateViewProperties(id);
                break;
        }
    }

    /**
     * True only for a non-conference call with chat enabled, an active chat account and a buddy
     * contact; a null call passes the conference check but relies on isCallContactBuddy for the
     * result.
     */
    public boolean isCurrentCallWithBuddy() {
        final CallInfo activeCall = getActiveCall();
        final boolean isContactBuddy = isCallContactBuddy(activeCall);
        final boolean isNotConference = activeCall == null || !activeCall.isConference() && !activeCall.isServerConference();
        return isNotConference && isChatEnabled() && hasActiveChatAccounts() && isContactBuddy;
    }

    @Override
    public boolean shouldHangupActiveCall() {
        final ViewProperties vpCallScreenIncoming = getViewProperties(R.id.call_screen_incoming_container);
        final ViewProperties vpCallScreenIncomingCollapsed = getViewProperties(R.id.call_screen_incoming_collapse);
        return vpCallScreenIncoming.isChecked() || vpCallScreenIncomingCollapsed.isChecked();
    }

    @Nullable
    public EMinibarIcon getActiveIcon() {
        return mMinibarSelection;
    }

    /**
     * Null is ignored, so the selection can't be cleared this way; only onCallEnded resets it.
     */
    public void setActiveIcon(@Nullable EMinibarIcon icon) {

        if (icon == null) {
            return;
        }

        if (mMinibarSelection != icon) {
            // The four minibar icon/selection views are refreshed, then a single fire notifies
            // listeners once.
            mMinibarSelection = icon;
            updateViewProperties(R.id.call_activity_minibar_im_icon);
            updateViewProperties(R.id.call_activity_minibar_im_selection);
            updateViewProperties(R.id.activity_vccs_minibar_part_icon);
            updateViewProperties(R.id.activity_vccs_minibar_part_selection);
            fireAllViewPropertiesUpdated();
        }
    }

    @Override
    @Nullable
    protected CallInfo getActiveCall() {
        // With several calls an outgoing call takes priority over the base active call; with one
        // call the most important call is used.
        return getCallsApi().getCalls().size() > 1 ?
                (super.getOutgoingCall() != null ? super.getOutgoingCall() : super.getActiveCall()) :
                super.getMostImportantCall();
    }

    @Override
    public void onActiveCallChanged(@NonNull CallInfo currentCall) {
        updatePhoto(currentCall);
        super.onActiveCallChanged(currentCall);
    }

    @Override
    public void onCallUpdated(@NonNull CallInfo currentCall) {
        updatePhoto(currentCall);
        super.onCallUpdated(currentCall);
    }

    @Override
    public void onNewCall(@NonNull CallInfo currentCall, boolean onlyCall) {
        updatePhoto(currentCall);
        super.onNewCall(currentCall, onlyCall);
    }

    @Override
    public void onCallEnded(@NonNull CallInfo currentCall, boolean lastCall) {
        // The participants panel belongs to the collab call, so it is dropped when a call ends,
        // falling back to the IM default.
        if (mMinibarSelection == EMinibarIcon.PANEL_PARTICIPANTS) mMinibarSelection = null;
        super.onCallEnded(currentCall, lastCall);
    }

    private int getCountOfUnreadMissedCalls() {
        // blockingFirst waits on the calling thread for the first count, returning 0 if the stream
        // completes empty.
        if (mControllers.settings.getBool(ESetting.CallLogV2)) {
            //block here to make sure we return something actual
            return mControllers.callLog.getApi().getCountOfUnreadMissedCalls().blockingFirst(0);
        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            return mControllers.callLog.getMissedCallCount();
        }
    }
}
