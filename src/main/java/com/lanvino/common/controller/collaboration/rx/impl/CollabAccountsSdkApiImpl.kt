package com.lanvino.common.controller.collaboration.rx.impl

import android.util.Log
import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi
import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi.Companion.K_ERROR
import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi.Companion.K_SUCCESS
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabAccountException
import com.rendator.sdk.SipVccsAccountApi
import com.rendator.sdk.handler.SipVccsAccountHandler
import com.rendator.sdk.pb.VccsAccount.VccsAccountSettings
import com.rendator.sdk.pb.VccsAccount.VccsAccountStateChangedEvent
import com.rendator.sdk.pb.VccsAccount.onErrorEvent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Cancellable
import io.reactivex.plugins.RxJavaPlugins

class CollabAccountsSdkApiImpl(private val accountManager: SipVccsAccountApi?) :
    CollabAccountsSdkApi
{

    companion object {
        val TAG = "CollabAccountsSdkApiImpl"

        const val ERROR_ACTION_FAILED  = "Account action failed"
        const val ERROR_API_MISSING    = "SDK module not available"
        const val ERROR_EVENT_MISSING  = "Missing event: Error"
        const val CHANGE_EVENT_MISSING = "Missing event: Status change"
    }

    init {
        /* Install a global error handler that only prints our own CollabAccountExceptions and
         * passes every other exception on to the previous handler. */
        val oldErrorHandler = RxJavaPlugins.getErrorHandler()
        // This replaces the process-wide RxJava handler each time an instance is built; each new
        // instance wraps the handler that was current at that moment.
        RxJavaPlugins.setErrorHandler { throwable ->
            if (throwable is CollabAccountException){
                // CollabAccountExceptions that reach the global handler were undeliverable, so
                // they are only printed rather than passed to the previous handler.
                println("Unhandled (non-fatal) RxJava exception: $throwable")
            }
            else {
                // With no previous handler, other undeliverable exceptions go to the thread's
                // uncaught exception handler.
                if (oldErrorHandler != null) oldErrorHandler.accept(throwable)
                else Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, throwable) }
            }
        }
    }

    override fun createAccount(): Int {
        // With no SDK module, -2147483647 is returned, the same value the SDK calls here return on
        // failure.
        return accountManager?.Create() ?: K_ERROR
    }

    override fun enableAccount(id: Int, immediate: Boolean):
            Observable<VccsAccountStateChangedEvent>
    {
        /* Return error if API is not available */
        accountManager ?: return Observable.error(
                CollabAccountException(id, ERROR_API_MISSING))
        /* Directly call accountManager.Enable to act immediately
         * Error check: Return error if we're sure the call failed */
        if (immediate && K_ERROR == accountManager.Enable(id)) {
            // When immediate, Enable has already been called here and the returned observable only
            // listens; passing a null action keeps it from being called a second time.
            return Observable.error(CollabAccountException(id, ERROR_ACTION_FAILED))
        }
        /* Construct the observable and return. */
        return Observable.create(makeCallbacksReactive(
            accountManager,
            if (immediate) null else  { sipVccsAccountApi -> sipVccsAccountApi.Enable(id) },
        )).filter { it.vccsAccountHandle == id }
    }

    override fun disableAccount(id: Int, immediate: Boolean):
            Observable<VccsAccountStateChangedEvent>
    {
        /* Return error if API is not available */
        accountManager ?: return Observable.error(
                CollabAccountException(id, ERROR_API_MISSING))
        /* Directly call accountManager.Disable to act immediately. Return error if we're sure the
         * call failed */
        if (immediate && K_ERROR == accountManager.Disable(id)) {
            return Observable.error(CollabAccountException(id, ERROR_ACTION_FAILED))
        }
        /* Construct the observable and return. */
        return Observable.create(makeCallbacksReactive(
            accountManager,
            if (immediate) null else { sipVccsAccountApi -> sipVccsAccountApi.Disable(id) },
        )).filter { it.vccsAccountHandle == id }
    }


    // No filter is applied here, so subscribers receive state changes for all accounts.
    override fun observeAccounts(): Observable<VccsAccountStateChangedEvent> {
        /* Return error with -2147483647 if API is not available */
        accountManager ?: return Observable.error(
                CollabAccountException(-2147483647, ERROR_API_MISSING))
        /* Return observable */
        return Observable.create(makeCallbacksReactive(accountManager))
    }


    override fun updateAccount(id: Int, settings: VccsAccountSettings): Boolean {
        accountManager ?: return false
        // Settings are configured first and only then applied; a failure in either step returns
        // false and skips the rest.
        if (accountManager.ConfigureDefaultAccountSettings(id, settings)
                == K_ERROR
        ) {
            return false
        }
        if (accountManager.ApplySettings(id) == K_ERROR) {
            return false
        }
        /* If there were no errors, the update succeeded */
        return true
    }


    override fun deleteAccount(id: Int): Boolean {
        // With no SDK module there is nothing to destroy, so deletion counts as successful.
        accountManager ?: return true
        return (accountManager.Destroy(id) != K_ERROR)
    }


    override fun parseUrl(url: String): SipVccsAccountApi.CrackVCCSURLResult? {
        accountManager ?: return null
        return accountManager.CrackVCCSURL(
            url,
            (url.startsWith("https://")
                    || url.startsWith("wss://")
                    || url.startsWith("vccs://")
                    )
        )
    }


    /**
     * Returns an OnSubscribe function which handles the following setup for a rx callback:
     *  - Add listener to accountManager
     *  - Store the HandlerRegistration to allow disposal
     *  - Optionally call a SDK API function which triggers the event to be observed
     * The filter is not applied here and has to be added by the caller.
     *
     * @param accountManager
     *   sipVccsAccountApi instance to register/create for
     * @param action The callback (event) triggering action. Can be null to forego the action.
     * @return The desired ObservableOnSubscribe object
     */
    private fun makeCallbacksReactive(
        accountManager: SipVccsAccountApi,
        action: ((SipVccsAccountApi) -> Int)? = null
    ): ObservableOnSubscribe<VccsAccountStateChangedEvent> {
        return ObservableOnSubscribe { emitter ->
            /* Forward events to the emitter; report missing event data as errors */
            val listener = object : SipVccsAccountHandler {
                override fun onAccountStateChanged(
                    sipVccsAccountApi: SipVccsAccountApi?,
                    vccsAccountStateChangedEvent: VccsAccountStateChangedEvent?
                ): Int {
                    /* Abort if nothing is listening. Return error so API can take action */
                    return if (emitter.isDisposed) K_ERROR
                        else if (vccsAccountStateChangedEvent != null) {
                            emitter.onNext(vccsAccountStateChangedEvent)
                            K_SUCCESS
                        }
                        else {
                            // A null event ends the stream with an error carrying -2147483647 as
                            // the account id, since no handle is known.
                            onErrorSafe(
                                emitter,
                                CollabAccountException(-2147483647, CHANGE_EVENT_MISSING)
                            )
                        }
                }

                override fun onError(sipVccsAccountApi: SipVccsAccountApi?, onErrorEvent: onErrorEvent?): Int {
                    return if (emitter.isDisposed) K_ERROR
                        else if (onErrorEvent != null) {
                            onErrorSafe(
                                emitter,
                                CollabAccountException(
                                    onErrorEvent.getVccsAccountHandle(),
                                    onErrorEvent.getErrorText()
                                )
                            )
                        } else {
                            onErrorSafe(
                                emitter,
                                CollabAccountException(-2147483647, ERROR_EVENT_MISSING)
                            )
                        }
                }
            }
            /* Remove the listener's HandlerRegistration on Rx disposal */
            val registration = accountManager.addHandler(listener)
            // The registration is removed when the subscriber disposes, so the listener does not
            // outlive the subscription.
            emitter.setCancellable(Cancellable { registration.removeHandler() })
            /* If we have an event-based action, trigger it and report a failed call */
            if (action != null && action.invoke(accountManager) == K_ERROR) {
                onErrorSafe(emitter, CollabAccountException(-2147483647, ERROR_ACTION_FAILED))
            }
        }
    }


    /**
     * Provide safe version of onError to be used with emitter, meaning that it will:
     *   - Try to deliver the exception to the emitter
     *   - Log the exception if it could not be delivered
     * Generic to allow compatibility with all observables using the function.
     *
     * @param emitter Object whose onError will be called. Ensures safety when called by API
     * @param exception Exception triggered by the API that we want to pass on to the caller
     * @return 0 (success) if the exception was delivered, -2147483647 otherwise
     */
    @Synchronized
    private fun<E> onErrorSafe(emitter: ObservableEmitter<E>, exception: Exception) : Int {
        // tryOnError returns false instead of throwing when the emitter is already disposed or
        // terminated.
        return try {
            if (emitter.tryOnError(exception)) K_SUCCESS
            else {
                // The exception is logged rather than thrown, so a late error never reaches the
                // global RxJava handler.
                Log.d(TAG, "Failed to deliver: $exception")
                K_ERROR
            }
        }
        catch (throwable: Throwable) {
            // Any throwable from delivery is swallowed and reported as failure (-2147483647) to
            // the SDK callback.
            println("${emitter.javaClass.simpleName} | Error while emitting exception: $exception")
            K_ERROR
        }
    }

}
