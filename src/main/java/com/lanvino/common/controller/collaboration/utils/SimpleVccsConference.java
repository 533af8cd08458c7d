/*
 * Holds the settings and live state of one VCCS conference: where to connect (WebSocket URL,
 * server name, port), how to join (group, id, PIN, username, password, SIP addresses) and flags
 * that change during the call. Instances are made through the nested Builder, which collects
 * values, passes most of them to the private constructor, then sets the handle and details on the
 * new object. The object stays mutable afterwards: String and number setters return this so calls
 * can be chained, while boolean setters return void. The handle and host conference id are stored
 * as long but read back as int.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.util.Preconditions;
import com.rendator.sdk.pb.VccsConference;

/**
 * A plain mutable holder with no synchronisation, so callers that share one instance across
 * threads must coordinate its setters themselves.
 */
public final class SimpleVccsConference {
    /**
     * Set only through setCalled and setUnsubscribed, never by the Builder, so a freshly built
     * conference reports both as false.
     */
    private boolean mCalled;
    private boolean mUnsubscribed;
    /**
     * Null until a value arrives, either from Builder.build or a later setDetails; build passes
     * the Builder's field even when it was never set.
     */
    private VccsConference.ConferenceDetails mDetails;
    private boolean mIsModerated;
    private boolean mHostInConference;
    private boolean mLocalRecording;
    private boolean mPinRequired;
    private boolean mLockBridgeMute;
    private boolean mMuteAllParticipant;
    private boolean mConferenceLock;
    /**
     * Starts true while every other flag starts false, and the Builder has no setter for it, so a
     * built conference reports isChime() as true until setChime(false) is called.
     */
    private boolean mChime = true;
    private boolean mHasDropBox;
    private boolean mIsAutoRecording;
    private boolean mIsNetworkRecording;
    /**
     * Defaults to -1 until setHostConferenceId is called; getHostConferenceId casts it to int, so
     * -1 reads back unchanged as -1.
     */
    private long mHostConferenceId = -1L;

    private String mLobbySip;
    private String mGroupName;
    private String mBridgeSip;
    private String mServerName;
    private String mWebSocketURL;
    private String mOriginalURL;
    private String mSubscriptionCode;
    private String mPin;
    private int mPortNumber;
    private long mConferenceId;
    /**
     * Kept as long, but getHandle narrows it to int, so only the low 32 bits are returned.
     */
    private long mHandle;
    private String mUsername;
    private String mPassword;
    private boolean mIsHost;
    private int mVideoLayout;

    /**
     * Only Builder.build calls this in the code shown. Many parameters share the String type, so
     * swapping two arguments would compile and silently store values in the wrong fields. Handle,
     * details, chime and the state flags are not parameters and keep their defaults until set
     * separately.
     */
    private SimpleVccsConference(@NonNull String webSocketURL, @Nullable String originalURL,
                                 @NonNull String serverName,
                                 @IntRange(from = 0L) int portNumber,
                                 @NonNull String groupName,
                                 @Nullable String subscriptionCode,
                                 @Nullable String bridgeSip,
                                 @Nullable String lobbySip,
                                 @IntRange(from = 0L) long id,
                                 @NonNull String pin,
                                 @NonNull String username,
                                 @NonNull String password,
                                 boolean isHost,
                                 int videoLayout,
                                 boolean hasDropBox,
                                 boolean isAutoRecording,
                                 boolean isNetworkRecording) {
        mWebSocketURL = webSocketURL;
        mOriginalURL = originalURL;
        mServerName = serverName;
        mPortNumber = portNumber;
        mGroupName = groupName;
        mSubscriptionCode = subscriptionCode;
        mBridgeSip = bridgeSip;
        mLobbySip = lobbySip;
        mConferenceId = id;
        mPin = pin;
        mUsername = username;
        mPassword = password;
        mIsHost = isHost;
        mVideoLayout = videoLayout;
        mHasDropBox = hasDropBox;
        mIsAutoRecording = isAutoRecording;
        mIsNetworkRecording = isNetworkRecording;
    }

    public void setCalled(boolean called) {
        mCalled = called;
    }

    public boolean isCalled() {
        return mCalled;
    }

