// Stands in for the Volley helper library's ImageCacheManager (not served): one Volley ImageLoader
// on RequestManager's queue, its bitmaps kept in memory or as files in the app's cache directory.
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds one Volley ImageLoader on RequestManager's queue, backed by an in-memory LRU cache or by
 * a folder of compressed files, as init chooses. Unlike the library's disk cache, which cacheSize
 * bounds, the disk choice here ignores that size, so its folder grows without limit.
 */
public class ImageCacheManager {
    public enum CacheType {
        DISK, MEMORY
    }

    private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    private ImageLoader imageLoader;

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat format, int quality,
                     CacheType type) {
        ImageLoader.ImageCache cache = type == CacheType.DISK
                ? new DiskCache(new File(context.getCacheDir(), "images-" + Integer.toHexString(uniqueName.hashCode())),
                format, quality)
                : new MemoryCache(cacheSize);
        imageLoader = new ImageLoader(RequestManager.getRequestQueue(), cache);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("ImageCacheManager.init was not called");
        }
        return imageLoader;
    }

    private static final class MemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        MemoryCache(int bytes) {
            super(bytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    private static final class DiskCache implements ImageLoader.ImageCache {
        private final File dir;
        private final Bitmap.CompressFormat format;
        private final int quality;

        DiskCache(File dir, Bitmap.CompressFormat format, int quality) {
            this.dir = dir;
            this.format = format;
            this.quality = quality;
            dir.mkdirs();
        }

        private File file(String url) {
            return new File(dir, Integer.toHexString(url.hashCode()));
        }

        @Override
        public Bitmap getBitmap(String url) {
            File f = file(url);
            return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            try (FileOutputStream out = new FileOutputStream(file(url))) {
                bitmap.compress(format, quality, out);
            } catch (IOException e) {
                // not cached: the next load fetches it again
            }
        }
    }
}
