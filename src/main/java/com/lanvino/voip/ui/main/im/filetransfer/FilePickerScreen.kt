/*
 * Lists device storage one folder at a time and lets the user select files to send. The
 * presenter's data provider holds the folder and selection, and the adapter shows its list.
 * Clicking a folder opens it, while clicking a file toggles its selection and the send button's
 * state. Each loaded list refreshes the path label and button. Send hands the selected paths to
 * the screen that asked for a result and then closes the picker, whether it is hosted in a dialog
 * or on its own.
 */
package com.lanvino.voip.ui.main.im.filetransfer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lanvino.common.controller.im.refactoring.adapter.FilePickerListAdapter
import com.lanvino.common.controller.im.refactoring.adapter.IDataProviderEvents
import com.lanvino.common.controller.im.refactoring.dataprovider.FilePickerData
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
 * Picks files from the device storage to send in a conversation, folder by folder. The chosen
 * paths go back to the screen that opened it for a result, under KEY_SELECTED_FILES.
 */
@Layout(R.layout.file_picker_screen)
class FilePickerScreen : AbstractScreen<FilePickerPresenter>(), IOnRecyclerViewItemEventsListener, IDataProviderEvents {

    @Inject(R.id.file_picker_screen_path)
    private lateinit var path: TextView

    @Inject(R.id.file_picker_screen_list)
    private lateinit var list: RecyclerView

    @Clickable
    @Inject(R.id.file_picker_screen_send)
    private lateinit var send: Button

    private lateinit var adapter: FilePickerListAdapter

    @MainThread
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The screen is passed in both as the item-click listener and as the data-provider events
        // listener, so it receives onItemClick and onListLoaded.
        adapter = FilePickerListAdapter(presenter.dataProvider, RequestOptions(), GlideApp.with(activity), this, this, activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        // The adapter is set up before the permission request, and onRequestPermissionsResult
        // reloads it once read access is granted.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_STORAGE,
                    getString(R.string.tFilePickerPermMissingExpl))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_STORAGE
                && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only one permission is requested, so only grantResults[0] is checked. The array is
            // empty when the request is interrupted.
            adapter.reload()
        }
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        if (finishing) {
            destroyPresenter()
        }
    }

    override fun getTitle(): String? {
        return getString(R.string.tFiles)
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes adapter.fileList, and each item's type decides between entering a
        // folder and toggling the file's selection.
        val item = adapter.fileList[position]
        if (item.type == FilePickerData.DIRECTORY) {
            presenter.dataProvider.moveToFolder(item.path)
        } else {
            adapter.toggleSelectionByIndex(position)
            send.isEnabled = adapter.getSelectedCount() > 0
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        // A long press behaves exactly like a click.
        onItemClick(view, position)
    }

    override fun onListLoaded(size: Int) {
        // A folder change clears the selection, so the button and path follow each new list.
        send.isEnabled = adapter.getSelectedCount() > 0
        // The relative path is shown with exactly one leading slash; for example, "docs/pics" and
        // "/docs/pics" both display as "/docs/pics".
        path.text = "/" + presenter.dataProvider.getRelativeFolderPath().trimStart('/')
    }

    override fun onListLoading() {
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.file_picker_screen_send) {
            // The paths are copied before clearSelection, which would otherwise leave nothing to
            // send.
            val paths = presenter.dataProvider.getSelectedItemsList().map { it.path }.toTypedArray()
            presenter.dataProvider.clearSelection()
            // A result is published only when the opener asked for one; the picker closes either
            // way.
            if (shouldPublishResult()) {
                publishResult(Bundle(1).apply { putStringArray(KEY_SELECTED_FILES, paths) })
            }
            if (isInsideDialog) dismissScreenHolderDialog() else mCoordinator.flow().goUp()
        }
    }

    @MainThread
    override fun onBackPressed(isBackKey: Boolean): Boolean {
        // Back climbs one folder at a time, then leaves the screen.
        if (!presenter.dataProvider.isInRootState()) {
            // Back is consumed here while below the root, so leaving the screen takes one press
            // per folder level plus one.
            presenter.dataProvider.moveUp()
            return true
        }
        return super.onBackPressed(isBackKey)
    }

    override fun getPresenterClass(): Class<FilePickerPresenter> {
        return FilePickerPresenter::class.java
    }

    companion object {
        const val KEY_SELECTED_FILES = "KEY_SELECTED_FILES"
    }
}
