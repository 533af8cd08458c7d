/*
 * Defines the single-table SQLite schema for favorites and opens it through SQLiteOpenHelper,
 * sending corruption reports to the handler passed in. Only version 1 exists: the table is created
 * on first open, and a version change is rejected.
 */
package com.lanvino.common.controller.contacts.local.favorites;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public class FavoritesDatabase extends SQLiteOpenHelper {
    
    /**
     * Raising this makes opening an existing file call onUpgrade, which throws.
     */
    public static final int SCHEMA_VERSION = 1;
    public static final String SCHEMA_NAME = "favorites.db";
    
    public static final String TABLE_NAME   = "Favorites";
    public static final String COL_ID       = "_id";
    public static final String COL_NAME     = "name";
    public static final String COL_ADDRESS  = "preferred_address";
    public static final String COL_ACTION   = "preferred_action";
    public static final String COL_IMAGE    = "image_uri";

    
    /**
     * SCHEMA_DEF_V1 fills the six placeholders in order: the table name, then the id, name,
     * address, action and image columns. Column names are backtick-quoted.
     */
    private static final String SCHEMA_TEMPLATE_V1 = 
            "CREATE TABLE IF NOT EXISTS %s(" +
            "`%s` INTEGER PRIMARY KEY UNIQUE NOT NULL, " +      // COL_ID:  unique integer key
            "`%s` VARCHAR(100) NOT NULL, " +                    // COL_NAME: Friendly name
            "`%s` VARCHAR(100), " +                             // COL_ADDRESS: Preferred address
            "`%s` TINYINT default '0', " +                      // COL_ACTION: Preferred action (0 = none, 1 = call)
            "`%s` VARCHAR(200)" +                               // COL_IMAGE: Image (photo link, presumably)
                ");"
            ;
    
            // Database creation statement (current version):
    
    private static final String SCHEMA_DEF_V1 = String.format(
            SCHEMA_TEMPLATE_V1, 
            TABLE_NAME,
            COL_ID,
            COL_NAME,
            COL_ADDRESS,
            COL_ACTION,
            COL_IMAGE
            );
    
    public FavoritesDatabase(@NonNull Context context, DatabaseErrorHandler errorHandler) {
        // The null cursor factory gives the default cursors.
        super(context, SCHEMA_NAME, null, SCHEMA_VERSION, errorHandler);
    }

    
    //
    //                         onCreate - Create the database from the passed db variable
    //

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; IF NOT EXISTS leaves an existing
        // table untouched.
        db.execSQL(SCHEMA_DEF_V1);
    }

    
    //
    //              onUpgrade - Update the database from the passed db variable
    //
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        throw new IllegalStateException("Upgrading from v" + oldVer + " to v" + newVer + ". How did you get here?" );
    }
}
