/*
 * Writes local contacts to the Android contacts provider and stores the parts the provider does
 * not hold (softphones, extension) in ContactsDB. Create, update and remove each resolve the
 * weakly held Context and check WRITE_CONTACTS before doing anything. Create and update build
 * their inserts in getContactInsertOperations and run them as one applyBatch. They then call
 * saveExternalData with the resolved contact id. Every failure is logged and reported as "" or
 * false, never thrown.
 */
package com.lanvino.common.controller.contacts.local;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class ContactManager {
    private static final String TAG = "ContactManager";

    /**
     * The three selections nest: contact id alone, then contact id plus MIME type, then those plus
     * DATA2, the typed column used for organisation and email types. Selection arguments must be
     * given in that same order.
     */
    private static final String WHERE_CONTACT_ID = String.format("%s = ?", ContactsContract.Data.CONTACT_ID);
    private static final String WHERE_DATA = String.format("(%s) AND (%s = ?)", WHERE_CONTACT_ID, ContactsContract.Data.MIMETYPE);
    private static final String WHERE_DATA_TYPE = String.format("%s AND (%s = ?)", WHERE_DATA, ContactsContract.Data.DATA2);

    /**
     * A weak reference means this manager does not keep the Context alive. Every entry point must
     * be ready for get() to return null.
     */
    @NonNull
    private WeakReference<Context> mContextRef;

    ContactManager(@NonNull WeakReference<Context> contextRef) {
        mContextRef = contextRef;
    }

    /**
     * @param contact local contact
     * @return contact id, String if success
     */
    @NonNull
    String createContact(@NonNull final Contact contact) {
        // The steps are: build the inserts, apply them, take the URI of the first result, and
        // query it for CONTACT_ID. Any step that fails or yields nothing makes the method return
        // "".
        final Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return "";
        }
        if (!PermissionHandler.checkPermission(context, Manifest.permission.WRITE_CONTACTS)) {
            Log.w(TAG, "WRITE_CONTACTS permission not granted. Cannot create.");
            return "";
        }

        final ArrayList<ContentProviderOperation> contentOperations;
        try {
            // Building can throw because the photo step calls blockingGet, which rethrows photo
            // loading errors.
            contentOperations = getContactInsertOperations(contact);
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
            return "";
        }

        // create contact and get raw uri
        Uri contactRawUri = null;
        try {
            // The first result is the raw contact insert when the raw id is <= 0. Otherwise it is
            // the name data row; either URI has a CONTACT_ID column to query.
            final ContentProviderResult[] cpr = context.getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, contentOperations);
            if (cpr.length > 0 && cpr[0] != null) {
                contactRawUri = cpr[0].uri;
            }
            // A short result count is only logged here. Creation still goes on if the first URI
            // exists, unlike updateContact, which fails on the same mismatch.
            if (cpr.length != contentOperations.size()) {
                Log.w(TAG, "Some insert operations was failed, total " + contentOperations.size() + ", successes " + cpr.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
            return "";
        }

        if (contactRawUri == null) {
            Log.w(TAG, "URI of created contact is empty!");
            return "";
        }

        // get contact id
        String contactId = null;
        // The cursor is closed by try-with-resources, and a null cursor or empty result leaves
        // contactId null, which the next check turns into "".
        try (final Cursor contactIdCursor = context.getContentResolver().query(contactRawUri, new String[] { ContactsContract.Data.CONTACT_ID }, null, null, null)) {
            if (contactIdCursor != null && contactIdCursor.moveToFirst()) {
                contactId = contactIdCursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
            return "";
        }

        if (TextUtils.isEmpty(contactId)) {
            Log.w(TAG, "Contact ID is empty!");
            return "";
        }

        // External data is written only after the provider has given back a contact id, since
        // ContactsDB rows are keyed by it.
        saveExternalData(contact, contactId);
        return contactId;
    }

    boolean updateContact(@NonNull final Contact contact) {
        final Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return false;
        }
        if (!PermissionHandler.checkPermission(context, Manifest.permission.WRITE_CONTACTS)) {
            Log.w(TAG, "WRITE_CONTACTS permission not granted. Cannot update.");
            return false;
        }

        // The update deletes each kind of row that getContactInsertOperations writes and then
        // inserts the current values, all in one batch.
        final String contactId = contact.getId();
        final ArrayList<ContentProviderOperation> contentOperations = new ArrayList<>();
        contentOperations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(WHERE_DATA, new String[] {contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                .build());
        // Only TYPE_WORK organisation rows are deleted, matching the only type that is inserted;
        // organisations of other types stay.
        contentOperations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(WHERE_DATA_TYPE, new String[] {contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Organization.TYPE_WORK)})
                .build());
        contentOperations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(WHERE_DATA, new String[] {contactId, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE})
                .build());
        // Every phone row is deleted, but only PHONE_NUMBER entries are inserted again. Any other
        // phone row of this contact is gone after an update.
        contentOperations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(WHERE_DATA, new String[] {contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})
                .build());
        // Only TYPE_HOME email rows are deleted, matching the type used on insert; emails of other
        // types stay.
        contentOperations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(WHERE_DATA_TYPE, new String[] {contactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME)})
                .build());
        contentOperations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(WHERE_DATA, new String[] {contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
                .build());
        // Inserts use the stored rawId, so an update on a contact with rawId 0 would insert a
        // fresh raw contact via back-reference; that raw contact insert is placed first in the batch.
        final ArrayList<ContentProviderOperation> insertOperations;
        try {
            insertOperations = getContactInsertOperations(contact);
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
            return false;
        }
        // newInsertOperationBuilder links data rows through a back-reference to result 0. Without
        // this move, index 0 would be the first delete, not the raw contact insert.
        if (contact.getRawId() <= 0) {
            contentOperations.add(0, insertOperations.remove(0));
        }
        contentOperations.addAll(insertOperations);

        try {
            final ContentProviderResult[] cpr = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, contentOperations);
            // A short result count fails the update before saveExternalData, so ContactsDB keeps
            // its old softphones and extension.
            if (cpr.length != contentOperations.size()) {
                Log.w(TAG, "Some operations were failed, total " + contentOperations.size() + ", successes " + cpr.length);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
            return false;
        }

        // This uses the contact's stored id, unlike createContact, which uses the id the provider
        // returned.
        saveExternalData(contact, contact.getId());
        return true;
    }

    boolean removeContact(@NonNull final String contactId) {
        final Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return false;
        }
        if (!PermissionHandler.checkPermission(context, Manifest.permission.WRITE_CONTACTS)) {
            Log.w(TAG, "WRITE_CONTACTS permission not granted. Cannot delete.");
            return false;
        }
        final ArrayList<ContentProviderOperation> contentOperations = new ArrayList<>();
        // Deleting by CONTACT_ID removes every raw contact that belongs to the contact, not only
        // one row.
        contentOperations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(WHERE_CONTACT_ID, new String[] {contactId}).build());


        try {
            final ContentProviderResult[] cpr = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, contentOperations);
            if (cpr.length != contentOperations.size()) {
                Log.w(TAG, "Delete operation was failed");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
            return false;
        }
        // delete external data associated with contact
        final ContactsDB externalDB = ContactsDB.get(context);
        externalDB.deleteAllSoftphones(contactId);
        externalDB.deleteExtension(contactId);
        return true;
    }

    /**
     * The list starts with a raw contact insert when the raw id is <= 0. A name row is always
     * added, even with all names null. Photo, company and SIP rows are added when present, then
     * one row per PHONE_NUMBER entry and one per email. updateContact relies on the raw contact
     * insert being the first element.
     */
    @NonNull
    private ArrayList<ContentProviderOperation> getContactInsertOperations(@NonNull final Contact contact) {
        final ArrayList<ContentProviderOperation> contentOperations = new ArrayList<>();
        final int rawLookupKey = contact.getRawId();

        final boolean backreference = rawLookupKey <= 0;
        // Null account type and name make a device-local raw contact. Disabled aggregation keeps
        // the provider from merging it into another contact.
        if (backreference) {
            contentOperations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                    .build());
        }

        // name
        contentOperations.add(newInsertOperationBuilder(rawLookupKey)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDisplayName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getLastName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getFirstName())
                .build());

        // photo
        if (contact.hasPhoto()) {
            final Context context = mContextRef.get();
            if (context != null) {
                // blockingGet returns null when the Maybe completes empty and rethrows a loading
                // error. If the Context has been collected, no photo row is written.
                final Bitmap bitmap = contact.getPhotoAsMaybe(context).blockingGet();
                if (bitmap != null) {
                    Log.i(TAG, "Save contact photo: size = " + bitmap.getWidth() + "x" + bitmap.getHeight() + "px, " + bitmap.getAllocationByteCount() + " bytes");

                    final ByteArrayOutputStream photoByteStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 is ignored. The full encoded bytes
                    // are stored in the PHOTO column.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, photoByteStream);
                    Log.i(TAG, "Save contact photo: byte array size: " + photoByteStream.size());

                    contentOperations.add(newInsertOperationBuilder(rawLookupKey)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoByteStream.toByteArray())
                            .build());

                    // The stream is closed only after toByteArray has copied the bytes into the
                    // operation.
                    try {
                        photoByteStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, "unable to close photoByteStream", e);
                    }
                }
            }
        }

        // company
        if (!TextUtils.isEmpty(contact.getCompany())) {
            // The organisation is always written as TYPE_WORK, which updateContact's delete
            // depends on.
            contentOperations.add(newInsertOperationBuilder(rawLookupKey)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getCompany())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }

        // sip address
        if (!TextUtils.isEmpty(contact.getSipAddress())) {
            contentOperations.add(newInsertOperationBuilder(rawLookupKey)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, contact.getSipAddress())
                    .build());
        }

        // phone numbers
        for (final PhoneNumber phoneNumber : contact.getPhones()) {
            // Entries with any other main type are skipped, so softphones and SIP entries never
            // become provider phone rows.
            if (phoneNumber.getMainType() == PhoneNumber.MainType.PHONE_NUMBER) {
                final ContentProviderOperation.Builder phoneBuilder = newInsertOperationBuilder(rawLookupKey)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber.getNumber())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneNumber.getSubType());
                // The provider reads LABEL only for TYPE_CUSTOM, so it is set only in that case.
                if (phoneNumber.getSubType() == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                    phoneBuilder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phoneNumber.getSubtypeLabel());
                }
                contentOperations.add(phoneBuilder.build());
            }
        }

        // email addresses
        for (final String email : contact.getEmails()) {
            // Every email is written as TYPE_HOME, the only type that updateContact deletes before
            // inserting again.
            contentOperations.add(newInsertOperationBuilder(rawLookupKey)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                    .build());
        }

        return contentOperations;
    }

    /**
     * With a raw id <= 0 the row's RAW_CONTACT_ID comes from result 0 of the same batch. Otherwise
     * the stored raw id is written directly, for example raw id 7 gives RAW_CONTACT_ID 7.
     */
    @NonNull
    private static ContentProviderOperation.Builder newInsertOperationBuilder(final int rawLookupKey) {
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        return rawLookupKey <= 0
                ? builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                : builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawLookupKey);
    }

    private void saveExternalData(@NonNull final Contact contact, @NonNull final String contactId) {
        final Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return;
        }

        // save softphones
        final ContactsDB externalDB = ContactsDB.get(context);
        // Softphones are replaced, not merged: all stored numbers go first, then the non-empty
        // numbers are inserted again. An empty list leaves no softphones.
        externalDB.deleteAllSoftphones(contactId);

        for (final PhoneNumber softphone : contact.getSoftphones()) {
            if (!TextUtils.isEmpty(softphone.getNumber())) {
                externalDB.insertSoftphone(contactId, softphone.getNumber());
            }
        }

        // save extension
        if (TextUtils.isEmpty(contact.getExtension())) {
            // An empty extension removes the stored extension. Otherwise the extension is saved
            // with null domain and account turned into "".
            externalDB.deleteExtension(contactId);
        } else {
            final String domain = (contact.getDomain() == null ? "" : contact.getDomain());
            final String accountName = (contact.getAccountId() == null ? "" : contact.getAccountId());
            externalDB.insertExtension(contactId, contact.getExtension(), domain, accountName);
        }
    }
}
