/*
 * Broadcasts each new XmppBuddy through a PublishSubject; subscribers receive only buddies
 * notified after they subscribe, with no replay.
 */
package com.lanvino.common.controller.buddy

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

import io.reactivex.subjects.PublishSubject

object XmppBuddyObservables {
    private val publishSubject: PublishSubject<XmppBuddy> = PublishSubject.create()

    fun getObservable(): PublishSubject<XmppBuddy> {
        return publishSubject
    }

    fun notifyNewBuddy(xmppBuddy: XmppBuddy) {
        publishSubject.onNext(xmppBuddy)
    }
}
