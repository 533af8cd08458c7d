/*
 * Room access for the buddies table: full reads, lookup by key, name search, and insert or delete
 * of single rows.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface BuddyDao {

    @Query("SELECT * FROM buddies")
    fun getAllBuddies(): List<BuddyEntity>

    @Query("SELECT * FROM buddies WHERE key IS :key")
    fun getBuddyByKey(key: String): List<BuddyEntity>

    /**
     * Matches the search text as a substring of either "first last" or "last first". Any % or _ in
     * searchString acts as a LIKE wildcard.
     */
    @Query("SELECT * FROM buddies WHERE (firstName || ' ' || lastName) " +
            "LIKE ('%' || :searchString || '%') " +
            "OR (lastName || ' ' || firstName) " +
            "LIKE ('%' || :searchString || '%')")
    fun getAllBuddiesWith(searchString: String): List<BuddyEntity>

    /**
     * Inserting an entity whose key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(buddy: BuddyEntity)

    @Delete
    fun delete(buddy: BuddyEntity)

}
