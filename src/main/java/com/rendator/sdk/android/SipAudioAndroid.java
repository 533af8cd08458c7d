/*
 * Adapts the SDK's audio object to Android by caching noise suppression modes per device role,
 * mapping native device list entries to roles by friendly name, and wrapping every registered
 * handler in a dynamic proxy so device list updates pass through this class before handlers see
 * them. init must run first: it gets the AudioManager and MediaManager, seeds default noise
 * suppression modes, registers device change and bluetooth headset callbacks with
 * AudioDeviceState, and queries the device list. Role-based selection only finds devices that
 * onAudioDeviceListUpdatedEvent has already stored in audioDevices, so it returns false until a
 * non-empty list arrives. Bluetooth headset events are taken from AudioDeviceState's queue,
 * translated into SDK events and dispatched through SipSdk.
 */
package com.rendator.sdk.android;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.rendator.sdk.Log;
import com.rendator.sdk.MediaManager;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Androidaudio;
import com.rendator.sdk.pb.nano.Audio;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Device roles used below: 1 = earpiece / wired headset, 2 = speakerphone, 4 = bluetooth
public class SipAudioAndroid extends com.rendator.sdk.SipAudio {

    public static final int DISABLE_AUDIO_FOCUS_REQUEST = 0;

    /**
     * Default modes seeded per role in init; each reaches the native layer only once its role
     * becomes the current capture device's role.
     */
    public static final int SPEAKERPHONE_DEFAULT_NS = 5;
    public static final int BLUETOOTH_DEFAULT_NS = 5;
    public static final int HEADSET_DEFAULT_NS = 5;

    /**
     * The cast relies on the base factory having built its instance from the class registered in
     * the static block below.
     */
    public static SipAudioAndroid get(SipPhoneAndroid phone) {
        return (SipAudioAndroid)com.rendator.sdk.SipAudio.get(phone);
    }

    static {
        // Runs when this class is first initialized, so the base SipAudio creates SipAudioAndroid
        // instances from then on.
        com.rendator.sdk.SipAudio.setImplClass(SipAudioAndroid.class);
    }

    private AudioManager manager;
    private MediaManager media;

    /**
     * Last values passed to the mute setters, kept here so queryDeviceVolume can report them.
     */
    private boolean speakerMuted = false;
    private boolean micMuted = false;

    /**
     * Latest requested mode per device role; lets setNoiseSuppressionMode skip unchanged values
     * and lets device switches reapply the new role's mode.
     */
    private Map<Integer, Integer> nsModes = new HashMap<Integer, Integer>();

    public enum AudioState {
        NORMAL,
        RINGING,
        IN_CALL
    }

    // Routes device list updates through onAudioDeviceListUpdatedEvent; all other calls go to the wrapped handler
    private class SipAudioHandlerProxy implements InvocationHandler {
        private SipAudioHandler handler;

        private SipAudioHandlerProxy(SipAudioHandler handler) {
            this.handler = handler;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object ret = null;
            try {
                // Dispatch is by method name, and args[0] and args[1] are cast to the audio object
                // and the list event.
                if (method.getName().equals("onAudioDeviceListUpdatedEvent")) {
                    SipAudioAndroid.this.onAudioDeviceListUpdatedEvent((SipAudio) args[0],
                            (com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceListUpdatedEvent) args[1]);
                } else {
                    // Every other callback reaches the wrapped handler unchanged, with its return
                    // value passed back.
                    ret = method.invoke(handler, args);
                }
            } catch(InvocationTargetException exc) {
                // Unwraps the reflection wrapper so callers see the exception the handler actually
                // threw.
                throw exc.getTargetException();
            }
            return ret;
        }
    }

    /**
     * Keys are the caller's handlers and values the proxies registered with the base class;
     * removeHandler uses this to find the proxy, and list updates are sent straight to the keys.
     */
    private final ConcurrentHashMap<SipAudioHandler, SipAudioHandler> handlerProxies =
            new ConcurrentHashMap<SipAudioHandler, SipAudioHandler>();

