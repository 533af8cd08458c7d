/*
 * Supplies the quick-start menu entries shown from the dialer as IconizedListItems. refresh
 * rebuilds the cached list: custom branded items come first, then built-in actions picked from the
 * current call count, primary account settings, network type and collaboration state. The
 * constructor calls refresh once, so the list reflects state only as of the last refresh.
 * getItemsCount and getItemAt read that cached list, and clean or destroy empty it.
 */
package com.lanvino.voip.ui.main.dialer.quickstart;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.List;

public class QuickStartDataProvider implements ISimpleDataProvider<IconizedListItem> {

    private static final String TAG = "QuickStartDataProvider";
    /**
     * Created here and only cleared, never reassigned, in this class; refresh and clean both
     * mutate this same instance.
     */
    private List<IconizedListItem> mQuickStartItemList = new ArrayList<>();
    private final QuickStartCustomItemsProvider mQuickStartCustomItemsProvider;
    private final NetworkModule mNetworkModule;

    public QuickStartDataProvider(@NonNull Context context) {
        mQuickStartCustomItemsProvider = new QuickStartCustomItemsProvider(Controllers.get().settings);
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        refresh(context);
    }

    /**
     * Each built-in action pairs a label string resource with an icon drawable. CallBack and
     * PrefixCall carry 0 as icon id, the same value refresh uses for custom items whose icon name
     * has no mapping.
     */
    public enum EQuickStartItem {
        StartCollabConference(R.string.tCollab_CreateNewConference, R.drawable.quickmenu_startconf),
        ScheduleCollabConference(R.string.tCollab_ScheduleConference, R.drawable.quickmenu_conference_schedule),
        CopyConferenceLinkToClipboard(R.string.tCollab_CopyConferenceLinkToClipboard, R.drawable.qickmenu_copylink),
        VoiceMail(R.string.tVoiceMail, R.drawable.btn_dialpad_voice_mail),
        CallGrabber(R.string.tCallGrabberItem, R.drawable.icon_callgrabber),
        PushToCell(R.string.tPushToCellItem, R.drawable.icon_pushcell),
        PushToVoip(R.string.tPushToVoIPItem, R.drawable.icon_callvoip),
        MeetMe(R.string.tMeetMeConferenceItem, R.drawable.ic_meet),
        PullCall(R.string.tPullCall, R.drawable.icon_pushcell),
        CallBack(R.string.tCallBack, 0),
        PrefixCall(R.string.tPrefixCall, 0);

        private int mStringId;
        private int mIconId;

        EQuickStartItem(int string, int icon) {
            mStringId = string;
            mIconId = icon;
        }

        public int getStringId() {
            return mStringId;
        }

        public int getIconId() {
            return mIconId;
        }
    }

    @Override
    public int getItemsCount() {
        return mQuickStartItemList != null ? mQuickStartItemList.size() : 0;
    }

    @Override
    public IconizedListItem getItemAt(int position) {
        // No bounds check; a position outside 0..getItemsCount()-1 throws
        // IndexOutOfBoundsException.
        return mQuickStartItemList.get(position);
    }

    @Override
    public void clean() {
        mQuickStartItemList.clear();
    }

    public void destroy() {
        clean();
    }

    public void refresh(@NonNull Context context) {
        // Clearing first makes refresh a full rebuild, so calling it again does not duplicate
        // entries.
        mQuickStartItemList.clear();

        for (CustomQuickStartMenuItem customItem : mQuickStartCustomItemsProvider.getCustomQuickStartItems()) {
            // mapStringToId returns null for an unknown icon name, which becomes icon id 0 below.
            Integer resId = QuickStartCustomItemIconMap.INSTANCE.mapStringToId(customItem.icon);
            mQuickStartItemList.add(new IconizedListItem(customItem, customItem.displayText, resId == null ? 0 : resId, null));
        }

        List<EQuickStartItem> list;
        list = getAvailableQuickStartItems();
        if (list.isEmpty()) {
            return;
        }

        for (QuickStartDataProvider.EQuickStartItem item : list) {
            String label = context.getString(item.getStringId());
            mQuickStartItemList.add(new IconizedListItem(item, label, item.getIconId(), null));
        }
    }

