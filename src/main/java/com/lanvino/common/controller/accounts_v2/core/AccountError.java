/*
 * Pairs an EAccountError with the EAccountErrorSource that reported it; the error code and the
 * message are delegated to the error enum, which builds the message from the given context and
 * account data.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.content.Context;
import android.support.annotation.NonNull;

public class AccountError implements IAccountError {

    private EAccountError mError;
    private EAccountErrorSource mSource;

    public AccountError(@NonNull EAccountError error, @NonNull EAccountErrorSource source){
        mError = error;
        mSource = source;
    }

    public EAccountError getError() {
        return mError;
    }

    @Override
    public int getCode() {
        return mError.getCode();
    }

    @Override
    public String getMessage(Context context, AccountData accountData) {
        return mError.getMessage(context, accountData);
    }

    @Override
    public EAccountErrorSource getSource() {
        return mSource;
    }
}
