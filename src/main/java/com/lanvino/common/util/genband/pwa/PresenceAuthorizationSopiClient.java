/*
 * Sends presence-authorization changes for one user address as SOAP 1.1 requests through
 * SopiClient. Each of the three public methods builds the same envelope: a
 * PresenceAuthorizationUserDO with userAddress as its only property set here, wrapped as the
 * single parameter of one operation in the serverWsrLocation namespace. The methods differ only in
 * the operation name, which is addAuthorizedUser, addBannedUser or addPoliteBlockedUser. They
 * share no state beyond these constant names, return nothing and report any failure as
 * GenbandException.
 */
package com.lanvino.common.util.genband.pwa;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.SopiClient;

import java.net.SocketTimeoutException;

import org2.ksoap2.SoapEnvelope;
import org2.ksoap2.serialization.PropertyInfo;
import org2.ksoap2.serialization.SoapObject;
import org2.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Presence Authorization SOPI client.
 */
public class PresenceAuthorizationSopiClient {
	/**
	 * Appended to serverWsrLocation with no separator, and the result is passed for both endpoint
	 * arguments of every SopiClient.call here.
	 */
	private static String PRESENCE_AUTHORIZATION_USER_SERVICE = "PresenceAuthorizationUserService";
	/**
	 * Used in every request both as the parameter name and as the name in the type mapping.
	 */
	private static String PRESENCE_AUTHORIZATION_USER_DO = "PresenceAuthorizationUserDO";
	private static String ADD_AUTHORIZED_USER_REQUEST = "addAuthorizedUser";
	private static String ADD_BANNED_USER_REQUEST = "addBannedUser";
	private static String ADD_POLITE_BLOCKED_USER_REQUEST = "addPoliteBlockedUser";

	/**
	 * Send add authorized user request.
	 *
	 * @param context           context
	 * @param login             user name
	 * @param password          user password
	 * @param serverWsrLocation sop/sopi location
	 * @param userAddress       user address URI
	 * @param clientId          client ID
	 * @param mobile            true for mobile client
	 * @throws GenbandException exception with user friendly message
	 */
	public static void addAuthorizedUserRequest(@NonNull Context context,
												String login,
												String password,
												String serverWsrLocation,
												String userAddress,
												String clientId,
												boolean mobile) throws GenbandException {

		PresenceAuthorizationUserDO presenceAuthorizationUserDO = new PresenceAuthorizationUserDO();
		// Property index 0 of the data object receives userAddress, and no other property is set
		// by this class.
		presenceAuthorizationUserDO.setProperty(0, userAddress);

		PropertyInfo presenceAuthorizationUserProperty = new PropertyInfo();
		presenceAuthorizationUserProperty.setName(PRESENCE_AUTHORIZATION_USER_DO);
		presenceAuthorizationUserProperty.setValue(presenceAuthorizationUserDO);
		presenceAuthorizationUserProperty.setType(presenceAuthorizationUserDO.getClass());

		// The operation name, addAuthorizedUser here, is the only part of the request body that
		// differs between the three methods.
		SoapObject soapObject = new SoapObject(serverWsrLocation,
				ADD_AUTHORIZED_USER_REQUEST);
		soapObject.addProperty(presenceAuthorizationUserProperty);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		// Registers the namespace and element name against PresenceAuthorizationUserDO so ksoap2
		// can match the parameter to that class.
		soapEnvelope.addMapping(serverWsrLocation,
				PRESENCE_AUTHORIZATION_USER_DO, new PresenceAuthorizationUserDO()
						.getClass());

		// The operation name goes to SopiClient.call again, alongside the envelope, with the
		// credentials, clientId and mobile flag passed through unchanged.
		try {
			SopiClient.call(context,
					soapEnvelope, serverWsrLocation,
					ADD_AUTHORIZED_USER_REQUEST, login, password,
					serverWsrLocation + PRESENCE_AUTHORIZATION_USER_SERVICE,
					serverWsrLocation + PRESENCE_AUTHORIZATION_USER_SERVICE,
					clientId, mobile);
			// Logged only when SopiClient.call returns without throwing.
			Log.d("PresenceAuthorizationSopiClient", "Request finished.");
		} catch (SocketTimeoutException e) {
			// The timeout catch must precede the general one. A timeout becomes a localized
			// message, and any other exception is rethrown with its own message, which may be
			// null.
			throw new GenbandException(context.getString(R.string.tSocketTimeout));
		} catch (Exception e) {
			throw new GenbandException(e.getMessage());
		}
	}

