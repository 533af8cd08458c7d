/*
 * Tracks native call state as a three-value status and turns transitions into session events. The
 * constructor attaches this object to the TAPI singleton and seeds the status from
 * TelephonyManager. Each onCallStateChanged maps the new state, drops repeats, and fires events
 * chosen by the previous and new pair. callStarted and callTerminated fill and clear the remote
 * party and start time. Observers attach through getObservable, which returns this object.
 * ForceIncoming and ForceTapiEvent inject events from background threads for debugging.
 */
package com.lanvino.common.tapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

import java.util.Date;

public class TAPICallSession implements ITAPICallSession, IObservable<ITAPISessionObserver>, ITAPIObserver, ITAPISimulate {
    private static final String LOG_TAG = "TAPICallSession";

	private Context _mContext;
	private ECallStatus _mStatus;
	private String _mRemotePartyNumber;
	private String _mRemotePartyDisplayName;
	/**
	 * Chooses when OnNativeIncomingCall fires: on answering a ringing call when true, or on
	 * entering ringing when false.
	 */
	private boolean _mHoldSIPCallOnlyWhenNativeConnected = true;
	private Date _mCallStartDate;


	private SyncObservableDelegate<ITAPISessionObserver> m_observableAdapter = new SyncObservableDelegate<ITAPISessionObserver>();

	/**
	 * _mContext must be assigned before GetTelephonyManagerCallState, which reads it. Seeding from
	 * the real state means a call already active at construction does not trigger callStarted.
	 */
	public TAPICallSession(final Context aContext, boolean aHoldSIPCallOnlyWhenNativeConnected)
	{
		// listen for native call state changes
		TAPI.instance(aContext).attachWeakObserver(this);

		_mContext = aContext;
		_mStatus = GetTelephonyManagerCallState();
		_mHoldSIPCallOnlyWhenNativeConnected = aHoldSIPCallOnlyWhenNativeConnected;
	}

	@Override
	public void unsubscribe() {
		TAPI.instance(_mContext).detachObserver(this);
	}

	/**
	 * Unknown states fall back to idle, the same mapping onCallStateChanged uses.
	 */
	private ECallStatus GetTelephonyManagerCallState() {
		ECallStatus status = ECallStatus.EStatusIdle;
		TelephonyManager tpm = (TelephonyManager) _mContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		switch (tpm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				status = ECallStatus.EStatusRinging;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				status = ECallStatus.EStatusOffHook;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
			default:
				status = ECallStatus.EStatusIdle;
				break;
		}
		return status;
	}

	@Override
	public String GetRemotePartyAddress() {
		return _mRemotePartyNumber;
	}

	@Override
	public String GetRemotePartyDisplayName() {
		return _mRemotePartyDisplayName;
	}

	@Override
	public void SetRemotePartyAddress(String aRemotePartyNumber) {
		_mRemotePartyNumber = aRemotePartyNumber;
	}

	@Override
	public void SetRemotePartyName(String aRemotePartyDisplayName) {
		_mRemotePartyDisplayName = aRemotePartyDisplayName;
	}

	@Override
	public Date GetCallStartTime() {
		return _mCallStartDate;
	}

	@Override
	public void DialCall(String aTargetNumber) {
		Uri ourCall = Uri.fromParts("tel", aTargetNumber, null);
		Intent intent = new Intent(Intent.ACTION_CALL, ourCall);
		// NEW_TASK is needed because the context passed in need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_mContext.startActivity(intent);
	}

	@Override
	public void HangUp() {
	}

	@Override
	public ECallStatus GetCallStatus() {
		return _mStatus;
	}

