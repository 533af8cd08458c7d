/*
 * Fixed query pieces for the Android contacts provider. Each nested interface pairs a content URI,
 * a selection string and a projection array with int constants that are positions in that
 * projection, so a cursor from a query built with that projection can be read by index. Reordering
 * or inserting a projection column means updating the matching index constants. Each ? in a
 * selection needs one selection argument, in order.
 */
package com.lanvino.common.controller.contacts.local.provider;

import android.net.Uri;
import android.provider.ContactsContract;

public interface ContactQueries {

	interface AllContacts {
		/**
		 * Keeps only contacts with a non-empty display name that are in a visible group.
		 * SELECTION_NO_GROUP drops the visibility test and keeps only the name test.
		 */
		String SELECTION = ContactsContract.Contacts.DISPLAY_NAME + " <> '' AND " +
				ContactsContract.Contacts.IN_VISIBLE_GROUP + " = 1";
		String SELECTION_NO_GROUP = ContactsContract.Contacts.DISPLAY_NAME + " <> ''";

		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;


		String[] PROJECTION =
				new String[]{
						ContactsContract.Contacts._ID,
						ContactsContract.Contacts.LOOKUP_KEY,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
						ContactsContract.Contacts.PHOTO_ID};

		/**
		 * Positions in PROJECTION above. LOOKUP_KEY at position 1 has no constant here.
		 */
		int ID = 0;
		int DISPLAY_NAME = 2;
		int PHOTO_THUMBNAIL_DATA = 3;
		int PHOTO_ID = 4;
	}

	interface Filter {


		Uri URI = ContactsContract.Data.CONTENT_URI;

		/**
		 * Matches two kinds of row. Structured-name rows match when their given name, family name
		 * or NUMBER column fits a pattern; NUMBER is the shared data1 column. Phone, email and SIP
		 * rows match on that same data1 column. The selection has four ? placeholders, so a caller
		 * passes four arguments, for example "%ann%" four times.
		 */
		String SELECTION_NO_GROUP =
				String.format("(%s = '%s' AND ((%s NOT NULL AND %s LIKE ?) OR (%s NOT NULL AND %s LIKE ?) OR (%s NOT NULL AND %s LIKE ?))) OR " +
								"((%s = '%s' OR %s = '%s' OR %s = '%s') AND %s NOT NULL AND %s LIKE ?)",
						ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER);

		/**
		 * Adds a visible-group test in front of SELECTION_NO_GROUP. It still takes the same four
		 * selection arguments.
		 */
		String SELECTION = ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP + " = 1 AND " + SELECTION_NO_GROUP;

		String[] PROJECTION =
				new String[]{
						ContactsContract.Data.CONTACT_ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
						ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME};

		/**
		 * Positions in PROJECTION. The given and family name columns at positions 6 and 7 have no
		 * constants here.
		 */
		int ID = 0;
		int DISPLAY_NAME = 1;
		int PHOTO_URI = 2;
		int MIMETYPE = 3;
		int DATA = 4;
		int PHOTO_ID = 5;
	}

	interface FilterResult {
		/**
		 * DATA1 at QUERY_DATA holds the matched value. Whether that value is a name, number or
		 * address depends on the MIMETYPE column at QUERY_DATA_TYPE.
		 */
		String[] PROJECTION =
				new String[]{
						ContactsContract.Data.CONTACT_ID,
						ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
						ContactsContract.Data.DATA1,
						ContactsContract.Data.MIMETYPE,
						ContactsContract.Data.PHOTO_THUMBNAIL_URI,
						ContactsContract.Data.PHOTO_ID};
		int ID = 0;
		int FIRST_NAME = 1;
		int LAST_NAME = 2;
		int QUERY_DATA = 3;
		int QUERY_DATA_TYPE = 4;
		int PHOTO_URI = 5;
		int PHOTO_ID = 6;
	}

	interface Sms {

		/**
		 * Queries phone rows only. SELECTION matches either the display name or the number, so it
		 * takes two ? arguments.
		 */
		Uri URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;


