package com.lanvino.common.sdkwrapper;

import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.util.IObservable;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;
import java.util.Calendar;
import java.util.TimeZone;

public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver,
        SipAudioHandler, SipVideoHandler, ISettingsObserver {

    private ISettingsCtrlActions settings;
    private CallData mLastCallData;
    /**
     * These statistics objects are created once and reused for every call, so they are never null.
     */
    private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
    private Conversation.JitterBufferStatistics jitterBufferStatistics = new Conversation.JitterBufferStatistics();
    private String mLastAudioStatus = "";

    /**
     * Builds a multi-line, tab-separated report for the call. It returns "" when there is no call
     * data, when the cached statistics hold no audio or video channel, or when the call was never
     * answered (answer timestamp 0). After the conversation is gone, it reports from mLastCallData
     * and mLastAudioStatus instead.
     */
    public String getCallStatistics(int callId) {
        SipConversation conversation = getConversation(callId);
        final CallData callData = (conversation != null) ? getCall(conversation) : mLastCallData;
        // This is judged from the cached statistics, not from a fresh query.
        boolean statsAvailable = (conversationStatistics.getAudioChannelsCount() >= 1 || conversationStatistics.getVideoChannelsCount() >= 1);

        if (callData != null && statsAvailable && callData.getCallAnswerTimestamp() != 0) {
            StringBuilder builder = new StringBuilder(400);

            // A GMT calendar holding a millisecond duration lets %tH/%tM/%tS print elapsed time
            // with no local offset. For example, 3,723,000 ms prints as 01h:02m:03s.
            Calendar timeInCall = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));

            if (conversation != null) {
                timeInCall.setTimeInMillis(System.currentTimeMillis() - callData.getCallAnswerTimestamp());
            } else {
                // Using the disconnect time freezes the duration once the call has ended, instead
                // of letting it grow with the current time.
                timeInCall.setTimeInMillis(mLastCallData.getCallDisconnectTimestamp() - mLastCallData.getCallAnswerTimestamp());
            }

            // Audio status
            if (conversation != null) {
                builder.append(getString(R.string.tCSAudio));
                builder.append("\t");
                builder.append(settings.getBool(ESetting.ForceAudioTrackApi) ? "AudioTrack " : "OpenSLES ");
                builder.append(settings.getBool(ESetting.EchoCancellation) ? (BriaGraph.INSTANCE.getAndroidSoundInfo().isAcousticEchoCancelerAvailable()
                        && !settings.getBool(ESetting.ForceSoftwareAEC) ? "+ HW AEC" : "+ SW AEC") : "");
                builder.append(settings.getBool(ESetting.NoiseReduction) ? (BriaGraph.INSTANCE.getAndroidSoundInfo().isNoiseSuppressorAvailable()
                        && !settings.getBool(ESetting.ForceSoftwareNS) ? " + HW NS" : " + SW NS") : "");
                // This line is cached so that a report made after the conversation is gone still
                // shows the audio setup used during the call.
                mLastAudioStatus = builder.toString();
            } else {
                builder.append(mLastAudioStatus);
            }

            // Stats
            boolean vqmonEnabled = settings.getBool(ESetting.FeatureVQmon);
            long durationInSec = timeInCall.getTimeInMillis() / 1000;
            // Only the first audio channel is reported, and the video block below likewise uses
            // only the first channel.
            if (conversationStatistics.getAudioChannelsCount() > 0) {
                // Audio data
                Conversation.ConversationStatistics.AudioStatistics lAudioChannel = conversationStatistics.getAudioChannels(0);
                // The remote report may be missing, and every line that depends on it is left out
                // then.
                Conversation.ConversationStatistics.RemoteAudioStatistics rAudioChannel = (conversationStatistics.getRemoteAudioChannelsCount() > 0) ? conversationStatistics.getRemoteAudioChannels(0) : null;

                // JB data
                Conversation.JitterBufferStatistics.AudioJitterBufferStatistics jbAudioChannel = (jitterBufferStatistics.getAudioChannelsCount() > 0) ? jitterBufferStatistics.getAudioChannels(0) : null;

                // Each packet adds 40 bytes on top of the payload byte counter. For example,
                // 16,000 bytes in 100 packets counts as 20,000.
                int bytesRecv = (int) lAudioChannel.getStreamDataCounters().getBytesReceived() + ((int) lAudioChannel.getStreamDataCounters().getPacketsReceived() * 40);
                int bytesSent = (int) lAudioChannel.getStreamDataCounters().getBytesSent() + ((int) lAudioChannel.getStreamDataCounters().getPacketsSent() * 40);
                long bitRateRecv = 0;
                long bitRateSend = 0;

                // This guard avoids dividing by zero during the first second, when durationInSec
                // truncates to 0. For example, 20,000 bytes over 10 s gives 16,000 bps.
                if (durationInSec > 0) {
                    bitRateRecv = (8 * bytesRecv) / durationInSec;
                }

                if (durationInSec > 0) {
                    bitRateSend = (8 * bytesSent) / durationInSec;
                }

                Conversation.ConversationStatistics.XRVoipMetrics lAudioXMetrics = lAudioChannel.getXRvoipMetrics();
                Conversation.ConversationStatistics.XRVoipMetrics rAudioXMetrics = rAudioChannel != null ? rAudioChannel.getXRvoipMetrics() : null;

                String strLmosLQ = "(na)", strLmosCQ = "(na)";
                // A MOS of 127 or 0 is shown as "(na)". Other values are tenths, so 42 prints as
                // "4.20".
                if (lAudioXMetrics != null && lAudioXMetrics.getMOSLQ() != 127 && lAudioXMetrics.getMOSLQ() != 0) {
                    strLmosLQ = String.format("%.2f", (double) lAudioXMetrics.getMOSLQ() / 10);
                }
                if (lAudioXMetrics != null && lAudioXMetrics.getMOSCQ() != 127 && lAudioXMetrics.getMOSCQ() != 0) {
                    strLmosCQ = String.format("%.2f", (double) lAudioXMetrics.getMOSCQ() / 10);
                }

                String strRmosLQ = "(na)", strRmosCQ = "(na)";
                if (rAudioXMetrics != null && rAudioXMetrics.getMOSLQ() != 127 && rAudioXMetrics.getMOSLQ() != 0) {
                    strRmosLQ = String.format("%.2f", (double) rAudioXMetrics.getMOSLQ() / 10);
                }
                if (rAudioXMetrics != null && rAudioXMetrics.getMOSCQ() != 127 && rAudioXMetrics.getMOSCQ() != 0) {
                    strRmosCQ = String.format("%.2f", (double) rAudioXMetrics.getMOSCQ() / 10);
                }
                String strRfactor = "(na)";
                // The R factor comes from the local metrics only and is printed on both the LQ and
                // CQ lines.
                if (lAudioXMetrics != null && lAudioXMetrics.getRfactor() != 127 && lAudioXMetrics.getRfactor() != 0) {
                    strRfactor = String.format("%d", lAudioXMetrics.getRfactor());
                }
                builder.append("\n");
                builder.append(String.format(getString(R.string.tCSRemotePeer) + "\tsip:%s\n",
                        callData.getRemoteUserWithDomain()));
                builder.append(String.format(getString(R.string.tCSCallTime) + "\t%1$tHh:%1$tMm:%1$tSs\n",
                        timeInCall));
                builder.append(getString(R.string.tCSAudio).toUpperCase());
                builder.append("\n");
                // Integer division truncates the rate to whole kHz, so 16000 prints as 16kHz.
                builder.append(String.format("  " + getString(R.string.tCSCodec) + "\t%s @%dkHz\n",
                        getAudioCodecName(lAudioChannel.getEncoder()),
                        lAudioChannel.getEncoder().getPlfreq() / 1000));
                builder.append((rAudioChannel != null) ? String.format("  " + getString(R.string.tCSPeerIP) + "\t%s:%d\n",
                        rAudioChannel.getEndpoint().getIpAddress(),
                        rAudioChannel.getEndpoint().getPort()) : "");
                builder.append(String.format("  " + getString(R.string.tCSEncryption) + "\t%s\n",
                        callData.getIsAudioEncrypted() ? getString(R.string.tCSYes) : getString(R.string.tCSNo)));
                builder.append("  ");
                builder.append(getString(R.string.tCSDataReceived));
                builder.append("\n");
                builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n",
                        getGoodNumber(lAudioChannel.getStreamDataCounters().getPacketsReceived())));
                builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(bytesRecv)));
                builder.append(String.format("    " + getString(R.string.tCSThroughput) + "\t%sbps\n", getGoodNumber(bitRateRecv)));
                // Loss is measured against packets expected, meaning received plus lost. For
                // example, 5 lost and 95 received gives 5.0%. When nothing is lost, the
                // denominator is never evaluated, so zero packets cannot divide by zero.
                builder.append(String.format("    " + getString(R.string.tCSLost) + "\t%d( %3.1f%%)\n",
                        lAudioChannel.getStreamStatistics().getCumulativeLost(),
                        (lAudioChannel.getStreamStatistics().getCumulativeLost() > 0) ?
                                ((lAudioChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                        ((float) lAudioChannel.getStreamDataCounters().getPacketsReceived() +
                                                (float) lAudioChannel.getStreamStatistics().getCumulativeLost()))
                                : 0.0));
                builder.append(String.format("    " + getString(R.string.tCSDiscarded) + "\t%d (%3.1f%%)\n",
                        lAudioChannel.getDiscardedPackets(),
                        (lAudioChannel.getDiscardedPackets() > 0) ?
                                ((lAudioChannel.getDiscardedPackets() * 100.0) /
                                        ((float) lAudioChannel.getStreamDataCounters().getPacketsReceived() +
                                                (float) lAudioChannel.getStreamStatistics().getCumulativeLost()))
                                : 0.0

                ));
                // Jitter samples are converted to ms with the decoder clock rate. For example, 160
                // samples at 8000 Hz gives 20.0 ms. The guard skips the line when the rate is 0.
                builder.append((lAudioChannel.getDecoder().getPlfreq() != 0) ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                        ((float) lAudioChannel.getStreamStatistics().getJitterSamples() /
                                (float) lAudioChannel.getDecoder().getPlfreq()) * 1000) : "");
                builder.append("  ");
                builder.append(getString(R.string.tCSDataSent));
                builder.append("\n");
                builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(lAudioChannel.getStreamDataCounters().getPacketsSent())));
                builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(bytesSent)));
                builder.append(String.format("    " + getString(R.string.tCSThroughput) + "\t%sbps\n", getGoodNumber(bitRateSend)));
                // Send-side loss uses the peer's lost count over the packets we sent. For example,
                // 10 lost of 200 sent gives 5.0%. The line is omitted when there is no remote
                // channel.
                builder.append(rAudioChannel != null ? String.format("    " + getString(R.string.tCSLost) + "\t%d( %3.1f%%)\n",
                        rAudioChannel.getStreamStatistics().getCumulativeLost(),
                        (lAudioChannel.getStreamDataCounters().getPacketsSent() > 0) ?
                                ((rAudioChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                        ((float) lAudioChannel.getStreamDataCounters().getPacketsSent()))
                                : 0.0) : "");
                // Remote jitter is scaled by the local encoder rate, and the line is omitted
                // without a remote channel.
                builder.append((lAudioChannel.getEncoder().getPlfreq() != 0 && rAudioChannel != null) ?
                        String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                                ((float) rAudioChannel.getStreamStatistics().getJitterSamples() /
                                        (float) lAudioChannel.getEncoder().getPlfreq()) * 1000.0) : "");


                if (vqmonEnabled) {
                    builder.append("  ");
                    builder.append(getString(R.string.tCSExtendedStats));
                    builder.append("\n");
                    builder.append(String.format("    MOS LQ L\t%s R:%s\n", strLmosLQ, strRfactor));
                    builder.append(String.format("    MOS CQ L\t%s R:%s\n", strLmosCQ, strRfactor));
                    builder.append(String.format("    MOS LQ R\t%s\n", strRmosLQ));
                    builder.append(String.format("    MOS CQ R\t%s\n", strRmosCQ));
                    // The jitter buffer length is shown only when jitter buffer statistics hold an
                    // audio channel.
                    builder.append(jbAudioChannel != null ? String.format("    JB Length\t%dms\n", jbAudioChannel.getCurrentBufferSizeMs()) : "");
                }

                builder.append(String.format("  " + getString(R.string.tCSRoundTrip) + "\t%dms\n", lAudioChannel.getStreamStatistics().getRttMs()));
            }

            // Clear video stats if video is inactive
            if (getCall(callId) != null && conversation != null) {
                ICallStateObserver.EMediaStatus videoStatus = getCall(callId).getVideoMediaStatus();
                if (getCall(callId).getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED
                        && (videoStatus != ICallStateObserver.EMediaStatus.ACTIVE && videoStatus != ICallStateObserver.EMediaStatus.ACTIVE_HOLD)) {
                    // This empties the shared conversationStatistics, so getConversationStatistics
                    // also loses video from here on. It is skipped for disconnected calls so the
                    // last video figures stay visible after hangup.
                    conversationStatistics.clearVideoChannels();
                }
            }

            if (conversationStatistics.getVideoChannelsCount() > 0) {

                // Video data
                Conversation.ConversationStatistics.VideoStatistics lVideoChannel = conversationStatistics.getVideoChannels(0);
                Conversation.ConversationStatistics.RemoteVideoStatistics rVideoChannel = (conversationStatistics.getRemoteVideoChannelsCount() > 0) ? conversationStatistics.getRemoteVideoChannels(0) : null;

                int bytesRecv = (int) lVideoChannel.getStreamDataCounters().getBytesReceived() + ((int) lVideoChannel.getStreamDataCounters().getPacketsReceived() * 40);
                int bytesSent = (int) lVideoChannel.getStreamDataCounters().getBytesSent() + ((int) lVideoChannel.getStreamDataCounters().getPacketsSent() * 40);

                builder.append(" \n");
                builder.append(getString(R.string.tCSVideo));
                builder.append("\n");
                // The decoder's codec name is preferred, falling back to the encoder's name when
                // the decoder name is empty.
                builder.append(String.format("  " + getString(R.string.tCSCodec) + "\t%s\n",
                        TextUtils.isEmpty(lVideoChannel.getDecoder().getPlname()) ?
                                lVideoChannel.getEncoder().getPlname() : lVideoChannel.getDecoder().getPlname()
                ));
                builder.append((rVideoChannel != null) ? String.format("  " + getString(R.string.tCSPeerIP) + "\t%s:%d\n",
                        rVideoChannel.getEndpoint().getIpAddress(),
                        rVideoChannel.getEndpoint().getPort()) : "");
                builder.append(String.format("  " + getString(R.string.tCSEncryption) + "\t%s\n",
                        callData.getIsVideoEncrypted() ? "YES" : "NO"));

                // Video Recv
                if (lVideoChannel.getDecoder().getWidth() > 0 && lVideoChannel.getDecoder().getHeight() > 0) {
                    builder.append(String.format("  " + getString(R.string.tCSDecoder) + "\t%s\n",
                            lVideoChannel.getDecoder().getHadwareAccelerated() ? "hardware" : "software"));
                    builder.append("  ");
                    builder.append(getString(R.string.tCSDataReceived));
                    builder.append("\n");
                    builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(lVideoChannel.getStreamDataCounters().getPacketsReceived())));
                    builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(bytesRecv)));

                    builder.append(String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n", lVideoChannel.getStreamStatistics().getCumulativeLost(),
                            (lVideoChannel.getStreamStatistics().getCumulativeLost() > 0) ?
                                    ((lVideoChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                            ((float) lVideoChannel.getStreamDataCounters().getPacketsReceived() +
                                                    (float) lVideoChannel.getStreamStatistics().getCumulativeLost()))
                                    : 0.0));

                    // Video jitter samples are divided by the fixed 90.0 and printed as ms. For
                    // example, 180 gives 2.0 ms.
                    builder.append((lVideoChannel.getDecoder().getMaxFramerate() != 0) ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                            ((float) lVideoChannel.getStreamStatistics().getJitterSamples() /
                                    (90.0))) : "");
                    builder.append(String.format("    " + getString(R.string.tCSImageSize) + "\t%dx%d\n",
                            lVideoChannel.getDecoder().getWidth(), lVideoChannel.getDecoder().getHeight()));
                    builder.append(String.format("    " + getString(R.string.tCSFramesPerSecond) + "\t%.2f\n",
                            (float) lVideoChannel.getDecoder().getMaxFramerate()));
                }

                // Video Send
                if (lVideoChannel.getEncoder().getWidth() > 0 && lVideoChannel.getEncoder().getHeight() > 0) {
                    builder.append(String.format("  " + getString(R.string.tCSEncoder) + "\t%s\n",
                            lVideoChannel.getEncoder().getHadwareAccelerated() ? "hardware" : "software"));
                    builder.append("  ");
                    builder.append(getString(R.string.tCSDataSent));
                    builder.append("\n");

                    builder.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n",
                            getGoodNumber(lVideoChannel.getStreamDataCounters().getPacketsSent())));

                    builder.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n",
                            getGoodNumber(bytesSent)));

                    builder.append(rVideoChannel != null ? String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n",
                            rVideoChannel.getStreamStatistics().getCumulativeLost(),
                            (lVideoChannel.getStreamDataCounters().getPacketsSent() > 0) ?
                                    ((rVideoChannel.getStreamStatistics().getCumulativeLost() * 100.0) /
                                            ((float) lVideoChannel.getStreamDataCounters().getPacketsSent()))
                                    : 0.0) : "");
                    builder.append((lVideoChannel.getDecoder().getMaxFramerate() != 0 && rVideoChannel != null) ?
                            String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n",
                                    ((float) rVideoChannel.getStreamStatistics().getJitterSamples() /
                                            (90.0))) : "");
                    builder.append(String.format("    " + getString(R.string.tCSImageSize) + "\t%dx%d\n",
                            lVideoChannel.getEncoder().getWidth(), lVideoChannel.getEncoder().getHeight()));
                    builder.append(String.format("    " + getString(R.string.tCSFramesPerSecond) + "\t%.2f\n",
                            (float) lVideoChannel.getEncoder().getMaxFramerate()));
                }
                builder.append(String.format("  " + getString(R.string.tCSRoundTrip) + "\t%dms\n", lVideoChannel.getStreamStatistics().getRttMs()));
            }

            if (conversation != null) {
                // The report above is built from statistics cached by an earlier refresh. This
                // only requests new figures for the next call of this method, so the first report
                // for a call shows whatever was cached before.
                conversation.refreshConversationStatistics(true, true, true);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Provide the full set of audio and video stats collected for the current conversation
     *
     * @return the conversation statistics
     */
    public Conversation.ConversationStatistics getConversationStatistics() {
        return conversationStatistics;
    }

    /**
     * Request a refresh of the statistics for a given conversation
     *
     * @return true if a refresh was requested, else false
     */
    public boolean updateCallStatistics(int conversationId) {
        SipConversation conversation = getConversation(conversationId);

        boolean success = false;
        // A refresh happens only for a known conversation whose state equals 1040. Any other id or
        // state returns false without a request.
        if (null != conversation &&
                conversation.getState().getConversationState() == 1040) {
            conversation.refreshConversationStatistics(true, true, true);
            success = true;
        }
        return success;
    }

    public enum LicenseState {
        ELicenseChecking, ELicenseValid, ELicenseInvalid, ELicenseError
    }

    /**
     * The state starts as ELicenseChecking until it is changed elsewhere.
     */
    private LicenseState mLoopbackAccountSdkLicenseState = LicenseState.ELicenseChecking;

    public LicenseState getLoopbackAccountSdkLicenseState() {
        return mLoopbackAccountSdkLicenseState;
    }

}
