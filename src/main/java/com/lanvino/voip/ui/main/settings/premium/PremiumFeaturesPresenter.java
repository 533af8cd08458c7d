/*
 * Presenter for a list of premium items that can be bought. refreshItemList builds a row for each
 * enum value that the settings allow to be bought, marks purchased ones with a check icon, and
 * fires ITEM_LIST_CHANGED; the view reads the rows through a data provider backed by the shared
 * mItemList. start refreshes the list, may post a subscription notice and attaches a weak billing
 * observer that refreshes again on billing changes, while stop detaches it. purchase turns an item
 * into a billing purchase after checking whether it is already owned and whether billing is
 * supported. onCreate must run before start, since it creates mItemList.
 */
package com.lanvino.voip.ui.main.settings.premium;

import android.app.Activity;
import android.support.annotation.MainThread;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.billing.BillingItemInfo;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingCtrlObserver;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.List;

public class PremiumFeaturesPresenter extends AbstractPresenter {

    /**
     * Declaration order sets row order. The subscription plans have a name id of -1 because their
     * labels are built from plan text plus the billing price.
     */
    public enum EPremiumFeaturesItem {
        G729(R.string.tG729codec, R.drawable.premium_features_codec),
        AMRWB(R.string.tAMRWBcodec, R.drawable.premium_features_codec),
        IMPS(R.string.tIMPS, R.drawable.premium_features_imps),
        BW(R.string.tBWFeature, R.drawable.more_premium_features),
        Video(R.string.tVideoFeature, R.drawable.premium_features_video),
        SubAnnual(-1, R.drawable.more_premium_features),
        SubMonth(-1, R.drawable.more_premium_features);

        private int mNameResId = -1;
        private int mIconResId = -1;

        EPremiumFeaturesItem(int nameResId, int iconResId) {
            mNameResId = nameResId;
            mIconResId = iconResId;
        }

        public int getNameResId() {
            return mNameResId;
        }

        public int getIconResId() {
            return mIconResId;
        }
    }

    private List<IconizedListItem> mItemList;
    /**
     * getItemsCount returns 0 before onCreate, but getItemAt and clean both expect mItemList to
     * exist already.
     */
    private ISimpleDataProvider<IconizedListItem> mItemDataProvider = new ISimpleDataProvider<IconizedListItem>() {
        @Override
        public int getItemsCount() {
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public IconizedListItem getItemAt(int index) {
            return mItemList.get(index);
        }

        @Override
        public void clean() {
            mItemList.clear();
        }
    };

    /**
     * Billing initialisation and changes in purchase state both rebuild the list; a purchase
     * change may also post the subscription notice again.
     */
    private IBillingCtrlObserver mBillingCtrlObserver = new IBillingCtrlObserver() {
        @Override
        public void onInitialisationFinished() {
            refreshItemList();
        }

        @Override
        public void onItemPurchasedStateChange(EBillingItem item, boolean purchased) {
            refreshItemList();
            showSubscriptionNotification();
        }

        @Override
        public void onBillingNotificationPending() {
            // not used
        }

        @Override
        public void onSubscriptionStateChanged() {
            // not used
        }
    };

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
        mItemList = new ArrayList<>();
    }

    public void start() {
        refreshItemList();
        showSubscriptionNotification();
        // The observer is attached weakly, and this field is what keeps it reachable while the
        // presenter exists.
        Observables.get().billing.attachWeakObserver(mBillingCtrlObserver);
    }

    public void stop() {
        Observables.get().billing.detachObserver(mBillingCtrlObserver);
    }

    public ISimpleDataProvider<IconizedListItem> getPremiumFeaturesItemListDataProvider() {
        return mItemDataProvider;
    }

