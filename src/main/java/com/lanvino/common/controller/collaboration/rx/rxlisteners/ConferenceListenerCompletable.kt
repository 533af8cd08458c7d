package com.lanvino.common.controller.collaboration.rx.rxlisteners

import android.util.Log

import com.lanvino.common.controller.collaboration.ICollaborationActions.PARTICIPANT_CHANGE_TYPE_UPDATE
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.rendator.sdk.handler.SipVccsConferenceHandler
import com.rendator.sdk.pb.VccsConference

import io.reactivex.CompletableEmitter

/**
 * Documentation is available for SipVccsConferenceHandler.SipVccsConferenceAdapter
 *
 */
open class ConferenceListenerCompletable(
    val accountId: Int,
    val conferenceId: Int
) : SipVccsConferenceHandler.SipVccsConferenceAdapter() {

    /**
     * Null until a subscriber installs its emitter; every react method returns -2147483647 while
     * it is unset.
     */
    @Volatile
    @get:Synchronized
    @set:Synchronized
    var emitter: CompletableEmitter? = null

    /**
     * Whether a participant list update has no on-call change of [participantId], such as another
     * participant joining: it does not answer a request about that participant.
     */
    protected fun isUnrelated(event: VccsConference.OnParticipantListUpdated?, participantId: Int) =
            event?.participantListUpdatedEvent?.participantListUpdatedEvent?.none { it.changeType == PARTICIPANT_CHANGE_TYPE_UPDATE
                    && it.participantStatus?.callStatus == 0 && it.participantStatus?.participantNumber == participantId } == true

    /**
     * If the [emitter] is subscribed and processable, invokes desired [eventConsumer]
     * if the [event] is not `null`.
     *
     * If the [event] is `null`, passes [CollabConferenceException] with [missingMessage]
     * to [emitter].
     *
     * @return `0` when [eventConsumer] execution was successful or its exception was delivered
     * to [emitter], `-2147483647` if the exception could not be delivered or [emitter] was
     * not yet subscribed or already disposed.
     */
    @Synchronized
    fun <T> reactToCompletableSuccess(
        event: T?,
        missingMessage: String,
        eventConsumer: ((event: T) -> Unit)? = null
    ): Int {
        // Read once into a local so a concurrent reset of the property cannot switch emitters
        // partway through.
        val emitter: CompletableEmitter = this.emitter ?: return -2147483647

        if (emitter.isDisposed) {
            return -2147483647
        }

        if (event != null) {
            try {
                // A null consumer still counts as success: a non-null event alone completes the
                // emitter.
                eventConsumer?.invoke(event)
            } catch (exception: Exception) {
                // A throwing consumer turns into an error signal, so onComplete is never reached
                // after a failed consumer.
                return onErrorSafe(emitter, CollabConferenceException(accountId, conferenceId, exception))
            }

            // Completion sits outside the try, so an exception thrown by onComplete itself is not
            // turned into an error signal.
            emitter.onComplete()
            return 0
        }

        return onErrorSafe(emitter, CollabConferenceException(accountId, conferenceId, missingMessage))
    }

    /**
     * If the [emitter] is subscribed and processable, calls onError with result of [lazyMessage]
     *
     * @param error - event describing the failure; when `null`, [CollabConferenceException]
     * with [ERROR_EVENT_MISSING] is passed to [emitter]
     */
    @Synchronized
    fun <T> reactToCompletableError(error: T?, lazyMessage: (suspect: T) -> String): Int {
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
    private fun onErrorSafe(
        emitter: CompletableEmitter,
        exception: Exception
    ): Int {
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
        val TAG = ConferenceListenerCompletable::class.java.simpleName

        const val ERROR_EVENT_MISSING = "Missing event: Error"
    }
}
