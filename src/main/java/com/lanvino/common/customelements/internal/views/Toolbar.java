package com.lanvino.common.customelements.internal.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

import java.util.List;

/**
 * Toolbar customized to have a built-in spinner whose items are colored
 * using the toolbar background and the brand color.
 * <p>
 * <b>Attention:</b> the brand color is read from the setting {@code ColorBrandDefault}.
 */
public class Toolbar extends android.support.v7.widget.Toolbar implements AdapterView.OnItemSelectedListener
{
	private static final String TAG = "Toolbar";
	private Spinner mSpinner;
	private AdapterView.OnItemSelectedListener mSpinnerListener;
	private boolean mIsSpinnerVisible;


	//<editor-fold desc="Constructors">
	public Toolbar(Context context)
	{
		super(context);
		init();
	}


	public Toolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}


	public Toolbar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
	//</editor-fold>


	private void init()
	{
		Log.d(Toolbar.class.getSimpleName(), "Initializing customized Toolbar");

		// Neither this toolbar nor its children save state, so spinner contents are not restored
		// on their own; setSpinner must be called again.
		setSaveEnabled(false);
		setSaveFromParentEnabled(false);
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// The spinner comes from inflated children and is null until inflation finishes. Every
		// spinner method that uses it throws if the id is absent.
		mSpinner = (Spinner) findViewById(R.id.screen_toolbar_left_spinner);
	}


	//<editor-fold desc="State persistence">
	@Override
	public Parcelable onSaveInstanceState()
	{
		return super.onSaveInstanceState();
	}


	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(state);
	}
	//</editor-fold>


	@Deprecated
	public void setSpinnerVisible(boolean value)
	{
		mIsSpinnerVisible = value;
		updateSpinnerVisibility();
	}


	/** Shows or hides the spinner according to the visibility flag */
	@Deprecated
	private void updateSpinnerVisibility()
	{
		if(mIsSpinnerVisible) showSpinner();
		else hideSpinner();

		requestLayout();
		invalidate();
	}


	@Deprecated
	public void hideSpinner()
	{
		mSpinner.setVisibility(GONE);
	}


	@Deprecated
	public void showSpinner()
	{
		mSpinner.setVisibility(VISIBLE);

		// Pin the spinner to the end, vertically centered
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL | Gravity.END);
		mSpinner.setLayoutParams(params);
	}


	@Deprecated
	public void centerSpinner()
	{
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		int spacingSmall = getContext().getResources().getDimensionPixelSize(R.dimen.spacing_small);
		params.leftMargin = spacingSmall;
		mSpinner.setLayoutParams(params);
	}


	@Deprecated
	private Drawable makeSpinnerLayers(Drawable background, int alphaColor, int brandColor)
	{
		LayerDrawable rippleIcon;

		// The layers are taken from the resource as they are; the background and colors passed in
		// are not used.
		if((rippleIcon = (LayerDrawable) getResources().getDrawable(R.drawable.spinner_background)) != null)
		{
			return rippleIcon;
		}
		else Log.d(TAG, "Spinner drawable can't be found! Not coloring the background..");
		return null;
	}


	@Deprecated
	public void recolorSpinner()
	{
		if(this.getBackground() instanceof ColorDrawable)
		{
			final int alphaColor = ((ColorDrawable)getBackground()).getColor();
			// The brand color is read from settings on every call rather than cached.
			final int brandColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));
			Drawable
					background = Coloring.get().createBackgroundDrawable(0, brandColor, brandColor, true);
			mSpinner.setBackground(makeSpinnerLayers(background, alphaColor, brandColor));
		}
	}


	/**
	 * Sets colors on the spinner or on items in the popup menu associated with it.
	 *
	 * @param bgColor  Color used as background, and to derive the contrast text color.
	 * @param textView Item or spinner contextual view
	 * @param isLayers If set to TRUE, then layered background will be used instead of regular one
	 *                 and the text color is left unchanged
	 */
	private void recolorSpinnerItem(@ColorInt int bgColor, @Nullable TextView textView, boolean isLayers)
	{
		if(textView == null) return;

		final int brandColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));
		final int textColor = Coloring.get().getContrastColor(bgColor);

		Drawable background = Coloring.get().createBackgroundDrawable(bgColor, brandColor, brandColor, true);
		ColorStateList textColors = Coloring.get().createContrastStateColors(textColor, brandColor);

		if(!isLayers)
		{
			textView.setBackground(background);
			textView.setTextColor(textColors);
		}
		else textView.setBackground(makeSpinnerLayers(background, bgColor, brandColor));
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Only the closed spinner's displayed view (child 0) is recolored. This one uses the plain
		// background with contrast text, unlike the layered version from getView.
		TextView textView = (TextView) parent.getChildAt(0);
		if(getBackground() instanceof ColorDrawable)
			recolorSpinnerItem(((ColorDrawable)getBackground()).getColor(), textView, false);

		if(mSpinnerListener != null)
			mSpinnerListener.onItemSelected(parent, view, position, id);
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		if(mSpinnerListener != null)
			mSpinnerListener.onNothingSelected(parent);
	}


	/**
	 * Fills the spinner with strings from the list and colors its items.
	 * <p>
	 * If the background is a {@code ColorDrawable}, its color is used for the items;
	 * otherwise white is used.
	 * <p>
	 * Finally, the spinner is shown and pinned to the end of the toolbar.
	 * Nothing but the listener is set if the list is empty.
	 *
	 * @param       context   A context to get this and that from
	 * @param       items     Spinner entries
	 * @param       listener        A callback for spinner item selection event.
	 * Use {@link Spinner#getSelectedItemPosition} and {@link Spinner#getSelectedItem}
	 * inside to get the goods.
	 *
	 */
	@Deprecated
	public void setSpinner(@NonNull final Context context, @NonNull final List<String> items, @NonNull final AdapterView.OnItemSelectedListener listener)
	{
		this.mSpinnerListener = listener;

		// If the list is empty, the previous adapter and visibility stay as they were.
		if(items.isEmpty()) return;

		// The contrast text color is derived from bgColor, so a toolbar that has no color
		// background gets text meant for white.
		final int bgColor = (getBackground() instanceof ColorDrawable) ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE;

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.toolbar_spinner_item, items)
		{
			@Override
			@NonNull
			public View getView(int position, View convertView, @NonNull ViewGroup parent)
			{
				View item = super.getView(position, convertView, parent);
				// Views from the closed spinner get the layered background and keep the text color
				// of the layout; dropdown rows are left uncolored.
				recolorSpinnerItem(bgColor, (TextView) item, true);
				return item;
			}
		};

		arrayAdapter.setDropDownViewResource(R.layout.toolbar_spinner_item_dropdown);
		mSpinner.setAdapter(arrayAdapter);
		mSpinner.setOnItemSelectedListener(this);

		// Shows the spinner and pins it to the end, overwriting any earlier centerSpinner layout.
		setSpinnerVisible(true);
	}


	@Deprecated
	@Nullable
	public Spinner getSpinner()
	{
		return mSpinner;
	}
}
