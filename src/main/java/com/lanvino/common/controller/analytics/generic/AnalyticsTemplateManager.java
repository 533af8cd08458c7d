/*
 * Builds an analytics report as an XML string from a bundled XML template. The template is parsed
 * into a tree of AnalyticsTreeNode, and repeated sections are expanded or removed to match the
 * user's accounts and recent calls. Every attribute and text value is then resolved and written
 * back out through a SAX transformer. Values of the form "#<method>:<argument>" are resolved by
 * getData, which dispatches on the method number to app settings, account settings, database
 * queries, the current database row or custom computed values; any other value is copied
 * unchanged. Resolution relies on shared fields: populateAccounts and populateCalls fill the
 * lists, and the #6 section markers pop their heads into mCurrAccount or mCurrDO, which the #3 and
 * #5 values after them read until the next marker.
 */
package com.lanvino.common.controller.analytics.generic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.analytics.generic.db.AnalyticsDO;
import com.lanvino.common.controller.analytics.generic.db.AnalyticsDatabaseHelper;
import com.lanvino.common.controller.analytics.generic.xml.AnalyticsAttributeData;
import com.lanvino.common.controller.analytics.generic.xml.AnalyticsTreeNode;
import com.lanvino.common.controller.analytics.generic.xml.AnalyticsXmlHandler;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import static com.rendator.sdk.pb.nano.Account.TransportType_TCP;
import static com.rendator.sdk.pb.nano.Account.TransportType_TLS;

public class AnalyticsTemplateManager {

	/**
	 * Method numbers that follow '#' in a template value; getData compares the first token against
	 * these, e.g. "#2:LdapEnabled" selects GET_METHOD_APP_SETTINGS.
	 */
	private static final int GET_METHOD_FROM_UTILS = 1;
	private static final int GET_METHOD_APP_SETTINGS = 2;
	private static final int GET_METHOD_ACC_SETTINGS = 3;
	private static final int GET_METHOD_DB_VALUE = 4;
	private static final int GET_METHOD_HM_VALUE = 5;
	private static final int GET_METHOD_CUSTOM = 6;
	
	private static final String LOG_TAG = "AnalyticsManager";

	/**
	 * Single shared instance created on the first getInstance call; the first caller's context,
	 * controller and helper are kept and later arguments are ignored.
	 */
	private static AnalyticsTemplateManager mInstance;
	/**
	 * Held weakly so the manager does not keep the context alive; the #1 lookups in getData read
	 * it.
	 */
	private WeakReference<Context> mContextRef;
	/**
	 * Per-report work lists filled by populateAccounts and consumed from the front by
	 * getCustomValue as each #6 section marker is resolved, so they are shortened as the report is
	 * built.
	 */
	private List<Account> mSipAccountsList;
	private List<Account> mXmppAccountsList;
	private List<Account> mSmsApiAccountsList;
	private List<String> mAllAccountsNicksList;
	/**
	 * Basic call rows loaded by populateCalls; each CallInfo_ActivityData marker removes the head
	 * and loads the full row for it.
	 */
	private ArrayList<AnalyticsDO> mCallsBasicDOList;
	/**
	 * Account whose section is currently being resolved; set by the SIP and XMPP markers and read
	 * by every #3 value until the next marker.
	 */
	private Account mCurrAccount;
	/**
	 * Database row for the current account-activity or call section; read by #5 values.
	 */
	private AnalyticsDO mCurrDO;
	private final IController mCtrl;
	private final ISettingsCtrlActions mSettingsCtrl;
	private final IAccountsCtrlActions mAccSettingsCtrl;
	private final AnalyticsDatabaseHelper mDbHelper;
	/**
	 * When true, the serialized XML goes through a second transform that indents it by two spaces.
	 */
	private boolean mPrettyXmlPrint = true;

