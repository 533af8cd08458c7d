/*
 * Immutable result of one participant lookup, built by the matcher task on its worker thread and
 * handed to the matcher on the UI thread, which caches it under its key and forwards it to its
 * listener.
 */
package com.lanvino.common.controller.collaboration.utils.matcher;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.local.Contact;

/**
 * Information related to a particular participant.
 */
public class ParticipantMatch {

    @Nullable
    public final Contact contact;

    @Nullable
    public final Buddy buddy;

    @NonNull
    public final String displayName;

    @Nullable
    public final Bitmap photo;

    @NonNull
    public final MatcherKey key;

    public ParticipantMatch(@Nullable Contact contact, @Nullable Buddy buddy,
                            @NonNull String displayName, @Nullable Bitmap bitmap,
                            @NonNull MatcherKey key) {
        this.contact = contact;
        this.buddy = buddy;
        this.displayName = displayName;
        this.photo = bitmap;
        this.key = key;
    }

    /**
     * Match with no contact, buddy or photo; the task uses it when it is interrupted mid-lookup.
     */
    public ParticipantMatch(@NonNull MatcherKey key, @NonNull String displayName) {
        this(null, null, displayName, null, key);
    }

    @Override
    public String toString() {
        // Logs only whether contact, buddy and photo are present, not their contents.
        return String.format("Contact: %s, buddy: %s, display name: %s, bitmap: %s, key: %s",
                contact != null, buddy != null, displayName, photo != null, String.valueOf(key));
    }
}
