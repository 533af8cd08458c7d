/*
 * A LoaderTask does the work on AsyncTask's thread pool. The task is tied to its view through the
 * AsyncDrawable it installs as the view's drawable; the task holds the view weakly and the
 * drawable holds the task weakly. loadImage first tries ImageCache, then cancels any load for
 * another key bound to the same view before starting a new task. A task waits while work is
 * paused, skips processing if its view has moved on and caches a non-null result. Back on the main
 * thread it shows the result only if the view still holds its drawable, optionally fading it in.
 */
package com.lanvino.common.uiframework.anyncbitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.Size;
import android.support.annotation.WorkerThread;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads images in the background into image views, through the shared ImageCache. While an
 * image loads, the view shows the loading image; a view rebound to other data drops the older
 * load. Subclasses produce the bitmap for the data in processBitmap.
 */
public abstract class AbstractImageLoader {
    /**
     * Milliseconds of the fade from transparent to the loaded bitmap in onPostExecute.
     */
    private static final int FADE_IN_TIME = 200;

    private final Resources mResources;
    /**
     * getImageSize returns a clone, so callers cannot change this array.
     */
    private final int[] mImageSize;
    /**
     * Null until setLoadingImage is called; a BitmapDrawable built with null draws nothing while
     * loading.
     */
    private Bitmap mLoadingBitmap;
    private boolean mImageFadeIn = true;
    /**
     * Guarded by mPauseWorkLock. Workers wait on that lock while the flag is true.
     */
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    /**
     * @param imageSize width and height in pixels the bitmaps are produced for
     */
    public AbstractImageLoader(Context context, int imageSize) {
        mResources = context.getResources();
        mImageSize = new int[] {imageSize, imageSize};
    }

    /**
     * Runs on a worker thread; returns null when there is no image for the data.
     */
    @WorkerThread
    protected abstract Bitmap processBitmap(Object data);

    /**
     * Width and height in pixels.
     */
    @Size(2)
    public int[] getImageSize() {
        return mImageSize.clone();
    }

    public void setImageFadeIn(boolean fadeIn) {
        mImageFadeIn = fadeIn;
    }

    public void setLoadingImage(@DrawableRes int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    /**
     * Pausing holds back the loads that have not started, for example while a list flings.
     */
    public void setPauseWork(boolean pauseWork) {
        // Only unpausing notifies. Pausing just sets the flag, which each worker checks before it
        // calls processBitmap.
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Shows the cached bitmap for the key at once, or loads it from the data in the background.
     */
    public void loadImage(Object data, int key, ImageView imageView) {
        // A null view gets nothing: no cache lookup and no task.
        if (imageView == null) {
            return;
        }
        // A cache hit is shown without looking at data, so one key must always stand for one
        // image.
        Bitmap cached = ImageCache.get().getBitmap(key);
        if (cached != null) {
            // Stops a load still bound to the view. Replacing the drawable on the next line would
            // also unbind it, but without the cancel its worker would keep running.
            cancelWork(imageView);
            imageView.setImageBitmap(cached);
        } else if (cancelPotentialWork(key, imageView)) {
            LoaderTask task = new LoaderTask(key, imageView);
            // The AsyncDrawable binds the task to the view. Later calls find the task through
            // getDrawable, and the task checks the drawable to know it still owns the view.
            imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
            // THREAD_POOL_EXECUTOR lets several loads run at once, instead of one after another on
            // AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        }
    }

    private static void cancelWork(ImageView imageView) {
        LoaderTask task = getLoaderTask(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Cancels the load bound to the view unless it is for the same key; returns whether a new
     * load is needed.
     */
    private static boolean cancelPotentialWork(int key, ImageView imageView) {
        LoaderTask task = getLoaderTask(imageView);
        if (task != null) {
            // Example: calling loadImage(x, 5, v) twice while the first load runs returns false
            // the second time, so one task serves both calls.
            if (task.mKey == key) {
                return false;
            }
            task.cancel(true);
        }
        return true;
    }

    /**
     * Null when the view shows anything but a loading drawable, or when the task was already
     * collected, since AsyncDrawable holds it only weakly.
     */
    private static LoaderTask getLoaderTask(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof AsyncDrawable ? ((AsyncDrawable) drawable).getLoaderTask() : null;
    }

    private class LoaderTask extends AsyncTask<Object, Void, Bitmap> {
        private final int mKey;
        /**
         * Weak, so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> mImageViewReference;

        LoaderTask(int key, ImageView imageView) {
            mKey = key;
            mImageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            synchronized (mPauseWorkLock) {
                // The loop handles wakeups while still paused by waiting again. cancel(true)
                // interrupts the waiting thread; the exception is swallowed and the loop exits
                // because isCancelled is now true.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Skips the costly processBitmap when the view was rebound or collected while this
            // task waited.
            if (isCancelled() || getAttachedImageView() == null) {
                return null;
            }
            Bitmap bitmap = processBitmap(params[0]);
            if (bitmap != null) {
                // The bitmap is cached even if the view has moved on, so the next request for this
                // key is a hit.
                ImageCache.get().putBitmap(mKey, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = getAttachedImageView();
            // The result is also dropped when the view now shows another task's drawable, so a
            // slow old load never replaces a newer image.
            if (bitmap == null || imageView == null || isCancelled()) {
                return;
            }
            if (mImageFadeIn) {
                // Fades in from transparent, not from the loading image.
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(android.graphics.Color.TRANSPARENT),
                        new BitmapDrawable(mResources, bitmap)
                });
                imageView.setImageDrawable(drawable);
                drawable.startTransition(FADE_IN_TIME);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            // Wakes the waiting workers so each one rechecks the pause flag and its own cancel
            // state.
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * The view only while it still shows this task's loading image.
         */
        private ImageView getAttachedImageView() {
            ImageView imageView = mImageViewReference.get();
            // Identity check against the task held by the view's current drawable.
            return imageView != null && getLoaderTask(imageView) == this ? imageView : null;
        }
    }

    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished or cancelled task alive.
         */
        private final WeakReference<LoaderTask> mLoaderTaskReference;

        AsyncDrawable(Resources resources, Bitmap loadingBitmap, LoaderTask task) {
            super(resources, loadingBitmap);
            mLoaderTaskReference = new WeakReference<>(task);
        }

        LoaderTask getLoaderTask() {
            return mLoaderTaskReference.get();
        }
    }
}
