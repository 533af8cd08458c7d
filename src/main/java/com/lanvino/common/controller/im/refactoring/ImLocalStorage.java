/*
 * Stores one account's instant-message conversations, messages and conversion markers in SQLite
 * through StorIO, and reports every change to listeners. Reads either block on the caller's thread
 * or come back as lazy Singles. Every write is an Rx put or delete subscribed on the io scheduler.
 * Its success callback, also on an io thread, adjusts related conversation mod times and fires
 * events both to the attached IImLocalStorageObserver set and to the ImData passed in. A migration
 * path exports all conversations with their messages into parcels and rebuilds them, holding the
 * messages in memory until their new conversations have ids.
 */
package com.lanvino.common.controller.im.refactoring;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.im.refactoring.db.ImDatabase;
import com.lanvino.common.controller.im.refactoring.db.entities.FileTransferExtensionsKt;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationDataSQLiteTypeMapping;
import com.lanvino.common.controller.im.refactoring.db.entities.ImMetaData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImMetaDataSQLiteTypeMapping;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusDataSQLiteTypeMapping;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageDataSQLiteTypeMapping;
import com.lanvino.common.controller.im.refactoring.db.resolvers.CascadeDeleteConversationResolver;
import com.lanvino.common.controller.im.refactoring.db.resolvers.MarkReadResolver;
import com.lanvino.common.controller.im.refactoring.db.table.ImConversationTable;
import com.lanvino.common.controller.im.refactoring.migrate.ImDbStorioMigrationHelper;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio3.sqlite.operations.delete.DeleteResults;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio3.sqlite.operations.put.PutResults;
import com.pushtorefresh.storio3.sqlite.queries.Query;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own DatabaseErrorHandler, so corruption found by the ImDatabase open helper is
 * reported through onCorruption below.
 */
class ImLocalStorage implements DatabaseErrorHandler, IImLocalStorage {
    private static final String TAG = "ImLocalStorage";
    /**
     * Static, so one observer set is shared by every ImLocalStorage instance, whatever account
     * each was built for; a write in one account's storage also reaches observers attached through
     * another.
     */
    private static SyncObservableDelegate<IImLocalStorageObserver> observers = new SyncObservableDelegate<>();

    /**
     * Set by migrationWrite and cleared by flushMessages. While it is true, a finished
     * addConversations batch hands the stored conversations to flushMessages so that their held
     * messages get written.
     */
    private boolean isMigrationStarted;

    private final ImDatabase mDatabase;
    private final StorIOSQLite mStorio;
    private final ImData mImData;

    /**
     * Messages rebuilt by migrationWrite that have no conversation id yet, keyed by their
     * conversation's remoteKey, a '|' and its type; for example remoteKey "abc" with type 5 gives
     * "abc|5". flushMessages removes an entry once the matching conversation has been stored.
     */
    private HashMap<String, ArrayList<InstantMessageData>> mMessagesWithoutConversation = new HashMap<>();

    ImLocalStorage(Context context, String accountName, ImData imData) {
        Log.d(TAG, "owner: " + accountName);
        mImData = imData;
        // The storage itself is passed as the error handler, so the open helper reports corruption
        // through onCorruption.
        mDatabase = new ImDatabase(context, accountName, this);
        // Each entity class needs its type mapping registered here, otherwise the object puts,
        // gets and deletes below have no way to map it to and from rows.
        mStorio = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(mDatabase)
                .addTypeMapping(ImConversationData.class, new ImConversationDataSQLiteTypeMapping())
                .addTypeMapping(InstantMessageData.class, new InstantMessageDataSQLiteTypeMapping())
                .addTypeMapping(ImStatusData.class, new ImStatusDataSQLiteTypeMapping())
                .addTypeMapping(ImMetaData.class, new ImMetaDataSQLiteTypeMapping())
                .build();

        // Must run after mStorio is built, because the conversion check queries im_meta through
        // it; it does blocking reads on the thread that constructs the storage.
        convertDB(mImData);
    }

    @Override
    public void attachObserver(IImLocalStorageObserver obs) {
        // Adds to the static set shared by all instances, so an observer attached here also hears
        // about writes made by other accounts' storages.
        observers.attachWeakObserver(obs);
    }

    @Override
    public void detachObserver(IImLocalStorageObserver obs) {
        // Removes from the same static set that attachObserver adds to.
        observers.detachObserver(obs);
    }

    /**
     * Every fire method funnels through here. The action is handed to the shared delegate on the
     * thread that fires it, which for write results is a Schedulers.io() thread, so observers must
     * not assume the main thread.
     */
    private void notifyObserver(INotificationAction<IImLocalStorageObserver> action){
        observers.notifyObservers(action);
    }

    /**
     * Conversion is set up only when the migrate controller says import is not eligible and at
     * least one of the two im_meta markers is missing; with both markers present, or with import
     * eligible, nothing happens.
     */
    private void convertDB(ImData imData){
        if (!Controllers.get().migrate.isImportEligible()) {
            if (!areConversationsConverted() || !areMessagesConverted()) {
                setupConvert(imData);
            }
        }
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        // Logs and then throws instead of letting SQLite recover, so a corrupt file surfaces as an
        // IllegalStateException from whichever database call found it.
        Log.e(TAG, "Data at " + dbObj + " is corrupted");
        throw new IllegalStateException("IM DB corruption error");
    }

    void setupConvert(ImData imData) {
        // Hands over the ImData given at construction; the conversion work itself lives in
        // ImDatabase.
        mDatabase.setupConvert(imData);
    }

    boolean areConversationsConverted(){
        // A marker counts only when both Name and Value match exactly the pair that
        // conversationsConverted writes. The object query yields null when no row matches, so the
        // result is true exactly when such a row exists.
        ImMetaData result = mStorio.get()
                .object(ImMetaData.class)
                .withQuery(Query.builder()
                        .table("im_meta")
                        .where("Name=? AND Value=?")
                        .whereArgs("conversations", "conversations converted")
                        .build())
                .prepare()
                .executeAsBlocking();
        return result != null;
    }

    boolean areMessagesConverted(){
        // Same check for the marker pair that messagesConverted writes.
        ImMetaData result = mStorio.get()
                .object(ImMetaData.class)
                .withQuery(Query.builder()
                        .table("im_meta")
                        .where("Name=? AND Value=?")
                        .whereArgs("messages", "messages converted")
                        .build())
                .prepare()
                .executeAsBlocking();
        return result != null;
    }

    /**
     * Moves a conversation's mod time forward only. For example, a stored modTime of 100 and a
     * message time of 120 set 120, clear syncMe and start an async updateConversation, while a
     * time of 100 or 90 leaves the row alone. An unknown id does nothing. It is called from write
     * callbacks, so the lookup blocks that io thread.
     */
    private void updateConversationModTime(long modTime, long conversationId) {
        ImConversationData imConversationData = getConversationById(conversationId);
        if (imConversationData != null) {
            if (imConversationData.getModTime() < modTime) {
                imConversationData.setModTime(modTime);
                imConversationData.setSyncMe(false);
                updateConversation(imConversationData);
            }
        }
    }


