/*
 * Defines the contract for one communication-log entry. It declares the int codes for direction
 * and read status, and a call-status enum that maps to and from stored ints. Consumers read
 * entries through the getters and change the names, ids, recording file and flags through the
 * setters.
 */
package com.lanvino.common.controller.commlog;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.commlog.local.LocalCallLogController;

import java.util.Date;

public interface ICommLog {
	final static int DIRECTION_OUTGOING = 0;
	final static int DIRECTION_INCOMING = 1;
	
	final static int STATUS_UNREAD = 0;
	final static int STATUS_READ = 1;
	
	static enum ECallStatus {
		CALL_STATUS_IDLE(0), 
		CALL_STATUS_ANSWERED(1),
		CALL_STATUS_TERMINATED(2),
		CALL_STATUS_MISSED(3),
		CALL_STATUS_REJECTED(4),
		CALL_STATUS_CANCELLED(5),
		CALL_STATUS_VM(6),
		CALL_STATUS_TRANSFERED(7),
		CALL_STATUS_UNKNOWN(100);
		
		/**
		 * This is the int stored for each constant. CALL_STATUS_UNKNOWN uses 100, which lies
		 * outside the 0 to 7 range used by the others.
		 */
		private int mStatus;
		
		ECallStatus(int pStatus) {
			mStatus = pStatus;
		}

		/**
		 * This method and getStatus have package access, so only code in this package converts
		 * between the enum and its int.
		 */
		int getVaule() {
			return mStatus;
		}
		
		/**
		 * Searches values() in order and returns the first constant whose int matches. An
		 * unmatched int such as 42 falls through to CALL_STATUS_UNKNOWN, so the result is never
		 * null.
		 */
		static ECallStatus getStatus(int pStatus) {
			for (ECallStatus status : values()) {
				if (status.mStatus == pStatus) {
					return status;
				}
			}
			
			return CALL_STATUS_UNKNOWN;
		}
	}

	long getCallDuration();
	
	ECallStatus getCallStatus();
	
	int getDirection();
	
	int getId();
	void setId(int pId);
	
	String getRemoteExtension();

	String getRemoteDomain();
	void setRemoteDomain(String cDomain);

	String getRemoteName();
	void setRemoteName(String cName);
	
	int getStatus();
	
	Date getTime();
	
	String getDisplayName();
	void setDisplayName(String pDisplayName);
	
	boolean getNew();
	
	String getAccountNickname();
	void setAccountNickname(String pAccountNickname);

	void setContactId(@NonNull String pContactId);

	@NonNull
	String getContactId();

	int getOrigCallId();
	void setOrigCallId(int pOrigCallId);
	
	String getRecordingFile();
	void setRecordingFile(String pRecordingFile);

    LocalCallLogController.ECallLogFilterType getCallFilterType();

    String getForwardTo();
	
	String getAccountDomain();
	
	String getAccountUsername();

	void setEnterpriseCall(boolean b);

	boolean isEnterpriseCall();

	boolean validateCallLog();
	
	void setCollabUrl(String pCollabUrl);
	String getCollabUrl();

	void setHostedCollab(boolean hostedCollab);
	boolean isHostedCollab();
}
