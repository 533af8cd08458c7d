/*
 * Keeps the list of joined chat rooms in XMPP private storage, as XML stored under the key
 * joinedRooms, and merges local changes into it. Callers queue room adds, deletes and field
 * updates, and each of these calls asks the account for the stored data. When the storage event
 * arrives, the work runs on the IM executor: the queued changes are merged into the parsed list,
 * the list is written back if anything changed, roomsActive is rebuilt from it, and the list is
 * emitted. Read events from the repo become LAST_VIEWED_ID updates, which are debounced by one
 * second before a fetch. The lookup methods answer from roomsActive, so they reflect the last
 * storage event that was processed.
 */
package com.lanvino.common.controller.im.refactoring.chatroom.joinedroom

import android.util.Xml
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.pb.Xmpp
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xmlpull.v1.XmlSerializer
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import javax.xml.parsers.SAXParserFactory

/**
 * Registers itself with the account in init, so private-storage events reach
 * onPrivateStorageDataEvent until destroy removes the handler.
 */
class JoinedRoomSyncApiImpl(val xmppAccount: XmppAccount, private val imExecutorService: ExecutorService, private val repo: ChatRoomRepo) : JoinedRoomSyncApi {

    /**
     * Holds the subscription to the repo's read events that is built in init.
     */
    private val disposables = CompositeDisposable()
    private val localLastReadMessageForRoom = HashMap<String, Message>()
    /**
     * Caches messages by external id for getMessageByExternalId. Only lookups that found a message
     * are stored, so a missing id queries the repo again each time.
     */
    private val cachedMessages = HashMap<String, Message>()

    /**
     * One parser instance is built here and reused by every parseXmlResponse call.
     */
    private val saxParser = SAXParserFactory.newInstance().newSAXParser().apply {
        // External entities are turned off so the stored data cannot pull in outside resources.
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (ignored: SAXException) {
            // parser does not support these features and resolves no external entities
        }
    }

    /**
     * Emits the merged room list after each processed storage event. Being a PublishSubject, it
     * gives subscribers only the lists emitted after they subscribe.
     */
    private val joinedRoomsListChangedObservable: Subject<List<JoinedRoomData>> =
        PublishSubject.create<List<JoinedRoomData>>()

    /**
     * Pending adds, deletes and field updates, as (room id, (field, value as text)).
     * onPrivateStorageDataEvent applies them and then clears them. updateField and updateFields
     * keep at most one pending entry per room and field.
     */
    private val roomsToBeAdded = mutableListOf<JoinedRoomData>()
    private val roomsToBeDeleted = mutableListOf<JoinedRoomData>()
    private val fieldsToBeUpdated = mutableListOf<Pair<String, Pair<JoinRoomStorageField, String>>>()
    /**
     * Maps room id to room data, filled from the last processed storage list. The getters read it
     * directly from the caller's thread.
     */
    private val roomsActive = ConcurrentHashMap<String,JoinedRoomData>()

