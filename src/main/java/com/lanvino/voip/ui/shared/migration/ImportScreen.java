/*
 * Shows the data-import flow as a series of dialogs, each chosen from the presenter's current
 * state. The screen subscribes to presenter events in onStart and unsubscribes in onStop. On
 * resume, and on every SHOW_NEEDED_DIALOG event, showNeededDialog first closes whatever is open
 * and then builds the dialog for that state. Button presses in the dialogs call back into the
 * presenter, which changes state and fires the next event. A PROCEED event moves on to the next
 * wizard page or to the main activity.
 */
package com.lanvino.voip.ui.shared.migration;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.dialogs.MigrationDialog;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

@Layout(R.layout.import_screen)
public class ImportScreen extends AbstractScreen<ImportScreenPresenter> {
    private static final String TAG = "ImportScreen";

    @Inject(id = R.id.fragment_login_logo, fore = ESetting.ColorAboutText, tag = 0)
    private ImageView mLogo;

    /**
     * Holds whichever prompt was built last, whether the first prompt, the nag prompt or the
     * success prompt. Only this one reference is kept, so dismissImportDialog can close only the
     * most recent of them.
     */
    private MigrationDialog mMigrateDialog;
    /**
     * Kept separately from mMigrateDialog because progress is shown with a plain ProgressDialog
     * rather than a MigrationDialog.
     */
    private ProgressDialog mImportProgressDialog;

    @Override
    @MainThread
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @MainThread
    public void onDestroy(final boolean isFinishing) {
        // Dialogs are closed before super tears the screen down, so none is left showing on an
        // activity that is going away.
        dismissDialog();
        super.onDestroy(isFinishing);
    }

    @Override
    @MainThread
    public void onStart(@Nullable final Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        // Subscribes here and unsubscribes in onStop, so presenter events reach this screen only
        // while it is started.
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        Log.d(TAG, String.format("onStart() received. Showing dialog according to current state. [%s]", getPresenter().getCurrentState()));
        // Redraws the dialog for the presenter's current state when the screen is visible. A
        // dialog closed while the screen was stopped therefore reappears on return.
        if(isVisible()) {
            showNeededDialog();
        }
    }

