package com.lanvino.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.SendMessageResult;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uireusable.datatypes.ConversationListItemData;
import com.lanvino.common.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class NotificationMessages extends AbstractNotification implements IPresenceCtrlObserver {
	private static final String TAG = "NotificationMessages";

	private final IImCtrlEvents mImC;

    private final Context mAppContext;
    private final Controller mController;
    private final NotificationManagerCompat mNotificationManager;
    private final Settings mSettings;

    private final ISettingsObserver mSettingsObserver;
    private final Set<ESetting> mObservedSettings = EnumSet.of(
            ESetting.NotificationsEnabled, ESetting.ImPresence, ESetting.Sms,
            ESetting.NotificationsIMEnabled, ESetting.NotificationsSMSEnabled
    );
    private boolean mIsNotificationsEnabled;
    private boolean mIsNotificationsIMEnabled;
    private boolean mIsNotificationsSMSEnabled;

    private int mUnreadCount = 0;
    // ids of the group summaries and of the "message replied" status notification
    private final int GROUP_SUMMARY_ID_IM = -1;
    private final int REPLY_STATUS_ID = -2;
    private final int GROUP_SUMMARY_ID_SMS = -3;

    private Runnable mSnoozeRunnable;

    private IImData mImData;
    private final CompositeDisposable mCompositeDisposable;

    private ConcurrentHashMap<Long, List<MessageNotificationData>> mCurrentImNotificationMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, List<MessageNotificationData>> mCurrentSmsNotificationMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, List<MessageNotificationData>> mCurrentGroupChatNotificationMap = new ConcurrentHashMap<>();

    private ConcurrentHashMap<Integer, ArrayList<Long>> mCurrentMessageIdsNotificationMap = new ConcurrentHashMap<>();

    private Handler mHandler = new Handler(Looper.getMainLooper());

    NotificationMessages(final Context context, final Controller controller, final NotificationManagerCompat notificationManager) {
        mAppContext = context;
        mController = controller;
        mNotificationManager = notificationManager;

        mImData = controller.getImCtrl().getEvents().getImData();
        mSettings = Settings.get(mAppContext);
        mImC = controller.getImCtrl().getEvents();
        mUnreadCount = mImData.getNumberOfUnreadMessages();
        mIsNotificationsIMEnabled = mSettings.getBool(ESetting.NotificationsIMEnabled);
        mIsNotificationsSMSEnabled = mSettings.getBool(ESetting.NotificationsSMSEnabled);
        mIsNotificationsEnabled = NotificationHelper.checkNotificationsEnabled(context);

        mCompositeDisposable = new CompositeDisposable();
        listenImDataObservables();

        createNotificationChannel();

        mController.getPresenceCtrl().getObservable().attachWeakObserver(this);

        mSettingsObserver = new ISettingsObserver() {
			@Override
			public void onSettingsChanged(Set<ESetting> modified) {
                if (modified.contains(ESetting.ImPresence)) {
                    boolean presence = mSettings.getBool(ESetting.ImPresence);
                    if(!presence) {
                        clearMessagesFromCurrentMap(true);
                        NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager);
                    }
                }
                if (modified.contains(ESetting.Sms)) {
                    boolean smsEnabled = mSettings.getBool(ESetting.Sms);
                    if(!smsEnabled) {
                        clearMessagesFromCurrentMap(false);
                        NotificationHelper.cancelNotifications(ENotificationType.UnreadSMS, mNotificationManager);
                    }
                }
                if (modified.contains(ESetting.NotificationsIMEnabled)) {
                    mIsNotificationsIMEnabled = mSettings.getBool(ESetting.NotificationsIMEnabled);
                    if (mIsNotificationsIMEnabled) {
                        updateUnreadMessagesNotification(false);
                    } else {
                        mNotificationManager.cancel(ENotificationType.UnreadIM.ordinal());
                    }
                }
                if (modified.contains(ESetting.NotificationsSMSEnabled)) {
                    mIsNotificationsSMSEnabled = mSettings.getBool(ESetting.NotificationsSMSEnabled);
                    if (mIsNotificationsSMSEnabled) {
                        updateUnreadMessagesNotification(false);
                    } else {
                        mNotificationManager.cancel(ENotificationType.UnreadSMS.ordinal());
                    }
                }
            }
			
			@Override
			public void onBeforeOwnerChange(String newOwnerId) { }
			
			@Override
			public void onOwnerChanged() {
				NotificationHelper.cancelNotifications(mNotificationManager);
                mImData = mImC.getImData();
                listenImDataObservables();
				setupNotification();
			}
		};
		mSettings.attachWeakObserver(mSettingsObserver, mObservedSettings, true);
    }

    @Override
    NotificationCompat.Builder createNotificationBuilder(NotificationParams params) {
        NotificationCompat.Builder builder = NotificationMessagesHelper.createNotificationBuilder(mAppContext, mController, params);

        final Intent notificationIntent = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());
        notificationIntent.setAction(params.intentAction);

        // On API 24+ every message notification belongs to a group whose summary alerts, so
        // children are marked to stay silent. The conversation id is attached even when it is not
        // positive, whereas older versions attach it only for a real conversation (id > 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationIntent.putExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", params.imConversationId);
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
        }  else if (params.imConversationId > 0) {
                notificationIntent.putExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", params.imConversationId);
        }

        // The notification id serves as the request code so that each conversation gets its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces any older one with the same id, so the
        // tapped intent always carries the current extras.
        PendingIntent contentIntent = PendingIntent.getActivity(mAppContext, params.notificationID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        return builder;
    }

    @Override
    void addActionButtons(NotificationCompat.Builder builder, NotificationParams params) {
	    // Reply, mark-as-read and snooze buttons are only added on API 24+. Below that a single
	    // combined notification can cover several conversations, so there is no single
	    // conversation to act on.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Reply
            Intent replyIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
            replyIntent.setAction("NOTIFICATION_REPLY_ACTION");
            replyIntent.putExtra("NOTIFICATION_ID", params.notificationID);
            replyIntent.putExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", params.imConversationId);
            RemoteInput remoteInput = new RemoteInput.Builder("notification_key_text_reply")
                    .setLabel(mAppContext.getString(R.string.tReplyLabel))
                    .build();
            // All three actions share the notification id as request code but have different
            // actions, so their PendingIntents stay distinct. FLAG_UPDATE_CURRENT refreshes the
            // extras for a conversation that is already shown.
            PendingIntent replyPendingIntent = PendingIntent.getService(mAppContext, params.notificationID, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_reply,
                    mAppContext.getString(R.string.tReply), replyPendingIntent)
                    .addRemoteInput(remoteInput)
                    .setAllowGeneratedReplies(true)
                    .build());

            // Mark as read
            Intent markAsReadIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
            markAsReadIntent.setAction("NOTIFICATION_MARK_AS_READ");
            markAsReadIntent.putExtra("NOTIFICATION_MARK_AS_READ_EXTRA", params.imConversationId);
            markAsReadIntent.putExtra("NOTIFICATION_ID", params.notificationID);
            PendingIntent markAsReadPendingIntent = PendingIntent.getService(mAppContext, params.notificationID, markAsReadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_mark_as_read,
                    mAppContext.getString(R.string.tMarkAsRead), markAsReadPendingIntent).build());

            // Snooze
            Intent snoozeIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
            snoozeIntent.setAction("NOTIFICATION_SNOOZE");
            snoozeIntent.putExtra("NOTIFICATION_SNOOZE_EXTRA", params.notificationID);
            snoozeIntent.putExtra("NOTIFICATION_SNOOZE_IM_TEXT_EXTRA", params.imConversationId);
            PendingIntent snoozePendingIntent = PendingIntent.getService(mAppContext, params.notificationID, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_snooze,
                    mAppContext.getString(R.string.tSnooze), snoozePendingIntent).build());
        }
    }

    @Override
    void createNotification(NotificationCompat.Builder builder, NotificationParams params) {

    	// Children go into the IM or SMS group whose summary is posted separately under
    	// GROUP_SUMMARY_ID_IM or GROUP_SUMMARY_ID_SMS. The group keys here must match those in
    	// createSummaryBuilder.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (params.type == ENotificationType.UnreadIM) {
                builder.setGroup("NOTIFICATION_GROUP_IM");
            } else {
                builder.setGroup("NOTIFICATION_GROUP_SMS");
            }
            builder.setGroupSummary(false);
        }
        final Notification notification = builder.build();
        notification.flags |= params.flags;
        NotificationHelper.postNotification(params.notificationID, notification, mNotificationManager);

	    // Recording the id lets cancel-by-type and the summary checks in snooze find this
	    // notification later.
	    NotificationHelper.addToActiveMap(params);
    }

    @SuppressWarnings("checkstyle:MissingSwitchDefault")
    @Override
    void createNotificationChannel() {
        String tag = TAG;
        // Create notification channel
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(tag, "Notification manager is not created");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Messages group category
            final NotificationChannelGroup nm = new NotificationChannelGroup("MESSAGING_GROUP_ID",
                    mAppContext.getString(R.string.tNotificationChannelGroupMessages));
            notificationManager.createNotificationChannelGroup(nm);

        // Check if need to recreate the channel
            Uri sound = null;
            AudioAttributes audioAttributes = null;
            long[] vibrationPattern = null;
            NotificationChannel existingChannel;
            // A channel whose sound, lights or vibration must change cannot be altered once
            // created, so the old "im_channel_id" channel is read for any user-chosen sound, audio
            // attributes and vibration pattern, deleted, and replaced by new channels. Reading
            // must happen before the delete or those values are lost.
            if ((existingChannel = notificationManager.getNotificationChannel("im_channel_id")) != null) {
                sound = existingChannel.getSound();
                audioAttributes = existingChannel.getAudioAttributes();
                vibrationPattern = existingChannel.getVibrationPattern();
            }
            notificationManager.deleteNotificationChannel("im_channel_id");
        // Unreads/messages
            String description = mAppContext.getString(R.string.tNotificationChannelMessagesTitle);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            final NotificationChannel mChannel = new NotificationChannel("im_channel_id_updated", description, importance);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            // The sound is cleared on the per-conversation channel so that each conversation
            // notification in a group does not play its own tone.
            mChannel.setSound(null, mChannel.getAudioAttributes());
            mChannel.setGroup("MESSAGING_GROUP_ID");
            notificationManager.createNotificationChannel(mChannel);

            description = mAppContext.getString(R.string.tNotificationChannelSummaryMessagesTitle);
            final NotificationChannel mSummaryChannel = new NotificationChannel("im_summary_channel_id", description, NotificationManager.IMPORTANCE_HIGH);
            mSummaryChannel.enableVibration(true);
            mSummaryChannel.enableLights(true);

            // The carried-over sound and vibration go to the summary channel only, not to
            // "im_channel_id_updated". Combined with GROUP_ALERT_SUMMARY on API 24+, only the
            // summary alerts and the per-conversation notifications stay silent.
            if (sound != null) {
                // keep the sound that was set on the old channel
                mSummaryChannel.setSound(sound, audioAttributes);
            }
            if(vibrationPattern != null) {
                // keep the vibration pattern that was set on the old channel
                mSummaryChannel.setVibrationPattern(vibrationPattern);
            }

            mSummaryChannel.setGroup("MESSAGING_GROUP_ID");
            notificationManager.createNotificationChannel(mSummaryChannel);
        }
    }

    @Override
    void setupNotification() {
        // notify about unread messages on startup (old events)
        if (mImData != null) {
            updateUnreadMessagesNotification(true);
        }
    }

    @Override
    void destroy() {
        mSettings.detachObserver(mSettingsObserver);
        mController.getPresenceCtrl().getObservable().detachObserver(this);
        mHandler.removeCallbacks(mSnoozeRunnable);
        mCompositeDisposable.dispose();
    }

    @SuppressWarnings("checkstyle:DefaultComesLast")
    @Override
    void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "NOTIFICATION_REPLY_ACTION":
                CharSequence reply = NotificationMessagesHelper.getMessageText(intent);
                // Replies over 1000 characters are refused. The shade is closed and the
                // notification is re-posted, because the inline reply field otherwise stays in its
                // sending state.
                if (reply != null && reply.length() > 1000) {
                    Toast.makeText(mAppContext, R.string.tMaxMeassage, Toast.LENGTH_LONG).show();
                    Intent closeNotificationIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    mAppContext.sendBroadcast(closeNotificationIntent);
                    updateUnreadMessagesNotification(false); //updating unread messages in notification
                    break;
                }

                long sessionId = intent.getLongExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", 0);
                int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);

                // Nothing is sent for an empty reply or a missing session id (default 0).
                if(!TextUtils.isEmpty(reply) && sessionId > 0) {
                    SendMessageResult sendMessageResult = mImC.getChatApi().sendMessage(sessionId, reply.toString());
                    if (sendMessageResult.isAbleToSent()) {
                        buildReply();
                        if (notificationId != 0) {
                            //cancel one notification by id
                            NotificationHelper.cancelNotification(notificationId, mNotificationManager);
                        }
                        // this will mark the messages for this conversation as read
                        // automatically invoking updateUnreadMessagesNotification()
                        mImData.markMessagesRead(sessionId);
                    } else {
                        Toast.makeText(mAppContext, sendMessageResult.getErrorMessage(mAppContext), Toast.LENGTH_LONG).show();
                        Intent closeNotificationIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        mAppContext.sendBroadcast(closeNotificationIntent);
                        updateUnreadMessagesNotification(false);
                    }
                }
                break;
            case "NOTIFICATION_MARK_AS_READ":
                // The default of 0 fails the check below, so an intent without the extra does
                // nothing.
                Long conversationId = intent.getLongExtra("NOTIFICATION_MARK_AS_READ_EXTRA", 0);

                if (conversationId > 0) {
                    final ImConversationData conversation = mImData.getConversationById(conversationId);
                    if (conversation == null) {
                        return;
                    }
                    mImData.markMessagesRead(conversationId);

                    final boolean isIMType = conversation.isImType();

                    int id = intent.getIntExtra("NOTIFICATION_ID", 0);
                    if (id != 0) {
                        if (isIMType) {
                            NotificationHelper.cancelNotifications(id, ENotificationType.UnreadIM, mNotificationManager);
                        } else {
                            NotificationHelper.cancelNotifications(id, ENotificationType.UnreadSMS, mNotificationManager);
                        }
                    }
                }
                break;
            case "NOTIFICATION_SNOOZE":
                snooze(intent.getIntExtra("NOTIFICATION_SNOOZE_EXTRA", 0),
                        intent.getLongExtra("NOTIFICATION_SNOOZE_IM_TEXT_EXTRA", 0));
                break;
            case "NOTIFICATION_DISMISSED":
                if (intent.getExtras() == null) {
                    return;
                }

                int dismissedId = intent.getExtras().getInt("notification_dismissed_id");
                ENotificationType dismissedType = (ENotificationType) intent.getExtras().getParcelable("notification_dismissed_type");
                if ((dismissedType != ENotificationType.UnreadIM && dismissedType != ENotificationType.UnreadSMS)) {
                    //do nothing, as it's not a message notification
                    break;
                }
                List<InstantMessageData> swipedMessages = new ArrayList<InstantMessageData>();
                // mark only visible IMs as swiped
                if (mCurrentMessageIdsNotificationMap.containsKey(dismissedId)) {
                    for (Long id : mCurrentMessageIdsNotificationMap.get(dismissedId)) {
                        InstantMessageData msg = mImData.getMessageById(id);
                        if (msg != null) {
                            if (!msg.isRead()) {
                                msg.setSwiped(true);
                                swipedMessages.add(msg);
                            }
                        }
                    }
                }

                // Runs even when the list is empty, for example when the id is unknown.
                mImC.getImData().updateMessages(swipedMessages);
                break;
        }
    }

    /**
     * This may run again after an owner change. clear() drops the subscriptions to the previous
     * mImData before new ones are made, so only one set of listeners is ever active.
     */
    private void listenImDataObservables() {
        mCompositeDisposable.clear();
        // debounce(750 ms) waits for 750 ms without further changes before refreshing. For
        // example, a burst of 20 inserts 100 ms apart yields one refresh about 750 ms after the
        // last insert.
        Disposable dataChangedDisposable = mImData.getObservableOnDataChanged()
                .debounce(750, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(__ -> {
                            Log.d("LOG_TAG", "dataChangedDisposable");
                            updateUnreadMessagesNotification(true);
                        }, throwable -> Log.e(TAG, "Throwable " + throwable.getMessage()));
        // Because updateUnreadMessagesNotification() has to be called after all data is in db,
		 // we have to observe how data is changing and detect when it stops changing.
		 // Here we do it, using debounce() method

        mCompositeDisposable.add(dataChangedDisposable);

        Disposable counterChangedDisposable = mImData.getObservableOnCounterChanged()
                .debounce(500, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(unreadMessages -> {
                    if(mImData != null) {
                        // Vibration happens only when the new unread count is not lower than the
                        // previous one. For example, going from 3 to 5 vibrates, while going from
                        // 5 to 2 after messages are read updates silently. mUnreadCount is
                        // refreshed at the end of rearrangeMessages.
                        boolean playVibro = mUnreadCount <= unreadMessages.size(); //we should vibrate once only when count of unread messages is increased.
                        updateUnreadMessagesNotification(playVibro);
                    }
                }, throwable -> Log.e(TAG, "Throwable " + throwable.getMessage()));

        mCompositeDisposable.add(counterChangedDisposable);
    }

    private void updateUnreadMessagesNotification(boolean playVibro) {
        // If notifications are globally off, or both IM and SMS are off, everything is cancelled
        // and nothing is built.
        if (!mIsNotificationsEnabled || (!mIsNotificationsIMEnabled && !mIsNotificationsSMSEnabled)) {
            cancelNotifications();
            return;
        }

        if (!mIsNotificationsSMSEnabled) {
            // Clear SMS notifications

            NotificationHelper.cancelNotifications(ENotificationType.UnreadSMS, mNotificationManager);
        }
        if (!mIsNotificationsIMEnabled) {
            // Clear IM notifications

            NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager);
        }

        // On API 26+ nothing is posted while own presence is Do Not Disturb. onPresenceUpdate
        // triggers a refresh when presence enters that status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            IPresenceCtrlEvents presenceCtrl = mController.getPresenceCtrl().getEvents();
            OwnPresence mPresence = presenceCtrl.getPresence();
            EPresenceStatus mCurrentPresenceStatus = mPresence.getStatus();
            if (mCurrentPresenceStatus == EPresenceStatus.DoNotDisturb) {
                return;
            }
        }

        Disposable getOneOnOneMessagesDisposable = mImData.getUnreadNotSwipedMessagesRx()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(NotificationMessagesHelper::mapInstantMessagesDataWithUniqueData)
                .subscribe(messageNotificationData -> {
                    // With no unread messages everything is cancelled and the IM map is reset.
                    // rearrangeMessages still runs so the SMS and group maps are diffed against an
                    // empty set.
                    if (messageNotificationData.isEmpty()) {
                        cancelNotifications();
                        mCurrentImNotificationMap.clear();
                    }

                    Log.d("LOG_TAG", "getOneOnOneMessagesDisposable");
                    rearrangeMessages(messageNotificationData, playVibro);
                }, throwable -> Log.e(TAG, "Throwable " + throwable.getMessage()));

        mCompositeDisposable.add(getOneOnOneMessagesDisposable);
    }

    private void cancelNotifications() {
        // Clear unread messages
        NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager);
        NotificationHelper.cancelNotifications(ENotificationType.UnreadSMS, mNotificationManager);
    }

    /**
     * This sorts unread messages into per-conversation lists for 1:1 IM, SMS and group chat.
     * Messages whose conversation can no longer be found are dropped. It then updates only what
     * changed (API 24+) or rebuilds one combined notification (older versions).
     */
    private void rearrangeMessages(List<MessageNotificationData> messageNotificationDataList,
                                              boolean playVibro) {
        Map<Long, List<MessageNotificationData>> newImNotificationMap = new HashMap<>();
        Map<Long, List<MessageNotificationData>> newSmsNotificationMap = new HashMap<>();
        Map<Long, List<MessageNotificationData>> newGroupChatNotificationMap = new HashMap<>();

        Map<Long, List<MessageNotificationData>> notificationMap = new HashMap<>();

        ArrayList<Long> imTimes = new ArrayList<>();
        ArrayList<Long> smsTimes = new ArrayList<>();

        for (MessageNotificationData messageNotificationData : messageNotificationDataList) {
            ImConversationData imConversationData = mImData.getConversationById(messageNotificationData.getConversationId());

            if (imConversationData == null) {
                continue;
            }

            if (imConversationData.isGroupChat()) {
                // group IM
                if (newGroupChatNotificationMap.containsKey(messageNotificationData.getConversationId())) {
                    List<MessageNotificationData> list = newGroupChatNotificationMap.get(messageNotificationData.getConversationId());
                    list.add(messageNotificationData);
                } else {
                    List<MessageNotificationData> list = new ArrayList<>();
                    list.add(messageNotificationData);
                    newGroupChatNotificationMap.put(messageNotificationData.getConversationId(), list);
                }
            } else {
                if (imConversationData.isImType()){
                    // IM
                    if (newImNotificationMap.containsKey(messageNotificationData.getConversationId())) {
                        List<MessageNotificationData> list = newImNotificationMap.get(messageNotificationData.getConversationId());
                        list.add(messageNotificationData);
                    } else {
                        List<MessageNotificationData> list = new ArrayList<>();
                        list.add(messageNotificationData);
                        newImNotificationMap.put(messageNotificationData.getConversationId(), list);
                    }
                    // The conversation modification times are collected per type so the summary
                    // can show the newest one. Each message adds one entry, so duplicates are
                    // possible but harmless for max().
                    imTimes.add(imConversationData.getModTime());
                } else if (imConversationData.isSMSType()){
                    // SMS
                    if (newSmsNotificationMap.containsKey(messageNotificationData.getConversationId())) {
                        List<MessageNotificationData> list = newSmsNotificationMap.get(messageNotificationData.getConversationId());
                        list.add(messageNotificationData);
                    } else {
                        List<MessageNotificationData> list = new ArrayList<>();
                        list.add(messageNotificationData);
                        newSmsNotificationMap.put(messageNotificationData.getConversationId(), list);
                    }
                    smsTimes.add(imConversationData.getModTime());
                }
            }
        }

        // The order matters. Diffs are taken against the previous maps, then the stored maps are
        // replaced, conversations that vanished are cancelled, changed ones are re-posted, and
        // finally summaries are created or cancelled based on the new state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>> updatedImMapPair =
                    checkCurrentNotifications(newImNotificationMap, mCurrentImNotificationMap, playVibro);
            Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>> updatedSmsMapPair =
                    checkCurrentNotifications(newSmsNotificationMap, mCurrentSmsNotificationMap, playVibro);
            Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>> updatedGroupChatMapPair =
                    checkCurrentNotifications(newGroupChatNotificationMap, mCurrentGroupChatNotificationMap, playVibro);

            mCurrentImNotificationMap = new ConcurrentHashMap<>(newImNotificationMap);
            mCurrentSmsNotificationMap = new ConcurrentHashMap<>(newSmsNotificationMap);
            mCurrentGroupChatNotificationMap = new ConcurrentHashMap<>(newGroupChatNotificationMap);

            removeDiff(updatedImMapPair.second);
            removeDiff(updatedSmsMapPair.second);
            removeDiff(updatedGroupChatMapPair.second);

            updateDiff(updatedImMapPair.first, playVibro);
            updateDiff(updatedSmsMapPair.first, playVibro);
            updateDiff(updatedGroupChatMapPair.first, playVibro);

            // Summaries are posted only when some IM or SMS conversation changed in this pass.
            // Group chats are not passed here, so group-only changes do not repost the IM summary.
            // checkSummaries then cancels any summary whose type has no conversations left.
            createSummaries(updatedImMapPair.first, updatedSmsMapPair.first, imTimes, smsTimes);
            checkSummaries(mCurrentImNotificationMap, mCurrentSmsNotificationMap, mCurrentGroupChatNotificationMap);

        } else {
            int count = mImData.getNumberOfUnreadMessages();
            // Below API 24, vibration additionally requires that the unread count actually grew
            // since the last pass.
            boolean isNewMessage = (mUnreadCount < count);

            // IM and group chats share one combined notification, while SMS gets a separate one.
            // An empty map posts nothing.
            notificationMap.putAll(newImNotificationMap);
            notificationMap.putAll(newGroupChatNotificationMap);

            playVibro = isNewMessage && playVibro;
            if (notificationMap.size() > 0) processingIMForBelowN(notificationMap, playVibro);
            if (newSmsNotificationMap.size() > 0) processingIMForBelowN(newSmsNotificationMap, playVibro);
        }

        mUnreadCount = mImData.getNumberOfUnreadMessages();
        Log.d(TAG, "rearrangeMessages - mUnreadCount:" + mUnreadCount);
    }

    /**
     * Cancels the notification of each conversation that no longer has unread messages and forgets
     * its message id list. A conversation that has since been deleted is skipped by
     * cancelUnreadMessages.
     */
    private void removeDiff(Map<Long, List<MessageNotificationData>> removedNotifications) {
        for (Long conversationId : removedNotifications.keySet()) {
            ImConversationData imConversationData = mImData.getConversationById(conversationId);
            cancelUnreadMessages(imConversationData);
            int notificationId = NotificationHelper.generateChatRoomNotificationId(conversationId);
            mCurrentMessageIdsNotificationMap.remove(notificationId);
        }
    }

    private void updateDiff(Map<Long, List<MessageNotificationData>> updateImNotifications, boolean playVibro) {
        for (Map.Entry<Long, List<MessageNotificationData>> entry : updateImNotifications.entrySet()) {
            ImConversationData imConversationData = mImData.getConversationById(entry.getKey());
            // The conversation is looked up again here. It is expected to still exist because
            // rearrangeMessages only kept conversations it could resolve moments before.
            if (imConversationData.isGroupChat()) {
                processingGroupChatIM(imConversationData, entry.getValue(), playVibro);
            } else {
                processingIM(imConversationData, entry.getValue(), playVibro);
            }
        }
    }

    /**
     * Returns a pair: first holds the conversations to post or re-post (new ones, or ones with at
     * least one message not already shown), second holds the conversations no longer present,
     * which should be cancelled. Message equality relies on MessageNotificationData.equals.
     */
    private Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>>
    checkCurrentNotifications(Map<Long, List<MessageNotificationData>> newNotifications,
                              Map<Long, List<MessageNotificationData>> currentNotifications,
                              boolean playVibro) {
        Map<Long, List<MessageNotificationData>> updatedNotifications = new HashMap<>();
        Map<Long, List<MessageNotificationData>> removedNotifications = new HashMap<>();

        Log.d("LOG_TAG", "newMap: " +  newNotifications.size());
        Log.d("LOG_TAG", "currentMap: " +  currentNotifications.size());

        // With nothing shown yet, everything in the new map counts as an update and nothing counts
        // as removed.
        if (currentNotifications.size() == 0) {
            return new Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>>(newNotifications,
                    new HashMap<Long, List<MessageNotificationData>>());
        }

        for (Long conversationId : newNotifications.keySet()) {
            if (currentNotifications.containsKey(conversationId)) {
                // keep the conversation only if it has messages that are not shown yet
                List<MessageNotificationData> newNotificationList = new ArrayList<>(newNotifications.get(conversationId));
                List<MessageNotificationData> currentNotificationList = new ArrayList<>(currentNotifications.get(conversationId));

                if (!currentNotificationList.isEmpty() && !newNotificationList.isEmpty()) {
                   // Any message left after removing the shown ones is new. For example, with
                   // [a,b,c] now unread and [a,b] already shown, c remains and the conversation is
                   // re-posted with [a,b,c]. If now [a] and shown [a,b], nothing remains and the
                   // conversation is not reposted.
                   newNotificationList.removeAll(currentNotificationList);
                }

                if (!newNotificationList.isEmpty()) {
                    updatedNotifications.put(conversationId, newNotifications.get(conversationId));
                }
            } else {
                // new unread message(s)
                updatedNotifications.put(conversationId, newNotifications.get(conversationId));
            }
            Log.d("LOG_TAG", "diffMap after diff: " +  updatedNotifications.size());
        }



        for (Long id : currentNotifications.keySet()) {
            if (!newNotifications.containsKey(id)) {
                removedNotifications.put(id, currentNotifications.get(id));
            }
        }

        return new Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>>
                (updatedNotifications, removedNotifications);
    }

    // we have to find summaries and dismiss it, if there are no notifications from relative type
    private void checkSummaries(Map<Long, List<MessageNotificationData>> imMap,
                                Map<Long, List<MessageNotificationData>> smsMap,
                                Map<Long, List<MessageNotificationData>> groupChatMap ) {
        // Group chats use the IM group, so the IM summary stays while either IM or group chats
        // remain.
        if (imMap.size() == 0 && groupChatMap.size() == 0) {
            NotificationHelper.cancelNotification(GROUP_SUMMARY_ID_IM, mNotificationManager);
        }
        if (smsMap.size() == 0) {
            NotificationHelper.cancelNotification(GROUP_SUMMARY_ID_SMS, mNotificationManager);
        }
    }

    private void createSummaries(Map<Long, List<MessageNotificationData>> imMap,
                                 Map<Long, List<MessageNotificationData>> smsMap,
                                 ArrayList<Long> imTimes,
                                 ArrayList<Long> smsTimes) {
        if (imMap.size() > 0 || smsMap.size() > 0) {
            /*
            All notifications in group will be alerting only once
            */

            if (imMap.size() > 0) {
                NotificationCompat.Builder builder = createSummaryBuilder(GROUP_SUMMARY_ID_IM, ENotificationType.UnreadIM);
                // imTimes is non-empty whenever imMap is, because every IM message adds a time.
                // Collections.max would throw on an empty list.
                builder.setWhen(Collections.max(imTimes));
                NotificationHelper.postNotification(GROUP_SUMMARY_ID_IM, builder.build(), mNotificationManager);

                // The summary id is recorded under its type so that snooze can see whether the
                // summary is the only active entry left.
                Set<Integer> activeNotifications = NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM);
                if (activeNotifications == null) {
                    activeNotifications = new HashSet<Integer>();
                    NotificationHelper.mActiveNotificationsMap.put(ENotificationType.UnreadIM, activeNotifications);
                }
                activeNotifications.add(GROUP_SUMMARY_ID_IM);
            }

            if (smsMap.size() > 0) {
                NotificationCompat.Builder builder = createSummaryBuilder(GROUP_SUMMARY_ID_SMS, ENotificationType.UnreadSMS);
                builder.setWhen(Collections.max(smsTimes));
                NotificationHelper.postNotification(GROUP_SUMMARY_ID_SMS, builder.build(), mNotificationManager);

                Set<Integer> activeNotifications = NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS);
                if (activeNotifications == null) {
                    activeNotifications = new HashSet<Integer>();
                    NotificationHelper.mActiveNotificationsMap.put(ENotificationType.UnreadSMS, activeNotifications);
                }
                activeNotifications.add(GROUP_SUMMARY_ID_SMS);
            }
        }
    }

    /**
     * Posts one MessagingStyle notification per 1:1 IM or SMS conversation, showing every message
     * in imList. An empty list cancels that conversation's notification instead.
     */
    private void processingIM(ImConversationData imConversationData, List<MessageNotificationData> imList, boolean playVibro) {
        if (!mIsNotificationsEnabled || (!mIsNotificationsSMSEnabled && !mIsNotificationsIMEnabled)) {
            NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager);
            NotificationHelper.cancelNotifications(ENotificationType.UnreadSMS, mNotificationManager);
            return;
        }

        if (!mIsNotificationsSMSEnabled) {
            NotificationHelper.cancelNotifications(ENotificationType.UnreadSMS, mNotificationManager);
        }
        if (!mIsNotificationsIMEnabled) {
            NotificationHelper.cancelNotifications(ENotificationType.UnreadIM, mNotificationManager);
        }

        boolean isImType = imConversationData.isImType();

        if (imList.size() == 0) {
            NotificationHelper.cancelNotifications(NotificationHelper.generateNotificationId(imConversationData.getId()),
                    isImType ? ENotificationType.UnreadIM : ENotificationType.UnreadSMS,
                    mNotificationManager);
            return;
        }

        ENotificationType type = isImType ? ENotificationType.UnreadIM : ENotificationType.UnreadSMS;
        String intentAction = isImType ? "NOTIFICATION_UNREAD_IM" : "NOTIFICATION_UNREAD_SMS";
        int defIcon = isImType ? R.drawable.ic_stat_notify_im : R.drawable.ic_stat_notify_sms;
        String singleTitle = isImType ? mAppContext.getString(R.string.tSingleUnreadIm) : mAppContext.getString(R.string.tSingleUnreadSms);
        String multipleTitle = isImType ? mAppContext.getString(R.string.tMultipleUnreadIm) : mAppContext.getString(R.string.tMultipleUnreadSms);

        ConversationListItemData listItemData = new ConversationListItemData(mAppContext, imConversationData);
        String buddyDisplayName = NotificationMessagesHelper.getDisplayName(listItemData, imConversationData);
        Bitmap buddyAvatar = listItemData.avatar;
        int id = NotificationHelper.generateNotificationId(imConversationData.getId());

        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(mAppContext.getString(R.string.tYou));
        ArrayList<Long> messagesList = new ArrayList<>();
        for (MessageNotificationData imMessage : imList) {
            style.addMessage(new NotificationCompat.MessagingStyle.Message(
                    imMessage.getText(), imMessage.getTime(), buddyDisplayName));
            messagesList.add(imMessage.getId());
        }

        // add corresponding list of message's ids
        mCurrentMessageIdsNotificationMap.put(id, messagesList);

        // The subtext counts all unread messages of the conversation, which may differ from
        // imList.size() when some messages were swiped.
        int unreadMessagesForConversation = mImData.getNumberOfUnreadMessagesForConversation(imConversationData.getId());
        String subText = (unreadMessagesForConversation == 1) ? singleTitle : String.format(multipleTitle, unreadMessagesForConversation);

        NotificationParams params = NotificationHelper.updateNotificationParams(
                id, defIcon, null, buddyDisplayName, null, subText, imList.size(),
                intentAction, type, buddyAvatar, playVibro, 0, imConversationData.getModTime());

        params.imConversationId = imConversationData.getId();

        NotificationCompat.Builder builder = createNotificationBuilder(params);
        builder.setStyle(style);
        builder.setColor(Coloring.get().decodeColor(mSettings.getStr(ESetting.ColorBrandTint)));

        addActionButtons(builder, params);

        createNotification(builder, params);
    }



    //less 24 API Android 7
    private void processingIMForBelowN(Map<Long, List<MessageNotificationData>> notificationData, boolean playVibro) {

        int smallIcon = R.drawable.ic_stat_notify_im;
        String bigText = "";
        String contentTitle ="";
        String summaryText = "";

        if(notificationData.size() == 1){
            Long conversationId = notificationData.keySet().iterator().next();
            ImConversationData imConversationData = mImData.getConversationById(conversationId);
            contentTitle = imConversationData.getParticipants();
            summaryText = mAppContext.getString(R.string.tOnlyOneConversation);
        }
        else {
            contentTitle = mAppContext.getString(R.string.tMultipleChats);
            summaryText = mAppContext.getString(R.string.tMultipleChats);
        }

        NotificationCompat.InboxStyle bigTextStyle = new NotificationCompat.InboxStyle();

        String messageText = "";
        String finalTitle = "";
        int unreadMessagesTotal = 0;
        ConversationListItemData listItemData = null;
        ArrayList<Long> messagesList = new ArrayList<>();
        // This starts as true and stays true only if every conversation in the map is SMS.
        boolean singleMsgFromSms = true;

        for (Map.Entry<Long, List<MessageNotificationData>> entry : notificationData.entrySet()) {
            ImConversationData imConversationData = mImData.getConversationById(entry.getKey());
            int unreadMessages = mImData.getNumberOfUnreadMessagesForConversation(imConversationData.getId());
			unreadMessagesTotal += unreadMessages;
			Log.d(TAG, "conversationId: " + imConversationData.getId());
            listItemData = new ConversationListItemData(mAppContext, imConversationData);

            // true - when all conversations are SMS
            singleMsgFromSms = singleMsgFromSms && imConversationData.isSMSType();

            InstantMessageData lastMessageData = mImData.getLastMessageForConversation(imConversationData.getId());
            if (lastMessageData != null) {
                messageText = lastMessageData.getMessage();
            }

            finalTitle = imConversationData.isGroupChat() ?
                    mAppContext.getString(R.string.tGroupChat) :
                    NotificationMessagesHelper.getDisplayName(listItemData, imConversationData);


            if (!TextUtils.isEmpty(messageText)) {
                bigText = finalTitle + ": " + messageText;
                bigTextStyle.addLine(bigText);
                // Only the last message per conversation is recorded as shown, so dismissing this
                // notification marks just those as swiped.
                messagesList.add(lastMessageData.getId());
            }
        }

        String intentAction;
        ENotificationType type;
        if (singleMsgFromSms)  {
            intentAction = "NOTIFICATION_UNREAD_SMS";
            type = ENotificationType.UnreadSMS;
        } else {
            intentAction = "NOTIFICATION_UNREAD_IM";
            type = ENotificationType.UnreadIM;
        }
        // Keyed by the type ordinal because the notification id here is the type ordinal.
        mCurrentMessageIdsNotificationMap.put(type.ordinal(), messagesList);

        NotificationParams params = NotificationHelper.updateNotificationParams(
                type.ordinal(), smallIcon, null, contentTitle,
                summaryText, null, -1,
                intentAction, type, null, playVibro, 0, System.currentTimeMillis());

        if (notificationData.size() == 1) {
            params.imConversationId = listItemData != null ? listItemData.id : -1;
        } else {
            params.imConversationId = -1;
        }

        NotificationCompat.Builder builder = createNotificationBuilder(params);
        if (singleMsgFromSms) {
            builder.setSmallIcon(R.drawable.ic_stat_notify_sms);
        } else {
            builder.setSmallIcon(R.drawable.ic_stat_notify_im);
        }

        // The multi-message form is used when more than one message is unread in total. Otherwise
        // the single line in bigText is shown as the text; it holds the last conversation's line.
        if (unreadMessagesTotal > 1) {
            bigTextStyle.setSummaryText(mAppContext.getString(R.string.tTotalNumberOfSessions));

            if (singleMsgFromSms) {
                bigTextStyle.setBigContentTitle(String.format(mAppContext.getString(R.string.tMultipleUnreadSms), unreadMessagesTotal));
                builder.setContentTitle(String.format(mAppContext.getString(R.string.tMultipleUnreadSms), unreadMessagesTotal));
                params.intentAction = "NOTIFICATION_UNREAD_SMS";
            } else {
                bigTextStyle.setBigContentTitle(String.format(mAppContext.getString(R.string.tMultipleUnreadIm), unreadMessagesTotal));
                builder.setContentTitle(String.format(mAppContext.getString(R.string.tMultipleUnreadIm), unreadMessagesTotal));
                params.intentAction = "NOTIFICATION_UNREAD_IM";
            }
            builder.setStyle(bigTextStyle);
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
            builder.setContentText(bigText);
            if (singleMsgFromSms) {
                builder.setContentTitle(mAppContext.getString(R.string.tSingleUnreadSms));
            } else {
                builder.setContentTitle(mAppContext.getString(R.string.tSingleUnreadIm));
            }
        }

        builder.setNumber(notificationData.size());
        addActionButtons(builder, params);

        createNotification(builder, params);
    }



    /**
     * Posts one MessagingStyle notification for a group chat or chat room, with each message
     * attributed to a sender name. The name is resolved in this order: a contact by number, then
     * an XMPP buddy, then the address with its domain removed.
     */
    private void processingGroupChatIM(ImConversationData imConversationData, List<MessageNotificationData> imList, boolean playVibro) {
        String subText = null;
        String text = null;

        ENotificationType type = ENotificationType.UnreadIM;
        String singleTitle = mAppContext.getString(R.string.tSingleUnreadIm);
        String multipleTitle = mAppContext.getString(R.string.tMultipleUnreadIm);

        ConversationListItemData listItemData = new ConversationListItemData(mAppContext, imConversationData);

        Bitmap buddyAvatar = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.icon_group_disabled);
        int id = NotificationHelper.generateNotificationId(listItemData.id);

        // This falls back to another drawable if decoding the first resource yields no bitmap.
        if (buddyAvatar == null) {
            buddyAvatar = ((BitmapDrawable) mAppContext.getResources().getDrawable(R.drawable.groupchat_avatar)).getBitmap();
        }

        // Set custom Content text
        text = (imList.size() == 1) ? singleTitle : String.format(multipleTitle, imList.size());

        String buddyDisplayName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            buddyDisplayName = null; //because building MessageStyle, that includes names
        } else {
            buddyDisplayName = mAppContext.getString(R.string.tGroupChat);
            subText = (imList.size() == 1) ? singleTitle : String.format(multipleTitle, imList.size());
        }

        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(mAppContext.getString(R.string.tYou));
        style.setConversationTitle(mAppContext.getString(R.string.tGroupChat));

        if (listItemData.isChatRoom) {
            style.setConversationTitle(listItemData.mucName);
            style.setGroupConversation(true);
        }

        ArrayList<Long> messagesList = new ArrayList<>();
        for (MessageNotificationData imMessage : imList) {
            // blockingGet() waits for the contact lookup on the current thread, so this runs once
            // per message.
            Contact mainContact = mController.getContactsCtrl().getEvents().
                    getContactsApi().getContact().byNumber(imMessage.getRemoteAddress()).asMaybe().blockingGet();
            String displayName;
            if (mainContact == null) {
                // no contact found, fall back to the buddy or the bare address
                String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, listItemData.accountId, imMessage.getRemoteAddress());
                Buddy buddy = Controllers.get().buddy.getBuddyByNewKey(buddyKey);

                displayName = (buddy != null) ? buddy.getDisplayName() :
                        ImpsUtils.removeDomainFromAddress(imMessage.getRemoteAddress());
            } else {
                displayName = mainContact.getDisplayName();
            }

            style.addMessage(new NotificationCompat.MessagingStyle.Message(
                    imMessage.getText(),
                    imMessage.getTime(),
                    displayName));

            messagesList.add(imMessage.getId());
        }

        mCurrentMessageIdsNotificationMap.put(id, messagesList);

        String intentAction = listItemData.isChatRoom ? "INTENT_NOTIFICATION_UNREAD_CHAT_ROOM" : "NOTIFICATION_UNREAD_IM";
        // Reached only with an empty imList; the id list is still stored as empty.
        if (style.getMessages().size() == 0) {
            return;
        }

        NotificationParams params = NotificationHelper.updateNotificationParams(
                id, R.drawable.ic_stat_notify_im, null, buddyDisplayName, subText,
                text, -1, intentAction, type, buddyAvatar, playVibro, 0, listItemData.modificationTime);

        params.imConversationId = listItemData.id;

        NotificationCompat.Builder builder = createNotificationBuilder(params);
        builder.setStyle(style);
        builder.setColor(Coloring.get().decodeColor(mSettings.getStr(ESetting.ColorBrandTint)));

        addActionButtons(builder, params);

        createNotification(builder, params);
    }
	
    /**
     * Builds the group summary on the summary channel, which carries the alert sound. Any type
     * other than UnreadIM or UnreadSMS throws IllegalStateException.
     */
    private NotificationCompat.Builder createSummaryBuilder(int notificationId, ENotificationType type){
        NotificationCompat.Builder builder = NotificationMessagesHelper.createSummaryBuilder(mAppContext, mController, "im_summary_channel_id");

        final Intent notificationIntent = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());

        if (type == ENotificationType.UnreadIM) {
            notificationIntent.setAction("NOTIFICATION_UNREAD_IM");
            builder.setSmallIcon(R.drawable.ic_stat_notify_im)
                    .setGroup("NOTIFICATION_GROUP_IM");
        } else if (type == ENotificationType.UnreadSMS) {
            notificationIntent.setAction("NOTIFICATION_UNREAD_SMS");
            builder.setSmallIcon(R.drawable.ic_stat_notify_sms)
                    .setGroup("NOTIFICATION_GROUP_SMS");
        } else {
            if (type != null) {
                Log.e(TAG, "type: " + type.name());
            }
            throw new IllegalStateException("notification type should be set");
        }

        // The summary id serves as the request code, so the IM and SMS summaries keep separate
        // PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(mAppContext, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
        return builder;
    }

    private void buildReply() {
        Notification repliedNotification =
                new Notification.Builder(mAppContext)
                        .setSmallIcon(R.drawable.ic_stat_notify_im)
                        .setContentText(mAppContext.getString(R.string.tMessageReplied))
                        .build();

        NotificationHelper.postNotification(REPLY_STATUS_ID, repliedNotification, mNotificationManager);
		// Shows the "message replied" status briefly and removes it after 1000 ms.
		mHandler.postDelayed(() -> NotificationHelper.cancelNotification(REPLY_STATUS_ID, mNotificationManager), 1000);
    }
    
    /**
     * Hides a conversation notification for the configured snooze time, in seconds, and then
     * re-posts it if it still has unread messages. The summary is hidden when nothing else of its
     * type stays active.
     */
    public void snooze(int notificationID, long imTextID) {
        ImConversationData conversationData = mImC.getImData().getConversationById(imTextID);
        if(conversationData == null) {
            return;
        }

        final boolean isIMType = conversationData.isImType();

        if (isIMType) {
            NotificationHelper.cancelNotifications(notificationID, ENotificationType.UnreadIM, mNotificationManager);

            // A size of at most 1 means only the summary itself, or nothing, remains, so the
            // summary is cancelled too.
            if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM) != null
                    && NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM).size() <= 1) {
                // dismiss summary notification
				NotificationHelper.cancelNotifications(GROUP_SUMMARY_ID_IM, ENotificationType.UnreadIM, mNotificationManager);

                if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM) != null) {
                    NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM).remove(GROUP_SUMMARY_ID_IM);
                }
            }

        } else {
            NotificationHelper.cancelNotifications(notificationID, ENotificationType.UnreadSMS, mNotificationManager);
            if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS) != null
                    && NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS).size() == 1) {
                // dismiss summary notification
				NotificationHelper.cancelNotifications(GROUP_SUMMARY_ID_SMS, ENotificationType.UnreadSMS, mNotificationManager);

				if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS) != null) {
                    NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS).remove(GROUP_SUMMARY_ID_SMS);
                }
            }
        }

        // Only one snooze is kept. A new snooze replaces the field, so destroy() can remove only
        // the latest pending runnable.
        mSnoozeRunnable = () -> {
            ImConversationData conversationData1 = mImC.getImData().getConversationById(imTextID);
            if(conversationData1 == null) {
                return;
            }

            List<MessageNotificationData> unreadIMs = NotificationMessagesHelper.mapInstantMessagesDataWithUniqueData(
                    mImC.getImData().getUnreadMessagesForConversation(conversationData1.getId()));
            if (unreadIMs == null || unreadIMs.size() == 0) {
                // no missed messages, do nothing
                return;
            }

            if (conversationData1.isGroupChat()) {
                processingGroupChatIM(conversationData1, unreadIMs, true);
            } else {
                processingIM(conversationData1, unreadIMs, true);
            }

            // re-creating summary notification
            if (conversationData1.isImType()) {
				if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM) != null) {
					Set<Integer> activeNotifications = NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM);
					// The summary is re-posted only when it is absent and at least one other
					// notification of that type is active, such as the one processingIM just
					// added.
					if(activeNotifications != null && !activeNotifications.contains(GROUP_SUMMARY_ID_IM)
							&& activeNotifications.size() >= 1) {
					    // re-create summary only if other notifications exists. otherswise no need to re-create it
						NotificationCompat.Builder summaryBuilder = createSummaryBuilder(GROUP_SUMMARY_ID_IM, ENotificationType.UnreadIM);
						summaryBuilder.setWhen(conversationData1.getModTime());
						NotificationHelper.postNotification(GROUP_SUMMARY_ID_IM, summaryBuilder.build(), mNotificationManager);
						activeNotifications.add(GROUP_SUMMARY_ID_IM);
					}
				}
            } else {
				if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS) != null) {
					Set<Integer> activeNotifications = NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS);
					if(activeNotifications != null && !activeNotifications.contains(GROUP_SUMMARY_ID_SMS)
							&& activeNotifications.size() >= 1) {
						// re-create summary only if other notifications exists. otherswise no need to re-create it
						NotificationCompat.Builder summaryBuilder = createSummaryBuilder(GROUP_SUMMARY_ID_SMS, ENotificationType.UnreadSMS);
						summaryBuilder.setWhen(conversationData1.getModTime());
						NotificationHelper.postNotification(GROUP_SUMMARY_ID_SMS, summaryBuilder.build(), mNotificationManager);
						activeNotifications.add(GROUP_SUMMARY_ID_SMS);
					}
				}
            }
        };

        // NotificationsSnoozeTime is in seconds, for example 300 means 300000 ms.
        mHandler.postDelayed(mSnoozeRunnable, mSettings.getInt(ESetting.NotificationsSnoozeTime) * 1000);
    }

    /**
     * Removes IM or SMS conversations from the IM map only, so the next diff treats them as new if
     * they return. Entries whose conversation no longer exists are kept.
     */
    private void clearMessagesFromCurrentMap(boolean isIm) {
        Iterator<Map.Entry<Long, List<MessageNotificationData>>> iterator = mCurrentImNotificationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<MessageNotificationData>> entry = iterator.next();
            ImConversationData imConversationData = mImData.getConversationById(entry.getKey());

            if (imConversationData != null) {
                if (isIm) {
                    if (imConversationData.isImType()) {
                        iterator.remove();
                    }
                } else {
                    if (imConversationData.isSMSType()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * On API 24+ each conversation has its own id. Below that, one notification per type uses the
     * type ordinal.
     */
    private int getNotificationId(ImConversationData conversation) {
        final boolean isIM = conversation.isImType();

        int notificationId = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            notificationId = NotificationHelper.generateNotificationId(conversation.getId());
        } else {
            notificationId = isIM ? ENotificationType.UnreadIM.ordinal() : ENotificationType.UnreadSMS.ordinal();
        }

        return notificationId;
    }

    private void cancelUnreadMessages(ImConversationData imConversationData) {
        if (imConversationData == null) {
            return;
        }
        int id = getNotificationId(imConversationData);

        NotificationHelper.cancelNotification(id, mNotificationManager);
        // The id is removed from both type sets because the caller does not say which type it was
        // posted under.
        if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM) != null) {
            NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadIM).remove(id);
        }
        if (NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS) != null) {
            NotificationHelper.mActiveNotificationsMap.get(ENotificationType.UnreadSMS).remove(id);
        }
    }

    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {
        // This refreshes only on a change into Do Not Disturb from some other status. Any other
        // transition, or a missing presence, is ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(previousPresence == null)
                return;
            EPresenceStatus newStatus = previousPresence.getStatus();
            if(newStatus != EPresenceStatus.DoNotDisturb)
                return;
            if(currentPresence == null)
                return;
            EPresenceStatus oldStatus = currentPresence.getStatus();
            if (oldStatus == EPresenceStatus.DoNotDisturb)
                    return;
            else {
                updateUnreadMessagesNotification(true);
            }
        }
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus buddyStatus, String note) { }
    @Override
    public void onSubscriptionRequest() { }
    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) { }
}
