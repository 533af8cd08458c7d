/*
 * Tints a FloatingActionButton with the background setting and replaces its icon with a contrast
 * state drawable built from that color. The foreground and tag fields are not read.
 */
package com.lanvino.common.uiframework.branding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class FloatingActionButtonCustomizer extends AbstractCustomizer
{
    private final String TAG = "FloatingActionButtonCustomizer";

    private ISettingsCtrlActions mSettings;

    public FloatingActionButtonCustomizer(@NonNull Context context, IController controller)
    {
        super(context);
        mSettings = controller.getSettingsCtrl().getEvents();
        if (mSettings == null)
        {
            throw new IllegalArgumentException("Controllers must be non-null!");
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void applyChanges()
    {
        if (mTarget == null)
        {
            Log.e(TAG, "Target should be set prior to this call");
            return;
        }

        FloatingActionButton fabButton = (FloatingActionButton)mTarget;
        // mBackgroundColor must have been set, because it is passed to getStr unchecked.
        int backgroundColor =  Coloring.get().decodeColor((mSettings.getStr(mBackgroundColor)));
        int contrastColor = Coloring.get().getContrastColor(backgroundColor);
        // Wraps the button's current drawable, contrasting it against the background color.
        Drawable drawable  = Coloring.get().createContrastStateDrawable(contrastColor, backgroundColor, true, fabButton.getDrawable());

        // ColorStateList.valueOf applies the same tint in every state.
        fabButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        fabButton.setImageDrawable(drawable);
    }
}
