/*
 * Drives a proximity screen-off wake lock from call and device state. Call-API callbacks, the
 * proximity setting, the accelerometer and an external call-UI-visible stream feed subjects or
 * observables. initWakeLockSubscriber combines six of these through shouldTurnOffScreenOnProximity
 * and acquires or releases the lock when the result changes. initSensorSubscriber registers the
 * accelerometer only while its tilt reading can affect that result. create() sets up the single
 * instance, and getInstance() returns null before that; destroyInstance() stops the streams before
 * releasing the lock and nulling fields.
 */
package com.lanvino.common.uiframework.helpers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Set;

/**
 * Class responsible for managing the proximity wakelock during calls.
 * The wakelock is held only while a call is active and audio is not routed to speaker or a similar device.
 */
public class ProximityManager {
	private final static String TAG = "ProximityManager";
	
	/**
	 * Null until create() runs; getInstance() returns whatever is stored here.
	 */
	private static ProximityManager mInstance;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Built during field initialization, so constructing ProximityManager already needs
	 * Orion.get() to supply a context.
	 */
	private ProximityWeakLock mProximityWakeLock = new ProximityWeakLock();
	private ICallsApi mCallsApi;
	private ISettingsCtrlActions mSettings;
	private Observable<Boolean> mCallUiActiveObservable;
	private final CompositeDisposable mDisposables = new CompositeDisposable();

	private ISettingsObserver mSettingsListener = new ISettingsObserver() {
		@Override
		public void onSettingsChanged(Set<ESetting> fields) {
			// Pushes a value only when the changed set includes UseProximitySensor, and re-reads
			// the stored setting instead of using a delta.
			if(fields.contains(ESetting.UseProximitySensor)){
				mSettingUseProximitySensorObservable.onNext(mSettings.getBool(ESetting.UseProximitySensor));
			}
		}

		@Override
		public void onBeforeOwnerChange(String newOwnerId) {
		}

		@Override
		public void onOwnerChanged() {
		}
	};

	/**
	 * Starts as missing, which isCallActive treats as no active call, so the lock stays off until
	 * a call callback arrives.
	 */
	private BehaviorSubject<Optional<CallInfo.ECallState>> mCallStateObservable = BehaviorSubject.createDefault(Optional.missing());
	private BehaviorSubject<Boolean> mIsVideoCallObservable = BehaviorSubject.createDefault(false);
	/**
	 * Seeded with false, then overwritten in init() with the stored setting before either
	 * subscriber is built.
	 */
	private BehaviorSubject<Boolean> mSettingUseProximitySensorObservable = BehaviorSubject.createDefault(false);
	/**
	 * The default 0 is none of the codes the wake-lock stream maps to true, so until a route is
	 * reported the output counts as not speaker-like.
	 */
	private BehaviorSubject<Integer> mOutputDeviceObservable = BehaviorSubject.createDefault(0);
	private BehaviorSubject<Boolean> mIsDeviceHorizontalObservable = BehaviorSubject.createDefault(false);

