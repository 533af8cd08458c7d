/*
 * IOFactory implementation that maps each method directly onto a java.io constructor or a Context
 * call and adds no storage of its own. Errors are those of the underlying call: the stream methods
 * throw FileNotFoundException when the file cannot be opened. openInputStream is an extra method
 * outside the interface, so it can only be reached through this class type, not through IOFactory.
 */
package com.lanvino.common.mdm.nomdm;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvino.common.mdm.IOFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Plain files, streams and preferences of the device.
 */
public class DefaultIOFactory implements IOFactory {

    @Override
    public File newFile(String path) {
        return new File(path);
    }

    @Override
    public File newFile(File directory, String name) {
        return new File(directory, name);
    }

    @Override
    public FileInputStream newFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public FileInputStream newFileInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    @Override
    public FileOutputStream newFileOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    @Override
    public FileOutputStream newFileOutputStream(String path) throws FileNotFoundException {
        return new FileOutputStream(path);
    }

    @Override
    public FileOutputStream openOutputStream(Context context, String name, int mode) throws FileNotFoundException {
        // Name and mode are passed through unchanged, so the same rules apply as for
        // Context.openFileOutput; for example, a name containing a path separator is rejected by
        // the platform.
        return context.openFileOutput(name, mode);
    }

    /**
     * A private file of the application, as Context.openFileInput.
     */
    public FileInputStream openInputStream(Context context, String name) throws FileNotFoundException {
        // Read-side counterpart of openOutputStream, using the same private file directory for the
        // same name.
        return context.openFileInput(name);
    }

    @Override
    public SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    @Override
    public String getSharedPreferencesRootPath(Context context) {
        // Built from the application's data directory. For example, a dataDir of /data/data/app
        // gives /data/data/app/shared_prefs/, with the trailing separator the interface promises,
        // so callers can append a file name directly.
        return context.getApplicationInfo().dataDir + File.separator + "shared_prefs" + File.separator;
    }
}
