/*
 * Holds the latest phone-state permission flag in a BehaviorSubject that starts at false. Each new
 * subscriber gets the current value at once, then every later setNewValue.
 */
package com.lanvino.common.permission;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class PhoneStatePermissionObservable {
    private static BehaviorSubject<Boolean> mBehaviorSubject = BehaviorSubject.createDefault(false);
    public static Observable<Boolean> getObservable() {
        return mBehaviorSubject;

    }

    public static void setNewValue(boolean state) {

        mBehaviorSubject.onNext(state);
    }
}
