/*
 * Shows a chat room's members in a multi-select recycler list, one row per XmppBuddy read from
 * ChatRoomMembersDataProvider. Each ViewHolder binds a buddy's avatar, presence icon, names
 * ordered and styled by contact settings, search-query highlighting and an expandable action area.
 * The open/closed state of that area is kept in the shared State so it survives view recycling.
 * Button clicks go to ActionsHandler with whichever buddy the row currently shows. The adapter
 * listens to settings and the data provider through weak listeners kept in its own fields, and
 * posts every data change to the foreground executor before refreshing the list.
 */
package com.lanvino.voip.ui.main.im.chatroom.members

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.ui.tintWithColorRes
import com.lanvino.common.ui.util.ContactsSearchQueryColorizer
import com.lanvino.common.ui.util.ExpandableAreaController
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher
import com.lanvino.common.uireusable.dataprovider.IDataChangeListener
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactUiHelper
import com.lanvino.voip.ui.shared.helpers.setVisible

class ChatRoomMembersAdapter(
        private val settings: Settings,
        recyclerView: RecyclerView,
        private val queriesHandler: QueriesHandler,
        val actionsHandler: ActionsHandler,
        private val chatRoomMembersDataProvider: ChatRoomMembersDataProvider,
        private val state: State
) : AbstractMultiSelectRecyclerAdapter<XmppBuddy, ChatRoomMembersAdapter.ViewHolder>(
        recyclerView,
        chatRoomMembersDataProvider,
        R.layout.chat_room_members_list_item
) {
    interface QueriesHandler {
        fun amIOwner(): Boolean
    }

    /**
     * Each callback receives the buddy bound to the clicked row at click time; clicks on a row
     * that was never bound are dropped.
     */
    interface ActionsHandler {
        fun onBuddyClicked(buddy: XmppBuddy)
        fun onCallClicked(buddy: XmppBuddy)
        fun onMessageClicked(buddy: XmppBuddy)
        fun onRemoveClicked(buddy: XmppBuddy)
        fun onResendInvitationClicked(buddy: XmppBuddy)
    }

    /**
     * One instance is shared by every ViewHolder. expandedItems is a set, so membership depends on
     * XmppBuddy equality. isOwner and isPublicRoom are only read here, during binding.
     */
    class State {
        val expandedItems = mutableSetOf<XmppBuddy>()
        var isOwner: Boolean = false
        var isPublicRoom: Boolean = false
    }

    /**
     * Built once per adapter, tinted with primary_accent, and shared by the buttons of all rows.
     */
    private val callDrawable = recyclerView.context.getTintedDrawable(R.drawable.btn_call_small)
    private val messageDrawable = recyclerView.context.getTintedDrawable(R.drawable.vccs_message)
    private val removeDrawable = recyclerView.context.getTintedDrawable(R.drawable.vccs_delite)

    /**
     * A var because the settings observer replaces it when the brand tint setting changes.
     */
    private var searchQueryColorizer = ContactsSearchQueryColorizer(Coloring.get().decodeColor(settings.getStr(ESetting.ColorBrandTint)))

    /**
     * The !! throws if the resource cannot be loaded, so an invalid id fails at adapter
     * construction.
     */
    private fun Context.getTintedDrawable(@DrawableRes id: Int): Drawable {
        return getDrawable(id)!!.tintWithColorRes(this, R.color.primary_accent)
    }

    inner class ViewHolder(itemView: View) : AbstractRecyclerAdapter.AbstractViewHolder(itemView) {
        private val buddyContainer = itemView.findViewById<View>(R.id.chat_room_members_item_buddy_container)!!
        private val avatar = itemView.findViewById<ImageView>(R.id.chat_room_members_item_avatar)!!
        private val presence = itemView.findViewById<ImageView>(R.id.chat_room_members_item_presence_image)!!

        /**
         * name1 and name2 are screen positions, not meanings; init maps firstName and lastName
         * onto them.
         */
        private val name1 = itemView.findViewById<TextView>(R.id.chat_room_members_item_name1)!!
        private val nameSpacer = itemView.findViewById<TextView>(R.id.chat_room_members_item_name_spacer)!!
        private val name2 = itemView.findViewById<TextView>(R.id.chat_room_members_item_name2)!!

        private val moreArrow = itemView.findViewById<View>(R.id.chat_room_members_item_more)
        private val moreContainer = itemView.findViewById<View>(R.id.chat_room_members_item_more_container)
        private val expandableAreaController: ExpandableAreaController
        private val btnCall = itemView.findViewById<Button>(R.id.chat_room_members_item_action_call)!!
        private val btnMessage = itemView.findViewById<Button>(R.id.chat_room_members_item_action_message)!!
        private val btnRemove = itemView.findViewById<Button>(R.id.chat_room_members_item_action_remove)!!
        private val btnResendInvitation = itemView.findViewById<Button>(R.id.chat_room_members_item_action_resend_invitation)!!

        private val firstName: TextView
        private val lastName: TextView

        init {
            // Read once per holder at creation, not on each bind. With FirstNameThenLastName the
            // first name goes to name1 and the last name to name2; any other arrangement swaps
            // them.
            val isFirstNameThenLastNameOrder = ContactNamesArrangement.fromRawIntValue(settings.getInt(ESetting.ContactDisplayOrder)) == ContactNamesArrangement.FirstNameThenLastName
            firstName = if (isFirstNameThenLastNameOrder) name1 else name2
            lastName = if (isFirstNameThenLastNameOrder) name2 else name1

            btnCall.setCompoundDrawablesRelativeWithIntrinsicBounds(callDrawable, null, null, null)
            btnMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(messageDrawable, null, null, null)
            btnRemove.setCompoundDrawablesRelativeWithIntrinsicBounds(removeDrawable, null, null, null)

            // The controller reports user toggles through onExpandChanged, which records them in
            // State.
            expandableAreaController = ExpandableAreaController(moreArrow, moreContainer, ::onExpandChanged)

            // Each listener reads buddy when clicked rather than capturing it, so a recycled
            // holder reports the buddy it shows now.
            buddyContainer.setOnClickListener { buddy?.let { actionsHandler.onBuddyClicked(it) } }
            btnCall.setOnClickListener { buddy?.let { actionsHandler.onCallClicked(it) } }
            btnMessage.setOnClickListener { buddy?.let { actionsHandler.onMessageClicked(it) } }
            btnRemove.setOnClickListener { buddy?.let { actionsHandler.onRemoveClicked(it) } }
            btnResendInvitation.setOnClickListener { buddy?.let { actionsHandler.onResendInvitationClicked(it) } }
        }

        /**
         * Null until the first bindToModel call; the click listeners and onExpandChanged ignore
         * events while it is null.
         */
        var buddy: XmppBuddy? = null

        /**
         * Rebinds every view, so nothing from the holder's previous buddy survives recycling.
         */
        fun bindToModel(buddy: XmppBuddy) {
            this.buddy = buddy

            if (buddy.avatarIcon != null) {
                avatar.setImageBitmap(buddy.avatarIcon)
            } else {
                avatar.setImageDrawable(avatar.context.getDrawable(R.drawable.default_avatar))
            }

            presence.setImageDrawable(buddy.getPresenceIcon(presence.context))

            firstName.text = buddy.firstName
            lastName.text = buddy.lastName

            // Only the leading slot is checked. Example: with FirstNameThenLastName and an empty
            // first name, name1 and the spacer are hidden and only the last name shows in name2.
            if (name1.text.isNullOrEmpty()) {
                name1.visibility = View.GONE
                nameSpacer.visibility = View.GONE
            } else {
                name1.visibility = View.VISIBLE
                nameSpacer.visibility = View.VISIBLE
            }
            ContactUiHelper.signifySortOrderWithTypeface(
                    firstName,
                    lastName,
                    ContactsSortBy.fromRawIntValue(settings.getInt(ESetting.ContactSortOrder))
            )

            // Tokens come from the provider's current query, and both name slots are colorized so
            // a match in either name is highlighted.
            val filter = FilterQueryMatcher(chatRoomMembersDataProvider.searchQuery)
            searchQueryColorizer.colorizeContactQuerySearch(name1, filter.queryTokens)
            searchQueryColorizer.colorizeContactQuerySearch(name2, filter.queryTokens)

            // Expansion is restored from State because this holder may have shown a different,
            // expanded buddy before.
            expandableAreaController.setExpanded(buddy in state.expandedItems)

            // Counts as having a phone only when the vCard exists and its phone list is non-null
            // and non-empty. Otherwise the call button is hidden.
            val hasPhone = buddy.vCard?.phoneList?.isNotEmpty() ?: false
            btnCall.visibility = if (hasPhone) View.VISIBLE else View.GONE

            btnRemove.visibility = View.GONE
            // Shown only when both conditions hold, for example to the owner of a private room.
            btnResendInvitation.setVisible(!state.isPublicRoom && state.isOwner)
        }

        fun onExpandChanged(isExpanded: Boolean) {
            // A toggle before any bind has no buddy to record and is ignored.
            val buddy = buddy ?: return
            if (isExpanded) {
                state.expandedItems.add(buddy)
            } else {
                state.expandedItems.remove(buddy)
            }
        }
    }

    override fun provideNewViewHolder(inflatedView: View, viewType: Int): ViewHolder {
        return ViewHolder(inflatedView)
    }

    override fun onUpdateNeeded(viewHolder: ViewHolder, position: Int) {
        // A position with no item leaves the holder's previous content unchanged.
        val buddy = mDataProvider.getItemAt(position) ?: return
        viewHolder.bindToModel(buddy)
    }

    override fun onNewViewHolderReady(viewHolder: ViewHolder, viewType: Int) {
    }

    /**
     * Attached for ContactSortOrder, ContactDisplayOrder and ColorBrandTint. Every notification
     * refreshes the whole list, so sort-order typefaces are reapplied on rebind.
     */
    private val mSettingsObserver = object : ISettingsObserver {
        override fun onOwnerChanged() { }
        override fun onBeforeOwnerChange(newOwner: String?) { }

        override fun onSettingsChanged(changedSettings: MutableSet<ESetting>?) {
            // Only a brand tint change needs a new colorizer; the other settings are read again
            // during binding.
            if (changedSettings?.contains(ESetting.ColorBrandTint) == true) {
                searchQueryColorizer = ContactsSearchQueryColorizer(Coloring.get().decodeColor(settings.getStr(ESetting.ColorBrandTint)))
            }
            notifyDataChanged()
        }
    }

    /**
     * These callbacks are posted to the foreground executor before the list is refreshed. Added
     * and removed items trigger a full refresh rather than a positional one.
     */
    private val mDataChangeListener = object : IDataChangeListener {
        override fun itemAdded(position: Int) {
            ThreadExecutors.scheduleForegroundWork { notifyDataChanged() }
        }

        override fun itemRemoved(position: Int) {
            ThreadExecutors.scheduleForegroundWork { notifyDataChanged() }
        }

        override fun itemChanged(position: Int) {
            // Only the changed position is refreshed, since the item count stays the same.
            ThreadExecutors.scheduleForegroundWork { notifyDataChanged(position) }
        }

        override fun dataChanged() {
            ThreadExecutors.scheduleForegroundWork { notifyDataChanged() }
        }
    }

    /**
     * Loading start is ignored. Loading end refreshes the list whether or not the result is empty.
     */
    private val dataProviderListener = object : IFilterableDataProvider.DataProviderListener {
        override fun onDataLoading() {
        }

        override fun onDataLoaded(isEmpty: Boolean) {
            ThreadExecutors.scheduleForegroundWork { notifyDataChanged() }
        }
    }

    /**
     * This block must stay below the listener properties, because Kotlin initializes in
     * declaration order and they would still be null here otherwise. The adapter's fields hold the
     * only references shown here, which keeps the weakly attached listeners reachable while the
     * adapter lives.
     */
    init {
        settings.attachWeakObserver(mSettingsObserver, setOf(ESetting.ContactSortOrder, ESetting.ContactDisplayOrder, ESetting.ColorBrandTint))
        chatRoomMembersDataProvider.attachWeakListener(dataProviderListener)
        chatRoomMembersDataProvider.getObservable().attachWeakObserver(mDataChangeListener)
    }
}
