/*
 * Looks up one contact and hands it out through RxJava types. A Builder collects either a contact
 * id or a search number with an optional display name, plus flags for which kinds of data to load;
 * the OptionsBuilder terminals build a ContactFetcher and wrap fetch() in a Maybe, Single or
 * Observable subscribed on the io scheduler. With an id, fetch() reads that Android contact's data
 * rows. With a number, it tries in turn the voice mail number, the softphone store and Android
 * contacts, the buddy list, the LDAP directory and the friend list, merging a local hit with a
 * matching buddy. The Observable form keeps watching the contacts provider and emits the contact
 * again whenever its last-updated timestamp changes.
 */
package com.lanvino.common.controller.contacts.local;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.BuddyConversion;
import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataConversion;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataObject;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.SipAddressUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.genband.FriendUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the nested Builder can create instances, because the constructor is private; all fields are
 * final, and the Observable form calls fetch() on the same instance again for each later change.
 */
public class ContactFetcher {
    private static final String TAG = "ContactFetcher";

    /**
     * Never null; when non-empty, fetch() loads by id and ignores the number.
     */
    @NonNull
    private final String mContactId;
    /**
     * Never null; it holds the builder's number after cleanupNumber, so "tel:123" is stored as
     * "123", and it is empty when no number was given.
     */
    @NonNull
    private final String mSearchNumber;
    /**
     * Never null; empty turns the name filter off. It is passed verbatim as the LIKE pattern in
     * provider queries and compared exactly in the friend list.
     */
    @NonNull
    private final String mSearchDisplayName;
    /**
     * These three flags come from the OptionsBuilder; the first two add mimetype clauses to the
     * data queries, and the third makes local lookups call addExternalData.
     */
    private final boolean mWithPhones;
    private final boolean mWithEmails;
    private final boolean mWithSoftPhones;
    /**
     * A weak reference, so a pending lookup does not hold the context alive; every use must handle
     * get() returning null.
     */
    @NonNull
    final WeakReference<Context> mContextRef;

    /**
     * Selection fragments use ? placeholders, and their values go into a parallel selectionArgs
     * list, so args must be appended in the same order the fragments are concatenated.
     */
    private static final String WHERE_CONTACT_ID = "contact_id=?";
    /**
     * Uses the contacts provider's PHONE_NUMBERS_EQUAL function instead of an exact string
     * comparison on the number column.
     */
    private static final String WHERE_PHONE_NUMBER = String.format("PHONE_NUMBERS_EQUAL(%s, ?)",
            ContactsContract.CommonDataKinds.Phone.NUMBER);
    /**
     * For SIP address rows DATA1 holds the address, so this is an exact equality match.
     */
    private static final String WHERE_SIP_ADDRESS = String.format("(%s=?)", ContactsContract.Data.DATA1);

    /**
     * Repeated once per wanted mimetype and joined with OR by getLocalContactDataSelection.
     */
    private static final String WHERE_MIMETYPE = ContactsContract.Data.MIMETYPE + "=?";

    /**
     * The column order here must match the *_IDX constants below; adding or moving a column means
     * updating both.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.PHOTO_URI,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.CommonDataKinds.StructuredName.CUSTOM_RINGTONE
    };

    /**
     * Positions into PROJECTION, used by getLocalContactFromCursor instead of getColumnIndex
     * lookups.
     */
    private static final int CONTACT_ID_IDX = 0;
    private static final int RAW_CONTACT_ID_IDX = 1;
    private static final int MIMETYPE_IDX = 2;
    private static final int DISPLAY_NAME_IDX = 3;
    private static final int PHOTO_URI_IDX = 4;
    private static final int DATA1_IDX = 5;
    private static final int DATA2_IDX = 6;
    private static final int DATA3_IDX = 7;
    private static final int CUSTOM_RINGTONE_IDX = 8;

    /**
     * Null id and display name become "", so later code can call TextUtils and equals without null
     * checks.
     */
    private ContactFetcher(@NonNull Builder builder) {
        mContextRef = builder.contextRef;
        mContactId = builder.id == null ? "" : builder.id;
        mSearchNumber = cleanupNumber(builder.number);
        mSearchDisplayName = builder.displayName == null ? "" : builder.displayName;
        mWithPhones = builder.withPhones;
        mWithEmails = builder.withEmails;
        mWithSoftPhones = builder.withSoftPhones;
    }

