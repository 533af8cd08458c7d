/*
 * Drives the incoming-chat path end to end inside Robolectric. After the app boots and an XMPP
 * account with one buddy is registered, the test builds engine event messages by hand and feeds
 * them through SipSdk.dispatch, as if the engine had raised them. Every event carries the same
 * chat handle and the account's phone and account handles, so the app files all of them under one
 * conversation. The test then polls the conversation list presenter, the notification manager and
 * a subscription to the conversation presenter's data source. It checks that both messages end up
 * in one stored conversation whose id matches the listed item.
 */
package com.lanvino.voip.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uireusable.datatypes.MessageListItemData;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.im.ConvPresenter;
import com.lanvino.voip.ui.main.im.ConversationListPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppchat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: with a registered XMPP account and buddy bob, bob (played through the engine's event path)
 * opens a chat and sends a message: it is listed and notified; the user opens the conversation, sees
 * bob typing, and bob's next message joins the first.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiveTest {

    /**
     * Engine-side chat handle shared by every event this test builds. Keeping it constant is what
     * ties the new-chat, composing and message events to a single chat.
     */
    private static final int CHAT = 7001;

    @Test
    public void incomingMessagesAndComposingShow() {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("XMPP", "alice", false);
        Controllers c = Controllers.get();
        assertEquals(AddNewXmppBuddyResult.OK, c.buddy.addXmppBuddy(account.getStr(EAccountSetting.Nickname), "bob", "Bob Builder"));
        // The key is built from the account type, the account's user@domain and the remote
        // address. It is used both to look up the stored conversation and as the BUDDY_IDS
        // argument for the conversation screen.
        String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, ImpsUtils.getUserAtDomainForAccount(account), "bob@example.com");
        IImData imData = c.im.getImData();
        XmppAccount xmpp = AppBoot.stack().getRegistrationManager().getXmppAccount(account);
        ConversationListPresenter list = PresenterManager.get().getPresenter(ConversationListPresenter.class, EScreenList.CONVERSATION_LIST);

        // The new-chat event carries the account handle twice, in the shared header and in the
        // event body. It is dispatched before the first message, so that message arrives on a chat
        // the app has already been told about.
        Message.Events opened = chatEvent(xmpp);
        opened.xmppChat.newChat = new Xmppchat.XmppChatEvents.NewChatEvent();
        opened.xmppChat.newChat.xmppAccountHandle = xmpp.handle().get();
        opened.xmppChat.newChat.remote = "bob@example.com";
        SipSdk.dispatch(opened);
        SipSdk.dispatch(message(xmpp, "m1", "Hi Alice, Bob here"));

        // Dispatch is not awaited, so the list is polled until it holds exactly one item whose
        // last text is the first message.
        AppBoot.waitFor("the conversation listed", () -> list.getDataProvider().getItemsCount() == 1
                && "Hi Alice, Bob here".equals(list.getDataProvider().getItemAt(0).lastMessageText));
        // Type 1 is also the CONVERSATION_TYPE passed to the screen below, so the lookup and the
        // screen refer to the same record.
        ImConversationData conversation = imData.getConversationByRemoteKeyAndType(buddyKey, 1);
        assertEquals((long) conversation.getId(), list.getDataProvider().getItemAt(0).id);
        AppBoot.waitFor("the notification", () -> notified("Hi Alice, Bob here"));

        // the user opens the conversation; bob types and sends another message
        ConvPresenter conv = PresenterManager.get().getPresenter(ConvPresenter.class, EScreenList.CONVERSATION);
        // The subscription callback may run on a thread other than the test's, hence the
        // synchronized list. Each emission replaces the whole content, so shown always mirrors the
        // latest full item list instead of accumulating.
        List<String> shown = Collections.synchronizedList(new ArrayList<>());
        conv.getDataProvider().getSource().subscribe(items -> {
            List<String> texts = new ArrayList<>();
            for (MessageListItemData item : items) texts.add(item.getMessage());
            synchronized (shown) { shown.clear(); shown.addAll(texts); }
        });
        Bundle args = new Bundle();
        args.putStringArrayList("BUDDY_IDS", new ArrayList<>(Collections.singletonList(buddyKey)));
        args.putSerializable("CONVERSATION_TYPE", 1);
        conv.initConversation(args);
        // Waiting here ensures the screen has loaded the stored history before the composing event
        // and the second message arrive.
        AppBoot.waitFor("the first message shown", () -> shown.contains("Hi Alice, Bob here"));

        // A composing event reuses the shared header and carries no message body. State 2 is the
        // value this test expects to turn isTyping true.
        Message.Events composing = chatEvent(xmpp);
        composing.xmppChat.isComposingMessage = new Xmppchat.XmppChatEvents.IsComposingMessageEvent();
        composing.xmppChat.isComposingMessage.state = 2;
        SipSdk.dispatch(composing);
        AppBoot.waitFor("bob typing", conv::isTyping);

        SipSdk.dispatch(message(xmpp, "m2", "Lunch at noon?"));
        AppBoot.waitFor("both messages shown", () -> shown.contains("Hi Alice, Bob here") && shown.contains("Lunch at noon?"));
        // Two stored messages under the first conversation's id show that the second message
        // joined the existing conversation instead of opening another. The list check that follows
        // confirms there is still one item and its id is unchanged.
        assertEquals(2, imData.getAllMessagesForConversation(conversation.getId()).size());
        AppBoot.waitFor("the conversation listed with the last message", () -> list.getDataProvider().getItemsCount() == 1
                && "Lunch at noon?".equals(list.getDataProvider().getItemAt(0).lastMessageText));
        assertEquals((long) conversation.getId(), list.getDataProvider().getItemAt(0).id);
    }

    /**
     * Fills only the header fields every chat event needs. Callers attach exactly one event body
     * (new chat, composing or new message) to the returned object.
     */
    private static Message.Events chatEvent(XmppAccount xmpp) {
        Message.Events e = new Message.Events();
        e.xmppChat = new Xmppchat.XmppChatEvents();
        e.xmppChat.phoneHandle = xmpp.getPhone().handle();
        e.xmppChat.accountHandle = xmpp.handle().get();
        e.xmppChat.xmppChatHandle = CHAT;
        return e;
    }

    private static Message.Events message(XmppAccount xmpp, String id, String text) {
        Message.Events e = chatEvent(xmpp);
        e.xmppChat.newMessage = new Xmppchat.XmppChatEvents.NewMessageEvent();
        e.xmppChat.newMessage.messageId = id;
        e.xmppChat.newMessage.from = "bob@example.com";
        e.xmppChat.newMessage.messageContent = text;
        // The timestamp is in whole seconds: the current time in milliseconds divided by 1000.
        e.xmppChat.newMessage.timestamp = System.currentTimeMillis() / 1000;
        return e;
    }

    /** A notification the app posted shows the text. */
    private static boolean notified(String text) {
        // Reads Robolectric's record of every notification posted to the manager. String.valueOf
        // turns a missing EXTRA_TEXT into the text "null", so such notifications simply fail to
        // match instead of throwing.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
