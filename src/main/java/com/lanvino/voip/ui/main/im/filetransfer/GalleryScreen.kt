/*
 * Shows a three-column grid that a GalleryListAdapter fills from the presenter's data provider.
 * Tapping a folder item moves the provider into that folder, and tapping an image toggles its
 * selection. The provider reports each new list through onListLoaded, which refreshes the send
 * button and the title. Send collects the selected paths and clears the selection. It then
 * publishes the paths when a result is expected and closes the screen. On create the screen asks
 * for the read storage permission, and a grant reloads the adapter.
 */
package com.lanvino.voip.ui.main.im.filetransfer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.lanvino.common.controller.im.refactoring.adapter.IDataProviderEvents
import com.lanvino.common.controller.im.refactoring.dataprovider.GalleryListAdapter
import com.lanvino.common.controller.im.refactoring.dataprovider.GalleryListData
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.permission.PermissionRequestCode
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.bumptech.glide.request.RequestOptions

/**
 * Picks images to send in a conversation: first the image folders, then the images of one
 * folder. The chosen paths go back to the screen that opened it for a result, under
 * KEY_SELECTED_IMAGES.
 */
@Layout(R.layout.gallery_screen)
class GalleryScreen : AbstractScreen<GalleryPresenter>(), IOnRecyclerViewItemEventsListener, IDataProviderEvents {

    @Inject(R.id.gallery_screen_list)
    private lateinit var list: RecyclerView

    @Clickable
    @Inject(R.id.gallery_screen_send)
    private lateinit var send: Button

    private lateinit var adapter: GalleryListAdapter

    @MainThread
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The screen is handed in twice, matching the two listener interfaces it implements.
        adapter = GalleryListAdapter(presenter.dataProvider, RequestOptions(), GlideApp.with(activity).asBitmap(), this, this, activity)
        // COLUMNS gives three cells per row.
        list.layoutManager = GridLayoutManager(activity, COLUMNS)
        list.adapter = adapter
        // The provider loads nothing without the permission; the grant reloads it.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_STORAGE,
                    getString(R.string.tImgFromGalleryPermMissingExpl))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since a single permission is requested. An empty
        // array, as from a cancelled request, leaves the list unloaded.
        if (requestCode == PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_STORAGE
                && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.reload()
        }
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The presenter, and with it the provider's folder and selection, is destroyed only when
        // the screen finishes for good, not on recreation.
        if (finishing) {
            destroyPresenter()
        }
    }

    override fun getTitle(): String? {
        val folder = presenter.dataProvider.activeFolder
        // A null or empty active folder gives the generic gallery title; otherwise the folder's
        // name is shown.
        return if (folder.isNullOrEmpty()) getString(R.string.tGallery) else folder
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
    }

    override fun onItemClick(view: View, position: Int) {
        val item = adapter.galleryList[position]
        // Folder items navigate; any other item type is treated as an image.
        if (item.type == GalleryListData.FOLDER) {
            presenter.dataProvider.moveToFolder(item.name)
        } else {
            adapter.toggleSelectionByIndex(position)
            // The button follows the count: selecting one image enables it, and deselecting the
            // last one disables it.
            send.isEnabled = adapter.getSelectedCount() > 0
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        // A long press acts exactly like a tap.
        onItemClick(view, position)
    }

    override fun onListLoaded(size: Int) {
        // A folder change clears the selection, so the button and title follow each new list.
        send.isEnabled = adapter.getSelectedCount() > 0
        updateTitle()
    }

    override fun onListLoading() {
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.gallery_screen_send) {
            // The paths are read before clearSelection empties the selected list.
            val paths = presenter.dataProvider.getSelectedItemsList().map { it.path }.toTypedArray()
            presenter.dataProvider.clearSelection()
            // When no caller waits for a result, the selection is dropped and the screen just
            // closes.
            if (shouldPublishResult()) {
                // Bundle(1) is sized for the single string array entry.
                publishResult(Bundle(1).apply { putStringArray(KEY_SELECTED_IMAGES, paths) })
            }
            // Inside a dialog the screen dismisses that dialog; otherwise the flow moves up one
            // level.
            if (isInsideDialog) dismissScreenHolderDialog() else mCoordinator.flow().goUp()
        }
    }

    @MainThread
    override fun onBackPressed(isBackKey: Boolean): Boolean {
        // Back leaves a folder first, then the screen.
        if (!presenter.dataProvider.isInRootState()) {
            presenter.dataProvider.moveToRootState()
            // Returning true stops the back press here, so the screen stays open and shows the
            // root list.
            return true
        }
        return super.onBackPressed(isBackKey)
    }

    override fun getPresenterClass(): Class<GalleryPresenter> {
        return GalleryPresenter::class.java
    }

    companion object {
        const val KEY_SELECTED_IMAGES = "KEY_SELECTED_IMAGES"
        private const val COLUMNS = 3
    }
}
