/*
 * Keeps one XmppChatInfo per account and remote party in a HashMap keyed by getKey, which builds
 * "XMPP|user@domain|buddy", so user u, domain d and buddy b give XMPP|u@d|b. Lookups by account
 * and buddy use that key directly, while lookups by XmppChat or by conversation id scan every
 * entry. The class has no locking of its own.
 */
package com.lanvino.common.controller.im.refactoring.xmpp;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmppChatCache
{
    private HashMap<String, XmppChatInfo> mXmppChatInfos;

    public XmppChatCache() {
        mXmppChatInfos = new HashMap<>();
    }

    /**
     * An existing entry for the key is kept, so the first chat cached for a party wins and any
     * later one is ignored.
     */
    public void addXmppChat(XmppAccount account, String buddy, XmppChat xmppChat)
    {
        String key = getKey(account, buddy);

        if(!mXmppChatInfos.containsKey(key))
        {
            XmppChatInfo xmppChatInfo = new XmppChatInfo(xmppChat, buddy, account);
            mXmppChatInfos.put(key, xmppChatInfo);
        }
    }

    public boolean isContaining(XmppChat xmppChat)
    {
        for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
        {
            // Matches with XmppChat.equals; the cost grows with the number of cached chats.
            if(entry.getValue().getXmppChat().equals(xmppChat))
            {
                return true;
            }
        }
        return false;
    }

    public XmppChat getXmppChat(XmppAccount account, String buddy)
    {
        if(isContaining(account, buddy))
        {
            return mXmppChatInfos.get(getKey(account, buddy)).getXmppChat();
        }
        return null;
    }

    /**
     * The key must be a full getKey string; a key with no entry is ignored without notice. Setting
     * the id also clears that entry's db-saving flag.
     */
    public void updateConversationId(String aKey, long id)
    {
        XmppChatInfo xmppInfo = mXmppChatInfos.get(aKey);

        if(xmppInfo != null) {
            xmppInfo.setConversationId(id);
        }
    }

    public boolean isContaining(XmppAccount account, String buddy)
    {
        return mXmppChatInfos.containsKey(getKey(account, buddy));
    }

    public boolean remove(XmppChat xmppChat)
    {
        if(isContaining(xmppChat))
        {
            for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
            {
                if(entry.getValue().getXmppChat().equals(xmppChat))
                {
                    // Returning right after the removal means the map's iterator is never advanced
                    // after the change. removeByConversationId relies on the same pattern.
                    mXmppChatInfos.remove(entry.getKey());
                    return true;
                }
            }
        }
        return false;
    }

    public boolean removeByConversationId(long aConversationId)
    {
        for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
        {
            // If several entries share the id, for example -1, only the first one found is ended
            // and removed.
            if(entry.getValue().getConversationId() == aConversationId)
            {
                XmppChat chat = entry.getValue().getXmppChat();
                if(chat != null) {
                    chat.end();
                }
                mXmppChatInfos.remove(entry.getKey());
                return true;
            }
        }
        return false;
    }

    public void clear()
    {
        mXmppChatInfos.clear();
    }

    public long getConversationId(XmppChat xmppChat)
    {
        // Returns INVALID_CONVERSATION_ID both for a chat that is not cached and for a cached one
        // whose id is not known yet.
        if(isContaining(xmppChat))
        {
            for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
            {
                if(entry.getValue().getXmppChat().equals(xmppChat))
                {
                    return  entry.getValue().getConversationId();
                }
            }
        }
        return XmppChatInfo.INVALID_CONVERSATION_ID;
    }

    public XmppChat getXmppChat(long aConversationId)
    {
        for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
        {
            // With -1 this returns whichever entry without a known id the scan reaches first.
            // getInfo behaves the same way.
            if(entry.getValue().getConversationId() == aConversationId) {
                return entry.getValue().getXmppChat();
            }
        }
        return null;
    }

    public XmppChatInfo getInfo(long aConversationId)
    {
        for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
        {
            if(entry.getValue().getConversationId() == aConversationId) {
                return entry.getValue();
            }
        }
        return null;
    }

    public XmppChatInfo getXmppChatInfo(XmppChat xmppChat)
    {
        if(isContaining(xmppChat))
        {
            for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
            {
                if(entry.getValue().getXmppChat().equals(xmppChat))
                {
                    return  entry.getValue();
                }
            }
        }
        return null;
    }

    public String getKey(XmppAccount account, String buddy) {
        return "XMPP"
                + "|"
                + account.getSettings().getUsername()
                + "@"
                + account.getSettings().getDomain()
                + "|"
                + buddy;
    }

    public void clear(XmppAccount account)
    {
        ArrayList<String> keysToRemove = new ArrayList<String>();
        // Keys are collected first and removed afterwards, so the map is not changed while it is
        // being iterated.
        for(HashMap.Entry<String, XmppChatInfo> infoEntry :mXmppChatInfos.entrySet())
        {
            if(infoEntry.getValue().getXmppAccount().equals(account))
            {
                keysToRemove.add(infoEntry.getKey());
            }
        }

        for( String key : keysToRemove )
        {
            mXmppChatInfos.remove(key);
        }
    }

    public List<XmppChat> getChats(XmppAccount aAccount)
    {
        List<XmppChat> chats = new ArrayList<>();

        for(Map.Entry<String, XmppChatInfo> entry : mXmppChatInfos.entrySet())
        {
            // Compares accounts by handle value, while clear(account) compares them with equals.
            if(entry.getValue().mXmppAccount.handle().get() == aAccount.handle().get())
            {
                chats.add(entry.getValue().getXmppChat());
            }
        }

        return chats;
    }
}
