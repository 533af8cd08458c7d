/*
 * Downloads provider account templates from a configured server and turns the XML reply into SIP
 * AccountTemplate objects, then reports the outcome to an observer. A call to refresh starts at
 * most one background task at a time. That task POSTs the stored credentials, follows a single
 * 301/302 redirect, parses each account element and fills in its data and codec lists. Only after
 * both the fetch and the parse succeed is mAccountTemplates replaced. The task then clears
 * mRefreshTask under the object lock and notifies the observer on the main thread.
 */
package com.lanvino.common.controller.settings.acctemplates;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.EMediaType;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.branding.Variant.EVariantType;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to retrieve account templates from ITSP server
 */
public class ItspParser {

	private static final String TAG				= "ItspParser";

	/**
	 * Stays null until the first refresh that fully succeeds. Each later success swaps in a new
	 * list, and a failed refresh keeps the previous one.
	 */
	private List<AccountTemplate>		mAccountTemplates;
	private IItspParserObserver			mItspObserver;
	/**
	 * The task that is running now, or null when idle. It is set and cleared only inside the
	 * synchronized methods, so at most one refresh runs at a time.
	 */
	private RefreshAccTemplatesAsyncTask mRefreshTask;
	private ISettings<ESetting> mSettings;
	
	/**
	 * The server URL and credentials are read from settings once, in the constructor. A change to
	 * these settings takes effect only in a new ItspParser.
	 */
	private String mItspServerUrl;
	private String mItspServerUsername;
	private String mItspServerPassword;
	/**
	 * Every parsed account template starts from the Sip entry of this map, so settings the server
	 * does not send keep that generic template's values.
	 */
	private Map<EAccountType, AccountTemplate> mGenericTemplates;

	/**
	 * Stores its collaborators and copies the server settings at once. No network work happens
	 * here; nothing is fetched until refresh is called.
	 */
	public ItspParser(IItspParserObserver observer, 
			ISettings<ESetting> settings, Map<EAccountType, AccountTemplate> genericTemplates)
	{
		mSettings = settings;
		mItspObserver = observer;
		mItspServerUrl = mSettings.getStr(ESetting.ItspServerUrl);
		mItspServerUsername = mSettings.getStr(ESetting.ItspServerUsername);
		mItspServerPassword = mSettings.getStr(ESetting.ItspServerPassword);
		mGenericTemplates = genericTemplates;
	}
	
	/**
	 * Returns the live field, not a copy. It is null before any successful refresh and can be an
	 * empty list if the server listed no accounts.
	 */
	public List<AccountTemplate> getAccountTemplates()
	{
		return mAccountTemplates;
	}

	public void refresh()
	{
		refreshAsync();		
	}

	/**
	 * A call made while a task is already running does nothing. The caller still hears about the
	 * result, because the running task fires the observer when it finishes.
	 */
	private synchronized void refreshAsync()
	{
		if(mRefreshTask == null)
		{
			mRefreshTask = new RefreshAccTemplatesAsyncTask();
			mRefreshTask.execute();			// It will be done in doInBackground.
		}		
	}
	
	/**
	 * Called from onPostExecute on the main thread. Clearing mRefreshTask before notifying lets an
	 * observer start a new refresh from inside onItspResult.
	 */
	private synchronized void refreshAsyncDone(EItspParserResult result)
	{
		mRefreshTask = null;
		fireOnItspResult(result);
	}

	/**
	 * Runs on the background thread. It stops at the first step that fails and returns that step's
	 * result, so mAccountTemplates changes only when both the fetch and the parse succeed.
	 */
	private EItspParserResult refreshAccountTemplates()
	{
		Log.d(TAG, "refreshAccountTemplates called.");
		
		FetchItspServerResponseResult fetchResult = fetchItspServerResponse(mItspServerUrl, mItspServerUsername, mItspServerPassword);
		
		if(fetchResult.result != EItspParserResult.Success)
		{
			return fetchResult.result;
		}
		
		ParseItspResponseXmlResult parseResult = parseItspResponseXml(fetchResult.response);		
		
		if(parseResult.result != EItspParserResult.Success)
		{
			return parseResult.result;
		}
		
		// We've been successful, update the account templates now.
		mAccountTemplates = parseResult.templates;
		return EItspParserResult.Success;

	}
		