	/**
	 * Looks up the settings and accounts event interfaces once, so ctrl must already expose both
	 * controllers when the instance is created.
	 */
	private AnalyticsTemplateManager(@NonNull Context context, IController ctrl, AnalyticsDatabaseHelper dbHelper){
		mContextRef = new WeakReference<>(context);
		mCtrl = ctrl;
		mSettingsCtrl = ctrl.getSettingsCtrl().getEvents();
		mAccSettingsCtrl = ctrl.getAccountsCtrl().getEvents();
		mDbHelper = dbHelper;
	}
	
	public static AnalyticsTemplateManager getInstance(@NonNull Context context, IController ctrl, AnalyticsDatabaseHelper dbHelper){
		if(mInstance == null){
			mInstance = new AnalyticsTemplateManager(context, ctrl, dbHelper);
		}
		return mInstance;
	}
	
	
	/**
	 * Returns the filled report XML, or null when one of the caught parser or transformer
	 * exceptions occurs. populateAccounts and populateCalls must run before gatherReportData
	 * because they load the lists the #6 markers consume and set the tree to the right number of
	 * sections. calls_limit is handed to the database query that loads calls.
	 */
	public synchronized String parseTemplate(Context context, Integer calls_limit, String userId){
		SAXParserFactory spf;
		SAXParser xmlParser;
		XMLReader xmlReader;
		InputStream xmlInput;
		AnalyticsXmlHandler xmlHandler;
		AnalyticsTreeNode rootNode;
		String resultXml = null;

		try {
			spf = SAXParserFactory.newInstance();
			xmlParser = spf.newSAXParser();
			xmlReader = xmlParser.getXMLReader();
			xmlHandler = new AnalyticsXmlHandler();
			xmlReader.setContentHandler(xmlHandler);
			  
			// The template is an app raw resource; the handler builds the node tree while the
			// reader parses it.
			xmlInput = AndroidUtils.openRawResource(context, R.raw.analytics_report_template);
		    xmlReader.parse(new InputSource(xmlInput));
			rootNode = xmlHandler.getReportTree();
			
			populateAccounts(rootNode, userId);
			populateCalls(rootNode, calls_limit, userId);
			gatherReportData(rootNode, userId);
			

			TransformerFactory tf = TransformerFactory.newInstance();
			// A SAX-capable factory is required because the tree is written as SAX events through
			// a TransformerHandler; otherwise a RuntimeException is thrown, and it is not among
			// the caught types, so it escapes the method.
			if (tf.getFeature(SAXTransformerFactory.FEATURE))
			  {
				SAXTransformerFactory saxTF = (SAXTransformerFactory) tf;
				TransformerHandler th = saxTF.newTransformerHandler();
				StringWriter sw = new StringWriter();
				StreamResult sr = new StreamResult(sw);
				th.setResult(sr);
			    // writeElement recurses from the root, producing the compact XML text in sw.
			    th.startDocument();
			    writeElement(th, rootNode);
			    th.endDocument();
			    sw.flush();
			    sw.close();
			    
			    if(mPrettyXmlPrint){
			    	// Identity transform that re-reads the compact text and re-emits it indented;
			    	// the indent-amount key is an Apache-specific output property, giving two more
			    	// spaces per nesting level.
			    	Transformer transformer = saxTF.newTransformer();
			    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			    	transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	
			    	StreamSource source = new StreamSource(new StringReader(sw.toString()));
			    	StreamResult result = new StreamResult(new StringWriter());
			    	transformer.transform(source, result);
			    	resultXml = result.getWriter().toString();
			    } else {
			    	resultXml = sw.toString();
			    }
			  }
			  else
			    throw new RuntimeException("Did not find a SAX-compatible TransformerFactory.");
			
		} catch (ParserConfigurationException e) {
        	Log.e(LOG_TAG, "parseAnalyticsTemplate - ParserConfigurationException", e);
		} catch (SAXException e) {
        	Log.e(LOG_TAG, "parseAnalyticsTemplate - SAXException", e);
		} catch (IOException e) {
        	Log.e(LOG_TAG, "parseAnalyticsTemplate - IOException", e);
		} catch (TransformerConfigurationException e) {
        	Log.e(LOG_TAG, "parseAnalyticsTemplate - TransformerConfigurationException", e);
		} catch (TransformerException e) {
        	Log.e(LOG_TAG, "parseAnalyticsTemplate - TransformerException", e);
		}
		
    	return resultXml;
	}
	
