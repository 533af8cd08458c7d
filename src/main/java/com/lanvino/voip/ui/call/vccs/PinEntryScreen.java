/*
 * Numeric PIN keypad screen with two modes. In conference-settings mode, the default, the check
 * button only records that a PIN was entered and closes the dialog. In join-conference mode it
 * asks PinEntryPresenter to test the PIN and then reacts to its events. Keypad buttons carry
 * Android key codes as tags and replay them into the edit box. An Rx text-change stream enables
 * the check button for 3 to 10 characters unless a test is pending. onSaveState and consumeBundle
 * carry text, selection, mode and pending flag across restores. onDestroy publishes a result
 * bundle before destroying the presenter.
 */
package com.lanvino.voip.ui.call.vccs;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

@Layout(R.layout.pin_entry_screen)
public class PinEntryScreen extends AbstractScreen<PinEntryPresenter>
{
	//-----------------------------------------------------------------------------------------
	// VARIABLES
	//-----------------------------------------------------------------------------------------
	public static final String PIN_REQUEST_SENT = "pin_request_sent";
	/**
	 * PIN_ENTERED and EDIT_BOX_PIN_RESULT are keys of the result bundle published in onDestroy;
	 * EDIT_BOX_PIN_TEXT and PIN_REQUEST_SENT are saved-state keys.
	 */
	public static final String PIN_ENTERED = "pin_entered";
	public static final String EDIT_BOX_PIN_RESULT = "edit_box_pin_result";
	public static final String EDIT_BOX_PIN_TEXT = "edit_box_pin_text";
	private static final String EDIT_BOX_PIN_START_KEY = "edit_box_pin_start_key";
	private static final String EDIT_BOX_PIN_END_KEY = "edit_box_pin_end_key";
	public static final String PIN_ENTRY_MODE = "pin_entry_mode";
	/**
	 * Mode values are read from the PIN_ENTRY_MODE bundle entry; mode 1 is the initial value of
	 * mPinEntryMode.
	 */
	public static final int CONFERENCE_SETTINGS_PIN_ENTRY_MODE = 1;
	public static final int JOIN_CONFERENCE_PIN_ENTRY_MODE = 2;
	/**
	 * Only consumeBundle changes this, so the screen stays in settings mode unless an incoming
	 * bundle carries PIN_ENTRY_MODE.
	 */
	private int mPinEntryMode = 1;
	/**
	 * Inclusive length bounds for enabling the check button: "12" keeps it disabled, "123" enables
	 * it, and an 11-digit PIN disables it again.
	 */
	private static final int PIN_LENGTH_MIN = 3;
	private static final int PIN_LENGTH_MAX = 10;
	/**
	 * Check button opacity: dimmed while disabled, opaque while enabled.
	 */
	private static final float ALPHA_SEMI = 0.3f;
	private static final float ALPHA_FULL = 1f;
	private Disposable mTypingDisposable;
	/**
	 * Set when the check button is pressed and cleared by PIN_WRONG; onDestroy uses it to choose
	 * the result and to decide whether to leave the conference.
	 */
	private boolean mPinEntered;
	//-----------------------------------------------------------------------------------------
	// INJECTS
	//-----------------------------------------------------------------------------------------
	@Clickable
	@Inject(id = R.id.pin_button_0, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn0;
	@Clickable
	@Inject(id = R.id.pin_button_1, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn1;
	@Clickable
	@Inject(id = R.id.pin_button_2, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn2;
	@Clickable
	@Inject(id = R.id.pin_button_3, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn3;
	@Clickable
	@Inject(id = R.id.pin_button_4, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn4;
	@Clickable
	@Inject(id = R.id.pin_button_5, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn5;
	@Clickable
	@Inject(id = R.id.pin_button_6, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn6;
	@Clickable
	@Inject(id = R.id.pin_button_7, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn7;
	@Clickable
	@Inject(id = R.id.pin_button_8, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn8;
	@Clickable
	@Inject(id = R.id.pin_button_9, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public TextView mBtn9;
	@Clickable
	@Inject(id = R.id.pin_button_backspace, back = ESetting.ColorBrandDefault, fore = ESetting.ColorBlack)
	public ViewGroup mBtnBackspace;
	@Clickable
	@Inject(id = R.id.pin_button_check, back = ESetting.ColorBrandDefault, fore = ESetting.ColorBrandTint)
	public ViewGroup mBtnCheck;
	@Inject(id = R.id.pin_edit, back = ESetting.ColorBrandDefault, fore = ESetting.ColorPhoneNumberText)
	public EditText mEditBox;
	@Inject(id = R.id.pin_grid_text, back = ESetting.ColorPhoneNumberBackground, fore = ESetting.ColorPhoneNumberText)
	public TextView mGridLabelText;

	//-----------------------------------------------------------------------------------------
	// Presenter events
	//-----------------------------------------------------------------------------------------
	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event)
	{

		if (event.getType() instanceof PinEntryPresenter.Events)
		{

			// Only PIN_OK and PIN_WRONG use this value; CONFERENCE_LOCKED is fired without data.
			String pin = String.valueOf(event.getData());

			switch ((PinEntryPresenter.Events)event.getType())
			{

				case PIN_OK:
					mEditBox.setText(pin);
					// Puts the cursor after the last digit, e.g. pin "1234" gives selection 4 to
					// 4.
					mEditBox.setSelection(pin.length(), pin.length());
					mEditBox.setTextColor(Color.BLACK);
					mBtnCheck.setEnabled(true);
					mBtnCheck.setAlpha(ALPHA_FULL);
					dismissScreenHolderDialog();
					break;
				case PIN_WRONG:
					// Clearing the text fires the text-change stream. The empty PIN is below the
					// minimum length, so the check button ends up disabled.
					mEditBox.setText("");
					mPinEntered = false;
					toastLong(R.string.tCollab_WrongPinEntered_Msg);
					break;
				case CONFERENCE_LOCKED:
					toastLong(R.string.tCollab_ConferenceIsClosedForAdditionalParticipants);
					dismissScreenHolderDialog();
					break;
			}
		}
	}

	//-----------------------------------------------------------------------------------------
	// Native Android routines
	//-----------------------------------------------------------------------------------------

	@Override
	@SuppressLint("RxSubscribeOnError")
	@MainThread
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Asks for a numeric soft keyboard when the user types into the box directly.
		mEditBox.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		// Each keypad button's tag is its key code; onClick replays it into the edit box, and
		// KEYCODE_DEL works as backspace.
		mBtn0.setTag(KeyEvent.KEYCODE_0);
		mBtn1.setTag(KeyEvent.KEYCODE_1);
		mBtn2.setTag(KeyEvent.KEYCODE_2);
		mBtn3.setTag(KeyEvent.KEYCODE_3);
		mBtn4.setTag(KeyEvent.KEYCODE_4);
		mBtn5.setTag(KeyEvent.KEYCODE_5);
		mBtn6.setTag(KeyEvent.KEYCODE_6);
		mBtn7.setTag(KeyEvent.KEYCODE_7);
		mBtn8.setTag(KeyEvent.KEYCODE_8);
		mBtn9.setTag(KeyEvent.KEYCODE_9);
		mBtnBackspace.setTag(KeyEvent.KEYCODE_DEL);

		// Runs on every text change, including programmatic setText calls from consumeBundle and
		// presenter events.
		mTypingDisposable = RxTextView.afterTextChangeEvents(mEditBox)
				.filter(event -> (event.editable() != null))
				.map(event -> event.editable().toString())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(pin ->
				{
					boolean enabled = pin.length() >= PIN_LENGTH_MIN && pin.length() <= PIN_LENGTH_MAX;
					// A pending PIN test keeps the button locked even when the length is valid.
					if ( enabled && !getPresenter().isWaitingForPinResult()) // lock the pin button if it's pressed and we are waiting for result
					{
						mBtnCheck.setEnabled(enabled);
						mBtnCheck.setAlpha(ALPHA_FULL);
					}
					else
					{
						mBtnCheck.setEnabled(false);
						mBtnCheck.setAlpha(ALPHA_SEMI);
					}
					mEditBox.setTextColor(Color.BLACK);
				});

		// Restoring after the stream exists means the restored text passes through the enable
		// check too. The presenter's pending flag is set before the text, so that check already
		// sees it.
		consumeBundle(savedInstanceState);
	}

	@Override
	@MainThread
	public void onStart(@Nullable Bundle savedInstanceState)
	{
		super.onStart(savedInstanceState);
		// Presenter events are delivered to onPresenterEvent through this subscription while the
		// screen is started.
		getPresenter().subscribe(this);
	}

	@Override
	@MainThread
	public void onStop(boolean isFinishing)
	{
		super.onStop(isFinishing);
		getPresenter().unsubscribe();
	}

	@Override
	@MainThread
	public void onDestroy(boolean isFinishing)
	{
		// Disposes the text stream first, so no more enable checks run during teardown.
		dispose(mTypingDisposable);
		Bundle result = new Bundle();
		// Settings mode returns the typed PIN only if it was confirmed; otherwise it returns just
		// PIN_ENTERED false.
		if(mPinEntryMode == CONFERENCE_SETTINGS_PIN_ENTRY_MODE)
		{
			if(mPinEntered)
			{
				result.putString(EDIT_BOX_PIN_RESULT, mEditBox.getText().toString());
				result.putBoolean(PIN_ENTERED, mPinEntered);
			}
			else
			{
				result.putBoolean(PIN_ENTERED, false);
			}
		}
		else
		{
			// Join mode: if a PIN test is still pending, the conference is left.
			if(getPresenter().isWaitingForPinResult())
			{
				getPresenter().giveUp();
			}
			// With no saved state and no confirmed PIN, the conference is left and
			// PIN_ENTRY_RESULT true is published.
			if(!hasSavedState() && !mPinEntered)
			{
				getPresenter().giveUp();
				result.putBoolean("PIN_ENTRY_RESULT",true);
			}
		}
		publishResult(result);
		super.onDestroy(isFinishing);
		// The presenter is destroyed last, after the result bundle is published and the parent
		// teardown has run.
		destroyPresenter();
	}

	//---------------------------------------------------------------------------------------------
	// Events Handling
	//---------------------------------------------------------------------------------------------

	@Override
	@MainThread
	public void onClick(@NonNull View view)
	{
		super.onClick(view);
		// Only keypad buttons carry Integer tags; the check button has none, so it reaches the id
		// check.
		if(view.getTag() instanceof Integer )
		{
			int keycode = (int) view.getTag();
			// Only an ACTION_DOWN event is sent. The EditText inserts the digit at the cursor, or
			// deletes for KEYCODE_DEL.
			mEditBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		}
		else
		{
			if (view.getId() == R.id.pin_button_check)
			{
				// Settings mode only marks the PIN as entered and closes the dialog; onDestroy
				// then returns the text.
				if(mPinEntryMode == CONFERENCE_SETTINGS_PIN_ENTRY_MODE)
				{
					mPinEntered = true;
					dismissScreenHolderDialog();
				}
				else
				{
					// Join mode sends the PIN for testing and locks the check button. PIN_OK
					// re-enables it; PIN_WRONG clears the text.
					getPresenter().testPin(mEditBox.getText().toString());
					mBtnCheck.setEnabled(false);
					mBtnCheck.setAlpha(ALPHA_SEMI);
					mPinEntered = true;
				}
			}
		}
	}

	//---------------------------------------------------------------------------------------------
	// Screen State Handling
	//---------------------------------------------------------------------------------------------

	@Override
	@MainThread
	public void onSaveState(@NonNull Bundle outState)
	{
		super.onSaveState(outState);
		outState.putString(EDIT_BOX_PIN_TEXT, mEditBox.getText().toString());
		outState.putInt(EDIT_BOX_PIN_START_KEY, mEditBox.getSelectionStart());
		outState.putInt(EDIT_BOX_PIN_END_KEY, mEditBox.getSelectionEnd());
		outState.putInt(PIN_ENTRY_MODE, mPinEntryMode);
		// Saves the presenter's pending flag so that a restored screen can put it back on the
		// presenter.
		outState.putBoolean(PIN_REQUEST_SENT, getPresenter().isWaitingForPinResult());
	}

	@Override
	@MainThread
	public void onRestoreState(@NonNull Bundle savedInstanceState)
	{
		super.onRestoreState(savedInstanceState);
		consumeBundle(savedInstanceState);
	}


	private void consumeBundle(@Nullable Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
			return;
		if(savedInstanceState.containsKey(PIN_ENTRY_MODE))
		{
			mPinEntryMode = savedInstanceState.getInt(PIN_ENTRY_MODE, CONFERENCE_SETTINGS_PIN_ENTRY_MODE);
		}
		if(savedInstanceState.containsKey((PIN_REQUEST_SENT)))
		{
			boolean isPinRequestSent = savedInstanceState.getBoolean(PIN_REQUEST_SENT);
			mBtnCheck.setEnabled(isPinRequestSent);
			mBtnCheck.setAlpha(isPinRequestSent ? ALPHA_SEMI : ALPHA_FULL);
			getPresenter().setWaitingForPinResult(isPinRequestSent);
		}

		// The text is cleared first, so a saved text that is empty or only whitespace leaves the
		// box empty.
		mEditBox.setText("");

		String text = savedInstanceState.getString(EDIT_BOX_PIN_TEXT, "");
		if(text != null && !text.trim().isEmpty())
		{
			mEditBox.setText(text);
			// Missing selection keys default to the end of the text, e.g. text "567" gives
			// selection 3 to 3.
			int start = savedInstanceState.getInt(EDIT_BOX_PIN_START_KEY, text.length());
			int end = savedInstanceState.getInt(EDIT_BOX_PIN_END_KEY, text.length());
			mEditBox.setSelection(start, end);
		}
	}

	//-----------------------------------------------------------------------------------------
	// Screen meta info
	//-----------------------------------------------------------------------------------------

	@Override
	@NonNull
	public Class<? extends PinEntryPresenter> getPresenterClass()
	{
		return PinEntryPresenter.class;
	}

	@Override
	@Nullable
	public String getTitle()
	{
		return "NO TITLE HERE - REPORT THIS BUG";
	}

}
