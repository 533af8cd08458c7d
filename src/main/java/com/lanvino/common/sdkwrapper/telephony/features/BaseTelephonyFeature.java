package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Any class implementing some telephony feature functionality should extend this class
 *
 */
public abstract class BaseTelephonyFeature implements TelephonyFeature {
	
	private String                      LOG_TAG         =   "BaseTelephonyFeature";
	/**
	 * Guarded by its own monitor; the fire methods iterate under the same lock, so a listener that
	 * adds or removes listeners from a callback runs on the same thread and would modify the list
	 * mid-iteration.
	 */
	private List<TelephonyFeatureListener> listeners	=   new ArrayList<TelephonyFeatureListener>();
	protected CallManager               callMgr;
	/**
	 * Id of the call for which feature execution needs to be done
	 */
	protected int                       callId;
	/**
	 * Set to true by subclass handlers once any SDK event for this feature arrives; starts false
	 * for every instance.
	 */
	protected boolean                   responseReceived;
	
	/**
	 * A conference needs at least this many calls; ConferenceFeature also treats exactly this
	 * count as the case where losing one call ends the conference.
	 */
	public static final int MIN_CALLS_FOR_CONFERENCE=2;
	
	/**
	 * Constructor. Minimumly a callId should be provided to be executed by this feature.
	 * @param callId
	 */
	protected BaseTelephonyFeature(CallManager callMgr, int callId) {
	  this.callMgr = callMgr;
	  this.callId = callId;
	  this.responseReceived = false;
	}
	
	/**
	 * Add a {@link TelephonyFeatureListener}
	 * @param listener
	 */
	@Override
	public void addListener(TelephonyFeatureListener listener) {
	  synchronized (listeners) {
	    listeners.add(listener);
	  }
	}
	
	/**
	 * Remove a {@link TelephonyFeatureListener}
	 * @param listener
	 */
	@Override
	public void removeListener(TelephonyFeatureListener listener) {
	  synchronized (listeners) {
	    listeners.remove(listener);
	  }
	}
	
	/**
	 * This methods executes the feature instance
	 */
	@Override
	public void execute() throws Exception {
	}
	
	/**
	 * This method check if the feature instance can be executed
	 * @return true if the feature instance can be executed
	 */
	@Override
	public boolean canExecute() {
	  //Returning false is the base implementation,protecting the subclass features from incorrect executions.
	  //However the subclass should override this method if it have some rule.
	  return false;
	}
	
	@Override
	public int getCallId() {
		return callId;
	}

	@Override
	public boolean responseReceived() {
	    return responseReceived;
	}
	
	/**
	 * This methods cancels a feature instance which has already been initiated or being executed
	 */
	@Override
	public void cancel() throws Exception {
	}

	/**
	 * This method terminates and cleans up the feature instance.
	 * The call is marked as disconnected and a failure event is fired.
	 */
	@Override
	final public void terminate() throws Exception {
		Log.d(LOG_TAG, "terminate()");
		// Listener removal happens first so no further SDK event reaches this feature after the
		// call is marked disconnected.
		clean();
		// Assumes the call still exists in the manager; a missing call fails here before any
		// listener is told.
		CallData call = callMgr.getCall(callId);
		call.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
    // The call carries 408 while listeners receive 500 as the failure code.
    call.setStatusCode(CallManager.STATUS_CODE_REQUEST_TIMEOUT);
		fireFailureEvent(call, 500);
	}
	
	/**
	 * use for cleaning up
	 */
	void clean() {
	}
	
	/**
	 * This method notifies all the {@link TelephonyFeatureListener} registered
	 * with code 200
	 * @param callData
	 */
	protected void fireSuccessEvent(CallData callData) {
	  synchronized (listeners) {
	    for(TelephonyFeatureListener listener: listeners) {
	      // A new event object is built per listener, each with code 200.
	      listener.executionSuccess(new TelephonyFeatureEvent(this, callData, 200));
	    }
	  }
	}
	
	/**
	 * This method notifies all the {@link TelephonyFeatureListener} registered
	 * with the specified code
	 * @param code
	 * @param callData
	 */
	protected void fireFailureEvent(CallData callData, Integer code) {
	  synchronized (listeners) {
	    for(TelephonyFeatureListener listener: listeners) {
	      listener.executionFailure(new TelephonyFeatureEvent(this, callData, code));
	    }
	  }
	}
	
	/**
	 * This method notifies all the {@link TelephonyFeatureListener} registered
	 * with the specified code
	 * @param code
	 * @param callData
	 */
	protected void fireProgressEvent(CallData callData, Integer code) {
	  synchronized (listeners) {
	    for(TelephonyFeatureListener listener: listeners) {
	      listener.executionProgress(new TelephonyFeatureEvent(this, callData, code));
	    }
	  }
	}
	
	
}