    /**
     * Only capture entries with a recognized friendly name, each tagged with a role; replaced as a
     * whole rather than edited when the set of ids changes.
     */
    private ArrayList<com.rendator.sdk.pb.Audio.AudioDeviceInfo> audioDevices = new ArrayList<com.rendator.sdk.pb.Audio.AudioDeviceInfo>();

    /**
     * Set by both the role-based selector and the capture setter; stays null until the first
     * selection, which onAudioDeviceListUpdatedEvent then makes.
     */
    protected com.rendator.sdk.pb.Audio.AudioDeviceInfo captureDevice = null;

    /**
     * Runs on every device change callback and is reposted when a device list arrives with no
     * usable entries.
     */
    private Runnable queryDeviceListRunnable = new Runnable() {
        @Override
        public void run() {
           queryDeviceList();
        }
    };

    private SipAudioAndroid() {
    }

    @Override
    protected SipPhoneAndroid getPhone() {
        return (SipPhoneAndroid)super.getPhone();
    }

    /**
     * Initializes a SipAudio object
     *
     *
     * @param phone
     */
    @Override
    protected void init(SipPhone phone) {
        super.init(phone);
        media = MediaManager.get(phone);

        // The AudioManager is needed by setSpeakerVolume and queryDeviceVolume, so those fail if
        // init has not run.
        manager = (AudioManager) getPhone().getContext().getSystemService(Context.AUDIO_SERVICE);
        setNoiseSuppressionMode(Audio.AudioDeviceRole_SpeakerPhone, SPEAKERPHONE_DEFAULT_NS);
        setNoiseSuppressionMode(Audio.AudioDeviceRole_Headset, HEADSET_DEFAULT_NS);
        setNoiseSuppressionMode(Audio.AudioDeviceRole_Bluetooth, BLUETOOTH_DEFAULT_NS);

        AudioDeviceState.addAudioDeviceChangedCallback(queryDeviceListRunnable);
        AudioDeviceState.addBTHeadsetStateCallback(mBTHeadsetStatusChangedRunnable);
        queryDeviceList();
    }

    public void setSpeakerPhone(boolean enable) {
        // For example, true selects role 2 (speakerphone) and false role 1 (earpiece or wired
        // headset), ignoring whether such a device is listed.
        setCaptureDevice(enable ? 2 : 1);
    }

    public boolean setRenderDevice(int deviceRole) {
        // Linear search over audioDevices takes the first device with the requested role; with
        // earpiece and wired headset both listed as role 1, whichever came first in the native
        // list wins.
        com.rendator.sdk.pb.Audio.AudioDeviceInfo newRenderDevice = null;

        // Select a new audio capture device based on the incoming deviceRole
        for (com.rendator.sdk.pb.Audio.AudioDeviceInfo info : audioDevices) {
            if (deviceRole == info.getRole()) {
                newRenderDevice = info;
                break;
            }
        }

        if (newRenderDevice == null) {
            return false; // invalid role(s) passed
        }

        // The chosen device is stored as captureDevice and then handed to the base render setter,
        // so later noise suppression updates follow this role.
        captureDevice = newRenderDevice;

        super.setRenderDevice(newRenderDevice);

        // Reapplies the cached mode for the newly selected role, e.g. switching to role 2 resends
        // its cached 5.
        if (nsModes.containsKey(deviceRole)) {
            super.setNoiseSuppressionMode(deviceRole, nsModes.get(deviceRole));
        }

        return true;
    }

    public boolean setCaptureDevice(int deviceRole) {
        // Delegates to role-based selection, so the result is false when no listed device has that
        // role.
        return setRenderDevice(deviceRole);
    }