	/**
	 * Never throws. On success the result holds the body text with result Success; on any failure
	 * response stays null and result is Failure with a detail message.
	 */
	private FetchItspServerResponseResult fetchItspServerResponse(String itspServerUrl,
			String itspServerUsername, String itspServerPassword)
	{		
		Log.d(TAG, "fetchItspServerResponse() called, itspServerUrl = " + itspServerUrl);
		
		FetchItspServerResponseResult result = new FetchItspServerResponseResult();
			
		
		CpcHttpConnection con = null;
		InputStream is = null;
			
		try
		{
			// Credentials are sent as form parameters in the POST body
			URL url = new URL(itspServerUrl);
			// Stays null when no username is configured. In that case the POST is sent with no
			// body and no content-type header.
			String params = null;			
			
			if(!TextUtils.isEmpty(itspServerUsername))
			{			
				Map<String, String> credentials = new HashMap<String, String>(2);
				credentials.put("username", itspServerUsername);
				credentials.put("password", itspServerPassword);
				params = HttpBasicUtility.getQuery(credentials);
			}
							
			con = Factories.getHttpClientFactory().newHttpConnection(url);
			con.setRequestMethod("POST");
			// Connect timeout is 3000 ms and read timeout is 5000 ms. A timeout throws and is
			// reported through the catch below.
			con.setConnectTimeout(3000);				
			con.setReadTimeout(5000);
			con.setDoInput(true);
			
			// Output must be enabled and the form body written before connect and getResponseCode,
			// because the request is sent when the response is first read.
			if(params != null)
			{
				con.setDoOutput(true);
				con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				HttpBasicUtility.writeToOutputStream(con.getOutputStream(), params);
			}
						
			con.connect();
			
			int statusCode = con.getResponseCode();
			
			// Only 200 counts as success. Every other code either triggers the single redirect
			// attempt below or fails at once.
			if(statusCode == HttpURLConnection.HTTP_OK)
			{
				is = con.getInputStream();
			}
			else
			{
				boolean reTry = false;
				
				// Http redirect support -
				Log.d(TAG, "Status Code = " + statusCode);

				// Only 301 and 302 are treated as redirects. Any other status leaves reTry false
				// and goes to the failure branch.
				switch(statusCode)
				{					
					case HttpURLConnection.HTTP_MOVED_PERM:
					case HttpURLConnection.HTTP_MOVED_TEMP:
					{
						reTry = true;
						
						// Get redirect url from "location" header field
						String redirectUrl = con.getHeaderField("Location");

						// With no Location header the URL is not changed, and the retry goes to
						// the same URL again.
						if(redirectUrl != null) 
						{
							// The Location value is URL-decoded as UTF-8 before it is used to
							// build the new URL.
							redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8");
							url = new URL(redirectUrl);
							Log.d(TAG, "Redirect url = " + url.toString());
						}
						
						// The first connection object is replaced here, so the finally block
						// disconnects only this second one.
						con = Factories.getHttpClientFactory().newHttpConnection(url);
					}
				}
				
				// Only one redirect is followed. If the second response is another 301 or 302, it
				// is reported as a failure like any other non-200 code.
				if(reTry)
				{
					Log.d(TAG, "Re-trying ...");
					con.connect();
					
					int secondTryStatusCode = con.getResponseCode();
					
					if(secondTryStatusCode == HttpURLConnection.HTTP_OK)
					{
						is =  con.getInputStream();
					}
					else
					{
						String errMsg = "Unable to retrieve ITSP data, server status code = " + secondTryStatusCode;
						Log.e(TAG, errMsg);
						result.result = EItspParserResult.Failure;
						result.result.setMoreDetails(errMsg);
						
						return result;
					}
				}
				else
				{
					String errMsg = "Unable to retrieve ITSP data, server status code = " + statusCode;
					Log.e(TAG, errMsg);
					result.result = EItspParserResult.Failure;
					result.result.setMoreDetails(errMsg);
					
					return result;					
				}				
			}
			
			String response = HttpBasicUtility.readFromInputStream(is);			
			
			// A reply that is null or has zero length is treated as a failure, so the parser is
			// never handed an empty document.
			if(TextUtils.isEmpty(response))
			{
				String errMsg = "Error reading ITSP data form server";
				Log.e(TAG, errMsg);
				result.result = EItspParserResult.Failure;
				result.result.setMoreDetails(errMsg);
				
				return result;
			}
			
			result.response = response;
			return result;
				
		}
		catch (Exception e) 
		{
			// Catches a malformed URL, connection errors, timeouts and read errors alike, and
			// turns each of them into the same Failure result.
			Log.e(TAG, "Error performing HTTP post request", e);
			result.result = EItspParserResult.Failure;
			result.result.setMoreDetails("Error performing HTTP post request");

			return result;
		}
		finally
		{
			// Runs on every return path, including the early failure returns inside the try block.
			if(con != null)
				con.disconnect();
		}	
	}

