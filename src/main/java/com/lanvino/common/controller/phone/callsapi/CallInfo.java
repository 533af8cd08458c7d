/*
 * Keeps a snapshot of one call, filled from the CallData and VideoData that carry the same call
 * id. Each update method copies every tracked field from its source and returns whether any
 * compared value differed. Data for a different id is logged and ignored. Equality and hashCode
 * use only the call id, so two snapshots of the same call are equal whatever their state. Elapsed
 * time is the stored call timer subtracted from SystemClock.uptimeMillis, rounded to whole seconds
 * and formatted as MM:SS or HH:MM:SS.
 */
package com.lanvino.common.controller.phone.callsapi;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Log;

public class CallInfo {
	private static final String TAG = "CallInfo";
	
	/**
	 * Used by getCallTimeStr both as seconds per minute and as minutes per hour.
	 */
	public static final int TIME_BASE_60 = 60;
	/**
	 * Added before the division by 1000 in getCallTimeSec so milliseconds round to the nearest
	 * second instead of being truncated: 1499 ms gives 1999 / 1000 = 1, while 1500 ms gives 2000 /
	 * 1000 = 2.
	 */
	public static final int MILLIS_CALC_OFFSET = 500;
	/**
	 * Seconds per hour, used by getCallTimeStr.
	 */
	public static final int HOUR_IN_SECONDS = 3600;
	
	private int mCallId;
	/**
	 * Stays null until an update maps a known core state, and becomes null again when the core
	 * reports a reset or an unmapped state.
	 */
	private ECallState mState;
	private ICallStateObserver.EMediaStatus mAudioMediaStatus;
	private String mRemoteUri;
	private String mRemoteUser;
	private String mRemoteDisplayName;
	private String mRemoteDisplayString;
	/**
	 * Set to the remote user, or to the user combined with the port-stripped remote domain by
	 * ImpsUtils when a domain is present; it is rebuilt only when the remote user changes.
	 */
	private String mSearchData;
	/**
	 * Set to -1 by update when no account matches the call's account nickname, but starts at 0
	 * when the id-only constructor is used.
	 */
	private int mAccountId;
	private boolean mLocalHold;
	private boolean mRemoteHold;
	private boolean mConference;
	private boolean mServerConference;
	private boolean mVideo;
	private boolean mReceivingVideo;
	private boolean mSendingVideo;
	private boolean mVideoRejected;
	private boolean mAudioEncrypted;
	private boolean mIsTransferPossible;
	private int mDirection;
	private boolean mSuppressedLog;
	private boolean mCanceled;
	private boolean mRedirected;
	private boolean mDispositionVM;
	private int mPushCallSipAccountId;
	private boolean mIsVccsCall;
	/**
	 * Copied from CallData.getCallTimer on every update and subtracted from
	 * SystemClock.uptimeMillis, so elapsed times are only meaningful when that timer uses the same
	 * uptime clock.
	 */
	private long mCallTimeStart;
	private int mStatusCode;
	private String mStatusText;

	/**
	 * Leaves every other field at its default (null state and strings, false flags, account id 0)
	 * until an update call fills them.
	 */
	public CallInfo(int callId) {
		mCallId = callId;
	}

	public CallInfo(int callId, CallData callData, VideoData videoData) {
		mCallId = callId;
		// Each update is skipped with a warning if that data's call id differs from callId,
		// leaving its fields at their defaults.
		update(callData);
		update(videoData);
	}
	
