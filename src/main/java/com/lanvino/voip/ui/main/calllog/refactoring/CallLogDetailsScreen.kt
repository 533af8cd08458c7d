/*
 * Screen for a single call's details, reusing the call log list layout and backed by
 * CallLogDetailsPresenter. Record buttons in each row are forwarded to the presenter by adapter
 * position. onStart passes the launch bundle to onScreenStart. The presenter's GO_UP event moves
 * back through the coordinator's flow.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.os.Bundle
import android.support.annotation.MainThread
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.voip.R

@Layout(R.layout.calllog_list_screen)
class CallLogDetailsScreen : CallLogAbstractScreen<CallLogDetailsPresenter>() {

    @Suppress("MemberVisibilityCanPrivate")
    @MainThread
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIgnoreUpButton = true

        // Each callback ignores its first argument and passes only the row position to the
        // presenter.
        mAdapter.onItemDeleteRecordButtonClickListener = { _, position -> presenter.onItemDeleteCallRecordButtonClicked(position) }
        mAdapter.onItemSaveRecordButtonClickListener = { _, position -> presenter.onItemSaveCallRecordButtonClicked(position) }
        mAdapter.onItemShareRecordButtonClickListener = { _, position -> presenter.onItemShareCallRecordButtonClicked(position) }
        mAdapter.onItemPlayRecordButtonClickListener = { _, position -> presenter.onItemPlayCallRecordButtonClicked(position) }
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        super.onPresenterEvent(event)
        when (event.type) {
            // The presenter fires this when the shown entry has vanished from the call log.
            CallLogDetailsPresenter.Events.GO_UP -> mCoordinator.flow().goUp()
        }
    }

    @MainThread
    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // The bundle carries KEY_CALL_LOG_DETAILS_GROUP_ID, which tells the presenter which entry
        // to show.
        presenter.onScreenStart(bundle)
    }

    override fun getPresenterClass(): Class<CallLogDetailsPresenter> {
        return CallLogDetailsPresenter::class.java
    }

    companion object {
        private val TAG = "CallLogDetailsScreen"
    }
}
