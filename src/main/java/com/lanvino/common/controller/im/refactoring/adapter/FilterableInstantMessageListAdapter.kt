/*
 * Shows instant-message search results in a RecyclerView and keeps them in step with the data
 * provider as the filter text changes. Each list the provider emits is debounced and diffed
 * against the previous one on a computation thread. On the main thread, under `lock`, it is copied
 * into `list`, which every item accessor reads. Binding looks up each sender's name and avatar
 * through the `ParticipantMatcher`, and a sender not yet matched is queued for loading; the later
 * `onParticipantMatched` callback rebinds all rows. The subscription starts at construction and
 * stops only when `cleanup()` is called.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvino.common.R
import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.collaboration.utils.matcher.MatcherKey
import com.lanvino.common.controller.collaboration.utils.matcher.OnParticipantMatchedListener
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatch
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.dataprovider.FilterableInstantMessageDataProvider
import com.lanvino.common.controller.im.refactoring.dataprovider.InstantMessageDiffUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.util.SearchQueryColorizer
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.LinkifyUtils
import com.lanvino.common.util.Log

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class FilterableInstantMessageListAdapter(
        private val context: Context,
        private var matcher: ParticipantMatcher,
        private val eventsListener: IOnRecyclerViewItemEventsListener?,
        internal var provider: FilterableInstantMessageDataProvider,
        private val imListAdapterMentionsHelper: ImListAdapterMentionsHelper,
        private val callbacks : ICallbacks
) : RecyclerView.Adapter<FilterableInstantMessageListAdapter.InstantMessageViewHolder>(),
        OnParticipantMatchedListener {
    /**
     * Circular copy of the default avatar, made on first use by `getCircleDefaultAvatar` and
     * reused for every row that has no bitmap.
     */
    private var mDefaultAvatar: Bitmap? = null
    /**
     * Used only for outgoing rows; while it is null those rows show the name "Me" and `setAvatar`
     * is not called for them.
     */
    var selfInfo: Buddy? = null
    private val disposable = CompositeDisposable()
    /**
     * Rows as last delivered by `onNext`; reads and writes happen only while holding `lock`.
     */
    private var list = ArrayList<MessageListItemData>()
    private val mContactsSearchQueryColorizer: SearchQueryColorizer
    private val lock = Any()
    /**
     * Filter text at the last full refresh; `onNext` compares it with the provider's current
     * filter to choose between a full refresh and a diff.
     */
    var previousFilter = ""

    val filter: CharSequence
        get() = provider.filter

    init {
        val mColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandTint))
        mContactsSearchQueryColorizer = SearchQueryColorizer(mColor)

        // From here on, every match the matcher finds is reported to `onParticipantMatched`.
        matcher.setListener(this)
        subscribeOnProvide()
    }

    private fun subscribeOnProvide() {
        // Emissions closer than 50 ms apart collapse into the last one, so fast typing in the
        // filter triggers one diff instead of many. The diff runs between copies of the previous
        // and the current emitted list, and the copy it was computed for is shown with it.
        var diffBase = ArrayList<MessageListItemData>()
        provider.source
                .debounce(50, TimeUnit.MILLISECONDS)
                .toObservable()
                .subscribeOn(Schedulers.computation())
                .map { t ->
                    val snapshot = ArrayList(t)
                    // `diffBase` starts empty, so the first emission diffs as pure insertions,
                    // e.g. 3 messages give one `onInserted(0, 3)`.
                    val result = DiffUtil.calculateDiff(InstantMessageDiffUtils(diffBase, snapshot))
                    // The diff base moves forward only after its diff is computed, so each
                    // emission is diffed against exactly the list emitted before it.
                    diffBase = snapshot
                    return@map Pair(snapshot, result)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Pair<ArrayList<MessageListItemData>, DiffUtil.DiffResult>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(pair: Pair<ArrayList<MessageListItemData>, DiffUtil.DiffResult>) {
                        // Replacing the list and notifying happen under one lock, so
                        // `getItemCount` and `getItemAt` never see a half-filled list.
                        synchronized(lock) {
                            list.clear()
                            list.addAll(pair.first)
                            // A changed filter refreshes the whole list, otherwise only the diff is dispatched
                            if (previousFilter != filter.toString()) {
                                previousFilter = filter.toString()
                                notifyDataSetChanged()
                            } else {
                                val result = pair.second
                                result.dispatchUpdatesTo(updateCallBack)
                            }
                            // Called after every delivery, whichever kind of notification was
                            // sent.
                            callbacks.listUpdated()
                        }
                    }

                    // Errors are only logged; under RxJava's contract the stream ends after
                    // `onError`, so the list gets no further updates.
                    override fun onError(e: Throwable) {
                        Log.e(TAG, Log.getCallerStackStr(30))
                        val message = e.message
                        e.printStackTrace()
                        Log.e(TAG, "message $message ; onError: $Unit")
                    }

                    override fun onComplete() {
                        Log.d(TAG, "onComplete:")
                    }
                })

    }

    /**
     * Turns each `DiffUtil` operation into the matching `notifyItem*` call and logs its arguments.
     */
    val updateCallBack : ListUpdateCallback = object : ListUpdateCallback {
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            Log.d(TAG, "notifyItemRangeChanged(pos:$position, count $count, payload $payload)")
            notifyItemRangeChanged(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            Log.d(TAG, "notifyItemMoved(fromPosition:$fromPosition, toPosition $toPosition)")
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onInserted(position: Int, count: Int) {
            Log.d(TAG, "notifyItemRangeInserted(pos:$position, count $count)")
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            Log.d(TAG, "notifyItemRangeRemoved(pos:$position, count $count)")
            notifyItemRangeRemoved(position, count)
        }
    }
    /**
     * All rows use one layout, even though `getItemViewType` returns each message's type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstantMessageViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.im_message_item_search, parent, false)

        return InstantMessageViewHolder(v)
    }

    override fun onBindViewHolder(holder: InstantMessageViewHolder, position: Int) {
        // `linkify` runs after `updateView` has set the text, so links are added to the text with
        // mentions already processed.
        updateView(holder, getItemAt(position))
        linkify(holder.message)
    }

    fun filterData(filter: String) {
        provider.filterData(filter)
    }

    private fun updateView(viewHolder: InstantMessageViewHolder, item: MessageListItemData) {
        val message = item.message

        // Mentions are styled with the link colour. The chat-room flag is passed along, and a
        // tapped mention opens that buddy through `callbacks.displayBuddy`.
        viewHolder.message.text = imListAdapterMentionsHelper.processMentions(message, context.resources.getColor(R.color.link_color),
                provider.isChatRoom, callbacks::displayBuddy)
        val string = context.getString(R.string.tDateAtTime, item.dateString, item.timeString)
        viewHolder.time.text = string

        viewHolder.participantName.visibility = View.VISIBLE
        viewHolder.avatar.visibility = View.VISIBLE

        // Makes the avatar square by copying its width into its height.
        val layoutParams = viewHolder.avatar.layoutParams
        if (layoutParams != null) {
            layoutParams.height = viewHolder.avatar.layoutParams!!.width
        }

        // The lookup key always holds the jid; SIP conversations also add the jid without its
        // domain as the SIP number.
        val key = MatcherKey()
        key.xmppJid = item.jid
        val extendedConversationData = provider.extendedConversationData
        if (extendedConversationData != null && extendedConversationData.isSipType()) {
            key.sipNumber = ImpsUtils.removeDomainFromAddress(item.jid)
        }
        val matchedInfo = matcher.getMatchedInfo(key)

        if (item.isOutgoing) {
            val info = selfInfo
            if (info != null) {
                viewHolder.setAvatar(info.avatarIcon)
                viewHolder.participantName.text = info.displayName
            } else {
                viewHolder.participantName.text = "Me"
            }
        } else {
            var displayName: String?
            if (matchedInfo != null) {
                displayName = matchedInfo.displayName
                // When the matcher only knows the raw jid as the name, the message's own display
                // name is shown instead, if it is not empty.
                if (displayName == item.jid && !TextUtils.isEmpty(item.displayName)) {
                    displayName = item.displayName
                }

                viewHolder.setAvatar(matchedInfo.photo)
            } else {
                // No match yet: the message's own name and avatar are shown, and a load is
                // requested; `onParticipantMatched` then rebinds the rows.
                displayName = item.participantName
                viewHolder.setAvatar(item.avatar)
                matcher.loadParticipantInfo(key, item.jid)
            }
            // Example: a name of the form "user@host" is shown as "user".
            viewHolder.participantName.text = ImpsUtils.removeDomainFromAddress(displayName)
        }

        viewHolder.itemView.setOnClickListener { callbacks.goToMessage(item.id) }
        // Runs after the text is set, so matches of the current filter are coloured in the text
        // that is displayed.
        mContactsSearchQueryColorizer.colorize(viewHolder.message, filter.toString())
    }

    private fun linkify(target: TextView) {
        LinkifyUtils.addLinks(target, ImListAdapterMentionsHelper.spanTypesUsed)
    }

    override fun getItemCount(): Int {
        return synchronized(lock) { list.size }
    }

    fun getItemAt(position: Int): MessageListItemData {
        return synchronized(lock) { list[position] }
    }

    override fun getItemViewType(position: Int): Int {
        // The message type is used as the view type.
        return getItemAt(position).msgType
    }

    override fun getItemId(position: Int): Long {
        return getItemAt(position).id
    }

    /**
     * Assumes the drawable is a `BitmapDrawable`, crops it to a circle once and caches it in
     * `mDefaultAvatar`.
     */
    private fun getCircleDefaultAvatar(): Bitmap? {
        if (mDefaultAvatar == null) {
            mDefaultAvatar = Controllers.get().image.cropToCircle((AndroidUtils.getDrawable(context, R.drawable.default_avatar) as BitmapDrawable).bitmap)
        }
        return mDefaultAvatar
    }

    /**
     * A single match can change the name or avatar of any number of rows, so every row is rebound.
     */
    override fun onParticipantMatched(matched: ParticipantMatch) {
        if (ClientConfig.get().isDebugMode) {
            Log.d(TAG, "Matched: " + matched.toString())
        }
        notifyDataSetChanged()
    }

    /**
     * Disposes the provider subscription; the list gets no updates after this.
     */
    fun cleanup() {
        disposable.clear()
    }

    fun loadMoreMessages() {
        provider.loadMoreMessages();
    }

    /**
     * Holds the four views of one result row, looked up once when the row is created.
     */
    inner class InstantMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var message: TextView = itemView.findViewById(R.id.im_message_item_message_text)
        var avatar: ImageView = itemView.findViewById(R.id.im_message_item_avatar)
        var participantName: TextView = itemView.findViewById(R.id.im_message_item_participant_name)
        var time: TextView = itemView.findViewById(R.id.im_message_item_message_time)

        init {
            // Without a `LinkMovementMethod`, taps on the mention and link spans would do nothing.
            message.movementMethod = LinkMovementMethod.getInstance()
        }

        fun setAvatar(newAvatar: Bitmap?) {
            // A null bitmap falls back to the circular default avatar.
            val imgSrc = if (newAvatar == null) getCircleDefaultAvatar() else newAvatar

            avatar.setImageBitmap(imgSrc)
        }
    }

    /**
     * Host actions: opening a message by id, reacting after each list update, and showing a tapped
     * mention's buddy.
     */
    interface ICallbacks {
        fun goToMessage(messageID: Long)
        fun listUpdated()
        fun displayBuddy(buddy: XmppBuddy)
    }

    companion object {
        private const val TAG = "FilterableInstantMessageListAdapter"

        const val BUBBLE_COLOR_BLUE = 0
        const val BUBBLE_COLOR_GRAY = 1
    }
}
