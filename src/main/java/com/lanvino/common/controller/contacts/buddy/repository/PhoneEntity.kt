/*
 * Holds one phone number of a buddy as a row in the phones table, linked to its owner through
 * buddyKey.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.lanvino.common.controller.contacts.buddy.VCard

/**
 * Each buddyKey refers to the key column of a BuddyEntity row. The index on it supports the
 * per-buddy lookup in PhoneDao.
 */
@Entity(tableName = "phones",
        foreignKeys = [(ForeignKey(entity = BuddyEntity::class,
                parentColumns = ["key"],
                childColumns = ["buddyKey"]))],
        indices = [Index(value = ["buddyKey"])])
data class PhoneEntity constructor(

        @ColumnInfo(name = "buddyKey") val buddyKey: String,
        @ColumnInfo(name = "phoneType") val phoneType: VCard.EPhoneType,
        @ColumnInfo(name = "phoneNumber") val phoneNumber: String,
        @ColumnInfo(name = "preferred") val preferred: Boolean
) {

    // Declared outside the constructor, so the data class's equals, hashCode and copy ignore id. A
    // value of 0 means the row is not yet inserted and lets Room assign the id.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id") var id: Long = 0
}
