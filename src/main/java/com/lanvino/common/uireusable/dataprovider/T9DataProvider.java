/*
 * Builds dial-pad search results by merging device contacts, XMPP buddies that carry phone numbers
 * and softphone numbers from the local contacts database into one in-memory cursor of about
 * RESULT_LIMIT rows. The contacts cursor and the buddy list are cached. They load lazily on first
 * filter and are rebuilt when the contacts observable or the buddy observer reports a change. Each
 * filter run creates a fresh SmartDialNameMatcher, walks the name-sorted contacts and interleaves
 * one buddy per contact row. It then appends leftover buddies and softphone contacts the walk did
 * not reach, recording highlight positions in the matcher's map as it goes. constructDataObject
 * turns merged rows into T9ListItem objects, and clean stops both change sources and releases the
 * cursor.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.BuddyConversion;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.VCard;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.contacts.local.provider.ContactQueries;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.t9.SmartDialMatchPosition;
import com.lanvino.common.util.t9.SmartDialNameMatcher;
import com.lanvino.common.util.t9.T9ListItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class T9DataProvider extends AbstractFilterableCursorDataProvider<T9ListItem> {
    private static final String TAG = "T9DataProvider";
    /**
     * Negative sentinels written into the number-type column so SIP and softphone rows can be told
     * apart from the contact's own number type.
     */
    public static final int SIP_ADDRESS_TYPE = -2;
    public static final int SOFTPHONE_TYPE = -1;
    /**
     * Compared against the running row count only between units of work, so one contact row or one
     * buddy can push the total somewhat past this value.
     */
    private static final int RESULT_LIMIT = 40;

    @Nullable
    private Cursor mContactsCursor;
    @NonNull
    private ContactsDB mContactsDB;
    @Nullable
    private Disposable mContactsObserverDisposable;

    @Nullable
    private List<XmppBuddy> mXmppBuddiesWithNumbers;
    private SmartDialNameMatcher mSmartDialNameMatcher;
    @NonNull
    private Set<String> mContactIds = new HashSet<>();
    @NonNull
    private IBuddyCtrlObserver mIBuddyCtrlObserver = new IBuddyCtrlObserver() {
        @Override
        public void onBuddyListUpdated() {
            updateXmppBuddiesWithNumbers();
        }

        @Override
        public void onBuddyPresenceChanged(Buddy buddy) {

        }

        @Override
        public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType filterType) {
        }
    };

    public T9DataProvider(@NonNull final Context context) {
        super(context);
        mContactsDB = ContactsDB.get(context);
        // throttleLast reloads once at the end of each one-second window that saw a change, so
        // a change arriving late in a window is still reloaded.
        mContactsObserverDisposable = Controllers
                .get()
                .contacts
                .getContactsApi()
                .getObservable()
                .subscribeOn(Schedulers.io())
                .throttleLast(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(uri -> updateContactsCursor(),
                        e -> Log.d(TAG, "Error: " + e.getMessage()));
        // Detached again in clean, which pairs with this attach.
        Observables.get().buddy.attachWeakObserver(mIBuddyCtrlObserver);
    }

    /**
     * Runs on an io thread when contacts change and on the caller's thread when loaded lazily;
     * holding the instance lock keeps a filter from reading a cursor that is being closed. With no
     * content resolver the cursor stays null and mContactIds becomes empty.
     */
    private synchronized void updateContactsCursor() {
        closeContactsCursor();
        if (mContentResolver != null) {
            mContactsCursor = mContentResolver.query(ContactQueries.T9Query.URI,
                    ContactQueries.T9Query.PROJECTION,
                    "mimetype=? OR mimetype=?",
                    ContactQueries.T9Query.SELECTION_ARGS,
                    "LOWER(display_name) ASC");
        }
        // Keeping the id set in step with the new cursor matters because provideFilteredDataSet
        // looks up softphone numbers by these ids.
        mContactIds = extractIds(mContactsCursor);
    }


    private synchronized void closeContactsCursor() {
        if (mContactsCursor != null) {
            mContactsCursor.close();
            mContactsCursor = null;
        }
    }

    /**
     * Lazy load for the first filter; later reloads come from the contacts observable.
     */
    private synchronized Cursor getContactsCursor() {
        if (mContactsCursor == null) {
            updateContactsCursor();
        }
        return mContactsCursor;
    }

    private synchronized List<XmppBuddy> getXmppBuddiesWithNumbers() {
        if (mXmppBuddiesWithNumbers == null) {
            updateXmppBuddiesWithNumbers();
        }
        return mXmppBuddiesWithNumbers;
    }

    /**
     * Keeps only buddies with a non-empty display name and at least one vCard phone number,
     * preserving the controller's sort order. The list reference is replaced rather than mutated,
     * so an iterator taken earlier keeps walking the old list.
     */
    private synchronized void updateXmppBuddiesWithNumbers() {
        List<Buddy> listOfBuddiesSorted = Controllers.get().buddy.getListOfBuddiesSorted(Buddy.EBuddyType.XMPP);
        ArrayList<XmppBuddy> result = null;
        if (listOfBuddiesSorted != null) {
            result = new ArrayList<>(listOfBuddiesSorted.size());
            for (Buddy b : listOfBuddiesSorted) {
                XmppBuddy buddy = (XmppBuddy) b;
                if (!TextUtils.isEmpty(buddy.getDisplayName())) {
                    if (buddy.getVCard() != null && !buddy.getVCard().getPhoneList().isEmpty()) {
                        result.add(buddy);
                    }
                }
            }
            result.trimToSize();
        }
        // A null list from the buddy controller becomes an empty list, so callers can iterate
        // without a null check.
        mXmppBuddiesWithNumbers = result != null ? result : new ArrayList<>();
    }

    /**
     * Column indexes follow the add order in addRow: 0 id, 1 name, 2 number, 3 image URI, 4 number
     * type, 5 image bytes, 6 match type. A position outside the cursor gives an item built with no
     * fields set instead of throwing.
     */
    @NonNull
    @Override
    protected synchronized T9ListItem constructDataObject(@NonNull final Cursor cursor, int position) {
        if (position >= 0 && position < cursor.getCount()) {
            cursor.moveToPosition(position);
            return T9ListItem.createBuilder()
                    .setContactId(cursor.getString(0))
                    .setDisplayName(cursor.getString(1))
                    .setImageUri(cursor.getString(3))
                    .setImageBytes(cursor.getBlob(5))
                    .setMatchType(cursor.getInt(6))
                    .setNumber(cursor.getString(2))
                    .setNumberType(cursor.getInt(4))
                    .build();
        } else {
            return T9ListItem.createBuilder().build();
        }
    }

    /**
     * With no query typed the list is empty: a cursor with the result columns and no rows.
     */
    @NonNull
    @Override
    protected Cursor provideFullDataSet(@NonNull final ContentResolver contentResolver) {
        return new MatrixCursor(ContactQueries.T9Query.RESULT_PROJECTION, 1);
    }

    /**
     * Rows are grouped per contact in display-name order: name match first, then that contact's
     * softphone numbers, then a number-only match. Buddies and unseen softphone contacts follow.
     * Every matched row also stores highlight ranges in the matcher, keyed by id for name matches
     * and by id, underscore and number for number and softphone matches.
     */
    @SuppressLint("UseSparseArrays")
    @NonNull
    @Override
    protected synchronized Cursor provideFilteredDataSet(@NonNull final ContentResolver contentResolver,
                                                         @NonNull final String query) {
        // Ids whose softphone numbers match the query, each starting unprocessed, so each id's
        // softphone rows are emitted at most once across all passes.
        Map<String, List<String>> softphoneIdNumberMap = mContactsDB.getIdSoftphonePairForQuery(query);
        Map<String, Boolean> isIdProcessed = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : softphoneIdNumberMap.entrySet()) {
            isIdProcessed.put(entry.getKey(), false);
        }
        final Iterator<XmppBuddy> xmppBuddiesIterator = getXmppBuddiesWithNumbers().iterator();
        mSmartDialNameMatcher = new SmartDialNameMatcher(query);
        MatrixCursor mergedCursor = null;
        int rowIndex = 0;
        try {
            Cursor contactsCursor = getContactsCursor();
            if (contactsCursor != null && contactsCursor.moveToFirst()) {
                // Initial capacity only; MatrixCursor grows if more rows are added.
                mergedCursor = new MatrixCursor(ContactQueries.T9Query.RESULT_PROJECTION, Math.min(RESULT_LIMIT, contactsCursor.getCount()));
                // Softphone numbers for every contact in the cursor, not just query matches, so a
                // name match can list all of that contact's softphone numbers.
                Map<String, List<String>> softphoneIdNumberMapForContacts = mContactsDB.getIdSoftphonePairForIds(mContactIds);
                do {
                    String contactId = nonNullString(contactsCursor.getString(0));
                    List<String> softphoneNumbers = softphoneIdNumberMap.get(contactId);
                    String displayName = nonNullString(contactsCursor.getString(1));
                    String number = nonNullString(contactsCursor.getString(2));
                    String imageUri = nonNullString(contactsCursor.getString(3));
                    // Source column 5 holds the row's mimetype, which the selection limits to two
                    // values; SIP rows get SIP_ADDRESS_TYPE, others keep column 4.
                    int numberType = "vnd.android.cursor.item/sip_address".equals(nonNullString(contactsCursor.getString(5)))
                            ? SIP_ADDRESS_TYPE
                            : contactsCursor.getInt(4);
                    boolean matchesName = mSmartDialNameMatcher.matchesName(displayName);
                    SmartDialMatchPosition matchesNumber = mSmartDialNameMatcher.matchesNumber(number);
                    boolean isNumberMatched = matchesNumber != null;
                    boolean hasSoftphoneMatch = softphoneNumbers != null;
                    // The contacts query yields one row per data item, so a contact whose name
                    // matches adds one name-match row per number, and each repeat overwrites its
                    // highlight entry.
                    if (matchesName) {
                        mSmartDialNameMatcher
                                .getSmartDialMatchPositions()
                                .put(contactId, mSmartDialNameMatcher.getMatchPositions());
                        rowIndex = addRow(
                                mergedCursor,
                                rowIndex,
                                contactId,
                                displayName,
                                number,
                                imageUri,
                                0,
                                numberType);
                        List<String> softphoneNumbersForContacts = softphoneIdNumberMapForContacts.get(contactId);
                        // Marking the id true here also inserts ids absent from the query map;
                        // that stops the softphone pass below and the final loop from adding those
                        // numbers again.
                        if (softphoneNumbersForContacts != null && !Boolean.TRUE.equals(isIdProcessed.get(contactId))) {
                            isIdProcessed.put(contactId, true);
                            for (String softphoneNumberForContact : softphoneNumbersForContacts) {
                                rowIndex = addRow(
                                        mergedCursor,
                                        rowIndex,
                                        contactId,
                                        displayName,
                                        softphoneNumberForContact,
                                        imageUri,
                                        0,
                                        SOFTPHONE_TYPE);
                            }
                        }
                    }
                    // The get cannot return null here, since hasSoftphoneMatch means the id came
                    // from softphoneIdNumberMap and was put in isIdProcessed at the start.
                    if (hasSoftphoneMatch && !isIdProcessed.get(contactId)) {
                        isIdProcessed.put(contactId, true);
                        for (String softphoneNumber : softphoneNumbers) {
                            rowIndex = addRow(
                                    mergedCursor,
                                    rowIndex,
                                    contactId,
                                    displayName,
                                    softphoneNumber,
                                    imageUri,
                                    2,
                                    SOFTPHONE_TYPE);
                            // Softphone matches highlight from 0 to the query length; for query
                            // "123" the range is (0, 3).
                            mSmartDialNameMatcher
                                    .getSmartDialMatchPositions()
                                    .put(contactId + "_" + softphoneNumber,
                                            Collections.singletonList(new SmartDialMatchPosition(0, query.length())));
                        }
                    }
                    // A number match is skipped when the name already matched, so the contact is
                    // not listed twice for the same number.
                    if (isNumberMatched && !matchesName) {
                        rowIndex = addRow(
                                mergedCursor,
                                rowIndex,
                                contactId,
                                displayName,
                                number,
                                imageUri,
                                1,
                                numberType);
                        mSmartDialNameMatcher
                                .getSmartDialMatchPositions()
                                .put(contactId + "_" + number, Collections.singletonList(matchesNumber));
                    }

                    // Interleaves buddies with contacts, one buddy per contact row, so buddies
                    // still appear when contacts fill most of the limit.
                    if (xmppBuddiesIterator.hasNext()) {
                        rowIndex = processXmppBuddy(mergedCursor, xmppBuddiesIterator.next(), rowIndex);
                    }
                } while (contactsCursor.moveToNext() && rowIndex < RESULT_LIMIT);
            }
        } catch (Exception e) {
            // Rows added before the failure stay in mergedCursor and are still returned.
            Log.e(TAG, "Contacts exception " + e.getMessage());
        }

        // Reached when there is no contacts cursor, it is empty, or the query threw before the
        // cursor was created.
        if (mergedCursor == null) {
            mergedCursor = new MatrixCursor(ContactQueries.T9Query.RESULT_PROJECTION, RESULT_LIMIT);
        }

        // Appends buddies the interleaving did not reach, until the limit.
        while (rowIndex < RESULT_LIMIT && xmppBuddiesIterator.hasNext()) {
            rowIndex = processXmppBuddy(mergedCursor, xmppBuddiesIterator.next(), rowIndex);
        }

        // Adds softphone contacts that were never emitted, either absent from the contacts cursor
        // or never reached before the limit stopped the walk. HashMap order means which ones
        // survive the limit is not fixed.
        for (Map.Entry<String, Boolean> entrySet : isIdProcessed.entrySet()) {
            if (rowIndex >= RESULT_LIMIT) {
                break;
            }
            if (!entrySet.getValue()) {
                String key = entrySet.getKey();
                try (Cursor contactRow = ContactDataProvider.getContactRow(key, mContentResolver)) {
                    if (contactRow != null && contactRow.moveToFirst()) {
                        String displayName = contactRow.getString(0);
                        // Only the first matching softphone number is shown for these contacts.
                        String softphoneNumber = softphoneIdNumberMap.get(key).get(0);
                        String imageUri = contactRow.getString(1);
                        rowIndex = addRow(
                                mergedCursor,
                                rowIndex,
                                key,
                                displayName,
                                softphoneNumber,
                                imageUri,
                                2,
                                SOFTPHONE_TYPE);
                        mSmartDialNameMatcher
                                .getSmartDialMatchPositions()
                                .put(key + "_" + softphoneNumber,
                                        Collections.singletonList(new SmartDialMatchPosition(0, query.length())));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error while gathering data for a Softphone contact", e);
                }
            }
        }

        return mergedCursor;
    }

    @Override
    protected String performQuerySanitization(@NonNull String query) {
        return sanitizeQuery(query);
    }

    // matchType: 0 = name match, 1 = number match, 2 = softphone match
    private static int addRow(MatrixCursor cursor, int rowIndex, String contactId, String displayName,
                              String number, String imageUri, int matchType, int phoneType) {
        // Returns rowIndex + 1 so callers can thread the count through successive calls. This
        // overload carries a URI image and leaves the byte column null.
        cursor.newRow()
                .add(contactId)
                .add(displayName)
                .add(number)
                .add(imageUri)
                .add(phoneType)
                .add(null)
                .add(matchType);
        return ++rowIndex;
    }

    /**
     * Buddy overload: no URI (empty string) and the photo bytes go in column 5, which
     * constructDataObject reads with getBlob.
     */
    private static int addRow(MatrixCursor cursor, int rowIndex, String contactId, String displayName,
                              String number, byte[] imageBytes, int matchType, int phoneType) {
        cursor.newRow()
                .add(contactId)
                .add(displayName)
                .add(number)
                .add("")
                .add(phoneType)
                .add(imageBytes)
                .add(matchType);
        return ++rowIndex;
    }

    /**
     * Returns an empty set for a null cursor. The cursor's position is saved and restored, so a
     * fresh cursor at -1 goes back to -1 after the scan.
     */
    @NonNull
    private static Set<String> extractIds(@Nullable Cursor cursor) {
        if (cursor == null) {
            return new HashSet<>();
        }
        Set<String> s = new HashSet<>(cursor.getCount());
        int initialPosition = cursor.getPosition();
        if (cursor.moveToFirst()) {
            do {
                s.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.moveToPosition(initialPosition);
        return s;
    }

    /**
     * Null before the first filter and after clean; its positions map is what the list uses to
     * highlight matched characters.
     */
    @Nullable
    public SmartDialNameMatcher getSmartDialNameMatcher() {
        return mSmartDialNameMatcher;
    }

    /**
     * After this the provider stops reloading on contact or buddy changes, and the cached contacts
     * cursor is closed.
     */
    @Override
    public void clean() {
        super.clean();
        if (mContactsObserverDisposable != null) {
            mContactsObserverDisposable.dispose();
        }
        Observables.get().buddy.detachObserver(mIBuddyCtrlObserver);
        closeContactsCursor();
        if (mSmartDialNameMatcher != null) {
            mSmartDialNameMatcher.getSmartDialMatchPositions().clear();
            mSmartDialNameMatcher = null;
        }
    }

    /**
     * Whitespace is stripped only when what remains is all digits: "555 123" becomes "555123", but
     * "Jo hn" is returned unchanged. The isEmpty check matters because isDigitsOnly is true for an
     * empty string, so a blank query would otherwise be emptied.
     */
    private static String sanitizeQuery(@NonNull String query) {
        String sanitizedQuery = query.replaceAll("\\s", "");
        if (!sanitizedQuery.isEmpty() && TextUtils.isDigitsOnly(sanitizedQuery)) {
            return sanitizedQuery;
        }
        return query;
    }

    /**
     * A buddy whose name matches gets every vCard number as a name-match row. Otherwise only
     * numbers matching the query are added, as number-match rows, each with its own highlight
     * range.
     */
    private int processXmppBuddy(@NonNull MatrixCursor cursor, @Nullable XmppBuddy buddy, int rowIndex) {
        if (buddy == null) return rowIndex;
        String id = buddy.getUniqueIdentifier();
        String displayName = buddy.getDisplayName();
        // Encoded before matching, so a buddy that yields no rows still pays for PNG compression.
        byte[] bytes = getBuddyPhotoAsBytes(buddy);
        List<VCard.PhoneNumberType> phoneNumberTypes = buddy.getVCard().getPhoneList();
        if (mSmartDialNameMatcher.matchesName(displayName)) {
            for (VCard.PhoneNumberType phoneNumberType : phoneNumberTypes) {
                rowIndex = addRow(cursor, rowIndex,
                        id, displayName, phoneNumberType.number, bytes, 0,
                        encodeVCardNumberType(phoneNumberType.phoneType));
                mSmartDialNameMatcher
                        .getSmartDialMatchPositions()
                        .put(id, mSmartDialNameMatcher.getMatchPositions());
            }
        } else {
            for (VCard.PhoneNumberType phoneNumberType : phoneNumberTypes) {
                SmartDialMatchPosition matchesNumber = mSmartDialNameMatcher.matchesNumber(phoneNumberType.number);
                if (matchesNumber != null) {
                    rowIndex = addRow(cursor, rowIndex,
                            id, displayName, phoneNumberType.number, bytes, 1,
                            encodeVCardNumberType(phoneNumberType.phoneType));
                    mSmartDialNameMatcher
                            .getSmartDialMatchPositions()
                            .put(id + "_" + phoneNumberType.number, Collections.singletonList(matchesNumber));
                }
            }
        }
        return rowIndex;
    }

    // Maps vCard phone types to negative values; reversed by decodeVCardNumberType
    private static int encodeVCardNumberType(@NonNull VCard.EPhoneType type) {
        // For example, ordinal 2 becomes -998, which stays below SOFTPHONE_TYPE and
        // SIP_ADDRESS_TYPE while the enum has fewer than 999 constants.
        return type.ordinal() - 1000;
    }

    /**
     * Inverse of encodeVCardNumberType: -998 + 1000 gives index 2. Values not produced by the
     * encoder, such as SOFTPHONE_TYPE, land outside the array and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static VCard.EPhoneType decodeVCardNumberType(int phoneType) {
        return VCard.EPhoneType.values()[phoneType + 1000];
    }

    private static byte[] getBuddyPhotoAsBytes(@NonNull XmppBuddy buddy) {
        Bitmap bitmap = BuddyConversion.getPhoto(buddy);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Keeps string comparisons and the matcher from seeing null cursor values; a null comes back
     * as "".
     */
    @NonNull
    private static String nonNullString(@Nullable String maybeNull) {
        return maybeNull == null ? "" : maybeNull;
    }
}