	/**
	 * Sizes three template sections: one SIP section per SIP account, one XMPP section per XMPP
	 * account and one activity section per nickname. A section is removed when its list is empty.
	 * Otherwise duplicateInParent is called size-1 times, with the template node itself standing
	 * for the first item; for example, three accounts give two calls. Missing template nodes are
	 * only logged.
	 */
	private void populateAccounts(AnalyticsTreeNode rootNode, String userId){
		mSipAccountsList = mAccSettingsCtrl.getAccounts(AccountsFilter.SIP);
		mXmppAccountsList = mAccSettingsCtrl.getAccounts(AccountsFilter.XMPP);
		mSmsApiAccountsList = mAccSettingsCtrl.getAccounts(AccountsFilter.SMSAPI);

		// Must come after the three account lists are set, since checkAccountsNicks compares the
		// nickname count against their sizes.
		mAllAccountsNicksList = mDbHelper.getAllAccountNicknamesForUser(userId);
		checkAccountsNicks();
		
		AnalyticsTreeNode sipSettingsNode = rootNode.findNodeByTemplateValue("#6:SipAccountInfo_SettingsData");
		AnalyticsTreeNode xmppSettingsNode = rootNode.findNodeByTemplateValue("#6:XmppAccountInfo_SettingsData");
		AnalyticsTreeNode accountsActivityNode = rootNode.findNodeByTemplateValue("#6:AccountInfo_ActivityData");
		
		
		if(sipSettingsNode != null){
			if(mSipAccountsList.isEmpty()){
				sipSettingsNode.removeFromParent();
			} else {
				for(int i = 0; i < mSipAccountsList.size()-1; i++){
					sipSettingsNode.duplicateInParent();
				}
			}
		} else {
			Log.w(LOG_TAG, "populateAccounts - no template for SIP account in analytics template");
		}

		if(xmppSettingsNode != null){
			if(mXmppAccountsList.isEmpty()){
				xmppSettingsNode.removeFromParent();
			} else {
				for(int i = 0; i < mXmppAccountsList.size()-1; i++){
					xmppSettingsNode.duplicateInParent();
				}
			}
		} else {
			Log.w(LOG_TAG, "populateAccounts - no template for XMPP account in analytics template");
		}

		if(accountsActivityNode != null){
			if(mAllAccountsNicksList.isEmpty()){
				accountsActivityNode.removeFromParent();
			} else {
				for(int i = 0; i < mAllAccountsNicksList.size()-1; i++){
					accountsActivityNode.duplicateInParent();
				}
			}
		} else {
			Log.w(LOG_TAG, "populateAccounts - no template for account activity data");
		}
	}
	
	//Aligns the account nicknames from the DB with the accounts currently enabled in the app
	private void checkAccountsNicks(){
		int noAccountsInDB = mAllAccountsNicksList.size();
		int enabledAccounts = mSipAccountsList.size() + mXmppAccountsList.size() + mSmsApiAccountsList.size();
		if(noAccountsInDB != enabledAccounts){
			Log.d(LOG_TAG, "checkAccountsNicks - number of enabled accounts does not match accounts from DB (some are disabled?)");
			Log.d(LOG_TAG, "No of accounts in DB: " + noAccountsInDB + "; No of enabled accounts in app: " + enabledAccounts);
		} else {
			//Same number of accounts in app and DB is treated as no difference between the lists
			return;
		}
		
		//Remove non enabled accounts from list based on number of enabled accounts
		if(noAccountsInDB > enabledAccounts){
			Account accountForNick;
			// Walks backward so removing index i does not shift entries not yet visited; e.g. with
			// nicknames [a, b, c] and b disabled, c is kept, then b is removed, leaving [a, c].
			for(int i = mAllAccountsNicksList.size() - 1; i >= 0; i--){
				accountForNick = mAccSettingsCtrl.getAccount(mAllAccountsNicksList.get(i));
				
				//If account doesnt exists or is disabled we remove it from list
				if(accountForNick == null || !accountForNick.isEnabled()){
					mAllAccountsNicksList.remove(i);
				}
			}
		} else { //If we have more enabled accounts than in DB we will have all enabled accounts data 
			// The rebuild order SIP, XMPP, SMS API fixes the order in which activity sections are
			// filled, since getCustomValue takes nicknames from the front.
			mAllAccountsNicksList.clear();
			for(Account acc : mSipAccountsList){
				mAllAccountsNicksList.add(acc.getStr(EAccountSetting.Nickname));
			}
			
			for(Account acc : mXmppAccountsList){
				mAllAccountsNicksList.add(acc.getStr(EAccountSetting.Nickname));
			}
			
			for(Account acc : mSmsApiAccountsList){
				mAllAccountsNicksList.add(acc.getStr(EAccountSetting.Nickname));
			}
		}
	}
	