    @NonNull
    private Maybe<Contact> fetchMaybe() {
        // Maybe.fromCallable completes empty when fetch() returns null and signals an error when
        // it throws.
        return Maybe.fromCallable(() -> fetch());
    }

    @NonNull
    private Single<Optional<Contact>> fetchSingle() {
        // A Single cannot emit null, so a missing contact arrives as an absent Optional instead of
        // an error.
        return Single.fromCallable(() -> Optional.fromNullable(fetch()));
    }

    @NonNull
    private Observable<Contact> fetchObservable() {
        return Observable.<Contact>create(new ObservableOnSubscribe<Contact>() {
            // This field lives in the one ObservableOnSubscribe, so it is shared by the first
            // subscribe step, by the observer callbacks and by every subscription to this
            // Observable.
            @NonNull
            String mContactTimestamp = "";

            @Override
            public void subscribe(ObservableEmitter<Contact> emitter) {
                // The context is resolved once per subscription; the observer's unregistration
                // later resolves it again.
                Context context = mContextRef.get();
                try {
                    if (context == null) {
                        emitter.tryOnError(new NullPointerException("Context is null!"));
                        return;
                    }

                    Contact contact = fetch();
                    if (contact == null) {
                        emitter.tryOnError(new NullPointerException("Contact is null, not found or removed"));
                        return;
                    }

                    emitter.onNext(contact);
                    // Only contacts backed by an Android provider row can be watched; other types
                    // emit once and complete.
                    if (contact.getType() != Contact.Type.LOCAL && contact.getType() != Contact.Type.LOCAL_AND_BUDDY) {
                        emitter.onComplete();
                        return;
                    }

                    // Builds the contact's content URI from its numeric id, and
                    // getContactTimestamp reads CONTACT_LAST_UPDATED_TIMESTAMP from it.
                    final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getIntId());
                    mContactTimestamp = getContactTimestamp(uri);
                    // An empty timestamp means the row could not be read, so the stream completes
                    // after the single emission instead of watching.
                    if (TextUtils.isEmpty(mContactTimestamp)) {
                        emitter.onComplete();
                        return;
                    }

                    // With a null Handler, callbacks are not posted to a Looper and run on
                    // whatever thread delivers the provider notification, not on the io scheduler.
                    ContentObserver observer = new ContentObserver(null) {
                        @Override
                        public void onChange(boolean selfChange) {
                            // The single-argument callback is forwarded so that both callback
                            // forms take the same timestamp check.
                            this.onChange(selfChange, ContactsContract.Contacts.CONTENT_URI);
                        }

                        @Override
                        public void onChange(boolean selfChange, Uri changedUri) {
                            debug("contactsTest: something changed");
                            // The observer fires for any contact change, so this contact's
                            // timestamp is read again and compared to filter out unrelated
                            // changes.
                            final String timestamp = getContactTimestamp(uri);
                            if (TextUtils.equals(mContactTimestamp, timestamp)) {
                                //nothing changed, we don't want to send contact update to subscribers
                                return;
                            }

                            Contact contact = null;
                            // A changed but empty timestamp means the contact row is gone:
                            // mContactTimestamp keeps its old value, contact stays null and the
                            // stream errors.
                            if (!TextUtils.isEmpty(timestamp)) {
                                mContactTimestamp = timestamp;
                                //get the latest change
                                contact = fetch();
                            }

                            if (contact != null) {
                                //return new contact data
                                emitter.onNext(contact);
                            } else {
                                //return error since contact is null, not found or removed
                                emitter.tryOnError(new NullPointerException("Contact is null, not found or removed"));
                            }
                        }
                    };

                    // notifyForDescendants is false, so only notifications for the Contacts URI
                    // itself are received.
                    context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, observer);
                    // Runs on dispose and after onComplete or tryOnError, unregistering the
                    // observer through the context if that context is still reachable.
                    emitter.setCancellable(() -> {
                        if (mContextRef.get() != null) {
                            mContextRef.get().getContentResolver().unregisterContentObserver(observer);
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including one thrown by fetch() or by the timestamp read,
                    // ends the stream as an error.
                    Log.e(TAG, "Contacts exception: " + e.getMessage());
                    emitter.tryOnError(e);
                }
            }
        });
    }

    /**
     * The id takes precedence over the number; if both are empty the result is null, which the
     * Maybe turns into empty completion and the Observable into an error.
     */
    @Nullable
    final Contact fetch() {
        if (!TextUtils.isEmpty(mContactId)) {
            return fetchLocalContact();
        }

        if (!TextUtils.isEmpty(mSearchNumber)) {
            return findContactEverywhere();
        }

        return null;
    }

    @Nullable
    private Contact fetchLocalContact() {
        // Start time for the debug timing messages only.
        final long start = System.currentTimeMillis();
        Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return null;
        }

        if (TextUtils.isEmpty(mContactId)) {
            Log.e(TAG, "contactId is empty");
            return null;
        }

        // A missing permission yields null rather than an exception.
        if (!PermissionHandler.checkPermission(context, Manifest.permission.READ_CONTACTS)) {
            Log.w(TAG, "READ_CONTACTS permission not granted.");
            return null;
        }

        //prepare query
        List<String> selectionArgs = new ArrayList<>();
        // The contact id argument goes first because WHERE_CONTACT_ID comes first in the
        // selection; getLocalContactDataSelection then appends the mimetype arguments after it.
        selectionArgs.add(mContactId);
        // With only phones requested, this gives "contact_id=? AND (mimetype=? OR mimetype=? OR
        // mimetype=? OR mimetype=?)" with args [id, name, organization, sip, phone types].
        String selection = String.format("%s AND (%s)", WHERE_CONTACT_ID, getLocalContactDataSelection(selectionArgs));

        Contact contact = null;
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                PROJECTION,
                selection,
                selectionArgs.toArray(new String[0]),
                null)) {
            debug("contactsTest: query time: " + (System.currentTimeMillis() - start));

            // All returned rows belong to one contact, so a single parse starting at the first row
            // collects everything.
            if (cursor != null && cursor.moveToFirst()) {
                contact = getLocalContactFromCursor(cursor);
            } else {
                debug("No contact data found for contactId = " + mContactId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Contacts exception", e);
            // Unlike the number searches, this path rethrows, so the failure reaches the Rx stream
            // as an error.
            throw e;
        }

        // addExternalData returns early on null, so a contact that was not found needs no extra
        // check here.
        if (mWithSoftPhones) {
            addExternalData(contact);
        }

        debug("contactsTest: fetch time: " + (System.currentTimeMillis() - start));
        return contact;
    }

    /**
     * Appends one mimetype argument per clause, in clause order, to the caller's list; arguments
     * for earlier placeholders must already be there. The result always has 3 clauses, up to 5
     * when phones and emails are requested.
     */
    @NonNull
    private String getLocalContactDataSelection(@NonNull List<String> selectionArgs) {
        List<String> selection = new ArrayList<>();

        //name
        selection.add(WHERE_MIMETYPE);
        selectionArgs.add(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

        //organization
        selection.add(WHERE_MIMETYPE);
        selectionArgs.add(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

        //sip
        selection.add(WHERE_MIMETYPE);
        selectionArgs.add(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE);

        //phones
        if (mWithPhones) {
            selection.add(WHERE_MIMETYPE);
            selectionArgs.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        }

        //emails
        if (mWithEmails) {
            selection.add(WHERE_MIMETYPE);
            selectionArgs.add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        }
        return TextUtils.join(" OR ", selection);
    }

    @NonNull
    private Contact getLocalContactFromCursor(@NonNull Cursor cursor) {
        final long start = System.currentTimeMillis();

        // Id, raw id, display name, photo URI and ringtone are read once from the first row, since
        // these contact-level columns repeat on every data row.
        Contact contact = new Contact(Contact.Type.LOCAL, cursor.getString(CONTACT_ID_IDX));
        contact.setRawId(cursor.getInt(RAW_CONTACT_ID_IDX));
        contact.setDisplayName(cursor.getString(DISPLAY_NAME_IDX));
        contact.setPhotoUri(cursor.getString(PHOTO_URI_IDX));

        String ringTone = cursor.getString(CUSTOM_RINGTONE_IDX);
        ringTone = TextUtils.isEmpty(ringTone) ? "" : ringTone;
        contact.setRingToneUri(ringTone);

        // do-while because the cursor is already on the first row; the loop stops at the end or at
        // the first row whose contact id differs, so only the first contact in the cursor is
        // built.
        do {
            switch (cursor.getString(MIMETYPE_IDX)) {
                //name and lastname
                case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                    String givenName = cursor.getString(DATA2_IDX);
                    String lastName = cursor.getString(DATA3_IDX);
                    contact.setFirstName(TextUtils.isEmpty(givenName) ? "" : givenName);
                    contact.setLastName(TextUtils.isEmpty(lastName) ? "" : lastName);
                    break;

                //company
                case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                    String company = cursor.getString(DATA1_IDX);
                    contact.setCompany(TextUtils.isEmpty(company) ? "" : company);
                    break;

                //email
                case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                    String email = cursor.getString(DATA1_IDX);
                    // Every email row appends an entry, and an empty value is stored as "" rather
                    // than skipped.
                    contact.getEmails().add(TextUtils.isEmpty(email) ? "" : email);
                    break;

                //phone number
                case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                    String phoneNumber = cursor.getString(DATA1_IDX);
                    // Rows with an empty number are skipped entirely.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        int numberType = cursor.getInt(DATA2_IDX);
                        String customPhoneNumberLabel = null;
                        // The label column is read only for TYPE_CUSTOM; other types keep a null
                        // label.
                        if (numberType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                            customPhoneNumberLabel = cursor.getString(DATA3_IDX);
                        }
                        boolean numberExists = false;
                        // Numbers that PhoneNumberUtils.compare treats as equal are added once,
                        // keeping the type and label of the first row seen.
                        for (PhoneNumber phone : contact.getPhones()) {
                            if (PhoneNumberUtils.compare(phone.getNumber(), phoneNumber)) {
                                numberExists = true;
                                break;
                            }
                        }
                        if (!numberExists) {
                            contact.getPhones().add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, numberType, phoneNumber, customPhoneNumberLabel));
                        }
                    }
                    break;

                //sip addresses
                case ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE:
                    String sipAddress = cursor.getString(DATA1_IDX);
                    // Only one SIP address is kept, the last row read, and empty is stored as
                    // null, unlike the other fields, which use "".
                    contact.setSipAddress(TextUtils.isEmpty(sipAddress) ? null : sipAddress);
                    break;

            }
        } while (cursor.moveToNext() && contact.getId().equals(cursor.getString(CONTACT_ID_IDX)));

        debug("contactsTest: extract data time: " + (System.currentTimeMillis() - start));
        return contact;
    }

    /**
     * Adds data from the app's own ContactsDB to an Android contact; a null contact or a collected
     * context leaves things unchanged.
     */
    private void addExternalData(@Nullable Contact contact) {
        final long start = System.currentTimeMillis();
        if (contact == null) {
            return;
        }

        Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return;
        }

        // Extension, domain and account are set only when an extension record exists for this
        // contact id; otherwise they keep their prior values.
        ContactsDB.Extension extension = ContactsDB.get(context).getExtensionObject(contact.getId());
        if (extension != null) {
            contact.setExtension(extension.number);
            contact.setDomain(extension.domain);
            contact.setAccount(extension.accountId);
        }
        //read all soft phones from the database and assign them to the contact.
        contact.getSoftphones().addAll(ContactsDB.get(context).getAllSoftphones(contact.getId()));
        debug("contactsTest: extract external data time: " + (System.currentTimeMillis() - start));
    }

    /**
     * The first source that yields a result wins, except that a local contact and a buddy are both
     * looked up and merged. LDAP and the friend list are consulted only when neither is found.
     */
    @Nullable
    private Contact findContactEverywhere() {
        Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return null;
        }

        // Voice mail is checked first, so the configured voice mail number is shown as voice mail
        // even if a contact also holds it.
        Contact contact = checkIfVoiceMailNumber();
        if (contact != null) {
            return contact;
        }
        // Between steps, an interrupt of the worker thread, as when an io-scheduled subscription
        // is disposed, abandons the search; Thread.interrupted also clears the flag.
        if (Thread.interrupted()) {
            return null;
        }

        Contact localContact = null;
        // Without the permission the local search is skipped, but the other sources are still
        // searched.
        if (PermissionHandler.checkPermission(context, Manifest.permission.READ_CONTACTS)) {
            localContact = findLocalContact();
        }
        if (Thread.interrupted()) {
            return null;
        }

        // An empty id makes findBuddy search by number and name instead of by the local contact's
        // extension.
        Contact buddy = findBuddy(localContact != null ? localContact.getId() : "");
        if (Thread.interrupted()) {
            return null;
        }

        if (localContact != null && buddy != null) {
            return mergeLocalContactWithBuddy(localContact, buddy);
        }

        if (localContact != null) {
            return localContact;
        }

        if (buddy != null) {
            return buddy;
        }
        if (Thread.interrupted()) {
            return null;
        }

        contact = findLdapContact();
        if (contact != null) {
            return contact;
        }
        if (Thread.interrupted()) {
            return null;
        }

        contact = findGenbandFriendContact();
        return contact;
    }

    @Nullable
    private Contact findLocalContact() {
        // Searches the softphone store first, then Android phone numbers, then Android SIP
        // addresses, stopping at the first hit.
        Contact contact = searchSoftphoneDatabase();
        if (contact == null) {
            contact = searchAndroidDatabaseByNumber();
        }
        if (contact == null) {
            contact = searchAndroidDatabaseBySipAddress();
        }

        // External data is added only to a local result and only when softphones were requested.
        if (mWithSoftPhones) {
            addExternalData(contact);
        }

        return contact;
    }

    @Nullable
    private Contact searchSoftphoneDatabase() {
        Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return null;
        }

        List<String> ids;
        // For this brand the domain is removed first, and the candidate ids are the keys of the
        // id-to-softphone map; other brands look ids up by the full number.
        if (Utils.Brands.isLuckyMobileBrand(context)) {
            final String searchNumber = SipAddressUtils.removeDomain(mSearchNumber);
            ids = new ArrayList<>(ContactsDB.get(context).getIdSoftphonePairForQuery(searchNumber).keySet());
        } else {
            //get contact by softphone number
            ids = ContactsDB.get(context).getContactIds(mSearchNumber);
        }
        // No stored softphone matches, so no provider query is made.
        if (ids.isEmpty()) {
            return null;
        }

        //generate query selection
        List<String> whereId = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        // One "contact_id=?" per id joined with OR; ids [4, 9] give "contact_id=? OR contact_id=?"
        // with args ["4", "9"].
        for (String id : ids) {
            whereId.add(WHERE_CONTACT_ID);
            selectionArgs.add(id);
        }
        String where = TextUtils.join(" OR ", whereId);

        // The display name argument is added before getLocalContactDataSelection appends the
        // mimetype arguments, matching the order of placeholders in the final selection.
        if (!TextUtils.isEmpty(mSearchDisplayName)) {
            where = String.format("(%s) AND (%s LIKE ?)", where, ContactsContract.Contacts.DISPLAY_NAME);
            selectionArgs.add(mSearchDisplayName);
        }
        //final selection
        where = String.format("(%s) AND (%s)", where, getLocalContactDataSelection(selectionArgs));

        // The final selection is (id clauses) AND (name LIKE, if present) AND (mimetype clauses).
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                PROJECTION,
                where,
                selectionArgs.toArray(new String[0]),
                null)) {
            // If several ids match, the contact whose rows come first in the cursor is returned.
            if (cursor != null && cursor.moveToFirst()) {
                return getLocalContactFromCursor(cursor);
            } else {
                debug("No softphone data found for " + mSearchNumber);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed so the search falls through to the next source.
            Log.w(TAG, "An exception has occurred while searching for a contact within the local softphone database.", e);
        }
        return null;
    }

    @Nullable
    private Contact searchAndroidDatabaseByNumber() {
        Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return null;
        }

        // The domain-stripped form is the argument compared by PHONE_NUMBERS_EQUAL against phone
        // rows.
        final String searchNumber = SipAddressUtils.removeDomain(mSearchNumber);
        String where = WHERE_PHONE_NUMBER;
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(searchNumber);

        if (!TextUtils.isEmpty(mSearchDisplayName)) {
            where = String.format("(%s) AND (%s LIKE ?)", where, ContactsContract.Contacts.DISPLAY_NAME);
            selectionArgs.add(mSearchDisplayName);
        }
        // Only CONTACT_ID is projected; queryLocalContactData then loads the full data of the
        // first matching contact.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID},
                where,
                selectionArgs.toArray(new String[0]),
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return queryLocalContactData(context, cursor.getString(0));
            } else {
                debug("No data found for " + searchNumber + " in the Android database by number.");
            }
        } catch (Exception e) {
            Log.w(TAG, "An exception has occurred while searching for a contact within the Android database.", e);
        }
        return null;
    }

    @Nullable
    private Contact searchAndroidDatabaseBySipAddress() {
        Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return null;
        }

        // The unstripped number is compared here, because a SIP address row holds the full
        // address.
        String where = WHERE_SIP_ADDRESS;
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(mSearchNumber);

        if (!TextUtils.isEmpty(mSearchDisplayName)) {
            where = String.format("(%s) AND (%s LIKE ?)", where, ContactsContract.Contacts.DISPLAY_NAME);
            selectionArgs.add(mSearchDisplayName);
        }
        where = String.format("(%s) AND (%s)", where, getLocalContactDataSelection(selectionArgs));

        // Also restricted to the wanted mimetypes, so the matched SIP row passes the mimetype
        // filter as a SipAddress row.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID},
                where,
                selectionArgs.toArray(new String[0]),
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return queryLocalContactData(context, cursor.getString(0));
            } else {
                debug("No data found for " + mSearchNumber + " in the Android database by sip address.");
            }
        } catch (Exception e) {
            Log.w(TAG, "An exception has occurred while searching for a contact within the Android database.", e);
        }
        return null;
    }

    /**
     * Exceptions are not caught here; both callers catch them. It does not add external data,
     * which findLocalContact does afterwards.
     */
    @Nullable
    private Contact queryLocalContactData(@NonNull Context context, @Nullable String contactId) {
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(contactId);
        String selection = String.format("%s AND (%s)", WHERE_CONTACT_ID, getLocalContactDataSelection(selectionArgs));
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                PROJECTION,
                selection,
                selectionArgs.toArray(new String[0]),
                null)) {
            return (cursor != null && cursor.moveToFirst()) ? getLocalContactFromCursor(cursor) : null;
        }
    }

    @Nullable
    private Contact findBuddy(@NonNull String localContactId) {
        // A found local contact is matched to a buddy through its stored extension; otherwise the
        // buddy list is searched by number and name.
        if (!TextUtils.isEmpty(localContactId)) {
            return fetchBuddyByContactId(localContactId);
        } else {
            return searchBuddyDatabase();
        }
    }

    @Nullable
    private Contact fetchBuddyByContactId(@NonNull String contactId) {
        Context context = mContextRef.get();
        if (context == null) {
            Log.e(TAG, "Context is null!");
            return null;
        }

        // A missing extension or an unknown account makes the lookup return null.
        final String buddyKey = ContactsDB.get(context).getExtensionWithDomain(contactId);
        final Account acc = Controllers.get().buddy.getAccountFromImUri(buddyKey);
        // The buddy is keyed by extension plus the owning account's nickname, so both are needed.
        final String accNickname = acc != null ? acc.getStr(EAccountSetting.Nickname) : null;
        if (buddyKey != null && accNickname != null) {
            final Buddy buddy = Controllers.get().buddy.getBuddy(buddyKey, accNickname);
            return (buddy != null) ? BuddyConversion.getContact(buddy) : null;
        }
        return null;
    }

    @Nullable
    private Contact searchBuddyDatabase() {
        // Searches all buddy types using the cleaned number and the display name, which may be
        // empty.
        final Buddy buddy = Controllers.get().buddy.getBuddy(Buddy.EBuddyType.ALL, mSearchNumber, mSearchDisplayName);
        return (buddy != null) ? BuddyConversion.getContact(buddy) : null;
    }

    @Nullable
    private Contact findLdapContact() {
        // The directory lookup uses the same number and name; its result object is converted into
        // a Contact.
        LdapContactDataObject directoryContact = Controllers.get().ldapContact.getContact(mSearchNumber, mSearchDisplayName);
        return (directoryContact != null) ? LdapContactDataConversion.getDirectoryContact(directoryContact) : null;
    }

    @Nullable
    private Contact findGenbandFriendContact() {
        // Without a primary account the friend list cannot be queried, so the result is null.
        Account primaryAccount = Controllers.get().accounts.getPrimaryAccount();
        if (primaryAccount == null) {
            return null;
        }
        //prepare number to compare
        String searchNumber;
        // A bare user name is completed to user and domain, while an address containing "@" has an
        // IP host replaced by the account's domain before comparing.
        if (!mSearchNumber.contains("@")) {
            searchNumber = FriendUtils.makeFullUserNameAndDomain(mSearchNumber);
        } else {
            searchNumber = FriendUtils.replaceIpWithDomain(mSearchNumber, primaryAccount);
        }

        final String nickname = primaryAccount.getStr(EAccountSetting.Nickname);
        List<GenbandFriendDataObject> friends = Controllers.get().genbandContact.getContactByAddress(searchNumber, nickname);

        // Returns the first friend whose display name equals the search name exactly, or simply
        // the first friend when no name was given.
        for (GenbandFriendDataObject friend : friends) {
            if (!TextUtils.isEmpty(mSearchDisplayName) && !TextUtils.equals(friend.getDisplayName(), mSearchDisplayName)) {
                continue;
            }
            return GenbandContactDataConversion.getFriendsContact(friend);
        }
        return null;
    }

    @NonNull
    private Contact mergeLocalContactWithBuddy(@NonNull Contact localContact, @NonNull Contact buddy) {
        // Works on a copy, so the local contact passed in is left unmodified.
        Contact contact = new Contact(localContact);
        contact.setType(Contact.Type.LOCAL_AND_BUDDY);
        contact.setBuddyKey(buddy.getBuddyKey());

        // Local photo and names win; the buddy only fills gaps, while presence, account and buddy
        // key always come from the buddy.
        if (!contact.hasPhoto()) {
            contact.setPhoto(buddy.getPhoto());
            contact.setPhotoUri(buddy.getPhotoUri());
        }
        if (TextUtils.isEmpty(contact.getDisplayName())) {
            contact.setDisplayName(buddy.getDisplayName());
            contact.setFirstName(buddy.getFirstName());
            contact.setLastName(buddy.getLastName());
        }
        contact.setPresence(buddy.getPresence());
        contact.setAccount(buddy.getAccountId());
        return contact;
    }

    @NonNull
    final String getContactTimestamp(@NonNull Uri uri) {
        String timeStamp = "";
        Context context = mContextRef.get();
        if (context == null) {
            return timeStamp;
        }

        try (Cursor cursor = context.getContentResolver().query(
                uri,
                new String[]{ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP},
                null,
                null,
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                //contact found
                timeStamp = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "An exception has occurred while getting contact's timestamp", e);
        }
        return timeStamp;
    }

    @Nullable
    private Contact checkIfVoiceMailNumber() {
        // Voice mail is recognised only through the primary account's setting.
        Account primaryAcc = Controllers.get().accounts.getPrimaryAccount();
        if (primaryAcc == null) {
            return null;
        }
        final String vmNumber = primaryAcc.getStr(EAccountSetting.VMNumber);
        // An exact string comparison against the cleaned search number, so a different formatting
        // of the same number does not match.
        if (TextUtils.isEmpty(vmNumber) || !vmNumber.equals(mSearchNumber)) {
            //primary acc has empty string for voice mail number OR search number is not the voice mail number
            return null;
        }
        // The voice mail contact has an empty id and only a display name, falling back to a fixed
        // English label when the context is gone.
        Contact voiceMailContact = new Contact(Contact.Type.VOICE_MAIL, "");
        Context context = mContextRef.get();
        voiceMailContact.setDisplayName(context != null ? context.getString(R.string.tVoiceMail) : "Voice Mail");
        return voiceMailContact;
    }

    /**
     * If search number contains the protocol, e.g. sip:xyz@test.tst -> xyz@test.tst.
     */
    @NonNull
    private static String cleanupNumber(@Nullable String numberToClean) {
        if (TextUtils.isEmpty(numberToClean)) {
            return "";
        }

        int indexOfPossibleProtocol = numberToClean.indexOf(":");
        // A colon at index 0 is not treated as a protocol separator, so ":123" stays unchanged;
        // "user@host:5060" also stays unchanged, because its colon comes after the "@".
        if (indexOfPossibleProtocol > 0) {
            //found ':' but we need to check for the 'first' '@'
            int indexOfAt = numberToClean.indexOf("@");
            // Strips everything through the colon when no "@" exists or the colon precedes it;
            // "tel:123" has no "@" (indexOfAt is -1) and becomes "123".
            if (indexOfPossibleProtocol < indexOfAt || indexOfAt == -1) {
                numberToClean = numberToClean.substring(1 + indexOfPossibleProtocol);
            }
        }
        return numberToClean;
    }

    /**
     * Logs only when the client config is in debug mode; used for the timing messages.
     */
    static void debug(String message) {
        if (ClientConfig.get().isDebugMode()) {
            Log.d(TAG, message);
        }
    }

    // ============================== Builders ==============================================================

    public static class Builder {
        /**
         * Package-private, and read directly by the ContactFetcher constructor.
         */
        @NonNull
        WeakReference<Context> contextRef;
        @Nullable
        private String id;
        @Nullable
        private String number;
        @Nullable
        private String displayName;
        private boolean withPhones;
        private boolean withEmails;
        private boolean withSoftPhones;

        /**
         * Package-private, so instances come through ContactFetcher.builder.
         */
        Builder(@NonNull WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @NonNull
        public OptionsBuilder byId(@Nullable String id) {
            this.id = id;
            return new OptionsBuilder();
        }

        @NonNull
        public ByNumberBuilder byNumber(@Nullable String number) {
            // A number search always loads phone rows, so withPhones is forced on.
            this.withPhones = true;
            this.number = number;
            return new ByNumberBuilder();
        }

        @NonNull
        public ByDisplayNameBuilder byDisplayName(String displayName) {
            this.displayName = displayName;
            return new ByDisplayNameBuilder();
        }


        /**
         * Its extra step returns the plain OptionsBuilder type, so the display name can be added
         * only once in a chain.
         */
        public class ByNumberBuilder extends OptionsBuilder {

            private ByNumberBuilder() {
                super();
            }

            @NonNull
            public OptionsBuilder andDisplayName(@Nullable String displayName) {
                Builder.this.displayName = displayName;
                return this;
            }
        }

        public class ByDisplayNameBuilder extends OptionsBuilder {

            private ByDisplayNameBuilder() {
                super();
            }

            @NonNull
            public OptionsBuilder andNumber(@Nullable String number) {
                Builder.this.number = number;
                return this;
            }
        }

        /**
         * An inner class whose setters write into the enclosing Builder, so every chained call
         * shares the same state.
         */
        public class OptionsBuilder {

            private OptionsBuilder() {
            }

            @NonNull
            public OptionsBuilder withPhones() {
                Builder.this.withPhones = true;
                return this;
            }

            @NonNull
            public OptionsBuilder withEmails() {
                Builder.this.withEmails = true;
                return this;
            }

            @NonNull
            public OptionsBuilder withSoftPhones() {
                Builder.this.withSoftPhones = true;
                return this;
            }

            @NonNull
            public OptionsBuilder withAllData() {
                return withPhones()
                        .withEmails()
                        .withSoftPhones();
            }

            @NonNull
            public Maybe<Contact> asMaybe() {
                // The ContactFetcher reads the builder's state now, at assembly time; the fetch
                // itself runs later on an io thread when the Maybe is subscribed.
                return new ContactFetcher(Builder.this).fetchMaybe().subscribeOn(Schedulers.io());
            }

            @NonNull
            public Single<Optional<Contact>> asSingle() {
                // Same as asMaybe, but a missing contact arrives as an absent Optional instead of
                // empty completion.
                return new ContactFetcher(Builder.this).fetchSingle().subscribeOn(Schedulers.io());
            }

            @NonNull
            public Observable<Contact> asObservable() {
                // Each subscription runs its initial fetch on the io scheduler, while later
                // updates come from the content observer's callbacks.
                return new ContactFetcher(Builder.this).fetchObservable().subscribeOn(Schedulers.io());
            }
        }
    }

    /**
     * Package-private entry point; the caller supplies the weak context reference that all lookups
     * share.
     */
    static Builder builder(@NonNull WeakReference<Context> contextRef) {
        return new Builder(contextRef);
    }
}
