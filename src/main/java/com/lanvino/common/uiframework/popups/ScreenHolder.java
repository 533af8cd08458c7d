/*
 * Holds shared popup constants: the "shownInPopup" key string, a white default background color,
 * and two source-retained annotations for marking gravity and arrow-direction constants.
 */
package com.lanvino.common.uiframework.popups;

import android.graphics.Color;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ScreenHolder
{
    String DISPLAYED_IN_POPUP = "shownInPopup";
    int DEFAULT_BACKGROUND_COLOR = Color.WHITE;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PopupGravityConst {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ArrowDirectionConst {}

}
