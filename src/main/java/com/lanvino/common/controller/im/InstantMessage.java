/*
 * Holds one message or day separator of an ImSession. Type, text and dates are fixed in the
 * constructor. Delivery, read, error, XMPP sync and file transfer fields are plain mutable values
 * filled in by setters. The session reference lets getRemoteAddress fall back to the session's
 * remote party. The constructor defaults make both dates non-null, which ImSession relies on when
 * it picks the last message and groups messages by day.
 */
package com.lanvino.common.controller.im;

import java.util.Date;

/**
 * A message of the old IM database (ImDatabaseHelper), held by its ImSession.
 */
public class InstantMessage {

    /**
     * Stored by ordinal in the Incoming column, so the order must stay: Outgoing is 0.
     */
    public enum EInstantMessageType {
        Outgoing,
        Incoming,
        Local,
        TimeStamp,
        FileTransfer
    }

    /**
     * Stored by ordinal; 0 is read back as no state.
     */
    public enum EFileTransferState {
        None,
        Pending,
        InProgress,
        Completed,
        Failed,
        Cancelled
    }

    /**
     * Back reference to the owning session. It may be null, and then getRemoteAddress has no
     * fallback.
     */
    private final ImSession mImSession;
    private final EInstantMessageType mMessageType;
    /**
     * Null for the day separators built by ImSession.recreateTimestamps.
     */
    private final String mMessage;
    private final Date mDateCreated;
    private final Date mDateModified;

    /**
     * 0 until setId; ImSession.updateImInSession matches messages on this value.
     */
    private long mId;
    private boolean mRead;
    private boolean mPending;
    private boolean mDelivered;
    private boolean mDeleted;
    /**
     * Null until set; nothing here defaults it to eNoError.
     */
    private ImpsUtils.EImErrorType mErrorType;
    private String mExternalId;
    private long mXmppServerId;
    private String mXmppThreadId;
    private long mXmppSyncRevision;
    private String mRemoteAddress;
    private String mSenderDisplayName;

    /**
     * Null until set, which is distinct from None.
     */
    private EFileTransferState mFileTransferState;
    private String mFilePath;
    private int mFileSize;
    private int mFileTransferHandle;

    public InstantMessage(ImSession imSession, EInstantMessageType messageType, String message, Date created, Date modified) {
        mImSession = imSession;
        mMessageType = messageType;
        mMessage = message;
        // A missing creation date becomes the current time, and a missing modification date takes
        // the same Date object as the creation date. Example: (s, Incoming, "hi", null, null) gets
        // both dates equal to the moment of construction.
        mDateCreated = created != null ? created : new Date();
        mDateModified = modified != null ? modified : mDateCreated;
    }

    public ImSession getImSession() {
        return mImSession;
    }

    public EInstantMessageType getMessageType() {
        return mMessageType;
    }

    public String getMessage() {
        return mMessage;
    }

    public Date getDateCreated() {
        return mDateCreated;
    }

    public Date getDateModified() {
        return mDateModified;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public boolean isPending() {
        return mPending;
    }

    public void setPending(boolean pending) {
        mPending = pending;
    }

    public boolean isDelivered() {
        return mDelivered;
    }

    public void setDelivered(boolean delivered) {
        mDelivered = delivered;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public ImpsUtils.EImErrorType getErrorType() {
        return mErrorType;
    }

    public void setErrorType(ImpsUtils.EImErrorType errorType) {
        mErrorType = errorType;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    public long getXmppServerId() {
        return mXmppServerId;
    }

    public void setXmppServerId(long xmppServerId) {
        mXmppServerId = xmppServerId;
    }

    public String getXmppThreadId() {
        return mXmppThreadId;
    }

    public void setXmppThreadId(String xmppThreadId) {
        mXmppThreadId = xmppThreadId;
    }

    public long getXmppSyncRevision() {
        return mXmppSyncRevision;
    }

    public void setXmppSyncRevision(long xmppSyncRevision) {
        mXmppSyncRevision = xmppSyncRevision;
    }

    /**
     * The sender for incoming messages; otherwise the session's remote party.
     */
    public String getRemoteAddress() {
        // An explicit address wins, even an empty string; only null falls back to the session.
        if (mRemoteAddress == null && mImSession != null) {
            return mImSession.getRemoteAddress();
        }
        return mRemoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        mRemoteAddress = remoteAddress;
    }

    public String getSenderDisplayName() {
        return mSenderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        mSenderDisplayName = senderDisplayName;
    }

    public boolean isFileTransfer() {
        // Decided by message type only; the state, path and size fields are not consulted.
        return mMessageType == EInstantMessageType.FileTransfer;
    }

    public EFileTransferState getFileTransferState() {
        return mFileTransferState;
    }

    public void setFileTransferState(EFileTransferState fileTransferState) {
        mFileTransferState = fileTransferState;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public int getFileTransferHandle() {
        return mFileTransferHandle;
    }

    public void setFileTransferHandle(int fileTransferHandle) {
        mFileTransferHandle = fileTransferHandle;
    }
}
