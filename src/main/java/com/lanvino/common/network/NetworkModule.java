/*
 * Tracks the device's data connectivity as a state machine and tells attached INetworkObserver
 * instances when a network connects or drops, or when the phone's service status changes. Events
 * from the injected connectivity observable and from telephony callbacks both run on the main
 * thread and go to the current state object, whose handlers call changeState to exit it and enter
 * a freshly built state. Entering a connected state announces onNetworkConnected unless the
 * network is unchanged or the SIM is not ready. Entering the transition state announces
 * onNetworkDisconnected and starts a timer that ends in the disconnected state. init creates the
 * first state before it registers both event sources, and destroy releases them; helper methods
 * scan network interfaces for the local IP, VPN and IPv6 interfaces, and a settings observer
 * re-announces WiFi when Allow3gCall flips.
 */
package com.lanvino.common.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.network.INetworkObserver.EMobileType;
import com.lanvino.common.network.INetworkObserver.ENetworkType;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.reactive.CustomSchedulers;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * Observer registration is delegated to a SyncObservableDelegate, and every notification sent by
 * this class passes through notifyObserver.
 */
public class NetworkModule implements IObservable<INetworkObserver> {

    private static final String LOG_TAG = "NetworkModule";
    /**
     * Subtype of the active mobile network. It is written only as a side effect of
     * getConnectionType and read by getCellModeType, stays 0 until getConnectionType has seen a
     * mobile network, and keeps the last mobile value after a switch to WiFi.
     */
    private int mobileNetworkSubType;

    /**
     * State identifiers passed to changeState; getStateObject builds a new object for each of them
     * except eConnectedCell, which has no case there.
     */
    public enum EStates {
        eDisconnected,
        eConnectedWiFi,
        eConnectedCell,

        eConnected3G,
        eConnected3_5G,
        eConnected4G,
        eConnectedCDMA,
        eConnectedEvDo0,
        eConnectedEvDoA,

        eTransition,
        eSuspended,
    }

    /**
     * Connected state for WiFi. It remembers the SSID seen on entry so that later WiFi events can
     * tell a change of network from a repeated report of the same one.
     */
    class StateConnectedWiFi extends BaseConnectedState {

        private String mSsid = "";

        StateConnectedWiFi() {
            mSsid = "";
        }

        private String getFormatedIPAddress(int address) {
            String finalValue = "";
            int currentValue;
            for (int i = 0; i < 4; i++) {
                currentValue = (byte) ((address >> (8 * i)) & 0xff);
                if (currentValue < 0) currentValue = currentValue + 256;
                finalValue = finalValue + currentValue;
                if (i != 3) finalValue = finalValue + ".";
            }
            return finalValue;
        }

