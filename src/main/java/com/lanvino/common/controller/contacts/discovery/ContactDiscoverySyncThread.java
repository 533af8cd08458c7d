/*
 * Runs one contact discovery sync on a background thread. It builds an XML request listing the
 * controller's pending contact changes and posts it with Basic authentication to the configured
 * discovery URL. It then parses the returned revision and numbers and hands them to the controller
 * to merge. doInBackground holds the controller's lock for the whole run and checks for
 * cancellation between steps, returning false as soon as the task is cancelled. The outcome
 * reaches the controller on the main thread: onSyncCompleted and fireOnSyncCompleted on success,
 * onOperationCanceled otherwise. Paging values that the controller holds and that each response
 * writes back decide whether a request carries the XML body or only a page parameter.
 */
package com.lanvino.common.controller.contacts.discovery;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The result is true only when the response parsed and the controller's mergeLists call returned
 * true.
 */
public class ContactDiscoverySyncThread extends AsyncTask<Void, Void, Boolean> {
	
	private final String LOG_TAG = "ContactDiscoverySyncThread";

	/**
	 * Held weakly so a queued or running task does not keep the Context alive; get() can return
	 * null once the Context has been collected.
	 */
	private WeakReference<Context> mContextRef;
	private ContactDiscoveryController mController;
	private int mTaskId;
	private ISettingsCtrlActions mSettings;
	/**
	 * Replaced in the constructor by the ContactDiscoveryMaxEntries setting, so 500 holds only
	 * until then.
	 */
	private int maxBatch = 500;
	
	/**
	 * A number as returned by the server, with its address in aor; a null or blank aor marks it
	 * deleted, e.g. new Number("123", " ") has deleted set to true. Equality and hashing look only
	 * at num, so aor and deleted play no part when Numbers meet in a set.
	 */
	public static class Number {
		
		public String num;
		public String aor;
		public boolean deleted;
		public Number(String num, String aor) {
			this.num = num;
			this.aor = aor;
			this.deleted = false;
			if( aor == null || aor.trim().isEmpty() ) {
				this.deleted = true;
			}
		}
		
		@Override
		public int hashCode() {
			return num.hashCode();
		}
		
	    @Override
	    public boolean equals(Object o) {
	        if (o instanceof Number) {
	        	Number other = (Number) o;
	            return (this.num.equalsIgnoreCase(other.num));
	        } else {
	            return false;
	        }
	    }
	    
	    public String toString() {
	    	return num+" <"+aor+">";
	    }
	}
	
