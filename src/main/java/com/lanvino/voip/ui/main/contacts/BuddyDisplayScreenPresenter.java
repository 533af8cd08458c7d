/*
 * Drives a screen that shows one XMPP buddy's details and turns taps on it into calls, chats,
 * emails, renames and deletes. prepareBuddyData reads the buddy key from the bundle and resolves
 * the buddy, then updateData fills the shared ScreenData and fires DATA_UPDATED; the view reads
 * the result through getScreenData. While subscribed, presence callbacks for the same IM address
 * patch the icon and note, and buddy list updates re-resolve the key or, when the buddy is gone,
 * show a message and fire GO_UP. Phone taps store the number and an account, and later call,
 * dialog and account-selection steps read those stored fields.
 */
package com.lanvino.voip.ui.main.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsProvider;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.VCard;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;

import java.util.ArrayList;

/**
 * A null mXmppBuddy marks a buddy that is unresolved or no longer in the list, and most actions
 * check for it and return early.
 */
public class BuddyDisplayScreenPresenter extends AbstractPresenter implements IPresenceCtrlObserver, IBuddyCtrlObserver {
    private static final String TAG = "BuddyDisplayScreenPresenter";

    /**
     * validBundle checks for this key, and prepareBuddyData reads it with an empty-string default.
     */
    public static final String KEY_BUDDY_ID = "KEY_BUDDY_ID";

    /**
     * Filled on first use by getDefaultAvatar and reused for every later avatar fallback.
     */
    private Bitmap mDefaultAvatar;

    /**
     * Stays null until prepareBuddyData resolves an XmppBuddy, and is set back to null when a list
     * update no longer finds the key.
     */
    private XmppBuddy mXmppBuddy;

    /**
     * One instance for the presenter's lifetime: updateData and the presence callback overwrite
     * its fields in place, and getScreenData hands out this same object.
     */
    private ScreenData mScreenData = new ScreenData();

    /**
     * Set to the primary account on each phone tap or to the account picked in the selection
     * dialog, then read by callNumber and getPhoneNumberActionData.
     */
    private Account mAccount;
    /**
     * Holds the number from the latest tap so the actions dialog and account selection can refer
     * back to it.
     */
    private PhoneNumber mLastClickedPhoneNumber = null;
    private BuddyDisplayScreenPresenterCompanion mCompanion = new BuddyDisplayScreenPresenterCompanion();
    /**
     * Kept so onBuddyListUpdated can look the buddy up again; null means prepareBuddyData never
     * received a bundle.
     */
    private String mBuddyKey;

    /**
     * Expects a non-null bundle, because containsKey is called on it directly.
     */
    public boolean validBundle(Bundle b) {
        return b.containsKey(KEY_BUDDY_ID);
    }

    /**
     * Flat view model: each visibility flag is derived in updateData from whether the matching
     * text is empty.
     */
    public static class ScreenData {
        public Bitmap contactImageBitmap;
        public String contactNameInfoText;
        public String usernameText;
        public boolean usernameFieldVisible;
        public String displayNameText;
        public boolean companyVisible;
        public boolean softphoneFieldVisible;
        public boolean sendEmailFieldVisible;
        public boolean vccsFieldVisible;
        public int presenceIconResId;
        public String presenceNoteText;
        public boolean phonesVisible;
        public ArrayList<PhoneItem> phoneItems;
        public String companyText;
        public String vccsButtonText;
        public String sendEmailButtonText;
        public String softphoneButtonText;

        /**
         * type is the display label, for example a phone type plus a preferred marker, and number
         * is the wrapped dial string.
         */
        public static class PhoneItem {
            public String type;
            public PhoneNumber number;
        }
    }

    /**
     * phoneItemClicked picks VideoCall when the account has video enabled and AudioCall otherwise.
     */
    private enum CallType {
        AudioCall, PrefixCall, VideoCall;
    }

    public enum Events implements IPresenterEventTypeEnum {
        DATA_UPDATED,
        PRESENCE_UPDATED,
        START_ACTIVITY,
        SHOW_MESSAGE_SHORT,
        SHOW_MESSAGE_LONG,
        SHOW_PHONE_ITEM_ACTIONS_DIALOG,
        SHOW_ACCOUNT_SELECTION_DIALOG,
        GO_TO_IM_CONVERSATION,
        GO_UP;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * GO_UP fires even when no buddy is resolved, so the screen closes in either case.
     */
    public void handleDeleteBuddy() {
        if(mXmppBuddy != null) {
            mControllers.buddy.removeBuddy(mXmppBuddy.getAccountNickname(), mXmppBuddy.getImAddress(), true);
        }
        // go back since we delete an existing contact
        firePresenterEvent(Events.GO_UP);
    }

