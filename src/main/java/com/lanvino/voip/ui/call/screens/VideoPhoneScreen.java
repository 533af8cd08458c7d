/*
 * Runs the video call screen: it binds its views from the layout, reacts to presenter events, and
 * keeps a collab toolbar whose menu items are shown or hidden from the presenter's view
 * properties. Call controls hide on their own. onResume turns on a tick counter that grows with
 * each ON_TIMER event, and every fifth tick slides the toolbar, info bars and footer off screen
 * while video or screen share is active. Touches, UI notifications, onPause and coordinator
 * messages bring the controls back. Each show or hide also sends a message to the coordinator
 * screen. Toolbar menu clicks become presenter calls, and chat, participants and video settings
 * open in ScreenHolderDialog windows.
 */
package com.lanvino.voip.ui.call.screens;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.BlinkImageView;
import com.lanvino.common.customelements.internal.views.Toolbar;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter;
import com.lanvino.voip.ui.call.presenters.VideoPhoneScreenPresenter;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Layout(R.layout.call_activity_video_screen_v2)
public class VideoPhoneScreen extends AbstractCallScreen<VideoPhoneScreenPresenter> {

	/**
	 * Bundle key for the boolean sent to the coordinator screen on each show or hide; the value is
	 * true when controls are being shown and false when they slide away.
	 */
	public static final String KEY_MESSAGE_FULLSCREEN_MODE = "KEY_MESSAGE_FULLSCREEN_MODE";

	@Clickable @Inject(R.id.video_screen_container)																public RelativeLayout mContainer;

	// Remote - network and so on
	@Inject(id = R.id.call_screen_call_quality_layout, back = ESetting.ColorCallBackground, tag = 18)		public ViewGroup mCallQualityContainer;
	@Inject(R.id.call_screen_call_quality_icon)																public ImageView mCallQualityIcon;
	@Inject(R.id.call_screen_call_quality_text)																public TextView mCallQualityText;
	/**
	 * Holds the info bars; when controls hide it slides up together with the collab toolbar, but
	 * only if that toolbar is visible.
	 */
	@Inject(R.id.video_screen_bars_container)																public ViewGroup mInfoBarsContainer;
	@Inject(id = R.id.call_screen_encrypted_img, back = ESetting.ColorCallBackground, tag = 18)				public ImageView mInfoBarsEncrypted;
	@Inject(id = R.id.call_screen_recording_icon_layout, back = ESetting.ColorCallBackground, tag = 18)	public ViewGroup mInfoBarsRecordingLayout;
	/**
	 * Blinks while its view properties say VISIBLE and stops blinking otherwise (see
	 * applyViewProperties).
	 */
	@Inject(R.id.call_screen_recording_icon)																public BlinkImageView mInfoBarsRecordingIcon;
	@Inject(R.id.call_screen_recording_icon_outer)															public ImageView mInfoBarsRecordingIconOuter;

	// Buttons
	@Clickable @Inject(id = R.id.call_screen_camera_front_back, fore = ESetting.ColorCallText, tag = 8)	public ImageView mCameraFrontBack;
	@Clickable @Inject(R.id.button_video_mute)																public TwoStateImageView mVideoMute;
	@Clickable @Inject(R.id.button_video_mute_vccs_container)												private ViewGroup mVccsMuteContainer;
	@Inject(R.id.button_video_mute_vccs_icon)																private ImageView mVccsMuteMainIcon;
	@Inject(R.id.button_video_mute_vccs_overlay)															private ImageView mVccsMuteOverlayIcon;
	@Clickable @Inject(R.id.call_screen_send_video_toggle)													public TwoStateImageView mCameraOnOff;
	/**
	 * The only click this class handles itself; every other click falls through to the superclass
	 * onClick.
	 */
	@Clickable @Inject(R.id.call_screen_local_video_toggle)													public TwoStateImageView mLocalVideoToggle;
	@Clickable @Inject(R.id.video_screen_hangup)															public ImageView mVideoHangup;