	/**
	 * Returns Success with an empty list when the document has no account elements. The caller
	 * then stores that empty list. Any parse exception returns Failure, and no partial list is
	 * passed on.
	 */
	private ParseItspResponseXmlResult parseItspResponseXml(String itspResponse)
	{
		Log.d(TAG, "parseItspResponseXml() called.");
		
		ParseItspResponseXmlResult result = new ParseItspResponseXmlResult();
			
		// Process the response here
		try 
		{
			// The body is re-encoded to UTF-8 bytes before parsing, so the XML parser reads a byte
			// stream rather than the Java string.
			byte[] itspResponseBytes = itspResponse.getBytes("UTF-8");
			ByteArrayInputStream responseXml = new ByteArrayInputStream(itspResponseBytes);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			
			// Do not resolve external entities from the server response
			factory.setExpandEntityReferences(false);
			try
			{
				// Each setFeature call may be rejected by the platform's parser. Catching the
				// exception lets parsing continue with the other settings that were applied.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException ignored)
			{
				// not supported by every parser implementation
			}
			
			// Build xml doc object from xml data
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xmlDoc = builder.parse(responseXml);
			// Merges adjacent text nodes. The code below reads only attributes, so this mainly
			// keeps the tree in a consistent form.
			xmlDoc.getDocumentElement().normalize();

			// Each account element
			NodeList accountsList = xmlDoc.getElementsByTagName("account");	
									
			// getElementsByTagName returns account elements at any depth, in document order. That
			// order becomes the order of the templates list.
			for(int i = 0; i < accountsList.getLength(); ++i)
			{				
				Node node = accountsList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element accountXmlElement = (Element) node;
					
					// Returns null when building that one account threw. Such an account is
					// skipped, and the rest of the list is still parsed.
					AccountTemplate accTemplate =  parseAccountXmlElement(accountXmlElement);
					
					if(accTemplate != null)
					{			
						// Set nat traversal strategy
						Set<ENatTravStrategy> strategies = ENatTravStrategy.determineStrategy(accTemplate, mSettings);
						// When several strategies fit, the first one in the set's iteration order
						// is stored. An empty set stores Custom.
						accTemplate.set(EAccountSetting.NatTraversalStrategy, strategies.isEmpty() ? ENatTravStrategy.Custom : strategies.iterator().next());
						result.templates.add(accTemplate);
					}
				}			
			}						
			
			return result;				
		} 
		catch (Exception e) 
		{
			Log.d(TAG, "Error while parsing ITSP response XML", e);
			result.result = EItspParserResult.Failure;
			result.result.setMoreDetails("Error while parsing ITSP response XML");

			return result;				
		}
	}
	