    public void setUnsubscribed(boolean unsubscribed) {
        mUnsubscribed = unsubscribed;
    }

    public boolean isUnsubscribed() {
        return mUnsubscribed;
    }

    @Nullable
    public VccsConference.ConferenceDetails getDetails() {
        return mDetails;
    }

    /**
     * Marked NonNull, yet Builder.build passes its own mDetails here, which is null when
     * Builder.setDetails was never called.
     */
    public void setDetails(@NonNull VccsConference.ConferenceDetails details) {
        mDetails = details;
    }

    @Nullable
    public String getLobbySip() {
        return mLobbySip;
    }

    public SimpleVccsConference setLobbySip(@Nullable String lobbySip) {
        mLobbySip = lobbySip;
        return this;
    }

    @NonNull
    public String getGroupName() {
        return mGroupName;
    }

    public SimpleVccsConference setGroupName(@NonNull String groupName) {
        mGroupName = groupName;
        return this;
    }

    @Nullable
    public String getBridgeSip() {
        return mBridgeSip;
    }

    public SimpleVccsConference setBridgeSip(@Nullable String bridgeSip) {
        mBridgeSip = bridgeSip;
        return this;
    }

    @NonNull
    public String getServerName() {
        return mServerName;
    }

    public SimpleVccsConference setServerName(@NonNull String serverName) {
        mServerName = serverName;
        return this;
    }

    @NonNull
    public String getWebSocketURL() {
        return mWebSocketURL;
    }

    public SimpleVccsConference setWebSocketURL(@NonNull String webSocketURL) {
        mWebSocketURL = webSocketURL;
        return this;
    }

    @Nullable
    public String getOriginalURL() {
        return mOriginalURL;
    }

    public SimpleVccsConference setOriginalURL(@Nullable String originalURL) {
        mOriginalURL = originalURL;
        return this;
    }

    @NonNull
    public String getSubscriptionCode() {
        // Turns a missing code into an empty string. After setSubscriptionCode(null) this returns
        // "", while toString, which reads the field directly, prints "null".
        return (mSubscriptionCode != null) ? mSubscriptionCode : "";
    }

    public SimpleVccsConference setSubscriptionCode(@Nullable String subscriptionCode) {
        mSubscriptionCode = subscriptionCode;
        return this;
    }

    @NonNull
    public String getPin() {
        return mPin;
    }

    public SimpleVccsConference setPin(@NonNull String pin) {
        // The check runs before the assignment, so if the call does not return normally the
        // previous PIN is kept. This is the only setter in the class that validates its argument.
        Preconditions.checkNotNull(pin, "PIN must never be null");
        mPin = pin;
        return this;
    }

    @IntRange(from = 0L)
    public int getPortNumber() {
        return mPortNumber;
    }

    public SimpleVccsConference setPortNumber(@IntRange(from = 0L) int portNumber) {
        mPortNumber = portNumber;
        return this;
    }

    @IntRange(from = 0L)
    public long getId() {
        return mConferenceId;
    }

    public SimpleVccsConference setId(@IntRange(from = 0L) long id) {
        mConferenceId = id;
        return this;
    }

    @IntRange(from = 0L)
    public int getHandle() {
        // The cast keeps only the low 32 bits of the long. A handle of 4294967297L comes back as
        // 1, and 2147483648L comes back as -2147483648.
        return (int) mHandle;
    }

    /**
     * Takes a long even though getHandle returns an int; Builder.build uses this setter to copy
     * its handle into the new conference.
     */
    public SimpleVccsConference setHandle(@IntRange(from = 0L) long handle) {
        mHandle = handle;
        return this;
    }

    @NonNull
    public String getUsername() {
        return mUsername;
    }

    public SimpleVccsConference setUsername(@NonNull String username) {
        mUsername = username;
        return this;
    }

    @NonNull
    public String getPassword() {
        return mPassword;
    }

    public SimpleVccsConference setPassword(@NonNull String password) {
        mPassword = password;
        return this;
    }

    public boolean isMuteAllParticipant() {
        return mMuteAllParticipant;
    }

