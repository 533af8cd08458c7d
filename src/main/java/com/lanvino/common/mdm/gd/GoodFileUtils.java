/*
 * Writes a stream's bytes into a newly created file at the given path, but only in Good Dynamics
 * builds; other builds get null and an error log. Creation and I/O errors are logged rather than
 * thrown.
 */
package com.lanvino.common.mdm.gd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.mdm.nomdm.DefaultIOFactory;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GoodFileUtils {

    private static final String TAG = "GoodFileUtils";
    /**
     * Copy chunk size: 64 * 1024 = 65536 bytes per read.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    @Nullable
    public static File decryptGoodFile(@NonNull Context context, File goodFile, String decryptedFilePath) {
            if (!Utils.Build.isGoodDynamicsBuild(context)) {
                Log.e(TAG, "Don't use this method in builds which are not Good MDM branded");
                return null;
            }
            File toReturn = null;
            FileOutputStream fos = null;
            InputStream in = null;

            try {
                toReturn = new File(decryptedFilePath);
                // createNewFile returns false when the path already exists. That case is raised as
                // FileNotFoundException and handled by the first catch, so an existing file is
                // never overwritten.
                if (!toReturn.createNewFile()) {
                    throw new FileNotFoundException("File was not created successfully");
                }

                fos = new DefaultIOFactory().newFileOutputStream(decryptedFilePath);

                byte[] buffer = new byte[BUFFER_SIZE];
                // Copies until read returns 0 or -1, writing only the l bytes actually read. For
                // example, a 100000-byte stream takes one full 65536-byte chunk, then 34464 bytes.
                for (int l; (l = in.read(buffer)) > 0; ) {
                    fos.write(buffer, 0, l);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "File creation error while converting a Good file to a normal file.", e);
            } catch (IOException e) {
                Log.e(TAG, "An I/O exception has occurred while converting a Good file to a normal file.", e);
            } finally {
                // Closing in finally releases the stream on every path; fos is still null if the
                // failure came before it was opened.
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Failed closing a stream.", e);
                    }
                }
            }

            // toReturn is set before any I/O, so a File object is returned even when a later step
            // failed and was logged.
            return toReturn;
    }
}
