/*
 * Looks up a contact's presence, and its display resources, by URI.
 */
package com.lanvino.common.controller.presence;

import android.graphics.drawable.Drawable;
import android.util.Pair;

public interface IPresenceMatcher {
    BuddyPresence getPresence(String sipUri);
    Pair<Drawable, String> getPresenceResources(String uri);
}
