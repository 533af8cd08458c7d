/*
 * Opens a conversation with an XMPP buddy through ConvPresenter after buying IM and registering an
 * account. It then sends a 2048-byte file while the app's I/O scheduler runs every task half a
 * second late. The test waits until the first message's status reads OUTGOING_FT_SENT and checks
 * there is one message with the file's path and transfer state 100. The slowdown is switched off
 * again before the final checks.
 */
package com.lanvino.voip.jobs;

import android.os.Bundle;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.db.entities.FileTransferExtensionsKt;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.im.ConvPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job: in a chat with an XMPP buddy the user picks a file (as the file picker hands it to the
 * conversation screen); it goes to the engine as a file transfer and its message ends as sent, though the
 * host stores slowly and the engine's answers come first.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferJobTest {

    @Test
    public void pickedFileIsSentAndMarkedSent() throws Exception {
        AppBoot.boot();
        // Must come before the account is added; the account is registered with IM and presence
        // already bought.
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("XMPP", "alice", false);
        // The buddy key combines the account type, the account's user@domain and the buddy's
        // address. The same key opens the conversation and finds it again below.
        String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, ImpsUtils.getUserAtDomainForAccount(account), "bob@example.com");
        IImData imData = Controllers.get().im.getImData();

        ConvPresenter conv = PresenterManager.get().getPresenter(ConvPresenter.class, EScreenList.CONVERSATION);
        Bundle args = new Bundle();
        args.putStringArrayList("BUDDY_IDS", new ArrayList<>(Collections.singletonList(buddyKey)));
        // Conversation type 1 must match the type passed to getConversationByRemoteKeyAndType
        // below, or the lookup finds nothing.
        args.putSerializable("CONVERSATION_TYPE", 1);
        conv.initConversation(args);
        // Files are only sent once the presenter reports file transfer enabled.
        AppBoot.waitFor("the conversation offering file transfer", conv::isFileTransferEnabled);
        long id = imData.getConversationByRemoteKeyAndType(buddyKey, 1).getId();

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(file.toPath(), new byte[2048]);
        // Slowed only now, so setup ran at normal speed and only the send's storage lags behind
        // the engine.
        ImAccounts.slowHost(true);
        conv.sendFiles(new String[]{file.getPath()});
        AppBoot.waitFor("the file sent", () -> {
            List<InstantMessageData> messages = imData.getAllMessagesForConversation(id);
            return !messages.isEmpty() && "OUTGOING_FT_SENT".equals(FileTransferExtensionsKt.getStatusDescription(messages.get(0)));
        });
        // The I/O scheduler handler is global to RxJava, so it is reset before the assertions; a
        // failed wait above would leave it slow.
        ImAccounts.slowHost(false);
        InstantMessageData sent = imData.getAllMessagesForConversation(id).get(0);
        // Exactly one message shows the early engine answers did not lead to a second stored
        // message.
        assertEquals(1, imData.getAllMessagesForConversation(id).size());
        assertEquals(file.getPath(), sent.getFilePath());
        assertEquals(100, (int) sent.getFileTransferState());
    }
}
