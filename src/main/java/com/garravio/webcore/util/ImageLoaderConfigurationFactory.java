/*
 * Builds the Universal Image Loader configuration. It sets a disk cache under a fixed folder below
 * SdcardUtils.getPath(), an LRU memory cache sized from the VM heap, and network fetching through
 * the given OkHttpClient. getConfig is the only method, and it resolves the cache folder again on
 * each call.
 */
package com.garravio.webcore.util;

import android.content.Context;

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

/**
 * MAX_MEMORY_CACHE_SIZE is a quarter of Runtime.maxMemory(), so a 256 MB heap gives 64 MB.
 * MAX_DISK_CACHE_SIZE is 100 * 1024 * 1024 = 104,857,600 bytes. Both are computed once, when the
 * class loads.
 */
public class ImageLoaderConfigurationFactory {
    /**
     * 获取图片缓存的路径
     */
    private static final String IMAGE_CACHE_PATH = SdcardUtils.getPath()
            + "/Brinotra/Cache/image/";

    /**
     * 虚拟机可用的最大堆内存
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime()
            .maxMemory();
    /**
     * 只取最大堆内存的四分之一给缓存图片使用
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    /**
     * 最大的磁盘缓存空间
     */
    public static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * 获取{@link ImageLoaderConfiguration}实例
     */
    @SuppressWarnings("deprecation")
    public static ImageLoaderConfiguration getConfig(Context context,
                                                     OkHttpClient okHttpClient) {

        // Turns the cache path into the File that UnlimitedDiskCache writes to, via
        // FileUtils.createFile.
        File diskCacheDir = FileUtils.createFile(IMAGE_CACHE_PATH);

        // Five loader threads run at priority NORM_PRIORITY - 2, which is 3, and take tasks first
        // in, first out. denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI
        // in memory. Cached files are named by the MD5 of the URI. Of the two imageDownloader
        // calls the builder keeps the later one, so downloads go through OkHttpImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(MAX_MEMORY_CACHE_SIZE))
                .memoryCacheSize(MAX_MEMORY_CACHE_SIZE)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(diskCacheDir))
                .diskCacheSize(MAX_DISK_CACHE_SIZE).diskCacheFileCount(300)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .imageDownloader(new OkHttpImageDownloader(context, okHttpClient))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        return config;
    }
}
