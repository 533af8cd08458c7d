/*
 * Pairs a selected item's identifier with an index wrapped in Optional.
 */
package com.lanvino.common.uiframework.lists.recycler

import com.lanvino.common.util.Optional

data class RecyclerSelectedItem(val identifier: String, val index: Optional<Int>)
