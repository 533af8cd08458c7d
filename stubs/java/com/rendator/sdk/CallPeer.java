package com.rendator.sdk;

import android.os.SystemClock;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conversation;
import com.rendator.sdk.pb.nano.Conversation.ConversationStatistics;

import java.util.Map;

/**
 * Stand-in for the far end of a call and its server, the part of a call that the native engine only
 * reports on: the audio that flows both ways once the call is connected (the engine's RTP counters,
 * as its statistics give them) and the remote party's handling of a blind transfer (REFER): it
 * accepts the transfer, the transfer target answers, and the engine reports both.
 */
final class CallPeer {

    /** Audio is sent and received in packets of 20 ms, one byte a sample (G.711). */
    private static final int PACKET_MS = 20;
    private static final int CALL_QUALITY_GOOD = 1;
    private static final int TRANSFER_TRYING = 1300;
    private static final int TRANSFER_CONNECTED = 1320;
    private static final int SIP_ACCEPTED = 202;
    private static final int SIP_OK = 200;

    private CallPeer() {
    }

    static void addRules(Map<String, JniPbBridge.Rule> rules) {
        rules.put("conversation.refreshConversationStatistics", (a, r) -> statistics(a.conversation.phoneHandle, a.conversation.refreshConversationStatistics.conversationHandle));
        rules.put("conversation.transferTo", (a, r) -> transfer(a.conversation.phoneHandle, a.conversation.transferTo.conversationHandle));
    }

    /** The call's statistics: its audio's packets and bytes each way, counted from how long the audio has flowed. */
    private static void statistics(int phoneHandle, int conversationHandle) {
        JniPbBridge.Call call = JniPbBridge.call(conversationHandle);
        if (call == null || call.mediaStart == 0) {
            return;
        }
        Conversation.AudioCodec codec = JniPbBridge.media(JniPbBridge.MEDIA_AUDIO).audioCodec;
        int packets = (int) ((SystemClock.uptimeMillis() - call.mediaStart) / PACKET_MS);
        ConversationStatistics.AudioStatistics audio = new ConversationStatistics.AudioStatistics();
        audio.encoder = codec;
        audio.decoder = codec;
        audio.streamStatistics = new ConversationStatistics.StreamStatistics();
        audio.streamDataCounters = new ConversationStatistics.StreamDataCounters();
        audio.streamDataCounters.packetsSent = packets;
        audio.streamDataCounters.packetsReceived = packets;
        audio.streamDataCounters.bytesSent = (long) packets * codec.plfreq * PACKET_MS / 1000;
        audio.streamDataCounters.bytesReceived = audio.streamDataCounters.bytesSent;
        audio.xrVoipMetrics = new ConversationStatistics.XRVoipMetrics();
        ConversationStatistics.RemoteAudioStatistics remote = new ConversationStatistics.RemoteAudioStatistics();
        remote.endpoint = new ConversationStatistics.Endpoint();
        remote.streamStatistics = new ConversationStatistics.StreamStatistics();
        remote.xrVoipMetrics = new ConversationStatistics.XRVoipMetrics();
        remote.xrStatisticsSummary = new ConversationStatistics.XRStatisticsSummary();

        Message.Events e = JniPbBridge.conversationEvents(phoneHandle, conversationHandle);
        Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent updated = new Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent();
        updated.conversationStatistics = new ConversationStatistics();
        updated.conversationStatistics.audioChannels = new ConversationStatistics.AudioStatistics[]{audio};
        updated.conversationStatistics.remoteAudioChannels = new ConversationStatistics.RemoteAudioStatistics[]{remote};
        updated.conversationStatistics.callQuality = CALL_QUALITY_GOOD;
        updated.jitterBufferStatistics = new Conversation.JitterBufferStatistics();
        e.conversation.conversationStatisticsUpdated = updated;
        JniPbBridge.queue(phoneHandle, e);
    }

    /** The remote party accepts the transfer, the target answers, and the engine reports both. */
    private static void transfer(int phoneHandle, int conversationHandle) {
        if (JniPbBridge.call(conversationHandle) == null) {
            return;
        }
        int[][] progress = {{TRANSFER_TRYING, SIP_ACCEPTED}, {TRANSFER_CONNECTED, SIP_OK}};
        for (int[] step : progress) {
            Message.Events e = JniPbBridge.conversationEvents(phoneHandle, conversationHandle);
            e.conversation.transferProgress = new Conversation.ConversationEvents.TransferProgressEvent();
            e.conversation.transferProgress.progressEventType = step[0];
            e.conversation.transferProgress.sipResponseCode = step[1];
            JniPbBridge.queue(phoneHandle, e);
        }
    }
}
