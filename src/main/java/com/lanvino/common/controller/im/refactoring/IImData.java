/*
 * Declares the store for IM messages and conversations. Changes are published as RxJava
 * Observables, one for each kind of event. Reads return plain synchronous lists and counts, apart
 * from two Single-based unread queries. Add, update and remove methods exist for single items and
 * for lists, each with a matching stream such as getObservableOnMessageAdded or
 * getObservableOnListMessagesAdded. The interface also covers conversion flags, remote unread
 * counters, the remote storage service and the set of syncable accounts.
 */
package com.lanvino.common.controller.im.refactoring;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.contacts.buddy.repository.BuddyRepository;
import com.lanvino.common.controller.im.IImRemoteStorage;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface IImData {
	/**
	 * The payload differs by stream: one message, a list, or a HashMap keyed by Long for bulk
	 * additions. getObservableOnMessageUpdated emits only a Long.
	 */
	Observable<List<InstantMessageData>> getObservableOnMessagesRead();
	Observable<List<InstantMessageData>> getObservableOnCounterChanged();
	Observable<Long> getObservableOnMessageUpdated();
	Observable<Integer> getObservableOnMessagesMarkedRead();
	Observable<InstantMessageData> getObservableOnMessageRemoved();
	Observable<List<InstantMessageData>> getObservableOnListMessagesRemoved();
	Observable<List<InstantMessageData>> getObservableOnListMessagesAdded();
	Observable<List<InstantMessageData>> getObservableOnListMessageUpdated();
	Observable<InstantMessageData> getObservableOnMessageAdded();
	Observable<HashMap<Long, InstantMessageData>> getObservableOnBulkMessagesAdded();
	Observable<ImConversationData> getObservableOnConversationRemove();
	Observable<ImConversationData> getObservableOnConversationUpdated();
	Observable<ImConversationData> getObservableOnConversationAdded();
	Observable<ArrayList<ImConversationData>> getObservableOnListConversationsAdded();
	Observable<HashMap<Long, ImConversationData>> getObservableOnBulkConversationsAdded();
	Observable<List<ImConversationData>> getObservableOnListConversationsUpdated();
	/**
	 * Emits a plain Object, so subscribers get no typed payload.
	 */
	Observable<Object> getObservableOnDataChanged();
	void onComposing(long conversationId, boolean composing);
	/**
	 * These Rx variants return a Single that emits the whole list once, whereas getUnreadMessages
	 * returns the list directly.
	 */
	Single<List<InstantMessageData>> getUnreadMessagesRx();
	Single<List<InstantMessageData>> getUnreadNotSwipedMessagesRx();
	void addMessage(@NonNull InstantMessageData msg);
	void addMessage(@NonNull InstantMessageData msg, String remoteAddress);
	void addMessages(@NonNull List<InstantMessageData> msg);
	void addMessages(@NonNull List<InstantMessageData> msg, String remoteAddress);

	void removeMessage(@NonNull InstantMessageData msg);

	void updateMessage(@NonNull InstantMessageData message);
	void updateMessages(@NonNull List<InstantMessageData> messages);

	void removeBulkMessages(@NonNull List<InstantMessageData> messages);

	void addConversation(@NonNull ImConversationData conversation);

	void addConversations(@NonNull List<ImConversationData> conversations);

	void removeConversation(@NonNull ImConversationData conversation);

	void updateConversation(@NonNull ImConversationData conversation);

	InstantMessageData getMessageById(long messageId);
	InstantMessageData getMessageByExternalId(String externalId);

	List<InstantMessageData> getUnreadMessages();

	List<InstantMessageData> getUnreadMessagesForConversation(long conversationId);

	List<InstantMessageData> getAllMessagesForConversation(long convId);

	/**
	 * setupConvert and the four methods after it track conversion separately for conversations and
	 * for messages, with a boolean query and a no-argument call for each.
	 */
	void setupConvert();

    boolean areConversationsConverted();

	void conversationsConverted();

    boolean areMessagesConverted();

	void messagesConverted();

    /**
     * Returns up to limit messages, starting offset messages into the conversation.
     */
    List<InstantMessageData> getNMessageWithOffsetForConversation(long convId, int offset, int limit);

    List<ImConversationData> getAllConversationsByModTime();

    int getNumberOfUnreadMessages();

    int getNumberOfUnreadIMs();

	int getNumberOfUnreadCollabMessages();

	InstantMessageData getLastAddedMessage();

	List<ImConversationData> getAllImConversationsByModTime();
	
	List<ImConversationData> getAllImConversationsByModTime(int noOfRecords);
	
	List<ImConversationData> getAllSmsConversationsByModTime();
	
	int getNumberOfUnreadSMSs();

	/**
	 * The three overloads choose the messages to mark by conversation id, by conversation data, or
	 * by an explicit list.
	 */
	void markMessagesRead(long conversationId);

	void markMessagesRead(ImConversationData convData);

	void markMessagesRead(@NonNull List<InstantMessageData> messageList);

	List<InstantMessageData> getUnreadIMs();

	List<InstantMessageData> getUnreadSMSs();

	int getNumberOfUnreadMessagesForConversation(long conversationId);

	List<InstantMessageData> getUnfinishedFileTransfers();
	
	InstantMessageData getLastMessageForConversation(long convId);
	InstantMessageData getLastItemForConversation(long convId);
	List<InstantMessageData> getLastNMessageForConversation(long convId, int N);
	int getMessagePositionForConversation(long convId, InstantMessageData msgData);
	ImConversationData getConversationByParticipants(String participants);
	ImConversationData getConversationById(long id);
	/**
	 * Looks up a conversation by its remote key together with auctTypeId.
	 */
	ImConversationData getConversationByRemoteKeyAndType(String key, int auctTypeId);

	List<ImConversationData> getAllConversations();

	List<ImConversationData> getAllGroupChatConversations(String domain);

	/**
	 * Sets IMCounter for SMS conversation
	 * @param convId db id of conversation
	 * @param counter
	 */
	void setRemoteSyncUnreadMessagesCount(long convId, int counter);

	/**
	 * Return IMCounter for conversation, or null value if it is not set
	 * @param convId db id of conversation
	 */
	Integer getRemoteSyncUnreadMessagesCount(long convId);

    /**
     * setRemoteStorage and updateSyncableAccounts configure remote sync: the service to use and
     * the set of enabled account strings.
     */
    void setRemoteStorage(IImRemoteStorage service);

    void updateSyncableAccounts(Set<String> enabledAccounts);

	/**
	 * Exposes the buddy and chat room repositories next to the message data.
	 */
	BuddyRepository getBuddyRepository();

	ChatRoomRepo getChatRoomRepo();
}
