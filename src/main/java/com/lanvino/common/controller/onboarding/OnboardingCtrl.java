/*
 * Registers the device with a provisioning server by POSTing an XML document, stores credentials
 * parsed from the XML reply in settings, and reports the outcome to observers and to the
 * in-progress and complete settings. The DeviceRegNeedsActivationCode setting picks the flow. The
 * activation-code flow stores a username and password; the other flow needs a push token and
 * stores a phone id as the password. A push payload matching one fixed event sends an UPDATE
 * request whose reply may lead to wiping all app data. Each flow is an RxJava chain on the io
 * scheduler, with the send and response-stream grab serialized on mRequestLock.
 */
package com.lanvino.common.controller.onboarding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.push.PushMessageHelper;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Controller responsible for automatic onboarding process.
 * Process consists of remote request to WS server and in defined brands push message is being requested first to enable remote wipe
 */
public class OnboardingCtrl extends RCtrlBase<IOnboardingObserver, IOnboardingActions> implements IOnboardingActions {
    public static final String TAG = "OnboardingCtrl";

    /**
     * Shared by every request. Each pipeline sends its request and takes the response stream while
     * holding mRequestLock, so overlapping requests keep their own streams.
     */
    private CpcHttpConnection urlConnection;
    private final Object mRequestLock = new Object();

    /**
     * Assigned in onStartCtrl. Every method here that reads or writes settings dereferences it, so
     * it must be set before any of them runs.
     */
    private ISettingsCtrlActions mSettingsCtrl;

    /**
     * Selects both the target URL in triggerRequest and the XML element (register or login) in
     * generateXmlForRequest.
     */
    private enum RegisterType {REGISTER, UPDATE}//UPDATE is for remote wipe

    /**
     * Handles for running subscriptions, disposed in onDestroyCtrl. wipe also stores its chain in
     * disposableRegisterAiratelDevice.
     */
    private Disposable
            disposableRegisterOnboardigDevice,
            disposableRegisterAiratelDevice,
            disposablePushMessageContent;


    public OnboardingCtrl(@NonNull Context context) {
        super(context);
    }

    @Override
    @SuppressLint("RxSubscribeOnError")
    public void onReadyCtrl() {
        super.onReadyCtrl();
        // Push payloads are observed on the io scheduler, and only a non-empty cpc string is
        // passed on to handlePushMessage.
        disposablePushMessageContent = getPushMessageDispatcher().getObservable().observeOn(Schedulers.io())
                .subscribe(bundle -> {
                    String data = bundle.getString("cpc");
                    if (!TextUtils.isEmpty(data)) {
                        handlePushMessage(data);
                    }

                });

    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
        // When an activation code is required, registration is not started here. Otherwise devices
        // below Android 6.0 (API 23) register at start.
        if (waitForActivationCode()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            registerDevice();
        }

    }

    private void handlePushMessage(String data) {
        // The whole payload must equal this JSON text apart from letter case. Extra whitespace or
        // extra fields mean no match and no wipe request.
        if (data.equalsIgnoreCase("{\"event\":\"contentsAvailable\"}")) {
            wipe();
        }
    }

