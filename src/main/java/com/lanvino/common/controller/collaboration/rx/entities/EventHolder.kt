package com.lanvino.common.controller.collaboration.rx.entities

// -2147483647 marks a missing account or conference id
data class EventHolder<out T>(val accountId: Int = -2147483647,
                              val conferenceId: Int = -2147483647,
                              val data: T) {

    // Same ids, different payload
    fun <N> copy(newData: N): EventHolder<N> = EventHolder(accountId, conferenceId, newData)
}
