/*
 * Concrete call-screen presenter with two pages: 0 is the phone page and 1 is the video page. A
 * CallPageInfo holding the available pages and the current page is rebuilt at creation and in each
 * call callback before the base handler runs, and PAGE_INFO_UPDATED fires when either one changes.
 * setCurrentPage lets the view move between pages and starts video when the user moves an eligible
 * audio call to the video page. It also supplies view properties for the page indicator and the
 * screenshare and media switch controls, using a zoom flag that the view toggles.
 */
package com.lanvino.voip.ui.call.presenters;

import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.CallPageInfo;
import com.lanvino.voip.ui.call.helpers.ViewProperties;

/**
 * Handles business and UI-logic for incoming Video & Active Call screens
 */
public class CallPhoneCoordinatorPresenter extends AbstractCallCoordinatorPresenter {

    /**
     * Unlike the parent's events, getType returns the constant itself.
     */
    public enum Events implements IPresenterEventTypeEnum {
        PAGE_INFO_UPDATED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Flipped by setScreenshareZoomActive and used only to choose the zoom switch icon.
     */
    private boolean mScreenShareZoomActive = false;
    /**
     * The same instance is returned by getPageInfo and changed in place, so callers always see its
     * current values.
     */
    private CallPageInfo mPageInfo = new CallPageInfo();

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
        // Computes the pages once before any call callbacks arrive.
        updatePageInfo(false);
    }

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();
        CallInfo activeCall = getActiveCall();
        if (activeCall != null) {
            updatePhoto(activeCall);
        }
    }

    public CallPageInfo getPageInfo() {
        return mPageInfo;
    }

    // page 0 is the phone page, page 1 the video page
    public void setCurrentPage(int page) {
        CallInfo activeCall = getActiveCall();
        // Ignored when the page is already current or not available. Example: with availablePages
        // {0}, a request for page 1 does nothing.
        if (mPageInfo.currentPage != page && mPageInfo.availablePages.contains(page)) {
            mPageInfo.currentPage = page;
            updateViewPropertiesAndNotify(R.id.call_screen_page_indicator);
            boolean isCollabCall = activeCall != null && mControllers.collaboration.isConferenceCall(activeCall.getCallId());
            // Moving to the video page starts video only for an audio call that is not held on
            // either side and is not a collaboration call.
            if (page == 1 && activeCall != null && !activeCall.isLocalHold() && !activeCall.isRemoteHold() && !activeCall.isVideo() && !isCollabCall) {
                getCallsApi().startVideo();
            }
        }
    }

    /**
     * Rebuilds the page list from scratch, and page 0 is always present. A ringing incoming or
     * outgoing call forces the phone page.
     */
    private void updatePageInfo(boolean videoRejected) {
        int oldCurrentPage = mPageInfo.currentPage;
        int oldAvailablePagesCount = mPageInfo.availablePages.size();

        mPageInfo.availablePages.clear();
        mPageInfo.availablePages.add(0);
        CallInfo activeCall = getActiveCall();
        CallInfo inCall = getIncomingCall();
        CallInfo outCall = getOutgoingCall();

        if (inCall == null && outCall == null) {
            if (activeCall != null) {

                boolean isCollabCall = mControllers.collaboration.isConferenceCall(activeCall.getCallId());
                // Equivalent to isCollabCall || !(held || conference): collaboration calls always
                // allow video, and other calls need no hold and no conference.
                boolean callAllowsVideo = !(!isCollabCall && (activeCall.isLocalHold() || activeCall.isRemoteHold() || activeCall.isConference()));
                if (activeCall.getState() == CallInfo.ECallState.ACTIVE && getCallsApi().isVideoEnabled() && callAllowsVideo) {
                    mPageInfo.availablePages.add(1);
                    // Switches to the video page when the same call just became video, or when it
                    // is a video collaboration call; a non-video call falls back to page 0, and
                    // any other case keeps the current page.
                    if ((activeCall.getCallId() == getLastActiveCallId() && activeCall.isVideo() && (!getLastIsVideo() || isCollabCall))) {
                        mPageInfo.currentPage = 1;
                    } else if (!activeCall.isVideo()) {
                        mPageInfo.currentPage = 0;
                    }
                }
            }
        } else {
            mPageInfo.currentPage = 0;
        }

        // A rejected video request forces the phone page even if page 1 is listed.
        if (mPageInfo.availablePages.size() == 1 || videoRejected) {
            mPageInfo.currentPage = 0;
        }

        // Comparing the count is enough, since page 0 is always present and page 1 is the only
        // optional page.
        if (oldAvailablePagesCount != mPageInfo.availablePages.size() || oldCurrentPage != mPageInfo.currentPage) {
            firePresenterEvent(Events.PAGE_INFO_UPDATED);
        }
    }

    @Override
    public void updateViewProperties(@IdRes int id) {
        ViewProperties vp = getViewProperties(id);
        CallInfo activeCall = getActiveCall();
        switch (id) {
            case R.id.call_screen_avatar:
                vp.setVisibility(View.VISIBLE);
                break;
            case R.id.call_screen_page_indicator:
                CallInfo inCall = getCallsApi().getIncomingCall();
                // The indicator uses conference icons for collaboration calls and video icons
                // otherwise, and it is checked while the video page is shown.
                boolean isCollabCall = isCollabCall();

                if (isCollabCall) {
                    vp.setTwoStateDrawables(Pair.create(R.drawable.conference_indicator_on, R.drawable.conference_indicator_off));
                } else {
                    vp.setTwoStateDrawables(Pair.create(R.drawable.video_indicator_on, R.drawable.video_indicator_off));
                }

                vp.setChecked(mPageInfo.currentPage == 1);
                // It is shown only with no incoming call, an existing active call and the video
                // page available; INVISIBLE keeps its layout space.
                vp.setVisibility(inCall == null && activeCall != null && mPageInfo.availablePages.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.video_screen_screenshare_zoom_switch:
                // The zoom switch needs the screenshare preview visible and an active
                // collaboration screenshare.
                boolean showSwitch = isMediaPreviewVisible(MediaPreview.SCREENSHARE);
                showSwitch = showSwitch && isCollabCall() && mControllers.collaboration.isScreenshareActive();
                vp.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
                break;
            case R.id.video_screen_screenshare_zoom_switch_image:
                boolean showScreenShareImage = isMediaPreviewVisible(MediaPreview.SCREENSHARE);
                showScreenShareImage = showScreenShareImage && isCollabCall() && mControllers.collaboration.isScreenshareActive();
                if (getScreenshareZoomActive()) {
                    vp.setImageResource(R.drawable.ic_vccs_callcontrols_switch);
                } else {
                    vp.setImageResource(R.drawable.ic_vccs_zoomcontrol_switch);
                }
                vp.setVisibility(showScreenShareImage ? View.VISIBLE : View.GONE);
                break;
            case R.id.video_screen_vccs_media_switch:
                showSwitch = isCollabCall() && mControllers.collaboration.isScreenshareActive();
                vp.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
                break;
            case R.id.video_screen_vccs_media_switch_image:
                // The icon depends on which preview is visible. If neither the screenshare nor the
                // remote video preview is visible, the previously set image is kept.
                boolean isCollabSharing = isCollabCall() && mControllers.collaboration.isScreenshareActive();
                boolean isVideoRunning = activeCall != null && activeCall.isVideo() && (activeCall.isReceivingVideo());
                boolean isScreenshareVisible = isMediaPreviewVisible(MediaPreview.SCREENSHARE);
                boolean isRemoteVideoVisible = isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE);

                if (isScreenshareVisible) {
                    if (isVideoRunning) {
                        vp.setImageResource(R.drawable.ic_vccs_video_switch);
                    } else {
                        vp.setImageResource(R.drawable.ic_notification_answer);
                    }
                } else if (isRemoteVideoVisible) {
                    vp.setImageResource(R.drawable.ic_vccs_screeshare_switch);
                }
                vp.setVisibility(isCollabSharing ? View.VISIBLE : View.GONE);
                break;
            default:
                super.updateViewProperties(id);
                break;
        }
    }

    /**
     * Each call flips the flag, so two calls restore the original value.
     */
    public void setScreenshareZoomActive() {
        mScreenShareZoomActive = !mScreenShareZoomActive;
    }

    public boolean getScreenshareZoomActive() {
        return mScreenShareZoomActive;
    }

    /**
     * Because this overrides getActiveCall, every getActiveCall call made on this presenter
     * resolves to the most important call, including those in the inherited silenceRingtone and
     * getActiveCallAvatar.
     */
    @Nullable
    protected CallInfo getActiveCall() {
        return super.getMostImportantCall();
    }

    @Override
    public void onActiveCallChanged(@NonNull CallInfo newActiveCallInfo) {
        // Page info and the photo are refreshed before the base handler runs.
        updatePageInfo(false);
        updatePhoto(newActiveCallInfo);
        super.onActiveCallChanged(newActiveCallInfo);
    }

    @Override
    public void onCallUpdated(@NonNull CallInfo callInfo) {
        // A rejected video request sends the view back to the phone page.
        updatePageInfo(isVideoRejected(callInfo));
        updatePhoto(callInfo);
        super.onCallUpdated(callInfo);
    }

    @Override
    public void onNewCall(@NonNull CallInfo callInfo, boolean onlyCall) {
        updatePageInfo(false);
        updatePhoto(callInfo);
        super.onNewCall(callInfo, onlyCall);
    }

    @Override
    public void onCallEnded(@NonNull CallInfo callInfo, boolean lastCall) {
        updatePageInfo(false);
        // After a call ends, the remote video preview is made visible again if it had been toggled
        // off.
        if (!isMediaPreviewVisible(MediaPreview.VIDEO_REMOTE)) {
            toggleMediaPreviewVisibility(MediaPreview.VIDEO_REMOTE);
        }
        // The base handler then runs, and it builds the end-of-call toast in
        // AbstractCallCoordinatorPresenter.
        super.onCallEnded(callInfo, lastCall);
    }
}