		String[] PROJECTION =
				new String[]{
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.NUMBER};

		String SELECTION =
				String.format("%s LIKE ? OR %s LIKE ?",
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER);

		int ID_COL = 0;
		int DISPLAY_NAME_COL = 1;
		int PHOTO_URI_COL = 2;
		int PHONE_TYPE_COL = 3;
		int PHONE_NUMBER_COL = 4;
	}

	interface ContactLookup {

		/**
		 * ALL_CONTACTS covers every data row and suits ID_SELECTION. CONTACTS_WITH_PHONES covers
		 * phone rows and suits NUMBER_SELECTION, which reads the phone number column.
		 */
		Uri ALL_CONTACTS = ContactsContract.Data.CONTENT_URI;
		Uri CONTACTS_WITH_PHONES = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String[] PROJECTION =
				new String[]{
						ContactsContract.Data.CONTACT_ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.PHOTO_URI};

		/**
		 * PHONE_NUMBERS_EQUAL is the contacts database's number comparison. It compares phone
		 * numbers by their digits rather than as exact strings, and takes one ? argument.
		 */
		String NUMBER_SELECTION = String.format("PHONE_NUMBERS_EQUAL(%s, ?)",
				ContactsContract.CommonDataKinds.Phone.NUMBER);

		String ID_SELECTION = String.format("%s = ?", ContactsContract.Data.CONTACT_ID);

		int CONTACT_ID = 0;
		int DISPLAY_NAME = 1;
		int PHOTO_URI = 2;
	}

	interface T9Query {
		Uri URI = ContactsContract.Data.CONTENT_URI;


		/**
		 * Uses the literal column name "mimetype". SELECTION_ARGS below supplies the phone and SIP
		 * item types for its two placeholders.
		 */
		String SELECTION = "mimetype=? OR mimetype=?";

		String[] PROJECTION =
				new String[]{
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.MIMETYPE};

		String[] SELECTION_ARGS =
				new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
							  ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE};

		/**
		 * PHOTO_BYTES and MATCH_TYPE are not provider columns, so this projection describes a
		 * cursor other than the provider's query result. It is read with the RESULT_* indexes, not
		 * the query indexes.
		 */
		String[] RESULT_PROJECTION =
				new String[]{
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
						ContactsContract.CommonDataKinds.Phone.TYPE,
						T9Query.PHOTO_BYTES,
						T9Query.MATCH_TYPE};

		/**
		 * Sorts case-insensitively by display name, so "bob" and "Bob" sort together.
		 */
		String SORT_ORDER = "LOWER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC";

		String PHOTO_BYTES = "photo_bytes";

		String MATCH_TYPE = "match_type";

		/**
		 * Values stored in the MATCH_TYPE column to record whether a row matched on name, number
		 * or SIP address.
		 */
		int MATCH_TYPE_BY_NAME = 0;
		int MATCH_TYPE_BY_NUMBER = 1;
		int MATCH_TYPE_BY_SOFTPHONE = 2;

		/**
		 * Positions in PROJECTION, used while reading the provider cursor.
		 */
		int CONTACT_ID = 0;
		int DISPLAY_NAME = 1;
		int PHONE_NUMBER = 2;
		int PHOTO_URI = 3;
		int PHONE_NUMBER_TYPE = 4;
		int MIMETYPE = 5;

		/**
		 * Positions in RESULT_PROJECTION. Position 5 holds photo bytes here, whereas in PROJECTION
		 * it holds MIMETYPE, so the two index sets must not be mixed.
		 */
		int RESULT_CONTACT_ID = 0;
		int RESULT_DISPLAY_NAME = 1;
		int RESULT_PHONE_NUMBER = 2;
		int RESULT_PHOTO_URI = 3;
		int RESULT_PHONE_NUMBER_TYPE = 4;
		int RESULT_PHOTO_BYTES = 5;
		int RESULT_MATCH_TYPE = 6;
	}
}
