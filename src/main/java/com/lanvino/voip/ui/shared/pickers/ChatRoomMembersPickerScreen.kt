/*
 * Shows a picker for choosing buddies as chat room members, built on AbstractPickerScreen with
 * ChatRoomMembersPickerPresenter supplying the list. A spinner switches the presenter's filter
 * between all and online buddies. The fixed member ids and the spinner position are restored from
 * saved state. Clicks on items are refused while offline or while data loads. When the processed
 * selection arrives, it is published as three index-aligned string lists, and the dialog is then
 * dismissed.
 */
package com.lanvino.voip.ui.shared.pickers

import android.os.Bundle
import android.support.annotation.MainThread
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.customelements.internal.SpinnerUtils
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uireusable.adapters.BuddyListAdapter
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.voip.R
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerScreen
import com.seraphim.chips.Chip

@com.lanvino.common.uiframework.annotations.Layout(value = R.layout.picker_screen)
@com.lanvino.common.uiframework.annotations.Menu(value = R.menu.picker_screen_menu)
class ChatRoomMembersPickerScreen : AbstractPickerScreen<ChatRoomMembersPickerPresenter, Buddy>() {

	/**
	 * Positions 0 and 1 follow the order of the two strings passed to populateSpinner, so
	 * reordering those strings swaps which filter each choice applies.
	 */
	private var SPINNER_ALL_BUDDIES = 0
	private val SPINNER_ONLINE_BUDDIES = 1
	private val SPINNER_STATE = "buddy_picker_spinner_state"

	@MainThread
	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		SpinnerUtils.populateSpinner(mSpinner as Spinner, getString(R.string.tDisplayAllBuddies), getString(R.string.tDisplayOnlyOnlineBuddies))
		SpinnerUtils.setSpinnerListener(mSpinner as Spinner, object  : SpinnerUtils.OnItemSelectedAdapter() {

			override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
				// Only positions 0 and 1 reach the presenter; any other position freezes the
				// layout without changing the filter.
				mRecyclerView.setLayoutFrozen(true)
				if (position == SPINNER_ALL_BUDDIES) {
					this@ChatRoomMembersPickerScreen.presenter.setOnlineStatusFilter(BuddyAvailability.All)
				} else if (position == SPINNER_ONLINE_BUDDIES) {
					this@ChatRoomMembersPickerScreen.presenter.setOnlineStatusFilter(BuddyAvailability.Online)
				}
			}
		})
		// Restores only when saved state exists; a missing id list becomes an empty set, and -1
		// marks that no spinner position was stored.
		if (savedInstanceState != null) {
			val fixedUserIds = savedInstanceState.getStringArrayList(FIXED_MEMBERS) ?: ArrayList()
			presenter.setMembers(fixedUserIds.toSet())
			val state = savedInstanceState.getInt(SPINNER_STATE, -1)
			if (state != -1) {
				mSpinner.setSelection(state)
			}
		}
		mSpinner.setVisibility(View.VISIBLE)
	}

	@MainThread
	public override fun onSaveState(stateBundle: Bundle) {
		super.onSaveState(stateBundle)
		// Read back in onCreate under the same key.
		stateBundle.putInt(SPINNER_STATE, mSpinner.getSelectedItemPosition())
	}

	override fun getPresenterClass(): Class<out ChatRoomMembersPickerPresenter> {
		return ChatRoomMembersPickerPresenter::class.java!!
	}

	override fun getTitle(): String? {
		return activity.getString(R.string.tAddMembers)
	}

	override fun createAdapter(): AbstractMultiSelectRecyclerAdapter<Buddy, *> {
		// Casts the presenter's data provider unchecked to a Buddy provider.
		return BuddyListAdapter(mRecyclerView, presenter.dataProvider as ISimpleDataProvider<Buddy>, *intArrayOf(R.layout.buddy_list_item_new))
	}

	override fun onDataProcessed(data: Any?) {
		// Non-Buddy elements are skipped whole, so index i of the id, name and address lists
		// always refers to the same buddy.
		if (shouldPublishResult() && data is MutableList<*>) {
			val buddyIds = ArrayList<String>()
			val buddyNames = ArrayList<String>()
			val buddyAddresses = ArrayList<String>()
			data.forEach {
				if (it is Buddy) {
					val buddy = it
					buddyIds.add(buddy.uniqueIdentifier)
					buddyNames.add(buddy.displayName)
					buddyAddresses.add(buddy.imAddress)
				}
			}
			// putAll keeps other keys already in mBundle and overwrites only the three chosen
			// lists.
			mBundle.putAll(Bundle().apply {
				putStringArrayList(CHOSEN_BUDDY_IDS, buddyIds)
				putStringArrayList(CHOSEN_BUDDY_NAMES, buddyNames)
				putStringArrayList(CHOSEN_BUDDY_ADDRESSES, buddyAddresses)
			})
			publishResult(mBundle)
		}
		// Runs even when no result is published, so the dialog closes in both cases.
		dismissScreenHolderDialog()
	}

	override fun onChipAdded(chip: Chip<Buddy>) {
		super.onChipAdded(chip)
	}

	override fun onChipDeleted(chip: Chip<Buddy>) {
		super.onChipDeleted(chip)
	}

	@MainThread
	override fun onItemClick(item: View, index: Int) {
		// The network check comes first, so an offline user sees the connection message even while
		// buddies are still loading.
		if (!this.presenter.isNetworkAvailable()) {
			Snackbar.make(layout as View, R.string.tNoInternetConnection, Snackbar.LENGTH_SHORT).show()
			return
		}
		if (presenter.isDataLoading) {
			Snackbar.make(layout as View, R.string.tBuddiesLoading, Snackbar.LENGTH_SHORT).show()
			return
		}
		super.onItemClick(item, index)
	}

	override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
		if (event.type == ChatRoomMembersPickerPresenter.ChatRoomMembersPickerPresenterEvents.NETWORK_CONNECTION_LOST) {
			//detach the listener so clearing the chips isn't reported back to this screen
			mChipsView.setChipsListener(null)
			mChipsView.clearAllChips()
			mChipsView.setChipsListener(this)
			// Selections in the adapter are cleared along with the chips, so the list and the chip
			// view agree after the connection drops.
			mAdapter.clearSelections()
		} else if (event.type == ChatRoomMembersPickerPresenter.ChatRoomMembersPickerPresenterEvents.PRESENCE_CHANGED) {
			//the event data holds the position of the changed item
			mAdapter.notifyItemChanged((event.data as Long).toInt())
		} else {
			super.onPresenterEvent(event)
		}
	}

	/**
	 * Returns a fixed cap of 10000 whatever the bundle holds.
	 */
	override fun getMaximumNumberOfSelections(bundle: Bundle?): Int {
		return 10000
	}

	override fun getNoDataString(): Int {
		return R.string.tBuddiesEmpty
	}

	override fun getNoMatchesFoundString(): Int {
		return R.string.tNoMatchesFound
	}

	companion object {
		/**
		 * FIXED_MEMBERS is read on restore; the CHOSEN keys name the lists put into the published
		 * result.
		 */
		val FIXED_MEMBERS = "fixed_members"
		val CHOSEN_BUDDY_IDS = "chosen"
		val CHOSEN_BUDDY_NAMES = "chosen_names"
		val CHOSEN_BUDDY_ADDRESSES = "chosen_addresses"
	}
}
