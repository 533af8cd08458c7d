/*
 * Holds the Context only through a weak reference, so a brander does not keep it alive, and gives
 * subclasses access to it through getContext().
 */
package com.lanvino.common.uiframework.screens;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Base class for providing target branding screen change
 */

public abstract class AbstractScreenBranding implements IScreenBranding{

    private WeakReference<Context> mContextRef;

    public AbstractScreenBranding(@NonNull Context aContext) {
        mContextRef = new WeakReference<>( aContext );
    }

    @NonNull
    final protected Context getContext() {
        // Returns null once the Context has been garbage-collected.
        return mContextRef.get();
    }

}
