/*
 * Reuses DozeModeScreen with the shared permission layout, binds LuckyMobileDozeModePresenter, and
 * hides the inherited checkbox and left button.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.screens.DozeModeScreen;

@Layout(R.layout.wizard_permission_layout)
public class LuckyMobileDozeModeScreen extends DozeModeScreen<LuckyMobileDozeModePresenter> {

    @MainThread
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This runs after super.onCreate. INVISIBLE rather than GONE keeps the space of both
        // views, so the rest of the layout does not shift.
        mCheckBox.setVisibility(View.INVISIBLE);
        mLeftButton.setVisibility(View.INVISIBLE);
	}

    @NonNull
    @Override
    public Class<LuckyMobileDozeModePresenter> getPresenterClass() {
        return LuckyMobileDozeModePresenter.class;
    }
}
