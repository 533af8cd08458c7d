/*
 * Shows a screen run by ScreenManager inside an Android Dialog, either as a sized dialog, a bottom
 * sheet, or a popup pinned to an anchor view with an arrow. Builder gathers the activity, screen,
 * style, size, anchor and colours; the constructor picks a theme from the style, sets up the
 * window and builds a hidden view tree around a FrameLayout that carries the container id. show()
 * sizes the window and hands that container to ScreenManager, and for anchored popups it starts a
 * chain of three layout listeners (location, arrow, reveal), each removing itself and adding the
 * next. onStop pauses and stops the screen, and dismiss hides it and clears the screen fields. The
 * deprecated static factories build a themed dialog with a bare container and expect putScreen
 * before show.
 */
package com.lanvino.common.uiframework.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvino.common.R;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.popups.ScreenHolder;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;

import io.github.douglasjunior.androidSimpleTooltip.ArrowDrawable;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState.PAUSED;
import static com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState.STOPPED;

/**
 * Each constructor calls CreateDialogThreadCheck.check() right after the Dialog super constructor,
 * so every creation path goes through that check.
 */
public final class ScreenHolderDialog extends Dialog implements ScreenHolder {
	public static final int MENU_INVALIDATION_DELAY_FOR_POPUPS = 150;
	/**
	 * Divisor used by the arrow listener to take half of a width or height.
	 */
	public static final float HALF = 2f;

	/**
	 * Values accepted by DialogStyle; getThemeForStyle, setContentLayout and the deprecated
	 * createDialog switch on them to choose theme and window size.
	 */
	public static final int DIALOG_MIN_SIZE = 0;
	public static final int DIALOG_MIN_WIDTH = 1;
	public static final int DIALOG_MIN_HEIGHT = 2;
	public static final int DIALOG_MAX_SIZE = 3;
	public static final int DIALOG_MAX_SIZE_NO_MARGIN = 4;
	public static final int DIALOG_FIXED_SIZE = 5;
	public static final int DIALOG_FULL_SCREEN = 6;
	public static final int DIALOG_FULL_SCREEN_NO_MARGINS = 7;
	public static final int DIALOG_BOTTOM_SHEET = 8;
    /**
     * Initial Builder style; it shares the fixed-size theme with DIALOG_FIXED_SIZE and keeps the
     * caller's width and height.
     */
    public static final int DIALOG_DEFAULT = -1;

	private static final String TAG = "ScreenHolderDialog";

	/*
	 * New API fields:
	 */
	@DialogStyle
	private int mStyle;
	/**
	 * Read once in configDialogWindow; false requests FEATURE_NO_TITLE.
	 */
	private boolean mShowTitle;
	/**
	 * Window width in pixels or WindowManager.LayoutParams WRAP_CONTENT/MATCH_PARENT; show()
	 * applies it only when both dimensions are nonzero, and calculateLocation uses it to centre
	 * the popup on the anchor.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * -1 means no background colour is put on the content view.
	 */
	private int mBackgroundColor;
	private int mArrowColor;
	private int mGravity;
	private int mArrowDirection;
	/**
	 * Boxed, and unboxed by setCancelable and the if in init(), so it must be set before init()
	 * runs.
	 */
	private Boolean mCancelable;
	private IActivityEnum mActivityDescriptor;
	private IScreenEnum mScreenDescriptor;
	private Bundle mScreenBundle;
	/**
	 * Set only through the Builder; mShowArrow is true exactly when it is non-null.
	 */
	private View mAnchorView;
	private boolean mShowArrow;
	/**
	 * Gap in pixels between anchor and popup, read from simpletooltip_margin.
	 */
	private float mMargin;

	/**
	 * FrameLayout with id screen_holder_dialog_container that the screen is shown into; show()
	 * compares its tag with the shown screen's descriptor name and may replace it with the view
	 * found by that id.
	 */
	private ViewGroup mContentView;
	/**
	 * Root passed to setContentView by the Builder path; kept INVISIBLE until show() or the last
	 * layout listener reveals it. Stays null for dialogs made by the deprecated factories.
	 */
	@Nullable
	private View mContentLayout;
	private ImageView mArrowView;

	/**
	 * Source-only annotation that limits style parameters and fields to the constants above.
	 */
	@IntDef({DIALOG_DEFAULT, DIALOG_MIN_SIZE, DIALOG_MIN_WIDTH, DIALOG_MIN_HEIGHT, DIALOG_MAX_SIZE, DIALOG_MAX_SIZE_NO_MARGIN, DIALOG_FIXED_SIZE, DIALOG_FULL_SCREEN, DIALOG_FULL_SCREEN_NO_MARGINS, DIALOG_BOTTOM_SHEET})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DialogStyle {
	}

	/*
	* Old API:
	*/
	private ScreenHolderDialog(Context context) {
		// Deprecated constructors; only the themed one is used, by createDialog.
		super(context);
		CreateDialogThreadCheck.check();
	}

	private ScreenHolderDialog(Context context, int themeResId) {
		super(context, themeResId);
		Log.d(TAG, "Create dialog using deprecated API");
		CreateDialogThreadCheck.check();
	}

