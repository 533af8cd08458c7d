/*
 * Merges the recycler item click and long-click listener interfaces into one.
 */
package com.lanvino.common.uiframework.lists.recycler

interface IOnRecyclerViewItemEventsListener : OnRecyclerItemClickListener, OnRecyclerItemLongClickListener
