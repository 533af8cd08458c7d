/*
 * Call log list screen bound to its layout and menu annotations that creates a
 * BroadWorksCallLogListPresenter and notifies it on every resume.
 */
package com.lanvino.voip.ui.main.calllog.refactoring.broadworks

import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogListScreen

@Layout(value = R.layout.calllog_list_screen)
@Menu(R.menu.call_log_list_menu)
class BroadWorksCallLogListScreen : CallLogListScreen<BroadWorksCallLogListPresenter>() {

    override fun getPresenterClass(): Class<out BroadWorksCallLogListPresenter> {
        return BroadWorksCallLogListPresenter::class.java
    }

    override fun onResume() {
        super.onResume()
        // Called after super.onResume() so the base screen's resume work runs first.
        presenter.onScreenResumed()
    }
}
