/*
 * Sends one SOAP 1.1 click-to-call request through SopiClient. placeCall wraps the two party
 * strings in a ClickToCallInputDO and makes it the single parameter of the subscriberClickToCall
 * operation in the serverWsrLocation namespace. It registers the matching type mapping, then hands
 * the envelope to SopiClient.call. Nothing is returned, and every failure reaches the caller as a
 * GenbandException.
 */
package com.lanvino.common.util.genband.click2call;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.SopiClient;

import java.net.SocketTimeoutException;

import org2.ksoap2.SoapEnvelope;
import org2.ksoap2.serialization.PropertyInfo;
import org2.ksoap2.serialization.SoapObject;
import org2.ksoap2.serialization.SoapSerializationEnvelope;

public class Click2CallSopiClient {
	/**
	 * Appended to serverWsrLocation with no separator in between, and the result is passed for
	 * both endpoint arguments of SopiClient.call.
	 */
	private static String CLICKTOCALL_USER_SERVICE = "ClickToCallUserService";
	private static String CLICKTOCALL_INPUT_DO = "ClickToCallInputDO";
	private static String SUBSCRIBER_CLICKTOCALL_METHOD = "subscriberClickToCall";


	public static void placeCall(@NonNull Context context, String login, String password, String serverWsrLocation,
								 String ctcFromParty, String ctcToParty, String clientId, boolean mobile)
			throws GenbandException {

		ClickToCallInputDO clickToCallInputDO = new ClickToCallInputDO();
		clickToCallInputDO.setCtcFromParty(ctcFromParty);
		clickToCallInputDO.setCtcToParty(ctcToParty);

		PropertyInfo clickToCallProperty = new PropertyInfo();
		clickToCallProperty.setName(CLICKTOCALL_INPUT_DO);
		clickToCallProperty.setValue(clickToCallInputDO);
		clickToCallProperty.setType(clickToCallInputDO.getClass());

		SoapObject soapObject = new SoapObject(serverWsrLocation, SUBSCRIBER_CLICKTOCALL_METHOD);
		soapObject.addProperty(clickToCallProperty);

		SoapSerializationEnvelope soapEnvelope
				= new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		// Maps the namespace and the element name ClickToCallInputDO to that class, the same name
		// set on the property, so ksoap2 can tie the parameter to the class.
		soapEnvelope.addMapping(serverWsrLocation, CLICKTOCALL_INPUT_DO,
				new ClickToCallInputDO().getClass());


		// The timeout catch has to come before the general Exception catch to compile. A timeout
		// becomes a localized message from resources. Any other exception is rethrown with its own
		// message, which may be null.
		try {
			SopiClient.call(context, soapEnvelope,
					serverWsrLocation, SUBSCRIBER_CLICKTOCALL_METHOD, login, password,
					serverWsrLocation + CLICKTOCALL_USER_SERVICE,
					serverWsrLocation + CLICKTOCALL_USER_SERVICE,
					clientId, mobile);
		} catch (SocketTimeoutException e) {
			throw new GenbandException(context.getString(R.string.tSocketTimeout));
		} catch (Exception e) {
			throw new GenbandException(e.getMessage());
		}
	}
}
