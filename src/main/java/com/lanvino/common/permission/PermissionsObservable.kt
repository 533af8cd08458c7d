/*
 * Broadcasts permission results as a hot Rx stream: notify splits one result callback into one
 * Permission event per entry, pairing each name with its grant flag by index, and subscribers
 * receive only events emitted after they subscribe.
 */
package com.lanvino.common.permission

import android.content.pm.PackageManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object PermissionsObservable {

    data class Permission(val requestCode: Int, val permission: String, val granted: Boolean)

    private val mPublishSubject: PublishSubject<Permission> = PublishSubject.create()

    fun getObservable(): Observable<Permission> {
        return mPublishSubject
    }

    fun notify(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        for (i in 0 until permissions.size) {
            mPublishSubject.onNext(Permission(requestCode, permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED))
        }
    }
}
