/*
 * Builds the list of ten canned instant-message texts from string resources for display in an
 * array list.
 */
package com.lanvino.common.uiframework.presenters;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.lists.array.ArrayListItem;

import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class CannedImPresenter extends AbstractPresenter {

    public List<ArrayListItem> getCannedImList() {
        // The RxJava 1 chain maps each resource id to an item holding the id and its resolved
        // text, drops entries that are empty or whitespace, and blocks to collect the rest in
        // order; a text resolved to "  " simply disappears from the list.
        return Observable.from(Arrays.asList(
                R.string.tCannedIM1,
                R.string.tCannedIM2,
                R.string.tCannedIM3,
                R.string.tCannedIM4,
                R.string.tCannedIM5,
                R.string.tCannedIM6,
                R.string.tCannedIM7,
                R.string.tCannedIM8,
                R.string.tCannedIM9,
                R.string.tCannedIM10

        ))
                .map(id -> new ArrayListItem(id, getContext().getString(id), null))
                .filter(item -> item.primaryText != null && !item.primaryText.trim().isEmpty())
                .toList()
                .toBlocking()
                .first();
    }

}
