/*
 * Connects the app to a remote help-desk console and lets that console drive the app. start() runs
 * an HTTP POST authentication on a background thread; if it succeeds, the last non-expired
 * JSESSIONID cookie is sent as a Cookie header when the WebSocket opens. Each incoming text
 * message is deserialized, matched against an ordered list of command objects, and run on its own
 * thread. Changes to the remote-debug feature or provisioning settings rebuild that list and reset
 * the connection state. While a console is attached, phone events become short status texts sent
 * back over the socket, and status changes reach observers through mObservableDelegate.
 */
package com.lanvino.common.controller.remotedebug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents.EPhoneState;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.remotedebug.RemoteDebugMessage.Source;
import com.lanvino.common.controller.remotedebug.RemoteDebugMessage.Type;
import com.lanvino.common.controller.remotedebug.command.AppCommand;
import com.lanvino.common.controller.remotedebug.command.CallCommand;
import com.lanvino.common.controller.remotedebug.command.ConfigCommand;
import com.lanvino.common.controller.remotedebug.command.InitCommand;
import com.lanvino.common.controller.remotedebug.command.LogCommand;
import com.lanvino.common.controller.remotedebug.command.PingCommand;
import com.lanvino.common.controller.remotedebug.command.RemoteDebugCommand;
import com.lanvino.common.controller.remotedebug.command.SnapshotCommand;
import com.lanvino.common.controller.remotedebug.command.SystemCommand;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.observers.ICallStateObserver.ECallStates;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.lanvino.common.util.http.v2.CpcHttpConnection.CpcCookie;
import com.codebutler.android_websockets.WebSocketClient;
import com.codebutler.android_websockets.WebSocketClient.Listener;

import io.reactivex.disposables.Disposable;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import static com.lanvino.common.controller.phone.IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall;
import static com.lanvino.common.observers.ICallStateObserver.ECallStates.STATE_CALLING;
import static com.lanvino.common.observers.ICallStateObserver.ECallStates.STATE_CONFIRMED;
import static com.lanvino.common.observers.ICallStateObserver.ECallStates.STATE_DISCONNECTED;
import static com.lanvino.common.observers.ICallStateObserver.ECallStates.STATE_EARLY;
import static com.lanvino.common.observers.ICallStateObserver.ECallStates.STATE_INCOMING;
import static com.lanvino.common.observers.ICallStateObserver.ECallStates.STATE_ON_HOLD;

/**
 * This class handles communication with Help Desk Assistant server.
 * 
 * Communication with HDA:
 * call http authentication
 * if authentication succeeded (cookie "JSESSIONID" received with HttpReturn code 200)
 * 		call startWebSocket()
 * 		once the web socket is connected set mConnected = true
 * 		use HDA to control the app
 * else auth failed, broadcast Unauthorized status
 * finish
 */

public class RemoteDebugController implements IRemoteDebugCtrlActions, Listener, ISettingsObserver{
	private static final String TAG = "RemoteDebugController";

	/**
	 * Set by createInstance; destroyInstance calls destroy but does not clear this field, so
	 * getInstance keeps returning the same object afterwards.
	 */
	private static RemoteDebugController mInstance;
	private Context mContext;
	private IController mController;
	private SipStackManager mSipStackManager;

	private ISettingsCtrlActions mSettingsController;
	private WebSocketClient mSocket;
	/**
	 * Written as CONNECTING by start and by every fireOnStatusChanged call, which also covers the
	 * statusChanged path.
	 */
	private EHdaConnectionStatus mCurrentConnectionStatus = EHdaConnectionStatus.DISCONNECTED;

	/**
	 * Order matters: getCommand returns the first entry whose check accepts a message. reset
	 * empties the list and initialize refills it.
	 */
	private final List<RemoteDebugCommand> mCommands = new ArrayList<>();

	/**
	 * Each emission stores the SIP stack manager and forces initialize(true), so CallCommand is
	 * only registered once a manager has arrived.
	 */
	private final Disposable mDisposable;
	/**
	 * Cleared by reset and by onDisconnect; commands read and set it through the get/set methods.
	 */
	private String mLastReferenceId = "";

