/*
 * Connects an XMPP file-transfer engine to the app's instant-message store, where each file item
 * of a transfer becomes one stored message. Outgoing sends and incoming offers are kept in two
 * in-memory lists of FileTransferInfo, each holding its messages keyed by the engine's item
 * handle. Engine callbacks for a new transfer, item progress, item end and transfer end find the
 * transfer by its handle, turn the event into a message status and write it back through the IM
 * data layer. User actions such as send, retry, accept and reject drive the engine from the
 * message side. An IM data observer fills in database and conversation ids after storage and
 * replays engine answers that arrived before their message had an id, while progress is batched
 * through an Rx subject and sampled before it is written.
 */
package com.lanvino.common.controller.im.refactoring.filetransfer

import android.content.Context

import com.lanvino.common.R
import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.ChatApi
import com.lanvino.common.controller.im.refactoring.IImData
import com.lanvino.common.controller.im.refactoring.ImData
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.lanvino.common.controller.im.refactoring.db.entities.getStatusWithoutPrefix
import com.lanvino.common.controller.im.refactoring.db.entities.isIncomingFT
import com.lanvino.common.controller.im.refactoring.db.entities.isInProgress
import com.lanvino.common.controller.im.refactoring.db.entities.isLocalCancel
import com.lanvino.common.controller.im.refactoring.db.entities.isOutgoingImage
import com.lanvino.common.controller.im.refactoring.db.entities.isOutgoingPending
import com.lanvino.common.controller.im.refactoring.db.entities.isWaitingForUserPrompt
import com.lanvino.common.controller.im.refactoring.db.entities.moveToFailToReceive
import com.lanvino.common.controller.im.refactoring.db.entities.moveToFailToSend
import com.lanvino.common.controller.im.refactoring.db.entities.moveToLocalCancel
import com.lanvino.common.controller.im.refactoring.db.entities.moveToNotExists
import com.lanvino.common.controller.im.refactoring.db.entities.moveToProgress
import com.lanvino.common.controller.im.refactoring.db.entities.moveToRemoteCancel
import com.lanvino.common.controller.im.refactoring.db.entities.moveToSentStatus
import com.lanvino.common.controller.im.refactoring.db.entities.moveToShowInfo
import com.lanvino.common.controller.im.refactoring.db.entities.moveToUnknownError
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.mdm.Factories
import com.lanvino.common.util.Log
import com.lanvino.common.util.RecordingUtils
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiFileTransfer
import com.rendator.sdk.XmppFileTransfer
import com.rendator.sdk.XmppFileTransferItem
import com.rendator.sdk.handler.XmppFileTransferHandler
import com.rendator.sdk.pb.Xmppfiletransfer
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_BadConnection
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_BadFile
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Complete
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Failed
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Interrupted
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_LocalCancel
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_RemoteCancel
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Unknown
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Incoming
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Outgoing

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.Date
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.io.extension
import kotlin.io.nameWithoutExtension

/**
 * Constructing an instance attaches the IM data observer, fails stale unfinished transfers and
 * starts the progress sampler; destroy undoes all three.
 */
class FileTransferApi(private val chatApi: ChatApi, private val context: Context) : XmppFileTransferHandler {

  private val TAG = FileTransferApi::class.java.simpleName

  /**
   * Mask for the lowest status bit; getFileReadFlag keeps this bit when an incoming message's
   * status is rewritten, e.g. status 5 gives 1 and status 4 gives 0.
   */
  private val FILE_READ_TAG = 0x0001

  /**
   * Transfers started by send or retry; an entry leaves only when the engine reports that the
   * whole transfer ended, or when destroy clears the list.
   */
  private val outgoingTransfers: LinkedList<FileTransferInfo> = LinkedList()

  /**
   * Transfers offered by a remote party, listed by onNewFileTransferEvent and matched later by
   * accept and reject through a message's external id.
   */
  private val incomingTransfers: LinkedList<FileTransferInfo> = LinkedList()
  /**
   * Each emission is the shared activeProgresses map itself, so the subscriber sees whatever the
   * map holds when a sample fires.
   */
  private val progressEvent: PublishSubject<ConcurrentHashMap<Int, Int>> = PublishSubject.create()

  /**
   * Item handle to its last percent below 100; an item that reports 100 is removed, so the map
   * lists only items still moving.
   */
  private val activeProgresses = ConcurrentHashMap<Int, Int>()

  // answers of the engine that came before their message was stored, by its external id; handled once it is
  private val earlyAnswers = HashMap<String, MutableList<() -> Unit>>()

