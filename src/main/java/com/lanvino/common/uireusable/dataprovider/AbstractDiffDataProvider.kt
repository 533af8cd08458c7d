/*
 * Keeps a current list and a selection for subclasses, which implement reload. Lists pushed to
 * remotlyChanged, and copies of list that clearSelection emits, both flow through source. source
 * copies each list into list and replays the latest one to late subscribers.
 */
package com.lanvino.common.uireusable.dataprovider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

abstract class AbstractDiffDataProvider<T> {
	val selectedItems = ArrayList<T>()

	/**
	 * Holds the most recently emitted list.
	 */
	var list = ArrayList<T>()
	private val sourceOfManuallyChangedList = PublishSubject.create<ArrayList<T>>()
	var remotlyChanged: Subject<List<T>> = PublishSubject.create()

	/**
	 * replay(1).autoConnect() subscribes upstream only when source gets its first subscriber, so
	 * lists emitted before that are dropped and list stays unchanged.
	 */
	var source = remotlyChanged.mergeWith(sourceOfManuallyChangedList)
	.map { newList ->
		list.clear()
		list.addAll(newList)
		newList
	}
	.replay(1)
	.autoConnect()

	fun getSelectedItemsList(): List<T> {
		return selectedItems
	}

	private fun cleanData() {
		sourceOfManuallyChangedList.onNext(ArrayList())
	}

	fun clearSelection() {
		selectedItems.clear()
		// emit a copy, since the source clears the current list before refilling it
		sourceOfManuallyChangedList.onNext(ArrayList(list))
	}

	fun isSelected(item: T): Boolean {
		return selectedItems.contains(item)
	}

	fun toggleSelection(item: T) {
		if (selectedItems.contains(item)) {
			selectedItems.remove(item)
		} else {
			selectedItems.add(item)
		}
	}

	fun getSelectedCount(): Int {
		return selectedItems.size
	}

	abstract fun reload()
}
