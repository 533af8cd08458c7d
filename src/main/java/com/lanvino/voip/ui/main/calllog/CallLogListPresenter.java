/*
 * Presents the call log as a filtered list and turns taps and menu choices into controller calls
 * or presenter events for the view. The inner data provider converts each stored entry into a
 * CallLogListItem, and the filter is changed through the controller on a background thread.
 * onCreate attaches the settings observer and subscribes to contact changes, start picks the first
 * filter, and onDestroy undoes both and stops background work. A background updater re-matches the
 * visible entries against contacts on its own thread, is restarted whenever contacts change, and
 * asks the controller to refresh when anything changed. Most item actions resolve a list position
 * to a data object through getCallLogEntry and pass it to the base class helpers.
 */
package com.lanvino.voip.ui.main.calllog;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.analytics.AnalyticsControllerConstants;
import com.lanvino.common.controller.analytics.generic.GenericAnalyticsController;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.local.LocalCallLogController;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.CallLogListItem;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Registered as a settings observer only for the keys in mObservedSettings, from onCreate until
 * onDestroy.
 */
public class CallLogListPresenter extends AbstractCallLogPresenter implements ISettingsObserver {
    private static final String TAG = "CallLogListPresenter";
    /**
     * Bundle key under which listItemClicked passes the clicked entry's id along with
     * GO_TO_CALL_LOG_DETAILS.
     */
    private static final String KEY_CALL_LOG_ID = "KEY_CALL_LOG_ID";

