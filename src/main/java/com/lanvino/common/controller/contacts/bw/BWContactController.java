package com.lanvino.common.controller.contacts.bw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Filter;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.uireusable.dataprovider.IFilterableSimpleDataProvider;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager;
import com.lanvino.common.util.broadworks.BroadWorksException;
import com.lanvino.common.util.broadworks.BroadWorksObjectConversion;
import com.lanvino.common.util.broadworks.object.Enterprise;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation notes:
 * <ul>
 * <li>The list is loaded from the BW-XSI server with paging requests of 100 records each.</li>
 * <li>'Data Objects' are <code>BWContactDataObject</code>'s that dont contain all BW members of a 'Contact' but only
 * such that are needed to search and list them.</li>
 * <li>Conversion of the <code>BWContactDataObject</code> to the local contact is done by
 * {@link com.lanvino.common.controller.contacts.bw.BWContactDataConversion BWContactDataConversion}</li>
 * <li>Filtering is implemented with the system Filter: performFiltering() runs in a background thread and the
 * results are published in the UI thread.</li>
 * <li>Multi-word queries supported.</li>
 * </ul>
 *
 */
public class BWContactController extends RCtrlBase<IBWContactCtrlObserver, IBWContactCtrlEvents>
        implements IBWContactCtrlEvents, ISettingsObserver {

    private final static String TAG = "BWContactController";

    /**
     * The complete synchronized [unfiltered] list for all BWContactDataObject's provided by the controller.
     * It's replaced on each reload and is referenced by the data provider when no filter is applied.
     */
    @NonNull private final List<BWContactDataObject> mAllData = Collections.synchronizedList(new ArrayList<>());
    /**
     * The thread loading the contact list; non-null while a reload is in progress.
     */
    @Nullable private Thread mRunningReloadContactDataThread;
    /**
     * Data provider created when BroadWorks is enabled or when first requested from the UI,
     * see {@link #onStartCtrl}, {@link #onSettingsChanged} and {@link #getDataProvider}
     */
    @Nullable private IFilterableSimpleDataProvider<BWContactDataObject> mDataProvider;

    private ISettingsCtrlActions mSettingsCtrl;

    @NonNull private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.BroadWorksEnabled);

    @Nullable
    private Disposable mCreateDataProviderDisposable;

    public BWContactController(@NonNull Context aContext) {
        super(aContext);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);

        mSettingsCtrl= getController().getSettingsCtrl().getEvents();
        mSettingsCtrl.attachObserver(this, mObservedSettings);

        IBroadworksCtrlActions bwCtrl = getController().getBroadworksCtrl().getEvents();

        if(bwCtrl.isBroadworksEnabled()){
            Log.d(TAG, "Create Data Provider");
            createDataProvider();
        }
    }

    @SuppressLint("RxSubscribeOnError")
    private void createDataProvider() {
        // Cancels an earlier pending creation so two providers are not created and assigned one
        // after another.
        dispose(mCreateDataProviderDisposable);
        // The provider is built on the main thread and assigned there, the same thread on which
        // getDataProvider reads and creates it.
        mCreateDataProviderDisposable = Observable.fromCallable(BroadworksDataProvider::new)
                                                    .subscribeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(mDataProvider -> this.mDataProvider = mDataProvider);
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();

        // Observer detach and disposal happen after the base class teardown; mSettingsCtrl is set
        // in onStartCtrl, so this assumes the controller was started.
        mSettingsCtrl.detachObserver(this);
        dispose(mCreateDataProviderDisposable);
    }

    @Override
    public void reloadContactData() {
        Log.d(TAG, "reloadContactData: start");

        // A second call while a load is running is dropped, not queued; the field is cleared only
        // at the end of the task, so callers see one load at a time.
        if (mRunningReloadContactDataThread != null) {
            Log.d(TAG, "reloadContactData: in progress, return");
            return;
        }

        try {
            // Fetched on the calling thread so a missing account throws here, is only logged, and
            // no thread is started.
            final Account bwAccount = getBroadWorksAccount();

            Runnable task = () -> {
                List<BWContactDataObject> newAllContacts = new ArrayList<>();

                // iterate through all requested pages
                for (int i = 1, n = 10; i <= n;) {
                    try {
                        Log.d(TAG, "reloadContactData: start load page i=" + i);
                        Enterprise page = BroadWorksConnectionManager.loadEnterprise(bwAccount.getStr(EAccountSetting.BwUserName),
                            bwAccount.getStr(EAccountSetting.Domain),
                            bwAccount.getStr(EAccountSetting.BwPassword),
                            mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer),
                            i/*startIndex*/,
                            100/*numberOfRecord*/
                        );

                        Log.d(TAG, "reloadContactData: page i=" + page.getStartIndex() + ", n=" + page.getNumberOfRecords() + " of " + page.getTotalAvailableRecords() + " records was successfully loaded");

                        // The next request starts right after the records just returned, e.g.
                        // start 1 with 100 records gives 101; a page with no records ends the load.
                        if (page.getNumberOfRecords() == 0) break;
                        i = page.getStartIndex() + page.getNumberOfRecords();
                        n = page.getTotalAvailableRecords();

                        ArrayList<BWContactDataObject> freshLoadedPage = BroadWorksObjectConversion.toDataObjects(page);

                        newAllContacts.addAll(freshLoadedPage);

                        logBWContacts(freshLoadedPage, "freshLoadedPage i=" + page.getStartIndex() + ", n=" + page.getNumberOfRecords());
                    } catch (BroadWorksException e) {
                        showMessage(e.getMessage());
                        // the contacts loaded before are kept when a page fails
                        mRunningReloadContactDataThread = null;
                        return;
                    }
                }
                // Sorting uses the contact sort order setting read at this moment; a later change
                // of that setting does not re-sort the list until the next reload.
                Collections.sort(newAllContacts);

                // The list is replaced on the UI thread, where the shown list is read, and under its
                // lock so a filter never sees it half replaced; the data provider references this
                // same list object, so it sees the new contents without being recreated.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    // Iterating a synchronized list needs its own lock held by hand; the list methods
                    // alone lock only single calls.
                    synchronized(this.mAllData) {
                        this.mAllData.clear();
                        this.mAllData.addAll(newAllContacts);
                        logBWContacts(this.mAllData, "freshLoadedAllData");
                    }
                    Log.d(TAG, "reloadContactData: complete");

                    // Observers are notified from the UI thread after the list is replaced.
                    fireOnContactListUpdated();

                    // Cleared last so a reload requested during notification is still refused.
                    mRunningReloadContactDataThread = null;
                });
            };

            mRunningReloadContactDataThread = new Thread(task, "ReloadContactDataThread");
            mRunningReloadContactDataThread.start();

        } catch (BroadWorksException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    private void showMessage(String message) {
        // Logged here and also forwarded as a coordinated event because this runs on the loading
        // thread and the toast has to be shown by the UI.
        Log.w(TAG, message);
        // toast should be displayed on ui
        Bundle b = new Bundle(1);
        b.putString("SHOW_TOAST_KEY", message);
        sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, b);
    }

    private void fireOnContactListUpdated() {
        notifyObserver(IBWContactCtrlObserver::onContactListUpdated);
    }

    private Account getBroadWorksAccount() throws BroadWorksException {
        IBroadworksCtrlActions bwCtrl = getController().getBroadworksCtrl().getEvents();
        return bwCtrl.getBroadWorksAccount();
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
        //do nothing
    }

    @Override
    public void onOwnerChanged() {
        //do nothing
    }

    @Override
    public void onSettingsChanged(Set<ESetting> aSettings) {
        if (aSettings.contains(ESetting.BroadWorksEnabled)) {

            IBroadworksCtrlActions bwCtrl = getController().getBroadworksCtrl().getEvents();

            if(bwCtrl.isBroadworksEnabled()){
                createDataProvider();
            } else {
                // Disabling drops the provider; a later getDataProvider call builds a new one over
                // the same contact list.
                this.mDataProvider=null;
            }
        }
    }

    @MainThread
    @Override
    public IFilterableSimpleDataProvider<BWContactDataObject> getDataProvider() {

        if (mDataProvider == null) {
            Log.d(TAG, "Create Data Provider");
            // the UI already requested the provider, so cancel a pending creation started elsewhere
            dispose(mCreateDataProviderDisposable);
            mDataProvider = new BroadworksDataProvider();
        }

        return mDataProvider;
    }

    /**
     * Data provider over the contact list that is also its own Filter: performFiltering() runs in a worker thread
     * and publishResults() swaps the shown list in the UI thread and notifies observers.
     */
    public class BroadworksDataProvider extends Filter implements IFilterableSimpleDataProvider<BWContactDataObject> {

        /**
         * The currently shown list: the complete list when no filter is applied, otherwise the filtered results.
         */
        private List<BWContactDataObject> mBroadworksContactList = mAllData;

        BroadworksDataProvider() {}

        /**
         * Runs in a worker thread and builds the list of contacts whose first or last name contains every token of the query.
         *
         * @param constraint search query
         * @return filtered results, or null for an empty query
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null or empty query shows the whole list; publishResults then reads mAllData
            // instead of the null results.
            if(constraint.length()==0){
                // empty query, the complete list is shown on publish
                return null;
            }

            Log.d(TAG, "performFiltering: constraint = " + constraint);

            //Implement Filter Logic:
            List<BWContactDataObject> proposedList = new ArrayList<BWContactDataObject>();

            // take tokens and look for each one in the name fields, lowercased on both sides
            filterList(proposedList, getSearchTokens(constraint.toString().toLowerCase().trim()));

            FilterResults filterResults = new FilterResults();
            filterResults.values= proposedList;
            filterResults.count = proposedList.size();

            return filterResults;
        }


        private ArrayList<String> getSearchTokens(String keyword) {
            ArrayList<String> tokens = new ArrayList<>();
            // Splitting on single spaces yields empty strings for runs of spaces; those are
            // skipped, so "a  b" gives the tokens "a" and "b".
            if (keyword.contains(" ")) {
                String[] tokensArray = TextUtils.split(keyword, " ");
                for (String s : tokensArray) {
                    if (!TextUtils.isEmpty(s)) {
                        tokens.add(s.toLowerCase());
                    }
                }
            } else {
                if (!TextUtils.isEmpty(keyword)) {
                    tokens.add(keyword.toLowerCase());
                }
            }
            return tokens;
        }

        /**
         * Adds to proposedList every contact whose first or last name contains all tokens.
         * Iterates under the lock of mAllData since it may be reloaded in parallel.
         */
        private void filterList(List<BWContactDataObject> proposedList, ArrayList<String> tokens) {
            synchronized(BWContactController.this.mAllData) {
                for (BWContactDataObject entry : mAllData) {
                    boolean matching = true;

                    for (String s : tokens) {
                        // Each token may match either name field, e.g. "jo sm" matches first name
                        // John with last name Smith; all tokens must match for the entry to be
                        // kept.
                        if (!(entry.getFirstName().toLowerCase()).contains(s) && !(entry.getLastName().toLowerCase()).contains(s)) {
                            matching = false;
                            break;
                        }
                    }
                    if (matching) {
                        proposedList.add(entry);
                    }
                }
            };
        }

        /**
         * Runs in the UI thread: shows the complete list for an empty query, otherwise the filtered results.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
             // When no filter is applied the shown list is mAllData itself, so reloads show
             // through without a new filter pass.
             mBroadworksContactList = (TextUtils.isEmpty(constraint)) ? mAllData:(List<BWContactDataObject>) results.values;

            // Locks mAllData because the shown list may be mAllData, which the loading thread can
            // change at the same time.
            synchronized(BWContactController.this.mAllData) {
                logBWContacts(mBroadworksContactList, "Filter::publishResults: constraint = " + constraint);
            };

            fireOnContactListUpdated();
        }

        @Override
        public void clean() {
        };

        //---------------------------------------------------------------------------------
        // regular getter mathods of the IFilterableSimpleDataProvider
        //---------------------------------------------------------------------------------

        @Override
        public int getItemsCount() {
            // Reads whichever list publishResults set last.
            return mBroadworksContactList.size();
        }

        @Override
        public BWContactDataObject getItemAt(int aPosition) {

            return mBroadworksContactList.get(aPosition);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // the provider is its own filter
            return this;
        }
    }

    private void logBWContacts(List<BWContactDataObject> filteredContactList, String filesPrefix) {
        Log.d(TAG,  "logBWContacts: " + filesPrefix);
        Log.d(TAG,  "  count = " + filteredContactList.size());

        for (BWContactDataObject c : filteredContactList) {
                Log.d(TAG,  "    " + (c.getFirstName() + " " + c.getLastName()).trim());
        }
    }

    @Override
    public IBWContactCtrlEvents getEvents() {
        return this;
    }


}
