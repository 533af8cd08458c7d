/*
 * A base RecyclerView adapter that places each row layout inside a shared item template, keeps
 * single-item selection, and passes item clicks on to listeners set from outside.
 * onCreateViewHolder inflates the template and the row layout, then asks the subclass for a
 * holder. onBindViewHolder applies the selection state, caches the holder by position and calls
 * onUpdateNeeded. Holder clicks come back to the adapter's onItemClick first, so the selected
 * index is stored before the outside listener runs. Every notify helper reposts itself to the main
 * thread when called from elsewhere, then pushes the current listeners to all cached holders
 * again.
 */
package com.lanvino.common.uiframework.lists.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.ThreadExecutors;

import java.lang.ref.WeakReference;

/**
 * Simple adapter for use with RecyclerView.
 * 
 * @param <DataType> data type, obviously
 * @param <VH> some ViewHolder that extends {@link AbstractViewHolder}
 */
public abstract class AbstractRecyclerAdapter<DataType, VH extends AbstractRecyclerAdapter.AbstractViewHolder> extends RecyclerView.Adapter<VH> implements OnRecyclerItemClickListener
{

    private static final String TAG = "AbstractRecyclerAdapter";

    /**
     * Weak reference to hosting RecyclerView. RecyclerView by himself refers the adapter,
     * thus we shall avoid cycle references.
     */
    protected WeakReference<RecyclerView> mRecyclerView;
    /**
     * Taken from the RecyclerView when the adapter is built, and used for inflation and resource
     * lookups, so those need the context to still be alive.
     */
    protected WeakReference<Context> mContext;

    /**
     * Indexed by view type: onCreateViewHolder inflates mLayoutIds[viewType], so every view type
     * must fall in 0..length-1. With one layout only the default view type 0 works.
     */
    private int[] mLayoutIds;

    private OnRecyclerItemClickListener mClickListener;
    private OnRecyclerItemLongClickListener mLongClickListener;

    /**
     * Keyed by the position a holder was last bound at. A recycled holder can stay under its old
     * key as well as its new one, which is why selection code compares getAdapterPosition() and
     * not the key.
     */
    protected SparseArrayCompat<VH> mViewHolders;

    protected ISimpleDataProvider<DataType> mDataProvider;

    /**
     * -1 means no item is selected.
     */
    private int mSelectedIndex = -1;
    private boolean mKeepSelection;

    private AbstractRecyclerAdapter()
    {
        throw new RuntimeException("Empty constructor is disallowed here.");
    }

    /**
     * recyclerView must not be null, since its context is read right away. dataProvider may be
     * null, and then getItemCount() returns 0.
     */
    public AbstractRecyclerAdapter(RecyclerView recyclerView, ISimpleDataProvider<DataType> dataProvider, int... layoutIds)
    {
        mRecyclerView = new WeakReference<>(recyclerView);
        mContext = new WeakReference<>(mRecyclerView.get().getContext());

        mLayoutIds = layoutIds;
        mViewHolders = new SparseArrayCompat<>();

        mDataProvider = dataProvider;
    }

    public AbstractRecyclerAdapter(RecyclerView recyclerView, int layoutId)
    {
        // Wraps the single id in an array, so the default view type 0 maps to it.
        this(recyclerView, new int[] { layoutId });
    }

    public AbstractRecyclerAdapter(RecyclerView recyclerView, int... layoutIds)
    {
        // Starts with no data provider, so the list is empty until setDataProvider is called.
        this(recyclerView, null, layoutIds);
    }

    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The template supplies the outer item view and its container. The row layout is added at
        // index 0 of that container before provideNewViewHolder runs, because the holder's
        // constructor reads that first child as its selector view.
        View recyclerItem = LayoutInflater.from(mContext.get()).inflate(R.layout.recycler_item_template, parent, false);
        View layoutView = LayoutInflater.from(mContext.get()).inflate(mLayoutIds[viewType], parent, false);

        ViewGroup container = (ViewGroup) recyclerItem.findViewById(R.id.recycler_item_container);
        container.addView(layoutView, 0);

        VH viewHolder = provideNewViewHolder(recyclerItem, viewType);

        // The outer template view gets a gray background when the holder wants a divider, and a
        // transparent one (color 0) when it does not.
        if (viewHolder.hasDivider())
            recyclerItem.setBackgroundColor(mContext.get().getResources().getColor(R.color.gray_lighter));
        else
            recyclerItem.setBackgroundColor(0);

        if (!viewHolder.hasBackground())
            container.setBackgroundColor(0);

