/*
 * Extension functions that read or set a View's visibility using the three Android visibility
 * constants.
 */
package com.lanvino.common.util.kotlin

import android.view.View

//
// getters
//

fun View.isVisible() = this.visibility == View.VISIBLE
fun View.isInvisible() = this.visibility == View.INVISIBLE
fun View.isGone() = this.visibility == View.GONE

//
// setters
//

fun View.setVisible() {
    this.visibility = View.VISIBLE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.setGone() {
    this.visibility = View.GONE
}
