/*
 * Builds fixed cache file paths under the external storage directory and writes string data to
 * them. Map SVG, adsorb and building files go under <sdcard>/garvotro/Cache/ in their own
 * subfolders, and the common icon file is Cache/commen.xml. Debug inertial-navigation dumps go to
 * garvotro/debug/ with a running number. Each save method resolves its path through the matching
 * getter and passes it to saveFile, which replaces whatever is at that path.
 */
package com.brinotra.map.util;

import android.os.Environment;

import java.io.File;

public class CacheUtil {
	private static String mMallId;
	
	private static final String KHomeDir = "/garvotro/";
	/**
	 * Read once at class load, and every derived directory string below is concatenated from it at
	 * that time.
	 */
	private static String sSdcardDir = Environment.getExternalStorageDirectory().toString();
	
	private static final String KCacheDir = "Cache/";
	private static final String KDebugDir = "debug/";
	private static final String KCommenIconFileName = "commen";
	private static final String KInertialNavFileName = "InertialNav";
	private static final String KTxtExtent = ".txt";
	private static final String KXmlExtent = ".xml";
	
	private static final String KMapSvgDir = "svg_map/";
	private static final String KAdsorbSvgDir = "adsorb/";
	private static final String KBuildingDir = "buildings/";
	private static String sCacheMapSvgDir = sSdcardDir + KHomeDir + KCacheDir + KMapSvgDir;
	private static String sCacheAdsorbSvgDir = sSdcardDir + KHomeDir + KCacheDir + KAdsorbSvgDir;
	
	private static String sCacheBuildingDir = sSdcardDir + KHomeDir + KCacheDir + KBuildingDir;
	
			
	private static String sCacheCommenSvgFileName = sSdcardDir + KHomeDir + KCacheDir + KCommenIconFileName;
	private static String sCacheDebugInertialNavName = sSdcardDir + KHomeDir + KDebugDir + KInertialNavFileName;
	
	private static final String TAG = "CacheUtil";

	private static void saveFile(String svgFilepath, String data) {

		// ensureFileExist runs mkdirs on the full path, so every parent folder exists. The
		// exists/delete step then removes whatever sits at the path itself, either an older cache
		// file or the empty folder just made, before FileUtil.saveFile writes the new file.
		FileUtil.ensureFileExist(svgFilepath);

		File file = new File(svgFilepath);
		if (file.exists())
			file.delete();
		FileUtil.saveFile(file, data);
	}

	public static File getMapSvgCacheFile(String mapName) {
		return new File(getMapSvgCachePath(mapName));
	}

	public static String getMapSvgCachePath(String mapName) {
		return sCacheMapSvgDir + mapName;
	}

	public static void saveMapSvg(String GUID, String data) {
		saveFile(getMapSvgCachePath(GUID), data);

	}

	public static File getAdsorbCacheFile(String GUID) {
		return new File(getAdsorbCachePath(GUID));
	}

	public static String getAdsorbCachePath(String GUID) {
		return sCacheAdsorbSvgDir + GUID;
	}

	public static void saveAdsorb(String GUID, String data) {

		saveFile(getAdsorbCachePath(GUID), data);
	}
	public static String getBuildingCachePath(String id) {
		// Example: id "12" gives <sdcard>/garvotro/Cache/buildings/12.txt, while map SVG and
		// adsorb paths get no extension.
		return sCacheBuildingDir + id + KTxtExtent;
	}

	public static File getBuildingCacheFile(String id) {
		return new File(getBuildingCachePath(id));
	}

	public static void saveBuildingFile(String id, String data) {

		saveFile(getBuildingCachePath(id), data);
	}

	
	public static String getCommenCachePath() {
		return sCacheCommenSvgFileName + KXmlExtent;
	}

	public static void saveCommenIcon(String data) {

		saveFile(getCommenCachePath(), data);
	}
	
	
	private static String getInertialNavCachePath(int nIndex) {
		return sCacheDebugInertialNavName + nIndex + KTxtExtent;
	}

	private static File getInertialNavCacheFile(int nIndex) {
		return new File(getInertialNavCachePath(nIndex));
	}
	
	public static void saveDebugInertialNavFile(String data) {

		int nIndex = 1;
		File f = null;
		// pick the first index without an existing file
		for (nIndex = 1;; ++nIndex) {
			f = getInertialNavCacheFile(nIndex);
			if (!f.exists()) {
				break;
			}
		}
		// If InertialNav1.txt and InertialNav2.txt already exist, the loop stops at 3, so this
		// writes InertialNav3.txt and keeps the earlier dumps.
		saveFile(getInertialNavCachePath(nIndex), data);
	}

}
