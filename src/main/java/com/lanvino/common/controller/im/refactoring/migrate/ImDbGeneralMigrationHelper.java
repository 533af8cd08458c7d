package com.lanvino.common.controller.im.refactoring.migrate;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ImDbGeneralMigrationHelper {

    /**
     * Get a list of users that have direct access databases (files named "IM{user}.db").
     */
    public static ArrayList<String> getListOfDirectSQLiteUsers(Context context) {
        // The result is empty when the folder is missing or holds no matching files; it is never
        // null.
        ArrayList<String> psnsFound = new ArrayList<>();

        // the databases folder next to the /files folder
        File databasePath = new File(context.getFilesDir().getParentFile(), "databases" );
        String[] namesArray = databasePath.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("IM{") && name.endsWith("}.db");
            }
        });
        // list() returns null when the folder does not exist or cannot be read.
        if (namesArray == null) {
            return psnsFound;
        }

        for (String name : namesArray) {
            // Example: "IM{alice}.db" gives "alice". Everything between the first "{" and the last
            // "}" is kept, so braces inside the name stay.
            int startIndex = name.indexOf("{") + 1;
            int endIndex = name.lastIndexOf("}");
            String psn = name.substring(startIndex, endIndex);
            psnsFound.add(psn);
        }
        return psnsFound;
    }

    /**
     * Get a list of users that we know were once managed by storio.
     */
    public static ArrayList<String> getListOfStorioImUsers(Context context) {
        ArrayList<String> psnsFound = new ArrayList<>();
        // the databases folder next to the /files folder
        File databasePath = new File(context.getFilesDir().getParentFile(), "databases" );
        // Files such as "messages.db" and "messages{bob}.db" both match this filter.
        String[] namesArray = databasePath.list((dir, name) -> name.startsWith("messages") && name.endsWith(".db"));
        if (namesArray == null) {
            return psnsFound;
        }

        for (String name : namesArray) {
            // A name with "{" but no "}" would make lastIndexOf return -1 and substring throw.
            if (name.contains("{")) {
                // this is a conventional db, take the user between the braces
                int startIndex = name.indexOf("{") + 1;
                int endIndex = name.lastIndexOf("}");
                String psn = name.substring(startIndex, endIndex);
                psnsFound.add(psn);
            } else {
                // This is the "offline user" (empty string username)
                psnsFound.add("");
            }
        }
        return psnsFound;

    }
}