	/**
	 * Builds one template on top of the generic SIP template. Any exception while doing so is
	 * logged and yields null, so one bad account does not fail the whole response.
	 */
	private AccountTemplate parseAccountXmlElement(Element accountXmlElement)
	{
		try
		{
			AccountTemplate accTemplate = new AccountTemplate(null, mGenericTemplates.get(EAccountType.Sip));
			
			accTemplate.setTemplateType(EAccTemplateType.Itsp);		// All these account templates are ITSP templates, but save it, just in case
			accTemplate.setAccountType(EAccountType.Sip);			// ITSP accounts are SIP only accounts
			
			// The data elements are applied in document order. When two names map to the same
			// setting, the later element wins.
			NodeList accNodes = accountXmlElement.getElementsByTagName("data");												
					
			for (int i = 0; i < accNodes.getLength(); ++i)
			{
				Node accNode = accNodes.item(i);
							
				if (accNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element elmt = (Element) accNode;
					String name = elmt.getAttribute("name");
					String val = elmt.getAttribute("value");
					processData(accTemplate, name, val);	
				}
					
			}		
			
			// Cell codecs
			NodeList cellCodecsNode = accountXmlElement.getElementsByTagName("codec_list_cell");
			
			// The list is used only when exactly one codec_list_cell is present. With zero or
			// several, the cell codec settings stay as inherited from the generic template.
			if(cellCodecsNode.getLength() == 1)
			{
				// Only 1
				Element cellCodecsElmt = (Element) cellCodecsNode.item(0);
				NodeList cellCodecsList = cellCodecsElmt.getElementsByTagName("codec");
							
				// any audio codec not listed in the server
				// response should be turned off for the account template,
				// so set all the audio codecs to false from the start, valid ones
				// will be set to true below 
				
				// Turn all codecs off
				for(ECodecType codec : ECodecType.values())
				{
					// All audio cell codecs are switched off first, so only the listed ones can
					// end up on. For example, a list with just G711u enabled="true" leaves every
					// other audio cell codec false. A listed codec whose enabled value is not a
					// valid boolean also stays false.
					if(codec.getMediaType() == EMediaType.Audio)
					{
						accTemplate.setGlobal(codec.getCellSetting(), false);
					}
				}
							
				for (int ii = 0; ii < cellCodecsList.getLength(); ++ii) 
				{
					Node cellCodecNode = cellCodecsList.item(ii);

					if (cellCodecNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element elmt = (Element) cellCodecNode;
						String name = elmt.getAttribute("name");
						String val = elmt.getAttribute("enabled");
						processCellCodec(accTemplate, name, val);							
					}								
				}
			}
						
			// Wifi codecs
			
			NodeList wifiCodecsNode = accountXmlElement.getElementsByTagName("codec_list_wifi");
			
			// Same rule as the cell list. It takes exactly one codec_list_wifi, clears every audio
			// Wi-Fi codec, then applies the listed ones.
			if(wifiCodecsNode.getLength() == 1)
			{
				// Only 1
				Element wifiCodecsElmt = (Element) wifiCodecsNode.item(0);
				NodeList wifiCodecsList = wifiCodecsElmt.getElementsByTagName("codec");
				
				// any audio codec not listed in the server
				// response should be turned off for the account template,
				// so set all the audio codecs to false from the start, valid ones
				// will be set to true below 
				
				// Turn all codecs off
				for(ECodecType codec : ECodecType.values())
				{
					if(codec.getMediaType() == EMediaType.Audio)
					{
						accTemplate.setGlobal(codec.getWifiSetting(), false);
					}
				}
						
				for (int ii = 0; ii < wifiCodecsList.getLength(); ++ii) 
				{
					Node wifiCodecNode = wifiCodecsList.item(ii);

					if (wifiCodecNode.getNodeType() == Node.ELEMENT_NODE)
					{
						Element elmt = (Element) wifiCodecNode;
						String name = elmt.getAttribute("name");
						String val = elmt.getAttribute("enabled");
						processWifiCodec(accTemplate, name, val);						
					}								
				}
			}
			
			return accTemplate;
		}
		catch(Exception e)
		{
			Log.e(TAG, "parseAccountXmlElement() - error: " + e);
		}
		
		return null;
	}
		

