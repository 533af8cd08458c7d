/*
 * Builds a list preference whose entries are optional custom, default and silent items followed by
 * each ringtone the RingtoneManager cursor returns, plus a dialog fragment that previews a tapped
 * entry and stores a value only when the dialog closes with OK. init fills parallel name and value
 * arrays and records where each leading item sits. The fragment reads those indices, the default
 * Uri and the manager through package-private getters to decide how each entry is played. Previews
 * are posted to a Handler after a short delay and stopped on pause, on close and before the next
 * preview. The checked value is kept across recreation by onSaveState and onRestoreState, and
 * onPrepareDialogBuilder uses it once.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;

/**
 * A {@link android.support.v7.preference.ListPreference} that provides a dialog with the existing
 * ringtones for the given ringtone type {@link RingtoneManager}<br>
 * Offers an option to add silent ringtone and the system's default ringtone.<br>
 */
public class CpcRingtonePreference extends CpcListPreference {
    private static final String TAG = "CpcRingtonePreference";

    /**
     * Gap between a tap and the start of its preview; taps inside this window replace the pending
     * preview, so only the last tapped entry plays.
     */
    private static final int DELAY_MS_SELECTION_PLAYED = 300;

    /**
     * Set from the ringtoneType XML attribute in the two-argument constructor; init skips
     * RingtoneManager.setType when it is -1.
     */
    private int mRingtoneType = RingtoneManager.TYPE_RINGTONE;
    /**
     * Each true flag adds one leading entry and raises mIndexOffset by one; with all three true
     * the cursor rows start at index 3.
     */
    private boolean mShowDefault = true;
    private boolean mShowSilent = true;
    private boolean mShowCustom = true;
    /**
     * Count of leading entries; the cursor row at position p is stored at array index mIndexOffset
     * + p.
     */
    private int mIndexOffset = 0;
    /* The index of the default ringtone Entry */
    private int mDefaultRingtoneIndex = -1;

    /* The index of the silent ringtone Entry */
    private int mSilentRingtoneIndex = -1;

    /* The index of the custom ringtone Entry */
    private int mCustomRingtoneIndex = -1;

    /* Provides the list of available ringtones. */
    private RingtoneManager mRingtoneManager;

    /* The setting for the default item, to be shown.
       For example, "Default (Basic tone)". */
    private Uri mUriForDefaultItem;

    /**
     * Without attributes, init runs with the TYPE_RINGTONE type set in the field initializer.
     */
    public CpcRingtonePreference(Context context) {
        super(context);

        init();
    }

