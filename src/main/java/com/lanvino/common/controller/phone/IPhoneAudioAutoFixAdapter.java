/*
 * Contract for an audio fix-up: reports network type and account, attempts a fix, and reverts to
 * the original setup.
 */
package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.network.INetworkObserver;

public interface IPhoneAudioAutoFixAdapter {

    INetworkObserver.ENetworkType getNetworkType();

    boolean tryFixAudio();

    void revertToOriginal();

    Account getAccount();
}
