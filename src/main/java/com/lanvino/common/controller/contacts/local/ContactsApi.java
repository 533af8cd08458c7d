/*
 * Declares the contacts operations as RxJava types: an Observable of Uri, a contact count, create,
 * update and remove, destroy, and a ContactFetcher.Builder for reading contacts.
 */
package com.lanvino.common.controller.contacts.local;

import android.net.Uri;
import android.support.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface ContactsApi {
    @NonNull
    Observable<Uri> getObservable();

    @NonNull
    Single<Integer> count();

    @NonNull
    Single<String> createContact(@NonNull final Contact contact);

    @NonNull
    Single<String> updateContact(@NonNull final Contact contact);

    @NonNull
    Completable removeContact(@NonNull final String contactId);

    void destroy();

    @NonNull
    ContactFetcher.Builder getContact();
}
