/*
 * Stores softphone numbers and extension records (number, domain, account) against contact ids in
 * two SQLite tables, and shares one helper instance across the app through get(). Before that
 * instance is first built, an existing database file is moved from device protected storage into
 * credential storage on API 24 and later. Most read methods catch exceptions, log them and return
 * an empty list, empty map, false or null. Write methods return a row id, a row count or a
 * boolean. migrationReadContacts copies both tables into a parcel, and migrationWriteContacts
 * writes one back while skipping rows that already exist.
 */
package com.lanvino.common.controller.contacts.local.data;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsDB extends SQLiteOpenHelper {
    private static final String TAG = "ContactsDB";

    /**
     * onUpgrade runs one switch case per version step, so raising this number needs a matching
     * case for the new version.
     */
    private static final int CONTACTS_DATABASE_VERSION = 3;
    private static final String CONTACTS_DATABASE_NAME = "Contacts.db";
    private static final String TABLE_NAME_SOFTPHONES = "Softphones";
    private static final String TABLE_NAME_EXTENSIONS = "Extensions";
    /**
     * This table is no longer created, and the name is used only by the version 3 upgrade step
     * that drops it.
     */
    @Deprecated
	private static final String TABLE_NAME_FAVOURITES = "Favourites";

    private static ContactsDB sInstance;
    /**
     * Guards the one-time creation of sInstance in get().
     */
    private static final Object mLock = new Object();


    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the lock stops two racing threads from both building it. The file move
     * runs before the helper is constructed, so the helper opens the moved file and not a fresh
     * one. The application context is used because the instance lives for the whole process.
     */
    public static ContactsDB get(Context c) {
        if(sInstance == null) {
            synchronized (mLock) {
                if (sInstance == null) {
                    upgrade(c.getApplicationContext());
                    sInstance = new ContactsDB(c.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    // Moves the database out of device protected storage into the regular credential storage
    @TargetApi(Build.VERSION_CODES.N)
    private static void upgrade(Context c) {
        // If no file exists in device protected storage, nothing happens. If the move fails, it is
        // only logged, and the helper then opens or creates a database in credential storage
        // without the old data.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context deviceProtectedContext = c.createDeviceProtectedStorageContext();
            // This literal must stay equal to CONTACTS_DATABASE_NAME, or the move looks for the
            // wrong file.
            File deviceProtectedDb = deviceProtectedContext.getDatabasePath("Contacts.db");
            if(deviceProtectedDb != null && deviceProtectedDb.exists()) {
                if(!c.moveDatabaseFrom(deviceProtectedContext, "Contacts.db")) {
                    Log.w(TAG, "Failed to migrate database: Contacts.db");
                }
            }
        }
    }

	/**
	 * Contact ids arrive as strings, but the column has integer affinity. SQLite stores numeric
	 * strings as integers, and getString reads them back as decimal text.
	 */
	private static final String DB_SOFTPHONES_CONTACT_ID = "contact_id";
    private static final String DB_SOFTPHONES_NUMBER = "softphone_number";
    private static final String DB_SOFTPHONES_KEY_ROWID = "_id";

	private static final String DB_EXTENSIONS_KEY_ROWID = "_id";
	private static final String DB_EXTENSIONS_CONTACT_ID = "contact_id";
	private static final String DB_EXTENSIONS_NUMBER = "extension_number";
	private static final String DB_EXTENSIONS_DOMAIN = "extension_domain";
	private static final String DB_EXTENSIONS_ACCOUNT = "account_id";

    /**
     * There is no unique constraint, so the same contact and number pair can be stored more than
     * once. The readers below remove adjacent repeats where they need to.
     */
    private static final String CONTACTS_SOFTPHONES_CREATE =
			"create table "
            + TABLE_NAME_SOFTPHONES
			+" ("+ DB_SOFTPHONES_KEY_ROWID +" integer primary key autoincrement,"
            + DB_SOFTPHONES_CONTACT_ID +" integer not null,"
            + DB_SOFTPHONES_NUMBER +" text"
            +");";

	/**
	 * contact_id is not unique here either; insertExtension keeps one row per contact by updating
	 * instead of inserting when a number already exists.
	 */
	private static final String CONTACTS_EXTENSIONS_CREATE =
					"create table "
					+ TABLE_NAME_EXTENSIONS
					+" ("+ DB_EXTENSIONS_KEY_ROWID +" integer primary key autoincrement,"
					+ DB_EXTENSIONS_CONTACT_ID +" integer not null,"
					+ DB_EXTENSIONS_NUMBER +" text,"
					+ DB_EXTENSIONS_DOMAIN +" text,"
					+ DB_EXTENSIONS_ACCOUNT +" text"
					+");";

    /**
     * Private so that every caller goes through get() and shares one connection pool.
     */
    private ContactsDB(Context context) {
        super(context, CONTACTS_DATABASE_NAME, null, CONTACTS_DATABASE_VERSION);
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Creating database "+db.getPath());
		db.execSQL(CONTACTS_SOFTPHONES_CREATE);
		db.execSQL(CONTACTS_EXTENSIONS_CREATE);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Upgrading database "+db.getPath()+" from version:"+oldVersion+" to version:"+newVersion);
        // Starting at oldVersion + 1 applies only the steps not yet done. From 1 to 3, v takes 2
        // and 3: version 2 has no case and 3 drops Favourites. From 2 to 3, only case 3 runs.
        oldVersion = oldVersion +1;
		for(int v = oldVersion; v <= newVersion; v++) {
            switch(v) {
				case 3:
					db.execSQL("drop table if exists " + TABLE_NAME_FAVOURITES);
					break;
            }
        }
    }

    //Insert an ID of the contact with softphone number into the database
    public int insertSoftphone(@NonNull String contactId, @NonNull String softphone) {
		ContentValues cv = new ContentValues();
		cv.put(DB_SOFTPHONES_CONTACT_ID, contactId);
		cv.put(DB_SOFTPHONES_NUMBER, softphone);
		int id = (int) getWritableDatabase().insert(TABLE_NAME_SOFTPHONES, null, cv);
		return id;
	}

    /**
     * Returns true when at least one row for the contact was removed, and false when the contact
     * had none.
     */
    public boolean deleteAllSoftphones(@NonNull String contactId) {
        return getWritableDatabase().delete(TABLE_NAME_SOFTPHONES,
                String.format("%s = ?", DB_SOFTPHONES_CONTACT_ID),
                new String[] {contactId}) > 0;
    }

    @NonNull
    public ArrayList<String> getContactIds(@NonNull String phone) {
        ArrayList<String> ids = new ArrayList<>();
        final String DB_PARAMETERIZED_FILTER = String.format("%s = ?", DB_SOFTPHONES_NUMBER);
        try {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor c = db.query(TABLE_NAME_SOFTPHONES, new String[]{DB_SOFTPHONES_CONTACT_ID}, DB_PARAMETERIZED_FILTER, new String[]{phone}, null,
                    null, DB_SOFTPHONES_CONTACT_ID);) {
                if (c != null) {
                    if (c.moveToFirst()) {
                        int idIdx = c.getColumnIndex(DB_SOFTPHONES_CONTACT_ID);
                        ids.add(c.getString(idIdx));
                        while (c.moveToNext()) {
                            ids.add(c.getString(idIdx));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.fail(TAG, "DB exception", e);
        }
        return ids;
    }

    //Return all phone numbers associated with a given contact
    @NonNull
    public ArrayList<PhoneNumber> getAllSoftphones(@NonNull String contactId) {
        ArrayList<PhoneNumber> phones = new ArrayList<>();
        final String DB_PARAMETERIZED_FILTER = String.format("%s = ?", DB_SOFTPHONES_CONTACT_ID);
        try {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor c = db.query(TABLE_NAME_SOFTPHONES, new String[]{DB_SOFTPHONES_NUMBER}, DB_PARAMETERIZED_FILTER,
                    new String[]{contactId}, null, null, DB_SOFTPHONES_NUMBER)) {
                if (c != null) {
                    int filteredSoftphoneIdx = c.getColumnIndex(DB_SOFTPHONES_NUMBER);
                    String lastId = "";
                    String phone;
                    while (c.moveToNext()) {
                        phone = c.getString(filteredSoftphoneIdx);
                        if(phone != null && !phone.equals(lastId)) {
                            phones.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, phone));
                            lastId = phone;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.fail(TAG, "DB exception", e);
        }
        return phones;
    }

	@NonNull
	public String getContactIdsWithSoftphones() {
		SQLiteDatabase db = getReadableDatabase();
		StringBuilder ids = new StringBuilder();
		ArrayList<String> idsList = new ArrayList<>();
		String lastId = "";
		try {
			try (Cursor c = db.query(TABLE_NAME_SOFTPHONES, new String[]{DB_SOFTPHONES_CONTACT_ID}, null, null, null,
				null, DB_SOFTPHONES_CONTACT_ID)) {
				if (c != null) {
					int contactIdIdx = c.getColumnIndex(DB_SOFTPHONES_CONTACT_ID);

					while (c.moveToNext()) {
						String id = c.getString(contactIdIdx);
						// Only the first row of each run of equal ids is appended, which works
						// because the query is ordered.
						if (!id.equals(lastId)) {
							ids.append(id).append(",");
							idsList.add(id);
							lastId = id;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}

		// lastId still holds the last softphone id, so a first extension row with that id hits
		// continue. That is harmless because the id is already in idsList.
		try (Cursor c = db.query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_CONTACT_ID}, null, null, null,
			null, DB_EXTENSIONS_CONTACT_ID)) {
			if (c != null) {
				int contactIdIdx = c.getColumnIndex(DB_EXTENSIONS_CONTACT_ID);

				while (c.moveToNext()) {
					String id = c.getString(contactIdIdx);
					if (id.equals(lastId)) {
						continue;
					}
					if (!idsList.contains(id)) {
						ids.append(id).append(",");
					}
					lastId = id;
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		// Strips the trailing comma left by the last append, and returns "" when neither table has
		// rows.
		return (ids.length() > 0) ? ids.substring(0, ids.length() - 1) : "";
	}

	@NonNull
	public synchronized ArrayList<String> getExtensions(@NonNull String account, @NonNull String domain) {
		ArrayList<String> extensions = new ArrayList<>();
		try {
			try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_NUMBER},
					DB_EXTENSIONS_ACCOUNT + " = ? AND " + DB_EXTENSIONS_DOMAIN + " = ?", new String[]{account, domain}, null, null, null)) {
				if (c != null) {
					int extensionIdx = c.getColumnIndex(DB_EXTENSIONS_NUMBER);
					while (c.moveToNext()) {
						String ext = String.format("%s@%s", c.getString(extensionIdx), domain);
						extensions.add(ext);
					}
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return extensions;
	}

	@NonNull
	public synchronized ArrayList<Extension> getAllExtensionsData() {
		ArrayList<Extension> extensions = new ArrayList<>();
		try {
			try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, null, null, null, null, null, null)) {
				if (c != null) {
					int id = c.getColumnIndex(DB_EXTENSIONS_KEY_ROWID);
					int contactId = c.getColumnIndex(DB_EXTENSIONS_CONTACT_ID);
					int account = c.getColumnIndex(DB_EXTENSIONS_ACCOUNT);
					int number = c.getColumnIndex(DB_EXTENSIONS_NUMBER);
					int domain = c.getColumnIndex(DB_EXTENSIONS_DOMAIN);
					while (c.moveToNext()) {
						Extension e = new Extension(c.getInt(id), c.getString(contactId),
								c.getString(account), c.getString(number), c.getString(domain));
						extensions.add(e);
					}
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return extensions;
	}

    @NonNull
    public Map<String, List<String>> getIdSoftphonePairForQuery(@NonNull String numberPrefix) {
        Map<String, List<String>> idSoftphonePair = new HashMap<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            try (Cursor c = db.query(TABLE_NAME_SOFTPHONES, new String[]{DB_SOFTPHONES_CONTACT_ID, DB_SOFTPHONES_NUMBER},
                    DB_SOFTPHONES_NUMBER + " LIKE ?", new String[] {numberPrefix +'%'}, null, null, null)) {
                if (c != null) {
                    while (c.moveToNext()) {
                        // Columns are read by position, which follows the order of the projection
                        // array above.
                        String id = c.getString(0);
                        String phone = c.getString(1);
                        List<String> contactSoftphones = idSoftphonePair.get(id);
                        if (contactSoftphones == null) {
                            contactSoftphones = new ArrayList<>();
                            idSoftphonePair.put(id, contactSoftphones);
                        }
                        contactSoftphones.add(phone);
                    }
                }
            }
        } catch (Exception e) {
            Log.fail(TAG, "DB exception", e);
        }
        return idSoftphonePair;
    }

    @NonNull
    public Map<String, List<String>> getIdSoftphonePairForIds(@NonNull Set<String> ids){
		Map<String, List<String>> idSoftphonePair = new HashMap<>();
		try {
			SQLiteDatabase db = getReadableDatabase();
			try (Cursor c = db.query(TABLE_NAME_SOFTPHONES, new String[]{DB_SOFTPHONES_CONTACT_ID, DB_SOFTPHONES_NUMBER},
					null, null, null, null, null)) {
				if (c != null && c.moveToFirst()) {
					do {
						String id = c.getString(0);
						if (ids.contains(id)) {
							String phone = c.getString(1);
							List<String> contactSoftphones = idSoftphonePair.get(id);
							if (contactSoftphones == null) {
								contactSoftphones = new ArrayList<>();
								idSoftphonePair.put(id, contactSoftphones);
							}
							contactSoftphones.add(phone);
						}
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return idSoftphonePair;
	}

	@NonNull
	public synchronized ArrayList<String> getAllContactIdsWithExtensions() {
		ArrayList<String> ids = new ArrayList<>();
		try {
			SQLiteDatabase db = getReadableDatabase();
			try (Cursor c = db.query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_CONTACT_ID}, null, null,
				null, null, DB_EXTENSIONS_CONTACT_ID)) {
				if (c != null) {
					int contactIdIdx = c.getColumnIndex(DB_EXTENSIONS_CONTACT_ID);

					String lastId = "";
					while (c.moveToNext()) {
						String id = c.getString(contactIdIdx);
						if (!lastId.equals(id)) {
							ids.add(id);
							lastId = id;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return ids;
	}

	/**
	 * Moves every extension from one account id to another and returns how many rows changed. If
	 * either id is empty, it returns 0 without touching the database. Three rows under the old id
	 * give 3.
	 */
	public int replaceExtensionsAccountId(@NonNull String oldAccountId, @NonNull String newAccountId) {
		if(TextUtils.isEmpty(oldAccountId) || TextUtils.isEmpty(newAccountId)) {
			return 0;
		}

		ContentValues cv = new ContentValues();
		cv.put(DB_EXTENSIONS_ACCOUNT, newAccountId);
		String selection = String.format("%s = ?", DB_EXTENSIONS_ACCOUNT);
		String[] selectionArgs = {oldAccountId};
		int affectedRows = getWritableDatabase().update(TABLE_NAME_EXTENSIONS, cv, selection, selectionArgs);

		return affectedRows;
	}

	/**
	 * Matches by row id and not by contact id, so the Extension must come from getExtensionObject
	 * or getAllExtensionsData. Any empty field or an id of 0 or less returns false without
	 * writing. Every column except the row id is overwritten.
	 */
	public boolean updateExtension(@NonNull Extension e) {
		if (e.hasEmptyField()) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put(DB_EXTENSIONS_CONTACT_ID, e.contactId);
		cv.put(DB_EXTENSIONS_ACCOUNT, e.accountId);
		cv.put(DB_EXTENSIONS_NUMBER, e.number);
		cv.put(DB_EXTENSIONS_DOMAIN, e.domain);
		String selection = String.format("%s = ?", DB_EXTENSIONS_KEY_ROWID);
		String[] selectionArgs = {String.valueOf(e.id)};
		return getWritableDatabase().update(TABLE_NAME_EXTENSIONS, cv, selection, selectionArgs) > 0;

	}

	/**
	 * Counts the rows for the domain whose account column holds the fixed value "unknownAcc", and
	 * returns true when that count is above 0. Any exception yields false.
	 */
	public boolean hasExtensionsWithUnknownAccount(@NonNull String extensionsDomain) {
		boolean hasUnknownAccount = false;
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME_EXTENSIONS
			+ " WHERE " + DB_EXTENSIONS_ACCOUNT + " = ? AND " + DB_EXTENSIONS_DOMAIN + " = ?", new String[]{"unknownAcc", extensionsDomain})) {
			if (cursor != null && cursor.moveToFirst()) {
				hasUnknownAccount = cursor.getInt(0) > 0;
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return hasUnknownAccount;
	}

	/**
	 * Acts as an upsert keyed by contact id. If getExtension finds no number, a new row is
	 * inserted. Otherwise every row of that contact is rewritten with these values. The same
	 * ContentValues serve both branches. Returns true for a positive new row id or at least one
	 * updated row.
	 */
	public boolean insertExtension(@NonNull String contactId, @NonNull String number, @NonNull String domain, @NonNull String account) {
		boolean isInserted = false;
		ContentValues cv = new ContentValues();
		cv.put(DB_EXTENSIONS_CONTACT_ID, contactId);
		cv.put(DB_EXTENSIONS_NUMBER, number);
		cv.put(DB_EXTENSIONS_DOMAIN, domain);
		cv.put(DB_EXTENSIONS_ACCOUNT, account);
		SQLiteDatabase db = getWritableDatabase();
		String currentExtension = getExtension(contactId);
		// A row whose stored number is null or empty also counts as absent, so in that case a
		// further row is inserted.
		if (TextUtils.isEmpty(currentExtension)) {
			isInserted = db.insert(TABLE_NAME_EXTENSIONS, null, cv) > 0;
		} else {
			String whereClause = String.format("%s = ?", DB_EXTENSIONS_CONTACT_ID);
			isInserted = db.update(TABLE_NAME_EXTENSIONS, cv, whereClause, new String[]{contactId}) > 0;
		}

		return isInserted;
	}

	@Nullable
	public String getExtension(@NonNull String contactId) {
		String number = null;
		try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_NUMBER},
				String.format("%s = ?", DB_EXTENSIONS_CONTACT_ID), new String[]{contactId}, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				number = c.getString(c.getColumnIndex(DB_EXTENSIONS_NUMBER));
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return number;
	}

	/**
	 * Removes every extension row of the contact, and returns true if any existed.
	 */
	public boolean deleteExtension(@NonNull String contactId) {
		String whereClause = String.format("%s = ?", DB_EXTENSIONS_CONTACT_ID);
		return getWritableDatabase().delete(TABLE_NAME_EXTENSIONS, whereClause,
				new String[]{contactId}) > 0;
	}

	@Nullable
	public String getDomain(@NonNull String contactId) {
		String domain = null;
		try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_DOMAIN},
				String.format("%s = ?", DB_EXTENSIONS_CONTACT_ID), new String[]{contactId}, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				domain = c.getString(c.getColumnIndex(DB_EXTENSIONS_DOMAIN));
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return domain;
	}

    @Nullable
    public String getExtensionWithDomain(@NonNull String contactId) {
        String ext = null;
        try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_NUMBER, DB_EXTENSIONS_DOMAIN},
                String.format("%s = ?", DB_EXTENSIONS_CONTACT_ID), new String[]{contactId}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                ext = String.format("%s@%s", c.getString(c.getColumnIndex(DB_EXTENSIONS_NUMBER)), c.getString(c.getColumnIndex(DB_EXTENSIONS_DOMAIN)));
            }
        } catch (Exception e) {
            Log.fail(TAG, "DB exception", e);
        }
        return ext;
    }

	@Nullable
	public String getAccount(@NonNull String contactId) {
		String account = null;
		try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_ACCOUNT},
				String.format("%s = ?", DB_EXTENSIONS_CONTACT_ID), new String[]{contactId}, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				account = c.getString(c.getColumnIndex(DB_EXTENSIONS_ACCOUNT));
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return account;
	}

	@Nullable
	public Extension getExtensionObject(@NonNull String contactId) {
		Extension extension = null;
		try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, null,
				String.format("%s = ?", DB_EXTENSIONS_CONTACT_ID), new String[]{contactId}, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				int id = c.getColumnIndex(DB_EXTENSIONS_KEY_ROWID);
				int contactIdx = c.getColumnIndex(DB_EXTENSIONS_CONTACT_ID);
				int accountIdx = c.getColumnIndex(DB_EXTENSIONS_ACCOUNT);
				int number = c.getColumnIndex(DB_EXTENSIONS_NUMBER);
				int domain = c.getColumnIndex(DB_EXTENSIONS_DOMAIN);
				extension = new Extension(c.getInt(id), c.getString(contactIdx),
						c.getString(accountIdx), c.getString(number), c.getString(domain));
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return extension;
	}

	@Nullable
	public String getContactIdForExtension(@NonNull String extNumber, @NonNull String extDomain) {
		String contactId = "";
		try (Cursor c = getReadableDatabase().query(TABLE_NAME_EXTENSIONS, new String[]{DB_EXTENSIONS_CONTACT_ID},
				String.format("(%s = ?) and (%s = ?)", DB_EXTENSIONS_NUMBER, DB_EXTENSIONS_DOMAIN),
				new String[]{extNumber, extDomain}, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				contactId = c.getString(c.getColumnIndex(DB_EXTENSIONS_CONTACT_ID));
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return contactId;
	}

	/**
	 * Reads all the data into preparation structure
	 */
	@NonNull
	ContactDbMigrationHelper.ContactDbParcel migrationReadContacts() {
		Log.d(TAG, "migrationReadContacts - start!");
		long time = System.currentTimeMillis();

		SQLiteDatabase db = getReadableDatabase();
		ContactDbMigrationHelper.ContactDbParcel parcel = new ContactDbMigrationHelper.ContactDbParcel();
		try (Cursor c = db.query(TABLE_NAME_SOFTPHONES, null, null, null, null, null, null);) {
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ContactDbMigrationHelper.SoftphoneParcel softphoneParcel = new ContactDbMigrationHelper.SoftphoneParcel();
						// The parcel is added to the list first and filled in afterwards; this
						// works because the list holds a reference to the same object.
						parcel.softphoneParcels.add( softphoneParcel );

						softphoneParcel.contactId = c.getString( c.getColumnIndex(DB_SOFTPHONES_CONTACT_ID) );
						softphoneParcel.softphone = c.getString( c.getColumnIndex(DB_SOFTPHONES_NUMBER) );
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}

		try (Cursor c = db.query(TABLE_NAME_EXTENSIONS, null, null, null, null, null, null)) {
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ContactDbMigrationHelper.ExtensionParcel extensionParcel = new ContactDbMigrationHelper.ExtensionParcel();
						parcel.extensionParcels.add( extensionParcel );

						extensionParcel.contactId = c.getString( c.getColumnIndex(DB_EXTENSIONS_CONTACT_ID) );
						extensionParcel.extensionNumber = c.getString( c.getColumnIndex(DB_EXTENSIONS_NUMBER) );
						extensionParcel.extensionDomain = c.getString( c.getColumnIndex(DB_EXTENSIONS_DOMAIN) );
						extensionParcel.accountId = c.getString( c.getColumnIndex(DB_EXTENSIONS_ACCOUNT) );
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}

		Log.d(TAG, "migrationReadContacts - end! time(ms): "+(System.currentTimeMillis()-time));
		return parcel;
	}

	/**
	 * Writes all parcels data to DB, skipping entries that already exist
	 */
	void migrationWriteContacts(ContactDbMigrationHelper.ContactDbParcel contacts) {

		// Any null input aborts before the database is opened, so nothing is written in part.
		if( contacts == null
				|| contacts.softphoneParcels == null
				|| contacts.extensionParcels == null
				)
		{
			Log.w(TAG, "migrationWriteContacts - invalid params, abort migration");
			return;
		}

		Log.d(TAG, "migrationWriteContacts - start! softphones:"+contacts.softphoneParcels.size()+" extensions:"+contacts.extensionParcels.size());
		long time = System.currentTimeMillis();

		SQLiteDatabase db = getWritableDatabase();
		// The existing rows are read once before the loop, so two identical entries inside the
		// incoming parcel are both inserted. Each entry is compared against every existing row, so
		// the cost is the product of both sizes.
		List<Pair<String, PhoneNumber>> existingSoftphones = getAllSoftphones();
		for (ContactDbMigrationHelper.SoftphoneParcel softphone : contacts.softphoneParcels) {
			boolean exists = false;
			for (Pair<String, PhoneNumber> pair : existingSoftphones) {
				if (TextUtils.equals(pair.first, softphone.contactId)
						&& TextUtils.equals(pair.second.getNumber(), softphone.softphone)) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				ContentValues cv = new ContentValues();
				cv.put(DB_SOFTPHONES_CONTACT_ID, softphone.contactId);
				cv.put(DB_SOFTPHONES_NUMBER, softphone.softphone);
				db.insert(TABLE_NAME_SOFTPHONES, null, cv);
			} else {
				Log.d(TAG, "migrationWriteContacts - softphone " + softphone.softphone + " already exists");
			}
		}

		// Read after the softphone inserts. All four fields must match for a row to be skipped.
		// These inserts bypass insertExtension, so a contact can end up with a second row when any
		// field differs.
		ArrayList<Extension> existingExtensions = getAllExtensionsData();
		for (ContactDbMigrationHelper.ExtensionParcel extension : contacts.extensionParcels) {
			boolean exists= false;
			for (Extension e : existingExtensions) {
				if (TextUtils.equals(e.contactId, extension.contactId)
						&& TextUtils.equals(e.number, extension.extensionNumber)
						&& TextUtils.equals(e.domain, extension.extensionDomain)
						&& TextUtils.equals(e.accountId, extension.accountId)) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				ContentValues cv = new ContentValues();
				cv.put(DB_EXTENSIONS_CONTACT_ID, extension.contactId);
				cv.put(DB_EXTENSIONS_NUMBER, extension.extensionNumber);
				cv.put(DB_EXTENSIONS_DOMAIN, extension.extensionDomain);
				cv.put(DB_EXTENSIONS_ACCOUNT, extension.accountId);
				db.insert(TABLE_NAME_EXTENSIONS, null, cv);
			} else {
				Log.d(TAG, "migrationWriteContacts - extension " + extension.extensionNumber + "@" + extension.extensionDomain + " already exists");
			}
		}
		Log.d(TAG, "migrationWriteContacts - end! time(ms)"+(System.currentTimeMillis()-time));
	}

	@NonNull
	private List<Pair<String, PhoneNumber>> getAllSoftphones() {
		List<Pair<String, PhoneNumber>> softphonesList = new ArrayList<>();
		try (Cursor c = getReadableDatabase().query(TABLE_NAME_SOFTPHONES, new String[]{DB_SOFTPHONES_CONTACT_ID, DB_SOFTPHONES_NUMBER},
				null, null, null, null, null)) {
			if (c != null) {
				int contactIdIdx = c.getColumnIndex(DB_SOFTPHONES_CONTACT_ID);
				int numberIdx = c.getColumnIndex(DB_SOFTPHONES_NUMBER);

				while (c.moveToNext()) {
					PhoneNumber phone = new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, c.getString(numberIdx));
					softphonesList.add(new Pair<>(c.getString(contactIdIdx), phone));
				}
			}
		} catch (Exception e) {
			Log.fail(TAG, "DB exception", e);
		}
		return softphonesList;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its ContactsDB. Its
	 * constructor is package-private. id is the table row id, which updateExtension uses to find
	 * the row.
	 */
	public class Extension {
		public int id;
		/**
		 * The default is always replaced by the constructor argument.
		 */
		@NonNull public String contactId = "";
		public String accountId;
		public String number;
		public String domain;

		Extension(int id, @NonNull String contactId, String accountId, String number, String domain) {
			this.id = id;
			this.contactId = contactId;
			this.accountId = accountId;
			this.number = number;
			this.domain = domain;
		}

		/**
		 * AUTOINCREMENT row ids start at 1, so an id of 0 or below marks an object that was not
		 * read from the table.
		 */
		boolean hasEmptyField() {        //Check if any field is an empty string or invalid
			return id <= 0 || TextUtils.isEmpty(contactId) || TextUtils.isEmpty(accountId) ||
					TextUtils.isEmpty(number) || TextUtils.isEmpty(domain);
		}

		@Override
		public String toString() {
			// The row id is left out of this text.
			return "contactId: " + contactId + ", accountId:" + accountId + ", number:" + number + ", domain:" + domain;
		}
	}
}
