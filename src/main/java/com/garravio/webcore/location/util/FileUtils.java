/*
 * Builds per-app folders under the external storage root, and saves or reads files through
 * AsyncTasks. Each folder getter joins the root, the package name and a fixed subfolder, and
 * creates the folder if it is missing. saveFile and readFileInBytes first store their arguments in
 * instance fields, then create a task whose field initializers copy those fields. The fields must
 * therefore be set before the task is built, and a later call cannot change a task already
 * created.
 */
package com.garravio.webcore.location.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.garravio.webcore.util.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
		
	private static String TAG = FileUtils.class.getSimpleName();
	/**
	 * Staging slots read only while a SaveAsyncTask or ReadAsyncTask is being constructed; each
	 * call overwrites them.
	 */
	private File saveFile = null;
	private String saveContent = "";
	private ReadListener listener;
	private String readFilepath = "";

	public interface ReadListener {
		public void onRead(byte[] content);
	}

	/**
	 * 获取外部存储根目录路径
	 * 
	 * @return
	 */
	public static String getExternalStorageRootPath() {
		// Ends with a slash so a subfolder name can be appended directly.
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/";
	}

	public static String getBtConfPath() {
		// Yields root + package name + "/bluetooth/". mkdirs also creates any missing parent
		// folders, so the first call may create the package folder too.
		String path = getExternalStorageRootPath() + getPackName()
				+ "/bluetooth/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getAbsorbPath() {
		String path = getExternalStorageRootPath() + getPackName()
				+ "/absorbpath/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getInertialPath() {
		String path = getExternalStorageRootPath() + getPackName()
				+ "/inertial/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static String getVideoSplashPath() {
		String path = getExternalStorageRootPath() + getPackName()
				+ "/videosplash/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	private static String getPackName() {
		try {

			// Needs a context already stored in LocationConfig. If the package lookup throws
			// NameNotFoundException, the result is an empty string, and the folders then sit
			// directly under the root.
			PackageInfo packageInfo = LocationConfig.getContext()
					.getApplicationContext().getPackageManager()
					.getPackageInfo(LocationConfig.getContext().getPackageName(), 0);
			return String.valueOf(packageInfo.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 异步保存
	 * 
	 * @param saveFile
	 * @param saveContent
	 */
	public void saveFile(File saveFile, String saveContent) {
		this.saveFile = saveFile;
		this.saveContent = saveContent;
		// The task copies the instance fields when it is created, so each call keeps its own
		// file and content.
		new SaveAsyncTask().execute();
	}

	/**
	 * 异步读取
	 * 
	 * @param readFilepath
	 * @param listener
	 */
	public void readFileInBytes(String readFilepath, ReadListener listener) {
		this.readFilepath = readFilepath;
		this.listener = listener;
		new ReadAsyncTask().execute();
	}

	public boolean fileExists(String readFilepath) {
		File file = new File(readFilepath);

		if (file.exists()) {
			return true;
		} else {
			return false;
		}

	}

	public class SaveAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private final File saveFile = FileUtils.this.saveFile;
		private final String saveContent = FileUtils.this.saveContent;

		@Override
		protected Boolean doInBackground(String... params) {
			// No background work is done here; the write runs later in onPostExecute, on the main
			// thread.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(saveFile);
				// getBytes uses the platform default charset, and FileOutputStream replaces any
				// existing content of the file.
				fos.write(saveContent.getBytes());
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

	public class ReadAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Stays null if the file does not exist or opening or reading it throws, and the listener
		 * then receives null.
		 */
		byte[] content = null;
		private final String readFilepath = FileUtils.this.readFilepath;
		private final ReadListener listener = FileUtils.this.listener;

		@Override
		protected Boolean doInBackground(String... params) {
			Common.println(TAG, "readFilepath:" + readFilepath + ":fileExists(readFilepath):" + fileExists(readFilepath));
			if (fileExists(readFilepath)) {
				FileInputStream fis;

				try {
					fis = new FileInputStream(readFilepath);
					// The buffer is sized from available() and filled by one read call.
					content = new byte[fis.available()];
					fis.read(content);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Common.println(TAG, "onPostExecute:");
			// Runs on the main thread, after doInBackground has finished, so the listener never
			// sees a half-built buffer.
			listener.onRead(content);

		}
	}
}
