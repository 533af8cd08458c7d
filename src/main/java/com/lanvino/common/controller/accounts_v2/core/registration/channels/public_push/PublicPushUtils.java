/*
 * Builds the JSON bodies for push-subscription calls and account create and delete calls, sends
 * them by HTTP POST, and turns server error codes into short text. Each builder reads settings
 * from an AccountData and returns a JSON string. A caller passes that string as the body to post,
 * which returns a PostResponse holding the HTTP status and the response text. getAccountUUID gives
 * a repeatable UUID when the account has none stored. The test-push builder draws its IDs from one
 * shared Random.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class PublicPushUtils
{
	/**
	 * Error codes from the server, listed above post; getErrorString maps each one to text.
	 */
	static final int		MALFORMED_REQUEST		= 1001;
	static final int		MISSING_PARAM			= 1002;
	static final int		INVALID_PARAM			= 1003;
	static final int		INVALID_PARAM_VALUE		= 1004;
	static final int		ACCOUNT_NOT_FOUND		= 1005;
	static final int		APP_ID_NOT_FOUND		= 1006;
	static final int		SERVER_UNAVAILABLE		= 2001;
	static final int		SERVER_MISCONFIG		= 2002;
	static final int		MISSING_CREDENTIAL		= 2003;

	static final int		POST_SUCCESS			= 200;
	static final int		POST_FAILURE			= 400;
	/**
	 * Sent as delayInSeconds in the testPush request.
	 */
	private static final int		PUSH_TEST_TO_SECONDS	= 5;

	/**
	 * Used for both the connect and the read timeout, so one request can wait about 30 s to
	 * connect and then up to 30 s for each read.
	 */
	private static final int		PUSH_HTTP_CONNECTION_TO_MS	= 30000;

	private static final String	TAG			= "PublicPushUtils";
	/**
	 * Shared by every call to getTestPushID.
	 */
	private static final Random	RANDOM		= new Random();

// {
//     "publicPushRequest": {
//         "method": "subscribe",
//         "accountUUID": "<account uuid>",
//         "pushType": "gcm",
//         "applicationId": "<application id>",
//         "token": "<push token>",
//         "sipInstance": "<urn:uuid:...>",
//         "sipTransport": "TLS",
//         "ignoreTlsCertVerify": true
//     }
// }

	static String buildJsonSubscribeRequest(AccountData accountData, String accountUUID, String applicationId, String gcmToken, boolean useTls, int transport, boolean isIgnoreTlsCertificate)
	{
		// The sipInstance uses the accountUUID argument, but the accountUUID field below comes
		// from the stored PushAccountUUID setting, so the two match only if the caller passes that
		// same value.
		final String sipInstance = "<urn:uuid:" + accountUUID + ">";
		JSONObject json    = new JSONObject();
		JSONObject request = new JSONObject();
		String     result  = null;

		try
		{
			json.put("publicPushRequest",request);
			request.put("method","subscribe");
			request.put("accountUUID",accountData.getStr(EAccountSetting.PushAccountUUID));
			request.put("pushType","gcm");
			request.put("applicationId",applicationId);
			request.put("token",gcmToken);
			request.put("sipInstance",sipInstance);

			// Starts as UDP and changes only when useTls is true: transport 4 gives TLS and 3
			// gives TCP. So useTls=false with transport 4 still sends "UDP".
			String sipTransport = "UDP";

			if (useTls)
			{
				if (transport == 4)
				{
					sipTransport = "TLS";
				}
				else if (transport == 3)
				{
					sipTransport = "TCP";
				}
			}

			request.put("sipTransport",sipTransport);
			request.put("ignoreTlsCertVerify",isIgnoreTlsCertificate);
		}
		catch (JSONException e)
		{
			// The object, filled only in part, is still serialized below, so callers get a
			// possibly incomplete body and never null.
			Log.e(TAG,"buildJsonSubscribeRequest - error generating JSON string: " + e.getMessage());
		}

		result = json.toString();

		return result;
	}

