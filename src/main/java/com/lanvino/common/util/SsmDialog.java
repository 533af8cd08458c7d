/*
 * A developer dialog for editing five settings: two flags, two server URL strings and an integer
 * check interval, all held by Controllers.get().settings. The constructor fills the widgets once
 * from the current settings. OK writes all five back and dismisses the dialog. Cancel only
 * dismisses, so nothing is written.
 */
package com.lanvino.common.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.ui.CreateDialogThreadCheck;

public class SsmDialog extends Dialog {

    public SsmDialog(Context context) {

        super(context);
        CreateDialogThreadCheck.check();

        // The findViewById calls below look up views in this layout, so the layout must be set
        // first; otherwise they would return null and the setChecked and setText calls would
        // throw.
        setContentView(R.layout.ssm_dev_utils_dialog);

        final CheckBox featureCB = findViewById(R.id.ssm_dev_dialog_feature_ssm);
        final CheckBox ssmEnabledCB = findViewById(R.id.ssm_dev_dialog_ssm_enabled);
        final EditText queryUrlEdit = findViewById(R.id.ssm_dev_dialog_query_url);
        final EditText baseUrlEdit = findViewById(R.id.ssm_dev_dialog_base_url);
        final EditText checkIntervalEdit = findViewById(R.id.ssm_dev_dialog_interval);
        TextView okButton = findViewById(R.id.ssm_dev_dialog_ok_button);
        TextView cancelButton = findViewById(R.id.ssm_dev_dialog_cancel_button);

        // Widgets are filled only once, here, so later changes to the settings while the dialog is
        // open are not shown. The interval is shown as a decimal string (300 becomes "300"), which
        // Integer.parseInt can read back on OK.
        featureCB.setChecked(Controllers.get().settings.getBool(ESetting.FeatureSimplifiedServiceMessages));
        ssmEnabledCB.setChecked(Controllers.get().settings.getBool(ESetting.SsmEnabled));
        queryUrlEdit.setText(Controllers.get().settings.getStr(ESetting.SsmQueryServerUrl));
        baseUrlEdit.setText(Controllers.get().settings.getStr(ESetting.SsmBaseServerUrl));
        checkIntervalEdit.setText(String.valueOf(Controllers.get().settings.getInt(ESetting.SsmCheckInterval)));

        // Inside a lambda, `this` already means this dialog, so this alias is the same object.
        final SsmDialog dialog = this;

        // All values are read from the views before anything is written, so the five writes use
        // one consistent set of inputs.
        okButton.setOnClickListener(v -> {
            boolean valFeatureCB = featureCB.isChecked();
            boolean valSsmEnabledCB = ssmEnabledCB.isChecked();
            String valQueryUrl = queryUrlEdit.getText().toString();
            String valBaseUrlEdit = baseUrlEdit.getText().toString();
            // An empty or non-numeric interval is rejected here, before any setting is written, so
            // a bad interval leaves all five settings unchanged and the dialog open.
            int valCheckInterval;
            try {
                valCheckInterval = Integer.parseInt(checkIntervalEdit.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            ISettingsCtrlActions settings = Controllers.get().settings;
            settings.set(ESetting.FeatureSimplifiedServiceMessages, valFeatureCB);
            settings.set(ESetting.SsmEnabled, valSsmEnabledCB);
            settings.set(ESetting.SsmBaseServerUrl, valBaseUrlEdit);
            settings.set(ESetting.SsmQueryServerUrl, valQueryUrl);
            settings.set(ESetting.SsmCheckInterval, valCheckInterval);

            // Dismissal comes only after all five writes, so if a set call throws, the dialog
            // stays open.
            dialog.dismiss();
        });

        // Cancel drops any edits; the settings keep their values from before the dialog opened.
        cancelButton.setOnClickListener(v -> dialog.dismiss());
    }
}