	/**
	 * Maps one data name to one or more template fields. Names must match exactly, including case.
	 * A value that fails to parse is logged, and the field keeps its earlier value.
	 */
	private void processData(AccountTemplate accTemplate, String name, String val)
	{		
		Boolean boolVal;
		Variant v;
		
		switch(name)
		{
			case "enabled":			
			{
				boolVal = parseBoolean(val, "processData", "enabled");
			
				if(boolVal != null)
					accTemplate.setAutoEnable(boolVal);			
				break;
			}
			// The same text becomes the template's display name and the prefilled account name.
			case "providerName":
				accTemplate.setName(val);
				
				// Add same as prefilled name to account template
				accTemplate.set(EAccountSetting.AccountName, val);				
				break;
				
			case "iconUrl":
				accTemplate.setIconUrl(val);
				break;
				
			case "domain":
				accTemplate.set(EAccountSetting.Domain, val);
				break;
				
			// true shows the Domain field as Enabled on the add-account screen, and false hides
			// it. authNameAskUser below works the same way for AuthName.
			case "domainAskUser":
			{
				boolVal = parseBoolean(val, "processData", "domainAskUser");

				if(boolVal != null)
					accTemplate.setVisibilityForAdd(EGuiElement.Domain, 
							boolVal ? EGuiVisibility.Enabled : EGuiVisibility.Hidden);
				break;
			}				
			case "outboundProxy":
				accTemplate.set(EAccountSetting.OutProxy, val);
				break;
				
			case "authNameAskUser":
			{
				boolVal = parseBoolean(val, "processData", "authNameAskUser");
				
				if(boolVal != null)
					accTemplate.setVisibilityForAdd(EGuiElement.AuthName, 
							boolVal ? EGuiVisibility.Enabled : EGuiVisibility.Hidden);
			
				break;
			}
			case "vmNumber":
				accTemplate.set(EAccountSetting.VMNumber, val);
				break;
				
			case "dtmfMethod":
			{
				// The integer is used as an index into EDtmfType.values() and stored as that
				// constant's name. For example, "1" stores values()[1].name(). An index out of
				// range throws inside the try block, so the setting is left unchanged.
				v = new Variant(EVariantType.eInt, val);
				if(v.isValid())
				{
					int valInt = v.getInt();
					EDtmfType dtmfType = null;
					
					try
					{
						dtmfType = EDtmfType.values()[valInt];
					}
					catch(Exception e)
					{
						Log.e(TAG, "Unknown SIP transport type: " + val);													
					}
					
					if(dtmfType != null)
					{
						accTemplate.set(EAccountSetting.DtmfType, dtmfType.name());													
					}					
				}				
				break;
			}
								
			case "stunDnsSrv":
			{
				boolVal = parseBoolean(val, "processData", "stunDnsSrv");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseDnsSrv, boolVal);				
				break;
			}	
			
			case "globalIp":
			{
				boolVal = parseBoolean(val, "processData", "globalIp");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.GlobalIP, boolVal);
				break;
			}	
			