    /**
     * Runs on whatever thread the pipeline delivers on. It clears OnboardingInProgress on every
     * outcome but sets RegisterOnboardingComplete only on success, so a later failure leaves an
     * earlier completion in place.
     */
    private void fireRegisterDeviceResult(boolean success) {
        Log.i(TAG, "Finished register devices");
        notifyObserver(obs -> obs.onRegisterDeviceResult(success));
        mSettingsCtrl.set(ESetting.OnboardingInProgress, false);
        if (success) {
            mSettingsCtrl.set(ESetting.RegisterOnboardingComplete, true);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void registerDevice() {
        // Without Google Play services nothing happens: no observer callback and no settings
        // change.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext()) != ConnectionResult.SUCCESS) {
            return;
        }
        if (waitForActivationCode()) {
            registerOnboardingDevice();
        } else {
            registerAiratelDevice();
        }
    }

    @SuppressLint("MissingPermission")
    private void registerOnboardingDevice() {
        Log.i(TAG, "Start register onboarding device: ");
        // Stores the hashed device id as ProvisioningUsername first, because triggerRequest reads
        // that setting for the uuid attribute.
        updateUserNameSetting();

        disposableRegisterOnboardigDevice = Observable.fromCallable(() -> {
            // Holding mRequestLock from triggerRequest through getInputStream keeps another
            // request from replacing urlConnection in between. A non-200 status reports failure
            // and throws, which ends the chain in the error consumer.
            synchronized (mRequestLock) {
                int response = triggerRequest(RegisterType.REGISTER);
                if (response != HttpURLConnection.HTTP_OK) {
                    fireRegisterDeviceResult(false);
                    throw new Exception("Error performing HTTP post request for register devices" + response);
                }

                return urlConnection.getInputStream();
            }

        })
                .subscribeOn(Schedulers.io())
                .flatMap(inputStream -> Observable.fromCallable(() -> parsedInputStreamRequest(inputStream)))
                .subscribeOn(Schedulers.io())
                .flatMap(result -> Observable.fromCallable(() -> {
                    Log.i(TAG, "Server response result= " + result);
                    // A parse failure returns null. RxJava 2 turns a null from fromCallable into a
                    // NullPointerException, so the chain ends in the error consumer and not in the
                    // success consumer.
                    return parseResultToOnboardingData(result);
                }))
                .subscribeOn(Schedulers.io())
                .subscribe(onboardingData -> {
                    Log.i(TAG, "Result from request register devices is successful");
                    // Success means the reply carried what the current flow must store; see
                    // updateDataSettingsFromResponse.
                    fireRegisterDeviceResult(updateDataSettingsFromResponse(onboardingData));

                }, throwable -> {
                    fireRegisterDeviceResult(false);
                    Log.i(TAG, "error", throwable);
                });
    }

    @SuppressLint("MissingPermission")
    private void registerAiratelDevice() {
        // Either disabled feature returns before OnboardingInProgress is set, so neither observers
        // nor settings learn of the call.
        if (!mSettingsCtrl.getBool(ESetting.FeaturePush)) {
            return;
        }
        if (!mSettingsCtrl.getBool(ESetting.FeatureDeviceRegistration)) {
            return;
        }

        mSettingsCtrl.set(ESetting.OnboardingInProgress, true);

        String usernameValue = mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
        String passwordValue = mSettingsCtrl.getStr(ESetting.ProvisioningPassword);
        // Stored username and password mean success is reported with no network request. After one
        // successful run, updateUserNameSetting has stored the username and
        // updateDataSettingsFromResponse has stored the phone id as password, so the next call
        // takes this branch.
        if (!TextUtils.isEmpty(usernameValue) && !TextUtils.isEmpty(passwordValue)) {
            fireRegisterDeviceResult(true);
            return;
        }

        Log.i(TAG, "Start register Airatel device: ");
        updateUserNameSetting();

        // The fetched token is saved before the request is sent. triggerRequest reads the token it
        // sends from the GcmRegistrationId setting.
        disposableRegisterAiratelDevice = PushMessageHelper.fetchPushToken(getContext()).toObservable()
                .subscribeOn(Schedulers.io())
                .map(token -> {
                    Log.i(TAG, "Token from register devices is  =  " + token);
                    PushMessageHelper.savePushToken(getContext(), token);
                    // Same locking and non-200 handling as in registerOnboardingDevice.
                    synchronized (mRequestLock) {
                        int response = triggerRequest(RegisterType.REGISTER);
                        if (response != HttpURLConnection.HTTP_OK) {
                            fireRegisterDeviceResult(false);
                            throw new Exception("Error performing HTTP post request for register devices" + response);
                        }

                        return urlConnection.getInputStream();
                    }
                })
                .map(inputStream -> {
                    Log.i(TAG, "Found input stream= " + inputStream);
                    return parsedInputStreamRequest(inputStream);
                })
                .map(result -> {
                    Log.i(TAG, "Server response result= " + result);
                    // A null from a failed parse makes map signal a NullPointerException, which
                    // the error consumer handles.
                    OnboardingData onboardingData = parseResultToOnboardingData(result);
                    return onboardingData;
                })
                .subscribe(onboardingData -> {
                    Log.i(TAG, "Result from request register devices is successful");
                    fireRegisterDeviceResult(updateDataSettingsFromResponse(onboardingData));
                }, throwable -> {
                    fireRegisterDeviceResult(false);
                    Log.i(TAG, "error", throwable);
                });

    }

    private void wipe() {
        // Sends an UPDATE (login) request to ProvisioningRefreshUrl and wipes data only if the
        // parsed reply has isWipe set. OnboardingHandler never sets that flag, so with the
        // activation-code handler this chain never wipes. A non-200 reply also clears
        // OnboardingInProgress through fireRegisterDeviceResult(false).
        disposableRegisterAiratelDevice = Observable.fromCallable(() -> {
            synchronized (mRequestLock) {
                int response = triggerRequest(RegisterType.UPDATE);
                if (response != HttpURLConnection.HTTP_OK) {
                    fireRegisterDeviceResult(false);
                    throw new Exception("Error performing HTTP post request for register devices" + response);
                }

                return urlConnection.getInputStream();
            }

        })
                .subscribeOn(Schedulers.io())
                .flatMap(inputStream -> Observable.fromCallable(() -> parsedInputStreamRequest(inputStream)))
                .subscribeOn(Schedulers.io())
                .flatMap(result -> Observable.fromCallable(() -> parseResultToOnboardingData(result)))
                .subscribe(onboardingData -> {
                    if (onboardingData.isWipe()) {
                        handleWipeData();
                    }
                }, throwable -> {
                    Log.i(TAG, "error", throwable);
                });
    }

    /**
     * readLine drops line terminators, so a reply of "<a>" and "<b/>" on two lines becomes
     * "<a><b/>". The reader uses the platform default charset, and closing it closes the response
     * stream.
     */
    private String parsedInputStreamRequest(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // 4000 is only an initial capacity; longer replies grow the builder.
        StringBuilder response = new StringBuilder(4000);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            response.append(line);
        }
        bufferedReader.close();
        Log.i(TAG, response.toString());
        return response.toString();
    }

