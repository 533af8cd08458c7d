/*
 * Callback that receives the finished map from each letter to its first item position.
 */
package com.lanvino.common.customelements.internal.views.indexer;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.helpers.BiMap;

public interface SectioningFinishedListener {
    void onSectionsReady(@NonNull BiMap<Character, Integer> indexLetterSections);
}
