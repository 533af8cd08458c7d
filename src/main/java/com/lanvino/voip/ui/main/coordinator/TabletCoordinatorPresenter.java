/*
 * Tablet main-screen presenter that turns account, own-presence and call-media changes into
 * presenter events and answers the view's state queries. The account and presence observers are
 * attached in onSubscribe and detached in onUnsubscribe, while the calls-API listener is added in
 * onCreate and removed in onDestroy, so call and media callbacks keep arriving while unsubscribed.
 * Updates are computed inside offloadLightWork and delivered with firePresenterEvent:
 * ACCOUNT_INFO_UPDATED carries an AccountInfo, MUTE_BUTTON_UPDATED a Pair of call-active and
 * muted, OUTPUT_BUTTON_UPDATED a Pair of enabled state and icon. PRESENCE_UPDATED and
 * ACTIVE_CALL_CHANGED carry nothing, so receivers re-query methods such as getPresenceIcon or
 * isNotInCall.
 */
package com.lanvino.voip.ui.main.coordinator;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.widget.Toast;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsProviderObserver;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.EAudioOutput;
import com.lanvino.voip.ui.main.dialer.AccountInfo;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public class TabletCoordinatorPresenter extends AbstractMainCoordinatorPresenter
{
	/**
	 * Both account callbacks rebuild the whole account info without looking at which account
	 * changed, so any account change refreshes the primary-account display.
	 */
	private IAccountsProviderObserver mAccountsProviderObserver = new IAccountsProviderObserver()
	{
		@Override
		public void onAccountsChanged(AccountsChangeInfo changes)
		{
			updateAccountInfo();
		}

		@Override
		public void onAccountStatusChanged(Account account)
		{
			updateAccountInfo();
		}
	};

	/**
	 * Only changes to the user's own presence matter here; the event has no payload, so the new
	 * icon must be fetched again through getPresenceIcon.
	 */
	private IPresenceCtrlObserver mPresenceControllerObserver = new IPresenceCtrlObserver()
	{
		@Override
		public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence)
		{
			firePresenterEvent(Events.PRESENCE_UPDATED);
		}

		@Override
		public void onRemoteEndPresenceChanged(String accountNickname,String remoteAddress, EPresenceStatus newStatus, String note)
		{
			//not interested
		}

		@Override
		public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount)
		{
			//not interested
		}

		@Override
		public void onSubscriptionRequest()
		{
			//not interested
		}
	};

	/**
	 * Held in a field so the same instance passed to addListener can later be given to
	 * removeListener; an ended call and an active-call switch both raise the same event.
	 */
	private CallsApiAdapter mCallsApiListener = new CallsApiAdapter()
	{
		@Override
		public void onMediaInfoChanged(@NonNull MediaInfoChanges changes)
		{
			TabletCoordinatorPresenter.this.onMediaInfoChanged( changes );
		}

		@Override
		public void onActiveCallChanged(@NonNull CallInfo call )
		{
			firePresenterEvent( Events.ACTIVE_CALL_CHANGED );
		}

		@Override
		public void onCallEnded( @NonNull CallInfo call, boolean lastCall )
		{
			firePresenterEvent( Events.ACTIVE_CALL_CHANGED );
		}
	};

	/**
	 * Attaches the account and presence observers that onUnsubscribe detaches, using the same
	 * field instances so detaching matches.
	 */
	@Override
	@MainThread
	protected void onSubscribe()
	{
		super.onSubscribe();

		mControllers.accounts.getAccountsProvider().attachWeakObserver( mAccountsProviderObserver );
		mObservables.presence.attachWeakObserver( mPresenceControllerObserver );
	}

	@Override
	@MainThread
	protected void onUnsubscribe()
	{
		super.onUnsubscribe();

		mControllers.accounts.getAccountsProvider().detachObserver( mAccountsProviderObserver );
		mObservables.presence.detachObserver( mPresenceControllerObserver );
	}

	/**
	 * The calls listener lives from onCreate to onDestroy, independent of subscription, so media
	 * changes still trigger button updates while no view is subscribed.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		mControllers.phone.getCallsApi().addListener( mCallsApiListener );
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mControllers.phone.getCallsApi().removeListener( mCallsApiListener );
	}

	@Override
	public void onBeforeOwnerChange(String newOwnerId)
	{

	}

	@Override
	public void onServiceConnectionStatusChanged(boolean isConnected)
	{

	}

	/**
	 * Visible unless the feature setting that hides the voice mail button is on.
	 */
	public boolean isVoiceMailVisible()
	{
		return !mControllers.settings.getBool(ESetting.FeatureHideVoiceMailButton);
	}

	/**
	 * Builds the primary-account summary off the caller's thread and fires it as
	 * ACCOUNT_INFO_UPDATED; every field of AccountInfo is set on each path before firing.
	 */
	public void updateAccountInfo()
	{
		final TabletCoordinatorPresenter presenter = this;
		offloadLightWork( () ->
		{
			AccountInfo ai = new AccountInfo();
			Account a = mControllers.accounts.getPrimaryAccount();
			// With no primary account the text distinguishes the two causes: zero accounts gives
			// tNoActiveAccount, while, say, two accounts with none primary gives
			// tPrimaryAccountDisabled; the icon is the disabled one either way.
			if (a == null)
			{
				ai.accountName = "";
				boolean noAccounts = mControllers.accounts.getAccounts().isEmpty();
				ai.accountStatus = noAccounts
									   ? getString(R.string.tNoActiveAccount)
									   : getString(R.string.tPrimaryAccountDisabled);
				ai.accountStatusIconResId = R.drawable.account_status_disabled;
			}
			else
			{
				ai.accountName = a.getStr(EAccountSetting.AccountName);
				EAccountStatus eAccountStatus = a.getAccountStatus();
				switch (eAccountStatus)
				{
					case Registered:
						ai.accountStatusIconResId = R.drawable.account_status_registred;
						ai.accountStatus = getString(R.string.tPrimaryAccountRegistered);
					break;

					case Disabled:
						ai.accountStatusIconResId = R.drawable.account_status_disabled;
						ai.accountStatus = getString(R.string.tPrimaryAccountDisabled);
					break;

					case TryingToRegister:
						ai.accountStatusIconResId = R.drawable.account_status_trying_to_register;
						ai.accountStatus = getString(R.string.tPrimaryAccountTryingToRegister);
					break;

					case RegisteredOutboundOnly:
						ai.accountStatusIconResId = R.drawable.account_status_registred_outgoing;
						ai.accountStatus = getString(R.string.tPrimaryAccountRegisteredOutbound);

						// another active SIP account being fully registered overrides the outbound-only status
						Collection<Account> enabledSipAccounts = mControllers.accounts.getActiveAccounts(
								EAccountType.Sip);
						// Only the status text is overridden; the icon stays the outbound-only
						// one. The primary account cannot satisfy the check itself, since its
						// status is RegisteredOutboundOnly.
						for (Account sipAccount : enabledSipAccounts)
						{
							EAccountStatus sipAccountStatus = sipAccount.getAccountStatus();
							if (sipAccountStatus == EAccountStatus.Registered)
							{
								ai.accountStatus = getString(R.string.tPrimaryAccountRegistered);
								break;
							}
						}

					break;

					case Unregistered:
						ai.accountStatusIconResId = R.drawable.account_status_registration_failed;
						ai.accountStatus = getString(R.string.tPrimaryAccountUnRegistered);
					break;

					// Any status not listed above shows the registration-failed icon and text.
					default:
						ai.accountStatusIconResId = R.drawable.account_status_registration_failed;
						ai.accountStatus = getString(R.string.tPrimaryAccountRegistrationFailed);
				}
			}
			// Selection is offered only when there is more than one account overall and more than
			// one enabled SIP account; for example three accounts with one enabled SIP account
			// gives false.
			ai.isAccountSelectionPossible = false;
			int allAccountsCount = mControllers.accounts.getAccounts().size();
			int sipActiveAccountsCount = mControllers.accounts.getEnabledAccounts(EAccountType.Sip).size();
			if (allAccountsCount > 1 && sipActiveAccountsCount > 1)
			{
				ai.isAccountSelectionPossible = true;
			}

			presenter.firePresenterEvent(Events.ACCOUNT_INFO_UPDATED, ai);
		});
	}

	/**
	 * Returns false silently when both status change and status note are disabled, and false with
	 * a long toast when no account is active; calling it just to probe state therefore still shows
	 * the toast.
	 */
	public boolean isPresenceChangingPossible()
	{
		boolean presenceChangeDisabled = mControllers.settings.getBool(ESetting.FeatureDisableStatusChange);
		// Under the Genband feature the primary account's own setting replaces the global disable
		// flag; without a primary account the global flag is kept.
		if (mControllers.settings.getBool(ESetting.FeatureGenband))
		{
			Account primaryAccount = mControllers.accounts.getPrimaryAccount();
			if (primaryAccount != null)
			{
				//for Genband the account setting applies
				presenceChangeDisabled = primaryAccount.getBool(EAccountSetting.GenbandAccDisableChangeMyStatus);
			}
		}

		IAccountsCtrlActions localAccounts = Controllers.get().accounts;
		boolean disableMyStatusNote = mControllers.settings.getBool(ESetting.FeatureDisableMyStatusNote);
		// Both must be disabled to block: if status change is disabled but the note is allowed,
		// the result is false and the method goes on to the active-account check.
		boolean presenceCannotBeSet = presenceChangeDisabled && disableMyStatusNote;

		if (presenceCannotBeSet)
		{
			return false;
		}

		if (localAccounts.getAccounts(AccountsFilter.ACTIVE).isEmpty())
		{
			Toast.makeText(getContext(),
						   R.string.tPresenceCannotBeChanged,
						   Toast.LENGTH_LONG).show();
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Returns 0, meaning no icon resource, when IM presence is switched off.
	 */
	public int getPresenceIcon()
	{
		return mControllers.settings.getBool( ESetting.ImPresence ) ?
			   mControllers.presence.getPresence().getStatus().getIconResourceId() : 0;
	}

	/**
	 * True for zero or one enabled SIP account.
	 */
	public boolean lessThanTwoSipAccounts()
	{
		int sipAccountsCount = mControllers.accounts.getEnabledAccounts( EAccountType.Sip ).size();
		return sipAccountsCount < 2;
	}

	/**
	 * Arguments for the account select screen: show active SIP accounts and preselect the current
	 * primary, or -1 when there is none; the bundle capacity of 2 matches the two keys.
	 */
	public Bundle getAccountSelectData()
	{
		Bundle arguments = new Bundle( 2 );
		Account primaryAccount = mControllers.accounts.getPrimaryAccount();
		arguments.putInt( "ACCOUNT_FILTER", AccountSelectScreen.FILTER_SIP_ACTIVE );
		arguments.putInt( "ACCOUNT_ID", primaryAccount != null ? primaryAccount.getId() : -1 );
		return arguments;
	}

	/**
	 * An id that resolves to no account is ignored and the primary account stays unchanged.
	 */
	public void finishAccountSelection( int accountId )
	{
		Account a = mControllers.accounts.getAccount( accountId );
		if ( a != null )
		{
			mControllers.accounts.setPrimaryAccount( a );
		}
	}

	//======== MUTE BUTTON ===============================================================================

	public void toggleMuteState()
	{
		// Does nothing without an active call; without microphone permission it only requests it,
		// so the mute state changes on a later press after the grant.
		if ( getCallsApi().getActiveCall() != null )
		{
			if ( PermissionHandler.checkPermission( getContext(), Manifest.permission.RECORD_AUDIO ) )
			{
				// Permission is granted at this point, so isMicMuted reflects only the calls API
				// mute state.
				if ( isMicMuted() )
					getCallsApi().setMicMuteState( MediaInfoChanges.STATE_UNMUTED );
				else
					getCallsApi().setMicMuteState( MediaInfoChanges.STATE_MUTED );
			}
			else
			{
				requestPermission( Manifest.permission.RECORD_AUDIO,
								   PermissionRequestCode.CP_PERMISSION_CALL_MICROPHONE,
								   getString( R.string.tPermissionMicrophone ) );
			}
		}
	}

	/**
	 * Reports muted when the calls API says so or when microphone permission is missing, so the
	 * button shows muted whenever the mic cannot be used.
	 */
	protected boolean isMicMuted()
	{
		boolean accessToMicAllowed = PermissionHandler.checkPermission( getContext(),
						Manifest.permission.RECORD_AUDIO );

		return getCallsApi().getMicMuteState() == MediaInfoChanges.STATE_MUTED ||
					   ( !accessToMicAllowed );
	}

	public ICallsApi getCallsApi()
	{
		return mControllers.phone.getCallsApi();
	}

	/**
	 * Counts the raw device codes; this can exceed getSupportedOutputDevices().size() when several
	 * codes map to the same EAudioOutput.
	 */
	public int countOutputDevices()
	{
		return getCallsApi().getAvailableOutputDevices().length;
	}

	public void toggleSpeaker()
	{
		getCallsApi().toggleSpeaker();
	}

	/**
	 * Maps each device code to EAudioOutput; the EnumSet drops duplicates, so two codes mapping to
	 * one output count once.
	 */
	public EnumSet<EAudioOutput> getSupportedOutputDevices()
	{
		int[] mediaInfoOutputs = getCallsApi().getAvailableOutputDevices();
		EnumSet<EAudioOutput> outputs = EnumSet.noneOf( EAudioOutput.class );

		for ( int mediaInfoOutput : mediaInfoOutputs )
		{
			outputs.add( EAudioOutput.findByMediaInfo( mediaInfoOutput ) );
		}

		return outputs;
	}

	public EAudioOutput getActiveOutputDevice()
	{
		return EAudioOutput.findByMediaInfo( getCallsApi().getOutputDevice() );
	}

	/**
	 * Overrides must call this so the mute and output buttons are still refreshed.
	 */
	@CallSuper
	public void onMediaInfoChanged( @NonNull MediaInfoChanges changes )
	{
		// Logging is built only in debug mode; changed states are printed as hex, others as
		// unchanged.
		if ( ClientConfig.get().isDebugMode() )
		{
			boolean isInputChanged = changes.hasMedia( MediaInfoChanges.TYPE_INPUT );
			boolean isOutputChanged = changes.hasMedia( MediaInfoChanges.TYPE_OUTPUT );
			debug( "Media info changed: Input is " +
								 ( isInputChanged ? Integer.toHexString( changes.getState( MediaInfoChanges.TYPE_INPUT ) ) : "unchanged" ) +
								 ", Output is " +
								 ( isOutputChanged ? Integer.toHexString( changes.getState( MediaInfoChanges.TYPE_OUTPUT ) ) : "unchanged" ) );
		}

		// An input change refreshes only the mute button. An output change refreshes the mute
		// button too, because a new output device can change the mic state. When both masks are
		// set, both buttons are refreshed.
		if ( changes.hasMedia( MediaInfoChanges.TYPE_INPUT ) || changes.hasMedia( MediaInfoChanges.TYPE_OUTPUT ) )
		{
			updateMuteButton();
		}
		if ( changes.hasMedia( MediaInfoChanges.TYPE_OUTPUT ) )
		{
			updateOutputButton();
		}
	}

	/**
	 * Fires a Pair whose first value is true only for an OUTGOING or ACTIVE call and whose second
	 * is isMicMuted.
	 */
	public void updateMuteButton()
	{
		final TabletCoordinatorPresenter presenter = this;
		offloadLightWork( () ->
		{
			boolean callActive = false;
			CallInfo activeCall = presenter.getCallsApi().getActiveCall();
			if ( activeCall != null )
			{
				callActive = activeCall.getState() == CallInfo.ECallState.OUTGOING ||
					activeCall.getState() == CallInfo.ECallState.ACTIVE;
			}
			Pair<Boolean, Boolean> pair = new Pair<>( callActive, presenter.isMicMuted() );
			presenter.firePresenterEvent( Events.MUTE_BUTTON_UPDATED, pair );
		} );
	}

	public void updateOutputButton()
	{
		final TabletCoordinatorPresenter presenter = this;
		offloadLightWork( () ->
		{
			Pair<Boolean, Drawable> pair = new Pair<>( presenter.getAudioOutputState(), presenter.getAudioOutputIcon() );
			presenter.firePresenterEvent( Events.OUTPUT_BUTTON_UPDATED, pair );
		} );
	}

	/**
	 * Picks the output button icon: one or no supported output gives the speaker contrast icon,
	 * exactly two including the speaker gives a speaker toggle icon, and more gives a spinner icon
	 * of the active device.
	 */
	@NonNull
	private Drawable getAudioOutputIcon()
	{
		Drawable outputIcon;
		Set<EAudioOutput> supportedAudioOutputs = getSupportedOutputDevices();
		EAudioOutput selectedSpeakerPhoneStateEAudioOutput = getActiveOutputDevice();

		boolean containsSpeaker = supportedAudioOutputs.contains( EAudioOutput.SPEAKER );
		int size = supportedAudioOutputs.size();
		if ( size <= 1 )
		{
			outputIcon = EAudioOutput.SPEAKER.loadContrastIcon( getContext(), ESetting.ColorNavBar, Coloring.get(), mControllers.settings );
		}
		else if ( supportedAudioOutputs.size() == 2 && containsSpeaker )
		{
			boolean speakerSelected = selectedSpeakerPhoneStateEAudioOutput == EAudioOutput.SPEAKER;
			// With speaker and earpiece the icon is always the speaker glyph, for example active
			// EARPIECE gives speakerSelected false and a speaker contrast icon; with the speaker
			// and another output the active device's own icon is used.
			selectedSpeakerPhoneStateEAudioOutput = supportedAudioOutputs.contains( EAudioOutput.EARPIECE ) ? EAudioOutput.SPEAKER : selectedSpeakerPhoneStateEAudioOutput;
			outputIcon = speakerSelected ?
							 selectedSpeakerPhoneStateEAudioOutput.loadPlainIcon( getContext(), ESetting.ColorSelection, Coloring.get(), mControllers.settings ) :
							 selectedSpeakerPhoneStateEAudioOutput.loadContrastIcon( getContext(), ESetting.ColorNavBar, Coloring.get(), mControllers.settings );
		}
		else
		{
			outputIcon = selectedSpeakerPhoneStateEAudioOutput.loadContrastSpinnerIcon( getContext(), ESetting.ColorNavBar, Coloring.get(), mControllers.settings );
		}
		return outputIcon;
	}

	/**
	 * The output button is enabled only when more than one raw device code exists and the active
	 * call is OUTGOING or ACTIVE.
	 */
	private boolean getAudioOutputState()
	{
		boolean multipleOutputs = countOutputDevices() > 1;
		boolean callOnTheWay = false;
		CallInfo activeCall = getCallsApi().getActiveCall();
		if ( activeCall != null )
		{
			callOnTheWay = activeCall.getState() == CallInfo.ECallState.OUTGOING ||
				activeCall.getState() == CallInfo.ECallState.ACTIVE;
		}
		return multipleOutputs && callOnTheWay;
	}

	public void setOutputDevice( int eAudioOutput )
	{
		getCallsApi().setOutputDevice(eAudioOutput, true);
	}

	/**
	 * Any state other than ENDED counts as in a call, a wider set than the OUTGOING or ACTIVE
	 * states the mute and output buttons treat as active.
	 */
	public boolean isNotInCall()
	{
		CallInfo activeCall = getCallsApi().getActiveCall();
		return activeCall == null ||
					   activeCall.getState() == CallInfo.ECallState.ENDED;
	}
}
