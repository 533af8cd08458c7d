/*
 * A process-wide singleton that relays Android call-state changes to attached ITAPIObserver
 * instances. The constructor posts listener creation and registration to the main looper, so
 * mPhoneStateListener is null until that runnable runs. attachWeakObserver counts observers and
 * re-registers listening when the count leaves zero. detachObserver unregisters when the count
 * returns to zero. TAPIPhoneStateListener calls onCallStateChanged, which fans out through
 * fireOnCallStateChanged, and fireOnOutgoingCall reuses that path as an off-hook event.
 */
package com.lanvino.common.tapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.SyncObservableDelegate;

public class TAPI implements IObservable<ITAPIObserver>
{
	private TAPIPhoneStateListener mPhoneStateListener;
	private Context _mContext;
	
	private SyncObservableDelegate<ITAPIObserver> m_observableAdapter = new SyncObservableDelegate<ITAPIObserver>();
	private int mObserverCount;
	static private TAPI ref;
	
    private TAPI (Context context)
    {
        _mContext = context;
        // Creation and registration run later on the main thread, so attachWeakObserver must
        // tolerate a still-null listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mPhoneStateListener = new TAPIPhoneStateListener(TAPI.this);
                ((TelephonyManager)_mContext.getSystemService(android.content.Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        });
    }
    
    /**
     * Only the first caller's context is stored, and later calls get the same instance whatever
     * context they pass. Synchronization prevents two threads from building two instances.
     */
    static public synchronized TAPI instance(Context context)
    {
        if (null == ref)
            ref = new TAPI(context);
        return ref;
    }
    
    /**
     * Throwing here keeps a second instance from being made by cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
	
    public void onCallStateChanged(int state, String incomingNumber)
    {
        fireOnCallStateChanged(state, incomingNumber);
    }
    
    public void fireOnOutgoingCall(String aOutgoingNumber)
    {
    	fireOnCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, aOutgoingNumber);
    }
    
	@Override
	public void attachWeakObserver(ITAPIObserver aObserver) 
	{
		m_observableAdapter.attachWeakObserver(aObserver);
		synchronized (this)
		{
			// The post-increment tests the old count, so only the 0 to 1 step re-registers. If the
			// listener is not built yet, the constructor's runnable does the registering instead.
			if (mObserverCount++ == 0 && null != mPhoneStateListener)
				((TelephonyManager)_mContext.getSystemService(android.content.Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	public void detachObserver(ITAPIObserver aObserver) 
	{
		// Telephony listening stops once no attached observer remains and resumes on the next
		// attach.
		m_observableAdapter.detachObserver(aObserver);
		synchronized (this)
		{
			// The floor at zero keeps extra detaches from driving the count negative, which would
			// stop the next attach from re-registering.
			if (mObserverCount > 0)
				mObserverCount--;
			if (mObserverCount == 0)
				((TelephonyManager)_mContext.getSystemService(android.content.Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	private void notifyObserver(INotificationAction<ITAPIObserver> action)
	{
		m_observableAdapter.notifyObservers(action);
	}
	
	/**
	 * state is a TelephonyManager CALL_STATE_* value, delivered unchanged to each observer through
	 * the delegate.
	 */
	public void fireOnCallStateChanged(final int state, final String incomingNumber)
	{
		notifyObserver(new INotificationAction<ITAPIObserver>()
		{
			@Override
			public void execute(ITAPIObserver aObserver) 
			{
				aObserver.onCallStateChanged(state, incomingNumber);
			}
		});
	}
}
