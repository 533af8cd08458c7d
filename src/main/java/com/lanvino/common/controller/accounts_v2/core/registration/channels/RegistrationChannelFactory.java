/*
 * Builds the concrete channel for an ERegistrationChannel value through a switch, passing every
 * constructor argument through unchanged. Each of the eight enum constants has its own case and
 * implementation class, so XmppProxy and XmppPush get classes of their own even though they share
 * the XMPP state enum. Constructing any channel also starts its action thread, through the base
 * constructor. A value with no case logs an error and yields null, so callers must check the
 * result. A null channel throws NullPointerException at the switch.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.legacy_push.LegacyPushRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push.PublicPushRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sip.SipRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sms_api.SmsApiRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.stretto_tunnel.StrettoTunnelRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp.XmppRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_jsonproxy.XmppProxyRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_push.XmppPushRegistrationChannelImpl;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

public class RegistrationChannelFactory 
{
	private static final String TAG = "RegistrationChannelFactory";

	public static AbstractRegistrationChannel createInstance(ERegistrationChannel channel,
															 @NonNull Context context, 
															 @NonNull SipPhoneAndroid sipPhoneAndroid, 
															 @NonNull AccountData accountData,
															 @NonNull IRegistrationChannelObserver observer, String channelId) 
	{
		// Stays null only when no case matches, and this null is what the method returns in that
		// case.
		AbstractRegistrationChannel res = null;
		
		switch (channel)
		{
			case Sip:
				res = new SipRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			case Xmpp:
				res = new XmppRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			case XmppProxy:
				res = new XmppProxyRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			case XmppPush:
				res = new XmppPushRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			case SmsApi:
				res = new SmsApiRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			case PublicPush:
				res = new PublicPushRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			case LegacyPush:
				res = new LegacyPushRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			case StrettoTunnel:
				res = new StrettoTunnelRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, channelId);
				break;
			// Reached only by an enum constant that has no case here. All eight current constants
			// are handled above.
			default:
				Log.e(TAG, "Unknown registration channel: " + channel);
		}
		
		return res;
	}

}
