/*
 * Gathers static helpers for device management: wiping the app's stored data, restricting the
 * clipboard and copy-paste on text fields, recursive file deletion and custom branding. Clipboard
 * restriction keeps process-wide static state (the cached ClipboardManager, the saved clip, the
 * listener and a restricted flag), so restrictClipboard and unrestrictClipboard work as a pair.
 * Because isDataLeakagePolicyEnforced returns false, the restriction branch of restrictClipboard
 * and the first half of isCopyPasteRestricted never apply here.
 */
package com.lanvino.common.mdm;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.EditTextPreference;
import android.support.annotation.NonNull;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.mdm.gd.GoodBrandingHelper;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.Utils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;

public class MdmUtils {
    private static final String LOG_TAG = "MdmUtils";

    private MdmUtils() {
    }

    /**
     * Ends calls, removes recordings and temp files and shows the wipe toast, then deletes
     * everything in the app's data directory (the parent of getFilesDir) except the entry named
     * lib.
     */
    public static void wipeAllData(@NonNull Context context) {
        Log.v(LOG_TAG, "Wiping data begun.");

        // Calls are hung up only while the controllers still exist.
        if (!Controllers.isDestroyed()) {
            Controllers.get().phone.hangupAll();
        }

        // Delete recordings and temporary files.
        RecordingUtils.deleteAllRecordings(context);
        RecordingUtils.deleteTempFiles(context);

        showWipeMessage(context);

        // Delete all contents of the app data directory except "lib"
        String systemPath = context.getFilesDir().getParentFile().getPath();
        // The directory is built through the IO factory rather than with new File, so the factory
        // decides which File is used.
        IOFactory ioFactory = Factories.getIOFactory();
        File systemDir = ioFactory.newFile(systemPath);
        File[] files = systemDir.listFiles();
        for (File file : files) {
            // Only the top-level lib entry is kept; every other file or directory goes through the
            // recursive deleteFile.
            if (!file.getName().equals("lib")) {
                Log.v(LOG_TAG, "Deleting dir/file: " + file);
                deleteFile(file);
            }
        }
        Log.v(LOG_TAG, "Wiping data finished.");
    }

