/*
 * Holds one process-wide instance with the context and controller it was created with; the static
 * create, get, destroy and isDestroyed methods synchronize on the class. The color math works on
 * packed ARGB ints through android.graphics.Color. The drawable builders first copy and tint their
 * inputs through copy and colorDrawable, then combine them in createMultiStateDrawable, whose
 * state order decides which look wins. getCustomizer maps a view class to a new customizer built
 * with the same context and controller.
 */
package com.lanvino.common.uiframework.coloring;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.IController;
import com.lanvino.common.customelements.answer.AnswerView;
import com.lanvino.common.customelements.internal.views.buttons.DialerButton;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.branding.AnswerViewCustomizer;
import com.lanvino.common.uiframework.branding.DialerButtonCustomizer;
import com.lanvino.common.uiframework.branding.EditTextCustomizer;
import com.lanvino.common.uiframework.branding.FloatingActionButtonCustomizer;
import com.lanvino.common.uiframework.branding.ImageViewCustomizer;
import com.lanvino.common.uiframework.branding.IndexLettersCustomizer;
import com.lanvino.common.uiframework.branding.ListViewCustomizer;
import com.lanvino.common.uiframework.branding.ProgressBarCustomizer;
import com.lanvino.common.uiframework.branding.TabLayoutCustomizer;
import com.lanvino.common.uiframework.branding.TabsLayoutCustomizer;
import com.lanvino.common.uiframework.branding.TextViewCustomizer;
import com.lanvino.common.uiframework.branding.ToolbarCustomizer;
import com.lanvino.common.uiframework.branding.ViewGroupCustomizer;

/**
 * Color factory of the branding: decodes the color settings and builds the tinted drawables,
 * state lists and customizers the screens are colored with. Exists between create() and
 * destroy(), which the Controller calls.
 *
 * In the state lists, "pressed" covers the pressed state and "selected" the selected, checked
 * and activated states. A contrast color is black or white, whichever reads better on the color
 * it is taken for.
 */
public final class Coloring {

    /**
     * A weighted brightness at or above this gives black in getContrastColor, and anything below
     * gives white.
     */
    private static final int BRIGHTNESS_THRESHOLD = 180;
    /**
     * Milliseconds a state list takes to fade out of a state in createMultiStateDrawable.
     */
    private static final int FADE_DURATION_MS = 300;
    /**
     * Share of each channel's distance to 255 that lightenColor adds.
     */
    private static final float LIGHTEN_RATIO = 0.2f;
    /**
     * Factor that darkenColor multiplies each channel by.
     */
    private static final float DARKEN_RATIO = 0.8f;

    /**
     * Order matters: a StateListDrawable picks the first entry whose states match. Pressed is
     * therefore added before the selected states, and the empty default set, which matches
     * everything, is added last.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[][] STATES_SELECTED = {
            {android.R.attr.state_selected}, {android.R.attr.state_checked}, {android.R.attr.state_activated}};
    private static final int[] STATE_DEFAULT = {};

    /**
     * Replaced by each create and cleared by destroy; get throws while it is null.
     */
    private static Coloring sInstance;

    private final Context mContext;
    private final IController mController;

    private Coloring(@NonNull Context context, @NonNull IController controller) {
        mContext = context;
        mController = controller;
    }

    /**
     * Calling create again replaces the instance, but code that still holds the old instance keeps
     * using its context and controller.
     */
    public static synchronized void create(@NonNull Context context, @NonNull IController controller) {
        sInstance = new Coloring(context, controller);
    }

