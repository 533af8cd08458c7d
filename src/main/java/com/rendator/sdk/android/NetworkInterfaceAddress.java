/*
 * Immutable record of one interface address with its kind flags. Every field is final and is set
 * once by the constructor.
 */
package com.rendator.sdk.android;

/**
 * One address of an active network interface, as handed to the engine by AndroidNetworking.
 */
final class NetworkInterfaceAddress {
    final String interfaceName;
    final String address;
    final boolean isIPv6;
    final boolean isLoopback;
    final boolean isLinkLocal;

    NetworkInterfaceAddress(String interfaceName, String address, boolean isIPv6, boolean isLoopback, boolean isLinkLocal) {
        this.interfaceName = interfaceName;
        this.address = address;
        this.isIPv6 = isIPv6;
        this.isLoopback = isLoopback;
        this.isLinkLocal = isLinkLocal;
    }
}
