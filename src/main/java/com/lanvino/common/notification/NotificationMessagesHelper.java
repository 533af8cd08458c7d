/*
 * Builds the Android notification pieces for instant messages: a per-message builder and a group
 * summary builder that both apply the IM alert settings, plus mappers that turn stored message
 * records into notification data. Both builders read the sound, vibration and on-call mute
 * settings from Settings and skip alerts while presence is Do Not Disturb. The per-message builder
 * also alerts only when the params ask for it and only below Android O. The two InstantMessageData
 * mappers split one list with FileTransferExtensionsKt.isTransfer, so each record lands in exactly
 * one of their results. getMessageText and getDisplayName supply inline reply text and a
 * conversation title.
 */
package com.lanvino.common.notification;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.im.refactoring.db.entities.FileTransferExtensionsKt;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;
import com.lanvino.common.controller.im.util.ImHelper;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uireusable.datatypes.ConversationListItemData;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.im.ParticipantsSet;

import java.util.ArrayList;
import java.util.List;

import static android.support.v4.app.NotificationCompat.CATEGORY_MESSAGE;
import static android.support.v4.app.NotificationCompat.GROUP_ALERT_SUMMARY;

/**
 * Holds only static methods and no fields, so its calls share no state and need no particular
 * order.
 */
public class NotificationMessagesHelper {

    // modified versions of notification builders for IM
    static NotificationCompat.Builder createNotificationBuilder(Context appContext, Controller controller, NotificationParams params) {
        // Starts from the shared builder in NotificationHelper and adds IM specifics on top. The
        // alert block below runs only when params.soundVibration is set and the device is below
        // Android O, because from O on sound and vibration come from the notification channel
        // rather than the builder.
        Builder builder = NotificationHelper.createNotificationBuilder(appContext, controller, params);

        if (params.soundVibration) {
            // Do Not Disturb presence suppresses both sound and vibration here, whatever the
            // individual alert settings say.
            if (controller.getPresenceCtrl().getEvents().getPresence().getStatus() != EPresenceStatus.DoNotDisturb && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                boolean soundIsOn = Settings.get(appContext).getBool(ESetting.ImAlertSound);
                boolean vibrateIsOn = Settings.get(appContext).getBool(ESetting.ImAlertVibration);

                // When the no-IM-alert-while-on-call setting is on and at least one call exists,
                // both flags are forced off, so a message that arrives during a call is posted
                // silently.
                if (Settings.get(appContext).getBool(ESetting.NoImAlertWhileOnCall) && controller.getPhoneCtrl().getEvents().getCallCount() > 0) {
                    soundIsOn = false;
                    vibrateIsOn = false;
                }

                if (soundIsOn) {
                    String tone;
                    // On a Chromebook the bundled raw sound is always used, and the user's chosen
                    // tone setting is ignored.
                    if (Utils.System.isChromebook(appContext)) {
                        tone = "android.resource://" + appContext.getPackageName() + "/raw/chromebook_im_sound";
                    } else {
                        tone = Settings.get(appContext).getStr(ESetting.ImAlertTextTone);
                    }

                    // Case where user previously selected native or custom sound but later disabled "Read external storage" permission
                    if (tone.contains("/external/") && !PermissionHandler.checkPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // A tone on external storage can't be read without READ_EXTERNAL_STORAGE,
                        // so it is swapped for the silent-ringtone string resource rather than
                        // passing the system a URI it cannot open.
                        tone = appContext.getString(R.string.tSilentRingtone);
                    }

                    // An empty tone leaves whatever sound NotificationHelper set on the builder;
                    // only a non-empty value is parsed into a URI.
                    if (!TextUtils.isEmpty(tone)) {
                        builder.setSound(Uri.parse(tone));
                    }
                }

                if (vibrateIsOn) {
                    // Android reads this array as alternating off and on durations in
                    // milliseconds: start at once, vibrate for 1000, then pause for 1000.
                    long[] patter = {0, 1000, 1000};
                    builder.setVibrate(patter);
                }
            }
        }

        // These settings apply whether or not soundVibration is set: the message category, a
        // delete intent keyed by notification id and type so that a dismissal is reported back,
        // and params.now as the displayed timestamp.
        builder.setCategory(CATEGORY_MESSAGE);
        // add on dismiss listener
        builder.setDeleteIntent(NotificationHelper.createOnDismissedIntent(appContext, params.notificationID, params.type));
        // set timestamp
        builder.setWhen(params.now);

        return builder;
    }

