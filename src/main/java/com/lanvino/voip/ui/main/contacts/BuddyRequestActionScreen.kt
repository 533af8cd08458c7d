/*
 * Shows a dialog listing the possible responses to a pending buddy request and passes the chosen
 * one to the presenter. onCreate subscribes this screen to its presenter, configures the presenter
 * from the saved bundle and loads its data. It then binds the presenter's request-action data
 * provider to an iconized list and caches the localized labels. The presenter sends an
 * UPDATE_TITLE event carrying the display name, which fills both the title view and getTitle. A
 * tap maps the row's label to a response type, sends it with the presenter's buddy request, and
 * closes the dialog; onDestroy ends the subscription.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.lanvino.common.controller.contacts.buddy.IBuddyRequest
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

@Layout(R.layout.buddy_request_action_layout)
class BuddyRequestActionScreen : AbstractScreen<BuddyRequestActionPresenter>(),
        OnRecyclerItemClickListener {
    private var mAdapter: IconizedListAdapter? = null
    @Inject(id = R.id.buddy_request_action_recycler, col = false)
    protected var mRecyclerView: RecyclerView? = null
    @Inject(R.id.dialog_screen_title)
    private var mTitleView: TextView? = null
    private var mDisplayName = ""
    /**
     * These localized labels are set by initStringsValue at the end of onCreate, and onItemClick
     * compares row names against them, so a click cannot be handled before onCreate completes.
     */
    private lateinit var ACCEPT: String
    private lateinit var DECLINE: String
    private lateinit var IGNORE: String

    override fun getTitleView(): TextView? {
        return mTitleView
    }

    override fun getPresenterClass(): Class<out BuddyRequestActionPresenter> {
        return BuddyRequestActionPresenter::class.java
    }

    /**
     * Only UPDATE_TITLE is acted on, and other presenter events are ignored. Its payload is cast
     * to String, so any other payload type throws.
     */
    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        if (event.type is BuddyRequestActionPresenter.Events) {
            when (event.type as BuddyRequestActionPresenter.Events) {
                BuddyRequestActionPresenter.Events.UPDATE_TITLE -> {
                    // The name is stored as well as shown, so getTitle returns the same text
                    // later.
                    mDisplayName = event.data as String
                    mTitleView?.text = mDisplayName
                }
                else -> {
                }
            }
        }
    }

    override fun getTitle(): String? {
        return mDisplayName
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        presenter.unsubscribe()
    }

    /**
     * The adapter reads its rows from the presenter's data provider, which is why onCreate calls
     * presenter.initData before this method.
     */
    private fun setupAdapter() {
        mAdapter = IconizedListAdapter(mRecyclerView)
        mAdapter!!.setDataProvider(presenter.requestActionDataProvider)
        mAdapter!!.setShowIcons(true)
        mAdapter!!.setOnItemClickListener(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order is subscribe, configure from the saved bundle, load data, bind the adapter to
        // the loaded provider, and then read the labels; onDestroy undoes the subscription.
        presenter.subscribe(this)
        presenter.setConfiguration(savedInstanceState)
        presenter.initData()
        setupAdapter()
        initStringsValue()

    }

    override fun onItemClick(item: View?, index: Int) {
        // The tapped row is identified by its displayed name, not by its position, through a cast
        // to IconizedListItem.
        val name = (presenter.requestActionDataProvider.getItemAt(index) as IconizedListItem).name
        val request = presenter.buddyRequest
        // The Accept label sends Accept, the Decline label sends Block, and the Ignore label sends
        // Ignore. A name that matches none of them sends no response, but the dialog is still
        // dismissed below.
        if (name == ACCEPT) {
            presenter.handleRequestResponse(request, IBuddyRequest.EXmppResponseType.Accept)
        } else if (name == DECLINE) {
            presenter.handleRequestResponse(request, IBuddyRequest.EXmppResponseType.Block)
        } else if (name == IGNORE) {
            presenter.handleRequestResponse(request, IBuddyRequest.EXmppResponseType.Ignore)
        }
        dismissScreenHolderDialog()
    }

    fun initStringsValue() {
        ACCEPT = getString(R.string.tAccept)
        DECLINE = getString(R.string.tDecline)
        IGNORE = getString(R.string.tIgnore)

    }
}
