package com.lanvino.voip.jobs;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.im.ConversationListDataProvider;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.seraphim.chips.ChipsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 25: SMS tab, new, a number typed, Done: its conversation opens and no error toast follows. The
 * number is a contact's, whose photo the conversation list loads off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker's letter index sizes its letters by measuring text
public class SmsPickerJobTest {

    /** The address book, which records on which threads a contact's photo is read. */
    public static class AddressBook extends ContactsListTest.AddressBook {
        final List<Boolean> photoReadOnMain = Collections.synchronizedList(new ArrayList<>());

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            photoReadOnMain.add(Looper.getMainLooper().isCurrentThread());
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Test
    public void aNumberTypedInThePickerOpensItsConversation() {
        AppBoot.boot();
        // messaging is a paid feature: the user has bought it
        ImAccounts.buyImAndPresence();
        // a SIP account with SMS on, as the account screen saves one
        Controllers c = Controllers.get();
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        Account edited = new Account(generic);
        edited.set(EAccountSetting.AccountName, "alice");
        edited.set(EAccountSetting.UserName, "alice");
        edited.set(EAccountSetting.Password, "secret");
        edited.set(EAccountSetting.Domain, "example.com");
        edited.set(EAccountSetting.IsSMS, true);
        edited.applyChanges();
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        edited.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        AppBoot.waitFor("registration", () -> !c.accounts.getAccounts().isEmpty() && c.accounts.getAccounts().get(0).isRegistered());

        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        ScreenManager screens = main.getNewScreenManager();
        main.getCoordinator().flow().goTo(EScreenList.CONVERSATION_LIST);
        AbstractScreen list = screens.getScreen(EScreenList.CONVERSATION_LIST);

        // the SMS tab, then the new-conversation button
        TabLayout tabs = list.getLayout().findViewById(R.id.conversation_list_screen_tabs);
        selectSmsTab(tabs);
        list.getLayout().findViewById(R.id.conversation_list_new_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the picker: the number typed, then Done
        AbstractScreen picker = screens.getScreen(EScreenList.SMS_PICKER);
        ChipsView<?> chips = picker.getLayout().findViewById(R.id.picker_screen_chips_view);
        EditText field = (EditText) chips.getChildAt(1);
        field.setText("15551234567");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppBoot.waitFor("the conversation", () -> screens.getScreen(EScreenList.CONVERSATION) != null
                && screens.getScreen(EScreenList.CONVERSATION).getLayout().isAttachedToWindow());

        // past the picker's 5-second wait for its result
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.tSomethingWrongTryAgain)));

        // the number is saved as a contact with a photo; back on the list, the SMS tab again
        AddressBook book = Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY).get();
        book.add(7, "Ann", "Lee", "15551234567");
        book.photo(7, "content://" + ContactsContract.AUTHORITY + "/contacts/7/photo");
        tabs.getTabAt(0).select();
        selectSmsTab(tabs);
        // the conversation list matched the number to the contact and read its photo, not on the main thread
        AppBoot.waitFor("the contact's photo read", () -> !book.photoReadOnMain.isEmpty());
        assertFalse("the photo read on the main thread", book.photoReadOnMain.contains(true));
    }

    private static void selectSmsTab(TabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == ConversationListDataProvider.FilterType.SMS) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