  private val imObserverAdapter: ImDataObserverAdapter = object : ImDataObserverAdapter() {

    // Messages are built before addMessage stores them, so the stored id is copied onto the
    // in-memory message with the same external id; afterwards any engine answers kept for that
    // external id are run.
    override fun onMessageAdded(messageId: Long?, im: InstantMessageData?) {
      listOf(outgoingTransfers, incomingTransfers).forEach { translist ->
        translist.forEach { transferInfo ->
          transferInfo.messages.filter { im?.externalId == it.value.externalId }.entries.forEach {
            it.value.id = im?.id
          }
        }
      }
      // synchronized with the answers, so none is kept after its message has been stored
      synchronized(this@FileTransferApi) {
        // The list is removed before its answers run, so each kept answer runs at most once; an
        // answer re-enters synchronized handlers on this same monitor, which is allowed because
        // the lock is reentrant.
        im?.let { earlyAnswers.remove(it.externalId)?.forEach { answer -> answer() } }
      }
    }

    // After an owner change the stored messages may belong to other transfers, so unfinished ones
    // not tracked here are marked failed.
    override fun onOwnerIsChanged() {
      super.onOwnerIsChanged()
      fixUnfinishedFileTransfers()
    }

    // Transfers whose conversation still has the id -1 get the real id of a newly added
    // conversation with the same remote key.
    override fun onConversationAdded(conversation: ImConversationData) {
      listOf(outgoingTransfers, incomingTransfers).forEach { translist ->
        translist.filter { it.imConversationData.id != null && it.imConversationData.id == -1L && it.imConversationData.remoteKey == conversation.remoteKey }.forEach {
          it.imConversationData.id = conversation.id
        }
      }
    }

    // Outgoing transfers of the removed conversation are ended and incoming ones rejected; the
    // entries stay listed until the engine's transfer-ended event removes them.
    override fun onConversationRemoved(conversation: ImConversationData?) {
      if (conversation == null) return

      outgoingTransfers.filter { it.imConversationData.id == conversation.id }.forEach {
        it.fileTransfer.end()
      }
      incomingTransfers.filter { it.imConversationData.id == conversation.id }.forEach {
        it.fileTransfer.reject()
      }
    }
  }

  /**
   * Subscription to the sampled progress stream; destroy disposes it.
   */
  val progressDisposable: Disposable

  init {
    ImData.attachObserver(imObserverAdapter)
    fixUnfinishedFileTransfers()
    // progress updates are sampled so the database is not written on every progress event
    progressDisposable = progressEvent.filter { it.isNotEmpty() }
        .sample(300, TimeUnit.MILLISECONDS)
        .subscribe({ mapOfMessages ->
          val messagesToUpdate = ArrayList<InstantMessageData>()
          // Each sampled handle is looked up in incoming then outgoing transfers; only messages in
          // progress, waiting for a prompt or outgoing pending take the percent, so a late sample
          // cannot overwrite a final state. Example: sample {7 to 40} with item 7 outgoing pending
          // moves it to progress with fileTransferState 40.
          synchronized(this@FileTransferApi) {
          for ((itemHandle, progress) in mapOfMessages) {
            listOf(incomingTransfers, outgoingTransfers).forEach { translist ->
              translist.firstOrNull { it.messages.containsKey(itemHandle) }?.let { transferInfo ->
                transferInfo.messages[itemHandle]?.let { message ->
                  Log.d(TAG, "message " + message.id + " progress: " + message.fileTransferState)
                  if (message.isInProgress() || message.isWaitingForUserPrompt() || message.isOutgoingPending()) {
                    message.moveToProgress()
                    message.fileTransferState = progress
                    messagesToUpdate.add(message)
                  }
                }
              }
            }
          }
          }
          // The database write happens outside the lock, as one batch for the whole sample.
          getImData().updateMessages(messagesToUpdate)
        }, { error -> Log.d(TAG, "OnProgress Problem ${error?.message}") })
  }

  /**
   * Same as sendFilesAsSingleTransfer with the image flag set on every message.
   */
  fun sendImagesAsSingleTransfer(selectedFiles: Array<String>, imConversationData: ImConversationData): Boolean {
    return sendFilesAsSingleTransfer(selectedFiles, imConversationData, true)
  }

  /**
   * Returns false only when no engine transfer could be prepared. Otherwise one message is stored
   * per selected path, even for a missing file, but only existing files become engine items; the
   * transfer starts after all messages are added and its info is listed.
   */
  fun sendFilesAsSingleTransfer(selectedFiles: Array<String>, imConversationData: ImConversationData, areFilesImages: Boolean = false): Boolean {
    val fileTransfer = prepareFileTransfer(imConversationData.accountId, imConversationData.remoteKey)

    if (fileTransfer != null) {
      val messages = HashMap<Int, InstantMessageData>()

      for (index in selectedFiles.indices) {
        var xmppFileTransferItem: XmppFileTransferItem? = null
        val file = File(selectedFiles[index])

        if (file.exists()) {
          xmppFileTransferItem = fileTransfer.newXmppFileTransferItem(file)
        }

        val currentTime = Date().time
        // The id embeds the transfer and item handles plus a random UUID, so it stays unique if
        // handles repeat; a missing file gets a bare UUID.
        val externalIdBase = if (xmppFileTransferItem != null) getFileTransferExternalId(fileTransfer.handle(), xmppFileTransferItem.handle()) else UUID.randomUUID().toString()
        // Messages from sendImagesAsSingleTransfer carry 512 and other files 256, ORed with the
        // state below.
        val defaultFlags = if (areFilesImages) 512 else 256
        // a missing file is marked as failed right away
        val defaultState = if (file.exists()) 0 else 266

        val instantImageMessage = InstantMessageData.InstantMessageDataBuilder()
            .setMessage("File: " + file.name + " Size: " + FileTransferUtils.readableFileSize(file.length()))
            .setConversationId(imConversationData.id)
            .setFilePath(selectedFiles[index])
            .setTime(currentTime)
            .setModTime(currentTime)
            .setRemoteAddress(imConversationData.remoteKey)
            .setStatus(defaultFlags or defaultState)
            .setFileSize(file.length())
            .setExternalId(externalIdBase)
            .createInstantMessageData()

        // The stored id reaches the in-memory message only later through onMessageAdded, which is
        // why end events for these messages may have to wait.
        getImData().addMessage(instantImageMessage)

        if (xmppFileTransferItem != null) {
          // A missing file has no item handle, so no engine event ever reaches its message.
          messages[xmppFileTransferItem.handle()] = instantImageMessage
        }
      }
      val fileTransferInfo = FileTransferInfo(imConversationData, fileTransfer, messages)
      // Listed before start so events that come right after start find the transfer.
      synchronized(this) { outgoingTransfers.add(fileTransferInfo) }

      Log.trace(TAG)
      fileTransfer.start()
      return true
    }
    return false
  }

