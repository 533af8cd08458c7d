/*
 * Loads push-alert, TCP TLS transport and server-URL settings from the shared settings controller
 * into the dialog's widgets, then writes the user's edits back when OK is pressed. The constructor
 * reads every current value once. The spinner listener shows or hides the custom push-URL field.
 * The OK handler decides from that field's enabled state which push URL to store, and stores the
 * three server URLs under different rules for empty input. Cancel closes the dialog and saves
 * nothing.
 */
package com.lanvino.common.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.customelements.internal.SpinnerUtils;
import com.lanvino.common.ui.CreateDialogThreadCheck;

public class PushServerSelectionDialog extends Dialog
{

    public PushServerSelectionDialog( final @NonNull Context context)
    {
        super(context);
        CreateDialogThreadCheck.check();
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.push_server_selection_dialog);

        final CheckBox pps = (CheckBox) findViewById(R.id.pps_alert_all_push_activity);
        pps.setChecked(Controllers.get().settings.getBool(ESetting.AlertAllPushActivity));

        final CheckBox tls = (CheckBox) findViewById(R.id.pps_enable_tcp_tls);
        tls.setChecked(Controllers.get().settings.getBool(ESetting.EnableTcpTlsTransport));

        Spinner spinner = (Spinner) findViewById(R.id.push_server_selection_spinner);

        // The spinner's entries come from a string-array resource, and the text of the chosen
        // entry is stored verbatim as the push server URL unless the custom field is in use.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.push_server_selection_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        TextView currentPushServer = (TextView) findViewById(R.id.pps_current_push_server);
        final ISettingsCtrlActions set = Controllers.get().settings;
        currentPushServer.setText(set.getStr(ESetting.PushServerUrl));

        TextView okButton = (TextView) findViewById(R.id.pps_dialog_ok_button);
        TextView cancelButton = (TextView) findViewById(R.id.pps_dev_dialog_cancel_button);
        final EditText customEdit = (EditText) findViewById(R.id.pps_custom_selection);
        final EditText authServer = (EditText) findViewById(R.id.pps_dev_auth_url);
        final EditText orchServer = (EditText) findViewById(R.id.pps_dev_orch_url);
        final EditText xmppAgentServer = (EditText) findViewById(R.id.pps_dev_xmpp_agent_url);
        // These starting values are captured once, when the dialog is built. The OK handler
        // compares the edited text against them, not against whatever the settings hold when OK is
        // tapped.
        final String currentAuthUrl = set.getStr(ESetting.AuthenticationServerUrl);
        final String currentOrchUrl = set.getStr(ESetting.OrchestrationServerUrl);
        final String currentXmppAgentUrl = set.getStr(ESetting.XmppAgentServerUrl);
        authServer.setText(currentAuthUrl);
        orchServer.setText(currentOrchUrl);
        xmppAgentServer.setText(currentXmppAgentUrl);

        spinner.setOnItemSelectedListener(new SpinnerUtils.OnItemSelectedAdapter()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                String s = parent.getItemAtPosition(pos).toString();
                // The custom entry is recognised by its displayed text, so the array resource must
                // contain exactly "add custom" for the custom field to appear.
                if (s.equals("add custom"))
                {
                    customEdit.setVisibility(View.VISIBLE);
                    // Enabled tracks the selection, so the OK handler saves the text field only
                    // while "add custom" is chosen.
                    customEdit.setEnabled(true);
                }
                else
                {
                    customEdit.setVisibility(View.GONE);
                    customEdit.setEnabled(false);
                }
            }
        });

        okButton.setOnClickListener(v -> {
            // Both checkbox states are saved on every OK, whether or not they changed.
            set.set(ESetting.AlertAllPushActivity, pps.isChecked());
            set.set(ESetting.EnableTcpTlsTransport, tls.isChecked());
            String currentSelectedOption = spinner.getSelectedItem().toString();
            // If "add custom" is selected and the field is left blank, the empty text is stored as
            // the push URL.
            if (customEdit.isEnabled())
            {
                String newSetting = customEdit.getText().toString();
                set.set(ESetting.PushServerUrl, newSetting);
            }
            else
            {
                set.set(ESetting.PushServerUrl, currentSelectedOption);
            }
            final String newAuthUrl = authServer.getText().toString();
            final String newOrchUrl = orchServer.getText().toString();
            final String newXmppAgentUrl = xmppAgentServer.getText().toString();

            Log.d(PushServerSelectionDialog.class.getSimpleName(), "Auth server, current = " + currentAuthUrl + " new = " + newAuthUrl);
            Log.d(PushServerSelectionDialog.class.getSimpleName(), "Orch server, current = " + currentOrchUrl + " new = " + newOrchUrl);
            Log.d(PushServerSelectionDialog.class.getSimpleName(), "XmppAgent server, current = " + currentXmppAgentUrl + " new = " + newXmppAgentUrl);

            // The auth and orchestration URLs are written only when non-empty and different from
            // their starting values. For example, clearing the auth field leaves the stored auth
            // URL as it was.
            if (!TextUtils.isEmpty(newAuthUrl) && !newAuthUrl.equals(currentAuthUrl))
            {
                 set.set(ESetting.AuthenticationServerUrl, newAuthUrl);
            }
            if (!TextUtils.isEmpty(newOrchUrl) && !newOrchUrl.equals(currentOrchUrl))
            {
                set.set(ESetting.OrchestrationServerUrl, newOrchUrl);
            }

            if (!TextUtils.isEmpty(newXmppAgentUrl) && !newXmppAgentUrl.equals(currentXmppAgentUrl))
            {
                set.set(ESetting.XmppAgentServerUrl, newXmppAgentUrl);
            }
            else if (TextUtils.isEmpty(newXmppAgentUrl))
            {
                set.set(ESetting.XmppAgentServerUrl, "");
            }
            // The dialog closes only after every setting above has been written.
            dismiss();
        });

        // Cancel discards all edits, including checkbox changes, because nothing is written before
        // OK.
        cancelButton.setOnClickListener(view -> dismiss());
    }
}
