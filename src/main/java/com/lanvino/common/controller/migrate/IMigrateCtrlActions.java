package com.lanvino.common.controller.migrate;

import java.util.List;

/**
 * Import of the data of an older install (settings, call log, IM, contacts), implemented by
 * MigrateCtrl.
 */
public interface IMigrateCtrlActions {

    /**
     * Installed apps whose data can be imported; the caller may change the returned list.
     */
    List<EMigrateApp> getInstalledApps();

    /**
     * True while the import has not been completed or skipped and an app to import from is
     * installed.
     */
    boolean isImportEligible();

    boolean isImportInProgress();

    /**
     * Imports the given blocks, in order, from the app; with no blocks everything is imported.
     */
    void migrateImport(EMigrateApp app, MigrateImport.EImportBlock... blocks);

    /**
     * Apps whose data can be imported; each answers the migrate requests in its service.
     */
    enum EMigrateApp {
        Bria("com.rendator.bria"),
        BriaTablet("com.rendator.bria.tablet"),
        BriaMobile("com.rendator.bria.mobile"),
        BriaStretto("com.rendator.bria.stretto"),
        BriaStrettoTablet("com.rendator.bria.stretto.tablet");

        private final String mPackageName;
        private final ServicePath[] mServicePaths = {
                new ServicePath(162, ServicePath.CURRENT, "com.lanvino.voip.service.BriaVoipService")
        };

        EMigrateApp(String packageName) {
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        /**
         * Name shown to the user, e.g. "Bria Tablet".
         */
        public String getTitle() {
            return name().replaceAll("([a-z])([A-Z])", "$1 $2");
        }

        /**
         * The app's name, which its recordings folder is named after.
         */
        public String getAppName() {
            return getTitle();
        }

        /**
         * Class of the app's service that answers migrate requests in the given app version.
         */
        public String getServicePath(int versionNumber) {
            for (ServicePath path : mServicePaths) {
                if (path.isInRange(versionNumber)) {
                    return path.getServicePath();
                }
            }
            return null;
        }
    }
}
