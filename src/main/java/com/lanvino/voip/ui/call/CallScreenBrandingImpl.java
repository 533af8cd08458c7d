/*
 * Maps a requested screen descriptor to the one actually shown. The video screen becomes its
 * tablet variant on tablets, and the call screen and the phone and tablet call coordinators switch
 * to alternative variants when a feature setting is on. Any other descriptor, or a case whose
 * condition fails, is returned unchanged.
 */
package com.lanvino.voip.ui.call;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.screens.AbstractScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;

public class CallScreenBrandingImpl extends AbstractScreenBranding {
    public CallScreenBrandingImpl(@NonNull final Context context) {
        super(context);
    }

    @Override
    @NonNull
    public IScreenEnum brand(@NonNull final IScreenEnum descriptor) {

        // The branches are exclusive: a VIDEO descriptor on a phone skips the setting checks and
        // falls through to the final return.
        if(descriptor.equals(ECallScreenList.VIDEO)) {
            if(AndroidUtils.Screen.isTablet(getContext())) {
                return ECallScreenList.VIDEO_TABLET;
            }
        }
        // genband -start --
        else if(descriptor.equals(ECallScreenList.CALL) && Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
            return ECallScreenList.GENBAND_CALL;
        }
        else if(descriptor.equals(ECallScreenList.CALL_COORDINATOR_TABLET) && Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
            return ECallScreenList.GENBAND_CALL_COORDINATOR_TABLET;
        }
        else if(descriptor.equals(ECallScreenList.CALL_COORDINATOR_PHONE) && Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
            return ECallScreenList.GENBAND_CALL_COORDINATOR_PHONE;
        } // - end genband --

        return descriptor;
    }
}
