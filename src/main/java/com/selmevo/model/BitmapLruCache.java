/*
 * Acts as Volley's in-memory image cache. Bitmaps are held by key in an LruCache, with both the
 * limit and each entry's size counted in kilobytes, and the least recently used entries are
 * evicted first.
 */
package com.selmevo.model;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
        ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Gives the entry size in KB. For example, 400 bytes per row times 100 rows is 40000
        // bytes, which integer-divides to 39.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    public static int defaultCacheSize() {
        // Default limit is one eighth of the heap cap in KB. A 64 MB cap gives 65536 / 8 = 8192
        // KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        return cacheSize;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap value) {
        put(key, value);
    }

}
