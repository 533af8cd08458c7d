/*
 * Each request is routed by reflection: the first set message field of the Api names the module,
 * and the first set field of that module names the request. The pair then picks a Rule from the
 * table the static block fills, which includes rules that other classes add. All handles come from
 * one counter guarded by lock, and events wait per phone until that phone's process request.
 */
package com.rendator.sdk;

import com.google.protobuf.nano.MessageNano;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Account;
import com.rendator.sdk.pb.nano.Conversation;
import com.rendator.sdk.pb.nano.Im;
import com.rendator.sdk.pb.nano.Licensing;
import com.rendator.sdk.pb.nano.Vccsaccount;
import com.rendator.sdk.pb.nano.Xmpp;
import com.rendator.sdk.pb.nano.Xmppchat;
import com.rendator.sdk.pb.nano.Xmppfiletransfer;
import com.rendator.sdk.pb.nano.Xmppmultiuserchat;
import com.rendator.sdk.pb.nano.Xmpproster;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native SIP/XMPP engine that sits behind the JNI bridge in a real build; the
 * engine itself cannot be had here. It answers each request with a Result and queues the events a
 * working engine would send for it, built from the request's own content. Queued events reach
 * the application through SipSdk.dispatch when the phone polls with process(), i.e. on the SDK
 * thread, as the engine's events do.
 * <ul>
 * <li>every module is available; every request succeeds and its Result carries no data, except:</li>
 * <li>a request creating an object (create..., a sent message, a played sound) gets a new handle;</li>
 * <li>SIP, XMPP and VCCS (collaboration) accounts register when enabled and unregister when disabled;</li>
 * <li>a started call rings at the remote party and connects; hold/unhold change its media;
 * end ends it; its state and the number of calls can be asked;</li>
 * <li>an incoming call that is rejected or redirected ends (with the reject code, or 302);</li>
 * <li>a media change request of a call is granted: audio, and video while it is enabled, flow
 * both ways;</li>
 * <li>a sent SIP or XMPP message is delivered;</li>
 * <li>a started outgoing XMPP file transfer is taken by the remote party: each file completes;</li>
 * <li>an item added to an XMPP roster comes back in a roster update, not yet subscribed;</li>
 * <li>a SIP account provisioning response that is a JSON object decodes to the account settings its
 * keys name (as a collaboration bridge hands out a direct account), other provisioning responses to
 * no settings; a chat room has no participants;</li>
 * <li>an XMPP account's server offers a chat room service ({@link ChatRoomService}: it keeps and lists
 * its rooms); a joined room
 * gets its jid (a new one for a room created without one) and is ready; a message sent to a room
 * is sent and comes back from it;</li>
 * <li>licence validation is always refused, as by a licence server that refuses; no hardware id
 * or hash is known;</li>
 * <li>no cloud service is connected, so no phone is found for one.</li>
 * <li>remote sync requests are answered by {@link RemoteSyncServer}, the sync server's part.</li>
 * <li>a call's statistics and a blind transfer are answered by {@link CallPeer}, the far end's part.</li>
 * <li>collaboration (vccsAccount, vccsConference) requests by {@link CollaborationServer}, the collaboration server's part.</li>
 * <li>LDAP requests are answered by {@link LdapClientEngine}, the LDAP client's part.</li>
 * <li>call recorders are played by {@link RecordingEngine}: each writes its file (silence) as it runs.</li>
 * <li>the phone has one instance id, a UUID made at start (sent to a push server as sip.instance).</li>
 * </ul>
 * Nothing leaves the machine: there is no network, media or server behind it.
 */
final class JniPbBridge {

    /** The answer to one kind of request ("module.request"); it may fill the result and queue events. */
    interface Rule {
        void apply(Message.Api api, Message.Result result);
    }

    // SIP and XMPP account status values and call states used in the events.
    private static final int STATUS_REGISTERED = 1;
    private static final int STATUS_UNREGISTERED = 3;
    private static final int STATUS_REGISTERING = 4;
    private static final int STATUS_UNREGISTERING = 5;
    private static final int CALL_REMOTE_RINGING = 1020;
    private static final int CALL_CONNECTED = 1040;
    private static final int CALL_ENDED_LOCALLY = 1110;
    private static final int CALL_REDIRECTED = 1150;
    private static final int SIP_OK = 200;
    static final int MEDIA_AUDIO = 1;
    private static final int MEDIA_VIDEO = 2;
    private static final int MEDIA_SEND_RECEIVE = 1;
    private static final int MEDIA_NOT_ENCRYPTED = 1;

