/*
 * Draws a clickable view that switches between an idle and an active drawable, with an optional
 * overlay drawable shown in one of the two states. In init, drawables and flags are read from XML
 * attributes and the two main icons are tinted. Outside edit mode, both main icons must be
 * present. Each click goes to an internal delegate that flips isActive first and then forwards to
 * the listener set through setOnClickListener. The isActive setter and the icon setters all call
 * updateCurrentIcon, which copies the inset bounds computed in onSizeChanged onto the chosen
 * drawable before onDraw paints it.
 */
package com.lanvino.common.customelements.internal.views.buttons

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.StyleableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.util.Log

class TwoStateImageView : View {

    private var mainIconIdle: Drawable? = null
    private var mainIconActive: Drawable? = null
    private var overlayIcon: Drawable? = null
    private var currentIcon: Drawable? = null
    /**
     * Area the icons are drawn into, inset by the view padding plus innerPadding; it stays empty
     * until the first onSizeChanged, so icons swapped in before layout get empty bounds.
     */
    private var drawableBounds = Rect()

    private var innerPadding: Int = 0
    private var _isActive: Boolean = false
    var isActive: Boolean
        get() = _isActive
        set(active) {
            _isActive = active
            updateCurrentIcon()
        }

    @ColorInt
    private var iconColorIdle: Int = Color.LTGRAY
    @ColorInt
    private var iconColorActive: Int = Color.GREEN
    @ColorInt
    private var backColor = 0

    private var shouldColor: Boolean = false
    private var shouldContrastColor: Boolean = false
    /**
     * Chooses the state in which overlayIcon is drawn: true means idle only, false means active
     * only.
     */
    private var shouldOverlayIdleIcon: Boolean = false

    private var clickListener: View.OnClickListener? = null

    /**
     * Registered with super in init; it toggles the state before forwarding, so the external
     * listener already sees the new isActive value.
     */
    private val mClickDelegate = OnClickListener {
        isActive = !isActive
        clickListener?.onClick(this@TwoStateImageView)
    }

    private constructor(context: Context) : super(context) {
        init(context, null, 0, 0) //NOSONAR
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Load attributes
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.TwoStateImageView,
                defStyleAttr, defStyleRes)
        mainIconIdle = attrArray.getDrawable(R.styleable.TwoStateImageView_main_icon_idle)
        mainIconActive = attrArray.getDrawable(R.styleable.TwoStateImageView_main_icon_active)
        overlayIcon = attrArray.getDrawable(R.styleable.TwoStateImageView_overlay_icon)
        shouldColor = attrArray.getBoolean(R.styleable.TwoStateImageView_coloring, true)
        shouldContrastColor = attrArray.getBoolean(R.styleable.TwoStateImageView_contrast_coloring, false)
        shouldOverlayIdleIcon = attrArray.getBoolean(R.styleable.TwoStateImageView_overlay_idle_icon, false)
        innerPadding = attrArray.getDimensionPixelSize(R.styleable.TwoStateImageView_inner_padding, 0)

        // Edit mode skips the null check and the color lookup, so a layout preview works without
        // icons or runtime settings.
        if (!isInEditMode && (mainIconIdle == null || mainIconActive == null)) {
            throw RuntimeException("Cannot use null-values for main icon states!")
        } else if (isInEditMode) {
            if (background == null) {
                background = ColorDrawable(dimColor(backColor))
            }
        } else {
            updateIconColors(attrArray)
        }

        attrArray.recycle()

        // Use self click listener so we can propagate to parent listener
        isClickable = true
        // Goes to super because the override below only stores the listener.
        super.setOnClickListener(mClickDelegate)

