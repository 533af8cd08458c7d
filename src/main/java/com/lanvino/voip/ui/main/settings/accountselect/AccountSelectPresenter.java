/*
 * Keeps the account picker's row list and its selection. The whole list is rebuilt from the
 * filtered accounts, followed by an ACCOUNT_LIST_CHANGED event, in three cases: on configuration,
 * on subscribe, and whenever the accounts provider reports a change or a status change. The list
 * is exposed through a data provider that reads it live, so the adapter sees each rebuild once it
 * is notified. Choosing a row resolves its account, stores it as the selection and fires
 * ACCOUNT_CHOSEN, after which the screen reads getSelectedAccountId.
 */
package com.lanvino.voip.ui.main.settings.accountselect;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.IAccountsFilter;
import com.lanvino.common.controller.accounts.IAccountsProviderObserver;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.List;

public class AccountSelectPresenter extends AbstractPresenter {

    // ---------- Static ----------

    public enum Events implements IPresenterEventTypeEnum {
        ACCOUNT_LIST_CHANGED,
        ACCOUNT_CHOSEN;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    // ---------- Instance ----------

    @Nullable
    private IAccountsFilter mAccountsFilter;
    @Nullable
    private Account mSelectedAccount;

    @NonNull
    private List<AccountSelectListItem> mAccountItemList = new ArrayList<>();
    /**
     * Read by createBadgeInfo during each rebuild; while false, no row gets a badge.
     */
    private boolean mShowBadgeInfo = false;

    // ---------- Controller Observers ----------

    @NonNull
    private IAccountsProviderObserver mAccountsProviderObserver = new IAccountsProviderObserver() {

        @Override
        public void onAccountsChanged(AccountsChangeInfo accountsChangeInfo) {
            refreshAccountItemList();
        }

        @Override
        public void onAccountStatusChanged(Account account) {
            refreshAccountItemList();
        }
    };

    // ---------- Data Providers ----------

    @NonNull
    private ISimpleDataProvider<AccountSelectListItem> mAccountListDataProvider = new ISimpleDataProvider<AccountSelectListItem>() {

        @Override
        public int getItemsCount() {
            return mAccountItemList.size();
        }

        @Override
        public AccountSelectListItem getItemAt(int i) {
            return mAccountItemList.get(i);
        }

        @Override
        public void clean() {
            // Empties the presenter's own list, since the provider holds no list of its own.
            mAccountItemList.clear();
        }
    };

    // ---------- Public ----------

    public void setAccountListConfig(@NonNull IAccountsFilter accountsFilter, int selectedAccountId, boolean showBadgeInfo) {
        mAccountsFilter = accountsFilter;
        mSelectedAccount = mControllers.accounts.getAccount(selectedAccountId);
        mShowBadgeInfo = showBadgeInfo;
        refreshAccountItemList();
    }

    public int getSelectedAccountId() {
        // -1 marks no selection, for example when the account lookup returned null.
        return mSelectedAccount != null ? mSelectedAccount.getId() : -1;
    }

    /**
     * The position refers to the list as last built. The items' selected flags are not rebuilt
     * here, so they keep the old selection until the next refresh.
     */
    public void selectAccount(int position) {
        AccountSelectListItem item = mAccountListDataProvider.getItemAt(position);
        mSelectedAccount = mControllers.accounts.getAccount(item.id);
        firePresenterEvent(Events.ACCOUNT_CHOSEN);
    }

    @NonNull
    public ISimpleDataProvider<AccountSelectListItem> getAccountListDataProvider() {
        return mAccountListDataProvider;
    }


    // ---------- AbstractPresenter stuff ----------

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();
        refreshAccountItemList();
        // The list is rebuilt first so it is current before change notifications start. The
        // observer is kept in a field so the same instance is detached in onUnsubscribe.
        mControllers.accounts.getAccountsProvider().attachWeakObserver(mAccountsProviderObserver);
    }

    @Override
    @MainThread
    protected void onUnsubscribe() {
        super.onUnsubscribe();
        mControllers.accounts.getAccountsProvider().detachObserver(mAccountsProviderObserver);
    }

    // ---------- Logic ----------

    private void refreshAccountItemList() {
        // Clears and refills in place, keeping the list object that the data provider reads from.
        mAccountItemList.clear();

        // Read once before the loop, so every row is compared against the same id.
        int selectedAccountId = getSelectedAccountId();
        List<Account> accounts = mControllers.accounts.getAccountsProvider().getAccounts(getFilter());

        for (Account account : accounts) {
            // The info text joins user name and domain, so user name "100" and domain "pbx" give
            // "100@pbx".
            mAccountItemList.add(new AccountSelectListItem(
                    account.getId(),
                    selectedAccountId == account.getId(),
                    account.getType(),
                    account.getAccountStatus(),
                    account.getStr(EAccountSetting.AccountName),
                    account.getStr(EAccountSetting.UserName) + "@" + account.getStr(EAccountSetting.Domain),
                    createBadgeInfo(account))
            );
        }

        firePresenterEvent(Events.ACCOUNT_LIST_CHANGED);
    }

    private IAccountsFilter getFilter() {
        // Without a filter from setAccountListConfig, every account is listed.
        return mAccountsFilter != null ? mAccountsFilter : AccountsFilter.ALL;
    }

    /**
     * Traced counts: 0 gives no badge, -1 gives the short voicemail label, 12 gives "9+", and 5
     * gives "5". Nothing is looked up when badges are switched off.
     */
    @Nullable
    private BadgeInfo createBadgeInfo(@NonNull Account account) {

        if (!mShowBadgeInfo) {
            return null;
        }

        int accountNumber = mControllers.accounts.getCountOfNewMessagesFor(account);

        if (accountNumber == 0) {
            return null;
        }

        // -1 is shown as the short voicemail badge
        if (accountNumber == -1) {
            return new BadgeInfo(getString(R.string.tVoicemailShort));
        }

        if (accountNumber > 9) {
            return new BadgeInfo("9+");
        }

        return new BadgeInfo(String.valueOf(accountNumber));
    }
}
