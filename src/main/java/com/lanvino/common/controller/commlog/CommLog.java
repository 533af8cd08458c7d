/*
 * Implements ICommLog as a mutable bean: a default-constructed entry is filled in through one
 * setter per field and read back through the interface getters. The contact id starts as an empty
 * string, the booleans start false, the numbers start at zero, and every other reference field
 * stays null until its setter runs. Nothing here checks or converts values, except
 * validateCallLog.
 */
package com.lanvino.common.controller.commlog;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.commlog.local.LocalCallLogController;

import java.util.Date;

public class CommLog implements ICommLog {
	
	private long mCallDuration;
	/**
	 * This stays null until setCallStatus is called; no status enum value is filled in by default.
	 */
	private ECallStatus mCallStatus;
	/**
	 * The default 0 equals ICommLog.DIRECTION_OUTGOING, and setDirection stores any int without
	 * checking it.
	 */
	private int mDirection;
	private int mId;
	private String mRemoteExtension;
	/**
	 * The default 0 equals ICommLog.STATUS_UNREAD, so a fresh entry counts as unread until
	 * setStatus changes it.
	 */
	private int mStatus;
	private Date mTime;
	
	private String mDisplayName;
	private int mOrigCallId;
	private String mAccountNickname;
	/**
	 * This is read through getNew rather than an is-prefixed getter, to match the ICommLog
	 * signature.
	 */
	private boolean mNew;
	private String mRecordingFile;
	private String mForwardTo;
	private String mAccountUsername;
	private String mAccountDomain;
	@NonNull
	private String mContactId = "";
	private String mRemoteDomain;
	private String mRemoteName;
	/**
	 * This stays null until setCallFilterType is called, and getCallFilterType returns it as
	 * stored.
	 */
	private LocalCallLogController.ECallLogFilterType mCallLogFilterType;
	private String mCollabUrl;
	private boolean mHostedCollab;

	public CommLog() {}

	public long getCallDuration() {
		return mCallDuration;
	}
	public void setCallDuration(long pCallDuration) {
		mCallDuration = pCallDuration;
	}
	
	public ECallStatus getCallStatus() {
		return mCallStatus;
	}
	public void setCallStatus(ECallStatus pCallStatus) {
		mCallStatus = pCallStatus;
	}
	

    public int getDirection() {
        return mDirection;
    }
    public void setDirection(int pDirection) {
        mDirection = pDirection;
    }

	public int getId() {
		return mId;
	}
	public void setId(int pId) {
		mId = pId;
	}

	public String getRemoteExtension() {
		return mRemoteExtension;
	}
	public void setRemoteExtension(String pRemoteExtension) {
		mRemoteExtension = pRemoteExtension;
	}

	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int pStatus) {
		mStatus = pStatus;
	}

	public Date getTime() {
		return mTime;
	}
	public void setTime(Date pTime) {
		mTime = pTime;
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	public void setDisplayName(String pDisplayName) {
		mDisplayName = pDisplayName;
	}
	
	public void setNew(boolean pNew) {
		mNew = pNew;
	}
	public boolean getNew() {
		return mNew;
	}

	public String getAccountNickname() {
		return mAccountNickname;
	}
	public void setAccountNickname(String pAccountNickname) {
		mAccountNickname = pAccountNickname;
	}

	/**
	 * This is an ordinary instance field despite being declared among the methods; it reads false
	 * until setEnterpriseCall(true) is called.
	 */
	private boolean enterpriseCall = false;

	public void setContactId(@NonNull String pContactId) {
		mContactId = pContactId;
	}

	@Override
	@NonNull
	public String getContactId() {
		return mContactId;
	}

	public int getOrigCallId() {
		return mOrigCallId;
	}
	public void setOrigCallId(int pOrigCallId) {
		mOrigCallId = pOrigCallId;
	}
	
	public String getRecordingFile() {
		return mRecordingFile;
	}
	public void setRecordingFile(String pRecordingFile) {
		mRecordingFile = pRecordingFile;
	}

	/**
	 * Accepts an entry only when the remote extension is non-empty: null or "" returns false, and
	 * "1001" returns true. No other field affects the result.
	 */
	public boolean validateCallLog() {

		return !TextUtils.isEmpty(mRemoteExtension);

	}

	public String getForwardTo() {
		return mForwardTo;
	}
	public void setForwardTo(String pForwardTo) {
		mForwardTo = pForwardTo;
	}

	@Override
	public String getAccountDomain() {
		return mAccountDomain;
	}
	public void setAccountDomain(String pAccountDomain) {
		mAccountDomain = pAccountDomain;
	}

	public String getAccountUsername() {
		return mAccountUsername;
	}
	public void setAccountUsername(String pAccountUsername) {
		mAccountUsername = pAccountUsername;
	}

    @Override
    public void setEnterpriseCall(boolean b) {
        enterpriseCall = b;
    }

    @Override
    public boolean isEnterpriseCall() {
        return enterpriseCall;
    }

    @Override
    public LocalCallLogController.ECallLogFilterType getCallFilterType() {
        return mCallLogFilterType;
    }

    public void setCallFilterType(LocalCallLogController.ECallLogFilterType pCallLogFilterType) {
        mCallLogFilterType = pCallLogFilterType;
    }

    @Override
    public String getRemoteDomain() {
        return mRemoteDomain;
    }

    @Override
    public void setRemoteDomain(String cDomain) {
        mRemoteDomain = cDomain;
    }

    @Override
    public String getRemoteName() {
        return mRemoteName;
    }

    @Override
    public void setRemoteName(String cName) {
        mRemoteName = cName;
    }

	@Override
	public void setCollabUrl(String pCollabUrl) {
		mCollabUrl = pCollabUrl;
	}

	@Override
	public String getCollabUrl() {
		return  mCollabUrl;
	}

	public void setHostedCollab(boolean hostedCollab) {
		mHostedCollab = hostedCollab;
	}

	public boolean isHostedCollab() {
		return mHostedCollab;
	}
}
