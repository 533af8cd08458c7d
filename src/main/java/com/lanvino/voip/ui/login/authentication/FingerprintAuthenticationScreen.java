/*
 * Fingerprint prompt screen whose presenter reports success, recoverable and unrecoverable errors
 * as events. Each event updates the icon, status text and password button at once, then a 1400 ms
 * timer either restores the hint or publishes a result Bundle and closes the holding dialog. The
 * presenter subscription spans onStart to onStop, sensor listening spans onResume to onPause, and
 * onPause also cancels any pending timer. Results carry AUTHENTICATED_KEY as true only on success,
 * or EXIT_REQUESTED as true after two quick back presses.
 */
package com.lanvino.voip.ui.login.authentication;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Layout(R.layout.fingerprint_authentication_screen)
public class FingerprintAuthenticationScreen extends AbstractScreen<FingerprintAuthenticationScreenPresenter> {

    /**
     * Result key; false is published both for an unrecoverable error and for the password button,
     * so the caller cannot tell those two apart.
     */
    public static final String AUTHENTICATED_KEY = "FingerprintAuthenticationScreenAuthenticated";
    @Inject(R.id.fingerprint_authentication_icon)
    private ImageView mIcon;
    @Inject(R.id.fingerprint_authentication_status)
    private TextView mStatusText;
    @Clickable
    @Inject(R.id.fingerprint_authentication_use_password_button)
    private Button mUsePasswordButton;
    /**
     * Result key set only by a double back press, without AUTHENTICATED_KEY in that bundle.
     */
    public static final String EXIT_REQUESTED = "EXIT_REQUESTED" ;

    /**
     * The single pending delayed action; every handler disposes it before scheduling a new one, so
     * a later event replaces an earlier pending hint or dismiss.
     */
    private Disposable mDisposable;
    /**
     * Starting at 0 makes the first press's gap the whole current time, far above the threshold,
     * so the first press only shows the toast.
     */
    private long mLastBackPressTime = 0;
    // A second back press within this many milliseconds requests exit
    private static final int BACK_THRESHOLD = 3000;
    private static final String TAG = "FingerprintAuthenticationScreen";

    @NonNull
    @Override
    public Class<? extends FingerprintAuthenticationScreenPresenter> getPresenterClass() {
        return FingerprintAuthenticationScreenPresenter.class;
    }

    @Override
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        getPresenter().subscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets any error or success look left from before the pause before listening starts
        // again.
        showHint();
        getPresenter().startListening();
    }

    @Override
    public void onPause(boolean isFinishing) {
        super.onPause(isFinishing);
        getPresenter().stopListening();
        // Without this the timer could dismiss the screen or change its views while it is paused.
        dispose(mDisposable);
    }

    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        getPresenter().unsubscribe();
    }

    /**
     * The dialog can close through other paths than dismissScreen, so the sensor is released here
     * too.
     */
    @Override
    public void onScreenHolderDialogDismissed() {
        getPresenter().stopListening();
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent evt) {
        // Error events carry their message string as data; SUCCESS carries none.
        switch ((FingerprintAuthenticationScreenPresenter.Events) evt.getType()) {
            case SUCCESS:
                handleSuccess();
                break;
            case RECOVERABLE_ERROR:
                handleRecoverableError((String) evt.getData());
                break;
            case UNRECOVERABLE_ERROR:
                handleUnrecoverableError((String) evt.getData());
                break;
        }
    }

    /**
     * Shows the error for 1400 ms, then publishes AUTHENTICATED_KEY false and closes.
     */
    private void handleUnrecoverableError(String error) {
        showError(error);
        dispose(mDisposable);
        mDisposable = Completable.timer(1400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> dismissScreen(false),
                        throwable -> CrashInDebug.with(TAG, throwable)
                );
    }

    /**
     * The presenter keeps listening after these errors, so after 1400 ms the hint returns and the
     * user can retry.
     */
    private void handleRecoverableError(String error) {
        showError(error);
        dispose(mDisposable);
        mDisposable = Completable.timer(1400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showHint,
                        throwable -> CrashInDebug.with(TAG, throwable)
                );
    }

    /**
     * Disables the password button so the user cannot publish false during the 1400 ms before true
     * is published.
     */
    private void handleSuccess() {
        showSuccessInfo();
        dispose(mDisposable);
        mDisposable = Completable.timer(1400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> dismissScreen(true),
                        throwable -> CrashInDebug.with(TAG, throwable)
                );
    }

    /**
     * Publishes the result before dismissing the dialog.
     */
    private void dismissScreen(boolean success) {
        Bundle result = new Bundle();
        result.putBoolean(AUTHENTICATED_KEY, success);
        publishResult(result);
        dismissScreenHolderDialog();
    }

    @Override
    public String getTitle() {
        return getString(R.string.tUseFingerprintToAuthenticate);
    }

    @Override
    @MainThread
    public void onClick(@NonNull View view) {
        super.onClick(view);
        final int id = view.getId();

        if (id == R.id.fingerprint_authentication_use_password_button) {
            dismissScreenHolderDialog();

            Bundle result = new Bundle();
            result.putBoolean(AUTHENTICATED_KEY, false);
            publishResult(result);
        } else {
            debug("Not handling click on: " + view);
        }
    }

    private void showHint() {
        mStatusText.setTextColor(getResources().getColor(R.color.gray));
        mStatusText.setText(R.string.tFingerprintAuthenticationTouchSensor);
        mIcon.setImageResource(R.drawable.ic_fp_40px);
        mUsePasswordButton.setEnabled(true);
    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mStatusText.setText(error);
        mStatusText.setTextColor(Coloring.get().decodeColor("#F4511E"));
        mUsePasswordButton.setEnabled(true);
    }

    private void showSuccessInfo() {
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mStatusText.setTextColor(Coloring.get().decodeColor("#009688"));
        mStatusText.setText(getString(R.string.tFingerprintAuthenticationFingerprintRecognized));
        mUsePasswordButton.setEnabled(false);
    }

    @Override
    public boolean onBackPressed(boolean isSwipe) {
        Log.d(TAG, "onBackPressed");
        // Example: presses at 10000 and 12000 ms differ by 2000, not over 3000, so the second
        // requests exit; presses at 10000 and 14000 only show the toast again.
        if (System.currentTimeMillis() - mLastBackPressTime > BACK_THRESHOLD) {
            Toast.makeText(getActivity(), getString(R.string.tPressAgainToExit), Toast.LENGTH_SHORT).show();
        } else {
            Bundle result = new Bundle();
            result.putBoolean(EXIT_REQUESTED, true);
            publishResult(result);
            dismissScreenHolderDialog();
        }
        // Updated after every press, so each toast restarts the 3000 ms window.
        mLastBackPressTime = System.currentTimeMillis();
        return true;
    }
}
