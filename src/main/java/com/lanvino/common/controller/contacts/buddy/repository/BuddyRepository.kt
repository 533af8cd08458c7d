/*
 * Contract for storing and querying buddies, both as Buddy objects and as BuddyEntity rows. It
 * also offers a change stream and a destroy call.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import com.lanvino.common.controller.contacts.buddy.Buddy
import io.reactivex.Observable

interface BuddyRepository {

    /**
     * The element type is Any, so subscribers get only a change signal and no typed payload.
     */
    fun getObservableOnBuddyListChanged(): Observable<Any>

    fun addBuddy(buddy: Buddy)

    fun addBuddyEntity(buddy: BuddyEntity)

    fun deleteBuddy(buddy: BuddyEntity)

    fun destroy()

    fun getBuddies(): List<BuddyEntity>

    /**
     * Returns the Buddy model, whereas getBuddyEntityByKey returns the stored row.
     */
    fun getBuddyByKey(key: String): Buddy?

    fun getBuddyEntityByKey(key: String): BuddyEntity?

    fun removeBuddyByKey(buddyKey: String)

    fun filterBuddiesBy(searchString: String): List<BuddyEntity>

}
