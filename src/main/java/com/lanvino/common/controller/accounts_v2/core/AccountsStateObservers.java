package com.lanvino.common.controller.accounts_v2.core;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Group and take care of observers. 
 *
 */
public class AccountsStateObservers implements IAccountsStateObserver {

	private static final String TAG = AccountsStateObservers.class.getSimpleName();
	/**
	 * Observers are held weakly, so a listener that is no longer referenced elsewhere is dropped
	 * without detach; callers must keep their own strong reference.
	 */
	private final List<WeakReference<IAccountsStateObserver>> mObservers = new ArrayList<WeakReference<IAccountsStateObserver>> ();
	

	public synchronized void attachObserver(IAccountsStateObserver observer) {
		mObservers.add(new WeakReference<IAccountsStateObserver>(observer));
	}

	public synchronized void detachObserver(IAccountsStateObserver observer) {
		for (int i=0; i<mObservers.size(); i++) {
			IAccountsStateObserver o = mObservers.get(i).get();
			// Removing at i then stepping i back keeps the loop from skipping the element that
			// shifts into slot i.
			if (o == null ||  o == observer) { //also clean up nulls (weak links that are null)
				mObservers.remove(i);
				i--;
			}
		}
	}
	

	/* ********************** IAccountsStateObserver ************************* */	
	@Override	
	public synchronized void onStateChanged(Account account, ERegistrationState state) {
		// Synchronized like attach and detach, since it removes cleared entries while
		// iterating; an observer that attaches or detaches from inside the callback changes the
		// list during this loop.
		for (int i=0; i<mObservers.size(); i++) {
			IAccountsStateObserver o = mObservers.get(i).get();
			if (o == null) {
				mObservers.remove(i);
				i--;
			}
			else 
				o.onStateChanged(account, state);
		}
	}
	
	@Override
	public synchronized void onChannelStateChanged(Account account, ERegistrationChannel channel, String channelId, IRegistrationChannelState state) {
		// Same cleanup as onStateChanged: cleared weak links are pruned while the event is
		// delivered to the live observers.
		for (int i=0; i<mObservers.size(); i++) {
			IAccountsStateObserver o = mObservers.get(i).get();
			if (o == null) {
				mObservers.remove(i);
				i--;
			}
			else
				o.onChannelStateChanged(account, channel, channelId, state);
			
		}
		
	}

}
