/*
 * Stores favorite contacts in a local SQLite table through StorIO and keeps them in step with the
 * device contacts. The constructor subscribes to contact-change notifications, opens the database
 * and posts creation of a filterable data provider to the main thread. Each throttled notification
 * starts a background pass that rereads every favorite's contact, writes back name, photo and
 * call-choice changes, and deletes favorites whose contact is gone. Every add, update and remove
 * method writes synchronously, asks the provider to refilter, and then tells registered listeners,
 * but only when the whole write succeeded. destroy ends the subscription, stops the background
 * pass and closes the database.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.uiframework.lists.array.ArrayListItem;
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio3.sqlite.operations.delete.DeleteResults;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResults;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The class is also the database's DatabaseErrorHandler, so FavoritesDatabase reports corruption
 * to onCorruption below.
 */
public class FavoritesApiImpl implements FavoritesApi, DatabaseErrorHandler {

    private static final String TAG = "FavoritesApiImpl";

    /**
     * Bound to the main looper, so the provider creation posted in initialize runs on the main
     * thread, the same thread getFavoritesProvider is annotated for.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly; initialize and loadPhoneNumbersBlocking dereference it, so the context must
     * still be reachable when they run.
     */
    private WeakReference<Context> mContextRef;
    /**
     * The background change-detection thread; offload replaces it and stopOffloadedWork interrupts
     * it. It is null before the first pass and after it was stopped.
     */
    private Thread mOffloadedWork;
    private FavoritesDatabase mDatabase;
    private IContactsCtrlEvents mContactsController;
    /**
     * Kept so destroy can end the contact-change subscription.
     */
    private Disposable mContactsObserverDisposable;

    /**
     * Set in initialize; every query and write in this class goes through it.
     */
    DefaultStorIOSQLite mStorioEngine;

    /**
     * Insertion-ordered set: listeners are called in registration order, and adding the same
     * listener twice has no effect.
     */
    @NonNull
    private final Set<FavoritesApiListener> mListeners;

    /**
     * Null until mProviderCreatorTask runs and again after destroy; writers check it before
     * refiltering, and the change detector returns early while it is null.
     */
    @Nullable private IFilterableDataProvider<FavoriteDataItem> mDataProvider;
    /**
     * Builds the provider and initializes it. It runs from the post in initialize or directly from
     * getFavoritesProvider, whichever comes first.
     */
    private final Runnable mProviderCreatorTask = () -> {
        mDataProvider = new AbstractFilterableListDataProvider<FavoriteDataItem>() {

            @Override
            @NonNull
            @WorkerThread
            protected List<FavoriteDataItem> provideFullDataSet() {
                // Full data set: every row, sorted by name.
                final Query query =
                        Query.builder()
                                .table(FavoritesDatabase.TABLE_NAME)
                                .orderBy(FavoritesDatabase.COL_NAME)
                                .build();

                return mStorioEngine
                        .get()
                        .listOfObjects(FavoriteDataItem.class)
                        .withQuery(query)
                        .prepare()
                        .executeAsBlocking();
            }

            @Override
            @NonNull
            @WorkerThread
            protected List<FavoriteDataItem> provideFilteredDataSet(@NonNull final List<FavoriteDataItem> all, @NonNull final String contains) {
                // The filter string goes straight in as the LIKE pattern, so any wildcards must
                // already be in it; the rows come from a fresh query, sorted by name.
                final Query query =
                        Query.builder()
                        .table(FavoritesDatabase.TABLE_NAME)
                        .orderBy(FavoritesDatabase.COL_NAME)
                        .where(FavoritesDatabase.COL_NAME + " like ?")
                        .whereArgs(contains)
                        .build();

                return mStorioEngine
                        .get()
                        .listOfObjects(FavoriteDataItem.class)
                        .withQuery(query)
                        .prepare()
                        .executeAsBlocking();
            }
        };
        mDataProvider.initialize();
    };

