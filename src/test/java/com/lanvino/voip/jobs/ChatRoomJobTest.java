package com.lanvino.voip.jobs;

import android.os.Bundle;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uireusable.datatypes.MessageListItemData;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.im.ConvPresenter;
import com.lanvino.voip.ui.main.im.ConversationListPresenter;
import com.lanvino.voip.ui.main.im.chatroom.add.ChatRoomConfPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.pb.nano.Xmpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: with a registered XMPP account, the user creates a chat room on the new-room screen; the room
 * gets its jid and is ready, and a message sent in it is stored once, as sent, and listed; the joined-room
 * sync of a second account keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJobTest {

    @Test
    public void createdRoomIsReadyAndItsMessageStoredAndListed() {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        Controllers c = Controllers.get();
        ImAccounts.addRegistered("XMPP", "alice", false);
        ChatRoomRepo repo = c.im.getImData().getChatRoomRepo();
        ConversationListPresenter list = PresenterManager.get().getPresenter(ConversationListPresenter.class, EScreenList.CONVERSATION_LIST);
        AppBoot.waitFor("the chat room service", list::canCreateChatRoom);

        // the new-room screen: the user names the room and accepts
        ChatRoomConfPresenter conf = PresenterManager.get().getPresenter(ChatRoomConfPresenter.class, EScreenList.CHAT_ROOM_CONF_SCREEN);
        AtomicReference<Bundle> saved = new AtomicReference<>();
        conf.subscribe(event -> {
            if (event.getType() == ChatRoomConfPresenter.Events.CHAT_ROOM_SAVED) saved.set((Bundle) event.getData());
        });
        conf.setActionNew();
        conf.updateName(" Team ");
        conf.handleAccept();
        AppBoot.waitFor("the room saved", () -> saved.get() != null);
        ChatRoom room = offMain(() -> repo.getChatRoom(saved.get().getLong("CHAT_ROOM")));
        assertEquals("Team", room.getName());
        assertEquals("alice@example.com", room.getAccountId());
        assertTrue(room.getChatKey().endsWith("@conference.example.com"));
        AppBoot.waitFor("the room ready", () -> c.im.getChatApi().getChatRoomApi().isChatRoomActive(room.getChatKey()));

        ConvPresenter conv = PresenterManager.get().getPresenter(ConvPresenter.class, EScreenList.CONVERSATION);
        List<MessageListItemData> listed = new ArrayList<>();
        conv.getDataProvider().getSource().subscribe(items -> { synchronized (listed) { listed.clear(); listed.addAll(items); } });
        conv.initConversation(saved.get());
        AppBoot.waitFor("the room opened", conv::isChatRoom);
        assertTrue(conv.sendMessage("Hello room"));

        // stored once: the room's copy of it (handled next on the IM thread) is not stored again
        AppBoot.waitFor("the message stored", () -> offMain(() -> repo.getNMessageWithOffsetForChat(room.getId(), 0, 10)).size() > 0);
        List<Message> stored = offMain(() -> repo.getNMessageWithOffsetForChat(room.getId(), 0, 10));
        assertEquals(1, stored.size());
        assertEquals("Hello room", stored.get(0).getText());
        assertEquals(2, stored.get(0).getStatus());
        AppBoot.waitFor("the message listed", () -> { synchronized (listed) { return listed.stream().filter(m -> "Hello room".equals(m.getMessage())).count() == 1; } });

        // a sync that yields no messages adds none, and goes on
        offMain(() -> { repo.addMessages(Collections.emptyList()); return null; });

        // a second account's joined-room list, as its server sends it (no rooms), leaves alice's room stored
        ImAccounts.add("XMPP", "bob", false);
        AppBoot.waitFor("bob's chat room service", () -> c.im.getChatApi().getChatRoomApi().isServiceAvailable("bob@example.com"));
        Account bob = c.accounts.getAccounts().stream().filter(a -> "bob".equals(a.getStr(EAccountSetting.UserName))).findFirst().get();
        XmppAccount bobXmpp = AppBoot.stack().getRegistrationManager().getXmppAccount(bob);
        com.rendator.sdk.pb.Message.Events joinedRooms = new com.rendator.sdk.pb.Message.Events();
        joinedRooms.xmppAccount = new Xmpp.XmppAccountEvents();
        joinedRooms.xmppAccount.phoneHandle = bobXmpp.getPhone().handle();
        joinedRooms.xmppAccount.accountHandle = bobXmpp.handle().get();
        joinedRooms.xmppAccount.privateStorageData = new Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent();
        SipSdk.dispatch(joinedRooms);
        assertEquals("Team", offMain(() -> repo.getChatRoomByChatKey(room.getChatKey())).getName());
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
