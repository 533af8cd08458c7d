/*
 * Runs the client's provisioning login: it posts an XML request to a provisioning server, parses
 * the XML reply, lets a set of processors write the returned configuration into a settings
 * transaction, and then either commits it and stays logged in or logs out. startRequest hands each
 * login or refresh to an AsyncTask whose background queryServer is followed by handleResponse on
 * the main thread, ending in finishRequestLogIn or finishRequestLogOut. Successful or tolerated
 * outcomes store the next refresh time, which scheduleRefresh posts on a main-looper Handler. The
 * login state is persisted so initialize can resume, refresh or log out at startup.
 */
package com.lanvino.common.controller.provisioning.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.provisioning.core.ProvisioningError.EError;
import com.lanvino.common.controller.provisioning.core.ProvisioningError.EReason;
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest.ERequestState;
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest.ERequestType;
import com.lanvino.common.controller.provisioning.core.processors.AccountListProcessor;
import com.lanvino.common.controller.provisioning.core.processors.AppDataProcessor;
import com.lanvino.common.controller.provisioning.core.processors.BlfDataProcessor;
import com.lanvino.common.controller.provisioning.core.processors.BriaXProcessor;
import com.lanvino.common.controller.provisioning.core.processors.CoreDataProcessor;
import com.lanvino.common.controller.provisioning.core.processors.GuiBehavioursProcessor;
import com.lanvino.common.controller.provisioning.core.processors.GuiDataProcessor;
import com.lanvino.common.controller.provisioning.core.processors.GuiViewListProcessor;
import com.lanvino.common.controller.provisioning.core.processors.IProvisioningXmlProcessor;
import com.lanvino.common.controller.provisioning.core.processors.IntercomDataProcessor;
import com.lanvino.common.controller.provisioning.core.processors.LdapDataProcessor;
import com.lanvino.common.controller.provisioning.core.processors.LoginResponseProcessor;
import com.lanvino.common.controller.provisioning.core.processors.ScaDataProcessor;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.SettingAccount;
import com.lanvino.common.controller.settings.core.types.SettingBoolean;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.INetworkObserver.ENetworkType;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements IProvisioning as a single shared instance obtained through get.
 */
public final class Provisioning implements IProvisioning {

    private static final String TAG = "Provisioning";
    
    /**
     * Observers are only ever called from Runnables posted to mHandler, so state and error
     * notifications always arrive on the main thread.
     */
    private ProvisioningObservers mObservers = new ProvisioningObservers();
    /**
     * Bound to the main looper in the constructor; refresh timers, observer callbacks and the
     * network-return check all run through it.
     */
    private Handler mHandler;
    private WeakReference<Context> mContextRef;
    /**
     * Current login state, mirrored into the ProvisioningState setting by setState, except where
     * initialize assigns it directly.
     */
    private EProvisioningState mState;
    private Settings mSettings;
    private NetworkModule mNetwork;
    /**
     * Most recent request passed to startRequest; a newer request replaces it, and the network
     * observer only resends it while it is still WaitingNetwork.
     */
    private ProvisioningRequest mRequest;
    /**
     * Pending delayed refresh, kept so a later schedule, refresh or logOut can remove it from
     * mHandler before another is posted, and so destroy can remove it.
     */
    private Runnable mRefreshRunnable;
    /**
     * One processor instance per class, filled once by initializeProcessors and looked up by class
     * in handleResponse and applyResponseData.
     */
    private Map<Class<?>, IProvisioningXmlProcessor> mProcessors;
    /**
     * Latest background task, kept so destroy can cancel it.
     */
    private ProvisioningAsyncTask mAsyncTask;
    
    /**
     * Sends the refresh that was postponed while the network was down once the network is back.
     */
    private INetworkObserver mNetworkObserver = new INetworkObserver() {
        public void onNetworkConnected(ENetworkType type, EMobileType mobileType) {
            // Posting moves the check of mRequest onto the main thread, where timed refreshes and
            // handleResponse also run.
            mHandler.post(() -> {
                // Only a refresh parked by startRequest is resent; a finished or in-flight request
                // is left alone.
                if(mRequest != null && mRequest.getState() == ERequestState.WaitingNetwork)
                    startRequest(mRequest);
            });
        }
        public void onNetworkDisconnected() {}
        public void onPhoneStateChanged(EPhoneMonitoring state) {}
    };
    
    private static final Object InitializerLock = new Object();
    /**
     * Created once by get and cleared by destroyInstance.
     */
    private static Provisioning Instance = null;
    
