package com.lanvino.common.uireusable.dataprovider

/**
 * Position-based callbacks let a list view update single rows instead of rebinding everything.
 */
interface IDataChangeListener {
	/**
	 * Notifies listener that arbitrary number of items in the list was changed.
	 */
	fun dataChanged()

	/**
	 * Notifies that new item was added to the list.
	 *
	 * @param position index of item that was added.
	 */
	fun itemAdded(position: Int)

	/**
	 * Notifies listener that single item was changed.
	 *
	 * @param position index of item that was changed.
	 */
	fun itemChanged(position: Int)

	/**
	 * Notifies that item was removed from the list.
	 *
	 * @param position index of item that was removed.
	 */
	fun itemRemoved(position: Int)
}
