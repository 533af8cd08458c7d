/*
 * Supplies the @-mention suggestion list for a chat room: room members who are known XMPP buddies,
 * sorted by the contact sort setting, followed by predefined @ items, narrowed by a typed query
 * that must start with "@". The init block builds an Rx pipeline that combines room updates and
 * room selection into a set of member keys, then joins that set with the latest XMPP buddy list to
 * replace mMembers and recompute mData on the main thread. The buddy observer feeds new buddy
 * lists into that pipeline and redraws rows on presence changes. Callers select the room with
 * setChatRoom, narrow the list through getFilter, and call close to stop the pipeline.
 */
package com.lanvino.voip.ui.main.im.chatroom.mentions

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView

import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.BuddyComparator
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Optional
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.voip.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class ChatRoomMentionsAdapter(
        private val context: Context,
        private val settings: Settings,
        private val buddyController: IBuddyCtrlEvents,
        buddyObservable: IObservable<IBuddyCtrlObserver>,
        chatRoomRepo: ChatRoomRepo,
        private val chatRoomApi: ChatRoomApi
) : ListAdapter, Filterable {

    /**
     * Starts as missing, so the check in setChatRoom and the room filter in the pipeline both
     * treat the adapter as having no room until one is set.
     */
    private val chatRoomSubject: BehaviorSubject<Optional<ChatRoom>> = BehaviorSubject.createDefault(Optional.missing())
    /**
     * Seeded in init with the current buddies, because withLatestFrom drops member sets that
     * arrive before this subject has a value.
     */
    private val xmppBuddiesSubject: BehaviorSubject<List<XmppBuddy>>

    private var mBuddyCtrlObserver: IBuddyCtrlObserver
    private var subscription: Disposable? = null

    /**
     * Built on first use and sorted by atText; calcDisplayedData always appends these after the
     * member rows.
     */
    private val predefinedItems: List<ChatRoomMentionItem> by lazy {
        ChatRoomMentionAtItem.getKnownItems(context)
                .sortedBy { it.atText }
                .map { ChatRoomMentionItem(atItem = it) }
    }

    /**
     * Room members, as either members or owners, that also appear in the buddy list; only the
     * subscription callback replaces it.
     */
    private var mMembers: List<XmppBuddy>
    private var mData: List<ChatRoomMentionItem> = listOf()
    private val mDataSetObservable: DataSetObservable
    private val mFilter: SimpleFilter
    /**
     * Last query passed to performFiltering, reused when membership changes so the new list stays
     * filtered by it.
     */
    private var mLastFilter: CharSequence? = null

    /**
     * A new member list is requested only when switching from one set room to a room with a
     * different id: the first call after construction (subject holds missing) and a repeat of the
     * same id request nothing.
     */
    fun setChatRoom(chatRoom: Optional<ChatRoom>) {
        if (chatRoom.hasValue && chatRoomSubject.hasValue() && chatRoomSubject.value?.hasValue == true
                && chatRoomSubject.value?.value?.id != chatRoom.value.id) {
            chatRoomApi.requestMembersList(chatRoom.value)
        }
        // Pushed after the check, because the check compares against the previously set room.
        chatRoomSubject.onNext(chatRoom)
    }

    fun close() {
        // Only the Rx pipeline is disposed; the buddy observer is not detached here.
        subscription?.dispose()
    }

    //region === ListAdapter methods ===

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Any recycled view can be reused, since getViewTypeCount reports a single type.
        val view = convertView ?: (LayoutInflater.from(context).inflate(R.layout.chat_room_mention_item, parent, false))
        val item = getItem(position) as ChatRoomMentionItem
        bind(view, item)
        return view
    }

    /**
     * An item carries either a buddy or an at item; both containers are toggled every time because
     * a recycled view may last have shown the other kind.
     */
    private fun bind(view: View, item: ChatRoomMentionItem) {
        val buddyContainer = view.findViewById<View>(R.id.buddy_container)
        val atContainer = view.findViewById<View>(R.id.at_container)

        val buddy = item.buddy
        if (buddy != null) {
            buddyContainer.visibility = View.VISIBLE
            atContainer.visibility = View.GONE
            bindBuddy(view, buddy)

        } else {
            buddyContainer.visibility = View.GONE
            atContainer.visibility = View.VISIBLE
            // Relies on every item without a buddy having an atItem.
            val atItem = item.atItem!!
            bindAtItem(view, atItem)

        }
    }

    private fun bindBuddy(view: View, buddy: XmppBuddy) {
        val avatar = view.findViewById<ImageView>(R.id.avatar)
        val displayName = view.findViewById<TextView>(R.id.display_name)
        val presenceIcon = view.findViewById<ImageView>(R.id.presence_image)

        if (buddy.avatarIcon != null) {
            avatar.setImageBitmap(buddy.avatarIcon)
        } else {
            avatar.setImageDrawable(AndroidUtils.getDrawable(context, R.drawable.default_avatar))
        }
        displayName.text = buddy.displayName
        presenceIcon.setImageDrawable(buddy.getPresenceIcon(context))
    }

    private fun bindAtItem(view: View, atItem: ChatRoomMentionAtItem) {
        val notifyWhomText = view.findViewById<TextView>(R.id.notify_whom_text)
        notifyWhomText.text = atItem.description

        val atText = view.findViewById<TextView>(R.id.at_text)
        atText.text = atItem.atText
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun isEmpty(): Boolean {
        return mData.isEmpty()
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * Ids are just positions, matching hasStableIds returning false.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }

    /**
     * Observers registered here are notified through the two notify helpers below.
     */
    override fun registerDataSetObserver(observer: DataSetObserver?) {
        mDataSetObservable.registerObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        mDataSetObservable.unregisterObserver(observer)
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    //endregion

    private fun calcDisplayedData(filterString: String?): List<ChatRoomMentionItem> {
        // The sort order is read from settings on every call, so a changed setting takes effect on
        // the next recompute.
        val sortedMembers = mMembers.sortedWith(
                BuddyComparator(ContactsSortBy.fromRawIntValue(settings.getInt(ESetting.ContactSortOrder))))

        // Members come first, then the predefined items, before the query is applied.
        val all = sortedMembers.map { buddy -> ChatRoomMentionItem(buddy = buddy) } + predefinedItems
        return filter(all, filterString)
    }

    private fun notifyDataSetChanged() {
        // Posted as foreground work because callers include the filter and buddy callbacks, which
        // may run off the main thread.
        ThreadExecutors.scheduleForegroundWork(object : Runnable {
            override fun run() {
                mDataSetObservable.notifyChanged()
            }
        })
    }

    private fun notifyDataSetInvalidated() {
        ThreadExecutors.scheduleForegroundWork(object : Runnable {
            override fun run() {
                mDataSetObservable.notifyInvalidated()
            }
        })
    }

    inner class SimpleFilter : android.widget.Filter() {
        /**
         * Runs on the Filter's worker thread; it records the query there and leaves mData
         * untouched until publishResults runs.
         */
        override fun performFiltering(atSearchString: CharSequence?): FilterResults {
            mLastFilter = atSearchString
            val results = FilterResults()
            val displayedItems = calcDisplayedData(atSearchString?.toString())
            results.values = displayedItems
            results.count = displayedItems.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The cast matches what performFiltering stores in results.values.
            mData = results.values as List<ChatRoomMentionItem>
            notifyDataSetChanged()
        }
    }

    init {
        // Keeps only buddies typed XMPP; the cast relies on that type implying an XmppBuddy
        // instance.
        val xmppBuddies = buddyController.allBuddies
                .filter { buddy -> buddy.buddyType == Buddy.EBuddyType.XMPP }
                .map { buddy -> buddy as XmppBuddy }
        xmppBuddiesSubject = BehaviorSubject.createDefault(xmppBuddies)

        mBuddyCtrlObserver = object : IBuddyCtrlObserver {
            override fun onBuddyListUpdated() {
                val buddies = buddyController.allBuddies
                        .filter { buddy -> buddy.buddyType == Buddy.EBuddyType.XMPP }
                        .map { buddy -> buddy as XmppBuddy }
                xmppBuddiesSubject.onNext(buddies)
            }

            override fun onBuddyPresenceChanged(buddy: Buddy) {
                // Presence changes redraw only when the buddy is currently listed; other buddies
                // are ignored.
                if (mData.any { it.buddy == buddy }) {
                    notifyDataSetChanged()
                }
            }

            override fun onBuddyFilterChanged(aBuddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {}
        }
        buddyObservable.attachWeakObserver(mBuddyCtrlObserver)

        // The repo emits lists of rooms; they are flattened and only the room whose id matches the
        // current room passes. Distinct room selections are merged in, each room becomes the union
        // of member and owner keys, and repeated identical sets are dropped so unchanged
        // membership causes no recompute.
        val owners = chatRoomRepo.onRoomUpdatedObservable
                .flatMapIterable { it }
                .filter { (chatRoomSubject.value?.takeIf { it.hasValue }?.value?.id == it.id) }
                .mergeWith(chatRoomSubject.filter { it.hasValue }.map { it.value }.distinctUntilChanged())
                .observeOn(Schedulers.computation())
                .map { room -> room.members.setOfBuddyKeys + room.owners.setOfBuddyKeys }
                .distinctUntilChanged()
                .observeOn(Schedulers.computation())

        // Emits only when the key set changes, pairing it with the latest buddy list; a new buddy
        // list alone does not refresh mMembers until the next key set arrives. Buddies are kept
        // when their uniqueIdentifier is in the set.
        subscription = owners.withLatestFrom(
                xmppBuddiesSubject.observeOn(Schedulers.computation()),
                BiFunction<Set<String>, List<XmppBuddy>, List<XmppBuddy>> { members, buddies ->
                    buddies.filter { members.contains(it.uniqueIdentifier) }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    mMembers = list
                    // With no query yet, mLastFilter is null and filter returns an empty list, so
                    // nothing shows until an "@" query is filtered.
                    mData = calcDisplayedData(mLastFilter?.toString())
                    notifyDataSetChanged()
                }, { })

        // Initial empty membership; real members replace it when the pipeline delivers its first
        // result on the main thread.
        mMembers = listOf()
        mData = listOf()
        mDataSetObservable = DataSetObservable()
        mFilter = SimpleFilter()
    }

    companion object {
        private const val TAG = "ChatRoomMentionsAdapter"

        /**
         * A null query or one not starting with "@" yields no items. The query "@" alone matches
         * every at item, and every buddy with a non-null name field, because each string starts
         * with the empty string.
         */
        fun filter(list: List<ChatRoomMentionItem>, atSearchString: CharSequence?): List<ChatRoomMentionItem> {
            if (atSearchString == null || !atSearchString.startsWith("@")) return listOf()
            return list.filter { matches(it, atSearchString) }
        }

        private fun matches(item: ChatRoomMentionItem, atSearchString: CharSequence): Boolean = when {
            // Buddies are compared without leading "@" characters, while at items get the full
            // query, "@" included.
            item.buddy != null -> matches(item.buddy, atSearchString.trimStart('@'))
            else -> matches(item.atItem!!, atSearchString)
        }

        private fun matches(buddy: XmppBuddy, searchStringWithoutAt: CharSequence): Boolean {
            val firstName = buddy.firstName
            val lastName = buddy.lastName
            val displayName = buddy.displayName
            val imAddress = buddy.imAddress
            when {
                firstName?.startsWith(searchStringWithoutAt, true) == true -> return true
                lastName?.startsWith(searchStringWithoutAt, true) == true -> return true
                displayName?.startsWith(searchStringWithoutAt, true) == true -> return true
                imAddress?.startsWith(searchStringWithoutAt, true) == true -> return true
            }
            // A query containing a space gets no second check against FilterQueryMatcher once the
            // prefix checks fail.
            if (searchStringWithoutAt.contains(' ')) {
                return false
            }

            // Last resort: the display name is checked with FilterQueryMatcher built from the
            // query.
            val filterMatcher = FilterQueryMatcher(searchStringWithoutAt.toString())
            if (filterMatcher.isMatch(buddy.displayName)) {
                return true
            }
            return false
        }

        private fun matches(atItem: ChatRoomMentionAtItem, prefixIncludesAt: CharSequence): Boolean = when {
            atItem.atText.startsWith(prefixIncludesAt, true) -> true
            atItem.description.startsWith(prefixIncludesAt.trim('@'), true) -> true
            else -> false
        }
    }
}
