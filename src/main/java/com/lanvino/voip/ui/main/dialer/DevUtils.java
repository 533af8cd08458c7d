/*
 * Turns dialer input ending in '#' into debug-only developer actions: adding SIP or XMPP accounts,
 * flipping boolean settings, removing all accounts, opening developer dialogs or screens, and
 * generating test chat history or a test chat room. react is the only entry point from outside the
 * class. It parses the text with the nested Code class into a number, a type and a subtype, then
 * dispatches on the type to a private handler. Each handler checks the subtype and works through
 * the process-wide controllers and settings. Results go back as a boolean plus the static
 * lastMessage, which handlers overwrite and react also sets when it catches an exception.
 */
package com.lanvino.voip.ui.main.dialer;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountResult;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.chatroom.utils.ChatRoomUtils;
import com.lanvino.common.controller.im.refactoring.test.MessagingDataTest;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uireusable.dialogs.FeatureSwitcherDialog;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.PushServerSelectionDialog;
import com.lanvino.common.util.SsmDialog;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.lanvino.voip.ui.main.misc.EScreenList;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

/** 
 * This class is for hackers, do not use this is production or yours could get garbled or burnt.
 *
 */ 
public final class DevUtils {
    private static final String TAG = "DevUtils";
    
    /**
     * Text for the caller to show after react. Handlers overwrite it on success and on some
     * rejections, but react never clears it, so a false return can leave the previous message in
     * place.
     */
    public static String lastMessage = "";
    
    /**
     * Every member is static, so no instance is needed; the constructor only logs if it is ever
     * invoked.
     */
    @Deprecated
    private DevUtils() {
        Log.d(TAG, "Do not use the private constructor.");
    }
    
    /** Works as hotkeys but... here we go for the mobile */
    public static boolean react(String action, Context ctx) {
        // Any exception from a handler is caught here, so a malformed or unsupported code cannot
        // crash the dialer; the exception text is then put in lastMessage.
        try {

            // Codes are ignored unless the client runs in debug mode. The input must also be
            // non-blank and end in '#' after trimming; otherwise react returns false without
            // touching lastMessage.
            if (ClientConfig.get().isDebugMode() && ctx != null && action != null && !action.trim().isEmpty()) {
                if (!action.trim().endsWith("#")) {
                    return false;
                }

                // Parsing never throws on malformed text: anything other than exactly two '*'
                // leaves type and subtype at 0, so hasType fails. Example: "1001*1*2#" gives
                // number "1001", type 1 and subtype 2, and dispatches to addAccount.
                Code code = new Code(action);
                if (code.hasType()) {
                    // The same subtype number means different things under different types. For
                    // example, 10 is an account variant under type 1 but a feature toggle under
                    // type 3.
                    switch (code.getType()) {
                        // Account related codes
                        case TYPE_ACCOUNT:
                            return addAccount(code);
                        case TYPE_XMPPACC:
                            return addXmppAccount(code);
                        case TYPE_SETTING:
                            return switchSetting(code);
                        case TYPE_REMOVAL:
                            return remove(code);
                        case TYPE_CHAT_ROOM_GENER:
                            return cratePublichatRoom();
                        case TYPE_DIALOGS:
                            return showDialog(code, ctx);
                        case TYPE_IMGENER:
                            return generateIMHistory(code, ctx);
                        default:
                            return false;
                    }
                }
            }

            return false;
        }
        catch (Exception e) {
            Log.e(TAG, "Preventing crash on dev utils", e);
            lastMessage = "Exception: " + e.getMessage();
            return false;
        }
        
    }

    /**
     * Toggles the boolean setting that getSetting maps from the subtype, then reports the new
     * value. A subtype with no mapping yields a null setting.
     */
    private static boolean switchSetting(Code code) throws Exception {
        if (!code.hasSubtype()) {
            return false;
        }

        ISettingsCtrlActions set = Controllers.get().settings;

        boolean curVal = set.getBool(code.getSetting());

        //provisioning flow might override the real featureProvisioning value
        overrideProvisioningSettings(set, code.getSetting(), !curVal);

        // Example: "x*3*4#" maps to FeatureProvisioning. If it was false, the helper first enables
        // auto-login, TLS skipping and three GUI elements, and only then does the flag become
        // true.
        set.set(code.getSetting(), !curVal);
        lastMessage = "Switched " + code.getSetting().name() + " to " + !curVal;
        return true;
    }

