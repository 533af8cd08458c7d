/*
 * Static helpers that check Android runtime permissions, keep a "never ask again" flag per
 * permission in Settings and pass permission requests on to observers. Only READ_CONTACTS and
 * WRITE_CONTACTS map to a setting, and both share ContactPermissionNeverAsk. Any other permission
 * is never stored and always reads as not never-ask. After a request result, savePermissionSetting
 * stores the flag. isPermissionNeverAskChecked reads it back but ignores it once the system offers
 * a rationale again, and setPermissionSetting clears it once the permission is granted. notify
 * runs the observer callbacks on the Android main thread.
 */
package com.lanvino.common.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.observers.IPermissionObserver;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.util.SyncObservableDelegate;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {
    private static final String TAG = PermissionHandler.class.getSimpleName();

    /**
     * Shared by every caller of this class. attachObserver registers observers through
     * attachWeakObserver, and notify reaches the observers registered here.
     */
    private static SyncObservableDelegate<IPermissionObserver> observers = new SyncObservableDelegate<>();

    @TargetApi(Build.VERSION_CODES.M)
    @CheckResult
    public static List<String> checkMultiplePermissions(@NonNull Context context, @Size(min = 2) String[] permissions) {
        // Collects the permissions not yet granted, keeping their input order, so an empty list
        // means all of them are granted. Example: {CAMERA, RECORD_AUDIO} with only CAMERA granted
        // returns [RECORD_AUDIO].
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                permissionsToRequest.add(permission);
            }
        }
        return permissionsToRequest;
    }

    @CheckResult
    public static boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setPermissionSetting(@NonNull Context context, @NonNull String permission, @NonNull Settings settings) {
        ESetting setting = matchPermissionWithSetting(permission);
        // Clears the stored flag only when the permission maps to a setting and is now granted.
        // Unmapped or still denied permissions leave settings unchanged.
        if(setting != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
            settings.set(setting, false);
        }
    }

    public static void attachObserver(IPermissionObserver observer){
        observers.attachWeakObserver(observer);
    }

    public static void detachObserver(IPermissionObserver observer){
        observers.detachObserver(observer);
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public static void notify(String permission, int requestCode, String permissionRequestReason){
        // The action runs on the Android main thread through subscribeOn, so observers are called
        // there whatever thread calls notify.
        Completable.fromAction(() -> observers.notifyObserverUniqueClass(observer -> observer.onPermissionRequest(permission, requestCode, permissionRequestReason))).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }


    /**
     * True only when the permission maps to a setting and the stored flag is true; an unmapped
     * permission always gives false.
     */
    private static boolean isPermissionNeverAskCheckedSingle(AbstractActivity activity, String permission) {
        boolean alreadyChecked = false;
        ESetting setting = matchPermissionWithSetting(permission);
        if (setting != null) {
            boolean neverAskChecked = Settings.get(activity.getApplicationContext()).getBool(setting);
            // The stored flag only counts while the system no longer offers a rationale
            if (neverAskChecked) {
                neverAskChecked = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            alreadyChecked = neverAskChecked;
        }
        return alreadyChecked;

    }

    public static boolean checkPermissionForGroup(AbstractActivity activity, String permission) {
        boolean alreadyChecked = false;
        // Treats the two contact permissions as one group that counts as granted if either one is
        // granted. Any other permission returns false without being checked, even if it is
        // granted.
        if (permission.equals(Manifest.permission.WRITE_CONTACTS) || permission.equals(Manifest.permission.READ_CONTACTS)) {
            alreadyChecked = checkPermission(activity, Manifest.permission.WRITE_CONTACTS)
                    || checkPermission(activity, Manifest.permission.READ_CONTACTS);
        }
        return alreadyChecked;

    }

    public static boolean isPermissionNeverAskChecked(AbstractActivity activity, String permission) {
        boolean alreadyChecked = false;
        // Both contact permissions read the same setting, so this is true when that flag is stored
        // and either permission currently has no rationale.
        if (permission.equals(Manifest.permission.WRITE_CONTACTS) || permission.equals(Manifest.permission.READ_CONTACTS))
            alreadyChecked = isPermissionNeverAskCheckedSingle(activity, Manifest.permission.WRITE_CONTACTS)
                    || isPermissionNeverAskCheckedSingle(activity, Manifest.permission.READ_CONTACTS);
        else
            alreadyChecked = isPermissionNeverAskCheckedSingle(activity, permission);
        return alreadyChecked;
    }


    @Nullable
    private static ESetting matchPermissionWithSetting(String permission) {

        switch (permission) {
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                return ESetting.ContactPermissionNeverAsk;
            default:
                return null;
        }
    }

    /**
     * deniedOrEnded means the request was denied or ended. The flag is stored true
     * only when that holds and no rationale is offered, which together mark "never ask again". An
     * unmapped permission leaves settings untouched.
     */
    public static void savePermissionSetting(Activity activity, String permission, boolean deniedOrEnded, @NonNull Settings settings) {
        // Example: a denial while the system still shows a rationale stores false, so
        // isPermissionNeverAskChecked keeps returning false for that group.
        boolean neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && deniedOrEnded;
        ESetting setting = matchPermissionWithSetting(permission);
        if (setting != null)
            settings.set(setting, neverAskAgain);
    }
}
