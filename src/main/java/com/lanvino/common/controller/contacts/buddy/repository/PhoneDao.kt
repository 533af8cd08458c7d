/*
 * Room queries and writes for the phones table; the repository uses them to load a buddy's numbers
 * by key.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface PhoneDao {

    @Query("SELECT * FROM phones")
    fun getAllPhones(): List<PhoneEntity>

    /**
     * Returns every row whose buddyKey equals the given key, or an empty list if there are none.
     */
    @Query("SELECT * FROM phones WHERE buddyKey IS :key")
    fun getAllPhonesForBuddy(key: String): List<PhoneEntity>

    /**
     * REPLACE overwrites a row with the same id, while an id of 0 makes Room generate a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(phoneEntity: PhoneEntity)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(phones: List<PhoneEntity>)

    @Delete
    fun delete(phoneEntity: PhoneEntity)
}
