/*
 * Sets up a connected SIP call through the dialer presenter. It then dispatches hand-built engine
 * events as if the far end asked for a transfer: first a new conversation 9002 to the target, then
 * a transfer request on the connected call naming 9002. Once the call manager shows 9002 calling,
 * it dispatches a media-changed event with an unencrypted stream of type 1 and an encrypted stream
 * of type 2. The test then reads the audio and video encryption flags of the new call separately.
 * The result of each dispatch is checked by polling with AppBoot.waitFor.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.jobs.ImAccounts;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The far end of a connected call asks for it to be transferred; the new call's media then comes up with
 * plain audio and encrypted video, and each flag is kept for its own stream.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingTransferRequestFeatureTest {

    @Test
    public void mediaOfTheTransferredCallKeepsAudioAndVideoEncryptionApart() throws InterruptedException {
        AppBoot.boot();
        Controllers c = Controllers.get();
        Account account = ImAccounts.add("SIP", "alice", false);
        AppBoot.waitFor("registration", account::isRegistered);
        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        // Dials 5551111 and then picks alice's account by id. This starts the outgoing call that
        // connectedCall waits on.
        dialer.getAccountSelectData(true, "5551111");
        dialer.finishAccountSelection(account.getId());
        AppBoot.connectedCall("the call to connect");
        SipAccount sdkAccount = AppBoot.stack().getRegistrationManager().getSdkSipAccount(account);
        // The phone handle goes into every dispatched event, tying the events to this account's
        // phone.
        int phone = sdkAccount.getPhone().handle();
        CallManager calls = AppBoot.stack().getCallManager();

        // the far end refers the call to 5552222: the engine starts conversation 9002 and asks for the transfer
        Message.Events target = events(phone, 9002);
        target.conversation.newConversation = new Conversation.ConversationEvents.NewConversationEvent();
        target.conversation.newConversation.accountHandle = sdkAccount.handle();
        target.conversation.newConversation.remoteAddress = "sip:5552222@example.com";
        SipSdk.dispatch(target);
        // The refer is sent on the connected call, read as the first entry of the call list, and
        // names conversation 9002 as the target.
        Message.Events refer = events(phone, c.phone.getCallListCopy().get(0).getCallId());
        refer.conversation.transferRequest = new Conversation.ConversationEvents.TransferRequestEvent();
        refer.conversation.transferRequest.transferTargetConversation = 9002;
        refer.conversation.transferRequest.transferTargetAddress = "sip:5552222@example.com";
        SipSdk.dispatch(refer);
        // Ready once call 9002 exists and is in STATE_CALLING, that is, once the transfer has
        // started an outgoing call to the target.
        AppBoot.waitFor("the transfer to start", () -> calls.getCall(9002) != null
                && calls.getCall(9002).getCallState() == ICallStateObserver.ECallStates.STATE_CALLING);
        Thread.sleep(500); // the feature takes the new call's events once it has set it up

        Message.Events media = events(phone, 9002);
        media.conversation.conversationMediaChanged = new Conversation.ConversationEvents.ConversationMediaChangedEvent();
        // With mode 1 meaning none, the type-1 stream (mode 1) is unencrypted and the type-2
        // stream (mode 2) is encrypted. The assertions below read type 1 as audio and type 2 as
        // video.
        media.conversation.conversationMediaChanged.localMediaInfo = new Conversation.MediaInfo[]{media(1, 1), media(2, 2)};
        SipSdk.dispatch(media);
        CallData call = calls.getCall(9002);
        // Active audio shows the media event was applied before the encryption flags are read.
        AppBoot.waitFor("the media", () -> call.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE);
        assertFalse("audio encrypted", call.getIsAudioEncrypted());
        assertTrue("video encrypted", call.getIsVideoEncrypted());
    }

    /**
     * Fills only the routing fields: phone handle and conversation handle. Each caller attaches
     * the single event it sends.
     */
    private static Message.Events events(int phone, int conversation) {
        Message.Events e = new Message.Events();
        e.conversation = new Conversation.ConversationEvents();
        e.conversation.phoneHandle = phone;
        e.conversation.conversationHandle = conversation;
        return e;
    }

    /** A stream sent and received; encryption mode 1 is none. */
    private static Conversation.MediaInfo media(int type, int encryptionMode) {
        Conversation.MediaInfo info = new Conversation.MediaInfo();
        info.mediaType = type;
        info.mediaDirection = 1;
        info.mediaEncryptionOptions = new Conversation.MediaEncryptionOptions();
        info.mediaEncryptionOptions.mediaEncryptionMode = encryptionMode;
        // Both codec objects are filled whatever the media type, so either stream carries a codec
        // name.
        info.audioCodec = new Conversation.AudioCodec();
        info.audioCodec.plname = "PCMU";
        info.videoCodec = new Conversation.VideoCodec();
        info.videoCodec.plname = "H264";
        return info;
    }
}
