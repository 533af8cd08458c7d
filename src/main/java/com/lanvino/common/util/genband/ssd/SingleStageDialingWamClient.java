/*
 * Asks a JSON REST endpoint for an imrn for a call between two parties and reports the outcome.
 * placeCall builds an imrnRequest JSON from the realm and both addresses. It PUTs that through
 * WamClient to a per-user URL, together with a Base64 encoding of login:password, then fills the
 * caller's ImrnResponseDO in two steps. parseImrnResponse copies the HTTP status, the server
 * status code and the optional imrn. processResponse then turns the listed HTTP error statuses
 * into a GenbandException with a localized message. The order matters, because the 400 branch
 * reads the status code that parsing stored.
 */
package com.lanvino.common.util.genband.ssd;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.WamClient;
import com.lanvino.common.util.genband.WamResponseDO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleStageDialingWamClient {

	private static final String TAG = "SingleStageDialingWamClient";

	private static final int HTTP_STATUS_SUCCESSFUL_OK = 200;

	private static final int HTTP_STATUS_SUCCESSFUL_CREATED = 201;

	private static final int HTTP_STATUS_BAD_REQUEST = 400;

	private static final int HTTP_STATUS_UNAUTHORIZED = 401;

	private static final int HTTP_STATUS_FORBIDDEN = 403;

	private static final int HTTP_STATUS_NOT_FOUND = 404;

	private static final int HTTP_STATUS_NOT_METHOD_NOT_ALLOWED = 405;

	private static final int HTTP_STATUS_SERVICE_UAVAILABLE = 503;

	private static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;

	public static final int MOBILE_DATA_CLIENT_MODE_NONE = 0;

	public static final int MOBILE_DATA_CLIENT_MODE_USE_VOIP = 1;

	public static final int MOBILE_DATA_CLIENT_MODE_USE_CS = 2;

	public static final int MOBILE_DATA_CLIENT_MODE_USE_SSD = 100;

	public static final int MOBILE_DATA_CLIENT_MODE_USE_C2DIAL = 101;

	public static final int MOBILE_DATA_CLIENT_MODE_USE_PROMPTME = 200;

	public static void placeCall(@NonNull Context context, String login, String password,
								 String serverWamLocation, String realm, String fromParty,
								 String toParty, String clientId, boolean mobile, ImrnResponseDO imrnResponseDO)
			throws GenbandException {

		String content = writeJsonImrnRequest(realm, fromParty, toParty);

		String url;
		try {
			// The login is encoded as a form value, so a login of "a b@x" becomes "a+b%40x" in the
			// path. Every Java platform must support UTF-8, so the catch below is not expected to
			// run.
			url = serverWamLocation + "/rest/version/1/user/"
					+ URLEncoder.encode(login, "UTF-8") + "/imrn";
		} catch (UnsupportedEncodingException e) {
			throw new GenbandException(e.getMessage());
		}

		WamResponseDO responseDO = WamClient.put(context, content, url,
				serverWamLocation, getEncodedAuthorizationString(login, password),
				clientId, mobile);

		// Parsing runs first so the server status code is stored before processResponse reads it.
		// A body that is not valid JSON fails here with a generic message, even when the HTTP
		// status is one processResponse would map.
		parseImrnResponse(context, responseDO, imrnResponseDO);
		processResponse(context, responseDO, imrnResponseDO);
	}

	private static String getEncodedAuthorizationString(String login, String password) {
		// getBytes() uses the platform default charset to encode the "login:password" string.
		return Base64.encodeBytes((login + ":" + password).getBytes());
	}

	private static String writeJsonImrnRequest(String realm, String fromParty,
											   String toParty) throws GenbandException {

		JSONObject jsonRequest = new JSONObject();
		try {
			JSONObject imrnRequestDescription = new JSONObject();
			// Produces {"imrnRequest":{"realm":…,"sourceAddress":…,"destinationAddress":…}}. The
			// inner object is attached before it is filled, and that works because the outer
			// object keeps a reference to it.
			jsonRequest.put("imrnRequest", imrnRequestDescription);

			imrnRequestDescription.put("realm", realm);
			imrnRequestDescription.put("sourceAddress", fromParty);
			imrnRequestDescription.put("destinationAddress", toParty);

		} catch (JSONException e) {
			throw new GenbandException(e.getMessage());
		}

		return jsonRequest.toString();
	}

	private static void parseImrnResponse(@NonNull Context context,
										  WamResponseDO responseDO, ImrnResponseDO imrnResponseDO)
			throws GenbandException {
		try {
			JSONObject jsonResponse = new JSONObject(responseDO.getBody());
			// The HTTP status is copied only after the body has parsed as JSON.
			imrnResponseDO.setHttpStatusCode(responseDO.getHttpStatusCode());

			JSONObject jsonResponseDescription = jsonResponse
					.getJSONObject("imrnResponse");
			// A missing imrnResponse object, or a missing or non-integer statusCode, throws
			// JSONException, which becomes the generic "could not be completed" error.
			int statusCode = jsonResponseDescription.getInt("statusCode");
			imrnResponseDO.setStatusCode(statusCode);

			try {
				// imrn is optional. When it is absent, the exception is swallowed and the
				// ImrnResponseDO's imrn is left as it was.
				String imrn = jsonResponseDescription.getString("imrn");
				imrnResponseDO.setImrn(imrn);
			} catch (JSONException e) {
				// ignored
			}

		} catch (JSONException e) {
			throw new GenbandException(
					context.getString(R.string.tTheOperationCouldnotBeCompleted));
		}
	}

	private static void processResponse(@NonNull Context context, WamResponseDO responseDO,
										ImrnResponseDO imrnResponseDO) throws GenbandException {

		String errorMessage;

		// Only 400, 401, 403, 404, 405, 500 and 503 throw. 200, 201 and any other status return
		// normally, with the parsed values left in ImrnResponseDO.
		switch (responseDO.getHttpStatusCode()) {
			case HTTP_STATUS_BAD_REQUEST:
				errorMessage = context.getString(R.string.tBadRequest);
				// The generic bad-request text is replaced by a specific one for server status
				// codes 5, 7, 8, 9, 27, 35 and 37, and any other code keeps the generic text. Code
				// 5 falls into default, which only breaks, so the result is the same as with a
				// break of its own.
				switch (imrnResponseDO.getStatusCode()) {

					case 7:
						errorMessage = context
								.getString(R.string.tMalformedClientId);
						break;
					case 8:
						errorMessage = context
								.getString(R.string.tMalformedVersion);
						break;
					case 9:
						errorMessage = context
								.getString(R.string.tDbException);
						break;
					case 27:
						errorMessage = context
								.getString(R.string.tAuthorizationFailure);
						break;
					case 35:
						errorMessage = context
								.getString(R.string.tServiceNotAuthorized);
						break;

					case 37:
						errorMessage = context
								.getString(R.string.tInvalidParameterValue);
						break;
					case 5:
						errorMessage = context.getString(R.string.tInsufficientInfo);
					default:
						break;
				}

				Log.w(TAG, errorMessage);

				throw new GenbandException(errorMessage);
			case HTTP_STATUS_UNAUTHORIZED:
				// The log receives a diagnostic text, while the exception carries a different,
				// user-facing text. The 403, 404, 405 and 503 branches follow the same pattern.
				Log.w(TAG, context
						.getString(R.string.tDeviceAuthenticationIsNotSupported));
				errorMessage = context.getString(R.string.tUnauthorized);

				throw new GenbandException(errorMessage);
			case HTTP_STATUS_FORBIDDEN:
				Log.d(TAG, context
						.getString(R.string.tAuthenticationFailed));
				errorMessage = context
						.getString(R.string.tUsernameOrPasswordIsIncorrect);

				throw new GenbandException(errorMessage);
			case HTTP_STATUS_NOT_FOUND:
				Log.w(TAG, context
						.getString(R.string.tUriNotSyntacticallyValidRestApiRequest));
				errorMessage = context.getString(R.string.tNotFound);

				throw new GenbandException(errorMessage);
			case HTTP_STATUS_NOT_METHOD_NOT_ALLOWED:
				Log.w(TAG, context
						.getString(R.string.tHttpMethodOtherThanPost));
				errorMessage = context.getString(R.string.tMethodNotAllowed);

				throw new GenbandException(errorMessage);
			case HTTP_STATUS_SERVICE_UAVAILABLE:
				Log.w(TAG, context
						.getString(R.string.tComponentsWithinServerAreUnableToCommunicateCorrectly));
				errorMessage = context.getString(R.string.tServiceUnavailable);

				throw new GenbandException(errorMessage);

			case HTTP_STATUS_INTERNAL_SERVER_ERROR:
				errorMessage = context
						.getString(R.string.tInternalServerError);

				Log.w(TAG, errorMessage);

				throw new GenbandException(errorMessage);
		}
	}
}
