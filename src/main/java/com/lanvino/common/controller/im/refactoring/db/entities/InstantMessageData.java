/*
 * Holds one Messages row as a mutable object, with a builder for new messages and checks that
 * classify a message by its status code. The builder passes its values to the full constructor,
 * which leaves id null. The get resolver uses the no-argument constructor and fills the
 * package-private fields from a cursor, and the put resolver reads the same fields back when
 * writing. mSyncMe has no column, so it lives only in memory.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

@StorIOSQLiteType(table = InstantMessageDataTable.NAME)
public class InstantMessageData
{
    /**
     * Each setter stores one value and returns this, so calls chain in any order. Unset values
     * keep Java defaults: null for the conversation id and strings, 0 for numbers, false for
     * booleans.
     */
    public static class InstantMessageDataBuilder
    {
        /**
         * Boxed, so an unset conversation reaches the entity as null, which getConversationId
         * reports as -1.
         */
        private Long    mConversationId;
        private int     mStatus;
        private long    mTime;
        private long    mModTime;
        private String  mMessage;
        private String  mExternalId;
        private boolean mDeleted;
        private int     mError;
        /**
         * Primitive, so a message built without setServerId gets serverId 0, not null.
         * isAlreadySynced treats 0 the same as null.
         */
        private long mServerId;
        private String  mXmppThreadId;
        /**
         * Like mServerId, this defaults to 0, which is boxed into the entity's Long syncRev.
         */
        private long mSyncRev;
        private String  mRemoteAddress;
        private int     mFileTransferState;
        private String  mFilePath;
        private long mFileSize;
        private boolean mSwiped;

        public InstantMessageDataBuilder setConversationId(final Long conversationId)
        {
            mConversationId = conversationId;
            return this;
        }

        public InstantMessageDataBuilder setStatus(final int status)
        {
            mStatus = status;
            return this;
        }

        public InstantMessageDataBuilder setTime(final long time)
        {
            mTime = time;
            return this;
        }

        public InstantMessageDataBuilder setModTime(final long modTime)
        {
            mModTime = modTime;
            return this;
        }

        public InstantMessageDataBuilder setMessage(final String message)
        {
            mMessage = message;
            return this;
        }

        public InstantMessageDataBuilder setExternalId(final String externalId)
        {
            mExternalId = externalId;
            return this;
        }

        public InstantMessageDataBuilder setDeleted(final boolean deleted)
        {
            mDeleted = deleted;
            return this;
        }

        public InstantMessageDataBuilder setError(final int error)
        {
            mError = error;
            return this;
        }

        public InstantMessageDataBuilder setServerId(final long serverId)
        {
            mServerId = serverId;
            return this;
        }

        public InstantMessageDataBuilder setXmppThreadId(final String xmppThreadId)
        {
            mXmppThreadId = xmppThreadId;
            return this;
        }

        public InstantMessageDataBuilder setSyncRev(final long syncRev)
        {
            mSyncRev = syncRev;
            return this;
        }

        public InstantMessageDataBuilder setRemoteAddress(final String remoteAddress)
        {
            mRemoteAddress = remoteAddress;
            return this;
        }

        public InstantMessageDataBuilder setFileTransferState(final int fileTransferState)
        {
            mFileTransferState = fileTransferState;
            return this;
        }

        public InstantMessageDataBuilder setFilePath(final String filePath)
        {
            mFilePath = filePath;
            return this;
        }

        public InstantMessageDataBuilder setFileSize(final long fileSize)
        {
            mFileSize = fileSize;
            return this;
        }

        public InstantMessageDataBuilder setSwiped(final boolean swiped)
        {
            mSwiped = swiped;
            return this;
        }

        /**
         * Builds a new entity from the current values and leaves the builder reusable. The id is
         * not part of the builder and starts null.
         */
        public InstantMessageData createInstantMessageData()
        {
            return new InstantMessageData(mConversationId, mStatus, mTime, mModTime, mMessage, mExternalId, mDeleted,
                                          mError, mServerId, mXmppThreadId, mSyncRev, mRemoteAddress, mFileTransferState, mFilePath,
                                          mFileSize, mSwiped);
        }
    }

    /**
     * key = true marks _id as the column that identifies a row; the update and delete resolvers
     * match on it.
     */
    @StorIOSQLiteColumn(name = InstantMessageDataTable.ID_COLUMN, key = true)
    Long    id;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.CONVERSATION_ID_COLUMN)
    Long    conversationId;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.STATUS_COLUMN)
    int     status;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.TIME_COLUMN)
    long    time;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.MOD_TIME_COLUMN)
    long    modTime;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.MESSAGE_COLUMN)
    String  message;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.EXTERNAL_ID_COLUMN)
    String  externalId;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.DELETED_COLUMN)
    boolean deleted;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.ERROR_COLUMN)
    int     error;
    /**
     * Long, so it stays null when read from a NULL cell. The builder and setServerId always store
     * a non-null value.
     */
    @StorIOSQLiteColumn(name = InstantMessageDataTable.SERVER_ID_COLUMN)
    Long serverId;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.XMPP_THREAD_ID_COLUMN)
    String  xmppThreadId;
    /**
     * Nullable for the same reason as serverId. setSyncRev takes a primitive and so always stores
     * a value.
     */
    @StorIOSQLiteColumn(name = InstantMessageDataTable.SYNC_REV_COLUMN)
    Long syncRev;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.REMOTE_ADDRESS_COLUMN)
    String  remoteAddress;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.FILE_TRANSFER_STATE_COLUMN)
    int     fileTransferState;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.FILE_PATH_COLUMN)
    String  filePath;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.FILE_SIZE_COLUMN)
    long fileSize;
    @StorIOSQLiteColumn(name = InstantMessageDataTable.SWIPED_COLUMN)
    boolean swiped;
    /**
     * Has no column annotation and is not written by the put resolver, so every object read from
     * the database starts with true again.
     */
    private boolean mSyncMe = true;
    
    /**
     * Used by the get resolver, which then assigns fields straight from the cursor. Until then
     * every field keeps its Java default, except mSyncMe, which starts true.
     */
    InstantMessageData()
    {
    
    }
    
    /**
     * Argument order must match the call in createInstantMessageData. Neighbours such as time and
     * modTime or serverId and syncRev share a type, so swapping them still compiles.
     */
    InstantMessageData(final Long conversationId,
                       final int status,
                       final long time,
                       final long modTime,
                       final String message,
                       final String externalId,
                       final boolean deleted,
                       final int error,
                       final long serverId,
                       final String xmppThreadId,
                       final long syncRev,
                       final String remoteAddress,
                       final int fileTransferState,
                       final String filePath,
                       final long fileSize,
                       final boolean swiped)
    {
        
        this.conversationId = conversationId;
        this.status = status;
        this.time = time;
        this.modTime = modTime;
        this.message = message;
        this.externalId = externalId;
        this.deleted = deleted;
        this.error = error;
        this.serverId = serverId;
        this.xmppThreadId = xmppThreadId;
        this.syncRev = syncRev;
        this.remoteAddress = remoteAddress;
        this.fileTransferState = fileTransferState;
        this.filePath = filePath;
        this.fileSize = fileSize;
        // A new message has no row yet, so id starts null until setId or the get resolver fills
        // it.
        this.id = null;
        this.swiped = swiped;
        this.mSyncMe = true;
    }
    
    public Long getId()
    {
        return id;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }
    
    /**
     * Never returns null: a null conversationId becomes -1L, for example for a row whose
     * conversationId cell is NULL, so unboxing the result cannot throw.
     */
    public Long getConversationId()
    {
        if(conversationId == null)
        {
            return -1L;
        }
        return conversationId;
    }

    public void setConversationId(final Long conversationId)
    {
        this.conversationId = conversationId;
    }

    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(final int status)
    {
        this.status = status;
    }
    
    public long getTime()
    {
        return time;
    }
    
    public void setTime(final long time)
    {
        this.time = time;
    }
    
    public long getModTime()
    {
        return modTime;
    }
    
    public void setModTime(final long modTime)
    {
        this.modTime = modTime;
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public void setMessage(final String message)
    {
        this.message = message;
    }
    
    public String getExternalId()
    {
        return externalId;
    }
    
    public void setExternalId(final String externalId)
    {
        this.externalId = externalId;
    }

    public boolean getDeleted()
    {
        return deleted;
    }
    
    public void setDeleted(final boolean deleted)
    {
        this.deleted = deleted;
    }
    
    public int getError()
    {
        return error;
    }
    
    public void setError(final int error)
    {
        this.error = error;
    }

    /**
     * Returns null for objects made with the no-argument constructor or read from a NULL cell, so
     * unboxing the result needs a check.
     */
    public Long getServerId()
    {
        return serverId;
    }

    /**
     * After this call getServerId is never null, because the primitive argument is boxed.
     */
    public void setServerId(final long serverId)
    {
        this.serverId = serverId;
    }

    public String getXmppThreadId()
    {
        return xmppThreadId;
    }

    public void setXmppThreadId(final String xmppThreadId)
    {
        this.xmppThreadId = xmppThreadId;
    }

    /**
     * Returns null under the same conditions as getServerId.
     */
    public Long getSyncRev()
    {
        return syncRev;
    }

    public void setSyncRev(final long syncRev)
    {
        this.syncRev = syncRev;
    }

    public String getRemoteAddress()
    {
        return remoteAddress;
    }

    public void setRemoteAddress(final String remoteAddress)
    {
        this.remoteAddress = remoteAddress;
    }

    public int getFileTransferState()
    {
        return fileTransferState;
    }

    public void setFileTransferState(final int fileTransferState)
    {
        this.fileTransferState = fileTransferState;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(final String filePath)
    {
        this.filePath = filePath;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(final int fileSize)
    {
        this.fileSize = fileSize;
    }

    public boolean getSwiped()
    {
        return swiped;
    }

    public void setSwiped(final boolean swiped)
    {
        this.swiped = swiped;
    }

    // status codes of outgoing messages
    public boolean isOutgoing()
    {
        // True only for the six outgoing codes listed here; the constants live in ImStatusData.
        return status == ImStatusData.OUTGOING_SENT || status == ImStatusData.OUTGOING_SENDING_FAILED ||
            status == ImStatusData.OUTGOING_SEEN || status == ImStatusData.OUTGOING_PENDING || status == ImStatusData.OUTGOING_DELIVERED ||
            status == ImStatusData.OUTGOING_NOT_DELIVERED;
    }
    
    // status codes of incoming messages
    public boolean isIncoming()
    {
        // Covers the read, unread and collab-unread incoming codes; isCollab tests only the last
        // of these.
        return status == ImStatusData.INCOMING_READ || status == ImStatusData.INCOMING_UNREAD || status == ImStatusData.INCOMING_COLLAB_UNREAD;
    }
    
    public boolean isLocal()
    {
        return status == ImStatusData.LOCAL;
    }

    public boolean isRead()
    {
        // The clauses are checked in order: local, any outgoing, collab-unread, incoming read,
        // then a transfer whose unread check is false. This means a collab-unread message is
        // reported as read. An INCOMING_UNREAD message counts as read only when
        // FileTransferExtensionsKt says it is a transfer that is not unread.
        return isLocal() || isOutgoing() || isCollab() || (isIncoming() && status == ImStatusData.INCOMING_READ) ||  ( FileTransferExtensionsKt.isTransfer(this) && !FileTransferExtensionsKt.isFileTransferUnread(this));
    }    

    public boolean isSyncable()
    {
        // Accepts every incoming code but only the delivered, sent and seen outgoing codes. The
        // pending, failed and not-delivered codes from isOutgoing are not included.
        return isIncoming() || status == ImStatusData.OUTGOING_DELIVERED || status == ImStatusData.OUTGOING_SENT || status == ImStatusData.OUTGOING_SEEN;
    }
    
    public boolean isCollab()
    {
        return status == ImStatusData.INCOMING_COLLAB_UNREAD;
    }

    public boolean isAlreadySynced()
    {
        // Both serverId and syncRev must be non-null and nonzero. The != 0 tests unbox only after
        // the null checks have passed, so a null value cannot throw here. Example: serverId 42
        // with syncRev 0 gives false, and a builder-made message with neither value set also gives
        // false.
        return getServerId() != null && getServerId() != 0 && getSyncRev() != null && getSyncRev() != 0;
    }
    
    // status codes of file transfer messages
    public static String[] getFT()
    {
        // Returns a new array of status codes as decimal strings on each call. Every code in
        // getUnfinishedFT, and every code in getUnread from 768 up, also appears here.
        return new String[]
        {
            String.valueOf(256), String.valueOf(257), String.valueOf(258),
            String.valueOf(262), String.valueOf(262),
            String.valueOf(263), String.valueOf(264),
            String.valueOf(265), String.valueOf(266),
            String.valueOf(267), String.valueOf(512),
            String.valueOf(513), String.valueOf(514),
            String.valueOf(515), String.valueOf(518),
            String.valueOf(519), String.valueOf(520),
            String.valueOf(521), String.valueOf(522),
            String.valueOf(523), String.valueOf(768),
            String.valueOf(769), String.valueOf(786),
            String.valueOf(787), String.valueOf(770),
            String.valueOf(771), String.valueOf(772),
            String.valueOf(773), String.valueOf(774),
            String.valueOf(775), String.valueOf(776),
            String.valueOf(777), String.valueOf(778),
            String.valueOf(779), String.valueOf(780),
            String.valueOf(781), String.valueOf(782),
            String.valueOf(783), String.valueOf(784),
            String.valueOf(785), String.valueOf(1040),
            String.valueOf(1041)
        };
    }

    public static String[] getUnread()
    {
        // Returns a new array of decimal strings. 10 and 12 are the only entries not also returned
        // by getFT.
        return new String[]
        {
            String.valueOf(10),
            String.valueOf(12), String.valueOf(768),
            String.valueOf(786), String.valueOf(770),
            String.valueOf(772), String.valueOf(774),
            String.valueOf(776), String.valueOf(778),
            String.valueOf(780), String.valueOf(782),
            String.valueOf(784), String.valueOf(1040)
        };
    }

    public static String[] getUnfinishedFT()
    {
        // Returns a new array of decimal strings, each also present in getFT. Of these, 768, 770
        // and 786 also appear in getUnread.
        return new String[]
        {
            String.valueOf(256),
            String.valueOf(257), String.valueOf(512),
            String.valueOf(513), String.valueOf(786),
            String.valueOf(787), String.valueOf(768),
            String.valueOf(769), String.valueOf(770),
            String.valueOf(771)
        };
    }

    public boolean syncMe()
    {
        // An in-memory flag only: it defaults to true and is not restored from the database.
        return mSyncMe;
    }

    public void setSyncMe(boolean syncMe)
    {
        // Transfer messages ignore this setter, so their flag keeps its current value, which is
        // true for a fresh object.
        if(FileTransferExtensionsKt.isTransfer(this)) {
            return;
        }

        mSyncMe = syncMe;
    }
}
