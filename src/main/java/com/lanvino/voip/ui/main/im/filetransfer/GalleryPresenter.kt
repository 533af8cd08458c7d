/*
 * Gives the gallery screen one GalleryListDataProvider, built from the presenter's context, which
 * the screen uses for loading, moving between folders and selecting.
 */
package com.lanvino.voip.ui.main.im.filetransfer

import com.lanvino.common.controller.im.refactoring.dataprovider.GalleryListDataProvider
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * Holds the gallery's open folder and selected images, so they outlive a recreated screen.
 */
class GalleryPresenter : AbstractPresenter() {
    val dataProvider = GalleryListDataProvider(context)
}
