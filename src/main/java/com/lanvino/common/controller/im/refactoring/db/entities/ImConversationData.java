/*
 * Holds one row of the Conversations table: an integer type code plus participants, display name,
 * contact and account ids, a modification time, a remote key and a deleted flag. The StorIO
 * resolvers in this package read and write the annotated package-private fields directly, while
 * other callers use the getters and setters. New conversations come from
 * ImConversationDataBuilder, which leaves id null until the row is stored. The type predicates
 * sort the codes into IM, SMS and group chat, and the static methods return groups of codes as
 * string arrays.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

@StorIOSQLiteType(table = "Conversations")
public class ImConversationData {
	
	/*
	 * Conversation types
	 */
	public final static int IM_XMPP = 1;
	public final static int IM_SIP = 2;
	public final static int SMS = 3;
	public final static int SMS_API = 4;
	
	// group chat
	public final static int GROUPCHAT_XMPP = 11;
	public final static int GROUPCHAT_SIP = 12;
	public final static int GROUPCHAT_SMS = 13;
	public final static int GROUPCHAT_COLLAB = 14;

	public static final long INVALID_CONVERSATION_ID = -1;
		
	/**
	 * This field is not annotated as a column, so the resolvers never store or read it. Every
	 * instance starts with true, including those the get resolver builds through the no-argument
	 * constructor.
	 */
	private boolean mSyncMe = true;
	
	/**
	 * The id is boxed so it can be null before the row is stored. The put resolver writes null as
	 * SQL NULL, and the get resolver fills it from _id.
	 */
	@StorIOSQLiteColumn(name = "_id", key = true)
	Long id;
	
	@StorIOSQLiteColumn(name = "type")
	int type;
	
	@StorIOSQLiteColumn(name = "participants")
	String participants;
	
	@StorIOSQLiteColumn(name = "displayName")
	String displayName;
	
	@StorIOSQLiteColumn(name = "contactId")
	int contactId;
	
	@StorIOSQLiteColumn(name = "accountId")
	String accountId;
	
	@StorIOSQLiteColumn(name = "modTime")
	long modTime;

	@StorIOSQLiteColumn(name = "remoteKey")
	String remoteKey;
	
	@StorIOSQLiteColumn(name = "deleted")
	boolean deleted;
	
	/**
	 * The get resolver uses this constructor and then assigns each field itself.
	 */
	ImConversationData() {
	}

	/**
	 * This constructor is reached through the builder. It leaves id null, so the object has no
	 * stored row yet.
	 */
	ImConversationData(int type, String participants, String displayName, int contactId, String accountId, long modTime, String remoteKey, boolean deleted) {
		this.type = type;
		this.participants = participants;
		this.displayName = displayName;
		this.contactId = contactId;
		this.accountId = accountId;
		this.modTime = modTime;
		this.remoteKey = remoteKey;
		this.deleted = deleted;
		this.id = null;
		mSyncMe = true;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getParticipants() {
		return participants;
	}

	public void setParticipants(String participants) {
		this.participants = participants;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public long getModTime() {
		return modTime;
	}

	public void setModTime(long modTime) {
		this.modTime = modTime;
	}

	public String getRemoteKey() {
		return remoteKey;
	}

	public void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	
	/**
	 * True for the XMPP, SIP and collab codes, whether one-to-one or group. SMS codes and unknown
	 * codes, such as the builder's default 0, give false.
	 */
	public boolean isImType() {
		return (this.type == IM_XMPP || this.type == IM_SIP || this.type == GROUPCHAT_SIP
				|| this.type == GROUPCHAT_XMPP || this.type == GROUPCHAT_COLLAB);
	}

	public boolean isSMSType() {
		return (this.type == SMS || this.type == GROUPCHAT_SMS || this.type == SMS_API);
	}

	public boolean isSMSApiType() {
		return (this.type == SMS_API);
	}

	public boolean isGroupChat() {
		return (this.type == GROUPCHAT_XMPP || this.type == GROUPCHAT_SIP || this.type == GROUPCHAT_SMS || this.type == GROUPCHAT_COLLAB);
	}

	/**
	 * The collab code 14 counts here together with XMPP group chat 11.
	 */
	public boolean isGroupXMPPChat() {
		return (this.type == GROUPCHAT_XMPP || this.type == GROUPCHAT_COLLAB);
	}

    /**
     * Returns a new array of four codes as decimal strings: {"1","2","12","11"}. Unlike isImType,
     * it leaves out the collab code 14, which isCollab returns on its own.
     */
    public static String[] isIM() {
        return new String[]{
                String.valueOf(IM_XMPP),
                String.valueOf(IM_SIP),
                String.valueOf(GROUPCHAT_SIP),
                String.valueOf(GROUPCHAT_XMPP)
        };
    }

    public static String[] isSMS() {
        return new String[]{
                String.valueOf(SMS),
                String.valueOf(GROUPCHAT_SMS),
                String.valueOf(SMS_API)};
    }

	public static String[] isCollab() {
		return new String[]{String.valueOf(GROUPCHAT_COLLAB)};
	}

	public boolean syncMe() {
		return mSyncMe;
	}

	public void setSyncMe(boolean sync) {
		mSyncMe = sync;
	}

	/**
	 * Values can be set in any order. Fields that are never set keep the Java defaults (0, null,
	 * false), so a conversation built without setType has type 0, which matches no type code.
	 */
	public static class ImConversationDataBuilder {

		private int mType;
		private String mParticipants;
		private String mDisplayName;
		private int mContactId;
		private String mAccountId;
		private long mModTime;
		private String mRemoteKey;
		private boolean mDeleted;

		public ImConversationDataBuilder setType(int type) {
			mType = type;
			return this;
		}

		public ImConversationDataBuilder setParticipants(String participants) {
			mParticipants = participants;
			return this;
		}

		public ImConversationDataBuilder setDisplayName(String displayName) {
			mDisplayName = displayName;
			return this;
		}

		public ImConversationDataBuilder setContactId(int contactId) {
			mContactId = contactId;
			return this;
		}

		public ImConversationDataBuilder setAccountId(String accountId) {
			mAccountId = accountId;
			return this;
		}

		public ImConversationDataBuilder setModTime(long modTime) {
			mModTime = modTime;
			return this;
		}

		public ImConversationDataBuilder setRemoteKey(String remoteKey) {
			mRemoteKey = remoteKey;
			return this;
		}

		public ImConversationDataBuilder setDeleted(boolean deleted) {
			mDeleted = deleted;
			return this;
		}

		/**
		 * Each call returns a new, unstored object built from the current values, so one builder
		 * can produce several conversations.
		 */
		public ImConversationData createImConversationData() {
			return new ImConversationData(mType, mParticipants, mDisplayName,
					mContactId, mAccountId, mModTime, mRemoteKey, mDeleted);
		}
	}


}
