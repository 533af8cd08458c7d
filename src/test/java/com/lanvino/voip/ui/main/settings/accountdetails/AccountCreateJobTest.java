/*
 * Creates a SIP account through the same presenter calls the account screens make, then checks
 * what follows from it. The template list finds the generic SIP row and allows it, and the details
 * presenter in create mode takes the typed fields and saves. The account then registers, and the
 * registration manager of `AppBoot.stack()` holds a SIP account for it. After the account is
 * disabled, the raw stored record is read back, and a newly built `Settings` decodes the same
 * values.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.app.Application;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.AccountTemplateListItemData;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.accountlist.AccountTemplateListPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Accounts: a SIP account made as the account screens make it (template list, then account details in create
 * mode, saved) is enabled by its template and registers through the engine layer and the stand-in engine; the
 * template list then refuses a second SIP account; disabling it unregisters it; its settings are stored (the
 * password encrypted) and read back the same when the settings are loaded anew.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCreateJobTest {

    @Test
    public void sipAccountFromTemplateRegistersAndPersists() {
        AppBoot.boot();
        Controllers c = Controllers.get();

        AccountTemplateListPresenter templates = PresenterManager.get().getPresenter(AccountTemplateListPresenter.class, EScreenList.ACCOUNT_TEMPLATES_LIST);
        templates.subscribe(event -> { });
        ISimpleDataProvider<AccountTemplateListItemData> rows = templates.getDataProvider();
        // This scan finds the first row that is both of the generic-normal type and named "SIP";
        // it does not check the end of the list.
        int row = 0;
        while (rows.getItemAt(row).type != AccountTemplateListItemData.TYPE_GENERIC_NORMAL || !"SIP".equals(rows.getItemAt(row).name)) {
            row++;
        }
        // `null` from `verifySelection` means the row may be chosen; later a message string means
        // it is refused.
        assertNull(templates.verifySelection(row));

        AccountDetailsPresenter details = PresenterManager.get().getPresenter(AccountDetailsPresenter.class, EScreenList.ACCOUNT_DETAILS);
        // Create mode is set from the row's template name before `prepareData`, so the fields are
        // prepared for a new account of that template.
        details.setCreateAccountMode(rows.getItemAt(row).templateName);
        details.prepareData();
        details.updateStringValue(EGuiElement.Nickname, "Office");
        details.updateStringValue(EGuiElement.UserName, "alice");
        details.updateStringValue(EGuiElement.Password, "s3cret");
        details.updateStringValue(EGuiElement.Domain, "sip.example.test");
        details.saveData();
        // the template list now refuses a second SIP account (the limit is one)
        assertEquals(templates.getString(R.string.tNotPossibleToAddSipAccount, c.settings.getInt(ESetting.MaxSipAccounts)), templates.verifySelection(row));

        Account account = c.accounts.getAccounts().get(0);
        AppBoot.waitFor("registration", () -> account.getAccountStatus() == EAccountStatus.Registered);
        // A registered account must have a SIP account in the registration manager; after
        // disabling it must have none.
        assertNotNull(AppBoot.stack().getRegistrationManager().getSipAccount(account));

        c.accounts.disableAccount(account, false);
        // Disabling is checked at once with no wait, so the status must already be `Disabled` when
        // `disableAccount` returns.
        assertEquals(EAccountStatus.Disabled, account.getAccountStatus());
        assertNull(AppBoot.stack().getRegistrationManager().getSipAccount(account));

        // the password is stored encrypted; what the app stored reads back the same once the settings are
        // loaded again from storage
        Application app = RuntimeEnvironment.getApplication();
        // `destroy` runs before storage is read, so the record that follows is read from storage
        // after it.
        Settings.get(app).destroy();
        String record = Settings.get(app).getStorage().read(ESetting.Account0, Settings.get(app).getOwner()).getData();
        // The raw record holds the user name in clear but not the password.
        assertTrue(record.contains("alice") && !record.contains("s3cret"));
        // A `Settings` built here loads the value from storage, and `convert` turns it back into
        // an `Account`.
        Account stored = (Account) new Settings(app).getSettingValue(ESetting.Account0).convert(null, Account.class);
        assertEquals("Office", stored.getStr(EAccountSetting.AccountName));
        assertEquals("alice", stored.getStr(EAccountSetting.UserName));
        assertEquals("s3cret", stored.getStr(EAccountSetting.Password));
        assertEquals("sip.example.test", stored.getStr(EAccountSetting.Domain));
        // The account was disabled before this reload, so the stored copy comes back disabled.
        assertFalse(stored.isEnabled());
    }
}
