/*
 * Holds the parameters for one outgoing call and builds the list of call modes the user can pick
 * from. setConfiguration must run before initCallModeList and call, because both read friendName.
 * The list is exposed to an adapter through a data provider backed by mCallModeList. Each mode is
 * added only when its flag is set on the first account; VoIP also needs the global AllowVoipCalls
 * setting, and circuit switch also needs a digits-only friend name. call passes all stored fields
 * and the chosen mode to the phone controller.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

import java.util.LinkedList;
import java.util.List;

public class GenbandCallModePresenter extends AbstractPresenter {

    @NonNull
    private List<IconizedListItem> mCallModeList = new LinkedList<>();

    @NonNull
    private ISimpleDataProvider<IconizedListItem> mCallModeDataProvider = new ISimpleDataProvider<IconizedListItem>() {
        @Override
        public int getItemsCount() {
            return mCallModeList.size();
        }

        @Override
        public IconizedListItem getItemAt(int position) {
            return mCallModeList.get(position);
        }

        @Override
        public void clean() {
            mCallModeList.clear();
        }
    };

    private String friendName;
    private String friendNickName;
    private String friendDisplayName;
    private boolean offerVideo;
    private boolean forGrab;
    private boolean prefixCall;

    @NonNull
    ISimpleDataProvider<IconizedListItem> getCallModeDataProvider() {
        return mCallModeDataProvider;
    }

    void initCallModeList() {
        // Clearing first means that repeated calls rebuild the list instead of adding duplicates;
        // the order of the checks below sets the display order.
        mCallModeList.clear();
        if (mControllers.settings.getBool(ESetting.AllowVoipCalls) && getCurrentAccount().getBool(EAccountSetting.GenbandAccEnableCMVoIP)) {
            mCallModeList.add(new IconizedListItem(getString(R.string.tUseVoip), 0));
        }
        // For example, a friend name such as 5551234 qualifies for circuit switch, while a name
        // containing letters or @ does not.
        if (TextUtils.isDigitsOnly(friendName) && getCurrentAccount().getBool(EAccountSetting.GenbandAccEnableCMCS)) {
            mCallModeList.add(new IconizedListItem(getString(R.string.tUseCircuitSwitch), 0));
        }
        if (getCurrentAccount().getBool(EAccountSetting.GenbandAccEnableSingleStageDialing)) {
            mCallModeList.add(new IconizedListItem(getString(R.string.tUseSingleStageDialing), 0));
        }
        if (getCurrentAccount().getBool(EAccountSetting.GenbandAccEnableClickToCall)) {
            mCallModeList.add(new IconizedListItem(getString(R.string.tUseClickToCall), 0));
        }
    }

    String getMobileDn() {
        // Requires at least one account, because get(0) on an empty list throws
        // IndexOutOfBoundsException; getCurrentAccount has the same requirement.
        return mControllers.accounts.getAccounts().get(0).getStr(EAccountSetting.GenbandMobileDn);
    }

    Account getCurrentAccount() {
        return mControllers.accounts.getAccounts().get(0);
    }

    public void setConfiguration(
            Bundle data) {
        // Missing keys leave the strings null and the booleans false, which are the Bundle
        // defaults.
        this.friendName = data.getString("FRIEND_NAME");
        this.friendNickName = data.getString("FRIEND_NICK_NAME");
        this.friendDisplayName = data.getString("FRIEND_DISPLAY_NAME");
        this.offerVideo = data.getBoolean("OFFER_VIDEO");
        this.forGrab = data.getBoolean("FOR_GRAB");
        this.prefixCall = data.getBoolean("PREFIX_CALL");
    }

    public void call(int mode) {
        // The mode is one of the FriendUtils MOBILE_DATA_CLIENT_MODE constants chosen by
        // GenbandCallModeScreen.
        mControllers.phone.call7Params(friendName, friendNickName, friendDisplayName, offerVideo, forGrab, prefixCall, mode);
    }
}
