/*
 * Ordinals run from Default 0 to StreamOnly 4, so inserting or reordering constants changes the
 * engine values.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Media transport inside the TSCF tunnel; the ordinal is the engine's tunnel media transport value.
 */
public enum ETscfSocketTransportType {
    Default,
    DatagramPreferred,
    DatagramOnly,
    StreamPreferred,
    StreamOnly;
}
