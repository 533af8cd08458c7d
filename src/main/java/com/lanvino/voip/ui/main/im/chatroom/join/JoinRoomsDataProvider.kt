/*
 * Supplies the join screen's room list from ChatRoomRepo, querying the repo for both the full and
 * the filtered set instead of filtering in memory. Whatever list was fetched last is kept in
 * activeList, so getByRoomKey only finds rooms from the most recent fetch.
 */
package com.lanvino.voip.ui.main.im.chatroom.join

import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.LocalRoomInfo
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider

class JoinRoomsDataProvider(private val chatRoomRepo: ChatRoomRepo) :
    AbstractFilterableListDataProvider<LocalRoomInfo>() {

    var activeList : List<LocalRoomInfo> = emptyList<LocalRoomInfo>()
    override fun provideFullDataSet(): List<LocalRoomInfo> {
        activeList = chatRoomRepo.getServerRoomList("", false, true)
        return activeList
    }

    /**
     * fullDataSet is ignored here. The query is sent to the repo instead.
     */
    override fun provideFilteredDataSet(fullDataSet: List<LocalRoomInfo>, query: String): List<LocalRoomInfo> {
        activeList = chatRoomRepo.getServerRoomList(query, false, true)
        return activeList
    }

    fun getByRoomKey(key : String): LocalRoomInfo?{
        // Rooms are matched on cleanedJid. The first match wins, and null is returned when there
        // is none.
        return activeList.firstOrNull { it.cleanedJid == key }
    }
}
