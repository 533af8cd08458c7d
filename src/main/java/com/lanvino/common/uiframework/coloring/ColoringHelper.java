/*
 * Applies configured theme colors to Android views and drawables. Color strings come from a
 * settings controller and are parsed by convertToColorInt. colorViews then walks a collection of
 * ColoringData, looks up each target view and, depending on the mode, tints its background,
 * compound drawables, image, text or list selector. Integer.MAX_VALUE serves throughout as the
 * marker for "no color", which leaves that part untouched or transparent. All methods share the
 * static resources and settings controller set by init, so init must run before any coloring call,
 * and destroy clears them again.
 */
package com.lanvino.common.uiframework.coloring;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import java.util.Collection;
import java.util.List;

@Deprecated
public class ColoringHelper
{
	private static final String TAG = "ColoringHelper";

	/**
	 * Shared by every static method; null until init runs and null again after destroy.
	 */
	private static Resources mRes;
		/**
		 * Lets callers swap the settings controller without touching the resources set by init.
		 */
		public static ISettingsCtrlActions getSettingsCtrl()
		{
			return mSettingsCtrl;
		}
		public static void setSettingsCtrl(ISettingsCtrlActions settingsCtrl)
		{
			mSettingsCtrl = settingsCtrl;
		}
	private static ISettingsCtrlActions mSettingsCtrl;

	/**
	 * Cutoff on the 0..255 weighted brightness computed in getInverseColor.
	 */
	@Deprecated
	public final static int BRIGHTNESS_THRESHOLD = 180;
	/**
	 * View ID marker in ColoringData meaning the layout passed to colorViews itself rather than
	 * one of its descendants.
	 */
	@Deprecated
	public final static int THIS_LAYOUT = -1;
	/**
	 * Same value as the Integer.MAX_VALUE "no color" marker that the other methods compare
	 * against.
	 */
	@Deprecated
	public final static int INVALID = Integer.MAX_VALUE;

	/**
	 * Both arguments are required; a null for either throws before any field changes, so a failed
	 * call leaves earlier values in place.
	 */
	@Deprecated
	public static void init(Resources res, ISettingsCtrlActions settingsCtrl)
	{
		if(res == null || settingsCtrl == null)
			throw new RuntimeException("res="+res+" settingsCtrl="+settingsCtrl);

		mRes = res;
		mSettingsCtrl = settingsCtrl;
	}

	/**
	 * After this, methods that read the settings or resources throw NullPointerException;
	 * colorViews and colorNavigation catch and log it.
	 */
	public static void destroy()
	{
		mRes = null;
		mSettingsCtrl = null;
	}

