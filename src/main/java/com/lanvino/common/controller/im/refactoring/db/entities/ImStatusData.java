/*
 * Defines the integer status codes for messages and file transfers, and maps an im_status row that
 * pairs a status with a type. Plain message statuses sit below 0x100. A file-transfer status is a
 * band prefix plus a flag from the INCOMING_FLAG_ or OUTGOING_FLAG_ groups, so the same flag marks
 * the same state in each band. isInOutIm lists only the plain message statuses.
 */
package com.lanvino.common.controller.im.refactoring.db.entities;

import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

@StorIOSQLiteType(table = "im_status")
public class ImStatusData {


	/**
	 * The plain outgoing statuses 1 to 6 and incoming statuses 10 to 12 all sit below every
	 * transfer prefix, so they never collide with a transfer status.
	 */
	public static final int OUTGOING_PENDING = 1;
	public static final int OUTGOING_SENT = 2;
	public static final int OUTGOING_SENDING_FAILED = 3;
	public static final int OUTGOING_DELIVERED = 4;
	public static final int OUTGOING_NOT_DELIVERED = 5;
	public static final int OUTGOING_SEEN = 6;

	/*
	 * Incoming (R - read, U - unread)
	 */
	public static final int INCOMING_UNREAD = 10;
	public static final int INCOMING_READ = 11;
	public static final int INCOMING_COLLAB_UNREAD = 12;

	/*
	 * File transfer (FT) states
	 */
	public static final int OUTGOING_FT_PREFIX = 0x100;

	/**
	 * Each outgoing file status is 0x100 plus an OUTGOING_FLAG_ value, for example
	 * OUTGOING_FT_SENT = 0x100 + 7 = 0x107. Offsets stay below 0x100, so the prefixes 0x100,
	 * 0x200, 0x300 and 0x400 mark separate bands.
	 */
	public static final int OUTGOING_FT_PENDING = OUTGOING_FT_PREFIX + 0;
	public static final int OUTGOING_FT_SENDING = OUTGOING_FT_PREFIX + 1;
	public static final int OUTGOING_FT_FAIL_TO_SEND_ONCE = OUTGOING_FT_PREFIX + 2;
	public static final int OUTGOING_FT_FAIL_TO_SEND_TWICE  = OUTGOING_FT_PREFIX + 3;
	
	public static final int OUTGOING_FT_FAIL_TO_SEND = OUTGOING_FT_PREFIX + 6;
	public static final int OUTGOING_FT_SENT = OUTGOING_FT_PREFIX + 7; 
	public static final int OUTGOING_FT_LOCAL_CANCEL = OUTGOING_FT_PREFIX + 8;
	public static final int OUTGOING_FT_REMOTE_CANCEL = OUTGOING_FT_PREFIX + 9;
	public static final int OUTGOING_FT_NOT_EXISTS = OUTGOING_FT_PREFIX + 10;
	public static final int OUTGOING_FT_UNKNOWN_ERROR = OUTGOING_FT_PREFIX + 11;

	public static final int INCOMING_FT_PREFIX = 0x300;

