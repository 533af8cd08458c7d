/*
 * Replaces the contacts provider with an in-memory SQLite AddressBook registered under the
 * contacts authority, then drives the contact screens of the main activity. The test adds a
 * contact with two numbers and checks the list and the stored numbers. It then opens and edits the
 * contact to drop one number and change the last name, and checks the stored rows and the list
 * again. AddressBook keeps a contacts table and a data-rows table, with views named after the
 * provider's paths, creates one contact per raw contact insert and derives the name and sort keys
 * from a structured-name row. The helpers force layout on the list and read names from its rows,
 * and screen() waits for each screen to be attached before it is used.
 */
package com.lanvino.voip.jobs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Job: on the contacts screen the user adds a contact with two numbers, it shows in the list; the user
 * opens it, edits it, removes a number and saves; the list and the address book show the change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list's letter index sizes its letters by measuring text
public class ContactEditJobTest {

    /**
     * The phone's address book as Android's contacts provider serves it: raw contacts (one contact each),
     * data rows, written through batches and queried in SQL. Android delivers the provider's change
     * notice (on its authority) to observers of the contacts URI too; Robolectric only to observers of
     * the URI notified, so it is sent on the contacts URI.
     */
    public static class AddressBook extends ContentProvider {
        /**
         * Created in onCreate; names() and numbers() read it directly for the test's checks.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so each provider instance
            // starts empty.
            db = SQLiteDatabase.create(null);
            // contacts holds one row per contact with the columns it is queried for; rows holds
            // the data rows, keyed by both contact and raw contact id.
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT, photo_uri TEXT,"
                    + " photo_thumb_uri TEXT, photo_id INTEGER, in_visible_group INTEGER, sort_key TEXT, sort_key_alt TEXT, custom_ringtone TEXT, contact_last_updated_timestamp INTEGER)");
            db.execSQL("CREATE TABLE rows (contact_id INTEGER, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
            // The data view joins each data row to its contact, so a query on data returns the
            // contact's display columns beside data1 to data15; raw_contacts maps every contact to
            // itself, since here a raw contact and its contact share one id.
            db.execSQL("CREATE VIEW data AS SELECT rows.*, display_name, photo_uri, photo_thumb_uri, photo_id, in_visible_group, sort_key,"
                    + " sort_key_alt, custom_ringtone FROM rows JOIN contacts ON _id = contact_id");
            db.execSQL("CREATE VIEW raw_contacts AS SELECT _id, _id AS contact_id FROM contacts");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The first path segment names the table or view; a second segment, as in contacts/5,
            // replaces any selection with _id = 5, and parseLong rejects a non-numeric segment
            // with NumberFormatException.
            List<String> path = uri.getPathSegments();
            if (path.size() > 1) {
                selection = "_id = " + Long.parseLong(path.get(1));
            }
            return db.query(path.get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id;
            // A raw contact insert ignores the given values and creates an empty contact row, then
            // sets lookup to l followed by its id and marks it visible; id 3, for example, gets
            // lookup l3.
            if (uri.getPathSegments().get(0).equals("raw_contacts")) {
                id = db.insert("contacts", "lookup", new ContentValues());
                db.execSQL("UPDATE contacts SET lookup = 'l' || _id, in_visible_group = 1 WHERE _id = ?", new Object[]{id});
            } else {
                // A data row takes its contact_id from raw_contact_id, since ids match one to one
                // here.
                values.put("contact_id", values.getAsLong("raw_contact_id"));
                id = db.insert("rows", null, values);
                // A structured-name row sets display_name and sort_key to data1 and sort_key_alt
                // to data3, a comma and data2; with data1 Ann Lee, data2 Ann and data3 Lee,
                // sort_key_alt is Lee, Ann.
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                    db.execSQL("UPDATE contacts SET display_name = ?, sort_key = ?, sort_key_alt = ? WHERE _id = ?", new Object[]{
                            values.getAsString("data1"), values.getAsString("data1"),
                            values.getAsString("data3") + ", " + values.getAsString("data2"), values.getAsLong("contact_id")});
                }
            }
            // Returns the URI with the new row id appended; ContentProviderOperation
            // back-references parse that id, so later operations in the same batch can use the new
            // raw contact's id.
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Every delete goes to the data rows whatever the URI; only the caller's selection
            // picks which.
            return db.delete("rows", selection, args);
        }

        /** As Android's provider does, one change notice when the whole batch is written. */
        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
            // The notice is sent only after every operation was applied; an exception from one of
            // them leaves applyBatch before notifyChange.
            ContentProviderResult[] results = super.applyBatch(operations);
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            return results;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates are answered with zero rows changed and leave the tables as they are.
            return 0;
        }

