/*
 * Unchanging holder of what the store shows for one item, filled by a store implementation such as
 * GoogleBilling3Impl from the store's item details.
 */
package com.lanvino.common.controller.billing;

/**
 * Store listing of a billing item: title, description and localized price.
 */
public class BillingItemInfo {

    private final EBillingItem.EType mType;
    private final String mTitle;
    private final String mDescription;
    /**
     * Price text exactly as the store supplied it; like title and description it is null when the
     * store's details lack that entry.
     */
    private final String mPrice;

    public BillingItemInfo(EBillingItem.EType type, String title, String description, String price) {
        mType = type;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public EBillingItem.EType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
