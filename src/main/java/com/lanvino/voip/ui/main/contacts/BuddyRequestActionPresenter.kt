/*
 * Backs a screen for answering one incoming buddy request. setConfiguration pulls the request from
 * the configuration bundle and announces its display name through UPDATE_TITLE. initData fills the
 * action list that requestActionDataProvider exposes. handleRequestResponse forwards the chosen
 * response to the presence controller. Because buddyRequest is lateinit, setConfiguration must run
 * before anything reads it.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle

import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.voip.R

import java.util.LinkedList

class BuddyRequestActionPresenter : AbstractPresenter() {
    /**
     * Reading this before setConfiguration throws UninitializedPropertyAccessException.
     */
    lateinit var buddyRequest: BuddyRequest
        private set
    private val mRequestActionList: LinkedList<IconizedListItem> =
            LinkedList()
    /**
     * A live view over mRequestActionList. clean empties that list, so the items return only after
     * initData runs again.
     */
    private val mRequestActionDataProvider: ISimpleDataProvider<IconizedListItem> = object : ISimpleDataProvider<IconizedListItem> {
        override fun getItemsCount(): Int = mRequestActionList.size

        override fun getItemAt(position: Int): IconizedListItem {
            return mRequestActionList[position]
        }

        override fun clean() {
            mRequestActionList.clear()
        }
    }

    internal val requestActionDataProvider: ISimpleDataProvider<IconizedListItem>
        get() = mRequestActionDataProvider

    fun initData() {
        // Clearing first stops repeated calls from duplicating entries. The list always ends as
        // Accept, Ignore, Decline at positions 0, 1 and 2.
        mRequestActionList.clear()
        mRequestActionList.add(IconizedListItem(getString(R.string.tAccept), R.drawable.check_selected))
        mRequestActionList.add(IconizedListItem(getString(R.string.tIgnore), R.drawable.check_box_unselected))
        mRequestActionList.add(IconizedListItem(getString(R.string.tDecline), R.drawable.ic_offline))
    }

    fun setConfiguration(configuration: Bundle?) {
        // The bundle must hold a BuddyRequest under REQUEST_BUDDY_ID. A null bundle or a missing
        // entry makes the non-null cast throw before any title event is fired.
        val buddyRequestId = configuration?.getSerializable("REQUEST_BUDDY_ID") as BuddyRequest
        buddyRequest = buddyRequestId
        val displayName = buddyRequest.displayName
        firePresenterEvent(Events.UPDATE_TITLE, displayName)
    }

    fun handleRequestResponse(request: BuddyRequest, response: IBuddyRequest.EXmppResponseType) {
        // The response goes straight to the presence controller, and nothing in this presenter
        // changes as a result.
        mControllers.presence.handleXmppResponse(request, response)
    }

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_TITLE;
        override fun getType(): IPresenterEventTypeEnum = this
    }
}
