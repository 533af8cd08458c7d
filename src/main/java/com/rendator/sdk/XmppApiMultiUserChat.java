package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.XmppMultiUserChatHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppmultiuserchat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Provides APIs to manage XmppMultiUserChat chats for an account.
 * <p>
 * Requires XMPP to be enabled.
 */
public class XmppApiMultiUserChat extends ApiModule
{
    
    /** Registered handlers for this account */
    private final Collection<XmppMultiUserChatHandler> handlers = new HashSet<XmppMultiUserChatHandler>();
    
    /** Account that this module is associated with */
    private final XmppAccount     account;
    
    /**
     * Module constructor
     *
     * @param account   XMPP account for this multi user chat api
     */
    XmppApiMultiUserChat(XmppAccount account)
    {
        // The module is bound to one account; all requests carry that account's phone and account
        // handles.
        this.account = account;
    }
    
    /**
     * Get (or create if necessary) XmppApiMultiUserChat instance for the specified account.
     * 
     * @param account XMPP account for which messaging is required
     * @return the XmppApiMultiUserChat instance, or null if the module is not available
     */
    public static XmppApiMultiUserChat get(final XmppAccount account)
    {
        // The builder runs only when this account has no cached module yet. It returns null when
        // the multi-user chat module is unavailable.
        return account.getModule(XmppApiMultiUserChat.class, new ModuleBuilder<XmppApiMultiUserChat>()
        {
            @Override
            public XmppApiMultiUserChat build()
            {
                Message.Api api = new Message.Api();
                api.xmppMultiUserChat = new Xmppmultiuserchat.XmppMultiUserChatApi();
                api.xmppMultiUserChat.phoneHandle = account.getPhone().handle();
                api.xmppMultiUserChat.accountHandle = account.handle().get();
                
                if (isModuleAvailable(api))
                {
                    return new XmppApiMultiUserChat(account);
                }
                else
                {
                    return null;
                }
            }
        });
    }
    
    /**
     * Get the XmppMultiUserChat object from the given handle
     *
     * @param handle
     *              The handle refers an underlying XmppMultiUserChat.
     */
    public XmppMultiUserChat getMultiUserChat(int handle)
    {
        return new XmppMultiUserChat(this, handle);
    }
    
    /**
     * Send a multi-user chat request for this account.
     *
     * @param multiUserChatApi
     *          The request to be sent.
     *
     * @return a XMPP multi user chat result
     */
    private Message.Result send(Xmppmultiuserchat.XmppMultiUserChatApi multiUserChatApi)
    {
        Message.Api api = new Message.Api();
        api.xmppMultiUserChat = multiUserChatApi;
        // The handles are set here, so callers fill in only their request body.
        api.xmppMultiUserChat.phoneHandle = this.account.getPhone().handle();
        api.xmppMultiUserChat.accountHandle = this.account.handle().get();
        
        return SipSdk.send(api);
    }
    
    /**
     * Returns a snapshot of the current handlers.
     */
    public Collection<XmppMultiUserChatHandler> getHandlers()
    {
        // The snapshot lets handlers change registration while the caller iterates.
        return new ArrayList<XmppMultiUserChatHandler>(handlers);
    }
    
    public HandlerRegistration addHandler(final XmppMultiUserChatHandler handler)
    {
        // A HashSet ignores a duplicate registration of the same handler.
        handlers.add(handler);
        return new HandlerRegistration()
        {
            public void removeHandler()
            {
                XmppApiMultiUserChat.this.removeHandler(handler);
            }
        };
    }
    
    public void removeHandler(XmppMultiUserChatHandler handler)
    {
        handlers.remove(handler);
    }
    
    public XmppAccount getAccount()
    {
        return this.account;
    }
    
    /**
     * Create new multi-user chat for an account
     *
     * @param instantRoom   Whether an instant room is to be created.
     */
    public XmppMultiUserChat newChat(boolean instantRoom)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.create = new Xmppmultiuserchat.XmppMultiUserChatApi.Create();
        msg.create.account = this.account.handle().get();
        msg.create.instantRoom = instantRoom;
        
        // The handle in the result identifies the new chat. It is wrapped without checking
        // success.
        return getMultiUserChat(send(msg).handle);
    }
    
    /**
     * Create new multi-user chat for an account
     */
    public XmppMultiUserChat newChat()
    {
        // instantRoom is left at the message default, unlike in newChat(boolean).
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.create = new Xmppmultiuserchat.XmppMultiUserChatApi.Create();
        msg.create.account = this.account.handle().get();
        
        return getMultiUserChat(send(msg).handle);
    }
    
    /**
     * Create new instance of multi-user chat for the given room
     */
    public XmppMultiUserChat createChat(String room)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        // This uses the create2 request, which names a specific room; newChat uses create, which
        // does not.
        msg.create2 = new Xmppmultiuserchat.XmppMultiUserChatApi.Create2();
        msg.create2.account = this.account.handle().get();
        msg.create2.room = room;
        
        return getMultiUserChat(send(msg).handle);
    }
    
    /**
     * Get XMPP room list for an account.
     */
    public void getRoomList()
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.getRoomList = new Xmppmultiuserchat.XmppMultiUserChatApi.GetRoomList();
        msg.getRoomList.account = this.account.handle().get();
        
        // The result is discarded, and the room list is expected to arrive through the registered
        // handlers.
        send(msg);
    }
    
    /**
     * Request the room bookmarks for the XMPP account.
     */
    public void getRoomBookmarks()
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.getRoomBookmarks = new Xmppmultiuserchat.XmppMultiUserChatApi.GetRoomBookmarks();
        msg.getRoomBookmarks.account = this.account.handle().get();
        
        // The result is discarded, and the bookmarks are expected to arrive through the handlers.
        send(msg);
    }
    
    /**
     * Store the given room bookmarks for the XMPP account.
     */
    public void setRoomBookmarks(List<com.rendator.sdk.pb.Xmppmultiuserchat.RoomBookmark> roomBookmarks)
    {
        Xmppmultiuserchat.XmppMultiUserChatApi msg = new Xmppmultiuserchat.XmppMultiUserChatApi();
        msg.setRoomBookmarks = new Xmppmultiuserchat.XmppMultiUserChatApi.SetRoomBookmarks();
        msg.setRoomBookmarks.account = this.account.handle().get();
        
        // A null list sends the request with no bookmark array set. An empty list sends a
        // zero-length array.
        if (roomBookmarks != null)
        {
            // Each public bookmark object is converted field by field into the wire message type
            // at the same index. For example, a list of size 3 fills slots 0 to 2.
            msg.setRoomBookmarks.roomBookmarks = new Xmppmultiuserchat.RoomBookmark[roomBookmarks.size()];
            
            for (int i = 0; i < roomBookmarks.size(); i++)
            {
                com.rendator.sdk.pb.Xmppmultiuserchat.RoomBookmark item = roomBookmarks.get(i);
                
                Xmppmultiuserchat.RoomBookmark roomBookmark = new Xmppmultiuserchat.RoomBookmark();
                roomBookmark.autojoin = item.getAutoJoin();
                roomBookmark.name = item.getName();
                roomBookmark.jid = item.getJid();
                roomBookmark.nickname = item.getNickname();
                roomBookmark.password = item.getPassword();
                
                msg.setRoomBookmarks.roomBookmarks[i] = roomBookmark;
            }
        }
        
        send(msg);
    }
}
