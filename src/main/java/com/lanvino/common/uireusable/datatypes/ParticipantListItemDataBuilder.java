/*
 * A fluent builder that collects a participant's identity, capability flags, media state and
 * join/leave times, then hands them all to one ParticipantListItemData constructor call in
 * create(). Each setter overwrites one field and returns the same builder, so calls can be chained
 * in any order. A field whose setter is never called keeps the Java default: 0 for numbers, false
 * for flags and null for strings. The builder is not reset by create(), so one instance can
 * produce several items.
 */
package com.lanvino.common.uireusable.datatypes;

public class ParticipantListItemDataBuilder
{
    /**
     * Stays 0 when setId is never called.
     */
    private int mId;
    /**
     * The string fields are not validated; an unset or null value reaches the item as null.
     */
    private String mSipNumber;
    private String mName;
    private String mXmppJid;
    private String mLabel;
    private boolean mIsMuted;
    private boolean mIsRecording;
    private boolean mIsCallCapable;

    private boolean mIsPresenterCapable;
    private boolean mIsVideoCapable;
    private boolean mIsPresenting;
    private boolean mIsDesignated;
    /**
     * The join and leave times are raw longs with no ordering check, so a leave time earlier than
     * the join time is passed on unchanged.
     */
    private long mTimeJoined;
    private long mTimeLeft;
    private boolean mIsModerator;
    private boolean mHasVoiceLevelInfo;
    private boolean mIsTalking;
    private boolean mHasAudioFloor;
    /**
     * Stored exactly as given, with no range clamping.
     */
    private int mEnergyLevel;
    private boolean mHasVideoFloor;
    private boolean mIsNetworkRecoding;

    /**
     * Calling the same setter twice keeps only the last value.
     */
    public ParticipantListItemDataBuilder setId(int id)
    {
        this.mId = id;
        return this;
    }

    public ParticipantListItemDataBuilder setSipNumber(String sipNumber)
    {
        this.mSipNumber = sipNumber;
        return this;
    }

    public ParticipantListItemDataBuilder setName(String name)
    {
        this.mName = name;
        return this;
    }

    public ParticipantListItemDataBuilder setXmppJid(String xmppJid)
    {
        this.mXmppJid = xmppJid;
        return this;
    }

    public ParticipantListItemDataBuilder setLabel(String label)
    {
        this.mLabel = label;
        return this;
    }

    public ParticipantListItemDataBuilder setIsMuted(boolean isMuted)
    {
        this.mIsMuted = isMuted;
        return this;
    }

    public ParticipantListItemDataBuilder setIsRecording(boolean isRecording)
    {
        this.mIsRecording = isRecording;
        return this;
    }

    public ParticipantListItemDataBuilder setIsCallCapable(boolean isCallCapable)
    {
        this.mIsCallCapable = isCallCapable;
        return this;
    }

    public ParticipantListItemDataBuilder setIsPresenterCapable(boolean isPresenterCapable)
    {
        this.mIsPresenterCapable = isPresenterCapable;
        return this;
    }

    public ParticipantListItemDataBuilder setIsVideoCapable(boolean isVideoCapable)
    {
        this.mIsVideoCapable = isVideoCapable;
        return this;
    }

    public ParticipantListItemDataBuilder setIsPresenting(boolean isPresenting)
    {
        this.mIsPresenting = isPresenting;
        return this;
    }

    public ParticipantListItemDataBuilder setIsDesignated(boolean isDesignated)
    {
        this.mIsDesignated = isDesignated;
        return this;
    }

    public ParticipantListItemDataBuilder setTimeJoined(long timeJoined)
    {
        this.mTimeJoined = timeJoined;
        return this;
    }

    public ParticipantListItemDataBuilder setTimeLeft(long timeLeft)
    {
        this.mTimeLeft = timeLeft;
        return this;
    }

    public ParticipantListItemDataBuilder setIsModerator(boolean isModerator)
    {
        this.mIsModerator = isModerator;
        return this;
    }

    public ParticipantListItemDataBuilder setHasVoiceLevelInfo(boolean hasVoiceLevelInfo)
    {
        this.mHasVoiceLevelInfo = hasVoiceLevelInfo;
        return this;
    }

    public ParticipantListItemDataBuilder setIsTalking(boolean isTalking)
    {
        this.mIsTalking = isTalking;
        return this;
    }

    public ParticipantListItemDataBuilder setHasAudioFloor(boolean hasAudioFloor)
    {
        this.mHasAudioFloor = hasAudioFloor;
        return this;
    }

    public ParticipantListItemDataBuilder setEnergyLevel(int energyLevel)
    {
        this.mEnergyLevel = energyLevel;
        return this;
    }

    public ParticipantListItemDataBuilder setHasVideoFloor(boolean hasVideoFloor)
    {
        this.mHasVideoFloor = hasVideoFloor;
        return this;
    }

    public ParticipantListItemDataBuilder setIsNetworkRecoding(boolean isNetworkRecording)
    {
        this.mIsNetworkRecoding = isNetworkRecording;
        return this;
    }

    /**
     * Builds a new item from the current field values each time it is called.
     */
    public ParticipantListItemData create()
    {
        // The arguments are positional and their order differs from the field declarations: the
        // voice-level, talking, audio-floor and energy values come before the join time, leave
        // time and moderator flag. A new field must be placed to match the constructor's parameter
        // list, not this file's field list.
        ParticipantListItemData participToRet = new ParticipantListItemData(mId,
                mSipNumber,
                mName,
                mXmppJid,
                mLabel,
                mIsMuted,
                mIsRecording,
                mIsCallCapable,
                mIsPresenterCapable,
                mIsVideoCapable,
                mIsPresenting,
                mIsDesignated,
                mHasVoiceLevelInfo,
                mIsTalking,
                mHasAudioFloor,
				mEnergyLevel,
                mTimeJoined,
                mTimeLeft,
                mIsModerator,
                mHasVideoFloor,
				mIsNetworkRecoding);
        // The builder keeps its state, so a later create() after more setter calls produces a
        // second item from the combined values.
        return participToRet;
    }
}
