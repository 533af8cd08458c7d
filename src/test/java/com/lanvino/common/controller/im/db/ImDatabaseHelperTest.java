/*
 * Writes rows for two conversations straight into the message table of the IM database helper. It
 * then asks the helper for the last and the newest external id of conversation 7, and expects both
 * to be the id of that conversation's latest VAS-SMS- row.
 */
package com.lanvino.common.controller.im.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanvino.common.controller.im.ImSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The old IM database's external ids of a conversation's messages, by message time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImDatabaseHelperTest {

    @Test
    public void lastAndNewestExternalIdAreTheLatestMessages() {
        Application app = RuntimeEnvironment.getApplication();
        ImDatabaseHelper helper = ImDatabaseHelper.getInstance(app, null, "alice");
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows go in out of time order, so neither answer can come from insertion order.
        insert(db, 7, 2_000L, "VAS-SMS-2");
        insert(db, 7, 1_000L, "VAS-SMS-1");
        insert(db, 7, 3_000L, "VAS-SMS-3");
        // Newer than VAS-SMS-3 but with another id form; the expected result shows that this row
        // is passed over.
        insert(db, 7, 4_000L, "other-4");
        // The newest row overall, but it belongs to conversation 8, so it must not count.
        insert(db, 8, 5_000L, "VAS-SMS-5");
        ImSession session = new ImSession(app, null, "bob@example.com", null);
        // The session's id is what links it to the rows of conversation 7.
        session.setId(7);

        // 3000 is the latest time among conversation 7's VAS-SMS- rows, so both lookups expect
        // VAS-SMS-3.
        assertEquals("VAS-SMS-3", helper.getRogersLastExtId(session));
        assertEquals("VAS-SMS-3", helper.getRogersNewestExtId(session));
    }

    private static void insert(SQLiteDatabase db, long conversationId, long time, String externalId) {
        ContentValues cv = new ContentValues();
        cv.put(ImMessagesTable.C_CONVERSATION_ID, conversationId);
        cv.put(ImMessagesTable.C_TIME, time);
        cv.put(ImMessagesTable.C_EXTERNAL_ID, externalId);
        db.insertOrThrow(ImMessagesTable.TABLE_NAME, null, cv);
    }
}