        /**
         * Display names of all contacts in table order; a contact that never got a name row gives
         * null.
         */
        List<String> names() {
            List<String> names = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT display_name FROM contacts", null)) {
                while (c.moveToNext()) names.add(c.getString(0));
            }
            return names;
        }

        /**
         * Stored phone numbers of all contacts sorted by number, so the string compared in the
         * test does not depend on insert order.
         */
        List<String> numbers() {
            List<String> numbers = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT data1 FROM rows WHERE mimetype = ? ORDER BY data1",
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})) {
                while (c.moveToNext()) numbers.add(c.getString(0));
            }
            return numbers;
        }
    }

    @Test
    public void contactIsAddedWithTwoNumbersEditedAndListed() {
        // The provider is built and created under the contacts authority before boot, so contact
        // queries made from then on reach it.
        AddressBook book = Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY).get();
        AppBoot.boot();
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        main.getCoordinator().flow().goTo(EScreenList.CONTACT_LIST);
        AbstractScreen list = screen(main, EScreenList.CONTACT_LIST);

        // Add contact: a name and two numbers, then Save
        list.onMenuItemClick(new RoboMenuItem(R.id.mi_add_contact));
        AbstractScreen edit = screen(main, EScreenList.CONTACT_EDIT);
        ((EditText) edit.getLayout().findViewById(R.id.contact_edit_p_name)).setText("Ann");
        ((EditText) edit.getLayout().findViewById(R.id.contact_edit_p_last_name)).setText("Lee");
        ViewGroup phones = edit.getLayout().findViewById(R.id.contact_edit_p_phones_container);
        // Each pass taps add and waits for the row count to grow before the next, so rows are
        // added one at a time until there are two; an editor that opens with one row needs a
        // single tap.
        while (phones.getChildCount() < 2) {
            int n = phones.getChildCount();
            edit.getLayout().findViewById(R.id.contact_edit_p_phone_add).performClick();
            AppBoot.waitFor("a number row", () -> phones.getChildCount() > n);
        }
        number(phones, 0).setText("5550101");
        number(phones, 1).setText("5550202");
        edit.onMenuItemClick(new RoboMenuItem(R.id.mi_edit_save));
        // Saving lands on the contact's details; waiting for that screen makes sure the save
        // finished before navigating back to the list.
        screen(main, EScreenList.CONTACT_DISPLAY); // the saved contact's details
        main.getCoordinator().flow().goTo(EScreenList.CONTACT_LIST);
        // rows() is called on every poll, so the recycler view of the list screen now attached is
        // the one read.
        AppBoot.waitFor("the new contact in the list", () -> shown(rows(main)).contains("Ann Lee"));
        // Both numbers are in the book, in sorted order.
        assertEquals("[5550101, 5550202]", book.numbers().toString());

        // open it, Edit: both numbers are there; remove the second, change the name, Save
        RecyclerView list2 = rows(main);
        // The index comes from the same laid-out children that shown() read, so it selects the
        // view holding the new contact.
        View row = list2.getChildAt(shown(list2).indexOf("Ann Lee"));
        ((ViewGroup) row.findViewById(R.id.recycler_item_container)).getChildAt(0).performClick();
        AbstractScreen display = screen(main, EScreenList.CONTACT_DISPLAY);
        TextView name = display.getLayout().findViewById(R.id.contact_display_screen_name);
        AppBoot.waitFor("the contact's details", () -> name.getText().toString().equals("Ann Lee"));
        display.onMenuItemClick(new RoboMenuItem(R.id.miContactDetailsEdit));
        AbstractScreen edit2 = screen(main, EScreenList.CONTACT_EDIT);
        ViewGroup phones2 = edit2.getLayout().findViewById(R.id.contact_edit_p_phones_container);
        // The editor fills the number rows after it appears, so the wait is for both rows before
        // the second is checked and deleted.
        AppBoot.waitFor("the contact's numbers", () -> phones2.getChildCount() == 2);
        assertEquals("5550202", number(phones2, 1).getText().toString());
        phones2.getChildAt(1).findViewById(R.id.contacts_edit_item_ibDelete).performClick();
        AppBoot.waitFor("the number removed", () -> phones2.getChildCount() == 1);
        ((EditText) edit2.getLayout().findViewById(R.id.contact_edit_p_last_name)).setText("Lee-Park");
        edit2.onMenuItemClick(new RoboMenuItem(R.id.mi_edit_save));
        // the whole edit written (the test reads the book while the app's batch may still be writing it)
        AppBoot.waitFor("the saved contact", () -> book.numbers().size() == 1 && book.names().contains("Ann Lee-Park"));
        // After the edit only the first number is left in the data rows.
        assertEquals("[5550101]", book.numbers().toString());

        main.getCoordinator().flow().goTo(EScreenList.CONTACT_LIST);
        AppBoot.waitFor("the edited contact in the list", () -> shown(rows(main)).contains("Ann Lee-Park"));
    }

    private static AbstractScreen screen(MainActivity main, EScreenList which) {
        // Waits until the manager has the screen and its layout is attached to a window, so views
        // found in it are the ones shown.
        AppBoot.waitFor(which.name(), () -> main.getNewScreenManager().getScreen(which) != null
                && main.getNewScreenManager().getScreen(which).getLayout().isAttachedToWindow());
        return main.getNewScreenManager().getScreen(which);
    }

    /** The list of the contacts screen shown. */
    private static RecyclerView rows(MainActivity main) {
        return screen(main, EScreenList.CONTACT_LIST).getLayout().findViewById(R.id.template_multi_state_recycler_view);
    }

    /**
     * Returns the number field of the given row of the phones container; the row must already
     * exist.
     */
    private static EditText number(ViewGroup phones, int row) {
        return phones.getChildAt(row).findViewById(R.id.contacts_edit_item_etNumber);
    }

    /** The names the list shows. */
    private static List<String> shown(RecyclerView list) {
        // Forcing a measure and layout at exactly 480 by 800 makes the recycler view bind its
        // rows; only rows laid out in that area are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry is the first-name text, a space and the last-name text, so Ann and Lee
            // give Ann Lee.
            names.add(((TextView) row.findViewById(R.id.person_list_item_relative_first_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.person_list_item_relative_last_name)).getText());
        }
        return names;
    }
}
