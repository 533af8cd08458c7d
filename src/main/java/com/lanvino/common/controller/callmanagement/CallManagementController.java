/*
 * Keeps the call-management menu and the currently active reach-me rule for the UI. At start it
 * turns the "Call Management" custom GUI view from settings into a list of items, with each
 * segment becoming either one item or a parent with sub-items. The active rule is fetched over
 * HTTP with provisioning credentials and parsed from XML by an inner SAX handler into
 * mCurrentActiveRule. It is then compared with mLastActiveRule to set item active flags, schedule
 * a refresh after the rule's expiry and notify observers. Requests are throttled to one per 30
 * seconds through a main-thread Handler, except when a web view page title reports a new rule
 * hash.
 */
package com.lanvino.common.controller.callmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.CustomGuiView;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.ERequestPriority;
import com.lanvino.common.util.http.HttpAuthUtil;
import com.lanvino.common.util.http.HttpRequestManager;
import com.lanvino.common.util.http.HttpRequestParams;
import com.lanvino.common.util.rogers.WebViewStateChangeMoniter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CallManagementController extends RCtrlBase<ICallManagementCtrlObserver, ICallManagementCtrlEvents> implements ICallManagementCtrlEvents {

    private static final String LOG_TAG = "CallManagementController";
    /**
     * Minimum gap between active-rule requests; calls that arrive sooner are deferred, not
     * dropped.
     */
    private static final long ACTIVE_RULE_REQUEST_RATE_LIMITER_MS = 30000;

    private IController mController;
    private List<CallManagementItem> mItems = new ArrayList<>();
    ISettingsCtrlActions mSettingsCtrl;
    private WebViewStateChangeMoniter mWebViewStateChangeMonitor;
    private ActiveRule mCurrentActiveRule = new ActiveRule();
    private ActiveRule mLastActiveRule = new ActiveRule();

    /**
     * Main-looper handler, so deferred and expiry-driven refreshes run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mActiveRuleRefreshTask;
    /**
     * Starts at 0, so the first request is never deferred.
     */
    private long mLastARRequestTimestamp = 0;

    /**
     * One-shot flag set by updateCurrentActiveRuleForNewHash: the next request bypasses the
     * limiter and is reported to observers as coming from the title hash.
     */
    private boolean mSkipLimiter = false;
    private boolean mIsFromTitleHash = false;

    public CallManagementController(@NonNull Context context) {
        super(context);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        mController = rootController;
        mSettingsCtrl = mController.getSettingsCtrl().getEvents();
        mWebViewStateChangeMonitor = new WebViewStateChangeMoniter();
        // Items are appended only here, once per start, from the settings read at that moment.
        buildItemsFromSettings();
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
        // Created here, so deferred and expiry refreshes can be posted only once the controller is
        // ready.
        mActiveRuleRefreshTask = this::requestActiveRule;
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        Log.d(LOG_TAG, "shutdown()");
        // Cancels any pending deferred or expiry refresh so that no request fires after shutdown.
        mHandler.removeCallbacks(mActiveRuleRefreshTask);
    }

    @Override
    public List<CallManagementItem> getItems() {
        return mItems;
    }

    @Override
    public CallManagementItem getItem(String aName) {
        // Names are compared ignoring case, and null is returned when nothing matches. A top-level
        // match ends the search at once, but a sub-item match ends only the inner loop, so a later
        // item with the same name replaces it.
        CallManagementItem ret = null;
        for (CallManagementItem i : getItems()) {
            if (i.getName().equalsIgnoreCase(aName)) {
                ret = i;
                break;
            }
            if (i.hasSubItems()) {
                for (CallManagementItem si : i.getSubItems()) {
                    if (si.getName().equalsIgnoreCase(aName)) {
                        ret = si;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public boolean hasActiveRule() {
        // Counts as active when the last parsed name is non-empty; ActiveRule starts with an empty
        // name, so this is false until a response names a rule.
        return !TextUtils.isEmpty(mCurrentActiveRule.name);
    }

    @Override
    public void webViewFinishedLoading(String aUrl, String aTitle) {
        mWebViewStateChangeMonitor.parseTitle(aUrl, aTitle);
        // Only pages that the monitor recognizes as rule pages can trigger a refresh.
        if (mWebViewStateChangeMonitor.mIsRulePage) {
            updateCurrentActiveRuleForNewHash();
        }
    }

    public void updateCurrentActiveRuleForNewHash() {
        // A hash of "0", an empty hash, or the hash of the last parsed rule (compared ignoring
        // case) means nothing changed; any other value forces an immediate request past the rate
        // limiter.
        if (!mWebViewStateChangeMonitor.mPageHash.equalsIgnoreCase("0") &&
                !mWebViewStateChangeMonitor.mPageHash.equalsIgnoreCase("") &&
                !mWebViewStateChangeMonitor.mPageHash.equalsIgnoreCase(mLastActiveRule.hash)) {
            Log.d(LOG_TAG, "Current active RMR has changed, Requesting new info from server.");
            mSkipLimiter = true;
            requestActiveRule();
        }
    }

    private void buildItemsFromSettings() {
        CustomGuiView callManagement = null;
        Map<String, CustomGuiView> settings = mSettingsCtrl.getMap(ESetting.CustomGuiViews, String.class, CustomGuiView.class);
        if (settings != null) {
            callManagement = settings.get("Call Management");
        }
        if (callManagement != null) {
            for (int i = 0; i < callManagement.segments.size(); i++) {
                CallManagementItem ci;
                CustomGuiView.CustomGuiViewSegment segment = callManagement.segments.get(i);
                // A segment with exactly one item becomes a top-level item using that item's name,
                // URL and icon. Any other segment becomes a parent named after the segment, with
                // an empty URL and icon and one sub-item per segment item, so a segment with no
                // items gives a parent without sub-items.
                if (segment.items.size() == 1) {
                    CustomGuiView.CustomGuiViewItem item = segment.items.get(0);
                    ci = new CallManagementItem(item.name, item.url, item.icon);
                } else {
                    ci = new CallManagementItem(segment.name, "", "");
                    for (CustomGuiView.CustomGuiViewItem si : segment.items) {
                        ci.addSubItem(new CallManagementItem(si.name, si.url, si.icon));
                    }
                }
                mItems.add(ci);
            }
        }
    }

    /**
     * Holds one parsed rule; fields default to empty strings and zero so that case-insensitive
     * comparisons with a fresh instance never meet null.
     */
    private class ActiveRule{
        public String name;
        public int expiryInSeconds;
        public String hash;
        public ActiveRule(){
            name = "";
            expiryInSeconds = 0;
            hash = "";
        }
    }

    /**
     * Writes directly into the outer mCurrentActiveRule: an activeRule element replaces it with a
     * new instance named by its trimmed name attribute, and the two flags route the text of
     * expiryInSeconds and hashCode elements into the matching field.
     */
    private class ActiveRuleXMLHandler extends DefaultHandler {

        private Boolean mParsingExpiry = false;
        private Boolean mParsingHash = false;

        public ActiveRuleXMLHandler() {
        }

        @Override
        public void startElement(String aUri, String aLocalName, String aQName, Attributes aAttributes) throws SAXException {

            if (aLocalName.equalsIgnoreCase("activeRule")) {
                mCurrentActiveRule = new ActiveRule();
                if (aAttributes.getValue("name") != null) {
                    mCurrentActiveRule.name = aAttributes.getValue("name").trim();
                }
                return;
            }
            else if (aLocalName.equalsIgnoreCase("expiryInSeconds")) {
                mParsingExpiry = true;
                return;
            }
            else if (aLocalName.equalsIgnoreCase("hashCode")) {
                mParsingHash = true;
                return;
            }
        }

        @Override
        public void endElement(String aUri, String aLocalName, String aQName) throws SAXException {

            if (aLocalName.equalsIgnoreCase("expiryInSeconds")) {
                mParsingExpiry = false;
            }
            else if (aLocalName.equalsIgnoreCase("hashCode")) {
                mParsingHash = false;
            }
        }

        @Override
        public void characters(char[] aCh, int aStart, int aLength) throws SAXException {
            String s = new String(aCh, aStart, aLength);

            if (mParsingExpiry) {
                // A non-numeric expiry throws NumberFormatException, which the caller's catch
                // treats as a failed parse.
                mCurrentActiveRule.expiryInSeconds = Integer.parseInt(s);
            }
            else if (mParsingHash) {
                mCurrentActiveRule.hash = s;
            }
        }
    }

    private void fireOnActiveRuleUpdated(boolean isFromTitleHash) {
        notifyObserver(new INotificationAction<ICallManagementCtrlObserver>() {

            @Override
            public void execute(ICallManagementCtrlObserver aObserver) {
                aObserver.onActiveRuleUpdated(isFromTitleHash);
            }
        });
    }

    private void fireOnE911WebViewDisplayRequested() {
        notifyObserver(new INotificationAction<ICallManagementCtrlObserver>() {

            @Override
            public void execute(ICallManagementCtrlObserver aObserver) {
                aObserver.onE911WebViewDisplayRequested();
            }
        });
    }

    private void fireOnRefreshWebView(CallManagementItem aCi) {
        notifyObserver(new INotificationAction<ICallManagementCtrlObserver>() {

            @Override
            public void execute(ICallManagementCtrlObserver aObserver) {
                aObserver.onRefreshWebView(aCi);
            }
        });
    }

    public  void requestActiveRule() {
        requestActiveRule(true, mSkipLimiter);
    }

    private void requestActiveRule(final boolean aRetry, boolean skipLimiter) {

        // Any pending refresh is dropped first, so this path keeps at most one scheduled request
        // queued.
        mHandler.removeCallbacks(mActiveRuleRefreshTask);
        long now = Calendar.getInstance().getTimeInMillis();
        // Example: with the last request at 100000 ms and now at 110000 ms, 100000 + 30000 -
        // 110000 = 20000, so the task is posted 20 s later; at 140000 ms the result is negative
        // and clamped to 0, so the request goes out.
        long delay = Math.max(mLastARRequestTimestamp + ACTIVE_RULE_REQUEST_RATE_LIMITER_MS - now, 0);
        if (delay > 0 && !skipLimiter) {
            mHandler.postDelayed(mActiveRuleRefreshTask, delay);
            return;
        }

        mIsFromTitleHash = false;
        // The field, not the skipLimiter argument, decides the title-hash mark, so an internal
        // retry with skipLimiter true is not reported as title-driven unless the flag was still
        // set.
        if (mSkipLimiter) {
            mSkipLimiter = false;
            mIsFromTitleHash = true;
        }

        // Stamped before the checks below, so even a call that sends nothing restarts the 30 s
        // window.
        mLastARRequestTimestamp = new Date().getTime();

        String baseUrl = mSettingsCtrl.getStr(ESetting.RogersPortalApiBaseURL);
        String url = mSettingsCtrl.getStr(ESetting.RogersPortalApiActiveRule);
        String pw = mSettingsCtrl.getStr(ESetting.ProvisioningPassword);

        // Nothing is sent unless both URL parts and the password are set and provisioning reports
        // LoggedIn; otherwise no callback runs and no refresh is scheduled.
        if (!TextUtils.isEmpty(baseUrl) &&
                EProvisioningState.LoggedIn == mController.getProvisioningCtrl().getEvents().getLoginState() &&
                !TextUtils.isEmpty(pw) &&
                !TextUtils.isEmpty(url)) {

            url = baseUrl + url;

            Log.d(LOG_TAG, "Requesting active reach me rule from URL: " + url);

            HttpRequestParams p = HttpAuthUtil.getRogersHTTPAuthParams(url, mSettingsCtrl.getStr(ESetting.ProvisioningUsername), pw);
            p.setRequestPriority(ERequestPriority.UIBackground);

            HttpRequestManager.getInstance(getContext()).newRequest(p, new Response.Listener<String>() {

                @Override
                public void onResponse(String aResponse) {
                    parseActiveRuleResponse(aResponse, aRetry);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError aError) {
                    // Errors are fed in as an empty body, which fails to parse and so takes the
                    // same retry path as malformed responses.
                    parseActiveRuleResponse("", aRetry);
                }
            }, null);
        }
    }

    private void parseActiveRuleResponse(String aResponse, boolean aRetry) {

        try {

            InputSource is = new InputSource(new ByteArrayInputStream(aResponse.getBytes()));
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XMLReader xr = parser.getXMLReader();
            try {
                // Turns off external entity resolution before parsing server XML.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException ignored) {
                // parser does not support these features and resolves no external entities
            }

            ActiveRuleXMLHandler handler = new ActiveRuleXMLHandler();
            xr.setContentHandler(handler);
            xr.parse(is);

        }
        catch (Exception ex) {
            // The handler may have replaced or partly filled the current rule before failing, so
            // it is reset to the last good rule.
            mCurrentActiveRule = mLastActiveRule;
            if (aRetry) {
                Log.w(LOG_TAG, "Retrying active rule request");
                Log.w(LOG_TAG, "parseActiveRuleResponse - exception while parsing XML", ex);
                // Retries once: aRetry false prevents a second retry, and skipLimiter true sends
                // the request at once despite the fresh timestamp. If the retry also fails,
                // execution falls through with current equal to last, so nothing changes and
                // nothing fires.
                requestActiveRule(false, true);
                return;
            }
            else {
                Log.e(LOG_TAG, "parseActiveRuleResponse - exception while parsing XML", ex);
            }
        }

        Boolean dataChange = false;
        Log.d(LOG_TAG, "Current active RMR: " + mCurrentActiveRule.name + ", hash: " + mCurrentActiveRule.hash + ", expiry: " + mCurrentActiveRule.expiryInSeconds);
        // On a name change every leaf's active flag is recomputed: sub-items of parents, or an
        // item that has none, become active when their rule name matches the new name ignoring
        // case.
        if (!mCurrentActiveRule.name.equalsIgnoreCase(mLastActiveRule.name)) {
            for (CallManagementItem i : mItems) {
                if (i.hasSubItems()) {
                    for (CallManagementItem si : i.getSubItems()) {
                        si.setActive(si.getRuleName().equalsIgnoreCase(mCurrentActiveRule.name));
                    }
                }
                else {
                    i.setActive(i.getRuleName().equalsIgnoreCase(mCurrentActiveRule.name));
                }
            }
            dataChange = true;
        }

        // A new hash also counts as a change and, when the expiry is non-zero, schedules the next
        // refresh; an expiry of 300 posts the task after 300000 ms, and 0 schedules nothing.
        if (!mCurrentActiveRule.hash.equalsIgnoreCase(mLastActiveRule.hash)) {
            dataChange = true;
            if (mCurrentActiveRule.expiryInSeconds != 0) {
                mHandler.postDelayed(mActiveRuleRefreshTask, mCurrentActiveRule.expiryInSeconds * 1000);
            }
        }

        if (dataChange) {
            Log.d(LOG_TAG, "Current active RMR has changed, updating UI.");
            fireOnActiveRuleUpdated(mIsFromTitleHash);
        }
        // The parsed rule becomes the baseline for the next comparison and for
        // updateCurrentActiveRuleForNewHash.
        mLastActiveRule = mCurrentActiveRule;
    }

    @Override
    public void requestE911WebView() {
        fireOnE911WebViewDisplayRequested();
    }

    @Override
    public void refreshBlockedNumberWebView() {
        // Exact, case-sensitive match on top-level item names only; each match notifies observers
        // once.
        for (CallManagementItem ci: mItems) {
            if (ci.getName().equals("call_management_BlockNumbers")) {
                fireOnRefreshWebView(ci);
            }
        }
    }

    @Override
    public ICallManagementCtrlEvents getEvents() {
        // The controller itself serves as its events interface.
        return this;
    }
}
