/*
 * Tracks which billing items the user owns, persists them as a comma-separated setting, and maps
 * ownership changes onto feature settings and subscription licensing. onStartCtrl wires up the
 * settings, license and accounts controllers and picks a billing implementation; onReadyCtrl
 * starts it, and the implementation reports back through the IBillingImplListener callbacks.
 * Purchases and restores run only after onInitialisationFinished. Notifications from the
 * implementation, or about unsupported billing, are queued unless their type is suppressed,
 * observers are told one is pending, and callers take them from getPendingNotification.
 */
package com.lanvino.common.controller.billing;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.billing.google3.GoogleBilling3Impl;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class BillingCtrl extends RCtrlBase<IBillingCtrlObserver, IBillingCtrlActions> implements IBillingCtrlActions, IBillingImplListener {
	private static final String TAG = "BillingCtrl";

	/**
	 * The items whose ownership counts as a subscription, for isSubscribed and for the license
	 * check in onItemPurchasedStateChange.
	 */
	private static final EnumSet<EBillingItem> mSubscriptionItems = EnumSet.of(EBillingItem.SubscriptionLicenseAnnual,
            EBillingItem.SubscriptionLicenseMonthly);

    /**
     * Three states: null until onBillingSupportedResult runs or onStartCtrl finds a build with no
     * billing, then true or false.
     */
    private Boolean mIsBillingSupported;
    /**
     * Set only by onInitialisationFinished; purchase and the foreground restore are skipped until
     * then.
     */
    private boolean mIsInitialisationFinished;
	private ISettingsCtrlActions mSettingsCtrl;
	private ILicenseCtrlActions mLicenseCtrl;
	private IAccountsCtrlActions mAccountsCtrl;
	private List<EBillingItem> mPurchasedItems = new ArrayList<>();
	/**
	 * Suppression flag per notification type; a type with no entry is treated as not suppressed.
	 */
	private Map<BillingNotification.EBillingNotificationType, Boolean> mSuppressedNotifications;
	/**
	 * FIFO queue; getPendingNotification removes from the front.
	 */
	private List<BillingNotification> mPendingNotifications = new ArrayList<>();
	private IBillingImpl mBillingImpl;
	
	public BillingCtrl(@NonNull Context context) {
		super(context);
	}

	@Override
	public void onStartCtrl(IController aController) {
		super.onStartCtrl(aController);
		mSettingsCtrl = (ISettingsCtrlActions) aController.getSettingsCtrl().getEvents();
        mLicenseCtrl = (ILicenseCtrlActions) aController.getLicenseCtrl().getEvents();
		mAccountsCtrl = (IAccountsCtrlActions) aController.getAccountsCtrl().getEvents();
        
        // Must run after mSettingsCtrl is assigned; loadSuppressedNotifications dereferences it
        // with no null check.
        loadPurchasedItems();
        loadSuppressedNotifications();

        // The implementation is chosen here but started only in onReadyCtrl.
        mBillingImpl = createBillingImpl();
        
		// no billing in this build
		if (BillingUtils.getBillingType(getContext()) == EBillingType.None) {
			// For builds with no billing, support is fixed to false at once; for other builds it
			// stays null until the implementation reports.
			mIsBillingSupported = false;
		}
	}

	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();

		mBillingImpl.create(getContext(), mSettingsCtrl, this);
	}

	@Override
	public void onDestroyCtrl() {
		super.onDestroyCtrl();
		
		mBillingImpl.destroy();
	}

	@Override
	public void onAppInForeground() {
		super.onAppInForeground();

        Log.d(TAG, "onAppInForeground - initialisation finished: " + mIsInitialisationFinished);

		// restore transactions
		if (mIsInitialisationFinished) {
			// Asks the implementation to restore transactions on every return to the foreground,
			// but only after initialisation has finished.
			mBillingImpl.restoreTransactions();
		}
	}

    /**
     * Parses the stored list: null or the "_null_" marker yields an empty list, empty entries and
     * names that are not EBillingItem constants are skipped, and "G729Codec,,Foo" gives
     * [G729Codec]; repeated names are added each time.
     */
    private void loadPurchasedItems() {
    	// Cleared first, so a reload replaces the list instead of appending to it.
    	mPurchasedItems.clear();
    	
    	if (mSettingsCtrl == null) {
    		Log.e(TAG, "loadPurchasedItems - Settings not initialized.");
    		return;
    	}
    	
    	String items = mSettingsCtrl.getStr(ESetting.BillingPurchasedItems);

        Log.d(TAG, "loadPurchasedItems: " + items);

        if (items == null || items.equals("_null_")) {
        	return;
        }
    	
    	String[] itemlist = items.split(",");
    	for (int i = 0; i < itemlist.length; i++) {
    		if (TextUtils.isEmpty(itemlist[i]))
    			continue;
    		
    		EBillingItem item;
    		try {
    			item = EBillingItem.valueOf(itemlist[i]);
    		} catch (IllegalArgumentException e) {
    			item = null;
    		}
    		if (item == null) {
    			Log.e(TAG, "loadPurchasedItems - Invalid item: " + itemlist[i]);
    			continue;
    		}
    		
    		mPurchasedItems.add(item);
    	}
    }
    
    /**
     * Writes the inverse format, so [A, B] becomes "A,B"; an empty list stores "", which loading
     * reads back as empty because its single empty entry is skipped.
     */
    private void savePurchasedItems() {
    	if (mSettingsCtrl == null) {
    		Log.d(TAG, "savePurchasedItems - Settings not initialized.");
    		return;
    	}
    	
    	String items = "";
    	for (int i = 0; i < mPurchasedItems.size(); i++) {
    		if(i > 0) items += ",";
    		items += mPurchasedItems.get(i).name();
    	}

        Log.d(TAG, "savePurchasedItems: " + items);
    	
    	mSettingsCtrl.set(ESetting.BillingPurchasedItems, items);
    }
    
    /**
     * Saves only when the item was not yet present, so repeated purchase callbacks cause no extra
     * writes.
     */
    private void addPurchadedItem(EBillingItem item) {
        Log.d(TAG, "addPurchadedItem: " + item);
    	
    	if (!mPurchasedItems.contains(item)) {
    		mPurchasedItems.add(item);
    		savePurchasedItems();
    	}
    }
    
    private void removePurchasedItem(EBillingItem item) {
        Log.d(TAG, "removePurchasedItem: " + item);

    	if (mPurchasedItems.contains(item)) {
    		mPurchasedItems.remove(item);
    		savePurchasedItems();
    	}
    }

    /**
     * Falls back to an empty EnumMap when getMap returns null, so later get and put calls have a
     * map to work on.
     */
    @SuppressWarnings("unchecked")
    private void loadSuppressedNotifications() {
    	mSuppressedNotifications = mSettingsCtrl.getMap(ESetting.BillingSuppressedNotifications, BillingNotification.EBillingNotificationType.class, Boolean.class);
		if (mSuppressedNotifications == null) {
			mSuppressedNotifications = new EnumMap<BillingNotification.EBillingNotificationType, Boolean>(BillingNotification.EBillingNotificationType.class);
		}
    }
    
    private void saveSuppressedNotifications() {
    	mSettingsCtrl.set(ESetting.BillingSuppressedNotifications, mSuppressedNotifications);
    }
    
    /**
     * A suppressed notification is dropped, not deferred; only unsuppressed ones are queued and
     * announced to observers.
     */
    private void sendNotification(BillingNotification notification) {
    	Boolean isSuppressed = mSuppressedNotifications.get(notification.getNotificationType());
    	if (isSuppressed == null || !isSuppressed) {
    		mPendingNotifications.add(notification);
    		fireOnBillingNotificationPending();
    	}
    }
    
	// helper functions
	public IBillingImpl getBillingImpl() {
		return mBillingImpl;
	}

	@Override
	public boolean isPurchased(EBillingItem item) {
		// An item whose auto-buy setting is true counts as purchased whatever the stored list
		// says.
		if (item.getAutoBuySetting() != null && mSettingsCtrl.getBool(item.getAutoBuySetting())) {
			return true;
		}

        return mPurchasedItems.contains(item);
	}
	
	@Override
	public void purchase(EBillingItem aItem, Context aContext) {
		// Calls before initialisation has finished are ignored silently.
		if (mIsInitialisationFinished) {
			mBillingImpl.purchase(aItem, aContext);
		}
	}

	@Override
	public Boolean isBillingSupported() {
		if (BillingUtils.getBillingType(getContext()) == EBillingType.None) {
			return false;
		}
		
		// Each call made while billing is unsupported queues another notification unless that type
		// is suppressed; builds with no billing return false before this and queue nothing.
		if (mIsBillingSupported != null && !mIsBillingSupported) {
			// billing not available, let's display at least something to the user
			if (BillingUtils.getBillingType(getContext()) == EBillingType.Google) {
				sendNotification(new BillingNotification(BillingNotification.EBillingNotificationType.GoogleBillingNotSupported, -1, null));
			} else if (BillingUtils.getBillingType(getContext()) == EBillingType.Amazon) {
				sendNotification(new BillingNotification(BillingNotification.EBillingNotificationType.AmazonBillingNotSupported, -1, null));
			}
		}

		// May return null when the implementation has not yet reported support.
		return mIsBillingSupported;
	}
	
	public boolean isInitialisationFinished() {
		return mIsInitialisationFinished;
	}
	
	@Override
	public BillingItemInfo getInfo(EBillingItem item) {
		return mBillingImpl.getInfo(item);
	}

	@Override
	public BillingNotification getPendingNotification() {
		if (!mPendingNotifications.isEmpty()) {
			BillingNotification notification = mPendingNotifications.get(0);
			mPendingNotifications.remove(0);
			return notification;
		}
		
		return null;
	}

	@Override
	public void suppressNotifications(BillingNotification.EBillingNotificationType aType, boolean aSuppress) {
		// Saved at once; it only affects later sendNotification calls, and notifications already
		// queued stay queued.
		mSuppressedNotifications.put(aType, aSuppress);
		saveSuppressedNotifications();
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mBillingImpl.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean isSubscribed() {
		for (EBillingItem item : mSubscriptionItems) {
			if (isPurchased(item))
				return true;
		}
		
		return false;
	}

	@Override
	public boolean isSubscriptionLicensingEnabled() {
		// isBillingAvailable reads the type cached in BillingUtils; onStartCtrl has already filled
		// that cache through getBillingType.
		return BillingUtils.isBillingAvailable() && mSettingsCtrl.getBool(ESetting.FeatureSubscriptionLicensing);
	}

	// billing implementation callbacks
	@Override
	public void onInitialisationFinished() {
        Log.d(TAG, "onInitialisationFinished");

		mIsInitialisationFinished = true;
		fireOnInitialisationFinished();
	}

	@Override
	public void onItemPurchasedStateChange(EBillingItem item, boolean isPurchased) {
		// Auto-bought items are forced to purchased, so a "not purchased" report cannot take them
		// away.
		if (item.getAutoBuySetting() != null && mSettingsCtrl.getBool(item.getAutoBuySetting())) {
			isPurchased = true;
		}
		
        // License state is captured before any change, so the check below can tell whether this
        // item flipped it.
        final boolean wasLicensed = mLicenseCtrl.isLicensed();
        // Compared with the current answer from isPurchased, auto-buy included; when nothing
        // changed the call has no effect, so repeated reports of the same state are harmless.
        final boolean itemStateChanged = isPurchased != isPurchased(item);

        if (itemStateChanged) {
            // update code-specific settings
            if (item == EBillingItem.G729Codec) {
                Settings.Transaction transaction = mSettingsCtrl.startTransaction();
                transaction.set(ESetting.G729Cell, isPurchased);
                transaction.set(ESetting.G729Wifi, isPurchased);
                transaction.commitUpdates();

                Log.d(TAG, "onBillingItemPurchasedStateChange - G729 codec settings updated. Purchased: " + isPurchased);
            } else if (item == EBillingItem.IMPSFeature) {
                Settings.Transaction transaction = mSettingsCtrl.startTransaction();
                transaction.set(ESetting.ImPresence, isPurchased);
                transaction.set(ESetting.Sms, isPurchased);
                transaction.commitUpdates();

                Log.d(TAG, "onBillingItemPurchasedStateChange - IMPS settings updated. Purchased: " + isPurchased);
            } else if (item == EBillingItem.VideoFeature) {
                Settings.Transaction transaction = mSettingsCtrl.startTransaction();
                transaction.set(ESetting.H264, isPurchased);
                transaction.set(ESetting.VP8, isPurchased);
                transaction.set(ESetting.VideoEnabled, isPurchased);
                transaction.commitUpdates();

                Log.d(TAG, "onBillingItemPurchasedStateChange - video codec settings updated. Purchased: " + isPurchased);
            } else if (item == EBillingItem.AMRWBCodec) {
                Settings.Transaction transaction = mSettingsCtrl.startTransaction();
                transaction.set(ESetting.AMRWBCell, isPurchased);
                transaction.set(ESetting.AMRWBWifi, isPurchased);
                transaction.commitUpdates();

                Log.d(TAG, "onBillingItemPurchasedStateChange - AMR-WB codec settings updated. Purchased: " + isPurchased);
            }

            // update purchased items list
            if (isPurchased) {
                addPurchadedItem(item);
            } else {
                removePurchasedItem(item);
            }

            // notify observers
            fireOnBillingItemPurchasedStateChange(item, isPurchased);

            // The license state is re-read after the list and settings change; observers hear of a
            // subscription change only when it differs from wasLicensed.
            final boolean isSubscriptionLicensingEnabled = isSubscriptionLicensingEnabled();

            if (isSubscriptionLicensingEnabled && mSubscriptionItems.contains(item)) {
                final boolean isLicensed = mLicenseCtrl.isLicensed();
                if (wasLicensed != isLicensed) {  // subscription state change
                    fireOnSubscriptionStateChanged();

                    if (mLicenseCtrl.isLicensed()) {
                        // Records that a subscription was active at some point; nothing here
                        // clears it.
                        mSettingsCtrl.set(ESetting.BillingWasSubscribed, Boolean.valueOf(true));
                    }
                }
            }
        }
	}

	// all purchased items were reset
	@Override
	public void onResetAllItemsPurchasedState() {
		// Loops over all enum values instead of mPurchasedItems because onItemPurchasedStateChange
		// removes entries from that list; auto-bought items stay, since they are forced to
		// purchased and so show no change.
		for (EBillingItem item : EBillingItem.values()) {
			if (mPurchasedItems.contains(item)) {
				onItemPurchasedStateChange(item, false);
			}
		}

		// Writes the list even when no item was removed.
		savePurchasedItems();
	}

	// check result
	@Override
	public void onBillingSupportedResult(boolean aIsSupported) {
		mIsBillingSupported = aIsSupported;

        Log.d(TAG, "onBillingSupportedResult(supported = " + aIsSupported);
	}

	@Override
	public void onBillingNotification(BillingNotification notification) {
		sendNotification(notification);
	}

	// notification methods
	void fireOnInitialisationFinished() {
		notifyObserver(new INotificationAction<IBillingCtrlObserver>() {
			@Override
			public void execute(IBillingCtrlObserver observer) {
				observer.onInitialisationFinished();
			}
		});
	}

	void fireOnBillingItemPurchasedStateChange(final EBillingItem item, final boolean isPurchased) {
		notifyObserver(new INotificationAction<IBillingCtrlObserver>() {
			@Override
			public void execute(IBillingCtrlObserver observer) {
				observer.onItemPurchasedStateChange(item, isPurchased);
			}
		});
	}

	void fireOnBillingNotificationPending() {
		notifyObserver(new INotificationAction<IBillingCtrlObserver>() {

			@Override
			public void execute(IBillingCtrlObserver observer) {
				observer.onBillingNotificationPending();
			}
		});
	}

	void fireOnSubscriptionStateChanged() {
		notifyObserver(new INotificationAction<IBillingCtrlObserver>() {

			@Override
			public void execute(IBillingCtrlObserver observer) {
				observer.onSubscriptionStateChanged();
			}
		});

        // Besides the observers, the subscription change goes out as a coordinated event and
        // updates accounts.
        sendCoordinatedEvent(CoordinatedEventType.COORDINATED_SUBSCRIPTION_STATE_CHANGED,  null);

        if (!mLicenseCtrl.isLicensed()) {
            // Losing the license disables every account; gaining it does not re-enable accounts,
            // it only clears the registration error message on those that are disabled.
            mAccountsCtrl.disableAllAccounts();
        } else {
            for (Account account : mAccountsCtrl.getAccounts()) {
                if (!account.isEnabled()) {
                    account.setRegistrationErrorMessage("");
                }
            }
        }
	}

	/**
	 * Google builds get the Google implementation; Amazon and every other type get the no-op
	 * implementation.
	 */
	private IBillingImpl createBillingImpl() {
		EBillingType billingType = BillingUtils.getBillingType(getContext());

		if (billingType == EBillingType.Google) {
			return createGoogleBillingImpl();
		} else if (billingType == EBillingType.Amazon) {
            return createAmazonBillingImpl();
		}

		return new DummyBillingImpl();
	}

	private IBillingImpl createGoogleBillingImpl() {
		return new GoogleBilling3Impl();
	}

	private IBillingImpl createAmazonBillingImpl() {
		Log.e(TAG, "createBillingImpl - Amazon billing is not supported");
		return new DummyBillingImpl();
	}

	/**
	 * Never calls its listener, so onInitialisationFinished never fires and the controller's
	 * purchase and restore calls stay skipped.
	 */
	private static class DummyBillingImpl implements IBillingImpl {

		@Override
		public void create(Context context, ISettingsCtrlActions settings, IBillingImplListener billingListener) {
		}

		@Override
		public void destroy() {
		}

		@Override
		public void purchase(EBillingItem item, Context context) {
			Log.i(TAG, "purchase: billing is not included in this build");
		}

		@Override
        public BillingItemInfo getInfo(EBillingItem item) {
            // Callers of getInfo receive null with this implementation.
            return null;
        }

		@Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

		@Override
        public void restoreTransactions() {
        }
	}

	/**
	 * The controller serves as its own actions interface.
	 */
	@Override
	public IBillingCtrlActions getEvents() {
		return this;
	}
}
