/*
 * Drives the tablet video call screen. It refreshes the caller photo on each subscribe and call
 * callback, picks on the first subscribe whether remote video or screen share is maximized, and
 * always hides the recording icons. getActiveCall prefers an outgoing call over the superclass's
 * active call, and the avatar and status views follow that call's state. It also keeps the local
 * preview position as fractions of the container size: saveLastScreenPreviewLocation stores it and
 * restoreLocalPreviewLocation reapplies it to a container of any size. Restore does nothing until
 * a save has succeeded.
 */
package com.lanvino.voip.ui.call.presenters;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Preconditions;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ViewProperties;

public class VideoTabletScreenPresenter extends AbstractCallPresenter {

    private static final String TAG = VideoTabletScreenPresenter.class.getSimpleName();
    /**
     * False until the first onSubscribe completes, so later subscriptions keep the user's current
     * maximize choice.
     */
    private boolean mIsInitialized;

    /**
     * Preview position relative to its container. Both values must pass the 0 to 100 range check,
     * though saveLastScreenPreviewLocation stores fractions, such as 0.25 for a quarter of the
     * width.
     */
    static class LocalPreviewRelativePosition {
        private float xPercent;
        private float yPercent;

        LocalPreviewRelativePosition(float xPercent, float yPercent) {
            Preconditions.checkArgumentInRange(xPercent, 0, 100, "xPercent");
            Preconditions.checkArgumentInRange(yPercent, 0, 100, "yPercent");

            this.xPercent = xPercent;
            this.yPercent = yPercent;
        }

        public float getXPercent() {
            return xPercent;
        }

        public float getYPercent() {
            return yPercent;
        }
    }

    /**
     * Null until a valid position is saved; restoreLocalPreviewLocation skips all work while it is
     * null.
     */
    private LocalPreviewRelativePosition mLocalPreviewRelativePosition;

    @MainThread
    @Override
    protected void onSubscribe() {
        super.onSubscribe();

        // The photo is refreshed on every subscribe, not just the first.
        CallInfo activeCall = getMostImportantCall();
        if(activeCall != null)
            updatePhoto(activeCall);

         if(!mIsInitialized) {

             boolean isScreenShareActive = isMediaPreviewVisible(MediaPreview.SCREENSHARE) && mControllers.collaboration.isScreenshareActive();
             boolean isRemoteVideoMaximized;

             boolean isRemoteVideoActive    = isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE) &&
                                                isVideoActive();

             // The condition amounts to isScreenShareActive alone. With screen share active,
             // screen share is maximized; otherwise remote video is maximized, even if no video is
             // active.
             if(isRemoteVideoActive && isScreenShareActive || isScreenShareActive) {
                 isRemoteVideoMaximized = false;
             } else {
                 isRemoteVideoMaximized = true;
             }

             // The two containers always get opposite maximized flags, and both ids are then
             // passed to requestViewPropertiesUpdate.
             getViewProperties(MediaPreview.VIDEO_REMOTE.previewContainerId).setMaximized(isRemoteVideoMaximized);
             getViewProperties(MediaPreview.SCREENSHARE.previewContainerId).setMaximized(!isRemoteVideoMaximized);

             requestViewPropertiesUpdate(MediaPreview.SCREENSHARE.previewContainerId,
                     MediaPreview.VIDEO_REMOTE.previewContainerId);
         }

