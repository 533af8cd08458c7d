/*
 * Reuses EulaScreen with the shared permission layout and binds it to LuckyMobileEulaPresenter,
 * which supplies the tWarningContinue right-button label.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.screens.EulaScreen;

@Layout(R.layout.wizard_permission_layout)
public class LuckyMobileEulaScreen extends EulaScreen<LuckyMobileEulaPresenter> {

    @NonNull
    @Override
    public Class<LuckyMobileEulaPresenter> getPresenterClass() {
        return LuckyMobileEulaPresenter.class;
    }
}
