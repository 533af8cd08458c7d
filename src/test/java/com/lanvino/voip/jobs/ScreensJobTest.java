/*
 * Boots the app with chat bought and a registered SIP account, then creates the service and
 * MainActivity. It navigates through the coordinator to the conversation screen, opens the gallery
 * and file picker from that screen's menu, and finally opens the chat-room edit screen. After each
 * navigation, shown checks through the ScreenManager that the screen exists, is attached to the
 * window and holds a view of its own layout. The main looper is idled after every menu click and
 * dismissal so that posted work runs before the check.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the conversation, chat-room edit, gallery and file picker screens open from their EScreenList entries, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobTest {

    @Test
    public void messagingScreensOpenWithTheirLayouts() {
        AppBoot.boot();
        // chat is a paid feature: the user has bought it, and chats from a SIP account
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("SIP", "alice", true);
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        ScreenManager screens = main.getNewScreenManager();

        Bundle conversation = new Bundle();
        conversation.putStringArrayList("BUDDY_IDS", new ArrayList<>(Collections.singletonList(
                BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, ImpsUtils.getUserAtDomainForAccount(account), "bob@example.com"))));
        conversation.putInt("CONVERSATION_TYPE", 2);
        main.getCoordinator().flow(conversation).goTo(EScreenList.CONVERSATION);
        // The returned screen is kept so its menu can be driven below.
        AbstractScreen conv = shown(screens, EScreenList.CONVERSATION, R.id.conversation_screen_list);

        // the conversation's menu opens the pickers as screens for a result
        conv.onMenuItemClick(new RoboMenuItem(R.id.conversation_menu_send_image));
        // The menu click leaves work posted to the main looper, and idling runs it before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        shown(screens, EScreenList.GALLERY, R.id.gallery_screen_list);
        // The picker is closed through the latest dialog's back press, so the next menu item opens
        // from the conversation again.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        conv.onMenuItemClick(new RoboMenuItem(R.id.conversation_menu_send_file));
        shadowOf(Looper.getMainLooper()).idle();
        shown(screens, EScreenList.FILE_PICKER, R.id.file_picker_screen_list);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // the room details screen hands its room on; the room is then loaded (and, unknown here, left again)
        Bundle room = new Bundle();
        room.putLong("CHAT_ROOM", 1);
        main.getCoordinator().flow(room).goTo(EScreenList.CHAT_ROOM_EDIT_SCREEN);
        shown(screens, EScreenList.CHAT_ROOM_EDIT_SCREEN, R.id.chat_room_edit_name);
    }

    /**
     * Asserts that the screen exists, that its layout is attached to a window (a created but
     * undisplayed screen fails this), and that it contains the given view. It returns the screen
     * so the caller can keep using it.
     */
    private static AbstractScreen shown(ScreenManager screens, IScreenEnum which, int view) {
        AbstractScreen screen = screens.getScreen(which);
        assertNotNull(which + " not opened", screen);
        assertTrue(which + " not shown", screen.getLayout().isAttachedToWindow());
        assertNotNull(screen.getLayout().findViewById(view));
        return screen;
    }
}
