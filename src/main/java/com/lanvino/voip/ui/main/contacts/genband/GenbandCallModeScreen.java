/*
 * Shows the call modes prepared by GenbandCallModePresenter as a list without icons and places a
 * call in the mode the user taps. onCreate configures the presenter from its bundle, builds the
 * mode list and only then wires the adapter, so the provider already holds items when the list
 * first binds. A tap maps the item's name to a FriendUtils mode constant, calls through the
 * presenter and then closes the holding dialog in every case.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Layout(R.layout.genband_call_mode_action)
public class GenbandCallModeScreen extends AbstractScreen<GenbandCallModePresenter> implements OnRecyclerItemClickListener {
    /**
     * These strings are compared with item names in onItemClick, and a switch on strings matches
     * exactly, including case.
     */
    private static final String CALL_MODE_CS = "Circuit Switch";
    static final String CALL_MODE_VOIP = "VoIP";
    static final String CALL_MODE_CTC = "Click to Call";
    static final String CALL_MODE_SSD = "Single Stage Dialing";

    @Nullable
    private IconizedListAdapter mCallModeAdapter;

    @MainThread
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration has to come first, because initCallModeList reads the friend name set
        // here.
        getPresenter().setConfiguration(savedInstanceState);
        getPresenter().initCallModeList();
        setupAdapter();
    }

    @NonNull
    @Override
    public Class<? extends GenbandCallModePresenter> getPresenterClass() {
        return GenbandCallModePresenter.class;
    }

    @Override
    public void onPresenterEvent(@NonNull final IPresenterEvent event) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // The name is the text that the presenter put into the list item; a name equal to none of
        // the four constants falls through the switch, and no call is placed.
        @CallModeType String name = getPresenter().getCallModeDataProvider().getItemAt(position).name;
        switch (name) {
            case CALL_MODE_VOIP:
                // VoIP
                getPresenter().call(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP);
                break;
            case CALL_MODE_CTC:
                // Click To Call
                getPresenter().call(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL);
                break;
            case CALL_MODE_CS:
                // CS call mode
                getPresenter().call(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS);
                break;
            case CALL_MODE_SSD:
                // Single Stage Dialing
                toastLong(getString(R.string.tCallInProgressWait));
                getPresenter().call(FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD);
                break;
        }

        // Reached after every tap, including an unmatched name, so the dialog always closes.
        dismissScreenHolderDialog();
    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }

    private void setupAdapter() {
        mCallModeAdapter = new IconizedListAdapter(mRecyclerView);
        mCallModeAdapter.setDataProvider(getPresenter().getCallModeDataProvider());
        mCallModeAdapter.setShowIcons(false);
        // The screen itself is the click listener, so taps arrive in onItemClick.
        mCallModeAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mCallModeAdapter);
    }

    @Inject(id = R.id.call_mode_action_list, col = false)
    protected RecyclerView mRecyclerView;

    @StringDef({CALL_MODE_VOIP, CALL_MODE_CTC, CALL_MODE_CS, CALL_MODE_SSD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallModeType {
    }
}
