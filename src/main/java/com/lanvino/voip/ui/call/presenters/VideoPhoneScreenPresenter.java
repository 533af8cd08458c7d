/*
 * Decides, for each toolbar and status view id, whether the phone video call screen shows it,
 * using AbstractCallPresenter's ViewProperties mechanism. initializeViewProperties registers one
 * entry for each id in TOOLBAR_PROPERTY_IDS before the superclass adds its own.
 * updateViewProperties later sets visibility and text for those ids from the current call and the
 * collaboration controller. Most conference controls need a conference call, and moderator
 * controls also need ParticipantManager to report the current user as moderator; ids not handled
 * here go to the superclass. It also clears the participant added/removed minibar texts when
 * changes are marked seen, and holds a screen-share zoom flag.
 */
package com.lanvino.voip.ui.call.presenters;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ViewProperties;

import java.util.List;

public class VideoPhoneScreenPresenter extends AbstractCallPresenter {

	/**
	 * Paired entries such as chime, lock, network recording and video floor on/off test the same
	 * conditions with one flag negated, so at most one of each pair is visible.
	 */
	public final static @IdRes int[] TOOLBAR_PROPERTY_IDS = new int[] {
			R.id.collab_toolbar_chat,
			R.id.collab_toolbar_participants,
			R.id.collab_toolbar_chime_disable,
			R.id.collab_toolbar_chime_enable,
			R.id.collab_toolbar_lock_conference,
			R.id.collab_toolbar_unlock_conference,
			R.id.collab_toolbar_video_settings,
			R.id.collab_toolbar_hold,
			R.id.collab_toolbar_unhold,
			R.id.collab_toolbar_add_video,
			R.id.collab_toolbar_remove_video,
			R.id.collab_toolbar_recording_on,
			R.id.collab_toolbar_recording_off,
			R.id.collab_toolbar_network_recording_on,
			R.id.collab_toolbar_network_recording_off,
			R.id.collab_toolbar_copy_vccs_link,
			R.id.collab_toolbar_assign_video_floor_to_me,
			R.id.collab_toolbar_remove_video_floor
	};

	/**
	 * Starts false and is only stored and returned here; nothing in this presenter reacts when it
	 * changes.
	 */
	private boolean mScreenShareZoomActive = false;

	@Override
	protected @Nullable CallInfo getActiveCall() {
		// The phone layout targets the most important call, while the recording icon cases below
		// still ask super.getActiveCall() whether a call exists.
		return super.getMostImportantCall();
	}

	@Override
	public void initializeViewProperties(List<ViewProperties> viewProperties) {
		// One entry per toolbar id, added ahead of the superclass's own entries.
		for (@IdRes int id : TOOLBAR_PROPERTY_IDS) {
			viewProperties.add(new ViewProperties(id));
		}
		super.initializeViewProperties(viewProperties);
	}
	
