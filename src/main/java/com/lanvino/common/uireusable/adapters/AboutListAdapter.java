/*
 * Renders AboutText items as single-text rows in a recycler list. The text colour is applied once
 * when each holder is created. Every bind resets the font style, the size and the enabled state,
 * because holders are recycled between positions. The row at position 0 gets a heading style, and
 * other rows get the body style.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.datatypes.AboutText;

public class AboutListAdapter extends AbstractRecyclerAdapter<AboutText, AboutListAdapter.ViewHolder> {

    /**
     * Black is only an initial value, since the only constructor always overwrites it with the
     * caller's colour.
     */
    private int mAboutTextColor = Color.BLACK;

    public AboutListAdapter(RecyclerView rv, @LayoutRes int layoutId, int aboutTextColor) {
        super(rv, layoutId);
        mAboutTextColor = aboutTextColor;
    }

    @Override
    protected ViewHolder provideNewViewHolder(View v, int viewType) {
        return new ViewHolder(v);
    }

    @Override
    protected void onNewViewHolderReady(ViewHolder holder, int viewType) {
        // The colour does not depend on position, so it is set once per holder here rather than on
        // every bind.
        holder.textView.setTextColor(mAboutTextColor);
    }

    @Override
    protected void onUpdateNeeded(ViewHolder holder, int position) {

        //Set right font styles and size
        if (position == 0) {
            holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX, or the
            // size would be scaled a second time.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.text_size_crazy));
        } else {
            holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(R.dimen.text_size_ultra));
        }

        //Set the texts
        if (mDataProvider.getItemAt(position).spanned == null) {
            holder.textView.setText(mDataProvider.getItemAt(position).text);
            holder.textView.setEnabled(false);
        } else {
            holder.textView.setEnabled(true);
            holder.textView.setText(mDataProvider.getItemAt(position).spanned);
        }
    }

    public static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {

        public TextView textView;

        @Override
        public boolean hasDivider() {
            return false;
        }

        protected ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain about_item_id and have a ViewGroup root with at least one
            // child, or the cast and getChildAt in the lines below fail.
            textView = (TextView) itemView.findViewById(R.id.about_item_id);
            //Change background color to Transparent
            itemView.setBackgroundColor(Color.TRANSPARENT);
            ((ViewGroup) itemView).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
