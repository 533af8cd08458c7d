/*
 * Tests the older AccountListDataProvider and AccountListDataProvider_V2 on one case: the primary
 * moves from Home to Office, which sits earlier in the list and is updated in the same change.
 * Each test builds its accounts into a shared list and gives the provider proxies from fake() that
 * serve that list and the primary field. It then swaps primary, fills a change info through
 * reflection and calls onAccountsChanged. The listener stores each onPrimariesChanged array in
 * primaries, and assertPrimaries checks those arrays together with the rows' isPrimary flags.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.app.Application;
import android.content.Context;

import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsProvider;
import com.lanvino.common.controller.accounts_v2.core.Account;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.IAccounts;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlActions;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.AccountListItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A primary switch to an account listed earlier, in the same change that updates that account, reports the
 * rows of both the old and the new primary, and only the new one stays flagged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountListDataProviderTest {

    /**
     * Creation order is list order, so Office sits at position 0 and Home at 1. JUnit makes a new
     * instance for each test, so this list and primaries start empty every time.
     */
    private final List<Object> accounts = new ArrayList<>();
    /**
     * Read on every getPrimaryAccount and isPrimaryAccount call through fake(), so reassigning it
     * changes what the provider sees without sending any event.
     */
    private Object primary;
    private final List<int[]> primaries = new ArrayList<>();

    @Test
    public void switchToAnEarlierUpdatedAccountReportsBothPrimaries() throws Exception {
        // Office is created first and so is at position 0, while Home is the primary when the
        // provider is built.
        Account office = account(0, "Office");
        primary = account(1, "Home");
        AccountListDataProvider_V2 provider = new AccountListDataProvider_V2(new AccountListDataProvider_V2.IAccountListProviderListener() {
            public void onAccountsAdded(int[] pos) { }
            public void onAccountsRemoved(int[] removedPositions) { }
            public void onAccountsChanged(int[] changedPositions) { }
            public void onPrimariesChanged(int[] primariesPositions) { primaries.add(primariesPositions); }
            public void onListInvalidated() { }
        }, fake(IAccounts.class), fake(ISettingsCtrlActions.class), fake(IRemoteSyncCtrlActions.class), RuntimeEnvironment.getApplication());

        // This only changes what the fakes report. The provider learns of the switch through the
        // onAccountsChanged call below.
        primary = office;
        com.lanvino.common.controller.accounts_v2.core.AccountsChangeInfo change = new com.lanvino.common.controller.accounts_v2.core.AccountsChangeInfo();
        // The change info's fields are private and are set by reflection. In this model
        // updatedAccounts maps each account to its changed settings, here only AccountName.
        field(change, "primaryAccountChanged").set(change, true);
        ((Map<Account, Object>) field(change, "updatedAccounts").get(change)).put(office, EnumSet.of(EAccountSetting.AccountName));
        provider.onAccountsChanged(change);
        assertPrimaries(provider);
    }

    @Test
    public void switchToAnEarlierUpdatedAccountReportsBothPrimariesInTheFirstList() throws Exception {
        com.lanvino.common.controller.accounts.Account office = firstAccount(0, "Office");
        primary = firstAccount(1, "Home");
        AccountListDataProvider provider = new AccountListDataProvider(new AccountListDataProvider.IAccountListProviderListener() {
            public void onAccountsAdded(int[] addedIndices) { }
            public void onAccountsRemoved(int[] removedIndices) { }
            public void onAccountsChanged(int[] changedIndices) { }
            public void onPrimariesChanged(int[] primaryIndices) { primaries.add(primaryIndices); }
            public void onListInvalidated() { }
        }, fake(IAccountsCtrlActions.class), fake(ISettingsCtrlActions.class), fake(IRemoteSyncCtrlActions.class));

        primary = office;
        // In the first list's change info, updatedAccounts is a plain list of the changed accounts
        // and is not a map.
        com.lanvino.common.controller.accounts.AccountsChangeInfo change = new com.lanvino.common.controller.accounts.AccountsChangeInfo();
        field(change, "primaryAccountChanged").set(change, true);
        ((List<Object>) field(change, "updatedAccounts").get(change)).add(office);
        provider.onAccountsChanged(change);
        assertPrimaries(provider);
    }

    private void assertPrimaries(ISimpleDataProvider<AccountListItemData> provider) {
        // Exactly one primaries report is expected, with Office's position 0 and Home's position 1
        // in that order.
        assertEquals(1, primaries.size());
        assertArrayEquals(new int[]{0, 1}, primaries.get(0));
        // After the report only row 0, Office, keeps the primary flag, and Home's row at 1 has
        // lost it.
        assertEquals(true, provider.getItemAt(0).isPrimary);
        assertEquals(false, provider.getItemAt(1).isPrimary);
    }

    private Account account(int id, String name) throws Exception {
        // Each account needs an Id, a name and the Sip type. Account's constructor is not public,
        // so it is reached by reflection with a null ESetting.
        AccountData data = new AccountData(new HashMap<>());
        data.set(EAccountSetting.Id, id);
        data.set(EAccountSetting.AccountName, name);
        data.set(EAccountSetting.Type, EAccountType.Sip);
        Constructor<Account> make = Account.class.getDeclaredConstructor(Context.class, ESetting.class, AccountData.class);
        make.setAccessible(true);
        Account account = make.newInstance(RuntimeEnvironment.getApplication(), null, data);
        accounts.add(account);
        return account;
    }

    private com.lanvino.common.controller.accounts.Account firstAccount(int id, String name) {
        com.lanvino.common.controller.accounts.Account account = new com.lanvino.common.controller.accounts.Account(new HashMap<>());
        account.setId(id);
        account.set(EAccountSetting.AccountName, name);
        account.set(EAccountSetting.Type, EAccountType.Sip);
        // The settings are applied before the account joins the shared list that the fakes serve.
        account.applyChanges();
        accounts.add(account);
        return account;
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static int id(Object account) {
        // Reads the id from an account of either model. Any other type throws ClassCastException.
        return account instanceof Account ? ((Account) account).getId() : ((com.lanvino.common.controller.accounts.Account) account).getId();
    }

    /** The accounts above, with the primary of the field; settings and remote sync off. */
    private <T> T fake(Class<T> type) {
        // Answers by method name alone, so a call with that name on any faked interface gets the
        // same answer. Methods not listed return false if they return boolean, which keeps
        // settings and remote sync checks off, and null otherwise.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                // A nested fake serves the same accounts list and primary field, so the provider
                // reaches the same data through IAccountsProvider.
                case "getAccountsProvider": return fake(IAccountsProvider.class);
                case "getAccounts": return accounts;
                case "getPrimaryAccount": return primary;
                case "isPrimaryAccount": return id(args[0]) == id(primary);
                // The first argument is compared with a boxed int id, so only an Integer argument
                // can match. With no match the result is null.
                case "getAccount": return accounts.stream().filter(a -> args[0].equals(id(a))).findFirst().orElse(null);
                default: return method.getReturnType() == boolean.class ? false : null;
            }
        }));
    }
}