        // isActive is still false here, so a new view starts on the idle icon.
        currentIcon = if (isActive) mainIconActive else mainIconIdle
    }

    /**
     * Only the forwarded listener changes; passing null stops forwarding, but clicks still toggle
     * the state.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    /**
     * Update internal colors of icons. This function is not needed to be called explicitly, be called from constructor.
     *
     * @param attributes Default null
     */
    private fun updateIconColors(attributes: TypedArray? = null) { //NOSONAR
        // Without a TypedArray both icon colors keep the ones read at inflation.
        val c = Coloring.get()
        val settings = BriaGraph.settings
        backColor = c.decodeColor(settings.getStr(ESetting.ColorBrandDefault))
        var colorSetting = attributes?.let { findSetting(attributes, R.styleable.TwoStateImageView_icon_color_name_idle, ESetting.ColorWhite) }
        iconColorIdle = colorSetting?.let { c.decodeColor(settings.getStr(it)) } ?: iconColorIdle

        colorSetting = attributes?.let { findSetting(attributes, R.styleable.TwoStateImageView_icon_color_name_active, ESetting.ColorSelection) }
        iconColorActive = colorSetting?.let { c.decodeColor(settings.getStr(it)) } ?: iconColorActive

        if (background == null) {
            background = c.createBackgroundDrawable(0, backColor, 0, true)
        }

        // Color icons and assign callback
        if (shouldColor) {
            // Only the idle color is contrasted, once, as it is read; the active color is used as
            // decoded.
            if(shouldContrastColor && attributes != null) {
                iconColorIdle = c.getContrastColor(iconColorIdle)
            }
            mainIconIdle = c.colorDrawable(mainIconIdle, iconColorIdle)
            mainIconIdle!!.callback = this
            mainIconActive = c.colorDrawable(mainIconActive, iconColorActive)
            mainIconActive!!.callback = this
        }

        overlayIcon?.callback = this
    }

    fun setActiveIcon(icon: Int) {
        mainIconActive = ContextCompat.getDrawable(context, icon)
        // Runs the color pass again without attributes, so the stored colors are reused, then
        // refreshes the shown icon.
        updateIconColors()
        updateCurrentIcon()
    }

    fun setIdleIcon(icon: Int) {
        mainIconIdle = ContextCompat.getDrawable(context, icon)
        updateIconColors()
        updateCurrentIcon()
    }

    fun setOverlayIcon(icon: Drawable?) {
        overlayIcon = icon
        overlayIcon?.callback = this
        invalidate()
    }

    private fun updateCurrentIcon() {
        currentIcon = (if (isActive) mainIconActive else mainIconIdle)
        // Gives the icon a copy of drawableBounds, so a drawable swapped in after layout gets the
        // current size.
        currentIcon?.bounds = Rect(drawableBounds)
        invalidate()
    }

    private fun findSetting(attributes: TypedArray, @StyleableRes id: Int, defaultValue: ESetting): ESetting {
        try {
            // The attribute holds an index into AllowedColors.SETTINGS; when it is absent, the
            // default is the position of defaultValue in that array. An index outside the array,
            // for example 7 with five entries, falls back to ColorLtGray, while any exception
            // while reading is logged and rethrown.
            val posIndex = attributes.getInteger(id, AllowedColors.SETTINGS.toList().indexOf(defaultValue))
            if (posIndex >= 0 && posIndex < AllowedColors.SETTINGS.size) {
                return AllowedColors.SETTINGS[posIndex]
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load color: " + e.message, e)
            throw RuntimeException("Color name must be a valid color index from AllowedColors array!", e)
        }
        return ESetting.ColorLtGray
    }

    private fun dimColor(color: Int): Int {
        return when {
            // Keeps the RGB channels and sets alpha to 144 of 255, so 0xFF336699 becomes
            // 0x90336699; transparent input is returned as is.
            color == Color.TRANSPARENT -> color
            else -> Color.argb(144, Color.red(color), Color.green(color), Color.blue(color))
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Adjust drawable bounds and apply to all drawables
        drawableBounds.set(innerPadding + paddingStart, innerPadding + paddingTop,
                w - innerPadding - paddingEnd, h - innerPadding - paddingBottom)

        overlayIcon?.bounds = Rect(drawableBounds)
        currentIcon?.bounds = Rect(drawableBounds)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        currentIcon?.draw(canvas)
        // Show overlay icon when either is true:
        // 1st: If icon is in idle state and it's set to be shown on idle state OR
        // 2nd: If icon is in active state and it's set NOT to be shown on idle state
        if ((!isActive && shouldOverlayIdleIcon) || (isActive && !shouldOverlayIdleIcon)) {
            overlayIcon?.draw(canvas)
        }
    }

    @SuppressLint("GetContentDescriptionOverride")
    override fun getContentDescription(): CharSequence? { //NOSONAR
        // Appends ":on" or ":off" to the given description; with none set, the result is just the
        // suffix.
        return ((super.getContentDescription()?.toString() ?: "") + if (isActive) ":on" else ":off")
    }

    private companion object {
        private var TAG = TwoStateImageView::class.java.simpleName
    }
}
