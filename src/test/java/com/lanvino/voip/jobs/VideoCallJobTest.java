/*
 * Checks one video-call scenario end to end, with assertions made through presenters, views and
 * the controllers in `Controllers`. The test buys video and checks the license, registers a SIP
 * account, places a call from the dialer and builds the call screen from the intent it started.
 * Later steps run through that screen's coordinator and presenter, and each checks video state
 * against both the video controller and the active call. Every asynchronous step is awaited by
 * polling with `AppBoot.waitFor`, so each step starts only once the previous state holds.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.content.Intent;
import android.view.Surface;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.controller.video.VideoData.EVideoState;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter;
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter.EPremiumFeaturesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.util.stream.IntStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: Premium features offers video, unpaid; with video bought, a call placed from the dialer is
 * upgraded to video with the call screen's video button; the engine grants the video, the call shows
 * its video page and follows the display's rotation; removing video from the call menu takes it back
 * to a voice call.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest {

    @Test
    public void callUpgradedToVideoAndBack() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        Controllers c = Controllers.get();
        // Premium features offers video, not yet bought; the purchase is the billing stand-in's call for tests
        PremiumFeaturesPresenter premium = PresenterManager.get().getPresenter(PremiumFeaturesPresenter.class, EScreenList.PREMIUM_FEATURES);
        premium.start();
        ISimpleDataProvider<IconizedListItem> offered = premium.getPremiumFeaturesItemListDataProvider();
        // Every row is fetched by index from the provider. The video row must carry no right-hand
        // icon (`iconRightId == 0`), which is how the test tells that the feature is still unpaid.
        assertTrue(IntStream.range(0, offered.getItemsCount()).mapToObj(offered::getItemAt)
                .anyMatch(item -> item.id == EPremiumFeaturesItem.Video && item.iconRightId == 0));
        // The item is marked owned in `InAppBillingService` before `purchase` is called, so the
        // purchase is requested for an item already set as owned.
        InAppBillingService.setOwned(EBillingItem.VideoFeature.name(), true);
        c.billing.purchase(EBillingItem.VideoFeature, app);
        // The license changes after `purchase` returns, so the test polls `checkFeature` instead
        // of asserting right away.
        AppBoot.waitFor("video bought", () -> c.license.checkFeature(EFeature.Video));
        // Only the service's create step runs here, with no start command, and it runs after video
        // is licensed.
        Robolectric.buildService(BriaVoipService.class).create();

        // The account is built from a copy of the generic SIP template. It is edited, its changes
        // are applied, and its values are copied into a new template that keeps the generic
        // template's id, which is what `createAccount` takes.
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        Account edited = new Account(generic);
        edited.set(EAccountSetting.AccountName, "Office");
        edited.set(EAccountSetting.UserName, "alice");
        edited.set(EAccountSetting.Password, "secret");
        edited.set(EAccountSetting.Domain, "example.com");
        // `applyChanges` must run before `copyValuesToTemplate`; the other job test that builds an
        // account this way keeps the same order.
        edited.applyChanges();
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        edited.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        // Index 0 assumes this is the only account after boot; the same account object supplies
        // the id used to place the call.
        Account account = c.accounts.getAccounts().get(0);
        // The account is looked up again on each poll rather than through the `account` variable
        // captured above.
        AppBoot.waitFor("registration", () -> c.accounts.getAccounts().get(0).isRegistered());

        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        // The dialer places the call to the typed number in two steps: it asks for the account
        // choice, then finishes the selection with this account's id.
        dialer.getAccountSelectData(true, "5551234");
        dialer.finishAccountSelection(account.getId());
        // `peekNextStartedActivity` leaves the intent queued, so the `getNextStartedActivity` call
        // that follows still receives it.
        AppBoot.waitFor("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // `setup()` takes the activity through its create, start and resume steps, so its views
        // exist before `findViewById` is used.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        // The call id is read once the call connects, and every video wait below looks up the
        // video data by this id.
        int callId = AppBoot.connectedCall("the call to connect").getCallId();

        // the call screen's video button upgrades the call
        ICoordinator pages = (ICoordinator) screen.getCoordinatorScreen();
        // Both casts read from the same coordinator screen. `pages` reports which call pages are
        // visible, and `presenter` later stops the video.
        AbstractCallPresenter presenter = (AbstractCallPresenter) screen.getCoordinatorScreen().getPresenter();
        View videoButton = screen.findViewById(R.id.call_screen_send_video_toggle);
        // The click is made only after the button is both shown and enabled; a click before that
        // could be ignored.
        AppBoot.waitFor("the video button", () -> videoButton.isShown() && videoButton.isEnabled());
        videoButton.performClick();
        // Video counts as started only when the video controller and the active call agree.
        AppBoot.waitFor("video started", () -> c.video.getVideoData(callId).getState() == EVideoState.Started
                && c.phone.getCallsApi().getActiveCall().isVideo());
        AppBoot.waitFor("the video page", () -> pages.getVisibleScreens().contains(ECallScreenList.VIDEO));

        // the phone turned on its side: the video orientation follows the display
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Changing the display rotation moves the controller's device orientation to `Landscape`
        // without any call from the test.
        AppBoot.waitFor("landscape", () -> c.video.getDeviceOrientation() == VideoData.EOrientation.Landscape);

        // the call menu's "remove video"
        assertTrue(presenter.canStopVideo());
        // The presenter method is called directly, without opening the menu view.
        presenter.stopVideo();
        // Stopping must clear both flags that starting set: the video state becomes `Stopped`, and
        // the active call is no longer video.
        AppBoot.waitFor("video stopped", () -> c.video.getVideoData(callId).getState() == EVideoState.Stopped
                && !c.phone.getCallsApi().getActiveCall().isVideo());
        AppBoot.waitFor("the call page", () -> pages.getVisibleScreens().contains(ECallScreenList.CALL));
    }
}
