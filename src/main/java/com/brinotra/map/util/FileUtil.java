/*
 * Static helpers for files on external storage and in app assets. Paths are built from APP_DIR,
 * LOG_DIR or CACHE_DIR, and many helpers first check sdcard_ready, which is computed once at class
 * load, or create the target folder with prepareDir. The readers return null when a file is absent
 * or an error is caught, while writeFile and the writeApp methods let IOException reach the
 * caller. Line-based reading wraps the file in a BufferedReader and passes each line to a
 * ReadLineListenner.
 */
package com.brinotra.map.util;

import android.content.Context;
import android.os.Environment;

import com.brinotra.map.config.AppContext;
import com.brinotra.map.config.Config;
import com.garvotro.loc.util.ConvertUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.CharBuffer;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * These are the characters qualifyFilename replaces; '/' and '\' are not in the set, so
	 * directory separators in a path survive.
	 */
	static final String INVALID_CHARS = "<>:*?\"|";

	public static final String LOG_FILE = "sdcard/app_log.txt";
	public static final String LOG_DIR1 = "sdcard/";
	public static final File EXTERNAL_STORAGE_DIRECTORY = Environment
			.getExternalStorageDirectory();
	/**
	 * External storage path plus Config.AppDirName and a trailing slash, so combineAppDir can
	 * append a bare file name directly.
	 */
	public static String APP_DIR = Environment.getExternalStorageDirectory()
			+ "/" + Config.AppDirName + "/";
	public static final String LOG_DIR = APP_DIR + "Log/";

	public static String CACHE_DIR = Environment.getDownloadCacheDirectory()
			+ "/" + Config.AppDirName + "/";

	public static String combineAppDir(String filename) {
		return APP_DIR + filename;
	}

	public static String combineCacheDir(String filename) {
		return CACHE_DIR + filename;
	}

	/**
	 * 
	 * @param abspath
	 * @return 若不存在文件分隔符，则返回空字符串；若abspath无值，则返回null
	 */
	public static String getDir(String abspath) {
		if (abspath == null)
			return null;
		// Example: "/a/b/c.txt" gives "/a/b" here and "c.txt" from getFilename, and "/c.txt" gives
		// an empty directory string.
		int pos = abspath.lastIndexOf('/');
		if (pos < 0)
			return "";
		else
			return abspath.substring(0, pos);
	}

	public static String getFilename(String abspath) {
		if (abspath == null)
			return null;
		int pos = abspath.lastIndexOf('/');
		if (pos < 0)
			return abspath;
		else
			return abspath.substring(pos + 1);
	}

	/**
	 * 返回补偿后的文件名
	 * 
	 * @param filename
	 * @return 替换了源文件名的所有特殊字符。如无需要执行替换的字符，返回原字符串。
	 */
	public static String qualifyFilename(String filename, char defaultChar) {
		if (StringUtil.isEmpty(filename))
			return filename;
		StringBuilder target = new StringBuilder(filename.length());
		for (int i = 0; i < filename.length(); ++i) {
			char c = filename.charAt(i);
			// Example: "a:b?.txt" with '_' becomes "a_b_.txt"; a null or empty name is returned
			// unchanged.
			if (INVALID_CHARS.indexOf(c) >= 0)
				c = defaultChar;
			target.append(c);
		}
		return target.toString();
	}

	public static boolean fileExists(String filename) {
		return new File(filename).exists();
	}

	/**
	 * Evaluated once during class initialisation, so a card mounted or removed later is not seen
	 * unless this field is reassigned, for example from checkSD().
	 */
	public static boolean sdcard_ready = checkSD();

	public static boolean checkSD() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean prepareAppDir() {
		return prepareDir(APP_DIR);
	}

	public static boolean prepareDir(String dirname) {
		if (!sdcard_ready)
			return false;

		File f = new File(dirname);
		if (!f.exists()) {
			try {
				return f.mkdirs();
			} catch (Exception ex) {
				ex.printStackTrace();
				return true;
			}
		}
		return true;
	}

	public static File openOrCreateFile(String filename) {
		String dir = getDir(filename);
		// The parent folder is prepared first; the result is the existing file, a newly created
		// one, or null when storage is not ready or creation fails.
		if (prepareDir(dir)) {
			File f = new File(filename);
			try {
				if (f.exists())
					return f;
				if (f.createNewFile())
					return f;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void deleteFile(String filename) {
		try {
			File file = new File(filename);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void deleteAppFile(String filename) {
		deleteFile(combineAppDir(filename));
	}

	public static File getFile(String filename) {
		// Null is returned both when storage is not ready and when the file is missing, so callers
		// cannot tell the two apart.
		if (!sdcard_ready)
			return null;
		File f = new File(filename);
		try {
			if (f.exists())
				return f;
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static File getAppFile(String filename) {
		return getFile(combineAppDir(filename));
	}

	public static String getTextFromAssets(String fileName) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {

			// Assets come from the context held by AppContext, so that instance must already have
			// a context when this runs.
			Context context = AppContext.getInstance().getContext();
			InputStream is = context.getAssets().open(fileName);
			int count = -1;
			while ((count = is.read(buffer)) > 0) {
				outStream.write(buffer, 0, count);
			}

			// 关闭流

			outStream.close();
			is.close();
			return outStream.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static byte[] readFileInBytes(String filename) {
		try {
			byte[] buffer = null;
			if (fileExists(filename)) {
				FileInputStream is = new FileInputStream(filename);
				buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
			}

			// Stays null when the file does not exist.
			return buffer;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static String readAppFileInText(String filename) {
		return readFileInText(combineAppDir(filename));
	}

	public static String readFileInText(String filename) {
		String text = null;
		try {
			if (fileExists(filename)) {
				// The whole file is read in chunks of 1024 chars.
				CharBuffer buf = CharBuffer.allocate(1024);
				StringBuilder sb = new StringBuilder();
				FileReader file = new FileReader(filename);
				int n;
				while ((n = file.read(buf)) > 0) {
					// flip limits the buffer to the chars just read so append copies only those,
					// and clear resets it for the next read.
					buf.flip();
					sb.append(buf);
					buf.clear();
				}
				file.close();
				// An empty file yields null, the same as a missing one.
				if (sb.length() > 0) {
					text = sb.toString();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return text;
	}

	/***
	 * 对读取到的并且拆分过的文本行进行处理。
	 * 
	 */
	public interface ReadLineListenner {
		/***
		 * 
		 * @param line
		 *            包含一条语句的文本
		 * @throws Exception
		 *             将终止读取文件，如需忽略此错误请捕获
		 */
		void readLine(String line) throws Exception;
	}

	/***
	 * 遍历BufferedReader中的语句直至流结束，将结果交由handler处理
	 * 
	 * @param reader
	 * @param handler
	 * @throws IOException
	 * @throws Exception
	 *             从readLine事件抛出的错误
	 */
	public static void readInLines(BufferedReader reader,
			ReadLineListenner handler) throws IOException, Exception {
		// The loop stops at end of stream, and an exception from the listener ends it and
		// propagates to the caller.
		for (;;) {
			String line = reader.readLine();
			if (line == null)
				break;
			handler.readLine(line);
		}
	}

	/***
	 * 打开filename文件，进行读取，对拆分的文本行结果进行处理
	 * 
	 * @param filename
	 * @param listenner
	 */
	public static void readFileInLines(String filename,
			ReadLineListenner listenner) {
		try {
			if (fileExists(filename)) {
				FileReader file = new FileReader(filename);
				BufferedReader reader = new BufferedReader(file);

				// Any exception from the listener is caught below and printed, so for the caller
				// reading simply stops.
				readInLines(reader, listenner);

				file.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (;;) {
			// Reads until read returns 0 or -1; for example, a 10,000-byte stream arrives in
			// chunks of 4096, 4096 and 1808 bytes.
			int n = is.read(buf, 0, buf.length);
			if (n <= 0)
				break;
			out.write(buf, 0, n);
		}
		out.flush();
		return out.toByteArray();
	}

	public static boolean writeFile(String filename, InputStream is)
			throws IOException {
		if (!sdcard_ready)
			return false;
		// Opening the stream truncates any existing file, and the finally block closes it even
		// when copying throws.
		FileOutputStream out = new FileOutputStream(filename);

		try {
			byte[] buf = new byte[4096];
			for (;;) {
				int n = is.read(buf, 0, buf.length);
				if (n <= 0)
					break;
				out.write(buf, 0, n);
			}
			out.flush();
			return true;
		} finally {
			out.close();
		}
	}

	public static boolean writeAppFile(String filename, String contents,
			boolean append) throws IOException {
		if (prepareAppDir()) {
			filename = combineAppDir(filename);
			// append true adds to the end of the file; false replaces its contents.
			FileWriter writer = new FileWriter(filename, append);
			writer.write(contents);
			writer.close();
			return true;
		} else
			return false;
	}

	public static boolean writeAppLog(String filename, String contents)
			throws IOException {
		// Log files live in LOG_DIR, which is created if missing, and are always appended to.
		if (prepareDir(LOG_DIR)) {
			filename = LOG_DIR + filename;
			FileWriter writer = new FileWriter(filename, true);
			writer.write(contents);
			writer.close();
			return true;
		} else
			return false;
	}

	public static boolean writeAppLog1(String contents) throws IOException {

		// Writes only while AppContext reports test mode, and each call appends the contents plus
		// a newline.
		if (!AppContext.getTestMode()) {
			return false;
		}
		if (prepareDir(LOG_DIR)) {

			if (!fileExists(LOG_FILE)) {
				File log = new File(LOG_FILE);
				log.createNewFile();
			}
			FileWriter writer = new FileWriter(LOG_FILE, true);
			writer.write(contents + "\n");

			writer.close();
			return true;
		} else
			return false;
	}

	public static void ensureFileExist(String path) {
		File f = new File(path);
		// mkdirs creates every missing folder on the path, including one named by the last
		// component itself.
		if (!f.exists())
			f.mkdirs();
	}

	public static void saveFile(File file, String data) {

		FileOutputStream fos = null;

		try {

			fos = new FileOutputStream(file);
			// getBytes uses the platform default charset, and the stream replaces any existing
			// contents.
			fos.write(data.getBytes());

		} catch (Exception e) {

			// write errors are ignored

		} finally {

			// fos stays null when the stream could not be opened, so there is nothing to close.
			if (fos != null) {

				try {

					fos.close();

				} catch (IOException e) {

					e.printStackTrace();

				}

			}

		}

	}

	public static String readFile(String filename) {
		String text = null;
		File file = new File(filename);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Null is returned when the file cannot be opened or the conversion throws, and the
			// stream is closed in either case.
			text = ConvertUtil.inputStreamToString(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return text;
	}

}
