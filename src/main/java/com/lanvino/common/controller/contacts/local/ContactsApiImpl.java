/*
 * Gives access to the Android contacts provider and republishes each contact change as a Uri on
 * one serialized PublishSubject. The constructor first syncs the app's contact display and sort
 * order settings from system settings. It then subscribes to READ_CONTACTS grant events so the
 * ContentObserver can be registered once permission arrives, and also tries to register it at
 * once. Create, update and remove each use a fresh ContactManager, turn a failure result into an
 * error and emit the affected contact Uri themselves, while provider notifications reach the same
 * subject through the observer. destroy() ends the permission subscription and, while the context
 * is still reachable, completes the subject and unregisters the observer.
 */
package com.lanvino.common.controller.contacts.local;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.permission.PermissionsObservable;
import com.lanvino.common.util.Log;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.ref.WeakReference;

public class ContactsApiImpl implements ContactsApi {
    private static final String TAG = "ContactsApiImpl";

    /**
     * Holds the application context rather than the caller's, so a passed Activity is not
     * retained; every use must handle get() returning null, as after destroy() clears it.
     */
    @NonNull
    private WeakReference<Context> mContextRef;
    /**
     * Serialized because onNext is called both from the main-thread ContentObserver and from
     * whatever thread runs the write operations; as a PublishSubject it delivers only changes
     * emitted after a subscriber joins.
     */
    @NonNull
    private Subject<Uri> mBridgeObservable = PublishSubject.<Uri>create().toSerialized();
    /**
     * Stays null until permission is present and registration runs; the null check in
     * registerObserver makes a later call return early once it is set.
     */
    @Nullable
    private ContentObserver mContactsObserver;
    @NonNull
    private Disposable mPermissionsObservableDisposable;

    /**
     * Order matters: the settings sync and registerObserver read mContextRef, so it is assigned
     * first; the subscription handles a later grant, and the direct registerObserver() call
     * handles permission that is already granted.
     */
    ContactsApiImpl(@NonNull Context context, @NonNull IController controller) {
        mContextRef = new WeakReference<>(context.getApplicationContext());

        ISettingsCtrlActions settingsCtrlActions = controller.getSettingsCtrl().getEvents();
        updateContactOrderSettings(settingsCtrlActions);

        // Only granted READ_CONTACTS events pass both filters; an error is logged and ends this
        // subscription.
        mPermissionsObservableDisposable = PermissionsObservable.INSTANCE.getObservable()
                .subscribeOn(Schedulers.io())
                .filter(item -> TextUtils.equals(item.getPermission(), android.Manifest.permission.READ_CONTACTS))
                .filter(PermissionsObservable.Permission::getGranted)
                .subscribe(
                        item -> registerObserver(),
                        e -> Log.e(TAG, "", e));

        registerObserver();
    }

