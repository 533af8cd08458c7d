/*
 * Represents one multi-user chat room of an account by its engine handle and sends every room
 * request through the account of the owning XmppApiMultiUserChat. Each public method fills one
 * request message with this room's handle and passes it to send, which adds the phone and account
 * handles. Only getState and sendMessage use the synchronous result. The other calls return
 * nothing, and their outcomes arrive later as multi-user chat events routed by
 * XmppMultiUserChatDispatcher.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpp;
import com.rendator.sdk.pb.nano.Xmppmultiuserchat;

import java.util.List;

/**
 * Lightweight wrapper around a multi-user chat (room) handle. Two instances are equal when they
 * share the same module and handle. What happens in the room arrives as multi-user chat events.
 */
public class XmppMultiUserChat
{
    /** Multi-user chat module that this room is associated with */
    private final XmppApiMultiUserChat api;

    /**
     * Engine handle of the room. Together with api it forms the room's identity for equals and
     * hashCode, and it never changes after construction.
     */
    private final int handle;

    /**
     * Package-private, so only classes in com.rendator.sdk build these wrappers.
     */
    XmppMultiUserChat(XmppApiMultiUserChat api, int handle)
    {
        this.api = api;
        this.handle = handle;
    }

    private Message.Result send(Xmppmultiuserchat.XmppMultiUserChatApi msg)
    {
        // The phone and account handles are taken from the module's account on every call,
        // overwriting anything already set, so they always match the module the room belongs to.
        Message.Api api = new Message.Api();
        api.xmppMultiUserChat = msg;
        api.xmppMultiUserChat.phoneHandle = this.api.getAccount().getPhone().handle();
        api.xmppMultiUserChat.accountHandle = this.api.getAccount().handle().get();
        return SipSdk.send(api);
    }

