/*
 * Value for one file-picker entry: its kind (DIRECTORY or FILE), name, path, byte size and child
 * count.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import kotlin.annotation.AnnotationRetention

data class FilePickerData(val type: Int, val name: String, val path: String, val size:Long = 0, val childrenCount:Int = 0) {

    companion object {
        // Marks an Int holding DIRECTORY or FILE
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type

        const val DIRECTORY = 2
        const val FILE = 3
    }
}
