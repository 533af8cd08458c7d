/*
 * Binds settings rows into a RecyclerView list, showing the name, type and value of each row.
 * provideNewViewHolder wraps each inflated row view, and onUpdateNeeded fills it from dataProvider
 * at the given position.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter
import com.lanvino.voip.R

class SettingsViewerAdapter(recycler: RecyclerView, layout: Int) : AbstractRecyclerAdapter<SettingsViewerPresenter.SettingsViewerListItem, SettingsViewerAdapter.ViewHolder>(recycler, layout) {

    override fun provideNewViewHolder(inflatedView: View, viewType: Int): SettingsViewerAdapter.ViewHolder {
        return SettingsViewerAdapter.ViewHolder(inflatedView)
    }

    override fun onNewViewHolderReady(viewHolder: ViewHolder?, viewType: Int) {
        //ignore
    }

    override fun onUpdateNeeded(viewHolder: ViewHolder, position: Int) {
        // With no data provider attached the item is null, so all three TextViews get null text
        // and show empty rather than keeping a recycled row's old values.
        val data = dataProvider?.getItemAt(position)

        viewHolder.name.text = data?.name
        viewHolder.type.text = data?.type
        viewHolder.value.text = data?.value
    }


    /**
     * Looks up the three TextViews once per inflated row, so rebinding does not search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : AbstractRecyclerAdapter.AbstractViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.settings_viewer_list_item_name)
        val type: TextView = itemView.findViewById(R.id.settings_viewer_list_item_type)
        val value: TextView = itemView.findViewById(R.id.settings_viewer_list_item_value)
    }

}
