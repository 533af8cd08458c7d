/*
 * Colors the custom TabsLayout bar from four settings. The background comes from the tab bar color
 * and normal icons from the tab icon color. The active icon, selector line and icon highlight all
 * come from the selection color. A null target fails the instanceof test, so it is logged like a
 * wrong type.
 */
package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class TabsLayoutCustomizer extends AbstractCustomizer
{
    private final String TAG = TabsLayoutCustomizer.class.getSimpleName();

    private ISettingsCtrlActions mSettings;
    private Coloring mFactory;

    public TabsLayoutCustomizer(@NonNull Context aContextWrapper, IController aControllers)
    {
        super(aContextWrapper);
        mSettings 	 = aControllers.getSettingsCtrl().getEvents();
        mFactory 	 = Coloring.get();

        if (mSettings == null) throw new IllegalArgumentException("Controllers must be non-null!");
    }

    @Override
    public void applyChanges()
    {
        if(!(mTarget instanceof TabsLayout))
        {
            Log.e(TAG, "Target should be set prior to this call");
            return;
        }

        // OR-ing 0xFF000000 forces full alpha, so the active icon and selector line are always
        // opaque. For example, a decoded 0x400080FF becomes 0xFF0080FF.
        int iconIndicatorSelected	= mFactory.decodeColor(mSettings.getStr(ESetting.ColorSelection)) | 0xFF000000;
        int selectorIconNormal   	= mFactory.decodeColor(mSettings.getStr(ESetting.ColorTabIcon));
        // The highlight uses the same setting without the alpha override, so it keeps whatever
        // transparency the setting has.
        int selectorIconHL			= mFactory.decodeColor( mSettings.getStr( ESetting.ColorSelection));
        int barBackground			= mFactory.decodeColor(mSettings.getStr(ESetting.ColorTabBar));

        TabsLayout tab = (TabsLayout)mTarget;
        tab.setBackgroundColor(barBackground);
        tab.setIconColorNormal(selectorIconNormal);
        tab.setIconColorActive(iconIndicatorSelected);
        tab.setIconHighlight(selectorIconHL);
        tab.setSelectorLineColor(iconIndicatorSelected);
    }
}
