/*
 * A RequestBuilder subclass whose methods return GlideRequest, so calls can be chained without
 * casts. The load overloads call the superclass and cast its result. placeholder, centerCrop and
 * circleCrop each build a fresh RequestOptions holding one option and merge it into this request
 * with apply, leaving options set earlier in place.
 */
package com.lanvino.common.modules.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder of the application's Glide API: the loads and the request options used in the
 * application can be chained on it directly.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package creates these requests.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        // The cast holds because RequestBuilder's load returns the builder itself, which is this
        // GlideRequest.
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // apply also returns this builder, so the cast holds; a later option of the same kind
        // overrides an earlier one.
        return (GlideRequest<TranscodeType>) apply(new RequestOptions().placeholder(resourceId));
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) apply(new RequestOptions().centerCrop());
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) apply(new RequestOptions().circleCrop());
    }
}
