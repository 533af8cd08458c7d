/*
 * Recolors an Android support Toolbar and its children from the color settings. applyChanges
 * decodes the background and brand colors, picks a foreground that is either a contrast of the
 * background or a configured color, then walks the toolbar's direct children. Along the way it
 * tints image and text views, swaps menu icons for state drawables and gives children a pressed
 * background in the brand color. Icons whose bitmap matches one cached from a fixed drawable list
 * in the constructor keep their colors. A target must be set before applyChanges, and text
 * matching the toolbar title is never recolored or given a background.
 */
package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.TintAwareDrawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;

import java.util.HashSet;
import java.util.Set;

public class ToolbarCustomizer extends AbstractCustomizer {
	private static final String LOG_TAG = "ToolbarCustomizer";
	private ISettingsCtrlActions mSettings;
	/**
	 * Read once in the constructor; useRawLogo combines it with ITEMS_THAT_USE_RAW_LOGOS, so
	 * changing the setting later has no effect on an existing instance.
	 */
	private boolean mUseRawLogos;
	private Coloring mFactory = Coloring.get();
	/**
	 * Drawables from this set are never recolored (presence, account status and similar icons
	 * keep their own colors). Their bitmaps are cached to speed up the toolbar coloring.
	 */
	@DrawableRes
	private static final int[] DO_NOT_COLOR = {
		R.drawable.ic_presence_available, R.drawable.ic_presence_away,
		R.drawable.ic_presence_busy, R.drawable.ic_presence_disturb,
		R.drawable.ic_presence_on_phone, R.drawable.ic_presence_offline,
		R.drawable.ic_presence_unknown, R.drawable.ic_presence_connected,
		R.drawable.ic_presence_busy, R.drawable.ic_presence_watch,
		R.drawable.ic_presence_pending_authorization, 
		R.drawable.account_status_disabled,
		R.drawable.account_status_trying_to_register,
		R.drawable.account_status_registred,
		R.drawable.account_status_registred_outgoing,
		R.drawable.account_status_registration_failed,
		R.drawable.account_status_registration_failed,
		R.drawable.icon_group_available,
		R.drawable.icon_group_disabled,
		R.drawable.im_sms_icon,
	};
	
	/**
	 * Captured at the start of each applyChanges; recolorViewForeground and setBackground compare
	 * view text against it to leave the title alone.
	 */
	private String mTitleText = "";
	/**
	 * Static and shared by all instances: only the first constructor fills it, and every later
	 * instance reuses those bitmaps.
	 */
	private static Set<Bitmap> BITMAP_SET;
	
	/**
	 * Menu item ids that keep their original icon, but only while the UseRawLogoImages setting is
	 * on.
	 */
	private static final Set<Integer> ITEMS_THAT_USE_RAW_LOGOS = new HashSet<>();
	static {
		ITEMS_THAT_USE_RAW_LOGOS.add(R.id.secondary_tablet_menu_logo);
	}

	public ToolbarCustomizer(@NonNull Context context, IController controller) {
		super(context);
		mSettings = controller.getSettingsCtrl().getEvents();
		// The UseRawLogoImages flag read below comes from this object, so construction is refused
		// without it.
		if (mSettings == null)
			throw new IllegalArgumentException("Controllers must be non-null!");
		mUseRawLogos = mSettings.getBool(ESetting.UseRawLogoImages);
		
		if(BITMAP_SET == null) {
			BITMAP_SET = new HashSet<>(DO_NOT_COLOR.length);
			// Extract from Drawables
			for(@DrawableRes int id : DO_NOT_COLOR) {
				// The cast requires every listed drawable to be a BitmapDrawable; any other type
				// throws ClassCastException here.
				BitmapDrawable drawable = (BitmapDrawable) AndroidUtils.getDrawable(getContext(), id); // BitmapDrawables only
				BITMAP_SET.add(drawable.getBitmap());
			}
		}
	}
	