    public CpcRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get ringtone type
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustRingtonePref2);
        // If the attribute is absent, the type falls back to TYPE_RINGTONE.
        int ringtoneType = a.getInt(R.styleable.CustRingtonePref2_android_ringtoneType, RingtoneManager.TYPE_RINGTONE);
        // Must be assigned before init, which reads it both for the default Uri and for the
        // manager type.
        mRingtoneType = ringtoneType;
        a.recycle();

        init();
    }

    private void init() {
        // A fresh manager per init; the dialog later asks it for the stream type to play the
        // default entry on.
        mRingtoneManager = new RingtoneManager(getContext());

        if (mShowDefault) {
            mUriForDefaultItem = RingtoneManager.getDefaultUri(mRingtoneType);
            // getDefaultUri gives null for a type it does not know, so the system default ringtone
            // Uri is used in its place.
            if (mUriForDefaultItem == null) {
                mUriForDefaultItem = Settings.System.DEFAULT_RINGTONE_URI;
            }
        }

        if (mRingtoneType != -1) {
            mRingtoneManager.setType(mRingtoneType);
        }
        Cursor cursor = mRingtoneManager.getCursor();
        int cursorCount = cursor.getCount();
        Uri uriActualRingtone = null;
        String[] ringtoneValues = null;
        String actualDefaultRingtoneUri = null;
        String[] ringtoneNames = null;
        // With an empty cursor both arrays stay null and all three indices stay -1, so the
        // preference gets null entries and values.
        if (cursorCount == 0 && !cursor.moveToFirst()) {
            // No ringtones available
        } else {
            /*
             * Order is: custom, default (system), silent (no ringtone), all other ringtones.
             */
            mIndexOffset = 0;
            if (mShowCustom) {
                // Example with all flags true: custom gets 0, default 1, silent 2, and
                // mIndexOffset ends at 3.
                mCustomRingtoneIndex = mIndexOffset;
                mIndexOffset++;
            }
            if (mShowDefault) {
                mDefaultRingtoneIndex = mIndexOffset;
                mIndexOffset++;
            }
            if (mShowSilent) {
                mSilentRingtoneIndex = mIndexOffset;
                mIndexOffset++;
            }
            // Example: 10 cursor rows plus 3 leading entries give arrays of 13 slots.
            ringtoneValues = new String[cursorCount + mIndexOffset];
            ringtoneNames = new String[cursorCount + mIndexOffset];

            /*
             * Pre-process "Default", "Silent" and "Custom" and add it as the first item in the lists.
             */
            if (mShowCustom) {
                // Points to a raw resource inside this app's own package rather than to a media
                // provider row.
                ringtoneValues[mCustomRingtoneIndex] = "android.resource://"+ getContext().getPackageName() +"/raw/chromebook_ringtone";
                ringtoneNames[mCustomRingtoneIndex] = LocalString.getBrandedString(getContext(), getContext().getString(com.lanvino.voip.R.string.tCustomRingtone));
            }

            if (mShowDefault) {
                // Stores the symbolic default Uri, not the ringtone it currently resolves to; the
                // dialog plays this Uri for the default entry.
                ringtoneValues[mDefaultRingtoneIndex] = mUriForDefaultItem.toString();
                ringtoneNames[mDefaultRingtoneIndex] = getContext().getString(com.lanvino.voip.R.string.tDefaultRingtone);

                // Starts empty so a null query result is later read as a silent default; a
                // SecurityException sets a marker that matches no entry and adds no label.
                actualDefaultRingtoneUri = "";
                try {
                    uriActualRingtone = RingtoneManager.getActualDefaultRingtoneUri(getContext(), mRingtoneType);
                } catch (SecurityException e) {
                    Log.w(TAG, e.getMessage(), e);
                    actualDefaultRingtoneUri = "No permission";
                }
                if (uriActualRingtone != null) {
                    actualDefaultRingtoneUri = uriActualRingtone.toString();
                }
            }

            if (mShowSilent) {
                ringtoneValues[mSilentRingtoneIndex] = ""; //If ringtone system like to play silence, it sets empty string to ringtone settings
                ringtoneNames[mSilentRingtoneIndex] = getContext().getString(com.lanvino.voip.R.string.tSilentRingtone);
            }

            // An empty system default means the default ringtone is silent
            if (mDefaultRingtoneIndex > -1 && actualDefaultRingtoneUri != null && "".equals(actualDefaultRingtoneUri)) {
                // The default label gets the silent label appended in parentheses.
                ringtoneNames[mDefaultRingtoneIndex] = ringtoneNames[mDefaultRingtoneIndex] + " ("
                        + getContext().getString(com.lanvino.voip.R.string.tSilentRingtone) + ")";
            }
            /*
             * Add all of the rest into the list.
             */
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int pos = cursor.getPosition();
                String ringtoneName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                String uriStr = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                String uriId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);

                // The value is the row's Uri followed by "/" and its id, the same form it is
                // compared against on the next lines to find the system default.
                ringtoneValues[mIndexOffset + pos] = uriStr + "/" + uriId;
                ringtoneNames[mIndexOffset + pos] = ringtoneName;

                // Show the name of the actual system default next to the "Default" entry
                if (mDefaultRingtoneIndex > -1 && actualDefaultRingtoneUri != null
                        && actualDefaultRingtoneUri.equals(ringtoneValues[mIndexOffset + pos])) {
                    // Example: if the system default equals row 4's value, the default label
                    // becomes the default text followed by row 4's title in parentheses.
                    ringtoneNames[mDefaultRingtoneIndex] = ringtoneNames[mDefaultRingtoneIndex] + " (" + ringtoneNames[mIndexOffset + pos] + ")";
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        // Names and values are passed as parallel arrays, so index i of one always describes index
        // i of the other.
        setEntries(ringtoneNames);
        setEntryValues(ringtoneValues);
    }

    /**
     * These getters let the dialog fragment read the manager, default Uri and entry indices that
     * init computed.
     */
    RingtoneManager getRingtoneManager() {
        return mRingtoneManager;
    }

    Uri getUriForDefaultItem() {
        return mUriForDefaultItem;
    }

    int getDefaultRingtoneIndex() {
        return mDefaultRingtoneIndex;
    }

    int getSilentRingtoneIndex() {
        return mSilentRingtoneIndex;
    }

    @Override
    protected boolean shouldPersist() {
        // With persistence off the preference does not write its value to SharedPreferences;
        // setValue only changes the in-memory value.
        return false;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

    }

    /**
     * Shows the entries as a single-choice list with an OK button; tapping previews a ringtone and
     * only OK stores the choice.
     */
    public static class CpcRingtonePreferenceDialogFragment
            extends PreferenceDialogFragmentCompat
            implements CpcPreferenceFragment.IPreferenceDialogStateOps {

        /**
         * Static, so it is shared by every instance in the process; it holds the last reported
         * entry name, and analytics is sent only when the name differs.
         */
        private static String mPreviousRingtoneValue = "";
        /**
         * Checked entry; findIndexOfValue yields -1 when the value is not in the list, and
         * onDialogClosed then stores nothing.
         */
        private int mClickedDialogEntryIndex;
        private Dialog mDialog;
        private Handler mHandler;
        /**
         * Built on the first preview of the default entry and reused after that.
         */
        private Ringtone mDefaultRingtone = null;
        /**
         * The ringtone most recently started, kept so stopAnyPlayingRingtone can stop it.
         */
        private Ringtone mCurrentPlayingRingtone = null;


        /**
         * This state is used to restore the ringtone choice through rotation. (We don't update the
         * app's actual behavior until the preference is dismissed.)
         */
        private static final String RINGTONE_PREF_STATE = "cpc_ringtone_pref_state";
        /**
         * Set by onRestoreState and cleared by onPrepareDialogBuilder after its first use.
         */
        private String mSavedStateValue;

        public static CpcRingtonePreferenceDialogFragment newInstance(String key) {
            final CpcRingtonePreferenceDialogFragment fragment =
                    new CpcRingtonePreferenceDialogFragment();
            Bundle b = new Bundle(1);
            // The base dialog class reads this key to find the preference that getPreference
            // returns.
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
        }

        private CpcRingtonePreference getCpcRingtonePreference() {
                return (CpcRingtonePreference) getPreference();
            }

            @NonNull
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
            mDialog = super.onCreateDialog(savedInstanceState);
            // Created here on the calling thread's looper; playRingtone needs it, and
            // stopAnyPlayingRingtone checks for null in case this has not run.
            mHandler = new Handler();
            return mDialog;
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            try {
                // If the base builder setup throws, a toast is shown and the dialog gets neither
                // the choice list nor the OK button.
                super.onPrepareDialogBuilder(builder);
            } catch (Exception e) {
                Log.fail(TAG, "Failed to create dialog! Reason: " + e.getMessage(), e);
                Toast.makeText(getActivity(), com.lanvino.voip.R.string.tCannotOpenDialogRingtone, Toast.LENGTH_LONG)
                    .show();
                return;
            }

            /*
             * Get the clicked item (this will show up as a checked item).
             */
            if (mSavedStateValue != null) {
                // A restored value takes precedence over the stored one and is cleared, so later
                // rebuilds fall back to the preference's value.
                mClickedDialogEntryIndex = getCpcRingtonePreference().findIndexOfValue(mSavedStateValue);
                mSavedStateValue = null;
            } else {
                mClickedDialogEntryIndex = getCpcRingtonePreference().findIndexOfValue(getCpcRingtonePreference().getValue());
            }
            builder.setSingleChoiceItems(getCpcRingtonePreference().getEntries(),
                    mClickedDialogEntryIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Tapping only records the index and schedules a preview; the dialog
                            // stays open.
                            mClickedDialogEntryIndex = which;
                            playRingtone(which, DELAY_MS_SELECTION_PLAYED);
                        }
                    });
            /*
             * The typical interaction for list-based dialogs is to have click-on-an-item dismiss the dialog;
             * instead, we want to have a separate button in order to dismiss it.
             */
            builder.setPositiveButton(android.R.string.ok, this);
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            // Stops a preview or cancels a pending one before the fragment pauses, so no sound
            // continues in the background.
            stopAnyPlayingRingtone();
            super.onPause();
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            stopAnyPlayingRingtone();
            final CpcRingtonePreference preference = getCpcRingtonePreference();

            // The index check skips storing when no entry is checked or the value was not found.
            if (positiveResult && mClickedDialogEntryIndex >= 0 && preference.getEntryValues() != null) {
                String value = preference.getEntryValues()[mClickedDialogEntryIndex].toString();
                // The change listener may refuse the value; then nothing is stored or reported.
                if (preference.callChangeListener(value)) {
                    preference.setValue(value);
                    // getEntry gives the label that matches the value just set, including any text
                    // appended in init.
                    String currentRingtoneName = preference.getEntry().toString();
                    if (!mPreviousRingtoneValue.equals(currentRingtoneName)) {
                        mPreviousRingtoneValue = currentRingtoneName;
                        BIAnalytics.get().reportRingtoneChanged(currentRingtoneName);
                    }
                }
            }
        }

        private void playRingtone(int position, int delayMs) {
            // Each tap first stops the running preview and drops any pending one, then schedules a
            // new one.
            stopAnyPlayingRingtone();
            mHandler.removeCallbacks(mPlayRingtoneRunnable);
            mHandler.postDelayed(mPlayRingtoneRunnable, delayMs);
        }

        private Runnable mPlayRingtoneRunnable = new Runnable() {
            @Override
            public void run() {
                /*
                 * Nothing to play for the silent entry.
                 */
                if (mClickedDialogEntryIndex == getCpcRingtonePreference().getSilentRingtoneIndex()) {
                    return;
                }

                Ringtone ringtone;
                /*
                 * The default ringtone is cached; other entries are resolved from their Uri.
                 */
                if (mClickedDialogEntryIndex == getCpcRingtonePreference().getDefaultRingtoneIndex()) {
                    if (mDefaultRingtone == null) {
                        mDefaultRingtone = RingtoneManager.getRingtone(getCpcRingtonePreference().getContext(),
                                getCpcRingtonePreference().getUriForDefaultItem());
                    }
                    if (mDefaultRingtone != null) {
                        // The stream type is set on each play from the manager's inferred stream.
                        mDefaultRingtone.setStreamType(getCpcRingtonePreference().getRingtoneManager().inferStreamType());
                    }
                    ringtone = mDefaultRingtone;
                } else {
                    // Custom and cursor entries are played by parsing their stored value string
                    // back into a Uri.
                    Uri uri = Uri.parse(getCpcRingtonePreference().getEntryValues()[mClickedDialogEntryIndex].toString());
                    ringtone = RingtoneManager.getRingtone(getCpcRingtonePreference().getContext(), uri);
                }

                // Remember the ringtone so it can be stopped later.
                mCurrentPlayingRingtone = ringtone;
                // getRingtone can give null, and then nothing plays.
                if (mCurrentPlayingRingtone != null) {
                    mCurrentPlayingRingtone.play();
                }
            }
        };

        private void stopAnyPlayingRingtone() {
            if (mHandler != null) {
                mHandler.removeCallbacks(mPlayRingtoneRunnable);
            }
            // Only a ringtone that is still playing is stopped and forgotten; a finished one stays
            // referenced until the next preview replaces it.
            if (mCurrentPlayingRingtone != null && mCurrentPlayingRingtone.isPlaying()) {
                mCurrentPlayingRingtone.stop();
                mCurrentPlayingRingtone = null;
            }
        }

        @Override
        public void onSaveState(final Bundle dialogState) {
            CharSequence[] entryValues = getCpcRingtonePreference().getEntryValues();
            // No valid selection, nothing to restore
            if (entryValues == null || mClickedDialogEntryIndex < 0 || mClickedDialogEntryIndex >= entryValues.length) {
                return;
            }
            // Saves the value string rather than the index, and findIndexOfValue maps it back to
            // an index when the dialog is rebuilt.
            dialogState.putString(RINGTONE_PREF_STATE, entryValues[mClickedDialogEntryIndex].toString());
            }

        @Override
        public void onRestoreState(final Bundle dialogState) {
            // Gives null when nothing was saved, which makes onPrepareDialogBuilder use the
            // preference's current value.
            mSavedStateValue = dialogState.getString(RINGTONE_PREF_STATE, null /*defValue*/);
        }
    }

}
