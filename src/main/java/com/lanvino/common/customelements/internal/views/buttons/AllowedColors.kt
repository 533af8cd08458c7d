/*
 * Holds a fixed list of 33 ESetting color entries, kept in one array inside a singleton object.
 */
package com.lanvino.common.customelements.internal.views.buttons

import com.lanvino.common.controller.settings.ESetting

object AllowedColors {

    /**
     * The array's contents can still be changed at runtime despite val, since val only fixes the
     * reference. The blank lines between groups of entries do not change the array.
     */
    val SETTINGS = arrayOf(
            ESetting.ColorBrandDefault,
            ESetting.ColorBrandTint,
            ESetting.ColorSelection,

            ESetting.ColorTabBar,
            ESetting.ColorTabBarSelection,

            ESetting.ColorNavBar,
            ESetting.ColorAuxNavBar,
            ESetting.ColorSearchBar,
            ESetting.ColorSegControl,

            ESetting.ColorTabNormal,
            ESetting.ColorTabSelected,
            ESetting.ColorPhoneCall,
            ESetting.ColorPhoneNumberBackground,
            ESetting.ColorPhoneNumberText,
            ESetting.ColorPhoneBackground,
            ESetting.ColorPhoneBackgroundExt,
            ESetting.ColorPhoneBackgroundDividers,
            ESetting.ColorPhoneText,
            ESetting.ColorPhoneSelection,
            ESetting.ColorCallKeypadBackground,
            ESetting.ColorCallText,
            ESetting.ColorCallBackground,
            ESetting.ColorAboutText,
            ESetting.ColorCallSelection,
            ESetting.ColorFilterIcon,
            ESetting.ColorBlack,
            ESetting.ColorLtGray,
            ESetting.ColorDkGary,
            ESetting.ColorWhite,
            ESetting.ColorTransparent,
            ESetting.ColorHangup,
            ESetting.ColorTabIcon,

            ESetting.ColorCallNavBar
    )

}
