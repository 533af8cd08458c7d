/*
 * Lays out the tablet call coordinator from injected views of one layout. The video screen stays
 * in the middle container, and a START-side drawer has a panel container that gets either the
 * in-call conversation or the collab participant list. Most view state lives in the presenter as
 * per-view properties keyed by view id. This screen sets a property's checked flag, then applies
 * it or requests an update, and reads checked back for the drawer and the incoming popup.
 * togglePanel and the drawer listener keep the drawer's checked flag and the presenter's active
 * icon in step, and getVisibleScreens relies on both to report what is shown.
 */
package com.lanvino.voip.ui.call.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.EMinibarIcon;
import com.lanvino.voip.ui.call.presenters.CallTabletCoordinatorPresenter;
import com.lanvino.voip.ui.main.MainActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Call coordinator for tablets. It holds the call controls, the incoming-call popup and the
 * minibar itself, shows the video screen in its middle, and opens the in-call chat or the collab
 * participants in a drawer chosen from the minibar.
 */
@Layout(R.layout.call_activity_coordinator_v2)
public class CallTabletCoordinatorScreen<Presenter extends CallTabletCoordinatorPresenter> extends AbstractCallCoordinatorScreen<Presenter>
{
    private static final String TAG = CallTabletCoordinatorScreen.class.getSimpleName();

    /**
     * mPanelContainer inside this drawer receives the screen chosen by togglePanel, while
     * mVideoContainer keeps the video screen shown in onCreate.
     */
    @Inject(R.id.call_activity_drawer)                          private DrawerLayout mDrawer;
    @Inject(R.id.call_activity_drawer_panel)                    private ViewGroup mPanelContainer;
    @Inject(R.id.call_activity_tablet_video_container)          private ViewGroup mVideoContainer;

    @Inject(R.id.call_screen_display_name)                      private TextView mDisplayName;
    @Inject(R.id.call_screen_call_state)                        private TextView mCallState;
    @Inject(R.id.call_screen_timer)                             private TextView mTimer;
    /**
     * The call controls on this and the next five lines are not in this class's onClick switch, so
     * their clicks fall through to the base class.
     */
    @Clickable @Inject(R.id.button_mute)                        private TwoStateImageView mMute;
    @Clickable @Inject(R.id.button_hold)                        private TwoStateImageView mHold;
    @Clickable @Inject(R.id.output_button)                      private ImageView mOutput;
    @Clickable @Inject(R.id.add_call_button)                    private ImageView mAddCall;
    @Clickable @Inject(R.id.menu_button)                        private ImageView mMenu;
    @Clickable @Inject(R.id.call_screen_hangup)                 private ImageView mHangup;

    @Inject(R.id.call_activity_minibar)                         private ViewGroup mMinibar;
    @Clickable @Inject(R.id.call_screen_arrow_up)               private ImageView mArrowUp;
    @Inject(R.id.call_screen_arrow_up_indicator)                private ImageView mArrowUpIndicator;
    @Clickable @Inject(R.id.call_activity_minibar_im_container) private ViewGroup mImContainer;
    @Inject(R.id.call_activity_minibar_im_selection)            private ImageView mImSelection;
    @Inject(R.id.call_activity_minibar_im_icon)                 private ImageView mImIcon;
    @Inject(R.id.call_activity_minibar_new_im_count)            private TextView mImCount;
    @Clickable @Inject(R.id.activity_vccs_minibar_part_container) private ViewGroup mParticipantsContainer;
    @Inject(R.id.activity_vccs_minibar_part_selection)          private ImageView mParticipantsSelection;
    @Inject(R.id.activity_vccs_minibar_part_icon)               private ImageView mParticipantsIcon;
    @Inject(R.id.call_activity_minibar_toggles_container)       private ViewGroup mToggles;
    @Clickable @Inject(R.id.button_call_record_vccs_container)  private ViewGroup mRecord;
    @Inject(R.id.button_call_record_vccs_outer)                 private ImageView mRecordOuter;
    @Inject(R.id.button_call_record_vccs_inner)                 private ImageView mRecordInner;

