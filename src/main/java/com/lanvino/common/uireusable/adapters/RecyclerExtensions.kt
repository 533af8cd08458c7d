/*
 * Gives view holders an adapter position that is null instead of NO_POSITION.
 */
package com.lanvino.common.uireusable.adapters

import android.support.v7.widget.RecyclerView

val RecyclerView.ViewHolder.safeAdapterPosition : Int?
get() = adapterPosition.let { if (it == RecyclerView.NO_POSITION) null else it }
