/*
 * Sends SOAP 1.1 requests to a SOPI web service over HTTP and returns the parsed response. The
 * short call overload builds an empty request for the given namespace and method and passes it to
 * the full overload. The full overload adds HTTP headers for Basic authorization, user agent and
 * keep-alive, plus two SOAP headers for version and locale. It then sets the
 * certificate-verification flag and makes the call. getProperty reads text fields from a returned
 * SoapObject.
 */
package com.lanvino.common.util.genband;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.https.BriaSslCertValidationManager;

import java.util.ArrayList;
import java.util.List;

import org2.ksoap2.HeaderProperty;
import org2.ksoap2.SoapEnvelope;
import org2.ksoap2.serialization.SoapObject;
import org2.ksoap2.serialization.SoapSerializationEnvelope;
import org2.ksoap2.transport.HttpTransportSE;
import org2.kxml2.kdom.Element;
import org2.kxml2.kdom.Node;

public class SopiClient {
	static final String LOG_TAG = "SopiClient";

	public static Object call( @NonNull Context context, String nameSpace, String methodName, String username, String password, String wsdlUrl,
			String soapAction , String httpUserAgent, boolean ignoreSopiCertVerify) throws Exception{

		// The request carries no parameters; callers that need them build their own envelope and
		// use the other overload.
		SoapObject request = new SoapObject(nameSpace, methodName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		return call(context, envelope, nameSpace, methodName, username, password, wsdlUrl, soapAction, httpUserAgent, ignoreSopiCertVerify);
	}

	public static Object call( @NonNull Context context, SoapSerializationEnvelope envelope, String nameSpace, String methodName, String username, String password, String wsdlUrl,
			String soapAction , String httpUserAgent, boolean ignoreSopiCertVerify) throws Exception{
		List<HeaderProperty> headerPropertyList = new ArrayList<HeaderProperty>();

		String authorizationString = getEncodedAuthorizationString(username, password);
		HeaderProperty basicAuthorizationHeader = new HeaderProperty( "Authorization", "Basic " + authorizationString );
		headerPropertyList.add(basicAuthorizationHeader);
		HeaderProperty httpUserAgentHeader = new HeaderProperty( "User-Agent", httpUserAgent );
		headerPropertyList.add(httpUserAgentHeader);
		HeaderProperty keepAliveHeader = new HeaderProperty( "Connection", "keep-alive" );
		headerPropertyList.add(keepAliveHeader);

		// Any headerOut the caller set on the envelope is replaced by these two elements.
		envelope.headerOut = new Element[2];
		envelope.headerOut[0] = buildSopiVersionHeader( nameSpace );
		envelope.headerOut[1] = buildSopiLocaleHeader(context, nameSpace );

		Log.d(LOG_TAG," nameSpace="  +nameSpace+
				"\n methodName=" +methodName+
				"\n userName="   +username+
				"\n password="   +(password == null? "blank" : (password.length()+" characters"))+
				"\n wsdlUrl="    +wsdlUrl+
				"\n soapAction=" +soapAction+
				"\n httpUserAgent="     +httpUserAgent+
				"\n ignoreSopiCertVerify="+ignoreSopiCertVerify);

		// This is called on every request with that request's own value, before the transport is
		// created.
		BriaSslCertValidationManager.setIgnoreSopiCertVerify(ignoreSopiCertVerify);
		HttpTransportSE androidHttpTransport = new HttpTransportSE( wsdlUrl );
		// Exceptions from the transport or from reading the response propagate to the caller
		// unchanged.
		androidHttpTransport.call( soapAction, envelope, headerPropertyList );
		return envelope.getResponse();
	}


	/**
	 * Returns the Base 64 encoded "username:password" string used for basic authorization.
	 *
	 * @param username
	 * @param password
	 * @return Base 64 encoded authorization string.
	 */
	private static String getEncodedAuthorizationString( String username, String password )
	{
		// String concatenation turns a null username or password into the text "null", and
		// getBytes uses the platform default charset. NO_WRAP keeps the result on one line, as a
		// header value needs; for example "u:p" encodes to "dTpw".
		String stringToEncode = ( username + ":" + password );
		String authorizationString =  Base64.encodeToString( stringToEncode.getBytes(), Base64.NO_WRAP );
		return authorizationString;
	}

	private static Element buildSopiVersionHeader( String nameSpace ){

		// Produces a version element holding a SOPI child with the text 1.0, both in the given
		// namespace.
		Element tag = new Element().createElement( nameSpace, "version" );

		Element subTag = new Element().createElement( nameSpace, "SOPI" );
		subTag.addChild( Node.TEXT, "1.0" );
		tag.addChild( Node.ELEMENT, subTag );
		return tag;
	}


	private static Element buildSopiLocaleHeader( @NonNull Context context, String nameSpace ){

		// The locale element is created in namespace "SOPI" and holds the current locale's
		// toString form, such as en_US.
		Element tag = new Element().createElement( "SOPI", "locale" );
		tag.addChild( Node.TEXT, AndroidUtils.getCurrentLocale(context).toString() );
		return tag;
	}


	private static Element buildAuthHeader( String nameSpace, String user, String pass ){
		// Builds an AuthHeader element with user and pass children that carry the given text.
		Element authTag = new Element().createElement( nameSpace, "AuthHeader" );

		// add user and pass
		Element tagUser = new Element().createElement( nameSpace, "user" );
		tagUser.addChild( Node.TEXT, user );
		authTag.addChild( Node.ELEMENT, tagUser );


		Element tagPass = new Element().createElement( nameSpace, "pass" );
		tagPass.addChild( Node.TEXT, pass );
		authTag.addChild( Node.ELEMENT, tagPass );
		return authTag;
	}

	public static String getProperty(SoapObject sop, String name) {
		Object p = sop.getProperty(name);
		// A null property value is returned as the empty string, so callers cannot tell it apart
		// from an empty text value.
		if(p == null){
			return "";
		}
		else{
			return p.toString();
		}
	}
}
