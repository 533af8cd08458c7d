/*
 * Presents the favorites list through the filterable list data provider framework and keeps it
 * current. It listens to FavoritesApi for add, update, remove and clear events, and to buddy
 * controller events, and refilters on each list-level change. FavoritesApi supplies both the full
 * and the query-filtered sets. A single buddy's presence change is sent as an item update at its
 * displayed index to the listener saved by attachWeakListenerV2. That method must therefore run
 * before any presence event, or the lateinit access throws.
 */
package com.lanvino.common.controller.contacts.local.favorites

import android.text.TextUtils

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtendedFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.IObservable

class V2FavoriteDataProvider(private val mFavoritesApi: FavoritesApi, iBuddyObservable: IObservable<IBuddyCtrlObserver>) : AbstractFilterableListDataProvider<IPersonListItem>(), FavoritesApiListener,IContactActionDataProvider<IPersonListItem>,IBuddyCtrlObserver{

    companion object{
        private val TAG="FavoriteDataProviderV2"

    }
    private lateinit var iFavorireDataProviderListener:IExtendedFilterableDataProvider
    init {
        mFavoritesApi.addListener(this)
        iBuddyObservable.attachWeakObserver(this)
    }

    override fun initializeLoadingData() {
        initialize()
    }

    override fun provideFullDataSet(): List<IPersonListItem> {
        return ArrayList<IPersonListItem>(mFavoritesApi.getListOfAllFavorite())
    }

    override fun provideFilteredDataSet(fullDataSet: List<IPersonListItem>, query: String): List<IPersonListItem> {
        // fullDataSet is ignored. The query goes to FavoritesApi, which returns the matching
        // favorites directly.
        return ArrayList<IPersonListItem>(mFavoritesApi.getListOfAllFavorite(query))
    }

    override fun filterDataProvider(query: CharSequence) {
        filterData(query)
    }

    override fun filterDataProvider(subFilter: BuddyAvailability) {
        //nothing
    }


    override fun onFavoriteUpdated(favorite: FavoriteDataItem) {
        refilter()
    }

    override fun onFavoriteAdded(favorite: FavoriteDataItem) {
        refilter()
    }

    override fun onFavoriteRemoved(favorite: FavoriteDataItem) {
        refilter()
    }

    override fun onFavoritesCleared() {
        refilter()
    }

    override fun removeActiveItem(position: Int?) {
        // position must be non-null, and the displayed item is expected to be a FavoriteDataItem.
        var item: FavoriteDataItem? = getItemAt(position!!) as FavoriteDataItem
        if(null==item){
            // fall back to looking the favorite up by its numeric identifier
            val id= getItemAt(position).uniqueIdentifier
            // An empty identifier becomes -1 for the lookup. Any other identifier must parse as an
            // integer, for example "42" gives 42.
            val itemID=if(TextUtils.isEmpty(id)) -1 else  id.toInt()
            item= mFavoritesApi.getFavorite(itemID!!)
        }
        mFavoritesApi.removeFavorite(item!!)
    }

    override fun attachWeakListenerV2(iExtendedFilterableDataProvider: IExtendedFilterableDataProvider) {
        attachWeakListener(iExtendedFilterableDataProvider)
        iFavorireDataProviderListener=iExtendedFilterableDataProvider
    }

    override fun onBuddyListUpdated() {
        refilter()
    }

    override fun onBuddyPresenceChanged(buddy: Buddy?) {
        // Matches by uniqueIdentifier. For a null buddy the comparison is against false, which no
        // identifier equals, so nothing is updated.
        val item=mDisplayedData.firstOrNull { it.uniqueIdentifier == (buddy?.uniqueIdentifier ?: false) }
        if(item!=null){
            // indexOf gives the item's position in the displayed list, which is the index the
            // listener redraws.
            iFavorireDataProviderListener.updatedItem(mDisplayedData.indexOf(item))

        }
    }

    override fun onBuddyFilterChanged(aBuddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {

    }
}
