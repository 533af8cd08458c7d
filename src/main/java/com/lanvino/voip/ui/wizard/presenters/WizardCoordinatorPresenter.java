/*
 * Decides which wizard screens to show and in what order, and watches for subscription changes
 * while the wizard is visible. WizardManager supplies the screen list as integer ids. The list is
 * taken once in onCreate, can be re-read later, and is mapped to EWizardScreenList values. A
 * coordinated subscription-state event restarts the activity when subscription licensing is on but
 * the app is not licensed. The presenter can also end the whole application and record the
 * what's-new step as done.
 */
package com.lanvino.voip.ui.wizard.presenters;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventListener;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.wizard.WizardManager;
import com.lanvino.common.util.Log;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

import java.util.LinkedList;
import java.util.List;

public class WizardCoordinatorPresenter extends AbstractPresenter {

    private static final String TAG = "WizardCoordinatorPresenter";
    /**
     * Snapshot of WizardManager's list, taken in onCreate. It stays null until then.
     */
    private List<Integer> mInitListVisibilities;

    /**
     * Registered in onSubscribe and removed in onUnsubscribe, so events reach it only while the
     * presenter is subscribed.
     */
    private CoordinatedEventListener mCoordinatedEventListener = new CoordinatedEventListener() {
        @Override
        public void onCoordinatedEvent(CoordinatedEventType eventType, @Nullable Bundle coordinatedEventData) {
            Log.d(TAG, "Received event " + eventType + ". Data: " + coordinatedEventData);
            // Every event type is logged above, but only the subscription state change triggers
            // any further action.
            switch (eventType) {

                case COORDINATED_SUBSCRIPTION_STATE_CHANGED:
                    // Restarts only when licensing is enabled and the license is missing. A
                    // licensed user, or a setup with licensing off, keeps the current activity.
                    if (mControllers.billing.isSubscriptionLicensingEnabled() &&
                            !mControllers.license.isLicensed()) {
                        firePresenterEvent(Events.RESTART_ACTIVITY);
                    }
                    break;
            }
        }
    };


    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();
        // Taken once, so callers that ask for the lifecycle-bound list get the same screens for
        // this presenter even if settings change during the wizard.
        mInitListVisibilities = WizardManager.get(getContext(), mControllers.settings);
    }

    @MainThread
    @Override
    protected void onSubscribe() {
        super.onSubscribe();
        // Paired with the removal in onUnsubscribe. Both go through the same aggregator instance
        // on BriaGraph.INSTANCE.
        BriaGraph.INSTANCE.getCoordinatedEventAggregatorListenerSide()
                .setCoordinatedEventListener(mCoordinatedEventListener);
    }

    @MainThread
    @Override
    protected void onUnsubscribe() {
        super.onUnsubscribe();
        BriaGraph.INSTANCE.getCoordinatedEventAggregatorListenerSide()
                .removeCoordinatedEventListener(mCoordinatedEventListener);
    }

    /**
     * With true it returns the onCreate snapshot, so onCreate must have run first. With false it
     * asks WizardManager again, which can reflect settings changed since then. Either way, the
     * order of the ids is kept.
     */
    public EWizardScreenList[] getWizardList(boolean boundToActivityLifecycle) {
        List<Integer> list;
        if (boundToActivityLifecycle) {
            list = mInitListVisibilities;
        } else {
            list = WizardManager.get(getContext(), mControllers.settings);
        }

        List<EWizardScreenList> screens = new LinkedList<>();
        for (Integer screen : list) {
            screens.add(findPageEnum(screen));
        }
        return screens.toArray(new EWizardScreenList[screens.size()]);
    }

    /**
     * Maps a WizardManager id to its screen enum, and an unknown id yields null. getWizardList
     * copies such a null into the returned array without filtering it.
     */
    private EWizardScreenList findPageEnum(int page) {
        switch (page) {
            case WizardManager.WIZARD_EULA:
                return EWizardScreenList.EULA;
            case WizardManager.SUBSCRIPTION_PHONE_STATE:
                return EWizardScreenList.SUBSCRIPTION_PHONE_STATE;
            case WizardManager.WIZARD_DOZE:
                return EWizardScreenList.DOZE_MODE;
            case WizardManager.WIZARD_CALL_HEAD:
                return EWizardScreenList.CALL_HEAD;
            case WizardManager.WHATS_NEW:
                return EWizardScreenList.WHATS_NEW;
            case WizardManager.IMPORT:
                return EWizardScreenList.IMPORT;
            case WizardManager.WIZARD_SUBSCRIPTION_INTRO:
                return EWizardScreenList.SUBSCRIPTION_INTRO;
            case WizardManager.WIZARD_SUBSCRIPTION:
                return EWizardScreenList.SUBSCRIPTION;
            case WizardManager.WIZARD_LOCATION_SERVICES:
                return EWizardScreenList.LOCATION_SERVICES;
            case WizardManager.WIZARD_DATA_COLLECTION:
                return EWizardScreenList.DATA_COLLECTION;
            case WizardManager.WIZARD_PHONE_STATE:
                return EWizardScreenList.PHONE_STATE;
            case WizardManager.WIZARD_MICROPHONE_PERMISSION:
                return EWizardScreenList.MICROPHONE_PERMISSION;
            default:
                return null;
        }
    }

    /**
     * Queued with post instead of run inline. The queued work casts the application context to
     * BriaApplication and calls die on it.
     */
    public void killApplication() {
        post(() -> {
            ((BriaApplication) getContext().getApplicationContext()).die();
        });
    }

    /**
     * Has the same effect as WhatsNewPresenter.storeWhatsNewSetting, but reads settings through
     * Controllers.get().
     */
    public void storeWhatsNewComplete() {
        WizardManager.setWhatsNewComplete(getContext(), Controllers.get().settings);
    }

    /**
     * The coordinated-event listener fires RESTART_ACTIVITY. getType returns the constant itself.
     */
    public enum Events implements IPresenterEventTypeEnum {
        CLOSE_ACTIVITY,
        RESTART_ACTIVITY;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }
}
