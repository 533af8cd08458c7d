/*
 * Shows a Genband conversation, with its layout and menu set by annotations, and binds it to
 * GenbandConvPresenter. Before the base start runs, it passes an optional directory index from the
 * start payload to the presenter.
 */
package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.support.annotation.MainThread

import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.voip.R

@Layout(R.layout.conversation_screen)
@Menu(R.menu.chat_menu)
class GenbandConvScreen : ConvScreen<GenbandConvPresenter>() {

    override fun getPresenterClass(): Class<GenbandConvPresenter> {
        return GenbandConvPresenter::class.java
    }

    @MainThread
    override fun onStart(extraPayload: Bundle?) {
        // Without the key, the presenter keeps its default of -1 and uses no directory fallback.
        if (extraPayload != null && extraPayload.containsKey("DIRECTORY_LIST_INDEX")) {
            presenter.setDirectoryIndex(extraPayload.getInt("DIRECTORY_LIST_INDEX"))
        }
        super.onStart(extraPayload)
    }

}
