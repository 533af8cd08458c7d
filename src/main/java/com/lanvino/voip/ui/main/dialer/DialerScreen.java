/*
 * Runs a phone dialpad screen. Keypad buttons inject key events into an edit box, the typed text
 * is debounced and fed to a contact quick-search list, and the dial and voicemail buttons hand off
 * to the DialerPresenter. Configuration bundles passed at creation and on new configurations
 * switch between dial, add-call, transfer and DTMF modes; in DTMF mode key presses send tones and
 * most of the toolbar and action buttons are hidden. The presenter is subscribed in onStart and
 * unsubscribed in onStop, and it pushes refresh requests back through onPresenterEvent. Contact
 * suggestions load only after READ_CONTACTS is granted, and layout heights are recomputed from
 * screen, bar and resource dimensions for portrait, landscape, multi-window and dialog
 * presentation.
 */
package com.lanvino.voip.ui.main.dialer;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.customelements.internal.views.buttons.DialerButton;
import com.lanvino.common.mdm.gd.appkinetics.AppKineticsHandler;
import com.lanvino.common.mdm.gd.exceptions.NoGoodServiceAppFoundException;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.LongClickable;
import com.lanvino.common.uiframework.annotations.StayUnderKeyboard;
import com.lanvino.common.uiframework.branding.DialerButtonCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IDefaultMenuProvider;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.ContactImageLoader;
import com.lanvino.common.uireusable.adapters.T9ContactAdapter;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.LoaderFactory;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.kennyc.view.MultiStateView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Set;
import java.util.concurrent.TimeUnit;

@StayUnderKeyboard
@Layout(R.layout.dialer_layout)
public class DialerScreen<Presenter extends DialerPresenter> extends AbstractScreen<Presenter> {

    private static final String TAG = "DialerScreen";

    /**
     * Keys read from the configuration bundle by the handleIntent methods in onCreate and
     * onNewConfig; KEY_DIAL_NUMBER holds a string and the other three hold booleans that default
     * to false when absent.
     */
    public static final String KEY_DIAL_NUMBER = "KEY_DIAL_NUMBER";
    public static final String KEY_ADD_CALL = "KEY_ADD_CALL";
    public static final String KEY_TRANSFER_CALL = "KEY_TRANSFER_CALL";
    public static final String KEY_DTMF_MODE = "KEY_DTMF_MODE";
    /**
     * Milliseconds for both keypad slides: down off screen when the suggestion list is scrolled,
     * and back up when the FAB is tapped.
     */
    private static final int KEYPAD_ANIMATION_DURATION = 300;
    /**
     * Checked against the text length measured before a key is dispatched: at 62 characters a
     * digit press still plays its sound, at 63 it does not, and a long press on 0 no longer
     * inserts a plus. The key event itself is still dispatched for ordinary key presses.
     */
    private static final int EDIT_BOX_MAX_SIZE = 63;
    /**
     * Alpha applied to the dial button while the presenter reports that dialing is not possible;
     * ALPHA_FULL restores it.
     */
    private static final float ALPHA_DIMMED = 0.5f;
    private static final float ALPHA_FULL = 1f;
    /**
     * Number of list rows added below the grid panel when the screen is sized for a dialog in
     * resizeRecyclerForDialogs, so one and a half rows of suggestions stay visible.
     */
    private static final float LIST_MULTI_WINDOW_SIZE_RATIO = 1.5f;
    /**
     * Debounce window in milliseconds: the quick-search filter runs only after typing has paused
     * this long.
     */
    private static final int TYPING_DELAY = 500;

    /**
     * Dialog identifiers passed to showDialog and matched in createDialog and onDialogDismissed;
     * they are only compared for equality, and each also builds its own persistence key for the
     * dialog's bundle.
     */
    private static final int DIALOG_NOTIFICATION = 13631489;
    /**
     * Toast height assumed by showToolTip, in density-independent pixels, to decide whether a
     * tooltip fits above its view or must go below it.
     */
    private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;
    private static final int DIALOG_GOOD_HELP = 13631490;
    private static final int DIALOG_DND = 13631491;

    /**
     * Bundle key under which onSaveState stores the typed text and onCreate restores it.
     */
    public static final String SAVED_TYPED_NUMBER = "SAVED_TYPED_NUMBER";

    /**
     * Wraps the multi-state view, its recycler and its no-data text view; created in
     * layoutQuickSearch, which onCreate runs before any other method here reads this field.
     */
    private MultiStateViewHelper mMultiStateViewHelper;
    /**
     * Created in setAdapter without data; it receives the presenter's quick-search data provider
     * only in initializeRecycler, once contacts permission is granted, or again in refreshAdapter
     * after the presenter was cleaned.
     */
    private T9ContactAdapter mAdapter;
    /**
     * Makes initializeRecycler one-shot, although onCreate, onResume and the permission result all
     * call it; without it the scroll listener would be added more than once.
     */
    private boolean mRecyclerInitialized;
    /**
     * Last configuration bundle received; onStart reads its transfer flag to pick transfer or dial
     * mode each time the screen starts.
     */
    private Bundle mConfig;
    /**
     * Subscription to the debounced text changes; null until onCreate subscribes, and disposed in
     * onDestroy.
     */
    @Nullable
    private Disposable mEditBoxObserver;

    // @formatter:off
    @Inject(back = ESetting.ColorNavBar,                    id = R.id.dialer_company_logo,       tag = 0,  inv =true) @Clickable @LongClickable public ImageView mCompanyLogo;
    /**
     * Inside a dialog this icon is swapped for a close icon in onStart, and both its click and its
     * tooltip then act as cancel.
     */
    @Inject(back = ESetting.ColorNavBar,                    id = R.id.dialer_overflow, inv = true)          @Clickable @LongClickable public ImageView mOverflowIcon;  //Hamburger button
    @Inject(back = ESetting.ColorPhoneNumberBackground,     id = R.id.dialer_root,               tag = 5)                         public ViewGroup mRootLayout;

    /**
     * Hidden in DTMF mode and when onCreate receives the shownInPopup flag; its height feeds the
     * height calculations in updateMultiWindowLayout and layoutSuggestionBackground.
     */
    @Inject(back = ESetting.ColorNavBar,                    id = R.id.dialer_action_bar,         tag = 5)                         public RelativeLayout mFakeToolbar;
    @Inject(id = R.id.account_status_container)                                                                                      public LinearLayout mAccountStatusContainer;
    @Inject(back = ESetting.ColorBrandDefault,              id = R.id.dialer_account_icon,       tag = 7)    @Clickable @LongClickable public ImageView mAccountIcon;
    @Inject(fore=ESetting.ColorSegControl,                  id = R.id.dialer_account_name,       tag = 5)                         public TextView mAccountName;
    @Inject(fore=ESetting.ColorSegControl,                  id = R.id.dialer_account_status,     tag = 5)                         public TextView mAccountStatus;

    /**
     * Tapping it slides the keypad back to its resting position after a scroll has pushed it down.
     */
    @Inject(back = ESetting.ColorBrandDefault,              id = R.id.dialer_fab)                                                    public FloatingActionButton mFab;