    public void setMuteAllParticipant(boolean muteAllParticipant) {
        mMuteAllParticipant = muteAllParticipant;
    }

    public boolean isLockBridgeMute() {
        return mLockBridgeMute;
    }

    public void setLockBridgeMute(boolean lockBridgeMute) {
        mLockBridgeMute = lockBridgeMute;
    }

    public boolean isConferenceLock() {
        return mConferenceLock;
    }

    public void setConferenceLock(boolean conferenceLock) {
        mConferenceLock = conferenceLock;
    }

    public boolean isChime() {
        return mChime;
    }

    public void setChime(boolean chime) {
        mChime = chime;
    }

    public boolean isHost() {
        return mIsHost;
    }

    public void setHost(boolean host) {
        mIsHost = host;
    }

    public void setHasDropBox(boolean hasDropBox) {
        mHasDropBox = hasDropBox;
    }

    public boolean hasDropBox() {
        return mHasDropBox;
    }

    public void setIsAutoRecording(boolean isAutoRecording) {
        mIsAutoRecording = isAutoRecording;
    }

    public boolean isAutoRecording() {
        return mIsAutoRecording;
    }

    public boolean isNetworkRecording() {
        return mIsNetworkRecording;
    }

    public void setIsNetworkRecording(boolean isNetworkRecording) {
        mIsNetworkRecording = isNetworkRecording;
    }

    @IntRange(from = 0L)
    public int getVideoLayout() {
        return mVideoLayout;
    }

    public void setVideoLayout(@IntRange(from = 0L) int videoLayout) {
        mVideoLayout = videoLayout;
    }

    public void setIsModerated(boolean isModerated) {
        mIsModerated = isModerated;
    }

    public boolean getIsModerated() {
        return mIsModerated;
    }

    public void setHostInConference(boolean hostInConference) {
        mHostInConference = hostInConference;
    }

    public boolean getHostInConference() {
        return mHostInConference;
    }

    public boolean getLocalRecording() {
        return mLocalRecording;
    }

    public void setLocalRecording(boolean localRecording) {
        mLocalRecording = localRecording;
    }

    public boolean getPinRequired() {
        return mPinRequired;
    }

    public void setPinRequired(boolean pinRequired) {
        mPinRequired = pinRequired;
    }

    @Override
    public String toString() {
        // The handle appears first, inside the brackets. Null fields print as "null" through
        // String.format. The output includes the PIN and username but leaves out the password, the
        // details and every boolean except the host flag.
        return String.format("VCCS Conference [%s | Lobby SIP: %s, Group: %s, " +
                        "Bridge SIP: %s, Server: %s, WebSocket: %s, Subscription Code: %s, " +
                        "Pin: %s, Port: %s, Conference ID: %s, Username: %s, IsHost: %s]",
                mHandle, mLobbySip, mGroupName, mBridgeSip, mServerName, mWebSocketURL,
                mSubscriptionCode, mPin, mPortNumber, mConferenceId, mUsername, mIsHost);
    }

    /**
     * equals is not overridden, so the hash is the object's own: it stays the same while handle,
     * PIN and the other fields change, and a set or map still finds the object after a setter.
     */
    @Override
    public int hashCode() {
        // equals is not overridden, so the hash is the object's own: it stays the same while
        // handle, PIN and the other fields change, and a set or map still finds the object after a
        // setter.
        return super.hashCode();
    }

    public static Builder builder() {
        // Each call returns a separate Builder with its own defaults, so nothing carries over from
        // one built conference to the next.
        return new Builder();
    }

    public void setHostConferenceId(long id) {
        mHostConferenceId = id;
    }

    public int getHostConferenceId() {
        // Narrows the stored long the same way getHandle does, so only the low 32 bits are
        // returned and the -1 default reads back as -1.
        return (int) mHostConferenceId;
    }

