/*
 * Receives conference-service callbacks from the SDK and applies them to the state held by
 * CollaborationController: the monitored conference, the conference-service account, the
 * screen-share config, and the pending action, conversation and chat room. The usual join path
 * runs connection info, then subscribe, then conference list updates. Connection info decides
 * whether we host and whether a PIN is needed. A successful subscribe records the handle and makes
 * sure a direct SIP account exists. List updates copy server details into the conference, run any
 * one-shot pending action and push participants to the controller. Other callbacks refresh
 * participants, screen sharing, chat and recording state, or only log and fire listener events.
 * Every callback here returns 0 to the SDK.
 */
package com.lanvino.common.controller.collaboration;

import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.collaboration.utils.CollabXmppChatInfo;
import com.lanvino.common.controller.collaboration.utils.ScreenShareConfig;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Preconditions;
import com.rendator.sdk.SipVccsConferenceApi;
import com.rendator.sdk.handler.SipVccsConferenceHandler;
import com.rendator.sdk.pb.VccsConference;
import com.rendator.sdk.pb.VccsConference.ConferenceDetails;
import com.rendator.sdk.pb.VccsConference.ConferenceListChange;
import com.rendator.sdk.pb.VccsConference.OnConferenceConnectionInfo;
import com.rendator.sdk.pb.VccsConference.OnConferenceConnectionInfoFailure;
import com.rendator.sdk.pb.VccsConference.OnConferenceListUpdated;
import com.rendator.sdk.pb.VccsConference.OnConferenceModeUpdated;
import com.rendator.sdk.pb.VccsConference.OnKickParticipantFailure;
import com.rendator.sdk.pb.VccsConference.OnMixerOptionsCommandFailure;
import com.rendator.sdk.pb.VccsConference.OnMuteParticipantFailure;
import com.rendator.sdk.pb.VccsConference.OnParticipantListUpdated;
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceConfig;
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceConfigFailure;
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceInvite;
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceInviteFailure;
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceListFailure;
import com.rendator.sdk.pb.VccsConference.OnScreenShareCommandFailure;
import com.rendator.sdk.pb.VccsConference.OnScreenShareConfigChanged;
import com.rendator.sdk.pb.VccsConference.OnSetConferenceConfigFailure;
import com.rendator.sdk.pb.VccsConference.OnSetConferenceModeFailure;
import com.rendator.sdk.pb.VccsConference.OnSetIsRecordingFailure;
import com.rendator.sdk.pb.VccsConference.OnSetScreenSharePresenter;
import com.rendator.sdk.pb.VccsConference.OnSubscribe;
import com.rendator.sdk.pb.VccsConference.OnSubscribeFailure;
import com.rendator.sdk.pb.VccsConference.OnUnsubscribe;
import com.rendator.sdk.pb.VccsConference.OnUnsubscribeFailure;
import com.rendator.sdk.pb.VccsConference.OnVoiceActivityChanged;
import com.rendator.sdk.pb.VccsConference.OnXMPPAccountInfo;
import com.rendator.sdk.pb.VccsConference.OnXMPPAccountInfoFailure;
import com.rendator.sdk.pb.VccsConference.ParticipantListChange;
import com.rendator.sdk.pb.VccsConference.ParticipantStatus;
import com.rendator.sdk.pb.VccsConference.ScreenShareConfigEvent;
import com.rendator.sdk.pb.VccsConference.ScreenSharingInfo;
import com.rendator.sdk.pb.VccsConference.XMPPAccountInfoEvent;

import io.reactivex.Observable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Extends the SDK adapter, so only the callbacks overridden here are handled. Each override reads
 * and writes the controller's fields directly, with no locking in this class.
 */
class ConferenceEventHandler extends SipVccsConferenceHandler.SipVccsConferenceAdapter {
    /**
     * Uses the controller's log tag, so these logs appear under the same tag as the controller's
     * own.
     */
    private static final String TAG = "CollaborationController";

    /**
     * Owner of all conference state touched by these callbacks; set once in the constructor.
     */
    final CollaborationController controller;

    ConferenceEventHandler(final CollaborationController controller) {
        this.controller = controller;
    }

