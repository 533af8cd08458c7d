/*
 * Shows a list of canned instant-message texts and returns the one the user taps. In onCreate the
 * list is filled from the presenter's canned messages, and the screen registers itself as the
 * click listener. A tap publishes the item's primary text as the screen result and then closes the
 * dialog that holds the screen.
 */
package com.lanvino.voip.ui.main.im;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.array.ArrayListAdapter;
import com.lanvino.common.uiframework.lists.array.ArrayListItem;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.CannedImPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

@Layout(R.layout.canned_im_selector)
public class CannedImScreen extends AbstractScreen<CannedImPresenter> implements OnRecyclerItemClickListener
{
    /**
     * Bundle key under which onItemClick publishes the chosen message text, so whoever receives
     * the result reads it with this key.
     */
    public static final String KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT";
    @Inject(R.id.canned_im_recyclerview)
    private RecyclerView mList;
    private ArrayListAdapter mAdapter;

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter is built over the presenter's canned list once, at creation. It must be set
        // as mAdapter before the click listener is attached, because onItemClick reads items from
        // it.
        mAdapter = new ArrayListAdapter(mList, getPresenter().getCannedImList());
        mAdapter.setOnItemClickListener(this);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent notificationEvent)
    {
    }

    @Override
    public void onItemClick(View v, int position)
    {
        // Every item in the canned list is assumed to be an ArrayListItem; any other item type
        // would throw ClassCastException.
        ArrayListItem cannedImItem = mAdapter.getDataProvider().getItemAt(position);
        // Sized for the single entry put into it below.
        Bundle bundle = new Bundle(1);
        bundle.putString(KEY_MESSAGE_TEXT, cannedImItem.primaryText);
        // The result is published before the dialog is dismissed, so the receiver gets the text
        // even though the screen is closing.
        publishResult(bundle);

        dismissScreenHolderDialog();
    }

    @Override
    public @NonNull Class<? extends CannedImPresenter> getPresenterClass()
    {
        return CannedImPresenter.class;
    }

    @Override
    public @Nullable String getTitle()
    {
        return getString(R.string.tCannedIMTitle);
    }
}
