/*
 * Base screen for call-log screens. It turns presenter events into toasts, navigation, dialogs or
 * an account picker, and it builds the dialogs those events need. Contact and buddy navigation
 * goes through goTo: in tablet mode it shows a dialog by Dialogs id, which createDialog maps back
 * to a ScreenHolderDialog hosting the same screen; otherwise it navigates through the coordinator.
 * The presenter is subscribed and started in onStart and unsubscribed in onStop. The account
 * picker's result comes back through onNewMessage into finishAccountSelection.
 */
package com.lanvino.voip.ui.main.calllog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

public abstract class AbstractCallLogScreen<Presenter extends AbstractCallLogPresenter>  extends AbstractScreen<Presenter> {

	private static final String TAG = AbstractCallLogScreen.class.getSimpleName() ;


	@CallSuper
	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event) {
		// Events of any other enum type are ignored here; subclasses must call super (CallSuper)
		// and handle their own event types themselves.
		if(!(event.getType() instanceof AbstractCallLogPresenter.Events))
			return;
		
		AbstractCallLogPresenter.Events eventType = (AbstractCallLogPresenter.Events)event.getType();
		Log.i(TAG, "Presenter Event: " + eventType.name());

		switch (eventType) {
		case SHOW_MESSAGE_LONG:
			// Toast events must carry a String and navigation events a Bundle; any other payload
			// type throws ClassCastException at these casts.
			toastLong((String) event.getData());
			break;
		case SHOW_MESSAGE_SHORT:
			toastShort((String) event.getData());
			break;
		case GO_TO_CONTACT_EDIT:
			goTo(EScreenList.CONTACT_EDIT, Dialogs.ADD_CONTACT_DIALOG, (Bundle)event.getData());
			break;
		case GO_TO_CONTACT_DISPLAY:
			goTo(EScreenList.CONTACT_DISPLAY, Dialogs.CONTACT_DISPLAY_DIALOG, (Bundle)event.getData());
			break;
		case GO_TO_BUDDY_DISPLAY:
			goTo(EScreenList.BUDDY_DISPLAY, Dialogs.BUDDY_DISPLAY_DIALOG, (Bundle)event.getData());
			break;
		case GO_TO_CHAT:
			// Chat always navigates in place, even in tablet mode, unlike the contact and buddy
			// cases that go through goTo.
			mCoordinator.flow((Bundle)event.getData()).goTo(EScreenList.CONVERSATION);
			break;
        case SHOW_CALL_IN_PROGRESS_DIALOG:
            showDialog(Dialogs.CALL_IN_PROGRESS);
            break;
        case SHOW_ACCOUNT_SELECTION_DIALOG:
				// The account picker opens as a bottom sheet; the chosen account
				// arrives through onNewMessage from ACCOUNT_SELECT.
				showScreenForResult(EScreenList.ACCOUNT_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, (Bundle)event.getData());
				break;
			default:
			// Reached for Events values not listed above; they are only logged.
			Log.w(TAG, "onPresenterEvent: eventType [" + eventType.name() + "] is not handled!");
			break;
		}
	}

	@MainThread @Override
	public void onCreate(@Nullable Bundle savedState) {
		super.onCreate(savedState);
	}

	@MainThread @Override
	public void onStart(@Nullable Bundle savedState) {
		super.onStart(savedState);

		getPresenter().subscribe(this);
		// Subscribing first lets any events that start fires reach onPresenterEvent.
		getPresenter().start(savedState);
	}

	@MainThread @Override
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);
		getPresenter().unsubscribe();
	}

	@MainThread @Override
	public void onResume() {
		super.onResume();
	}

	@MainThread @Override
	public void onPause(boolean isFinishing) {
		super.onPause(isFinishing);
	}

	@MainThread @Override
	public void onNewMessage(@NonNull Bundle message, @NonNull IScreenEnum fromScreen) {
		super.onNewMessage(message, fromScreen);

		if( fromScreen == EScreenList.ACCOUNT_SELECT ) {
			// A message without ACCOUNT_ID passes -1, and the presenter decides what that means.
			int selectedAccountId = message.getInt("ACCOUNT_ID", -1);
			getPresenter().finishAccountSelection(selectedAccountId);
		}
	}

	@Override
	public String getTitle() {
		// The title comes from the presenter, so each subclass's presenter controls it.
		return getPresenter().getScreenTitle();
	}

    @Override
    @Nullable
    protected Dialog createDialog(int dialogId, @Nullable Bundle args) {
        // Each id that goTo or SHOW_CALL_IN_PROGRESS_DIALOG can show has a case here. Any other
        // id, DELETE_SINGLE_ITEM_DIALOG among them, logs a warning and falls to the base
        // implementation.
        switch (dialogId) {
            case Dialogs.CONTACT_DISPLAY_DIALOG:
                // The second argument is the style passed to the screen holder dialog; the
                // display dialogs use full screen and contact edit uses max size with no margin.
                return createScreenHolderDialog(EScreenList.CONTACT_DISPLAY, ScreenHolderDialog.DIALOG_FULL_SCREEN, args);
            case Dialogs.BUDDY_DISPLAY_DIALOG:
                return createScreenHolderDialog(EScreenList.BUDDY_DISPLAY, ScreenHolderDialog.DIALOG_FULL_SCREEN, args);
            case Dialogs.ADD_CONTACT_DIALOG:
                return createScreenHolderDialog(EScreenList.CONTACT_EDIT, ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN, args);
            case Dialogs.CALL_IN_PROGRESS:
                return createCallInProgressDialog();
		}
		Log.w(TAG, "createDialog: which [" + dialogId+ "] is not handled");

		return super.createDialog(dialogId, args);
	}

	private void goTo(EScreenList screen, @Dialogs int which, @Nullable Bundle args) {
		// Tablets show the target screen inside a dialog over this one; phones replace the screen
		// through the coordinator flow, passing the same args either way.
		if( isInTabletMode() )
			showDialog(which, args);
		else
			mCoordinator.flow(args).goTo(screen);
	}

	private Dialog createCallInProgressDialog() {
		// A plain notice that can be cancelled, with an OK button that has no listener, so tapping
		// it only closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.tCallInProgressWait)
				.setCancelable(true)
				.setPositiveButton(R.string.tOk, null).create();
	}

    private Dialog createScreenHolderDialog(EScreenList screen, int style, Bundle params) {
        // The title is hidden and params is handed to the hosted screen as its bundle.
        return ScreenHolderDialog.builder(getActivity())
                .screen(screen).style(style).showTitle(false).bundle(params).build();
    }

	/**
	 * The negative button dismisses by DELETE_SINGLE_ITEM_DIALOG, so callers must show this dialog
	 * under that id for "No" to close it.
	 */
	protected Dialog createDeleteCallRecordConfirmDialog(@NonNull DialogInterface.OnClickListener listener) {
		CreateDialogThreadCheck.check();
		return new AlertDialog.Builder(getActivity())
			.setMessage(R.string.tAreYouSureToDeleteCallRecording)
			.setCancelable(true)
			.setPositiveButton(R.string.tYes, listener)
				.setNegativeButton(R.string.tNo, (di, i) -> dismissDialog(Dialogs.DELETE_SINGLE_ITEM_DIALOG)).create();
	}

	/**
	 * Returns true only when WRITE_CONTACTS is already granted. Otherwise it starts a request
	 * under requestCode and returns false, and the caller has to wait for the permission result.
	 */
	protected boolean checkOrRequestContactsPermission(int requestCode) {
		if(checkPermission(Manifest.permission.WRITE_CONTACTS)){
			return true;
		}
		else{
			requestPermission(Manifest.permission.WRITE_CONTACTS, requestCode, getString(R.string.tPermissionContacts));
		}
		return false;
	}



	/**
	 * These ids are the keys shared by showDialog, createDialog and dismissDialog, and they type
	 * the goTo parameter; the values must stay distinct.
	 */
	@interface Dialogs {
		int CONTACT_DISPLAY_DIALOG = 3004;
		int BUDDY_DISPLAY_DIALOG = 3005;
		int ADD_CONTACT_DIALOG = 3009;
		int CALL_IN_PROGRESS = 3002;
		int DELETE_SINGLE_ITEM_DIALOG = 3007;
	}
}