    @Override
    public int onConferenceConnectionInfo(final SipVccsConferenceApi sender, final OnConferenceConnectionInfo e) {
        // Guards the dereferences of the monitored conference that follow.
        Preconditions.checkNotNull(controller.mMonitoredConference, "Cannot invoke this when there is no conference");

        // We count as host when the conference's stored bridge SIP equals the bridge in the event.
        // Objects.equals tolerates null on either side, and two nulls also count as equal, giving
        // host.
        controller.mMonitoredConference.setHost(Objects.equals(controller.mMonitoredConference.getBridgeSip(), e.getConferenceConnectionInfoEvent().getBridge()));
        // A host never goes through the PIN prompt, even when the server asks for a PIN. In the
        // PIN branch no subscription is made here. Otherwise we subscribe straight away, and the
        // result comes back through onSubscribe or onSubscribeFailure.
        if (e.getConferenceConnectionInfoEvent().getPinRequired() && !controller.mMonitoredConference.isHost()) {
            controller.mMonitoredConference.setPinRequired(true);
            controller.fireonPinRequired();
            BriaGraph.INSTANCE.getCoordinatedEventAggregatorPublishSide().sendCoordinatedEvent(CoordinatedEventType.COLLAB_PIN_REQUIRED, null);
        }
        else {
            controller.subscribeToConference();
        }
        return 0;
    }

    @Override
    public int onConferenceConnectionInfoFailure(final SipVccsConferenceApi sender, final OnConferenceConnectionInfoFailure e) {
        // The failure leaves the conference without firing a user-visible error.
        Log.e(TAG, "Conference connection info failed. Reason: " + e.getOnConferenceConnectionInfoFailureReason());
        controller.leaveConference();
        return 0;
    }

    @Override
    public int onSubscribe(final SipVccsConferenceApi sender, final OnSubscribe e) {
        // The API checked here is used at the end of the success branch to query the conference
        // config.
        Preconditions.checkNotNull(controller.mVccsConferenceApi_old, "Conference API is not available");

        Log.d(TAG, "onSubscribe");
        int conferenceId = e.getVccsConferenceHandle();
        int accountId = e.getVccsAccountHandle();

        // This checks the controller's current account, not the account handle in the event; that
        // handle is only logged.
        if (controller.mVccsAccount == null) {
            Log.w(TAG, "Cannot find account with ID " + accountId);
            controller.fireOnCollabError(R.string.tCollab_Error_ConferenceSubscription);
            return 0;
        }

        // A handle of -1 from the SDK, or no monitored conference, is reported as an invalid
        // conference, and nothing is stored.
        if (conferenceId == -1 || controller.mMonitoredConference == null) {
            Log.w(TAG, "Conference is invalid: " + conferenceId + ", value is " + controller.mMonitoredConference);
            controller.fireOnCollabError(R.string.tCollab_Error_InvalidConference);
            return 0;
        }
        else {
            Log.d(TAG, "Subscribed to conference with ID " + conferenceId);
            // Handle and id both take the SDK conference handle for now; onConferenceListUpdated
            // later replaces both with the server's details id.
            controller.mMonitoredConference.setHandle(conferenceId);
            controller.mMonitoredConference.setId(conferenceId);

            // DIRECT ACCOUNT
            final String directNickname = controller.mVccsAccount.getDirectAccountNickname();
            // An empty nickname is swapped for a fixed marker string, so the lookup below can
            // match only an account whose nickname is that marker.
            final String accNickname = TextUtils.isEmpty(directNickname) ? "invalid" : directNickname;
            // blockingGet runs the any() check synchronously over the SIP accounts. It is true as
            // soon as one account's Nickname setting equals accNickname, so at most one direct
            // account is created per nickname.
            boolean isDaCreated = Observable.fromIterable(controller.mAccountsC.getAccountsProvider().getAccounts(AccountsFilter.SIP)).any(a -> accNickname.equals(a.getStr(EAccountSetting.Nickname))).blockingGet();
            if (isDaCreated) {
                Log.w(TAG, "Direct account already created, not creating again");
            }
            else {
                Log.i(TAG, "Direct account not created yet, creating...");

                // The direct number and provisioning both come from this subscribe event, so a
                // direct account is built only from a successful subscription.
                final VccsConference.SubscribeEvent subscribeEvent = e.getSubscribeEvent();
                controller.mVccsAccount.setDirectNumber(subscribeEvent.getDirectSIPAddress());
                final String accountNickname = controller.mEntityManager.createDirectSipAccount(subscribeEvent.getDirectSIPProvisioning());
                // A null nickname means the direct account could not be created. The conference is
                // left, and the PIN and config steps below are skipped.
                if (accountNickname == null) {
                    controller.leaveConference();
                    return 0;
                }
                else {
                    controller.mVccsAccount.setDirectAccountNickname(accountNickname);
                    Log.d(TAG, "Sip AccNickName is set on mAccount");
                }
            }

            final String pin = controller.mMonitoredConference.getPin();
            // PIN success is reported only when the user actually supplied a PIN.
            if (!TextUtils.isEmpty(pin)) {
                controller.fireOnPinSubscriptionSuccess(pin);
            }

            // Only the host queries the conference config; the answer arrives in
            // onQueryConferenceConfig.
            if (controller.mMonitoredConference.isHost()) {
                controller.mVccsConferenceApi_old.queryConferenceConfig(controller.mVccsAccount != null ? controller.mVccsAccount.getId() : -1, controller.mMonitoredConference.getHandle());
            }

            return 0;
        }
    }

