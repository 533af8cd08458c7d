/*
 * Builds the cursor of SMS recipient rows: contact rows from the SMS contacts query, with
 * softphone rows from ContactsDB placed ahead of them, plus rows for contacts that have softphones
 * but are reached by no contact row. Both full and filtered paths load a map from contact id to
 * softphone list and seed usedContacts with false for each id. They then walk the contacts cursor,
 * where addSoftphones emits a contact's softphones once and flips its flag to true. Finally
 * processContactsWithSoftphoneOnly appends one row for each id still false. Every row carries five
 * values in projection order, which constructDataObject reads back by index.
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
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.contacts.local.provider.ContactQueries;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.t9.ContactDataItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmsRecipientsDataProvider extends AbstractFilterableCursorDataProvider<ContactDataItem> {

    private static final String TAG = "SmsRecipientsDataProvider";

    /**
     * Data type value of a row whose data column holds a softphone address.
     */
    public static final int SOFTPHONE_TYPE = -1;

    /**
     * Data type value of a free-text recipient row that belongs to no contact.
     */
    public static final int NON_CONTACT_TYPE = -2;

    /**
     * Localized prefix for the free-text row, so filter "5551234" shows as the label, a space,
     * then "5551234".
     */
    private final String mSendToLabel;
    @NonNull
    private ContactsDB mContactsDB;

    public SmsRecipientsDataProvider(Context context) {
        super(context);
        mContactsDB = ContactsDB.get(context);
        mSendToLabel = context.getString(R.string.tSendTo);
    }

    @Override
    @NonNull
    protected ContactDataItem constructDataObject(@NonNull Cursor cursor,  int position){
        // The static overload reads whatever row the cursor is on, so the cursor is positioned
        // first.
        cursor.moveToPosition(position);
        return constructDataObject(cursor);
    }

    /**
     * Reads by index: 0 id, 1 first name, 2 image uri, 3 data type, 4 data. Softphone rows store
     * SOFTPHONE_TYPE at index 3, so it arrives here as the string "-1".
     */
    public static ContactDataItem constructDataObject(@NonNull Cursor cursor) {
        return ContactDataItem.createBuilder()
                .setId(cursor.getString(0))
                .setFirstName(cursor.getString(1))
                .setQueryData(cursor.getString(4))
                .setQueryDataType(cursor.getString(3))
                .setImageUri(cursor.getString(2))
                .build();
    }

    @Override
    @SuppressLint("UseSparseArrays")
    @NonNull
    protected Cursor provideFullDataSet(@NonNull ContentResolver contentResolver) {
        long globalStart = System.currentTimeMillis();
        long start = System.currentTimeMillis();
        // Starts empty so that a failed or empty contacts query still yields a cursor that
        // softphone-only rows can be appended to.
        MatrixCursor result = new MatrixCursor(ContactQueries.Sms.PROJECTION);
        //gathering contacts with sip-phones
        final Map<String, List<String>> phoneSoftPhonePairs = mContactsDB.getIdSoftphonePairForQuery("");
        // False means this contact's softphones have not been written yet. addSoftphones sets
        // true, and processContactsWithSoftphoneOnly writes only ids still false.
        final Map<String, Boolean> usedContacts = new HashMap<>();
        for(Map.Entry<String, List<String>> entry : phoneSoftPhonePairs.entrySet()) {
            usedContacts.put(entry.getKey(), false);
        }
        Log.d(TAG, "provideFullDataSet: softphones query time: " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        try (Cursor cursor1 = contentResolver.query(
                ContactQueries.Sms.URI,
                ContactQueries.Sms.PROJECTION,
                null,
                null,
                ContactDataProvider.getSortOrderQuery())) {

            Log.d(TAG, "provideFullDataSet: cursor1 query time: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            if (cursor1 != null && cursor1.moveToFirst()) {
                // Replaces the empty result. The row count only sizes the initial capacity,
                // because softphone rows are added beyond it.
                MatrixCursor matrixCursor = new MatrixCursor(ContactQueries.Sms.PROJECTION, cursor1.getCount());
                result = matrixCursor;
                do {
                    String contactId = cursor1.getString(0);
                    List<String> softphones = phoneSoftPhonePairs.get(contactId);
                    // Softphone rows come before the contact's own row. A contact with several
                    // rows here, for example two numbers, gets its softphones only before the
                    // first, because the flag is already true after that.
                    addSoftphones(matrixCursor, cursor1, usedContacts, contactId, softphones);
                    matrixCursor.newRow()
                            .add(contactId)
                            .add(cursor1.getString(1))
                            .add(cursor1.getString(2))
                            .add(cursor1.getString(3))
                            .add(cursor1.getString(4));
                } while (cursor1.moveToNext());
            }
            Log.d(TAG, "provideFullDataSet: cursor1 process time: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
        }

        // Marks contacts that have a non-empty name and no phone number. Only ids that also have a
        // softphone list produce a row later; the rest are skipped.
        try (Cursor cursor2 = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{"contact_id"},
                String.format(
                        "%s <> '' AND %s = 0",
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER),
                null,
                ContactDataProvider.getSortOrderQuery())) {
            Log.d(TAG, "provideFullDataSet: cursor2 query time: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    usedContacts.put(cursor2.getString(0), false);
                } while (cursor2.moveToNext());
            }
            Log.d(TAG, "provideFullDataSet: cursor2 process time: " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
        }
        // Runs after both queries, so softphone-only rows always sit at the end of the cursor.
        processContactsWithSoftphoneOnly(usedContacts, phoneSoftPhonePairs, result);
        Log.d(TAG, "provideFullDataSet: total time: " + (System.currentTimeMillis() - globalStart));
        return result;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    @NonNull
    protected Cursor provideFilteredDataSet(@NonNull ContentResolver contentResolver, @NonNull String filter) {
        long globalStart = System.currentTimeMillis();
        long start = System.currentTimeMillis();
        //gathering contacts with sip-phones
        final Map<String, List<String>> phoneSoftPhonePairs = mContactsDB.getIdSoftphonePairForQuery(filter);
        final Map<String, Boolean> usedContacts = new HashMap<>();
        for(Map.Entry<String, List<String>> entry : phoneSoftPhonePairs.entrySet()) {
            usedContacts.put(entry.getKey(), false);
        }
        Log.d(TAG, "provideFilteredDataSet: softphones query time: " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();

        // Stays null unless the contacts query returns at least one row; it is filled in after the
        // second query.
        MatrixCursor result = null;
        try (Cursor cursor1 = contentResolver.query(
                ContactQueries.Sms.URI,
                ContactQueries.Sms.PROJECTION,
                ContactQueries.Sms.SELECTION,
                new String[]{filter + "%", filter + "%"},
                ContactDataProvider.getSortOrderQuery())) {

            Log.d(TAG, "provideFilteredDataSet: cursor1 query time: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            if (cursor1 != null && cursor1.moveToFirst()) {
                result = new MatrixCursor(ContactQueries.Sms.PROJECTION, cursor1.getCount());
                // Added first so the free-text choice heads the list.
                addSendToRow(result, filter);
                //gathering contacts IDs for id query, get sip-phones
                final Map<String, List<String>> phoneSoftPhoneIdPairs = mContactsDB.getIdSoftphonePairForIds(extractIds(cursor1));
                for(Map.Entry entry : phoneSoftPhoneIdPairs.entrySet()) {
                    usedContacts.put((String)entry.getKey(), false);
                }
                do {
                    String contactId = cursor1.getString(0);
                    List<String> softphones = phoneSoftPhonePairs.get(contactId);
                    List<String> softphones1 = phoneSoftPhoneIdPairs.get(contactId);
                    addSoftphones(result, cursor1, usedContacts, contactId, softphones);
                    // If the contact appeared in the first map, the call above already set its
                    // flag, so this list adds nothing. A contact found only by id gets its rows
                    // from this call.
                    addSoftphones(result, cursor1, usedContacts, contactId, softphones1);
                    result.newRow()
                            .add(contactId)
                            .add(cursor1.getString(1))
                            .add(cursor1.getString(2))
                            .add(cursor1.getString(3))
                            .add(cursor1.getString(4));

                } while (cursor1.moveToNext());
            }
            Log.d(TAG, "provideFilteredDataSet: cursor1 process time: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
        }

        try (Cursor cursor2 = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{"contact_id"},
                String.format(
                        "%s LIKE ? AND %s = 0",
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER),
                new String[]{filter + "%"},
                ContactDataProvider.getSortOrderQuery())) {
            Log.d(TAG, "provideFilteredDataSet: cursor2 query time: " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    String contactId = cursor2.getString(0);
                    // Looks up one contact per row. Only contacts that have softphones are merged
                    // into phoneSoftPhonePairs and marked, which lets
                    // processContactsWithSoftphoneOnly find their list.
                    Map<String, List<String>> pair = mContactsDB.getIdSoftphonePairForIds(new HashSet<>(Collections.singletonList(contactId)));
                    if(!pair.isEmpty()) {
                        phoneSoftPhonePairs.putAll(pair);
                        usedContacts.put(contactId, false);
                    }
                } while (cursor2.moveToNext());
            }
            Log.d(TAG, "provideFilteredDataSet: cursor2 process time: " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
        }

        // Covers a failed or empty contacts query, so a digits-only filter still offers its
        // send-to row.
        if (result == null) {
            result = new MatrixCursor(ContactQueries.Sms.PROJECTION);
            addSendToRow(result, filter);
        }

        processContactsWithSoftphoneOnly(usedContacts, phoneSoftPhonePairs, result);
        Log.d(TAG, "provideFilteredDataSet: total time: " + (System.currentTimeMillis() - globalStart));
        return result;
    }


    /**
     * For each id not yet written that has a softphone list, it fetches name and image through
     * getContactRow, reading column 0 and column 1, and adds one row. An id with no softphone
     * list, or no contact row, adds nothing.
     */
    private void processContactsWithSoftphoneOnly(Map<String, Boolean> usedContacts, Map<String, List<String>> phoneSoftPhonePairs, MatrixCursor result) {
        long start = System.currentTimeMillis();
        for(Map.Entry<String, Boolean> entry : usedContacts.entrySet()) {
           if(entry.getValue()){
               continue;
           }
            String key = entry.getKey();
            if(phoneSoftPhonePairs.get(key) != null) {
                String firstName, imageUri;

                try (Cursor cursor = ContactDataProvider.getContactRow(key, mContentResolver)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        firstName = cursor.getString(0);
                        imageUri = cursor.getString(1);
                        // Only the first softphone is used here, unlike addSoftphones, which
                        // writes the whole list. An empty list throws inside the try and the
                        // exception is logged.
                        String finalValue = phoneSoftPhonePairs.get(key).get(0);
                        result.newRow().add(key)
                                .add(firstName)
                                .add(imageUri)
                                .add(SOFTPHONE_TYPE)
                                .add(finalValue);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Contacts exception", e);
                }
            }
        }
        Log.d(TAG, "processContactsWithSoftphoneOnly: total time: " + (System.currentTimeMillis() - start));
    }

    /**
     * Name and image come from cursor1's current row. The id must already be a key in
     * usedContacts, so an id that was never seeded emits nothing even when it has a list.
     */
    private void addSoftphones(@NonNull MatrixCursor result, @NonNull Cursor cursor1, @NonNull Map<String, Boolean> usedContacts, String id, @Nullable List<String> softphoneList) {
        // containsKey is checked first, so get never returns null when it is unboxed here. A null
        // list leaves the flag unchanged, which lets a later call with another list still emit.
        if(softphoneList != null && usedContacts.containsKey(id) && !usedContacts.get(id)) {
            usedContacts.put(id, true);
            int sizeOfSofhphoneList = softphoneList.size();
            for( int i = 0; i < sizeOfSofhphoneList; i++){
                result.newRow()
                        .add(id)
                        .add(cursor1.getString(1))
                        .add(cursor1.getString(2))
                        .add(SOFTPHONE_TYPE)
                        .add(softphoneList.get(i));

            }
        }

    }

    @NonNull
    private Set<String> extractIds(@NonNull Cursor cursor) {

        // Precondition: the cursor has at least one row, because the do-while reads before it
        // checks moveToNext.
        final Set<String> ids = new HashSet<>(cursor.getCount());
        // The position is saved and restored so the caller's row walk is not disturbed.
        int pos = cursor.getPosition();
        cursor.moveToFirst();
        do {
            ids.add(cursor.getString(0));
        } while (cursor.moveToNext());
        cursor.moveToPosition(pos);
        return ids;
    }

    private void addSendToRow(@NonNull MatrixCursor result, @NonNull String filter) {
        // Only digit strings longer than two characters become a free-text recipient row, with an
        // empty id and image.
        if (freeTextOkAsRecipient(filter)) {
            result.newRow()
                    .add("")
                    .add(mSendToLabel + " " + filter)
                    .add("")
                    .add(NON_CONTACT_TYPE)
                    .add(filter);
        }
    }

    /**
     * Examples: "123" gives true; "12" is too short and gives false; "+123" gives false because
     * '+' is not a digit; null gives false.
     */
    public static boolean freeTextOkAsRecipient(String messageTarget){
        return (messageTarget != null && messageTarget.length() > 2 && TextUtils.isDigitsOnly(messageTarget));
    }
}