    /**
     * Runs on subscription and fails the Single when the context is gone or permission is missing;
     * the result is the row count of the Contacts table queried with no projection or selection,
     * or 0 when the provider returns a null cursor.
     */
    @NonNull
    @Override
    @SuppressWarnings("all")
    public Single<Integer> count() {
        return Single.fromCallable(() -> {
            int contactsCount = 0;
            final Context context = mContextRef.get();

            if (context == null) {
                throw new Exception("Context is null");
            }

            if (!PermissionHandler.checkPermission(context, android.Manifest.permission.READ_CONTACTS)) {
                throw new Exception("READ_CONTACTS permission is not granted");
            }

            // try-with-resources closes the cursor even if getCount throws.
            try (Cursor cursor = mContextRef.get().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, // projection
                    null, // selection
                    null, // selectionArgs
                    null)) {
                if (cursor != null) {
                    contactsCount = cursor.getCount();
                }
            }

            return contactsCount;
        });
    }

    @NonNull
    @Override
    public Observable<Uri> getObservable() {
        // Returns the shared subject itself, so subscribers get both local write notifications and
        // provider changes.
        return mBridgeObservable;
    }

    @NonNull
    @Override
    public ContactFetcher.Builder getContact() {
        // Hands the builder the same weak reference rather than a strong context.
        return ContactFetcher.builder(mContextRef);
    }

    @NonNull
    @Override
    public Single<String> createContact(@NonNull Contact newContact) {
        return Single.fromCallable(() -> {
            final String id = new ContactManager(mContextRef).createContact(newContact);

            if (id.isEmpty()) {
                throw new Exception("Create contact failed");
            }

            // A non-numeric id makes Long.valueOf in getContactUri throw, which also fails the
            // Single.
            mBridgeObservable.onNext(getContactUri(id));

            return id;
        });
    }

    @NonNull
    @Override
    public Single<String> updateContact(@NonNull Contact updatedContact) {
        // Returns the id taken from the passed contact; a false result from ContactManager fails
        // the Single with that id in the message and emits nothing.
        return Single.fromCallable(() -> {
            final boolean updated = new ContactManager(mContextRef).updateContact(updatedContact);

            if (!updated) {
                throw new Exception("Update contact [id = " + updatedContact.getId() + "] failed");
            }

            mBridgeObservable.onNext(getContactUri(updatedContact.getId()));

            return updatedContact.getId();
        });
    }

    @NonNull
    @Override
    public Completable removeContact(@NonNull String contactId) {
        // Emits the contact's Uri only after a successful removal; a false result fails the
        // Completable.
        return Completable.fromAction(() -> {
            final boolean removed = new ContactManager(mContextRef).removeContact(contactId);

            if (!removed) {
                throw new Exception("Remove contact [id = " + contactId + "] failed");
            }

            mBridgeObservable.onNext(getContactUri(contactId));
        });
    }

    @Override
    public void destroy() {
        // Disposing first stops a late grant from registering a new observer after unregistering;
        // clearing the reference last lets unregisterObserver still reach the context.
        mPermissionsObservableDisposable.dispose();
        unregisterObserver();
        mContextRef.clear();
    }

    /**
     * Copies the system display and sort order into app settings when both can be read and each
     * matches one of its two known values; otherwise it enables the in-app order buttons and
     * leaves the stored orders untouched, e.g. a sort order matching neither ContactsSortBy value
     * sets only EnableContactOrderButtons.
     */
    private void updateContactOrderSettings(@NonNull ISettingsCtrlActions settingsCtrlActions) {
        Context context = mContextRef.get();

        if (context == null) {
            Log.e(TAG, "Context is null!");
            return;
        }

        int originalContactDisplayOrder = settingsCtrlActions.getInt(ESetting.ContactDisplayOrder);
        int originalContactSortOrder = settingsCtrlActions.getInt(ESetting.ContactSortOrder);
        // Starting from the stored values keeps the logging and change check below meaningful when
        // the system read throws.
        int contactDisplayOrder = originalContactDisplayOrder;
        int contactSortOrder = originalContactSortOrder;
        boolean readContactsSystemOrdersFailed;

        try {
            // Settings.System.getInt without a default throws SettingNotFoundException when the
            // key is absent, which lands in the catch.
            contactDisplayOrder = Settings.System.getInt(context.getContentResolver(), "android.contacts.DISPLAY_ORDER");
            contactSortOrder = Settings.System.getInt(context.getContentResolver(), "android.contacts.SORT_ORDER");
            readContactsSystemOrdersFailed = false;
        } catch (Exception ex) {
            Log.e(TAG, "Failed to get contact system order setting - " + ex);
            readContactsSystemOrdersFailed = true;
        }

        Log.i(TAG, "Display order is " + logDisplayOrder(contactDisplayOrder));
        Log.i(TAG, "Sort order is " + logSortOrder(contactSortOrder));

        boolean sOGoodValues =
                (contactDisplayOrder == ContactNamesArrangement.FirstNameThenLastName.getRawValue() ||
                        contactDisplayOrder == ContactNamesArrangement.LastNameThenFirstName.getRawValue())
                        && (contactSortOrder == ContactsSortBy.FirstName.getRawValue() || contactSortOrder == ContactsSortBy.LastName.getRawValue());

        Log.i(TAG, "Order settings valid = " + sOGoodValues);

        // Logs the previous stored orders only when the system values differ from them.
        if (originalContactDisplayOrder != contactDisplayOrder || originalContactSortOrder != contactSortOrder) {
            Log.i(TAG, "OLD display order is " + logDisplayOrder(originalContactDisplayOrder));
            Log.i(TAG, "OLD sort order is " + logSortOrder(originalContactSortOrder));
        }

        if (!readContactsSystemOrdersFailed && sOGoodValues) {
            // good case
            settingsCtrlActions.set(ESetting.ContactDisplayOrder, contactDisplayOrder);
            settingsCtrlActions.set(ESetting.ContactSortOrder, contactSortOrder);
        } else {
            Log.i(TAG, "Contact read system order settings failed or it have unexpected value(s) - allow User to control it in Preferences");
            settingsCtrlActions.set(ESetting.EnableContactOrderButtons, true);
        }
    }

    /**
     * Known values get a fixed label; any other number is printed as is with an unexpected-value
     * note.
     */
    private static String logDisplayOrder(int displayOrder) {
        String result;

        if (displayOrder == ContactNamesArrangement.FirstNameThenLastName.getRawValue()) {
            result = "1 (FIRST NAME FIRST)";
        } else if (displayOrder == ContactNamesArrangement.LastNameThenFirstName.getRawValue()) {
            result = "2 (LAST NAME FIRST)";
        } else {
            result = "" + displayOrder + " (unexpected value)";
        }

        return result;
    }

    private static String logSortOrder(int sortOrder) {
        String result;

        if (sortOrder == ContactsSortBy.FirstName.getRawValue()) {
            result = "1 (BY FIRST NAME)";
        } else if (sortOrder == ContactsSortBy.LastName.getRawValue()) {
            result = "2 (BY LAST NAME)";
        } else {
            result = "" + sortOrder + " (unexpected value)";
        }

        return result;
    }

    private static Uri getContactUri(@NonNull String id) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id));
    }

    /**
     * Returns early when the context is gone, permission is missing or an observer already exists.
     */
    private void registerObserver() {
        Context context = mContextRef.get();

        if (context == null) {
            Log.e(TAG, "Context is null!");
            return;
        }

        if (!PermissionHandler.checkPermission(context, android.Manifest.permission.READ_CONTACTS)) {
            Log.d(TAG, "READ_CONTACTS permission is not granted yet");
            return;
        }

        if (mContactsObserver != null) {
            Log.d(TAG, "Contacts observer already registered");
            return;
        }

        // The main-looper handler makes onChange callbacks run on the main thread.
        mContactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // Callbacks that carry no Uri are forwarded with the Contacts content Uri.
                onChange(selfChange, ContactsContract.Contacts.CONTENT_URI);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                mBridgeObservable.onNext(uri);
            }
        };

        // With notifyForDescendants false, only notifications on exactly this Uri are delivered,
        // not those on its child Uris.
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, mContactsObserver);

        Log.d(TAG, "Contacts observer successfully registered");
    }

    private void unregisterObserver() {
        Context context = mContextRef.get();

        if (context == null) {
            Log.e(TAG, "Context is null!");
            return;
        }

        // Completing ends every subscriber's stream; onNext calls made after this are ignored by
        // the subject.
        mBridgeObservable.onComplete();

        if (mContactsObserver != null) {
            context.getContentResolver().unregisterContentObserver(mContactsObserver);
            // Reset so a later registerObserver() call is not stopped by the already-registered
            // check.
            mContactsObserver = null;
        }
    }
}
