package com.lanvino.common.mdm.nomdm;

import com.lanvino.common.mdm.SocketFactory;

/**
 * Plain sockets of the platform.
 */
public class DefaultSocketFactory implements SocketFactory {
}
