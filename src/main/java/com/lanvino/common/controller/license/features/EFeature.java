package com.lanvino.common.controller.license.features;

import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.settings.ESetting;

import java.util.Set;

/**
 * App features checked by FeatureManager: each is switched on by its feature setting and is then
 * available once its billing item is purchased or auto-purchased.
 */
public enum EFeature {
    G729(ESetting.FeatureG729, ESetting.FeatureAutoBuyG729, EBillingItem.G729Codec),
    IMPS(ESetting.FeatureImps, ESetting.FeatureAutoBuyImps, EBillingItem.IMPSFeature),
    Video(ESetting.FeatureVideo, ESetting.FeatureAutoBuyVideo, EBillingItem.VideoFeature),
    AMRWB(ESetting.FeatureAmrwb, ESetting.FeatureAutoBuyAmrwb, EBillingItem.AMRWBCodec);

    private final ESetting mFeatureSetting;
    private final ESetting mAutoPurchaseLicenseSetting;
    private final EBillingItem mPurchaseLicense;

    EFeature(ESetting featureSetting, ESetting autoPurchaseLicenseSetting, EBillingItem purchaseLicense) {
        mFeatureSetting = featureSetting;
        mAutoPurchaseLicenseSetting = autoPurchaseLicenseSetting;
        mPurchaseLicense = purchaseLicense;
    }

    /**
     * Lowest SDK level the feature runs on; null when every level is supported.
     */
    public Integer getMinSDKLevel() {
        return null;
    }

    public ESetting getFeatureSetting() {
        return mFeatureSetting;
    }

    /**
     * Build types in which the feature counts as purchased; null when none.
     */
    public Set<EBaseLicenseType> getAutoPurchasedInBuildTypes() {
        return null;
    }

    public ESetting getAutoPurchaseLicenseSetting() {
        return mAutoPurchaseLicenseSetting;
    }

    public EBillingItem getPurchaseLicense() {
        return mPurchaseLicense;
    }

    /**
     * Extra user setting the feature also needs; null when none.
     */
    public ESetting getUserSetting() {
        return null;
    }
}
