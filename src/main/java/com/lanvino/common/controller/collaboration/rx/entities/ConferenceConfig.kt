/*
 * Holds editable conference settings. It is built from an SDK ConferenceConfigEvent, moved between
 * Android components as a Parcelable, and split by convertToRequest into the values and flags that
 * ISipVccsConferenceApi.setConferenceConfig takes.
 */
package com.lanvino.common.controller.collaboration.rx.entities

import android.os.Parcel
import android.os.Parcelable

import com.rendator.sdk.pb.VccsConference

data class ConferenceConfig(
        var isModerated: Boolean = false,
        var overrunMinutes: Int = 0,
        var participantPin: String = "",
        var moderatorPin: String = "",
        var dropboxToken: String = ""
) : Parcelable {

        /**
         * Reads the fields in the exact order writeToParcel writes them, and the boolean back from
         * its byte; any null string read throws a NullPointerException.
         */
        constructor(parcel: Parcel) : this(
                parcel.readByte() != 0.toByte(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)

        /**
         * The SDK field noModeratorOverrunMinutes maps to overrunMinutes, and dropBoxToken maps to
         * dropboxToken.
         */
        constructor(event: VccsConference.ConferenceConfigEvent) :
                this(isModerated = event.isModerated,
                        overrunMinutes = event.noModeratorOverrunMinutes,
                        participantPin = event.participantPin,
                        moderatorPin = event.moderatorPin,
                        dropboxToken = event.dropBoxToken)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Stores the boolean as a byte, 1 for true and 0 for false; changing the write
                // order breaks the parcel constructor.
                parcel.writeByte(if (isModerated) 1 else 0)
                parcel.writeInt(overrunMinutes)
                parcel.writeString(participantPin)
                parcel.writeString(moderatorPin)
                parcel.writeString(dropboxToken)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android finds this Creator through the static CREATOR field when it unparcels the
         * object.
         */
        companion object CREATOR : Parcelable.Creator<ConferenceConfig> {
                override fun createFromParcel(parcel: Parcel): ConferenceConfig {
                        return ConferenceConfig(parcel)
                }

                override fun newArray(size: Int): Array<ConferenceConfig?> {
                        return arrayOfNulls(size)
                }
        }

        /**
         * The dropBoxToken flag is false, so a request sends only the other four values and leaves
         * the token out, even though its value is copied.
         */
        fun convertToRequest():
                Pair<ConferenceConfigValues, ConferenceConfigFlags> {
                return ConferenceConfigValues(
                        isModerated = this.isModerated,
                        overrunMinutes = this.overrunMinutes,
                        participantPin = this.participantPin,
                        moderatorPin = this.moderatorPin,
                        dropBoxToken = this.dropboxToken
                ) to ConferenceConfigFlags(
                        isModerated = true,
                        overrunMinutes = true,
                        participantPin = true,
                        moderatorPin = true,
                        dropBoxToken = false
                )
        }
}