    /**
     * Height overridden in updateMultiWindowLayout when only the dialer fits; slid down by its own
     * height while the suggestion list scrolls.
     */
    @Inject(back = ESetting.ColorPhoneBackground,           id = R.id.dialer_grid_panel,         tag = 5)                         public GridLayout mGridPanel;
    @Inject(R.id.dialer_grid_input_row)                                                                                              public FrameLayout mDialerGridInputRow;
    /**
     * Holds the typed number; every key press reaches it as a dispatched KeyEvent rather than a
     * direct text edit, so the formatting watcher and the text size watcher see each change.
     */
    @Inject( fore = ESetting.ColorPhoneNumberText,
             back = ESetting.ColorPhoneNumberBackground,    id = R.id.dialer_edit,               tag = 13)                        public EditText mEditBox;

    @Inject(back = ESetting.ColorBrandDefault,
            fore = ESetting.ColorPhoneNumberText,           id = R.id.dialer_clear)             @Clickable                           public ImageView mEditClear;

    /**
     * Icon drawn from the presenter's voicemail status in updateVmIcon; INVISIBLE rather than GONE
     * when that status is Hidden.
     */
    @Inject(                                                id = R.id.dialer_button_vm_icon,     tag = 11)                        public ImageView mBtnVoicemailIcon;
    @Inject(R.id.dialer_button_dial_icon)                                                                                            public ImageView mBtnDialIcon;

    @Inject(back = ESetting.ColorPhoneBackgroundDividers,   id = R.id.dialer_separator,          tag = 5)                         public ViewGroup mDivider;

    /**
     * Shown instead of the suggestion list while the box is empty or the list has no matches;
     * sized in layoutSuggestionBackground.
     */
    @Inject(R.id.dialer_suggestion_background)                                                                                       public ImageView mSuggestionBackgroundImage;

    /**
     * Only 0 among the digits is long-clickable from the annotation; 1 becomes long-clickable in
     * onCreate when the presenter enables voicemail on long press.
     */
    @Inject(id = R.id.dialer_button_0)                      @Clickable @LongClickable           public DialerButton mBtn0;
    @Inject(id = R.id.dialer_button_1)                      @Clickable                          public DialerButton mBtn1;
    @Inject(id = R.id.dialer_button_2)                      @Clickable                          public DialerButton mBtn2;
    @Inject(id = R.id.dialer_button_3)                      @Clickable                          public DialerButton mBtn3;
    @Inject(id = R.id.dialer_button_4)                      @Clickable                          public DialerButton mBtn4;
    @Inject(id = R.id.dialer_button_5)                      @Clickable                          public DialerButton mBtn5;
    @Inject(id = R.id.dialer_button_6)                      @Clickable                          public DialerButton mBtn6;
    @Inject(id = R.id.dialer_button_7)                      @Clickable                          public DialerButton mBtn7;
    @Inject(id = R.id.dialer_button_8)                      @Clickable                          public DialerButton mBtn8;
    @Inject(id = R.id.dialer_button_9)                      @Clickable                          public DialerButton mBtn9;

    /**
     * Disabled and dimmed by updateDialButton; its long press opens account selection for the
     * typed number.
     */
    @Inject(id = R.id.dialer_button_dial, tag = 12)         @Clickable @LongClickable           public LinearLayout mBtnDial;
    /**
     * Target for focus in clearEditBoxFocus, so the edit box can give up focus to a definite view.
     */
    @Inject(R.id.dialer_dummy_focus)                                                                                                 public View mDummyFocus;
    /**
     * Anchor for the overflow popup menu opened from onClick.
     */
    @Inject(R.id.dialer_overflow_anchor)                                                                                             public View mOverflowAnchor;

    /**
     * Tagged with the star and pound key codes in onCreate, so onClick handles them like digits.
     */
    @Inject(id = R.id.dialer_button_asterisk,tag = 10)      @Clickable                          public LinearLayout mBtnAsterisk;
    @Inject(id = R.id.dialer_button_hash, tag = 10)         @Clickable                          public LinearLayout mBtnHash;
    /**
     * Tagged with KEYCODE_DEL, so a click deletes one character through the dispatched key event,
     * while a long press clears the whole box.
     */
    @Inject(id = R.id.dialer_button_backspace,tag=11)       @Clickable @LongClickable           public LinearLayout mBtnBackspace;
    @Inject(id = R.id.dialer_button_vm,tag=11)              @Clickable                          public LinearLayout mBtnVoicemail;

    // @formatter:on