    static final Object lock = new Object();
    private static int nextHandle = 1;
    /** Events not yet delivered, by phone handle. */
    private static final Map<Integer, List<Message.Events>> pending = new HashMap<>();
    /** SIP transport type of each account, from the settings it was created with. */
    private static final Map<Integer, Integer> accountTransports = new HashMap<>();
    /** Calls by conversation handle: account, remote address and state. */
    static final Map<Integer, Call> calls = new HashMap<>();
    /** XMPP account domains by account handle; chat rooms (jid, own nickname) by chat handle. */
    private static final Map<Integer, String> xmppDomains = new HashMap<>();
    static final Map<Integer, String[]> rooms = new HashMap<>();

    static final class Call {
        int accountHandle;
        String remoteAddress = "";
        int state;
        boolean video;
        long mediaStart; // the uptime at which its media began to flow
    }

    /** Outgoing XMPP file transfers not yet started, by transfer handle: remote party and files. */
    private static final Map<Integer, FileTransfer> fileTransfers = new HashMap<>();

    private static final class FileTransfer {
        String remoteAddress = "";
        final List<Xmppfiletransfer.XmppFileTransferItemDetail> items = new ArrayList<>();
    }

    /** Requests that create an object without a create... name. */
    private static final String[] OTHER_CREATES = {"im.sendMessage", "xmppChat.sendMessage", "xmppMultiUserChat.sendMessage", "audio.playSound"};

    private static final String INSTANCE_ID = java.util.UUID.randomUUID().toString();
    private static final Map<String, Rule> RULES = new HashMap<>();

