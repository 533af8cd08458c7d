/*
 * A click listener that takes a PushServerSelectionDialog, a settings actions object, two
 * checkboxes, a spinner, four text fields and three strings when it is built. On each click it
 * passes all twelve, in constructor order, plus the clicked view to
 * PushServerSelectionDialog._lambda$new$0.
 */
package com.lanvino.common.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvino.common.controller.settings.ISettingsCtrlActions;

public final /* synthetic */ class _$$Lambda$PushServerSelectionDialog$EpaVpnphoPYzd_LNbe3CLXvxDAs implements View.OnClickListener {
    private final /* synthetic */ PushServerSelectionDialog f$0;
    private final /* synthetic */ ISettingsCtrlActions f$1;
    private final /* synthetic */ CheckBox f$2;
    private final /* synthetic */ CheckBox f$3;
    private final /* synthetic */ Spinner f$4;
    private final /* synthetic */ EditText f$5;
    private final /* synthetic */ EditText f$6;
    private final /* synthetic */ EditText f$7;
    private final /* synthetic */ EditText f$8;
    private final /* synthetic */ String f$9;
    private final /* synthetic */ String f$10;
    private final /* synthetic */ String f$11;

    /**
     * Stores each argument in the field of the same position, f$0 through f$11. Only references
     * are kept, so the click reads the widgets' state at click time, not at construction.
     */
    public /* synthetic */ _$$Lambda$PushServerSelectionDialog$EpaVpnphoPYzd_LNbe3CLXvxDAs(PushServerSelectionDialog pushServerSelectionDialog, ISettingsCtrlActions iSettingsCtrlActions, CheckBox checkBox, CheckBox checkBox2, Spinner spinner, EditText editText, EditText editText2, EditText editText3, EditText editText4, String str, String str2, String str3) {
        this.f$0 = pushServerSelectionDialog;
        this.f$1 = iSettingsCtrlActions;
        this.f$2 = checkBox;
        this.f$3 = checkBox2;
        this.f$4 = spinner;
        this.f$5 = editText;
        this.f$6 = editText2;
        this.f$7 = editText3;
        this.f$8 = editText4;
        this.f$9 = str;
        this.f$10 = str2;
        this.f$11 = str3;
    }

    @Override
    public final void onClick(View view) {
        // All of the behavior lives in the static method; this class adds no logic of its own
        // beyond forwarding the arguments in order.
        PushServerSelectionDialog._lambda$new$0(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, view);
    }
}
