/*
 * Exposes the audio engine of one SipPhone as a module. get() checks that the audio API is
 * available, then creates an instance of whichever class setImplClass last registered (SipAudio by
 * default) through its no-argument constructor and calls init(phone). Each public control method
 * builds an AudioApi with one operation field set and hands it to send, which stamps the phone
 * handle and forwards it to SipSdk.send; most ignore the Result, while playSound returns its
 * handle. Subclasses can send AndroidAudioApi messages through the protected send overload, and
 * handlers are exposed only as copies.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.pb.Audio.AudioDeviceInfo;
import com.rendator.sdk.pb.Audio.GainSettings;
import com.rendator.sdk.pb.Message.Api;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.nano.Androidaudio.AndroidAudioApi;
import com.rendator.sdk.pb.nano.Audio.AudioApi;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class SipAudio extends ApiModule
{
    /**
     * A HashSet, so a handler added twice is held once.
     */
    private final Collection<SipAudioHandler> handlers = new HashSet<>();

    /**
     * Not final because instances are created reflectively and receive their phone later in init;
     * it stays null until init runs.
     */
    private SipPhone phone;

    /**
     * The class get() instantiates; it is static, so one choice applies to the module of every
     * phone built after it is set.
     */
    private static Class<? extends SipAudio> implCls = SipAudio.class;

    public static SipAudio get(final SipPhone phone)
    {
        return phone.getModule(SipAudio.class, new ModuleBuilder<SipAudio>()
        {
            @Override
            public SipAudio build()
            {
                Api api = new Api();
                api.audio = new AudioApi();
                api.audio.phoneHandle = phone.handle();

                if (isModuleAvailable(api))
                {
                    try
                    {
                        // getDeclaredConstructor() needs a no-argument constructor declared on
                        // implCls itself, and setAccessible lets a protected or private one be
                        // called. Any reflection failure, or an exception thrown by init, is
                        // rethrown wrapped in RuntimeException rather than yielding null.
                        Constructor<? extends SipAudio> ctor = implCls.getDeclaredConstructor();
                        ctor.setAccessible(true);
                        SipAudio instance = ctor.newInstance();
                        instance.init(phone);
                        return instance;
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
                else
                    return null;
            }
        });
    }

    protected SipAudio()
    {
    }

    /**
     * Must run before any send, since send reads phone; it also makes MediaManager for this phone
     * ensureInitialized before the module is handed out.
     */
    protected void init(SipPhone phone)
    {
        this.phone = phone;
        MediaManager mediaManager = MediaManager.get(phone);
        mediaManager.ensureInitialized();
    }

    protected SipPhone getPhone()
    {
        return phone;
    }

    /**
     * Writes phoneHandle into the caller's message, then wraps it in a fresh Api.
     */
    private Result send(AudioApi audio)
    {
        audio.phoneHandle = phone.handle();
        Api api = new Api();
        api.audio = audio;
        return SipSdk.send(api);
    }

    /**
     * Protected counterpart for AndroidAudioApi requests, stamping the phone handle the same way.
     */
    protected Result send(AndroidAudioApi androidAudio)
    {
        androidAudio.phoneHandle = phone.handle();
        Api api = new Api();
        api.androidAudio = androidAudio;
        return SipSdk.send(api);
    }

    /**
     * Returns an ArrayList snapshot, so iterating it is unaffected by later addHandler or
     * removeHandler calls.
     */
    public Collection<SipAudioHandler> getHandlers()
    {
        return new ArrayList<>(handlers);
    }

    public HandlerRegistration addHandler(final SipAudioHandler handler)
    {
        handlers.add(handler);
        return new HandlerRegistration()
        {
            @Override
            public void removeHandler()
            {
                SipAudio.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipAudioHandler handler)
    {
        handlers.remove(handler);
    }

    public void queryDeviceList() {
        AudioApi api = new AudioApi();
        api.queryDeviceList = new AudioApi.QueryDeviceList();
        send(api);
    }

    /**
     * Sends the device's id and role; device must not be null, since both getters are called on
     * it.
     */
    public void setCaptureDevice(AudioDeviceInfo device) {
        AudioApi api = new AudioApi();
        api.setCaptureDevice = new AudioApi.SetCaptureDevice();
        api.setCaptureDevice.deviceId = device.getId();
        api.setCaptureDevice.role = device.getRole();
        send(api);
    }

    public void setRenderDevice(AudioDeviceInfo device) {
        AudioApi api = new AudioApi();
        api.setRenderDevice = new AudioApi.SetRenderDevice();
        api.setRenderDevice.deviceId = device.getId();
        api.setRenderDevice.role = device.getRole();
        send(api);
    }

    /**
     * role, resourceUri and repeat are passed through unchecked; the return value is the handle
     * from the Result.
     */
    public int playSound(int role, String resourceUri, boolean repeat) {
        AudioApi api = new AudioApi();
        api.playSound = new AudioApi.PlaySound();
        api.playSound.role = role;
        api.playSound.resourceUri = resourceUri;
        api.playSound.repeat = repeat;
        return send(api).handle;
    }

    public void stopPlaySound(int soundHandle) {
        AudioApi api = new AudioApi();
        api.stopPlaySound = new AudioApi.StopPlaySound();
        api.stopPlaySound.soundHandle = soundHandle;
        send(api);
    }

    public void queryCodecList() {
        AudioApi api = new AudioApi();
        api.queryCodecList = new AudioApi.QueryCodecList();
        send(api);
    }

    public void setCodecEnabled(int codecId, boolean enabled) {
        AudioApi api = new AudioApi();
        api.setCodecEnabled = new AudioApi.SetCodecEnabled();
        api.setCodecEnabled.codecId = codecId;
        api.setCodecEnabled.enabled = enabled;
        send(api);
    }

    public void setCodecPriority(int codecId, int priority) {
        AudioApi api = new AudioApi();
        api.setCodecPriority = new AudioApi.SetCodecPriority();
        api.setCodecPriority.codecId = codecId;
        api.setCodecPriority.priority = priority;
        send(api);
    }

    public void setCodecPayloadType(int codecId, int payloadType) {
        AudioApi api = new AudioApi();
        api.setCodecPayloadType = new AudioApi.SetCodecPayloadType();
        api.setCodecPayloadType.codecId = codecId;
        api.setCodecPayloadType.payloadType = payloadType;
        send(api);
    }

    public void setTelephoneEventPayloadType(int rtpPayloadType) {
        AudioApi api = new AudioApi();
        api.setTelephoneEventPayloadType = new AudioApi.SetTelephoneEventPayloadType();
        api.setTelephoneEventPayloadType.payloadType = rtpPayloadType;
        send(api);
    }

    /**
     * The muted flag is sent in the request's enabled field; setSpeakerMute does the same.
     */
    public void setMicMute(boolean muted) {
        AudioApi api = new AudioApi();
        api.setMicMute = new AudioApi.SetMicMute();
        api.setMicMute.enabled = muted;
        send(api);
    }

    public void setSpeakerMute(boolean muted) {
        AudioApi api = new AudioApi();
        api.setSpeakerMute = new AudioApi.SetSpeakerMute();
        api.setSpeakerMute.enabled = muted;
        send(api);
    }

    /**
     * The level is passed on unchanged; no range check is made here.
     */
    public void setMicVolume(int volume) {
        AudioApi api = new AudioApi();
        api.setMicVolume = new AudioApi.SetMicVolume();
        api.setMicVolume.level = volume;
        send(api);
    }

    public void setSpeakerVolume(int volume) {
        AudioApi api = new AudioApi();
        api.setSpeakerVolume = new AudioApi.SetSpeakerVolume();
        api.setSpeakerVolume.level = volume;
        send(api);
    }

    public void queryDeviceVolume() {
        AudioApi api = new AudioApi();
        api.queryDeviceVolume = new AudioApi.QueryDeviceVolume();
        send(api);
    }

    public void setNoiseSuppressionMode(int role, int mode) {
        AudioApi api = new AudioApi();
        api.setNoiseSuppressionMode = new AudioApi.SetNoiseSuppressionMode();
        api.setNoiseSuppressionMode.role = role;
        api.setNoiseSuppressionMode.mode = mode;
        send(api);
    }

    public void setEchoCancellationMode(int role, int mode) {
        AudioApi api = new AudioApi();
        api.setEchoCancellationMode = new AudioApi.SetEchoCancellationMode();
        api.setEchoCancellationMode.role = role;
        api.setEchoCancellationMode.mode = mode;
        send(api);
    }

    public void setVadMode(int role, int mode) {
        AudioApi api = new AudioApi();
        api.setVadMode = new AudioApi.SetVadMode();
        api.setVadMode.role = role;
        api.setVadMode.mode = mode;
        send(api);
    }

    /**
     * Reads the nano form of gainSettings, so a null argument throws NullPointerException before
     * anything is sent.
     */
    public void setGainSettings(GainSettings gainSettings) {
        AudioApi api = new AudioApi();
        api.setGainSettings = new AudioApi.SetGainSettings();
        api.setGainSettings.settings = gainSettings.getNano();
        send(api);
    }

    /**
     * Replaces the class get() instantiates; it affects only modules built after the call, and the
     * class needs a no-argument constructor.
     */
    protected static void setImplClass(Class<? extends SipAudio> implCls)
    {
        SipAudio.implCls = implCls;
    }

    public void SetAudioDscp(int mediaDscp) {
        AudioApi api = new AudioApi();
        api.setAudioDscp = new AudioApi.SetAudioDscp();
        api.setAudioDscp.mediaDscp = mediaDscp;
        send(api);
    }

    public void startMonitoringCaptureDeviceLevels(int deviceId) {
        AudioApi api = new AudioApi();
        api.startMonitoringCaptureDeviceLevels = new AudioApi.StartMonitoringCaptureDeviceLevels();
        api.startMonitoringCaptureDeviceLevels.deviceId = deviceId;
        send(api);
    }

    public void stopMonitoringCaptureDeviceLevels() {
        AudioApi api = new AudioApi();
        api.stopMonitoringCaptureDeviceLevels = new AudioApi.StopMonitoringCaptureDeviceLevels();
        send(api);
    }

    /**
     * The resourceUri is sent along with the device id, whereas stopMonitoringRenderDeviceLevels
     * takes no device id.
     */
    public void startMonitoringRenderDeviceLevels(int deviceId, String resourceUri) {
        AudioApi api = new AudioApi();
        api.startMonitoringRenderDeviceLevels = new AudioApi.StartMonitoringRenderDeviceLevels();
        api.startMonitoringRenderDeviceLevels.deviceId = deviceId;
        api.startMonitoringRenderDeviceLevels.resourceUri = resourceUri;
        send(api);
    }

    public void stopMonitoringRenderDeviceLevels() {
        AudioApi api = new AudioApi();
        api.stopMonitoringRenderDeviceLevels = new AudioApi.StopMonitoringRenderDeviceLevels();
        send(api);
    }

    public void setG729AnnexBMode(boolean enabled) {
        AudioApi api = new AudioApi();
        api.setG729AnnexB = new AudioApi.SetG729AnnexB();
        api.setG729AnnexB.enabled = enabled;
        send(api);
    }

    public void setG729Rfc7261Mode(boolean enabled) {
        AudioApi api = new AudioApi();
        api.setG729Rfc7261 = new AudioApi.SetG729Rfc7261();
        api.setG729Rfc7261.enabled = enabled;
        send(api);
    }

    /**
     * Returns an AudioDeviceInfo with only its id set, to 1, while role and other fields keep
     * AudioDeviceInfo's defaults; defaultSystemCommDevice below differs only in using id 2.
     */
    public static AudioDeviceInfo defaultSystemDevice()
    {
        AudioDeviceInfo device = new AudioDeviceInfo();
        device.setId(1);
        return device;
    }

    public static AudioDeviceInfo defaultSystemCommDevice()
    {
        AudioDeviceInfo device = new AudioDeviceInfo();
        device.setId(2);
        return device;
    }

    /**
     * Sends the enable flag and the level together in one request.
     */
    public void setMicSoftwareVolume(boolean enabled, int level) {
        AudioApi api = new AudioApi();
        api.setMicSoftwareVolume = new AudioApi.SetMicSoftwareVolume();
        api.setMicSoftwareVolume.enabled = enabled;
        api.setMicSoftwareVolume.level = level;
        send(api);
    }

}