    // ////////////////////////////////////////////
    // // Lifecycle events

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onSubscribe() {
        super.onSubscribe();
        // Weak observers, detached again in onUnsubscribe, so updates only arrive between those
        // two calls.
        mObservables.buddy.attachWeakObserver(this);
        mObservables.presence.attachWeakObserver(this);
    }

    @Override
    protected void onUnsubscribe() {
        mObservables.buddy.detachObserver(this);
        mObservables.presence.detachObserver(this);
        super.onUnsubscribe();
    }

    /**
     * A missing key becomes "" for the lookup; if the result is not an XmppBuddy, mBuddyKey is
     * still stored, the old mXmppBuddy is kept and no data update runs.
     */
    public void prepareBuddyData(Bundle b) {
        if(b == null) {
            Log.e(TAG, "bundle is null");
            return;
        }
        mBuddyKey = b.getString(KEY_BUDDY_ID, "");
        Buddy buddy = mControllers.buddy.getBuddy(mBuddyKey);
        if(buddy instanceof XmppBuddy) {
            mXmppBuddy = (XmppBuddy) buddy;
        } else {
            Log.e(TAG, "specified mXmppBuddy == " + buddy);
            return;
        }

        updateData();
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus status, String note) {
        // Filters by IM address only; the account nickname is not compared.
        if (mXmppBuddy == null || !remoteAddress.equals(mXmppBuddy.getImAddress())) {
            return;
        }

        mScreenData.presenceIconResId = status.getIconResourceId();
        // An empty note falls back to the status's own text; if that is empty too, the previous
        // note stays on screen.
        if (TextUtils.isEmpty(note)) {
            note = status.getString(getContext());
        }
        if (!TextUtils.isEmpty(note)) {
            mScreenData.presenceNoteText = note;
        }

        firePresenterEvent(Events.PRESENCE_UPDATED);
    }

    @Override
    public void onSubscriptionRequest() {
    }

    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {
    }

    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
    }

