/*
 * Runs a push notification test for one account and exposes its progress and outcome to a view.
 * setAccount must come before the first subscribe, which starts the test. testPush attaches an
 * observer and asks the push controller to start the test. The observer's status callback stores
 * the result, detaches itself, fires REFRESH and reports the outcome to analytics. The state moves
 * from Progress to Success or Failure, and finish resets it to Progress.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.sendlog.SendLogPresenter;

public class TestPushPresenter extends AbstractPresenter {

    /**
     * mResult and mMessage stay null until the first status callback arrives.
     */
    private Account mAccount;
    private String mProgressMessage;
    private ETestPushState mState;
    private String mResult;
    private String mMessage;
    private boolean mTestStarted;

    @Override
    public void onCreate() {
        super.onCreate();

        mState = ETestPushState.Progress;
        mProgressMessage = getString(R.string.tPushTestProgressMsg);
    }

    @Override
    protected void onSubscribe() {
        super.onSubscribe();

        // The test starts on the first subscribe, so setAccount must be called before the view
        // subscribes. Otherwise a null account is tested.
        if (!mTestStarted) {
            mTestStarted = true;
            testPush();
        }
    }

    public enum ETestPushState {
        Progress,
        Failure,
        Success,
    }

    public enum Events implements IPresenterEventTypeEnum {
        REFRESH;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    public ETestPushState getState() {
        return mState;
    }

    public String getProgressMessage() {
        return mProgressMessage;
    }

    public String getResult() { return mResult; }

    public String getMessage() { return  mMessage; }

    public void setAccount(Account account) {
        mAccount = account;
        // An account is handed over only when the screen is opened anew, which starts a new test.
        mTestStarted = false;
    }

    /**
     * The observer is attached before the test is started so the status report has a listener.
     */
    public void testPush() {
        mState = ETestPushState.Progress;

        mObservables.push.attachWeakObserver(mPushCtrlObserver);

        mControllers.push.initiatePushTest(mAccount);

        firePresenterEvent(SendLogPresenter.Events.REFRESH);
    }

    public void cancelTest() {
        this.finish();
    }

    /**
     * Only resets the state and the progress text; the observer stays attached until a status
     * arrives.
     */
    public void finish() {
        mState = ETestPushState.Progress;
        mProgressMessage = getString(R.string.tPushTestProgressMsg);
    }

    private IPushCtrlObserver mPushCtrlObserver = new IPushCtrlObserver() {
        @Override
        public void onStrettoAccountStatusChange(Account account, EStrettoAccountStatus status) {}

        @Override
        public void onPushTestStatus(boolean status, String errorMessage) {
            // A true status gives Success with an empty message; false gives Failure and keeps the
            // controller's error text.
            mState = (status ? ETestPushState.Success : ETestPushState.Failure);
            mResult = (status ? getString(R.string.tPushTestSuccess) : getString(R.string.tPushTestFailure));
            if (status == false) {
                mMessage = errorMessage;
            }
            else {
                mMessage = "";
            }

            // Detached after one report, so each testPush call serves one result.
            mObservables.push.detachObserver(mPushCtrlObserver);

            firePresenterEvent(Events.REFRESH);

            // Reads mAccount, so the account must still be set when the result arrives.
            BIAnalytics.get().reportPushTestStatus(mAccount.getId(), status, errorMessage);
        }

        @Override
        public void onPushInitiatedShutdown() {}
    };
}
