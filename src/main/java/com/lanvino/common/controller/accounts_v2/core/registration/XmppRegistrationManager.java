/*
 * Moves an XMPP account's registration channels through the account lifecycle callbacks. With push
 * notifications on, the XmppProxy channel does the registering and the XmppPush channel is also
 * used, and both share one CloudServicesManager. With push off, only the plain Xmpp channel is
 * used. Each callback re-reads UsePushNotifications and Enabled when it runs, so it acts on
 * whichever channel the setting names at that moment. Going to the background hands the proxy's
 * SDK account to the push channel and registers it; returning to the foreground unregisters the
 * push channel again.
 */
package com.lanvino.common.controller.accounts_v2.core.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.cloudconnector.CloudServicesManager;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_jsonproxy.XmppProxyRegistrationChannelImpl;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_push.XmppPushRegistrationChannelImpl;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.util.Log;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.util.Map;

public class XmppRegistrationManager extends AbstractRegistrationManager
{
    private static final String         TAG                          = "XmppRegistrationManager";

    private CloudServicesManager        mCloudServicesManager        = null;

    public XmppRegistrationManager( @NonNull Context context, @NonNull SipPhoneAndroid sipPhone, @NonNull IRegistrationManagerObserver observer, @NonNull AccountData accountData, boolean startup )
    {
        super( context, sipPhone, observer, accountData, startup );

        // One manager per account. onCreate passes it to both push-mode channels, and onBackground
        // and onForeground disconnect and connect it.
        mCloudServicesManager = new CloudServicesManager( context, sipPhone );
    }

    @Override
    public void onCreate()
    {
        ERegistrationChannel channelType = ERegistrationChannel.Xmpp;

        // In push mode the push channel is created before it gets the cloud manager, while the
        // proxy channel gets the manager before create(). The proxy channel then becomes the one
        // that registers below.
        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) )
        {
            XmppPushRegistrationChannelImpl xmppPush = (XmppPushRegistrationChannelImpl) getChannel( ERegistrationChannel.XmppPush );
            xmppPush.create();
            xmppPush.setCloudServicesManager( mCloudServicesManager );

            channelType = ERegistrationChannel.XmppProxy;
            XmppProxyRegistrationChannelImpl channel = (XmppProxyRegistrationChannelImpl) getChannel( channelType );
            channel.setCloudServicesManager( mCloudServicesManager );

            channel.create();
        }
        else
        {
            getChannel( channelType ).create();
        }

        // channelType now names the proxy channel in push mode and the plain Xmpp channel
        // otherwise. A disabled account gets its channels created but not registered.
        if( mAccountDataRef.get().getBool( EAccountSetting.Enabled ) )
        {
            getChannel( channelType ).register();
        }
    }

    @Override
    public void onEnable()
    {
        ERegistrationChannel channelType = ERegistrationChannel.Xmpp;

        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) )
            channelType = ERegistrationChannel.XmppProxy;

        if( mAccountDataRef.get().getBool( EAccountSetting.Enabled ) )
            getChannel( channelType ).register();
    }

    @Override
    public void onDisable()
    {
        ERegistrationChannel channelType = ERegistrationChannel.Xmpp;

        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) )
            channelType = ERegistrationChannel.XmppProxy;

        // Unlike onEnable, this does not check Enabled, so unregister is sent even for an account
        // that is already disabled.
        getChannel( channelType ).unregister();
    }

    @Override
    public void onDelete()
    {
        ERegistrationChannel channelType = ERegistrationChannel.Xmpp;

        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) )
            channelType = ERegistrationChannel.XmppProxy;

        // Teardown runs in the order unregister, delete, destroy on the registering channel. In
        // push mode the push channel is then only destroyed, never unregistered here.
        getChannel( channelType ).unregister();
        getChannel( channelType ).delete();
        getChannel( channelType ).destroy();

        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) )
            getChannel( ERegistrationChannel.XmppPush ).destroy();
    }

    @Override
    public void onShutdown()
    {
        ERegistrationChannel channelType = ERegistrationChannel.Xmpp;

        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) )
            channelType = ERegistrationChannel.XmppProxy;

        // Unregister is skipped only when push and Enabled are both on. For example, push on and
        // Enabled on means no unregister; push on and Enabled off means unregister. Delete and
        // destroy always follow.
        if( !( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) &&
               mAccountDataRef.get().getBool( EAccountSetting.Enabled ) ) )
        {
            getChannel( channelType ).unregister();
        }
        getChannel( channelType ).delete();
        getChannel( channelType ).destroy();

        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) )
            getChannel( ERegistrationChannel.XmppPush ).destroy();
    }

    @Override
    public void onBackground()
    {
        // Runs on every background transition, whatever the settings, while onForeground
        // reconnects only for enabled push accounts.
        mCloudServicesManager.disconnectFromCloudServices( false );

        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) &&
            mAccountDataRef.get().getBool( EAccountSetting.Enabled ) )
        {
            //Set the XMPP Account
            final AbstractRegistrationChannel channel = getChannel( ERegistrationChannel.XmppProxy );
            if( channel != null )
            {
                final Map<ERegistrationChannelData, Object> channelData = channel.getData();
                // The SdkAccount entry comes from the proxy channel's data. When it is absent,
                // only an error is logged and the push channel stays unregistered.
                if( channelData.get( ERegistrationChannelData.SdkAccount ) != null )
                {
                    final XmppAccount account = (XmppAccount) channelData.get( ERegistrationChannelData.SdkAccount );
                    final XmppPushRegistrationChannelImpl xmppPush = (XmppPushRegistrationChannelImpl) getChannel( ERegistrationChannel.XmppPush );
                    xmppPush.setSdkAccount( account );
                    getChannel( ERegistrationChannel.XmppPush ).register();
                }
                else
                {
                    Log.e( TAG, "Unable to retrieve xmpp proxy account data" );
                }
            }
        }
    }

    @Override
    public void onForeground()
    {
        if( mAccountDataRef.get().getBool( EAccountSetting.UsePushNotifications ) &&
            mAccountDataRef.get().getBool( EAccountSetting.Enabled ) )
        {
            // Connects only for enabled push accounts, so the background disconnect is not always
            // matched by a reconnect.
            mCloudServicesManager.connectToCloudServices( true );

            //Set the XMPP Account
            final AbstractRegistrationChannel channel = getChannel( ERegistrationChannel.XmppProxy );
            if( channel != null )
            {
                final Map<ERegistrationChannelData, Object> channelData = channel.getData();
                if( channelData.get( ERegistrationChannelData.SdkAccount ) != null )
                {
                    final XmppAccount account = (XmppAccount) channelData.get( ERegistrationChannelData.SdkAccount );
                    ( (XmppPushRegistrationChannelImpl) getChannel( ERegistrationChannel.XmppPush ) ).setSdkAccount( account );
                    // Reverses the register done in onBackground. The account is set again first,
                    // in case it changed while the app was in the background.
                    getChannel( ERegistrationChannel.XmppPush ).unregister();
                }
                else
                {
                    Log.e( TAG, "Unable to retrieve xmpp proxy account data" );
                }
            }
        }
    }

    @Override
    public boolean haveCall()
    {
        // No call state is tracked here, so this always reports false.
        return false;
    }

    /**
     * Push message bundles are ignored by this manager.
     */
    @Override
    public void onPushMessage( Bundle msg )
    {
    }

}
