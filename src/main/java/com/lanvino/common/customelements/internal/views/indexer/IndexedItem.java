/*
 * Items report the letter the index view files them under.
 */
package com.lanvino.common.customelements.internal.views.indexer;

public interface IndexedItem {
    char getIndexLetter();
}
