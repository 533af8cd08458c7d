/*
 * Lists the entries of one storage folder for a file picker and publishes them on the inherited
 * remotlyChanged stream. activeFolder holds the current location and starts at the storage root.
 * moveToFolder, moveUp and moveToRootState each clear the selection, set activeFolder and reload.
 * Loading runs as background work, so the list arrives asynchronously after each move.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.lanvino.common.controller.im.refactoring.filetransfer.storagetools.getFilenameFromPath
import com.lanvino.common.controller.im.refactoring.filetransfer.storagetools.getParentPath
import com.lanvino.common.controller.im.refactoring.filetransfer.storagetools.rootStoragePath
import com.lanvino.common.uireusable.dataprovider.AbstractDiffDataProvider
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import java.io.File

class FilePickerDataProvider(val context: Context) : AbstractDiffDataProvider<FilePickerData>() {

    private val TAG = "FilePickerDataProvider"
    /**
     * Read by each load, so it must be set before reload is called.
     */
    var activeFolder : String = context.rootStoragePath()

    override fun reload(){
        loadAllFiles()
    }

    @SuppressLint("CheckResult")
    private fun loadAllFiles(){
        Log.d(TAG,"loadAllFiles")
        ThreadExecutors.scheduleLightWork {
            val list = mutableListOf<FilePickerData>()
            // listFiles returns null for a missing or unreadable folder, which publishes an empty
            // list.
            File(activeFolder).listFiles()?.filterNotNull()?.forEach {
                val filePath = it.absolutePath
                val name = filePath.getFilenameFromPath()
                // skip hidden entries
                if (name.startsWith("."))
                    return@forEach
                // For a plain file listFiles gives null, so its count is 0.
                val childrenCount = it.listFiles()?.filterNotNull()?.size ?: 0
                // Directories report size 0; files report their length in bytes.
                val length = if(it.isDirectory) 0 else it.length()
                val type = if(it.isDirectory) FilePickerData.DIRECTORY else FilePickerData.FILE
                list.add(FilePickerData(type,name,filePath,length,childrenCount))
            }
            remotlyChanged.onNext(list)
        }
    }

    /**
     * Accepts the root path with or without one trailing slash.
     */
    fun isInRootState() : Boolean {
        return TextUtils.equals(activeFolder, context.rootStoragePath()) ||
                TextUtils.equals(activeFolder, context.rootStoragePath()+"/")

    }

    fun moveToRootState(){
        clearSelection()
        activeFolder = context.rootStoragePath()
        reload()
    }

    fun moveToFolder(folder:String){
        clearSelection()
        activeFolder = folder
        reload()
    }

    fun moveUp(){
        Log.d(TAG,"moveUp old state: $activeFolder")
        moveToFolder(activeFolder.getParentPath())
        Log.d(TAG,"moveUp new state: $activeFolder")
    }
    /**
     * Returns the path below the root; for example, root /a and active folder /a/b give /b. A
     * folder outside the root comes back unchanged.
     */
    fun getRelativeFolderPath(): String = activeFolder.removePrefix(context.rootStoragePath())
}
