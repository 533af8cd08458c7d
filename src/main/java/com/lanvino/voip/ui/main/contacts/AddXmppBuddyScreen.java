/*
 * Shows the add-XMPP-buddy form, forwards its two buttons to AddXmppBuddyPresenter and reacts to
 * the presenter's events by toggling progress, showing toasts, filling the username or leaving the
 * screen. onStart subscribes the screen before passing the start bundle to parseBundle, and onStop
 * unsubscribes, which also cancels any pending wait in the presenter. Field text is saved and
 * restored under the screen's own keys.
 */
package com.lanvino.voip.ui.main.contacts;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

@Layout(R.layout.add_xmpp_buddy_screen_p)
public class AddXmppBuddyScreen extends AbstractScreen<AddXmppBuddyPresenter> {
    private static final String TAG = "AddXmppBuddyScreen";

    /**
     * Keys for the saved form text. They differ from the presenter's bundle keys, so parseBundle
     * ignores them.
     */
    private final String USER_NAME = "USER_NAME";
    private final String DISPLAY_NAME = "DISPLAY_NAME";

    @Inject(col = false, id = R.id.add_xmpp_buddy_action_bar)
    private LinearLayout mActionBar;

    @Inject(col = false, id = R.id.add_xmpp_buddy_username_field)
    private EditText mUsername;

    @Inject(col = false, id = R.id.add_xmpp_buddy_displayname_field)
    private EditText mDisplayName;

    @Inject(fore = ESetting.ColorBrandDefault, id = R.id.add_xmpp_buddy_progress)
    private ProgressBar mProgressBar;

    @Clickable
    @Inject(fore = ESetting.ColorBrandDefault, back = ESetting.ColorBrandDefault, id = R.id.add_xmpp_buddy_cancel_button)
    private Button mCancelButton;

    @Clickable
    @Inject(fore = ESetting.ColorBrandDefault, back = ESetting.ColorBrandDefault, id = R.id.add_xmpp_buddy_save_button)
    private Button mSaveButton;

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent pEvent) {

        // The cast relies on every event coming from AddXmppBuddyPresenter.
        AddXmppBuddyPresenter.Events eventType = (AddXmppBuddyPresenter.Events) pEvent.getType();
        if (eventType == AddXmppBuddyPresenter.Events.SAVE_START) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (eventType == AddXmppBuddyPresenter.Events.SAVE_END) {
            mProgressBar.setVisibility(View.GONE);
        } else if (eventType == AddXmppBuddyPresenter.Events.BUDDY_SAVED) {
            // The bundle carries KEY_BUDDY_ID for the new buddy and is handed to the flow with
            // goUp; with no data the screen stays open.
            if (pEvent.getData() != null) {
                mCoordinator.flow()
                        .withBundle((Bundle) pEvent.getData())
                        .goUp();
            }
        } else if (eventType == AddXmppBuddyPresenter.Events.GO_UP) {
            mCoordinator.flow().goUp();
        } else if (eventType == AddXmppBuddyPresenter.Events.SHOW_MESSAGE) {
            toastLong((String) pEvent.getData());
        } else if (eventType == AddXmppBuddyPresenter.Events.UPDATE_IM_ADDRESS) {
            mUsername.setText((String) pEvent.getData());
        } else {
            Log.w(TAG, "onPresenterEvent: eventType [" + eventType + "] is not handled!");
        }
    }

    @NonNull
    @Override
    public Class<? extends AddXmppBuddyPresenter> getPresenterClass() {
        return AddXmppBuddyPresenter.class;
    }

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle inState) {
        super.onStart(inState);
        // Subscribes first so the screen is already listening when parseBundle fires
        // UPDATE_IM_ADDRESS.
        getPresenter().subscribe(this);

        if (inState != null && !inState.isEmpty()) {
            getPresenter().parseBundle(inState);
        }
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        // Unsubscribing lets the presenter dispose its pending buddy wait, so no save events
        // arrive while the screen is stopped.
        getPresenter().unsubscribe();
    }

    @Override
    @MainThread
    public void onClick(@NonNull View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.add_xmpp_buddy_cancel_button:
                getPresenter().cancelButtonClicked();
                break;
            case R.id.add_xmpp_buddy_save_button:
                // Both fields are trimmed here, so the presenter gets ' bob ' as 'bob' and a blank
                // name as empty.
                getPresenter().saveButtonClicked(mUsername.getText().toString().trim(), mDisplayName.getText().toString().trim());
                break;
        }
    }

    @SuppressWarnings("HardCodedStringLiteral")
    @Override
    @MainThread
    public void onSaveState(@NonNull Bundle outState) {
        // Stores the raw, untrimmed text so the fields come back exactly as typed.
        outState.putString(USER_NAME, mUsername.getText().toString());
        outState.putString(DISPLAY_NAME, mDisplayName.getText().toString());

        super.onSaveState(outState);
    }

    @SuppressWarnings("HardCodedStringLiteral")
    @Override
    @MainThread
    public void onRestoreState(@NonNull Bundle inState) {
        super.onRestoreState(inState);

        String userName = inState.getString(USER_NAME);
        mUsername.setText(userName);

        String displayName = inState.getString(DISPLAY_NAME);
        mDisplayName.setText(displayName);
    }
}
