/*
 * Shows the progress and outcome of a push test for one account, inside a screen held by a dialog
 * and driven by TestPushPresenter. onStart takes the account handed over through UiStorage, draws
 * the current state, then subscribes to the presenter. Each REFRESH event redraws the views from
 * the presenter's state, result, message and progress text. OK and send-log finish the presenter,
 * cancel calls cancelTest, and all three dismiss the holding dialog; send-log first publishes a
 * result bundle.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

@Layout(R.layout.test_push)
public class TestPushScreen extends AbstractScreen<TestPushPresenter> {


    /**
     * Key under which the caller stores the Account in UiStorage before opening this screen;
     * onStart reads the value and then clears it.
     */
    public final static String KEY_TEST_PUSH_DATA = "test_push_data";

    @Inject(id = R.id.test_push_title, tag = 5, fore = ESetting.ColorBlack)
    private TextView mTitle;
    @Inject(col = false, id = R.id.test_push_message_container)
    private LinearLayout mMessageContainer;
    @Inject(col = false, id = R.id.test_push_progress_container)
    private LinearLayout mProgressContainer;
    @Inject(col = false, id = R.id.test_push_message)
    private TextView mMessage;
    @Inject(col = false, id = R.id.test_push_progress_message)
    private TextView mProgressMessage;
    @Inject(col = false, id = R.id.test_push_result)
    private TextView mResult;
    @Clickable
    @Inject(id = R.id.test_push_buttons_ok, tag = 16, fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite)
    private TextView mOkBtn;
    @Clickable
    @Inject(id = R.id.test_push_buttons_cancel, tag = 16, fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite)
    private TextView mCancelBtn;
    @Clickable
    @Inject(id = R.id.test_push_buttons_send_log, tag = 16, fore = ESetting.ColorBrandTint, back = ESetting.ColorWhite)
    private TextView mSendLogBtn;
    @Inject(id = R.id.test_push_progress_bar, fore = ESetting.ColorBrandTint)
    private ProgressBar mProgressBar;

    public TestPushScreen() {
    }

    @Override
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);

        // The cast assumes whatever is stored under this key is an Account. Null means nothing was
        // handed in, and setAccount is then skipped.
        Account account = (Account) UiStorage.get().restore(KEY_TEST_PUSH_DATA);

        if (account != null) {
            getPresenter().setAccount(account);
            // Clearing after use consumes the handed-in account once, so a later onStart with
            // nothing stored leaves the presenter's account alone.
            UiStorage.get().clear(KEY_TEST_PUSH_DATA);
        }

        // Drawing before subscribing shows the current state at once; later changes arrive as
        // REFRESH events through onPresenterEvent.
        refresh();

        getPresenter().subscribe(this);
    }

    @Override
    public void onStop(boolean isFinishing) {
        // Unsubscribing before super stops REFRESH events from redrawing views while the screen is
        // stopping.
        getPresenter().unsubscribe();
        super.onStop(isFinishing);
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // Only REFRESH events are handled; any other event type is ignored.
        if (TestPushPresenter.Events.REFRESH.getType().equals(event.getType())) {
            refresh();
        }
    }

    /**
     * Sets default visibilities (progress hidden, message shown), then overrides them per
     * presenter state. A state with no case keeps these defaults and leaves the buttons as they
     * were.
     */
    private void refresh() {
        mTitle.setText(R.string.tPushTestTitle);
        mProgressContainer.setVisibility(View.GONE);
        mMessageContainer.setVisibility(View.VISIBLE);
        mProgressMessage.setText(getPresenter().getProgressMessage());
        // The holding dialog is made non-cancelable on every refresh, so the back key cannot
        // cancel it. There may be no holding dialog, which is why the null check is there.
        if (getScreenHolderDialog() != null) {
            getScreenHolderDialog().setCancelable(false);
        }

        switch (getPresenter().getState()) {
            // While the test runs, only the cancel button is offered.
            case Progress:
                mProgressContainer.setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.GONE);
                mOkBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.VISIBLE);
                mSendLogBtn.setVisibility(View.GONE);
                break;
            case Failure:
                mProgressContainer.setVisibility(View.GONE);
                mMessageContainer.setVisibility(View.VISIBLE);
                mOkBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mSendLogBtn.setVisibility(View.VISIBLE);
                mResult.setText(getPresenter().getResult());
                // The extra message line is shown only when the presenter has non-empty text; both
                // null and "" hide it.
                mMessage.setVisibility(!TextUtils.isEmpty(getPresenter().getMessage()) ? View.VISIBLE : View.GONE);
                mMessage.setText(getPresenter().getMessage());
                break;
            // Success offers only OK; the send-log button is shown only on failure.
            case Success:
                mProgressContainer.setVisibility(View.GONE);
                mMessageContainer.setVisibility(View.VISIBLE);
                mOkBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mSendLogBtn.setVisibility(View.GONE);
                mResult.setText(getPresenter().getResult());
                mMessage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.tPushTestTitle);
    }

    @NonNull
    @Override
    public Class<? extends TestPushPresenter> getPresenterClass() {
        return TestPushPresenter.class;
    }

    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        if (view.getId() == R.id.test_push_buttons_ok) {
            getPresenter().finish();
            dismissScreenHolderDialog();
        } else if (view.getId() == R.id.test_push_buttons_cancel) {
            getPresenter().cancelTest();
            dismissScreenHolderDialog();
        } else if (view.getId() == R.id.test_push_buttons_send_log) {
            // The bundle carries one flag, "send_log" = true, for whoever receives the published
            // result; the presenter is then finished and the dialog closed, as with OK.
            Bundle data = new Bundle(1);
            data.putBoolean("send_log", true);
            publishResult(data);
            getPresenter().finish();
            dismissScreenHolderDialog();
        }
    }
}
