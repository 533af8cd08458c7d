/*
 * Backs a RecyclerView chat list: it subscribes to the data provider's stream, diffs each emitted
 * list against the previous one off the main thread, then on the main thread swaps its own list
 * copy and turns the diff into RecyclerView notifications. Binding picks a layout and fill routine
 * per message type: text bubbles with mentions, invite join buttons and article previews, or
 * transfer rows with status, progress and accept/decline controls. View holder clicks either
 * toggle selection, while any message is selected, or go to the provider (reject, retry) or the
 * screen callback (accept, open file). Participant matches and extracted articles arrive
 * asynchronously and trigger rebinding, and cleanup() stops the subscription and detaches the
 * article listener.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.annotation.ColorInt
import android.support.annotation.IntDef
import android.support.v4.content.ContextCompat
import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.lanvino.common.R
import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.collaboration.utils.matcher.MatcherKey
import com.lanvino.common.controller.collaboration.utils.matcher.OnParticipantMatchedListener
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatch
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.articles.OnArticleExtractedListener
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.dataprovider.InstantMessageDataProvider
import com.lanvino.common.controller.im.refactoring.dataprovider.InstantMessageDiffUtils
import com.lanvino.common.controller.im.refactoring.db.entities.*
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.lanvino.common.uireusable.adapters.safeAdapterPosition
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_COMPOSING
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_DATE_DIVIDER
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_INCOMING
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_INCOMING_FILE_TRANSFER
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_INCOMING_IMAGE_TRANSFER
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_LOCAL
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_OUTGOING
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_OUTGOING_FILE_TRANSFER
import com.lanvino.common.uireusable.datatypes.MessageListItemData.Companion.MESSAGE_TYPE_OUTGOING_IMAGE_TRANSFER
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.LinkifyUtils
import com.lanvino.common.util.Log
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Building the adapter registers it as listener on the matcher and on the provider's article
 * extractor and starts the provider subscription, so updates and callbacks can begin before it is
 * attached to a RecyclerView; the suppression covers passing this from init.
 */
