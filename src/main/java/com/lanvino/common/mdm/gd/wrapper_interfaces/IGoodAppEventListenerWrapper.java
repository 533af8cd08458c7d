package com.lanvino.common.mdm.gd.wrapper_interfaces;

/**
 * Receiver of the application events of the Good Dynamics library. GoodLibraryWrapper of this
 * build has no library behind it and delivers no events.
 */
public interface IGoodAppEventListenerWrapper {
}
