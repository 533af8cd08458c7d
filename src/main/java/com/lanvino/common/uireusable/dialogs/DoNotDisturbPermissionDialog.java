/*
 * A title-less dialog asks the user to grant Do Not Disturb access. OK dismisses it and opens the
 * system notification-policy access settings screen. Cancel only dismisses it. The "don't ask
 * again" checkbox writes its checked state to the DoNotDisturbDialogShow setting on every click,
 * whichever button closes the dialog afterwards.
 */
package com.lanvino.common.uireusable.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.ui.CreateDialogThreadCheck;

public class DoNotDisturbPermissionDialog extends Dialog implements View.OnClickListener  {
    private TextView mtvOk;
    private TextView mtvCancel;

    private CheckBox mDontAskAgain;

    public DoNotDisturbPermissionDialog(@NonNull Context context) {
        super(context);
        // The thread check runs at construction, before any views are created.
        CreateDialogThreadCheck.check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; calling it after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dnd_permission_dialog);

        mtvOk = (TextView)findViewById(R.id.btn_ok);
        mtvCancel = (TextView)findViewById(R.id.btn_cancel);
        mDontAskAgain = (CheckBox) findViewById(R.id.dont_ask_again);

        mtvOk.setOnClickListener(this);
        mtvCancel.setOnClickListener(this);
        mDontAskAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            dismiss();

            // The dialog is dismissed first, so it is gone by the time the settings screen opens.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            getContext().startActivity(intent);

        } else if (id == R.id.btn_cancel) {
            dismiss();

        } else if (id == R.id.dont_ask_again) {
            // The value is saved on each toggle rather than on OK, so a checkbox change persists
            // even if the user then presses Cancel.
            boolean dontAskAgain = mDontAskAgain.isChecked();
            Controllers.get().settings.set(ESetting.DoNotDisturbDialogShow, dontAskAgain);
        }
    }
}
