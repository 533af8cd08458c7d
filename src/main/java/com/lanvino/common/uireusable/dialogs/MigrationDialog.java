/*
 * A wrapper around an AlertDialog that offers to import data from installed apps. The nested
 * Builder collects title, message, accent color, button gravity, cancel text and listener. build()
 * inflates the layout and hides a missing title or message. It then adds one import button per
 * installed app, sorted by title, plus a final cancel button. Every button calls the listener and
 * then dismisses the dialog. show() and dismiss() only delegate to the wrapped dialog, which
 * build() attaches through setDialog.
 */
package com.lanvino.common.uireusable.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EBriaXUserType;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.util.LocalString;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MigrationDialog {

    public interface OnClickListener {
        @MainThread
        void onPerformImport(@NonNull IMigrateCtrlActions.EMigrateApp selectedApp);

        @MainThread
        void onCanceled();
    }

    /**
     * Null until setDialog runs; show() and dismiss() assume it has been set.
     */
    private Dialog mDialog;

    void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @MainThread
    public void show() {
        mDialog.show();
    }

    @MainThread
    public void dismiss() {
        mDialog.dismiss();
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private Context mContext;
        /**
         * -1 marks an unset value. mThemeId has no setter in this class, so it stays -1 and
         * build() passes theme 0.
         */
        private int mTitleId = -1;
        private int mMessageId = -1;
        private int mThemeId = -1;
        /**
         * If setAccentColor is never called, -1 itself is used as the color for the title and
         * buttons.
         */
        private int mAccentColor = -1;
        private boolean mHideOptionButtons;
        private int mButtonsGravity = Gravity.END;
        private String mCancelButtonText;
        private MigrationDialog.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(@StringRes int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder setAccentColor(@ColorInt int color) {
            mAccentColor = color;
            return this;
        }

        public Builder hideOptionButtons() {
            mHideOptionButtons = true;
            return this;
        }

        public Builder setButtonsGravity(int gravity) {
            mButtonsGravity = gravity;
            return this;
        }

        public Builder setCancelButtonText(@NonNull String text) {
            mCancelButtonText = text;
            return this;
        }

        public Builder setListener(@NonNull OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public MigrationDialog build() {
            // A theme of 0 lets AlertDialog.Builder resolve its default dialog theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, mThemeId != -1 ? mThemeId : 0);
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout dialogLayout = (LinearLayout) mInflater.inflate(R.layout.data_migration_dialog, null);

            // Title
            TextView titleTextView = (TextView) dialogLayout.findViewById(R.id.data_migration_dialog_title_text_view);
            if (mTitleId != -1) {
                // The accent color applies only when a title is shown.
                titleTextView.setTextColor(mAccentColor);
                titleTextView.setText(mTitleId);
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            // Message
            TextView messageTextView = (TextView) dialogLayout.findViewById(R.id.data_migration_dialog_message_text_view);
            if (mMessageId != -1) {
                // The message string is passed through LocalString.getBrandedString before
                // display.
                messageTextView.setText(LocalString.getBrandedString(mContext, mContext.getString(mMessageId)));
            } else {
                messageTextView.setVisibility(View.GONE);
            }

            // The check fails fast with a RuntimeException if the cancel text is null or empty or
            // no listener was set. The dialog is made non-cancelable below, so the buttons are its
            // only way to close.
            if (TextUtils.isEmpty(mCancelButtonText) || mListener == null) {
                throw new RuntimeException("You must define the cancel button text and listener!");
            }

            builder.setView(dialogLayout);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            CreateDialogThreadCheck.check();

            final LinearLayout buttonsLayout = (LinearLayout) dialogLayout.findViewById(R.id.data_migration_dialog_buttons_container);
            buttonsLayout.setGravity(mButtonsGravity);

            // Import buttons
            if (!mHideOptionButtons) {
                // sanitizeList and the sort both modify this list in place, so it must be mutable.
                final List<IMigrateCtrlActions.EMigrateApp> installedApps = Controllers.get().migrate.getInstalledApps();
                sanitizeList(installedApps);
                // Titles are compared case-sensitively with String.compareTo.
                Collections.sort(installedApps, (app1, app2) -> app1.getTitle().compareTo(app2.getTitle()));
                for (IMigrateCtrlActions.EMigrateApp app : installedApps) {
                    Button button = createButton(mContext.getString(R.string.tImportDialogButtonTextFormat, app.getTitle()));
                    // Each button carries its app in the tag, so the shared click logic reads the
                    // selection back from the view.
                    button.setTag(app);
                    button.setOnClickListener(v -> {
                        IMigrateCtrlActions.EMigrateApp selectedApp = (IMigrateCtrlActions.EMigrateApp) v.getTag();
                        // The listener runs before dismiss, so it is called while the dialog is
                        // still showing.
                        mListener.onPerformImport(selectedApp);
                        dialog.dismiss();
                    });
                    buttonsLayout.addView(button);
                }
            }

            // Cancel button
            Button button = createButton(mCancelButtonText);
            button.setOnClickListener((view) -> {
                mListener.onCanceled();
                dialog.dismiss();
            });
            buttonsLayout.addView(button);

            MigrationDialog migrationDialog = new MigrationDialog();
            migrationDialog.setDialog(dialog);
            return migrationDialog;
        }

        /**
         * Filtering applies only when the BriaXUserType setting is Solo; it removes the two enum
         * constants compared below. For other user types the list is unchanged.
         */
        private void sanitizeList(List<IMigrateCtrlActions.EMigrateApp> apps){
            if(Controllers.get().settings.getEnum(ESetting.BriaXUserType,EBriaXUserType.class)==EBriaXUserType.Solo) {
                Iterator<IMigrateCtrlActions.EMigrateApp> i = apps.iterator();
                IMigrateCtrlActions.EMigrateApp app;
                // Removal goes through the iterator, because removing from the list during this
                // loop would throw ConcurrentModificationException.
                while(i.hasNext()){
                    app = i.next();
                    if((app==IMigrateCtrlActions.EMigrateApp.BriaStretto) || (app==IMigrateCtrlActions.EMigrateApp.BriaStrettoTablet))
                        i.remove();
                }
            }
        }

        /**
         * Each button is wrap-content, single-line and end-ellipsized, 14sp, all caps and in the
         * accent color. Its background comes from the theme's selectableItemBackground attribute.
         */
        private Button createButton(String text) {
            Button button = new Button(mContext);
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            button.setText(text);
            button.setTextColor(mAccentColor);
            button.setSingleLine();
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setAllCaps(true);
            TypedArray ta = mContext.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
            // If the attribute does not resolve, getResourceId returns 0 and
            // setBackgroundResource(0) leaves the button with no background.
            button.setBackgroundResource(ta.getResourceId(0, 0));
            // A TypedArray must be recycled after reading.
            ta.recycle();
            return button;
        }
    }
}
