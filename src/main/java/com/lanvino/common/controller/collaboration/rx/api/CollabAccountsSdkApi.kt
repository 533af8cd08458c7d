package com.lanvino.common.controller.collaboration.rx.api

import com.rendator.sdk.SipVccsAccountApi
import com.rendator.sdk.pb.VccsAccount

import io.reactivex.Observable

interface CollabAccountsSdkApi {
    companion object {
        /**
         * Negative sentinel far from any valid handle; -Integer.MAX_VALUE, not MIN_VALUE, so
         * negating it cannot overflow.
         */
        const val K_ERROR = -Integer.MAX_VALUE
        const val K_SUCCESS = 0
    }

    /**
     * Stream of state changes for all collaboration accounts, not filtered by id.
     */
    fun observeAccounts(): Observable<VccsAccount.VccsAccountStateChangedEvent>

    /**
     * Returns null when the URL cannot be parsed, so callers must handle a missing result.
     */
    fun parseUrl(url: String): SipVccsAccountApi.CrackVCCSURLResult?

    /**
     * Create Collaboration account
     * @return handle of created account [Int]
     */
    fun createAccount(): Int

    /**
     * Delete Collaboration account
     * @param [id] vccs account id
     * @return true if success else false [Boolean]
     */
    fun deleteAccount(id: Int): Boolean

    /**
     * Update account for given id
     * @param [id] vccs account id
     * @param [settings] VccsAccountSettings
     * @return true if success else false [Boolean]
     */
    fun updateAccount(id: Int, settings: VccsAccount.VccsAccountSettings): Boolean

    /**
     * Enable account for given id
     * @param [id] vccs account id
     * @return account state changes [Observable]
     */
    fun enableAccount(id: Int, immediate: Boolean = false): Observable<VccsAccount.VccsAccountStateChangedEvent>

    /**
     * @see [enableAccount]
     */
    fun disableAccount(id: Int, immediate: Boolean = false): Observable<VccsAccount.VccsAccountStateChangedEvent>
}