	// Infobars (disappearing)
	@Inject(id = R.id.call_screen_waiting_video_bar, back = ESetting.ColorCallBackground, fore =
			ESetting.ColorCallText, tag = 5)																public TextView mWaitingVideo;
	@Inject(id = R.id.call_screen_not_sending_video_bar, back = ESetting.ColorCallBackground, fore =
			ESetting.ColorCallText, tag = 5)																public TextView mNotSendingVideo;
	/**
	 * Returned by getTapToSendView so the superclass can reach it.
	 */
	@Clickable @Inject(id = R.id.video_screen_tap_to_send_video, back = ESetting.ColorCallBackground, fore =
			ESetting.ColorCallText, tag = 5)																public TextView mTapToSend;

	// Local video container - for presenting local video
	@Inject(R.id.video_screen_local_container)																public ViewGroup mLocalVideoContainer;

	// Footer
	@Inject(R.id.video_screen_footer_container)																public ViewGroup mFooterContainer;

	// FPS
	@Inject(R.id.call_screen_fps)																			public TextView mFps;

	// Collab related
	@Inject(R.id.video_screen_toolbar)																		public Toolbar mVccsToolbar;
	/**
	 * Its visibility decides whether the toolbar and info bars are animated at all when controls
	 * are shown or hidden.
	 */
	@Inject(R.id.video_screen_vccs_toolbar_container)														public ViewGroup mCollabToolbarContainer;
	/**
	 * Both recording ids below start this indicator blinking once its properties are checked.
	 */
	@Inject(R.id.activity_vccs_minibar_part_recording)														private BlinkImageView mParticipantsRecordingIndicator;
	@Inject(R.id.activity_vccs_minibar_part_recording_icon_outer)											private ImageView mParticipantsNetworkRecordingIndicator;
	@Inject(R.id.activity_vccs_minibar_part_removed)														private TextView mLeftParticipantsIndicator;
	@Inject(R.id.activity_vccs_minibar_part_added)															private TextView mNewParticipantsIndicator;
	/**
	 * Bound from the layout but not read anywhere in this class.
	 */
	@Inject(R.id.call_activity_minibar_new_im_count)														private TextView mUnreadImIndicator;

	/**
	 * View ids whose property updates force loadCollabToolbar to run again; filled once by the
	 * static block.
	 */
	private static final Set<Integer> TOOLBAR_PROPERTY_IDS = new HashSet<>();
	/**
	 * Counts ON_TIMER ticks since the controls were last shown; reset to 0 whenever they are shown
	 * again.
	 */
	private int mHideControlsCounter;
	/**
	 * True only between onResume and onPause, so timer ticks while paused never hide the controls.
	 */
	private boolean mHideControlsOnTimeout;
	/**
	 * Ticks needed before the controls hide; compared with the counter by modulo.
	 */
	private static final int FULLSCREEN_TIMEOUT = 5;

	/**
	 * Dialog ids passed to showDialog and resolved in createDialog; any other id goes to the
	 * superclass.
	 */
	private final static int DIALOG_COLLAB_CHAT = 13635585;
	private final static int DIALOG_COLLAB_PARTICIPANTS = 13635586;
	private final static int DIALOG_COLLAB_VIDEO_SETTINGS = 13635587;

	static {
		// Holds the toolbar view itself plus every menu item id the presenter exposes, so a change
		// to any of them reloads the menu.
		TOOLBAR_PROPERTY_IDS.add(R.id.video_screen_toolbar);
		int[] toolbarMenuItems = VideoPhoneScreenPresenter.TOOLBAR_PROPERTY_IDS;
		for (int item : toolbarMenuItems) {
			TOOLBAR_PROPERTY_IDS.add(item);
		}
	}