    /**
     * Builds a SIP account from a copy of the generic SIP template, fills it from the code,
     * creates it and makes it primary. Returns true when rejecting an XMPP subtype so the caller
     * shows the message, and false when creation fails, leaving lastMessage unchanged.
     */
    private static boolean addAccount(Code code) throws Exception {
        if (!code.hasSubtype()) {
            return false;
        }

        if (!isSipSubtype(code.getSubtype())) {
            lastMessage = "You're trying to add a SIP account with an XMPP subtype. No puedo. Nothing has been applied.";
            return true;
        }

        ISettingsCtrlActions set = Controllers.get().settings;
        IAccountsCtrlActions accounts = Controllers.get().accounts;

        // The new template takes the generic template's id and contents as its base, so any field
        // not set below keeps the generic default.
        AccountTemplate sipTemp = new AccountTemplate(set.getGenericTemplate(EAccountType.Sip).getId(), set.getGenericTemplate(EAccountType.Sip));
        sipTemp.set(EAccountSetting.AccountName, code.getAccountName());

        sipTemp.set(EAccountSetting.DisplayName, code.getDisplayName());
        sipTemp.set(EAccountSetting.UserName, code.getUsername());

        // The password depends on the subtype. Subtype 8 builds it from a fixed prefix followed by
        // the username written twice, subtypes 9 and 10 share one fixed value, and every other
        // subtype shares another.
        if (code.subtype == SUBTYPE_CPXZ) {
            sipTemp.set(EAccountSetting.Password, "<CPXZ_PASSWORD_PREFIX>" + code.getUsername() + code.getUsername());
        } else if (code.subtype == SUBTYPE_FSMR || code.subtype == SUBTYPE_FSSS) {
            sipTemp.set(EAccountSetting.Password, "<FS_PASSWORD>");
        } else {
            sipTemp.set(EAccountSetting.Password, "<SIP_PASSWORD>");
        }

        sipTemp.set(EAccountSetting.Domain, code.getDomain());
        if (code.subtype == SUBTYPE_FSMR || code.subtype == SUBTYPE_FSSS) {
            sipTemp.set(EAccountSetting.VMNumber, "4000");
        } else {
            sipTemp.set(EAccountSetting.VMNumber, "101");
        }
        sipTemp.set(EAccountSetting.IsIMPresence, true);
        sipTemp.set(EAccountSetting.IsSMS, true);


        // On success the result details carry the new account's id as a String, which is used to
        // fetch the account before making it primary.
        EAccountResult res = accounts.createAccount(sipTemp);
        if (res == EAccountResult.Success) {
            Account sipAcc = accounts.getAccount((String)res.getResultDetails());
            accounts.setPrimaryAccount(sipAcc);

            lastMessage = "* " + sipAcc.getStr(EAccountSetting.AccountName) + " *";
            return true;
        }

        return false;
    }

    /**
     * Mirrors addAccount for XMPP. It rejects any subtype that isSipSubtype accepts, enables the
     * created account instead of making it primary, and turns off TLS certificate verification.
     */
    private static boolean addXmppAccount(Code code) throws Exception {
        if (!code.hasSubtype()) {
            return false;
        }

        if (isSipSubtype(code.getSubtype())) {
            lastMessage = "You're trying to add an XMPP account with a SIP subtype. No puedo. Nothing has been applied.";
            return true;
        }

        ISettingsCtrlActions set = Controllers.get().settings;
        IAccountsCtrlActions accounts = Controllers.get().accounts;

        AccountTemplate jabTemp = new AccountTemplate(set.getGenericTemplate(EAccountType.Xmpp).getId(), set.getGenericTemplate(EAccountType.Xmpp));

        jabTemp.set(EAccountSetting.AccountName, code.getAccountName());
        jabTemp.set(EAccountSetting.DisplayName, code.getDisplayName());
        jabTemp.set(EAccountSetting.UserName, code.getUsername());

        // Only three subtypes set a password here; for any other subtype the password stays as
        // copied from the generic template.
        if (code.subtype == SUBTYPE_SILV) {//Silverstar
            jabTemp.set(EAccountSetting.Password, code.getUsername());
        } else if (code.subtype == SUBTYPE_JABB) {
            jabTemp.set(EAccountSetting.Password, "<JABBER_PASSWORD>");
        } else if (code.subtype == SUBTYPE_CCSD) {
            jabTemp.set(EAccountSetting.Password, "<CCS_PASSWORD>");
        }
        jabTemp.set(EAccountSetting.Domain, code.getDomain());
        jabTemp.set(EAccountSetting.VerifyTlsCert, false);

        EAccountResult res = accounts.createAccount(jabTemp);
        if (res == EAccountResult.Success) {
            Account sipAcc = accounts.getAccount((String)res.getResultDetails());
            accounts.enableAccount(sipAcc);

            lastMessage = "* " + sipAcc.getStr(EAccountSetting.AccountName) + " *";
            return true;
        }

        return false;
    }

