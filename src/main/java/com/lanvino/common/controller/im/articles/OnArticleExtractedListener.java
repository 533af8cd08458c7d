/*
 * Callback through which an ArticleResult is delivered when a request finishes.
 */
package com.lanvino.common.controller.im.articles;

import android.support.annotation.NonNull;

public interface OnArticleExtractedListener {

    public void onArticleExtracted(@NonNull ArticleResult result);

}
