/*
 * Stand-in for the chips library's ChipsListener (com.seraphim.chips), which no registry serves:
 * what a ChipsView tells about its chips and its text field (editor actions included).
 */
package com.seraphim.chips;

import android.widget.TextView;

public interface ChipsListener<T extends ChipEntry> extends TextView.OnEditorActionListener {

    void onChipAdded(Chip<T> chip);

    void onChipDeleted(Chip<T> chip);

    void onTextChanged(CharSequence text);
}
