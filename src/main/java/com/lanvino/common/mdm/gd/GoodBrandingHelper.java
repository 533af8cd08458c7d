/*
 * Tells the Good Dynamics screens whether to use custom branding, and which accent color to use,
 * from the held Context.
 */
package com.lanvino.common.mdm.gd;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.uiframework.coloring.ColoringHelper;
import com.lanvino.common.util.Utils;

/**
 * Branding of the Good Dynamics screens (sign-in, unlock): Good Dynamics builds show them with
 * the brand color of the application.
 */
public class GoodBrandingHelper {

    private final Context mContext;

    public GoodBrandingHelper(@NonNull Context context) {
        mContext = context;
    }

    public boolean useCustomBranding() {
        // Branding is switched on by the build type check alone; no setting is consulted.
        return Utils.Build.isGoodDynamicsBuild(mContext);
    }

    public int getCustomAccentColor() {
        // Reads the ColorBrandDefault setting as a string and has ColoringHelper turn it into a
        // packed color int.
        return ColoringHelper.convertToColorInt(Settings.get(mContext).getStr(ESetting.ColorBrandDefault));
    }
}
