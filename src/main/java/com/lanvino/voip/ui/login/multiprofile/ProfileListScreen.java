/*
 * Shows the stored login profiles in a list where the user can pick one, delete one, or change
 * whether its password is kept. The data lives in ProfileListScreenPresenter: the screen gives the
 * adapter the presenter's expanded-item set and data provider, and routes row actions back through
 * the presenter. Picking or deleting a row publishes a result Bundle to the opener. When shown in
 * a dialog, the screen closes itself after a pick or once the list is empty. The list's scroll
 * position is saved and restored across recreation.
 */
package com.lanvino.voip.ui.login.multiprofile;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvino.common.controller.settings.branding.ProfileInfo;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

@Layout(R.layout.profile_list_screen)
public class ProfileListScreen extends AbstractScreen<ProfileListScreenPresenter> {

    public static final String TAG = ProfileListScreen.class.getSimpleName();
    /**
     * Keys are prefixed with the class's simple name. For example, KEY_SERVER_URL becomes
     * "ProfileListScreenServerURL", which keeps these keys apart from other screens' keys.
     */
    private static final String KEY_LINEAR_LAYOUT_STATE = TAG + "LINEAR_LAYOUT_STATE";

    public static final String KEY_SERVER_URL = TAG + "ServerURL";
    public static final String KEY_USERNAME = TAG + "Username";
    public static final String KEY_PASSWORD = TAG + "Password";
    private static final String KEY_KEEP_PASSWORD = TAG + "KeepPassword";
    /**
     * Stored with an empty string as its value, so only the presence of the key carries
     * information.
     */
    public static final String KEY_LIST_UPDATED = TAG + "ListUpdated";

    private LinearLayoutManager mLinearLayoutManager;
    private ProfileListAdapter mAdapter;

    @NonNull
    @Override
    public Class<? extends ProfileListScreenPresenter> getPresenterClass() {
        return ProfileListScreenPresenter.class;
    }

    @Nullable
    @Override
    public String getTitle() {
        return getActivity().getString(R.string.tProfileListTitle);
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        RecyclerView recyclerView = mLayout.findViewById(R.id.profile_list_screen_recycler_view);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter gets the presenter's expanded set and provider. initDataProvider runs before
        // the provider is attached, because the provider reads the presenter's list, which is null
        // until then.
        mAdapter = new ProfileListAdapter(recyclerView, new ActionsHandler(),
                getPresenter().getExpandedItems());
        getPresenter().initDataProvider();
        mAdapter.setDataProvider(getPresenter().getDataProvider());
        mAdapter.setOnItemClickListener(new RecyclerItemClickListener());
        recyclerView.setAdapter(mAdapter);

        // Restores the scroll position that onSaveState stored under KEY_LINEAR_LAYOUT_STATE. On
        // first creation the bundle is null and the list starts at the top.
        if (bundle != null) {
            Parcelable listState = bundle.getParcelable(KEY_LINEAR_LAYOUT_STATE);
            if (listState != null) {
                mLinearLayoutManager.onRestoreInstanceState(listState);
            }
        }
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle state) {
        super.onStart(state);
        // Paired with unsubscribe in onStop, so the presenter is attached only while the screen is
        // started.
        getPresenter().subscribe(this);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle state) {
        super.onSaveState(state);

        Parcelable listState = mLinearLayoutManager.onSaveInstanceState();
        state.putParcelable(KEY_LINEAR_LAYOUT_STATE, listState);
    }

    public class RecyclerItemClickListener implements OnRecyclerItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            ISimpleDataProvider<ProfileInfo> dataProvider = mAdapter.getDataProvider();
            if (dataProvider == null) {
                debug("There is no data provider available at #onItemClick()");
                return;
            }
            // Returns the chosen profile's server URL, username, password and keep-password flag
            // in one Bundle. The password is null when keep-password was turned off.
            if (shouldPublishResult()) {
                ProfileInfo profile = dataProvider.getItemAt(position);

                Bundle result = new Bundle();
                result.putString(KEY_SERVER_URL, profile.serverUrl);
                result.putString(KEY_USERNAME, profile.username);
                result.putString(KEY_PASSWORD, profile.password);
                result.putBoolean(KEY_KEEP_PASSWORD, profile.keepPassword);
                publishResult(result);
            }
            // When shown in a dialog, the screen closes after every tap, even if no result was
            // published.
            if (isInsideDialog()) dismissScreenHolderDialog();
        }
    }

    public class ActionsHandler implements ProfileListAdapter.Actions {

        @Override
        public void onDeleteClicked(ProfileInfo profile) {
            getPresenter().delete(profile);
            if (shouldPublishResult()) {
                Bundle result = new Bundle();
                result.putString(KEY_LIST_UPDATED, "");
                publishResult(result);
            }
            ISimpleDataProvider<ProfileInfo> dataProvider = getPresenter().getDataProvider();
            // In debug mode an empty reloaded list is refilled with one preset profile, so the
            // count stays above zero and the dialog stays open.
            if (dataProvider.getItemsCount() == 0 && isInsideDialog()) {
                dismissScreenHolderDialog();
            }
        }

        @Override
        public void onKeepPasswordNewValue(ProfileInfo profile, boolean keepValue) {
            getPresenter().setNewValueForKeepPassword(profile, keepValue);
        }
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
    }
}
