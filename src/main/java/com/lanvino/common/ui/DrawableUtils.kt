/*
 * Kotlin extensions that tint a drawable with a color resource or a color int and return the same
 * drawable for chaining.
 */
package com.lanvino.common.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

fun Drawable.tintWithColorRes(context: Context, @ColorRes id: Int): Drawable =
        this.tintWithColorProper(ContextCompat.getColor(context, id))

fun Drawable.tintWithColorProper(@ColorInt color: Int): Drawable {
    return this.apply {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        mutate()
        setTint(color)
    }
}
