/*
 * Callback for a tapped list item, given its view and adapter position.
 */
package com.lanvino.common.uiframework.lists.recycler;

import android.support.annotation.MainThread;
import android.view.View;

@FunctionalInterface
public interface OnRecyclerItemClickListener
{
    @MainThread
    void onItemClick(View view, int position);
}