    /**
     * Lazily creates the shared instance, rechecking under InitializerLock so two first callers
     * build only one; the context from the first call is the one kept, and contexts passed later
     * are ignored.
     */
    public static Provisioning get(Context context) {
        if(Instance == null) {
            synchronized (InitializerLock) {
                if(Instance == null) {
                    Instance = new Provisioning(context);
                }
            }
        }
        return Instance;
    }
    
    /**
     * Stops timers and the running task through destroy, then clears the instance so the next get
     * builds a fresh one that reruns initialize.
     */
    public static void destroyInstance() {
        if(Instance != null) {
            Instance.destroy();
            Instance = null;
        }
    }
    
    /**
     * Settings and network are set before initialize because initialize may read settings, change
     * the owner, or start a refresh that checks the network connection.
     */
    private Provisioning(Context context) { 
        mHandler = new Handler(Looper.getMainLooper());
        mProcessors = new HashMap<Class<?>, IProvisioningXmlProcessor>();
        mContextRef = new WeakReference<Context>(context);
        mSettings = BriaGraph.INSTANCE.getSettings();
        mNetwork = BriaGraph.INSTANCE.getNetworkModule();
        mNetwork.attachWeakObserver(mNetworkObserver);
        initializeProcessors();
        initialize();
    }

    /**
     * Afterwards the instance holds no settings, network or context, so no other method may be
     * called on it. cancel(true) also interrupts the background query, and AsyncTask then calls
     * onCancelled instead of onPostExecute, so handleResponse does not run.
     */
    public void destroy() {
        if(mRefreshRunnable != null)
            mHandler.removeCallbacks(mRefreshRunnable);
        if(mAsyncTask != null)
            mAsyncTask.cancel(true);
        
        mSettings = null;
        mNetwork.detachObserver(mNetworkObserver);
        mNetwork = null;
        mContextRef = null;
    }

    /**
     * Registers every processor up front; applyResponseData decides which of them run for a given
     * reply, while LoginResponseProcessor is run on its own by handleResponse.
     */
    private void initializeProcessors() { 
        mProcessors.put(LoginResponseProcessor.class, new LoginResponseProcessor());
        mProcessors.put(CoreDataProcessor.class, new CoreDataProcessor());
        mProcessors.put(AppDataProcessor.class, new AppDataProcessor());
        mProcessors.put(AccountListProcessor.class, new AccountListProcessor());
        mProcessors.put(GuiViewListProcessor.class, new GuiViewListProcessor());
        mProcessors.put(IntercomDataProcessor.class, new IntercomDataProcessor());
        mProcessors.put(BlfDataProcessor.class, new BlfDataProcessor());
        mProcessors.put(ScaDataProcessor.class, new ScaDataProcessor());
        mProcessors.put(LdapDataProcessor.class, new LdapDataProcessor());
        mProcessors.put(GuiBehavioursProcessor.class, new GuiBehavioursProcessor());
        mProcessors.put(GuiDataProcessor.class, new GuiDataProcessor());
        mProcessors.put(BriaXProcessor.class, new BriaXProcessor());
    }
    
    /**
     * Restores the login state at startup. With the provisioning feature off the client counts as
     * logged in without any server. Otherwise only a persisted LoggedIn state is kept; any other
     * persisted value, such as InProgress from a login that never finished, leads to logOut.
     */
    private void initialize() {
        if(mSettings.getBool(ESetting.FeatureProvisioning)) {
            mState = (EProvisioningState) mSettings.getEnum(ESetting.ProvisioningState, EProvisioningState.class);
            
            Log.d(TAG, "initialize() - persisted state: " + mState);
            
            if(mState == EProvisioningState.LoggedIn) {
                boolean autoLogin = mSettings.getBool(ESetting.ProvisioningAutoLogin);
                boolean isPushRegistered = isPushRegistered();       
                boolean loginOnce = mSettings.getBool(ESetting.FeatureProvisioningOnce);
                
                Log.d(TAG, "initialize() - autoLogin: " + autoLogin + " pushRegistered: " + isPushRegistered + " loginOnce: " + loginOnce);
       
                if(loginOnce){
                	Log.d(TAG, "initialize() - login once is active, not doing refreshes");
                	
                	//make sure current settings owner matches the last user that logged in with provisioning
                	String provisioningUsername = mSettings.getStr(ESetting.ProvisioningUsername);
                	// Login-once never sends a refresh, so the owner is realigned here instead of
                	// in refresh; for example owner "a" with ProvisioningUsername "b" switches the
                	// settings owner to "b".
                	if(!mSettings.getOwner().equals(provisioningUsername)){
                		Log.w(TAG, "refresh - settings owner not matching provisioning username, switching owner to: " + provisioningUsername);
                		mSettings.setOwner(mContextRef.get(), provisioningUsername);
                	}
                }else if(autoLogin || isPushRegistered) {
                    // ProvisioningRefreshTime holds an absolute time in milliseconds; a stored 0,
                    // which finishRequestLogIn writes when there is no refresh interval, is always
                    // earlier than now, so this branch refreshes at once.
                    if(System.currentTimeMillis() > mSettings.getLong(ESetting.ProvisioningRefreshTime)) { 
                        //if refresh period has expired, refresh immediately 
                        Log.d(TAG, "initialize() - refresh time expired, refreshing");
                        refresh();
                    }
                    else { //schedule when settings refresh will be executed
                        Log.d(TAG, "initialize() - scheduling refreshing");
                        scheduleRefresh();
                    }
                }
                else{ //in any other case - log out
                    logOut();
                }
            }
            else {
                logOut();
            }
        }
        else {
            // Assigned directly instead of through setState, so the ProvisioningState setting is
            // not written and observers are not notified.
            mState = EProvisioningState.LoggedIn;
        }  
    }