    /**
     * Incoming-call popup; its visibility sets the checked flag in applyViewProperties.
     */
    @Inject(R.id.call_screen_incoming_container)                private ViewGroup mIncomingContainer;
    @Clickable @Inject(R.id.call_screen_incoming_collapse)      private ImageView mIncomingCollapse;
    @Inject(R.id.call_screen_incoming_display_name)             private TextView mIncomingDisplayName;
    @Inject(R.id.call_screen_incoming_status_account)           private TextView mIncomingAccount;
    @Clickable @Inject(R.id.call_screen_incoming_popup_answer)  private ImageView mIncomingAnswer;
    @Clickable @Inject(R.id.call_screen_incoming_popup_decline) private ImageView mIncomingDecline;
    @Clickable @Inject(R.id.call_screen_incoming_popup_message) private ImageView mIncomingMessage;

    // The drawer's checked property follows the drawer, so the minibar toggles can hide while it is open.
    private final DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            // SimpleDrawerListener calls these once the drawer has fully opened or closed, swipes
            // included, not while it slides.
            onDrawerToggled(true);
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            onDrawerToggled(false);
        }
    };

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle inState) {
        // The tablet part of the shared layout starts hidden, so the phone coordinator never shows
        // it; it must be visible before the base class records the initial view properties.
        mDrawer.setVisibility(View.VISIBLE);
        super.onCreate(inState);
        mDrawer.addDrawerListener(mDrawerListener);
        // The video screen goes into the middle container here, and getActiveScreen always reports
        // this branded screen.
        showScreen(ECallScreenList.VIDEO_TABLET, mVideoContainer, null);
    }

    @Override
    @MainThread
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // The anonymous listener holds a reference to this screen, so it is detached here to keep
        // drawer callbacks from reaching a destroyed screen.
        mDrawer.removeDrawerListener(mDrawerListener);
    }

    @Override
    protected void applyViewProperties(@IdRes int id) {
        super.applyViewProperties(id);
        // While an incoming call is shown, the hangup button ends the active call instead of the
        // incoming one; the presenter reads this back through shouldHangupActiveCall.
        if (id == R.id.call_screen_incoming_container) {
            // The flag is read from the actual view after super has applied the stored properties,
            // so it follows the view as it now stands.
            getPresenter().getViewProperties(id).setChecked(mIncomingContainer.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    @MainThread
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.call_screen_incoming_popup_answer:
                startCallAnswer(view);
                break;
            case R.id.call_screen_incoming_popup_decline:
                startCallDecline(view);
                break;
            case R.id.call_screen_incoming_popup_message:
                startCallDeclineWithMessage();
                break;
            case R.id.call_screen_incoming_collapse:
                // The popup is put away; the active call stays the one the hangup button ends.
                getPresenter().getViewProperties(R.id.call_screen_incoming_collapse).setChecked(true);
                getPresenter().getViewProperties(R.id.call_screen_incoming_container).setVisibility(View.GONE);
                // Re-applying the container runs the check in applyViewProperties again, so its
                // checked flag is set from the container's visibility after the change.
                applyViewProperties(R.id.call_screen_incoming_container);
                break;
            case R.id.call_activity_minibar_im_container:
                togglePanel(EMinibarIcon.PANEL_IM);
                break;
            case R.id.activity_vccs_minibar_part_container:
                togglePanel(EMinibarIcon.PANEL_PARTICIPANTS);
                break;
            case R.id.button_call_record_vccs_container:
                toggleRecording();
                break;
            case R.id.call_screen_arrow_up:
                // MainActivity is started on top; the call activity is not finished here.
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void toggleRecording() {
        // Collab calls record on the network; other calls record locally.
        if (getPresenter().isCollabCall() && getPresenter().isNetworkRecordingPossible()) {
            getPresenter().setNetworkRecording(!getPresenter().isNetworkRecording());
        } else if (getPresenter().canStopRecording()) {
            getPresenter().stopRecording();
        } else {
            getPresenter().startRecording();
        }
    }

    /**
     * Opens the drawer on the chosen panel, or closes it when that panel is already open.
     */
    private void togglePanel(@NonNull EMinibarIcon icon) {
        // Pressing the same icon while the drawer is open closes it. Another icon while open swaps
        // the panel content and leaves the drawer open. When the drawer is closed, any icon opens
        // it on that panel.
        boolean open = mDrawer.isDrawerOpen(GravityCompat.START);
        if (open && getPresenter().getActiveIcon() == icon) {
            // The drawer is not closed with a direct call; its checked property is cleared and
            // then applied.
            getPresenter().getViewProperties(R.id.call_activity_drawer).setChecked(false);
            applyViewProperties(R.id.call_activity_drawer);
            return;
        }

        final IScreenEnum screen;
        final Bundle args;
        if (icon == EMinibarIcon.PANEL_PARTICIPANTS) {
            // Opening the participants panel counts as having seen the participant changes, before
            // the list is shown.
            getPresenter().markParticipantChangesSeen();
            screen = ECallScreenList.COLLAB_PARTICIPANT_LIST;
            args = new Bundle();
        } else {
            screen = ECallScreenList.CONVERSATION;
            args = getInCallChatInfo();
        }
        // The panel has no screen above it inside the call activity.
        args.putBoolean(INSIDE_CALL_SCREEN, true);
        args.putBoolean(IGNORE_UP_BUTTON, true);
        // The icon is stored before the screen is shown and the drawer is marked open. That way
        // the same-icon test above and getVisibleScreens name the panel now shown.
        getPresenter().setActiveIcon(icon);
        showScreen(screen, mPanelContainer, args);

        getPresenter().getViewProperties(R.id.call_activity_drawer).setChecked(true);
        applyViewProperties(R.id.call_activity_drawer);
    }

    private void onDrawerToggled(boolean isOpen) {
        // Runs for every open and close, swipes included, so the checked flag stays in step with
        // the drawer even when togglePanel was not used. The toggles container is then asked to
        // refresh.
        getPresenter().getViewProperties(R.id.call_activity_drawer).setChecked(isOpen);
        getPresenter().requestViewPropertiesUpdate(R.id.call_activity_minibar_toggles_container);
    }

    private void showScreen(@NonNull IScreenEnum screen, @NonNull ViewGroup container, @Nullable Bundle args) {
        // Every screen is branded before it is shown, so containers always hold the branded
        // variant, sized to fill the container both ways.
        IScreenEnum branded = getScreenManager().getScreenBranding().brand(screen);
        mScreenManager.synchronousShow(branded, container,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), args);
    }

    @Nullable
    @Override
    protected IScreenEnum getActiveScreen() {
        // Always the branded video screen.
        return getScreenManager().getScreenBranding().brand(ECallScreenList.VIDEO_TABLET);
    }

    @Override
    protected void setActiveScreen(@NonNull IScreenEnum screenEnum) {
        // Any screen the base class makes active replaces the middle container's content.
        showScreen(screenEnum, mVideoContainer, null);
    }

    @NonNull
    @Override
    public Set<IScreenEnum> getVisibleScreens() {
        final Set<IScreenEnum> set = new HashSet<>();
        // The coordinator's own descriptor and the video screen are always listed.
        set.add(mDescriptor);
        set.add(getActiveScreen());
        // The panel screen counts only while the drawer shows it.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            set.add(getScreenManager().getScreenBranding().brand(getPresenter().getActiveIcon() == EMinibarIcon.PANEL_PARTICIPANTS
                    ? ECallScreenList.COLLAB_PARTICIPANT_LIST : ECallScreenList.CONVERSATION));
        }
        return set;
    }

    @NonNull
    @Override
    public Class<Presenter> getPresenterClass() {
        //noinspection unchecked
        return (Class<Presenter>) CallTabletCoordinatorPresenter.class;
    }

    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow() {
        // A proxy on this coordinator with no bundle; flow(data) adds the bundle on top of it.
        return new INavigationFlow.NavigationProxy(this, null);
    }

    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow(@Nullable Bundle data) {
        return flow().withBundle(data);
    }

    @Nullable
    @Override
    public AbstractIntentHandler getIntentHandler() {
        // A new handler is built on each call, bound to the current activity, screen manager and
        // presenter.
        return new AbstractIntentHandler(getActivity(), getScreenManager(), this, getPresenter()) {
            @Override
            public boolean handle(@NonNull Intent intent) {
                // As on phones: intents wait in the queue until the activity is resumed.
                if (getManager().getActivityState() != EActivityState.RESUMED || getCoordinator() == null) {
                    getManager().queuePendingIntent(intent);
                    // Returns false for a queued intent, and true, below, for every intent acted
                    // on or logged.
                    return false;
                }
                // Only an intent whose CALL_ACTIVITY_ORIGIN extra is DND_STATE_CHANGED navigates,
                // and it goes to the DND screen. Any other intent is logged by its action and
                // still returns true.
                if ("DND_STATE_CHANGED".equals(intent.getStringExtra("CALL_ACTIVITY_ORIGIN"))) {
                    getCoordinator().flow().goTo(ECallScreenList.DND);
                } else {
                    Log.i(TAG, "Intent handler - intent action: " + intent.getAction());
                }
                return true;
            }
        };
    }

    @Override
    public String getTitle() {
        return "REPORT THIS BUG!";
    }
}
