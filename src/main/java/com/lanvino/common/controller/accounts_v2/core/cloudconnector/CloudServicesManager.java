/*
 * Manages one cloud connector session from the SDK that carries two services, an XMPP agent and
 * push notifications, and reports their state to observers attached to it. connectToCloudServices
 * first makes sure cloud credentials exist: when settings hold no user name it creates a random
 * user through addUser, and then cloudConnect sets the connection settings, requests both services
 * and connects. mCloudConnectorHandler reacts to status events. On Connected it gets a phone per
 * service and registers the device for FCM push when no endpoint exists yet; on failure it reports
 * each service as backgrounded or failed. onBackground and onForeground drop and re-request the
 * services, and disconnectFromCloudServices tears down the phones, the push registration and the
 * connector.
 */
package com.lanvino.common.controller.accounts_v2.core.cloudconnector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.cloudconnector.ICloudServicesObserver.ServiceType;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.CpCloudConnectorApi;
import com.rendator.sdk.CpXmppAgentApi;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.XmppPushNotificationApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.CloudConnectorHandler;
import com.rendator.sdk.handler.PushNotificationHandler;
import com.rendator.sdk.pb.CloudConnector;
import com.rendator.sdk.pb.CloudConnector.ServiceConnectionStatus;
import com.rendator.sdk.pb.PushNotification;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static com.rendator.sdk.pb.nano.Pushnotification.PushNetworkType_FCM;

public class CloudServicesManager implements ICloudServicesAction, IObservable<ICloudServicesObserver> {
    private static final String TAG = "CloudServicesManager";
    /**
     * Held weakly so the manager does not keep the context alive; every settings read goes through
     * get().
     */
    WeakReference<Context> mContextRef;
    /**
     * Path suffixes appended to the configured server URLs; on Android File.separatorChar is '/',
     * so this becomes "/addUser".
     */
    private final String PUSH_SERVICES_ADD_USER_PATH = File.separatorChar + "addUser";
    private final String PUSH_SERVICES_ORCH_SRV_PATH = File.separatorChar + "jsonApi";
    private final String PUSH_SERVICES_AUTH_SRV_PATH = File.separatorChar + "login_v1";

    /**
     * Null means no connector has been created yet; disconnectFromCloudServices resets it to null,
     * as does the add-user failure path.
     */
    Integer mCloudConnectorHandle;
    /**
     * Set together with mCloudConnectorHandle in initializeCloudConnector and cleared to null
     * together with it.
     */
    CpCloudConnectorApi mCloudConnectorApi;
    /**
     * Phones for the two services, fetched from the connector on a Connected event, then ended and
     * set to null on disconnect.
     */
    private SipPhone mXmppProxyPhone;
    private SipPhone mPushNotificationPhone;
    private SipPhoneAndroid mSipPhoneAndroid;
    /**
     * Mirrors the last status event, except that cloudConnect sets Connecting itself and
     * disconnect resets it to Disconnected.
     */
    private CloudConnector.ServiceConnectionStatus mCloudServiceStatus;
    /**
     * Service ids read in cloudConnect and matched against the service descriptions in each status
     * event.
     */
    private String mXmppAgentServiceId;
    private String mPushNotificationServiceId;
    /**
     * Set by onBackground so that the next status events are reported as backgrounded or restored
     * instead of failed or connected.
     */
    private boolean mDisconnectXmppServiceInBg;
    private boolean mDisconnectPushNotfnServiceInBg;
    /**
     * -1 means no push device exists; it is set from CreateDevice and reset on registration
     * failure and on disconnect.
     */
    private long mEndpointHandle;
    /**
     * Auth token taken from the most recent Connected event; null before the first one.
     */
    private PushNotification.AuthToken mToken;
    /**
     * Filled in by onPushRegistrationSuccess; stays empty until a registration succeeds.
     */
    private String mEndpointId;
    /**
     * Pending add-user subscription, disposed before a new one starts so that only one result is
     * acted on.
     */
    private Disposable mAddUserDisposable;

