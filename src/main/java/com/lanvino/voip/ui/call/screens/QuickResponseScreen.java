/*
 * Shows a list of canned call replies plus a free-text field, and returns the chosen text by
 * copying the incoming chat-info bundle with an "INPUT_TEXT" entry added and passing the copy to
 * publishResult. onCreate needs a bundle holding the chat info under KEY_CHAT_INFO, and it makes
 * the presenter the list's data provider; the presenter's RESPONSES_CHANGED event refreshes the
 * list. A list tap, the send button, or a done, next or Enter editor action on non-blank text
 * publishes a result. The text watcher caps custom text at 1000 characters and enables the send
 * button only for non-blank text. When the device is locked, the window is raised over the lock
 * screen and the custom field is disabled.
 */
package com.lanvino.voip.ui.call.screens;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.TextWatcherAdapter;
import com.lanvino.common.util.im.SdkStringCutter;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.presenters.QuickResponsePresenter;

@Layout(R.layout.call_quick_responses)
public class QuickResponseScreen extends AbstractScreen<QuickResponsePresenter> implements OnRecyclerItemClickListener {
    /**
     * Key under which the caller puts the chat-info bundle; onCreate reads it as a Parcelable.
     */
    static final String KEY_CHAT_INFO = "CHAT_INFO";
    private static final String KEY_TEXT_STATE = "KEY_TEXT_STATE";

    /**
     * Template for every published result; null until onCreate reads it and again after onDestroy.
     */
    private Bundle mChatInfo;

    @Inject(R.id.quick_responses_list)
    private RecyclerView mList;
    @Inject(R.id.quick_responses_custom)
    private EditText mCustomMessageField;
    @Clickable @Inject(id = R.id.quick_responses_send, back = ESetting.ColorCallSelection)
    private ImageView mSendButton;

    private IconizedListAdapter mAdapter;

    private TextWatcherAdapter mCustomMessageWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Warns on each change while the text is over 1000 characters; for example, pasting
            // 1005 characters shows the toast and afterTextChanged then cuts the text back to
            // 1000.
            if (mCustomMessageField.getText().length() > 1000) {
                toastLong(R.string.tMaxMeassage);
            }
        }

        @Override public void afterTextChanged(Editable s) {
            if (s.length() > 1000) {
                SdkStringCutter.INSTANCE.truncate(s, 1000);
            }
            // Runs after the truncation, so the button state matches the final text.
            updateSendButton();
        }
    };

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // The cast expects every event from this presenter to carry a
        // QuickResponsePresenter.Events type; any other value fails here.
        QuickResponsePresenter.Events type = (QuickResponsePresenter.Events) event.getType();

        switch (type) {
            case RESPONSES_CHANGED:{
                mAdapter.notifyDataChanged();
            } break;
        }
    }

    @Override
    @NonNull
    public Class<? extends QuickResponsePresenter> getPresenterClass() {
        return QuickResponsePresenter.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tQuickResponses);
    }

    @MainThread @Override
    public void onCreate(@Nullable Bundle b) {
        super.onCreate(b);

        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Activity.KEYGUARD_SERVICE);

        // Let the screen show above the lock screen
        if (km.isKeyguardLocked()) {
            Window window = null;
            // Inside a dialog, the flags must go on the dialog's own window; otherwise the
            // activity window gets them.
            if (isInsideDialog() && getScreenHolderDialog() != null) {
                window = getScreenHolderDialog().getWindow();
            } else {
                window = getActivity().getWindow();
            }

            if (null != window) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // With no bundle there is no chat to reply to, so a dialog host is closed and the adapter,
        // watcher and editor listener are never set up.
        if (b == null) {
            if (isInsideDialog()) {
                dismissScreenHolderDialog();
            }
            return;
        }

        mChatInfo = b.getParcelable(KEY_CHAT_INFO);

        if (mChatInfo == null) {
            throw new IllegalArgumentException("Place an android.os.Bundle with chat info into the '" + KEY_CHAT_INFO + "' value");
        }

        mAdapter = new IconizedListAdapter(mList);
        // The presenter must also implement ISimpleDataProvider for this cast to succeed.
        mAdapter.setDataProvider((ISimpleDataProvider) getPresenter());
        mAdapter.setOnItemClickListener(this);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Sets the initial button state, because adding the watcher afterwards does not fire for
        // text already in the field.
        updateSendButton();
        mCustomMessageField.addTextChangedListener(mCustomMessageWatcher);

        final QuickResponseScreen screen = this;
        mCustomMessageField.setOnEditorActionListener((v, actionId, event) -> {

            // A hardware Enter key comes with a key event, not a done or next action id, so it is
            // checked separately.
            boolean isEnter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || isEnter) {

                // Returning false on blank text sends nothing and leaves the key to default
                // handling.
                if (mCustomMessageField.getText().toString().trim().isEmpty()) {
                    return false;
                }

                screen.sendResponse();
                screen.hideKeyboard();
                return true;
            }

            return false;
        });

        // On a locked device, typing is turned off and only the canned list entries can be picked.
        if (km.isKeyguardLocked()) {
            mCustomMessageField.setEnabled(false);
            mCustomMessageField.setHint(R.string.tCallQuickResponsesErrorHint);
        }
    }

    @MainThread @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        if (v.getId() == R.id.quick_responses_send) {
            sendResponse();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The picked item's name becomes the reply text.
        String text = getPresenter().getItemAt(position).name;
        mChatInfo.putString("INPUT_TEXT", text);
        // A copy is published because each later pick or send writes INPUT_TEXT into mChatInfo
        // again.
        Bundle bundle = new Bundle(mChatInfo);
        publishResult(bundle);
    }

    private void sendResponse() {
        if (mChatInfo == null) {
            return;
        }
        // Sent untrimmed; blank text is kept out by the disabled send button and the editor-action
        // check.
        String text = mCustomMessageField.getText().toString();
        mChatInfo.putString("INPUT_TEXT", text);
        Bundle bundle = new Bundle(mChatInfo);
        publishResult(bundle);
    }

    private void updateSendButton() {
        if (mCustomMessageField.getText().toString().trim().isEmpty()) {
            mSendButton.setEnabled(false);
        } else {
            mSendButton.setEnabled(true);
        }
    }

    @MainThread @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // Detaches the watcher and the list click callback so neither calls into this screen after
        // it is destroyed.
        mCustomMessageField.removeTextChangedListener(mCustomMessageWatcher);
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(null);
        }
        mChatInfo = null;
        destroyPresenter();
    }

    @CallSuper @MainThread @Override
    public void onSaveState(@NonNull Bundle b) {
        // Stores the typed text before the base class saves its own state.
        b.putString(KEY_TEXT_STATE, mCustomMessageField.getText().toString());
        super.onSaveState(b);
    }

    @CallSuper @MainThread @Override
    public void onRestoreState(@NonNull Bundle b) {
        super.onRestoreState(b);
        String text = b.getString(KEY_TEXT_STATE);
        // Setting the text fires the watcher, which brings the send button back in line with the
        // restored text.
        mCustomMessageField.setText(text);
    }
}
