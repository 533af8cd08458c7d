/*
 * Sends video requests for one phone and keeps the video handlers that SipVideoDispatcher calls.
 * get asks the phone's module store for the instance and builds one only through its builder,
 * which probes availability first and then instantiates whichever class setImplClass last
 * installed. Every request builds a VideoApi with one command field set and passes through send,
 * which stamps the phone handle and hands it to SipSdk. The last local and incoming render
 * surfaces sent are remembered, so beforeUnregisterRenderTarget can detach a surface before it
 * goes away.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Message.Api;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.Video.VideoDeviceInfo;
import com.rendator.sdk.pb.nano.Video.VideoApi;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Java wrapper for the video module of one SipPhone: capture device, render targets and codecs.
 * Requests go out as VideoApi messages stamped with the phone handle.
 */
public class SipVideo extends ApiModule
{
    /**
     * A HashSet, so adding the same handler twice keeps one entry, and delivery order follows
     * hashing rather than registration order.
     */
    private final Collection<SipVideoHandler> handlers = new HashSet<>();

    /**
     * Set by the builder right after construction, since the constructor is reached reflectively
     * with no arguments; null until then.
     */
    private SipPhone phone;

    /**
     * Render targets the engine currently draws into; 0 when none is set.
     */
    private int localRenderTarget;
    private int incomingRenderTarget;

    /**
     * The class get instantiates; a platform subclass swaps itself in through setImplClass.
     */
    private static Class<? extends SipVideo> implCls = SipVideo.class;

    /**
     * Returns null when isModuleAvailable rejects the probe request for this phone.
     */
    public static SipVideo get(final SipPhone phone)
    {
        return phone.getModule(SipVideo.class, new ModuleBuilder<SipVideo>()
        {
            @Override
            public SipVideo build()
            {
                // A probe request carrying no command, only the phone handle, used to ask whether
                // the video module exists.
                Api api = new Api();
                api.video = new VideoApi();
                api.video.phoneHandle = phone.handle();

                if (isModuleAvailable(api))
                {
                    try
                    {
                        // The installed class must have a no-argument constructor; without one
                        // this throws and the builder rethrows it.
                        Constructor<? extends SipVideo> ctor = implCls.getDeclaredConstructor();
                        // Needed because the constructor is protected here and may not be public
                        // in a subclass either.
                        ctor.setAccessible(true);
                        SipVideo instance = ctor.newInstance();
                        instance.phone = phone;
                        return instance;
                    }
                    catch (Exception e)
                    {
                        // Reflection failures are rethrown unchecked, so the builder either
                        // returns an instance, returns null for an unavailable module, or throws.
                        throw new RuntimeException(e);
                    }
                }
                else
                    return null;
            }
        });
    }

    protected SipVideo()
    {
    }

    /**
     * A single static shared by all phones; only builds that run after this call use the new
     * class.
     */
    protected static void setImplClass(Class<? extends SipVideo> implCls)
    {
        SipVideo.implCls = implCls;
    }

    @Override
    protected SipPhone getPhone()
    {
        return phone;
    }

    /**
     * Every command passes through here; the caller's VideoApi gets its phoneHandle set in place,
     * and the public methods below all discard the returned Result.
     */
    private Result send(VideoApi video)
    {
        video.phoneHandle = phone.handle();
        Api api = new Api();
        api.video = video;
        return SipSdk.send(api);
    }

    public Collection<SipVideoHandler> getHandlers()
    {
        // A copy, so handlers can be added or removed while events are delivered.
        return new ArrayList<>(handlers);
    }

