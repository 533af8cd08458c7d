/*
 * Holds the XMPP chat connection details for a collaboration session and moves them between
 * Android components. These are the domain, proxy host and port, chat room JID, and login
 * credentials. They travel either as a Parcelable or as a Bundle with fixed string keys.
 * writeToParcel and the Parcel constructor must keep the same field order, and equals and hashCode
 * depend on the same three fields, so each pair has to be changed together.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

@SuppressWarnings("checkstyle:emptylineseparator")
public class CollabXmppChatInfo implements Parcelable {

    private String mProxy;
    private String mDomain;
    private String mUsername;
    private String mPassword;
    private String mChatRoomJid;
    private int mPort;


    /**
     * The parameter order here is domain, proxy, port, room, user, password, which differs from
     * the order written to a Parcel, so check positional arguments against their names.
     */
    public CollabXmppChatInfo(String domain, String proxy, int port, String chatRoomJid, String username, String password) {
        mDomain = domain;
        mProxy = proxy;
        mPort = port;
        mChatRoomJid = chatRoomJid;
        mUsername = username;
        mPassword = password;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getProxy() {
        return mProxy;
    }

    public void setProxy(String proxy) {
        mProxy = proxy;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public String getChatRoomJid() {
        return mChatRoomJid;
    }

    public void setChatRoomJid(String chatRoomJid) {
        mChatRoomJid = chatRoomJid;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Equality looks only at domain, chat room JID and username. Two objects that differ only in
     * proxy, port or password compare equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CollabXmppChatInfo that = (CollabXmppChatInfo) o;

        // Each field is compared null-safely: both null counts as equal, and one null as
        // different.
        if (mDomain != null ? !mDomain.equals(that.mDomain) : that.mDomain != null) {
            return false;
        }
        if (mChatRoomJid != null ? !mChatRoomJid.equals(that.mChatRoomJid) : that.mChatRoomJid != null) {
            return false;
        }
        return mUsername != null ? mUsername.equals(that.mUsername) : that.mUsername == null;
    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields as equals with the usual multiplier of 31, a null field
        // adding 0, so equal objects always get equal hashes.
        int result = mDomain != null ? mDomain.hashCode() : 0;
        result = 31 * result + (mChatRoomJid != null ? mChatRoomJid.hashCode() : 0);
        result = 31 * result + (mUsername != null ? mUsername.hashCode() : 0);
        return result;
    }

    public static final Creator<CollabXmppChatInfo> CREATOR = new Creator<CollabXmppChatInfo>() {
        @Override
        @NonNull
        public CollabXmppChatInfo createFromParcel(@NonNull Parcel in) {
            return new CollabXmppChatInfo(in);
        }

        @Override
        @NonNull
        public CollabXmppChatInfo[] newArray(int size) {
            return new CollabXmppChatInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order is domain, proxy, room JID, username, password, then port. The Parcel
        // constructor reads in exactly this order, so swapping any two strings would silently mix
        // their values on the reading side.
        dest.writeString(mDomain);
        dest.writeString(mProxy);
        dest.writeString(mChatRoomJid);
        dest.writeString(mUsername);
        dest.writeString(mPassword);
        dest.writeInt(mPort);
    }

    protected CollabXmppChatInfo(@NonNull Parcel in) {
        mDomain = in.readString();
        mProxy = in.readString();
        mChatRoomJid = in.readString();
        mUsername = in.readString();
        mPassword = in.readString();
        mPort = in.readInt();
    }

    @Override
    public String toString()
    {
        return "CollabXmppChatInfo{" +
               "mProxy='" + mProxy + '\'' +
               ", mDomain='" + mDomain + '\'' +
               ", mUsername='" + mUsername + '\'' +
               ", mPassword='" + mPassword + '\'' +
               ", mChatRoomJid='" + mChatRoomJid + '\'' +
               ", mPort=" + mPort +
               '}';
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // These key strings are the contract with whoever reads the Bundle. Renaming one makes
        // that value read back as null, or 0 for the port.
        bundle.putString("CHAT_JID", mChatRoomJid);
        bundle.putString("CHAT_PROXY", mProxy);
        bundle.putString("CHAT_DOMAIN", mDomain);
        bundle.putString("CHAT_USERNAME", mUsername);
        bundle.putString("CHAT_PASSWORD", mPassword);
        bundle.putInt("CHAT_PORT", mPort);

        return bundle;
    }
}