    init {
        xmppAccount.addHandler(this)
        disposables.add(this.repo.onMessagesReadObservable
            .map {
                // Picks the message with the largest creationTime, and on a tie keeps the one seen
                // first. For times 5, 9, 7 it keeps the message at 9; for an empty list the result
                // is null.
                var lastMessage = it.fold(null as? Message?) { acc, message ->
                    if (acc == null) {
                        message
                    } else {
                        if (acc.creationTime < message.creationTime) {
                            message
                        } else {
                            acc
                        }
                    }
                }

                // Looks up the chat room by the message's id. If there is no message or no room,
                // the result is ("", null), which the later filter drops.
                lastMessage?.let {
                    repo.getChatRoom(it.id)?.let { chatRoom ->
                        Pair(chatRoom.chatKey, it)
                    }
                } ?: Pair("", null)
            }
            .mergeWith(
                this.repo.onRoomReadObservable.flatMapIterable { it }
                    .map {
                        // Blocks the thread that delivers the room-read event until the repo
                        // returns the room's newest message.
                        val lastMessage = repo.getLastMessageForChatRoom(it.id).blockingGet()

                        if (lastMessage != null) {
                            Pair(it.chatKey, lastMessage)
                        } else {
                            Pair("", null)
                        }
                    }
            )
            .filter { it.first.isNotEmpty() && it.second != null }
            .filter {
                roomsActive[it.first]?.let { room ->
                    val xmppMessage = getMessageByExternalId(room.lastViewedMsgId)

                    xmppMessage?.let { msg ->
                        it.second!!.creationTime > msg.creationTime
                    } ?: true

                } ?: true
            }
            .observeOn(Schedulers.from(imExecutorService))
            .map {
                val message = it.second
                val jid = it.first
                if (message != null) {
                    Log.d(TAG, "mark read: ${jid} message: ${message.externalId}")
                    // Checks for a LAST_VIEWED_ID update for this room that is still waiting to be
                    // written.
                    val field = fieldsToBeUpdated.find { it.first == jid && it.second.first == JoinRoomStorageField.LAST_VIEWED_ID }
                    if(field != null){
                        val xmppMessage = getMessageByExternalId(field!!.second.second)
                        val creationTime = xmppMessage?.creationTime ?: 0L

                        // A pending mark that is at least as new wins. For example, with a pending
                        // message at time 100 and a new one at 90, the new one is dropped. A
                        // pending id whose message is unknown counts as time 0, so any new mark
                        // replaces it.
                        if(creationTime >= message!!.creationTime){
                            return@map false
                        }
                    }
                    field?.let { fieldsToBeUpdated.remove(it) }

                    // Queues the mark. The true result lets it through to the debounce.
                    fieldsToBeUpdated.add(Pair(it.first, Pair(JoinRoomStorageField.LAST_VIEWED_ID, message!!.externalId)))
                    return@map true
                }

                return@map false
            }
            .filter{ it }
            .debounce(1000, TimeUnit.MILLISECONDS, Schedulers.from(imExecutorService))
            .subscribe(
                { fetchAndUpdate() },
                { CrashInDebug.with(TAG, it) }
            ))
    }

    /**
     * Returns the message from the cache or, failing that, from the repo, and caches any message
     * found. Returns null if neither has it.
     */
    private fun getMessageByExternalId(externalID: String): Message? {
        var xmppMessage = cachedMessages[externalID]
        if(xmppMessage == null) {
            xmppMessage = repo.getMessageByExternalId(externalID)
            if (xmppMessage != null) {
                cachedMessages.put(xmppMessage.externalId, xmppMessage)
            }
        }
        return xmppMessage
    }

    /**
     * Returns the subject itself rather than a read-only view.
     */
    override fun joinRoomsListChangedObservable(): Subject<List<JoinedRoomData>> {
        return joinedRoomsListChangedObservable
    }

    companion object {

        const val KEY = "joinedRooms"
        const val TAG = "JoinedRoomSyncApiImpl"
    }

    /**
     * Only requests the stored data; the queued changes are applied later, when
     * onPrivateStorageDataEvent runs. Changes queued before the response arrives are all applied
     * in that one pass.
     */
    override fun fetchAndUpdate() {

        Log.d(TAG, "fetchAndUpdate")
        xmppAccount.GetPrivateStorageData()
    }

    /**
     * Queues the room on the IM executor and triggers a fetch.
     */
    override fun addJoinedRoom(room: JoinedRoomData) {
        imExecutorService.execute {
            Log.d(TAG, "Add joined room: ${room}")
            roomsToBeAdded.add(room)
            fetchAndUpdate()
         }
    }

    /**
     * Adds to the queue on the calling thread rather than through the executor. An empty list
     * triggers no fetch.
     */
    override fun addJoinedRooms(rooms: List<JoinedRoomData>) {
        Log.d(TAG, "Add joined rooms: ${rooms.map {it.roomName}.joinToString()}")

        if (rooms.isNotEmpty()) {
            roomsToBeAdded.addAll(rooms)
            fetchAndUpdate()
        }
    }

    /**
     * Queues the room for removal. Removal matches by chat key when the next storage event is
     * processed.
     */
    override fun removeJoinedRoom(room: JoinedRoomData) {
        imExecutorService.execute {
            roomsToBeDeleted.add(room)
            fetchAndUpdate()
        }
    }

    /**
     * Replaces any pending entry with the same room and field, then requests a fetch once for each
     * element of newFields.
     */
    override fun updateFields(newFields: List<Pair<String, Pair<JoinRoomStorageField, String>>>) {
        imExecutorService.execute {
            for (field in newFields) {
                var fieldsWithSameJid = fieldsToBeUpdated.find { it.first == field.first && field.second.first == it.second.first }
                fieldsWithSameJid?.let { fieldsToBeUpdated.remove(it) }

                fieldsToBeUpdated.add(field)
                fetchAndUpdate()
            }
        }
    }