	public VideoPhoneScreen() {}

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event) {
		// The local video surface is prepared before the event reaches the superclass handler, so
		// it is ready when the properties are processed.
		if (event.getType() == AbstractCallPresenter.Events.VIEW_PROPERTIES_UPDATED) {
			setupLocalVideoSurface();
		}
		super.onPresenterEvent(event);

		if (event.getType() == AbstractCallPresenter.Events.VIEW_PROPERTIES_UPDATED) {
			// The event data is cast to a list of changed view ids; any() stops at the first id in
			// TOOLBAR_PROPERTY_IDS, and blockingGet returns at once because fromIterable is
			// synchronous. For example, a list with only the chat menu id gives true and the menu
			// reloads; an empty list gives false.
			boolean needToReload = Observable.fromIterable((List<Integer>)event.getData())
					.any(TOOLBAR_PROPERTY_IDS::contains).blockingGet();

			if (needToReload) {
				loadCollabToolbar();
			}
		} else if (event.getType() == AbstractCallPresenter.Events.ON_TIMER && mHideControlsOnTimeout) {
			// Example: after a reset the ticks run 1 to 5, and 5 % 5 == 0 hides the controls if
			// video or screen share is active. If neither is active at tick 5, the next chance is
			// tick 10.
			mHideControlsCounter++;
			boolean timeoutReached = mHideControlsCounter % FULLSCREEN_TIMEOUT == 0;
			if (timeoutReached && (getPresenter().isVideoActive() || getPresenter().isScreenShareActive())) {
				animateCallControls(false);
			}
		} else if (event.getType() == AbstractCallPresenter.Events.UI_NOTIFICATION_REQUIRED) {
			// Resetting the counter gives the controls a full five ticks before they can hide
			// again.
			mHideControlsCounter = 0;
			animateCallControls(true);
		} else if (event.getType() == AbstractCallPresenter.Events.JOIN_LINK_READY) {
			// For this event the data is the invite text, cast to String and put on the clipboard.
			AndroidUtils.copyInviteToClipboard(getActivity(), (String)event.getData());
			toastLong(R.string.tCollab_JoinLinkCopiedToClipboard);
		}

		// Logs every event, including the ones that none of the branches above handle.
		debug("Presenter event! " + event.getType() + ": " + event.getData());
	}

	@NonNull
	@Override
	public Class<? extends VideoPhoneScreenPresenter> getPresenterClass() {
		return VideoPhoneScreenPresenter.class;
	}

	@MainThread
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLocalVideoSurface();
		loadCollabToolbar();
	}

	@MainThread
	@Override
	public void onStart(@Nullable Bundle savedInstanceState) {
		super.onStart(savedInstanceState);
		// Only ACTION_UP or ACTION_CANCEL reset the counter and show the controls. Returning false
		// leaves the touch unconsumed, so child views still get it.
		View.OnTouchListener listener = (v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mHideControlsCounter = 0;
				animateCallControls(true);
			}
			return false;
		};
		getLayout().setOnTouchListener(listener);
	}

	@MainThread
	@Override
	public void onResume() {
		super.onResume();
		// API 26 only: re-apply the local video surface properties
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			if (getLocalVideoSurface() != null) {
				// Re-applies the stored local surface properties, which undoes the GONE that
				// onPause sets on the same API level; it is skipped when no surface exists.
				getPresenter().getViewProperties(R.id.local_video_surface).apply(getLocalVideoSurface());
			}
		}
		// Starting the countdown from zero here means controls shown on resume stay up for five
		// full ticks.
		mHideControlsCounter = 0;
		mHideControlsOnTimeout = true;
	}

	@MainThread
	@Override
	public void onPause(boolean isFinishing) {
		super.onPause(isFinishing);
		// Turned off first so no hide can happen while paused; the controls are then forced to
		// show, which also tells the coordinator.
		mHideControlsOnTimeout = false;
		// API 26 only: hide the local video surface while paused
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			if (getLocalVideoSurface() != null) {
				getLocalVideoSurface().setVisibility(View.GONE);
			}
		}
		animateCallControls(true);
	}

	@Nullable
	@Override
	public ViewGroup getLocalVideoContainer() {
		return mLocalVideoContainer;
	}

	@Nullable
	@Override
	protected View getTapToSendView() {
		return mTapToSend;
	}

	@NonNull
	@Override
	protected List<ViewProperties> getInitialViewProperties() {
		// The surface gets its id before its ViewProperties entry is built, so the presenter can
		// later find it by R.id.local_video_surface in applyViewProperties and onResume. With no
		// surface, only the superclass list is returned.
		List<ViewProperties> viewProperties = super.getInitialViewProperties();
		if (getPresenter().getLocalVideoSurface() != null) {
			getPresenter().getLocalVideoSurface().setId(R.id.local_video_surface);
			viewProperties.add(new ViewProperties(getPresenter().getLocalVideoSurface()));
		}
		return viewProperties;
	}

	@Override
	protected void applyViewProperties(@IdRes int viewId) {
		// Fetched once before the switch; the recording cases read its visibility and checked
		// state after the superclass has applied it.
		ViewProperties viewProperties = getPresenter().getViewProperties(viewId);
		switch (viewId) {
			case R.id.local_video_surface:
				// Ensures the surface exists and is in place before its stored properties are
				// applied to it.
				setupLocalVideoSurface();
				viewProperties.apply(getLocalVideoSurface());
				break;
			case R.id.call_screen_recording_icon:
				super.applyViewProperties(viewId);
				// VISIBLE starts the blink; INVISIBLE or GONE stops it.
				if (viewProperties.getVisibility() == View.VISIBLE) {
					mInfoBarsRecordingIcon.startBlinking();
				} else {
					mInfoBarsRecordingIcon.stopBlinking(true);
				}
				break;
			case R.id.activity_vccs_minibar_part_recording:
			case R.id.activity_vccs_minibar_part_recording_icon_outer:
				super.applyViewProperties(viewId);
				// Either recording id drives the same indicator; checking isBlinking keeps an
				// ongoing blink from being restarted.
				if (viewProperties.isChecked() && !mParticipantsRecordingIndicator.isBlinking()) {
					mParticipantsRecordingIndicator.startBlinking();
				}
				break;
			default:
				super.applyViewProperties(viewId);
				break;
		}
	}

	@MainThread
	@Override
	public void onClick(@NonNull View view) {
		switch (view.getId()) {
			case R.id.call_screen_local_video_toggle:
				getPresenter().toggleMediaPreviewVisibility(AbstractCallPresenter.MediaPreview.VIDEO_LOCAL);
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	@Nullable
	@Override
	protected Dialog createDialog(int dialogId, @Nullable Bundle bundle) {
		switch (dialogId) {
			case DIALOG_COLLAB_CHAT:
				// Chat opens as a bottom sheet carrying the caller's bundle, with its window
				// background made transparent.
				Dialog chatDialog = ScreenHolderDialog.builder(getActivity())
						.screen(ECallScreenList.CONVERSATION)
						.style(ScreenHolderDialog.DIALOG_BOTTOM_SHEET)
						.bundle(bundle)
						.build();

				Window chatWindow = chatDialog.getWindow();
				if (chatWindow != null) {
					chatWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				return chatDialog;
			case DIALOG_COLLAB_PARTICIPANTS:
				ScreenHolderDialog.Builder.ScreenBuilder builder = ScreenHolderDialog.builder(getActivity())
						.screen(ECallScreenList.COLLAB_PARTICIPANT_LIST);
				Dialog participantsDialog;
				// In landscape on a Samsung device the participant list uses the max-size style;
				// everywhere else it is a bottom sheet.
				if (AndroidUtils.isLandscape(getActivity()) && Utils.getDevice(getActivity()).getManufacturer() == Device.EManufacturer.Samsung){
					participantsDialog = builder
							.style(ScreenHolderDialog.DIALOG_MAX_SIZE)
							.bundle(bundle)
							.build();
				} else {
					participantsDialog = builder
							.bottomSheet()
							.bundle(bundle)
							.build();
				}

				Window participantsWindow = participantsDialog.getWindow();
				if (participantsWindow != null) {
					participantsWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				return participantsDialog;
			case DIALOG_COLLAB_VIDEO_SETTINGS:
				// Video settings gets no bundle, and its window background is left as the builder
				// sets it.
				return ScreenHolderDialog.builder(getActivity())
						.screen(ECallScreenList.COLLAB_VIDEO_SETTINGS)
						.bottomSheet()
						.build();
			default:
				return super.createDialog(dialogId, bundle);
		}
	}

	@MainThread
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.collab_toolbar_participants:
				// Participant changes are marked seen before the dialog opens.
				getPresenter().markParticipantChangesSeen();
				showDialog(DIALOG_COLLAB_PARTICIPANTS, true);
				return true;
			case R.id.collab_toolbar_chat:
				// When chat is not available nothing opens, yet the click still counts as handled.
				if (getPresenter().isCollabChatAvailable()) {
					Bundle bundle = getInCallChatInfo();
					bundle.putBoolean("INSIDE_CALL_SCREEN", true);
					showDialog(DIALOG_COLLAB_CHAT, bundle);
				}
				return true;
			case R.id.collab_toolbar_video_settings:
				showDialog(DIALOG_COLLAB_VIDEO_SETTINGS);
				return true;
			case R.id.collab_toolbar_recording_on:
				getPresenter().startRecording();
				// Both ids of the on/off pair are requested, so the pair refreshes together. When
				// a resulting VIEW_PROPERTIES_UPDATED event lists an id from TOOLBAR_PROPERTY_IDS,
				// the menu reloads through onPresenterEvent.
				getPresenter().requestViewPropertiesUpdate(R.id.collab_toolbar_recording_on, R.id.collab_toolbar_recording_off);
				return true;
			case R.id.collab_toolbar_recording_off:
				getPresenter().stopRecording();
				getPresenter().requestViewPropertiesUpdate(R.id.collab_toolbar_recording_on, R.id.collab_toolbar_recording_off);
				return true;
			case R.id.collab_toolbar_lock_conference:
				getPresenter().setLockConference(true);
				getPresenter().requestViewPropertiesUpdate(R.id.collab_toolbar_lock_conference, R.id.collab_toolbar_unlock_conference);
				return true;
			case R.id.collab_toolbar_unlock_conference:
				getPresenter().setLockConference(false);
				getPresenter().requestViewPropertiesUpdate(R.id.collab_toolbar_lock_conference, R.id.collab_toolbar_unlock_conference);
				return true;
			case R.id.collab_toolbar_network_recording_off:
				getPresenter().setNetworkRecording(false);
				return true;
			case R.id.collab_toolbar_network_recording_on:
				getPresenter().setNetworkRecording(true);
				return true;
			case R.id.collab_toolbar_hold:
				getPresenter().setHold(true);
				return true;
			case R.id.collab_toolbar_unhold:
				getPresenter().setHold(false);
				return true;
			case R.id.collab_toolbar_assign_video_floor_to_me:
				getPresenter().assignVideoFloorToMe(true);
				return true;
			case R.id.collab_toolbar_remove_video_floor:
				getPresenter().assignVideoFloorToMe(false);
				return true;
			case R.id.collab_toolbar_add_video:
				getPresenter().startVideo();
				return true;
			case R.id.collab_toolbar_remove_video:
				getPresenter().stopVideo();
				return true;
			case R.id.collab_toolbar_chime_enable:
				getPresenter().setChime(true);
				getPresenter().requestViewPropertiesUpdate(R.id.collab_toolbar_chime_disable, R.id.collab_toolbar_chime_enable);
				return true;
			case R.id.collab_toolbar_chime_disable:
				getPresenter().setChime(false);
				getPresenter().requestViewPropertiesUpdate(R.id.collab_toolbar_chime_disable, R.id.collab_toolbar_chime_enable);
				return true;
			case R.id.collab_toolbar_copy_vccs_link:
				getPresenter().copyVccsLink();
				return true;
		}
		// Items not matched above, and the cases that break out of the switch, go to the
		// superclass.
		return super.onMenuItemClick(item);
	}

	/**
	 * Builds or refreshes the collab toolbar menu from the presenter's per-item view properties,
	 * recolours the toolbar, and sets the click listener. It runs from onCreate and again for each
	 * matching properties update.
	 */
	private void loadCollabToolbar() {
		Menu menu = mVccsToolbar.getMenu();
		// The menu is inflated only when empty, so repeated reloads change visibility on the
		// existing items instead of adding them twice.
		if (menu == null || menu.size() == 0) {
			mVccsToolbar.inflateMenu(R.menu.phone_collab_toolbar);
			menu = mVccsToolbar.getMenu();
		}
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int id = item.getItemId();
			// An item is shown only when its properties say VISIBLE; INVISIBLE and GONE both hide
			// it.
			boolean visible = getPresenter().getViewProperties(id).getVisibility() == View.VISIBLE;
			item.setVisible(visible);
		}

		// Colours the toolbar with the call background and text settings through the Toolbar
		// customizer, then applies them to this toolbar.
		AbstractCustomizer customizer = Coloring.get().getCustomizer(Toolbar.class);
		customizer.setBackgroundColor(ESetting.ColorCallBackground);
		customizer.setForegroundColor(ESetting.ColorCallText, false);
		customizer.setTag(AbstractCustomizer.Tag.OSO);

		customizer.setTarget(mVccsToolbar);
		customizer.applyChanges();

		mVccsToolbar.setOnMenuItemClickListener(this::onMenuItemClick);
	}

	@Override
	public void onNewMessage(@NonNull Bundle message, @NonNull IScreenEnum fromScreen) {
		super.onNewMessage(message, fromScreen);
		// Only messages from the coordinator screen are read; an active screen-share zoom hides
		// the controls, and an inactive one shows them.
		if (fromScreen == ECallScreenList.CALL_COORDINATOR_PHONE) {
			boolean screenShareZoomActive = message.getBoolean("SCREEN_SHARE_ZOOM_ACTIVE");
			getPresenter().setScreenshareZoomActive(screenShareZoomActive);
			animateCallControls(!screenShareZoomActive);
		}
	}

	/**
	 * Shows (true) or hides (false) the toolbar, info bars and footer by animating translationY.
	 * Showing moves them back to 0; hiding moves them off screen by their size plus margins.
	 */
	private void animateCallControls(boolean showAll) {
		// let the coordinator screen know about the controls state
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_MESSAGE_FULLSCREEN_MODE, showAll);
		sendMessage(bundle, ECallScreenList.CALL_COORDINATOR_PHONE);

		if (showAll) {
			// toolbar controls and bars one animation
			if (mCollabToolbarContainer.getVisibility() == View.VISIBLE) {
				mCollabToolbarContainer.animate().translationY(0);
				mInfoBarsContainer.animate().translationY(0);
			}
			// footer animation
			if (!getPresenter().isScreenShareActive()) {
				mFooterContainer.animate().translationY(0);
			} else if (!getPresenter().getScreenshareZoomActive()) {
				// only in a screenshare in default scaling we show footer too
				mFooterContainer.animate().translationY(0);
			}
		} else {
			// toolbar controls and bars one animation
			if (mCollabToolbarContainer.getVisibility() == View.VISIBLE) {
				// Example: a 56px toolbar and an 8px top margin on the quality container move the
				// toolbar to -56 and the info bars to -64, so the bars also clear their margin.
				mCollabToolbarContainer.animate().translationY(-mCollabToolbarContainer.getHeight());
				int topMargin = ((ViewGroup.MarginLayoutParams)mCallQualityContainer.getLayoutParams()).topMargin;
				mInfoBarsContainer.animate().translationY(-mCollabToolbarContainer.getHeight() - topMargin);
			}
			// footer animation
			int bottomMargin = ((ViewGroup.MarginLayoutParams)mFooterContainer.getLayoutParams()).bottomMargin;
			// Example: a 120px footer with a 16px bottom margin moves down 136px. The footer is
			// hidden whatever the screen-share state, unlike the show path.
			mFooterContainer.animate().translationY(mFooterContainer.getHeight() + bottomMargin);
		}
	}

	@Override
	public String getTitle() {
		return "REPORT THIS BUG!";
	}
}
