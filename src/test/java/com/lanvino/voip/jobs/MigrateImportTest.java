/*
 * Runs the import-from-older-install flow, with the test playing the older install's service. A
 * fake PackageInfo makes that install visible, the wizard is driven to its import page, and the
 * offer and permission dialogs are answered. From then on the importer sends its requests as
 * started-service intents. answer takes each one in turn, checks its request name and replies
 * through the Messenger the intent carries. The replies must follow the importer's order
 * (discover, settings, call log, IM, contacts, end session), because each wait expects the next
 * request. Finally the imported settings, the contact and the import flags are checked.
 */
package com.lanvino.voip.jobs;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.local.data.ContactDbMigrationHelper;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.migrate.EImportDecision;
import com.lanvino.common.controller.migrate.IMigrateCtrlActions.EMigrateApp;
import com.lanvino.common.controller.migrate.MigrateUtil;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.wizard.WizardActivity;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: an older install is on the phone; the wizard offers to import from it, the user accepts and allows the storage
 * permission that the import asks for, and the older install's settings and contact softphones arrive. The test stands
 * in for the older install's service, answering each migrate request as that service does (its reply messages, with a
 * prepared data set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MigrateImportTest.SystemPendingIntent.class)
public class MigrateImportTest {

    /** As Android does (and Robolectric doesn't), a pending intent keeps a copy of its intent as it was when made. */
    @Implements(PendingIntent.class)
    public static class SystemPendingIntent extends ShadowPendingIntent {
        @Implementation
        protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
            // Only getService is overridden. Without the copy, a later change to the same Intent
            // instance would show up in the pending intent Robolectric recorded.
            return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptedImportBringsTheOlderInstallsData() throws RemoteException {
        AppBoot.boot();
        // The fake package is the only change made before the eligibility check, so the assertion
        // shows it is enough to make the import eligible.
        PackageInfo older = new PackageInfo();
        older.packageName = "com.rendator.bria";
        older.setLongVersionCode(500);
        shadowOf(app.getPackageManager()).installPackage(older);
        Controllers c = Controllers.get();
        assertTrue(c.migrate.isImportEligible());

        // the wizard holds the import page; on it the user picks the older install
        Robolectric.buildService(BriaVoipService.class).create();
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        AppBoot.waitFor("the wizard", () -> wizard.findViewById(R.id.wizard_pager_container) != null);
        ViewPager pager = wizard.findViewById(R.id.wizard_pager_container);
        // The page index is looked up from the adapter's screen list rather than hard-coded, so
        // reordering the wizard screens does not break the test.
        pager.setCurrentItem(Arrays.asList(((ScreenPagerAdapter) pager.getAdapter()).getScreens()).indexOf(EWizardScreenList.IMPORT));
        AppBoot.waitFor("the import offer", () -> ShadowDialog.getLatestDialog() != null);
        // The button for the older install is found in the dialog's view tree by its tag, which is
        // the EMigrateApp value.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(EMigrateApp.Bria).performClick();

        // the import asks for the storage permission; the user allows it
        AppBoot.waitFor("the storage permission request", () -> shadowOf(wizard).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(wizard).getLastRequestedPermission();
        // Both storage permissions must be requested, in this order. The grant is recorded on the
        // shadow application first, then the result callback is invoked directly with two granted
        // results.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        wizard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        MigrateUtil.DiscoverResponse session = new MigrateUtil.DiscoverResponse();
        session.sessionKey = "k3y";
        // The discover reply carries the session key. The component assertion shows requests are
        // addressed to the older install's service by package and class name.
        Intent discover = answer("request_discover", 1, session);
        assertEquals(new ComponentName("com.rendator.bria", "com.lanvino.voip.service.BriaVoipService"), discover.getComponent());
        ArrayList<MigrateUtil.GetSettingsResponse_new> settings = new ArrayList<>();
        settings.add(setting("Vibrate", "BOOL", "false"));
        // The value carries its own quotes, but the assertion at the end expects the stored
        // setting without them, so the import has to remove them.
        settings.add(setting("ForwardToNumber", "STR", "\"+15551234\""));
        // Its null type and value must not stop the import; nothing below checks this row.
        settings.add(setting("ShowUriDomain", null, null)); // unknown to the older install
        Intent settingsRequest = answer("request_get_settngs", 2, settings);
        assertTrue(Arrays.asList(settingsRequest.getStringArrayExtra("migrate_settings")).contains("Vibrate"));
        // Empty call log and IM replies are still sent as ArrayLists, so they take the list branch
        // in answer.
        answer("request_get_calllog", 9, new ArrayList<Parcelable>());
        answer("request_get_im", 8, new ArrayList<Parcelable>());
        // Written by hand and rewound with setDataPosition(0) so that CREATOR reads from the
        // start. The id "7" and the address are what the final contacts query expects back.
        Parcel contacts = Parcel.obtain(); // as the older install parcels them: one softphone row, no extensions
        contacts.writeInt(1);
        contacts.writeInt(1);
        contacts.writeString("7");
        contacts.writeString("ann@sip.example.com");
        contacts.writeInt(0);
        contacts.setDataPosition(0);
        answer("request_get_contacts", 5, ContactDbMigrationHelper.ContactDbParcel.CREATOR.createFromParcel(contacts));
        // Passing what 0 makes answer check the end-session request without sending a reply.
        answer("request_end_session", 0, null);

        // the success prompt: the user acknowledges it and the wizard moves on
        AppBoot.waitFor("the success prompt", () -> buttons().getChildCount() == 1);
        buttons().getChildAt(0).performClick();

        assertFalse(c.settings.getBool(ESetting.Vibrate));
        assertEquals("+15551234", c.settings.getStr(ESetting.ForwardToNumber));
        // The query returns a map from contact id to that contact's softphones; id "7" must map to
        // exactly the imported address.
        assertEquals(Arrays.asList("ann@sip.example.com"), ContactsDB.get(app).getIdSoftphonePairForQuery("ann").get("7"));
        assertEquals(EImportDecision.IMPORTED, c.settings.getEnum(ESetting.ImportDecision, EImportDecision.class));
        assertTrue(c.settings.getBool(ESetting.ImportCompleted));
        // After the import, the same older install no longer makes the app eligible.
        assertFalse(c.migrate.isImportEligible());
    }

    private static ViewGroup buttons() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.data_migration_dialog_buttons_container);
    }

