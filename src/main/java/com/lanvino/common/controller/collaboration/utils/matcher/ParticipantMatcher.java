package com.lanvino.common.controller.collaboration.utils.matcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.util.Log;

/**
 * Helper class made responsible for participants information loading/matching/storing for collaboration data.
 */
public class ParticipantMatcher implements OnParticipantMatchedListener {

    private static final String TAG = "ParticipantMatcher";

    /**
     * Cache list with stored {@link ParticipantMatch} per participant key.
     * Can be null if this feature is disabled.
     *
     * @see #getMatchedInfo(MatcherKey)
     * @see #onParticipantMatched(ParticipantMatch)
     */
    private LruCache<MatcherKey, ParticipantMatch> mCache;

    /**
     * Worker handler that will take care of loading information from
     * different sources.
     */
    private Handler mWorkerHandler;

    /**
     * Background thread that will be used for all expensive computations and
     * content loading operations.
     */
    private HandlerThread mWorkerThread;

    /**
     * UI handler for returning callbacks to UI thread.
     */
    private Handler mUiHandler;

    /**
     * Matcher context, used for accessing contacts data and related resources.
     * See {@link #finish()} for more details about it.
     */
    private Context mContext;

    /**
     * Matching listener set by the owner of this class, used for notifying about
     * matched contact or buddy information for participants list.
     */
    private OnParticipantMatchedListener mListener;

    /**
     * Create new ParticipantMatcher instance. Cache size must not be negative, passing 0
     * will disable participant caching, so each {@link #loadParticipantInfo(MatcherKey, String)}
     * call will trigger fetching data sources.
     *
     * @param cacheSize Cache size for participants information.
     */
    public ParticipantMatcher(@IntRange(from = 0) int cacheSize, @NonNull Context context) {
        // A size of 0 leaves mCache null, which switches off caching everywhere below. LruCache
        // would reject a size of 0.
        if (cacheSize > 0) {
            this.mCache = new LruCache<>(cacheSize);
        }
        this.mContext = context;
        this.mUiHandler = new Handler(Looper.getMainLooper());
        // One worker thread runs every task in the order it was posted, so lookups for different
        // participants never overlap.
        this.mWorkerThread = new HandlerThread("ParticipantMatcher_Thread");
        this.mWorkerThread.start();
        this.mWorkerHandler = new Handler(this.mWorkerThread.getLooper());
    }

    public void setListener(@Nullable OnParticipantMatchedListener matchingListener) {
        mListener = matchingListener;
    }

    /**
     * Start disposable participant info loader task.
     *
     * @param key       key that this participant is using for info matching, also a target participant id
     * @param fallbackName fallback name if no contact or buddy are found
     * @return boolean true on success and false otherwise
     * @throws RuntimeException when worker handler or thread are null or interrupted at the time of this call
     *                          For example, when called after {@link #finish()} function has been called.
     */
    public boolean loadParticipantInfo(@NonNull MatcherKey key, @NonNull String fallbackName) {
        // This returns false instead of throwing, so callers must check the result. No task is
        // posted in this case.
        if (Controllers.isDestroyed() || mListener == null) {
            Log.w(TAG, "Cannot do buddy matching, listener needs to be set prior to this call");
            return false;
        }
        // These fields go null only in finish(), so reaching this point means the instance is
        // already finished.
        if (mUiHandler == null || mWorkerHandler == null || mWorkerThread == null || mWorkerThread.isInterrupted()) {
            throw new RuntimeException("Cannot load participant info after #finish() has been called");
        }
        // The task looks up by xmppJid and by sipNumber; with both null there is nothing to search
        // for.
        if (key.sipNumber == null && key.xmppJid == null) {
            throw new RuntimeException("Cannot use the given key without sipNumber or xmppJid assigned");
        }
        ParticipantMatcherTask matchTask = new ParticipantMatcherTask(key, mContext, mUiHandler, this, fallbackName);
        Log.d(TAG, "Starting worker for participant " + fallbackName);
        mWorkerHandler.post(matchTask);
        return true;
    }

    /**
     * Returns already matched information for a participant represented by given key.
     *
     * @param key key matching the target participant
     * @return {@link ParticipantMatch} holding information related to a participant represented by given key
     */
    @CheckResult
    public ParticipantMatch getMatchedInfo(@NonNull MatcherKey key) {
        // The getMatchedInfo lookups run in order: the full key first, then a key holding only the
        // sip number, then one holding only the jid. The reduced keys have id 0 and a null for the
        // other field. Because of hashCode, they only hit entries stored under exactly that shape.
        if (mCache == null) {
            return null;
        }
        ParticipantMatch match = mCache.get(key);
        if (match == null && key.sipNumber != null) {
            MatcherKey numberOnlyKey = new MatcherKey();
            numberOnlyKey.sipNumber = key.sipNumber;
            match = mCache.get(numberOnlyKey);
        }
        if (match == null && key.xmppJid != null) {
            MatcherKey jidOnlyKey = new MatcherKey();
            jidOnlyKey.xmppJid = key.xmppJid;
            match = mCache.get(jidOnlyKey);
        }
        return match;
    }

    /**
     * Runs on the UI thread, so cache writes and listener calls stay on one thread.
     */
    @Override
    public void onParticipantMatched(@NonNull ParticipantMatch match) {
        Log.d(TAG, "Matched " + match.key + " to " + match);
        if (mCache != null) {
            // An entry under an equal key is replaced, so the latest match wins.
            mCache.put(match.key, match);
        }

        if (mListener != null) {
            mListener.onParticipantMatched(match);
        }
    }

    /**
     * Stops pending tasks related to this {@link ParticipantMatcher} instance.
     *
     * @param cleanupCache if it should evict all items stored in cache on stop
     */
    public void stop(boolean cleanupCache) {
        // This only drops tasks that have not started yet. A task already running still finishes
        // and posts its result.
        mWorkerHandler.removeCallbacksAndMessages(null);
        if (cleanupCache && mCache != null) {
            mCache.evictAll();
        }
    }

    /**
     * This function must be called before this {@link ParticipantMatcher} is destroyed,
     * because it may be holding {@link Context}. This call cancels all pending tasks and sets
     * {@link Context} and {@link ParticipantMatcher} related fields to null.
     */
    public boolean finish() {
        // finish() cannot be called twice: the second call would dereference the handler nulled
        // here. After finish(), stop() fails the same way.
        mWorkerHandler.removeCallbacksAndMessages(null);
        mWorkerHandler = null;
        // quit() drops pending messages, and a task that is running still completes. Its result is
        // posted to the UI handler the task captured.
        boolean stopped = mWorkerThread.quit();
        mUiHandler = null;
        if (mCache != null) {
            mCache.evictAll();
            mCache = null;
        }

        mContext = null;
        mListener = null;
        return stopped;
    }
}
