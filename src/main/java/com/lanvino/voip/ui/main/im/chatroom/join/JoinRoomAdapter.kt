/*
 * Shows the chat rooms a user can join in a multi-select recycler list, with one row per
 * LocalRoomInfo from joinRoomsDataProvider. For each position, onUpdateNeeded reads the item from
 * the provider and hands it to a ViewHolder, which fills in the name, creation time, selection
 * mark, initials and an expandable description and topic area. The caller supplies a State object,
 * and rows record their expanded or collapsed status in it so the status survives view recycling.
 * The check-mark bitmap and the search highlighter are built once in the init block, using the
 * brand tint color from settings.
 */
package com.lanvino.voip.ui.main.im.chatroom.join

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomColorBuilder
import com.lanvino.common.controller.im.refactoring.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.ui.util.ExpandableAreaController
import com.lanvino.common.ui.util.SearchQueryColorizer
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.shared.helpers.isVisible
import com.lanvino.voip.ui.shared.helpers.setVisible

import java.text.SimpleDateFormat

/**
 * The caller owns state, so the same expanded set can outlive this adapter if the caller keeps it.
 */
open class JoinRoomAdapter(private val settings: Settings,
                           recyclerView: RecyclerView,
                           private val callback: JoinRoomAdapterCallback,
                           private val joinRoomsDataProvider: JoinRoomsDataProvider,
                           private val state: State) : AbstractMultiSelectRecyclerAdapter<LocalRoomInfo, JoinRoomAdapter.ViewHolder>(recyclerView, joinRoomsDataProvider, *arrayOf(R.layout.join_room_item).toIntArray()) {

    /**
     * Assigned in the init block below rather than here, and shared by every row.
     */
    private val mCheckMark: Bitmap

    /**
     * Lets rows ask the owner to load details for a room that has none yet, identified by account
     * id and cleaned chat key.
     */
    interface JoinRoomAdapterCallback {
        fun getRoomInfoFor(accID: String, chatKey: String)
    }

    override fun provideNewViewHolder(inflatedView: View, viewType: Int): ViewHolder {
        return ViewHolder(inflatedView)
    }

    override fun onNewViewHolderReady(viewHolder: ViewHolder?, viewType: Int) {}

    /**
     * Rows are always bound from the provider's current item at that position.
     */
    override fun onUpdateNeeded(viewHolder: ViewHolder, position: Int) {
        val item = joinRoomsDataProvider.getItemAt(position)
        viewHolder.bindToModel(item)
    }

    inner class ViewHolder(itemView: View) : AbstractRecyclerAdapter.AbstractViewHolder(itemView) {
        private val name: TextView
        private val created: TextView
        private val initials: TextView
        private val selected: ImageView

        private val moreArrow: View
        private val moreContainer: View
        private val expandableAreaController: ExpandableAreaController

        private val descriptionLabel: TextView
        private val descriptionValue: TextView
        private val topicLabel: TextView
        private val topicValue: TextView

        private var localRoomInfo: LocalRoomInfo? = null

        init {
            name = itemView.findViewById<TextView>(R.id.join_room_item_name)
            created = itemView.findViewById<TextView>(R.id.join_room_item_created)
            initials = itemView.findViewById<TextView>(R.id.join_room_item_initials)
            selected = itemView.findViewById<ImageView>(R.id.join_room_item_squared_avatar)

            moreArrow = itemView.findViewById<View>(R.id.join_room_item_more)
            moreContainer = itemView.findViewById<View>(R.id.join_room_item_more_container)
            expandableAreaController = ExpandableAreaController(moreArrow, moreContainer, ::onExpandChanged)

            descriptionLabel = itemView.findViewById<TextView>(R.id.join_room_item_description_label)
            descriptionValue = itemView.findViewById<TextView>(R.id.join_room_item_description_value)
            topicLabel = itemView.findViewById<TextView>(R.id.join_room_item_topic_label)
            topicValue = itemView.findViewById<TextView>(R.id.join_room_item_topic_value)
        }

        /**
         * Called by ExpandableAreaController when the user toggles the area. It does nothing until
         * bindToModel has set localRoomInfo.
         */
        private fun onExpandChanged(isExpanded: Boolean) {
            if (localRoomInfo == null) return
            if (isExpanded) {
                // The set is keyed by LocalRoomInfo equality, and bindToModel reads it back with
                // contains.
                state.expandedItems.add(localRoomInfo!!)
            } else {
                state.expandedItems.remove(localRoomInfo!!)
            }
        }

        fun bindToModel(roomInfo: LocalRoomInfo) {
            localRoomInfo = roomInfo
            name.text = roomInfo.name
            // Highlights the provider's current search query inside the room name.
            searchQueryColorizer.colorize(name, joinRoomsDataProvider.searchQuery)
            // A creation time of zero or less counts as unknown, and the date text is cleared.
            if (roomInfo.creationTime > 0) {
                created.text = getTimeString(roomInfo.creationTime, created.context)
            } else {
                created.text = ""
            }

            // When selected, the tinted check mark takes the place of the initials badge.
            if (isSelected(position)) {
                selected.setImageBitmap(mCheckMark)
                selected.visibility = View.VISIBLE
                initials.visibility = View.GONE
            } else {
                selected.visibility = View.GONE
                initials.visibility = View.VISIBLE
            }
            // The badge color is derived from the name, so a given room name always gets the same
            // color.
            initials.text = ChatRoom.getInitials(roomInfo.name)
            initials.setBackgroundColor(ChatRoomColorBuilder.getColorFromString(roomInfo.name))

            // This request runs on every bind of the room until hasInfo turns true.
            if (!roomInfo.hasInfo) {
                callback.getRoomInfoFor(roomInfo.accId, roomInfo.cleanedJid)
            }

            // Recycled holders keep their previous expansion, so it is always reset here from the
            // shared State.
            expandableAreaController.setExpanded(state.expandedItems.contains(roomInfo))
            descriptionValue.text = roomInfo.description
            // Each label follows its value's visibility, so a blank description hides both views.
            descriptionValue.setVisible(!descriptionValue.text.isBlank())
            descriptionLabel.setVisible(descriptionValue.isVisible())

            topicValue.text = roomInfo.topic
            topicValue.setVisible(!topicValue.text.isBlank())
            topicLabel.setVisible(topicValue.isVisible())

            // With blank description and blank topic there is nothing to expand, and the arrow is
            // hidden.
            moreArrow.setVisible(descriptionValue.isVisible() || topicValue.isVisible())
        }

        /**
         * The relative span uses day resolution, so a room created earlier today is described at
         * day level, not in minutes or hours. That span is inserted into the localized "created
         * on" template.
         */
        private fun getTimeString(time: Long, context: Context): String {
            val formatter = SimpleDateFormat("HH:mm")
            val string =
                DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE) as String

            return context.getString(R.string.tChatRoomCreatedOnTime, string)
        }
    }

    /**
     * Tints the select icon with the brand color and renders it into a size by size bitmap.
     */
    private fun createSquaredCheckMark(size: Int): Bitmap {
        val color = Coloring.get().decodeColor(settings.getStr(ESetting.ColorBrandTint))
        val drawable: Drawable?
        drawable = AppCompatResources.getDrawable(mContext.get()!!, R.drawable.ic_chatroom_select)
        val coloredDrawable = Coloring.get().colorDrawable(drawable, color)
        return AndroidUtils.drawableToBitmap(coloredDrawable, size, size)
    }

    private var searchQueryColorizer: SearchQueryColorizer

    /**
     * Runs after the superclass constructor, so settings and mContext are available to
     * createSquaredCheckMark.
     */
    init {
        mCheckMark =
                createSquaredCheckMark(mContext.get()?.resources?.getDimensionPixelSize(R.dimen.list_item_size_half) ?: 0)
        searchQueryColorizer =
                SearchQueryColorizer(Coloring.get().decodeColor(settings.getStr(ESetting.ColorBrandTint)))
    }

    /**
     * Kept outside the view holders so a room's expanded status depends on the room, not on
     * whichever row view displays it.
     */
    class State {
        val expandedItems = mutableSetOf<LocalRoomInfo>()
    }
}
