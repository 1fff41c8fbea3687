/*
 * Builds the on-device paths for cached map SVG, absorb SVG, building text, common icon and debug
 * inertial-navigation files, and writes string content to them. All paths are fixed at class load
 * under the external storage root, in a "garvotro" folder with a Cache and a debug subfolder. Each
 * save method resolves its path through the matching getter and then goes through the private
 * saveFile, which creates missing folders and replaces any existing file.
 */
package com.garvotro.loc.util;

import android.os.Environment;

import java.io.File;

public class CacheUtil {
    private static final String TAG = CacheUtil.class.getSimpleName();

    private static final String KHomeDir = "/garvotro/";
    private static final String KCacheDir = "Cache/";
    private static final String KDebugDir = "debug/";
    private static final String KMapSvgDir = "svg_map/";
    private static final String KAbsorbSvgDir = "absorb/";
    private static final String KBuildingDir = "buildings/";
    private static final String KCommenIconFileName = "commen";

    private static final String KXmlExtent = ".xml";
    private static final String KTxtExtent = ".txt";

    private static final String KInertialNavFileName = "InertialNav";

    private static String mMallId;

    /**
     * Read once at class load; the storage root is not looked up again, so every path below keeps
     * the value seen then.
     */
    private static String sSdcardDir = Environment.getExternalStorageDirectory().toString();
    private static String sCacheMapSvgDir = sSdcardDir + KHomeDir + KCacheDir + KMapSvgDir;
    private static String sCacheAbsorbSvgDir = sSdcardDir + KHomeDir + KCacheDir + KAbsorbSvgDir;

    private static String sCacheBuildingDir = sSdcardDir + KHomeDir + KCacheDir + KBuildingDir;
    /**
     * Holds no extension; getCommenCachePath adds ".xml" to give ".../garvotro/Cache/commen.xml".
     */
    private static String sCacheCommenSvgFileName = sSdcardDir + KHomeDir + KCacheDir + KCommenIconFileName;
    /**
     * Prefix for numbered debug files, kept outside Cache; getInertialNavCachePath appends an
     * index and ".txt".
     */
    private static String sCacheDebugInertialNavName = sSdcardDir + KHomeDir + KDebugDir + KInertialNavFileName;

    /**
     * FileUtil.ensureFileExist runs mkdirs on the full path, which creates the missing parent
     * folders and also an empty folder at the target itself. The delete then removes that folder,
     * or an earlier file, so FileUtil.saveFile can create the file fresh.
     */
    private static void saveFile(String path, String content) {
        FileUtil.ensureFileExist(path);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileUtil.saveFile(file, content);
    }

    /**
     * Only builds the File object; it neither checks that the file exists nor creates folders.
     */
    public static File getMapSvgCacheFile(String mallId) {
        return new File(getMapSvgCachePath(mallId));
    }

    /**
     * The file is named by the mall ID alone, with no extension, e.g.
     * ".../garvotro/Cache/svg_map/12".
     */
    public static String getMapSvgCachePath(String mallId) {
        return sCacheMapSvgDir + mallId;
    }

    public static void saveMapSvg(String mallId, String svgData) {
        String filename = getMapSvgCachePath(mallId);
        saveFile(filename, svgData);
    }

    public static File getAbsorbCacheFile(String mallId) {
        File file = null;
        try {
            file = new File(getAbsorbCachePath(mallId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Unlike the other path getters, this one creates the absorb folder as a side effect, so
     * merely asking for the path touches storage.
     */
    public static String getAbsorbCachePath(String mallId) {
        File file = null;
        try {
            File dir = new File(sCacheAbsorbSvgDir);
            dir.mkdirs();
            file = new File(dir, mallId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static void saveAbsorb(String mallId, String svgData) {
        String filename = getAbsorbCachePath(mallId);
        saveFile(filename, svgData);
    }

    /**
     * Example: building "5" gives ".../garvotro/Cache/buildings/5.txt".
     */
    public static String getBuildingCachePath(String buildingId) {
        return sCacheBuildingDir + buildingId + KTxtExtent;
    }

    public static File getBuildingCacheFile(String buildingId) {
        return new File(getBuildingCachePath(buildingId));
    }

    public static void saveBuildingFile(String buildingId, String data) {
        String filename = getBuildingCachePath(buildingId);
        saveFile(filename, data);
    }

    public static String getCommenCachePath() {
        return sCacheCommenSvgFileName + KXmlExtent;
    }

    public static void saveCommenIcon(String data) {
        String filename = getCommenCachePath();
        saveFile(filename, data);
    }

    /**
     * Index 3 gives ".../garvotro/debug/InertialNav3.txt".
     */
    private static String getInertialNavCachePath(int index) {
        return sCacheDebugInertialNavName + index + KTxtExtent;
    }

    private static File getInertialNavCacheFile(int index) {
        return new File(getInertialNavCachePath(index));
    }

    /**
     * Probes from 1 upward and writes to the first missing index. With InertialNav1.txt and
     * InertialNav2.txt present, content goes to InertialNav3.txt; if file 1 has since been
     * deleted, index 1 is reused. Earlier files are left in place.
     */
    public static void saveDebugInertialNavFile(String content) {
        int index = 1;
        while (getInertialNavCacheFile(index).exists()) {
            index++;
        }
        String filename = getInertialNavCachePath(index);
        saveFile(filename, content);
    }
}
