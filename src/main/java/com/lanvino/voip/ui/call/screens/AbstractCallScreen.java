/*
 * Drives in-call screens by turning taps and menu picks on call controls into calls on an
 * AbstractCallPresenter, and by drawing view state that the presenter holds. onCreate gives the
 * presenter one ViewProperties per injected view. onStart reapplies them all and subscribes;
 * onStop unsubscribes, so presenter events reach the screen only while it is started. Many actions
 * end with requestViewPropertiesUpdate for the affected ids, and VIEW_PROPERTIES_UPDATED events
 * carry id lists that applyViewProperties draws. Declining can pass through a reminder dialog
 * before hangup and finishing the activity. Video surfaces come from the presenter and are moved
 * into containers that subclasses supply.
 */
package com.lanvino.voip.ui.call.screens;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Rational;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.settings.branding.EVideoRenderingMode;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.QuickRensponseActive;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.EAudioOutput;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.Events;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.MediaPreview;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;
import com.rendator.sdk.android.VideoRenderGLES20;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class AbstractCallScreen<Presenter extends AbstractCallPresenter> extends AbstractScreen<Presenter> {

	public static final String SCREEN_SHARE_ZOOM_ACTIVE = "SCREEN_SHARE_ZOOM_ACTIVE";

	/**
	 * Dialog id for the call-reminder prompt built in createDialog; showDialog and dismissDialog
	 * key on it, so it must differ from DIALOG_COLLAB_VIDEO_SETTINGS and from
	 * DIALOG_SCREEN_FOR_RESULT.
	 */
	protected static final int DIALOG_REMIND_PROMPT = 0xD00001;

	/**
	 * Remote renderer, cast from the presenter's SurfaceView; null until setupRemoteVideoSurface
	 * finds a surface, and replaced on each later call that finds one.
	 */
	private VideoRenderGLES20 mRemoteVideoSurface;
	/**
	 * Local preview renderer; once set by setupLocalVideoSurface it is never cleared here, so
	 * later setup calls leave it as is.
	 */
	private VideoRenderGLES20 mLocalVideoSurface;
	/**
	 * Dialog id for the bottom-sheet video settings opened from the options menu.
	 */
	protected static final int DIALOG_COLLAB_VIDEO_SETTINGS = 0xD00002;

	/**
	 * Dispatches on event type; types not listed are ignored. CALL_ACCEPTED also closes the
	 * reminder prompt, whose buttons would otherwise still hang up the now-answered call.
	 */
	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent pEvent) {
		if (pEvent.getType() == Events.SHOW_TOAST) {
			// Data may be any object; String.valueOf turns a null payload into the text "null".
			toastLong(String.valueOf(pEvent.getData()));
		}
		else if (pEvent.getType() == Events.CALL_RECORD_PERMISSION_MISSING) {
			toastLong(R.string.tAudioRecordPermissionMissingText);
		}
		else if( pEvent.getType() == Events.OVERLAPPING_OUTGOING_CALL
				|| pEvent.getType()== Events.CALL_ENDED){
			// Closes any screen opened for a result, such as the quick-responses picker, because
			// the call it served is no longer ringing.
			dismissDialog(DIALOG_SCREEN_FOR_RESULT);
		}
		else if( pEvent.getType() == Events.CALL_ACCEPTED){
			dismissDialog(DIALOG_REMIND_PROMPT);
			dismissDialog(DIALOG_SCREEN_FOR_RESULT);
		}
		else if(pEvent.getType() == Events.VIEW_PROPERTIES_UPDATED){
			// The payload must be a List of view ids; the cast is unchecked, and repeated ids are
			// applied only once.
			applyViewProperties((List<Integer>) pEvent.getData());
		}
		else if(pEvent.getType() == Events.DEVICE_ORIENTATION_CHANGED){
			// Only the remote renderer is reset here, and the rotation it gets is always 0.
			setRemoteVideoOrientation();
		}
	}

	@Override
	@MainThread
	public void onCreate(@Nullable Bundle pSavedInstanceState) {
		// The presenter receives a snapshot of every injected view; from then on, onStart and
		// event handling draw views from the presenter's copy, not from the layout.
		super.onCreate(pSavedInstanceState);
		((AbstractCallPresenter)getPresenter()).initializeViewProperties(getInitialViewProperties());
	}

	@NonNull
	protected List<ViewProperties> getInitialViewProperties(){
		List<ViewProperties> toReturn = new ArrayList<>();
		for(View v :  getInjectedViews()){
			toReturn.add(new ViewProperties(v));
		}
		return toReturn;
	}

	@Override
	@MainThread
	public void onStart(@Nullable Bundle pSavedInstanceState) {
		super.onStart(pSavedInstanceState);
		// Reapplies stored properties to every injected view before subscribing, so the screen
		// shows the presenter's state before any new event can change it.
		applyViewProperties(getInjectedViewIds());
		getPresenter().subscribe(this);
	}

	@Override
	@MainThread
	protected void onRecolorComplete() {
		// After a recolor, copies each ImageView's new drawable or TextView's new text color back
		// into the presenter and reapplies it, so later applies do not undo the recolor. Other
		// view types are skipped.
		super.onRecolorComplete();
		List<View> toReturn =getInjectedViews();
		for(int i=0; i<toReturn.size();i++){
			View v = toReturn.get(i);
			if(v instanceof ImageView){
				ImageView image = (ImageView)v;
				getPresenter().getViewProperties(image.getId()).setImageInstance(image.getDrawable());
				applyViewProperties(image.getId());
			}
			else if(v instanceof TextView){
				TextView textView = (TextView)v;
				getPresenter().getViewProperties(textView.getId()).setTextColor(textView.getCurrentTextColor());
				applyViewProperties(textView.getId());
			}
		}
	}

	@Override
	@MainThread
	public void onClick(@NonNull View pView) {
		// super.onClick runs first; ids not listed below get no extra handling here.
		super.onClick(pView);
		switch(pView.getId()){
			// SCREEN CLICKS
			case R.id.call_screen_camera_front_back:
				getPresenter().swapCamera();
				break;

			// INCALL BUTTON CLICKS
			case R.id.call_screen_voice_mail:
				getPresenter().dispositionSendToVoicemail();
				break;

			case R.id.call_screen_push_to_cell:
				getPresenter().dispositionPushToMobile();
				break;

			case R.id.call_screen_send_video_toggle:
				getPresenter().toggleSendVideo();
				break;

			case R.id.call_screen_swap:
				getPresenter().swapCalls();
				break;

			case R.id.call_screen_hangup:
			case R.id.video_screen_hangup:
                // Hangs up either the active call or, via hangup(), the call in general; when the
                // chosen call returns false the activity stays open and nothing else happens.
                if ( getPresenter().shouldHangupActiveCall() ){
                    if (!getPresenter().hangupActiveCall()){
                        break;
                    }
                }
                else if (!getPresenter().hangup()){
                    break;
                }

                // On Lollipop and later, finishAndRemoveTask also drops the task from recents;
                // older versions only finish the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAndRemoveTask();
                } else {
                    getActivity().finish();
                }
                break;

			case R.id.video_screen_tap_to_send_video:
				getPresenter().toggleSendVideo();
				break;

			case R.id.call_screen_contact_button:
				Bundle bundle = getPresenter().getCallContactBundle();
				// A null bundle means no contact is available; the click is then only reported
				// through CrashInDebug.
				if (bundle != null) {
					Orion.get().showActivity(getActivity(), EPhoneActivityList.MAIN, "INTENT_ACTION_SHOW_CONTACT", bundle, false);
				} else {
					CrashInDebug.with(getName(), "Clicked on 'view contact' button, but no contact available..");
				}
				break;

			case R.id.button_hold:
				getPresenter().toggleHold();
				break;

			case R.id.button_mute_vccs_container:
			case R.id.button_video_mute_vccs_container:
				getPresenter().changeVccsMuteState();
				break;

			case R.id.button_video_mute:
			case R.id.button_mute:
				getPresenter().toggleMute();
				break;

			case R.id.merge_call_button:
				getPresenter().mergeCalls();
				break;

			case R.id.split_call_button:
				getPresenter().splitCalls();
				break;

			case R.id.padlock_button:
				getPresenter().sendCustomPresetDtmf();
				break;

			case R.id.add_call_button:
				// Navigates within the call flow instead of asking the presenter to act.
				mCoordinator.flow().goTo(ECallScreenList.ADD_CALL);
				break;

			case R.id.menu_button:
				// When the presenter asks for it, the menu button opens the transfer screen
				// directly instead of the options popup.
				if (getPresenter().shouldReplaceMoreOptionsWithTransfer()) {
					getCoordinator().flow().goTo(ECallScreenList.TRANSFER_CALL);
					break;
				}
				showPopupMenu(R.menu.call_options, pView);
				break;
			case R.id.output_button:
				// More than two outputs shows a picker; two or fewer makes the button a speaker
				// toggle. Example: earpiece, speaker and bluetooth count 3, so the menu appears.
				if(getPresenter().countOutputDevices() > 2){
					showPopupMenu(R.menu.audio_output_picker, pView);
				}
				else {
					getPresenter().toggleSpeaker();
				}
				break;
			case R.id.video_screen_vccs_media_switch:
				// if only one of the two is visible, swap them; if both are visible, only screenshare is toggled
				if(getPresenter().isMediaPreviewVisible(MediaPreview.SCREENSHARE) != getPresenter().isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE)){
					// Example: both hidden gives equal values, so only screenshare toggles and
					// becomes visible; remote shown with screenshare hidden toggles both, swapping
					// them.
					getPresenter().toggleMediaPreviewVisibility(MediaPreview.VIDEO_REMOTE);
				}
				getPresenter().toggleMediaPreviewVisibility(MediaPreview.SCREENSHARE);

				// Sends the resulting visibility of both previews to the phone coordinator, keyed
				// by each preview's key, so it can mirror the state.
				Bundle mediaPreviewsVisibilityChange = new Bundle();
				boolean videoRemoteVisible = getPresenter().isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE);
				boolean screenshareVisible = getPresenter().isMediaPreviewVisible(MediaPreview.SCREENSHARE);

				mediaPreviewsVisibilityChange.putBoolean(MediaPreview.VIDEO_REMOTE.getKey(),videoRemoteVisible);
				mediaPreviewsVisibilityChange.putBoolean(MediaPreview.SCREENSHARE.getKey(),screenshareVisible);
				sendMessage(mediaPreviewsVisibilityChange, ECallScreenList.CALL_COORDINATOR_PHONE);
				break;
		}
	}

	public boolean canEnterPipMode(){
		// True only when the device has the picture-in-picture feature, the presenter reports it
		// enabled and permitted, and remote video is active. The checks run left to right and stop
		// at the first false.
		return	getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
				&& getPresenter().isPipFeatureEnabled()
				&& getPresenter().isPipPermissionGranted()
				&& getPresenter().isActiveRemoteVideo();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		// The SDK check guards enterPipMode, which uses API-26 PictureInPictureParams; when the
		// user leaves the app during remote video, the call keeps showing in a small window.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& canEnterPipMode()){
			enterPipMode();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	protected void enterPipMode(){
		// Returns early when already in picture-in-picture, so repeated leave hints do not request
		// it again. The aspect ratio is screen width over height; for example, 1080x1920 gives
		// 1080/1920.
		if(AndroidUtils.isInPictureInPictureMode(getActivity())){
			return;
		}
		PictureInPictureParams.Builder pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
		pictureInPictureParamsBuilder.setAspectRatio(new Rational(AndroidUtils.Screen.getScreenSize(getActivity()).x, AndroidUtils.Screen.getScreenSize(getActivity()).y));
		getActivity().enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
	}

	@Override
	public void updateMenuItems(@NonNull Menu pMenu, @Nullable String inflatorTag) {
		// Prunes whichever popup was inflated: the audio-output menu is recognized by its speaker
		// item, the call-options menu by its recording-on item.
		super.updateMenuItems(pMenu, inflatorTag);

		if (pMenu.findItem(R.id.audio_output_speaker) != null) {
			// Removes every output the presenter doesn't support, then checks the active one; this
			// relies on the active device being among the supported ones, since findItem must
			// still find its item.
			EnumSet<EAudioOutput> enumSet = getPresenter().getSupportedOutputDevices();
			for (EAudioOutput audioOutput: EAudioOutput.values()) {
				if (!enumSet.contains(audioOutput)) {
					pMenu.removeItem(audioOutput.getMenuId());
				}
			}
			int selected = getPresenter().getActiveOutputDevice().getMenuId();
			pMenu.findItem(selected).setChecked(true);
		} else if (pMenu.findItem(R.id.call_option_recording_on) != null) {
			boolean isRecordingPossible = getPresenter().isRecordingPossible();
			boolean isTablet = AndroidUtils.Screen.isTablet(getActivity());
			// Recording items are always removed on tablets, whatever the presenter reports.
			if (!isRecordingPossible || !getPresenter().canStartRecording() || isTablet) {
				pMenu.removeItem(R.id.call_option_recording_on);
			}

			if (!isRecordingPossible || !getPresenter().canStopRecording() || isTablet) {
				pMenu.removeItem(R.id.call_option_recording_off);
			}

			if(!getPresenter().canShowStats()){
				pMenu.removeItem(R.id.call_option_call_stats);
			}

			// isTransferDisabled removes blind transfer, attended transfer and park together.
			if(getPresenter().isTransferDisabled() || !getPresenter().canTransferBlind()){
				pMenu.removeItem(R.id.call_option_transfer_blind);
			}

			if(getPresenter().isTransferDisabled() || !getPresenter().canTransferAttended()){
				pMenu.removeItem(R.id.call_option_transfer_attended);
			}

			if(getPresenter().isTransferDisabled() ||!getPresenter().canPark()){
				pMenu.removeItem(R.id.call_option_park);
			}

			if(!getPresenter().canStartVideo()){
				pMenu.removeItem(R.id.call_option_add_video);
			}

			if(!getPresenter().canStopVideo()){
				pMenu.removeItem(R.id.call_option_remove_video);
			}

			// For a collab call that the user moderates, each pair keeps only the item that
			// changes state: chime on leaves disable, locked leaves unlock, and a held floor
			// leaves remove-floor. Any other call loses all collab items.
			if(getPresenter().isCollabCall() && getPresenter().isCurrentUserModerator()){
				if(getPresenter().getChimeStatus()) {
					pMenu.removeItem(R.id.call_option_chime_enable);
				}
				else {
					pMenu.removeItem(R.id.call_option_chime_disable);
				}
				if(getPresenter().isConferenceLocked()) {
					pMenu.removeItem(R.id.call_option_lock_conference);
				}
				else {
					pMenu.removeItem(R.id.call_option_unlock_conference);
				}
				if(getPresenter().hasAssignedVideoFloor()){
					pMenu.removeItem(R.id.call_option_assign_video_floor_to_me);
				}
				else {
					pMenu.removeItem(R.id.call_option_remove_floor);
				}
			}
			else{
				pMenu.removeItem(R.id.call_option_chime_disable);
				pMenu.removeItem(R.id.call_option_chime_enable);
				pMenu.removeItem(R.id.call_option_lock_conference);
				pMenu.removeItem(R.id.call_option_unlock_conference);
				pMenu.removeItem(R.id.call_option_copy_vccs_link);
				pMenu.removeItem(R.id.call_option_assign_video_floor_to_me);
				pMenu.removeItem(R.id.call_option_remove_floor);
				pMenu.removeItem(R.id.call_option_video_settings);
				pMenu.removeItem(R.id.collab_toolbar_network_recording_on);
				pMenu.removeItem(R.id.collab_toolbar_network_recording_off);
			}
			// On phones the moderator items are removed even for moderators, so they appear only
			// on tablets; the network recording items are not in this list.
			if(!isTablet) {
				pMenu.removeItem(R.id.call_option_chime_disable);
				pMenu.removeItem(R.id.call_option_chime_enable);
				pMenu.removeItem(R.id.call_option_lock_conference);
				pMenu.removeItem(R.id.call_option_unlock_conference);
				pMenu.removeItem(R.id.call_option_copy_vccs_link);
				pMenu.removeItem(R.id.call_option_assign_video_floor_to_me);
				pMenu.removeItem(R.id.call_option_remove_floor);
				pMenu.removeItem(R.id.call_option_video_settings);
			}
		}
	}

	@Override
	@MainThread
	public boolean onMenuItemClick(MenuItem pMenuItem) {
		// Returns true for handled ids; all others go to the base screen.
		switch(pMenuItem.getItemId()) {
			case R.id.audio_output_speaker:
				// Each output item maps to one MediaInfoChanges state constant passed to
				// setOutputDevice.
				getPresenter().setOutputDevice(MediaInfoChanges.STATE_SPEAKER);
				return true;
			case R.id.audio_output_bluetooth:
				getPresenter().setOutputDevice(MediaInfoChanges.STATE_BLUETOOTH);
				return true;
			case R.id.audio_output_earpiece:
				getPresenter().setOutputDevice(MediaInfoChanges.STATE_EARPIECE);
				return true;
			case R.id.audio_output_headset:
				getPresenter().setOutputDevice(MediaInfoChanges.STATE_HEADSET);
				return true;
			case R.id.call_option_transfer_attended:
				getPresenter().attendedTransfer();
				return true;
			case R.id.call_option_transfer_blind:
				getCoordinator().flow().goTo(ECallScreenList.TRANSFER_CALL);
				return true;
			case R.id.call_option_park:
				getPresenter().parkCall();
				return true;
			case R.id.call_option_recording_on:
				getPresenter().startRecording();
				return true;
			case R.id.call_option_recording_off:
				getPresenter().stopRecording();
				return true;
			case R.id.call_option_call_stats:
				getCoordinator().flow().goTo(ECallScreenList.CALL_STATS);
				return true;
			case R.id.call_option_add_video:
				getPresenter().startVideo();
				return true;
			case R.id.call_option_remove_video:
				// Stopping video also turns chime off and refreshes both chime items.
				getPresenter().stopVideo();
				getPresenter().setChime(false);
				getPresenter().requestViewPropertiesUpdate(R.id.call_option_chime_disable,R.id.call_option_chime_enable);
				return true;
			case R.id.collab_toolbar_recording_on:
				getPresenter().startRecording();
				return true;
			case R.id.collab_toolbar_recording_off:
				getPresenter().stopRecording();
				return true;
			case R.id.collab_toolbar_network_recording_on:
				getPresenter().setNetworkRecording(true);
				return true;
			case R.id.collab_toolbar_network_recording_off:
				getPresenter().setNetworkRecording(false);
				return true;
			case R.id.call_option_chime_disable:
				// Each collab toggle is followed by a refresh of both ids in its pair, so the item
				// that was shown and the one that was hidden are both redrawn.
				getPresenter().setChime(false);
				getPresenter().requestViewPropertiesUpdate(R.id.call_option_chime_disable,R.id.call_option_chime_enable);
				return true;
			case R.id.call_option_chime_enable:
				getPresenter().setChime(true);
				getPresenter().requestViewPropertiesUpdate(R.id.call_option_chime_disable,R.id.call_option_chime_enable);
				return true;
			case R.id.call_option_lock_conference:
				getPresenter().setLockConference(true);
				getPresenter().requestViewPropertiesUpdate(R.id.call_option_lock_conference,R.id.call_option_unlock_conference);
				return true;
			case R.id.call_option_unlock_conference:
				getPresenter().setLockConference(false);
				getPresenter().requestViewPropertiesUpdate(R.id.call_option_lock_conference,R.id.call_option_unlock_conference);
				return true;
			case R.id.call_option_assign_video_floor_to_me:
				getPresenter().assignVideoFloorToMe(true);
				getPresenter().requestViewPropertiesUpdate(R.id.call_option_remove_floor,R.id.call_option_assign_video_floor_to_me);
				return true;
			case R.id.call_option_remove_floor:
				getPresenter().assignVideoFloorToMe(false);
				getPresenter().requestViewPropertiesUpdate(R.id.call_option_remove_floor,R.id.call_option_assign_video_floor_to_me);
				return true;
			case R.id.call_option_video_settings:
				showDialog(DIALOG_COLLAB_VIDEO_SETTINGS);
				return true;
			default:
				return super.onMenuItemClick(pMenuItem);
		}
	}

	@Override
	@MainThread
	public void onStop(boolean isFinishing) {
		// Unsubscribes before super.onStop, the reverse of onStart, which subscribes after super,
		// so no events reach the screen while it is stopped.
		getPresenter().unsubscribe();
		super.onStop(isFinishing);
	}

	@Override
	@MainThread
	public void onDestroy(boolean isFinishing) {
		// The presenter decides whether it may be destroyed; when it can't, it outlives this
		// screen instance.
		if(getPresenter().canDestroyPresenter()) {
			destroyPresenter();
		}

		super.onDestroy(isFinishing);
	}

	private void applyViewProperties(@NonNull List<Integer> ids){
		// Applies each id once: distinct drops repeats, and blockingForEach runs on the calling
		// thread, so every view is updated before this returns. Example: [5, 7, 5] applies 5, then
		// 7.
		Observable.fromIterable(ids)
				.distinct()
				.blockingForEach(this::applyViewProperties);
	}

	protected void applyViewProperties(@IdRes int id){
		// Ids with no view in this screen are skipped without error.
		View toChange = getView(id);
		if(toChange != null){
			getPresenter().getViewProperties(id).apply(toChange);
		}
	}

	@NonNull
	protected Bundle getInCallChatInfo() {
		Bundle bundle = getPresenter().getInCallChatBundle();
		// Never returns null; falls back to an empty Bundle when the presenter has no chat info.
		return bundle == null ? new Bundle() : bundle;
	}

	@Override
	@Nullable
	protected Dialog createDialog(int dialogId, @Nullable final Bundle pBundle) {
		// The dialog lambdas call through screen and cast its presenter to reach
		// scheduleCallReminder.
		AbstractCallScreen screen = this;
		switch (dialogId) {
			case DIALOG_REMIND_PROMPT:
				// Yes schedules a reminder and then declines; No only declines. Both pass on the
				// bundle given to showDialog. Because the dialog is not cancelable, back can't
				// close it without a choice.
				return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.tCallReminder)
					.setMessage(R.string.tCallReminderPrompt)
					.setPositiveButton(android.R.string.yes, (dialog , which) -> {
						((AbstractCallPresenter) screen.getPresenter()).scheduleCallReminder();
						screen.finishDeclineAction(pBundle);
						screen.toastLong(R.string.tCallReminderConfirmation);
					})
					.setNegativeButton(android.R.string.no, (dialog , which) -> screen.finishDeclineAction(pBundle))
					.setCancelable(false)
					.create();
			case DIALOG_COLLAB_VIDEO_SETTINGS:
				return ScreenHolderDialog.builder(getActivity()).screen(ECallScreenList.COLLAB_VIDEO_SETTINGS).bottomSheet().build();
		}
		// Other ids, such as DIALOG_SCREEN_FOR_RESULT, are left to the base screen.
		return super.createDialog(dialogId, pBundle);
	}

	@Override
	@MainThread
	public void onNewMessage(@NonNull Bundle pData, @NonNull IScreenEnum fromScreen) {
		super.onNewMessage(pData, fromScreen);
		// A quick-response result closes the picker and declines with the returned bundle, which
		// later goes to sendDeclineMessage.
		if (fromScreen == ECallScreenList.QUICK_RESPONSES) {
			dismissDialog(DIALOG_SCREEN_FOR_RESULT);
			decline(pData);
		}
		// Messages from the tablet coordinator only trigger refreshes; for the preview keys only
		// their presence matters, not their values.
		if (fromScreen == ECallScreenList.GENBAND_CALL_COORDINATOR_TABLET) {
			// MediaPreview.VIDEO_LOCAL
			if(pData.containsKey(MediaPreview.VIDEO_LOCAL.getKey())) {
				getPresenter().requestViewPropertiesUpdate(MediaPreview.VIDEO_LOCAL.previewContainerId,MediaPreview.VIDEO_LOCAL.mediaPreviewId);
			}

			boolean showRemote = pData.containsKey(MediaPreview.VIDEO_REMOTE.getKey());
			boolean showScreenshare = pData.containsKey(MediaPreview.SCREENSHARE.getKey());

			// Either key refreshes the container and preview of both remote video and screenshare.
			if (showRemote || showScreenshare) {
				getPresenter().requestViewPropertiesUpdate(MediaPreview.VIDEO_REMOTE.previewContainerId,MediaPreview.VIDEO_REMOTE.mediaPreviewId);
				getPresenter().requestViewPropertiesUpdate(MediaPreview.SCREENSHARE.previewContainerId,MediaPreview.SCREENSHARE.mediaPreviewId);

			} else if (pData.containsKey("KEY_MESSAGE_FULLSCREEN_MODE")) {
				// The fullscreen key is read only when no remote or screenshare key is present;
				// true shows the page indicator, and false makes it INVISIBLE, which keeps its
				// layout space.
				int visibility = pData.getBoolean("KEY_MESSAGE_FULLSCREEN_MODE") ? View.VISIBLE: View.INVISIBLE;
				getPresenter().getViewProperties(R.id.call_screen_page_indicator).setVisibility(visibility);
				applyViewProperties(R.id.call_screen_page_indicator);
			}
		}
	}

	@Override
	public String getTitle() {
		return "REPORT THIS BUG!"; //Default string, should never be visible to users..
	}

	protected void startCallDecline(@NonNull View view){
		// Hides the pressed button at once, so it can't be pressed again, then declines with no
		// message bundle.
		getPresenter().getViewProperties(view.getId()).setVisibility(View.GONE);
		applyViewProperties(view.getId());
		decline(null);
	}

	protected void startCallAnswer(@NonNull View view){
		// Hides the answer button at once before asking the presenter to answer.
		getPresenter().getViewProperties(view.getId()).setVisibility(View.GONE);
		applyViewProperties(view.getId());
		getPresenter().answer();
	}

	protected void startCallDeclineWithMessage() {
		// Opens quick responses for a result with the chat info; the chosen reply comes back
		// through onNewMessage, which declines the call.
		Bundle pBundle = new Bundle(1);
		pBundle.putParcelable("CHAT_INFO", getInCallChatInfo());
		showScreenForResult(ECallScreenList.QUICK_RESPONSES, 8, pBundle);
		QuickRensponseActive.INSTANCE.notifyClicked();
		BIAnalytics.get().reportUIClick("quick-responses-call-declined");
	}

	private void decline(@Nullable Bundle pBundle) {
		// Shows the reminder prompt when the presenter asks for it, carrying the bundle so either
		// dialog button can still send the decline message.
		if(getPresenter().shouldShowDeclineReminder()) {
			showDialog(DIALOG_REMIND_PROMPT, pBundle);
		} else {
			finishDeclineAction(pBundle);
		}
	}

	private void finishDeclineAction(@Nullable Bundle pBundle) {
		// Hangs up first; the decline message is sent even when hangup returns false, but the
		// activity finishes only after a successful hangup.
		boolean isHungUp = getPresenter().hangup();
		if (pBundle != null) {
			getPresenter().sendDeclineMessage(pBundle);
		}
		if (!isHungUp) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getActivity().finishAndRemoveTask();
		} else {
			getActivity().finish();
		}
	}

	@Nullable
	protected VideoRenderGLES20 getLocalVideoSurface(){
		return mLocalVideoSurface;
	}

	@Nullable
	protected VideoRenderGLES20 getRemoteVideoSurface(){
		return mRemoteVideoSurface;
	}

	private void setLocalVideoOrientation() {
		// Does nothing before setup; otherwise it sets the rotation to 0.
		if(mLocalVideoSurface != null) {
			mLocalVideoSurface.setRenderingRotation(0);
		}
	}

	protected void setRemoteVideoOrientation() {
		if(mRemoteVideoSurface != null){
			mRemoteVideoSurface.setRenderingRotation(0);
		}
	}

	protected void setupLocalVideoSurface() {
		// Runs once. After the renderer is stored, later calls return at once, even if a container
		// has since become available.
		if(mLocalVideoSurface != null){
			return;
		}
		SurfaceView surface = getPresenter().getLocalVideoSurface();
		if(surface != null){
			// A View can have only one parent, so the surface is detached from any old one;
			// addView below would throw otherwise.
			if(surface.getParent() != null){
				((ViewGroup)surface.getParent()).removeView(surface);
			}
			mLocalVideoSurface = (VideoRenderGLES20) surface;
			// Passes the ordinal of CenterInside as the renderer's mode int, so reordering
			// EVideoRenderingMode changes the mode sent.
			mLocalVideoSurface.setRenderingMode(EVideoRenderingMode.CenterInside.ordinal());
			mLocalVideoSurface.setBackgroundColor(Color.TRANSPARENT);
			setLocalVideoOrientation();
			ViewGroup localVideoContainer = getLocalVideoContainer();
			if(localVideoContainer != null){
				// Clearing the container leaves the surface as its only child; the tap-to-send
				// view is then added after it.
				localVideoContainer.removeAllViews();
				localVideoContainer.addView(mLocalVideoSurface);
				// On every API level except O the preview is drawn on top of the window; on O it
				// uses the media overlay layer instead.
				if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
					surface.setZOrderOnTop(true);
				}
				else{
					surface.setZOrderMediaOverlay(true);
				}
				View tap2sendVideo = getTapToSendView();
				if(tap2sendVideo != null){
					localVideoContainer.addView(tap2sendVideo);
				}
				// Raises the container within its parent and the surface within the container.
				localVideoContainer.bringToFront();
				surface.bringToFront();
			}
		}
	}

	protected void setupRemoteVideoSurface() {
		// Unlike the local setup, this runs on every call and replaces the stored renderer, so it
		// follows whatever remote surface the presenter returns.
		SurfaceView surface = getPresenter().getRemoteVideoSurface();
		if(surface != null){
			mRemoteVideoSurface = (VideoRenderGLES20) surface;
			mRemoteVideoSurface.setRenderingMode(EVideoRenderingMode.CenterInside.ordinal());
			mRemoteVideoSurface.setBackgroundColor(Color.argb(255,209, 209, 209));
			setRemoteVideoOrientation();
			if(mRemoteVideoSurface.getParent() != null){
				((ViewGroup)mRemoteVideoSurface.getParent()).removeView(mRemoteVideoSurface);
			}
			ViewGroup remoteVideoContainer = getRemoteVideoContainer();
			if(remoteVideoContainer != null){
				remoteVideoContainer.removeAllViews();
				remoteVideoContainer.addView(mRemoteVideoSurface);
				// The remote surface goes on the media overlay layer except on O; afterwards the
				// local container and surface are raised again above it.
				if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
					surface.setZOrderMediaOverlay(true);
				}
			}
			ViewGroup localVideoContainer = getLocalVideoContainer();
			if(localVideoContainer != null){
				localVideoContainer.bringToFront();
				if(mLocalVideoSurface != null){
					mLocalVideoSurface.bringToFront();
				}
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void setupScreenShare(@NonNull WebView pWeb) {
		pWeb.setWebViewClient(new WebViewClient());
		pWeb.setInitialScale(1);
		pWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		pWeb.getSettings().setLoadWithOverviewMode(true);
		pWeb.getSettings().setUseWideViewPort(true);
		pWeb.getSettings().setJavaScriptEnabled(true);
	}

	@Nullable
	protected ViewGroup getLocalVideoContainer() {
		return null;
	}

	/**
	 * With the default null, the remote renderer is configured and detached from any old parent,
	 * but not added anywhere.
	 */
	@Nullable
	protected ViewGroup getRemoteVideoContainer() {
		return null;
	}

	@Nullable
	protected View getTapToSendView(){
		return null;
	}
}