    /**
     * Only subtype 1 is handled, and it deletes every account. Any other subtype returns false.
     */
    private static boolean remove(Code code) throws Exception {
        if (!code.hasSubtype()) {
            return false;
        }

        IAccountsCtrlActions accounts = Controllers.get().accounts;

        switch (code.getSubtype()) {
            case SUBTYPE_FEAT:
                // Loops over a copy so that removeAccount can change the controller's collection
                // without disturbing the iteration.
                ArrayList<Account> accountsCopy = new ArrayList<Account>(accounts.getAccounts());
                for (Account acc : accountsCopy) {
                    accounts.removeAccount(acc);
                }

                lastMessage = "Deleted all accounts";
                return true;
        }

        return false;
    }

    /**
     * Opens a developer dialog or moves the main activity to a developer screen, chosen by
     * subtypes 1 to 5. Any other subtype sets an error message and returns false.
     */
    private static boolean showDialog(Code code, Context ctx) throws Exception {
        if (!code.hasSubtype()) {
            return false;
        }

        switch (code.getSubtype()) {
            case SUBTYPE_FEAT:
                FeatureSwitcherDialog dialog = new FeatureSwitcherDialog(ctx);
                dialog.show();
                lastMessage = "Showing feature switcher";
                return true;
            case SUBTYPE_SSMS:
                SsmDialog ssm = new SsmDialog(ctx);
                ssm.show();
                lastMessage = "Showing SSM settings switcher";
                return true;
            case SUBTYPE_SETT:
                // Navigation goes through the coordinator of the activity held by the MAIN screen
                // manager, so that activity has to exist when the code is entered.
                Orion.get().getScreenManager(EPhoneActivityList.MAIN).getActivity().getCoordinator().flow().goTo(EScreenList.DEVELOPER_SETTINGS);
                lastMessage = "Showing setting switcher";
                return true;
            case SUBTYPE_PPSS:
                PushServerSelectionDialog pushServerSelectionDialog = new PushServerSelectionDialog(ctx);
                pushServerSelectionDialog.show();
                lastMessage = "Showing public push server url settings switcher";
                return true;
            case SUBTYPE_SETV:
                Orion.get().getScreenManager(EPhoneActivityList.MAIN).getActivity().getCoordinator().flow().goTo(EScreenList.DEV_SETTINGS_VIEWER);
                lastMessage = "Showing settings viewer";
                return true;
        }

        lastMessage = "Invalid dialog code";
        return false;
    }

