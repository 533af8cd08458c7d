/*
 * Login coordinator screen variant that reuses the base screen's handling but ignores the progress
 * and credential-prompt events. Only LoginCoordinatorEvents reach the base screen. Events of any
 * other type are dropped, because the whole forwarding sits inside the type check.
 */
package com.lanvino.voip.ui.login.coordinator;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.voip.R;

@Layout(R.layout.activity_login_p)
public class AiratelLoginCoordinatorScreen extends LoginCoordinatorScreen<AiratelLoginCoordinatorPresenter> {
    @NonNull
    @Override
    public Class<AiratelLoginCoordinatorPresenter> getPresenterClass() {
        return AiratelLoginCoordinatorPresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        if (event.getType() instanceof LoginCoordinatorPresenter.LoginCoordinatorEvents) {
            LoginCoordinatorPresenter.LoginCoordinatorEvents eventType
                    = (LoginCoordinatorPresenter.LoginCoordinatorEvents) event.getType();
            switch (eventType) {

                // These two events fall through to a no-op, so this screen never shows the
                // progress display or the credentials prompt in response to them.
                case DISPLAY_PROGRESS:
                case PROMPT_FOR_CREDENTIALS:
                    //do nothing
                    break;

                default:
                    super.onPresenterEvent(event);
            }
        }
    }
}
