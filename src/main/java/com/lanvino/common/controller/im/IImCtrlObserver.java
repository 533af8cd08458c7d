/*
 * Observers here receive IM errors as a category, error details and optional extra data.
 */
package com.lanvino.common.controller.im;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.util.BriaError;

public interface IImCtrlObserver extends IRealCtrlObserver {
    void onError(ImpsUtils.EImErrorType aErrorType, BriaError aError, Object aExtraInfo);
}
