/*
 * Answers the two questions Glide's app module is asked: no library module is excluded, and every
 * request manager is built as a GlideRequests.
 */
package com.bumptech.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.lanvino.common.modules.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's module of Glide's generated API, as Glide's annotation processor writes it beside
 * GlideApp: Glide finds it by this name, and its request managers are the app's GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits the factory's build method, so each request manager the
        // retriever makes, one per activity, fragment or application, is a GlideRequests.
        return GlideRequests::new;
    }
}