    @Override
    public int onSubscribeFailure(final SipVccsConferenceApi sender, final OnSubscribeFailure e) {
        Log.e(TAG, "Failed to subscribe to conference. Reason: " + e.getSubscribeFailureReason());
        // The reason is formatted for display by turning underscores into spaces, so a reason of
        // "SOME_REASON" becomes " Reason: SOME REASON".
        final String subscriptionFailureReason = " Reason: " + e.getSubscribeFailureReason();
        final String WITH_SPACE = subscriptionFailureReason.replace("_", " ");

        // Falls back to an empty PIN when no conference is monitored.
        final String pin = controller.mMonitoredConference == null ? "" : controller.mMonitoredConference.getPin();
        // The reason strings are matched exactly. PIN_REQUIRED only reports the failed PIN and
        // does not leave the conference, so the caller can retry with another PIN.
        if ("PIN_REQUIRED".equals(e.getSubscribeFailureReason())) {
            controller.fireOnPinSubscriptionFailed(pin);
        }
        else if ("CONFERENCE_LOCKED".equals(e.getSubscribeFailureReason())) {
            // On a locked conference, a caller who gave a PIN gets the locked-subscribe event, and
            // anyone else gets the closed-conference error. Both cases then fire the locked event
            // and leave.
            if (!pin.isEmpty()) {
                controller.fireOnConferenceLockedSubscribeFailed();
            }
            else {
                controller.fireOnCollabError(R.string.tCollab_ConferenceIsClosedForAdditionalParticipants);
            }
            controller.fireOnConferenceIsLocked();
            controller.leaveConference();
        }
        else {
            // Any other reason shows the localized subscription-failed text followed by the
            // formatted reason, then leaves.
            controller.fireOnCollabSubscribeFail(BriaGraph.INSTANCE.getApplication().getString(R.string.tCollab_Error_SubscriptionFailed) + WITH_SPACE);
            controller.leaveConference();
        }
        return 0;
    }

    @Override
    public int onUnsubscribe(final SipVccsConferenceApi sender, final OnUnsubscribe e) {
        // Unsubscribe handling is wholly delegated to the controller, and its return value goes
        // back to the SDK.
        return controller.forceUnsubscribe(e);
    }