	/**
	 * We also disable proximity detection when device is horizontal and call view (fullscreen) is hidden.
	 */
	private SensorEventListener mSensorEventListener = new SensorEventListener() {

		private static final int HORIZONTAL_DETECTION_MAX_TILT_ANGLE = 40;

		@Override
		public void onSensorChanged(SensorEvent event) {
			double x = event.values[0];
			double y = event.values[1];
			double z = event.values[2];
			// Angle between the z axis and the acceleration vector. Lying screen-up gives x=0,
			// y=0, z=9.8, so z/|g|=1, acos gives 0 and the tilt is 0. Held upright gives z=0 and a
			// tilt of 90. Lying screen-down gives z=-9.8 and a tilt of 180. All-zero readings
			// divide to NaN, which Math.round turns into 0.
			int tiltAngle = (int) Math.round(Math.toDegrees(Math.acos(z/Math.sqrt(x*x + y*y + z*z))));
			// Below 40 degrees means z/|g| above cos 40° ≈ 0.77, so only a device tilted less than
			// 40° from flat and facing up counts as horizontal.
			boolean likelyHorizontal = tiltAngle < HORIZONTAL_DETECTION_MAX_TILT_ANGLE;

			mIsDeviceHorizontalObservable.onNext(likelyHorizontal);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};

	private ProximityManager(ICallsApi callsApi, ISettingsCtrlActions settingsCtrl, Observable<Boolean> callUiActiveObservable) {
		mCallsApi = callsApi;
		mSettings = settingsCtrl;
		mCallUiActiveObservable = callUiActiveObservable;
	}

	public static ProximityManager getInstance() {
		return mInstance;
	}

	/**
	 * Builds and wires the instance at once; the call-UI stream is taken from
	 * CallUiActive.INSTANCE, which must already be usable here.
	 */
	public static void create(Context androidCtx, ICallsApi callsApi, ISettingsCtrlActions settingsCtrl) {
		mInstance = new ProximityManager(callsApi, settingsCtrl, CallUiActive.INSTANCE.getObservable());
		mInstance.init(androidCtx);
	}
	
	/**
	 * Calls destroy() on the current instance if there is one; the static reference itself is left
	 * unchanged.
	 */
	public static void destroyInstance() {
		if(mInstance != null) {
			mInstance.destroy();
		}
	}

	/**
	 * The setting subject gets its stored value and the observer is attached before the
	 * subscribers are built, so the first combined decision already sees the real setting.
	 * getDefaultSensor returns null when the device has no accelerometer.
	 */
	private void init(Context androidCtx) {
		mSensorManager = (SensorManager)androidCtx.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mCallsApi.addListener(mCallsApiListener);
		mSettingUseProximitySensorObservable.onNext(mSettings.getBool(ESetting.UseProximitySensor));
		mSettings.attachObserver(mSettingsListener, EnumSet.of(ESetting.UseProximitySensor));

		initSensorSubscriber();
		initWakeLockSubscriber();
	}

	/**
	 * Every call callback ignores the CallInfo passed in. Instead it recomputes the state and
	 * video flag from getMostImportantCall() and re-reads the output device, so all four handlers
	 * update the subjects the same way.
	 */
	private ICallsApiListener mCallsApiListener = new CallsApiAdapter() {
		@Override
		public void onActiveCallChanged(@NonNull CallInfo call) {
			calcNextItemForCallStateObservable();
			calcNextValueForIsVideoCallObservable();
			mOutputDeviceObservable.onNext(mCallsApi.getOutputDevice());
		}

		@Override
		public void onCallUpdated(@NonNull CallInfo call) {
			calcNextItemForCallStateObservable();
			calcNextValueForIsVideoCallObservable();
			mOutputDeviceObservable.onNext(mCallsApi.getOutputDevice());
		}

		@Override
		public void onNewCall(@NonNull CallInfo call, boolean onlyCall) {
			calcNextItemForCallStateObservable();
			calcNextValueForIsVideoCallObservable();
			mOutputDeviceObservable.onNext(mCallsApi.getOutputDevice());
		}

		@Override
		public void onCallEnded(@NonNull CallInfo call, boolean isLast) {
			calcNextItemForCallStateObservable();
			calcNextValueForIsVideoCallObservable();
			mOutputDeviceObservable.onNext(mCallsApi.getOutputDevice());
		}

		@Override
		public void onMediaInfoChanged(@NonNull MediaInfoChanges changes) {
			// Output route media flag
			if(changes.hasMedia(MediaInfoChanges.TYPE_OUTPUT)) {
				// Media changes carry the route directly, so only this flag is forwarded, without
				// querying the call API.
				mOutputDeviceObservable.onNext(changes.getState(MediaInfoChanges.TYPE_OUTPUT));
			}
		}
	};

	/**
	 * With no current call the previous video flag is kept; the wake-lock formula then ignores it
	 * because the call state just became missing.
	 */
	private void calcNextValueForIsVideoCallObservable() {
		CallInfo currentCall = mCallsApi.getMostImportantCall();
		if(currentCall != null){
			mIsVideoCallObservable.onNext(currentCall.isVideo());
		}
	}

	/**
	 * The subscriptions are disposed before the lock is released and the fields are nulled, so a
	 * late emission cannot re-acquire the lock or touch nulled members. The settings observer is
	 * detached only while Controllers.isDestroyed() returns false.
	 */
	private void destroy() {
		Log.d(TAG, "destroying");
		if(!Controllers.isDestroyed()){
			mSettings.detachObserver(mSettingsListener);
		}

		mDisposables.dispose();

		if(mCallsApi != null) {
			mCallsApi.removeListener(mCallsApiListener);
		}

		if(mProximityWakeLock != null && mProximityWakeLock.isHeld()) {
			mProximityWakeLock.release();
		}

		if(mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
		}

		mSensorManager = null;
		mSensor = null;
		mCallsApi = null;
		mProximityWakeLock = null;
		mSettings = null;

		Log.d(TAG, "destroyed");
	}

	private void calcNextItemForCallStateObservable() {
		CallInfo currentCall = mCallsApi.getMostImportantCall();
		CallInfo.ECallState callState = currentCall != null ? currentCall.getState() : null;
		mCallStateObservable.onNext(Optional.fromNullable(callState));
	}

	/**
	 * combineLatest emits only after every source has produced a value. The subjects all have
	 * defaults, so the first decision waits on mCallUiActiveObservable. The trailing
	 * distinctUntilChanged passes only changed decisions to the subscriber.
	 */
	private void initWakeLockSubscriber() {
		Disposable subscription = Observable.combineLatest(
			mOutputDeviceObservable
				.doOnNext(e -> Log.d(TAG, "output device: " + e))
				// Speaker, bluetooth or a similar output route
				.map(outputRoute -> {
					// Three route codes, grouped by the comment above as speaker, bluetooth or
					// similar, map to true; any other code, including the default 0, maps to
					// false.
					if(outputRoute == 4 || outputRoute == 6 || outputRoute == 3)
						return true;
					else
						return false;
				})
				.distinctUntilChanged(),
			mSettingUseProximitySensorObservable
				.doOnNext(e -> Log.d(TAG, "SettingUseProximitySensor is " + e)),

			mCallStateObservable
				.doOnNext(e -> Log.d(TAG, "call is in state: " + e))
				.map(eCallStateOptional -> isCallActive(eCallStateOptional))
				.distinctUntilChanged(),

			mIsVideoCallObservable
				.doOnNext(e -> Log.d(TAG, "isVideo: " + e))
				.distinctUntilChanged(),

			mCallUiActiveObservable
				.doOnNext(e -> Log.d(TAG, "isCallUiActive: " + e))
				.distinctUntilChanged(),

			mIsDeviceHorizontalObservable
					.distinctUntilChanged()
					.doOnNext(e -> Log.d(TAG, "isDeviceHorizontal: " + e)),

			(speakerOrBluetoothOrSuch, settingUseProximitySensor, isCallActive, isVideoCall, isCallUiActive, isDeviceHorizontal) -> {
				Log.d(TAG, String.format("speakerOrBluetoothOrSuch: %1$s, settingUseProximitySensor: %2$s, isCallActive: %3$s, isVideoCall: %4$s, isCallUiActive: %5$s, isDeviceHorizontal: %6$s",
						speakerOrBluetoothOrSuch, settingUseProximitySensor, isCallActive, isVideoCall, isCallUiActive, isDeviceHorizontal));

				boolean activateProximityWakeLock = shouldTurnOffScreenOnProximity(speakerOrBluetoothOrSuch, settingUseProximitySensor, isCallActive, isVideoCall, isCallUiActive, isDeviceHorizontal);
				Log.d(TAG, "activateProximityWakeLock: " + activateProximityWakeLock);
				return activateProximityWakeLock;
			})

			.distinctUntilChanged()
			.subscribe(acquireProximityLock -> {
				// Compares against the lock's actual state, so a first false decision with nothing
				// held only logs. A lock that could not be created reports isHeld() false and
				// ignores acquire().
				if (acquireProximityLock != mProximityWakeLock.isHeld()) {
					if (acquireProximityLock) {
						mProximityWakeLock.acquire();
						Log.d(TAG, "mProximityWakeLock is acquired");
					} else {
						mProximityWakeLock.release();
						Log.d(TAG, "mProximityWakeLock is released");
					}
				} else {
					Log.d(TAG, "proximityActive == mProximityWakeLock.isHeld() - no change needed");
				}
			}, e -> CrashInDebug.with(TAG, e));

		mDisposables.add(subscription);
	}

	/**
	 * The accelerometer matters only when the wake-lock formula reads isDeviceHorizontal, which is
	 * while the setting is on, a call is active and the call UI is hidden. The listener is
	 * registered only in that case; for example, the call UI reappearing turns the combination
	 * false and unregisters it.
	 */
	private void initSensorSubscriber() {
		Disposable subscription = Observable
				.combineLatest(
						mSettingUseProximitySensorObservable,

						mCallStateObservable
								.map(eCallStateOptional -> isCallActive(eCallStateOptional)),

						mCallUiActiveObservable,

						(settingEnabled, callActive, callUiActive) -> settingEnabled
								&& callActive
								&& !callUiActive)
				.distinctUntilChanged()
				.subscribe(register -> {
					if (register) {
						Log.d(TAG, "Registering sensor listener");

						// Unregister first so that this call basically becomes a no-op if already registered
						mSensorManager.unregisterListener(mSensorEventListener);
						mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);

					} else {
						Log.d(TAG, "Unregistering sensor listener");
						mSensorManager.unregisterListener(mSensorEventListener);
					}
				}, e -> CrashInDebug.with(TAG, e));
		mDisposables.add(subscription);
	}

