/*
 * Loads gallery rows from the device MediaStore. reload checks read-storage permission and then,
 * on a background worker, queries either every album (when activeFolder is empty) or the images of
 * the active album, pushing the finished list into remotlyChanged. moveToFolder and
 * moveToRootState switch between these two modes, clearing selection before reloading. Without the
 * permission, reload does nothing and no list is pushed.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils

import com.lanvino.common.controller.im.refactoring.dataprovider.GalleryListData.Companion.FOLDER
import com.lanvino.common.controller.im.refactoring.dataprovider.GalleryListData.Companion.IMAGE
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.uireusable.dataprovider.AbstractDiffDataProvider
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors

import java.util.ArrayList

class GalleryListDataProvider(val context: Context) : AbstractDiffDataProvider<GalleryListData>() {
    private val TAG = "GalleryListDataProvider"
    /**
     * Null or empty means root state, where albums are listed. Any other value is a bucket display
     * name whose images are listed.
     */
    var activeFolder:String? = ""

    @SuppressLint("CheckResult")
    override fun reload() {
        Log.d(TAG, "loadAllFiles")
        if (PermissionHandler.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            // The MediaStore queries run off the main thread; the adapter moves the results back
            // to the main thread before touching views.
            ThreadExecutors.scheduleLightWork(object : Runnable {
                override fun run() {
                    if (isInRootState()) {
                        getListOfAllImagesFolders()
                    } else {
                        loadAllImagesFromFolder(activeFolder)
                    }
                }
            })
        }
    }

    /**
     * Emits the album's images newest-modified first. Rows with an empty DATA path are skipped, so
     * an album with three rows, one without a path, yields two items. Each item's name is its
     * bucket display name.
     */
    private fun loadAllImagesFromFolder(folderName:String?) {
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        val img = ArrayList<GalleryListData>()
        var imagePath: String
        var displayName: String

        // Matches images whose bucket display name equals the folder name.
        var selectionArgs = arrayOf(folderName);
        var columns = arrayOf<String>(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED);
        var orderBy = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC ";
        val selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ? ";
        var cursor = context.contentResolver.query(uri, columns, selection, selectionArgs, orderBy);

        val column_index_path = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
        val column_index_folder = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            imagePath = cursor.getString(column_index_path);
            // A null bucket name becomes "", so the row is still added when it has a path.
            displayName = cursor.getString(column_index_folder) ?: "";
            if (!TextUtils.isEmpty(imagePath)) {
                img.add(GalleryListData(IMAGE,displayName, imagePath))
            }
        }
        cursor.close()
        remotlyChanged.onNext(img)
    }

    /**
     * Builds one FOLDER row per album, with albums ordered by their newest date taken. Each album
     * gets its own count query.
     */
    private fun getListOfAllImagesFolders() {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        val al_path = ArrayList<String>()
        val foldersList = ArrayList<GalleryListData>()

        // which image properties are we querying
        // ATTENTION!!! we have to uniquely distinct by albums
        val PROJECTION_BUCKET = arrayOf(MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA)

        // The ordering is applied per group, so each album sorts by the datetaken of its newest
        // image.
        val BUCKET_ORDER_BY = "MAX(datetaken) DESC"

        // Make the query.
        val cur = context.getContentResolver().query(uri,
                PROJECTION_BUCKET,  // Which columns to return
                "1) GROUP BY 1,(2",       // One row per album
                null,       // Selection arguments (none)
                // Most recently taken album first
                BUCKET_ORDER_BY)

        if (cur != null) {
            val dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            val bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

            while (cur.moveToNext()) {
                //Get the folder path
                val albumPath = cur.getString(dataColumn)

                Log.d(TAG, "folder name:" + cur.getString(dataColumn))

                // Counts the images whose bucket display name equals the folder name.
                var selectionArgs = arrayOf<String>(cur.getString(bucketNameColumn) ?: "");
                var columns = arrayOf<String>(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                var orderBy = null;
                val selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ? ";
                var cursor = context!!.contentResolver.query(uri, columns, selection, selectionArgs, orderBy);

                // Skip albums without a path
                if (albumPath != "" && albumPath != null) {
                    al_path.add(albumPath)
                    //Add the album images count and the album details in custom object
                    foldersList.add(GalleryListData(FOLDER, cur.getString(bucketNameColumn), albumPath, cursor.count))
                }
                cursor.close()
            }
            cur.close()
        }
        // If the album query returns no cursor, an empty list is pushed.
        remotlyChanged.onNext(foldersList)
    }

    /**
     * Both null and "" count as root.
     */
    fun isInRootState() = TextUtils.isEmpty(activeFolder)

    /**
     * Selection is cleared before the level changes, so items chosen in one view do not stay
     * selected in another.
     */
    fun moveToRootState() {
        clearSelection()
        activeFolder = ""
        reload()
    }

    fun moveToFolder(folder: String) {
        clearSelection()
        activeFolder = folder
        reload()
    }
}
