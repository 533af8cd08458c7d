/*
 * Keeps one SipChatInfo per participant key, of the form "SIP|user@domain|remote", built from an
 * SDK account and a remote address. addSipChat keeps the first entry for a key and ignores later
 * ones. updateConversationId does nothing for an unknown key, and isContaining builds a temporary
 * SipChatInfo only to compute the key.
 */
package com.lanvino.common.controller.im.refactoring.sip;

import com.rendator.sdk.SipAccount;

import java.util.HashMap;

public class SipChatCache {
    private HashMap<String, SipChatInfo> mSipChatInfos = new HashMap<>();

    public void addSipChat(SipAccount sipAccount, String remoteAddress) {
        SipChatInfo sipChatInfo = new SipChatInfo(sipAccount, remoteAddress);
        if (!mSipChatInfos.containsKey(sipChatInfo.getParticipantKey())) {
            mSipChatInfos.put(sipChatInfo.getParticipantKey(), sipChatInfo);
        }
    }

    public void updateConversationId(String participantKey, long conversationId) {
        SipChatInfo sipChatInfo = mSipChatInfos.get(participantKey);
        if (sipChatInfo != null) {
            sipChatInfo.setConversationId(conversationId);
        }
    }

    public boolean isContaining(SipAccount sipAccount, String remoteAddress) {
        SipChatInfo sipChatInfo = new SipChatInfo(sipAccount, remoteAddress);

        return mSipChatInfos.containsKey(sipChatInfo.getParticipantKey());
    }

    public void clear() {
        mSipChatInfos.clear();
    }
}
