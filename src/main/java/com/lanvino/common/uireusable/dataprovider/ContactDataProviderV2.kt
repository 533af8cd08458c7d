/*
 * Supplies cursors of contact rows for a filterable contact list and handles removal and presence
 * updates for the items it shows. provideFullDataSet copies every contact from the contacts
 * provider, and provideFilteredDataSet copies the contacts that match a query, adding softphone
 * entries looked up in ContactsDB. Both write seven values per row in the same order: id, first
 * name, last name, display data, UI type label, photo and photo id. constructDataObject reads them
 * back by index. Contact change events trigger a refilter, and SIP presence changes are mapped to
 * a displayed row and sent to the listener stored by attachWeakListenerV2.
 */
package com.lanvino.common.uireusable.dataprovider

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.annotation.Size
import android.text.TextUtils

import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.local.ContactsApi
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.contacts.local.provider.ContactQueries.AllContacts
import com.lanvino.common.controller.contacts.local.provider.ContactQueries.Filter
import com.lanvino.common.controller.contacts.local.provider.ContactQueries.FilterResult
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.t9.ContactDataItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Contact data provider that provides contact queries for the list view
 * and implements the contact actions data provider contract to support contact actions
 */

 class ContactDataProviderV2 @SuppressLint("RxLeakedSubscription", "RxSubscribeOnError") constructor(
        context: Context,
        contactChangedObservable: Observable<Uri>,
        private val contactsApi: ContactsApi,
        iBuddyObservable: IObservable<IBuddyCtrlObserver>
) : AbstractFilterableCursorDataProvider<IPersonListItem>(context), IContactActionDataProvider<IPersonListItem>, IBuddyCtrlObserver {

    /**
     * Kept alongside the base listener so presence changes can call updatedItem; until
     * attachWeakListenerV2 runs it is null and presence updates are dropped.
     */
    private var iContactDataProviderListener: IExtendedFilterableDataProvider? = null

    init {
        // throttleLast keeps only the last change in each one-second window, so a burst of
        // contact updates triggers one refilter rather than many, after the latest update.
        contactChangedObservable.subscribeOn(Schedulers.io()).throttleLast(1,  TimeUnit.SECONDS, Schedulers.io()).observeOn(Schedulers.io())
                .subscribe( {uri -> refilter()})
        // Registers this provider with the buddy observable so presence events reach
        // onBuddyPresenceChanged.
        iBuddyObservable.attachWeakObserver(this)
    }

    public override fun initializeLoadingData() {
        initialize()
    }

    /**
     * Reads columns 0 to 6 by index, matching the order used by the fillRow overloads and
     * provideFullDataSet; changing the row layout there requires changing these indices.
     */
    override fun constructDataObject(data: Cursor, position: Int): IPersonListItem {
        data.moveToPosition(position)
        return ContactDataItem.createBuilder()
                .setId(data.getString(0))
                .setFirstName(data.getString(1))
                .setLastName(data.getString(2))
                .setQueryData(data.getString(3))
                .setQueryDataType(data.getString(4))
                .setImageUri(data.getString(5))
                .setImageId(data.getInt(6))
        .build()
    }

    @SuppressLint("Recycle")
    override fun provideFullDataSet(contentResolver: ContentResolver): Cursor {
        val projection = AllContacts.PROJECTION
        val selection: String
        // Blank display names are always excluded; when ShowAllContacts is off, only contacts in
        // visible groups are kept as well.
        if (Controllers.get().settings.getBool(ESetting.ShowAllContacts)) {
            selection = "display_name <> ''"
        } else {
            selection = "display_name <> '' AND in_visible_group = 1"
        }
        val sortOrderQuery = ContactDataProvider.getSortOrderQuery()
        // Starts as an empty cursor so that an empty result or a failed query still returns a
        // usable cursor instead of null.
        var resultMatrix: MatrixCursor = MatrixCursor(FilterResult.PROJECTION, 1)

        try {
            // A null query result throws on the non-null assertion and is caught below; use closes
            // the source cursor. Columns 0, 2, 3 and 4 are the id, name, photo and photo id from
            // AllContacts.PROJECTION.
            contentResolver.query(AllContacts.CONTENT_URI, projection, selection, null, sortOrderQuery)!!.use { allContacts ->
                if (allContacts.moveToFirst()) {
                    //Fetch all contacts
                    val matrix: MatrixCursor = MatrixCursor(FilterResult.PROJECTION, allContacts.count)
                    // Assigned before any row is added, so if an exception occurs part-way
                    // through, the rows copied so far are still returned.
                    resultMatrix = matrix
                    do {
                        val nameStr = getNames(allContacts.getString(2))
                        matrix
                        .newRow()
                        .add(allContacts.getInt(0))
                        .add(nameStr[0])
                        .add(nameStr[1])
                        .add("") // displaytext
                        .add("") // mimetype
                        .add(allContacts.getString(3)) // photo
                        .add(allContacts.getInt(4)) // photo id
                    } while (allContacts.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Contacts exception non fatal " + e.message)
        }

        return resultMatrix
    }

    @SuppressLint("UseSparseArrays")
    override fun provideFilteredDataSet(contentResolver: ContentResolver, query: String): Cursor {
        val selection: String
        if (Controllers.get().settings.getBool(ESetting.ShowAllContacts)) {
            selection = Filter.SELECTION_NO_GROUP
        } else {
            selection = Filter.SELECTION
        }
        // Each of the four placeholders in the Filter selection receives the query followed by %,
        // forming a prefix pattern; for example, "jo" becomes "jo%".
        val selectionArgs = arrayOf(query + "%", query + "%", query + "%", query + "%")
        val sortOrderQuery = ContactDataProvider.getSortOrderQuery()
        val mathcingSoftphoneHashMap: Map<String,List<String>>
        // Maps contact ids to the softphones that match the query; with no context the map is
        // empty and no softphone rows are produced.
        mathcingSoftphoneHashMap =
                if(context == null) HashMap()
                else ContactsDB.get(context!!).getIdSoftphonePairForQuery(query)

        // Starts every softphone-matched contact at false; it turns true once that contact's
        // softphone rows are written, and the pass after the query handles any that are still
        // false.
        val contactIdToProvideResult: MutableMap<String, Boolean> = HashMap()
        for (contactId: String in mathcingSoftphoneHashMap.keys) {
            contactIdToProvideResult[contactId] = false
        }
        var resultMatrix: MatrixCursor? = null

        try {
            contentResolver.query(Filter.URI, Filter.PROJECTION, selection, selectionArgs, sortOrderQuery)!!.use { matchedacontacts ->
                if (matchedacontacts.moveToFirst()) {
                    //Fetch filtered contacts, but also fetching softphone name to display softphone selection
                    val matrix = MatrixCursor(FilterResult.PROJECTION, matchedacontacts.count)
                    resultMatrix = matrix

                    val usedContacts: MutableSet<String?> = HashSet()
                    do {
                        val contactId = matchedacontacts.getString(0)
                        val rawMimeType = matchedacontacts.getString(3)

                        //Label softphone first, use complete data surfaced in ContactsDB
                        var displayInSearch: String? = null
                        // Name-type entries are shown only the first time their contact appears,
                        // while other entry types are always shown; once softphone rows mark a
                        // contact as used, its later name entries are skipped too.
                        if ("vnd.android.cursor.item/name" != rawMimeType || !usedContacts.contains(contactId)) {
                            usedContacts.add(contactId)
                            displayInSearch = matchedacontacts.getString(4)
                        }

                        val softphonesForCurrentId: List<String>? = mathcingSoftphoneHashMap[contactId]
                        if (softphonesForCurrentId != null) {
                            // Softphone rows are written once per contact, at its first matched
                            // entry and before that entry's own row, with one row for each
                            // softphone in the list.
                            if (!contactIdToProvideResult[contactId]!!) {
                                for (softphone in softphonesForCurrentId) {
                                    usedContacts.add(contactId)
                                    contactIdToProvideResult[contactId] = true
                                    fillRow(matchedacontacts, matrix, contactId, SOFTPHONE_MIMETYPE, softphone)
                                }
                            }
                        }
                        if (displayInSearch != null) {
                            fillRow(matchedacontacts, matrix, contactId, rawMimeType, displayInSearch)
                        }
                    } while (matchedacontacts.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Contacts exception", e)
        }
        // Without provider rows, a new cursor sized for the pending softphone contacts takes their
        // place.
        val matrix = resultMatrix ?: MatrixCursor(FilterResult.PROJECTION, contactIdToProvideResult.size)

        //Look for any contacts not added to matrix yet (i.e. their Softphone)
        for (contactId in contactIdToProvideResult.keys) {
            // Covers contacts that matched only through ContactsDB; each gets one row for its
            // first softphone, with name, photo and photo id read from columns 0, 1 and 2 of a
            // separate contact lookup.
            if (!contactIdToProvideResult[contactId]!!) {
                try { //Only add the first softphone
                    ContactDataProvider.getContactRow(contactId, mContentResolver)!!.use { matchedContact ->
                        if (matchedContact.moveToFirst()) {
                            val name = matchedContact.getString(0)
                            val softphones = mathcingSoftphoneHashMap[contactId]
                            val softphone = softphones?.get(0)
                            val photo = matchedContact.getString(1)
                            fillRow(matrix, contactId, SOFTPHONE_MIMETYPE, softphone.toString(), name, photo, matchedContact.getInt(2))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Contacts exception", e)
                }
            }
        }

        return matrix
    }

    /**
     * Takes the name from column 1, the photo from column 2 (a null or empty photo becomes an
     * empty string) and the photo id from column 5 of the filter cursor row.
     */
    private fun fillRow(cur: Cursor, matrix: MatrixCursor, id: String, mimeType: String, data: String) {
        val photo = if ((TextUtils.isEmpty(cur.getString(2)))) "" else cur.getString(2)
        val name = cur.getString(1)
        fillRow(matrix, id, mimeType, data, name, photo, cur.getInt(5))
    }

    /**
     * Splits the name into first and last parts and swaps the raw type for its UI label before
     * adding the seven values.
     */
    private fun fillRow(matrix: MatrixCursor, id: String, mimeType: String, data: String, name: String, photo: String, photoId: Int) {
        val result = name
        val nameStr = getNames(result)
        matrix
                .newRow()
                .add(id)
                .add(nameStr[0])
                .add(nameStr[1])
                .add(data)
                .add(convertMimetypeForUi(mimeType))
                .add(photo)
                .add(photoId)
    }

    /**
     * Trims characters at or below a space from both ends, then splits at the first space. For
     * example, "  Ann Marie Lee " trims to "Ann Marie Lee" (indices 2 to 14), and the space at
     * index 3 yields "Ann" and "Marie Lee". An empty or all-blank name yields two empty strings,
     * and a name without a space is returned whole as the first name.
     */
    @Size(2)
    private fun getNames(result: String): Array<String> {
        val key = result

        var leftCursor = 0
        var rightCursor = key.length - 1
        var flFirstNonSpaceMet = false

        while (leftCursor <= rightCursor) {
            if (!flFirstNonSpaceMet) {
                if (key[leftCursor] > ' ') {
                    flFirstNonSpaceMet = true
                } else {
                    leftCursor++
                    continue
                }
            }
            if (key[rightCursor] > ' ') {
                break
            } else {
                rightCursor--
                continue
            }
        }

        val firstName: String
        val secondName: String
        val trimmed = key.subSequence(leftCursor, rightCursor + 1)
        val firstWhitespace = trimmed.indexOf(" ")
        // The trimmed text never starts with a space, so a found space is always past index 0 and
        // only the not-found case takes the else branch.
        if (firstWhitespace > 0) {
            firstName = trimmed.substring(0, firstWhitespace)
            secondName = trimmed.substring(firstWhitespace + 1)
        } else {
            firstName = trimmed.toString()
            secondName = ""
        }
        return arrayOf(firstName, secondName)
    }

    /**
     * Known contact entry types map to fixed labels, and name entries get an empty label; any
     * other type throws in debug mode and becomes "Unknown" otherwise.
     */
    private fun convertMimetypeForUi(rawMimetype: String): String? {
        if (rawMimetype == SOFTPHONE_MIMETYPE) {
            return "Softphone"
        } else if (rawMimetype == "vnd.android.cursor.item/name") {
            return ""
        } else if (rawMimetype == "vnd.android.cursor.item/phone_v2") {
            return "Phone"
        } else if (rawMimetype == "vnd.android.cursor.item/email_v2") {
            return "Email"
        } else if (rawMimetype == "vnd.android.cursor.item/sip_address") {
            return "Sip Address"
        }

        if (ClientConfig.get().isDebugMode) {
            throw RuntimeException("Unknown mimetype: $rawMimetype")
        }
        return "Unknown"
    }

    @SuppressLint("RxLeakedSubscription", "CheckResult")
    public override fun removeActiveItem(position: Int?) {
        // Null positions or items throw on the assertions; the removal runs on an io thread with
        // results observed on the main thread, and both its success and error handlers do nothing.
        contactsApi.removeContact(getItemAt(position!!)!!.uniqueIdentifier).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    /**
     * Attaches the listener and keeps it for presence updates
     */
    override fun attachWeakListenerV2(iExtendedFilterableDataProvider: IExtendedFilterableDataProvider) {
        // The argument must also implement DataProviderListener, or the cast throws
        // ClassCastException.
        attachWeakListener(iExtendedFilterableDataProvider as IFilterableDataProvider.DataProviderListener)
        iContactDataProviderListener = iExtendedFilterableDataProvider
    }

    /**
     * Notifies the listener about the displayed item of a SIP buddy whose presence changed
     */
    override fun onBuddyPresenceChanged(buddy: Buddy?) {
        // Only SIP buddies are handled. The displayed cursor is scanned from the start, comparing
        // column 0 with the buddy's contact id, and only the first matching position is reported;
        // the scan leaves that cursor's position moved.
        if (buddy!!.buddyType == Buddy.EBuddyType.SIP) {
            val sipBuddy = buddy as SipBuddy
            val displayedData: Cursor? = mDisplayedData
            if (displayedData != null && displayedData.moveToFirst()) {
                do {
                    if (displayedData.getString(0) == sipBuddy.getContactId()) {
                        iContactDataProviderListener?.updatedItem(displayedData.position)
                        return
                    }
                } while (displayedData.moveToNext())
            }
        }
    }

    override fun filterDataProvider(query: CharSequence) {
        filterData(query)
    }

    /**
     * Availability filtering has no effect on this provider.
     */
    override fun filterDataProvider(subFilter: BuddyAvailability) {
    }

    override fun onBuddyFilterChanged(aBuddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {
    }

    override fun onBuddyListUpdated() {
    }

    companion object {

        private var TAG = "ContactDataProviderV2"
        private var SOFTPHONE_MIMETYPE = ""
        private val CONTACT_ROW_PROJECTION = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Photo.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.PHOTO_ID)
        /**
         * Expands to an equality test on the contacts _ID column with one bound argument.
         */
        private val CONTACT_ROW_SELECTION = "%s = ?".format(ContactsContract.Contacts._ID)

        /**
         * Returns null when no resolver is given; otherwise the cursor's columns are display name,
         * photo URI and photo id, in that order.
         */
        internal fun getContactRow(contactId: String, contentResolver: ContentResolver?): Cursor? {
            return contentResolver?.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    CONTACT_ROW_PROJECTION,
                    CONTACT_ROW_SELECTION,
                    arrayOf(contactId), null)
        }

        /**
         * The last-name setting sorts by the provider's sort_key_alt column, and every other
         * setting sorts by sort_key.
         */
        internal fun getSortOrderQuery(): String {
            val sortBy = ContactsSortBy.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder))
            return if (sortBy == ContactsSortBy.LastName) {
                "sort_key_alt"
            } else "sort_key"
        }
    }
}
