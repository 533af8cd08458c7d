/*
 * Declares read access to voicemail waiting data for several groups of accounts: active,
 * MWI-subscribed and push-enabled. It also covers attaching and detaching observers of count
 * changes, and finding a voicemail number. Some methods return counts and others return yes/no
 * flags for the same groups.
 */
package com.lanvino.common.controller.accounts_v2.core.mwi;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.Account;

/**
 * Interface to access Message Waiting Indicator data
 */
public interface IMwi {
    void attachObserver(IMwiObserver o);
    
    void detachObserver(IMwiObserver o);
    
    int getUnsolicitedVMCountForAllActiveAccounts();
    
    int getVMCountForAllMwiSubscribedAccounts();

    int getVMCountForAllMwiSubscribedActiveAccounts();
    
    boolean isThereUnsolicitedVMForActiveAccounts();

    boolean isThereVMForActiveAccounts(); 

    boolean isThereVM();

    int getCountOfNewMessagesForAllActiveAccounts();

    int getCountOfNewMessagesFor(@NonNull Account account);

    int getUnsolicitedVMCountForAllPushEnabledAccounts();

    int getVMCountForAllMwiSubscribedPushEnabledAccounts();

    boolean isThereVMForPushEnabledAccounts();

    boolean isThereUnsolicitedVMForPushEnabledAccounts();
    
    String getVoicemailNumber();

}
