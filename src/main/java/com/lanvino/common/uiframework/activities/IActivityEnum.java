/*
 * Describes an activity by its class and a name; Orion keys ScreenManagers by it.
 */
package com.lanvino.common.uiframework.activities;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface IActivityEnum {
    @NonNull
    Class<? extends Activity> getActivityClass();

    @NonNull String name();
}
