/*
 * Hosts the account picker. It reads the filter, preselected account id, badge flag and title from
 * its config bundle, hands them to AccountSelectPresenter, and shows the presenter's rows in a
 * RecyclerView through AccountSelectListAdapter. The presenter is subscribed in onStart and
 * unsubscribed in onStop, and its ACCOUNT_LIST_CHANGED events refresh the adapter. A row click
 * goes to the presenter, whose ACCOUNT_CHOSEN event closes the dialog if the screen is in one and,
 * when a result is expected, publishes the chosen id under KEY_SELECTED_ACCOUNT.
 */
package com.lanvino.voip.ui.main.settings.accountselect;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.IAccountsFilter;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Layout(R.layout.account_select_list_v2)
public class AccountSelectScreen extends AbstractScreen<AccountSelectPresenter> implements OnRecyclerItemClickListener {

    public static final String TAG = "AccountSelectScreen";

    // ---------- Static ----------

    public static final String KEY_TITLE = "SCREEN_TITLE";
    /**
     * Used both to read the preselected account id from the config and as the key of the published
     * result.
     */
    public static final String KEY_SELECTED_ACCOUNT = "ACCOUNT_ID";
    public static final String KEY_SHOW_BADGE_INFO = "SHOW_BADGE_INFO";
    public static final String KEY_FILTER = "ACCOUNT_FILTER";

    /**
     * Allowed values for KEY_FILTER. findAccountFilter maps each one to an accounts filter.
     */
    @IntDef({FILTER_ALL, FILTER_SIP_ACTIVE, FILTER_SIP_ENABLED, FILTER_IM_ACTIVE_NO_HARDWIRED, FILTER_SMS_ACTIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterType{}
    public static final int FILTER_ALL = -1;
    public static final int FILTER_SIP_ACTIVE = 0;
    public static final int FILTER_SIP_ENABLED = 1;
    public static final int FILTER_IM_ACTIVE_NO_HARDWIRED = 2;
    public static final int FILTER_SMS_ACTIVE = 3;

    // ---------- Injected views ----------

    @Inject(R.id.dialog_screen_title)
    private TextView mTitleView;
    @Inject(R.id.account_select_list)
    private RecyclerView mList;

    // ---------- Instance ----------

    @Nullable
    private AccountSelectListAdapter mAdapter;
    @Nullable
    private String mTitle;

    // ---------- AbstractScreen stuff ----------

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The cast assumes every event received here comes from AccountSelectPresenter.
        AccountSelectPresenter.Events type = (AccountSelectPresenter.Events) event.getType();
        switch (type) {
            case ACCOUNT_LIST_CHANGED:
                // The adapter is null until onCreate creates it, but applyScreenConfig runs before
                // that and already makes the presenter rebuild and fire this event.
                if (mAdapter != null) mAdapter.notifyDataChanged();
                break;
            case ACCOUNT_CHOSEN:
                if (isInsideDialog()) dismissScreenHolderDialog();
                if (shouldPublishResult()) {
                    // Holds only the chosen id, which is -1 if no account was resolved.
                    Bundle bundle = new Bundle(1);
                    bundle.putInt(KEY_SELECTED_ACCOUNT, getPresenter().getSelectedAccountId());
                    publishResult(bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @NonNull
    public Class<? extends AccountSelectPresenter> getPresenterClass() {
        return AccountSelectPresenter.class;
    }

    @Override
    public String getTitle() {
        // Falls back to the default chooser title when the config gave no KEY_TITLE.
        return mTitle != null ? mTitle : getString(R.string.tAccChooserDialog);
    }

    @Override
    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // The config is applied before the adapter exists, so the presenter already holds the list
        // when the adapter is attached to its provider.
        applyScreenConfig(bundle);

        mAdapter = new AccountSelectListAdapter(mList);
        mAdapter.setDataProvider(getPresenter().getAccountListDataProvider());
        mAdapter.setOnItemClickListener(this);

        mList.setLayoutManager(new LinearLayoutManager(getActivity())); // use a linear layout manager
        mList.setAdapter(mAdapter);
    }

    @Override
    @MainThread
    public void onNewConfig(@Nullable Bundle bundle) {
        super.onNewConfig(bundle);
        // Re-applying the config rebuilds the list, and the title is refreshed because KEY_TITLE
        // may have changed.
        applyScreenConfig(bundle);
        updateTitle();
    }

    private void applyScreenConfig(@Nullable Bundle bundle) {

        // A missing bundle or key gives the defaults: all accounts, no preselection (-1), no
        // badges and no custom title.
        @FilterType int filterType = bundle != null ? bundle.getInt(KEY_FILTER, FILTER_ALL) : FILTER_ALL;
        int selectedAccountId = bundle != null ? bundle.getInt(KEY_SELECTED_ACCOUNT, -1) : -1;
        boolean showBadgeInfo = bundle != null && bundle.getBoolean(KEY_SHOW_BADGE_INFO);
        mTitle = bundle != null ? bundle.getString(KEY_TITLE) : null;

        getPresenter().setAccountListConfig(findAccountFilter(filterType), selectedAccountId, showBadgeInfo);
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle bundle) {
        super.onStart(bundle);

        // Pairs with the unsubscribe in onStop, which detaches the presenter's accounts observer.
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);

        getPresenter().unsubscribe();
    }

    // ---------- Logic ----------

    @NonNull
    private IAccountsFilter findAccountFilter(@FilterType int filterType) {

        // FILTER_ALL and any unknown value fall to the default and list all accounts.
        switch (filterType) {

            case FILTER_SIP_ACTIVE: return AccountsFilter.ACTIVE_SIP;
            case FILTER_SIP_ENABLED: return AccountsFilter.ENABLED_SIP;
            case FILTER_IM_ACTIVE_NO_HARDWIRED: return AccountsFilter.ACTIVE_IM_NO_HARDWIRED;
            case FILTER_SMS_ACTIVE: return AccountsFilter.ACTIVE_SMS;

            default: return AccountsFilter.ALL;
        }
    }

    // ---------- Callbacks ----------

    @Override
    public void onItemClick(View view, int position) {
        // The presenter resolves the row at this position and fires ACCOUNT_CHOSEN, which
        // onPresenterEvent handles.
        getPresenter().selectAccount(position);
    }
}
