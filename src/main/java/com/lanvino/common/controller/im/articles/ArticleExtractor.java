/*
 * Runs article preview extraction for URLs on one background HandlerThread and hands the results
 * back on the main thread. loadArticleData builds an ArticleExtractorTask and puts it at the front
 * of the worker queue. The task posts its ArticleResult through the main-looper handler to
 * onArticleExtracted, which caches the result and forwards it to the listener set by setListener.
 * A listener must be set before loading, and once finish() has run the extractor cannot load
 * again.
 */
package com.lanvino.common.controller.im.articles;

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

public class ArticleExtractor implements OnArticleExtractedListener {

    private static final String TAG = "ArticleExtractor";

    /**
     * Bounded by entry count, because LruCache's default size of each entry is 1. finish() sets it
     * to null.
     */
    private LruCache<String, ArticleResult> mCache;

    /**
     * Main-looper handler given to every task, so listener callbacks run on the UI thread.
     */
    private Handler mUiHandler;

    private Handler mWorkerHandler;

    private HandlerThread mWorkerThread;

    private String mCacheDir;

    private OnArticleExtractedListener mListener;

    /**
     * @param cacheSize {@link #loadArticleData(String, String)} result cache limit.
     * @param cacheDir Directory for cache
     */
    public ArticleExtractor(@IntRange(from = 0) int cacheSize, @NonNull String cacheDir) {
        mCacheDir = cacheDir;
        mCache = new LruCache<>(cacheSize);

        mUiHandler = new Handler(Looper.getMainLooper());

        mWorkerThread = new HandlerThread("ArticleExtractor_Thread");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    public void setListener(@Nullable OnArticleExtractedListener l) {
        mListener = l;
    }

    public boolean loadArticleData(@NonNull String url, String messageId) {
        // Returns false without queuing anything, so the caller must check the result. Results
        // arrive only through the listener, which is why it is required.
        if (Controllers.isDestroyed() || mListener == null) {
            Log.w(TAG, "Cannot do article extraction, listener needs to be set prior to this call");
            return false;
        }

        // finish() nulls the handlers, and this check is how a call made after finish() is
        // detected.
        if (mUiHandler == null || mWorkerHandler == null || mWorkerThread == null || mWorkerThread.isInterrupted()) {
            throw new RuntimeException("Cannot load article data after #finish() has been called");
        }

        ArticleExtractorTask task = new ArticleExtractorTask(url, mCacheDir, messageId, mUiHandler, this);

        Log.d(TAG, "Starting worker for URL ");
        // Posting to the front of the queue means the newest request runs before any that are
        // still waiting. For example, if requests A and then B arrive while the worker is busy, B
        // runs first.
        mWorkerHandler.postAtFrontOfQueue(task);

        return true;
    }

    @CheckResult
    public ArticleResult getArticleInfo(String url) {
        // Returns null after finish() or when no entry is held for the key.
        return mCache == null ? null : mCache.get(url);
    }

    @Override
    public void onArticleExtracted(@NonNull ArticleResult result) {
        Log.d(TAG, "Extracted ");

        if (mCache != null) {
            // Entries are keyed by the result's message id.
            mCache.put(result.messageId, result);
        }

        if (mListener != null) {
            mListener.onArticleExtracted(result);
        }
    }

    /**
     * Stops all extraction tasks.
     *
     * @param clearCache Whether the cache should be cleaned or not
     */
    public void stop(boolean clearCache) {
        // Drops only queued tasks. A task that is already running still completes and delivers its
        // result.
        mWorkerHandler.removeCallbacksAndMessages(null);

        if (clearCache && mCache != null) {
            mCache.evictAll();
        }
    }

    /**
     * Invalidates all references and frees the memory held by this extractor.
     *
     * @return the result of quitting the worker thread
     */
    public boolean finish() {
        mWorkerHandler.removeCallbacksAndMessages(null);
        mWorkerHandler = null;

        boolean result = mWorkerThread.quit();

        // A task that is still running keeps its own handler reference and may still post a
        // result. Because the cache and listener are nulled below, onArticleExtracted then does
        // nothing.
        mUiHandler = null;

        if (mCache != null) {
            mCache.evictAll();
            mCache = null;
        }

        mListener = null;

        return result;
    }

}