    /**
     * Builds the group summary with the app name as its title and the brand tint as its color.
     * GROUP_ALERT_SUMMARY makes only the summary, not the grouped children, play sound or vibrate,
     * which is why the alert settings are applied here.
     */
    public static Builder createSummaryBuilder(Context appContext, Controller controller, String channelID) {
        String tintStr = Settings.get(appContext).getStr(ESetting.ColorBrandTint);
        int tintColor = Coloring.get().decodeColor(tintStr);

        Builder builder = new Builder(appContext, channelID)
                .setColor(tintColor)
                .setContentTitle(appContext.getString(R.string.app_name))
                .setGroupSummary(true)
                .setGroupAlertBehavior(GROUP_ALERT_SUMMARY);

        // Unlike createNotificationBuilder, this has no soundVibration flag and no SDK version
        // check, so the same tone and vibration logic runs on every Android version unless
        // presence is Do Not Disturb.
        if (controller.getPresenceCtrl().getEvents().getPresence().getStatus() != EPresenceStatus.DoNotDisturb) {
            boolean soundIsOn = Settings.get(appContext).getBool(ESetting.ImAlertSound);
            boolean vibrateIsOn = Settings.get(appContext).getBool(ESetting.ImAlertVibration);

            if (Settings.get(appContext).getBool(ESetting.NoImAlertWhileOnCall) && controller.getPhoneCtrl().getEvents().getCallCount() > 0) {
                soundIsOn = false;
                vibrateIsOn = false;
            }

            if (soundIsOn) {
                String tone;
                if (Utils.System.isChromebook(appContext)) {
                    tone = "android.resource://" + appContext.getPackageName() + "/raw/chromebook_im_sound";
                } else {
                    tone = Settings.get(appContext).getStr(ESetting.ImAlertTextTone);
                }

                // Case where user previously selected native or custom sound but later disabled "Read external storage" permission
                if (tone.contains("/external/") && !PermissionHandler.checkPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    tone = appContext.getString(R.string.tSilentRingtone);
                }

                if (!TextUtils.isEmpty(tone)) {
                    builder.setSound(Uri.parse(tone));
                }
            }

            if (vibrateIsOn) {
                long[] patter = {0, 1000, 1000};
                builder.setVibrate(patter);
            }

        }

        return builder;
    }

    /**
     * Keeps only the non-transfer records, in input order, and copies id, text, conversation id,
     * modification time, remote address and status into MessageNotificationData. An empty input
     * gives an empty list. File transfers go through mapInstantMessagesDataWithFileTransferData
     * instead.
     */
    public static List<MessageNotificationData> mapInstantMessagesDataWithUniqueData(List<InstantMessageData> messages) {
        List<MessageNotificationData> msgList = new ArrayList<>();

        for (InstantMessageData instantMessageData : messages) {
            if (!FileTransferExtensionsKt.isTransfer(instantMessageData)) {
                MessageNotificationData messageNotificationData = new MessageNotificationData(instantMessageData.getId(), instantMessageData.getMessage());
                messageNotificationData.setConversationId(instantMessageData.getConversationId());
                messageNotificationData.setTime(instantMessageData.getModTime());
                messageNotificationData.setRemoteAddress(instantMessageData.getRemoteAddress());
                messageNotificationData.setStatus(instantMessageData.getStatus());
                msgList.add(messageNotificationData);
            }
        }
        return msgList;
    }

    /**
     * Maps Room Message rows without filtering out transfers. Local messages have their text
     * reformatted by ImHelper, while remote ones keep the raw text.
     */
    public static List<MessageNotificationData> mapMessagesWithUniqueData(List<Message> messages, Context appContext) {
        List<MessageNotificationData> msgList = new ArrayList<>();
        for (Message messageData : messages) {
            String message = messageData.isLocal()
                    ? ImHelper.INSTANCE.formatLocalMessage(appContext, messageData.getText())
                    : messageData.getText();
            MessageNotificationData messageNotificationData = new MessageNotificationData(messageData.getId(), message);
            messageNotificationData.setConversationId(messageData.getChatId());
            messageNotificationData.setTime(messageData.getModificationTime());
            messageNotificationData.setRemoteAddress(messageData.getRemoteAddress());
            messageNotificationData.setStatus(messageData.getStatus());

            msgList.add(messageNotificationData);
        }

        return msgList;
    }

    /**
     * Reads the reply typed inline into a notification. The key must match the one used when the
     * RemoteInput action was built. Returns null when the intent carries no remote-input results
     * or when that key is missing from them.
     */
    public static CharSequence getMessageText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("notification_key_text_reply");
        }
        return null;
    }

    /**
     * Builds the title from the contact's names and falls back to the conversation's participants
     * only when both names are empty. For example, first name "X" with an empty last name gives
     * "X", while "X" and "Y" give "X Y".
     */
    public static String getDisplayName(ConversationListItemData conversationListItemData, ImConversationData imConversationData) {
        if (TextUtils.isEmpty(conversationListItemData.firstName) && TextUtils.isEmpty(conversationListItemData.lastName)) {
            ParticipantsSet participantsSet = new ParticipantsSet(imConversationData.getParticipants());
            return participantsSet.getParticipantsString();
        } else if (TextUtils.isEmpty(conversationListItemData.firstName)) {
            return conversationListItemData.lastName;
        } else if (TextUtils.isEmpty(conversationListItemData.lastName)) {
            return conversationListItemData.firstName;
        } else {
            return conversationListItemData.firstName + " " + conversationListItemData.lastName;
        }
    }

    /**
     * Counterpart of mapInstantMessagesDataWithUniqueData: it keeps only the records that
     * isTransfer accepts and carries id, conversation id and message text, plus transfer state and
     * status.
     */
    public static List<FileTransferNotificationData> mapInstantMessagesDataWithFileTransferData(
            List<InstantMessageData> messages) {
        List<FileTransferNotificationData> fileTransfers = new ArrayList<>();

        for (InstantMessageData instantMessageData : messages) {
            if (FileTransferExtensionsKt.isTransfer(instantMessageData)) {
                FileTransferNotificationData fileTransferNotificationData = new FileTransferNotificationData(
                        instantMessageData.getId(),
                        instantMessageData.getConversationId(),
                        instantMessageData.getMessage()
                );
                fileTransferNotificationData.setFileTransferProgress(instantMessageData.getFileTransferState());
                fileTransferNotificationData.setStatus(instantMessageData.getStatus());
                fileTransfers.add(fileTransferNotificationData);
            }
        }
        return fileTransfers;
    }



}
