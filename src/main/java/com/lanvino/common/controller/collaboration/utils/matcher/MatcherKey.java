package com.lanvino.common.controller.collaboration.utils.matcher;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

/**
 * Key of collaboration participants used in participants' info matching.
 */
public class MatcherKey {

    /**
     * Participant id.
     */
    public int id;

    /**
     * Participant's SIP number.
     */
    @Nullable
    public String sipNumber;

    /**
     * Participant's XMPP jid
     */
    @Nullable
    public String xmppJid;

    public MatcherKey() {
        sipNumber = null;
        xmppJid = null;
    }

    /**
     * Null-aware string equality: two nulls are equal, a null and a non-null never are.
     */
    private boolean equals(@Nullable String first, @Nullable String second) {
        return (first == null && second == null) || (first != null && second != null && first.equals(second));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MatcherKey)) {
            return false;
        }
        MatcherKey otherKey = (MatcherKey) other;

        // Ids must match, and either the sip numbers or the xmpp jids must be equal (two nulls count as equal)
        return (this.id == otherKey.id)
                && (equals(otherKey.sipNumber, sipNumber) || equals(otherKey.xmppJid, xmppJid));
    }

    /**
     * Equal keys may still hash differently, since equals needs only one of the two strings to
     * match while both strings feed the hash. Hash-based lookups therefore find a key only when
     * id, sip number and jid all agree.
     */
    @Override
    public int hashCode() {
        // String.valueOf turns a null field into the text "null", so a null field hashes the same
        // as the literal string "null".
        return id ^ String.valueOf(xmppJid).hashCode() ^ String.valueOf(sipNumber).hashCode();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("[%d]{[SIP:%s],[XMPP:%s]}", id, sipNumber, xmppJid);
    }
}
