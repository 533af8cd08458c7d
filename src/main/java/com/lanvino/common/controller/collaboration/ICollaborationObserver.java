/*
 * Declares the callbacks a listener receives about conference state: connection changes,
 * participant list and voice activity updates, screenshare start, stop and update, PIN
 * authentication results, events about the local user such as being kicked or muted, recording and
 * lock changes, errors, and fetched invites. It extends IRealCtrlObserver, so implementers also
 * take on that interface's methods.
 */
package com.lanvino.common.controller.collaboration;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.util.BriaError;
import com.rendator.sdk.pb.VccsConference;

import java.util.List;

public interface ICollaborationObserver extends IRealCtrlObserver {

  void onVccsConnectionChanged(boolean connectionEstablished);

  void onParticipantVoiceActivityChanged(@NonNull final VccsConference.OnVoiceActivityChanged activityChanged);

  /**
   * Incremental changes arrive as three separate non-null lists of added, removed and updated
   * entries, while onNewParticipantList hands over a complete replacement list.
   */
  void onParticipantListChanged(@NonNull List<VccsConference.ParticipantStatus> added, @NonNull List<VccsConference.ParticipantStatus> removed, @NonNull List<VccsConference.ParticipantStatus> updated);

  void onNewParticipantList(@NonNull List<VccsConference.ParticipantStatus> newList);

  void onScreenshareStarted(@NonNull final String screenShareURL);

  void onScreenshareStopped();

  void onScreenshareUpdate();

  void onPresenterInfoChanged();

  void OnCollabSubscribeFail(String errorMessage);

  void onPinRequired();

  void onPinSubscriptionFailed(@NonNull String pin);

  void onPinSubscriptionSuccess(@NonNull String pin);

  void onSelfKicked();

  void onSelfNetworkMuteChanged();

  void onCollabKillActivity();

  void onSelfJoinedConference();

  void onCollabCallError(BriaError error);

  void onCollabError(@StringRes int errorId);

  void onCollabChatStarted();

  void onNetworkRecordingChanged(boolean isRecording);

  void onConferenceChanged(@NonNull SimpleVccsConference conference);

  void onCollabEnded();

  void onConferenceIsLocked();

  void onConferenceLockedSubscribeFailed();

  void onConferenceInviteFetched(@NonNull VccsConference.OnQueryConferenceInvite conference);
}