    /** Waits for the importer's next request to the older install's service and answers it (what 0: no answer). */
    private Intent answer(String request, int what, Object data) throws RemoteException {
        // A one-element array lets the lambda store the intent it polled. Each poll consumes one
        // started-service intent, so an unexpected extra request makes the request-name assertion
        // fail.
        Intent[] sent = new Intent[1];
        AppBoot.waitFor(request, () -> (sent[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(request, sent[0].getStringExtra("request"));
        if (what != 0) {
            Bundle reply = new Bundle();
            // Every reply echoes the session id from its own request, not the discover key, so
            // replies follow whatever id the importer sent.
            reply.putString("response_session_id", sent[0].getStringExtra("migrate_session_id"));
            // Lists go under response_data as a parcelable list with response_data_new_settings
            // set; single objects go in as one parcelable. The flag is set for every list reply,
            // not only for settings.
            if (data instanceof ArrayList) {
                reply.putParcelableArrayList("response_data", (ArrayList<? extends Parcelable>) data);
                reply.putBoolean("response_data_new_settings", true);
            } else {
                reply.putParcelable("response_data", (Parcelable) data);
            }
            // The Message has no target handler and uses what as its code. It is delivered through
            // the importer's Messenger taken from the intent; send can throw RemoteException,
            // which the test declares.
            Message msg = Message.obtain(null, what);
            msg.setData(reply);
            ((Messenger) sent[0].getParcelableExtra("migrate_messenger")).send(msg);
        }
        return sent[0];
    }

    /**
     * Builds one settings row; a null type and value are kept as given.
     */
    private static MigrateUtil.GetSettingsResponse_new setting(String name, String type, String value) {
        MigrateUtil.GetSettingsResponse_new s = new MigrateUtil.GetSettingsResponse_new();
        s.setting = name;
        s.type = type;
        s.value = value;
        return s;
    }
}
