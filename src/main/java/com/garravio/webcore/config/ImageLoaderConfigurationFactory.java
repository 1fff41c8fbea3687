/*
 * Builds the Universal Image Loader setup for the app: images are fetched through the supplied
 * OkHttp client, kept in an LRU memory cache sized from the heap, and stored on the SD card under
 * MD5-named files. The path and size limits are static values fixed when the class loads, so
 * getConfig only creates the cache folder and assembles the builder.
 */
package com.garravio.webcore.config;

import android.content.Context;

import com.garravio.webcore.util.FileUtils;
import com.garravio.webcore.util.SdcardUtils;
import com.garravio.brinotra.util.http.OkHttpImageDownloader;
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

public class ImageLoaderConfigurationFactory{

    /**
     * Disk limit in bytes: 100 × 1024 × 1024 = 104,857,600.
     */
    public static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;


    /**
     * Built once when the class loads, from the SD card path at that moment.
     */
    private static final String IMAGE_CACHE_PATH = SdcardUtils.getSdcardPath() + "/Brinotra/Cache/image/";
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit, which maxMemory reports as a long narrowed to int; e.g. a 256
     * MB heap (268,435,456 bytes) gives 67,108,864 bytes.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    /**
     * 创建ImageLoader配置
     */

    public static ImageLoaderConfiguration getConfig(Context context, OkHttpClient client){
        // The folder is made before the builder runs so the disk cache has a directory to write
        // into.
        File cacheDir = FileUtils.createFile(IMAGE_CACHE_PATH);
        // Five loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) and take tasks first in,
        // first out; the builder keeps the downloader from the later imageDownloader call, the
        // OkHttp one.
        return new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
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
                .imageDownloader(new OkHttpImageDownloader(context, client))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
    }
}
