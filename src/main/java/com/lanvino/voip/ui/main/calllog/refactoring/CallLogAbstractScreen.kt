/*
 * Base screen that shows a filtered call log in a RecyclerView, with optional filter tabs, and
 * follows a presenter it subscribes to from onStart until onStop. onCreate builds the adapter and
 * layout manager before setting up tabs and restoring state, because both use them. Presenter
 * events refresh the list, show toasts or a delete confirmation dialog, or start chooser intents
 * that play or share a recording. Scroll position is kept per filter: picking a tab saves the
 * layout state under the current filter's name, and the next full data change restores, once,
 * whatever is stored under the filter then current.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.CallSuper
import android.support.annotation.MainThread
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.shared.helpers.setVisible

@Layout(R.layout.calllog_list_screen)
abstract class CallLogAbstractScreen<Presenter : CallLogAbstractPresenter> :
        AbstractScreen<Presenter>() {

    companion object {

        private const val TAG = "CallLogAbstractScreen"

        /**
         * Bundle key for the layout manager state in the screen's own saved state.
         */
        const val KEY_LINEAR_LAYOUT_MANAGER_STATE = "KEY_LINEAR_LAYOUT_MANAGER_STATE"

        /**
         * Bundle key that carries the adapter position of the row to delete from the confirmation
         * request through to the dialog callback.
         */
        const val KEY_ITEM_POSITION = "KEY_ITEM_POSITION"

    }

    @Inject(R.id.calllog_list_screen_recycler_view)
    protected lateinit var mRecyclerView: RecyclerView

    @Inject(R.id.calllog_list_screen_empty_view)
    protected lateinit var mEmptyView: TextView

    @Inject(id = R.id.calllog_list_screen_tabs)
    protected lateinit var mTabLayout: TabLayout

    /**
     * Set in onCreate, so any use before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var mAdapter: CallLogListAdapter

    protected lateinit var mLinearLayoutManager: LinearLayoutManager

    //============================================================================================
    // AbstractScreen
    //============================================================================================

    @CallSuper
    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        when (event.type) {
            CallLogAbstractPresenter.Events.DATA_SET_CHANGED -> {
                handleDataSetChanged()
            }
            CallLogAbstractPresenter.Events.DATA_SET_UPDATED -> {
                // The event data must be an Int item position, which is passed with a Unit
                // payload, so only that row is refreshed.
                mAdapter.notifyDataChanged(event.data as Int, Unit)
            }
            CallLogAbstractPresenter.Events.SHOW_MESSAGE_LONG -> {
                toastLong(event.data as String)
            }
            CallLogAbstractPresenter.Events.SHOW_DELETE_CALL_RECORD_CONFIRMATION -> {
                showDeleteCallRecordConfirmationDialog(event.data as Int)
            }
            CallLogAbstractPresenter.Events.SHOW_PLAY_RECORD_VIEW -> {
                showPlayRecordActivity(event.data as Uri)
            }
            CallLogAbstractPresenter.Events.SHOW_SHARE_RECORD_VIEW -> {
                // The data must be a Pair of the recording Uri and the share text, and any other
                // type throws ClassCastException here.
                val pair: Pair<Uri, String> = event.data as Pair<Uri, String>
                showShareRecordActivity(pair.first, pair.second)
            }
            CallLogAbstractPresenter.Events.UPDATE_SELECTED_TAB -> {
                updateSelectedTab()
            }
        }
    }

    @MainThread
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets the tablet flag before the adapter that wraps it is created.
        presenter.isInTabletMode = isInTabletMode
        mAdapter = CallLogListAdapter(mRecyclerView, presenter)
        mLinearLayoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = mLinearLayoutManager
        setupTabs()
        // With no saved bundle the safe call yields null, which is what the layout manager
        // receives.
        doRestoreState(savedInstanceState)
    }

    @MainThread
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Events reach onPresenterEvent only while subscribed, that is, between this call and
        // unsubscribe in onStop.
        presenter.subscribe(this)
        mRecyclerView.addOnScrollListener(mOnScrollListener)
        // adapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is no longer bound
        // to an item.
        mRecyclerView.setRecyclerListener {
            presenter.onViewRecycled(it.adapterPosition)
        }
    }

    @MainThread
    override fun onNewConfig(newConfig: Bundle?) {
        super.onNewConfig(newConfig)
        presenter.onScreenNewConfig(newConfig)
    }

    @MainThread
    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe()
        // Removal pairs with the add in onStart. Without it, each restart would attach another
        // copy and every scroll would be reported more than once.
        mRecyclerView.removeOnScrollListener(mOnScrollListener)
    }

    @MainThread
    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
    }

    @MainThread
    override fun onSaveState(stateBundle: Bundle) {
        // The layout state is written before super so it sits in the same bundle that
        // doRestoreState later reads.
        stateBundle.putParcelable(KEY_LINEAR_LAYOUT_MANAGER_STATE, mLinearLayoutManager.onSaveInstanceState())
        super.onSaveState(stateBundle)
    }

    @MainThread
    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
        doRestoreState(stateBundle)
    }

    @CallSuper
    protected open fun doRestoreState(stateBundle: Bundle?) {
        mLinearLayoutManager.onRestoreInstanceState(stateBundle?.getParcelable(KEY_LINEAR_LAYOUT_MANAGER_STATE))
    }

    /**
     * The key is the filter enum's name, for example "MISSED", so each filter keeps its own scroll
     * position.
     */
    private fun saveLayoutState() {
        save(presenter.filterType.name, mLinearLayoutManager.onSaveInstanceState())
    }

    private fun restoreLayoutState() {
        val layoutState = restore(presenter.filterType.name)
        layoutState?.let {
            // The entry is cleared before applying it, so the position is restored once per tab
            // switch and later data changes do not jump back to it.
            save(presenter.filterType.name, null)
            mLinearLayoutManager.onRestoreInstanceState(it as Parcelable)
        }
    }

    override fun getTitle(): String {
        return presenter.getTitle()
    }

    //============================================================================================
    // PRIVATE
    //============================================================================================

    private val mOnScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only a settled scroll reports the visible range; onScrolled below reports every
            // movement together with its vertical delta dy.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                presenter.onScrollStopped(mLinearLayoutManager.findFirstVisibleItemPosition(),
                        mLinearLayoutManager.findLastVisibleItemPosition(),
                        mLinearLayoutManager.childCount)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            presenter.onScrolling(mLinearLayoutManager.findFirstVisibleItemPosition(),
                    mLinearLayoutManager.findLastVisibleItemPosition(),
                    mLinearLayoutManager.childCount,
                    dy)
        }
    }

    private fun handleDataSetChanged() {
        mAdapter.notifyDataChanged()
        // Restoring after the adapter is notified applies the saved position to the new data, not
        // the old list.
        restoreLayoutState()
        // Exactly one of the two views is visible. For example, itemsCount 0 shows the empty text
        // and hides the list.
        mEmptyView.setVisible(presenter.itemsCount == 0)
        mRecyclerView.setVisible(presenter.itemsCount != 0)
        invalidateMenu()
    }

    private fun showDeleteCallRecordConfirmationDialog(position: Int) {
        // The position travels in the dialog's data bundle so that createDialog's button callback
        // can read it back.
        val data: Bundle? = Bundle(1)
        data?.putInt(KEY_ITEM_POSITION, position)
        showDialog(DialogId.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID, data)
    }

    private fun showPlayRecordActivity(recordFileUri: Uri) {
        val it = Intent(Intent.ACTION_VIEW)
        it.setDataAndType(recordFileUri, "audio/*")
        // Lets the app that receives the intent read the recording behind the Uri.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(it, getString(R.string.tIntentChooserTitle))
        // When no activity can handle the chooser, only a warning is logged and nothing is
        // started.
        if (!AndroidUtils.canHandleIntent(chooser, activity)) {
            Log.w(TAG, "Can't handle intent $chooser")
            return
        }
        activity.startActivity(chooser)
    }

    private fun showShareRecordActivity(recordFileUri: Uri, message: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "audio/*"
        intent.putExtra(Intent.EXTRA_STREAM, recordFileUri)
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tCallRecordingShareSubject))
        intent.putExtra(Intent.EXTRA_TEXT, message)
        val chooser = Intent.createChooser(intent, getString(R.string.tCallRecordingShareChooserTitle))
        if (!AndroidUtils.canHandleIntent(chooser, activity)) {
            Log.w(TAG, "Can't handle intent $chooser")
            return
        }
        activity.startActivity(chooser)
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        return when (which) {
            // A null data bundle yields -1. A bundle without the key would yield 0, which is
            // Bundle.getInt's default.
            DialogId.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID ->
                return AlertDialog.Builder(activity)
                        .setMessage(R.string.tAreYouSureToDeleteCallRecording)
                        .setPositiveButton(R.string.tYes) { _: DialogInterface, _: Int ->
                            presenter.onDeleteCallRecordConfirmed(data?.getInt(KEY_ITEM_POSITION) ?: -1)
                        }
                        .setNegativeButton(R.string.tNo, null)
                        .setCancelable(true)
                        .create()
            else -> super.createDialog(which, data)
        }
    }

    private fun setupTabs() {
        // With tabs hidden, no listener is attached, and updateSelectedTab does nothing.
        if (!presenter.isTabsVisible) {
            mTabLayout.setVisible(false)
            return
        }
        // Clearing tabs and listeners first keeps a repeated setup from duplicating either.
        mTabLayout.removeAllTabs()
        mTabLayout.clearOnTabSelectedListeners()
        // Tabs are added unselected, so no selection happens while they are built.
        mTabLayout.addTab(mTabLayout.newTab().setText(CallLogFilterType.ALL.nameResId).setTag(CallLogFilterType.ALL), false)
        mTabLayout.addTab(mTabLayout.newTab().setText(CallLogFilterType.MISSED.nameResId).setTag(CallLogFilterType.MISSED), false)
        if (presenter.isConferenceTabVisible) {
            mTabLayout.addTab(mTabLayout.newTab().setText(CallLogFilterType.CONFERENCE.nameResId).setTag(CallLogFilterType.CONFERENCE), false)
        }
        Coloring.get().getCustomizer(TabLayout::class.java).apply {
            setTarget(mTabLayout)
            applyChanges()
        }
        // The initial selection is made before the listener exists, so it neither saves layout
        // state nor reassigns filterType.
        updateSelectedTab()
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.tag?.let {
                    // Scrolling is stopped first so the saved layout state matches where the list
                    // actually comes to rest.
                    mRecyclerView.stopScroll()
                    saveLayoutState()
                    // Changing the filter is expected to produce a DATA_SET_CHANGED event, whose
                    // handling restores the layout saved for the new filter.
                    presenter.filterType = it as CallLogFilterType
                }
            }
        })
    }

    private fun updateSelectedTab() {
        if (presenter.isTabsVisible) {
            // The tab whose tag equals the presenter's filter is selected. If no tab matches, for
            // example CONFERENCE while that tab is absent, the selection is left as it is. Once
            // the listener is attached, selecting a different tab here fires onTabSelected, which
            // saves state and sets filterType to the value it already has.
            for (index in 0 until mTabLayout.getTabCount()) {
                mTabLayout.getTabAt(index)?.let {
                    if (it.getTag() == presenter.filterType) {
                        it.select()
                    }
                }
            }
        }
    }

}
