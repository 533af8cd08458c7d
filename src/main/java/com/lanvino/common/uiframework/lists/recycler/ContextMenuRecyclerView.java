package com.lanvino.common.uiframework.lists.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;

/**
 * RecyclerView that opens a context menu for a row; the menu info tells the listener the
 * position of the row.
 */
public class ContextMenuRecyclerView extends RecyclerView {

    private RecyclerContextMenuInfo mContextMenuInfo;

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean openContextMenu(int position) {
        mContextMenuInfo = new RecyclerContextMenuInfo(position);
        return showContextMenu();
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;

        public RecyclerContextMenuInfo(int position) {
            this.position = position;
        }
    }
}