	private SyncObservableDelegate<IRemoteDebugCtrlObserver> mObservableDelegate = new SyncObservableDelegate<>();
	/**
	 * One slot per call, matched by index to the phone controller's call list; reset refills it
	 * with two fresh entries.
	 */
	private final ArrayList<RemoteDebugCallData> mRemoteDebugCallDataList = new ArrayList<>();

	private static final int SECOND = 1000;
	private static final String JSESSIONID_KEY = "JSESSIONID";
	private static final String INIT_COMMAND = "init";

	private Timer mConnectionTimer;
	/**
	 * Lets start refuse a second authentication thread. reset clears it, and a running thread
	 * checks it once the response code arrives, so reset cancels that thread's result.
	 */
	private boolean mOngoingHttpAuthentication;
	/**
	 * Set by onConnect and cleared by reset, onDisconnect and onError; it only says the socket is
	 * open, not that a console is attached.
	 */
	private boolean mConnected;
	private boolean mPoorNetworkQualityShown;
	/**
	 * Changed only through statusChanged: set on CONNECTED_TO_CONSOLE, left alone on UNDEFINED,
	 * cleared for any other status.
	 */
	private boolean mConnectedToConsole;
	/**
	 * reset never clears this, so only the first appExit on an instance reaches the listener.
	 */
	private boolean mAppExitCommandScheduled;

	private IRemoteDebugCtrlActions.HdaAppExitCommandListener mHdaAppExitCommandListener;

	private RemoteDebugController(@NonNull final Context context, IController controller) {
		mContext = context;
		mController = controller;

		mSettingsController = mController.getSettingsCtrl().getEvents();

		// Only these two settings are delivered to onSettingsChanged.
		mSettingsController.attachObserver(this,
				EnumSet.of(ESetting.FeatureRemoteDebug, ESetting.ProvisioningState));

		mDisposable = SipStackManagerInstanceObservable.getObservable()
				.subscribe(sipStackManager -> {
					mSipStackManager = sipStackManager;
					initialize(true);
				}, e -> {
					CrashInDebug.with(TAG, e);
				});
	}
	
	/**
	 * Replaces any existing instance without calling destroy on it.
	 */
	public static void createInstance(Context context, IController controller) {
		mInstance = new RemoteDebugController(context, controller);
	}

	public static void destroyInstance() {
		if(mInstance != null) {
			mInstance.destroy();
		}
	}

	public static RemoteDebugController getInstance() {
	    return mInstance;
	}

	/**
	 * Detaches both observers and disposes the SIP stack subscription; it does not close the
	 * socket or cancel the timer.
	 */
	public void destroy() {
		mSettingsController.detachObserver(this);
		mController.getPhoneCtrl().getObservable().detachObserver(mPhoneListener);
		if (mDisposable != null) {
			mDisposable.dispose();
		}
	}

	/**
	 * With force the state is always rebuilt. Without force it is rebuilt only when there is no
	 * session or the feature is off. Example: force=false, enabled=true, mConnected=true gives
	 * alive=true, so the live session is kept. enabled=false always resets and leaves the command
	 * list empty.
	 */
	private void initialize(boolean force) {
		Log.d(TAG, "initialize: force = " + force);
		boolean enabled = mSettingsController.getBool(ESetting.FeatureRemoteDebug);
		boolean alive = mConnected || mConnectedToConsole;
		
		if(force || !alive || !enabled) {
			reset();
			if (enabled) {
				// reset has just detached the listener, so every rebuild registers it again from a
				// clean state.
				mController.getPhoneCtrl().getObservable().attachWeakObserver(mPhoneListener);

				mCommands.add(new InitCommand(mController, mContext, this));
				mCommands.add(new PingCommand(mController, mContext, this));
				mCommands.add(new SnapshotCommand(mController, mContext, this));
				mCommands.add(new SystemCommand(mController, mContext, this));
				// Without a SIP stack manager, call messages match no command and get a "No such
				// command" reply.
				if (mSipStackManager != null) {
					mCommands.add(new CallCommand(mSipStackManager, mController, mContext, this));
				}
				mCommands.add(new AppCommand(mController, mContext, this));
				mCommands.add(new LogCommand(mController, mContext, this));
				mCommands.add(new ConfigCommand(mController, mContext, this));
			}
		}
	}

