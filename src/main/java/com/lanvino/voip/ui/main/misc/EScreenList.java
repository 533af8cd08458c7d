/*
 * Registers every navigable screen as an enum constant that carries the screen class to build, an
 * optional parent constant and the screen set it belongs to. The parent links form a tree:
 * following getParent from CALL_STATS gives ADVANCED, then SETTINGS, then null at the root.
 * Branded variants (Genband, BroadWorks, V2 and others) sit beside the base screens, and
 * ScreenBrandingImpl.brand swaps a base constant for one of them at run time. Parent links live in
 * shared singleton constants, so setParent changes what every caller of getParent sees.
 */
package com.lanvino.voip.ui.main.misc;

import android.support.annotation.NonNull;

import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.voip.ui.call.VoiceMailScreen;
import com.lanvino.voip.ui.call.screens.DoNotDisturbScreen;
import com.lanvino.voip.ui.call.screens.WiFiWarningScreen;
import com.lanvino.voip.ui.call.vccs.PinEntryScreen;
import com.lanvino.voip.ui.main.applicationrater.ApplicationRaterScreen;
import com.lanvino.voip.ui.main.calllog.CallLogDisplayScreen;
import com.lanvino.voip.ui.main.calllog.CallLogListScreen;
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogDetailsScreen;
import com.lanvino.voip.ui.main.calllog.refactoring.broadworks.BroadWorksCallLogListScreen;
import com.lanvino.voip.ui.main.contacts.AddXmppBuddyScreen;
import com.lanvino.voip.ui.main.contacts.BriaxContactsListScreen;
import com.lanvino.voip.ui.main.contacts.BuddyDisplayScreen;
import com.lanvino.voip.ui.main.contacts.BuddyRequestActionScreen;
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfXmppBuddyScreen;
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen;
import com.lanvino.voip.ui.main.contacts.ContactEditScreen;
import com.lanvino.voip.ui.main.contacts.ContactsListScreen;
import com.lanvino.voip.ui.main.contacts.PhoneNumberActionsScreen;
import com.lanvino.voip.ui.main.contacts.V2ContactListScreen;
import com.lanvino.voip.ui.main.contacts.broadworks.BroadWorksContactDisplayScreen;
import com.lanvino.voip.ui.main.contacts.broadworks.BroadWorksContactEditScreen;
import com.lanvino.voip.ui.main.contacts.broadworks.BroadWorksContactsListScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandCallLogDisplayScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandCallLogListScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandCallModeScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandContactDisplayScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandContactEditScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandContactsListScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandDialerScreen;
import com.lanvino.voip.ui.main.contacts.genband.V2GenbandContactsListScreen;
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen;
import com.lanvino.voip.ui.main.coordinator.TabletCoordinatorScreen;
import com.lanvino.voip.ui.main.dialer.DialerScreen;
import com.lanvino.voip.ui.main.dialer.LuckyMobileDialerScreen;
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartScreen;
import com.lanvino.voip.ui.main.im.CannedImScreen;
import com.lanvino.voip.ui.main.im.ConvScreen;
import com.lanvino.voip.ui.main.im.ConversationListScreen;
import com.lanvino.voip.ui.main.im.GenbandConvScreen;
import com.lanvino.voip.ui.main.im.GenbandConversationListScreen;
import com.lanvino.voip.ui.main.im.PresenceChangeScreen;
import com.lanvino.voip.ui.main.im.chatroom.add.ChatRoomConfScreen;
import com.lanvino.voip.ui.main.im.chatroom.details.ChatRoomDetailsScreen;
import com.lanvino.voip.ui.main.im.chatroom.edit.ChatRoomEditScreen;
import com.lanvino.voip.ui.main.im.chatroom.join.JoinRoomScreen;
import com.lanvino.voip.ui.main.im.chatroom.members.ChatRoomMembersScreen;
import com.lanvino.voip.ui.main.im.chatroom.notifications.ChatRoomNotificationsSettingsScreen;
import com.lanvino.voip.ui.main.im.filetransfer.FilePickerScreen;
import com.lanvino.voip.ui.main.im.filetransfer.GalleryScreen;
import com.lanvino.voip.ui.main.settings.SettingsScreen;
import com.lanvino.voip.ui.main.settings.about.AboutScreen;
import com.lanvino.voip.ui.main.settings.accountdetails.AccountDetailsScreen;
import com.lanvino.voip.ui.main.settings.accountdetails.AccountDetailsScreen_V2;
import com.lanvino.voip.ui.main.settings.accountdetails.TestPushScreen;
import com.lanvino.voip.ui.main.settings.accountlist.AccountListScreen;
import com.lanvino.voip.ui.main.settings.accountlist.AccountListScreen_V2;
import com.lanvino.voip.ui.main.settings.accountlist.AccountTemplateListScreen;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;
import com.lanvino.voip.ui.main.settings.advanced.AdvancedSettingsScreen;
import com.lanvino.voip.ui.main.settings.advanced.MicrophoneGainScreen;
import com.lanvino.voip.ui.main.settings.bw.BwSettingsScreen;
import com.lanvino.voip.ui.main.settings.collaboration.CollabSettingsScreen;
import com.lanvino.voip.ui.main.settings.colorpicker.ColorPickerScreen;
import com.lanvino.voip.ui.main.settings.developer.DeveloperScreen;
import com.lanvino.voip.ui.main.settings.developer.settings.DeveloperSettingsScreen;
import com.lanvino.voip.ui.main.settings.developer.settings2.SettingsViewerScreen;
import com.lanvino.voip.ui.main.settings.helpdesk.HelpDeskScreen;
import com.lanvino.voip.ui.main.settings.preferences.PreferencesScreen;
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesScreen;
import com.lanvino.voip.ui.main.settings.sendlog.SendLogScreen;
import com.lanvino.voip.ui.main.settings.singlecolorpicker.SingleColorPickerScreen;
import com.lanvino.voip.ui.main.settings.webview.SsmWebViewScreen;
import com.lanvino.voip.ui.main.settings.webview.UpdateEmergencyWebViewScreen;
import com.lanvino.voip.ui.main.settings.webview.WebViewScreen;
import com.lanvino.voip.ui.shared.callstats.CallStatsScreen;
import com.lanvino.voip.ui.shared.pickers.BuddyPickerScreen;
import com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen;
import com.lanvino.voip.ui.shared.pickers.ContactPickerScreen;
import com.lanvino.voip.ui.shared.pickers.DialogListScreen;
import com.lanvino.voip.ui.shared.pickers.FavoritePickerScreen;
import com.lanvino.voip.ui.shared.pickers.FriendPickerScreen;
import com.lanvino.voip.ui.shared.pickers.SmsPickerScreen;
import com.lanvino.voip.ui.wizard.screens.DataCollectionScreen;

