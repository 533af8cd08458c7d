/*
 * Routes intents that reach the main coordinator to a screen, a presenter event or the call
 * service. handle first checks that the activity is resumed and a coordinator is attached, and
 * otherwise queues the intent with the ScreenManager to be handled later. Once it can act, it
 * skips intents already flagged as handled and switches on the action. Most actions navigate
 * through the coordinator's flow with an argument Bundle. Call attempts and collaboration-scheme
 * joins are posted as events through the presenter event pipe. The handler keeps one piece of
 * state: the subscription from the latest call log mark-read request.
 */
package com.lanvino.voip.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.phone.CallIntentParseResult;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.presenters.IPresenterEventPipe;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.ThreadExecutors;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.main.coordinator.AbstractMainCoordinatorPresenter;
import com.lanvino.voip.ui.main.im.ConversationListDataProvider;
import com.lanvino.voip.ui.main.misc.EScreenList;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

public class MainCoordinatorIntentHandler extends AbstractIntentHandler {
    private static final String TAG = "MainCoordinatorIntentHandler";

    /**
     * Holds the subscription from the newest call log v2 markAllRead request; markAllRead disposes
     * the previous one before replacing it, so this handler holds at most one at a time.
     */
    @Nullable
    private Disposable mClearMissedCallsDisposable;

    public MainCoordinatorIntentHandler(@NonNull final Activity activity,
                                        @NonNull final ScreenManager manager,
                                        @NonNull final ICoordinator coordinator,
                                        @NonNull final IPresenterEventPipe eventPipe) {
        super(activity, manager, coordinator, eventPipe);
    }

