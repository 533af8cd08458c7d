/*
 * Represents one remote-sync session by pairing a SipRemoteSyncApi with a session handle, and
 * turns each operation into a Remotesync.RemoteSyncApi request. Each method fills one sub-message
 * and puts the session handle in its syncSession field. It then passes the request to the private
 * send, which wraps it in a Message.Api carrying the phone handle and calls SipSdk.send. Most
 * methods return the result's syncRequestHandle. Outcomes arrive later as remote-sync events, such
 * as fetchRangeComplete, that SipRemoteSyncDispatcher passes to the api's handlers. The two state
 * helpers are the exception: they set no session and return the result's handle field. Equality
 * rests on the api and the handle.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.Remotesync.RemoteSyncItem;
import com.rendator.sdk.pb.Remotesync.RemoteSyncSettings;
import com.rendator.sdk.pb.nano.Remotesync;

import java.util.List;

public class SipRemoteSync {
    private final SipRemoteSyncApi api;
    private final int sessionHandle;

    /**
     * Only wraps the values and makes no call; SipRemoteSyncApi.getRemoteSync builds wrappers this
     * way, including for each dispatched event.
     */
    public SipRemoteSync(SipRemoteSyncApi api, int handle) {
        this.api = api;
        this.sessionHandle = handle;
    }

    /**
     * Every request gets the phone handle of the owning api. The Result is returned so callers can
     * pick the field they need, either syncRequestHandle or handle.
     */
    private Result send(Remotesync.RemoteSyncApi oPreq) {
        Message.Api oApi = new Message.Api();
        oApi.remoteSync = oPreq;
        oApi.remoteSync.phoneHandle = api.getPhone().handle();
        return SipSdk.send(oApi);
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, keeping hashing consistent with equality.
        return HashUtil.hash(this.api, this.sessionHandle);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SipRemoteSync) {
            SipRemoteSync other = (SipRemoteSync) obj;
            // A wrapper created fresh for an event equals one returned by Create for the same
            // session, because only the api and the handle are compared.
            return other.api.equals(this.api) && other.sessionHandle == this.sessionHandle;
        }
        return false;
    }

    public int handle() {
        return this.sessionHandle;
    }

    public SipRemoteSyncApi getApi() {
        return api;
    }

    public long Connect() {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.connect = new Remotesync.RemoteSyncApi.Connect();
        oPreq.connect.syncSession = this.sessionHandle;
        // The returned value identifies this asynchronous request; the connection outcome comes
        // later through connectionState events.
        return send(oPreq).syncRequestHandle;
    }

    public long Disconnect() {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.disconnect = new Remotesync.RemoteSyncApi.Disconnect();
        oPreq.disconnect.syncSession = this.sessionHandle;
        return send(oPreq).syncRequestHandle;
    }

    public long ConfigureSettings(RemoteSyncSettings remoteSyncSettings) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.configureSettings = new Remotesync.RemoteSyncApi.ConfigureSettings();
        oPreq.configureSettings.syncSession = this.sessionHandle;
        oPreq.configureSettings.remoteSyncSettings = remoteSyncSettings.getNano();
        return send(oPreq).syncRequestHandle;
    }

    public long setAccounts(List<String> accounts) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.setAccounts = new Remotesync.RemoteSyncApi.SetAccounts();
        oPreq.setAccounts.syncSession = this.sessionHandle;
        // Copies the list into an array in list order; an empty list sends an empty array, and a
        // null list throws NullPointerException.
        oPreq.setAccounts.accounts = accounts.toArray(new String[accounts.size()]);
        return send(oPreq).syncRequestHandle;
    }

    public long syncItem(RemoteSyncItem itemToSync) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.syncItem = new Remotesync.RemoteSyncApi.SyncItem();
        oPreq.syncItem.syncSession = this.sessionHandle;
        oPreq.syncItem.itemToSync = itemToSync.getNano();
        return send(oPreq).syncRequestHandle;
    }

    public long syncItems(List<RemoteSyncItem> itemsToSync) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.syncItems = new Remotesync.RemoteSyncApi.SyncItems();
        oPreq.syncItems.syncSession = this.sessionHandle;
        // The array is sized to the list and filled by index, so order is kept. For example, three
        // items become an array of length 3 with each element converted by getNano.
        oPreq.syncItems.itemsToSync = new Remotesync.RemoteSyncItem[itemsToSync.size()];
        for (int i = 0; i < itemsToSync.size(); i++) {
            oPreq.syncItems.itemsToSync[i] = itemsToSync.get(i).getNano();
        }

        return send(oPreq).syncRequestHandle;
    }

    /**
     * Selects items whose revision lies between the two bounds, optionally narrowed by item types,
     * conversation and account. count and offset are sent exactly as given, for example 50 and
     * 100. returnOldestFirst is sent as the ascending flag.
     */
    public long fetchRangeRevision(long lowestRevision, long highestRevision,
                                   List<Integer> itemTypesToFetch, String conversationId, String account,
                                   boolean includeDeleted, int numberToFetch, int offset, boolean returnOldestFirst) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.fetchRangeRevision = new Remotesync.RemoteSyncApi.FetchRangeRevision();
        oPreq.fetchRangeRevision.syncSession = this.sessionHandle;
        oPreq.fetchRangeRevision.lowestRevision = lowestRevision;
        oPreq.fetchRangeRevision.highestRevision = highestRevision;
        oPreq.fetchRangeRevision.itemTypes = new int[itemTypesToFetch.size()];
        for (int i = 0; i < itemTypesToFetch.size(); i++) {
            // Each Integer is unboxed into the int array, so a null element throws
            // NullPointerException before anything is sent.
            oPreq.fetchRangeRevision.itemTypes[i] = itemTypesToFetch.get(i);
        }

        oPreq.fetchRangeRevision.conversationID = conversationId;
        oPreq.fetchRangeRevision.account = account;
        oPreq.fetchRangeRevision.includeDeleted = includeDeleted;
        oPreq.fetchRangeRevision.count = numberToFetch;
        oPreq.fetchRangeRevision.offset = offset;
        oPreq.fetchRangeRevision.ascending = returnOldestFirst;
        return send(oPreq).syncRequestHandle;
    }

    /**
     * Same shape as fetchRangeRevision, but the bounds are creation times rather than revisions.
     */
    public long fetchRangeCreatedTime(long lowestCreatedTime, long highestCreatedTime,
                                      List<Integer> itemTypesToFetch, String conversationId, String account,
                                      boolean includeDeleted, int numberToFetch, int offset, boolean returnOldestFirst) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.fetchRangeCreatedTime = new Remotesync.RemoteSyncApi.FetchRangeCreatedTime();
        oPreq.fetchRangeCreatedTime.syncSession = this.sessionHandle;
        oPreq.fetchRangeCreatedTime.lowestCreatedTime = lowestCreatedTime;
        oPreq.fetchRangeCreatedTime.highestCreatedTime = highestCreatedTime;
        oPreq.fetchRangeCreatedTime.itemTypes = new int[itemTypesToFetch.size()];
        for (int i = 0; i < itemTypesToFetch.size(); i++) {
            // Unboxing here also throws NullPointerException on a null element.
            oPreq.fetchRangeCreatedTime.itemTypes[i] = itemTypesToFetch.get(i);
        }

        oPreq.fetchRangeCreatedTime.conversationID = conversationId;
        oPreq.fetchRangeCreatedTime.account = account;
        oPreq.fetchRangeCreatedTime.includeDeleted = includeDeleted;
        oPreq.fetchRangeCreatedTime.count = numberToFetch;
        oPreq.fetchRangeCreatedTime.offset = offset;
        oPreq.fetchRangeCreatedTime.ascending = returnOldestFirst;
        return send(oPreq).syncRequestHandle;
    }

    /**
     * This overload fills only the client-created time bounds and paging and leaves
     * conversationIDs unset. The list overload below fills only the IDs, though both use the same
     * FetchConversations message.
     */
    public long fetchConversations(long lowestCreatedTime, long highestCreatedTime, int numberToFetch, int offset) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.fetchConversations = new Remotesync.RemoteSyncApi.FetchConversations();
        oPreq.fetchConversations.syncSession = this.sessionHandle;
        oPreq.fetchConversations.lowestClientCreatedTime = lowestCreatedTime;
        oPreq.fetchConversations.highestClientCreatedTime = highestCreatedTime;
        oPreq.fetchConversations.count = numberToFetch;
        oPreq.fetchConversations.offset = offset;
        return send(oPreq).syncRequestHandle;
    }

    public long fetchConversations(List<String> conversationIds) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.fetchConversations = new Remotesync.RemoteSyncApi.FetchConversations();
        oPreq.fetchConversations.syncSession = this.sessionHandle;
        // Copies the IDs in order; an empty list sends an empty array.
        oPreq.fetchConversations.conversationIDs = conversationIds.toArray(new String[conversationIds.size()]);
        return send(oPreq).syncRequestHandle;
    }

    /**
     * Sends both serverId and clientId together with the read and deleted flags and the state
     * value, all as given.
     */
    public long updateItem(long serverId, String clientId, boolean read, boolean deleted, int state) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.updateItem = new Remotesync.RemoteSyncApi.UpdateItem();
        oPreq.updateItem.syncSession = this.sessionHandle;
        oPreq.updateItem.serverID = serverId;
        oPreq.updateItem.clientID = clientId;
        oPreq.updateItem.itemRead = read;
        oPreq.updateItem.itemDeleted = deleted;
        oPreq.updateItem.itemState = state;
        return send(oPreq).syncRequestHandle;
    }

    public long getMessageCount(String accountId, List<Integer> types) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.getMessageCount = new Remotesync.RemoteSyncApi.GetMessageCount();
        oPreq.getMessageCount.syncSession = this.sessionHandle;
        oPreq.getMessageCount.accountID = accountId;
        oPreq.getMessageCount.types = new int[types.size()];
        for (int i = 0; i < types.size(); i++) {
            // Unboxes each type value; a null element throws NullPointerException.
            oPreq.getMessageCount.types[i] = types.get(i);
        }
        return send(oPreq).syncRequestHandle;
    }

    /**
     * highestCreatedTime becomes highestClientCreatedTime. markRead and markDeleted become the
     * setItemsRead and setItemsDeleted flags for the conversation.
     */
    public long updateConversation(String accountId, String conversationId,
                                   long highestCreatedTime, boolean markRead, boolean markDeleted) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.updateConversation = new Remotesync.RemoteSyncApi.UpdateConversation();
        oPreq.updateConversation.syncSession = this.sessionHandle;
        oPreq.updateConversation.accountID = accountId;
        oPreq.updateConversation.conversationID = conversationId;
        oPreq.updateConversation.highestClientCreatedTime = highestCreatedTime;
        oPreq.updateConversation.setItemsRead = markRead;
        oPreq.updateConversation.setItemsDeleted = markDeleted;
        return send(oPreq).syncRequestHandle;
    }

    /**
     * No syncSession is set, so the request does not depend on this session. The answer is read
     * from the result's handle field rather than syncRequestHandle.
     */
    public int setStateDeliveryBitsHelper(int deliveryStatus, int itemState) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.setStateDeliveryBitsHelper = new Remotesync.RemoteSyncApi.SetStateDeliveryBitsHelper();
        oPreq.setStateDeliveryBitsHelper.deliveryStatus = deliveryStatus;
        oPreq.setStateDeliveryBitsHelper.itemState = itemState;
        return send(oPreq).handle;
    }

    /**
     * Like the setter helper, it sends only itemState and returns the result's handle field as the
     * answer.
     */
    public int getStateDeliveryStatusHelper(int itemState) {
        Remotesync.RemoteSyncApi oPreq = new Remotesync.RemoteSyncApi();
        oPreq.getStateDeliveryStatusHelper = new Remotesync.RemoteSyncApi.GetStateDeliveryStatusHelper();
        oPreq.getStateDeliveryStatusHelper.itemState = itemState;
        return send(oPreq).handle;
    }

}