    @Override
    public int onUnsubscribeFailure(SipVccsConferenceApi sipVccsConferenceApi, OnUnsubscribeFailure e) {
        Preconditions.checkNotNull(controller.mVccsConferenceApi_old, "Conference API is not available");

        Log.e(TAG, "Failed to unsubscribe from conference. Reason: " + e.getUnsubscribeFailureReason());

        // The unsubscribe error is shown to the user only in debug mode; otherwise it is only
        // logged.
        if (ClientConfig.get().isDebugMode()) {
            controller.fireOnCollabError(R.string.tCollab_Error_UnsubscriptionFailed);
        }

        if (controller.mVccsAccount == null) {
            Log.w(TAG, "Unsubscribe failed from conference with no active account");
        }
        else {
            Log.d(TAG, "Unsubscribe failed from conference with account " + controller.mVccsAccount.getDisplayName());
        }

        // With no monitored conference we return before clearing anything, so participants and the
        // screen-share config stay as they are.
        if (controller.mMonitoredConference == null) {
            Log.w(TAG, "Conference is null in #onUnsubscribeFailure()");
            return 0;
        }
        // From here a failed unsubscribe is treated locally like a completed one: participants and
        // screen-share config are cleared and the conference is marked unsubscribed.
        ParticipantManager.clear(true);
        controller.mScreenshareConfig = null;

        // This flag makes later list updates stop at the isUnsubscribed check in
        // onConferenceListUpdated.
        controller.mMonitoredConference.setUnsubscribed(true);

        Log.d(TAG, "Disabling account, conference unsubscribe failed for " + (controller.mVccsAccount == null ? "NULL" : controller.mVccsAccount.getUsername()));
        if (controller.mVccsAccount != null) controller.disableCollabAccount();
        return 0;
    }

    @Override
    public int onConferenceListUpdated(final SipVccsConferenceApi sender, final OnConferenceListUpdated e) {
        int accId = e.getVccsAccountHandle();

        List<ConferenceListChange> changes = e.getConferenceListUpdatedEvent().getConferenceListChange();

        if (controller.mVccsAccount == null) {
            CrashInDebug.with(TAG, "Account [" + accId + "] is null");
            Log.w(TAG, "Cannot find account with ID " + accId);
            controller.fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateInvalid);
            return 0;
        }

        // Updates for any account other than the current one are ignored silently.
        if (controller.mVccsAccount.getId() != accId) {
            Log.d(TAG, "Ignoring conference list update for account " + accId);
            return 0;
        }