    private List<QuickStartDataProvider.EQuickStartItem> getAvailableQuickStartItems() {
        List<QuickStartDataProvider.EQuickStartItem> res = new ArrayList<>();

        // Reads the phone, account and network state once, so one refresh sees a single snapshot.
        int callCount = Controllers.get().phone.getCallCount();
        boolean pushedToCell = Controllers.get().phone.isPushedToCell();
        boolean isVoipOutgoing = Controllers.get().phone.isVoIPOutgoingCallAvailable();
        Account primaryAccount = Controllers.get().accounts.getPrimaryAccount();
        boolean grabCallEnabled = false;
        boolean pushToCellEnabled = false;
        boolean callGrabberEnabled = false;
        boolean meetMeConfAllowed;
        boolean meetMeConfEnabled = false;
        // -1 stays when there is no registered primary account, so every callingMode > 0 test
        // below fails and isMeetMeConfAllowed returns false.
        int callingMode = -1;
        if (primaryAccount != null && primaryAccount.isRegistered()) {
            callGrabberEnabled = primaryAccount.getBool(EAccountSetting.GenbandAccEnableCallGrabber);
            meetMeConfEnabled = primaryAccount.getBool(EAccountSetting.GenbandAccEnableMeetMeConference);
            grabCallEnabled = primaryAccount.getBool(EAccountSetting.GenbandAccGrabCallEnabled);
            pushToCellEnabled = primaryAccount.getBool(EAccountSetting.GenbandAccEnablePushToCell);
            callingMode = getCallingMode(primaryAccount);
        } else {
            Log.w(TAG, "Primary account is null or not registered!");
        }

        meetMeConfAllowed = isMeetMeConfAllowed(callingMode);

        // primaryAccount is non-null here: meetMeConfEnabled can only be true after the
        // registered-account branch above.
        if (meetMeConfEnabled && isVoipOutgoing && meetMeConfAllowed) {
            res.add(EQuickStartItem.MeetMe);

            Log.d(TAG, "meet-me-conference Uri: " + primaryAccount.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri));
            Log.d(TAG, "meet-me-conference access code: " + primaryAccount.getStr(EAccountSetting.GenbandAccMeetMeAccessCode));
        }

        // With no calls, a call already pushed to cell can offer PushToVoip, otherwise CallGrabber
        // may be offered. With exactly one call, PushToCell may be offered. With two or more
        // calls, none of these three appears.
        if (callCount == 0) {
            if (pushedToCell) {
                if (grabCallEnabled && isVoipOutgoing && callingMode > 0) {
                    res.add(EQuickStartItem.PushToVoip);
                } else {
                    Log.w(TAG, "PushToVoIP is not available. Can not move back to VoIP!");
                }
            } else {
                // CallGrabber also appears without VoIP outgoing when the mode equals
                // MOBILE_DATA_CLIENT_MODE_USE_CS. Example: callGrabberEnabled true, isVoipOutgoing
                // false, callingMode USE_CS gives CallGrabber.
                if (callGrabberEnabled && ((isVoipOutgoing && callingMode > 0) || callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS)) {
                    res.add(EQuickStartItem.CallGrabber);
                }
            }
        } else if (callCount == 1 && pushToCellEnabled && mNetworkModule.isCellServiceReady()) {
            res.add(EQuickStartItem.PushToCell);
        }

        if (Controllers.get().phone.isPullCallEnabled()) {
            // PullCall needs the global pull-call flag, the account setting and a non-empty
            // hand-off number, but unlike the items above it does not require the account to be
            // registered.
            if (primaryAccount != null && primaryAccount.getBool(EAccountSetting.PullCallEnabled) && primaryAccount.getHandOffNumber() != null && !primaryAccount.getHandOffNumber().equals("")) {
                res.add(EQuickStartItem.PullCall);
            }
        }

        if (Controllers.get().phone.isCallbackEnabled()) {
            res.add(EQuickStartItem.CallBack);
        }

        if (Controllers.get().phone.isPrefixCallingEnabled()) {
            res.add(EQuickStartItem.PrefixCall);
        }

        // With collaboration available, StartCollabConference is offered when there is no
        // conference call, or when the monitored conference exists and is not hosted here.
        // Schedule and copy-link are always added in this case.
        if (Controllers.get().collaboration.isCollabAvailable()) {
            SimpleVccsConference conference = Controllers.get().collaboration.getMonitoredConference();
            if (!Controllers.get().collaboration.hasConferenceCall()) {
                res.add(EQuickStartItem.StartCollabConference);
            } else {
                if (conference != null && !conference.isHost()) {
                    res.add(EQuickStartItem.StartCollabConference);
                }
            }

            res.add(EQuickStartItem.ScheduleCollabConference);
            res.add(EQuickStartItem.CopyConferenceLinkToClipboard);
        }

        // VoiceMail is appended unconditionally and last, so the returned list always has at least
        // one entry.
        res.add(EQuickStartItem.VoiceMail);
        return res;
    }

    private int getCallingMode(Account account) {
        int callingMode;
        // On Wi-Fi the mode defaults to USE_VOIP, and the account's Wi-Fi calling mode replaces it
        // only when GenbandAccEnableWifiCM is set. Every other connection type uses the
        // mobile-data calling mode.
        if (mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.WIFI) {
            callingMode = FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP;
            if (account.getBool(EAccountSetting.GenbandAccEnableWifiCM)) {
                callingMode = account.getInt(EAccountSetting.GenbandAccWifiCallingMode);
            }
        } else {
            callingMode = account.getInt(EAccountSetting.GenbandMobileDataCallingMode);
        }
        return callingMode;
    }

    private boolean isMeetMeConfAllowed(int callingMode) {
        // True only for positive modes other than USE_CS; for example, the -1 default gives false.
        return callingMode > 0 && callingMode != FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS;
    }
}