    private TextWatcher mPhoneNumberTextWatcher = new TextWatcher() {
        // Runs after each edit: it toggles the clear button, picks the font size from the length
        // of the text and runs the DevUtils hook on the full text.
        public void afterTextChanged(Editable s) {
            // In DTMF mode the clear button stays hidden whatever the box holds.
            boolean isDtmfScreen = ((DialerPresenter) getPresenter()).isDtmfMode();
            if (isDtmfScreen || s.toString().isEmpty()) {
                mEditClear.setVisibility(View.GONE);
            } else {
                mEditClear.setVisibility(View.VISIBLE);
            }

            // Measured on trimmed text. For example, 5 characters keep textSizePhoneBox, 10
            // characters (from 8 up to 13) use textSizePhoneBoxSmaller, and 14 or more use
            // textSizePhoneBoxSmallest; multi-window mode then subtracts the decrement from
            // whichever size was chosen.
            final int length = s.toString().trim().length();
            final int multiWindowDecrement = getResources().getInteger(R.integer.textSizePhoneBoxMultiWindowDecrement);
            // Length thresholds in characters.
            final int smallerTextMinLength = 8;
            final int smallestTextMinLength = 14;

            int textSize = getActivity().getResources().getInteger(R.integer.textSizePhoneBox);
            final int textSizeSmaller = getActivity().getResources().getInteger(R.integer.textSizePhoneBoxSmaller);
            final int textSizeSmallest = getActivity().getResources().getInteger(R.integer.textSizePhoneBoxSmallest);

            if (smallerTextMinLength <= length && length < smallestTextMinLength) {
                textSize = textSizeSmaller;
            } else if (smallestTextMinLength <= length) {
                textSize = textSizeSmallest;
            }

            if (AndroidUtils.isInMultiWindowMode(getActivity())) {
                textSize -= multiWindowDecrement;
            }

            // The sizes come from integer resources and are applied as scaled pixels.
            mEditBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // When DevUtils.react returns true for the text outside DTMF mode, its lastMessage is
            // toasted and the box is emptied; emptying runs this watcher again with empty text,
            // which hides the clear button.
            if (!isDtmfScreen && DevUtils.react(mEditBox.getText().toString(), getActivity())) {
                toastShort(DevUtils.lastMessage);

                mEditBox.setText("");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    @Override
    public void onCreate(@Nullable Bundle args) {
        super.onCreate(args);

        // setRawInputType changes the content type without replacing the key listener; when
        // Utils.System.isChromebook is true the box always takes plain text, whatever the
        // presenter options say.
        if (Utils.System.isChromebook(getActivity())) {
            mEditBox.setRawInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            if (((DialerPresenter) getPresenter()).disableNativeKeyboardOnDialpad()) {
                mEditBox.setRawInputType(InputType.TYPE_CLASS_TEXT);
                mEditBox.setTextIsSelectable(true);
            } else {
                // Without either option the box takes text with the email-address variation, which
                // still lets the soft keyboard appear.
                mEditBox.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
            }
        }

        mEditBox.addTextChangedListener(mPhoneNumberTextWatcher);

        mEditBox.setFocusable(true);
        mEditBox.setFocusableInTouchMode(true);

        // Consuming the long click stops the default text selection and edit menu from opening on
        // the box.
        if (((DialerPresenter) getPresenter()).disableEditMenuOnDialpad()) {
            mEditBox.setOnLongClickListener(view -> true);
        }

        // Overrides whichever input type was chosen above with the phone type and adds number
        // formatting as a second watcher.
        if (((DialerPresenter) getPresenter()).phoneNumberFormatting()) {
            mEditBox.setInputType(InputType.TYPE_CLASS_PHONE);
            mEditBox.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        }

        // When enabled, the long press is routed to onLongClick, whose button-1 branch calls the
        // presenter's callVoiceMail; otherwise the button's icon and secondary text are removed.
        if (((DialerPresenter) getPresenter()).longPressOneForVoicemail()) {
            mBtn1.setLongClickable(true);
            mBtn1.setOnLongClickListener(this);
        } else {
            mBtn1.setIcon(null);
            mBtn1.setHideText(true);
        }

        // onClick treats any view whose tag is an Integer as a key and dispatches that tag as a
        // key code into the box, so these tags must remain KeyEvent codes.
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

        mBtnAsterisk.setTag(KeyEvent.KEYCODE_STAR);
        mBtnHash.setTag(KeyEvent.KEYCODE_POUND);

        mBtnBackspace.setTag(KeyEvent.KEYCODE_DEL);

        // Kept so onStart can choose between transfer and dial mode.
        mConfig = args;

        // Order matters: the number is set first, and the add-call, transfer and DTMF handlers
        // each clear the box, so a bundle with KEY_DIAL_NUMBER "123" and KEY_ADD_CALL true leaves
        // the box empty.
        handleIntentDial(args);
        handleIntentAddCall(args);
        handleIntentTransferCall(args);
        handleIntentDtmfMode(args);
        // Must precede the subscription, initializeRecycler and updateMultiWindowLayout, which all
        // use the helper or adapter it creates.
        layoutQuickSearch();

        // Text changes reach getEditBoxObserver only after TYPING_DELAY of inactivity; debounce
        // emits on a timer thread, so observeOn brings delivery back to the main thread before any
        // view is touched.
        mEditBoxObserver =
                RxTextView.textChangeEvents(mEditBox)
                        .debounce(TYPING_DELAY, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(getEditBoxObserver());

        // Returns at once without contacts permission; onResume and the permission result retry
        // it.
        initializeRecycler();

        // Needs mAdapter, which layoutQuickSearch has just created.
        updateMultiWindowLayout();

        if (args != null) {
            // In a popup the fake toolbar is hidden and the list's margins are zeroed, so the list
            // moves into the space the toolbar left.
            if (args.getBoolean("shownInPopup")) {
                mFakeToolbar.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) mMultiStateViewHelper.getMultiStateView().getLayoutParams()).setMargins(0, 0, 0, 0);
            }

            // The saved number is restored only when the box is still empty, so a number just set
            // from KEY_DIAL_NUMBER wins; the cursor is placed after the last character.
            if (args.containsKey(SAVED_TYPED_NUMBER)) {
                String savedPhoneNumber = args.getString(SAVED_TYPED_NUMBER);
                if (TextUtils.isEmpty(mEditBox.getText().toString()) && !TextUtils.isEmpty(savedPhoneNumber)) {
                    mEditBox.setText(savedPhoneNumber);
                    mEditBox.setSelection(savedPhoneNumber.length());
                }
            }
        }
    }

    @Override
    public void onStart(@Nullable Bundle configuration) {

        // Sets the mode before the base start so it is already fixed when the presenter is
        // subscribed; without the transfer flag in the last configuration the mode falls back to
        // dial, undoing any earlier transfer.
        if (mConfig != null && mConfig.getBoolean(KEY_TRANSFER_CALL, false)) {
            ((DialerPresenter) getPresenter()).setTransfer();
        } else {
            ((DialerPresenter) getPresenter()).setDial();
        }

        super.onStart(configuration);

        // Inside a dialog the overflow icon becomes a close icon and the logo is hidden; the
        // overflow's click handler then dismisses the dialog.
        if (isInsideDialog()) {
            mOverflowIcon.setImageDrawable(recolorForToolbar(AndroidUtils.getDrawable(getActivity(), R.drawable.ic_navigation_close)));
            mCompanyLogo.setVisibility(View.GONE);
        }

        ((DialerPresenter)getPresenter()).subscribe(this);

        // Runs after subscribing, so the account text, voicemail icon and dialog sizing reflect
        // the presenter's current state.
        updateAccountInfo();
        updateVmIcon();
        resizeRecyclerForDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshAdapter();
        updateSuggestionBackground();

        initializeRecycler();

        // The cursor starts hidden, and each tap shows it only if the box already has text.
        if (((DialerPresenter) getPresenter()).hideInitialCursorOnDialpad()) {
            mEditBox.setCursorVisible(false);
            mEditBox.setOnClickListener(view -> {
                mEditBox.setCursorVisible(mEditBox.getText().length() > 0);
            });
        }

        // When Utils.System.isChromebook is true the box takes focus so hardware keys go to it;
        // elsewhere focus moves to the dummy view so the soft keyboard does not open on resume.
        if (Utils.System.isChromebook(getActivity())) {
            mEditBox.requestFocus();
        } else {
            clearEditBoxFocus();
        }

        updateDialButton();
    }

    @Override
    public void onNewConfig(@Nullable Bundle configuration) {
        super.onNewConfig(configuration);

        mConfig = configuration;

        handleIntentDial(configuration);
        handleIntentAddCall(configuration);
        handleIntentTransferCall(configuration);
        handleIntentDtmfMode(configuration);
    }

    @Override
    public void onNewMessage(@NonNull Bundle data, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(data, fromScreen);

        // The picked account id arrives under ACCOUNT_ID and defaults to -1 when it is missing;
        // the presenter receives it unchanged.
        if (fromScreen == EScreenList.ACCOUNT_SELECT) {
            final int accountId = data.getInt("ACCOUNT_ID", -1);
            ((DialerPresenter) getPresenter()).finishAccountSelection(accountId);

        } else if (fromScreen == EScreenList.QUICK_START) {
            // A failed quick-start action shows the notification dialog with the returned title
            // and message, or with generic error strings when they are missing.
            if (data.getBoolean("KEY_QUICK_START_RESULT", false)) {
                Log.i(TAG, "Quick Start action successfully completed");
            } else {
                Log.e(TAG, "Quick Start failed.");

                String title = data.getString("KEY_ERROR_TITLE", getString(R.string.tUnknownError));
                String message = data.getString("KEY_ERROR_MESSAGE", getString(R.string.tErrorOnCall));

                Bundle dialogData = new Bundle(1);
                // Packed as a two-element array of title then message under the dialog's
                // persistence key, the same layout createDialog reads back.
                dialogData.putStringArray(getDialogPersistenceKey(DIALOG_NOTIFICATION), new String[] {title, message});
                showDialog(DIALOG_NOTIFICATION, dialogData, true);
            }
        }
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent uiEvt) {
        // Assumes every event type is a DialerPresenter.Events value; any other type makes the
        // cast throw.
        DialerPresenter.Events event = (DialerPresenter.Events) uiEvt.getType();

        switch (event) {

            case REFRESH_VOICE_MAIL_ICON:
                updateVmIcon();
                break;

            case REFRESH_ACCOUNT_INFO:
                updateAccountInfo();

                // On WiFi-only registration without WiFi, the status text set by updateAccountInfo
                // is replaced by a check-WiFi hint, and the warning runs only when the presenter
                // reports a significant status change.
                if (((DialerPresenter) getPresenter()).isWifiOnlyRegistration()) {
                    if (((DialerPresenter) getPresenter()).noWiFiConnectivity()) {
                        mAccountStatus.setText(getString(R.string.tCheckYourWiFi));
                        if (((DialerPresenter) getPresenter()).isAccountStatusSignificantChanged()) {
                            checkWiFiWarning();
                        }
                    }

                }
                break;

            case REFRESH_DIAL_BUTTON:
                updateDialButton();
                break;

            case REFRESH_NUMBER_TO_DIAL:
                // The event data must be a String; the cursor is moved after the last character.
                mEditBox.setText((String) uiEvt.getData());
                mEditBox.setSelection(mEditBox.length());
                break;

            case SHOW_MESSAGE:
                // The message text is the event data, shown as a long toast centred on screen.
                Toast toast = Toast.makeText(getActivity(), (String) uiEvt.getData(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;

            case SHOW_NOTIFICATION:
                Bundle dialogData = new Bundle(1);
                // The event data must be a String array of title then message, as createDialog
                // expects.
                dialogData.putStringArray(getDialogPersistenceKey(DIALOG_NOTIFICATION), (String[]) uiEvt.getData());
                showDialog(DIALOG_NOTIFICATION, dialogData, true);
                break;

            case DIAL_FINISHED:
                if (isInsideDialog()) {
                    dismissScreenHolderDialog();
                }
                break;

            // Both cases rebuild the list state and then recompute whether the suggestion
            // background or the list is shown.
            case DATA_CLEARED:
            case DATA_LOADED:
                refreshAdapter();
                updateSuggestionBackground();
                break;

            // The dial continues from onDialogDismissed once this dialog closes.
            case SHOW_DND_DIALOG:
                showDialog(DIALOG_DND);
                break;

            default:
                break;
        }

    }

    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);

        ((DialerPresenter)getPresenter()).unsubscribe();
    }

    @Override
    public void onDestroy(boolean isFinishing) {

        ((DialerPresenter) getPresenter()).setDtmfMode(false);
        ((DialerPresenter) getPresenter()).cleanup();

        dispose(mEditBoxObserver);

        super.onDestroy(isFinishing);
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
        outState.putString(SAVED_TYPED_NUMBER, mEditBox.getText().toString());
        super.onSaveState(outState);
    }

    @Override
    public void onColorsChanged(@NonNull Set<ESetting> ids) {
        super.onColorsChanged(ids);

        if (ids.contains(ESetting.ColorPhoneNumberBackground)) {
            recolorQuickSearch();
        }
    }

    @Override
    protected void onRecolorComplete() {
        super.onRecolorComplete();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setDialButtonOutline();
            setDialButtonBottomMargine();
        }
    }

    /**
     * Replaces all four margins, leaving only a bottom margin of spacing_small.
     */
    private void setDialButtonBottomMargine() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBtnDial.getLayoutParams();
        params.setMargins(0, 0, 0, getActivity().getResources().getDimensionPixelOffset(R.dimen.spacing_small));
        mBtnDial.setLayoutParams(params);
    }

