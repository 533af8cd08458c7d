package com.lanvino.voip.ui.main.im.chatroom.add

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Only the final text is forwarded, and it is converted to a String. The other two TextWatcher
 * callbacks are left empty on purpose.
 */
fun EditText.afterChange(cb: (String) -> Unit) = this.addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) = cb(s.toString())
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
})