	/**
	 * Injects an off-hook event. From idle it starts the call and reports an externally dialed
	 * number; from ringing it reports an incoming call when the hold flag is set.
	 */
	public void OnIncomingState(String aNumber) {
		onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, aNumber);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// For example, RINGING then OFFHOOK with the flag set gives ringing to off-hook: a status
		// change plus OnNativeIncomingCall. IDLE afterwards gives termination and then
		// OnPhoneReady.
		ECallStatus previousStatus = _mStatus;
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				_mStatus = ECallStatus.EStatusRinging;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				_mStatus = ECallStatus.EStatusOffHook;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
			default:
				_mStatus = ECallStatus.EStatusIdle;
				break;
		}
		// Repeated callbacks for the same state end here, so two RINGING callbacks fire events
		// once.
		if (previousStatus == _mStatus) {
			return;
		}

		// Only leaving idle records a call. A later ringing to off-hook keeps the number and time
		// stored at ringing.
		if (ECallStatus.EStatusIdle == previousStatus && ECallStatus.EStatusIdle != _mStatus) {
			callStarted(incomingNumber);
		}
		// The generic status change always fires before the transition-specific events.
		fireOnTAPICallStatusChanged(this);
		if (_mHoldSIPCallOnlyWhenNativeConnected) {
			if (ECallStatus.EStatusRinging == previousStatus && ECallStatus.EStatusOffHook == _mStatus) {
				fireOnNativeIncomingCall(this);
			}
		} else {
			if (ECallStatus.EStatusRinging == _mStatus) {
				fireOnNativeIncomingCall(this);
			}
		}

		// Idle to off-hook with no ringing between is reported as a number dialed outside this
		// code, e.g. OnExternallyDialedNumber with the callback's number.
		if (ECallStatus.EStatusIdle == previousStatus && ECallStatus.EStatusOffHook == _mStatus) {
			fireOnExternallyDialedNumber(incomingNumber);
		}
		// Fields are cleared before observers hear of termination, so OnNativeCallTerminated sees
		// a null address, name and start time. Ringing to idle, an unanswered call, fires no
		// termination and leaves the fields set.
		if (ECallStatus.EStatusOffHook == previousStatus && ECallStatus.EStatusIdle == _mStatus) {
			callTerminated();

			fireOnNativeCallTerminated(this);
		}
		// Every return to idle fires OnPhoneReady, after the termination event when both apply.
		if (ECallStatus.EStatusIdle != previousStatus && ECallStatus.EStatusIdle == _mStatus) {
			fireOnPhoneReady();
		}
	}

	private void callTerminated() {
		_mRemotePartyNumber = null;
		_mRemotePartyDisplayName = null;
		_mCallStartDate = null;
	}

	private void callStarted(String aPartyNumber) {
		_mRemotePartyNumber = aPartyNumber;
		// The display name starts as the number until SetRemotePartyName replaces it.
		_mRemotePartyDisplayName = aPartyNumber;
		_mCallStartDate = new Date();
	}

	@Override
	public void attachWeakObserver(ITAPISessionObserver aObserver) {
		m_observableAdapter.attachWeakObserver(aObserver);
	}

	@Override
	public void detachObserver(ITAPISessionObserver aObserver) {
		m_observableAdapter.detachObserver(aObserver);
	}

	private void notifyObserver(INotificationAction<ITAPISessionObserver> action) {
		m_observableAdapter.notifyObservers(action);
	}

	void fireOnTAPICallStatusChanged(final ITAPICallSession aCall) {
		notifyObserver(new INotificationAction<ITAPISessionObserver>() {
			@Override
			public void execute(ITAPISessionObserver aObserver) {
				aObserver.OnTAPICallStatusChanged(aCall);
			}
		});
    }

    void fireOnNativeIncomingCall(final ITAPICallSession aIncomingCall)
    {
		notifyObserver(new INotificationAction<ITAPISessionObserver>()
		{
			@Override
			public void execute(ITAPISessionObserver aObserver)
			{
				aObserver.OnNativeIncomingCall(aIncomingCall);
			}
		});
    }

    void fireOnExternallyDialedNumber(final String targetAddress)
    {
		notifyObserver(new INotificationAction<ITAPISessionObserver>()
		{
			@Override
			public void execute(ITAPISessionObserver aObserver)
			{
				aObserver.OnExternallyDialedNumber(targetAddress);
			}
		});
    }

	void fireOnPhoneReady()
    {
		notifyObserver(new INotificationAction<ITAPISessionObserver>()
		{
			@Override
			public void execute(ITAPISessionObserver aObserver)
			{
				aObserver.OnPhoneReady();
			}
		});
    }

	void fireOnNativeCallTerminated(final ITAPICallSession call)
    {
		notifyObserver(new INotificationAction<ITAPISessionObserver>()
		{
			@Override
			public void execute(ITAPISessionObserver aObserver)
			{
				aObserver.OnNativeCallTerminated(call);
			}
		});
    }

    //For Debugging purpose
    @Override
	public void ForceIncoming()
	{
    	// Observers are called from a new thread after about 3 s. The status and fields are left
    	// unchanged.
    	final ITAPICallSession session = this;
		new Thread("ForceIncomingThread"){
			public void run()
			{
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e)
				{
					Log.e("TAPICallSession", "Exception", e);
				}
				fireOnNativeIncomingCall(session);
			}
		}.start();
	}

    //For Debugging purpose
    @Override
	public void ForceTapiEvent(ESimulState aSimulState, String aNumber)
	{
    	// Sets the status directly and bypasses the transition logic, so no start, termination or
    	// other events occur. Only OnTAPICallStatusChanged fires, about 2 s later from a new
    	// thread.
    	switch(aSimulState)
    	{
    	case idle:
			_mStatus = ECallStatus.EStatusIdle;			
    		break;
    	case offhook:
			_mStatus = ECallStatus.EStatusOffHook;
    		break;
    	case ringing:
			_mStatus = ECallStatus.EStatusRinging;
    		break;
    	}
    	// A null number keeps the current remote number.
    	if(aNumber != null)
    	{
        	_mRemotePartyNumber = aNumber;
    	}

    	final ITAPICallSession session = this;
		new Thread("ForceTapEventThread"){
			public void run()
			{
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e)
				{
					Log.e("TAPICallSession", "Exception", e);
				}
				fireOnTAPICallStatusChanged(session);
			}
		}.start();
	}

	/**
	 * Attaching through the returned object registers with this session's own delegate.
	 */
	@Override
	public IObservable<ITAPISessionObserver> getObservable()
	{
		return this;
	}
	
}