	/**
	 * Only ACTIVE and OUTGOING count; a missing state or any other state gives false.
	 */
	private static boolean isCallActive(Optional<CallInfo.ECallState> eCallStateOptional) {
		return eCallStateOptional.getHasValue() && (eCallStateOptional.getValue() == CallInfo.ECallState.ACTIVE || eCallStateOptional.getValue() == CallInfo.ECallState.OUTGOING);
	}

	/**
	 * The lock is wanted only when the setting is on, output is not speaker-like, a call is
	 * active, it is not a video call with the UI visible, and the device is not flat screen-up
	 * unless the UI is visible. Example: setting on, no speaker, active voice call, UI hidden and
	 * lying flat gives false; the same call held upright gives true.
	 */
	public static boolean shouldTurnOffScreenOnProximity(boolean speakerOrBluetoothOrSuch, boolean settingUseProximitySensor, boolean isCallActive, boolean isVideo, boolean isCallUiActive, boolean isDeviceHorizontal) {
		return
				settingUseProximitySensor
						&& !speakerOrBluetoothOrSuch
						&& isCallActive
						&& !(isVideo && isCallUiActive) // do not disable screen touches during video call if call UI is visible
						&& (!isDeviceHorizontal || isCallUiActive);
	}

	/**
	 * Wraps an optional proximity wake lock obtained through reflection; each method checks
	 * mWakeLock for null, so if creation fails the wrapper never holds anything.
	 */
	private static class ProximityWeakLock {
		private static final String TAG = "ProximityWeakLock";
		
