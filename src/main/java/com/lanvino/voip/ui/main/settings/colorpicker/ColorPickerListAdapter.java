/*
 * Binds each BriaColor from the adapter's data provider to one list row, showing its name as text
 * and tinting the row's image with the color. The screen creates the adapter with its recycler
 * view and then sets the data provider; onUpdateNeeded reads the item at the bound position, and
 * ViewHolder looks up the two row views once per inflated row.
 */
package com.lanvino.voip.ui.main.settings.colorpicker;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.customelements.colorpicker.BriaColor;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.R;

public class ColorPickerListAdapter extends AbstractRecyclerAdapter<BriaColor, ColorPickerListAdapter.ViewHolder> {

    ColorPickerListAdapter(RecyclerView rv) {
        super(rv, R.layout.color_picker_list_item);
    }

    @Override
    protected ViewHolder provideNewViewHolder(View v, int viewType) {
        return new ColorPickerListAdapter.ViewHolder(v);
    }

    @Override
    protected void onUpdateNeeded(ViewHolder holder, final int position) {
        BriaColor briaColor = mDataProvider.getItemAt(position);
        holder.name.setText(briaColor.getName());
        // SRC_ATOP paints the color only where the drawable already has pixels, so the image keeps
        // its shape and takes on the color. The filter is set on the drawable object that
        // getDrawable returns.
        holder.color.getDrawable().setColorFilter(briaColor.getFullAlphaValue(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void onNewViewHolderReady(final ViewHolder holder, final int viewType) {

    }

    /**
     * Caches the name and swatch views so that rebinding a recycled row needs no further view
     * lookups.
     */
    static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {
        public TextView name;
        public ImageView color;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.color_picker_list_item_name);
            color = (ImageView) v.findViewById(R.id.color_picker_list_item_color);
        }
    }
}
