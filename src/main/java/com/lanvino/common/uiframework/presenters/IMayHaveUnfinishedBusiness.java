package com.lanvino.common.uiframework.presenters;

/**
 * A presenter whose work must not be interrupted while it reports unfinished business.
 */
public interface IMayHaveUnfinishedBusiness {
    boolean getIHaveUnfinishedBusiness();
}