    /**
     * True if the global PushRegistered flag is set or any configured account has IsPushActive.
     * Account settings are found by building their names, so MaxAccounts 3 checks Account0,
     * Account1 and Account2; ESetting.valueOf throws IllegalArgumentException for a name with no
     * constant. Empty account slots, where isNull is true, are skipped.
     */
    private boolean isPushRegistered() {
        if(mSettings.getBool(ESetting.PushRegistered))
            return true;
        
        int accountMaxCount = mSettings.getInt(ESetting.MaxAccounts);
        for(int accountNum = 0; accountNum < accountMaxCount; accountNum++) {
            ESetting setting = ESetting.valueOf("Account" + accountNum);
            SettingAccount account = (SettingAccount) mSettings.getSettingValue(setting);
            if(!account.isNull() && ((SettingBoolean)account.getSettings().get(EAccountSetting.IsPushActive)).getValue())
                return true;
        }
        return false;
    }
    
    /**
     * Logs in using the stored ProvisioningRememberPassword setting as the remember-credentials flag.
     */
    @Override
    public void logIn(String username, String password, String serverUrl) {
        logIn(username, password, serverUrl, mSettings.getBool(ESetting.ProvisioningRememberPassword), false);
    }
    
    @Override
    public void logIn(String username, String password, String serverUrl, boolean rememberCredentials) {
        logIn(username, password, serverUrl, rememberCredentials, false);
    }
    
    /**
     * When keepStoredServerUrl is set, the stored server URL is kept in settings instead of the given domain.
     */
    @Override
    public void logIn(String usernameRaw, String password, String serverUrl, boolean rememberCredentials, boolean keepStoredServerUrl) {
        // The credentials are committed to the current owner's settings before the request is
        // sent, so they are kept even if the login later fails; whitespace is trimmed and null
        // inputs stay null.
        Settings.Transaction t = mSettings.startTransaction();
        String username = usernameRaw == null ? null : usernameRaw.trim();
        password = password == null ? null : password.trim();
        String domain = serverUrl == null ? null : serverUrl.trim();
        String storedServerUrl = mSettings.getStr(ESetting.ProvisioningServerUrl);
        t.set(ESetting.ProvisioningUsername, username);
        t.set(ESetting.ProvisioningPassword, password);
        t.set(ESetting.ProvisioningRememberPassword, rememberCredentials);
        // Only the stored setting follows keepStoredServerUrl; the request built below is still
        // sent to the trimmed serverUrl.
        t.set(ESetting.ProvisioningServerUrl, keepStoredServerUrl ? storedServerUrl : domain);
        t.commitUpdates();

        // The XML body is built from the trimmed credentials and the ProvisioningSPID setting.
        String requestData = ProvisioningUtils.generateProvRequestXml(
                mContextRef.get(),
                username,
                password,
                mSettings.getStr(ESetting.ProvisioningSPID));
        ProvisioningRequest request = new ProvisioningRequest(ProvisioningRequest.ERequestType.Login, 
                domain, username, password, requestData, mContextRef.get());
        
        // Observers see InProgress before the task starts; the final state comes from
        // handleResponse.
        setState(EProvisioningState.InProgress);
        startRequest(request);
    }



