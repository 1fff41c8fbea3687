/*
 * Returns a File for the given path, calling mkdirs to create that directory and any missing
 * parents when nothing exists there yet.
 */
package com.garravio.brinotra.util.io;

import java.io.File;

/**
 * 文件
 */
public class FileUtils {
    /** The directory at path, made with its parents when missing. */
    public static File createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