	/**
	 * Order of steps: detach the phone listener, close the socket and timer, drop the commands,
	 * then report DISCONNECTED. That report also clears the console flag, so listener callbacks
	 * stop sending. Clearing mOngoingHttpAuthentication afterwards makes a running authentication
	 * discard its response.
	 */
	private void reset() {
		mController.getPhoneCtrl().getObservable().detachObserver(mPhoneListener);
		
		disconnect();
		
		mCommands.clear();
		
		statusChanged(new RemoteDebugStatusMessage(mContext, "", false), EHdaConnectionStatus.DISCONNECTED);
		
		mOngoingHttpAuthentication = false;
		mConnected = false;
		mPoorNetworkQualityShown = false;
		mConnectedToConsole = false;
		mLastReferenceId = ""; //refId from the last received message which requires response

		mRemoteDebugCallDataList.clear();
		// Exactly two slots; the phone listener reads slot i for the i-th entry of the call list.
		mRemoteDebugCallDataList.add(new RemoteDebugCallData());
		mRemoteDebugCallDataList.add(new RemoteDebugCallData());
	}

	/**
	 * No null check on mSocket: when no socket is open, the NullPointerException is caught and
	 * rethrown as RemoteDebugException, as is any serialization or send failure.
	 */
	public synchronized void sendMessage(Type type,
			String content, Source source, String referenceId, String source_id, String target_id) throws RemoteDebugException {
		RemoteDebugMessage msg = new RemoteDebugMessage(type, content, source,
				referenceId, source_id, target_id);


		try {
			mSocket.send2(msg.serialize());
		} catch(Exception e) {
			throw new RemoteDebugException(e.getMessage());
		}
	}
	
	@Override
	public void sendResponse(String content) throws RemoteDebugException {
		// Responses go out with no reference, source or target id.
		sendMessage(Type.RESPONSE, content, Source.MOBILE_CLIENT, null, null, null);

	}

	//Sends through WebSocketClient.send instead of send2;
	//meant for callbacks from other controllers
	private synchronized void sendMessageNewThread(Type type,
												   String content, Source source, String referenceId, String source_id, String target_id) throws RemoteDebugException {
		// Unlike sendMessage, a missing socket makes this a silent no-op rather than an exception.
		RemoteDebugMessage msg = new RemoteDebugMessage(type, content, source,
				referenceId, source_id, target_id);

		try {
			if(mSocket != null) {
				mSocket.send(msg.serialize());
			}
		} catch(Exception e) {
			throw new RemoteDebugException(e.getMessage());
		}
	}

	//Sends through WebSocketClient.send instead of send2;
	//meant for callbacks from other controllers
	@Override
	public void sendResponseNewThread(String content) throws RemoteDebugException {
		sendMessageNewThread(Type.RESPONSE, content, Source.MOBILE_CLIENT, null, null, null);
	}

	@Override
	public void sendError(String content) throws RemoteDebugException {
		sendMessage(Type.ERROR, content, Source.MOBILE_CLIENT, null, null, null);

	}
	
	@Override
	public void sendPing() throws RemoteDebugException {
		// A ping is answered as a RESPONSE message whose content is "ping".
		sendResponse("ping");
	}

	/**
	 * Returns at once while an earlier authentication thread is running. Status is set to
	 * CONNECTING directly, without notifying observers.
	 */
	@Override
	public synchronized void start() {
		Log.d(TAG, "start");
		if(mOngoingHttpAuthentication) {
			return;
		}

		mCurrentConnectionStatus = EHdaConnectionStatus.CONNECTING;
		
		mOngoingHttpAuthentication = true;
		Thread t = new Thread(this::httpAuthentication,"httpAuthenticationThread");
		t.start();	
	}

	@Override
	public synchronized void disconnect() {
		Log.d(TAG, "disconnect");
		stopWebSocket();		
		purgeConnectionTimer();
	}
	

	@Override
	public boolean isConnected() {
		return mConnected;
	}
	
