/*
 * Keeps an account in step with a public push server by posting JSON requests that create,
 * subscribe, unsubscribe and delete it there. Each action method calls postJsonRequest, which
 * sends the request, retries only when a 200 reply cannot be parsed, and passes error replies to
 * handlePostFailure. Both paths can end in handleServingUrlChange, which moves the account to the
 * serving cluster URL named by the server. The channel state in mState and the ServingClusterUrl
 * and PushAccountUUID account settings are shared by all of these methods. An account must be
 * created before registerAction does anything.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.ERegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.net.HttpURLConnection;
import java.util.EnumSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class PublicPushRegistrationChannelImpl extends AbstractRegistrationChannel {

	private static final String TAG = "PublicPushRegistrationChannelImpl";

	/**
	 * One shared generator adds 0 to 999 ms of jitter to the retry delay.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * Counts attempts only for 200 replies whose body cannot be parsed; a reply other than 200 is
	 * never retried.
	 */
	private static final int    MAX_ATTEMPTS           = 2;
	/**
	 * Base wait before a retry. With the random part, the first wait falls between 2000 and 2999
	 * ms, for example 2437 ms, and doubles after each later failure.
	 */
	private static final int    BACKOFF_MILLI_SECONDS  = 2000;

	private NetworkModule mNetworkModule;
	/**
	 * Basic credential, the Base64 of key:secret, built once in the constructor, so later settings
	 * changes are not picked up.
	 */
	private String mAuthorization;
	/**
	 * Read once in the constructor; while it is empty, postJsonRequest refuses every request.
	 */
	private String mPushToken;
	private String mInstanceId;
	private String mPushError;
	private String mPushServerUrl;
	private String mApplicationId;
	/**
	 * Set only around the nested registerAction call, so the re-create and re-register path runs
	 * at most once per failure.
	 */
	private boolean mRetryingRegistration;

	public PublicPushRegistrationChannelImpl(@NonNull Context context, @NonNull SipPhoneAndroid phone, @NonNull AccountData accountData,
	                                         @NonNull IRegistrationChannelObserver observer,  String channelId) {
		super(context, phone, accountData, observer, channelId);
		mPushToken = Settings.get(context).getStr(ESetting.GcmRegistrationId);
		mInstanceId = phone.getInstanceId();
		mPushServerUrl = Settings.get(context).getStr(ESetting.PushServerUrl);
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
		mApplicationId = context.getPackageName();
		mAuthorization = Base64.encodeBytes((Settings.get(mContextRef.get()).getStr(ESetting.PushServerKey) + ":" 
		                + Settings.get(mContextRef.get()).getStr(ESetting.PushServerSecret)).getBytes());
		
		// A persisted CreationFailed state, or no persisted state, leaves the channel Deleted, so
		// the next createAction posts CREATE again.
		IRegistrationChannelState state = getPersistedState();
		mState = EPublicPushRegistrationState.Deleted;
		if(state != null) {
			Log.d(TAG, "Persisted state = " + state.getName());
			if(state != EPublicPushRegistrationState.CreationFailed) {
				mState = state;
			}
		}
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.PublicPush;
	}

	@NonNull
	@Override
	public Set<EAccountSetting> getAccountSettings() {
		return EnumSet.of(EAccountSetting.UserName, EAccountSetting.Domain, EAccountSetting.Password, EAccountSetting.VerifyTlsCert,
				EAccountSetting.OutProxy, EAccountSetting.PushUsesSingleInstance, EAccountSetting.PublicPushAutoSend180,
				EAccountSetting.PublicPushDisableHashToken, EAccountSetting.PublicPushDisableOverrideDomain,
				EAccountSetting.PublicPushInsertRInstance, EAccountSetting.NatEmulation, EAccountSetting.UsePushNotifications,
				EAccountSetting.SipProxy
				);
	}

	@NonNull
	@Override
	public Set<ESetting> getGlobalSettings() {
		return EnumSet.of(ESetting.PushAccountsManagedByClient, ESetting.FeaturePush, ESetting.GcmRegistrationId,
				ESetting.PushServerKey, ESetting.PushServerSecret);
	}

	/**
	 * Stores the account UUID before building the request so that the CREATE body carries it. On
	 * failure the cluster URL is cleared, so DELETE and UNSUBSCRIBE fall back to the configured
	 * server. If the account already exists, no request is sent and the current state is only
	 * re-announced.
	 */
	@Override
	protected void createAction(IRegistrationAction action) {
		Log.d(TAG, "createAction - state: " + mState.getName());
		if(!isCreated()) {
			Log.d(TAG, "createAction - creating push account on the server (CREATE)");
			mAccountDataRef.get().set(EAccountSetting.PushAccountUUID, PublicPushUtils.getAccountUUID(mAccountDataRef.get()));
			int result = postJsonRequest(PublicPushUtils.buildJsonCreateRequest(mAccountDataRef.get(), mApplicationId), 
			                mAccountDataRef.get(), EPostJsonOperations.CREATE);
			if (result == PublicPushUtils.POST_SUCCESS) {
				Log.d(TAG, "createAction - success");
				setState(EPublicPushRegistrationState.Created, null);
			} else {
				Log.d(TAG, "createAction - failure, code: " + result);
				mPushError = PublicPushUtils.getErrorString(result);
				mAccountDataRef.get().set(EAccountSetting.ServingClusterUrl, "");
				
				setState(EPublicPushRegistrationState.CreationFailed, EPublicPushRegistrationError.PushCreationFailed);
			}
		} else {
			Log.d(TAG, "createAction - push account is already created on the server");
			notifyStateChange();
		}
	}

	/**
	 * Always posts DELETE and always ends in Deleted with the cluster URL and UUID cleared,
	 * whatever the server answers. The second argument to the request builder is true when the
	 * account does not use a single instance.
	 */
	@Override
	protected void deleteAction(IRegistrationAction action) {
		Log.d(TAG, "deleteAction - state: " + mState.getName());

		String jsonDeleteRequest = PublicPushUtils.buildJsonDeleteRequest(mAccountDataRef.get(),
						!mAccountDataRef.get().getBool(EAccountSetting.PushUsesSingleInstance));
		
		Log.d(TAG, "deleteAction - deleting push account from the server (DELETE)");
		// DELETE is sent to the stored cluster URL, so the settings must be cleared only after
		// this call.
		int result = postJsonRequest(jsonDeleteRequest, mAccountDataRef.get(), EPostJsonOperations.DELETE);

		setState(EPublicPushRegistrationState.Deleted, null);
		mAccountDataRef.get().set(EAccountSetting.ServingClusterUrl, "");
		mAccountDataRef.get().set(EAccountSetting.PushAccountUUID, "");

		if (result == PublicPushUtils.POST_SUCCESS) {
			Log.d(TAG, "deleteAction - success");
		} else {
			Log.d(TAG, "deleteAction - failure, code: " + result);
		}
	}

	/**
	 * Does nothing unless the account counts as created. On success the state is Registered; on
	 * failure, RegistrationFailed.
	 */
	@Override
	protected void registerAction(IRegistrationAction action) {
		Log.d(TAG, "registerAction - state: " + mState.getName());
		if (isCreated()) {

			Log.d(TAG, "registerAction - registering push account (SUBSCRIBE)");
			// Registering is set before the network call, so observers see it while the request is
			// in progress.
			setState(EPublicPushRegistrationState.Registering, null);
			AccountData accountData = mAccountDataRef.get();

			int result = postJsonRequest(PublicPushUtils.buildJsonSubscribeRequest(accountData, mInstanceId, mApplicationId, mPushToken,
									Settings.get(mContextRef.get()).getBool(ESetting.EnableTcpTlsTransport), getTransportType(accountData),
									!accountData.getBool(EAccountSetting.VerifyTlsCert)),
							accountData, EPostJsonOperations.SUBSCRIBE);
		
			boolean success = result == PublicPushUtils.POST_SUCCESS;

			if(success) {
				Log.d(TAG, "registerAction - success");
				setState(EPublicPushRegistrationState.Registered, null);
			} else {
				Log.d(TAG, "registerAction - failure, code: " + result);
				mPushError = PublicPushUtils.getErrorString(result);
				// If handlePostFailure already ran deleteAction, the state is Deleted and
				// isCreated is false, so that state is kept instead of RegistrationFailed.
				setState(isCreated() ? EPublicPushRegistrationState.RegistrationFailed : getState(),
						EPublicPushRegistrationError.PushRegistrationFailed);
				// On error code 1005 the cluster URL is cleared and creation is redone, then
				// registration. The nested registerAction runs only if createAction leaves the
				// state created. This retry happens at most once per registration.
				if(result == PublicPushUtils.ACCOUNT_NOT_FOUND && !mRetryingRegistration) {
					// invalidate serving cluster URL, then create the account and register again
					accountData.set(EAccountSetting.ServingClusterUrl, "");
					// Setting Deleted makes isCreated false, so the following createAction really
					// posts CREATE instead of only notifying.
					setState(EPublicPushRegistrationState.Deleted, EPublicPushRegistrationError.PushRegistrationFailed);
					Log.d(TAG, "registerAction - retrying account creation");
					createAction(ERegistrationAction.Create);
					Log.d(TAG, "registerAction - retrying registration");
					mRetryingRegistration = true;
					try {
						registerAction(ERegistrationAction.Register);
					} finally {
						mRetryingRegistration = false;
					}
				}
			}
		}
	}


	/**
	 * Runs in any state. On the path described inside, the account is re-created but not
	 * subscribed again, unlike in registerAction.
	 */
	@Override
	protected void unregisterAction(IRegistrationAction action) {
		Log.d(TAG, "unregisterAction - state: " + mState.getName());


		// Unregistered is the final state, except on error code 1005, where the account is
		// re-created. On failure it only carries
		// PushUnregistrationFailed as the error.
		setState(EPublicPushRegistrationState.Unregistering, null);


		Log.d(TAG, "unregisterAction - unregistering push account (UNSUBSCRIBE)");

		AccountData accountData = mAccountDataRef.get();
		int result = postJsonRequest(PublicPushUtils.buildJsonUnsubscribeRequest(accountData), accountData, EPostJsonOperations.UNSUBSCRIBE);
		boolean success = result == PublicPushUtils.POST_SUCCESS;
		// Overwritten on every call, including a successful one.
		mPushError = PublicPushUtils.getErrorString(result);
		setState(EPublicPushRegistrationState.Unregistered,
						success ? null : EPublicPushRegistrationError.PushUnregistrationFailed);

		if (success) {
			Log.d(TAG, "unregisterAction - success");
		} else {
			Log.d(TAG, "unregisterAction - failure, code: " + result);
			if(result == PublicPushUtils.ACCOUNT_NOT_FOUND) {
				// invalidate serving cluster URL, then create the account again
				accountData.set(EAccountSetting.ServingClusterUrl, "");
				// Deleted lets createAction post CREATE. The final state is then Created or
				// CreationFailed, as createAction sets it.
				setState(EPublicPushRegistrationState.Deleted, EPublicPushRegistrationError.PushUnregistrationFailed);
				Log.d(TAG, "registerAction - retrying account creation");
				createAction(ERegistrationAction.Create);
			}
		}

	}

	@Override protected void stateChangeAction(IRegistrationAction action) {}
	@Override protected void destroyAction(IRegistrationAction action) {}


	/**
	 * Every state other than Deleted and CreationFailed counts as created, including Registering,
	 * RegistrationFailed and Unregistered.
	 */
	private boolean isCreated(){
		return getState()!= EPublicPushRegistrationState.Deleted && getState()!= EPublicPushRegistrationState.CreationFailed;
	}

	/**
	 * Posts a TEST request to the configured server URL and ignores the result.
	 */
	private void initiatePushTest(AccountData accountData, String to, String from) {
		String jsonTestObject = PublicPushUtils.buildJsonTestObject(accountData, to, from);
		postJsonRequest(jsonTestObject, accountData, EPostJsonOperations.TEST);
	}

	/**
	 * Returns POST_SUCCESS, POST_FAILURE or a numeric error code taken from the server's error
	 * reply. CREATE, SUBSCRIBE and TEST go to the configured push server URL; DELETE and
	 * UNSUBSCRIBE go to the account's serving cluster URL.
	 */
	private int postJsonRequest(String jsonRequest, AccountData accountData, EPostJsonOperations operation) {
		if (TextUtils.isEmpty(mPushToken)) {
			Log.e(TAG, "postJsonRequest - push token is null or empty");
			return PublicPushUtils.POST_FAILURE;
		}
		// The configured URL must be set even for DELETE and UNSUBSCRIBE, which then replace it
		// with the cluster URL.
		String servingUrl = Settings.get(mContextRef.get()).getStr(ESetting.PushServerUrl);
		if(TextUtils.isEmpty(servingUrl)) {
			Log.e(TAG, "postJsonRequest - push server url not configured");
			return PublicPushUtils.POST_FAILURE;
		}
		if(operation == EPostJsonOperations.DELETE || operation == EPostJsonOperations.UNSUBSCRIBE) {
			servingUrl = accountData.getStr(EAccountSetting.ServingClusterUrl);
			// An empty cluster URL is replaced by the configured push server URL, the one CREATE
			// and SUBSCRIBE use, which is also written back into the account.
			if(TextUtils.isEmpty(servingUrl)){
				// fall back to the configured push server url
				servingUrl = Settings.get(mContextRef.get()).getStr(ESetting.PushServerUrl);
				// Writing the fallback back means a later handleServingUrlChange compares against
				// this URL instead of treating the account as fresh.
				accountData.set(EAccountSetting.ServingClusterUrl, servingUrl);
			}
			Log.d(TAG, "Using current serving URL = " + servingUrl);
		}
		// Computed once per call and doubled after each retry.
		long delay = BACKOFF_MILLI_SECONDS + RANDOM.nextInt(1000);
		for (int ix = 1; ix <= MAX_ATTEMPTS; ++ix) {
			Log.d(TAG, "postJsonRequest - attempt #" + ix + " to " + operation.name() + " account: "  
			                + accountData.getStr(EAccountSetting.AccountName));

			PublicPushUtils.PostResponse postResponse = PublicPushUtils.post(servingUrl, mAuthorization, jsonRequest);
			Log.d(TAG, "postJsonRequest - result = " + postResponse.responseCode + ": " + postResponse.response);

			// Any status other than 200 ends the loop at once; handlePostFailure turns the body
			// into the return code.
			if(postResponse.responseCode != HttpURLConnection.HTTP_OK) {
				return handlePostFailure(postResponse.response, operation, accountData);
			}
			// DELETE, UNSUBSCRIBE and TEST succeed on a 200 reply without reading the body.
			if(operation != EPostJsonOperations.CREATE && operation != EPostJsonOperations.SUBSCRIBE) {
				Log.d(TAG, "postJsonRequest - success");
				return PublicPushUtils.POST_SUCCESS;
			}
			try {
				// A body that is not JSON, or that lacks the expected object, lands in the catch
				// below, and the same request is posted again.
				JSONObject responseJson = new JSONObject(postResponse.response);
				JSONObject requestJson = null;
				if(operation == EPostJsonOperations.CREATE) {
					requestJson = responseJson.getJSONObject("accountRequest");
				}else {
					requestJson = responseJson.getJSONObject("publicPushRequest");
				}
				// When the reply names a cluster, the result of handleServingUrlChange replaces
				// plain success, so a failed move fails the whole operation.
				if (requestJson.has("servingClusterURL")) {
					String urlInResp = requestJson.getString("servingClusterURL");
					String currentServingUrl = accountData.getStr(EAccountSetting.ServingClusterUrl);
					Log.d(TAG, "postJsonRequest - serving URL in response = " + urlInResp + ", currentServingUrl = " + currentServingUrl);
					return handleServingUrlChange(currentServingUrl, urlInResp, operation, accountData);
				}
				Log.d(TAG, "postJsonRequest - success");
				return PublicPushUtils.POST_SUCCESS;
			}catch (Exception e) {
				Log.e(TAG, "postJsonRequest - exception while handling response: " + e.toString());
				Log.e(TAG, "postJsonRequest - failed to " + operation.name() + " account: "  + accountData.getStr(EAccountSetting.AccountName)
				                + " , on attempt " + ix + "/" + MAX_ATTEMPTS);
				// After the last attempt the loop stops without sleeping.
				if (ix == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(delay);
					delay *= 2;
				} catch (InterruptedException ie) {
					// Restores the interrupt flag that Thread.sleep cleared, so callers can still
					// see the interruption.
					Thread.currentThread().interrupt();
					Log.e(TAG, "postJsonRequest - interrupted");
					break;
				}
			}
		}
		Log.e(TAG, "postJsonRequest - failure");
		return PublicPushUtils.POST_FAILURE;
	}

	/**
	 * Reads the errorCode, errorText and errorContext fields from the operation's JSON object. It
	 * returns POST_FAILURE when the body is empty or unparsable, when a field is missing, or for
	 * TEST, which has no object to read.
	 */
	private int handlePostFailure(String postResponse, EPostJsonOperations operation, AccountData accountData) {
		if (!TextUtils.isEmpty(postResponse)) {
			try {
				JSONObject responseJson = new JSONObject(postResponse);
				JSONObject err = null;
				
				if (operation == EPostJsonOperations.CREATE) {
					Log.d(TAG, "updateAccount failure");
					err = responseJson.getJSONObject("accountRequest");
				} else if (operation == EPostJsonOperations.DELETE) {
					Log.d(TAG, "deleteAccount failure");
					err = responseJson.getJSONObject("accountRequest");
				} else if (operation == EPostJsonOperations.SUBSCRIBE) {
					Log.d(TAG, "subscribe failure");
					err = responseJson.getJSONObject("publicPushRequest");
				} else if (operation == EPostJsonOperations.UNSUBSCRIBE) {
					Log.d(TAG, "unsubscribe failure");
					err = responseJson.getJSONObject("publicPushRequest");
				}
				
				if (err != null) {
					String errorCode = err.getString("errorCode");
					Log.d(TAG, "handlePostFailure - error code = " + errorCode + " msg = " + err.getString("errorText") 
					                + " error context = " + err.getString("errorContext"));
					// A code that is not numeric throws and is caught below, giving POST_FAILURE.
					int ec = Integer.parseInt(errorCode);
					String currentServingUrl = accountData.getStr(EAccountSetting.ServingClusterUrl);

					// Only CREATE and SUBSCRIBE react to cluster information. DELETE and
					// UNSUBSCRIBE just return the server's code, so deleteAction here cannot loop
					// back into this branch.
					if (operation == EPostJsonOperations.CREATE || operation == EPostJsonOperations.SUBSCRIBE) {
						if (err.has("servingClusterURL")) {// account has moved to a different url.
							String newServingUrl = err.getString("servingClusterURL");
							Log.d(TAG, "Serving URL in response = " + newServingUrl);
							// deleteAction posts DELETE to the stored cluster URL and sets the
							// state to Deleted before the error code is returned.
							if (TextUtils.isEmpty(newServingUrl)) {
								// no info on which serving cluster the account is now on. delete it on the current serving cluster.
								deleteAction(ERegistrationAction.Delete);
								return ec;
							}
							// The move's result replaces the server code, so a successful move
							// makes the failed post count as POST_SUCCESS.
							ec = handleServingUrlChange(currentServingUrl, newServingUrl, operation, accountData);
						} else {
							// The account is deleted only when a cluster URL is stored; the
							// server's code is returned either way.
							if (!TextUtils.isEmpty(currentServingUrl)) {
								// no serving cluster in response: delete the account on the current serving cluster
								deleteAction(ERegistrationAction.Delete);
							}
						}
					}
					return ec;
				}
				
			} catch (Exception e) {
				Log.e(TAG, "handlePostFailure - exception: " + e.toString());
			}
		}
		return PublicPushUtils.POST_FAILURE;
	}

	/**
	 * With no stored URL, it only records the new one. With an equal URL, it does nothing. With a
	 * different URL, it records the new one, deletes the account on the old cluster if the account
	 * counts as created, creates it on the new cluster and, for SUBSCRIBE, subscribes there again.
	 * It returns POST_SUCCESS, POST_FAILURE or the HTTP status of a failed re-subscribe.
	 */
	private int handleServingUrlChange(String currentUrl, String urlInResp, EPostJsonOperations operation, AccountData accountData) {
		
		if (TextUtils.isEmpty(currentUrl)) {// fresh account
			accountData.set(EAccountSetting.ServingClusterUrl, urlInResp);
		} else {
			if (!urlInResp.equals(currentUrl)) {
				Log.d(TAG, "postJsonRequest - current serving URL is different from response");
				accountData.set(EAccountSetting.ServingClusterUrl, urlInResp);
				boolean singleInstance = accountData.getBool(EAccountSetting.PushUsesSingleInstance);
				// delete from current serving url
				if(isCreated()) {
					String jsonRequest = PublicPushUtils.buildJsonDeleteRequest(accountData, !singleInstance);
					PublicPushUtils.PostResponse resp = PublicPushUtils.post(currentUrl, mAuthorization,jsonRequest);
					// Only a response code of -1 stops the move here; any other reply to this
					// DELETE is ignored and creation goes ahead.
					if(resp.responseCode == -1) {
						return PublicPushUtils.POST_FAILURE;
					}
				}
				// create in new serving url

				String jsonRequest = PublicPushUtils.buildJsonCreateRequest(accountData, mApplicationId);
				PublicPushUtils.PostResponse postResponse = PublicPushUtils.post(urlInResp, mAuthorization, jsonRequest);
				
				if (postResponse.responseCode != HttpURLConnection.HTTP_OK) {
					// When creation on the new cluster fails, the stored URL is cleared again and
					// the state is kept, carrying only the PushCreationFailed error.
					accountData.set(EAccountSetting.ServingClusterUrl, "");
					mPushError = PublicPushUtils.getErrorString(postResponse.responseCode);
					setState(getState(), EPublicPushRegistrationError.PushCreationFailed);
					return PublicPushUtils.POST_FAILURE;
				} else {
					if (operation == EPostJsonOperations.SUBSCRIBE) {
						String jsonSubscribe = PublicPushUtils.buildJsonSubscribeRequest(mAccountDataRef.get(), mInstanceId,
										mApplicationId, mPushToken, Settings.get(mContextRef.get()).getBool(ESetting.EnableTcpTlsTransport),
										getTransportType(accountData), !accountData.getBool(EAccountSetting.VerifyTlsCert));

						PublicPushUtils.PostResponse response = PublicPushUtils.post(urlInResp, mAuthorization, jsonSubscribe);
						if(response.responseCode != HttpURLConnection.HTTP_OK) {
							// This is an HTTP status, not a server error code, so getErrorString
							// and the ACCOUNT_NOT_FOUND check in the callers see it as such.
							return response.responseCode;
						}
					}
				}
			}
		}
		return PublicPushUtils.POST_SUCCESS;
	}

	/**
	 * Maps the account's SIP transport setting to the number sent in SUBSCRIBE: TCP gives 3, TLS
	 * gives 4 and any other value gives 2. It returns -1 only when no account data is passed.
	 */
	private int getTransportType(AccountData accountData) {
		if(accountData != null) {
			ESipTransportType sipTransportType =  (ESipTransportType) accountData.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
			switch(sipTransportType) {
				case TCP: return 3;
				case TLS: return 4;
				default: return 2;
			}
		}
		return -1;
	}

	/**
	 * Chooses the target URL in postJsonRequest and the JSON object name (accountRequest or
	 * publicPushRequest) read from the reply.
	 */
	private enum EPostJsonOperations {
		SUBSCRIBE,UNSUBSCRIBE,CREATE, DELETE, TEST
	}
}
