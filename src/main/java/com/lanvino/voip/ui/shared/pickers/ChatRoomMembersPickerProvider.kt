/*
 * Supplies the member picker's rows. These are the sorted XMPP buddies for the current
 * availability filter, minus ids already in the room, then narrowed by a search query. Changing
 * onlineStatus or the present ids calls refilter to rebuild the list. Matching is case-insensitive
 * and compares query words against prefixes of first and last name words.
 */
package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.util.Log

class ChatRoomMembersPickerProvider : AbstractFilterableListDataProvider<Buddy>()
{
    private var mAlreadyPresentBuddyIds = setOf<String>()

    /**
     * Defaults to All, and every assignment refilters, even when the value is unchanged.
     */
    var onlineStatus = BuddyAvailability.All
    set (newValue) {
        field = newValue
        refilter()
    }

    /**
     * Excluded ids are removed in place through the iterator, so the list from
     * getListOfBuddiesSorted must support removal.
     */
    override fun provideFullDataSet(): List<Buddy> {
        val listOfBuddiesSorted = Controllers.get().buddy.getListOfBuddiesSorted(Buddy.EBuddyType.XMPP, onlineStatus)
        val iter = listOfBuddiesSorted.iterator()
        while (iter.hasNext()) {
            val currentBuddy = iter.next()
            if (mAlreadyPresentBuddyIds.contains(currentBuddy.getUniqueIdentifier())) {
                iter.remove()
            }
        }
        return listOfBuddiesSorted
    }

    override fun provideFilteredDataSet(fullDataSet: List<Buddy>, query: String): List<Buddy> {
        val result = ArrayList<Buddy>()

        for (buddy in fullDataSet) {
            val nameTokens = getNameTokens(buddy)
            val searchTokens = tokenize(query)

            // Each query word must start some name word. Query "jo sm" matches "John Smith", but
            // "jo x" does not.
            val matchesAll = searchTokens.all { query ->
                nameTokens.any { it.startsWith(query) }
            }

            if (matchesAll) {
                result.add(buddy)
            }
        }

        return result
    }

    fun setAlreadyPresentBuddyIds(alreadyPresentBuddyIds: Set<String>) {
        mAlreadyPresentBuddyIds = alreadyPresentBuddyIds
        refilter()
    }

    private fun getNameTokens(buddy: Buddy): List<String> {
        return tokenize(buddy.firstName) + tokenize(buddy.lastName)
    }

    /**
     * Lowercases and splits on whitespace runs, then drops trailing empty tokens. An empty query
     * therefore yields no tokens, and every buddy matches.
     */
    private fun tokenize(text: String): List<String> {
        return text.toLowerCase().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
    }

    private fun debug(message: String)
    {
        val clientConfigDebug = ClientConfig.get()
        if (clientConfigDebug.isDebugMode())
        {
            Log.d(ChatRoomMembersPickerProvider::class.java.simpleName + "-DEBUG", message)
        }
    }
}
