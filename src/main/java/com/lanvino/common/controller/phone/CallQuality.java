/*
 * Each constant carries the integer the SDK reports, returned by getSdkValue, which here equals
 * its ordinal.
 */
package com.lanvino.common.controller.phone;

/**
 * Call quality as reported by the SDK in the conversation statistics; the SDK value 0 (not set)
 * means the quality is not known.
 */
public enum CallQuality {
    Unknown(0),
    Good(1),
    Fair(2),
    Poor(3);

    private final int mSdkValue;

    CallQuality(int sdkValue) {
        mSdkValue = sdkValue;
    }

    public int getSdkValue() {
        return mSdkValue;
    }
}
