/*
 * Bridges the callback-style SDK to an RxJava Observable. On each subscription it hands the
 * emitter to the listener, registers the listener for the account, sets cleanup for disposal and
 * then fires the request. If the request returns K_ERROR, the stream fails at once with
 * CollabConferenceException; otherwise results arrive through the listener.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.rendator.sdk.SipVccsConferenceApi
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class CreateObservableSubscriber<T>(
    private val api: SipVccsConferenceApi,
    private val listener: ConferenceListenerObservable<T>,
    private val accountId: Int,
    private val apiCall: (SipVccsConferenceApi) -> Int,
    private val conferenceId: Int
) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        listener.emitter = emitter
        // Registering before apiCall runs means that a callback fired during the request still
        // reaches the listener.
        val handlerRegistration = api.addHandler(accountId, listener)
        emitter.setCancellable {
            handlerRegistration.removeHandler()
            listener.emitter = null
        }
        // -2147483647 from the API call means the request failed
        if (apiCall.invoke(api) == ISipVccsConferenceApi.K_ERROR)
            emitter.tryOnError(
                CollabConferenceException(
                    accountId,
                    conferenceId,
                    "Conference action failed"
                )
            )
    }

}