    /**
     * Fills local chat history for testing with two conversations that share the same first
     * participant. Only subtype 1 is handled, and this path sets no lastMessage.
     */
    private static boolean generateIMHistory(Code mCode, Context context) {
        if (!mCode.hasSubtype()) {
            return false;
        }

        switch (mCode.getSubtype()) {
            case SUBTYPE_ACCS: {
                final String myUsername = "";
                Pair<String, String> p1 = new Pair<String, String>("testuser3@203.0.113.10", "testuser4@203.0.113.10");
                MessagingDataTest messagingTest = new MessagingDataTest(context, myUsername);
                ArrayList<Pair<String, String>> participantList = new ArrayList<Pair<String, String>>();
                participantList.add(p1);
                participantList.add(new Pair<String, String>("testuser3@203.0.113.10", "testuser5@203.0.113.10"));
                messagingTest.createIMHistory(participantList);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Asks ChatRoomUtils to create a public test room with messages for the first active XMPP
     * account. The subtype is never checked, so "x*7*0#" also runs it.
     */
    private static boolean cratePublichatRoom() {
        IAccountsCtrlActions accounts = Controllers.get().accounts;
        // This needs at least one active XMPP account. If there is none, get(0) fails and react's
        // catch puts the error in lastMessage.
        final String myUsername = ImpsUtils.getUserAtDomainForAccount(Controllers.get().accounts.getActiveAccounts(EAccountType.Xmpp).get(0));
        // The Single is subscribed with an observer that does nothing, so true is returned after
        // subscribing whatever the outcome, and any error reaching onError is dropped.
        ChatRoomUtils.INSTANCE.createPublicRoomCPTESTXAndAdd301Messages(
                Controllers.get().im.getChatApi().getChatRoomApi(),
                Controllers.get().im.getImData().getChatRoomRepo(),
                myUsername
        ).subscribe(new SingleObserver<Boolean>() {
            @Override public void onSubscribe(Disposable d) {
                //no-op
            }

            @Override public void onSuccess(Boolean value) {
                //no-op
            }

            @Override public void onError(Throwable e) {
                //no-op
            }
        });
        return true;
    }

    /**
     * Acts only when the toggled setting is FeatureProvisioning. Here curVal is the value about to
     * be written, not the old one: auto-login and TLS skipping take that value, and three
     * provisioning GUI elements become Enabled or Hidden to match.
     */
    private static void overrideProvisioningSettings(ISettingsCtrlActions set, ESetting setting, boolean curVal) {
        if (setting == ESetting.FeatureProvisioning) {
            // The visibility map is edited and then written back through set, so the change is
            // stored by the settings controller.
            Map<EGuiElement, EGuiVisibility> map = set.getGuiVisibilities();
            EGuiVisibility guiVisibility = curVal ? EGuiVisibility.Enabled : EGuiVisibility.Hidden;

            set.set(ESetting.ProvisioningAutoLogin, curVal);
            set.set(ESetting.ProvisioningIgnoreTlsCertVerify, curVal);

            map.put(EGuiElement.AutoLogin, guiVisibility);
            map.put(EGuiElement.ProvisionLogout, guiVisibility);
            map.put(EGuiElement.ProvSkipButton, guiVisibility);
            set.set(ESetting.GuiVisibilities, map);
        }
    }

    /* HELPER METHODS */

    private static boolean isSipSubtype(int subtype) {
        // Only subtypes 5 and 7 count as XMPP; every other value, including unknown ones, is
        // treated as SIP. addAccount and addXmppAccount rely on this to reject mismatched codes.
        switch (subtype) {
            case SUBTYPE_JABB:
            case SUBTYPE_CCSD:
                return false;
        }

        return true;
    }

    /**
     * Parsed form of a dialer code "number*type*subtype#". The fields stay null or 0 when parsing
     * fails, and the getters turn the subtype into account data or a setting according to the
     * type.
     */
    private static class Code {

        /**
         * Free-text part before the first '*'. It becomes the username and part of the names, and
         * is null if parsing failed.
         */
        private String number;
        private int type;
        private int subtype;

        Code(String number) {
            parseCode(number);
        }

        private void parseCode(String code) {
            code = code.trim();
            final char ch = Code.SEPARATOR;

            // Counting the separators first means that, for input ending in '#' as react requires,
            // split always yields the three parts indexed below.
            int sepCount = 0;
            for (int i = 0; i < code.length(); i++) {
                sepCount += code.charAt(i) == ch ? 1 : 0;
            }
            if (sepCount != 2) {
                return;
            }

            // split takes a regular expression, so '*' must be escaped.
            String params[] = code.split("\\*");
            number = params[0].trim();
            type = toInt(params[1].trim());
            // The trailing '#' is stripped before conversion, so "2#" reads as 2; any other
            // non-numeric text becomes 0 through toInt.
            subtype = toInt(params[2].trim().replaceAll("#", ""));
        }

        /**
         * 0 is both the no-type marker and toInt's fallback, so a non-numeric type counts as
         * absent.
         */
        public boolean hasType() {
            return type != TYPE_NOTHING;
        }

        public boolean hasSubtype() {
            return subtype != SUBTYPE_NONE;
        }

        public int getType() {
            return type;
        }

        public int getSubtype() {
            return subtype;
        }

        /**
         * Returns the raw number only for the two account types, and an empty string otherwise.
         */
        public String getUsername() {
            if (number == null) {
                return "";
            }

            switch (type) {
                case TYPE_ACCOUNT:
                case TYPE_XMPPACC:
                    break;
                default:
                    return "";

            }

            if (type == TYPE_ACCOUNT || type == TYPE_XMPPACC) {
                return number;
            }

            return "";
        }

        /**
         * Returns a fixed server domain for each account subtype. Unknown subtypes and non-account
         * types give an empty string.
         */
        public String getDomain() {
            if (number == null) {
                return "";
            }

            switch (type) {
                case TYPE_ACCOUNT:
                case TYPE_XMPPACC:
                    break;
                default:
                    return "";
            }

            switch (subtype) {
                case SUBTYPE_ASTX:
                    return "pbx1.example";
                case SUBTYPE_SIPX:
                    return "pbx2.example";
                case SUBTYPE_SILV:
                    return "chat-a.example";
                case SUBTYPE_JABB:
                    return "203.0.113.10";
                case SUBTYPE_DEMO:
                    return "trial.example";
                case SUBTYPE_SDSL:
                    return "proxy-b.example";
                case SUBTYPE_CCSD:
                    return "chat-c.example";
                case SUBTYPE_CPXZ:
                    return "corp.example";
                case SUBTYPE_FSMR:
                    return "switch1.example";
                case SUBTYPE_FSSS:
                    return "switch2.example";
            }

            return "";
        }

        /**
         * Joins a label for the subtype, '#' and the username. For example, subtype 2 with number
         * 1001 gives "SipX#1001", and an unknown subtype gives "#1001".
         */
        public String getAccountName() {
            if (number == null) {
                return "";
            }

            switch (type) {
                case TYPE_ACCOUNT:
                case TYPE_XMPPACC:
                    break;
                default:
                    return "";
            }

            String res = "";
            switch (subtype) {
                case SUBTYPE_ASTX:
                    res = "AstX";
                    break;
                case SUBTYPE_SIPX:
                    res = "SipX";
                    break;
                case SUBTYPE_SILV:
                    res = "silverstar";
                    break;
                case SUBTYPE_JABB:
                    res = "Jabber";
                    break;
                case SUBTYPE_DEMO:
                    res = "SipDemo";
                    break;
                case SUBTYPE_SDSL:
                    res = "SerDiesel";
                    break;
                case SUBTYPE_CCSD:
                    res = "CCSDev";
                    break;
                case SUBTYPE_CPXZ:
                    res = "CPXZ";
                    break;
                case SUBTYPE_FSMR:
                    res = "FS";
                    break;
                case SUBTYPE_FSSS:
                    res = "FSR";
                    break;
            }

            return (res + "#" + getUsername()).trim();
        }

        /**
         * Only SIP codes (type 1) get a display name: the device manufacturer and model passed
         * through capitalizeFully with a space delimiter, followed by the number. XMPP codes get
         * an empty string, which is what DisplayName is then set to.
         */
        public String getDisplayName() {
            String res = "";
            if (number == null) {
                return res;
            }

            switch (type) {
                case TYPE_ACCOUNT:
                    break;
                default:
                    return res;
            }

            StringBuilder sb = new StringBuilder();
            // Either Build field may be null. The space is appended regardless, and trim removes
            // it when one side is missing.
            if (Build.MANUFACTURER != null) {
                sb.append(Build.MANUFACTURER);
            }
            sb.append(" ");
            if (Build.MODEL != null) {
                sb.append(Build.MODEL);
            }

            res = Utils.Text.capitalizeFully(sb.toString().trim(), ' ') + " " + number;

            return res;
        }

        /**
         * Maps setting subtypes to boolean settings. Subtypes 6 and 10 reuse the numbers of
         * account constants, and unlisted values such as 14 return null.
         */
        public ESetting getSetting() {
            switch (subtype) {
                case SUBTYPE_COLL:
                    return ESetting.CollaborationEnabled;
                case SUBTYPE_FEAT:
                    return ESetting.FeatureCollaboration;
                case SUBTYPE_VOIN:
                    return ESetting.FeatureVoiceInput;
                case SUBTYPE_MONI:
                    return ESetting.FeatureCallMonitor;
                case SUBTYPE_PROV:
                    return ESetting.FeatureProvisioning;
                case SUBTYPE_ABLF:
                    return ESetting.FeatureBusyLampField;
                case SUBTYPE_SDSL:
                    return ESetting.FeatureSharedCallAppearance;
                case SUBTYPE_PUSH:
                    return ESetting.FeaturePush;
                case SUBTYPE_PRES:
                    return ESetting.UseNewWindowManager;
                case SUBTYPE_SYNC:
                    return ESetting.FeatureRemoteSync;
                case SUBTYPE_FSSS:
                    return ESetting.FeatureRuntimeBranding;
                case SUBTYPE_TLSI:
                    return ESetting.ProvisioningIgnoreTlsCertVerify;
                case SUBTYPE_BRIX:
                    return ESetting.FeatureX;
            }
            return null;
        }

        /**
         * Any text that cannot be parsed, including an empty string or a value beyond the int
         * range, becomes 0, so it reads as no type or no subtype.
         */
        private int toInt(String number) {
            try {
                return Integer.parseInt(number);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * parseCode counts this character, while split uses the matching escaped regex, so the two
         * must change together.
         */
        private static final char SEPARATOR = '*';
    }

    /**
     * 0 serves both as "no subtype" and as toInt's fallback.
     */
    private static final int SUBTYPE_NONE = 0;
    /* For hybrid
     *  id*1*1#
     *  id*1*2#
     *  id*1*3#
     */
    private static final int TYPE_ACCOUNT = 1;
    /**
     * SIP account subtypes. 8 and 9 further down also belong to this group, and 10 is read as an
     * account subtype whenever the type is 1.
     */
    private static final int SUBTYPE_ASTX = 1;
    private static final int SUBTYPE_SIPX = 2;
    private static final int SUBTYPE_DEMO = 3;


    /* For pure pill (xmpp account):
     * id*2*5#
     * id*2*7#
     */
    private static final int TYPE_XMPPACC = 2;
    /**
     * XMPP subtypes, although isSipSubtype counts only 5 and 7 as XMPP.
     */
    private static final int SUBTYPE_SILV = 4; // Silverstar
    private static final int SUBTYPE_JABB = 5; // Jabber
    private static final int SUBTYPE_SDSL = 6; // SerDiesel / SDC
    private static final int SUBTYPE_CCSD = 7; // CCS Dev


    /* For hacking around (setting):
     * id*3*1#
     * id*3*4#
     */
    private static final int TYPE_SETTING = 3;
    /**
     * Setting subtypes choose the toggle in getSetting. The value 1 also selects removal of all
     * accounts under type 4 and the feature switcher under type 5.
     */
    private static final int SUBTYPE_FEAT = 1; // FEATURE_COLLABORATION
    private static final int SUBTYPE_VOIN = 2; // FEATURE_VOICE_INPUT
    private static final int SUBTYPE_MONI = 3; // FEATURE_CALL_MONITOR
    private static final int SUBTYPE_PROV = 4; // FEATURE_PROVISIONING
    private static final int SUBTYPE_ABLF = 5; // FEATURE_BLF
    private static final int SUBTYPE_PUSH = 7; // FEATURE_PUSH
    private static final int SUBTYPE_PRES = 8; // USE_NEW_WINDOW_MANAGER
    private static final int SUBTYPE_SYNC = 9; // FEATURE_REMOTE_SYNC
    private static final int SUBTYPE_FSSS = 10; // FEATURE_RUNTIME_BRANDING
    private static final int SUBTYPE_BRIX = 11; // FEATURE_X
    private static final int SUBTYPE_TLSI = 12; // PROVISIONING_IGNORE_TLS_CERT_VERIFY
    private static final int SUBTYPE_COLL = 13; // COLLABORATION_ENABLED


    private static final int SUBTYPE_ASCA = 6;
    /**
     * The IM history subtype has the value 1, which type 6 reads as its only subtype.
     */
    private static final int SUBTYPE_ACCS = 1; // IM history subtype


    /* For remove:
    *  1*4*1#
    */
    private static final int TYPE_REMOVAL = 4;

    /* For dialogs:
     * ignored*5*1#
     */
    private static final int TYPE_DIALOGS = 5;

    /* For IM history generation:
     * ignored*6*1#
     */
    private static final int TYPE_IMGENER = 6;

    //account subtypes
    private static final int SUBTYPE_FSMR = 9;
    private static final int SUBTYPE_CPXZ = 8;

    private static final int TYPE_NOTHING = 0;

    /**
     * Dialog subtypes, read only under type 5, where 1 opens the feature switcher.
     */
    private static final int SUBTYPE_SSMS = 2; //ssm settings
    private static final int SUBTYPE_SETT = 3;
    private static final int SUBTYPE_PPSS = 4;

    private static final int SUBTYPE_SETV = 5;
    /**
     * Type 7 is dispatched before any subtype check, so it needs no subtype.
     */
    private static final int TYPE_CHAT_ROOM_GENER = 7;
}
