/*
 * Runs one fingerprint listening session at a time through the platform FingerprintManager and
 * turns its callbacks into Events for the subscribed screen, plus an analytics outcome each. Each
 * startListening replaces any current session with a new callback object that owns its own
 * CancellationSignal. Below API 23 both methods return at once, so no events are ever fired.
 */
package com.lanvino.voip.ui.login.authentication;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.Nullable;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

public class FingerprintAuthenticationScreenPresenter extends AbstractPresenter {
    private static final String TAG = "FingerprintAuthenticationScreenPresenter";
    /**
     * Null when no session is active; replaced by each startListening.
     */
    @Nullable
    private FingerprintManagerAuthenticationCallback mFingerprintManagerAuthenticationCallback;

    public void startListening() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Cancels any earlier session so only one authenticate request is active.
        stopListening();

        try {
            FingerprintManager fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            mFingerprintManagerAuthenticationCallback = new FingerprintManagerAuthenticationCallback();

            if (fingerprintManager != null) {
                // Authenticates without a crypto object; if the service is null, nothing starts
                // and no event is fired.
                fingerprintManager.authenticate(null, mFingerprintManagerAuthenticationCallback.getCancellationSignal(), 0, mFingerprintManagerAuthenticationCallback, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Something went wrong", e);
        }

    }

    public void stopListening() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        try {
            if (mFingerprintManagerAuthenticationCallback != null) {
                mFingerprintManagerAuthenticationCallback.stopListening();
                // Clearing the field makes a second stopListening a no-op.
                mFingerprintManagerAuthenticationCallback = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Something went wrong", e);
        }

    }

    @TargetApi(23)
    public class FingerprintManagerAuthenticationCallback extends FingerprintManager.AuthenticationCallback {
        /**
         * Nulled after the first cancel, so the signal is cancelled at most once.
         */
        private CancellationSignal mCancellationSignal;
        // Set when we cancel ourselves, so the resulting error callback is ignored
        private boolean mSelfCancelled;

        FingerprintManagerAuthenticationCallback() {
            this.mCancellationSignal = new CancellationSignal();
            mSelfCancelled = false;
        }

        public CancellationSignal getCancellationSignal() {
            return mCancellationSignal;
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!mSelfCancelled) {
                // Resolves to this callback's own stopListening, which marks it self-cancelled;
                // the presenter's field stays set until the presenter's stopListening runs.
                stopListening();
                firePresenterEvent(Events.UNRECOVERABLE_ERROR, errString.toString());
                sendOutcomeToAnalytics("unrecoverable_error");
            }
        }
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Help and failed callbacks leave the session running, so the sensor keeps reading
            // after the message.
            firePresenterEvent(Events.RECOVERABLE_ERROR, helpString.toString());
            sendOutcomeToAnalytics("transient_error_1");
        }
        @Override
        public void onAuthenticationFailed() {
            firePresenterEvent(Events.RECOVERABLE_ERROR, getString(R.string.tFingerprintAuthenticationFingerprintNotRecognized));
            sendOutcomeToAnalytics("transient_error_2");
        }
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Cancels this session before reporting, so no further callbacks reach the screen.
            stopListening();
            firePresenterEvent(Events.SUCCESS);
            sendOutcomeToAnalytics("success");
        }

        private void sendOutcomeToAnalytics(String outcome) {
            Analytics.contextSend(getContext(), "fingerprint_authentication", "action_outcome", outcome);
        }
        /**
         * After the first call the signal is null, so repeated calls do nothing.
         */
        public void stopListening(){
            if(getCancellationSignal() != null) {
                mSelfCancelled = true;
                getCancellationSignal().cancel();
                mCancellationSignal = null;
            }
        }
    }

    /**
     * getType returns the constant itself, which lets the screen cast evt.getType() straight to
     * Events.
     */
    public enum Events implements IPresenterEventTypeEnum {
        SUCCESS,
        RECOVERABLE_ERROR,
        UNRECOVERABLE_ERROR;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }
}
