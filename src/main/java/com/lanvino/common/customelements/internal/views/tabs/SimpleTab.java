/*
 * Describes one tab: normal and active icons, a name, an optional hint and an optional badge. The
 * id is the absolute hash of the name, so two tabs with the same name get the same id and compare
 * equal, and the id also serves as the hash code. The full constructor throws
 * IllegalArgumentException for a null name or a null icon, and the shorter constructor passes no
 * badge.
 */
package com.lanvino.common.customelements.internal.views.tabs;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SimpleTab {
    public int id;
    @NonNull
    public String name;
    @Nullable
    public String hint;
    @NonNull
    public Drawable iconActive;
    @NonNull
    public Drawable iconNormal;
    @Nullable
    public BadgeInfo badge;

    public SimpleTab(@NonNull Drawable iconNormal, @NonNull Drawable iconActive, @Nullable BadgeInfo badge, @NonNull String name, @Nullable String hint) {
        if (name == null || iconNormal == null || iconActive == null) {
            throw new IllegalArgumentException("Name parameter must not be null.");
        }
        this.iconNormal = iconNormal;
        this.iconActive = iconActive;
        this.badge = badge;
        this.name = name;
        this.hint = hint;
        this.id = Math.abs(name.hashCode());
    }

    public SimpleTab(Drawable iconNormal, Drawable iconActive, String name, String hint) {
        this(iconNormal, iconActive, null, name, hint);
    }

    /**
     * Equality compares only the id, so different names with the same hash count as equal;
     * hashCode returns the id to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleTab)) {
            return false;
        }
        return id == ((SimpleTab) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