    @Override
    public void setCaptureDevice(com.rendator.sdk.pb.Audio.AudioDeviceInfo device) {
        captureDevice = device;
        // defer to super
        super.setCaptureDevice(device);

        // Set the capture noise suppression mode, from the map, for the device role
        if (nsModes.containsKey(device.getRole())) {
            // Restores the cached suppression mode for the new device's role, skipped when that
            // role has never had a mode set.
            super.setNoiseSuppressionMode(device.getRole(), nsModes.get(device.getRole()));
        }
    }

    @Override
    public void setRenderDevice(com.rendator.sdk.pb.Audio.AudioDeviceInfo device) {
        // Reselects by role from audioDevices, so a device missing from the current list changes
        // nothing, and another listed device with the same role may be chosen instead.
        setRenderDevice(device.getRole());
    }

    @Override
    public void setNoiseSuppressionMode(int deviceRole, int mode) {

        Integer cachedMode = nsModes.get(deviceRole);
        // With 5 cached, a request for 5 does nothing; a request for 3 updates the cache and is
        // pushed to the base class only if the role matches the current capture device.
        if (cachedMode == null || cachedMode != mode) {
            nsModes.put(deviceRole, mode);

            if (captureDevice != null && deviceRole == captureDevice.getRole()) {
                // defer to super
                super.setNoiseSuppressionMode(deviceRole, mode);
            }
        }
    }

    @Override
    public void setMicMute (boolean mute) {
        this.micMuted = mute;
        super.setMicMute(mute);
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        this.speakerMuted = mute;
        super.setSpeakerMute(mute);
    }

    @Override
    public void setSpeakerVolume(int volume) {
        // Sets the stream type from the media settings, with flags 0 so no volume UI or sound is
        // triggered.
        manager.setStreamVolume(media.getSettings().getNano().streamType, volume, 0);
    }

    @Override
    public void setMicVolume(int micVolume) {
        // intentionally a no-op on Android
    }

    @Deprecated
    public void setAudioState(AudioState state) {
        // deprecated no-op
    }

    @Override
    public void queryDeviceVolume() {
        // The volume is read and handlers called later through Async, not on the caller's thread.
        Async.post(new Runnable() {
            @Override
            public void run() {
                int volumeLevel = manager.getStreamVolume(media.getSettings().getNano().streamType);

                Audio.AudioEvents.AudioDeviceVolumeEvent evt = new Audio.AudioEvents.AudioDeviceVolumeEvent();
                evt.micMuted = micMuted;
                evt.speakerMuted = speakerMuted;
                // Mic level is always reported as 1; setMicVolume does not change it.
                evt.micVolumeLevel = 1;
                evt.speakerVolumeLevel = volumeLevel;

                for (SipAudioHandler handler : getHandlers()) {
                    // Each handler receives its own event object built from evt.
                    handler.onAudioDeviceVolumeEvent(SipAudioAndroid.this,
                        new com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceVolumeEvent(evt));
                }
            }
        });
    }

