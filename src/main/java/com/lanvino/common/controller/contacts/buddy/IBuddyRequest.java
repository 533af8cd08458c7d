/*
 * Read/write contract of a buddy request, plus enums for the request's protocol type and for each
 * protocol's set of possible responses.
 */
package com.lanvino.common.controller.contacts.buddy;

public interface IBuddyRequest {
	/**
	 * BuddyRequest parcels this type by ordinal, so appending values is harmless but reordering
	 * them changes decoded requests.
	 */
	public enum EBuddyRequestType {
		Xmpp,
		Sip,
		Genband;
	}

	public enum EXmppResponseType {
		Accept,
		Block,
		Ignore;
	}

	public enum EGenbandResponseType {
		Approve,
		ApproveAndAdd,
		Decline,
		ShowOffline;
	}

	String getUri();

	void setUri(String uri);

	String getDisplayName();

	void setDisplayName(String displayName);

	EBuddyRequestType getType();

	void setType(EBuddyRequestType type);

	boolean isNewRequest();

	void setIsNewRequest(boolean isNew);

	String getAccountNickname();

    void setAccountNickname(String accId);
}
