/*
 * Backs the quick start menu by building the item list, running the chosen action through the
 * phone, account and collaboration controllers, and reporting outcomes to the subscribed screen as
 * presenter events. onCreate must run first, because it creates the data provider and attaches the
 * collaboration observer. Each onSubscribe refreshes the list and fires ITEM_LIST_CHANGED.
 * Built-in items go through executeQuickStartItem and branded items through
 * executeCustomQuickStartItem, and both end in an EXECUTION_FINISHED event carrying a result
 * Bundle. Conference invite items store a one-shot callback in mPendingActionInvite, which runs
 * later when the observer receives the fetched invite.
 */
package com.lanvino.voip.ui.main.dialer.quickstart;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import com.lanvino.voip.R;
import com.rendator.sdk.pb.VccsConference;

public class QuickStartPresenter extends AbstractPresenter {
    private static final String TAG = "QuickStartPresenter";
    private QuickStartDataProvider mQuickStartDataProvider;
    /**
     * Set by the screen from its config bundle, and read by callBack and processDial.
     */
    private String mPhoneNumber;
    /**
     * Holds at most one callback, so a second invite request made before the reply replaces the
     * first, and only the latest request acts on the invite.
     */
    private InvitePendingTask mPendingActionInvite;
    private ICollaborationObserver mVccsObserver = new CollabObserverAdapter() {
        @Override
        public void onConferenceInviteFetched(@Nullable VccsConference.OnQueryConferenceInvite conferenceInvite) {
            // A null invite returns without clearing mPendingActionInvite, so the pending task
            // stays armed for a later non-null reply.
            if (conferenceInvite == null) {
                Log.e(TAG, "conference invite is null");
                return;
            }
            if (mPendingActionInvite != null) {
                mPendingActionInvite.run(conferenceInvite);
                // Cleared after running so that a later invite fetched for another reason does not
                // repeat the calendar or clipboard action.
                mPendingActionInvite = null;
            }
        }
    };

    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();
        mQuickStartDataProvider = new QuickStartDataProvider(getContext());
        // The observer attached here is detached in onDestroy, so invite callbacks only reach this
        // presenter between those two calls.
        mObservables.collaboration.attachWeakObserver(mVccsObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mObservables.collaboration.detachObserver(mVccsObserver);
    }

    public ISimpleDataProvider<IconizedListItem> getQuickStartItemDataProvider() {
        return mQuickStartDataProvider;
    }

