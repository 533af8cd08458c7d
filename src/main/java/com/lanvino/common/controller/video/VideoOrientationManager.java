/*
 * Tracks the screen orientation used for video and tells a listener when it changes. The
 * constructor works out whether the device's natural orientation is landscape, then reads the
 * current display rotation through OrientationHandlerSystemDisplay, which maps rotation to an
 * EOrientation based on that natural orientation. Once enableListener registers the display
 * listener, every display change re-reads the rotation; updates are skipped while the phone
 * controller reports vibrating or after destroy, and the listener hears only real changes.
 * disableListener must run before the display listener reference is dropped.
 */
package com.lanvino.common.controller.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.video.VideoData.EOrientation;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;

public class VideoOrientationManager {

    private static final String LOG_TAG = "VideoOrientationManager";

    private static final boolean USE_ACCELEROMETER = false;

    public interface IOrientationChangedListener {
        void onOrientationChanged(EOrientation orientation);
    }

    public interface IOrientationHandler {
        EOrientation getOrientation(int degrees);

        EOrientation getInitialOrientation();
    }

    private EOrientation mOrientation;

    private IOrientationChangedListener mListener;

    private OrientationEventListener mOrientationEventListener;
    private DisplayManager.DisplayListener mDisplayListener;
    private IOrientationHandler mOrientationHandler;
    private BroadcastReceiver mBroadcastReceiver;

    private IPhoneCtrlEvents mPhoneCtrl;
    /**
     * Held weakly so the manager does not keep the context alive; every context use dereferences
     * it.
     */
    private WeakReference<Context> mAppContext;

    private boolean mNaturalOrientationLandscape;


    public VideoOrientationManager(Context appContext, IPhoneCtrlEvents phoneCtrl, IOrientationChangedListener listener) {
        mAppContext = new WeakReference<Context>(appContext);
        mPhoneCtrl = phoneCtrl;
        mListener = listener;

        // Setup Natural Orientation
        initNaturalOrientation();

        //Setup Orientation handler, initial orientation
        mOrientationHandler = new OrientationHandlerSystemDisplay();
        // Must follow initNaturalOrientation, since the handler's mapping reads
        // mNaturalOrientationLandscape.
        mOrientation = mOrientationHandler.getInitialOrientation();

        // setup event listener
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                // The system display handler ignores its degrees argument, so 0 is passed.
                VideoOrientationManager.this.updateOrientation(0);
            }
        };
    }

    public void destroy() {
        Log.d(LOG_TAG, "destroy()");
        // Unregisters before mDisplayListener is nulled, because unregistering needs that same
        // instance; nulling mPhoneCtrl makes any later updateOrientation return early.
        disableListener();
        mOrientationEventListener = null;
        mDisplayListener = null;
        mPhoneCtrl = null;
        mOrientationHandler = null;
    }

    public void initNaturalOrientation() {
        //Set platform's (for portrait 7” tablet) or manufacturer's (for all phones) natural orientation (landscape or portrait).
        int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
        Point screenSize = AndroidUtils.Screen.getScreenSize(mAppContext.get());

        // Compares the reported size with the current rotation: a wide size at ROTATION_0, e.g.
        // 1280x800, gives true, while 800x1280 at ROTATION_0 gives false; a square size always
        // gives false.
        boolean naturalOrientationLandscape =
                        (screenSize.y > screenSize.x && (currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270))
                        ||
                        (screenSize.y < screenSize.x && (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180));

        if (naturalOrientationLandscape)
            mNaturalOrientationLandscape = true;
        else
            mNaturalOrientationLandscape = false;

        // One device model is forced to a portrait natural orientation regardless of the
        // measurement.
        if(Build.MODEL.equals("Passport")) {
            mNaturalOrientationLandscape = false;
        }
    }

    /**
     * Re-reads the rotation and notifies the listener only if it differs from the stored
     * orientation, so repeated calls do not re-notify.
     */
    public void setInitialOrientation() {
        EOrientation initialOrientation = mOrientationHandler.getInitialOrientation();

        if (initialOrientation != null && initialOrientation != mOrientation) {
            mOrientation = initialOrientation;
            if (mListener != null)
                mListener.onOrientationChanged(mOrientation);
        }
    }

    public void enableListener() {
        Log.d(LOG_TAG, "enableListener()");

        DisplayManager dm = (DisplayManager) mAppContext.get().getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            // Callbacks are delivered on the main looper, so updateOrientation and the listener
            // run on the main thread.
            dm.registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
        }

    }

    public void disableListener() {
        Log.d(LOG_TAG, "disableListener()");

        DisplayManager dm = (DisplayManager) mAppContext.get().getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            dm.unregisterDisplayListener(mDisplayListener);
        }
    }

    public EOrientation getOrientation() {
        return mOrientation;
    }

    public boolean isNaturalOrientationLandscape() {
        return mNaturalOrientationLandscape;
    }

    private void updateOrientation(int degrees) {
        if (mPhoneCtrl == null)
            return;

        // Orientation changes are dropped entirely while the phone controller reports vibrating;
        // they are not queued for later.
        if (mPhoneCtrl.isVibrating())
            return;

        EOrientation orientation = mOrientationHandler.getOrientation(degrees);

        // A null result for an unrecognised rotation is ignored and keeps the previous
        // orientation.
        if (orientation != null && orientation != mOrientation) {
            mOrientation = orientation;
            if (mListener != null)
                mListener.onOrientationChanged(mOrientation);
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) mAppContext.get().getSystemService(Context.WINDOW_SERVICE);
    }

    private boolean isSystemScreenRotationEnabled() {
        return Settings.System.getInt(mAppContext.get().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }


    /**
     * An inner, non-static class, so its mapping follows the outer mNaturalOrientationLandscape
     * whenever initNaturalOrientation runs again.
     */
    public class OrientationHandlerSystemDisplay implements IOrientationHandler {
        private Display mDisplay = null;

        @Override
        public EOrientation getOrientation(int _notUsed) {
            EOrientation orientation = null;

            // The display is cached and fetched again only when missing or no longer valid.
            if (mDisplay == null || !mDisplay.isValid()) {
                mDisplay = getWindowManager().getDefaultDisplay();
            }

            // Maps the four rotations in 90-degree steps; on a portrait-natural device ROTATION_90
            // gives Landscape, on a landscape-natural device it gives PortariatRreverse. Any other
            // value leaves null.
            int rotation = mDisplay.getRotation();
            if (rotation == Surface.ROTATION_0) {
                // Landscape for Tablets or Portrait for Phone
                orientation = (mNaturalOrientationLandscape) ? EOrientation.Landscape : EOrientation.Portariat;
            } else if (rotation == Surface.ROTATION_90) {
                // Portrait Reverse for Tablets or Landscape for Phone
                orientation = (mNaturalOrientationLandscape) ? EOrientation.PortariatRreverse : EOrientation.Landscape;
            } else if (rotation == Surface.ROTATION_180) {
                //Landscape Reverse for Tablets or Portrait Reverse for Phone
                orientation = (mNaturalOrientationLandscape) ? EOrientation.LandscapeReverse : EOrientation.PortariatRreverse;
            } else if (rotation == Surface.ROTATION_270) {
                //Portrait for Tablets or Landscape Reverse for Phone
                orientation = (mNaturalOrientationLandscape) ? EOrientation.Portariat : EOrientation.LandscapeReverse;
            }

            return orientation;
        }

        @Override
        public EOrientation getInitialOrientation() {
            // The initial orientation is simply the current display rotation.
            return getOrientation(0);
        }
    }

}