	/**
	 * Each incoming file status is 0x300 plus a state flag plus a read flag (0 for unread, 1 for
	 * read), for example RECEIVED_READ = 0x300 + 6 + 1 = 0x307. The waiting state has flag 0, so
	 * its unread status is 0x300 itself.
	 */
	public static final int INCOMING_FT_WAITING_FOR_USER_PROMPT_UNREAD = INCOMING_FT_PREFIX + 0;
	public static final int INCOMING_FT_WAITING_FOR_USER_PROMPT_READ  = INCOMING_FT_PREFIX + 1;
	public static final int INCOMING_FT_RECEIVING_UNREAD = INCOMING_FT_PREFIX + 2;
	public static final int INCOMING_FT_RECEIVING_READ = INCOMING_FT_PREFIX + 3;
	public static final int INCOMING_FT_FAILED_TO_RECEIVE_UNREAD = INCOMING_FT_PREFIX + 4;
	public static final int INCOMING_FT_FAILED_TO_RECEIVE_READ = INCOMING_FT_PREFIX + 5;
	public static final int INCOMING_FT_RECEIVED_UNREAD = INCOMING_FT_PREFIX + 6;
	public static final int INCOMING_FT_RECEIVED_READ = INCOMING_FT_PREFIX + 7;
	public static final int INCOMING_FT_REJECTED_UNREAD = INCOMING_FT_PREFIX + 8;
	public static final int INCOMING_FT_REJECTED_READ = INCOMING_FT_PREFIX + 9;
	public static final int INCOMING_FT_LOCAL_CANCEL_UNREAD = INCOMING_FT_PREFIX + 10;
	public static final int INCOMING_FT_LOCAL_CANCEL_READ = INCOMING_FT_PREFIX + 11;
	public static final int INCOMING_FT_REMOTE_CANCEL_UNREAD = INCOMING_FT_PREFIX + 12;
	public static final int INCOMING_FT_REMOTE_CANCEL_READ = INCOMING_FT_PREFIX + 13;
	public static final int INCOMING_FT_UNKNOWN_ERROR_UNREAD = INCOMING_FT_PREFIX + 14;
	public static final int INCOMING_FT_UNKNOWN_ERROR_READ = INCOMING_FT_PREFIX + 15;
	public static final int INCOMING_FT_RECEIVED_CHECKED_UNREAD = INCOMING_FT_PREFIX + 16;
	public static final int INCOMING_FT_RECEIVED_CHECKED_READ = INCOMING_FT_PREFIX + 17;
	public static final int INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO_UNREAD = INCOMING_FT_PREFIX + 18;
	public static final int INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO_READ= INCOMING_FT_PREFIX + 19;

	/*
	 * File transfer (FT) states - image based
	 */
	public static final int OUTGOING_IMAGE_TRANSFER_PREFIX = 0x200;

	/**
	 * Image statuses reuse the outgoing file offsets unchanged over the 0x200 prefix, for example
	 * OUTGOING_IMAGE_TRANSFER_SENT = 0x200 + 7 = 0x207.
	 */
	public static final int OUTGOING_IMAGE_TRANSFER_PENDING = OUTGOING_IMAGE_TRANSFER_PREFIX + 0;
	public static final int OUTGOING_IMAGE_TRANSFER_SENDING = OUTGOING_IMAGE_TRANSFER_PREFIX + 1;
	public static final int OUTGOING_IMAGE_TRANSFER_FAIL_TO_SENT_ONCE = OUTGOING_IMAGE_TRANSFER_PREFIX + 2;
	public static final int OUTGOING_IMAGE_TRANSFER_FAIL_TO_SENT_TWICE = OUTGOING_IMAGE_TRANSFER_PREFIX + 3;

	public static final int OUTGOING_IMAGE_TRANSFER_FAIL_TO_SEND = OUTGOING_IMAGE_TRANSFER_PREFIX + 6;
	public static final int OUTGOING_IMAGE_TRANSFER_SENT = OUTGOING_IMAGE_TRANSFER_PREFIX + 7;
	
	public static final int OUTGOING_IMAGE_TRANSFER_LOCAL_CANCEL = OUTGOING_IMAGE_TRANSFER_PREFIX + 8;
	public static final int OUTGOING_IMAGE_TRANSFER_REMOTE_CANCEL = OUTGOING_IMAGE_TRANSFER_PREFIX + 9;
	public static final int OUTGOING_IMAGE_TRANSFER_NOT_EXISTS = OUTGOING_IMAGE_TRANSFER_PREFIX + 10;
	public static final int OUTGOING_IMAGE_TRANSFER_UNKNOWN_ERROR = OUTGOING_IMAGE_TRANSFER_PREFIX + 11;

	public static final int INCOMING_IMAGE_TRANSFER_PREFIX = 0x400;

