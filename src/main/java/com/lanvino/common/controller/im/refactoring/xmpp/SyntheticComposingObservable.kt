package com.lanvino.common.controller.im.refactoring.xmpp

import com.lanvino.common.util.CrashInDebug

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * Provide a notifying mechanism that will return signals if a pattern is matched:
 * "Seen composing message 1, start timer.  Seen a not-composing message, cancel timer.
 * Seen composing message 2, start timer.  15 seconds passes, notify that composing has ended."
 * We need to get a backoff for each buddy.
 */
internal class SyntheticComposingObservable(private val notifyNoLongerComposingCallback: Consumer<XmppChatInfo>) {

    val TAG = "SyntheticComposingObservable"
    /**
     * One subject per chat, so each chat keeps its own 15-second quiet timer and one chat's
     * updates never reset another's.
     */
    val composingSubjects = mutableMapOf<XmppChatInfo, PublishSubject<Boolean>>()
    var disposables = CompositeDisposable()

    /**
     * Inform if a certain address is composing.  We might get a signal to start debouncing, which
     * implicitly tells us that the stall was not reset.
     */
    fun notifyOfComposingState(xmppChatInfo: XmppChatInfo, isComposing: Boolean) {
        // The first signal for a chat creates and subscribes its subject; later signals reuse it.
        val publishSubject = composingSubjects[xmppChatInfo]
                ?: let {
                    // Only a true that stays unchanged for 15 seconds reaches the callback. A
                    // false, or any newer value, replaces it and the filter drops a trailing
                    // false.
                    val subjectToAdd = PublishSubject.create<Boolean>()
                    // Set a debounce.  If you don't get any statements after a 15-second gap, post
                    // a "done composing".
                    val disposable = subjectToAdd
                            .debounce(15, TimeUnit.SECONDS, Schedulers.computation())
                            .filter { it -> it }
                            .subscribe({
                                // Runs on the computation scheduler, not on the caller's thread.
                                notifyNoLongerComposingCallback.accept(xmppChatInfo)
                            }, { e -> CrashInDebug.with(TAG, e) })
                    // Kept so that destroy() can stop every pending per-chat timer at once.
                    disposables.add(disposable)
                    composingSubjects.put(xmppChatInfo, subjectToAdd)
                    subjectToAdd
                }

        // Feed it to the metered system.
        publishSubject.onNext(isComposing)
    }

    fun destroy() {
        // After this, pending timers never fire.
        disposables.dispose()
    }
}
