/*
 * Builds the conversation list for the IM screen from imData, choosing chat rooms, IM
 * conversations or SMS conversations by filterType, and narrows it by a text query.
 * provideFullDataSet reads everything synchronously and wraps each entry in a
 * ConversationListItemData with its unread count. For each SMS entry it also starts a contact
 * lookup in the background. When that lookup finishes, it updates the item's name and photo and
 * calls fireOnDataLoaded so the list redraws. Setting filterType to a different value calls
 * refilter from the base class.
 */
package com.lanvino.voip.ui.main.im

import android.content.Context
import android.text.TextUtils

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.collaboration.utils.matcher.MatcherKey
import com.lanvino.common.controller.collaboration.utils.matcher.OnParticipantMatchedListener
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatch
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.IImData
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.datatypes.ConversationListItemData
import com.lanvino.common.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ConversationListDataProvider(
        val imData: IImData,
        val context: Context
) : AbstractFilterableListDataProvider<ConversationListItemData>(), OnParticipantMatchedListener {

    enum class FilterType {
        IM,
        SMS,
        CHAT_ROOM
    }

    /**
     * The setter acts only on a real change, so assigning the current type again does not call
     * refilter.
     */
    var filterType = FilterType.IM
        set(value) {
            if(field != value) {
                field = value
                refilter()
            }
        }

    private val disposables: CompositeDisposable = CompositeDisposable()

    val settings : Settings
        get() = BriaGraph.settings

    override fun provideFullDataSet(): List<ConversationListItemData> {
        val result = ArrayList<ConversationListItemData>()

        if(filterType === FilterType.CHAT_ROOM) {
            // blockingGet makes the calling thread wait until the repository returns every chat
            // room.
            val allChatRooms : List<ChatRoom> = imData.chatRoomRepo.getAllChatRooms().blockingGet()
            for(room in allChatRooms){
                val convListItemData = ConversationListItemData(context, room)
                convListItemData.noOfUnreadMsgs = imData.chatRoomRepo.getNumberOfUnreadMessagesForChatRoom(
                        convListItemData.id)
                result.add(convListItemData)
            }
        } else {
            val conversations : Collection<ImConversationData>
            if(filterType === FilterType.IM) {
                // With persistent chat rooms enabled, group chats are left out of the IM list;
                // with it disabled, they stay in.
                if(settings.getBool(ESetting.FeaturePersistentChatRooms)){
                    conversations = imData.allImConversationsByModTime.filterNot { c -> c.isGroupChat }
                } else {
                    conversations = imData.allImConversationsByModTime
                }
            } else if (filterType === FilterType.SMS){
                conversations = imData.allSmsConversationsByModTime
            } else {
                // The CHAT_ROOM case is handled above, so this cannot be reached with the three
                // enum values, but the throw lets the val conversations be definitely assigned.
                throw IllegalArgumentException("Unexpected filter: $filterType")
            }

            for(convItem in conversations){
                val convListItemData = ConversationListItemData(context, convItem)
                if(convItem.isSMSType){
                    // The lookup does not block, so the item is added with its original display
                    // data and updated later if a contact is found.
                    val number = BuddyKeyUtils.getImAdressFromNewBuddyKey(convItem.participants)
                    findContactByNumberAsync(convListItemData, number)
                }
                // The !! throws if a conversation has a null id.
                convListItemData.noOfUnreadMsgs = imData.getNumberOfUnreadMessagesForConversation(convItem.id!!)
                // Conversations without a last message date are not listed
                if (!TextUtils.isEmpty(convListItemData.lastMessageDate))
                    result.add(convListItemData)

        }
        }
        return result
    }

    /**
     * Keeps items whose mucName or roomDescription contains the query, ignoring case; for example,
     * "Ops" matches a mucName of "devops". An empty query matches every item because every string
     * contains "".
     */
    override fun provideFilteredDataSet(fullDataSet: MutableList<ConversationListItemData>,
                                        query: String)
            : MutableList<ConversationListItemData> {

        val result = ArrayList<ConversationListItemData>()
        for (cfd : ConversationListItemData in fullDataSet) {
            if(cfd.mucName.toLowerCase().contains(query.toLowerCase())
                    || cfd.roomDescription.toLowerCase().contains(query.toLowerCase())) {
                result.add(cfd)
            }
        }
        return result
    }

    private val mPendingMatch = HashMap<MatcherKey,ConversationListItemData>()


    /**
     * Only items stored in mPendingMatch under the match key are updated; a key with no entry is
     * ignored.
     */
    override fun onParticipantMatched(matched : ParticipantMatch) {

        Log.d(TAG, "onParticipantMatched: ");
        val conversation : ConversationListItemData? = mPendingMatch.get(matched.key)

        if(conversation != null) {
            conversation.updateDisplayData(matched.displayName, matched.photo);
            conversation.setContactMatched(true);
            fireOnDataLoaded(isEmpty());
        }
    }

    /**
     * Runs the lookup and the photo load on the io scheduler and applies the result on the main
     * thread. If no contact is found, the Maybe completes empty and the item keeps its original
     * display data.
     */
    private fun findContactByNumberAsync(data: ConversationListItemData, number: String){

        val contactsApi = Controllers.get().contacts.getContactsApi()
        contactsApi.contact.byNumber(number)
                .asMaybe()
                .map { foundContact : Contact -> Pair(foundContact, foundContact.getPhotoAsMaybe(context).blockingGet()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {(foundContact, photo) ->
                            data.updateDisplayData(foundContact.getDisplayName(), photo)
                            data.setContactMatched(true)
                            // This notifies listeners again so the list redraws with the matched
                            // name and photo.
                            fireOnDataLoaded(isEmpty)
                }, {
                    // A failure is only logged, and the item keeps its original display data.
                    error ->  Log.d(TAG, "Error ", error)
                })
    }


    companion object {
        const val TAG = "ConversationListDataProvider"
    }
}