    /**
     * Fields start at Java defaults, except mPin, which starts as "". A conference built without
     * setPin therefore has an empty PIN rather than null, while the other Strings stay null unless
     * set. build does not reset the Builder, so calling it again yields a new conference with the
     * same values and the same details reference.
     */
    public static final class Builder {
        private VccsConference.ConferenceDetails mDetails;
        private String mLobbySip;
        private String mGroupName;
        private String mBridgeSip;
        private String mServerName;
        private String mWebSocketURL;
        private String mOriginalURL;
        private String mSubscriptionCode;
        private String mPin = "";
        private int mPortNumber;
        private long mConferenceId;
        private long mHandle;
        private String mUsername;
        private String mPassword;
        private boolean mIsHost;
        private int mVideoLayout;
        private boolean mHasDropBox;
        private boolean mIsAutoRecording;
        private boolean mIsNetworkRecording;

        private Builder() {
        }

        public Builder setDetails(@NonNull VccsConference.ConferenceDetails details) {
            mDetails = details;
            return this;
        }

        public Builder setWebSocketURL(@NonNull String websocketURL) {
            mWebSocketURL = websocketURL;
            return this;
        }

        /**
         * Marked NonNull here, although the conference's own field and getter for the original URL
         * allow null; leaving this setter uncalled passes null through.
         */
        public Builder setOriginalURL(@NonNull String originalURL) {
            mOriginalURL = originalURL;
            return this;
        }

        public Builder setServerName(@NonNull String serverName) {
            mServerName = serverName;
            return this;
        }

        public Builder setPortNumber(@IntRange(from = 0L) int portNumber) {
            mPortNumber = portNumber;
            return this;
        }

        public Builder setGroupName(@NonNull String groupName) {
            mGroupName = groupName;
            return this;
        }

        public Builder setSubscriptionCode(@Nullable String subscriptionCode) {
            mSubscriptionCode = subscriptionCode;
            return this;
        }

        public Builder setBridgeSip(@Nullable String bridgeSip) {
            mBridgeSip = bridgeSip;
            return this;
        }

        public Builder setLobbySip(@Nullable String lobbySip) {
            mLobbySip = lobbySip;
            return this;
        }

        public Builder setId(@IntRange(from = 0L) long id) {
            mConferenceId = id;
            return this;
        }

        public Builder setHandle(@IntRange(from = 0L) long handle) {
            mHandle = handle;
            return this;
        }

        public Builder setPin(@NonNull String pin) {
            mPin = pin;
            return this;
        }

        public Builder setUsername(@NonNull String username) {
            mUsername = username;
            return this;
        }

        public Builder setPassword(@NonNull String password) {
            mPassword = password;
            return this;
        }

        /**
         * Takes no argument and only ever sets true, so once called the host flag cannot be
         * cleared on this Builder. Without it the built conference is not a host, though setHost
         * on the conference can still change that later.
         */
        public Builder setIsHost() {
            mIsHost = true;
            return this;
        }

        public Builder setHasDropBox(boolean hasDropBox) {
            mHasDropBox = hasDropBox;
            return this;
        }

        public Builder setIsAutoRecording(boolean autoRecording) {
            mIsAutoRecording = autoRecording;
            return this;
        }

        public Builder setIsNetworkRecording(boolean networkRecording) {
            mIsNetworkRecording = networkRecording;
            return this;
        }

        public Builder setVideoLayout(@IntRange(from = 0L) int videoLayout) {
            mVideoLayout = videoLayout;
            return this;
        }

        public SimpleVccsConference build() {
            // The arguments must follow the constructor's parameter order exactly, because
            // adjacent String parameters would accept each other's values without a compile error.
            SimpleVccsConference conference = new SimpleVccsConference(
                    mWebSocketURL,
                    mOriginalURL,
                    mServerName,
                    mPortNumber,
                    mGroupName,
                    mSubscriptionCode,
                    mBridgeSip,
                    mLobbySip,
                    mConferenceId,
                    mPin,
                    mUsername,
                    mPassword,
                    mIsHost,
                    mVideoLayout,
                    mHasDropBox,
                    mIsAutoRecording,
                    mIsNetworkRecording);
            // The handle and details have no constructor parameters, so they are applied here
            // after construction. Neither setter depends on the other, so their order does not
            // matter.
            conference.setHandle(mHandle);
            // Passes whatever the Builder holds, including null when setDetails was not called, in
            // which case getDetails on the result returns null.
            conference.setDetails(mDetails);
            return conference;
        }
    }
}
