/*
 * Read-only queries about the app's current authorization and lock state.
 */
package com.lanvino.common.controller.gooddynamics;

public interface IGoodController {

    GoodStateHandler.EGoodAppState getCurrentAppState();

    boolean isIdleLocked();

    boolean isRemoteLocked();

}