		/**
		 * Passed to release(int) so the platform may keep the screen off until the sensor stops
		 * reporting a nearby object.
		 */
		private static final int RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY = 1;
		
		private PowerManager.WakeLock mWakeLock;

		/**
		 * WakeLock.release(int) method, looked up via reflection
		 */
		private static Method mWakeLockReleaseIntMethod;
		
		/**
		 * Reads the lock level from a PowerManager field and checks it with
		 * isWakeLockLevelSupported, both through reflection; any exception is logged and leaves
		 * mWakeLock null.
		 */
		ProximityWeakLock(){
			//-----------WeakLock creation
			try{
				PowerManager pm = (PowerManager) Orion.get().getContext().getSystemService(Context.POWER_SERVICE);
				Field f = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
				final int wakelockFlag = (Integer)f.get(null);
				
				Log.d(TAG, "Use 4.2 detection way for proximity sensor detection");
				Method isWakeLockLevelSupportedMethod = pm.getClass().getDeclaredMethod("isWakeLockLevelSupported", Integer.TYPE);
				boolean support = (Boolean)isWakeLockLevelSupportedMethod.invoke(pm, wakelockFlag); 
				if (support){
					mWakeLock = pm.newWakeLock( wakelockFlag, this.getClass().getName() );
					// Not reference counted, so a single release() undoes any number of acquire()
					// calls.
					mWakeLock.setReferenceCounted( false );
					Log.i(TAG,"Proximity wakelock supported and created");	
				}else{
					Log.i(TAG,"Proximity wakelock unsupported on this device!");	
				}
				
			}catch(Exception e){
				Log.e(TAG, "Failed to create proximity lock" + e);
			}
			
			// Static, so once the method is found later instances reuse it; if the lookup fails it
			// stays null and release() falls back to the plain release().
			if (mWakeLockReleaseIntMethod == null){
				try {
					mWakeLockReleaseIntMethod = PowerManager.WakeLock.class.getDeclaredMethod("release", Integer.TYPE);
				} catch (NoSuchMethodException e) {
					Log.i(TAG,"Wakelock release(int) method not available on this device!");
				}
			}
		}
		
		public void acquire() {
			if(mWakeLock == null || mWakeLock.isHeld()) {
				return;
			}
			
			mWakeLock.acquire();
		}
		
		public void release() {
			if(mWakeLock == null || !mWakeLock.isHeld()) {
				return;
			}
			
			boolean released = false;
			// Tries release(int) with the wait flag first. If invoking it throws
			// IllegalAccessException or InvocationTargetException, released stays false and the
			// plain release() runs below.
			if(mWakeLockReleaseIntMethod != null) {
				try {
					mWakeLockReleaseIntMethod.invoke(mWakeLock, RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);					
					
					Log.d(TAG, "Wakelock released using new release(int) method");
					released = true;
				} catch (IllegalAccessException e) {
					Log.d(TAG, "Failed to invoke release(int) method: " + e);
				} catch (InvocationTargetException e) {
					Log.d(TAG, "Failed to invoke release(int) method: " + e);
				}
			}
			
			if(!released) {
				mWakeLock.release();
				Log.d(TAG, "Wakelock released using default release() method");
			}
		}
		
		public boolean isHeld() {
			return mWakeLock != null && mWakeLock.isHeld();
		}
	}
}
