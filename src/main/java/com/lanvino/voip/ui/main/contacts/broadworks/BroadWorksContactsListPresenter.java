/*
 * Adds a BroadWorks directory tab to the contacts list. Choosing DIRECTORY_TAB selects the
 * BROADWORKS filter. While that filter is active, the list reads from the BroadWorks data
 * provider, searches through its filter, and hands on a selected item as a flag plus a position. A
 * search sets mLoading, and the onContactListUpdated callback clears it and fires LIST_LOADED, so
 * loading ends only once the observer is attached. The observer is attached only when
 * subscriptions are set up with BroadWorks active, and it is detached in detachAll and onDestroy.
 */
package com.lanvino.voip.ui.main.contacts.broadworks;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.bw.IBWContactCtrlObserver;
import com.lanvino.common.uireusable.dataprovider.IFilterableSimpleDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter;

public class BroadWorksContactsListPresenter extends ContactsListPresenter implements IBWContactCtrlObserver {

    private static final String TAG = BroadWorksContactsListPresenter.class.getSimpleName();

    /**
     * True from the start of a BroadWorks search until the next list-updated callback; isLoading
     * reports it only while BroadWorks is active.
     */
    private boolean mLoading;

    public boolean isBroadWorksActive() {
        return (getActiveFilterType() == GlobalConstants.EContactsFilterType.BROADWORKS);
    }

    @Override
    public ISimpleDataProvider getDataProvider() {
        if (isBroadWorksActive()) {
            return mControllers.broadworksContacts.getDataProvider();
        } else {
            return super.getDataProvider();
        }
    }

    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();

        mObservables.bwContact.detachObserver(this);
    }

    @Override
    public GlobalConstants.EContactsFilterType getFilterForTab(ETabs tab) {
        if (tab == ETabs.DIRECTORY_TAB) {
            return GlobalConstants.EContactsFilterType.BROADWORKS;
        }
        return super.getFilterForTab(tab);
    }

    @Override
    public Bundle getActiveItemData() {
        if (isBroadWorksActive()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(BroadWorksBundleKeys.BROAD_WORKS_ACTIVE, true);
            // The display presenter's prepareContact reads these two keys and looks the contact up
            // at this position in the same provider.
            bundle.putInt(BroadWorksBundleKeys.ITEM_POSITION, getActiveItemPosition());
            return bundle;
        } else {
            return super.getActiveItemData();
        }
    }

    @Override
    protected void initFilterVisibilityMap() {
        super.initFilterVisibilityMap();
        mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.BROADWORKS, true);
    }

    @Override
    protected void initSpinnerVisibilityMap() {
        super.initSpinnerVisibilityMap();
        mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.BROADWORKS, false);
    }

    @Override
    protected void initSearchQueryMap() {
        super.initSearchQueryMap();
        mSearchQueryMap.put(GlobalConstants.EContactsFilterType.BROADWORKS, "");
    }

    @Override
    public void initSearch(String query) {
        Log.d("BRACE-11972", "initSearch: " + query);
        // query must not be null. For example, "  ann " becomes "ann" for both the stored query
        // and the filter, while "   " becomes "", which is stored as null but still passed to the
        // filter.
        query = query.trim();
        if (isBroadWorksActive()) {
            Log.d("BRACE-11972", "initSearch: start filtering");
            mLoading = true;
            setSearchQuery(TextUtils.isEmpty(query) ? null : query);
            ((IFilterableSimpleDataProvider) getDataProvider()).getFilter().filter(query);
        } else {
            super.initSearch(query);
        }
    }

    @Override
    public boolean isLoading() {
        if (isBroadWorksActive()) {
            return mLoading;
        }
        return super.isLoading();
    }

    @Override
    protected void detachAll() {
        super.detachAll();
        mObservables.bwContact.detachObserver(this);
    }

    @Override
    protected void setupSubscriptions() {
        super.setupSubscriptions();

        if (isBroadWorksActive()) {
            mObservables.bwContact.attachWeakObserver(this);
        }
    }

    @Override
    public void onContactListUpdated() {
        Log.d("BRACE-11972", "onContactListUpdated: filtering stopped");
        // mLoading is cleared whatever filter is active, but the event fires only for BroadWorks.
        mLoading = false;

        if (isBroadWorksActive()) {
            firePresenterEvent(Events.LIST_LOADED, Boolean.FALSE);
        }
    }
}