	/**
	 * Each entry is handled inside its own try block, so a failing entry is logged and the
	 * remaining entries still run. A null layout or a null or empty collection returns without
	 * work.
	 */
	@Deprecated
	public static void colorViews(ViewGroup layout, Collection<ColoringData> coloringDataCol)
	{
		if(layout == null || coloringDataCol == null || coloringDataCol.isEmpty())
			return;

		View view;

		for(ColoringData coloringData : coloringDataCol){
			try {
				if(coloringData.getViewID() == THIS_LAYOUT)
					view = layout;
				else
					view = layout.findViewById(coloringData.getViewID());

				if(view == null)
					continue;

				boolean shouldFade = coloringData.shouldFade();

				// Login buttons get a fixed light gray normal state and the brand default color
				// when pressed, and skip every later step.
				if(coloringData.getMode() == EColoringMode.LoginButton)
				{
					view.setBackgroundDrawable(createStateList(Color.argb(0xFF, 200, 200, 200), convertToColorInt(mSettingsCtrl.getStr(ESetting.ColorBrandDefault)), Integer.MAX_VALUE, true));
					continue;
				}

				// Both start as the MAX_VALUE marker, so a missing setting leaves that part of the
				// view untouched in the steps below.
				int backgroundColor = Integer.MAX_VALUE;
				int foregroundColor = Integer.MAX_VALUE;

				if(coloringData.getBackgroundColor() != null)
					backgroundColor = convertToColorInt(mSettingsCtrl.getStr(coloringData.getBackgroundColor()));

				// Inverse mode picks black or white from the configured background, then paints
				// with the brand default instead when that parses to something other than INVALID.
				// Example: background (200,100,50) has brightness 125, below 180, so the
				// foreground becomes white.
				if(coloringData.getMode() == EColoringMode.Inverse && backgroundColor != Integer.MAX_VALUE)
				{
					foregroundColor = getInverseColor(backgroundColor);
					int brandDefaultColor = convertToColorInt(mSettingsCtrl.getStr(ESetting.ColorBrandDefault));
					if(brandDefaultColor != INVALID)
						backgroundColor = brandDefaultColor;
				}
				else if(coloringData.getForegroundColor() != null)
					foregroundColor = convertToColorInt(mSettingsCtrl.getStr(coloringData.getForegroundColor()));

				//note Android Lollipop animation ripple color (since version 5)
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (view.getBackground() instanceof RippleDrawable)){
					// The ripple is rebuilt with the new color, keeping the bounds of the old
					// background.
					view.setBackgroundDrawable(Coloring.get().createRippleDrawable(Color.TRANSPARENT, backgroundColor, view.getBackground().getBounds()));
				}
				//otherwise recolor a state list background
				else if(view.getBackground() instanceof StateListDrawable){
					// colorStateList drops the old states and returns a fresh list with
					// backgroundColor as the pressed color.
					view.setBackgroundDrawable(colorStateList((StateListDrawable) view.getBackground(), backgroundColor, shouldFade));
				}
				// if ListView, colored in its own way
				else if(backgroundColor != Integer.MAX_VALUE && coloringData.getMode() != EColoringMode.Inverse && !(view instanceof ListView))
				{
					// A plain fill is skipped in Inverse mode and for a ListView, whose color goes
					// into its selector further down.
					view.setBackgroundColor(backgroundColor);
				}

				// TextOnly leaves compound drawables alone; on the color filter path colorDrawable
				// mutates each drawable in place, which is what changes the icons on screen.
				if(view instanceof TextView && coloringData.getMode() != EColoringMode.TextOnly)
				{
					Drawable[] drawables = ((TextView)view).getCompoundDrawables();
					if(drawables != null)
					{
						for(int i = 0; i < drawables.length; ++i)
						{
							if(drawables[i] != null)
								drawables[i] = colorDrawable(drawables[i], foregroundColor);
						}
					}
					// IconOnly stops here, so the text color is never changed.
					if(coloringData.getMode() == EColoringMode.IconOnly)
						continue;
				}

				// An ImageView is checked first; a TextView only gets a new text color when a
				// foreground color was resolved.
				if(view instanceof ImageView)
				{
					Drawable drawable = ((ImageView)view).getDrawable();
					if(drawable != null)
						((ImageView)view).setImageDrawable(colorDrawable(drawable, foregroundColor));
				}
				else if(view instanceof TextView)
				{
					if(foregroundColor != Integer.MAX_VALUE)
						((TextView)view).setTextColor(foregroundColor);
				}
				else if(view instanceof ListView)
				{
					((ListView)view).setSelector(createListSelector(backgroundColor));
				}

			}catch(Exception e)
			{
				Log.e(TAG, "Error in colorViews", e);
			}
		}
	}

	/**
	 * Tints without fade, so state lists are rebuilt rather than color-filtered.
	 */
	@Deprecated
	private static Drawable colorDrawable(Drawable drawable, int color) throws Exception
	{
		return colorDrawable(drawable, color, false);
	}

	/**
	 * Returns the drawable unchanged for the MAX_VALUE marker. Ripples and, without fade, state
	 * lists are replaced by new drawables, so callers must use the return value. Anything else is
	 * mutated first so the tint does not spread to other users of the same resource, then tinted
	 * with SRC_ATOP, which keeps the drawable's own alpha shape.
	 */
	@Deprecated
	private static Drawable colorDrawable(Drawable drawable, int color, boolean fade) throws Exception {
		if(color == Integer.MAX_VALUE)
			return drawable;

		//note Android Lollipop ripple differently than other states (since version 5)
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (drawable instanceof RippleDrawable)){
			return Coloring.get().createRippleDrawable(Color.TRANSPARENT, color, drawable.getBounds());
		}

		if(drawable instanceof StateListDrawable && !fade)
			return colorStateList((StateListDrawable)drawable, color);

		drawable.mutate();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		return drawable;
	}

	/**
	 * The given drawable is only checked for null; the result is a new state list with transparent
	 * normal and selected states and color as the pressed color.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static StateListDrawable colorStateList(StateListDrawable drawable, int color, boolean fade)
	{

		if(color == Integer.MAX_VALUE || drawable == null)
			return drawable;

		StateListDrawable newDrawable = createStateList(Integer.MAX_VALUE, color, Integer.MAX_VALUE, fade);

		return newDrawable;
	}

	@Deprecated
	@SuppressLint("NewApi")
	private static StateListDrawable colorStateList(StateListDrawable drawable, int color) throws Exception
	{
		return colorStateList(drawable, color, false);
	}

	/**
	 * Sets the tab bar background and tints the background of each visible ImageButton child with
	 * the selection color. The loop sits inside one try block, so an exception on one child, such
	 * as a missing background, stops the remaining children.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	public static void colorNavigation(ViewGroup layout)
	{
		if(layout == null || layout.getChildCount() == 0) return;

		try
		{
			String sColor = mSettingsCtrl.getStr(ESetting.ColorTabBarSelection);
			String sDefaultColor = mSettingsCtrl.getStr(ESetting.ColorSelection);
			// A brand check picks the tab bar selection setting; otherwise the general selection
			// setting is used.
			String sTargetColor = Utils.Brands.isBrand(Orion.get().getContext(), "Rogers") ? sColor : sDefaultColor;

			int color = convertToColorInt(sTargetColor);
			// Alpha is forced to 255 so a translucent setting still tints fully; e.g. 0x40112233
			// becomes 0xFF112233.
			int selectColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
			layout.setBackgroundColor(convertToColorInt(mSettingsCtrl.getStr(ESetting.ColorTabBar)));
			View view;
			for(int i = 0; i < layout.getChildCount(); i++)
			{
				view = layout.getChildAt(i);
				if(view.getVisibility() == View.VISIBLE)
				{
					// The child itself is tinted when it is an image button.
					ImageButton imgButton = view instanceof ImageButton ? (ImageButton)view : null;
					if(imgButton != null)
					{
						Drawable drawable = imgButton.getBackground();
						drawable.mutate();
						drawable.setColorFilter(selectColor, PorterDuff.Mode.SRC_ATOP);
						// Enter fade 0 switches to the new state at once; the exit fade lasts 200
						// ms.
						if(drawable instanceof StateListDrawable)
						{
							((StateListDrawable)drawable).setEnterFadeDuration(0);
							((StateListDrawable)drawable).setExitFadeDuration(200);
						}
						imgButton.setBackgroundDrawable(drawable);
					}
				}
			}
		}catch(Exception e)
		{
			Log.e(TAG, "Error in colorNavigation", e);
		}
	}

	/**
	 * Tints the whole icon in the foreground color at full opacity; exceptions from decoding are
	 * not caught here and reach the caller.
	 */
	@Deprecated
	public static Drawable colorNavigationNotification(int iconResId, int foregroundColor)
	{
		Drawable notifIcon = colorResBitmapDrawable(iconResId, foregroundColor);
		return notifIcon;
	}

	/**
	 * Expects at least two IDs: index 0 is tinted with the selection color for selected states,
	 * and index 1 is shown unchanged for pressed and default. States are matched first to last, so
	 * selected+pressed comes before the single states and the empty default comes last. On an
	 * exception the partly filled drawable is still returned.
	 */
	@Deprecated
	public static Drawable colorNavigationIcon(int[] iconResId)
	{
		StateListDrawable drawable = new StateListDrawable();
		try
		{
			String sColor = mSettingsCtrl.getStr(ESetting.ColorTabBarSelection);
			String sDefaultColor = mSettingsCtrl.getStr(ESetting.ColorSelection);
			String sTargetColor = Utils.Brands.isBrand(Orion.get().getContext(), "Rogers") ? sColor : sDefaultColor;

			int color = convertToColorInt(sTargetColor);
			int selectColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
			drawable.addState(new int[] {android.R.attr.state_selected, android.R.attr.state_pressed}, colorResBitmapDrawable(iconResId[0], selectColor));
			drawable.addState(new int[] {android.R.attr.state_pressed}, mRes.getDrawable(iconResId[1]));
			drawable.addState(new int[] {android.R.attr.state_selected}, colorResBitmapDrawable(iconResId[0], selectColor));
			drawable.addState(new int[] {}, mRes.getDrawable(iconResId[1]));
		}catch(Exception e)
		{
			Log.e(TAG, "Error in colorSideTabScreen", e);
		}
		return drawable;
	}

	/**
	 * Draws the decoded bitmap onto a blank one of the same size and config through an SRC_ATOP
	 * filter, so opaque pixels take the color and transparent areas stay clear. OR-ing 0xFF000000
	 * forces full alpha, so the MAX_VALUE marker would come out as opaque white (0xFFFFFFFF).
	 */
	@Deprecated
	private static Drawable colorResBitmapDrawable(int resId, int foregroundColor)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = false;
		opt.inTempStorage = new byte[32 * 1024];
		opt.inPreferQualityOverSpeed = true;
		Bitmap tempBitmap = BitmapFactory.decodeResource(mRes, resId, opt);
		Bitmap bitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getConfig());
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint();
		p.setColorFilter(new PorterDuffColorFilter(foregroundColor | 0xFF000000, PorterDuff.Mode.SRC_ATOP));
		c.drawBitmap(tempBitmap, 0, 0 , p);
		Drawable drawable = new BitmapDrawable(mRes, bitmap);

		return drawable;
	}

	/**
	 * Failures, such as an unparsable setting, are logged as warnings and leave the old selector
	 * in place.
	 */
	@Deprecated
	public static void colorListSelector(ListView listView)
	{
		if(listView == null) return;

		try
		{
			listView.setSelector(createListSelector(convertToColorInt(mSettingsCtrl.getStr(ESetting.ColorSelection))));
		}catch (Exception err)
		{
			Log.w(TAG, "Coloring list selector error: " + err.getMessage());
		}
	}

	/**
	 * Transparent normal state, the given color while pressed, and a 300 ms exit fade.
	 */
	@Deprecated
	private static StateListDrawable createListSelector(int color)
	{
		return createStateList(Integer.MAX_VALUE, color, Integer.MAX_VALUE, true);
	}

	/**
	 * On uses the call text color; off uses the selection color, chosen by the same brand check as
	 * colorNavigation, blended with white. Both pass the brand default and the given drawable to
	 * createContrastStateDrawable. Parsing errors propagate to the caller.
	 */
	@Deprecated
	public static Drawable colorToggleDrawable(Drawable drawable, boolean toggleOn) throws Exception
	{
		String sColor = mSettingsCtrl.getStr(ESetting.ColorCallSelection);
		String sDefaultColor = mSettingsCtrl.getStr(ESetting.ColorSelection);
		String sTargetColor = Utils.Brands.isBrand(Orion.get().getContext(), "Rogers") ? sColor : sDefaultColor;

		int fadedToggleColor = Coloring.get().alphaBlendWithWhite(convertToColorInt(sTargetColor));
		int toggleFgColor = convertToColorInt(mSettingsCtrl.getStr(ESetting.ColorCallText));
		int brandDefault = convertToColorInt(mSettingsCtrl.getStr(ESetting.ColorBrandDefault));

		if (toggleOn)
			return Coloring.get().createContrastStateDrawable(toggleFgColor, brandDefault,true, drawable);
		else
			return Coloring.get().createContrastStateDrawable(fadedToggleColor, brandDefault,true, drawable);
	}

	/**
	 * Colors equal to Integer.MAX_VALUE are treated as transparent.
	 * @param normalColor the default color
	 * @param pressedColor the pressed-button color
	 * @param selectedColor the checked-button color
	 * @param fade if true, only pressed and default states are used, with an exit fade
	 *
	 * @return A StateListDrawable resource with the appropriate colors/alphas
	 *  in the proper places
	 */
	@Deprecated
	@SuppressLint("NewApi")
	public static StateListDrawable createStateList(int normalColor,
			int pressedColor, int selectedColor, boolean fade)
	{
		int[] STATE_SELECTED = new int[] {android.R.attr.state_selected};
		int[] STATE_PRESSED = new int[] {android.R.attr.state_pressed};
		int[] STATE_CHECKED = new int[] {android.R.attr.state_checked};
		int[] STATE_ACTIVATED = new int[] {android.R.attr.state_activated};

		int pressedColorInt = pressedColor;
		int selectedColorInt = selectedColor;
		int normalColorInt = normalColor;

		Drawable normalDrawable;
		// MAX_VALUE gives a ColorDrawable with alpha 0, so nothing is drawn in that state; the
		// selected color below follows the same rule.
		if(normalColorInt == Integer.MAX_VALUE)
		{
			normalDrawable = new ColorDrawable();
			normalDrawable.mutate();
			normalDrawable.setAlpha(0);
		}
		else
		{
			normalDrawable = new ColorDrawable(normalColorInt);
			normalDrawable.mutate();
			normalDrawable.setBounds(1000, 1000, 1000, 1000);
		}

		// Unlike the other two colors, pressedColor gets no MAX_VALUE check and is always used as
		// a color.
		Drawable pressedDrawable = new ColorDrawable(pressedColorInt);
		pressedDrawable.mutate();
		pressedDrawable.setBounds(1000, 1000, 1000, 1000);

		Drawable selectedDrawable;
		if(selectedColorInt == Integer.MAX_VALUE)
		{
			selectedDrawable = new ColorDrawable();
			selectedDrawable.mutate();
			selectedDrawable.setAlpha(0);
		}
		else
		{
			selectedDrawable = new ColorDrawable(selectedColorInt);
			selectedDrawable.mutate();
			selectedDrawable.setBounds(1000, 1000, 1000, 1000);
		}


		// StateListDrawable uses the first entry whose states match, so the empty default set must
		// be added last or it would hide every later state. Without fade, selected and activated
		// reuse the pressed drawable and checked gets selectedColor.
		StateListDrawable states = new StateListDrawable();

		states.addState(STATE_PRESSED, pressedDrawable);
		if(!fade){
			states.addState(STATE_SELECTED, pressedDrawable);
			states.addState(STATE_CHECKED, selectedDrawable);
		}

		if(fade)
		{
			states.addState(new int[]{}, normalDrawable);
			states.setEnterFadeDuration(0);
			states.setExitFadeDuration(300);
		}else
		{
			states.addState(STATE_ACTIVATED, pressedDrawable);
			states.addState(new int[]{}, normalDrawable);
		}
		return states;
	}

	@Deprecated
	private static int getInverseColor(int color)
	{
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		// Weighted average that counts green three times, red twice and blue once. Example: pure
		// green (0,255,0) gives 127, below 180, so white is returned; white (255,255,255) gives
		// 255 and returns black.
		int brightness = (r + r + b + g + g + g) / 6;

		if(brightness < BRIGHTNESS_THRESHOLD) return Color.WHITE;
		else return Color.BLACK;
	}

	/**
	 * accepts color in 8-char ('0xff0000ff', 'ff0000ff', '#ff0000ff') or
	 * six-char ('0x0000ff', '0000ff', or '#0000ff')
	 *
	 * @param color String with the color
	 *
	 * @return Integer value of the color
	 */
	@Deprecated
	public static int convertToColorInt(String color)
	{
		// Unrecognised lengths keep all four at 0 and return 0, which is fully transparent black.
		// A null string throws NullPointerException, and non-hex digits throw
		// NumberFormatException.
		int alpha = 0, red = 0, blue = 0, green = 0;

		// replace removes every occurrence, not only the prefix. Example: "#80FF0000" becomes
		// "80FF0000", length 8, giving alpha 128 and red 255, i.e. 0x80FF0000; "0000ff" gets alpha
		// 255 and becomes 0xFF0000FF.
		if (color.startsWith("#"))
			color = color.replace("#", "");
		if (color.startsWith("0x"))
			color = color.replace("0x", "");
		if (color.startsWith("0X"))
			color = color.replace("0X", "");

		if (color.length() == 8)
		{
			alpha = Integer.parseInt(color.substring(0, 2), 16);
			red = Integer.parseInt(color.substring(2, 4), 16);
			green = Integer.parseInt(color.substring(4, 6), 16);
			blue = Integer.parseInt(color.substring(6, 8), 16);
		}
		else if (color.length() == 6)
		{
			alpha = 255;
			red = Integer.parseInt(color.substring(0, 2), 16);
			green = Integer.parseInt(color.substring(2, 4), 16);
			blue = Integer.parseInt(color.substring(4, 6), 16);
		}

		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Text and background take the segmented control color. Each non-null compound drawable is
	 * tinted and set as the bottom drawable, clearing the other three sides; with several, the
	 * last one wins.
	 */
	private static void recolorActiveFilter(TextView filter, int resId) {
		Coloring coloring = Coloring.get();
		int color = coloring.decodeColor(mSettingsCtrl.getStr(ESetting.ColorSegControl));

		filter.setTextColor(color);
		filter.setBackground(coloring.colorDrawable(mRes.getDrawable(resId), color));

		Drawable[] ds = filter.getCompoundDrawables();
		for (Drawable d : ds)
			if (d != null)
				filter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, coloring.colorDrawable(d, color));
	}

	/**
	 * The background is built from a transparent normal state and the segmented control color,
	 * using the bounds of the resource drawable. The text uses the contrast color of the nav bar
	 * color at alpha 120, with the control color as the second state color. Icons are tinted white
	 * and placed at the bottom as in recolorActiveFilter.
	 */
	private static void recolorInactiveFilter(TextView filter, int resId) {
		Coloring coloring = Coloring.get();
		int color = coloring.decodeColor(mSettingsCtrl.getStr(ESetting.ColorSegControl));
		int bkgr = coloring.decodeColor(mSettingsCtrl.getStr(ESetting.ColorNavBar));

		filter.setBackground(coloring.createBackgroundDrawable(Color.TRANSPARENT, color, color, true, mRes.getDrawable(resId).getBounds()));

		int contrast = coloring.getContrastColor(bkgr);
		filter.setTextColor(coloring.createContrastStateColors(Color.argb(120, Color.red(contrast), Color.green(contrast), Color.blue(contrast)), color));

		Drawable[] ds = filter.getCompoundDrawables();
		for (Drawable d : ds)
			if (d != null)
				filter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, coloring.colorDrawable(d, Color.WHITE));
	}

	/**
	 * Inactive styling runs on every list entry first, then the active filter is styled, so an
	 * active filter that is also in the list ends up with the active look. The active filter is
	 * made unclickable and the others clickable, and padding is reset to zero on all of them.
	 */
	public static void recolorFilters(TextView activeFilter, List<TextView> filters, int resId){
		for(TextView filter : filters)
		{
			ColoringHelper.recolorInactiveFilter(filter, resId);
			filter.setPadding(0, 0, 0, 0);
			filter.setClickable(true);
		}
		ColoringHelper.recolorActiveFilter(activeFilter, resId);
		activeFilter.setPadding(0, 0, 0, 0);
		activeFilter.setClickable(false);
	}

	/**
	 * Selects how colorViews treats an entry: Inverse derives a black or white foreground,
	 * TextOnly skips compound drawables, IconOnly skips the text color, and LoginButton uses a
	 * fixed state list; Simple gets none of these special cases.
	 */
	@Deprecated
	public enum EColoringMode
	{
		@Deprecated Simple,
		@Deprecated Inverse,
		@Deprecated TextOnly,
		@Deprecated IconOnly,
		@Deprecated LoginButton;

		/**
		 * Returns the constant's declared name, the same as name().
		 */
		@Deprecated
		public String getName()
		{
			return this.name();
		}
	}
}
