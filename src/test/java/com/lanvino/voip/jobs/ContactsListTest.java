/*
 * Fills a contacts provider with two contacts and registers it under the contacts authority before
 * the app boots, then opens the contacts screen and checks that both names are listed. It then
 * types a number prefix into the search to narrow the list to one contact, and adds a third
 * contact after boot that the contacts API must find by its number. The shown helper lays the list
 * out at a fixed size so its rows exist, and reads each row's name fields.
 */
package com.lanvino.voip.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job: a contact in the phone's address book shows in the contacts screen's list, and its search finds it by number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list's letter index sizes its letters by measuring text
public class ContactsListTest {

    /** The phone's address book as Android's contacts provider serves it: contacts and their data rows, queried in SQL. */
    public static class AddressBook extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLite keep the database in memory, so each provider instance
            // starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, photo_uri TEXT,"
                    + " photo_thumb_uri TEXT, photo_id INTEGER, in_visible_group INTEGER, sort_key TEXT, sort_key_alt TEXT)");
            db.execSQL("CREATE TABLE rows (contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
            // The data view joins each data row to its contact's columns, so a query on data gets
            // both; raw_contact_id is the contact id, and custom_ringtone is always NULL.
            db.execSQL("CREATE VIEW data AS SELECT rows.*, contact_id AS raw_contact_id, display_name, photo_uri, photo_thumb_uri, photo_id,"
                    + " in_visible_group, sort_key, sort_key_alt, NULL AS custom_ringtone FROM rows JOIN contacts ON _id = contact_id");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        void add(long id, String given, String family, String phone) {
            // Example for add(7, "Ann", "Lee", ...): lookup "l7", display name and sort key "Ann
            // Lee", alternate sort key "Lee, Ann", no photo, photo_id 0, in the visible group.
            db.execSQL("INSERT INTO contacts VALUES (?, ?, ?, NULL, NULL, 0, 1, ?, ?)",
                    new Object[]{id, "l" + id, given + " " + family, given + " " + family, family + ", " + given});
            // The name row keeps the given name in data2 and the family name in data3, with data1
            // left NULL.
            db.execSQL("INSERT INTO rows VALUES (?, ?, NULL, ?, ?)",
                    new Object[]{id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, given, family});
            // The phone row keeps the number in data1.
            db.execSQL("INSERT INTO rows VALUES (?, ?, ?, NULL, NULL)",
                    new Object[]{id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone});
        }

        void photo(long id, String uri) {
            // The full photo and the thumbnail get the same URI.
            db.execSQL("UPDATE contacts SET photo_uri = ?, photo_thumb_uri = ? WHERE _id = ?", new Object[]{uri, uri, id});
        }

        /**
         * Only queries are served; type lookups return null, inserts return null, and deletes and
         * updates report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addressBookContactIsListedAndFound() {
        // Registered under ContactsContract.AUTHORITY, so the app's address-book queries reach
        // this provider.
        AddressBook book = Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY).get();
        book.add(7, "Ann", "Lee", "+15550100");
        book.add(8, "Bob", "Marsh", "+15550200");
        AppBoot.boot();
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        main.getCoordinator().flow().goTo(EScreenList.CONTACT_LIST);
        AppBoot.waitFor("the contacts screen", () -> main.getNewScreenManager().getScreen(EScreenList.CONTACT_LIST) != null);
        AbstractScreen screen = main.getNewScreenManager().getScreen(EScreenList.CONTACT_LIST);
        RecyclerView list = screen.getLayout().findViewById(R.id.template_multi_state_recycler_view);

        // The list fills after the app loads the address book, so the test polls until both rows
        // are there.
        AppBoot.waitFor("the address book's contacts", () -> shown(list).size() == 2);
        assertEquals("[Ann Lee, Bob Marsh]", shown(list).toString());

        // the user opens the search and types the start of a number
        screen.onMenuItemClick(new RoboMenuItem(R.id.mi_search));
        ((EditText) screen.getLayout().findViewById(R.id.contacts_list_screen_search_view).findViewById(R.id.search_elevated_box)).setText("+1555020");
        // "+1555020" is a prefix of Bob's "+15550200" but not of Ann's "+15550100", so one row is
        // expected.
        AppBoot.waitFor("the search result", () -> shown(list).size() == 1);
        assertEquals("[Bob Marsh]", shown(list).toString());

        // a call from a saved number: the app looks the caller up by number and gets the whole contact, name included
        book.add(9, "Alice", "Wong", "+15550300");
        Contact caller = Controllers.get().contacts.getContactsApi().getContact().byNumber("+15550300").asMaybe().blockingGet();
        assertEquals("Alice Wong", caller.getFirstName() + " " + caller.getLastName());
    }

    /** The names the list shows. */
    private static List<String> shown(RecyclerView list) {
        // Measuring and laying out at exactly 480 by 800 makes the RecyclerView create rows
        // without a window; only rows that fit in that height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row's name is its first-name and last-name texts joined by one space, e.g. "Ann"
            // and "Lee" give "Ann Lee".
            names.add(((TextView) row.findViewById(R.id.person_list_item_relative_first_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.person_list_item_relative_last_name)).getText());
        }
        return names;
    }
}