    public void setPhoneNumber(@NonNull String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @MainThread
    @Override
    protected void onSubscribe() {
        super.onSubscribe();

        // The screen subscribes in onResume, so the list is rebuilt each time the screen comes
        // back into view.
        refreshItemList();
    }

    private void refreshItemList() {
        mQuickStartDataProvider.refresh(getContext());
        firePresenterEvent(Events.ITEM_LIST_CHANGED);
    }

    /**
     * Normalizes mPhoneNumber using the StripDash and phone number formatting settings. It returns
     * false without dialing when the result is neither a valid user name nor a valid phone number.
     * Otherwise it returns the prefixCall result. On failure it posts a NOTIFICATION with the app
     * name and the last error, or the unknown error text.
     */
    private boolean processDial() {
        boolean bStrip = mControllers.settings.getBool(ESetting.StripDash);
        final boolean isFeaturePhoneNumberFormatting = mControllers.settings.getBool(ESetting.FeaturePhoneNumberFormatting);
        final String number = PhoneNumberUtils.getCompletelyGoodPhoneNumber(mPhoneNumber, isFeaturePhoneNumberFormatting, bStrip);

        if (!Validator.isValidUserName(number) && !Validator.isValidPhoneNumber(number)) {
            return false;
        } else {
            final boolean result = mControllers.phone.prefixCall(number, "", null);
            if (!result) {
                String errorGen = Utils.Build.getApplicationName(getContext());
                BriaError error = mControllers.phone.getLastError();
                String errorStr;
                if (error != null) {
                    errorStr = error.getDescription();
                } else {
                    errorStr = getString(R.string.tUnknownError);
                }
                // The data is a two-element array of title and message, which the screen joins as
                // "title: message".
                firePresenterEvent(QuickStartPresenter.Events.NOTIFICATION, new String[] { errorGen, errorStr });
            } else if(mControllers.settings.getBool(ESetting.FeatureGenband)) {
                // Only these two call codes show the wait notice; any other code adds nothing to a
                // successful call.
                switch(mControllers.phone.getGenbandSpecificCallCode()) {
                    case FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD:
                    case FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL:
                        firePresenterEvent(QuickStartPresenter.Events.NOTIFICATION, new String[] { Utils.Build.getApplicationName(getContext()), getString(R.string.tCallInProgressWait) });
                        break;
                }
            }
            return result;
        }
    }

    /**
     * Always returns true whatever the controller does, so the CallBack item never takes the early
     * return in executeQuickStartItem.
     */
    public boolean callBack() {
        mControllers.phone.callBack(mPhoneNumber);
        return true;
    }

    public boolean prefixCall() {
        return processDial();
    }

    /**
     * Dials menuItem.code from the primary account. An error is reported only when the call fails
     * and the controller has a last error. With no primary account, nothing is dialed and the
     * result still reports success.
     */
    public void executeCustomQuickStartItem(CustomQuickStartMenuItem menuItem) {
        String pendingError = null;
        Account account = mControllers.accounts.getPrimaryAccount();

        if (account != null) {
            if (!mControllers.phone.call(menuItem.code, account.getStr(EAccountSetting.Nickname), menuItem.displayText, CallData.ECallType.Generic)
                    && mControllers.phone.getLastError() != null) {
                pendingError = mControllers.phone.getLastError().getDescription();
            }
        }

        Bundle result = new Bundle();
        if (pendingError != null) {
            Log.e(TAG, "Quick Start failed for item " + menuItem);
            result.putBoolean(QuickStartScreen.KEY_QUICK_START_RESULT, false);
            result.putString(QuickStartScreen.KEY_ERROR_TITLE, Utils.Build.getApplicationName(getContext()));
            result.putString(QuickStartScreen.KEY_ERROR_MESSAGE, pendingError);
        } else {
            result.putBoolean(QuickStartScreen.KEY_QUICK_START_RESULT, true);
        }

        firePresenterEvent(QuickStartPresenter.Events.EXECUTION_FINISHED, result);
    }

    /**
     * CallBack and PrefixCall are the only items that can return before EXECUTION_FINISHED, and
     * only when dialing fails. Every other path posts a result Bundle, which is a success unless
     * its case set pendingError.
     */
    public void executeQuickStartItem(QuickStartDataProvider.EQuickStartItem item) {
        // CallBack and PrefixCall dial first and then fall through to the switch below. There they
        // reach their own case, which does nothing more.
        if (item == QuickStartDataProvider.EQuickStartItem.CallBack) {
            if (!callBack()) {
                Log.e(TAG, "QuickStartItem " + item + " not handled");
                return;
            }
        } else if (item == QuickStartDataProvider.EQuickStartItem.PrefixCall) {
            if (!prefixCall()) {
                Log.e(TAG, "QuickStartItem " + item + " not handled");
                return;
            }
        }

        // Only PullCall replaces this title, so every other failure is shown under "Error".
        String pendingErrorTitle = "Error";
        final Account a = mControllers.accounts.getPrimaryAccount();
        boolean bGenbandFeatureGrabber = false, bGenbandFeatureMeetMe = false;
        // Both flags stay false unless the primary account exists and is registered, so
        // CallGrabber and MeetMe then do nothing and report success. This also ensures a is
        // non-null when those cases read it.
        if (a != null && a.isRegistered()) {
            bGenbandFeatureGrabber = a.getBool(EAccountSetting.GenbandAccEnableCallGrabber);
            bGenbandFeatureMeetMe = a.getBool(EAccountSetting.GenbandAccEnableMeetMeConference);
        }
        final boolean isVoipCallAvailable = mControllers.phone.isVoIPOutgoingCallAvailable();
        String pendingError = null;

        switch (item) {
            case VoiceMail:
                // With no primary account, no voicemail call is placed and the item still reports
                // success.
                if (a != null) {
                    pendingError = mControllers.phone.callVoiceMail(a.getStr(EAccountSetting.Nickname));
                }
                break;
            case PullCall:
                if (a == null || !mControllers.phone.pullCall(a.getStr(EAccountSetting.Nickname))) {
                    pendingError = getString(R.string.tPullCallFailed);
                    pendingErrorTitle = getString(R.string.tPullCall);
                }
                break;
            case CallGrabber:
                if (bGenbandFeatureGrabber) {
                    pendingError = mControllers.phone.callGrabber(a.getStr(EAccountSetting.Nickname), isVoipCallAvailable);
                }
                break;
			case PushToCell:
				// An empty nickname is passed when there is no primary account, rather than
				// skipping the call.
				if (!mControllers.phone.pushToCell( a == null ? "" : a.getStr(EAccountSetting.Nickname))) {
					pendingError = "Failed to place Cell Call!";
				}
                break;
            case PushToVoip:
                // The controller's return value is used directly as the error text, and null means
                // success.
                pendingError = mControllers.phone.pushToVoIP( a == null ? "" : a.getStr(EAccountSetting.Nickname));
                break;
            case MeetMe:
                if (bGenbandFeatureMeetMe) {
                    pendingError = mControllers.phone.meetMeConference(a.getStr(EAccountSetting.Nickname));
                }
                break;
            case StartCollabConference: {
                // No error is recorded here, so the result is always success whether or not a
                // conference starts.
                mControllers.collaboration.startCollaboration(null);
                break;
            }
            case ScheduleCollabConference:
                // EXECUTION_FINISHED reports success at once. CALENDAR_INFO_READY follows only
                // when the observer delivers a non-null invite.
                mPendingActionInvite = invite -> {
                    if (invite == null) {
                        return;
                    }
                    String textInvite = invite.getTextInvite();
                    firePresenterEvent(Events.CALENDAR_INFO_READY, textInvite);
                };
                mControllers.collaboration.fetchConferenceInvite();
                break;
            case CopyConferenceLinkToClipboard:
                mPendingActionInvite = invite -> {
                    if (invite == null) {
                        return;
                    }
                    String textInvite = invite.getJoinUrl();
                    firePresenterEvent(Events.COPY_VCCS_URL_READY, textInvite);
                };
                mControllers.collaboration.fetchConferenceInvite();
                break;
            case CallBack:
            case PrefixCall:
                break;
            // In debug builds an unlisted item throws; otherwise it is logged and reported as
            // success.
            default:
                String errorMsg = "Unknown QuickStart item: " + item;
                if (ClientConfig.get().isDebugMode()) {
                    throw new RuntimeException(errorMsg);
                }
                Log.w(TAG, errorMsg);
                break;
        }

        // The capacity of 4 covers the three keys written below.
        final Bundle result = new Bundle(4);
        if (pendingError != null) {
            Log.e(TAG, "Quick Start failed for item " + item);
            result.putBoolean(QuickStartScreen.KEY_QUICK_START_RESULT, false);
            result.putString(QuickStartScreen.KEY_ERROR_TITLE, pendingErrorTitle);
            result.putString(QuickStartScreen.KEY_ERROR_MESSAGE, pendingError);
        } else {
            result.putBoolean(QuickStartScreen.KEY_QUICK_START_RESULT, true);
        }

        firePresenterEvent(QuickStartPresenter.Events.EXECUTION_FINISHED, result);
    }

    /**
     * Event data by type: none for ITEM_LIST_CHANGED, a String[2] for NOTIFICATION, a Bundle for
     * EXECUTION_FINISHED, and a String for the two conference events.
     */
    public enum Events implements IPresenterEventTypeEnum {
        ITEM_LIST_CHANGED,
        NOTIFICATION,
        EXECUTION_FINISHED,
        CALENDAR_INFO_READY,
        COPY_VCCS_URL_READY;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * The screen asks this before StartCollabConference so it can ask for confirmation instead of
     * starting a second conference silently.
     */
    public boolean hasConference() {
        return mControllers.collaboration.hasConferenceCall();
    }

    public void startCollabAsHost() {
        mControllers.collaboration.startCollaboration(null);
    }

    /**
     * One-shot action applied to the next fetched conference invite.
     */
    @FunctionalInterface
    private interface InvitePendingTask {
        void run(@Nullable VccsConference.OnQueryConferenceInvite conferenceInvite);
    }
}