    @Override
    @MainThread
    public void onStop(final boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @Override
    public String getTitle() {
        return "Fix me";
    }

    @NonNull
    @Override
    public Class<? extends ImportScreenPresenter> getPresenterClass() {
        return ImportScreenPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull final IPresenterEvent presenterEvent) {
        // The cast assumes every event type this screen receives is an ImportPresenterEvents
        // value. For SHOW_TOAST, the event data must be a String.
        final ImportScreenPresenter.ImportPresenterEvents eventType = (ImportScreenPresenter.ImportPresenterEvents) presenterEvent.getType();
        switch (eventType) {
            case PROCEED:
                onMigrationFinished();
                break;
            case SHOW_NEEDED_DIALOG:
                showNeededDialog();
                break;
            case SHOW_TOAST:
                toastLong((String) presenterEvent.getData());
                break;
        }
    }

    private void onMigrationFinished() {
        Log.i(TAG, "Migration of data completed. Moving on.");
        // Inside the wizard, the flow just advances one page. From anywhere else, the saved login
        // back stack is cleared and the main activity is shown with AVOID_WIZARD set to true.
        if(getActivity().getDescriptor() == EPhoneActivityList.WIZARD) {
            getCoordinator().flow().goTo(EWizardScreenList.PAGE_NEXT);
        } else {
            UiStorage.get().clear("login_backstack");
            final Bundle b = new Bundle();
            b.putBoolean("AVOID_WIZARD", true);
            Orion.get().showActivity(getActivity(), EPhoneActivityList.MAIN, b, true);
        }
    }

    private void showNeededDialog() {
        // Closing first keeps at most one dialog on screen. STATE_PERMISSION_PROMPT and
        // STATE_FINAL_PROMPT_ACKNOWLEDGED have no case, so in those states the screen is left with
        // no dialog.
        dismissDialog();
        switch (getPresenter().getCurrentState()) {
            case STATE_FIRST_PROMPT:
                showImportDialog();
                break;
            case STATE_NAG_PROMPT:
                showNagDialog();
                break;
            case STATE_IN_PROGRESS:
                showImportProgressDialog();
                break;
            case STATE_IMPORT_SUCCESS:
                showImportSuccessDialog();
                break;
        }
    }

    /**
     * In the first prompt, cancelling does not skip the import. It calls userDeclinedToImport,
     * which moves the presenter to the nag state, and that state's dialog is shown next.
     */
    private void showImportDialog() {
        Log.d(TAG, "showImportDialog()");
        MigrationDialog.Builder builder = MigrationDialog.createBuilder(getActivity());
        final int accentColor = getPresenter().getAccentColor();
        builder.setAccentColor(accentColor)
                .setTitle(R.string.tImportDialogTitle)
                .setMessage(getPresenter().getImportPromptMessageId())
                .setButtonsGravity(Gravity.END)
                .setCancelButtonText(getString(R.string.tImportDialogCancelButtonText));

        builder.setListener(new MigrationDialog.OnClickListener() {
            @Override
            public void onPerformImport(IMigrateCtrlActions.EMigrateApp importApp) {
                Log.d(TAG, "ImportDialog: user chose to import from: " + importApp);
                // The chosen app is passed to the presenter, which may ask for storage permissions
                // before the import starts.
                getPresenter().importFrom(importApp);
            }

            @Override
            public void onCanceled() {
                Log.d(TAG, "ImportDialog: user declined to import");
                getPresenter().userDeclinedToImport();
            }
        });

        mMigrateDialog = builder.build();
        mMigrateDialog.show();
    }

    /**
     * The nag prompt gives a second chance to choose an app. Cancelling here is final: skipImport
     * stores the "not imported" decision and fires PROCEED.
     */
    private void showNagDialog() {
        Log.d(TAG, "showNagDialog()");
        MigrationDialog.Builder builder = MigrationDialog.createBuilder(getActivity());
        final int accentColor = getPresenter().getAccentColor();
        builder.setAccentColor(accentColor)
                .setTitle(R.string.tImportAreYouSureTitle)
                .setMessage(R.string.tImportAreYouSureMessage)
                .setButtonsGravity(Gravity.END)
                .setCancelButtonText(getString(R.string.tImportAreYouSureCancelButtonText));

        builder.setListener(new MigrationDialog.OnClickListener() {
            @Override
            public void onPerformImport(IMigrateCtrlActions.EMigrateApp importApp) {
                Log.d(TAG, "NagDialog: user chose to import from: " + importApp);
                getPresenter().importFrom(importApp);
            }

            @Override
            public void onCanceled() {
                Log.d(TAG, "NagDialog: user declined to import");
                getPresenter().skipImport();
            }
        });

        mMigrateDialog = builder.build();
        mMigrateDialog.show();
    }

    private void showImportProgressDialog() {
        Log.d(TAG, "Showing import progress dialog");
        // A new dialog is built only when none is showing. It cannot be cancelled with the back
        // key or an outside touch, so it stays up until dismissDialog runs on the next state
        // change or on destroy.
        if (mImportProgressDialog == null || !mImportProgressDialog.isShowing()) {
            mImportProgressDialog = new ProgressDialog(getActivity());
            mImportProgressDialog.setCancelable(false);
            mImportProgressDialog.setCanceledOnTouchOutside(false);
            mImportProgressDialog.setMessage(getString(R.string.tImportProgressDialogMessage));
            mImportProgressDialog.setIndeterminate(true);
            mImportProgressDialog.show();
        }
    }

    /**
     * Option buttons are hidden, so the cancel button, labelled OK, is the only action. Pressing
     * it acknowledges the success and leads to PROCEED.
     */
    private void showImportSuccessDialog() {
        Log.d(TAG, "showImportSuccessPrompt()");
        MigrationDialog.Builder builder = MigrationDialog.createBuilder(getActivity());
        final int accentColor = getPresenter().getAccentColor();
        builder.setAccentColor(accentColor)
                .setTitle(R.string.tImportDuplicateAccountsPromptTitle)
                .setMessage(R.string.tImportDuplicateAccountsPromptMessage)
                .setButtonsGravity(Gravity.END)
                .setCancelButtonText(getString(R.string.tOk))
                .hideOptionButtons();

        builder.setListener(new MigrationDialog.OnClickListener() {
            @Override
            public void onPerformImport(IMigrateCtrlActions.EMigrateApp importApp) {
                /*NOP*/
            }

            @Override
            public void onCanceled() {
                getPresenter().userAcknowledgedSuccessfulImport();
            }
        });
        mMigrateDialog = builder.build();
        mMigrateDialog.show();
    }

    private void dismissImportDialog() {
        if (mMigrateDialog != null) {
            Log.d(TAG, "Dismissing current import dialog");
            mMigrateDialog.dismiss();
        }
    }

    private void dismissImportProgressDialog() {
        Log.d(TAG, "dismissImportProgressDialog()");
        // Closes the progress dialog only if one exists and is showing. In every other case it
        // only logs.
        if (mImportProgressDialog != null && mImportProgressDialog.isShowing()) {
            Log.d(TAG, "Dismissing import progress dialog");
            mImportProgressDialog.dismiss();
        } else {
            Log.d(TAG, "Not dismissing import progress dialog");
        }
    }

    /**
     * Closes both dialog kinds, since either one may be open depending on the state the screen is
     * leaving.
     */
    private void dismissDialog() {
        dismissImportDialog();
        dismissImportProgressDialog();
    }
}
