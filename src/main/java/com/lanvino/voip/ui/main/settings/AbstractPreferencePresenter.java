/*
 * Backs a settings screen: subclasses supply values, visibilities and saving, while this class
 * routes edits, checks typed input and caches visibility. When a value changes through a
 * single-value update method, it fires REFRESH if that element's setting is one the subclass
 * reports as affecting visibilities, so the view can query again. Input checks map each element to
 * a rule through a table built in onCreate, then a switch over the rule picks Validator calls and
 * a localized error message. Visibilities are fetched once from the subclass and kept until
 * resetPreferenceVisibilities clears them.
 */
package com.lanvino.voip.ui.main.settings;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractPreferencePresenter extends AbstractPresenter {
    private static final String LOG_TAG = "AbstractPreferencePresenter";

    public enum Events implements IPresenterEventTypeEnum {
        REFRESH;

        /**
         * Each constant is its own event type, so listeners can compare the fired value directly
         * against REFRESH.
         */
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Rules that validate can apply to a string input. Several elements may share one rule, and
     * several rules share one branch in validate.
     */
    public enum EValidateMethod {
        Nickname,
        DisplayName,
        UserName,
        Password,
        Domain,
        OutboundProxy,
        AuthName,
        VoiceMail,
        StrRegInterval,
        StunServer,
        RtpPortInterval,
        TailLenInterval,
        KeepAliveInterval,
        XmppPriority,
        PublishSubscribeRefresh,
        QosSipDscpValue,
        QosRtpDscpValue,
        QosAudioDscpValue,
        QosVideoDscpValue,
        DnsServer,
        ChairPIN,
        SIPPortInterval,
        eCallFwdNumber,
        PushSipProxy,
        NonEmptyString
    }

    /**
     * Outcome of validate. It starts as a pass, and the placeholder message is replaced only when
     * a check fails, so read message only when valid is false.
     */
    public static class ValidateResult{
        public boolean valid = true;
        @NonNull
        public String message ="Whoops..";
    }

    /**
     * Lazily filled cache of getVisibilities; null means it must be fetched again on the next
     * lookup.
     */
    private Map<EGuiElement, EGuiVisibility> mVisibilities;
    /**
     * Element-to-rule table filled by initValidateMethods. An element that is not an EGuiElement,
     * or one with no entry, gets null from this EnumMap, and validate then passes it unchecked.
     */
    private AbstractMap<EGuiElement, EValidateMethod> mValidateMethods = new EnumMap<EGuiElement, EValidateMethod>(EGuiElement.class);

    @MainThread
    public void onCreate() {
        // The superclass setup runs first; the rule table is filled only after that, so validate
        // called before onCreate finds no rules except the name-prefix one.
        super.onCreate();
        initValidateMethods();
    }

    protected abstract void prepareData();
    protected abstract void saveData();
    protected abstract Set<Object> getSettingsThatInfluenceVisibilities();
    protected abstract Map<EGuiElement, EGuiVisibility> getVisibilities();

    /**
     * The indexed overloads below serve elements with several entries; their defaults return an
     * empty string, false or null, so subclasses without such elements need not override them.
     */
    protected abstract String getStringValue(IGuiElement element);
    protected String getStringValue(IGuiElement element, int i) {
        return "";
    }
    protected abstract boolean getBoolValue(IGuiElement element);
    protected boolean getBoolValue(IGuiElement element, int i) {
        return false;
    }
    protected Object getObjectValue(IGuiElement element) {
        return null;
    }
    protected Object getObjectValue(IGuiElement element, int i) {
        return null;
    }
    /**
     * By default no order is given and setOrder ignores the items.
     */
    protected Integer getOrder(IGuiElement element) { return null; }
    protected void setOrder(Pair<IGuiElement, Integer>[] items) { }

    /**
     * The default never rebuilds list entries; a subclass that returns true from
     * shouldUpdateListPreferenceEntries is expected to fill both lists here.
     */
    protected void updateListPreferenceEntries(IGuiElement element, AbstractList<String> entries, AbstractList<String> entryValues) { }
    protected boolean shouldUpdateListPreferenceEntries(IGuiElement element) { return false; }
    /**
     * Refresh only when the changed setting can alter what is shown, which avoids redrawing the
     * screen on every edit. getSettingsThatInfluenceVisibilities is called on each update and must
     * not return null. The subclass override is expected to store the value and then call this.
     */
    protected void updateStringValue(IGuiElement element,String value) {
        if(getSettingsThatInfluenceVisibilities().contains(element.getSetting())){
            firePresenterEvent(Events.REFRESH);
        }
    }
    /**
     * The indexed update overloads do nothing here and never fire REFRESH, even for settings that
     * influence visibility.
     */
    protected void updateStringValue(IGuiElement element, int preferenceIndex, String value) {
    }
    protected void updateBoolValue(IGuiElement element, boolean value) {
        if(getSettingsThatInfluenceVisibilities().contains(element.getSetting())){
            firePresenterEvent(Events.REFRESH);
        }
    }
    protected void updateBoolValue(IGuiElement element, int i, boolean value) {
    }
    protected void updateObjectValue(IGuiElement element, Object value) {
        if(getSettingsThatInfluenceVisibilities().contains(element.getSetting())){
            firePresenterEvent(Events.REFRESH);
        }
    }
    protected void updateObjectValue(IGuiElement element, int i, Object value) {
    }

    /**
     * Zero means no dynamic rows; the add and remove hooks below are no-ops until a subclass
     * overrides them.
     */
    protected int getDynamicCount(IGuiElement element) {
        return 0;
    }

    protected void addDynamicElement(IGuiElement element) {
    }

    protected void removeDynamicElement(IGuiElement element, int index) {
    }

    /**
     * Finds the rule for the element, then runs that rule's checks on the value. Non-string values
     * and elements without a rule always pass. Many rules let an empty string through via a
     * TextUtils.isEmpty clause; Nickname, StrRegInterval, KeepAliveInterval, XmppPriority,
     * PublishSubscribeRefresh and the DSCP rules leave empty input to the Validator call.
     */
    protected ValidateResult validate(IGuiElement element, Object value) {
        EValidateMethod validateMethod = getValidateMethod(element);
        ValidateResult vr = new ValidateResult();
        if (validateMethod != null && value instanceof String) {
            String inputString = (String) value;
            switch (validateMethod) {
                case Nickname: {
                    if (!Validator.isValidNickname(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEnteredNicknameIsNotCorrect);
                    }
                    break;
                }
                case DisplayName: {
                    // The empty-string clause makes a blank display name acceptable even when the
                    // validator would reject it.
                    if (!Validator.isValidDisplayName(inputString) && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEnteredDisplayNameIsNotCorrect);
                    }
                    break;
                }
                case UserName: {
                    if (!Validator.isValidUserName(inputString) && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEnteredUserNameIsNotCorrect1);
                    }
                    break;
                }
                case StunServer:
                // Passes if any one of the six host, address or address-with-port forms is valid,
                // or if the field is empty.
                case Domain: {
                    if (!Validator.isValidIpAddress(inputString) && !Validator.isValidIpv6Address(inputString) && !Validator.isValidHostName(inputString) &&
                            !Validator.isValidIPAddressPortCombination(inputString) && !Validator.isValidIPv6AddressPortCombination(inputString) &&
                            !Validator.isValidHostPortCombination(inputString) && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEnteredServerAddressIsNotCorrect1);
                    }
                    break;
                }
                case OutboundProxy:{
                    if (!Validator.isValidIpAddress(inputString) && !Validator.isValidIpv6Address(inputString) && !Validator.isValidHostName(inputString) &&
                            !Validator.isValidIPAddressPortCombination(inputString) && !Validator.isValidIPv6AddressPortCombination(inputString) &&
                            !Validator.isValidHostPortCombination(inputString) && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEnteredServerAddressIsNotCorrect1);
                    }
                    break;
                }
                case AuthName: {
                    if (!Validator.isValidAuthName(inputString) && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEnteredUserNameIsNotCorrect1);
                    }
                    break;
                }
                case VoiceMail: {
                    if (!Validator.isValidPhoneNumber(inputString) && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tPhoneNumberIncorrect);
                    }
                    break;
                }
                case StrRegInterval: {
                    if (!Validator.isValidRegistrationInterval(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tRegIntervalIncorrect);
                    }
                    break;
                }
                case RtpPortInterval:{
                    // Empty input is rejected outright here, before the validator runs; the
                    // message is formatted with 0 and 65535 as its bounds.
                    if (TextUtils.isEmpty(inputString) || !Validator.isValidRtpPort(inputString)){
                        vr.valid = false;
                        vr.message = String.format(getString(R.string.tRTPPortStartNumberIncorrect), 0, 65535);
                    }
                    break;
                }
                case SIPPortInterval:{
                    if (TextUtils.isEmpty(inputString) || !Validator.isValidSipPort(inputString)){
                        vr.valid = false;
                        vr.message = String.format(getString(R.string.tSIPPortStartNumberIncorrect), 0, 65535);
                    }
                    break;
                }
                case KeepAliveInterval:{
                    // Lower bound 0 and upper bound Integer.MAX_VALUE are handed to the validator;
                    // the error message takes no bounds.
                    if (!Validator.isValidInteger(inputString,0,Integer.MAX_VALUE)){
                        vr.valid = false;
                        vr.message = getString(R.string.tKeepAliveIntervalIncorrect);
                    }
                    break;
                }
                case XmppPriority:{
                    // The same bounds, -128 and 127, go to the validator and into the message, so
                    // a value such as "200" yields a message naming both limits.
                    if (!Validator.isValidInteger(inputString, -128, 127)){
                        vr.valid = false;
                        vr.message = String.format(getString(R.string.tValueIncorrect), -128, 127);
                    }
                    break;
                }
                case PublishSubscribeRefresh: {
                    // Lower bound 30 is used both for the check and in the message, together with
                    // Integer.MAX_VALUE.
                    if (!Validator.isValidInteger(inputString, 30, Integer.MAX_VALUE)) {
                        vr.valid = false;
                        vr.message =  String.format(getString(R.string.tPublishSunscribeRefreshNumberIncorrect), 30, Integer.MAX_VALUE);
                    }
                    break;
                }
                case QosSipDscpValue:
                case QosRtpDscpValue:
                case QosAudioDscpValue:
                case QosVideoDscpValue:{
                    // All four DSCP rules share this branch and the range 0 to 56.
                    if (!Validator.isValidInteger(inputString,0,56)){
                        vr.valid = false;
                        vr.message = String.format(getString(R.string.tValueIncorrect), 0, 56);
                    }
                    break;
                }
                case DnsServer:{
                    // Blank clears the server and is accepted; otherwise only a plain IPv4 or IPv6
                    // address passes, with no host name or port.
                    if (!TextUtils.isEmpty(inputString) && !Validator.isValidIpAddress(inputString) && !Validator.isValidIpv6Address(inputString)){
                        vr.valid = false;
                        vr.message = getString(R.string.tDnsServerValueIncorect);
                    }

                    break;
                }
                case ChairPIN:{
                    // Only the length is checked: "" passes, "123" (3) and "12345678901" (11)
                    // fail, and "1234" through ten characters pass.
                    if (!TextUtils.isEmpty(inputString)
                            && (inputString.length() < 4 || inputString.length() > 10)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tChairmanPinValueIncorect);
                    }
                    break;
                }
                case eCallFwdNumber:{
                    // Forward numbers reuse the user-name check, and the message is formatted with
                    // the rejected input itself.
                    if (!Validator.isValidUserName(inputString) && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message =  String.format(getString(R.string.tValueOfTheFieldIsInvalid),inputString);
                    }
                    break;
                }
                case PushSipProxy: {

                    // Local flag so the second stage runs only after the general address check
                    // passed, keeping its message from overwriting the first one.
                    Boolean valid = true;

                    // Accepted forms are IPv4, IPv6, host name, IPv4 with port and host with port,
                    // or empty.
                    if (!Validator.isValidIpAddress(inputString)
                            && !Validator.isValidIpv6Address(inputString)
                            && !Validator.isValidHostName(inputString)
                            && !Validator.isValidIPAddressPortCombination(inputString)
                            && !Validator.isValidHostPortCombination(inputString)
                            && !TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEnteredServerAddressIsNotCorrect1);
                        valid = false;
                    }


                    // An address that passed the general check can still fail here: IPv6 addresses
                    // and private IPv4 addresses each get their own message. An empty value passes
                    // both checks and stays valid.
                    if (valid) {
                        if (Validator.isValidIpv6Address(inputString)) {
                            vr.valid = false;
                            vr.message = LocalString.getExtStr(getContext(), R.string.tIPv6AddressNotSupportForPushSIPProxy);
                        }
                        else if (Validator.isPrivateIpv4(inputString)) {
                            vr.valid = false;
                            vr.message = LocalString.getExtStr(getContext(), R.string.tPrivateIPv4AddressNotSupportForPushSIPProxy);
                        }
                    }
                    break;
                }
                case NonEmptyString: {
                    // Used for the quick-response entries chosen by name prefix in
                    // getValidateMethod.
                    if (TextUtils.isEmpty(inputString)) {
                        vr.valid = false;
                        vr.message = getString(R.string.tEmptyStingIsNotAllowed);
                    }
                    break;
                }
            }
        }

        return vr;
    }

    /**
     * Several rules are shared, for example all RTP start and end fields map to RtpPortInterval.
     * Putting the same key again just keeps the same rule.
     */
    private void initValidateMethods() {
        mValidateMethods.put(EGuiElement.StunTurnServ, EValidateMethod.StunServer);
        mValidateMethods.put(EGuiElement.RTPPortStart, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.SIPPortStart, EValidateMethod.SIPPortInterval);
        mValidateMethods.put(EGuiElement.SIPPortEnd, EValidateMethod.SIPPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortAudioStart, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortAudioEnd, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortVideoStart, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.RTPPortVideoEnd, EValidateMethod.RtpPortInterval);
        mValidateMethods.put(EGuiElement.QosSipDscpValue, EValidateMethod.QosSipDscpValue);
        mValidateMethods.put(EGuiElement.QosRtpDscpValue, EValidateMethod.QosRtpDscpValue);
        mValidateMethods.put(EGuiElement.QosAudioDscpValue, EValidateMethod.QosAudioDscpValue);
        mValidateMethods.put(EGuiElement.QosVideoDscpValue, EValidateMethod.QosVideoDscpValue);
        mValidateMethods.put(EGuiElement.Dns3, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Dns4, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Nickname, EValidateMethod.Nickname);
        mValidateMethods.put(EGuiElement.DisplayName, EValidateMethod.DisplayName);
        mValidateMethods.put(EGuiElement.UserName, EValidateMethod.UserName);
        mValidateMethods.put(EGuiElement.Domain, EValidateMethod.Domain);
        mValidateMethods.put(EGuiElement.OutProxy, EValidateMethod.OutboundProxy);
        mValidateMethods.put(EGuiElement.AuthName, EValidateMethod.AuthName);
        mValidateMethods.put(EGuiElement.VMNumber, EValidateMethod.VoiceMail);
        mValidateMethods.put(EGuiElement.RegInterval, EValidateMethod.StrRegInterval);
        mValidateMethods.put(EGuiElement.RegIntervalMobile, EValidateMethod.StrRegInterval);
        mValidateMethods.put(EGuiElement.UdpKeepalive3G, EValidateMethod.KeepAliveInterval);
        mValidateMethods.put(EGuiElement.UdpKeepaliveWifi, EValidateMethod.KeepAliveInterval);
        mValidateMethods.put(EGuiElement.XmppPriority, EValidateMethod.XmppPriority);
        mValidateMethods.put(EGuiElement.XmppKeepalive, EValidateMethod.KeepAliveInterval);
        mValidateMethods.put(EGuiElement.PublishRefresh, EValidateMethod.PublishSubscribeRefresh);
        mValidateMethods.put(EGuiElement.SubscribeRefresh, EValidateMethod.PublishSubscribeRefresh);
        mValidateMethods.put(EGuiElement.ChairmanPin, EValidateMethod.ChairPIN);
        mValidateMethods.put(EGuiElement.Dns1, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Dns2, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Dns3, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.Dns4, EValidateMethod.DnsServer);
        mValidateMethods.put(EGuiElement.ForwardToNumber, EValidateMethod.eCallFwdNumber);
        mValidateMethods.put(EGuiElement.SipProxy, EValidateMethod.PushSipProxy);
    }

    private EValidateMethod getValidateMethod(IGuiElement element) {
        // The prefix check runs before the table lookup, so every element whose name starts with
        // "QuickResponses_" must be non-empty whatever the table holds.
        if(element.getName().startsWith("QuickResponses_")){
            return EValidateMethod.NonEmptyString;
        }
        return mValidateMethods.get(element);
    }

    /**
     * The first call caches the subclass map; later calls reuse it until
     * resetPreferenceVisibilities.
     */
    protected EGuiVisibility getPreferenceVisibility(IGuiElement element) {
        if(mVisibilities == null){
            mVisibilities = getVisibilities();
        }
        EGuiVisibility visibility = mVisibilities.get(element);
        // An element missing from the map is logged and hidden rather than shown, so a new
        // preference stays invisible until the subclass lists it.
        if(visibility == null){
            Log.w(LOG_TAG, "getPreferenceVisibility - No visibility defined for preference " + element.getName() + ". Hiding it by default.");
            visibility = EGuiVisibility.Hidden;
        }
        return visibility;
    }

    /**
     * Forces the next getPreferenceVisibility call to ask getVisibilities again, for instance
     * after a setting that affects visibility has changed.
     */
    public void resetPreferenceVisibilities(){
        mVisibilities = null;
    }

    /**
     * Only the reachability category gets a custom title, chosen by whether push accounts are
     * managed by the client; every other element gets null.
     */
    public String getPreferenceTitle(IGuiElement element) {
        if(element == EGuiElement.ReachabilityCateg){
            if(Controllers.get().settings.getBool(ESetting.PushAccountsManagedByClient)){
                return LocalString.getExtStr(getContext(), R.string.tBriaPushService);
            }
            return getString(R.string.tReachability);
        }
        return null;
    }

    /**
     * True when the phone controller's call list is empty at the moment of the call; nothing is
     * cached.
     */
    public boolean hasNoCalls() {
        return mControllers.phone.getCallsApi().getCalls().isEmpty();
    }
}