    static {
        RULES.put("phone.process", (a, r) -> deliver(a.phone.process.phoneHandle));
        RULES.put("phone.destroy", (a, r) -> { synchronized (lock) { pending.remove(a.phone.destroy.phoneHandle); } });
        RULES.put("phone.getInstanceId", (a, r) -> r.stringHandle = INSTANCE_ID);

        RULES.put("account.create", (a, r) -> { synchronized (lock) { accountTransports.put(r.handle, a.account.create.settings.sipTransportType); } });
        RULES.put("account.enable", (a, r) -> accountStatus(a.account.phoneHandle, a.account.enable.accountHandle, STATUS_REGISTERING, STATUS_REGISTERED));
        RULES.put("account.disable", (a, r) -> accountStatus(a.account.phoneHandle, a.account.disable.accountHandle, STATUS_UNREGISTERING, STATUS_UNREGISTERED));
        RULES.put("vccsAccount.enable", (a, r) -> vccsState(a.vccsAccount.phoneHandle, a.vccsAccount.enable.vccsAccountHandle, Vccsaccount.VccsAccountState_Registering, Vccsaccount.VccsAccountState_Registered));
        RULES.put("vccsAccount.disable", (a, r) -> vccsState(a.vccsAccount.phoneHandle, a.vccsAccount.disable.vccsAccountHandle, Vccsaccount.VccsAccountState_Unregistering, Vccsaccount.VccsAccountState_Unregistered));

        RULES.put("conversation.create", (a, r) -> {
            Call call = new Call();
            call.accountHandle = a.conversation.create.accountHandle;
            synchronized (lock) { calls.put(r.handle, call); }
        });
        RULES.put("conversation.addParticipant", (a, r) -> {
            Call call = call(a.conversation.addParticipant.conversationHandle);
            if (call != null) call.remoteAddress = a.conversation.addParticipant.targetAddress;
        });
        RULES.put("conversation.start", (a, r) -> startCall(a.conversation.phoneHandle, a.conversation.start.conversationHandle));
        RULES.put("conversation.hold", (a, r) -> holdCall(a.conversation.phoneHandle, a.conversation.hold.conversationHandle, true));
        RULES.put("conversation.unhold", (a, r) -> holdCall(a.conversation.phoneHandle, a.conversation.unhold.conversationHandle, false));
        RULES.put("conversation.end", (a, r) -> endCall(a.conversation.phoneHandle, a.conversation.end.conversationHandle));
        RULES.put("conversation.reject", (a, r) -> endIncoming(a.conversation.phoneHandle, a.conversation.reject.conversationHandle, CALL_ENDED_LOCALLY, a.conversation.reject.rejectReason));
        RULES.put("conversation.redirect", (a, r) -> endIncoming(a.conversation.phoneHandle, a.conversation.redirect.conversationHandle, CALL_REDIRECTED, 302));
        RULES.put("conversation.getState", (a, r) -> {
            r.conversation = new Conversation.ConversationResult();
            r.conversation.getState = new Conversation.ConversationResult.GetState();
            r.conversation.getState.state = callState(call(a.conversation.getState.conversationHandle));
        });
        RULES.put("conversation.getStateAllConversations", (a, r) -> {
            r.conversation = new Conversation.ConversationResult();
            r.conversation.getStateAll = new Conversation.ConversationResult.GetStateAll();
            synchronized (lock) {
                List<Conversation.SipConversationState> states = new ArrayList<>();
                for (Call call : calls.values()) {
                    states.add(callState(call));
                }
                r.conversation.getStateAll.state = states.toArray(new Conversation.SipConversationState[0]);
            }
        });
        RULES.put("conversation.setMediaEnabled", (a, r) -> {
            Call call = call(a.conversation.setMediaEnabled.conversationHandle);
            if (call != null && a.conversation.setMediaEnabled.mediaType == MEDIA_VIDEO) call.video = a.conversation.setMediaEnabled.enabled;
        });
        RULES.put("conversation.sendMediaChangeRequest", (a, r) -> changeMedia(a.conversation.phoneHandle, a.conversation.sendMediaChangeRequest.conversationHandle));
        RULES.put("conversation.getCallCount", (a, r) -> { synchronized (lock) { r.handle = calls.size(); } });

        RULES.put("account.decodeProvisioningResponse", (a, r) -> {
            r.sipAccountDecodeProvisioningResult = new Account.SipAccountDecodeProvisioningResult();
            r.sipAccountDecodeProvisioningResult.getDecodeProvisioningSettings = new Account.AccountApi.DecodeProvisioningResponse.Result();
            r.sipAccountDecodeProvisioningResult.getDecodeProvisioningSettings.outsettings = accountSettings(a.account.decodeProvisioningResponse.provisioningResponse);
        });
        RULES.put("conversation.decodeProvisioningResponse", (a, r) -> {
            r.sipConversationDecodeProvisioningResult = new Conversation.SipConversationDecodeProvisioningResult();
            r.sipConversationDecodeProvisioningResult.getDecodeProvisioningSettings = new Conversation.SipConversationDecodeProvisioningResult.GetDecodeProvisioningSettings();
        });

        RULES.put("im.sendMessage", (a, r) -> {
            Message.Events e = new Message.Events();
            e.im = new Im.ImEvents();
            e.im.phoneHandle = a.im.phoneHandle;
            e.im.accountHandle = a.im.sendMessage.accountHandle;
            e.im.instantMessageHandle = r.handle;
            e.im.outgoingInstantMessageSuccess = new Im.ImEvents.OutgoingInstantMessageSuccessEvent();
            e.im.outgoingInstantMessageSuccess.signalingStatusCode = SIP_OK;
            queue(a.im.phoneHandle, e);
        });

        RULES.put("xmppAccount.create", (a, r) -> { synchronized (lock) { xmppDomains.put(r.handle, a.xmppAccount.create.settings.domain); } });
        RULES.put("xmppAccount.enable", (a, r) -> {
            xmppStatus(a.xmppAccount, STATUS_REGISTERING, STATUS_REGISTERED);
            Message.Events e = mucEvents(a.xmppAccount.phoneHandle, a.xmppAccount.accountHandle, 0);
            e.xmppMultiUserChat.serviceAvailability = new Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent();
            e.xmppMultiUserChat.serviceAvailability.available = true;
            e.xmppMultiUserChat.serviceAvailability.service = "conference." + xmppDomain(a.xmppAccount.accountHandle);
            queue(a.xmppAccount.phoneHandle, e);
        });
        RULES.put("xmppAccount.disable", (a, r) -> xmppStatus(a.xmppAccount, STATUS_UNREGISTERING, STATUS_UNREGISTERED));

        RULES.put("xmppChat.sendMessage", (a, r) -> {
            Message.Events sent = xmppChatEvents(a.xmppChat, a.xmppChat.sendMessage.xmppChatHandle);
            sent.xmppChat.sendMessageSuccess = new Xmppchat.XmppChatEvents.SendMessageSuccessEvent();
            sent.xmppChat.sendMessageSuccess.message = r.handle;
            sent.xmppChat.sendMessageSuccess.messageId = String.valueOf(r.handle);
            Message.Events delivered = xmppChatEvents(a.xmppChat, a.xmppChat.sendMessage.xmppChatHandle);
            delivered.xmppChat.messageDelivered = new Xmppchat.XmppChatEvents.MessageDeliveredEvent();
            delivered.xmppChat.messageDelivered.message = r.handle;
            queue(a.xmppChat.phoneHandle, sent, delivered);
        });
        RULES.put("xmppChat.end", (a, r) -> {
            Message.Events e = xmppChatEvents(a.xmppChat, a.xmppChat.end.xmppChatHandle);
            e.xmppChat.chatEnded = new Xmppchat.XmppChatEvents.ChatEndedEvent();
            e.xmppChat.chatEnded.xmppChatHandle = a.xmppChat.end.xmppChatHandle;
            queue(a.xmppChat.phoneHandle, e);
        });

        RULES.put("xmppFileTransfer.addParticipant", (a, r) -> fileTransfer(a.xmppFileTransfer.addParticipant.fileTransferHandle).remoteAddress = a.xmppFileTransfer.addParticipant.targetAddress);
        RULES.put("xmppFileTransfer.configureFileTransferItems", (a, r) -> Collections.addAll(fileTransfer(a.xmppFileTransfer.configureFileTransferItems.fileTransferHandle).items,
                a.xmppFileTransfer.configureFileTransferItems.fileItems));
        RULES.put("xmppFileTransfer.start", (a, r) -> sendFiles(a.xmppFileTransfer));

        RULES.put("xmppRoster.addRosterItem", (a, r) -> {
            Message.Events e = new Message.Events();
            e.xmppRoster = new Xmpproster.XmppRosterEvents();
            e.xmppRoster.phoneHandle = a.xmppRoster.phoneHandle;
            e.xmppRoster.xmppRosterHandle = a.xmppRoster.addRosterItem.xmppRosterHandle;
            e.xmppRoster.rosterUpdate = new Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent();
            Xmpproster.XmppRosterEvents.ChangeItem added = new Xmpproster.XmppRosterEvents.ChangeItem();
            added.item = new Xmpproster.RosterItem();
            added.item.address = a.xmppRoster.addRosterItem.address;
            added.item.displayName = a.xmppRoster.addRosterItem.displayName;
            e.xmppRoster.rosterUpdate.added = new Xmpproster.XmppRosterEvents.ChangeItem[]{added};
            queue(a.xmppRoster.phoneHandle, e);
        });

        RULES.put("xmppMultiUserChat.create2", (a, r) -> { synchronized (lock) { rooms.put(r.handle, new String[]{a.xmppMultiUserChat.create2.room, ""}); } });
        RULES.put("xmppMultiUserChat.join", (a, r) -> {
            Xmppmultiuserchat.XmppMultiUserChatApi.Join join = a.xmppMultiUserChat.join;
            String[] room;
            synchronized (lock) { room = rooms.get(join.multiUserChatHandle); }
            if (room == null) return;
            if (!join.room.isEmpty()) room[0] = join.room;
            if (room[0].isEmpty()) room[0] = "room" + join.multiUserChatHandle + "@conference." + xmppDomain(a.xmppMultiUserChat.accountHandle);
            room[1] = join.nickname;
            Message.Events e = mucEvents(a.xmppMultiUserChat.phoneHandle, a.xmppMultiUserChat.accountHandle, join.multiUserChatHandle);
            e.xmppMultiUserChat.multiUserChatReady = new Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent();
            e.xmppMultiUserChat.multiUserChatReady.room = room[0];
            e.xmppMultiUserChat.multiUserChatReady.roomJid = room[0];
            queue(a.xmppMultiUserChat.phoneHandle, e);
        });
        RULES.put("xmppMultiUserChat.sendMessage", (a, r) -> {
            Xmppmultiuserchat.XmppMultiUserChatApi.SendMessage send = a.xmppMultiUserChat.sendMessage;
            String[] room;
            synchronized (lock) { room = rooms.get(send.multiUserChatHandle); }
            if (room == null) return;
            Message.Events sent = mucEvents(a.xmppMultiUserChat.phoneHandle, a.xmppMultiUserChat.accountHandle, send.multiUserChatHandle);
            sent.xmppMultiUserChat.sendMessageSuccess = new Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent();
            sent.xmppMultiUserChat.sendMessageSuccess.message = r.handle;
            sent.xmppMultiUserChat.sendMessageSuccess.messageId = String.valueOf(r.handle);
            Message.Events echo = mucEvents(a.xmppMultiUserChat.phoneHandle, a.xmppMultiUserChat.accountHandle, send.multiUserChatHandle);
            Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent m = new Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent();
            m.messageId = String.valueOf(r.handle);
            m.nickname = room[1];
            m.jid = room[0] + "/" + room[1];
            m.plain = send.plainText;
            long now = System.currentTimeMillis();
            m.timestamp = now / 1000;
            m.millisecond = (int) (now % 1000);
            echo.xmppMultiUserChat.multiUserChatNewMessage = m;
            queue(a.xmppMultiUserChat.phoneHandle, sent, echo);
        });
        RULES.put("xmppMultiUserChat.getState", (a, r) -> {
            r.xmppMultiUserChat = new Xmppmultiuserchat.XmppMultiUserChatResult();
            r.xmppMultiUserChat.getState = new Xmppmultiuserchat.XmppMultiUserChatResult.GetState();
            r.xmppMultiUserChat.getState.state = new Xmppmultiuserchat.XmppMultiUserChatState();
        });

        RULES.put("licensing.validateLicenses", (a, r) -> {
            Message.Events e = new Message.Events();
            e.licensing = new Licensing.LicensingEvents();
            e.licensing.phoneHandle = a.licensing.phoneHandle;
            e.licensing.licensingClientHandle = a.licensing.validateLicenses.licensingClientHandle;
            e.licensing.validateLicensesFailure = new Licensing.LicensingEvents.ValidateLicensesFailureEvent();
            queue(a.licensing.phoneHandle, e);
        });
        RULES.put("licensing.getHardwareId", (a, r) -> {
            r.licensing = new Licensing.LicensingResult();
            r.licensing.getHardwareId = new Licensing.LicensingResult.GetHardwareId();
        });
        RULES.put("licensing.getHardwareHash", (a, r) -> {
            r.licensing = new Licensing.LicensingResult();
            r.licensing.getHardwareHash = new Licensing.LicensingResult.GetHardwareHash();
        });

        RULES.put("cloudConnectorApi.getPhone", (a, r) -> r.success = false);

        RemoteSyncServer.addRules(RULES);
        CallPeer.addRules(RULES);
        CollaborationServer.addRules(RULES);
        LdapClientEngine.addRules(RULES);
        RecordingEngine.addRules(RULES);
        ChatRoomService.addRules(RULES);
    }

