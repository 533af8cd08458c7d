/*
 * Callbacks through which a local IM store reports its changes. These cover conversations and
 * messages added, updated or removed, whether singly, as lists or as HashMaps keyed by Long, along
 * with read and mark-read events and a general data-changed notice. The methods parallel the
 * observables in IImData; for example, localBulkMessagesAdded and getObservableOnBulkMessagesAdded
 * both use HashMap<Long, InstantMessageData>.
 */
package com.lanvino.common.controller.im.refactoring;

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IImLocalStorageObserver {
    void localDataChanged(Object data);
    void localConversationAdded(ImConversationData conversationData);
    void localBulkConversationsAdded(HashMap<Long, ImConversationData> conversations);
    void localConversationListAdded(ArrayList<ImConversationData> list);
    void localConversationUpdated(ImConversationData data);
    void localConversationRemoved(ImConversationData data);
    /**
     * Takes the conversation id separately from the message data.
     */
    void localMessageAdded(Long convId, InstantMessageData data);
    void localBulkMessagesAdded(HashMap<Long, InstantMessageData> data);
    void localListMessagesAdded(List<InstantMessageData> data);
    void localMessageUpdated(InstantMessageData data);
    void localListMessagesRemoved(List<InstantMessageData> data);
    void localMessageRemoved(InstantMessageData data);
    void localMessagesMarkedRead(Integer count);
    void localMessagesRead(List<InstantMessageData> readMessages);
    void localMessagesUpdated(List<InstantMessageData> updateImData);
}
