package com.lanvino.voip.jobs;

import android.os.Bundle;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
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
 * in the conversation, marked delivered when the engine reports it, and the conversation is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSendTest {

    @Test
    public void sentMessageIsStoredDeliveredAndListed() throws InterruptedException {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("SIP", "alice", true);
        String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, ImpsUtils.getUserAtDomainForAccount(account), "bob@example.com");
        IImData imData = Controllers.get().im.getImData();

        // a conversation not stored yet keeps the type it is opened with
        ExtendedConversationData opening = new ExtendedConversationData(RuntimeEnvironment.getApplication());
        opening.createConversation(buddyKey, 2);
        assertEquals(2, opening.getType());

        // the conversation list opens a chat with one SIP buddy; the user types a message and sends it
        ConversationListPresenter list = PresenterManager.get().getPresenter(ConversationListPresenter.class, EScreenList.CONVERSATION_LIST);
        ConvPresenter conv = PresenterManager.get().getPresenter(ConvPresenter.class, EScreenList.CONVERSATION);
        Bundle args = new Bundle();
        args.putStringArrayList("BUDDY_IDS", new ArrayList<>(Collections.singletonList(buddyKey)));
        args.putSerializable("CONVERSATION_TYPE", 2);
        conv.initConversation(args);
        AppBoot.waitFor("the conversation", () -> imData.getConversationByRemoteKeyAndType(buddyKey, 2) != null);
        long id = imData.getConversationByRemoteKeyAndType(buddyKey, 2).getId();
        assertTrue(conv.sendMessage("Hello Bob"));

        // stored before the engine's answer is handled (the test clock would let the answer overtake the store)
        AppBoot.waitOffLooper("the message stored", () -> !imData.getAllMessagesForConversation(id).isEmpty());
        AppBoot.waitFor("the message delivered", () -> imData.getLastMessageForConversation(id).getStatus() == 2);
        assertEquals(1, imData.getAllMessagesForConversation(id).size());
        assertEquals("Hello Bob", imData.getLastMessageForConversation(id).getMessage());
        AppBoot.waitFor("the conversation listed", () -> list.getDataProvider().getItemsCount() == 1
                && list.getDataProvider().getItemAt(0).id == id);
    }
}
