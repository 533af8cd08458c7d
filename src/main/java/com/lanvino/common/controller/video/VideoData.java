/*
 * Holds the mutable video state of one call, keyed by its call id: lifecycle state, whether local
 * video is sent, camera facing, receive detection, a one-shot rejection flag and a speakerphone
 * flag. Nested enums name the camera facing, the lifecycle states and four screen orientations
 * with their rotation in degrees. Receive detection samples a running byte count against a time
 * window and a byte threshold, and clone gives a field-by-field copy.
 */
package com.lanvino.common.controller.video;

public class VideoData {
    private int mCallId;
    private EVideoState mState = EVideoState.Stopped;
    private boolean mSendLocalVideo;
    /**
     * Latches true once the state leaves Started; nothing in this class sets it back to false.
     */
    private boolean mWasVideoInActiveState;

    private ECameraFacing mCameraFacing = ECameraFacing.Front;

    private boolean mReceivingVideo;
    private boolean mVideoRejected;
    private int mLastVideoRx;
    private long mLastVideoRxTimestamp;
    private boolean mVideoSpeakerphoneOn;

    public enum ECameraFacing {
        Front,
        Back
    }

    public enum EVideoState {
        Inited,
        Stopped,
        Started,
        Paused
    }

    public enum EOrientation {
        Portariat(0),
        Landscape(90),
        PortariatRreverse(180),
        LandscapeReverse(270);

        private int mDegrees;

        EOrientation(int degrees) {
            mDegrees = degrees;
        }

        /**
         * When swapped, the angle is turned back by 90 degrees: Landscape 90 gives (90+270)%360 =
         * 0, and Portariat 0 gives 270.
         */
        public int getDegrees(boolean isSwapped) {
            return isSwapped ? (mDegrees + 270) % 360 : mDegrees;
        }

        public boolean isLandscape() {
            return this == Landscape || this == LandscapeReverse;
        }
    }

    private final static long REFRESH_VIDEO_DATA_MS = 200;
    private final static int CHANGED_BYTES_THRESHOLD = 128;

    public VideoData(int callId) {
        mCallId = callId;
    }

    public int getCallId() {
        return mCallId;
    }

    public EVideoState getState() {
        return this.mState;
    }

    public boolean getSendLocalVideo() {
        return this.mSendLocalVideo;
    }

    public boolean wasVideoInActiveState() {
        return this.mWasVideoInActiveState;
    }

    public ECameraFacing getCameraFacing() {
        return this.mCameraFacing;
    }

    public boolean getReceivingVideo() {
        return this.mReceivingVideo;
    }

    /**
     * Reads and clears the flag, so one rejection is reported to a single caller only.
     */
    public boolean getVideoRejected() {
        boolean videoRejected = this.mVideoRejected;
        this.mVideoRejected = false;
        return videoRejected;
    }

    public void setState(EVideoState state) {
        if (state != EVideoState.Started && mState == EVideoState.Started)
            mWasVideoInActiveState = true;
        this.mState = state;
    }

    public void setSendLocalVideo(boolean sendLocalVideo) {
        this.mSendLocalVideo = sendLocalVideo;
    }

    public void setCameraFacing(ECameraFacing cameraFacing) {
        this.mCameraFacing = cameraFacing;
    }

    public void setVideoRejected(boolean rejected) {
        this.mVideoRejected = rejected;
    }

    /**
     * Samples at most once per REFRESH_VIDEO_DATA_MS; video counts as received when the running
     * byte total grew by more than CHANGED_BYTES_THRESHOLD over the stored baseline, e.g. baseline
     * 1000 and bytesSoFar 1200 exceeds 1128. Returns true only when that verdict differs from
     * mReceivingVideo, and in that case the baseline and timestamp stay as they were; otherwise
     * both advance to this sample.
     */
    public boolean updateVideoRxData(int bytesSoFar) {
        long now = System.currentTimeMillis();
        if (now >= mLastVideoRxTimestamp + REFRESH_VIDEO_DATA_MS) {
            boolean receivingVideo = bytesSoFar > (mLastVideoRx + CHANGED_BYTES_THRESHOLD);
            if (receivingVideo != mReceivingVideo) {
                mReceivingVideo = receivingVideo;
                return true;
            }
            mLastVideoRx = bytesSoFar;
            mLastVideoRxTimestamp = now;
        }
        return false;
    }

    public void setReceivingVideo(boolean receivingVideo) {
        mReceivingVideo = receivingVideo;
    }

    public boolean isVideoSpeakerphoneOn() {
        return mVideoSpeakerphoneOn;
    }

    public void setVideoSpeakerphoneOn(boolean videoSpeakerphoneOn) {
        mVideoSpeakerphoneOn = videoSpeakerphoneOn;
    }

    @Override
    public VideoData clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            /* ignore */
        }
        // The copy is built field by field, so any new field must also be copied here.
        VideoData copy = new VideoData(mCallId);

        copy.mState = mState;
        copy.mSendLocalVideo = mSendLocalVideo;
        copy.mCameraFacing = mCameraFacing;
        copy.mReceivingVideo = mReceivingVideo;
        copy.mVideoRejected = mVideoRejected;
        copy.mLastVideoRx = mLastVideoRx;
        copy.mLastVideoRxTimestamp = mLastVideoRxTimestamp;
        copy.mWasVideoInActiveState = mWasVideoInActiveState;
        copy.mVideoSpeakerphoneOn = mVideoSpeakerphoneOn;

        return copy;
    }
}
