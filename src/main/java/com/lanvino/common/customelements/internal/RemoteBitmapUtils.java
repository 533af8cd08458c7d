/*
 * Keeps a fixed set of branding images, one per ESetting, as PNG files under a local directory,
 * and downloads each from the URL stored in that setting. The static initializer and setContext
 * scan the directory and record in a validity map which files decode. startChoreographer spawns
 * one daemon thread per setting to run downloadBitmap, which reuses a decodable local file or
 * fetches and decodes the URL, then writes it back as PNG and marks the setting valid. Once every
 * entry in the validity map is true, the choreographer listener is told. insertRuntimeBranded
 * shows a valid file in an ImageView or falls back to a resource.
 */
package com.lanvino.common.customelements.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RemoteBitmapUtils {
    private static final String TAG = "RemoteBitmapUtils";

    /**
     * Maps each branded setting to its PNG file name under location. Its keys decide which
     * settings take part in validation and downloads. After clear empties it, running downloads
     * drop their result.
     */
    private static final EnumMap<ESetting, String> mLocalPathMap;
    /**
     * True for a setting whose local file currently decodes or was just written, and false after a
     * failed check, download or write. A missing key counts as not ready in getRemoteBitmap but is
     * skipped by isChoreographyCompleted.
     */
    private static final EnumMap<ESetting, Boolean> mBitmapValidityMap;
    private static final Set<Thread> mRunningDownloaders = new HashSet<Thread>();
    private static Context context;
    /**
     * Stays a bare relative directory name until setContext prefixes it with the app's files
     * directory.
     */
    private static String location = "remote_bitmaps";
    /**
     * When false, downloadBitmap still writes the file but skips the success callback.
     */
    private static boolean allowDownload = true;

    static
    {
        mLocalPathMap = new EnumMap<ESetting, String>(ESetting.class);
        mLocalPathMap.put(ESetting.RuntimeBrandingAppIcon,                  "runtime_branding_AppIcon.png");
        mLocalPathMap.put(ESetting.RuntimeBrandingCallBackground,           "runtime_branding_CallBackground.png");
        mLocalPathMap.put(ESetting.RuntimeBrandingSplashBackground,         "runtime_branding_SplashBackground.png");
        mLocalPathMap.put(ESetting.RuntimeBrandingNotifUnregistered,        "runtime_branding_NotifUnregistered.png");
        mLocalPathMap.put(ESetting.RuntimeBrandingNotifRegistered,          "runtime_branding_NotifRegistered.png");
        mLocalPathMap.put(ESetting.RuntimeBrandingNotifPush,                "runtime_branding_NotifPush.png");
        mLocalPathMap.put(ESetting.RuntimeBrandingAboutLogo,                "runtime_branding_AboutLogo.png");

        mBitmapValidityMap = new EnumMap<ESetting, Boolean>(ESetting.class);

        // This first scan runs with the relative location because no Context is set yet;
        // setContext repeats it once the full path is known.
        validateDownloads();
    }

    /**
     * Each mapped setting gets its own daemon thread and its own listener instance, so the
     * synchronized callbacks lock only that instance and do not order the threads against each
     * other. A failure only marks the setting false and never fires the completion callback.
     * Completion can therefore be reported by any successful download that finds every entry true,
     * possibly by more than one thread.
     */
    public static void startChoreographer(final IChoreographerListener chorListener)
    {
        for(final Map.Entry<ESetting, String> entry : mLocalPathMap.entrySet())
        {
            // Tracks the validity of each download and reports when all are done
            final IBitmapDownloadListener listener = new IBitmapDownloadListener() {
                @Override
                synchronized public void onBitmapDownloaded(ESetting eSetting, Bitmap bitmap) {
                    Log.i(TAG, "Downloaded into " + location + File.separator + mLocalPathMap.get(eSetting));
                    mBitmapValidityMap.put(eSetting, true);

                    // Example: with seven settings, this fires only when this download's entry and
                    // the other six are all true, including entries already valid from the initial
                    // scan of local files.
                    if(isChoreographyCompleted())
                    {
                        chorListener.onChoreographyCompleted();
                    }
                }

                @Override
                synchronized public void onFailure(ESetting eSetting, RemoteBitmapException e) {
                    Log.e(TAG, e.getMessage(), e);
                    mBitmapValidityMap.put(eSetting, false);
                }
            };

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    downloadBitmap(entry.getKey(), listener);
                }
            };

            // Spawning downloaders
            Thread downloaderThread = new Thread(r, TAG + "#" + entry.getKey().name());
            // Daemon threads do not keep the process alive if it exits mid-download.
            downloaderThread.setDaemon(true);
            downloaderThread.start();
        }
    }

    /**
     * Returns a new set, so callers can change it without touching the path map; after clear it is
     * empty.
     */
    public static Set<ESetting> getBrandedResources()
    {
        Set<ESetting> set = new HashSet<ESetting>();
        for(Map.Entry<ESetting, String> entry : mLocalPathMap.entrySet())
        {
            set.add(entry.getKey());
        }
        return set;
    }

    /**
     * Both maps are emptied in every case. The graceful variant also turns off success callbacks
     * and interrupts the threads held in mRunningDownloaders before emptying that set.
     */
    public static void clear(boolean gracefully)
    {
        mLocalPathMap.clear();
        mBitmapValidityMap.clear();

        if(gracefully)
        {
            disallowDownload();

            for(Thread thread : mRunningDownloaders)
            {
                if(!thread.isInterrupted())
                {
                    thread.interrupt();
                }
            }

            mRunningDownloaders.clear();
        }
    }

    public static void setContext(Context c)
    {
        context = c;
        // Prefixes the current value, so the result is the files directory joined with whatever
        // location held before.
        location = context.getFilesDir() + File.separator + location;
        // Re-scans under the new path, replacing validity recorded under the old one.
        validateDownloads();
    }

    synchronized public static void allowDownload()
    {
        allowDownload = true;
    }

    synchronized public static void disallowDownload()
    {
        allowDownload = false;
    }

    /**
     * An empty validity map, for example after clear, counts as completed.
     */
    synchronized public static boolean isChoreographyCompleted()
    {
        for(Map.Entry<ESetting, Boolean> entry : mBitmapValidityMap.entrySet())
        {
            if(!entry.getValue())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Falls back to defaultResId when the setting is not marked valid or its file no longer
     * decodes. An OutOfMemoryError while decoding leaves the view unchanged and shows a toast
     * instead.
     */
    public static void insertRuntimeBranded(ImageView imageView, ESetting eSetting, int defaultResId)
    {
        try
        {
            Bitmap bitmap = getRemoteBitmap(eSetting);
            if (bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                imageView.setImageResource(defaultResId);
            }
        }
        catch (OutOfMemoryError oom)
        {
            Log.e(TAG, "Cannot set image, out of memory", oom);
            Toast.makeText(imageView.getContext(), "Low memory.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The steps run in order: check the URL from settings, load the bitmap, then store it. Each
     * failure reports onFailure and returns, so at most one callback fires per call. Because the
     * URL is checked first, it must parse even when a usable local file already exists. Everything
     * runs on the caller's thread, including any network fetch.
     */
    public static void downloadBitmap(ESetting eSetting, IBitmapDownloadListener listener)
    {
        if(listener == null)
        {
            Log.e(TAG, "Listener is [null], download not started.");
            return;
        }

        // Verify
        String url = Controllers.get().settings.getStr(eSetting);
        try
        {
            // Only checks that the value parses as a URL; a null or malformed value fails here
            // before any network access.
            new URL(url);
        }
        catch(Exception e)
        {
            listener.onFailure( eSetting,
                    new RemoteBitmapException("URL parameter must be a valid URI.", url) );
            return;
        }

        // Load
        Bitmap bitmap = loadBitmap(eSetting);
        if(bitmap == null)
        {
            listener.onFailure( eSetting,
                    new RemoteBitmapException("Bitmap loading failed.", url) );
            return;
        }

        // Store
        String fileName = mLocalPathMap.get(eSetting);
        // A null name means clear ran while this thread was working, so the result is dropped
        // without any callback.
        if(fileName == null)
        {
            Log.w(TAG, "Setting was cleared during download, result discarded: " + eSetting);
            return;
        }
        boolean writeSuccess = writeToFile(bitmap, location + File.separator + fileName);
        // This is recorded before the allowDownload check, so a download finished while callbacks
        // are off still counts as valid for getRemoteBitmap.
        mBitmapValidityMap.put(eSetting, writeSuccess);
        if(!writeSuccess)
        {
            listener.onFailure( eSetting,
                    new RemoteBitmapException("Bitmap writing failed.", url) );
            return;
        }

        if(allowDownload)
        {
            // Ok, done.
            listener.onBitmapDownloaded(eSetting, bitmap);
        }
    }

    private static Bitmap getRemoteBitmap(ESetting eSetting)
    {
        if (mBitmapValidityMap == null || eSetting == null || mLocalPathMap == null)
        {
            Log.e(TAG, "Something really bad happened, non-null maps are null.");
            return null;
        }

        Boolean isReady = mBitmapValidityMap.get(eSetting);
        // isReady is null for a setting that was never scanned, which is treated the same as
        // false.
        if(isReady != null && isReady)
        {
            return readFromFile(location + File.separator + mLocalPathMap.get(eSetting));
        }
        return null;
    }

    /**
     * Fully decodes every mapped file just to test it. A missing or undecodable file marks its
     * setting false, so loadBitmap will fetch it again.
     */
    private static void validateDownloads()
    {
        for(Map.Entry<ESetting, String> entry : mLocalPathMap.entrySet())
        {
            String filePath = location + File.separator + entry.getValue();
            Bitmap bitmap = readFromFile(filePath);
            mBitmapValidityMap.put(entry.getKey(), bitmap != null);
        }
    }

    private static Bitmap loadBitmap(ESetting eSetting)
    {
        Bitmap bitmap = readFromFile(location + File.separator + mLocalPathMap.get(eSetting));
        if(bitmap != null)
        {
            return bitmap;
        }

        String urlParam = Controllers.get().settings.getStr(eSetting);
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Read all the content from the request
            URL url = new URL(urlParam);
            in = new BufferedInputStream(url.openStream(), 2048);

            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 2048);
            // A read error yields -1. Returning here still runs the finally block, which closes
            // both streams.
            if(copyStream(in, out, new byte[2048]) < 0)
            {
                return null;
            }
            // Flushing pushes the last partial chunk held by the BufferedOutputStream into
            // dataStream; without it, up to 2048 trailing bytes could be missing from the decoded
            // data.
            out.flush();

            final byte[] data = dataStream.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Yields null for data that is not a decodable image, which downloadBitmap reports as
            // a loading failure.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Could not load Bitmap from: " + urlParam, e);
        }
        finally
        {
            closeStream(in);
            closeStream(out);
        }
        return bitmap;
    }

    /**
     * Read errors are logged and reported by returning -1, so the caller can discard a truncated
     * body.
     */
    private static long copyStream(final InputStream source, final OutputStream target, byte[] buffer)
    {
        long result = 0;
        try
        {
            while (true)
            {
                final int count = source.read(buffer);
                if (-1 == count)
                    break;
                target.write(buffer, 0, count);
                result += count;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error copying stream", e);
            return -1;
        }
        return result;
    }

    private static void closeStream(final Closeable stream)
    {
        if (null != stream)
        {
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
                Log.e(TAG, "Error closing stream", e);
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be opened or decoded. All file access goes
     * through the IO factory from Factories.
     */
    private static Bitmap readFromFile(String path)
    {
        Bitmap bitmap = null;
        InputStream in = null;
        try
        {
            File file = Factories.getIOFactory().newFile(path);
            if(!file.exists())
            {
                Log.w(TAG, "No file found here: " + path);
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 at sample size 1 keeps four bytes per pixel at full resolution.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            in = Factories.getIOFactory().newFileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error reading bitmap from file: " + path, ex);
        }
        finally
        {
            closeStream(in);
        }

        return bitmap;
    }

    private static boolean writeToFile(Bitmap bitmap, String path)
    {
        OutputStream out = null;
        try
        {
            // Creates the location directory first, so the first write into a fresh files
            // directory can succeed. The mkdirs result is ignored because it is false when the
            // directory already exists.
            Factories.getIOFactory().newFile(location).mkdirs();
            File file = Factories.getIOFactory().newFile(path);
            out = Factories.getIOFactory().newFileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output. The boolean
            // returned by compress becomes the setting's validity.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error writing bitmap to file: " + path, ex);
            return false;
        }
        finally
        {
            closeStream(out);
        }
    }

    /**
     * Unchecked, and only handed to listeners, never thrown here. getMessage appends the URL, for
     * example "URL parameter must be a valid URI. | URL: null" when the setting has no value.
     */
    public static class RemoteBitmapException extends RuntimeException
    {
        private String mUrl;

        public RemoteBitmapException(String detailMessage, String url)
        {
            super(detailMessage);
            mUrl = url;
        }

        @Override
        public String getMessage()
        {
            return super.getMessage() + " | URL: " + mUrl;
        }
    }

    /**
     * Callbacks run on the thread that called downloadBitmap, which is a downloader thread when
     * started from startChoreographer.
     */
    public interface IBitmapDownloadListener
    {
        public void onBitmapDownloaded(ESetting eSetting, Bitmap bitmap);
        public void onFailure(ESetting eSetting, RemoteBitmapException e);
    }

    /**
     * Called from a downloader thread once every tracked setting is valid.
     */
    public interface IChoreographerListener
    {
        public void onChoreographyCompleted();
    }
}
