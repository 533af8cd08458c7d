/*
 * Adapts the LDAP module's directory list to the filterable list data provider framework. On
 * construction it registers as a weak observer of the module. Text queries go to the module as a
 * directory search string. When the module reports an updated list, the provider refilters: it
 * reads the full list from the module and narrows it locally by first and last name. Loading state
 * is read from the module, so those reads need a non-null module.
 */
package com.lanvino.common.controller.contacts.ldap

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtendedFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem

class LdapDataProviderV2(val ldapModule: LdapModule?) : AbstractFilterableListDataProvider<IPersonListItem>(),IContactActionDataProvider<IPersonListItem>, ILdapModuleObserver {

    init {
        ldapModule?.attachWeakObserver(this)
    }

    override fun attachWeakListenerV2(iExtendedFilterableDataProvider: IExtendedFilterableDataProvider) {
        attachWeakListener(iExtendedFilterableDataProvider)
    }

    override fun initializeLoadingData() {
        initialize()
    }

    /**
     * The query is not applied to the current list here. The module receives it, and the narrowed
     * results come back through onDirectoryListUpdated.
     */
    override fun filterDataProvider(query: CharSequence) {
        ldapModule?.setDirectorySearchString(query.toString())
    }

    override fun filterDataProvider(subFilter: BuddyAvailability?) { //nothing
    }

    override fun removeActiveItem(position: Int?) {
    }



    override fun provideFullDataSet(): List<IPersonListItem> {
        return ldapModule!!.getLdapList()
    }

    override fun provideFilteredDataSet(fullDataSet: List<IPersonListItem>, query: String): List<IPersonListItem> {

        val queryFilter = FilterQueryMatcher(query)
        // The match uses only firstName and lastName, and the result is copied into a new mutable
        // list.
        return fullDataSet.filter { queryFilter.isMatch(it.firstName, it.lastName) }.toMutableList()
    }

    override fun onDirectoryListUpdated() {
        refilter()
    }

    override fun isDataLoading():Boolean{
        return ldapModule!!.isDataLoading
    }
}