/**
 * Constants are created in declaration order, and a constant can pass only an earlier one as its
 * parent, because naming a later constant in an argument list is an illegal forward reference; a
 * new child must therefore be added below its parent.
 */
public enum EScreenList implements IScreenEnum {

    // Special branded screens
    PHONE_PORTRAIT_COORDINATOR(PhoneCoordinatorScreen.class, null, null),

    /**
     * The two coordinator constants have neither a parent nor a screen set, and they are the only
     * constants that pass null for the set.
     */
    TABLET_COORDINATOR(TabletCoordinatorScreen.class, null, null),

    // Common part
    // Dialer branded screens
    DIALER(DialerScreen.class, null, EScreenSet.DIALER),
    /**
     * The branded dialers share EScreenSet.DIALER with DIALER and have no parent; brand picks one
     * of these three when asked for DIALER.
     */
    GENBAND_DIALER(GenbandDialerScreen.class, null, EScreenSet.DIALER),
    LUCKY_DIALER(LuckyMobileDialerScreen.class, null, EScreenSet.DIALER),

    // Common part
    // Settings screens
    SETTINGS(SettingsScreen.class, null, EScreenSet.SETTINGS),
    ACCOUNT_LIST(AccountListScreen.class, SETTINGS, EScreenSet.SETTINGS),
    ACCOUNT_LIST_V2(AccountListScreen_V2.class, SETTINGS, EScreenSet.SETTINGS),
    /**
     * Templates sit one level below the account list, so the chain runs ACCOUNT_TEMPLATES_LIST,
     * ACCOUNT_LIST, SETTINGS, then null.
     */
    ACCOUNT_TEMPLATES_LIST(AccountTemplateListScreen.class, ACCOUNT_LIST, EScreenSet.SETTINGS),
    ACCOUNT_DETAILS(AccountDetailsScreen.class, ACCOUNT_LIST, EScreenSet.SETTINGS),
    /**
     * Each account detail screen points at the list of its own version, so going up from
     * ACCOUNT_DETAILS_V2 reaches ACCOUNT_LIST_V2 rather than ACCOUNT_LIST.
     */
    ACCOUNT_DETAILS_V2(AccountDetailsScreen_V2.class, ACCOUNT_LIST_V2, EScreenSet.SETTINGS),
    PREFERENCES(PreferencesScreen.class, SETTINGS, EScreenSet.SETTINGS),
    ADVANCED(AdvancedSettingsScreen.class, SETTINGS, EScreenSet.SETTINGS),
    COLLAB_SETTINGS(CollabSettingsScreen.class, SETTINGS, EScreenSet.SETTINGS),
    COLOR_PICKER(ColorPickerScreen.class, PREFERENCES, EScreenSet.SETTINGS),
    SINGLE_COLOR_PICKER(SingleColorPickerScreen.class, COLOR_PICKER, EScreenSet.SETTINGS),
    PREMIUM_FEATURES(PremiumFeaturesScreen.class, SETTINGS, EScreenSet.SETTINGS),
    WEBVIEW(WebViewScreen.class, SETTINGS, EScreenSet.SETTINGS),
    SSM_WEBVIEW(SsmWebViewScreen.class, SETTINGS, EScreenSet.SETTINGS),
    EMERGENCY_WEBVIEW(UpdateEmergencyWebViewScreen.class, SETTINGS, EScreenSet.SETTINGS),
    /**
     * CALL_STATS belongs to the settings set, but its parent is ADVANCED rather than SETTINGS,
     * which gives a two-step chain up to the settings root.
     */
    CALL_STATS(CallStatsScreen.class, ADVANCED, EScreenSet.SETTINGS),
    HELP_DESK(HelpDeskScreen.class, SETTINGS, EScreenSet.SETTINGS),
    ABOUT_SCREEN(AboutScreen.class, SETTINGS, EScreenSet.SETTINGS),
    /**
     * SEND_LOG and TEST_PUSH are declared among the settings screens but belong to
     * EScreenSet.GENERAL and have no parent, so they stand outside the settings tree.
     */
    SEND_LOG(SendLogScreen.class, null, EScreenSet.GENERAL),
    TEST_PUSH(TestPushScreen.class, null, EScreenSet.GENERAL),