	/**
	 * Send add blocked user request.
	 *
	 * @param context           context
	 * @param login             user name
	 * @param password          user password
	 * @param serverWsrLocation sop/sopi location
	 * @param userAddress       user address URI
	 * @param clientId          client ID
	 * @param mobile            true for mobile client
	 * @throws GenbandException exception with user friendly message
	 */
	public static void addBannedUserRequest(@NonNull Context context,
											String login,
											String password,
											String serverWsrLocation,
											String userAddress,
											String clientId,
											boolean mobile) throws GenbandException {

		PresenceAuthorizationUserDO presenceAuthorizationUserDO = new PresenceAuthorizationUserDO();
		// The payload is the same as in addAuthorizedUserRequest. Only the operation,
		// addBannedUser, changes.
		presenceAuthorizationUserDO.setProperty(0, userAddress);

		PropertyInfo presenceAuthorizationUserProperty = new PropertyInfo();
		presenceAuthorizationUserProperty
				.setName(PRESENCE_AUTHORIZATION_USER_DO);
		presenceAuthorizationUserProperty.setValue(presenceAuthorizationUserDO);
		presenceAuthorizationUserProperty.setType(presenceAuthorizationUserDO
				.getClass());

		SoapObject soapObject = new SoapObject(serverWsrLocation,
				ADD_BANNED_USER_REQUEST);
		soapObject.addProperty(presenceAuthorizationUserProperty);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.addMapping(serverWsrLocation,
				PRESENCE_AUTHORIZATION_USER_DO, new PresenceAuthorizationUserDO()
						.getClass());

		try {
			// The same service URL string fills both endpoint arguments, as in the other two
			// methods.
			SopiClient.call(context,
					soapEnvelope, serverWsrLocation, ADD_BANNED_USER_REQUEST,
					login, password, serverWsrLocation
							+ PRESENCE_AUTHORIZATION_USER_SERVICE, serverWsrLocation
							+ PRESENCE_AUTHORIZATION_USER_SERVICE, clientId, mobile);
			Log.d("PresenceAuthorizationSopiClient", "Request finished.");
		} catch (SocketTimeoutException e) {
			// Errors are mapped as in the other methods: a timeout becomes a localized string, and
			// anything else keeps its own message.
			throw new GenbandException(context.getString(R.string.tSocketTimeout));
		} catch (Exception e) {
			throw new GenbandException(e.getMessage());
		}
	}

	/**
	 * Send add polite blocked user request.
	 *
	 * @param context           context
	 * @param login             user name
	 * @param password          user password
	 * @param serverWsrLocation sop/sopi location
	 * @param userAddress       user address URI
	 * @param clientId          client ID
	 * @param mobile            true for mobile client
	 * @throws GenbandException exception with user friendly message
	 */
	public static void addPoliteBlockedUserRequest(@NonNull Context context,
												   String login,
												   String password,
												   String serverWsrLocation,
												   String userAddress,
												   String clientId,
												   boolean mobile) throws GenbandException {

		PresenceAuthorizationUserDO presenceAuthorizationUserDO = new PresenceAuthorizationUserDO();
		// The payload is the same as in the other two methods, and only the operation name
		// addPoliteBlockedUser differs.
		presenceAuthorizationUserDO.setProperty(0, userAddress);

		PropertyInfo presenceAuthorizationUserProperty = new PropertyInfo();
		presenceAuthorizationUserProperty.setName(PRESENCE_AUTHORIZATION_USER_DO);
		presenceAuthorizationUserProperty.setValue(presenceAuthorizationUserDO);
		presenceAuthorizationUserProperty.setType(presenceAuthorizationUserDO.getClass());

		SoapObject soapObject = new SoapObject(serverWsrLocation,
				ADD_POLITE_BLOCKED_USER_REQUEST);
		soapObject.addProperty(presenceAuthorizationUserProperty);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.addMapping(serverWsrLocation,
				PRESENCE_AUTHORIZATION_USER_DO, new PresenceAuthorizationUserDO()
						.getClass());

		try {
			// Both the SoapObject and this call use ADD_POLITE_BLOCKED_USER_REQUEST, so changing
			// one without the other would make them disagree.
			SopiClient.call(context,
					soapEnvelope, serverWsrLocation, ADD_POLITE_BLOCKED_USER_REQUEST,
					login, password, serverWsrLocation + PRESENCE_AUTHORIZATION_USER_SERVICE,
					serverWsrLocation + PRESENCE_AUTHORIZATION_USER_SERVICE,
					clientId, mobile);
			// Reached only when the call completes without an exception.
			Log.d("PresenceAuthorizationSopiClient", "Request finished.");
		} catch (SocketTimeoutException e) {
			throw new GenbandException(context.getString(R.string.tSocketTimeout));
		} catch (Exception e) {
			throw new GenbandException(e.getMessage());
		}
	}
}
