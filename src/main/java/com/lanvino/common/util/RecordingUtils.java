package com.lanvino.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.ui.CreateDialogThreadCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

/**
 * Static helper class for managing sip recording files</br>
 * Files stored in recording folder '&lt;external storage&gt;/&lt;app name&gt;/'</br>
 * Temporary/final recordings recording naming:</br>
 * 'rec_temp_[0..maxCalls-1].wav'</br>
 * 'rec_calllogId.wav'
 * NOTE: max calls are restricted to 4
 */
public class RecordingUtils
{

    /**
     * Recordings are named rec_<callLogId>.wav; per-call temporary files are rec_temp_<index>.wav,
     * so every temp name also matches the final prefix.
     */
    private static final String LOG_TAG = "RecordingUtils";
    private static final String FILE_PREFIX_FINAL = "rec_";
    private static final String FILE_PREFIX_TEMP = FILE_PREFIX_FINAL + "temp_";
    private static final String FILE_EXT = ".wav";

    /**
     * Temp indices run 0..3; deleteTempFiles removes exactly these four names.
     */
    private static final int MAX_CALLS = 4;

    private static final String DEFAULT_STORAGE_DIR = "/sdcard";

    public static int testMethod2(int base){
        return ++base;
    }

    /**
     * Groups thousands and appends " KB", for example 1234567 formats as "1,234,567 KB".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("###,###,### KB");

    private static void showNotification(Context context, String message)
    {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sums lengths in a long so several large files do not overflow; a file that cannot be read
     * counts as 0 bytes.
     */
    private static long getTotalSizeBytes(File[] files)
    {
        long totalSize = 0;
        for (File file : files)
        {
            totalSize += file.length();
        }
        return totalSize;
    }

    /**
     * Deletes the final recordings in files and returns a localized summary; temp files are
     * skipped and counted as neither deleted nor failed, since they may belong to a call still
     * recording.
     */
    private static String deleteFiles(@NonNull Context context, File[] files)
    {
        Log.d(LOG_TAG, "deleteFiles()");

        int deleted = 0;
        int notDeleted = 0;
        for (File file : files)
        {
            if (file.getName().startsWith(FILE_PREFIX_TEMP))
            {
                continue;
            }
            boolean ret = false;
            try
            {
                Log.d(LOG_TAG, "Deleting file: " + file.getPath());
                ret = file.delete();
            }
            catch (Exception e)
            {
                Log.e(LOG_TAG, "Unable to delete file: " + file.getName());
            }
            if (ret)
            {
                ++deleted;
            }
            else
            {
                ++notDeleted;
            }
        }

        StringBuilder builder = new StringBuilder();
        // The summary always reports the deleted count, even 0; the failure line is appended only
        // when some deletes failed.
        builder.append(String.format(context.getString(R.string.msgDeletedRecordings),deleted));

        if(notDeleted != 0)
        {
            builder.append("\n");
            builder.append(String.format(context.getString(R.string.msgFailedToDeleteRecordings), notDeleted));
        }

        return builder.toString();
    }

    /**
     * Copies a file through channels and reports whether every byte was transferred; with
     * throwExceptions, any exception is rethrown wrapped, otherwise false is returned.
     */
    private static boolean copyFile(String inFilePath, String outFilePath, boolean preserveTime, boolean throwExceptions)
    {
        try
        {
            File inFile = new File(inFilePath);
            File outFile = new File(outFilePath);
            long lastModified = inFile.lastModified();

            FileChannel inChannel = new FileInputStream(inFile).getChannel();
            FileChannel outChannel = new FileOutputStream(outFile).getChannel();

            long size = inChannel.size();
            // A single transferFrom call may copy fewer bytes than requested; a short copy counts
            // as failure rather than being retried.
            boolean success = (outChannel.transferFrom(inChannel, 0, size) == size);

            inChannel.close();
            outChannel.close();

            if (preserveTime)
            {
                // Runs after the output channel is closed so the final write does not overwrite
                // the restored timestamp.
                outFile.setLastModified(lastModified);
            }

            if (!success && throwExceptions)
            {
                Log.e(LOG_TAG, "Error copying file: " + inFilePath + " to file: " + outFilePath);
            }

            return success;
        }
        catch (Exception e)
        {
            if (throwExceptions)
            {
                throw new RuntimeException(e);
            }

            return false;
        }
    }

    private static boolean copyFile(String inFilePath, String outFilePath, boolean preserveTime)
    {
        return copyFile(inFilePath, outFilePath, preserveTime, false);
    }