    /**
     * Builds the XML from the provisioning username, password and push-token settings, POSTs it
     * and returns the HTTP status without reading the body. The caller then takes the body from
     * urlConnection, which this method replaces on each call.
     */
    private int triggerRequest(RegisterType registerType) throws IOException {
        String id = mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
        String password = mSettingsCtrl.getStr(ESetting.ProvisioningPassword);
        String token = mSettingsCtrl.getStr(ESetting.GcmRegistrationId);
        // REGISTER posts to DeviceRegistrationUrl, and UPDATE posts to ProvisioningRefreshUrl.
        String registerDeviceUrl = mSettingsCtrl.getStr(registerType == RegisterType.REGISTER ?
                ESetting.DeviceRegistrationUrl : ESetting.ProvisioningRefreshUrl);
        String xmlRequest = generateXmlForRequest(id, token, password, registerType);
        URL url = new URL(registerDeviceUrl);
        urlConnection = Factories.getHttpClientFactory().newHttpConnection(url);
        // The flag passed on is true when either the ProvisioningIgnoreTlsCertVerify setting or
        // ClientConfig.shouldForceSslIgnore is true.
        boolean forceSslIgonore = mSettingsCtrl.getBool(ESetting.ProvisioningIgnoreTlsCertVerify) ||
                ClientConfig.get().shouldForceSslIgnore();
        urlConnection.setCustomCpcCertValidation(forceSslIgonore);
        // Redirects are not followed, so a 3xx reply comes back as its status code, and the
        // callers treat any status other than 200 as failure.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setRequestProperty("User-Agent", LocalString.getBrandedString(getContext(), mSettingsCtrl.getStr(ESetting.HttpUserAgent)));
        urlConnection.setRequestMethod("POST");
        // Connecting and reading each time out after 60000 ms, which is one minute.
        urlConnection.setConnectTimeout(60000);
        urlConnection.setReadTimeout(60000);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", "text/xml");

        // Fixed-length streaming needs the exact byte count, not the char count. Both this call
        // and the write use getBytes() with the default charset, so they agree. For example, "é"
        // is one char but two bytes in UTF-8.
        urlConnection.setFixedLengthStreamingMode(xmlRequest.getBytes().length);
        OutputStream bufferedOutputStream = new BufferedOutputStream(urlConnection.getOutputStream());
        bufferedOutputStream.write(xmlRequest.getBytes());
        bufferedOutputStream.flush();
        bufferedOutputStream.close();

        return urlConnection.getResponseCode();
    }

