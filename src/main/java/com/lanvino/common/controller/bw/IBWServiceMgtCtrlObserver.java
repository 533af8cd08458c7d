/*
 * Callbacks with no arguments: one for data changes, one for reload completion.
 */
package com.lanvino.common.controller.bw;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IBWServiceMgtCtrlObserver extends IRealCtrlObserver {

    void onDataChanged();

    void onReloadDataFinished();
}
