/*
 * Call screen for phone layouts that binds to its own presenter type and injects a voice push
 * container plus clickable voice mail and push-to-cell icons, tinted by the call text color
 * setting. On creation it asks the presenter whether the answer option should be hidden.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.screens.CallPhoneScreen;

@Layout(R.layout.call_activity_call_screen_v2)
public class GenbandCallPhoneScreen extends CallPhoneScreen<GenbandCallPhonePresenter>
{
    @Inject(R.id.call_screen_voice_push_container) private ViewGroup mVoicePushContainer;

    @Inject(id = R.id.call_screen_voice_mail, fore = ESetting.ColorCallText, tag = 9) @Clickable public ImageView mVoiceMail;
    @Inject(id = R.id.call_screen_push_to_cell, fore = ESetting.ColorCallText, tag = 9) @Clickable public ImageView mPushToCell;

    @Override
    @NonNull
    public Class<GenbandCallPhonePresenter> getPresenterClass()
    {
        return GenbandCallPhonePresenter.class;
    }

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Checked only here, after the base creation has run; when the presenter says so, the
        // answer panel's right option is hidden.
        if(getPresenter().shouldHideAnswerButton())
        {
            mAnswerPanel.setRightOptionVisible(false);
        }
    }
}
