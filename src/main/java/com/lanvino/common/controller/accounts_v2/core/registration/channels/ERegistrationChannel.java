/*
 * Lists the registration channel kinds and pairs each one with the enum class of its states and
 * the state it starts in. Xmpp, XmppProxy and XmppPush share the XMPP state enum. PublicPush
 * starts at Deleted, while every other kind starts at Unregistered.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels;

import com.lanvino.common.controller.accounts_v2.core.registration.channels.legacy_push.ELegacyPushRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push.EPublicPushRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sms_api.ESmsApiRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.stretto_tunnel.EStrettoTunnelRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp.EXmppRegistrationState;

public enum ERegistrationChannel
{
	Sip (ESipRegistrationState.class, ESipRegistrationState.Unregistered),
	Xmpp (EXmppRegistrationState.class, EXmppRegistrationState.Unregistered),
	SmsApi (ESmsApiRegistrationState.class, ESmsApiRegistrationState.Unregistered),
	PublicPush (EPublicPushRegistrationState.class, EPublicPushRegistrationState.Deleted),
	LegacyPush (ELegacyPushRegistrationState.class, ELegacyPushRegistrationState.Unregistered),
	StrettoTunnel(EStrettoTunnelRegistrationState.class, EStrettoTunnelRegistrationState.Unregistered),
	XmppProxy(EXmppRegistrationState.class, EXmppRegistrationState.Unregistered),
	XmppPush(EXmppRegistrationState.class, EXmppRegistrationState.Unregistered);

	/**
	 * Because defaultState is typed IRegistrationChannelState, each state constant passed here
	 * must belong to an enum that implements that interface, which the compiler checks.
	 */
	ERegistrationChannel(Class<? extends Enum<?>> stateClass, IRegistrationChannelState defaultState)
	{
		mStateClass = stateClass;
		mDefaultState = defaultState;
	}
	
	/**
	 * Bounded to an enum class, so the state constants of a channel kind can be listed from this
	 * class.
	 */
	private Class<? extends Enum<?>> mStateClass;
	private IRegistrationChannelState mDefaultState;
	
	public Class<? extends Enum<?>> getStateClass() 
	{ 
		return mStateClass; 
	}

	public IRegistrationChannelState getDefaultState()
	{
		return mDefaultState;
	}
}
