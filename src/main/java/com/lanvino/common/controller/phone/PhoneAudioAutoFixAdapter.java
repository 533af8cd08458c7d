/*
 * Steps one account through alternative NAT traversal settings for media on one network type, and
 * can put back the settings it started from. On its first call, tryFixAudio reads the account's
 * current choice, then moves a rotation state one step and writes that state into the account's
 * WiFi or mobile flags. revertToOriginal writes the starting state back and clears the started
 * flag. Writing a state logs the account out, changes and stores its flags, adjusts its NAT
 * traversal strategy, then logs the account in again. The stack manager is held weakly, and once
 * it is gone nothing is written although the state still advances.
 */
package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.util.Set;

public class PhoneAudioAutoFixAdapter implements IPhoneAudioAutoFixAdapter {
    private final String LOG_TAG = "PhoneAudioAutoFixAdapter";
    private WeakReference<SipStackManager> mStackManagerRef;

    // data values for current fix action
    private boolean started;
    /**
     * initialState is read from the account on the first tryFixAudio; it is where the rotation
     * stops and where revert returns. currentState is the state last chosen.
     */
    private EPhoneAudioAutoFixAudioState initialState;
    private EPhoneAudioAutoFixAudioState currentState;
    private INetworkObserver.ENetworkType ntkType;

    private Account account;
    private IAccountsCtrlActions accountsCtrl;
    private ISettingsCtrlActions settingsCtrl;

    /**
     * applyState sets at most one of the three flags for the network type, the one matching the
     * state, and clears the others.
     */
    enum EPhoneAudioAutoFixAudioState {
        eAutoFixNone,
        eAutoFixStun,
        eAutoFixTurn,
        eAutoFixIce
    }

    public PhoneAudioAutoFixAdapter(SipStackManager stack, Account account, INetworkObserver.ENetworkType ntkType, IAccountsCtrlActions accountsCtrl, ISettingsCtrlActions settingsCtrl) {
        mStackManagerRef = new WeakReference<SipStackManager>(stack);
        started = false;
        initialState = EPhoneAudioAutoFixAudioState.eAutoFixNone;
        currentState = EPhoneAudioAutoFixAudioState.eAutoFixNone;
        this.ntkType = ntkType;
        this.account = account;
        this.accountsCtrl = accountsCtrl;
        this.settingsCtrl = settingsCtrl;
    }

    @Override
    public boolean tryFixAudio() {
        // if not started - determine the initial settings
        if (!started) {
            // ntkType is set only in the constructor, so an adapter built for no network returns
            // false on every call and never touches the account.
            if (ntkType == INetworkObserver.ENetworkType.NONE) return false;
            determineCurrentState();
            started = true;
        }
        // set the next fix combination
        if (!setNextState()) {
            // no more combinations - exit and revert to original
            revertToOriginal();
            return false;
        }
        // apply to the account
        applyState();
        return true;
    }

    @Override
    public void revertToOriginal() {
        Log.d(LOG_TAG, "Revert to original account settings");

        // Without a started round, initialState is still none, and applying it would clear every
        // flag; this guard stops that.
        if (!started) return;
        started = false;

        // revert to initial state
        currentState = initialState;

        // apply to the account
        applyState();
    }

    /**
     * WiFi reads the WiFi flags, and any other type reads the mobile flags. If several flags are
     * set, ICE wins over TURN and TURN over STUN. For example, ICE and STUN both set gives ICE,
     * and after the next applyState only one flag stays on.
     */
    private void determineCurrentState() {
        boolean useStun = false;
        boolean useIce = false;
        boolean useTurn = false;

        if (ntkType == INetworkObserver.ENetworkType.WIFI) {
            useStun = account.getBool(EAccountSetting.UseStunWifi);
            useIce = account.getBool(EAccountSetting.UseIceWifi);
            useTurn = account.getBool(EAccountSetting.UseTurnWifi);

        } else {
            useStun = account.getBool(EAccountSetting.UseStunMobile);
            useIce = account.getBool(EAccountSetting.UseIceMobile);
            useTurn = account.getBool(EAccountSetting.UseTurnMobile);
        }

        // only one of ICE, TURN and STUN is taken as the initial state,
        // with the priority ICE, TURN, STUN; if none is set the state is none
        if (useIce) {
            initialState = EPhoneAudioAutoFixAudioState.eAutoFixIce;
        } else if (useTurn) {
            initialState = EPhoneAudioAutoFixAudioState.eAutoFixTurn;
        } else if (useStun) {
            initialState = EPhoneAudioAutoFixAudioState.eAutoFixStun;
        } else {
            initialState = EPhoneAudioAutoFixAudioState.eAutoFixNone;
        }
        currentState = initialState;

        Log.d(LOG_TAG, "Account = " + account.getStr(EAccountSetting.Nickname) +
                " Network type = " + (ntkType == INetworkObserver.ENetworkType.WIFI ? "Wifi" : "Cell") +
                " STUN=" + (currentState == EPhoneAudioAutoFixAudioState.eAutoFixStun ? "YES" : "NO") +
                ", TURN=" + (currentState == EPhoneAudioAutoFixAudioState.eAutoFixTurn ? "YES" : "NO") +
                ", ICE=" + (currentState == EPhoneAudioAutoFixAudioState.eAutoFixIce ? "YES" : "NO"));
    }

