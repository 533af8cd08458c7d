package com.lanvino.common.controller.im.refactoring;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.buddy.repository.BuddyProviderDb;
import com.lanvino.common.controller.contacts.buddy.repository.BuddyRepository;
import com.lanvino.common.controller.contacts.buddy.repository.BuddyRepositoryImpl;
import com.lanvino.common.controller.im.IImRemoteStorage;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.FileTransferExtensionsKt;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.migrate.ImDbStorioMigrationHelper;
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo;
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepoImpl;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The owner's store of conversations and messages. ImLocalStorage keeps them in the database;
 * its direct calls here reach the IImDataObserver callbacks, and its local storage events feed
 * the Rx streams. One instance exists at a time, for the current owner.
 */
public class ImData implements IImData, IImLocalStorageObserver {
	private static final String TAG = "ImData";

	private static ImData sInstance;
	private static final SyncObservableDelegate<IImDataObserver> sObservers = new SyncObservableDelegate<>();

	private final Context mContext;
	private final String mOwner;
	private final ImLocalStorage mLocalStorage;

	private ChatRoomRepo mChatRoomRepo;
	private BuddyRepository mBuddyRepository;
	private RemoteStorageImDataObserver mRemoteStorageObserver;

	/** Messages added without a conversation id, waiting for the conversation with this remote key. */
	private final Map<String, List<InstantMessageData>> mMessagesWaitingForConversation = new HashMap<>();
	/** Remote sync unread counters of conversations, by conversation id. */
	private final Map<Long, Integer> mRemoteSyncUnreadCounts = Collections.synchronizedMap(new HashMap<>());
	/** "type|user@domain" of the accounts whose IMs go to remote storage. */
	private volatile Set<String> mSyncableAccounts = new HashSet<>();
	private volatile InstantMessageData mLastAddedMessage;

	private final Subject<List<InstantMessageData>> mMessagesRead = PublishSubject.<List<InstantMessageData>>create().toSerialized();
	private final Subject<List<InstantMessageData>> mCounterChanged = PublishSubject.<List<InstantMessageData>>create().toSerialized();
	private final Subject<Long> mMessageUpdated = PublishSubject.<Long>create().toSerialized();
	private final Subject<Integer> mMessagesMarkedRead = PublishSubject.<Integer>create().toSerialized();
	private final Subject<InstantMessageData> mMessageRemoved = PublishSubject.<InstantMessageData>create().toSerialized();
	private final Subject<List<InstantMessageData>> mListMessagesRemoved = PublishSubject.<List<InstantMessageData>>create().toSerialized();
	private final Subject<List<InstantMessageData>> mListMessagesAdded = PublishSubject.<List<InstantMessageData>>create().toSerialized();
	private final Subject<List<InstantMessageData>> mListMessagesUpdated = PublishSubject.<List<InstantMessageData>>create().toSerialized();
	private final Subject<InstantMessageData> mMessageAdded = PublishSubject.<InstantMessageData>create().toSerialized();
	private final Subject<HashMap<Long, InstantMessageData>> mBulkMessagesAdded = PublishSubject.<HashMap<Long, InstantMessageData>>create().toSerialized();
	private final Subject<ImConversationData> mConversationRemoved = PublishSubject.<ImConversationData>create().toSerialized();
	private final Subject<ImConversationData> mConversationUpdated = PublishSubject.<ImConversationData>create().toSerialized();
	private final Subject<ImConversationData> mConversationAdded = PublishSubject.<ImConversationData>create().toSerialized();
	private final Subject<ArrayList<ImConversationData>> mListConversationsAdded = PublishSubject.<ArrayList<ImConversationData>>create().toSerialized();
	private final Subject<HashMap<Long, ImConversationData>> mBulkConversationsAdded = PublishSubject.<HashMap<Long, ImConversationData>>create().toSerialized();
	private final Subject<List<ImConversationData>> mListConversationsUpdated = PublishSubject.<List<ImConversationData>>create().toSerialized();
	private final Subject<Object> mDataChanged = PublishSubject.create().toSerialized();

