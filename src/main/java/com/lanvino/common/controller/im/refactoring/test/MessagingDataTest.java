/*
 * Extends ImData to fill the store with generated conversations and messages, and registers itself
 * as an observer of that store. Conversations built here are collected in listConversations, which
 * addOneConversation and createConversation fill and which addXMessagesToEachConversation and
 * createIMHistory read. createIMHistory builds conversation records without storing them one by
 * one, then adds the whole list at once. When the store reports a bulk conversation add,
 * onBulkConversationsAdded generates NO_OF_MESSAGES messages with random times and statuses for
 * each conversation and adds them in one bulk call per conversation. The other add helpers write
 * messages either one at a time through addMessage or as one list through addMessages.
 */
package com.lanvino.common.controller.im.refactoring.test;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImDataObserver;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MessagingDataTest extends ImData implements IImDataObserver {
    /**
     * Holds every conversation built by this object, both the ones stored at once by
     * addOneConversation and the ones createConversation only collects; nothing removes entries.
     */
    private List<ImConversationData> listConversations = new ArrayList<ImConversationData>();
    /**
     * Number of messages generated per conversation in onBulkConversationsAdded, and also the
     * upper bound of the random number in generated message texts.
     */
    private static final int NO_OF_MESSAGES = 10000;

    /**
     * Replaced for each conversation in onBulkConversationsAdded, so afterwards it holds only the
     * last conversation's batch.
     */
    private List<InstantMessageData> listMessages = new ArrayList<InstantMessageData>();

    public MessagingDataTest( @NonNull Context aContext, String aAccount ) {
        super( aContext, aAccount, Settings.get(aContext));
        Controllers.get().im.getImData();
        // attachObserver is called through the class, so the observer is registered statically
        // rather than on this instance.
        ImData.attachObserver(this);
    }

    /**
     * Stores the conversation at once and also keeps it in listConversations, so a later
     * createIMHistory passes it to addConversations again.
     */
    public void addOneConversation(int aIndex) {
        ImConversationData.ImConversationDataBuilder builder = new ImConversationData.ImConversationDataBuilder();
        builder.setModTime(System.currentTimeMillis()).
                            setDisplayName("Test Display name" + aIndex).
                            setAccountId("").
                            setContactId(0).
                            setDeleted(false).
                            setParticipants("").
                            setRemoteKey("").
                            setType(0);
        ImConversationData conversation = builder.createImConversationData();
        addConversation(conversation);

        listConversations.add(conversation);

    }

    public void addXConversations(int aNoOfConversations) {
        for (int i = 0; i < aNoOfConversations; i++) {
            addOneConversation(i);
        }
    }

    /**
     * Remote address ends in the conversation id, e.g. id 7 gives "remote_address@domain7"; a null
     * id gives "remote_address@domainnull" through string concatenation.
     */
    public void addOneMessage( int aIndex, Long aConversationId ) {
        InstantMessageData.InstantMessageDataBuilder builder= new InstantMessageData.InstantMessageDataBuilder();
        builder.setTime(System.currentTimeMillis()).
                            setModTime( System.currentTimeMillis() ).
                            setConversationId( aConversationId ).
                            setMessage("Message text" + aIndex).
                            setRemoteAddress("remote_address@domain" + aConversationId).
                            setDeleted(false).
                            setError(0).
                            setExternalId("").
                            setFilePath("").
                            setFileSize(0L).
                            setFileTransferState(0).
                            setServerId(0l).
                            setStatus(0).
                            setSyncRev(-1l).
                            setXmppThreadId("");
        addMessage(builder.createInstantMessageData());
    }

    /**
     * Adds the messages one at a time, so the store is called aNoOfMessages times;
     * addBulkXMessagesToOneConversation does the same work with a single addMessages call.
     */
    public void addXMessagesToOneConversation( int aNoOfMessages, Long aConversationId) {
        for (int i = 0; i < aNoOfMessages; i++) {
            addOneMessage(i, aConversationId);
        }
    }

    public void addBulkXMessagesToOneConversation( int aNoOfMessages, Long aConversationId) {
        List<InstantMessageData> insantMessagesData = new ArrayList<InstantMessageData>();
        for (int i = 0; i < aNoOfMessages; i++) {
            insantMessagesData.add(createMessages(i, aConversationId));

        }
        addMessages(insantMessagesData);
    }

    /**
     * The list ends up with twice aNoOfMessages entries: first the status-10 messages, then the
     * status-4 ones. For example, 3 gives 6 messages whose texts "Message text0" to "Message
     * text2" each appear twice.
     */
    public void addBulkUnreadXMessagesToOneConversation( int aNoOfMessages, Long aConversationId) {
        List<InstantMessageData> insantMessagesData = new ArrayList<InstantMessageData>();
        for (int i = 0; i < aNoOfMessages; i++) {
            insantMessagesData.add(createUnreadMessages(i, aConversationId));

        }
        for (int i = 0; i < aNoOfMessages; i++) {
            insantMessagesData.add(createOutgoingMessages(i, aConversationId));

        }
        addMessages(insantMessagesData);
    }

    /**
     * Builds the same record as createMessages, including status 4, and does not store it.
     */
    public InstantMessageData createOutgoingMessages( int aIndex, Long aConversationId ) {
        InstantMessageData.InstantMessageDataBuilder builder= new InstantMessageData.InstantMessageDataBuilder();
        builder.setTime(System.currentTimeMillis()).
                setModTime( System.currentTimeMillis() ).
                setConversationId( aConversationId ).
                setMessage("Message text" + aIndex).
                setRemoteAddress("remote_address@domain" + aConversationId).
                setDeleted(false).
                setError(0).
                setExternalId("").
                setFilePath("").
                setFileSize(0L).
                setFileTransferState(0).
                setServerId(0l).
                setStatus(4).
                setSyncRev(-1l).
                setXmppThreadId("");
        InstantMessageData instantMessageData = builder.createInstantMessageData();

        return instantMessageData;
    }


    public InstantMessageData createMessages( int aIndex, Long aConversationId ) {
        InstantMessageData.InstantMessageDataBuilder builder= new InstantMessageData.InstantMessageDataBuilder();
        builder.setTime(System.currentTimeMillis()).
                setModTime( System.currentTimeMillis() ).
                setConversationId( aConversationId ).
                setMessage("Message text" + aIndex).
                setRemoteAddress("remote_address@domain" + aConversationId).
                setDeleted(false).
                setError(0).
                setExternalId("").
                setFilePath("").
                setFileSize(0L).
                setFileTransferState(0).
                setServerId(0l).
                setStatus(4).
                setSyncRev(-1l).
                setXmppThreadId("");
        InstantMessageData instantMessageData = builder.createInstantMessageData();

        return instantMessageData;
    }

    /**
     * Differs from createMessages only in status 10; the message is returned, not stored.
     */
    public InstantMessageData createUnreadMessages( int aIndex, Long aConversationId ) {
        InstantMessageData.InstantMessageDataBuilder builder= new InstantMessageData.InstantMessageDataBuilder();
        builder.setTime(System.currentTimeMillis()).
                setModTime( System.currentTimeMillis() ).
                setConversationId( aConversationId ).
                setMessage("Message text" + aIndex).
                setRemoteAddress("remote_address@domain" + aConversationId).
                setDeleted(false).
                setError(0).
                setExternalId("").
                setFilePath("").
                setFileSize(0L).
                setFileTransferState(0).
                setServerId(0l).
                setStatus(10).
                setSyncRev(-1l).
                setXmppThreadId("");
        InstantMessageData instantMessageData = builder.createInstantMessageData();

        return instantMessageData;
    }

    /**
     * Adds conversations times aNoOfMessages messages, one call each, using the id each listed
     * conversation reports at that moment.
     */
    public void addXMessagesToEachConversation( int aNoOfMessages ) {
        for (ImConversationData convList : listConversations) {
            for(int i = 0; i< aNoOfMessages; i++){
                addOneMessage(i, convList.getId());
            }

        }
    }

    /**
     * Each pair is read as (account id, display name). Conversations are only collected, then the
     * entire listConversations, not only the ones from these pairs, goes to addConversations in
     * one call.
     */
    public void createIMHistory(ArrayList<Pair<String, String>> aListImHistory) {
        for ( Pair<String, String> imHistory: aListImHistory) {
            String account = imHistory.first;
            String dispName = imHistory.second;
            createConversation(account, dispName);
        }
        addConversations(listConversations);
    }

    /**
     * Participants hold an XMPP buddy key built from account and display name, while the remote
     * key is a fixed text and the type is 1; the record is not stored here.
     */
    private void createConversation(String aAccount, String aDisName) {
        ImConversationData.ImConversationDataBuilder builder = new ImConversationData.ImConversationDataBuilder();
        builder.setModTime(System.currentTimeMillis()).
                setDisplayName(aDisName).
                setAccountId(aAccount).
                setContactId(0).
                setDeleted(false).
                setParticipants(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, aAccount, aDisName)).
                setRemoteKey("missing remote key").
                setType(1);

        ImConversationData conversationData = builder.createImConversationData();
        listConversations.add(conversationData);
    }

    /**
     * The observer callbacks from here on do nothing, except onBulkConversationsAdded.
     */
    @Override
    public void onConversationAdded( ImConversationData aAdded ) {

    }

    @Override
    public void onConversationUpdated(Long convId) {

    }

    @Override
    public void onConversationRemoved(ImConversationData imConversationData) {

    }

    @Override
    public void onOwnerIsChanged(){
    }


    @Override
    public void onMessageAdded(Long messageId, InstantMessageData aAdded) {

    }

    @Override
    public void onMessageUpdated(InstantMessageData aUpdated) {

    }

    @Override
    public void onMessageRemoved(InstantMessageData aRemoved) {

    }


    @Override
    public void onCounterUpdated() {

    }

    @Override
    public void onComposingEvent( Long convId, boolean aIsComposing ) {

    }

    @Override
    public void onMessagesMarkedRead( Integer count) {

    }

    @Override
    public void onMessagesFetched() {

    }

    @Override
    public void onMessagesRead( List<InstantMessageData> aList ) {

    }

    @Override
    public void onBulkMessagesRemoved(List<InstantMessageData> aRemoved) {

    }

    @Override
    public void onBulkMessagesAdded(final HashMap<Long, InstantMessageData> messages) {

    }

    @Override
    public void onConversationMarkedRead( ImConversationData aConversation ) {

    }

    @Override
    public void onMessagesUpdated( List<InstantMessageData> aInstantMessageData ) {

    }

    /**
     * Map keys are used as conversation ids for the generated messages; each conversation gets
     * NO_OF_MESSAGES messages, added with one addMessages call per conversation.
     */
    @Override
    public void onBulkConversationsAdded(final HashMap<Long, ImConversationData> aAdded) {

        for (Map.Entry<Long, ImConversationData> conversation : aAdded.entrySet()) {
            listMessages = new ArrayList<InstantMessageData>();
            for (int i =0; i < NO_OF_MESSAGES; i++) {
                // listMessages starts empty for each conversation, so each addMessages call passes
                // only the NO_OF_MESSAGES messages of that conversation.
                listMessages.add(createMessage(conversation.getKey(), conversation.getValue()));
            }
            addMessages(listMessages);
        }
    }

    /**
     * Remote address is the first key returned by the parsed participant set; an empty set makes
     * next() throw NoSuchElementException. The text suffix is random in 0 to NO_OF_MESSAGES, so
     * texts can repeat within a conversation.
     */
    private InstantMessageData createMessage(Long aConversationId, ImConversationData aConversation) {
        Set<String> setParticipants = BuddyKeyUtils.getBuddyKeysFromString(aConversation.getParticipants());
        String remoteAddress = setParticipants.iterator().next();
        long randomDate = generateRandomTime();

        InstantMessageData.InstantMessageDataBuilder builder = new InstantMessageData.InstantMessageDataBuilder();
        builder.setTime(randomDate).
                setModTime( randomDate ).
                setConversationId( aConversationId ).
                setMessage("Message text" + randBetween(0, NO_OF_MESSAGES)).
                setRemoteAddress(remoteAddress).
                setDeleted(false).
                setError(0).
                setExternalId("").
                setFilePath("").
                setFileSize(0L).
                setFileTransferState(0).
                setServerId(0l).
                setStatus(randStatus()).
                setSyncRev(-1l).
                setXmppThreadId("");
        InstantMessageData instantMessageData = builder.createInstantMessageData();

        return instantMessageData;
    }

    /**
     * Month is zero-based as in Calendar, 0 to 11. The calendar is built on day 1 first so
     * getActualMaximum gives that month's real length, e.g. month 1 of a leap year gives 29, and
     * the day is drawn within it. The constructor zeroes the time fields, set does not touch
     * milliseconds, so the result always has 0 ms, in the default time zone.
     */
    private long generateRandomTime() {
        int year = randBetween( 2015, 2017 );
        int month = randBetween( 0, 11 );
        int hour = randBetween( 0, 23 );
        int min = randBetween( 0, 59 );
        int sec = randBetween( 0, 59 );
        GregorianCalendar gc = new GregorianCalendar( year, month, 1 );
        int day = randBetween( 1, gc.getActualMaximum( gc.DAY_OF_MONTH ) );
        gc.set( year, month, day, hour, min, sec );
        return gc.getTimeInMillis();
    }

    /**
     * Both bounds are inclusive through rounding, but they are half as likely as inner values. For
     * (0, 2), random*2 in [0, 2) rounds to 0 below 0.5, 1 up to 1.5 and 2 above it, giving 25%,
     * 50% and 25%.
     */
    public int randBetween(int start, int end) {
        return start + (int) Math.round(Math.random() * (end - start));
    }

    /**
     * Returns 4 or 11 with equal chance; a new Random is created on every call.
     */
    public int randStatus(){
        List<Integer> listStatus = new ArrayList<>();
        listStatus.add(4);
        listStatus.add(11);
        Random random = new Random();

        return listStatus.get(random.nextInt(listStatus.size()));
    }
}
