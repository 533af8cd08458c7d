/*
 * Fetches the user's emergency address over HTTP, parses the XML reply into a current address and
 * notifies observers when its hash differs from the last one reported. A request needs a base URL
 * and an API path from settings, a logged-in state and a 30 second gap since the last attempt. A
 * finished web page load can bypass that gap once, when the page reports a new hash. A successful
 * reply and an error both go to the parser; an error arrives as an empty string, which fails to
 * parse. A parse failure restores the last address and retries once. onStartCtrl must run before
 * any request, because it sets the root controller, settings and page monitor.
 */
package com.lanvino.common.controller.e911;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.ERequestPriority;
import com.lanvino.common.util.http.HttpAuthUtil;
import com.lanvino.common.util.http.HttpRequestManager;
import com.lanvino.common.util.http.HttpRequestParams;
import com.lanvino.common.util.rogers.WebViewStateChangeMoniter;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class E911AddressManagementController extends RCtrlBase<IE911AddressManagementCtrlObserver, IE911AddressManagementCtrlEvents>
        implements IE911AddressManagementCtrlEvents {

    private static final String LOG_TAG = "E911AddressManagementController";

    //We should not make more than one request every 30 seconds
    private static final long REQUEST_RATE_LIMITER_MS = 1000 * 30;

    private IController mController;
    /**
     * Set in onStartCtrl. It is null before then, so requestE911Address must not run earlier.
     */
    ISettingsCtrlActions mSettingsCtrl;

    /**
     * The XML handler writes into the current address. The last address is the copy last reported
     * to observers, and the hashes of the two are compared after each parse.
     */
    private E911AddressItem mCurrentE911Address = new E911AddressItem();
    private E911AddressItem mLastE911Address = new E911AddressItem();

    /**
     * Bound to the main looper. onDestroyCtrl removes the refresh task from this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mE911AddressRefreshTask;

    /**
     * Allows one automatic retry after a failed parse. It is set back to true whenever a parse
     * reaches the hash check.
     */
    private boolean shouldRetryRequest = true;
    private WebViewStateChangeMoniter mWebViewStateChangeMonitor;

    /**
     * Time of the last request that passed the login and rate checks. A 0 start lets the first
     * logged-in call through. mSkipLimiter lets one request ignore the gap and is cleared when
     * used.
     */
    private long mLastRequestTimestamp = 0;
    private boolean mSkipLimiter = false;

    public E911AddressManagementController(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onStartCtrl(IController rootController) {
      super.onStartCtrl(rootController);

      mController = rootController;

      mSettingsCtrl = mController.getSettingsCtrl().getEvents();

      mWebViewStateChangeMonitor = new WebViewStateChangeMoniter();
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();

        // The refresh task simply calls requestE911Address.
        mE911AddressRefreshTask = this::requestE911Address;
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();

        Log.d(LOG_TAG, "shutdown()");

        mHandler.removeCallbacks(mE911AddressRefreshTask);
    }

    private void fireOnE911AddressUpdated() {
        notifyObserver(new INotificationAction<IE911AddressManagementCtrlObserver>() {
            @Override
            public void execute(IE911AddressManagementCtrlObserver observer) {
                observer.onE911AddressUpdated();
            }
        });
    }

    @Override
    public void requestE911Address() {
        String baseUrl = mSettingsCtrl.getStr(ESetting.RogersPortalApiBaseURL);
        String api911 = mSettingsCtrl.getStr(ESetting.RogersPortalApi911);

        // A missing setting stops here silently, leaving the timestamp and skip flag untouched.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(api911)) {
            return;
        }

        String requestUrl = baseUrl + api911;
        IProvisioningCtrlActions provCtrlActions = mController.getProvisioningCtrl().getEvents();
        EProvisioningState loginState =  provCtrlActions.getLoginState();
        // Worked case: with the last attempt at 0 ms, a call at 20000 ms is postponed, since 20000
        // is not greater than 30000, unless mSkipLimiter is set. A call at 31000 ms proceeds. A
        // postponed call is only logged, not rescheduled here.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (loginState == EProvisioningState.LoggedIn && (currentTime - mLastRequestTimestamp > REQUEST_RATE_LIMITER_MS || mSkipLimiter)){
            Log.d(LOG_TAG, "Requesting emergency address from URL: " + requestUrl);
            if (mSkipLimiter) {
                mSkipLimiter = false;
            }
            // Set before the password check, so an attempt that stops on an empty password still
            // starts a new 30 second wait.
            mLastRequestTimestamp = currentTime;
            if (TextUtils.isEmpty(mSettingsCtrl.getStr(ESetting.ProvisioningPassword))) //Don't bother proceeding if password is empty
                return;
            HttpRequestParams reqParams = HttpAuthUtil.getRogersHTTPAuthParams(requestUrl,
                    mSettingsCtrl.getStr(ESetting.ProvisioningUsername),
                    mSettingsCtrl.getStr(ESetting.ProvisioningPassword));
            reqParams.setRequestPriority(ERequestPriority.UIForeground);
            // Both callbacks end in the parser. The error path passes an empty string, which makes
            // the SAX parse throw and so follows the failure branch.
            HttpRequestManager.getInstance(getContext()).newRequest(reqParams, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseE911AddressResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    parseE911AddressResponse("");
                }
            }, null
            );
        } else {
            Log.d(LOG_TAG, "Postponing e911 address request, loginState: " + loginState.toString());
        }
    }

    private void parseE911AddressResponse(String xmlResponse) {
        System.out.println(xmlResponse);
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XMLReader xr = parserFactory.newSAXParser().getXMLReader();
            try {
                // Turns off resolution of external general and parameter entities. Parsers without
                // these features throw SAXException, which is ignored so parsing still goes ahead.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // The parser does not support switching these features
            }
            // Parsing writes into the existing current address object. A field absent from the
            // reply keeps its previous value.
            E911AddressXMLHandler myHandler = new E911AddressXMLHandler();
            xr.setContentHandler(myHandler);
            //Note: In the case of bad xml format, SAXParseException will be thrown and caught.
            xr.parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));
        } catch (Exception e) {
            Log.e(LOG_TAG, "parseE911AddressResponse - exception while parsing XML", e);
            // Discards any partly parsed fields by copying the last reported address back. The
            // hash check then sees no change.
            mCurrentE911Address = new E911AddressItem(mLastE911Address);
            // Only the first failure in a row retries, and that path returns before the flag is
            // reset. The retry passes through the same login and rate checks as any other call.
            if (shouldRetryRequest) {
                Log.w(LOG_TAG, "Retrying E911 address request");
                Log.w(LOG_TAG, "parseE911AddressResponse - exception while parsing XML", e);
                shouldRetryRequest = false;
                requestE911Address();
                return;
            } else {
                Log.e(LOG_TAG, "parseE911AddressResponse - exception while parsing XML", e);
            }
        }

        shouldRetryRequest = true;

        // Only the hash decides whether observers are told. Fields that changed under an unchanged
        // hash stay in the current address but are not reported.
        if (!mCurrentE911Address.getHash().equals(mLastE911Address.getHash())) {
            Log.d(LOG_TAG, "Current emergency address change, updating UI.");
            // A copy, so later parsing into the current address does not alter the reported one.
            mLastE911Address = new E911AddressItem(mCurrentE911Address);
            fireOnE911AddressUpdated();
        }
    }

    @Override
    public void webViewFinishedLoading(String title, String url) {
        mWebViewStateChangeMonitor.parseTitle(title, url);

        // parseTitle sets the page flag and page hash on the monitor, and this method reads them
        // directly afterwards.
        if (mWebViewStateChangeMonitor.mIsE911Page) {
            updateCurrentE911AddressForNewHash();
        }
    }

    private void updateCurrentE911AddressForNewHash() {
        // Ignores a hash of "0", an empty hash, or one equal to the last reported hash regardless
        // of case. For example, page hash "ab" with last hash "AB" triggers nothing.
        if (mWebViewStateChangeMonitor.mPageHash.equalsIgnoreCase("0") ||
            mWebViewStateChangeMonitor.mPageHash.equalsIgnoreCase("") ||
            mWebViewStateChangeMonitor.mPageHash.equalsIgnoreCase(mLastE911Address.getHash())) {
            return;
        } else {
            Log.d(LOG_TAG, "Current e911 address has changed, updating UI.");
            // Lets this one request skip the 30 second gap. Login is still required.
            mSkipLimiter = true;
            requestE911Address();
        }
    }

    @Override
    public String getFormattedE911Address() {
        // May return an address restored from the last reported copy after a failed parse, or an
        // empty string if required parts are missing.
        return mCurrentE911Address.getFormattedE911Address();
    }

    @Override
    public IE911AddressManagementCtrlEvents getEvents() {
        return this;
    }

    /**
     * Tracks which of seven elements is open, matched case-insensitively by local name because the
     * factory is namespace aware. A start tag raises one flag, text is written to that field, and
     * an end tag lowers the flag.
     */
    private class E911AddressXMLHandler extends DefaultHandler {

        private boolean mParsingStreetNumber = false;
        private boolean mParsingStreetName = false;
        private boolean mParsingSuiteApartment = false;
        private boolean mParsingCity = false;
        private boolean mParsingProvince = false;
        private boolean mParsingPostalCode = false;
        private boolean mParsingHash = false;
        private final StringBuilder mText = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The buffer restarts at every start tag, so each field gets only text gathered since
            // its own element opened.
            mText.setLength(0);
            if (localName.equalsIgnoreCase("streetNumber")) {
                mParsingStreetNumber = true;
            } else if (localName.equalsIgnoreCase("streetName")) {
                mParsingStreetName = true;
            } else if (localName.equalsIgnoreCase("suiteApartment")) {
                mParsingSuiteApartment = true;
            } else if (localName.equalsIgnoreCase("city")) {
                mParsingCity = true;
            } else if (localName.equalsIgnoreCase("province")) {
                mParsingProvince = true;
            } else if (localName.equalsIgnoreCase("postalCode")) {
                mParsingPostalCode = true;
            } else if (localName.equalsIgnoreCase("hashCode")) {
                mParsingHash = true;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.equalsIgnoreCase("streetNumber")) {
                mParsingStreetNumber = false;
            } else if (localName.equalsIgnoreCase("streetName")) {
                mParsingStreetName = false;
            } else if (localName.equalsIgnoreCase("suiteApartment")) {
                mParsingSuiteApartment = false;
            } else if (localName.equalsIgnoreCase("city")) {
                mParsingCity = false;
            } else if (localName.equalsIgnoreCase("province")) {
                mParsingProvince = false;
            } else if (localName.equalsIgnoreCase("postalCode")) {
                mParsingPostalCode = false;
            } else if (localName.equalsIgnoreCase("hashCode")) {
                mParsingHash = false;
            }
        }

        @Override
        public void characters(char ch[], int start, int length) throws SAXException {
            // SAX may call this more than once for a single element's text; the pieces are joined
            // and the field is set to the text gathered so far.
            mText.append(ch, start, length);
            String content = mText.toString();
            // Flags are checked in a fixed order and only the first raised one is written.
            if (mParsingStreetNumber) {
                mCurrentE911Address.setStreetNumber(content);
            } else if (mParsingStreetName) {
                mCurrentE911Address.setStreetName(content);
            } else if (mParsingSuiteApartment) {
                mCurrentE911Address.setSuiteApartment(content);
            } else if (mParsingCity) {
                mCurrentE911Address.setCity(content);
            } else if (mParsingProvince) {
                mCurrentE911Address.setProvince(content);
            } else if (mParsingPostalCode) {
                mCurrentE911Address.setPostalCode(content);
            } else if (mParsingHash) {
                mCurrentE911Address.setHash(content);
            }
        }
    }
}
