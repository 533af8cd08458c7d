package com.lanvino.common.mdm;

/**
 * Sockets of the application, so that a device-management build can route them through its
 * secure channel. The plain sockets of this build need nothing beyond the platform's.
 */
public interface SocketFactory {
}
