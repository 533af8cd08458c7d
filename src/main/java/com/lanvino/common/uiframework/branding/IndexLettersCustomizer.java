/*
 * Brands an IndexLettersView by coloring its text with the brand tint setting and replacing its
 * background with a state drawable built on the brand default color. The settings source comes
 * from the constructor, and applyChanges reads the current setting values on each call.
 */
package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

public class IndexLettersCustomizer extends AbstractCustomizer
{
	private final String TAG = IndexLettersCustomizer.class.getSimpleName();

	private ISettingsCtrlActions mSettings;
	private Coloring mFactory;

	public IndexLettersCustomizer(@NonNull Context aContextWrapper, IController aControllers)
	{
		super(aContextWrapper);
		mSettings 	 = aControllers.getSettingsCtrl().getEvents();
		mFactory 	 = Coloring.get();

		if (mSettings == null) throw new IllegalArgumentException("Controllers must be non-null!");
	}

	@Override
	public void applyChanges()
	{
		// A null target also fails the instanceof test. Any target that is not an IndexLettersView
		// is logged and left unchanged, so the cast below cannot fail.
		if(mTarget == null || ! (mTarget instanceof IndexLettersView))
		{
			Log.e(TAG, "Target should be set prior to this call");
			return;
		}

		IndexLettersView textView = (IndexLettersView)mTarget;
		int textColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandTint));
		int backgroudColor = mFactory.decodeColor(mSettings.getStr(ESetting.ColorBrandDefault));

		// An empty Rect is the fallback. When a background exists, its bounds are passed on so the
		// new drawable can take the old one's size.
		Rect stateListRect = new Rect();
		if (mTarget.getBackground() != null) {
			stateListRect = mTarget.getBackground().getBounds();
		}

		// The brand default goes in the second color slot, which carries the pressed color in the
		// other customizers' calls. The first and third slots are 0.
		Drawable d = mFactory.createBackgroundDrawable(0, backgroudColor, 0, true, stateListRect);

		textView.setTextColor(textColor);
		textView.setBackground(d);
	}
}
