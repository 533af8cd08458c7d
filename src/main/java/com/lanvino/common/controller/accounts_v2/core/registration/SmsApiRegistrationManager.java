/*
 * Handles one account through a single SmsApi channel, with no push channels. onCreate creates the
 * channel and registers it when the account is enabled, and onEnable re-registers it. onDisable
 * unregisters it, and onDelete and onShutdown unregister then destroy it. Push messages and
 * background or foreground changes are ignored, and haveCall always returns false.
 */
package com.lanvino.common.controller.accounts_v2.core.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.rendator.sdk.android.SipPhoneAndroid;

public class SmsApiRegistrationManager extends AbstractRegistrationManager {

    public SmsApiRegistrationManager(@NonNull Context context, @NonNull SipPhoneAndroid sipPhone, @NonNull IRegistrationManagerObserver observer, @NonNull AccountData accountData, boolean isPush) {
        super(context, sipPhone, observer, accountData, isPush);
    }

    @Override
    public void onPushMessage(Bundle aBundle) {

    }

    @Override
    public boolean haveCall() {
        return false;
    }

    @Override
    public void onCreate() {
        // Created even for a disabled account, so a later onEnable has a channel to register.
        getChannel(ERegistrationChannel.SmsApi).create();
        if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
            getChannel(ERegistrationChannel.SmsApi).register();
        }
    }

    @Override
    public void onEnable() {
        if (mAccountDataRef.get().getBool(EAccountSetting.Enabled)) {
            getChannel(ERegistrationChannel.SmsApi).register();
        }
    }

    @Override
    public void onDisable() {
        getChannel(ERegistrationChannel.SmsApi).unregister();
    }

    @Override
    public void onDelete() {
        // Unlike the SIP manager's teardown, there is no delete() between unregister and destroy.
        getChannel(ERegistrationChannel.SmsApi).unregister();
        getChannel(ERegistrationChannel.SmsApi).destroy();
    }

    @Override
    public void onShutdown() {
        getChannel(ERegistrationChannel.SmsApi).unregister();
        getChannel(ERegistrationChannel.SmsApi).destroy();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }
}