    /**
     * Reached from the handler proxy when the native layer reports its device list.
     */
    protected void onAudioDeviceListUpdatedEvent(SipAudio audio, com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceListUpdatedEvent evt) {

        if (evt == null) {
            Log.e("SipAudioAndroid", "onAudioDeviceListUpdatedEvent - null event received form native layer!");
            return;
        }

        ArrayList<com.rendator.sdk.pb.Audio.AudioDeviceInfo> rolesInfoList = new ArrayList<com.rendator.sdk.pb.Audio.AudioDeviceInfo>();

        // Add a deviceRole to the AudioDeviceInfo objects and add these items to a mapped subset list
        for (com.rendator.sdk.pb.Audio.AudioDeviceInfo info : evt.getDeviceInfoList()) {
            // only capture-type entries are mapped to roles
            if (Audio.MediaDeviceType_Capture == info.getDeviceType()) {
                String friendlyName = info.getFriendlyName();
                // Earpiece and wired headset share the headset role, so selecting that role takes
                // whichever of them is listed first.
                if ("Earpiece".equals(friendlyName) || "Wired Headset".equals(friendlyName)) {
                    info.setRole(Audio.AudioDeviceRole_Headset);
                    rolesInfoList.add(info);

                } else if ("SpeakerPhone".equals(friendlyName)) {
                    info.setRole(Audio.AudioDeviceRole_SpeakerPhone);
                    rolesInfoList.add(info);

                } else if (friendlyName.startsWith("Bluetooth: ")) {
                    // Bluetooth output
                    info.setRole(Audio.AudioDeviceRole_Bluetooth);
                    rolesInfoList.add(info);
                }
            }
        }

        // No usable devices reported; query the device list again
        if (rolesInfoList.size() == 0) {
            // Cancels any pending query before posting a new one, so repeated empty reports leave
            // a single queued query and no handler is notified.
            Async.removeCallbacks(queryDeviceListRunnable);
            Async.post(queryDeviceListRunnable);
            return;
        }

        boolean invokeListUpdateCallback = false;

        // Change detection compares ids only: old ids {a, b} and new {b, c} fire the callback,
        // while the same ids with new names or roles do not.
        if (audioDevices.size() != rolesInfoList.size()) {
            // Newly received list totals differ from current list
            invokeListUpdateCallback = true;
        } else {
            // Device count equals, check to ensure all ids exist in both lists
            HashSet<Object> oldInfoList = new HashSet<Object>();
            for (com.rendator.sdk.pb.Audio.AudioDeviceInfo oldInfo : audioDevices) {
                oldInfoList.add(oldInfo.getId());
            }

            for (com.rendator.sdk.pb.Audio.AudioDeviceInfo newInfo : rolesInfoList) {
                if (!oldInfoList.contains(newInfo.getId())) {
                    invokeListUpdateCallback = true;
                    break;
                }
            }
        }

        if (invokeListUpdateCallback) {
            // Handlers receive the event rewritten to hold only the role-tagged capture entries.
            evt.clearDeviceInfo();

            for (com.rendator.sdk.pb.Audio.AudioDeviceInfo role : rolesInfoList) {
                evt.addDeviceInfo(role);
            }

            audioDevices = rolesInfoList;

            // Calls the original handlers directly rather than their proxies, which would route
            // the call back into this method.
            for (SipAudioHandler handler : handlerProxies.keySet()) {
                handler.onAudioDeviceListUpdatedEvent(audio, evt);
            }
        }

        // if after the list update a capture device was not set, set the first available device
        if (captureDevice == null) {
            // audioDevices is non-empty here: either it was just replaced by a non-empty list or
            // it has the same size as one; the capture overload skips role lookup.
            setCaptureDevice(audioDevices.get(0));
        }
    }

    @Override
    public HandlerRegistration addHandler(SipAudioHandler handler) {
        // The base class only ever holds the proxy, so every callback it fires first passes
        // through SipAudioHandlerProxy.
        SipAudioHandler proxy = (SipAudioHandler) Proxy.newProxyInstance(SipAudioHandler.class.getClassLoader(),
                new Class[]{SipAudioHandler.class},
                new SipAudioHandlerProxy(handler));
        handlerProxies.put(handler, proxy);
        return super.addHandler(proxy);
    }

    @Override
    public void removeHandler(SipAudioHandler handler) {
        SipAudioHandler proxyHandler = handlerProxies.get(handler);
        if (proxyHandler != null) {
            handlerProxies.remove(handler);
            super.removeHandler(proxyHandler);
        } else if (handlerProxies.containsValue(handler)) {
            HashSet<SipAudioHandler> keyList = new HashSet<SipAudioHandler>();
            for (Map.Entry<SipAudioHandler, SipAudioHandler> entry : handlerProxies.entrySet()) {
                if (handler.equals(entry.getValue())) {
                    keyList.add(entry.getKey());
                }
            }
            for (SipAudioHandler keyHandler : keyList) {
                handlerProxies.remove(keyHandler);
                super.removeHandler(handler);
            }
        }
    }

