/*
 * Describes the two minibar tabs, IM and participants, by the view ids of their container,
 * selection marker and icon, their idle and active icon resources, and the color settings used to
 * tint them. The three prepare methods read the global settings and Coloring instances, build
 * tinted drawables and cache them in the constant's fields. The three drawable getters throw
 * IllegalStateException until the matching prepare method has run, so prepare must come first.
 */
package com.lanvino.voip.ui.call.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.voip.R;

public enum EMinibarIcon {
	PANEL_IM(R.id.call_activity_minibar_im_container,
			 R.id.call_activity_minibar_im_selection,
			 R.id.call_activity_minibar_im_icon,
			 R.drawable.tab_icon_conference_chat,
			 R.drawable.ic_conference_chat_selected,
			 ESetting.ColorCallNavBar,
			 ESetting.ColorCallNavBar,
			 ESetting.ColorPhoneSelection),
	
	PANEL_PARTICIPANTS(R.id.activity_vccs_minibar_part_container,
			 R.id.activity_vccs_minibar_part_selection,
			 R.id.activity_vccs_minibar_part_icon,
			 R.drawable.tab_icon_participants,
			 R.drawable.ic_participants_selected,
			 ESetting.ColorCallNavBar,
			 ESetting.ColorCallNavBar,
			 ESetting.ColorPhoneSelection),
	;
	
	/**
	 * ALPHA_FULL strips whatever alpha the selector color setting carries; ALPHA_REDUCED, 150 of
	 * 255 (about 59 percent), is then applied to the whole selector drawable.
	 */
	private static final int ALPHA_FULL = 255;
	private static final int ALPHA_REDUCED = 150;
	
	@IdRes
	private final int mContainerId;
	
	@IdRes
	private final int mSelectorViewId;

	@IdRes
	private final int mIconViewId;

	/**
	 * The three drawables are null until their prepare method runs and are kept on the shared enum
	 * constant, so each prepare call replaces the drawable for every user of that constant.
	 */
	@Nullable
	private Drawable mIdleDrawable;

	@Nullable
	private Drawable mActiveDrawable;
	
	@Nullable
	private Drawable mSelectorDrawable;

	@DrawableRes
	private final int mIdleDrawableId;
	
	@DrawableRes
	private final int mActiveDrawableId;
	
	@NonNull
	private final ESetting mIdleColor;
	
	@NonNull
	private final ESetting mActiveColor;
	
	@NonNull
	private final ESetting mSelectorColor;
	
	EMinibarIcon(@IdRes int containerId,
			     @IdRes int selectorViewId,
			     @IdRes int iconViewId, 
			     @DrawableRes int idleDrawableId,
			     @DrawableRes int activeDrawableId,
			     @NonNull ESetting idleColor,
			     @NonNull ESetting activeColor,
			     @NonNull ESetting selectorColor) {
		
		mContainerId = containerId;
		mSelectorViewId = selectorViewId;
		mIconViewId = iconViewId;
		mIdleDrawableId = idleDrawableId;
		mActiveDrawableId = activeDrawableId;
		mIdleColor = idleColor;
		mActiveColor = activeColor;
		mSelectorColor = selectorColor;
	}
	
	/**
	 * Builds a three-slot state drawable: the first slot is the icon tinted with the idle color
	 * setting, the other two the icon tinted with the contrast color that getContrastColor returns
	 * for the brand default color.
	 */
	public void prepareIdleDrawable(@NonNull Context context) {
		Drawable drawable = context.getResources().getDrawable(mIdleDrawableId);
		int idleColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(mIdleColor));
		int brandColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));
		int contrastColor = Coloring.get().getContrastColor(brandColor);
		Drawable idleToCol = Coloring.get().colorDrawable(drawable, idleColor);
		Drawable contToCol = Coloring.get().colorDrawable(drawable, contrastColor);
		mIdleDrawable = Coloring.get().createMultiStateDrawable(idleToCol, contToCol, contToCol, true);  
	}
	
	/**
	 * Same steps as prepareIdleDrawable with the active icon and color; both constants pass
	 * ColorCallNavBar for idle and active, so the idle and active drawables differ only in the
	 * icon resource.
	 */
	public void prepareActiveDrawable(@NonNull Context context) {
		Drawable drawable = context.getResources().getDrawable(mActiveDrawableId);
		int activeColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(mActiveColor));
		int brandColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));
		int contrastColor = Coloring.get().getContrastColor(brandColor);
		Drawable activeToCol = Coloring.get().colorDrawable(drawable, activeColor);
		Drawable contToCol = Coloring.get().colorDrawable(drawable, contrastColor);
		mActiveDrawable = Coloring.get().createMultiStateDrawable(activeToCol, contToCol, contToCol, true);  
	}
	
	public void prepareSelectorDrawable(@NonNull Context context) {
		Drawable d = context.getResources().getDrawable(R.drawable.circle);
		int color = Coloring.get().decodeColor(Controllers.get().settings.getStr(mSelectorColor));
		// Example: a setting decoding to 0x80FF0000 becomes 0xFFFF0000 here, so the setting's
		// alpha is dropped and only the fixed ALPHA_REDUCED below, not the setting, sets the
		// selector's opacity.
		int colorNoAlpha = Color.argb(ALPHA_FULL, Color.red(color), Color.green(color), Color.blue(color));
		mSelectorDrawable = Coloring.get().colorDrawable(d, colorNoAlpha);
		mSelectorDrawable.setAlpha(ALPHA_REDUCED);
	}
	
	@IdRes
	public final int getContainerViewId() {
		return mContainerId;
	}
	
	@IdRes
	public final int getIconViewId() {
		return mIconViewId;
	}

	@IdRes
	public int getSelectorViewId() {
		return mSelectorViewId;
	}

	@NonNull
	public Drawable getIdleDrawable() {
		// Nothing is built lazily here, so calling a getter before its prepare method throws
		// instead of loading the drawable.
		if(mIdleDrawable == null) {
			throw new IllegalStateException("You forgot to call #prepareIdleDrawable()");
		}
		return mIdleDrawable;
	}

	@NonNull
	public Drawable getActiveDrawable() {
		if(mActiveDrawable == null) {
			throw new IllegalStateException("You forgot to call #prepareActiveDrawable()");
		}
		return mActiveDrawable;
	}
	
	@NonNull
	public Drawable getSelectorDrawable() {
		if(mSelectorDrawable == null) {
			throw new IllegalStateException("You forgot to call #prepareSelectorDrawable()");
		}
		return mSelectorDrawable;
	}
}
