/*
 * Callback contract for CallManager's observers. Each method names the affected call by its int
 * id, and the two nested enums say which kind of list change or which medium an update concerns.
 */
package com.lanvino.common.sdkwrapper;

import com.rendator.sdk.pb.Conversation;

/**
 * Notified by CallManager when a call is added to or removed from its call list, when the audio or
 * video media status of a call changes and when new call statistics arrive.
 */
public interface ICallManagerObserver {

    enum ECallListChangeType {
        Add,
        Remove
    }

    enum EMediaType {
        Audio,
        Video
    }

    void onCallListChanged(int callId, ECallListChangeType changeType);

    void onMediaStatusUpdated(int callId, EMediaType mediaType);

    void onCallStatisticsUpdated(int callId, Conversation.ConversationStatistics statistics);
}
