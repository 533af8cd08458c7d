/*
 * Shared MIME type strings for plain text and HTML content.
 */
package com.lanvino.common.util

object MimeTypes {
    const val TEXT_PLAIN = "text/plain"
    const val TEXT_HTML = "text/html"
}