    @Override
    public void onDialogDismissed(int dialogId, @Nullable Object data, @NonNull DialogInterface dialogInterface) {
        super.onDialogDismissed(dialogId, data, dialogInterface);
        switch (dialogId) {
            case DIALOG_DND:
                ((DialerPresenter) getPresenter()).dial(mEditBox.getText().toString());
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle data) {
        switch (dialogId) {
            case DIALOG_NOTIFICATION:
                // Title and message come from the two-element array; an empty or missing title
                // falls back to the application name and an empty or missing message to the
                // unknown-error string.
                String title = null;
                String message = null;

                if (data != null) {
                    String[] dialogData = data.getStringArray(getDialogPersistenceKey(dialogId));
                    if (dialogData != null) {
                        title = dialogData[0];
                    }
                    if (dialogData != null) {
                        message = dialogData[1];
                    }
                }

                if (TextUtils.isEmpty(title)) {
                    title = Utils.Build.getApplicationName(getActivity());
                }

                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.tUnknownError);
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.tOk, (dialog, id) -> dialog.dismiss());
                return builder.create();

            // The help URL comes from the bundle; when no handler app is found, an error dialog is
            // returned instead of the browser dialog.
            case DIALOG_GOOD_HELP:
                String url = null;
                if (data != null) {
                    url = data.getString(getDialogPersistenceKey(dialogId));
                }

                try {
                    return AppKineticsHandler.createDialogForBrowserHandler(getActivity(), url);
                } catch (NoGoodServiceAppFoundException e) {
                    return AppKineticsHandler.createNotFoundErrorDialog(getActivity());
                }

            // Hosts the DND screen inside a standard dialog and passes the bundle on to it.
            case DIALOG_DND:
                return ScreenHolderDialog.builder(getActivity())
                        .screen(EScreenList.DND)
                        .style(ScreenHolderDialog.DIALOG_DEFAULT)
                        .bundle(data)
                        .build();

            default:
                return super.createDialog(dialogId, data);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);

