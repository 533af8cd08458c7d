/*
 * Maps each top-level activity key to the activity class it launches, so framework code can look
 * up the class through IActivityEnum instead of naming activity classes directly.
 */
package com.lanvino.voip.ui.main.misc;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.login.LoginActivity;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.wizard.WizardActivity;

public enum EPhoneActivityList implements IActivityEnum {

    MAIN(MainActivity.class),
    LOGIN(LoginActivity.class),
    CALL(CallActivity.class),
    WIZARD(WizardActivity.class),
    ;

    private Class<? extends AbstractActivity> mClass;

    /**
     * Each constant fixes its class once here, and getActivityClass returns that same class for
     * the constant's whole lifetime.
     */
    EPhoneActivityList(Class<? extends AbstractActivity> pClass) {
        mClass = pClass;
    }

    @NonNull
    @Override
    public Class<? extends AbstractActivity> getActivityClass() {
        return mClass;
    }
}