// {
//     "publicPushRequest": {
//         "method": "unsubscribe",
//         "accountUUID": "<account uuid>",
//     }
// }

	static String buildJsonUnsubscribeRequest(AccountData accountData)
	{
		JSONObject json    = new JSONObject();
		JSONObject request = new JSONObject();
		String     result  = null;

		try
		{
			json.put("publicPushRequest",request);
			request.put("method","unsubscribe");
			request.put("accountUUID",accountData.getStr(EAccountSetting.PushAccountUUID));
		}
		catch (JSONException e)
		{
			Log.e(TAG,"buildJsonUnsubscribeRequest - error generating JSON string: " + e.getMessage());
		}

		result = json.toString();

		return result;
	}

// {
//      "accountRequest": {
//          "method": "updateAccount",
//          "accountUUID": "<account uuid>",
//          "applicationId": "<application id>",
//          "username": "<username>",
//          "domain": "sip.example",
//          "outboundProxy": "sip:proxy.sip.example",
//          "password": "<password>",
//          "authUser": "<auth username>",
//          "capabilities": {                                         <-- only if any are set
//              "<capability>": "<value>"
//          }
//      }
// }

	static String buildJsonCreateRequest(AccountData accountData, String applicationId)
	{
		JSONObject json            = new JSONObject();
		String     username        = accountData.getStr(EAccountSetting.UserName);
		String     password        = accountData.getStr(EAccountSetting.Password);
		String     domain          = accountData.getStr(EAccountSetting.Domain);
		String     proxy           = accountData.getStr(EAccountSetting.SipProxy);
		String     authUser        = accountData.getStr(EAccountSetting.AuthName);

		// Proxy fallback order: SipProxy, then OutProxy, then "sip:" plus the domain, e.g. domain
		// "sip.example" gives "sip:sip.example".
		if (TextUtils.isEmpty(proxy))
		{
			proxy = accountData.getStr(EAccountSetting.OutProxy);
		}

		try
		{
			JSONObject request = new JSONObject();
			json.put("accountRequest",request);
			request.put("method","updateAccount");
			request.put("accountUUID",accountData.getStr(EAccountSetting.PushAccountUUID));
			request.put("applicationId",applicationId);
			request.put("username",username);
			request.put("domain",domain);

			if (TextUtils.isEmpty(proxy))
			{
				proxy = "sip:" + domain;
			}
			request.put("outboundProxy",proxy);

			request.put("password",password);

			// An empty auth name falls back to the username, so authUser is always sent.
			if (TextUtils.isEmpty(authUser))
			{
				authUser = username;
			}
			request.put("authUser",authUser);

			// Modes other than these four, or a null mode, leave publicPushSingleRegistration out
			// of the request.
			EPublicPushType pushType = accountData.getEnum(EAccountSetting.PublicPushMode,EPublicPushType.class);
			if (pushType == EPublicPushType.SingleAlternate || pushType == EPublicPushType.SingleTakeover)
			{
				// Set if authMode is SingleTakeover or SingleAlternate
				request.put("publicPushSingleRegistration",true);
			}
			else if (pushType == EPublicPushType.DualAlternate || pushType == EPublicPushType.DualPersistent)
			{
				// Make sure it's set to false if we're in a dual authMode
				request.put("publicPushSingleRegistration",false);
			}
			request.put("publicPushNatEmulation",accountData.getBool(EAccountSetting.NatEmulation));
			request.put("publicPushInsertRInstance",accountData.getBool(EAccountSetting.PublicPushInsertRInstance));
			request.put("publicPushDisableHashToken",accountData.getBool(EAccountSetting.PublicPushDisableHashToken));
			request.put("publicPushAutoSend180",accountData.getBool(EAccountSetting.PublicPushAutoSend180));
			request.put("publicPushDisableOverrideDomain", accountData.getBool(EAccountSetting.PublicPushDisableOverrideDomain));

			// Add any capabilities (if set)
			List<String[]> capList = accountData.getList(EAccountSetting.CapabilityList,String[].class);
			// A null list adds no capabilities, and neither does a list whose pairs are all
			// incomplete.
			if (capList != null)
			{
				// Each pair in the list is a string array
				JSONObject capabilities = new JSONObject();
				for (String[] pair : capList)
				{
					// A pair is kept only when both the key and the value are non-empty, so
					// {"video"} or {"video",""} is dropped. A repeated key replaces the earlier
					// value.
					String key = null;
					String val = null;
					if (pair.length > 0 && !TextUtils.isEmpty(pair[0]))
					{
						key = pair[0];
					}
					if (pair.length > 1 && !TextUtils.isEmpty(pair[1]))
					{
						val = pair[1];
					}
					if (key != null && val != null)
					{
						capabilities.put(key, val);
					}
				}
				// Leaves out an empty capabilities object, so the key is present only when at
				// least one pair was valid.
				if (capabilities.length() > 0)
				{
					request.put("capabilities",capabilities);
				}
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG,"Error parsing JSON request: " + e.getMessage());
		}

		return json.toString();
	}

	static String buildJsonDeleteRequest(AccountData accountData, boolean normalClearing)
	{
		JSONObject json    = new JSONObject();

		try
		{
			JSONObject request = new JSONObject();
			json.put("accountRequest",request);
			request.put("method","deleteAccount");
			request.put("accountUUID",accountData.getStr(EAccountSetting.PushAccountUUID));
			// normalClearing=true sends reason "normalClearing"; false sends
			// "networkDeregistered".
			request.put("reason", normalClearing ? "normalClearing" : "networkDeregistered");
		}
		catch (JSONException e)
		{
			Log.e(TAG,"Error parsing JSON request: " + e.getMessage());
		}

		return json.toString();
	}

	static String buildJsonTestObject(AccountData accountData, String applicationId, String token)
	{
		JSONObject json    = new JSONObject();
		
		try
		{
			JSONObject request = new JSONObject();
			json.put("publicPushRequest",request);
			request.put("method","testPush");
			request.put("accountUUID",accountData.getStr(EAccountSetting.PushAccountUUID));
			request.put("applicationId",applicationId);
			request.put("token",token);
			request.put("pushType","gcm");
			// A fresh 18-character random ID for each test request.
			request.put("testPushID",getTestPushID());
			request.put("delayInSeconds", PUSH_TEST_TO_SECONDS);
		}
		catch (JSONException e)
		{
			Log.e(TAG,"Error parsing JSON request: " + e.getMessage());
		}

		return json.toString();
	}

	private static String getTestPushID()
	{
		StringBuilder tb = new StringBuilder();
		while(tb.length() < 18)
		{
			// nextFloat is in [0,1), so the index is 0 to 35 over the 36-character alphabet; e.g.
			// 0.5 × 36 = 18 picks 'S'.
			tb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt((int)(RANDOM.nextFloat() * "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".length())));
		}
		return tb.toString();
	}

    static String getAccountUUID(AccountData accountData)
    {
        String uuid = accountData.getStr(EAccountSetting.PushAccountUUID);
        // With no stored UUID, a name-based UUID is made from serial number + username + '@' +
        // domain. The same device and account always give the same value, and this method does not
        // store it.
        if (TextUtils.isEmpty(uuid))
        {
            String sn = Utils.System.getSystemSerialNumber();

            Log.d(TAG, "Acc " + accountData.getStr(EAccountSetting.AccountName) + " creating UUID, sn: " + sn);

            // getBytes uses the platform default charset, so the UUID depends on that encoding for
            // non-ASCII names.
            uuid = UUID.nameUUIDFromBytes((sn + "" + accountData.getStr(EAccountSetting.UserName) + '@' + accountData.getStr(EAccountSetting.Domain)).getBytes()).toString();
        }
        return uuid;
    }

