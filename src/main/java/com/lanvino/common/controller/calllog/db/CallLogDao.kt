/*
 * Every filter repeats the same user condition, so the one-user form and the all-users form of a
 * query are the same call with a different argument. Reads return RxJava types, while put and the
 * deletes and updates run on the calling thread.
 */
package com.lanvino.common.controller.calllog.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Access to the call log. Every query takes the provisioning user owning the entries; a null user
 * matches the entries of all users.
 */
@Dao
interface CallLogDao {

    /**
     * Returns the row ids of the stored entries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun put(vararg entities: CallLogEntity): List<Long>

    /**
     * Emits the one row with this id, or completes empty when the id is missing or belongs to
     * another user.
     */
    @Query("SELECT * FROM calllog WHERE id IS :id AND (:provisingUser IS NULL OR provisioningUser IS :provisingUser)")
    fun get(id: Long, provisingUser: String?): Maybe<CallLogEntity>

    /**
     * Newest entry of the given type by date; empty when the user has none.
     */
    @Query("SELECT * FROM calllog WHERE (callType IS :callType AND (:provisingUser IS NULL OR provisioningUser IS :provisingUser)) ORDER BY date DESC LIMIT 1")
    fun getLast(callType: CallType, provisingUser: String?): Maybe<CallLogEntity>

    /**
     * Newest first; emits again whenever the table changes.
     */
    @Query("SELECT * FROM calllog WHERE (:provisingUser IS NULL OR provisioningUser IS :provisingUser) ORDER BY date DESC")
    fun getAll(provisingUser: String?): Flowable<List<CallLogEntity>>

    @Delete
    fun delete(vararg entities: CallLogEntity)

    @Query("DELETE FROM calllog WHERE callType IS :callType AND (:provisingUser IS NULL OR provisioningUser IS :provisingUser)")
    fun delete(callType: CallType, provisingUser: String?)

    @Query("DELETE FROM calllog WHERE :provisingUser IS NULL OR provisioningUser IS :provisingUser")
    fun deleteAll(provisingUser: String?)

    @Query("UPDATE calllog SET unread = 0 WHERE unread = 1 AND (:provisingUser IS NULL OR provisioningUser IS :provisingUser)")
    fun markAllRead(provisingUser: String?)

    /**
     * Compares the type with the text 'MISSED', which must be how the type converter stores
     * CallType.MISSED; like getAll, it emits again on every change to the table.
     */
    @Query("SELECT COUNT(id) FROM calllog WHERE unread = 1 AND callType = 'MISSED' AND (:provisingUser IS NULL OR provisioningUser IS :provisingUser)")
    fun getCountOfUnreadMissedCalls(provisingUser: String?): Flowable<Int>

    /**
     * The Single emits the count once and does not follow later changes.
     */
    @Query("SELECT COUNT(id) FROM calllog WHERE :provisingUser IS NULL OR provisioningUser IS :provisingUser")
    fun getCount(provisingUser: String?): Single<Int>
}
