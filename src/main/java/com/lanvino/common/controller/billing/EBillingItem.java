/*
 * Lists the sellable items with their store type and, for one-time purchases, an auto-buy setting.
 * GoogleBilling3Impl sends name() to the store, so renaming a constant changes which store product
 * it refers to.
 */
package com.lanvino.common.controller.billing;

import com.lanvino.common.controller.settings.ESetting;

/**
 * Items sold through the app store. The item name is its product id in the store and the form
 * kept in ESetting.BillingPurchasedItems.
 */
public enum EBillingItem {
    G729Codec(EType.InApp, ESetting.FeatureAutoBuyG729),
    IMPSFeature(EType.InApp, ESetting.FeatureAutoBuyImps),
    BroadWorksFeature(EType.InApp, ESetting.FeatureAutoBuyBW),
    VideoFeature(EType.InApp, ESetting.FeatureAutoBuyVideo),
    AMRWBCodec(EType.InApp, ESetting.FeatureAutoBuyAmrwb),
    /**
     * Subscriptions have no auto-buy setting, so getAutoBuySetting returns null for both of them.
     */
    SubscriptionLicenseMonthly(EType.Subscription, null),
    SubscriptionLicenseAnnual(EType.Subscription, null);

    /**
     * One-time purchase or subscription.
     */
    public enum EType {
        InApp,
        Subscription
    }

    private final EType mType;
    private final ESetting mAutoBuySetting;

    EBillingItem(EType type, ESetting autoBuySetting) {
        mType = type;
        mAutoBuySetting = autoBuySetting;
    }

    public EType getType() {
        return mType;
    }

    /**
     * Setting that makes the item count as purchased; null when the item has none.
     */
    public ESetting getAutoBuySetting() {
        return mAutoBuySetting;
    }
}