    /**
     * Produces one element followed by the shared device attributes. For REGISTER the element is
     * register, with activationCode when one is required and push attributes for one brand. For
     * UPDATE it is login, with user and password. For an en_US locale on a phone, the tail reads
     * loc="en_US" lang="en" type="android.phone". Every value is escaped with htmlEncode except
     * loc and lang.
     */
    @SuppressLint("MissingPermission")
    private String generateXmlForRequest(String userNameOrLoginId, String token, String password, RegisterType registerType) {
        String spid = mSettingsCtrl.getStr(ESetting.ProvisioningSPID);
        String deviceType = Utils.Build.isTabletBuild(getContext()) ? "android.tablet" : "android.phone";
        Locale locale = AndroidUtils.getCurrentLocale(getContext());
        String lang = locale.getLanguage();
        String loc = locale.toString();

        StringBuilder builder = new StringBuilder(200);
        if (registerType == RegisterType.REGISTER) {
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            builder.append("<cpc_mobile version=\"1.0\">\n");
            builder.append(" <register\n");

            if (waitForActivationCode()) {
                String activationCode = mSettingsCtrl.getStr(ESetting.ActivationCode);
                builder.append("   activationCode=\"");
                builder.append(TextUtils.htmlEncode(activationCode));
                builder.append("\"\n");
            }
            // Only this brand check adds the push attributes. The token value comes from the
            // GcmRegistrationId setting read in triggerRequest.
            if (Utils.Brands.isBrand(getContext(), "Airatel")) {
                builder.append("   pushToken=\"");
                builder.append(TextUtils.htmlEncode(token));
                builder.append("\"\n");
                builder.append("   pushEnvironment=\"production\"\n");
                builder.append("   pushServerType=\"GCM\"\n");
            }
        }

        // The same provisioning username fills both user and uuid here.
        if (registerType == RegisterType.UPDATE) {
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            builder.append("<cpc_mobile version=\"1.0\">\n");
            builder.append(" <login\n");
            builder.append("   user=\"");
            builder.append(TextUtils.htmlEncode(userNameOrLoginId));
            builder.append("\"\n");
            builder.append("   password=\"");
            builder.append(TextUtils.htmlEncode(password));
            builder.append("\"\n");
        }
        // uuid is written for both request types. Before a register request, updateUserNameSetting
        // has set it to the hashed device id.
        builder.append("   uuid=\"");
        builder.append(TextUtils.htmlEncode(userNameOrLoginId));

        builder.append("\"\n");
        builder.append("   man=\"Android\"\n");
        builder.append("   device=\"");
        builder.append(TextUtils.htmlEncode(Build.MODEL));
        builder.append("\"\n");
        builder.append("   os=\"");
        builder.append(TextUtils.htmlEncode(Utils.getDevice(getContext()).getFirmwareVersion()));
        builder.append("\"\n");
        builder.append("   loc=\"");
        builder.append(loc);
        builder.append("\"\n");
        builder.append("   lang=\"");
        builder.append(lang);
        builder.append("\"\n");
        builder.append("   spid=\"");
        builder.append(TextUtils.htmlEncode(spid));
        builder.append("\"\n");
        builder.append("   build=\"");
        builder.append(TextUtils.htmlEncode(Utils.Build.getFullVersion(getContext())));
        builder.append("\"\n");
        builder.append("   type=\"");
        builder.append(TextUtils.htmlEncode(deviceType));
        builder.append("\"\n");
        // The element opened in either branch is closed here as self-closing, so both branches
        // must leave it open with only attributes appended.
        builder.append(" />\n");
        builder.append("</cpc_mobile>\n");

        return builder.toString();
    }