@Suppress("LeakingThis")
class InstantMessageListAdapter(private val context: Context,
                                private val glideBuilder: RequestBuilder<Bitmap>,
                                private val glideOptions: RequestOptions,
                                private var matcher: ParticipantMatcher,
                                internal val eventsListener: IOnRecyclerViewItemEventsListener?,
                                internal var rxInstantMessageDataProvider: InstantMessageDataProvider,
                                internal val screenCallback: IInstantMessageListAdapterCallback,
                                private val imListAdapterMentionsHelper: ImListAdapterMentionsHelper) : RecyclerView.Adapter<InstantMessageListAdapter.InstantMessageViewHolder>(), OnParticipantMatchedListener, OnArticleExtractedListener {

    /**
     * Restricts outgoingBubbleColor to the two companion constants; with SOURCE retention it only
     * guides lint and is not kept at runtime.
     */
    @IntDef(BUBBLE_COLOR_BLUE, BUBBLE_COLOR_GRAY)
    @Retention(AnnotationRetention.SOURCE)
    annotation class OutgoingBubbleColor

    companion object {
        /**
         * Blue bubble with white links; chosen when the provider reports a hardwired session.
         */
        const val BUBBLE_COLOR_BLUE = 0
        /**
         * Gray bubble with link_color links; chosen for every non-hardwired session.
         */
        const val BUBBLE_COLOR_GRAY = 1
        private const val TAG = "InstantMessageListAdapter"
    }

    /**
     * Circular default avatar, built on the first getCircleDefaultAvatar call and reused for all
     * later holders.
     */
    private var mDefaultAvatar: Bitmap? = null
    /**
     * Recomputed on every provider emission; until the first one it holds 0, which equals
     * BUBBLE_COLOR_BLUE.
     */
    @OutgoingBubbleColor
    private var outgoingBubbleColor: Int = 0
    /**
     * First and last visible adapter positions from setCurrentVisibleMessages; null until the
     * first report, and a last position of -1 is read as no known visible item by both scroll
     * checks.
     */
    private var visibleRange: Pair<Int, Int>? = null
    /**
     * Holds the provider subscription added in onSubscribe; cleanup() clears it.
     */
    private val disposable = CompositeDisposable()
    /**
     * Backing data for the adapter, refilled in place on each emission; getItemCount, getItemAt,
     * onNext and onArticleExtracted access it under lock.
     */
    internal var list: ArrayList<MessageListItemData> = arrayListOf()
    /**
     * Gates both article detection on incoming updates and the article preview on bind.
     */
    private var parseHyperlinks = true
    private val lock = Any()
    /**
     * Assigned in init after subscribeOnProvide; onNext uses it, and since results are delivered
     * through the main thread, an adapter built on the main thread has it set before any update
     * arrives.
     */
    val updateCallBack: ListUpdateCallback
    /**
     * Id of a message whose marker should flash on its next bind; -1 means none, and
     * processMarkedMessage resets it once used.
     */
    private var markedIm: Long

    init {
        matcher.setListener(this)
        rxInstantMessageDataProvider.articleExtractor.setListener(this)
        subscribeOnProvide()
        updateCallBack = object : ListUpdateCallback {
            // The payload is dropped, so changed rows always get a full onBindViewHolder rather
            // than a partial one.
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
        // Starts with no marked message.
        markedIm = -1L
    }


    /**
     * The first emission is diffed against an empty base, so the initial list arrives as a single
     * insertion range, and later ones as moves, changes, inserts and removes relative to the
     * previous emission.
     */
    private fun subscribeOnProvide() {
        // Bursts of provider emissions within 200 ms collapse to the last one. The diff is
        // computed on a computation thread between copies of the previous and the current emitted
        // list, and the result is applied on the main thread with the copy it was computed for.
        var diffBase = ArrayList<MessageListItemData>()
        rxInstantMessageDataProvider.source
                .debounce(200, TimeUnit.MILLISECONDS)
                .toObservable()
                .subscribeOn(Schedulers.computation())
                .map { flow ->
                    val snapshot = ArrayList(flow)
                    val result =
                            DiffUtil.calculateDiff(InstantMessageDiffUtils(diffBase, snapshot))
                    // The map operator runs one emission at a time, so each diff uses exactly the
                    // previous emission as its old list.
                    diffBase = snapshot
                    snapshot to result
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Pair<List<MessageListItemData>, DiffUtil.DiffResult>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    // Order matters: both scroll and more-messages checks compare against the list
                    // still on screen, so they run before it is replaced; articles are parsed
                    // before dispatch so rebinding sees the cached results; notifications go out
                    // only after the list holds the new contents.
                    override fun onNext(result: Pair<List<MessageListItemData>, DiffUtil.DiffResult>) {
                        synchronized(lock) {
                            val shouldScrollToTheBottom = shouldScrollToTheBottom(list, result.first)
                            // The more-messages button is only offered when the list is not about
                            // to jump to the bottom.
                            var showMoreMessagesButton =
                                    !shouldScrollToTheBottom && hasMoreMessagesBellow(result.first)

                            // Refills the same list object, keeping references from view holder
                            // closures valid.
                            list.clear()
                            list.addAll(result.first)

                            outgoingBubbleColor =
                                    if (!rxInstantMessageDataProvider.hardwiredSession)
                                        BUBBLE_COLOR_GRAY
                                    else BUBBLE_COLOR_BLUE

                            // Only items not yet checked are parsed, so each message triggers at
                            // most one URL search while its item object lives.
                            if (parseHyperlinks) {
                                list.filterNot { it.checkedForArticle }
                                        .forEach { parseArticle(it) }
                            }

                            result.second.dispatchUpdatesTo(updateCallBack)

                            // With an empty new list this yields -1; otherwise it is the last
                            // index, and null tells the screen not to move.
                            val position =
                                    if (shouldScrollToTheBottom) {
                                        list.size - 1
                                    } else null

                            screenCallback.setMoreMessagesVisibility(showMoreMessagesButton)
                            Log.d(TAG, "List updated")
                            screenCallback.listUpdated(position)
                        }
                    }

                    override fun onComplete() {
                        Log.d(TAG, "onComplete:")
                    }

                    // After onError the stream ends, so no further list updates reach this
                    // adapter; the failure is logged and reported through CrashInDebug.
                    override fun onError(ex: Throwable) {
                        Log.e(TAG, "Stack trace: ${Log.getCallerStackStr(30)}")
                        val msg = ex.message
                        ex.printStackTrace()
                        Log.e(TAG, "message $msg ; "
                                + "onError: " + Unit)
                        CrashInDebug.with("IM ADAPTER", "Data provider stuck!!!")
                    }

                })
    }

    /**
     * Returns true when the conversation changed or either list is empty, or when a newer last
     * message arrived while the view sits near the bottom. Example: old size 50, last visible 44,
     * a message newer than the old last arrives: 44 < 45 makes pagerIsNotPaged true, so no scroll;
     * with last visible 45 the result is true.
     */
    fun shouldScrollToTheBottom(oldList: List<MessageListItemData>,
                                newList: List<MessageListItemData>): Boolean {
        // A received message means the new last item has a later time than the old last item, or
        // the list just went from empty to non-empty.
        val messageHasBeenReceived =
                (oldList.isEmpty() && newList.isNotEmpty())
                        ||
                        (oldList.isNotEmpty() && newList.isNotEmpty() && oldList[oldList.size - 1].time < newList[newList.size - 1].time)

        // True whenever either list is empty or the first items carry different conversation ids.
        val userHasLeftTheConversation =
                !(oldList.isNotEmpty() && newList.isNotEmpty() &&
                        oldList[0].conversationId == newList[0].conversationId)

        // True only when a last visible position is known and lies more than five items above the
        // old list's end; false when visibleRange is null or its last position is -1.
        val pagerIsNotPaged =
                visibleRange?.let { it.second != -1 && it.second < oldList.size - 5 } ?: false

        return userHasLeftTheConversation
                ||
                (messageHasBeenReceived && !pagerIsNotPaged)
    }

    /**
     * Looks at the new item at the last visible position: transfers count by isFileTransferUnread,
     * everything else by !isRead. Example: size 20 and last visible 12 with an unread text there
     * gives true; last visible 19 or -1 gives false.
     */
    fun hasMoreMessagesBellow(newList: List<MessageListItemData>): Boolean {
        visibleRange?.let {
            return if (it.second == -1 || it.second >= newList.size - 1) {
                false
            } else {
                if (newList[it.second].let { message -> message.isTransfer() }) {
                    newList[it.second].let { message -> message.isFileTransferUnread() }
                } else {
                    !newList[it.second].isRead
                }
            }
        }
        return false
    }

    /**
     * The view type is the item's msgType, and unknown types fall back to the incoming group
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstantMessageViewHolder {
        var layoutId: Int
        when (viewType) {
            MESSAGE_TYPE_INCOMING -> layoutId = R.layout.im_message_item_left_group
            MESSAGE_TYPE_OUTGOING -> layoutId = R.layout.im_message_item_right_group
            MESSAGE_TYPE_LOCAL -> layoutId = R.layout.im_message_item_local
            MESSAGE_TYPE_COMPOSING -> layoutId = R.layout.im_message_item_composing
            MESSAGE_TYPE_DATE_DIVIDER -> layoutId = R.layout.im_message_item_date
            MESSAGE_TYPE_INCOMING_FILE_TRANSFER -> layoutId = R.layout.im_message_item_transfer_file_left
            MESSAGE_TYPE_OUTGOING_FILE_TRANSFER -> layoutId = R.layout.im_message_item_transfer_file_right
            MESSAGE_TYPE_INCOMING_IMAGE_TRANSFER -> layoutId = R.layout.im_message_item_transfer_image_left
            MESSAGE_TYPE_OUTGOING_IMAGE_TRANSFER -> layoutId = R.layout.im_message_item_transfer_image_right
            else -> layoutId = R.layout.im_message_item_left_group
        }

        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val viewHolder = InstantMessageViewHolder(view)

        // Position is read at click time so the handler follows moves; NO_POSITION, meaning the
        // holder is being removed or rebound, is ignored.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val returnPosition = viewHolder.getAdapterPosition()

                if (returnPosition != RecyclerView.NO_POSITION) {
                    eventsListener?.onItemClick(view, returnPosition)
                }
            }
        })

        // Always consumes the long press, even when no listener is set or the position is unknown.
        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val returnPosition = viewHolder.getAdapterPosition()

                if (returnPosition != RecyclerView.NO_POSITION) {
                    eventsListener?.onItemLongClick(view, returnPosition)
                }
                return true
            }
        })

        return viewHolder
    }


    /**
     * Every layout bound here must contain the message text view, because message!! is used for
     * all types after the branch; composing rows get no type-specific fill.
     */
    override fun onBindViewHolder(viewHolder: InstantMessageViewHolder, position: Int) {
        val item = getItemAt(position)
        viewHolder.messageType = item.msgType

        when {
            item.msgType == MESSAGE_TYPE_INCOMING -> updateIncomingTextMessage(viewHolder, item, position)
            item.msgType == MESSAGE_TYPE_OUTGOING -> updateOutgoingTextMessage(viewHolder, item, position)
            item.msgType == MESSAGE_TYPE_LOCAL -> viewHolder.message!!.text = item.message
            item.msgType == MESSAGE_TYPE_DATE_DIVIDER -> viewHolder.message!!.text = item.message
            item.msgType == MESSAGE_TYPE_INCOMING_FILE_TRANSFER
                    || item.msgType == MESSAGE_TYPE_OUTGOING_FILE_TRANSFER -> updateFileTransferMessage(item, viewHolder)

            item.msgType == MESSAGE_TYPE_INCOMING_IMAGE_TRANSFER
                    || item.msgType == MESSAGE_TYPE_OUTGOING_IMAGE_TRANSFER -> updateFileTransferMessage(item, viewHolder)
        }

        // The overlay shows the item's selection state, so selection changes only appear after the
        // row is rebound.
        viewHolder.overlay?.visibility = if (item.selected) View.VISIBLE else View.GONE
        linkify(item.msgType, viewHolder.message!!)
        // Runs last so the one-shot marker animation starts on a fully bound row.
        processMarkedMessage(viewHolder, item)
    }

    /**
     * One-shot highlight: the marker fades from 0.4 alpha to 0 over 3000 ms with an anticipating
     * curve, and markedIm is reset at once so later rebinds do not replay it.
     */
    private fun processMarkedMessage(viewHolder: InstantMessageViewHolder, item: MessageListItemData) {
        if (markedIm == item.id) {
            Log.d(TAG, "Marked : $markedIm")
            markedIm = -1L
            viewHolder.marker?.run {
                alpha = 0.4f
                visibility = View.VISIBLE
                animate().alpha(0f).setDuration(3_000).apply { interpolator = AnticipateInterpolator() }
            }
        }
    }

    /**
     * Transfer rows share one layout family, and each optional view is shown or hidden from the
     * item's own predicates; views a layout lacks are skipped by the safe calls.
     */
    private fun updateFileTransferMessage(item: MessageListItemData, viewHolder: InstantMessageViewHolder) {
        Log.d(TAG, "updateFileTransfer status: ${item.getStatusDescription()}")
        // The bubble is tagged with the message id.
        viewHolder.bubble?.tag = item.id
        viewHolder.fileName?.text = item.fileName
        viewHolder.fileSize?.text = context.getString(R.string.tFileSize, item.fileSize)

        // Image transfers load the local file centre-cropped with a gray placeholder; other files
        // show a type icon tinted white.
        if (item.isImageTransfer()) {
            GlideApp.with(context as Activity)
                    .load(item.filePath)
                    .centerCrop()
                    .placeholder(R.color.gray_light)
                    .into(viewHolder.image!!)
        } else {
            viewHolder.image?.setImageResource(item.getIconByFileType())
            viewHolder.image?.setColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        }

        // The status icon is tinted red for rejected transfers and white otherwise.
        viewHolder.statusIcon?.run {
            if (item.isStatusIconVisible()) {
                viewHolder.statusIcon?.setImageResource(item.getStatusIcon())
                setColorFilter(context.resources.getColor(if (item.isRejected()) R.color.red else R.color.white), PorterDuff.Mode.SRC_ATOP)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        viewHolder.statusText?.run {
            if (item.isStatusTextVisible()) {
                text = item.getStatusText()
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        viewHolder.progressBar?.run {
            if (item.isProgressBarVisible()) {
                viewHolder.progressBar?.setProgress(item.fileTransferProgress)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // On small devices the bottom status drops its text and shows only an icon: error unless
        // the outgoing transfer was sent. Elsewhere it shows text, red for failed outgoing sends.
        viewHolder.bottomStatus?.run {
            if (item.isBottomStatusVisible()) {
                if (isToSmallToShowPhoto()) {
                    text = ""
                    if (!item.isOutgoingTransferSent()) {
                        setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_error_red), null, null, null)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_accept_file), null, null, null)
                    }
                    visibility = View.VISIBLE
                } else {
                    text = item.getStatusBottomText()
                    setCompoundDrawables(null, null, null, null)
                    setTextColor(context.resources.getColor(if (item.isOutgoingFailToSend()) R.color.red else R.color.white))
                    visibility = View.VISIBLE
                }
            } else {
                visibility = View.GONE
            }
        }

        // Accept and decline icons are tinted white each time they are shown.
        viewHolder.acceptDeclineContainer?.run {
            if (item.isAcceptDeclineVisible()) {
                visibility = View.VISIBLE
                viewHolder.acceptButton?.setColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                viewHolder.declineButton?.setColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
            } else {
                visibility = View.GONE
            }
        }

        viewHolder.transferActionInfo?.run {
            if (item.isTransferActionInfoVisible()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        viewHolder.time?.run {
            if (item.isTimeVisible()) {
                viewHolder.time?.text = item.timeString
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Invite links show the formatted join text built from articleUrl instead of the raw message;
     * the click handler below opens the URL when an activity can handle it, otherwise it starts
     * collaboration with the raw message as Uri.
     */
    private fun updateOutgoingTextMessage(viewHolder: InstantMessageViewHolder, item: MessageListItemData, position: Int) {
        var message = item.message

        if (item.isVccsInviteLink) {
            message = context.getString(R.string.tJoinMyConference, item.articleUrl)

            if (message == null) {
                message = item.message
            }

            viewHolder.joinButton?.visibility = View.GONE

            viewHolder.joinButton?.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.articleUrl))

                if (AndroidUtils.canHandleIntent(intent, context)) {
                    context.startActivity(intent)
                } else {
                    Controllers.get().collaboration.startCollaboration(Uri.parse(item.message))
                }
            }
        } else {
            viewHolder.joinButton?.visibility = View.GONE
        }

        // Links on gray bubbles use link_color; on blue bubbles they stay white.
        val linkColor = if (outgoingBubbleColor == BUBBLE_COLOR_GRAY) R.color.link_color else R.color.white

        viewHolder.message!!.text = processMentions(message, context.resources.getColor(linkColor))
        viewHolder.time!!.text = item.timeString
        // Consecutive outgoing messages get the smaller top margin so they group visually.
        val prevItem = if (position > 0) getItemAt(position - 1) else null

        if (prevItem != null && prevItem!!.msgType == MESSAGE_TYPE_OUTGOING) {
            viewHolder.setSmallerTopMargin(true)
        } else {
            viewHolder.setSmallerTopMargin(false)
        }

        // Failed messages draw both text and links in red.
        val color = if (item.error) R.color.red else R.color.white
        viewHolder.message!!.setTextColor(context.resources.getColor(color))
        viewHolder.message!!.setLinkTextColor(context.resources.getColor(color))

        setOutgoingBackgroundColor(viewHolder)

        // Runs after the bubble is styled because it may change the bubble's width.
        updateArticle(item, viewHolder)
    }

    private fun setOutgoingBackgroundColor(viewHolder: InstantMessageViewHolder) {
        viewHolder.bubble?.background = ContextCompat.getDrawable(context, if (outgoingBubbleColor == BUBBLE_COLOR_GRAY) R.drawable.im_panel_right_briax_bkg else R.drawable.im_panel_right_bkg)
    }

    /**
     * Passes whether the conversation is a chat room, and routes clicks on a mention to
     * onMentionClicked.
     */
    private fun processMentions(messageText: String?, @ColorInt spanForeColor: Int): CharSequence? {
        return imListAdapterMentionsHelper.processMentions(messageText, spanForeColor,
                rxInstantMessageDataProvider.isChatRoom,
                ::onMentionClicked)
    }

    private fun onMentionClicked(buddy: XmppBuddy) {
        screenCallback.displayBuddy(buddy)
    }

    /**
     * Groups runs from one sender: a message following an incoming message with the same jid hides
     * the name and collapses the avatar, while the first of a run shows both and loads them.
     */
    private fun updateIncomingTextMessage(viewHolder: InstantMessageViewHolder, item: MessageListItemData, position: Int) {
        var message = item.message

        if (item.isVccsInviteLink) {
            message = context.getString(R.string.tJoinMyConference, item.articleUrl)

            if (message == null) {
                message = item.message
            }
            viewHolder.joinButton?.visibility = View.VISIBLE
            // Opens the invite URL with ACTION_VIEW when some activity handles it, and otherwise
            // starts collaboration with the raw message parsed as Uri.
            viewHolder.joinButton?.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.articleUrl))

                if (AndroidUtils.canHandleIntent(intent, context)) {
                    context.startActivity(intent)
                } else {
                    Controllers.get().collaboration.startCollaboration(Uri.parse(item.message))
                }
            }
        } else {
            viewHolder.joinButton?.visibility = View.GONE
        }

        viewHolder.message?.text = processMentions(message, context.resources.getColor(R.color.link_color))
        viewHolder.time?.text = item.timeString
        val prevItem = if (position > 0) getItemAt(position - 1) else null

        if (prevItem != null && prevItem!!.msgType == MESSAGE_TYPE_INCOMING && TextUtils.equals(item.jid, prevItem!!.jid)) {
            viewHolder.participantName?.visibility = View.GONE
            viewHolder.avatar?.visibility = View.INVISIBLE
            // INVISIBLE keeps the avatar's width so grouped text stays aligned, and a height of 1
            // removes its vertical space.
            viewHolder.avatar?.layoutParams.let {
                it?.height = 1
            }
            viewHolder.setSmallerTopMargin(true)
        } else {
            viewHolder.participantName?.visibility = View.VISIBLE
            viewHolder.avatar?.visibility = View.VISIBLE
            // Holders are recycled, so the square height (height = width) must be restored after a
            // grouped row collapsed it.
            viewHolder.avatar?.layoutParams.let {
                it?.height = viewHolder.avatar?.layoutParams?.width!!
            }
            viewHolder.setSmallerTopMargin(false)
            extractNameAndAvatar(item, viewHolder)
        }

        updateArticle(item, viewHolder)
    }

    /**
     * SIP conversations resolve names through the participant matcher; all others look up a buddy
     * by a key built from the XMPP account type, account id and sender jid, falling back to the
     * item's own name and the default avatar.
     */
    private fun extractNameAndAvatar(item: MessageListItemData, viewHolder: InstantMessageViewHolder) {
        val extendedConversationData = rxInstantMessageDataProvider.extendedConversationData

        if (extendedConversationData != null && extendedConversationData!!.isSipType()) {
            // The matcher key carries both the jid and the jid without its domain.
            val key = MatcherKey()
            key.xmppJid = item.jid
            key.sipNumber = ImpsUtils.removeDomainFromAddress(item.jid)
            val imf = matcher.getMatchedInfo(key)
            var participantName: String?

            if (imf != null) {
                participantName = imf.displayName

                // When the matched name is just the raw jid, a non-empty display name from the
                // item is preferred.
                if (participantName == item.jid && !TextUtils.isEmpty(item.displayName)) {
                    participantName = item.displayName
                }
                viewHolder.setAvatar(imf.photo)
            } else {
                participantName = item.participantName
                viewHolder.setAvatar(item.avatar)
                // Requests an asynchronous lookup; its result reaches onParticipantMatched, which
                // rebinds every row, and until then the default avatar set next stays shown.
                matcher.loadParticipantInfo(key, item.jid)
                viewHolder.setAvatar(getCircleDefaultAvatar())
            }
            // The domain part is stripped from whichever name was chosen.
            val username = ImpsUtils.removeDomainFromAddress(participantName)
            viewHolder.participantName?.text = username
        } else {
            val newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, rxInstantMessageDataProvider.accountId, item.jid)
            val buddy = Controllers.get().buddy.getBuddyByNewKey(newBuddyKey)

            if (buddy != null) {
                viewHolder.participantName?.text = buddy.displayName

                val circleAvatarBitmap = buddy.circleImage

                viewHolder.setAvatar(circleAvatarBitmap ?: getCircleDefaultAvatar())
            } else {
                viewHolder.setAvatar(getCircleDefaultAvatar())
                viewHolder.participantName?.text = item.participantName
            }
        }
    }

    /**
     * Shared gate for article photos and the icon-only bottom status of transfer rows.
     */
    private fun isToSmallToShowPhoto(): Boolean {
        return AndroidUtils.getDeviceType(context) == 3
    }

    private fun formatLocalMessage(rawMessage: String): String? {
        val separatorPosition = rawMessage.indexOf("|")
        var result: String? = rawMessage

        if (separatorPosition == -1)
            return rawMessage

        val command = rawMessage.substring(0, separatorPosition)
        var subject = rawMessage.substring(separatorPosition + 1)

        val buddy = Controllers.get().buddy.getBuddyByNewKey(subject)
        if (buddy != null) {
            subject = buddy.getDisplayName()
        } else {
            val imf = BuddyKeyUtils.getImAdressFromNewBuddyKey(subject)
            imf?.let {
                subject = ImpsUtils.getUsernameFromAddress(imf)
            }
        }
        if (!TextUtils.isEmpty(command)) {
            when (command) {
                "JOINED" -> result =
                        context.getString(R.string.tParticipantJoined, subject)
                                ?: subject!! + " has joined the Group Chat"
                "LOCAL_JOINED" -> result =
                        context.getString(R.string.tYouHaveEnteredTheRoom)
                "LEFT" -> result = context.getString(R.string.tParticipantLeft, subject)
                        ?: subject!! + " has left the Group Chat"
                "ADDED" -> result = context.getString(R.string.tAddedParticipant, subject)
                        ?: "Added " + subject!!
                "LOCAL_INVITED" -> result = context.getString(R.string.tYouWereInvitedToChatRoom)
            }
        }
        return result
    }

    /**
     * Shows the article preview only when the item holds one and hyperlink parsing is on; layouts
     * with article data must contain every article view and the bubble, since they are
     * dereferenced with !!.
     */
    private fun updateArticle(item: MessageListItemData, viewHolder: InstantMessageViewHolder) {
        if (item.containsArticle() && parseHyperlinks) {
            viewHolder.articleContainer!!.visibility = View.VISIBLE
            viewHolder.articleTitle!!.text = item.articleTitle
            viewHolder.articleDetails!!.text = item.articleDetails

            if (TextUtils.isEmpty(item.articleDetails)) {
                viewHolder.articleDetails!!.visibility = View.GONE
            } else {
                viewHolder.articleDetails!!.visibility = View.VISIBLE
            }
            // Short or missing details let the bubble wrap; 80 characters or more fix it to
            // message_max_width. Example: 120 characters gives the fixed width, 40 gives wrap.
            val shouldWrap = TextUtils.isEmpty(item.articleDetails) || item.articleDetails!!.length < 80
            adaptViewSize(viewHolder.bubble!!, shouldWrap)

            // Photos are skipped on small devices as well as when no photo URL exists.
            if (item.articlePhotoUrl != null && !isToSmallToShowPhoto()) {
                viewHolder.articlePhoto!!.visibility = View.VISIBLE
                glideBuilder
                        .load(item.articlePhotoUrl)
                        .apply(glideOptions)
                        .into(viewHolder.articlePhoto!!)
            } else {
                viewHolder.articlePhoto!!.visibility = View.GONE
            }
        } else if (viewHolder.articleContainer != null) {
            viewHolder.articleContainer!!.visibility = View.GONE
            adaptViewSize(viewHolder.bubble!!, true)
        }
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams; they are changed in place.
     */
    private fun adaptViewSize(view: View, wrapContent: Boolean) {
        val params = view.layoutParams as LinearLayout.LayoutParams

        if (!wrapContent) {
            params.width = context.resources.getDimensionPixelSize(R.dimen.message_max_width)
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Links are added only for message types LinkifyUtils allows, passing the span types the
     * mentions helper uses.
     */
    private fun linkify(messageType: Int, target: TextView) {
        if (LinkifyUtils.isLinksSupportedFor(context, messageType)) {
            LinkifyUtils.addLinks(target, ImListAdapterMentionsHelper.spanTypesUsed)
        }
    }

    /**
     * Both accessors take lock, the same lock held while onNext refills the list.
     */
    override fun getItemCount(): Int {
        synchronized(lock) { return list.size }
    }

    fun getItemAt(position: Int): MessageListItemData {
        synchronized(lock) { return list[position] }
    }

    /**
     * The view type is msgType itself, so onCreateViewHolder switches on the same constants.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).msgType
    }

    /**
     * Uses the message id, the same value markedIm and article keys refer to.
     */
    override fun getItemId(position: Int): Long {
        return getItemAt(position).id
    }

    /**
     * The default_avatar drawable must be a BitmapDrawable; it is cropped to a circle once and
     * cached in mDefaultAvatar.
     */
    private fun getCircleDefaultAvatar(): Bitmap? {
        if (mDefaultAvatar == null) {
            val bitmap = (AndroidUtils.getDrawable(context, R.drawable.default_avatar) as BitmapDrawable).bitmap
            mDefaultAvatar = Controllers.get().image.cropToCircle(bitmap)
        }
        return mDefaultAvatar
    }

    /**
     * Every view is nullable because each layout holds a different subset; all lookups happen once
     * when the holder is created.
     */
    inner class InstantMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: InstantMessageListAdapter
            get() = this@InstantMessageListAdapter
        /**
         * Set on each bind to the bound item's msgType.
         */
        var messageType: Int = 0
        var bubble: ViewGroup? = itemView.findViewById(R.id.im_message_item_bubble)
        var message: TextView? = itemView.findViewById<TextView>(R.id.im_message_item_message_text)
        var avatar: ImageView? = itemView.findViewById<ImageView>(R.id.im_message_item_avatar)
        var participantName: TextView? = itemView.findViewById<TextView>(R.id.im_message_item_participant_name)
        var time: TextView? = itemView.findViewById<TextView>(R.id.im_message_item_message_time)
        var articleContainer: ViewGroup? = itemView.findViewById(R.id.message_article_container)
        var articleTitle: TextView? = itemView.findViewById(R.id.message_article_title)
        var articleDetails: TextView? = itemView.findViewById(R.id.message_article_details)
        var articlePhoto: ImageView? = itemView.findViewById(R.id.message_article_photo)
        var overlay: View? = itemView.findViewById(R.id.im_message_item_overlay)
        var acceptDeclineContainer: ViewGroup? = itemView.findViewById(R.id.im_message_item_accept_decline)
        var acceptButton: ImageView? = itemView.findViewById(R.id.im_message_item_accept_image)
        private var acceptText: TextView? = itemView.findViewById(R.id.im_message_item_accept_text)
        var declineButton: ImageView? = itemView.findViewById(R.id.im_message_item_decline_image)
        private var declineText: TextView? = itemView.findViewById(R.id.im_message_item_decline_text)
        var image: ImageView? = itemView.findViewById(R.id.im_message_item_image)
        var fileName: TextView? = itemView.findViewById(R.id.im_message_item_file_name)
        var fileSize: TextView? = itemView.findViewById(R.id.im_message_item_file_size)
        var statusIcon: ImageView? = itemView.findViewById(R.id.im_message_item_image_status_icon)
        var statusText: TextView? = itemView.findViewById(R.id.im_message_item_image_status_text)
        var progressBar: ProgressBar? = itemView.findViewById(R.id.im_message_item_file_progress)
        var bottomStatus: TextView? = itemView.findViewById(R.id.im_message_item_file_bottom_status)
        var transferActionInfo: TextView? = itemView.findViewById(R.id.im_message_item_transfer_action_info)
        var marker: View? = itemView.findViewById(R.id.im_message_item_marker)
        var joinButton: Button? = itemView.findViewById(R.id.im_message_item_join_button)
        /**
         * Top margins read from dimension resources once per holder; setSmallerTopMargin switches
         * between them.
         */
        private val normalMargin: Int
        private val smallMargin: Int

        /**
         * LinkMovementMethod makes link and mention spans clickable; when the layout has a bubble,
         * a long press on the text is forwarded to the item view so it reaches the long-click
         * listener set in onCreateViewHolder.
         */
        init {
            message?.movementMethod = LinkMovementMethod.getInstance()
            normalMargin = this@InstantMessageListAdapter.context.resources.getDimensionPixelSize(R.dimen.spacing_small)
            smallMargin = this@InstantMessageListAdapter.context.resources.getDimensionPixelSize(R.dimen.spacing_micro)

            if (bubble != null) {
                message!!.setOnLongClickListener { itemView.performLongClick() }
            }
            // Any tap on the bubble, image, name or size opens the file, subject to selection mode
            // and openFileOnClick's own checks.
            bubble?.setOnClickListener { clickIfNotInSelectionMode { openFileOnClick() } }
            image?.setOnClickListener { clickIfNotInSelectionMode { openFileOnClick() } }
            fileName?.setOnClickListener { clickIfNotInSelectionMode { openFileOnClick() } }
            fileSize?.setOnClickListener { clickIfNotInSelectionMode { openFileOnClick() } }

            // Resolves the position at click time and hands that item to the screen to accept the
            // incoming file.
            val acceptHandler: () -> Unit = {
                safeAdapterPosition?.let { screenCallback.acceptIncomingFileClicked(list[it]) }
            }
            acceptButton?.setOnClickListener { clickIfNotInSelectionMode(acceptHandler) }
            acceptText?.setOnClickListener { clickIfNotInSelectionMode(acceptHandler) }

            // Declining goes straight to the provider, which receives the item at the clicked
            // position.
            declineButton?.setOnClickListener {
                clickIfNotInSelectionMode { safeAdapterPosition?.let { rxInstantMessageDataProvider.reject(list[it]) } }
            }
            declineText?.setOnClickListener {
                clickIfNotInSelectionMode { safeAdapterPosition?.let { rxInstantMessageDataProvider.reject(list[it]) } }
            }
            statusIcon?.setOnClickListener { clickIfNotInSelectionMode { fileStatusClicked() } }
            statusText?.setOnClickListener { clickIfNotInSelectionMode { fileStatusClicked() } }
        }

        /**
         * While any message is selected, taps toggle the tapped row's selection instead of running
         * the action. Example: with 2 selected, tapping accept on another transfer selects it
         * rather than accepting.
         */
        internal fun clickIfNotInSelectionMode(clickHandler: () -> Unit) {
            if (rxInstantMessageDataProvider.getSelectedMessagesCount() != 0) {
                safeAdapterPosition?.let { toggleSelectionByIndex(it) }
            } else {
                clickHandler()
            }
        }

        /**
         * A failed outgoing send is retried only if the screen allows sending, yet counts as
         * handled either way; an in-progress transfer is rejected; any other status falls through
         * to opening the file.
         */
        internal fun fileStatusClicked() {
            safeAdapterPosition?.let {
                val item = list.get(it)

                val handled = if (item.isOutgoingFailToSend()) {
                    if (screenCallback.canSendMessage()) {
                        rxInstantMessageDataProvider.retry(item)
                    }
                    true
                } else if (item.isInProgress()) {
                    rxInstantMessageDataProvider.reject(item)
                    true
                } else {
                    false
                }

                if (!handled) {
                    openFileOnClick()
                }
            }
        }

        /**
         * Opens only transfers that are outgoing or received incoming, using the item's file path.
         */
        internal fun openFileOnClick() {
            safeAdapterPosition?.let {
                val item = list[it]

                if (item.isTransfer() && (item.isOutgoingFT() || item.isIncomingReceived())) {
                    screenCallback.openFile(item.filePath)
                }
            }
        }

        /**
         * A null bitmap falls back to the cached circular default avatar.
         */
        fun setAvatar(newAvatar: Bitmap?) {
            avatar?.setImageBitmap(newAvatar ?: getCircleDefaultAvatar())
        }

        /**
         * Only the top margin changes, and only when the item view has RecyclerView layout params.
         */
        fun setSmallerTopMargin(smaller: Boolean) {
            if (itemView.layoutParams is RecyclerView.LayoutParams) {
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                params.setMargins(params.leftMargin, if (smaller) smallMargin else normalMargin, params.rightMargin, params.bottomMargin)
            }
        }

    }

    /**
     * Any match rebinds every row so holders that showed a default avatar pick up the matched name
     * and photo.
     */
    override fun onParticipantMatched(matched: ParticipantMatch) {
        val config = ClientConfig.get()

        if (config.isDebugMode()) {
            Log.d(TAG, "Matched: " + matched.toString())
        }
        notifyDataSetChanged()
    }

    /**
     * Stops list updates from the provider and detaches this adapter from the article extractor.
     */
    fun cleanup() {
        disposable.clear()
        rxInstantMessageDataProvider.articleExtractor.setListener(null)
    }

    /**
     * The range feeds the scroll and more-messages checks on the next update and is also passed to
     * the provider.
     */
    fun setCurrentVisibleMessages(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
        visibleRange = firstVisibleItemPosition to lastVisibleItemPosition
        rxInstantMessageDataProvider.setVisibleMessages(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    /**
     * Only outgoing, incoming and transfer messages can be selected; the row is rebound either way
     * so its overlay reflects the provider's state.
     */
    fun toggleSelectionByIndex(index: Int) {
        getItemAt(index).let {
            if (it.msgType == MESSAGE_TYPE_OUTGOING
                    || it.msgType == MESSAGE_TYPE_INCOMING
                    || it.isTransfer()) {
                toggleSelection(it.id)
            }
        }
        notifyItemChanged(index)
    }

    private fun toggleSelection(id: Long) {
        rxInstantMessageDataProvider.toggleSelection(id)
    }

    fun isSelected(id: Long) = rxInstantMessageDataProvider.isSelected(id)

    /**
     * Every row is rebound so all selection overlays clear.
     */
    fun clearSelection() {
        rxInstantMessageDataProvider.clearSelection()
        notifyDataSetChanged()
    }

    fun getSelectedMessageCount() = rxInstantMessageDataProvider.getSelectedMessagesCount()

    fun getSelectedMessageCountObservable(): Observable<Int> = rxInstantMessageDataProvider.getSelectedMessageCountObservable()

    fun loadMoreMessages() {
        rxInstantMessageDataProvider.loadMoreMessages()
    }

    /**
     * Articles are keyed as "id|message", e.g. id 42 with text "hello" gives "42|hello". A result
     * already cached under that key is attached first; then, on the first check only, the first
     * web URL in the text is transformed and an asynchronous load is started under the same key.
     */
    private fun parseArticle(messageListItemData: MessageListItemData) {
        var message = messageListItemData.message
        val messageId = "${messageListItemData.id}|$message"
        val articleResult = rxInstantMessageDataProvider.articleExtractor.getArticleInfo(messageId)
        articleResult?.run {
            messageListItemData.addArticleResult(this)
        }
        if (!messageListItemData.checkedForArticle) {
            messageListItemData.checkedForArticle = true
            // The message must be non-null for unchecked items whenever hyperlink parsing is on.
            val matcher = Patterns.WEB_URL.matcher(message!!)
            var url: String? = null

            if (matcher.find()) {
                Log.d(TAG, "Article extraction: found URL")
                val start = matcher.start(0)
                val end = matcher.end(0)
                val rawUrl = message.substring(start, end)
                url = LinkifyUtils.transformUrl(rawUrl)
            }

            if (!TextUtils.isEmpty(url)) {
                rxInstantMessageDataProvider.articleExtractor.loadArticleData(url!!, messageId)
            }
        }
    }

    /**
     * Only successful results are applied, to the first list item whose id matches the key's
     * leading part, followed by a rebind of that row.
     */
    override fun onArticleExtracted(result: ArticleResult) {
        if (result.isSuccess) {
            val messageId = result.messageId
            // Splits on "|" and drops trailing empty parts. Example: "42|hello" gives ["42",
            // "hello"] and id 42, while "42|" leaves only ["42"], which the size check below
            // rejects.
            val parts = messageId.split("\\|".toRegex(), 0).let { it.take(it.indexOfLast { it != "" } + 1).toTypedArray() }
            var messageIdStr = ""

            if (parts.size > 1) {
                messageIdStr = parts.get(0)
            }

            // Text after the id may contain further separators; only the first part is used as the
            // id.
            if (TextUtils.isEmpty(messageIdStr)) {
                return
            }
            try {
                synchronized(lock) {
                    val messageId = java.lang.Long.parseLong(messageIdStr)

                    list.indices.firstOrNull { list[it].id == messageId }?.run {
                        list[this].addArticleResult(result)
                        notifyItemChanged(this)
                    }
                }
            } catch (e: NumberFormatException) {
                Log.e(TAG, "MessageId, not Correct")
            }
        }
    }

    /**
     * Takes effect for the next provider emission and the next binds; rows already on screen keep
     * their preview until rebound.
     */
    fun parseHyperlinks(shouldParseHyperlinks: Boolean) {
        parseHyperlinks = shouldParseHyperlinks
    }

    /**
     * Marks a message and returns its index
     *
     * @param messageID marks a message with that id
     * @return index of message
     */
    fun markMessageAndGetPosition(messageID: Long): Int {
        // If the id is not in the list, -1 is returned and the mark stays pending until a row with
        // that id is bound.
        markedIm = messageID
        var position = list.indexOfFirst { it.id == messageID }
        Log.d(TAG, "markMessageAndGetPosition $markedIm. position $position")

        if (position > -1) {
            notifyItemChanged(position)
        }
        return position
    }

    /**
     * Implemented by the screen; listUpdated gets the index to scroll to, or null to keep the
     * current position.
     */
    interface IInstantMessageListAdapterCallback {
        fun acceptIncomingFileClicked(messageListItemData: MessageListItemData)

        fun openFile(filePath: String?)

        fun canSendMessage(): Boolean

        fun setMoreMessagesVisibility(visible: Boolean)

        fun displayBuddy(buddy: XmppBuddy)

        fun listUpdated(desiredPosition: Int? = null)
    }

}