	/**
	 * Only the received-checked state is defined for incoming images: 0x400 + 16 = 0x410 for
	 * unread and 0x400 + 17 = 0x411 for read.
	 */
	public static final int INCOMING_IMAGE_TRANSFER_RECEIVED_UNREAD = INCOMING_IMAGE_TRANSFER_PREFIX + 16;
	public static final int INCOMING_IMAGE_TRANSFER_RECEIVED_READ = INCOMING_IMAGE_TRANSFER_PREFIX + 17;

	/**
	 * Marked as the key column, so StorIO matches rows by status rather than by an _id.
	 */
	@StorIOSQLiteColumn(name = "status", key = true)
	int status;

	@StorIOSQLiteColumn(name = "type")
	int type;
	
	public final static int LOCAL = 20;
	
	/**
	 * Returns the plain message statuses as strings, for use as SQL selection arguments.
	 * Each plain outgoing and incoming status appears once in the list.
	 */
	public static String[] isInOutIm() {
		// Returns a new array of nine strings on each call. Transfer statuses at 0x100 and above,
		// such as 0x307, are not included.
		return new String[]{
            String.valueOf(OUTGOING_DELIVERED),
            String.valueOf(OUTGOING_SENDING_FAILED),
            String.valueOf(OUTGOING_PENDING),
            String.valueOf(OUTGOING_SEEN),
            String.valueOf(OUTGOING_SENT),
            String.valueOf(OUTGOING_NOT_DELIVERED),
            String.valueOf(INCOMING_UNREAD),
            String.valueOf(INCOMING_READ),
            String.valueOf(INCOMING_COLLAB_UNREAD)};
	}

	/**
	 * Even values name the incoming state, and the read flag (1) is added on top.
	 * Waiting-for-prompt shares 0 with unread, so WAITING_FOR_USER_PROMPT plus READ gives
	 * INCOMING_FT_WAITING_FOR_USER_PROMPT_READ at 0x301.
	 */
	public static final int INCOMING_FLAG_UNREAD = 0;
	public static final int INCOMING_FLAG_READ = 1;
	public static final int INCOMING_FLAG_RECEIVING =2;
	public static final int INCOMING_FLAG_FAILED_TO_RECEIVE = 4;
	public static final int INCOMING_FLAG_RECEIVED = 6;
	public static final int INCOMING_FLAG_REJECTED = 8;
	public static final int INCOMING_FLAG_LOCAL_CANCEL = 10;
	public static final int INCOMING_FLAG_REMOTE_CANCEL = 12;
	public static final int INCOMING_FLAG_UNKNOWN_ERROR = 14;
	public static final int INCOMING_FLAG_RECEIVED_CHECKED = 16;
	public static final int INCOMING_FLAG_WAITING_FOR_USER_PROMPT = 0;
	public static final int INCOMING_FLAG_WAITING_FOR_USER_PROMPT_SHOW_INFO = 18;

	// FT OUTGOING
	public static final int OUTGOING_FLAG_PENDING = 0;
	/**
	 * These flags equal the offsets used by the OUTGOING_FT_ and OUTGOING_IMAGE_TRANSFER_
	 * statuses. For example, LOCAL_CANCEL (8) gives 0x108 for files and 0x208 for images, and
	 * FAIL_TO_SEND_RETRIED (2) matches the FAIL_TO_SEND_ONCE statuses.
	 */
	public static final int OUTGOING_FLAG_SENDING = 1;
	public static final int OUTGOING_FLAG_FAIL_TO_SEND_RETRIED = 2;
	public static final int OUTGOING_FLAG_FAIL_TO_SEND_TWICE = 3;
	public static final int OUTGOING_FLAG_FAIL_TO_SEND = 6;
	public static final int OUTGOING_FLAG_SENT = 7;
	public static final int OUTGOING_FLAG_LOCAL_CANCEL = 8;
	public static final int OUTGOING_FLAG_REMOTE_CANCEL = 9;
	public static final int OUTGOING_FLAG_NOT_EXISTS = 10;
	public static final int OUTGOING_FLAG_UNKNOWN_ERROR = 11;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