    /**
     * Sets the audio focus mode used by {@link AudioDeviceState}.
     *
     * @param audioFocusMode the focus mode, or {@link SipAudioAndroid#DISABLE_AUDIO_FOCUS_REQUEST}
     */
    public void setAudioFocusMode(int audioFocusMode) {
        // A static field, so the mode applies to every instance and to AudioDeviceState as a
        // whole.
        AudioDeviceState.audioFocusMode = audioFocusMode;
    }

    public void setHardwareEchoCancellationEnabled(boolean enabled) {
        // Each hardware setter builds an AndroidAudioApi message with exactly one sub-message
        // filled and hands it to the base send.
        Androidaudio.AndroidAudioApi nativeEvt = new Androidaudio.AndroidAudioApi();
        nativeEvt.setHardwareEchoCancellationEnabled = new Androidaudio.AndroidAudioApi.SetHardwareEchoCancellationEnabled();
        nativeEvt.setHardwareEchoCancellationEnabled.enabled = enabled;
        send(nativeEvt);
    }

    public void setHardwareAutomaticGainControlEnabled(boolean enabled) {
        Androidaudio.AndroidAudioApi nativeEvt = new Androidaudio.AndroidAudioApi();
        nativeEvt.setHardwareAutomaticGainControlEnabled = new Androidaudio.AndroidAudioApi.SetHardwareAutomaticGainControlEnabled();
        nativeEvt.setHardwareAutomaticGainControlEnabled.enabled = enabled;
        send(nativeEvt);
    }

    public void setHardwareNoiseSuppressionEnabled(boolean enabled) {
        Androidaudio.AndroidAudioApi nativeEvt = new Androidaudio.AndroidAudioApi();
        nativeEvt.setHardwareNoiseSuppressionEnabled = new Androidaudio.AndroidAudioApi.SetHardwareNoiseSuppressionEnabled();
        nativeEvt.setHardwareNoiseSuppressionEnabled.enabled = enabled;
        send(nativeEvt);
    }

    public void setLowLatencyPlayoutEnabled(boolean enabled) {
        Androidaudio.AndroidAudioApi nativeEvt = new Androidaudio.AndroidAudioApi();
        nativeEvt.setLowLatencyPlayoutEnabled = new Androidaudio.AndroidAudioApi.SetLowLatencyPlayoutEnabled();
        nativeEvt.setLowLatencyPlayoutEnabled.enabled = enabled;
        send(nativeEvt);
    }

    /**
     * Applies only when {@code deviceModelId} matches the Android MODEL identifier.
     */
    @Deprecated
    public void setHardwareEchoCancellationByDevice(String deviceModelId, boolean enabled) {
        // Exact, case-sensitive match against Build.MODEL; on any other device the call does
        // nothing.
        if (Build.MODEL.equals(deviceModelId)) {
            setHardwareEchoCancellationEnabled(enabled);
        }
    }

    /**
     * Applies only when {@code deviceModelId} matches the Android MODEL identifier.
     */
    @Deprecated
    public void setLowLatencyAudioPlayoutByDevice(String deviceModelId, boolean enabled) {
        if (Build.MODEL.equals(deviceModelId)) {
            setLowLatencyPlayoutEnabled(enabled);
        }
    }

    /**
     * @see android.media.MediaRecorder.AudioSource
     */
    public void setAudioSource(int audioSource) {
        // audioSource is passed through unchecked as a MediaRecorder.AudioSource value.
        Androidaudio.AndroidAudioApi nativeEvt = new Androidaudio.AndroidAudioApi();
        nativeEvt.setAudioSource = new Androidaudio.AndroidAudioApi.SetAudioSource();
        nativeEvt.setAudioSource.audioSource = audioSource;
        send(nativeEvt);
    }

    public static boolean isNativeEchoCancellationAvailable() {
        // Constant result, whatever the device.
        return true;
    }

