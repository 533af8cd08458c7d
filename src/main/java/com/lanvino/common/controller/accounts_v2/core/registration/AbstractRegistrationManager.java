/*
 * Keeps a set of registration channels for one manager, keyed by channel type plus an id string,
 * and folds their states into one overall registration state. Channels are made lazily through the
 * channel factory and receive a shared observer. Each channel state change comes back through
 * onChannelStateChanged, goes to the manager observer, and then triggers recomputation of the
 * aggregate. Setting changes restart only the channels that use a changed setting. While a call is
 * active, these changes are queued until onAllCallsEnded replays them. Subclasses implement
 * haveCall and the remaining abstract hooks.
 */
package com.lanvino.common.controller.accounts_v2.core.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.RegistrationChannelFactory;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.internal.SetUtils;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class AbstractRegistrationManager {

	/**
	 * Map key for a channel: the channel type plus an id, so one type can have several instances
	 * side by side.
	 */
	private static class RegistrationChannelId {
		@NonNull
		private ERegistrationChannel mChannel;

		@NonNull
		private String mId;

		/**
		 * Uses a fixed default id, so every overload that takes only the enum addresses the same
		 * single entry of that type.
		 */
		RegistrationChannelId(@NonNull ERegistrationChannel channel) {
			this(channel, "");
		}

		RegistrationChannelId(@NonNull ERegistrationChannel channel, @NonNull String id) {
			mChannel = channel;
			mId = id;
		}

		public ERegistrationChannel getChannel() {
			return mChannel;
		}

		public String getId() {
			return mId;
		}

		/**
		 * Equality and hash both use the channel and the id; they must stay consistent for lookups
		 * in mChannels, because every lookup builds a fresh key object.
		 */
		@Override
		public boolean equals(Object obj) {
			return ((obj instanceof RegistrationChannelId)
					&& (mChannel == ((RegistrationChannelId)obj).mChannel)
					&& (mId.equals(((RegistrationChannelId)obj).mId)));
		}

		@Override
		public int hashCode() {
			return Objects.hash(mChannel, mId);
		}

	}

	protected IRegistrationManagerObserver mObserver;
	protected ERegistrationState mState;
	/**
	 * All live channels; entries are added by createChannelInstance and dropped only by
	 * removeChannel.
	 */
	private Map<RegistrationChannelId, AbstractRegistrationChannel> mChannels = new HashMap<RegistrationChannelId, AbstractRegistrationChannel>();
	/**
	 * Held weakly; createChannelInstance passes whatever get() returns at creation time to the
	 * channel factory.
	 */
	protected WeakReference<Context> mContextRef;
	protected WeakReference<SipPhoneAndroid> mSipPhoneAndroidRef;
	protected WeakReference<AccountData> mAccountDataRef;
	protected boolean mIsAppInBackground;

	/**
	 * Given to every channel this manager creates, routing their state changes back into
	 * onChannelStateChanged.
	 */
	protected IRegistrationChannelObserver mRegistrationChannelObserver = this::onChannelStateChanged;

	/**
	 * Settings changed while a call was active; onAllCallsEnded replays and empties these two
	 * sets.
	 */
	private Set<EAccountSetting> mPendingChangedAccountSettings = EnumSet.noneOf(EAccountSetting.class);
	private Set<ESetting> mPendingChangedSettings = EnumSet.noneOf(ESetting.class);

	public AbstractRegistrationManager(@NonNull Context context, @NonNull SipPhoneAndroid sipPhoneAndroid, @NonNull IRegistrationManagerObserver observer, @NonNull AccountData accountData, boolean isAppInBackground) {
		mObserver = observer;
		mContextRef = new WeakReference<Context>(context);
		mSipPhoneAndroidRef = new WeakReference<SipPhoneAndroid>(sipPhoneAndroid);
		mAccountDataRef = new WeakReference<AccountData>(accountData);
		mIsAppInBackground = isAppInBackground;
		// Starts Unregistered, the same value updateState computes for an empty channel map, so
		// onStateChanged fires only once channels report something else.
		mState = ERegistrationState.Unregistered;
	}

	/**
	 * Because the channel event is sent before the aggregate is recomputed, observers see the
	 * channel change before any onStateChanged it causes.
	 */
	protected void onChannelStateChanged(AbstractRegistrationChannel channel) {

		// fire channel state update first
		mObserver.onChannelStateChanged(channel.getChannel(), channel.getId(), channel.getState());

		// update state and fire
		updateState();
	}
	
	public ERegistrationState getState() {
		return mState;
	}

	public IRegistrationChannelState getChannelState(ERegistrationChannel channelEnum) {
		RegistrationChannelId channelId = new RegistrationChannelId(channelEnum);
		// Only reads: returns null when no channel has this key, unlike getChannel, which would
		// create one.
		return (mChannels.get(channelId)==null ? null : mChannels.get(channelId).getState());
	}

	public IRegistrationChannelState getChannelState(ERegistrationChannel channelEnum, String id) {
		RegistrationChannelId channelId = new RegistrationChannelId(channelEnum, id);
		return (mChannels.get(channelId)==null ? null : mChannels.get(channelId).getState());
	}

	public Map<ERegistrationChannel, IRegistrationChannelState> getChannelStates() {
		Map<ERegistrationChannel, IRegistrationChannelState> states = new EnumMap<ERegistrationChannel, IRegistrationChannelState>(ERegistrationChannel.class);
		// The id is not part of the EnumMap key, so channels of the same type with different ids
		// overwrite each other and one state per type remains.
		for (AbstractRegistrationChannel channel : mChannels.values()) {
			states.put(channel.getChannel(), channel.getState());
		}
		return states;
	}

	public IRegistrationChannelError getError() {
		// Returns the first non-null error in HashMap iteration order, which is unspecified, so
		// with several failing channels any one of them may be returned; null when none has an
		// error.
		for (AbstractRegistrationChannel channel: mChannels.values()) {
			if (channel.getError() != null) {
				return channel.getError();
			}
		}
		return null;
	}

	public IRegistrationChannelError getError(ERegistrationChannel channel) {
		// Reads the default-id entry directly, so that channel must already exist.
		return mChannels.get(new RegistrationChannelId(channel)).getError();
	}

	public IRegistrationChannelError getError(ERegistrationChannel channel, String id) {
		return mChannels.get(new RegistrationChannelId(channel, id)).getError();
	}

	private void updateState() {

		// determine state
		ERegistrationState state;
		// No channels gives Unregistered; a single channel gives its own state, or Unregistered if
		// it reports no state.
		if (mChannels.isEmpty()) {
			state = ERegistrationState.Unregistered;
		} else if (mChannels.size() == 1) {
			state = (mChannels.values().iterator().next().getState() != null) ? mChannels.values().iterator().next().getState().getState() : ERegistrationState.Unregistered;
		} else {
			// With several channels, null states are skipped and the result is the
			// highest-priority state present: Registered, then Registering, RegistrationFailed,
			// Unregistering, Unregistered. For example, Registering plus RegistrationFailed yields
			// Registering, and channels that all report null yield Unregistered.
			Set<ERegistrationState> states = EnumSet.noneOf(ERegistrationState.class);
			for (AbstractRegistrationChannel channel: mChannels.values()) {
				if (channel.getState() != null) {
					states.add(channel.getState().getState());
				}
			}
			if (states.contains(ERegistrationState.Registered)) {
				state = ERegistrationState.Registered;
			} else if (states.contains(ERegistrationState.Registering)) {
				state = ERegistrationState.Registering;
			} else if (states.contains(ERegistrationState.RegistrationFailed)) {
				state = ERegistrationState.RegistrationFailed;
			} else if (states.contains(ERegistrationState.Unregistering)) {
				state = ERegistrationState.Unregistering;
			} else {
				state = ERegistrationState.Unregistered;
			}
		}

		// only fire state if it changed
		if (mState!=state) {
			mState = state;
			mObserver.onStateChanged(mState);
		}

	}

	private AbstractRegistrationChannel createChannelInstance(RegistrationChannelId channelId) {
		// Stores the new channel under its key before returning it, so later getChannel calls with
		// an equal key reuse the same instance.
		AbstractRegistrationChannel channel = RegistrationChannelFactory.createInstance(channelId.getChannel(), mContextRef.get(), mSipPhoneAndroidRef.get(), mAccountDataRef.get(), mRegistrationChannelObserver, channelId.getId());
		mChannels.put(channelId, channel);
		return channel;
	}

	private AbstractRegistrationChannel getChannel(RegistrationChannelId channelId) {
		// Creates the channel when absent, so this never reports a missing channel; channelExists
		// tests for one without creating it.
		if (mChannels.containsKey(channelId)) {
			return mChannels.get(channelId);
		} else {
			return createChannelInstance(channelId);
		}
	}

	protected AbstractRegistrationChannel getChannel(ERegistrationChannel channel) {
		return getChannel(new RegistrationChannelId(channel));
	}
	
	@NonNull
	protected List<AbstractRegistrationChannel> getChannels(ERegistrationChannel channel) {
		// Collects every channel of this type whatever its id, in a new list that is empty when
		// none match.
		List<AbstractRegistrationChannel> channels = new ArrayList<AbstractRegistrationChannel>();
		for (AbstractRegistrationChannel value: mChannels.values()) {
			if (value.getChannel() == channel) {
				channels.add(value);
			}
		}
		return channels;
	}

	@NonNull
	protected List<String> getIds(ERegistrationChannel channel) {
		List<String> ids = new ArrayList<String>();
		for (AbstractRegistrationChannel value: mChannels.values()) {
			if (value.getChannel() == channel) {
				ids.add(value.getId());
			}
		}
		return ids;
	}

	protected AbstractRegistrationChannel getChannel(ERegistrationChannel channel, String id) {
		return getChannel(new RegistrationChannelId(channel, id));
	}

	protected boolean channelExists(ERegistrationChannel channel) {
		return mChannels.containsKey(new RegistrationChannelId(channel));
	}

	protected boolean channelExists(ERegistrationChannel channel, String id) {
		return mChannels.containsKey(new RegistrationChannelId(channel, id));
	}

	protected void removeChannel(ERegistrationChannel channel) {
		// Only drops the map entry: the channel is not unregistered or deleted here, and mState is
		// not recomputed until the next channel callback.
		mChannels.remove(new RegistrationChannelId(channel));
	}

	protected void removeChannel(ERegistrationChannel channel, String id) {
		mChannels.remove(new RegistrationChannelId(channel, id));
	}

	@NonNull
	public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel channelEnum) {
		RegistrationChannelId channelId = new RegistrationChannelId(channelEnum);
		AbstractRegistrationChannel channel = mChannels.get(channelId);
		// A missing channel gives a new empty map rather than null, and no channel is created.
		if (channel == null) {
			return new EnumMap<ERegistrationChannelData, Object>(ERegistrationChannelData.class);
		} else {
			return channel.getData();
		}
	}

	@NonNull
	public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel channelEnum, String id) {
		RegistrationChannelId channelId = new RegistrationChannelId(channelEnum, id);
		AbstractRegistrationChannel channel = mChannels.get(channelId);
		if (channel == null) {
			return new EnumMap<ERegistrationChannelData, Object>(ERegistrationChannelData.class);
		} else {
			return channel.getData();
		}
	}

	public void onUpdate(Set<EAccountSetting> changed) {
		// While a call is active, the changes are merged into the pending set instead of
		// restarting channels mid-call.
		if (haveCall()) {
			// since we have call, defer update
			mPendingChangedAccountSettings.addAll(changed);
		} else {
			// go through all the channels and restart them
			for (AbstractRegistrationChannel channel : mChannels.values()) {
				IRegistrationChannelState state = channel.getState();
				if (state != null) {
					// Only channels with a known state that use at least one changed setting
					// restart. For example, changed {A, B} and channel settings {B, C} intersect
					// to {B}, so that channel restarts.
					Set<EAccountSetting> relevantChanged = SetUtils.intersection(changed,
							channel.getAccountSettings());
					if (!relevantChanged.isEmpty()) {
						// A channel that is Unregistered or Unregistering is recreated but not
						// registered again. Any other state goes through unregister, delete,
						// create and register in that order, so the channel comes back registered
						// with the new settings.
						if (state.getState() == ERegistrationState.Unregistered
								|| state.getState() == ERegistrationState.Unregistering) {
							// in proper state to skip unregistering
							channel.delete();
							channel.create();
						} else {
							channel.unregister();
							channel.delete();
							channel.create();
							channel.register();
						}
					}
				}
			}
		}
	}

	public void onSettingsChanged(Set<ESetting> changed) {
		// Same deferral and restart rules as onUpdate, but matched against the channel's global
		// settings instead of its account settings.
		if (haveCall()) {
			// queue it up
			mPendingChangedSettings.addAll(changed);
		} else {
			// restart all relevant channel with changes
			for (AbstractRegistrationChannel channel : mChannels.values()) {
				IRegistrationChannelState state = channel.getState();
				if (state != null) {
					Set<ESetting> relevantChanged = SetUtils.intersection(changed, channel.getGlobalSettings());
					if (!relevantChanged.isEmpty()) {
						if (state.getState() == ERegistrationState.Unregistered
								|| state.getState() == ERegistrationState.Unregistering) {
							// in proper state to skip unregistering
							channel.delete();
							channel.create();
						} else {
							channel.unregister();
							channel.delete();
							channel.create();
							channel.register();
						}
					}
				}
			}
		}
	}

	protected void onAllCallsEnded() {
		if (!mPendingChangedAccountSettings.isEmpty()) {
			// The pending set itself is passed in, so it is cleared only after the replay has read
			// it.
			onUpdate(mPendingChangedAccountSettings);
			mPendingChangedAccountSettings.clear();
		}
		if (!mPendingChangedSettings.isEmpty()) {
			onSettingsChanged(mPendingChangedSettings);
			mPendingChangedSettings.clear();
		}
	}

	public void onAppInBackground() {
		// The flag is set before the hook runs so the subclass sees the new value.
		mIsAppInBackground = true;
		onBackground();
	}

	protected abstract void onBackground();

	public void onAppInForeground() {
		// Cleared before onForeground runs, for the same reason as in onAppInBackground.
		mIsAppInBackground = false;
		onForeground();
	}

	protected abstract void onForeground();

	/**
	 * Decides whether onUpdate and onSettingsChanged act at once or defer their work to
	 * onAllCallsEnded.
	 */
	public abstract boolean haveCall();

	public abstract void onCreate();

	public abstract void onDelete();

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract void onPushMessage(Bundle info);

	public abstract void onShutdown();
}
