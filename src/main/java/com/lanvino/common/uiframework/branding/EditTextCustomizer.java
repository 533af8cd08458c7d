/*
 * Builds an EditText's background drawable, text colors and touch listener from the base class's
 * settings, with variants chosen by mTag. The method first derives the pressed background and
 * foreground colors, then the normal background color. It then applies tag-specific overrides to
 * the pressed color, sets the background and text colors, and finally installs a
 * ColoringTouchListener.
 */
package com.lanvino.common.uiframework.branding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.EditText;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class EditTextCustomizer extends AbstractCustomizer
{
    private final String LOG_TAG = "EditTextCustomizer";

    private ISettingsCtrlActions  mSettings;
    private Coloring              mFactory = Coloring.get();

    public EditTextCustomizer(@NonNull Context context, IController controller)
    {
        super(context);
        mSettings= controller.getSettingsCtrl().getEvents();

        if(mSettings == null){
            throw new IllegalArgumentException("Controllers must be non-null!");
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void applyChanges()
    {
        if(mTarget == null){
            Log.e(LOG_TAG,"Target should be set prior to this call");
            return;
        }

        // When no background setting was given, the pressed color starts as transparent.
        int pressedBg = mBackgroundColor == null ? Color.TRANSPARENT : mFactory.decodeColor((mSettings.getStr(mBackgroundColor)));
        int fgColor;
        // In inverse mode, the foreground is the contrast of the background setting. The pressed
        // color then switches to the brand default, except for OSO and FCS.
        if(mIsInverse){
            fgColor = mFactory.getContrastColor(pressedBg);
            if(mTag != Tag.OSO && mTag != Tag.FCS){
                pressedBg = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));
            }
        }
        else{
            // Otherwise PNFC uses the phone-number text setting, and any other tag uses the
            // foreground setting, or black when none is set.
            fgColor = mTag == Tag.PNFC ? mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneNumberText)) : (mForegroundColor == null ? Color.BLACK : mFactory.decodeColor(mSettings.getStr(mForegroundColor)));
        }

        // Only OSO, FCS and PNFC get a solid normal background. It is taken before the overrides
        // below, so for PNFC with background X the normal color is X and the pressed color is
        // ColorPhoneSelection.
        int bgColor = mTag == Tag.OSO || mTag == Tag.FCS || mTag == Tag.PNFC ? pressedBg : Color.TRANSPARENT;

        pressedBg = mTag == Tag.FCS ? mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault)) :  pressedBg;
        pressedBg = mTag == Tag.PNFC ? mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneSelection)) :  pressedBg;

        // Reuses the bounds of the current background, or passes null when the view has none.
        Rect rect = mTarget.getBackground() != null
                ? mTarget.getBackground().getBounds()
                : null;

        Drawable backgroundDrawable = mFactory.createBackgroundDrawable(
                bgColor,
                pressedBg,
                bgColor,
                mShouldFade,
                rect);

        mTarget.setBackground(backgroundDrawable);

        EditText tv = (EditText) mTarget;
        // OSO gets a single text color; every other tag gets a state list that contrasts fgColor
        // with pressedBg.
        if(mTag == Tag.OSO)
            tv.setTextColor(mIsInverse ? mFactory.getContrastColor(pressedBg) : fgColor);
        else
            tv.setTextColor(mFactory.createContrastStateColors(fgColor,pressedBg));

        // The CD* tags change only the color passed to the touch listener, after the text colors
        // have already been set.
        if(mTag == Tag.CDBDC){
            fgColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault)) ;
        }
        else if(mTag == Tag.CDBTC){
            fgColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandTint)) ;
        }
        else if(mTag == Tag.CDCCT){
            fgColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorCallText)) ;
        }
        // Replaces any touch listener already set on the target.
        mTarget.setOnTouchListener(new ColoringTouchListener((EditText) mTarget,fgColor,pressedBg));
    }
}
