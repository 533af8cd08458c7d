/*
 * Carries one account status change as a deferred notification. The constructor captures the
 * account, its SDK account, the new status, the SDK event and an extra string, and execute later
 * passes them all to RegistrationManager.notifyAccountStatusChanged for the given observer.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.util.INotificationAction;
import com.rendator.sdk.SipAccount;

public final class AccountStatusNotification implements INotificationAction {
   private final Account account;
   private final SipAccount sipAccount;
   private final EAccountStatus status;
   private final com.rendator.sdk.pb.Account.AccountEvents.AccountStatusChangedEvent event;
   private final String extra;


   public AccountStatusNotification(Account account, SipAccount sipAccount, EAccountStatus status, com.rendator.sdk.pb.Account.AccountEvents.AccountStatusChangedEvent event, String extra) {
      this.account = account;
      this.sipAccount = sipAccount;
      this.status = status;
      this.event = event;
      this.extra = extra;
   }

   @Override
   public final void execute(Object observer) {
      // The observer is cast to IRegistrationManagerObserver, so passing an object of any other
      // type throws ClassCastException.
      RegistrationManager.notifyAccountStatusChanged(this.account, this.sipAccount, this.status, this.event, this.extra, (IRegistrationManagerObserver)observer);
   }
}