	/**
	 * The store of the given owner; an instance of another owner is destroyed first, and its chat
	 * room store is switched over to the new owner.
	 */
	public static synchronized ImData getInstance(Context context, String owner, Settings settings) {
		if (sInstance != null && !TextUtils.equals(sInstance.mOwner, owner)) {
			ChatRoomRepo chatRoomRepo = sInstance.mChatRoomRepo;
			sInstance.mChatRoomRepo = null;
			sInstance.destroy();
			sInstance = new ImData(context, owner, settings);
			if (chatRoomRepo != null) {
				chatRoomRepo.changeOwner(owner);
				sInstance.mChatRoomRepo = chatRoomRepo;
			}
			notifyObservers(IImDataObserver::onOwnerIsChanged);
		}
		if (sInstance == null) {
			sInstance = new ImData(context, owner, settings);
		}
		return sInstance;
	}

	public static synchronized void destroyInstance() {
		if (sInstance != null) {
			sInstance.destroy();
			sInstance = null;
		}
	}

	public static void attachObserver(IImDataObserver observer) {
		sObservers.attachWeakObserver(observer);
	}

	public static void detachObserver(IImDataObserver observer) {
		sObservers.detachObserver(observer);
	}

	private static void notifyObservers(INotificationAction<IImDataObserver> action) {
		sObservers.notifyObservers(action);
	}