    // This Runnable is executed in response to contact observer notification - job of this block is
    // to detect favorites status change in favorites list in case of changes in OS-level contact database
    private Runnable mDetectChanges = () -> {
        // A pass is skipped while the provider is missing or still loading, because the items it
        // would check are not there yet. The interrupt checks throughout let a newer pass started
        // by offload end this one early.
        if (mDataProvider == null || mDataProvider.isDataLoading() || Thread.currentThread().isInterrupted()) {
            return;
        }

        // Linked sets keep provider order and collapse repeats, so an item whose name and photo
        // both changed is written once.
        final Set<FavoriteDataItem> changedFavoriteItems = new LinkedHashSet<>();
        final Set<FavoriteDataItem> removedFavorites = new LinkedHashSet<>();
        for (int i = 0; i < mDataProvider.getItemsCount(); i += 1) {
            if (Thread.currentThread().isInterrupted()) return;
            Contact contact;
            // This is the provider's own object; the edits below change it in place before
            // updateFavorites persists them.
            final FavoriteDataItem currentItem = mDataProvider.getItemAt(i);
            try {
                // Favorite ids are contact ids, so the contact is looked up by the favorite's id.
                contact = mContactsController
                        .getContactsApi()
                        .getContact()
                        .byId(String.valueOf(currentItem.id))
                        .withPhones()
                        .withSoftPhones()
                        .asMaybe()
                        .blockingGet();
            } catch (final Exception e) {
                Log.e(TAG, "ContactsApi error", e);
                // Blocking Rx calls can deliver an interrupt wrapped in another exception, so the
                // cause is checked too. The flag is set again so the thread stays marked
                // interrupted.
                if (e instanceof InterruptedException || e.getCause() instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                    return;
                }
                // The favorite is kept as it is; a later pass checks it again.
                continue;
            }

            if (Thread.currentThread().isInterrupted()) return;

            // A lookup error is logged and the item skipped; only a contact that is not found
            // removes the favorite.
            if (contact == null) {
                removedFavorites.add(currentItem);
                continue;
            }

            // A missing display name becomes "", so a favorite stored with name "" and a contact
            // with no name compare equal and cause no write.
            final String updatedFavoriteName = TextUtils.isEmpty(contact.getDisplayName())
                    ? "" : contact.getDisplayName();

            if (!TextUtils.equals(currentItem.name, updatedFavoriteName)) {
                currentItem.name = updatedFavoriteName;
                changedFavoriteItems.add(currentItem);
            }

            // A changed photo URI, including a change to or from null, is copied and marks the
            // item as changed.
            if (!TextUtils.equals(currentItem.imageUri, contact.getPhotoUri())) {
                currentItem.imageUri = contact.getPhotoUri();
                changedFavoriteItems.add(currentItem);
            }

            if (Thread.currentThread().isInterrupted()) return;

            // ACTION_TYPE_NONE means no preferred call choice, per the schema; only items with one
            // need a phone number check.
            if (currentItem.preferredAction == FavoriteDataItem.ACTION_TYPE_NONE) {
                // no need to check preferred call choice if there isn't one
                continue;
            }

            boolean preferredCallChoiceStillExists = false;
            // The preferred address is compared by exact text with each number after formatting,
            // so it must have been stored in that same formatted form. For example, if the saved
            // number was deleted from the contact, nothing matches and the choice is cleared
            // below.
            for (PhoneNumber number : contact.getAllPhoneNumbers()) {
                final String formattedNumber = Controllers.get().phone
                        .getFormattedNumber(number.getNumber(), false);

                if (TextUtils.equals(currentItem.preferredAddress, formattedNumber)) {
                    preferredCallChoiceStillExists = true;
                    break;
                }
            }

            if (Thread.currentThread().isInterrupted()) return;

            if (!preferredCallChoiceStillExists) {
                currentItem.preferredAction = FavoriteDataItem.ACTION_TYPE_NONE;
                currentItem.preferredAddress = null;
                changedFavoriteItems.add(currentItem);
            }
        }

        if (Thread.currentThread().isInterrupted()) return;

        // Updates are written before removals. Each call returns at once on an empty array, so a
        // pass with no changes writes nothing.
        updateFavorites(changedFavoriteItems.toArray(new FavoriteDataItem[changedFavoriteItems.size()]));
        removeFavorites(removedFavorites.toArray(new FavoriteDataItem[removedFavorites.size()]));
    };

