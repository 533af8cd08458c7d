/*
 * Callback for a long-pressed list item, given its view and adapter position.
 */
package com.lanvino.common.uiframework.lists.recycler;

import android.support.annotation.MainThread;
import android.view.View;

@FunctionalInterface
public interface OnRecyclerItemLongClickListener
{
    @MainThread
    public void onItemLongClick(View view, int position);
}