    /**
     * Skips the update when the active room already holds the same value. For a room not in
     * roomsActive the update is always queued, replacing any pending entry for the same room and
     * field.
     */
    override fun updateField(newField: Pair<String, Pair<JoinRoomStorageField, String>>) {
        imExecutorService.execute {
            Log.d(TAG, "updateField: jid ${newField.first} id ${newField.second.first} value ${newField.second.second}")
            val data : JoinedRoomData? = roomsActive[newField.first]

            // The field's current value in the active room, as text to compare with the new value.
            // For example, a stored lastViewed of 1700 and a new value of "1700" count as the
            // same, so nothing is queued.
            val valueWeWantToStore = when(newField.second.first){
                JoinRoomStorageField.ROOM_NAME -> data?.roomName
                JoinRoomStorageField.ROOM_ID -> data?.roomId
                JoinRoomStorageField.ROOM_CREATOR -> data?.roomCreator
                JoinRoomStorageField.JOIN_TIME -> data?.joinTime?.toString()
                JoinRoomStorageField.LAST_VIEWED -> data?.lastViewed?.toString()
                JoinRoomStorageField.LAST_VIEWED_ID -> data?.lastViewedMsgId
            }

            //Prevent rewriting the same value
            if(data != null && valueWeWantToStore == newField.second.second){
                Log.d(TAG, "value was same for ${newField.first}")
            }else {
                val fieldsToReplace = fieldsToBeUpdated.find { it.first == newField.first && newField.second.first == it.second.first }

                fieldsToReplace?.let { fieldsToBeUpdated.remove(it) }

                fieldsToBeUpdated.add(newField)
                fetchAndUpdate()
            }
        }
    }

    /**
     * Returns -1 when the room is not in roomsActive.
     */
    override fun getLastViewedMessageTimeInMs(chatKey: String): Long {
        val data : JoinedRoomData? = roomsActive[chatKey]
        return data?.lastViewed ?: -1L
    }

    /**
     * Returns an empty string when the room is not in roomsActive.
     */
    override fun getMessageIdOfLastViewedMessage(chatKey: String): String {
        val data : JoinedRoomData? = roomsActive[chatKey]
        return data?.lastViewedMsgId ?: ""
    }

    /**
     * True only when the recorded last-viewed message is strictly newer than time. A stored time
     * of 500 checked against 500 gives false. An unknown room gives false; an unknown message
     * counts as time 0.
     */
    override fun isAlreadyRead(chatKey : String, time : Long) : Boolean {
        val data : JoinedRoomData? = roomsActive[chatKey]

        data?.let {
            val oldMessage = getMessageByExternalId(data.lastViewedMsgId)
            val creationTime = oldMessage?.creationTime ?: 0L
            if(creationTime > time){
                return true
            }
        }

        return false
    }

    /**
     * Parses the stored XML and returns the rooms the handler collected.
     */
    private fun parseXmlResponse(xmlData: String): List<JoinedRoomData> {
        Log.d(TAG, "parsing xml response: $xmlData")

        val handler = XMPPDataStorageXmlHandler()

        // A parse error is logged and passed on to the caller.
        try {
            saxParser.parse(InputSource(StringReader(xmlData)), handler)
        } catch (e: Exception) {
            Log.e(TAG, "XML parser exception")
            throw e
        }

        return handler.joinedRooms
    }

    /**
     * Builds a joinedRooms element with one room element per entry. Each room carries the six
     * known fields, followed by each pair from undefinedElements as its own element.
     */
    private fun parseToXml(list : List<JoinedRoomData>) : String {
        var xmlSerializer =  Xml.newSerializer()
        val stringWriter = StringWriter()
        xmlSerializer.setOutput(stringWriter)

        xmlSerializer.startDocument("UTF-8", true)
        xmlSerializer.startTag(null, "joinedRooms")

        list.forEach {

            xmlSerializer.startTag(null, "room")
            addXmlElement(xmlSerializer, JoinRoomStorageField.ROOM_ID.xmlTag, it.roomId)
            addXmlElement(xmlSerializer, JoinRoomStorageField.ROOM_CREATOR.xmlTag, it.roomCreator)
            addXmlElement(xmlSerializer, JoinRoomStorageField.JOIN_TIME.xmlTag, it.joinTime.toString())
            addXmlElement(xmlSerializer, JoinRoomStorageField.ROOM_NAME.xmlTag, it.roomName)
            addXmlElement(xmlSerializer, JoinRoomStorageField.LAST_VIEWED.xmlTag, it.lastViewed.toString())
            addXmlElement(xmlSerializer, JoinRoomStorageField.LAST_VIEWED_ID.xmlTag, it.lastViewedMsgId)

            it.undefinedElements.forEach { (key, value) ->
                addXmlElement(xmlSerializer, key, value)

            }

            xmlSerializer.endTag(null, "room")
        }

        xmlSerializer.endTag(null, "joinedRooms")
        xmlSerializer.endDocument()
        // Flushes so that all written content is in the StringWriter before it is read.
        xmlSerializer.flush()
        return stringWriter.toString()
    }

