/*
 * Holds the cache state for one engine chat: the XmppChat, the remote party and account it was
 * cached under, the stored conversation id (INVALID_CONVERSATION_ID, -1, until known), a flag that
 * a conversation save has started, and the remote typing state.
 */
package com.lanvino.common.controller.im.refactoring.xmpp;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppChat;

public class XmppChatInfo
{
    public static final long INVALID_CONVERSATION_ID = -1;

    private long mConversationId;
    private XmppChat mXmppChat;
    private String buddy;
    /**
     * Package-private so that XmppChatCache.getChats can read it directly.
     */
    XmppAccount mXmppAccount;
    private boolean mDbSavingInitiated;
    private boolean isTyping = false;

    public XmppChatInfo(long aConversationId, XmppChat xmppChat, String buddy, XmppAccount xmppAccount)
    {
        mConversationId = aConversationId;
        mXmppChat = xmppChat;
        mXmppAccount = xmppAccount;
        this.buddy = buddy;
    }

    public XmppChatInfo(XmppChat xmppChat, String buddy, XmppAccount xmppAccount)
    {
        mConversationId = INVALID_CONVERSATION_ID;
        mXmppChat = xmppChat;
        mXmppAccount = xmppAccount;
        this.buddy = buddy;
    }

    public long getConversationId()
    {
        return mConversationId;
    }

    public void setConversationId(long conversationId)
    {
        mConversationId = conversationId;
        // Learning an id ends any save in progress, so the db-saving flag is reset together with
        // it.
        mDbSavingInitiated = false;
    }

    public XmppChat getXmppChat()
    {
        return mXmppChat;
    }

    public void setXmppChat(XmppChat xmppChat)
    {
        mXmppChat = xmppChat;
    }

    public String getBuddy()
    {
        return buddy;
    }

    public void setBuddy(String buddy)
    {
        this.buddy = buddy;
    }

    public XmppAccount getXmppAccount()
    {
        return mXmppAccount;
    }

    public void setXmppAccount(XmppAccount xmppAccount)
    {
        mXmppAccount = xmppAccount;
    }

    /**
     * Set by XmppChatApi.putConversation after it asks the store to add a conversation. It blocks
     * a second add until setConversationId clears it.
     */
    public void dbSavinginitiated()
    {
        mDbSavingInitiated = true;
    }

    public boolean isDbSavingInitiated()
    {
        return mDbSavingInitiated;
    }

    public boolean isTyping()
    {
        return isTyping;
    }

    public void setTyping(boolean typing)
    {
        isTyping = typing;
    }
}
