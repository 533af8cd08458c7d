/*
 * Describes one gallery row: either an album (FOLDER) with its name and image count, or a single
 * image (IMAGE) whose count stays at the default 0.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import android.support.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class GalleryListData(val type: Int, val name: String, val path: String, val count: Int = 0) {

    companion object {
        const val FOLDER = 0
        const val IMAGE = 1

        @IntDef(FOLDER, IMAGE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }
}
