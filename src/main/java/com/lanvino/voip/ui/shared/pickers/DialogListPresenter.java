/*
 * Keeps a list of iconized items for a single-choice dialog and exposes it through an inline data
 * provider backed by that same list. updateConfig rebuilds the list with a leading "none" entry
 * followed by the given strings and fires LIST_CHANGED. selectItem records the chosen row and
 * fires ITEM_CHOSEN, after which getSelectedName returns its name, or an empty string for the
 * "none" entry or when nothing is selected.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DialogListPresenter extends AbstractPresenter {

    public static final String TAG = "DialogListPresenter";

    /**
     * Marks the leading "none" entry; getSelectedName compares against it to return an empty
     * string.
     */
    private static final String ID_EMPTY_ITEM = "-100";

    @NonNull
    private List<IconizedListItem> mItemList = new LinkedList<>();
    @NonNull
    private ISimpleDataProvider<IconizedListItem> mItemDataProvider = new ISimpleDataProvider<IconizedListItem>() {

        @Override
        public int getItemsCount() {
            return mItemList.size();
        }

        @Override
        public IconizedListItem getItemAt(int i) {
            return mItemList.get(i);
        }

        @Override
        public void clean() {
            mItemList.clear();
        }
    };
    @Nullable
    private IconizedListItem mSelectedItem;

    public enum Events implements IPresenterEventTypeEnum {
        LIST_CHANGED, ITEM_CHOSEN;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    @NonNull
    public ISimpleDataProvider<IconizedListItem> getListDataProvider() {
        return mItemDataProvider;
    }

    public void updateConfig(@Nullable ArrayList<String> configList) {
        mItemList.clear();

        // always add the "none" option first, with ID of -100
        mItemList.add(new IconizedListItem(ID_EMPTY_ITEM, getString(R.string.ce_contact_extension_none), 0, null));

        if(configList != null) {
            for (String entry : configList) {
                // The id is the entry's list position plus one, so real entries start at 1; a
                // repeated string gets the index of its first occurrence, so duplicates share an
                // id.
                mItemList.add(new IconizedListItem(configList.indexOf(entry) + 1, entry, 0, null));
            }
        }

        firePresenterEvent(Events.LIST_CHANGED);
    }

    public void selectItem(int position) {
        // The position indexes the list including "none" at 0, so position 2 selects the second
        // config string.
        mSelectedItem = mItemDataProvider.getItemAt(position);
        firePresenterEvent(Events.ITEM_CHOSEN);
    }

    @NonNull
    public String getSelectedName() {
        return mSelectedItem != null && !mSelectedItem.getUniqueIdentifier().equals(ID_EMPTY_ITEM) ? mSelectedItem.name : "";
    }
}
