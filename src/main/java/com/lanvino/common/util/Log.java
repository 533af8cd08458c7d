/*
 * Static logging facade that sends each message to a bit mask of destinations: the platform log, a
 * main log file, a simplified log file, stdout and stderr. The level wrappers (e, w, i, d, v and
 * their overloads) replace null or empty tags and messages, append a tab-separated caller field
 * taken from the stack, and pass the result to println. println builds a tab-delimited priority,
 * thread, tag and message line, prefixes a timestamp for the file copy, and posts the file write
 * to one background HandlerThread. File streams, cached names, the destination mask and last-write
 * times are shared static state, and most methods that touch them hold the class lock. Files open
 * lazily on the first write and rotate to a ".01" backup at 8 MB, except in builds where
 * Utils.Build.isGoodDynamicsBuild is true. initialize must supply a context before println can
 * reach any file; other helpers capture logcat output, map native priorities, report non-fatal
 * failures, dump diagnostics and benchmark the write paths.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.mdm.IOFactory;
import com.lanvino.common.mdm.nomdm.DefaultIOFactory;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.phone.PhoneNumberUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Public interface for all things logging.
 * 
 * This is a (huge) wrapper around android.util.Log and some additional custom functionality (i.e. extended log format).
 * NOTE: remember to use AndroidLog instead of this wrapper if you're not guaranteed to have an app context!
 */
public class Log {

    // Log priorities (same values as android.util.Log)
    public static final int VERBOSE = android.util.Log.VERBOSE; 
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT; 
    
    // Logging destination types
    public static final int ANDROIDLOG          = 0x00000001;
    /**
     * Each destination is a single bit, so several can be OR-ed into optDestination; for example
     * LOGFILE | ANDROIDLOG is 0x3, the default.
     */
    public static final int LOGFILE             = 0x00000002;
    public static final int SIMPLIFIEDLOGFILE   = 0x00000004;
    public static final int STDOUT              = 0x00000008;
    public static final int STDERR              = 0x00000010;
    /**
     * When this bit is in the tested mask, benchmarkCase and runBenchmark call android.util.Log
     * directly instead of going through this class.
     */
    public static final int TEST_NATIVELOG      = 0x00000040; // used for benchmarking only
    
    private static final String LOG_TAG = "Log"; // always use this when in the Log class
    /**
     * Tag used by logNative when the native side passes a null tag.
     */
    private static final String NATIVE_LOG_TAG = "BriaStack";
    
    // Option defaults
    private static final String optDefaultTag = "Bria";
    /**
     * Main log name returned by getFileName until setFileName stores another one.
     */
    private static final String optDefLogFileName = "Bria.log";
    /**
     * Default simplified log name; setFileName replaces it with a name derived from the new main
     * name.
     */
    private static final String optSimplLogFileName = "BriaSimplified.log";
    private static final String optSystemLogFilename = "System.log";
    /**
     * Appended to a log path to form its single backup, e.g. Bria.log rotates to Bria.log.01,
     * replacing any earlier backup.
     */
    private static final String optBackupFileExt = ".01";
    /**
     * A gap longer than this between two file writes makes the next write begin with
     * optDividerLine.
     */
    private static final int optAutoDivTimeSec = 300; 	// seconds
    /**
     * The divider is empty, so in the file it appears as a blank line.
     */
    private static final String optDividerLine = "";

    /**
     * Prefix removed from caller class names by getCallerStackStr to keep the caller field short.
     */
    private static final String optTraceTrimStr = "com.lanvino.";
    /**
     * Every file line ends in CRLF, including the lines inside the header block.
     */
    private static final String optFileEolStr = "\r\n";
    private static final char optFieldSeparator = '\t'; 
    private static final String optHeaderPrefix = "# ";
    /**
     * A row of 132 '#' characters placed above and below the header line of each session.
     */
    private static final String optHeaderLine = Utils.Text.repeatString("#", 132); 
    /**
     * Checked before each file write; a file at or above this size is rotated first, unless
     * isGoodDynamicsBuild is true.
     */
    private static final int optMaxFileSize = 8388608; // 8 MB
    /**
     * Read buffer size used by saveSystemLog_old when copying logcat's output.
     */
    private static final int optLogReadBufferSize = 65536; 
    /**
     * The -d option makes logcat dump the current buffer and exit, so the waitFor calls below
     * return.
     */
    private static final String optLogcatCommand = "logcat -d -v threadtime"; // full log
    /**
     * When true, main-file writes run on sFileWriteThread instead of the caller's thread.
     */
    private static final boolean optFileAsync = true;
    private static final boolean optWithTimestamp = true;
    private static final boolean optPriorityExtend = true;
    private static final boolean optWithPriority = true;
    private static final boolean optWithThreadName = true; 
    
    /**
     * Mutable options that benchmarkSuite changes and restores. With optFileFlush set, each
     * appended line is flushed before the append returns.
     */
    private static boolean optFileFlush = true; 
    /**
     * When true, appendLineToFile closes the main file after every line, so each following write
     * has to reopen it.
     */
    private static boolean optFileClose = false;
    /**
     * Set by setVerbose and returned by isVerbose.
     */
    private static boolean optVerbose = true; 
    /**
     * Bit mask of active destinations, read by isDestination on every write.
     */
    private static int optDestination = LOGFILE | ANDROIDLOG;
    /**
     * When false, getCallerStackStr returns an empty string and log lines carry no caller field.
     */
    private static boolean optAutoTrace = true;
    /**
     * Governs both the blank line after idle gaps and the header written on the first file write
     * of the process.
     */
    private static boolean optAutoDivider = true;
    
    /**
     * Application context stored once by initialize; while it is null, println writes only to the
     * platform log.
     */
    @Deprecated
    private static Context sAppContext = null;
    
    // Internal data
    private static String logDirectory  = null; 
    private static String logFileName = null;
    private static String logSystemFileName = null;
    private static String logSimplifiedFileName = null;
    
    /**
     * Main log streams; null means closed, and appendLineToFile reopens the file on the next
     * write. closeFile and doLogRotation reset them.
     */
    private static OutputStream fos = null;
    private static OutputStreamWriter osw = null;
    /**
     * Utils.getTimer value of the last main-file write; 0 means nothing has been written in this
     * process yet, which makes println write the header.
     */
    private static double lastLogTime = 0;

    /**
     * Simplified-log counterparts of fos, osw and lastLogTime, used only by printlnSimplified and
     * the helpers it calls.
     */
    private static OutputStream fos_ = null;
    private static OutputStreamWriter osw_ = null;
    private static double lastLogTime_ = 0;
    
    /**
     * Checked first by println and printlnSimplified; when false no destination is written, the
     * platform log included.
     */
    private static boolean mEnabled = true;
    