	/**
	 * Loads up to calls_limit basic call rows and makes one CallInfo section per call in the same
	 * way as populateAccounts. The vqm_report child is marked CDATA before duplicating, so
	 * writeElement wraps its text in a CDATA section.
	 */
	private void populateCalls(AnalyticsTreeNode rootNode, Integer calls_limit, String userId){
		mCallsBasicDOList = mDbHelper.getCallsBasicForUser(userId, calls_limit);
		AnalyticsTreeNode callInfoNode = rootNode.findNodeByTemplateValue("#6:CallInfo_ActivityData");
		if(callInfoNode != null){
			AnalyticsTreeNode vqmReportNode;
			vqmReportNode = callInfoNode.getChildByName("vqm_report");
			if(vqmReportNode != null){
				vqmReportNode.setIsCDATA(true);
			}
			if(mCallsBasicDOList.isEmpty()){
				callInfoNode.removeFromParent();
			} else {
				for(int i = 0; i < mCallsBasicDOList.size()-1; i++){
					callInfoNode.duplicateInParent();
				}
				
				//remove codec, VQM and bluetooth elements that have no data so they will not show if empty
				List<AnalyticsTreeNode> callInfoNodes = callInfoNode.getParent().getChildren();
				String[] dbColumnNames = {
								"videoOutCodec",
								"videoInCodec",
								"vqmReport"
				};
				String[] xmlNodeNames = {
								"videoOut",
								"videoIn",
								"vqm_report"
				};
				
				for(int i = 0; i < callInfoNodes.size(); i++){
					AnalyticsTreeNode callInfoNodeChild = callInfoNodes.get(i);
					AnalyticsDO call = mCallsBasicDOList.get(i);
					for(int j = 0; j < dbColumnNames.length; j++){
						// dbColumnNames[j] and xmlNodeNames[j] are parallel: the column checked
						// decides which child element is removed.
						if(TextUtils.isEmpty(call.getValue(dbColumnNames[j]))){
							AnalyticsTreeNode child = callInfoNodeChild.getChildByName(xmlNodeNames[j]);
							if(child != null){
								child.removeFromParent();
							} else {
								Log.w(LOG_TAG, "populateCalls - no " + xmlNodeNames[j] + " element for calls activity data in template");								
							}
						}
					}
					
					if(TextUtils.isEmpty(call.getValue("bluetoothDevice"))){
						// Located by template value rather than element name, since this node is
						// identified by its #5:bluetoothDevice reference.
						AnalyticsTreeNode bleNode = callInfoNodeChild.findNodeByTemplateValue("#5:bluetoothDevice");
						if(bleNode != null){
							bleNode.removeFromParent();							
						} else {
							Log.w(LOG_TAG, "populateCalls - no bluetoothDevice data for calls activity data in template");								
						}
					}
				}
			}
		} else {
			Log.w(LOG_TAG, "populateAccounts - no template for call activity data");
		}
	}
	