    private SyncObservableDelegate<ICloudServicesObserver> m_observableAdapter = new SyncObservableDelegate<>();

    /**
     * Starts as Disconnected with no endpoint; the connector itself is created lazily on the first
     * connect or add-user.
     */
    public CloudServicesManager(@NonNull Context c, SipPhoneAndroid sipPhoneAndroid) {
        mContextRef = new WeakReference<>(c);
        mSipPhoneAndroid = sipPhoneAndroid;
        mCloudServiceStatus = CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Disconnected;
        mEndpointHandle = -1;
        mEndpointId = "";
    }

    public CloudConnector.ServiceConnectionStatus getCloudServiceStatus() {
        return mCloudServiceStatus;
    }

    /**
     * Added to the connector in cloudConnect and removed in disconnectFromCloudServices; it turns
     * SDK status events into observer callbacks.
     */
    private CloudConnectorHandler mCloudConnectorHandler = new CloudConnectorHandler.CloudConnectorHandlerAdapter() {
        @SuppressLint("MissingPermission")
        @Override
        public void onServiceConnectionStatusChanged(CpCloudConnectorApi cloudConnectorApi, CloudConnector.OnServiceConnectionStatusChanged status) {
            // The status is stored first, so getCloudServiceStatus matches the event even for
            // statuses handled by neither branch below.
            CloudConnector.ServiceConnectionStatus serviceStatus = status.getServiceConnectionStatusEvent().getConnectionStatus();
            mCloudServiceStatus = serviceStatus;

            Log.d(TAG, "onServiceConnectionStatusChanged Status = " + serviceStatus.toString());

            // Works out which of this manager's services the event describes; an empty or null id
            // never matches.
            boolean xmppSvcFound = false;
            boolean pushSvcFound = false;

            for (CloudConnector.ServiceDescription serviceDescription : status.getServiceConnectionStatusEvent().getServiceDescriptions()) {
                if (!TextUtils.isEmpty(mXmppAgentServiceId) && mXmppAgentServiceId.equals(serviceDescription.getService())) {
                    xmppSvcFound = true;
                }
                if (!TextUtils.isEmpty(mPushNotificationServiceId) && mPushNotificationServiceId.equals(serviceDescription.getService())) {
                    pushSvcFound = true;
                }
            }

            if (serviceStatus == ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
                mToken = status.getServiceConnectionStatusEvent().getAuthToken();
                // The region is needed to look up each service's phone.
                String myRegion = Settings.get(mContextRef.get()).getStr(ESetting.Region);

                if (xmppSvcFound) {
                    // An existing phone is reused, so repeated Connected events do not fetch a new
                    // one.
                    if (mXmppProxyPhone == null) {
                        mXmppProxyPhone = mCloudConnectorApi.GetPhoneForService(mCloudConnectorHandle, myRegion, mXmppAgentServiceId);
                    }
                    if (mXmppProxyPhone == null) {
                        Log.e(TAG, "Unable to retrieve phone for service - " + mXmppAgentServiceId);
                    } else if (mDisconnectXmppServiceInBg) {
                        mDisconnectXmppServiceInBg = false;
                        notifyObserver(infoObserver -> infoObserver.onCloudServiceRestored(ServiceType.XmppAgentService));
                    } else {
                        notifyObserver(infoObserver -> infoObserver.onCloudConnectionSuccess(ServiceType.XmppAgentService));
                    }
                }

                if (pushSvcFound) {
                    if (mPushNotificationPhone == null) {
                        mPushNotificationPhone = mCloudConnectorApi.GetPhoneForService(mCloudConnectorHandle, myRegion, mPushNotificationServiceId);
                    }
                    if (mPushNotificationPhone == null) {
                        Log.e(TAG, "Unable to retrieve phone for service - " + mPushNotificationServiceId);
                    } else {
                        if (mDisconnectPushNotfnServiceInBg) {
                            mDisconnectPushNotfnServiceInBg = false;
                            notifyObserver(infoObserver -> infoObserver.onCloudServiceRestored(ServiceType.PushNotificationService));
                        } else {
                            notifyObserver(infoObserver -> infoObserver.onCloudConnectionSuccess(ServiceType.PushNotificationService));
                        }

                        // The device is created and registered only while no endpoint handle
                        // exists, so a reconnect does not register it twice.
                        if (mEndpointHandle == -1) {
                            XmppPushNotificationApi xmppPushNotificationApi = XmppPushNotificationApi.get(mPushNotificationPhone);
                            mEndpointHandle = xmppPushNotificationApi.CreateDevice();
                            Log.d(TAG, "Endpoint handle = " + mEndpointHandle);

                            // The stored registration id is sent as an FCM token with an empty
                            // last argument.
                            String pushToken = Settings.get(mContextRef.get()).getStr(ESetting.GcmRegistrationId);

                            Log.d(TAG, "Registering with push token = " + pushToken);

                            // The handler is added before RegisterDevice so that the registration
                            // result is caught; it removes itself when the result arrives.
                            xmppPushNotificationApi.addHandler(mPushNotificationHandler);
                            xmppPushNotificationApi.RegisterDevice(mEndpointHandle, PushNetworkType_FCM, pushToken, "");
                        }
                    }
                }
            } else if (serviceStatus == ServiceConnectionStatus.ServiceConnectionStatus_Disconnected
                    || serviceStatus == ServiceConnectionStatus.ServiceConnectionStatus_AuthFailure
                    || serviceStatus == ServiceConnectionStatus.ServiceConnectionStatus_ConnFailure) {
                // Picks the services to report: both when both were found, otherwise one, XMPP if
                // it was found and push if not. For example, an event that lists neither service
                // reports PushNotificationService.
                for (ServiceType type : xmppSvcFound && pushSvcFound
                        ? new ServiceType[]{ServiceType.XmppAgentService, ServiceType.PushNotificationService}
                        : new ServiceType[]{xmppSvcFound ? ServiceType.XmppAgentService : ServiceType.PushNotificationService}) {
                    // && binds tighter than ||, so each type checks only its own background flag;
                    // the flags are not cleared here and stay set until a Connected event.
                    if (type == ServiceType.XmppAgentService && mDisconnectXmppServiceInBg
                            || type == ServiceType.PushNotificationService && mDisconnectPushNotfnServiceInBg) {
                        notifyObserver(infoObserver -> infoObserver.onCloudServiceBackgrounded(type));
                    } else {
                        notifyObserver(infoObserver -> infoObserver.onCloudConnectionFailure(type));
                    }
                }
            }
        }
    };

