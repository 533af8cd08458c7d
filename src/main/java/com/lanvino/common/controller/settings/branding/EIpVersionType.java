/*
 * Defines the IP version choices for an account; reordering the constants changes which engine
 * value each one maps to.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * IP version used by an account, in the order of the engine's IP version values.
 */
public enum EIpVersionType {
    IPv4,
    IPv6,
    AutoPreferV4,
    AutoPreferV6;
}