    /**
     * Handle the given Intent when the Coordinator is ready to do so:
     * either immediately or by queuing it until the Coordinator is ready.
     *
     * @param intent the Intent to be handled
     * @return {@code true} if Intent was handled, {@code false} otherwise
     */
    @Override
    @CheckResult
    public boolean handle(@NonNull final Intent intent) {

        boolean success;

        // Both conditions are needed because every branch below navigates through
        // getCoordinator(); if either fails, the intent goes to the manager's pending queue
        // instead.
        if (getManager().getActivityState() == EActivityState.RESUMED && getCoordinator() != null) {

            // An intent already flagged as handled counts as success without acting again, so a
            // redelivered intent does not open its screen a second time.
            if (ScreenManager.hasHandledIntentFlag(intent)) {
                Log.i(TAG, "Intent " + intent + " already handled, not handling again!");

                success = true;
            } else {

                // Starts as true, and only the unmatched default path and ACTION_SEND can set it
                // to false; branches that quietly do nothing, such as a voicemail notification
                // with no number, still report success.
                success = true;

                // handle the intent

                if (ClientConfig.get().isDebugMode()) {
                    Log.d(TAG, "About to handle intent: " + intent);
                }

                // String.valueOf turns a null action or scheme into the text "null", because a
                // switch on a null String would throw; an intent with no action therefore lands in
                // the default branch.
                final String action = String.valueOf(intent.getAction());
                final String scheme = String.valueOf(intent.getScheme());
                // Shared argument bundle: cases that need arguments fill it and pass it to
                // flow(flowData), while other cases call flow() with no arguments.
                final Bundle flowData = new Bundle();

                switch (action) {
                    // ACTION_VIEW and any unlisted action try the call path first and then the
                    // collaboration scheme; the result is false only when both decline. Example:
                    // VIEW with scheme tel passes call validation, and the call attempt is posted
                    // to the presenter.
                    case Intent.ACTION_VIEW:
                    default: {
                        if (handleCallActions(intent, action, scheme)) {
                            break;
                        }
                        else if (handleOtherActions(intent, action, scheme)) {
                            break;
                        }
                        else {
                            success = false;
                            Log.e(TAG, "What's this? " + action + ": " + intent);
                        }
                    }
                    break;
                    // This case reuses the call path, but its result is not checked, so success
                    // stays true either way.
                    case "FAST_SHORTCUT_ACTION_CALL": {
                        handleCallActions(intent, action, scheme);
                    }
                    break;
                    case Intent.ACTION_SEND: {
                        success = handleActionSend(intent);
                        break;
                    }
                    case "INTENT_ACTION_SHOW_ACCOUNTS":
                    case "NOTIFICATION_UNREGISTERED_ACCOUNT": {

                        // open Accounts activity if GUI Visibility is not Hidden,
                        // otherwise open settings
                        if (ClientConfig.get().getGuiVisibilities().get(EGuiElement.Accounts) != EGuiVisibility.Hidden) {
                            getCoordinator().flow().goTo(EScreenList.ACCOUNT_LIST);
                        } else { // open settings
                            getCoordinator().flow().goTo(EScreenList.SETTINGS);
                        }
                        break;
                    }
                    case "NOTIFICATION_NEW_BUDDY_REQUEST": {
                        // open Buddies screen
                        getCoordinator().flow().goTo(EScreenList.CONTACT_LIST);
                        break;
                    }
                    case "INTENT_ACTION_SHOW_CONTACT": {
                        // CONTACT_TYPE defaults to CONTACTS when it is absent. The whole extras
                        // bundle, not flowData, becomes the arguments of the display screen.
                        final Bundle extras = intent.getExtras();
                        if (extras == null) {
                            CrashInDebug.with(TAG, "intent.getExtras() is null. intent: " + intent);
                        } else {
                            final GlobalConstants.EContactsFilterType contactType = extras.containsKey("CONTACT_TYPE")
                                    ? (GlobalConstants.EContactsFilterType) extras.getSerializable("CONTACT_TYPE")
                                    : GlobalConstants.EContactsFilterType.CONTACTS;
                            // XMPP buddies get their own display screen
                            final EScreenList displayScreen = contactType == GlobalConstants.EContactsFilterType.BUDDIES
                                    && extras.getString("CONTACT_SUB_TYPE", "").equals("XMPP")
                                    ? EScreenList.BUDDY_DISPLAY : EScreenList.CONTACT_DISPLAY;
                            getCoordinator().flow(extras).goTo(displayScreen);
                        }
                    }
                    break;
                    case "NOTIFICATION_VOIP_MISSED_CALL": {
                        // Opens the call log with the empty shared bundle as arguments.
                        getCoordinator().flow(flowData).goTo(EScreenList.CALL_LOG_LIST);
                        break;
                    }
                    case "NOTIFICATION_VOIP_VOICE_MAIL": {
                        // open the Dialpad if a voicemail number is configured
                        String voicemailAddress = getVoicemailNumber();
                        if (voicemailAddress != null) {
                            flowData.putString("KEY_DIAL_NUMBER", voicemailAddress);
                            // On a Chromebook, navigation to the dialer is scheduled as foreground
                            // work with a delay of 100 instead of running at once. The lambda
                            // captures flowData, which already holds the number.
                            if (Utils.System.isChromebook(getActivity())) {
                                ThreadExecutors.scheduleForegroundWork(
                                        () -> getCoordinator().flow(flowData).goTo(EScreenList.DIALER),
                                        100);
                            } else {
                                getCoordinator().flow(flowData).goTo(EScreenList.DIALER);
                            }
                        }
                        break;
                    }
                    case "ACTION_WIDGET_SMP_PHONE":
                        Analytics.contextSend(getActivity(), "widget_interaction");
                        if (Utils.System.isChromebook(getActivity())) {
                            ThreadExecutors.scheduleForegroundWork(
                                    () -> getCoordinator().flow().goTo(EScreenList.DIALER),
                                    100);
                        } else {
                            getCoordinator().flow().goTo(EScreenList.DIALER);
                        }
                        break;
                    case "ACTION_WIDGET_SMP_CALL_LOG":
                        getCoordinator().flow(flowData).goTo(EScreenList.CALL_LOG_LIST);
                        Analytics.contextSend(getActivity(), "widget_interaction");
                        break;
                    case "NOTIFICATION_UNREAD_SMS":
                    case "NOTIFICATION_UNREAD_IM":
                    case "INTENT_NOTIFICATION_FILE_TRANSFER":
                    case "INTENT_NOTIFICATION_UNREAD_CHAT_ROOM": {
                        Analytics.contextSend(getActivity(), "im_unread_notification_click");

                        // Notification to open session was clicked
                        Long sid = intent.getLongExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", 0L);
                        // Zero, which is the default when the extra is missing, and any negative
                        // id both fall through to the list instead of opening a single
                        // conversation. The chat room action stores the id under CHAT_ROOM, and
                        // the other actions store it under CONVERSATION_ID.
                        if (sid > 0) {
                            if ("INTENT_NOTIFICATION_UNREAD_CHAT_ROOM".equals(action)) {
                                flowData.putLong("CHAT_ROOM", sid);
                            } else {
                                flowData.putLong("CONVERSATION_ID", sid);
                            }

                            getCoordinator().flow(flowData).goTo(EScreenList.CONVERSATION);
                        } else {
                            // open session tab to show sessions list
                            if ("NOTIFICATION_UNREAD_IM".equals(action)) {
                                flowData.putSerializable("SESSION_TYPE", ConversationListDataProvider.FilterType.IM);
                            } else if ("NOTIFICATION_UNREAD_SMS".equals(action)) {
                                flowData.putSerializable("SESSION_TYPE", ConversationListDataProvider.FilterType.SMS);
                            } else if ("INTENT_NOTIFICATION_UNREAD_CHAT_ROOM".equals(action)) {
                                flowData.putSerializable("SESSION_TYPE", ConversationListDataProvider.FilterType.CHAT_ROOM);
                            } else {
                                // Only the file transfer action reaches this branch, and it opens
                                // the IM filter.
                                flowData.putSerializable("SESSION_TYPE", ConversationListDataProvider.FilterType.IM);
                            }

                            getCoordinator().flow(flowData).goTo(EScreenList.CONVERSATION_LIST);
                        }
                    }
                    break;
                    case "ACTION_WIDGET_SMP_IM":
                        getCoordinator().flow().goTo(EScreenList.CONVERSATION_LIST);
                        Analytics.contextSend(getActivity(), "widget_interaction");
                        break;
                    case "ACTION_WIDGET_SMP_CONTACTS":
                        getCoordinator().flow().goTo(EScreenList.CONTACT_LIST);
                        Analytics.contextSend(getActivity(), "widget_interaction");
                        break;
                    case "ACTION_WIDGET_SMP_SETTINGS":
                        getCoordinator().flow().goTo(EScreenList.SETTINGS);
                        Analytics.contextSend(getActivity(), "widget_interaction");
                        break;
                    case "ACTION_SEND_SMS":
                    case "ACTION_SEND_IM": {
                        final String accID = intent.getStringExtra("SEND_SMS_FROM");
                        // accID is null when the extra is missing; the account lookup result is
                        // used only if it is non-null and flagged as SMS.
                        final Account acc = Controllers.get().accounts.getAccount(accID);
                        final boolean isSmsAccount = (acc != null) && (acc.getBool(EAccountSetting.IsSMS));
                        final boolean isImEnabled = Controllers.get().settings.getBool(ESetting.Sms);

                        // The conversation opens only when the sending account is an SMS account
                        // and the Sms setting is on; otherwise nothing happens and success stays
                        // true.
                        if (isSmsAccount && isImEnabled) {
                            // Call log entries can be marked read before the conversation opens;
                            // markAllRead chooses between the two call log APIs.
                            if (intent.getBooleanExtra("CLEAR_MISSED_CALL_NOTIFICATION", false)) {
                                markAllRead();
                            }

                            final String to = intent.getStringExtra("SEND_SMS_TO");
                            final ArrayList<String> smsNumbers = new ArrayList<>();
                            // to is added as given, so a missing SEND_SMS_TO extra puts a null
                            // entry in the list.
                            smsNumbers.add(to);

                            // The arguments describe a single-recipient SMS conversation tied to
                            // the sending account.
                            flowData.putInt("CONVERSATION_TYPE", ImConversationData.SMS);
                            flowData.putStringArrayList("SMS_NUMBERS", smsNumbers);
                            flowData.putString("KEY_ACCOUNT", accID);

                            getCoordinator().flow(flowData).goTo(EScreenList.CONVERSATION);
                        }
                    }
                    break;
                    case "DND_STATE_CHANGED": {
                        // While any call exists, the DND screen from the call screen list is used;
                        // otherwise the main screen list's DND screen is used.
                        if (Controllers.get().phone.getCallCount() > 0) {
                            getCoordinator().flow().goTo(ECallScreenList.DND);
                        } else {
                            getCoordinator().flow().goTo(EScreenList.DND);
                        }
                    }
                    break;
                    case "NOTIFICATION_REGISTERED_ACCOUNT":
                    case "com.lanvino.voip.action.PHONE_TAB":
                    case Intent.ACTION_CALL_BUTTON: {
                        // Notification to open Dialpad was clicked
                        if (Utils.System.isChromebook(getActivity())) {
                            // This uses the same delayed navigation on a Chromebook as the widget
                            // and voicemail cases.
                            ThreadExecutors.scheduleForegroundWork(() -> getCoordinator().flow().goTo(EScreenList.DIALER), 100);
                        } else {
                            getCoordinator().flow().goTo(EScreenList.DIALER);
                        }
                    }
                    break;
                    case "com.lanvino.voip.action.START_CHAT": {
                        // Copies all extras into the conversation arguments; an empty bundle is
                        // used when the intent carries no extras.
                        Bundle bundle = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                        getCoordinator().flow(bundle).goTo(EScreenList.CONVERSATION);
                    }
                    break;

                    case "com.lanvino.voip.action.DECLINE_REMINDER": {
                        final String name = intent.getStringExtra("KEY_CALL_REMINDER_NAME");
                        final String date = intent.getStringExtra("KEY_CALL_REMINDER_DATE");
                        // The reminder extras are forwarded only as a pair; if either is missing,
                        // the call log opens with no reminder arguments.
                        if (name != null && date != null) {
                            flowData.putString("KEY_CALL_REMINDER_NAME", name);
                            flowData.putString("KEY_CALL_REMINDER_DATE", date);
                        }

                        getCoordinator().flow(flowData).goTo(EScreenList.CALL_LOG_LIST);
                    }
                    break;

                    case "INTENT_ACTION_INCOMING_CALL":
                    case "com.lanvino.voip.action.ACTIVE_CALL": {
                        // The call UI is requested only while at least one call exists and the
                        // service instance is available, and the action string is passed to
                        // showCallUi.
                        if (Controllers.get().phone.getCallCount() > 0) {
                            final BriaVoipService service = BriaVoipService.get();
                            if (service != null)
                                service.showCallUi(action);
                        }
                    }
                    break;
                    case "CALL_ACT_CALL_STATS":
                        getCoordinator().flow().goTo(EScreenList.CALL_STATS);
                        break;
                    case "NOTIFICATION_HDA": {
                        getCoordinator().flow().goTo(EScreenList.HELP_DESK);
                    }
                    break;
                    case "FAST_SHORTCUT_ACTION_MESSAGE": {
                        // The key and the value are the same string, the action name.
                        flowData.putString("FAST_SHORTCUT_ACTION_MESSAGE", intent.getAction());
                        getCoordinator().flow(flowData).goTo(EScreenList.CONVERSATION_LIST);
                    }
                    break;
                }

            }
        } else {
            // Queue the intent
            success = false;

            // The manager keeps queued intents. success is false here, so the caller sees the
            // intent as not yet handled.
            getManager().queuePendingIntent(intent);

            Log.i(TAG, "Queued " + intent + ", activity was " + getManager().getActivityState() +
                    ", coordinator was " + getCoordinator());
        }

        return success;
    }