        if (v.getTag() instanceof Integer) {
            // The length is read before the key is dispatched, so the sound limit uses the length
            // as it was before this press.
            final int keyCode = (int)v.getTag();
            final int textLength = mEditBox.getText().length();

            // Only ACTION_DOWN is dispatched, which inserts the key's character or, for
            // KEYCODE_DEL, deletes one.
            mEditBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));

            // In DTMF mode the presenter receives the raw key code to send as a tone and no key
            // sound is played.
            if (((DialerPresenter) getPresenter()).isDtmfMode()) {
                ((DialerPresenter) getPresenter()).sendDtmf(keyCode);
            } else {
                if (textLength < EDIT_BOX_MAX_SIZE) {
                    ((DialerPresenter) getPresenter()).playPressedButtonSound(keyCode);
                }
            }
            // Returns so a key button never reaches the id switch below.
            hideKeyboard();
            return;
        }

        switch (v.getId()) {

            case R.id.dialer_button_dial:
                // An empty box is counted as a redial and a non-empty one as a call attempt; the
                // presenter's dial is called in both cases with the text as typed.
                String phoneNumber = mEditBox.getText().toString();

                Analytics.contextSend(getActivity(), TextUtils.isEmpty(phoneNumber) ? "dialer_redial" : "dialer_call_attempt");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    BIAnalytics.get().reportUIClick("dialer_call_attempt");
                }
                ((DialerPresenter) getPresenter()).dial(phoneNumber);
                break;

            // Inside a dialog the logo dismisses it. Otherwise an empty help URL does nothing,
            // builds where isGoodDynamicsBuild is true show a help dialog, and all others open the
            // web view screen with the lowercased URL under SETTINGS.
            case R.id.dialer_company_logo:
                if (isInsideDialog()) {
                    dismissScreenHolderDialog();
                    return;
                }

                String helpUrl = Utils.getHelpUrl(getActivity(), Controllers.get().settings);

                if (!TextUtils.isEmpty(helpUrl)) {
                    if (Utils.Build.isGoodDynamicsBuild(getActivity())) {
                        Bundle data = new Bundle(1);
                        data.putString(getDialogPersistenceKey(DIALOG_GOOD_HELP), helpUrl);
                        showDialog(DIALOG_GOOD_HELP, data, true);
                    }
                    else {
                        Bundle data = new Bundle(1);
                        data.putString("webview_url", helpUrl.toLowerCase());
                        data.putString("webview_title", getString(R.string.tHelp));
                        EScreenList.WEBVIEW.setParent(EScreenList.SETTINGS);
                        mCoordinator.flow(data).goTo(EScreenList.WEBVIEW);
                    }
                }
                break;

            case R.id.dialer_overflow:
                if (isInsideDialog()) {
                    dismissScreenHolderDialog();
                    return;
                }

                // Without a default menu provider the overflow click does nothing.
                IDefaultMenuProvider menuProvider = getScreenManager().getDefaultMenuProvider();
                if(menuProvider != null) {
                    showPopupMenu(menuProvider.getMenuId(), mOverflowAnchor, Gravity.TOP);
                }
                break;

            case R.id.dialer_button_vm:
                // What the voicemail button does depends on the presenter's current status; the
                // Hidden status and any other value do nothing.
                switch (((DialerPresenter) getPresenter()).getVMStatus()) {
                    case GrabCall:
                        ((DialerPresenter) getPresenter()).grabCall();
                        break;

                    case QuickStartMenu:
                        // Passes the trimmed number to the quick-start screen; its result comes
                        // back through onNewMessage.
                        final Bundle bundle = new Bundle();
                        bundle.putString("KEY_PHONE_NUMBER", mEditBox.getText().toString().trim());
                        // The quick-start screen opens as a bottom sheet, like the account picker.
                        showScreenForResult(EScreenList.QUICK_START, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, bundle);
                        break;

                    case VoiceMail:
                        ((DialerPresenter) getPresenter()).processVoiceMail();
                        break;

                    default:
                        break;
                }
                break;

            case R.id.dialer_account_icon:
                // Opens account selection without a number; the chosen id comes back through
                // onNewMessage.
                showScreenForResult(EScreenList.ACCOUNT_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, ((DialerPresenter) getPresenter()).getAccountSelectData(false, null));
                break;

            case R.id.dialer_clear:
                clearEditBox();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(@NonNull View v) {

        if (v.getId() == R.id.dialer_button_dial) {
            // Account selection for a call needs text in the box and the presenter's permission to
            // choose a dial-out account.
            if (mEditBox.getText().length() == 0 || !((DialerPresenter) getPresenter()).canChooseDialOutAccount()) {
                return false;
            }
            Bundle bundle = ((DialerPresenter) getPresenter()).getAccountSelectData(true, mEditBox.getText().toString());
            showScreenForResult(EScreenList.ACCOUNT_SELECT,
                    ScreenHolderDialog.DIALOG_BOTTOM_SHEET,
                    bundle);

            return true;
        }

        // Long press on 0 inserts a plus and plays its sound while the box is under the size
        // limit; it returns true even at the limit, so nothing else handles that press.
        if (v.getId() == mBtn0.getId()) {
            if (mEditBox.getText().length() < EDIT_BOX_MAX_SIZE) {
                mEditBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS));
                ((DialerPresenter)getPresenter()).playPressedButtonSound(KeyEvent.KEYCODE_PLUS);
            }
            return true;
        }

        // Long press on backspace clears the entire number at once.
        if (v.getId() == mBtnBackspace.getId()) {
            clearEditBox();
            return true;
        }

        if (v.getId() == mBtn1.getId()) {
            ((DialerPresenter) getPresenter()).callVoiceMail();
            return true;
        }

        // The logo, overflow and account icons show tooltips on long press; the overflow reads
        // cancel instead of more options inside a dialog.
        if (v.getId() == mCompanyLogo.getId()) {
            Log.d(TAG, "Long clicked company logo!");
            showToolTip(v, getString(R.string.tHelp));
            return true;
        }

        if (v.getId() == mOverflowIcon.getId()) {
            if (isInsideDialog()) {
                showToolTip(v, getString(R.string.cancel));
            } else {
                showToolTip(v, getString(R.string.tMoreOptions));
            }
            return true;
        }

        if (v.getId() == mAccountIcon.getId()) {
            showToolTip(v, getString(R.string.tAccChooserDialog));
            return true;
        }

        // Any other id is logged as unexpected and passed to the base class.
        Log.e(TAG, "Unexpected id: v.getId() = " + v.getId());

        return super.onLongClick(v);
    }

    /**
     * Switches the presenter to dial mode and empties the box for the extra call.
     */
    private void handleIntentAddCall(@Nullable Bundle configuration) {
        if (configuration != null && configuration.getBoolean(KEY_ADD_CALL, false)) {
            debug("Add call requested");
            ((DialerPresenter) getPresenter()).setDial();
            mEditBox.setText("");
        }
    }

    /**
     * Switches the presenter to transfer mode and empties the box for the transfer target.
     */
    private void handleIntentTransferCall(@Nullable Bundle configuration) {
        if (configuration != null && configuration.getBoolean(KEY_TRANSFER_CALL, false)) {
            debug("Transfer call requested");
            ((DialerPresenter) getPresenter()).setTransfer();
            mEditBox.setText("");
        }
    }

    /**
     * Turns on DTMF mode: the box is emptied and made non-focusable, and the toolbar, account
     * views, voicemail, backspace and dial buttons are hidden so only the keypad remains.
     */
    private void handleIntentDtmfMode(@Nullable Bundle configuration) {
        if (configuration != null && configuration.getBoolean(KEY_DTMF_MODE, false)) {
            debug("DTMF mode requested");
            ((DialerPresenter) getPresenter()).setDtmfMode(true);
            mEditBox.setText("");
            mEditBox.setFocusable(false);

            mFakeToolbar.setVisibility(View.GONE);
            mAccountStatusContainer.setVisibility(View.GONE);
            mCompanyLogo.setVisibility(View.GONE);
            mAccountIcon.setVisibility(View.GONE);
            mAccountName.setVisibility(View.GONE);
            mOverflowIcon.setVisibility(View.GONE);
            mBtnVoicemail.setVisibility(View.GONE);
            mBtnBackspace.setVisibility(View.GONE);
            mBtnDial.setVisibility(View.GONE);
        }
    }

    /**
     * A missing or null number leaves the box unchanged; an empty string clears it; otherwise the
     * cursor goes after the last character.
     */
    private void handleIntentDial(@Nullable Bundle configuration) {
        if (configuration != null) {

            String number = configuration.getString(KEY_DIAL_NUMBER);

            if (number != null) {
                mEditBox.setText(number);
                mEditBox.setSelection(mEditBox.length());
            }
        }
    }

    /**
     * Skipped in DTMF mode, where the account views are hidden; the account icon is shown only
     * when the presenter allows choosing an account.
     */
    protected void updateAccountInfo() {
        if (((DialerPresenter) getPresenter()).isDtmfMode()) {
            return;
        }

        AccountInfo accountInfo = ((DialerPresenter) getPresenter()).getAccountInfo();

        Log.d(TAG, "updateAccountInfo(), name=" + accountInfo.accountName + ", status=" + accountInfo.accountStatus);

        mAccountStatus.setText(accountInfo.accountStatus);
        mAccountName.setText(accountInfo.accountName);
        mAccountIcon.setImageResource(accountInfo.accountStatusIconResId);
        mAccountIcon.setVisibility(accountInfo.isAccountSelectionPossible ? View.VISIBLE : View.GONE);
    }

    /**
     * The icon shows transfer or call according to the presenter's mode, and the button is enabled
     * and at full alpha only when canDial is true.
     */
    private void updateDialButton() {
        final boolean isTransfer = ((DialerPresenter)getPresenter()).isTransfer();
        mBtnDialIcon.setImageResource(isTransfer ? R.drawable.btn_transfer_add_call : R.drawable.btn_dialpad_call_normal);

        final boolean canDial = ((DialerPresenter)getPresenter()).canDial();
        mBtnDial.setEnabled(canDial);
        mBtnDial.setAlpha(canDial ? ALPHA_FULL : ALPHA_DIMMED);
    }

    private void updateVmIcon() {
        // Visibility is reset first so an icon hidden by an earlier Hidden status reappears when
        // the status changes.
        mBtnVoicemailIcon.setVisibility(View.VISIBLE);

        switch (((DialerPresenter) getPresenter()).getVMStatus()) {
            case VoiceMail:
                mBtnVoicemailIcon.setImageResource(R.drawable.ic_baseline_voicemail_24px);
                break;

            // Grab-call and quick-start statuses share the same quick-menu icon.
            case GrabCall:
            case QuickStartMenu:
                mBtnVoicemailIcon.setImageResource(R.drawable.btn_dialer_quick_menu);
                break;

            case Hidden:
                mBtnVoicemailIcon.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }

        // A visible icon is wrapped in a state drawable built from the phone text and selection
        // colors, so it matches the keypad colors when pressed.
        if (mBtnVoicemailIcon.getVisibility() == View.VISIBLE) {
            Drawable voicemailIconDrawable = mBtnVoicemailIcon.getDrawable();
            int iconColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorPhoneText));
            int selectionColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorPhoneSelection));
            Drawable stateDrawable = Coloring.get().createContrastStateDrawable(iconColor, selectionColor, true, voicemailIconDrawable);
            mBtnVoicemailIcon.setImageDrawable(stateDrawable);
        }
    }

    /**
     * Empties the box, hides the keyboard, plays the ripple at the clear button and then moves
     * focus away.
     */
    private void clearEditBox() {
        mEditBox.setText("");
        hideKeyboard();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable background = mEditBox.getBackground();
            if (background instanceof RippleDrawable) {
                // The hotspot sits at the horizontal centre of the clear button, at the bottom
                // edge of the box; for example a box 600 px wide with a 48 px button puts it at x
                // = 576.
                background.setHotspot(mEditBox.getWidth() - mEditClear.getWidth() / 2, mEditBox.getHeight());
            }
            // Pressing and releasing at once starts the ripple animation from the hotspot just
            // set.
            mEditBox.setPressed(true);
            mEditBox.setPressed(false);
        }

        clearEditBoxFocus();
    }

    private void clearEditBoxFocus() {
        // After clearing focus, the dummy view takes it so the focus lands on that view and not on
        // the box.
        mEditBox.clearFocus();

        mDummyFocus.requestFocus();
    }

    @Override
    public void onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed();

        // In multi-window mode the box keeps focus when the keyboard closes.
        if (!AndroidUtils.isInMultiWindowMode(getActivity())) {
            clearEditBoxFocus();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionWasGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case PermissionRequestCode.CP_PERMISSION_INIT_CONTACTS:
                if (permissionWasGranted) {
                    initializeRecycler();
                    // Setting the same text again fires a text change, which runs the debounced
                    // filter now that contacts can be read.
                    mEditBox.setText(mEditBox.getText());
                }
                break;
        }
    }

    /**
     * Decides whether the suggestion list still fits under the keypad and adjusts the box
     * alignment, input row height and grid height to match.
     */
    private void updateMultiWindowLayout() {
        final boolean isLandscape = AndroidUtils.isLandscape(getActivity());
        final boolean isInMultiWindowMode = AndroidUtils.isInMultiWindowMode(getActivity());
        final int screenHeight = AndroidUtils.Screen.getScreenSize(getActivity()).y;
        final int statusBarHeight = AndroidUtils.getStatusBarHeight(getActivity());
        final int navigationBarheight = AndroidUtils.getNavigationBarHeight(getActivity());
        final int toolbarHeight = mFakeToolbar.getHeight();
        final int misc = isLandscape ? 0 : getResources().getDimensionPixelSize(R.dimen.list_item_size);

        // For example, a 2000 px screen with a 60 px status bar, a 120 px navigation bar, a 150 px
        // toolbar and a 140 px list row in portrait leaves 1530 px.
        int availableHeight = screenHeight - statusBarHeight - navigationBarheight - toolbarHeight - misc;

        final int iconPreview = getResources().getDimensionPixelSize(R.dimen.dialer_grid_panel_height);

        final int multiWindowStatusListCutoff = Math.round(getResources().getDimensionPixelSize(R.dimen.list_item_size) / 2f);
        // With a 140 px list row the cutoff is 70 px: a 1400 px grid leaves 130 px and the list
        // stays, while a 1500 px grid leaves 30 px and only the dialer is shown.
        boolean showOnlyDialerInMultiWindowMode =
                (availableHeight - iconPreview) < multiWindowStatusListCutoff;

        boolean repaint = false;

        // Full mode centres the text with the end padding mirrored on both sides; otherwise the
        // text is aligned to the end with no start padding.
        if (!isInMultiWindowMode && !showOnlyDialerInMultiWindowMode) {
            mEditBox.setPadding(mEditBox.getPaddingEnd(), 0, mEditBox.getPaddingEnd(), 0);
            mEditBox.setGravity(Gravity.CENTER);
            mAdapter.setMultiWindowMode(false);
        } else {
            mEditBox.setPadding(0, 0, mEditBox.getPaddingEnd(), 0);
            mEditBox.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mAdapter.setMultiWindowMode(true);
        }

        // Orientation is read from the application context's configuration, separately from the
        // isLandscape check above.
        final boolean portrait = getActivity().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isLandscape && isInMultiWindowMode && portrait) {
            mDialerGridInputRow.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.actionBarHeight);
        } else {
            mDialerGridInputRow.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dialer_grid_panel_input_height);
        }

        // In portrait, when the list cannot fit, it is hidden and the grid takes the whole
        // available height.
        if (!isLandscape && showOnlyDialerInMultiWindowMode) {
            if (mMultiStateViewHelper != null) {
                mMultiStateViewHelper.getMultiStateView().setVisibility(View.GONE);
            }
            mGridPanel.getLayoutParams().height = availableHeight;
            repaint = true;
        }

        if (repaint) {
            // The relayout is posted so it runs after the current layout pass.
            post(() -> getLayout().requestLayout());
        }
    }

    /**
     * The background shows when the box is empty, or when the list has no items while in its
     * content state; the list is hidden whenever the background shows. It is never changed inside
     * a dialog or in DTMF mode.
     */
    private void updateSuggestionBackground() {
        if (isInsideDialog() || ((DialerPresenter) getPresenter()).isDtmfMode()) {
            return;
        }
        boolean visible = mEditBox.getText().length() <= 0
                || (mMultiStateViewHelper.getRecyclerView().getAdapter().getItemCount() <= 0
                && mMultiStateViewHelper.getMultiStateView().getViewState() == MultiStateView.VIEW_STATE_CONTENT);
        mSuggestionBackgroundImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMultiStateViewHelper.getMultiStateView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Creates the helper, adapter and no-data view with the presenter's background color, hides
     * the index letters and prepares the permission error state and suggestion background.
     */
    private void layoutQuickSearch() {
        mMultiStateViewHelper = new MultiStateViewHelper(getLayout());
        final int color = ((DialerPresenter) getPresenter()).getBackgroundColor();

        setAdapter(color);
        layoutNoDataView(color);

        mMultiStateViewHelper.hideIndexLetters();
        mMultiStateViewHelper.getMultiStateView().setBackgroundColor(color);
        mMultiStateViewHelper.getMultiStateView().setAnimateLayoutChanges(true);

        layoutPermissionErrorView(mMultiStateViewHelper.getMultiStateView(), color);
        layoutSuggestionBackground();
    }

    /**
     * The background gets the space left below the keypad: screen height minus the status bar,
     * navigation bar, toolbar, one list row and the grid panel height. It is skipped in a dialog,
     * in DTMF mode and in landscape.
     */
    private void layoutSuggestionBackground() {
        if (isInsideDialog() || ((DialerPresenter) getPresenter()).isDtmfMode() || AndroidUtils.isLandscape(getActivity())) {
            return;
        }

        final int screenHeight = AndroidUtils.Screen.getScreenSize(getActivity()).y;
        final int statusBarHeight = AndroidUtils.getStatusBarHeight(getActivity());
        final int navigationBarheight = AndroidUtils.getNavigationBarHeight(getActivity());
        final int toolbarHeight = mFakeToolbar.getHeight();
        final int misc = getResources().getDimensionPixelSize(R.dimen.list_item_size);
        final int iconPreview = getResources().getDimensionPixelSize(R.dimen.dialer_grid_panel_height);

        mSuggestionBackgroundImage.getLayoutParams().height = screenHeight - statusBarHeight - navigationBarheight - toolbarHeight - misc - iconPreview;
    }

    /**
     * The adapter starts without a data provider; initializeRecycler supplies one once permission
     * allows.
     */
    private void setAdapter(int color) {
        final AbstractActivity activity = getActivity();
        final RecyclerView recyclerView = mMultiStateViewHelper.getRecyclerView();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        final ContactImageLoader imageLoader = LoaderFactory.createContactImageLoader(activity);

        mAdapter = new T9ContactAdapter(recyclerView, imageLoader);
        mAdapter.setViewHolderBackgroundColor(color);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The no-data text sits at the top centre, spacing_large from the top, in the contrast color
     * of the list background.
     */
    private void layoutNoDataView(int color) {
        final int sideMargin = getResources().getDimensionPixelSize(R.dimen.spacing_large);
        final int textColor = Coloring.get().getContrastColor(color);
        final TextView noDataView = mMultiStateViewHelper.getNoDataView();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.topMargin = sideMargin;

        noDataView.setLayoutParams(layoutParams);
        noDataView.setText(R.string.tNoMatchesFound);
        noDataView.setTextColor(textColor);
    }

    /**
     * Registers the missing-permission layout as the error state but starts in the content state;
     * the request button and text color are set up only when the custom-button feature is on.
     */
    private void layoutPermissionErrorView(MultiStateView multiStateView, int color) {
        if (((DialerPresenter) getPresenter()).isDtmfMode()) {
            return;
        }
        int stateError = MultiStateView.VIEW_STATE_ERROR;
        multiStateView.setViewForState(R.layout.missing_permission_error_state, stateError);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        View errorView = multiStateView.getView(stateError);

        if (errorView != null
                && Settings.get(getActivity()).getBool(ESetting.FeatureShowPermissionCustomButton)) {
            final TextView errorViewTextView = (TextView) errorView.findViewById(R.id.missing_permission_error_state_text_view);
            errorViewTextView.setTextColor(Coloring.get().getContrastColor(color));

            Button errorViewRequestButton = (Button) errorView.findViewById(R.id.missing_permission_error_state_request_button);
            // The request uses CP_PERMISSION_INIT_CONTACTS, whose grant onRequestPermissionsResult
            // handles.
            errorViewRequestButton.setOnClickListener(view -> {
                requestPermission(permission.READ_CONTACTS,
                        PermissionRequestCode.CP_PERMISSION_INIT_CONTACTS,
                        getString(R.string.tQuickSearchPermissionRequestExplanation));
            });
        }
    }

    private void recolorQuickSearch() {
        // Does nothing until layoutQuickSearch has created both the helper and the adapter.
        if (mMultiStateViewHelper == null || mAdapter == null) {
            return;
        }
        final int color = ((DialerPresenter) getPresenter()).getBackgroundColor();
        mMultiStateViewHelper.getMultiStateView().setBackgroundColor(color);
        mAdapter.setViewHolderBackgroundColor(color);

        final View errorView = mMultiStateViewHelper.getMultiStateView().getView(MultiStateView.VIEW_STATE_ERROR);

        if (errorView != null) {
            final TextView errorViewTextView = (TextView) errorView.findViewById(R.id.missing_permission_error_state_text_view);
            errorViewTextView.setTextColor(Coloring.get().getContrastColor(color));
        }

        mMultiStateViewHelper.getNoDataView().setTextColor(Coloring.get().getContrastColor(color));
    }

    protected void initializeRecycler() {
        // Needs contacts permission and runs its setup only once.
        if (!checkPermission(permission.READ_CONTACTS) || mRecyclerInitialized) {
            return;
        }

        mRecyclerInitialized = true;
        mAdapter.setDataProvider(((DialerPresenter) getPresenter()).getQuickSearchDataProvider());

        // In tablet mode or portrait, a drag or fling on a non-empty list slides the keypad down
        // by its own height and hides the keyboard.
        if (isInTabletMode() || AndroidUtils.isPortrait(getActivity())) {
            mMultiStateViewHelper.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (recyclerView.getAdapter().getItemCount() == 0) {
                        return;
                    }

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        int height = mGridPanel.getHeight();
                        mGridPanel.animate().translationY(height).setDuration(KEYPAD_ANIMATION_DURATION);
                        hideKeyboard();
                    }
                }
            });
        }

        // Tapping the FAB slides the keypad back to its resting position.
        mFab.setOnClickListener(view -> mGridPanel.animate().translationY(0).setDuration(KEYPAD_ANIMATION_DURATION));

        mAdapter.setOnItemClickListener((view, index) -> {
            // Taps are ignored when the provider is missing or destroyed.
            if (!isDataProviderValid(mAdapter.getAdvancedDataProvider())) {
                return;
            }

            Analytics.contextSend(getActivity(), "smart_dial_match_clicked");
            BIAnalytics.get().reportUIClick("smart_dial_match_clicked");
            ((DialerPresenter) getPresenter()).dial(mAdapter.getDataProvider().getItemAt(index).getNumber());

            // After dialing a match, a keypad slid down by scrolling is snapped back without
            // animation.
            if (mGridPanel.getTranslationY() > 0) {
                mGridPanel.setTranslationY(0);
            }
        });
    }

    @NonNull
    @Override
    public Class<Presenter> getPresenterClass() {
        // Casts through the raw Class type, because DialerPresenter.class cannot be typed as the
        // generic Presenter class directly.
        return (Class<Presenter>) (Class) DialerPresenter.class;
    }

    @Override
    public String getTitle() {
        return "NO TITLE HERE - REPORT THIS BUG";
    }

    /**
     * Receives each debounced text change; it does nothing once Controllers is destroyed or while
     * DTMF mode is on.
     */
    private DisposableObserver<TextViewTextChangeEvent> getEditBoxObserver() {
        return new DisposableObserver<TextViewTextChangeEvent>() {
            @Override
            public void onNext(TextViewTextChangeEvent event) {
                if (Controllers.isDestroyed()) {
                    debug("Something went wrong, Controllers is destroyed here");
                    return;
                }

                if (((DialerPresenter) getPresenter()).isDtmfMode()) {
                    return;
                }

                final String query = event.text().toString().trim();

                // With permission, the presenter's provider filters by the trimmed query. Without
                // it, an empty query or a never-ask denial shows the content state, and otherwise
                // the error state appears only when the custom-button feature is on.
                if (checkPermission(permission.READ_CONTACTS)) {
                    ((DialerPresenter) getPresenter()).getQuickSearchDataProvider().filterData(query);
                } else {
                    if (query.isEmpty() || isPermissionNeverAskChecked(permission.READ_CONTACTS)) {
                        mMultiStateViewHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    } else if (Settings.get(getActivity()).getBool(ESetting.FeatureShowPermissionCustomButton)) {
                        mMultiStateViewHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                    updateSuggestionBackground();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "An error has occurred while listening for user input.", e);
            }

            @Override
            public void onComplete() {
                // Do nothing
            }
        };
    }

    private void refreshAdapter() {
        // Without permission and with text present, the list shows content or the permission error
        // state as in the text observer, and the adapter is left untouched.
        if (!checkPermission(permission.READ_CONTACTS) && !mEditBox.getText().toString().isEmpty()) {
            if (isPermissionNeverAskChecked(permission.READ_CONTACTS)) {
                // Permission permanently denied: fall back to the content state regardless of the feature setting
                mMultiStateViewHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_CONTENT);
            } else if (Settings.get(getActivity()).getBool(ESetting.FeatureShowPermissionCustomButton)) {
                mMultiStateViewHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
            return;
        }

        // A cleaned presenter needs its data provider attached to the adapter again before the
        // refresh.
        if (((DialerPresenter) getPresenter()).isCleaned()) {
            mAdapter.setDataProvider(((DialerPresenter) getPresenter()).getQuickSearchDataProvider());
        }

        mAdapter.notifyDataChanged();

        // The list shows content when the presenter has quick-search data and the empty state
        // otherwise.
        if (((DialerPresenter) getPresenter()).isQuickSearchDataPresent()) {
            mMultiStateViewHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_CONTENT);
            return;
        }

        mMultiStateViewHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    private boolean isDataProviderValid(@Nullable IFilterableDataProvider provider) {
        return provider != null && !provider.isDestroyed();
    }

    /**
     * Shows a short toast centred horizontally on the view, above it when there is room and below
     * it otherwise; empty text shows nothing.
     */
    private void showToolTip(View view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        int[] screenPos = new int[2];
        Rect displayFrame = new Rect();
        view.getLocationOnScreen(screenPos);
        view.getWindowVisibleDisplayFrame(displayFrame);

        final Context context = view.getContext();
        final int width = view.getWidth();
        final int height = view.getHeight();
        // The x offset is relative to the screen centre; a view centred at 900 px on a 1080 px
        // screen gives an offset of 360 px.
        final int centerX = screenPos[0] + width / 2;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources().getDisplayMetrics().density);

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

        // With density 2 the estimated height is 96 px, so a view whose top is at y = 30 gets its
        // tooltip below it.
        boolean isBelowTargetView = screenPos[1] < estimatedToastHeight;
        if (isBelowTargetView) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, centerX - screenWidth / 2, screenPos[1] - displayFrame.top + height);
        } else {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, centerX - screenWidth / 2, screenPos[1] - displayFrame.top - estimatedToastHeight);
        }

        toast.show();
    }

    /**
     * Requires API 21; it is only called from onRecolorComplete after the version check.
     */
    @TargetApi(21)
    private void setDialButtonOutline() {
        mBtnDial.setOutlineProvider(DialerButtonCustomizer.createOutlineProvider(getActivity(), R.dimen.spacing_nano));
    }

    /**
     * Only in a dialog, outside DTMF mode and in portrait: the list height becomes the grid panel
     * height plus one and a half list rows, for example 1000 + round(140 × 1.5) = 1210 px.
     */
    private void resizeRecyclerForDialogs() {
        if (!isInsideDialog()
                || ((DialerPresenter) getPresenter()).isDtmfMode()
                || !AndroidUtils.isPortrait(getActivity())) {
            return;
        }

        mMultiStateViewHelper.getMultiStateView().getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dialer_grid_panel_height)
                + Math.round(getResources().getDimensionPixelSize(R.dimen.list_item_size) * LIST_MULTI_WINDOW_SIZE_RATIO);
    }
}