    // Broadworks screens
    BROADWORKS(BwSettingsScreen.class, SETTINGS, EScreenSet.SETTINGS),

    // Other
    MICROPHONE_GAIN(MicrophoneGainScreen.class, null, EScreenSet.SETTINGS),

    // Common part
    // Contacts branded screens
    CONTACT_LIST(ContactsListScreen.class, null, EScreenSet.CONTACTS),
    /**
     * V2_CONTACT_LIST is a root like CONTACT_LIST; no constant names it as parent, so the contact
     * display and edit screens keep CONTACT_LIST as their parent.
     */
    V2_CONTACT_LIST(V2ContactListScreen.class, null, EScreenSet.CONTACTS),
    CONTACT_DISPLAY(ContactDisplayScreen.class, CONTACT_LIST, EScreenSet.CONTACTS),
    /**
     * Editing is nested under display, which is nested under the list: CONTACT_EDIT, then
     * CONTACT_DISPLAY, then CONTACT_LIST.
     */
    CONTACT_EDIT(ContactEditScreen.class, CONTACT_DISPLAY, EScreenSet.CONTACTS),
    BUDDY_DISPLAY(BuddyDisplayScreen.class, CONTACT_LIST, EScreenSet.CONTACTS),
    /**
     * XMPP_BUDDY_ADD climbs through BUDDY_DISPLAY to CONTACT_LIST.
     */
    XMPP_BUDDY_ADD(AddXmppBuddyScreen.class, BUDDY_DISPLAY, EScreenSet.CONTACTS),
    /**
     * These two contact screens have no parent even though they share the contacts set.
     */
    BUDDY_REQUEST_ACTIONS(BuddyRequestActionScreen.class, null, EScreenSet.CONTACTS),
    CHOOSE_NUMBER_OF_XMPP_BUDDY(ChooseNumberOfXmppBuddyScreen.class, null, EScreenSet.CONTACTS),

