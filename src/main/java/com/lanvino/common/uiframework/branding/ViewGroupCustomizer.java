/*
 * Styles a ViewGroup target according to its tag, mostly its background and for some tags its
 * child text or image views. Tags without special handling get either a solid fill or a
 * transparent background that shows the configured selection color when pressed. The six special
 * tags read fixed color settings, and several of them assume a particular child layout, such as
 * two TextViews or a leading ImageView. On Lollipop and later, two of them use an unbounded ripple
 * whose radius comes from the constructor. applyChanges does nothing but log when no target has
 * been set.
 */
package com.lanvino.common.uiframework.branding;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class ViewGroupCustomizer extends AbstractCustomizer {
    private final String LOG_TAG = "ViewGroupCustomizer";	
    private Coloring mFactory = Coloring.get();
    private ISettingsCtrlActions mSettings;
    /**
     * Pixel size of icon_size_normal, used as the ripple radius on API 23 and later.
     */
    private final int mUnboundedRippleSize;
	
	public ViewGroupCustomizer(@NonNull Context context, IController controller) {
		super(context);
		mSettings = controller.getSettingsCtrl().getEvents();
        // Read before the null check, so the resource is loaded even when construction then fails.
        mUnboundedRippleSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size_normal);
		if (mSettings == null)
			throw new IllegalArgumentException("Controllers must be non-null!");
	}

	@SuppressLint("NewApi")
	@Override
	public void applyChanges() {
		if(mTarget == null) {
            Log.e(LOG_TAG, "Target should be set prior to this call");
			return;
		}
		// these tags need item specific styling, handled below
		if (mTag != Tag.DBC &&
                mTag != Tag.PDBC &&
                mTag != Tag.PDEBC &&
                mTag != Tag.PDDB &&
                mTag != Tag.AOBC &&
                mTag != Tag.CIB) {

            // A missing background setting gives 0, the fully transparent ARGB value.
            int colorSelection = mBackgroundColor == null ? 0 : mFactory.decodeColor(mSettings.getStr(mBackgroundColor));
			
            // Tag.OSO uses a plain solid fill with no pressed state; the other generic tags are
            // transparent and show the selection color only when pressed.
            int colorBg = mTag == Tag.OSO ? colorSelection : Color.TRANSPARENT;

            // The solid branch uses a plain ColorDrawable, so there is no pressed state; the other
            // branch also honors the fade flag.
            if (mTag == Tag.OSO)
                mTarget.setBackground(new ColorDrawable(colorBg));
            else
                mTarget.setBackground(mFactory.createBackgroundDrawable(colorBg, colorSelection, colorBg, mShouldFade));
            //TODO do we need to color ImageViews and TextViews inside ViewGroup?

		} else {
            // Some of ViewGroup items has specific look and requires styles in codes.
			// Setting of background for call panel
			if (mTag == Tag.DBC) {
				int colorBg = mFactory.decodeColor(mSettings.getStr(ESetting.ColorCallKeypadBackground));
				int colorSelection = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneSelection));
				int text = mFactory.decodeColor(mSettings.getStr(ESetting.ColorCallText));

				// Forces alpha to 130 of 255 while keeping RGB, e.g. opaque 0xFF2040A0 becomes
				// 0x822040A0, about half transparent.
				colorBg = Color.argb(130, Color.red(colorBg), Color.green(colorBg), Color.blue(colorBg));
				colorSelection = Color.argb(130, Color.red(colorSelection), Color.green(colorSelection), Color.blue(colorSelection));

                // Keeps the old background's bounds for the new drawable; null when the target had
                // no background.
                Rect bounds = mTarget.getBackground() != null ? mTarget.getBackground().getBounds() : null;

                Drawable drawable = mFactory.createBackgroundDrawable(colorBg, colorSelection, colorBg, true, bounds);

                ColorStateList colorStateList = mFactory.createContrastStateColors(text, colorSelection);

                mTarget.setBackgroundDrawable(drawable);
				// every keypad item holds two TextViews (number + alphabet)
				TextView textView = (TextView) ((ViewGroup)mTarget).getChildAt(0);
				// The target must hold at least two children and both must be TextViews, otherwise
				// this throws.
				TextView alphabet = (TextView) ((ViewGroup)mTarget).getChildAt(1);

				textView.setTextColor(colorStateList);
				alphabet.setTextColor(colorStateList);
			} else if (mTag == Tag.PDBC) {
				int colorBg = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneBackground));
				int colorSelection = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneSelection));
				int text = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneText));

                Rect bounds = mTarget.getBackground() != null ? mTarget.getBackground().getBounds() : null;

                // On Lollipop and later the ripple replaces the state drawable, so colorBg and
                // bounds only matter on older versions.
                Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? createUnboundedRipple(colorSelection) :
                        mFactory.createBackgroundDrawable(colorBg, colorSelection, colorBg, true, bounds);

                mTarget.setBackgroundDrawable(drawable);

                // two cases: (when) only TextView and, an additional - ImageView
				if(((ViewGroup) mTarget).getChildAt(0) instanceof TextView) {	
                    TextView textView = (TextView) ((ViewGroup)mTarget).getChildAt(0);
                    // In this branch the second child is also assumed to be a TextView.
                    TextView alphabet = (TextView) ((ViewGroup)mTarget).getChildAt(1);

                    ColorStateList colorStateList = mFactory.createContrastStateColors(text, colorSelection);

                    textView.setTextColor(colorStateList);
                    alphabet.setTextColor(colorStateList);
                } else {
    				ImageView img = (ImageView) ((ViewGroup)mTarget).getChildAt(0);
					// Unlike the backgrounds, which always fade, the icon follows the mShouldFade
					// flag.
					img.setImageDrawable(mFactory.createContrastStateDrawable(text, colorSelection, mShouldFade, img.getDrawable()));
				}
			} else if (mTag == Tag.PDEBC) {
				int colorBg = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneBackgroundExt));
				int colorSelection = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneSelection));
				int text = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneText));

                Rect bounds = mTarget.getBackground() != null ? mTarget.getBackground().getBounds() : null;

                // Same as the PDBC branch but with the extended background color and an ImageView
                // as the first child.
                Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? createUnboundedRipple(colorSelection) :
                        mFactory.createBackgroundDrawable(colorBg, colorSelection, colorBg, true, bounds);

                mTarget.setBackgroundDrawable(drawable);

				// the item is supposed to hold an ImageView
				ImageView img = (ImageView) ((ViewGroup)mTarget).getChildAt(0);
                img.setImageDrawable(mFactory.createContrastStateDrawable(text, colorSelection, mShouldFade, img.getDrawable()));
			} else if (mTag == Tag.PDDB) {
				int colorBg = mFactory.decodeColor(mSettings.getStr(ESetting.ColorPhoneCall));
				// The pressed color is a lightened call color, and the icon color is its contrast,
				// so only one setting drives this item.
				int colorSelection = mFactory.lightenColor(colorBg);
				int text = mFactory.getContrastColor(colorBg);

                Rect bounds = mTarget.getBackground() != null ? mTarget.getBackground().getBounds() : null;

                Drawable drawable = mFactory.createBackgroundDrawable(colorBg, colorSelection, colorBg, true, bounds);

                mTarget.setBackgroundDrawable(drawable);
				// the item is supposed to hold an ImageView
				ImageView img = (ImageView) ((ViewGroup)mTarget).getChildAt(0);
				img.setImageDrawable(mFactory.createContrastStateDrawable(text, colorSelection, mShouldFade, img.getDrawable()));
			} else if (mTag == Tag.AOBC) {
                int colorFg =  Color.TRANSPARENT;
                int colorBg = mBackgroundColor == null ? 0 : mFactory.decodeColor(mSettings.getStr(mBackgroundColor));

                Rect bounds = mTarget.getBackground() != null ? mTarget.getBackground().getBounds() : null;

                // Transparent in the normal state, showing the configured background color only
                // when pressed.
                Drawable drawable = mFactory.createBackgroundDrawable(colorFg, colorBg, colorFg, true, bounds);
                mTarget.setBackgroundDrawable(drawable);
            } else if (mTag == Tag.CIB) {
                // Unlike the other tags, the existing background is recolored instead of replaced,
                // so the target must already have one for this to show.
                int colorBg = mBackgroundColor != null ? mFactory.decodeColor(mSettings.getStr(mBackgroundColor)) :
                        Color.TRANSPARENT;

                Drawable background = mTarget.getBackground();
                Drawable result = Coloring.get().colorDrawable(background, colorBg);

                mTarget.setBackground(result);
            }
        }
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @NonNull
	private Drawable createUnboundedRipple(int colorSelection) {
		// With neither content nor mask, the RippleDrawable draws unbounded, beyond the view's
		// bounds.
		Drawable drawable = new RippleDrawable(ColorStateList.valueOf(colorSelection),null, null);
        // setRadius exists only from API 23; older versions keep the default ripple radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((RippleDrawable) drawable.getCurrent()).setRadius(mUnboundedRippleSize);
        }
        return drawable;
    }
}
