/*
 * Callbacks for observers of contact changes: friend list, directory list, friend presence, and
 * community find results carrying integer account ids.
 */
package com.lanvino.common.controller.contacts.genband;

import com.lanvino.common.controller.IRealCtrlObserver;

import java.util.List;

public interface IGenbandContactCtrlObserver extends IRealCtrlObserver
{

	void onFriendsContactListUpdated();

	void onDirectoryContactListUpdated();

    void onFriendsContactListPresenceChanged();

	void onCommunityFind(List<Integer> account_ids);
}
