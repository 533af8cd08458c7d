package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.BuddyPickerChipsProvider;
import com.lanvino.common.uireusable.dataprovider.BuddyPickerProvider;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractAdvancedPickerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Picker presenter for buddies; it observes the buddy controller and the network so the list is
 * refiltered when buddies, presence or connectivity change.
 */
public class BuddyPickerPresenter extends AbstractAdvancedPickerPresenter<Buddy> implements IBuddyCtrlObserver,
        INetworkObserver {

    public enum BuddyPickerPresenterEvents implements IPresenterEventTypeEnum {
        NETWORK_CONNECTION_LOST, PRESENCE_CHANGED, SUBMIT;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    @Nullable
    private BuddyPickerProvider mDataProvider;
    /**
     * The data provider is created lazily and can be null until createDataProvider has run, so
     * most screen-facing methods check for null first.
     */
    private BuddyPickerPresenterDependencies mDependencies = new BuddyPickerPresenterDependencies();
    private BuddyPickerChipsProvider mBuddyPickerChipsProvider;
    private NetworkModule mNetworkModule;

    // ======== LIFECYCLE ========

    @Override
    public void onCreate() {
        super.onCreate();
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();
        // Observers are attached on subscribe and detached on unsubscribe, so buddy and network
        // callbacks only arrive while the screen is subscribed.
        mObservables.buddy.attachWeakObserver(this);
        mNetworkModule.attachWeakObserver(this);
    }

    @Override
    @MainThread
    protected void onUnsubscribe() {
        super.onUnsubscribe();
        mObservables.buddy.detachObserver(this);
        mNetworkModule.detachObserver(this);
    }

    // ======== BASE METHODS ========

    @Override
    protected IFilterableDataProvider<Buddy> createDataProvider() {
        // The provider is cached so that setBuddyTypeFilter and the base class share one instance;
        // without this, filters set before creation would be lost.
        if (mDataProvider == null) {
            mDataProvider = new BuddyPickerProvider();
        }

        return mDataProvider;
    }

    @Override
    public IChipsViewDataProvider<Buddy> getChipsDataProvider() {
        if (mBuddyPickerChipsProvider == null) {
            mBuddyPickerChipsProvider = new BuddyPickerChipsProvider(BriaGraph.INSTANCE.getBuddyCtrl());
        }

        return mBuddyPickerChipsProvider;
    }

    /**
     * Builds three parallel lists in which index i of the ids, names and addresses refers to the
     * same buddy. An empty selection gives three empty lists, not missing keys.
     */
    @Override
    protected Object processDataInBackground(@NonNull List<Buddy> availableItems) {
        ArrayList<String> selectionIds = new ArrayList<>();
        ArrayList<String> selectionNames = new ArrayList<>();
        ArrayList<String> selectionAddresses = new ArrayList<>();

        for (Buddy item : availableItems) {
            selectionIds.add(item.getUniqueIdentifier());
            selectionNames.add(item.getDisplayName());
            selectionAddresses.add(item.getImAddress());
        }

        Bundle data = new Bundle();
        data.putStringArrayList(BuddyPickerScreen.CHOSEN_BUDDY_IDS, selectionIds);
        data.putStringArrayList(BuddyPickerScreen.CHOSEN_BUDDY_NAMES, selectionNames);
        data.putStringArrayList(BuddyPickerScreen.CHOSEN_BUDDY_ADDRESSES, selectionAddresses);

        return data;
    }

    // ======== METHODS CALLED FROM SCREEN ========

    boolean isGroupChatNotCapable() {
        // If no provider exists yet, this reports true, so the screen shows the group-chat message
        // instead of the plain no-match text.
        return mDataProvider == null || mDataProvider.isGroupChatNotCapable();
    }

    void showAllBuddies() {
        if(mDataProvider != null) {
            mDataProvider.setAvailabilityQuery(BuddyAvailability.All);
            refilter();
        }
    }

    void showOnlineBuddies() {
        if(mDataProvider != null) {
            mDataProvider.setAvailabilityQuery(BuddyAvailability.Online);
            refilter();
        }
    }

    void removeAlreadyPresentBuddies(Bundle initBundle) {
        List<String> alreadyPresent = initBundle.getStringArrayList(BuddyPickerScreen.ALREADY_PRESENT_PARTICIPANTS);
        if(mDataProvider != null && alreadyPresent != null && !alreadyPresent.isEmpty()) {
            // add participants to conversation
            mDataProvider.setAlreadyPresentParticipantKeys(alreadyPresent);
        }
    }

    /**
     * An explicit "max_number_of_choices" entry wins. Otherwise the limit is 10 minus the
     * participants already present, so with 3 present, 7 more can be chosen. With 10 or more
     * present, the result is zero or negative.
     */
    int calculateParticipantLimit(Bundle initBundle) {
        if (initBundle.containsKey("max_number_of_choices")) {
            return initBundle.getInt("max_number_of_choices");
        }

        List<String> alreadyPresent = initBundle.getStringArrayList(BuddyPickerScreen.ALREADY_PRESENT_PARTICIPANTS);
        if (alreadyPresent != null) {
            return 10 - alreadyPresent.size();
        }

        return 10;
    }

    public boolean isNetworkAvailable() {
        return mNetworkModule.getConnectionType() != ENetworkType.NONE;
    }

    // ======== IBuddyCtrlObserver IMPLEMENTATION ========

    @Override
    public void onBuddyListUpdated() {
        // since buddy list affects list of displayed items, refilter is needed
        refilter();
    }

    /**
     * Filter changes from the buddy controller are ignored, because this picker keeps its own
     * availability and type queries.
     */
    @Override
    public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType eBuddyFilterType) {
        // not interesting here
    }

    /**
     * In Online mode a presence change can add or remove rows, so a full refilter is needed. In
     * All mode the rows stay the same, and only the matching positions are redrawn.
     */
    @Override
    public void onBuddyPresenceChanged(Buddy buddy) {
        if(mDataProvider != null) {
            // buddy presence affects the content of list - if the user shows only online then presence change does really
            // affect the list, otherwise it does not
            if(mDataProvider.getAvailabilityQuery() == BuddyAvailability.Online) {
                // presence change affects the content of this display mode
                refilter();
            } else {
                // only presence change needed
                for(int i = 0; i < mDataProvider.getItemsCount(); i++) {
                    Buddy item = mDataProvider.getItemAt(i);
                    // Every position whose id matches gets its own event, so duplicate entries of
                    // the same buddy are each refreshed.
                    if(Objects.equals(buddy.getUniqueIdentifier(), item.getUniqueIdentifier())) {
                        // RV item with position i needs change notification
                        firePresenterEvent(BuddyPickerPresenterEvents.PRESENCE_CHANGED, i, 0);
                    }
                }
            }
        }
    }

    // ======== INetworkObserver IMPLEMENTATION ========

    @Override
    public void onNetworkConnected(ENetworkType eNetworkType, EMobileType eMobileType) {
        refilter();
    }

    @Override
    public void onNetworkDisconnected() {
        // network disconnected => refresh the visible list
        refilter();
        // The refilter runs before the event, so the list is already updated when the screen
        // clears chips and selections.
        firePresenterEvent(BuddyPickerPresenterEvents.NETWORK_CONNECTION_LOST);
    }

    @Override
    public void onPhoneStateChanged(EPhoneMonitoring ePhoneMonitoring) {
        // we do not care by any means
    }

    // ======== SELECTION CONFIGURATION ========

    /** Allows caller to set the exact type of participants, so that invalid participants cannot
     * even be selected;
     */
    public void setBuddyTypeFilter(Buddy.EBuddyType type) {
        // Forces the provider to exist, so the type filter can be applied even before the base
        // class asks for the provider.
        createDataProvider();
        mDataProvider.setBuddyType(type);
    }

    /** Allows caller to set the participant that is already selected; submits immediately if
     * that participant is not group chat capable
     */
    public void setFirstSelectedBuddy(Buddy buddy) {
        // A null buddy means the selection was cleared and is passed through to the provider. A
        // first buddy that is not group-chat capable ends picking at once, because no further
        // participants can be added.
        if(buddy != null && !mDependencies.getChatApi().isGroupChatCapable(BuddyKeyUtils.getNewBuddyKey(buddy))) {
            // one on one chat where participant is not capable AND was forced from the caller
            // to be displayed in this picker
            firePresenterEvent(BuddyPickerPresenterEvents.SUBMIT);
        } else {
            // Unlike the other setters, this one does not check mDataProvider for null.
            mDataProvider.setFirstSelectedBuddy(buddy);
        }
    }
}