    /**
     * Shares plain text into the conversation list. Returns false when there is no coordinator,
     * when the MIME type is anything other than exactly text/plain (null included), or when
     * EXTRA_TEXT is null or empty. Otherwise it opens the list with the text and a share flag as
     * arguments.
     */
    private boolean handleActionSend(Intent intent) {
        ICoordinator fragment = getCoordinator();
        if (fragment == null) {
            CrashInDebug.with(TAG, "No coordinator..");
            return false;
        }

        String mimeType = intent.getType();
        if (!TextUtils.equals(mimeType, "text/plain")) {
            Log.fail(TAG, "Unsupported mime type: " + mimeType);
            return false;
        }

        String txt = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(txt)) {
            Log.d(TAG, "Empty string.");
            return false;
        }


        Bundle args = new Bundle();

        args.putBoolean("KEY_SHARE_TEXT", true);
        args.putString("KEY_SHARE_TEXT_VALUE", txt);

        fragment.flow(args).goTo(EScreenList.CONVERSATION_LIST);
        return true;
    }

    /**
     * Picks the first account whose VM number is non-blank after trimming. If there is none, it
     * falls back to the primary account, whose number is checked only for null or empty, so a
     * whitespace-only value from it is returned. Returns null when nothing qualifies, for example
     * when no account has a number and there is no primary account.
     */
    private String getVoicemailNumber() {
        Account vmAcc = null;

        for (Account acc : Controllers.get().accounts.getAccounts()) {
            if ((acc.getStr(EAccountSetting.VMNumber) != null) && !acc.getStr(EAccountSetting.VMNumber).trim().isEmpty()) {
                vmAcc = acc;
                break;
            }
        }

        if (vmAcc == null) {
            vmAcc = Controllers.get().accounts.getPrimaryAccount();
        }

        if (vmAcc != null) {
            String vmNum = vmAcc.getStr(EAccountSetting.VMNumber);
            if (!TextUtils.isEmpty(vmNum)) {
                return vmNum;
            }
        }


        return null;
    }

    /**
     * Handles collaboration scheme intents by asking the presenter to join the call.
     *
     * @param intent the Intent to be handled
     * @param action the Intent action
     * @param scheme the Intent URI scheme
     * @return {@code true} if the event was passed to the presenter, {@code false} otherwise
     */
    private boolean handleOtherActions(@NonNull final Intent intent,
                                       @NonNull final String action,
                                       @NonNull final String scheme) {
        // The scheme is compared with the collaboration scheme resource, and the action and the
        // full URI string become the JOIN_VCCS_CALL arguments. Returns false when the scheme
        // differs or no event pipe is set.
        if (scheme.equals(getActivity().getString(R.string.collaboration_scheme))) {
            final Uri uri = intent.getData();

            final Bundle joinData = new Bundle();
            joinData.putString("KEY_VCCS_INTENT_ACTION", action);
            joinData.putString("KEY_VCCS_INTENT_URI", uri.toString());

            if (getEventPipe() != null) {
                getEventPipe().firePresenterEvent(AbstractMainCoordinatorPresenter.Events.JOIN_VCCS_CALL, joinData);
                return true;
            }
        }
        return false;
    }

    /**
     * The allowed actions and schemes are rebuilt on each call. The app's own action names are
     * rewritten to the running package name, so com.lanvino.voip.action.CALL becomes the package
     * name followed by .action.CALL. The short-circuit && runs attemptCall only when
     * Validator.isValidCallUriScheme accepts the action and scheme pair.
     */
    private boolean handleCallActions(@NonNull final Intent intent, @NonNull final String action,
                                      @NonNull final String scheme ) {
        // valid call actions, including the application's own call actions
        Set<String> validActions = new HashSet<>(Arrays.asList(
                Intent.ACTION_VIEW, Intent.ACTION_DIAL, Intent.ACTION_CALL,
                Intent.ACTION_CALL_PRIVILEGED, "FAST_SHORTCUT_ACTION_CALL"));
        List<String> appValidActions = Arrays.asList(
                "com.lanvino.voip.action.CALL"
                        .replace("com.lanvino.voip", getActivity().getPackageName()),
                "com.lanvino.voip.action.CALL_NATIVE_PROMPT"
                        .replace("com.lanvino.voip", getActivity().getPackageName()));
        validActions.addAll(appValidActions);
        // valid URI schemes, including the application's custom schemes
        Set<String> validSchemes = new HashSet<>(Arrays.asList(
                "cpctel", "tel", "sip", "callto"));
        List<String> appValidSchemes = Arrays.asList(
                getActivity().getString(R.string.CallIntentScheme1),
                getActivity().getString(R.string.CallIntentScheme2),
                getActivity().getString(R.string.CallIntentScheme3));
        validSchemes.addAll(appValidSchemes);
        boolean validIntent = Validator.isValidCallUriScheme(action, scheme, validActions, validSchemes);
        Log.i(TAG, "Call intent validation: " + validIntent);
        return validIntent && attemptCall(intent);
    }

    private boolean attemptCall(@NonNull final Intent intent) {
        // The flag is read before parsing, so it reaches the presenter even when parsing fails.
        final boolean markMissed = intent.getBooleanExtra("CLEAR_MISSED_CALL_NOTIFICATION", false);

        CallIntentParseResult result = null;

        // parse the intent
        try {
            // A parse failure is logged and leaves result null, which becomes an empty Optional;
            // the attempt is still posted, and the presenter receives it either way.
            result = new CallIntentParseResult(intent);
        } catch (Exception e) {
            Log.w(TAG, "Error parsing call Intent " + intent, e);
        }

        // post the info for the Presenter
        final AbstractMainCoordinatorPresenter.IntentCallInfo info =
                new AbstractMainCoordinatorPresenter.IntentCallInfo(Optional.fromNullable(result), markMissed);


        final boolean success;
        // Success means only that the event was posted to the pipe, not that a call was placed.
        if (getEventPipe() != null) {
            getEventPipe().firePresenterEvent(AbstractMainCoordinatorPresenter.Events.INTENT_CALL_ATTEMPT, info);
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * With CallLogV2 on, any earlier subscription is disposed and a new markAllRead request is
     * subscribed; its result is ignored and errors are only logged. Otherwise the older
     * callLog.markAllRead is called directly.
     */
    private void markAllRead() {
        if (Controllers.get().settings.getBool(ESetting.CallLogV2)) {
            dispose(mClearMissedCallsDisposable);
            mClearMissedCallsDisposable =
                    Controllers.get().callLog.getApi().markAllRead()
                            .subscribe(
                                    (Unit res) -> {
                                    },
                                    (Throwable error) -> Log.d(TAG, "CallLogApi error ", error));
        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            Controllers.get().callLog.markAllRead();
        }
    }

    /**
     * Accepts null, so it can be called before the first subscription exists.
     */
    private void dispose(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
