/*
 * Mirrors local instant message changes to remote storage. On construction, when
 * RemoteSyncUtil.checkFeature returns true, it subscribes to the message and conversation change
 * streams of the IM data and forwards each change to the matching remote storage call. Items for
 * which syncMe is false are skipped. Removals are pushed as updates that carry a deleted flag, not
 * as separate calls. All subscriptions are held in one composite disposable, so destroy must be
 * called to stop forwarding.
 */
package com.lanvino.common.controller.im.refactoring

import com.lanvino.common.controller.im.IImRemoteStorage
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.lanvino.common.controller.remotesync.RemoteSyncUtil
import com.lanvino.common.util.Log

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class RemoteStorageImDataObserver(val imData: IImData, private val remoteStorage: IImRemoteStorage) {

  val TAG = "RemoteStorageImDataObserver"


  private val disposables = CompositeDisposable()

  private var conversationsTempList = ArrayList<ImConversationData>()


  init {
    createRemoteSourceObservers()
  }

  fun destroy() {
    // Disposing is final: the composite disposes anything added to it later, so this observer
    // cannot be restarted after destroy.
    disposables.dispose()
  }

  private fun createRemoteSourceObservers() {
    if (RemoteSyncUtil.checkFeature()) {
      disposables.clear()
      // Errors are only logged, and an error ends that stream, so later changes of that kind are
      // no longer forwarded.
      disposables.add(imData.getObservableOnListMessagesAdded().subscribeOn(Schedulers.io()).subscribe(
          {
            remoteSyncMessage(it)
          },
          {
            Log.e(TAG, "Throwable " + it.message)
          }
      ))

      disposables.add(imData.getObservableOnListMessagesRemoved().subscribeOn(Schedulers.io()).subscribe(
          {
            remoteRemoveMessage(it)
          },
          {
            Log.e(TAG, "Throwable " + it.message)
          }
      ))

      disposables.add(imData.observableOnConversationAdded.subscribeOn(Schedulers.io()).subscribe(
          {
            remoteAddConversation(it)
          },
          {
            Log.e(TAG, "Throwable " + it.message)
          }
      ))

      disposables.add(imData.observableOnConversationUpdated.subscribeOn(Schedulers.io()).subscribe(
          {
            remoteUpdateConversation(it)
          },
          {
            Log.e(TAG, "Throwable " + it.message)
          }
      ))

      disposables.add(imData.observableOnConversationRemove.subscribeOn(Schedulers.io()).subscribe(
          {
            remoteDeleteConversation(it)
          },
          {
            Log.e(TAG, "Throwable " + it.message)
          }
      ))

      disposables.add(imData.getObservableOnListMessageUpdated().subscribeOn(Schedulers.io()).subscribe(
          {
            remoteUpdateMessage(it)
          },
          {
            Log.e(TAG, "Throwable " + it.message)
          }
      ))

      disposables.add(imData.observableOnMessagesRead.subscribeOn(Schedulers.io()).subscribe(
          {
            remoteMarkMessagesRead(it)
          },
          {
            Log.e(TAG, "Throwable " + it.message)
          }
      ))
    }
  }

  private fun remoteSyncMessage(listIm: List<InstantMessageData>) {
    // New messages go remote only when both syncMe and isSyncable hold.
    listIm.filter { it.syncMe() && it.isSyncable }.forEach { remoteStorage.syncNewMessage(it) }
  }

  private fun remoteRemoveMessage(listIm: List<InstantMessageData>) {
    listIm.forEach {
      if (it.syncMe()) {
        // A removal reaches remote storage as an update carrying deleted = true.
        it.deleted = true
        remoteStorage.updateMessage(it)
      }
    }
  }

  private fun remoteMarkMessagesRead(listIm: List<InstantMessageData>) {
    listIm.asSequence().filter { it.syncMe() }.forEach { remoteStorage.updateMessage(it) }
  }

  private fun remoteUpdateConversation(it: ImConversationData) {
    if (it.syncMe()) {
      remoteStorage.updateImConversation(it)
    }
  }

  private fun remoteAddConversation(it: ImConversationData) {
    // Added and updated conversations take the same remote call.
    if (it.syncMe()) {
      remoteStorage.updateImConversation(it)
    }
  }

  private fun remoteDeleteConversation(it: ImConversationData) {
    if (it.syncMe()) {
      it.isDeleted = true
      remoteStorage.updateImConversation(it)
    }
  }

  private fun remoteUpdateMessage(listIm: List<InstantMessageData>) {
    listIm.asSequence().filter { it.syncMe() && it.isSyncable }.forEach {
      // Messages not yet synced are sent as new, so the remote side receives them before any
      // update; already synced ones are updated. For example, a message edited before its first
      // sync goes through syncNewMessage.
      if (!it.isAlreadySynced) {
        remoteStorage.syncNewMessage(it)
      } else {
        remoteStorage.updateMessage(it)
      }
    }
  }

}
