/*
 * Keeps buddies in an in-memory map and persists them as BuddyEntity rows, with their phone
 * numbers, through the Room database held by buddyProviderDb. Writes go through addBuddyEntity or
 * deleteBuddy. Each runs its DAO call on the RxJava io scheduler and then pushes a marker onto
 * observableDataChanged, which getObservableOnBuddyListChanged hands to listeners. Reads query the
 * DAOs directly on the calling thread. As an XmppVCardHandler it also turns each fetched XMPP
 * vCard into a BuddyEntity, deriving missing name parts, one email and typed phones, and stores it
 * through the same write path.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.annotation.SuppressLint
import android.text.TextUtils

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.VCard
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.rendator.sdk.XmppVCard
import com.rendator.sdk.handler.XmppVCardHandler
import com.rendator.sdk.pb.Xmppvcard

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class BuddyRepositoryImpl constructor(private val buddyProviderDb: BuddyProviderDb) : BuddyRepository, XmppVCardHandler {

    /**
     * Closes the database that every read and write below uses, so no other repository method
     * should be called after this.
     */
    override fun destroy() {
        buddyProviderDb.close()
    }

    /**
     * Emits "Added" or "Deleted" on an io thread after a successful write. Being a PublishSubject,
     * it gives a subscriber only the events raised after it subscribed, and failed writes emit
     * nothing.
     */
    var observableDataChanged: Subject<Any> = PublishSubject.create()
    private val TAG = "BuddyRepositoryImpl"
    /**
     * Holds the subscriptions of the asynchronous insert and delete calls.
     */
    val disposable = CompositeDisposable()
    /**
     * In-memory buddies keyed by uniqueIdentifier; adding a buddy whose key is already present
     * replaces the earlier entry.
     */
    val mActiveBuddies = HashMap<String, Buddy>()

    override fun addBuddy(buddy: Buddy) {
        val buddyKey = buddy.uniqueIdentifier
        mActiveBuddies[buddyKey] = buddy

        // The map is updated for every Buddy type, but only an XmppBuddy is also written to
        // storage.
        addBuddyToStorage(buddy)
    }

    private fun addBuddyToStorage(buddy: Buddy) {
        if (buddy is XmppBuddy) {
            val phones = mutableListOf<PhoneEntity>()
            val buddyKey = buddy.uniqueIdentifier
            val vCard = buddy.vCard
            // Each vCard phone becomes a PhoneEntity tied to the buddy's key; its id stays 0 until
            // Room assigns one on insert.
            vCard.phoneList.forEach { phone ->
                phones.add(PhoneEntity(buddyKey, phone.phoneType, phone.number, phone.isPreferred))
            }

            // Entities built here are always stored as active XMPP buddies.
            val buddyEntity = BuddyEntity(buddyKey, buddy.firstName, buddy.lastName,
                    buddy.displayName, EBuddyType.XMPP, vCard.rawAvatar,
                    vCard.organization, vCard.email, vCard.url, true)
            buddyEntity.phones = phones

            addBuddyEntity(buddyEntity)
        }
    }

    /**
     * Returns at once while the insert runs on an io thread, so the row and its "Added" event
     * appear later; an insert error is only logged.
     */
    override fun addBuddyEntity(buddy: BuddyEntity) {
        disposable.add(Completable.fromAction { buddyProviderDb.buddyDao().insert(buddy) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(Action { observableDataChanged.onNext("Added") },
                        Consumer { e -> Log.e(TAG, "OnError $e") }))
    }

    override fun removeBuddyByKey(buddyKey: String) {

    }

    override fun deleteBuddy(buddy: BuddyEntity) {
        disposable.add(Completable.fromAction { buddyProviderDb.buddyDao().delete(buddy) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(Action { observableDataChanged.onNext("Deleted") },
                        Consumer { e -> Log.e(TAG, "OnError $e") }))
    }

    override fun getBuddyByKey(key: String): Buddy? {
        return null
    }

    /**
     * This and the other reads run on the caller's thread, unlike the writes.
     */
    override fun getBuddies(): List<BuddyEntity> {
        return buddyProviderDb.buddyDao().getAllBuddies()
    }

    /**
     * Only the first row returned for the key is used. Its phones are loaded separately from the
     * phones table and attached; no matching row gives null.
     */
    override fun getBuddyEntityByKey(key: String): BuddyEntity? {
        val buddies = buddyProviderDb.buddyDao().getBuddyByKey(key)
        if (buddies.isNotEmpty()){
            val buddy = buddies[0]
            buddy.phones = buddyProviderDb.phoneDao().getAllPhonesForBuddy(buddy.key)
            return buddy
        }
        return null
    }

    override fun getObservableOnBuddyListChanged(): Observable<Any> {
        return observableDataChanged
    }

    override fun filterBuddiesBy(searchString: String): List<BuddyEntity> {
        return buddyProviderDb.buddyDao().getAllBuddiesWith(searchString)
    }

    override fun onVCardOperationResult(xmppVCard: XmppVCard?, evt: Xmppvcard.XmppVCardEvents.VCardOperationResultEvent?) {

    }

    /**
     * Does nothing unless the event carries a detail.
     */
    @SuppressLint("RxLeakedSubscription", "RxSubscribeOnError")
    override fun onVCardFetched(xmppVCard: XmppVCard?, evt: Xmppvcard.XmppVCardEvents.VCardFetchedEvent?) {
        // The buddy key below combines the local account's username@domain with the contact's jid.
        val account = xmppVCard?.api?.account
        evt?.detail?.let { vCardDetail ->

            val buddyKey = BuddyKeyUtils.getNewBuddyKey(
                    Participant.EParticipantType.XMPP,
                    "${account?.settings?.username}@${account?.settings?.domain}",
                    evt.jid
            )

            var firstName: String? = vCardDetail.name?.given
            var lastName: String? = vCardDetail.name?.family
            val displayName: String? = vCardDetail.formattedname?.trim()

            // Missing name parts are taken from the first/last word of the formatted name
            if ((firstName == null || firstName.isBlank()) && displayName != null && displayName.isNotBlank() && displayName.contains(" ")) {
                // Example: formatted name " Ann Marie Lee " is trimmed to "Ann Marie Lee", which
                // gives first name "Ann" here and last name "Lee" below. A formatted name without
                // a space fills neither part.
                firstName = displayName.substring(0, displayName.indexOf(" "))
            }

            if ((lastName == null || lastName.isBlank()) && displayName != null && displayName.isNotBlank() && displayName.contains(" ")) {
                lastName = displayName.substring(displayName.lastIndexOf(" ") + 1, displayName.length)
            }

            // Every entry with any of these flags overwrites email, so the last flagged entry
            // wins. With entry a (home) followed by entry b (pref), email ends up as b; if no
            // entry is flagged, email stays empty.
            var email = ""
            vCardDetail.emailListList.forEach {
                when {
                    it.x400 -> email = it.userid
                    it.pref -> email = it.userid
                    it.internet -> email = it.userid
                    it.work -> email = it.userid
                    it.home -> email = it.userid
                }
            }

            val phones = mutableListOf<PhoneEntity>()

            // Entries with an empty number are dropped before conversion.
            vCardDetail.telephoneListList.filter { telephoneProto ->
                !TextUtils.isEmpty(telephoneProto.number)
            }.forEach { telephoneProto ->

                val phoneType =
                        when {
                            // The first flag that is set, in this order, decides the type, so a
                            // number flagged both cell and work becomes Cell. A number with none
                            // of these flags is stored as Home.
                            telephoneProto.fax -> VCard.EPhoneType.Fax
                            telephoneProto.pager -> VCard.EPhoneType.PagerVCard
                            telephoneProto.cell -> VCard.EPhoneType.Cell
                            telephoneProto.video -> VCard.EPhoneType.Video
                            telephoneProto.bbs -> VCard.EPhoneType.Bbs
                            telephoneProto.modem -> VCard.EPhoneType.Modem
                            telephoneProto.isdn -> VCard.EPhoneType.Isdn
                            telephoneProto.pcs -> VCard.EPhoneType.Pcs
                            telephoneProto.home -> VCard.EPhoneType.Home
                            telephoneProto.work -> VCard.EPhoneType.Work
                            telephoneProto.voice -> VCard.EPhoneType.Voice
                            else -> VCard.EPhoneType.Home
                        }

                phones.add(PhoneEntity(
                        buddyKey = buddyKey!!,
                        phoneType = phoneType,
                        phoneNumber = telephoneProto.number,
                        preferred = telephoneProto.pref
                ))
            }

            // A name part that is still null, e.g. when there is no family name and the formatted
            // name has no space, is stored as an empty string.
            val buddyEntity = BuddyEntity(
                    key = buddyKey,
                    firstName = firstName ?: "",
                    lastName = lastName ?: "",
                    formattedName = displayName ?: "",
                    type = EBuddyType.XMPP,
                    image = vCardDetail.photo.binval,
                    organization = vCardDetail.organization.toString(),
                    email = email,
                    url = vCardDetail.url,
                    isActive = true
            )
            buddyEntity.phones = phones

            // Stored asynchronously like any other entity, so getBuddyEntityByKey may not find it
            // right after this returns.
            addBuddyEntity(buddyEntity)
        }
    }

    override fun onError(xmppVCard: XmppVCard?, errorEvent: Xmppvcard.XmppVCardEvents.ErrorEvent?) {

    }
}
