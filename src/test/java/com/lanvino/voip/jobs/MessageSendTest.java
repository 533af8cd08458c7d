/*
 * Exercises the outgoing message path with storage slowed through ImAccounts.slowHost, so the
 * engine's status answers reach the app before the message is stored. The test opens the
 * conversation presenter with bundle arguments and sends through sendMessage. It then polls
 * IImData until the conversation's last message has the awaited status, first for a SIP buddy and
 * then for an XMPP buddy on a second account. The slow host is switched on only around each send
 * and switched off once the status has arrived.
 */
package com.lanvino.voip.jobs;

import android.os.Bundle;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uireusable.datatypes.ExtendedConversationData;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.im.ConvPresenter;
import com.lanvino.voip.ui.main.im.ConversationListPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: with a registered SIP account with IM, a message typed on the conversation screen is stored
 * in the conversation, marked delivered when the engine reports it, and the conversation is listed;
 * a message to an XMPP buddy ends delivered too. The host stores slowly, so the engine answers first.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSendTest {

    @Test
    public void sentMessageIsStoredDeliveredAndListed() {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("SIP", "alice", true);
        // SIP buddy key. The XMPP key built later differs only in the account type; both are based
        // on the first account's user@domain.
        String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, ImpsUtils.getUserAtDomainForAccount(account), "bob@example.com");
        IImData imData = Controllers.get().im.getImData();

        // a conversation not stored yet keeps the type it is opened with
        ExtendedConversationData opening = new ExtendedConversationData(RuntimeEnvironment.getApplication());
        // A standalone ExtendedConversationData checks that type 2 is kept before anything is
        // stored. The screen below is opened with the same type.
        opening.createConversation(buddyKey, 2);
        assertEquals(2, opening.getType());

        // the conversation list opens a chat with one SIP buddy; the user types a message and sends it
        ConversationListPresenter list = PresenterManager.get().getPresenter(ConversationListPresenter.class, EScreenList.CONVERSATION_LIST);
        ConvPresenter conv = PresenterManager.get().getPresenter(ConvPresenter.class, EScreenList.CONVERSATION);
        Bundle args = new Bundle();
        args.putStringArrayList("BUDDY_IDS", new ArrayList<>(Collections.singletonList(buddyKey)));
        args.putSerializable("CONVERSATION_TYPE", 2);
        conv.initConversation(args);
        // initConversation stores the conversation asynchronously, so its id is read only after
        // the lookup stops returning null.
        AppBoot.waitFor("the conversation", () -> imData.getConversationByRemoteKeyAndType(buddyKey, 2) != null);
        long id = imData.getConversationByRemoteKeyAndType(buddyKey, 2).getId();
        // Slowing the host before the send makes the engine's status answer arrive ahead of the
        // stored message. The app must therefore apply a status to a message it has not stored
        // yet.
        ImAccounts.slowHost(true);
        assertTrue(conv.sendMessage("Hello Bob"));
        // Status 2 is the value this wait names delivered. hasStatus returns false while nothing
        // is stored, so polling tolerates the delay.
        AppBoot.waitFor("the message delivered", () -> hasStatus(imData, id, 2));
        ImAccounts.slowHost(false);
        // Exactly one stored message shows that the status answers did not create a second record.
        assertEquals(1, imData.getAllMessagesForConversation(id).size());
        assertEquals("Hello Bob", imData.getLastMessageForConversation(id).getMessage());
        AppBoot.waitFor("the conversation listed", () -> list.getDataProvider().getItemsCount() == 1
                && list.getDataProvider().getItemAt(0).id == id);

        // over XMPP the engine answers "sent", then "delivered"
        ImAccounts.add("XMPP", "alice", false);
        // its chat room service is announced once the app has taken the registered account in
        AppBoot.waitFor("the XMPP account", list::canCreateChatRoom);
        String xmppKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, ImpsUtils.getUserAtDomainForAccount(account), "bob@example.com");
        args.putStringArrayList("BUDDY_IDS", new ArrayList<>(Collections.singletonList(xmppKey)));
        args.putSerializable("CONVERSATION_TYPE", 1);
        // The same Bundle is reused, and overwriting both keys switches the presenter to the XMPP
        // conversation. The wait also checks getRemoteKey, so the send cannot go to the earlier
        // SIP conversation.
        conv.initConversation(args);
        AppBoot.waitFor("the XMPP conversation", () -> xmppKey.equals(conv.getRemoteKey())
                && imData.getConversationByRemoteKeyAndType(xmppKey, 1) != null);
        long xmppId = imData.getConversationByRemoteKeyAndType(xmppKey, 1).getId();
        ImAccounts.slowHost(true);
        assertTrue(conv.sendMessage("Hello again"));
        // Here the awaited status is 4, reached after the engine's sent and delivered answers.
        AppBoot.waitFor("the XMPP message delivered", () -> hasStatus(imData, xmppId, 4));
        ImAccounts.slowHost(false);
    }

    /**
     * Returns false rather than throwing while the conversation has no last message yet, which
     * lets waitFor poll it safely from the start.
     */
    private static boolean hasStatus(IImData imData, long conversationId, int status) {
        InstantMessageData last = imData.getLastMessageForConversation(conversationId);
        return last != null && last.getStatus() == status;
    }
}
