/*
 * Runs one push-server operation for one account on a background thread, then applies the result
 * to account state on the UI thread. doInBackground picks the target URL and posts the prepared
 * JSON body through the controller, making up to two attempts. On create or subscribe, a serving
 * cluster change in the response makes it delete the account at the old cluster and re-create it,
 * and re-subscribe it, at the new one. It returns an HTTP-style code: 200 means success and 400
 * stands for local failures. onPostExecute turns that code into stored created, push-active and
 * serving-URL state, analytics, observer events, account enabling, a recovery on code 1005 and
 * shutdown counting. Throughout, it reads and writes controller fields such as mPushToken,
 * mDoShutdown and mNumOfAccountsDisabled.
 */
package com.lanvino.common.controller.push;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.util.Log;

import org.json.JSONObject;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings({"checkstyle:NeedBraces",
                   "checkstyle:SuppressWarningsHolder"})
class PublicPushRequestTask extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "PublicPushController";
    private static final String URL_DEFAULT = "https://push.vendor.example/push";
    private static final String JSON_ACCOUNT = "accountRequest";
    private static final String JSON_REGISTER = "publicPushRequest";
    private static final String JSON_SERVING_CLUSTER_URL = "servingClusterURL";

    // Selects the branches in both phases: DELETE and UNSUBSCRIBE change the URL, CREATE and
    // SUBSCRIBE check the response for a serving cluster, and TEST skips all account updates.
    final PublicPushController.EPostJsonOperations opType;
    final String authorization;
    final String jsonBody;
    final String nickname;
    final Account account;
    final PublicPushController controller;

    PublicPushRequestTask(PublicPushController controller, PublicPushController.EPostJsonOperations operations, Account account, String nickname, String authorization, String jsonBody) {
        this.controller = controller;
        this.opType = operations;
        this.account = account;
        this.nickname = nickname;
        this.authorization = authorization;
        this.jsonBody = jsonBody;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Without a push token there is nothing to register, so this fails at once with 400 and
        // makes no network call.
        if (TextUtils.isEmpty(controller.mPushToken)) {
            Log.e(TAG, "Register to backend failed, regId is NULL.");
            return 400;
        }
        // The configured server URL is required even for DELETE and UNSUBSCRIBE, because it is
        // their fallback when the account has no stored cluster.
        String url = controller.mSettingsCtrl.getStr(ESetting.PushServerUrl);
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "Push server url not configured");
            return 400;
        }
        // DELETE and UNSUBSCRIBE go to the account's stored serving cluster instead of the
        // configured server. If none is stored, the configured server is used and persisted.
        if (opType == PublicPushController.EPostJsonOperations.DELETE || opType == PublicPushController.EPostJsonOperations.UNSUBSCRIBE) {
            String servingUrl = account.getStr(EAccountSetting.ServingClusterUrl);
            if (TextUtils.isEmpty(servingUrl)) {
                // The configured URL is stored as the account's serving cluster, and url keeps
                // that same value for the post below.
                controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, url, true);
            }
            else {
                url = servingUrl;
            }
            Log.d(TAG, "Using current serving URL = " + url);
        }
        // The delay is 2000 plus a random 0 to 999, so a draw of 437 waits 2437 ms before the
        // second attempt.
        long timeout = 2000 + PublicPushController.RANDOM.nextInt(1000);
        // Only a thrown exception leads to the next attempt; any HTTP response, OK or not, returns
        // from inside the loop.
        for (int i = 1; i <= 2; i++) {
            PublicPushController.PostResponse result;
            Log.d(TAG, "123qwe Attempt #" + i + " to " + opType.name() + " account: " + nickname);
            try {
                boolean bLockedForSubscribe = opType == PublicPushController.EPostJsonOperations.SUBSCRIBE;
                if (bLockedForSubscribe) {
                    // For SUBSCRIBE the push state is written before each post, and onPostExecute
                    // later overwrites it with the final outcome.
                    controller.mAccountsCtrl.updateAccountPushState(account, true, false);
                }
                result = controller.post(url, authorization, jsonBody);
                Log.d(TAG, "123qwe doInBackground: result = " + result.responseCode + ": " + result.response);
                if (result.responseCode == HttpsURLConnection.HTTP_OK) {
                    if (opType == PublicPushController.EPostJsonOperations.CREATE || opType == PublicPushController.EPostJsonOperations.SUBSCRIBE) {
                        JSONObject jObj = new JSONObject(result.response);
                        // A CREATE response holds the cluster under "accountRequest" and a
                        // SUBSCRIBE response under "publicPushRequest"; a missing object makes
                        // getJSONObject throw, which the outer catch treats as a failed attempt.
                        JSONObject jObjToCheck = opType == PublicPushController.EPostJsonOperations.CREATE ? jObj.getJSONObject(JSON_ACCOUNT) : jObj.getJSONObject(JSON_REGISTER);

                        // If the response names no serving cluster, the call falls through to the
                        // plain success return.
                        if (jObjToCheck.has(JSON_SERVING_CLUSTER_URL)) {
                            String responseServingUrl = jObjToCheck.getString(JSON_SERVING_CLUSTER_URL);
                            String currentServingUrl = account.getStr(EAccountSetting.ServingClusterUrl);

                            Log.d(TAG, "Serving URL in response = " + responseServingUrl + ", currentServingUrl = " + currentServingUrl);

                            // When no cluster is stored yet, the response value is simply saved
                            // and nothing is moved.
                            if (TextUtils.isEmpty(currentServingUrl)) {
                                controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, responseServingUrl, true);
                            }
                            else if (!responseServingUrl.equals(currentServingUrl)) {
                                // The cluster has changed, so the new URL is stored first, and
                                // then the account is removed from the old cluster and created on
                                // the new one.
                                Log.d(TAG, "Current serving URL is different from response, current = " + account.getStr(EAccountSetting.ServingClusterUrl));
                                controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, responseServingUrl, true);

                                String uuid = controller.getAccountUUID(account);
                                EPublicPushType pushType = account.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
                                boolean bSinglePush = pushType == EPublicPushType.SingleAlternate || pushType == EPublicPushType.SingleTakeover;

                                // The old-cluster delete is sent only for an account marked as
                                // created; its response code is ignored, and only an exception
                                // aborts with 400.
                                if(account.getBool(EAccountSetting.PushAccountCreated)) {
                                    // The second argument is false for SingleAlternate and
                                    // SingleTakeover modes and true for every other push mode.
                                    String deleteJsonBody = controller.buildJsonAccDeleteObject(uuid, !bSinglePush);
                                    try {
                                        controller.post(currentServingUrl, authorization, deleteJsonBody);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        return 400;
                                    }
                                }

                                String createJsonBody = controller.buildJsonAccCreateObject(account, uuid);
                                PublicPushController.PostResponse result2;
                                try {
                                    // If re-creation throws or returns non-OK, the created state,
                                    // push state and serving URL are all reset, so a later
                                    // operation starts from an empty cluster, and 400 is returned.
                                    result2 = controller.post(responseServingUrl, authorization, createJsonBody);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    controller.mAccountsCtrl.updateAccountPushCreatedState(account, false);
                                    controller.mAccountsCtrl.updateAccountPushState(account, false, false);
                                    controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, "", false);
                                    return 400;
                                }

                                Log.d(TAG, "doInBackground: result for re-create = " + result2.responseCode + ": " + result2.response);

                                if(result2.responseCode == HttpsURLConnection.HTTP_OK) {
                                    if(opType == PublicPushController.EPostJsonOperations.SUBSCRIBE) {
                                        // The voicemail flag is true only when a voicemail number
                                        // is set and MWI subscription is enabled.
                                        boolean bVoiceMail = false;
                                        if (!TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))) {
                                            bVoiceMail = account.getBool(EAccountSetting.MwiSubscription);
                                        }
                                        // The registration body is rebuilt from the account and
                                        // posted to the new cluster, with the third flag being the
                                        // inverse of VerifyTlsCert.
                                        String registrationJsonBody = controller.buildJsonRegistrationObject(true, uuid, controller.getTransportType(account), !account.getBool(EAccountSetting.VerifyTlsCert),
                                                 false, bVoiceMail);
                                        try {
                                            result2 = controller.post(responseServingUrl, authorization, registrationJsonBody);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                            return 400;
                                        }
                                        Log.d(TAG, "doInBackground: result for re-subscribe = " + result2.responseCode + ": " + result2.response);
                                        if(result2.responseCode != HttpsURLConnection.HTTP_OK) {
                                            // A non-OK re-subscribe code is returned unchanged, so
                                            // onPostExecute sees that exact code.
                                            return result2.responseCode;
                                        }
                                    }
                                }
                                else {
                                    controller.mAccountsCtrl.updateAccountPushCreatedState(account, false);
                                    controller.mAccountsCtrl.updateAccountPushState(account, false, false);
                                    controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, "", false);
                                    return 400;
                                }
                            }
                        }
                    }
                    Log.d(TAG, "doInBackground: success");
                    // The code of the first post (200) is returned, even when a re-create and
                    // re-subscribe followed.
                    return result.responseCode;
                }
                else {
                    // A non-OK response is not retried; handlePostFailure decides the returned
                    // code from the response body.
                    return controller.handlePostFailure(result.response, opType, account, authorization);
                }

            } catch (Exception e) {
                // Exceptions from the network post or JSON parsing end up here, and only the first
                // attempt sleeps and tries again.
                Log.e(TAG, "Failed to " + opType.name() + " account: " + nickname + " , on attempt " + i + "/2", e);
                if (i == 2) {
                    break;
                }
                else {
                    try {
                        Thread.sleep(timeout);
                        timeout += timeout;
                    } catch (InterruptedException e1) {
                        // The interrupt flag is restored for the caller, the retry is abandoned,
                        // and control falls through to the final 400.
                        Thread.currentThread().interrupt();
                        Log.e(TAG, "doInBackground: interrupted");
                        break;
                    }
                }
            }
        }
        Log.e(TAG, "doInBackground: failed");
        // Reached only when both attempts threw or the wait between them was interrupted.
        return 400;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        // Only exactly 200 counts as success, so 400, 1005 and any other code from
        // handlePostFailure are all failures.
        boolean success = result == HttpsURLConnection.HTTP_OK;
        if (opType == PublicPushController.EPostJsonOperations.TEST) {
            if (success) {
                Log.d(TAG, "Test command successfully sent");
                // A TEST result only starts the test timer or reports an error to observers, and
                // the return below keeps it from touching account state.
                controller.startPushTestTimer(7);
            }
            else {
                Log.d(TAG, "Test command send failure");
                controller.notifyObserver(observer -> observer.onPushTestStatus(false,
                        controller.getContext().getString(R.string.tPushTestErrorDescription)));
            }
            return;
        }

        if (opType == PublicPushController.EPostJsonOperations.SUBSCRIBE) {
            // Analytics are reported only for SUBSCRIBE, tagged with the account's user name.
            String username = account.getSettingValue(EAccountSetting.UserName).toString();
            if (success) {
                BIAnalytics.get().reportAccountStatus(username, "PUSHREG");
            }
            else {
                BIAnalytics.get().reportAccountStatus(username, "PUSHFAIL");
            }
        }
        if (opType == PublicPushController.EPostJsonOperations.SUBSCRIBE || opType == PublicPushController.EPostJsonOperations.UNSUBSCRIBE) {
            // responsible for persisting status and enabling acc upon successful push server registration

            boolean bSubscribe = opType == PublicPushController.EPostJsonOperations.SUBSCRIBE;
            if (account != null) {
                if(bSubscribe) {
                    // On subscribe, the failure flag is set to !success and the push state to
                    // success; on unsubscribe, the push state is always cleared, whatever the
                    // result.
                    controller.mAccountsCtrl.updateAccountPushRegistrationFailureState(account, !success);
                    controller.mAccountsCtrl.updateAccountPushState(account, success, true);
                }
                else {
                    controller.mAccountsCtrl.updateAccountPushState(account, false, true);
                }
                if (success) {
                    if (bSubscribe) {
                        Log.d(TAG, "Push status changed for " + account.getStr(EAccountSetting.Nickname) + ", status = PushRegistered");
                    }
                    else {
                        Log.d(TAG, "Push status changed for " + account.getStr(EAccountSetting.Nickname) + ", status = PushUnregistered");
                    }
                    Log.i(TAG, "Registered to push server: " + bSubscribe + ",  account: " + nickname);

                    // Accounts are enabled only after a successful subscribe while the app is in
                    // the foreground by both checks and no shutdown is pending; with Wi-Fi-only
                    // registration on, this also requires a Wi-Fi connection.
                    if(!controller.isAppInBackground() && !controller.mAppInBackground) {
                        if(bSubscribe && !controller.mDoShutdown) {
                            Log.d(TAG, "App is in the fg and onAppInForeground was already called");
                            if(controller.mSettingsCtrl.getBool(ESetting.FeatureWifiOnlyRegistration)) {
                                if(controller.mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.WIFI) {
                                    // enableAccounts is queued through the controller rather than
                                    // called directly, and a false return from post is only
                                    // logged.
                                    if (!controller.post(() -> controller.enableAccounts())) {
                                        Log.e(TAG, "Unable to offload enableAccounts()");
                                    }
                                }
                            }
                            else {
                                if (!controller.post(() -> controller.enableAccounts())) {
                                    Log.e(TAG, "Unable to offload enableAccounts()");
                                }
                            }
                        }
                    }
                }
                else {
                    Log.e(TAG, (bSubscribe ? "" : "Un-") + "Registration to push server failed.");

                    // failure handling (re-create acc & re-subscribe)
                    if ( result == 1005) {
                        controller.mAccountsCtrl.updateAccountPushCreatedState(account, false);
                        controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, "", false);
                        String uuid = controller.getAccountUUID(account);

                        Log.d(TAG, "Retrying account creation");
                        controller.sendServerAccCreate(account, uuid, true);

                        if(bSubscribe) {
                            Log.d(TAG, "Retrying subscription");
                            boolean bVoiceMail = false;
                            if (!TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))) {
                                bVoiceMail = account.getBool(EAccountSetting.MwiSubscription);
                            }
                            String bodyStr = controller.buildJsonRegistrationObject(true, uuid, controller.getTransportType(account),
                                    !account.getBool(EAccountSetting.VerifyTlsCert), false, bVoiceMail);
                            controller.doRegistration(nickname, authorization, bodyStr, true);
                        }
                    }
                    else {
                        if (bSubscribe) {
                            Log.d(TAG, "Push status changed for " + account.getStr(EAccountSetting.Nickname) + ", status = PushRegister failure");
                        }
                        else {
                            Log.d(TAG, "Push status changed for " + account.getStr(EAccountSetting.Nickname) + ", status = PushUnregister failure");
                        }
                    }
                }

                // Observers always get the registered status for SUBSCRIBE and the unregistered
                // status for UNSUBSCRIBE, whether the call succeeded or failed.
                IPushCtrlObserver.EStrettoAccountStatus pushRegisteredStatus = bSubscribe ? IPushCtrlObserver.EStrettoAccountStatus.StrettoAccountPushRegistered
                        : IPushCtrlObserver.EStrettoAccountStatus.StrettoAccountPushUnregistered;
                controller.notifyObserver(observer -> observer.onStrettoAccountStatusChange(account, pushRegisteredStatus));

            }

            // During a push-initiated shutdown, each finished subscribe except a 1005 retry counts
            // one account down; for example, two pending accounts go 2, 1, 0, and shutdown fires
            // at zero.
            if (bSubscribe && controller.mDoShutdown) {
                if (result != 1005 && controller.mNumOfAccountsDisabled > 0) {
                    controller.mNumOfAccountsDisabled--;
                }

                if (controller.mNumOfAccountsDisabled == 0) {
                    Log.d(TAG, "All Push accounts have been registered, fire shutdown");
                    controller.fireOnPushInitiatedShutdown();
                }
            }
        }
        else {
            // create / delete: persist the push account status
            if (!controller.mReady) {
                // shut down
                return;
            }

            // Reaching this point for CREATE or DELETE requires the controller to be ready, since
            // the branch above returns when it is not.
            if (success) {
                if (account != null) {
                    if (opType == PublicPushController.EPostJsonOperations.CREATE) {
                        // After a successful CREATE the account is marked created, and
                        // DualPersistent mode goes straight on to register it with the push
                        // server.
                        controller.mAccountsCtrl.updateAccountPushCreatedState(account, true);
                        Log.d(TAG, "Push status changed for " + account.getStr(EAccountSetting.Nickname) + ", status = PushAccountCreated");

                        EPublicPushType pushType = account.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
                        if(pushType == EPublicPushType.DualPersistent) {
                            controller.registerToPushServer(true, true, account);
                        }
                    }
                    else if (opType == PublicPushController.EPostJsonOperations.DELETE) {
                        // After a successful DELETE the created flag and serving URL are cleared,
                        // and the push state is cleared only if it is currently active.
                        controller.mAccountsCtrl.updateAccountPushCreatedState(account, false);
                        if (account.getBool(EAccountSetting.IsPushActive)) {
                            controller.mAccountsCtrl.updateAccountPushState(account, false, false);
                        }
                        controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, "", false);
                        Log.d(TAG, "Push status changed  for " + account.getStr(EAccountSetting.Nickname) + ", status = PushAccountDeleted");
                    }
                }
                Log.i(TAG, opType.name() + " account on push server succeeded");
            }
            else {
                Log.i(TAG, opType.name() + " account on push server failed");
                // account deleted / create failed, change status to account registered false.
                if (account != null && opType != PublicPushController.EPostJsonOperations.TEST) {
                    // A failed CREATE or DELETE leaves the account marked as not created, with an
                    // empty cluster and, if it was active, push turned off.
                    controller.mAccountsCtrl.updateAccountPushCreatedState(account, false);
                    controller.mAccountsCtrl.updateAccountPushServingClusterUrl(account, "", false);
                    if (account.getBool(EAccountSetting.IsPushActive)) {
                        controller.mAccountsCtrl.updateAccountPushState(account, false, false);
                    }
                }
            }
            if (account != null) {
                // The status is Created for CREATE and Deleted for any other operation here, and
                // it is sent after both success and failure.
                IPushCtrlObserver.EStrettoAccountStatus pushStatus = opType == PublicPushController.EPostJsonOperations.CREATE ?
                        IPushCtrlObserver.EStrettoAccountStatus.StrettoAccountCreated : IPushCtrlObserver.EStrettoAccountStatus.StrettoAccountDeleted;
                controller.notifyObserver(observer -> observer.onStrettoAccountStatusChange(account, pushStatus));
            }
        }
    }
}
