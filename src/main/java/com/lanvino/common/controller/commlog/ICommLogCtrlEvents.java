package com.lanvino.common.controller.commlog;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.calllog.CallLogApi;
import com.lanvino.common.controller.commlog.local.LocalCallLogController;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the rest of the app can make of the call log controller. Most are deprecated in favour
 * of getApi.
 */
public interface ICommLogCtrlEvents
{
	/**
	 * Create new call log in Bria
	 * @param pCommLog log that is about to be recorded
	 */
	@Deprecated
	void createNewLog(ICommLog pCommLog);

	/**
	 * Schedules call reminder and shows a popup notification
	 * @param displayName - the contact's display name
	 * @param scheduledDate - the date the reminder is set for
	 * @param reminderText - the text the reminder shows
	 */
	void scheduleCallReminder(@NonNull String displayName, @NonNull String scheduledDate, @NonNull String reminderText,
			@Size(min = 1000) int delayInMilliseconds);

	/**
	 * Return from local call log a call log entry that matches provided parameters
	 * @param pAccount - account used in the call
	 * @param remoteContact - remote user in the call
	 * @return CommLog entry if matching record was found, null otherwise 
	 */
	@Deprecated
	CommLog generateCallLog(Account pAccount, String remoteContact);

	/**
	 * Clears call log in Bria 
	 */
	@Deprecated
	void deleteAllLog();

	/**
	 * Clears calls from call log that match provided call status
	 * @param callStatus - entries where call status field equals this int value ({@see DIRECTION_INCOMING} or {@see DIRECTION_OUTGOING}) will be erased
	 */
	@Deprecated
	void deleteCallLogByStatus(int callStatus);

	/**
	 * Deletes a single call log entry
	 */
	@Deprecated
	void deleteLog(int pId, String pRecordingFile, int callStatus);

	/**
	 * Updates phone type({@link com.lanvino.common.controller.contacts.PhoneInfo})
	 */
	@Deprecated
	int updateNumberType(String pNumberType, @NonNull String commlogContactId);

	
	@Deprecated
	int markAllRead();
	
	@Deprecated
	int updateContactIdByPhoneNameAndNumber(String name, String number, @NonNull String contactId);
	
	@Deprecated
	int updateContactNameById(String name, @NonNull String commlogContactId);
	
	@Deprecated
	int updateXMPPBuddies(ArrayList<XmppBuddy> pBuddies, CallLogDataObject pLogObject);
	
	@Deprecated
	void addContactTypeForNumber(String number, Contact.Type type);
	
	@Deprecated
	List<CallLogDataObject> getAllCallLogs();

	@Deprecated
	int getListSize();

	@Deprecated
	void refreshCallList();

	@Deprecated
	int updateGenericList(CallLogDataObject item);
	
	@Deprecated
	List<GenbandFriendDataObject> checkGenbandOnly(CallLogDataObject item);
	
	@Deprecated
	int updateGenband(List<GenbandFriendDataObject> pNetIds, CallLogDataObject pLogObject);
	
	@Deprecated
	ArrayList<XmppBuddy> checkXMPPBuddiesOnly(CallLogDataObject pLogObject);
	
	@Deprecated
	int getCommLogItemPositionByID(int pId);

	@Deprecated
	CallLogDataObject getCommLogItemById(int pId);
	
	@Deprecated
	CallLogDataObject getCommLogItem(int pPosition);
	
	@Deprecated
	boolean deleteRecordingFile(int pId, String pRecording);
	
	@Deprecated
	CallLogDataObject getLastDialedItem();

	@Deprecated
    int getMissedCallCount();

	@Deprecated
    CallLogDataObject getLastMissedCall();

	@Deprecated
	void setCallLogFilterType(final LocalCallLogController.ECallLogFilterType pCallLogFilterType);

	@Deprecated
	void reloadCommLogData();
	
	/**
	 * Returns number that can be used (Optimized)
	 */
	@Deprecated
	String getNumberWithDomain(CallLogDataObject pCallLog);
	
	/**
	 * Returns number that can be used (Optimized)
	 */
	@Deprecated
	String getNumberWithoutDomain(CallLogDataObject pCallLog);
	
	@Deprecated
	String getSanitizedNumberWithDomain(CallLogDataObject pCallLog);

	@Deprecated
	String getSanitizedNumberWithoutDomain(CallLogDataObject pCallLog);
	
	/**
	 * Access point for call log operations that are not deprecated.
	 */
	CallLogApi getApi();

}
