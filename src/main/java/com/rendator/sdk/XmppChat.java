package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppchat;

/**
 * This is a lightweight wrapper around a chat handle. Two instances are equal when they share the
 * same module and handle.
 */
public class XmppChat
{
    /** Chat module that this session is associated with */
    private final XmppApiChat api;
    
    private final int handle;
    
	/**
	 *
	 * Creates session associated with the specified chat module
	 */
    XmppChat(XmppApiChat api, int handle)
    {
        this.api = api;
        this.handle = handle;
    }
    
    private Message.Result send(Xmppchat.XmppChatApi msg)
    {
        Message.Api api = new Message.Api();
        api.xmppChat = msg;
        // The phone and account handles are taken from the module's account at each send.
        api.xmppChat.phoneHandle = this.api.getAccount().getPhone().handle();
        api.xmppChat.accountHandle = this.api.getAccount().handle().get();
        
        return SipSdk.send(api);
    }
  
    @Override
    public int hashCode()
    {
        // The hash uses the same two fields as equals, keeping the equals and hashCode contract
        // for use in hash collections.
        return HashUtil.hash(this.api, this.handle);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof XmppChat)
        {
            XmppChat api = (XmppChat) obj;
            // The local variable named api holds the other chat; the comparison is by module and
            // handle, not by object identity.
            return api.api.equals(this.api) && api.handle == this.handle;
        }
        else
        {
            return false;
        }
    }
    
    public int handle()
    {
        return handle;
    }
    
    public XmppApiChat getApi()
    {
        return this.api;
    }
  
    /**
     * Add a participant for a specified chat
     * @param participantAddress address of the participant to be added for the specified chat
     */
    public void addParticipant(String participantAddress)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.addParticipant = new Xmppchat.XmppChatApi.AddParticipant();
        msg.addParticipant.xmppChatHandle = this.handle;
        msg.addParticipant.participantAddress = participantAddress;
        
        send(msg);
    }
 
    /**
     * Send indication to start the specified chat
     */
    public void start()
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.start = new Xmppchat.XmppChatApi.Start();
        msg.start.xmppChatHandle = this.handle;
        
        send(msg);
    }
 
    /**
     * Send request to end the specified chat
     */
    public void end()
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.end = new Xmppchat.XmppChatApi.End();
        msg.end.xmppChatHandle = this.handle;
        
        send(msg);
    }
   
    /**
     * Accept the specified chat
     */
    public void accept()
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.accept = new Xmppchat.XmppChatApi.Accept();
        msg.accept.xmppChatHandle = this.handle;
        
        send(msg);
    }
   
    /**
     * Reject the specified chat
     * @param statusCode    Error/reject code
     */
    public void reject(int statusCode)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        // statusCode is not copied into the message, so only the chat handle is sent.
        msg.reject = new Xmppchat.XmppChatApi.Reject();
        msg.reject.xmppChatHandle = this.handle;
        
        send(msg);
    }
   
    /**
     * Send a message in the specified chat
     * @param content   The content of the message
     * @return the identifier of the message
     */
    public int sendMessage(String content)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.sendMessage = new Xmppchat.XmppChatApi.SendMessage();
        msg.sendMessage.xmppChatHandle = this.handle;
        msg.sendMessage.messageContent = content;
        
        // The result handle serves as the message identifier, which is the value later passed to
        // the notifyMessage methods.
        return send(msg).handle;
    }
    
    /**
     * Notify that the given message was delivered in the specified chat.
     */
    public int notifyMessageDelivered(int xmppChatMessageHandle, int status)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.notifyMessageDelivered = new Xmppchat.XmppChatApi.NotifyMessageDelivered();
        msg.notifyMessageDelivered.xmppChatHandle = this.handle;
        msg.notifyMessageDelivered.message = xmppChatMessageHandle;
        msg.notifyMessageDelivered.messageDeliveryStatus = status;
        
        // The returned int is the handle field of the result.
        return send(msg).handle;
    }
    
    /**
     * Notify that the given message was displayed in the specified chat.
     */
    public int notifyMessageDisplayed(int xmppChatMessageHandle, int status)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.notifyMessageDisplayed = new Xmppchat.XmppChatApi.NotifyMessageDisplayed();
        msg.notifyMessageDisplayed.xmppChatHandle = this.handle;
        msg.notifyMessageDisplayed.message = xmppChatMessageHandle;
        msg.notifyMessageDisplayed.messageDisplayStatus = status;
        
        return send(msg).handle;
    }
    
    /**
     * Sets the composing state for the specified chat
     *
     */
    public boolean setComposingMessage()
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.setIsComposingMessage = new Xmppchat.XmppChatApi.SetIsComposingMessage();
        msg.setIsComposingMessage.xmppChatHandle = this.handle;
        
        // With no intervals set, the message defaults are used; the result reports only whether
        // the request succeeded.
        return send(msg).success;
    }
    
    /**
     * Sets the composing state for the specified chat
     *
     * @param refreshInMillis       Frequency at which to send the composing state after a composing update
     * @param idleTimeInMillis      Delay at which to send a state reset after a composing update
     *
     */
    public boolean setComposingMessage(int refreshInMillis, int idleTimeInMillis)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.setIsComposingMessage = new Xmppchat.XmppChatApi.SetIsComposingMessage();
        msg.setIsComposingMessage.xmppChatHandle = this.handle;
        // Both values are in milliseconds and are passed through without range checks.
        msg.setIsComposingMessage.refreshInterval = refreshInMillis;
        msg.setIsComposingMessage.idleInterval = idleTimeInMillis;
        
        return send(msg).success;
    }
    
    /**
     * Generates a string that represents that starting point of a archive retrieval that in this case starts
     * at the specified message location.
     *
     * @return  Unique id to indicate message location
     */
    public String GetRemoteSyncFromID(int message)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.getRemoteSyncFromID = new Xmppchat.XmppChatApi.GetRemoteSyncFromID();
        msg.getRemoteSyncFromID.xmppChatHandle = this.handle;
        msg.getRemoteSyncFromID.message = message;
        
        // The ID is returned in the result's string handle field, not its int handle.
        return send(msg).stringHandle;
    }
    
    /**
     * Generates a string that represents that stop point of a archive retrieval that in this case ends
     * at the specified message location.
     *
     * @return  Unique id to indicate message location
     */
    public String GetRemoteSyncToID(int message)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.getRemoteSyncToID = new Xmppchat.XmppChatApi.GetRemoteSyncToID();
        msg.getRemoteSyncToID.xmppChatHandle = this.handle;
        msg.getRemoteSyncToID.message = message;
        
        return send(msg).stringHandle;
    }
    
    /**
     * Generates a string that represents the specified conversation
     *
     * @return  Unique id to indicate the specified conversation
     */
    public String GetRemoteSyncConversationID()
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.getRemoteSyncConversationID = new Xmppchat.XmppChatApi.GetRemoteSyncConversationID();
        msg.getRemoteSyncConversationID.xmppChatHandle = this.handle;
        
        return send(msg).stringHandle;
    }
    
    /**
     * Generates a string that represents a unique ID for a chat message.
     *
     * @param stanzaId              Stanza ID of the message
     * @param threadId              Thread ID of the message
     *
     * @return  String value of the unique ID
     */
    public String GetRemoteSyncUniqueID2(String stanzaId, String threadId)
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.getRemoteSyncUniqueID2 = new Xmppchat.XmppChatApi.GetRemoteSyncUniqueID2();
        msg.getRemoteSyncUniqueID2.xmppChatHandle = this.handle;
        msg.getRemoteSyncUniqueID2.stanzaID = stanzaId;
        msg.getRemoteSyncUniqueID2.threadID = threadId;
        
        // Both IDs are passed through as given, including null.
        return send(msg).stringHandle;
    }
    
    /**
     * Checks whether the chat handle is still valid
     */
    public boolean ValidateChatHandle()
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.validateChatHandle = new Xmppchat.XmppChatApi.ValidateChatHandle();
        msg.validateChatHandle.xmppChatHandle = this.handle;
        
        // This checks the handle by sending a request; a false result means the handle is no
        // longer valid.
        return send(msg).success;
    }
   
}