    private JniPbBridge() {
    }

    /**
     * Answers one request with the bytes of its Result.
     */
    static byte[] sendToJni(Message.Api api) {
        Message.Result result = new Message.Result();
        result.success = true;

        Field moduleField = setField(api);
        Field requestField = moduleField == null ? null : setField(get(moduleField, api));
        if (requestField != null) {
            String name = moduleField.getName() + "." + requestField.getName();
            if (requestField.getName().startsWith("create") || Arrays.asList(OTHER_CREATES).contains(name)) {
                synchronized (lock) {
                    result.handle = nextHandle++;
                }
            }
            Rule rule = RULES.get(name);
            if (rule != null) {
                rule.apply(api, result);
            }
        }
        return MessageNano.toByteArray(result);
    }

    /** The message field that is set, i.e. which module (of an Api) or which request (of a module). */
    private static Field setField(Object message) {
        for (Field field : message.getClass().getFields()) {
            if (MessageNano.class.isAssignableFrom(field.getType()) && get(field, message) != null) {
                return field;
            }
        }
        return null;
    }

    private static Object get(Field field, Object message) {
        try {
            return field.get(message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void queue(int phoneHandle, Message.Events... events) {
        synchronized (lock) {
            List<Message.Events> list = pending.get(phoneHandle);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(phoneHandle, list);
            }
            Collections.addAll(list, events);
        }
    }

    /** Hands the phone's queued events to the application; called from the phone's process(). */
    private static void deliver(int phoneHandle) {
        List<Message.Events> events;
        synchronized (lock) {
            events = pending.remove(phoneHandle);
        }
        if (events != null) {
            for (Message.Events e : events) {
                SipSdk.dispatch(e);
            }
        }
    }

    private static void accountStatus(int phoneHandle, int accountHandle, int... statuses) {
        for (int status : statuses) {
            Message.Events e = new Message.Events();
            e.account = new Account.AccountEvents();
            e.account.phoneHandle = phoneHandle;
            e.account.accountStatusChanged = new Account.AccountEvents.AccountStatusChangedEvent();
            e.account.accountStatusChanged.accountHandle = accountHandle;
            e.account.accountStatusChanged.accountStatus = status;
            synchronized (lock) {
                Integer transport = accountTransports.get(accountHandle);
                e.account.accountStatusChanged.transportType = transport == null ? 0 : transport;
            }
            if (status == STATUS_REGISTERED) {
                e.account.accountStatusChanged.signalingStatusCode = SIP_OK;
            }
            queue(phoneHandle, e);
        }
    }

    private static void vccsState(int phoneHandle, int accountHandle, int... states) {
        for (int state : states) {
            Message.Events e = new Message.Events();
            e.vccsAccount = new Vccsaccount.VccsAccountEvents();
            e.vccsAccount.phoneHandle = phoneHandle;
            e.vccsAccount.vccsAccountStateChangedEvent = new Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent();
            e.vccsAccount.vccsAccountStateChangedEvent.vccsAccountHandle = accountHandle;
            e.vccsAccount.vccsAccountStateChangedEvent.newState = state;
            queue(phoneHandle, e);
        }
    }

    /** The account settings whose field names are the keys of a JSON object; none for anything else. */
    private static Account.AccountSettings[] accountSettings(String response) {
        try {
            JSONObject json = new JSONObject(response);
            Account.AccountSettings settings = new Account.AccountSettings();
            for (Field field : Account.AccountSettings.class.getFields()) {
                Class<?> type = field.getType();
                if (json.has(field.getName()) && (type == String.class || type == int.class || type == boolean.class)) {
                    field.set(settings, json.get(field.getName()));
                }
            }
            return new Account.AccountSettings[]{settings};
        } catch (JSONException | IllegalAccessException | IllegalArgumentException e) {
            return new Account.AccountSettings[0];
        }
    }

    private static void xmppStatus(Xmpp.XmppAccountApi request, int... statuses) {
        for (int status : statuses) {
            Message.Events e = new Message.Events();
            e.xmppAccount = new Xmpp.XmppAccountEvents();
            e.xmppAccount.phoneHandle = request.phoneHandle;
            e.xmppAccount.accountHandle = request.accountHandle;
            e.xmppAccount.accountStatusChanged = new Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent();
            e.xmppAccount.accountStatusChanged.accountHandle = request.accountHandle;
            e.xmppAccount.accountStatusChanged.accountStatus = status;
            queue(request.phoneHandle, e);
        }
    }

    static String xmppDomain(int accountHandle) {
        synchronized (lock) {
            return xmppDomains.getOrDefault(accountHandle, "");
        }
    }

    static Message.Events mucEvents(int phoneHandle, int accountHandle, int chatHandle) {
        Message.Events e = new Message.Events();
        e.xmppMultiUserChat = new Xmppmultiuserchat.XmppMultiUserChatEvents();
        e.xmppMultiUserChat.phoneHandle = phoneHandle;
        e.xmppMultiUserChat.accountHandle = accountHandle;
        e.xmppMultiUserChat.multiUserChatHandle = chatHandle;
        return e;
    }

    private static Message.Events xmppChatEvents(Xmppchat.XmppChatApi request, int chatHandle) {
        Message.Events e = new Message.Events();
        e.xmppChat = new Xmppchat.XmppChatEvents();
        e.xmppChat.phoneHandle = request.phoneHandle;
        e.xmppChat.accountHandle = request.accountHandle;
        e.xmppChat.xmppChatHandle = chatHandle;
        return e;
    }

    private static FileTransfer fileTransfer(int handle) {
        synchronized (lock) {
            return fileTransfers.computeIfAbsent(handle, h -> new FileTransfer());
        }
    }

    private static Message.Events fileTransferEvents(Xmppfiletransfer.XmppFileTransferApi request, int transferHandle) {
        Message.Events e = new Message.Events();
        e.xmppFileTransfer = new Xmppfiletransfer.XmppFileTransferEvents();
        e.xmppFileTransfer.phoneHandle = request.phoneHandle;
        e.xmppFileTransfer.accountHandle = request.accountHandle;
        e.xmppFileTransfer.fileTransferHandle = transferHandle;
        return e;
    }

    /** The started transfer is announced, each of its files completes, and it ends. */
    private static void sendFiles(Xmppfiletransfer.XmppFileTransferApi request) {
        int handle = request.start.fileTransferHandle;
        FileTransfer transfer;
        synchronized (lock) {
            transfer = fileTransfers.remove(handle);
        }
        if (transfer == null) {
            return;
        }
        Message.Events started = fileTransferEvents(request, handle);
        started.xmppFileTransfer.newFileTransfer = new Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent();
        started.xmppFileTransfer.newFileTransfer.fileTransferState = Xmppfiletransfer.XmppFileTransferState_LocalOriginated;
        started.xmppFileTransfer.newFileTransfer.fileTransferType = Xmppfiletransfer.XmppFileTransferType_Outgoing;
        started.xmppFileTransfer.newFileTransfer.remoteAddress = transfer.remoteAddress;
        started.xmppFileTransfer.newFileTransfer.fileItems = transfer.items.toArray(new Xmppfiletransfer.XmppFileTransferItemDetail[0]);
        queue(request.phoneHandle, started);
        for (Xmppfiletransfer.XmppFileTransferItemDetail item : transfer.items) {
            Message.Events done = fileTransferEvents(request, handle);
            done.xmppFileTransfer.fileTransferItemEnded = new Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent();
            done.xmppFileTransfer.fileTransferItemEnded.fileTransferItemHandle = item.fileTransferItemHandle;
            done.xmppFileTransfer.fileTransferItemEnded.endReason = Xmppfiletransfer.XmppFileTransferItemEndReason_Complete;
            queue(request.phoneHandle, done);
        }
        Message.Events ended = fileTransferEvents(request, handle);
        ended.xmppFileTransfer.fileTransferEnded = new Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent();
        ended.xmppFileTransfer.fileTransferEnded.fileTransferState = Xmppfiletransfer.XmppFileTransferState_Ended;
        queue(request.phoneHandle, ended);
    }

    static Call call(int conversationHandle) {
        synchronized (lock) {
            return calls.get(conversationHandle);
        }
    }

    private static Conversation.SipConversationState callState(Call call) {
        Conversation.SipConversationState state = new Conversation.SipConversationState();
        if (call != null) {
            state.conversationState = call.state;
        }
        return state;
    }

    static Message.Events conversationEvents(int phoneHandle, int conversationHandle) {
        Message.Events e = new Message.Events();
        e.conversation = new Conversation.ConversationEvents();
        e.conversation.phoneHandle = phoneHandle;
        e.conversation.conversationHandle = conversationHandle;
        return e;
    }

    /** The new call is announced, rings at the remote party and connects. */
    private static void startCall(int phoneHandle, int conversationHandle) {
        Call call = call(conversationHandle);
        if (call == null) {
            return;
        }
        Message.Events created = conversationEvents(phoneHandle, conversationHandle);
        created.conversation.newConversation = new Conversation.ConversationEvents.NewConversationEvent();
        created.conversation.newConversation.accountHandle = call.accountHandle;
        created.conversation.newConversation.remoteAddress = call.remoteAddress;
        queue(phoneHandle, created);
        for (int state : new int[]{CALL_REMOTE_RINGING, CALL_CONNECTED}) {
            Message.Events changed = conversationEvents(phoneHandle, conversationHandle);
            changed.conversation.conversationStateChanged = new Conversation.ConversationEvents.ConversationStateChangedEvent();
            changed.conversation.conversationStateChanged.conversationState = state;
            changed.conversation.conversationStateChanged.remoteAddress = call.remoteAddress;
            queue(phoneHandle, changed);
        }
        call.state = CALL_CONNECTED;
        call.mediaStart = android.os.SystemClock.uptimeMillis();
    }

    private static void holdCall(int phoneHandle, int conversationHandle, boolean hold) {
        if (call(conversationHandle) == null) {
            return;
        }
        Message.Events e = conversationEvents(phoneHandle, conversationHandle);
        e.conversation.conversationMediaChanged = new Conversation.ConversationEvents.ConversationMediaChangedEvent();
        e.conversation.conversationMediaChanged.localHold = hold;
        queue(phoneHandle, e);
    }

    /** The call's media as both sides now send and receive it. */
    private static void changeMedia(int phoneHandle, int conversationHandle) {
        Call call = call(conversationHandle);
        if (call == null) {
            return;
        }
        List<Conversation.MediaInfo> media = new ArrayList<>();
        media.add(media(MEDIA_AUDIO));
        if (call.video) {
            media.add(media(MEDIA_VIDEO));
        }
        Message.Events e = conversationEvents(phoneHandle, conversationHandle);
        e.conversation.conversationMediaChanged = new Conversation.ConversationEvents.ConversationMediaChangedEvent();
        e.conversation.conversationMediaChanged.localMediaInfo = media.toArray(new Conversation.MediaInfo[0]);
        e.conversation.conversationMediaChanged.remoteMediaInfo = e.conversation.conversationMediaChanged.localMediaInfo;
        queue(phoneHandle, e);
    }

    static Conversation.MediaInfo media(int type) {
        Conversation.MediaInfo info = new Conversation.MediaInfo();
        info.mediaType = type;
        info.mediaDirection = MEDIA_SEND_RECEIVE;
        info.mediaEncryptionOptions = new Conversation.MediaEncryptionOptions();
        info.mediaEncryptionOptions.mediaEncryptionMode = MEDIA_NOT_ENCRYPTED;
        if (type == MEDIA_AUDIO) {
            info.audioCodec = new Conversation.AudioCodec();
            info.audioCodec.plname = "PCMU";
            info.audioCodec.plfreq = 8000;
        } else {
            info.videoCodec = new Conversation.VideoCodec();
            info.videoCodec.plname = "H264";
            info.videoCodec.maxFramerate = 30;
        }
        return info;
    }

    /** An incoming call (announced by the network, so not among the calls started here) is answered with a final response. */
    private static void endIncoming(int phoneHandle, int conversationHandle, int reason, int sipCode) {
        Message.Events e = conversationEvents(phoneHandle, conversationHandle);
        e.conversation.conversationEnded = new Conversation.ConversationEvents.ConversationEndedEvent();
        e.conversation.conversationEnded.endReason = reason;
        e.conversation.conversationEnded.sipResponseCode = sipCode;
        queue(phoneHandle, e);
    }

    static void endCall(int phoneHandle, int conversationHandle) {
        synchronized (lock) {
            if (calls.remove(conversationHandle) == null) {
                return;
            }
        }
        Message.Events e = conversationEvents(phoneHandle, conversationHandle);
        e.conversation.conversationEnded = new Conversation.ConversationEvents.ConversationEndedEvent();
        e.conversation.conversationEnded.endReason = CALL_ENDED_LOCALLY;
        queue(phoneHandle, e);
    }
}
