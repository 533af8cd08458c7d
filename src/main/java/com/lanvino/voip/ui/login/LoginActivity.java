/*
 * Picks the login activity's layout, starting coordinator screen and descriptor, and supplies a
 * branding object that swaps some login screens for brand-specific variants before they are shown.
 */
package com.lanvino.voip.ui.login;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.screens.IScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.login.misc.ELoginScreenList;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.main.misc.ScreenBrandingImpl;

public class LoginActivity extends AbstractActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_layout_wrapper_v2;
    }

    @NonNull
    @Override
    protected IScreenEnum determineCoordinatorDescriptor() {
        return ELoginScreenList.LOGIN_PORTRAIT_COORDINATOR;
    }

    @NonNull
    @Override
    public IActivityEnum getDescriptor() {
        return EPhoneActivityList.LOGIN;
    }

    @NonNull
    @Override
    public IScreenBranding getScreenBranding() {
        // Each call to getScreenBranding builds a new anonymous branding object over this
        // activity, so brand checks run against the current context on every brand call.
        return new ScreenBrandingImpl(this) {
            @NonNull
            @Override
            public IScreenEnum brand(@NonNull IScreenEnum screen) {
                // For onboarding the "Airatel" check runs before the lucky-mobile check, so a
                // context matching both gets the Airatel screen; any other context keeps the
                // default onboarding screen.
                if(screen == ELoginScreenList.ONBOARDING_SCREEN) {
                    if (Utils.Brands.isBrand(getContext(), "Airatel")) {
                        return ELoginScreenList.AIRATEL_ONBOARDING_SCREEN;
                    } else if(Utils.Brands.isLuckyMobileBrand(getContext())) {
                        return ELoginScreenList.LUCKYMOBILE_ONBOARDING_SCREEN;
                    } else {
                        return ELoginScreenList.ONBOARDING_SCREEN;
                    }
                }

                // For the login coordinator the order is reversed: the lucky-mobile check wins
                // over "Airatel" when both match.
                if(screen == ELoginScreenList.LOGIN_PORTRAIT_COORDINATOR && Utils.Brands.isLuckyMobileBrand(getContext())) {
                    return ELoginScreenList.LUCKY_MOBILE_LOGIN_COORDINATOR;
                }

                if(screen == ELoginScreenList.LOGIN_PORTRAIT_COORDINATOR && Utils.Brands.isBrand(getContext(), "Airatel")) {
                    return ELoginScreenList.AIRATEL_LOGIN_COORDINATOR;
                }

                // Screens not handled above, or with no brand match, pass through unchanged.
                return screen;
            }
        };
    }
}
