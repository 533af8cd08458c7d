/*
 * Provisioned ordinals map as US 0, UK 1, EU 2, so keep this order.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Ring-back tone played for outgoing calls. Provisioned as an ordinal.
 */
public enum ERingbackToneType {
    US,
    UK,
    EU;
}
