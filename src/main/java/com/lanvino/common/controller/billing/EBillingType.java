/*
 * The three billing choices a build can have: no store, Google Play or Amazon.
 */
package com.lanvino.common.controller.billing;

/**
 * App store whose billing the build uses; see BillingUtils.getBillingType.
 */
public enum EBillingType {
    None,
    Google,
    Amazon
}
