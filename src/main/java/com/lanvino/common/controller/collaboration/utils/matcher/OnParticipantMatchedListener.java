package com.lanvino.common.controller.collaboration.utils.matcher;

import android.support.annotation.NonNull;

/**
 * Main participants matcher listener.
 */
public interface OnParticipantMatchedListener {
    /**
     * Called when participant's info has been matched by {@link ParticipantMatcherTask}.
     * Should notify callers about matched info. Called on UI thread.
     */
    void onParticipantMatched(@NonNull ParticipantMatch match);
}
