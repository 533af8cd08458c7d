/*
 * Redirects an incoming launch intent to the activity the app can show right now. If the
 * controller layer is not running, it sends the user to the splash activity. Otherwise it picks,
 * in priority order, the wizard when setup steps remain, the login activity when provisioning
 * requires it, or the intent's own component. A main-activity target may then move to a screen
 * with unfinished business. The caller's intent and its action go along as extras on the result.
 */
package com.lanvino.common.uiframework.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.wizard.WizardManager;
import com.lanvino.common.util.ControllersService;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;

import java.util.Objects;

public final class ActivityResolver {
    public static final String TAG = "ActivityResolver";
    
    /**
     * Extra keys written by convertIntent; ID_AVOID_WIZARD is also read back from the incoming
     * intent and from saved state.
     */
    public static final String ID_ACTIVITY_NAME = "ACTIVITY_NAME";
    public static final String ID_AVOID_WIZARD = "AVOID_WIZARD";
    public static final String ID_ORIGINAL_ACTION = "ORIGINAL_ACTION";
    public static final String ID_ORIGINAL_INTENT = "ORIGINAL_INTENT";

    /**
     * Action set on the returned intent whenever it was sent to the splash, wizard or login
     * activity instead of the requested one.
     */
    public static final String ACTION_PREVIOUS_NOT_READY = "ACTION_PREVIOUS_NOT_READY";

    private static ActivityResolver mInstance;
    private static final Object mInitializerLock = new Object();

    /**
     * Creates the single instance lazily; the inner null check stops a caller that waited on the
     * lock from building a second one.
     */
    public static ActivityResolver get() {
        Log.d(TAG, "ActivityResolver");
        if (mInstance == null) {
            synchronized (mInitializerLock) {
                if (mInstance == null) {
                    mInstance = new ActivityResolver();
                }
            }
        }
        return mInstance;
    }

    private ActivityResolver() {
    }

    public Intent convertIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState, @NonNull Context c) {
        String action = intent.getAction();

        boolean useWizard;
        // The flag is copied onto the returned intent, so a later pass through convertIntent still
        // skips the wizard.
        boolean avoidWizard = intent.getBooleanExtra(ID_AVOID_WIZARD, false)
                || (savedInstanceState != null && savedInstanceState.getBoolean(ID_AVOID_WIZARD))
                || Objects.equals(action, "com.lanvino.voip.action.ACTIVE_CALL");

        Class<?> targetClass;
        // If any controller singleton is missing or torn down, nothing below can be queried, so
        // the request goes to the splash activity.
        if (ControllersService.get() == null
                || Controllers.isDestroyed()
                || Observables.isDestroyed()
                || Orion.isUnavailable()) {
            targetClass = ModuleClassFinder.instance.getSplashActivityClass();
            action = ACTION_PREVIOUS_NOT_READY;
        } else {
            useWizard = !WizardManager.get(c, Controllers.get().settings).isEmpty();
            if (avoidWizard) {
                useWizard = false;
            }
            try {
                // An unknown class name falls back to the main activity, which then also gets the
                // unfinished-screen check below.
                targetClass = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                targetClass = ModuleClassFinder.instance.getMainActivityClass();
                Log.e(TAG, "convertIntent: failed to resolve component class", e);
            }

            boolean hasProvisioning = Controllers.get().settings.getBool(ESetting.FeatureProvisioning);
            boolean isLoggedOut = Controllers.get().provisioning.getLoginState() != EProvisioningState.LoggedIn;
            boolean hasCall = Controllers.get().phone.getCallCount() > 0;

            // Wizard wins over login. Example: provisioning on, logged out, intent for
            // CallActivity with one call leaves CallActivity; with zero calls it becomes the login
            // activity.
            if (useWizard) {
                targetClass = ModuleClassFinder.instance.getWizardActivityClass();
                action = ACTION_PREVIOUS_NOT_READY;
            } else if(hasProvisioning && isLoggedOut) {
                if (!targetClass.getSimpleName().equals("CallActivity") || !hasCall) {
                    targetClass = ModuleClassFinder.instance.getLoginActivityClass();
                    action = ACTION_PREVIOUS_NOT_READY;
                }
            }

            // Only a main-activity target is redirected: a pending wizard screen sends to the
            // wizard, a pending login screen to login, and other screens keep the main activity.
            if (targetClass.equals(ModuleClassFinder.instance.getMainActivityClass())) {
                Optional<IScreenEnum> unfinishedScreen = PresenterManager.get().getScreenWithUnfinishedBusiness();
                if (unfinishedScreen.getHasValue()) {
                    IScreenEnum screen = unfinishedScreen.getValue();
                    if (screen.getClass().getSimpleName().contains("EWizardScreenList")) {
                        targetClass = ModuleClassFinder.instance.getWizardActivityClass();
                        action = ACTION_PREVIOUS_NOT_READY;
                    } else if (screen.getClass().getSimpleName().contains("ELoginScreenList")) {
                        targetClass = ModuleClassFinder.instance.getLoginActivityClass();
                        action = ACTION_PREVIOUS_NOT_READY;
                    }
                }
            }
        }

        Intent newIntent = new Intent(c, targetClass);
        // The launcher category is removed from the incoming intent itself, which becomes the
        // stored ORIGINAL_INTENT unless it already carries one.
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            intent.removeCategory(Intent.CATEGORY_LAUNCHER);
        }
        newIntent.setAction(action);
        newIntent.putExtra(ID_AVOID_WIZARD, avoidWizard);
        newIntent.putExtra(ID_ACTIVITY_NAME, targetClass.getSimpleName());
        // If the incoming intent came from an earlier redirect, its stored original replaces it,
        // so repeated redirects keep the first intent and action instead of nesting them.
        Intent originalIntent = intent.getParcelableExtra(ID_ORIGINAL_INTENT);
        if (originalIntent != null) {
            intent = new Intent(originalIntent);
        }
        newIntent.putExtra(ID_ORIGINAL_ACTION, intent.getAction());
        newIntent.putExtra(ID_ORIGINAL_INTENT, intent);
        return newIntent;
    }
}
