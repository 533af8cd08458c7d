/*
 * Replaces ContextImpl's permission check so every permission the manifest requests counts as
 * granted. It tries a purchase through the premium features presenter and checks that no item or
 * subscription is owned. The licence is still valid after the first refusal. After the main looper
 * has been advanced by threshold × recheck interval seconds, it is not.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter;
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter.EPremiumFeaturesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Licence and billing: with the licence server's stand-in refusing every check, the app's licence controller
 * tolerates refusals up to its failure threshold, rechecking after each interval, and then ends not licensed;
 * the billing stand-in answers unpaid, so no premium feature shows as owned, even after a purchase attempt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LicenceAndBillingTest.InstalledPermissions.class)
public class LicenceAndBillingTest {

    /** The host's part: the permissions the manifest asks for are held, as an installed app holds them. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class InstalledPermissions extends ShadowContextImpl {
        @Implementation
        @Override
        protected int checkCallingOrSelfPermission(String permission) {
            // The check depends only on the manifest's requested permissions, not on who calls.
            Application app = RuntimeEnvironment.getApplication();
            try {
                // GET_PERMISSIONS fills requestedPermissions with the manifest's permission list
                // for this package.
                String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                // For example, a permission the manifest requests returns GRANTED, and any other
                // returns DENIED.
                return Arrays.asList(requested).contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package is always installed under test, so a missing package is
                // turned into an unchecked error rather than a denied permission.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void refusedLicenceEndsUnlicensedAndNothingIsPaid() {
        AppBoot.boot();
        Controllers c = Controllers.get();

        PremiumFeaturesPresenter premium = PresenterManager.get().getPresenter(PremiumFeaturesPresenter.class, EScreenList.PREMIUM_FEATURES);
        // The purchase is attempted with a null second argument; the loop below shows it leaves
        // every item unpurchased.
        premium.purchase(EPremiumFeaturesItem.SubAnnual, null);
        for (EPremiumFeaturesItem item : EPremiumFeaturesItem.values()) {
            assertFalse(item.name(), premium.isPurchased(item));
        }
        assertFalse(c.billing.isSubscribed());

        // the first refusal is tolerated; the rechecks come an interval apart until the threshold is reached
        assertTrue(c.license.isLicensed());
        // The failure threshold is read from settings, so the test follows whatever value the
        // settings hold.
        int rechecks = c.settings.getInt(ESetting.MarketLicenseFailuresTreshold);
        // Advances main-looper time by threshold × interval seconds; for a threshold of 3 and an
        // interval of 60 that is 180 s. The cast to long makes the product be computed in long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds((long) rechecks * c.settings.getInt(ESetting.MarketLicenseFailuresRecheckInterval)));
        // Once that many rechecks have come due, the controller reports not licensed.
        assertFalse(c.license.isLicensed());
    }
}
