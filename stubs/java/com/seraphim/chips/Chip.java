/*
 * Stand-in for the chips library's Chip (com.seraphim.chips), which no registry serves: one entry
 * shown in a ChipsView, with the view that shows it (null for a chip that is not shown).
 */
package com.seraphim.chips;

import android.view.View;

public class Chip<T extends ChipEntry> {

    private final View mView;
    private final T mEntry;

    public Chip(View view, T entry) {
        mView = view;
        mEntry = entry;
    }

    public T getEntry() {
        return mEntry;
    }

    View getView() {
        return mView;
    }
}
