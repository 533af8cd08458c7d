/*
 * A dialog-backed preference that holds one DialPlan and shows the plan's name as its title, with
 * its match, remove and add values as a three-line summary. A remove button on the row reports to
 * an IDynamicPreferenceListener. The nested dialog fragment fills its edit fields either from
 * restored state or from the preference's plan. It previews what DialPlanHelper.applyDialPlan
 * makes of the test number whenever focus changes. On OK it builds a new DialPlan, which is stored
 * only if callChangeListener accepts it. On cancel, if the remove-on-cancel flag is set, the
 * listener is asked to remove the preference. Either way the flag is cleared after every close.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvino.common.controller.accounts.DialPlanHelper;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

public class CpcDialPlanDynamicPreference extends DialogPreference implements CpcDynamicPreferenceCategory.IDynamicPreference {
    private static final String TAG = "CpcDialPlanDynamicPreference";

    private ImageView mRemoveButton;
    private CpcDynamicPreferenceCategory.IDynamicPreferenceListener mListener;
    /**
     * When true, cancelling the edit dialog makes the fragment ask the listener to remove this
     * preference. onDialogClosed resets it to false after every close, and it is saved and
     * restored with the dialog state.
     */
    private boolean mRemoveOnCancel;
    /**
     * Starts as an empty DialPlan rather than null. setDialPlan may still store null, and refresh
     * then shows placeholder text for every part.
     */
    private DialPlan mDialPlan = new DialPlan();
    /**
     * Bound to the main looper so that showKeyboard can defer its work to a later pass of the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CpcDialPlanDynamicPreference(Context context) {
        super(context);
        init(context);
    }

    public CpcDialPlanDynamicPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CpcDialPlanDynamicPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CpcDialPlanDynamicPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The refresh call here gives the row its placeholder title and summary before any DialPlan is
     * supplied.
     */
    private void init(Context context) {
        setWidgetLayoutResource(R.layout.dynamic_preference_widget);
        setDialogLayoutResource(R.layout.dial_plan_edit_dialog_layout);
        refresh();
    }

    /**
     * Returns the {@link DialPlan} for this preference.
     * @return the {@link DialPlan} for this preference.
     */
    public DialPlan getDialPlan() {
        return mDialPlan;
    }

    /**
     * Sets the {@link DialPlan} for this preference.
     * @param dialPlan the new {@link DialPlan} for this preference.
     */
    public void setDialPlan(DialPlan dialPlan) {
        mDialPlan = dialPlan;
        refresh();
    }

    /**
     * Updates the preference's title and summary text.
     */
    void refresh() {
        // Each part falls back to the tEmptyPreference text when the plan is null or the field is
        // empty. For example, name "Intl", match "00", remove "" and add "+" give the title "Intl"
        // and a summary built from the tMatchNum label with "00", the tRemovePrefix label with the
        // placeholder, and the tAddPrefix label with "+", joined by newlines.
        String default_field_text = getContext().getResources().getString(R.string.tEmptyPreference);
        String title = "";
        if (mDialPlan != null && !TextUtils.isEmpty(mDialPlan.name))
            title = mDialPlan.name;
        else
            title = default_field_text;

        String match = getContext().getResources().getString(R.string.tMatchNum);
        match += ": ";
        if (mDialPlan != null && !TextUtils.isEmpty(mDialPlan.match))
            match += mDialPlan.match;
        else
            match += default_field_text;

        String remove = getContext().getResources().getString(R.string.tRemovePrefix);
        remove += ": ";
        if (mDialPlan != null && !TextUtils.isEmpty(mDialPlan.remove))
            remove += mDialPlan.remove;
        else
            remove += default_field_text;

        String add = getContext().getResources().getString(R.string.tAddPrefix);
        add += ": ";
        if (mDialPlan != null && !TextUtils.isEmpty(mDialPlan.add))
            add += mDialPlan.add;
        else
            add += default_field_text;

        String summary = match + "\n" + remove + "\n" + add;

        // These call the superclass directly, because this class's own setTitle and setSummary
        // call refresh again and would recurse without end.
        super.setTitle(title);
        super.setSummary(summary);
    }

    /**
     * Text passed in here is at once overwritten by refresh, so the title always reflects the
     * plan's name; setSummary below does the same for the summary.
     */
    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        refresh();
    }

    @Override
    public void setSummary(CharSequence text) {
        super.setSummary(text);
        refresh();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The remove button comes from the dynamic_preference_widget layout set in init. A click
        // passes false as the second argument, whereas the cancel path in the dialog fragment
        // passes true. The button is hidden while the preference is disabled.
        mRemoveButton = (ImageView) holder.findViewById(R.id.dynamic_preference_button);
        mRemoveButton.setClickable(true);
        mRemoveButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onRemoveButtonClicked(CpcDialPlanDynamicPreference.this, false);
        });
        mRemoveButton.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * The request is posted to the main-thread handler, so it runs after the current callback,
     * such as the fragment's onResume, has returned rather than inside it. Nothing happens if the
     * input method service is unavailable.
     */
    private void showKeyboard(EditText edittext) {
        mHandler.post(() -> {
            InputMethodManager imm = (InputMethodManager)getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.viewClicked(edittext);
                imm.showSoftInput(edittext, 0);
            }
        });
    }

    /**
     * The keyboard is hidden through the window token of the currently focused activity's root
     * view. If no activity is focused, or there is no input method service, this does nothing.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        AbstractActivity activity = AbstractActivity.getFocusedActivity();
        if (activity != null) {
            View rootView = activity.getWindow().getDecorView().getRootView();
            if (imm != null)
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public CpcDynamicPreferenceCategory.IDynamicPreferenceListener getListener() {
        return mListener;
    }

    @Override
    public void setListener(CpcDynamicPreferenceCategory.IDynamicPreferenceListener listener) {
        mListener = listener;
    }

    @Override
    public boolean getRemoveOnCancel() {
        return mRemoveOnCancel;
    }

    @Override
    public void setRemoveOnCancel(boolean removeOnCancel) {
        mRemoveOnCancel = removeOnCancel;
    }

    @Override
    public Preference asPreference() {
        return this;
    }

    /**
     * The dialog that edits the owning preference's DialPlan. The preference is found through the
     * "key" argument set by newInstance. Edits reach the preference only when the dialog is
     * closed.
     */
    public static class CpcDialPlanDynamicPreferenceDialogFragment extends PreferenceDialogFragmentCompat
                                                                   implements CpcPreferenceFragment.IPreferenceDialogStateOps {
        private static final String TAG = "CpcDialPlanDynamicPreferenceDialogFragment";

        private EditText mNameEdit;
        private EditText mMatchEdit;
        private EditText mRemoveEdit;
        private EditText mAddEdit;
        private EditText mNumberEdit;
        private EditText mResultEdit;
        private Dialog mDialog;
        /**
         * Non-null only after onRestoreState has found saved text. When present,
         * onCreateDialogView uses it instead of the preference's current plan, so that text typed
         * before recreation reappears.
         */
        private DialPlan mSavedStateValue;

        /**
         * "key" is the argument name the base PreferenceDialogFragmentCompat reads in order to
         * look up its preference.
         */
        public static CpcDialPlanDynamicPreferenceDialogFragment newInstance(String key) {
            final CpcDialPlanDynamicPreferenceDialogFragment fragment = new CpcDialPlanDynamicPreferenceDialogFragment();
            final Bundle b = new Bundle(1);
            b.putString("key", key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
        }

        private CpcDialPlanDynamicPreference getCpcDialPlanDynamicPreference() {
            return (CpcDialPlanDynamicPreference) getPreference();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            mDialog = super.onCreateDialog(savedInstanceState);
            return mDialog;
        }

        @Override
        protected View onCreateDialogView(Context context) {
            View v = super.onCreateDialogView(context);

            // The dial_plan_edit_dialog_layout set in init must contain all six of these ids.
            mNameEdit = (EditText)v.findViewById(R.id.dial_plan_name_edit);
            mMatchEdit = (EditText)v.findViewById(R.id.dial_plan_match_edit);
            mRemoveEdit = (EditText)v.findViewById(R.id.dial_plan_remove_edit);
            mAddEdit = (EditText)v.findViewById(R.id.dial_plan_add_edit);
            mNumberEdit = (EditText)v.findViewById(R.id.dial_plan_test_number_edit);
            mResultEdit = (EditText)v.findViewById(R.id.dial_plan_test_result_edit);

            // Restored text takes priority over the stored plan. If neither exists, the fields
            // keep their layout defaults and no preview is computed.
            DialPlan dialPlan;
            if (mSavedStateValue != null)
                dialPlan = mSavedStateValue;
            else
                dialPlan = getCpcDialPlanDynamicPreference().getDialPlan();

            if (dialPlan != null) {
                mNameEdit.setText(dialPlan.name);
                mMatchEdit.setText(dialPlan.match);
                mRemoveEdit.setText(dialPlan.remove);
                mAddEdit.setText(dialPlan.add);
                mNumberEdit.setText(dialPlan.test);
                updateResultingNumber();
            }

            // The name field is left out because it has no effect on the resulting number. The
            // preview is refreshed when focus enters or leaves one of the other fields, not on
            // every keystroke.
            mMatchEdit.setOnFocusChangeListener(mOnFocusChangeListener);
            mRemoveEdit.setOnFocusChangeListener(mOnFocusChangeListener);
            mAddEdit.setOnFocusChangeListener(mOnFocusChangeListener);
            mNumberEdit.setOnFocusChangeListener(mOnFocusChangeListener);

            return v;
        }

        private View.OnFocusChangeListener mOnFocusChangeListener =
            (view, hasFocus) -> updateResultingNumber();

        /**
         * Copies the current text into a separate DialPlanHelper.DialPlan and applies it to the
         * test number. For example, if match, remove, add and test number were "0", "0", "+49" and
         * "0301234", the result field would show whatever applyDialPlan returns for that input.
         */
        private void updateResultingNumber() {
            DialPlanHelper.DialPlan testPlan = new DialPlanHelper.DialPlan();
            testPlan.match = mMatchEdit.getText().toString();
            testPlan.remove = mRemoveEdit.getText().toString();
            testPlan.add = mAddEdit.getText().toString();
            testPlan.numberToTest = mNumberEdit.getText().toString();

            String resultingNumber = DialPlanHelper.applyDialPlan(testPlan.numberToTest, testPlan);
            mResultEdit.setText(resultingNumber);
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            // Any exception from the base builder setup is logged through Log.fail and swallowed,
            // so creating the dialog goes on instead of crashing.
            try {
                super.onPrepareDialogBuilder(builder);
            } catch (Exception e) {
                Log.fail(TAG, "Failed to create dialog! Reason: " + e.getMessage(), e);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so the keyboard is requested again for the name field after
            // the dialog comes back to the foreground.
            getCpcDialPlanDynamicPreference().showKeyboard(mNameEdit);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // The keyboard is hidden first, whatever the result.
            getCpcDialPlanDynamicPreference().hideKeyboard();

            CpcDialPlanDynamicPreference pref = getCpcDialPlanDynamicPreference();
            if (positiveResult) {
                // A fresh DialPlan is built rather than editing the stored one. If the change
                // listener rejects it, the preference keeps its previous plan untouched.
                DialPlan dialPlan = new DialPlan();
                dialPlan.name = mNameEdit.getText().toString();
                dialPlan.match = mMatchEdit.getText().toString();
                dialPlan.remove = mRemoveEdit.getText().toString();
                dialPlan.add = mAddEdit.getText().toString();
                dialPlan.test = mNumberEdit.getText().toString();

                // callChangeListener returns true when no change listener is set, so in that case
                // the new plan is always stored.
                if (pref.callChangeListener(dialPlan))
                    pref.setDialPlan(dialPlan);

                getCpcDialPlanDynamicPreference().refresh();
            } else {
                // Applies only when the flag is set and a listener is present. The true argument
                // tells the listener that the removal comes from a cancel and not from the remove
                // button.
                if (getCpcDialPlanDynamicPreference().getRemoveOnCancel()) {
                    if (getCpcDialPlanDynamicPreference().getListener() != null) {
                        getCpcDialPlanDynamicPreference().getListener().onRemoveButtonClicked(
                                getCpcDialPlanDynamicPreference(), true);
                    }
                }
            }
            // Clearing the flag here means a later cancel on the same preference edits nothing and
            // removes nothing.
            getCpcDialPlanDynamicPreference().setRemoveOnCancel(false);
        }

        @Override
        public void onSaveState(Bundle bundle) {
            // The result field is not saved because it is recomputed from the other fields when
            // the dialog view is created again.
            bundle.putString("cpc_dial_plan_pref_name", mNameEdit.getText().toString());
            bundle.putString("cpc_dial_plan_pref_match", mMatchEdit.getText().toString());
            bundle.putString("cpc_dial_plan_pref_remove", mRemoveEdit.getText().toString());
            bundle.putString("cpc_dial_plan_pref_add", mAddEdit.getText().toString());
            bundle.putString("cpc_dial_plan_pref_test", mNumberEdit.getText().toString());
            bundle.putBoolean("cpc_dial_plan_pref_state_remove_on_cancel",
                              getCpcDialPlanDynamicPreference().getRemoveOnCancel());
        }

        @Override
        public void onRestoreState(Bundle bundle) {
            // The presence of the name key stands for the whole saved plan. Any other key that is
            // missing is read as an empty string.
            if (bundle.containsKey("cpc_dial_plan_pref_name")) {
                mSavedStateValue = new DialPlan();
                mSavedStateValue.name = bundle.getString("cpc_dial_plan_pref_name", "");
                mSavedStateValue.match = bundle.getString("cpc_dial_plan_pref_match", "");
                mSavedStateValue.remove = bundle.getString("cpc_dial_plan_pref_remove", "");
                mSavedStateValue.add = bundle.getString("cpc_dial_plan_pref_add", "");
                mSavedStateValue.test = bundle.getString("cpc_dial_plan_pref_test", "");
            } else {
                mSavedStateValue = null;
            }
            // The flag is written back onto the preference itself, where onDialogClosed reads it.
            if (bundle.containsKey("cpc_dial_plan_pref_state_remove_on_cancel")) {
                getCpcDialPlanDynamicPreference().setRemoveOnCancel(
                    bundle.getBoolean("cpc_dial_plan_pref_state_remove_on_cancel", false));
            }
        }
    }
}