	/**
	 * Visits the tree depth-first in document order: a node's attributes, then its text, then its
	 * children. A marker on a section element's attribute or text is therefore resolved before any
	 * value inside that section, which is what lets the section's #3 and #5 values read the
	 * account or row it selected.
	 */
	private void gatherReportData(AnalyticsTreeNode rootNode, String userId){
		for(AnalyticsAttributeData attr : rootNode.getAtributesList()){
			String value = getData(attr.getTemplateValue(), userId);
			attr.setRealValue(value);
		}
		
		if(!TextUtils.isEmpty(rootNode.getTemplateData())){
			String realData = getData(rootNode.getTemplateData(), userId);
			rootNode.setRealData(realData);
		}
		
		List<AnalyticsTreeNode> children = rootNode.getChildren();
		for(AnalyticsTreeNode element : children){
			gatherReportData(element, userId);
		}
	}
	
	/**
	 * Parses "#<n>:<arg>" by stripping '#', splitting on ':' and parsing n; e.g. "#3:Nickname"
	 * gives method 3 and argument "Nickname". Malformed values return the template with an error
	 * note appended instead of throwing. Values without '#', unknown method numbers and #1
	 * arguments matching none of the four names come back unchanged.
	 */
	private String getData(String templateValue, String userId){
		if(TextUtils.isEmpty(templateValue)){
			return "";
		}
		
		if(templateValue.startsWith("#")){
			if(!templateValue.contains(":")){
				Log.e(LOG_TAG, "getData: value " + templateValue + " is not formatted good");
				return templateValue + " (value_not_good_formatted:no ':' in " + templateValue + ")";
			}
			
			String[] templateToks = templateValue.substring(1).split(":");
			int getMethod;
			try {
				getMethod = Integer.parseInt(templateToks[0]);
			} catch (NumberFormatException ex){
				Log.e(LOG_TAG, "getData: error parsing integer: /'" + templateToks[0] + "/' from " + templateValue);
				return templateValue + " (value_not_good_formatted:error parsing integer " + templateToks[0] + ")";
			}
			
			if(getMethod == GET_METHOD_FROM_UTILS){
				// Matches by substring, so the argument only needs to contain the name.
				if(templateToks[1].contains("getHashedDeviceId")){
					templateValue = Utils.System.getHashedDeviceId(mContextRef.get());
				} else if(templateToks[1].contains("getFullVersion")){
					templateValue = Utils.Build.getFullVersion(mContextRef.get());
				} else if(templateToks[1].contains("getApiLevel")){
					templateValue = String.valueOf(Build.VERSION.SDK_INT);
				} else if(templateToks[1].contains("getDeviceManufacturerAndModel")){
					templateValue = Utils.System.getDeviceManufacturerAndModel();
				}
			} else if(getMethod == GET_METHOD_APP_SETTINGS) {
				templateValue = getSettingValue(templateValue, templateToks[1]);
			} else if(getMethod == GET_METHOD_ACC_SETTINGS) {
				templateValue = getAccSettingValue(templateValue, templateToks[1]);
			} else if(getMethod == GET_METHOD_DB_VALUE){
				templateValue = getDatabaseValue(templateValue, templateToks[1]);
			} else if(getMethod == GET_METHOD_HM_VALUE){
				templateValue = getDBObjectValue(templateValue, templateToks[1]);
			} else if(getMethod == GET_METHOD_CUSTOM){
				templateValue = getCustomValue(userId, templateValue, templateToks[1]);
			}
		}

		return templateValue;
	}
	
	private String getSettingValue(String templateValue, String setting){
		ESetting settingEnum = ESetting.valueOf(setting);
		if(settingEnum == null){
			Log.e(LOG_TAG, "getSettingsValue: Unexpected case, no setting for " + setting);
			return templateValue + "(error: no setting '" + setting + "')";
		} else if ((settingEnum.getType() == null)){
			Log.e(LOG_TAG, "getSettingsValue: Unexpected case, no type for setting " + setting);
			return templateValue + "(error: no type defined for setting '" + setting + "')";
		} else {
			// Resolved through the settings controller and converted to its string form.
			return mSettingsCtrl.getSettingValue(settingEnum).toString();
		}
	}
	