	public ContactDiscoverySyncThread(@NonNull Context context, ContactDiscoveryController controller, ISettingsCtrlActions settings) {
		mContextRef = new WeakReference<Context>(context);
		this.mController = controller;
		this.mSettings = settings;
		
		this.maxBatch = mSettings.getInt(ESetting.ContactDiscoveryMaxEntries);
		
		// The id only tags this task's log lines; it is built from random factors, so two tasks
		// can get the same id.
		this.mTaskId = (int) (System.currentTimeMillis()/1000*Math.random()*Math.random());
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Log.d(LOG_TAG, "Starting sync thread... TaskID = @"+this.mTaskId);
		// Holding the controller's lock for the whole run keeps this task's reading of the delta
		// and the later merge from interleaving with other code that locks on the same object.
		synchronized(this.mController.getLock()) {
			if( this.isCancelled() )
				return false;
			
			// A null or empty delta is treated as a full discovery: the request then carries no
			// numbers, and its contacts element is self-closed further down.
			boolean isFullDiscovery = true;
			if( this.mController.getDelta() != null && !this.mController.getDelta().isEmpty() ) {
				isFullDiscovery = false;
			}
			
			if( this.isCancelled() )
				return false;
			
			String deviceid = Utils.System.getHashedDeviceId(this.mContextRef.get());
			String spid = this.mSettings.getStr(ESetting.ProvisioningSPID);
			long lastRevision = this.mSettings.getLong(ESetting.ContactDiscoveryLocalRevision);

			// A blank ProvisioningSPID is turned into "", so the spid element is left out of the
			// request.
			if( spid == null || spid.trim().isEmpty() ) {
				spid = "";
			}
			
			if( this.isCancelled() )
				return false;
			
			// Collects exactly the delta entries written into this request, which can be fewer
			// than the whole delta, so the merge sees only what was actually sent.
			Set<ContactPair> processedNumbers = new HashSet<ContactPair>();
			XmlCreator xml = new XmlCreator(null);
			xml.clear();
			xml.addHeader();
			
			List<String[]> xmlAttrs = new ArrayList<String[]>();
			xmlAttrs.add(new String[] { "version", "1.0" } );
	 		xml.openTagWithAttributes("cpc_contact_discovery_request", xmlAttrs);
	 	    	xml.openTag("uuid");
	 	    		xml.addData(deviceid.trim());
	 	    	xml.closeTag();
	 	    	
	 	    	if( !TextUtils.isEmpty(spid) ) {
	 	    		xml.openTag("spid");
	 	    			xml.addData(spid);
	 	    		xml.closeTag();
	 	    	}
 	    	
	 	    	if( this.isCancelled() )
		    		return false;
	 	    	
	 	    	xmlAttrs = new ArrayList<String[]>();
	 	    	// The stored local revision becomes an attribute, e.g. a revision of 42 is written
	 	    	// as <contacts last_revision="42">.
	 	    	xmlAttrs.add(new String[] { "last_revision", ""+lastRevision } );
	 	    	xml.openTagWithAttributes("contacts", xmlAttrs);
	 	    		int batch = 0;
	 	    		Set<ContactPair> delta = this.mController.getDelta();
	 	    		if( delta == null ) {
	 	    			delta = new HashSet<ContactPair>();
		 	    	}
	 	    		for(ContactPair c : delta) {
		 	    		// ADD and EDIT both go out as a plain number element; DELETE adds
		 	    		// state="deleted" to mark a removal.
		 	    		if( c.second == ContactDiscoveryController.EDeltaType.ADD || c.second == ContactDiscoveryController.EDeltaType.EDIT) {
		 		 	    	xml.openTag("number");
		 		 	    }
		 	    		else if( c.second == ContactDiscoveryController.EDeltaType.DELETE ) {
		 	    			xmlAttrs = new ArrayList<String[]>();
		 		 	    	xmlAttrs.add(new String[] { "state", "deleted" } );
		 		 	    	xml.openTagWithAttributes("number", xmlAttrs);
		 	    		}
		 	    		xml.addData(c.first);
		 	    		xml.closeTag();
 			    		processedNumbers.add(c);
 			    		batch++;
 			    		
 			    		// The limit is checked only after the entry is added. At most maxBatch
 			    		// entries are sent, but one still goes out when maxBatch is 0 or less.
 			    		// E.g. with maxBatch 500 and 700 delta entries, 500 are sent and the other
 			    		// 200 are left out of this request.
 			    		if( batch >= this.maxBatch )
 			    			break;
 			    		
 			    		// Breaking here still closes the XML, but the cancellation check after it
 			    		// returns false before anything is sent.
 			    		if( this.isCancelled() )
 		 		    		break;
 	 	    		}
	 	    	// Closes contacts and then the root element, popping the creator's tag stack from
	 	    	// the innermost tag outward.
	 	    	xml.closeTag();
			xml.closeTag();
			
			Log.d(LOG_TAG, "XML created, "+delta.size()+" numbers included.");
			
			if( this.isCancelled() )
	    		return false;
			
	 	   String body = xml.toString();
	 	   // Without a delta the contacts element is sent self-closed
	 	   if( isFullDiscovery ) {
	 		   // E.g. <contacts last_revision="42"></contacts> becomes <contacts
	 		   // last_revision="42"/>.
	 		   body = body.replaceFirst("></contacts>", "/>");
	 	   }
            String data = this.sendRequest(body);
            // A null response covers every failure inside sendRequest. A body of "Login Required",
            // in any letter case, also counts as failure, so nothing is merged.
            if( data == null || data.equalsIgnoreCase("Login Required")) {
            	Log.w(LOG_TAG, "Requesting failed. Response: "+data+", "+ (this.isCancelled() ? "" : "not ")+"cancelled");
            	if( data != null )
            		data.equalsIgnoreCase("Login Required");
            	return false;
            }
            return this.parseResponse(data, processedNumbers);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.d(LOG_TAG, "Canceled sync thread... TaskID = @"+this.mTaskId);
		this.mController.onOperationCanceled(this);
	}
	
	@Override
	protected void onPostExecute(Boolean res) {
		Log.d(LOG_TAG, "Finished sync thread... TaskID = @"+this.mTaskId);
		if( this.isCancelled() || !res ) {
			Log.d(LOG_TAG, "Sync failure.");
			this.mController.onOperationCanceled(this);
		}
		else {
			Log.d(LOG_TAG, "Sync success!");
			this.mController.onSyncCompleted();
			this.mController.fireOnSyncCompleted();
		}
	}
	
	/**
	 * Assumes the aor is the first attribute of the number element; with no attributes the aor
	 * is null and the number is marked deleted.
	 */
	private Number readNumber(XmlPullParser parser, String ns, String name) throws XmlPullParserException, IOException {
	    parser.require(XmlPullParser.START_TAG, ns, name);
	    String aor = parser.getAttributeCount() > 0 ? parser.getAttributeValue(0) : null;
	    String att = this.readText(parser);
		return new Number(att, aor);
	}
	
	/**
	 * Rejects a revision of 0 or less and any null input. Otherwise it splits the server's numbers
	 * by their deleted flag and lets the controller merge both sets with the entries sent and the
	 * new revision. The controller's answer becomes the sync result.
	 */
	private synchronized boolean processResponseData(long revision, Set<Number> res, Set<ContactPair> processedNumbers) {
		if( revision <= 0 || res == null || processedNumbers == null )
			return false;
		
		if( this.isCancelled() )
    		return false;
		
		Set<Number> addNums = new HashSet<Number>();
		Set<Number> delNums = new HashSet<Number>();
		
		for(Number num : res) {
			if( num.deleted )
				delNums.add(num);
			else {
				addNums.add(num);
			}
		}
		
		if( this.isCancelled() )
    		return false;
		
		return this.mController.mergeLists(addNums, delNums, processedNumbers, revision);
	}
	
	/**
	 * Consumes a whole element, including any nested ones, by counting start and end tags. E.g.
	 * from <a> in <a><b/></a> the depth goes 1, 2, 1, 0, and the parser stops on </a>. Starting on
	 * anything but a start tag throws, which parseResponse catches as a parse failure.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            depth--;
	            break;
	        case XmlPullParser.START_TAG:
	            depth++;
	            break;
	        }
	    }
	}
	
	/**
	 * Returns the element's text and leaves the parser on its end tag. An element with no text
	 * yields "", and the parser stays on whatever next() returned, normally that end tag.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	    String result = "";
	    if ((parser.next() == XmlPullParser.TEXT)) {
	        result = parser.getText();
	        parser.nextTag();
	    }
	    return result;
	}
	
	/**
	 * Expects a root element whose first child is either refreshTime or contacts. Any exception
	 * thrown while parsing or merging is logged and yields false.
	 */
	private synchronized boolean parseResponse(String data, Set<ContactPair> processedNumbers) {
		boolean status = false;
		InputStream in = null;
		
		try {
			XmlPullParser parser = Xml.newPullParser();
	
			in= new ByteArrayInputStream(data.getBytes("UTF-8"));
			Set<Number> res = new HashSet<Number>();
			
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, "UTF-8");
			// The first call lands on the root start tag; the second, below, lands on the root's
			// first child.
			parser.nextTag();
			
			Log.d(LOG_TAG, "Parser - went into: "+parser.getName());
			parser.nextTag();
			if( parser.getName().equalsIgnoreCase("refreshTime") ) {
				Log.d(LOG_TAG, "Parser - went into: "+parser.getName());
				parser.require(XmlPullParser.START_TAG, null, "refreshTime");
				// A refreshTime that does not parse as a long leaves the stored interval as it
				// was; the value is written back either way.
				String interval = this.readText(parser);
				long refreshInterval = this.mSettings.getLong(ESetting.ContactDiscoveryRefreshInterval);
				try {
					refreshInterval = Long.parseLong(interval);
				}
				catch(Exception e) {
					
				}
				this.mSettings.set(ESetting.ContactDiscoveryRefreshInterval, refreshInterval);
	            
			}
			
			// After readText the parser sits on </refreshTime>, so end tags are stepped over until
			// the next start tag, which must be contacts. Without refreshTime the parser is
			// already there and the loop does nothing.
			while( parser.getEventType() == XmlPullParser.END_TAG ) {
				parser.nextTag();
			}
			parser.require(XmlPullParser.START_TAG, null, "contacts");
			Log.d(LOG_TAG, "Parser - went into: "+parser.getName());
			
			long revision = 0;
			// The first attribute must hold the revision; a missing or non-numeric value throws
			// and ends parsing with false.
			revision = Long.parseLong(parser.getAttributeValue(0));
			
			int totalContacts = -1;
			int currentPage = -1;
			int lastPage = -1;
			// These parse the attribute values; from the first missing or non-numeric value on,
			// the remaining fields stay -1.
			try {
				totalContacts = Integer.parseInt(parser.getAttributeValue(1));
				currentPage = Integer.parseInt(parser.getAttributeValue(2));
				lastPage = Integer.parseInt(parser.getAttributeValue(3));
			}
			catch(Exception e) {
				
			}
			
			this.mController.setCurrentPage(lastPage);
			this.mController.setRemainingContacts(currentPage);
			
			if( totalContacts != -1 ) {
				Log.d(LOG_TAG, "Server batch mode, total contacts: "+totalContacts );
			}
			else {
				Log.d(LOG_TAG, "Server normal mode, parsing contacts");
			}
			
			// Reads children until the end tag of contacts. Whitespace and other non-start events
			// are passed over, number elements are collected, and any other element is skipped
			// whole. A number listed twice keeps only its first occurrence, because HashSet.add
			// leaves an equal element in place.
			while(parser.next() != XmlPullParser.END_TAG) {
				
				if( this.isCancelled() )
		    		return false;
				
				if( parser.getEventType() != XmlPullParser.START_TAG )
					continue;
				
				String name = parser.getName();
	            if( name.equals("number") ) {
	            	Number num = this.readNumber(parser, null, name);
	            	res.add(num);
	            }
	            else {
	            	this.skip(parser);
	            }
			}
			status = this.processResponseData(revision, res, processedNumbers);
		}
		catch(XmlPullParserException ex) {
			Log.w(LOG_TAG, "XML parsing error - ", ex);
		}
		catch(IOException ex) {
			Log.w(LOG_TAG, "XML parsing error - ", ex);
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "XML parsing error - ", ex);
		}
		
		
		// Closing happens after the catches, so it also runs when a parse error was logged.
		if( in != null ) {
			try {
				in.close();
			}
			catch(Exception e) {}
		}
		
