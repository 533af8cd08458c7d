/*
 * Bridges data migration between installs of the app family: migrateImport starts a MigrateImport
 * that pulls blocks from another installed app, while migrateExport answers such pulls from a
 * sibling with a long-lived MigrateExport. Both read and write settings through mSettingsCtrl, so
 * onStartCtrl must run before any other method. Import progress comes back through
 * onImportStateChanged, which caches the latest state for isImportInProgress and forwards it to
 * the observers.
 */
package com.lanvino.common.controller.migrate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports an older install's data into this app (MigrateImport), and answers the migrate requests
 * of another install that imports from this one (MigrateExport, through the service's migrate
 * action).
 */
public class MigrateCtrl extends RCtrlBase<IMigrateCtrlObserver, IMigrateCtrlActions>
        implements IMigrateCtrlActions, MigrateImport.IMigrateImportStateObserver {

    private static final String TAG = "MigrateCtrl";

    private IController mController;
    private ISettingsCtrlActions mSettingsCtrl;
    private MigrateExport mExport;
    /**
     * Latest state reported by the running import; null until the first report, which
     * isImportInProgress treats as idle.
     */
    private MigrateImport.EMigrateImportState mImportState;

    public MigrateCtrl(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        mController = rootController;
        // Caches the settings actions that every import, export and eligibility check uses.
        mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
    }

    /**
     * Answers a migrate request sent to the service by the importing app.
     */
    public void migrateExport(Intent intent) {
        // One exporter keeps the session of the requests that follow the discover request.
        if (mExport == null) {
            mExport = new MigrateExport(getContext());
        }
        mExport.handleRequest(mSettingsCtrl, intent, mController);
    }

    @Override
    public void migrateImport(EMigrateApp app, MigrateImport.EImportBlock... blocks) {
        Log.i(TAG, "migrateImport - from " + app.getPackageName());
        // A call with no blocks, e.g. migrateImport(app), imports every EImportBlock value.
        if (blocks.length == 0) {
            blocks = MigrateImport.EImportBlock.values();
        }
        new MigrateImport(getContext()).sendRequest(app, mSettingsCtrl, this, blocks);
    }

    @Override
    public List<EMigrateApp> getInstalledApps() {
        PackageManager pm = getContext().getPackageManager();
        String ownPackage = getContext().getPackageName();
        List<EMigrateApp> apps = new ArrayList<>();
        for (EMigrateApp app : EMigrateApp.values()) {
            // The running app is never offered as a source, even though it appears in EMigrateApp.
            if (app.getPackageName().equals(ownPackage)) {
                continue;
            }
            try {
                // getPackageInfo throws NameNotFoundException for a package that is absent, so
                // reaching the add means the app is installed.
                pm.getPackageInfo(app.getPackageName(), 0);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return apps;
    }

    @Override
    public boolean isImportEligible() {
        // True only while ImportCompleted is unset and at least one other app from the list is
        // installed.
        return !mSettingsCtrl.getBool(ESetting.ImportCompleted) && !getInstalledApps().isEmpty();
    }

    @Override
    public boolean isImportInProgress() {
        return mImportState != null && !mImportState.isFinalState();
    }

    @Override
    public void onImportStateChanged(MigrateImport.EMigrateImportState aState) {
        Log.d(TAG, "onImportStateChanged: " + aState);
        mImportState = aState;
        notifyObserver(observer -> observer.onImportStateChanged(aState));
    }

    @Override
    public IMigrateCtrlActions getEvents() {
        // The controller is its own actions interface, so callers get this instance.
        return this;
    }
}
