/*
 * Carries one active flag through a saved-state Parcel alongside the superclass state.
 * writeToParcel writes the superclass state first and then one byte, and the parcel constructor
 * reads them back in that order, so 1 maps to true and any other byte to false.
 */
package com.lanvino.common.customelements.internal.views.buttons

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class TwoStateImageViewState : View.BaseSavedState {

    var isActive: Boolean = false //NOSONAR - need to be var

    /**
     * Wraps the superclass state; isActive stays false until assigned.
     */
    constructor(superState: Parcelable) : super(superState)

    private constructor(parcel: Parcel) : super(parcel) {
        this.isActive = parcel.readByte() == 1.toByte()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeByte(if (this.isActive) 1 else 0)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a public static field, which the Parcelable framework looks up by
         * reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TwoStateImageViewState> = object : Parcelable.Creator<TwoStateImageViewState> {
            override fun createFromParcel(`in`: Parcel): TwoStateImageViewState {
                return TwoStateImageViewState(`in`)
            }

            override fun newArray(size: Int): Array<TwoStateImageViewState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