	/**
	 * Needs mCurrAccount from a preceding SIP or XMPP marker. A few names map to fixed strings:
	 * EncryptAudio to Option, Always, BestEffort or None, and the keep-alive values to "true" when
	 * positive. SipTransport is mapped only for AUTO; any other transport value falls through to
	 * the generic lookup, which returns the stored setting's string form.
	 */
	@SuppressLint("DefaultLocale")
	private String getAccSettingValue(String templateValue, String setting){
		EAccountSetting accSettingEnum = null;
		if(mCurrAccount == null){
			Log.e(LOG_TAG, "getAccSettingValue: Unexpected case, no account to get " + setting);
			return templateValue + "(error: no account to get '" + setting + "')";
		}
		
		if(TextUtils.equals(setting, "EncryptAudio")){
			EEncryptAudio encData = (EEncryptAudio) mCurrAccount.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
			if(encData == EEncryptAudio.Optionally) {
				return "Option";
			} else if(encData == EEncryptAudio.Always) {
				return "Always";
			} else if(encData == EEncryptAudio.BestEffort) {
				return "BestEffort";
			} else {
				return "None";
			}
		} else if(TextUtils.equals(setting, "SipTransport")){
			ESipTransportType enumTransportType = (ESipTransportType) mCurrAccount.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
			if(enumTransportType == ESipTransportType.AUTO){
				// AUTO reports the transport actually in use; any value other than TLS or TCP is
				// reported as UDP.
				int transport = mCurrAccount.getActualTransportType();
				if(transport == TransportType_TLS){
					return "TLS";
				} else if (transport == TransportType_TCP){
					return "TCP"; 
				} else {
					return "UDP";
				}
			}
		} else if(TextUtils.equals(setting, "IsKeepAliveWifi")){
			return mCurrAccount.getInt(EAccountSetting.KeepAliveWifi) > 0? "true" : "false";
		} else if(TextUtils.equals(setting, "IsKeepAlive3G")){
			return mCurrAccount.getInt(EAccountSetting.KeepAlive3G) > 0? "true" : "false";
		}
		
		// An unknown name makes valueOf throw IllegalArgumentException, which is caught and turned
		// into an error note.
		try{
			accSettingEnum = EAccountSetting.valueOf(setting);
		} catch (IllegalArgumentException ex){
			Log.e(LOG_TAG, "getAccSettingValue: Unexpected case, no account setting for " + setting);
			return templateValue + "(error: no account setting '" + setting + "')";
		}
		
		if ((accSettingEnum.getType() == null)){
			Log.e(LOG_TAG, "getAccSettingValue: Unexpected case, no type for account setting " + setting);
			return templateValue + "(error: no type defined for account setting '" + setting + "')";
		} else {
			return mCurrAccount.getAccountSettings().get(accSettingEnum).toString();
		}
	}
	
	/**
	 * Expects "table.column where conditions", e.g. "calls.duration where id=5": table calls,
	 * column duration, where "id=?" with argument "5". Each condition's right-hand side is moved
	 * into whereValues and replaced by '?' in the where text, so the helper receives a
	 * parameterised clause.
	 */
	private String getDatabaseValue(String templateValue, String whereString){
		if(!whereString.contains(" where ")){
			Log.e(LOG_TAG, "getDatabaseValue: Unexpected case, expression has no where part: " + templateValue);
			return templateValue + " (error, no where part)";
		}
		
		String[] whereParts = whereString.split(" where ");
		String dbItem = whereParts[0];
		String where = whereParts[1];
		String[] dbParts;
		
		if(dbItem.contains(".")){
			dbParts = dbItem.split("\\.");
		} else {
			Log.e(LOG_TAG, "getDatabaseValue: Unexpected case, path not well formated " + templateValue);
			return templateValue + " (error, path not well formated)";
		}
		
		String table = dbParts[0];
		String column = dbParts[1];
		String[] conditions = where.split("(?i)and|or");//"and" and "or" can be uppercase

		String[] whereValues = new String[conditions.length];
		String[] whereValuesParts;
		int i = 0;
		for(String val : conditions){
			whereValuesParts = val.trim().split("=|<>|<|>|!=");//if is less then 2 condition is wrong
			if(whereValuesParts.length < 2){
				Log.e(LOG_TAG, "getDatabaseValue: Unexpected case, where part not well formated " + templateValue);
				return templateValue + " (error, where part not well formated)";
			}
			// whereValues keeps condition order, matching the order of the '?' placeholders left
			// in where.
			whereValues[i++] = whereValuesParts[1];
			where = where.replaceFirst(whereValuesParts[1], "?");
		}
		
		return mDbHelper.getValueFromDB(table, column, where, whereValues);
	}
	
