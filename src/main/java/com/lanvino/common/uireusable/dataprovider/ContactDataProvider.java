/*
 * Supplies device contacts as cursors to the filterable cursor base class and turns each row into
 * a ContactDataItem. The full set reads every contact with a non-empty display name, optionally
 * limited to the visible group by the ShowAllContacts setting, and copies the rows into a
 * MatrixCursor with the name split into first and last parts. The filtered set matches the query
 * by prefix through the provider's filter URI and merges in softphone entries that the local
 * ContactsDB finds for the same query. Both paths write the same seven-column layout, which
 * constructDataObject reads by index: id, first name, last name, matched data, data type label,
 * photo URI and photo id.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.contacts.local.provider.ContactQueries;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.t9.ContactDataItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactDataProvider extends AbstractFilterableCursorDataProvider<ContactDataItem> {
    private static final String TAG    = "ContactDataProvider";
    /**
     * fillRow tags softphone rows with this marker, and convertMimetypeForUi turns it into the
     * "Softphone" label.
     */
    private static final String SOFTPHONE_MIMETYPE            = ""; // Empty string meaning that cursor doesn't have data mime type column Softphone ID
    /**
     * Column order matters: the fallback in provideFilteredDataSet reads index 0 as the name, 1 as
     * the photo URI and 2 as the photo id.
     */
    private static final String[] CONTACT_ROW_PROJECTION = {
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_URI,
            ContactsContract.Contacts.PHOTO_ID
    };
    private static final String CONTACT_ROW_SELECTION = String.format("%s = ?",
            ContactsContract.Contacts._ID);

    public ContactDataProvider(Context ctx) {
        super(ctx);
    }

    /**
     * Returns null when there is no resolver; otherwise the caller gets a cursor over the contact
     * with this _ID and must close it, as the try-with-resources in provideFilteredDataSet does.
     */
    @Nullable
    public static Cursor getContactRow(@NonNull String contactId, @Nullable ContentResolver contentResolver) {
        return contentResolver == null ? null :
            contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                                  CONTACT_ROW_PROJECTION,
                                  CONTACT_ROW_SELECTION,
                                  new String[] {contactId},
                                  null);
    }

    /**
     * Both this class and IndexLetterDataProvider use this, so the list and its index letters
     * follow the same order. The LastName setting picks "sort_key_alt"; every other value picks
     * "sort_key".
     */
    @NonNull
    static String getSortOrderQuery() {
        ContactsSortBy sortBy = ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder));
        return sortBy == ContactsSortBy.LastName ? "sort_key_alt" :
                                                   "sort_key";

    }

    /**
     * The static overload reads whatever row is current, so the cursor is moved to the requested
     * position first.
     */
    @NonNull
    @Override
    protected ContactDataItem constructDataObject(@NonNull Cursor cursor, int position) {
        cursor.moveToPosition(position);
        return constructDataObject(cursor);
    }

    /**
     * Reads columns 0 to 6 by index, so the cursor must use the seven-column layout that fillRow
     * and provideFullDataSet write.
     */
    @NonNull
    public static ContactDataItem constructDataObject(@NonNull Cursor cursor) {
        return ContactDataItem.createBuilder()
                .setId(cursor.getString(0))
                .setFirstName(cursor.getString(1))
                .setLastName(cursor.getString(2))
                .setQueryData(cursor.getString(3))
                .setQueryDataType(cursor.getString(4))
                .setImageUri(cursor.getString(5))
                .setImageId(cursor.getInt(6))
                .build();
    }

    @SuppressLint("Recycle")
    @NonNull
    @Override
    protected Cursor provideFullDataSet(@NonNull ContentResolver contentResolver) {
        String[] projection = ContactQueries.AllContacts.PROJECTION;
        String selection;
        // The setting is read on every load, so a change takes effect the next time the data set
        // is built.
        boolean showAllContacts = Controllers.get().settings.getBool(ESetting.ShowAllContacts);

        // if all contacts not being displayed filter by contacts in the default 'Friends' group (visible = 1)
        if (showAllContacts) {
            selection = ContactsContract.Contacts.DISPLAY_NAME + " <> ''";
        } else {
            selection = ContactsContract.Contacts.DISPLAY_NAME + " <> ''" + " AND "
                    + ContactsContract.Contacts.IN_VISIBLE_GROUP + " = 1";
        }
        String sortOrder = getSortOrderQuery();
        // This one-slot empty cursor is what gets returned when the query yields null or no rows,
        // or throws before the first row is copied.
        MatrixCursor resultCursor = new MatrixCursor(ContactQueries.FilterResult.PROJECTION, 1);

        try (Cursor cursor = contentResolver.query(ContactQueries.AllContacts.CONTENT_URI, projection, selection,
                null, sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Replaced with a cursor sized to the row count, so earlier rows are never mixed
                // in.
                resultCursor = new MatrixCursor(ContactQueries.FilterResult.PROJECTION, cursor.getCount());
                do {
                    String name = cursor.getString(2);
                    // The full name is split at its first space; "Ann Lee" becomes first "Ann" and
                    // last "Lee".
                    String[] names = getNames(name);
                    // The data and type columns stay blank because the full list has no matched
                    // data to show.
                    resultCursor.newRow()
                            .add(cursor.getInt(0))
                            .add(names[0])
                            .add(names[1])
                            .add("")
                            .add("")
                            .add(cursor.getString(3))
                            .add(cursor.getInt(4));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure is only logged, and rows copied up to that point are still returned.
            Log.w(TAG, "Contacts exception non fatal " + e.getMessage());
        }
        return resultCursor;
    }

    @SuppressLint("UseSparseArrays")
    @NonNull
    @Override
    protected Cursor provideFilteredDataSet(@NonNull ContentResolver contentResolver,
                                            @NonNull String query) {
        String selection;
        boolean showAllContacts = Controllers.get().settings.getBool(ESetting.ShowAllContacts);

        // if all contacts not being displayed filter by contacts in the default 'Friends' group (visible = 1)
        if (showAllContacts) {
            selection = ContactQueries.Filter.SELECTION_NO_GROUP;
        } else {
            selection = ContactQueries.Filter.SELECTION;
        }

        // Each of the selection's four placeholders gets the same prefix pattern; for the query
        // "jo" every argument is "jo%".
        String[] selectionArgs = {query + '%', query + '%', query + '%', query + '%'};
        String sortOrder = getSortOrderQuery();

        // Without a context the map stays empty, so only rows from the contacts provider are used.
        Map<String, List<String>> contactSoftphonesForQuery = new HashMap<>();
        if (getContext() != null) {
            contactSoftphonesForQuery = ContactsDB.get(getContext()).getIdSoftphonePairForQuery(query);
        }
        // Tracks, for each contact id that has softphones for this query, whether those softphones
        // have been written yet. Ids still false after the loop get fallback rows below.
        Map<String, Boolean> processedIds = new HashMap<>();
        for (Map.Entry<String, List<String>> ids : contactSoftphonesForQuery.entrySet()) {
            processedIds.put(ids.getKey(), false);
        }
        MatrixCursor resultCursor = null;
        try (Cursor cursor = contentResolver.query(ContactQueries.Filter.URI,
                ContactQueries.Filter.PROJECTION, selection, selectionArgs, sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {
                resultCursor = new MatrixCursor(ContactQueries.FilterResult.PROJECTION, cursor.getCount());
                // Holds contact ids, not names: the ids that have already produced a row in this
                // pass.
                Set<String> processedNames = new HashSet<>();
                do {
                    String id = cursor.getString(0);
                    String mimetype = cursor.getString(3);
                    String qData = null;

                    // To avoid adding of multiple method as contact can have multiple communication methods
                    if (((ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                            .equals(mimetype))) && processedNames.contains(id)) {
                        // skip data;
                    } else {
                        processedNames.add(id);
                        qData = cursor.getString(4);
                    }

                    List<String> softphones = contactSoftphonesForQuery.get(id);
                    // The softphones of a contact are written once, just before the first provider
                    // row seen for that contact. The flag is then set so later rows of the same
                    // contact do not repeat them.
                    if (softphones != null && !processedIds.get(id)) {
                        for (int i = 0, size = softphones.size(); i < size; i++) {
                            String softphone = softphones.get(i);
                            // Recording the id here makes later name-match rows of this contact
                            // count as duplicates.
                            processedNames.add(id);
                            processedIds.put(id, true);
                            // The name, photo URI and photo id are taken from the current provider
                            // row, while the softphone supplies the data column.
                            fillRow(cursor, resultCursor, id, SOFTPHONE_MIMETYPE, softphone);
                        }
                    }
                    if(qData != null) {
                        fillRow(cursor, resultCursor, id, mimetype, qData);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The error is logged, and any rows built so far are kept.
            Log.e(TAG, "Contacts exception", e);
        }
        // If cursor is null or empty then create new one
        if (resultCursor == null) {
            // Sized for the softphone-only contacts that the loop below may add.
            resultCursor = new MatrixCursor(ContactQueries.FilterResult.PROJECTION, processedIds.entrySet().size());
        }
        // Contacts that ContactsDB matched but the provider query did not return get a single row.
        // That row uses their first softphone, with name and photo loaded by id.
        for (Map.Entry<String, Boolean> idFlags : processedIds.entrySet()) {
            if (!idFlags.getValue()) {
                // contact ids without accessed data fill cursor by raw data
                String id = idFlags.getKey();
                try (Cursor contact = getContactRow(id, mContentResolver)) {
                    // No row is added if the contact id no longer exists in the provider.
                    if (contact != null && contact.moveToFirst()) {
                        fillRow(resultCursor,
                                id,
                                SOFTPHONE_MIMETYPE,
                                contactSoftphonesForQuery.get(id).get(0),
                                contact.getString(0), // Display name
                                contact.getString(1), // Uri
                                contact.getInt(2));   // Photo id
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Contacts exception", e);
                }
            }
        }
        return resultCursor;
    }

    /**
     * Reads the display name, photo URI and photo id from columns 1, 2 and 5 of the filter
     * projection row.
     */
    private void fillRow(Cursor src, MatrixCursor dst, String id, String mimetype, String data) {
        fillRow(dst, id, mimetype, data,
                src.getString(1),   // Display name
                src.getString(2),   // Uri
                src.getInt(5));     // Photo id
    }

    /**
     * Writes one row in the seven-column order that constructDataObject expects, turning the MIME
     * type into a UI label on the way.
     */
    private void fillRow(MatrixCursor dst,
                         String id,
                         String mimetype, String data,
                         String name,
                         String uri,
                         int photoId) {
        String[] names = getNames(name);

        dst.newRow()
                .add(id)
                .add(names[0])
                .add(names[1])
                .add(data)
                .add(convertMimetypeForUi(mimetype))
                .add(uri)
                .add(photoId);
    }

    /**
     * The result always has two elements. Surrounding whitespace is trimmed first, then the name
     * is split at the first space: "Mary Ann Smith" gives {"Mary", "Ann Smith"} and " Bob " gives
     * {"Bob", ""}.
     */
    @NonNull
    @Size(value = 2)
    private String[] getNames(String fullName) {
        String name = fullName.trim();
        String lastName = "";

        int indx = name.indexOf(" ");
        if (indx > 0) {
            lastName = name.substring(indx + 1);
            name = name.substring(0, indx);
        }
        return new String[] {name, lastName};
    }

    /**
     * Name matches get a blank label so no type is shown for them. An unknown type throws in debug
     * mode and becomes "Unknown" otherwise.
     */
    private String convertMimetypeForUi(String typeFromCursor) {
        switch (typeFromCursor) {
            case SOFTPHONE_MIMETYPE:    // Empty string meaning that cursor doesn't have data mime type column
                return "Softphone";
            case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                return "";
            case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                return "Phone";
            case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                return "Email";
            case ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE:
                return "Sip Address";
            default:
                if (ClientConfig.get().isDebugMode()) {
                    throw new RuntimeException("Unknown mimetype: " + typeFromCursor);
                }
                return "Unknown";
        }
    }
}
