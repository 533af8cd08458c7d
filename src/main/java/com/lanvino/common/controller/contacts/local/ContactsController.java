/*
 * Owns the contacts and favorites APIs across the controller lifecycle: onStartCtrl builds both,
 * the getters hand them out, and onDestroyCtrl destroys and nulls them. Before start and after
 * destroy both getters return null. The controller acts as its own events interface, which is also
 * passed to FavoritesApiImpl.
 */
package com.lanvino.common.controller.contacts.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApi;
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl;
import com.lanvino.common.util.Log;

public class ContactsController extends RCtrlBase<IContactsCtrlObserver, IContactsCtrlEvents>
        implements IContactsCtrlEvents {
    private static final String TAG = "ContactsController";

    private ContactsApi mContactsApi;
    private FavoritesApi mFavoritesApi;

    public ContactsController(@NonNull Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);

        Log.d(TAG, "Starting...");

        // Takes the root controller so ContactsApiImpl can read and write settings through its
        // settings controller.
        mContactsApi = new ContactsApiImpl(getContext(), rootController);
        mFavoritesApi = new FavoritesApiImpl(getContext(), getEvents());

        Log.d(TAG, "Started");
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
        Log.d(TAG, "Ready");
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();

        Log.d(TAG, "Destroying...");

        // The null checks let destroy run when start never ran or when destroy is called twice.
        if (mFavoritesApi != null) {
            mFavoritesApi.destroy();
            mFavoritesApi = null;

            Log.d(TAG, "FavoritesApi - destroyed");
        }

        if (mContactsApi != null) {
            mContactsApi.destroy();
            mContactsApi = null;

            Log.d(TAG, "ContactsApi - destroyed");
        }

        Log.d(TAG, "Destroyed");
    }

    @Override
    public ContactsApi getContactsApi() {
        return mContactsApi;
    }

    @Override
    public FavoritesApi getFavoritesApi() {
        return mFavoritesApi;
    }

    @Override
    public IContactsCtrlEvents getEvents() {
        return this;
    }
}
