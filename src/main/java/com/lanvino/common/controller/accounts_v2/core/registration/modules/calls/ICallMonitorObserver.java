/*
 * Callback that CallMonitor invokes when its set of tracked calls becomes empty.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.modules.calls;

public interface ICallMonitorObserver {

    public void onAllCallsEnded();
}
