package com.lanvino.common.controller.im.refactoring.push

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

class PushChatApi(pushDispatcherObservable: Observable<Bundle>) {
    val disposables = CompositeDisposable()

    private val TAG = "PushChatApi"

    init {
        Log.d(TAG, "PushChatApi created")
        pushDispatcherObservable
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<Bundle> {
                override fun onSubscribe(d: Disposable) {
                    Log.d(TAG, "Subscribed")
                    // The subscription is kept so that destroy() can dispose of it.
                    disposables.add(d)

                }

                override fun onNext(bundle: Bundle) {
                    // Events other than tunnelMessage and xmppIm are ignored, and so are bundles
                    // with no "event" key.
                    if (bundle.containsKey("event") && listOf("tunnelMessage", "xmppIm").contains(bundle.getString("event"))) {
                        parseMessage(bundle)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    @SuppressLint("MissingPermission")
    private fun getAccountUUID(account: Account): String {
        // When no UUID is stored, one is derived from the device serial number plus user@domain as
        // a name-based UUID, so the same account on the same device always yields the same value.
        var accountUUID = account.getStr(EAccountSetting.PushAccountUUID)
        if (TextUtils.isEmpty(accountUUID)) {
            val sn: String = Utils.System.getSystemSerialNumber()
            Log.d(
                TAG,
                "Acc " + account.getStr(EAccountSetting.Nickname) + " creating UUID, sn: " + sn
            )
            val seed = sn + account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain)
            accountUUID = UUID.nameUUIDFromBytes(seed.toByteArray()).toString()
        }
        return accountUUID
    }

    fun parseMessage(bundle: Bundle) {
        Log.d(TAG, bundle.keySet().joinToString("\n") { "key $it : value ${bundle.get(it)}"
        })

        val contentType = bundle.getString("contentType")
        if ("text/plain" != contentType && "text/html" != contentType) {
            Log.e(TAG, "Invalid content-type: $contentType")
            return
        }
        val pushAccountUuid = bundle.getString("accountUUID")
        // A push without "caller" is skipped here. onError is empty, so an error
        // reaching the subscriber is dropped.
        val displayNameRemoteAddress: String = bundle.getString("caller") ?: run {
            Log.e(TAG, "Push im without caller")
            return
        }
        val toRemoteAddress = bundle.getString("callee")

        val displayName: String = getDisplayNameFromMessage(displayNameRemoteAddress)
        // If no URI in angle brackets is found, the raw caller string is used as the remote
        // address.
        var remoteAddress = ImpsUtils.unSipAddress(getUriFromMessage(displayNameRemoteAddress))
        if (remoteAddress.isEmpty()) {
            remoteAddress = displayNameRemoteAddress
        }
        Log.d(TAG, "Remote Address: $remoteAddress")

        // Find matching account
        val event: String? = bundle.getString("event")
        val isXmppEvent = event == "xmppIm"
        val accounts = if (isXmppEvent) {
            Controllers.get().accounts.getAccounts(AccountsFilter.XMPP)
        } else {
            Controllers.get().accounts.getAccounts(AccountsFilter.SIP)
        }

        // The Xmpp clause stands outside the UUID check, so any Xmpp account with push
        // notifications matches regardless of the pushed accountUUID. Otherwise the first IM- or
        // SMS-enabled account whose UUID equals the pushed one wins.
        val account = accounts.firstOrNull { acc: Account ->
            (acc.getBool(EAccountSetting.IsIMPresence) || acc.getBool(EAccountSetting.IsSMS)) && pushAccountUuid == getAccountUUID(
                acc
            ) || (acc.getType() == EAccountType.Xmpp && acc.getBool(EAccountSetting.UsePushNotifications))
        }
        if (account == null) {
            Log.d(TAG, "No Accounts!")
            return
        }

        // This rejects only accounts that the match above could not have returned, so it never
        // triggers for an account it found.
        if ( !(account.getType() == EAccountType.Xmpp && account.getBool(EAccountSetting.UsePushNotifications)) &&
            !account.getBool(EAccountSetting.IsIMPresence) && !account.getBool(EAccountSetting.IsSMS)) {
            Log.e(TAG, "IMPS and SMS not enabled for " + account.getStr(EAccountSetting.Nickname))
            return
        }

        if (!isXmppEvent) {
            val messageServingUrl = bundle.getString("servingClusterURL")
            val servingClusterUrl = account.getStr(EAccountSetting.ServingClusterUrl)
            // The serving-cluster check applies only when both the pushed and the stored URL are
            // non-empty. A push with no URL is accepted.
            if (!TextUtils.isEmpty(messageServingUrl) && !TextUtils.isEmpty(servingClusterUrl)) {
                if (messageServingUrl != servingClusterUrl) {
                    Log.d(
                        TAG,
                        "Push im from non-serving server url, current serving serverurl = $servingClusterUrl, msg from $messageServingUrl"
                    )
                    return
                }
            }
        }else {
            Log.d(TAG, "XMPP Push Msg")
        }

        val currentAccKey = account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain)
        // For XMPP the callee address stands in for the local side of the buddy key. For SIP,
        // user@domain of the matched account is used.
        val buddyKey = if (isXmppEvent) {
            BuddyKeyUtils.getNewBuddyKey(account.getType(), toRemoteAddress, remoteAddress)
        } else {
            BuddyKeyUtils.getNewBuddyKey(account.getType(), currentAccKey, remoteAddress)
        }
        Log.d(TAG, "buddykey = $buddyKey")

        val messageType = bundle.getString("messageType", "IM")
        // && binds tighter than ||, so every XMPP event lands on IM_XMPP. A SIP push gets IM_SIP only
        // with IM presence on and a messageType that is not SMS or MMS. Everything else gets SMS.
        val imConversationType = if (account.getBool(EAccountSetting.IsIMPresence) && messageType != "SMS"
            && messageType != "MMS" || isXmppEvent
        ) {
            if (isXmppEvent) {
                ImConversationData.IM_XMPP
            } else {
                ImConversationData.IM_SIP
            }
        } else {
            ImConversationData.SMS
        }


        // The conversation is created first and then looked up again so the message gets its
        // stored id. If that lookup still returns null, the id is -1 and addMessage takes the
        // buddy key instead.
        if (Controllers.get().im.getImData()
                .getConversationByRemoteKeyAndType(buddyKey, imConversationType) == null
        ) {
            val newConversation = ImConversationData.ImConversationDataBuilder()
                .setAccountId(currentAccKey)
                .setDisplayName(displayName)
                .setModTime(Date().time)
                .setType(imConversationType)
                .setParticipants(buddyKey)
                .setRemoteKey(buddyKey)
                .createImConversationData()
            Log.d(TAG, "Adding conversation")
            Controllers.get().im.getImData().addConversation(newConversation)
        }
        val externalID = bundle.getString("sessionId")
        val conversation =
            Controllers.get().im.getImData().getConversationByRemoteKeyAndType(buddyKey, imConversationType)
        val processedMessage: String = ImHelper.processIncomingMessage(bundle.getString("contents"), contentType)
        Log.d(TAG, "Got im from $remoteAddress msg : $processedMessage")

        val now = Date()

        //add im to conversation
        val instantMessageData: InstantMessageData = InstantMessageData.InstantMessageDataBuilder()
            .setConversationId(conversation?.id ?: ImConversationData.INVALID_CONVERSATION_ID)
            .setRemoteAddress(remoteAddress)
            .setStatus(ImStatusData.INCOMING_UNREAD)
            .setMessage(processedMessage)
            .setExternalId(externalID)
            .setTime(now.time)
            .setModTime(now.time)
            .createInstantMessageData()

        // for XMPP
        if (isXmppEvent)
        {
            val threadId = bundle.getString("threadId")
            instantMessageData.xmppThreadId = threadId
        }


        val lastAddedMessage: InstantMessageData? = Controllers.get().im.getImData().lastAddedMessage

        // Only the most recently added message is compared, so an older redelivered push is not
        // caught here.
        if (ImHelper.isDuplicate(instantMessageData,lastAddedMessage)) {
            Log.d(TAG, "Skipping duplicate message ")
            return
        }

        if (conversation != null) {
            Controllers.get().im.getImData().addMessage(instantMessageData)
        } else {
            Controllers.get().im.getImData().addMessage(instantMessageData, buddyKey)
        }


    }

    private fun getDisplayNameFromMessage(from: String): String {
        // The quote class excludes apostrophes, not quotes, and is greedy, so with several quoted
        // parts this captures from the first quote to the last. Without a quoted part the display
        // name is empty.
        val pattern = "\"([^']*)\""
        val compiledPattern: Pattern = Pattern.compile(pattern)
        val matcher: Matcher = compiledPattern.matcher(from)
        var groupString = ""
        if (matcher.find()) {
            groupString = matcher.group(1)
        }
        return groupString
    }

    fun getUriFromMessage(from: String): String {
        var groupString = ""
        // The loop keeps the last match, but the greedy group already spans from the first "<" to
        // the last ">". With no angle brackets this returns an empty string.
        val pattern = "<([^']*)>"
        val compiledPattern: Pattern = Pattern.compile(pattern)
        val matcher: Matcher = compiledPattern.matcher(from)
        while (matcher.find()) {
            groupString = matcher.group(1)
        }
        return groupString
    }

    fun destroy() {
        disposables.dispose()
    }
}
