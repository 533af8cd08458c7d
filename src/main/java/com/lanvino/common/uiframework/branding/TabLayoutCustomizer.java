/*
 * Brands a support-library TabLayout from settings. The bar takes the aux nav bar color, and tab
 * text uses that color's contrast, switching to the segment control color when selected. The
 * segment control color also colors the indicator. Each tab view in the first child gets a state
 * background built on the brand default. Tab icons get a tint list that picks the highlight when
 * selected and the filter icon color otherwise.
 */
package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.ViewGroup;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class TabLayoutCustomizer extends AbstractCustomizer
{
	private static final String TAG = TabLayoutCustomizer.class.getSimpleName();
	private Coloring mFactory;

	// Controllers
	private ISettingsCtrlActions mSettings;

	public TabLayoutCustomizer(@NonNull Context aContextWrapper, IController aControllers)
	{
		super(aContextWrapper);
		mSettings = aControllers.getSettingsCtrl().getEvents();
		mFactory = Coloring.get();

		if (mSettings == null)
			throw new IllegalArgumentException("Controllers must be non-null!");
	}

	@Override
	public void applyChanges()
	{
		if(mTarget == null) {
			Log.e(TAG, "Target should be set prior to this call");
			return;
		}

		int colorAuxNavBar = mFactory.decodeColor(mSettings.getStr(ESetting.ColorAuxNavBar));
		// Normal tab text has no setting of its own. It is derived from the bar color, so changing
		// the bar color also changes the text.
		int colorNavText = mFactory.getContrastColor(colorAuxNavBar);
		int colorNavButton = mFactory.decodeColor(mSettings.getStr(ESetting.ColorFilterIcon));
		int colorNavHighlight = mFactory.decodeColor(mSettings.getStr(ESetting.ColorSegControl));
		int colorChildrenBackground = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));

		TabLayout parent = (TabLayout)mTarget;
		parent.setBackgroundColor(colorAuxNavBar); //parent background
		parent.setTabTextColors(colorNavText, colorNavHighlight);
		parent.setSelectedTabIndicatorColor(colorNavHighlight);

		// The first child is treated as the strip holding one view per tab. The casts require both
		// that child and each tab view to be ViewGroups.
		ViewGroup slidingTabStrip = (ViewGroup) parent.getChildAt(0); //ViewGroup mSlidingTabStrip
		for (int idx = 0; idx < slidingTabStrip.getChildCount(); idx++) {
			ViewGroup tab = (ViewGroup) slidingTabStrip.getChildAt(idx);

			// rect stays null when a tab has no background, so the factory receives null bounds
			// for that tab.
			Rect rect = null;
			if (tab.getBackground() != null)
				rect = tab.getBackground().getBounds();

			tab.setBackground(mFactory.createBackgroundDrawable(0,
				colorChildrenBackground, 0, true, rect)); //TextView children background
		}

		//Bottom icons colors
		int[][] states = new int[][] {
				new int[]{android.R.attr.state_selected}, // selected
				new int[]{}, //default state
		};

		// A ColorStateList picks the first state set that matches. The selected entry must
		// therefore come before the empty default entry, which matches everything. Colors pair
		// with states by index.
		int[] colors = new int[] {
				colorNavHighlight,
				colorNavButton
		};
		ColorStateList csl = new ColorStateList(states, colors);

		// getTabAt can return null, so each tab is checked, and tabs without an icon are skipped.
		for (int idx = 0; idx < parent.getTabCount(); idx++)
		{
			TabLayout.Tab tab = parent.getTabAt(idx);
			if(tab != null)
			{
				Drawable icon = tab.getIcon();
				if (icon != null) {
					icon = DrawableCompat.wrap(icon);
					DrawableCompat.setTintList(icon, csl);
				}
			}
		}
	}
}
