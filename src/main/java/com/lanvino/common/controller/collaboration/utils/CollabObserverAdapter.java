/*
 * Gives every collaboration callback declared below an empty body, so a listener can extend this
 * class and override only the events it handles instead of implementing the whole
 * ICollaborationObserver interface. No method keeps state or calls another, so the order in which
 * callbacks arrive makes no difference here.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.util.BriaError;
import com.rendator.sdk.pb.VccsConference;

import java.util.List;

@SuppressWarnings("checkstyle:emptylineseparator")
public class CollabObserverAdapter implements ICollaborationObserver
{

   @Override public void onSelfJoinedConference() {

   }

   @Override public void onCollabChatStarted() {

   }

   @Override public void onPinRequired() {

   }

   @Override public void onCollabEnded() {

   }

   @Override public void onCollabKillActivity() {

   }

   @Override public void onSelfKicked() {

   }

   @Override public void onCollabError(@StringRes int apiErrorMsgRes) {

   }

   @Override public void onScreenshareStarted(@NonNull String url) {

   }

   @Override public void onScreenshareUpdate() {

   }

   @Override public void onScreenshareStopped() {

   }

   @Override public void onVccsConnectionChanged(boolean connectionEstablished) {

   }

   @Override public void OnCollabSubscribeFail(@NonNull String errorMessage) {

   }

   @Override public void onPinSubscriptionSuccess(@NonNull String pin) {

   }

   @Override public void onPinSubscriptionFailed(@NonNull String pin) {

   }

   @Override public void onConferenceChanged(@NonNull SimpleVccsConference conference) {

   }

   @Override public void onPresenterInfoChanged() {

   }

   @Override public void onNewParticipantList(@NonNull List<VccsConference.ParticipantStatus> participants) {}

   /**
    * The update comes as three separate lists: added, removed and changed participants. An
    * override that keeps its own list must apply all three, whereas onNewParticipantList receives
    * a single list.
    */
   @Override public void onParticipantListChanged(@NonNull List<VccsConference.ParticipantStatus> addedParticipants,
                                 @NonNull List<VccsConference.ParticipantStatus> removedParticipants,
                                 @NonNull List<VccsConference.ParticipantStatus> changedParticipants) {}

   @Override public void onParticipantVoiceActivityChanged(
         @NonNull VccsConference.OnVoiceActivityChanged notification) {

   }

   /**
    * Unlike most callbacks here, the notification may be null, so an override must check it before
    * use.
    */
   @Override public void onConferenceInviteFetched(@Nullable VccsConference.OnQueryConferenceInvite notification) {

   }

   @Override public void onSelfNetworkMuteChanged() {

   }

   @Override public void onCollabCallError(@NonNull BriaError error) {

   }

   @Override public void onNetworkRecordingChanged(boolean isRecording) {

   }

   @Override
   public void onConferenceLockedSubscribeFailed()
   {

   }

   @Override
   public void onConferenceIsLocked()
   {

   }
}
