/*
 * One interface covers every way the code makes File objects, opens file streams and gets shared
 * preferences, so the implementation alone decides where that data lives. Callers ask this
 * interface for files and streams instead of constructing them. The root-path method returns the
 * directory of the preference files as a plain path string.
 */
package com.lanvino.common.mdm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Files, streams and preferences of the application, so that a device-management build can put
 * them in its secure container.
 */
public interface IOFactory {
    File newFile(String path);

    File newFile(File directory, String name);

    /**
     * The stream methods throw FileNotFoundException when the target cannot be opened, just as the
     * java.io constructors do.
     */
    FileInputStream newFileInputStream(File file) throws FileNotFoundException;

    FileInputStream newFileInputStream(String path) throws FileNotFoundException;

    FileOutputStream newFileOutputStream(File file) throws FileNotFoundException;

    FileOutputStream newFileOutputStream(String path) throws FileNotFoundException;

    /**
     * A private file of the application, as Context.openFileOutput.
     */
    FileOutputStream openOutputStream(Context context, String name, int mode) throws FileNotFoundException;

    /**
     * Takes the same name and mode arguments as Context.getSharedPreferences.
     */
    SharedPreferences getSharedPreferences(Context context, String name, int mode);

    /**
     * The directory of the shared preference files, ending with a separator.
     */
    String getSharedPreferencesRootPath(Context context);
}
