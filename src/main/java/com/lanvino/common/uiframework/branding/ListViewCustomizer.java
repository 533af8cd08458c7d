/*
 * Replaces a ListView's item selector with one built from the inherited background color setting.
 * On Lollipop and newer the selector is a ripple. Older versions get a state drawable that takes
 * the old selector's bounds and the fade flag.
 */
package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class ListViewCustomizer extends AbstractCustomizer
{
    private final String LOG_TAG = ListViewCustomizer.class.getSimpleName();

    private Coloring mFactory;
    private ISettingsCtrlActions mSettings;

    public ListViewCustomizer(@NonNull Context aContextWrapper, IController aControllers)
    {
        super(aContextWrapper);
        mFactory = Coloring.get();
        mSettings = aControllers.getSettingsCtrl().getEvents();

        if (mSettings == null)
            throw new IllegalArgumentException("Controllers must be non-null!");
    }

    @Override
    public void applyChanges()
    {
        if(mTarget == null) {
            Log.e(LOG_TAG, "Target should be set prior to this call");
            return;
        }

        int backgroundColor = 0;

        // A null setting key skips the lookup and gives 0, which as an ARGB int is fully
        // transparent.
        if(mBackgroundColor == null)
        {
            backgroundColor = 0;
        }
        else
        {
            backgroundColor = mFactory.decodeColor(mSettings.getStr(mBackgroundColor));
        }

        // The old selector is read only for its bounds. The code assumes the target is a ListView
        // whose selector is not null, or this line throws.
        Drawable listViewBackground = ((ListView) mTarget).getSelector();
        Rect rect = listViewBackground.getBounds();

        Drawable d = null;

        // The ripple path uses only the color. It ignores mShouldFade and the old bounds, which
        // only the pre-Lollipop state drawable receives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            d = mFactory.createListViewRipple(backgroundColor);
        }
        else
        {
            d = mFactory.createBackgroundDrawable(0, backgroundColor, 0, mShouldFade, rect);
        }
        ((ListView) mTarget).setSelector(d);
    }
}
