/*
 * Keeps one FilePickerDataProvider built on the presenter's context, through which the screen
 * reads folders, lists and selection.
 */
package com.lanvino.voip.ui.main.im.filetransfer

import com.lanvino.common.controller.im.refactoring.dataprovider.FilePickerDataProvider
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * Holds the file picker's open folder and selected files, so they outlive a recreated screen.
 */
class FilePickerPresenter : AbstractPresenter() {
    val dataProvider = FilePickerDataProvider(context)
}
