package com.lanvino.common.util.http.sendlog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.BriaHttpError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.EHttpOperationType;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utility class allow to send HTTP requests.
 */
public class HttpOperation implements Runnable {
    private static final String TAG = "HttpOperation";
    private static final String THREAD_NAME = "LOG_THREAD";
    private static final int HTTP_CONNECTION_TIMEOUT = 10000;
    private static int smTransactionId = 0;

    private final static String HEADER_ACCEPT = "Accept";
    private final static String HEADER_CACHE_CONTROL = "Cache-Control";
    private final static String NO_CACHE = "no-cache";

    private static final int MSG_HTTP_FINISHED = 1;
    private static final int MSG_HTTP_ERROR = 2;
    // Url
    private String mUrl;
    // Current thread
    private Thread mThread;
    // Transaction id
    private int mTransactionId;
    // Type of request: post get etc.
    private EHttpOperationType mType;
    // Used to analyze request
    private CpcHttpConnection mConnection;
    // Request method
    private String mHttpMethod = "";
    // Allow to send any data in post
    private String mUserDataString;
    // Observer
    private IHttpOperationObserver mObserver;
    // User agent
    private String mHttpUserAgent;
    // These two members send POST username and password for POST requests of simplified client logs
    private String mPostUser4Simplified;
    private String mPostPass4Simplified;
    // Cancel flag
    private boolean mTransactionCanceled;
    // File to send
    private File mRequestBodyFile;
    // data to send
    private String mRequestBodyData;
    /**
     * Runs on the thread that created this operation, which needs a Looper; results reach the
     * observer there rather than on the worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            //failsafe
            if (mTransactionCanceled) {
                Log.i(TAG, "handleMessage - transaction canceled");
                return;
            }
            cancel();
            if (mObserver == null) {
                Log.i(TAG, "handleMessage - observer is null");
                return;
            }
            switch (msg.what) {
                case MSG_HTTP_FINISHED:
                    mObserver.onHttpOperationSucceeded(HttpOperation.this);
                    break;
                case MSG_HTTP_ERROR:
                    // The payload is cast without a check; the credential-error path sends no
                    // object, so the observer gets a null error there.
                    mObserver.onHttpOperationFailed(HttpOperation.this, (BriaHttpError) msg.obj);
                    break;
            }
        }
    };

    /**
     * Constructor
     *
     * @param type is a http operation type: GET, POST, HEAD etc.
     * @param url  is a target
     * @param upc  is the user agent
     */
    public HttpOperation(EHttpOperationType type, String url, String upc) {
        // The static counter is not synchronized, so operations built on different threads may
        // share an id.
        smTransactionId++;
        mTransactionId = smTransactionId;
        mType = type;
        // Only spaces are percent-encoded; other unsafe characters pass through to new URL
        // unchanged.
        mUrl = url.replaceAll(" ", "%20");
        mHttpUserAgent = upc;
    }

    public void setObserver(IHttpOperationObserver observer) {
        mObserver = observer;
    }

    /**
     * Sets request body file.
     *
     * @param file is a file to be sent with request.
     */
    public void setRequestBodyFile(File file) {
        mRequestBodyFile = file;
    }

    public void setRequestBodyData(String data) {
        mRequestBodyData = data;
    }

    /**
     * Returns transaction id.
     *
     * @return transaction id
     */
    public int getTransactionId() {
        return mTransactionId;
    }

    /**
     * Sets user data string.
     *
     * @param data is any string to store
     */
    public void setUserDataString(String data) {
        mUserDataString = data;
    }

    /**
     * Returns user data string.
     *
     * @return user data string
     */
    public String getUserDataString() {
        return mUserDataString;
    }

    public void setPostUsernameAndPass(String username, String password) {
        mPostUser4Simplified = username;
        mPostPass4Simplified = password;
    }

