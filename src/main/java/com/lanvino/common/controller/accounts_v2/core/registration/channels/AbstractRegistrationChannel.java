/*
 * Base class for one registration channel of an account. The public create, register, unregister,
 * delete and destroy calls only queue an ERegistrationAction on a RegistrationActionThread started
 * in the constructor; the abstract action methods are reached from this class only through the
 * private handler given to that thread. Subclasses report progress through setState, which tells
 * the observer only when the state object changes. Context, SDK phone and account data are held
 * through weak references, so code using them must handle a null get().
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.ERegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationActionHandler;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.RegistrationActionThread;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractRegistrationChannel {
	
	private String mId;
	private IRegistrationChannelObserver mObserver;

	protected RegistrationActionThread mRegistrationThread;
	protected IRegistrationChannelState mState;
	protected IRegistrationChannelError mError;
	protected WeakReference<Context> mContextRef;
	protected WeakReference<SipPhoneAndroid> mSipPhoneAndroidRef;
	protected WeakReference<AccountData> mAccountDataRef;

	public AbstractRegistrationChannel(@NonNull Context context, @NonNull SipPhoneAndroid sipPhoneAndroid, @NonNull AccountData accountData, @NonNull IRegistrationChannelObserver observer, String channelId) {
		mContextRef = new WeakReference<Context>(context);
		mSipPhoneAndroidRef = new WeakReference<SipPhoneAndroid>(sipPhoneAndroid);
		mAccountDataRef = new WeakReference<AccountData>(accountData);
		mObserver = observer;
		mId = channelId;
		
		// The handler field initializer has already run before this constructor body, so the
		// thread gets a non-null handler. The thread starts before any subclass constructor body
		// runs.
		mRegistrationThread = new RegistrationActionThread(mRegistrationActionHandler);
		mRegistrationThread.start();
	}
	
	public String getId() {
		return mId;
	}
	
	public abstract ERegistrationChannel getChannel();

	@NonNull
	public abstract Set<EAccountSetting> getAccountSettings();

	@NonNull
	public abstract Set<ESetting> getGlobalSettings();

	public IRegistrationChannelState getState() {
		return mState;
	}
	
	public IRegistrationChannelError getError() {
		return mError;
	}
	
	/**
	 * The error is overwritten on every call, but the observer hears only of a change of state
	 * object. For example, setState(sameState, null) clears a stale error without any
	 * notification.
	 */
	protected void setState(IRegistrationChannelState newState, IRegistrationChannelError newError) {
		mError = newError;
		
		if (mState != newState) {
			mState = newState;
			notifyStateChange();
		}
	}
	
	protected void notifyStateChange() {
		mObserver.onStateChanged(this);
	}
	
	/**
	 * Returns null when the account data is gone, or has no persisted map or no entry for this channel.
	 */
	protected IRegistrationChannelState getPersistedState() {
		// The account data may already have been collected, since only a weak reference is held.
		AccountData accountData = mAccountDataRef.get();
		if (accountData == null) {
			return null;
		}
		// The persisted map is keyed by channel kind, so this channel's entry is looked up with
		// getChannel().
		Map<ERegistrationChannel, IRegistrationChannelState> persistedRegState = accountData.getRegistrationState();
		
		if (persistedRegState != null) {
			return persistedRegState.get(getChannel());
		}
		
		return null;
	}
	
	public void create() {
		mRegistrationThread.put(ERegistrationAction.Create);
	}
	
	protected abstract void createAction(IRegistrationAction action);
	
	public void register() {
		mRegistrationThread.put(ERegistrationAction.Register);
	}
	
	protected abstract void registerAction(IRegistrationAction action);
	
	public void unregister() {
		mRegistrationThread.put(ERegistrationAction.Unregister);
	}
	
	protected abstract void unregisterAction(IRegistrationAction action);
	
	public void delete() {
		mRegistrationThread.put(ERegistrationAction.Delete);
	}
	
	protected abstract void deleteAction(IRegistrationAction action);
	
	/**
	 * Queues Destroy after any actions already queued, then waits at most 2000 ms for the thread
	 * to end. An interrupt ends the wait early and is swallowed, so on return the thread may still
	 * be running.
	 */
	public void destroy() {
		mRegistrationThread.put(ERegistrationAction.Destroy);
		try {
			mRegistrationThread.join(2000L);
		} catch(InterruptedException e) {}
	}
	
	protected abstract void destroyAction(IRegistrationAction action);
	
	protected abstract void stateChangeAction(IRegistrationAction action);

	@NonNull
	public Map<ERegistrationChannelData, Object> getData() {
		return new EnumMap<ERegistrationChannelData, Object>(ERegistrationChannelData.class);
	}

	/**
	 * Adapter through which the action thread reaches this channel. Each action call is forwarded
	 * to the abstract method of the same name.
	 */
	private IRegistrationActionHandler mRegistrationActionHandler = new IRegistrationActionHandler() {
		
		public ERegistrationState getState() {
			// Returns null while no state has been set yet; otherwise it maps the channel-specific
			// state to the shared ERegistrationState.
			return AbstractRegistrationChannel.this.getState() == null ? null : AbstractRegistrationChannel.this.getState().getState();
		}
		
		public void stateChangeAction(IRegistrationAction action) {
			AbstractRegistrationChannel.this.stateChangeAction(action);
		}
		
		public void registerAction(IRegistrationAction action) {
			AbstractRegistrationChannel.this.registerAction(action);
		}
		
		public void unregisterAction(IRegistrationAction action) {
			AbstractRegistrationChannel.this.unregisterAction(action);
		}
		
		public void createAction(IRegistrationAction action) {
			AbstractRegistrationChannel.this.createAction(action);
		}
	
		public void deleteAction(IRegistrationAction action) {
			AbstractRegistrationChannel.this.deleteAction(action);
		}
		
		public void destroyAction(IRegistrationAction action) {
			AbstractRegistrationChannel.this.destroyAction(action);
		}	
	};
	
}
