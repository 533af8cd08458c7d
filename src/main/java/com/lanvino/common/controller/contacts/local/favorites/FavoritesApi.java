package com.lanvino.common.controller.contacts.local.favorites;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.lists.array.ArrayListItem;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface of Favorites BLL unit - deals with the list of <u>favorite contacts</u>.
 */
public interface FavoritesApi {

    // Clients to manage FavoritesApiListener.
    void addListener(@NonNull FavoritesApiListener aListener);
    /**
     * Removing a listener that was never added should be harmless for callers relying on symmetric
     * add/remove.
     */
    void removeListener(@NonNull FavoritesApiListener aListener);

    /**
     * Get the favorite contact with given <code>aFavoriteContactId</code> id.
     * If such contact doesn't exist method must return null.
     */
    @Nullable
    FavoriteDataItem getFavorite(int aFavoriteContactId);


    /**
     * Returns every stored favorite with no filtering.
     */
    List<FavoriteDataItem> getListOfAllFavorite();

    /**
     * Filtered variant of the list above; the filter string is matched by the implementation.
     */
    List<FavoriteDataItem> getListOfAllFavorite(String aFilterString);

    /**
     * Add favorite contact to Favorites storage.
     * @return true if addition was successfull; false otherwise.
     */
    boolean addFavorite(@NonNull FavoriteDataItem aFavoriteContact);

    /**
     * Add favorite list of contacts to Favorites storage.
     * @return true if addition was successfull; false otherwise.
     */
    boolean addFavorites(@NonNull FavoriteDataItem[] aFavoriteContacts);

    /**
     * Update given favorite contact in the storage.
     * Favorite contact to update must be already present in storage.
     * @return true if update was successfull; false otherwise.
     */
    boolean updateFavorite(@NonNull FavoriteDataItem aFavoriteContact);

    /**
     * Update given list of the favorite contacts in the storage.
     * Favorites to update must be already present in storage.
     * @return true if update was successfull; false otherwise.
     */
    boolean updateFavorites(@NonNull FavoriteDataItem[] aFavoriteContacts);

    /**
     * Update favorite contact call choice information.
     * Set favorite preferred contact method as Call when <code>rememberChoice</code> is true;
     * otherwise set method as Presence Chat.
     * If preferred number was changed to other then this <code>aFavoriteContact.preferredAddress</code>
     * field will be updated too.
     */
    void updateFavoriteCallChoice(@NonNull FavoriteDataItem aFavoriteContact, @Nullable String aPhoneNumber, boolean rememberChoice);


    /**
     * Remove given favorite contact from the storage.
     * No side effect will be produced if <code>aFavoriteContact</code> is not present in storage.
     * @return true if remove was successfull; false otherwise.
     */
    boolean removeFavorite(@NonNull FavoriteDataItem aFavoriteContact);

    /**
     * Remove favorite contact from the storage by its unique ID <code>aFavoriteContactId</code>.
     * No side effect will be produced if <code>aFavoriteContactId</code> is not present in storage.
     * @return true if remove was successfull; false otherwise.
     */
    boolean removeFavorite(int aFavoriteContactId);

    /**
     * Remove given favorite contact list from the storage.
     * No side effect will be produced if <code>aFavoriteContact</code> is not present in storage.
     * @return true if remove was successfull; false otherwise.
     */
    boolean removeFavorites(@NonNull FavoriteDataItem[] aFavoriteContacts);

    /**
     * Clear all favorite contacts list from the storage.
     * @return true if remove was successfull; false otherwise.
     */
    boolean clearFavorites();

    // Checks whether the given address belongs to a favorite.
    boolean isContactFavorite(String contactId);
    /**
     * Asynchronous counterpart of isContactFavorite; emits the matching favorite for the address
     * instead of a boolean.
     */
    Single<FavoriteDataItem> calculateIsContactFavorite(String contactId);

    /**
     * Never null; supplies favorites to filterable list views.
     */
    @NonNull
    IFilterableDataProvider<FavoriteDataItem> getFavoritesProvider();

    /**
     * Blocks the calling thread while loading the person's numbers, so it must not be called on
     * the main thread.
     */
    ArrayList<ArrayListItem> loadPhoneNumbersBlocking(@NonNull FavoriteDataItem aPerson);

    /**
     * Releases the unit's resources; the object is not meant to be used afterwards.
     */
    void destroy();
}
