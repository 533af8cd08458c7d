/*
 * Lazily created singleton around an LruCache of bitmaps. The image loaders read and write it
 * through the package-private get, getBitmap and putBitmap. destroy evicts every entry and clears
 * the instance, and the next get builds a fresh, empty cache.
 */
package com.lanvino.common.uiframework.anyncbitmap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Process-wide memory cache of the bitmaps the image loaders produce, keyed by image id and
 * sized to an eighth of the heap.
 */
public final class ImageCache {

    private static ImageCache sInstance;

    private final LruCache<Integer, Bitmap> mMemoryCache;

    private ImageCache() {
        // maxMemory is in bytes; dividing by 1024 gives KiB and by 8 an eighth. For example, a
        // 268435456-byte heap gives 32768 KiB.
        int maxKiB = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<Integer, Bitmap>(maxKiB) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // Entries are sized in KiB to match the limit, with a minimum of 1 so even tiny
                // bitmaps count toward it.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    static synchronized ImageCache get() {
        if (sInstance == null) {
            sInstance = new ImageCache();
        }
        return sInstance;
    }

    /**
     * Drops the cache and all its bitmaps; the next use starts an empty one.
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mMemoryCache.evictAll();
            sInstance = null;
        }
    }

    Bitmap getBitmap(int key) {
        return mMemoryCache.get(key);
    }

    void putBitmap(int key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }
}