    private void refreshItemList() {
        // The list is cleared and rebuilt on every call, so rows never pile up across refreshes.
        mItemList.clear();
        for (EPremiumFeaturesItem item : EPremiumFeaturesItem.values()) {
            if (isAvailableForPurchase(item)) {
                String name = "Unknown item / invalid name";
                // A positive name id gives a plain string. A subscription gets plan text, a space
                // and the price; with no billing info the price is "", leaving a trailing space.
                // Any other item keeps the placeholder name.
                if (item.getNameResId() > 0)
                    name = getString(item.getNameResId());
                else if (item == EPremiumFeaturesItem.SubAnnual) {
                    BillingItemInfo info = mControllers.billing.getInfo(EBillingItem.SubscriptionLicenseAnnual);
                    name = getString(R.string.tSubYearlyPlan) + " " + (info != null ? info.getPrice() : "");
                } else if (item == EPremiumFeaturesItem.SubMonth) {
                    BillingItemInfo info = mControllers.billing.getInfo(EBillingItem.SubscriptionLicenseMonthly);
                    name = getString(R.string.tSubMonthlyPlan) + " " + (info != null ? info.getPrice() : "");
                }
                // A right icon id of 0 means the row shows no right icon.
                int rightIconResId = isPurchased(item) ? R.drawable.check_selected : 0;
                mItemList.add(new IconizedListItem(item, name, item.getIconResId(), null, rightIconResId));
            }
        }
        firePresenterEvent(Events.ITEM_LIST_CHANGED);
    }

    public void purchase(EPremiumFeaturesItem item, Activity activity) {
        boolean isPurchased = isPurchased(item);
        // For a subscription, owning either plan counts as owned; for example, choosing the
        // monthly plan while the annual one is active shows tSubActive instead of starting a
        // purchase.
        boolean isSubscription = item == EPremiumFeaturesItem.SubAnnual || item == EPremiumFeaturesItem.SubMonth;

        if (isSubscription) {
            if (isPurchased(EPremiumFeaturesItem.SubAnnual) || isPurchased(EPremiumFeaturesItem.SubMonth))
                isPurchased = true;
        }

        if (isPurchased)
            firePresenterEvent(Events.SHOW_NOTIFICATION, getString(isSubscription ? R.string.tSubActive : R.string.tPremiumFeatureAlreadyPurchased));
        else if (Controllers.get().billing.isBillingSupported() == null || !Controllers.get().billing.isBillingSupported())
            firePresenterEvent(Events.SHOW_NOTIFICATION, getString(R.string.tInAppBillingNotSupported));
        else {
            // A switch case is needed for every enum value; an item without one does nothing here.
            switch(item) {
                case G729: mControllers.billing.purchase(EBillingItem.G729Codec, activity); break;
                case IMPS: mControllers.billing.purchase(EBillingItem.IMPSFeature, activity); break;
                case BW: mControllers.billing.purchase(EBillingItem.BroadWorksFeature, activity); break;
                case Video: mControllers.billing.purchase(EBillingItem.VideoFeature, activity); break;
                case AMRWB: mControllers.billing.purchase(EBillingItem.AMRWBCodec, activity); break;
                case SubMonth: mControllers.billing.purchase(EBillingItem.SubscriptionLicenseMonthly, activity); break;
                case SubAnnual: mControllers.billing.purchase(EBillingItem.SubscriptionLicenseAnnual, activity); break;
            }
        }
    }

    public boolean isAvailableForPurchase(EPremiumFeaturesItem item) {
        boolean available = true;

        switch(item) {
            // A feature item can be bought only when its feature setting is on and its auto-buy
            // setting is off. For example, FeatureG729 true and FeatureAutoBuyG729 false gives
            // true; the local available is always true at this point.
            case G729: return !mControllers.settings.getBool(ESetting.FeatureG729) || mControllers.settings.getBool(ESetting.FeatureAutoBuyG729) ? false : available;
            case IMPS: return !mControllers.settings.getBool(ESetting.FeatureImps) || mControllers.settings.getBool(ESetting.FeatureAutoBuyImps) ? false : available;
            case BW: return !mControllers.settings.getBool(ESetting.FeatureBroadWorks) || mControllers.settings.getBool(ESetting.FeatureAutoBuyBW) ? false : available;
            case Video: return  !mControllers.settings.getBool(ESetting.FeatureVideo) || mControllers.settings.getBool(ESetting.FeatureAutoBuyVideo) ? false : available;
            case AMRWB: return !mControllers.settings.getBool(ESetting.FeatureAmrwb) || mControllers.settings.getBool(ESetting.FeatureAutoBuyAmrwb) ? false : available;
            // Both subscription plans depend only on the FeatureSubscriptionLicensing setting.
            case SubMonth: case SubAnnual: return mControllers.settings.getBool(ESetting.FeatureSubscriptionLicensing);
        }

        return false;
    }

