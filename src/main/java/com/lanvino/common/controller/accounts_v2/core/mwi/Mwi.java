/*
 * Derives voicemail counts and flags from the settings of accounts held in AccountsStorage, and
 * passes MWI-related account updates on to observers. Counts come from NewVMCount, split by
 * MwiSubscription into subscribed and unsolicited counts. Flags also accept MwiWaitingMsg equal to
 * the localized or the literal "yes". Accounts are drawn from three sets: Registered or
 * Registering SIP accounts, SIP accounts with a Registered push channel, or every SIP account.
 * Every query reads mStorage, and the flag checks read the Context.
 */
package com.lanvino.common.controller.accounts_v2.core.mwi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts_v2.core.Account;
import com.lanvino.common.controller.accounts_v2.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts_v2.core.AccountsStorage;
import com.lanvino.common.controller.accounts_v2.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts_v2.core.filters.AccountsFilter;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.internal.SetUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class Mwi implements IMwi, IAccountsChangeObserver {

    private static final String TAG = "Mwi";
    
    /**
     * A change to any other setting, such as VMNumber or MwiSubscription, sends no notification
     * from onAccountsChanged.
     */
    private static final Set<EAccountSetting> sMwiSettings = EnumSet.of(EAccountSetting.NewVMCount, EAccountSetting.SavedVMCount, EAccountSetting.MwiWaitingMsg);
    
    /**
     * Held weakly so this object does not keep the Context alive. The flag checks dereference it
     * on every call, so the Context must still be reachable when they run.
     */
    private WeakReference<Context> mContextRef;
    private AccountsStorage mStorage;
    private MwiObservers mObservers; 
    
    public Mwi(Context context, AccountsStorage storage) {
        mContextRef = new WeakReference<>(context);
        mStorage = storage;
        mObservers = new MwiObservers();
    }
    
    /**
     * Clears only the storage reference. Observers and the Context reference stay in place, and
     * every query reads mStorage, so no query should run after this.
     */
    public void destroy() {
        mStorage = null;
    }   
    
    @Override
    public void attachObserver(IMwiObserver o) {
        mObservers.attachObserver(o);
    }

    @Override
    public void detachObserver(IMwiObserver o) {
        mObservers.detachObserver(o);
        
    }
    
    
    @Override
    public void onAccountsChanged(AccountsChangeInfo changeInfo) { 
        
        // Only updated accounts are examined; accounts outside that set send no notification here.
        if(changeInfo.hasUpdatedAccounts()) {
            
            // One notification per qualifying account. For example, an update that changes
            // NewVMCount and Enabled notifies, while one that changes only Enabled does not.
            for(Account account : changeInfo.getUpdatedAccounts()) {
                // should notify observers only if MWI related changes
                if(!SetUtils.intersection(sMwiSettings, changeInfo.getChangedSettings(account)).isEmpty()) {
                    mObservers.onMwiCountChanged(account);
                }
            }
        }
    }

    @Override
    public int getUnsolicitedVMCountForAllActiveAccounts() {
        int result = 0;
        // Active here means SIP accounts that are Registered or Registering. Each account has one
        // state, so the two lists never share an account and none is counted twice.
        List<Account> accounts = getActiveAccounts(EAccountType.Sip);
        accounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for (Account account : accounts) {
            result += getUnsolicitedVMCountFor(account);
        }
        return result;
    }

    /**
     * Returns NewVMCount for an account without MWI subscription that has a VMNumber. A negative
     * count such as -1, a subscribed account, or an empty VMNumber all give 0; a count of 0 passes
     * the > -1 test and adds nothing.
     */
    private int getUnsolicitedVMCountFor(@NonNull Account account) {
        if(!account.getBool(EAccountSetting.MwiSubscription) && account.getInt(EAccountSetting.NewVMCount) > -1 && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))) {
            return account.getInt(EAccountSetting.NewVMCount);
        }
        return 0;
    }
    
    @Override
    public int getVMCountForAllMwiSubscribedAccounts() {
        int result = 0;
        // Covers every SIP account whatever its state. Unlike getVMCountForMwiSubscribedFor, it
        // does not require a VMNumber.
        List<Account> accounts = mStorage.getAccounts(AccountsFilter.SIP);
        for (Account account : accounts) {
            if(account.getBool(EAccountSetting.MwiSubscription) && account.getInt(EAccountSetting.NewVMCount) > -1) {
                result += account.getInt(EAccountSetting.NewVMCount);
            }
        }
        return result;
    }

    
    @Override
    public int getVMCountForAllMwiSubscribedActiveAccounts() {
        int result = 0;
        // Uses the same Registered-plus-Registering SIP set as
        // getUnsolicitedVMCountForAllActiveAccounts, but sums subscribed counts instead.
        List<Account> accounts = getActiveAccounts(EAccountType.Sip);
        accounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for (Account account : accounts) {
            result += getVMCountForMwiSubscribedFor(account);
        }
        return result;
    }
    
    @Override    
    public boolean isThereUnsolicitedVMForActiveAccounts() {
        boolean result = false;
        List<Account> accounts = getActiveAccounts(EAccountType.Sip);
        accounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for (Account account : accounts) {
            if (isThereUnsolicitedVMFor(account)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    private boolean isThereUnsolicitedVMFor(@NonNull Account account) {
        
        // The localized tYes text and the literal "yes" are both accepted, so a waiting message
        // still matches when the localized word differs.
        String yes = mContextRef.get().getString(R.string.tYes);
        
        // All three parts are joined with &&: no subscription, a VMNumber, and either a positive
        // NewVMCount or a matching MwiWaitingMsg. For example, NewVMCount 0 with MwiWaitingMsg
        // "YES" counts as voicemail waiting.
        return !account.getBool(EAccountSetting.MwiSubscription) &&
                (account.getInt(EAccountSetting.NewVMCount) > 0
                        || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase(yes)
                        || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase("yes"))
                && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber));
    }
    
    @Override
    public boolean isThereVMForActiveAccounts() {
        boolean result = false;
        List<Account> accounts = getActiveAccounts(EAccountType.Sip);
        accounts.addAll(getRegisteringAccounts(EAccountType.Sip));
        for (Account account : accounts) {
            if (isThereVMFor(account)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    private boolean isThereVMFor(@NonNull Account account) {
        
        String yes = mContextRef.get().getString(R.string.tYes);
        
        // Same test as isThereUnsolicitedVMFor, except that MwiSubscription must be set.
        return account.getBool(EAccountSetting.MwiSubscription) &&
                (account.getInt(EAccountSetting.NewVMCount) > 0
                    || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase(yes)
                    || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase("yes"))
            && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber));
    }
    
    @Override
    public boolean isThereVM() {
        boolean result = false;
        // Visits every SIP account whatever its state and does not stop at the first match. Unlike
        // isThereVMFor, it does not require a VMNumber.
        List<Account> accounts = mStorage.getAccounts(AccountsFilter.SIP);
        for (Account account : accounts) {
            String yes = mContextRef.get().getString(R.string.tYes);
            
            if(account.getBool(EAccountSetting.MwiSubscription) &&

                    (account.getInt(EAccountSetting.NewVMCount) > 0
                    || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase(yes)
                    || account.getStr(EAccountSetting.MwiWaitingMsg).equalsIgnoreCase("yes"))) 
            {
                result = true;
            }
        }
        
        return result;
    }

    @Override
    public int getCountOfNewMessagesForAllActiveAccounts() {
        
        int count = 0;
        
        // All four flags are computed first, and counting happens only when at least one of them
        // is true.
        boolean isThereVM = isThereVMForActiveAccounts();
        boolean isThereUnsolicitedVM = isThereUnsolicitedVMForActiveAccounts();
        boolean isPushThereVM = isThereVMForPushEnabledAccounts();
        boolean isPushThereUnsolicitedVM = isThereUnsolicitedVMForPushEnabledAccounts();
        
        // An account that is both registered and push-registered is summed once.
        if(isThereVM || isThereUnsolicitedVM || isPushThereVM || isPushThereUnsolicitedVM) {
            int vmCount = getVMCountForAllMwiSubscribedActiveAccounts();
            int usVmCount = getUnsolicitedVMCountForAllActiveAccounts();
            
            // Push-enabled accounts that are neither Registered nor Registering are added on top
            // of the active totals. For example, a Registered account with 2 subscribed messages
            // plus a push-only account with 3 unsolicited ones gives vmCount 2 and usVmCount 3, so
            // the result is 5.
            if(isPushThereVM || isPushThereUnsolicitedVM) {
                for (Account account : getAccountsWithActivePush(EAccountType.Sip)) {
                    if (account.getState() != ERegistrationState.Registered && account.getState() != ERegistrationState.Registering) {
                        vmCount += getVMCountForMwiSubscribedFor(account);
                        usVmCount += getUnsolicitedVMCountFor(account);
                    }
                }
            }
            
            // Both counts are never negative, so these branches reduce to the sum of the positive
            // counts. When both are 0, -1 is chosen only from isThereVM, which covers active
            // accounts. A flag raised only by unsolicited or push accounts with zero counts
            // therefore gives 0.
            if (vmCount > 0 && usVmCount > 0) {
                count = vmCount + usVmCount;
            } else if (vmCount > 0) {
                count = vmCount;
            } else if (usVmCount > 0) {
                count = usVmCount;
            } else if(isThereVM) {
                count = -1;
            }
        }
        
        return count;
    }

    @Override
    public int getCountOfNewMessagesFor(@NonNull Account account) {
        
        int count = 0;
        
        // Applies the same selection to one account, with no state or push check. MwiSubscription
        // decides which helper can return nonzero, so at most one of vmCount and usVmCount is
        // positive.
        boolean isThereVM = isThereVMFor(account);
        boolean isThereUnsolicitedVM = isThereUnsolicitedVMFor(account);
        if(isThereVM || isThereUnsolicitedVM) {
            int vmCount = getVMCountForMwiSubscribedFor(account);
            int usVmCount = getUnsolicitedVMCountFor(account);
            
            if (vmCount > 0 && usVmCount > 0) {
                count = vmCount + usVmCount;
            } else if (vmCount > 0) {
                count = vmCount;
            } else if (usVmCount > 0) {
                // For example, an unsubscribed account with MwiWaitingMsg "yes" and NewVMCount 0
                // sets only isThereUnsolicitedVM, both counts are 0, and the result is 0 rather
                // than -1.
                count = usVmCount;
            } else if(isThereVM) {
                count = -1;
            }
        }
        
        return count;
    }

    @Override
    public boolean isThereUnsolicitedVMForPushEnabledAccounts() {
        boolean result = false;
        // Push-enabled means a SIP account with a Registered PublicPush, LegacyPush or
        // StrettoTunnel channel, whatever the account's own state.
        List<Account> accounts = getAccountsWithActivePush(EAccountType.Sip);
        for (Account account : accounts) {
            if (isThereUnsolicitedVMFor(account)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isThereVMForPushEnabledAccounts() {
        boolean result = false;
        List<Account> accounts = getAccountsWithActivePush(EAccountType.Sip);
        for (Account account : accounts) {
            if (isThereVMFor(account)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int getVMCountForAllMwiSubscribedPushEnabledAccounts() {
        int result = 0;
        // Can include accounts that are also Registered or Registering, because the push set
        // ignores the account's own state.
        List<Account> accounts = getAccountsWithActivePush(EAccountType.Sip);
        for (Account account : accounts) {
            result += getVMCountForMwiSubscribedFor(account);
        }
        return result;
    }

    @Override
    public int getUnsolicitedVMCountForAllPushEnabledAccounts() {
        int result = 0;
        List<Account> accounts = getAccountsWithActivePush(EAccountType.Sip);
        for (Account account : accounts) {
            result += getUnsolicitedVMCountFor(account);
        }
        return result;
    }

    @Nullable
    @Override
    public String getVoicemailNumber() {
        
        Account acc = null;
        
        // Takes the first account, in storage order, whose VMNumber has non-whitespace text.
        for(Account account : mStorage.getAccounts()) {
            if(account.getStr(EAccountSetting.VMNumber) != null && !account.getStr(EAccountSetting.VMNumber).trim().isEmpty()) {
                acc = account;
                break;
            }
        }
        
        // If no account qualifies, it falls back to the primary account, which may itself be null.
        // Null is returned when neither source yields a non-empty number.
        if(acc == null) {
            acc = mStorage.getPrimaryAccount();
        }
        
        if(acc != null) {
            String retval = acc.getStr(EAccountSetting.VMNumber);
            if(!TextUtils.isEmpty(retval)) {
                return retval;
            }
        }
        
        return null;
    }

    /**
     * Subscribed counterpart of getUnsolicitedVMCountFor: returns NewVMCount when MwiSubscription
     * is set, the count is 0 or more and a VMNumber exists, and 0 otherwise.
     */
    private int getVMCountForMwiSubscribedFor(@NonNull Account account) {
        if (account.getBool(EAccountSetting.MwiSubscription) && account.getInt(EAccountSetting.NewVMCount) > -1 && !TextUtils.isEmpty(account.getStr(EAccountSetting.VMNumber))) {
            return account.getInt(EAccountSetting.NewVMCount);
        }
        return 0;
    }
    
    @NonNull
    private List<Account> getActiveAccounts(EAccountType ... types) {
        // The varargs are copied into an EnumSet so the predicate can test type membership. With
        // no types the set is empty and no account passes.
        EnumSet<EAccountType> typesSet = EnumSet.noneOf(EAccountType.class); 
        Collections.addAll(typesSet, types);
        return mStorage.getAccounts((account)-> typesSet.contains(account.getType()) && account.getState() == ERegistrationState.Registered);
    }
    
    @NonNull
    private List<Account> getRegisteringAccounts(EAccountType ... types) {
        // Same shape as getActiveAccounts, but it matches Registering state instead of Registered.
        EnumSet<EAccountType> typesSet = EnumSet.noneOf(EAccountType.class); 
        Collections.addAll(typesSet, types);
        return mStorage.getAccounts((account)-> typesSet.contains(account.getType()) && account.getState() == ERegistrationState.Registering);
    }
    
    @NonNull
    public List<Account> getAccountsWithActivePush(EAccountType ... types) {
        // Checks only the three channel states, never the account's own state, so its results can
        // overlap the active lists; that is why the caller excludes Registered and Registering
        // accounts.
        EnumSet<EAccountType> typesSet = EnumSet.noneOf(EAccountType.class); 
        Collections.addAll(typesSet, types);
        return mStorage.getAccounts((account)-> typesSet.contains(account.getType()) && 
                (account.getChannelState(ERegistrationChannel.PublicPush).getState() == ERegistrationState.Registered ||
                account.getChannelState(ERegistrationChannel.LegacyPush).getState() == ERegistrationState.Registered ||
                account.getChannelState(ERegistrationChannel.StrettoTunnel).getState() == ERegistrationState.Registered));
    }
}
