/*
 * Offers collaboration actions with no ids: disconnect all, fetch the invite URL, and read or
 * write a ConferenceConfig.
 */
package com.lanvino.common.controller.collaboration.rx.api

import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig

import io.reactivex.Completable
import io.reactivex.Single

interface ReactiveCollabApi {
    fun disconnectAll()
    val inviteUrl: Single<String>
    fun setConferenceConfig(config: ConferenceConfig): Completable
    val conferenceConfig: Single<ConferenceConfig>
}
