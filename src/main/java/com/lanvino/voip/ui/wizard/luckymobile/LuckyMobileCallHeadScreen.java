/*
 * Reuses CallHeadScreen with the shared permission layout and binds it to
 * LuckyMobileCallHeadPresenter, which supplies the tWarningContinue right-button label.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.screens.CallHeadScreen;

@Layout(R.layout.wizard_permission_layout)
public class LuckyMobileCallHeadScreen extends CallHeadScreen<LuckyMobileCallHeadPresenter> {

    @NonNull
    @Override
    public Class<LuckyMobileCallHeadPresenter> getPresenterClass() {
        return LuckyMobileCallHeadPresenter.class;
    }
}
