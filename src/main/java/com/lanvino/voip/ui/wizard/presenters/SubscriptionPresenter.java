/*
 * Backs the subscription wizard screen. It shows monthly and yearly prices, starts a purchase, and
 * fires SUBSCRIBED once the license controller reports the app as licensed. While subscribed it
 * listens to billing, and any item state change triggers a license check. Subscribing also checks
 * at once, so an already licensed user moves on without waiting for a billing callback.
 */
package com.lanvino.voip.ui.wizard.presenters;

import android.content.Context;
import android.support.annotation.MainThread;

import com.lanvino.common.controller.billing.BillingItemInfo;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingCtrlObserver;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;

public class SubscriptionPresenter extends AbstractPresenter {

    private static final String TAG = "SubscriptionPresenter";


    /**
     * Held in a field for the presenter's lifetime. Billing attaches it with attachWeakObserver,
     * so this field is what keeps it reachable.
     */
    private IBillingCtrlObserver mBillingCtrlObserver = new IBillingCtrlObserver() {
        @Override
        public void onInitialisationFinished() {

        }

        @Override
        public void onItemPurchasedStateChange(EBillingItem item, boolean purchased) {
            // Ignores which item changed and its purchased flag. Only the license controller
            // decides whether SUBSCRIBED fires.
            if (isSubscribed()) {
                firePresenterEvent(Events.SUBSCRIBED);
            }
        }

        @Override
        public void onBillingNotificationPending() {
        }

        @Override
        public void onSubscriptionStateChanged() {
        }

    };

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();
        mObservables.billing.attachWeakObserver(mBillingCtrlObserver);
        // Checks right after attaching, which covers a license that was already in place before
        // the screen appeared.
        if (isSubscribed()) {
            firePresenterEvent(Events.SUBSCRIBED);
        }
    }

    @Override
    @MainThread
    protected void onUnsubscribe() {
        // Detaches before calling super, the reverse of the order used in onSubscribe.
        mObservables.billing.detachObserver(mBillingCtrlObserver);
        super.onUnsubscribe();
    }


    /**
     * The only event this presenter fires. getType returns the constant itself.
     */
    public enum Events implements IPresenterEventTypeEnum {
        SUBSCRIBED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }


    /**
     * Returns the store price when subscription licensing is on and billing has item info. If
     * licensing is on but the info is null, it logs a warning and falls back to a fixed string, as
     * it also does when licensing is off (without logging).
     */
    public String getPriceMonthly() {
        if (mControllers.billing.isSubscriptionLicensingEnabled()) {
            BillingItemInfo info = mControllers.billing.getInfo(EBillingItem.SubscriptionLicenseMonthly);
            if (info != null) {
                return info.getPrice();
            }
            Log.w(TAG, "Could not retrieve item info for item: SubscriptionLicenseMonthly");
        }
        return "$0.99";
    }

    /**
     * Follows the same rules as getPriceMonthly, using the annual billing item and its own fixed
     * fallback.
     */
    public String getPriceYearly() {
        if (mControllers.billing.isSubscriptionLicensingEnabled()) {
            BillingItemInfo info = mControllers.billing.getInfo(EBillingItem.SubscriptionLicenseAnnual);
            if (info != null) {
                return info.getPrice();
            }
            Log.w(TAG, "Could not retrieve item info for item: SubscriptionLicenseAnnual");
        }
        return "$9.99";
    }

    /**
     * If the user is already licensed, fires SUBSCRIBED instead of starting a second purchase.
     * After a purchase starts, SUBSCRIBED comes from the billing observer, not from this call.
     */
    public void subscribeMonthly(Context context) {
        if (!isSubscribed()) {
            mControllers.billing.purchase(EBillingItem.SubscriptionLicenseMonthly, context);
        } else {
            firePresenterEvent(Events.SUBSCRIBED);
        }
    }

    public void subscribeYearly(Context context) {
        if (!isSubscribed()) {
            mControllers.billing.purchase(EBillingItem.SubscriptionLicenseAnnual, context);
        } else {
            firePresenterEvent(Events.SUBSCRIBED);
        }
    }

    public boolean isSubscribed() {
        return mControllers.license.isLicensed();
    }
}