    /**
     * The registration removes by reference to this handler, so calling it after a manual
     * removeHandler has no effect.
     */
    public HandlerRegistration addHandler(final SipVideoHandler handler)
    {
        handlers.add(handler);
        return new HandlerRegistration()
        {
            @Override
            public void removeHandler()
            {
                SipVideo.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipVideoHandler handler)
    {
        handlers.remove(handler);
    }

    /**
     * The devices arrive as a device list event.
     */
    public void queryDeviceList()
    {
        VideoApi api = new VideoApi();
        api.queryDeviceList = new VideoApi.QueryDeviceList();
        send(api);
    }

    /**
     * The codecs arrive as a codec list event.
     */
    public void queryCodecList()
    {
        VideoApi api = new VideoApi();
        api.queryCodecList = new VideoApi.QueryCodecList();
        send(api);
    }

    public void setCaptureDevice(VideoDeviceInfo device)
    {
        VideoApi api = new VideoApi();
        api.setCaptureDevice = new VideoApi.SetCaptureDevice();
        // Only the device id is sent, so device must be non-null.
        api.setCaptureDevice.deviceId = device.getId();
        send(api);
    }

    public void setCaptureDeviceOrientation(int orientation)
    {
        VideoApi api = new VideoApi();
        api.setCaptureDeviceOrientation = new VideoApi.SetCaptureDeviceOrientation();
        api.setCaptureDeviceOrientation.orientation = orientation;
        send(api);
    }

    public void startCapture()
    {
        VideoApi api = new VideoApi();
        api.startCapture = new VideoApi.StartCapture();
        send(api);
    }

    public void stopCapture()
    {
        VideoApi api = new VideoApi();
        api.stopCapture = new VideoApi.StopCapture();
        send(api);
    }

    /**
     * The wire field is named enabled but carries the muted flag: passing true mutes video.
     */
    public void SetVideoMute(boolean muted)
    {
        VideoApi api = new VideoApi();
        api.setVideoMute = new VideoApi.SetVideoMute();
        api.setVideoMute.enabled = muted;
        send(api);
    }

    public void setLocalVideoRenderTarget(int surfaceHandle)
    {
        VideoApi api = new VideoApi();
        api.setLocalVideoRenderTarget = new VideoApi.SetLocalVideoRenderTarget();
        api.setLocalVideoRenderTarget.surfaceHandle = surfaceHandle;
        send(api);
        // Recorded after the send and whatever the Result, so the field reflects the last request,
        // not confirmed engine state; passing 0 stores 0, meaning none.
        localRenderTarget = surfaceHandle;
    }

    public void setIncomingVideoRenderTarget(int surfaceHandle)
    {
        VideoApi api = new VideoApi();
        api.setIncomingVideoRenderTarget = new VideoApi.SetIncomingVideoRenderTarget();
        api.setIncomingVideoRenderTarget.surfaceHandle = surfaceHandle;
        send(api);
        incomingRenderTarget = surfaceHandle;
    }

    /**
     * Called before a render surface goes away: a surface still used as a render target is
     * detached first, so the engine never draws into it afterwards.
     */
    protected void beforeUnregisterRenderTarget(int surfaceHandle)
    {
        // Each check stands alone: with local 5 and incoming 7, unregistering 7 sends one request
        // setting incoming to 0 and leaves local at 5, while a surface used as both gets both
        // cleared.
        if (surfaceHandle == localRenderTarget)
        {
            setLocalVideoRenderTarget(0);
        }
        if (surfaceHandle == incomingRenderTarget)
        {
            setIncomingVideoRenderTarget(0);
        }
    }

    /**
     * The codec settings below each address one codec by id and send a single field change, and
     * none checks the Result.
     */
    public void setPreferredResolution(int codecId, int resolution)
    {
        VideoApi api = new VideoApi();
        api.setPreferredResolution = new VideoApi.SetPreferredResolution();
        api.setPreferredResolution.codecId = codecId;
        api.setPreferredResolution.resolution = resolution;
        send(api);
    }

    public void setCodecEnabled(int codecId, boolean enabled)
    {
        VideoApi api = new VideoApi();
        api.setCodecEnabled = new VideoApi.SetCodecEnabled();
        api.setCodecEnabled.codecId = codecId;
        api.setCodecEnabled.enabled = enabled;
        send(api);
    }

    public void setCodecPriority(int codecId, int priority)
    {
        VideoApi api = new VideoApi();
        api.setCodecPriority = new VideoApi.SetCodecPriority();
        api.setCodecPriority.codecId = codecId;
        api.setCodecPriority.priority = priority;
        send(api);
    }

    public void setCodecPayloadType(int codecId, int payloadType)
    {
        VideoApi api = new VideoApi();
        api.setCodecPayloadType = new VideoApi.SetCodecPayloadType();
        api.setCodecPayloadType.codecId = codecId;
        api.setCodecPayloadType.payloadType = payloadType;
        send(api);
    }

    public void SetCodecEncodingHardwareAccelerationEnabled(int codecId, boolean enabled)
    {
        VideoApi api = new VideoApi();
        api.setCodecEncodingHardwareAccelerationEnabled = new VideoApi.SetCodecEncodingHardwareAccelerationEnabled();
        api.setCodecEncodingHardwareAccelerationEnabled.codecId = codecId;
        api.setCodecEncodingHardwareAccelerationEnabled.enabled = enabled;
        send(api);
    }

    public void SetCodecDecodingHardwareAccelerationEnabled(int codecId, boolean enabled)
    {
        VideoApi api = new VideoApi();
        api.setCodecDecodingHardwareAccelerationEnabled = new VideoApi.SetCodecDecodingHardwareAccelerationEnabled();
        api.setCodecDecodingHardwareAccelerationEnabled.codecId = codecId;
        api.setCodecDecodingHardwareAccelerationEnabled.enabled = enabled;
        send(api);
    }

    /**
     * mediaDscp is passed through with no range check here.
     */
    public void SetVideoDscp(int mediaDscp)
    {
        VideoApi api = new VideoApi();
        api.setVideoDscp = new VideoApi.SetVideoDscp();
        api.setVideoDscp.mediaDscp = mediaDscp;
        send(api);
    }
}
