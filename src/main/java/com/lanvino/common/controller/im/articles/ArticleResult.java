/*
 * Holds one extraction outcome for a chat message: the URL, the preview fields and a VCCS flag. A
 * result counts as success when it has a non-empty title or is a VCCS link. Constructors that
 * leave the title null produce failures.
 */
package com.lanvino.common.controller.im.articles;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class ArticleResult {

    @NonNull
    public String url;

    @Nullable
    public String photoUrl;

    @Nullable
    public String title;

    @Nullable
    public String details;

    public String messageId;

    /**
     * Stays false unless the three-argument constructor sets it.
     */
    @NonNull
    public boolean isVccs;

    public ArticleResult(@NonNull String url, String messageId) {
        this.url = url;
        this.photoUrl = null;
        this.title = null;
        this.details = null;
        this.messageId = messageId;
    }

    public ArticleResult(@NonNull String url, String messageId, @Nullable String photoUrl, @NonNull String title, @Nullable String details) {
        this.url = url;
        this.photoUrl = photoUrl;
        this.title = title;
        this.details = details;
        this.messageId = messageId;
    }

    public ArticleResult(@NonNull String url, String messageId, boolean isVccs) {
        this.url = url;
        this.isVccs = isVccs;
        this.messageId = messageId;
    }

    /**
     * For example, the two-argument failure constructor leaves title null and isVccs false, so
     * this returns false.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(title) || isVccs;
    }

    @Override
    public String toString() {
        // isVccs is not included in this string.
        return "ArticleResult{" +
                "messageId=" + messageId +
                ", photoUrl='" + photoUrl + '\'' +
                ", title='" + title + '\'' +
                ", details='" + details + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}
