/*
 * Keeps the dialer from working while the account registers only over Wi-Fi and no Wi-Fi is
 * available. In that state it shows a "check your Wi-Fi" account status, pops a warning dialog,
 * and skips the recycler setup that the base dialer would do. The same presenter check, wifi-only
 * registration plus no Wi-Fi connectivity, is repeated in the start, event, recycler and click
 * hooks, so the block holds whichever of them runs. The warning dialog is built locally by its id,
 * and every other dialog id goes to the base screen.
 */
package com.lanvino.voip.ui.main.dialer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.StayUnderKeyboard;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

@Layout(R.layout.dialer_layout)
@StayUnderKeyboard
public class LuckyMobileDialerScreen extends DialerScreen<LuckyMobileDialerPresenter> {

    /**
     * Dialog id that createDialog matches to build the Wi-Fi warning; showDialog passes it in
     * initializeRecycler and onClick.
     */
    private static final int DIALOG_WIFI_WARNING = 13_63_14_92;

    @Override
    @NonNull
    public Class<LuckyMobileDialerPresenter> getPresenterClass() {
        return LuckyMobileDialerPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The cast assumes every event type is a DialerPresenter.Events; any other type throws
        // ClassCastException before the base handler runs.
        DialerPresenter.Events type = (DialerPresenter.Events) event.getType();
        switch (type) {
            case REFRESH_ACCOUNT_INFO:
                updateAccountInfo();
                // Runs after updateAccountInfo, so it overwrites whatever status text that call
                // set with the Wi-Fi hint.
                if (getPresenter().isWifiOnlyRegistration() && getPresenter().noWiFiConnectivity()) {
                    mAccountStatus.setText(getString(R.string.tCheckYourWiFi));

                    // The dialog is re-shown only on a significant status change, so routine
                    // refreshes in the same blocked state do not keep popping it.
                    if (getPresenter().isAccountStatusSignificantChanged()) {
                        checkWiFiWarning();
                    }
                }
                break;
        }

        // The base handler runs for every event, REFRESH_ACCOUNT_INFO included, after the Wi-Fi
        // handling above.
        super.onPresenterEvent(event);
    }

    @Override
    public void onStart(@Nullable Bundle savedState) {
        super.onStart(savedState);
        // Checked after super.onStart so the base setup has already run when the status text is
        // replaced.
        if (getPresenter().isWifiOnlyRegistration() && getPresenter().noWiFiConnectivity()) {
            mAccountStatus.setText(getString(R.string.tCheckYourWiFi));
            checkWiFiWarning();
        }
    }

    @Override
    protected void initializeRecycler() {
        // While blocked, the base recycler setup is skipped entirely and only the warning dialog
        // appears.
        if (getPresenter().isWifiOnlyRegistration() && getPresenter().noWiFiConnectivity()) {
            showDialog(DIALOG_WIFI_WARNING);
        } else {
            super.initializeRecycler();
        }
    }

    @Override
    @Nullable
    protected Dialog createDialog(int dialogId, @Nullable Bundle data) {
        switch (dialogId) {
            case DIALOG_WIFI_WARNING: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.tNotConnectedToWiFi))
                        .setMessage(LocalString.getBrandedString(getActivity(), this.getString(R.string.tWiFiWarning)))
                        .setCancelable(true)
                        .setPositiveButton(R.string.tOk, (dialog, id) -> dialog.dismiss());
                return builder.create();
            }
            default:
                return super.createDialog(dialogId, data);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // Only views whose tag is an Integer are gated by the Wi-Fi check; any other view goes
        // straight to the base click handling.
        if (view.getTag() instanceof Integer) {
            if (getPresenter().isWifiOnlyRegistration() && getPresenter().noWiFiConnectivity()) {
                showDialog(DIALOG_WIFI_WARNING);
                return;
            }
        }
        super.onClick(view);
    }

}