    @SuppressLint({ "RxLeakedSubscription", "CheckResult", "RxSubscribeOnError" })
    public static void wipeAllDataWithPackageManager(@NonNull Context context) {
        // Shows the toast, then asks the system package manager to clear all of this package's
        // data. An IOException from starting the command is only logged.
        Completable.fromRunnable(() -> {
            showWipeMessage(context);

            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("pm clear " + context.getPackageName());
            } catch (IOException e) {
                Log.e(LOG_TAG, "The clear command failed.", e);
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe();
    }

    private static void showWipeMessage(@NonNull Context context) {
        Toast.makeText(context, context.getString(R.string.tWipedMessage), Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("UnusedParameters")
    public static void disableHostVerification(Object thingy) {
        // No-op in this build.
    }

    @SuppressWarnings("UnusedParameters")
    public static void disablePeerVerification(Object thingy) {
        // No-op in this build.
    }

    /**
     * This always returns false, which leaves copy-paste restriction to the AirWatch flag alone.
     */
    public static boolean isDataLeakagePolicyEnforced() {
        return false;
    }

    /**
     * Static clipboard state shared by restrictClipboard and unrestrictClipboard: the listener to
     * remove, the clip saved before restriction and the flag that stops a second restriction from
     * overwriting that saved clip.
     */
    private static ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
    private static ClipData mClipData;
    private static boolean mClipboardRestricted;
    private static ClipboardManager mClipman;

    /**
     * Set through the synchronized accessor and read by isCopyPasteRestricted for AirWatch builds.
     */
    private static boolean mAirWatchRestrictedClipboard;

    public synchronized static boolean isAirWatchRestrictedClipboard() {
        return mAirWatchRestrictedClipboard;
    }

    public synchronized static void setAirWatchRestrictedClipboard(boolean state) {
        mAirWatchRestrictedClipboard = state;
    }

    /**
     * Clearing replaces the primary clip with an empty plain-text clip; nothing happens when there
     * is no clip.
     */
    public static void clearClipboard(@NonNull Context context) {
        if (getClipManager(context).hasPrimaryClip()) {
            ClipData clip = ClipData.newPlainText("", "");
            getClipManager(context).setPrimaryClip(clip);
        }
    }

    public static void restrictClipboard(@NonNull final Context context) {
        if (mClipboardRestricted) {
            return;
        }
        // Only GD builds restrict the clipboard: the current clip is saved and cleared,
        // and any later clip is cleared as soon as it is set.
        if (Utils.Build.isGoodDynamicsBuild(context) && isDataLeakagePolicyEnforced()) {
            Log.d(LOG_TAG, "Data leakage enforced. Restricting clipboard.");

            mClipboardRestricted = true;
            mClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                public void onPrimaryClipChanged() {
                    clearClipboard(context);
                }
            };
            // Saved so unrestrictClipboard can put it back. If there is no clip, mClipData keeps
            // whatever it held before.
            if (getClipManager(context).hasPrimaryClip()) {
                mClipData = getClipManager(context).getPrimaryClip();
            }
            clearClipboard(context);
            getClipManager(context).addPrimaryClipChangedListener(mClipChangedListener);
        }
    }

    public static void unrestrictClipboard(@NonNull Context context) {
        // Has no effect unless a restriction is active, so calling it twice or without
        // restrictClipboard changes nothing.
        if (Utils.Build.isGoodDynamicsBuild(context) && mClipboardRestricted) {
            Log.d(LOG_TAG, "Unrestricting clipboard");

            getClipManager(context).removePrimaryClipChangedListener(mClipChangedListener);
            if (mClipData != null) {
                getClipManager(context).setPrimaryClip(mClipData);
            }
            mClipboardRestricted = false;
        }
    }

    /**
     * Caches the manager from the first context passed in; later contexts are not used to look it
     * up.
     */
    private static ClipboardManager getClipManager(@NonNull Context context) {
        if (mClipman == null) {
            mClipman = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return mClipman;
    }

    public static void blockCopyPasteOnEditText(EditText edt) {
        if(edt == null) {
            return;
        }

        // Returning false from onCreateActionMode cancels the selection action mode, so the cut,
        // copy and paste toolbar never appears.
        edt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode actionMode) {}
            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }
        });
        // Long press and text selection are turned off as well, which removes the other ways to
        // start a selection.
        edt.setLongClickable(false);
        edt.setTextIsSelectable(false);
    }

    /**
     * Delegates to the preference's EditText; edt itself must not be null.
     */
    public static void blockCopyPasteOnEditText(EditTextPreference edt) {
        blockCopyPasteOnEditText(edt.getEditText());
    }

    /**
     * True for GD builds under the data leakage policy, or for AirWatch builds whose clipboard
     * flag is set, e.g. an AirWatch build after setAirWatchRestrictedClipboard(true).
     */
    public static boolean isCopyPasteRestricted(@NonNull Context context) {
        return (Utils.Build.isGoodDynamicsBuild(context) && isDataLeakagePolicyEnforced())
                || (Utils.Build.isAirWatchBuild(context) && isAirWatchRestrictedClipboard());
    }

    /**
     * Deletes a file. If the file is a directory, its contents are deleted recursively first.
     * @param file File to delete
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory. A null
        // listing skips straight to the delete attempt.
        if (file.isDirectory() ) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // A failure is logged by name only and never thrown, so a wipe carries on past entries it
        // cannot delete.
        if (!file.delete()) {
            Log.e(LOG_TAG, "Failed to delete file: " + file.getName());
        }
    }

    public static void applyGoodBranding(@NonNull Context context, Drawable icon) {
        GoodBrandingHelper brandingHelper = new GoodBrandingHelper(context);
        // The same icon is passed for both the app icon and the list-view icon, and nothing is
        // configured without custom branding.
        if(brandingHelper.useCustomBranding()) {
            GoodLibraryWrapper.configureGdUi(icon, icon, brandingHelper.getCustomAccentColor());
        }
    }
}
