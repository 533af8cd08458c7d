/*
 * Holds a SIP chat's SDK account, remote address, conversation id and typing flag. The
 * two-argument constructor leaves the conversation id at INVALID_CONVERSATION_ID until
 * setConversationId is called. getParticipantKey derives the key that SipChatCache uses from the
 * account's settings at call time.
 */
package com.lanvino.common.controller.im.refactoring.sip;

import com.rendator.sdk.SipAccount;

public class SipChatInfo {
    public final static long INVALID_CONVERSATION_ID = -1;
    private SipAccount mSipAccount;
    private String mRemoteAddress;
    private String mContactId;
    private long mConversationId = INVALID_CONVERSATION_ID;
    private boolean isTyping = false;

    public SipChatInfo(long conversationId, SipAccount sipAccount, String remoteAddress) {
        mConversationId = conversationId;
        mSipAccount = sipAccount;
        mRemoteAddress = remoteAddress;
    }

    public SipChatInfo(SipAccount sipAccount, String remoteAddress) {
        mSipAccount = sipAccount;
        mRemoteAddress = remoteAddress;
    }

    public String getParticipantKey() {
        return "SIP|" + mSipAccount.getSettings().getUsername() + "@" + mSipAccount.getSettings().getDomain() + "|" + mRemoteAddress;
    }

    public void setConversationId(long conversationId) {
        mConversationId = conversationId;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setTyping(boolean typing) {
        isTyping = typing;
    }
}
