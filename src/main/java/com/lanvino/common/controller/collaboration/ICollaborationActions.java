/*
 * Declares the operations callers use to run a collaboration conference: joining from a link,
 * moderating participants (mute, kick, lock, video floor, presenter), switching recording and
 * chime, and querying connection, call and screenshare state. It also defines integer constants
 * for participant capabilities, change kinds and participant types, shared by implementers and
 * callers. Results come as plain getters and also, through rx(), as a reactive API. Conference
 * invites can be fetched from a chat room or from an IM conversation.
 */
package com.lanvino.common.controller.collaboration;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.lanvino.common.controller.collaboration.rx.api.ReactiveCollabApi;
import com.lanvino.common.controller.collaboration.utils.CollabXmppChatInfo;
import com.lanvino.common.controller.collaboration.utils.ScreenShareConfig;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.sdkwrapper.CallData;
import com.rendator.sdk.SipVccsAccountApi;
import com.rendator.sdk.pb.VccsConference;

import org.jetbrains.annotations.NotNull;

public interface ICollaborationActions {

  /* Conference Participants */
  int PART_CAPABILITY_BRIA = 0x0001;
  int PART_CAPABILITY_CALL = 0x0002;
  int PART_CAPABILITY_VIDEO = 0x0004;
  int PART_CAPABILITY_SHARE = 0x0008;
  int PART_CAPABILITY_CHAT = 0x0010;

  /**
   * Participant and conference change kinds reuse the same values 0 to 2, so a bare int does not
   * tell which of the two sets it came from.
   */
  int PARTICIPANT_CHANGE_TYPE_ADD = 0;
  int PARTICIPANT_CHANGE_TYPE_UPDATE = 1;
  int PARTICIPANT_CHANGE_TYPE_QUERY = 2;

  int CONFERENCE_CHANGE_TYPE_ADD = 0;
  int CONFERENCE_CHANGE_TYPE_UPDATE = 1;
  int CONFERENCE_CHANGE_TYPE_QUERY = 2;

  int PARTICIPANT_TYPE_UNKNOWN = 0;
  int PARTICIPANT_TYPE_DIAL_IN = 1;
  int PARTICIPANT_TYPE_WEB     = 2;
  int PARTICIPANT_TYPE_BRIA_DESKTOP  = 3;
  int PARTICIPANT_TYPE_BRIA_MOBILE = 4;
  int PARTICIPANT_TYPE_BRIA_TABLET = 5;
  int K_ERROR = -2147483647;


  /**
   * Voice activity events are held in a SparseArray, which maps int keys to values without boxing
   * the keys.
   */
  SparseArray<VccsConference.OnVoiceActivityChanged> getVoiceActivityChangeList();

  boolean startCollaboration(Uri link);


  void setLockConference(boolean enabled);

  void sendPinAuthentication(String pin);

  void muteParticipant(boolean muted, int participantId);

  void kickParticipant(int participantId);

  void networkMute(boolean mute);

  boolean isChimeActive();

  void setChime(boolean isChimeActive);

  void setNetworkRecording(boolean isNetworkRecording);

  void setMuteAllParticipant(boolean muteAll);

  boolean isMuteAllParticipants();

  void setRecordingCall(boolean isRecordingCall);

  boolean isCollabAvailable();

  boolean isCollabStatusConnecting();

  int getVideoLayout();

  void setVideoLayout(VccsConference.VideoLayout layout);

  void setVideoFloor(int participantId);

  boolean hasAssignedVideoFloor();

  void setScreenSharePresenter(int participantId);

  boolean getNetworkRecordingStatus();

  boolean leaveConference();

  boolean isNetworkMuted();

  /**
   * Two overloads answer the same question, one from a CallData object and one from an integer
   * call id; the object form must not be null.
   */
  boolean isConferenceCall(@NonNull CallData call);

  boolean isConferenceCall(int callId);

  @Nullable
  CollabXmppChatInfo getConferenceChatInfo();

  @Nullable
  CallData getConferenceCall();

  boolean hasConferenceCall();

  /**
   * parseLink accepts null and may return null, so callers must check the result before using it.
   */
  @Nullable
  SipVccsAccountApi.CrackVCCSURLResult parseLink(@Nullable String conferenceLink);

  boolean hasVccsConnection();

  boolean isConferenceLive();

  boolean equalsVccsLink(String conferenceLink);

  @Nullable
  ScreenShareConfig GetScreenShareConfig();

  @Nullable
  SimpleVccsConference getMonitoredConference();

  boolean isConferenceLocked();

  boolean isLockBridgeMute();

  void setLockBridgeMute(boolean lockBridgeMute);

  @NonNull
  ReactiveCollabApi rx();

  void fetchConferenceInvite();

  void fetchConferenceInviteFromChatRoom(@NotNull ChatRoom chatRoom);

  boolean isScreenshareActive();

  @Nullable
  String getScreenshareUrl();

  boolean isAlternativeScreenshareAvailable();

  void startHostFromChatRoom(ChatRoom chatRoom);

  void fetchConferenceInviteFromChat(ImConversationData conversationData);

  void startHostFromChat(ImConversationData conversationData);

}