    /**
     * Sends new request.
     */
    public boolean sendRequest() {
        Log.d(TAG, "sendRequest - " + mType);
        if (mObserver == null || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        if (mThread != null) {
            return false;
        }
        //convert type to HTTP method
        switch (mType) {
            case EHttpUnknown:
                return false;

            case EHttpGet:
                mHttpMethod = "GET";
                break;

            case EHttpPost:
                mHttpMethod = "POST";
                break;

            case EHttpPut:
                mHttpMethod = "PUT";
                break;

            case EHttpPost4Simplified:
                mHttpMethod = "POST";
                break;

            case EHttpHead:
                mHttpMethod = "HEAD";
                break;

            case EHttpMakeDir:
                mHttpMethod = "MKCOL";
                break;

            default:
                return false;
        }
        mThread = new Thread(this);
        mThread.setName(THREAD_NAME + " " + mTransactionId);
        mThread.start();
        return true;
    }

    /**
     * Cancels current operation.
     */
    public void cancel() {
        mThread = null;
        mTransactionCanceled = true;
    }

    /**
     * Process HTTP request.
     */
    public void run() {
        boolean reqComplete = false;
        Thread thisThread = Thread.currentThread();
        // run http process
        String defaultUsername = "bria";
        String defaultPass = "PASSWORD_PLACEHOLDER";

        // Simplified-log posts need both a username and a password; if either is empty the
        // operation fails at once with a null error.
        if (mType == EHttpOperationType.EHttpPost4Simplified) {
            if (TextUtils.isEmpty(mPostUser4Simplified) || TextUtils.isEmpty(mPostPass4Simplified)) {
                Log.e(TAG, "POST username and password for simplified client logs are empty");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_HTTP_ERROR, 0, 0));
                return;
            }
            defaultUsername = mPostUser4Simplified;
            defaultPass = mPostPass4Simplified;
        }
        // Every path sets reqComplete or returns, so the loop body runs at most once; the thread
        // check only skips it when cancelled before start.
        while ( (mThread == thisThread) && !reqComplete) {
            try {
                Log.d(TAG, "Executing http request, type " + mType);
                manageConnection(defaultUsername, defaultPass);
                // read answer from the server
                int respCode = mConnection.getResponseCode();
                Log.d(TAG, "Http response code: " + respCode);
                switch (mType) {
                    default:
                        // Any code below 300, including 1xx, counts as success; 3xx and above is
                        // reported with the status code as the error code.
                        if (respCode < 300) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_HTTP_FINISHED));
                            return;
                        }
                        break;
                }
                reqComplete = true;
                sendErrorMessage(respCode, "");
            } catch (IOException e) {
                reqComplete = true;
                // 1002 marks I/O failures and -100 any other exception, letting observers tell
                // them apart from HTTP status codes.
                sendErrorMessage(1002, e);
            } catch(Exception e) {
                reqComplete = true;
                sendErrorMessage(-100, e);
            } finally {
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            }
        }
    }

    /**
     * Connects once without body to obtain the authorization challenge,
     * then reconnects with the authorization header and the request body.
     */
    private void manageConnection (String defaultUsername, String defaultPass) throws IOException {
        // The first pass connects without a body so the server's challenge can be read; the second
        // pass sends the authorization header and the body and returns.
        boolean reqAuth = true;
        String autString = "";
        URL url = new URL(mUrl);

        while (true) {
            // Each pass opens a fresh connection because a connected HttpURLConnection cannot be
            // reconfigured.
            if (mConnection != null) {
                mConnection.disconnect();
            }
            mConnection = Factories.getHttpClientFactory().newHttpConnection(url);
            mConnection.setCustomCpcCertValidation(true);
            mConnection.setRequestMethod(mHttpMethod);
            mConnection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
            mConnection.setReadTimeout(HTTP_CONNECTION_TIMEOUT);
            mConnection.setDoInput(true);
            mConnection.setRequestProperty("user-agent", mHttpUserAgent);
            mConnection.setRequestProperty(HEADER_ACCEPT, "text/plain");
            mConnection.setRequestProperty(HEADER_CACHE_CONTROL, NO_CACHE);
            mConnection.setRequestProperty("content-type", "text/plain");
            if (!TextUtils.isEmpty(autString)) {
                mConnection.setRequestProperty("authorization", autString);
            }
            if (! reqAuth) {
                // set entity
                manageEntity();
            }
            mConnection.connect();
            if (! reqAuth) {
                return;
            }
            reqAuth = false;
            String nameString = defaultUsername;
            String pwdString = defaultPass;
            autString = HttpBasicUtility.getAuthorizationRequest(mConnection, nameString, pwdString);
        }
    }

    /**
     * Manages request body entity and set suitable mime type for this.
     *
     * @throws IOException - if file operation errors occurs
     */
    private void manageEntity() throws IOException {
        // create request entity
        switch (mType) {
            case EHttpPost:
            case EHttpPut:
            case EHttpPost4Simplified:
                break;

            default:
                return;
        }
        // Non-upload methods and an upload with neither file nor data send no body; a file takes
        // priority when both are set.
        if (mRequestBodyFile == null && mRequestBodyData == null) {
            return;
        }
        // adds data
        mConnection.setDoOutput(true);
        if (mRequestBodyFile != null) {
            String contentType = HttpURLConnection.guessContentTypeFromName(mRequestBodyFile.getName());
            mConnection.setRequestProperty("Connection", "Keep-Alive");
            // The content type is added next to the earlier text/plain value rather than replacing
            // it; guessContentTypeFromName may return null for unknown extensions.
            mConnection.addRequestProperty("content-type", contentType);
            DataOutputStream dos = new DataOutputStream(mConnection.getOutputStream());
            InputStream bos = new FileInputStream(mRequestBodyFile);
            // Buffer is at least 1 byte and at most 4096; e.g. available() of 100 gives a 100-byte
            // buffer, 0 gives 1.
            int buffSize = Math.max(1, Math.min(bos.available(), 4096));
            byte[] mBody = new byte[buffSize];
            int readedBytes;
            while ((readedBytes = bos.read(mBody, 0, buffSize)) != -1) {
                dos.write(mBody, 0, readedBytes);
            }
            dos.flush();
            dos.close();
            bos.close();
        } else {
            mConnection.addRequestProperty("content-type", "text/plain");
            HttpBasicUtility.writeToOutputStream(mConnection.getOutputStream(), mRequestBodyData);
        }
    }

    /**
     * Sends error message when exception occurs.
     *
     * @param errorCode is an error code to send
     * @param e - exception to send
     */
    private void sendErrorMessage(int errorCode, Exception e) {
        Log.e(TAG, "Http client exception", e);
        sendErrorMessage(errorCode, e.getLocalizedMessage());
    }

    /**
     * Sends error message.
     *
     * @param errorCode is an error code to send
     * @param descr     is a string comment
     */
    private void sendErrorMessage(int errorCode, String descr) {
        BriaHttpError error = new BriaHttpError(errorCode);
        error.setDescription(descr);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_HTTP_ERROR, 0, 0, error));
    }
}