    @Override
    public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType type) {
    }

    @Override
    public void onBuddyPresenceChanged(Buddy buddy) {
    }

    @Override
    public void onBuddyListUpdated() {
        // Runs for every list change, so renames and vCard changes reach the screen through a
        // fresh updateData.
        if(mBuddyKey != null) {
            Buddy buddy = mControllers.buddy.getBuddy(mBuddyKey);
            if(buddy instanceof XmppBuddy) {
                mXmppBuddy = (XmppBuddy) buddy;
                updateData();
            } else if(buddy == null) {
                firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tBuddyDeleted));
                firePresenterEvent(Events.GO_UP);

                // Cleared after the events fire, so isBuddyDeleted reports true from here on and
                // later actions return early.
                mXmppBuddy = null;
            }
        }
    }

    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isHardwired() {
        // Returns false when no buddy is resolved, without asking the team lookup.
        return mXmppBuddy != null && BriaGraph.INSTANCE.getTeams().isBuddyFromTeam(mXmppBuddy);
    }

    public boolean isBuddyDeleted() {
        return mXmppBuddy == null;
    }

    // ////////////////////////////////////////////
    // // private utilities

    private void updateData() {
        if (mXmppBuddy == null) {
            Log.e(TAG, "mXmppBuddy is null!");
            return;
        }

        // The work runs off the calling thread, so the buddy is captured before it starts; a
        // buddy list update that swaps or clears mXmppBuddy in between does not affect this run.
        final XmppBuddy xmppBuddy = mXmppBuddy;
        // Every field is written before DATA_UPDATED fires, so the view sees a complete snapshot
        // once the event arrives.
        offloadLightWork(() -> {
            mScreenData.contactImageBitmap = getContactImageBitmap(xmppBuddy);
            mScreenData.contactNameInfoText = getContactNameInfo(xmppBuddy);
            mScreenData.usernameText = getUsername(xmppBuddy);
            // Usernames that match this domain pattern get a hidden field; the unescaped dots
            // match any character.
            mScreenData.usernameFieldVisible = !mScreenData.usernameText.matches(".*@chat.facebook.com");
            mScreenData.displayNameText = xmppBuddy.getDisplayName();

            VCard vCard = xmppBuddy.getVCard();
            mScreenData.companyText = vCard != null ? vCard.getOrganization() : "";
            mScreenData.companyVisible = !TextUtils.isEmpty(mScreenData.companyText);

            mScreenData.sendEmailButtonText = vCard != null ? vCard.getEmail() : "";
            mScreenData.sendEmailFieldVisible = !TextUtils.isEmpty(mScreenData.sendEmailButtonText);

            // Collaboration link first, URL as fallback: collab "" with url "x" gives "x"; no
            // vCard gives "".
            mScreenData.vccsButtonText = vCard != null ? (TextUtils.isEmpty(vCard.getCollab()) ? vCard.getUrl() : vCard.getCollab()) : "";
            mScreenData.softphoneButtonText = vCard != null ? vCard.getSoftphone() : "";
            mScreenData.softphoneFieldVisible = !TextUtils.isEmpty(mScreenData.softphoneButtonText);

            // Both settings must be true; otherwise the field stays hidden even when a link
            // exists.
            boolean vccsFeatureEnabled = mControllers.settings.getBool(ESetting.CollaborationEnabled) && mControllers.settings.getBool(ESetting.FeatureCollaboration);
            mScreenData.vccsFieldVisible = vccsFeatureEnabled && !TextUtils.isEmpty(mScreenData.vccsButtonText);

            BuddyPresence presence = xmppBuddy.getPresence();
            if (presence != null) {
                mScreenData.presenceIconResId = presence.getStatus().getIconResourceId();
                mScreenData.presenceNoteText = presence.getPresenceNote(getContext());
            } else {
                mScreenData.presenceIconResId = EPresenceStatus.Unknown.getIconResourceId();
                mScreenData.presenceNoteText = EPresenceStatus.Unknown.getString(getContext());
            }

            // With no vCard the list is null, and getPhoneItems then returns an empty list, so
            // phoneItems is never null after an update.
            ArrayList<VCard.PhoneNumberType> phoneList = vCard != null ? vCard.getPhoneList() : null;
            mScreenData.phonesVisible = phoneList != null && !phoneList.isEmpty();
            mScreenData.phoneItems = getPhoneItems(phoneList);

            firePresenterEvent(Events.DATA_UPDATED);
        });
    }

    private ArrayList<ScreenData.PhoneItem> getPhoneItems(ArrayList<VCard.PhoneNumberType> list) {
        ArrayList<ScreenData.PhoneItem> result = new ArrayList<>();
        if (list != null) {
            for (VCard.PhoneNumberType item : list) {
                String typeString = item.phoneType.getName(getContext());
                if (item.isPreferred) {
                    // The resource text loses colons, spaces at the ends and case; for example
                    // "Preferred:" would give a label like "Mobile (preferred)". An empty result
                    // adds no suffix.
                    String preferredString = getContext().getString(R.string.tPreferred).replace(":", "").trim().toLowerCase();
                    if (!TextUtils.isEmpty(preferredString)) {
                        typeString += " (" + preferredString + ")";
                    }
                }

                ScreenData.PhoneItem phoneItem = new ScreenData.PhoneItem();
                phoneItem.type = typeString;
                // Each entry is wrapped with the softphone code, the same way callSoftphone wraps
                // its number.
                phoneItem.number = new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, item.number);
                result.add(phoneItem);
            }
        }
        return result;
    }

    /**
     * Uses the vCard avatar when there is one, else the default avatar, and always returns the
     * circle-cropped version.
     */
    private Bitmap getContactImageBitmap(@NonNull XmppBuddy xmppBuddy) {
        Bitmap contactImage = xmppBuddy.getVCard() != null ? xmppBuddy.getVCard().getAvatar() : null;
        if (contactImage == null) {
            contactImage = getDefaultAvatar();
        }
        return mControllers.image.cropToCircle(contactImage);
    }

    private Bitmap getDefaultAvatar() {
        // The drawable is loaded once; if it cannot be loaded, the cache stays null and the next
        // call tries again.
        if (mDefaultAvatar == null) {
            Drawable drawable = AndroidUtils.getDrawable(getContext(), R.drawable.default_avatar);
            if (drawable != null) {
                mDefaultAvatar = (((BitmapDrawable) drawable).getBitmap());
            }
        }
        return mDefaultAvatar;
    }

    /**
     * Formatted name from the vCard when it is non-empty, otherwise the buddy's display name.
     */
    private String getContactNameInfo(@NonNull XmppBuddy xmppBuddy) {
        String fullName = "";
        if (xmppBuddy.getVCard() != null) {
            fullName = xmppBuddy.getVCard().getFormattedName();
        }
        return TextUtils.isEmpty(fullName) ? xmppBuddy.getDisplayName() : fullName;
    }

    /**
     * Prefers the vCard JID and falls back to the IM address; for team buddies the domain part is
     * removed before display.
     */
    private String getUsername(@NonNull XmppBuddy xmppBuddy) {
        String jid = "";
        if (xmppBuddy.getVCard() != null) {
            jid = xmppBuddy.getVCard().getJid();
        }
        if (TextUtils.isEmpty(jid)) {
            jid = xmppBuddy.getImAddress();
        }

        return BriaGraph.INSTANCE.getTeams().isBuddyFromTeam(xmppBuddy) ? ImpsUtils.removeDomainFromAddress(jid) : jid;
    }

    /**
     * The bundle is built from the stored mAccount and mLastClickedPhoneNumber, so both should be
     * set before this runs.
     */
    private void showPhoneItemActionsDialog(PhoneNumber phoneNumber, @NonNull Account account) {
        firePresenterEvent(Events.SHOW_PHONE_ITEM_ACTIONS_DIALOG, getPhoneNumberActionData());
    }

    /**
     * Needs an account and a resolved buddy; the number is sanitized first, and an empty result
     * shows a short error instead of dialing.
     */
    private void callNumber(String number, CallType type) {
        if (mAccount == null) {
            Log.e(TAG, "mAccount is null!");
            return;
        }
        if (mXmppBuddy == null) {
            Log.e(TAG, "mXmppBuddy is null!");
            return;
        }

        String sanitizedNumber = Validator.getSanitizedPhoneNumber(number);
        if (TextUtils.isEmpty(sanitizedNumber)) {
            Log.e(TAG, "Invalid number dialed");
            firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tInvalidNumberDialed));
            return;
        }
        boolean result = true;
        // The account nickname and the buddy display name are passed to the phone controller along
        // with the number.
        String myUsername = mAccount.getStr(EAccountSetting.Nickname);
        String buddyDisplayName = mXmppBuddy.getDisplayName();
        switch (type) {
            case AudioCall:
                BIAnalytics.get().reportUIClick("dial-from-Buddy-details");
                result = mControllers.phone.call(sanitizedNumber, myUsername, buddyDisplayName, CallData.ECallType.Generic);
                break;
            case PrefixCall:
                result = mControllers.phone.prefixCall(sanitizedNumber, myUsername, buddyDisplayName);
                break;
            case VideoCall:
                result = mControllers.phone.callVideo(sanitizedNumber, myUsername, buddyDisplayName);
                break;
        }

        // A failed call shows the phone controller's last error description as a long message.
        if (!result) {
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, mControllers.phone.getLastError().getDescription());
        }
    }

    /**
     * Transfers the current call to the sanitized target; an invalid number gets the same short
     * error as dialing.
     */
    private void blindTransfer(String targetNumber) {
        String sanitizedNumber = Validator.getSanitizedPhoneNumber(targetNumber);
        if (TextUtils.isEmpty(sanitizedNumber)) {
            Log.e(TAG, "Invalid number dialed");
            firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tInvalidNumberDialed));
            return;
        }

        mControllers.phone.getCallsApi().transferTo(sanitizedNumber);
    }

    public String getScreenTitle() {
        return getString(R.string.tBuddyDetails);
    }

    @NonNull
    public ScreenData getScreenData() {
        return mScreenData;
    }

    public IAccountsProvider getAccountsProvider() {
        return mControllers.accounts.getAccountsProvider();
    }

    public void sendImButtonClicked() {
        if (mXmppBuddy == null) {
            Log.e(TAG, "mXmppBuddy is null!");
            return;
        }

        Account account = mControllers.accounts.getAccount(mXmppBuddy.getAccountNickname());
        // Chat needs an existing, registered account that is either an XMPP account or has IM
        // presence enabled.
        if (account == null || !account.isRegistered() || (account.getType() != EAccountType.Xmpp && !account.getBool(EAccountSetting.IsIMPresence))) {
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tNoAccountActive));
            return;
        }

        Bundle data = new Bundle();
        ArrayList<String> buddyIds = new ArrayList<>();
        // The conversation screen receives the buddy key in a one-element list and the XMPP
        // conversation type.
        buddyIds.add(BuddyKeyUtils.getNewBuddyKey(mXmppBuddy));
        data.putStringArrayList("BUDDY_IDS", buddyIds);
        data.putInt("CONVERSATION_TYPE", ImConversationData.IM_XMPP);
        firePresenterEvent(Events.GO_TO_IM_CONVERSATION, data);
    }

    public void sendEmailButtonClicked() {
        if (mXmppBuddy == null) {
            Log.e(TAG, "mXmppBuddy is null!");
            return;
        }

        VCard vCard = mXmppBuddy.getVCard();
        if (vCard == null) {
            Log.w(TAG, "Can't send email - vCard is null!");
            return;
        }

        String emailAddress = vCard.getEmail();

        if (emailAddress == null || TextUtils.isEmpty(emailAddress)) {
            Log.w(TAG, "Can't send email - emailAddress is empty!");
            return;
        }

        // SENDTO with a bare mailto URI and the address in EXTRA_EMAIL; the view starts the
        // activity when it gets START_ACTIVITY.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        firePresenterEvent(Events.START_ACTIVITY, emailIntent);
    }

    public void phoneItemClicked(PhoneNumber phoneNumber) {
        mLastClickedPhoneNumber = phoneNumber;

        // Each tap resets to the primary account, replacing any account picked earlier through the
        // selection dialog.
        mAccount = mControllers.accounts.getPrimaryAccount();

        if (mAccount == null) {
            firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tNoActiveAccount));
            return;
        }

        // When single-touch calling applies, the number is dialed straight away; otherwise the
        // actions dialog is shown.
        if (mCompanion.getSingleTouchToCallHelper().shouldCallOnSingleTouch()) {
            CallType callType = mControllers.accounts.isVideoEnabled(mAccount) ? CallType.VideoCall : CallType.AudioCall;
            callNumber(mLastClickedPhoneNumber.getNumber(), callType);
        } else {
            showPhoneItemActionsDialog(mLastClickedPhoneNumber, mAccount);
        }
    }

    @NonNull
    private Bundle getPhoneNumberActionData() {
        Bundle contactBundle = new Bundle();

        // Falls back to the primary account; with no account at all, -1 is sent as the selected
        // id.
        Account account = mAccount != null ? mAccount : mControllers.accounts.getPrimaryAccount();

        contactBundle.putInt("KEY_SELECTED_ACCOUNT", account != null ? account.getId() : -1);
        contactBundle.putSerializable("KEY_CONTACT_TYPE", null);
        contactBundle.putString("KEY_CONTACT_NAME", mXmppBuddy.getDisplayName());
        contactBundle.putParcelable("KEY_PHONE_NUMBER", mLastClickedPhoneNumber);

        return contactBundle;
    }

    public void chooseAccountOptionClicked() {
        // The selection dialog opens only when more than one SIP account is active; with one or
        // none nothing happens.
        if (mControllers.accounts.getActiveAccounts(EAccountType.Sip).size() > 1) {
            firePresenterEvent(Events.SHOW_ACCOUNT_SELECTION_DIALOG, getAccountSelectData());
        }
    }

    private Bundle getAccountSelectData() {
        Bundle bundle = new Bundle(1);
        bundle.putInt("ACCOUNT_FILTER", AccountSelectScreen.FILTER_SIP_ACTIVE);
        return bundle;
    }

    /**
     * An id that resolves to no account is ignored, and the stored account and dialog stay as they
     * were.
     */
    public void finishAccountSelectAction(int selectedAccountId) {
        Account selectedAccount = mControllers.accounts.getAccount(selectedAccountId);
        if (selectedAccount != null) {
            mAccount = selectedAccount;
            showPhoneItemActionsDialog(mLastClickedPhoneNumber, mAccount);
        }
    }

    /**
     * Same collab-then-URL rule as updateData, but the resolved buddy and its vCard are
     * dereferenced directly, so both must exist.
     */
    String getVccsLink() {
        VCard vCard = mXmppBuddy.getVCard();
        return TextUtils.isEmpty(vCard.getCollab()) ? vCard.getUrl() : vCard.getCollab();
    }

    /**
     * Empty names are ignored, and the controller is called only when the name actually changes.
     */
    public void saveChanges(String buddyName) {
        if (mXmppBuddy == null) {
            Log.e(TAG, "mXmppBuddy is null!");
            return;
        }

        if (TextUtils.isEmpty(buddyName)) {
            Log.d(TAG, "displayName is empty");
            return;
        }

        if (!mXmppBuddy.getDisplayName().equals(buddyName)) {
            mControllers.buddy.editBuddyName(mXmppBuddy.getAccountNickname(), mXmppBuddy.getImAddress(), buddyName);
        }
    }

    /**
     * Sends the vCard softphone value through the normal phone-tap path, so account choice and
     * single-touch rules apply to it as well.
     */
    public void callSoftphone() {
        phoneItemClicked(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, mScreenData.softphoneButtonText));
    }

    public String getBuddyKey() {
        return mBuddyKey;
    }
}