    private static boolean copyFile(String inFilePath, String outFilePath)
    {
        return copyFile(inFilePath, outFilePath, false, false);
    }

    /**
     * Get all sip recording files from folder containing recording files
     *
     * @param folder Path to a folder containing recording files
     * @return Array of Files representing sip recording files, or null if none available
     */
    public static File[] getRecordingFiles(String folder)
    {
        // Accepts both final and temp recordings, because both begin with "rec_" and end with
        // ".wav".
        FilenameFilter filter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                return (filename.startsWith(FILE_PREFIX_FINAL) && filename.endsWith(FILE_EXT));
            }
        };

        File currFolder = Factories.getIOFactory().newFile(folder);
        if (currFolder.isDirectory())
        {
            try
            {
                // Returns null both when the folder is missing and when listing throws; callers
                // must treat null like an empty array.
                return currFolder.listFiles(filter);
            }
            catch (Exception e)
            {
            }
        }
        return null;
    }

    /**
     * Getting all sip recording files from default recordings folder
     *
     * @return Array of Files representing sip recording files, or null if none available
     */
    public static File[] getRecordingFiles(@NonNull Context context)
    {
        return getRecordingFiles(getRecordingFolder(context));
    }

    public static void showErrorOfStartingRecord(Context context)
    {
        String message = context.getString(R.string.tCannotStartRecording);
        showNotification(context, message);
    }

    /**
     * Returns path to the storage on which recordings folder is available
     *
     * @return path to the storage on which recordings folder is available
     */
    public static String getExternalStoragePath()
    {
        String ret = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Falls back to "/sdcard" only when the reported path is empty.
        return TextUtils.isEmpty(ret) ? DEFAULT_STORAGE_DIR : ret;
    }

    public static boolean isStorageAvailable()
    {
        // Storage counts as available only if its root directory is writable.
        return Factories.getIOFactory().newFile(getExternalStoragePath()).canWrite();
    }

    public static String getAppFolderName(@NonNull Context context)
    {
        return Utils.Build.getApplicationName(context);
    }

    /**
     * Get absolute path to recordings folder
     * Recordings folder name is based on app name
     *
     * @return Absolute path to recordings folder
     */
    public static String getRecordingFolder(String folderName)
    {
        // Example: storage "/sdcard" and folder name "App" give "/sdcard/App".
        return getExternalStoragePath() + File.separatorChar + folderName;
    }

    /**
     * Get absolute path to recording folder
     * Recording folder name is based on app name
     *
     * @return Absolute path to recording folder
     */
    public static String getRecordingFolder(@NonNull Context context)
    {
        return getRecordingFolder(getAppFolderName(context));
    }

    /**
     * Get absolute path to the file, which must be in recording folder
     *
     * @return Absolute path to the file
     */
    public static String getAbsolutePath(@NonNull Context context, String fileName)
    {
        return getRecordingFolder(context) + File.separatorChar + fileName;
    }

    /**
     * Create folder for storing recording files, if it doesn't exist
     *
     * @return true if success, false for errors
     */
    public static boolean createBriaFolder(@NonNull Context context)
    {
        File briaFolder = Factories.getIOFactory().newFile(getRecordingFolder(context));

        boolean ret = false;
        try
        {
            ret = briaFolder.isDirectory();
            if (!ret)
            {
                Log.d(LOG_TAG, "Creating folder: " + briaFolder.getPath());
                ret = briaFolder.mkdir();
            }
        }
        catch (Exception e)
        {
            ret = false;
        }

        //recordings without this file is shown in any gallery
        File hideRecordingsFile = Factories.getIOFactory().newFile(getRecordingFolder(context) + File.separator + ".nomedia");
        try {
            if(!hideRecordingsFile.exists()){
                hideRecordingsFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!ret)
        {
            Log.e(LOG_TAG, "Unable to create folder: " + briaFolder.getPath());
        }
        return ret;
    }

    /**
     * Removes recording folder if exist
     *
     * @return true if removed or not exist, false for errors
     */
    public static boolean removeRecordingFolder(@NonNull Context context)
    {
        File briaFolder = Factories.getIOFactory().newFile(getRecordingFolder(context));
        boolean ret = false;
        try
        {
            // A folder that is absent counts as success; delete succeeds only on an empty
            // directory, so leftover temp files make this return false.
            ret = !briaFolder.isDirectory();
            if (!ret)
            {
                Log.d(LOG_TAG, "Removing folder: " + briaFolder.getPath());
                ret = briaFolder.delete();
            }
        }
        catch (Exception e)
        {
            ret = false;
        }

        if (!ret)
        {
            Log.e(LOG_TAG, "Unable to remove folder: " + briaFolder.getPath());
        }
        return ret;
    }

    /**
     * Delete all files in the recording folder if exist, after user confirmation
     * See {@link #FILE_PREFIX_FINAL} for detailed file naming
     * Folder is also automatically deleted
     *
     * @return true if confirmation is shown, false if recordings not available
     */
    public static boolean deleteAll(Context context)
    {
        Log.d(LOG_TAG, "deleteAll()");

        File[] files = getRecordingFiles(context);
        int nCount = files != null ? files.length : 0;
        if (nCount == 0)
        {
            showNotification(context, context.getString(R.string.msgNoRecordingsAvailable));
            return false;
        }

        // Integer division truncates, so recordings under 1024 bytes in total show as 0 KB.
        long totalSizeKB = getTotalSizeBytes(files) / 1024;
        String formattedSize = sizeFormat.format(totalSizeKB);

        String allRecordingInfoMessage = String.format(context.getString(R.string.msgTotalRecordings), nCount, formattedSize);
        String confirmMessage = context.getString(R.string.msgAreYouSureToDeleteAll);
        String title = context.getString(R.string.tDeleteRecordings);
        String message = allRecordingInfoMessage + "\n\n" + confirmMessage;

        CreateDialogThreadCheck.check();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.tYes), (dialog, id) ->
                {
                    // Lists the folder again on confirmation, because files may have changed while
                    // the dialog was open.
                    File[] files1 = getRecordingFiles(context);
                    int count = files1 != null ? files1.length : 0;
                    if (count != 0)
                    {
                        String resultMessage = deleteFiles(context, files1);

                        showNotification(context, resultMessage);
                    }
                    // Tried even when nothing was listed; it succeeds only if no files, including
                    // temp files, remain.
                    removeRecordingFolder(context);
                });
        AlertDialog confirmDialog = builder.create();
        confirmDialog.show();

        return true;
    }

    /**
     * Get temporary file name
     *
     * @param index - index in the range of 0:MAX_CALLS-1
     * @return file name in format rec_temp_[0..MAX_CALLS-1].wav
     */
    public static String getTempFileName(int index)
    {
        return FILE_PREFIX_TEMP + index + FILE_EXT;
    }

    /**
     * Get temporary file absolute path
     *
     * @param index - index in the range of 0:MAX_CALLS-1
     * @return absolute path in format &lt;recording folder&gt;/rec_temp_[0..MAX_CALLS-1].wav
     */
    public static String getTempFileAbsolutePath(@NonNull Context context, int index)
    {
        return getAbsolutePath(context, getTempFileName(index));
    }

    /**
     * Get file name based on callLogId
     *
     * @param callLogId - SIP call log id
     * @return file name in format rec_calllogId.wav
     */
    public static String getFileNameFromCallLogId(int callLogId)
    {
        return FILE_PREFIX_FINAL + callLogId + FILE_EXT;
    }

    /**
     * Rename temporary file to newFileName
     *
     * @param index       - index in the range of 0:MAX_CALLS-1
     * @param newFileName - new file name
     * @return true if success, false otherwise
     */
    public static boolean renameTempFile(@NonNull Context context, int index, String newFileName)
    {
        if (TextUtils.isEmpty(newFileName))
        {
            Log.e(LOG_TAG, "newFileName is empty");
            return false;
        }

        boolean ret = false;
        try
        {
            File oldFile = Factories.getIOFactory().newFile(getTempFileAbsolutePath(context, index));
            File newFile = Factories.getIOFactory().newFile(getAbsolutePath(context, newFileName));
            if (oldFile.isFile())
            {
                ret = oldFile.renameTo(newFile);
                if (!ret)
                {
                    Log.e(LOG_TAG, "Unable to rename recording file: " + oldFile.getName());
                }
            }
        }
        catch (Exception e)
        {
            ret = false;
            Log.e(LOG_TAG, "Unable to rename recording file", e);
        }
        return ret;
    }

    /**
     * Get sip recording file having fileName, which must exist in recording folder
     *
     * @param fileName recording file name
     * @return sip recording file will be returned if exist, otherwise - null
     */
    @Nullable
    public static File getFile(@NonNull Context context, String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            return null;
        }

        String path = getAbsolutePath(context, fileName);
        File file = Factories.getIOFactory().newFile(path);

        boolean ret = false;
        try
        {
            ret = file.isFile();
        }
        catch (Exception e)
        {
        }
        return ret ? file : null;
    }

    /**
     * Checks whether file having fileName, exists in recording folder
     *
     * @param fileName recording file name
     * @return true if the file exists, false otherwise
     */
    public static boolean fileExists(@NonNull Context context, String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            return false;
        }

        String path = getAbsolutePath(context, fileName);
        File file = Factories.getIOFactory().newFile(path);

        boolean ret = false;
        try
        {
            ret = file.isFile();
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    /**
     * Delete file having fileName, which must exist in recording folder
     *
     * @param fileName recording file name
     * @return true if deleted, false otherwise
     */
    public static boolean deleteFile(@NonNull Context context, String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            return false;
        }

        String path = getAbsolutePath(context, fileName);
        File file = Factories.getIOFactory().newFile(path);

        boolean ret = false;
        try
        {
            if (file.isFile())
            {
                ret = file.delete();
            }
        }
        catch (Exception e)
        {
        }
        return ret;
    }


    /**
     * Delete all files in the folder
     * This is function for background process (without any UI)
     */
    public static void deleteAllRecordings(@NonNull Context context, boolean deleteRecFolderIfEmpty)
    {
        Log.d(LOG_TAG, "deleteAllRecordings()");

        // When storage is not writable, nothing is deleted and no error is reported.
        if (!isStorageAvailable())
        {
            return;
        }

        File[] files = getRecordingFiles(context);
        int nCount = files != null ? files.length : 0;
        if (nCount != 0)
        {
            Log.d(LOG_TAG, "Deleting " + nCount + " recording files");
            deleteFiles(context, files);

            // The folder is removed only after at least one recording was listed; with temp files
            // left over, removal fails and is only logged.
            if (deleteRecFolderIfEmpty)
            {
                removeRecordingFolder(context);
            }

        }

    }

    /**
     * Delete all files in the folder
     * This is function for background process (without any UI)
     */
    public static void deleteAllRecordings(@NonNull Context context)
    {
        deleteAllRecordings(context, true);
    }

    /**
     * Delete all temporary recordings, which exist in default recording folder, and correct naming
     * This function is for BG process (without any UI)
     */
    public static void deleteTempFiles(@NonNull Context context)
    {
        Log.d(LOG_TAG, "deleteTempFiles()");

        if (!isStorageAvailable())
        {
            return;
        }

        // Deleting an index with no file just returns false, so all four names are always tried.
        for (int i = 0; i < MAX_CALLS; ++i)
        {
            deleteFile(context, getTempFileName(i));
        }
    }

    /**
     * Upgrade recordings from old app name to current app name
     * Upgrading process includes copying all *.wav files from old folder to new folder
     * Once copied, files in old folder are still exist (they can be manually deleted)
     *
     * @param oldAppName old app name
     * @return true if success, false for error
     */
    public static boolean upgradeFromBria(@NonNull Context context, String oldAppName)
    {
        Log.d(LOG_TAG, "upgradeFromBria()");

        if (!isStorageAvailable())
        {
            return false;
        }

        File[] files = getRecordingFiles(getRecordingFolder(oldAppName));
        if (files == null)
        {
            return false;
        }

        // The result is ignored; if the folder is missing the copies below fail and make the
        // result false.
        createBriaFolder(context);

        boolean ret = true;
        for (File inFile : files)
        {
            String inFileName = inFile.getName();
            String inFilePath = inFile.getAbsolutePath();
            String outFilePath = getAbsolutePath(context, inFileName);

            Log.d(LOG_TAG, "Copying file: " + inFilePath + " to file: " + outFilePath);

            // Non-short-circuit &= keeps copying the remaining files after one failure; an
            // existing target file is overwritten.
            ret &= copyFile(inFilePath, outFilePath);
        }

        return ret;
    }

    /**
     * Returns 0 when the duration metadata is absent; setDataSource throws if the file cannot be
     * opened, and the retriever is then not released.
     */
    public static int getDurationMillis(@NonNull Context context,  @NonNull String fileName)
    {
        int duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String fileAbsolutePath = RecordingUtils.getAbsolutePath(context, fileName);

        mediaMetadataRetriever.setDataSource(fileAbsolutePath);

        String durationStr =
                mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
        if(durationStr!=null)
        {
            duration = Integer.valueOf(durationStr);
        }

        try {
            mediaMetadataRetriever.release();
        } catch (IOException ignored) {
            // the retriever is done with either way
        }
        return duration;
    }

    @Nullable
    public static Uri getFileUri(@NonNull Context context, @NonNull String fileName)
    {
        Uri uri = null;
        File file = Factories.getIOFactory().newFile(RecordingUtils.getAbsolutePath(context, fileName));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        }
        else
        {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static int getMaxCalls(){ return MAX_CALLS;}

}