		return status;
	}
	   
	/**
	 * Returns the trimmed response body. It returns null when the body, the authorization or the
	 * response is blank, or when any exception occurs. The connection is disconnected in finally
	 * on every path once it exists.
	 */
	private synchronized String sendRequest(String body) {
		CpcHttpConnection conn = null;
		try {
			if( TextUtils.isEmpty(body) || TextUtils.isEmpty(body.trim()) )
				return null;
			
			String authReq = this.getAuthorizationRequest();
			if( TextUtils.isEmpty(authReq) )
				return null;
			
			
			String url = this.mSettings.getStr(ESetting.ContactDiscoveryUrl);
			// A current page of 0 or more makes this a page fetch. E.g. page 2 appends ?page=2,
			// which getFile() keeps when the port is filled in below.
			if( this.mController.getCurrentPage() >= 0 ) {
				url = url+"?page="+this.mController.getCurrentPage();
			}
			
			URL uri = new URL(url);
			// Port 8090 is used when the URL gives none
			if( uri.getPort() == -1 )
			{
				uri = new URL(uri.getProtocol(), uri.getHost(), 8090, uri.getFile());
			}
			conn = Factories.getHttpClientFactory().newHttpConnection(uri);
			conn.setRequestMethod("POST");
			
			conn.setRequestProperty("authorization", authReq);
			conn.setRequestProperty("content-type", "application/xml");
	
			conn.setDoInput(true);
			// Only a request with page -1 writes the XML body; page fetches post no body.
			if( this.mController.getCurrentPage() == -1 ) {
				conn.setDoOutput(true);
				HttpBasicUtility.writeToOutputStream( conn.getOutputStream(), body.trim());
			}
			conn.connect();
			
			String response = HttpBasicUtility.readFromInputStream( conn.getInputStream());
			if( !TextUtils.isEmpty(response) && !TextUtils.isEmpty(response.trim()) ) {
				return response.trim();
			}
			
		} catch (MalformedURLException ex) {
			Log.w(LOG_TAG, "Exception on server POST - ", ex);
		}  catch (IOException e) {
			Log.w(LOG_TAG, "Exception on server POST - ", e);
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Exception on server POST - ", ex);
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	@Nullable
	private String getAuthorizationRequest() {
		
		mController.checkForDiscovery();
		// A missing account, or a blank user name, password or domain, yields null, and
		// sendRequest then sends nothing.
		if( mController.getAccount() == null ) {
			return null;
		}
		
		String userName = this.mController.getAccount().getStr(EAccountSetting.UserName);
		String password = this.mController.getAccount().getStr(EAccountSetting.Password);
		String domain = this.mController.getAccount().getStr(EAccountSetting.Domain);
		
		if( TextUtils.isEmpty(userName) || TextUtils.isEmpty( userName.trim() ))
			return null;
		
		if( TextUtils.isEmpty(password) || TextUtils.isEmpty( password.trim() ))
			return null;
		
		if( TextUtils.isEmpty(domain) || TextUtils.isEmpty( domain.trim() ))
			return null;
		
		// Values are trimmed and joined as user@domain:password, e.g. user, dom and pw give
		// user@dom:pw, which is Base64-encoded after "Basic ". Only the user@domain part is
		// logged.
		String authUser = userName.trim() +"@"+domain.trim();
		Log.i(LOG_TAG, "Authenticate with: ["+authUser+"]");
		
		String auth = authUser + ":"+password.trim();
		
		String header = "Basic " + Base64.encodeBytes( auth.getBytes() );
	    // A header value cannot span lines, so any line break in the encoded text is removed.
	    return header.replace("\n", "");
	}
}
