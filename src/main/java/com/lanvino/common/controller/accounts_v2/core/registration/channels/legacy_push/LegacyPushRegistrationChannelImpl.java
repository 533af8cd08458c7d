/*
 * Registers or unregisters an account for push notifications by posting a JSON subscription
 * request to a configured push server, and reports the outcome as a legacy push channel state. The
 * base class's register and unregister actions set an in-progress state, build the JSON body and
 * Basic credentials from the account, then send the request with up to five attempts and a
 * doubling pause between them. The final state follows from whether any attempt got HTTP 200. The
 * API key, push token and instance id are read once at construction, so later changes to those
 * settings are not seen by an existing instance.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.legacy_push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyPushRegistrationChannelImpl extends AbstractRegistrationChannel {
    private static final String TAG = "LegacyPushRegistrationChannelImpl";
    /**
     * Shared across instances; adds up to 999 ms of jitter to the first backoff pause.
     */
    private static final Random RANDOM = new Random();
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base for the first pause; with jitter the first pause is 2000 to 2999 ms before doubling.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;

    private String mApiKey;
    private String mPushToken;
    private String mInstanceId;

    public LegacyPushRegistrationChannelImpl(
            @NonNull Context context,
			@NonNull SipPhoneAndroid phone,
			@NonNull AccountData accountData,
            @NonNull IRegistrationChannelObserver changesObserver,
            String destinationEpid) {
        super(context, phone, accountData, changesObserver, destinationEpid);
        // Key and token come from global settings and are later copied into every request body; an
        // empty token makes every send fail without contacting the server.
        mApiKey = Settings.get(context).getStr(ESetting.PushGcmApiKey);
        mPushToken = Settings.get(context).getStr(ESetting.GcmRegistrationId);
        mInstanceId = phone.getInstanceId();
        // A persisted state survives restarts; without one the channel starts as Unregistered.
        IRegistrationChannelState persistedState = getPersistedState();
        if (persistedState != null) {
            mState = persistedState;
        } else {
            mState = ELegacyPushRegistrationState.Unregistered;
        }
    }

    @Override
    public ERegistrationChannel getChannel() {
        return ERegistrationChannel.LegacyPush;
    }

    @Override
    @NonNull
    public Set<EAccountSetting> getAccountSettings() {
        return EnumSet.of(EAccountSetting.UsePushNotifications);
    }

    @Override
    @NonNull
    public Set<ESetting> getGlobalSettings() {
        return EnumSet.of(
                ESetting.PushAccountsManagedByClient,
                ESetting.FeaturePush,
                ESetting.GcmRegistrationId);
    }

    @Override
    protected void createAction(IRegistrationAction action) {
        // Re-announces the current state to observers only; nothing is sent to the server on
        // creation.
        if (mState != null) {
            notifyStateChange();
        }
    }

    @Override
    protected void registerAction(IRegistrationAction action) {
        // Observers see Registering before the request, which runs synchronously on the calling
        // thread and may block through retries and pauses.
        setState(ELegacyPushRegistrationState.Registering, null);
        registerToPushServer(mAccountDataRef.get(), true);
    }

    @Override
    protected void unregisterAction(IRegistrationAction action) {
        setState(ELegacyPushRegistrationState.Unregistering, null);
        registerToPushServer(mAccountDataRef.get(), false);
    }

    @Override
    protected void deleteAction(IRegistrationAction action) {

    }

    @Override
    protected void destroyAction(IRegistrationAction action) {

    }

    @Override
    protected void stateChangeAction(IRegistrationAction action) {

    }

    private void registerToPushServer(AccountData acc, boolean register) {
        Log.d(TAG, "RegisterToPushServer called - " + register);
        String json = buildJsonRegistrationObject(acc.getStr(EAccountSetting.UserName), register);
        // Basic credentials are the Base64 of user name, a colon and password, e.g. user u and
        // password p encode the text u:p.
        String auth = Base64.encodeBytes((acc.getStr(EAccountSetting.UserName)+":"+acc.getStr(EAccountSetting.Password)).getBytes());
        doRegistration(acc.getStr(EAccountSetting.AccountName), auth, json, register);
    }

    private void doRegistration(String accountName, String auth, String json, boolean register) {
        ELegacyPushRegistrationState newState;
        // A failed unregistration also ends in RegistrationFailed, since there is no separate
        // failure state for unregistering.
        if(sendJsonCommand(register, json, auth)) {
            Log.i(TAG, "Registered to push server: " + register + ", " + " account: " + accountName);
            newState = register ? ELegacyPushRegistrationState.Registered : ELegacyPushRegistrationState.Unregistered;
        } else {
            Log.e(TAG, "Registration to push server failed, account: " + accountName);
            newState = ELegacyPushRegistrationState.RegistrationFailed;
        }
        setState(newState, null);
    }

    /**
     * Returns true as soon as one post succeeds; returns false when the token is empty, all five
     * attempts fail, or the thread is interrupted while pausing.
     */
    private boolean sendJsonCommand(boolean register, String command, String auth) {
        boolean ret = false;

        if(TextUtils.isEmpty(mPushToken)) {
            Log.i(TAG, "Register to backend failed, regId is NULL.");
        } else {
            Log.d(TAG, "Push " + (register ? "registering" : "un-registering") + " device (regId = " + mPushToken + ")");
            String url = Settings.get(mContextRef.get()).getStr(ESetting.PushServerUrl);
            String accountName = mAccountDataRef.get().getStr(EAccountSetting.AccountName);
            // The pause is computed once and doubled after each failed attempt, e.g. starting at
            // 2500 ms the four pauses are 2500, 5000, 10000 and 20000 ms, 37.5 s in total.
            long backoffTimeMs = BACKOFF_MILLI_SECONDS + RANDOM.nextInt(1000);
            for (int i = 1; i <= MAX_ATTEMPTS; i++) {
                Log.d(TAG, "Attempt #" + i + " to " + (register ? "register" : "un-register") + " account: " + accountName);
                try {
                    post(url, auth, command);
                    return true;

                } catch (Exception e) {
                    Log.i(TAG, "Failed to register account: " + accountName + " , on attempt " + i + "/" + MAX_ATTEMPTS, e);
                    // No pause after the last attempt, so at most four pauses occur.
                    if (i == MAX_ATTEMPTS) {
                        break;
                    }
                    try {
                        Thread.sleep(backoffTimeMs);
                        backoffTimeMs *= 2;
                    } catch (InterruptedException e1) {
                        // Restores the interrupt flag so callers can still see the interruption,
                        // then stops retrying.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Throws on any failure, including a status other than 200, wrapping the cause; once created,
     * the connection is disconnected on every path.
     */
    private void post(String path, String auth, String command) throws Exception {
        CpcHttpConnection conn = null;
        try {
            Log.d(TAG, "Sending push request to: " + path);
            URL url = new URL(path);
            conn = Factories.getHttpClientFactory().newHttpConnection(url);
            conn.setCustomCpcCertValidation(true);
            // Redirects are not followed, so a 3xx answer counts as a failure through the status
            // check below.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Basic " + auth);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            if(command != null && !command.isEmpty()) {
                // the body carries the api key and push token, so only its size is logged
                String data = "Adding body to server registration request, length: " + command.length();
                Log.d(TAG, data);
                // Fixed-length mode takes the byte count, not the character count, matching the
                // bytes written below even when the body has multi-byte characters.
                conn.setFixedLengthStreamingMode(command.getBytes().length);
            }
            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            // A null command sends an empty JSON object instead.
            out.write(command != null ? command.getBytes() : "{}".getBytes());
            out.flush();
            out.close();
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Registration to push server failed. Response code: " + responseCode);
                Log.i(TAG, "Registration to push server failed: " + conn.getResponseMessage());
                // The empty exception only signals failure; the status and message are already
                // logged above.
                throw new Exception();
            }
        } catch (Exception exc) {
            throw new Exception(exc);
        } finally {
            if (conn != null) {
                Log.d(TAG, "Push request - Closing connection.");
                conn.disconnect();
            }
        }
    }

    /**
     * @return json string that creates or removes the push subscription in CPC.
     *
     * {
     *      "pushRequest": {
     *          "type":"gcm",
     *          "applicationId":"gcm_project_api_key",
     *          "token":"token_retrieved_from_gcm_servers",
     *          "sipUser":"sip_user_name",
     *          "sip.instance":"<urn:uuid:instance_id>",
     *          "subscribe":true
     *          }
     * }
     */
    private String buildJsonRegistrationObject(String userName, boolean subscribe) {
        // Wraps the instance id as a URN, e.g. id abc becomes <urn:uuid:abc>.
        String instanceId = "<urn:uuid:" + mInstanceId + ">";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject pushRequest = new JSONObject();
            jsonObject.put("pushRequest", pushRequest);
            pushRequest.put("type", "gcm");
            pushRequest.put("applicationId", mApiKey);
            pushRequest.put("token", mPushToken);
            pushRequest.put("sipUser", userName);
            pushRequest.put("sip.instance", instanceId);
            pushRequest.put("subscribe", subscribe);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON request: " + e.getMessage());
        }
        return jsonObject.toString();
    }
}