    /**
     * Written only in the completion callback of setFilterType, after the controller has switched.
     * Until then, reads during a switch still return the previous filter.
     */
    @NonNull
    private FilterType mFilterType = FilterType.ALL;
    @NonNull
    private CallLogUpdater mUpdater;
    @NonNull
    private CallLogDataProvider mDataProvider;
    @Nullable
    private Disposable mCallLogFilterTypeDisposable;
    @Nullable
    private Disposable mContactsObserverDisposable;
    /**
     * Must stay in step with the keys tested in onSettingsChanged; a key added here but not there
     * will not refresh the list.
     */
    @NonNull
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.ShowUriDomain, ESetting.FeaturePhoneNumberFormatting,
            ESetting.FeatureCallRecording, ESetting.CallRecordingEnabled);
    /**
     * Set by listItemClicked and never cleared. The delete actions compare against it to decide
     * whether the entry that the details view shows has just been removed.
     */
    private CallLogDataObject mLastClickedCallLogDataObject = null;


    /**
     * Events sent to the view. CONFERENCE_CALL, CONFERENCE_CALL_DIALOG and SHOW_CALL_ACTION_DIALOG
     * carry the item index, and GO_TO_CALL_LOG_DETAILS carries a Bundle.
     */
    public enum Events implements IPresenterEventTypeEnum {
        FILTER_TYPE_CHANGED,
        LIST_UPDATED,
        SELECTED_ITEM_DELETED,
        SHOW_CALL_ACTION_DIALOG,
        GO_TO_CALL_LOG_DETAILS,
        CONFERENCE_CALL,
        CONFERENCE_CALL_DIALOG,
        HOST_CONFERENCE_CALL;


        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Tabs of the list. mapFilterType and getTabName must both handle every value, or they throw.
     */
    public enum FilterType {
        ALL, MISSED, CONFERENCE
    }

    /**
     * Both helpers are inner classes that read this presenter's controllers, so they are built per
     * instance here.
     */
    public CallLogListPresenter() {
        mUpdater = new CallLogUpdater();
        mDataProvider = new CallLogDataProvider();
    }

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();

        // Paired with detachObserver in onDestroy. Without the detach, this presenter would keep
        // receiving setting callbacks after it is destroyed.
        mControllers.settings.attachObserver(this, mObservedSettings);

        // Contact changes can come in bursts; throttleLast lets at most one restart of the name
        // update through per second, and it runs on an io thread.
        mContactsObserverDisposable = mControllers.contacts.getContactsApi()
                .getObservable()
                .subscribeOn(Schedulers.io())
                .throttleLast(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(uri -> mUpdater.restartUpdateEntryNames(), e -> Log.e(TAG, "Error ", e));
    }

    @Override
    public void start(@Nullable Bundle savedInstanceState) {
        // Starts from the remembered filter, but pending missed calls override it. For example, a
        // saved ALL with three missed calls opens on MISSED.
        FilterType filterType = getFilterType();
        if (mController.getMissedCallCount() > 0) {
            filterType = FilterType.MISSED;
        }
        setFilterType(filterType);
    }

    public void resume(boolean firstResume) {
        // Only the first resume reloads, and only when that controller reports itself enabled.
        // Later resumes rely on the update callbacks below.
        if (firstResume && mControllers.broadworks.isBroadworksEnabled())
            mController.reloadCommLogData();
    }

    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();

        // Disposing the pending filter switch keeps its callback from firing events after the
        // presenter is gone.
        dispose(mCallLogFilterTypeDisposable);
        dispose(mContactsObserverDisposable);

        mControllers.settings.detachObserver(this);

        // Interrupts the updater thread and empties its queue, so no contact matching continues
        // after destroy.
        mUpdater.stopUpdateEntryNames();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tCallLog);
    }

    @NonNull
    public String getTabName(@NonNull FilterType filterType) {
        switch (filterType) {
            case ALL:
                return getString(R.string.tCallLogFilterAll);
            case MISSED:
                return getString(R.string.tCallLogFilterMissed);
            case CONFERENCE:
                return getString(R.string.tCallLogFilterConference);
            default:
                // Not reached for the current values. It guards against a new FilterType that has
                // no label yet.
                throw new IllegalArgumentException("Unsupported filterType = " + filterType);
        }
    }

    /**
     * True when the controller reports zero rows, and also when there is no controller at all.
     */
    public boolean isEmpty() {
        return mDataProvider.isEmpty();
    }

    @NonNull
    public FilterType getFilterType() {
        return mFilterType;
    }

    @SuppressLint("RxSubscribeOnError")
    public void setFilterType(@NonNull final FilterType filterType) {
        // Tested against the filter still shown, so MISSED to ALL marks everything read, while ALL
        // to MISSED or MISSED to MISSED does not. markAllLogsRead itself skips the work when no
        // missed calls remain.
        if (mFilterType == FilterType.MISSED && mFilterType != filterType) {
            markAllLogsRead();
        }

        // Cancels an earlier switch that has not finished, so only the latest request updates
        // mFilterType and fires the event.
        dispose(mCallLogFilterTypeDisposable);
        // The controller call runs on an io thread. With no observeOn, the completion callback
        // also runs there, so the field write and the event are not on the main thread.
        mCallLogFilterTypeDisposable = Completable
                .fromAction(() -> mController.setCallLogFilterType(mapFilterType(filterType)))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    mFilterType = filterType;
                    firePresenterEvent(Events.FILTER_TYPE_CHANGED);
                    // true selects the plain access event for the new tab, not the view-contact
                    // variant.
                    sendAnalyticsReport(true);
                });
    }

    /**
     * One-to-one translation into the controller's own filter enum, used on the io thread in
     * setFilterType.
     */
    private static LocalCallLogController.ECallLogFilterType mapFilterType(FilterType filterType) {
        switch (filterType) {
            case ALL:
                return LocalCallLogController.ECallLogFilterType.ALL;
            case MISSED:
                return LocalCallLogController.ECallLogFilterType.MISSED;
            case CONFERENCE:
                return LocalCallLogController.ECallLogFilterType.CONFERENCE;
            default:
                throw new IllegalArgumentException("Unsupported filterType = " + filterType);
        }
    }

    /**
     * refresh is true for a tab switch and false for an item click, which selects the view-contact
     * variant. CONFERENCE and any other tab report nothing.
     */
    private void sendAnalyticsReport(boolean refresh) {
        switch (getFilterType()) {
            case ALL:
                AnalyticsControllerConstants.EAnalyticsEvents eventType = (refresh)
                        ? AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_AccessCallHistory_All :
                        AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_AccessCallHistory_All_ViewContact;
                GenericAnalyticsController.getInstance().collectAnalyticsData(eventType);
                break;
            case MISSED:
                eventType = (refresh)
                        ? AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_AccessCallHistory_Missed :
                        AnalyticsControllerConstants.EAnalyticsEvents.EAnalyticsEvent_AccessCallHistory_Missed_ViewContact;
                GenericAnalyticsController.getInstance().collectAnalyticsData(eventType);
                break;
            default:
                break;
        }
    }

    @NonNull
    public ISimpleDataProvider<CallLogListItem> getDataProvider() {
        return mDataProvider;
    }

    /**
     * Adapter-facing view over the controller's current list. Nothing is cached: counts and items
     * are read again on every call, so they follow the controller as its list changes.
     */
    public class CallLogDataProvider implements ISimpleDataProvider<CallLogListItem> {

        protected CallLogDataProvider() {
        }

        public boolean isEmpty() {
            return getItemsCount() == 0;
        }

        @Override
        public int getItemsCount() {
            // A missing controller is reported as an empty list instead of failing.
            return mController != null ? mController.getListSize() : 0;
        }

        @Override
        public CallLogListItem getItemAt(int position) {
            // Builds a new item on every call. If the controller returns null, a blank item with
            // default fields is returned and the problem is logged.
            return convert(mController.getCommLogItem(position));
        }

        @NonNull
        private CallLogListItem convert(@Nullable CallLogDataObject callLogDataObject) {
            CallLogListItem callLogEntry = new CallLogListItem();
            if (callLogDataObject != null) {

                callLogEntry.callLogEntryId = callLogDataObject.getId();

                setDisplayName(callLogEntry, callLogDataObject);

                setNumberType(callLogEntry, callLogDataObject);

                callLogEntry.callRecordIndicatorVisible = isCallRecordingEnabled(callLogDataObject);

                // getTime is read as epoch milliseconds and formatted for the current context.
                callLogEntry.date = Utils.Text.makeFormattedTimeString(getContext(), new Date(callLogDataObject.getTime()));

                callLogEntry.callButtonVisible = isOptionAudioCallEnabled(callLogDataObject);
                callLogEntry.transferButtonVisible = isOptionTransferCallEnabled(callLogDataObject);

                // The type icon is always shown, and rscCapable is always false for list rows.
                callLogEntry.typeIconVisible = true;
                // mapCallStatus throws for any status outside 0 to 3, so such an entry makes
                // getItemAt throw.
                callLogEntry.callStatus = mapCallStatus(callLogDataObject.getCallStatus());

                callLogEntry.rscCapable = false;

            } else {
                Log.e(TAG, "Something went wrong - callLogDataObject is null!");
            }
            return callLogEntry;
        }

        /**
         * A voicemail name is shown alone, with no last name or number. Any other name is split at
         * the first run of spaces into first and last name. The number is shown only when neither
         * name part is visible and the entry is not anonymous.
         */
        protected void setDisplayName(@NonNull CallLogListItem item, @NonNull CallLogDataObject entry) {
            NameNumberExtractor nameNumberExtractor = new NameNumberExtractor(entry).invoke();
            String name = nameNumberExtractor.getName();
            String number = nameNumberExtractor.getNumber();
            if (TextUtils.equals(name, getString(R.string.tVoiceMail))) {
                item.firstName = getString(R.string.tVoiceMail);
                item.firstNameVisible = true;
                item.lastNameVisible = false;
                item.numberVisible = false;
            } else {
                // The test runs on the untrimmed name. " Bob" contains a space, but trimming then
                // gives the single token "Bob", so the last name ends up empty and hidden.
                if (name.contains(" ")) {
                    // split(" ") keeps empty tokens for repeated spaces. For "Ann  Lee" the parts
                    // are "Ann", "" and "Lee", and the joined last name "  Lee" trims to "Lee".
                    String[] parts = name.trim().split(" ");
                    String firstName = parts[0].trim();
                    String lastName = "";
                    for (int i = 1; i < parts.length; i++) {
                        lastName += " " + parts[i];
                    }
                    lastName = lastName.trim();
                    item.firstName = firstName;
                    item.firstNameVisible = !TextUtils.isEmpty(firstName);
                    item.lastName = lastName;
                    item.lastNameVisible = !TextUtils.isEmpty(lastName);
                } else {
                    item.firstName = name.trim();
                    item.firstNameVisible = !TextUtils.isEmpty(item.firstName);
                    item.lastNameVisible = false;
                }

                item.number = number;
                // For example, an empty name with a non-anonymous entry shows the number instead.
                item.numberVisible = !(item.firstNameVisible || item.lastNameVisible) && !isAnonymous(entry);
            }
        }

        protected void setNumberType(@NonNull CallLogListItem item, @NonNull CallLogDataObject entry) {
            item.numberType = entry.getNumberType();
            // The number type is shown when it is non-empty and the entry has a local contact id.
            // A contact id of "-5" also shows it, whatever the type.
            item.numberTypeVisible = (!TextUtils.isEmpty(item.numberType) && isHasLocalContactId(entry))
                    || entry.getContactId().equals("-5");
        }

        /**
         * Numeric status codes stored with each entry. The same codes 2 and 3 select the missed
         * and conference deletions and checks further down.
         */
        private CallLogListItem.CallStatus mapCallStatus(int callStatus) {
            switch (callStatus) {
                case 0:
                    return CallLogListItem.CallStatus.INCOMING;
                case 1:
                    return CallLogListItem.CallStatus.OUTGOING;
                case 2:
                    return CallLogListItem.CallStatus.MISSED;
                case 3:
                    return CallLogListItem.CallStatus.CONFERENCE;
                default:
                    throw new IllegalArgumentException("Unsupported callStatus = " + callStatus);
            }
        }

        @Override
        public void clean() {
            // do nothing
        }

        /**
         * Works out the text to show as name and number for one entry. The brand branch only
         * formats the values; the other path strips or adds URI parts according to the
         * ShowUriDomain setting and then fills in an empty name.
         */
        private class NameNumberExtractor {
            @NonNull
            private final CallLogDataObject mEntry;
            @NonNull
            private String mName = "";
            @NonNull
            private String mNumber = "";

            NameNumberExtractor(@NonNull CallLogDataObject entry) {
                mEntry = entry;
            }

            @NonNull
            String getName() {
                return mName;
            }

            @NonNull
            String getNumber() {
                return mNumber;
            }

            /**
             * Returns this so that construction, invoke and the getters can be chained in one
             * expression, as setDisplayName does.
             */
            public NameNumberExtractor invoke() {
                mName = mEntry.getName();
                mNumber = mEntry.getNumber();
                // In the brand branch an empty name becomes the formatted number. The number is
                // replaced by its formatted form only when that form is non-blank; otherwise the
                // raw number stays.
                if (isMetaswitchBrand()) {
                    if (TextUtils.isEmpty(mName)) {
                        mName = Validator.getMetaswitchFormattedNumber(mNumber);
                    }
                    String tempNumber = Validator.getMetaswitchFormattedNumber(mNumber);
                    if (tempNumber != null && !tempNumber.trim().isEmpty()) {
                        mNumber = tempNumber;
                    } else {
                        Log.e(TAG, "Validator.getMetaswitchFormattedNumber(number) is null or empty");
                    }
                } else {
                    boolean bShowUriDomain = mControllers.settings.getBool(ESetting.ShowUriDomain);
                    // When the domain is hidden, the number is cut at its first '@', so "1001@h"
                    // becomes "1001". A name such as "1001@h", whose user part equals the cut
                    // number, is replaced by the formatted number. An '@' at index 0 is left in
                    // place.
                    if (!bShowUriDomain) {
                        int parameterDelim = 0;
                        if (mNumber != null)
                            parameterDelim = mNumber.indexOf("@");
                        if (parameterDelim > 0) {
                            mNumber = mNumber.substring(0, parameterDelim);
                        }
                        if (!TextUtils.isEmpty(mName)) {
                            parameterDelim = mName.indexOf("@");
                            if (parameterDelim > 0) {
                                String val = mName.substring(0, parameterDelim);
                                if (val.compareTo(mNumber) == 0) {
                                    mName = mControllers.phone.getFormattedNumber(val, true);
                                }
                            }
                        }
                    } else {
                        // When the domain is shown and the number has none, the remote host is
                        // appended, so "1001" with host h becomes "1001@h".
                        if (!mNumber.contains("@")) {
                            if (!TextUtils.isEmpty(mEntry.getRemoteHost())) {
                                mNumber += "@" + mEntry.getRemoteHost();
                            }
                        }
                    }

                    int parameterDelim;
                    // When the domain is shown, URI parameters after the first ';' are dropped, so
                    // "1001@h;user=phone" becomes "1001@h". A name whose part before ';' equals
                    // that number is reformatted.
                    if (bShowUriDomain) {
                        parameterDelim = mNumber.indexOf(";");
                        if (parameterDelim > 0) {
                            mNumber = mNumber.substring(0, parameterDelim);
                        }
                        if (!TextUtils.isEmpty(mName)) {
                            parameterDelim = mName.indexOf(";");
                            if (parameterDelim > 0) {
                                String val = mName.substring(0, parameterDelim);
                                if (val.compareTo(mNumber) == 0) {
                                    mName = mControllers.phone.getFormattedNumber(val, true);
                                }
                            }
                        }
                    }


                    // An empty name is filled from the remote name first, then from the number
                    // when it holds '@', and otherwise from the formatted number. The number is
                    // then cleared, so the same text does not end up as both name and number.
                    if (TextUtils.isEmpty(mName)) {
                        String remoteName = mEntry.getRemoteName();
                        if (!TextUtils.isEmpty(remoteName)) {
                            mName = remoteName;
                        } else {
                            if (mNumber.contains("@")) {
                                mName = mNumber;
                            } else {
                                boolean dialable = true;
                                mName = mControllers.phone.getFormattedNumber(mNumber, dialable);
                            }
                        }
                        mNumber = "";
                    }

                    // A name that still holds '@' loses its domain only when that domain equals
                    // the entry's account domain. "ann@corp" with account domain "corp" becomes
                    // "ann"; names with any other domain keep it.
                    if (!bShowUriDomain && mName.length() > 1 && mName.contains("@")) {
                        parameterDelim = mName.lastIndexOf("@");
                        String val = mName.substring(0, parameterDelim);
                        String entryAccountDomain = mName.substring(parameterDelim + 1);
                        if (!TextUtils.isEmpty(entryAccountDomain) && entryAccountDomain.equals(mEntry.getAccountDomain())) {
                            mName = val;
                        }
                    }
                }
                return this;
            }
        }
    }


    @Override
    public void onLogListUpdated() {
        super.onLogListUpdated();

        // Fired after the base class has handled the update, so the view redraws from the current
        // list.
        firePresenterEvent(Events.LIST_UPDATED);
    }

    @Override
    public void onMissedCallListUpdated(int missedCallCount) {
        super.onMissedCallListUpdated(missedCallCount);

        // New missed calls move the list to the MISSED tab. A count of zero leaves the tab
        // unchanged.
        if (missedCallCount > 0)
            setFilterType(FilterType.MISSED);
    }

    @Override
    public void onCallLogCursorRefreshed() {
        super.onCallLogCursorRefreshed();

        firePresenterEvent(Events.LIST_UPDATED);
    }

    @Override
    public void onSettingsChanged(Set<ESetting> keys) {
        // Each of these settings changes how rows are formatted, so the view is asked to redraw,
        // which converts the rows again.
        if (keys.contains(ESetting.ShowUriDomain) ||
                keys.contains(ESetting.FeaturePhoneNumberFormatting) ||
                keys.contains(ESetting.FeatureCallRecording) ||
                keys.contains(ESetting.CallRecordingEnabled)) {
            firePresenterEvent(Events.LIST_UPDATED);
        }
    }

    /**
     * Owner changes and call reminders are ignored by this list.
     */
    @Override
    public void onBeforeOwnerChange(String newOwnerId) {

    }

    @Override
    public void onOwnerChanged() {

    }

    @Override
    public void onCallReminder(String name, String date, String content) {

    }

    public void markAllLogsRead() {
        // Posted to run later. The controller and the missed count are checked again when it runs,
        // so it does nothing if the controller is gone or no missed calls remain by then.
        post(() -> {
            if (mController != null && mController.getMissedCallCount() > 0) {
                mController.markAllRead();
            }
        });
    }


    @NonNull
    public String getOptionsTitle(int index) {
        // Uses the stored name. When that is empty, it uses the number as formatted for the
        // settings, via a second lookup of the same index.
        CallLogDataObject callLogDataObject = getCallLogEntry(index);
        if (callLogDataObject != null) {
            String cn = callLogDataObject.getName();
            if (TextUtils.isEmpty(cn)) {
                return getItemOptionNumber(index);
            } else {
                return callLogDataObject.getName();
            }
        }
        Log.e(TAG, "not found entry by pos [" + index + "]");
        return "";
    }

    @Nullable
    protected CallLogDataObject getCallLogEntry(int pos) {
        // Maps the row to its id and then asks the controller for that id's position, so the
        // result is whatever entry the controller finds for that id. Only an empty list gives
        // null; pos itself is not range-checked here.
        if (!isEmpty()) {
            CallLogListItem callLogListItem = mDataProvider.getItemAt(pos);
            int position = mController.getCommLogItemPositionByID(callLogListItem.callLogEntryId);
            return mController.getCommLogItem(position);
        }
        return null;
    }

    public void listItemClicked(int index) {
        // Reads the controller directly by index instead of going through getCallLogEntry. The
        // entry is remembered so the delete actions can check whether it is the one removed.
        CallLogDataObject callLogDataObject = mController.getCommLogItem(index);
        if (callLogDataObject == null) {
            Log.e(TAG, "callLogDataObject is null!");
            return;
        }

        int callId = callLogDataObject.getId();
        mLastClickedCallLogDataObject = callLogDataObject;

        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_CALL_LOG_ID, callId);
        firePresenterEvent(Events.GO_TO_CALL_LOG_DETAILS, bundle);


        // false selects the view-contact variant of the analytics event for the current tab.
        sendAnalyticsReport(false);
    }

    @NonNull
    protected String getItemOptionNumber(int index) {
        CallLogDataObject entry = getCallLogEntry(index);
        if (entry != null) {
            return getNumberAccordingToSetting(entry);
        }
        Log.e(TAG, "not found callLogDataObject by pos [" + index + "]");
        return "";
    }

    protected int getItemCallStatus(int index) {
        CallLogDataObject entry = getCallLogEntry(index);
        if (entry != null) {
            return entry.getCallStatus();
        }
        Log.e(TAG, "not found callLogDataObject by pos [" + index + "]");
        // -1 lies outside the 0 to 3 status codes, so a caller can tell that no entry was found.
        return -1;
    }

    @NonNull
    public String getVccsLink(int index) {
        CallLogDataObject callLogDataObject = getCallLogEntry(index);
        if (callLogDataObject != null) {
            // Returns the raw stored number, without any of the formatting used for display.
            return callLogDataObject.getNumber();
        } else {
            Log.e(TAG, "not found callLogDataObject by pos [" + index + "]");
            return "";
        }
    }

    public boolean hasConferenceCall() {
        return mControllers.collaboration.hasConferenceCall();
    }


    public void startCollabAsHost(String number) {
        mControllers.collaboration.startCollaboration(Uri.parse(number));
    }

    /**
     * Conference entries (status 3) go to the collaboration flow. Other entries are dialed at once
     * when single touch is on and no alternative call option applies; otherwise the view shows a
     * choice dialog.
     */
    public void itemCallButtonClicked(int index) {
        CallLogDataObject callLogDataObject = getCallLogEntry(index);
        if (callLogDataObject == null) {
            Log.e(TAG, "not found callLogDataObject by pos [" + index + "]");
            return;
        }

        // status 3 is a conference call
        if (callLogDataObject.getCallStatus() == 3) {
            // For a hosted conference, an active conference makes the view handle it. Otherwise a
            // new one is started with no address.
            if (callLogDataObject.isHostedCollab()) {
                if (mControllers.collaboration.hasConferenceCall()) {
                    firePresenterEvent(Events.HOST_CONFERENCE_CALL);
                } else {
                    mControllers.collaboration.startCollaboration(null);
                }
                return;
            }
            // A non-hosted conference asks the view to confirm when one is already active, and
            // otherwise to start the call for this index.
            if (mControllers.collaboration.hasConferenceCall()) {
                firePresenterEvent(Events.CONFERENCE_CALL_DIALOG, index, 0);
            } else {
                firePresenterEvent(Events.CONFERENCE_CALL, index, 0);
            }

        } else if (mControllers.settings.getBool(ESetting.SingleTouchtoCall) &&
                !isOptionCallbackEnabled() &&
                !isOptionVideoEnabled(index) &&
                !isOptionPrefixCallEnabled(index)) {
            // Reached only when single touch is on and callback, video and prefix calling are all
            // off, so a plain audio call is the only choice.
            callNumber(getCallLogEntry(index), CallType.AudioCall);
        } else {
            firePresenterEvent(Events.SHOW_CALL_ACTION_DIALOG, index, 0);
        }
    }

    public boolean isOptionDeleteEnabled() {
        return !isEmpty();
    }

    public boolean isMenuDeleteConferenceEnabled() {
        // Each delete-by-tab menu entry is offered only on its own tab and only when rows exist.
        return !isEmpty() && getFilterType() == FilterType.CONFERENCE;
    }

    public boolean isMenuDeleteAllEnabled() {
        return !isEmpty() && getFilterType() == FilterType.ALL;
    }

    public boolean isMenuDeleteMissedEnabled() {
        return !isEmpty() && getFilterType() == FilterType.MISSED;
    }

    public void menuDeleteAll() {
        // Deleting everything always reports the selected item as deleted, whereas the filtered
        // deletes below report it only when the last clicked entry had that status.
        mController.deleteAllLog();
        firePresenterEvent(Events.SELECTED_ITEM_DELETED);
    }

    public void menuDeleteMissed() {
        // Status 2 is a missed call, as mapCallStatus shows.
        mController.deleteCallLogByStatus(2);
        if (mLastClickedCallLogDataObject != null && mLastClickedCallLogDataObject.getCallStatus() == 2) {
            firePresenterEvent(Events.SELECTED_ITEM_DELETED);
        }
    }

    public void menuDeleteConference() {
        // Status 3 is a conference call.
        mController.deleteCallLogByStatus(3);
        if (mLastClickedCallLogDataObject != null && mLastClickedCallLogDataObject.getCallStatus() == 3) {
            firePresenterEvent(Events.SELECTED_ITEM_DELETED);
        }
    }

    public boolean isOptionCallEnabled(int index) {
        CallLogDataObject item = getCallLogEntry(index);
        return isOptionAudioCallEnabled(item);
    }

    public boolean isOptionVideoEnabled(int index) {
        CallLogDataObject item = getCallLogEntry(index);
        return isOptionVideoCallEnabled(item);
    }

    public boolean isOptionCallbackEnabled() {
        return mControllers.phone.isCallbackEnabled();
    }

    public void prepareItemOptions(int index) {

    }

    public void itemOptionCallBack(String number) {
        mControllers.phone.callBack(number);
    }

    public boolean isOptionPrefixCallEnabled(int index) {
        // Both the controller flag and an available audio call for this entry are required.
        return mControllers.phone.isPrefixCallingEnabled() && isOptionCallEnabled(index);
    }

    public void itemOptionPrefixCall(int index) {
        callNumber(getCallLogEntry(index), CallType.PrefixCall);
    }

    public void itemOptionCall(int index) {
        callNumber(getCallLogEntry(index), CallType.AudioCall);
    }

    public void itemOptionVideoCall(int index) {
        callNumber(getCallLogEntry(index), CallType.VideoCall);
    }

    public void itemOptionCallLongPress(int index) {
        showAccountSelection(getCallLogEntry(index), CallType.AudioCall);
    }

    public void itemOptionVideoLongPress(int index) {
        showAccountSelection(getCallLogEntry(index), CallType.VideoCall);
    }

    public boolean isOptionTransferEnabled(int index) {
        CallLogDataObject callLogDataObject = getCallLogEntry(index);
        return isOptionTransferCallEnabled(callLogDataObject);
    }

    public boolean isOptionDeleteRecordEnabled(int index) {
        CallLogDataObject callLogDataObject = getCallLogEntry(index);
        return isCallRecordingEnabled(callLogDataObject);
    }

    public boolean isOptionViewEnabled(int index) {
        return isContactExists(getCallLogEntry(index));
    }

    public boolean isOptionAddEnabled(int index) {
        return isOptionAddContactEnabled(getCallLogEntry(index));
    }

    public boolean isOptionUpdateEnabled(int index) {
        return isOptionUpdateContactEnabled(getCallLogEntry(index));
    }

    /**
     * Passes the entry to the overload of the same name that takes a CallLogDataObject, not back
     * to itself.
     */
    public boolean isOptionSendSmsEnabled(int index) {
        return isOptionSendSmsEnabled(getCallLogEntry(index));
    }

    public boolean isOptionSendImEnabled(int index) {
        return isOptionSendImEnabled(getCallLogEntry(index));
    }

    public boolean isOptionFileTransferEnabled(int index) {
        return isOptionFileTransferEnabled(getCallLogEntry(index));
    }

    public void itemOptionAddContact(int index) {
        handleAddContact(getCallLogEntry(index));
    }

    public void itemOptionViewContact(int index) {
        handleViewContact(getCallLogEntry(index));
    }

    public void existingContactSelected(@NonNull String id, int index) {
        handleUpdateContact(id, getCallLogEntry(index));
    }


    public void itemOptionDelete(int index) {
        // deleteCallLog returns the id of the deleted entry, which is compared with the last
        // clicked entry to see whether the details view is now stale.
        int entryId = deleteCallLog(getCallLogEntry(index));

        if (mLastClickedCallLogDataObject != null && mLastClickedCallLogDataObject.getId() == entryId) {
            firePresenterEvent(Events.SELECTED_ITEM_DELETED);
        }
    }

    public void itemOptionTransfer(int index) {
        // The view redraws only when the transfer succeeded.
        if (super.transferCall(getCallLogEntry(index))) {
            firePresenterEvent(Events.LIST_UPDATED);
        }
    }

    public void deleteCallRecord(int index) {
        // The base class overload takes the resolved entry and reports success, and only then is
        // the view asked to redraw.
        if (super.deleteCallRecord(getCallLogEntry(index))) {
            firePresenterEvent(Events.LIST_UPDATED);
        }
    }

    public void itemOptionSendSms(int index) {
        sendSms(getCallLogEntry(index));
    }

    public void itemOptionSendIm(int index) {
        sendIM(getCallLogEntry(index), false);
    }

    public void itemOptionFileTransfer(int index) {
        sendIM(getCallLogEntry(index), true);
    }

    public void startUpdateEntryNames(int firstVisiblePosition, int lastVisiblePosition) {
        // The view passes the range of rows on screen. Only those positions are queued for
        // matching.
        mUpdater.startUpdateEntryNames(firstVisiblePosition, lastVisiblePosition);
    }

    public boolean isVccsFeatureEnabled() {
        return mControllers.collaboration.isCollabAvailable();
    }

    public void startHostedConference() {
        mControllers.collaboration.startCollaboration(null);
    }

    public void stopUpdateEntryNames() {
        mUpdater.stopUpdateEntryNames();
    }


    /**
     * Keeps the last visible range so that a contact change can rerun matching for it. At most one
     * thread is referenced at a time, and new ranges are appended to the queue of the running
     * thread.
     */
    private class CallLogUpdater {

        /**
         * -1 means that no range has been given yet. startUpdateEntryNames ignores negative
         * bounds.
         */
        private int mFirstVisiblePosition = -1;
        private int mLastVisiblePosition = -1;
        @Nullable
        private UpdateThread mUpdateThread;


        public CallLogUpdater() {

        }

        void startUpdateEntryNames(int firstVisiblePosition, int lastVisiblePosition) {
            Log.i(TAG, "startUpdateEntryNames: first = " + firstVisiblePosition + ", last = " + lastVisiblePosition);
            // The range is stored before the checks, so a later restart uses it even when this
            // call exits early.
            mFirstVisiblePosition = firstVisiblePosition;
            mLastVisiblePosition = lastVisiblePosition;
            if ((mFirstVisiblePosition < 0) || (mLastVisiblePosition < 0)) {
                return;
            }
            if (isEmpty()) {
                return;
            }

            // One slot per visible row. For first 5 and last 9 the array holds positions 5, 6, 7,
            // 8 and 9.
            QueueElement[] queue = new QueueElement[mLastVisiblePosition - mFirstVisiblePosition + 1];

            for (int i = mFirstVisiblePosition; i <= mLastVisiblePosition; i++) {
                try {
                    queue[i - mFirstVisiblePosition] = new QueueElement(i);
                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());
                }
            }
            updateEntryNames(queue);
        }

        /**
         * Synchronized with updateEntryNames so that a stop and an enqueue cannot interleave. The
         * interrupt makes the thread stop at its next check, and clearing the queue ends its loop
         * even between checks.
         */
        synchronized void stopUpdateEntryNames() {
            Log.i(TAG, "stopUpdateEntryNames()");
            if (mUpdateThread != null) {
                UpdateThread updateThread = mUpdateThread;
                updateThread.interrupt();
                updateThread.clearQueue();
                mUpdateThread = null;
            } else {
                Log.i(TAG, "stopUpdateEntryNames - Thread is null, do nothing.");
            }
        }

        /**
         * Called from the contacts observer on an io thread. It drops the queued work and requeues
         * the last known range.
         */
        void restartUpdateEntryNames() {
            Log.i(TAG, "restartUpdateEntryNames()");
            stopUpdateEntryNames();
            startUpdateEntryNames(mFirstVisiblePosition, mLastVisiblePosition);
        }

        /**
         * Reuses a running thread when one exists instead of starting a second one.
         */
        private synchronized void updateEntryNames(QueueElement[] queue) {
            if (mUpdateThread == null) {
                Log.i(TAG, "updateEntryNames - Creating new thread.");
                mUpdateThread = new UpdateThread();
                mUpdateThread.addToQueue(queue);
                mUpdateThread.start();
            } else {
                Log.i(TAG, "updateEntryNames - Adding to queue of existing thread.");
                mUpdateThread.addToQueue(queue);
            }
        }


        /**
         * Works through queued positions and asks the controller to match each entry against
         * contacts. The queue is guarded by this thread object's own monitor.
         */
        private class UpdateThread extends Thread {

            @NonNull
            private List<QueueElement> mQueue = new ArrayList<>();

            synchronized void addToQueue(int position) {
                mQueue.add(new QueueElement(position));
            }

            synchronized void addToQueue(QueueElement[] queue) {
                Collections.addAll(mQueue, queue);
            }

            synchronized void clearQueue() {
                mQueue.clear();
            }

            private synchronized QueueElement getFromQueue() {
                // First in, first out: removes and returns the head, or returns null when the
                // queue is empty.
                return mQueue.isEmpty() ? null : mQueue.remove(0);
            }

            private synchronized boolean isEmptyQueue() {
                return mQueue.isEmpty();
            }

            @Override
            public void run() {
                // Returns without processing anything when that controller reports itself enabled.
                if (mControllers.broadworks.isBroadworksEnabled()) {
                    return;
                }

                int nUpdateCalls = 0;
                List<GenbandFriendDataObject> listGenbandMatches;
                ArrayList<XmppBuddy> listXMPPMatches;
                int result = 0;
                // Runs until the queue is empty or the thread is interrupted. Interruption is
                // checked between controller calls so that a stop takes effect between steps.
                while (!isEmptyQueue() && (!isInterrupted())) {
                    QueueElement element = getFromQueue();
                    if (element == null) {
                        continue;
                    }
                    // The queued position is read against the list as it is now, which may differ
                    // from the list when it was queued.
                    CallLogDataObject callLogDataObject = mController.getCommLogItem(element.position);
                    // skip missing entries, voicemail entries and named conference entries
                    if (callLogDataObject != null &&
                            (callLogDataObject.getName() == null || !callLogDataObject.getName().equals(getString(R.string.tVoiceMail))) &&
                            !(callLogDataObject.getName() != null && callLogDataObject.getCallStatus() == 3)) {
                        if (isInterrupted()) {
                            return;
                        }
                        // Each update call returns a count. nUpdateCalls adds them all to decide
                        // at the end whether a refresh is needed.
                        result = mController.updateGenericList(callLogDataObject);
                        if (isInterrupted()) {
                            return;
                        }
                        nUpdateCalls += result;
                        listGenbandMatches = mController.checkGenbandOnly(callLogDataObject);
                        if (isInterrupted()) {
                            return;
                        }
                        if (!listGenbandMatches.isEmpty()) {
                            nUpdateCalls += mController.updateGenband(listGenbandMatches, callLogDataObject);
                        }
                        if (isInterrupted()) {
                            return;
                        }
                        listXMPPMatches = mController.checkXMPPBuddiesOnly(callLogDataObject);
                        if (isInterrupted()) {
                            return;
                        }
                        if (!listXMPPMatches.isEmpty()) {
                            nUpdateCalls += mController.updateXMPPBuddies(listXMPPMatches, callLogDataObject);
                        }
                        // The fallback below runs only when the contact id is not "-4" and none of
                        // the three matchers found anything.
                        if (!callLogDataObject.getContactId().equals("-4")) {
                            if (result == 0 && listGenbandMatches.isEmpty() && listXMPPMatches.isEmpty()) {
                                if (isInterrupted()) {
                                    return;
                                }
                                if (isHasLocalContactId(callLogDataObject) ||
                                        callLogDataObject.getContactId().equals("-3")) {
                                    nUpdateCalls += mController.updateContactIdByPhoneNameAndNumber(callLogDataObject.getName(),
                                            callLogDataObject.getNumber(), "");
                                }
                                if (isInterrupted()) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(callLogDataObject.getName())) {
                                    nUpdateCalls += mController.updateContactNameById("", "");
                                }
                                if (isInterrupted()) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(callLogDataObject.getNumberType())) {
                                    nUpdateCalls += mController.updateNumberType("", "");
                                }
                            }
                        }
                    }
                }
                if (isInterrupted()) {
                    return;
                }
                // Refreshes only when some update reported a change, so an unchanged pass does not
                // reload the list.
                if (nUpdateCalls > 0) {
                    Log.i(TAG, "Entry names were updated - refresh list");
                    mController.refreshCallList();
                } else {
                    Log.i(TAG, "Entry names were updated - no changes");
                }
                // Clearing the reference lets the next updateEntryNames start a new thread.
                mUpdateThread = null;
            }
        }

        /**
         * Queue entry holding one list position. -1 is only its initial value before the
         * constructor sets it.
         */
        private class QueueElement {
            public int position = -1;

            QueueElement(int position) {
                this.position = position;
            }

        }
    }

}
