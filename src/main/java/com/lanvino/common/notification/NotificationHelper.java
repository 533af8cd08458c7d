/*
 * Builds and tracks the app's status-bar notifications through static helpers shared by the
 * notification classes. updateNotificationParams maps a notification type to its channel and flag
 * bits. createNotificationBuilder turns those params into a NotificationCompat builder with
 * brand-colored lights and a content intent to the main activity. Posted ids are recorded per type
 * in mActiveNotificationsMap by addToActiveMap, and post times are recorded in
 * mNotificationLiveTimeMap by postNotification. The cancel methods read both maps and delay each
 * cancel so a notification stays visible for at least one second.
 */
package com.lanvino.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.util.Log;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class NotificationHelper {

    public static final String NOTIFICATION_DISMISSED_ID = "notification_dismissed_id";
    public static final String NOTIFICATION_DISMISSED_TYPE = "notification_dismissed_type";

    private static final String TAG = "NotificationHelper";
    /**
     * Keyed by notification type; each value is the set of ids added for that type and not yet
     * removed by the cancel helpers below. The outer map is concurrent, but each set is a plain
     * HashSet, so threads that share one type's set must coordinate among themselves.
     */
    public static ConcurrentHashMap<NotificationParams.ENotificationType, Set<Integer>> mActiveNotificationsMap = new ConcurrentHashMap<>();

    /**
     * Builders keyed by notification id; within this class entries are only removed, when
     * cancelNotifications(type) cancels the matching id.
     */
    public static Map<Integer, NotificationCompat.Builder> mCachedBuilders = new HashMap<>();

    public static final String MESSAGING_GROUP_ID = "MESSAGING_GROUP_ID";
    public static final String INCOMING_CALLS_GROUP_ID = "INCOMING_CALLS_GROUP_ID";

    /**
     * Maps a notification id to the wall-clock time of its last successful post; cancelTime reads
     * it to hold back a cancel. A repost overwrites the time, and entries are not removed here.
     */
    private static Map<Integer, Long> mNotificationLiveTimeMap = new HashMap<>();

    /***************************** Channels id ****************************************/

    public static final String IM_CHANNEL_ID_OLD = "im_channel_id";
    public static final String IM_CHANNEL_ID = "im_channel_id_updated";
    public static final String CHAT_ROOM_CHANNEL_ID = "chat_room_channel_id";
    public static final String MENTION_CHANNEL_ID = "mention_channel_id";

    public static final String CALL_CHANNEL_ID = "calls_channel_id";
    public static final String INCOMING_CALL_CHANNEL_ID_OLD = "incoming_calls_channel_id";
    public static final String INCOMING_CALL_CHANNEL_ID = "incoming_calls_channel_id_updated";
    public static final String INCOMING_CALL_SILENT_CHANNEL_ID = "incoming_calls_silent_channel_id";
    public static final String INCOMING_CALL_WITHOUT_HEADSUP_CHANNEL_ID_OLD = "incoming_calls_without_headsup_channel_id";
    public static final String INCOMING_CALL_WITHOUT_HEADSUP_CHANNEL_ID = "incoming_calls_without_headsup_channel_id_updated";
    public static final String INCOMING_CALL_SILENT_WITHOUT_HEADSUP_CHANNEL_ID = "incoming_calls_silent_without_headsup_channel_id";

    static final String VOICE_MAIL_CHANNEL_ID_OLD = "voice_mail_channel_id";
    static final String VOICE_MAIL_CHANNEL_ID = "voice_mail_channel_id_updated";
    static final String CALL_HISTORY_CHANNEL_ID_OLD = "call_history_channel_id";
    static final String CALL_HISTORY_CHANNEL_ID = "call_history_channel_id_updated";
    static final String REQUESTS_CHANNEL_ID = "requests_channel_id";
    public static final String REMINDERS_CHANNEL_ID = "reminders_channel_id";
    public static final String FILE_TRANSFER_CHANNEL_ID = "file_transfer_channel_id";
    public static final String CONNECTIVITY_CHANNEL_ID = "connectivity_channel_id";
    public static final String SERVICE_MESSAGES_CHANNEL_ID = "service_messages_channel_id";

    public static final String IM_SUMMARY_CHANNEL_ID = "im_summary_channel_id";
    public static final String CHAT_ROOM_SUMMARY_CHANNEL_ID = "chat_room_summary_channel_id";
    /**********************************************************************************/

    protected static NotificationParams updateNotificationParams(
            int notificationID,
            int iconResId,
            String tickerText,
            String contentTitle,
            String contentText,
            String secondaryText,
            int count,
            String intentAction,
            NotificationParams.ENotificationType type,
            Bitmap avatar,
            boolean soundVibration,
            int priority,
            long now) {
        Log.d(TAG, "notification updateNotificationParams");
        NotificationParams params = new NotificationParams();
        params.now = now;
        params.notificationID = notificationID;
        params.iconResId = iconResId;
        params.tickerText = tickerText;
        params.contentTitle = contentTitle;
        params.contentText = contentText;
        params.secondaryText = secondaryText;
        params.intentAction = intentAction;
        params.type = type;
        params.count = count;
        params.soundVibration = soundVibration;
        params.priority = priority;
        params.avatar = avatar;
        // The channel and flag bits depend on the type alone. The call and incoming-call types get
        // only a channel, so their flags stay as NotificationParams starts them. An unknown type
        // is logged and leaves channelId unset as well, and a null type throws
        // NullPointerException at the switch.
        switch (type) {
            case Ongoing:
                // The ongoing bit makes createNotificationBuilder call setOngoing(true), so the
                // user cannot swipe the notification away.
                params.flags = NotificationCompat.FLAG_ONGOING_EVENT;
                params.channelId = CONNECTIVITY_CHANNEL_ID;
                break;
            case CallReminder:
                params.flags = NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = REMINDERS_CHANNEL_ID;
                break;
            case Call:
                params.channelId = CALL_CHANNEL_ID;
                break;
            case IncomingCall:
                params.channelId = INCOMING_CALL_CHANNEL_ID;
                break;
            case IncomingCallSilent:
                params.channelId = INCOMING_CALL_SILENT_CHANNEL_ID;
                break;
            case IncomingCallWithoutHeadsUp:
                params.channelId = INCOMING_CALL_WITHOUT_HEADSUP_CHANNEL_ID;
                break;
            case IncomingCallSilentWithoutHeadsUp:
                params.channelId = INCOMING_CALL_SILENT_WITHOUT_HEADSUP_CHANNEL_ID;
                break;
            case MissedCall:
                // FLAG_SHOW_LIGHTS is also the bit createNotificationBuilder checks before it sets
                // LED lights; AUTO_CANCEL removes the notification when it is tapped.
                params.flags = NotificationCompat.FLAG_SHOW_LIGHTS | NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = CALL_HISTORY_CHANNEL_ID;
                break;
            case VoiceMail:
                // createNotificationBuilder does not read FLAG_NO_CLEAR; the bit only takes effect
                // when a caller ORs params.flags into the built Notification, as
                // NotificationInCall.createNotification does.
                params.flags = NotificationCompat.FLAG_NO_CLEAR;
                params.channelId = VOICE_MAIL_CHANNEL_ID;
                break;
            case UnreadSMS:
            // SMS and IM fall through to the same flags and the IM channel.
            case UnreadIM:
                params.flags = NotificationCompat.FLAG_SHOW_LIGHTS | NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = IM_CHANNEL_ID;
                break;
            case FileTransfer:
            case FileTransferMultiple:
                params.flags = NotificationCompat.FLAG_SHOW_LIGHTS | NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = FILE_TRANSFER_CHANNEL_ID;
                break;
            case ChatRoom:
                params.flags = NotificationCompat.FLAG_SHOW_LIGHTS | NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = CHAT_ROOM_CHANNEL_ID;
                break;
            case Mention:
                params.flags = NotificationCompat.FLAG_SHOW_LIGHTS | NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = MENTION_CHANNEL_ID;
                break;
            case RemoteDebug:
                params.flags = NotificationCompat.FLAG_ONGOING_EVENT;
                params.channelId = SERVICE_MESSAGES_CHANNEL_ID;
                break;
            case XmppSubscRequest:
                params.flags = NotificationCompat.FLAG_SHOW_LIGHTS | NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = REQUESTS_CHANNEL_ID;
                break;
            case RemoteSync:
                params.flags = NotificationCompat.FLAG_SHOW_LIGHTS | NotificationCompat.FLAG_AUTO_CANCEL;
                params.channelId = SERVICE_MESSAGES_CHANNEL_ID;
                break;
            default:
                Log.e(TAG, "Notification type is unknown.");
                break;
        }
        return params;
    }

    /**
     * Creates a basic notification builder
     */
    static NotificationCompat.Builder createNotificationBuilder(final Context context, final Controller controller, NotificationParams params) {
        // The builder is bound to params.channelId, which the system uses on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, params.channelId);

        builder.setSmallIcon(params.iconResId);
        builder.setContentTitle(params.contentTitle);
        // Subtext is set only on Android N or later and only when non-empty, so older versions
        // never show secondaryText.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT && !TextUtils.isEmpty(params.secondaryText)) {
            builder.setSubText(params.secondaryText);
        }
        builder.setContentText(params.contentText);
        // Auto-cancel and ongoing come straight from the flag bits chosen in
        // updateNotificationParams; for example, MissedCall flags give autoCancel true and ongoing
        // false.
        builder.setAutoCancel((params.flags & NotificationCompat.FLAG_AUTO_CANCEL) > 0);
        builder.setOngoing((params.flags & NotificationCompat.FLAG_ONGOING_EVENT) > 0);

        // Nonzero only when params.flags carries FLAG_SHOW_LIGHTS. That holds for types such as
        // UnreadIM or MissedCall, and it is zero for the call and incoming-call types.
        int sound = params.flags & NotificationCompat.FLAG_SHOW_LIGHTS;

        String colorBrandStr = controller.getSettingsCtrl().getEvents().getStr(ESetting.ColorBrandDefault);
        // The setting is parsed as a hex long and then cast to int, because an ARGB value with its
        // top bit set, such as "FF336699", is larger than Integer.MAX_VALUE. The cast keeps the
        // low 32 bits, which gives the negative ARGB int. A missing setting falls back to the
        // default brand color resource, and a non-hex string throws NumberFormatException.
        int brandColor = colorBrandStr != null ? (int) Long.parseLong(colorBrandStr, 16) : context.getResources().getColor(R.color.DefColorBrandDefault);

        if (controller.getSettingsCtrl().getEvents().getBool(ESetting.UseLEDNotifications) && sound > 0) {
            // The LED blinks in the brand color, 300 ms on and 1000 ms off, only when the user
            // setting allows it and the type asked for lights.
            builder.setLights(brandColor, 300, 1000);
        }

        Intent intent = new Intent(context, ModuleClassFinder.instance.getMainActivityClass());
        intent.setAction(params.intentAction);

        // Using the notification id as the request code keeps one PendingIntent per notification;
        // FLAG_CANCEL_CURRENT discards an earlier matching one so that the new action takes
        // effect.
        PendingIntent contentIntent = PendingIntent.getActivity(context, params.notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);

        builder.setShowWhen(false);

        // Without an avatar no large icon is set, so only the small icon is shown.
        if (params.avatar != null) {
            builder.setLargeIcon(params.avatar);
        }
        return builder;
    }

    /**
     * Adds a notification to a current active notification map that is used to store references to notifications.
     *
     * @param notifyObject is a notification
     */
    public static void addToActiveMap(NotificationParams notifyObject) {
        // A type seen for the first time gets a new empty set; adding an id that is already
        // present leaves the set unchanged.
        Set<Integer> ids = mActiveNotificationsMap.get(notifyObject.type);

        if (ids == null) {
            ids = new HashSet<>();
            mActiveNotificationsMap.put(notifyObject.type, ids);
        }

        ids.add(notifyObject.notificationID);
    }

    /**
     * Generate an ID for a new notification.
     *
     * @param id is a ID of a conversation
     */
    public static int generateNotificationId(Long id) {
        // Conversation ids move into the band starting at 10000, so id 42 becomes 10042, which
        // getConversationIdByNotificationId maps back to 42. The conversation and file-transfer
        // offsets are only 5000 apart, so those bands stay distinct only while each source id is
        // below 5000. A null id throws NullPointerException on unboxing, and the int cast drops
        // the high bits of large ids.
        return (int) (id + 10000L);
    }

    /**
     * Generate an ID for a new notification.
     *
     * @param id is a ID of a file transfer
     */

    public static int generateFileTransferNotificationId(Long id) {
        // File transfer id 7 becomes 15007, and getFileTransferIdByNotificationId subtracts the
        // same 15000.
        return (int) (id + 15000L);
    }

    /**
     * Generate an ID for a new notification.
     *
     * @param id is a ID of a chat room
     */

    public static int generateChatRoomNotificationId(Long id) {
        // Chat room id 7 becomes 20007, which getChatRoomIdByNotificationId maps back.
        return (int) (id + 20000L);
    }

    /**
     * Generate an ID for a new notification.
     *
     * @param id is a ID of a mention
     */

    public static int generateMentionNotificationId(Long id) {
        // Mentions use a 30000 offset, and no helper here maps such an id back.
        return (int) (id + 30000L);
    }

    /**
     * Gets a conversation ID by a notification ID.
     *
     * @param notificationId is a ID of a notification
     */
    public static Long getConversationIdByNotificationId(int notificationId) {
        // This is a plain subtraction with no check that the id came from generateNotificationId;
        // for example, chat room notification 20007 yields 10007.
        return (long) (notificationId - 10000);
    }

    /**
     * Gets a chat room ID by a notification ID.
     *
     * @param notificationId is a ID of a notification
     */

    public static Long getChatRoomIdByNotificationId(int notificationId) {
        return (long) (notificationId - 20000);
    }

    /**
     * Gets a file transfer ID by a notification ID.
     *
     * @param notificationId is a ID of a notification
     */
    public static Long getFileTransferIdByNotificationId(int notificationId) {
        return (long) (notificationId - 15000);
    }

    /**
     * Posts a notification.
     *
     * @param notificationId is an ID of a notification
     * @param notification   The Notification to post.
     */
    public static void postNotification(int notificationId, Notification notification, NotificationManagerCompat mNotificationManager) {
        try {
            // The post time is stored only after notify returns. If notify throws, the exception
            // is swallowed and no time is stored, so a later cancel of this id runs without delay.
            mNotificationManager.notify(notificationId, notification);
            mNotificationLiveTimeMap.put(notificationId, System.currentTimeMillis());
        } catch (Exception e) {

        }
    }

    /**
     * Cancels a notification by its ID.
     *
     * @param notificationId is a ID of a notification.
     */
    public static void cancelNotification(final int notificationId, final NotificationManagerCompat mNotificationManager) {
        // The cancel runs later on the RxJava computation scheduler, so this method returns before
        // the notification is gone. Any error from cancel is logged, not thrown.
        Completable.timer(cancelTime(notificationId), TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribe(() -> {
                    try {
                        Log.d(TAG, "notification cancelNotification: notificationId = " + notificationId);
                        mNotificationManager.cancel(notificationId);
                    } catch (Exception e) {
                        Log.e(TAG, "Error canceling notification", e);
                        Log.e("LOG_TAG", "Error canceling notification", e);
                    }
                }, throwable -> Log.e(TAG, "Throwable " + throwable.getMessage()));

    }

    // Delay so that a notification stays posted for at least one second before it is cancelled
    private static long cancelTime(int notificationId) {
        Long created = mNotificationLiveTimeMap.get(notificationId);
        if (created != null) {
            // For example, a notification posted 300 ms ago gives 1000 - 300 = 700 ms of delay;
            // one posted 1500 ms ago gives -500, which is clamped to 0.
            return Math.max(0, 1000 - (System.currentTimeMillis() - created));
        }

        // Ids never posted through postNotification, such as those shown by startForeground, are
        // cancelled at once.
        return 0;
    }

    /**
     * Cancels notification.
     *
     * @param notificationId is a ID of a notification.
     * @param type           is a type of notification
     */
    public static void cancelNotifications(int notificationId, NotificationParams.ENotificationType type, NotificationManagerCompat mNotificationManager) {
        // Nothing happens unless some notification of this type was added to the active map
        // earlier; the id itself need not be in the set. The id leaves the set at once, while the
        // actual cancel may still be pending.
        if (mActiveNotificationsMap.containsKey(type)) {
            Log.d(TAG, "notification cancelNotifications: notificationType = " + type + " , notificationID = " + notificationId);
            cancelNotification(notificationId, mNotificationManager);
            mActiveNotificationsMap.get(type).remove(notificationId);
        }
    }

    /**
     * Cancels all notification by type
     *
     * @param type is a notification for a Particular ENotificationType is canceled.
     */
    public static void cancelNotifications(NotificationParams.ENotificationType type, NotificationManagerCompat mNotificationManager) {
        if (mActiveNotificationsMap.containsKey(type)) {
            // Each id is cancelled and its cached builder dropped. The set is cleared only after
            // the loop, so the iteration is not disturbed. The key stays mapped to an empty set,
            // so later single-id cancels of this type still run.
            for (Integer id : mActiveNotificationsMap.get(type)) {
                Log.d(TAG, "notification cancelNotifications: notificationType = " + type);
                cancelNotification(id, mNotificationManager);
                if (mCachedBuilders.containsKey(id)) {
                    mCachedBuilders.remove(id);
                }
            }
            mActiveNotificationsMap.get(type).clear();
        }
    }

    /**
     * Cancels all notifications
     */
    public static void cancelNotifications(NotificationManagerCompat mNotificationManager) {
        // Cancels every tracked id of every type, then removes all keys. Unlike the per-type
        // overload, it leaves mCachedBuilders untouched. After this call the single-id overload
        // does nothing for a type until addToActiveMap adds that type again.
        if (!mActiveNotificationsMap.isEmpty()) {
            for (Map.Entry<NotificationParams.ENotificationType, Set<Integer>> entry : mActiveNotificationsMap.entrySet()) {
                NotificationParams.ENotificationType key = entry.getKey();
                for (Integer id : mActiveNotificationsMap.get(key)) {
                    Log.d(TAG, "notification cancelNotifications: key = " + key);
                    cancelNotification(id, mNotificationManager);
                }
            }
            mActiveNotificationsMap.clear();
        }
    }

    public static boolean checkNotificationsEnabled(Context context) {
        // Reads the flag from Settings for the given context, not through a Controller.
        return Settings.get(context).getBool(ESetting.NotificationsEnabled);
    }

    public static PendingIntent createOnDismissedIntent(Context context, int notificationId,
                                                        NotificationParams.ENotificationType type) {
        // The intent targets the module's service with action NOTIFICATION_DISMISSED and carries
        // the id and the type under the two public extra keys, so the service can tell which
        // notification was dismissed.
        Intent intent = new Intent(context, ModuleClassFinder.instance.getServiceClass());
        intent.putExtra(NOTIFICATION_DISMISSED_ID, notificationId);
        // The cast needs ENotificationType to implement Parcelable; otherwise a ClassCastException
        // is thrown before putExtra runs.
        intent.putExtra(NOTIFICATION_DISMISSED_TYPE, (Parcelable) type);
        intent.setAction("NOTIFICATION_DISMISSED");

        Log.d(TAG, "notification createOnDismissedIntent: NOTIFICATION_DISMISSED_ID = " + notificationId + " , NOTIFICATION_DISMISSED_TYPE = " + type);

        // The request code is the notification id, so each notification gets its own
        // PendingIntent. With flags 0, an existing matching PendingIntent is returned as it is,
        // keeping its original extras.
        return PendingIntent.getService(context.getApplicationContext(),
                notificationId,
                intent,
                0);
    }

    public static int generateActiveCallNotificationId(int callId){
        // Active-call notifications use callId + 8000, so call 3 gives 8003; incoming calls use
        // the 9000 offset below.
        return callId + 8000;
    }
    public static int generateIncomingCallNotificationId(int callId){
        return callId + 9000;
    }
}
