/*
 * Null-tolerant string helpers: join treats a null array as empty and a null delimiter as none.
 */
package com.lanvino.common.util

object StringUtils {

    @JvmStatic
    fun join(delimiter: String?, strings: Array<String>?): String {
        if (strings == null) {
            return ""
        }
        return strings.joinToString(delimiter ?: "")
    }

    @JvmStatic
    fun tryParseLong(s: String?): Optional<Long> =
        if (s == null) {
            Optional.missing()
        } else {
            // toLongOrNull gives null for blank, non-numeric or out-of-range text, and that null
            // becomes a missing Optional.
            val result = s.toLongOrNull()
            if (result == null) {
                Optional.missing()
            } else {
                Optional.fromNullable(result)
            }
        }
}
