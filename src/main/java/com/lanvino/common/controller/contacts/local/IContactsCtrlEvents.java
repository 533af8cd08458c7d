/*
 * Exposes the contacts and favorites APIs held by the contacts controller.
 */
package com.lanvino.common.controller.contacts.local;

import com.lanvino.common.controller.contacts.local.favorites.FavoritesApi;

public interface IContactsCtrlEvents {
    ContactsApi getContactsApi();
    FavoritesApi getFavoritesApi();
}
