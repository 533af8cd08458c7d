/*
 * Tracks the quality of one active call by polling SDK call statistics on the main looper. A
 * handler-posted task asks the call manager to refresh statistics for this call ID, and the
 * manager answers through onCallStatisticsUpdated because the constructor registers this object as
 * an observer. Each answer is copied into fixed slots of mAllStats and shifted into ten-entry
 * per-stream histories. After a ten-sample warm-up, whose first sample becomes the baseline, each
 * answer is checked against loss, reordering and jitter limits, and the verdict goes to the
 * callback. Each answer also schedules the next poll, and finish() detaches the observer and
 * cancels the pending poll.
 */
package com.lanvino.common.controller.phone;

import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.kotlin.ListUtils;
import com.rendator.sdk.pb.Conversation.ConversationStatistics;
import com.rendator.sdk.pb.Conversation.ConversationStatistics.AudioStatistics;
import com.rendator.sdk.pb.Conversation.ConversationStatistics.RemoteAudioStatistics;
import com.rendator.sdk.pb.Conversation.ConversationStatistics.RemoteVideoStatistics;
import com.rendator.sdk.pb.Conversation.ConversationStatistics.VideoStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActiveCallStats implements ICallManagerObserver {
    /**
     * Minimum packets that must have moved in each direction since the baseline before
     * isGoodQualityProven can return true.
     */
    private static final int MIN_COUNT = 500;
    /**
     * Jitter values above this fail checkQuality; it is compared with the raw values in slots 3
     * and 7 of mAllStats.
     */
    private static final int JITTER_LIMIT = 100;
    /**
     * Percent loss across the ten-sample window above which checkQuality reports an issue; only
     * audio is checked for loss.
     */
    private static final int LOSS_LIMIT = 3;
    /**
     * Percent of reordered packets across the window above which checkQuality reports an issue.
     */
    private static final int REORDER_LIMIT = 2;
    private static final int VIDEO_IDX = 1;

    /**
     * Poll delays in milliseconds for Handler.postDelayed; the constructor picks one of them once.
     */
    private static final int SHORT_REFRESH_INTERVAL = 3000;
    private static final int LONG_REFRESH_INTERVAL = 5000;

    private static final String TAG = "ActiveCallStats";
    private static final int AUDIO_IDX = 0;
    private int mCallId = -1;
    /**
     * Histories indexed [stream][age]: stream is AUDIO_IDX or VIDEO_IDX, and age runs from 0
     * (newest) to 9 (oldest), filled by addNewStatEntry.
     */
    private int[][] last10PkgTx, last10PkgRx;
    private int[][] last10LossTx, last10LossRx;
    private int[][] last10ReorderedRx, last10ReorderedTx;
    /**
     * Latest sample in fixed slots: 0 packets sent, 1 local cumulative lost, 2 and 6 reordered
     * counts (stored as 0 by the fill code), 3 local average jitter in ms, 4 packets received, 5
     * remote cumulative lost, 7 remote mean jitter.
     */
    private List<Integer> mAllStats;
    /**
     * MAX_VALUE marks the delay as not yet chosen; startUpdatingCallStats keeps whichever value
     * arrives first.
     */
    private int mInterval = Integer.MAX_VALUE;
    /**
     * Audio counters taken from the first sample, used by isGoodQualityProven to measure totals
     * since then.
     */
    private int mFirstLossRx = 0;
    private int mFirstPkgRx = 0;
    private int mFirstLossTx = 0;
    private int mFirstPkgTx = 0;
    private boolean mRxProcessingStarted = false;
    /**
     * Starts true and is updated only by checkQuality, from whether the newest and oldest packet
     * counts in the window differ.
     */
    private boolean mRxPkgCountNotProgressed = true;
    private boolean mTxPkgCountNotProgressed = true;
    /**
     * Warm-up countdown. The first of ten audio samples sets the baselines, and checkQuality runs
     * only once this reaches zero, by which time all ten history slots hold real samples.
     */
    private int mInitCntAud = 10;
    private ICallStatisticsCallback mCallStatisticsCallback;
    private WeakReference<SipStackManager> mStackManagerRef;
    private int mVideoSampleCnt;
    private boolean mRxVidPkgCountProgressed;
    private boolean mRxVidProcessingStarted;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only requests a refresh and never reposts itself; if the stack manager has been collected,
     * polling ends here.
     */
    private Runnable mStatsUpdater = () -> {
        if (mStackManagerRef == null || mStackManagerRef.get() == null) {
            return;
        }
        mStackManagerRef.get().getCallManager().updateCallStatistics(mCallId);
    };

    public ActiveCallStats(SipStackManager aStackController, int aCallId, ICallStatisticsCallback callStatisticsCallback) {
        mStackManagerRef = new WeakReference<>(aStackController);
        mCallId = aCallId;
        mCallStatisticsCallback = callStatisticsCallback;
        Log.d(TAG, "Initiating call statistic gathering for call ID: " + mCallId);

        last10PkgTx = new int[2][10];
        last10PkgRx = new int[2][10];
        last10LossTx = new int[2][10];
        last10LossRx = new int[2][10];
        last10ReorderedRx = new int[2][10];
        last10ReorderedTx = new int[2][10];
        mAllStats = new ArrayList<>();
        // When the app was rated, the long interval is used and the packet histories stay at 0;
        // otherwise they are seeded with -1 and the short interval is used. In both cases the
        // warm-up replaces every seed before checkQuality reads them.
        if (BriaGraph.INSTANCE.getGoodReviewDriver().wasAppRatedByUser()) {
            startUpdatingCallStats(LONG_REFRESH_INTERVAL);
        } else {
            for (int iter = 0; iter < 10; iter++) {
                last10PkgTx[AUDIO_IDX][iter] = -1;
                last10PkgTx[VIDEO_IDX][iter] = -1;
            }
            for (int iter = 0; iter < 10; iter++) {
                last10PkgRx[AUDIO_IDX][iter] = -1;
                last10PkgRx[VIDEO_IDX][iter] = -1;
            }
            startUpdatingCallStats(SHORT_REFRESH_INTERVAL);
        }
        mVideoSampleCnt = 0;
        mRxVidPkgCountProgressed = false;
        mRxVidProcessingStarted = false;
        // Registration is what routes onCallStatisticsUpdated to this object; finish() undoes it.
        aStackController.getCallManager().attachWeakObserver(this);
    }

    public int getID() {
        return mCallId;
    }

    /**
     * Pushes the current mAllStats slots into the given stream's histories; mAllStats must already
     * hold all eight slots or get() throws.
     */
    private void fillLastStatData(int streamType) {
        addNewStatEntry(last10PkgTx[streamType], mAllStats.get(0));
        addNewStatEntry(last10LossTx[streamType], mAllStats.get(1));
        addNewStatEntry(last10PkgRx[streamType], mAllStats.get(4));
        addNewStatEntry(last10LossRx[streamType], mAllStats.get(5));
        addNewStatEntry(last10ReorderedRx[streamType], mAllStats.get(6));
        addNewStatEntry(last10ReorderedTx[streamType], mAllStats.get(2));
    }

    /**
     * Shifts every entry one age older, dropping index 9, then stores the new value at index 0, so
     * [a,b,...,j] with x becomes [x,a,...,i].
     */
    private void addNewStatEntry(int[] last10Stat, int newValue) {
        for (int i = 9; i > 0; i--) {
            last10Stat[i] = last10Stat[i - 1];
        }
        last10Stat[0] = newValue;
    }

    /**
     * Function to calculate percentage of a number.
     * Example: to calculate 15 out of 70 % (15*100/70 = 21.42857142857 %) just call calculatePercent(15, 70);
     *
     * @param count number we want to calculate percentage of
     * @param total equals to 100%
     * @return percentage rounded according to the math principles.
     */
    private int calculatePercent(int count, int total) {
        // A total of zero or less returns -1, which exceeds no limit, so a window with no packet
        // progress fails no loss or reorder check.
        if (total <= 0) {
            Log.w(TAG, "Division by null!");
            return -1;
        }
        // Integer percent, raised by one when the remainder is more than half the total. Example:
        // 6 of 70 gives 600/70 = 8 with remainder 40 > 35, so 9; 5 of 70 gives 7 with remainder
        // 10, so 7.
        int intRatio = count * 100 / total;
        if (count * 100 % total > total / 2) {
            intRatio++;
        }
        return intRatio;
    }

    /**
     * Measures change across the last ten samples as newest minus oldest history entry. Both audio
     * loss checks run; each later check (RX reorder, TX reorder, RX jitter in slot 7, TX jitter in
     * slot 3) runs only while no earlier check has failed. Every call sends the verdict to the
     * callback.
     */
    private void checkQuality(int aStreamIdx) {
        boolean checkResult = true;
        int pkgRxCntDif = last10PkgRx[aStreamIdx][0] - last10PkgRx[aStreamIdx][9];
        int pkgTxCntDif = last10PkgTx[aStreamIdx][0] - last10PkgTx[aStreamIdx][9];
        if (aStreamIdx == AUDIO_IDX) {
            int lossDif = last10LossRx[aStreamIdx][0] - last10LossRx[aStreamIdx][9];
            // Kept for isGoodQualityProven: equal newest and oldest RX counts mean no packets
            // arrived during the window.
            mRxPkgCountNotProgressed = pkgRxCntDif == 0;
            // Skipped when the loss difference is negative or larger than the packet difference.
            // Example: 500 packets with 20 lost in the window gives 4%, above LOSS_LIMIT, so an
            // issue is reported.
            if (lossDif >= 0 && lossDif <= pkgRxCntDif) {
                int losRatio = calculatePercent(lossDif, pkgRxCntDif);
                if (losRatio > LOSS_LIMIT) {
                    Log.d(TAG, "Audio stream RX  Loss ratio " + losRatio + "%");
                    checkResult = false;
                }
            }
            lossDif = last10LossTx[aStreamIdx][0] - last10LossTx[aStreamIdx][9];
            mTxPkgCountNotProgressed = pkgTxCntDif == 0;
            if (lossDif >= 0 && lossDif <= pkgTxCntDif) {
                int losRatio = calculatePercent(lossDif, pkgTxCntDif);
                if (losRatio > LOSS_LIMIT) {
                    Log.d(TAG, "Audio stream TX  Loss ratio " + losRatio + "%");
                    checkResult = false;
                }
            }
        }
        if (checkResult) {
            // Slots 6 and 2 are filled with 0 for every sample, so these differences are 0 and the
            // reorder checks pass.
            int reorderingDif = last10ReorderedRx[aStreamIdx][0] - last10ReorderedRx[aStreamIdx][9];
            if (reorderingDif >= 0 && reorderingDif <= pkgRxCntDif) {
                int reorderingRatio = calculatePercent(reorderingDif, pkgRxCntDif);
                if (reorderingRatio > REORDER_LIMIT) {
                    Log.d(TAG, (aStreamIdx == AUDIO_IDX ? "Audio stream " : "Video stream ") +
                            " RX  reordered ratio " + reorderingRatio + "%");
                    checkResult = false;
                }
            }
        }
        if (checkResult) {
            int reorderingDif = last10ReorderedTx[aStreamIdx][0] - last10ReorderedTx[aStreamIdx][9];
            if (reorderingDif >= 0 && reorderingDif <= pkgTxCntDif) {
                int reorderingRatio = calculatePercent(reorderingDif, pkgTxCntDif);
                if (reorderingRatio > REORDER_LIMIT) {
                    Log.d(TAG, (aStreamIdx == AUDIO_IDX ? "Audio stream " : "Video stream ") +
                            " TX  reordered ratio " + reorderingRatio + "%");
                    checkResult = false;
                }
            }
        }
        if (checkResult) {
            // Jitter is read from the latest sample only, not as a difference across the window.
            int curJitter = mAllStats.get(7);
            if (curJitter > JITTER_LIMIT) {
                Log.d(TAG, (aStreamIdx == AUDIO_IDX ? "Audio stream " : "Video stream ") + " RX  Jitter " + curJitter);
                checkResult = false;
            }
        }
        if (checkResult) {
            int curJitter = mAllStats.get(3);
            if (curJitter > JITTER_LIMIT) {
                Log.d(TAG, (aStreamIdx == AUDIO_IDX ? "Audio stream " : "Video stream ") + " TX  Jitter " + curJitter);
                checkResult = false;
            }
        }
        mCallStatisticsCallback.networkIssue(!checkResult);
    }

    /**
     * Judges the call from audio counters since the baseline. It requires at least MIN_COUNT
     * packets each way, progress in both directions during the last window, and at most 2% loss
     * each way. Example: 1000 RX packets with 25 lost gives 2% and passes; 30 lost gives 3% and
     * fails.
     */
    public boolean isGoodQualityProven() {
        Log.d(TAG, "Code statistics for the call with callID = " +
                mCallId + ":");
        Log.d(TAG, "RxPkgCnt/RxPkgLost = " +
                last10PkgRx[0][0] + "/" + last10LossRx[0][0] +
                ";   TxPkgCnt/TxPkgLost = " +
                last10PkgTx[0][0] + "/" + last10LossTx[0][0]);

        int difRxPkg = last10PkgRx[0][0] - mFirstPkgRx;
        Log.d(TAG, "difRxPkg=" + difRxPkg + ", mFirstPkgRx=" + mFirstPkgRx);
        if (difRxPkg < MIN_COUNT) {
            return false;
        }
        int difTxPkg = last10PkgTx[0][0] - mFirstPkgTx;
        Log.d(TAG, "difTxPkg=" + difTxPkg + ", mFirstPkgTx=" + mFirstPkgTx);
        if ((last10PkgTx[0][0] - mFirstPkgTx) < MIN_COUNT) {
            Log.d(TAG, "difTxPkg is less than MIN_COUNT");
            return false;
        }
        // These flags start true and only checkQuality updates them, so this returns false until
        // at least one post-warm-up sample has been checked.
        if (mRxPkgCountNotProgressed) {
            Log.d(TAG, "dmRxPkgCountNotProgressed is true");
            return false;
        }
        if (mTxPkgCountNotProgressed) {
            Log.d(TAG, "mTxPkgCountNotProgressed is true");
            return false;
        }

        int difRXLoss = last10LossRx[0][0] - mFirstLossRx;
        Log.d(TAG, "difRXLoss=" + difRXLoss + ", mFirstLossRx=" + mFirstLossRx);
        int RxLossRation = calculatePercent(difRXLoss, difRxPkg);
        if (RxLossRation > 2) {
            Log.d(TAG, "RxLossRation is bigger than 2%");
            return false;
        }
        int difTXLoss = last10LossTx[0][0] - mFirstLossTx;
        Log.d(TAG, "difTXLoss=" + difTXLoss + ", mFirstLossTx=" + mFirstLossTx);
        int TxLossRation = calculatePercent(difTXLoss, difTxPkg);
        if (TxLossRation > 2) {
            Log.d(TAG, "TxLossRation is bigger than 2%");
            return false;
        }
        return true;
    }

    /**
     * Stops polling and detaches from the call manager; the stored counters stay readable through
     * isGoodQualityProven.
     */
    public void finish() {
        Log.d(TAG, "Finishing call statistic gathering for call ID: " + mCallId);
        stopUpdatingCallStats();
    }

    public boolean isAudioProcessingStarted() {
        return mRxProcessingStarted;
    }

    public boolean isVideoProcessingStarted() {
        return mRxVidProcessingStarted;
    }

    /**
     * Only the first call's interval takes effect, because mInterval is no longer MAX_VALUE
     * afterwards. Removing the queued task before posting keeps at most one poll pending, since
     * this runs after every update.
     */
    private void startUpdatingCallStats(int newInterval) {
        if (mInterval == Integer.MAX_VALUE) {
            mInterval = newInterval;
        }
        mHandler.removeCallbacks(mStatsUpdater);
        mHandler.postDelayed(mStatsUpdater, mInterval);
    }

    private void stopUpdatingCallStats() {
        if (mStackManagerRef != null && mStackManagerRef.get() != null) {
            mStackManagerRef.get().getCallManager().detachObserver(this);
        }
        mHandler.removeCallbacks(mStatsUpdater);
    }

    /**
     * Method dumps updated call statistics.
     *
     */
    private void logCallStats(ConversationStatistics.AudioStatistics stat) {

        Log.i(TAG, "===== STAT START =====\n"
                + "\nStatistic getAverageJitterMs(): " + stat.getAverageJitterMs()
                + "\nStatistic getBytesReceived(): " + stat.getStreamDataCounters().getBytesReceived()
                + "\nStatistic getBytesSent(): " + stat.getStreamDataCounters().getBytesSent()
                + "\nStatistic getCumulativeLost(): " + stat.getStreamStatistics().getCumulativeLost()
                + "\nStatistic getDiscardedPackets(): " + stat.getDiscardedPackets()
                + "\nStatistic getExtendedMax(): " + stat.getStreamStatistics().getExtendedMax()
                + "\nStatistic getFractionLost(): " + stat.getStreamStatistics().getFractionLost()
                + "\nStatistic getJitterSamples(): " + stat.getStreamStatistics().getJitterSamples()
                + "\nStatistic getMaxJitterMs(): " + stat.getMaxJitterMs()
                + "\nStatistic getPacketsReceived(): " + stat.getStreamDataCounters().getPacketsReceived()
                + "\nStatistic getPacketsSent(): " + stat.getStreamDataCounters().getPacketsSent()
                + "\nStatistic getRttMs(): " + stat.getStreamStatistics().getRttMs()
                + "\n=====  STAT END  =====\n\n");
    }


    @Override
    public void onCallListChanged(int callId, ECallListChangeType eReason) {
        // nothing to do
    }

    @Override
    public void onMediaStatusUpdated(int callId, EMediaType eStreamType) {
        // nothing to do
    }

    /*
     * Called every time the call statistics were updated
     */
    @Override
    public void onCallStatisticsUpdated(int callId, ConversationStatistics aCallStats) {
        // Updates for other call IDs are ignored and do not reschedule polling.
        if (callId != mCallId) {
            return;
        }
        // Uses the first audio channel carrying a nano payload; without both a local and a remote
        // channel the sample is dropped and polling is rescheduled for the next attempt.
        AudioStatistics stat = null;
        for (AudioStatistics curStat : aCallStats.getAudioChannelsList()) {
            if (curStat.getNano() != null) {
                stat = curStat;
                break;
            }
        }
        RemoteAudioStatistics curRemoteStat = null;
        for (RemoteAudioStatistics curStat : aCallStats.getRemoteAudioChannelsList()) {
            if (curStat.getNano() != null) {
                curRemoteStat = curStat;
                break;
            }
        }
        if (stat == null || curRemoteStat == null) {
            Log.w(TAG, "No active/remote audio stats!");
            startUpdatingCallStats(mInterval);
            return;
        }

        // An unmapped SDK value crashes debug builds through CrashInDebug; otherwise it falls back
        // to Unknown before being published.
        final int callQualityInt = aCallStats.getNano().callQuality;
        CallQuality callQuality = ListUtils.firstOrNull(CallQuality.values(), el -> el.getSdkValue() == callQualityInt);
        if (callQuality == null) {
            CrashInDebug.with(TAG, "Unknown value for SDK call quality: " + callQualityInt);
            callQuality = CallQuality.Unknown;
        }
        Log.d(TAG, "Call quality is:" + callQuality);
        CallQualityObservable.publishValue(callQuality);

        // Any audio packet counted as received marks audio processing as started.
        mRxProcessingStarted = stat.getStreamDataCounters().getPacketsReceived() > 0;

        // Cleared and refilled with add(index, value), which on an empty list in ascending order
        // is plain appending, so the trailing numbers match the slot indexes.
        mAllStats.clear();

        mAllStats.add(AUDIO_IDX, stat.getStreamDataCounters().getPacketsSent()); //0
        mAllStats.add(AUDIO_IDX + 1, stat.getStreamStatistics().getCumulativeLost());                //1
        mAllStats.add(AUDIO_IDX + 2, 0);             //2
        mAllStats.add(AUDIO_IDX + 3, stat.getAverageJitterMs());             //3
        mAllStats.add(AUDIO_IDX + 4, stat.getStreamDataCounters().getPacketsReceived()); //4
        mAllStats.add(AUDIO_IDX + 5, curRemoteStat.getStreamStatistics().getCumulativeLost());      //5
        mAllStats.add(AUDIO_IDX + 6, 0);             //6
        mAllStats.add(AUDIO_IDX + 7, curRemoteStat.getXRstatisticsSummary().getMeanJitter());       //7

        // The history shift runs for every sample, warm-up ones included, so the ten-entry window
        // is full when warm-up ends.
        fillLastStatData(AUDIO_IDX);
        if (mInitCntAud > 0) {
            // Only the first sample sets the baselines; the next nine only fill the window.
            if (mInitCntAud == 10) {
                mFirstLossRx = mAllStats.get(5);
                mFirstPkgRx = mAllStats.get(4);
                mFirstLossTx = mAllStats.get(1);
                mFirstPkgTx = mAllStats.get(0);
            }
            mInitCntAud--;
        } else {
            checkQuality(AUDIO_IDX);
        }

        // Schedules the next poll after each sample, so the loop continues as long as statistics
        // keep arriving.
        startUpdatingCallStats(mInterval);
    }

    /*
     * Handles video stats
     */
    private void handleVideoStats(ConversationStatistics aCallStats) {
        VideoStatistics stat = null;
        for (VideoStatistics curStat : aCallStats.getVideoChannelsList()) {
            if (curStat.getNano() != null) {
                stat = curStat;
                break;
            }
        }
        RemoteVideoStatistics curRemoteStat = null;
        for (RemoteVideoStatistics curStat : aCallStats.getRemoteVideoChannelsList()) {
            if (curStat.getNano() != null) {
                curRemoteStat = curStat;
                break;
            }
        }
        if (stat == null || curRemoteStat == null) {
            Log.w(TAG, "No active/remote video stats!");
            return;
        }


        mAllStats.clear();
        mAllStats.add(AUDIO_IDX, stat.getStreamDataCounters().getPacketsSent()); //0
        mAllStats.add(AUDIO_IDX + 1, stat.getStreamStatistics().getCumulativeLost());                //1
        mAllStats.add(AUDIO_IDX + 2, 0);             //2
        mAllStats.add(AUDIO_IDX + 3, 0);             //3
        mAllStats.add(AUDIO_IDX + 4, stat.getStreamDataCounters().getPacketsReceived()); //4
        mAllStats.add(AUDIO_IDX + 5, curRemoteStat.getStreamStatistics().getCumulativeLost());               //5
        mAllStats.add(AUDIO_IDX + 6, 0);             //6
        mAllStats.add(AUDIO_IDX + 7, 0);             //7

        fillLastStatData(VIDEO_IDX);
        mVideoSampleCnt++;
        mRxVidPkgCountProgressed = last10PkgRx[VIDEO_IDX][0] > last10PkgRx[VIDEO_IDX][1];
        mRxVidProcessingStarted = stat.getStreamDataCounters().getPacketsReceived() > 0;
    }

    /**
     * Receives checkQuality's verdict: true when a limit was exceeded in the latest window or
     * sample.
     */
    public interface ICallStatisticsCallback {
        void networkIssue(boolean networkIssue);
    }
}
