/*
 * Immutable value carrying whether a connection exists, plus its numeric network type and subtype.
 */
package com.lanvino.common.network

data class ConnectivityEvent(val hasConnectivity: Boolean, val networkType: Int, val networkSubtype: Int)