    /**
     * The subscription starts before initialize, so a notification that arrives first finds no
     * provider and is ignored by the detector.
     */
    public FavoritesApiImpl(@NonNull final Context appContext,
                            @NonNull final IContactsCtrlEvents contactsController) {
        Log.d(TAG, "FavoritesApiImpl");
        mContextRef = new WeakReference<>(appContext);
        mListeners = new LinkedHashSet<>();
        mContactsController = contactsController;
        // throttleLast emits only the latest notification in each one-second window, so a burst of
        // contact changes starts at most one detection pass per second; offload stops any pass
        // still running.
        mContactsObserverDisposable = mContactsController
                .getContactsApi()
                .getObservable()
                .subscribeOn(Schedulers.io())
                // we will do change detection only periodically so we don't put to much load
                // on device while syncing
                .throttleLast(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(uri -> offload(mDetectChanges), e -> Log.e(TAG, "Error ", e));
        initialize();
    }

    /**
     * Opens the favorites database with this object as its error handler and builds the StorIO
     * engine with the generated resolvers for FavoriteDataItem. The provider may still be null
     * right after this returns.
     */
    public void initialize() {
        final SQLiteTypeMapping<FavoriteDataItem> itemTypeMapping = SQLiteTypeMapping.<FavoriteDataItem> builder()
                .putResolver(new FavoriteDataItemStorIOSQLitePutResolver())
                .getResolver(new FavoriteDataItemStorIOSQLiteGetResolver())
                .deleteResolver(new FavoriteDataItemStorIOSQLiteDeleteResolver())
                .build();

        mDatabase = new FavoritesDatabase(mContextRef.get().getApplicationContext(), this);
        mStorioEngine = DefaultStorIOSQLite
                .builder()
                .sqliteOpenHelper(mDatabase)
                .addTypeMapping(FavoriteDataItem.class, itemTypeMapping)
                .build();
                
        // The data provider is created on the main thread
        mHandler.post(mProviderCreatorTask);
    }

    /**
     * Reads every favorite, sorted by name, blocking the calling thread.
     */
    @Override
    public List<FavoriteDataItem> getListOfAllFavorite() {
        final Query query =
                Query.builder()
                     .table(FavoritesDatabase.TABLE_NAME)
                     .orderBy(FavoritesDatabase.COL_NAME)
                     .build();

        return mStorioEngine
                .get()
                .listOfObjects(FavoriteDataItem.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    // Returns the list of ALL Favorites whose name matches the given LIKE pattern
    @Override
    public List<FavoriteDataItem> getListOfAllFavorite(String s) {
        // The pattern is used as given: "%an%" matches "Dan" and "Anna", while "an" alone matches
        // only a name equal to "an". SQLite LIKE ignores ASCII case.
        final Query query =
                Query.builder()
                     .table(FavoritesDatabase.TABLE_NAME)
                     .orderBy(FavoritesDatabase.COL_NAME)
                     .where(FavoritesDatabase.COL_NAME + " like ?")
                     .whereArgs(s)
                     .build();

        return mStorioEngine
                .get()
                .listOfObjects(FavoriteDataItem.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    @Override
    public void addListener(@NonNull final FavoritesApiListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull final FavoritesApiListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Interrupts the previous job's thread before starting a new daemon thread, so the job last
     * requested is the one left running. The old job only stops when it next checks its interrupt
     * flag, and the random suffix from 0 to 999 only labels the thread.
     */
    private void offload(@NonNull final Runnable job) {
        stopOffloadedWork();
        mOffloadedWork = new Thread(job, "Offload_" + TAG + "_" + new Random().nextInt(1000));
        mOffloadedWork.setDaemon(true);
        mOffloadedWork.start();
    }

    /**
     * Interrupts the current thread if it is not already marked, then drops the reference either
     * way.
     */
    private void stopOffloadedWork() {
        if (mOffloadedWork!= null && !mOffloadedWork.isInterrupted()) {
            mOffloadedWork.interrupt();
        }
        mOffloadedWork = null;
    }

    @Override
    @MainThread
    @NonNull
    public IFilterableDataProvider<FavoriteDataItem> getFavoritesProvider() {
        // If the posted task has not run yet, it is removed from the queue and run here. The
        // provider is then created once, and this method never returns null.
        if (null == mDataProvider) {
            // Callback shouldn't be waiting on initialize()
            mHandler.removeCallbacks(mProviderCreatorTask);
            mProviderCreatorTask.run();
        }
        return mDataProvider;
    }

    // Returns a Favorite with the given id or NULL if there is none
    @Override
    @Nullable
    public FavoriteDataItem getFavorite(int id) {
        // Looks up by primary key; object() yields null when no row matches.
        final Query query = Query.builder()
                                 .table(FavoritesDatabase.TABLE_NAME)
                                 .where(FavoritesDatabase.COL_ID + " = ?")
                                 .whereArgs(id)
                                 .build();

        return mStorioEngine
                .get()
                .object(FavoriteDataItem.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    @Override
    public boolean addFavorite(@NonNull final FavoriteDataItem favoriteToAdd) {
        // The put resolver chooses between insert and update, and only an insert counts as adding.
        // Putting an existing id therefore returns false and notifies nobody.
        final PutResult putResult = mStorioEngine
                .put()
                .object(favoriteToAdd)
                .prepare()
                .executeAsBlocking();

        final boolean wasInserted = putResult.wasInserted();

        // The provider is asked to refilter whether or not the write succeeded.
        if (mDataProvider != null) {
            mDataProvider.refilter();
        }

        if (wasInserted) {
            for (FavoritesApiListener listener : mListeners) {
                listener.onFavoriteAdded(favoriteToAdd);
            }
        }
        return wasInserted;
    }

    @Override
    public boolean addFavorites(@NonNull FavoriteDataItem[] favoritesToAdd) {
        if (favoritesToAdd.length == 0) return false;

        final PutResults putResults = mStorioEngine
                .put()
                .objects(Arrays.asList(favoritesToAdd))
                .prepare()
                .executeAsBlocking();

        // All-or-nothing: with three items of which one id already existed, numberOfInserts is 2,
        // so the result is false and no listener hears about the two new rows.
        final boolean wasInserted = putResults.numberOfInserts() == favoritesToAdd.length;

        if (mDataProvider != null) {
            mDataProvider.refilter();
        }

        // Each listener receives every item in array order before the next listener is called.
        if (wasInserted) {
            for (FavoritesApiListener listener : mListeners) {
                for (FavoriteDataItem favorite : favoritesToAdd) {
                    listener.onFavoriteAdded(favorite);
                }
            }
        }

        return wasInserted;
    }

    @Override
    public boolean updateFavorite(@NonNull FavoriteDataItem favoriteToUpdate) {
        final PutResult putResult = mStorioEngine
                .put()
                .object(favoriteToUpdate)
                .prepare()
                .executeAsBlocking();

        // Only an update counts: a favorite whose id was not yet stored is inserted by this put,
        // but the method returns false and notifies no one.
        final boolean wasUpdated = putResult.wasUpdated();

        if (mDataProvider != null) {
            mDataProvider.refilter();
        }

        if (wasUpdated) {
            for (FavoritesApiListener listener : mListeners) {
                listener.onFavoriteUpdated(favoriteToUpdate);
            }
        }

        return wasUpdated;
    }

    @Override
    public boolean updateFavorites(@NonNull FavoriteDataItem[] favoritesToUpdate) {
        if (favoritesToUpdate.length == 0) return false;

        final PutResults putResults = mStorioEngine
                .put()
                .objects(Arrays.asList(favoritesToUpdate))
                .prepare()
                .executeAsBlocking();

        // Same all-or-nothing count as addFavorites, with updates instead of inserts.
        final boolean wasUpdated = putResults.numberOfUpdates() == favoritesToUpdate.length;

        if (mDataProvider != null) {
            mDataProvider.refilter();
        }

        if (wasUpdated) {
            for (FavoritesApiListener listener : mListeners) {
                for (FavoriteDataItem favorite : favoritesToUpdate) {
                    listener.onFavoriteUpdated(favorite);
                }
            }
        }

        return wasUpdated;
    }

    @Override
    public boolean removeFavorite(@NonNull final FavoriteDataItem itemToRemove) {
        final DeleteResult result = mStorioEngine
                .delete()
                .object(itemToRemove)
                .prepare()
                .executeAsBlocking();

        // Success means exactly one row was deleted; deleting an id that is already gone gives 0
        // and false.
        boolean success = result.numberOfRowsDeleted() == 1;

        if (mDataProvider != null) {
            mDataProvider.refilter();
        }

        if (success) {
            for (FavoritesApiListener listener : mListeners) {
                listener.onFavoriteRemoved(itemToRemove);
            }
        }
        return success;
    }

    @Override
    public boolean removeFavorite(int idToRemove) {
        // An id with no stored favorite returns false without touching the provider or listeners.
        final FavoriteDataItem item = getFavorite(idToRemove);
        return item != null && removeFavorite(item);
    }

    @Override
    public boolean removeFavorites(@NonNull final FavoriteDataItem[] favoritesToRemove) {
        if (favoritesToRemove.length == 0) return false;

        final DeleteResults deleteResults = mStorioEngine
                .delete()
                .objects(Arrays.asList(favoritesToRemove))
                .prepare()
                .executeAsBlocking();

        // Success requires every item to have been deleted; the first item reported as not deleted
        // ends the check.
        boolean success = true;
        for (final FavoriteDataItem item: favoritesToRemove) {
            if (deleteResults.wasNotDeleted(item)) {
                success = false;
                break;
            }
        }

        if (mDataProvider != null) {
            mDataProvider.refilter();
        }

        if (success) {
            for (FavoritesApiListener listener : mListeners) {
                for (final FavoriteDataItem item :favoritesToRemove) {
                    listener.onFavoriteRemoved(item);
                }
            }
        }
        return success;
    }

    @Override
    public boolean clearFavorites() {
        // Without a provider there is no list of items to delete, so nothing is done.
        if (mDataProvider == null) {
            return false;
        }

        boolean success = true;
        // The items to delete are those the provider currently holds, rather than every row in the
        // table.
        List<FavoriteDataItem> favoritesToRemove = new ArrayList<>(mDataProvider.getItemsCount());
        for (int i = 0; i < mDataProvider.getItemsCount(); ++i) {
            favoritesToRemove.add(mDataProvider.getItemAt(i));
        }

        final DeleteResults deleteResults = mStorioEngine
                .delete()
                .objects(favoritesToRemove)
                .prepare()
                .executeAsBlocking();

        for (final FavoriteDataItem item : favoritesToRemove) {
            if (deleteResults.wasNotDeleted(item)) {
                success = false;
                break;
            }
        }

        mDataProvider.refilter();
        // Listeners get one onFavoritesCleared call, and only if every item was deleted. The
        // return value is true either way once a provider exists.
        if (success) {
            for (FavoritesApiListener listener : mListeners) {
                listener.onFavoritesCleared();
            }
        }
        return true;
    }

    @Override
    public boolean isContactFavorite(String contactId) {
        // The contact id must be a decimal integer string; "abc" throws NumberFormatException
        // here.
        return getFavorite(Integer.valueOf(contactId)) != null;
    }

    @Override
    public Single<FavoriteDataItem> calculateIsContactFavorite(String contactId) {
        // Runs the lookup on the computation scheduler. Because Rx streams cannot carry null, a
        // contact with no favorite ends the Single with an error rather than a value, and so does
        // a non-numeric id.
        return Observable.fromCallable(
                    () -> getFavorite(Integer.valueOf(contactId)))
                .firstOrError()
                .subscribeOn(Schedulers.computation());
    }

    @Override
    public void destroy() {
        // The subscription is ended first, so no new detection pass starts while the rest is torn
        // down.
        if (mContactsObserverDisposable != null) {
            mContactsObserverDisposable.dispose();
        }

        mListeners.clear();
        stopOffloadedWork();

        // Close failures are ignored, and the provider is nulled in every case, so later writes
        // skip refiltering.
        try {
            mDatabase.close();
            mStorioEngine.close();
        } catch (IOException e) {
        } finally {
            mDataProvider = null;
        }
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        // The framework calls this when it finds the database file corrupt. Logging and throwing
        // makes the failure surface in whatever call opened the database.
        Log.e(TAG, "Data at " + dbObj + " is corrupted");
        throw new IllegalStateException("Favorites data corruption error");
    }

    @Override
    public ArrayList<ArrayListItem> loadPhoneNumbersBlocking(@NonNull final FavoriteDataItem item) {
        try {
            // onErrorComplete turns a lookup error into an empty result, and a missing contact
            // also gives no numbers, so both yield an empty list. Empty numbers are dropped, and
            // each remaining number becomes a row with the favorite id, its label and the
            // formatted number. toList collects into an ArrayList, which the cast relies on.
            return (ArrayList<ArrayListItem>) mContactsController
                    .getContactsApi()
                    .getContact()
                    .byId(String.valueOf(item.id))
                    .withPhones()
                    .withSoftPhones()
                    .asMaybe()
                    .onErrorComplete()
                    .flatMapObservable(
                            contact -> Observable.fromIterable(contact.getAllPhoneNumbers())
                    )
                    .filter(PhoneNumber::isNonEmptyNumber)
                    .map(number -> new ArrayListItem(
                            item.id,
                            number.getCombinedNumberLabel(mContextRef.get()),
                            PhoneNumberUtils.getInstance(Settings.get(mContextRef.get()))
                                    .getFormattedNumber(number.getNumber(), false)
                    ))
                    .toList()
                    .blockingGet();
        } catch (final Exception e) {
            // Any other failure, such as an interrupt while blocking, is logged and also returns
            // an empty list.
            Log.e(TAG, "ContactsApi error", e);
            return new ArrayList<>();
        }
    }

    @Override
    public void updateFavoriteCallChoice(@NonNull FavoriteDataItem favorite,
                                         @Nullable String address,
                                         boolean rememberChoice) {
        // ACTION_TYPE_CALL stores the address as the preferred call choice; ACTION_TYPE_NONE
        // clears both fields. Both branches persist through updateFavorite and notify listeners.
        if (rememberChoice == true) {
            favorite.preferredAction = FavoriteDataItem.ACTION_TYPE_CALL;
            favorite.preferredAddress = address;
            updateFavorite(favorite);
        } else {
            favorite.preferredAction = FavoriteDataItem.ACTION_TYPE_NONE;
            favorite.preferredAddress = null;
            updateFavorite(favorite);
        }
    }
}
