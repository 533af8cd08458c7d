/*
 * Builds the ordered set of contact tabs (contacts, buddies, an optional directory tab, favorites)
 * and tracks which one is active. The constructor gives each tab its own presence matcher and data
 * provider, built from the injected controllers. It then makes contacts the active tab and sets up
 * a separate buddy-request provider. Callers change tabs with setActiveTab and set subFilterType,
 * and activeDataProvider uses both to choose where list items come from.
 */
package com.lanvino.common.uiframework.helpers

import android.content.Context
import android.net.Uri

import com.lanvino.common.R
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.buddy.v2.BuddyRequestDataProviderV2
import com.lanvino.common.controller.contacts.buddy.v2.V2BuddyDataProvider
import com.lanvino.common.controller.contacts.ldap.LdapDataProviderV2
import com.lanvino.common.controller.contacts.local.ContactsApi
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApi
import com.lanvino.common.controller.contacts.local.favorites.V2FavoriteDataProvider
import com.lanvino.common.controller.presence.BuddyPresenceMatcher
import com.lanvino.common.controller.presence.ContactPresenceMatcher
import com.lanvino.common.controller.presence.FavoritePresenceMatcher
import com.lanvino.common.controller.presence.IPresenceCtrlEvents
import com.lanvino.common.controller.presence.IPresenceCtrlObserver
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.dataprovider.ContactDataProviderV2
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.datatypes.ContactTabItem
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.IObservable

import io.reactivex.Observable

import java.util.ArrayList

class ContactTabManager (    private val context: Context,
                iBuddyCtrlEvents: IBuddyCtrlEvents,
                iBuddyCtrlObserver: IObservable<IBuddyCtrlObserver>,
                favoritesApi: FavoritesApi,
                contactChangedObservable: Observable<Uri>,
                contactsApi: ContactsApi,
                iPresenceCtrlObserver: IObservable<IPresenceCtrlObserver>,
                iPresenceCtrlEvents: IPresenceCtrlEvents) {
        /**
         * Created and set loading in the init block, so it is ready once construction finishes; it
         * is not in tabList and is reached only through activeDataProvider or its getter.
         */
        private lateinit var buddyRequestDataProviderV2: BuddyRequestDataProviderV2

        var tabList: java.util.ArrayList<ContactTabItem>? = null
            private set
        /**
         * Has no initializer; the init block assigns the contacts tab, and after that only
         * setActiveTab replaces it with an item from tabList.
         */
        var activeTab: ContactTabItem
            private set
        var SUBTYPE_ALL = 0
            private set
        var subFilterType = 0
        /**
         * Initializers run in declaration order, so this reads SUBTYPE_ALL while it is 0:
         * SUBTYPE_ONLINE becomes 1 and SUBTYPE_REQUESTS becomes 2, fixed for the life of the
         * manager.
         */
        val SUBTYPE_ONLINE = SUBTYPE_ALL + 1
        val SUBTYPE_REQUESTS = SUBTYPE_ALL + 2

        fun getBuddyReqestDataProvider(): BuddyRequestDataProviderV2 {
            return buddyRequestDataProviderV2
        }

        /**
         * Only the buddies tab with subFilterType 2 (SUBTYPE_REQUESTS) is redirected to the
         * request provider; buddies with subFilterType 1, or any other tab with any sub filter,
         * returns that tab's own provider.
         */
        val activeDataProvider: IContactActionDataProvider<IPersonListItem>
            get() {
                return if (activeTab.tagName == GlobalConstants.EContactsFilterType.BUDDIES && subFilterType == SUBTYPE_REQUESTS) {
                    buddyRequestDataProviderV2
                } else activeTab.dataProvider
            }

        /**
         * Scans every tab and keeps the last match; if no tab has the given tag, as with LDAP
         * while the directory is off, the active tab stays unchanged.
         */
        fun setActiveTab(activeTab: GlobalConstants.EContactsFilterType) {
            val tabList = this.tabList
            if (tabList != null) {
                for (item in tabList) {
                    if ((item.tagName == activeTab)) {
                        this.activeTab = item
                    }
                }
            }
        }

        /**
         * True only when both the LDAP feature setting and the LDAP enabled setting are on; it is
         * read once during construction, so later changes do not add or remove the directory tab.
         */
        private val isLdapOn: Boolean
            private get() = Settings.get(context).getBool(ESetting.FeatureLdap) && Settings.get(context).getBool(ESetting.LdapEnabled);

        init {

            // Tabs are appended in display order, giving three entries, or four when the directory
            // tab is added, with favorites always last.
            tabList = ArrayList()
            val contactsItem = ContactTabItem(
                GlobalConstants.EContactsFilterType.CONTACTS,
                context.getString(R.string.tSwitchToContacts),
                true,
                false,
                context.getString(R.string.tContactsLoading),
                context.getString(R.string.tContactsEmpty),
                false,
                ContactPresenceMatcher(context, iBuddyCtrlEvents),
                ContactDataProviderV2(context, contactChangedObservable, contactsApi, iBuddyCtrlObserver),
                "",
                false, false)
            tabList?.add(contactsItem)

            var item: ContactTabItem = ContactTabItem(
                GlobalConstants.EContactsFilterType.BUDDIES,
                context.getString(R.string.tSwitchToBuddies),
                false,
                true,
                context.getString(R.string.tBuddiesLoading),
                context.getString(R.string.tBuddiesEmpty),
                false,
                BuddyPresenceMatcher(context, iBuddyCtrlEvents),
                V2BuddyDataProvider(
                    iBuddyCtrlEvents,
                    iBuddyCtrlObserver),
                "", false, false)
            tabList?.add(item)

            if (isLdapOn) {
                item = ContactTabItem(
                    GlobalConstants.EContactsFilterType.LDAP,
                    context.getString(R.string.tDirectory),
                    false,
                    false,
                    context.getString(R.string.tBuddiesLoading),
                    context.getString(R.string.tNoResults),
                    false,
                    null,
                    LdapDataProviderV2(BriaGraph.ldapModule),
                    "",
                    true,
                    false)
                tabList?.add(item)
            }

            item = ContactTabItem(
                GlobalConstants.EContactsFilterType.FAVORITES,
                context.getString(R.string.tFavorites),
                true,
                false,
                context.getString(R.string.tContactsLoading),
                context.getString(R.string.tFavoritesEmpty),
                false,
                FavoritePresenceMatcher(context, iBuddyCtrlEvents),
                V2FavoriteDataProvider(favoritesApi, iBuddyCtrlObserver),
                "",
                false, false)

            tabList?.add(item)
            // Contacts is the default, so activeDataProvider returns the contacts provider until
            // setActiveTab is called.
            activeTab = contactsItem
            buddyRequestDataProviderV2 = BuddyRequestDataProviderV2(iPresenceCtrlEvents, iPresenceCtrlObserver)
            // Loading begins at construction, before any tab switch selects the requests sub
            // filter.
            buddyRequestDataProviderV2.initializeLoadingData()
        }
    }
