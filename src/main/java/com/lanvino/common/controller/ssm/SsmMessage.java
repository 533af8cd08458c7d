/*
 * Built by SsmUtils.parseJson from one JSON entry through a package-private constructor, and has
 * no setters. toString labels the fields with the same key constants that parseJson reads.
 */
package com.lanvino.common.controller.ssm;

/**
 * One simplified service message as listed by the SSM server: its id and the path of its content,
 * relative to the SSM base server URL.
 */
public class SsmMessage {

	private int mMessageId;
	private String mContentUrl;

	SsmMessage(int messageId, String contentUrl) {
		mMessageId = messageId;
		mContentUrl = contentUrl;
	}

	public int getMessageId() {
		return mMessageId;
	}

	public String getContentUrl() {
		return mContentUrl;
	}

	@Override
	public String toString() {
		return "SsmMessage{" + SsmConstants.MESSAGE_ID + "=" + mMessageId + ", " + SsmConstants.CONTENT_URL + "=" + mContentUrl + "}";
	}
}
