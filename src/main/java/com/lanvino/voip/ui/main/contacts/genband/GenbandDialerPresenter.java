/*
 * Extends the dialer presenter with three behaviours: a voicemail status derived from the primary
 * account's calling mode for the current network type, saving each non-empty dialed number in the
 * phone controller, and offering that saved number as the last called. The network module is
 * fetched in onCreate, so getVMStatus relies on onCreate having run first.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;

public class GenbandDialerPresenter extends DialerPresenter {

    private NetworkModule mNetworkModule;

    @Override
    public void onCreate() {
        super.onCreate();
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    @Override
    protected EVMStatus getVMStatus() {
        Account primaryAccount = mControllers.accounts.getPrimaryAccount();
        if (primaryAccount != null) {
            // On Wi-Fi the Wi-Fi calling mode setting is read; every other connection type reads
            // the mobile-data setting.
            int callingMode = primaryAccount.getInt(mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.WIFI
                    ? EAccountSetting.GenbandAccWifiCallingMode
                    : EAccountSetting.GenbandMobileDataCallingMode);
            // calling mode 0 means calls go to voice mail
            if (callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE) {
                return EVMStatus.VoiceMail;
            }
        }
        // Without a primary account, or with any other calling mode, the parent decides the
        // status.
        return super.getVMStatus();
    }

    @Override
    protected void dial(String number) {
        super.dial(number);
        // Empty numbers are not saved, so an earlier saved number stays in place.
        if (!TextUtils.isEmpty(number)) {
            mControllers.phone.setSavedDialerNumber(number);
        }
    }

    @Override
    protected String getLastCalled() {
        // A saved number takes precedence; the parent's last-called value is used only when none
        // is saved.
        if (!TextUtils.isEmpty(mControllers.phone.getSavedDialerNumber())) {
            return mControllers.phone.getSavedDialerNumber();
        } else {
            return super.getLastCalled();
        }
    }

    /**
     * The empty body means calls to this method have no effect in this dialer.
     */
    @Override
    protected void fireToUnknowError() {}
}
