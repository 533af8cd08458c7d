/*
 * Drives the import flow as a small state machine and links the import screen to the migration
 * controller and the settings. Screen actions (importFrom, userDeclinedToImport, skipImport,
 * userAcknowledgedSuccessfulImport) and controller callbacks (onImportStateChanged) update
 * mCurrentState, then fire events that the screen handles by redrawing dialogs, showing toasts or
 * leaving. The migration observer is attached in onCreate and detached in onDestroy. importFrom
 * checks storage permissions and requests them if missing. performImport then runs after the
 * permission result, whether granted or not, or after the explanation dialog is cancelled.
 * getIHaveUnfinishedBusiness reports work pending until the import succeeds or the user's choice
 * is acknowledged.
 */
package com.lanvino.voip.ui.shared.migration;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.migrate.EImportDecision;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.migrate.IMigrateCtrlObserver;
import com.lanvino.common.controller.migrate.MigrateImport;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EBriaXUserType;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IMayHaveUnfinishedBusiness;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import java.util.Arrays;
import java.util.List;

public class ImportScreenPresenter extends AbstractPresenter implements IMigrateCtrlObserver, IMayHaveUnfinishedBusiness {
    private static final String TAG = "ImportScreenPresenter";
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] and [1] as these two
     * permissions. The result only changes what is logged, because the import runs either way.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Stays null until importFrom is called. performImport logs an error and returns if it is
     * still null.
     */
    private IMigrateCtrlActions.EMigrateApp mImportApp;
    /**
     * Every new presenter starts by offering the import.
     */
    private State mCurrentState = State.STATE_FIRST_PROMPT;
    /**
     * -1 marks "not yet computed". If the brand color itself decodes to -1, it is decoded again on
     * every call.
     */
    private int mAccentColor = -1;

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() received. Attaching to the Migration Controller.");
        // Paired with the detach in onDestroy, so controller callbacks arrive only while the
        // presenter exists.
        Observables.get().migrate.attachWeakObserver(this);
    }

    @Override
    @MainThread
    public void onDestroy() {
        Log.d(TAG, String.format("onDestroy() received. [Instance state: %s]", mCurrentState));
        Observables.get().migrate.detachObserver(this);
        super.onDestroy();
    }

    public int getImportPromptMessageId() {
        // Any user type other than Solo, including a null setting, gets the managed-user message.
        return Controllers.get().settings.getEnum(ESetting.BriaXUserType, EBriaXUserType.class) == EBriaXUserType.Solo
                ? R.string.tImportDialogMessageForSolo : R.string.tImportDialogMessageForManaged;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(final State currentState) {
        mCurrentState = currentState;
        Log.d(TAG, "Current state set to "+mCurrentState);
    }

    /**
     * Performs the necessary steps for the import.
     */
    private void performImport() {
        Log.d(TAG, "performImport()");
        // The decision is stored before the null check, so it is recorded as IMPORTED even when
        // the method returns early.
        Controllers.get().settings.set(ESetting.ImportDecision, EImportDecision.IMPORTED);
        Log.d(TAG, "Import decision: Set the user decision to \"imported\"");

        if (mImportApp == null) {
            Log.e(TAG, "No app to import from chosen! Bad state!");
            return;
        }
        Log.i(TAG, "Migrating from: " + mImportApp.getTitle());

        // The state is set before the event because the screen reads getCurrentState when it
        // handles SHOW_NEEDED_DIALOG. That is how the progress dialog appears.
        setCurrentState(State.STATE_IN_PROGRESS);
        firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG);

        final EBriaXUserType userType = (EBriaXUserType) Controllers.get().settings.getEnum(ESetting.BriaXUserType, EBriaXUserType.class);
        // A limited import copies only the call log, contacts and IM blocks. For example, a
        // Managed user importing from any app gets the limited import. A Solo user gets it only
        // for the two Stretto app values, and a full import otherwise.
        if (strettoOrManaged(mImportApp, userType)) {
            Log.i(TAG, "Starting limited import.");
            Controllers.get().migrate.migrateImport(
                    mImportApp,
                    MigrateImport.EImportBlock.CallLog,
                    MigrateImport.EImportBlock.Contacts,
                    MigrateImport.EImportBlock.Im
            );
        } else {
            Log.i(TAG, "Starting full import");
            Controllers.get().migrate.migrateImport(mImportApp);
        }
    }

    private boolean strettoOrManaged(final IMigrateCtrlActions.EMigrateApp app, final EBriaXUserType userType) {
        return app == IMigrateCtrlActions.EMigrateApp.BriaStretto ||
                app == IMigrateCtrlActions.EMigrateApp.BriaStrettoTablet ||
                userType == EBriaXUserType.Managed;
    }

    /**
     * Checks for needed permissions and if they're present, performs the import.
     * If they're not available, they're requested.
     */
    private void checkPermissionsAndImport() {
        Log.d(TAG, "checkPermissionsAndImport()");
        // Returns only the permissions still missing, so an empty list means both are already
        // granted.
        final List<String> missingPermissions = PermissionHandler.checkMultiplePermissions(
                getContext(), STORAGE_PERMISSIONS);
        if (!missingPermissions.isEmpty()) {
            // Entering this state keeps getIHaveUnfinishedBusiness true while the request is
            // pending. The screen shows no dialog for it.
            setCurrentState(State.STATE_PERMISSION_PROMPT);
            final String permissionExplanation = getContext().getString(R.string.tImportStoragePermissionExplanation);
            // The full array is requested, not just the missing entries. This keeps the two-result
            // check in onRequestPermissionsResult valid.
            requestMultiplePermissions(STORAGE_PERMISSIONS, PermissionRequestCode.CP_PERMISSION_MIGRATE_CALL_RECORDING, permissionExplanation);
        } else {
            performImport();
        }
    }

    /**
     * Implementation of IMigrateCtrlObserver. This method handles events that occur during the migration process.
     * @param state
     */
    @Override
    public void onImportStateChanged(MigrateImport.EMigrateImportState state) {
        Log.d(TAG, "onImportStateChanged(). New state: "+state.name());
        // Only final states are acted on. Intermediate progress states are just logged, and the
        // progress dialog stays up.
        if(state.isFinalState()) {
            switch(state) {
                case ImportSuccess:
                    Log.d(TAG, "Import successfully accomplished.");
                    setCurrentState(State.STATE_IMPORT_SUCCESS);
                    firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG);
                    break;
                case RequestTimeout:
                    Log.e(TAG, "Import request timed out.");
                    // After a timeout or a denial, a toast explains the failure. The state then
                    // goes back to the first prompt so the user can choose again or decline.
                    firePresenterEvent(ImportPresenterEvents.SHOW_TOAST, getString(R.string.tImportImportWasNotSuccessful));
                    setCurrentState(State.STATE_FIRST_PROMPT);
                    firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG);
                    break;
                case RequestDenied:
                    Log.e(TAG, "Import request denied.");
                    firePresenterEvent(ImportPresenterEvents.SHOW_TOAST, getString(R.string.tImportAnErrorOccurredDuringImport));
                    setCurrentState(State.STATE_FIRST_PROMPT);
                    firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG);
                    break;
            }
        }
    }

    public int getAccentColor() {
        // The brand color is decoded from settings on first use and cached for later calls.
        if(mAccentColor == -1) {
            mAccentColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));
        }
        return mAccentColor;
    }

    public void importFrom(final IMigrateCtrlActions.EMigrateApp app) {
        // The app is stored first because performImport may run later from a permission or
        // explanation callback, and it reads this field then.
        mImportApp = app;
        checkPermissionsAndImport();
    }

    /**
     * User selected to skip import
     */
    public void skipImport() {
        // Skipping stores NOT_IMPORTED and also marks the import as completed. These are the same
        // flag and event that a successful, acknowledged import ends with.
        Controllers.get().settings.set(ESetting.ImportDecision, EImportDecision.NOT_IMPORTED);
        Log.d(TAG, "Import decision: Set the user decision to \"not imported\"");
        Controllers.get().settings.set(ESetting.ImportCompleted, true);
        setCurrentState(State.STATE_FINAL_PROMPT_ACKNOWLEDGED);
        firePresenterEvent(ImportPresenterEvents.PROCEED);
    }

    @Override
    public void explanationDialogCancelled(final int requestCode) {
        super.explanationDialogCancelled(requestCode);
        // Cancelling the permission explanation does not abort the flow: the import starts without
        // the permissions.
        performImport();
    }

    @Override @MainThread
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult() called with: " + "requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");

        // Only this request code with exactly two results starts the import. An empty result
        // array, as from an interrupted request, starts nothing and leaves the state at
        // STATE_PERMISSION_PROMPT.
        if (requestCode == PermissionRequestCode.CP_PERMISSION_MIGRATE_CALL_RECORDING && grantResults.length == STORAGE_PERMISSIONS.length) {
            final boolean permissionsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (permissionsGranted) {
                Log.d(TAG, "Permissions granted for the migration of call recordings. Call recordings will be migrated.");
            } else {
                Log.d(TAG, "Permissions not granted for the migration of call recordings. Call recordings will not be migrated.");
            }
            performImport();
        }
        // super is called for every request code, including the ones handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * User has declined to import from any app
     */
    public void userDeclinedToImport() {
        // Declining once leads to a second, nag prompt rather than ending the flow.
        setCurrentState(State.STATE_NAG_PROMPT);
        firePresenterEvent(ImportPresenterEvents.SHOW_NEEDED_DIALOG);
    }

    /**
     * User has clicked "OK" on the final import success prompt and the data transfer was deemed successful
     */
    public void userAcknowledgedSuccessfulImport() {
        setCurrentState(State.STATE_FINAL_PROMPT_ACKNOWLEDGED);
        // ImportCompleted is set before PROCEED fires, so the setting is already stored when the
        // screen navigates away.
        Controllers.get().settings.set(ESetting.ImportCompleted, true);
        firePresenterEvent(ImportPresenterEvents.PROCEED);
    }

    @Override
    public boolean getIHaveUnfinishedBusiness() {
        // Work counts as unfinished in every state before a success report or a final
        // acknowledgement.
        switch (getCurrentState()) {
            case STATE_FIRST_PROMPT:
            case STATE_NAG_PROMPT:
            case STATE_PERMISSION_PROMPT:
            case STATE_IN_PROGRESS:
                return true;
            case STATE_IMPORT_SUCCESS:
            case STATE_FINAL_PROMPT_ACKNOWLEDGED:
                return false;
        }
        return false;
    }

    /**
     * getType returns the constant itself, which lets the screen cast presenterEvent.getType()
     * back to this enum.
     */
    public enum ImportPresenterEvents implements IPresenterEventTypeEnum {
        /**
         * Indicates that this screen is not needed anymore.
         */
        PROCEED,
        /**
         * SHOW_NEEDED_DIALOG carries no data. SHOW_TOAST carries the message String to display.
         */
        SHOW_NEEDED_DIALOG,
        SHOW_TOAST;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Package-private so the screen, in the same package, can switch on the state returned by
     * getCurrentState.
     */
    enum State {
        /**
         * Data import is being offered to the user.
         */
        STATE_FIRST_PROMPT,
        /**
         * User has chosen "not to import" in state FIRST_PROMPT and has been asked again.
         */
        STATE_NAG_PROMPT,
        /**
         * User has clicked a button in the prompt of the previous state and storage permissions are now being requested.
         */
        STATE_PERMISSION_PROMPT,
        /**
         * The data import is performed.
         * This state is entered only if user has decided to import.
         */
        STATE_IN_PROGRESS,
        /**
         * Import has completed and has been reported to be successful.
         * State is entered only if user has decided to import.
         */
        STATE_IMPORT_SUCCESS,
        /**
         * User has acknowledged the import notification, either with a "not to import" or import success OK.
         */
        STATE_FINAL_PROMPT_ACKNOWLEDGED
    }
}