    /**
     * Converts the public history items to the wire form by calling getNano on each and keeps the
     * list order: a list of 3 items gives an array of length 3, and an empty list gives an empty
     * array. The list must not be null, since its size is read first.
     */
    private static Xmppmultiuserchat.XmppMultiUserChatHistoryItem[] toNano(List<com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatHistoryItem> history)
    {
        Xmppmultiuserchat.XmppMultiUserChatHistoryItem[] items = new Xmppmultiuserchat.XmppMultiUserChatHistoryItem[history.size()];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = history.get(i).getNano();
        }
        return items;
    }

    /**
     * Built from the same two fields that equals compares, so equal wrappers always hash alike and
     * can serve as map or set keys.
     */
    @Override
    public int hashCode()
    {
        return HashUtil.hash(this.api, this.handle);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof XmppMultiUserChat)
        {
            XmppMultiUserChat chat = (XmppMultiUserChat) obj;
            // The module is compared with equals and the handle by value, so two separately built
            // wrappers for handle 5 of the same module are equal even though they are different
            // objects.
            return chat.api.equals(this.api) && chat.handle == this.handle;
        }
        return false;
    }

    public int handle()
    {
        return handle;
    }

    public XmppApiMultiUserChat getApi()
    {
        return this.api;
    }

    /**
     * The current state of the room and its participants, as the engine knows it.
     */
    public com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatState getState()
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.getState = new Xmppmultiuserchat.XmppMultiUserChatApi.GetState();
        msg.getState.multiUserChatHandle = this.handle;
        // Blocks on the engine's reply, reads the room state from the multi-user chat part of the
        // result, and wraps it in the public state type.
        return new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatState(send(msg).xmppMultiUserChat.getState.state);
    }

    /**
     * Sends a message to the room and returns its id; delivery is reported by send message
     * success or failure events carrying that id.
     */
    public int sendMessage(String plainText, String htmlText)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.sendMessage = new Xmppmultiuserchat.XmppMultiUserChatApi.SendMessage();
        msg.sendMessage.multiUserChatHandle = this.handle;
        // Both text forms are passed on exactly as given.
        msg.sendMessage.plainText = plainText;
        msg.sendMessage.htmlText = htmlText;
        return send(msg).handle;
    }

    /**
     * Joins the named room.
     */
    public void join(String room, String nickname, String password, String historyRequester, List<com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatHistoryItem> history)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.join = new Xmppmultiuserchat.XmppMultiUserChatApi.Join();
        // This overload names the room explicitly and leaves instantRoom and createIfMissing
        // unset.
        msg.join.multiUserChatHandle = this.handle;
        msg.join.room = room;
        msg.join.nickname = nickname;
        msg.join.password = password;
        msg.join.historyRequester = historyRequester;
        msg.join.history = toNano(history);
        send(msg);
    }

    /**
     * Joins the room this chat was created for.
     */
    public void join(boolean instantRoom, boolean createIfMissing, String nickname, String password, String historyRequester, List<com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatHistoryItem> history)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.join = new Xmppmultiuserchat.XmppMultiUserChatApi.Join();
        msg.join.multiUserChatHandle = this.handle;
        // This overload sets no room name, relying on the room bound to this handle, and instead
        // passes whether to use an instant room and whether to create a missing one.
        msg.join.instantRoom = instantRoom;
        msg.join.createIfMissing = createIfMissing;
        msg.join.nickname = nickname;
        msg.join.password = password;
        msg.join.historyRequester = historyRequester;
        msg.join.history = toNano(history);
        send(msg);
    }

    /**
     * Accepts the invitation to the room and joins it.
     */
    public void accept(String nickname, String historyRequester, List<com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatHistoryItem> history)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.accept = new Xmppmultiuserchat.XmppMultiUserChatApi.Accept();
        msg.accept.multiUserChatHandle = this.handle;
        msg.accept.nickname = nickname;
        msg.accept.historyRequester = historyRequester;
        // The history list follows the same rules as in join: it must not be null, and its order
        // is kept.
        msg.accept.history = toNano(history);
        send(msg);
    }

    /**
     * Declines the invitation to the room.
     */
    public void decline(String reason)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.decline = new Xmppmultiuserchat.XmppMultiUserChatApi.Decline();
        msg.decline.multiUserChatHandle = this.handle;
        // The reason goes to the engine as given, and the send result is discarded, as in the
        // other void requests.
        msg.decline.reason = reason;
        send(msg);
    }

    public void leave(String reason)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.leave = new Xmppmultiuserchat.XmppMultiUserChatApi.Leave();
        msg.leave.multiUserChatHandle = this.handle;
        msg.leave.reason = reason;
        send(msg);
    }

    /**
     * Destroys the room for all its members.
     */
    public void destroy(String reason, String alternateJid, String password)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.destroy = new Xmppmultiuserchat.XmppMultiUserChatApi.Destroy();
        msg.destroy.multiUserChatHandle = this.handle;
        msg.destroy.reason = reason;
        msg.destroy.alternateJid = alternateJid;
        msg.destroy.password = password;
        send(msg);
    }

    public void invite(String jid, String reason)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.invite = new Xmppmultiuserchat.XmppMultiUserChatApi.Invite();
        msg.invite.multiUserChatHandle = this.handle;
        msg.invite.jid = jid;
        msg.invite.reason = reason;
        send(msg);
    }

    public void kick(String nickname, String reason)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.kick = new Xmppmultiuserchat.XmppMultiUserChatApi.Kick();
        msg.kick.multiUserChatHandle = this.handle;
        msg.kick.nickname = nickname;
        msg.kick.reason = reason;
        send(msg);
    }

    public void changeJidAffiliation(String jid, int affiliation, String reason)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.changeJidAffiliation = new Xmppmultiuserchat.XmppMultiUserChatApi.ChangeJidAffiliation();
        msg.changeJidAffiliation.multiUserChatHandle = this.handle;
        msg.changeJidAffiliation.jid = jid;
        // The affiliation is sent as a raw integer and is not checked against any range here.
        msg.changeJidAffiliation.affiliation = affiliation;
        msg.changeJidAffiliation.reason = reason;
        send(msg);
    }

    public void changeSubject(String subject)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.changeSubject = new Xmppmultiuserchat.XmppMultiUserChatApi.ChangeSubject();
        msg.changeSubject.multiUserChatHandle = this.handle;
        msg.changeSubject.subject = subject;
        send(msg);
    }

    /**
     * The list arrives as a list requested event.
     */
    public void requestList(int listType)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.requestList = new Xmppmultiuserchat.XmppMultiUserChatApi.RequestList();
        msg.requestList.multiUserChatHandle = this.handle;
        // listType is passed through as an integer without validation.
        msg.requestList.listType = listType;
        send(msg);
    }

    /**
     * The configuration form arrives as a configuration requested event.
     */
    public void requestConfigurations()
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.requestConfigurations = new Xmppmultiuserchat.XmppMultiUserChatApi.RequestConfigurations();
        msg.requestConfigurations.multiUserChatHandle = this.handle;
        send(msg);
    }

    public void setConfigurations(Xmpp.XmppDataForm dataForm)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.setConfigurations = new Xmppmultiuserchat.XmppMultiUserChatApi.SetConfigurations();
        msg.setConfigurations.multiUserChatHandle = this.handle;
        // The data form is attached in its nano form, unlike the public history items, which join
        // converts first.
        msg.setConfigurations.dataForm = dataForm;
        send(msg);
    }

    /**
     * The room information arrives as a room state changed event.
     */
    public void getRoomInfo()
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.getRoomInfo = new Xmppmultiuserchat.XmppMultiUserChatApi.GetRoomInfo();
        msg.getRoomInfo.multiUserChatHandle = this.handle;
        send(msg);
    }
}
