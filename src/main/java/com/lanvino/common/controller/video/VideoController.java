/*
 * Manages video for SIP calls: it keeps one VideoData per call, turns the SDK's video media-status
 * callbacks into Stopped, Inited, Started and Paused states, and starts, mutes or stops camera
 * capture for the active call. Capture start and stop go through one shared runnable posted 300 ms
 * later on the main-thread handler, so a burst of requests collapses to the last one. A missing
 * camera permission or an unknown device list parks the request in mStartCapturePendingCallId
 * until the permission result or the device-list event resumes it. It also owns the local and
 * remote render surfaces, picks the front or back camera, rotates capture to the device
 * orientation, polls statistics for one call at a time, and pushes quality and DSCP settings to
 * the SDK.
 */
package com.lanvino.common.controller.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EVideoFlippingMode;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.VideoData.ECameraFacing;
import com.lanvino.common.controller.video.VideoData.EOrientation;
import com.lanvino.common.controller.video.VideoData.EVideoState;
import com.lanvino.common.controller.video.VideoOrientationManager.IOrientationChangedListener;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.IDeviceInteractivityChanged;
import com.lanvino.common.observers.ICallStateObserver.ECallStates;
import com.lanvino.common.observers.ICallStateObserver.EMediaStatus;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallData.ECallType;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.rendator.MediaCodecVideoDecoder;
import com.rendator.MediaCodecVideoEncoder;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.SipVideoAndroid;
import com.rendator.sdk.android.VideoCaptureAndroid;
import com.rendator.sdk.android.VideoRenderGLES20;
import com.rendator.sdk.android.ui.RenderSurface;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video.VideoDeviceInfo;
import com.rendator.sdk.pb.Video.VideoEvents.VideoCodecListUpdatedEvent;
import com.rendator.sdk.pb.Video.VideoEvents.VideoDeviceListUpdatedEvent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VideoController extends RCtrlBase<IVideoCtrlObserver, IVideoCtrlEvents> implements 
		IVideoCtrlEvents,
		ICallManagerObserver, 
		ISettingsObserver,
		SipVideoHandler,
		IOrientationChangedListener {
	
	private final String LOG_TAG = "VideoController";
	
	/**
	 * Device model string compared with Build.MODEL in onStartCtrl; on a match the VideoEnabled
	 * setting is forced off.
	 */
	private static final String GT_S7560M   = "GT-S7560M";
	
	private IController mController;
	private ISettingsCtrlActions mSettingsCtrl;
	private IAccountsCtrlActions mAccountsCtrl;
	private RenderSurface mRemoteVideoSurface;
	private RenderSurface mCapturingSurface;
	/**
	 * Non-null exactly while the matching surface is registered with the SDK; create and destroy
	 * test these handles rather than the surfaces.
	 */
	private Integer mRemoteVideoSurfaceHandle;
	private Integer mCapturingSurfaceHandle;
	
	/**
	 * Call whose statistics are being polled; -1 after stopUpdatingVideoStats, which is what the
	 * stats runnable and onDestroyCtrl test for.
	 */
	private int mActiveVideoCallId;
	private VideoOrientationManager mOrientationManager;
	/**
	 * One entry per call, added and removed in onCallListChanged; lookups are linear by call id.
	 */
	private List<VideoData> mVideoDataList = new ArrayList<VideoData>();
	
    /**
     * Null until a device-list event arrives with camera permission, and reset to null when that
     * event comes without permission; null routes startCapturingInternal into the pending path.
     */
    private List<CaptureDevice> mCaptureDevices;
	/**
	 * Camera last handed to the SDK; setCaptureDevice compares references against it so the SDK is
	 * only told when the choice changes.
	 */
	private CaptureDevice mCaptureDevice;
	
	/**
	 * Bound to the main looper, so both the capture runnable and the stats runnable run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Call id waiting for either camera permission or a device list before capture can start;
	 * while set, startCapturingInternal does nothing.
	 */
	private Integer mStartCapturePendingCallId;
	/**
	 * Set when a start is posted and cleared when a stop is posted or the capturing surface is
	 * destroyed; keeps repeated start or stop requests from reposting.
	 */
	private boolean mSdkCapturingStarted;
	
	/**
	 * Only these settings reach onSettingsChanged; anything read elsewhere, such as VP8 or H264,
	 * is read on demand instead.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(
			  ESetting.VideoQualityWifi,
			  ESetting.VideoQualityMobile,
			  ESetting.VideoEnabled,
			  ESetting.FeatureVideo,
			  ESetting.SendLandscape,
			  ESetting.Qos,
			  ESetting.QosVideoDscpValue,
			  ESetting.QosRtpDscpValue
		  );
	
	/**
	 * Forwards the device's interactive state to the capture layer; held in a field because it is
	 * attached through attachWeakObserver and must stay referenced until detached in
	 * onDestroyCtrl.
	 */
	private IDeviceInteractivityChanged mDeviceInteractivityObserver = new IDeviceInteractivityChanged() {
		
		@Override
		public void newValue(boolean isInteractive) {
			VideoCaptureAndroid.setDeviceInteractive(isInteractive);
		}
	};
	
	public VideoController(@NonNull Context ctx) {
		super(ctx);
	}
	
	public void onStartCtrl(IController rootController){
		super.onStartCtrl(rootController);
		Log.d(LOG_TAG, "VideoController()");
		
		mController = rootController;
		// The settings controller must be in place before updateSdkVideoConfig, which reads
		// quality settings from it.
		mSettingsCtrl = mController.getSettingsCtrl().getEvents();
		mSettingsCtrl.attachObserver(this, mObservedSettings);
		mAccountsCtrl = mController.getAccountsCtrl().getEvents();
		
		if (Build.MODEL.equals(GT_S7560M)) {
			mSettingsCtrl.set(ESetting.VideoEnabled, false);
		}
		
		// Runs here and again in onStackManagerInitialized, because the SDK parts of the setup are
		// skipped while no stack manager exists yet.
		updateSdkVideoConfig();
		
		BriaGraph.INSTANCE.getDeviceInteractivityObservable().attachWeakObserver(mDeviceInteractivityObserver);
	}
	
	@SuppressLint("MissingPermission")
	private void updateSdkVideoConfig() {
		// Registers this object as the SDK video handler and, when camera permission is held, asks
		// for the device list, whose answer arrives in onVideoDeviceListUpdatedEvent.
		SipStackManager stackManager = getStackManager();
		if (stackManager != null){
			SipVideoAndroid.get(stackManager.getSipPhone()).addHandler(this);
			if(hasCameraPermission())
				SipVideoAndroid.get(stackManager.getSipPhone()).queryDeviceList();
		}

    	// Quality comes from the Wi-Fi setting when Wi-Fi is connected, otherwise from the mobile
    	// setting; an unset value falls back to Maximum.
    	EVideoQualityLevel videoQuality = (EVideoQualityLevel) mSettingsCtrl.getEnum(  
    			AndroidUtils.isWifiConnected(getContext()) ? ESetting.VideoQualityWifi : ESetting.VideoQualityMobile,
    			EVideoQualityLevel.class
    			);
    	
    	if (videoQuality == null) {
    		videoQuality = EVideoQualityLevel.Maximum;
    	}
    	
    	
    	setDeviceResolution(videoQuality);
    	
		// A new orientation manager reports changes back through onOrientationChanged; the current
		// orientation is applied once before the listener is enabled.
		mOrientationManager = new VideoOrientationManager(
				getContext().getApplicationContext(),
				mController.getPhoneCtrl().getEvents(),
				this);
		setDeviceOrientation(mOrientationManager.getOrientation());
		mOrientationManager.enableListener();
		
		if(stackManager != null)
			setQosMediaVideoValue();
	}
	
	public void onReadyCtrl(){
		super.onReadyCtrl();
		// Video counts as enabled only when both the license feature and the user setting allow
		// it, the same test as getVideoEnableFromSettings.
		Log.d(LOG_TAG, "Video enabled: " + ((mController.getLicenseCtrl().getEvents().checkFeature(EFeature.Video) && mSettingsCtrl.getBool(ESetting.VideoEnabled))));
	}

	@Override
	public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
		super.onStackManagerInitialized(stackManager);

		// Call-list and media-status callbacks only start once the call manager exists, which is
		// why the observer is attached here and not in onStartCtrl.
		stackManager.getCallManager().attachWeakObserver(this);	
		updateSdkVideoConfig();
	}

	public void onDestroyCtrl(){
		Log.d(LOG_TAG, "onDestroyCtrl()");
		SipStackManager stackManager = getStackManager();
		// SDK detach is skipped when there is no stack manager; the remaining teardown still runs,
		// and the surface destroy methods themselves return early without one.
		if (stackManager != null){
			SipVideoAndroid.get(stackManager.getSipPhone()).removeHandler(this);
			stackManager.getCallManager().detachObserver(this);
		}
		mOrientationManager.destroy();
		destroyRemoteVideoSurface();
		destroyCapturingSurface();
		// Cancels any pending statistics poll before the active call id is reset below.
		mHandler.removeCallbacks(mUpdateVideoStatsRunnable);
		mSettingsCtrl.detachObserver(this);
		if (mActiveVideoCallId != -1)
			stopUpdatingVideoStats(mActiveVideoCallId);
		
		BriaGraph.INSTANCE.getDeviceInteractivityObservable().detachObserver(mDeviceInteractivityObserver);
		
		super.onDestroyCtrl();
	}

	@Override
	public void onAppInForeground() {
		VideoCaptureAndroid.setAppFg(true);
	}

	@Override
	public void onAppInBackground() {
		VideoCaptureAndroid.setAppFg(false);
	}
	
	/**
	 * Passes the level's integer value to the video manager; a no-op while the stack manager is
	 * absent.
	 */
	private void setDeviceResolution(EVideoQualityLevel level) {
		final SipStackManager sip = getStackManager();
		if (sip != null)
			sip.getVideoManager().setPreferedVideoLevel(level.getIntValue());
	}
	
	@Override
	public VideoData getVideoData(int callId) {
		for (VideoData videoData : mVideoDataList) {
			if (videoData.getCallId() == callId) {
				return videoData;
			}
		}
		Log.e(LOG_TAG, "getVideoData - video data not found for call id: " + callId);
		return null;
	}
    
    @Override
	public void addVideo(int callId) {
    	SipStackManager stackManager = getStackManager();
    	if ( stackManager == null )
			return;
    	
        VideoData videoData = getVideoData(callId);

        if (videoData != null) {
    		videoData.setState(VideoData.EVideoState.Inited);
    		videoData.setSendLocalVideo(true);
    		stackManager.getCallManager().startVideoStream(callId);
        }
        
	}
    
    @Override
	public void removeVideo(int callId) {
    	final SipStackManager sip = getStackManager();
    	if(sip == null)
    		return;
    	
    	CallData callData = sip.getCallManager().getCall(callId);
    	boolean isConfCall = Controllers.get().collaboration.isCollabAvailable() 
    			&& Controllers.get().collaboration.isConferenceCall(callId);
    	sip.getCallManager().stopVideoStream(callId, isConfCall);
    	
    	VideoData videoData = getVideoData(callId);
    	IAccountsCtrlActions account = mController.getAccountsCtrl().getEvents();
    	Account acc = account.getAccount(callData.getAccountNickname());
    	if (videoData != null && acc != null)
    		videoData.setSendLocalVideo( acc.getBool(EAccountSetting.AutoSendVideo) );

	}
    
    @Override
	public void onOrientationChanged(EOrientation orientation) {
		setDeviceOrientation(orientation);
		fireOnDeviceOrientationChanged(orientation);
	}

    /**
     * Entry point for starting camera capture for a call; guards are checked in order: no stack,
     * already started, or a request already pending all return without effect.
     */
    public void startCapturingInternal(int callId) {
    	SipStackManager stackManager = getStackManager();
    	if(stackManager == null)
			return;
    	
		if (mSdkCapturingStarted){
			return;
		}
		
		if (mStartCapturePendingCallId != null){
			return;
		}
    	
    	if (hasCameraPermission()) {
    		Log.d(LOG_TAG, "startCapturingInternal - camera permission granted");
    		
    		// With a known device list the start is posted with a 300 ms delay; removing earlier
    		// callbacks first means only the latest start or stop in that window runs.
    		if (mCaptureDevices != null){
    			mStartStopCapturingRunnable.setArgs(true, callId);
    			mHandler.removeCallbacks(mStartStopCapturingRunnable);
    			mHandler.postDelayed(mStartStopCapturingRunnable, 300);
    			mSdkCapturingStarted	= true;
    		}
    		else {
    			Log.d(LOG_TAG, "startCapturingInternal - query device list");
    			// Records the call, then hands the SIP phone a granted camera result so it can
    			// proceed; the pending id is resumed once onVideoDeviceListUpdatedEvent delivers
    			// devices.
    			mStartCapturePendingCallId = callId;
    			stackManager.getSipPhone().onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
    		}
    	}
    	else {
    		Log.d(LOG_TAG, "startCapturingInternal - camera permission denied");
    		// Without permission the call is parked and a permission notification is raised;
    		// cameraPermissionResult resumes or abandons it.
    		mStartCapturePendingCallId = callId;
    		fireOnCameraPermissionMissing();
    	}
    }

    // Safe to call regardless of the previous capturing state.
    public void stopCapturingInternal(int callId){
    	Log.d(LOG_TAG, "stopCapturingInternal");
    	// Clearing the pending id comes before the started check, so a parked start is cancelled
    	// even when capture never began.
    	mStartCapturePendingCallId 	= null;
    	
    	if (!mSdkCapturingStarted){
    		return;
    	}
    	
    	mSdkCapturingStarted	= false;
    	// Only one argument is set for a stop; the runnable reads the call id only on the start
    	// path.
    	mStartStopCapturingRunnable.setArgs(false);
    	mHandler.removeCallbacks(mStartStopCapturingRunnable);
		mHandler.postDelayed(mStartStopCapturingRunnable, 300);
    }

	/**
	 * Runnable that carries arguments set just before posting; a single instance is reused, so
	 * each setArgs overwrites the previous request.
	 */
	public abstract class AbstractRunnableArg implements Runnable {
		Object[] mArgs;

		public void setArgs(Object... args) {
			mArgs = args;
		}

		public Object[] getArgs() {
			return mArgs;
		}
	}
	
	/**
	 * Start path: selects the camera for the call, then unmutes when the video is Started, local
	 * sending is on and no conference call is active, and mutes otherwise; the SDK capture is
	 * started in both branches, so the mute flag alone decides whether video is sent. Stop path:
	 * stops SDK capture.
	 */
	private AbstractRunnableArg mStartStopCapturingRunnable = new AbstractRunnableArg() {
		@SuppressLint("MissingPermission")
		@Override
		public void run() {
			SipStackManager stackManager = getStackManager();
			if(stackManager == null)
				return;

			if ((Boolean)mArgs[0]) { // start
				VideoData videoData = getVideoData( (Integer) mArgs[1] );
				if (videoData != null) {
					setCaptureDevice(videoData);
					if (videoData.getState() == EVideoState.Started && videoData.getSendLocalVideo() && 
							!mController.getPhoneCtrl().getEvents().isConferenceCall()) {
						Log.d(LOG_TAG, "123qwe mStartStopCapturingRunnable - startCapturing - video state: " + videoData.getState() + " sendLocalVideo: " + videoData.getSendLocalVideo());
						startCapturing(videoData.getCallId());
					}
					else {
						Log.d(LOG_TAG, "123qwe mStartStopCapturingRunnable - stopCapturing - video state: " + videoData.getState() + " sendLocalVideo: " + videoData.getSendLocalVideo());
						stopCapturing(videoData.getCallId());
					}
					SipVideoAndroid.get(stackManager.getSipPhone()).startCapture();
				}	
			}
			else { // stop
				SipVideoAndroid.get(stackManager.getSipPhone()).stopCapture();
			}
		}
	};
	
	@Override
	public SurfaceView getCapturingSurface() {
		if (mCapturingSurface == null){
			createCapturingSurface();
		}
		updateForontCameraMirroring();
		return mCapturingSurface == null ? null : mCapturingSurface.getSurface();
	}
	
	@Override
	public SurfaceView createCapturingSurface() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return null;
		
		if (mCapturingSurfaceHandle != null){
			destroyCapturingSurface();
		}

		Log.d(LOG_TAG, "createCapturingSurface");

		mCapturingSurface = SipVideoAndroid.get(stackManager.getSipPhone()).createRenderSurface();
		mCapturingSurfaceHandle = mCapturingSurface.getHandle();
		SipVideoAndroid.get(stackManager.getSipPhone()).setLocalVideoRenderTarget(mCapturingSurfaceHandle);
		mCapturingSurface.getSurface().setTag("capture" + mCapturingSurfaceHandle);
		updateForontCameraMirroring();
		
		return mCapturingSurface == null ? null : mCapturingSurface.getSurface();
	}

	@Override
	public void destroyCapturingSurface() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		if (mCapturingSurfaceHandle != null)
		{
			Log.d(LOG_TAG, "destroyCapturingSurface");
			SipVideoAndroid.get(stackManager.getSipPhone()).unregisterRenderTarget(mCapturingSurfaceHandle);
			SipVideoAndroid.get(stackManager.getSipPhone()).stopCapture();
			mSdkCapturingStarted = false;
			mCapturingSurfaceHandle = null;
			mCapturingSurface = null;
		}
	}

	@Override
	public void startCapturing(int callId) {
		Log.d(LOG_TAG, "startCapturing");
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		SipVideoAndroid.get(stackManager.getSipPhone()).SetVideoMute(false);
		
		VideoData videoData = getVideoData(callId);
		if (videoData != null) {
			videoData.setSendLocalVideo(true);
		}
		
	}

	@Override
	public void stopCapturing(int callId) {
		Log.d(LOG_TAG, "stopCapturing");
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		SipVideoAndroid.get(stackManager.getSipPhone()).SetVideoMute(true);
		
		VideoData videoData = getVideoData(callId);
		if (videoData != null && videoData.getState() == EVideoState.Started) {
			videoData.setSendLocalVideo(false);
		}
	}

	/**
	 * Front-camera preview is flipped horizontally and back-camera preview is not; applies only
	 * when a camera is chosen, a capturing surface exists and its render target is a
	 * VideoRenderGLES20.
	 */
	private void updateForontCameraMirroring() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;
		
	    if (mCaptureDevice != null && mCapturingSurfaceHandle != null){
	    	SurfaceView renderSurface = SipVideoAndroid.get(stackManager.getSipPhone()).getRenderTarget(mCapturingSurfaceHandle);
	    	if ( renderSurface instanceof VideoRenderGLES20 )
	    	{
	    		if (mCaptureDevice.getFacing() == ECameraFacing.Front){
	    			((VideoRenderGLES20)renderSurface).setRenderingFlipping(EVideoFlippingMode.Horizontal.ordinal()); // video mirroring is needed only for front camera
	    		}
	    		else {
	    			((VideoRenderGLES20)renderSurface).setRenderingFlipping(EVideoFlippingMode.None.ordinal());
	    		}
	    	}
	    }
	}
	
	@Override
	public void swapCapturingDevice(int callId) {
		VideoData data = getVideoData(callId);
		if (data == null) {
			return;
		}
		if (data.getCameraFacing() == ECameraFacing.Front) {
			data.setCameraFacing(ECameraFacing.Back);
		} else {
			data.setCameraFacing(ECameraFacing.Front);
		}
		
		setCaptureDevice(data);
	}
	
	@Override
	public boolean isSwapCapturingDeviceSupported() {
		// Swapping needs at least two known cameras; false while the device list is unknown.
		return mCaptureDevices != null && mCaptureDevices.size() > 1;
	}
	
	/**
	 * Picks the first camera whose facing matches the call's preference, falling back to the first
	 * listed camera, then refreshes mirroring and orientation; logs a warning and changes nothing
	 * when no devices are known.
	 */
	private void setCaptureDevice(VideoData data) {		
		if (mCaptureDevices != null && !mCaptureDevices.isEmpty()) {
			CaptureDevice captureDevice = null;
			
			for (CaptureDevice cd : mCaptureDevices) {
				if (cd.getFacing() == data.getCameraFacing()) {
					captureDevice = cd;
					break;
				}
			}
			
			if (captureDevice == null) {
				captureDevice = mCaptureDevices.get(0);
				Log.i(LOG_TAG, "setCaptureDevice - Could not find " 
						+ data.getCameraFacing().name().toLowerCase(Locale.getDefault()) 
						+ " camera, using " + captureDevice.getFacing().name().toLowerCase(Locale.getDefault()) + " camera instead");
			}
			
			SipStackManager stackManager = getStackManager();
			// The SDK is told only when the chosen device differs by reference from the current
			// one; mirroring and orientation are applied either way.
			if (mCaptureDevice == null || mCaptureDevice != captureDevice) {
				mCaptureDevice = captureDevice;
				if (stackManager != null) {
					SipVideoAndroid.get(stackManager.getSipPhone()).setCaptureDevice(mCaptureDevice.getDeviceInfo());
				}
			}
			updateForontCameraMirroring();
			// Orientation needs the camera's own sensor orientation, so it can only be computed
			// after a device is chosen.
			setCaptureDeviceOrientation(mOrientationManager.getOrientation().getDegrees(mOrientationManager.isNaturalOrientationLandscape()));

		} else {
			Log.w(LOG_TAG, "setCaptureDevice - No capture devices detected");
		}
	}

	@Override
	public SurfaceView getRemoteVideoSurface() {
		// if null, now we try to create render surface
		if (mRemoteVideoSurface == null){
			createRemoteVideoSurface(); 
		}
		if (mRemoteVideoSurface == null) {
			Log.e(LOG_TAG, "getRemoteVideoSurface - RemoteVideoSurface is null");
			return null;
		}
		return mRemoteVideoSurface.getSurface();
	}
	
	@Override
	public SurfaceView createRemoteVideoSurface() { // Creating a new Video render Surface.
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			Log.e(LOG_TAG, "createRemoteVideoSurface - SipStackManager is null");
			return null;
		}
		// Replaces any existing remote surface so only one is registered as the incoming video
		// target.
		if (mRemoteVideoSurfaceHandle != null) {
			destroyRemoteVideoSurface();
		}
		Log.d(LOG_TAG, "createRemoteVideoSurface");
		mRemoteVideoSurface = SipVideoAndroid.get(stackManager.getSipPhone()).createRenderSurface();
		mRemoteVideoSurfaceHandle = mRemoteVideoSurface.getHandle();
		SipVideoAndroid.get(stackManager.getSipPhone()).setIncomingVideoRenderTarget(mRemoteVideoSurfaceHandle);
		mRemoteVideoSurface.getSurface().setTag("remote" + mRemoteVideoSurfaceHandle);

		return mRemoteVideoSurface.getSurface();
	}
	
    @Override
	public void destroyRemoteVideoSurface() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		if (mRemoteVideoSurfaceHandle != null)
		{
			Log.d(LOG_TAG, "destroyRemoteVideoSurface");
			SipVideoAndroid.get(stackManager.getSipPhone()).unregisterRenderTarget(mRemoteVideoSurfaceHandle);
			mRemoteVideoSurfaceHandle = null;
			mRemoteVideoSurface = null;
		}	
	}
    
    @Override
	public void setupDeviceOrientation() {
    	mOrientationManager.setInitialOrientation();
    }
    
    /**
     * Converts the orientation to degrees, which depend on whether the device's natural
     * orientation is landscape.
     */
    private void setDeviceOrientation(EOrientation orientation){
    	setCaptureDeviceOrientation(orientation.getDegrees(mOrientationManager.isNaturalOrientationLandscape()));
    }
    
    /**
     * Combines the sensor orientation with the device rotation: front cameras add, back cameras
     * subtract, both wrapped into 0 to 359. For a sensor at 270 and a device at 90 degrees, front
     * gives (270 + 90) % 360 = 0 and back gives (270 - 90 + 360) % 360 = 180. Nothing happens
     * until a camera is chosen.
     */
    private void setCaptureDeviceOrientation(int degrees) {    	
    	int orient;
		
    	if (mCaptureDevice != null) {
    		Log.i(LOG_TAG, "setCaptureDeviceOrientation - captureDevice.getOrientation() = " + mCaptureDevice.getDeviceInfo().getOrientation());

    		if (mCaptureDevice.getFacing() == ECameraFacing.Front) {
    			orient = (mCaptureDevice.getDeviceInfo().getOrientation() + degrees) % 360;
    		} else {
    			orient = (mCaptureDevice.getDeviceInfo().getOrientation() - degrees + 360) % 360;
    		}
    		
    		SipStackManager stackManager = getStackManager();
    		if (stackManager != null) {
	    		Log.i(LOG_TAG, "setCaptureDeviceOrientation - VideoOrientation: " + orient);
	    		SipVideoAndroid.get(stackManager.getSipPhone()).setCaptureDeviceOrientation(orient);
	    		Log.i(LOG_TAG, "setCaptureDeviceOrientation - After captureDevice.getOrientation() = " + mCaptureDevice.getDeviceInfo().getOrientation() + " orient = " + orient);
    		}
    	}
    }
    
    @Override
	public EOrientation getDeviceOrientation() {
    	return mOrientationManager.getOrientation();
    }
	
	@Override
	public boolean isNaturalOrientationLandscape() {
		return mOrientationManager.isNaturalOrientationLandscape();
	}
    
	@Override
	public void initNaturalOrientation() {
		mOrientationManager.initNaturalOrientation();
	}
	
	@Override
	public int getVideoLevelFromSettings() {
		// Same lookup as in updateSdkVideoConfig: Wi-Fi or mobile setting by current connection,
		// Maximum when unset.
		EVideoQualityLevel videoQuality = (EVideoQualityLevel) mSettingsCtrl.getEnum(
				AndroidUtils.isWifiConnected(getContext()) ? 
						ESetting.VideoQualityWifi : 
						ESetting.VideoQualityMobile,
						EVideoQualityLevel.class
				);

		if (videoQuality == null)	{
			videoQuality = EVideoQualityLevel.Maximum;
		}

		return videoQuality.getIntValue();
	}

	@Override
	public boolean getVideoEnableFromSettings() {
		return mController.getLicenseCtrl().getEvents().checkFeature(EFeature.Video) && mSettingsCtrl.getBool(ESetting.VideoEnabled);
	}
	
	@Override
	public boolean getVideoSendLandscapeFromSettings() {
		return mSettingsCtrl.getBool(ESetting.SendLandscape);
	}
	
	//ICallManagerObserver
	@Override
	public void onCallListChanged(int callId, ECallListChangeType changeType) {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		// New calls get VideoData whose sending default comes from the account, except intercom
		// calls, which never start sending; the speakerphone preference also comes from the
		// account.
		if (changeType == ECallListChangeType.Add) {
			VideoData vdata = new VideoData(callId);
			CallData callData = stackManager.getCallManager().getCall(callId);
			Account account = mController.getAccountsCtrl().getEvents().getAccount(callData.getAccountNickname());
			
			if (account != null) {
				if (callData.getCallType() == ECallType.INTERCOM_1TO1 || callData.getCallType() == ECallType.INTERCOM_1TOMANY) {
					vdata.setSendLocalVideo(false);
				}
				else {
					vdata.setSendLocalVideo(account.getBool(EAccountSetting.AutoSendVideo));
				}
				vdata.setVideoSpeakerphoneOn(account.getBool(EAccountSetting.AutoSpeakerOn));
				Log.d(LOG_TAG, "onCallListChanged: vdata.isVideoSpeakerphoneOn = " + vdata.isVideoSpeakerphoneOn());
			} else {
				Log.w(LOG_TAG, "onCallListChanged - could not get account for call with id: " + callId);
			}
			
			// A call already set up with local video starts Inited; it sends local video unless it
			// carries a collaboration URL or is a hosted collaboration call.
			if (callData.isVideoLocalInited()) {
				vdata.setState(VideoData.EVideoState.Inited);
				
				boolean filterOnHosted = !TextUtils.isEmpty(callData.getCollabUrl()) || callData.isHostedCollab(); 
				
				if (!filterOnHosted) {
					vdata.setSendLocalVideo(true);
				}
			}

			mVideoDataList.add(vdata);
		} else if (changeType == ECallListChangeType.Remove) {
			// Removes every entry for the call, stepping the index back after each removal so the
			// next entry is not skipped, and meanwhile notes whether any other call still has
			// Started or Inited video.
			boolean activeVideoFound = false;
			for (int i = 0; i < mVideoDataList.size(); i++) {
				if (mVideoDataList.get(i).getCallId() == callId) {
					mVideoDataList.remove(i);
					i--;
				} else if (mVideoDataList.get(i).getState() == EVideoState.Started
						|| mVideoDataList.get(i).getState() == EVideoState.Inited) {
					activeVideoFound = true;
				}
			}
			// Capture is only stopped when no remaining call still needs the camera.
			if (!activeVideoFound) {
				Log.d(LOG_TAG, "onCallListChanged Not sending video so stopcapturing");
				this.stopCapturingInternal(callId);
			}
			if (callId == mActiveVideoCallId) {
				stopUpdatingVideoStats(callId);
			}
		} else {
			Log.w(LOG_TAG, "onCallListChanged - unknown change type: " + changeType.name());
		}
	}

	//ICallManagerObserver
	@Override
	public void onMediaStatusUpdated(int callId, EMediaType type) {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;
		
		// Only video media changes are handled, and only for calls with VideoData on accounts
		// whose video is enabled.
		if (type == EMediaType.Video) {
			CallData callData = stackManager.getCallManager().getCall(callId);
			VideoData videoData = getVideoData(callId);
			if (videoData == null) {
				Log.w(LOG_TAG, "onMediaStatusUpdated - video data not found for call id: " + callId);
				return;
			}

			if(!mAccountsCtrl.isVideoEnabled(mAccountsCtrl.getAccount(callData.getAccountNickname()))) {
				return;
			}
			
			EMediaStatus newVideoMediaStatus = callData.getVideoMediaStatus();
			switch (newVideoMediaStatus) {
			case NONE: {
				Log.w(LOG_TAG, "onMediaStatusUpdated NONE");
				// While an outgoing call is still calling or early, NONE is not final, so the
				// state is left alone.
				if (callData.getCallState() == ECallStates.STATE_CALLING || callData.getCallState() == ECallStates.STATE_EARLY) {
					return; // in case of outgoing calls we need to wait for the final result
				}
                if (videoData.getState() != VideoData.EVideoState.Stopped) {
                	// A call that offered video (Inited) and gets none back while neither side
                	// holds it is treated as rejected: its stream is stopped and the rejection
                	// flag set before moving to Stopped.
                	if (videoData.getState() == EVideoState.Inited && callData.getOnHold() == false && callData.getRemoteHold() == false) {
                		removeVideo(callId);
                		videoData.setVideoRejected(true);
                	}
                    videoData.setState(VideoData.EVideoState.Stopped);
                    fireOnVideoStateChanged(VideoData.EVideoState.Stopped, videoData);
                }
				break;
			}
			case INACTIVE : {
				if (videoData.getState() != VideoData.EVideoState.Stopped) {
					Log.w(LOG_TAG, "onMediaStatusUpdated INACTIVE");
		            // Same rejection rule as NONE, but without waiting for the call to be
		            // answered.
		            if (videoData.getState() == EVideoState.Inited && callData.getOnHold() == false && callData.getRemoteHold() == false) {
		            	removeVideo(callId);
		            	videoData.setVideoRejected(true);
		            }
					videoData.setState(VideoData.EVideoState.Stopped);
					fireOnVideoStateChanged(VideoData.EVideoState.Stopped, videoData);
				}
				break;
			}
			case INACTIVE_HOLD : {
				Log.w(LOG_TAG, "onMediaStatusUpdated INACTIVE_HOLD");
				break;
			}
			case ACTIVE : {
				// Fires only on the transition into Started, so repeated ACTIVE reports do not
				// restart capture or stats.
				if (videoData.getState() != VideoData.EVideoState.Started) {
					videoData.setState(VideoData.EVideoState.Started);
					fireOnVideoStateChanged(VideoData.EVideoState.Started, videoData);
				} else {
					Log.w(LOG_TAG, "onMediaStatusUpdated updated media state but we already in EVideoState.Started state");
				}
				break;
			}
			
			case ACTIVE_HOLD : {
				Log.w(LOG_TAG, "onMediaStatusUpdated ACTIVE_HOLD");
				if (videoData.getState() != VideoData.EVideoState.Paused) {
					videoData.setState(VideoData.EVideoState.Paused);
					fireOnVideoStateChanged(VideoData.EVideoState.Paused, videoData);
				}
				break;
			}
			default: {
				Log.e(LOG_TAG, "!!!!onMediaStatusUpdated unknown state");
			}
			}
		}
	}
	
	/**
	 * For the active call, Started starts capture (unless a start is parked) and any other state
	 * stops it; the mute state then follows the same send and conference test as the capture
	 * runnable.
	 */
	private void fireOnVideoStateChanged(VideoData.EVideoState state, VideoData videoData) {
		Log.i(LOG_TAG, "fireOnVideoStateChanged - new video state: " + state.name() + " for callid = "+videoData.getCallId());
		
		CallData call = mController.getPhoneCtrl().getEvents().getActiveCall();
		if (call != null && call.getCallId() == videoData.getCallId()) {
			if (state == VideoData.EVideoState.Started) {
				if (mStartCapturePendingCallId == null)
					startCapturingInternal(call.getCallId());
			} else {
				stopCapturingInternal(call.getCallId());
			}
			
			if (state == VideoData.EVideoState.Started && videoData.getSendLocalVideo() && 
					!mController.getPhoneCtrl().getEvents().isConferenceCall()) {
				startCapturing(call.getCallId());
			}
			else {
				stopCapturing(call.getCallId());
			}
		}
		else if (call == null && mController.getPhoneCtrl().getEvents().isSwapInProgress()) {
    		Log.d(LOG_TAG, "Swap in progress");
			CallData swapedCall = mController.getPhoneCtrl().getEvents().getCall(videoData.getCallId());
			if ( swapedCall.getPrevCallState() == ECallStates.STATE_CONFIRMED && swapedCall.getCallState() == ECallStates.STATE_ON_HOLD && state != VideoData.EVideoState.Started){
				// Stop capturing for the call that was put on hold by the swap
				if (videoData.getSendLocalVideo() && !mController.getPhoneCtrl().getEvents().isConferenceCall())
					stopCapturingInternal(swapedCall.getCallId());
			}
		}
		
		// Started video triggers a first statistics poll after 10 ms; any other state marks video
		// as not received and stops polling for that call.
		if (state == VideoData.EVideoState.Started) {
			updateVideoStats(videoData.getCallId(), 10);
		} else {
			videoData.setReceivingVideo(false);
			stopUpdatingVideoStats(videoData.getCallId());
		}
		notifyObserver(observer -> observer.onVideoStateChanged(state, videoData));
	}
	
	private void fireOnDeviceOrientationChanged(EOrientation orientation) {
		notifyObserver(observer -> observer.onDeviceOrientationChanged(orientation));
	}
	
	private void fireOnCameraPermissionMissing() {
		// Raises a camera permission notification with request code 104 and the missing-permission
		// text.
		PermissionHandler.notify(Manifest.permission.CAMERA, 104, getContext().getString(R.string.tCameraPermissionMissingText));
	}

	@Override
	public void cameraPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Expects at least one result; only the first is read and taken as the camera result.
		boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
		Log.d(LOG_TAG, "cameraPermissionResult - granted: " + granted);
		SipStackManager stackManager = getStackManager();
		// The SDK gets the real result first so its own camera handling matches.
		if (stackManager != null)
			stackManager.getSipPhone().onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mStartCapturePendingCallId != null) {
			// The pending id is cleared before retrying, otherwise startCapturingInternal would
			// see it and return; on denial the call simply stops asking to send video.
			int pendingCall = mStartCapturePendingCallId;
			mStartCapturePendingCallId = null;
			final VideoData videoData = getVideoData(pendingCall);
			if (videoData != null) {
				if (granted)
					startCapturingInternal(pendingCall);
				else
					videoData.setSendLocalVideo(false);
				notifyObserver(observer -> observer.onVideoStateChanged(videoData.getState(), videoData));
			}
		}
	}

	//ISettingsObserver
	@Override
	public void onSettingsChanged(Set<ESetting> saved) {
		// Quality changes re-push the level for the current connection; because of the else, QoS
		// changes saved in the same batch are not applied here.
		if (saved.contains(ESetting.VideoQualityWifi) || saved.contains(ESetting.VideoQualityMobile)) {
	    	EVideoQualityLevel videoLevel = (EVideoQualityLevel) mSettingsCtrl.getEnum(
	    			AndroidUtils.isWifiConnected(getContext()) ? ESetting.VideoQualityWifi : ESetting.VideoQualityMobile,
	    					EVideoQualityLevel.class
	    			);

			if (videoLevel == null) {
				videoLevel = EVideoQualityLevel.Maximum;
			}

			setDeviceResolution(videoLevel);
	    } else if (saved.contains(ESetting.Qos) || saved.contains(ESetting.QosVideoDscpValue) || saved.contains(ESetting.QosRtpDscpValue))  {
			setQosMediaVideoValue();
		}
	}
	
	@Override
	public void onCallStatisticsUpdated(int callId, Conversation.ConversationStatistics stats) {
		SipStackManager stackManager = getStackManager();
		if(stackManager == null)
			return;
		
		CallData callData = stackManager.getCallManager().getCall(callId);
		VideoData videoData = getVideoData(callId);
		// Statistics are only acted on for the call being polled and only when both call and video
		// data exist.
		if (callData == null || videoData == null || callId != mActiveVideoCallId) {
			return;
		}
		
		if (stats.getVideoChannelsCount() > 0) {
			// The received byte count is narrowed to int; when VideoData reports a change in
			// receiving, the current state is re-fired so observers and capture are refreshed.
			if ( videoData.updateVideoRxData((int) stats.getVideoChannels(0).getStreamDataCounters().getBytesReceived()) ) {
				fireOnVideoStateChanged(videoData.getState(), videoData);
			}
		}
		
		boolean videoIsStarted = callData.getCallState() == ECallStates.STATE_CONFIRMED && videoData.getState() == EVideoState.Started;
		Log.d(LOG_TAG, "Video stats updated! Video is " + (videoIsStarted ? "" : "not ") + "started");
	}
	
	/**
	 * Sends DSCP 0 when QoS is off; otherwise the video-specific value if positive, else the
	 * general RTP value, so a video value of 0 with an RTP value of 34 yields 34.
	 */
	private void setQosMediaVideoValue()
	{
		SipStackManager stackManager = getStackManager();
		SipVideo video = stackManager != null ? SipVideoAndroid.get(stackManager.getSipPhone()) : null;
		if(video != null)
			video.SetVideoDscp(mSettingsCtrl.getBool(ESetting.Qos) ? 
					(mSettingsCtrl.getInt(ESetting.QosVideoDscpValue) > 0 ?
							mSettingsCtrl.getInt(ESetting.QosVideoDscpValue) : mSettingsCtrl.getInt(ESetting.QosRtpDscpValue))
							: 0);
	}

	//SipVideoHandler
	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void onVideoDeviceListUpdatedEvent(SipVideo sender, VideoDeviceListUpdatedEvent event) {
        Log.d(LOG_TAG, "onVideoDeviceListUpdatedEvent - num devices: " + event.getDeviceInfoList().size());
        
        // Rebuilds the camera list only when permission is held and the SDK returned devices; an
        // empty list leaves the previous list untouched.
        if (hasCameraPermission()) {
        	Log.d(LOG_TAG, "onVideoDeviceListUpdatedEvent - camera permision granted");
        	List<VideoDeviceInfo> deviceList = event.getDeviceInfoList();
	        if (deviceList != null && !deviceList.isEmpty()) {
	        	//Update the capture devices list to add the front and back camera
	        	mCaptureDevices = new ArrayList<CaptureDevice>();
	        	for (VideoDeviceInfo captureDevice: deviceList) {
	        		// Facing is read from the device's friendly name: names containing "facing
	        		// front" are front cameras, every other device is treated as back.
	        		mCaptureDevices.add(new CaptureDevice(captureDevice, captureDevice.getFriendlyName().contains("facing front") ? ECameraFacing.Front : ECameraFacing.Back));
	        	}
	        	
	        	// A start parked while the device list was unknown is resumed now that devices
	        	// exist.
	        	if (mStartCapturePendingCallId != null) {
	        		int callId = mStartCapturePendingCallId;
	        		mStartCapturePendingCallId = null;
	        		startCapturingInternal(callId);
	        	}
	        } else {
	        	Log.d(LOG_TAG, "onVideoDeviceListUpdatedEvent - no capturing devices returned form SDK");
	        }
        } else {
        	Log.d(LOG_TAG, "onVideoDeviceListUpdatedEvent - camera permision denied");
        	// Without permission the list is dropped, so swapping is reported unsupported and the
        	// next start goes through the permission path.
        	mCaptureDevices = null;
        }
        
        // Observers are notified on every event, including when the list was not changed.
        notifyObserver(IVideoCtrlObserver::onCaptureDevicesListUpdated);
	}
    
	@Override
	public void onVideoCodecListUpdatedEvent(SipVideo sender, VideoCodecListUpdatedEvent event) {
	}

	@Override
	public IVideoCtrlEvents getEvents() {
		return this;
	}

	@Override
	public void onBeforeOwnerChange(String newOwnerId) {
	}

	@Override
	public void onOwnerChanged() {
	}

    @SuppressLint("NewApi")
	private final class CaptureDevice {
    	private VideoDeviceInfo mDeviceInfo;
    	private ECameraFacing mFacing;

    	private CaptureDevice(VideoDeviceInfo captureDevice, ECameraFacing facing) {
    		mDeviceInfo = captureDevice;
    		mFacing = facing;
    	}

    	public VideoDeviceInfo getDeviceInfo() {
    		return mDeviceInfo;
    	}

    	public ECameraFacing getFacing() {
    		return mFacing;
    	}
    }

	/**
	 * Requests fresh statistics for the polled call and reschedules itself every 400 ms until
	 * stopUpdatingVideoStats sets the id to -1.
	 */
	private Runnable mUpdateVideoStatsRunnable = new Runnable() {
		
		@Override
		public void run() {
			SipStackManager stackManager = getStackManager();
			if(stackManager != null)
				stackManager.getCallManager().updateCallStatistics(mActiveVideoCallId);
			
			if (mActiveVideoCallId != -1 ) {
				updateVideoStats(mActiveVideoCallId, 400);
			}
		}
	};
	
	@Override
	public boolean is720pSupported() {
		// 720p is reported when VP8 or H264 is enabled in settings and the same codec has a
		// hardware encoder or decoder.
		return  (mSettingsCtrl.getBool(ESetting.VP8) && (MediaCodecVideoEncoder.isVp8HwSupported() || MediaCodecVideoDecoder.isVp8HwSupported())) ||
				(mSettingsCtrl.getBool(ESetting.H264) && (MediaCodecVideoEncoder.isH264HwSupported() || MediaCodecVideoDecoder.isH264HwSupported()));
		
	}

	
	/**
	 * Makes this call the one being polled and restarts the single poll timer after the given
	 * delay in milliseconds, replacing any poll for another call.
	 */
	private void updateVideoStats(final int callId, final int count) {
		mActiveVideoCallId = callId;
		mHandler.removeCallbacks(mUpdateVideoStatsRunnable);
		mHandler.postDelayed(mUpdateVideoStatsRunnable, count);
	}
	
	private void stopUpdatingVideoStats(final int callId) {
		// Only stops polling when the given call is the one being polled, so removing a different
		// call leaves the current poll running.
		if (mActiveVideoCallId == callId) {
			mActiveVideoCallId = -1;
			mHandler.removeCallbacks(mUpdateVideoStatsRunnable);
		}
	}
	
	@Override
	public void reInit()
	{
		// Only the remote surface is rebuilt; the next getRemoteVideoSurface creates a fresh one.
		destroyRemoteVideoSurface();
	}

	private boolean hasCameraPermission() {
		return PermissionHandler.checkPermission(getContext(), Manifest.permission.CAMERA);
	}
}// end of VideoController class
