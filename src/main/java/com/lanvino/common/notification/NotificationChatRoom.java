package com.lanvino.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.chatroom.LoggedInUserMentionDetector;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomNotificationLevel;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uireusable.datatypes.ConversationListItemData;
import com.lanvino.common.util.Log;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class NotificationChatRoom extends AbstractNotification {

    private static final String TAG = "NotificationsChatRoom";
    private final int GROUP_SUMMARY_ID_CHAT_ROOM = -4;

    private final Context mAppContext;
    private final Controller mController;
    private final NotificationManagerCompat mNotificationManager;
    private final ImData mImData;
    private final IImCtrlEvents mImC;
    private final Settings mSettings;

    private final boolean mIsNotificationsEnabled;
    private boolean mIsNotificationsIMEnabled;

    private final CompositeDisposable mCompositeDisposable;

    private final ISettingsObserver mSettingsObserver;

    //chatroom
    private ConcurrentHashMap<Long, List<MessageNotificationData>> mCurrentChatRoomNotificationMap = new ConcurrentHashMap<>();
    private Map<Integer, ArrayList<Long>> mCurrentMessageIdsNotificationMap = new HashMap<>();

    NotificationChatRoom(Context appContext, Controller controller, NotificationManagerCompat notificationManager) {
        this.mAppContext = appContext;
        this.mController = controller;
        this.mNotificationManager = notificationManager;

        this.mImData = controller.getImCtrl().getEvents().getImData();
        this.mImC = controller.getImCtrl().getEvents();
        this.mSettings = Settings.get(mAppContext);

        mIsNotificationsEnabled = NotificationHelper.checkNotificationsEnabled(mAppContext);
        mIsNotificationsIMEnabled = mSettings.getBool(ESetting.NotificationsIMEnabled);

        mCompositeDisposable = new CompositeDisposable();

        listenImDataObservables();
        createNotificationChannel();

        mSettingsObserver = new ISettingsObserver() {
            @Override
            public void onSettingsChanged(Set<ESetting> set) {
                if(set.contains(ESetting.ImPresence)) {
                    if (!mSettings.getBool(ESetting.ImPresence)) {
                        NotificationHelper.cancelNotifications(NotificationParams.ENotificationType.ChatRoom, mNotificationManager);
                        mCurrentMessageIdsNotificationMap.clear();
                    }
                }

                if (set.contains(ESetting.NotificationsIMEnabled)) {
                    mIsNotificationsIMEnabled = mSettings.getBool(ESetting.NotificationsIMEnabled);
                    if (mIsNotificationsIMEnabled) {
                        updateUnreadMessagesNotification(false);
                    }
                    else {
                        mNotificationManager.cancel(NotificationParams.ENotificationType.ChatRoom.ordinal());
                    }
                }
            }

            @Override
            public void onBeforeOwnerChange(String newOwnerId) {

            }

            @Override
            public void onOwnerChanged() {
                NotificationHelper.cancelNotifications(mNotificationManager);
                listenImDataObservables();
                setupNotification();
            }
        };

        mSettings.attachWeakObserver(mSettingsObserver, EnumSet.of(
                ESetting.NotificationsEnabled,
                ESetting.ImPresence,
                ESetting.Sms,
                ESetting.NotificationsIMEnabled,
                ESetting.NotificationsSMSEnabled
        ), true);
    }

    @Override
    NotificationCompat.Builder createNotificationBuilder(NotificationParams params) {
        NotificationCompat.Builder builder = NotificationMessagesHelper.createNotificationBuilder(mAppContext, mController, params);

        Intent actionIntent = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());
        actionIntent.setAction(params.intentAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            actionIntent.putExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", params.imConversationId);
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
        } else {
            if (params.imConversationId > 0)
                actionIntent.putExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", params.imConversationId);
        }
        PendingIntent actionPendingIntent = PendingIntent.getActivity(mAppContext, params.notificationID, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(actionPendingIntent);
        return builder;
    }

    @Override
    void addActionButtons(NotificationCompat.Builder builder, NotificationParams params) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Intent replyIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
            replyIntent.setAction("NOTIFICATION_REPLY_ACTION_CHATROOM");
            replyIntent.putExtra("NOTIFICATION_ID", params.notificationID);
            replyIntent.putExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", params.imConversationId);

            RemoteInput remoteInput = new RemoteInput.Builder("notification_key_text_reply")
                    .setLabel(mAppContext.getString(R.string.tReplyLabel))
                    .build();

            PendingIntent replyPendingIntent = PendingIntent.getService(mAppContext, params.notificationID, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_reply, mAppContext.getString(R.string.tReply), replyPendingIntent)
                    .addRemoteInput(remoteInput)
                    .setAllowGeneratedReplies(true)
                    .build();
            builder.addAction(replyAction);

            Intent markAsReadIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
            markAsReadIntent.setAction("NOTIFICATION_MARK_AS_READ_CHATROOM");
            markAsReadIntent.putExtra("NOTIFICATION_MARK_AS_READ_EXTRA", params.imConversationId);
            markAsReadIntent.putExtra("NOTIFICATION_ID", params.notificationID);

            PendingIntent markAsReadPendingIntent = PendingIntent.getService(mAppContext, params.notificationID, markAsReadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Action markAsReadAction = new NotificationCompat.Action.Builder(R.drawable.ic_mark_as_read,mAppContext.getString(R.string.tMarkAsRead), markAsReadPendingIntent)
                    .build();
            builder.addAction(markAsReadAction);
        }
    }

    @Override
    void createNotification(NotificationCompat.Builder builder, NotificationParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroup("NOTIFICATION_GROUP_CHAT_ROOM");
            builder.setGroupSummary(false);
        }
        Notification notification = builder.build();
        notification.flags |= params.flags;

        NotificationHelper.postNotification(params.notificationID, notification, mNotificationManager);
        NotificationHelper.addToActiveMap(params);
    }

    @Override
    void createNotificationChannel() {
        NotificationManager mNManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNManager == null) {
            Log.e(TAG, "Notification manager is not created");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String title = mAppContext.getString(R.string.tNotificationChannelChatRoomTitle);
            NotificationChannel chatRoomNotificationChannel = new NotificationChannel("chat_room_channel_id", title, NotificationManager.IMPORTANCE_DEFAULT);

            chatRoomNotificationChannel.enableVibration(true);
            chatRoomNotificationChannel.enableLights(true);
            chatRoomNotificationChannel.setSound(null, chatRoomNotificationChannel.getAudioAttributes());

            chatRoomNotificationChannel.setGroup("MESSAGING_GROUP_ID");
            mNManager.createNotificationChannel(chatRoomNotificationChannel);

            String summaryTitle = mAppContext.getString(R.string.tNotificationChannelSummaryChatRoomTitle);
            NotificationChannel summaryChatRoomChannel = new NotificationChannel("chat_room_summary_channel_id", summaryTitle, NotificationManager.IMPORTANCE_HIGH);

            summaryChatRoomChannel.enableVibration(true);
            summaryChatRoomChannel.enableLights(true);
            summaryChatRoomChannel.setGroup("MESSAGING_GROUP_ID");

            mNManager.createNotificationChannel(summaryChatRoomChannel);
        }
    }

    @Override
    void setupNotification() {
        if (mImData != null) {
            updateUnreadMessagesNotification(true);
        }
    }

    @Override
    void destroy() {
        mSettings.detachObserver(mSettingsObserver);
        mCompositeDisposable.dispose();
    }

    @Override
    void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;

        switch (intent.getAction()) {
            case "NOTIFICATION_REPLY_ACTION_CHATROOM":
                CharSequence message = NotificationMessagesHelper.getMessageText(intent);
                if (message != null && message.length() > 1000) {
                    Toast.makeText(mAppContext, R.string.tMaxMeassage, Toast.LENGTH_LONG).show();
                    Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    mAppContext.sendBroadcast(closeIntent);
                    //to update the reply
                    updateUnreadMessagesNotification(false);
                    return;
                }
                long id = intent.getLongExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", 0);
                int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (!TextUtils.isEmpty(message) && id > 0) {
                    mCompositeDisposable.add(Single.fromCallable(() -> mImData.getChatRoomRepo().getChatRoom(id))
                            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(chatRoom -> {
                                        mImC.getChatApi().getChatRoomApi().sendMessage(chatRoom, message.toString());
                                        if (notificationId != 0) {
                                            NotificationHelper.cancelNotification(notificationId, mNotificationManager);
                                        }
                                        mImData.getChatRoomRepo().markReadChatRoom(id);
                                    },
                                    e -> Log.e(TAG, "Throwable " + e.getMessage())));
                }
                break;

            case "NOTIFICATION_MARK_AS_READ_CHATROOM":
                long idChatRoomMessage = intent.getLongExtra("NOTIFICATION_MARK_AS_READ_EXTRA", 0);
                mCompositeDisposable.add(Single.fromCallable(() -> {
                            mImData.getChatRoomRepo().markReadChatRoom(idChatRoomMessage);
                            return true;
                        })
                                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                .subscribe(aBoolean -> {
                                            int removedMessageNotificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                                            NotificationHelper.cancelNotifications(removedMessageNotificationId, NotificationParams.ENotificationType.ChatRoom, mNotificationManager);
                                            mCurrentMessageIdsNotificationMap.remove(removedMessageNotificationId);
                                        },
                                        e -> Log.e(TAG, "Throwable " + e.getMessage())
                                ));
            case "NOTIFICATION_DISMISSED":
                if (intent.getExtras() == null)
                    return;
                int notificationDismissedId = intent.getExtras().getInt("notification_dismissed_id");
                if (((NotificationParams.ENotificationType) intent.getExtras().getParcelable("notification_dismissed_type")) == NotificationParams.ENotificationType.ChatRoom) {
                    if (mCurrentMessageIdsNotificationMap.containsKey(notificationDismissedId)) {
                        for (Long messageId : mCurrentMessageIdsNotificationMap.get(notificationDismissedId)) {
                            mCompositeDisposable.add(mImData.getChatRoomRepo().getMessageById(messageId)
                                    .subscribeOn(Schedulers.io()).subscribe(message1 -> {
                                        if (message1 != null && message1.getReadState() == MessageReadState.UNREAD_NOT_SWIPED) {
                                            message1.setReadState(MessageReadState.UNREAD_SWIPED);
                                            mCompositeDisposable.add(Single.fromCallable(() -> mImData.getChatRoomRepo().updateMessages(Collections.singletonList(message1)))
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe(updatedCount -> Log.d(TAG, "message swiped"),
                                                            e -> Log.e(TAG, "Throwable " + e.getMessage())));
                                        }
                                    }, e -> Log.e(TAG, "Throwable " + e.getMessage()))
                            );
                        }
                    }
                }
                break;
        }
    }

    private NotificationCompat.Builder createSummaryBuilder(int notificationId, NotificationParams.ENotificationType type) {
        NotificationCompat.Builder builderSummary = NotificationMessagesHelper.createSummaryBuilder(mAppContext, mController, "chat_room_summary_channel_id");
        Intent actionIntent = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());
        if (type == NotificationParams.ENotificationType.ChatRoom) {
            actionIntent.setAction("INTENT_NOTIFICATION_UNREAD_CHAT_ROOM");
            builderSummary.setSmallIcon(R.drawable.ic_stat_notify_im).setGroup("NOTIFICATION_GROUP_CHAT_ROOM");
        } else {
            if (type != null) {
                Log.e(TAG, "type: " + type.name());
            }
            throw new IllegalStateException("notification type should be set");
        }
        PendingIntent actionPendingIntent = PendingIntent.getActivity(mAppContext, notificationId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builderSummary.setContentIntent(actionPendingIntent);
        return builderSummary;
    }

    private ArrayList<Message> getMentionedList(List<Message> messages) {
        ArrayList<Message> mentionedList = new ArrayList<>();
        for (Message message : messages) {
            ChatRoom chatRoom = mImData.getChatRoomRepo().getChatRoom(message.getChatId());
            if (chatRoom != null) {
                if (chatRoom.getNotificationsLevel().equals(ChatRoomNotificationLevel.ALL)) {
                     mentionedList.add(message);
                } else if (chatRoom.getNotificationsLevel().equals(ChatRoomNotificationLevel.MENTIONS)) {
                    if (LoggedInUserMentionDetector.isLoggedInUserMentioned(message, chatRoom))
                        mentionedList.add(message);
                }
            }
        }
        return mentionedList;
    }

    private void listenImDataObservables() {
        mCompositeDisposable.clear();

        //chatroom messages
        Disposable dataChangedRoomDisposable = mImData.getChatRoomRepo().getDataChangedObservable()
                .debounce(1000, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(it -> {
                    Log.d("LOG_TAG", "dataChangedRoomDisposable");
                    if (mSettings.getBool(ESetting.FeaturePersistentChatRooms)
                            && mSettings.getBool(ESetting.PersistentChatRoomsEnabled)
                            && mSettings.getBool(ESetting.ImPresence)) {
                        updateUnreadMessagesNotification(true);
                    }
                }, e -> Log.e(TAG, "Throwable " + e.getMessage()));
       mCompositeDisposable.add(dataChangedRoomDisposable);
    }

    private void updateUnreadMessagesNotification(boolean isFirstLoading) {
        if (!mIsNotificationsEnabled || !mIsNotificationsIMEnabled) {
            cancelNotifications();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IPresenceCtrlEvents presenceCtrlEvents = mController.getPresenceCtrl().getEvents();
            if (presenceCtrlEvents.getPresence().getStatus() == EPresenceStatus.DoNotDisturb) {
                return;
            }
        }

        Disposable getChatRoomMessagesDisposable = mImData.getChatRoomRepo().getUnreadMessagesNotSwipedAllChatRooms()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(messages -> {
                    ArrayList<Message> mentionedList = getMentionedList(messages);
                    if (mentionedList.isEmpty()) {
                        cancelNotifications();
                        mCurrentChatRoomNotificationMap.clear();
                    }
                        Log.d("LOG_TAG", "getChatRoomMessagesDisposable");
                        rearrangeMessages(NotificationMessagesHelper.mapMessagesWithUniqueData(mentionedList, mAppContext), isFirstLoading);
                }, e -> Log.e(TAG, "Throwable " + e.getMessage()));
        mCompositeDisposable.add(getChatRoomMessagesDisposable);
    }

    private void rearrangeMessages(List<MessageNotificationData> messageNotificationData, boolean isFirstLoading) {
        Map<Long, List<MessageNotificationData>> newMap = new HashMap<>();

        for (MessageNotificationData messageNotification : messageNotificationData) {
            if (newMap.containsKey(messageNotification.getConversationId())) {
                newMap.get(messageNotification.getConversationId()).add(messageNotification);
            } else {
                List<MessageNotificationData> list = new ArrayList<>();
                list.add(messageNotification);
                newMap.put(messageNotification.getConversationId(), list);
            }
        }

        boolean isNotificationsChanged = false;
        if (newMap.size() > mCurrentChatRoomNotificationMap.size()) {
            isNotificationsChanged = true;
        }

        Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>> diffs = checkCurrentNotifications(newMap, mCurrentChatRoomNotificationMap, isFirstLoading);
        mCurrentChatRoomNotificationMap = new ConcurrentHashMap<>(newMap);
        if (diffs.first.size() > 0) {
            isNotificationsChanged = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (diffs.second.size() > 0) {
                removeDiff(diffs.second);
            }
            if (diffs.first.size() > 0) {
                updateChatRoom(diffs.first, isFirstLoading);
            }
            if (mCurrentChatRoomNotificationMap.size() == 0) {
                NotificationHelper.cancelNotification(GROUP_SUMMARY_ID_CHAT_ROOM, mNotificationManager);
            }
        } else {
            if (diffs.second.size() > 0 || newMap.size() == 0) {
                cancelNotifications();
            }
            if (newMap.size() > 0) {
                processingIMForBelowN(newMap, isNotificationsChanged);
            }
        }
    }

    private void removeDiff(Map<Long, List<MessageNotificationData>> diff) {
        for (Long key : diff.keySet()) {
            NotificationHelper.cancelNotifications(NotificationHelper.generateChatRoomNotificationId(key), NotificationParams.ENotificationType.ChatRoom, mNotificationManager);
            mCurrentMessageIdsNotificationMap.remove(NotificationHelper.generateChatRoomNotificationId(key));
        }
    }

    private Pair<Map<Long, List<MessageNotificationData>>, Map<Long, List<MessageNotificationData>>> checkCurrentNotifications(
            Map<Long, List<MessageNotificationData>> newMap, Map<Long, List<MessageNotificationData>> currentMap, boolean isFirstLoading) {
        Map<Long, List<MessageNotificationData>> diff = new HashMap<>();
        Map<Long, List<MessageNotificationData>> removed = new HashMap<>();
        Log.d("LOG_TAG", "newMap: " + newMap.size());
        Log.d("LOG_TAG", "currentMap: " + currentMap.size());
        if (currentMap.size() == 0) {
            return new Pair<>(newMap, new HashMap<>());
        }

        for (Long key : newMap.keySet()) {
            if (currentMap.containsKey(key)) {
                List<MessageNotificationData> newList = new ArrayList<>(newMap.get(key));
                List<MessageNotificationData> currentList = new ArrayList<>(currentMap.get(key));

                if (!(currentList.isEmpty() || newList.isEmpty()))
                    newList.removeAll(currentList);

                if (!newList.isEmpty()) {
                    diff.put(key, newMap.get(key));
                }
            } else {
                diff.put(key, newMap.get(key));
            }
            Log.d("LOG_TAG", "diffMap after diff: " + diff.size());
        }

        for (Long key : currentMap.keySet()) {
            if (!newMap.containsKey(key)) {
                removed.put(key, currentMap.get(key));
            }
        }

        return new Pair<>(diff, removed);
    }

    private void updateChatRoom(Map<Long, List<MessageNotificationData>> diffMap, boolean isFirstLoading) {
        Log.d("LOG_TAG", "updateChatRoom: size: " + diffMap.size());
        ArrayList<Long> timeList = new ArrayList<>();

        for (Map.Entry<Long, List<MessageNotificationData>> entry : diffMap.entrySet()) {
            ChatRoom chatRoom = mImData.getChatRoomRepo().getChatRoom(entry.getKey());
            if (chatRoom != null) {
                timeList.add(chatRoom.getModTime());
                ConversationListItemData data = new ConversationListItemData(mAppContext, chatRoom);
                processingGroupChatIM(data, entry.getValue(), isFirstLoading);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && diffMap.size() >= 1) {
            Set<Integer> activeIds = NotificationHelper.mActiveNotificationsMap.get(NotificationParams.ENotificationType.ChatRoom);
            if (activeIds == null) {
                activeIds = new HashSet<>();
                NotificationHelper.mActiveNotificationsMap.put(NotificationParams.ENotificationType.ChatRoom, activeIds);
            }

            NotificationCompat.Builder summaryBuilder = createSummaryBuilder(GROUP_SUMMARY_ID_CHAT_ROOM, NotificationParams.ENotificationType.ChatRoom);
            summaryBuilder.setWhen(Collections.max(timeList));
            Notification notification = summaryBuilder.build();
            NotificationHelper.postNotification(GROUP_SUMMARY_ID_CHAT_ROOM, notification, mNotificationManager);
            activeIds.add(GROUP_SUMMARY_ID_CHAT_ROOM);
        }
    }

    private void processingGroupChatIM(ConversationListItemData data, List<MessageNotificationData> list, boolean isFirstLoading) {
        NotificationParams.ENotificationType notificationType = NotificationParams.ENotificationType.ChatRoom;
        String groupIMTitle = mAppContext.getString(R.string.tSingleUnreadIm);
        String multipleMessagesString = mAppContext.getString(R.string.tMultipleUnreadIm);
        Bitmap groupIcon = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.icon_group_available);
        int notificationId = NotificationHelper.generateChatRoomNotificationId(data.id);
        if (groupIcon == null) {
            BitmapDrawable groupIconDrawable = (BitmapDrawable) mAppContext.getResources().getDrawable(R.drawable.groupchat_avatar);
            groupIcon = groupIconDrawable.getBitmap();
        }

        String summaryText;
        String bigContentTitle;
        if (list.size() == 1) {
            summaryText = groupIMTitle;
        } else {
            summaryText = String.format(multipleMessagesString, list.size());
        }

        String subText = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bigContentTitle = null;
        } else {
            subText = mAppContext.getString(R.string.tGroupChat);
            if (list.size() == 1) {
                bigContentTitle = groupIMTitle;
            } else {
                bigContentTitle = String.format(multipleMessagesString, list.size());
            }
        }

        NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(mAppContext.getString(R.string.tYou));
        messagingStyle.setConversationTitle(data.mucName);
        messagingStyle.setGroupConversation(true);
        String displayName;
        ArrayList<Long> messageIds = new ArrayList<>();
        for (MessageNotificationData messageNotification : list) {
            displayName = getDisplayName(data, messageNotification);
            messagingStyle.addMessage(new NotificationCompat.MessagingStyle.Message(messageNotification.getText(), data.modificationTime, displayName));
            messageIds.add(messageNotification.getId());
        }
        mCurrentMessageIdsNotificationMap.put(notificationId, messageIds);
        NotificationParams notificationParams = NotificationHelper.updateNotificationParams(notificationId, R.drawable.ic_stat_notify_im, null, subText, bigContentTitle, summaryText, -1,
                "INTENT_NOTIFICATION_UNREAD_CHAT_ROOM", notificationType, groupIcon, isFirstLoading, 0, data.modificationTime);
        notificationParams.imConversationId = data.id;

        NotificationCompat.Builder detailedNotification = createNotificationBuilder(notificationParams);
        detailedNotification.setStyle(messagingStyle);
        int colorInt = Coloring.get().decodeColor(mSettings.getStr(ESetting.ColorBrandTint));
        detailedNotification.setColor(colorInt);

        addActionButtons(detailedNotification, notificationParams);

        if (messagingStyle.getMessages().size() == 0) {
            return;
        }

        createNotification(detailedNotification, notificationParams);
    }

    private String getDisplayName(ConversationListItemData data, MessageNotificationData message) {
        if (message.isLocal()) {
            return data.mucName;
        }
        //displayName
        String addr = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, data.accountId, message.getRemoteAddress());
        Buddy buddy = Controllers.get().buddy.getBuddyByNewKey(addr);
        String displayName;
        if (buddy != null) {
            displayName = buddy.getDisplayName();
        } else if (data.isChatRoom && data.owner != null && message.isLocal()) {
            displayName = ImpsUtils.removeDomainFromAddress(data.owner.getRemoteAddress());
        } else {
            displayName = ImpsUtils.removeDomainFromAddress(message.getRemoteAddress());
        }
        return displayName;
    }

    private void processingIMForBelowN(Map<Long, List<MessageNotificationData>> diff, boolean isConnected) {
        int smallIcon = R.drawable.ic_stat_notify_im;
        NotificationParams.ENotificationType notificationType = NotificationParams.ENotificationType.ChatRoom;

        String contentTitle;
        String contentText;
        if (diff.size() == 1) {
            Long key = diff.keySet().iterator().next();
            ChatRoom chatRoom = mImData.getChatRoomRepo().getChatRoom(key);
            contentTitle = chatRoom.getMembers().toString();
            contentText = mAppContext.getString(R.string.tOnlyOneConversation);
        } else {
            contentTitle = mAppContext.getString(R.string.tMultipleChats);
            contentText = mAppContext.getString(R.string.tMultipleChats);
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        ArrayList<Long> messageIds = new ArrayList<>();
        ConversationListItemData data = null;
        String messageLine = "";
        int numberOfUnreadMessages = 0;
        for (Map.Entry<Long, List<MessageNotificationData>> entry : diff.entrySet()) {
            ChatRoom chatRoom = mImData.getChatRoomRepo().getChatRoom(entry.getKey());
            numberOfUnreadMessages = numberOfUnreadMessages +
                    mImData.getChatRoomRepo().getNumberOfUnreadMessagesForChatRoom(entry.getKey());
            Log.d(TAG, "conversationId: " + chatRoom.getId());
            data = new ConversationListItemData(mAppContext, chatRoom);
            MessageNotificationData messageNotification = entry.getValue().get(entry.getValue().size() - 1);
            String text = messageNotification.getText();
            String displayName = getDisplayName(data, messageNotification);
            if (!TextUtils.isEmpty(text)) {
                messageLine = displayName + ": " + text;
                inboxStyle.addLine(messageLine);
                messageIds.add(messageNotification.getId());
            }
        }
        mCurrentMessageIdsNotificationMap.put(notificationType.ordinal(), messageIds);
        NotificationParams notificationParams = NotificationHelper.updateNotificationParams(notificationType.ordinal(),
                smallIcon, null, contentTitle, contentText, null, -1,
                "INTENT_NOTIFICATION_UNREAD_CHAT_ROOM", notificationType, null, isConnected, 0,
                System.currentTimeMillis());
        notificationParams.imConversationId = diff.size() == 1 ?
                (data != null ? data.id : -1) :
                -1;

        NotificationCompat.Builder detailedNotification = createNotificationBuilder(notificationParams);
        detailedNotification.setSmallIcon(smallIcon);

        if (numberOfUnreadMessages > 1) {
            inboxStyle.setSummaryText(mAppContext.getString(R.string.tTotalNumberOfSessions));
            inboxStyle.setBigContentTitle(String.format(mAppContext.getString(R.string.tMultipleUnreadIm), numberOfUnreadMessages));
            detailedNotification.setContentTitle(String.format(mAppContext.getString(R.string.tMultipleUnreadIm), numberOfUnreadMessages));
            notificationParams.intentAction = "NOTIFICATION_UNREAD_IM";
            detailedNotification.setStyle(inboxStyle);
        } else {
            detailedNotification.setStyle(new NotificationCompat.BigTextStyle().bigText(messageLine));
            detailedNotification.setContentText(messageLine);
            detailedNotification.setContentTitle(mAppContext.getString(R.string.tSingleUnreadIm));
        }
        detailedNotification.setNumber(diff.size());
        addActionButtons(detailedNotification, notificationParams);
        createNotification(detailedNotification, notificationParams);
    }

    private void cancelNotifications() {
        NotificationHelper.cancelNotifications(NotificationParams.ENotificationType.ChatRoom, mNotificationManager);
        NotificationHelper.cancelNotification(GROUP_SUMMARY_ID_CHAT_ROOM, mNotificationManager);
        mCurrentMessageIdsNotificationMap.clear();
    }
}
