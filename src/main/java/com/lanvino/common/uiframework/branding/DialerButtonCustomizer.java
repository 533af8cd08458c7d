/*
 * Colors a DialerButton from fixed phone settings and ignores the base class's color fields. It
 * also provides an outline provider that clips any view to a circle centered horizontally.
 */
package com.lanvino.common.uiframework.branding;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.customelements.internal.views.buttons.DialerButton;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class DialerButtonCustomizer extends AbstractCustomizer
{
    private final String TAG = "DialerButtonCustomizer";

    private ISettingsCtrlActions mSettings;

    public DialerButtonCustomizer(@NonNull Context context, IController controller)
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

        // Reads ColorPhoneText and ColorPhoneSelection directly, so setBackgroundColor and
        // setForegroundColor have no effect on this customizer.
        int phoneColor = Coloring.get().decodeColor((mSettings.getStr(ESetting.ColorPhoneText)));
        int selectionColor = Coloring.get().decodeColor(mSettings.getStr(ESetting.ColorPhoneSelection));

        // Throws ClassCastException if the target is not a DialerButton.
        DialerButton dialerButton = (DialerButton)mTarget;
        dialerButton.setContentColor(phoneColor);
        dialerButton.setBackground(Coloring.get().createBackgroundDrawable(0, selectionColor, selectionColor, true));
    }

    /**
     * Passing -1 as paddingDimension means no padding; any other value is read as a dimension
     * resource in pixels. Example: width 200, height 80, padding 0 gives the rect (60, 0, 140, 80)
     * with radius 40, a circle of diameter 80. With padding 8, the rect becomes (68, 8, 132, 72)
     * with radius 32.
     */
    @TargetApi(21)
    public static ViewOutlineProvider createOutlineProvider(@NonNull final Context context, @DimenRes final int paddingDimension)
    {
        return new ViewOutlineProvider()
        {
            @Override
            public void getOutline(View view, Outline outline)
            {
                // The padding is resolved again every time the outline is computed.
                final int mPadding = (paddingDimension == -1) ? 0 : context.getResources().getDimensionPixelSize(paddingDimension);
                final int height = view.getHeight();
                final float left = view.getWidth() / 2.0f;
                final float right = height / 2.0f;
                outline.setRoundRect( Math.round(left) - Math.round(right) + mPadding,
                                      mPadding,
                                      Math.round(left) + Math.round(right) - mPadding,
                                      height - mPadding,
                                      Math.round(view.getHeight()/2f) - mPadding);
                // Clipping is switched on the first time the outline is computed, so the view is
                // clipped to this shape from then on.
                view.setClipToOutline(true);
            }
        };
    }
}
