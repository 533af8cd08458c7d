/*
 * Hosts the call UI within the shared activity framework. It reports its activity descriptor,
 * supplies a branding object that may swap screen descriptors, and picks the coordinator screen
 * from the window mode and the device class.
 */
package com.lanvino.voip.ui.call;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.screens.IScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;

public class CallActivity extends AbstractActivity {
    public static final String ACTION_KILL_CALL_ACTIVITY = "ACTION_KILL_CALL_ACTIVITY";

    @Override
    @NonNull
    public IActivityEnum getDescriptor() {
        return EPhoneActivityList.CALL;
    }

    @Override
    @NonNull
    public IScreenBranding getScreenBranding() {
        // A new branding instance is created on each call, using this activity as its context.
        return new CallScreenBrandingImpl(this);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        // Restored state is passed to the screen manager; super.onRestoreInstanceState is not
        // called here.
        getNewScreenManager().onActivityRestoringState(savedInstanceState);
    }

    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected IScreenEnum determineCoordinatorDescriptor() {
        // Picture-in-picture is checked before the device class, so a tablet in that mode still
        // gets the PIP coordinator.
        if (AndroidUtils.isInPictureInPictureMode(this)) {
            return ECallScreenList.CALL_COORDINATOR_PIP;
        } else {
            if(AndroidUtils.Screen.isPhone(this)) {
                return ECallScreenList.CALL_COORDINATOR_PHONE;
            } else {
                return ECallScreenList.CALL_COORDINATOR_TABLET;
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_layout_wrapper_v2;
    }
}