    @Throws(IOException::class)
    private fun addXmlElement(xmlSerializer: XmlSerializer, key: String, value : String){
        xmlSerializer.startTag(null, key)
        xmlSerializer.text(value)
        xmlSerializer.endTag(null, key)
    }

    /**
     * Applies all queued changes to the freshly fetched list in a fixed order: adds, then field
     * updates, then deletes. Only after that is the list written back. Storage is written only
     * when something changed; unless the stored data fails to parse, roomsActive is rebuilt and
     * the list is emitted.
     */
    override fun onPrivateStorageDataEvent(xmppAccount: XmppAccount, evt: Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent){
        imExecutorService.execute {
            // A missing joinedRooms item, a null value or an empty value all give an empty
            // starting list.
            val data = evt.xmppStorageData.find { it.name == KEY }
            var anythingChanged = false
            var originalList = data?.value?.let {
                if (it.isNotEmpty()) {
                    try {
                        parseXmlResponse(it)
                    } catch (e: Exception) {
                        // On a parse failure nothing is applied or cleared, so the queued changes
                        // wait for the next storage event.
                        return@execute
                    }
                } else {
                    listOf<JoinedRoomData>()
                }
            } ?: listOf()

            Log.d(TAG, "Original list: ${originalList.joinToString {it.roomId}}")

            // Drop duplicate rooms, keeping the entry with the longer room id
            var modifiedList = originalList.removeDuplicates().first

            // A room is added only if no entry shares its chat key, so repeated adds change
            // nothing.
            for(room in roomsToBeAdded) {
                val foundChatroom = modifiedList.find { it.hasSameChatKey(room.roomId) }

                if (foundChatroom == null) {
                    anythingChanged = true
                    modifiedList.add(room)
                }
            }
            roomsToBeAdded.clear()

            for(newField in fieldsToBeUpdated){
                val id = newField.first
                val field = newField.second

                Log.d(TAG, "updating $id id ${field.first} value ${field.second}")

                // Field updates match rooms by exact roomId, while adds and deletes use
                // hasSameChatKey. Of the field updates, only ROOM_NAME creates a room that is
                // missing.
                var chatroom = modifiedList.find { it.roomId == id}
                if(chatroom==null){
                    when (field.first) {
                        JoinRoomStorageField.ROOM_NAME -> {
                            chatroom = JoinedRoomData(id)
                            modifiedList.add(chatroom)
                        }
                        else -> {}
                    }
                }
                when (field.first) {
                    JoinRoomStorageField.ROOM_NAME -> {
                        if(chatroom?.roomName != field.second){
                            anythingChanged = true
                            chatroom?.roomName = field.second
                        }
                    }
                    JoinRoomStorageField.ROOM_CREATOR -> {
                        if(chatroom?.roomCreator != field.second){
                            anythingChanged = true
                            chatroom?.roomCreator = field.second
                        }
                    }
                    JoinRoomStorageField.JOIN_TIME -> {
                        if(chatroom == null || chatroom?.joinTime != field.second.toLong()){
                            anythingChanged = true
                            chatroom?.joinTime = field.second.toLong()
                        }
                    }
                    JoinRoomStorageField.LAST_VIEWED -> {
                        // lastViewed only moves forward. A stored 200 with a new value of 150 is
                        // left as it is.
                        if((chatroom?.lastViewed ?: 0L) < field.second.toLong()){
                            anythingChanged = true
                            chatroom?.lastViewed = field.second.toLong()
                        }
                    }
                    JoinRoomStorageField.LAST_VIEWED_ID -> {
                        if(chatroom?.lastViewedMsgId != field.second){
                            anythingChanged = true
                            chatroom?.lastViewedMsgId = field.second
                        }
                    }
                    else -> {}
                }
            }
            fieldsToBeUpdated.clear()
            Log.d(TAG, "Room to delete: ${ roomsToBeDeleted.map{it.roomId}.joinToString()}")
            // Deletes run after adds and updates, so a room that is both added and deleted in the
            // same pass ends up removed.
            for(room in roomsToBeDeleted){
                val roomToDelete = modifiedList.find { it.hasSameChatKey(room.roomId) }

                roomToDelete?.let {
                    modifiedList.remove(it)
                    anythingChanged = true
                }
             }
            roomsToBeDeleted.clear()

            // This conversion does not set anythingChanged, so a corrected join time is written
            // back only together with some other change.
            modifiedList.fixTimesToSeconds()

            Log.d(TAG,"sending xml: ${parseToXml(modifiedList)}")

            // Storage is written only on a change, but roomsActive is rebuilt and the list emitted
            // either way.
            if(anythingChanged) {
                val newData = Xmpp.XmppStorageData()
                newData.name = KEY
                newData.value = parseToXml(modifiedList)

                xmppAccount.SetPrivateStorageData(mutableListOf(newData))
            }
            // Replaces the whole map. If two entries share a roomId, the later one wins.
            roomsActive.clear()
            modifiedList.forEach {
                roomsActive.put(it.roomId, it)
            }

            Log.d(TAG, "New list: ${roomsActive.values.toList().joinToString(  postfix = "/n" )}")
            joinedRoomsListChangedObservable.onNext(modifiedList)
        }
    }

