/*
 * Holds the state of one call: the remote party parsed from a SIP or tel URI, the current and
 * previous call state, hold, conference, transfer, recording and media flags, and start, answer
 * and disconnect times. The main constructor splits the raw URI into display name,
 * user-with-domain, domain and user through private helpers. These helpers strip the sip:/tel:
 * prefix, decode %xy escapes and drop user parameters such as ;user=phone. Most other members are
 * plain accessors that outside code sets as the call progresses. getRemoteDisplayName and
 * getCallDisplayString combine the stored names into the text shown for the call. Identity is the
 * integer call id alone, so equals and hashCode ignore every other field, and a nested
 * AnalyticsData object collects per-call metrics.
 */
package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.util.Log;
import com.rendator.sdk.pb.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CallData {

	private static final String LOG_TAG = "CallData";

	/**
	 * Generic is the default set by the constructors. The two INTERCOM values make setCallType and
	 * the copy constructor blank the remote identity and put INTERCOMTAG in the domain.
	 */
	public enum ECallType {
		Generic, INTERCOM_1TO1, INTERCOM_1TOMANY, PullCall
	}

	/**
	 * These are the values stored in mDirection. The constructor starts every call as
	 * DIRECTION_INCOMING, so an outgoing call has to be marked with setDirection.
	 */
	public static final int DIRECTION_OUTGOING = 0;
	public static final int DIRECTION_INCOMING = 1;
	/**
	 * Stored in mRemoteDomain in place of a real domain for intercom calls. It is a public
	 * non-final static, so any code that reassigns it changes what later calls store.
	 */
	public static String INTERCOMTAG = "intercom";

	/**
	 * Sole identity of the object: equals and hashCode compare and hash only this value.
	 */
	private int mCallId;
	private int mPushCallAccountId; // only used by pushed calls

	/**
	 * Both states start as STATE_NULL. Neither setter touches the other, so mPrevState changes
	 * only through setPrevCallState.
	 */
	private ICallStateObserver.ECallStates mState;
	// stores previous state
	private ICallStateObserver.ECallStates mPrevState;

	/*
	 * String containing the name and address of the remote user. For example:
	 *     display_name <sip:1234@host.example>
	 */
	private String mRemoteUri;
	private String mRemoteUser;
	private String mRemoteUserWithDomain;
	
	
	/**
	 * Starts as a copy of mRemoteUser. getCallDisplayString falls back to it before the raw URI
	 * when no display name is available.
	 */
	private String mRemoteUserNoDialPlanApplied;
	/*
	 *  Domain part of the remote address. It may be:
	 *    - IP address
     *    - Domain name
     *    - INTERCOMTAG for outgoing intercom calls
     *    - null, if the address contains only a user name.
     */
	private String mRemoteDomain;
	/*
	 * The display name is a friendly text and may be added to call headers. For
	 * example: John Doe
	 */
	private String mRemoteSipDisplayName;
	/*
	 * Friendly name of the matching contact.
	 */
	private String mContactDisplayName;

	/*
	 * Own presence state before the call was initiated.
	 */
	private OwnPresence mPreCallPresence;

	private boolean mOnHold = false;
	private boolean mPreConfHold = false; // indicates held state before conference start
	private boolean mHoldDueToNewCall = false;  // indicates if current call was held when
											  // someone new called
	private CallData mNewCall = null;  // stores handle of new call that caused current call to be held
	private boolean mRemoteHold = false;
	private boolean mVideoRemoteHold = false;
	private boolean mForcedHoldByNativeCall = false;
	private boolean mForcedHoldByVOIPCall = false;
	/**
	 * Meaningful only while mForcedHoldByVOIPCall is true, and 0 until set.
	 */
	private int mForcedHoldByVOIPCallId;
	/**
	 * Base for the call duration, taken from SystemClock.uptimeMillis(). It is set at construction
	 * and reset by setCallAnswerTimestamp, unlike the wall-clock timestamps below.
	 */
	private long mCallTimer;
	private int mDirection; // 1 = DIRECTION_INCOMING, 0 = DIRECTION_OUTGOING
	private int mStatusCode;
	private String mStatusText;
	private String mCallInfo;

	private String mMediaCodec; // name of audio codec used for call. 
	private boolean mIsAudioEncrypted;
	private boolean mIsVideoEncrypted;
	private boolean mDuplicate = false;
	private ECallType mCallType;
	
	private boolean mInConference = false;
	private boolean mInServerConference = false;
	private boolean mCallCancelled = false;
	private boolean mCallRejected = false;
	private boolean mCallRedirected = false;
	private boolean mCallForwarded = false;
	
	private boolean mCallDispositionVM = false;
	private boolean mIsVccsCall;
	private boolean mForcedHold = false;
	
	/**
	 * Wall-clock times from System.currentTimeMillis(). Answer and disconnect stay 0 until they
	 * are set, so 0 means the event has not been recorded.
	 */
	private long mCallStartTimestamp;
	private long mCallAnswerTimestamp;
	private long mCallDisconnectTimestamp;

	private boolean mBlindTransferInited = false;
	/*
	 * Transfer status is initially 0 and can get set to error code. if >0, may not be possible to transfer
	 */
	private int mTransferStatusCode = 0;

	private boolean mIsAutoCallRecordStarted = false;
	private boolean mIsCallRecorded = false;
	/**
	 * One instance per CallData, created here and never replaced. The copy constructor does not
	 * carry it over, so a copy starts with fresh analytics.
	 */
	private AnalyticsData mAnalyticsData = new AnalyticsData();
	/**
	 * Defaults to true, so a new call counts as auto-answerable until setIsToBeAutoAnswered(false)
	 * is called.
	 */
	private boolean mToBeAutoAnseredIfIntercom = true; // is to be autoanswered if it's
													   // an intercom call

	private String mSipCallId; // SIP call-Id
	private String mSessionId; // Internal session-Id
	
	// overall call account nickname
	private String mAccountNickname;	 
	
	private boolean mVideoLocalInited;
	
	private boolean mCallBeingReplaced;

    /**
    * CPCollab URL of this call, if any.
    */
   private String mCollabUrl;
   private boolean mIsHostedCollab;
   private boolean mEnterpriseCall;

   // Indicates if we are allowed to log this call in the call history
   private boolean suppressLog;

   private boolean suppressMissedCall;

   private String mForwardTo;

    private boolean mAnswered = false;

   //A boolean that indicates that this call is about to be held and is waiting for hold ACK
   private boolean mIsAboutToBeHeld;
   private boolean mediaStateChange;
   private boolean callStartedEventSent;
   
   /**
    * Both statuses are set to NONE by the main constructor. isActive reads only the audio status.
    */
   private ICallStateObserver.EMediaStatus audioMediaStatus;
   private ICallStateObserver.EMediaStatus videoMediaStatus;

   private boolean mHangupRequested;
   
   private Object mGuiData;	

   private int mCallIdToBeAnswered;

   private boolean secureMediaAvailable;
   /**
    * Either null or a non-empty list owned by this object, because setRemoteMediaInfo never stores
    * an empty list.
    */
   private List<Conversation.MediaInfo> remoteMediaInfo;

   private String mDialogId;
    /**
     * Creates the data of a new call and parses the remote URI.
     */
    public CallData(int callId, String remoteUri, int pushCallAccountId) {
    	Log.d(LOG_TAG, "new callData - callId " + callId + " remoteUri " + remoteUri);
		mCallId = callId;
		mRemoteUri = remoteUri;
		mRemoteSipDisplayName = extractDisplayName(remoteUri);
		mRemoteUserWithDomain = cleanUsernameAndDomain(remoteUri);
		mRemoteDomain = extractDomain(mRemoteUserWithDomain);
		mRemoteUser = extractUserName(mRemoteUserWithDomain, true);
		// The un-dialplanned user starts out equal to the parsed user. Only later setters make the
		// two differ.
		setRemoteUserNoDialPlanApplied(mRemoteUser);
		mStatusCode = 0;
		mStatusText = "";
		mMediaCodec = "";
		mIsAudioEncrypted = false;
		mIsVideoEncrypted = false;
		mOnHold = false;
		mRemoteHold = false;
		mVideoRemoteHold = false;
		mVideoLocalInited = false;
		mInConference = false;
		mInServerConference = false;
		mCallCancelled = false;
		mCallRejected = false;
		mForcedHold = false;
		mCallRedirected = false;
		mCallForwarded = false;
		mContactDisplayName = "";
		// The duration timer starts at creation, so before setCallAnswerTimestamp it measures time
		// since this object was made.
		mCallTimer = SystemClock.uptimeMillis();
		mCallStartTimestamp = System.currentTimeMillis();
		mCallAnswerTimestamp = 0;
		mCallDisconnectTimestamp = 0;
		// Every call starts as incoming. setCallType blanks an intercom identity only after
		// setDirection(DIRECTION_OUTGOING) has been called.
		mDirection = DIRECTION_INCOMING;
		mAccountNickname = "";  // blank nickname
		mPreCallPresence = null;  // default
		mCallBeingReplaced = false;
		setAudioMediaStatus(ICallStateObserver.EMediaStatus.NONE);
		setVideoMediaStatus(ICallStateObserver.EMediaStatus.NONE);
		suppressLog = false;
		suppressMissedCall = false;
		mHangupRequested = false;
		secureMediaAvailable = false;
		remoteMediaInfo = null;
		mCallType = CallData.ECallType.Generic;
		mPrevState = ICallStateObserver.ECallStates.STATE_NULL;
		mState = ICallStateObserver.ECallStates.STATE_NULL;
		mPushCallAccountId = pushCallAccountId;
		mSipCallId = "";
	}

	/**
	 * Returns null until setSessionId is called, whereas mSipCallId starts as an empty string.
	 */
	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String mSessionId) {
		this.mSessionId = mSessionId;
	}

	public String getSipCallId() {
		return mSipCallId;
	}

	public void setSipCallId(String mSipCallId) {
		this.mSipCallId = mSipCallId;
	}

	/** Uses the given display name instead of the one extracted from the URI, if not null */
    public CallData(int callId, String remoteUri, String remoteSipDisplayName, int pushCallAccountId) {
    	// Runs the full URI parse first and then overrides only the display name. The user name
    	// was already derived with the URI's own display name and is not recomputed.
    	this(callId, remoteUri, pushCallAccountId);
    	Log.d(LOG_TAG, "new callData - callId " + callId + " remoteUri "
				+ remoteUri + " remotedisplayname = " + remoteSipDisplayName);
    	// A null argument keeps the name extracted from the URI, while any non-null string, even
    	// an empty one, replaces it.
    	if (remoteSipDisplayName != null)
    		mRemoteSipDisplayName = remoteSipDisplayName;
	}

    /**
     * Constructor to call when want to copy the call information to another variable.
     */
    public CallData(CallData callData){
    	// Copies field by field instead of reparsing the URI. Fields not listed here keep their
    	// declared defaults in the copy. These include mPreConfHold, the hold-due-to-new-call and
    	// forced-hold-by-other-call flags, the recording, transfer, collab, dialog id, GUI data
    	// and toWriteLog fields, and AnalyticsData.
    	Log.d(LOG_TAG, "new callData - callId " + callData.getCallId());
		mCallId = callData.getCallId();
		mRemoteUri = callData.getRemoteUri();
		mRemoteSipDisplayName = callData.getRemoteSipDisplayName();
		mRemoteUser  = callData.getRemoteUser();
		mRemoteUserWithDomain = callData.getRemoteUserWithDomain();
		mRemoteDomain = callData.getRemoteDomain();
		setRemoteUserNoDialPlanApplied(callData.getRemoteUserNoDialPlanApplied());
		mStatusCode = callData.getStatusCode();
		mStatusText = callData.getStatusText();
		mMediaCodec = callData.getMediaCodec();
		mIsAudioEncrypted = callData.getIsAudioEncrypted();
		mIsVideoEncrypted = callData.getIsVideoEncrypted();
		mOnHold = callData.getOnHold();
		mRemoteHold = callData.getRemoteHold();
		mVideoRemoteHold = callData.getVideoRemoteHold();
		mVideoLocalInited = callData.isVideoLocalInited();
		mInConference = callData.getInConference();
		mInServerConference = callData.getInServerConference();
		mCallCancelled = callData.getCallCancelled();
		mCallRejected = callData.getCallRejected();
		mForcedHold = callData.getForcedHold();
		mCallRedirected = callData.getCallRedirected();
		mCallForwarded = callData.isCallForwarded();
		mCallDispositionVM = callData.isCallDispositionVM();
		mContactDisplayName = callData.getContactDisplayName();
		// The timer base is copied, not restarted, so the copy reports the same elapsed duration
		// as its source.
		mCallTimer = callData.getCallTimer();
		mCallStartTimestamp = callData.getCallStartTimestamp();
		mCallAnswerTimestamp = callData.getCallAnswerTimestamp();
		mCallDisconnectTimestamp = callData.getCallDisconnectTimestamp();
		mDirection = callData.getDirection();
		mAccountNickname = callData.getAccountNickname();
		mPreCallPresence = callData.getPreCallPresence();
		mCallBeingReplaced = callData.isCallBeingReplaced();
		mState = callData.getCallState();
		mPrevState = callData.getPrevCallState();
		mCallType = callData.getCallType();
        mAnswered = callData.mAnswered;
		// Unlike setCallType, this blanks the remote identity for any intercom call whatever its
		// direction. A copy of an incoming intercom call therefore has an empty user and display
		// name even where the source still holds them.
		if (mCallType == CallData.ECallType.INTERCOM_1TOMANY 
				|| mCallType == CallData.ECallType.INTERCOM_1TO1) {
			mRemoteDomain = INTERCOMTAG;
			mRemoteSipDisplayName = "";
			mRemoteUserWithDomain = "";
			mRemoteUser = "";
		}
		mCallInfo = callData.getCallInfo();
		setAudioMediaStatus(callData.getAudioMediaStatus());
		setVideoMediaStatus(callData.getVideoMediaStatus());
		setSuppressLog(callData.isSuppressLog());
		setSuppressMissedCall(callData.isSuppressMissedCall());
		setHangupRequested(callData.isHangupRequested());
		secureMediaAvailable = callData.isSecureMediaAvailable();
		// Goes through the setter, so the copy gets its own list, or null, holding the same
		// MediaInfo elements.
		setRemoteMediaInfo(callData.getRemoteMediaInfo());
		mSessionId = callData.getSessionId();
		mPushCallAccountId = callData.getPushCallSipAccountId();
		mSipCallId = callData.getSipCallId();
	}

    public int getCallId(){
		return mCallId;
	}

	/**
	 * Changes the identity used by equals and hashCode. Doing so while the object sits in a hash
	 * set or serves as a map key makes it unfindable there.
	 */
	public void setCallId(final int callId){
		mCallId = callId;
	}

	/*
	 * String containing the name and address of the remote user.
	 */
	public String getRemoteUri(){
		return mRemoteUri;
	}

	/**
	 * Give callers access to the name part of the call.  After the name is extracted,
	 * the dialplan rules may be applied.
	 */
	public String getRemoteUser(){
		return mRemoteUser;
	}
	
	public String getRemoteUserWithDomain() {
		return mRemoteUserWithDomain;
	}

	public String getRemoteUserNoDialPlanApplied() {
		return mRemoteUserNoDialPlanApplied;
	}

	public void setRemoteUserNoDialPlanApplied(final String remoteUserNoDialPlanApplied) {
		mRemoteUserNoDialPlanApplied = remoteUserNoDialPlanApplied;
	}
	
	public void setRemoteUserNoDialPlanAppliedForForward(final String forwardContent){
		String remoteUserNoDialPlanApplied = cleanUsernameAndDomain(forwardContent);
		
		setRemoteUserNoDialPlanApplied(remoteUserNoDialPlanApplied);
	}

	public String getRemoteSipDisplayName(){
		return mRemoteSipDisplayName;
	}

	public String getContactDisplayName(){
		return mContactDisplayName;
	}
	/**
	 * Contact display name if set, otherwise the SIP display name, unescaped.
        */
        public String getRemoteDisplayName(){
		// Prefers the contact name when it is non-empty. Example: with an empty contact name and
		// SIP name John%20Doe the result is John Doe after Uri.decode, while a contact name Jane
		// returns Jane whatever the SIP name is.
		String baseDisplay = mRemoteSipDisplayName;
		if (!TextUtils.isEmpty(mContactDisplayName))
			baseDisplay = mContactDisplayName;
		if(baseDisplay == null || TextUtils.isEmpty(baseDisplay)){
			baseDisplay = mRemoteSipDisplayName;
		}

		// Uri.decode turns malformed escapes into replacement characters; turn those back into %
		String displayNameEscaped = Uri.decode(baseDisplay).replace(UNICODE_REPLACEMENT_CHARACTER,"%");

		return  displayNameEscaped;
	}
    public static final String UNICODE_REPLACEMENT_CHARACTER = "\uFFFD";
	/**
	 * Cuts everything from the last '@' on, then everything up to and including a remaining
	 * "<sip:" or "<tel:". Example: Bob <sip:1234@host becomes Bob <sip:1234 and then 1234.
	 * displayString must not be null.
	 */
	private String removeDomain(String displayString){
		if(displayString.contains("@")) {
			int indexOfSeparator = displayString.lastIndexOf("@");
			displayString = displayString.substring(0, indexOfSeparator);
		}
		if (displayString.indexOf("<sip:") > -1)
			displayString = displayString.substring(displayString.indexOf("<sip:") + "<sip:".length());
		else if (displayString.indexOf("<tel:") > -1)
			displayString = displayString.substring(displayString.indexOf("<tel:") + "<tel:".length());
		return displayString;
	}
	
	/**
	 * Falls back in three steps: the remote display name, then the un-dialplanned user, then the
	 * raw URI. It returns null only when all three are empty. Both fallback branches trim the same
	 * way: drop up to and including the first "sip:" (or "tel:" when sip: is absent), cut at the
	 * first ';' and then at the first '>', and strip the domain through removeDomain when
	 * addDomain is false.
	 */
	public String getCallDisplayString(boolean addDomain){
		String displayString = null;
		displayString = getRemoteDisplayName();
		if (TextUtils.isEmpty(displayString)){
			displayString = getRemoteUserNoDialPlanApplied();
			if (TextUtils.isEmpty(displayString)){
				if (TextUtils.isEmpty(getRemoteUri()))
					return null;
				displayString = getRemoteUri();
				if (displayString.indexOf("sip:") > -1)
					displayString = displayString.substring(displayString.indexOf("sip:") + 4);
				else if (displayString.indexOf("tel:") > -1)
					displayString = displayString.substring(displayString.indexOf("tel:") + 4);
				if (displayString.indexOf(";") > -1)
					displayString = displayString.substring(0, displayString.indexOf(";"));
				if (displayString.indexOf(">") > -1)
					displayString = displayString.substring(0, displayString.indexOf(">"));
				// Removing the domain string
				if(!addDomain){
					displayString = removeDomain(displayString);
				}
				return displayString;
			}
			else {
				if (displayString.indexOf("sip:") > -1)
					displayString = displayString.substring(displayString.indexOf("sip:") + 4);
				else if (displayString.indexOf("tel:") > -1)
					displayString = displayString.substring(displayString.indexOf("tel:") + 4);
				if (displayString.indexOf(";") > -1)
					displayString = displayString.substring(0, displayString.indexOf(";"));
				if (displayString.indexOf(">") > -1)
					displayString = displayString.substring(0, displayString.indexOf(">"));
				// Removing the domain string
				if(!addDomain){
					displayString = removeDomain(displayString);
				}
				
				return displayString;
			}
		}

		// Reached only with a non-empty display name, which is returned untouched whatever
		// addDomain says.
		return displayString;
	}

	public void setContactDisplayName(final String name){
		Log.d(LOG_TAG, "setContactDisplayName " + name);
		mContactDisplayName = name;
	}

	/**
	 * Re-derives the user-with-domain and user from the new URI, and fills the SIP display name
	 * only if it is empty. mRemoteDomain and the un-dialplanned user keep their old values. With
	 * alreadyCleaned true, extractUserName uses the cleaned value directly and may substitute the
	 * display name when there is no usable '@'. With false, it cleans the value a second time.
	 */
	public void setRemoteUri(String remoteUri, boolean alreadyCleaned){
		mRemoteUri = remoteUri;
		if (TextUtils.isEmpty(mRemoteSipDisplayName))
			mRemoteSipDisplayName = extractDisplayName(remoteUri);
		mRemoteUserWithDomain = cleanUsernameAndDomain(remoteUri);
		mRemoteUser = extractUserName(mRemoteUserWithDomain, alreadyCleaned);
	}

	/**
	 * Allow settings displayName if needed
	 */
	public void setRemoteDisplayName(String displayName){
		mRemoteSipDisplayName = displayName;
	}

	public String getRemoteDomain() {
		return mRemoteDomain;
	}
	
	public void setRemoteDomain(final String domain) {
		mRemoteDomain = domain;
	}

	public boolean getOnHold(){
		return mOnHold;
	}
	
	public void setOnHold(final boolean onHold){
		mOnHold = onHold;
	}
	public boolean getPreConfHold() {
		return mPreConfHold;
	}
	public void setPreConfHold(boolean hold) {
		mPreConfHold = hold;
	}
	public boolean getRemoteHold() {
		return mRemoteHold;
	}
	
	public void setRemoteHold(final boolean remoteHold){
		mRemoteHold = remoteHold;
	}
	
	public boolean getVideoRemoteHold() {
		return mVideoRemoteHold;
	}
	
	public void setVideoRemoteHold(final boolean videoRemoteHold){
		mVideoRemoteHold = videoRemoteHold;
	}
	
	public void setForcedHoldByNativeCall(final boolean forcedHoldByNativeCall){
		mForcedHoldByNativeCall = forcedHoldByNativeCall;
	}
	
	public boolean getForcedHoldByNativeCall(){
		return mForcedHoldByNativeCall;
	}
	
	public void setForcedHoldByVOIPCall(final boolean forcedHoldByVOIPCall){
		mForcedHoldByVOIPCall = forcedHoldByVOIPCall;
	}
	
	public boolean getForcedHoldByVOIPCall(){
		return mForcedHoldByVOIPCall;
	}
	
	public void setForcedHoldByVOIPCallId(final int forcedHoldByVOIPCallId){
		mForcedHoldByVOIPCallId = forcedHoldByVOIPCallId;
	}
	
	public int getForcedHoldByVOIPCallId(){
		return mForcedHoldByVOIPCallId;
	}

	/**
	 * Stores the flag and the triggering call together, so passing false and null clears both.
	 */
	public void setToResume(boolean toResume, CallData newCall) {
		mHoldDueToNewCall = toResume;
		mNewCall = newCall;
	}

	public boolean isHoldDueToNewCall() {
		return mHoldDueToNewCall;
	}

	public CallData getNewCallThatTriggeredHold() {
		return mNewCall;
	}

	public boolean isVideoLocalInited() {
		 return mVideoLocalInited;
	}

	public void setVideoLocalInited(final boolean videoLocalInited) {
		mVideoLocalInited = videoLocalInited;
	}

	public void setForcedHold(final boolean forcedHold) {
		mForcedHold = forcedHold;
	}

	public boolean getForcedHold() {
		return mForcedHold;
	}

	public boolean getInConference(){
		return mInConference;
	}
	
	/**
	 * The analytics flag is only ever set here, never cleared. AnalyticsData therefore keeps
	 * recording that the call was in a conference even after it leaves.
	 */
	public void setInConference(final boolean inConference){
		mInConference = inConference;
		if (inConference)
			mAnalyticsData.setWasInConference(inConference);
	}
	
	public boolean getInServerConference(){
		return mInServerConference;
	}
	
	public void setInServerConference(final boolean inServerConference){
		mInServerConference = inServerConference;
	}
	
	public boolean getCallCancelled(){
		return mCallCancelled;
	}
	
	public void setCallCancelled(final boolean callCancelled){
		mCallCancelled = callCancelled;
	}

	public boolean getCallRejected(){
		return mCallRejected;
	}
	
	public void setCallRejected(final boolean callRejected){
		mCallRejected = callRejected;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(final int statusCode){
		mStatusCode = statusCode;
	}
	
	public String getStatusText() {
		return mStatusText;
	}
	
	public void setStatusText(String statusText){
		mStatusText = statusText;
	}

	public String getMediaCodec(){
		return mMediaCodec;
	}
	
	public void setMediaCodec(final String mediaCodec){
		mMediaCodec = mediaCodec;
	}
	
	public Boolean getIsAudioEncrypted(){
		return mIsAudioEncrypted;
	}

	/**
	 * The encryption setters unbox their Boolean argument into a primitive field, so passing null
	 * throws NullPointerException.
	 */
	public void setIsAudioEncrypted(final Boolean isAudioEncrypted){
		this.mIsAudioEncrypted = isAudioEncrypted;
	}

	public Boolean getIsVideoEncrypted(){
		return mIsVideoEncrypted;
	}

	public void setIsVideoEncrypted(final Boolean isVideoEncrypted){
		this.mIsVideoEncrypted = isVideoEncrypted;
	}

	public ICallStateObserver.ECallStates getCallState() {
		return mState;
	}

	public void setCallState(final ICallStateObserver.ECallStates callState){
		mState = callState;
	}

	public ICallStateObserver.ECallStates getPrevCallState()  {
		return mPrevState;
	}

	public void setPrevCallState(ICallStateObserver.ECallStates prevState) {
		mPrevState = prevState;
	}
	
	public void setDuplicate(final boolean duplicate){
		mDuplicate = duplicate;
	}

	public boolean getDuplicate(){
		return mDuplicate;
	}

	public long getCallTimer(){
		return mCallTimer;
	}
	
	public void setCallStartTimestamp(final long timestamp){
		mCallStartTimestamp = timestamp;
	}

	public long getCallStartTimestamp() {
		return mCallStartTimestamp;
	}

	/**
	 * Each call restarts mCallTimer, so calling this again resets the displayed duration to zero.
	 */
	public void setCallAnswerTimestamp(final long callAnswerTimestamp){
		mCallAnswerTimestamp = callAnswerTimestamp;
		/* call duration timer should start when call is answered. */
		mCallTimer = SystemClock.uptimeMillis();
	}

	public long getCallAnswerTimestamp() {
		return mCallAnswerTimestamp;
	}

	public void setCallDisconnectTimestamp(final long timestamp){
		mCallDisconnectTimestamp = timestamp;
	}

	public long getCallDisconnectTimestamp() {
		return mCallDisconnectTimestamp;
	}
	
	public void setDirection(final int direction){
		mDirection = direction;
	}

	public int getDirection(){
		return mDirection;
	}

	private String mContactMethod;
	public void setContactMethod(String method) {
		mContactMethod=method;
	}
	
	public String getContactMethod(){
		return mContactMethod;
	}

	public String getCollabUrl() {
		return mCollabUrl;
	}

	public void setCollabUrl( final String collabUrl ) {
		mCollabUrl = collabUrl;
	}

	public boolean isHostedCollab(){
		return mIsHostedCollab;
	}

	public void setHostedCollab( final boolean isHostedCollab ) {
		mIsHostedCollab = isHostedCollab;
	}

	public boolean isVccsCall(){
		return mIsVccsCall;
	}


	public void setVccsCall( final boolean isVccsCall ) {
		mIsVccsCall = isVccsCall;
	}

	// provides a way to access the remote name via the URI in case we need it.
	private String extractDisplayName(String remoteUri) {
		String displayName = remoteUri;
		displayName = displayName.trim();
		
		// Example: sip:1234 or a bare number has no '@', so the result is an empty name.
		if (!displayName.contains("@")) {
			// make sure it actually looks like a valid display name / user string before returning anything
			return "";
		}
		
		int index = displayName.indexOf("sip:");
		if (index >= 0) {
			displayName = displayName.substring(0, index);
			index = displayName.indexOf("<");
			if (index >= 0)
				displayName = displayName.substring(0, index);
		}
		else {
			index = displayName.indexOf("tel:");
			if (index >= 0) {
				displayName = displayName.substring(0, index);
				index = displayName.indexOf("<");
				if (index >= 0)
					displayName = displayName.substring(0, index);
			}
		}
		displayName = displayName.trim();
		// A leading quote makes this drop the first and last characters, treating them as the
		// surrounding quotes.
		if (!displayName.isEmpty() && displayName.charAt(0) == '"')
			displayName = displayName.substring(1, displayName.length() - 1);
		
		Log.d(LOG_TAG, "extractDisplayName displayName " + displayName);
		return displayName;
	}
	
	private String extractUserName(String remoteUri, boolean alreadyCleaned) {
		
		if (!alreadyCleaned)
			remoteUri = cleanUsernameAndDomain(remoteUri);
		
		int index = remoteUri.lastIndexOf("@");
		if(index > 0){
			remoteUri = remoteUri.substring(0, index);
		}
		else if (alreadyCleaned){
			// already cleaned? then use display name...
			if (!TextUtils.isEmpty(mRemoteSipDisplayName))
				remoteUri = mRemoteSipDisplayName;
		}
		
		Log.d(LOG_TAG, "extractUserName: userName = " + remoteUri);
		return remoteUri;
	}
	
	/**
	 * Takes everything after the first '@', whereas extractUserName cuts at the last one. For
	 * a@b@c the domain is b@c and the user is a@b. Returns null when there is no '@' or the '@' is
	 * the first character.
	 */
	private String extractDomain(String remoteUri) {
		int index = remoteUri.indexOf("@");
		String domain = null;
		if(index > 0){
			domain = remoteUri.substring(index + 1);
		}
		return domain;
	}
	
	private String cleanUsernameAndDomain(String username){
		
		String lowerCaseUsername = username;
		int startIndex = lowerCaseUsername.indexOf("sip:");
		int endIndex = -1;
		
		if(startIndex >= 0)
		{
			startIndex += 4;
			
			//try find the end sip if there is one
			endIndex = lowerCaseUsername.indexOf('>', startIndex);
			if(endIndex != -1){
				username = username.substring(0, endIndex);
			}
			username = username.substring(startIndex);
		}else{
			startIndex = lowerCaseUsername.indexOf("tel:");
			if(startIndex >= 0)
			{
				startIndex += 4;
				
				//try find the end sip if there is one
				endIndex = lowerCaseUsername.indexOf('>', startIndex);
				if(endIndex != -1){
					username = username.substring(0, endIndex);
				}
				username = username.substring(startIndex);
			}
		}
		
		// Escapes are decoded before the separator search, so an escaped ';' or '@' in the user
		// part is then treated as a real separator.
		username = replaceEscapedCharSequence(username);
		
		// Format is 'username;user=phone@domain' or is 'username@domain;user=phone'?
		if(username.contains(";")){
			int semicolon = username.indexOf(";");
			if(username.contains("@")){

				int atCharacter = username.indexOf("@");
				
				if(semicolon < atCharacter){
					// 'username;user=phone@domain'
					username = username.substring(0, semicolon) + username.substring(atCharacter);
				}else{
					// 'username@domain;user=phone'
					username = username.substring(0, atCharacter) + username.substring(atCharacter, semicolon);
				}
			}
		}
		
		return username;
	}
	
	/**
	 * Decodes escape sequences in a SIP user name.
	 *  
	 *  The format for these escape sequences:
	 *  %xy where xy is the hex value of the character
	 *  
	 * @param username - String
	 * @return String, with escaped characters decoded 
	 */
	private String replaceEscapedCharSequence(String username){
		/*  We replace each character we find with its string equivalent
		 *  parse every char string of %xy where x and y are replaced with hex chars
		 */
		boolean sequenceFound = true;
		// startIdx only moves forward, and each sequence found replaces every occurrence of the
		// same text. Example: a%41b becomes aAb. %2541 becomes %41 and stays that way, because the
		// search resumes after the '%' that the first decode produced.
		int startIdx = 0;
		// Keep replacing every escaped character
		while(sequenceFound){
			int idx = username.indexOf('%', startIdx);
			
			// Make sure 2 chars exists after idx
			if(idx == -1 || idx > (username.length() - 3)){
				sequenceFound = false;
			}else{
				// Got an escape sequence, get the 3 chars in question
				String oldEscapedValue =  username.substring(idx, idx+3);
				// now parse the hex into a char
				String newValue = decodeEscapedText(oldEscapedValue);
				
				// An undecodable sequence such as %zz yields an empty string and is left in place,
				// and the search still moves past it.
				if(!TextUtils.isEmpty(newValue)){
					// replace the value in the entire string
					username = username.replace(oldEscapedValue, newValue);
				}
				// Increase idx, to not replace the same char over again
				startIdx = idx + 1;
			}
		}

		return username;
	}
	
	/**
	 * Parses the two characters after '%' as hex and masks the result to one byte. new
	 * String(bytes) uses the platform default charset, which is UTF-8 on Android, so a lone byte
	 * of 0x80 or more decodes to U+FFFD. Any parse failure is logged and returns an empty string.
	 */
	private String decodeEscapedText(String escapedText){
		// eliminate % at beginning of string
		String textValue = escapedText.substring(1, escapedText.length());
		try {
			// convert string hex value into a decimal
			byte[] bytes = new byte[1];
			int decimalValue = Integer.parseInt(textValue, 16);
			bytes[0] = (byte)(0xff & decimalValue);
			// return the char corresponding inside a byte array
			return new String(bytes);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error trying to parse escaped value in the SIP username - " + e.toString());
			return "";
		}
	}

	public void setMediaStateChange(boolean change) {
		mediaStateChange = change;
	}
	
	public boolean isMediaStateChange() {
		return mediaStateChange;
	}

	public void setCallStartedEventSent(boolean eventSent) {
		callStartedEventSent = eventSent;
	}

	public boolean isCallStartedEventSent() {
		return callStartedEventSent;
	}

	public void setAccountNickname(String nickname) {
		mAccountNickname = nickname;
	}

	public String getAccountNickname() {
		return mAccountNickname;
	}

	public void setPreCallPresence(OwnPresence presence) {
		mPreCallPresence = presence;
	}

	public OwnPresence getPreCallPresence() {
		return mPreCallPresence;
	}

	public String getCallInfo() {
		return mCallInfo;
	}
	
	public void setCallInfo(final String callInfo){
		mCallInfo = callInfo;
	}

	public void setCallRedirected(boolean isCallRedirected) {
		mCallRedirected = isCallRedirected;
	}

	public boolean getCallRedirected() {
		return mCallRedirected;
	}
	
	public void setCallDispositionVM(final boolean callDispositionVM){
		mCallDispositionVM = callDispositionVM;
	}

	/**
	 * Matches only the contact display name against the localized voicemail string, exactly and
	 * case-sensitively. It ignores mCallDispositionVM, and a null contact name gives false.
	 */
	public boolean isVoiceMail(@NonNull final Context context){
		String voiceMailString = context.getString(R.string.tVoiceMail);
		String name = getContactDisplayName();
		
		return TextUtils.equals(name, voiceMailString);
	}
	
	public boolean isCallDispositionVM(){
		return mCallDispositionVM;
	}

	public void setHangupRequested(boolean hangupRequested) {
		mHangupRequested = hangupRequested;
	}

	public boolean isHangupRequested() {
		return mHangupRequested;
	}

	public boolean isSuppressLog() {
		return suppressLog;
	}

	public void setSuppressLog(boolean suppressLog) {
		this.suppressLog = suppressLog;
	}

	public boolean isSuppressMissedCall() {
		return suppressMissedCall;
	}

	public void setSuppressMissedCall(boolean suppressMissedCall) {
		this.suppressMissedCall = suppressMissedCall;
	}

	public String getForwardTo() {
		return mForwardTo;
	}

	public void setForwardTo(String forwardTo) {
		mForwardTo = forwardTo;
	}

	public void setBlindTransferInited(boolean inited){
		mBlindTransferInited = inited;
	}

	public boolean isBlindTransferInited(){
		return mBlindTransferInited;
	}

	public void setTransferStatus(int statusCode){
		mTransferStatusCode = statusCode;
	}

	public int getTransferStatus(){
		return mTransferStatusCode;
	}

	/**
	 * A stored status of 0, meaning no error recorded, or one of the listed codes allows a
	 * transfer. Any other code blocks it; for example, after setTransferStatus(500) this returns
	 * true.
	 */
	public boolean isTransferPossible(){
		return ((mTransferStatusCode == 0) ||
				(mTransferStatusCode == CallManager.STATUS_CODE_NOT_FOUND) ||
				(mTransferStatusCode == CallManager.STATUS_CODE_BUSY_HERE) ||
				(mTransferStatusCode == CallManager.STATUS_CODE_REQUEST_TERMINATED) ||
				(mTransferStatusCode == 500));
	}

	public ICallStateObserver.EMediaStatus getAudioMediaStatus() {
		return audioMediaStatus;
	}

	public void setAudioMediaStatus(final ICallStateObserver.EMediaStatus audioMediaStatus) {
		this.audioMediaStatus = audioMediaStatus;
	}

	public ICallStateObserver.EMediaStatus getVideoMediaStatus() {
		return videoMediaStatus;
	}

	public void setVideoMediaStatus(final ICallStateObserver.EMediaStatus videoMediaStatus) {
		this.videoMediaStatus = videoMediaStatus;
	}

	public void setEnterpriseCall( final boolean enterpriseCall ) {
		mEnterpriseCall = enterpriseCall;
	}

	public boolean isEnterpriseCall() {
		return mEnterpriseCall;
	}

	public int getCallIdToBeAnswered() {
		return mCallIdToBeAnswered;
	}

	public void setCallIdToBeAnswered(int callIdToBeAnswered) {
		mCallIdToBeAnswered = callIdToBeAnswered;
	}

	public boolean isCallBeingReplaced() {
		return mCallBeingReplaced;
	}

	public void setCallBeingReplaced(boolean callBeingReplaced) {
		this.mCallBeingReplaced = callBeingReplaced;
	}

	public boolean isSecureMediaAvailable() {
		return secureMediaAvailable;
	}

	public void setSecureMediaAvailable(boolean secureMediaAvailable) {
		this.secureMediaAvailable = secureMediaAvailable;
	}

	/**
	 * Returns the internal list itself, so a caller that modifies it changes this call's stored
	 * media info.
	 */
	public List<Conversation.MediaInfo> getRemoteMediaInfo() {
		return remoteMediaInfo;
	}

	/**
	 * Stores a shallow copy, so later changes to the caller's list do not reach this object,
	 * though the MediaInfo elements are shared. A null or empty list is stored as null.
	 */
	public void setRemoteMediaInfo(final List<Conversation.MediaInfo> remoteMediaInfo) {
		if (remoteMediaInfo != null && remoteMediaInfo.size() > 0) {
			this.remoteMediaInfo = new ArrayList<>(remoteMediaInfo.size());
			for (Conversation.MediaInfo info : remoteMediaInfo) {
				this.remoteMediaInfo.add(info);
			}
		} else
			this.remoteMediaInfo = null;
	}

	public boolean isAboutToBeHeld() {
		return mIsAboutToBeHeld;
	}

	public void setIsAboutToBeHeld(boolean isAboutToBeHeld) {
		this.mIsAboutToBeHeld = isAboutToBeHeld;
	}
	
	public Object getGuiData() {
		return mGuiData;
	}

	public void setGuiData(Object data) {
		mGuiData = data;
	}

	/**
	 * Per-call metrics reached through getAnalyticsData. The strings start empty and the network
	 * type starts at NONE. setDataConnType is package-private, so only code in this package can
	 * set the connection type.
	 */
	public static class AnalyticsData{
		private boolean mIsOneWayAudioObserved;
		private boolean mNetworkAddrChanged;
		private boolean mWasInConference;
		private String mVQmonReport = "";
		private String mAudioCodec = "";
		private String mVideoCodec = "";
		private INetworkObserver.ENetworkType mDataConnType = INetworkObserver.ENetworkType.NONE;

		public AnalyticsData() {
		}

		public boolean isOneWayAudio() {
			return mIsOneWayAudioObserved;
		}
		public void setOneWayAudio(boolean isOneWayAudio) {
			this.mIsOneWayAudioObserved = isOneWayAudio;
		}
		public void setVQmonReport(String report) {
			mVQmonReport = report;
		}
		public String getVQmonReport() {
			return mVQmonReport;
		}
		public void setNetworkAddressChanged(boolean changed) {
			mNetworkAddrChanged = changed;
		}
		public boolean isNetworkAddressChanged() {
			return mNetworkAddrChanged;
		}
		public void setWasInConference(boolean was) {
			this.mWasInConference = was;
		}
		public boolean wasInConference() {
			return mWasInConference;
		}
		public String getAudioCodec() {
			return mAudioCodec;
		}
		public String getVideoCodec() {
			return mVideoCodec;
		}
		public void setAudioCodec(String audioCodec) {
			mAudioCodec = audioCodec;
		}
		public void setVideoCodec(String videoCodec) {
			mVideoCodec = videoCodec;
		}
		public INetworkObserver.ENetworkType getDataConnType() {
			return mDataConnType;
		}
		void setDataConnType(INetworkObserver.ENetworkType dataConnType) {
			mDataConnType = dataConnType;
		}
	}

	public void setCallRecorded( final boolean isCallRecorded ) {
		mIsCallRecorded = isCallRecorded;
	}

	public boolean isCallRecorded() {
		return mIsCallRecorded;
	}

	public void setAutoRecordStarted( final boolean isAutoRecordStarted ){
		mIsAutoCallRecordStarted = isAutoRecordStarted;
	}

	public boolean isAutoRecordStarted() {
		return mIsAutoCallRecordStarted;
	}

	public AnalyticsData getAnalyticsData() {
		return mAnalyticsData;
	}

	public boolean isToBeAutoAnswered() {
		return mToBeAutoAnseredIfIntercom;
	}

	public void setIsToBeAutoAnswered( final boolean isToBeAutoAnswered ) {
		this.mToBeAutoAnseredIfIntercom = isToBeAutoAnswered;
	}

	public ECallType getCallType() {
		return mCallType;
	}

	/**
	 * Defaults to true and is separate from suppressLog. The copy constructor copies suppressLog
	 * but not this flag, so a copy starts with true.
	 */
	private boolean toWriteLog = true;
	public void setToWriteLog(boolean toWriteLog) {
		this.toWriteLog = toWriteLog;
	}

	public boolean getToWriteLog() {
		return toWriteLog;
	}
	
	/**
	 * For intercom types on an outgoing call, this blanks the remote user, user-with-domain and
	 * SIP display name and sets the domain to INTERCOMTAG. setDirection(DIRECTION_OUTGOING) must
	 * therefore come first. Setting Generic afterwards does not restore the blanked values.
	 */
	public void setCallType(ECallType callType) {
		mCallType = callType;
		if (mCallType == CallData.ECallType.INTERCOM_1TOMANY 
				|| mCallType == CallData.ECallType.INTERCOM_1TO1) {
			if (mDirection == CallData.DIRECTION_OUTGOING) {
				mRemoteDomain = INTERCOMTAG;
				mRemoteSipDisplayName = "";
				mRemoteUserWithDomain = "";
				mRemoteUser = "";
			}
		}
	}

	public int getPushCallSipAccountId() {
		return mPushCallAccountId;
	}

	// returns true if the audio media of the call is active
	public boolean isActive() {
		// Only the audio status counts. A call whose video is active but whose audio is not ACTIVE
		// is reported as inactive.
		return (getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE);
	}

	public void setDialogId(String dialogId) {
		mDialogId = dialogId;
	}

	public String getDialogId() {
		return mDialogId;
	}

	@Override
	public String toString() {
		// Uses the domain-keeping display string. A null display string prints Unknown call and a
		// null state prints Unknown state, each on its own line.
		String callDisplay = getCallDisplayString(true);
		String callState = getCallState() == null ? "Unknown state" : getCallState().name();
		return (callDisplay == null ? "Unknown call": callDisplay.trim()) + "\n" +
				callState;
	}

	public boolean isCallForwarded() {
		return mCallForwarded;
	}

	public void setCallForwarded(final boolean callForwarded) {
		mCallForwarded = callForwarded;
	}

    /**
     * Only ever sets the flag to true. Nothing in this class clears it, and the copy constructor
     * carries it over.
     */
    public void setAnswered() {
        mAnswered = true;
    }

    public boolean getAnswered(){
        return mAnswered;
    }

	@Override
	public boolean equals(Object o) {
		// Two objects are equal whenever their call ids match. A copy made by the copy constructor
		// therefore equals its source even after either one changes, and null gives false through
		// instanceof.
		return o instanceof CallData && ((CallData) o).getCallId() == getCallId();
	}

	@Override
	public int hashCode() {
		// The call id itself serves as the hash, which keeps hashCode consistent with equals.
		return getCallId();
	}
}