    /**
     * Worked rounds, each arrow being one successful tryFixAudio. From none: STUN, ICE, then back
     * at none, so false. From STUN: ICE, none, then back at STUN, so false. From ICE: none, STUN,
     * then back at ICE, so false. From TURN: STUN, ICE, none, then the guard gives false. Every
     * start therefore allows two or three attempts.
     */
    private boolean setNextState() {
        // TURN is never reached again by the rotation, so when starting from TURN
        // stop once the rotation has come around to none
        if (initialState == EPhoneAudioAutoFixAudioState.eAutoFixTurn &&
                currentState == EPhoneAudioAutoFixAudioState.eAutoFixNone)
            return false;

        // rotation: NONE -> STUN -> ICE -> NONE, TURN moves on to STUN;
        // done when the initial state is reached again

        switch (currentState) {
            case eAutoFixNone:
                currentState = EPhoneAudioAutoFixAudioState.eAutoFixStun;
                break;

            case eAutoFixStun:
                currentState = EPhoneAudioAutoFixAudioState.eAutoFixIce;
                break;

            case eAutoFixTurn:
                currentState = EPhoneAudioAutoFixAudioState.eAutoFixStun;
                break;

            default:
                currentState = EPhoneAudioAutoFixAudioState.eAutoFixNone;
        }

        return currentState != initialState;
    }

    private void applyState() {
        SipStackManager stackManager = null;
        if (mStackManagerRef != null) stackManager = mStackManagerRef.get();
        if (stackManager == null) return;

        // first step is to unregister this account - a lot of changes are about to be made...
        stackManager.getRegistrationManager().logoutAccount(account.getStr(EAccountSetting.Nickname), true, true);

        // modify the media options
        if (ntkType == INetworkObserver.ENetworkType.WIFI) {
            // for WiFi settings
            switch (currentState) {
                case eAutoFixStun:
                    account.set(EAccountSetting.UseStunWifi, true);
                    account.set(EAccountSetting.UseIceWifi, false);
                    account.set(EAccountSetting.UseTurnWifi, false);
                    break;

                case eAutoFixTurn:
                    account.set(EAccountSetting.UseStunWifi, false);
                    account.set(EAccountSetting.UseIceWifi, false);
                    account.set(EAccountSetting.UseTurnWifi, true);
                    break;

                case eAutoFixIce:
                    account.set(EAccountSetting.UseStunWifi, false);
                    account.set(EAccountSetting.UseIceWifi, true);
                    account.set(EAccountSetting.UseTurnWifi, false);
                    break;

                default:
                    // eAutoFixNone
                    account.set(EAccountSetting.UseStunWifi, false);
                    account.set(EAccountSetting.UseIceWifi, false);
                    account.set(EAccountSetting.UseTurnWifi, false);
                    break;

            }

            Log.d(LOG_TAG, "Account = " + account.getStr(EAccountSetting.Nickname) +
                    " Network type = Wifi STUN=" + (account.getBool(EAccountSetting.UseStunWifi) ? "YES" : "NO") +
                    ", TURN=" + (account.getBool(EAccountSetting.UseTurnWifi) ? "YES" : "NO") +
                    ", ICE=" + (account.getBool(EAccountSetting.UseIceWifi) ? "YES" : "NO"));

        } else if (ntkType != INetworkObserver.ENetworkType.NONE) {
            // for Mobile (CELL) settings
            switch (currentState) {
                case eAutoFixStun:
                    account.set(EAccountSetting.UseStunMobile, true);
                    account.set(EAccountSetting.UseIceMobile, false);
                    account.set(EAccountSetting.UseTurnMobile, false);
                    break;

                case eAutoFixTurn:
                    account.set(EAccountSetting.UseStunMobile, false);
                    account.set(EAccountSetting.UseIceMobile, false);
                    account.set(EAccountSetting.UseTurnMobile, true);
                    break;

                case eAutoFixIce:
                    account.set(EAccountSetting.UseStunMobile, false);
                    account.set(EAccountSetting.UseIceMobile, true);
                    account.set(EAccountSetting.UseTurnMobile, false);
                    break;

                default:
                    // eAutoFixNone
                    account.set(EAccountSetting.UseStunMobile, false);
                    account.set(EAccountSetting.UseIceMobile, false);
                    account.set(EAccountSetting.UseTurnMobile, false);
                    break;

            }

            Log.d(LOG_TAG, "Account = " + account.getStr(EAccountSetting.Nickname) +
                    " Network type = Cell STUN=" + (account.getBool(EAccountSetting.UseStunMobile) ? "YES" : "NO") +
                    ", TURN=" + (account.getBool(EAccountSetting.UseTurnMobile) ? "YES" : "NO") +
                    ", ICE=" + (account.getBool(EAccountSetting.UseIceMobile) ? "YES" : "NO"));
        }

        // store the changed account
        accountsCtrl.changeAccount(account, true);

        // change the NAT traversal strategy
        ENatTravStrategy currentStrategy = account.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
        Set<ENatTravStrategy> allowed = ENatTravStrategy.determineStrategy(account, settingsCtrl);
        // An allowed strategy is kept. Otherwise Custom is chosen when the allowed set is empty or
        // the current strategy is Custom; for example, Custom outside an allowed set of one stays
        // Custom. In all other cases the set's first element in iteration order is chosen.
        if (!allowed.contains(currentStrategy)) {
            // select the first of the allowed
            if (allowed.isEmpty() || currentStrategy == ENatTravStrategy.Custom)
                account.set(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.Custom);
            else account.set(EAccountSetting.NatTraversalStrategy, allowed.iterator().next());
        }

        // now we need to re-register the account again
        stackManager.getRegistrationManager().loginAccount(account);
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public INetworkObserver.ENetworkType getNetworkType() {
        return ntkType;
    }

}