	/**
	 * Reads a column of the current account or call row; a missing column gives an empty string,
	 * so the element is written empty rather than holding "null".
	 */
	private String getDBObjectValue(String templateValue, String item){
		String result = "";
		if(mCurrDO == null){
			result = templateValue + "(error: no DB object to get '" + item + "')";
		} else {
			result = mCurrDO.getValue(item);
			if(result == null){
				result = "";
			}
		}
		return result;
	}

	/**
	 * Computes values that have no single source. The four section markers also advance shared
	 * state: each takes the head of its list into mCurrAccount or mCurrDO and returns a label,
	 * either the nickname or "acc_" plus the call's account id. When a list is already empty, an
	 * error note is returned and the current account or row is cleared.
	 */
	private String getCustomValue(String userId, String templateValue, String item) {
		String value = null;
		
		if(TextUtils.equals(item, "endTime")) {
			value = GenericAnalyticsController.getSecondsFromEpochAsString(new Date());
		} else if(TextUtils.equals(item, "deviceLanguage")) {
			value = Locale.getDefault().getLanguage();
		} else if (TextUtils.equals(item, "timezone")){
			// Keeps only the sign and hours of the zone offset, e.g. "+0200" gives "UTC+02:00" and
			// "-0800" gives "UTC-08:00".
			value = "UTC" + new SimpleDateFormat("Z", Locale.getDefault()).format(new Date()).substring(0, 3) + ":00";
		} else if(TextUtils.equals(item, "directoryConfiguration")){
			// True only when both the LDAP setting and the LDAP feature flag are on.
			value = String.valueOf(mSettingsCtrl.getBool(ESetting.LdapEnabled) && mSettingsCtrl.getBool(ESetting.FeatureLdap));
		} else if(TextUtils.equals(item, "clientPublicIpAddress")){
			value = getLocalIpAddress();
		} else if(TextUtils.equals(item, "SipAccountInfo_SettingsData")){
			if(mSipAccountsList.size() > 0){
				mCurrAccount = mSipAccountsList.get(0);
				mSipAccountsList.remove(0);
				value = mCurrAccount.getStr(EAccountSetting.Nickname);
			} else {
				mCurrAccount = null;
				Log.e(LOG_TAG, "getCustomValue: Unexpected case, no sip account for " + templateValue);
				return templateValue + " (error: no account)";
			}
		} else if(TextUtils.equals(item, "XmppAccountInfo_SettingsData")){
			if(mXmppAccountsList.size() > 0){
				mCurrAccount = mXmppAccountsList.get(0);
				mXmppAccountsList.remove(0);
				value = mCurrAccount.getStr(EAccountSetting.Nickname);
			} else {
				mCurrAccount = null;
				Log.e(LOG_TAG, "getCustomValue: Unexpected case, no xmpp account for " + templateValue);
				return templateValue + " (error: no account)";
			}
		} else if(TextUtils.equals(item, "AccountInfo_ActivityData")){
			if(mAllAccountsNicksList.size() > 0){
				value = mAllAccountsNicksList.get(0);
				mAllAccountsNicksList.remove(0);
				mCurrDO = mDbHelper.getAccountDO(value, userId); 
			} else {
				mCurrDO = null;
				Log.e(LOG_TAG, "getCustomValue: Unexpected case, no account for " + templateValue);
				return templateValue + " (error: no account)";
			}
		} else if(TextUtils.equals(item, "CallInfo_ActivityData")){
			if(mCallsBasicDOList.size() > 0){
				mCurrDO = mCallsBasicDOList.get(0);
				mCallsBasicDOList.remove(0);
				// The basic row is used only for its id; the full row is loaded and becomes the
				// object that #5 values read.
				mCurrDO = mDbHelper.getCallDO(mCurrDO.getValue("id")); 
				if(mCurrDO != null){
					String accountId = mCurrDO.getValue("accountId");
					value = "acc_" + accountId;
				} else {
					value = "no accountId found";
					Log.e(LOG_TAG, "getCustomValue: Unexpected case, no accountId for " + templateValue);
				}
			} else {
				mCurrDO = null;
				Log.e(LOG_TAG, "getCustomValue: Unexpected case, no call for " + templateValue);
				return templateValue + " (error: no call)";
			}
		} else if(TextUtils.equals(item, "numContacts")){
			// Each link in the chain is null-checked first. onErrorReturnItem(0) turns a failed
			// count into 0, and blockingGet waits on the calling thread for the result.
			if(mCtrl != null && mCtrl.getContactsCtrl() != null && mCtrl.getContactsCtrl().getEvents() != null && mCtrl.getContactsCtrl().getEvents().getContactsApi()!= null && mCtrl.getContactsCtrl().getEvents().getContactsApi().count()!= null
					&& mCtrl.getContactsCtrl().getEvents().getContactsApi().count().onErrorReturnItem(0) != null) {
				Integer value1 = mCtrl.getContactsCtrl().getEvents().getContactsApi().count().onErrorReturnItem(0).blockingGet();

				value = String.valueOf(value1);
			} else {
				value = "no contact found";
			}
		} else if(TextUtils.equals(item, "numContactsWithPresence")){
			value =  String.valueOf(mCtrl.getBuddyCtrl().getEvents().getNumberOfContactsWithPresence());
		} else {
			value = templateValue + "(not implemented)";

			Log.w(LOG_TAG, "getCustomValue: custom value '" + item + "' not implemented");
		}
		return value;
	}
	