    /**
     * One-shot handler: each callback removes itself from the push API of the current push phone.
     */
    private PushNotificationHandler mPushNotificationHandler = new PushNotificationHandler.PushNotificationHandlerAdapter() {
        @Override
        public void onPushRegistrationSuccess(XmppPushNotificationApi xmppPushNotificationApi, PushNotification.PushNotificationEvents.PushRegistrationSuccessEvent registrationEvent) {
            XmppPushNotificationApi.get(mPushNotificationPhone).removeHandler(this);
            Log.d(TAG, "onPushRegistrationSuccess handle = " + registrationEvent.getEndpointHandle() + " Id = " + registrationEvent.getEndpointId());
            mEndpointId = registrationEvent.getEndpointId();
        }

        @Override
        public void onPushRegistrationFailure(XmppPushNotificationApi xmppPushNotificationApi, PushNotification.PushNotificationEvents.PushRegistrationFailureEvent registrationEvent) {
            XmppPushNotificationApi.get(mPushNotificationPhone).removeHandler(this);
            Log.d(TAG, "onPushRegistrationFailure handle = " + registrationEvent.getEndpointHandle());
            // Resetting the handle lets the next Connected event create and register a device
            // again.
            mEndpointHandle = -1;
        }
    };

    /**
     * Yields cloud credentials. With no stored user name it builds new ones and sends AddUser when
     * subscribed, saving them to settings only on success; otherwise it emits the stored pair
     * straight away. The connector is created first because AddUser needs its handle.
     */
    private Single<AddUserResponse> addUser(){
        initializeCloudConnector();

        if(TextUtils.isEmpty(Settings.get(mContextRef.get()).getStr(ESetting.CloudUserName))) {
            // The password is a random UUID; the user name is a name-based UUID (MD5, version 3)
            // of the package name followed by that password.
            final String password = UUID.randomUUID().toString();
            final String username = UUID.nameUUIDFromBytes(
                    (mContextRef.get().getPackageName() + password).getBytes()).toString();
            final String hashedPassword;
            final String authServerUrl = Settings.get(mContextRef.get()).getStr(ESetting.AuthenticationServerUrl);
            // Falls back to the unhashed UUID if SHA-256 is unavailable.
            String temp = password;
            try {
                temp = shaHash(password);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, e.toString());
            }

            // Copied into a final variable because the lambdas below cannot capture temp, which is
            // reassigned in the try block.
            hashedPassword = temp;
            final String authServerPublicKey = Settings.get(mContextRef.get()).getStr(ESetting.AuthServerPublicKey);

            return Single.create(emitter -> {

                // Captures the API now, so removing the handler hits the same object even after
                // the field is set to null.
                final CpCloudConnectorApi api = mCloudConnectorApi;
                final CloudConnectorHandler handler = new CloudConnectorHandler.CloudConnectorHandlerAdapter() {
                    @Override
                    public void onAddUserResponse(CpCloudConnectorApi cloudConnectorApi, CloudConnector.OnAddUserResponse addUserResponseEvent) {
                        api.removeHandler(this);
                        AddUserResponse result = new AddUserResponse();

                        if (!addUserResponseEvent.getAddUserResponseEvent().isSuccess()) {
                            Log.d(TAG, "onAddUserResponse - Failure");
                            // On failure the connector is destroyed and both fields are nulled, so
                            // the next initializeCloudConnector creates a fresh one.
                            if(mCloudConnectorApi != null && mCloudConnectorHandle != -1){
                                mCloudConnectorApi.DestroyCloudConnector(mCloudConnectorHandle);
                            }
                            mCloudConnectorHandle = null;
                            mCloudConnectorApi = null;
                            // After a timeout or disposal the emitter is disposed and the error is
                            // dropped.
                            if(!emitter.isDisposed()) {
                                emitter.onError(new Throwable(addUserResponseEvent.getAddUserResponseEvent().getErrorDetails()));
                            }
                        } else {
                            Log.d(TAG, "onAddUserResponse - Successful");
                            result.cloudUserName = username;
                            result.cloudPassword = hashedPassword;
                            // Credentials are saved only while someone is still subscribed. A
                            // success that arrives after the 5-second timeout is not stored, so
                            // the next connect generates a new user.
                            if(!emitter.isDisposed()) {
                                Settings.get(mContextRef.get()).set(ESetting.CloudUserName, username);
                                Settings.get(mContextRef.get()).set(ESetting.CloudPassword, hashedPassword);
                                emitter.onSuccess(result);
                            }
                        }
                    }
                };
                // Disposal, for example by the timeout, detaches the handler so that a late
                // response is not handled.
                emitter.setCancellable(() -> api.removeHandler(handler));
                api.addHandler(handler);

                // The user is added at the auth server URL plus "/addUser", with the hashed
                // password.
                mCloudConnectorApi.AddUser(mCloudConnectorHandle, username, hashedPassword,
                        authServerUrl + PUSH_SERVICES_ADD_USER_PATH, authServerPublicKey);
            });
        }else{
            return Single.create(emitter -> {
                AddUserResponse result = new AddUserResponse();
                result.cloudUserName = Settings.get(mContextRef.get()).getStr(ESetting.CloudUserName);
                result.cloudPassword = Settings.get(mContextRef.get()).getStr(ESetting.CloudPassword);

                if(!emitter.isDisposed()){
                    emitter.onSuccess(result);
                }
            });
        }
    }

    /**
     * Acts on the current status. Connected reports success for both services at once; a failure
     * or Disconnected status starts a new connection; Connecting and Disconnecting do nothing, so
     * a second call while one is in progress has no effect.
     */
    private void cloudConnect(@NonNull String username, @NonNull String password) {
        initializeCloudConnector();

        if (mCloudServiceStatus == ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
            notifyObserver(o -> o.onCloudConnectionSuccess(ServiceType.XmppAgentService));
            notifyObserver(o -> o.onCloudConnectionSuccess(ServiceType.PushNotificationService));
        } else if (mCloudServiceStatus == ServiceConnectionStatus.ServiceConnectionStatus_AuthFailure
                || mCloudServiceStatus == ServiceConnectionStatus.ServiceConnectionStatus_ConnFailure
                || mCloudServiceStatus == ServiceConnectionStatus.ServiceConnectionStatus_Disconnected) {
            // Set before the SDK calls so that a repeated call during the attempt takes neither
            // branch.
            mCloudServiceStatus = ServiceConnectionStatus.ServiceConnectionStatus_Connecting;
            // The check keeps a single registration of the handler across repeated connects.
            if (!mCloudConnectorApi.getHandlers().contains(mCloudConnectorHandler)) {
                mCloudConnectorApi.addHandler(mCloudConnectorHandler);
            }

            String authServerUrl = Settings.get(mContextRef.get()).getStr(ESetting.AuthenticationServerUrl) + PUSH_SERVICES_AUTH_SRV_PATH;
            String orchServerUrl = Settings.get(mContextRef.get()).getStr(ESetting.OrchestrationServerUrl) + PUSH_SERVICES_ORCH_SRV_PATH;
            String myRegion = Settings.get(mContextRef.get()).getStr(ESetting.Region);

            mCloudConnectorApi.SetConnectionSettings(mCloudConnectorHandle,
                    username,
                    password,
                    myRegion,
                    authServerUrl,
                    orchServerUrl);

            // Service ids come from the SDK APIs bound to the SipPhoneAndroid and are kept so that
            // status events can be matched to services.
            CpXmppAgentApi xmppAgentApi = CpXmppAgentApi.get(mSipPhoneAndroid);
            mXmppAgentServiceId = xmppAgentApi.GetServiceId();

            XmppPushNotificationApi pushNotificationApi = XmppPushNotificationApi.get(mSipPhoneAndroid);
            mPushNotificationServiceId = pushNotificationApi.GetServiceId();

            // Both services are requested before ConnectToServices; the outcome arrives later
            // through mCloudConnectorHandler.
            mCloudConnectorApi.RequestService(mCloudConnectorHandle, myRegion, mXmppAgentServiceId);
            mCloudConnectorApi.RequestService(mCloudConnectorHandle, myRegion, mPushNotificationServiceId);
            mCloudConnectorApi.ConnectToServices(mCloudConnectorHandle);
        }
    }

    /**
     * With no stored user name, addUser runs on the io scheduler with a 5-second timeout, and
     * cloudConnect follows on success. On any error both services are reported as failed, and a
     * timeout also tears the connection down. With a stored user name it connects directly.
     */
    @Override
    public void connectToCloudServices(boolean shouldAddUser) {
        Log.d(TAG, "connectToCloudServices");
        if(TextUtils.isEmpty(Settings.get(mContextRef.get()).getStr(ESetting.CloudUserName))) {
            // Cancels an add-user still in progress, which also detaches its response handler.
            if(mAddUserDisposable != null && !mAddUserDisposable.isDisposed()) {
                mAddUserDisposable.dispose();
            }
            Log.d(TAG, "connectToCloudServices - adduser");
            mAddUserDisposable = addUser().subscribeOn(Schedulers.io())
                    .timeout(5000, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io()).subscribe(addUserResponse -> {
                        Log.d(TAG, "AddUser succeeded, connecting to the cloud");
                        mAddUserDisposable.dispose();
                        mAddUserDisposable = null;
                        cloudConnect(addUserResponse.cloudUserName, addUserResponse.cloudPassword);
                    }, error -> {
                        Log.e(TAG, "AddUser error - " + error.getMessage());
                        if(error instanceof TimeoutException) {
                            Log.e(TAG, "Timed out trying to addUser");
                            // Tears down the connector that addUser created and unregisters any
                            // push device.
                            disconnectFromCloudServices(true);
                        }

                        mAddUserDisposable.dispose();
                        mAddUserDisposable = null;

                        notifyObserver(o -> o.onCloudConnectionFailure(ServiceType.PushNotificationService));
                        notifyObserver(o -> o.onCloudConnectionFailure(ServiceType.XmppAgentService));
                    }
            );
        }else{
            cloudConnect(Settings.get(mContextRef.get()).getStr(ESetting.CloudUserName),
                    Settings.get(mContextRef.get()).getStr(ESetting.CloudPassword));
        }
    }

    /**
     * Order matters: the push device is unregistered through the push phone before that phone is
     * ended. The connector is torn down only if one exists, but status, handle and API are reset
     * in every case, so the next connect builds a new connector.
     */
    @Override
    public void disconnectFromCloudServices(boolean shouldUnregister) {
        Log.d(TAG, "disconnectFromCloudServices");

        // Computed before the fields are cleared below.
        boolean shouldDisconnect = mCloudConnectorHandle != null && mCloudConnectorApi != null;

        String myRegion = Settings.get(mContextRef.get()).getStr(ESetting.Region);

        // Removing the registration handler first stops a late registration result from updating
        // endpoint state.
        if (shouldUnregister && mEndpointHandle != -1) {
            XmppPushNotificationApi xmppPushNotificationApi = XmppPushNotificationApi.get(mPushNotificationPhone);
            XmppPushNotificationApi.get(mPushNotificationPhone).removeHandler(mPushNotificationHandler);
            xmppPushNotificationApi.UnregisterDevice(mEndpointHandle);
        }

        if (mXmppProxyPhone != null) {
            mXmppProxyPhone.end();
            mXmppProxyPhone = null;
        }

        if (mPushNotificationPhone != null) {
            mPushNotificationPhone.end();
            mPushNotificationPhone = null;
        }

        // Reset even without unregistering, so the next Connected event registers a new device.
        mEndpointHandle = -1;

        if (shouldDisconnect) {
            Log.d(TAG, "cloudDisconnect - Disconnect services");
            mCloudConnectorApi.removeHandler(mCloudConnectorHandler);
            mCloudConnectorApi.DestroyCloudConnector(mCloudConnectorHandle);

            if (!TextUtils.isEmpty(mXmppAgentServiceId)) {
                mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, myRegion, mXmppAgentServiceId);
            }
            mXmppAgentServiceId = "";
            if (!TextUtils.isEmpty(mPushNotificationServiceId)) {
                mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, myRegion, mPushNotificationServiceId);
            }
            mPushNotificationServiceId = "";
        }
        mCloudServiceStatus = CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Disconnected;
        mCloudConnectorHandle = null;
        mCloudConnectorApi = null;

        Log.d(TAG, "disconnectFromCloudServices done...");
    }

    /**
     * Only while connected: both flags are set before the services are dropped, so the resulting
     * status event is reported as backgrounded rather than as a failure.
     */
    public void onBackground() {
        Log.d(TAG, "onBackground");

        String myRegion = Settings.get(mContextRef.get()).getStr(ESetting.Region);

        if (mCloudConnectorHandle != null && mCloudServiceStatus == ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
            mDisconnectXmppServiceInBg = true;
            mDisconnectPushNotfnServiceInBg = true;

            mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, myRegion, mXmppAgentServiceId);
            mCloudConnectorApi.DisconnectService(mCloudConnectorHandle, myRegion, mPushNotificationServiceId);
        }
    }

    /**
     * Requests both services again if a connector exists and is disconnected or disconnecting; the
     * following Connected event reports the services as restored because the background flags are
     * still set.
     */
    public void onForeground() {
        Log.d(TAG, "onForeground");

        String myRegion = Settings.get(mContextRef.get()).getStr(ESetting.Region);

        if (mCloudConnectorHandle != null
                && (mCloudServiceStatus == ServiceConnectionStatus.ServiceConnectionStatus_Disconnected
                || mCloudServiceStatus == ServiceConnectionStatus.ServiceConnectionStatus_Disconnecting)) {
            mCloudConnectorApi.RequestService(mCloudConnectorHandle, myRegion, mXmppAgentServiceId);
            mCloudConnectorApi.RequestService(mCloudConnectorHandle, myRegion, mPushNotificationServiceId);
            mCloudConnectorApi.ConnectToServices(mCloudConnectorHandle);
        }
    }

    /**
     * Null until a Connected event supplies the phone, and again after disconnect.
     */
    public final SipPhone getXmppProxyPhone() {
        return mXmppProxyPhone;
    }

    public final SipPhone getPushNotificationPhone() {
        return mPushNotificationPhone;
    }

    /**
     * Null until the first Connected event; later events replace it.
     */
    public final PushNotification.AuthToken getPushNotificationAuthToken() {
        return mToken;
    }

    /**
     * Empty until a push registration succeeds.
     */
    public final String getEndpointId() {
        return mEndpointId;
    }

    /**
     * Creates the connector lazily; a no-op while a handle exists, which lets addUser and
     * cloudConnect both call it.
     */
    private void initializeCloudConnector() {
        if (mCloudConnectorHandle == null) {
            mCloudConnectorApi = CpCloudConnectorApi.get(mSipPhoneAndroid);
            mCloudConnectorHandle = mCloudConnectorApi.CreateCloudConnector();
        }
    }

    /**
     * Returns the lowercase hex SHA-256 of the password's bytes in the default charset, always 64
     * characters. b & 0xff turns a byte of -1 into 255 ("ff"), and a single digit such as "a" for
     * 0x0a is padded to "0a".
     */
    private String shaHash(String password) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(password.getBytes());

        final byte[] byteDataToHash = digest.digest();

        StringBuilder resultBuilder = new StringBuilder();
        for (byte b : byteDataToHash) {
            final String hexString = Integer.toHexString(b & 0xff);
            resultBuilder.append(hexString.length() == 1 ? "0" + hexString : hexString);
        }

        return resultBuilder.toString();
    }

    /**
     * Every callback is forwarded to the observers held by the delegate; attachWeakObserver adds
     * them there.
     */
    private void notifyObserver(INotificationAction<ICloudServicesObserver> action) {
        m_observableAdapter.notifyObservers(action);
    }

    @Override public void attachWeakObserver(ICloudServicesObserver o) {
        m_observableAdapter.attachWeakObserver(o);
    }

    @Override
    public void detachObserver(ICloudServicesObserver o) {
        m_observableAdapter.detachObserver(o);
    }

    /**
     * Credentials passed from addUser to cloudConnect.
     */
    class AddUserResponse{
        public String cloudUserName;
        public String cloudPassword;
    }

}
