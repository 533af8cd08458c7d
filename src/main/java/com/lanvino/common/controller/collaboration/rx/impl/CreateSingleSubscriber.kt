/*
 * Does the same bridging for a Single. Each subscription hands the emitter to the listener and
 * registers it for the account. It then sets a cancellable that unregisters the listener and
 * clears the emitter, and only then invokes the request.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CreateSingleSubscriber<T>(
    private val api: SipVccsConferenceApi,
    private val listener: ConferenceListenerSingle<T>,
    private val accountId: Int,
    private val apiCall: (SipVccsConferenceApi) -> Int,
    private val conferenceId: Int
) : SingleOnSubscribe<T> {

    override fun subscribe(emitter: SingleEmitter<T>) {
        listener.emitter = emitter
        val handlerRegistration = api.addHandler(accountId, listener)
        emitter.setCancellable {
            handlerRegistration.removeHandler()
            listener.emitter = null
        }
        // -2147483647 from the API call means the request failed
        if (apiCall.invoke(api) == ISipVccsConferenceApi.K_ERROR)
            // tryOnError drops the error instead of sending it to the global RxJava error handler
            // when the Single has already finished or been disposed.
            emitter.tryOnError(
                CollabConferenceException(
                    accountId,
                    conferenceId,
                    "Conference action failed"
                )
            )
    }

}
