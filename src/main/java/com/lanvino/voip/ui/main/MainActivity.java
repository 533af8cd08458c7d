/*
 * Supplies the main phone activity's settings to the shared activity framework: its descriptor, a
 * branding object, the coordinator screen to host and the layout the framework inflates.
 */
package com.lanvino.voip.ui.main;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.screens.IScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.misc.ScreenBrandingImpl;

public class MainActivity extends AbstractActivity
{

    @NonNull
    @Override
    public IActivityEnum getDescriptor()
    {
        return EPhoneActivityList.MAIN;
    }

    @Override
    @NonNull
    public IScreenBranding getScreenBranding()
    {
        // A new branding object bound to this activity is built on each call.
        return new ScreenBrandingImpl(this);
    }

    @NonNull
    @Override
    protected IScreenEnum determineCoordinatorDescriptor()
    {
        IScreenEnum desc;
        // Phones get the portrait coordinator, and every other device, as judged by
        // AndroidUtils.Screen.isPhone, gets the tablet coordinator.
        if(AndroidUtils.Screen.isPhone(this))
        {
            desc = EScreenList.PHONE_PORTRAIT_COORDINATOR;
        }
        else
        {
            desc = EScreenList.TABLET_COORDINATOR;
        }
        return desc;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_layout_wrapper_v2;
    }
}