    public boolean isPurchased(EPremiumFeaturesItem item) {
        // The codec, IMPS and video features are checked through the license controller, while BW
        // and both plans are checked through billing purchase state.
        switch(item) {
            case G729: return mControllers.license.checkFeature(EFeature.G729);
            case IMPS: return  mControllers.license.checkFeature(EFeature.IMPS);
            case BW: return mControllers.billing.isPurchased(EBillingItem.BroadWorksFeature);
            case Video: return  mControllers.license.checkFeature(EFeature.Video);
            case AMRWB: return mControllers.license.checkFeature(EFeature.AMRWB);
            case SubMonth: return mControllers.billing.isPurchased(EBillingItem.SubscriptionLicenseMonthly);
            case SubAnnual: return mControllers.billing.isPurchased(EBillingItem.SubscriptionLicenseAnnual);
        }

        return false;
    }

    public boolean showItemInfo() {
        // Item details are offered only in debug mode.
        return ClientConfig.get().isDebugMode();
    }

    public String getItemInfo(EPremiumFeaturesItem item) {
        BillingItemInfo info;
        switch (item) {
            case G729:
                info = mControllers.billing.getInfo(EBillingItem.G729Codec);
                break;
            case IMPS:
                info = mControllers.billing.getInfo(EBillingItem.IMPSFeature);
                break;
            case BW:
                info = mControllers.billing.getInfo(EBillingItem.BroadWorksFeature);
                break;
            case Video:
                info = mControllers.billing.getInfo(EBillingItem.VideoFeature);
                break;
            case AMRWB:
                info = mControllers.billing.getInfo(EBillingItem.AMRWBCodec);
                break;
            case SubMonth:
                info = mControllers.billing.getInfo(EBillingItem.SubscriptionLicenseMonthly);
                break;
            case SubAnnual:
                info = mControllers.billing.getInfo(EBillingItem.SubscriptionLicenseAnnual);
                break;
            default:
                info = null;
        }

        // Without billing info this returns an empty string; otherwise it returns title,
        // description, type name and price, separated by blank lines.
        String message = "";
        if (info != null) {
            message += info.getTitle() + "\n\n";
            message += info.getDescription() + "\n\n";
            message += info.getType().name() + "\n\n";
            message += info.getPrice();
        }

        return message;
    }

    private void showSubscriptionNotification() {
        // Nothing shows when subscription licensing is off. An active licence shows the active
        // notice, and the expiry notice shows only if the user has subscribed before.
        if (mControllers.billing.isSubscriptionLicensingEnabled()) {
            if (mControllers.license.isLicensed())
                firePresenterEvent(Events.SHOW_NOTIFICATION, getString(R.string.tSubActive));
            else if (mControllers.settings.getBool(ESetting.BillingWasSubscribed)) // show the expiry notice only if user was subscribed before
                firePresenterEvent(Events.SHOW_NOTIFICATION, getString(R.string.tSubExpired));
        }
    }

    public boolean isSubscriptionLicensing() {
        return mControllers.billing.isSubscriptionLicensingEnabled();
    }

    /**
     * Each constant returns itself as its own event type.
     */
    public enum Events implements IPresenterEventTypeEnum {
        ITEM_LIST_CHANGED,
        SHOW_NOTIFICATION;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }
}