			case "globalIp3G":
			{
				boolVal = parseBoolean(val, "processData", "globalIp3G");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.GlobalIP3G, boolVal);
				break;
			}	
			
			// useICE and useIceMediaWifi both write UseIceWifi, and useStun and useStunMediaWifi
			// both write UseStunWifi. The mobile variants share settings in the same way.
			// Whichever element comes later in the document wins.
			case "useICE":				
			{
				boolVal = parseBoolean(val, "processData", "useICE");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseIceWifi, boolVal);
				break;
			}	
			
			case "useICE3G":
			{
				boolVal = parseBoolean(val, "processData", "useICE3G");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseIceMobile, boolVal);
				break;
			}	
			
			case "useStun":
			{
				boolVal = parseBoolean(val, "processData", "useStun");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseStunWifi, boolVal);
				break;
			}	
			
			case "useStun3G":
			{
				boolVal = parseBoolean(val, "processData", "useStun3G");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseStunMobile, boolVal);
				break;
			}	
			
			case "stunServer":
				accTemplate.set(EAccountSetting.StunTurnSrv, val);
				break;
				
			case "singleRegister":
			{
				boolVal = parseBoolean(val, "processData", "singleRegister");

				if(boolVal != null)
					accTemplate.set(EAccountSetting.SingleReg, boolVal);				
				break;
			}
			
			// One value sets connection reuse for both mobile and Wi-Fi.
			case "connectionReuse":
			{
				boolVal = parseBoolean(val, "processData", "connectionReuse");
				
				if(boolVal != null)
				{
					accTemplate.set(EAccountSetting.ConnectionReuseMobile, boolVal);
					accTemplate.set(EAccountSetting.ConnectionReuseWifi, boolVal);
				}
				break;
			}	
			
			case "regRefreshWifi":
			{
				// A valid integer is stored as the Wi-Fi registration interval, and
				// regRefreshMobile below sets the mobile one. A non-integer value is logged and
				// leaves the interval unchanged.
				v = new Variant(EVariantType.eInt, val);
				
				if(v.isValid())
					accTemplate.set(EAccountSetting.RegInterval, v.getInt());
				else
					Log.e(TAG, "processData - invalid boolean value for name \"regRefreshWifi\"");						

				break;
			}	
			
			case "regRefreshMobile":
			{
				v = new Variant(EVariantType.eInt, val);
				
				if(v.isValid())
					accTemplate.set(EAccountSetting.RegIntervalMobile, v.getInt());
				else
					Log.e(TAG, "processData - invalid boolean value for name \"regRefreshMobile\"");						

				break;				
			}

			// Both spellings are accepted and set the same EnablePRACK setting.
			case "enablePrack":
			case "enablePRACK":
			{				
				boolVal = parseBoolean(val, "processData", "enablePrack");
				
				if(boolVal != null)
					accTemplate.set(EAccountSetting.EnablePRACK, boolVal);				
				break;
			}
			
			case "enableRPortWifi":
			{
				boolVal = parseBoolean(val, "processData", "enableRPortWifi");
				
				if(boolVal != null)
					accTemplate.set(EAccountSetting.RPortWifi, boolVal);				
				break;
			}
						
			case "enableRPortMobile":
			{
				boolVal = parseBoolean(val, "processData", "enableRPortMobile");
				
				if(boolVal != null)
					accTemplate.set(EAccountSetting.RPortMobile, boolVal);				
				break;
			}	
			
			case "sipTransport":
			{ 
				// Works like dtmfMethod: the integer indexes ESipTransportType.values(), the
				// constant's name is stored, and an index out of range leaves SipTransport
				// unchanged.
				v = new Variant(EVariantType.eInt, val);
				
				if(v.isValid())
				{
					int valInt = v.getInt();
					ESipTransportType transportType = null;
					
					try
					{
						transportType = ESipTransportType.values()[valInt];
					}
					catch(Exception e)
					{
						Log.e(TAG, "Unknown SIP transport type: " + val);													
					}
					
					if(transportType != null)
					{
						accTemplate.set(EAccountSetting.SipTransport, transportType.name());													
					}
				}
				
				break;
			}

			case "registerUrl":
				accTemplate.setRegisterUrl(val);
				break;
				
			case "moreInfo":
				accTemplate.setMoreInfo(val);
				break;
				
			case "shortNote":
				accTemplate.setShortNote(val);
				break;
				
			case "ignoreTlsCertVerify":
			{
				boolVal = parseBoolean(val, "processData", "ignoreTlsCertVerify");
				
				// The value is inverted. ignoreTlsCertVerify="true" stores VerifyTlsCert as false.
				if(boolVal != null)
					accTemplate.set(EAccountSetting.VerifyTlsCert, !boolVal);				
				break;
			}
			
			case "useIceMediaWifi":
			{
				boolVal = parseBoolean(val, "processData", "useIceMediaWifi");
				
				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseIceWifi, boolVal);				
				break;
			}
			
			case "useIceMediaMobile":
			{
				boolVal = parseBoolean(val, "processData", "useIceMediaMobile");
				
				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseIceMobile, boolVal);				
				break;
			}
			
			case "useStunMediaWifi":
			{
				boolVal = parseBoolean(val, "processData", "useStunMediaWifi");
				
				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseStunWifi, boolVal);				
				break;
			}
			
			case "useStunMediaMobile":
			{
				boolVal = parseBoolean(val, "processData", "useStunMediaMobile");
				
				if(boolVal != null)
					accTemplate.set(EAccountSetting.UseStunMobile, boolVal);				
				break;
			}
			
			default:
				// Unknown names are only logged, so a server may send extra data elements without
				// failing the account.
				Log.e(TAG, "processData - unknown name attribute: " + name);
				break;
				
		}			
	}
	
	/**
	 * Accepts six codec names, matched exactly, and sets the matching cell setting. The caller has
	 * already turned every audio cell codec off, so a codec that is left out or has an invalid
	 * value stays off.
	 */
	private void processCellCodec(AccountTemplate accTemplate, String name, String val)
	{
		Boolean boolVal;
		
		switch(name)
		{
			case "G722":	
				boolVal = parseBoolean(val, "processCellCodec", "G722");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G722Cell, boolVal);
				break;
				
			case "G729":				
				boolVal = parseBoolean(val, "processCellCodec", "G729");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G729Cell, boolVal);
				break;
				
			case "G711a":	
				boolVal = parseBoolean(val, "processCellCodec", "G711a");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G711aCell, boolVal);
				break;
				
			case "G711u":				
				boolVal = parseBoolean(val, "processCellCodec", "G711u");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G711uCell, boolVal);
				break;
				
			case "iLBC":	
				boolVal = parseBoolean(val, "processCellCodec", "iLBC");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.ILBCCell, boolVal);
				break;
				
			case "GSM":	
				boolVal = parseBoolean(val, "processCellCodec", "GSM");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.GSMCell, boolVal);
				break;
				
			default:
				Log.e(TAG, "processCellCodec - unknown name attribute: " + name);
				break;
		}
	}
	
	/**
	 * Wi-Fi counterpart of processCellCodec, with the same six names and the same off-by-default
	 * rule from the caller.
	 */
	private void processWifiCodec(AccountTemplate accTemplate, String name, String val)
	{
		Boolean boolVal;
		
		switch(name)
		{
			case "G722":
			{
				boolVal = parseBoolean(val, "processWifiCodec", "G722");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G722Wifi, boolVal);
				break;
			}
			
			case "G729":
			{
				boolVal = parseBoolean(val, "processWifiCodec", "G729");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G729Wifi, boolVal);
				break;
			}
			
			case "G711a":
			{
				boolVal = parseBoolean(val, "processWifiCodec", "G711a");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G711aWifi, boolVal);
				break;
			}
			
			case "G711u":
			{
				boolVal = parseBoolean(val, "processWifiCodec", "G711u");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.G711uWifi, boolVal);
				break;
			}
			
			case "iLBC":
			{
				boolVal = parseBoolean(val, "processWifiCodec", "iLBC");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.ILBCWifi, boolVal);
				break;
			}
			
			case "GSM":	
			{
				boolVal = parseBoolean(val, "processWifiCodec", "GSM");

				if(boolVal != null)
					accTemplate.setGlobal(ESetting.GSMWifi, boolVal);
				break;
			}
									
			default:
				Log.e(TAG, "processWifiCodec - unknown name attribute: " + name);
				break;
		}
	}
			
	/**
	 * Returns null for any value that Variant cannot read as a boolean, so callers skip the setter
	 * and keep the earlier value. msg and setting are used only in the log text.
	 */
	private Boolean parseBoolean(String val, String msg, String setting)
	{
		Variant v = new Variant(EVariantType.eBoolean, val);
		
		if(v.isValid())
		{
			return v.getBoolean();					
		}
		else
		{
			Log.e(TAG, msg + " - invalid boolean value for name \"" + setting + "\"");
			return null;
		}
	}
	
	private void fireOnItspResult(EItspParserResult result)
	{
		// The observer may be null, and in that case the result is simply dropped.
		if(mItspObserver != null)
		{
			mItspObserver.onItspResult(result);
		}		
	}
	
	/**
	 * Starts as Success. The fetch code changes it only on a failure path, and on those paths
	 * response stays null.
	 */
	private class FetchItspServerResponseResult
	{
		public String response;
		public EItspParserResult result;
		
		public FetchItspServerResponseResult()
		{
			result = EItspParserResult.Success;
		}
	}
	
	/**
	 * Starts as Success with an empty, non-null list, so the caller can always read templates
	 * without a null check.
	 */
	private class ParseItspResponseXmlResult
	{
		public List<AccountTemplate> templates;
		public EItspParserResult result;
		
		public ParseItspResponseXmlResult()
		{
			templates = new ArrayList<AccountTemplate>();
			result = EItspParserResult.Success;
		}
	}
	
	/**
	 * A non-static inner class that keeps a reference to its ItspParser until it finishes. The
	 * annotation only silences the lint warning about this.
	 */
	@SuppressLint("StaticFieldLeak")
	public class RefreshAccTemplatesAsyncTask extends AsyncTask<Void, Void, EItspParserResult> 
	{
		@Override
		protected EItspParserResult doInBackground(Void... param)
		{
			// Runs on AsyncTask's background thread, so all network and XML work stays off the
			// main thread.
			return refreshAccountTemplates();						
		}
		
		@Override
		protected void onPostExecute(EItspParserResult result)
		{
			// Runs on the main thread after doInBackground returns, which is why the observer is
			// always called there.
			refreshAsyncDone(result);						
		}

	}	
	
}