    CALL_LOG_LIST(CallLogListScreen.class, null, EScreenSet.HISTORY),
    /**
     * brand replaces CALL_LOG_DISPLAY with GENBAND_CALL_LOG_DISPLAY when FeatureGenband is on.
     */
    CALL_LOG_DISPLAY(CallLogDisplayScreen.class, CALL_LOG_LIST, EScreenSet.HISTORY),

    GENBAND_CALL_LOG_LIST(GenbandCallLogListScreen.class, null, EScreenSet.HISTORY),
    /**
     * The Genband display keeps the unbranded CALL_LOG_LIST as its parent, not
     * GENBAND_CALL_LOG_LIST.
     */
    GENBAND_CALL_LOG_DISPLAY(GenbandCallLogDisplayScreen.class, CALL_LOG_LIST, EScreenSet.HISTORY),

    /**
     * This class name is fully qualified because a different class named CallLogListScreen is
     * already imported for CALL_LOG_LIST; the V2 Genband list below is written the same way for
     * the same reason.
     */
    CALL_LOG_LIST_V2(com.lanvino.voip.ui.main.calllog.refactoring.CallLogListScreen.class, null, EScreenSet.HISTORY),
    BROADWORKS_CALL_LOG_LIST_V2(BroadWorksCallLogListScreen.class, null, EScreenSet.HISTORY),
    GENBAND_CALL_LOG_LIST_V2(com.lanvino.voip.ui.main.calllog.refactoring.genband.GenbandCallLogListScreen.class, null, EScreenSet.HISTORY),
    /**
     * Only the V2 details screen points at CALL_LOG_LIST_V2; the BroadWorks and Genband V2 lists
     * are roots with no children in this list.
     */
    CALL_LOG_DETAILS_V2(CallLogDetailsScreen.class, CALL_LOG_LIST_V2, EScreenSet.HISTORY),

    // Common part
    // Chat branded screens
    CONVERSATION_LIST(ConversationListScreen.class, null, EScreenSet.CHAT),
    /**
     * CONVERSATION is the parent of CHAT_ROOM_DETAILS_SCREEN further down, so the chat room
     * screens climb through it to CONVERSATION_LIST.
     */
    CONVERSATION(ConvScreen.class, CONVERSATION_LIST, EScreenSet.CHAT),
    PRESENCE_CHANGE(PresenceChangeScreen.class, CONVERSATION_LIST, EScreenSet.CHAT),