    @Override
    public void logOut() {
        // Stops any scheduled refresh; a request already running is not cancelled, and its
        // handleResponse still runs when it completes.
        mHandler.removeCallbacks(mRefreshRunnable);
        // The settings owner is switched away from the provisioned user before LoggedOut is
        // published.
        mSettings.setOwner(mContextRef.get(), "");
        setState(EProvisioningState.LoggedOut);
    }
 
    /**
     * Executes a refresh immediately (doesn't schedule the refresh)
     */
    @Override
    public void triggerRefresh() {
        refresh();
    }
    
    @Override
    public void skipLogin() {
    	// Switches to a fixed settings owner and marks the client logged in without contacting any
    	// server; no refresh is scheduled.
    	mSettings.setOwner(mContextRef.get(), "skipuser@skiplogin");
    	setState(EProvisioningState.LoggedIn);
    }

    @Override
    public EProvisioningState getLoginState() {
        return mState;
    }

    @Override
    public void attachObserver(IProvisioningObserver observer) {
        mObservers.attachObserver(observer);
    }

    @Override
    public void detachObserver(IProvisioningObserver observer) {
        mObservers.detachObserver(observer);
    }
    
    /**
     * Only refreshes wait for connectivity; a login is sent even with no network and then fails in
     * queryServer with the NoNetwork reason. A parked refresh stays in mRequest until the network
     * observer resends it. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
     * instead of queueing behind them on the default serial executor.
     */
    private void startRequest(ProvisioningRequest request) {
        mRequest = request;
        //if network is down on refresh request, postpone until network connectivity is established
        if(mRequest.getType() == ERequestType.Refresh && mNetwork.getConnectionType() == ENetworkType.NONE) {
            mRequest.setState(ERequestState.WaitingNetwork);
        }
        else {
            mRequest.setState(ERequestState.SendingRequest);
            mAsyncTask = new ProvisioningAsyncTask();
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRequest);
        }
    }
    
    /**
     * Runs on a background thread and posts the request body up to five times. A 200 reply is read
     * into the request; a 3xx makes the next pass go to its Location header; 404, 408, 503 and any
     * other code below 400 are retried at the same URL; all other codes of 400 or more stop at
     * once. Any exception records ErrorContactingServer with HttpException and returns straight
     * away, skipping the status checks at the end.
     */
    private void queryServer(ProvisioningRequest request) {
        request.setState(ERequestState.SendingRequest);
        request.setResponseData("");
        CpcHttpConnection conn = null;
        URL url;
        int pass = 0;
        // lastUrl is the address each pass connects to; it starts as the server URL and is
        // replaced by every redirect target.
        String lastUrl = request.getServerUrl();
        boolean done = false;
        String ipv6propValue = null;

        //prefer IPv6 addresses when the local address is IPv6
        boolean isIpv6Only = Validator.isValidIpv6Address(mNetwork.getLocalIpAddress(null));
        if(isIpv6Only){
            ipv6propValue = System.getProperty("java.net.preferIPv6Addresses");
            System.setProperty("java.net.preferIPv6Addresses", "true");
        }
        
        while(!done && pass < 5) {
            pass++;
            try {
                Log.d(TAG, "queryServer - sending request to: " + request.getServerUrl());    
                url = new URL(lastUrl);
                conn = Factories.getHttpClientFactory().newHttpConnection(url);
            	// Certificate checks are relaxed when either the ProvisioningIgnoreTlsCertVerify
            	// setting or the client config asks for it.
            	boolean ignoreTlsCertVerify = mSettings.getBool(ESetting.ProvisioningIgnoreTlsCertVerify) ||
            	        ClientConfig.get().shouldForceSslIgnore();
                conn.setCustomCpcCertValidation(ignoreTlsCertVerify);

                
                // Redirects are handled by the loop, so each hop counts toward the five passes and
                // is sent again as a POST with the same body.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("User-Agent", LocalString.getBrandedString(mContextRef.get(), mSettings.getStr(ESetting.HttpUserAgent)));
                conn.setRequestMethod("POST");
                
                // The setting is in seconds and both timeouts apply to every pass; for example 30
                // gives 30000 ms to connect and another 30000 ms to read.
                int timeout = mSettings.getInt(ESetting.ProvisioningTimeoutSeconds) * 1000;
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                
                // With server HTTP auth enabled, every pass, redirected ones included, carries
                // Basic credentials; "user:pass" is Base64-encoded with NO_WRAP so the header
                // value contains no line breaks.
                if(mSettings.getBool(ESetting.ProvisioningServHttpAuth)) {
                    conn.setRequestProperty("Cookie", "SMCHALLENGE=YES");
                    conn.setRequestProperty("Authorization", "Basic " + 
                            Base64.encodeToString((request.getUsername() + ":" + request.getPassword()).getBytes(), Base64.NO_WRAP));
                }

                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/xml");
                // The declared length is the byte count of the same default-charset encoding
                // written below; the two must stay equal or the connection rejects the body.
                conn.setFixedLengthStreamingMode(request.getRequestData().getBytes().length);
                OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                os.write(request.getRequestData().getBytes());
                os.flush();
                os.close();

                request.setHttpResponseCode(conn.getResponseCode());
                
                if(request.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder(4000);
                    // Lines are joined by single newlines with no trailing one, so a body of lines
                    // a and b, each ending in CRLF, becomes a, newline, b.
                    while((line = bufReader.readLine()) != null) {
                        if(sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(line);
                    }
                    bufReader.close();
                    request.setResponseData(sb.toString());
                    done = true;
                }
                else if(request.getHttpResponseCode() >= 300 && request.getHttpResponseCode() < 400) {
                    // If the Location header is missing, lastUrl becomes null and, when passes
                    // remain, the next pass fails in the URL constructor and takes the exception
                    // path.
                    lastUrl = conn.getHeaderField("Location");
                    Log.d(TAG, "queryServer - got redirect to: " + lastUrl);
                }
                //if we receive error codes other than 	:
                //404 (not found), 408 (request timeout) 503 (service unavailable)
                //we are then done, and the provisioning response handler will treat it as an error
                else if(request.getHttpResponseCode() >= 400 &&
                        ( request.getHttpResponseCode() != HttpURLConnection.HTTP_NOT_FOUND && 
                          request.getHttpResponseCode() != HttpURLConnection.HTTP_CLIENT_TIMEOUT ) &&
                          request.getHttpResponseCode() != HttpURLConnection.HTTP_UNAVAILABLE){
                    done = true;
                }
                //for other responses we try again, up to 5 attempts
            }
            catch (Exception e) {
                Log.e(TAG, "queryServer - error performing HTTP post request" + e);
                request.getError().set(EError.ErrorContactingServer, EReason.HttpException, e.toString());
                return;
            }
            finally {
                // Runs on every pass, including the one that returns from the catch block, so each
                // connection is closed.
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }
        
        if(!TextUtils.isEmpty(ipv6propValue))
            System.setProperty("java.net.preferIPv6Addresses", ipv6propValue);
        
        // A non-200 code here covers both a definite error and running out of passes, for example
        // five 503 replies or five redirects. The reason is NoNetwork if connectivity is gone at
        // this moment, Unauthorized for 401, and null otherwise.
        if(request.getHttpResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.e(TAG, "queryServer - unable to retrieve provisioning data, server status code = " + request.getHttpResponseCode());
            if(mNetwork.getConnectionType() == ENetworkType.NONE) {
                request.getError().set(EError.ErrorContactingServer, EReason.NoNetwork, null);
            }
            else {
                if(request.getHttpResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    request.getError().set(EError.ErrorContactingServer, EReason.Unauthorized, null);
                }
                else {
                    request.getError().set(EError.ErrorContactingServer, null, null);
                }
            }
        }
        else {
            Log.d(TAG, "queryServer - received response");
        }
    }

    /**
     * Runs on the main thread through onPostExecute. It parses the reply, opens a settings
     * transaction, chooses between staying logged in and logging out, and records the outcome;
     * every branch ends in exactly one call to finishRequestLogIn or finishRequestLogOut.
     */
    private void handleResponse(ProvisioningRequest request) {
        request.setState(ERequestState.ProcessingResponse);        
        // parse it
        if(!request.getError().isError()) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setIgnoringElementContentWhitespace(true);
                // Entity references in the reply are left unexpanded while parsing.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(new InputSource(new StringReader(request.getResponseData())));
                // normalize merges adjacent text nodes, so processors read each element's text as
                // a single node.
                doc.getDocumentElement().normalize();
                request.setResponseDoc(doc);
            }
            catch (ParserConfigurationException | SAXException | IOException e) {
                Log.e(TAG, "handleResponse - exception while parsing server response xml: " + e, e);
                request.getError().set(EError.ErrorProcessingResponse, EReason.XmlParsingException, null);
            }
        }
        
        // A login uses an owner transaction for the request's username, which finishRequestLogIn
        // commits with commitUpdatesAndSetOwner; a refresh uses a plain transaction on the current
        // settings.
        if(request.getType() == ERequestType.Login) {
            request.setSettings(mSettings.startOwnerTransaction(mContextRef.get(), request.getUsername()));
        }
        else {
            request.setSettings(mSettings.startTransaction());
        }
        // These writes happen even for a failed request, but only finishRequestLogIn commits the
        // transaction, so on the log-out paths this code does not commit them.
        request.getSettings().set(ESetting.ProvisioningUsername, request.getUsername());
        request.getSettings().set(ESetting.ProvisioningPassword, request.getPassword());
        request.getSettings().set(ESetting.ProvisioningServerUrl, request.getServerUrl());
        
        // process response
        if(!request.getError().isError()) {
            try {
                // A failure here becomes ErrorProcessingResponse and sends the request down the
                // failure branch below instead of on to applyResponseData.
                mProcessors.get(LoginResponseProcessor.class).process(request);
            } 
            catch (Exception e) {
                Log.e(TAG, "handleResponse - Error processing login response: " + e, e);
                request.getError().set(EError.ErrorProcessingResponse, EReason.XmlProcessingError, null);
            }
        }
        
        //if http response was OK and there was no error while processing the response
        //let's also check if the server response reports success
        if(request.getHttpResponseCode() == HttpURLConnection.HTTP_OK && !request.getError().isError()) {
            //if response was NOT successful, a refresh stays logged in unless ProvisioningLogoutOnRefreshFailure is set
            if(!request.isResponseSuccess()){
                // On this path the server's message is not passed to observers, and
                // finishRequestLogIn reschedules the next refresh.
                if(request.getType() == ERequestType.Refresh && !request.getSettings().getBool(ESetting.ProvisioningLogoutOnRefreshFailure)){
                    finishRequestLogIn(request, ERequestState.FinishedFailButNotLoggedOut);
                }
                else{
                    // The server's own message becomes the error detail passed to observers.
                    request.getError().set(EError.ErrorFromServer, null, request.getResponseMessage());
                    mHandler.post(() -> mObservers.onProvisioningError(request.getError()));
                    finishRequestLogOut(request);
                }
                
            }else{ //if request was successful
                // Response data is applied only after both the HTTP status and the server's reply
                // report success.
                applyResponseData(request);
                
                if(request.getError().isError()) {  //if error occurred while applying data
                    mHandler.post(() -> mObservers.onProvisioningError(request.getError()));
                    Log.d(TAG, "handleResponse - logging out because of improper response");
                    finishRequestLogOut(request);
                }
                else { //everything went smoothly
               	    //with login once, store the credentials of this successful login
                    if(request.getSettings().getBool(ESetting.FeatureProvisioningOnce)) {
                	    // These stored values are what the login-once check in the failure branch
                	    // compares against, so a later failed login with the same username and
                	    // password can still finish as logged in.
                	    request.getSettings().set(ESetting.StoredProvisioningUsername, request.getUsername());
                	    request.getSettings().set(ESetting.StoredProvisioningPassword, request.getPassword());
                    }
                    finishRequestLogIn(request, ERequestState.FinishedSuccess);
                }
            }  
        }
        else {
            //if there is a grace period set
            long graceLoginExpiration = request.getSettings().getLong(ESetting.ProvisioningLoginExpiration);
            // The expiration is an absolute time set by finishRequestLogIn after a full success,
            // and 0 means no grace period; for example, after a success with a 3600 second grace
            // period, failed requests within the next hour still finish as logged in.
            if(graceLoginExpiration > 0 && graceLoginExpiration > System.currentTimeMillis()) {
                finishRequestLogIn(request, ERequestState.FinishedFailInGracePeriod);
            }
            else { //no grace period set 
            	// With no grace left, a refresh falls back on ProvisioningLogoutOnRefreshFailure,
            	// and a login-once login falls back on both stored credentials matching exactly;
            	// anything else reports the error and logs out.
            	if(request.getType() == ERequestType.Refresh && !request.getSettings().getBool(ESetting.ProvisioningLogoutOnRefreshFailure)){
            		finishRequestLogIn(request, ERequestState.FinishedFailButNotLoggedOut);
            	}
            	else if(request.getSettings().getBool(ESetting.FeatureProvisioningOnce) &&
            			request.getUsername().equals(request.getSettings().getStr(ESetting.StoredProvisioningUsername)) &&
            			request.getPassword().equals(request.getSettings().getStr(ESetting.StoredProvisioningPassword)))
            	{
            		finishRequestLogIn(request, ERequestState.FinishedFailLoginOnceSkip);
            	}
            	else{
                    mHandler.post(() -> mObservers.onProvisioningError(request.getError()));
                    Log.d(TAG, "handleResponse - logging out because of improper response");
                    finishRequestLogOut(request);
            	}
            }
        }
        
        // The outcome is written to mSettings directly, outside the request's transaction and
        // after any owner change or log-out above; every final state other than FinishedSuccess,
        // tolerated ones included, is stored as the last failure.
        ProvisioningRequestInfo info = request.getRequestInfo();
        Log.d(TAG, info.toString(null, "Provisioning info"));
        if(request.getState() == ERequestState.FinishedSuccess) {
            mSettings.set(ESetting.ProvisioningLastSuccessRequest, info);
        }
        else {
            mSettings.set(ESetting.ProvisioningLastFailRequest, info);
        }
        request.cleanup();
    }

    /**
     * Grants or keeps the logged-in state and schedules the next refresh. The
     * ProvisioningRefreshTimeValue interval in milliseconds is made absolute by adding the current
     * time; an interval of 0 stores 0, which scheduleRefresh treats as already past and so
     * schedules nothing.
     */
    private void finishRequestLogIn(ProvisioningRequest request, ERequestState finalState) {
        request.setState(finalState);
        long refreshTime = ProvisioningUtils.getRefreshTimeInterval(
                request.getSettings().getStr(ESetting.ProvisioningRefreshTimeValue));
        if(refreshTime != 0) {
            refreshTime += System.currentTimeMillis();
        }
        request.getSettings().set(ESetting.ProvisioningRefreshTime, refreshTime);
        
        // The grace window restarts only on full success, so tolerated failures cannot extend it;
        // for example 3600 seconds gives now plus 3600000 ms, and 0 turns it off.
        if(finalState == ERequestState.FinishedSuccess) {
            long graceSeconds = request.getSettings().getInt(ESetting.ProvisioningLoginExpireGracePeriod);
            long graceExpiration = graceSeconds != 0 ? System.currentTimeMillis() + graceSeconds * 1000 : 0;
            request.getSettings().set(ESetting.ProvisioningLoginExpiration, graceExpiration);
        }
        
        //finished - logged in
        setState(EProvisioningState.LoggedIn, false, false);
        // The cast matches the transaction type that handleResponse opened for this request type.
        if(request.getType() == ERequestType.Login) {
            ((Settings.OwnerTransaction)request.getSettings()).commitUpdatesAndSetOwner();    
        }
        else {
            ((Settings.Transaction)request.getSettings()).commitUpdates();
        }
        // update=true forces ProvisioningState to be written again after the commit and observers
        // to be notified, even though mState is already LoggedIn from the silent call before the
        // commit, so observers only hear of it once the new settings are committed.
        setState(EProvisioningState.LoggedIn, true, true);
        // scheduleRefresh reads the ProvisioningRefreshTime just committed, through mSettings.
        scheduleRefresh();
    }

    /**
     * Marks the request failed before logOut, so handleResponse records it as the last failure.
     */
    private void finishRequestLogOut(ProvisioningRequest request) {
        request.setState(ERequestState.FinishedFail);
        logOut();
    }

    /**
     * Replaces any pending refresh with one timed from ProvisioningRefreshTime. A time already
     * past, including 0, schedules nothing; for example a refresh time 90000 ms ahead posts
     * refresh with a 90000 ms delay.
     */
    private void scheduleRefresh() {
    	//abort scheduling in case we are only using it once
    	if(mSettings.getBool(ESetting.FeatureProvisioningOnce)){
            Log.d(TAG, "scheduleRefresh() - login once is active, not doing refreshes");
    		return;
    	}
    	
        if(mRefreshRunnable != null) {
            mHandler.removeCallbacks(mRefreshRunnable); 
            mRefreshRunnable = null;
        }
        long refreshTime = mSettings.getLong(ESetting.ProvisioningRefreshTime);
        long diff = refreshTime - System.currentTimeMillis();
        if(diff >= 0) {
            // Kept in the field so the next schedule, refresh or logOut can cancel it.
            mRefreshRunnable = () -> refresh();
            mHandler.postDelayed(mRefreshRunnable, diff);
        }
    }
    
    /**
     * Builds and starts a Refresh request from the stored credentials. The settings owner is first
     * realigned with ProvisioningUsername, so the plain transaction opened in handleResponse
     * writes into that user's settings.
     */
    private void refresh() {
    	//abort refresh in case we are only using it once
    	if(mSettings.getBool(ESetting.FeatureProvisioningOnce)){
            Log.d(TAG, "refresh() - login once is active, not doing refreshes");
    		return;
    	}
    	
        if(mRefreshRunnable != null) {
            mHandler.removeCallbacks(mRefreshRunnable); 
            mRefreshRunnable = null;
        }
        
        //make sure current settings owner matches the last user that logged in with provisioning
    	String username = mSettings.getStr(ESetting.ProvisioningUsername);
    	if(!mSettings.getOwner().equals(username)){
    		Log.w(TAG, "refresh - settings owner not matching provisioning username, switching owner to: " + username);
    		mSettings.setOwner(mContextRef.get(), username);
    	}
    	
        // if refreshUrl is not set - fall back to serverUrl as refresh server
        String timerUrl = mSettings.getStr(ESetting.ProvisioningRefreshUrl);
        String serverUrl = mSettings.getStr(ESetting.ProvisioningServerUrl);
        String refreshUrl = TextUtils.isEmpty(timerUrl) ? serverUrl : timerUrl;
        
        String usernameFromSettings = mSettings.getStr(ESetting.ProvisioningUsername); 
        String passwordFromSettings = mSettings.getStr(ESetting.ProvisioningPassword);
        String requestData = ProvisioningUtils.generateProvRequestXml(
                mContextRef.get(), 
                usernameFromSettings, 
                passwordFromSettings, 
                mSettings.getStr(ESetting.ProvisioningSPID));
        // startRequest may park this request until the network returns instead of sending it.
        ProvisioningRequest request = new ProvisioningRequest(ERequestType.Refresh, 
                refreshUrl, usernameFromSettings, passwordFromSettings, requestData, mContextRef.get());
        startRequest(request);
    }

    private void setState(EProvisioningState newState) {
        setState(newState, true, false);
    }
    
    /**
     * Persists and notifies only on a real change unless update forces it; with notify, the
     * observer callback is posted to mHandler and so runs later on the main thread.
     */
    private void setState(EProvisioningState newState, final boolean notify, final boolean update) {
        if((newState != mState) || update) {
            mState = newState;
            mSettings.set(ESetting.ProvisioningState, newState);
            if(notify)
                mHandler.post(() -> mObservers.onProvisioningStateChanged());
        }
    }
    
    /**
     * Runs the processors in a fixed order over the request's transaction: core data and the
     * account list, then LDAP if enabled, app data, GUI behaviours, GUI data and the GUI view
     * list, then the optional feature processors. Feature flags are read from the transaction, not
     * from mSettings. The first exception stops the rest and becomes ErrorProcessingResponse,
     * which handleResponse turns into a log-out.
     */
    private void applyResponseData(ProvisioningRequest request) {
        try {
            request.setState(ERequestState.ApplyingData);
    
            mProcessors.get(CoreDataProcessor.class).process(request);
            mProcessors.get(AccountListProcessor.class).process(request);
            
            if(request.getSettings().getBool(ESetting.FeatureLdap))
                mProcessors.get(LdapDataProcessor.class).process(request);
            mProcessors.get(AppDataProcessor.class).process(request);
            mProcessors.get(GuiBehavioursProcessor.class).process(request);
            mProcessors.get(GuiDataProcessor.class).process(request);
            mProcessors.get(GuiViewListProcessor.class).process(request);
            
            if(request.getSettings().getBool(ESetting.FeatureX))
                mProcessors.get(BriaXProcessor.class).process(request);
            if(request.getSettings().getBool(ESetting.FeatureIntercom)) 
                mProcessors.get(IntercomDataProcessor.class).process(request);
            if(request.getSettings().getBool(ESetting.FeatureBusyLampField)) 
                mProcessors.get(BlfDataProcessor.class).process(request);
            if(request.getSettings().getBool(ESetting.FeatureSharedCallAppearance))
                mProcessors.get(ScaDataProcessor.class).process(request);
        } 
        catch (Exception e) {
            Log.e(TAG, "applyResponseData - Error processing response: " + e, e);
            request.getError().set(EError.ErrorProcessingResponse, EReason.XmlProcessingError, null);
        }
    }
    
    /**
     * Sends the provisioning request to the server in the background and handles the response on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ProvisioningAsyncTask extends AsyncTask<ProvisioningRequest, Void, ProvisioningRequest> {
        /**
         * queryServer runs on the pool thread and records its result in the request, which is then
         * returned for onPostExecute.
         */
        @Override
        protected ProvisioningRequest doInBackground(ProvisioningRequest... params) {
            queryServer(params[0]);
            return params[0];
        }
        /**
         * onPostExecute runs on the main thread, so all response handling, settings commits and
         * state changes happen there.
         */
        @Override
        protected void onPostExecute(final ProvisioningRequest result) {
            handleResponse(result);
        }
    };    
}
