/*
 * Finds native crash dumps (.dmp files) in the crash library's files folder, writes a text crash
 * log beside each, and uploads each dump with its log, plus an anonymized system log when there is
 * one, to the HockeyApp upload endpoint. handleDumpFiles drives this: it saves and anonymizes the
 * system log, creates the logs, then starts one background thread that uploads the dumps one after
 * another. Static state is shared: the upload thread, which blocks a second run while alive, and
 * two flags tracking whether the system log is saved and anonymized. Constants, including
 * FILES_PATH, come from initFromContext.
 */
package com.lanvino.common.util;

import android.content.Context;

import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import net.hockeyapp.android.Constants;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class NativeCrashManager {
    /**
     * Line limit handed to Log.saveSystemLog when the system log is captured.
     */
    private static final int MAX_LOG_LINES = 10000;
    private static final String LOG_TAG = "NativeCrashManager"; //$NON-NLS-1$
    private static final String CRASH_DUMP_EXT = ".dmp"; //$NON-NLS-1$
    private static final String CRASH_LOG_EXT = ".faketrace"; //$NON-NLS-1$

    private static Thread mUploadThread;
    /**
     * True once Log.saveSystemLog has written the system log file; reset when that file is deleted
     * or anonymizing it fails.
     */
    private static boolean mSystemLogSaved;
    /**
     * True once the saved system log has been rewritten through LogAnonymizer; only then is it
     * attached to uploads.
     */
    private static boolean mSystemLogAnonymized;

    public static void initFromContext(final Context pContext) {
        // Hockey's static initialization function
        Constants.loadFromContext(pContext);
    }

    public static String getCrashLogFilename( final String pDumpFilename ) {
        // Swaps every ".dmp" in the name for ".faketrace", e.g. "a1.dmp" becomes "a1.faketrace",
        // so each dump has a fixed log name in the same folder.
        return pDumpFilename.replace(CRASH_DUMP_EXT, CRASH_LOG_EXT);
    }

    public static String getCrashLogStr( final Context pContext, final long pLastModified ) {
        // pLastModified is the dump file's modification time in milliseconds and is shown as the
        // crash date; the report time comes from the clock now.
        final Date dumpDate = new Date(pLastModified);
        final Date now = new Date();
        final StringBuilder bob = new StringBuilder(512);
        final String product =
                  Utils.Build.getBrandName(pContext) + " | " +
                Utils.Build.getVendorName(pContext) + " | " +
                Utils.Build.getApplicationName(pContext) + " | " +
                Utils.Build.getBuildType(pContext);

        // One "Key: value" line per field, then a blank line and the literal MinidumpContainer
        // marker; the dates use Date.toString formatting.
        bob.append( "Package: " + Constants.APP_PACKAGE) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Product: " + product) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Version Code: " + Constants.APP_VERSION) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Version Name: " + Constants.APP_VERSION_NAME) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Revision: " + Utils.Build.getRevision(pContext)) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Branch: brace_ce") //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("SDK Build: " + Utils.Build.getSdkBuildStamp(pContext)) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Build Job: " + Utils.Build.getBuildJobName(pContext)) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Build Date: " + Utils.Build.getBuildDate(pContext)) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Android: " + Constants.ANDROID_VERSION) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Build: " + Constants.ANDROID_BUILD) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Manufacturer: " + Constants.PHONE_MANUFACTURER) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Model: " + Constants.PHONE_MODEL) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Date: " + dumpDate) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("Reported: " + now) //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("\n") //$NON-NLS-1$
            .append("MinidumpContainer"); //$NON-NLS-1$

        return bob.toString();
    }

    /**
     * Fills the crash log file that hockeyapp expects for the given crash dump
     * @param pContext
     * @param pDumpFilename
     * @return Crash log filename if the dump needs to be reported, null otherwise
     */
    public static String createCrashLogFile( final Context pContext, final String pDumpFilename ) {
        final File dumpFile = new File(Constants.FILES_PATH, pDumpFilename);
        // A missing dump yields no log.
        if ( !dumpFile.exists() ) return null;

        // File date
        final long lastModified = dumpFile.lastModified();
        // 24 * 60 * 60 * 1000 = 86400000 ms. A dump last modified 25 hours ago is deleted together
        // with its log; a lastModified of 0, which File returns when the time cannot be read,
        // skips the age check.
        if ( (lastModified != 0) && ((new Date().getTime() - lastModified) > 24 * 60 * 60 * 1000) ) { // Time if over 24 hours!
            deleteDumpFile( pDumpFilename );
            return null; // dumps older than 24 hours are discarded without a log
        }

        // Making Crash Log file
        final String logFilename = getCrashLogFilename( pDumpFilename );
        final File logFile = new File(Constants.FILES_PATH, logFilename);
        // A non-empty log from an earlier call is reused, so a second call for the same dump
        // writes nothing; the upload thread in handleDumpFiles depends on this when it calls here
        // again.
        if ( logFile.exists() && (logFile.length() > 0) ) return logFilename;
        Log.d(LOG_TAG, "Creating crash log file: " + logFilename );
        final String logFilepath = Constants.FILES_PATH + File.separatorChar + logFilename;
        try {
            // Any write failure returns null, and the upload thread skips dumps that have no log
            // name.
            final BufferedWriter bw = new BufferedWriter(new FileWriter(logFilepath), 512);
            bw.write( getCrashLogStr( pContext, lastModified ) );
            bw.flush();
            bw.close();
        } catch ( final Exception e ) {
            Log.e( LOG_TAG, "Unable to create crash log file: " + logFilepath, e ); //$NON-NLS-1$
            return null;
        }
        return logFilename;
    }

    /**
     * Sends crash dump data to the HockeyApp server. The call is blocking.
     * The attachments are deleted from the local device, if the upload was successful.
     * @param pHockeyId
     * @param pDumpFilename
     * @param pLogFilename
     * @param pDescrFilename
     */
    public static boolean uploadCrashInformation( final String pHockeyId, final String pDumpFilename,
            final String pLogFilename, final String pDescrFilename ) {
        CpcHttpConnection urlConnection = null;
        try {
            Log.d(LOG_TAG, "Submitting crash dump: " + pDumpFilename);

            // pHockeyId goes into the path to select the app; it is not checked here.
            final String urlString = "https://rink.hockeyapp.net/api/2/apps/" + pHockeyId
                    + "/crashes/upload";
            final MultipartEntity bob = new MultipartEntity();

            final File dumpFile = new File( Constants.FILES_PATH, pDumpFilename );
            // Parts are sent as attachment0 for the dump and log for the crash log; a description
            // part is added only when a system log file name is given.
            bob.addPart("attachment0", new FileBody(dumpFile));

            final File logFile = new File( Constants.FILES_PATH, pLogFilename );
            bob.addPart("log", new FileBody(logFile) );

            if ( pDescrFilename != null ) {
                final File descrFile = new File( Constants.FILES_PATH, pDescrFilename );
                bob.addPart("description", new FileBody(descrFile) );
            }

            final URL url = new URL( urlString );
            urlConnection = Factories.getHttpClientFactory().newHttpConnection(url);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            // The Content-Type header comes from the multipart entity, so it carries the boundary
            // that separates the parts written below.
            urlConnection.addRequestProperty( bob.getContentType().getName(), bob.getContentType().getValue() );

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            // The whole multipart body is written and the stream closed before the response code
            // is read.
            final OutputStream outStream = urlConnection.getOutputStream();
            bob.writeTo( outStream );
            outStream.close();

            urlConnection.connect();

            final int responseCode = urlConnection.getResponseCode();
            // 200, 201 and 202 count as success. On any other code or an exception the files stay
            // on disk, so the next handleDumpFiles run uploads them again; the system log file is
            // not deleted here.
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_ACCEPTED ||
                    responseCode == HttpURLConnection.HTTP_CREATED) {
                Log.d(LOG_TAG, "Transmission succeeded");
                deleteDumpFile(pDumpFilename); // We only delete if the dump is transmitted successfully.
                return true;
            } else {
                final InputStream istr = urlConnection.getInputStream();
                final String respContent = HttpBasicUtility.readFromInputStream(istr);
                Log.e(LOG_TAG, "Unable to submit crash dump:\n" +
                        "Dump file name: " + pDumpFilename + "\n" +
                        "Server response code: " + responseCode + "(" + urlConnection.getResponseMessage() + ")\n" +
                        "Server response body: " + respContent);
                return false;
            }
        } catch ( final Exception e ) {
            Log.e( LOG_TAG, "Unable to submit crash dump: "+pDumpFilename, e);
            return false;
        } finally {
            // The connection is closed on success, failure and exception alike.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private static String[] searchForDumpFiles() {
        if ( Constants.FILES_PATH != null ) {
            Log.d( LOG_TAG, "Looking for crash dumps in: "+Constants.FILES_PATH);
            final File dir = new File(Constants.FILES_PATH + File.separatorChar);

            // mkdir creates the folder when it is missing; an empty array is returned only when it
            // could not be created and does not exist.
            if (!dir.mkdir() && !dir.exists()) return new String[0];

            final String[] crashdumpFilenames = dir.list( new FilenameFilter() {
                @Override
                public boolean accept(final File dir, final String filename) {
                    // Only names ending in .dmp count, so the .faketrace logs in the same folder
                    // are skipped.
                    return filename.endsWith( CRASH_DUMP_EXT );
                }});
            Log.d( LOG_TAG, "Found "+crashdumpFilenames.length+" crash dump(s)");
            return crashdumpFilenames;
        } else {
            Log.w( LOG_TAG, "Can't search for crash dumps as file path is null." );
            // A null FILES_PATH makes every caller see no dumps.
            return new String[0];
        }
    }

    /**
     * Checks if a thread for uploading crash dumps is already active and searches for crash dumps.
     * If any are found, it creates their corresponding crash log files and starts a new thread to
     * upload them to hockeyapp.net
     * @param pContext
     * @param pHockeyId
     */
    synchronized public static void handleDumpFiles( final Context pContext, final String pHockeyId ) {
        // Already a thread running? Nothing to do
        if ( isUploadingCrashes() ) return;

        // Searching for crash dump files
        final String[] dumpFilenames = searchForDumpFiles();
        // Final so the upload thread below can capture it; it stays null unless the system log is
        // both saved and anonymized.
        final String systemLogFilename;

        // Checking if we need to create crashdump logs at all
        if ( dumpFilenames.length > 0 ) {
            // The system log is captured once and reused across calls while mSystemLogSaved stays
            // true.
            if ( !mSystemLogSaved ) {
                mSystemLogSaved = Log.saveSystemLog(pContext, MAX_LOG_LINES);
                mSystemLogAnonymized = false;
            }
            // The saved file is rewritten in place through LogAnonymizer. If loading or saving
            // fails, mSystemLogSaved is reset so the next call captures the log again instead of
            // sending a raw one.
            if ( mSystemLogSaved && !mSystemLogAnonymized ) {
                final String logPath = new File(Constants.FILES_PATH, Log.getSystemFileName() ).getPath();
                final ArrayList<String> systemLog = Utils.loadTextFileToArray(logPath);
                if ( systemLog != null ) {
                    final String anonLog = LogAnonymizer.anonymizeLinesToString(systemLog);
                    mSystemLogAnonymized = Utils.saveTextFile(logPath, anonLog);
                } else mSystemLogAnonymized = false;
                if ( !mSystemLogAnonymized ) mSystemLogSaved = false;
            }
            systemLogFilename = mSystemLogAnonymized ? Log.getSystemFileName() : null;
            // Logs are created here on the calling thread; the thread below calls
            // createCrashLogFile again, which reuses each log and returns null for dumps that have
            // since gone.
            for ( String dumpFilename : dumpFilenames ) createCrashLogFile( pContext, dumpFilename );
        } else {
            // With no dumps, the system log is deleted and both flags are reset, so a later crash
            // gets a fresh capture.
            systemLogFilename = null;
            deleteSystemLogFile( Log.getSystemFileName() );
            mSystemLogSaved = false;
            mSystemLogAnonymized = false;
        }

        if ( dumpFilenames.length > 0 ) {
            // Start thread in background to send crash reports
            mUploadThread = new Thread( "UploadCrashes" ) {
                @Override
                public void run() {
                    for ( String dumpFilename : dumpFilenames ) {
                        final String logFilename = createCrashLogFile(pContext, dumpFilename );
                        if ( logFilename != null ) uploadCrashInformation(pHockeyId, dumpFilename, logFilename, systemLogFilename);
                    }
                }
            };
            mUploadThread.start();
        }
    }

    synchronized public static boolean isUploadingCrashes() {
        // Synchronized on the class like handleDumpFiles, so this check cannot interleave with a
        // run that is about to start the thread.
        return ( mUploadThread != null ) && mUploadThread.isAlive();
    }

    public static void deleteDumpFile( final String pDumpFilename ) {
        // Deletes the dump and then its matching .faketrace log; each step is skipped when that
        // file is absent, and failures are only logged.
        final File dumpFile = new File(Constants.FILES_PATH, pDumpFilename);
        if ( dumpFile.exists() ) {
            Log.d( LOG_TAG, "Deleting crash dump: "+pDumpFilename );
            try {
                dumpFile.delete();
            } catch ( final Exception e ) {
                Log.e( LOG_TAG, "Unable to delete crash dump: "+pDumpFilename, e );
            }
        }

        final String logFilename = getCrashLogFilename( pDumpFilename );
        final File logFile = new File(Constants.FILES_PATH, logFilename);
        if ( logFile.exists() ) {
            Log.d( LOG_TAG, "Deleting crash log file: "+logFilename );
            try {
                logFile.delete();
            } catch ( final Exception e ) {
                Log.e( LOG_TAG, "Unable to delete crash log file: "+logFilename, e );
            }
        }
    }

    public static void deleteSystemLogFile( final String pLogFilename ) {
        final File logFile = new File(Constants.FILES_PATH, pLogFilename);
        if ( logFile.exists() ) {
            Log.d( LOG_TAG, "Deleting system log file: "+pLogFilename );
            try {
                logFile.delete();
            } catch ( final Exception e ) {
                Log.e( LOG_TAG, "Unable to delete system log file: "+pLogFilename, e );
            }
        }
    }

    /**
     * Deletes all dump files and logs
     * @return false if an upload is running and nothing was deleted, true otherwise
     */
    public static boolean deleteAllDumpFiles() {
        // Skipped while the upload thread is alive, so files are not removed under a running
        // upload.
        if ( !isUploadingCrashes() ) {
            Log.d( LOG_TAG, "Deleting all crash dump files" );
            final String[] dumpFiles = searchForDumpFiles();
            for (String dumpFilename : dumpFiles) {
                deleteDumpFile(dumpFilename);
            }
            // Also removes the system log and resets both flags, matching the no-dump branch of
            // handleDumpFiles.
            deleteSystemLogFile( Log.getSystemFileName() );
            mSystemLogSaved = false;
            mSystemLogAnonymized = false;
            return true;
        }
        return false;
    }

    public static boolean checkIfCrashed() {
        return searchForDumpFiles().length > 0;
    }

    public static boolean checkIfCrashedAndDeleteDumpFiles() {
        // The result is taken before deleting and is still returned when deletion is skipped
        // because an upload is running.
        final boolean crashed = checkIfCrashed();
        deleteAllDumpFiles();
        return crashed;
    }

    public static boolean saveSystemLog( Context pContext ) {
        // A saved but not yet anonymized log is kept as is. Otherwise, including when the log was
        // already anonymized, it is captured again and marked not anonymized, so the next
        // handleDumpFiles run anonymizes the new copy.
        if ( mSystemLogSaved && !mSystemLogAnonymized ) return true;
        mSystemLogSaved = Log.saveSystemLog(pContext, MAX_LOG_LINES);
        mSystemLogAnonymized = false;
        return mSystemLogSaved;
    }

}