	@Override
	protected void updateViewProperties(@IdRes int viewId) {
		CallInfo currentCall = getActiveCall();
		// Computed once per update: the call must exist, collaboration must be available and the
		// call id must be a conference. For example, a plain two-party call gives false and hides
		// every conference-only control below.
		boolean inConferenceCall = currentCall != null && mControllers.collaboration.isCollabAvailable()
				&& mControllers.collaboration.isConferenceCall(currentCall.getCallId());
		
		ViewProperties properties = getViewProperties(viewId);

		switch(viewId) {
		case R.id.collab_toolbar_chat:
			properties.setVisibility(inConferenceCall && super.isCollabChatAvailable() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_participants:	
			properties.setVisibility(inConferenceCall && isSelfInConference() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_chime_disable:		
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() && mControllers.collaboration.isChimeActive() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_chime_enable:	
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() && !mControllers.collaboration.isChimeActive() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_lock_conference:
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() && !mControllers.collaboration.isConferenceLocked() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_unlock_conference:
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() && mControllers.collaboration.isConferenceLocked() ? View.VISIBLE : View.GONE);
			break;
		// Hold and unhold use exact opposites of isLocalHold, so exactly one is visible, and
		// neither depends on conference state.
		case R.id.collab_toolbar_hold:
			properties.setVisibility(isLocalHold() ? View.GONE : View.VISIBLE);
			break;
		case R.id.collab_toolbar_unhold:
			properties.setVisibility(isLocalHold() ? View.VISIBLE : View.GONE);
			break;
		// Adding and removing video depend only on the superclass's start and stop checks, not on
		// conference state.
		case R.id.collab_toolbar_add_video:
			properties.setVisibility(canStartVideo() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_recording_on:
			properties.setVisibility(inConferenceCall && isRecordingPossible() && canStartRecording() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_recording_off:
			properties.setVisibility(inConferenceCall && isRecordingPossible() && canStopRecording() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_network_recording_on:
			properties.setVisibility(inConferenceCall && isNetworkRecordingPossible() && !isNetworkRecording() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_network_recording_off:
			properties.setVisibility(inConferenceCall && isNetworkRecordingPossible() && isNetworkRecording() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_video_settings:
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() ? View.VISIBLE : View.GONE);
			break;
		case R.id.collab_toolbar_remove_video:
			properties.setVisibility(canStopVideo() ? View.VISIBLE : View.GONE);
			break;

		case R.id.collab_toolbar_assign_video_floor_to_me:
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() && !hasAssignedVideoFloor() ? View.VISIBLE : View.GONE);
			break;
			
		case R.id.collab_toolbar_remove_video_floor:
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() && hasAssignedVideoFloor() ? View.VISIBLE : View.GONE);
			break;

		case R.id.collab_toolbar_copy_vccs_link:
			properties.setVisibility(inConferenceCall && ParticipantManager.isCurrentUserModerator() ? View.VISIBLE : View.GONE);
			break;

		case R.id.video_screen_vccs_toolbar_container:
			properties.setVisibility(inConferenceCall ? View.VISIBLE : View.GONE);
			break;

		// The fallback text is set only outside a conference, and visibility also needs
		// inConferenceCall, so that text is never on a visible toolbar.
		case R.id.video_screen_toolbar:
			properties.setVisibility(inConferenceCall && isSelfInConference() ? View.VISIBLE : View.GONE);
			properties.setText(inConferenceCall ? getCallDisplayName(currentCall) : "REPORT THIS BUG PLEASE");
			break;

		// The outer icon reflects network recording only, and only for a moderator; the layout and
		// icon cases below also cover local recording.
		case R.id.call_screen_recording_icon_outer:
			properties.setVisibility(super.getActiveCall() != null && inConferenceCall && isNetworkRecording()
					&& isCurrentUserModerator() ? View.VISIBLE : View.GONE);
			break;

		case R.id.call_screen_recording_icon_layout:
		case R.id.call_screen_recording_icon:
			// Visible if local recording can be stopped or a moderator sees an active network
			// recording. For example, a non-moderator in a conference with network recording
			// running sees it only when canStopRecording is true.
			boolean recordingVisible = super.getActiveCall() != null && canStopRecording();
			boolean networkRecordingVisible = super.getActiveCall() != null && inConferenceCall && isNetworkRecording()
					&& isCurrentUserModerator();
			properties.setVisibility((recordingVisible || networkRecordingVisible) ? View.VISIBLE : View.GONE);
			break;

		// Ids not listed here, including the superclass's own, are handled by
		// AbstractCallPresenter.
		default:
			super.updateViewProperties(viewId);
		}
	}

	@Override
    public void markParticipantChangesSeen() {
    	// Both minibar texts are emptied before the superclass records the changes as seen.
    	getViewProperties(R.id.activity_vccs_minibar_part_added).setText("");
    	getViewProperties(R.id.activity_vccs_minibar_part_removed).setText("");
    	super.markParticipantChangesSeen();
	}

    /**
     * Plain accessor pair for the zoom flag; the setter applies no check or side effect.
     */
    public boolean getScreenshareZoomActive() {
    	return mScreenShareZoomActive;
    }

	public void setScreenshareZoomActive(boolean active) {
		mScreenShareZoomActive = active;
	}
}
