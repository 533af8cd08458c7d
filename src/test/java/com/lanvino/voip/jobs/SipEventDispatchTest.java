/*
 * Builds a SIP account the way the account editor saves one, then waits for it to register and for
 * its own presence to become Available. After that it pushes hand-built engine event messages
 * through SipSdk.dispatch, using the handles of the engine-side account and its phone. The first
 * message carries a waiting-message status: the test waits for the account's counters and the
 * notification, then builds a main activity from the notification's saved intent to reach the
 * dialer. The second message carries both a new incoming subscription and its end under one
 * subscription handle, while a presence observer records the statuses reported for that remote
 * address.
 */
package com.lanvino.voip.jobs;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Mwi;
import com.rendator.sdk.pb.nano.Presence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Engine events of a registered SIP account reach the app through the module dispatchers: a voicemail
 * count (MWI, found by the account the event names) lands in the account's settings and its notification,
 * tapped, opens the dialer with the voicemail number; and a watcher that
 * subscribes to the user's presence and leaves again, in one batch, makes the app subscribe back to it and
 * drop that subscription (the buddy goes from unknown to offline).
 */
@RunWith(RobolectricTestRunner.class)
public class SipEventDispatchTest {

    @Test
    public void voicemailCountAndWatcherReachTheApp() {
        AppBoot.boot();
        // Unlocks the IM and presence features before the account is created, since the account
        // below turns presence on.
        ImAccounts.buyImAndPresence();
        Controllers c = Controllers.get();
        // the account as the account screen saves it, with a voicemail number so that the app listens for MWI
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        Account edited = new Account(generic);
        edited.set(EAccountSetting.AccountName, "alice");
        edited.set(EAccountSetting.UserName, "alice");
        edited.set(EAccountSetting.Password, "secret");
        edited.set(EAccountSetting.Domain, "example.com");
        edited.set(EAccountSetting.IsIMPresence, true);
        edited.set(EAccountSetting.VMNumber, "*97");
        // createAccount takes a template rather than the Account, so a template with the generic
        // template's id is filled from the edited account once applyChanges has run.
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        edited.applyChanges();
        edited.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        // The wait covers both registration and own presence reaching Available, so the events
        // below arrive only after both.
        AppBoot.waitFor("registration", () -> !c.accounts.getAccounts().isEmpty() && c.accounts.getAccounts().get(0).isRegistered()
                && c.presence.getPresence().getStatus() == EPresenceStatus.Available);
        Account account = c.accounts.getAccounts().get(0);
        // The events below carry the engine-side account and phone handles, and the app finds the
        // account from them.
        SipAccount sdkAccount = AppBoot.stack().getRegistrationManager().getSdkSipAccount(account);
        int phone = sdkAccount.getPhone().handle();

        // an unsolicited MWI notify: 2 new and 7 old voice messages
        Message.Events mwi = new Message.Events();
        mwi.mwi = new Mwi.MwiEvents();
        // The account handle is set both on the outer event and on the inner status event.
        mwi.mwi.phoneHandle = phone;
        mwi.mwi.accountHandle = sdkAccount.handle();
        mwi.mwi.incomingMwiStatus = new Mwi.MwiEvents.IncomingMWIStatusEvent();
        mwi.mwi.incomingMwiStatus.accountHandle = sdkAccount.handle();
        mwi.mwi.incomingMwiStatus.hasMessages = true;
        Mwi.MessageWaitingItem voice = new Mwi.MessageWaitingItem();
        // The new count should end up in NewVMCount (2) and the old count in SavedVMCount (7), as
        // the assertions below check.
        voice.newMessageCount = 2;
        voice.oldMessageCount = 7;
        mwi.mwi.incomingMwiStatus.items = new Mwi.MessageWaitingItem[]{voice};
        SipSdk.dispatch(mwi);
        // The count is polled rather than read right after dispatch.
        AppBoot.waitFor("the voicemail count", () -> account.getInt(EAccountSetting.NewVMCount) == 2);
        assertEquals(7, account.getInt(EAccountSetting.SavedVMCount));

        // the voicemail notification, tapped, opens the dialer with the voicemail number in it
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is looked up by the ordinal of the VoiceMail notification type, used as
        // its id.
        AppBoot.waitFor("the voicemail notification", () -> notifications.getNotification(ENotificationType.VoiceMail.ordinal()) != null);
        // getSavedIntent reads the intent inside the notification's PendingIntent without sending
        // it, and the activity is then built from that intent directly.
        Intent tap = shadowOf(notifications.getNotification(ENotificationType.VoiceMail.ordinal()).contentIntent).getSavedIntent();
        Robolectric.buildService(BriaVoipService.class).create();
        // The wizard flag is added to the tapped intent, so the activity goes to the dialer and
        // not to first-run setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap.putExtra("AVOID_WIZARD", true)).setup().get();
        AppBoot.waitFor("the dialer", () -> main.getNewScreenManager().getScreen(EScreenList.DIALER) != null);
        EditText number = main.getNewScreenManager().getScreen(EScreenList.DIALER).getLayout().findViewById(R.id.dialer_edit);
        // contentEquals compares the field's characters without converting the Editable; the
        // expected text is the VMNumber set on the account.
        AppBoot.waitFor("the voicemail number", () -> "*97".contentEquals(number.getText()));

        List<EPresenceStatus> bob = new CopyOnWriteArrayList<>();
        // Only remote presence changes are recorded, and the other callbacks do nothing; the list
        // is thread-safe because the callback may run off the test thread.
        IPresenceCtrlObserver observer = new IPresenceCtrlObserver() {
            public void onPresenceUpdate(OwnPresence newPresence, OwnPresence previous) { }
            public void onRemoteEndPresenceChanged(String to, String description, EPresenceStatus status, String notes) {
                // The description is matched by its ending, so it is recorded whatever scheme or
                // display prefix comes before the address.
                if (description.endsWith("bob@example.com")) {
                    bob.add(status);
                }
            }
            public void onSubscriptionRequest() { }
            public void onBuddyRequestNumberChanged(int deltaNew, int deltaTotal) { }
        };
        // The observer is held only weakly, but the local variable keeps it reachable until it is
        // detached at the end.
        Observables.get().presence.attachWeakObserver(observer);
        // bob subscribes to alice's presence and his subscription ends for good, in one batch
        Message.Events watcher = new Message.Events();
        watcher.presence = new Presence.PresenceEvents();
        watcher.presence.phoneHandle = phone;
        watcher.presence.accountHandle = sdkAccount.handle();
        watcher.presence.newPresenceSubscription = new Presence.PresenceEvents.NewPresenceSubscriptionEvent();
        // The same handle, 900, in both events ties the end to this subscription.
        watcher.presence.newPresenceSubscription.subscriptionHandle = 900;
        watcher.presence.newPresenceSubscription.subscriptionType = 1300; // incoming
        watcher.presence.newPresenceSubscription.remoteAddress = "sip:bob@example.com";
        watcher.presence.presenceSubscriptionEnded = new Presence.PresenceEvents.PresenceSubscriptionEndedEvent();
        watcher.presence.presenceSubscriptionEnded.subscriptionHandle = 900;
        watcher.presence.presenceSubscriptionEnded.retryTime = 0;
        SipSdk.dispatch(watcher);
        AppBoot.waitFor("bob offline", () -> bob.contains(EPresenceStatus.Offline));
        // Exactly two statuses must arrive, in this order, and nothing more: Unknown when the app
        // subscribes back, then Offline when that subscription is dropped.
        assertEquals(List.of(EPresenceStatus.Unknown, EPresenceStatus.Offline), bob);
        Observables.get().presence.detachObserver(observer);
    }
}