    GENBAND_CONVERSATION_LIST(GenbandConversationListScreen.class, null, EScreenSet.CHAT),
    /**
     * Like the other Genband variants, GENBAND_CONVERSATION takes the unbranded CONVERSATION_LIST
     * as its parent.
     */
    GENBAND_CONVERSATION(GenbandConvScreen.class, CONVERSATION_LIST, EScreenSet.CHAT),

    // Common part
    // Contacts branded screens
    GENBAND_CONTACT_LIST(GenbandContactsListScreen.class, null, EScreenSet.CONTACTS),
    GENBAND_CONTACT_LIST_V2(V2GenbandContactsListScreen.class, null, EScreenSet.CONTACTS),
    BRIA_X_CONTACT_LIST(BriaxContactsListScreen.class, null, EScreenSet.CONTACTS),
    /**
     * The branded display and edit screens reuse the base contact chain as parents, so going up
     * from GENBAND_CONTACT_EDIT reaches CONTACT_DISPLAY and then CONTACT_LIST.
     */
    GENBAND_CONTACT_DISPLAY(GenbandContactDisplayScreen.class, CONTACT_LIST, EScreenSet.CONTACTS),
    GENBAND_CONTACT_EDIT(GenbandContactEditScreen.class, CONTACT_DISPLAY, EScreenSet.CONTACTS),

    BROAD_WORKS_CONTACT_LIST(BroadWorksContactsListScreen.class, null, EScreenSet.CONTACTS),
    /**
     * The BroadWorks display and edit screens follow the same pattern as the Genband ones,
     * pointing at CONTACT_LIST and CONTACT_DISPLAY.
     */
    BROAD_WORKS_CONTACT_DISPLAY(BroadWorksContactDisplayScreen.class, CONTACT_LIST, EScreenSet.CONTACTS),
    BROAD_WORKS_CONTACT_EDIT(BroadWorksContactEditScreen.class, CONTACT_DISPLAY, EScreenSet.CONTACTS),

    /**
     * These general screens have no parent, so each one is a root of its own.
     */
    ACCOUNT_SELECT(AccountSelectScreen.class, null, EScreenSet.GENERAL),
    PHONE_ACTION_SELECT(PhoneNumberActionsScreen.class, null, EScreenSet.GENERAL),
    GENBAND_CALL_MODE_SCREEN(GenbandCallModeScreen.class, null, EScreenSet.GENERAL),
    QUICK_START(QuickStartScreen.class, null, EScreenSet.GENERAL),
    VOICE_MAIL(VoiceMailScreen.class, null, EScreenSet.GENERAL),
    CANNED_IM(CannedImScreen.class, null, EScreenSet.GENERAL),
    /**
     * The developer screens all hang directly off SETTINGS, one level deep.
     */
    DEVELOPER_SCREEN(DeveloperScreen.class, SETTINGS, EScreenSet.SETTINGS),
    DEVELOPER_SETTINGS(DeveloperSettingsScreen.class, SETTINGS, EScreenSet.SETTINGS),
    DEV_SETTINGS_VIEWER(SettingsViewerScreen.class, SETTINGS, EScreenSet.SETTINGS),

    // Pickers
    CONTACT_PICKER(ContactPickerScreen.class, null, EScreenSet.GENERAL),
    /**
     * Every picker, like CONTACT_PICKER above, is a parentless GENERAL screen.
     */
    BUDDY_PICKER(BuddyPickerScreen.class, null, EScreenSet.GENERAL),
    FRIEND_PICKER(FriendPickerScreen.class, null, EScreenSet.GENERAL),
    FAVORITES_PICKER(FavoritePickerScreen.class, null, EScreenSet.GENERAL),
    SMS_PICKER(SmsPickerScreen.class, null, EScreenSet.GENERAL),
    CHAT_ROOMS_MEMBERS_PICKER_SCREEN(ChatRoomMembersPickerScreen.class, null, EScreenSet.GENERAL),

