package com.lanvino.common.controller.migrate;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Receives the state changes of an import run by MigrateCtrl.
 */
public interface IMigrateCtrlObserver extends IRealCtrlObserver, MigrateImport.IMigrateImportStateObserver {
}