	/**
	 * Writes a node and its subtree as SAX events. Attributes carry their resolved values and are
	 * passed as null when the node has none; text is written only when non-empty. A SAXException
	 * is logged and the rest of that element is skipped, while the caller continues with the next
	 * sibling.
	 */
	private void writeElement(TransformerHandler transFormHandler, AnalyticsTreeNode node) {
		try {
			AttributesImpl atts = null;
			if(!node.getAtributesList().isEmpty()){
				atts = new AttributesImpl();
				for(AnalyticsAttributeData attr : node.getAtributesList()){
					atts.addAttribute("", "", attr.getName(), "", attr.getRealValue()); //Named attributes. The first three are the Namespace, local name and qualified name, and the last is the String form of the value.
				}
			}
			transFormHandler.startElement("", "", node.getElementName(), atts);
			
			if(!TextUtils.isEmpty(node.getRealData())){
				// The CDATA events make the transformer emit the text as a CDATA section instead
				// of escaping its markup characters.
				if(node.isCDATA()){
					transFormHandler.startCDATA();
				}
                char[] dataChars = node.getRealData().toCharArray();
                transFormHandler.characters(dataChars, 0, dataChars.length);
				if(node.isCDATA()){
					transFormHandler.endCDATA();
				}
			}
			
			List<AnalyticsTreeNode> children = node.getChildren();
			for(AnalyticsTreeNode element : children){
				writeElement(transFormHandler, element);
			}
			transFormHandler.endElement("", "", node.getElementName());
		} catch (SAXException e) {
			Log.e(LOG_TAG, "writeElement error: ", e);
		}
	}
	
	private String getLocalIpAddress() {
		String ip = "no IP";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
			    NetworkInterface intf = en.nextElement();
			    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
			        InetAddress inetAddress = enumIpAddr.nextElement();
			        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
			            return inetAddress.getHostAddress().toUpperCase(Locale.CANADA);
			        }
			    }
			}
		} catch (SocketException ex) {
			Log.e(LOG_TAG, "getLocalIpAddress error - " + ex.getMessage());
			ip = "error: " + ex.getMessage();
		}
		
		return ip;
	}
	
}