	private ScreenHolderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		CreateDialogThreadCheck.check();
	}

	/**
	 * This method is deprecated. Please use builder to create instances of this class.
	 *
	 * @see Builder
	 */
	@Deprecated
	public static ScreenHolderDialog createBottomSheet(@NonNull AbstractActivity parentActivity) {
		// Bottom sheet without a title; delegates with width and height 0, which the switch then
		// replaces.
		return createDialog(parentActivity, DIALOG_BOTTOM_SHEET, false);
	}

	/**
	 * This method is deprecated. Please use builder to create instances of this class.
	 *
	 * @see Builder
	 */
	@Deprecated
	public static ScreenHolderDialog createDialog(@NonNull AbstractActivity parentActivity, int style, boolean showTitle) {
		// Width and height 0 mean show() keeps the theme's size unless the style switch below
		// assigns sizes.
		return createDialog(parentActivity, style, showTitle, 0, 0);
	}

	/**
	 * This method is deprecated. Please use builder to create instances of this class.
	 *
	 * @see Builder
	 */
	@Deprecated
	private static ScreenHolderDialog createDialog(@NonNull AbstractActivity parentActivity, int style, boolean showTitle, int width, int height) {
		// Base theme, kept for DIALOG_MIN_SIZE, MIN_WIDTH, MIN_HEIGHT, MAX_SIZE and unknown
		// styles.
		int theme = R.style.Theme_DefaultAppTheme_ScreenDialog;

		// Carries the same id that show() looks up with findViewById to find where the screen
		// goes.
		FrameLayout container = new FrameLayout(parentActivity);
		container.setId(R.id.screen_holder_dialog_container);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Chooses the theme and window size per style. For example DIALOG_MIN_WIDTH gives width
		// WRAP_CONTENT and height MATCH_PARENT and shrinks the container the same way;
		// DIALOG_FULL_SCREEN_NO_MARGINS keeps 0 x 0, so show() never calls setLayout.
		switch (style) {
			case DIALOG_FIXED_SIZE:
			case DIALOG_DEFAULT:
				theme = R.style.Theme_DefaultAppTheme_ScreenDialog_FixedSize;
				break;
			case DIALOG_MIN_SIZE:
				width = WindowManager.LayoutParams.WRAP_CONTENT;
				height = WindowManager.LayoutParams.WRAP_CONTENT;
				container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case DIALOG_MIN_WIDTH:
				width = WindowManager.LayoutParams.WRAP_CONTENT;
				height = WindowManager.LayoutParams.MATCH_PARENT;
				container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				break;
			case DIALOG_MIN_HEIGHT:
				width = WindowManager.LayoutParams.MATCH_PARENT;
				height = WindowManager.LayoutParams.WRAP_CONTENT;
				container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case DIALOG_MAX_SIZE:
				width = WindowManager.LayoutParams.MATCH_PARENT;
				height = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case DIALOG_MAX_SIZE_NO_MARGIN:
				theme = R.style.Theme_DefaultAppTheme_ScreenDialog_NoMargin;
				width = WindowManager.LayoutParams.MATCH_PARENT;
				height = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case DIALOG_FULL_SCREEN:
				theme = R.style.Theme_DefaultAppTheme_ScreenDialog_Fullscreen;
				width = WindowManager.LayoutParams.MATCH_PARENT;
				height = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case DIALOG_FULL_SCREEN_NO_MARGINS:
				theme = R.style.Theme_DefaultAppTheme_ScreenDialog_Fullscreen_NoMargin;
				break;
			case DIALOG_BOTTOM_SHEET:
				// On tablets the sheet width is capped at bottom_sheet_max_width pixels; phones
				// use the full width.
				width = AndroidUtils.Screen.isTablet(parentActivity) ? parentActivity.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_max_width) : WindowManager.LayoutParams.MATCH_PARENT;
				height = WindowManager.LayoutParams.WRAP_CONTENT;
				container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				theme = R.style.BottomSheetDialog;
				break;
			default:
				break;
		}

		// The style is not stored here, so mStyle stays at its default and mShowArrow stays false
		// for dialogs made this way.
		ScreenHolderDialog dialog = new ScreenHolderDialog(parentActivity, theme);
		dialog.setLayout(width, height);
		dialog.setActivityDescriptor(parentActivity.getDescriptor());

		Window window = dialog.getWindow();
		if (window != null) {
			// Bottom sheets stick to the bottom edge; other styles resize when the soft keyboard
			// opens.
			if (style == DIALOG_BOTTOM_SHEET) {
				window.getAttributes().gravity = Gravity.BOTTOM;
			} else {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}

		// requestWindowFeature must happen before setContentView, as Android rejects feature
		// requests once content is added.
		if (!showTitle) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(container);
		// The returned dialog has no screen yet; putScreen must set descriptor and bundle before
		// show().
		return dialog;
	}

	/*
	* New API:
	*/

	private ScreenHolderDialog(Builder builder) {
		// The theme is fixed at super() time, so the style must be known before any field is
		// copied.
		super(builder.activity, getThemeForStyle(builder.style));
		Log.d(TAG, "Create dialog using new API");
		CreateDialogThreadCheck.check();

		mActivityDescriptor = builder.activity.getDescriptor();
		mAnchorView = builder.anchorView;
		mShowArrow = builder.anchorView != null;
		mScreenDescriptor = builder.screen;
		mStyle = builder.style;
		mShowTitle = builder.showTitle;
		mWidth = builder.width;
		mHeight = builder.height;
		mBackgroundColor = builder.backgroundColor;
		mArrowColor = builder.arrowColor;
		mGravity = builder.gravity;
		mArrowDirection = builder.arrowDirection;
		mScreenBundle = builder.bundle;
		// Resolved here because Dialog's Context is available only after super().
		mMargin = getContext().getResources().getDimension(R.dimen.simpletooltip_margin);
		mCancelable = builder.cancelable;
		// Runs last because configContentView reads style, arrow direction, colours and size
		// copied above.
		init();
	}

	private void init() {
		setCancelable(mCancelable);
		// Outside touches cancel only when the dialog is cancelable; otherwise the Dialog default
		// is left unchanged.
		if (mCancelable) {
			setCanceledOnTouchOutside(true);
		}

		// Window setup goes first because it may request FEATURE_NO_TITLE, which must precede
		// setContentView in configContentView.
		configDialogWindow();
		configContentView();
	}

	private void configDialogWindow() {
		Window window = getWindow();
		if (window != null) {
			// Anchored popups use START|TOP gravity so that lp.x and lp.y set by
			// mLocationLayoutListener are offsets from the top-left corner; the transparent
			// background leaves only the arrow and content visible.
			if (mStyle == DIALOG_BOTTOM_SHEET) {
				window.getAttributes().gravity = Gravity.BOTTOM;
			} else if (mShowArrow) {
				window.getAttributes().gravity = (Gravity.START | Gravity.TOP);
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			} else {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}

		if (!mShowTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	/**
	 * Builds a LinearLayout that holds the screen container and, for anchored popups, an arrow
	 * ImageView, then sets it as the dialog content in a hidden state.
	 */
	private void configContentView() {
		mContentView = new FrameLayout(getContext());
		mContentView.setId(R.id.screen_holder_dialog_container);
		// Also rewrites mWidth/mHeight for the style, so it must run before show() applies them.
		setContentLayout(mContentView);

		LinearLayout container = new LinearLayout(getContext());
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// LEFT and RIGHT arrows sit beside the content, so the row is horizontal; any other
		// direction stacks vertically.
		container.setOrientation((mArrowDirection == ArrowDrawable.LEFT || mArrowDirection == ArrowDrawable.RIGHT)
				? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		container.setPadding(0, 0, 0, 0);

		if (mShowArrow) {
			ArrowDrawable arrowDrawable = new ArrowDrawable(mArrowColor, mArrowDirection);
			float arrowWidth = getContext().getResources().getDimension(R.dimen.simpletooltip_arrow_width);
			float arrowHeight = getContext().getResources().getDimension(R.dimen.simpletooltip_arrow_height);
			mArrowView = new ImageView(getContext());
			mArrowView.setImageDrawable(arrowDrawable);

			LinearLayout.LayoutParams arrowParams;
			// Side arrows are the same shape turned, so their width and height are swapped.
			if (mArrowDirection == ArrowDrawable.TOP || mArrowDirection == ArrowDrawable.BOTTOM) {
				arrowParams = new LinearLayout.LayoutParams((int) arrowWidth, (int) arrowHeight, 0);
			} else {
				arrowParams = new LinearLayout.LayoutParams((int) arrowHeight, (int) arrowWidth, 0);
			}
			arrowParams.gravity = Gravity.CENTER;

			mArrowView.setLayoutParams(arrowParams);

			// LEFT and TOP arrows go before the content; RIGHT and BOTTOM go after it, giving the
			// arrow order matched by the 1-pixel nudge in mArrowLayoutListener.
			if (mArrowDirection == ArrowDrawable.LEFT || mArrowDirection == ArrowDrawable.TOP) {
				container.addView(mArrowView);
				container.addView(mContentView);
			} else {
				container.addView(mContentView);
				container.addView(mArrowView);
			}
			// From Lollipop the container is clipped to a rounded outline; older versions get
			// spacing_micro padding instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				roundOutView(mContentView);
			} else {
				int margin = getContext().getResources().getDimensionPixelSize(R.dimen.spacing_micro);
				mContentView.setPadding(margin, margin, margin, margin);
			}
		} else {
			container.addView(mContentView);
		}

		// Weight 0 so the arrow and content take only their own sizes in the LinearLayout.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		contentParams.gravity = Gravity.CENTER;
		mContentView.setLayoutParams(contentParams);
		// -1 means no background color was set
		if (mBackgroundColor != -1) {
			mContentView.setBackground(new ColorDrawable(mBackgroundColor));
		}
		// INVISIBLE rather than GONE keeps the view measured and laid out, which the location and
		// arrow listeners need before it is revealed.
		mContentLayout = container;
		mContentLayout.setVisibility(View.INVISIBLE);

		setContentView(mContentLayout);
	}

	/**
	 * Same theme choice as the deprecated createDialog switch; any style not listed gets the base
	 * screen dialog theme.
	 */
	private static int getThemeForStyle(int style) {
		switch (style) {
			case DIALOG_FIXED_SIZE:
			case DIALOG_DEFAULT:
				return R.style.Theme_DefaultAppTheme_ScreenDialog_FixedSize;
			case DIALOG_MAX_SIZE_NO_MARGIN:
				return R.style.Theme_DefaultAppTheme_ScreenDialog_NoMargin;
			case DIALOG_FULL_SCREEN:
				return R.style.Theme_DefaultAppTheme_ScreenDialog_Fullscreen;
			case DIALOG_FULL_SCREEN_NO_MARGINS:
				return R.style.Theme_DefaultAppTheme_ScreenDialog_Fullscreen_NoMargin;
			case DIALOG_BOTTOM_SHEET:
				return R.style.BottomSheetDialog;
			default:
				return R.style.Theme_DefaultAppTheme_ScreenDialog;
		}
	}

	/**
	 * Starts from MATCH_PARENT params, then overrides params and mWidth/mHeight per style. The
	 * Builder's size survives only for DIALOG_FIXED_SIZE, DIALOG_DEFAULT and
	 * DIALOG_FULL_SCREEN_NO_MARGINS; for example width 300 with DIALOG_MAX_SIZE becomes
	 * MATCH_PARENT.
	 */
	private void setContentLayout(@NonNull ViewGroup layout) {
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		switch (mStyle) {
			case DIALOG_FIXED_SIZE:
			case DIALOG_DEFAULT:
				break;
			case DIALOG_MIN_SIZE:
				mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
				mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case DIALOG_MIN_WIDTH:
				mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
				mHeight = WindowManager.LayoutParams.MATCH_PARENT;
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				break;
			case DIALOG_MIN_HEIGHT:
				mWidth = WindowManager.LayoutParams.MATCH_PARENT;
				mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case DIALOG_MAX_SIZE:
				mWidth = WindowManager.LayoutParams.MATCH_PARENT;
				mHeight = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case DIALOG_MAX_SIZE_NO_MARGIN:
				mWidth = WindowManager.LayoutParams.MATCH_PARENT;
				mHeight = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case DIALOG_FULL_SCREEN:
				mWidth = WindowManager.LayoutParams.MATCH_PARENT;
				mHeight = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case DIALOG_FULL_SCREEN_NO_MARGINS:
				break;
			case DIALOG_BOTTOM_SHEET:
				// Same tablet cap as in createDialog, measured against the dialog's own Context.
				mWidth = AndroidUtils.Screen.isTablet(getContext()) ? getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_max_width) : WindowManager.LayoutParams.MATCH_PARENT;
				mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
		}
	}

	/**
	 * Clips the view to a rounded rectangle covering its current width and height; clipping is
	 * switched on from inside getOutline.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void roundOutView(View view) {
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				int height = view.getHeight();
				float radius = 15.707964f;
				outline.setRoundRect(0, 0, view.getWidth(), height, radius);
				view.setClipToOutline(true);
			}
		});
	}

	/**
	 * This method is deprecated. Please use builder to create instances of this class.
	 *
	 * @see Builder
	 */
	@Deprecated
	private void setLayout(int width, int height) {
		// Sizes used only by show(); 0 in either dimension leaves the window size untouched.
		mWidth = width;
		mHeight = height;
	}

	/*
	 * Common logic:
	 */

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void show() {
		// Read before super.show(), after which isShowing() is always true; a repeat call stops
		// after super.show() and does not show the screen again.
		boolean wasShowing = isShowing();
		super.show();

		if (wasShowing) {
			Log.d(TAG, "Already showing -> return!");
			return;
		}

		// WRAP_CONTENT and MATCH_PARENT are negative, so they pass this check; only 0 means keep
		// the theme size.
		if (mWidth != 0 && mHeight != 0 && getWindow() != null) {
			getWindow().setLayout(mWidth, mHeight);
		}

		if (mContentLayout != null) {
			// Anchored popups stay hidden until the listener chain has placed the window and
			// arrow; other dialogs are revealed at once.
			if (mShowArrow) {
				mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLocationLayoutListener);
			} else {
				mContentLayout.setVisibility(View.VISIBLE);
				Log.d(TAG, "Set Content Layout to VISIBLE");
			}
		}

		ScreenManager screenManager = Orion.get().getScreenManager(mActivityDescriptor);
		AbstractScreen shownScreen = screenManager.getScreen(mScreenDescriptor);
		// The screen is shown again when there is no container, no live screen, the container tag
		// differs from the screen name, or the screen is DESTROYED; otherwise the running screen
		// only gets the bundle through onNewConfig.
		if (mContentView == null || shownScreen == null
				|| !String.valueOf(mContentView.getTag()).equals(shownScreen.getDescriptor().name())
				|| shownScreen.getState() == AbstractScreen.EScreenState.DESTROYED) {
			// For deprecated-API dialogs mContentView is still null here, so the container is
			// always found by id.
			mContentView = (ViewGroup) findViewById(R.id.screen_holder_dialog_container);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Needs a non-null mScreenBundle, which build() or putScreen supplies.
			mScreenBundle.putBoolean("KEY_SKIP_RESUME", false);
			// Shows the screen synchronously into the container and passes this dialog as its
			// holder.
			screenManager.synchronousShow(mScreenDescriptor, mContentView, lp, this, mScreenBundle);

			// Read again after the synchronous show; if the manager still has no screen, the state
			// is treated as broken and an exception is thrown.
			shownScreen = screenManager.getScreen(mScreenDescriptor);
			if (shownScreen == null) {
				throw new IllegalStateException("Screen is null at this point");
			}
			shownScreen.invalidateMenu();
		} else {
			if (ClientConfig.get().isDebugMode()) {
				Log.d(TAG, "Screen already showing: " + mScreenDescriptor.name());
			}
			shownScreen.onNewConfig(mScreenBundle);
		}
	}

	@Override
	protected void onStop() {
		// Moves the screen to PAUSED, then STOPPED, each only when canTransitionTo allows it for
		// the activity state and multi-window flag. The second check reads the state after the
		// first, so a successful pause can enable the stop.
		super.onStop();

		ScreenManager screenManager = Orion.get().getScreenManager(mActivityDescriptor);
		AbstractScreen disappearingScren = screenManager.getScreen(mScreenDescriptor);

		if (disappearingScren != null) {
			// Counts as multi-window if the manager is in that state now or was before.
			boolean multiWindow = screenManager.isMultiWindowState() || screenManager.wasMultiWindowState();

			if (disappearingScren.getState().canTransitionTo(PAUSED, screenManager.getActivityState(), multiWindow)) {
				smartStateOkLog(disappearingScren.getName(), disappearingScren.getState(), PAUSED);
				disappearingScren.onPause(false);
				disappearingScren.setState(PAUSED);
			} else {
				smartStateFailLog(disappearingScren.getName(), disappearingScren.getState(), PAUSED);
			}

			if (disappearingScren.getState().canTransitionTo(STOPPED, screenManager.getActivityState(), multiWindow)) {
				smartStateOkLog(disappearingScren.getName(), disappearingScren.getState(), STOPPED);
				disappearingScren.onStop(false);
				disappearingScren.setState(STOPPED);
			} else {
				smartStateFailLog(disappearingScren.getName(), disappearingScren.getState(), STOPPED);
			}
		}
	}

	@Override
	public void dismiss() {
		// The Dialog is dismissed first; then the screen is told, its container hidden, and
		// descriptor and bundle cleared, so a later show() needs putScreen again.
		super.dismiss();

		ScreenManager screenManager = Orion.get().getScreenManager(mActivityDescriptor);
		AbstractScreen destroyingScreen = screenManager.getScreen(mScreenDescriptor);

		if (destroyingScreen != null) {
			if (ClientConfig.get().isDebugMode()) {
				Log.d(TAG, "Screen hiding due to fragment destroy, container: " + mContentView);
			}
			destroyingScreen.onScreenHolderDialogDismissed();
			screenManager.hide(mContentView);
			mScreenDescriptor = null;
			mScreenBundle = null;
		}

		// All three listeners are removed because dismissal can happen at any stage of the reveal
		// chain.
		if (mContentLayout != null) {
			mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLocationLayoutListener);
			mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mArrowLayoutListener);
			mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mShowLayoutListener);
		}
	}

    /**
     * This method is deprecated. Please use builder to create instances of this class.
     *
     * @see Builder
     */
	@Deprecated
	private void setActivityDescriptor(IActivityEnum activityDescriptor) {
		mActivityDescriptor = activityDescriptor;
	}

	/**
	 * This method is deprecated. Please use builder to create instances of this class.
	 *
	 * @see Builder
	 */
	@Deprecated
	public ScreenHolderDialog putScreen(@NonNull IScreenEnum screenDescriptor, @Nullable Bundle screenBundle) {
		// A null bundle becomes a new one so the origin key can always be written.
		Bundle bundle = screenBundle;
		if (screenBundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("KEY_ORIGIN", "ScreenHolderDialog#showScreen()");

		this.mScreenDescriptor = screenDescriptor;
		this.mScreenBundle = bundle;

		return this;
	}

    /**
     * This method is deprecated. Please use builder to create instances of this class.
     *
     * @see Builder
     */
	@Deprecated
	public ScreenHolderDialog putScreen(@NonNull IScreenEnum screenDescriptor) {
		return putScreen(screenDescriptor, null);
	}

	/**
	 * Both transition logs print only in debug mode; the success message notes the change came
	 * from this holder.
	 */
	private void smartStateOkLog(
			@NonNull String name, @NonNull AbstractScreen.EScreenState current, @NonNull AbstractScreen.EScreenState target) {
		if (ClientConfig.get().isDebugMode()) {
			Log.d("ScreenTransition",
					String.format("Transitioning screen %s from %s to %s", name, current.name(), target.name()) + ", by fragment");
		}
	}

	private void smartStateFailLog(
			@NonNull String name, @NonNull AbstractScreen.EScreenState current, @NonNull AbstractScreen.EScreenState target) {
		if (ClientConfig.get().isDebugMode()) {
			Log.d("ScreenTransition",
					String.format("Won't transition screen %s from %s to %s", name, current.name(), target.name()));
		}
	}

	/**
	 * First stage of the anchored reveal: moves the window next to the anchor, then hands over to
	 * mArrowLayoutListener.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener mLocationLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Window window = getWindow();
			if (window == null || mContentLayout == null || !isShowing()) {
				Log.d(TAG, "LocationLayoutListener: (Window == null OR ContentLayout == null OR isShowing == false) -> return!");
				return;
			}

			// calculateLocation() subtracts the status bar height and then clamps x and y to at
			// least 0, so neither is negative here. Were one negative, this listener would stay
			// registered and try again on the next layout pass.
			PointF location = calculateLocation();
			if (location.x < 0 || location.y < 0) {
				Log.d(TAG, "LocationLayoutListener: location [" + location + "] (location.x < 0 OR location.y < 0) -> return!");
				return;
			}
			Log.d(TAG, "LocationLayoutListener: location [" + location + "]");

			// Removing itself before adding the next stage makes each stage run once per show().
			mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mArrowLayoutListener);

			// With START|TOP window gravity these are offsets from the top-left of the screen
			// area.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = (int) location.x;
			lp.y = (int) location.y;
			window.setAttributes(lp);

			// Forces another layout pass so the next listener fires with the window at its new
			// place.
			mContentLayout.requestLayout();
		}
	};

	/**
	 * Second stage: slides the arrow along the content edge so it points at the anchor's centre,
	 * then hands over to mShowLayoutListener.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener mArrowLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Window window = getWindow();
			if (window == null || mContentLayout == null || !isShowing()) {
				Log.d(TAG, "ArrowLayoutListener: (Window == null OR ContentLayout == null OR isShowing == false) -> return!");
				return;
			}

			mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mShowLayoutListener);

			if (mShowArrow) {
				final RectF anchorRect = SimpleTooltipUtils.calculeRectOnScreen(mAnchorView);
				final RectF contentRect = SimpleTooltipUtils.calculeRectOnScreen(mContentLayout);
				float arrowX = 0f;
				float arrowY = 0f;
				// Side arrow: arrowX first holds the minimum inset (paddingTop plus 2dp) and
				// arrowY is clamped to [inset, height - arrowHeight - inset]. Example: content
				// height 200, arrow 20, inset 4, anchor centre 30 px above content centre: 90 - 30
				// = 60, within range; with dy 120 it gives -30, clamped to 4.
				if (mArrowDirection != ArrowDrawable.TOP && mArrowDirection != ArrowDrawable.BOTTOM) {
					arrowX = mContentLayout.getPaddingTop() + SimpleTooltipUtils.pxFromDp(2f);
					float arrowHeight = mArrowView.getHeight();
					float centerOfPopupY = contentRect.height() / HALF - arrowHeight / HALF;
					float dy = contentRect.centerY() - anchorRect.centerY();
					arrowY = centerOfPopupY - dy;
					if (arrowY > arrowX) {
						if (arrowY + arrowHeight + arrowX > contentRect.height()) {
							arrowY = contentRect.height() - arrowHeight - arrowX;
						}
					} else {
						arrowY = arrowX;
					}

					// After clamping, arrowX becomes the arrow's own left edge nudged one pixel
					// toward the content: left for RIGHT arrows, right for LEFT ones.
					arrowX = mArrowView.getLeft() + (mArrowDirection == ArrowDrawable.RIGHT ? -1 : 1);
				} else {
					// Top/bottom arrow: same centring and clamping on the x axis, with paddingLeft
					// plus 2dp as inset and the content width as the limit.
					arrowY = mContentLayout.getPaddingLeft() + SimpleTooltipUtils.pxFromDp(2f);
					float arrowWidth = mArrowView.getWidth();
					float centerOfPopupX = contentRect.width() / HALF - arrowWidth / HALF;
					float dx = contentRect.centerX() - anchorRect.centerX();
					arrowX = centerOfPopupX - dx;
					if (arrowX > arrowY) {
						if (arrowX + arrowWidth + arrowY > contentRect.width()) {
							arrowX = contentRect.width() - arrowWidth - arrowY;
						}
					} else {
						arrowX = arrowY;
					}
					// One pixel up for BOTTOM arrows, down for TOP ones, again toward the content.
					arrowY = mArrowView.getTop() + (mArrowDirection == ArrowDrawable.BOTTOM ? -1 : 1);
				}
				SimpleTooltipUtils.setX(mArrowView, (int) arrowX);
				SimpleTooltipUtils.setY(mArrowView, (int) arrowY);
			}
			mContentLayout.requestLayout();
		}
	};

	/**
	 * Last stage: reveals the content once window position and arrow are set, and runs once.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener mShowLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Window window = getWindow();
			if (window == null || mContentLayout == null || !isShowing()) {
				Log.d(TAG, "ShowLayoutListener: Window == null OR ContentLayout == null OR isShowing == false -> return!");
				return;
			}

			mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			mContentLayout.setVisibility(View.VISIBLE);
			Log.d(TAG, "ShowLayoutListener: Set Content Layout to VISIBLE");
		}
	};

	/**
	 * Places the popup beside the anchor, measured in window coordinates. Example with BOTTOM
	 * gravity: anchor left 100, right 200, bottom 90, mWidth 300, margin 10 gives x = 150 - 150 =
	 * 0, y = 100; a 24 px status bar makes y 76.
	 */
	private PointF calculateLocation() {
		PointF location = new PointF();
		final RectF anchorRect = SimpleTooltipUtils.calculeRectInWindow(mAnchorView);
		final PointF anchorCenter = new PointF(anchorRect.centerX(), anchorRect.centerY());

		Log.d(TAG, "calculateLocation: anchorRect [" + anchorRect + "]");
		switch (mGravity) {
			case Gravity.END:
				location.x = (anchorRect.right + mMargin);
				location.y = (anchorCenter.y - mHeight / 2f);
				break;
			case Gravity.START:
				location.x = (anchorRect.left - mWidth - mMargin);
				location.y = (anchorCenter.y - mHeight / 2f);
				break;
			case Gravity.BOTTOM:
				location.x = (anchorCenter.x - mWidth / 2f);
				location.y = (anchorRect.bottom + mMargin);
				break;
			case Gravity.TOP:
				location.x = (anchorCenter.x - mWidth / 2f);
				location.y = (anchorRect.top - mHeight - mMargin);
				break;
			case Gravity.CENTER:
				location.x = (anchorCenter.x - mWidth / 2f);
				location.y = (anchorCenter.y - mHeight / 2f);
				break;
			default:
				// Thrown from inside onGlobalLayout, so a bad Builder gravity fails during the
				// first layout after show().
				throw new IllegalArgumentException("Gravity must be CENTER, START, END, TOP or BOTTOM.");
		}

		// Moves from window coordinates to the visible area below the status bar.
		location.y -= getStatusBarHeight();
		location.x = location.x < 0 ? 0 : location.x;
		location.y = location.y < 0 ? 0 : location.y;
		return location;
	}

	/**
	 * Top of the window's visible display frame; 0 when there is no window.
	 */
	private int getStatusBarHeight() {
		Rect rectangle = new Rect();
		Window window = getWindow();
		if (window != null) {
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		}
		return rectangle.top;
	}

	@Override
	public void onBackPressed() {
		// The screen may consume Back; only if it does not does the Dialog default handling run.
		if (!onBackPressed(true)) {
			super.onBackPressed();
		}
	}

	/**
	 * False when no screen is registered for the descriptor, which leaves Back to the Dialog.
	 */
	public boolean onBackPressed(boolean isFromKey) {
		ScreenManager screenManager = Orion.get().getScreenManager(mActivityDescriptor);
		AbstractScreen screen = screenManager.getScreen(mScreenDescriptor);
		return screen != null && screen.onBackPressed(isFromKey);
	}

	public static Builder builder(@NonNull AbstractActivity activity) {
		return new Builder(activity);
	}

	/**
	 * Staged builder: screen() returns ScreenBuilder, whose style, size, bottomSheet or anchorView
	 * return an OptionalsBuilder that ends in build(). The inner builders all write into this
	 * outer instance, and fromBundle restores state written by toBundle.
	 */
	public static class Builder {
		/**
		 * Keys used by toBundle and fromBundle; the SHD_ prefix keeps them apart from screen
		 * bundle keys.
		 */
		private static final String SCREEN_DESCRIPTOR = "SHD_SCREEN_DESCRIPTOR";
		private static final String STYLE = "SHD_STYLE";
		private static final String SHOW_TITLE = "SHD_SHOW_TITLE";
		private static final String WIDTH = "SHD_WIDTH";
		private static final String HEIGHT = "SHD_HEIGHT";
		private static final String BACKGROUND_COLOR = "SHD_BACKGROUND_COLOR";
		private static final String ARROW_COLOR = "SHD_ARROW_COLOR";
		private static final String TRANSPARENT_BACKGROUND = "SHD_TRANSPARENT_BACKGROUND";
		private static final String GRAVITY = "SHD_GRAVITY";
		private static final String ARROW_DIRECTION = "SHD_ARROW_DIRECTION";
		private static final String BUNDLE = "SHD_BUNDLE";
		private static final String VIEW_ID = "SHD_VIEW_ID";
		private static final String RESULT_DESTINATION = "SHD_RESULT_DESTINATION";

		private AbstractActivity activity;
		private View anchorView;
		private IScreenEnum screen;
		private IScreenEnum resultDestination;
		@DialogStyle
		private int style = DIALOG_DEFAULT;
		private boolean showTitle;
		private int width;
		private int height;
		private int backgroundColor = -1;
		private int arrowColor = -1;
		/**
		 * Only carried through toBundle and fromBundle; the dialog never reads it.
		 */
		private boolean transparentBackground = true;
		private int gravity = Gravity.BOTTOM;
		private int arrowDirection = ArrowDrawable.TOP;
		private Bundle bundle;
		private boolean cancelable = true;

		Builder(@NonNull AbstractActivity activity) {
			this.activity = activity;
			// Default size: popup_window_default_width, and a height capped by calculateMaxHeight.
			width = activity.getResources().getDimensionPixelSize(R.dimen.popup_window_default_width);
			height = calculateMaxHeight(activity);
		}

		public ScreenBuilder screen(@NonNull IScreenEnum screen) {
			return new ScreenBuilder(screen);
		}

		/**
		 * Restores every field; the anchor is found by id inside popupView, and keys missing from
		 * the bundle give Bundle's defaults (0, false or null), so a missing style reads as
		 * DIALOG_MIN_SIZE.
		 */
		public OptionalsBuilder fromBundle(@NonNull Bundle bundle, @NonNull ViewGroup popupView) {
			this.anchorView = popupView.findViewById(bundle.getInt(Builder.VIEW_ID));
			this.screen = (IScreenEnum) bundle.getSerializable(Builder.SCREEN_DESCRIPTOR);
			this.style = bundle.getInt(Builder.STYLE);
			this.showTitle = bundle.getBoolean(Builder.SHOW_TITLE);
			this.width = bundle.getInt(Builder.WIDTH);
			this.height = bundle.getInt(Builder.HEIGHT);
			this.backgroundColor = bundle.getInt(Builder.BACKGROUND_COLOR);
			this.arrowColor = bundle.getInt(Builder.ARROW_COLOR);
			this.transparentBackground = bundle.getBoolean(Builder.TRANSPARENT_BACKGROUND);
			this.gravity = bundle.getInt(Builder.GRAVITY);
			this.arrowDirection = bundle.getInt(Builder.ARROW_DIRECTION);
			this.bundle = bundle.getBundle(Builder.BUNDLE);
			this.resultDestination = (IScreenEnum) bundle.getSerializable(Builder.RESULT_DESTINATION);
			return new OptionalsBuilder();
		}

		/**
		 * Each stage writes through Builder.this, so the chosen values outlive the short-lived
		 * stage objects.
		 */
		public class ScreenBuilder {

			ScreenBuilder(@NonNull IScreenEnum screen) {
				Builder.this.screen = screen;
			}

			/**
			 * @param style One of specified {@link DialogStyle dialog styles}.
			 */
			public OptionalsBuilder style(@DialogStyle int style) {
				Builder.this.style = style;
				return new OptionalsBuilder();
			}

			public OptionalsBuilder size(int width, int height) {
				// DIALOG_DEFAULT keeps the given width and height in setContentLayout().
				Builder.this.style = DIALOG_DEFAULT;
				return new OptionalsBuilder(width, height);
			}

			public OptionalsBuilder bottomSheet() {
				Builder.this.style = DIALOG_BOTTOM_SHEET;
				return new OptionalsBuilder();
			}

			/**
			 * Leaves the style at its current value, DIALOG_DEFAULT unless fromBundle set another,
			 * so anchored popups keep their width and height.
			 */
			public AnchorOptionalsBuilder anchorView(@NonNull View anchor) {
				return new AnchorOptionalsBuilder(anchor);
			}
		}

		public class OptionalsBuilder {

			OptionalsBuilder() {
			}

			/**
			 * Used only by size(); other stages keep the activity-based default size.
			 */
			OptionalsBuilder(int width, int height) {
				Builder.this.width = width;
				Builder.this.height = height;
			}

			public OptionalsBuilder showTitle(boolean showTitle) {
				Builder.this.showTitle = showTitle;
				return this;
			}

			public OptionalsBuilder backgroundColor(@ColorInt int backgroundColor) {
				Builder.this.backgroundColor = backgroundColor;
				return this;
			}

			public OptionalsBuilder bundle(@Nullable Bundle bundle) {
				Builder.this.bundle = bundle;
				return this;
			}

			public OptionalsBuilder resultDestination(@Nullable IScreenEnum resultDestination) {
				Builder.this.resultDestination = resultDestination;
				return this;
			}

			public OptionalsBuilder setCancelable(@Nullable boolean cancelable) {
				Builder.this.cancelable = cancelable;
				return this;
			}

			/**
			 * Checks activity and screen, ensures a bundle, stamps the origin and adds the result
			 * destination only when the caller's bundle lacks one; that value can be null. For
			 * anchored popups it marks shownInPopup, turns a transparent arrow white and resolves
			 * AUTO direction from gravity.
			 */
			public ScreenHolderDialog build() throws IllegalArgumentException {
				validateArguments();

				if (Builder.this.bundle == null) {
					// Capacity 2 fits the two keys written right below.
					Builder.this.bundle = new Bundle(2);
				}
				Builder.this.bundle.putString("KEY_ORIGIN", "ScreenHolderDialog#showScreen()");
				if (!Builder.this.bundle.containsKey("KEY_RESULT_DESTINATION")) {
					Builder.this.bundle.putString("KEY_RESULT_DESTINATION", Builder.this.resultDestination != null ? Builder.this.resultDestination.name() : null);
				}

				if (Builder.this.anchorView != null) {
					Builder.this.bundle.putBoolean("shownInPopup", true);
					if (Builder.this.arrowColor == Color.TRANSPARENT) {
						Builder.this.arrowColor = Color.WHITE;
					}
					if (Builder.this.arrowDirection == ArrowDrawable.AUTO) {
						Builder.this.arrowDirection = SimpleTooltipUtils.tooltipGravityToArrowDirection(Builder.this.gravity);
					}
				}
				return new ScreenHolderDialog(Builder.this);
			}

			/**
			 * Mirror of fromBundle; the anchor is stored by view id, so it reads anchorView and
			 * must be called on an anchored builder.
			 */
			public Bundle toBundle() {
				Bundle bundle = new Bundle();
				bundle.putInt(Builder.VIEW_ID, Builder.this.anchorView.getId());
				bundle.putSerializable(Builder.SCREEN_DESCRIPTOR, Builder.this.screen);
				bundle.putInt(Builder.STYLE, Builder.this.style);
				bundle.putBoolean(Builder.SHOW_TITLE, Builder.this.showTitle);
				bundle.putInt(Builder.WIDTH, Builder.this.width);
				bundle.putInt(Builder.HEIGHT, Builder.this.height);
				bundle.putInt(Builder.BACKGROUND_COLOR, Builder.this.backgroundColor);
				bundle.putInt(Builder.ARROW_COLOR, Builder.this.arrowColor);
				bundle.putBoolean(Builder.TRANSPARENT_BACKGROUND, Builder.this.transparentBackground);
				bundle.putInt(Builder.GRAVITY, Builder.this.gravity);
				bundle.putInt(Builder.ARROW_DIRECTION, Builder.this.arrowDirection);
				bundle.putBundle(Builder.BUNDLE, Builder.this.bundle);
				bundle.putSerializable(Builder.RESULT_DESTINATION, Builder.this.resultDestination);
				return bundle;
			}

			private void validateArguments() throws IllegalArgumentException {
				if (Builder.this.activity == null) {
					throw new IllegalArgumentException("Activity not specified!");
				}

				if (Builder.this.screen == null) {
					throw new IllegalArgumentException("Screen not specified!");
				}
			}
		}

		/**
		 * Only the anchored path exposes width, height, arrow colour, arrow direction and gravity,
		 * as only popups use them.
		 */
		public class AnchorOptionalsBuilder extends OptionalsBuilder {
			AnchorOptionalsBuilder(@NonNull View anchor) {
				Builder.this.anchorView = anchor;
			}

			public AnchorOptionalsBuilder width(int width) {
				Builder.this.width = width;
				return this;
			}

			public AnchorOptionalsBuilder height(int height) {
				Builder.this.height = height;
				return this;
			}

			public AnchorOptionalsBuilder arrowColor(@ColorInt int arrowColor) {
				Builder.this.arrowColor = arrowColor;
				return this;
			}

			public AnchorOptionalsBuilder arrowDirection(int arrowDirection) {
				Builder.this.arrowDirection = arrowDirection;
				return this;
			}

			public AnchorOptionalsBuilder gravity(int gravity) {
				Builder.this.gravity = gravity;
				return this;
			}
		}

		/**
		 * Screen height minus list_item_size_double, capped at popup_window_default_height.
		 * Example: 1920 - 144 = 1776 against a 1200 cap gives 1200.
		 */
		private static int calculateMaxHeight(@NonNull Context context) {
			int height = context.getResources().getDisplayMetrics().heightPixels - context.getResources().getDimensionPixelSize(R.dimen.list_item_size_double);
			return Math.min(height, context.getResources().getDimensionPixelOffset(R.dimen.popup_window_default_height));
		}
	}

}
