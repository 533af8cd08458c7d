/*
 * Shows the details of one contact: it loads the contact from the contacts store or the directory,
 * using the id and type carried in a bundle. It then derives the photo, presence and phone-number
 * rows and reports each result to the view as a presenter event. Loading runs on RxJava background
 * schedulers and results are applied on the main thread. Work is tracked in a composite disposable
 * that is cleared on unsubscribe and disposed on destroy. Listeners attached in onCreate react to
 * presence updates, directory list changes and ended calls. Action methods toggle favorites, start
 * email or IM, delete the contact and decide whether a chosen number is dialed at once, prompted
 * or confirmed.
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
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsFilter;
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcherTaskKt;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlObserver;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataConversion;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that also serves as presence and buddy-list observer, so callbacks can refresh or
 * close the screen for the displayed contact.
 */
public class ContactDisplayPresenter
        extends AbstractPresenter
        implements IPresenceCtrlObserver, IBuddyCtrlObserver {
    private static final String TAG = "ContactDisplayPresenter";

    /**
     * One row of the number list built by updatePhoneNumberHolders; the view reads these through
     * getPhoneNumberHolders.
     */
    public static class PhoneNumberHolder {
        /**
         * A number with empty text keeps both defaults, so the row still exists and positions stay
         * aligned with the contact's phone number list.
         */
        public String number = "";
        public String type = "";
        public boolean rcsCapable;
    }

    /**
     * Event types sent to the view; some carry a payload such as a message string, an Intent or a
     * Bundle.
     */
    public enum Events implements IPresenterEventTypeEnum {
        SHOW_INFO_SHORT,
        SHOW_INFO_LONG,
        START_EMAIL_ACTIVITY,
        CONTACT_UPDATED,
        PHOTO_UPDATED,
        PRESENCE_UPDATED,
        PHONE_NUMBERS_UPDATED,
        PHONE_SELECT,
        SHOW_IM_CONVERSATION,
        SHOW_DIALER,
        GO_UP,
        CALL_ENDED;

        /**
         * Each constant is its own event type.
         */
        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Holds photo, presence, phone-number and delete subscriptions; cleared on unsubscribe and
     * disposed in onDestroy.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Rebuilt on each contact load; the list object itself is reused, so callers holding it see
     * later changes.
     */
    @NonNull
    private List<PhoneNumberHolder> mPhoneNumberHolders = new ArrayList<>();
    /**
     * Set from the bundle in prepareContact and written back by getCurrentContactInfo so the
     * screen can be restored.
     */
    @NonNull
    protected GlobalConstants.EContactsFilterType mContactFilterType = GlobalConstants.EContactsFilterType.UNKNOWN;
    /**
     * Kept apart from the composite so a new load can dispose only the previous contact
     * subscription.
     */
    @Nullable
    protected Disposable mContactDisposable;
    /**
     * Null until a load succeeds and again after a failed or removed contact; every getter checks
     * it.
     */
    @Nullable
    protected Contact mContact;
    @Nullable
    protected BuddyPresence mContactPresence;
    /**
     * Circle-cropped photo or default avatar, set only after the photo pipeline delivers.
     */
    @Nullable
    private Bitmap mContactPhoto;
    /**
     * True from the start of a valid load until handleContactChanged runs with any result.
     */
    private boolean mLoading;

    /**
     * Registration here must be matched by the removals in onDestroy.
     */
    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();

        // Weak attachment, so the controller does not keep this presenter alive.
        mObservables.presence.attachWeakObserver(this);
        mControllers.phone.getCallsApi().addListener(mCallsApiListener);
        mObservables.ldapContact.attachWeakObserver(mILdapContactCtrlListener);
    }

    /**
     * Besides detaching listeners, disposes both the contact subscription and all pending
     * sub-loads so no callback fires into a destroyed presenter.
     */
    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();

        mObservables.presence.detachObserver(this);
        mControllers.phone.getCallsApi().removeListener(mCallsApiListener);
        mObservables.ldapContact.detachObserver(mILdapContactCtrlListener);

        dispose(mContactDisposable);
        dispose(mCompositeDisposable);
    }

    /**
     * Drops in-flight photo, presence, number and delete work when the view unsubscribes; the
     * contact subscription itself stays active.
     */
    @Override
    protected void onUnsubscribe() {
        super.onUnsubscribe();
        // clear() disposes current items but leaves the composite usable for later adds.
        mCompositeDisposable.clear();
    }

    /**
     * Entry point from the view. A valid bundle starts a fresh load; otherwise an already loaded
     * contact is shown again; with neither, the screen closes.
     */
    public void start(@Nullable Bundle bundle) {
        Log.d(TAG, "start: " + bundle);
        if (bundle != null && validBundle(bundle)) {
            mLoading = true;
            prepareContact(bundle);
        } else if (mContact != null) {
            Log.i(TAG, "Bundle is null or invalid, try to update with exist data");
            firePresenterEvent(Events.CONTACT_UPDATED);
        } else {
            Log.e(TAG, "No data at all!");
            firePresenterEvent(Events.GO_UP);
        }
    }

    /**
     * Configuration changes reuse the same decision path as a first start.
     */
    public void newConfig(@Nullable Bundle bundle) {
        start(bundle);
    }

    /**
     * A bundle such as CONTACT_TYPE=LDAP and CONTACT_ID="42" passes; a missing or empty CONTACT_ID
     * fails even when the type key is present.
     */
    protected boolean validBundle(@NonNull Bundle bundle) {
        return bundle.containsKey("CONTACT_TYPE") &&
                !bundle.getString("CONTACT_ID", "").isEmpty();
    }

    //*********** start of contact preparing block *******************
    protected void prepareContact(@NonNull Bundle bundle) {
        // Old contact and rows are dropped first, so getters return empty values while the new
        // load is pending.
        mContact = null;
        mPhoneNumberHolders.clear();
        // The cast assumes the serializable stored under CONTACT_TYPE is an EContactsFilterType,
        // as written by getCurrentContactInfo.
        mContactFilterType =
                (GlobalConstants.EContactsFilterType) bundle.getSerializable("CONTACT_TYPE");
        String contactId = bundle.getString("CONTACT_ID", "");

        // Local contacts and buddies use the live contacts query; directory entries use a one-shot
        // lookup; any other type is treated as missing and closes the screen.
        switch (mContactFilterType) {
            case CONTACTS:
            case BUDDIES:
                dispose(mContactDisposable);// clear before assign

                // The observable keeps emitting as the stored contact changes, so each emission
                // re-runs handleContactChanged and refreshes the whole screen.
                mContactDisposable = mControllers.contacts.getContactsApi().getContact()
                        .byId(contactId)
                        .withAllData()
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                contact -> {
                                    Log.d(TAG, "onNext: contact name: " + contact.getDisplayName());
                                    handleContactChanged(contact);
                                },
                                throwable -> {
                                    // A removed contact ends up here, which clears the contact and
                                    // sends GO_UP.
                                    Log.e(TAG, "onError: An error has occurred or contact removed", throwable);
                                    handleContactChanged(null);
                                },
                                () -> Log.w(TAG, "onComplete: Observing is not possible"));
                break;
            case LDAP:
                dispose(mContactDisposable);// clear before assign

                // The directory lookup runs once on io. An empty result is handled as a missing
                // contact, which ends loading and goes up.
                mContactDisposable = Maybe.fromCallable(() -> getLdapContact(contactId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::handleContactChanged,
                                throwable -> handleContactChanged(null),
                                () -> handleContactChanged(null)
                        );
                break;
            // Covers UNKNOWN and any other filter type; there is no source to load from.
            default:
                handleContactChanged(null);
                break;
        }
    }

    /**
     * Looks up a directory entry by its numeric id and converts it to a Contact, or returns null
     * when none exists.
     */
    private Contact getLdapContact(String id) {
        LdapContactDataObject dirContact;
        // The ContactListV2 setting selects which directory module answers the lookup.
        if (Controllers.get().settings.getBool(ESetting.ContactListV2)) {
            dirContact = BriaGraph.INSTANCE.getLdapModule().getDirectoryContactItem(Integer.valueOf(id));
        } else {
            // An empty id maps to -1 here; a non-numeric id makes Integer.valueOf throw, which the
            // calling Maybe reports as an error.
            dirContact = mControllers.ldapContact.getDirectoryContactItem(id.isEmpty() ? -1 : Integer.valueOf(id));
        }
        // A null return makes the Maybe empty, which the caller treats as a missing contact.
        return dirContact != null ? LdapContactDataConversion.getDirectoryContact(dirContact) : null;
    }

    /**
     * Single sink for every load result; clears the loading flag before deciding between
     * refreshing the screen and leaving it.
     */
    protected void handleContactChanged(@Nullable Contact contact) {
        mLoading = false;
        mContact = contact;

        if (mContact != null) {
            updateContactData();
        } else {
            Log.e(TAG, "contact is null, go up");
            firePresenterEvent(Events.GO_UP);
        }
    }

    /**
     * CONTACT_UPDATED fires first so the view can draw text fields while photo, presence and
     * numbers load on their own.
     */
    protected void updateContactData() {
        firePresenterEvent(Events.CONTACT_UPDATED);
        updateContactPhoto();
        updatePresence();
        updatePhoneNumberHolders();
    }

    protected void updateContactPhoto() {
        // Cleared at once so a previous contact's photo is not shown while the new one loads.
        mContactPhoto = null;
        if (mContact != null) {
            // Reads the photo on io, crops it to a circle on computation, falls back to the
            // default avatar drawable when the contact has no photo, then delivers on the main
            // thread. A failure only logs, so the photo and PHOTO_UPDATED are left unset.
            mCompositeDisposable.add(
                    mContact.getPhotoAsMaybe(getContext())
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation())
                            .map(bitmap -> Controllers.get().image.cropToCircle(bitmap))
                            .observeOn(Schedulers.io())
                            .switchIfEmpty(Maybe.fromCallable(() ->
                                    ((BitmapDrawable) AndroidUtils.getDrawable(getContext(), R.drawable.default_avatar)).getBitmap()
                            ))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bitmap -> {
                                        Log.d(TAG, "Photo loaded successfully");
                                        mContactPhoto = bitmap;
                                        firePresenterEvent(Events.PHOTO_UPDATED);
                                    },
                                    ex -> Log.d(TAG, "Load photo failed", ex))
            );
        }
    }

    protected void updatePresence() {
        // Reset first so an old status is not shown if the lookup finds nothing.
        mContactPresence = null;
        mCompositeDisposable.add(
                Completable.fromAction(() -> {
                    if (mContact != null && isBuddy()) {
                        // Exact lookup by extension with domain; the address matcher below is the
                        // fallback when no buddy is stored under that exact key.
                        Buddy buddy = mControllers.buddy.getBuddy(mContact.getExtensionWithDomain(), null);
                        if (buddy == null) {
                            buddy = ParticipantMatcherTaskKt.INSTANCE.tryFindBuddyByAddress(mControllers.buddy.getAllBuddies(),
                                    mContact.getExtensionWithDomain());
                        }
                        // Only SIP buddies give presence; other buddy kinds leave mContactPresence
                        // null.
                        if (buddy instanceof SipBuddy) {
                            mContactPresence = buddy.getPresence();
                        }
                    } else {
                        // Presence is shown only for buddies, so every other contact keeps null
                        // presence.
                        mContactPresence = null;
                    }
                })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> firePresenterEvent(Events.PRESENCE_UPDATED),
                                ex -> {
                                    // PRESENCE_UPDATED is still sent on failure so the view can
                                    // redraw with no presence.
                                    Log.e(TAG, "updatePresence failed", ex);
                                    firePresenterEvent(Events.PRESENCE_UPDATED);
                                }
                        )
        );
    }

    /**
     * Builds one holder per phone number of the contact on the computation scheduler and then
     * sends PHONE_NUMBERS_UPDATED on the main thread, even after an error.
     */
    protected void updatePhoneNumberHolders() {
        // Cleared right away so callers see no rows until the rebuild finishes.
        mPhoneNumberHolders.clear();

        mCompositeDisposable.add(
                Completable.fromAction(() -> {
                    if (mContact != null) {
                        // The global ShowUriDomain setting forces domains on all numbers;
                        // discovery numbers always keep theirs.
                        boolean showFullDomain = mControllers.settings.getBool(ESetting.ShowUriDomain);

                        for (PhoneNumber phoneNumber : mContact.getAllPhoneNumbers()) {
                            PhoneNumberHolder holder = new PhoneNumberHolder();
                            // Example: with ShowUriDomain off, a discovery entry is shown with its
                            // domain and an ordinary mobile number without one.
                            boolean showDomain = showFullDomain
                                    || phoneNumber.getMainType()
                                    == PhoneNumber.MainType.DISCOVERY;
                            String number = phoneNumber.getNumber(showDomain);
                            if (!TextUtils.isEmpty(number)) {
                                holder.type = phoneNumber.getSubTypeString(getContext());
                                holder.number = number;
                            }
                            // Added even when empty, so row positions match getAllPhoneNumbers and
                            // phoneSelected can index the contact's list directly.
                            mPhoneNumberHolders.add(holder);
                        }
                    }
                })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> firePresenterEvent(Events.PHONE_NUMBERS_UPDATED),
                                ex -> {
                                    Log.e(TAG, "updatePhoneNumberHolders failed", ex);
                                    firePresenterEvent(Events.PHONE_NUMBERS_UPDATED);
                                }
                        )
        );
    }
    //*********** end of contact preparing block *******************

    //*********** start of get contact data block *******************
    public @Nullable
    String getDisplayName() {
        return mContact != null ? mContact.getDisplayName() : null;
    }

    public @Nullable
    String getNickname() {
        return mContact != null ? mContact.getNickname() : null;
    }

    public @Nullable
    String getCompany() {
        return mContact != null ? mContact.getCompany() : null;
    }

    public @Nullable
    Bitmap getContactPhoto() {
        return mContactPhoto;
    }

    public @NonNull
    List<PhoneNumberHolder> getPhoneNumberHolders() {
        return mPhoneNumberHolders;
    }

    /**
     * Only the first email address counts; an empty list gives null.
     */
    public @Nullable
    String getEmail() {
        return mContact != null && !mContact.getEmails().isEmpty() ?
                mContact.getEmails().get(0) : null;
    }

    /**
     * Empty string rather than null when there is no presence, so the view can set it as text
     * directly.
     */
    public @NonNull
    String getPresenceNote() {
        return mContactPresence != null ? mContactPresence.getPresenceNote(getContext()) : "";
    }

    public @Nullable
    Drawable getPresenceIcon() {
        return mContactPresence != null ?
                mContactPresence.getStatus().getIcon(getContext()) : null;
    }

    /**
     * IM is offered only under the same rules that make presence apply: IM presence setting on and
     * an extension present.
     */
    public boolean isSendImButtonVisible() {
        return isBuddy();
    }

    /**
     * The first email must also be non-empty text, which is stricter than getEmail.
     */
    public boolean isSendMailButtonVisible() {
        return mContact != null
                && !mContact.getEmails().isEmpty()
                && !TextUtils.isEmpty(mContact.getEmails().get(0));
    }

    /**
     * Divider appears when there is a SIP address or at least one number row, so it depends on
     * updatePhoneNumberHolders having finished.
     */
    public boolean isDividerVisible() {
        return mContact != null &&
                (!TextUtils.isEmpty(mContact.getSipAddress()) || !mPhoneNumberHolders.isEmpty());
    }

    public boolean isRemoteContact() {
        return mContact != null && mContact.getType() == Contact.Type.LDAP;
    }

    public boolean isLoading() {
        return mLoading;
    }
    //*********** end of get contact data block *******************

    //*********** start of menu helpers block *******************
    public boolean shouldDisplayEditContactMenu() {
        // Directory contacts are read-only, so edit, delete and favorite actions are hidden for
        // them.
        return mContact != null &&
                mContact.getType() != Contact.Type.LDAP;
    }

    public boolean shouldDisplayDeleteContactMenu() {
        return mContact != null && mContact.getType() != Contact.Type.LDAP;
    }

    /**
     * Also needs number rows, so it is false until the number list has been built.
     */
    public boolean canDisplayFavoriteToggle() {
        return mContact != null
                && mContact.getType() != Contact.Type.LDAP
                && !mPhoneNumberHolders.isEmpty();
    }

    /**
     * Favorites are keyed by the contact's int id.
     */
    public boolean isFavorite() {
        return mContact != null
                && mControllers.contacts.getFavoritesApi().getFavorite(mContact.getIntId()) != null;
    }

    /**
     * Adds the contact when it is not a favorite and removes it when it is; add reports either
     * outcome, remove reports failure only.
     */
    public void toggleFavorite() {
        if (mContact == null) {
            return;
        }

        FavoriteDataItem favorite = mControllers.contacts.getFavoritesApi().getFavorite(mContact.getIntId());
        if (favorite == null) {
            // A missing display name is stored as an empty string instead of null.
            String uri = TextUtils.isEmpty(mContact.getDisplayName()) ? "" : mContact.getDisplayName();
            favorite = FavoriteDataItem.builder(mContact.getIntId(), uri)
                    .setImageUri(mContact.getPhotoUri())
                    .build();
            if (!mControllers.contacts.getFavoritesApi().addFavorite(favorite)) {
                firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tFavoriteAddFailed));
            } else {
                firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tFavoriteAddSuccess));
            }
        } else {
            // A successful removal shows no message.
            if (!mControllers.contacts.getFavoritesApi().removeFavorite(favorite)) {
                firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tFavoriteRemoveFailed));
            }
        }
    }

    /**
     * Builds a mailto Intent for the first email and hands it to the view to start; with no email
     * the address is an empty string.
     */
    public void sendEmail() {
        String email = getEmail();
        if (email == null) {
            email = "";
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The address goes both into the mailto URI and into EXTRA_EMAIL.
        intent.setData(Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        firePresenterEvent(Events.START_EMAIL_ACTIVITY, intent);
    }

    /**
     * Picks an account able to send IM and opens the conversation; otherwise shows a no-account
     * message.
     */
    public void sendIm() {
        if (mContact == null) {
            return;
        }

        // The contact's own account is used when it is registered with IM presence on.
        Account acc = mControllers.accounts.getAccount(mContact.getAccountId());
        // Otherwise the first active IM account for the contact's domain takes its place, if there
        // is one.
        if (acc == null || !(acc.isRegistered() && acc.getBool(EAccountSetting.IsIMPresence))) {
            List<Account> accounts = mControllers.accounts.getActiveImAccountsForDomain(mContact.getDomain());
            if (!accounts.isEmpty()) {
                acc = accounts.get(0);
            }
        }
        // The check is repeated because the fallback list may be empty or the original account may
        // remain.
        if (acc == null || !(acc.isRegistered() && acc.getBool(EAccountSetting.IsIMPresence))) {
            firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tNoAccountActive));
            Log.d(TAG, "unable to send message, account is not registered");
        } else {
            showImScreenWithData();
        }
    }

    /**
     * A contact counts as a buddy only when global IM presence is on and it has an extension with
     * domain.
     */
    protected boolean isBuddy() {
        return mContact != null
                && mControllers.settings.getBool(ESetting.ImPresence)
                && !TextUtils.isEmpty(mContact.getExtensionWithDomain());
    }

    /**
     * Opens the conversation through the contact's own account; if that account is missing,
     * nothing is sent, even when sendIm found another account.
     */
    protected void showImScreenWithData() {
        if (mContact != null) {
            Account acc = mControllers.accounts.getAccount(mContact.getAccountId());
            if (acc != null) {
                // The buddy key combines the local user of the account with the contact's
                // extension, marked as a SIP buddy.
                String user = ImpsUtils.getUserAtDomainForAccount(acc);
                String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, user,
                        mContact.getExtensionWithDomain());
                List<String> buddies = new ArrayList<>();
                buddies.add(buddyKey);
                // The bundle carries the SIP conversation type and a one-item list of buddy ids.
                Bundle bundle = new Bundle(2);
                bundle.putInt("CONVERSATION_TYPE", ImConversationData.IM_SIP);
                bundle.putStringArrayList("BUDDY_IDS",
                        (ArrayList<String>) buddies);
                firePresenterEvent(Events.SHOW_IM_CONVERSATION, bundle);
            }
        }
    }
    //*********** end of menu helpers block *******************

    //*********** start of observers block ****************
    @NonNull
    private ICallsApiListener mCallsApiListener = new CallsApiAdapter() {
        // Only the end of the last active call is reported to the view.
        @Override
        public void onCallEnded(@NonNull CallInfo call, boolean lastCall) {
            if (lastCall) {
                firePresenterEvent(Events.CALL_ENDED);
            }
        }
    };

    /**
     * Closes the screen when the directory list becomes empty, since a shown directory entry can
     * no longer be backed by it.
     */
    private ILdapContactCtrlObserver mILdapContactCtrlListener = () -> {
        if (mControllers.ldapContact.getDirectoryListSize() == 0) {
            firePresenterEvent(Events.GO_UP);
        }
    };

    /**
     * Own presence does not change what this screen shows.
     */
    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {

    }

    @Override
    public void onSubscriptionRequest() {

    }

    /**
     * Refreshes presence only when the changed address equals the contact's extension with domain
     * exactly.
     */
    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus status, String note) {
        if (mContact != null) {
            if (mContact.getExtensionWithDomain().equals(remoteAddress)) {
                updatePresence();
            }
        }
    }

    /**
     * When the contact is a buddy and its exact key no longer resolves, it has been removed, so
     * the screen closes.
     */
    @Override
    public void onBuddyListUpdated() {
        if (isBuddy() && mContact != null) {
            if (mControllers.buddy.getBuddy(mContact.getExtensionWithDomain(), null) == null) {
                firePresenterEvent(Events.GO_UP);
            }
        }
    }

    /**
     * Buddy requests do not affect this screen.
     */
    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
        //not used
    }

    @Override
    public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType type) {
        //not used
    }

    @Override
    public void onBuddyPresenceChanged(Buddy buddy) {
        //not used
    }
    //*********** end of observers block ****************

    //*********** start of save cuurent state ****************
    public @NonNull
    Bundle getCurrentContactInfo(@Nullable Bundle data) {
        // Writes the current contact's type and id into the given bundle, or a new one, so a later
        // start can reload it; with no contact the bundle is returned unchanged.
        if (data == null) {
            data = new Bundle();
        }
        if (mContact != null) {
            data.putSerializable("CONTACT_TYPE", mContactFilterType);
            data.putString("CONTACT_ID", mContact.getId());
            // Buddies are also tagged with a SIP sub-type for readers of this bundle.
            if (mContactFilterType == GlobalConstants.EContactsFilterType.BUDDIES) {
                data.putString("CONTACT_SUB_TYPE", "SIP");
            }
        }
        return data;
    }

    /**
     * Same identification data as the saved state, marked with the edit action for the edit
     * screen.
     */
    public @NonNull
    Bundle getEditContactBundle() {
        Bundle bundle = getCurrentContactInfo(null);
        bundle.putString("SCREEN_ACTION", "ACTION_EDIT");
        return bundle;
    }
    //*********** end of save cuurent state ****************

    public void handleDeleteContact() {
        // Deletion runs on io and reports success or failure as a message; the closing of the
        // screen is left to the contact observable, whose error path sends GO_UP.
        if (mContact != null) {
            mCompositeDisposable.add(mControllers.contacts.getContactsApi()
                    .removeContact(mContact.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tContactDeleted)),
                            ex -> firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tCannotDeleteContact))
                    ));
        } else {
            // With nothing loaded there is nothing to delete, so the screen closes.
            firePresenterEvent(Events.GO_UP);
        }
    }

    /**
     * Handles a tap on a number row; the position indexes the contact's full phone number list,
     * which matches the holder list row for row.
     */
    public void phoneSelected(int aPosition) {
        if (mContact == null) {
            return;
        }

        List<PhoneNumber> numbers = mContact.getAllPhoneNumbers();
        // Positions outside the list are ignored without feedback.
        if (aPosition >= 0 && aPosition < numbers.size()) {
            final PhoneNumber phoneNumber = numbers.get(aPosition);
            // Only the primary account is checked here and passed to the dial decision.
            Account account = mControllers.accounts.getPrimaryAccount();

            // Calling may go ahead when native dialer fallback is enabled, the primary account is
            // registered or an SMS-API account is usable.
            if (mControllers.settings.getBool(ESetting.FeatureNativeDialerFallback) ||
                (account != null && account.getAccountStatus().isRegistered()) ||
                isSmsApiAccountPresent()) {

                // This call may already place the call; AUTO_CALL needs no handling in the switch
                // because nothing remains to show.
                AutoCallOrPrompt promptOrAutoCall = checkIfCallCanAutoTake(account, phoneNumber, mContact);
                switch (promptOrAutoCall) {
                    case CALL_RESULT_ERROR:
                        // Uses the phone controller's last error, which the failed call attempt is
                        // expected to have set.
                        firePresenterEvent(Events.SHOW_INFO_LONG, mControllers.phone.getLastError().getDescription());
                        break;
                    case CALL_RESULT_PROMPT:
                        // The prompt receives the account id, or -1 when there is none, plus the
                        // contact type, name and the number itself.
                        Bundle bundle = new Bundle(4);
                        bundle.putInt("KEY_SELECTED_ACCOUNT", account != null ? account.getId() : -1);
                        bundle.putSerializable("KEY_CONTACT_TYPE", mContact.getType());
                        bundle.putString("KEY_CONTACT_NAME", mContact.getDisplayName());
                        bundle.putParcelable("KEY_PHONE_NUMBER", phoneNumber);
                        firePresenterEvent(Events.PHONE_SELECT, bundle);
                        break;
                    case CALL_RESULT_CONFIRM:
                        // Confirmation opens the dialer prefilled with the raw number so the user
                        // can review it before calling.
                        Bundle dialerData = new Bundle(1);
                        dialerData.putString("KEY_DIAL_NUMBER",
                                phoneNumber != null ? phoneNumber.getNumber() : "");
                        firePresenterEvent(Events.SHOW_DIALER, dialerData);
                        break;
                }
            } else {
                firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tNoActiveAccount));
            }
        }
    }

    /**
     * Outcomes of the dial decision: call placed, call failed, ask the user, or confirm in the
     * dialer.
     */
    private enum AutoCallOrPrompt {
        CALL_RESULT_AUTO_CALL, CALL_RESULT_ERROR, CALL_RESULT_PROMPT, CALL_RESULT_CONFIRM
    }

    /**
     * Looks only at the first enabled SMS-API account; it must have SMS on, and the global SMS
     * setting must be on too.
     */
    private boolean isSmsApiAccountPresent() {
        List<Account> accounts = mControllers.accounts.getAccounts(acc -> acc.getType() == EAccountType.SmsApi && acc.isEnabled());
        return accounts.size() > 0 && accounts.get(0).getBool(EAccountSetting.IsSMS) &&
                mControllers.settings.getBool(ESetting.Sms);
    }

    /**
     * Decides how to act on a selected number and may place a voice or video call itself as a side
     * effect.
     */
    private AutoCallOrPrompt checkIfCallCanAutoTake(@Nullable Account aAccount, @Nullable PhoneNumber aPhoneNumber, @NonNull Contact contact) {

        // Nothing can be dialed without a number.
        if (aPhoneNumber == null) {
            return AutoCallOrPrompt.CALL_RESULT_ERROR;
        }
        String number = aPhoneNumber.getNumber();
        // SIP addresses, softphone, custom IM and discovery entries are kept as written; other
        // numbers are sanitized as phone numbers.
        if (!(aPhoneNumber.getSubType() == PhoneNumber.SOFTPHONE_CODE ||
                aPhoneNumber.getMainType() == PhoneNumber.MainType.SIP_ADDRESS ||
                aPhoneNumber.getMainType() == PhoneNumber.MainType.IM_CUSTOM ||
                aPhoneNumber.getMainType() == PhoneNumber.MainType.DISCOVERY)) {
            number = Validator.getSanitizedPhoneNumber(number);
        }
        // Directory numbers are recorded with their contact type so the call log can tell where
        // they came from.
        if (contact.getType() == Contact.Type.LDAP) {
            mControllers.callLog.addContactTypeForNumber(number, contact.getType());
        }

        // Single-touch calling is the precondition for any automatic call; without it the user is
        // always prompted.
        boolean settings_single_touch = mControllers.settings.getBool(ESetting.SingleTouchtoCall);
        boolean settings_custom_prefix_enabled = mControllers.settings
                .getBool(ESetting.FeatureCustomPrefixCalling) &&
                mControllers.settings
                        .getBool(ESetting.CustomPrefixCallingEnabled);
        // With transfer hidden, an ongoing call does not force a prompt.
        boolean isTransferHidden = ClientConfig.get()
                .getGuiVisibility(EGuiElement.CallControlTransfer) == EGuiVisibility.Hidden;
        // True when there is exactly one active call on the same account, keeping the prompt so
        // the user can choose what to do with the ongoing call.
        boolean rule_incall_same_account = mControllers.phone
                .getCallCount() == 1 &&
                mControllers.phone
                        .getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall &&
                !isTransferHidden &&
                aAccount != null &&
                mControllers.phone
                        .getCallListCopy()
                        .get(0)
                        .getAccountNickname()
                        .equals(aAccount
                                .getStr(EAccountSetting.Nickname));
        // SMS is possible through the chosen account when it has SMS on and global SMS is enabled.
        boolean canBeSentAsSms = aAccount != null && aAccount
                .getBool(EAccountSetting.IsSMS) && mControllers.settings.getBool(ESetting.Sms);
        List<Account> userEnabledAccounts = mControllers.accounts.getAccounts(new IAccountsFilter() {
            @Override
            public boolean pass(@NonNull Account a) {
                return a.getType() == EAccountType.SmsApi && a.getBool(EAccountSetting.IsSMS);
            }
        });
        // Any SMS route, either an SMS-API account under the SMS-API feature or the chosen
        // account, forces a prompt so the user can choose between calling and messaging.
        boolean rule_sms = (mControllers.settings.getBool(ESetting.FeatureSMSApi) && userEnabledAccounts.size() > 0) ||
                canBeSentAsSms;

        //no account, or exactly one active sip account
        boolean rule_more_sip_account = aAccount == null || mControllers.accounts
                .getActiveAccounts(EAccountType.Sip).size() == 1;
        // Video is placed at once only when the account has video and always offers it.
        boolean rule_offer_video = aAccount != null && mControllers.accounts
                .isVideoEnabled(aAccount) &&
                aAccount.getBool(EAccountSetting.AlwaysOfferVideo);
        // Video on but not always offered means the user must choose between voice and video.
        boolean test_single_account_settings = aAccount != null && mControllers.accounts
                .isVideoEnabled(aAccount) && !aAccount
                .getBool(EAccountSetting.AlwaysOfferVideo);
        // Read before the rules are applied; it only matters when a voice call would be placed at
        // once.
        boolean confirm_dialing = mControllers.settings.getBool(ESetting.FeatureConfirmDialing);

        // Any of custom prefix, matching in-call state or an SMS route blocks auto-calling.
        if (settings_single_touch && !settings_custom_prefix_enabled && !rule_incall_same_account && !rule_sms) {

            String acntName = aAccount != null ?
                    aAccount.getStr(EAccountSetting.Nickname) : "";


            // Example: single touch on, no prefix, idle, no SMS, video enabled and always offered,
            // so a video call is placed and its result decides AUTO_CALL or ERROR.
            if (rule_offer_video) {
                boolean callOk = mControllers.phone
                        .callVideo(number, acntName, contact.getDisplayName());
                return callOk ? AutoCallOrPrompt.CALL_RESULT_AUTO_CALL : AutoCallOrPrompt.CALL_RESULT_ERROR;
            }

            // Example: the same setup with video enabled but not always offered gives PROMPT.
            if (test_single_account_settings) {
                return AutoCallOrPrompt.CALL_RESULT_PROMPT;
            }

            // With no video and one active SIP account, or no account at all, a voice call goes
            // out unless dialing must be confirmed.
            if (rule_more_sip_account) {
                if (confirm_dialing) {
                    return AutoCallOrPrompt.CALL_RESULT_CONFIRM;
                }
                boolean callOk = mControllers.phone
                        .call(number, acntName, contact.getDisplayName(), CallData.ECallType.Generic);
                return callOk ?
                        AutoCallOrPrompt.CALL_RESULT_AUTO_CALL : AutoCallOrPrompt.CALL_RESULT_ERROR;
            }

            // Several active SIP accounts without video lead to a prompt to choose the account.
            return AutoCallOrPrompt.CALL_RESULT_PROMPT;
        }

        return AutoCallOrPrompt.CALL_RESULT_PROMPT;
    }

}