	/**
	 * Updates call info
	 * @param callData - data used for update
	 * @return true if call data has been updated
	 */
	public boolean update(CallData callData) {
		// Returns before touching any field, so data for another call never changes this snapshot;
		// a null callData would throw here.
		if (mCallId != callData.getCallId()) {
			Log.w(TAG, "update - CallData callId is not matching");
			return false;
		}

		boolean updated = false;

		// May be null for reset or unknown core states, and a change to or from null also counts
		// as an update.
		ECallState newStatus = getCallState(callData);
		if (newStatus != mState) {
			mState = newStatus;
			updated = true;
		}

		ICallStateObserver.EMediaStatus audioMediaStatus = callData.getAudioMediaStatus();
		if(audioMediaStatus != mAudioMediaStatus) {
			mAudioMediaStatus = audioMediaStatus;
			updated = true;
		}

		// Recomputed on every update but never sets updated, so a change of account alone makes
		// update return false.
		final Account account = Controllers.get().accounts.getAccount(callData.getAccountNickname());
		mAccountId = account == null ? -1 : account.getId();

		if (!TextUtils.equals(callData.getRemoteUri(), mRemoteUri)) {
			mRemoteUri = callData.getRemoteUri();
			updated = true;
		}
		if (!TextUtils.equals(callData.getRemoteUserNoDialPlanApplied(), mRemoteUser)) {
			mRemoteUser = callData.getRemoteUserNoDialPlanApplied();
			mSearchData = mRemoteUser;
			if (!TextUtils.isEmpty(callData.getRemoteDomain())) {
				String domain = ImpsUtils.removePortFromDomain(callData.getRemoteDomain());
				mSearchData = ImpsUtils.getAddressWithDomain(mRemoteUser, domain);
			}
			updated = true;
		}
		String remoteDispName = getRemoteDisplayName(callData);
		if (!TextUtils.equals(remoteDispName, mRemoteDisplayName)) {
			mRemoteDisplayName = remoteDispName;
			updated = true;
		}
		// Reads the ShowUriDomain setting on each update, so toggling that setting changes the
		// display string at the next update and reports it as a change.
		String remoteDispString = callData.getCallDisplayString(Controllers.get().settings.getBool(ESetting.ShowUriDomain));
		if (!TextUtils.equals(remoteDispString, mRemoteDisplayString)) {
			mRemoteDisplayString = remoteDispString;
			updated = true;
		}
		if (callData.getOnHold() != mLocalHold) {
			mLocalHold = callData.getOnHold();
			updated = true;
		}
		if (callData.getRemoteHold() != mRemoteHold) {
			mRemoteHold = callData.getRemoteHold();
			updated = true;
		}
		if (callData.getInConference() != mConference) {
			mConference = callData.getInConference();
			updated = true;
		}
		if (callData.getInServerConference() != mServerConference) {
			mServerConference = callData.getInServerConference();
			updated = true;
		}
		if (callData.getIsAudioEncrypted() != mAudioEncrypted) {
			mAudioEncrypted = callData.getIsAudioEncrypted();
			updated = true;
		}

		if (callData.isTransferPossible() != mIsTransferPossible) {
			mIsTransferPossible = callData.isTransferPossible();
			updated = true;
		}

		if (callData.getStatusCode() != mStatusCode) {
			mStatusCode = callData.getStatusCode();
			updated = true;
		}

		if (!TextUtils.equals(callData.getStatusText(), mStatusText)) {
			mStatusText = callData.getStatusText();
			updated = true;
		}

		if (callData.getDirection() != mDirection) {
			mDirection = callData.getDirection();
			updated = true;
		}

		if (callData.getCallCancelled() != mCanceled) {
			mCanceled = callData.getCallCancelled();
			updated = true;
		}

		if (callData.isSuppressLog() != mSuppressedLog) {
			mSuppressedLog = callData.isSuppressLog();
			updated = true;
		}

		if (callData.getCallRedirected() != mRedirected) {
			mRedirected = callData.getCallRedirected();
			updated = true;
		}

		if (callData.isCallDispositionVM() != mDispositionVM) {
			mDispositionVM = callData.isCallDispositionVM();
			updated = true;
		}

		if (callData.getPushCallSipAccountId() != mPushCallSipAccountId) {
			mPushCallSipAccountId = callData.getPushCallSipAccountId();
			updated = true;
		}

		if(callData.isVccsCall() != mIsVccsCall){
			mIsVccsCall = callData.isVccsCall();
			updated = true;
		}

		// Overwritten on every update without setting updated, so a timer change alone is not
		// reported.
		mCallTimeStart = callData.getCallTimer();

		return updated;
	}

	/**
	 * Returns call state based on {@link CallData}
	 * @param callData - call data of call
	 * @return EcallState of call
	 */
	private ECallState getCallState(CallData callData) {
		// Folds the core states into four: on hold maps to ACTIVE, so a held call is told apart
		// only by the hold flags. Early, connecting and null states depend on direction, where any
		// value other than DIRECTION_OUTGOING counts as INCOMING.
		switch (callData.getCallState()) {
		case STATE_ON_HOLD:
			return ECallState.ACTIVE;
		case STATE_EARLY:
		case STATE_CONNECTING:
			if (callData.getDirection() == CallData.DIRECTION_OUTGOING) {
				return ECallState.OUTGOING;
			} else {
				return ECallState.INCOMING;
			}
		case STATE_NULL:
			if (callData.getDirection() == CallData.DIRECTION_OUTGOING) {
				return ECallState.OUTGOING;
			} else {
				return ECallState.INCOMING;
			}
		case STATE_CALLING:
			return ECallState.OUTGOING;
		case STATE_ATTEMPT_OUTCALL:
			return ECallState.OUTGOING;
		case STATE_INCOMING:
			return ECallState.INCOMING;
		case STATE_CONFIRMED:
			return ECallState.ACTIVE;
		case STATE_DISCONNECTED:
			return ECallState.ENDED;
		// Reset and any state not listed both map to null, which isIncoming and toString treat as
		// no state.
		case STATE_RESET:
			return null;
		default:
			return null;
		}
	}

