/*
 * Shows call log entries in a RecyclerView using three row layouts: group cards, plain call
 * entries, and call entries that carry recording info and buttons. getItemViewType picks a layout
 * for each item from its isGroup flag and whether record info is visible. provideNewViewHolder
 * builds the matching holder, and onUpdateNeeded casts the holder and item to the matching pair
 * before filling the views. The callback fields are read each time a row is bound, so they take
 * effect only for rows bound after they are set. Each callback gets the holder's adapter position
 * at the moment of the click, not the position it had when bound.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.ContextMenu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.kotlin.setGone
import com.lanvino.common.util.kotlin.setInvisible
import com.lanvino.common.util.kotlin.setVisible
import com.lanvino.voip.R
import com.lanvino.voip.ui.shared.helpers.setVisible
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The layouts are passed in the same order as the TYPE_ values 0, 1 and 2 declared in the
 * companion object.
 */
class CallLogListAdapter(
        recyclerView: RecyclerView,
        dataProvider: ISimpleDataProvider<CallLogItemModel>
) : AbstractRecyclerAdapter<CallLogItemModel, AbstractRecyclerAdapter.AbstractViewHolder>(
        recyclerView, dataProvider, *intArrayOf(R.layout.calllog_list_item_group, R.layout.calllog_list_item_content, R.layout.calllog_list_item_content_record)
) {

    companion object {
        private const val TAG = "CallLogListAdapter"

        private const val TYPE_ITEM_GROUP = 0
        private const val TYPE_ITEM_CONTENT = 1
        private const val TYPE_ITEM_CONTENT_RECORD = 2
    }

    /**
     * Called with the menu, view, menu info and the row's adapter position. The returned value is
     * ignored by this adapter, as it is for every callback below.
     */
    var onCreateContextMenuListener: ((ContextMenu, View, ContextMenu.ContextMenuInfo?, Int) -> Any)? = null
    var onItemClickListener: ((View, Int) -> Any)? = null
    var onItemContactButtonClickListener: ((View, Int) -> Any)? = null
    var onItemCallButtonClickListener: ((View, Int) -> Any)? = null
    var onItemDeleteRecordButtonClickListener: ((View, Int) -> Any)? = null
    var onItemPlayRecordButtonClickListener: ((View, Int) -> Any)? = null
    var onItemSaveRecordButtonClickListener: ((View, Int) -> Any)? = null
    var onItemShareRecordButtonClickListener: ((View, Int) -> Any)? = null

    /**
     * Read from settings and decoded once, when the adapter is built. A later change to the brand
     * colour setting does not reach the selection highlight of an existing adapter.
     */
    private val mBrandColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault))

    override fun getItemViewType(position: Int): Int {
        // The !! throws if the provider has no item at this position, whereas onUpdateNeeded only
        // reports a missing item and returns.
        val item = getItemAt(position)!!
        // The branches are checked in order, so a group item always gets the group layout. A
        // CallLogContentItem with isRecordInfoVisible true gives 2, and any other item gives 1.
        return when {
            item.isGroup -> TYPE_ITEM_GROUP
            item is CallLogContentItem && item.isRecordInfoVisible -> TYPE_ITEM_CONTENT_RECORD
            else -> TYPE_ITEM_CONTENT
        }
    }

    /**
     * Only the three TYPE_ values returned by getItemViewType are expected. Any other value
     * throws.
     */
    override fun provideNewViewHolder(inflatedView: View, viewType: Int) = when (viewType) {
        TYPE_ITEM_GROUP -> GroupViewHolder(inflatedView)
        TYPE_ITEM_CONTENT -> ContentViewHolder(inflatedView)
        TYPE_ITEM_CONTENT_RECORD -> ContentRecordViewHolder(inflatedView)
        else -> throw RuntimeException("Unexpected viewType [$viewType]")
    }

    override fun onUpdateNeeded(viewHolder: AbstractViewHolder, position: Int) {
        val item = getItemAt(position)
        if (item == null) {
            // CrashInDebug is called and the row is left as it was.
            CrashInDebug.with(TAG, "Item at position $position is null, something went wrong")
            return
        }

        // The casts rely on a group-type position holding a CallLogGroupItem and a content-type
        // position holding a CallLogContentItem. Any other pairing throws ClassCastException.
        when (viewHolder.itemViewType) {
            TYPE_ITEM_GROUP -> updateGroupViewHolder(viewHolder as GroupViewHolder, item as CallLogGroupItem)
            TYPE_ITEM_CONTENT -> updateContentViewHolder(viewHolder as ContentViewHolder, item as CallLogContentItem)
            TYPE_ITEM_CONTENT_RECORD -> updateContentRecordViewHolder(viewHolder as ContentRecordViewHolder, item as CallLogContentItem)
        }
    }

    private fun updateGroupViewHolder(viewHolder: GroupViewHolder, dataItem: CallLogGroupItem): Unit = viewHolder.run {
        // Selected groups are filled with the brand colour, and all other groups are filled with
        // white.
        cardView.setCardBackgroundColor(if (dataItem.isSelected) mBrandColor else Color.WHITE)

        displayName.text = dataItem.displayName

        callTypeIcons.run {
            when {
                dataItem.isCallTypeIconsVisible() -> setVisible().also {
                    // Holders are recycled, so the icons from the previously bound row are cleared
                    // before this row's call types are added. requestLayout then re-measures the
                    // view for the new icon count.
                    clear()
                    dataItem.callTypes.forEach { add(it) }
                    requestLayout()
                }
                else -> setGone()
            }
        }

        callInfo.run {
            text = dataItem.getCallInfo()
            setVisible(dataItem.isCallInfoVisible())
        }

        // The circle and square photos are never shown together: conferences show only the square,
        // and all other rows show only the circle.
        contactPhotoCircle.run {
            setVisible(!dataItem.isConference())

            // The order of the branches sets the precedence for non-conference rows: a contact
            // photo is used first, then the voicemail icon, then the default avatar. The
            // conference branch clears the image of the hidden circle.
            when {
                dataItem.isConference() -> setImageDrawable(null)
                dataItem.contactPhoto != null -> setImageBitmap(dataItem.contactPhoto)
                dataItem.isVoiceMail() -> setImageResource(R.drawable.ic_voice_mail)
                else -> setImageResource(R.drawable.default_avatar)
            }
        }

        contactPhotoSquare.run {
            setVisible(dataItem.isConference())

            // Hosted and non-hosted conferences get different icons. For non-conferences the
            // hidden square image is cleared.
            when {
                dataItem.isConference() && !dataItem.hostedCollab -> setImageResource(R.drawable.ic_calllog_conference)
                dataItem.isConference() && dataItem.hostedCollab -> setImageResource(R.drawable.ic_calllog_hosted_conference)
                else -> setImageDrawable(null)
            }
        }

        contactPresence.run {
            val resId = dataItem.getPresenceResId()
            setImageResource(resId)

            // A resource id of 0 means there is no presence icon. The view is made invisible
            // rather than gone, so it still keeps its space in the layout.
            if (resId != 0) {
                setVisible()
            } else {
                setInvisible()
            }
        }

        recordIndicator.run {
            // Made invisible rather than gone, so the row's layout does not shift between rows
            // with and without a recording.
            if (dataItem.isRecordIndicatorVisible()) {
                setVisible()
            } else {
                setInvisible()
            }
        }

        callButton.setVisible(dataItem.isCallButtonVisible)

        // The listeners are attached only when the matching field is non-null. The position is
        // read from adapterPosition when the event fires, so a row that has moved since binding
        // reports where it is now.
        onCreateContextMenuListener?.also { listener ->
            cardView.setOnCreateContextMenuListener { menu, v, menuInfo -> listener(menu, v, menuInfo, viewHolder.adapterPosition) }
        }

        onItemClickListener?.also { listener ->
            cardView.setOnClickListener { v -> listener(v, viewHolder.adapterPosition) }
        }

        onItemContactButtonClickListener?.also { listener ->
            contactPhotoCircle.setOnClickListener { v -> listener(v, viewHolder.adapterPosition) }
        }

        onItemCallButtonClickListener?.also { listener ->
            callButton.setOnClickListener { v -> listener(v, viewHolder.adapterPosition) }
        }

    }

    /**
     * Plain call rows attach no click or context-menu listeners of their own.
     */
    private fun updateContentViewHolder(viewHolder: ContentViewHolder, dataItem: CallLogContentItem) = viewHolder.run {
        callTypeIcon.setImageResource(dataItem.callTypeIconResId)

        callInfo.setText(dataItem.callInfo)

        callDate.run {
            text = dataItem.getCallDate(context)
            // A date flagged as coloured is shown in red, and any other date uses the gray600
            // resource colour.
            setTextColor(
                    if (dataItem.isCallDateColored) {
                        Color.RED
                    } else {
                        resources.getColor(R.color.gray600)
                    }
            )
        }

        callDuration.run {
            text = dataItem.getCallDuration(context)
            setVisible(dataItem.isCallDurationVisible)
        }

        callForwardedInfo.run {
            text = dataItem.getCallForwardedInfo(context)
            setVisible(dataItem.isCallForwardedInfoVisible)
        }

    }

    /**
     * Compared with a plain content row, this row leaves the date colour as the layout sets it,
     * has no forwarded info, and adds the recording text and four buttons.
     */
    private fun updateContentRecordViewHolder(viewHolder: ContentRecordViewHolder, dataItem: CallLogContentItem): Unit = viewHolder.run {
        callTypeIcon.setImageResource(dataItem.callTypeIconResId)

        callInfo.setText(dataItem.callInfo)

        callDate.text = dataItem.getCallDate(callDate.context)

        callDuration.run {
            text = dataItem.getCallDuration(context)
            setVisible(dataItem.isCallDurationVisible)
        }

        recordInfo.text = dataItem.getRecordInfo(recordInfo.context)

        // Only the save button's visibility depends on the item. The delete, share and play
        // buttons keep whatever visibility the layout gives them.
        saveButton.setVisible(dataItem.isSaveButtonVisible)


        // Each recording button reports the holder's adapter position at click time, so the
        // listener must look the item up again from that position.
        onItemDeleteRecordButtonClickListener?.also { listener ->
            deleteButton.setOnClickListener { v -> listener(v, viewHolder.adapterPosition) }
        }

        onItemSaveRecordButtonClickListener?.also { listener ->
            saveButton.setOnClickListener { v -> listener(v, viewHolder.adapterPosition) }
        }

        onItemShareRecordButtonClickListener?.also { listener ->
            shareButton.setOnClickListener { v -> listener(v, viewHolder.adapterPosition) }
        }

        onItemPlayRecordButtonClickListener?.also { listener ->
            playButton.setOnClickListener { v -> listener(v, viewHolder.adapterPosition) }
        }
    }

    /**
     * No extra setup is done when a holder is created. All view state and listeners are applied in
     * onUpdateNeeded.
     */
    override fun onNewViewHolderReady(viewHolder: AbstractViewHolder, viewType: Int) { }

    /**
     * Child views are looked up once, when the holder is created, and reused for every row this
     * holder displays later.
     */
    class GroupViewHolder(itemView: View) : AbstractViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.calllog_list_item_group_card)
        val contactPhotoCircle: CircleImageView = itemView.findViewById(R.id.calllog_list_item_group_contact_photo_circle)
        val contactPhotoSquare: ImageView = itemView.findViewById(R.id.calllog_list_item_group_contact_photo_square)
        val contactPresence: ImageView = itemView.findViewById(R.id.calllog_list_item_group_contact_presence)
        val recordIndicator: ImageView = itemView.findViewById(R.id.calllog_list_item_group_record_indicator)
        val displayName: TextView = itemView.findViewById(R.id.calllog_list_item_group_display_name)
        val callTypeIcons: CallTypeView = itemView.findViewById(R.id.calllog_list_item_group_call_type_icons)
        val callInfo: TextView = itemView.findViewById(R.id.calllog_list_item_group_call_info)
        val callButton: ImageView = itemView.findViewById(R.id.calllog_list_item_group_call_button)

        /**
         * All three holders return false from these base hooks. Group taps come only from the
         * listeners set in updateGroupViewHolder.
         */
        override fun isClickable() = false
        override fun isLongClickable() = false
        override fun hasDivider() = false
    }

    class ContentViewHolder(itemView: View) : AbstractViewHolder(itemView) {
        val callTypeIcon: ImageView = itemView.findViewById(R.id.calllog_list_item_content_call_type_icon)
        val callInfo: TextView = itemView.findViewById(R.id.calllog_list_item_content_call_info)
        val callDuration: TextView = itemView.findViewById(R.id.calllog_list_item_content_call_duration)
        val callDate: TextView = itemView.findViewById(R.id.calllog_list_item_content_call_date)
        val callForwardedInfo: TextView = itemView.findViewById(R.id.calllog_list_item_content_call_forwarded_info)

        override fun isClickable() = false
        override fun isLongClickable() = false
        override fun hasDivider() = false
    }

    /**
     * The view ids here belong to the record layout, which is the third entry in the layout list
     * passed to the base class.
     */
    class ContentRecordViewHolder(itemView: View) : AbstractViewHolder(itemView) {
        val callTypeIcon: ImageView = itemView.findViewById(R.id.calllog_list_item_content_record_call_type_icon)
        val callInfo: TextView = itemView.findViewById(R.id.calllog_list_item_content_record_call_info)
        val callDuration: TextView = itemView.findViewById(R.id.calllog_list_item_content_record_call_duration)
        val callDate: TextView = itemView.findViewById(R.id.calllog_list_item_content_record_call_date)
        val recordInfo: TextView = itemView.findViewById(R.id.calllog_list_item_content_record_file_info)
        val deleteButton: ImageView = itemView.findViewById(R.id.calllog_list_item_content_record_delete_button)
        val saveButton: ImageView = itemView.findViewById(R.id.calllog_list_item_content_record_save_button)
        val shareButton: ImageView = itemView.findViewById(R.id.calllog_list_item_content_record_share_button)
        val playButton: ImageView = itemView.findViewById(R.id.calllog_list_item_content_record_play_button)

        override fun isClickable() = false
        override fun isLongClickable() = false
        override fun hasDivider() = false
    }
}
