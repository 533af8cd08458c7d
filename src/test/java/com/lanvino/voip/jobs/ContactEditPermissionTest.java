/*
 * Checks that opening the contact editor twice for Add contact, while READ_CONTACTS is denied,
 * leaves the editor resumed with READ_CONTACTS as the last permission asked for. The second
 * opening comes while the first request is still open. Boot, service and main activity are set up
 * in the same order as in the other jobs here.
 */
package com.lanvino.voip.jobs;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rule of the contact editor: while a contacts permission request is still open (Android cancels a
 * second one at once, with empty results), opening Add contact asks again no more than Android lets
 * it, rather than asking round and round.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactEditPermissionTest {

    @Test
    public void addContactWithARequestStillOpenDoesNotAskRoundAndRound() {
        // Boots the app before the service and activity are built, because both are built against
        // the booted app.
        AppBoot.boot();
        // the user has let the app write contacts, not read them yet
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildService(BriaVoipService.class).create();
        // setup() drives the activity through create, start and resume, so its coordinator and
        // screen manager exist before the loop uses them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();

        Bundle add = new Bundle();
        add.putString("SCREEN_ACTION", "ACTION_ADD");
        // The same bundle with SCREEN_ACTION "ACTION_ADD" is passed both times. On the second pass
        // the editor from the first pass already exists, so the wait below passes at once.
        for (int i = 0; i < 2; i++) { // the editor asks for READ_CONTACTS; opened again, it asks while that request is open
            main.getCoordinator().flow(add).goTo(EScreenList.CONTACT_EDIT);
            AppBoot.waitFor("the contact editor", () -> main.getNewScreenManager().getScreen(EScreenList.CONTACT_EDIT) != null);
        }
        AbstractScreen edit = main.getNewScreenManager().getScreen(EScreenList.CONTACT_EDIT);
        // A RESUMED state shows the editor was not torn down or left paused by a run of permission
        // requests.
        assertEquals(AbstractScreen.EScreenState.RESUMED, edit.getState());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
