/*
 * Android video subclass of SipVideo. Its static block registers the class with
 * SipVideo.setImplClass, and get casts what SipVideo.get returns for a phone. Render surfaces are
 * registered with native code under the owning phone's handle, and the native side returns an int
 * handle for each one. Handlers added here are wrapped in a dynamic proxy that holds back device
 * list updates while CAMERA is not granted. handlerProxies maps each original handler to its
 * proxy, so removal works whether the caller passes the original or the proxy.
 */
package com.rendator.sdk.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.RequiresPermission;
import android.view.SurfaceView;

import com.rendator.sdk.Log;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.ui.RenderSurface;
import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Video;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SipVideoAndroid extends SipVideo {

    private static final String LOG_TAG = "SipVideoAndroid";

    static {
        SipVideo.setImplClass(SipVideoAndroid.class);
    }

    public static SipVideoAndroid get(SipPhoneAndroid phone) {
        return (SipVideoAndroid) SipVideo.get(phone);
    }

    // Maps each registered handler to the proxy that is actually registered with the SDK
    private final ConcurrentHashMap<SipVideoHandler, SipVideoHandler> handlerProxies = new ConcurrentHashMap<>();

    private SipVideoAndroid() {
    }

    @Override
    protected SipPhoneAndroid getPhone() {
        // Narrows the owning phone to SipPhoneAndroid so that getContext and handle() can be used.
        return (SipPhoneAndroid) super.getPhone();
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    public void queryDeviceList() {
        super.queryDeviceList();
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    public void startCapture() {
        super.startCapture();
    }

    public Context getContext() {
        return getPhone().getContext();
    }

    /**
     * The debug name is the view's simple class name plus its identity hash, e.g.
     * "SurfaceView-12345678". The returned int is the handle later passed to
     * unregisterRenderTarget and getRenderTarget.
     */
    public int registerRenderTarget(SurfaceView view) {
        // Just want to debug print something more useful than default toString()
        String renderSurfaceDebugInfo = view.getClass().getSimpleName() + "-" + System.identityHashCode(view);
        Log.d("SipVideoAndroid", "Registering render surface with native SDK " + renderSurfaceDebugInfo);
        int handle = registerRenderTarget0(getPhone().handle(), view);
        Log.d("SipVideoAndroid", "Registered render surface " + renderSurfaceDebugInfo + " as handle " + handle);
        return handle;
    }

    public boolean unregisterRenderTarget(int handle) {
        // The inherited hook runs before the native unregister, while the handle is still valid on
        // the native side.
        beforeUnregisterRenderTarget(handle);
        Log.d("SipVideoAndroid", "Unregistering render surface from native SDK " + handle);
        return unregisterRenderTarget0(getPhone().handle(), handle);
    }

    public SurfaceView getRenderTarget(int handle) {
        Object target = getRenderTarget0(getPhone().handle(), handle);
        // A null result stays null; a non-null result that is not a SurfaceView throws
        // ClassCastException.
        return target != null ? (SurfaceView) target : null;
    }

    public RenderSurface createRenderSurface() {
        return new RenderSurface(this);
    }

    /**
     * It drops the event unless CAMERA is granted, and otherwise delivers
     * it to every registered handler. A handler added
     * again after addHandler replaces its map entry, so it still receives the event only once per
     * delivery.
     */
    protected void onVideoDeviceListUpdatedEvent(SipVideo sipVideo, Video.VideoEvents.VideoDeviceListUpdatedEvent event) {
        if (getContext().checkPermission(Manifest.permission.CAMERA,
                android.os.Process.myPid(),
                android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Iterates over the map's keys, which are the original handlers, and calls them directly
        // without their proxies, so the CAMERA check above is what gates delivery here.
        for (SipVideoHandler handler : handlerProxies.keySet()) {
            handler.onVideoDeviceListUpdatedEvent(sipVideo, event);
        }
    }

    @Override
    public HandlerRegistration addHandler(SipVideoHandler handler) {
        // A new proxy is built on every call; the superclass only ever holds proxies, never the
        // caller's handler.
        SipVideoHandler proxy = (SipVideoHandler) Proxy.newProxyInstance(
                SipVideoHandler.class.getClassLoader(), new Class[]{SipVideoHandler.class},
                new SipVideoHandlerProxy(handler));
        handlerProxies.put(handler, proxy);
        return super.addHandler(proxy);
    }

    @Override
    public void removeHandler(SipVideoHandler handler) {
        // The normal case: the caller passes the handler it gave to addHandler, and its proxy is
        // removed from both the map and the superclass.
        SipVideoHandler proxy = handlerProxies.get(handler);
        if (proxy != null) {
            handlerProxies.remove(handler);
            super.removeHandler(proxy);
        } else if (handlerProxies.containsValue(handler)) {
            HashSet<SipVideoHandler> remove = new HashSet<>();
            Iterator<Map.Entry<SipVideoHandler, SipVideoHandler>> iter = handlerProxies.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<SipVideoHandler, SipVideoHandler> entry = iter.next();
                if (handler.equals(entry.getValue())) {
                    remove.add(entry.getKey());
                }
            }
            for (SipVideoHandler key : remove) {
                handlerProxies.remove(key);
                super.removeHandler(handler);
            }
        }
    }

    private native Object getRenderTarget0(int id, int handle);

    private native int registerRenderTarget0(int id, SurfaceView view);

    private native boolean unregisterRenderTarget0(int id, int handle);


    /**
     * Inner class, so invoke can reach getContext and the CAMERA check of the enclosing instance.
     */
    private class SipVideoHandlerProxy implements InvocationHandler {

        private SipVideoHandler handler;

        private SipVideoHandlerProxy(SipVideoHandler handler) {
            this.handler = handler;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                Object result = null;
                // Matched by name only. The call reaches the wrapped handler only when CAMERA
                // is granted.
                if (method.getName().equals("onVideoDeviceListUpdatedEvent")) {
                    if (getContext().checkPermission(Manifest.permission.CAMERA,
                            android.os.Process.myPid(),
                            android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                        result = method.invoke(handler, args);
                    }
                } else {
                    // Every other method, including the equals, hashCode and toString calls that
                    // Proxy routes here, goes to the wrapped handler unchanged.
                    result = method.invoke(handler, args);
                }
                return result;
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper, so callers see the exception the handler itself
                // threw.
                throw e.getTargetException();
            }
        }
    }
}
