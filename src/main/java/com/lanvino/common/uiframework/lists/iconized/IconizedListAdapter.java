/*
 * Binds IconizedListItem rows into a multi-select RecyclerView list; each row has a text, a left
 * icon, an optional right icon and an optional badge. The setters only store display options.
 * onNewViewHolderReady applies some of them once per new holder (icon padding, red badge
 * background, whether the icon area shows), and onUpdateNeeded reads the others on every bind
 * (tint, right icon). Options read in onNewViewHolderReady reach only holders created afterwards,
 * so they need to be set before rows are first laid out. Selected rows get the brand color as
 * background, and all others get white.
 */
package com.lanvino.common.uiframework.lists.iconized;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;

public class IconizedListAdapter extends AbstractMultiSelectRecyclerAdapter<IconizedListItem, IconizedListAdapter.ViewHolder> {
    /**
     * All five views are looked up once, at creation, and are then reused for every row this
     * holder shows.
     */
    public static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {
        public TextView itemText;
        public FrameLayout itemIconContainer;
        public ImageView itemIcon;
        public TextView itemBadge;
        public ImageView itemIconRight;

        public ViewHolder(final View v) {
            super(v);

            itemText = (TextView) v.findViewById(R.id.iconized_list_text);
            itemIconContainer = (FrameLayout) v.findViewById(R.id.iconized_list_icon_container);
            itemIcon = (ImageView) v.findViewById(R.id.iconized_list_icon);
            itemBadge = (TextView) v.findViewById(R.id.iconized_list_icon_badge);
            itemIconRight = (ImageView) v.findViewById(R.id.iconized_list_icon_right);
        }
    }

    /**
     * When true, the left icon's drawable is tinted with mIconColor on each bind.
     */
    private boolean mUseColoredIcons;
    private int mIconColor;
    /**
     * Padding in pixels, the same on all four sides of both icons; it is applied only when a
     * holder is created while mShowIcons is true.
     */
    private int mIconPadding;
    /**
     * A Java boolean field starts as false, so by default the icon container and the right icon
     * are hidden.
     */
    private boolean mShowIcons;

    public IconizedListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.iconized_list_item);
    }

    public void setUseColoredIcons(final boolean useColoredIcons) {
        mUseColoredIcons = useColoredIcons;
    }

    public void setIconColor(final int iconColor) {
        mIconColor = iconColor;
    }

    public void setIconPadding(final int iconPadding) {
        mIconPadding = iconPadding;
    }

    public void setShowIcons(boolean showIcons){
        mShowIcons=showIcons;
    }

    @Override
    protected ViewHolder provideNewViewHolder(final View convertView, final int viewType) {
        return new ViewHolder(convertView);
    }


    @Override
    protected void onNewViewHolderReady(final ViewHolder viewHolder, final int viewType) {

        if(mShowIcons) {
            viewHolder.itemIconContainer.setVisibility(View.VISIBLE);
            viewHolder.itemIcon.setPadding(mIconPadding, mIconPadding, mIconPadding, mIconPadding);
            viewHolder.itemIconRight.setPadding(mIconPadding, mIconPadding, mIconPadding, mIconPadding);
            // SRC_ATOP keeps the badge background's shape and alpha but replaces its color with
            // red.
            viewHolder.itemBadge.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }else{
            viewHolder.itemIconContainer.setVisibility(View.GONE);
            viewHolder.itemIconRight.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onUpdateNeeded(final ViewHolder viewHolder, final int position) {
        final IconizedListItem item = mDataProvider.getItemAt(position);


        // Both branches set a color because holders are reused; otherwise a previously selected
        // row would keep the brand color.
        if (isSelected(position)) {
            viewHolder.getContent().setBackgroundColor(getBrandColor());
        } else {
            viewHolder.getContent().setBackgroundColor(Color.WHITE);
        }

        viewHolder.itemText.setText(item.name);

        //<editor-fold desc="Left icon">

        if (item.iconId == 0) {
            // An iconId of 0 means no icon; INVISIBLE rather than GONE keeps the icon's space in
            // the layout.
            viewHolder.itemIcon.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.itemIcon.setVisibility(View.VISIBLE);
            viewHolder.itemIcon.setImageResource(item.iconId);
        }

        //</editor-fold>

        //<editor-fold desc="Right icon">

        if (item.iconRightId == 0 || !mShowIcons) {
            // The mShowIcons check is needed here as well, because otherwise this bind would make
            // visible the right icon that onNewViewHolderReady hid.
            viewHolder.itemIconRight.setVisibility(View.GONE);

        } else {
            viewHolder.itemIconRight.setVisibility(View.VISIBLE);
            viewHolder.itemIconRight.setImageResource(item.iconRightId);
        }

        //</editor-fold>

        //<editor-fold desc="Left icon coloring">

        if (mUseColoredIcons) {
            // Tints whatever drawable the view holds after the step above. DrawableCompat.wrap
            // lets setTint and setTintMode work on platform versions without native tinting, and
            // the result is unwrapped before it is set back on the view.
            final Drawable drawable = viewHolder.itemIcon.getDrawable();

            if (drawable != null) {
                final Drawable wrapped = DrawableCompat.wrap(drawable);

                DrawableCompat.setTint(wrapped, mIconColor);
                DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_ATOP);

                viewHolder.itemIcon.setImageDrawable(DrawableCompat.unwrap(wrapped));
            }
        }

        //</editor-fold>

        //<editor-fold desc="Badge">

        viewHolder.itemBadge.setText("");
        // The badge is fully reset first (text, drawables, visibility), since a reused holder
        // would otherwise keep the previous row's badge.
        viewHolder.itemBadge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        viewHolder.itemBadge.setVisibility(View.GONE);

        if (item.badge != null) {
            viewHolder.itemBadge.setVisibility(View.VISIBLE);

            // Null or empty text keeps the cleared "", so a badge can show only an icon.
            if (!TextUtils.isEmpty(item.badge.text)) {
                viewHolder.itemBadge.setText(item.badge.text);
            }

            // Only positive resource ids are loaded. Unlike the WithIntrinsicBounds variant,
            // setCompoundDrawables uses the bounds set here, so the icon is drawn as a badgeSize
            // square on the right.
            if (item.badge.iconId > 0) {
                Drawable drawable = mContext.get().getResources().getDrawable(item.badge.iconId);
                final int size = mContext.get().getResources().getDimensionPixelSize(R.dimen.badgeSize);
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                }
                viewHolder.itemBadge.setCompoundDrawables(null, null, drawable, null);
            }
        }

        //</editor-fold>
    }
}
