/*
 * Handles an account becoming connected: marks it active, replaces its joined-room sync API with a
 * new one, subscribes to that API's joined-room list changes and then starts a fetch. Each emitted
 * list is applied at once when serviceForAccount has an entry for the account's getUserAtDomain
 * value; otherwise it is held in pendingRoomSyncing.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomSyncApi
import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomSyncApiImpl
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount

class AccountConnectedRunnable(
    private val impl: ChatRoomApiImpl,
    private val xmppAccount: XmppAccount
) : Runnable {

    override fun run() {
        Log.d(impl.TAG, "accountConnected " + xmppAccount.getUserAtDomain())
        impl.activeAccounts.add(xmppAccount)
        // Any sync API left from an earlier connection of this account is dropped before the new
        // one is created.
        if (impl.joinedRoomSyncApis.containsKey(xmppAccount)) {
            impl.joinedRoomSyncApis.remove(xmppAccount)
        }
        val joinedRoomSyncApi: JoinedRoomSyncApi =
            JoinedRoomSyncApiImpl(xmppAccount, impl.imExecutorService, impl.chatRoomRepo)
        impl.joinedRoomSyncApis.put(xmppAccount, joinedRoomSyncApi)
        impl.syncDisposables.put(xmppAccount, joinedRoomSyncApi.joinRoomsListChangedObservable()
            .subscribe(
                { pendingJoinRooms: List<JoinedRoomData> ->
                    if (impl.serviceForAccount.containsKey(xmppAccount.getUserAtDomain())) {
                        impl.applyServerData(pendingJoinRooms, xmppAccount)
                    } else {
                        // Only the newest list is held, so a later emission overwrites an earlier
                        // pending one for this account.
                        impl.pendingRoomSyncing[xmppAccount] = pendingJoinRooms
                    }
                },
                { e: Throwable ->
                    Log.e(
                        impl.TAG,
                        "on Error: ${e.message}"
                    )
                },
                {}
            ))
        // The fetch starts only after the subscription is in place.
        joinedRoomSyncApi.fetchAndUpdate()
    }
}
