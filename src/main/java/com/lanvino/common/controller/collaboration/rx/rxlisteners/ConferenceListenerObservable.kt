package com.lanvino.common.controller.collaboration.rx.rxlisteners

import android.util.Log

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.rendator.sdk.handler.SipVccsConferenceHandler

import io.reactivex.ObservableEmitter

/**
 * Documentation is available for SipVccsConferenceAdapter
 *
 */
@Suppress("InvalidListenerImplementationMisuse", "DEPRECATION")
open class ConferenceListenerObservable<E>(val accountId: Int, val conferenceId: Int) : SipVccsConferenceHandler.SipVccsConferenceAdapter() {

    /**
     * Null until a subscriber installs its emitter; every react method returns -2147483647 while
     * it is unset.
     */
    @Volatile
    @get:Synchronized
    @set:Synchronized
    var emitter: ObservableEmitter<E>? = null

    /**
     * If the [emitter] is subscribed and processable, invokes desired [eventConverter]
     * if the [event] is not `null` and calls `onNext` for each element of result.
     * Signals `onComplete`.
     *
     * If the [event] is `null`, passes [CollabConferenceException] with [missingMessage]
     * to [emitter].
     *
     * If the [event] is not `null` and [eventConverter] failed (returned null for any reason),
     * passes [CollabConferenceException] with [ERROR_EVENT_CONVERSION_FAILED] to [emitter].
     *
     * @return `0` when [event] was converted and emitted or the error was delivered,
     * `-2147483647` if the error could not be delivered or [emitter] was
     * not yet subscribed or already disposed.
     */
    @Synchronized
    fun <T> reactToObservableSuccess(
        event: T?,
        missingMessage: String,
        eventConverter: (event: T) -> Iterable<E>?
    ): Int {
        // Read once into a local so a concurrent reset of the property cannot switch emitters
        // partway through.
        val emitter = this.emitter ?: return -2147483647
        if (emitter.isDisposed) {
            return -2147483647
        }

        if (event != null) {
            // An empty iterable is not an error: it leads straight to onComplete with no items.
            val collection: Iterable<E>? = eventConverter(event)
            if (collection != null) {
                // Items go out in iteration order with no disposal check between them; onNext
                // after disposal is ignored by the emitter.
                collection.forEach {
                    emitter.onNext(it!!)
                }
                // This ends the stream, so reactToObservableEvent has no effect afterwards; use
                // this method only for a final batch.
                emitter.onComplete()
                return 0
            }
            // A null from the converter ends the stream with an error instead of completing it
            // empty.
            return onErrorSafe(
                emitter,
                CollabConferenceException(
                        accountId,
                        conferenceId,
                        ERROR_EVENT_CONVERSION_FAILED
                )
            )
        }

        return onErrorSafe(
            emitter,
            CollabConferenceException(
                accountId,
                conferenceId,
                missingMessage
            )
        )
    }

    /**
     * If the [emitter] is subscribed and processable, invokes desired [eventConverter]
     * if the [event] is not `null` and calls `onNext` for result.
     *
     * If the [event] is `null`, passes [CollabConferenceException] with [missingMessage]
     * to [emitter].
     *
     * If the [event] is not `null` and [eventConverter] failed (returned null for any reason),
     * passes [CollabConferenceException] with [ERROR_EVENT_CONVERSION_FAILED] to [emitter].
     *
     * @return `0` when [event] was converted and emitted or the error was delivered,
     * `-2147483647` if the error could not be delivered or [emitter] was
     * not yet subscribed or already disposed.
     */
    @Synchronized
    fun <T> reactToObservableEvent(
        event: T?,
        missingMessage: String,
        eventConverter: (event: T) -> E?
    ): Int {
        // Read once into a local so a concurrent reset of the property cannot switch emitters
        // partway through.
        val emitter = this.emitter ?: return -2147483647
        if (emitter.isDisposed) {
            return -2147483647
        }

        if (event != null) {
            val observableEvent: E? = eventConverter(event)
            if (observableEvent != null) {
                // Unlike reactToObservableSuccess, the stream is left open so further events can
                // follow.
                emitter.onNext(observableEvent)
                return 0
            }
            // A single failed conversion terminates the whole stream with an error, not just skips
            // the event.
            return onErrorSafe(
                emitter,
                CollabConferenceException(
                        accountId,
                        conferenceId,
                        ERROR_EVENT_CONVERSION_FAILED
                )
            )
        }
        return onErrorSafe(
            emitter,
            CollabConferenceException(
                accountId,
                conferenceId,
                    missingMessage
            )
        )
    }

    /**
     * If the [emitter] is subscribed and processable, calls `onError` with result of [lazyMessage]
     *
     * @param error - event describing the failure; when `null`, [CollabConferenceException]
     * with [ERROR_EVENT_MISSING] is passed to [emitter]
     *
     * @return `0` when the error was delivered, `-2147483647` if the delivery failed or
     * [emitter] was not yet subscribed or already disposed.
     */
    @Synchronized
    fun <T> reactToObservableError(error: T?, lazyMessage: (suspect: T) -> String): Int {
        val emitter = this.emitter ?: return -2147483647
        if (emitter.isDisposed) {
            return -2147483647
        }

        if (error != null) {
            return onErrorSafe(
                emitter,
                CollabConferenceException(
                        accountId,
                        conferenceId,
                        lazyMessage(error)
                )
            )
        }

        return onErrorSafe(
            emitter,
            CollabConferenceException(
                    accountId,
                    conferenceId,
                    ERROR_EVENT_MISSING
            )
        )
    }

    @Synchronized
    private fun onErrorSafe(emitter: ObservableEmitter<E>, exception: Exception): Int {
        try {
            // tryOnError returns false once the emitter is already terminated or disposed; the
            // error is then only logged and -2147483647 returned.
            if (!emitter.tryOnError(exception)) {
                Log.d(TAG, "Failed to deliver: $exception")
                return -2147483647
            }
        } catch (throwable: Throwable) {
            // Delivery itself threw, so report on standard output instead of through Rx
            println("${emitter::class.java.simpleName} | Error while emitting exception: $exception")
            // Any throwable from delivery, including Errors, is swallowed here, so callers only
            // ever see the return code.
            return -2147483647
        }

        return 0
    }

    private companion object {
        val TAG = ConferenceListenerObservable::class.java.simpleName

        const val ERROR_EVENT_CONVERSION_FAILED = "Event conversion failed"
        const val ERROR_EVENT_MISSING = "Missing event: Error"
    }
}
