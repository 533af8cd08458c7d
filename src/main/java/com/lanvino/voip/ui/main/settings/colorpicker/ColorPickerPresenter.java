/*
 * Builds the list of themeable app colors for the picker, reads their stored values from settings,
 * and writes user choices or defaults back through settings transactions. onCreate first fills the
 * fixed definition table, then builds the filtered BriaColor list, and only then observes the
 * color and GUI-visibility settings. Any change in those settings rebuilds the list and fires
 * COLORS_CHANGED so subscribed screens can redraw. The anonymous data provider reads the mColors
 * field on every call, so it serves each rebuilt list without being replaced. onDestroy detaches
 * the observer before the base class tears down.
 */
package com.lanvino.voip.ui.main.settings.colorpicker;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.MainThread;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.customelements.colorpicker.BriaColor;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.internal.SetUtils;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ColorPickerPresenter extends AbstractPresenter implements ISettingsObserver {

    /**
     * Alpha channel (0–255) forced onto derived or special colors. 150 makes them about 59% opaque
     * (150/255), or 0x96 in the stored hex.
     */
    private static final int ALPHA = 150;

    public enum Events implements IPresenterEventTypeEnum {
        COLORS_CHANGED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Reads mColors through the field on each call rather than holding a list, so after
     * initColorDataProvider assigns a new list the adapter sees it on its next notify; clean
     * empties whichever list is current at that moment.
     */
    private ISimpleDataProvider<BriaColor> mColorDataProvider = new ISimpleDataProvider<BriaColor>() {

        @Override
        public int getItemsCount() {
            return mColors.size();
        }

        @Override
        public BriaColor getItemAt(int position) {
            return mColors.get(position);
        }

        @Override
        public void clean() {
            mColors.clear();
        }
    };

    private List<ColorDef> mColorDefs;
    private List<BriaColor> mColors;
    /**
     * Watched settings are the shared color settings plus GuiVisibilities, because visibility
     * decides which rows are listed.
     */
    private final Set<ESetting> mObservedSettings = SetUtils.union(AbstractPresenter.ColorSettings, EnumSet.of(ESetting.GuiVisibilities));

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
        // Order matters: the definitions must exist before the provider loop iterates them, and
        // the list must be built before the observer can trigger a refresh.
        initColorDefaults();
        initColorDataProvider();
        Controllers.get().settings.attachObserver(this, mObservedSettings);
    }

    @Override
    @MainThread
    public void onDestroy() {
        Controllers.get().settings.detachObserver(this);
        super.onDestroy();
    }

    /**
     * Fixed table pairing each color setting with its label string, the GUI element whose
     * visibility gates it, and its default color resource. The order of the adds is the order of
     * the rows on screen.
     */
    private void initColorDefaults() {
        mColorDefs = new ArrayList<>();
        mColorDefs.add(new ColorDef(ESetting.ColorBrandDefault, R.string.tColorBrandDefault, EGuiElement.ColorBrandDefault, R.color.DefColorBrandDefault));
        mColorDefs.add(new ColorDef(ESetting.ColorBrandTint, R.string.tColorBrandTint, EGuiElement.ColorBrandTint, R.color.DefColorBrandTint));
        mColorDefs.add(new ColorDef(ESetting.ColorSelection, R.string.tColorSelection, EGuiElement.ColorSelection, R.color.DefColorSelection));
        mColorDefs.add(new ColorDef(ESetting.ColorTabBar, R.string.tColorTabBar, EGuiElement.ColorTabBar, R.color.DefColorTabBar));
        mColorDefs.add(new ColorDef(ESetting.ColorNavBar, R.string.tColorNavBar, EGuiElement.ColorNavBar, R.color.DefColorNavBar));
        mColorDefs.add(new ColorDef(ESetting.ColorAuxNavBar, R.string.tColorAuxNavBar, EGuiElement.ColorAuxNavBar, R.color.DefColorAuxNavBar));
        mColorDefs.add(new ColorDef(ESetting.ColorSegControl, R.string.tColorSegControl, EGuiElement.ColorSegControl, R.color.DefColorSegControl));
        mColorDefs.add(new ColorDef(ESetting.ColorTabIcon, R.string.tColorTabIcon, EGuiElement.ColorTabIcon, R.color.DefColorTabIcon));
        mColorDefs.add(new ColorDef(ESetting.ColorFilterIcon, R.string.tColorFilterIcon, EGuiElement.ColorFilterIcon, R.color.DefColorFilterIcon));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneCall, R.string.tColorPhoneCall, EGuiElement.ColorPhoneCall, R.color.DefColorPhoneCall));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneNumberBackground, R.string.tColorPhoneNumberBackground, EGuiElement.ColorPhoneNumberBackground, R.color.DefColorPhoneNumberBackground));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneNumberText, R.string.tColorPhoneNumberText, EGuiElement.ColorPhoneNumberText, R.color.DefColorPhoneNumberText));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneBackground, R.string.tColorPhoneBackground, EGuiElement.ColorPhoneBackground, R.color.DefColorPhoneBackground));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneBackgroundExt, R.string.tColorPhoneBackgroundExt, EGuiElement.ColorPhoneBackgroundExt, R.color.DefColorPhoneBackgroundExt));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneBackgroundDividers, R.string.tColorPhoneBackgroundDividers, EGuiElement.ColorPhoneBackgroundDividers, R.color.DefColorPhoneBackgroundDividers));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneText, R.string.tColorPhoneText, EGuiElement.ColorPhoneText, R.color.DefColorPhoneText));
        mColorDefs.add(new ColorDef(ESetting.ColorPhoneSelection, R.string.tColorPhoneSelection, EGuiElement.ColorPhoneSelection, R.color.DefColorPhoneSelection));
        mColorDefs.add(new ColorDef(ESetting.ColorCallKeypadBackground, R.string.tColorCallKeypadBackground, EGuiElement.ColorCallKeypadBackground, R.color.DefColorCallKeypadBackground));
        mColorDefs.add(new ColorDef(ESetting.ColorCallText, R.string.tColorCallText, EGuiElement.ColorCallText, R.color.DefColorCallText));
        mColorDefs.add(new ColorDef(ESetting.ColorCallBackground, R.string.tColorCallBackground, EGuiElement.ColorCallBackground, R.color.DefColorCallBackground));
        mColorDefs.add(new ColorDef(ESetting.ColorCallNavBar, R.string.tColorCallNavBar, EGuiElement.ColorCallNavBar, R.color.DefColorCallNavBar));
        mColorDefs.add(new ColorDef(ESetting.ColorAboutText, R.string.tColorAboutText, EGuiElement.ColorAboutText, R.color.DefColorAboutText));
    }

    /**
     * Builds a fresh list on every call instead of clearing the old one. Each BriaColor gets the
     * resource default, the decoded stored value, the setting key and the localized name.
     */
    private void initColorDataProvider() {
        mColors = new ArrayList<>();
        Resources resources = getContext().getResources();
        ISettings settingsCtrl = Controllers.get().settings;
        Coloring coloringCtrl = Coloring.get();
        for (ColorDef colorDef : mColorDefs) {
            // only elements without explicit visibility or enabled ones are listed
            EGuiVisibility guiVisibility = ClientConfig.get().getGuiVisibility(colorDef.guiElement);
            // A null visibility means none is configured, so the color is listed. Any configured
            // value other than Enabled skips it, so hidden colors get no row.
            if (guiVisibility != null && guiVisibility != EGuiVisibility.Enabled)
                continue;
            mColors.add(new BriaColor(
                    resources.getColor(colorDef.defValueResId),
                    coloringCtrl.decodeColor(settingsCtrl.getStr(colorDef.setting)),
                    colorDef.setting,
                    resources.getString(colorDef.nameResId)));
        }
    }

    /**
     * Runs from the settings observer as well as from callers: it rebuilds the whole list, then
     * tells subscribers to redraw.
     */
    public void refreshColorDataProvider() {
        initColorDataProvider();
        firePresenterEvent(Events.COLORS_CHANGED);
    }

    public ISimpleDataProvider<BriaColor> getDataProvider() {
        return mColorDataProvider;
    }

    /**
     * Writes the default for every definition, hidden ones included, and commits once at the end.
     * Values are stored as Integer.toHexString of the ARGB int, e.g. 0xFF336699 becomes
     * "ff336699"; leading zeros are dropped, so 0x00112233 becomes "112233".
     */
    public void resetColorsToDefaultValues() {
        Settings.Transaction transaction = Controllers.get().settings.startTransaction();
        Resources resources = getContext().getResources();
        for (ColorDef colorDef : mColorDefs) {
            String colorHex = Integer.toHexString(resources.getColor(colorDef.defValueResId));
            transaction.set(colorDef.setting, colorHex);
        }
        transaction.commitUpdates();
    }

    public int getBrandDefaultColor() {
        return Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));
    }

    public int getBrandTintColor() {
        return Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandTint));
    }

    public void saveColor(BriaColor briaColor) {
        saveColor(briaColor.getColorSetting(), briaColor.getValue());
    }

    /**
     * All writes share one transaction. Example: picking ColorBrandDefault 0xFF2196F3 stores
     * "ff2196f3" for brand default, segment control and phone selection, and "962196f3" (alpha
     * 150) for ColorSelection. Picking a call background or keypad background color stores it with
     * its alpha replaced by 150.
     */
    public void saveColor(ESetting colorSetting, int colorValue) {
        Settings.Transaction transaction = Controllers.get().settings.startTransaction();
        // special corner cases
        if (colorSetting == ESetting.ColorBrandDefault) {
            int colorSelection = Color.argb(ALPHA, Color.red(colorValue), Color.green(colorValue), Color
                    .blue(colorValue));
            transaction.set(ESetting.ColorSelection, Integer.toHexString(colorSelection));
            transaction.set(ESetting.ColorSegControl, Integer.toHexString(colorValue));
            transaction.set(ESetting.ColorPhoneSelection, Integer.toHexString(colorValue));
        } else if (colorSetting == ESetting.ColorCallBackground || colorSetting == ESetting.ColorCallKeypadBackground) {
            // Only the RGB channels of the chosen color are kept; whatever alpha the picker
            // returned is discarded.
            colorValue = Color.argb(ALPHA, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue));
        }
        transaction.set(colorSetting, Integer.toHexString(colorValue));
        transaction.commitUpdates();
    }

    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        // Rebuilds the whole list whichever observed setting changed; the changed set is not
        // inspected.
        refreshColorDataProvider();
    }

    /**
     * Plain holder for one row definition; the constructor copies its arguments into the fields
     * unchanged.
     */
    private static class ColorDef {
        public ESetting setting;
        public int nameResId;
        public EGuiElement guiElement;
        public int defValueResId;

        ColorDef(ESetting colorSetting, int colorNameResId, EGuiElement guiElement, int brandHexValueResId) {
            this.setting = colorSetting;
            this.nameResId = colorNameResId;
            this.guiElement = guiElement;
            this.defValueResId = brandHexValueResId;
        }
    }

    /**
     * Owner-change callbacks do nothing here; the list refreshes only through onSettingsChanged.
     */
    @Override
    public void onBeforeOwnerChange(String newOwnerId) {}

    @Override
    public void onOwnerChanged() {}
}
