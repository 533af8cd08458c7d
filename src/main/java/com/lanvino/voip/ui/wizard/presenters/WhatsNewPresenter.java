/*
 * Builds the slides for the what's-new screen from three parallel resource arrays: drawables,
 * titles and descriptions. It drops empty slides, drops the push slide when the push feature is
 * off, and drops the collaboration slide outside the two team brands. It also marks the screen as
 * done in settings, derives a contrasting color from the configured nav-bar color, and decides
 * whether a skip button is worth showing.
 */
package com.lanvino.voip.ui.wizard.presenters;

import android.content.res.TypedArray;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uireusable.wizard.WizardManager;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.WhatsNewInfo;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewPresenter extends AbstractPresenter {

    /**
     * PUSH_SCREEN and COLLABORATION_SCREEN are positions in the resource arrays, not counts.
     * SINGLE_PAGE is the slide count at or below which no skip button is shown.
     */
    private static final int PUSH_SCREEN = 1;
    private static final int COLLABORATION_SCREEN = 0;
    private static final int SINGLE_PAGE = 1;

    public List<WhatsNewInfo> getData() {
        boolean showPushSlide = mControllers.settings.getBool(ESetting.FeaturePush);

        List<WhatsNewInfo> whatsNewInfo = new ArrayList<WhatsNewInfo>();
        TypedArray whatsNewArrayResources = getResources().obtainTypedArray(R.array.whats_new_drawables);
        String[] whatsNewTitle = getContext().getResources().getStringArray(R.array.whats_new_title_array);
        String[] whatsNewDescriptions = getContext().getResources().getStringArray(R.array.whats_new_description_array);

        // Walks the description array, so the title and drawable arrays need an entry at every
        // index that is kept, or whatsNewTitle[i] throws. Example: with three descriptions, push
        // off and no team brand, indices 0 and 1 are dropped and only index 2 becomes a slide.
        for (int i = 0; i < whatsNewDescriptions.length; i++) {
            String description = whatsNewDescriptions[i];
            if (!TextUtils.isEmpty(description)) {
                if (showPushSlide || i != PUSH_SCREEN) {
                    if(i != COLLABORATION_SCREEN || isBriaTeams()){
                        description = LocalString.getBrandedString(getContext(), description);
                        String title = LocalString.getBrandedString(getContext(), whatsNewTitle[i]);
                        // getResourceId returns 0 when the drawable entry at i is missing or is
                        // not a resource.
                        whatsNewInfo.add(new WhatsNewInfo(whatsNewArrayResources.getResourceId(i, 0), title, description, false));
                    }
                }
            }
        }
        // The TypedArray must be recycled once reading is done, and nothing reads from it after
        // this line.
        whatsNewArrayResources.recycle();
        return whatsNewInfo;
    }

    private boolean isBriaTeams() {
        return Utils.Brands.isBrand(getContext(), "BriaTeams") || Utils.Brands.isBrand(getContext(), "BriaTeamsAlpha");
    }

    public void storeWhatsNewSetting() {
        WizardManager.setWhatsNewComplete(getContext(), mControllers.settings);
    }


    public int getNavBarContrastColor(){
        String navBarColorString = mControllers.settings.getStr(ESetting.ColorNavBar);
        // The color string from settings is decoded to an int, and a contrasting color for that
        // int is returned.
        int navBarColor = Coloring.get().decodeColor(navBarColorString);
        return Coloring.get().getContrastColor(navBarColor);
    }

    /**
     * Rebuilds the whole list just to count it, so the answer follows current settings. One slide
     * or none hides the skip button.
     */
    public boolean shouldShowSkipButton() {
        return getData().size() > SINGLE_PAGE;
    }

    private boolean isBriaMobile(){
        return Utils.Brands.isGeneric(getContext()) || Utils.Brands.isBrand(getContext(), "Bria-Beta");
    }
}
