/*
 * Binds the call-log layout and menu resources to a screen whose presenter class, returned below,
 * is the account-specific presenter above.
 */
package com.lanvino.voip.ui.main.calllog.refactoring.genband

import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogListScreen

@Layout(R.layout.calllog_list_screen)
@Menu(R.menu.call_log_list_menu)
internal class GenbandCallLogListScreen : CallLogListScreen<GenbandCallLogListPresenter>() {

    public override fun getPresenterClass(): Class<out GenbandCallLogListPresenter> = GenbandCallLogListPresenter::class.java
}