	public boolean isIncoming() {
		return mState == ECallState.INCOMING;
	}

	/**
	 * Uses the formatted remote display name; if that is null or empty it becomes a single space,
	 * and that space (or a name that was already a single space) falls back to the formatted
	 * remote user. When a contact method is set, the fallback gets that method as a prefix: a
	 * method of Mobile gives "Mobile: " followed by the formatted user.
	 */
	private String getRemoteDisplayName(CallData callData) {
		String newDispName = Controllers.get().phone.getFormattedNumber(callData.getRemoteDisplayName(), false);
		if (newDispName == null || (newDispName != null && newDispName.equals("")))
			newDispName = " ";
		if (newDispName.equals(" ")) {
			if (!TextUtils.isEmpty(callData.getContactMethod()))
				newDispName = callData.getContactMethod() + ": " + Controllers.get().phone.getFormattedNumber(callData.getRemoteUser(), false);
			else
				newDispName = Controllers.get().phone.getFormattedNumber(callData.getRemoteUser(), false);
		}
		return newDispName;
	}

	/**
	 * Updates call info
	 * @param videoData - data used for update
	 * @return true if video data has been updated
	 */
	public boolean update(VideoData videoData) {
		// Same id guard as the CallData update; a mismatch leaves all video fields unchanged and
		// returns false.
		if (mCallId != videoData.getCallId()) {
			Log.w(TAG, "update - VideoData callId is not matching");
			return false;
		}

		boolean updated = false;
		// Only the Started and Inited states count as video on; every other state clears mVideo.
		boolean video = videoData.getState() == VideoData.EVideoState.Started
				|| videoData.getState() == VideoData.EVideoState.Inited;
		if (video != mVideo) {
			mVideo = video;
			updated = true;
		}
		if (videoData.getReceivingVideo() != mReceivingVideo) {
			mReceivingVideo = videoData.getReceivingVideo();
			updated = true;
		}
		if (videoData.getSendLocalVideo() != mSendingVideo) {
			mSendingVideo = videoData.getSendLocalVideo();
			updated = true;
		}
		if (videoData.getVideoRejected() != mVideoRejected) {
			mVideoRejected = videoData.getVideoRejected();
			updated = true;
		}
		return updated;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		// Shows "null" as the state if mState is null, which happens before any update or after
		// a reset or unknown core state.
		return String.format("Call @%d [%s] | local hold %s, remote hold %s, conference %s, video %s",
				mCallId, mState == null ? "null" : mState.name(), onOff(mLocalHold), onOff(mRemoteHold), onOff(mConference), onOff(mVideo));
	}

	private String onOff(boolean flag) {
		return (flag ? "ON" : "OFF");
	}