    CONTACT_PRESENCE_SELECT(DialogListScreen.class, null, EScreenSet.GENERAL),

    DND(DoNotDisturbScreen.class, null, EScreenSet.GENERAL),

    WIFI_WARNING(WiFiWarningScreen.class, null, EScreenSet.GENERAL),

    PIN_ENTRY(PinEntryScreen.class, null, EScreenSet.GENERAL),

    GALLERY(GalleryScreen.class, null, EScreenSet.GENERAL),
    FILE_PICKER(FilePickerScreen.class, null, EScreenSet.GENERAL),
    DATA_COLLECTION_SCREEN(DataCollectionScreen.class, null, EScreenSet.GENERAL),
    APPLICATION_RATER_SCREEN(ApplicationRaterScreen.class, null, EScreenSet.GENERAL),


    //  Chat Rooms
    CHAT_ROOM_CONF_SCREEN(ChatRoomConfScreen.class, CONVERSATION_LIST, EScreenSet.CHAT),

    // Chat rooms - details screen
    CHAT_ROOM_DETAILS_SCREEN(ChatRoomDetailsScreen.class, CONVERSATION, EScreenSet.CHAT),

    // Chat rooms - members screen
    CHAT_ROOM_MEMBERS_SCREEN(ChatRoomMembersScreen.class, CHAT_ROOM_DETAILS_SCREEN, EScreenSet.CHAT),

    //Chat room - join screen
    JOIN_CHAT_ROOM_SCREEN(JoinRoomScreen.class, null, EScreenSet.CHAT),
    // Chat room - edit screen
    CHAT_ROOM_EDIT_SCREEN(ChatRoomEditScreen.class, CHAT_ROOM_DETAILS_SCREEN, EScreenSet.CHAT),
    //Chat room - notifications settings screen
    CHAT_ROOM_NOTIFICATION_SETTINGS_SCREEN(ChatRoomNotificationsSettingsScreen.class, CHAT_ROOM_DETAILS_SCREEN, EScreenSet.CHAT),
    /**
     * This semicolon closes the constant list and is required because fields and methods follow
     * it.
     */
    ;


    /**
     * Rewrites the parent of this constant. Enum constants are single shared instances, so the new
     * parent is seen by every caller of getParent for as long as the enum is loaded. Passing null
     * makes this constant a root.
     */
    public void setParent(EScreenList pParent) {
        mParent = pParent;
    }

    /**
     * Screen class returned by getScreenClass; it is set only by the constructor.
     */
    private Class<? extends AbstractScreen> mClass;

    /**
     * Parent constant, or null for a root; it is the only field that changes after construction,
     * through setParent.
     */
    private EScreenList mParent;

    /**
     * Screen set received as pOwnerScreen; it is null only for the two coordinator constants.
     */
    private EScreenSet mScreenSet;

    /**
     * Runs once per constant when the enum class initializes, in declaration order, which is why
     * any parent argument must already exist.
     */
    EScreenList(Class<? extends AbstractScreen> pClass,
                EScreenList pParent, EScreenSet pOwnerScreen) {
        mClass = pClass;
        mParent = pParent;
        mScreenSet = pOwnerScreen;
    }

    @Override
    public Class<? extends AbstractScreen> getScreenClass() {
        return mClass;
    }

    @Override
    public IScreenEnum getParent() {
        // Returns null for root screens, so a caller walking up the chain stops when it reaches
        // null.
        return mParent;
    }

    @Override
    public String toString() {
        // For DIALER this gives Screen name: DIALER | Class: DialerScreen; the simple name drops
        // the package, so CALL_LOG_LIST and CALL_LOG_LIST_V2 both show Class: CallLogListScreen.
        return "Screen name: " + name() + " | Class: " + mClass.getSimpleName();
    }

    @NonNull
    @Override
    public IScreenSetEnum getScreenSet() {
        return mScreenSet;
    }
}