    /**
     * One background thread; its looper runs posted writes one at a time in the order they were
     * posted, so async lines keep their sequence.
     */
    private static HandlerThread sFileWriteThread = new HandlerThread("BriaLogWriter", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    private static Handler sFileWriteHandler;
    
    static {
        // Started while the class initialises, so sFileWriteHandler has a live looper before the
        // first post; getLooper waits until the thread has prepared one.
        sFileWriteThread.start();
        sFileWriteHandler = new Handler(sFileWriteThread.getLooper());
    }
    
    /**
     * Writes one line plus CRLF to the main file and opens the file on first use. It holds the
     * class lock, so a posted write waits for any synchronized Log call in progress. It returns
     * true whenever no exception was thrown, even when rotation failed and the line was skipped;
     * an exception closes the file so the next call starts over with a fresh stream.
     */
    private static synchronized boolean appendLineToFile(@NonNull final Context context, final String line) {
        try {
            double opStartTime = Utils.getTimer();
           
            // On first open, an empty line is dropped when the file did not exist yet, so a new
            // file never starts with a blank line.
            if (osw == null) { // file not opened yet
                IOFactory ioFactory = Factories.getIOFactory();
                // Existence is checked before openOutputStream because opening creates the file.
                boolean logAlreadyExists = ioFactory.newFile(getFilePath(context)).exists();
                fos = ioFactory.openOutputStream(context, getFileName(), getFileCreationMode(context));
                osw = new OutputStreamWriter(fos);

                if (logAlreadyExists || !line.equals(""))  { 
                    // Evaluated left to right: outside isGoodDynamicsBuild, a file of 8388608
                    // bytes or more triggers doLogRotation, and the line is written to the fresh
                    // file only if rotation returned true. The size comes from the
                    // FileOutputStream channel, so the factory's stream must be a
                    // FileOutputStream; any other type throws into the catch below.
                    if (Utils.Build.isGoodDynamicsBuild(context) || ((FileOutputStream) fos).getChannel().size() < Log.optMaxFileSize ||
                            doLogRotation(context)) {
                        osw.write(line + optFileEolStr);
                    }
                }
            }
            else { // file already opened
                // Same size check on an already open file; e.g. a file at 8388700 bytes is
                // rotated, and this line becomes the first line of the new file.
                if (Utils.Build.isGoodDynamicsBuild(context) || ((FileOutputStream) fos).getChannel().size() < Log.optMaxFileSize ||
                        doLogRotation(context)) {
                    // Log data to file
                    osw.write(line + optFileEolStr); 
                }   
            }
            
            if (optFileFlush) osw.flush();
            // With optFileClose set, the stream is closed after each line and reopened by the next
            // call.
            if (Log.optFileClose) closeFile();
            
            double elapsedTime;
            // Timer values are in seconds, so 0.1 is 100 ms; slow writes are only reported, never
            // aborted.
            if ((elapsedTime = Utils.getTimer() - opStartTime) >= 0.1) { // longer than 100 ms
                AndroidLog.w(LOG_TAG, String.format("appendLineToFile() elapsedTime = %.6f sec", elapsedTime)); 
            }
            
            return true; 
        } 
        catch (Exception e) { 
            AndroidLog.e(LOG_TAG, "Unable to write to log file", e);
            // Closing resets fos and osw, so the next call retries from a newly opened stream.
            closeFile();
        }
        
        return false; 
    }
    
    /**
     * Either posts the write to sFileWriteThread or performs it now. In the async case it returns
     * true as soon as the Runnable is queued, so a failed file write never reaches the caller's
     * success flag. The Runnable captures the context and line and uses them later on the writer
     * thread.
     */
    private static synchronized boolean appendLineToFileAsync(@NonNull final Context context, final String line, boolean async) {
        if (async) {
            
            sFileWriteHandler.post(new Runnable() {
                @Override
                public void run() {
                    appendLineToFile(context, line);
                }
            });
            
            return true;
        } else {
            return appendLineToFile(context, line);
        }
    }
    
    /**
     * Simplified-file version of appendLineToFile that always runs on the caller's thread and has
     * no optFileClose step. It holds no lock of its own; its only callers are inside synchronized
     * printlnSimplified.
     */
    private static boolean appendLineToSimplifiedFile(@NonNull Context context, String line) {
        try {
            double opStartTime = Utils.getTimer();
           
            if (osw_ == null) { // file not opened yet
            	IOFactory ioFactory = Factories.getIOFactory();
                boolean logAlreadyExists = ioFactory.newFile(getSimplifiedFilePath(context)).exists();
            	fos_ = ioFactory.openOutputStream(context, getSimplifiedFileName(), getFileCreationMode(context));
                osw_ = new OutputStreamWriter(fos_);
                // Same rule as the main file: an empty first line is not written into a file that
                // did not exist.
                if (logAlreadyExists || !line.equals("")) {
                 	// Over the size limit, doSimplifiedLogRotation moves the file to its .01
                 	// backup before this line is written.
                 	if (Utils.Build.isGoodDynamicsBuild(context) || ((FileOutputStream) fos_).getChannel().size() < Log.optMaxFileSize ||
                    		doSimplifiedLogRotation(context)) {
                    	osw_.write(line + optFileEolStr);
                    }
                }
            }
            else { // file already opened
                if (Utils.Build.isGoodDynamicsBuild(context) || ((FileOutputStream) fos_).getChannel().size() < Log.optMaxFileSize ||
                		doSimplifiedLogRotation(context)) {
                    // Log data to file
                    osw_.write(line + optFileEolStr); 
                }   
            }
            if (optFileFlush) osw_.flush();
            
            double elapsedTime;
            if ((elapsedTime = Utils.getTimer() - opStartTime) >= 0.1) { // longer than 100 ms
                AndroidLog.w(LOG_TAG, String.format("appendLineToSimplifiedFile() elapsedTime = %.6f sec", elapsedTime)); 
            }

            return true; 
        } 
        catch (Exception e) {
            AndroidLog.e(LOG_TAG, "Unable to write to log file", e);
            closeSimplifiedFile();
        }
        return false; 
    }

    
    /**
     * Closes the main file, deletes any old backup, renames the current file to the backup and
     * reopens the main path. Example: Bria.log at 8 MB becomes Bria.log.01, replacing the previous
     * one, and the next line goes into a new Bria.log. Returns false only when a step throws; fos
     * and osw are then null and the caller skips the line.
     */
    private static boolean doLogRotation(@NonNull Context context) {
        boolean retCode = true; 
        
        // A close failure is logged, but rotation continues and the result stays true.
        if (!closeFile()) {
            AndroidLog.e(LOG_TAG, "Unable to close file");
            // retCode ignored, continue
        }
        
        try {
            IOFactory ioFactory = Factories.getIOFactory();
            File fileNew = ioFactory.newFile(getFilePath(context));
            File fileBackup = ioFactory.newFile(getBackupFilePath(context));

            if (fileBackup.isFile()) {
                fileBackup.delete();   
            }

            if (fileNew.isFile()) {
                // If the rename fails, both files are deleted, so logging restarts from an empty
                // file with no backup.
                if (!fileNew.renameTo(fileBackup)) {
                    AndroidLog.e(LOG_TAG, "Unable to rename file (logrotate)");
                    // retCode ignored, continue
                    fileNew.delete();
                    fileBackup.delete();  
                }
            }
                        
            // The old file has been moved or deleted, so this append-mode open starts an empty
            // file.
            fos = ioFactory.openOutputStream(context, getFileName(), getFileCreationMode(context));
            osw = new OutputStreamWriter(fos);
        }
        catch (Exception e) {
            AndroidLog.e(LOG_TAG, "Unable to logrotate", e);
            fos = null; // ignored
            osw = null; // ignored
            retCode = false; 
        }
        
        return retCode; 
    }
    
    
    /**
     * Same rotation for the simplified file and its .01 backup, resetting fos_ and osw_ instead of
     * fos and osw.
     */
    private static boolean doSimplifiedLogRotation(@NonNull Context context) {
  		boolean retCode = true; 
        
        if (!closeSimplifiedFile()) {
            AndroidLog.e(LOG_TAG, "Unable to close file");
            // retCode ignored, continue
        }
        
        try {
        	IOFactory ioFactory = Factories.getIOFactory();
            File fileNew = ioFactory.newFile(getSimplifiedFilePath(context));
            File fileBackup = ioFactory.newFile(getBackupSimplifiedFilePath(context));

            if (fileBackup.isFile()) {
                fileBackup.delete();   
            }

            if (fileNew.isFile()) {
                if (!fileNew.renameTo(fileBackup)) {
                    AndroidLog.e(LOG_TAG, "Unable to rename file (logrotate)");
                    // retCode ignored, continue
                    fileNew.delete();
                    fileBackup.delete();  
                }
            }
            
            fos_ = ioFactory.openOutputStream(context, getSimplifiedFileName(), getFileCreationMode(context));
            osw_ = new OutputStreamWriter(fos_);
        }
        catch (Exception e) {
            AndroidLog.e(LOG_TAG, "Unable to logrotate", e);
            fos_ = null; // ignored
            osw_ = null; // ignored
            retCode = false; 
        }
        
        return retCode;
    }
    
    private static int getFileCreationMode(@NonNull Context context) {
		// Both branches yield MODE_APPEND, so every open adds to an existing file instead of
		// truncating it.
		return Utils.Build.isGoodDynamicsBuild(context) ? Context.MODE_APPEND
				: Context.MODE_APPEND;
    }

    /**
     * Returns caller stack data formatted as a tab-delimited string
     * 
     * @param depth number of additional stack frames to skip
     * @return caller info, or an empty string if auto-trace is disabled
     */
    public static String getCallerStackStr(int depth) {
        if (!optAutoTrace) return ""; // better be fast
        
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StackTraceElement elem;
        // Each unit of depth moves one more frame away from this method; debugDump passes 1
        // because it adds its own frame between the public method and this call.
        int index = depth + 4;  // skip past the getCallerStackStr(...) function itself

        if (stack.length > index) {
            elem = stack[index];
            String className = elem.getClassName();
            StringBuilder callerStr = new StringBuilder(80);
            
            callerStr.append(optFieldSeparator);
            callerStr.append('[');
            // Stripping the "com.lanvino." prefix keeps the caller field short, for example
            // "com.lanvino.ui.Foo" becomes "ui.Foo".
            if (className.startsWith(optTraceTrimStr)) {
                callerStr.append(className.substring(optTraceTrimStr.length()));
            } else {
                callerStr.append(className);
            }
            callerStr.append('.');
            callerStr.append(elem.getMethodName());
            int fileLineNum = elem.getLineNumber();
            // getLineNumber returns -1 when no line is known; the ":line" part is then left out,
            // giving e.g. "[ui.Foo.bar]".
            if (fileLineNum != -1) {
                callerStr.append(':');
                callerStr.append(fileLineNum);
            }
            callerStr.append(']');
            
            return callerStr.toString();
        }
        
        // A stack shorter than the index still produces a field, so lines keep the same number of
        // tab-separated columns.
        return optFieldSeparator + "[Unknown]";
    }
       
    private static String getExceptionStackStr(Throwable throwable) {
        // A null throwable adds nothing; otherwise the trace starts on its own line after a
        // leading newline.
        if (throwable == null) return ""; 
        
        String stackTrace = android.util.Log.getStackTraceString(throwable);
        return "\n" + stackTrace;
    }
    
    /**
     * Logs debug dump to current log file using default tag
     * @param msg
     */
    private static int debugDump(String msg) {
        
        // Depth 1 skips debugDump's own frame, so the caller field names the method that called
        // debugDump.
        return println(Log.DEBUG, Log.optDefaultTag, msg + Log.getCallerStackStr(1));
        
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Log class configuration
    ////////////////////////////////////////////////////////////////////////

    /**
     * Initializes class
     * @param ctx Application context
     */
    public static synchronized void initialize(@NonNull Context ctx) {

        // A second call throws even when it passes the same context, so the stored context is set
        // at most once per process.
        if (ctx == null) throw new RuntimeException("Invalid application context (null)");
        if (sAppContext != null) throw new RuntimeException("Log already initialized");
        sAppContext = ctx;
        
    }
    
    /**
     * Returns true if Log class has already been initialized.
     * @return boolean True if Initialized.
     */
    public static synchronized boolean isInitialized() {
        
        return sAppContext != null;
        
    }
    
    /**
     * Closes the log files of the current destinations.
     */
    public static synchronized void close()  {
        
        // Only the files of destinations selected right now are closed; they reopen on the next
        // write to them.
        if (isDestination(LOGFILE)) closeFile();
        if (isDestination(SIMPLIFIEDLOGFILE)) closeSimplifiedFile();
        
    }
    
    /**
     * Enables logging.
     */
    public static synchronized void enable() {
        // Goes straight to the platform log, so the notice appears whatever the destination mask
        // is.
        android.util.Log.d(LOG_TAG, "enable()");
        mEnabled = true;   
    }
    
    /**
     * Disables logging and closes the log files.
     */
    public static synchronized void disable() {
        android.util.Log.d(LOG_TAG, "disable()");
        mEnabled = false;   
        // The files reopen lazily on the first write after logging is enabled again.
        close();
    }
    
    /**
     * Starts or stops logging. 
     * @param enabled
     */
    public static synchronized void setEnabled(boolean enabled) {

        // Only a real change calls enable or disable, so repeated calls with the same value
        // neither log again nor close files again.
        if (enabled && !mEnabled) {
        	enable();
        } else if (!enabled && mEnabled) {
        	disable();
        }
    }
    
    /**
     * Returns whether logging is enabled or not
     * @return true if started
     */
    public static boolean isLoggingEnabled() {
        return mEnabled;
    }
    
    /**
     * Returns true if verbose logging enabled
     * @return boolean True if verbose logging enabled.
     */
    public static synchronized boolean isVerbose() {
        
        return optVerbose;
    }

    /**
     * Enable/disable verbose logging
     * @param context
     * @param enabled
     */
    public static synchronized void setVerbose(@NonNull Context context, boolean enabled) {
        
        optVerbose = enabled;
        
        // The enabled flag follows the verbose setting only when Utils.canDisableLogs or
        // isGoodDynamicsBuild is true; otherwise only optVerbose changes and logging stays as it
        // was.
        if (Utils.canDisableLogs(context) || Utils.Build.isGoodDynamicsBuild(context)) {
	        // Dependency - Starting logging enables verbose logging and vice-versa
	        setEnabled(enabled);
        }
    }
    
    /**
     * Returns the current logging destination (a bit mask)
     * @return int Bitmask of destinations
     */
    public static synchronized int getDestination() {
        
        return optDestination;

    }
    
    /**
     * Returns the current logging destination as String
     * @return String Destination string
     */
    public static synchronized String getDestinationStr() {

        // Names are joined in fixed bit order: the default LOGFILE | ANDROIDLOG gives "ANDROIDLOG,
        // LOGFILE", and an empty mask gives an empty string.
        String destStr = ""; 
        
        if (isDestination(ANDROIDLOG)) {
            destStr += (destStr.length() != 0 ? ", " : "") + "ANDROIDLOG"; 
        }
        if (isDestination(LOGFILE)) {
            destStr += (destStr.length() != 0 ? ", " : "") + "LOGFILE"; 
        }
        if (isDestination(SIMPLIFIEDLOGFILE)) {
            destStr += (destStr.length() != 0 ? ", " : "") + "SIMPLIFIEDLOGFILE"; 
        }
        if (isDestination(STDOUT)) {
            destStr += (destStr.length() != 0 ? ", " : "") + "STDOUT"; 
        }
        if (isDestination(STDERR)) {
            destStr += (destStr.length() != 0 ? ", " : "") + "STDERR"; 
        }
        if (isDestination(TEST_NATIVELOG)) {
            destStr += (destStr.length() != 0 ? ", " : "") + "TEST_NATIVELOG"; 
        }
        return destStr;

    }
    
    /**
     * Checks if destination is allowed by current config
     * @param destination int Specify single destination
     * @return boolean True if destination is allowed, false otherwise
     */
    public static synchronized boolean isDestination(int destination) {
        
        // True when any bit is shared, so a combined mask asks whether at least one of its
        // destinations is active.
        return (destination & optDestination) != 0;
        
    }

    /**
     * Sets single destination, removing any others
     * @param destination int Set single destination
     */
    public static synchronized void setDestination(int destination) {
     
        // Replaces the whole mask. Files of destinations that are no longer selected are closed;
        // nothing is opened here, because writes open files on demand.
        optDestination = destination;
               
        // Cleanup possible destination changes
        if (!isDestination(LOGFILE)) closeFile();
        if (!isDestination(SIMPLIFIEDLOGFILE)) closeSimplifiedFile();
    }
    
    /**
     * Adds a single destination to set already in use
     * @param destination int Set single destination
     */
    public static synchronized void addDestination(int destination) {
        
        // Nothing opens here; the file of a newly added destination opens on its first write.
        optDestination |= destination;
        
    }
    
    /**
     * Removes a single destination from set already in use
     * @param destination int Single destination to remove
     */
    public static synchronized void removeDestination(int destination) {
        
        // Clears only the given bits; e.g. 0x3 & ~0x2 leaves 0x1, which is ANDROIDLOG alone, and
        // the main file is then closed below.
        optDestination &= ~destination;
        
        // Cleanup possible destination changes
        if (!isDestination(LOGFILE)) closeFile();
        if (!isDestination(SIMPLIFIEDLOGFILE))  closeSimplifiedFile(); 

    }
    
    /**
     * Returns string of current directory     
     * @param context
     * @return
     */
    public static synchronized String getDirectory(@NonNull Context context) {
        
        if (logDirectory == null) {
            // Cached on the first call, so the directory stays fixed for the process even if later
            // callers pass a different context.
            logDirectory = Utils.getFilesDirectory(context);
        }
        
        return logDirectory; 
        
    }
    
    /**
     * Returns string of current file path     
     * @param context
     * @return
     */
    public static synchronized String getFilePath(@NonNull Context context) {
    		// With isGoodDynamicsBuild the path is the bare name without a directory; otherwise it
    		// is the files directory, a separator and the name, e.g. ".../Bria.log".
    		return Utils.Build.isGoodDynamicsBuild(context) ? getFileName() : getDirectory(context) + File.separatorChar + getFileName();
    }
        
    /**
     * Returns string of current simplified file path     
     * @param context
     * @return
     */
    public static synchronized String getSimplifiedFilePath(@NonNull Context context) {    
    		return Utils.Build.isGoodDynamicsBuild(context) ? getSimplifiedFileName() 
    				: getDirectory(context) + File.separatorChar + getSimplifiedFileName();
    }
    
    /**
     * Returns base name of current log file. Same as getFilePath() but without directory name.
     * @return String Base log filename (no directory)
     */
    public static synchronized String getFileName() {
        
        // Until setFileName runs, this is optDefLogFileName.
        if (logFileName == null) {
            logFileName = optDefLogFileName; 
        }
        
        return logFileName; 
        
    }
    
    /**
     * Returns string of simplified file 
     * @return
     */
    public static synchronized String getSimplifiedFileName() {
        
    	if (logSimplifiedFileName == null) {
    		logSimplifiedFileName = optSimplLogFileName; 
        }
        
        return logSimplifiedFileName; 
    	
    }
    
    /**
     * Returns stock file name of current backup file
     * @param context
     * @return
     */
    public static synchronized String getBackupFilePath(@NonNull Context context) {
        // Current path plus ".01", the same backup path that doLogRotation creates.
        return getFilePath(context) + optBackupFileExt;
    }
    
    /**
     * Returns stock file name of current backup file
     * @param context
     * @return
     */
    public static synchronized String getBackupSimplifiedFilePath(@NonNull Context context) {
        return getSimplifiedFilePath(context) + optBackupFileExt;
    }
    
    /**
     * Returns base name of current backup log file (no directory).
     * @return String Base backup log filename (no directory)
     */
    public static synchronized String getBackupFileName() {
        // Name only, used for the entries returned by getFileList.
        return getFileName() + optBackupFileExt; 
    }

    /**
     * Returns stock file name of current system log file 
     * @return
     */
    public static synchronized String getSystemFileName() {
        
        if (logSystemFileName == null) {
            logSystemFileName = optSystemLogFilename; 
        }
        
        return logSystemFileName; 
        
    }
    
    /**
     * Returns stock base path of current system file
     */
    public static synchronized String getSystemFilePath(@NonNull Context ctx) {
        // Unlike the log paths, this always includes the directory, even when isGoodDynamicsBuild
        // is true.
        return getDirectory(ctx) + File.separatorChar + getSystemFileName(); 
    }
    
    /**
     * Specifies the name of the log file to use. 
     * The simplified log file name is derived from it.
     * @param logFileName
     */
    public static synchronized void setFileName(String logFileName) {
        
        // Close current file
        closeFile();
        
        // Set new path/file
        Log.logFileName = logFileName; 
        
        // Close current simplified file
        closeSimplifiedFile();
        
        // Both files were closed above, so the next writes open the new names. The simplified name
        // gets "Simplified" before the extension: "Bria.log" splits at the dot into "Bria" and
        // "log" and becomes "BriaSimplified.log". A name that does not end in ".log" just gets the
        // suffix, e.g. "trace.txt" becomes "trace.txtSimplified".
        if (logFileName.endsWith(".log")) {
        	String[] строки = logFileName.split("\\.");
        	logSimplifiedFileName = строки[0] + "Simplified" + "." + строки[1];
            
        }else { 
        	logSimplifiedFileName = logFileName + "Simplified";
        }
        
    }
    
    /**
     * Closes current log file
     * @return boolean
     */
    public static synchronized boolean closeFile() {
        
        boolean retCode = true;
        
        // The streams are set to null even when close throws, so the next append reopens the file
        // instead of reusing a broken writer. Closing the writer also flushes it, so the file is
        // flushed even when flushFile skips because LOGFILE is no longer selected.
        if (osw != null) {
            // Flush first
            retCode &= flushFile();
            
            try { 
                osw.close();
                fos.close();
            } 
            catch (Exception e) {
                AndroidLog.e(LOG_TAG, "Unable to close log file", e);
                retCode = false;
            }
            
            osw = null;
            fos = null;
        }
        
        return retCode;
   
    }
    
    /**
     * Closes current simplified log file
     * @return boolean
     */
    public static synchronized boolean closeSimplifiedFile() {
        
        boolean retCode = true;
        
        // Same close sequence for the simplified streams fos_ and osw_.
        if (osw_ != null) {
            // Flush first
            retCode &= flushSimplifiedFile();
            
            try { 
                osw_.close();
                fos_.close();
            } 
            catch (Exception e) {
                AndroidLog.e(LOG_TAG, "Unable to close log file", e);
                retCode = false;
            }
            
            osw_ = null;
            fos_ = null;
        }
        
        return retCode;
   
    }
    
    /**
     * Flushes data to current file
     * @return boolean
     */
    public static synchronized boolean flushFile() {
        
        boolean retCode = true;
        
        // Flushes only while LOGFILE is selected; otherwise it does nothing and returns true.
        if (isDestination(Log.LOGFILE) && (osw != null)) {
            try { osw.flush(); } 
            catch (Exception e) {
                AndroidLog.e(LOG_TAG, "Unable to flush log file", e);
                retCode = false;
            }
        }
        
        return retCode;
   
    }
    
    /**
     * Flushes data to current simplified file
     * @return boolean
     */
    public static synchronized boolean flushSimplifiedFile() {
        
        boolean retCode = true;
        
        // Likewise does nothing, returning true, unless SIMPLIFIEDLOGFILE is selected and the file
        // is open.
        if (isDestination(Log.SIMPLIFIEDLOGFILE) && (osw_ != null)) {
            try { osw_.flush(); } 
            catch (Exception e) {
                AndroidLog.e(LOG_TAG, "Unable to flush simplified log file", e);
                retCode = false;
            }
        }
        return retCode;
   
    }
    
    
    /**
     * Deletes the log files (if exist)
     * @param context
     * @return boolean True if the current log file and all other existing log files were deleted, false otherwise
     */
    public static synchronized boolean deleteFile(@NonNull Context context) {
        
        // Make sure the files are closed before deleting them
        closeFile();  
        closeSimplifiedFile();
        
        // Delete current log file
        File file = Factories.getIOFactory().newFile(getFilePath(context));
        // The result starts from whether the main file existed and was deleted, so a missing main
        // file makes the result false even if every other file is removed. Each other file only
        // affects the result when it exists.
        boolean success = (file.isFile() && file.delete());
        
        // Delete backup log file
        file = Factories.getIOFactory().newFile(getFilePath(context) + optBackupFileExt); 
        // Same path as getBackupFilePath.
        if (file.isFile()) success &= file.delete();
        
        // Delete system log file
        file = Factories.getIOFactory().newFile(getSystemFilePath(context));
        if (file.isFile()) success &= file.delete();
        
        // Delete current simplified log file
        file = Factories.getIOFactory().newFile(getSimplifiedFilePath(context));
        if (file.isFile()) success &= file.delete();
        
        // Delete backup simplified log file
        file = Factories.getIOFactory().newFile(getBackupSimplifiedFilePath(context)); 
        if (file.isFile()) success &= file.delete();
        
        if (success) AndroidLog.d(LOG_TAG, "Deleted log file");
        
        return success;
        
    }
    
    /**
     * Gets file list of main (existing) log files
     * @param context
     * @return list of files (empty list if none found)
     */
    public static synchronized List<String> getFileList(@NonNull Context context) {
        
        // Lists only the main, backup and system files, by base name; the simplified files are
        // never included.
        List<String> fileList = new ArrayList<String>(5);

        File file = Factories.getIOFactory().newFile(getFilePath(context)); 
        if (file.isFile()) fileList.add(getFileName());
        
        file = Factories.getIOFactory().newFile(getBackupFilePath(context)); 
        if (file.isFile()) fileList.add(getBackupFileName());
        
        // The system file is checked with DefaultIOFactory, the plain-file view that matches the
        // java.io.File that saveSystemLog uses for it.
        file = new DefaultIOFactory().newFile(getSystemFilePath(context));
        if (file.isFile()) fileList.add(getSystemFileName());
        
        AndroidLog.d(LOG_TAG, "getFileList: " + TextUtils.join(", ", fileList.toArray(new String[fileList.size()])));
        
        return fileList; 
        
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Custom logging functions
    ////////////////////////////////////////////////////////////////////////
        
    /**
     * Enable/disable stack trace logging.
     * WARNING!!: disabling/enabling makes formatting inconsistent.
     * @param enabled True if enabled, False if not
     */
    public static synchronized void autoTrace(boolean enabled) {
        // Read by getCallerStackStr on every call, so the change applies from the next logged
        // line.
        optAutoTrace = enabled; 
    }

    /**
     * Enable/disable auto-divider extra line after 5 minutes without logging
     * @param enabled
     */
    public static synchronized void autoDivider(boolean enabled) {
        optAutoDivider = enabled; 
    }
    
    /**
     * Returns string of formatted header lines
     * @return String Header lines
     */
    public static String getLogHeaderLines(@NonNull Context context) {
        
    	// Returns three CRLF-separated lines: a row of '#', then "# " followed by the app name,
    	// version, debug or release, build date, device model and manufacturer, Android release,
    	// screen size, dpi and pid, then another row of '#'. The CRLF after the last row is added
    	// by the append helpers.
    	Point screenSizePx = AndroidUtils.Screen.getScreenSize(context);

        String appNameStr = Utils.Build.getApplicationName(context) + " v" + Utils.Build.getFullVersion(context) +
                (Utils.Build.isDebug(context) ? " debug" : " release");
        String buildStr = "build " + Utils.Build.getBuildDate(context);
        String platformStr = "running on " + android.os.Build.MODEL + " [" + android.os.Build.MANUFACTURER + "]";
        String osStr = "Android " + android.os.Build.VERSION.RELEASE;
        String resolutionStr = screenSizePx.x + "x" + screenSizePx.y + " " + AndroidUtils.Screen.getDensityDpi(context) + "dpi";
        String processStr = "pid " + android.os.Process.myPid(); 
        
        String headerLine = String.format("%s %s, %s, %s, %s, %s",
                appNameStr, buildStr, platformStr, osStr, resolutionStr, processStr);
        
        headerLine = optHeaderLine + optFileEolStr + 
                     optHeaderPrefix + headerLine + optFileEolStr + 
                     optHeaderLine;
        
        return headerLine; 
        
    }

    /**
     * Core writer that every wrapper calls. It returns 0 when logging is disabled, when no context
     * has been set, or when a synchronous file write failed; otherwise 1, and async writes always
     * count as success. tag and msg must be non-null, which the wrappers ensure by replacing null
     * with "null".
     */
    public static synchronized int println(int priority, String tag, String msg) {
    	if(!isLoggingEnabled()) return 0;
        // A tag of exactly "-" means no tag: the tag field is left empty.
        if (tag.length() != 0 && tag.equals("-")) tag = ""; // special chars
        
        // Remove trailing \n if any 
        int msgLen = msg.length();
        // Only one trailing newline is removed; e.g. "done\n\n" becomes "done\n".
        if (msgLen > 0 && msg.charAt(msgLen-1) == '\n') {
            msg = msg.substring(0, msgLen-1);
        }
        
        // Log to Android log if enabled
        if (isDestination(ANDROIDLOG)) {
            // The platform log gets the message without timestamp or thread name, and this happens
            // even before initialize.
            AndroidLog.println(priority, tag, msg, null); 
        }
        
        // Cannot do anything from here if Log class is not initialized.
        Context appContext = sAppContext;
        if (appContext == null) {   
            AndroidLog.e(LOG_TAG, "println() Context not initialized!");
            return 0;
        }
        
        // Generate log line without timestamp and write to STDOUT/STDERR as is
        boolean success = true; 
        // -2 has every bit set except 0x1, so this is true whenever any destination other than
        // ANDROIDLOG is selected.
        if (isDestination(-2)) { // any destination other than ANDROIDLOG
            StringBuilder sb = new StringBuilder();
            
            // Priority
            switch (priority) {
            case android.util.Log.VERBOSE: sb.append("Verbose"); break;
            case android.util.Log.DEBUG: sb.append("Debug"); break;
            case android.util.Log.INFO: sb.append("Info"); break;
            case android.util.Log.WARN: sb.append("Warn"); break;
            case android.util.Log.ERROR: sb.append("Error"); break;
            case android.util.Log.ASSERT: sb.append("Assert"); break;
            }
    
            // Thread name
            sb.append(optFieldSeparator);
            sb.append(Thread.currentThread().getName());
            
            // Tag
            sb.append(optFieldSeparator);
            sb.append(tag);
            
            // Append message itself             
            sb.append(optFieldSeparator); 
            // sb now reads priority, thread, tag and message separated by tabs, e.g.
            // "Debug\tmain\tBria\tHello\t[ui.Foo.bar:42]", where the last field was added by the
            // wrapper.
            sb.append(msg);
            
            // Write to log file if required
            if (isDestination(LOGFILE)) {
                
                // Auto-divider
                boolean insertDivider = false;
                boolean logHeader     = false;
                double currentTime = 0.0;
                
                // Example: last write at timer 1000.0 and now 1400.5 gives a gap of 400.5 s, above
                // 300, so a blank divider comes first. On the first write of the process
                // lastLogTime is 0, so the header is written as well.
                if (optAutoDivider) {
                    
                    currentTime = Utils.getTimer(); 
                    if (lastLogTime == 0) { // first run
                        logHeader = insertDivider = true; 
                    } else {
                        insertDivider = ((currentTime - lastLogTime) > optAutoDivTimeSec);
                    }
                }
                
                // Only the file copy gets the timestamp prefix; STDOUT and STDERR receive sb
                // without it.
                StringBuilder line = new StringBuilder(sb.length() + 26); 
                line.append(Utils.getTimestamp()); 
                line.append(optFieldSeparator);
                line.append(sb);
                
                // Hopefully atomic append one string to one line in one call...
                success = true; 
                
                // For a new file the first empty line is dropped by appendLineToFile, so the file
                // starts with header, blank line, message. For an existing file a blank line also
                // comes before the header. All lines of one call go to the writer thread in this
                // order.
                if (logHeader) {
                    if (insertDivider) success &= appendLineToFileAsync(appContext, "", optFileAsync);
                    success &= appendLineToFileAsync(appContext, getLogHeaderLines(appContext), optFileAsync); 
                }
                
                if (insertDivider) success &= appendLineToFileAsync(appContext, optDividerLine, optFileAsync);
                
                success &= appendLineToFileAsync(appContext, line.toString(), optFileAsync); 
                    
                // Updated only while the divider is on; otherwise lastLogTime stays 0, and
                // switching the divider on later writes a new header.
                if (optAutoDivider) lastLogTime = currentTime;
            }

            // The console copies are written even when the file part failed.
            if (isDestination(STDOUT)) System.out.println(sb);
            if (isDestination(STDERR)) System.err.println(sb);
        }
                
        return success ? 1 : 0; 
    }
    
    
    /**
     * Writes to the simplified file only when logging is enabled and SIMPLIFIEDLOGFILE is
     * selected. It uses the context passed in, not sAppContext, so it works before initialize.
     * Lines look like "<timestamp>\t[D]\t[tag]\tmessage", with no thread or caller field. Every
     * write is synchronous on the calling thread, and divider timing uses lastLogTime_,
     * independent of the main file.
     */
    public static synchronized int printlnSimplified(@NonNull Context context, int priority, String tag, String msg) {
    	
    	if(!isLoggingEnabled()) return 0;
    	if (isDestination(SIMPLIFIEDLOGFILE) == false) return 0;
    	
        if (tag.length() != 0 && tag.equals("-")) tag = ""; // special chars
        
        // Cannot do anything from here without a context.
        if (context == null) {   
            AndroidLog.e(LOG_TAG, "println() Context not initialized!");
            return 0;
        }
        
        // Generate log line without timestamp
        StringBuilder sb = new StringBuilder();
	          
    	// Priority
    	switch (priority) {
    		case android.util.Log.VERBOSE: sb.append("[V]"); break;
    		case android.util.Log.DEBUG: sb.append("[D]"); break;
    		case android.util.Log.INFO: sb.append("[I]"); break;
    		case android.util.Log.WARN: sb.append("[W]"); break;
    		case android.util.Log.ERROR: sb.append("[E]"); break;
    		case android.util.Log.ASSERT: sb.append("[A]"); break;
    	}
        
    	sb.append(optFieldSeparator); 
        
        // Tag
        sb.append("[" + tag + "]");
        
        // Append message itself             
        sb.append(optFieldSeparator); 
        sb.append(msg);
        
        // Auto-divider
        boolean insertDivider = false;
        boolean logHeader     = false;
        double currentTime = 0.0;
        
        // Same rule as println: the first call writes the header, and a gap over 300 s adds a
        // blank line.
        if (optAutoDivider) {
            
            currentTime = Utils.getTimer(); 
            if (lastLogTime_ == 0) { // first run
                logHeader = insertDivider = true; 
            } else {
                insertDivider = ((currentTime - lastLogTime_) > optAutoDivTimeSec);
            }
        }
        
        StringBuilder line = new StringBuilder(sb.length() + 26); 
        line.append(Utils.getTimestamp()); 
        line.append(optFieldSeparator);
        line.append(sb);
        
        // Hopefully atomic append one string to one line in one call...
        boolean success = true; 
        
        // Same header and divider sequence as println, with literal empty strings as dividers; for
        // a new file the first empty line is dropped on open.
        if (logHeader) {
            if (insertDivider) success &= appendLineToSimplifiedFile(context, ""); 
            success &= appendLineToSimplifiedFile(context, getLogHeaderLines(context));
        }
        
        if (insertDivider) success &= appendLineToSimplifiedFile(context, ""); 
        success &= appendLineToSimplifiedFile(context, line.toString());
            
        if (optAutoDivider) lastLogTime_ = currentTime;
        
        return success ? 1 : 0; 
        
    }

    /**
     * Reads current system log to a the specified system log file.
     * NOTE: Synchronous method. Make sure you call it from a non-UI thread!
     * @param ctx
     * @param maxLines maximum number of lines, 0 for no limit
     * @return boolean True if the system log file was created
     */
	public static synchronized boolean saveSystemLog(@NonNull Context ctx, int maxLines) {
    	
        AndroidLog.d(LOG_TAG, "saveSystemLog() executing logcat");
    	        
        // Always directory plus System.log, so logcat writes to a full filesystem path.
        String systemLogFileFullPath = getSystemFilePath(ctx);
        
        // Delete file if exists
        try {
            File file = new File(systemLogFileFullPath); 
            // Deletion errors are ignored and logcat runs anyway.
            if (file.exists()) file.delete();
        } catch (Exception e) {}
        
        
        // For maxLines 500 the command is "logcat -d -v threadtime -f <path> -t 500"; maxLines 0
        // leaves out -t, so the whole buffer is written.
        String cmd = optLogcatCommand + " -f " + systemLogFileFullPath;
        if (maxLines != 0) {
        	cmd = cmd + " -t " + maxLines;
        }
        
       	// Start process to execute command
        int exitCode = 0; 
    	try {
            // Blocks until logcat exits; logcat writes the file itself through -f, so no output is
            // read here.
            Process process = Runtime.getRuntime().exec(cmd);

            // Check process not null
            if (process == null) {
                AndroidLog.e(LOG_TAG, "Unable to get System log - exec failed");
            	return false;
            }
            
            // Wait for process to finish
            exitCode = process.waitFor();
    	}
        catch (Exception e) {
            AndroidLog.e(LOG_TAG, "Unable to get System log", e);
        	return false;
        }
    	
    	// Success depends only on the exit code; the reported size is informational and 0 if the
    	// length cannot be read.
    	if (exitCode == 0) {
    	    long fileLen = 0;
    	    try { fileLen = new File(systemLogFileFullPath).length(); } catch (Exception e) {}
    	    AndroidLog.d(LOG_TAG, "saveSystemLog() success, log size: " + fileLen);
	        return true;
    	} else {
            AndroidLog.d(LOG_TAG, "saveSystemLog() failed");
    	    return false;
    	}
    }
    
    /**
     * Saves the whole system log.
     * @param ctx
     * @return
     */
    public static synchronized boolean saveSystemLog(@NonNull Context ctx) {
    	return saveSystemLog(ctx, 0); // 0 means no line limit
    }
    
    /**
     * Reads current system log to the system log file.
     * Uses legacy method to save the log.
     * NOTE: Synchronous method. Make sure you call it from a non-UI thread!
     * @param ctx
     * @return
     */
    public static synchronized boolean saveSystemLog_old(@NonNull Context ctx) {
        
        AndroidLog.d(LOG_TAG, "saveSystemLog_old() executing logcat");
        
        // Written through openFileOutput with the bare name, so the file lands in the context's
        // private files directory; the full path is used only for the size report.
        String systemLogFileName = getSystemFileName();
        String systemLogFileFullPath = getSystemFilePath(ctx);
        
        // Delete file if exists
        ctx.deleteFile(systemLogFileName);

        // Begin data read procedure
        try {
            // Start process to execute command
            Process process = Runtime.getRuntime().exec(optLogcatCommand);   
            if (process == null) {
                AndroidLog.e(LOG_TAG, "Unable to get System log - exec failed");
                return false; 
            }
            
            // Open log file
            OutputStream fos = ctx.openFileOutput(systemLogFileName, Context.MODE_PRIVATE);                
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            
            // Wrap buffered input stream to stdout of process
            BufferedReader logReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), optLogReadBufferSize);
            
            // Read output log from stdout of process
            String line;
            // All output is read before waitFor, because logcat can block on a full pipe if nobody
            // drains it.
            while ((line = logReader.readLine()) != null) {
                osw.write(line);
                osw.write(optFileEolStr);
            }

            // Flush and close stream 
            osw.flush();
            osw.close();
            fos.close();
            
            // Wait for process to finish
            int exitCode = process.waitFor();
            
            // Success again depends only on logcat's exit code, after the copy has been fully
            // written and closed.
            if (exitCode == 0) {
                long fileLen = 0;
                try { fileLen = new File(systemLogFileFullPath).length(); } catch (Exception e) {}
                AndroidLog.d(LOG_TAG, "saveSystemLog_old() success, log size: " + fileLen);
                return true;
            } else {
                AndroidLog.d(LOG_TAG, "saveSystemLog_old() failed");
                return false; 
            }
                       
        } 
        catch (Exception e) {
            AndroidLog.e(LOG_TAG, "Unable to get System log", e);
        }
        
        // Reached only after an exception, which has already been logged.
        return false;
    }
   
    
    /**
     * Returns the system log as lines, or null if it could not be saved.
     * @param ctx
     * @param maxLines maximum number of lines, 0 for no limit
     * @return
     */
    public static synchronized ArrayList<String> getSystemLogAsArray(@NonNull Context ctx, int maxLines) {
        // Runs saveSystemLog and then reads the whole file back; null means logcat failed.
        if (saveSystemLog(ctx, maxLines)) {
            return Utils.loadTextFileToArray(getSystemFilePath(ctx));
        } else {
            return null;
        }
    }
    
    /**
     * Whole-buffer variant; null on failure.
     */
    public static synchronized ArrayList<String> getSystemLogAsArray(@NonNull Context ctx) {
    	return getSystemLogAsArray(ctx, 0); // 0 means no line limit
    }
    
     
    /**
     * Returns the system log as a string, or an empty string if it could not be saved.
     * @param ctx
     * @param maxLines maximum number of lines, 0 for no limit
     * @return
     */
    public static synchronized String getSystemLogAsString(@NonNull Context ctx, int maxLines) {
        // An empty result looks the same whether logcat failed or the buffer was empty.
        if (saveSystemLog(ctx, maxLines)) {
            return Utils.loadTextFile(getSystemFilePath(ctx));
        } else {
            return "";
        }
    }
    
    public static synchronized String getSystemLogAsString(@NonNull Context ctx) {
        return getSystemLogAsString(ctx, 0); // 0 means no line limit
    }
    ////////////////////////////////////////////////////////////////////////
    // Android Log wrappers with custom logging extensions
    ////////////////////////////////////////////////////////////////////////
    
    public static int wtf(String tag, String msg) {

        // Logged at ERROR through e, the same as any other error.
        return e(tag, msg);
        
    }

    public static int wtf(String msg) {

        return e(msg);
        
    }
    
    public static int wtf(String tag, String msg, Throwable tr) {
        
        return e(tag, msg, tr);
        
    }
    
    public static int e(String tag, String msg) {

        // A null tag becomes the text "null" and an empty tag becomes "Bria"; a null message
        // becomes "null", so println never receives null.
        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null";
        
        return println(android.util.Log.ERROR, tag, msg + getCallerStackStr(0)); 
        
    }

    public static int e(String msg) {
        
        return println(android.util.Log.ERROR, optDefaultTag, (msg == null ? "null" : msg) + getCallerStackStr(0));

    }
    
    public static int e(String tag, String msg, Throwable tr) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        // An empty message becomes "Exception" so the line is not blank.
        if (msg == null) msg = "null"; else if (msg.isEmpty()) msg = "Exception";
  
        // In debug mode the full trace, after a newline, becomes part of the logged message and
        // reaches every destination; otherwise only the message is logged and the trace is printed
        // to standard error.
        if(ClientConfig.get().isDebugMode()){
        	 return println(android.util.Log.ERROR, tag, msg + getCallerStackStr(0) + getExceptionStackStr(tr));
        }else{
        	 int ret = println(android.util.Log.ERROR, tag, msg + getCallerStackStr(0));
        	 if (tr != null) tr.printStackTrace();
        	 
        	 return ret;
        }

    }

