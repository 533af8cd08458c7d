/*
 * Provides a text preference, never written to storage, that owns one EditText built from its XML
 * attributes and moves that same view into each edit dialog, plus the dialog fragment that shows
 * it. The preference shows its text as summary, masked for password input types, and after binding
 * colours title and summary from optional attributes per enabled state. The fragment loads the
 * stored text or a saved draft into the EditText and commits the trimmed value on OK or Enter
 * through the change listener. It also shows and hides the soft keyboard. For dynamic children, a
 * cancel removes a child flagged remove-on-cancel, except when the close comes from recreation.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.core.CpcDynamicPreferenceCategory.IDynamicPreference;

public class CpcEditTextPreference extends EditTextPreference {

    private final static String LOG_TAG = "CpcEditTextPreference";

    /**
     * Created once in initialize and reused by every dialog, so it carries the XML input type and
     * keeps its state between dialogs.
     */
    private EditText mEditText;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private TextView mTitle;
    private TextView mSummary;
    /**
     * Transparent means no colour was given, and recolor then leaves that view's colour alone.
     */
    private int mTitleTextColor = 0;
    private int mTitleTextColorDisabled = 0;
    private int mSummaryTextColor = 0;
    private int mSummaryTextColorDisabled = 0;

    public CpcEditTextPreference(Context context) {
        super(context);
        initialize(context, null);
    }

    public CpcEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CpcEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public CpcEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }


    @Override
    public void setText(String text) {
        super.setText(text);
        // Any input type containing the password variation bit shows eight asterisks instead of
        // the text; empty text shows the empty-preference string in both cases.
        final String key = getKey();
        // Summary
        if ((mEditText.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) > 0)
            setSummary(TextUtils.isEmpty(text) ? getContext().getString(R.string.tEmptyPreference) : "********");
        else
            setSummary(TextUtils.isEmpty(text) ? getContext().getString(R.string.tEmptyPreference) : text);
        // Sanity checks
        if ( (TextUtils.equals(key, EGuiElement.LdapPassword.getName())
                || TextUtils.equals(key, EGuiElement.ChairmanPin.getName())
                || TextUtils.equals(key, EGuiElement.RemoteSyncPassword.getName())
                || TextUtils.equals(key, EGuiElement.Password.getName()))
                && (mEditText.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0 ) {
            // Only logs when a known password key has a non-password input type; the summary then
            // shows the text unmasked.
            Log.w(LOG_TAG, "setText - incorrect input type for password preference: " + key);
        }
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Passing the preference's attrs lets XML attributes such as the input type apply to this
        // EditText; the android.R.id.edit id matches the field the dialog layout uses.
        mEditText = new AppCompatEditText(context, attrs);
        mEditText.setId(android.R.id.edit);
        // Without attrs all four colours stay 0, which equals Color.TRANSPARENT, so recolor
        // changes nothing.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.lanvino.common.R.styleable.CustomEditTextPreference);
            mTitleTextColor = a.getColor(com.lanvino.common.R.styleable.CustomEditTextPreference_prefTitleColorEnabled, Color.TRANSPARENT);
            mTitleTextColorDisabled = a.getColor(com.lanvino.common.R.styleable.CustomEditTextPreference_prefTitleColorDisabled, Color.TRANSPARENT);
            mSummaryTextColor = a.getColor(com.lanvino.common.R.styleable.CustomEditTextPreference_prefSummaryColor, Color.TRANSPARENT);
            mSummaryTextColorDisabled = a.getColor(com.lanvino.common.R.styleable.CustomEditTextPreference_prefSummaryColorDisabled, Color.TRANSPARENT);
            a.recycle();
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The bound views are kept so setEnabled can recolour them later.
        mView = holder.itemView;
        mTitle = (TextView) mView.findViewById(android.R.id.title);
        mSummary = (TextView) mView.findViewById(android.R.id.summary);
        recolor();
    }

    private void recolor() {
        // Nothing to colour before the first bind.
        if (mView == null)
            return;
        if (isEnabled()) {
            if (mTitleTextColor != Color.TRANSPARENT)
                mTitle.setTextColor(mTitleTextColor);
            if (mSummaryTextColor != Color.TRANSPARENT)
                mSummary.setTextColor(mSummaryTextColor);
        } else {
            if (mTitleTextColorDisabled != Color.TRANSPARENT)
                mTitle.setTextColor(mTitleTextColorDisabled);
            if (mSummaryTextColorDisabled != Color.TRANSPARENT)
                mSummary.setTextColor(mSummaryTextColorDisabled);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        recolor();
    }

    public View getView() {
        return mView;
    }

    private void showKeyboard(EditText editText) {
        // Posted to the main looper so it runs after the current step; viewClicked tells the input
        // method the field was tapped before input is requested.
        mHandler.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.viewClicked(editText);
                imm.showSoftInput(editText, 0);
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused activity's window token rather than the EditText's; with no focused
        // activity the keyboard is left as it is.
        AbstractActivity focusedActivity = AbstractActivity.getFocusedActivity();
        if (focusedActivity != null) {
            View decorView = focusedActivity.getWindow().getDecorView();
            View rootView = decorView.getRootView();
            if (imm != null)
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public CharSequence getPositiveButtonText() {
        return getContext().getText(R.string.tOk);
    }

    @Override
    public CharSequence getNegativeButtonText() {
        return getContext().getText(R.string.tCancel);
    }

    @Override
    protected boolean shouldPersist() {
        return false;
    }

    public static class CpcEditTextPreferenceDialogFragment extends PreferenceDialogFragmentCompat
            implements CpcPreferenceFragment.IPreferenceDialogStateOps {

        private EditText mEditText;
        private String mSavedStateValue;
        private Dialog mDialog;
        /**
         * True from onSaveInstanceState until onStart or the next close; while set, onDialogClosed
         * skips the remove-on-cancel handling.
         */
        private boolean rotating = false;

        /**
         * ARG_KEY is the argument the base fragment reads to find its preference.
         */
        public static CpcEditTextPreferenceDialogFragment newInstance(String key) {
            final CpcEditTextPreferenceDialogFragment fragment =
                    new CpcEditTextPreferenceDialogFragment();
            final Bundle b = new Bundle(1);
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        protected boolean needInputMethod() {
            return true;
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            // When no preference is found, the dialog is left as the base class built it.
            if (getCpcEditTextPreference() == null)
                return;
            mEditText = getCpcEditTextPreference().getEditText();
            // A draft restored by onRestoreState wins once and is then cleared, so later showings
            // load the stored text.
            if (mSavedStateValue != null) {
                mEditText.setText(mSavedStateValue);
                mSavedStateValue = null;
            } else {
                mEditText.setText(getCpcEditTextPreference().getText());
            }
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEditText.setMaxLines(1);
            // onClick records the positive button, so the dismiss that follows reports a positive
            // result; returning true consumes the Enter key.
            mEditText.setOnKeyListener((v, keyCode, event) -> {
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    getDialog().dismiss();
                    return true;
                }
                return false;
            });
            Editable etext = mEditText.getText();
            // Places the cursor at the end of the loaded text.
            if (etext != null)
                mEditText.setSelection(etext.length(), etext.length());

            ViewParent oldParent = mEditText.getParent();
            // The same EditText serves every dialog, so it is detached from the previous dialog's
            // layout and swapped in, at full width, for the layout's own edit field.
            if (oldParent != view) {
                if (oldParent != null) {
                    ((ViewGroup) oldParent).removeView(mEditText);
                }
                View editView = view.findViewById(android.R.id.edit);
                if (editView != null && editView.getParent() != null) {
                    ViewGroup editTextContainer = (ViewGroup) editView.getParent();
                    editTextContainer.removeView(editView);
                    editTextContainer.addView(mEditText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            mEditText.requestFocus();
        }

        public CpcEditTextPreference getCpcEditTextPreference() {
            return ((CpcEditTextPreference) getPreference());
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            mDialog = super.onCreateDialog(savedInstanceState);
            return mDialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Returning without recreation means the dialog is still live, so later closes are
            // judged normally.
            rotating = false;
        }

        @Override
        public void onResume() {
            super.onResume();
            if(getCpcEditTextPreference() != null)
                getCpcEditTextPreference().showKeyboard(mEditText);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            rotating = true;
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // The value is trimmed, so " 1234 " becomes "1234", and it is stored only if the
            // change listener accepts it.
            if(getCpcEditTextPreference() != null) {
                getCpcEditTextPreference().hideKeyboard();
                if (positiveResult && mEditText != null) {
                    final String value = mEditText.getText().toString().trim();
                    if (getCpcEditTextPreference().callChangeListener(value)) {
                        getCpcEditTextPreference().setText(value);
                    }
                }
                // Skipped during recreation so a just-added dynamic child is not removed then;
                // otherwise a cancel with remove-on-cancel set removes the child without a prompt,
                // and the flag is cleared after any close.
                if (!rotating && IDynamicPreference.class.isAssignableFrom(getPreference().getClass())) {
                    IDynamicPreference dynPref = (IDynamicPreference) getPreference();
                    if (!positiveResult && dynPref.getRemoveOnCancel())
                        dynPref.getListener().onRemoveButtonClicked(dynPref, true);
                    dynPref.setRemoveOnCancel(false);
                }
            }
            // Reset so a later close is judged normally.
            rotating = false;
        }

        @Override
        public void onSaveState(Bundle args) {
            // Saves the current draft and, for dynamic children, the remove-on-cancel flag so both
            // survive recreation.
            args.putString("cpc_edit_text_pref_state", getCpcEditTextPreference().getEditText().getText().toString());
            if (IDynamicPreference.class.isAssignableFrom(getPreference().getClass())) {
                IDynamicPreference pref = (IDynamicPreference) getPreference();
                args.putBoolean("cpc_edit_text_pref_state_remove_on_cancel", pref.getRemoveOnCancel());
            }
        }

        @Override
        public void onRestoreState(Bundle args) {
            // The draft is only kept here and applied in onBindDialogView.
            mSavedStateValue = args.getString("cpc_edit_text_pref_state", null);
            if (IDynamicPreference.class.isAssignableFrom(getPreference().getClass())) {
                IDynamicPreference pref = (IDynamicPreference) getPreference();
                // The flag is changed only when it was saved.
                if (args.containsKey("cpc_edit_text_pref_state_remove_on_cancel"))
                    pref.setRemoveOnCancel(args.getBoolean("cpc_edit_text_pref_state_remove_on_cancel", false));
            }
        }
    }
}
