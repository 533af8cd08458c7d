package com.lanvino.voip.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.datatypes.MessageListItemData;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.im.ConvPresenter;
import com.lanvino.voip.ui.main.im.ConversationListDataProvider;
import com.lanvino.voip.ui.main.im.ConversationListPresenter;
import com.lanvino.voip.ui.main.im.chatroom.add.ChatRoomConfPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: a chat room that the user created and then left (archived) is listed by name on Join room, from
 * the account's chat-room service; joined again from there, it is back in the user's rooms, ready, and a
 * message sent in it is sent and comes back from it. Left from the conversation list, it is left once the
 * user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJoinJobTest {

    @Test
    public void leftRoomIsListedOnJoinRoomAndJoinedAgain() {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        Controllers c = Controllers.get();
        ImAccounts.addRegistered("XMPP", "alice", false);
        ChatRoomRepo repo = c.im.getImData().getChatRoomRepo();
        ConversationListPresenter conversations = PresenterManager.get().getPresenter(ConversationListPresenter.class, EScreenList.CONVERSATION_LIST);
        AppBoot.waitFor("the chat room service", conversations::canCreateChatRoom);

        // the new-room screen: a public room named Team
        ChatRoomConfPresenter conf = PresenterManager.get().getPresenter(ChatRoomConfPresenter.class, EScreenList.CHAT_ROOM_CONF_SCREEN);
        AtomicReference<Bundle> saved = new AtomicReference<>();
        conf.subscribe(event -> {
            if (event.getType() == ChatRoomConfPresenter.Events.CHAT_ROOM_SAVED) saved.set((Bundle) event.getData());
        });
        conf.setActionNew();
        conf.updateName("Team");
        conf.setIsPublic(true);
        conf.handleAccept();
        AppBoot.waitFor("the room saved", () -> saved.get() != null);
        ChatRoom created = offMain(() -> repo.getChatRoom(saved.get().getLong("CHAT_ROOM")));
        String jid = created.getChatKey();
        AppBoot.waitFor("the room ready", () -> c.im.getChatApi().getChatRoomApi().isChatRoomActive(jid));
        // the app configures it on the service (name, persistent, public) and gets the room's info back
        AppBoot.waitFor("the room configured", () -> repo.getRoomInfoByJid(jid) != null && repo.getRoomInfoByJid(jid).getHasInfo());

        // the user leaves it (Archive on the conversation list leaves the room so)
        c.im.getChatApi().getChatRoomApi().leaveRoom(created);
        AppBoot.waitFor("the room left", () -> offMain(() -> repo.getChatRoomByChatKey(jid)) == null);

        // Messages, chat rooms, Join room: the room is listed by its name
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        main.getCoordinator().flow().goTo(EScreenList.JOIN_CHAT_ROOM_SCREEN);
        AppBoot.waitFor("the join room screen", () -> main.getNewScreenManager().getScreen(EScreenList.JOIN_CHAT_ROOM_SCREEN) != null);
        RecyclerView list = main.getNewScreenManager().getScreen(EScreenList.JOIN_CHAT_ROOM_SCREEN).getLayout()
                .findViewById(R.id.join_room_screen_recycler_view);
        // listed from the service's room list, with the creation time of the room's info from the service
        AppBoot.waitFor("the room listed", () -> rows(list) == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.join_room_item_created)).getText().length() > 0);
        assertEquals("Team", ((TextView) list.getChildAt(0).findViewById(R.id.join_room_item_name)).getText().toString());
        System.out.println("Join room lists: " + ((TextView) list.getChildAt(0).findViewById(R.id.join_room_item_name)).getText()
                + " (" + jid + "), " + ((TextView) list.getChildAt(0).findViewById(R.id.join_room_item_created)).getText());

        // joined from the list, as the conversation list takes the screen's choice
        conversations.joinSelectedRooms(new ArrayList<>(Collections.singletonList(jid)));
        AppBoot.waitFor("the room joined again", () -> offMain(() -> repo.getChatRoomByChatKey(jid)) != null
                && c.im.getChatApi().getChatRoomApi().isChatRoomActive(jid));
        ChatRoom room = offMain(() -> repo.getChatRoomByChatKey(jid));
        assertEquals("Team", room.getName());

        // a message sent in it is sent, comes back from the room, and is listed once
        ConvPresenter conv = PresenterManager.get().getPresenter(ConvPresenter.class, EScreenList.CONVERSATION);
        List<MessageListItemData> listed = new ArrayList<>();
        conv.getDataProvider().getSource().subscribe(items -> { synchronized (listed) { listed.clear(); listed.addAll(items); } });
        Bundle open = new Bundle();
        open.putLong("CHAT_ROOM", room.getId());
        conv.initConversation(open);
        AppBoot.waitFor("the room opened", conv::isChatRoom);
        conv.sendMessage("Hello again");
        // (the room's own notice of the join is stored beside it)
        AppBoot.waitFor("the message sent", () -> !sent(repo, room).isEmpty());
        List<Message> stored = sent(repo, room);
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getStatus());
        AppBoot.waitFor("the message listed", () -> { synchronized (listed) { return listed.stream().filter(m -> "Hello again".equals(m.getMessage())).count() == 1; } });

        // Messages, chat rooms: a long press on the room and Leave room ask first; Yes leaves it
        main.getCoordinator().flow().goTo(EScreenList.CONVERSATION_LIST);
        AppBoot.waitFor("the conversation list", () -> main.getNewScreenManager().getScreen(EScreenList.CONVERSATION_LIST) != null);
        AbstractScreen screen = main.getNewScreenManager().getScreen(EScreenList.CONVERSATION_LIST);
        TabLayout tabs = screen.getLayout().findViewById(R.id.conversation_list_screen_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == ConversationListDataProvider.FilterType.CHAT_ROOM) tabs.getTabAt(i).select();
        }
        RecyclerView rooms = screen.getLayout().findViewById(R.id.conversation_list_screen_recycler_view);
        AppBoot.waitFor("the room listed", () -> rows(rooms) == 1);
        ((ViewGroup) rooms.getChildAt(0).findViewById(R.id.recycler_item_container)).getChildAt(0).performLongClick();
        screen.onMenuItemClick(new RoboMenuItem(R.id.chat_option_leave_chat_room));
        assertTrue("Leave room asks first", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tAreYouSureArchiveChatRoomDialog),
                ((TextView) asked.findViewById(android.R.id.message)).getText().toString());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppBoot.waitFor("the room left", () -> offMain(() -> repo.getChatRoomByChatKey(jid)) == null);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.tArchivedChatRoom)));
    }

    private static List<Message> sent(ChatRoomRepo repo, ChatRoom room) {
        List<Message> stored = offMain(() -> repo.getNMessageWithOffsetForChat(room.getId(), 0, 10));
        stored.removeIf(m -> !"Hello again".equals(m.getText()));
        return stored;
    }

    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildCount();
    }

    /** The room database refuses the main thread; the app reads it on the IM thread. */
    private static <T> T offMain(Callable<T> read) {
        try {
            return Controllers.get().im.getImExecutorService().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
