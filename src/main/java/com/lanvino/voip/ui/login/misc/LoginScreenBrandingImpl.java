/*
 * Screen branding for the login area that swaps nothing: brand hands back the very screen enum it
 * is given, so every screen keeps its own class.
 */
package com.lanvino.voip.ui.login.misc;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.screens.AbstractScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;

public class LoginScreenBrandingImpl extends AbstractScreenBranding {

    public LoginScreenBrandingImpl(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public IScreenEnum brand(@NonNull IScreenEnum screen) {
        return screen;
    }
}