    //Parse xml to Onboarding data
    private OnboardingData parseResultToOnboardingData(String result) {
        // Returns a filled OnboardingData, or null on any parser setup or parse failure. The Rx
        // chains rely on that null becoming an error.
        try {
            OnboardingData onboardingData = new OnboardingData();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // External general and parameter entities are switched off, so entity references in
            // the reply do not pull in outside resources.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // The handler follows DeviceRegNeedsActivationCode as read now, not as it was when the
            // request was built.
            DefaultHandler xmlHandler = waitForActivationCode() ?
                    new OnboardingHandler(onboardingData) :
                    new AiratelOnboardingHandler(onboardingData);
            xmlReader.setContentHandler(xmlHandler);
            // The reply string is turned back into UTF-8 bytes for the parser.
            InputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
            saxParser.parse(is, xmlHandler);
            return onboardingData;
        } catch (Exception e) {
            Log.i(TAG, "Onboarding data is null ");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * In the activation-code flow, both username and password must be non-empty and are written in
     * one transaction; otherwise it returns false and stores nothing. In the other flow, a
     * non-empty phone id is stored as ProvisioningPassword, and the username was already set by
     * updateUserNameSetting. onboardingData must be non-null.
     */
    private boolean updateDataSettingsFromResponse(OnboardingData onboardingData) {
        if (waitForActivationCode()) {
            String provisioningUserName = onboardingData.getProvisioningUserName();
            String provisioningPassword = onboardingData.getProvisioningPassword();
            if (!TextUtils.isEmpty(provisioningUserName) && !TextUtils.isEmpty(provisioningPassword)) {
                Settings.Transaction transaction = mSettingsCtrl.startTransaction();
                transaction.set(ESetting.ProvisioningUsername, provisioningUserName);
                transaction.set(ESetting.ProvisioningPassword, provisioningPassword);
                transaction.commitUpdates();
                return true;
            } else {
                return false;
            }
        } else {
            String phoneId = onboardingData.getPhoneId();
            if (TextUtils.isEmpty(phoneId)) {
                return false;
            }
            Settings.Transaction transaction = mSettingsCtrl.startTransaction();
            transaction.set(ESetting.ProvisioningPassword, phoneId);
            transaction.commitUpdates();
            LogUtils.debug(TAG, "Provisioning password updated");
            return true;
        }
    }

    private void handleWipeData() {
        Log.i(TAG, "Handle wipe data ");
        // Reached only from wipe when the parsed reply has isWipe set.
        MdmUtils.wipeAllDataWithPackageManager(getContext());
    }

    @SuppressLint("MissingPermission")
    private void updateUserNameSetting() {
        String hashedDeviceId = Utils.System.getHashedDeviceId(getContext());
        Settings.Transaction transaction = mSettingsCtrl.startTransaction();
        transaction.set(ESetting.ProvisioningUsername, hashedDeviceId);
        transaction.commitUpdates();
    }

    /**
     * Read fresh on each call, so a change to DeviceRegNeedsActivationCode switches the flow, the
     * XML and the response handler from the next use on.
     */
    private boolean waitForActivationCode() {
        return mSettingsCtrl.getBool(ESetting.DeviceRegNeedsActivationCode);
    }

    @Override
    public boolean isRegisterDeviceComplete() {
        // Backed by a setting that fireRegisterDeviceResult sets on success and that nothing here
        // clears.
        return mSettingsCtrl.getBool(ESetting.RegisterOnboardingComplete);
    }

    @Override
    public boolean isRegisterDeviceInProgress() {
        // True from the start of registerAiratelDevice until fireRegisterDeviceResult clears it.
        // registerOnboardingDevice never sets it.
        return mSettingsCtrl.getBool(ESetting.OnboardingInProgress);
    }

    @Override
    public boolean forceLoginScreenOnCompletedOnboarding() {
        return mSettingsCtrl.getBool(ESetting.ForceLoginScreenOnCompletedOnboarding);
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        // Disposes the push subscription and whatever registration or wipe chain the two
        // registration fields still hold.
        dispose(disposablePushMessageContent);
        dispose(disposableRegisterAiratelDevice);
        dispose(disposableRegisterOnboardigDevice);
    }

    @Override
    public IOnboardingActions getEvents() {
        return this;
    }
}
