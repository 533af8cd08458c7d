/*
 * Formats a byte count as a short, human-readable size string.
 */
package com.lanvino.common.controller.im.refactoring.filetransfer

import java.text.DecimalFormat

class FileTransferUtils {

    companion object {

        @JvmStatic
        fun readableFileSize(size: Long): String {
            if (size <= 0) return "0"
            val bytesToKB = 1024.0
            val units = arrayOf("", "", "", "", "")
            // Counts powers of 1024. For example, 1536 gives a log ratio of about 1.06, so group
            // 1, and 1536/1024 formats as 1.5 before the unit suffix.
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(bytesToKB)).toInt()
            return DecimalFormat("#,##0.#").format(size / Math.pow(bytesToKB, digitGroups.toDouble())).toString() + " " + units[digitGroups]
        }

    }
}
