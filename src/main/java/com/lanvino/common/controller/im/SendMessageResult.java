/*
 * Wraps an integer send outcome and turns it into a success flag or an error text from the string
 * resources.
 */
package com.lanvino.common.controller.im;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanvino.common.R;

/**
 * Outcome of a send attempt, as ChatApi codes it: 0 sent, 1 no usable account or conversation,
 * 2 the IM account is not registered (or the conversation is unknown), 3 the account cannot send
 * this kind of message, 4 messaging of this kind is switched off in settings.
 */
public class SendMessageResult {

    private final int mCode;

    public SendMessageResult(int code) {
        mCode = code;
    }

    public boolean isAbleToSent() {
        return mCode == 0;
    }

    /**
     * Text explaining why the message was not sent; null when it was.
     */
    @Nullable
    public String getErrorMessage(Context context) {
        // The context is only used for non-zero codes, so a null context is harmless when the code
        // is 0.
        switch (mCode) {
            case 0:
                return null;
            case 2:
                return context.getString(R.string.tNoBuddiesToastAccountsIM);
            case 3:
                return context.getString(R.string.tSMSandIMDisabled);
            case 4:
                return context.getString(R.string.tIMDisabled);
            // Code 1 and any value outside 0 to 4 share the no-active-account text.
            default:
                return context.getString(R.string.tNoAccountActive);
        }
    }
}
