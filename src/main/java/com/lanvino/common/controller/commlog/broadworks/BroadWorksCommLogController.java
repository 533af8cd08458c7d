/*
 * Keeps an in-memory call log fetched from a BroadWorks XSI server, hands it to observers either
 * whole or reduced to missed calls, and mirrors local deletions to the server on background
 * threads. reloadCommLogData chooses the enhanced or basic call-log service from what service
 * management reports, refills mAllData, and records which service worked in
 * mCurrentCallLogServiceAPI; the delete paths later use that same service. The read state of
 * missed calls is stored in a settings map keyed by external entry id. The map is rebuilt after
 * every reload and after deletions that touch missed entries, and each write tells observers the
 * new unread count. onStartCtrl must run before anything else, because it sets mController and
 * mSettingsCtrl, which every other path reads.
 */
package com.lanvino.common.controller.commlog.broadworks;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.calllog.CallLogApi;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.commlog.ICommLog;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.commlog.local.LocalCallLogController.ECallLogFilterType;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager;
import com.lanvino.common.util.broadworks.BroadWorksException;
import com.lanvino.common.util.broadworks.BroadWorksObjectConversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BroadWorksCommLogController extends RCtrlBase<ICommLogCtrlObserver, ICommLogCtrlEvents>
        implements ICommLogCtrlEvents, IAccountsCtrlObserver, ISettingsObserver {

    private static final String TAG = "BroadWorksCommLogController";
    private IController mController = null;
    private ISettingsCtrlActions mSettingsCtrl = null;
    /**
     * Synchronized because the reload thread swaps its contents while other threads read it; the
     * swap and refreshCallList's filtering both hold this list's lock.
     */
    private List<CallLogDataObject> mAllData = Collections.synchronizedList(new ArrayList<CallLogDataObject>());
    /**
     * Filled only under the MISSED filter; under ALL it stays empty and getData serves mAllData
     * instead.
     */
    private List<CallLogDataObject> mFilteredData = new ArrayList<CallLogDataObject>();
    private ECallLogFilterType mCallLogFilterType = ECallLogFilterType.ALL;
    /**
     * Only changes to BroadWorksEnabled are delivered to onSettingsChanged.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.BroadWorksEnabled);
    /**
     * Each of the three thread fields doubles as a busy flag: while it is non-null, a new request
     * of the same kind is dropped, not queued, and the runnable clears the field when it finishes.
     */
    private Thread mRunningDeleteCallLogByStatusThread = null;
    private Thread mRunningDeleteCallLogByIdThread = null;
    private Thread mRunningReloadCallLogDataThread = null;
    private enum CallLogServiceAPI { NONE, BASIC, ENHANCED };
    /**
     * Written only by the reload thread; it stays NONE until a reload finishes, so a delete issued
     * before then changes the local list but only logs a warning for the server side.
     */
    private CallLogServiceAPI mCurrentCallLogServiceAPI = CallLogServiceAPI.NONE;
    /**
     * Keeps the degraded-service toast to at most one showing for the life of this controller.
     */
    private boolean mIsServiceDegradedMessageShown = false;

    public BroadWorksCommLogController(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);

        mController = rootController;
        mSettingsCtrl = mController.getSettingsCtrl().getEvents();
        mController.getSettingsCtrl().getEvents().attachObserver(this, mObservedSettings);

        // The accounts observer and the initial filter are set up here only when BroadWorks is
        // enabled; otherwise onSettingsChanged does it once the setting turns on.
        if (mController.getBroadworksCtrl().getEvents().isBroadworksEnabled()) {
            mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
            // This only rebuilds the view from whatever is in mAllData and notifies observers; it
            // does not fetch from the server.
            setCallLogFilterType(ECallLogFilterType.ALL);
        }
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();

        // Only the settings observer is detached here; the accounts observer was attached as a
        // weak reference.
        mController.getSettingsCtrl().getEvents().detachObserver(this);
    }

    @Override
    public CallLogApi getApi() {
        return mController.getLocalCommLogCtrl().getEvents().getApi();
    }

    @Override
    public CallLogDataObject getCommLogItemById(int id) {
        // Searches the full list whatever the filter, matching the internal id rather than the
        // external entry id.
        if (mAllData != null) {
            for (CallLogDataObject dto : mAllData) {
                if (dto.getId() == id) {
                    return dto;
                }
            }
        }
        return null;
    }

    @Override
    public CallLogDataObject getCommLogItem(int position) {
        // The position indexes the current view (filtered or full), so positions from the UI must
        // come from the same filter; an empty view gives null.
        return (getListSize() == 0 ? null : getData().get(position));
    }

    @Override
    public int getCommLogItemPositionByID(int id) {
        // Under the MISSED filter, an entry that is not a missed call gives -1 even though it
        // exists in mAllData.
        List<CallLogDataObject> data = getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CallLogDataObject dto = data.get(i);
                if (dto.getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getListSize() {
        return (getData() == null ? 0 : getData().size());
    }

    private List<CallLogDataObject> getData() {
        // Every filter type except MISSED shows the full list.
        return (mCallLogFilterType == ECallLogFilterType.MISSED ? mFilteredData : mAllData);
    }

    @Override
    public void deleteAllLog() {
        // -1 matches every call status
        deleteCallLogByStatus(-1);
    }

    @Override
    public boolean deleteRecordingFile(int recordId, String path) {
        return true;
    }

    /**
     * Optimistic delete: the entry leaves the local list at once, and the server delete follows on
     * a worker thread; if the server fails, a full reload restores what the server still holds.
     */
    @Override
    public void deleteLog(int id, String path, @CallLogDataObject.ECallTypes int callStatus) {
        // A second delete by id while one is running is ignored entirely, including the local
        // removal.
        if (mRunningDeleteCallLogByIdThread != null) {
            return;
        }

        CallLogDataObject dto = null;
        for (CallLogDataObject d : mAllData) {
            if (d.getId() == id) {
                dto = d;
                break;
            }
        }
        if (dto == null) {
            return;
        }

        // Captured before removal because the server identifies entries by this id, not by the
        // local id.
        final String externalEntryId = dto.getExternalEntryId();
        mAllData.remove(dto);
        refreshCallList();
        // The callStatus argument decides this, not the entry's stored status; rebuilding the map
        // drops the removed id, so the unread count falls if that entry was unread.
        if (callStatus == 2) {
            updateMissedCallsIdMap(mAllData);
        }

        Runnable runnable = () -> {
            try {
                // Fetching the account may throw BroadWorksException, which lands in the catch
                // below, like server errors.
                Account account = getBroadWorksAccount();
                final String userName = account.getStr(EAccountSetting.BwUserName);
                final String password = account.getStr(EAccountSetting.BwPassword);
                final String domain = account.getStr(EAccountSetting.Domain);
                final String serverBaseUri = mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer);

                // Uses whichever service the last reload succeeded with.
                switch (mCurrentCallLogServiceAPI)
                {
                    case ENHANCED:
                        BroadWorksConnectionManager.deleteEnhancedCallLog(callStatus, externalEntryId, userName, domain, password, serverBaseUri);
                        break;
                    case BASIC:
                        BroadWorksConnectionManager.deleteBasicCallLog(callStatus, externalEntryId, userName, domain, password, serverBaseUri);
                        break;
                    case NONE:
                    default:
                        Log.w(TAG, "Failed to delete call log ["+callStatus+", id="+externalEntryId+"] - service unavailable!");
                        break;
                }
            }
            catch (BroadWorksException e) {
                showMessage(e.getMessage());

                // Reload everything to ensure synchronization
                reloadCommLogData();
            }

            // Cleared after both success and a caught BroadWorksException, so the next delete by
            // id can start.
            mRunningDeleteCallLogByIdThread = null;
        };

        mRunningDeleteCallLogByIdThread = new Thread(runnable, "DeleteCallLogByIdThread");
        mRunningDeleteCallLogByIdThread.start();
    }

    @Override
    public void deleteCallLogByStatus(@CallLogDataObject.ECallTypes int callStatus) {
        if (mRunningDeleteCallLogByStatusThread != null) {
            return;
        }

        // A status of -1 empties the local list in one step; any other value removes only the
        // entries with that status.
        if (callStatus == -1) {
            mAllData.clear();
        } else {
            Iterator<CallLogDataObject> allCallsIterator = mAllData.iterator();
            while (allCallsIterator.hasNext()) {
                CallLogDataObject dto = allCallsIterator.next();
                if (dto.getCallStatus() == callStatus) {
                    allCallsIterator.remove();
                }
            }
        }
        refreshCallList();

        // Status 2 is the one the missed filter selects; after clearing everything the map comes
        // out empty, so the unread count drops to 0.
        if (callStatus == -1 || callStatus == 2) {
            updateMissedCallsIdMap(mAllData);
        }

        Runnable runnable = () -> {
            try {
                Account account = getBroadWorksAccount();
                final String userName = account.getStr(EAccountSetting.BwUserName);
                final String password = account.getStr(EAccountSetting.BwPassword);
                final String domain = account.getStr(EAccountSetting.Domain);
                final String serverBaseUri = mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer);

                switch (mCurrentCallLogServiceAPI)
                {
                    case ENHANCED:
                        BroadWorksConnectionManager.deleteEnhancedCallLogs(callStatus, userName, domain, password, serverBaseUri);
                        break;
                    case BASIC:
                        BroadWorksConnectionManager.deleteBasicCallLogs(callStatus, userName, domain, password, serverBaseUri);
                        break;
                    case NONE:
                    default:
                        Log.w(TAG, "Failed to delete call logs ["+callStatus+"] - service unavailable!");
                        break;
                }
            }
            catch (BroadWorksException e) {
                showMessage(e.getMessage());

                // Reload everything to ensure synchronization
                reloadCommLogData();
            }

            mRunningDeleteCallLogByStatusThread = null;
        };

        // Same optimistic pattern as deleteLog: the local list is already trimmed, and the server
        // call runs here, with a reload on failure.
        mRunningDeleteCallLogByStatusThread = new Thread(runnable, "DeleteCallLogByStatusThread");
        mRunningDeleteCallLogByStatusThread.start();
    }

    @Override
    public int markAllRead() {
        int result = 0;
        // markAllMissedCallsAsRead always fires the missed-call update; the list-update event
        // fires only when at least one entry was unread.
        int numberOfUnreadMissedCalls = markAllMissedCallsAsRead();
        if (numberOfUnreadMissedCalls > 0) {
            fireOnLogListUpdated();
        }
        return result;
    }

    @Override
    public int getMissedCallCount() {
        // Counted from the stored map, not from mAllData, so it reflects read state persisted
        // across reloads.
        return getNumberOfUnreadMissedCalls();
    }

    @Override
    public void scheduleCallReminder(@NonNull String displayName, @NonNull String scheduledDate, @NonNull String reminderText, int delayInMilliseconds) {
        throw new IllegalStateException("Empty implementation, undefined: We should not have interfaces with this many methods");
    }

    @Override
    public void createNewLog(ICommLog commLog) {
        // Invalid logs are ignored; valid ones are not added locally, and a server reload brings
        // the list up to date.
        if (!commLog.validateCallLog()) {
            return;
        }

        reloadCommLogData();
    }

    @Override
    synchronized public void reloadCommLogData() {
        if (mRunningReloadCallLogDataThread != null) {
            return;
        }

        Runnable runnable = () -> {
            try {
                Account account = getBroadWorksAccount();
                final String userName = account.getStr(EAccountSetting.BwUserName);
                final String password = account.getStr(EAccountSetting.BwPassword);
                final String domain = account.getStr(EAccountSetting.Domain);
                final String serverBaseUri = mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer);

                // Stays empty when neither service is supported, so the list below is cleared.
                List<CallLogDataObject> loadedData = new ArrayList<>();

                boolean isEnhancedSupported = mController.getBWServiceMgtCtrl().getEvents().isEnhancedCallLogsSupported();
                boolean isBasicSupported = mController.getBWServiceMgtCtrl().getEvents().isBasicCallLogsSupported();

                // Enhanced is tried first, and any Exception from it switches to basic; if basic
                // then throws BroadWorksException, the outer catch handles it and sets NONE.
                if (isEnhancedSupported && isBasicSupported)
                {
                    // Both services are available: enhanced call logs with basic fallback
                    try
                    {
                        loadedData = BroadWorksObjectConversion.toDataObjects(BroadWorksConnectionManager.loadEnhancedCallLogs(userName, domain, password, serverBaseUri));
                        mCurrentCallLogServiceAPI = CallLogServiceAPI.ENHANCED;
                    }
                    catch (Exception e)
                    {
                        Log.w(TAG, "Load Enhanced call logs failed ["+e.getMessage()+"], try to switch to Basic call logs");
                        if (!mIsServiceDegradedMessageShown) {
                            mIsServiceDegradedMessageShown = true;
                            showMessage(getContext().getString(R.string.tBroadWorksServiceDegraded));
                        }
                        loadedData = BroadWorksObjectConversion.toDataObjects(BroadWorksConnectionManager.loadBasicCallLogs(userName, domain, password, serverBaseUri));
                        mCurrentCallLogServiceAPI = CallLogServiceAPI.BASIC;
                    }
                }
                else if (isEnhancedSupported)
                {
                    // Only enhanced call logs are available
                    loadedData = BroadWorksObjectConversion.toDataObjects(BroadWorksConnectionManager.loadEnhancedCallLogs(userName, domain, password, serverBaseUri));
                    mCurrentCallLogServiceAPI = CallLogServiceAPI.ENHANCED;
                }
                else if (isBasicSupported)
                {
                    // Only basic call logs are available
                    loadedData = BroadWorksObjectConversion.toDataObjects(BroadWorksConnectionManager.loadBasicCallLogs(userName, domain, password, serverBaseUri));
                    mCurrentCallLogServiceAPI = CallLogServiceAPI.BASIC;
                }
                else
                {
                    // Neither of the services are available
                    mCurrentCallLogServiceAPI = CallLogServiceAPI.NONE;
                }

                for (CallLogDataObject dto : loadedData) {
                    dto.setAccountDomain(domain);
                    String number = dto.getNumber();
                    if (!(TextUtils.isEmpty(number) || number.contains("@"))) {
                        dto.setNumber(number + "@" + domain);
                    }
                }

                // Clear, add and sort happen under one lock, so refreshCallList never filters a
                // half-filled list; getLastMissedCall and getLastDialedItem rely on the resulting
                // natural order.
                synchronized (mAllData) {
                    mAllData.clear();
                    mAllData.addAll(loadedData);
                    Collections.sort(mAllData);
                }
            }
            catch (BroadWorksException e) {
                // On failure the previous contents of mAllData are kept, not cleared.
                showMessage(e.getMessage());
                mCurrentCallLogServiceAPI = CallLogServiceAPI.NONE;
            }

            // Runs after both success and failure, so observers always hear that the reload
            // finished.
            refreshCallList();
            updateMissedCallsIdMap(mAllData);

            mRunningReloadCallLogDataThread = null;
        };

        mRunningReloadCallLogDataThread = new Thread(runnable, "ReloadCallLogDataThread");
        mRunningReloadCallLogDataThread.start();
    }

    /**
     * Called from worker threads too; the toast is raised through a coordinated event rather than
     * shown directly.
     */
    private void showMessage(String messageText) {
        Log.w(TAG, messageText);
        Bundle data = new Bundle(1);
        data.putString("SHOW_TOAST_KEY", messageText);
        sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, data);
    }

    private void fireOnLogListUpdated() {
        notifyObserver(observer -> observer.onLogListUpdated());
    }

    private void fireOnMissedCallListUpdated(final int numUnreadMissed) {
        notifyObserver(observer -> observer.onMissedCallListUpdated(numUnreadMissed));
    }

    private Account getBroadWorksAccount() throws BroadWorksException {
        return mController.getBroadworksCtrl().getEvents().getBroadWorksAccount();
    }

    private Map<String, Boolean> getMissedCallsIdMap() {
        // The value is true for unread; the settings layer may return null when nothing has been
        // stored yet.
        return mSettingsCtrl.getMap(ESetting.BroadWorksMissedCallsIdMap, String.class, Boolean.class);
    }

    private void setMissedCallsIdMap(Map<String, Boolean> missedCallsIdMap) {
        mSettingsCtrl.set(ESetting.BroadWorksMissedCallsIdMap, missedCallsIdMap);
        // Persists first, then reports the count read back from settings, so observers see the
        // stored state.
        fireOnMissedCallListUpdated(getNumberOfUnreadMissedCalls());
    }

    /**
     * Every missed entry starts as unread; entries sharing an external id collapse into one key.
     */
    private Map<String, Boolean> getNewMissedCallsIdMap(List<CallLogDataObject> data) {
        Map<String, Boolean> missedCallsIdMap = new HashMap<>();

        for (CallLogDataObject dto : data) {
            if (dto.getCallStatus() == 2) {
                missedCallsIdMap.put(dto.getExternalEntryId(), true);
            }
        }

        return missedCallsIdMap;
    }

    private int getNumberOfUnreadMissedCalls() {
        int count = 0;

        Map<String, Boolean> missedCallsIdMap = getMissedCallsIdMap();
        if (missedCallsIdMap != null) {
            for (boolean unread : missedCallsIdMap.values()) {
                if (unread) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Counts the entries that were unread before setting every value to false, then writes the
     * same map back.
     */
    private int markAllMissedCallsAsRead() {
        int count = 0;

        Map<String, Boolean> missedCallsIdMap = getMissedCallsIdMap();
        if (missedCallsIdMap != null) {
            for (Map.Entry<String, Boolean> missedCallsItem : missedCallsIdMap.entrySet()) {
                if (missedCallsItem.getValue()) {
                    count++;
                }
                missedCallsItem.setValue(false);
            }
        }

        setMissedCallsIdMap(missedCallsIdMap);

        return count;
    }

    /**
     * Merge rule: only ids of current missed entries survive, known ids keep their stored flag,
     * and new ids start unread. Stored {A:false, B:true} with current missed entries A and C gives
     * {A:false, C:true}, an unread count of 1.
     */
    private void updateMissedCallsIdMap(List<CallLogDataObject> data) {
        Map<String, Boolean> newMissedCallsIdMap = getNewMissedCallsIdMap(data);
        Map<String, Boolean> missedCallsIdMap = getMissedCallsIdMap();

        if ((missedCallsIdMap != null) && (!missedCallsIdMap.isEmpty())) {
            // Replace new values with older known ones
            for (Map.Entry<String, Boolean> missedCallsItem : newMissedCallsIdMap.entrySet()) {
                String key = missedCallsItem.getKey();
                if (missedCallsIdMap.containsKey(key)) {
                    missedCallsItem.setValue(missedCallsIdMap.get(key));
                }
            }
        }

        setMissedCallsIdMap(newMissedCallsIdMap);
    }

    @Override
    public void setCallLogFilterType(ECallLogFilterType filterType) {
        // Switching the filter rebuilds the view from mAllData without calling the server.
        mCallLogFilterType = filterType;
        refreshCallList();
    }

    @Override
    public void refreshCallList() {
        // Cleared first so that under ALL no stale missed entries remain; observers are notified
        // for every filter type.
        mFilteredData.clear();

        if(mCallLogFilterType == ECallLogFilterType.MISSED) {
            synchronized (mAllData) {
                for(CallLogDataObject dto : mAllData) {
                    if(dto.getCallStatus() == 2) {
                        mFilteredData.add(dto);
                    }
                }
            }
        }

        fireOnLogListUpdated();
    }

    @Override
    public String getNumberWithDomain(CallLogDataObject dto) {
        // A number that already contains '@' is returned as is; otherwise the remote host wins
        // over the account domain. An empty number with no remote host becomes "@" plus the
        // account domain.
        String number = dto.getNumber();
        if (!number.contains("@")) {
            if (!TextUtils.isEmpty(dto.getRemoteHost())) {
                number = number + "@" + dto.getRemoteHost();
            } else {
                number = number + "@" + dto.getAccountDomain();
            }
        }
        return number;
    }

    @Override
    public String getNumberWithoutDomain(CallLogDataObject dto) {
        String number = dto.getNumber();
        if (number != null) {
            // Cuts at the first '@'; a number with no '@', or one starting with it, is returned
            // unchanged. "1001@host" gives "1001".
            int atIndex = number.indexOf("@");
            if (atIndex > 0) {
                number = number.substring(0, atIndex);
            }
        }
        return number;
    }

    @Override
    public CallLogDataObject getLastMissedCall() {
        // Returns the first status-2 entry in the sorted full list, ignoring the current filter.
        for (CallLogDataObject dto : mAllData) {
            if (dto.getCallStatus() == 2) {
                return dto;
            }
        }
        return null;
    }

    @Override
    public CallLogDataObject getLastDialedItem() {
        // Returns the first status-1 entry in the same full sorted list, also ignoring the filter.
        for (CallLogDataObject dto : mAllData) {
            if (dto.getCallStatus() == 1) {
                return dto;
            }
        }
        return null;
    }

    /**
     * The controller is its own events interface, so callers reach the methods above through this.
     */
    @Override public ICommLogCtrlEvents getEvents() { return this; }
    @Override public void addContactTypeForNumber(String number, Contact.Type type) { }
    /**
     * No log is built here; new entries only arrive through reloadCommLogData.
     */
    @Override public CommLog generateCallLog(Account acc, String remoteContact) { return null; }
    @Override public void onAccountStatusChanged(Account account, boolean isPushTunnel) { }
    @Override public void onAccountVMNumberChanged(VoiceMail voiceMail) { }
    @Override public void onAccountsChanged(AccountsChangeInfo accountsChangeInfo) { }
    @Override public void onBeforeOwnerChange(String newOwnerId) { }
    @Override public void onOwnerChanged() { }
    @Override public void onPrimaryAccountChanged(Account newPrimary) { }
    @Override public void onServiceConnectionStatusChanged(boolean isConnected) { }
    @Override public int updateContactIdByPhoneNameAndNumber(String name, String phoneName, String number) { return 0; }
    @Override public int updateContactNameById( String name, String commlogContactId) { return 0; }
    @Override public int updateGenband(List<GenbandFriendDataObject> genbandFriendsDataObjectList, CallLogDataObject pLogObject) { return 0; }
    @Override public int updateGenericList(CallLogDataObject item) { return 0; }
    @Override public int updateNumberType(String number, String commlogContactId) { return 0; }
    @Override public int updateXMPPBuddies(ArrayList<XmppBuddy> xmppBuddyList, CallLogDataObject pLogObject) { return 0; }
    @Override public List<GenbandFriendDataObject> checkGenbandOnly(CallLogDataObject item) { return new ArrayList<>(); }
    @Override public ArrayList<XmppBuddy> checkXMPPBuddiesOnly(CallLogDataObject pLogObject) { return new ArrayList<>(); }
    /**
     * Returns a new empty list, not mAllData; callers must use the position and id accessors above
     * to read the log.
     */
    @Override public List<CallLogDataObject> getAllCallLogs() { return new ArrayList<>(); }
    /**
     * Both sanitized number variants return null; getNumberWithDomain and getNumberWithoutDomain
     * are the working forms.
     */
    @Override public String getSanitizedNumberWithDomain(CallLogDataObject dto) { return null; }
    @Override public String getSanitizedNumberWithoutDomain(CallLogDataObject dto) { return null; }

    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        if (changedSettings.contains(ESetting.BroadWorksEnabled)) {
            // On enable, the accounts observer is attached and the view is reset to ALL, which
            // notifies observers but does not reload from the server.
            if (mController.getBroadworksCtrl().getEvents().isBroadworksEnabled()) {
                mFilteredData.clear();
                mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
                setCallLogFilterType(ECallLogFilterType.ALL);
            } else {
                // On disable, only the accounts observer is detached; mAllData and the stored
                // missed-call map stay as they were.
                mController.getAccountsCtrl().getObservable().detachObserver(this);
            }
        }
    }
}
