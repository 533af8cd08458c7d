/*
 * Drives the screen for adding an XMPP buddy: it prefills the address from a bundle, checks the
 * typed username, asks the buddy controller to add it and then waits for the outcome. A save click
 * picks the account from the typed domain when an enabled, registered XMPP account owns it, and
 * otherwise falls back to the nickname stored by parseBundle, so parseBundle must run first for
 * that fallback to exist. After an accepted add request, the presenter races a 3-second timer,
 * roster errors and the buddy stream, and reports whichever comes first to the screen through
 * presenter events.
 */
package com.lanvino.voip.ui.main.contacts;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.buddy.XmppBuddyObservables;
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class AddXmppBuddyPresenter extends AbstractPresenter {

    private static final String TAG = "AddXmppBuddyPresenter";
    public static final String KEY_ACCOUNT_NICKNAME = "KEY_ACCOUNT_NICKNAME";
    public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";

    /**
     * Set only by parseBundle and used as the account when the typed username's domain matches no
     * XMPP account; it stays null if the bundle had no nickname.
     */
    private String mAccountNickname;
    /**
     * The pending wait for the add outcome; it is disposed before each new wait and on
     * unsubscribe, so an old wait cannot fire SAVE_END or a message later.
     */
    private Disposable mWaitForBuddyDisposable;

    void parseBundle(Bundle data) {
        Account account = null;
        if (data.containsKey(KEY_ACCOUNT_NICKNAME)) {
            mAccountNickname = data.getString(KEY_ACCOUNT_NICKNAME);
            account = mControllers.accounts.getAccount(mAccountNickname);
        }
        if (data.containsKey(KEY_PHONE_NUMBER)) {
            String userName = data.getString(KEY_PHONE_NUMBER);
            // The account is looked up only when a nickname was given; if the address's domain
            // equals that account's domain, ImpsUtils removes the domain so the field shows the
            // shorter form.
            if (account != null
                    && TextUtils.equals(ImpsUtils.getDomainFromAddress(userName), account.getStr(EAccountSetting.Domain))) {
                userName = ImpsUtils.removeDomainFromAddress(userName);
            }

            firePresenterEvent(Events.UPDATE_IM_ADDRESS, userName);
        }
    }

    void saveButtonClicked(String username, String displayName) {
        // The screen trims input before calling here, so an entry of only spaces also ends up in
        // this branch.
        if (TextUtils.isEmpty(username)) {
            firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tAddXMPPBuddyFailureEmpty));
            Log.w(TAG, "Username can't be empty");
            return;
        }

        String accountBasedOnUsername = getXmppAccountNicknameBy(username);
        String accountNickname = TextUtils.isEmpty(accountBasedOnUsername) ? mAccountNickname : accountBasedOnUsername;
        if (isUserNameValid(username)) {
            Log.d(TAG, String.format("addNewXmppBuddy: accountNickname = %s, username = %s, displayName = %s", accountNickname, username, displayName));
            AddNewXmppBuddyResult result = mControllers.buddy.addXmppBuddy(accountNickname, username, displayName);

            // A non-OK result is reported at once and no wait is started; only the OK path shows
            // the progress bar.
            if (result != AddNewXmppBuddyResult.OK) {
                String message = mapResultToString(result, username);
                firePresenterEvent(Events.SHOW_MESSAGE, message);
                Log.w(TAG, "Unable to add a buddy: " + result);
            } else {
                firePresenterEvent(Events.SAVE_START);
                // Cancels a wait left from an earlier save click before starting a new one.
                dispose(mWaitForBuddyDisposable);
                // First of: timeout, roster error, or the new buddy showing up
                mWaitForBuddyDisposable = Observable.merge(
                        Observable.timer(3, TimeUnit.SECONDS, Schedulers.computation()).map(ignored -> AddBuddyFail.Timeout.INSTANCE),
                        mControllers.buddy.getXmppRosterErrorEventObservable().map(error -> TextUtils.isEmpty(error) ? AddBuddyFail.UnknownError.INSTANCE : new AddBuddyFail.Error(error)),
                        XmppBuddyObservables.INSTANCE.getObservable().filter(buddy -> TextUtils.equals(buddy.getImAddress(), username) || (buddy.getImAddress() != null && buddy.getImAddress().startsWith(username))).map(buddy -> AddBuddySuccess.INSTANCE)
                )
                        .firstOrError()
                        .subscribe(buddyResult -> {
                                    firePresenterEvent(Events.SAVE_END);
                                    if (buddyResult instanceof AddBuddyFail.Timeout) {
                                        firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tOperationHasTimedOut));
                                    } else if (buddyResult instanceof AddBuddyFail.UnknownError) {
                                        firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tXMPPCouldNotAddBuddyPleaseTryAgain));
                                    } else if (buddyResult instanceof AddBuddyFail.Error) {
                                        // The roster error text fills the placeholder of the
                                        // localized format; an empty error was mapped to
                                        // UnknownError instead.
                                        firePresenterEvent(Events.SHOW_MESSAGE, String.format(getString(R.string.tAnErrorHasOccurred1), ((AddBuddyFail.Error) buddyResult).getMessage()));
                                    } else if (buddyResult instanceof AddBuddySuccess) {
                                        Bundle data = new Bundle();
                                        // The buddy key is built from the account chosen above,
                                        // not from the account of the buddy that arrived, and from
                                        // the address completed with that account's domain, as the
                                        // buddy controller stores it.
                                        Account account = mControllers.accounts.getAccount(accountNickname);
                                        // When no account is found, the typed username goes into
                                        // the key unchanged.
                                        data.putString("KEY_BUDDY_ID", ImpsUtils.getBuddyKey(accountNickname, account == null ? username
                                                : ImpsUtils.getAddressWithDomain(username, account.getStr(EAccountSetting.Domain))));
                                        firePresenterEvent(Events.BUDDY_SAVED, data);
                                    } else {
                                        // Reached only if a merged source maps to a type not
                                        // listed above.
                                        CrashInDebug.with(TAG, "Unknown result: " + buddyResult);
                                    }
                                },
                                t -> CrashInDebug.with(TAG, t));
            }
        } else {
            firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tEnteredUserNameIsNotCorrect1));
            Log.w(TAG, "Username is not valid");
        }
    }

    /**
     * Called only with non-OK results; codes not listed fall back to a generic message that
     * carries the enum value.
     */
    private String mapResultToString(AddNewXmppBuddyResult result, String username) {
        switch (result) {
            case OK:
                return "OK";
            case OtherError:
                return getString(R.string.tAddXMPPBuddyFailure);
            case BuddyAlreadyExists:
                return String.format(getString(R.string.tIsAlreadyABuddy), username);
            default:
                return String.format(getString(R.string.tErrorCode1), result);
        }
    }

    void cancelButtonClicked() {
        firePresenterEvent(Events.GO_UP);
    }

    private String getXmppAccountNicknameBy(String username) {

        // Only an address with exactly one '@' can match: 'a@b@c' splits into three parts and
        // returns null, as does a name with no '@'. The first enabled, registered XMPP account
        // whose domain equals the part after '@' wins.
        if (username.contains("@")) {
            String[] split = username.split("@");
            if (split.length == 2) {
                String domain = split[1];
                List<Account> accounts = mControllers.accounts.getAccounts(AccountsFilter.XMPP);
                for (Account account : accounts) {
                    if (account.isEnabled() && account.isRegistered() && account.getStr(EAccountSetting.Domain).equals(domain)) {
                        return account.getStr(EAccountSetting.Nickname);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rejects a space anywhere, then checks what remains after ImpsUtils.removeDomainFromAddress:
     * it must be non-empty and contain none of ; / ? : @ & = + $ |. For example 'bo b' and 'bob?x'
     * both fail.
     */
    private boolean isUserNameValid(String username) {
        if (username.contains(" ")) {
            return false;
        }
        username = ImpsUtils.removeDomainFromAddress(username);
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        Pattern pattern = Pattern.compile(".*[;/?:@&=+$|].*");
        boolean userNameIsValid = !pattern.matcher(username).matches();
        return userNameIsValid;
    }

    @Override
    protected void onUnsubscribe() {
        super.onUnsubscribe();

        // Disposes any pending wait so its callback cannot fire events after the screen has
        // unsubscribed.
        dispose(mWaitForBuddyDisposable);
    }

    public enum Events implements IPresenterEventTypeEnum {
        BUDDY_SAVED,
        GO_UP,
        SHOW_MESSAGE,
        UPDATE_IM_ADDRESS,
        SAVE_START,
        SAVE_END;

        /**
         * Returns itself so the screen can cast getType() straight back to Events.
         */
        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }
}