// Server error codes:
// 1001    Malformed request
// 1002    Missing parameter
// 1003    Invalid parameter
// 1004    Invalid parameter value
// 1005    Account not found
// 1006    Application Id not found
// 2001    Server unavailable
// 2002    Server misconfiguration
// 2003    Missing Credentials

	static PostResponse post(String pushServerUri, String basicAuth, String body)
	{
		CpcHttpConnection connection = null;
		try
		{
			Log.d(TAG, "Sending push request to: " + pushServerUri);
			// A malformed URI throws here and is caught below, which gives responseCode -1.
			URL url = new URL(pushServerUri);
			connection =  Factories.getHttpClientFactory().newHttpConnection(url);
			connection.setCustomCpcCertValidation(true);
			// With redirects off, a 3xx status is returned as is and read through the normal input
			// stream, because it is below 400.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			if (!TextUtils.isEmpty(basicAuth))
			{
				// basicAuth is used exactly as given after "Basic ", so the caller must supply the
				// encoded credentials.
				connection.setRequestProperty("Authorization", "Basic " + basicAuth);
			}
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setConnectTimeout(PUSH_HTTP_CONNECTION_TO_MS);
			connection.setReadTimeout(PUSH_HTTP_CONNECTION_TO_MS);

			if (body != null && !body.isEmpty())
			{
				try
				{
					// Mask the password before logging the body
					JSONObject bodyJson = new JSONObject(body);
					JSONObject accountRequest = bodyJson.getJSONObject("accountRequest");
					if (accountRequest.has("password"))
					{
						accountRequest.put("password", "****");
					}
					Log.d(TAG,"Adding body to server request: " + bodyJson.toString());
				}
				catch (JSONException ignore)
				{
					Log.d(TAG, "Adding body to server request: " + body);
				}
				// The fixed length comes from the same getBytes() call used for the write below,
				// so the declared length and the bytes sent match. A null or empty body skips
				// fixed-length mode.
				connection.setFixedLengthStreamingMode(body.getBytes().length);
			}

			OutputStream out = new BufferedOutputStream(connection.getOutputStream());
			if(body == null)
			{
				// A null body is sent as "{}", while an empty string writes no bytes.
				body = "{}";
			}
			out.write(body.getBytes());
			out.flush();
			out.close();

			int responseCode = connection.getResponseCode();
			Log.d(TAG, connection.getResponseCode() + " : " + connection.getResponseMessage());

			BufferedReader input;
			InputStream is;
			StringBuilder sb = new StringBuilder(35);
			String line;
			// Success and redirect statuses are read from the input stream; 400 and above are read
			// from the error stream, so the payload holds the server's error text.
			if (responseCode < 400)
			{
				is = connection.getInputStream();
				input = new BufferedReader(new InputStreamReader(is));
			}
			else
			{
				is = connection.getErrorStream();
				input = new BufferedReader(new InputStreamReader(is));
			}
			// Lines are joined with no separators, so newlines in the payload are lost.
			line = input.readLine();
			while(line != null)
			{
				sb.append(line);
				line = input.readLine();
			}
			input.close();
			String payload = sb.toString();
			Log.d(TAG, "Payload from the server = " + payload);
			return new PostResponse(responseCode, payload);
		}
		catch(Exception e)
		{
			// Any failure, including connection, I/O or stream errors, gives responseCode -1 and
			// an empty payload, which sets it apart from every real HTTP status.
			Log.e(TAG,"Exception trying to post - " + e.toString());
			return new PostResponse(-1, "");
		}
		finally
		{
			// Runs on both the success and the exception paths, so the connection is released
			// either way.
			if(connection != null)
			{
				Log.d(TAG, "Push request - Closing connection.");
				connection.disconnect();
			}
		}
	}

	/**
	 * Any code not listed, including HTTP statuses or -1, gives "Failure".
	 */
	static String getErrorString(int errorCode)
	{
		switch(errorCode)
		{
			case MALFORMED_REQUEST:
				return "Malformed request";
			case MISSING_PARAM:
				return "Missing param";
			case INVALID_PARAM:
				return "Invalid param";
			case INVALID_PARAM_VALUE:
				return "Invalid param value";
			case ACCOUNT_NOT_FOUND:
				return "Account not found";
			case APP_ID_NOT_FOUND:
				return "App ID not found";
			case SERVER_UNAVAILABLE:
				return "Server Unavailable";
			case SERVER_MISCONFIG:
				return "Server Misconfig";
			case MISSING_CREDENTIAL:
				return "Missing Credentials";
			default:
				break;
		}

		return "Failure";
	}

	/**
	 * Result of post: the HTTP status, or -1 on failure, and the response text, empty on failure.
	 */
	static class PostResponse
	{
		int    responseCode;
		String response;

		PostResponse(int responseCode, String response)
		{
			this.responseCode = responseCode;
			this.response = response;
		}
	}
}