	@Override
	public void applyChanges() {
		if(mTarget == null) {
			CrashInDebug.with(LOG_TAG, "Target should be set prior to this call");
			return;
		}
	
		// This overwrites the field itself, so every later call also sees ColorNavBar instead of
		// the transparent setting.
		if (mBackgroundColor == ESetting.ColorTransparent) //this is to change used color to color from theme
			mBackgroundColor = ESetting.ColorNavBar;
		final int brandColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault)); //custom brand color
		
		int color = mFactory.decodeColor(mSettings.getStr(mBackgroundColor));
		int foreground;
		
		// An inverse customizer, or an unset (transparent) foreground, falls back to a color that
		// contrasts with the decoded background.
		if(mIsInverse || mForegroundColor == ESetting.ColorTransparent)
			foreground = mFactory.getContrastColor(color);
		else
			foreground = mFactory.decodeColor(mSettings.getStr(mForegroundColor));
			
		// The target is assumed to be a Toolbar; any other view throws ClassCastException.
		Toolbar mLolipopToolbar = (Toolbar)mTarget;

		// String.valueOf turns a null title into the text "null", which is then what the title
		// checks compare against.
		mTitleText = String.valueOf(mLolipopToolbar.getTitle());
		mTarget.setBackgroundColor(color);
		// Any failure while finding or coloring the custom title view is swallowed so the rest of
		// the toolbar is still colored.
		try {
			TextView toolbar_title = mLolipopToolbar.findViewById(R.id.screen_toolbar_title);
			if (toolbar_title != null)
				toolbar_title.setTextColor(foreground);
		} catch (Throwable ignore) {}
		mLolipopToolbar.setTitleTextColor(foreground);
		mLolipopToolbar.setSubtitleTextColor(foreground);
		for (int i = 0; i < mLolipopToolbar.getChildCount(); i++) {
			View childAt = mLolipopToolbar.getChildAt(i);
			// Every direct child passes through here first; only ImageView and TextView children
			// are actually changed by it.
			recolorViewForeground(childAt, foreground, brandColor);

			if (childAt instanceof ActionMenuView) {
				ActionMenuView itemInflate = ((ActionMenuView) childAt);
				// The loop pairs menu item j with child view j, so it relies on the ActionMenuView
				// children being in menu order.
				for (int j = 0; j < itemInflate.getMenu().size(); j++) {
					View view = itemInflate.getMenu().getItem(j).getActionView();
					if (view == null) { // plain menu item with an icon
						int id = itemInflate.getMenu().getItem(j).getItemId();
						Drawable icon = itemInflate.getMenu().getItem(j).getIcon();
						View itemView = itemInflate.getChildAt(j);
						// A null icon also qualifies, in which case createContrastStateDrawable
						// receives null as its source drawable.
						if(!useRawLogo(id) && (icon == null || shouldRecolor(icon))) { // AND we really need recoloring
							Drawable iconNew = mFactory.createContrastStateDrawable(foreground, brandColor, true, icon);
							// reset the icon first so the new one is applied
							itemInflate.getMenu().getItem(j).setIcon(null);
							itemInflate.getMenu().getItem(j).setIcon(iconNew);
							recolorViewForeground(itemView, foreground, brandColor); // recolor the item view as well
						}
						// The brand-colored pressed background is applied even when the icon was
						// left unchanged.
						setBackground(itemView, brandColor);
					} else { // badgeable item with a custom action view
						View viewById = view.findViewById(R.id.badgeable_item_icon);
						// Here the action view's own id is checked against the raw-logo ids, not
						// the menu item id.
						if(!useRawLogo(view.getId())) {
							recolorViewForeground((ImageView) viewById, foreground, brandColor);
						}
						setBackground(view, brandColor);
					}
				}
				/**
				 * Additionally check for 'OverflowMenuButton', which is shown instead of the standard ActionMenuView overflow button
				 * and has its own class that can't be modified otherwise.
				 */
				colorAdditionalOverflowButtons(brandColor, foreground, itemInflate);

			} else if(childAt instanceof ViewGroup) {
				// Only one level of nesting is handled; grandchildren of these groups are not
				// visited.
				for (int j = 0; j < ((ViewGroup)childAt).getChildCount(); ++j) {
					View child = ((ViewGroup) childAt).getChildAt(j);
					recolorViewForeground(child, foreground, brandColor);
					setBackground(child, brandColor);
				}
			} else {
				setBackground(childAt, brandColor);
			}
		}
	}

	private void colorAdditionalOverflowButtons(int brandColor, int foreground, ActionMenuView itemInflate) {
		// Only the last child is inspected, and it is matched by class simple name because the
		// class cannot be referenced directly.
		View childAdditionalButton = itemInflate.getChildAt(itemInflate.getChildCount() - 1);
		if (childAdditionalButton != null && childAdditionalButton.getClass().getSimpleName().contains("OverflowMenuButton")) {
			recolorViewForeground(childAdditionalButton, foreground, brandColor);
			setBackground(childAdditionalButton, brandColor);
		}
	}

	private boolean useRawLogo(int itemId) {
		// Both conditions are needed, e.g. with the setting off even secondary_tablet_menu_logo
		// gets recolored.
		return mUseRawLogos && ITEMS_THAT_USE_RAW_LOGOS.contains(itemId);
	}

	private void recolorViewForeground(@Nullable View childAt, int foreground, int brandColor) {
		if(childAt instanceof ImageView) {
			ImageView view = (ImageView) childAt;
			Drawable drawable = view.getDrawable();
			if(shouldRecolor(drawable)) {
				Drawable recolored;
				// Wrapper and tint-aware drawables are given a tint list through
				// colorDrawableWrap; other drawables are replaced by a new contrast state drawable
				// built from them.
				if(drawable instanceof DrawableWrapper ||
					drawable instanceof TintAwareDrawable) {
						ColorStateList colorStateList = mFactory.createContrastStateColors(foreground, brandColor);
						recolored = mFactory.colorDrawableWrap(drawable, colorStateList);
				} else {
					recolored = mFactory.createContrastStateDrawable(foreground, brandColor, true, drawable);
				}
				view.setImageDrawable(recolored);
			}
		} else if(childAt instanceof TextView) {
			TextView textView = (TextView) childAt;
			if(shouldRecolor(textView)) {
				// Toolbar Title should not be colored
				if(!TextUtils.equals(textView.getText(), mTitleText)) {
					ColorStateList colorStateList = mFactory.createContrastStateColors(foreground, brandColor);
					textView.setTextColor(colorStateList);
					// The listener is built from the same foreground and brand colors as the tint
					// list set just above.
					childAt.setOnTouchListener(new ColoringTouchListener(textView, foreground, brandColor));
				}
			}
		}
	}

	private boolean shouldRecolor(Drawable drawable) {
		// A missing drawable counts as protected, so an empty ImageView is left as it is.
		if(drawable == null) return false;
		// Only bitmaps can be matched against the cache; every other drawable type is always
		// recolored.
		if(drawable instanceof BitmapDrawable) {
			return !containedInSet(((BitmapDrawable) drawable).getBitmap());
		}
		return true;
	}

	private boolean shouldRecolor(TextView drawable) {
		// A view can opt out with the tag "NO_RECOLOR"; otherwise a single protected compound
		// drawable blocks recoloring of the whole TextView.
		if("NO_RECOLOR".equals(drawable.getTag())) return false;
		for(Drawable dr : drawable.getCompoundDrawables()) {
			if(dr == null) continue;
			if(!shouldRecolor(dr)) {
				return false;
			}
		}
		return true;
	}

	private boolean containedInSet(Bitmap bitmap) {
		for(Bitmap bm : BITMAP_SET) {
			// Bitmap.sameAs compares size, config and pixel data, so each check is a linear scan
			// with pixel comparison over the cached set.
			if(bm.sameAs(bitmap)) {
				return true;
			}
		}
		return false;
	}

	private void setBackground(@Nullable View childAt, int brandColor) {
		// A null view fails the instanceof test and then the null check below, so nothing happens.
		boolean isTitle = childAt instanceof TextView && TextUtils.equals(((TextView)childAt).getText(), mTitleText);
		if(childAt != null && !isTitle) {
			// Passes 0 (transparent) as the first color and the brand color for the other two, the
			// same argument pattern ViewGroupCustomizer uses for a transparent item that shows a
			// selection color when pressed.
			childAt.setBackground(mFactory.createBackgroundDrawable(0, brandColor, brandColor, true));
		}
	}
}