        // Set after the block so the maximize defaults apply on the first subscribe only.
        mIsInitialized = true;
    }

    @Override
	protected void updateViewProperties(@IdRes int viewId) {

		CallInfo callInfo = getActiveCall();
		ViewProperties properties = getViewProperties(viewId);

		switch (viewId) {
		// The tablet layout keeps all three recording views hidden, whatever the recording state.
		case R.id.call_screen_recording_icon:
		case R.id.call_screen_recording_icon_layout:
		case R.id.call_screen_recording_icon_outer:
            properties.setVisibility(View.GONE);
            break;
        case R.id.call_screen_avatar:
            properties.setImageInstance(getCallAvatar());
            // The avatar hides only while an active video call is receiving video; any other
            // state, or an audio call, keeps it visible.
            properties.setVisibility((callInfo != null) && (callInfo.getState() == CallInfo.ECallState.ACTIVE)
                    && (callInfo.isVideo()) && (callInfo.isReceivingVideo()) ? View.GONE : View.VISIBLE);
            break;

        case R.id.call_screen_avatar_status_container:
            // Shown for active or outgoing calls unless that call is active and receiving video,
            // so an outgoing video call keeps the status visible.
            boolean activeOrOutgoing = callInfo != null && (callInfo.getState() == CallInfo.ECallState.ACTIVE
                    || callInfo.getState() == CallInfo.ECallState.OUTGOING);
            boolean receivingVideo = (callInfo != null) && (callInfo.getState() == CallInfo.ECallState.ACTIVE)
                    && (callInfo.isVideo()) && (callInfo.isReceivingVideo());
            properties.setVisibility(activeOrOutgoing && !receivingVideo ? View.VISIBLE : View.GONE);
		    break;

		default:
			super.updateViewProperties(viewId);
		}
	}
	
	@Override
	protected @Nullable CallInfo getActiveCall() {
		// An outgoing call takes precedence, so the avatar and status describe the call being
		// placed even while another call is active.
		CallInfo outgoingClass = getOutgoingCall();
		return (outgoingClass == null) ? super.getActiveCall() : outgoingClass;
	}

    private @Nullable Drawable getCallAvatar() {
        return super.getCallAvatar(getContext(), getActiveCall());
    }

    @Override
	public void onActiveCallChanged(@NonNull CallInfo call) {
		// Each call callback updates the photo before delegating, so the superclass's view updates
		// see the new photo.
		updatePhoto(call);
		super.onActiveCallChanged(call);
	}

	@Override
	public void onCallUpdated(@NonNull CallInfo call) {
		updatePhoto(call);
		super.onCallUpdated(call);
	}

	@Override
	public void onNewCall(@NonNull CallInfo call, boolean onlyCall) {
		updatePhoto(call);
		super.onNewCall(call, onlyCall);
	}

    public void saveLastScreenPreviewLocation(int windowContainerWidth, int windowContainerHeight, float previewX, float previewY) {
        // With a zero size, float division would give infinity or NaN rather than throw, so the
        // save is skipped.
        if(windowContainerWidth == 0 || windowContainerHeight == 0) {
            return; //division by zero
        }

        // A (0, 0) position is treated as unset and leaves any earlier saved position in place.
        if(previewX == 0 && previewY == 0) {
            return;
        }

        try {
            // Example: a preview at (250, 120) in a 1000 by 600 container stores (0.25, 0.2). An
            // out-of-range value, such as a negative one, makes the constructor throw; this is
            // caught below and the previous position is kept.
            mLocalPreviewRelativePosition = new LocalPreviewRelativePosition(previewX / windowContainerWidth, previewY / windowContainerHeight);
        } catch (Throwable e) {
            CrashInDebug.with(TAG, e);
        }
    }

    public void restoreLocalPreviewLocation(int windowContainerWidth, int windowContainerHeight) {
        try {
            if(mLocalPreviewRelativePosition != null) {
                ViewProperties localPreviewProps = getViewProperties(R.id.video_screen_local_container);
                // Scales the stored fractions by the current size; for example, 0.25 in a new
                // 800-wide container gives x = 200.
                float x = mLocalPreviewRelativePosition.getXPercent() * windowContainerWidth;
                float y = mLocalPreviewRelativePosition.getYPercent() * windowContainerHeight;
                // The current and next absolute positions are set to the same point, then
                // fireOnViewPropertiesUpdated runs for this view only.
                localPreviewProps.setAbsolutePosition(new PointF(x, y));
                localPreviewProps.setNextAbsolutePosition(new PointF(x, y));
                fireOnViewPropertiesUpdated(R.id.video_screen_local_container);
            }
        } catch (Throwable e) {
            CrashInDebug.with(TAG, e);
        }
    }
}