    @SuppressLint("HardwareIds")
	private void httpAuthentication(){
    	CpcHttpConnection conn = null;
    	
    	try {
			Log.d(TAG, "Attempting HTTP authentication");

			String urlString = mSettingsController.getStr(ESetting.RemoteDebugAuthUrl);
			String user = mSettingsController.getStr(ESetting.RemoteDebugAuthUser);
			String password = mSettingsController.getStr(ESetting.RemoteDebugAuthPassword);
			// The setting is in seconds, e.g. 30 becomes 30000 ms.
			int timeout = mSettingsController.getInt(ESetting.RemoteDebugAuthTimeout) * SECOND;
			String userAgent = LocalString.getBrandedString(mContext, mSettingsController.getStr(ESetting.HttpUserAgent));
			// Provisioning username, SPID and the device's Android ID, encoded as an ISO-8859-1
			// query string and passed to handleHttpAuthentication.
			Map<String, String> params = new HashMap<>(3);
			params.put("user", mSettingsController.getStr(ESetting.ProvisioningUsername));
			params.put("spid", mSettingsController.getStr(ESetting.ProvisioningSPID));
			params.put("device", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
			final String paramsStr = HttpBasicUtility.getQuery(params, "ISO-8859-1");

			URL url = new URL(urlString);

			conn = Factories.getHttpClientFactory().newHttpConnection(url);
			conn = HttpBasicUtility.handleHttpAuthentication(conn, user, password, "POST", timeout, userAgent, true, true, paramsStr);

			int responseCode = conn.getResponseCode();
			// reset cleared the flag while the request was pending, so the response is dropped and
			// no status is reported.
			if(!mOngoingHttpAuthentication) {
				Log.d(TAG, "HTTP authentication was canceled");
				return;
			}
			// Shared text for unauthorized outcomes; the default branch replaces it with the code
			// and message, e.g. "403 Forbidden".
			String text = mContext.getString(R.string.tRemoteDebugUnauthorized);
			switch(responseCode) {

			case HttpURLConnection.HTTP_OK:

				Log.d(TAG, "HTTP authentication is OK");
				String jsessionId = "";
				List<CpcCookie> cookies = conn.getCookies();
				Log.d(TAG, "The number of cookies for the current session = " + cookies.size());
				// If several non-expired JSESSIONID cookies are present, the last one in the list
				// wins.
				for (CpcCookie cookie : cookies) {
					Log.d(TAG, "Cookie: name = " + cookie.getName() + ", hasExpired = " + cookie.hasExpired());
					if (!cookie.hasExpired() && cookie.getName().equals(JSESSIONID_KEY)) {
						jsessionId = cookie.getValue();
					}
				}

				if (!TextUtils.isEmpty(jsessionId)) {
					Log.d(TAG, "Valid cookie found");
					// A 200 without a usable cookie is reported as UNAUTHORIZED, the same as a
					// 401.
					startWebSocket(jsessionId);
				} else {
					Log.w(TAG, "Valid JSESSIONID not found.");
					fireOnStatusChanged(new RemoteDebugStatusMessage(mContext, text, false), EHdaConnectionStatus.UNAUTHORIZED);
				}

				break;

			case HttpURLConnection.HTTP_UNAUTHORIZED:

				Log.i(TAG, "Received response code Unauthorized");
				fireOnStatusChanged(new RemoteDebugStatusMessage(mContext, text, false), EHdaConnectionStatus.UNAUTHORIZED);

				break;

			default:

				Log.i(TAG, "Received response code " + responseCode);
				text = responseCode + " " + conn.getResponseMessage();
				fireOnStatusChanged(new RemoteDebugStatusMessage(mContext, text, false), EHdaConnectionStatus.UNAUTHORIZED);

				break;
			}


		} catch (Exception ex) {
			// Any failure lands here, including a malformed URL or an invalid WebSocket URI thrown
			// from startWebSocket, and is reported as ERROR with the exception message.
			Log.e(TAG, "An error has occurred during Help Desk Assistant HTTP authentication. "
							+ Utils.getFormattedStackTraceString(ex), ex);

            fireOnStatusChanged(new RemoteDebugStatusMessage(mContext, ex.getMessage(), false), EHdaConnectionStatus.ERROR);
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		// Reached after every path except the cancelled return, where the flag is already false.
		mOngoingHttpAuthentication = false;
    }

	/**
	 * Calls disconnect first, so any previous socket and connection timer are dropped before the
	 * new client is created. URI.create throws IllegalArgumentException for a malformed URL, and
	 * httpAuthentication's catch turns that into ERROR.
	 */
	private void startWebSocket(String jsessionId) {
		Log.d(TAG, "Starting Web Socket");
		disconnect();
		
		String remoteDebugUrl = mSettingsController.getStr(ESetting.RemoteDebugUrl);
		
		Map<String, String> headers = new HashMap<>(1);
		headers.put("Cookie", JSESSIONID_KEY + "=" + jsessionId);
		Log.d(TAG, "Starting Web Socket, remoteDebugUrl = " + remoteDebugUrl);
		mSocket = new WebSocketClient(URI.create(remoteDebugUrl), this, headers);	
		mSocket.connect(mContext);		 
	}
	
	private void stopWebSocket() {
		Log.d(TAG, "Stop Web Socket");
		if(mSocket != null) {
			mSocket.disconnect();
			// After this, sendMessageNewThread becomes a no-op and sendMessage throws
			// RemoteDebugException.
			mSocket = null;
		}
	}
	
	/**
	 * Empty content returns null without consulting any command, so onMessage replies "No such
	 * command".
	 */
	private RemoteDebugCommand getCommand(RemoteDebugMessage msg) {
		
		if(TextUtils.isEmpty(msg.getContent()) ) {
			return null;
		}
		for (RemoteDebugCommand cmd : mCommands) {
			if(cmd.check(msg)) {
				Log.d(TAG, "Received command: " + msg.getContent());
				return cmd;
			}
		}

		return null;
	}

	/**
	 * The disconnect notice is only shown when a console was attached; otherwise observers get
	 * empty text.
	 */
	private String getRemoteDisconnectedMessageText() {
		if (mConnectedToConsole) {
			return mContext.getString(R.string.tRemoteDebugDisconnected);
		} else {
			return "";
		}
	}
	
	@Override
	public void startConnectionTimer(int timeoutSec) {
		 mConnectionTimer = new Timer();
		 mConnectionTimer.schedule(new TimerTask() {

			@Override
			public void run() {
		       	//
		       	// Timeout expired: drop the socket and report the disconnection
		       	//
			       	
		       		stopWebSocket();
		       		// Arguments are evaluated before statusChanged clears the console flag, so the
		       		// message text still reflects whether a console was attached.
		       		statusChanged(new RemoteDebugStatusMessage(mContext, getRemoteDisconnectedMessageText(), false), EHdaConnectionStatus.DISCONNECTED);
			} 
			    		
		}, timeoutSec * SECOND);
	}
	
	
	/**
	 * cancel drops the pending task and stops the timer thread; purge removes cancelled tasks from
	 * its queue.
	 */
	private void purgeConnectionTimer() {
		if(mConnectionTimer != null) {
			mConnectionTimer.cancel();
			mConnectionTimer.purge();
			mConnectionTimer = null;
		}
	}

	@Override
	public void statusChanged(RemoteDebugStatusMessage msg, EHdaConnectionStatus status) {
		switch (status) {
		case CONNECTED_TO_CONSOLE:
			setConnectedToConsole(true);
			break;
		case UNDEFINED:
			break;
		default:
			setConnectedToConsole(false);
			break;
		}
		fireOnStatusChanged(msg, status);
	}

	private void fireOnStatusChanged(RemoteDebugStatusMessage msg, EHdaConnectionStatus status) {
		// Stored before observers run, so getCurrentConnectionStatus already returns the new value
		// inside their callbacks.
		mCurrentConnectionStatus = status;
		mObservableDelegate.notifyObservers(observer -> observer.onStatusChanged(msg, status));
	}

	@Override
	public void appExit() {
		if (!mAppExitCommandScheduled) {
			mAppExitCommandScheduled = true;
			notifyHdaAppExitCommandListener();
		} else {
			//we should never be here! 
			Log.w(TAG, "We should never be here, seems something went wrong!"); 
		}
		
	}
	
	private void notifyHdaAppExitCommandListener() {
		if (mHdaAppExitCommandListener != null) {
			mHdaAppExitCommandListener.onHdaAppExitCommand();
		} else {
			Log.e(TAG, "HDA App Exit command listener is null!");
		}
	}

	@Override
	public void logSettingsToLog() {
		List<Account> accounts = Controllers.get().accounts
					.getAccounts();
		LogUtils.logSettingsToLog(mContext, Controllers.get().settings,
					accounts);
	}

	 @Override
	  	public void onConnect() {
		   Log.d(TAG, "Connected!");
		   // The socket is open, but no console is attached yet; that comes later through
		   // statusChanged with CONNECTED_TO_CONSOLE.
		   mConnected = true;
		   mPoorNetworkQualityShown = false;
		   try {
			    String content = INIT_COMMAND;
			    Type type = Type.REQUEST;
				String user = mSettingsController.getStr(ESetting.ProvisioningUsername);
	      	  	// The init request carries the provisioning username as its source id. A send
	      	  	// failure is only logged, so the socket stays open.
	      	  	sendMessage(type, content, Source.MOBILE_CLIENT, null, user, null);	      	  	
	      	  	
	      } catch (Exception e) {
	      	  Log.wtf(TAG, "", e);
	      }
		 
	  }

	  @Override
	  	public void onMessage(String message) {	
	      Thread t = null;
		  try {		   		   
		      RemoteDebugMessage msg = RemoteDebugMessage.deserialize(message);

			  RemoteDebugCommand command = getCommand(msg);
			  if (command != null) {
			  	  t = new Thread(command);
			  }else {
			  	  final RemoteDebugMessage finalMessage = msg;
			  	  t = new Thread(()->{
			  		  String content = "No such command: " + finalMessage.getContent() + "\n";
					  try {
			  			  sendResponse(content);
					  } catch (RemoteDebugException e) {
						  Log.w(TAG, "", e);
					  }
				  }, "commandThread");
			  	  Log.w(TAG, String.format("Unrecognized message received %s", message));
			  }
		  } catch (RemoteDebugException e) {
			  t = new Thread(() -> {
				 try {
			 	  	 sendError(e.getMessage());
				 } catch (RemoteDebugException e1) {
					 Log.w(TAG, "", e1);
				 }
			  });
			  Log.w(TAG, "", e);
		  }
	      // This overrides the "commandThread" name set above, so every worker is named
	      // RmtDebugThread.
	      t.setName("RmtDebugThread");
	      t.start();
	  }

	  
	  @Override
	  	public void onMessage(byte[] data) {
	      // BigInteger reads the bytes as signed two's complement, so {0xFF} logs "-1" and leading
	      // zero bytes are not shown.
	      Log.d(TAG, String.format("Got binary message! %s", new BigInteger(data).toString(16)));
	  }

	  
	  @Override
	  	public void onDisconnect(int code, String reason) {
	      Log.d(TAG, String.format(Locale.getDefault(), "Disconnected! Code: %d Reason: %s", code, reason));
		  setLastReferenceId("");
	      disconnect();


		  if(mConnected) {
	      	mConnected = false;
	      	statusChanged(new RemoteDebugStatusMessage(mContext, getRemoteDisconnectedMessageText(), false), getStatusByReason(reason));
	      }

	      mPoorNetworkQualityShown = false;
	  }

	private EHdaConnectionStatus getStatusByReason(String reason) {
		// Switching on a null string throws NullPointerException; any unlisted reason maps to
		// DISCONNECTED.
		switch (reason) {
			case "REASON_SSL":
			case "REASON_REMOTE_DISCONNECT":
				return EHdaConnectionStatus.DISCONNECTED_REMOTELY;
			default:
				return EHdaConnectionStatus.DISCONNECTED;
		}
	}

	  @Override
	  	public void onError(Exception error) {
	      Log.e(TAG, "WebSocketClient Exception", error);
	      fireOnStatusChanged(new RemoteDebugStatusMessage(mContext, error.getMessage(), false), EHdaConnectionStatus.ERROR);
	      disconnect();
		  mConnected = false;
	      mPoorNetworkQualityShown = false;
	  }

		@Override
		public void onSettingsChanged(Set<ESetting> settings) {
			if(settings.contains(ESetting.FeatureRemoteDebug)) {
				initialize(false);
			} else if(settings.contains(ESetting.ProvisioningState)) {
				IProvisioningCtrlActions provEvents = mController.getProvisioningCtrl().getEvents();
				EProvisioningState loginState = provEvents.getLoginState();
				if(loginState == EProvisioningState.LoggedIn || loginState == EProvisioningState.LoggedOut) {
					if(loginState == EProvisioningState.LoggedOut) {
						Log.d(TAG, "User logged out, clear authentication cookies");
						Factories.getHttpClientFactory().clearCookies();
					}
					initialize(true);
				}
			}
		}

		/**
		 * Sends nothing unless the socket is open and a console is attached.
		 */
		private final PhoneObserverAdapter mPhoneListener = new PhoneObserverAdapter() {
			@Override
			public void onPhoneStateChanged(EPhoneState state) {

				// When several calls produce text, only the last non-empty status is sent.
				// Example: call 0 yields "Call started" and call 1 yields "on remote hold", so
				// only "on remote hold" goes out.
				if (isConnected() && isConnectedToConsole()) {
					String response = null;
					ArrayList<CallData> calls = mController.getPhoneCtrl().getEvents().getCallListCopy();
					for (int i = 0; i < calls.size(); ++i) {
						RemoteDebugCallData rdCallData = mRemoteDebugCallDataList.get(i);
						rdCallData.update(calls.get(i), state);
						String status = rdCallData.getStatus();
						if (!TextUtils.isEmpty(status)) {
							response = status;
						}
					}
					if (response != null) {
						try {
							sendResponseNewThread(response);
						} catch (RemoteDebugException e) {
							Log.w(TAG, "", e);
						}
					}
				}
			}

			@Override
			public void onCallRecordingStateChanged(int state) {
				if (isConnected() && isConnectedToConsole()) {
					// recording state 2 is the only one reported
					if (state == 2) {
						// The message text depends only on isTurnOffRecordingPossible.
						boolean recordingPossible = mController.getPhoneCtrl().getEvents().isTurnOffRecordingPossible();
						try {
							sendResponseNewThread(recordingPossible ? "\nrecording in progress" : "\nrecording stopped");
						} catch (RemoteDebugException e) {
							Log.w(TAG, "", e);
						}
					}
				}
			}

			@Override
			public void onPoorNetworkQuality(boolean poorNetworkQuality) {
				if (isConnected() && isConnectedToConsole()) {
					try {
						// Sends only on transitions: the inputs true, true, false produce one
						// "true" and then one "false". Unlike the other callbacks here, this one
						// uses sendResponse.
						if (!mPoorNetworkQualityShown && poorNetworkQuality) {
							sendResponse("poor-network-quality true");
							mPoorNetworkQualityShown = true;
						} else if (mPoorNetworkQualityShown && !poorNetworkQuality) {
							sendResponse("poor-network-quality false");
							mPoorNetworkQualityShown = false;
						}
					} catch (RemoteDebugException e) {
						Log.w(TAG, "", e);
					}
				}
			}
		};

	  private boolean isConnectedToConsole() {
		return mConnectedToConsole;
	  }

	  private void setConnectedToConsole(boolean connectedToConsole) {
			mConnectedToConsole = connectedToConsole;
		}

	@Override
	public EHdaConnectionStatus getCurrentConnectionStatus() {
		return mCurrentConnectionStatus;
	}

	@Override
	public void onSendLogSuccess(String referenceId) {
		try {
			sendResponseNewThread("Log received with refId: " + referenceId);
		} catch (RemoteDebugException e) {
			Log.w(TAG, "", e);
		}
	}

	@Override
	public void onSendLogFailed() {
		// A null message makes onSendLogFailed(String) use the default failure text.
		this.onSendLogFailed(null);
	}

	@Override
	public void onSendLogCanceled() {
		Log.d(TAG, "Send log cancelled");
		try {
			sendResponseNewThread(mContext.getString(R.string.msgSendingLogCancelled));
		} catch (RemoteDebugException e) {
			Log.w(TAG, "", e);
		}
	}

	@Override
	public void onSendLogFailed(String message) {
		// A null or empty message falls back to the string resource.
		String content = TextUtils.isEmpty(message) ?
				mContext.getString(R.string.msgSendingLogFailure) : message;
		try {
			sendResponseNewThread(content);
		} catch (RemoteDebugException e) {
			Log.w(TAG, "", e);
		}
	}

	@Override
	public void onSendLogArchiveCreated() {
		//do nothing
	}

	@Override
	public void onSendLogArchiveCreationFailed() {
			//do nothing
	}

	@Override
	public void setHdaAppExitCommandListener(HdaAppExitCommandListener listener) {
		this.mHdaAppExitCommandListener = listener;
	}

	@Override
	public boolean remoteDebugEnabled() {
		// Needs both the feature flag and a non-empty WebSocket URL; the authentication URL is not
		// checked.
		return mSettingsController.getBool(ESetting.FeatureRemoteDebug) &&
				!TextUtils.isEmpty(mSettingsController.getStr(ESetting.RemoteDebugUrl));
	}

	@Override
	public void setLastReferenceId(String id) {
			this.mLastReferenceId = id;
	}

	@Override
	public String getLastReferenceId() {
		return mLastReferenceId;
	}

	@Override
	public void onBeforeOwnerChange(String newOwnerId) {
		//do nothing
	}

	@Override
	public void onOwnerChanged() {
		//do nothing
	}

	public IObservable<IRemoteDebugCtrlObserver> getObservable() {
		return mObservableDelegate;
	}

	/**
	 * Holds one call slot's state between updates, so transitions are detected against that slot's
	 * previous update rather than against other calls.
	 */
	private static class RemoteDebugCallData {
		private boolean mIsLocalHoldSwitched;
		private boolean mIsRemoteHoldSwitched;
		private boolean mOnRemoteHold;
		private boolean mOnLocalHold;
		private boolean mCallStateChanged;
		private ECallStates mPrevCallState;
		private boolean mPhoneStateChanged;
		private EPhoneState mPrevPhoneState;
		private ECallStates mNewCallState;
		private EPhoneState mNewPhoneState;
		private boolean mIsVideo;
		public void update(CallData callData, EPhoneState phoneState) {

			// A null call leaves every field unchanged, so the next getStatus repeats the previous
			// text.
			if (callData == null) {
				return;
			}
			mPrevPhoneState = mNewPhoneState;
			mNewPhoneState = phoneState;
			mPrevCallState = callData.getPrevCallState();
			mNewCallState = callData.getCallState();
			mIsVideo = callData.isVideoLocalInited();
			// Only a direct CONFIRMED to ON_HOLD change, or the reverse, counts as a local hold
			// switch.
			mIsLocalHoldSwitched = ((mPrevCallState == STATE_CONFIRMED && mNewCallState == STATE_ON_HOLD) || (mPrevCallState == STATE_ON_HOLD && mNewCallState == STATE_CONFIRMED));
			// Compared with the value from this slot's last update, which starts false; a first
			// update already on remote hold counts as a switch.
			mIsRemoteHoldSwitched = mOnRemoteHold != callData.getRemoteHold();
			mOnRemoteHold = callData.getRemoteHold();
			mOnLocalHold = mNewCallState == STATE_ON_HOLD;

			mCallStateChanged = mPrevCallState != mNewCallState;
			mPhoneStateChanged = mPrevPhoneState != mNewPhoneState;

		}

		/**
		 * Checks run in priority order. Example: prev CONFIRMED, new ON_HOLD gives a changed state
		 * and a local switch, so "on local hold\n". Remote hold is only reported when the call
		 * state did not change.
		 */
		public String getStatus() {
			String text = null;
			if (mNewCallState == STATE_DISCONNECTED) {
				text = "Call Finished\n";
			} else {
				if (mNewCallState == STATE_CONFIRMED || mNewCallState == STATE_ON_HOLD) {

					if (mCallStateChanged) {

						// CONFIRMED --> ON_HOLD/ON_HOLD --> CONFIRMED local call state changes
						if (mIsLocalHoldSwitched) {
							text = mOnLocalHold ? "on local hold\n" : "Call taken off hold\n";
						} else if (mPhoneStateChanged) {
							text = (mIsVideo ? "Video call started" : "Call started") + "\n";
						}
					} else if (mIsRemoteHoldSwitched) {
						text = mOnRemoteHold ? "on remote hold\n" : "Call taken off hold\n";
					}
				} else if (mNewPhoneState == eIncomingVoipCall && (mNewCallState == STATE_EARLY || mNewCallState == STATE_INCOMING)) {
					if (mCallStateChanged && mPhoneStateChanged) {
						text = "Incoming call\n";
					}
				} else if (mNewCallState == STATE_CALLING) {
					text = "Call status Dialing\n";
				}
			}
			return text;
		}
	}
}
