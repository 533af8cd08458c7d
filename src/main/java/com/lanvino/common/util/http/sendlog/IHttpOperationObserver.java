package com.lanvino.common.util.http.sendlog;

import com.lanvino.common.util.BriaError;

/**
 * Callbacks arrive on the thread that created the HttpOperation, and at most one fires per
 * operation.
 */
public interface IHttpOperationObserver {
    /**
     * Calls when HTTP request part was successfully finished.
     * @param operation is an object to analyze.
     */
    public void onHttpOperationSucceeded(HttpOperation operation);
    /**
     * Calls when HTTP request was failed.
     * @param operation is the failed operation
     * @param error is the error that occurred
     */
    public void onHttpOperationFailed(HttpOperation operation, BriaError error);
}