    /**
     * Registered with AudioDeviceState in init; each run takes one queued headset event.
     */
    private Runnable mBTHeadsetStatusChangedRunnable = new Runnable() {
        @Override
        public void run() {
            BTXEventsParser.BTEvent btEvent = AudioDeviceState.getBTHeadsetState().remove();
            if (btEvent == null) {
                Log.e("SipAudioAndroid", "unknown bt headset event");
                return;
            }

            Message.Events sdkEvent = new Message.Events();
            sdkEvent.audio = new Audio.AudioEvents();
            // The phone handle ties the dispatched event to this phone.
            sdkEvent.audio.phoneHandle = SipAudioAndroid.this.getPhone().handle();
            sdkEvent.audio.btHeadsetStatusChanged = new Audio.AudioEvents.BTHeadsetStatusChangedEvent();

            // Exactly one sub-message of btHeadsetStatusChanged is filled, chosen by event type;
            // an unknown type is logged and nothing is dispatched.
            if (btEvent.getEventType() == BTXEventsParser.BTEventType.BTButton) {
                BTXEventsParser.ButtonEvent buttonEvent = (BTXEventsParser.ButtonEvent) btEvent;
                sdkEvent.audio.btHeadsetStatusChanged.buttonpressed = new Audio.AudioEvents.BTButtonPressed();
                sdkEvent.audio.btHeadsetStatusChanged.buttonpressed.logical = buttonEvent.lbutton.getValue();
                sdkEvent.audio.btHeadsetStatusChanged.buttonpressed.presstype = buttonEvent.presstype.getValue();
            } else if (btEvent.getEventType() == BTXEventsParser.BTEventType.BTUserAgent) {
                BTXEventsParser.UserAgentEvent userAgentEvent = (BTXEventsParser.UserAgentEvent) btEvent;
                sdkEvent.audio.btHeadsetStatusChanged.useragent = new Audio.AudioEvents.BTUserAgent();
                sdkEvent.audio.btHeadsetStatusChanged.useragent.manufacture = userAgentEvent.mManufact;
                sdkEvent.audio.btHeadsetStatusChanged.useragent.device = userAgentEvent.mDevice;
            } else if (btEvent.getEventType() == BTXEventsParser.BTEventType.BTBattery) {
                BTXEventsParser.BatteryEvent batteryEvent = (BTXEventsParser.BatteryEvent) btEvent;
                sdkEvent.audio.btHeadsetStatusChanged.battery = new Audio.AudioEvents.BTBattery();
                sdkEvent.audio.btHeadsetStatusChanged.battery.level = batteryEvent.mLevels;
                sdkEvent.audio.btHeadsetStatusChanged.battery.numberOfLevels = batteryEvent.mNumberOfLevels;
                sdkEvent.audio.btHeadsetStatusChanged.battery.minutes = batteryEvent.mMinutesOfTalkTime;
                sdkEvent.audio.btHeadsetStatusChanged.battery.charging = batteryEvent.mCharging;
            } else if (btEvent.getEventType() == BTXEventsParser.BTEventType.BTWearingState) {
                BTXEventsParser.WearingOnEvent wearingOnEvent = (BTXEventsParser.WearingOnEvent) btEvent;
                sdkEvent.audio.btHeadsetStatusChanged.wearing = new Audio.AudioEvents.BTWearingState();
                sdkEvent.audio.btHeadsetStatusChanged.wearing.on = wearingOnEvent.mWearingOn;
            } else if (btEvent.getEventType() == BTXEventsParser.BTEventType.BTAudioState) {
                BTXEventsParser.AudioEvent audioEvent = (BTXEventsParser.AudioEvent) btEvent;
                sdkEvent.audio.btHeadsetStatusChanged.audio = new Audio.AudioEvents.BTAudioState();
                sdkEvent.audio.btHeadsetStatusChanged.audio.speakerVolume = audioEvent.mSpeakerVolume;
                sdkEvent.audio.btHeadsetStatusChanged.audio.microphoneVolume = audioEvent.mMicrophoneVolume;
            } else {
                Log.e("SipAudioAndroid", "unimplemented bt headset event");
                return;
            }

            SipSdk.dispatch(sdkEvent);
        }
    };
}
