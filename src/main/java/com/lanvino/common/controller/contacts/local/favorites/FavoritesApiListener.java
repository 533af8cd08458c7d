package com.lanvino.common.controller.contacts.local.favorites;

import android.support.annotation.NonNull;

/**
 * Callbacks run on whichever thread performed the change, including the change-detection thread.
 */
public interface FavoritesApiListener {

    // Reports something being added to the favorites. The Favorites item affected
    // is given as a parameter.
    void onFavoriteAdded(@NonNull FavoriteDataItem addedFavorite);

    // Reports something being removed from the favorites. The Favorite item affected
    // is given as a parameter.
    void onFavoriteRemoved(@NonNull FavoriteDataItem removedFavorite);

    // Reports something being updated from the favorites. The Favorite item affected
    // is given as a parameter.
    void onFavoriteUpdated(@NonNull FavoriteDataItem updatedFavorite);
    
    /**
     * Sent once by clearFavorites, but only when every delete succeeded.
     */
    void onFavoritesCleared();
}
