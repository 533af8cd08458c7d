/*
 * Receives each drag update as a single float and leaves mapping that value to an index entry to
 * the implementer.
 */
package com.lanvino.common.customelements.internal.views.indexer;

/**
 * Told where a finger drags along the index letters: 0 at the top to 1 at the bottom.
 */
public interface DragListener {
    void onFingerDrag(float percent);
}
