/*
 * Logs in through the login screen against a ProvisioningServer whose answer provisions one XMPP
 * account with remote sync. It then waits for the account to register and the sync to log in. Next
 * it creates one message in each direction: one sent through the conversation presenter and one
 * injected as an engine XmppChat event with SipSdk.dispatch. Both must be given a positive server
 * id. After the sync reports completion, the account is disabled and the Messages and
 * Conversations tables are wiped directly. Re-enabling the account must restore each conversation
 * with exactly one message whose text, status, server id and external id match. Every phase waits
 * with AppBoot.waitFor on the state the previous phase produces.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.db.ImDatabase;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.remotesync.IRemoteSyncObserver;
import com.lanvino.common.controller.remotesync.RemoteSync;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.login.LoginActivity;
import com.lanvino.voip.ui.login.misc.ELoginScreenList;
import com.lanvino.voip.ui.main.im.ConvPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppchat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;

/**
 * Job: a provisioned XMPP account with remote sync on connects to its sync server; a message sent on it
 * and one received on it (from carol, played through the engine's event path) are synced (they get the
 * server's ids), and after the app's IM data is cleared, the account's next connection brings each
 * conversation and its message back from the sync. Carol writes in a conversation of her own, as the app
 * fetches each conversation's latest message and its unread ones only.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSyncJobTest {

    @Test
    public void sentAndReceivedMessagesAreSyncedAndComeBackAfterImDataIsCleared() throws Exception {
        ProvisioningServer server = new ProvisioningServer();
        // Set before boot so the first login already gets it. The account's extra data turns
        // remote sync on and points its URL at this same server's /sync/ path.
        server.answer = ProvisioningServer.answer("success=\"true\"", " <account_list>\n" + ProvisioningServer.account("xmpp", "Chat", "example.com",
                "   <data name=\"useRemoteSync\" value=\"true\"/>\n   <data name=\"remoteSyncUrl\" value=\"" + server.url("/sync/") + "\"/>\n") + " </account_list>\n");
        try {
            AppBoot.boot();
            Controllers c = Controllers.get();
            c.settings.set(ESetting.FeatureProvisioning, true);
            c.settings.set(ESetting.ProvisioningServerUrl, server.url("/login"));
            // Puts provisioning in the logged-out state, so the login screen below performs the
            // login.
            c.provisioning.logOut();
            Robolectric.buildService(BriaVoipService.class).create();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
            View screen = activity.getNewScreenManager().getScreen(ELoginScreenList.LOGIN_SCREEN).getLayout();
            ((EditText) screen.findViewById(R.id.login_screen_username)).setText("alice");
            ((EditText) screen.findViewById(R.id.login_screen_password)).setText("pin-1234");
            screen.findViewById(R.id.login_screen_login).performClick();
            AppBoot.waitFor("the login", () -> c.provisioning.getLoginState() == EProvisioningState.LoggedIn);
            ImAccounts.buyImAndPresence(); // the logged-in user's own settings
            // Checking for exactly one account ensures the provisioned account is the only one, so
            // get(0) below is that account.
            AppBoot.waitFor("the provisioned account registered", () -> c.accounts.getAccounts().size() == 1 && c.accounts.getAccounts().get(0).isRegistered());
            Account account = c.accounts.getAccounts().get(0);
            RemoteSync sync = c.remoteSync.getRemoteSync();
            AppBoot.waitFor("the sync connected", sync::isLoggedIn);

            // the user writes to Bob on the conversation screen; the message is synced
            String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, ImpsUtils.getUserAtDomainForAccount(account), "bob@example.com");
            IImData imData = c.im.getImData();
            ConvPresenter conv = PresenterManager.get().getPresenter(ConvPresenter.class, EScreenList.CONVERSATION);
            Bundle args = new Bundle();
            args.putStringArrayList("BUDDY_IDS", new ArrayList<>(Collections.singletonList(buddyKey)));
            // Type 1 is used in every conversation lookup in this test, so the restored
            // conversations must come back with the same type.
            args.putSerializable("CONVERSATION_TYPE", 1);
            conv.initConversation(args);
            // The conversation is created asynchronously, so its id is read only once the lookup
            // finds it.
            AppBoot.waitFor("the conversation", () -> imData.getConversationByRemoteKeyAndType(buddyKey, 1) != null);
            long id = imData.getConversationByRemoteKeyAndType(buddyKey, 1).getId();
            conv.sendMessage("Hello Bob");
            // A null or zero server id means the message is not synced yet; a positive one is the
            // id the sync assigned.
            AppBoot.waitFor("the message synced", () -> {
                InstantMessageData m = imData.getLastMessageForConversation(id);
                return m != null && m.getServerId() != null && m.getServerId() > 0;
            });
            // Kept so the restored copy can be compared by server id and external id.
            InstantMessageData sent = imData.getLastMessageForConversation(id);

            // carol writes to the user; her message, unread, is synced
            AtomicBoolean fetched = new AtomicBoolean();
            // Only onRemoteSyncCompleted is needed; the other callbacks are left empty.
            IRemoteSyncObserver observer = new IRemoteSyncObserver() { // held here, as RemoteSync holds it weakly
                @Override public void onSyncError(String name, String description) { }
                @Override public void onConnected() { }
                @Override public void onRegisterSmsApiAccount() { }
                @Override public void onDisconnected() { }
                @Override public void onFetchRangeCompleted() { }
                @Override public void onSyncableAccountsChanged() { }
                @Override public void onSyncAccountsDisabled() { }
                @Override public void onRemoteSyncCompleted() { fetched.set(true); }
            };
            RemoteSync.attachObserver(observer);
            // The phone and account handles come from the live XMPP account, so the dispatched
            // event reaches this account as engine events do.
            XmppAccount xmpp = AppBoot.stack().getRegistrationManager().getXmppAccount(account);
            Message.Events e = new Message.Events();
            e.xmppChat = new Xmppchat.XmppChatEvents();
            e.xmppChat.phoneHandle = xmpp.getPhone().handle();
            e.xmppChat.accountHandle = xmpp.handle().get();
            e.xmppChat.xmppChatHandle = 7001;
            e.xmppChat.newMessage = new Xmppchat.XmppChatEvents.NewMessageEvent();
            e.xmppChat.newMessage.messageId = "c1";
            e.xmppChat.newMessage.from = "carol@example.com";
            e.xmppChat.newMessage.messageContent = "Hi Alice, Carol here";
            // The event timestamp is in seconds, hence the millisecond clock divided by 1000.
            e.xmppChat.newMessage.timestamp = System.currentTimeMillis() / 1000;
            SipSdk.dispatch(e);
            String carolKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, ImpsUtils.getUserAtDomainForAccount(account), "carol@example.com");
            AppBoot.waitFor("carol's message synced", () -> {
                ImConversationData carol = imData.getConversationByRemoteKeyAndType(carolKey, 1);
                InstantMessageData m = carol == null ? null : imData.getLastMessageForConversation(carol.getId());
                return m != null && m.getServerId() != null && m.getServerId() > 0;
            });
            // Read once synced, for comparison after the restore.
            InstantMessageData received = imData.getLastMessageForConversation(imData.getConversationByRemoteKeyAndType(carolKey, 1).getId());
            // the app fetches the conversations it added from the sync in one batch, a moment after the last one was
            // added, and reports the sync completed for carol's unread message; the IM data is cleared only after
            // that, as a batch still pending would hold conversations whose ids the restored ones take over
            AppBoot.waitFor("the added conversations fetched from the sync", fetched::get);
            // Detached once used, so later sync completions no longer reach it.
            RemoteSync.detachObserver(observer);

            // the account is switched off (the sync disconnects), the app's IM data is cleared as the system
            // clears an app's storage, and the account is switched on again
            c.accounts.disableAccount(account, false);
            AppBoot.waitFor("the sync disconnected", () -> !sync.isLoggedIn());
            Application app = RuntimeEnvironment.getApplication();
            // A separate helper on the same owner's database deletes every row of both tables
            // (null where clause). Try-with-resources closes it afterwards.
            try (ImDatabase database = new ImDatabase(app, c.settings.getOwner(), null)) {
                SQLiteDatabase db = database.getWritableDatabase();
                db.delete("Messages", null, null);
                db.delete("Conversations", null, null);
            }
            // Confirms the wipe is visible through imData before the restore starts.
            assertEquals(null, imData.getConversationByRemoteKeyAndType(buddyKey, 1));
            assertEquals(null, imData.getConversationByRemoteKeyAndType(carolKey, 1));
            // Re-enabling reconnects the sync, which is then the only place the conversations can
            // come back from.
            c.accounts.enableAccount(account);
            AppBoot.waitFor("the sync connected again", sync::isLoggedIn);

            AppBoot.waitFor("the conversation back from the sync", () -> {
                ImConversationData back = imData.getConversationByRemoteKeyAndType(buddyKey, 1);
                return back != null && !imData.getAllMessagesForConversation(back.getId()).isEmpty();
            });
            List<InstantMessageData> back = imData.getAllMessagesForConversation(imData.getConversationByRemoteKeyAndType(buddyKey, 1).getId());
            // Exactly one message, so the restore added no duplicate.
            assertEquals(1, back.size());
            assertEquals("Hello Bob", back.get(0).getMessage());
            // The restored status is compared with fixed codes: 2 for the sent message here, and
            // 10 for the received one below.
            assertEquals(2, back.get(0).getStatus());
            assertEquals(sent.getServerId(), back.get(0).getServerId());
            assertEquals(sent.getExternalId(), back.get(0).getExternalId());
            AppBoot.waitFor("carol's conversation back from the sync", () -> {
                ImConversationData carol = imData.getConversationByRemoteKeyAndType(carolKey, 1);
                return carol != null && !imData.getAllMessagesForConversation(carol.getId()).isEmpty();
            });
            back = imData.getAllMessagesForConversation(imData.getConversationByRemoteKeyAndType(carolKey, 1).getId());
            assertEquals(1, back.size());
            assertEquals("Hi Alice, Carol here", back.get(0).getMessage());
            assertEquals(10, back.get(0).getStatus());
            assertEquals(received.getServerId(), back.get(0).getServerId());
            // The received message's external id is the messageId of the injected event.
            assertEquals("c1", back.get(0).getExternalId());
        } finally {
            server.stop();
        }
    }
}