        // A selector is shown only when the holder reports it is clickable and the adapter has at
        // least one listener.
        boolean isClickable = viewHolder.isClickable() || viewHolder.isLongClickable();
        boolean hasListeners = mClickListener != null || mLongClickListener != null;

        viewHolder.setKeepSelection(mKeepSelection);
        viewHolder.setHasSelector(isClickable && hasListeners);
        // Clicks go to the adapter's own onItemClick so the selection is tracked; long clicks go
        // straight to the outside listener.
        viewHolder.setOnClickListener((mClickListener == null ? null : this));
        viewHolder.setOnLongClickListener(mLongClickListener);

        // Subclass hook, called once for each new holder after all wiring is done.
        onNewViewHolderReady(viewHolder, viewType);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int position)
    {
        // Selection is set again on every bind because holders are recycled between positions.
        if (mKeepSelection && position == mSelectedIndex)
            viewHolder.setSelected(true);
        else
            viewHolder.setSelected(false);

        // The holder is cached before the subclass updates it, so the listener and selection loops
        // reach it from then on.
        mViewHolders.put(position, viewHolder);
        onUpdateNeeded(viewHolder, position);

        // Computed again after onUpdateNeeded, which may have changed the holder's click state.
        boolean isClickable = viewHolder.isClickable() || viewHolder.isLongClickable();
        boolean hasListeners = mClickListener != null || mLongClickListener != null;

        viewHolder.setHasSelector(isClickable && hasListeners);
    }

    @CallSuper
    @Override
    public void onItemClick(View view, int position)
    {
        // With keepSelection off the index goes back to -1, so the refresh below deselects every
        // cached holder.
        if (mKeepSelection)
            mSelectedIndex = position;
        else
            mSelectedIndex = -1;

        updateSelectionForViewHolders(mSelectedIndex);

        if (mClickListener != null)
            mClickListener.onItemClick(view, position);
    }

    /**
     * Walks every cached holder and selects only the one whose current adapter position equals
     * targetPosition; with keepSelection off or targetPosition -1, all of them end up deselected.
     */
    private void updateSelectionForViewHolders(int targetPosition)
    {
        int count = mViewHolders.size();

        for (int i = 0; i < count; i++)
        {
            int position = mViewHolders.keyAt(i);
            AbstractViewHolder viewHolder = mViewHolders.get(position);

            if (mKeepSelection && viewHolder.getAdapterPosition() == targetPosition)
                viewHolder.setSelected(true);
            else
                viewHolder.setSelected(false);
        }
    }

    /**
     * Sets the selection to specified element. Will notify all affected ViewHolders.
     * 
     * If {@link #getKeepSelection()} returns false, keeping selection is disabled and all
     * ViewHolders are shown as not selected.
     */
    public final void setSelectedIndex(int selectedIndex)
    {
        // The value is stored even when keepSelection is off. In that case getSelectedIndex still
        // returns -1, and the refresh deselects everything.
        mSelectedIndex = selectedIndex;
        updateSelectionForViewHolders(mSelectedIndex);
    }

    /**
     * Returns selected index.
     * 
     * If {@link #getKeepSelection()} returns false, keeping selection is disabled and -1 is returned;
     * 
     * @return selected index or -1 if keeping selection is disabled
     */
    public int getSelectedIndex()
    {
        return mKeepSelection ? mSelectedIndex : -1;
    }

    public final boolean getKeepSelection()
    {
        return mKeepSelection;
    }

    public final void setKeepSelection(boolean keep)
    {
        // Acts only on a real change. It passes the flag to every cached holder, clears the index
        // when turning selection off, and then repaints.
        if (mKeepSelection != keep)
        {
            mKeepSelection = keep;

            int count = mViewHolders.size();
            for (int i = 0; i < count; i++)
            {
                mViewHolders.get(mViewHolders.keyAt(i)).setKeepSelection(keep);
            }

            if (!mKeepSelection)
                mSelectedIndex = -1;

            updateSelectionForViewHolders(mSelectedIndex);
        }
    }

    @Nullable
    public final ISimpleDataProvider<DataType> getDataProvider()
    {
        return mDataProvider;
    }

    public final void setDataProvider(@Nullable ISimpleDataProvider<DataType> dataProvider)
    {
        // A null provider is allowed and empties the list. The refresh goes through
        // notifyDataChanged so it also works off the main thread.
        mDataProvider = dataProvider;

        notifyDataChanged();
    }

    @Nullable
    public final IFilterableDataProvider<DataType> getAdvancedDataProvider()
    {
        // Unchecked cast, used only when the current provider also implements the filterable
        // interface; otherwise null.
        return (mDataProvider instanceof IFilterableDataProvider ? (IFilterableDataProvider<DataType>) mDataProvider : null);
    }

    /**
     * Called from onCreateViewHolder after provideNewViewHolder.
     */
    protected abstract void onNewViewHolderReady(VH holder, int viewType);

    /**
     * Called on every bind, after the selection is applied and the holder is cached.
     */
    protected abstract void onUpdateNeeded(VH holder, int position);

    /**
     * Receives the template view whose container already holds the inflated row layout for
     * viewType.
     */
    protected abstract VH provideNewViewHolder(View itemView, int viewType);

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);

        // Cached holders and both listeners are dropped when the adapter is detached, so listeners
        // must be set again after it is reattached.
        cleanup();
    }

    @Override
    public int getItemCount()
    {
        return getDataProvider() == null ? 0 : getDataProvider().getItemsCount();
    }

    @Nullable
    protected DataType getItemAt(int position)
    {
        // For example, with 3 items position 3 reports bounds [0, 2] and returns null; with an
        // empty list it reports [0, -1].
        int count = getItemCount();
        if (position < 0 || count <= position)
        {
            CrashInDebug.with(TAG, "The position [" + position + "] is out of bounds [0, " + (count - 1) + "]. Cannot get item.");
            return null;
        }

        return mDataProvider.getItemAt(position);
    }

    public Optional<DataType> tryGetItemAt(int position)
    {
        // A missing provider returns empty without any debug report, and a null item from the
        // provider also becomes empty.
        if (mDataProvider == null)
            return Optional.missing();

        if (position < 0)
        {
            CrashInDebug.with(TAG, "Position: " + position);
            return Optional.missing();
        }

        if (position >= mDataProvider.getItemsCount())
        {
            CrashInDebug.with(TAG, "Position: " + position + " Item count: " + mDataProvider.getItemsCount());
            return Optional.missing();
        }

        return Optional.fromNullable(mDataProvider.getItemAt(position));
    }

    /**
     * Clean ups adapter. By default clears cached view holders and listeners.
     */
    public void cleanup()
    {
        mViewHolders.clear();
        mClickListener = null;
        mLongClickListener = null;
    }

    public void setOnItemClickListener(@Nullable OnRecyclerItemClickListener listener)
    {
        mClickListener = listener;

        // Pushes the new listener state to every cached holder, because holders only pick up
        // listeners when they are created.
        boolean hasListeners = (mClickListener != null || mLongClickListener != null);

        int count = mViewHolders.size();
        for (int i = 0; i < count; i++)
        {
            AbstractViewHolder viewHolder = mViewHolders.get(mViewHolders.keyAt(i));

            viewHolder.setHasSelector((viewHolder.isClickable() || viewHolder.isLongClickable()) && hasListeners);
            viewHolder.setOnClickListener(viewHolder.isClickable() ? this : null);
        }
    }

    public void setOnItemLongClickListener(@Nullable OnRecyclerItemLongClickListener listener)
    {
        mLongClickListener = listener;

        // Same as for click listeners: every cached holder gets the selector flag updated and gets
        // the long-click listener only if it is long-clickable.
        boolean hasListeners = (mClickListener != null || mLongClickListener != null);

        int count = mViewHolders.size();
        for (int i = 0; i < count; i++)
        {
            AbstractViewHolder viewHolder = mViewHolders.get(mViewHolders.keyAt(i));

            viewHolder.setHasSelector((viewHolder.isClickable() || viewHolder.isLongClickable()) && hasListeners);
            viewHolder.setOnLongClickListener(viewHolder.isLongClickable() ? mLongClickListener : null);
        }
    }

    private void resetClickListeners()
    {
        // Applies the current listeners again to cached holders after a data change.
        setOnItemClickListener(mClickListener);
        setOnItemLongClickListener(mLongClickListener);
    }

    public void notifyDataChanged()
    {
        // Every notify helper follows this pattern: off the main thread it reports in debug and
        // reposts the same call to the foreground; on the main thread it notifies and then resets
        // the listeners.
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(this::notifyDataChanged);
            return;
        }

        notifyDataSetChanged();
        resetClickListeners();
    }

    public void notifyDataInserted(int position)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataInserted(position));
            return;
        }

        notifyItemInserted(position);
        resetClickListeners();
    }

    public void notifyDataInserted(int positionStart, int itemCount)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataInserted(positionStart, itemCount));
            return;
        }

        notifyItemRangeInserted(positionStart, itemCount);
        resetClickListeners();
    }

    public void notifyDataRemoved(int position)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataRemoved(position));
            return;
        }

        notifyItemRemoved(position);
        resetClickListeners();
    }

    public void notifyDataRemoved(int positionStart, int itemCount)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataRemoved(positionStart, itemCount));
            return;
        }

        notifyItemRangeRemoved(positionStart, itemCount);
        resetClickListeners();
    }

    public void notifyDataChanged(int position)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataChanged(position));
            return;
        }

        notifyItemChanged(position);
        resetClickListeners();
    }

    public void notifyDataChanged(int positionStart, int itemCount)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataChanged(positionStart, itemCount));
            return;
        }

        notifyItemRangeChanged(positionStart, itemCount);
        resetClickListeners();
    }

    public void notifyDataChanged(int position, @Nullable Object payload)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataChanged(position, payload));
            return;
        }

        notifyItemChanged(position, payload);
        resetClickListeners();
    }

    public void notifyDataMoved(int fromPosition, int toPosition)
    {
        if (!AndroidUtils.isThisMainThread())
        {
            CrashInDebug.with(TAG, "Should not update recycler from background threads.");
            ThreadExecutors.scheduleForegroundWork(() -> notifyDataMoved(fromPosition, toPosition));
            return;
        }

        notifyItemMoved(fromPosition, toPosition);
        resetClickListeners();
    }

    public static abstract class AbstractViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        /**
         * Opaque ARGB defaults, used for text and background whenever a holder is not showing a
         * kept selection.
         */
        private static final int DEFAULT_FORE = 0xFF202020;
        private static final int DEFAULT_BACK = 0xFFF6F6F6;

        private View mContent;
        private View mSelectorView;

        /**
         * Held weakly, and the holder's own clickable checks only look at whether the reference
         * object exists.
         */
        private WeakReference<OnRecyclerItemClickListener> mClickListener;
        private WeakReference<OnRecyclerItemLongClickListener> mLongClickListener;

        private WeakReference<Drawable> mBackgroundSelector;
        private boolean mHasSelector;

        private boolean mKeepSelection;
        private boolean mIsSelected;
        /**
         * Filled from the selection color setting when keepSelection is turned on, and reset to
         * the defaults when it is turned off.
         */
        private int mSelectorBack = DEFAULT_BACK;
        private int mTextColor = DEFAULT_FORE;

        protected AbstractViewHolder(View itemView)
        {
            super(itemView);

            // we need to use selected view, to be able to set proper backgrounds
            // check the contract in case someone comes up with a "nice" idea
            if (itemView instanceof ViewGroup && ((ViewGroup) itemView).getChildCount() > 1)
                throw new IllegalArgumentException("itemView must be in a single container");

            // The selector view is the row layout the adapter placed at index 0 of the container;
            // mContent is the template's single top-level child.
            mSelectorView = ((ViewGroup) itemView.findViewById(R.id.recycler_item_container)).getChildAt(0);
            mContent = ((ViewGroup) itemView).getChildAt(0);
            // Only a weak reference is kept to the drawable; if it is collected, setHasSelector
            // later creates a new one.
            mBackgroundSelector = new WeakReference<>(createBackgroundSelector());
        }

        private Drawable createBackgroundSelector()
        {
            // The configured selection color is decoded, and OR-ing with 0xFF000000 forces its
            // alpha byte to fully opaque.
            String def = Controllers.get().settings.getStr(ESetting.ColorSelection);
            int pressedColor = Coloring.get().decodeColor(def) | 0xFF000000;

            // The drawable's bounds come from the row's own background when it has one, and
            // otherwise from the item view's background.
            Rect bounds = (mSelectorView.getBackground() == null ? itemView.getBackground().getBounds()
                    : mSelectorView.getBackground().getBounds());

            Drawable selector = Coloring.get().createBackgroundDrawable(0, pressedColor, 0, true, bounds);
            return selector;
        }

        public void setKeepSelection(boolean keep)
        {
            // Only an actual on-to-off or off-to-on change does anything; both paths repaint
            // through updateSelection.
            if (mKeepSelection && !keep)
            {
                mIsSelected = false;
                mSelectorBack = DEFAULT_BACK;
                mTextColor = DEFAULT_FORE;
                mKeepSelection = false;
                updateSelection();
            }
            else if (!mKeepSelection && keep)
            {
                String def = Controllers.get().settings.getStr(ESetting.ColorSelection);
                mSelectorBack = Coloring.get().decodeColor(def) | 0xFF000000;
                // The text color is picked to contrast with the selection background, so selected
                // rows stay readable.
                mTextColor = Coloring.get().getContrastColor(mSelectorBack);
                mKeepSelection = true;
                updateSelection();
            }
        }

        public void setHasSelector(boolean hasSelector)
        {
            // Acts only on transitions. Turning the selector off removes the view listeners and
            // falls back to the default background unless a kept selection is being shown.
            if (mHasSelector && !hasSelector)
            {
                mSelectorView.setOnClickListener(null);
                mSelectorView.setOnLongClickListener(null);

                if (!mKeepSelection || !mIsSelected)
                    mSelectorView.setBackgroundColor(DEFAULT_BACK);
            }
            else if (!mHasSelector && hasSelector)
            {
                // A selected row under keepSelection keeps its solid color, so the pressed-state
                // drawable is not applied over it.
                if (!mKeepSelection || !mIsSelected)
                {
                    Drawable selector = mBackgroundSelector.get();
                    if (selector == null)
                    {
                        selector = createBackgroundSelector();
                        mBackgroundSelector = new WeakReference<>(selector);
                    }
                    AndroidUtils.setBackground(mSelectorView, selector);
                }

                mSelectorView.setOnClickListener(this);
                mSelectorView.setOnLongClickListener(this);
            }

            // The flag and the view's clickable state are always updated, even when no transition
            // branch ran.
            mHasSelector = hasSelector;
            mSelectorView.setClickable(hasSelector);
        }

        private void updateSelection()
        {
            recolorBackground();
            recolorTexts(mSelectorView);
        }

        private void recolorBackground()
        {
            if (mKeepSelection && mIsSelected)
            {
                mSelectorView.setBackgroundColor(mSelectorBack);
            }
            else
            {
                // force background redraw
                mHasSelector = !mHasSelector;
                // Flipping the flag first makes setHasSelector take the transition branch for the
                // original state: if it was true, the drawable and listeners are applied again; if
                // it was false, the listeners are cleared and the default background is set.
                setHasSelector(!mHasSelector);
            }
        }

        private void recolorTexts(View view)
        {
            // A view tagged with this string, and everything under it, keeps its own text colors.
            if ("NO_RECOLOR".equals(view.getTag()))
            {
                if (ClientConfig.get().isDebugMode())
                    Log.d(getClass().getName(), "No-coloring tag set for " + view.toString());
                return;
            }

            // TextViews get the selection or default color, and ViewGroups are searched
            // recursively, so nested text inside the row is also recolored.
            if (view instanceof TextView)
            {
                if (mKeepSelection && mIsSelected)
                    ((TextView) view).setTextColor(mTextColor);
                else
                    ((TextView) view).setTextColor(DEFAULT_FORE);
            }
            else if (view instanceof ViewGroup)
            {
                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();

                for (int i = 0; i < count; i++)
                    recolorTexts(group.getChildAt(i));
            }
        }

        public void setSelected(boolean selected)
        {
            // Repaints only on a change, which saves work during repeated binds.
            if (mIsSelected != selected)
            {
                mIsSelected = selected;
                updateSelection();
            }
        }

        public boolean isClickable()
        {
            // This is true once setOnClickListener has been called, even with null, because only
            // the reference object is checked.
            return mClickListener != null;
        }

        public boolean isLongClickable()
        {
            return mLongClickListener != null;
        }

        protected void setOnClickListener(OnRecyclerItemClickListener listener)
        {
            mClickListener = new WeakReference<>(listener);
        }

        protected void setOnLongClickListener(OnRecyclerItemLongClickListener listener)
        {
            mLongClickListener = new WeakReference<>(listener);
        }

        @Override
        public void onClick(View v)
        {
            // The holder marks itself selected first; the adapter's onItemClick then applies the
            // real selection to every cached holder.
            setSelected(true);

            // getAdapterPosition() is -1 while the holder has no valid position, for example after
            // removal, so no click is dispatched then.
            if (mClickListener != null && mClickListener.get() != null && getAdapterPosition() > -1)
                mClickListener.get().onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v)
        {
            if (mLongClickListener != null && mLongClickListener.get() != null && getAdapterPosition() > -1)
            {
                mLongClickListener.get().onItemLongClick(v, getAdapterPosition());

                // Returning true consumes the long click so no normal click follows it.
                return true;
            }

            return false;
        }

        public View getContent()
        {
            return mContent;
        }

        /**
         * Indicates whether view holder has background or not. If this flag returns false, then default selector does not have to be applied.
         */
        public boolean hasBackground()
        {
            // Defaults to true; when a subclass returns false, the adapter makes the container
            // background transparent.
            return true;
        }

        /**
         * Indicates whether a divider is to be drawn over list item.
         */
        public boolean hasDivider()
        {
            // Defaults to true; when a subclass returns false, the template view's background is
            // made transparent instead of gray.
            return true;
        }
    }
}
