/*
 * Performs one extraction request on the worker thread. It stops early when the controllers are
 * gone, when the thread is interrupted, when the collaboration module recognises the URL as a VCCS
 * link, or when the URL is invalid. Otherwise it fetches and parses the page with the goose
 * ContentExtractor and takes the title, a short description and the top image. Each exit after the
 * first check posts exactly one ArticleResult to the handler, and every exit then calls clear() so
 * the task no longer holds its URL, handler or listener.
 */
package com.lanvino.common.controller.im.articles;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipVccsAccountApi;

import java.net.MalformedURLException;
import java.net.URL;

import me.angrybyte.goose.Article;
import me.angrybyte.goose.Configuration;
import me.angrybyte.goose.ContentExtractor;
import me.angrybyte.goose.images.Image;

public class ArticleExtractorTask implements Runnable {

    private static final String TAG = "ArticleExtractorTask";

    /**
     * Upper bound on the length of the description cut from the cleaned article text.
     */
    private static final int TEXT_MAX_LENGTH = 80;

    private String mUrl;

    private String mCache;

    private Handler mHandler;

    private OnArticleExtractedListener mListener;

    private String mMessageId;

    /**
     * Start of the current timed phase. stopTimer resets it, so consecutive phases are timed back
     * to back.
     */
    private long mStartTime;

    public ArticleExtractorTask(@NonNull String url, @NonNull String cache, String messageId,
                                @NonNull Handler handler, @Nullable OnArticleExtractedListener listener) {
        mUrl = url;
        mCache = cache;
        mMessageId = messageId;
        mHandler = handler;
        mListener = listener;
    }

    @Override
    public void run() {
        // Returns without notifying anyone, so the listener never hears about this request.
        if (Controllers.isDestroyed()) {
            Log.e(TAG, "Cannot proceed, controllers are not available");
            clear();
            return;
        }

        // If interrupted before any work starts, a failed result (title null) is reported instead
        // of staying silent.
        if (Thread.currentThread().isInterrupted()) {
            notifyListener(new ArticleResult(mUrl, mMessageId));
            clear();
            return;
        }

        if (Controllers.get().collaboration.isCollabAvailable()) {
            SipVccsAccountApi.CrackVCCSURLResult result = Controllers.get().collaboration.parseLink(mUrl);
            // A non-empty WebSocket URL marks a VCCS link. It is reported as a VCCS result that
            // carries no preview data.
            if (result != null && !TextUtils.isEmpty(result.outWebSocketURL)) {
                Log.d(TAG, "Article extraction: found VCCS link");

                notifyListener(new ArticleResult(mUrl, mMessageId, true));
                clear();
                return;
            }
        }

        // check if URL is OK
        try {
            // The URL is constructed only to validate it. A MalformedURLException, for example for
            // a string with no protocol, ends as a failed result.
            new URL(mUrl);
        } catch (MalformedURLException ignored) {
            Log.w(TAG, "Cannot parse url");
            notifyListener(new ArticleResult(mUrl, mMessageId));
            clear();
            return;
        }

        startTimer();
        Article article;
        try {
            // Catching Throwable turns any error from fetching or parsing, including Errors, into
            // a failed result instead of letting it escape run().
            article = new ContentExtractor(new Configuration(mCache))
                    .extractContent(mUrl);
        }
        catch (Throwable e) {
            Log.w(TAG, "Cannot load article info " + mUrl, e);
            notifyListener(new ArticleResult(mUrl, mMessageId));
            clear();
            return;
        }
        stopTimer("Article extraction complete. Success: " + (article != null));

        if (article == null || Thread.currentThread().isInterrupted()) {
            notifyListener(new ArticleResult(mUrl, mMessageId));
            clear();
            return;
        }

        startTimer();

        // get title
        String title = article.getTitle();

        // meta description if set
        String description = article.getMetaDescription();

        // get clean text
        String text = article.getCleanedArticleText();

        // Non-blank cleaned text replaces the meta description. The cut length is min(length - 1,
        // 80): a 50-character text gives its first 49 characters, and a 200-character text gives
        // its first 80.
        if (text != null && !text.trim().isEmpty()) {
            int maxLength = Math.min(text.length() - 1, TEXT_MAX_LENGTH);
            description = text.substring(0, maxLength);
        }

        // get thumbnail
        String thumbnailSrc = null;

        Image thumbnail = article.getTopImage();
        if (thumbnail != null) {
            thumbnailSrc = thumbnail.getImageSrc();
        }

        stopTimer("Data prepared for given url");

        // Checked again because extraction can take a long time. A request cancelled in the
        // meantime gets a failed result.
        if (Thread.currentThread().isInterrupted()) {
            notifyListener(new ArticleResult(mUrl, mMessageId));
            clear();
            return;
        }

        notifyListener(new ArticleResult(mUrl, mMessageId, thumbnailSrc, title, description));
        clear();
    }

    private void notifyListener(@NonNull final ArticleResult result) {
        // Copied to a local because clear() nulls mListener right after posting, before the posted
        // runnable runs on the handler's thread.
        final OnArticleExtractedListener finalListener = mListener;
        // A null handler (the task was already cleared) means nothing is delivered.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalListener != null) {
                        finalListener.onArticleExtracted(result);
                    }
                }
            });
        }
    }

    private void startTimer() {
        mStartTime = System.currentTimeMillis();
    }

    private void stopTimer(@NonNull String operation) {
        long tempTime = System.currentTimeMillis();
        // Elapsed time is logged only in debug mode, but the start time is reset in every case.
        if (ClientConfig.get().isDebugMode()) {
            Log.d(TAG, operation + " took " + (tempTime - mStartTime) + "ms");
        }
        mStartTime = tempTime;
    }

    /**
     * Releases references once the result has been posted. The posted runnable keeps its own
     * copies of the result and listener.
     */
    private void clear() {
        mUrl = null;
        mListener = null;
        mHandler = null;
    }

}
