/*
 * Wraps a private list of buddy requests in a simple data-provider view whose count and item
 * lookups read the list at each call.
 */
package com.lanvino.common.controller.presence.refactoring

import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider

class BuddyRequestsProvider() {

    private var mDataProvider = object : ISimpleDataProvider<IBuddyRequest> {
        override fun getItemsCount(): Int {
            return mBuddyRequstsList.size
        }

        override fun getItemAt(position: Int): IBuddyRequest {
            // Direct indexing, so a position outside 0 until size throws.
            return mBuddyRequstsList[position]
        }

        override fun clean() {

        }
    }

    private val mBuddyRequstsList: ArrayList<BuddyRequest> = ArrayList()
}
