/*
 * Exposes the buddyRepository read once from the given IImData when it is constructed.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import com.lanvino.common.controller.im.refactoring.IImData

class BuddyProvider(val imData: IImData) {
    val buddyRepository = imData.buddyRepository
}
