/*
 * Holds a tab badge's optional text and optional icon. Each one-argument constructor fills one of
 * them and leaves the other null.
 */
package com.lanvino.common.customelements.internal.views.tabs;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BadgeInfo {
    @Nullable
    public String text;
    @Nullable
    public Drawable icon;

    public BadgeInfo(@Nullable String text, @Nullable Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public BadgeInfo(@NonNull String text) {
        this(text, null);
    }

    public BadgeInfo(@NonNull Drawable icon) {
        this(null, icon);
    }
}
