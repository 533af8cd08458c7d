/*
 * Collects the app's log files into a private zip archive on a background thread, uploads it
 * through a chain of HTTP operations, and reports the outcome to an ISendLogObserver. sendLog
 * starts run(), which posts the archive result to SendLogHandler; the handler runs on the looper
 * of the thread that constructed the SendLog. From there it either starts the regular upload (HEAD
 * check of the log folder, up to two MKDIR levels when needed, then a PUT of the archive) or goes
 * straight to the simplified POST. Each HttpOperation reports back through
 * onHttpOperationSucceeded/Failed, which compare the operation with the stored fields to pick the
 * next step. When the simplified log is enabled it is POSTed after the regular upload ends either
 * way, and both steps share the token and mRegularLogSent. setObserver is needed before sendLog.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.mdm.gd.GoodFileUtils;
import com.lanvino.common.mdm.nomdm.DefaultIOFactory;
import com.lanvino.common.util.http.EHttpOperationType;
import com.lanvino.common.util.http.sendlog.HttpOperation;
import com.lanvino.common.util.http.sendlog.IHttpOperationObserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SendLog implements IHttpOperationObserver, Runnable{
	private static final String LOG_TAG = "SendLog";
	
	private static final String FILE_EXT = ".zip";
	/**
	 * Temporary zip in the app's private files directory; createArchive writes it with
	 * openFileOutput, while sendLogToServer and deleteArchive rebuild its path from
	 * Utils.getFilesDirectory, so both places are expected to name the same file.
	 */
	private static final String ARCHIVE_FILENAME = "Bria-temp" + FILE_EXT; 
	private static final int BUFFER_SIZE = 0x10000;   // 64 kB
		
	private static final String SERVER_URL = "https://logs.vendor.example/androidlogs";
	
	/**
	 * Held weakly so a pending upload does not keep the Context alive.
	 */
	private WeakReference<Context> mContextRef;
	
	private String mStrUsername;
	private String mStrSipDomain;
	private String httpUserAgent;
	private boolean mSendSimplified;
	/**
	 * True only when the constructor flag and mSendSimplified are both set; the archive is still
	 * built, but the regular upload is skipped and only the system log file is POSTed.
	 */
	private boolean mSendToCustomerServer;
	/**
	 * Set when the PUT of the archive succeeds; the simplified POST callbacks read it to choose
	 * between the success and failure messages.
	 */
	private boolean mRegularLogSent;
	
	/**
	 * Simplified POST settings, filled by setParams4SimplifiedLog and validated by
	 * simplifiedLogParametersReady.
	 */
	private String serverURL_4Simplified = null;
	private String domain_4Simplified = null;
	private String user_4Simplified = null;
	private String postUser_4Simplified = null;
	private String postPass_4Simplified = null;
	
	/**
	 * Volatile because cancel() sets it on the caller's thread while the archive thread polls it
	 * inside addFilesToArchive.
	 */
	private volatile boolean mCancelOperation;
	private ISendLogObserver mObserver;
	private Thread mCreateArchiveThread;
	
	/**
	 * Created during construction, so archive results are delivered on that thread's looper, not
	 * on the archive thread.
	 */
	private Handler mHandler = new SendLogHandler(this); 
	
	// HTTP operations
	HttpOperation mCheckLogDirOperation;
	HttpOperation mCreateLogDirOperation1;
	HttpOperation mCreateLogDirOperation2;
	HttpOperation mSendLogOperation;
	HttpOperation mSendSimplifiedLogOperation;

	/**
	 * Names the uploaded archive and appears in the result messages; sendLogToServer creates it,
	 * and sendSimplifiedLogToServer creates one only if it is still null.
	 */
	private String token;

	private static final int MSG_ARCHIVE_CREATED = 1;
	private static final int MSG_ARCHIVE_FAILED = 2;
    private static final int MSG_ARCHIVE_CANCELED = 3;
	
	/** Handles the results of the archive creation thread */
	private static class SendLogHandler extends Handler {
		private final WeakReference<SendLog> mWeakReference;

		public SendLogHandler(SendLog log) {
			mWeakReference = new WeakReference<SendLog>(log);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(LOG_TAG, "handleMessage() msg = " + msg.what);
			super.handleMessage(msg);
			SendLog sendLog = mWeakReference.get();
			if (sendLog != null) {
				switch (msg.what) {
				case MSG_ARCHIVE_CREATED:
					// In customer-server mode the regular upload is skipped and the POST runs
					// directly with mRegularLogSent false; because the constructor only sets
					// mSendToCustomerServer when mSendSimplified is true, the failure branch is
					// reached only if setParams4SimplifiedLog later cleared mSendSimplified.
					if(sendLog.mSendToCustomerServer){
						sendLog.mRegularLogSent = false;
						if(sendLog.mSendSimplified) sendLog.sendSimplifiedLogToServer();
						else sendLog.mObserver.onSendLogFailed();
					}else{
						sendLog.mObserver.onSendLogArchiveCreated();
						sendLog.checkLogDir();
					}
					break;
				case MSG_ARCHIVE_FAILED:
					sendLog.mObserver.onSendLogArchiveCreationFailed();
					break;
                // cancel() has already notified the observer, so nothing more is reported here.
                case MSG_ARCHIVE_CANCELED:
                    break;
				}
			} else {
				Log.e(LOG_TAG, "Error: sendLog is null!");
			}
			
		}
	}

	/** Constructor */
	public SendLog(@NonNull Context context, String username, String sipDomain, String useragent, boolean sendSimplified, boolean sendToCustomerServer) {
		mContextRef = new WeakReference<Context>(context);
		
		mStrUsername = username;
		mStrSipDomain = sipDomain;
		httpUserAgent = useragent;
		mSendSimplified = sendSimplified;
		
		// sending to the customer server only applies when the simplified log is sent
		mSendToCustomerServer = sendToCustomerServer&&mSendSimplified;
	}

	/** Sets observer (who to send notification) */
	public void setObserver(ISendLogObserver observer) {
		mObserver = observer;
	}
	
	public void setParams4SimplifiedLog(String serverURL_4Simplified, String domain_4Simplified, String user_4Simplified, String postUser_4Simplified, String postPass_4Simplified){
		this.serverURL_4Simplified = serverURL_4Simplified;
		this.domain_4Simplified = domain_4Simplified;
		this.user_4Simplified = user_4Simplified;
		this.postUser_4Simplified = postUser_4Simplified;
		this.postPass_4Simplified = postPass_4Simplified;
		
		// An empty domain falls back to the account's SIP domain before the readiness check below,
		// so it never fails that check on its own.
		if(TextUtils.isEmpty(domain_4Simplified)){
			Log.d(LOG_TAG, "setParams4SimplifiedLog() Domain is null, using primary account domain instead: " + mStrSipDomain);
			this.domain_4Simplified = mStrSipDomain;
		}
		
		// This can only switch simplified sending off: any empty required parameter turns
		// mSendSimplified false.
		if(mSendSimplified) mSendSimplified = simplifiedLogParametersReady();
	}
	
	/**
	 * Builds "AppName/domain", with spaces in the app name replaced by underscores and "_unknown"
	 * for an empty domain; for example, "My App" and "example.com" give "My_App/example.com". This
	 * is both the HEAD target and the second MKDIR level.
	 */
	private String getLogPath(){
		StringBuilder logPath = new StringBuilder(Utils.Build.getApplicationName(mContextRef.get()).replace(' ', '_'));
		logPath.append('/');
		logPath.append( mStrSipDomain.length() > 0 ? mStrSipDomain : "_unknown");
		
		return logPath.toString();
	}
	
	/**
	 * Builds "user_deviceId_token.zip", leaving out the device part when the ID cannot be read;
	 * for example, user "user1", no device ID and token "ABCD" give "user1_ABCD.zip"; an empty
	 * username becomes "_unknown".
	 */
	private String getLogName(String tokenStr){
		StringBuilder logName = new StringBuilder(100);

		String deviceId = null;
		try {
			deviceId = Utils.System.getDeviceId(mContextRef.get());
		} catch (Exception e) {
			Log.w(LOG_TAG, "Error: Device ID could not have been acquired.", e);
		}
		
		logName.append( mStrUsername.length() > 0 ? mStrUsername : "_unknown" );
		logName.append('_');
		
		if( deviceId != null ) {
		    logName.append(String.valueOf(deviceId));
			logName.append('_');
		}
		
		logName.append(tokenStr);
		logName.append(FILE_EXT);
		logName.trimToSize();
		
		return logName.toString();
	}
	
	// interface methods
	public boolean sendLog() {
		Log.d(LOG_TAG, "sendLog()");
		if(mObserver == null)
			return false;
		
		mCreateArchiveThread = new Thread(this);
		mCreateArchiveThread.setName("CreateArchiveThread");
		mCreateArchiveThread.start();
		
		return true;
	}

	/**
	 * The archive thread is only flagged and stops at its next check of mCancelOperation. Every
	 * HTTP operation created so far is cancelled; operation fields are never reset, so steps that
	 * already finished are included. The temp archive is deleted for the regular-upload steps, and
	 * the observer is notified once.
	 */
	public boolean cancel() {
		Log.d(LOG_TAG, "cancel()");
		if (mCreateArchiveThread != null && mCreateArchiveThread.isAlive()) {
			mCancelOperation = true;
			mCreateArchiveThread = null;
		}
		
		if (mCheckLogDirOperation != null) {
			mCheckLogDirOperation.cancel();
			deleteArchive(); 
		}
		
		if (mCreateLogDirOperation1 != null) {
			mCreateLogDirOperation1.cancel();
			deleteArchive();
		}
		
		if (mCreateLogDirOperation2 != null) {
			mCreateLogDirOperation2.cancel();
			deleteArchive();
		}
		
		if (mSendLogOperation != null) {
			mSendLogOperation.cancel();
			deleteArchive();
		}
		
		if (mSendSimplifiedLogOperation != null) {
			mSendSimplifiedLogOperation.cancel();
		}
		if (mObserver != null) {
			mObserver.onSendLogCanceled();
		}
		return true;
	}

	// get zip file output stream
	private ZipOutputStream createArchive() throws FileNotFoundException {
		Log.d(LOG_TAG, "createArchive()");
		FileOutputStream fos = mContextRef.get().openFileOutput(ARCHIVE_FILENAME, Context.MODE_PRIVATE);
		BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);		
		
		ZipOutputStream zos = new ZipOutputStream(bos);
	    
        return zos;
	}

	// add files to zip
	private boolean addFilesToArchive(ZipOutputStream zos, List<String> logFiles) throws FileNotFoundException, IOException {
		Log.d(LOG_TAG, "addFilesToArchive() fileCount = " + logFiles.size());
		
		byte[] buffer = new byte[BUFFER_SIZE];
		int length;
        
		for (ListIterator<String> iter = logFiles.listIterator(); iter.hasNext() && (!mCancelOperation); ) {
			String fileName = iter.next();
			
			// decrypt file in case of Good Build
			if (Utils.Build.isGoodDynamicsBuild(mContextRef.get()) && fileName.equals(Log.getFileName())) {
				final File source = Factories.getIOFactory().newFile(Log.getFilePath(mContextRef.get()));
				final String outputfile = Log.getDirectory(mContextRef.get()) + File.separatorChar + Log.getFileName();
				GoodFileUtils.decryptGoodFile(mContextRef.get(), source, outputfile);
			}			
			
			FileInputStream fis = new DefaultIOFactory().openInputStream(mContextRef.get(), fileName);
	        BufferedInputStream bis = new BufferedInputStream(fis, BUFFER_SIZE);
								
			zos.putNextEntry(new ZipEntry(fileName));
			
	        // The entry stays open; the next putNextEntry or the final close finishes it.
	        while ((length = bis.read(buffer, 0, BUFFER_SIZE)) != -1 && (!mCancelOperation))
	        	zos.write(buffer, 0, length);
	        
	        bis.close();
		}
		
		return !mCancelOperation;
	}
	
	@Override
	public void run() {
		Log.d(LOG_TAG, "run()");
		try {
			// Save current log file contents first
			Log.saveSystemLog(mContextRef.get());
			
			ZipOutputStream zos = createArchive();
			
			List<String> logFiles = Log.getFileList(mContextRef.get());
			
			if (logFiles == null || logFiles.isEmpty()) {
				Log.e(LOG_TAG, "File list is empty");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_FAILED, 
						new BriaError(BriaError.EErrorType.EERROR_GENERIC, 0, "File list empty")));
				return;
			}
			
			if (!addFilesToArchive(zos, logFiles)) { 
				Log.e(LOG_TAG, "Failed to add files to archive");
				// A false result only means cancellation, so the canceled message is sent, and the
				// handler ignores it.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_CANCELED));
				return;
			}
			
			// Closing writes the zip's central directory; the created message is only sent after
			// this succeeds.
			zos.close();
			
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_CREATED));
		}  catch (IOException e) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ARCHIVE_FAILED, 
					new BriaError(BriaError.EErrorType.EERROR_GENERIC, 0, e.getLocalizedMessage())));
		}
		
	}

	//***** HTTP HEAD operation
	private void checkLogDir() {
		Log.d(LOG_TAG, "checkLogDir()");
		String url = String.format("%s/%s", SERVER_URL, getLogPath());
		
		// The URL is logged only on trial licenses.
		boolean fDebug = LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial; 
		if(fDebug) Log.d(LOG_TAG, "checkLogDir() url=" + url);
		
		// check folder name using HEAD operation
		mCheckLogDirOperation = new HttpOperation(EHttpOperationType.EHttpHead, url, httpUserAgent);
		mCheckLogDirOperation.setObserver(this);
		// A request that cannot be started fails at once; otherwise the result arrives later
		// through the observer callbacks.
		if(!mCheckLogDirOperation.sendRequest())
			mObserver.onSendLogFailed(); 
	}
	
	//***** first level of MKDIR operation
	private void createLogDirLevel1() {
		Log.d(LOG_TAG, "createLogDirLevel1()");
		
		String url = String.format("%s/%s", SERVER_URL,
				Utils.Build.getApplicationName(mContextRef.get()).replace(' ', '_'));
		
		boolean fDebug = LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial; 
		if(fDebug) Log.d(LOG_TAG, "createLogDirLevel1() url=" + url);
		
		mCreateLogDirOperation1 = new HttpOperation(EHttpOperationType.EHttpMakeDir, url, httpUserAgent);
		mCreateLogDirOperation1.setObserver(this);
		if(!mCreateLogDirOperation1.sendRequest())
			mObserver.onSendLogFailed();
	}
	
	//***** second level of MKDIR operation
	private void createLogDirLevel2() {
		Log.d(LOG_TAG, "createLogDirLevel2()");
		
		String url = String.format("%s/%s", SERVER_URL, getLogPath());
		
		boolean fDebug = LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial; 
		if(fDebug) Log.d(LOG_TAG, "createLogDirLevel2() url=" + url);

		mCreateLogDirOperation2 = new HttpOperation(EHttpOperationType.EHttpMakeDir, url, httpUserAgent);
		mCreateLogDirOperation2.setObserver(this);
		if(!mCreateLogDirOperation2.sendRequest())
			mObserver.onSendLogFailed();
	}
	
	//***** HTTP PUT operation
	private void sendLogToServer(){
		Log.d(LOG_TAG, "sendLogToServer()");
		// generate unique token used in the process of sending the log
		token = Utils.Text.makeRandomHex(8);
		token = token.toUpperCase();
			
		// For example: SERVER_URL + "/My_App/example.com/user1_ABCD.zip".
		String url = String.format("%s/%s/%s", SERVER_URL, getLogPath(), getLogName(token));
		
		boolean fDebug = LicenseUtil.getAppBaseLicenseType(mContextRef.get()) == EBaseLicenseType.eTrial; 
		if(fDebug) Log.d(LOG_TAG, "sendLogToServer() url=" + url);
		
		// send zip file to the server using HTTP PUT operation
		mSendLogOperation = new HttpOperation(EHttpOperationType.EHttpPut, url, httpUserAgent);
		mSendLogOperation.setObserver(this);
		mSendLogOperation.setUserDataString(token);
		
		String filePath = Utils.getFilesDirectory(mContextRef.get()) + File.separatorChar + ARCHIVE_FILENAME;
        File file = new File(filePath);
		mSendLogOperation.setRequestBodyFile(file);
		
		boolean success = mSendLogOperation.sendRequest();
		Log.d(LOG_TAG, "sendLogToServer() token=" + token + ", result=" + (success?"success" : "fail"));
		if(!success)
			mObserver.onSendLogFailed();
	}
	
	
	// upload simplified log
	private void sendSimplifiedLogToServer(){
		Log.d(LOG_TAG, "sendSimplifiedLogToServer()");
		if(token==null){
			token = Utils.Text.makeRandomHex(8);
			token = token.toUpperCase();
		}
		
		String appName = Utils.Build.getApplicationName(mContextRef.get());
		String userEncoded = "";
		// If UTF-8 encoding failed, the user would stay empty and the app name would keep its last
		// value.
		try {
			appName = URLEncoder.encode(appName,"UTF-8");
			userEncoded = URLEncoder.encode(user_4Simplified,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "sendSimplifiedLogToServer() UnsupportedEncodingException: " + "UTF-8");
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", userEncoded);
		params.put("domain", domain_4Simplified);
		params.put("token", token);
		params.put("device", Utils.System.getHashedDeviceId(mContextRef.get()));
		params.put("app", appName);
		
		// HashMap gives no fixed parameter order; every pair gets a trailing "&" and the last one
		// is cut off, e.g. "url?user=u&token=T".
		String url = serverURL_4Simplified + "?";
		for(String key : params.keySet())
		{
			url += key + "=" + params.get(key) + "&";			
		}
		url = url.substring(0, url.length()-1); //remove last &
		

		// send the log file to the server using HTTP POST operation
		mSendSimplifiedLogOperation = new HttpOperation(EHttpOperationType.EHttpPost4Simplified, url, httpUserAgent);
		mSendSimplifiedLogOperation.setObserver(this);
		mSendSimplifiedLogOperation.setUserDataString(token);
		mSendSimplifiedLogOperation.setPostUsernameAndPass(postUser_4Simplified, postPass_4Simplified);
		
		File file;
		// Customer-server mode deletes the archive and uploads the system log file; otherwise the
		// simplified log file is uploaded.
		if (mSendToCustomerServer) {
			deleteArchive();
			String filePath = Log.getSystemFilePath(mContextRef.get());
			file = Factories.getIOFactory().newFile(filePath);
		} else {
			 String filePath = Log.getSimplifiedFilePath(mContextRef.get());
			 file = Factories.getIOFactory().newFile(filePath);
		}
             
		// Only the Good Dynamics build needs to differ from the classical way of sending files						
		Log.d(LOG_TAG, "sendSimplifiedLogToServer() url=" + url + " , file=" + file.getPath());
		if (Utils.Build.isGoodDynamicsBuild(mContextRef.get())) {
			// The Good Dynamics log files are encrypted at rest, so a decrypted copy is attached
			// instead. If decryption fails, the failure is reported to the observer.
			if (!decryptAndAttachLog(file)) {
				mObserver.onSendLogFailed();
				return;
			}
		} else {
			mSendSimplifiedLogOperation.setRequestBodyFile(file);
		}
        
		if(!mSendSimplifiedLogOperation.sendRequest())
			mObserver.onSendLogFailed();

	}
	
	/**
	 * True only when URL, domain, user, post user and post password are all non-empty; the
	 * password is not logged.
	 */
	private boolean simplifiedLogParametersReady(){
		Log.d(LOG_TAG, String.format("simplifiedLogParametersReady() url=%s, domain=%s, user=%s, postUser=%s",serverURL_4Simplified,domain_4Simplified,user_4Simplified,postUser_4Simplified));
		boolean paramsMissing = TextUtils.isEmpty(postUser_4Simplified) || TextUtils.isEmpty(postPass_4Simplified);
		boolean retVal = !(TextUtils.isEmpty(serverURL_4Simplified) || 
							TextUtils.isEmpty(domain_4Simplified) ||
							TextUtils.isEmpty(user_4Simplified) ||
							paramsMissing);
		if(!retVal) Log.e(LOG_TAG, "simplifiedLogParametersReady() failed!");
		return retVal;
	}
	
	//***** Delete local temp archive
	private void deleteArchive() {
		Log.d(LOG_TAG, "deleteArchive()");
		
		String filePath = Utils.getFilesDirectory(mContextRef.get()) + File.separatorChar + ARCHIVE_FILENAME;
        File file = new File(filePath);
        
        if (file.isFile())
        	file.delete();
	}

	//***** HTTP Operation observer interface methods
	@Override
	public void onHttpOperationSucceeded(HttpOperation operation) {
		Log.d(LOG_TAG, "onHttpOperationSucceeded()");
		
		if (operation == mCheckLogDirOperation) {
			sendLogToServer();
		} else if (operation == mCreateLogDirOperation1) {
			createLogDirLevel2();
		} else if (operation == mCreateLogDirOperation2) {
			sendLogToServer();
		} else if (operation == mSendLogOperation) {
			deleteArchive();
			mRegularLogSent = true;
			if(!mSendSimplified) mObserver.onSendLogSuccess(operation.getUserDataString());  			
			else sendSimplifiedLogToServer();			
		} else if (operation == mSendSimplifiedLogOperation) {
            // The POST counts as overall success if the regular log was sent or in customer-server
            // mode; otherwise the regular upload had failed, and that failure is reported with the
            // token even though this POST succeeded.
            if (mRegularLogSent)
                mObserver.onSendLogSuccess(operation.getUserDataString());
            else {
                if (mSendToCustomerServer)
                    mObserver.onSendLogSuccess(operation.getUserDataString());
                else
                    mObserver.onSendLogFailed(String.format(mContextRef.get().getString(R.string.msgSendingDebugLogFailure), token));
            }

			// Removes the temporary copies after the POST ends either way; this only does anything
			// on Good Dynamics builds.
			deleteTemporaryLogFiles();
			
		}
	}
	
	@Override
	public void onHttpOperationFailed(HttpOperation operation, BriaError error) {
		Log.d(LOG_TAG, "onHttpOperationFailed()");
		
		if (operation == mCheckLogDirOperation) {
			if (error.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
				createLogDirLevel1();
				return;
			}
			if(mSendSimplified) {
				mRegularLogSent = false;
				sendSimplifiedLogToServer();
				return;
			}
		} else if (operation == mCreateLogDirOperation1) {
			if (error.getStatus() == HttpURLConnection.HTTP_BAD_METHOD) {
				createLogDirLevel2();
				return;
			}
			if(mSendSimplified) {
				mRegularLogSent = false;
				sendSimplifiedLogToServer();
				return;
			}
		} else if (operation == mSendLogOperation) {
			if (mSendSimplified) {
				mRegularLogSent = false;
				sendSimplifiedLogToServer();
				return;
			}
		} else if (operation == mSendSimplifiedLogOperation) {
			
			// No need to retry in case of simplified log failure
			if (mRegularLogSent)
				mObserver.onSendLogFailed(String.format(mContextRef.get().getString(R.string.msgSendingSimplifiedLogFailure), token, error.getStatus()));
			else
				mObserver.onSendLogFailed(String.format(mContextRef.get().getString(R.string.msgSendingBothLogsFailure), error.getStatus()));

			deleteTemporaryLogFiles();
			return;
		}
		
		mObserver.onSendLogFailed("");
	}
	
	/**
	 * Reads the file through the Factories IO stream and writes the bytes to a plain file named
	 * after the simplified log in the log directory, then attaches that copy as the POST body.
	 * Returns false on any I/O error; both streams are closed in every case.
	 */
	private boolean decryptAndAttachLog(File file) {				
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			String decryptedFilePath = Log.getDirectory(mContextRef.get()) + File.separatorChar +
					Log.getSimplifiedFileName();
			
			// Plain file that receives the decrypted data
			File decryptedFile = new File(decryptedFilePath);						
			
			// Get InputStream from the encrypted file
			is = Factories.getIOFactory().newFileInputStream(file);
			
			fos = new DefaultIOFactory().newFileOutputStream(decryptedFilePath);
			
			int count = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			// The loop ends when read returns -1 at end of file, and also on a 0-byte read.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}

			// Attach the decrypted file as the request body
			mSendSimplifiedLogOperation.setRequestBodyFile(decryptedFile);
			Log.d(LOG_TAG, "GD: Temporary log file successfully attached as a request body file.");
		} catch(FileNotFoundException e) {			
			Log.e(LOG_TAG, "GD: File creation error. Simplified log cannot be sent.", e);
			return false;
		} catch (IOException e) {
			Log.e(LOG_TAG, "GD: An I/O exception has occurred. Simplified log cannot be sent.", e); 
			return false;
		} finally {
			try {
				if(is != null) {
					is.close();
				}
				if(fos != null) {
					fos.close();
				}					
			} catch(IOException e) {
				Log.e(LOG_TAG, "Failed closing a stream.", e);
			}
		}
		return true;
	}
	
	/**
	 * Only on Good Dynamics builds, deletes the simplified, system and main log files from the log
	 * directory. Returns false if any existing file could not be deleted, and true when none exist
	 * or on other builds.
	 */
	private boolean deleteTemporaryLogFiles() {
		boolean bReturn = true;
		if (Utils.Build.isGoodDynamicsBuild(mContextRef.get())) {
			// Simplified log
			String filePath = Log.getDirectory(mContextRef.get()) + File.separatorChar +
					Log.getSimplifiedFileName();
			File file = new File(filePath);					
			if(file.exists()) {
				bReturn = file.delete();					
			}
			
			// System log
			filePath = Log.getDirectory(mContextRef.get()) + File.separatorChar +
					Log.getSystemFileName();
			file = new File(filePath);					
			if(file.exists()) {
				bReturn &= file.delete();					
			}	
			
			// Log file
			filePath = Log.getDirectory(mContextRef.get()) + File.separatorChar + Log.getFileName();
			file = new File(filePath);
			if(file.exists()) {
				bReturn &= file.delete();
			}
		}
		return bReturn;
	}
}