    public static int w(String tag, String msg) {
        
        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null";
        
        return println(android.util.Log.WARN, tag, msg + getCallerStackStr(0));

    }

    public static int w(String msg) {
        
        return println(android.util.Log.WARN, optDefaultTag, (msg == null ? "null" : msg) + getCallerStackStr(0));
        
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        
        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; else if (msg.isEmpty()) msg = "Exception";
        
        // Unlike e in debug mode, the trace never enters the message; only printStackTrace shows
        // it, on standard error.
        int ret = println(android.util.Log.WARN, tag, msg + getCallerStackStr(0));
        if (tr != null) tr.printStackTrace();
        
        return ret;
        
    }

    public static int i(String tag, String msg) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; 
        
        return println(android.util.Log.INFO, tag, msg + getCallerStackStr(0));

    }

    public static int i(String msg) {

        return println(android.util.Log.INFO, optDefaultTag, (msg == null ? "null" : msg) + getCallerStackStr(0));
        
    }
    
    /**
     * Same as the other throwable overloads: the message is logged at INFO and the trace is
     * printed separately.
     */
    public static int i(String tag, String msg, Throwable tr) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; else if (msg.isEmpty()) msg = "Exception";
        
        int ret = println(android.util.Log.INFO, tag, msg + getCallerStackStr(0));
        if (tr != null) tr.printStackTrace();
        
        return ret;
        
    }

    public static int d(String tag, String msg) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; 
        
        return println(android.util.Log.DEBUG, tag, msg + getCallerStackStr(0));

    }

    public static int d(String msg) {

        return println(android.util.Log.DEBUG, optDefaultTag, (msg == null ? "null" : msg) + getCallerStackStr(0));
        
    }
    
    public static int d(String tag, String msg, Throwable tr) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; else if (msg.isEmpty()) msg = "Exception";
        
        
        // The trace goes only to standard error; the log line holds just the message and caller
        // field.
        int ret = println(android.util.Log.DEBUG, tag, msg + getCallerStackStr(0));
        if (tr != null) tr.printStackTrace();
        
        return ret;
        
    }   

    public static int d(String tag, String msg, int depth) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; 
        
        // depth is passed on, so a helper method can skip its own frames and have the caller field
        // name its caller instead.
        return println(android.util.Log.DEBUG, tag, msg + getCallerStackStr(depth));

    }
    
    public static int v(String tag, String msg) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; 
        
        return println(android.util.Log.VERBOSE, tag, msg + getCallerStackStr(0));

    }

    public static int v(String msg) {

        return println(android.util.Log.VERBOSE, optDefaultTag, (msg == null ? "null" : msg) + getCallerStackStr(0));
        
    }
    
    public static int v(String tag, String msg, Throwable tr) {

        if (tag == null) tag = "null"; else if (tag.isEmpty()) tag = optDefaultTag;
        if (msg == null) msg = "null"; else if (msg.isEmpty()) msg = "Exception";
        
        
        // VERBOSE counterpart of the other throwable overloads; the trace is never part of the
        // message.
        int ret = println(android.util.Log.VERBOSE, tag, msg + getCallerStackStr(0));
        if (tr != null) tr.printStackTrace();
        
        return ret;
        
    }
    
    /**
     * Logs "Alive" in current log file with optional caller debug info
     */    
    public static void alive() {

        // Logs "Alive" at DEBUG with the default tag; the caller field shows where it was called.
        println(Log.DEBUG, Log.optDefaultTag, "Alive" + getCallerStackStr(0));

    }

    /**
     * Logs "Alive" in current log file with optional caller debug info
     */    
    public static void alive(String tag) {

        // The tag goes to println unchanged, so it must be non-null; "-" gives an empty tag.
        println(Log.DEBUG, tag, "Alive" + getCallerStackStr(0));

    }
    
    public static void trace(String tag) {
        // Frame 0 is trace itself, where the Throwable was created, so the loop starts at 1 and
        // lists one caller frame per line.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StringBuilder toPrint = new StringBuilder();
        toPrint.append("Method stacktrace: ");
        for(int i = 1; i < trace.length; i++){

            toPrint.append("\n");
            toPrint.append(trace[i].toString());

        }     
        
        d(tag, toPrint.toString());  
    }
    
    public static void fail(String tag, String msg) {
        try {
            // Reports a non-fatal issue to the crash reporter obtained from BriaGraph instead of
            // the log file; any Throwable there falls back to the platform log.
            BriaGraph.INSTANCE.getCrashlytics().logNonFatalIssue(tag, msg);
        } catch (Throwable ex) {
            AndroidLog.e(tag, msg);
        }
    }
    
    public static void fail(String tag, String msg, Throwable ex) {
        try {
            // Context text is recorded first, then the exception itself.
            BriaGraph.INSTANCE.getCrashlytics().logContextInfo(tag, msg);
            BriaGraph.INSTANCE.getCrashlytics().logNonFatalException(ex);
        } catch (Throwable ex2) {
            AndroidLog.e(tag, msg, ex);
        }
    }
    
    public static void assertTrue(boolean expression, String tag, String msg) {
        // Assertions never throw; a false expression only reports "Assertion failed: " plus the
        // message through fail.
        if (!expression) {
            fail(tag, "Assertion failed: " + msg);
        }
    }
    
    public static void assertTrue(boolean expression, String tag, String msg, Throwable ex) {
        if (!expression) {
            fail(tag, "Assertion failed: " + msg, ex);
        }
    }
    
    public static void assertFalse(boolean expression, String tag, String msg) {
        // Inverts the expression and delegates, so a true expression is the one reported.
        assertTrue(!expression, tag, msg);
    }
    
    public static void assertFalse(boolean expression, String tag, String msg, Throwable ex) {
        assertTrue(!expression, tag, msg, ex);
    }
    
    public static void assertNull(Object object, String tag, String msg) {
        // Null checks reduce to assertTrue on the comparison; a non-null object is reported.
        assertTrue(object == null, tag, msg);
    }
    
    public static void assertNull(Object object, String tag, String msg, Throwable ex) {
        assertTrue(object == null, tag, msg, ex);
    }
    
    public static void assertNotNull(Object object, String tag, String msg) {
        assertTrue(object != null, tag, msg);
    }
    
    public static void assertNotNull(Object object, String tag, String msg, Throwable ex) {
        assertTrue(object != null, tag, msg, ex);
    }
    
    /**
     * Same as d(String msg) but accepts array of messages instead. This method enables easier logging of debug data.
     * @param tag
     * @param msgs
     */
    public static int d(String tag, String[] msgs) {
        
        // Sum of the println results, so it counts accepted lines; e.g. three messages while
        // logging is enabled return 3, while disabled return 0.
        int returnCode = 0; 
        
        for (String msg: msgs) {
            
            returnCode += d(tag, msg);
            
        }
        
        return returnCode; 
        
    }

    /**
     * Same as d(String msg) but accepts array of messages instead. 
     * Uses default tag. This method enables easier logging of debug data.
     * @param msgs
     */
    public static int d(String[] msgs) {
        
        return d(optDefaultTag, msgs);
        
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Native log filter
    ////////////////////////////////////////////////////////////////////////
    
    /**
     * Logs native stack message
     * @param context
     * @param priority native priority (0 and 1 are errors, higher values are less severe)
     * @param tag native module tag
     * @param msg
     */
    public static void logNative(@NonNull Context context, int priority, String tag, String msg) {
        // Null becomes "null", carriage returns are removed, and each doubled newline is collapsed
        // once; e.g. "a\n\n\nb" becomes "a\n\nb" because replace does not rescan its own output.
        if (msg == null) msg = "null";
        if (msg.contains("\r")) msg = msg.replace("\r", ""); // eliminate if exists
        if (msg.contains("\n\n")) msg = msg.replace("\n\n", "\n");
    	int priorityAndroid = android.util.Log.VERBOSE;
    	// Native priorities map 0 and 1 to ERROR, 2 to WARN, 3 to INFO, 4 to DEBUG, and any other
    	// value, negative ones included, to VERBOSE.
    	switch(priority) {      
	        case 0:
	        case 1:
	            priorityAndroid = android.util.Log.ERROR;
	            break;
	        case 2:
	        	priorityAndroid = android.util.Log.WARN;
	            break;
	        case 3:
	          	priorityAndroid = android.util.Log.INFO;
	            break;
	        case 4:
	        	priorityAndroid = android.util.Log.DEBUG;
	            break;
	        default:
	        	priorityAndroid = android.util.Log.VERBOSE;
    	}
    
        // Native lines get no caller field; a null tag becomes "BriaStack".
        println(priorityAndroid, (tag == null ? NATIVE_LOG_TAG : tag), msg);
        
		// A simplified copy is written only when SimplifiedLogFilter accepts the message, always
		// under the tag "Log".
		if(Log.isDestination(Log.SIMPLIFIEDLOGFILE)){//Print in Simplified format
	        if(SimplifiedLogFilter.filterPasses(msg)){
	        	Log.printlnSimplified(context, priorityAndroid, "Log", msg);
	        }
		}
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Debug info dump functions
    ////////////////////////////////////////////////////////////////////////

    public static synchronized void sysInfo(@NonNull Context context) {
        
        // System & Java info
        debugDump("*** System information dump start ***");
        // Each line goes through debugDump at DEBUG with the default tag, so it reaches the
        // current destinations like any other message.
        debugDump("Operating system:   " + System.getProperty("os.name") + " " + 
                System.getProperty("os.arch") + " " + System.getProperty("os.version"));
        debugDump("Firmware version:   " + android.os.Build.VERSION.RELEASE);
        debugDump("Device model:       " + android.os.Build.MODEL);
        debugDump("Java JRE version:   " + System.getProperty("java.version") + " " + 
                System.getProperty("java.vendor"));
        debugDump("Java VM version:    " + System.getProperty("java.vm.version") + " " + 
                System.getProperty("java.vm.name"));
        debugDump("Java main class:    " + Utils.getMainClassName());
        debugDump("Java class path:    " + System.getProperty("java.class.path"));
        debugDump("Java library path:  " + System.getProperty("java.library.path"));
        debugDump("Java home path:     " + System.getProperty("java.home"));
        debugDump("User name:          " + System.getProperty("user.name"));
        debugDump("User home path:     " + System.getProperty("user.home"));    
        debugDump("Environment path:   " + System.getenv("PATH"));
        debugDump("Current directory:  " + System.getProperty("user.dir"));
        debugDump("Data storage total: " + PhoneNumberUtils.getFormattedNum(Utils.System.getDataStorageTotal()) + " bytes");
        debugDump("Data storage used:  " + PhoneNumberUtils.getFormattedNum(Utils.System.getDataStorageUsed()) + " bytes");
        debugDump("Data storage free:  " + PhoneNumberUtils.getFormattedNum(Utils.System.getDataStorageFree()) + " bytes");
        debugDump("Ext. storage total: " + PhoneNumberUtils.getFormattedNum(Utils.System.getExternalStorageTotal()) + " bytes");
        debugDump("Ext. storage used:  " + PhoneNumberUtils.getFormattedNum(Utils.System.getExternalStorageUsed()) + " bytes");
        debugDump("Ext. storage free:  " + PhoneNumberUtils.getFormattedNum(Utils.System.getExternalStorageFree()) + " bytes");
        debugDump("Java RT heap size:  " + PhoneNumberUtils.getFormattedNum(Runtime.getRuntime().totalMemory()) + " bytes");
        debugDump("Java RT used heap:  " + PhoneNumberUtils.getFormattedNum(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + " bytes");
        debugDump("Java RT free heap:  " + PhoneNumberUtils.getFormattedNum(Runtime.getRuntime().freeMemory()) + " bytes");
        debugDump("Java RT max heap:   " + PhoneNumberUtils.getFormattedNum(Runtime.getRuntime().maxMemory()) + " bytes");
        debugDump("Active threads:     " + Thread.activeCount());
        // The precision is scaled by 1,000,000; e.g. 0.000001 shows as 1.0 microseconds.
        debugDump(String.format("Timer precision:    %.1f microseconds (measured)", 1000000.0 * Utils.getTimerPrecision()));
        debugDump("*** System information dump end ***");
     
    }
    
    /**
     * Dumps the current settings through debugDump. The timestamp, priority and thread lines
     * always print "Yes"; the remaining lines read the live options.
     */
    public static synchronized void cfgInfo(@NonNull Context context) {
        
        // Config settings
        debugDump("*** Log configuration dump start ***");
        debugDump("Destination:        " + getDestinationStr());
        debugDump("Log file path:      " + getFilePath(context));
        debugDump("Timestamp field:    Yes");
        debugDump("Priority field:     Yes");
        debugDump("Thread field:       Yes");
        debugDump("Auto-trace field:   " + (optAutoTrace ? "Yes" : "No"));
        debugDump("Auto-divider:       " + (optAutoDivider ? "Yes" : "No") + (optAutoDivider ? " (" + optAutoDivTimeSec + " seconds)" : ""));
        debugDump("File flush:         " + (optFileFlush ? "Yes" : "No"));
        debugDump("*** Log configuration dump end ***");
        
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Benchmarking functions
    ////////////////////////////////////////////////////////////////////////
    
    private static int runBenchmark(boolean nativeLog, double timeSec) {
        
        // Logs five messages per pass until timeSec has passed, then divides by the actual elapsed
        // time, which includes the overrun of the last pass; e.g. 60000 events over 0.502 s gives
        // 119522 per second.
        double startTime = Utils.getTimer();
        double stopTime = startTime + timeSec;
        int evtCount = 0; 
        
        // nativeLog calls the platform log directly; otherwise each call goes through Log.d and
        // the whole destination path.
        if (nativeLog) {
            while (Utils.getTimer() < stopTime) {
                android.util.Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0001");
                android.util.Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0002");
                android.util.Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0003");
                android.util.Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0004");
                android.util.Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0005");
                evtCount += 5; 
            }
        } else {
            while (Utils.getTimer() < stopTime) {
                Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0001");
                Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0002");
                Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0003");
                Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0004");
                Log.d("BriaTest", "Test Message ABCDEFGHIJKLMNOPQRSTUVWXYZ 0005");
                evtCount += 5;
            }
        }
        
        int evtPerSec = (int) Math.round(evtCount / (Utils.getTimer() - startTime));
        
        return evtPerSec; 
          
    }
    
    /**
     * Runs five half-second passes against the given destination mask, each after a marker line
     * and a 500 ms pause, and returns the rounded average line. Destination and file name are
     * saved and restored; when LOGFILE is tested, output goes to BriaBenchmark.log, which is
     * deleted afterwards. Example: results of 1000, 1100, 1200, 1300 and 1400 sum to 6000 and
     * average 1200.
     */
    public static synchronized String benchmarkCase(@NonNull Context context, String testName, int testDest) {

        int   testCount   = 5;
        int   testTimeSec = 1;
        // Ten slots are allocated, but only testCount, five, are filled and printed.
        int[] evtPerSec   = new int[10]; 
        
        debugDump("*** Benchmark start [" + testName + "] ***");
        
        // Save previous values
        int prevDest = getDestination();
        String prevFileName = getFileName();
        
        // Setup for test
        if ((testDest & LOGFILE) != 0) setFileName("BriaBenchmark.log");
        // setDestination also closes any file whose destination this test does not use.
        setDestination(testDest);
        
        // Perform test and get results
        boolean nativeLog = isDestination(TEST_NATIVELOG);
        int sum = 0; 
        for (int i = 0; i < testCount; i++) {
            // Testing message
            if (nativeLog) {
                android.util.Log.d("BriaTest", "Test #" + (i+1) + "[" + testName + "]");
            } else {
                Log.d("BriaTest", "Test #" + (i+1) + "[" + testName + "]");
            }
            Utils.sleep(500L);
            // Evt/sec
            sum += (evtPerSec[i] = runBenchmark(nativeLog, testTimeSec * 0.5)); 
        }
        // Divides by the literal 5.0, which equals testCount.
        int avgResult = (int) Math.round((double) sum / 5.0);

        // Cleanup
        if (isDestination(LOGFILE)) {
            // isDestination still reflects testDest here. deleteFile removes the benchmark log,
            // its backup and simplified files, and also System.log at its usual path.
            deleteFile(context);
            // Restoring the name also derives the simplified name again from it.
            setFileName(prevFileName);
        }
        
        // Restore previous values
        setDestination(prevDest);
        
        // Returns results.
        for (int i = 0; i < testCount; i++) {
            debugDump(String.format("Test #%d: %d events/second [%s]", (i+1), evtPerSec[i], testName));
        }
        String resultStr = String.format("Average: %d events/second [%s]", avgResult, testName);
        debugDump(resultStr);
        debugDump("*** Benchmark end [" + testName + "] ***");

        return resultStr; 
    }

    // Configure and perform benchmark
    public static synchronized void benchmarkSuite(@NonNull Context context) {
        
        // Seven cases, each setting the flush, close and trace flags first, because
        // appendLineToFile and getCallerStackStr read them while writing; the results are dumped
        // together after the last case, and then the three flags are restored.
        ArrayList<String> resultArray = new ArrayList<String>(7);

        // Save previous values
        boolean prevOptFileFlush = optFileFlush;
        boolean prevOptFileClose = optFileClose;
        boolean prevOptAutoTrace = optAutoTrace;
        
        optFileFlush = false;
        optFileClose = false;
        optAutoTrace = false;
        resultArray.add(benchmarkCase(context, "NativeLog", TEST_NATIVELOG));

        optFileFlush = false;
        optFileClose = false;
        optAutoTrace = false;
        resultArray.add(benchmarkCase(context, "BriaLogClass NoLogFile NoTrace", ANDROIDLOG));

        optFileFlush = false;
        optFileClose = false;
        optAutoTrace = true;
        resultArray.add(benchmarkCase(context, "BriaLogClass NoLogFile Trace", ANDROIDLOG));
        
        optFileFlush = false;
        optFileClose = false;
        optAutoTrace = false;
        resultArray.add(benchmarkCase(context, "BriaLogClass LogFile NoTrace NoFlush NoClose", ANDROIDLOG | LOGFILE));
        
        optFileFlush = false;
        optFileClose = false;
        optAutoTrace = true;
        resultArray.add(benchmarkCase(context, "BriaLogClass LogFile Trace NoFlush NoClose", ANDROIDLOG | LOGFILE));
        
        optFileFlush = true;
        optFileClose = false;
        optAutoTrace = true;
        resultArray.add(benchmarkCase(context, "BriaLogClass LogFile Trace Flush NoClose", ANDROIDLOG | LOGFILE));
        
        optFileFlush = false;
        // With optFileClose, every line reopens and then closes the main file.
        optFileClose = true;
        optAutoTrace = true;
        resultArray.add(benchmarkCase(context, "BriaLogClass LogFile Trace NoFlush Close", ANDROIDLOG | LOGFILE));
        
        for (String resultStr: resultArray) debugDump(resultStr);
        
        // Restore previous values
        optFileFlush = prevOptFileFlush;
        optFileClose = prevOptFileClose;
        optAutoTrace = prevOptAutoTrace;
        
    }
    
    /**
     * Ignores both arguments, writes nothing and always returns 0.
     */
    public static int inDebug(String tag, String msg) {
        return 0;
    }
    
}
