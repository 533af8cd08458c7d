/*
 * Lists accounts in a vertical RecyclerView backed by the data provider of an
 * AccountListPresenter_V2, with a "no accounts" text shown in place of an empty list.
 * onPresenterEvent turns the presenter's events into row notifications, an undo bar after a
 * deletion, or toasts on failure. Subscription runs from onStart to onStop, data reloads in
 * onResume, and the presenter is destroyed in onDestroy. A long click records the row in
 * mPopupAccountIndex, which the popup's pruning and actions both read. Row taps and replies from
 * the templates screen open a dialog that hosts the ACCOUNT_DETAILS_V2 screen.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.undo.UndoActionView;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemLongClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.adapters.AccountListAdapter;
import com.lanvino.common.uireusable.datatypes.AccountListItemData;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

/**
 * The listener interfaces route adapter row clicks, long clicks, enable switches and undo bar
 * callbacks to this single screen object.
 */
@Layout(R.layout.account_list_screen_v2)
public class AccountListScreen_V2 extends AbstractScreen<AccountListPresenter_V2> implements OnRecyclerItemClickListener, 
                                                                                           OnRecyclerItemLongClickListener, 
                                                                                           AccountListAdapter.OnAccountSwitchClickedListener, 
                                                                                           UndoActionView.UndoActionListener {
    /**
     * Passed to setDuration on the undo bar shown after a deletion; if the bar hides untouched,
     * onUndoHidden drops the undo account in the presenter.
     */
    private static final int DELETE_UNDO_DURATION = 4000;
    /**
     * Dialog request id that createDialog maps to the details dialog, used by both onItemClick and
     * onNewMessage.
     */
    private static final int DIALOG_ACCOUNT_DETAILS = 13631490;

    @Inject(R.id.account_list_accounts)
    private RecyclerView mList;

    @Clickable
    @Inject(back = ESetting.ColorBrandDefault, id = R.id.account_list_add_account)
    private FloatingActionButton mAddAccount;

    @Inject(R.id.account_list_no_accounts)
    private TextView mNoAccounts;

    private AccountListAdapter mAdapter;

    /**
     * Row position stored by onItemLongClick for the open popup; -1 means no popup row is stored.
     */
    private int mPopupAccountIndex = -1;

    @NonNull
    @Override
    public Class<? extends AccountListPresenter_V2> getPresenterClass() {
        return AccountListPresenter_V2.class;
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.tAccounts);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // Event types are read as AccountListPresenter.Events even though this screen's presenter
        // is AccountListPresenter_V2; each case casts the data itself.
        final AccountListPresenter.Events type = (AccountListPresenter.Events) event.getType();

        switch (type) {
            case ACCOUNTS_ADDED:
                // The data is an array of positions, each notified as an insert; then the empty
                // view is re-checked in case the first account just appeared.
                final int[] newAccounts = (int[]) event.getData();
                for (final int accountIndex : newAccounts) {
                    mAdapter.notifyItemInserted(accountIndex);
                }
                updateNoAccountsView();
                break;

            case ACCOUNTS_REMOVED:
                final int[] removedAccounts = (int[]) event.getData();
                // Any removal triggers one full adapter refresh; with an empty array nothing is
                // refreshed, but the empty view is still updated.
                if (removedAccounts.length > 0) {
                    mAdapter.notifyDataChanged();
                }
                updateNoAccountsView();
                break;

            case ACCOUNTS_CHANGED:
            case ACCOUNT_PRIMARY_CHANGED:
                // These positions only need rebinding, since no rows are added or removed, so the
                // empty view is not touched.
                final int[] changedAccounts = (int[]) event.getData();
                for (final int accountIndex : changedAccounts) {
                    mAdapter.notifyItemChanged(accountIndex);
                }
                break;

            case ACCOUNT_DELETE_SUCCESS:
                // No undo bar in the host means no undo offer; the message comes from the event
                // data, and the bar is placed high on a portrait phone and low otherwise.
                if (getUndoAction() != null) {
                    getUndoAction().setButtonText(R.string.undo_action)
                                   .setDuration(DELETE_UNDO_DURATION)
                                   .setMessageText((String) event.getData())
                                   .setListener(this)
                                   .show(AndroidUtils.getDeviceType(getActivity()) == AndroidUtils.Screen.PHONE_PORT ? UndoActionView.POSITION_HIGH : UndoActionView.POSITION_LOW);
                }
                break;

            case ACCOUNT_DELETE_FAILURE:
                // Shows the failure text carried in the event data.
                Toast.makeText(getActivity(), (String) event.getData(), Toast.LENGTH_LONG).show();
                break;

            case ACCOUNT_ENABLE_FAILURE:
                Toast.makeText(getActivity(), (String) event.getData(), Toast.LENGTH_LONG).show();
                break;

            case ACCOUNTS_INVALIDATED:
                // After a full reset, the row listeners are attached again through post, so this
                // runs after the current event has been handled.
                mAdapter.notifyDataChanged();
                updateNoAccountsView();

                post(() -> {
                    mAdapter.setOnItemClickListener(this);
                    mAdapter.setOnItemLongClickListener(this);
                });
                break;
        }
    }

    @MainThread
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // create adapter
        mAdapter = new AccountListAdapter(mList, R.layout.account_list_item_p, this);
        // Attaching the provider here, before updateNoAccountsView, matters because that method
        // counts the provider's items.
        mAdapter.setDataProvider(getPresenter().getDataProvider());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);

        mList.setAdapter(mAdapter);

        updateNoAccountsView();

        // The add button's visibility comes from the presenter once, at creation, and is not
        // changed afterwards here.
        updateAddButtonView();
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        // Pairs with unsubscribe in onStop, so events arrive only while the screen is started.
        getPresenter().subscribe(this);
    }

    @MainThread
    @Override
    public void onResume() {
        super.onResume();

        // The data is reloaded only if the screen is visible at resume.
        if (isVisible()) {
            getPresenter().getDataProvider().reload(true);
        }
    }

    @MainThread
    @Override
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);

        updateNoAccountsView();

        invalidateMenu();

        // With the listener cleared, the undo bar no longer calls onUndoClicked or onUndoHidden on
        // this screen while it is paused.
        if (getUndoAction() != null) {
            getUndoAction().setListener(null);
        }
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        // The undo account is forgotten before unsubscribing, which ends any chance to revert a
        // deletion once the screen stops.
        getPresenter().forgetUndoAccount();
        getPresenter().unsubscribe();
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        destroyPresenter();
    }

    private void updateNoAccountsView() {
        // A null provider is treated like zero items. Either branch invalidates the menu so it is
        // rebuilt to match.
        if (mAdapter.getDataProvider() == null || mAdapter.getDataProvider().getItemsCount() == 0) {
            mNoAccounts.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            invalidateMenu();
        } else {
            mNoAccounts.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            invalidateMenu();
        }
    }

    private void updateAddButtonView() {
        if (getPresenter().shouldShowAddButton()) {
            mAddAccount.setVisibility(View.VISIBLE);
        } else {
            mAddAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateMenuItems(@NonNull final Menu menu, final String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);

        // Pruning applies only to the long-click popup. An item is dropped when no row is stored
        // or the presenter refuses that action for the row; a row that may only become primary,
        // for example, shows just that item.
        if ("MENU_INFLATION_POPUP".equals(inflatorTag)) {
            if (mPopupAccountIndex == -1 || !getPresenter().canSetAsPrimary(mPopupAccountIndex)) {
                menu.removeItem(R.id.account_option_set_primary);
            }

            if (mPopupAccountIndex == -1 || !getPresenter().canDeleteAccount(mPopupAccountIndex)) {
                menu.removeItem(R.id.account_option_delete);
            }
        }
    }

    @MainThread
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // The stored position is used by the chosen action and then reset to -1, so it is not
        // reused; unknown items go to the base class.
        if (item.getItemId() == R.id.account_option_set_primary) {
            getPresenter().setPrimary(mPopupAccountIndex);
            mPopupAccountIndex = -1;
            return true;
        } else
        if (item.getItemId() == R.id.account_option_delete) {
            getPresenter().deleteAccount(mPopupAccountIndex);
            mPopupAccountIndex = -1;
            return true;
        }

        return super.onMenuItemClick(item);
    }

    @MainThread
    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);

        if (view.getId() == R.id.account_list_add_account) {
            // The templates list's parent is set to this screen's entry before it opens for a
            // result; its reply arrives in onNewMessage.
            EScreenList.ACCOUNT_TEMPLATES_LIST.setParent(EScreenList.ACCOUNT_LIST_V2);
            showScreenForResult(EScreenList.ACCOUNT_TEMPLATES_LIST);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the row through the adapter's provider; if that yields nothing, a short toast is
        // shown and the tap is dropped.
        final AccountListItemData customData = mAdapter.getDataProvider() == null ? null : mAdapter.getDataProvider().getItemAt(position);

        if (customData == null) {
            Toast.makeText(getActivity(), "Report a bug for this case", Toast.LENGTH_SHORT).show();
            return;
        }

        // The details dialog opens only if the presenter agrees, and it gets edit mode plus the
        // account id rather than the position.
        if (getPresenter().showAccountDetails(customData.id)) {
            Bundle args = new Bundle();
            args.putString("mode", "edit");
            args.putInt("account", customData.id);

            showDialog(DIALOG_ACCOUNT_DETAILS, args, true);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The position is stored and the popup shown only if it would offer at least one action.
        if (getPresenter().canSetAsPrimary(position) || getPresenter().canDeleteAccount(position)) {
            mPopupAccountIndex = position;
            showPopupMenu(R.menu.account_operations, view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle args) {
        // Any other dialog id is handed to the base class.
        switch (dialogId) {
            case DIALOG_ACCOUNT_DETAILS:
                // Hosts the V2 details screen in a screen holder dialog.
                return ScreenHolderDialog.createDialog(getActivity(), ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN, false)
                                         .putScreen(EScreenList.ACCOUNT_DETAILS_V2, args);
            default:
                return super.createDialog(dialogId, args);
        }
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(@NonNull final IScreenEnum screenEnum, @NonNull Bundle args) {
        // The templates list alone gets a full-size, no-margin dialog carrying the args; other
        // screens go to the base class.
        if (screenEnum == EScreenList.ACCOUNT_TEMPLATES_LIST) {
            return ScreenHolderDialog.builder(getActivity())
                                     .screen(screenEnum)
                                     .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                                     .bundle(args)
                                     .build();
        } else {
            return super.createDialogForResult(screenEnum, args);
        }
    }

    @Override
    public void onNewMessage(@NonNull Bundle message, @NonNull IScreenEnum fromScreen) {
        if (fromScreen == EScreenList.ACCOUNT_TEMPLATES_LIST) {
           // The reply bundle from the templates screen becomes the details dialog's args as is,
           // and the base class is still given the message.
           showDialog(DIALOG_ACCOUNT_DETAILS, message, true);
        }

        super.onNewMessage(message, fromScreen);
    }

    @Override
    public void onUndoClicked() {
        // Asks the presenter to bring back the account removed by the last deletion.
        getPresenter().revertUndoAccount();
    }

    @Override
    public void onUndoHidden() {
        // When the bar disappears, the undo account is dropped, which makes the deletion final,
        // and the empty view and menu are refreshed.
        getPresenter().forgetUndoAccount();
        updateNoAccountsView();
        invalidateMenu();
    }

    @Override
    public void onAccountSwitchClicked(int accountId, boolean isChecked) {
        // The switch gives the account id, not the row position, together with its new checked
        // state.
        getPresenter().setAccountEnabled(accountId, isChecked);
    }
}