        /**
         * Records the current SSID when the WiFi service reports one. It then announces a WiFi
         * connection with no mobile type whatever networkUnchanged says, and always returns true.
         */
        @Override
        public boolean onEnter(boolean networkUnchanged) {
            super.onEnter();
            WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getSSID() != null) {
                    mSsid = info.getSSID();
                }
            }
            // EMobileType.eNone marks that no cellular type applies to a WiFi connection.
            fireOnDataConnected(ENetworkType.WIFI, EMobileType.eNone);
            return true;
        }

        @Override
        public void onDisconnected() {
            changeState(EStates.eTransition);
        }

        /**
         * Handles WiFi being reported again while already on WiFi. A new SSID, or an address that
         * differs from the stored mIpAddr, refreshes the stored address through
         * getLocalIpAddress(this) and re-announces the connection; when both match, nothing is
         * fired. If the WiFi service or its SSID is unavailable, the connection is re-announced
         * without any check.
         */
        @Override
        public void onConnectedWifi() {
            WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getSSID() != null) {

                    // The SSID is checked first, so moving to another network is announced even
                    // when the new address happens to equal the old one.
                    if (!mSsid.equals(info.getSSID())) {
                        mSsid = info.getSSID();
                        getLocalIpAddress(this);
                        fireOnDataConnected(ENetworkType.WIFI, EMobileType.eNone);
                        return;
                    }
                    // mIpAddr belongs to the inherited state and is refreshed by
                    // getLocalIpAddress(this). Comparing it with WifiInfo's own address catches an
                    // address change on the same SSID.
                    String ip = getFormatedIPAddress(info.getIpAddress());
                    if (!mIpAddr.equals(ip)) {
                        getLocalIpAddress(this);
                        fireOnDataConnected(ENetworkType.WIFI, EMobileType.eNone);
                        return;
                    }
                } else {
                    fireOnDataConnected(ENetworkType.WIFI, EMobileType.eNone);
                }
            } else {
                fireOnDataConnected(ENetworkType.WIFI, EMobileType.eNone);
            }
        }

        @Override
        public void onPowerOff() {
            changeState(EStates.eTransition);
        }

        @Override
        protected void updateNetworkParams() {
            getLocalIpAddress(this);
        }
    }

    /**
     * Shared behaviour of the cellular states. Subclasses supply only getCellType, which feeds the
     * connected notification and the unchanged check in onCell.
     */
    abstract class AbstractStateConnectedMobile extends BaseConnectedState {
        @Override
        public boolean onEnter(boolean networkUnchanged) {
            super.onEnter();
            if (!checkIfPhoneIsReady()) {
                return false;
            }
            if (!networkUnchanged)
                fireOnDataConnected(ENetworkType.MOBILE, getCellType());
            return true;
        }

        @Override
        public void onConnectedWifi() {
            changeState(EStates.eConnectedWiFi);
        }

        public EMobileType getType() {
            return getCellType();
        }

        @Override
        public void onCellDisconnected() {
            changeState(EStates.eTransition);
        }

        /**
         * networkUnchanged becomes true only when the current local IP equals this state's
         * address and the reported type equals this state's own cell type. In that case the next
         * state is entered without a new connected notification.
         */
        @Override
        public void onCell(INetworkObserver.EMobileType type) {
            boolean networkUnchanged = false;
            String current = getLocalIpAddress(null);
            if (current != null && current.equals(mIpAddr)) {
                if (getCellType() == type) networkUnchanged = true;
            }

            switch (type) {
                case eCdma:
                    changeState(EStates.eConnectedCDMA, networkUnchanged);

                    break;
                case eEvDo0:
                    changeState(EStates.eConnectedEvDo0, networkUnchanged);

                    break;
                case eEvDoA:
                    changeState(EStates.eConnectedEvDoA, networkUnchanged);

                    break;
                case e3G:
                    changeState(EStates.eConnected3G, networkUnchanged);

                    break;
                case e3_5G:
                    changeState(EStates.eConnected3_5G, networkUnchanged);

                    break;
                case e4G:
                    changeState(EStates.eConnected4G, networkUnchanged);

                    break;
            }
        }

        @Override
        public void onPowerOff() {
            changeState(EStates.eDisconnected);
        }

        /**
         * Each concrete state returns one fixed mobile type, used both for the connected
         * notification and for onCell's unchanged check.
         */
        abstract INetworkObserver.EMobileType getCellType();

        @Override
        protected void updateNetworkParams() {
            getLocalIpAddress(this);
        }
    }

    /**
     * Adds cell-mode reporting after a successful entry and handles data suspension. Only the 3G,
     * 3.5G and 4G states inherit this behaviour.
     */
    abstract class AbstractStateConnectedGSMSimultan extends AbstractStateConnectedMobile {
        @Override
        public boolean onEnter(boolean networkUnchanged) {
            boolean result = super.onEnter(networkUnchanged);
            // fireOnCellModeChanged runs only when the mobile entry succeeded, so a GSM phone
            // without a ready SIM sends no analytics report here.
            if (result) {
                fireOnCellModeChanged();
            }
            return result;
        }

        @Override
        public void onSuspended() {
            changeState(EStates.eSuspended, mIpAddr);
        }
    }

    class StateConnected3G extends AbstractStateConnectedGSMSimultan {
        StateConnected3G() {
        }

        @Override
        EMobileType getCellType() {
            return EMobileType.e3G;
        }
    }

    class StateConnected4G extends AbstractStateConnectedGSMSimultan {
        StateConnected4G() {
        }

        @Override
        EMobileType getCellType() {
            return EMobileType.e4G;
        }
    }

    class StateConnected3_5G extends AbstractStateConnectedGSMSimultan {
        StateConnected3_5G() {
        }

        @Override
        protected EMobileType getCellType() {
            return EMobileType.e3_5G;
        }
    }

    /**
     * CDMA-family states report the cell mode from the constructor rather than from onEnter.
     * Because getStateObject runs after the old state's onExit, the report comes before entry and
     * before the SIM check. The EvDo subclasses inherit it through their implicit super() call.
     */
    class StateConnectedCDMA extends AbstractStateConnectedMobile {
        StateConnectedCDMA() {
            fireOnCellModeChanged();
        }

        @Override
        protected EMobileType getCellType() {
            return EMobileType.eCdma;
        }
    }

    class StateConnectedEvDo0 extends StateConnectedCDMA {
        StateConnectedEvDo0() {
        }

        @Override
        protected EMobileType getCellType() {
            return EMobileType.eEvDo0;
        }
    }

    class StateConnectedEvDoA extends StateConnectedCDMA {
        StateConnectedEvDoA() {
        }

        @Override
        protected EMobileType getCellType() {
            return EMobileType.eEvDoA;
        }
    }

    /**
     * Held while mobile data is suspended. It keeps the IP handed over on entry and leaves when
     * data reconnects on a cell type, when WiFi appears or when the radio powers off.
     */
    class StateSuspended extends BaseConnectivityState {

        /**
         * Set only through onEnter(String). It stays null when the state is entered through
         * onEnter(boolean), and then onCell never finds the network unchanged.
         */
        String mIpAddr;

        @Override
        public boolean onEnter(boolean networkUnchanged) {
            super.onEnter();
            return true;
        }

        @Override
        public boolean onEnter(String ipAddress) {
            super.onEnter();
            // The address comes from the suspended GSM state via changeState(EStates, String).
            mIpAddr = ipAddress;
            return true;
        }

        @Override
        public void onCell(INetworkObserver.EMobileType type) {
            boolean networkUnchanged = false;
            String current = getLocalIpAddress(null);
            if (current != null && current.equals(mIpAddr)) {
                networkUnchanged = true;
            }
            switch (type) {
                case eCdma:
                    changeState(EStates.eConnectedCDMA, networkUnchanged);

                    break;
                case eEvDo0:
                    changeState(EStates.eConnectedEvDo0, networkUnchanged);

                    break;
                case eEvDoA:
                    changeState(EStates.eConnectedEvDoA, networkUnchanged);

                    break;
                case e3G:
                    changeState(EStates.eConnected3G, networkUnchanged);

                    break;
                case e3_5G:
                    changeState(EStates.eConnected3_5G, networkUnchanged);

                    break;
                case e4G:
                    changeState(EStates.eConnected4G, networkUnchanged);

                    break;
            }
        }

        @Override
        public void onPowerOff() {
            changeState(EStates.eDisconnected);
        }

        @Override
        public void onConnectedWifi() {
            changeState(EStates.eConnectedWiFi);
        }
    }

    /**
     * Entered when a connection drops. It announces the disconnect and waits on a timer, and a
     * cell or WiFi connection that arrives first moves straight to the matching connected state.
     */
    class StateTransition extends BaseConnectivityState {
        Timer _timer;

        @Override
        public boolean onEnter(boolean networkUnchanged) {
            if (!super.onEnter(networkUnchanged)) {
                return false;
            }
            _timer = CreateTimer(getClass().getSimpleName(), 3000);
            // The timer is created before observers hear of the disconnect, so a slow observer
            // does not delay the timer.
            fireOnDataDisconnected();
            return true;
        }

        @Override
        public void onTimeout() {
            if (_alive) {
                onDisconnected();
            }
        }

        @Override
        public void onDisconnected() {
            changeState(EStates.eDisconnected);
        }

        @Override
        public void onConnectedCell(INetworkObserver.EMobileType type) {
            onCell(type);
        }

        @Override
        public void onCell(INetworkObserver.EMobileType type) {
            switch (type) {
                case e3G:
                    changeState(EStates.eConnected3G);
                    break;
                case eCdma:
                    changeState(EStates.eConnectedCDMA);
                    break;
                case eEvDo0:
                    changeState(EStates.eConnectedEvDo0);
                    break;
                case eEvDoA:
                    changeState(EStates.eConnectedEvDoA);
                    break;
                case e3_5G:
                    changeState(EStates.eConnected3_5G);
                    break;
                case e4G:
                    changeState(EStates.eConnected4G);
                    break;
            }
        }

        @Override
        public void onConnectedWifi() {
            changeState(EStates.eConnectedWiFi);
        }

        @Override
        public void onPowerOff() {
            changeState(EStates.eDisconnected);
        }
    }

    /**
     * Initial state and end point of a drop. It handles WiFi events and cell events from the
     * connectivity manager, while telephony onCell reports fall to the base class.
     */
    class StateDisconnected extends BaseConnectivityState {
        /**
         * Because this field is declared in the subclass, it hides the base class field of the
         * same name. changeState reads type through a BaseConnectivityState reference and
         * therefore sees the base field.
         */
        public EStates type = EStates.eDisconnected;

        @Override
        public void onConnectedWifi() {
            changeState(EStates.eConnectedWiFi);
        }

        @Override
        public void onConnectedCell(INetworkObserver.EMobileType type) {
            switch (type) {
                case e3G:
                    changeState(EStates.eConnected3G);
                    break;
                case eCdma:
                    changeState(EStates.eConnectedCDMA);
                    break;
                case eEvDo0:
                    changeState(EStates.eConnectedEvDo0);
                    break;
                case eEvDoA:
                    changeState(EStates.eConnectedEvDoA);
                    break;
                case e3_5G:
                    changeState(EStates.eConnected3_5G);
                    break;
                case e4G:
                    changeState(EStates.eConnected4G);
                    break;
            }
        }
    }

    /**
     * Current state object. It is null until init runs, and every event handler dereferences it,
     * so no event may be dispatched before init.
     */
    private BaseConnectivityState mBaseConnectivityState;
    // Data
    private Context mContext;
    /**
     * Assigned on the looper thread inside init, so it can still be null shortly after init
     * returns; destroy checks for that.
     */
    private PhoneStateListener mPhoneStateListener;
    /**
     * Last seen Allow3gCall value, so that the settings observer acts only on an actual change.
     */
    private boolean mAllow3gCall;

    // State members:
    private INetworkObserver.EPhoneMonitoring mLastServiceState = INetworkObserver.EPhoneMonitoring.POWEROFF;
    /**
     * Holds the observers; all notifications in this class go through notifyObserver to this
     * delegate.
     */
    private SyncObservableDelegate<INetworkObserver> m_observableAdapter = new SyncObservableDelegate<>();

    /**
     * Each transition builds a new state object, so per-state fields such as the WiFi SSID or the
     * suspended IP start fresh instead of carrying over from an earlier visit. A state with no
     * case, such as eConnectedCell, yields null.
     */
    private BaseConnectivityState getStateObject(EStates state) {
        BaseConnectivityState result = null;

        switch (state) {
            case eDisconnected:
                result = new StateDisconnected();
                break;
            case eConnectedWiFi:
                result = new StateConnectedWiFi();
                break;
            case eConnected3G:
                result = new StateConnected3G();
                break;
            case eTransition:
                result = new StateTransition();
                break;
            case eSuspended:
                result = new StateSuspended();
                break;
            case eConnected4G:
                result = new StateConnected4G();
                break;
            case eConnected3_5G:
                result = new StateConnected3_5G();
                break;
            case eConnectedCDMA:
                result = new StateConnectedCDMA();
                break;
            case eConnectedEvDo0:
                result = new StateConnectedEvDo0();
                break;
            case eConnectedEvDoA:
                result = new StateConnectedEvDoA();
                break;
            default:
                break;
        }
        return result;
    }

    private void changeState(EStates newStateType) {
        changeState(newStateType, false);
    }

    /**
     * Does nothing when the target equals the current state's type field. Otherwise the old
     * state's onExit runs before the new object is built. The onEnter result is not acted on, so a
     * failed entry still leaves the new object current.
     */
    private void changeState(EStates newStateType, boolean networkUnchanged) {
        if (newStateType == mBaseConnectivityState.type) {
            return;
        }

        mBaseConnectivityState.onExit();

        mBaseConnectivityState = getStateObject(newStateType);
        if (mBaseConnectivityState.onEnter(networkUnchanged)) {
        }
    }

    /**
     * Same sequence as the boolean variant, but it enters through onEnter(String). Of the states
     * shown, only StateSuspended overrides that method, and onSuspended is this variant's caller.
     */
    private void changeState(EStates newStateType, String ip) {
        if (newStateType == mBaseConnectivityState.type) {
            return;
        }

        mBaseConnectivityState.onExit();

        mBaseConnectivityState = getStateObject(newStateType);
        if (mBaseConnectivityState.onEnter(ip)) {
        }
    }

    // ------------------------------------------
    // ---- Settings -------------------------
    // ------------------------------------------
    private Settings mSettings;
    /**
     * Keep track of settings changes we want to be notified of
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.Allow3gCall);
    /**
     * React to settings changes
     */
    private ISettingsObserver mSettingsObserver = new ISettingsObserver() {
        @Override
        public void onOwnerChanged() {
        }

        @Override
        public void onSettingsChanged(Set<ESetting> changedSettings) {
            if (changedSettings.contains(ESetting.Allow3gCall)) {
                boolean currentAllow3gCall = mSettings.getBool(ESetting.Allow3gCall);
                if (mAllow3gCall != currentAllow3gCall) {
                    ENetworkType currentNetworkType = getConnectionType();
                    if (currentNetworkType == ENetworkType.WIFI) {
                        if (currentAllow3gCall) {
                            fireOnDataConnected(getConnectionType(), EMobileType.eNone);
                        } else {
                            // WiFi -> NONE
                            fireOnDataDisconnected();
                        }
                    }
                }
                // Stored even when nothing was fired, so the next comparison starts from the
                // latest value.
                mAllow3gCall = currentAllow3gCall;
            }
        }

        @Override
        public void onBeforeOwnerChange(String newOwnerId) {
            // Nothing to do yet
        }
    };

    /**
     * Source of ConnectivityEvent values; init subscribes to it on the main thread and passes each
     * event to handleEvent.
     */
    private final Observable<ConnectivityEvent> mConnectivityObservable;
    private Disposable mConnectivityObservableDisposable;
    /**
     * Tracks the one-shot Completable that registers the phone listener. Disposing it does not
     * undo the registration, so destroy also unregisters the listener through tm.listen.
     */
    private Disposable mPhoneStateListenerDisposable;

    /**
     * Filled by updateNetworkInterfaces with the last up interface that has addresses and whose
     * name begins with ppp, tun, tap, l2t or ips. It is null when none matches.
     */
    private NetworkData mVpnNetworkInterface;
    /**
     * Filled by updateNetworkInterfaces with the first up, non-VPN interface carrying an IPv6
     * address, in scan order; null when there is none.
     */
    private NetworkData mIpv6NetworkInterface;

    /**
     * Only stores its dependencies; nothing is subscribed or registered until init.
     */
    public NetworkModule(Context context, Settings settings, Observable<ConnectivityEvent> connectivityObservable) {
        mContext = context;
        mSettings = settings;
        mConnectivityObservable = connectivityObservable;
    }

    @SuppressLint("RxSubscribeOnError")
    public void init() {
        mSettings.attachWeakObserver(mSettingsObserver, mObservedSettings);

        mBaseConnectivityState = new StateDisconnected();
        mBaseConnectivityState.onEnter();

        // Errors from the connectivity stream go to CrashInDebug. After an error, RxJava ends the
        // subscription, so no further connectivity events are handled.
        mConnectivityObservableDisposable = mConnectivityObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectivityEvent -> handleEvent(connectivityEvent),
                        throwable -> CrashInDebug.with(LOG_TAG, throwable));

        // The PhoneStateListener is built and registered on a scheduler thread that has a Looper,
        // because the listener delivers its callbacks through that Looper.
        // onDataConnectionStateChanged and onServiceStateChanged are posted from that thread to
        // the main thread, so they change state alongside handleEvent.
        mPhoneStateListenerDisposable = Completable.fromRunnable(() -> {
            mPhoneStateListener = new PhoneStateListener() { // listen to network changes
                @Override
                public void onDataConnectionStateChanged(int state) {
                    super.onDataConnectionStateChanged(state);
                    AndroidSchedulers.mainThread().scheduleDirect(() -> NetworkModule.this.onDataConnectionStateChanged(state));
                }

                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);
                    AndroidSchedulers.mainThread().scheduleDirect(() -> NetworkModule.this.onServiceStateChanged(serviceState));
                }
            };
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
        }).subscribeOn(CustomSchedulers.genericThreadWithLooper())
                .subscribe();

        mAllow3gCall = mSettings.getBool(ESetting.Allow3gCall);
    }

    /**
     * GSM phones count as ready only with SIM_STATE_READY. Any other phone type, including CDMA
     * and PHONE_TYPE_NONE, is ready at once, and a missing TelephonyManager means not ready.
     * Mobile states use this to refuse entry.
     */
    private boolean checkIfPhoneIsReady() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = false;
        if (telephonyManager != null) {
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    @NonNull
    public INetworkObserver.ENetworkType getConnectionType() {
        ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (conMan != null) {
            activeNetwork = conMan.getActiveNetworkInfo();
        }
        INetworkObserver.ENetworkType type = INetworkObserver.ENetworkType.NONE;

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                type = INetworkObserver.ENetworkType.WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileNetworkSubType = activeNetwork.getSubtype();
                type = INetworkObserver.ENetworkType.MOBILE;
            }
        }
        return type;
    }

    /**
     * Reads the subtype stored by the last mobile getConnectionType call, so call that first for a
     * current answer. Its mapping differs from handleEvent and onDataConnectionStateChanged: HSPAP
     * gives e3_75G here but e4G there. Unlisted subtypes, including the initial 0, give eNone.
     */
    public INetworkObserver.EMobileType getCellModeType() {
        INetworkObserver.EMobileType cmt;

        switch (mobileNetworkSubType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                cmt = INetworkObserver.EMobileType.eCdma;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                cmt = INetworkObserver.EMobileType.eEvDo0;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                cmt = INetworkObserver.EMobileType.eEvDoA;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                cmt = INetworkObserver.EMobileType.e3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                cmt = INetworkObserver.EMobileType.e3_5G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                cmt = INetworkObserver.EMobileType.e3_5G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                cmt = INetworkObserver.EMobileType.e4G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                cmt = INetworkObserver.EMobileType.e3_75G;
                break;
            default:
                cmt = INetworkObserver.EMobileType.eNone;
        }
        return cmt;
    }

    @SuppressLint("MissingPermission")
    private void handleEvent(ConnectivityEvent event) {
        final ConnectivityManager cMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cMgr != null) {
            try {
                // The active network info is queried and discarded, with any exception swallowed;
                // the decision below rests only on the event's own fields.
                cMgr.getActiveNetworkInfo();
            } catch (Exception e) {/*NOOP*/}
        }
        if (!event.getHasConnectivity()) {
            mBaseConnectivityState.onDisconnected();
        } else {
            switch (event.getNetworkType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    switch (event.getNetworkSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            mBaseConnectivityState.onConnectedCell(INetworkObserver.EMobileType.eCdma);
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            mBaseConnectivityState.onConnectedCell(INetworkObserver.EMobileType.e3G);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            mBaseConnectivityState.onConnectedCell(INetworkObserver.EMobileType.eEvDo0);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            mBaseConnectivityState.onConnectedCell(INetworkObserver.EMobileType.eEvDoA);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            mBaseConnectivityState.onConnectedCell(INetworkObserver.EMobileType.e3_5G);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            mBaseConnectivityState.onConnectedCell(INetworkObserver.EMobileType.e3_5G);
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            mBaseConnectivityState.onConnectedCell(INetworkObserver.EMobileType.e4G);
                            break;
                        default:
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    mBaseConnectivityState.onConnectedWifi();
                    break;
                default:
                    break;
            }
        }
    }

    // SUBROUTINES
    //
    final void onDataConnectionStateChanged(int state) {
        // Telephony data-state callback, run on the main thread. DATA_CONNECTED reads the current
        // network type and calls onCell, passing eNone for unlisted types, which no onCell switch
        // in this class acts on. DATA_DISCONNECTED and any other state, such as DATA_CONNECTING,
        // go to onCellDisconnected, and DATA_SUSPENDED goes to onSuspended.
        switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                EMobileType mobileType = INetworkObserver.EMobileType.eNone;
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null) {
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            mobileType = INetworkObserver.EMobileType.eCdma;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            mobileType = INetworkObserver.EMobileType.e3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            mobileType = INetworkObserver.EMobileType.eEvDo0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            mobileType = INetworkObserver.EMobileType.eEvDoA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            mobileType = INetworkObserver.EMobileType.e3_5G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            mobileType = INetworkObserver.EMobileType.e3_5G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            mobileType = INetworkObserver.EMobileType.e4G;
                            break;
                        default:
                            mobileType = INetworkObserver.EMobileType.eNone;
                            break;
                    }
                }
                mBaseConnectivityState.onCell(mobileType);
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                mBaseConnectivityState.onCellDisconnected();
                break;
            case TelephonyManager.DATA_SUSPENDED:
                mBaseConnectivityState.onSuspended();
                break;
            default:
                mBaseConnectivityState.onCellDisconnected();
                break;
        }
    }

    /**
     * Acts only when the mapped service state differs from the last one; because tracking starts
     * at POWEROFF, an initial power-off report is ignored. On a change, it reports to analytics,
     * notifies observers (which reports again), stores the new value and, for POWEROFF, tells the
     * current state so it can leave the connection.
     */
    final void onServiceStateChanged(ServiceState serviceState) {
        /*
         * Watch only for changes in phone status (GSM connected, GSM not connected ...
         */
        if (mLastServiceState != serviceStateSwitcher(serviceState.getState())) {
            INetworkObserver.ENetworkType netType = getConnectionType();
            reportStateToAnalytics(netType);
            fireOnServiceStatusChanged(serviceStateSwitcher(serviceState.getState()));
            mLastServiceState = serviceStateSwitcher(serviceState.getState());

            if (mLastServiceState == INetworkObserver.EPhoneMonitoring.POWEROFF) {
                // Notify connectivity state machine about power off in order to set all states to correct mode
                mBaseConnectivityState.onPowerOff();
            }
        }
    }

    /*
     * Switch from Android Monitoring service state to myPhone module
     */
    private INetworkObserver.EPhoneMonitoring serviceStateSwitcher(Integer state) {

        // Any value outside the four known service states is treated as POWEROFF, the same as the
        // start value of mLastServiceState.
        switch (state) {
            case ServiceState.STATE_EMERGENCY_ONLY:
                return INetworkObserver.EPhoneMonitoring.EMERGENCY;
            case ServiceState.STATE_IN_SERVICE:
                return INetworkObserver.EPhoneMonitoring.AVAILABLE;
            case ServiceState.STATE_OUT_OF_SERVICE:
                return INetworkObserver.EPhoneMonitoring.LOST;
            case ServiceState.STATE_POWER_OFF:
                return INetworkObserver.EPhoneMonitoring.POWEROFF;
            default:
                return INetworkObserver.EPhoneMonitoring.POWEROFF;
        }
    }

    // Get all network interfaces and store them
    private void updateNetworkInterfaces() {
        // Rescans all interfaces and rebuilds the VPN and IPv6 selections. Both fields are cleared
        // first, so a SocketException part-way through leaves only what was found before it, or
        // null.
        NetworkData ipv4NetworkInterface = null;
        mVpnNetworkInterface = null;
        mIpv6NetworkInterface = null;

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                // Loopback interfaces and interfaces that are down are skipped entirely.
                if (!ni.isLoopback() && ni.isUp()) {

                    NetworkData net = new NetworkData();
                    net.name = ni.getName();
                    net.displayName = ni.getDisplayName();

                    for (InetAddress ip : Collections.list(ni.getInetAddresses())) {

                        if (!ip.isLoopbackAddress() && (ip instanceof Inet4Address || ip instanceof Inet6Address)) {

                            // Scoped IPv6 text loses its zone suffix: fe80::1%wlan0 is upper-cased
                            // to FE80::1%WLAN0 and cut at the % to FE80::1.
                            String newip = ip.getHostAddress().toUpperCase();
                            if (newip.contains("%")) {
                                int split = newip.indexOf("%");
                                if (split != -1) // % in IP
                                    newip = newip.substring(0, split);
                            }
                            net.ipAddresses.add(newip);
                            // The flags record which address families the interface carries; one
                            // interface can set both.
                            if (ip instanceof Inet6Address) net.isIpv6 = true;
                            else net.isIpv4 = true;

                        }
                    }

                    if (ni.getParent() != null) {
                        net.parentInterface = ni.getParent().getName();
                    }

                    for (NetworkInterface sub : Collections.list(ni.getSubInterfaces())) {
                        net.subInterfaces.add(sub.getName());
                    }

                    net.isVirtual = ni.isVirtual();
                    net.isP2P = ni.isPointToPoint();
                    net.toString = ni.toString();

                    // Only interfaces that kept at least one address are classified. The first
                    // three characters of the name mark VPN-style interfaces. A later VPN match
                    // overwrites an earlier one, while the IPv6 choice keeps the first match.
                    if (!net.ipAddresses.isEmpty()) {
                        String strippedName = net.name.substring(0, 3);
                        if (!strippedName.equals("ppp") && !strippedName.equals("tun")
                                && !strippedName.equals("tap") && !strippedName.equals("l2t") && !strippedName.equals("ips")) {

                            if (net.isIpv6 && mIpv6NetworkInterface == null)
                                mIpv6NetworkInterface = net;
                            if (net.isIpv4 && ipv4NetworkInterface == null)
                                ipv4NetworkInterface = net;
                        } else {
                            mVpnNetworkInterface = net;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(LOG_TAG, ex.toString());

        }
    }

    /**
     * get current IP address for VPN usage
     *
     * @return returns NetworkData object or null
     */
    public NetworkData getVpnNetworkInterface(boolean requiresUpdate) {
        // With requiresUpdate false, the result of the previous scan is returned, which is null if
        // no scan has run yet.
        if (requiresUpdate) updateNetworkInterfaces();
        return mVpnNetworkInterface;
    }

    public NetworkData getIpv6NetworkInterface() {
        // Always rescans, which also refreshes the cached VPN interface.
        updateNetworkInterfaces();
        return mIpv6NetworkInterface;
    }

    /**
     * Returns the address from the first interface, in enumeration order, whose addresses yield a
     * non-empty preferred address. When networkParams is given, that address and the interface's
     * display name are written into it. A loopback-only interface yields an empty string and is
     * passed over. Returns null when nothing qualifies or the scan throws, leaving networkParams
     * untouched.
     */
    public String getLocalIpAddress(INetworkParams networkParams) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getDisplayName() == null) {
                    continue;
                }
                List<InetAddress> inetAddresses = Collections.list(intf.getInetAddresses());
                if (inetAddresses.isEmpty()) {
                    continue;
                }

                String ipAddress = getPreferableIpAddress(inetAddresses);
                if (!TextUtils.isEmpty(ipAddress)) {
                    if (networkParams != null) {
                        networkParams.setIPAddress(ipAddress);
                        networkParams.setNetworkIfcName(intf.getDisplayName());
                    }
                    return ipAddress;
                }
            }
        } catch (SocketException ex) {
            Log.e(LOG_TAG, ex.toString());
        } catch (NullPointerException ex) {
            Log.e(LOG_TAG, "getNetworkInterfaces failed with  NullPointerException");
        }
        return null;
    }

    /**
     * Selects the most appropriate IP address from the list of addresses an interface has,
     * preferring a non-loopback IPv4 address.
     */
    private String getPreferableIpAddress(List<InetAddress> interfaceAddresses) {
        if (interfaceAddresses.isEmpty()) {
            return "";
        }
        final int numberOfIpAddresses = interfaceAddresses.size();

        InetAddress ipAddress = null;

        if (numberOfIpAddresses > 1) {
            for (InetAddress interfaceAddress : interfaceAddresses) {
                if (interfaceAddress instanceof Inet4Address && !interfaceAddress.isLoopbackAddress()) {
                    ipAddress = interfaceAddress;
                    break;
                }
            }

            if (ipAddress == null) {
                for (InetAddress interfaceAddress : interfaceAddresses) {
                    if (!interfaceAddress.isLoopbackAddress()) {
                        ipAddress = interfaceAddress;
                        break;
                    }
                }
            }
        } else {
            InetAddress singlePossibleAddress = interfaceAddresses.get(0);
            if (!singlePossibleAddress.isLoopbackAddress()) {
                ipAddress = singlePossibleAddress;
            }
        }

        if (ipAddress != null) {
            // The conversion takes the raw address bytes, four for IPv4 or sixteen for IPv6.
            String ipAddressaText = Utils.getIpAddressAsText(ipAddress.getAddress());

            if (!TextUtils.isEmpty(ipAddressaText)) {
                return ipAddressaText;
            } else {
                Log.w(LOG_TAG, "Failed to get IP address from byte array");
            }
        } else {
            Log.w(LOG_TAG, "No valid InetAddress for the current Network Interface");
        }
        return "";
    }



    /**
     * False until a service callback has mapped to AVAILABLE, because the tracked state starts at
     * POWEROFF.
     */
    public boolean isCellServiceReady() {
        return (mLastServiceState == INetworkObserver.EPhoneMonitoring.AVAILABLE);
    }

    /**
     * The log line calls getLocalIpAddress(null), so every announcement also scans the interfaces.
     * Observers are notified before analytics is reported.
     */
    private void fireOnDataConnected(final INetworkObserver.ENetworkType networkType, final INetworkObserver.EMobileType cellularType) {
        Log.i(LOG_TAG, "onDataConnected- Network connection type is " + networkType.name() + ", " +
                "Network mobile type is " + cellularType.name() + ", " +
                "IP address is " +getLocalIpAddress(null));
        notifyObserver(observer ->  observer.onNetworkConnected(networkType, cellularType));
        reportStateToAnalytics(networkType);
    }

    private void fireOnDataDisconnected() {
        Log.i(LOG_TAG, "onDataDisconnected");
        notifyObserver(observer -> observer.onNetworkDisconnected());
        reportStateToAnalytics(INetworkObserver.ENetworkType.NONE);
    }

    /**
     * Only reports the current connection type to analytics; observers are not notified.
     */
    private void fireOnCellModeChanged() {
        INetworkObserver.ENetworkType netType = getConnectionType();
        reportStateToAnalytics(netType);
    }

    /**
     * Notifies observers of the new phone state and reports the current connection type.
     * onServiceStateChanged has already sent one report just before calling this method.
     */
    private void fireOnServiceStatusChanged(final INetworkObserver.EPhoneMonitoring currentPhoneState) {
        Log.i(LOG_TAG, "onServiceStatusChanged- Phone status is " + currentPhoneState.name());
        notifyObserver(observer -> observer.onPhoneStateChanged(currentPhoneState));
        INetworkObserver.ENetworkType netType = getConnectionType();
        reportStateToAnalytics(netType);
    }

    /**
     * NONE sends only connection_fail. Any other type sends connection_established, then
     * connection_changed with the type name as state, then a BI connection report.
     */
    private void reportStateToAnalytics(@NonNull INetworkObserver.ENetworkType networkType) {
        if (networkType == INetworkObserver.ENetworkType.NONE) {
            Analytics.send("connection_fail");
        } else {
            String name = networkType.name();
            Analytics.send("connection_established");
            Analytics.send("connection_changed", "state", name);
            BIAnalytics.get().reportConnectionState(networkType);
        }
    }

    @Override
    public void attachWeakObserver(@NonNull final INetworkObserver observer) {
        m_observableAdapter.attachWeakObserver(observer);
    }

    @Override
    public void detachObserver(@NonNull final INetworkObserver observer) {
        m_observableAdapter.detachObserver(observer);
    }

    private void notifyObserver(@NonNull final INotificationAction<INetworkObserver> action) {
        m_observableAdapter.notifyObservers(action);
    }

    /**
     * Undoes init: it stops telephony callbacks with LISTEN_NONE, ignoring any failure, and then
     * disposes both subscriptions.
     */
    public void destroy() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && mPhoneStateListener != null) {
            try {
                tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Throwable t) {
                //NOOP
            }
        }
        if (mConnectivityObservableDisposable != null) {
            mConnectivityObservableDisposable.dispose();
        }
        if (mPhoneStateListenerDisposable != null) {
            mPhoneStateListenerDisposable.dispose();
        }
    }
}
