package com.lanvino.common.mdm.gd.wrapper_interfaces;

/**
 * Receiver of the replies to the Good Dynamics services the application calls. GoodLibraryWrapper
 * of this build has no library behind it and delivers no replies.
 */
public interface IGoodServiceListenerWrapper {
}