  /**
   * Returns null when the account is unknown or unregistered, or when no registration manager,
   * engine account or file-transfer API is available; a participant is added only when the buddy
   * key yields a non-empty address.
   */
  private fun prepareFileTransfer(accountId: String, remoteKey: String): XmppFileTransfer? {
    val account = Controllers.get().accounts.getAccountForUserAtDomain(accountId, EAccountType.Xmpp)

    if (account != null && account.isRegistered()) {
      val registrationManager = chatApi.stackManager?.registrationManager ?: return null
      return registrationManager.getXmppAccount(account)?.let { xmppAccount ->
        XmppApiFileTransfer.get(xmppAccount)?.newXmppFileTransfer()?.apply {
          val remoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(remoteKey)
          if (remoteAddress.isNotEmpty()) {
            addParticipant(remoteAddress)
          }
        }
      }
    }

    return null
  }

  /**
   * Both directions are reported to analytics, but only an incoming offer creates a conversation
   * and messages here.
   */
  override fun onNewFileTransferEvent(transfer: XmppFileTransfer,
                                      msg: Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent) {
    Log.d(TAG, "onNewFileTransferEvent: ")
    when (msg.fileTransferType) {
      // outbound
      XmppFileTransferType_Outgoing -> {
        BIAnalytics.get().reportFireTransferSent()
      }
      // inbound
      XmppFileTransferType_Incoming -> {
        BIAnalytics.get().reportFireTransferReceived()
      }
    }

    if (msg.fileTransferType == XmppFileTransferType_Incoming) {
      val xmppAccount = transfer.api.account
      val account = xmppAccount.settings.username + "@" + xmppAccount.settings.domain
      // The remote key combines the account as user@domain with the sender's address, the same key
      // used to look up the conversation.
      val newRemoteKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, account, ImpsUtils.getRemoteAddress(msg.remoteAddress))
      var imConversationData: ImConversationData?
      val hasRemoteConversationData: Boolean

      imConversationData = getImData().getConversationByRemoteKeyAndType(newRemoteKey, ImConversationData.IM_XMPP)

      // With no conversation yet, one is created and the messages keep the invalid conversation
      // id; they are stored with the remote key instead so the store can link them.
      if (imConversationData == null) {
        imConversationData = ImConversationData.ImConversationDataBuilder()
            .setAccountId(account)
            .setDisplayName(msg.remoteDisplayName)
            .setModTime(Date().time)
            .setRemoteKey(newRemoteKey)
            .setType(ImConversationData.IM_XMPP)
            .setParticipants(newRemoteKey)
            .createImConversationData()
        getImData().addConversation(imConversationData!!)
        hasRemoteConversationData = false
      } else
        hasRemoteConversationData = true

      val messages = HashMap<Int, InstantMessageData>()
      // The info is listed holding the same map that is filled below, so the listed transfer sees
      // every message once the loop ends.
      synchronized(this) { incomingTransfers.add(FileTransferInfo(imConversationData, transfer, messages, fullRemoteAddress = msg.remoteAddress)) }

      msg.fileItemsList.forEach { imDetails ->
        val file = File(getFilesFolder(), fixUppercaseExtension(localFileName(imDetails.remotefileName)))
        val displayMessage = context.resources.getString(R.string.tFileNameSize,
            file.name, FileTransferUtils.readableFileSize(imDetails.fileSizeBytes))

        val incomingMessage = InstantMessageData.InstantMessageDataBuilder()
            .setMessage(displayMessage)
            .setConversationId(if (hasRemoteConversationData) imConversationData.id else ImConversationData.INVALID_CONVERSATION_ID)
            .setFilePath(file.path)
            .setTime(Date().time)
            .setModTime(Date().time)
            .setRemoteAddress(imConversationData.remoteKey)
            .setStatus(ImStatusData.INCOMING_FT_WAITING_FOR_USER_PROMPT_UNREAD)
            .setFileSize(imDetails.fileSizeBytes)
            .setExternalId(getFileTransferExternalId(transfer.handle(), imDetails.fileTransferItemHandle))
            .createInstantMessageData()

        // Keyed by item handle so progress, end and accept events can find the message.
        messages[imDetails.fileTransferItemHandle] = incomingMessage
      }

      if (hasRemoteConversationData) {
        getImData().addMessages(messages.values.toList())
      } else {
        getImData().addMessages(messages.values.toList(), newRemoteKey)
      }
      // created event is sent, transfer will be accepted or rejected depending on user decision
    }
  }

  /**
   * If any message of the matching outgoing transfer still has no id, the whole event waits on
   * that message and runs again once it is stored, possibly waiting again on the next one.
   * Otherwise every entry with this handle is removed from both lists.
   */
  @Synchronized
  override fun onFileTransferEndedEvent(xmppFileTransfer: XmppFileTransfer,
                                        msg: Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent) {
    // an outgoing transfer stays listed until its messages are stored and their answers handled
    outgoingTransfers.find { it.fileTransfer.handle() == xmppFileTransfer.handle() }?.messages?.values?.find { it.id == null }?.let {
      return keepAnswer(it) { onFileTransferEndedEvent(xmppFileTransfer, msg) }
    }

    // Reused for each list and cleared after it, so entries found in one list are never removed
    // from the other.
    val list = ArrayList<FileTransferInfo>()
    listOf(outgoingTransfers, incomingTransfers).forEach { translist ->
      translist.filter { xmppFileTransfer.handle() == it.fileTransfer.handle() }.forEach {
        list.add(it)
      }

      list.forEach {
        translist.remove(it)
      }
      list.clear()
    }
  }

  /**
   * Outgoing and incoming items are both mapped from the end reason to a status, read from a fresh
   * database copy and written back. The status is also copied onto the in-memory message so later
   * checks such as isOutgoingPending or isInProgress see the final state.
   */
  @Synchronized
  override fun onFileTransferItemEndedEvent(
      xmppFileTransfer: XmppFileTransfer,
      msg: Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent) {

    Log.d(TAG, "onFileTransferItemEndedEvent: " + msg.fileTransferItemHandle
        + " Reason: " + msg.endReason)
    var imMessage: InstantMessageData?
    outgoingTransfers.firstOrNull { it.fileTransfer?.handle() == xmppFileTransfer.handle() }?.let { fileTransferInfo ->
      fileTransferInfo.messages[msg.fileTransferItemHandle]?.let { message ->
        if (message.id == null) {
          // An outgoing message not yet stored cannot be updated, so this event is replayed from
          // onMessageAdded.
          return keepAnswer(message) { onFileTransferItemEndedEvent(xmppFileTransfer, msg) }
        }
        imMessage = message.id?.let {
          getImData().getMessageById(it)
        }
        if (imMessage != null) {
          // Complete becomes sent; interrupted, failed, local cancel and bad connection become
          // fail to send; remote cancel, bad file and unknown have their own states. Any other
          // reason leaves the status unchanged, though it is still written.
          when (msg.endReason) {
            XmppFileTransferItemEndReason_Complete -> {
              Log.d(TAG, "Completed")

              imMessage!!.moveToSentStatus()
            }
            XmppFileTransferItemEndReason_Interrupted -> {
              Log.d(TAG, "Interrupted")

              imMessage!!.moveToFailToSend()
            }
            XmppFileTransferItemEndReason_Failed -> {
              Log.d(TAG, "Failed")

              imMessage!!.moveToFailToSend()
            }
            XmppFileTransferItemEndReason_LocalCancel -> {
              Log.d(TAG, "Local Cancel")

              imMessage!!.moveToFailToSend()
            }
            XmppFileTransferItemEndReason_RemoteCancel -> {
              Log.d(TAG, "Remote Cancel")

              imMessage!!.moveToRemoteCancel()
            }
            XmppFileTransferItemEndReason_BadFile -> {
              Log.d(TAG, "Bad File")

              imMessage!!.moveToNotExists()
            }
            XmppFileTransferItemEndReason_BadConnection -> {
              imMessage!!.moveToFailToSend()
            }
            XmppFileTransferItemEndReason_Unknown -> {
              Log.d(TAG, "Unknown")

              imMessage!!.moveToUnknownError()
            }
          }
          fileTransferInfo.messages[msg.fileTransferItemHandle]?.status = imMessage!!.status
          getImData().updateMessage(imMessage!!)
        }
      }
    }
    // Unlike the outgoing branch there is no waiting here; the message id is read directly.
    incomingTransfers.find { it.fileTransfer?.handle() == xmppFileTransfer.handle() }?.let { fileTransferInfo ->
      fileTransferInfo.messages[msg.fileTransferItemHandle]?.let { message ->

        imMessage = getImData().getMessageById(message.id!!)
        if (imMessage != null) {
          when (msg.endReason) {
            XmppFileTransferItemEndReason_Complete -> {
              Log.d(TAG, "Completed")

              imMessage!!.fileTransferState = 100
              // The read bit is kept, e.g. a status with bit 1 set becomes received-unread ORed
              // with 1; every non-complete reason resets fileTransferState to 0.
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_RECEIVED_UNREAD
            }
            XmppFileTransferItemEndReason_Interrupted -> {
              Log.d(TAG, "Interrupted")

              imMessage!!.fileTransferState = 0
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_FAILED_TO_RECEIVE_UNREAD
            }
            XmppFileTransferItemEndReason_Failed -> {
              Log.d(TAG, "Failed")
              imMessage!!.fileTransferState = 0
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_FAILED_TO_RECEIVE_UNREAD
            }
            XmppFileTransferItemEndReason_LocalCancel -> {
              Log.d(TAG, "Local Cancel")

              imMessage!!.fileTransferState = 0
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_LOCAL_CANCEL_UNREAD// distinguish locally/remotely
            }
            XmppFileTransferItemEndReason_RemoteCancel -> {
              Log.d(TAG, "Remote Cancel")

              imMessage!!.fileTransferState = 0
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_REMOTE_CANCEL_UNREAD// distinguish locally/remotely
            }
            XmppFileTransferItemEndReason_BadFile -> {
              Log.d(TAG, "Bad File for incomming file ??")

              imMessage!!.fileTransferState = 0
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_FAILED_TO_RECEIVE_UNREAD
            }
            XmppFileTransferItemEndReason_BadConnection -> {
              Log.d(TAG, "Bad Connection")

              imMessage!!.fileTransferState = 0
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_FAILED_TO_RECEIVE_UNREAD
            }
            XmppFileTransferItemEndReason_Unknown -> {
              Log.d(TAG, "Unknown")

              imMessage!!.fileTransferState = 0
              imMessage!!.status = imMessage!!.getFileReadFlag() or ImStatusData.INCOMING_FT_UNKNOWN_ERROR_UNREAD
            }
          }
          fileTransferInfo.messages[msg.fileTransferItemHandle]?.status = imMessage!!.status
          getImData().updateMessage(imMessage!!)
        }
      }
    }
  }

  /**
   * Runs without the lock and relies on the concurrent map. After the last active item reaches 100
   * the map is empty and the init filter drops the emission, so the final state comes only from
   * the item-ended event.
   */
  override fun onFileTransferItemProgressEvent(xmppFileTransfer: XmppFileTransfer,
                                               msg: Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent) {

    Log.d(TAG, "onFileTransferItemProgressEvent: " + msg.fileTransferItemHandle
        + " percent: " + msg.percent)

    if (msg.percent < 100) {
      activeProgresses.put(msg.fileTransferItemHandle, msg.percent)
    } else {
      activeProgresses.remove(msg.fileTransferItemHandle)
    }

    progressEvent.onNext(activeProgresses)
  }

  // keeps an answer of the engine that came before its message was stored, until onMessageAdded
  private fun keepAnswer(message: InstantMessageData, answer: () -> Unit) {
    // Several answers may wait on one external id and run in the order they were kept; the callers
    // hold the instance lock.
    earlyAnswers.getOrPut(message.externalId) { ArrayList() }.add(answer)
  }

  /**
   * Cancels the engine item only if its message is now marked as local cancel, and stops after the
   * first match; rejectMessage calls it after moving the message to that state.
   */
  private fun cancelIfOutgoingPending(fileTransferItemHandle: Int) {
    outgoingTransfers.forEach { fileTransferInfo ->
      fileTransferInfo.messages[fileTransferItemHandle]?.let { message ->
        if (message.isLocalCancel()) {
          val item = fileTransferInfo.fileTransfer.getXmppFileTransferItem(fileTransferItemHandle)
          item?.cancelItem(null, 0)
          return
        }
      }
    }
  }

  /**
   * Engine errors are only logged; no message status changes here.
   */
  override fun onErrorEvent(xmppFileTransfer: XmppFileTransfer,
                            msg: Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent) {
    Log.d(TAG, "onErrorEvent: " + msg.errorText + " ")
  }

  /**
   * Reuses the same stored message and external id under a new engine transfer; conversationId
   * must be set. When no transfer can be prepared it returns before the status is touched.
   */
  fun retryTransfer(message: InstantMessageData) {
    val conversation = getImData().getConversationById(message.conversationId!!)
    var imMessage: InstantMessageData?
    val messages = HashMap<Int, InstantMessageData>()

    imMessage = message
    val fileTransfer = prepareFileTransfer(conversation.accountId, conversation.remoteKey) ?: return

    var xmppFileTransferItem: XmppFileTransferItem? = null
    val file = File(imMessage.filePath)

    if (file.exists()) {
      xmppFileTransferItem = fileTransfer.newXmppFileTransferItem(file)
    }

    val defaultFlags = if (imMessage.isOutgoingImage()) 512 else 256
    // A file that vanished since the first attempt gets the same failed state as in
    // sendFilesAsSingleTransfer, and no item is added for it.
    val defaultState = if (file.exists()) 0 else 266
    val defaultFlagAndState = defaultFlags or defaultState
    imMessage.status = defaultFlagAndState
    getImData().updateMessage(imMessage)
    if (xmppFileTransferItem != null) {
      messages[xmppFileTransferItem.handle()] = imMessage
    }

    val fileTransferInfo = FileTransferInfo(conversation, fileTransfer, messages)
    synchronized(this) { outgoingTransfers.add(fileTransferInfo) }

    Log.trace(TAG)
    fileTransfer.start()
  }

  /**
   * Needs the storage folders first. Each incoming transfer is searched for messages with this
   * external id, the item is accepted into a unique file on the message's path, and a waiting
   * message becomes receiving with that new path.
   */
  @Synchronized
  fun acceptMessage(message: InstantMessageData) {
    if (!prepareFileTransferStorage()) {
      Log.e(TAG, "acceptMessage: storage permisson not accepted")
      return
    }
    Log.d(TAG, "acceptMessage")

    incomingTransfers.forEach { fileTransferInfo ->
      val messages = fileTransferInfo.messages.filter { it.value.externalId == message.externalId }
      messages.entries.forEach {
        val item = fileTransferInfo.fileTransfer.getXmppFileTransferItem(it.key)
        val imMessage = it.value
        // If the path already exists a counter is added, so an earlier file with the same name is
        // not overwritten.
        val file = getUniqueFile(message.filePath)
        item.acceptItem(file)

        if (message.isWaitingForUserPrompt()) {
          message.status = message.getFileReadFlag() or ImStatusData.INCOMING_FT_RECEIVING_UNREAD
          Log.d(TAG, "update message; ")
          message.filePath = file.path
          imMessage.status = message.status
          imMessage.filePath = message.filePath
          // Other messages of the same transfer that still have a bare state are moved to
          // show-info, and all are written in one batch.
          showInfoOnMessages(fileTransferInfo.messages.values, message)
        }
      }
      // The whole transfer is accepted only once no item waits for a prompt and at least one is
      // receiving; this check runs for every incoming transfer, not only the matching one.
      val shouldAccept = shouldAcceptFileTransfer(fileTransferInfo)
      if (shouldAccept) {
        fileTransferInfo.fileTransfer.accept()
      }
    }
  }

  /**
   * Acts by state: if any item of the transfer waits for a prompt the item is rejected, if the
   * message is in progress the item is cancelled and its status comes later from the item-ended
   * event, and if it is outgoing pending it is cancelled locally.
   */
  @Synchronized
  fun rejectMessage(message: InstantMessageData) {
    Log.d(TAG, "rejectMessage")
    listOf(incomingTransfers, outgoingTransfers).forEach { translist ->
      translist.forEach { fileTransferInfo ->
        val messages = fileTransferInfo.messages.filter { it.value.externalId == message.externalId }
        messages.entries.forEach {
          val item = fileTransferInfo.fileTransfer.getXmppFileTransferItem(it.key)
          val imMessage = it.value

          // Checks the whole transfer, so a message in a transfer that still has another item
          // waiting also takes this branch.
          if (transferNotStarted(fileTransferInfo)) {
            item.rejectItem()
            message.status = message.getFileReadFlag() or ImStatusData.INCOMING_FT_REJECTED_UNREAD
            imMessage.status = message.status
            Log.d(TAG, "update message; ")
            showInfoOnMessages(fileTransferInfo.messages.values, message)

            // When every item is rejected the transfer is rejected; otherwise it may be accepted
            // if the remaining items are all receiving.
            val shouldReject = shouldRejectFileTransfer(fileTransferInfo)
            if (shouldReject) {
              fileTransferInfo.fileTransfer.reject()
            } else {
              val shouldAccept = shouldAcceptFileTransfer(fileTransferInfo)
              if (shouldAccept) {
                fileTransferInfo.fileTransfer.accept()
              }
            }
          } else if (imMessage.isInProgress()) {
            item.cancelItem(null, 0)
          } else if (imMessage.isOutgoingPending()) {
            message.moveToLocalCancel()
            imMessage.status = message.status
            getImData().updateMessage(message)
            cancelIfOutgoingPending(it.key)

            // The cancelled message's status was copied onto imMessage above, so it no longer
            // counts; e.g. with two pending items and one cancelled, one is left and the transfer
            // is not ended.
            val pendingDeliveries = fileTransferInfo.messages.filter { it.value.isOutgoingPending() }
            if (pendingDeliveries.isEmpty()) {
              fileTransferInfo.fileTransfer.end()
            }
          }
        }
      }
    }
  }

  /**
   * Does nothing when except is null. Otherwise except is always written, together with every
   * other message whose database copy has a bare state of 0, moved to show-info, in one batch.
   */
  private fun showInfoOnMessages(messages: Collection<InstantMessageData>, except: InstantMessageData?) {
    if (except == null) return
    val messagesToUpdate = ArrayList<InstantMessageData>()
    messagesToUpdate.add(except)
    messages.filter { it.id != except.id }.forEach { imMessage ->
      val message = getImData().getMessageById(imMessage.id!!)
      message?.let { messageFromDatabase ->
        if (messageFromDatabase.getStatusWithoutPrefix() == 0) {
          messageFromDatabase.moveToShowInfo()
          messagesToUpdate.add(messageFromDatabase)
        }
      }
    }
    if (messagesToUpdate.isNotEmpty()) {
      getImData().updateMessages(messagesToUpdate)
    }
  }

  /**
   * Stored unfinished messages not tracked in memory by external id are marked failed, incoming
   * ones as fail to receive and all others as fail to send. At construction both lists are empty,
   * so every unfinished message is failed.
   */
  fun fixUnfinishedFileTransfers() {
    getImData().unfinishedFileTransfers.forEach { unfinishedImMessage ->
      if (unfinishedImMessage != null && findMessageInTransfers(unfinishedImMessage) == null) {
        if (unfinishedImMessage.isIncomingFT()) {
          unfinishedImMessage.moveToFailToReceive()
        } else {
          unfinishedImMessage.moveToFailToSend()
        }
        getImData().updateMessage(unfinishedImMessage)
      }
    }
  }

  /**
   * Returns the first in-memory message with the same external id, searching incoming transfers
   * first.
   */
  private fun findMessageInTransfers(im: InstantMessageData): InstantMessageData? {
    listOf(incomingTransfers, outgoingTransfers).forEach { translist ->
      translist.forEach { transferInfo ->
        transferInfo.messages.values.forEach {
          if (im.externalId == it.externalId) {
            return it
          }
        }
      }
    }
    return null
  }

  /**
   * Returns false as soon as any item waits for a prompt, otherwise true if any is receiving, read
   * or unread. Example: receiving and rejected give true, receiving and waiting give false, only
   * rejected gives false.
   */
  private fun shouldAcceptFileTransfer(transfer: FileTransferInfo): Boolean {
    var shouldAccept = false

    transfer.messages.forEach {
      if (it.value.isWaitingForUserPrompt()) {
        return false
      } else if (it.value.status == ImStatusData.INCOMING_FT_RECEIVING_UNREAD || it.value.status == ImStatusData.INCOMING_FT_RECEIVING_READ) {
        shouldAccept = true
      }
    }
    return shouldAccept
  }

  /**
   * True if at least one item of the transfer still waits for the user's decision.
   */
  private fun transferNotStarted(transfer: FileTransferInfo): Boolean {
    transfer.messages.entries.forEach {
      if (it.value.isWaitingForUserPrompt()) {
        return true
      }
    }
    return false
  }

  /**
   * True only when every status is rejected, read or unread; an empty map also gives true.
   */
  private fun shouldRejectFileTransfer(transfer: FileTransferInfo): Boolean {
    var shouldReject = true

    transfer.messages.forEach {
      when (it.value.status) {
        ImStatusData.INCOMING_FT_REJECTED_UNREAD -> {
          // do nothing
        }
        ImStatusData.INCOMING_FT_REJECTED_READ -> {
          // do nothing
        }
        else -> {
          shouldReject = false
        }
      }
    }

    return shouldReject
  }

  private fun getUniqueFile(name: String): File {
    var file = File(name)
    var counter = 1

    // if there is already a file with the same name in the folder let's append (count) to filename
    // e.g.: foo(1).jpg
    while (file.exists()) {
      // The name is built from the previous candidate, so if foo.jpg and foo(1).jpg both exist the
      // next try is foo(1)(2).jpg.
      file = File(file.parent, file.nameWithoutExtension + "(" + counter + ")." + file.extension)
      counter++
    }

    return file
  }

  private fun getFileTransferExternalId(transferHandle: Int?, transferItemHandle: Int?): String {
    // Format is ID, transfer handle, ||, item handle, ||, UUID; if either handle is null a bare
    // UUID is returned.
    return if (transferHandle != null && transferItemHandle != null) "ID" + transferHandle + "||" + transferItemHandle + "||" + UUID.randomUUID() else UUID.randomUUID().toString()
  }

  /**
   * Both folders sit under the recording folder, which createImageAndFileTransferFolders creates
   * first.
   */
  private fun getImagesFolder(): String = RecordingUtils.getRecordingFolder(context) + File.separatorChar + "Images"
  private fun getFilesFolder(): String = RecordingUtils.getRecordingFolder(context) + File.separatorChar + "Files"

  /**
   * False when external storage is unavailable or a folder cannot be made; acceptMessage then
   * stops.
   */
  private fun prepareFileTransferStorage(): Boolean {
    if (RecordingUtils.isStorageAvailable()) {
      return createImageAndFileTransferFolders()
    } else {
      Log.e(TAG, "External storage is not available, File Transfer should be disabled")
      return false
    }
  }

  // Creates the Image and File Transfer destination folders; returns true if they already exist
  private fun createImageAndFileTransferFolders(): Boolean {
    // mkdir creates one level only, so the base folder has to exist before Images and Files are
    // made. The result is true when Files already exists, otherwise whatever its mkdir returns.
    if (!RecordingUtils.createBriaFolder(context)) {
      return false
    }

    val imageDirectory = Factories.getIOFactory().newFile(getImagesFolder())
    try {
      if (!imageDirectory.isDirectory) {
        Log.d(TAG, "Creating folder: " + imageDirectory.path)
        val wasSuccessful = imageDirectory.mkdir()
        if (!wasSuccessful) {
          return false
        }
      }
    } catch (ex: Exception) {
      Log.e(TAG, "Unable to create folder: " + imageDirectory.path)
      return false
    }

    val fileDirectory = Factories.getIOFactory().newFile(getFilesFolder())
    try {
      return if (fileDirectory.isDirectory) true else {
        Log.d(TAG, "Creating folder: " + fileDirectory.path)
        fileDirectory.mkdir()
      }
    } catch (ex: Exception) {
      Log.e(TAG, "Unable to create folder: " + fileDirectory.path)
      return false
    }
  }

  /**
   * Detaches the observer, drops both lists and stops the sampler; the engine transfers themselves
   * are not ended here.
   */
  fun destroy() {
    ImData.detachObserver(imObserverAdapter)
    incomingTransfers.clear()
    outgoingTransfers.clear()
    progressDisposable.dispose()

  }

  private fun getImData(): IImData = Controllers.get().im.imData

  /**
   * Used to keep the read bit when an incoming message's status is replaced.
   */
  fun InstantMessageData.getFileReadFlag(): Int {
    return status and FILE_READ_TAG
  }

  /**
   * Sets the checked-read status only when the message is no longer in any incoming transfer;
   * while it is still tracked nothing changes. The message id must be set.
   */
  fun incomingFileIsNotImage(message: InstantMessageData?) {
    message?.let { incomingMessage ->
      when (getMessageByIdFromIncomingTransfers(incomingMessage.id!!)) {
        null -> {
          incomingMessage.status = ImStatusData.INCOMING_FT_RECEIVED_CHECKED_READ
          getImData().updateMessage(incomingMessage)
        }
      }
    }
  }

  /**
   * Same as incomingFileIsNotImage, but with the image-received-read status.
   */
  fun incomingFileIsImage(message: InstantMessageData?) {
    message?.let { incomingMessage ->
      when (getMessageByIdFromIncomingTransfers(incomingMessage.id!!)) {
        null -> {
          incomingMessage.status = ImStatusData.INCOMING_IMAGE_TRANSFER_RECEIVED_READ
          getImData().updateMessage(incomingMessage)
        }
      }
    }

  }

  /**
   * Transfers whose conversation account equals user@domain have every message marked failed from
   * its database copy and every engine item cancelled. The lists are left as they are, and the
   * messages are written in one batch at the end.
   */
  fun clearCacheForAccount(account: XmppAccount) {
    val messagesToUpdate = ArrayList<InstantMessageData>()
    val currentAccountId = account.settings.username + "@" + account.settings.domain

    incomingTransfers.filter { it.imConversationData.accountId == currentAccountId }.forEach { fileTransfer ->

      fileTransfer.messages.iterator().forEach { entry ->
        val transferItemId = entry.key
        val transferInfo = entry.value

        val imMessage = getImData().getMessageById(transferInfo.id!!)
        imMessage?.let {
          imMessage.moveToFailToReceive()
          messagesToUpdate.add(imMessage)
        }

        val fileTransferItem = fileTransfer.fileTransfer.getXmppFileTransferItem(transferItemId)
        fileTransferItem.cancelItem(null, 0)
      }
    }

    outgoingTransfers.filter { it.imConversationData.accountId == currentAccountId }.forEach { fileTransfer ->

      fileTransfer.messages.iterator().forEach { entry ->
        val transferItemId = entry.key
        val transferInfo = entry.value

        val imMessage = getImData().getMessageById(transferInfo.id!!)
        imMessage?.let {
          imMessage.moveToFailToSend()
          messagesToUpdate.add(imMessage)
        }

        val fileTransferItem = fileTransfer.fileTransfer.getXmppFileTransferItem(transferItemId)
        fileTransferItem.cancelItem(null, 0)
      }
    }
    getImData().updateMessages(messagesToUpdate)
  }

  // keeps only the last path segment of a remote file name so it stays inside the Files folder
  private fun localFileName(remoteName: String): String {
    val name = remoteName.substringAfterLast('/').substringAfterLast('\\')
    // Example: ../../x.png gives x.png; a name ending in a slash, or one that is . or .., becomes
    // a random UUID.
    return if (name.isEmpty() || name == "." || name == "..") UUID.randomUUID().toString() else name
  }

  /**
   * Lowers only the text after the last dot, e.g. Photo.JPG becomes Photo.jpg and archive.tar.GZ
   * becomes archive.tar.gz; a name with no dot is returned unchanged.
   */
  private fun fixUppercaseExtension(old: String): String {
    val ext: String = old.substringAfterLast('.', "")
    if (ext.isEmpty()) {
      return old
    } else {
      return old.substringBeforeLast(".") + "." + ext.toLowerCase()
    }

  }

  /**
   * Returns the first incoming-transfer message with this id, or null once no listed transfer
   * holds it.
   */
  private fun getMessageByIdFromIncomingTransfers(id: Long): InstantMessageData? {

    incomingTransfers.forEach { fileTransferInfo ->
      fileTransferInfo.messages.filter { it.value.id?.equals(id) ?: false }.iterator().forEach {
        return it.value
      }
    }

    return null
  }
}
