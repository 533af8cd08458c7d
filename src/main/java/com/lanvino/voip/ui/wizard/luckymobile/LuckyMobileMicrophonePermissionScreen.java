/*
 * Reuses MicrophonePermissionScreen with the shared permission layout, binds
 * LuckyMobileMicrophonePermissionPresenter, and hides the inherited checkbox and left button.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.screens.MicrophonePermissionScreen;

@Layout(R.layout.wizard_permission_layout)
public class LuckyMobileMicrophonePermissionScreen extends MicrophonePermissionScreen<LuckyMobileMicrophonePermissionPresenter> {

    @MainThread
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This runs after super.onCreate. INVISIBLE rather than GONE keeps the space of both
        // views, so the remaining layout keeps its positions.
        mCheckBox.setVisibility(View.INVISIBLE);
        mLeftButton.setVisibility(View.INVISIBLE);
	}

    @NonNull
    @Override
    public Class<LuckyMobileMicrophonePermissionPresenter> getPresenterClass() {
        return LuckyMobileMicrophonePermissionPresenter.class;
    }
}
