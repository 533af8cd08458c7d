/*
 * Runs the login form of a VoIP client: it fills the fields, visibility rules and server choices
 * from LoginScreenPresenter, then passes the URL, username, password and remember-me flag back to
 * it through login. The presenter sends back LoginScreenEvents, and onPresenterEvent turns each
 * one into an error line or a switch between the form and a progress layout. The screen subscribes
 * to the presenter in onStart and unsubscribes in onStop, so events only reach it while it is
 * started. When text masking is on, EditTextMasker observers feed the real username and password
 * into mUsername and mPassword, and login sends those values instead of the field text. Hidden
 * click sequences on the version label and the logo, and a held press on the login button, trigger
 * extra actions.
 */
package com.lanvino.voip.ui.login.authentication;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.customelements.internal.SpinnerUtils;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.mdm.EditTextMasker;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.LongClickable;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.login.misc.ELoginScreenList;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.main.misc.EScreenList;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * Acts as a touch listener only for the login button, so that lifting the finger can cancel the
 * pending send-log timer. Acts as an Observer to receive unmasked text from the EditTextMasker
 * instances.
 */
@Layout(R.layout.login_screen)
public class LoginScreen extends AbstractScreen<LoginScreenPresenter>
                            implements View.OnTouchListener, Observer
{
	private final static String LCAT = "LoginScreen";
	/**
	 * These tags must equal the strings passed to EditTextMasker in initiateTextMasking, because
	 * update sends data to mUsername or mPassword by comparing tags.
	 */
	private final static String USERNAME_OBSERVABLE_TAG = "username";
	private final static String PASSWORD_OBSERVABLE_TAG = "password";
	/**
	 * onSaveState writes view state under these keys and onRestoreState reads it back. The two
	 * error-message keys are written only while the error is visible, so a restore without them
	 * keeps the error hidden.
	 */
	private final static String SERVER_URL_UI_KEY = "server_url";
	private final static String USERNAME_UI_KEY = "username";
	private final static String PASSWORD_UI_KEY = "pass";
	private final static String REMEMBER_ME_UI_KEY = "rememberMe";
	private final static String SHOW_PASSWORD_UI_KEY = "showPassword";
	private final static String ERROR_MESSAGE_VISIBILITY_UI_KEY = "error_message_visibility";
	private final static String ERROR_MESSAGE_CONTENT_UI_KEY = "error_message_content";

	/**
	 * Id passed to showDialog when the long-press timer fires; createDialog matches it to build
	 * the send-log screen dialog.
	 */
	private final static int DIALOG_SEND_LOG = 13631489;
	private final static long LOGIN_BUTTON_ACTION_LONG_PRESS_PERIOD = 5; // Sec


	/**
	 * Inputs to processBackdoorAction. LOGO_SHORT_CLICK appears in neither sequence, so a logo tap
	 * always resets any sequence that is partly entered.
	 */
	private enum BackdoorAction {
		VERSION_SHORT_CLICK,
		VERSION_LONG_CLICK,
		LOGO_SHORT_CLICK,
		LOGO_LONG_CLICK
	}

	/**
	 * Three short taps on the version label, then three long presses on the logo. Completing it
	 * sets mBackdoor1Active, which login passes to the presenter as its last argument.
	 */
	private final static BackdoorAction[] BACKDOOR1_CLICK_SEQUENCE = {
			BackdoorAction.VERSION_SHORT_CLICK,
			BackdoorAction.VERSION_SHORT_CLICK,
			BackdoorAction.VERSION_SHORT_CLICK,
			BackdoorAction.LOGO_LONG_CLICK,
			BackdoorAction.LOGO_LONG_CLICK,
			BackdoorAction.LOGO_LONG_CLICK
	};
	/**
	 * Three long presses on the version label. Completing it calls
	 * ClientConfig.setForceIgnoreSsl(true) and shows a toast.
	 */
	private final static BackdoorAction[] BACKDOOR2_CLICK_SEQUENCE = {
			BackdoorAction.VERSION_LONG_CLICK,
			BackdoorAction.VERSION_LONG_CLICK,
			BackdoorAction.VERSION_LONG_CLICK
	};

	/**
	 * Takes both clicks and long clicks: onClick starts a login, and onLongClick arms the delayed
	 * send-log action.
	 */
	@Inject(back = ESetting.ColorBrandTint, id = R.id.login_screen_login, tag = 17) @Clickable @LongClickable
	private Button mLoginButton;

	@Inject(fore = ESetting.ColorBrandTint, id = R.id.login_screen_progress_bar)
	private ProgressBar mProgressBar;

	@Inject(back = ESetting.ColorAboutText, id = R.id.login_screen_skip, tag = 17) @Clickable
	private Button mSkipButton;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_create_account) @Clickable
	private TextView mCreateAccountLink;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_forgot_username) @Clickable
	private TextView mForgottenUsernameLink;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_forgot_pass) @Clickable
	private TextView mForgottenPasswordLink;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_login_with_different_account) @Clickable
	private TextView mLoginWithDifferentAccountLabel;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_build_version) @Clickable @LongClickable
	private TextView mBuildVersion;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_logo, tag = 0) @Clickable @LongClickable
	private ImageView mLogo;

	@Inject(col = false, id = R.id.login_screen_error)
	private TextView mErrorMessage;

	/**
	 * The server spinner and mUrlField are kept in sync both ways. Picking a server writes its URL
	 * into the field, and typing a URL moves the spinner through mUrlFieldTextWatcher.
	 */
	@Inject(col = false, id = R.id.login_screen_server_spinner)
	private Spinner mServerSpinner;

	@Inject(col = false, id = R.id.login_screen_server_spinner_container)
	private View mServerSpinnerContainer;

	@Inject(col = false, id = R.id.login_screen_spinner_container)
	private View mSpinnerContainer;

	/**
	 * Shown in place of mUrlField only in a multi-URL provisioning setup. Each selection is passed
	 * to the presenter by position.
	 */
	@Inject(col = false, id = R.id.login_screen_url_spinner)
	private Spinner mUrlSpinner;

	@Inject(col = false, id = R.id.login_screen_url)
	private EditText mUrlField;

	@Inject(col = false, id = R.id.login_screen_username)
	private EditText mUsernameField;

	@Inject(col = false, id = R.id.login_screen_password)
	private EditText mPasswordField;

	@Inject(R.id.login_screen_password_eye) @Clickable
	private TwoStateImageView mShowPasswordToggle;

	@Inject(id = R.id.login_screen_keep_pass_check) @Clickable
	private TwoStateImageView mRememberMeToggle;

	@Inject(R.id.login_screen_keep_pass_container)
	private FrameLayout mKeepPassContainer;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_keep_pass_label)
	private TextView mRememberMeLabel;

	@Inject(R.id.login_screen_progress_layout)
	private View mProgressLayout;

	@Inject(R.id.login_screen_login_layout)
	private View mLoginLayout;

	@Inject(fore = ESetting.ColorAboutText, id = R.id.login_screen_progress_text)
	private TextView mWaitingMessage;

	private double mLoginButtonTouchDownTime;

	/**
	 * Each counter is the index of the next expected action in its sequence. They are reset in
	 * onStart and on every login.
	 */
	private int mBackdoor1ClickCounter;
	private int mBackdoor2ClickCounter;
	private boolean mBackdoor1Active;
	/**
	 * Hold the unmasked values while masking is active. initiateTextMasking seeds them from the
	 * fields, and update keeps them current.
	 */
	private String mPassword;
	private String mUsername;
	/**
	 * Pending timer started by a long press on the login button. onTouch disposes it when the
	 * finger is lifted.
	 */
	private Disposable delayedLongClickDisposable;


	/**
	 * Moves the server spinner to the entry matching the typed URL. The spinner listener removes
	 * this watcher while it writes a URL into the field, so a change driven by the spinner does
	 * not loop back.
	 */
	private TextWatcher mUrlFieldTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

		@Override
		public void afterTextChanged(final Editable s)
		{
			mServerSpinner.setSelection(
					getPresenter().getSelectedProvisioningServerPosition(mUrlField.getText().toString()));
		}
	};

	
	// ---------------------------------------------------------------------------------------------
	// Lifecycle
	// ---------------------------------------------------------------------------------------------
	
	@Override
	@MainThread
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which is where the injected view fields must already be
		// bound.
		updateViews();

		// The touch listener returns false, so the normal click and long-click detection still
		// runs on the login button.
		mLoginButton.setOnTouchListener(this);
	}
	
	
	/**
	 * Handles results from the profile-list and fingerprint dialogs. A fingerprint success logs in
	 * with the saved password. A failure moves focus to the password field. An exit request shuts
	 * the presenter down with no analytics report. Every message is then passed on to super.
	 */
	@Override
	public void onNewMessage(@NonNull Bundle message, @NonNull IScreenEnum fromScreen)
	{
		if (fromScreen == ELoginScreenList.PROFILE_LIST_SCREEN)
		{
			if (message.containsKey("ProfileListScreenUsername"))
				handleProfileSelection(message);
			else if (message.containsKey("ProfileListScreenListUpdated"))
				updateLoginWithDifferentAccountLabelVisibility();
		}
		else if (fromScreen == ELoginScreenList.FINGERPRINT_AUTHENTICATION_SCREEN)
		{
			if(message.getBoolean("EXIT_REQUESTED", false))
			{
				getPresenter().shutDown();
			}
			else
			{
				boolean authenticated = message.getBoolean("FingerprintAuthenticationScreenAuthenticated", false);
				if (authenticated)
				{
					// The saved password wins only if it is non-empty. Otherwise login falls back
					// to mPassword or the field text.
					login(getPresenter().getSavedPassword());
				}
				else
				{
					mPasswordField.requestFocus();
				}
				BIAnalytics.get().reportTouchIdLogin(authenticated);
			}

		}
		super.onNewMessage(message, fromScreen);
	}


	/**
	 * The profile list opens at maximum size with no margin. The fingerprint dialog is not
	 * cancelable, so the flow always ends through its result message. Other screens use the
	 * default dialog.
	 */
	@Override
	protected ScreenHolderDialog createDialogForResult(@NonNull final IScreenEnum iScreenEnum, @NonNull final Bundle bundle)
	{
		if(iScreenEnum == ELoginScreenList.PROFILE_LIST_SCREEN)
		{
			return ScreenHolderDialog.builder(getActivity())
					.screen(iScreenEnum)
					.style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
					.bundle(bundle)
					.build();
		}
		else if(iScreenEnum == ELoginScreenList.FINGERPRINT_AUTHENTICATION_SCREEN)
		{
			return ScreenHolderDialog.builder(getActivity())
					.screen(iScreenEnum)
					.style(ScreenHolderDialog.DIALOG_MIN_HEIGHT)
					.setCancelable(false)
					.bundle(bundle)
					.build();
		}
		else
		{
			return super.createDialogForResult(iScreenEnum,bundle);
		}
	}

	/**
	 * Fills the URL and username only when the bundle carries a server URL. A bundle with just a
	 * username changes nothing.
	 */
	private void handleProfileSelection(Bundle bundle)
	{
		if (bundle == null) return;
		if (bundle.containsKey("ProfileListScreenServerURL")){
			mUrlField.setText(bundle.getString("ProfileListScreenServerURL", null));

			mUsernameField.setText(bundle.getString("ProfileListScreenUsername", null));
			// With the fingerprint flow in use, the password is left empty; it is supplied later
			// from the saved password after fingerprint success. Otherwise the profile's password
			// is filled in and remember-me is cleared.
			if (!getPresenter().shouldShowFingerprintDialog())
			{
				mPasswordField.setText(bundle.getString("ProfileListScreenPassword", null));
				mRememberMeToggle.setActive(false);
			}
		}
	}


	@Override
	@MainThread
	public void onStart(@Nullable Bundle args) {
		super.onStart(args);
		// Paired with unsubscribe in onStop, so presenter events only arrive between onStart and
		// onStop.
		getPresenter().subscribe(this);

		// Reset the backdoor click sequences
		mBackdoor1ClickCounter = 0;
		mBackdoor2ClickCounter = 0;
		mBackdoor1Active = false;
		// The version label is shown again on every start.
		mBuildVersion.setVisibility(View.VISIBLE);

		// Runs after the counters are reset. It may open the fingerprint dialog, so it comes last.
		loadState();
	}

	/**
	 *  Show the 'send' action on the keyboard for the username and password fields
	 */
	private void updateImeOptionsForFields()
	{
		mUsernameField.setImeOptions(EditorInfo.IME_ACTION_SEND);

		mPasswordField.setImeOptions(EditorInfo.IME_ACTION_SEND);
	}

	@Override
	@MainThread
	public void onRestoreState(@NonNull Bundle inState)
	{
		super.onRestoreState(inState);
		// Reads the values written by onSaveState. Missing booleans default to false, and the
		// visibility defaults to GONE, so the error is restored only if it was saved as visible.
		final Parcelable urlState = inState.getParcelable(SERVER_URL_UI_KEY);
		final Parcelable usernameState = inState.getParcelable(USERNAME_UI_KEY);
		final Parcelable passwordState = inState.getParcelable(PASSWORD_UI_KEY);
		final boolean rememberMe = inState.getBoolean(REMEMBER_ME_UI_KEY, false);
		final boolean showPassword = inState.getBoolean(SHOW_PASSWORD_UI_KEY, false);
		final int errorMessageVisibility = inState.getInt(ERROR_MESSAGE_VISIBILITY_UI_KEY, View.GONE);

		mUrlField.onRestoreInstanceState(urlState);
		mUsernameField.onRestoreInstanceState(usernameState);
		mPasswordField.onRestoreInstanceState(passwordState);
		mRememberMeToggle.setActive(rememberMe);
		mShowPasswordToggle.setActive(showPassword);

		if (View.VISIBLE == errorMessageVisibility) {
			mErrorMessage.setVisibility(View.VISIBLE);
			mErrorMessage.setText(inState.getString(ERROR_MESSAGE_CONTENT_UI_KEY));
		}

		// Reapplies the password input type, since the show-password toggle may have just been
		// restored to active.
		updatePasswordVisibility();
	}

	@Override
	@MainThread
	public void onSaveState(@NonNull Bundle outState)
	{
		super.onSaveState(outState);
		outState.putParcelable(SERVER_URL_UI_KEY, mUrlField.onSaveInstanceState());
		outState.putParcelable(USERNAME_UI_KEY, mUsernameField.onSaveInstanceState());
		outState.putParcelable(PASSWORD_UI_KEY, mPasswordField.onSaveInstanceState());
		outState.putBoolean(REMEMBER_ME_UI_KEY, mRememberMeToggle.isActive());
		outState.putBoolean(SHOW_PASSWORD_UI_KEY, mShowPasswordToggle.isActive());

		// The error text is stored only while it is shown. A hidden error leaves both keys absent.
		if (View.VISIBLE == mErrorMessage.getVisibility()) {
			outState.putInt(ERROR_MESSAGE_VISIBILITY_UI_KEY, View.VISIBLE);
			outState.putString(ERROR_MESSAGE_CONTENT_UI_KEY, mErrorMessage.getText().toString());
		}
	}

	@Override
	@MainThread
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);
		// Stops presenter events while the screen is not started.
		getPresenter().unsubscribe();
	}

	@Override
	@Nullable
	protected Dialog createDialog(int dialogId, @Nullable Bundle args) {
		// Only DIALOG_SEND_LOG is built here; any other id goes to the base class.
		switch (dialogId) {
			case DIALOG_SEND_LOG:
				return ScreenHolderDialog.builder(getActivity())
						.screen(EScreenList.SEND_LOG)
						.style(ScreenHolderDialog.DIALOG_MIN_SIZE)
						.build();

			default:
				return super.createDialog(dialogId, args);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// APIs
	// ---------------------------------------------------------------------------------------------

	@Override
	@NonNull
	public Class<? extends LoginScreenPresenter> getPresenterClass() {
		return LoginScreenPresenter.class;
	}


	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent iPresenterEvent)
	{
		// Every event reaching this screen must carry a LoginScreenEvents type; any other type
		// would fail this cast with a ClassCastException.
		final LoginScreenPresenter.LoginScreenEvents anEvent = (LoginScreenPresenter.LoginScreenEvents) iPresenterEvent.getType();

		switch (anEvent)
		{
			// Validation errors only set and show the error line. They do not touch the progress
			// layout.
			case ERROR_NO_USERNAME:
			{
				mErrorMessage.setText(getString(R.string.tPleaseEnterYourName));
				mErrorMessage.setVisibility(View.VISIBLE);
				break;
			}

			case ERROR_NO_PASSWORD:
			{
				mErrorMessage.setText(getString(R.string.tPleaseEnterYourPass));
				mErrorMessage.setVisibility(View.VISIBLE);
				break;
			}

			case ERROR_INCORRECT_USERNAME_OR_PASSWORD:
			{
				mErrorMessage.setText(getString(R.string.tIncorrectUserOrPass));
				mErrorMessage.setVisibility(View.VISIBLE);
				break;
			}

			case ERROR_NO_URL:
			{
				mErrorMessage.setText(R.string.tProvisioningUrlEmptyError);
				mErrorMessage.setVisibility(View.VISIBLE);
				break;
			}

			case LOGIN_IN_PROGRESS:
			{
				displayProgress();
				break;
			}

			// The event data must be a ProvisioningError. The form is restored from the progress
			// view. A message exactly equal to "Suspended" (case-sensitive) also shows a long
			// toast.
			case ERROR_PROVISIONING_FAILED:
			{
				final ProvisioningError anError = (ProvisioningError) iPresenterEvent.getData();
				mErrorMessage.setText(anError.getMessage());
				mErrorMessage.setVisibility(View.VISIBLE);
				dismissProgress();

				if(anError.getMessage().contentEquals("Suspended"))
					toastLong(getString(R.string.tSuspendedProvisioningError));

				break;
			}

			case ERROR_NO_INTERNET_CONNECTION:
			{
				mErrorMessage.setText(getString(R.string.tNoInternetConnection));
				mErrorMessage.setVisibility(View.VISIBLE);
				break;
			}

			// Hides any earlier error and the soft keyboard; the layouts are left as they are.
			case SETUP_SCREEN_VISIBILITY_AFTER_LOGIN_POSSIBLE:
			{
				mErrorMessage.setVisibility(View.GONE);
				hideKeyboard();
				break;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------
	private void updateViews()
	{
		// With one URL, the field shows the saved URL under the "ProvServerUrl" visibility rule
		// and the spinner area is hidden. With multiple URLs, the field is hidden, the spinner is
		// filled, and the username field is moved below the spinner container.
		mBuildVersion.setText(getPresenter().getVersionName());

		if(!getPresenter().multiUrlProvisioningSetup())
		{
			mUrlField.setText(getPresenter().getSavedProvisioningUrl());
			EGuiVisibility.assignVisibility(mUrlField, getPresenter().getVisibility("ProvServerUrl"));
			mSpinnerContainer.setVisibility(View.GONE);
		}
		else
		{
			mUrlField.setVisibility(View.GONE);

			SpinnerUtils.populateSpinner(mUrlSpinner, ESetting.ColorWhite, ESetting.ColorAboutText, getPresenter().getAvailableProvisioningUrls());
			SpinnerUtils.setSpinnerListener(mUrlSpinner, new SpinnerUtils.OnItemSelectedAdapter() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					getPresenter().selectProvisioningUrl(position);
				}
			});
			mSpinnerContainer.setVisibility(View.VISIBLE);
			mUrlSpinner.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams)mUsernameField.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.login_screen_spinner_container);
		}

		// Remember-me starts from the presenter's value. It is then forced off, and its container
		// hidden, when the fingerprint dialog applies.
		final boolean rememberMeOn = getPresenter().isRememberMeOn();
		mRememberMeToggle.setActive(rememberMeOn);
		EGuiVisibility.assignVisibility(mRememberMeToggle, getPresenter().getVisibility("ProvRememberMe"));
		EGuiVisibility.assignVisibility(mRememberMeLabel, getPresenter().getVisibility("ProvRememberMe"));

		if(getPresenter().shouldShowFingerprintDialog())
		{
			mKeepPassContainer.setVisibility(View.GONE);
			mRememberMeToggle.setActive(false);
		}
		mUsernameField.setText(getPresenter().getSavedUsername());

		if (EGuiVisibility.Hidden == getPresenter().getVisibility("ProvPasswordEye")) {
			mShowPasswordToggle.setVisibility(View.INVISIBLE);
		}

		// The saved password is pre-filled only when remember-me is on and fingerprint login is
		// not used.
		if (rememberMeOn && !getPresenter().shouldShowFingerprintDialog())
			mPasswordField.setText(getPresenter().getSavedPassword());

		// Runs after the fields are filled, so initiateTextMasking seeds mUsername and mPassword
		// from the pre-filled text.
		if (getPresenter().isTextBeingMasked()) {
			initiateTextMasking();
		}

		if(getPresenter().showProvisioningServersSelection())
		{
			mServerSpinnerContainer.setVisibility(View.VISIBLE);
			mServerSpinner.setVisibility(View.VISIBLE);
			SpinnerUtils.populateSpinner(mServerSpinner, ESetting.ColorWhite, ESetting.ColorAboutText, R.layout.login_spinner_item, R.layout.login_spinner_item_dropdown, getPresenter().getAvailableProvisioningServers());
			SpinnerUtils.setSpinnerListener(mServerSpinner, new SpinnerUtils.OnItemSelectedAdapter() {
				@Override
				public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
					// A position whose URL is empty leaves the field as it is. Around the write,
					// the watcher is detached so it does not push the selection back to the
					// spinner.
					if (!TextUtils.isEmpty(getPresenter().getSelectedProvisioningServerUrl(position))) {
						mUrlField.removeTextChangedListener(mUrlFieldTextWatcher);
						mUrlField.setText(getPresenter().getSelectedProvisioningServerUrl(position));
						mUrlField.setSelection(mUrlField.getText().length());
						mUrlField.addTextChangedListener(mUrlFieldTextWatcher);
					}
				}
			});
			// The first selection is set before the watcher is attached. Removing it before adding
			// keeps exactly one watcher on the field if updateViews runs again.
			mServerSpinner.setSelection(getPresenter().getSelectedProvisioningServerPosition(mUrlField.getText().toString()));
			mUrlField.removeTextChangedListener(mUrlFieldTextWatcher);
			mUrlField.addTextChangedListener(mUrlFieldTextWatcher);
		}
		else
		{
			mServerSpinnerContainer.setVisibility(View.GONE);
			mServerSpinner.setVisibility(View.GONE);
		}

		EGuiVisibility.assignVisibility(mSkipButton, getPresenter().getVisibility("ProvSkipButton"));
		EGuiVisibility.assignVisibility(mCreateAccountLink, getPresenter().getVisibility("ProvRegisterAcct"));
		EGuiVisibility.assignVisibility(mForgottenUsernameLink, getPresenter().getVisibility("ForgotUsername"));
		EGuiVisibility.assignVisibility(mForgottenPasswordLink, getPresenter().getVisibility("ForgotPassword"));
		updateLoginWithDifferentAccountLabelVisibility();

		// The underline flag is ORed into the existing paint flags, so other flags stay set.
		mCreateAccountLink.setPaintFlags(mCreateAccountLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mForgottenUsernameLink.setPaintFlags(mForgottenUsernameLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mForgottenPasswordLink.setPaintFlags(mForgottenPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Runs last, so the IME action and input type apply to the final field setup.
		updateImeOptionsForFields();
		updatePasswordVisibility();
	}


	private void updateLoginWithDifferentAccountLabelVisibility()
	{
		mLoginWithDifferentAccountLabel.setVisibility(getPresenter().getLoginWithDifferentAccountVisibility());
	}

	/**
	 * Seeds the unmasked values only when they are still empty, so values already captured are not
	 * overwritten. The username is trimmed; the password is kept exactly as typed.
	 */
	private void initiateTextMasking() {
		if (TextUtils.isEmpty(mUsername)) {
			mUsername = mUsernameField.getText().toString().trim();
		}
		if (TextUtils.isEmpty(mPassword)) {
			mPassword = mPasswordField.getText().toString();
		}

		// New maskers are created on each call. Their tag strings match USERNAME_OBSERVABLE_TAG
		// and PASSWORD_OBSERVABLE_TAG, which update relies on.
		final EditTextMasker usernameObservable = new EditTextMasker("username", mUsernameField);
		final EditTextMasker passwordObservable = new EditTextMasker("password", mPasswordField);

		usernameObservable.attachObserver(this);
		passwordObservable.attachObserver(this);
	}

	/**
	 * While masking is on, the input type is left unchanged, so the eye toggle has no effect on
	 * it. The typeface is copied every time so the password field keeps the username field's font
	 * after an input type change.
	 */
	private void updatePasswordVisibility() {

		if(!getPresenter().isTextBeingMasked()) {
			if (mShowPasswordToggle.isActive()) {
				mPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				mPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
		}

		final Typeface typeFace = mUsernameField.getTypeface();
		if (null != typeFace) {
			mPasswordField.setTypeface(typeFace);
		}
	}

	/**
	 * The login form and the progress layout are always shown one at a time; this method and
	 * dismissProgress each set both.
	 */
	private void displayProgress()
	{
		mLoginLayout.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
	}

	private void dismissProgress()
	{
		mLoginLayout.setVisibility(View.VISIBLE);
		mProgressLayout.setVisibility(View.GONE);
	}

	/**
	 * If the presenter is still logging in when the screen starts again, the progress view is
	 * shown. Otherwise the form is shown and the fingerprint prompt may open.
	 */
	private void loadState(){

		if(getPresenter().isLoggingIn()) {
			displayProgress();
		}
		else {
			dismissProgress();
			showFingerprintDialogIfNeeded();
		}
	}


	private void showFingerprintDialogIfNeeded()
	{
		if (getPresenter().shouldShowFingerprintDialog())
		{
			showScreenForResult(ELoginScreenList.FINGERPRINT_AUTHENTICATION_SCREEN);
		}
	}

	// Handle links to web content.
	private void openLink(String url){
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		debug("Handling web link: "+url);
		webIntent.setData(Uri.parse(url));

		// Verify that the intent will resolve to an activity
		if (webIntent.resolveActivity(getActivity().getPackageManager()) == null) {
			Log.w(LCAT, "No app found that can open the link.");
			return;
		}

		getActivity().startActivity(webIntent);
	}

	/**
	 * Resets both click sequences, so they must be entered again after each attempt. The password
	 * is the argument if it is non-empty, else mPassword while masking, else the field text. The
	 * URL is the presenter's saved URL in a multi-URL setup, else the field text.
	 */
	private void login(final String aPassword){

		mBackdoor1ClickCounter = 0;
		mBackdoor2ClickCounter = 0;

		String password;
		if (TextUtils.isEmpty(aPassword)) {
			if(getPresenter().isTextBeingMasked()) {
				password = mPassword;
			} else {
				password = mPasswordField.getText().toString();
			}
		} else {
			password = aPassword;
		}

		getPresenter().login(getPresenter().multiUrlProvisioningSetup() ? getPresenter().getSavedProvisioningUrl() : mUrlField.getText().toString(),
				getPresenter().isTextBeingMasked() ? mUsername : mUsernameField.getText().toString(),
				password,
				mRememberMeToggle.isActive(),
				mBackdoor1Active);
	}

	/**
	 * Both sequences are checked on every action, independently. A match moves the counter
	 * forward; a mismatch resets it to 0 without counting the action as a new first step. For
	 * example, four short version taps move sequence 1 to 1, 2, 3, then back to 0, because index 3
	 * expects LOGO_LONG_CLICK. Once a counter reaches the sequence length, later actions leave it
	 * alone until onStart or login resets it.
	 */
	private void processBackdoorAction(BackdoorAction anAction)
	{
		if(mBackdoor1ClickCounter < BACKDOOR1_CLICK_SEQUENCE.length)
		{
			if(BACKDOOR1_CLICK_SEQUENCE[mBackdoor1ClickCounter] == anAction)
			{
				++mBackdoor1ClickCounter;
				if(mBackdoor1ClickCounter == BACKDOOR1_CLICK_SEQUENCE.length)
				{
					mBackdoor1Active = true;
					toastShort("Use CCSDev server for login: ON");
				}
			}
			else
			{
				mBackdoor1ClickCounter = 0;
			}
		}

		if(mBackdoor2ClickCounter < BACKDOOR2_CLICK_SEQUENCE.length)
		{
			if(BACKDOOR2_CLICK_SEQUENCE[mBackdoor2ClickCounter] == anAction)
			{
				++mBackdoor2ClickCounter;
				if(mBackdoor2ClickCounter == BACKDOOR2_CLICK_SEQUENCE.length)
				{
					ClientConfig.get().setForceIgnoreSsl(true);
					toastShort("Ignore SSL certificate validation: ON");
				}
			}
			else
			{
				mBackdoor2ClickCounter = 0;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Event Handlers
	// ---------------------------------------------------------------------------------------------

	@Override
	@MainThread
	public void onClick(@NonNull View v)
	{
		// The base class sees the click before the id-specific handling below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.login_screen_create_account:
				openLink(getPresenter().getAccountRegistrationUrl());
				break;
			case R.id.login_screen_forgot_pass:
				openLink(getPresenter().getForgottenPasswordUrl());
				break;
			case R.id.login_screen_forgot_username:
				openLink(getPresenter().getForgottenUsernameUrl());
				break;
			case R.id.login_screen_keep_pass_check:
				// Passes the toggle's current state to the presenter.
				getPresenter().rememberPassword(mRememberMeToggle.isActive());
				break;
			case R.id.login_screen_login:
				// With a null argument, login takes the password from mPassword or the field.
				login(null);
				break;
			case R.id.login_screen_logo:
			{
				// The logo is disabled for 1000 ms after opening the about screen, so quick repeat
				// taps do not navigate twice. The tap also resets any partly entered click
				// sequence.
				v.setEnabled(false);
				final Bundle bundle = new Bundle();
				bundle.putBoolean("hideToolbar", true);
				getCoordinator().flow(bundle).goTo(ELoginScreenList.LOGIN_ABOUT_SCREEN);
				post(() -> v.setEnabled(true), 1000);
				processBackdoorAction(BackdoorAction.LOGO_SHORT_CLICK);
				break;
			}
			case R.id.login_screen_build_version:
			{
				processBackdoorAction(BackdoorAction.VERSION_SHORT_CLICK);
				break;
			}
			case R.id.login_screen_skip:
			{
				// Marks the login as skipped before opening the main activity.
				getPresenter().setLoginSkipped();
				Orion.get().showActivity(getActivity(), EPhoneActivityList.MAIN, true);
				break;
			}
			case R.id.login_screen_login_with_different_account:
			{
				showScreenForResult(ELoginScreenList.PROFILE_LIST_SCREEN);
				break;
			}
			case R.id.login_screen_password_eye:
			{
				// updatePasswordVisibility reads the toggle's state; the cursor is then placed at
				// the end of the text.
				updatePasswordVisibility();
				mPasswordField.setSelection(mPasswordField.length());
				break;
			}
			default:
				debug("Not handling click on: " + v);
		}
	}

	@Override
	@SuppressLint("RxSubscribeOnError")
	@MainThread
	public boolean onLongClick(@NonNull View v)
	{
		// Returns true for the ids handled here, so Android treats the long press as consumed.
		// Other ids get the base class result.
		boolean returnValue = true;

		switch (v.getId())
		{
			case R.id.login_screen_login:
				final LoginScreen screen = this;
				// Fires 5 seconds after the long press is detected, unless onTouch disposes it
				// first when the finger is lifted. When it fires, the send-log dialog is always
				// shown; a failure toast comes first if the presenter reports it cannot send a
				// log.
				delayedLongClickDisposable = Completable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(()->
				{
					Log.d(LCAT, "onTouch(): Long press gesture detected. Sending log.");
					if (!getPresenter().canSendLog()) {
						screen.toastShort(R.string.msgSendingLogFailure);
					}
					screen.showDialog(DIALOG_SEND_LOG);
				});
				break;

			case R.id.login_screen_logo:
				processBackdoorAction(BackdoorAction.LOGO_LONG_CLICK);
				break;

			case R.id.login_screen_build_version:
				processBackdoorAction(BackdoorAction.VERSION_LONG_CLICK);
				break;

			default:
				returnValue = super.onLongClick(v);
				break;
		}

		return returnValue;
	}

	/**
	 * Only ACTION_UP is acted on, by cancelling a pending send-log timer. Returning false leaves
	 * the event to the button's own click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(delayedLongClickDisposable != null && !delayedLongClickDisposable.isDisposed())
				dispose(delayedLongClickDisposable);
		}
		return false;
	}

	/**
	 * Ignores observables that are not EditTextMasker.MaskerObservable. The data is cast to String
	 * and stored by tag.
	 */
	@Override
	public void update(final Observable observable, final Object data) {
		if (observable instanceof EditTextMasker.MaskerObservable) {
			final EditTextMasker.MaskerObservable maskerObservable = (EditTextMasker.MaskerObservable) observable;
			if (USERNAME_OBSERVABLE_TAG.equals(maskerObservable.getTag())) {
				mUsername = (String) data;
			} else if (PASSWORD_OBSERVABLE_TAG.equals(maskerObservable.getTag())) {
				mPassword = (String) data;
			}
		}
	}

	/**
	 * The screen has an empty title.
	 */
	@Override
	public String getTitle()
	{
		return "";
	}

}