	/**
	 * The settings are those of the owner; the store itself reads none of them.
	 */
	public ImData(@NonNull Context context, String account, Settings settings) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mOwner = account;
		mLocalStorage = new ImLocalStorage(mContext, account, this);
		mLocalStorage.attachObserver(this);
	}

	private void destroy() {
		mLocalStorage.detachObserver(this);
		if (mRemoteStorageObserver != null) {
			mRemoteStorageObserver.destroy();
			mRemoteStorageObserver = null;
		}
		if (mChatRoomRepo != null) {
			mChatRoomRepo.destroy();
			mChatRoomRepo = null;
		}
		if (mBuddyRepository != null) {
			mBuddyRepository.destroy();
			mBuddyRepository = null;
		}
	}

	@Override
	public synchronized BuddyRepository getBuddyRepository() {
		if (mBuddyRepository == null) {
			mBuddyRepository = new BuddyRepositoryImpl(Room.databaseBuilder(mContext, BuddyProviderDb.class,
					"buddies" + (mOwner != null ? mOwner : "")).build());
		}
		return mBuddyRepository;
	}

	@Override
	public synchronized ChatRoomRepo getChatRoomRepo() {
		if (mChatRoomRepo == null) {
			mChatRoomRepo = new ChatRoomRepoImpl(mContext, mOwner != null ? mOwner : "");
		}
		return mChatRoomRepo;
	}

	@Override
	public synchronized void setRemoteStorage(IImRemoteStorage service) {
		if (mRemoteStorageObserver != null) {
			mRemoteStorageObserver.destroy();
		}
		mRemoteStorageObserver = service != null ? new RemoteStorageImDataObserver(this, service) : null;
	}

	@Override
	public void updateSyncableAccounts(Set<String> enabledAccounts) {
		mSyncableAccounts = enabledAccounts != null ? new HashSet<>(enabledAccounts) : new HashSet<>();
	}

	/**
	 * A conversation whose account is not among the syncable ones, and its messages, are kept
	 * from remote storage.
	 */
	private boolean isOnSyncableAccount(ImConversationData conversation) {
		String accountId = ImpsUtils.removePortFromDomain(conversation.getAccountId());
		return mSyncableAccounts.contains(ImpsUtils.getAccountTypeFromConversationType(conversation.getType()) + "|" + accountId);
	}

	private void applySyncableAccounts(ImConversationData conversation) {
		if (!isOnSyncableAccount(conversation)) {
			conversation.setSyncMe(false);
		}
	}

	private void applySyncableAccounts(InstantMessageData message) {
		Long conversationId = message.getConversationId();
		if (conversationId != null && conversationId != ImConversationData.INVALID_CONVERSATION_ID) {
			ImConversationData conversation = mLocalStorage.getConversationById(conversationId);
			if (conversation != null && !isOnSyncableAccount(conversation)) {
				message.setSyncMe(false);
			}
		}
	}

	////////////////////////////// Rx streams

	@Override
	public Observable<List<InstantMessageData>> getObservableOnMessagesRead() {
		return mMessagesRead;
	}

	@Override
	public Observable<List<InstantMessageData>> getObservableOnCounterChanged() {
		return mCounterChanged;
	}

	@Override
	public Observable<Long> getObservableOnMessageUpdated() {
		return mMessageUpdated;
	}

	@Override
	public Observable<Integer> getObservableOnMessagesMarkedRead() {
		return mMessagesMarkedRead;
	}

	@Override
	public Observable<InstantMessageData> getObservableOnMessageRemoved() {
		return mMessageRemoved;
	}

	@Override
	public Observable<List<InstantMessageData>> getObservableOnListMessagesRemoved() {
		return mListMessagesRemoved;
	}

	@Override
	public Observable<List<InstantMessageData>> getObservableOnListMessagesAdded() {
		return mListMessagesAdded;
	}

	@Override
	public Observable<List<InstantMessageData>> getObservableOnListMessageUpdated() {
		return mListMessagesUpdated;
	}

	@Override
	public Observable<InstantMessageData> getObservableOnMessageAdded() {
		return mMessageAdded;
	}

	@Override
	public Observable<HashMap<Long, InstantMessageData>> getObservableOnBulkMessagesAdded() {
		return mBulkMessagesAdded;
	}

	@Override
	public Observable<ImConversationData> getObservableOnConversationRemove() {
		return mConversationRemoved;
	}

	@Override
	public Observable<ImConversationData> getObservableOnConversationUpdated() {
		return mConversationUpdated;
	}

	@Override
	public Observable<ImConversationData> getObservableOnConversationAdded() {
		return mConversationAdded;
	}

	@Override
	public Observable<ArrayList<ImConversationData>> getObservableOnListConversationsAdded() {
		return mListConversationsAdded;
	}

	@Override
	public Observable<HashMap<Long, ImConversationData>> getObservableOnBulkConversationsAdded() {
		return mBulkConversationsAdded;
	}

	@Override
	public Observable<List<ImConversationData>> getObservableOnListConversationsUpdated() {
		return mListConversationsUpdated;
	}

	@Override
	public Observable<Object> getObservableOnDataChanged() {
		return mDataChanged;
	}

	////////////////////////////// local storage events

	@Override
	public void localDataChanged(Object data) {
		mDataChanged.onNext(data);
	}

	@Override
	public void localConversationAdded(ImConversationData conversationData) {
		mConversationAdded.onNext(conversationData);
	}

	@Override
	public void localBulkConversationsAdded(HashMap<Long, ImConversationData> conversations) {
		mBulkConversationsAdded.onNext(conversations);
	}

	@Override
	public void localConversationListAdded(ArrayList<ImConversationData> list) {
		mListConversationsAdded.onNext(list);
	}

	@Override
	public void localConversationUpdated(ImConversationData data) {
		mConversationUpdated.onNext(data);
		List<ImConversationData> list = new ArrayList<>();
		list.add(data);
		mListConversationsUpdated.onNext(list);
	}

	@Override
	public void localConversationRemoved(ImConversationData data) {
		mConversationRemoved.onNext(data);
	}

	@Override
	public void localMessageAdded(Long convId, InstantMessageData data) {
		mMessageAdded.onNext(data);
	}

	@Override
	public void localBulkMessagesAdded(HashMap<Long, InstantMessageData> data) {
		mBulkMessagesAdded.onNext(data);
	}

	@Override
	public void localListMessagesAdded(List<InstantMessageData> data) {
		mListMessagesAdded.onNext(data);
	}

	@Override
	public void localMessageUpdated(InstantMessageData data) {
		if (data.getId() != null) {
			mMessageUpdated.onNext(data.getId());
		}
	}

	@Override
	public void localListMessagesRemoved(List<InstantMessageData> data) {
		mListMessagesRemoved.onNext(data);
	}

	@Override
	public void localMessageRemoved(InstantMessageData data) {
		mMessageRemoved.onNext(data);
	}

	@Override
	public void localMessagesMarkedRead(Integer count) {
		mMessagesMarkedRead.onNext(count);
	}

	@Override
	public void localMessagesRead(List<InstantMessageData> readMessages) {
		mMessagesRead.onNext(readMessages);
		mCounterChanged.onNext(readMessages);
	}

	@Override
	public void localMessagesUpdated(List<InstantMessageData> updateImData) {
		mListMessagesUpdated.onNext(updateImData);
	}

	////////////////////////////// calls from ImLocalStorage

	void fireOnConversationAdded(ImConversationData conversation) {
		notifyObservers(obs -> obs.onConversationAdded(conversation));
		flushWaitingMessages(conversation);
	}

	void fireOnBulkConversationsAdded(HashMap<Long, ImConversationData> conversations) {
		notifyObservers(obs -> obs.onBulkConversationsAdded(conversations));
		for (ImConversationData conversation : conversations.values()) {
			flushWaitingMessages(conversation);
		}
	}

	void fireOnConversationUpdated(Long conversationId) {
		notifyObservers(obs -> obs.onConversationUpdated(conversationId));
	}

	void fireOnConversationRemove(ImConversationData conversation) {
		mRemoteSyncUnreadCounts.remove(conversation.getId());
		notifyObservers(obs -> obs.onConversationRemoved(conversation));
	}

	void fireOnConversationMarkedRead(ImConversationData conversation) {
		notifyObservers(obs -> obs.onConversationMarkedRead(conversation));
		notifyObservers(IImDataObserver::onCounterUpdated);
	}

	void fireOnMessageAdded(Long messageId, InstantMessageData message) {
		mLastAddedMessage = message;
		notifyObservers(obs -> obs.onMessageAdded(messageId, message));
		if (!message.isRead()) {
			notifyObservers(IImDataObserver::onCounterUpdated);
		}
	}

	void fireOnBulkMessagesAdded(HashMap<Long, InstantMessageData> messages) {
		for (InstantMessageData message : messages.values()) {
			if (mLastAddedMessage == null || mLastAddedMessage.getTime() <= message.getTime()) {
				mLastAddedMessage = message;
			}
		}
		notifyObservers(obs -> obs.onBulkMessagesAdded(messages));
		notifyObservers(IImDataObserver::onCounterUpdated);
	}

	void fireOnMessageUpdated(InstantMessageData message) {
		notifyObservers(obs -> obs.onMessageUpdated(message));
	}

	void fireOnUpdateMessages(List<InstantMessageData> messages) {
		notifyObservers(obs -> obs.onMessagesUpdated(messages));
	}

	void fireOnMessageRemoved(InstantMessageData message) {
		notifyObservers(obs -> obs.onMessageRemoved(message));
		notifyObservers(IImDataObserver::onCounterUpdated);
	}

	void fireOnBulkMessagesRemoved(List<InstantMessageData> messages) {
		notifyObservers(obs -> obs.onBulkMessagesRemoved(messages));
		notifyObservers(IImDataObserver::onCounterUpdated);
	}

	void fireOnMessagesRead(List<InstantMessageData> messages) {
		notifyObservers(obs -> obs.onMessagesRead(messages));
		notifyObservers(IImDataObserver::onCounterUpdated);
	}

	void fireOnMessagesMarkedRead(Integer count) {
		notifyObservers(obs -> obs.onMessagesMarkedRead(count));
	}

	@Override
	public void onComposing(long conversationId, boolean composing) {
		notifyObservers(obs -> obs.onComposingEvent(conversationId, composing));
	}

	////////////////////////////// messages

	@Override
	public void addMessage(@NonNull InstantMessageData msg) {
		applySyncableAccounts(msg);
		mLocalStorage.addMessage(msg);
	}

	/**
	 * A message without a conversation id is attached to the conversation whose remote key is
	 * remoteAddress; if that conversation is not stored yet, the message waits until it is added.
	 */
	@Override
	public void addMessage(@NonNull InstantMessageData msg, String remoteAddress) {
		List<InstantMessageData> list = new ArrayList<>();
		list.add(msg);
		addMessages(list, remoteAddress);
	}

	@Override
	public void addMessages(@NonNull List<InstantMessageData> msg) {
		if (msg.isEmpty()) {
			return;
		}
		for (InstantMessageData message : msg) {
			applySyncableAccounts(message);
		}
		mLocalStorage.addMessages(msg);
	}

	@Override
	public void addMessages(@NonNull List<InstantMessageData> msg, String remoteAddress) {
		List<InstantMessageData> known = new ArrayList<>();
		List<InstantMessageData> unknown = new ArrayList<>();
		for (InstantMessageData message : msg) {
			Long conversationId = message.getConversationId();
			if (conversationId == null || conversationId == ImConversationData.INVALID_CONVERSATION_ID) {
				unknown.add(message);
			} else {
				known.add(message);
			}
		}
		if (!unknown.isEmpty()) {
			ImConversationData conversation = findConversationByRemoteKey(remoteAddress);
			if (conversation != null) {
				for (InstantMessageData message : unknown) {
					message.setConversationId(conversation.getId());
				}
				known.addAll(unknown);
			} else {
				Log.d(TAG, "no conversation yet for " + remoteAddress + ", keeping " + unknown.size() + " message(s)");
				synchronized (mMessagesWaitingForConversation) {
					List<InstantMessageData> waiting = mMessagesWaitingForConversation.get(remoteAddress);
					if (waiting == null) {
						waiting = new ArrayList<>();
						mMessagesWaitingForConversation.put(remoteAddress, waiting);
					}
					waiting.addAll(unknown);
				}
			}
		}
		addMessages(known);
	}

	private ImConversationData findConversationByRemoteKey(String remoteKey) {
		if (remoteKey == null) {
			return null;
		}
		for (ImConversationData conversation : mLocalStorage.getAllConversations()) {
			if (remoteKey.equals(conversation.getRemoteKey())) {
				return conversation;
			}
		}
		return mLocalStorage.getConversationByParticipants(remoteKey);
	}

	private void flushWaitingMessages(ImConversationData conversation) {
		List<InstantMessageData> ready = new ArrayList<>();
		synchronized (mMessagesWaitingForConversation) {
			Iterator<Map.Entry<String, List<InstantMessageData>>> it = mMessagesWaitingForConversation.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<InstantMessageData>> entry = it.next();
				if (entry.getKey().equals(conversation.getRemoteKey()) || entry.getKey().equals(conversation.getParticipants())) {
					ready.addAll(entry.getValue());
					it.remove();
				}
			}
		}
		if (!ready.isEmpty()) {
			for (InstantMessageData message : ready) {
				message.setConversationId(conversation.getId());
			}
			addMessages(ready);
		}
	}

	@Override
	public void removeMessage(@NonNull InstantMessageData msg) {
		mLocalStorage.removeMessage(msg);
	}

	@Override
	public void updateMessage(@NonNull InstantMessageData message) {
		mLocalStorage.updateMessage(message);
	}

	@Override
	public void updateMessages(@NonNull List<InstantMessageData> messages) {
		mLocalStorage.updateMessages(messages);
	}

	@Override
	public void removeBulkMessages(@NonNull List<InstantMessageData> messages) {
		mLocalStorage.removeBulkMessages(messages);
	}

	@Override
	public InstantMessageData getMessageById(long messageId) {
		return mLocalStorage.getMessageById(messageId);
	}

	@Override
	public InstantMessageData getMessageByExternalId(String externalId) {
		return mLocalStorage.getMessageByExternalId(externalId);
	}

	@Override
	public InstantMessageData getLastAddedMessage() {
		return mLastAddedMessage;
	}

	@Override
	public List<InstantMessageData> getAllMessagesForConversation(long convId) {
		return mLocalStorage.getAllMessagesForConversation(convId);
	}

	/**
	 * Up to limit messages of the conversation, newest first, skipping the first offset of them.
	 */
	@Override
	public List<InstantMessageData> getNMessageWithOffsetForConversation(long convId, int offset, int limit) {
		return mLocalStorage.getNMessageWithOffsetForConversation(convId, offset, limit);
	}

	@Override
	public InstantMessageData getLastMessageForConversation(long convId) {
		return mLocalStorage.getLastMessageForConversation(convId);
	}

	@Override
	public InstantMessageData getLastItemForConversation(long convId) {
		return mLocalStorage.getLastItemForConversation(convId);
	}

	@Override
	public List<InstantMessageData> getLastNMessageForConversation(long convId, int N) {
		return mLocalStorage.getNMessageWithOffsetForConversation(convId, 0, N);
	}

	@Override
	public int getMessagePositionForConversation(long convId, InstantMessageData msgData) {
		return mLocalStorage.getMessagePositionForConversation(convId, msgData);
	}

	@Override
	public List<InstantMessageData> getUnfinishedFileTransfers() {
		return mLocalStorage.getUnfinishedFileTransfers();
	}

	////////////////////////////// unread and read state

	@Override
	public Single<List<InstantMessageData>> getUnreadMessagesRx() {
		return mLocalStorage.getUnreadMessages();
	}

	@Override
	public Single<List<InstantMessageData>> getUnreadNotSwipedMessagesRx() {
		return mLocalStorage.getUnreadMessagesNotSwiped();
	}

	@Override
	public List<InstantMessageData> getUnreadMessages() {
		return mLocalStorage.getUnreadMessages().blockingGet();
	}

	@Override
	public List<InstantMessageData> getUnreadIMs() {
		return mLocalStorage.getUnreadIMs().blockingGet();
	}

	@Override
	public List<InstantMessageData> getUnreadSMSs() {
		return mLocalStorage.getUnreadSMSs().blockingGet();
	}

	@Override
	public List<InstantMessageData> getUnreadMessagesForConversation(long conversationId) {
		return mLocalStorage.getUnreadMessagesForConversation(conversationId);
	}

	@Override
	public int getNumberOfUnreadMessages() {
		return mLocalStorage.getNumberOfUnreadMessages();
	}

	@Override
	public int getNumberOfUnreadIMs() {
		return mLocalStorage.getNumberOfUnreadIMs();
	}

	@Override
	public int getNumberOfUnreadSMSs() {
		return mLocalStorage.getNumberOfUnreadSMSs();
	}

	@Override
	public int getNumberOfUnreadCollabMessages() {
		return mLocalStorage.getNumberOfUnreadCollabMessages();
	}

	@Override
	public int getNumberOfUnreadMessagesForConversation(long conversationId) {
		return mLocalStorage.getNumberOfUnreadMessagesForConversation(conversationId);
	}

	@Override
	public void markMessagesRead(long conversationId) {
		mLocalStorage.markMessagesRead(conversationId);
	}

	@Override
	public void markMessagesRead(ImConversationData convData) {
		mLocalStorage.markMessagesRead(convData);
	}

	@Override
	public void markMessagesRead(@NonNull List<InstantMessageData> messageList) {
		mLocalStorage.markMessagesRead(messageList);
	}

	/**
	 * Marks read those of the messages with the given ids that are still unread.
	 */
	public void markMessagesAsRead(List<Long> messageIds) {
		List<InstantMessageData> unread = new ArrayList<>();
		for (Long id : messageIds) {
			InstantMessageData message = id != null ? mLocalStorage.getMessageById(id) : null;
			if (message != null && !message.isRead()) {
				if (message.getStatus() == ImStatusData.INCOMING_UNREAD || message.getStatus() == ImStatusData.INCOMING_COLLAB_UNREAD) {
					message.setStatus(ImStatusData.INCOMING_READ);
				} else {
					FileTransferExtensionsKt.markRead(message);
				}
				unread.add(message);
			}
		}
		if (!unread.isEmpty()) {
			mLocalStorage.markMessagesRead(unread);
		}
	}

	@Override
	public void setRemoteSyncUnreadMessagesCount(long convId, int counter) {
		mRemoteSyncUnreadCounts.put(convId, counter);
	}

	@Override
	public Integer getRemoteSyncUnreadMessagesCount(long convId) {
		return mRemoteSyncUnreadCounts.get(convId);
	}

	////////////////////////////// conversations

	@Override
	public void addConversation(@NonNull ImConversationData conversation) {
		applySyncableAccounts(conversation);
		mLocalStorage.addConversation(conversation);
	}

	@Override
	public void addConversations(@NonNull List<ImConversationData> conversations) {
		for (ImConversationData conversation : conversations) {
			applySyncableAccounts(conversation);
		}
		mLocalStorage.addConversations(conversations);
	}

	@Override
	public void removeConversation(@NonNull ImConversationData conversation) {
		mLocalStorage.removeConversation(conversation);
	}

	@Override
	public void updateConversation(@NonNull ImConversationData conversation) {
		mLocalStorage.updateConversation(conversation);
	}

	@Override
	public ImConversationData getConversationByParticipants(String participants) {
		return mLocalStorage.getConversationByParticipants(participants);
	}

	@Override
	public ImConversationData getConversationById(long id) {
		return mLocalStorage.getConversationById(id);
	}

	@Override
	public ImConversationData getConversationByRemoteKeyAndType(String key, int auctTypeId) {
		return mLocalStorage.getConversationByRemoteKeyAndType(key, auctTypeId);
	}

	@Override
	public List<ImConversationData> getAllConversations() {
		return mLocalStorage.getAllConversations();
	}

	@Override
	public List<ImConversationData> getAllConversationsByModTime() {
		return mLocalStorage.getAllConversationsByModTime();
	}

	@Override
	public List<ImConversationData> getAllImConversationsByModTime() {
		return mLocalStorage.getAllImConversationsByModTime();
	}

	@Override
	public List<ImConversationData> getAllImConversationsByModTime(int noOfRecords) {
		return mLocalStorage.getAllImConversationsByModTime(noOfRecords);
	}

	@Override
	public List<ImConversationData> getAllSmsConversationsByModTime() {
		return mLocalStorage.getAllSmsConversationsByModTime();
	}

	@Override
	public List<ImConversationData> getAllGroupChatConversations(String domain) {
		return mLocalStorage.getAllGroupChatConversations(domain);
	}

	////////////////////////////// conversion and migration

	@Override
	public void setupConvert() {
		mLocalStorage.setupConvert(this);
	}

	@Override
	public boolean areConversationsConverted() {
		return mLocalStorage.areConversationsConverted();
	}

	@Override
	public void conversationsConverted() {
		mLocalStorage.conversationsConverted();
	}

	@Override
	public boolean areMessagesConverted() {
		return mLocalStorage.areMessagesConverted();
	}

	@Override
	public void messagesConverted() {
		mLocalStorage.messagesConverted();
	}

	public ImDbStorioMigrationHelper.ImDbStorioParcel migrationRead() {
		return mLocalStorage.migrationRead();
	}

	public boolean migrationWrite(ImDbStorioMigrationHelper.ImDbStorioParcel parcel) {
		return mLocalStorage.migrationWrite(parcel);
	}
}
