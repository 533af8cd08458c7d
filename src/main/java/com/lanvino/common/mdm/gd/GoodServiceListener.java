package com.lanvino.common.mdm.gd;

import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodServiceListenerWrapper;

/**
 * The application's receiver of Good Dynamics service replies; the calls it makes (see
 * AppKineticsHandler) need no reply.
 */
public class GoodServiceListener implements IGoodServiceListenerWrapper {
}
