/*
 * Maps each element a NAT traversal strategy controls to the account setting it stands for.
 * ENatTravStrategy uses getAccountSetting both to write a strategy's map into an account and to
 * compare a map against an account.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.EAccountSetting;

/**
 * Account settings a NAT traversal strategy decides. The strategy maps (ESetting.NatTravStrategyApp,
 * NatTravStrategyServer, NatTravStrategyCustom, NatTravStrategyTsm) give a value for each of them.
 */
public enum ENatTravStrategyElem {
    RPortWifi(EAccountSetting.RPortWifi),
    RPortMobile(EAccountSetting.RPortMobile),
    ConnectionReuseWifi(EAccountSetting.ConnectionReuseWifi),
    ConnectionReuseMobile(EAccountSetting.ConnectionReuseMobile),
    UseStunSipWifi(EAccountSetting.UseStunSipWifi),
    UseStunSipMobile(EAccountSetting.UseStunSipMobile),
    UseDnsSrv(EAccountSetting.UseDnsSrv),
    UseStunWifi(EAccountSetting.UseStunWifi),
    UseStunMobile(EAccountSetting.UseStunMobile),
    UseIceWifi(EAccountSetting.UseIceWifi),
    UseIceMobile(EAccountSetting.UseIceMobile),
    UseTurnWifi(EAccountSetting.UseTurnWifi),
    UseTurnMobile(EAccountSetting.UseTurnMobile),
    UseTsmAcc(EAccountSetting.UseTsmAcc);

    /**
     * ENatTravStrategy writes the map's Boolean into this account setting and reads it back with
     * getBool, so it holds a boolean value.
     */
    private final EAccountSetting mAccountSetting;

    ENatTravStrategyElem(EAccountSetting accountSetting) {
        mAccountSetting = accountSetting;
    }

    public EAccountSetting getAccountSetting() {
        return mAccountSetting;
    }
}
