/*
 * Call log presenter that disables the update-contact, transfer, add-contact and send-IM menu
 * actions for every row, and on each screen resume puts an empty CallLogEntity through the call
 * log API. It keeps one such subscription at a time and disposes it on unsubscribe and destroy.
 */
package com.lanvino.voip.ui.main.calllog.refactoring.broadworks

import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogListPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BroadWorksCallLogListPresenter : CallLogListPresenter() {

    companion object {
        private const val TAG = "BroadWorksCallLogListPresenter"
    }

    private var mDisposable: Disposable? = null

    override fun isMenuUpdateContactEnabled(position: Int): Boolean {
        return false
    }

    override fun isMenuTransferCallEnabled(position: Int): Boolean {
        return false
    }

    override fun isMenuAddContactEnabled(position: Int): Boolean {
        return false
    }

    override fun isMenuSendImEnabled(position: Int): Boolean {
        return false
    }

    fun onScreenResumed() {
        // Drops a still-pending put so repeated resumes never stack subscriptions; errors are only
        // logged.
        mDisposable?.dispose()
        mDisposable = mCallLogApi.put(CallLogEntity()).subscribeBy(
            onError = { error ->
                Log.w(TAG, "Error ", error)
            })
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        // Runs after the base presenter's own cleanup; the field is not cleared, so later calls
        // dispose the same object again.
        mDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
    }
}
