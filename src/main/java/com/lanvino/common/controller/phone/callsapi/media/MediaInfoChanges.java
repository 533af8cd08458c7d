/*
 * Pairs media types (input and output flags) with their states in two parallel arrays and answers
 * state lookups by type. getState finds the type with a binary search over the media array, so
 * that array must be sorted ascending and the states array must line up with it index for index. A
 * type that is absent yields STATE_UNKNOWN, and hasMedia reports that as no media.
 */
package com.lanvino.common.controller.phone.callsapi.media;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public final class MediaInfoChanges {
    public static final int TYPE_INPUT = 0x00100000;
    public static final int TYPE_OUTPUT = 0x00200000;
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_UNMUTED = 1;
    public static final int STATE_MUTED = 2;
    public static final int STATE_BLUETOOTH = 3;
    public static final int STATE_SPEAKER = 4;
    public static final int STATE_EARPIECE = 5;
    public static final int STATE_HEADSET = 6;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag=true, value= {
            TYPE_INPUT,
            TYPE_OUTPUT
    })
    public @interface MediaInfoType {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag=true, value= {
            STATE_UNKNOWN,
            STATE_UNMUTED,
            STATE_MUTED,
            STATE_BLUETOOTH,
            STATE_SPEAKER,
            STATE_EARPIECE,
            STATE_HEADSET
    })
    public @interface MediaInfoState {}

    private int[] mMedia;
    private int[] mStates;

    /**
     * Both arrays are kept by reference, so the getters hand back the same arrays the caller
     * passed in.
     */
    public MediaInfoChanges(@NonNull @MediaInfoType int[] media, @NonNull @MediaInfoState int[] states) {
        mMedia = media;
        mStates = states;
    }

    public MediaInfoChanges(@MediaInfoType int media, @MediaInfoState int states) {
        this(new int[]{media}, new int[]{states});
    }

    @NonNull public @MediaInfoType int[] getMedia() {
        return mMedia;
    }

    @NonNull public @MediaInfoState int[] getStates() {
        return mStates;
    }

    public @MediaInfoState int getState(@MediaInfoType int type) {
        // Example: media {TYPE_INPUT, TYPE_OUTPUT} is sorted because 0x00100000 < 0x00200000; with
        // states {STATE_MUTED, STATE_SPEAKER}, getState(TYPE_OUTPUT) finds index 1 and returns
        // STATE_SPEAKER.
        int index = Arrays.binarySearch(mMedia, type);
        return index >= 0 ? mStates[index] : STATE_UNKNOWN;
    }

    /**
     * A type that is present but stored with STATE_UNKNOWN also reports false here.
     */
    public boolean hasMedia(@MediaInfoType int type) {
        return getState(type) != STATE_UNKNOWN;
    }
}
