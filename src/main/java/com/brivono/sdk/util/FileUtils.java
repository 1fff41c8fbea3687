/*
 * Creates per-app folders under external storage and writes or reads whole files through
 * AsyncTasks. Each folder getter builds root + package name + subfolder and creates the folder if
 * it is missing. saveFile and readFileInBytes first store their arguments in instance fields, then
 * start a task whose fields copy them at construction, so a later call on the same instance does
 * not alter a task already created. The read result, or null, reaches the caller through
 * ReadListener.onRead.
 */
package com.brivono.sdk.util;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.brivono.sdk.config.BrinotraLocationConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static String TAG = FileUtils.class.getSimpleName();

	public static String getExternalStorageRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * Calling this creates the folder as a side effect; the returned path ends with a slash so a
	 * file name can be appended directly.
	 */
	public static String getBtConfPath() {
		String path = getExternalStorageRootPath() + getPackName() + "/bluetooth/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	public static String getAbsorbPath() {
		String path = getExternalStorageRootPath() + getPackName() + "/absorbpath/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	public static String getInertialPath() {
		String path = getExternalStorageRootPath() + getPackName() + "/inertial/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	/**
	 * Falls back to an empty string when the package lookup fails, which puts the subfolders
	 * straight under the storage root.
	 */
	private static String getPackName() {
		try {
			return String.valueOf(BrinotraLocationConfig.getInstance().getContext().getApplicationContext().getPackageManager().getPackageInfo(BrinotraLocationConfig.getInstance().getContext().getPackageName(), 0).packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Save file
	 */
	private File saveFile = null;
	private String saveContent = "";

	/**
	 * Stores the file and content on the instance before the task runs. Each task keeps its own
	 * copy of them when it is created.
	 */
	public void saveFile(File saveFile, String saveContent) {
		this.saveFile = saveFile;
		this.saveContent = saveContent;
		// The fields must be set before this line, because the new task copies them when it is
		// constructed here.
		new SaveAsyncTask().execute();
	}

	public class SaveAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private final File taskFile = saveFile;
		private final String taskContent = saveContent;

		@Override
		protected Boolean doInBackground(String... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			FileOutputStream fos = null;
			try {
				// FileOutputStream replaces any existing contents of the file.
				fos = new FileOutputStream(taskFile);
				fos.write(taskContent.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Read file
	 */
	private String readFilepath = "";
	private ReadListener listener;

	/**
	 * The path and listener are instance fields; each task keeps its own copy of them when it is
	 * created.
	 */
	public void readFileInBytes(String filepath, ReadListener listener) {
		this.readFilepath = filepath;
		this.listener = listener;
		new ReadAsyncTask().execute();
	}

	public class ReadAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Stays null when the file is missing or cannot be opened or read, and that null is what
		 * the listener receives.
		 */
		byte[] fileBytes = null;
		private final String taskFilepath = readFilepath;
		private final ReadListener taskListener = listener;

		@Override
		protected Boolean doInBackground(String... params) {
			Common.println(TAG, "readFilepath:" + taskFilepath + ":fileExists(readFilepath):" + fileExists(taskFilepath));
			if (fileExists(taskFilepath)) {
				try {
					FileInputStream input = new FileInputStream(taskFilepath);
					fileBytes = new byte[input.available()];
					input.read(fileBytes);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			Common.println(TAG, "onPostExecute:");
			// Runs on the UI thread; the listener passed to readFileInBytes must not be null.
			taskListener.onRead(fileBytes);
		}
	}

	public boolean fileExists(String aFilePath) {
		File file = new File(aFilePath);
		return file.exists();
	}

	public interface ReadListener {
		public void onRead(byte[] fileBytes);
	}

}
