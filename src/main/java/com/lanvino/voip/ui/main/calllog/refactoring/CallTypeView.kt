/*
 * Draws a row of call-type icons left to right, one per added CallType, with a fixed margin after
 * each. add() appends the type, grows the cached size and invalidates; onMeasure reports that size
 * and onDraw walks the same list using the same step. Icons and margin come from one Resources
 * holder kept in the companion.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.lanvino.common.controller.calllog.db.CallType
import com.lanvino.voip.R
import java.util.ArrayList

class CallTypeView : View {

    /**
     * Types in draw order; duplicates are kept and each draws its own icon.
     */
    private val mCallTypes = ArrayList<CallType>(3)

    /**
     * Sum of icon widths plus one margin per icon, including after the last: two 24px icons with a
     * 4px margin give 56.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The first view builds the shared holder; later views skip loading and reuse it.
        if (sResources == null) {
            sResources = Resources(context)
        }
    }

    @Suppress("unused")
    fun clear() {
        mCallTypes.clear()
        mWidth = 0
        mHeight = 0
        invalidate()
    }

    fun add(callType: CallType) {
        mCallTypes.add(callType)

        val drawable = getCallTypeDrawable(callType)
        mWidth += drawable.intrinsicWidth + sResources!!.iconMargin
        mHeight = Math.max(mHeight, drawable.intrinsicHeight)

        invalidate()
    }

    private fun getCallTypeDrawable(callType: CallType): Drawable {
        return when (callType) {
            CallType.INCOMING -> sResources!!.incoming
            CallType.OUTGOING -> {
                sResources!!.outgoing
            }
            CallType.MISSED -> {
                sResources!!.missed
            }
            CallType.VOICE_MAIL -> {
                // Voice mail and conference entries reuse the outgoing icon.
                sResources!!.outgoing
            }
            CallType.CONFERENCE -> {
                sResources!!.outgoing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent measure specs are not consulted; an empty view measures 0x0.
        setMeasuredDimension(mWidth, mHeight)
    }

    override fun onDraw(canvas: Canvas) {
        var x = 0
        for (type in mCallTypes) {
            val drawable = getCallTypeDrawable(type)
            val r = x + drawable.intrinsicWidth
            drawable.setBounds(x, 0, r, drawable.intrinsicHeight)
            drawable.draw(canvas)
            // Same step as add(), so the drawn extent matches mWidth.
            x = r + sResources!!.iconMargin
        }
    }

    private class Resources(context: Context) {
        internal val incoming: Drawable = context.resources!!.getDrawable(R.drawable.call_incoming)
        internal val outgoing: Drawable = context.resources!!.getDrawable(R.drawable.call_outgoing)
        internal val missed: Drawable = context.resources!!.getDrawable(R.drawable.call_missed)
        internal val iconMargin: Int = context.resources!!.getDimensionPixelSize(R.dimen.spacing_micro)
    }

    companion object {
        private var sResources: Resources? = null
    }
}
