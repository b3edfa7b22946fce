/*
 * Keeps decoded logos in memory for Volley's ImageLoader, keyed by the string it passes, and
 * evicts the least recently used first.
 */
package com.evteza.pakistantv.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 *<p>
 *     Memory cache of the logos, an eighth of the heap, counted in kilobytes
 *</p>
 */
public final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        // Capacity is in KB. For example, a 64 MB heap gives 65536 / 8 = 8192 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // Integer division drops the remainder. A 10x10 ARGB bitmap (400 bytes) therefore costs 0
        // KB and never counts toward eviction.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