    /**
     * Groups rooms by chat key. The first room of each group is kept unless a later one has a
     * longer roomId; equal lengths keep the existing room. If rooms A (id of 5 characters) and B
     * (9 characters) share a chat key, B is kept and takes A's name when its own name is empty.
     * Returns the kept rooms and, second, every later room that matched an earlier one.
     */
    private fun List<JoinedRoomData>.removeDuplicates() : Pair<MutableList<JoinedRoomData>, MutableList<JoinedRoomData>> {
        var newList = mutableListOf<JoinedRoomData>()
        var listToDelete = mutableListOf<JoinedRoomData>()

        forEach {
            val existingItem = newList.find{ item ->
                it.hasSameChatKey(item.roomId)
            }

            if(existingItem == null){
                newList.add(it)
            }else{
                if(it.roomId.length > existingItem.roomId.length){
                    newList.remove(existingItem)
                    newList.add(it)
                    // Take over room name and join time from the dropped entry if the kept one lacks them
                    if(existingItem.roomName.isNotEmpty() && it.roomName.isEmpty()){
                        it.roomName = existingItem.roomName
                    }

                    if(it.joinTime == 0L && existingItem.joinTime > 0L){
                        it.joinTime = existingItem.joinTime
                    }
                }
                listToDelete.add(it)
            }
        }

        return Pair(newList, listToDelete)
    }

    /**
     * Treats any joinTime above 10^12 as milliseconds and converts it to seconds. For example,
     * 1,700,000,000,000 becomes 1,700,000,000.
     */
    private fun MutableList<JoinedRoomData>.fixTimesToSeconds() {
        forEach {
            if(it.joinTime > 1000000000000L){
                Log.e(TAG, "fixtimesToSeconds old ${it.joinTime} new: ${it.joinTime / 1000}")
                it.joinTime = it.joinTime / 1000
            }
        }
    }

    /**
     * After this call, no more storage events reach this object.
     */
    override fun destroy() {
        xmppAccount.removeHandler(this)
    }

    /**
     * Status, error, licensing, stream-management and entity-time events are ignored.
     */
    override fun onAccountStatusChangedEvent(account: XmppAccount?, event: Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent?) {}

    override fun onError(account: XmppAccount?, event: Xmpp.XmppAccountEvents.XmppErrorEvent?) {}

    override fun onLicensingError(p0: XmppAccount?, p1: Xmpp.XmppAccountEvents.XmppLicensingErrorEvent?) {}

    override fun onStreamManagementState(account: XmppAccount?, event: Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent?) {}

    override fun onXmppEntityTimeEvent(account: XmppAccount?, event: Xmpp.XmppAccountEvents.XmppEntityTimeEvent?) {}
}
