/*
 * Records a dialled call from the call menu's Record and ends it. It then presses Share on the
 * recording row of the call log entry and checks two things: the chooser's wrapped intent is an
 * ACTION_SEND with a stream URI, and the file read through that URI is a WAV whose data length
 * fits the time recorded. The system chooser is registered in the shadowed package manager first,
 * so that the share's activity start resolves. A 1.5 s sleep gives the recording a floor, and the
 * time from pressing Record to seeing the entry gives it a ceiling.
 */
package com.lanvino.voip.jobs;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a call placed from the dialer is recorded from the call menu's Record; once it has ended, its
 * call log entry holds the recording, and Share hands on the recording file, a WAV file as long as the
 * recording ran.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingJobTest {

    @Test
    public void recordedCallsEntryHoldsItsRecordingAndSharesIt() throws Exception {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before recording starts, which asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // asked for by recording
        // the system's chooser, which the app's Share opens
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // Adding the activity and a filter for ACTION_CHOOSER gives Share's chooser intent an
        // activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, new IntentFilter(Intent.ACTION_CHOOSER));
        Robolectric.buildService(BriaVoipService.class).create();
        Controllers c = Controllers.get();
        Account account = ImAccounts.add("SIP", "alice", false);
        AppBoot.waitFor("registration", () -> account.isRegistered());

        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        dialer.getAccountSelectData(true, "5551234");
        dialer.finishAccountSelection(account.getId());
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes it to build the call screen.
        AppBoot.waitFor("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppBoot.connectedCall("the call to connect");

        // the call menu's Record
        long recordingFrom = System.currentTimeMillis();
        AppBoot.pickFromCallMenu(screen, R.id.call_option_recording_on);
        // isTurnOffRecordingPossible turning true is taken as the recording having started.
        AppBoot.waitFor("the call recorded", () -> c.phone.isTurnOffRecordingPossible());
        // This is a real sleep: the assertion's 1500 ms lower bound depends on it.
        Thread.sleep(1500);
        c.phone.getCallsApi().hangup(c.phone.getCallListCopy().get(0).getCallId());
        AppBoot.waitFor("the call to end", () -> c.phone.getCallCount() == 0);

        // the call log: the entry, opened, shows its call with the recording's row; its Share
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        main.getCoordinator().flow().goTo(EScreenList.CALL_LOG_LIST_V2);
        AppBoot.waitFor("the call log screen", () -> main.getNewScreenManager().getScreen(EScreenList.CALL_LOG_LIST_V2) != null);
        RecyclerView list = main.getNewScreenManager().getScreen(EScreenList.CALL_LOG_LIST_V2).getLayout()
                .findViewById(R.id.calllog_list_screen_recycler_view);
        AppBoot.waitFor("the entry", () -> rows(list) == 1);
        // This spans from before Record until after the entry shows, so it can only be longer than
        // the recording.
        long recordedMillis = System.currentTimeMillis() - recordingFrom; // at most: the entry is made when it stops
        list.getChildAt(0).findViewById(R.id.calllog_list_item_group_card).performClick();
        // The share button is waited for as well as the second row, since the row can appear
        // before the button is there.
        AppBoot.waitFor("the entry's recording", () -> rows(list) == 2
                && list.getChildAt(1).findViewById(R.id.calllog_list_item_content_record_share_button) != null);
        list.getChildAt(1).findViewById(R.id.calllog_list_item_content_record_share_button).performClick();
        AppBoot.waitFor("the share", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The started activity is the chooser, and the send intent is carried in its EXTRA_INTENT.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);

        // the shared file is a WAV file of the recording's length
        // read as the receiving app reads it (left open: Robolectric's close needs java.io opened to it)
        InputStream in = app.getContentResolver().openInputStream(uri);
        // available() is taken as the whole length, and the next line checks that one read
        // returned all of it.
        byte[] wav = new byte[in.available()];
        assertEquals(wav.length, in.read(wav));
        // WAV header fields are little-endian.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, StandardCharsets.US_ASCII));
        // The fixed offsets assume the plain 44-byte header: the "data" tag at 36, its size at 40,
        // samples from 44. For example, a 96044-byte file must give a dataSize of 96000.
        assertEquals("data", new String(wav, 36, 4, StandardCharsets.US_ASCII));
        int dataSize = header.getInt(40);
        assertEquals(wav.length - 44, dataSize);
        // Offset 28 is the byte rate, and the product is long so it cannot overflow int. For
        // example, 32000 data bytes at 16000 bytes a second give 2000 ms.
        long millis = dataSize * 1000L / header.getInt(28); // bytes per second
        // Channel count is read from offset 22 and sample rate from offset 24; both are printed
        // only.
        System.out.println("shared " + uri + ": " + wav.length + " bytes, " + header.getShort(22) + " channel(s), "
                + header.getInt(24) + " Hz, " + millis + " ms recorded of " + recordedMillis + " ms");
        // The recorded length must be at least the sleep and at most the measured span.
        assertTrue(millis + " ms recorded", millis >= 1500 && millis <= recordedMillis);
    }

    /**
     * Lays the list out at 480 by 800 so that the child count shows the rows bound.
     */
    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildCount();
    }
}