	/** {@inheritDoc} */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CallInfo)) {
			return false;
		}
		final CallInfo callInfo = (CallInfo) o;
		return mCallId == callInfo.mCallId;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return mCallId
	 */
	@Override
	public int hashCode() {
		return mCallId;
	}

    /**
     * Call states
     */
	public enum ECallState {
		INCOMING,
		OUTGOING,
		ACTIVE,
		ENDED
	}

	/********************* Getters and Setters ***********************/
	public int getCallId() {
		return mCallId;
	}

	/**
	 * Changing the id changes hashCode and equality, so it should not be done while this object is
	 * a key in a hashed collection. Later updates are also matched against the new id.
	 */
	public void setCallId(int mCallId) {
		this.mCallId = mCallId;
	}

	public ECallState getState() {
		return mState;
	}

	/**
	 * Sets the state directly, bypassing the mapping in getCallState; the next update(CallData)
	 * overwrites it.
	 */
	public void setState(ECallState state) {
		this.mState = state;
	}

	public ICallStateObserver.EMediaStatus getAudioMediaStatus() {
		return mAudioMediaStatus;
	}

	public int getAccountId() {
		return mAccountId;
	}

	public void setAccountId(int mAccountId) {
		this.mAccountId = mAccountId;
	}

	public String getRemoteUri() {
		return mRemoteUri;
	}

	public void setRemoteUri(String mRemoteUri) {
		this.mRemoteUri = mRemoteUri;
	}

	public String getRemoteUser() {
		return mRemoteUser;
	}

	public String getSearchData() {
		return mSearchData;
	}

	public String getRemoteDisplayName() {
		return mRemoteDisplayName;
	}

	public void setRemoteDisplayName(String mRemoteDisplayName) {
		this.mRemoteDisplayName = mRemoteDisplayName;
	}

	public String getRemoteDisplayString() {
		return mRemoteDisplayString;
	}

	public void setRemoteDisplayString(String mRemoteDisplayString) {
		this.mRemoteDisplayString = mRemoteDisplayString;
	}

	public boolean isLocalHold() {
		return mLocalHold;
	}

	public void setLocalHold(boolean mLocalHold) {
		this.mLocalHold = mLocalHold;
	}

	public boolean isRemoteHold() {
		return mRemoteHold;
	}

	public void setRemoteHold(boolean mRemoteHold) {
		this.mRemoteHold = mRemoteHold;
	}

	public boolean isConference() {
		return mConference;
	}

	public void setConference(boolean mConference) {
		this.mConference = mConference;
	}

	public boolean isServerConference() {
		return mServerConference;
	}

	public void setServerConference(boolean mServerConference) {
		this.mServerConference = mServerConference;
	}

	public boolean isAudioEncrypted() {
		return mAudioEncrypted;
	}

	public void setAudioEncrypted(boolean mAudioEncrypted) {
		this.mAudioEncrypted = mAudioEncrypted;
	}

	public boolean isTransferPossible() {
		return mIsTransferPossible;
	}

	public void setTransferPossible(boolean mIsTransferPossible) {
		this.mIsTransferPossible = mIsTransferPossible;
	}

	public boolean isVideo() {
		return mVideo;
	}

	public void setVideo(boolean mVideo) {
		this.mVideo = mVideo;
	}

	public boolean isReceivingVideo() {
		return mReceivingVideo;
	}

	public void setReceivingVideo(boolean mReceivingVideo) {
		this.mReceivingVideo = mReceivingVideo;
	}

	public boolean isSendingVideo() {
		return mSendingVideo;
	}

	public boolean isVideoRejected() {
		return mVideoRejected;
	}

	public void setVideoRejected(boolean mVideoRejected) {
		this.mVideoRejected = mVideoRejected;
	}

	public void setSendingVideo(boolean mSendingVideo) {
		this.mSendingVideo = mSendingVideo;
	}

	public long getCallTimeStart() {
		return mCallTimeStart;
	}

	public void setCallTimeStart(long mCallTimeStart) {
		this.mCallTimeStart = mCallTimeStart;
	}

	/**
	 * Indicates how much time elapsed since call started
	 * @return milliseconds elapsed after call started
	 */
	public long getCallTimeMs() {
		// If no update has set the timer, mCallTimeStart is 0 and this returns the whole device
		// uptime.
		return SystemClock.uptimeMillis() - mCallTimeStart;
	}

	/**
	 * Indicates how much seconds elapsed since call started
	 * @return seconds elapsed after call started
	 */
	public long getCallTimeSec() {
		// Example: 61600 ms gives (61600 + 500) / 1000 = 62 seconds.
		return (getCallTimeMs() + MILLIS_CALC_OFFSET) / 1000;
	}

	/**
	 * Indicates how much time elapsed since call started
	 * @return Format HH:MM:SS string
	 */
	public String getCallTimeStr() {
		// Below an hour the result is MM:SS, otherwise HH:MM:SS, with each part padded to two
		// digits. 62 s gives 62 / 60 = 1 and 62 % 60 = 2, so "01:02". 3725 s gives 3725 / 3600 =
		// 1, 3725 / 60 % 60 = 2 and 3725 % 60 = 5, so "01:02:05". Hours of 100 or more print three
		// digits.
		StringBuilder timeText = new StringBuilder();
		long seconds = getCallTimeSec();

		// less than 1h
		if (seconds < HOUR_IN_SECONDS) {
			// minutes
			long part = seconds/ TIME_BASE_60;
			timeText.append(part < 10 ? "0" + part : part).append(":");

			// seconds
			part = seconds % TIME_BASE_60;
			timeText.append(part < 10 ? "0" + part : part);
		} else {
			// hours
			long part = seconds / HOUR_IN_SECONDS;
			timeText.append(part < 10 ? "0" + part : part).append(":");

			// minutes
			part = seconds / TIME_BASE_60 % TIME_BASE_60;
			// Whole minutes within the current hour; total minutes modulo 60.
			timeText.append(part < 10 ? "0" + part : part).append(":");

			// seconds
			part = seconds % TIME_BASE_60;
			timeText.append(part < 10 ? "0" + part : part);
		}

		return timeText.toString();
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getStatusText() {
		return mStatusText;
	}

	public int getDirection() {
		return mDirection;
	}

	public boolean isSuppressedLog() {
		return mSuppressedLog;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public boolean isRedirected() {
		return mRedirected;
	}

	public boolean isDispositionVM() {
		return mDispositionVM;
	}

	public int getPushCallSipAccountId() {
		return mPushCallSipAccountId;
	}

	public boolean isVccsCall() {
		return mIsVccsCall;
	}

}
