/*
 * Gives an EditText focus while keeping the selection it had before, restoring it only if
 * requestFocus changed it.
 */
package com.lanvino.common.ui.util

import android.widget.EditText

object EditTextUtils {
    fun requestFocusAndPreserveSelection(editText: EditText) {
        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        editText.requestFocus()

        if (editText.selectionStart != selectionStart || editText.selectionEnd != selectionEnd) {
            editText.setSelection(selectionStart, selectionEnd)
        }
    }
}