        // An empty change list is handled three ways. With no conference, we show an error and
        // disable the account. With a conference and no login required, we try to subscribe again.
        // In every other case we only show an error.
        if (changes == null || changes.isEmpty()) {
            Log.w(TAG, "No conference changes from server");

            if (controller.mMonitoredConference == null) {
                controller.fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateInvalid);
                controller.disableCollabAccount();
            }
            else {
                if (!controller.mVccsAccount.getIsLoginRequired()) {
                    Log.w(TAG, "trying to subscribe conference hosted on different server environment");
                    controller.subscribeToConference();
                }
                else {
                    controller.fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateInvalid);
                }
            }
            return 0;
        }

        // first change where we are moderator or that matches the monitored conference
        ConferenceListChange change = Observable.fromIterable(changes)
                .filter(c -> c.getConferenceDetails().getSocketModerator()
                                          || (controller.mMonitoredConference != null
                                              && c.getConferenceDetails().getId() == controller.mMonitoredConference.getId())
                 )
                .blockingFirst(null);

        ConferenceDetails details = change == null ? null : change.getConferenceDetails();

        // Without matching details the monitored conference cannot be refreshed, so we leave it.
        if (details == null) {
            Log.e(TAG, "Conference details are not available from server");
            controller.fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateInvalid);
            controller.leaveConference();
            return 0;
        }

        // Server details overwrite the local view. Id and handle both become the details id,
        // replacing the SDK handle stored in onSubscribe.
        if (controller.mMonitoredConference != null) {
            controller.mMonitoredConference.setDetails(details);

            controller.mMonitoredConference.setId(details.getId());
            controller.mMonitoredConference.setHandle(details.getId());

            controller.mMonitoredConference.setBridgeSip(details.getBridgeNumber());
            controller.mMonitoredConference.setVideoLayout(details.getCurrentVideoLayout());
            controller.mMonitoredConference.setConferenceLock(details.getParticipantLocked());
            // Chime is on only when both the entry tone and the exit tone are enabled.
            controller.mMonitoredConference.setChime(details.getEntryTone() && details.getExitTone());
            // Host status is now taken from the server's moderator flag, replacing the bridge
            // comparison made on connection info.
            controller.mMonitoredConference.setHost(details.getSocketModerator());
            controller.mMonitoredConference.setIsModerated(details.getHosted());
            controller.mMonitoredConference.setHostInConference(details.getHostInConference());

            // The recording listener fires only when the recording state actually flips.
            if (controller.mMonitoredConference.isNetworkRecording() != details.getisRecording()) {
                controller.mMonitoredConference.setIsNetworkRecording(details.getisRecording());
                controller.fireOnNetworkRecordingChanged(details.getisRecording());
            }
        }

        Log.d(TAG, "Executing pending action");
        // The pending action runs once with the chosen details and is then cleared. It runs before
        // the null-conference check below, so it also runs when no conference is monitored.
        // Exceptions are rethrown wrapped in RuntimeException, and in that case mPendingAction is
        // not cleared, because the clearing line is never reached.
        if (controller.mPendingAction != null) {
            try {
                controller.mPendingAction.accept(details);
                Log.d(TAG, "Pending action executed");
            }
            catch (Exception e1) {
                throw new RuntimeException(e1);
            }
            controller.mPendingAction = null;
        }

        // Without a monitored conference only the pending action applies, so listener and
        // participant updates are skipped.
        if (controller.mMonitoredConference == null) {
            Log.d(TAG, "Conference is null in host scenario, skipping updates");
            return 0;
        }

        if (controller.mMonitoredConference.isUnsubscribed()) {
            Log.i(TAG, "Conference is already unsubscribed");
            return 0;
        }

        if (controller.mMonitoredConference.getDetails() == null) {
            Log.w(TAG, "Matching conference not found");
            controller.fireOnCollabError(R.string.tCollab_Error_ConferenceChangesZero);
            return 0;
        }

        Log.d(TAG, "Conference match found");
        // Listeners get the refreshed conference before the participants are rebuilt from the
        // stored details.
        controller.fireOnConferenceChanged(controller.mMonitoredConference);

        Log.d(TAG, "Updating participants...");
        controller.updateParticipants(controller.mMonitoredConference.getDetails().getParticipiants());
        Log.d(TAG, "Participants updated!");

        return 0;
    }

    @Override
    public int onQueryConferenceListFailure(final SipVccsConferenceApi sender, final OnQueryConferenceListFailure e) {
        Log.e(TAG, "Failed to get conference list update. Reason: " + e.getOnQueryConferenceListFailureReason());
        controller.fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateFailed);
        return 0;
    }

    @Override
    public int onParticipantListUpdated(final SipVccsConferenceApi sipVccsConferenceApi, final OnParticipantListUpdated e) {
        Log.d(TAG, "Participant list updated! Changes: " + e.getParticipantListUpdatedEvent().getParticipantListChangeCount());
        int conferenceId = e.getVccsConferenceHandle();

        // Updates are accepted only for the handle of the monitored conference; any mismatch is
        // reported as an error.
        if (controller.mMonitoredConference == null || conferenceId != controller.mMonitoredConference.getHandle()) {
            Log.w(TAG, "Participant conference mismatch");
            controller.fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateParticipants);
            return 0;
        }

        List<ParticipantListChange> changes = e.getParticipantListUpdatedEvent().getParticipantListUpdatedEvent();
        // An empty change list is treated as an error rather than as a no-op.
        if (changes.isEmpty()) {
            Log.w(TAG, "Participants updated, changes value is " + changes);
            controller.fireOnCollabError(R.string.tCollab_Error_ConferenceUpdateParticipants);
            return 0;
        }
        else {
            // Only the participant status of each change is passed on; how it is merged with known
            // participants is up to updateParticipants.
            List<ParticipantStatus> participantStatuses = new ArrayList<>();
            for (final ParticipantListChange change : changes) {
                participantStatuses.add(change.getParticipantStatus());
            }
            controller.updateParticipants(participantStatuses);
        }

        return 0;
    }

    @Override
    public int onScreenShareConfigChanged(final SipVccsConferenceApi sender, final OnScreenShareConfigChanged e) {
        final ScreenShareConfigEvent screenSharingConfigChange = e.getScreenShareConfigEvent();
        Log.d(TAG, "onScreenshareConfigChanged: " + e.getScreenShareURL());

        String alternativeLink = "";
        final List<ScreenSharingInfo> screenSharingList = screenSharingConfigChange.getScreenSharingInfoList();
        // If several entries are named "alternativeLink", the last one wins. Every entry is
        // logged.
        for (final ScreenSharingInfo screenSharingInfo : screenSharingList) {
            if (screenSharingInfo.getName().equals("alternativeLink")) {
                alternativeLink = screenSharingInfo.getValue();
            }
            Log.d(TAG, "Name: " + screenSharingInfo.getName() + " Value: " + screenSharingInfo.getValue());
        }
        String mainLink = controller.addDisplayNameToUrl(screenSharingConfigChange.getScreenShareURL());
        Log.d(TAG, "Screenshare mainLink: " + mainLink);

        // A non-empty alternative link takes priority; with no alternative the main link, with the
        // display name added, is used.
        String link = TextUtils.isEmpty(alternativeLink) ? mainLink : alternativeLink;
        Log.d(TAG, "Screenshare url: " + link);

        final int presenterHandle;
        final boolean active;
        final boolean altLink;
        final ScreenShareConfig conf = controller.mScreenshareConfig;
        final int participantHandle = screenSharingConfigChange.getVccsConferenceParticipantHandle();
        active = screenSharingConfigChange.getScreenShareActive();
        altLink = !TextUtils.isEmpty(alternativeLink);
        // The first config is created and stored on the controller. Later callbacks update that
        // same instance in place, and a copy taken beforehand is used to detect a change.
        if (conf == null) {
            presenterHandle = participantHandle;
            controller.mScreenshareConfig = new ScreenShareConfig(active, link, altLink, presenterHandle);
            controller.updateParticipants(null);
        }
        else {
            ScreenShareConfig old = new ScreenShareConfig(controller.mScreenshareConfig);
            // presenterHandle is assigned inside the call, so the final local is set on both
            // branches.
            controller.mScreenshareConfig.updateValues(active, link, altLink, presenterHandle = participantHandle);
            // Participants are refreshed only when the config actually changed. The first config
            // always triggers a refresh.
            if (!old.equals(controller.mScreenshareConfig)) {
                Log.i(TAG, "Updated screen share config instance, now it's @" + Integer.toHexString(controller.mScreenshareConfig.hashCode()));
                controller.updateParticipants(null);
            }
        }
        Log.d(TAG, "Screenshare participant Handle: " + presenterHandle);
        Log.d(TAG, "Screenshare Active: " + active);

        // Start or stop is fired on every callback, whether or not anything changed, and presenter
        // info is always re-announced after it.
        if (controller.mScreenshareConfig != null && controller.mScreenshareConfig.isActive()) {
            Log.d(TAG, "Screenshare Started");
            controller.fireOnScreenshareStarted(controller.mScreenshareConfig.getUrl());
        }
        else {
            Log.d(TAG, "Screenshare Stopped");
            controller.fireOnScreenshareStopped();
        }

        controller.fireOnPresenterInfoChanged();
        return 0;
    }

    @Override
    public int onScreenShareCommandFailure(final SipVccsConferenceApi sender, final OnScreenShareCommandFailure e) {
        // Screen share command failures are only logged.
        Log.e(TAG, "Screen share command failed. Reason: " + e.getVccsConferenceParticipantFailureReason());
        return 0;
    }

    @Override
    public int onMixerOptionsCommandFailure(final SipVccsConferenceApi sender, final OnMixerOptionsCommandFailure e) {
        // Mixer option failures are only logged.
        Log.e(TAG, "Mixer options command failed. Reason: " + e.getSubscribeFailureReason());
        return 0;
    }

    @Override
    public int onQueryConferenceInvite(final SipVccsConferenceApi sender, final OnQueryConferenceInvite e) {
        // A pending conversation is handled before a pending chat room. In either case the join
        // URL is sent there and the pending target is cleared.
        if (controller.mPendingConversation != null) {
            if (controller.isConferenceLive()) {
                controller.mImC.getChatApi().sendMessage(controller.mPendingConversation, e.getJoinUrl());
                controller.mPendingConversation = null;
            }
            else {
                controller.mImC.getChatApi().sendMessage(controller.mPendingConversation, e.getJoinUrl());
                controller.mPendingConversation = null;
                // When no conference is live, a new conference is created. The pending action is
                // set to subscribe on the next conference list update, and
                // onPersistentAccountRegistered is called to continue that flow.
                controller.mMonitoredConference = controller.mEntityManager.createConference(null);
                controller.mPendingAction = details -> controller.subscribeToConference();
                controller.onPersistentAccountRegistered();
            }
        }
        else if (controller.mPendingChatRoom != null) {
            if (controller.isConferenceLive()) {
                controller.mImC.getChatApi().getChatRoomApi().sendMessage(controller.mPendingChatRoom, e.getJoinUrl());
                controller.mPendingChatRoom = null;
            }
            else {
                controller.mImC.getChatApi().getChatRoomApi().sendMessage(controller.mPendingChatRoom, e.getJoinUrl());
                controller.mPendingChatRoom = null;
                controller.mMonitoredConference = controller.mEntityManager.createConference(null);
                controller.mPendingAction = details -> controller.subscribeToConference();
                controller.onPersistentAccountRegistered();
            }
        }
        else {
            // With no pending target, the invite is handed to listeners. The account is disabled
            // if no conference call is in progress.
            controller.fireOnConferenceInviteFetched(e);

            if (controller.getConferenceCall() == null) {
                controller.disableCollabAccount();
            }
        }

        return 0;
    }

    @Override
    public int onQueryConferenceInviteFailure(final SipVccsConferenceApi sender, final OnQueryConferenceInviteFailure e) {
        // In debug mode the failure throws with "reason: code"; in release it is logged with an
        // exception that carries the same message.
        String message = e.getOnXMPPAccountInfoFailureReason() + ": " + e.getOnXMPPAccountInfoFailureErrorCode();
        if (ClientConfig.get().isDebugMode()) {
            throw new IllegalStateException(message);
        }

        Log.e(TAG, "Conference invite failed. Reason: ", new InvalidParameterException(message));

        // As after a fetched invite, the account is disabled only when no conference call is
        // active.
        if (controller.getConferenceCall() == null) {
            controller.disableCollabAccount();
        }

        return 0;
    }

    @Override
    public int onQueryConferenceConfig(final SipVccsConferenceApi sender, final OnQueryConferenceConfig e) {
        if (controller.mMonitoredConference != null && e.getConferenceConfigEvent() != null) {
            String dropBoxToken = e.getConferenceConfigEvent().getDropBoxToken();
            // DropBox is marked available whenever the token is non-empty.
            controller.mMonitoredConference.setHasDropBox(!dropBoxToken.isEmpty());

            // The auto-record setting from the config is copied onto the monitored conference.
            controller.mMonitoredConference.setIsAutoRecording(e.getConferenceConfigEvent().getAutoRecord());
        }
        return 0;
    }

    @Override
    public int onQueryConferenceConfigFailure(final SipVccsConferenceApi api, OnQueryConferenceConfigFailure e) {
        // Config query failures are only logged.
        Log.e(TAG, "Query Conference Config failed. Reason: " + e.getOnQueryConferenceConfigFailureReason());
        return 0;
    }

    @Override
    public int onSetConferenceConfigFailure(final SipVccsConferenceApi api, final OnSetConferenceConfigFailure e) {
        // In debug mode the failure throws; otherwise it is logged, and the account is disabled
        // when no conference call is active.
        if (ClientConfig.get().isDebugMode()) {
            throw new IllegalStateException(e.getOnSetConferenceConfigFailureReason());
        }

        Log.e(TAG, "Set conference config failed. Reason: " + e.getOnSetConferenceConfigFailureReason());

        if (controller.getConferenceCall() == null) {
            controller.disableCollabAccount();
        }

        return 0;
    }

    @Override
    public int onSetScreenSharePresenter(final SipVccsConferenceApi sender, final OnSetScreenSharePresenter e) {
        Log.w(TAG, "onSetScreensharePresenter: " + e);
        // The presenter is looked up by its participant handle in ParticipantManager; participants
        // are then refreshed and the presenter change is announced.
        ParticipantManager.setPresenter(ParticipantManager.findById(e.getVccsConferenceParticipantHandle()));
        controller.updateParticipants(null);
        controller.fireOnPresenterInfoChanged();
        return 0;
    }

    @Override
    public int onKickParticipantFailure(final SipVccsConferenceApi sender, final OnKickParticipantFailure e) {
        // Kick failures are only logged.
        Log.e(TAG, "Kick participant failed. Reason: " + e.getOnKickParticipantFailureReason());
        return 0;
    }

    @Override
    public int onMuteParticipantFailure(final SipVccsConferenceApi sipVccsConferenceApi, final OnMuteParticipantFailure e) {
        // After the error, listeners are told the self network-mute state changed, so they can
        // read it again after the failed command.
        controller.fireOnCollabError(R.string.tCollab_Error_ConferenceNetworkMuteFailure);
        controller.fireOnSelfNetworkMuteChanged();

        Log.e(TAG, "Mute participant failed. Reason: " + e.getOnMuteParticipantFailureReason());
        return 0;
    }

    @Override
    public int onXMPPAccountInfo(final SipVccsConferenceApi api, OnXMPPAccountInfo xmpp) {
        final XMPPAccountInfoEvent e = xmpp.getXMPPAccountInfoEvent();
        final Account account = controller.mEntityManager.getXmppChatAccount();

        // Without an XMPP account the chat info is cleared and no collab chat is started.
        if (account == null) {
            controller.mCollabXmppChatInfo = null;
            Log.w(TAG, "No valid XMPP account for chat");
        }
        else {
            final CollabXmppChatInfo mCollabXmppChatInfo = new CollabXmppChatInfo(e.getDomain(),
                    e.getProxy(),
                    e.getPort(),
                    e.getChatRoomJid(),
                    e.getUserName(),
                    e.getPassword());
            // Chat info is stored on the controller, and chat-started is fired, only in the
            // success callback of initCollabChat; errors are only logged. The disposable is kept
            // on the controller.
            controller.mInitCollabChatDisposable = controller.mImC.getChatApi().initCollabChat(mCollabXmppChatInfo.getChatRoomJid(), mCollabXmppChatInfo.getUsername(), mCollabXmppChatInfo.getPassword(), account).subscribe(p -> {
                controller.mCollabXmppChatInfo = mCollabXmppChatInfo;
                controller.fireOnCollabChatStarted();
            }, err -> {
                Log.i(TAG, "onXMPPAccountInfo: Error" + err.getMessage());
            });
            // This log reads the controller field at this moment, so it shows the new info only if
            // the subscription above has already succeeded.
            Log.i(TAG, "onXMPPAccountInfo: " + controller.mCollabXmppChatInfo);
        }

        return 0;
    }

    @Override
    public int onXMPPAccountInfoFailure(final SipVccsConferenceApi sender, final OnXMPPAccountInfoFailure e) {
        // The XMPP failure reason is only logged; the user sees the generic XMPP connection error.
        Log.e(TAG, "XMPP failure. Reason: " + e.getOnXMPPAccountInfoFailureReason());
        controller.fireOnCollabError(R.string.tCollab_Error_XmppConnection);
        return 0;
    }

    @Override
    public int onSetIsRecordingFailure(final SipVccsConferenceApi api, final OnSetIsRecordingFailure e) {
        Log.w(TAG, "Call recording failed. Reason: " + e.getOnSetIsRecordingFailureReason());

        // The recording error reaches the user only in debug mode.
        if (ClientConfig.get().isDebugMode()) {
            controller.fireOnCollabError(R.string.tCollab_Error_CallRecording);
        }

        return 0;
    }

    @Override
    public int onVoiceActivityChanged(final SipVccsConferenceApi api, final OnVoiceActivityChanged e) {
        int conferenceParticipantHandle = e.getVccsConferenceParticipantHandle();
        // put keeps only the latest voice-activity event for each participant handle, replacing
        // the earlier one, before listeners are notified.
        controller.mVoiceActivityChanges.put(conferenceParticipantHandle, e);
        controller.fireOnParticipantVoiceActivityChanged(e);
        return 0;
    }

    @Override
    public int onConferenceModeUpdated(final SipVccsConferenceApi sipVccsConferenceApi, final OnConferenceModeUpdated e) {
        // Conference mode updates are only logged.
        Log.d(TAG, "onConferenceModeUpdated: " + e.toString());
        return 0;
    }

    @Override
    public int onSetConferenceModeFailure(SipVccsConferenceApi api, OnSetConferenceModeFailure e) {
        // Conference mode failures are only logged.
        Log.e(TAG, "Set conference mode failed. Reason: " + e.getOnSetConferenceModeFailureReason());
        return 0;
    }
}
