/*
 * Builds a Universal Image Loader configuration that keeps decoded images in memory up to a
 * quarter of the heap, stores downloads on disk under a fixed sdcard folder with MD5-hashed file
 * names, and fetches them through the OkHttpClient the caller passes in. The cache path and heap
 * size are read once, when the class is initialized. getConfig keeps no state between calls and
 * returns a new configuration each time.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.util.http.OkHttpImageDownloader;
import com.garravio.brinotra.util.io.FileUtils;
import com.garravio.brinotra.util.io.SdcardUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

import okhttp3.OkHttpClient;

public class ImageLoaderConfigurationFactory {

    private static final String IMAGE_CACHE_PATH = SdcardUtils.getSdcardPath() + "/Brinotra/Cache/image/";
    /**
     * This must stay declared above MAX_MEMORY_CACHE_SIZE, because Java rejects a static
     * initializer that reads a later field by its simple name.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * Integer division by 4: a 256 MB heap (268,435,456 bytes) gives 67,108,864 bytes of memory
     * cache.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    /**
     * This is 100 MB, or 104,857,600 bytes.
     */
    public static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    public static ImageLoaderConfiguration getConfig(Context context, OkHttpClient okHttpClient) {

        File cacheDir = FileUtils.createFile(IMAGE_CACHE_PATH);

        // Five loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) and take queued tasks in
        // arrival order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()

                .memoryCache(new LruMemoryCache(MAX_MEMORY_CACHE_SIZE))
                .memoryCacheSize(MAX_MEMORY_CACHE_SIZE)
                .memoryCacheSizePercentage(13)

                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(MAX_DISK_CACHE_SIZE)
                .diskCacheFileCount(300)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())

                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .imageDownloader(new OkHttpImageDownloader(context, okHttpClient))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        return config;
    }

}
