/*
 * Supplies avatars to the picture-in-picture coordinator, each built by the base getCallAvatar
 * from either the incoming or the active call.
 */
package com.lanvino.voip.ui.call.presenters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * Just a simple class to hide presentations logic from coordinator Activity.
 */
public class CallPipCoordinatorPresenter extends AbstractCallCoordinatorPresenter {

    /**
     * An incoming call takes priority; the active call's avatar is used only when none is
     * incoming.
     */
    @NonNull
    @Override
    public Drawable getLatestCallAvatar(@NonNull Activity activity) {
        return getIncomingCall() != null ? getIncomingCallAvatar(activity) : getActiveCallAvatar(activity);
    }

    @NonNull
    @Override
    public Drawable getIncomingCallAvatar(@NonNull Activity activity) {
        return super.getCallAvatar(activity, getIncomingCall());
    }

    @NonNull
    @Override
    public Drawable getActiveCallAvatar(@NonNull Activity activity) {
        return super.getCallAvatar(activity, getActiveCall());
    }
}
