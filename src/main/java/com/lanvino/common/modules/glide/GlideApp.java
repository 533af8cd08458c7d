/*
 * Static wrappers around Glide.with that cast the returned RequestManager to GlideRequests. The
 * cast only holds when Glide is set up to create GlideRequests managers; otherwise it throws
 * ClassCastException.
 */
package com.lanvino.common.modules.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point of the application's Glide API; the request managers it returns are GlideRequests.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
