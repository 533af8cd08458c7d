/*
 * Reuses PhoneStateScreen with the shared permission layout and binds
 * LuckyMobilePhoneStatePresenter. It hides only the left button, so the checkbox stays, unlike in
 * the doze and microphone variants.
 */
package com.lanvino.voip.ui.wizard.luckymobile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.screens.PhoneStateScreen;

@Layout(R.layout.wizard_permission_layout)
public class LuckyMobilePhoneState extends PhoneStateScreen<LuckyMobilePhoneStatePresenter> {


    @NonNull
    @Override
    public Class<LuckyMobilePhoneStatePresenter> getPresenterClass() {
        return LuckyMobilePhoneStatePresenter.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLeftButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The body is empty, so no presenter event changes this screen.
     */
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {

    }

    @Nullable
    @Override
    public String getTitle() {
        // Returns no title, which the @Nullable contract permits.
        return null;
    }
}