    /**
     * Runs after a message has been deleted. When the deleted message's modTime is at least the
     * conversation's, the conversation's modTime is reset to that of the newest remaining message
     * that is neither deleted nor LOCAL. Example: conversation 100, deleted message 100, newest
     * remaining message 80 gives 80. An older deleted message, or no remaining message, leaves it
     * unchanged.
     */
    private void updateConversationModTimeForRemovedMessage(long modTime, long conversationId) {
        ImConversationData imConversationData = getConversationById(conversationId);
        if (imConversationData != null) {
            if (imConversationData.getModTime() >= modTime) {
                InstantMessageData lastMessageData = getLastMessageForConversation(conversationId);
                if (lastMessageData != null) {
                    imConversationData.setModTime(lastMessageData.getModTime());
                    imConversationData.setSyncMe(false);
                    updateConversation(imConversationData);
                }
            }
        }

    }

    /**
     * Writes one conversation asynchronously and returns at once, so the object's id is set later,
     * inside the callback on an io thread. On success the same conversation is reported as a
     * single item, a one-element list and a map keyed by id, to ImData, and as a data change, so
     * listeners of each shape see it.
     */
    void addConversation(@NonNull ImConversationData imConversationData) {
        mStorio
                .put()
                .object(imConversationData)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(putResultData -> {
                    // A put that neither inserted nor updated fires no event at all.
                    if (putResultData.wasInserted()||putResultData.wasUpdated()) {
                        // The id is overwritten only when an inserted id is reported; an update
                        // keeps the existing id.
                        if (putResultData.insertedId() != null) {
                            imConversationData.setId(putResultData.insertedId());
                        }
                        fireOnConversationAdded(imConversationData);
                        ArrayList<ImConversationData> imDataList = new ArrayList<>();
                        imDataList.add(imConversationData);
                        fireOnConversationListAdded(imDataList);
                        HashMap<Long, ImConversationData> map = new HashMap<>();
                        // Reads the id after the insert result has been applied, so a new
                        // conversation is keyed by its fresh row id.
                        map.put(imConversationData.getId(), imConversationData);
                        fireOnBulkConversationsAdded(map);
                        mImData.fireOnConversationAdded(imConversationData);
                        fireOnDataChanged(imConversationData);
                    }
                }, error -> {
                    // Errors are only logged in this and every other write below; the caller gets
                    // no signal that the write failed.
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Writes the whole list in one StorIO put and returns immediately. When any row was inserted
     * or updated, inserted ids are copied back into the objects and the batch goes to ImData and
     * observers. During a migration the stored conversations are then handed to flushMessages,
     * which queues their held messages.
     */
    void addConversations(@NonNull List<ImConversationData> conversationList) {
        Log.d(TAG, "addConversations");
        final HashMap<Long, ImConversationData> listOfAdded = new HashMap<>();
        mStorio
                .put()
                .objects(conversationList)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(putResults -> {
                    Log.d(TAG, "onNext, size: " + conversationList.size());
                    if (putResults.numberOfInserts() > 0 || putResults.numberOfUpdates() > 0) {
                        for (Map.Entry<ImConversationData, PutResult> entry : putResults.results().entrySet()) {
                            // The map is keyed by each conversation's id; an update that reports
                            // no inserted id keeps the existing id.
                            if (entry.getValue().insertedId() != null) {
                                entry.getKey().setId(entry.getValue().insertedId());
                            }
                            listOfAdded.put(entry.getKey().getId(), entry.getKey());
                        }
                        // conversationList is the caller's input, so this checks how many
                        // conversations were passed in, not how many entries listOfAdded ended up
                        // with.
                        if (conversationList.size() > 0) {
                            mImData.fireOnBulkConversationsAdded(listOfAdded);
                            fireOnBulkConversationsAdded(listOfAdded);
                            fireOnConversationListAdded(new ArrayList<>(listOfAdded.values()));
                            fireOnDataChanged(listOfAdded);
                        }
                        // Only while a migration is running. If the batch inserted and updated
                        // nothing, this whole branch is skipped and the held messages stay in
                        // mMessagesWithoutConversation.
                        if (isMigrationStarted) {
                            flushMessages(new ArrayList<>(listOfAdded.values()));
                        }
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Asynchronous put of one message. After success the message's conversation has its mod time
     * moved forward to the message's time through updateConversationModTime, which starts another
     * async put of its own.
     */
    void addMessage(@NonNull InstantMessageData instantMessageData) {
        Log.d(TAG, "add to db: " + instantMessageData.getExternalId()
                        + ", conv: " + instantMessageData.getConversationId());
        mStorio
                .put()
                .object(instantMessageData)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(putResultData -> {
                    Log.d(TAG, "insertedId: " + putResultData.insertedId());
                    if (putResultData.wasInserted() || putResultData.wasUpdated()) {
                        instantMessageData.setId(putResultData.insertedId());
                        // ImData hears about the message before the local observers, and both get
                        // the id just copied from the put result.
                        mImData.fireOnMessageAdded(instantMessageData.getId(), instantMessageData);
                        fireOnMessageAdded(instantMessageData.getId(), instantMessageData);
                        ArrayList<InstantMessageData> imDataList = new ArrayList<>();
                        imDataList.add(instantMessageData);
                        fireOnListMessagesAdded(imDataList);
                        updateConversationModTime(instantMessageData.getTime(), instantMessageData.getConversationId());
                        fireOnDataChanged(instantMessageData);
                    }

                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });

    }

    /**
     * Batch put of messages. In the callback listOfAdded keeps every written message while
     * mapOfMessages holds one per id. After ids are copied back, each touched conversation gets a
     * single mod time update from its newest message, rather than one update per message.
     */
    void addMessages(@NonNull final List<InstantMessageData> dataList) {
        Log.d(TAG, "addMessages");
        final List<InstantMessageData> listOfAdded = new ArrayList<>();
        final HashMap<Long, InstantMessageData> mapOfMessages = new HashMap<>();

        mStorio
                .put()
                .objects(dataList)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(putResults -> {
                    Log.d(TAG, "onNext, size: " + dataList.size());
                    if (putResults.numberOfInserts() > 0 || putResults.numberOfUpdates() > 0) {
                        if (!dataList.isEmpty()) {
                            for (Map.Entry<InstantMessageData, PutResult> entry : putResults.results().entrySet()) {
                                InstantMessageData msgData = entry.getKey();
                                // Updates may report no inserted id; the existing id is kept in
                                // that case and used as the key in mapOfMessages.
                                if (entry.getValue().insertedId() != null) {
                                    msgData.setId(entry.getValue().insertedId());
                                }
                                mapOfMessages.put(msgData.getId(), msgData);
                                Log.d("FT_TEST", "file transfer msg ID: " + entry.getValue().insertedId());
                                listOfAdded.add(msgData);
                            }
                        }
                        if (!dataList.isEmpty()) {
                            // findLastMessagePerConversation keeps one message per conversation;
                            // for example, times 5 and 9 in conversation 1 and 7 in conversation 2
                            // give two updates, to 9 and to 7.
                            for (InstantMessageData imd : findLastMessagePerConversation(dataList)) {
                                updateConversationModTime(imd.getTime(), imd.getConversationId());
                            }
                        }
                        // The bulk events fire whenever any row was written, in the order ImData,
                        // map observers, list observers, data change.
                        mImData.fireOnBulkMessagesAdded(mapOfMessages);
                        fireOnBulkMessagesAdded(mapOfMessages);
                        fireOnListMessagesAdded(listOfAdded);
                        fireOnDataChanged(mapOfMessages);
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Writes a changed conversation and fires updated events, to ImData with just the id and to
     * observers with the object.
     */
    void updateConversation(@NonNull ImConversationData imConversationData) {
        mStorio
                .put()
                .object(imConversationData)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(putResultData ->{
                    putResultData.insertedId();
                    if (putResultData.wasUpdated() || putResultData.wasInserted()) {
                    mImData.fireOnConversationUpdated(imConversationData.getId());
                    fireOnConversationUpdated(imConversationData);
                    if (imConversationData.isDeleted()) {
                        // A conversation written with its deleted flag set is then removed through
                        // removeConversation, so a flagged write here becomes a row deletion
                        // followed by a separate removed event.
                        removeConversation(imConversationData);
                    }
                    fireOnDataChanged(imConversationData);
                }}, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

     /**
      * Asynchronous put of one changed message. Observers get it as a single item, then a
      * one-element list, then a data change, all after ImData; the status description is logged
      * through the Kotlin file-transfer extension for every message, file transfer or not.
      */
     void updateMessage(@NonNull InstantMessageData instantMessageData) {
        Log.d(TAG, "updateMessage: " + instantMessageData.getExternalId()
                + ", conv: " + instantMessageData.getConversationId()
                + ", isRead: " + instantMessageData.isRead()
                + ", revision: " + instantMessageData.getSyncRev());
        mStorio
                .put()
                .object(instantMessageData)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(putResultData -> {
                    putResultData.insertedId();
                    if (putResultData.wasUpdated() || putResultData.wasInserted()) {
                        Log.d("FileTransfer", "Message Status:" + FileTransferExtensionsKt.getStatusDescription(instantMessageData));
                        mImData.fireOnMessageUpdated(instantMessageData);
                        fireOnMessageUpdated(instantMessageData);
                        List<InstantMessageData> imDataList = new ArrayList<>();
                        imDataList.add(instantMessageData);
                        fireOnUpdateMessages(imDataList);
                        fireOnDataChanged(instantMessageData);
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Writes a batch and, if any row was inserted or updated, reports the whole input list,
     * including entries whose own put wrote nothing.
     */
    void updateMessages(@NonNull final List<InstantMessageData> list) {
        mStorio
                .put()
                .objects(list)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(putResults -> {
                    if (putResults.numberOfUpdates() > 0 || putResults.numberOfInserts() > 0) {
                        mImData.fireOnUpdateMessages(list);
                        fireOnUpdateMessages(list);
                        fireOnDataChanged(list);
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Deletion goes through CascadeDeleteConversationResolver instead of the type mapping's
     * delete, so that resolver decides which rows are removed; events fire only when it reports at
     * least one deleted row.
     */
    void removeConversation(@NonNull final ImConversationData imConversationData) {
        mStorio
                .delete()
                .object(imConversationData)
                .withDeleteResolver(new CascadeDeleteConversationResolver())
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<DeleteResult>() {
                    @Override
                    public void accept(DeleteResult deleteResultData) throws Exception {
                        if (deleteResultData.numberOfRowsDeleted() > 0) {
                            // ImData is notified before the local observers, and the object is
                            // passed as it was given, not reloaded.
                            mImData.fireOnConversationRemove(imConversationData);
                            fireOnConversationRemove(imConversationData);
                            fireOnDataChanged(imConversationData);
                        }
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Deletes one message row by its mapping.
     */
    void removeMessage(@NonNull InstantMessageData instantMessageData) {
        Log.d(TAG, "removeMessage: " + instantMessageData.getExternalId()
                + ", conv: " + instantMessageData.getConversationId());
        mStorio
                .delete()
                .object(instantMessageData)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(deleteResultData -> {
                    if (deleteResultData.numberOfRowsDeleted() > 0) {
                        mImData.fireOnMessageRemoved(instantMessageData);
                        // Runs between the ImData notification and the local events; it does a
                        // blocking conversation lookup on the io thread and may start another
                        // async conversation put.
                        updateConversationModTimeForRemovedMessage(instantMessageData.getModTime(), instantMessageData.getConversationId());
                        fireOnMessageRemoved(instantMessageData);
                        ArrayList<InstantMessageData> imDataList = new ArrayList<>();
                        imDataList.add(instantMessageData);
                        fireOnListMessagesRemoved(imDataList);
                        fireOnDataChanged(instantMessageData);
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Batch delete of messages. Unlike removeMessage, observers get no single-message event.
     */
    void removeBulkMessages(@NonNull final List<InstantMessageData> dataList) {
        mStorio
                .delete()
                .objects(dataList)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<DeleteResults<InstantMessageData>>() {
                    @Override
                    public void accept(DeleteResults<InstantMessageData> deleteResultsData) throws Exception {
                        List<InstantMessageData> deletedMessages = new ArrayList<>();
                        for (Map.Entry<InstantMessageData, DeleteResult> entry : deleteResultsData.results().entrySet()) {
                            // Each entry has its own result, so a message that was already gone is
                            // left out of deletedMessages even when others in the batch were
                            // deleted.
                            if (entry.getValue().numberOfRowsDeleted() > 0) {
                                deletedMessages.add(entry.getKey());
                            }
                        }
                        if (deletedMessages.size() > 0) {
                            // The newest deleted message of each conversation in the batch is
                            // used, so every affected conversation is updated.
                            for (InstantMessageData lastMessage : findLastMessagePerConversation(deletedMessages)) {
                                updateConversationModTimeForRemovedMessage(lastMessage.getModTime(), lastMessage.getConversationId());
                            }
                        }
                        // Fired even when nothing was deleted, in which case ImData and observers
                        // receive an empty list.
                        mImData.fireOnBulkMessagesRemoved(deletedMessages);
                        fireOnListMessagesRemoved(deletedMessages);
                        fireOnDataChanged(deletedMessages);
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Persists messages whose read state the caller has already changed in memory; this put only
     * stores them.
     */
    void markMessagesRead(@NonNull final List<InstantMessageData> listIm) {
        mStorio
                .put()
                .objects(listIm)
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<PutResults<InstantMessageData>>() {
                    @Override
                    public void accept(PutResults<InstantMessageData> putResultsData) throws Exception {
                        if (putResultsData.numberOfUpdates() > 0 || putResultsData.numberOfInserts() > 0) {
                            // Here local observers are told before ImData, the reverse of most
                            // other writes in this storage.
                            fireOnMessagesRead(listIm);
                            mImData.fireOnMessagesRead(listIm);
                            fireOnDataChanged(listIm);
                        }
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    /**
     * Marks a conversation read through two independent async writes: a put of ordinary messages
     * through the list overload, and a bulk change made by MarkReadResolver from the ContentValues
     * below. Both are subscribed separately on the io scheduler, so either may finish first.
     * Nothing is written when no unread message is found.
     */
    void markMessagesRead(ImConversationData conversation) {
        Log.d("LOG_TAG", "markMessagesRead: " + conversation.getId());
        Log.d(TAG, "markMessagesRead");
        // Unread means a status listed in InstantMessageData.getUnread() and not deleted, oldest
        // first.
        List<InstantMessageData> list = getUnreadMessagesForConversation(conversation.getId());
        if (list.isEmpty()) return;
        // Messages with status 10 or 12 are moved to status 11, all others are marked read
        List<InstantMessageData> listIm = new ArrayList<>();
        List<InstantMessageData> listFt = new ArrayList<>();
        for (InstantMessageData data : list) {
            if (data.getStatus() == ImStatusData.INCOMING_UNREAD ||
                data.getStatus() == ImStatusData.INCOMING_COLLAB_UNREAD) {
                data.setStatus(ImStatusData.INCOMING_READ);
                // These messages only get their new status in memory; they are not put as objects,
                // so their rows change only through MarkReadResolver.
                listFt.add(data);
            } else {
                // The Kotlin extension sets the read state on the object before the list put
                // stores it.
                FileTransferExtensionsKt.markRead(data);
                listIm.add(data);
            }
        }
        markMessagesRead(listIm);

        // Only a status and the conversation id are passed; the put resolver decides how they
        // become an update, and the row count it reports is forwarded to fireOnMessagesMarkedRead.
        ContentValues values = new ContentValues(2);
        values.put("status", 11);
        values.put("conversationId", conversation.getId());
        mStorio
                .put()
                .contentValues(values)
                .withPutResolver(new MarkReadResolver())
                .prepare()
                .asRxSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // If the resolver reports no update, listFt gets no read event and the
                    // conversation no updated event, even though those messages' in-memory status
                    // was already changed.
                    if (result.wasUpdated()) {
                        mImData.fireOnMessagesMarkedRead(result.numberOfRowsUpdated());
                        mImData.fireOnConversationMarkedRead(conversation);
                        fireOnMessagesMarkedRead(result.numberOfRowsUpdated());
                        fireOnConversationUpdated(conversation);
                        fireOnMessagesRead(listFt);
                        fireOnDataChanged(listFt);
                    }
                }, error -> {
                    Log.e(TAG, error.getMessage());
                    Log.e(TAG, String.valueOf(error.getCause()));
                });
    }

    void markMessagesRead(long conversationId) {
        // Blocking lookup by id before delegating; the conversation object from this read is the
        // one later sent in events.
        ImConversationData conversation = getConversationById(conversationId);
        markMessagesRead(conversation);
    }

    List<InstantMessageData> getAllMessagesForConversation(long id) {
        return getAllMessagesForConversation(id, false);
    }

    /**
     * Returns all non-deleted messages of a conversation, newest first, or an empty list. With
     * includeOnlyServerMessages, rows whose serverId is 0 are left out.
     */
    List<InstantMessageData> getAllMessagesForConversation(long id, boolean includeOnlyServerMessages) {
        Query q;
        if (includeOnlyServerMessages) {
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=? AND serverId<>?")
                    .whereArgs(id, 0, 0)
                    .orderBy("time DESC")
                    .build();
        } else {
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=?")
                    .whereArgs(id, 0)
                    .orderBy("time DESC")
                    .build();
        }
        // listOfObjects returns a list even when nothing matches, so callers can iterate without a
        // null check.
        return mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(q)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Blocking single-row lookup by primary key; null when no conversation has this id.
     */
    ImConversationData getConversationById(long id) {
        ImConversationData imConversationData = mStorio
                .get()
                .object(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .where("_id=?")
                        .whereArgs(id)
                        .build())
                .prepare()
                .executeAsBlocking();
        return imConversationData;
    }

    /**
     * Exact string match on participants as stored; null when none matches.
     */
    ImConversationData getConversationByParticipants(String participants) {
        ImConversationData imConversationData = mStorio
                .get()
                .object(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .where("participants=?")
                        .whereArgs(participants)
                        .build())
                .prepare()
                .executeAsBlocking();
        return imConversationData;
    }

    /**
     * All conversations for the account in whatever order the table returns them, or an empty
     * list.
     */
    List<ImConversationData> getConversationByAccount(String accountId) {
        return mStorio
                .get()
                .listOfObjects(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .where("accountId=?")
                        .whereArgs(accountId)
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Both remoteKey and type must match; null when none does.
     */
    ImConversationData getConversationByRemoteKeyAndType(String remoteKey, int type) {
        ImConversationData imConversationData = mStorio
                .get()
                .object(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .where("remoteKey=? AND type=?")
                        .whereArgs(remoteKey, type)
                        .build())
                .prepare()
                .executeAsBlocking();
        return imConversationData;
    }

    /**
     * Lookup by the externalId string; null when no message has it.
     */
    InstantMessageData getMessageByExternalId(String externalId) {
        InstantMessageData instantMessageData = mStorio
                .get()
                .object(InstantMessageData.class)
                .withQuery(Query.builder()
                        .table("Messages")
                        .where("externalId=?")
                        .whereArgs(externalId)
                        .build())
                .prepare()
                .executeAsBlocking();
        return instantMessageData;
    }

    /**
     * Lookup by row id; null when no message has it.
     */
    InstantMessageData getMessageById(long messageId) {
        InstantMessageData instantMessageData = mStorio
                .get()
                .object(InstantMessageData.class)
                .withQuery(Query.builder()
                        .table("Messages")
                        .where("_id=?")
                        .whereArgs(messageId)
                        .build())
                .prepare()
                .executeAsBlocking();
        return instantMessageData;
    }

    /**
     * Newest non-deleted message by time, whatever its status, or null when the conversation has
     * none. The serverId filter works as in getAllMessagesForConversation.
     */
    InstantMessageData getLastItemForConversation(long id, boolean includeOnlyServerMessages) {
        Query q;
        if (includeOnlyServerMessages) {
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=? AND serverId<>?")
                    .whereArgs(id, 0, 0)
                    .orderBy("time DESC")
                    .limit(1)
                    .build();
        } else {
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=?")
                    .whereArgs(id, 0)
                    .orderBy("time DESC")
                    .limit(1)
                    .build();
        }
        return mStorio
                .get()
                .object(InstantMessageData.class)
                .withQuery(q)
                .prepare()
                .executeAsBlocking();
    }

    InstantMessageData getLastItemForConversation(long id) {
        return getLastItemForConversation(id, false);
    }

    /**
     * Used by updateConversationModTimeForRemovedMessage to find the message that now dates a
     * conversation; null when only LOCAL or deleted messages remain.
     */
    InstantMessageData getLastMessageForConversation(long id, boolean includeOnlyServerMessages) {
        Query q;
        if (includeOnlyServerMessages) {
            // Unlike getLastItemForConversation, this one also skips rows with status LOCAL.
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=? AND serverId<>? AND status != ?")
                    .whereArgs(id, 0, 0, ImStatusData.LOCAL)
                    .orderBy("time DESC")
                    .limit(1)
                    .build();
        } else {
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=? AND status != ?")
                    .whereArgs(id, 0, ImStatusData.LOCAL)
                    .orderBy("time DESC")
                    .limit(1)
                    .build();
        }
        return mStorio
                .get()
                .object(InstantMessageData.class)
                .withQuery(q)
                .prepare()
                .executeAsBlocking();
    }

    InstantMessageData getLastMessageForConversation(long id) {
        return getLastMessageForConversation(id, false);
    }

    /**
     * Builds len SQL positional parameters for IN clauses. Example: len 3 gives "?,?,?", five
     * characters, which is exactly the len * 2 - 1 capacity reserved. A len of zero or less throws
     * a RuntimeException.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    private List<InstantMessageData> getLastNMessageForConversation(long id, int numberOfMessages) {

        // First page of the newest-first listing: offset 0 and at most numberOfMessages rows.
        return getNMessageWithOffsetForConversation(id, 0, numberOfMessages);
    }

    /**
     * One page of a conversation's non-deleted messages, newest first. limit(offset, count) skips
     * offset rows and returns at most numberOfMessages. Example: offset 20 with 10 messages gives
     * the 21st to 30th newest. A page past the end gives an empty list.
     */
    List<InstantMessageData> getNMessageWithOffsetForConversation(long id, int offset, int numberOfMessages, boolean includeOnlyServerMessages) {
        Query q;
        if (includeOnlyServerMessages) {
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=? AND serverId<>? ")
                    .whereArgs(id, 0, 0)
                    .orderBy("time DESC")
                    .limit(offset, numberOfMessages)
                    .build();
        } else {
            q = Query.builder()
                    .table("Messages")
                    .where("conversationId=? AND deleted=? ")
                    .whereArgs(id, 0)
                    .orderBy("time DESC")
                    .limit(offset, numberOfMessages)
                    .build();
        }

        List<InstantMessageData> list = mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(q)
                .prepare()
                .executeAsBlocking();

        return list;
    }

    List<InstantMessageData> getNMessageWithOffsetForConversation(long id, int offset, int numberOfMessages) {
        return getNMessageWithOffsetForConversation(id, offset, numberOfMessages, false);
    }

    /**
     * Loads every message of the conversation and returns the index of the one equal to
     * instantMessageData in newest-first order, so 0 is the newest and -1 means not found.
     * Matching uses InstantMessageData.equals, and the cost grows with the size of the
     * conversation.
     */
    int getMessagePositionForConversation(long conversationId, InstantMessageData instantMessageData) {
        List<InstantMessageData> list = getAllMessagesForConversation(conversationId);
        return list.indexOf(instantMessageData);
    }

    /**
     * Counts rows instead of loading them. The unread statuses are pasted into the SQL text as a
     * literal list by getCommaSeparatedList, while the conversation id and the deleted flag stay
     * bound parameters.
     */
    int getNumberOfUnreadMessagesForConversation(long id) {

        Query q = Query.builder()
                .table("Messages")
                .where("conversationId=?"
                        + " AND deleted=? AND status"
                        + " IN " + getCommaSeparatedList(InstantMessageData.getUnread()))
                .whereArgs(id, 0)
                .build();

        return mStorio
                .get()
                .numberOfResults()
                .withQuery(q)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Same unread count, taken over every conversation.
     */
    int getNumberOfUnreadMessages() {

        Query q = Query.builder()
                .table("Messages")
                .where("status IN " + getCommaSeparatedList(InstantMessageData.getUnread()) + " AND deleted =? ")
                .whereArgs(0)
                .build();

        return mStorio
                .get()
                .numberOfResults()
                .withQuery(q)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Counts rows of Messages joined to Conversations, so only messages whose conversationId
     * matches an existing conversation row are counted. The placeholder count comes from
     * ImConversationData.isIM().length.
     */
    int getNumberOfUnreadIMs() {
        RawQuery query = RawQuery.builder()
                .query("SELECT * FROM Messages JOIN Conversations ON Messages.conversationId = Conversations._id WHERE type IN ("
                        + makePlaceholders(ImConversationData.isIM().length)
                        + ") AND Messages.status IN " + getCommaSeparatedList(InstantMessageData.getUnread()) + " AND Messages.deleted=?")
                .args(2, 1, 12, 11, 0 /*false*/)
                .build();

        return mStorio
                .get()
                .numberOfResults()
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Counted over the same join, filtered by the SMS conversation types and a single bound
     * status.
     */
    int getNumberOfUnreadSMSs() {
        RawQuery query = RawQuery.builder()
                .query("SELECT * FROM Messages JOIN Conversations ON Messages.conversationId = Conversations._id WHERE type IN ("
                        + makePlaceholders(ImConversationData.isSMS().length)
                        + ") AND status=?")
                .args(
                        3,
                        13,
                        4,
                        10
                )
                .build();

        return mStorio
                .get()
                .numberOfResults()
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Counted over the same join, filtered by the collab conversation types and a single bound
     * status.
     */
    int getNumberOfUnreadCollabMessages() {
        RawQuery query = RawQuery.builder()
                .query("SELECT * FROM Messages JOIN Conversations ON Messages.conversationId = Conversations._id WHERE type IN ("
                        + makePlaceholders(ImConversationData.isCollab().length)
                        + ") AND status=?")
                .args(
                        14,
                        12
                )
                .build();

        return mStorio
                .get()
                .numberOfResults()
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Returns a lazy Single: the query runs when it is subscribed, on whatever thread the
     * subscriber chooses, and emits all unread non-deleted messages oldest first.
     */
    Single<List<InstantMessageData>> getUnreadMessages() {
        Single<List<InstantMessageData>> single = mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(Query.builder()
                        .table("Messages")
                        .where("status IN " + getCommaSeparatedList(InstantMessageData.getUnread()) + " AND deleted =? ")
                        .whereArgs(0)
                        .orderBy("time ASC")
                        .build())
                .prepare()
                .asRxSingle();
        return single;
    }

    /**
     * Both the conversation type list and the unread statuses are inlined into the raw SQL; the
     * join keeps only messages of conversations whose type is in isIM().
     */
    Single<List<InstantMessageData>> getUnreadIMs() {
        Single<List<InstantMessageData>> single = mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT Messages.* FROM Messages JOIN Conversations ON Messages.conversationId = Conversations._id WHERE Conversations.type IN "
                                + getCommaSeparatedList(ImConversationData.isIM()) + " AND Messages.status IN " + getCommaSeparatedList(InstantMessageData.getUnread())
                                + " ORDER BY time ASC")
                        .build())
                .prepare()
                .asRxSingle();
        return single;
    }

    /**
     * Same join as getUnreadIMs, but keeping conversations whose type is in isSMS().
     */
    Single<List<InstantMessageData>> getUnreadSMSs() {
        Single<List<InstantMessageData>> single = mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT Messages.* FROM Messages JOIN Conversations ON Messages.conversationId = Conversations._id WHERE Conversations.type IN "
                                + getCommaSeparatedList(ImConversationData.isSMS()) + " AND Messages.status IN " + getCommaSeparatedList(InstantMessageData.getUnread())
                                + " ORDER BY time ASC"
                        ).build())
                .prepare()
                .asRxSingle();
        return single;
    }

    /**
     * swiped = 0 is written into the SQL as a literal, so messages with any other swiped value are
     * left out.
     */
    Single<List<InstantMessageData>> getUnreadMessagesNotSwiped() {
        Single<List<InstantMessageData>> single = mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(Query.builder()
                        .table("Messages")
                        .where("status IN " + getCommaSeparatedList(InstantMessageData.getUnread()) + " AND "
                                + "swiped = 0 AND deleted =? ")
                        .whereArgs(0)
                        .orderBy("time ASC")
                        .build())
                .prepare()
                .asRxSingle();
        return single;
    }

    /**
     * Like getUnreadIMs, with the extra literal filter on Messages.swiped.
     */
    Single<List<InstantMessageData>> getUnreadIMsNotSwiped() {
        Single<List<InstantMessageData>> single = mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT Messages.* FROM Messages JOIN Conversations ON Messages.conversationId = Conversations._id WHERE Conversations.type IN "
                                + getCommaSeparatedList(ImConversationData.isIM()) + " AND Messages.status IN " + getCommaSeparatedList(InstantMessageData.getUnread())
                                + " AND Messages.swiped = 0 ORDER BY time ASC")
                        .build())
                .prepare()
                .asRxSingle();
        return single;
    }

    /**
     * Like getUnreadSMSs, with the extra literal filter on Messages.swiped.
     */
    Single<List<InstantMessageData>> getUnreadSMSsNotSwiped() {
        Single<List<InstantMessageData>> single = mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT Messages.* FROM Messages JOIN Conversations ON Messages.conversationId = Conversations._id WHERE Conversations.type IN "
                                + getCommaSeparatedList(ImConversationData.isSMS()) + " AND Messages.status IN " + getCommaSeparatedList(InstantMessageData.getUnread())
                                + " AND Messages.swiped = 0 ORDER BY time ASC"
                        ).build())
                .prepare()
                .asRxSingle();
        return single;
    }

    /**
     * Blocking read used by markMessagesRead. This Query sets no orderBy, so the ORDER BY clause
     * rides inside the where string and sorts oldest first.
     */
    List<InstantMessageData> getUnreadMessagesForConversation(long id) {
        return mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(Query.builder()
                        .table("Messages")
                        .where("conversationId=?"
                                + " AND status IN " + getCommaSeparatedList(InstantMessageData.getUnread())
                                + " AND deleted=? "
                                + " ORDER BY time ASC")
                        .whereArgs(id, 0)
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    // only messages with status 10, excluding file transfers awaiting user action
    List<InstantMessageData> getUnreadNonTransferMessagesForConversation(long id) {
        return mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(Query.builder()
                        .table("Messages")
                        .where("conversationId=?"
                                + " AND status=?"
                                + " AND deleted=? "
                                + " ORDER BY time ASC")
                        .whereArgs(id, ImStatusData.INCOMING_UNREAD, 0)
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Uses the table class's shared QUERY_ALL; migrationRead exports whatever this returns.
     */
    List<ImConversationData> getAllConversations() {
        List<ImConversationData> list = mStorio
                .get()
                .listOfObjects(ImConversationData.class)
                .withQuery(ImConversationTable.QUERY_ALL)
                .prepare()
                .executeAsBlocking();
        return list;
    }

    /**
     * Every row of Conversations, with no where clause, so rows flagged deleted are included;
     * newest mod time first.
     */
    List<ImConversationData> getAllConversationsByModTime() {
        List<ImConversationData> list = mStorio
                .get()
                .listOfObjects(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .orderBy("modTime DESC")
                        .build())
                .prepare()
                .executeAsBlocking();
        return list;
    }

    List<ImConversationData> getAllImConversationsByModTime() {
        return getAllImConversationsByModTime(0);
    }

    /**
     * The whereArgs list four IM types by name, and their count must equal isIM().length, which
     * sets how many placeholders are built.
     */
    List<ImConversationData> getAllImConversationsByModTime(int limit) {

        List<ImConversationData> list = mStorio
                .get()
                .listOfObjects(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .where("type IN (" + makePlaceholders(ImConversationData.isIM().length) + ")")
                        .whereArgs(ImConversationData.IM_SIP, ImConversationData.IM_XMPP, ImConversationData.GROUPCHAT_SIP, ImConversationData.GROUPCHAT_XMPP)
                        .orderBy("modTime DESC")
                        .build())
                .prepare()
                .executeAsBlocking();
        return list;
    }

    /**
     * Three SMS types are bound here, and their count must equal isSMS().length for the
     * placeholders to line up.
     */
    List<ImConversationData> getAllSmsConversationsByModTime() {
        List<ImConversationData> list = mStorio
                .get()
                .listOfObjects(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .where("type IN (" + makePlaceholders(ImConversationData.isSMS().length) + ")")
                        .whereArgs(ImConversationData.SMS, ImConversationData.GROUPCHAT_SMS, ImConversationData.SMS_API)
                        .orderBy("modTime DESC")
                        .build())
                .prepare()
                .executeAsBlocking();
        return list;
    }

    /**
     * Only conversations of type GROUPCHAT_XMPP on the given account that have non-null
     * participants, newest first.
     */
    List<ImConversationData> getAllGroupChatConversations(String ownAccountSipUri) {
        List<ImConversationData> list = mStorio
                .get()
                .listOfObjects(ImConversationData.class)
                .withQuery(Query.builder()
                        .table("Conversations")
                        .where("type= ? AND "
                                + "accountId= ? AND "
                                + "participants IS NOT NULL ")
                        .whereArgs(ImConversationData.GROUPCHAT_XMPP, ownAccountSipUri)
                        .orderBy("modTime DESC")
                        .build())
                .prepare()
                .executeAsBlocking();
        return list;
    }

    /**
     * Picks one message per conversation id, the one with the largest time. The result is a values
     * view of a HashMap, so its order is not defined.
     */
    private Collection<InstantMessageData> findLastMessagePerConversation(List<InstantMessageData> dataList) {
        Map<Long, InstantMessageData> lastMessages = new HashMap<>();
        for (InstantMessageData imd : dataList) {
            // The <= means that on equal times the later message in the list wins. Example: A(conv
            // 1, time 5), B(conv 1, time 5), C(conv 2, time 3) gives B and C.
            if (!lastMessages.containsKey(imd.getConversationId()) || lastMessages.get(imd.getConversationId()).getTime() <= imd.getTime()) {
                lastMessages.put(imd.getConversationId(), imd);
            }
        }
        return lastMessages.values();
    }

    /**
     * Writes the marker row that areConversationsConverted looks for. It is fire and forget: the
     * put runs on the io scheduler, completion does nothing and an error is only logged, so a
     * failed write leaves the marker missing with no signal.
     */
    void conversationsConverted() {
        ImMetaData metaData = new ImMetaData("conversations", "conversations converted");
        mStorio
                .put()
                .object(metaData)
                .prepare()
                .asRxCompletable()
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e(TAG, error.getMessage());
                        Log.e(TAG, String.valueOf(error.getCause()));
                    }

                });
    }

    /**
     * Writes the marker row read by areMessagesConverted, with the same fire-and-forget handling.
     */
    void messagesConverted() {
        ImMetaData metaData = new ImMetaData("messages", "messages converted");
        mStorio
                .put()
                .object(metaData)
                .prepare()
                .asRxCompletable()
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e(TAG, error.getMessage());
                        Log.e(TAG, String.valueOf(error.getCause()));
                    }
                });
    }

    /**
     * Joins the values into a parenthesised SQL list with no quoting, so only values that are
     * valid bare SQL literals fit. Example: {"a", "b", "c"} gives "(a, b, c)", and an empty array
     * gives "()".
     */
    private String getCommaSeparatedList(String[] list) {
        int i = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (String string : list) {
            builder.append(string);
            // i tracks the position so that no separator follows the last value.
            if (i < list.length - 1)
                builder.append(", ");
            i++;
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Each fire method wraps one IImLocalStorageObserver callback in an action for notifyObserver.
     * The objects are captured by reference, so observers see the same instances this storage
     * writes.
     */
    void fireOnConversationAdded(final ImConversationData imConversationData) {
        notifyObserver(obs -> obs.localConversationAdded(imConversationData));
    }

    private void fireOnConversationListAdded(final ArrayList<ImConversationData> conversations) {
        notifyObserver(obs -> obs.localConversationListAdded(conversations));
    }

    void fireOnBulkConversationsAdded(final HashMap<Long, ImConversationData> listOfAdded) {
        notifyObserver(obs -> obs.localBulkConversationsAdded(listOfAdded));
    }

    void fireOnMessageAdded(final Long id, final InstantMessageData message) {
        notifyObserver(obs -> obs.localMessageAdded(id, message));
    }

    void fireOnListMessagesAdded(final List<InstantMessageData> list) {
        notifyObserver(obs -> obs.localListMessagesAdded(list));
    }

    void fireOnBulkMessagesAdded(final HashMap<Long, InstantMessageData> listOfAdded) {
        notifyObserver(obs -> obs.localBulkMessagesAdded(listOfAdded));
    }

    void fireOnConversationRemove(final ImConversationData imConversationData) {
        notifyObserver(obs -> obs.localConversationRemoved(imConversationData));
    }

    void fireOnMessageRemoved(final InstantMessageData message) {
        notifyObserver(obs -> obs.localMessageRemoved(message));
    }

    void fireOnListMessagesRemoved(final List<InstantMessageData> list) {
        notifyObserver(obs -> obs.localListMessagesRemoved(list));
    }

    void fireOnConversationUpdated(final ImConversationData conversation) {
        notifyObserver(obs -> obs.localConversationUpdated(conversation));
    }

    void fireOnMessageUpdated(final InstantMessageData message) {
        notifyObserver(obs -> obs.localMessageUpdated(message));

    }

    void fireOnUpdateMessages(final List<InstantMessageData> list) {
        notifyObserver(obs -> obs.localMessagesUpdated(list));

    }

    void fireOnMessagesRead(final List<InstantMessageData> list) {
        notifyObserver(obs -> obs.localMessagesRead(list));

    }

    private void fireOnMessagesMarkedRead(final Integer numberOfMessages) {
        notifyObserver(obs -> obs.localMessagesMarkedRead(numberOfMessages));

    }

    /**
     * Sent after every successful write with whatever was written: a single entity, a list or a
     * map, so observers must check the runtime type.
     */
    private void fireOnDataChanged(final Object object) {
        notifyObserver(obs -> obs.localDataChanged(object));

    }

    /**
     * File-transfer messages whose status is in getUnfinishedFT(), with the statuses inlined into
     * the SQL. No deleted filter and no order are set, so rows come back in whatever order SQLite
     * returns them.
     */
    public List<InstantMessageData> getUnfinishedFileTransfers() {
        Query query = Query.builder()
                .table("Messages")
                .where("status IN " + getCommaSeparatedList(InstantMessageData.getUnfinishedFT()))
                .whereArgs()
                .build();
        return mStorio
                .get()
                .listOfObjects(InstantMessageData.class)
                .withQuery(query)
                .prepare()
                .executeAsBlocking();
    }


////////////////////////////////// IM DB FOR MIGRATION TO IM DB //////////////////////////////////////

    public ImDbStorioMigrationHelper.ImDbStorioParcel migrationRead() {
        // Builds the export parcel with blocking reads: one conversation parcel per row from
        // getAllConversations and one message parcel per non-deleted message in it. Conversation
        // row ids are not exported; migrationWrite links messages to conversations by remoteKey
        // and type instead.
        Log.d(TAG, "migrationReadImConversations - start!");
        long time = System.currentTimeMillis();

        ImDbStorioMigrationHelper.ImDbStorioParcel result = new ImDbStorioMigrationHelper.ImDbStorioParcel();

        List<ImConversationData> list = getAllConversations();
        for (ImConversationData imConversation : list) {
            ImDbStorioMigrationHelper.ImConversationStorioParcel session = new ImDbStorioMigrationHelper.ImConversationStorioParcel();
            result.conversationsParcels.add(session);

            session.remoteKey = imConversation.getRemoteKey();
            session.participants = imConversation.getParticipants();
            session.accountId = imConversation.getAccountId();
            session.contactId = imConversation.getContactId();
            session.deleted = imConversation.isDeleted();
            session.displayName = imConversation.getDisplayName();
            session.modTime = imConversation.getModTime();
            session.type = imConversation.getType();

            // getAllMessagesForConversation skips rows flagged deleted, so those messages are not
            // exported, and the parcels come out newest first.
            List<InstantMessageData> storioMessages = getAllMessagesForConversation(imConversation.getId());
            for (InstantMessageData message : storioMessages) {
                ImDbStorioMigrationHelper.ImStorioParcel storioMessage = new ImDbStorioMigrationHelper.ImStorioParcel();
                session.messages.add(storioMessage);
                storioMessage.xmppThreadId = message.getXmppThreadId();
                storioMessage.time = message.getTime();
                storioMessage.syncRev = message.getSyncRev();
                storioMessage.serverId = message.getServerId();
                storioMessage.modTime = message.getModTime();
                storioMessage.message = message.getMessage();
                storioMessage.conversationId = message.getConversationId();
                storioMessage.status = message.getStatus();
                storioMessage.externalId = message.getExternalId();
                storioMessage.deleted = message.getDeleted();
                storioMessage.error = message.getError();
                storioMessage.remoteAddress = message.getRemoteAddress();
                storioMessage.fileTransferState = message.getFileTransferState();
                storioMessage.filePath = message.getFilePath();
                storioMessage.fileSize = message.getFileSize();
            }
        }
        Log.d(TAG, "migrationReadImSessions - end! time(ms): " + (System.currentTimeMillis() - time) + ", number of conversations: " + list.size());
        return result;
    }

    /**
     * Rebuilds conversations and messages from a parcel. Conversations are queued for a single
     * async addConversations put, and their messages wait in mMessagesWithoutConversation until
     * that put gives them ids and flushMessages queues them. Returns true as soon as the write
     * starts, before any row is stored, and false only for a null parcel or list.
     */
    public boolean migrationWrite(ImDbStorioMigrationHelper.ImDbStorioParcel ddbParcel) {
        if (ddbParcel == null || ddbParcel.conversationsParcels == null) {
            Log.w(TAG, "migrationWriteImDb - invalid params");
            return false;
        }
        Log.d(TAG, "migrationWriteImDb - start! No. of sessions for import: " + ddbParcel.conversationsParcels.size());
        long time = System.currentTimeMillis();

        List<ImConversationData> conversations = new ArrayList<>();
        for (ImDbStorioMigrationHelper.ImConversationStorioParcel session : ddbParcel.conversationsParcels) {
            // Set inside the loop, so it is true before addConversations runs only when the parcel
            // has at least one session; with none, an empty put runs and no flush follows.
            isMigrationStarted = true;
            ImConversationData conversation = new ImConversationData.ImConversationDataBuilder()
                    .setDisplayName(session.displayName)
                    .setAccountId(session.accountId)
                    .setContactId(session.contactId)
                    .setDeleted(session.deleted)
                    .setModTime(session.modTime)
                    .setParticipants(session.participants)
                    .setRemoteKey(session.remoteKey)
                    .setType(session.type)
                    .createImConversationData();
            // syncMe is cleared on every imported conversation and message, just as the mod time
            // updates above clear it.
            conversation.setSyncMe(false);
            conversations.add(conversation);

            for (ImDbStorioMigrationHelper.ImStorioParcel messageParcel : session.messages) {
                InstantMessageData message = new InstantMessageData.InstantMessageDataBuilder()
                        .setStatus(messageParcel.status)
                        .setConversationId(ImConversationData.INVALID_CONVERSATION_ID)
                        .setDeleted(messageParcel.deleted)
                        .setError(messageParcel.error)
                        .setExternalId(messageParcel.externalId)
                        .setFilePath(messageParcel.filePath)
                        .setFileSize(messageParcel.fileSize)
                        .setFileTransferState(messageParcel.fileTransferState)
                        .setMessage(messageParcel.message)
                        .setModTime(messageParcel.modTime)
                        .setRemoteAddress(messageParcel.remoteAddress)
                        .setServerId(messageParcel.serverId)
                        .setSyncRev(messageParcel.syncRev)
                        .setTime(messageParcel.time)
                        .setXmppThreadId(messageParcel.xmppThreadId)
                        .createInstantMessageData();
                message.setSyncMe(false);
                // messages are kept per "remoteKey|type" until their conversation has been stored
                if (mMessagesWithoutConversation.get(conversation.getRemoteKey()+"|"+conversation.getType()) != null) {
                    // Sessions that share a remoteKey and type append to one list, so all their
                    // messages later go to a single conversation.
                    mMessagesWithoutConversation.get(conversation.getRemoteKey()+"|"+conversation.getType()).add(message);
                } else {
                    ArrayList<InstantMessageData> messages = new ArrayList<>();
                    messages.add(message);
                    mMessagesWithoutConversation.put(conversation.getRemoteKey()+"|"+conversation.getType(), messages);
                }
            }
        }
        addConversations(conversations);
        Log.d(TAG, "migrationWriteImDb - end! time(ms): " + (System.currentTimeMillis() - time));
        return true;
    }

    /**
     * Called from the addConversations callback on an io thread, with the conversations just
     * stored. For each one, the held messages under its remoteKey|type key are taken out of the
     * map, given the conversation's new id and gathered, with null entries dropped. All gathered
     * messages go to ImData.addMessages in one call, and the migration flag is cleared only when
     * the input list is not empty.
     */
    private void flushMessages(ArrayList<ImConversationData> conversationList) {
        if (!conversationList.isEmpty()) {
            Log.d(TAG, "flushing messages");
            ArrayList<InstantMessageData> list = new ArrayList<>();
            for (ImConversationData conversation: conversationList) {
                // remove means each key is flushed once; a second stored conversation with the
                // same key finds nothing and is skipped.
                ArrayList<InstantMessageData> messages = mMessagesWithoutConversation.remove(conversation.getRemoteKey()+"|"+conversation.getType());
                if (messages == null) {
                    continue;
                }
                for (InstantMessageData message : messages) {
                    if (message != null) {
                        // The id comes from the conversation object that addConversations has
                        // already updated from its insert result.
                        message.setConversationId(conversation.getId());
                        list.add(message);
                    }
                }
            }

            isMigrationStarted = false;

            // Called even when nothing was gathered, in which case ImData receives an empty list.
            mImData.addMessages(list);
        }
    }
}
