/*
 * Provides index letters for the contact list's alphabetic indexer. The full set runs the same
 * contact query and sort order as ContactDataProvider's full list and returns the provider cursor
 * directly. Each IndexedItem reads the display name from column 2 when its letter is requested.
 * Filtering is not supported, so the filtered set is always an empty cursor.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.local.provider.ContactQueries;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;

public class IndexLetterDataProvider extends AbstractFilterableCursorDataProvider<IndexedItem> {

    public IndexLetterDataProvider(Context ctx) {
        super(ctx);
    }

    @NonNull
    @Override
    protected IndexedItem constructDataObject(@NonNull Cursor cursor, int position) {
        // getIndexLetter reads the cursor's current row at the time it is called, so it must be
        // called while the cursor is still at this position.
        cursor.moveToPosition(position);
        return new IndexedItem() {
            @Override
            public char getIndexLetter() {
                char letter;
                String displayNamePrimary = cursor.getString(2);
                // In last-name order the letter comes after the first space: "Ann Lee" gives 'L'
                // and "Mary Ann Smith" gives 'A'. A name ending in its only space, such as "Ann ",
                // falls back to its first character.
                if(ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.LastName && displayNamePrimary.contains(" ")) {
                    if( displayNamePrimary.indexOf(" ") + 1 < displayNamePrimary.length() ) {
                        letter = displayNamePrimary.charAt(displayNamePrimary.indexOf(" ") + 1);
                    } else {
                        letter = displayNamePrimary.charAt(0);
                    }
                } else {
                    letter = displayNamePrimary.charAt(0);
                }
                // Letters are uppercased; digits and symbols such as '3' are returned unchanged.
                return Character.isLetter(letter) ? Character.toUpperCase(letter) : letter;
            }
        };
    }

    @SuppressLint("Recycle")
    @NonNull
    @Override
    protected Cursor provideFullDataSet(@NonNull ContentResolver contentResolver) {
        String[] projection = ContactQueries.AllContacts.PROJECTION;
        String selection;
        boolean showAllContacts = Controllers.get().settings.getBool(ESetting.ShowAllContacts);

        // if all contacts not being displayed filter by contacts in the default 'Friends' group (visible = 1)
        if(showAllContacts) {
            selection = ContactsContract.Contacts.DISPLAY_NAME + " <> ''";
        } else {
            selection = ContactsContract.Contacts.DISPLAY_NAME + " <> ''" + " AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " = 1";
        }
        // The shared sort order keeps the index letters in step with the contact list.
        String sortOrder = ContactDataProvider.getSortOrderQuery();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactQueries.AllContacts.CONTENT_URI, projection, selection,
                null, sortOrder);
        } catch (Exception e) {
        }
        // A failed or null query yields an empty cursor with the same columns, so callers always
        // get a non-null cursor.
        return cursor == null ? new MatrixCursor(projection) : cursor;
    }

    @NonNull
    @Override
    protected Cursor provideFilteredDataSet(@NonNull ContentResolver contentResolver,
                                            @NonNull String query) {
        // Filter is not supported
        return new MatrixCursor(ContactQueries.AllContacts.PROJECTION, 1);
    }
}