    /**
     * Throws instead of returning null, so code that may run after destroy should ask isDestroyed
     * first.
     */
    public static synchronized Coloring get() {
        if (sInstance == null) {
            throw new IllegalStateException("Coloring must be created with #create() before calling #get().");
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public static synchronized boolean isDestroyed() {
        return sInstance == null;
    }

    /**
     * Decodes a color setting: AARRGGBB or RRGGBB, with an optional # or 0x prefix.
     */
    public int decodeColor(@Nullable String color) {
        // A null setting becomes transparent (0) instead of failing.
        return color == null ? Color.TRANSPARENT : ColoringHelper.convertToColorInt(color);
    }

    /**
     * Black on bright colors, white on dark ones.
     */
    public int getContrastColor(int color) {
        // Weights red 2, green 3 and blue 1, divided by 6. Example: red (255,0,0) gives 510/6 =
        // 85, below 180, so white; yellow (255,255,0) gives 1275/6 = 212, so black.
        int brightness = (2 * Color.red(color) + 3 * Color.green(color) + Color.blue(color)) / 6;
        return brightness < BRIGHTNESS_THRESHOLD ? Color.WHITE : Color.BLACK;
    }

    /**
     * Moves the color a fifth of the way to white, keeping its alpha.
     */
    public int lightenColor(int color) {
        // Example: channel 100 becomes round(100 + 155 * 0.2) = 131, and 255 stays 255.
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) + (255 - Color.red(color)) * LIGHTEN_RATIO),
                Math.round(Color.green(color) + (255 - Color.green(color)) * LIGHTEN_RATIO),
                Math.round(Color.blue(color) + (255 - Color.blue(color)) * LIGHTEN_RATIO));
    }

    /**
     * Scales the color channels down by a fifth, keeping its alpha.
     */
    public int darkenColor(int color) {
        // Example: channel 200 becomes round(200 * 0.8) = 160, and black stays black.
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * DARKEN_RATIO),
                Math.round(Color.green(color) * DARKEN_RATIO),
                Math.round(Color.blue(color) * DARKEN_RATIO));
    }

    /**
     * The opaque color the given color shows when drawn with its alpha over white.
     */
    public int alphaBlendWithWhite(int color) {
        // Example: red (255,0,0) at alpha 128 gives a of about 0.502. Green and blue become
        // round(255 * 0.498) = 127, and red stays 255.
        float alpha = Color.alpha(color) / 255f;
        return Color.rgb(Math.round(Color.red(color) * alpha + 255 * (1 - alpha)),
                Math.round(Color.green(color) * alpha + 255 * (1 - alpha)),
                Math.round(Color.blue(color) * alpha + 255 * (1 - alpha)));
    }

    /**
     * A copy of the drawable tinted with the color; the original is left as it was. The copy has
     * no bounds yet.
     */
    public Drawable colorDrawable(@Nullable Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable copy = copy(drawable);
        // SRC_ATOP keeps the drawable's alpha shape and replaces its visible colors with the one
        // color.
        copy.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return copy;
    }

    /**
     * The drawable resource, tinted with the color.
     */
    public Drawable colorDrawable(@DrawableRes int drawableRes, int color) {
        // An unknown resource id makes the lookup throw Resources.NotFoundException.
        return colorDrawable(ContextCompat.getDrawable(mContext, drawableRes), color);
    }

    /**
     * A copy of the drawable tinted per state with the colors.
     */
    public Drawable colorDrawableWrap(@Nullable Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // The tint list is applied through DrawableCompat. The tint then follows the drawable's
        // state as it changes, unlike the fixed color filter of colorDrawable.
        Drawable wrapped = DrawableCompat.wrap(copy(drawable));
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    public Drawable createBackgroundDrawable(int normalColor, int pressedColor, int selectedColor, boolean fade) {
        return createBackgroundDrawable(normalColor, pressedColor, selectedColor, fade, null);
    }

    /**
     * Plain color state list; the bounds, when given, are kept by the new drawable.
     */
    public Drawable createBackgroundDrawable(int normalColor, int pressedColor, int selectedColor, boolean fade, @Nullable Rect bounds) {
        // Three separate ColorDrawables, one for each state list entry.
        Drawable drawable = createMultiStateDrawable(new ColorDrawable(normalColor), new ColorDrawable(pressedColor),
                new ColorDrawable(selectedColor), fade);
        // The bounds are set on the state list as a whole.
        if (bounds != null) {
            drawable.setBounds(bounds);
        }
        return drawable;
    }

    /**
     * The drawable tinted with the foreground color normally; pressed or selected, the drawable
     * tinted with the contrast color over the background color.
     */
    public Drawable createContrastBackgroundDrawable(int foregroundColor, int backgroundColor, boolean fade, Drawable drawable) {
        // One LayerDrawable object serves both pressed and selected. Its top layer is a second
        // copy of the source, tinted with the contrast color and separate from the normal copy.
        Drawable active = new LayerDrawable(new Drawable[] {
                new ColorDrawable(backgroundColor), colorDrawable(drawable, getContrastColor(backgroundColor))});
        return createMultiStateDrawable(colorDrawable(drawable, foregroundColor), active, active, fade);
    }

    /**
     * The color normally; pressed or selected, the contrast color of the background shown then.
     */
    public ColorStateList createContrastStateColors(int normalColor, int pressedBackgroundColor) {
        // Example: a white pressed background gives black when pressed, selected, checked or
        // activated, and normalColor otherwise.
        int contrast = getContrastColor(pressedBackgroundColor);
        // The two arrays pair up by index, and the empty default state goes last because the first
        // match wins.
        return new ColorStateList(
                new int[][] {STATE_PRESSED, STATES_SELECTED[0], STATES_SELECTED[1], STATES_SELECTED[2], STATE_DEFAULT},
                new int[] {contrast, contrast, contrast, contrast, normalColor});
    }

    /**
     * The drawable tinted with the color normally; pressed or selected, with the contrast color
     * of the background shown then.
     */
    public Drawable createContrastStateDrawable(int normalColor, int pressedBackgroundColor, boolean fade, @Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // a drawable colored before is such a state list: start from the state it shows, so that
        // coloring it again doesn't nest the lists
        Drawable shown = drawable.getCurrent() != null ? drawable.getCurrent() : drawable;
        // getCurrent reflects the drawable's state at call time, so if it is pressed now, the
        // pressed look is the one recolored.
        Drawable active = colorDrawable(shown, getContrastColor(pressedBackgroundColor));
        return createMultiStateDrawable(colorDrawable(shown, normalColor), active, active, fade);
    }

    /**
     * State list of the three drawables; with fade, leaving the pressed state fades out.
     */
    public Drawable createMultiStateDrawable(Drawable normal, Drawable pressed, Drawable selected, boolean fade) {
        StateListDrawable states = new StateListDrawable();
        states.addState(STATE_PRESSED, pressed);
        for (int[] state : STATES_SELECTED) {
            // One selected drawable is added for all three selected-type states.
            states.addState(state, selected);
        }
        states.addState(STATE_DEFAULT, normal);
        if (fade) {
            // No fade on entering a state, so a press shows at once; only leaving a state fades.
            states.setEnterFadeDuration(0);
            states.setExitFadeDuration(FADE_DURATION_MS);
        }
        return states;
    }

    /**
     * Ripple of the pressed color over the normal color (none when transparent).
     */
    public Drawable createRippleDrawable(int normalColor, int pressedColor, @Nullable Rect bounds) {
        // With transparent there is no content layer, so only the ripple itself is drawn, inside
        // the mask.
        Drawable content = normalColor == Color.TRANSPARENT ? null : new ColorDrawable(normalColor);
        // The white ColorDrawable is the mask: it fills the bounds and limits where the ripple
        // draws, and its color is not shown.
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(pressedColor), content, new ColorDrawable(Color.WHITE));
        if (bounds != null) {
            ripple.setBounds(bounds);
        }
        return ripple;
    }

    /**
     * Ripple selector of list rows, in the color.
     */
    public Drawable createListViewRipple(int color) {
        // Same mask as createRippleDrawable, with no content and no bounds set here.
        return new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE));
    }

    /**
     * A new customizer for views of the class: the one of its closest known type, and the
     * ViewGroup customizer, which only sets backgrounds, for any other view.
     */
    @NonNull
    public AbstractCustomizer getCustomizer(@NonNull Class<?> viewClass) {
        // More specific classes are tested before their supertypes. For example, EditText is a
        // TextView and would otherwise get the TextView customizer.
        if (DialerButton.class.isAssignableFrom(viewClass)) {
            return new DialerButtonCustomizer(mContext, mController);
        } else if (AnswerView.class.isAssignableFrom(viewClass)) {
            return new AnswerViewCustomizer(mContext, mController);
        } else if (IndexLettersView.class.isAssignableFrom(viewClass)) {
            return new IndexLettersCustomizer(mContext, mController);
        } else if (TabsLayout.class.isAssignableFrom(viewClass)) {
            return new TabsLayoutCustomizer(mContext, mController);
        } else if (TabLayout.class.isAssignableFrom(viewClass)) {
            return new TabLayoutCustomizer(mContext, mController);
        } else if (Toolbar.class.isAssignableFrom(viewClass)) {
            return new ToolbarCustomizer(mContext, mController);
        } else if (FloatingActionButton.class.isAssignableFrom(viewClass)) {
            return new FloatingActionButtonCustomizer(mContext, mController);
        } else if (ImageView.class.isAssignableFrom(viewClass)) {
            return new ImageViewCustomizer(mContext, mController);
        } else if (EditText.class.isAssignableFrom(viewClass)) {
            return new EditTextCustomizer(mContext, mController);
        } else if (TextView.class.isAssignableFrom(viewClass)) {
            return new TextViewCustomizer(mContext, mController);
        } else if (ProgressBar.class.isAssignableFrom(viewClass)) {
            return new ProgressBarCustomizer(mContext, mController);
        } else if (ListView.class.isAssignableFrom(viewClass)) {
            return new ListViewCustomizer(mContext, mController);
        }
        return new ViewGroupCustomizer(mContext, mController);
    }

    private Drawable copy(@NonNull Drawable drawable) {
        // newDrawable builds a new instance from the shared state, and mutate gives it its own
        // state, so its color filter or tint stays on this copy.
        Drawable.ConstantState state = drawable.getConstantState();
        return (state != null ? state.newDrawable(mContext.getResources()) : drawable).mutate();
    }
}
